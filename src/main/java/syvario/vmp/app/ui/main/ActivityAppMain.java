/*
 * Shows the app-selection screen, built from the license flags the core UI manager reports, or
 * skips it when only one app is licensed. onCreate builds one AppItem per licensed app. With
 * several, it sets multi-app mode. With one, it resets that app's new-item counter and launches
 * its screen. With none, screenType stays -1, so onResume shows a no-license dialog whose answer
 * closes the screen. Paging events are registered in onCreate and dropped in closeScreen, and a
 * license change rebuilds the layout. A one-button settings popup is built on the first
 * onPostResume and toggled by onPrepareOptionsMenu, which schedules a timed auto-dismiss.
 */
package syvario.vmp.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.PagingUIManager;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.eventlistener.CommonEventsListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.core.ICore;
import syvario.vmp.utils.IntVector;

/**
 *  syvario.vmp.app.ui.main
 *  An activity to show application selection to user
 *  From here, user goes to other specific apps: Alert, Chat, Contacts, etc.
 */
public class ActivityAppMain extends SyvarioActivity implements ControlListener,
        CloseScreenListener, CommonEventsListener {

    /**
	 * Time delay in millis
	 */
	public final static int TIME_DELAY = 1500;
	
	/**
	 * Starts false, and initOptionsMenu sets it true. Every onPrepareOptionsMenu call that gets
	 * past the null check also sets it, so the popup toggles from the first menu request after it
	 * exists.
	 */
	private boolean			menuCreated;	
    private LinearLayout mainLayout;  // main layout for this screen
    private PagingUIManager     m_PagingUIManager;	
    private IAction handlerSettings;
    private SyvarioTitleBar title;
    private SyvarioImageButton btnSettings;
    private AppMainUI m_AppMainUI;
    private CtrlBarLayout m_controbarlayout;
    private PopupWindow customMenu;
    /**
     * Lock taken by the auto-dismiss task while it checks and dismisses the popup.
     */
    private Object syncObj = new Object();
	private AppItemsLayout appItemsLayout;
	/**
	 * -1 when no app is licensed, 0 when several are, and otherwise the screen code launched
	 * directly for the single app. onResume reads it to choose between starting the UI and showing
	 * the no-license dialog.
	 */
	private int screenType;

	/**
	 * Creates handler for time delay
	 */
	private Handler _timeDelayHandler = new Handler(); 
	/**
	 * Handles time delay for menu disappearance
	 */
	private Runnable _timeDelayHandlerTask = new Runnable(){
		@Override
		public void run() {
			// The popup may already have been closed by the menu key or by a control action, hence
			// the isShowing test before dismiss. Any other queued run of this task is then
			// cleared.
			synchronized (syncObj) {
				if (customMenu != null && customMenu.isShowing())
					customMenu.dismiss();
				_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
			}
		}
	};

	public ActivityAppMain() {
		menuCreated = false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        RM.init(this, getStatusBarHeight());
        super.onCreate(savedInstanceState);
        
        // cancel pending alert notifications
        getCore().getAlarmRulesNotificator().cancelAlerts(); 
        // Registration for paging events such as license changes; closeScreen removes it again.
        m_PagingUIManager = getCore().getUIManager().getPagingUIManager();
        m_PagingUIManager.addCommonEventsListener(this);
        
        // These flags are read here only to choose the single-app screen; getUIItems reads them
        // again to build the list.
        boolean bChat = getCore().getUIManager().isChatable();
        boolean bAlert = getCore().getUIManager().isAlertable();
        boolean bContacts = getCore().getUIManager().isContacts();
        boolean bContent = getCore().getUIManager().isContent();
        boolean bNotify = getCore().getUIManager().isNotify();
        getCore().getUIManager().isQuickAlertable();
        
        // Example: with alert and chat licensed there are two items, so screenType becomes 0 and
        // multi-app mode is set. With only chat licensed there is one item and screenType becomes
        // 20.
        Vector<AppItem> vecAppItems = getUIItems();
        screenType = -1;
        
        SyvarioActivityMgr.get().setAppsCount(vecAppItems.size());
        if(vecAppItems.size()>1)
        {
        	screenType = 0;
        	getCore().getUIManager().setIsMultiApps(true);
        }
        else //only single license available
        {
        	// With exactly one item, the first true flag in the order alert, chat, contacts,
        	// content, notify picks the screen. With zero items every flag is false, so screenType
        	// stays -1.
        	if(bAlert)
        	{
        		screenType = 1;
        		// The counter is reset here just as OnControlAction resets it when the same screen
        		// is picked from the list.
        		getCore().getPreferencesManager().resetNewPagingAlertsCount();
        	}
        	else if(bChat)
        	{
        		screenType = 20;
        		getCore().getPreferencesManager().resetNewChatMessagesCount();
        	}
        	else if(bContacts)
        	{
        		screenType = 34;
        	}
        	else if(bContent)
        	{
        		screenType = 37;
        	}
        	else if(bNotify)
        	{
        		screenType = 38;
        	}
        	
        	// Launching does not end onCreate: the layout below is still built and set as content.
        	if(screenType != -1)
        		LaunchScreen.launchScreen(this, screenType);
        }
        
        handlerSettings = new IAction() {
			@Override
			public void doAction(Object value) {
				LaunchScreen.launchScreen(ActivityAppMain.this, 21);
			}
		};
        createLayout();
        setContentView(mainLayout);
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Cleared again in closeScreen.
        getCore().getUIManager().setIsMainScreenStarted(true);
    }
	
	 /**
	  * getIdentifier returns 0 when the platform has no status_bar_height dimension, so the height
	  * then falls back to 0.
	  */
	 public int getStatusBarHeight() {
		    int result = 0;
		    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		    if (resourceId > 0) {
		        result = getResources().getDimensionPixelSize(resourceId);
		    }
		    return result;
		}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Each time the window regains focus, SyvarioActivityMgr is asked to deliver events queued
		// for the main menu.
		if(hasFocus)
			SyvarioActivityMgr.get().setPendingEventsToMainMenu();
	}

	/**
	 * These badge updaters forward to appItemsLayout, which is null until createLayout has created
	 * it, so calls arriving earlier are ignored.
	 */
	public void newAlertReceived(int alertNum)
	{
		if(appItemsLayout != null)
			appItemsLayout.newAlertReceived(alertNum);
	}
	
	public void clearNewAlerts()
	{
		if(appItemsLayout != null)
			appItemsLayout.clearNewAlerts();
	}
	
	public void newChatReceived(int chatNum)
	{
		if(appItemsLayout != null)
			appItemsLayout.newChatReceived(chatNum);
	}
	
	public void clearNewChats()
	{
		if(appItemsLayout != null)
			appItemsLayout.clearNewChat();
	}
	
	public void newContentReceived(int contentNum)
	{
		if(appItemsLayout != null)
			appItemsLayout.newContentReceived(contentNum);
	}
	
	public void clearNewContent()
	{
		if(appItemsLayout != null)
			appItemsLayout.clearNewContent();
	}
	
	/**
	 * Builds one AppItem per licensed app. Each code from 0 to 4 indexes both
	 * ConstantData.APP_NAMES and APP_ICONS. List order follows the checks below, so notify (4)
	 * comes before content (3); for example, chat plus content yields codes [1, 3].
	 */
	private Vector<AppItem> getUIItems() {
		
		boolean bChat = getCore().getUIManager().isChatable();
        boolean bAlert = getCore().getUIManager().isAlertable();
        boolean bContacts = getCore().getUIManager().isContacts();
        boolean bContent = getCore().getUIManager().isContent();
        boolean bNotify = getCore().getUIManager().isNotify();
        getCore().getUIManager().isQuickAlertable();
				
		IntVector vecMenuItems = new IntVector ();

		if(bAlert)
			vecMenuItems.addElement(0);
		if(bChat)
			vecMenuItems.addElement(1);
		if(bContacts)
			vecMenuItems.addElement(2);
		if(bNotify)
	        vecMenuItems.addElement(4);
		if(bContent)
	        vecMenuItems.addElement(3);
		
		Vector<AppItem> result = new Vector<AppItem>();
		for(int i=0; i<vecMenuItems.size(); i++){
			int nCode = vecMenuItems.elementAt(i);
			String strCaption = ConstantData.getStringByID(this, ConstantData.APP_NAMES[nCode]);
			int nIcon = ConstantData.APP_ICONS[nCode];
			
			AppItem item = new AppItem(nCode, strCaption, nIcon);
			result.addElement(item);
		}
		
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getCore().getUIManager().getChatUIManager().setChatingFlag(false);
		getCore().getUIManager().reinitialListener();
        getCore().getUIManager().getChatUIManager().removeAllChatListener();
        
        // screenType 0 also takes this branch; only the no-license case (-1) shows the dialog.
        if(screenType != -1) {
       		m_PagingUIManager.getCore().getUIManager().setUIStarted();
        }
        else {
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogManager.alert(ActivityAppMain.this, ConstantData.getStringByID(getCore().getContext(), ConstantData.DIALOG_TITLES[25]), 
								ConstantData.getStringByID(getCore().getContext(), R.string.DIALOG_user_does_not_have_license)+"\n");
					  
					// close the screen once the dialog is answered
					DialogManager.setDialogNotificationListener(new DialogNotificationListener() {
						
						@Override
						public void dialogNotificationResult(int dialogType, int selectedButton,
								Object dialog) {
							preprocessForClose();
						}
					});
				}
        	});
        }
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		// initOptionsMenu sets m_controbarlayout, so the popup is built once, on the first resume,
		// and reused afterwards.
		if(m_controbarlayout == null){
			initOptionsMenu();
		}
        getCore().getUIManager().getAlamUIManager().isOncallStatusNotifyRuning();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (resultCode) {
		case RESULT_OK:
			// Only request code 1 with RESULT_OK is handled, and only when the shortcut-name extra
			// equals "1". In that case this screen closes and the UI manager reinitialises the
			// system. A null extra or any other value does nothing.
			if(requestCode == 1)
			{
                String result = (String) data.getExtras().get("android.intent.extra.shortcut.NAME");
                if (result != null) {
                	if(result.equals(String.valueOf(1))) 
                	{
                		preprocessForClose();
                		getCore().getUIManager().reinitialSystem();
                	}
                }
			}
			break;
		}
	}
	
	/**
	 * Rebuilds the app list from fresh license flags. It is posted to the UI thread because
	 * onLicenseChanged may arrive on another thread.
	 */
	private void refreshUI() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// setContentView must follow, because createLayout only builds a new mainLayout
				// and does not attach it.
				createLayout();
				setContentView(mainLayout);
			}
		});
	}

