/*
 * Shows a list of paging alerts in one of three modes (1, 2 or 3), chosen by footer buttons of
 * type 4, 5 and 6, and opens detail, new-alert or template screens from it. The activity registers
 * itself with the shared paging UI manager and the UI manager's close-screen list in onCreate, and
 * closeScreen undoes both. Core paging callbacks go through refreshNonUI, which posts refreshUI to
 * the UI thread; refreshUI pushes m_screentype into PagerInboxSentUI and reloads the list. A popup
 * control bar with a single type-78 button is built in onPostResume and toggled by the menu key.
 */
package syvario.vmp.app.ui.paging.screen.pagerinboxsent;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.PagingUIManager;
import syvario.vmp.app.ui.alert.ActivityViewReceivedAlertScreen;
import syvario.vmp.app.ui.alert.AlertDataTransporter;
import syvario.vmp.app.ui.alert.OnCallProcess;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.eventlistener.PagingEventsListener;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.userpicker.ActivityUserPicker;
import syvario.vmp.core.ICore;
import syvario.vmp.core.app.CoreApplication;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.utils.AppLog;

/**
 * One instance serves as control listener for its own views, as paging events listener and as
 * close-screen listener, so its callbacks can come from the view tree and from the core.
 */
public class ActivityInboxSent extends SyvarioActivity implements ControlListener, PagingEventsListener, CloseScreenListener
{
	/**
	 * Taken from the core in onCreate and used until closeScreen removes this listener and clears
	 * the started flag.
	 */
	private PagingUIManager m_PagingUIManager;

	/**
	 * Returned by getActiveScreen; set once in onCreate to the list view.
	 */
	private View m_currentScreen;
	
	/**
	 * True from onResume until onStop, so the flag stays true while the activity is only paused.
	 */
	public boolean isForeground()
	{
		return isForeground;
	}
	
	/**
	 * Passing true moves the whole task back even when this activity is not the task root.
	 */
	public void requestBackground()
	{
		moveTaskToBack(true);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Until onResume clears this flag, OnControlAction ignores control events that fire while
        // the layout is being built.
        isInit = true;

        SyvarioActivityMgr.get().clearPendingNotifications(3);
       
        // Cancel if some alert rule notificator is set.
        getCore().getAlarmRulesNotificator().cancelAlerts();
        
        // Paging events may arrive off the UI thread, which is why the callbacks below route
        // through refreshNonUI.
        m_PagingUIManager = getCore().getUIManager().getPagingUIManager();
        m_PagingUIManager.addPagingListener(this);

        getCore().getPreferencesManager().resetNewPagingAlertsCount();
        
        // Mode 1 is also the mode selected by button type 4, and the one that showAllAlerts,
        // onAlertSent and onAlertSendError return to.
        m_screentype = 1;
        
        //Build the inbox/sent list view.
        createLayout();
        
        // createLayout has already set this view; m_currentScreen keeps it for getActiveScreen.
        setContentView(m_PagerInboxSentUI);
        m_currentScreen = m_PagerInboxSentUI;

		getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // Cleared again in closeScreen.
        m_PagingUIManager.setIsInboxSentScreenStarted(true);
        getCore().getUIManager().addCloseScreenListener(this);
        
		Bundle extra = this.getIntent().getExtras();
        if (extra != null)
        {
	        // getBoolean yields false when the extra is absent, so a plain launch only shows the
	        // list.
	        boolean isNewAlert = extra.getBoolean("NewAlert");
	        if (isNewAlert)
	        {
	        	// The detail screen opens on top only when the transporter holds exactly one
	        	// alert; with none or several, the list stays.
	        	Vector<PagingAlertItem> alerts = AlertDataTransporter.get().getPagingAlertItems();

	        	// A single new alert is opened directly.
	        	if (alerts != null && alerts.size() == 1)
	        	{
					Intent launcher = new Intent(ActivityInboxSent.this, ActivityViewReceivedAlertScreen.class);
					startActivity(launcher);
	        	}
	        }
        }
	}
	
	public View getActiveScreen()
	{
		return m_currentScreen;
	}
	
	public Context getAppMainContext()
	{
		return getApplicationContext();
	}

