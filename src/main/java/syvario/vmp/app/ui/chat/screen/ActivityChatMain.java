/*
 * Hosts the chat main screen. On create it cancels alerts, resets the new-message count, shows
 * ChatMainUI and registers itself as a chat listener and as a close-screen listener. Buttons and
 * list taps put a UserSelectedList into the UI manager's picked-users slot, then open the user
 * picker (request 30 or 31) or another screen; onActivityResult reads that slot back. Conference
 * creation is asynchronous: createNewConfernce shows a progress dialog and sends the request, and
 * onConferenceCreated either opens the conference or undoes it if the user pressed Cancel. A popup
 * control bar stands in for the options menu and hides itself 1500 ms after it is shown.
 */
package syvario.vmp.app.ui.chat.screen;

import android.app.Activity;
import android.content.DialogInterface;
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

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.ChatUIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.eventlistener.ChatEventsListener;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.app.ui.userpicker.ActivityUserPicker;
import syvario.vmp.app.ui.userpicker.UserSelectItem;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.chat.items.ChatConferenceItem;
import syvario.vmp.core.chat.items.ChatConferenceUserParticipantItem;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.core.contacts.items.FavoriteItem;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IntVector;

public class ActivityChatMain extends BaseActivity implements ControlListener,ChatEventsListener,CloseScreenListener{

	// category types of the chat main screen
	public static final int CHAT_MAIN_CATEGORY_TYPE_FAVORITES = 1;
	
	public static final int CHAT_MAIN_CATEGORY_TYPE_CHATS = 2;
	private ChatMainUI m_ChatMainUI;
	private int m_screenType;	
	private CtrlBarLayout m_controbarlayout;	
	private PopupWindow customMenu;
	private boolean menuCreated = false;
	private ChatUIManager m_ChatUIManager;
	 
	
	/**
	 * Lock taken only by the delayed dismissal task below.
	 */
	private Object syncObj = new Object();
	private Handler _timeDelayHandler = new Handler();
	private ProgressDlg _dialog;

	private boolean isInit;	
	
	/**
	 * Posted 1500 ms after the popup menu is shown and hides it if it is still up; removing its
	 * own callbacks drops any duplicate post still queued.
	 */
	private Runnable _timeDelayHandlerTask = new Runnable(){
		@Override
		public void run() {	
         synchronized (syncObj) {
			   if (customMenu != null) {
			      if (customMenu.isShowing()) 
			         customMenu.dismiss();
			   }
			   _timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
         }
		}		
	};
	
