/*
 * Runs the screen that lists mass notifications and refreshes it as core notification events
 * arrive. onCreate reads the screen type from the intent, takes the mass-notifications and notify
 * managers from the core, registers itself with the notify manager and for close-screen events,
 * and shows a NotifyMainUI. Button presses and list-item taps arrive through OnControlAction,
 * which opens other screens, asks to resend a notification, or closes the screen. Closing always
 * goes through preprocessForClose, which unregisters both listeners before finish(). An options
 * popup holding a shortcuts button is built on the first onPostResume, toggled from
 * onPrepareOptionsMenu, and closed automatically after 1500 ms.
 */
package syvario.vmp.app.ui.notify;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import syvario.vmp.R;
import syvario.vmp.app.ui.NotifyManager;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.eventlistener.MassNotificationsEventsListener;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.app.ui.userpicker.ActivityUserPicker;
import syvario.vmp.core.ICore;
import syvario.vmp.core.massnotifications.MassNotificationsManager;
import syvario.vmp.core.massnotifications.items.MassNotification;
import syvario.vmp.utils.AppLog;

public class ActivityNotifyMain extends SyvarioActivity implements ControlListener, CloseScreenListener,
		MassNotificationsEventsListener {
	/**
	 * Only one progress dialog is kept: showProgressDlg dismisses the previous one before creating
	 * another.
	 */
	private ProgressDlg _dialog;
	private int m_screenType;
	private NotifyMainUI m_NotifyMainUI;
	private CtrlBarLayout m_controbarlayout;
	private PopupWindow customMenu;
	/**
	 * Set in onCreate and cleared on the first onResume, so the list is not refreshed on the
	 * resume that directly follows its creation.
	 */
	private boolean isInit;
	
	private MassNotificationsManager m_MassNotificationsManager;
	private NotifyManager m_NotifyManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		isInit = true;

		// The extras must exist and "screentype" must hold a decimal string. A missing bundle or a
		// non-numeric value throws here and onCreate fails.
		m_screenType = Integer.parseInt(getIntent().getExtras().getString("screentype"));
		m_MassNotificationsManager = getCore().getMassNotificationsManager();
		m_NotifyManager = getCore().getUIManager().getNotifyManager();
		m_NotifyManager.addNotificationListener(this);
		
		// Creating Container Layout		
		m_NotifyMainUI = new NotifyMainUI(this, this);
		setContentView(m_NotifyMainUI);
		// The activity opens with the soft keyboard hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // Turn it off
		// Register to get close screen event.
		getCore().getUIManager().addCloseScreenListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Registered again on every resume because opening a notification's detail screen (control
		// type 43) removes this listener.
		m_NotifyManager.addNotificationListener(this);		
		if (!isInit)
			m_NotifyMainUI.refreshList(true);
		isInit = false;
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean key_handled = false;

		// Back is consumed and goes through preprocessForClose so the listeners are removed before
		// finish(); every other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			key_handled = true;
			preprocessForClose();
		}
		else {
			key_handled = super.onKeyUp(keyCode, event);
		}

		return key_handled;
	}
		
	/**
	 * The dialog is created only once the list UI exists, and show() is posted to the UI thread so
	 * this method can be called from any thread.
	 */
	public void showProgressDlg() {
		closeProgressDlg();
		if (m_NotifyMainUI != null) {
			_dialog = new ProgressDlg(this);
	        _dialog.setIndeterminate(true);
	        _dialog.setCancelable(true);
	        // Must do a runOnUiThread because some of these methods
	        // can be executed on the main thread, or some other thread.
	        runOnUiThread(new Runnable() {
	        	public void run() {
	    	        _dialog.show();
	        	}
	        });
		}
	}
	
	public void closeProgressDlg() {
		if (_dialog != null) {
			_dialog.dismiss();
		}
	}

	// /////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// /////////////////////////////////////////////////////////////////////

	@Override
	public void preprocessForClose() {
		// closeScreen does nothing in this class, so the real cleanup is the steps that follow.
		closeScreen(false);
		getCore().getUIManager().getPagingUIManager().setLastAlertIDListInAlertListView(null);
        // The close-screen listener is removed only while the UI manager is not already closing.
        if (!getCore().getUIManager().isClosing()) {
		    getCore().getUIManager().removeCloseScreenListener(this);
        }
        // Without this, notify-manager callbacks could still reach the finished activity.
        m_NotifyManager.removeNotificationListener(this);
		finish();
	}

	/**
	 * Left empty; this screen closes through preprocessForClose.
	 */
	@Override
	public void closeScreen(boolean isAlertNotification) {

	}

	public void onAddBtnClicked() {
		getCore().getUIManager().setPickedUsers(null);
		Intent launcher = new Intent(this, ActivityUserPicker.class);
		// Screen type 39 is passed as a string, the same form onCreate parses. Request code 32 is
		// used here and for button type 72.
		launcher.putExtra("screentype", String.valueOf(39));
		this.startActivityForResult(launcher, 32);
	}

	public void onTemplateBtnClicked() {
		syvario.vmp.app.ui.main.LaunchScreen.launchScreen(this, 40);
	}

	public void onBackBtnClicked() {
		preprocessForClose();
	}

	// /////////////////////////////////////////////////////////////////////
	// INTERFACE ImplementatioN
	// /////////////////////////////////////////////////////////////////////
	// ControlListener
	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		
		boolean goBack = false;
		
		// A control-bar button with no content object. Any open popup and its pending auto-dismiss
		// are cancelled first, then the button type is routed: 71 closes the screen, 72 behaves
		// like onAddBtnClicked, 73 opens screen 40 and 78 opens screen 21. Any other type is
		// ignored.
		if (v instanceof ControlButtonTypeInterface && cc == null) {
			
			if (customMenu != null) {
				_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
				customMenu.dismiss();
			}
			
			ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
			
			if (cc == null) { // Create the button for general command
				Intent launcher;
				switch (cbt.getButtonType()) {
				
					case 71: // back to list
						goBack = true;
						break;
						
					case 72: // new notification
						int screenType = 39;
						getCore().getUIManager().setPickedUsers(null);
						launcher = new Intent(this, ActivityUserPicker.class);
						launcher.putExtra("screentype", String.valueOf(screenType));
						startActivityForResult(launcher, 32);
						AppLog.i("ActivityNewAlert", "Started");

						break;
						
					case 73: // saved templates
						syvario.vmp.app.ui.main.LaunchScreen.launchScreen(this, 40);
						break;
					case 78: // shortcuts
						syvario.vmp.app.ui.main.LaunchScreen.launchScreen(this, 21);
						break;
				}	
				if( goBack )
					preprocessForClose();
			}
			return;
		}
		
		// Handle Click on Each Item in Alert List
		if (!(v instanceof ControlButton) && cc != null) {
			switch (cc.getControlType()) {
			case 43:
				MassNotification m_ContactItemObj = (MassNotification) cc.getObject();
				// The detail screen opens only when the notification has a recipient list; the
				// object is passed to it through the UI manager's temp slot.
				if (m_ContactItemObj.getRecipients() != null) {
					getCore().getUIManager().setTempObject(m_ContactItemObj);
					int screenType = 43;
					LaunchScreen.launchScreen(this, screenType);	
					m_NotifyManager.removeNotificationListener(this);
				}
				break;				
			case 42:				
				resendNotify((MassNotification)cc.getObject());								
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Opens options dialog 21 with two values, 33 for the resend label and 11 for cancel. When the
	 * result comes back for dialog 21, any value other than 11 resends by the notification's ID.
	 * Any Throwable thrown while resending is logged and not rethrown.
	 */
	private void resendNotify(final MassNotification resendMassNotification) {
		if ( resendMassNotification != null ) {			
			int[] optionVals = {33, 11};
			String[] btns =  {ConstantData.getStringByID(this,R.string.BUTTON_LABEL_SENT_ALERT_RESEND), ConstantData.getStringByID(this, R.string.BUTTON_LABEL_CANCEL)};			 
			DialogManager.optionsSelecttion(this, null, 21, optionVals, btns);
			
			// Set the DialogResultListener
			DialogManager.setDialogNotificationListener(new DialogNotificationListener() {
				@Override
				public void dialogNotificationResult(int notificationType, int notificationResult, Object returnValue) {			
					
					try {
						if (notificationType == 21) {
							// Check value rather than label from resource ID
							if ( notificationResult != 11 ) {							
								m_MassNotificationsManager.resendNotification( resendMassNotification.getID() );
							}
						}
					}
					catch(Throwable e) {
						AppLog.e("Resend Notification Err: ", e.toString());
					}					
				}
			});
			
		}		
	}
	
	/**
	 * Posted to the UI thread so the alert can be raised from any callback thread.
	 */
	private void showAlert(final String message) {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {				
				DialogManager.alertNotify(ActivityNotifyMain.this,message);
			};
		});

	}
	

	
	@Override
	public void onNotificationSent(ICore core, long notificationID) {
		
		
		// The refresh is posted to the UI thread, while the status check below runs on the calling
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_NotifyMainUI.refreshList(true);				
			}
		});
		
		try {
			String message = "";
			
			// The long ID is narrowed to int for the lookup.
			MassNotification notifyMsg = m_MassNotificationsManager.getNotification((int)notificationID);
			// An alert is shown only when recipients or contact points are zero. The contact-point
			// message wins: with 5 recipients and 0 points, the point message is shown; with 0
			// recipients and 3 points, the general sent message is shown.
			if ( notifyMsg != null  && (notifyMsg.getStatRecipientsCnt() == 0 || notifyMsg.getStatContactPointsCnt() == 0)) {
				
				message = ConstantData.getStringByID(this,R.string.LABEL_NEW_NOTIFY_Status_Detail_Sent_MSG);
				if ( notifyMsg.getStatContactPointsCnt() == 0) {
					message = ConstantData.getStringByID(this,R.string.LABEL_NEW_NOTIFY_Status_Detail_Sent_MSG_Point);
				}
				
				showAlert(message);
			}
		}
		catch(Exception e) {
			AppLog.e("Notify Main List sent err: ", e.toString());	
		}			
	}
	
	@Override
	public void onNotificationSendingError(ICore core, String message, Exception ex, int notificationID) {
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_NotifyMainUI.refreshList(true);				
			}
		});
		
		showAlert(message);

	}
	

	@Override
	public void onNotificationChanged(ICore core, long notificationID) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_NotifyMainUI.refreshList(true);				
			}
		});		
	}

	@Override
	public void onNotificationDeleted(ICore core, long notificationID) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
					m_NotifyMainUI.refreshList(true);				
			}
		});
	}
	
	/**
	 * Template events and a completed report need no action on this list screen.
	 */
	@Override
	public void onTemplateSaved(ICore core, long templateID) {
		
	}

	@Override
	public void onTemplateReceived(ICore core, long templateID) {
		
	}

	@Override
	public void onTemplateDeleted(ICore core, long templateID) {
	
	}

	@Override
	public void onNotificationReportCompleted(ICore core, long tag) {
	
	}

	@Override
	public void onNotificationReportError(ICore core, String message, Exception ex, long tag) {
		// Report failures are shown in the same alert as send errors.
		showAlert(message);		
	}

    /**
     * Set by initOptionsMenu; onPrepareOptionsMenu only shows or hides the popup once this is
     * true.
     */
    private boolean menuCreated = false;
    private Object syncObj = new Object();
    /**
     * Runs the auto-dismiss task for the options popup.
     */
    private Handler _timeDelayHandler = new Handler();
    /**
     * Closes the popup if it is still showing, holding syncObj while it checks and dismisses.
     */
    private Runnable _timeDelayHandlerTask = new Runnable() {
        public void run() {
            synchronized (syncObj) {
                if (customMenu != null && customMenu.isShowing()) {
                	customMenu.dismiss();
                }   
                _timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
                return;
            }
        }
    };
    
	/**
	 * Each menu request toggles the popup. A visible popup is dismissed; otherwise it is shown at
	 * the bottom of the list UI, and the 1500 ms auto-dismiss is restarted so that only one is
	 * pending.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean ret;
		
		if( m_NotifyMainUI == null ) {
			ret = super.onPrepareOptionsMenu(menu);
		}
		else {
			if (menuCreated) {
				if (customMenu.isShowing()) {
					customMenu.dismiss();
				} else {
					customMenu.showAtLocation(m_NotifyMainUI,
							Gravity.BOTTOM, 0, 0);
					_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);					
					_timeDelayHandler.postDelayed(_timeDelayHandlerTask, 1500);
				}
			}
			menuCreated = true;
			ret = super.onPrepareOptionsMenu(menu);
		}
		
		return ret;
	}
	
	/**
	 * The popup holds a control bar with one button, type 78, which OnControlAction handles as the
	 * shortcuts command.
	 */
	private void initOptionsMenu() {
		customMenu = new PopupWindow(this);
		int buttonTypes[] = {78};
		m_controbarlayout = (CtrlBarLayout) ControlBarFactory.buildControlBar(this, this, buttonTypes, true, 3);
		m_controbarlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The size is copied from the layout params, so the popup uses FILL_PARENT width and
		// WRAP_CONTENT height.
		customMenu.setWidth(m_controbarlayout.getLayoutParams().width);
		customMenu.setHeight(m_controbarlayout.getLayoutParams().height);
		customMenu.setContentView(m_controbarlayout);
		menuCreated = true;
	}
	
    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Built only once, on the first post-resume, when the control bar does not yet exist.
        if (m_controbarlayout == null) {
            initOptionsMenu();
        }
    }   
    
	/**
	 * Left empty; the content view is set up in onCreate.
	 */
	@Override
	protected void createLayout() {
		
	}
	

}