	/**
	 * Only the mobile network type is checked, so a device on Wi-Fi alone reports false; a null
	 * NetworkInfo also gives false.
	 */
	public boolean isPhoneConnected()
	{
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		return ni != null && ni.isConnectedOrConnecting();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK)
		{
			// 21 is the number passed to LaunchScreen for button type 78; the result counts only
			// when the extra equals the string "1".
			if (requestCode == 21)
			{
				String lastActiveCallTab = String.valueOf(1);
				String strLastActiveCallTab = (String)(intent.getExtras().get(Intent.EXTRA_SHORTCUT_NAME));
				if (strLastActiveCallTab != null && strLastActiveCallTab.equals(lastActiveCallTab))
				{
					boolean isReinit = false;
					
					// Example: if the UI manager is chatable and the main screen is started,
					// isReinit stays false and the "1" result is passed back to this activity's
					// caller; if it is not chatable, or the main screen is not started, the system
					// is reinitialised instead.
					if (getCore().getUIManager().isChatable())
					{
						if (!getCore().getUIManager().isMainScreenStarted())
						{
							isReinit = true;
						}
					}
					else
					{
						isReinit = true;
					}
					
					if (isReinit)
					{
						preprocessForClose();
						getCore().getUIManager().reinitialSystem();
					}
					else
					{
						Intent returnIntent = new Intent();
						returnIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, String.valueOf(1));
						setResult(RESULT_OK, returnIntent);
						
						preprocessForClose();
					}
				}
			}
		}
	}
	
	/**
	 * isInit is cleared before the refresh, so the footer action re-fired at the end is handled
	 * and the list mode matches the selected footer button.
	 */
	protected void onResume()
	{
		super.onResume();
        isForeground = true;
        
        isInit = false;
        
        refreshUI(true, false);
        
        m_PagerInboxSentUI.fireFooterCurBtnAction();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		isForeground = false;
	}

	
	/**
	 * Two kinds of events: footer buttons arrive with null content and change the mode, and list
	 * or other controls arrive with content and open screens.
	 */
	@Override
	public void OnControlAction(View view, ControlContentInterface content)
	{
		if (!isInit)
		{
			if ((view instanceof ControlButtonTypeInterface) && content == null)
			{
				ControlButtonTypeInterface btnti = (ControlButtonTypeInterface)view;
				
				int screentype = m_screentype;
				
				if (content == null)
				{
					// The pending auto-dismiss is removed as well, so the delayed task does not
					// run against a popup that is already closed.
					if (customMenu != null)
					{
						_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
						customMenu.dismiss();
					}

					// Example: button type 5 while in mode 1 sets screentype 2, and the list is
					// reset and scrolled to top. Pressing the current mode's button changes
					// nothing, and type 78 opens screen 21 without changing the mode.
					switch(btnti.getButtonType())
					{
						case 4:
							screentype = 1;
							break;
						case 5:
							screentype = 2;
							break;
						case 6:
							screentype = 3;
							break;
						case 78:
							LaunchScreen.launchScreen(this, 21);
							break;
					}			
					if (m_screentype != screentype)
					{
						m_screentype = screentype;
						refreshUI(true, true);
					}
				}
			}
			else if (!(view instanceof ControlButton) && content != null)
			{
				switch (content.getControlType())
				{
					case 4:
	                    // The item is stored as the UI manager's temp object before launching, so
	                    // the next screen can read it; incoming items open screen 4, others screen
	                    // 5.
	                    PagingAlertItem pMsg = (PagingAlertItem)content.getObject();
	             
	                    CoreApplication coreApp = (CoreApplication)getApplication();
	                    coreApp.getCore().getUIManager().setTempObject(pMsg);

	                    int screenType = 4;
	                    if (!pMsg.isIncoming())
	                    {
	                    	screenType = 5;
	                    }
	                    
	                    LaunchScreen.launchScreen(this, screenType);
	                    
						break;
					case 6:
						
						// With at least one template, a two-option dialog is shown: option 0 opens
						// the user picker and option 1 opens screen 7. With no templates, the
						// picker opens directly.
						if (getCore().getPagingManager().getTemplatesTotal() > 0)
						{
							int[] options = m_PagerInboxSentUI.getOptionsNewAleatMode();

							DialogManager.optionsSelecttion(this, null, 1, options, m_PagerInboxSentUI.getOptionLabelIDsNewAleatMode(options));
						
							DialogManager.setDialogNotificationListener(new DialogNotificationListener()
							{
								public void dialogNotificationResult(
										int dlgId,
										int selectValue, Object returnValue)
								{
									if (dlgId == 1)
									{
										switch (selectValue)
										{
											case 0:
												launchNewAlterScreen();
												break;
												
											case 1:
												LaunchScreen.launchScreen(ActivityInboxSent.this, 7);
												break;
										}
									}
								}
							});
						}
						else
						{
							launchNewAlterScreen();
						}
						break;
					case 12:
						LaunchScreen.launchScreen(this, 12);
						break;
				}
			}
		}
	}
	
	/**
	 * Clears the picked users first, so the picker starts with none selected; the mode is passed
	 * as the string "6" and request code 32 is used.
	 */
	private void launchNewAlterScreen()
	{
		int screenType = 6;
		
		getCore().getUIManager().setPickedUsers(null);;
		Intent launcher = new Intent(ActivityInboxSent.this, ActivityUserPicker.class);
		launcher.putExtra("screentype", String.valueOf(screenType));
		startActivityForResult(launcher, 32);
		AppLog.i("ActivityNewAlert", "Started");
	}

	/**
	 * Joins the two dialog strings with a blank line between them.
	 */
	String getContentofResend()
	{
		return ConstantData.getStringByID(this, R.string.DIALOG_ALERT_NOT_RESPONDED_SELECTTION)
		+ "\n\n" + 
		ConstantData.getStringByID(this, R.string.DIALOG_ALERT_NOT_RESPONDED_SELECTTION_Close_the_Alert);
	}
	
	/**
	 * Always returns the two option values 0 and 1.
	 */
	int[] getOptionsConfirmResend()
	{
		int[] rets = {0, 1};
		return rets;
	}

	
	/**
	 * Posts the work to the UI thread and returns at once; the lock on this is held only while
	 * posting, and refreshUI takes it again when the post runs.
	 */
	private synchronized void refreshNonUI(final boolean isReset, final boolean isTotop)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				refreshUI(isReset, isTotop);
			}
		});
	}

	/**
	 * Must run on the UI thread because it touches views; isReset and isTotop are passed straight
	 * to the list.
	 */
	public synchronized void refreshUI(boolean isReset, boolean isTotop)
	{
        m_PagerInboxSentUI.setScreenType(m_screentype);
        m_PagerInboxSentUI.refreshList(isReset, isTotop);
        m_PagerInboxSentUI.invalidate();
	}

    public void onPagingHistoryLoaded(ICore core)
    {
    	// History loads, new alerts and deletions reset the list and scroll it to the top.
    	refreshNonUI(true, true);
    }

	public void onNewAlert(ICore core, PagingAlertItem alert)
	{
		refreshNonUI(true, true);
	}

	public void onDeletedAlert(ICore core, int alertID)
	{
		refreshNonUI(true, true);
	}

	public void onAlertStatusChanged(ICore core, int alertServerID)
	{
	}

	public void onAlertUserResponded(ICore core, final int alertServerID)
	{
		// Response events reset the list but keep the scroll position.
		refreshNonUI(true, false);
	}

	public void onAlertResponseSent(ICore core, final int alertServerID)
	{
		refreshNonUI(true, false);
	}

	public void onAlertResponseSendError(ICore core,
			final int alertServerID, final String message)
	{
		// This runOnUiThread runs at once when already on the UI thread, and refreshNonUI then
		// posts the actual refresh; the message dialog is posted separately.
		this.runOnUiThread(new Runnable()
		{
			public void run()
			{
				refreshNonUI(true, false);
			}
		});
		showAlert(message);
	}
	
	public void onAlertSent(ICore core, int alertID)
	{
		// The sent alert is stored in the transporter before the UI switches back to mode 1,
		// selects footer button 0, reloads the list and moves it to the top.
		AlertDataTransporter.get().setLastSentAlertItem(getCore().getPagingManager().getAlert(alertID));

		this.runOnUiThread(new Runnable()
		{
			public void run()
			{
				m_screentype = 1;

		        m_PagerInboxSentUI.setScreenType(m_screentype);

		        m_PagerInboxSentUI.setSelectedButton(0);

		        m_PagerInboxSentUI.refreshList(true, true);
		        
		        m_PagerInboxSentUI.moreToTop();

			}
		});

	}
	
	public void onAlertSendError(ICore core, int alertID, final String message)
	{
		this.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Returns to mode 1 but, unlike onAlertSent, leaves the selected footer button
				// unchanged.
				m_screentype = 1;

		        m_PagerInboxSentUI.setScreenType(m_screentype);
		        
				refreshNonUI(true, false);
			}
		});
		showAlert(message);
	}

	public void onAlertStatLoaded(ICore core, int alertServerID, PagingAlertStatItem[] items)
	{
	}

	public void onAlertStatLoadError(ICore core, int alertServerID, final String message)
	{
	}

	/**
	 * The dialog is created on the UI thread because the callbacks that call this may run off it.
	 */
	private void showAlert(final String message)
	{
		this.runOnUiThread(new Runnable()
		{
			public void run()
			{
				DialogManager.alert(ActivityInboxSent.this, message);
			}
		});
	}

	public void closeScreen(boolean isAlertNotification)
	{
		m_PagingUIManager.removePagingListener(this);
        m_PagingUIManager.setIsInboxSentScreenStarted(false);
        m_PagingUIManager.setLastAlertIDListInAlertListView(null);
        // The listener is removed from the close-screen list only while the UI manager is not
        // closing.
        if (!getCore().getUIManager().isClosing())
        {
        	getCore().getUIManager().removeCloseScreenListener(this);
        }
	}
	
	/**
	 * Called before reinitialSystem and before returning a result in onActivityResult; currently
	 * does nothing.
	 */
	public void preprocessForClose()
	{
	}
	
	private PopupWindow customMenu;
    private boolean menuCreated = false;
    private CtrlBarLayout m_controbarlayout;
    private Object syncObj = new Object();
    private    Handler _timeDelayHandler = new Handler();
    /**
     * Auto-dismiss task posted 1500 ms after the popup is shown; it runs under syncObj and clears
     * any other pending copy of itself.
     */
    private Runnable _timeDelayHandlerTask = new Runnable()
    {
        @Override
        public void run()
        {
        	synchronized (syncObj)
            {
        		if (customMenu != null && customMenu.isShowing())
        		{
            		customMenu.dismiss();
        		}
           		_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
            }      	
        }
    };

	/**
	 * Once the menu exists, each menu key press toggles the popup. Showing it at the bottom of the
	 * decor view restarts the 1500 ms auto-dismiss, and before the list view exists the default
	 * handling is used.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (m_PagerInboxSentUI == null)
		{
			return super.onPrepareOptionsMenu(menu);
		}

		if (menuCreated)
		{
			if (customMenu.isShowing()) {
				customMenu.dismiss();
			} else {
				customMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
				_timeDelayHandler.postDelayed(_timeDelayHandlerTask, 1500);
			}
		}
		menuCreated = true;

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Builds a control bar with the single button type 78. The popup's width and height are taken
	 * from the bar's FILL_PARENT and WRAP_CONTENT layout params.
	 */
	private void initOptionsMenu()
	{
        customMenu = new PopupWindow(this);
        int[] controlBTs = new int[]{78};
        m_controbarlayout = (CtrlBarLayout)ControlBarFactory.buildControlBar(this,
        		this, controlBTs, true, 3);

        m_controbarlayout.setLayoutParams(new ViewGroup.LayoutParams(
        		android.view.ViewGroup.LayoutParams.FILL_PARENT,
        		android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		customMenu.setWidth(m_controbarlayout.getLayoutParams().width);
		customMenu.setHeight(m_controbarlayout.getLayoutParams().height);

		customMenu.setContentView(m_controbarlayout);
        menuCreated = true;
	}
	
	/**
	 * The popup and control bar are built once, on the first onPostResume.
	 */
	protected void onPostResume()
	{
		super.onPostResume();
		if (m_controbarlayout == null)
			initOptionsMenu();
	}
	
	/**
	 * Closes the popup and its pending dismiss, then returns to mode 1 scrolled to the top.
	 */
	public void showAllAlerts()
	{
		if (customMenu != null)
		{
			_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
			customMenu.dismiss();
		}

		m_screentype = 1;
		refreshUI(true, true);
	}
	
	protected void createLayout()
	{
        // On a rebuild, the selected footer button index is kept; on the first call there is no
        // view yet, so index stays -1 and nothing is restored.
        int index = -1;
		if (m_PagerInboxSentUI != null)
		{
			index = m_PagerInboxSentUI.getSelectedFooterButtonIndex();
		}
		m_PagerInboxSentUI = new PagerInboxSentUI(this, m_screentype);
        setContentView(m_PagerInboxSentUI);
		if (index > -1)
		{
			m_PagerInboxSentUI.setSelectedButton(index);
		}
	}
	
	
	@Override
    public void finish()
    {
        // OnCallProcess is reset on every finish, before the activity closes.
        OnCallProcess.reset();
        super.finish();
    }
	
    private PagerInboxSentUI m_PagerInboxSentUI;
    /**
     * List mode 1, 2 or 3 that refreshUI passes to the list view.
     */
    private int m_screentype;
    private boolean isForeground;
    private boolean isInit;
}
