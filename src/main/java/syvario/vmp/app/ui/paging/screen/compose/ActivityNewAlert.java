/*
 * Hosts the new-alert compose screen and chooses its starting recipients from the screentype
 * extra. A value of 8 takes a template from the UI manager's temp object, 35 takes a single
 * contact or distribution list from it, and any other value takes the UI manager's picked users.
 * The shared picked users and temp object are cleared once read, and the activity stays a
 * close-screen listener until preprocessForClose. Control buttons send, cancel with an
 * unsaved-changes prompt, or open the user picker, whose result comes back through the UI
 * manager's picked users.
 */
package syvario.vmp.app.ui.paging.screen.compose;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.userpicker.ActivityUserPicker;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertTemplateItem;
import syvario.vmp.utils.AppLog;

public class ActivityNewAlert  extends BaseActivity implements ControlListener, CloseScreenListener {
	public static final int USER_PICKER_OK = 11;
	private PagerNewAlertUI m_PagerNewAlertUI;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requires extras holding a numeric screentype string; a missing or non-numeric value
		// makes parseInt throw.
		int templateExisted = Integer.parseInt(getIntent().getExtras().getString("screentype"));
		PagingAlertTemplateItem template = null;
		// screen type 8: new alert from a template
		if(templateExisted == 8){
			template = (PagingAlertTemplateItem)getCore().getUIManager().getTempObject();
		}

