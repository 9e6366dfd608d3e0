/*
 * Shows on-call status changes for distribution lists, stacking them while the dialog is open.
 * onCreate registers the activity as the alarm UI manager's status-change listener, parses the
 * first change from the intent extras and shows it through refresh. It then seeds the
 * m_oncallStatuses stack with that change and marks the notifier as running. Later changes arrive
 * through onUserOnCallStatusChanged and are pushed and shown. Each press of button subtype 4 pops
 * the top entry and shows the one beneath, closing once the stack is empty. preprocessForClose
 * finishes the activity, clears the running flag and unregisters the listener.
 */
package syvario.vmp.app.ui.notification;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.eventlistener.AlarmCocallSratusChangedEventsListener;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.items.DistListItem;

public class ActivityOncallStatusChangedlDlg extends SyvarioActivity implements ControlListener,CloseScreenListener,AlarmCocallSratusChangedEventsListener {
	public static final int NOTIFICATION_TYPE_ON_call_status_changed = 1;
	public static final int NUM_ACTIVITIES = 10;
	
	public static final String ON_call_status_changed_TYPE_distListID = "distListID";
	public static final String ON_call_status_changed_TYPE_newStatus = "newStatus";

	
	/**
	 * Pending notifications used as a stack; the last element is the entry refresh most recently
	 * displayed.
	 */
	private Vector<OncallStatusNotify> m_oncallStatuses;
	
	private OncallStatusChangedlDlgUI m_OncallStatusChangedlDlgUI;

	private OncallStatusNotify m_current_OncallStatusNotify ;
	

	
	
	@Override
	protected void createLayout() {
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setTitle(null);

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		

		// Registered before the extras are checked, so the early close below must also unregister
		// it, which preprocessForClose does.
		getCore().getUIManager().getAlamUIManager().setM_AlarmCocallSratusChangedEventsListener(this);


		int distListID = Integer.MIN_VALUE;
		int newStatus = Integer.MIN_VALUE;

		try {

			distListID = Integer.parseInt(getIntent().getExtras().getString(
					ON_call_status_changed_TYPE_distListID));

			newStatus = Integer.parseInt(getIntent().getExtras().getString(
					ON_call_status_changed_TYPE_newStatus));
		} catch (Exception e) {
		}

		if (CommonUtility.isIntegerEmpty(distListID)
				|| CommonUtility.isIntegerEmpty(newStatus)) {
			preprocessForClose();
			return;
		}
		
		OncallStatusNotify oncallStatusNotify = 
			new OncallStatusNotify(distListID,newStatus);

		refresh(oncallStatusNotify);

		// The stack is created only after refresh has run, so m_current_OncallStatusNotify already
		// holds the first entry that is added here.
		m_oncallStatuses = new Vector<OncallStatusNotify>() ;
		m_oncallStatuses.addElement(this.m_current_OncallStatusNotify) ;
		
		getCore().getUIManager().getAlamUIManager().setOncallStatusNotifyRuning(true);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

	}

	/**
	 * The entry is stored as current before getStatusChangedDetail runs, because that method reads
	 * it. The UI object is created on the first call, and later calls only reset its text.
	 */
	private void refresh(OncallStatusNotify oncallStatusNotify) {
		this.m_current_OncallStatusNotify = oncallStatusNotify ;

		String title = ConstantData.getStringByID(this,
				R.string.DIALOG_On_call_status_changed);
		
		String msg = getStatusChangedDetail();
		
		int buttons[] = { 4, };
		if (m_OncallStatusChangedlDlgUI == null) {
			m_OncallStatusChangedlDlgUI = new OncallStatusChangedlDlgUI(this, this, 1, title, null, buttons,
					msg);
			setContentView(m_OncallStatusChangedlDlgUI);

		} else {
			m_OncallStatusChangedlDlgUI.reset(msg);

		}

	}

	/**
	 * Returns markup made of bold Msg1, the status label in red, Msg2, the list name in red and
	 * then Msg3. Statuses 2, 1 and 0 pick label indices 41, 40 and 42, and any other value picks
	 * 43. An empty string comes back when there is no current entry or the list isn't found.
	 */
	private String getStatusChangedDetail() {
		String ret = ConstantData.getStringByID(this,
				R.string.DIALOG_On_call_status_changed_Msg1);
		
		String msg2 = ConstantData.getStringByID(this,
				R.string.DIALOG_On_call_status_changed_Msg2);

		String msg3 = ConstantData.getStringByID(this,
				R.string.DIALOG_On_call_status_changed_Msg3);
		
		if (this.m_current_OncallStatusNotify == null)
			return "";
		
		DistListItem dItem = this.getCore().getContactsManager().getDistList(m_current_OncallStatusNotify.getDistListID());
		if (dItem != null) {
			int btnType = 43;
			if (this.m_current_OncallStatusNotify.getNewStatus() == 2)
				btnType = 41;
			else if (this.m_current_OncallStatusNotify.getNewStatus() == 1)
				btnType = 40;
			else if (this.m_current_OncallStatusNotify.getNewStatus() == 0)
				btnType = 42;
			
			String stateStr = " "+ConstantData.getStringByID(this, ConstantData.BUTTON_LABELS[btnType])+" ";	
			
			String nameStr = " "+dItem.getName()+" ";
			ret = "<b>"+ret+" </b> <font color=\"red\">"+stateStr+"</font>"+msg2+" <font color=\"red\">"+nameStr+"</font>"+msg3+"\n" ;
			return ret;
		}
		
		return "";
	}

	

	/**
	 * Pausing leaves this dialog open; it ends only through preprocessForClose.
	 */
	protected void onPause() {
		super.onPause();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;// disable it
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;// disable it
	}
	
	public void preprocessForClose() {
		finish();
		
		getCore().getUIManager().getAlamUIManager().setOncallStatusNotifyRuning(false);
		getCore().getUIManager().getAlamUIManager().removeAlarmCocallSratusChangedEventsListener() ;
		
		if(!getCore().getUIManager().isClosing())
			getCore().getUIManager().removeCloseScreenListener(this);
	}

	/**
	 * Close-screen requests are ignored here, so they never finish this dialog.
	 */
	public void closeScreen(boolean isAlertNotification) {
	}


	public void OnControlAction(View v, ControlContentInterface cc) {
		if (cc == null)
			return;
		// Example: entries A then B are pushed, with B showing. One press removes B and shows A; a
		// second press removes A, leaves the stack empty and closes.
		switch (cc.getControlSubType()) {
		case 4:
			if(this.m_oncallStatuses.size()>0)
				this.m_oncallStatuses.removeElementAt(m_oncallStatuses.size()-1) ;
			if(this.m_oncallStatuses.size()==0)
				preprocessForClose() ;
			else
				refresh(this.m_oncallStatuses.elementAt(this.m_oncallStatuses.size()-1));
			break;
		}
	}

	/**
	 * Listener callback registered in onCreate. The work is posted to the UI thread because
	 * refresh changes views. Invalid values are dropped without touching the stack or the display,
	 * and each valid change is pushed and shown on top.
	 */
	public void onUserOnCallStatusChanged(ICore core, final int distListID, final int newStatus) 
	{

		ActivityOncallStatusChangedlDlg.this.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        // This block always runs on the UI thread.
				if (CommonUtility.isIntegerEmpty(distListID)
					|| CommonUtility.isIntegerEmpty(newStatus)) 
					return;
				
				OncallStatusNotify oncallStatusNotify = 
						new OncallStatusNotify(distListID,newStatus);
				
				m_oncallStatuses.addElement(oncallStatusNotify) ;
				refresh(oncallStatusNotify);
		    }
		});



	}

}
