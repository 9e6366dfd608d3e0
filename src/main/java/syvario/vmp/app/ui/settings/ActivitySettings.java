/*
 * Settings screen that wraps a SettingsUI view and controls how it closes. The back key, button
 * type 11 and button type 22 with nothing changed all go through closeScreen(): with no unsaved
 * changes it closes at once, otherwise it shows a yes/no dialog whose answer either saves or
 * closes. Closing always ends in preprocessForClose(), which finishes the activity and removes it
 * from the UI manager's close-screen listeners. reinitSystem() also hands the caller a result when
 * the server setting was changed.
 */
package syvario.vmp.app.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;

public class ActivitySettings extends BaseActivity implements ControlListener, CloseScreenListener{
	
	private SettingsUI m_SettingsUI;
	/**
	 * Latest progress dialog; each showProgressDlg() call dismisses the previous one before
	 * creating a new one.
	 */
	private ProgressDlg _dialog;
	private int m_screenType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_screenType = 21;
		
		m_SettingsUI = new SettingsUI(this, this);
		setContentView(m_SettingsUI);		
		
		getCore().getUIManager().setTempObject(null);
		// Lets the UI manager close this screen through closeScreen(boolean); preprocessForClose()
		// removes the registration again.
		getCore().getUIManager().addCloseScreenListener(this);
	}
		
	public void closeProgressDlg(){
		if (null != _dialog) {
			_dialog.dismiss();
		}
	}
	
	void showProgressDlg(){	
		
		// Dismisses any earlier dialog first, so at most one progress dialog from this screen
		// stays on screen.
		closeProgressDlg();
		
		_dialog = new ProgressDlg(this);
		
		// show() is posted to the UI thread so this method can be called from any thread.
		this.runOnUiThread(
        		new Runnable() {
        			public void run() {
        				_dialog.show();
        			}
        		});
	}	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed (returns true) and goes through the unsaved-changes check
				// instead of the default finish.
				closeScreen();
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
		// Unregistering is skipped while the UI manager itself is closing screens.
		if (!getCore().getUIManager().isClosing()) {
			getCore().getUIManager().removeCloseScreenListener(this);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		// Clears the change state on every resume; closeScreen() and button 22 both decide by
		// isChanged().
		m_SettingsUI.cleanChanged();
	}
	
	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		
		if (v instanceof ControlButtonTypeInterface) {
			
			ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
        
			// Only content-less button actions are handled; any other control action is ignored.
			if (cc == null) {
				switch (cbt.getButtonType()) {
					case 11:
						closeScreen();
						break;
						
					case 22:
						 // With pending changes button 22 saves and the screen stays open; with
						 // none it behaves like close.
						 if (m_SettingsUI.isChanged()) {
							m_SettingsUI.saveAction();
						 }
						 else
						 {
							closeScreen();
						 }
						break;
				}
			}
		}
		
	}
	
	private void finishToSeeIfComeFromNewAlert() {
		preprocessForClose();
	}

	public void reinitSystem(){
		// The result is set only when the server changed; otherwise the caller gets the activity's
		// default result.
		if(m_SettingsUI.isServerChanged()){
			int resultCode = RESULT_OK;
			Intent resultIntent = new Intent();
			String name = Intent.EXTRA_SHORTCUT_NAME;
			String value = String.valueOf(1);
			resultIntent.putExtra(name,  value);
			setResult(resultCode, resultIntent);
		}
		preprocessForClose();
	}
	
	private void closeScreen(){
		
        if(!m_SettingsUI.isChanged()){
        	preprocessForClose();
        	return;
        }
        
        // Dialog id 10 is matched in the listener below, and the options array {0, 1} backs the
        // Yes/No labels.
        DialogManager.confirmSelecttion(this, null, 10,
        		getOptionsConfirmNotSend(), 
				ConstantData.DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_Yes_No, 
				getContentofConfirmNotSend());
		
        DialogManager.setDialogNotificationListener(new DialogNotificationListener() {
			
        	@Override
			public void dialogNotificationResult(int dialogId, int errorId, Object result) {
				
        		if( dialogId == 10){
            		// An errorId of 0 saves; any other value closes and drops the changes.
            		if(errorId == 0){
            			m_SettingsUI.saveAction();
            		}else{
            			preprocessForClose();
            		}
            	}
				
			}
		});
	}


    String getContentofConfirmNotSend() {
		// The message is wrapped in newlines for spacing inside the dialog.
		String content = "\n" + ConstantData.getStringByID(this, R.string.DIALOG_SETTINGS_NOT_SAVE_CHANGES) + "\n";
		return content;
	}

	int[] getOptionsConfirmNotSend() {

		int[] rets = { 0, 1 };

		return rets;
	}

	@Override
	public void closeScreen(boolean isAlertNotification) {
		// The alert flag is ignored; every close path simply finishes.
		finish();
	}
}