//*******************************************************************
// ControlListener methods
	@Override
	public void OnControlAction(View v, ControlContentInterface controlcontent) {
		// A control button with no content first closes the popup, cancelling its pending
		// auto-dismiss, and then acts on its type. Only type 78, the popup's single button, is
		// handled.
		if(v instanceof ControlButtonTypeInterface){
			ControlButtonTypeInterface controlbutton = (ControlButtonTypeInterface)v;
			if(controlcontent == null){			
				if(customMenu != null) {
					_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
					customMenu.dismiss();			
				}	
				
				switch (controlbutton.getButtonType()) {
					case 78:
						LaunchScreen.launchScreen(this, 21);
						break;
				}
			}
			
		}
		else {
			// Any other view is treated as an app entry. The content sub-type maps to a screen
			// using the same pairs as the single-app branch of onCreate (0 to 1, 1 to 20, 2 to 34,
			// 3 to 37, 4 to 38), resetting the alert or chat counter along the way.
			int screen=-1;
			switch(controlcontent.getControlSubType()) {
			case 0:
				screen = 1;
        		getCore().getPreferencesManager().resetNewPagingAlertsCount();
				break;
			case 1:
				screen = 20;
        		getCore().getPreferencesManager().resetNewChatMessagesCount();
				break;
			case 2:
				screen = 34;
				break;
			case 3:
				screen = 37;
				break;
			case 4:
        		screen = 38;
        		break;
			}
			LaunchScreen.launchScreen(this, screen);
		}
	}

