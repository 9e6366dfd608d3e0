/*
 * Lets the user pick an alert template and act on it. Selecting a template (control type 7
 * carrying a PagingAlertTemplateItem) stores it as the UI manager's temp object and opens options
 * dialog 3. In that dialog, index 0 sends an alert built straight from the template, and index 1
 * closes this screen and launches screen 8 with the template still in the temp object. Any control
 * action with null content, and Back, close the screen; the activity stays a close-screen listener
 * until preprocessForClose.
 */
package syvario.vmp.app.ui.paging.screen.compose;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.Date;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertTemplateItem;
import syvario.vmp.core.paging.items.PagingAlertTemplateResponseItem;
import syvario.vmp.utils.AppLog;

public class ActivityNewAlertTemplate extends BaseActivity implements
		ControlListener, CloseScreenListener {

	private TemplateNewAlertUI m_TemplateNewAlertUI;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_TemplateNewAlertUI = new TemplateNewAlertUI(this, this);
		setContentView(m_TemplateNewAlertUI);
		getCore().getUIManager().addCloseScreenListener(this);

	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ret = true;
			// Back closes with RESULT_OK and an extras bundle for the caller.
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("userid", "admin");
			b.putString("pwd", "<password>");
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			preprocessForClose();
			break;
		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}
		return ret;

	}

	@Override
	public void preprocessForClose() {
		closeScreen(false);
		//If UIManager is not in the midst of closing operation then remove this Screen from the listener list
		if(!getCore().getUIManager().isClosing())
			this.getCore().getUIManager().removeCloseScreenListener(this);
		
	}

	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		if (cc != null) {
			// Other control types, and type 7 without a template object, do nothing.
			if (cc.getControlType() == 7) {
				if (cc.getObject() != null
						&& cc.getObject() instanceof PagingAlertTemplateItem) {

					// Stored before the dialog opens, and left in place when choice 1 launches
					// screen 8.
					getCore().getUIManager().setTempObject(cc.getObject());
					controlAction();
				}
			}

		} else {

			preprocessForClose();
		}

	}

	private void controlAction() {

		int[] options = getTemplateSelections();

		DialogManager.optionsSelecttion(ActivityNewAlertTemplate.this, null,
				3,
				options,
				ConstantData.DIALOG_BUTTON_TYPE_LABELS_NEW_ALERT_TEMPLATE_ON_CALL_STATUS, null,
				ConstantData.getStringByID(this,
						R.string.DIALOG_TITLE_SUBTILE_TEMPLATE_NEW_ALERT)
						+ m_TemplateNewAlertUI.getSelectedPagingAlertTemplate().getSubject());
		DialogManager
				.setDialogNotificationListener(new DialogNotificationListener() {
					@Override
					public void dialogNotificationResult(int dialogType,
							int selectIndex, Object returnValue) {
						if (dialogType == 3) {
							switch (selectIndex) {
							case 0:// Send
								sendAlertProcess();
								break;
							
							case 1: {
								preprocessForClose();

								LaunchScreen.launchScreen(
										 ActivityNewAlertTemplate.this,
										8);

							}
								break;
							
							default:
								break;
							}
						}

					}
				});

	}

	private int[] getTemplateSelections() {
		// Three options are offered, but the listener acts only on 0 and 1; index 2 does nothing
		// here.
		int[] rets = new int[] { 0, 1,2};
		return rets;
	}

	/**
	 * Counts direct user ids plus the members of each known distribution list; users {4, 7} and
	 * one list of 3 members give 5. Unknown lists or lists without members add 0, and an id
	 * present both directly and in a list counts twice.
	 */
	private int getAllUsersAmount(int[] users, int[] dtlists){
		int ret = 0;
		if(users != null){
			ret+=users.length;
		}
		
		if(dtlists != null){

			for (int ID : dtlists) {
				DistListItem dItem = getCore().getContactsManager().getDistList(ID);
				if(dItem != null){
	    			int[] uIDs = dItem.getUsers();
	    			if(uIDs != null){
	    				ret+=uIDs.length;
	    			}
				}
    		
    		}
		}
		return ret;
	}

	private void sendAlertProcess() {
		PagingAlertTemplateItem selectedPagingAlertTemplate = m_TemplateNewAlertUI.getSelectedPagingAlertTemplate();
		if(selectedPagingAlertTemplate != null){
			
    		int amount = getAllUsersAmount(selectedPagingAlertTemplate.getUsers(), selectedPagingAlertTemplate.getDistLists());
    		
			// Unlike ActivityNewAlert, the empty check runs before the recipient limit, and the
			// limit message is requested with true.
			if(amount <= 0){
				String msg = ConstantData.getStringByID(this,
						R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_USERS_EMPTY);
					DialogManager.alert(ActivityNewAlertTemplate.this, msg + "\n");
					
			}else if(getCore().getUIManager().getPagingUIManager()
					.isOverRecipientLimit(amount)){
				DialogManager.alert(ActivityNewAlertTemplate.this, 
						getCore().getUIManager().getPagingUIManager().getOverRecipientLimitErrMsg(true));
			}else{
				// Timestamped with the current time in milliseconds; every other field is passed
				// from the template.
				PagingAlertItem newPagingAlertItem = new PagingAlertItem(new Date().getTime(),
						selectedPagingAlertTemplate.getSubject(),
						selectedPagingAlertTemplate.getBody(),
						selectedPagingAlertTemplate.getSeverity(),
						selectedPagingAlertTemplate.isOverridePersonalAlarmSettings(),
						selectedPagingAlertTemplate.isAllowResponseComment(),
						selectedPagingAlertTemplate.getResponseType(),
						selectedPagingAlertTemplate.getUsers(),
						selectedPagingAlertTemplate.getDistLists());
				String[] respStrs = null;
				PagingAlertTemplateResponseItem[] items = selectedPagingAlertTemplate.getResponses();
				// Response bodies become the choice strings in template order; a template with no
				// responses sends null.
				if(items != null){
					respStrs = new String[items.length];
					for (int i = 0; i < items.length; i++) {
						respStrs[i] = items[i].getBody();
					}
				}
				
				 // Send failures are logged and shown; the screen then stays open.
				 try {
					getCore().getPagingManager().sendAlert(newPagingAlertItem, respStrs);
				} catch (Throwable e) {
					AppLog.e("Send Templete Alert Err: " , e.toString());
					DialogManager.alert(ActivityNewAlertTemplate.this, e.toString());
					return;
				}
				
				preprocessForClose();
			}

		}
		

	}

	@Override
	public void closeScreen(boolean isAlertNotification) {
			finish();

	}

	
}