	/**
	 * Set when the progress dialog's Cancel is pressed and read in onConferenceCreated, which then
	 * discards the conference that was created anyway.
	 */
	private boolean isCancelConference;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getCore().getAlarmRulesNotificator().cancelAlerts();
		m_ChatUIManager=getCore().getUIManager().getChatUIManager();
		m_ChatUIManager.initailNotificationInfo();
		getCore().getPreferencesManager().resetNewChatMessagesCount();
		// Makes the first onPostResume reset the layout instead of refreshing it.
		isInit = true;
		m_screenType = 18;
		m_ChatMainUI = new ChatMainUI(this, this);
		this.setContentView(m_ChatMainUI);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Both registrations are undone in closeScreen.
		m_ChatUIManager.addChatListener(this);
		getCore().getUIManager().addCloseScreenListener(this);
	}
	
	private void showProgressDlg()
	{
		_dialog = new ProgressDlg(this);
    // Not cancelable, so only the Cancel button or a conference callback closes it.
    _dialog.setCancelable(false);
    _dialog.setMessage(ConstantData.getStringByID(this, R.string.DIALOG_PROGRESS_Confirming_Participants));
    _dialog.setButton(getText(R.string.BUTTON_LABEL_CANCEL).toString(), new DialogInterface.OnClickListener(){
    	@Override
    	public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        // Cancel only sets the flag; the pending createConference request still completes, and
        // onConferenceCreated then closes or cleans the result.
        cancelConference();
    	}});
    _dialog.show();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res = true;
		switch (keyCode) {
			// Back is handled on release and returns true, so the superclass never sees the key;
			// preprocessForClose does the finishing.
			case KeyEvent.KEYCODE_BACK:
				preprocessForClose();
				break;
			default:
				res = super.onKeyUp(keyCode, event);
				break;
		}
		return res;
	}

	protected void onResume()
	{		
		super.onResume();									
		// Cleared again in closeScreen.
		m_ChatUIManager.setIsChatMainScreenStarted(true);
		
	}
	
	private synchronized void refreshUI(final boolean isReload)
	{		
		refreshNonUI(isReload);
	}
	
	private synchronized void refreshNonUI(final boolean isReload)
	{
		
			// Chat events may arrive off the main thread, so the view refresh is posted to the UI
			// thread.
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					m_ChatMainUI.refreshChatUI(isReload);	
				}				
			});						
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (resultCode == Activity.RESULT_OK) {
					// The picked users come from the UI manager's shared slot, not from the result
					// Intent; only the screen type is read from the extras.
					UserSelectedList pickedUsers=getCore().getUIManager().getPickedUsers();
					if(pickedUsers!=null)
					{
						// 30: favorites picker, 31: new chat picker
						if (requestCode == 30) {	
							if (pickedUsers != null) {
								if (saveSelectedFavorites(pickedUsers)) {
									// Refresh the favorites list after saving.
									m_ChatMainUI.refreshFavorites();								
								}
								// The slot is cleared after request 30 whether or not anything was
								// saved.
								getCore().getUIManager().setPickedUsers(null);
							}
						}else if(requestCode==31){
							int screenType;
							Bundle bundle = data.getExtras();
							// The picker must return screentype as a numeric string extra, because
							// Integer.parseInt throws on anything else.
							screenType = Integer.parseInt(bundle.getString("screentype"));
							switch(screenType){
								case 22:
									// If no conference request was sent, the slot is cleared; on
									// success the users stay in it for the conference screen.
									if(!createNewConfernce(pickedUsers)){
										isCancelConference=false;
										getCore().getUIManager().setPickedUsers(null);
									}
									break;
								case 23:
									LaunchScreen.launchScreen(ActivityChatMain.this, screenType);
									break;

								}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Returns false only when getAllFavorites gives null; an empty vector still saves, as a
	 * zero-length array.
	 */
	private boolean saveSelectedFavorites(UserSelectedList pickedUsers) {
		boolean isSaved = false;
		Vector<FavoriteItem> items = pickedUsers.getAllFavorites();
		if (items != null) {
			getCore().getContactsManager().setFavorites(items.toArray(new FavoriteItem[items.size()]));
			isSaved = true;
		}
		return isSaved;		
	}
	
	@Override
	public void OnControlAction(View v, ControlContentInterface cc)
	{
		// Handles two kinds of event: a control-bar button with no content, or a list item whose
		// view is not a button. Any other combination is ignored.
		if (v instanceof ControlButtonTypeInterface && cc == null) {		
			UserSelectedList pickedUsers;
			ControlButtonTypeInterface cbt = (ControlButtonTypeInterface)v;
			if(cc==null)
			{
			   // An open popup menu is closed and its timed dismissal cancelled before the button
			   // runs.
			   if (customMenu != null) 
			   {
				      _timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
				      customMenu.dismiss();
			   }
			   switch (cbt.getButtonType()) {
			   	// The current favorites go into the slot before the picker opens with request 30,
			   	// whose result onActivityResult then saves.
			   	case 46:
			   		pickedUsers = m_ChatMainUI.getFavoritesUsers();
			   		getCore().getUIManager().setPickedUsers(pickedUsers);
			   		
			   		m_screenType=28;
						Intent launcher=new Intent(this,ActivityUserPicker.class);
						launcher.putExtra("screentype", String.valueOf(m_screenType));
						startActivityForResult(launcher, 30);
						AppLog.i("ActivityNewAlert", "Started");
		   			break;
			   	// The slot is emptied before the new-chat picker opens with request 31.
			   	case 45:
			   		m_screenType=25;
						getCore().getUIManager().setPickedUsers(null);
						Intent intent=new Intent(this,ActivityUserPicker.class);
						intent.putExtra("screentype", String.valueOf(m_screenType));
						startActivityForResult(intent, 31);
						AppLog.i("ActivityUserPicker", "Started");
			   		break;
			   	case 78:
			   		LaunchScreen.launchScreen(this, 21);
			   		break;
			   	}
			}			
		}else if(!(v instanceof ControlButtonTypeInterface) && cc != null){
			switch(cc.getControlType()){
			case 1:
				// A tapped entry becomes a one-element list of either a user or a distribution
				// list; the other array stays null.
				UserSelectItem item=(UserSelectItem)cc.getObject();
		   		int[] userIDs=(int[]) null;
		   		int[] distlistIDs=(int[]) null;
		   		
		   		if(item.isDistList()){
		   			distlistIDs=new int[1];
		   			distlistIDs[0]=item.getID();
		   		}else{
		   			userIDs=new int[1];
		   			userIDs[0]=item.getID();
		   		}
		   		UserSelectedList userSelectedList=new UserSelectedList(getCore().getContactsManager(),userIDs,distlistIDs,false);
		   		switch(cc.getControlSubType()){
		   			case 22:
		   				// A single user gives count 1 and no distribution lists, so
		   				// createNewConfernce returns false and nothing is stored or launched.
		   				if(createNewConfernce(userSelectedList))
		   					getCore().getUIManager().setPickedUsers(userSelectedList);	
		   				break;
		   			case 23:
		   				getCore().getUIManager().setPickedUsers(userSelectedList);
		   				LaunchScreen.launchScreen(this, cc.getControlSubType());
		   		}
		   		break;	
			case 2:		
				switch(cc.getControlSubType()){
				case 26:
				case 27:					
					ChatMessageItem msgItem=(ChatMessageItem)cc.getObject();	
					UserSelectedList pickedUsers;
					//check if u2u chat.
					if(msgItem.isUser2User()){
						// For a user-to-user message, the other party is the sender when the
						// message is incoming and the recipient when it is outgoing.
						int	userID=msgItem.getFromUserID();
						if(!msgItem.isIncoming())
							userID=msgItem.getU2URecipientID();
									int[] u2uUserIDs={userID};
									pickedUsers=new UserSelectedList(getCore().getContactsManager(),u2uUserIDs,null,false);	
					}else{
						
					//check if the conference id is valid.if invalid, do nothing.
					int confID=msgItem.getConferenceID();
					ChatConferenceUserParticipantItem[] ParticipantItems=getCore().getChatManager().getConferenceUserParticipants(confID);
					// This break leaves only the inner switch, so nothing is launched for a
					// conference without known participants.
					if(ParticipantItems==null||ParticipantItems.length==0)
						break;
					
						getCore().getUIManager().getChatUIManager().setCurrentConferenceID(confID);
						pickedUsers=getChatConferenceUsers(ParticipantItems);
					}
					getCore().getUIManager().setPickedUsers(pickedUsers);
					LaunchScreen.launchScreen(this, cc.getControlSubType());
					break;
				}
				break;
			}
		}
	}
	
	/**
	 * Splits participants by type; for example, three participants with one distribution list give
	 * two user IDs and one list ID.
	 */
	private UserSelectedList getChatConferenceUsers(ChatConferenceUserParticipantItem[] ParticipantItems){
		int [] userIDs;
		int [] dislistIDs;
		IntVector userIDVects=new IntVector();
		IntVector dislistIDVects=new IntVector();
		for(int i=0;i<ParticipantItems.length;i++){
			if(ParticipantItems[i].isDistList()){
				dislistIDVects.addElement(ParticipantItems[i].getDistListID());
			}else{
				userIDVects.addElement(ParticipantItems[i].getUserID());
			}				
		}
		userIDs=userIDVects.toArray();
		dislistIDs=dislistIDVects.toArray();
		return new UserSelectedList(getCore().getContactsManager(),userIDs,dislistIDs,false);
	}
	
	/**
	 * Sets the current conference and opens screen 22, but only if the conference has
	 * participants.
	 */
	private void LaunchNewConference(int conferenceID){
		int confID=conferenceID;		
		ChatConferenceUserParticipantItem[] ParticipantItems=getCore().getChatManager().getConferenceUserParticipants(confID);
		if(ParticipantItems==null||ParticipantItems.length==0)
			return;
		
		getCore().getUIManager().getChatUIManager().setCurrentConferenceID(confID);
		LaunchScreen.launchScreen(this, 22);
	}

	private void cancelConference(){
		isCancelConference=true;
	}
	
	/**
	 * With more than one recipient, empty arrays become null and the request is sent if either
	 * array remains. With one recipient, a request goes out only for a distribution list. Example:
	 * count 2, users {5,7}, lists {} gives createConference({5,7}, null) and returns true.
	 */
	private boolean createNewConfernce(UserSelectedList userSelectedList){
		int[] userIDs=userSelectedList.getToUsers();
		int[] distlistIDs=userSelectedList.getToDistLists();		
		if(userSelectedList.getCount()>1){
			if(userIDs!=null&&userIDs.length==0)
				userIDs=null;
			if(distlistIDs!=null&&distlistIDs.length==0)
				distlistIDs=null;
			if(userIDs==null&&distlistIDs==null)
				return false;
			showProgressDlg();
			getCore().getChatManager().createConference(userIDs, distlistIDs);	
			// Reset after sending so that an earlier cancel does not affect this request; a Cancel
			// pressed while the dialog is up sets it again.
			isCancelConference=false;
			return true;
		}else{
			if(distlistIDs!=null&&distlistIDs.length>0){
				showProgressDlg();
				getCore().getChatManager().createConference(null, distlistIDs);
				isCancelConference=false;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A null message shows nothing.
	 */
	private synchronized void showErrDialog(final String errStr)
	{
		if (errStr != null) 
		{
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					DialogManager.alert(ActivityChatMain.this, errStr);
				}
			});				
		}
	}
	
	@Override
	public void onNewChatMessage(ICore core, int serverMessageID) {
		refreshNonUI(true);
		
	}

	@Override
	public void onChatMessageSent(ICore core, int clientMessageID) {
		refreshNonUI(true);

	}

	@Override
	public void onChatMessageSendError(ICore core, int clientMessageID,
			String message) {

	}

	@Override
	public void onChatU2UMessageReceived(ICore core, int serverMessageID) {

	}

	@Override
	public void onChatU2UMessageOpened(ICore core, int serverMessageID) {

	}

	@Override
	public void onConferenceCreated(ICore core, int conferenceId) {
		// The dialog is dismissed whether the request was cancelled or not.
		if(_dialog!=null)
			_dialog.dismiss();
		if(isCancelConference){
			
			//Close current conference created.
			isCancelConference=false;
			ChatConferenceItem cItem = getCore().getChatManager().getConference(conferenceId);
			if (cItem != null) {
				// A conference started by this device's user is closed; otherwise only its history
				// is cleaned.
				if (cItem.getInitiatorUserID() == getCore().getPreferencesManager().getDeviceUserID())      
					getCore().getChatManager().closeConference(cItem.getID());
				else
					getCore().getChatManager().cleanConferenceHistory(cItem.getID());
			}
		}else{
			refreshNonUI(true);
			LaunchNewConference(conferenceId);
		}

	}

	@Override
	public void onConferenceCreateError(ICore core, String message) {
		if(_dialog!=null)
			_dialog.dismiss();
		if(message!=null)
			showErrDialog(message);
	}

	@Override
	public void onConferenceClosed(ICore core, int conferenceId) {

	}

	@Override
	public void onConferenceCloseError(ICore core, int conferenceId,
			String message) {

	}

	@Override
	public void onConferenceInfoReceived(ICore core, int conferenceId) {
		refreshNonUI(true);

	}

	@Override
	public void onConferenceInfoReceiveError(ICore core, int conferenceId,
			String message) {

	}

	@Override
	public void onChatImageLoaded(ICore core, int serverMessageID, String fileName) {

	}

	@Override
	public void onChatImageLoadError(ICore core, int serverMessageID, String message) {

	}
	
	private void changeAppIcon()
	{
		//get icon
		Intent myLauncherIntent = new Intent();
		// Builds a launcher shortcut named VMP that targets ActivityAppMain and broadcasts the
		// install-shortcut action for it.
		myLauncherIntent.setClassName("syvario.vmp.app.ui.main", "ActivityAppMain");
		myLauncherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// create the INSTALL_SHORTCUT intent
		Intent shortcutIntent = new Intent();
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myLauncherIntent);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,"VMP");
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.pager_icon));
		shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		// broadcast
		getApplicationContext().sendBroadcast(shortcutIntent);
	}	
	
	@Override
	public boolean isChatScreenActive() {	
		// This screen always reports that no chat screen is active.
		return false;
	}

	@Override
	public void closeScreen(boolean bCloseApp) 
	{
		finish();
		getCore().getPreferencesManager().resetNewChatMessagesCount();
		m_ChatUIManager.setIsChatMainScreenStarted(false);
		m_ChatUIManager.removeChatListener(this);
		// While the UI manager is closing, this listener is left registered.
		if (!this.getCore().getUIManager().isClosing())
			getCore().getUIManager().removeCloseScreenListener(this);
	}

	@Override
	public void preprocessForClose() {
		// In multi-app mode, if the main screen is not running, screen 0 is launched before this
		// one closes.
		if (getCore().getUIManager().isMultiApps() && !getCore().getUIManager().isMainScreenStarted())
			LaunchScreen.launchScreen(this, 0);
		
		closeScreen(false);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (m_ChatMainUI == null) {
		   return super.onPrepareOptionsMenu(menu);
		}

		// Each menu key press toggles the popup, and a newly shown popup is set to hide after 1500
		// ms.
		if (menuCreated) {
		   if (customMenu.isShowing()) {
		      customMenu.dismiss();
		   } else {
		      customMenu.showAtLocation(getWindow().getDecorView(),
		            Gravity.BOTTOM, 0, 0);
		      _timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
		      _timeDelayHandler.postDelayed(_timeDelayHandlerTask, 1500);
		   }
		}
		menuCreated = true;

		return super.onPrepareOptionsMenu(menu);
	}
	
	private void initOptionsMenu() {
		customMenu = new PopupWindow(this);

		// control bar with the help button only
		int[] controlBTs = { 78 };
		m_controbarlayout = (CtrlBarLayout) ControlBarFactory
				.buildControlBar(this, this, controlBTs,
						true, 3);
		m_controbarlayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The popup takes its size from the layout params, that is, the FILL_PARENT width and
		// WRAP_CONTENT height constants.
		customMenu.setWidth(m_controbarlayout.getLayoutParams().width);
		customMenu.setHeight(m_controbarlayout.getLayoutParams().height);
		customMenu.setContentView(m_controbarlayout);
		menuCreated = true;
	}
	
	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		
		// The popup menu is built once, on the first resume.
		if (m_controbarlayout == null)
			initOptionsMenu();

		// The first resume after create resets the layout; every later resume reloads the chat
		// list.
		if (isInit) {
			runOnUiThread(new Runnable() {
				public void run() {
					m_ChatMainUI.resetMainLayout();
					isInit = false;
				}
			});
		} else {
			refreshUI(true);
		}
	}

}