//*******************************************************************
// CloseScreenListener methods	
	@Override
	public void closeScreen(boolean isAlertNotification) {
        // Finish
        finish();

        // Clears the started flag set in onCreate and drops the paging-events registration, so
        // license changes no longer rebuild this finished screen.
        getCore().getUIManager().setIsMainScreenStarted(false);

        m_PagingUIManager.removeCommonEventsListener(this);
        if (!getCore().getUIManager().isClosing()) {
            getCore().getUIManager().removeCloseScreenListener(this);
        }
	}
	
	@Override
	public void preprocessForClose() {
		// Both the no-license dialog and the request-code-1 result close the screen through here,
		// with isAlertNotification false.
		closeScreen(false);
	}

	
	//*******************************************************************
	// CommonEventsListener methods
	@Override
	public void onDeviceSecurityChanged(ICore core) {
	}
	
	@Override
	public void onEntryDataCleared(ICore core) {
	}

	@Override
	public void onAutoDeviceRegistration(ICore core) {
	}

	@Override
	public void onInitialDataProgressChanged(ICore core) {
	}

	/**
	 * Only this event is acted on; the other CommonEventsListener callbacks above are empty.
	 */
	@Override
	public void onLicenseChanged(ICore core) {
		refreshUI();
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Until onPostResume has built the popup, the menu request goes to the base class
    	// untouched.
    	if(customMenu==null)
			return super.onPrepareOptionsMenu(menu);
		
		if(menuCreated){
			if(customMenu.isShowing()){
				customMenu.dismiss();
			}
			else{
	        	// Any earlier auto-dismiss is cancelled before a new one is posted, so only one
	        	// TIME_DELAY timer is ever pending for the popup.
	        	customMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				// Remove existing Runnable object
				_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
				// Run after some time
				_timeDelayHandler.postDelayed(_timeDelayHandlerTask, TIME_DELAY);
			}
		}
		menuCreated = true;		
		return super.onPrepareOptionsMenu(menu); 
    }	
	
	private void initOptionsMenu(){
		customMenu = new PopupWindow(this);
		int[] controlBTs = new int[1];
		controlBTs[0] = 78;
		// The bar holds one control button of type 78; presses on it are handled in
		// OnControlAction, which opens screen 21 for that type.
		m_controbarlayout = (CtrlBarLayout)ControlBarFactory.buildControlBar(this, this, controlBTs, true, 3);	
		m_controbarlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The popup size is copied from the layout params set just above (FILL_PARENT width,
		// WRAP_CONTENT height), so those params must be set first.
		customMenu.setWidth(m_controbarlayout.getLayoutParams().width);
		customMenu.setHeight(m_controbarlayout.getLayoutParams().height);
		customMenu.setContentView(m_controbarlayout);
		menuCreated = true;
	}

	@Override
	protected void createLayout() {
		// Any failure while building the views is passed to RM.verify and not rethrown, so
		// mainLayout may be left partly built.
		try
		{
		mainLayout = new LinearLayout(this);
		// The button uses handlerSettings, which onCreate assigns before the first createLayout
		// call; it opens screen 21, the same screen the popup button opens.
		btnSettings = RM.getImageButton(this, R.drawable.settings80x80, 120,65, handlerSettings);
        title = new SyvarioTitleBar(this, btnSettings, false, "App Selection");
        appItemsLayout = new AppItemsLayout(this);

        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(title);
        mainLayout.addView(appItemsLayout);
		}
		catch(Throwable e){
			RM.verify(this, "ActivityAppMain-createLayout: ", e);
		}
		
	}
}