		m_PagerNewAlertUI = new PagerNewAlertUI(this, this, template);
		// screen type 35: new alert to a given contact or distribution list
		if(templateExisted == 35){
			Object object = getCore().getUIManager().getTempObject();
			// Anything that is not a DistListItem is cast to ContactItem, so any other type would
			// throw here.
			boolean isDsitList = object instanceof DistListItem;
			UserSelectedList pickedUsers = null;
			if(!isDsitList){
				ContactItem userItem = (ContactItem) object;
				 pickedUsers = new UserSelectedList(getCore().getContactsManager(), new int[]{userItem.getUserID()} , null, false);
			}else{
				DistListItem disList = (DistListItem)object;
				pickedUsers = new UserSelectedList(getCore().getContactsManager(), null , new int[]{disList.getID()}, false);
			}
			m_PagerNewAlertUI.setPickedUsers(pickedUsers);
		}else if(template == null){
			m_PagerNewAlertUI.setPickedUsers(getCore().getUIManager().getPickedUsers());
		}else{
			// Type 8: recipients come from the template's user ids and distribution list ids.
			UserSelectedList pickedUsers = new UserSelectedList(this.getCore().getContactsManager(), template.getUsers(), template.getDistLists(), false);
			m_PagerNewAlertUI.setPickedUsers(pickedUsers);
		}
		setContentView(m_PagerNewAlertUI);
		
		
		  this.getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		  // Cleared only after the reads above; moving these earlier would feed null into the
		  // recipient setup.
		  getCore().getUIManager().setPickedUsers(null);
		  getCore().getUIManager().setTempObject(null);
		  // Registration lets the UI manager call closeScreen here; preprocessForClose removes it
		  // again.
		  getCore().getUIManager().addCloseScreenListener(this);
	}

	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ret = true;
			// Back is consumed and routed through canelAlert, so unsaved edits prompt before
			// closing.
			canelAlert();
			break;
		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}
		return ret;

	}
	
    @Override
   
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    super.onActivityResult(requestCode, resultCode, data);
    // The picker returns its selection through the UI manager rather than the Intent; any other
    // result keeps the current recipients.
    if((requestCode == USER_PICKER_OK) && (resultCode == RESULT_OK))
    {
    	m_PagerNewAlertUI.setPickedUsers(getCore().getUIManager().getPickedUsers());
    }
    }



	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		
		if(v instanceof ControlButtonTypeInterface){
			ControlButtonTypeInterface cbt = (ControlButtonTypeInterface)v;
			// Only actions with null content are handled; all others are ignored.
			if(cc == null){
				switch (cbt.getButtonType()) {
				case 10: // send
					sendAlertProcess();
					break;
				case 11: // cancel
					canelAlert();
					break;
				case 13: // modify recipients
						// The picker receives a clone of the current recipients through the UI
						// manager plus screen type 6; edits come back in onActivityResult.
						getCore().getUIManager().setPickedUsers(m_PagerNewAlertUI.getPickedUserList().clone());
						Intent launcher = new Intent(ActivityNewAlert.this, ActivityUserPicker.class);
						launcher.putExtra("screentype", String.valueOf(6));
						startActivityForResult(launcher, USER_PICKER_OK);
						AppLog.i("ActivityNewAlert", "Started");
					break;
					
				default:
					break;
				}
			}
		}
	}
	private void canelAlert() {
		  // An unchanged draft closes at once; otherwise dialog 9 asks, and only selection index 0
		  // closes, while any other index keeps the screen open.
		  if(m_PagerNewAlertUI.isChanged()){
			    DialogManager.confirmSelecttion(this, null, 9, getOptionsConfirmNotSend(), ConstantData.DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_Yes_No,
					 getContentofConfirmNotSend());
			  DialogManager
			  .setDialogNotificationListener(new DialogNotificationListener() {
				@Override
				public void dialogNotificationResult(int dialogType, int selectIndex,
						Object returnValue) {
					if(dialogType == 9){
						if(selectIndex == 0){
							preprocessForClose();
						}
					}

					}
				});
			  }else{
				  preprocessForClose();
			  }

		  
	}
	
	String getContentofConfirmNotSend(){

		return ConstantData.getStringByID(this,
				R.string.DIALOG_ALERT_Cancel_new_Alter) + "\n";
	}
	int[] getOptionsConfirmNotSend(){
		int[] rets = new int[]{0,1};
		return rets;
	}
	/**
	 * Checks run in order: recipient limit, no recipients, empty subject, then multiple choice
	 * without responses; the first failure shows its message and nothing is sent. A null alert
	 * item from the UI also sends nothing and leaves the screen open.
	 */
	private void sendAlertProcess() {
		UserSelectedList userSelectedList = m_PagerNewAlertUI.getPickedUserList();
		int userCount = userSelectedList.getUsersSelected();
		if(getCore().getUIManager().getPagingUIManager()
				.isOverRecipientLimit(userCount)){
			DialogManager.alert(ActivityNewAlert.this, getCore().getUIManager().getPagingUIManager().getOverRecipientLimitErrMsg(false));	
		}else{
			if(userCount <= 0){
				String msg = ConstantData.getStringByID(this,
						R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_USERS_EMPTY);
				DialogManager.alert(ActivityNewAlert.this, msg + "\n");
			}else if(m_PagerNewAlertUI.isSubjectEmpty()){
				DialogManager.alert(ActivityNewAlert.this,
						ConstantData.getStringByID(this,
								R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_SUBJECT_EMPTY)
								+ "\n");
			}else{
				String[] responses = m_PagerNewAlertUI.getResponses();
				if(m_PagerNewAlertUI.isMultipleChoice() && (responses == null || responses.length == 0)){
					DialogManager.alert(ActivityNewAlert.this,
							ConstantData.getStringByID(this,
									R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_OPTION_EMPTY)
									+ "\n");					
					
				}else{
					PagingAlertItem newPagingAlertItem = m_PagerNewAlertUI.getNewPagingAlertItem();
					
					if(newPagingAlertItem != null){
						 // On a send failure the error is shown and the screen stays open.
						 try {
							getCore().getPagingManager().sendAlert(newPagingAlertItem, responses);
						} catch (Throwable e) {
							AppLog.e("Send Alert Err: " , e.toString());
							DialogManager.alert(ActivityNewAlert.this, e.toString() + "\n");
							return;
						}
            	        preprocessForClose();
             			
					}					
				}
				
			}
		}


	}

	@Override
	public void closeScreen(boolean isAlertNotification) {
			finish();
	}

	/**
	 * Finishes first, then deregisters unless the UI manager reports that it is closing.
	 */
	@Override
	public void preprocessForClose() {
		closeScreen(false);
		if(!getCore().getUIManager().isClosing()){
			getCore().getUIManager().removeCloseScreenListener(this);	
		}
		
	}

	
}
