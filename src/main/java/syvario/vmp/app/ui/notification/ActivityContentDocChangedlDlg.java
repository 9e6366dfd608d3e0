/*
 * Shows a content-changed dialog whose body text comes from the DocChangedStatuses string extra of
 * the launching intent. onCreate checks that text, builds or resets the ContentDocChangedlDlgUI
 * through refresh, lets the window appear over the lock screen and registers with the UIManager
 * for close-screen requests. The exit paths shown run through preprocessForClose, which finishes
 * the activity and detaches it from the alarm UI manager and the UIManager. A button press with
 * subtype 2 also clears the content system notification and closes other screens.
 */
package syvario.vmp.app.ui.notification;

import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;

public class ActivityContentDocChangedlDlg extends SyvarioActivity implements ControlListener,CloseScreenListener {
	public static final String Content_changed_TYPE_DocChangedStatuses = "DocChangedStatuses";

	private ContentDocChangedlDlgUI m_ContentDocChangedlDlgUI;
	/**
	 * Static, so getUIManager returns the manager captured by the latest onCreate, or null before
	 * any instance has been created.
	 */
	private static UIManager uiManager = null;

	@Override
	protected void createLayout() {
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setTitle(null);
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		uiManager = getCore().getUIManager();
		String msg = "";
		// If the intent has no extras bundle, this line throws; the exception is swallowed, so msg
		// stays empty and the blank check below closes the dialog.
		try {
			msg =  getIntent().getExtras().getString(Content_changed_TYPE_DocChangedStatuses);
		} catch (Exception e) {
		}
		if(msg == null || msg.trim().length() <= 0)
		{
			preprocessForClose();
			return;
		}
		refresh(msg);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getCore().getUIManager().addCloseScreenListener(this);
	}

	public static UIManager getUIManager() {
		return uiManager;
	}
	


	/**
	 * Only the first call creates and installs the view, so the content view is set once; later
	 * calls only reset its text.
	 */
	private void refresh(String msg) {
		String title = ConstantData.getStringByID(this, R.string.TITLE_SYVARIO_CONTENT_Changed);
		
		int buttons[] ={
				2, 5
		};
		if (m_ContentDocChangedlDlgUI == null) {
			m_ContentDocChangedlDlgUI = new ContentDocChangedlDlgUI(this,
					this, -1, title, null, buttons, msg);
			setContentView(m_ContentDocChangedlDlgUI);
		} else
			m_ContentDocChangedlDlgUI.reset( msg);
	}

	protected void onPause() {
		super.onPause();
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		boolean isScreenOn = powerManager.isScreenOn();
		// Closing only when the screen is on means a pause caused by the screen turning off keeps
		// the dialog for when the device wakes.
		if (isScreenOn)
			preprocessForClose();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;// disable it
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;// disable it
	}
	
	public void preprocessForClose() {
		closeScreen(false);
		
		getCore().getUIManager().getAlamUIManager().setOncallStatusNotifyRuning(false);
		getCore().getUIManager().getAlamUIManager().removeAlarmCocallSratusChangedEventsListener() ;
		
		if(!getCore().getUIManager().isClosing())
			getCore().getUIManager().removeCloseScreenListener(this);
		
	}

	@Override
	public void closeScreen(boolean isAlertNotification) {
				finish();
	}
	
	public void OnControlAction(View v, ControlContentInterface cc) {
		if (cc == null)
			return;
		// Any non-null control closes the dialog; subtype 2 also runs the steps below.
		preprocessForClose();
		if(cc.getControlSubType()==2)
		{
			getCore().getAlarmRulesNotificator().removeContentSystemNotification();
			getCore().getUIManager().closeScreen(true);
			SyvarioActivityMgr.get().newContentReceived(false);
		}
	}


}
