/*
 * Shows an on-call status change for one distribution list, taken from the distListID and
 * newStatus string extras of the launching intent. onCreate parses both extras and closes at once
 * if either is judged empty. Otherwise it builds a GlobalDlgUI with a single button and text from
 * getStatusChangedDetail, shows it over the lock screen and registers for close-screen requests.
 * preprocessForClose finishes the activity and removes the alarm notification listener and the
 * close-screen registration.
 */
package syvario.vmp.app.ui.notification;

import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.contacts.items.DistListItem;

public class ActivityGlobalDlg extends SyvarioActivity implements ControlListener,CloseScreenListener {
	public static final int NOTIFICATION_TYPE_ON_call_status_changed = 1;
	
	public static final String ON_call_status_changed_TYPE_distListID = "distListID";
	public static final String ON_call_status_changed_TYPE_newStatus = "newStatus";

	
	private int m_distListID ;
	private int m_newStatus ;
	
	private GlobalDlgUI m_GlobalDlgUI;
	
	@Override
	protected void createLayout() {
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setTitle(null);
		
		super.onCreate(savedInstanceState);

		 // Integer.MIN_VALUE stays in a field when its extra is missing or not a number; if
		 // distListID parses but newStatus throws, only newStatus keeps it.
		 m_distListID = Integer.MIN_VALUE;
		 m_newStatus = Integer.MIN_VALUE;
		
		try {
			
			 m_distListID = Integer.parseInt(getIntent().getExtras().getString(
					 ON_call_status_changed_TYPE_distListID));
			
			 m_newStatus = Integer.parseInt(getIntent().getExtras().getString(
					 ON_call_status_changed_TYPE_newStatus));
		} catch (Exception e) {
		}

		
		if (CommonUtility.isIntegerEmpty(m_distListID)||CommonUtility.isIntegerEmpty(m_newStatus)) {
			preprocessForClose();
			return;
		}
		
		

		String title = ConstantData.getStringByID(this,
				R.string.DIALOG_On_call_status_changed);
		
		String msg = getStatusChangedDetail();
		
		int buttons[] = { 4, };

		m_GlobalDlgUI = new GlobalDlgUI(this, this,
				NOTIFICATION_TYPE_ON_call_status_changed, title, null, buttons,
				msg);

		// Android needs window features requested before content is added, so this call must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(m_GlobalDlgUI);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getCore().getUIManager().addCloseScreenListener(this);
	}

	/**
	 * Builds the body as an optional name line followed by a status label line. Example: status 1
	 * on a list that exists gives a newline, the list name, a newline, then the text for
	 * BUTTON_LABELS[40] and a newline. If the list isn't found, only the label line is returned.
	 */
	private String getStatusChangedDetail() {
		String ret = "";
		
		DistListItem dItem = this.getCore().getContactsManager().getDistList(m_distListID);
		if (dItem != null) {
			ret += "\n" + dItem.getName() + "\n";
		}
		
		// Statuses 2, 1 and 0 map to label indices 41, 40 and 42; any other value falls back to
		// 43.
		int btnType = 43;
		if (this.m_newStatus == 2)
			btnType = 41;
		else if (this.m_newStatus == 1)
			btnType = 40;
		else if (this.m_newStatus == 0)
			btnType = 42;
		
		ret += ConstantData.getStringByID(this, ConstantData.BUTTON_LABELS[btnType]) + "\n";

		return ret;

	}

	

	protected void onPause() {
		super.onPause();
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		boolean isScreenOn = powerManager.isScreenOn();
		// A pause while the screen is on closes the dialog, while a pause from the screen turning
		// off keeps it.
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
		
		getCore().getUIManager().getAlamUIManager().removeAlarmNotificationListener() ;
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
		cc.getControlSubType();
	}

}
