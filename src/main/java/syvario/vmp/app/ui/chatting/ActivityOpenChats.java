/*
 * Shows the chat list screen: a title bar, a two-button footer that switches between open chats
 * and favorites, and a list whose item clicks lead to chat screens. onCreate registers the
 * activity as a chat event listener and a close-screen listener with the core UI manager, and
 * closeScreen or onDestroy removes it again. Users for the next screen are passed through the UI
 * manager's setPickedUsers before LaunchScreen starts that screen. Creating a conference is
 * asynchronous: a progress dialog with a Cancel button stays up until onConferenceCreated opens
 * the conference, or closes or clears it if Cancel was pressed. Core chat events trigger list
 * refreshes, which are posted to the UI thread.
 */
package syvario.vmp.app.ui.chatting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import syvario.vmp.R;
import syvario.vmp.app.ui.ChatUIManager;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.FooterButtonList;
import syvario.vmp.app.ui.common.SyvarioFooter;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.eventlistener.ChatEventsListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.userpicker.UserSelectItem;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.ICore;
import syvario.vmp.core.chat.items.ChatConferenceItem;
import syvario.vmp.core.chat.items.ChatConferenceUserParticipantItem;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IntVector;

public class ActivityOpenChats extends SyvarioActivity implements ChatEventsListener, CloseScreenListener {

	/**
	 * The one progress dialog in use. Both show methods dismiss and replace it rather than
	 * stacking a second one. It is closed in onPause and in the conference callbacks.
	 */
	private ProgressDlg _dialog;
	private boolean isInit;
	/**
	 * Selects the list being shown. It starts false, which matches the compose icon and footer
	 * index 0. It decides what the title-bar edit button does and what every refresh shows.
	 */
	private boolean isOnFavorities;
	
	private ChatUIManager m_ChatUIManager;
	
	private RelativeLayout mainLayout;
	private SyvarioTitleBar titleBar;
	private SyvarioImageButton btnBack; 
	private SyvarioImageButton btnChatEdit;
	private SyvarioFooter footer;
	/**
	 * Set by the progress dialog's Cancel button and read by onConferenceCreated. The create
	 * request is already sent when Cancel is pressed, so the conference is undone only after it
	 * arrives.
	 */
	private boolean isCancelConference;
	
	private OpenChatsLayout openChatsLayout;

	private IAction handlerBackBtn;
	private IAction handlerChatFavoritiesItem;
	private IAction handlerChatsBtn;
	private IAction handlerFavoritiesBtn;
	private IAction handlerStartChatEditFavoritesBtn;

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before createLayout, because the layout, buttons and footer take the handler
		// fields when they are built. With the order reversed they would get null actions.
		createHandlers();

		m_ChatUIManager = getCore().getUIManager().getChatUIManager();
		m_ChatUIManager.initailNotificationInfo();
		m_ChatUIManager.addChatListener(this);
		
		// Lets the UI manager shut this screen through closeScreen.
		getCore().getUIManager().addCloseScreenListener(this);
		
		createLayout();
		
		// The "screentype" extra must be present and numeric; otherwise parseInt or getExtras
		// throws and creation fails. On first creation only, any value other than 20 forwards
		// straight on to that screen after this list screen is built.
		int screenType = Integer.parseInt(getIntent().getExtras().getString("screentype"));
		// The null check stops the forward from happening again when the activity is recreated
		// with saved state.
		if(screenType != 20 && savedInstanceState == null)
			runOnUiThread(new Runnable(){
				public void run() {
					LaunchScreen.launchScreen(ActivityOpenChats.this, screenType);
				}
			});
		
		
	}

	public void onBackPressed() {
		preprocessForClose();
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Repeats the teardown in closeScreen, so the chat listener is also dropped when the
		// system destroys the activity without closeScreen being called.
		m_ChatUIManager.setIsChatMainScreenStarted(false);
        m_ChatUIManager.removeChatListener(this);
		if (!getCore().getUIManager().isClosing())
			getCore().getUIManager().removeCloseScreenListener(this);
		super.onDestroy();
	}



	@Override
	protected void onResume() {
	  super.onResume();
	  // Pairs with the false written in onDestroy and closeScreen. The started flag is true only
	  // while this screen is resumed and not yet torn down.
	  m_ChatUIManager.setIsChatMainScreenStarted(true);
	  getCore().getUIManager().getChatUIManager().setChatingFlag(false);
	}
	
	@Override
	protected void onPause() {
	  super.onPause();
	  // Closing the dialog here keeps it from outliving the window once a chat screen started from
	  // this list covers it.
	  closeProgressDlg();
	}

   /**
    * The isReset flag has no effect on the refresh. Both methods end in the same list rebuild,
    * driven only by isOnFavorities.
    */
   private  synchronized void refreshUI(boolean isReset){
        refreshNonUI(isReset);
    }

    private synchronized void refreshNonUI(final boolean isReset){
       // Core callbacks call this, and they may arrive off the main thread, so the rebuild is
       // posted to the UI thread.
       runOnUiThread(new Runnable(){
            public void run(){
                 openChatsLayout.refreshListByChatsFavorities(isOnFavorities );
            }
        });
    }

    /**
      * Create handlers for all UI elements
      */
    private void createHandlers(){
        // Footer "Chats" button: shows the chat list and turns the title-bar button back into
        // compose.
        handlerChatsBtn = new IAction(){
                public void doAction(Object data) {
                    isOnFavorities = false;
					btnChatEdit.setNewImageResource(ActivityOpenChats.this, R.drawable.compose_alert);
                    openChatsLayout.refreshListByChatsFavorities(isOnFavorities );
                }
            };

            handlerFavoritiesBtn = new IAction(){
                public void doAction(Object data) {
                    isOnFavorities = true;
					btnChatEdit.setNewImageResource(ActivityOpenChats.this, R.drawable.edit_128);
                    openChatsLayout.refreshListByChatsFavorities(isOnFavorities );
                }
            };

             handlerBackBtn = new IAction(){
                public void doAction(Object data) {
                    onBackBtnClicked();
                }
            };
			
			// The title-bar button has two roles chosen at click time. In favorites it opens
			// favorites management; otherwise it starts the user picker for a new chat.
			handlerStartChatEditFavoritesBtn = new IAction(){
                public void doAction(Object data) {
					if(isOnFavorities)
						onEditFavoritesBtnClicked();
					else
						onStartChatBtnClicked();
                }
            };


           // The list passes its clicked item as data, and the handler dispatches on its runtime
           // type. Any other type is ignored.
           handlerChatFavoritiesItem = new IAction(){
                public void doAction(Object data) {
					if(data instanceof OpenChatsLayout.ChatItem)
						onChatItemClicked((OpenChatsLayout.ChatItem)data);
					else if(data instanceof OpenChatsLayout.FavoritiesUIItem)
						onFavoritiesItemClicked((OpenChatsLayout.FavoritiesUIItem)data);
                    
                }
            };
			
    }

	private void onBackBtnClicked() {
		preprocessForClose();
	}
      
    /**
      * Chat item was clicked
      */
    private void onChatItemClicked(OpenChatsLayout.ChatItem item){
		// Only chat types 26 and 27 open a screen; every other type does nothing.
		int type = item.getChatType();
		switch(type){
			case 26:
			case 27:
				ChatMessageItem msgItem = item.getMsgItem();
				UserSelectedList list;
				// In a user-to-user chat, the other party is the sender of an incoming message and
				// the recipient of an outgoing one. For example, an outgoing message to user 42
				// selects 42.
				if(msgItem.isUser2User()){
					int userID = msgItem.getFromUserID();
					if(!msgItem.isIncoming())
						userID = msgItem.getU2URecipientID();
					int[] userIDs = new int[] { userID };
					list = new UserSelectedList(getCore().getContactsManager(), userIDs, null, false);
				}
				else{
					// If the core has no participants for the conference, the method returns
					// without picking users, showing progress or launching anything.
					int confID = msgItem.getConferenceID();
					ChatConferenceUserParticipantItem[] ParticipantItems = getCore().getChatManager().getConferenceUserParticipants(confID);
					if(ParticipantItems != null && ParticipantItems.length != 0 ){
						getCore().getUIManager().getChatUIManager().setCurrentConferenceID(confID);
						list = getChatConferenceUsers(ParticipantItems);
					}
					else
						return;
				}
				// Picked users are set before the launch so the chat screen can read them from the
				// UI manager.
				getCore().getUIManager().setPickedUsers(list);
				showSampleProgressDlg();
				LaunchScreen.launchScreen(this, type);
				break;
			default:
				break;
		}
    }

	 public void closeProgressDlg() {
        if (_dialog != null) {
            _dialog.dismiss();
        }
     }

	 /**
	  * Splits participants into user IDs and dist list IDs, keeping their order. For example,
	  * participants [user 5, list 9, user 7] give users {5, 7} and lists {9}.
	  */
	 private UserSelectedList getChatConferenceUsers(ChatConferenceUserParticipantItem[] ParticipantItems){
        IntVector userIDVects = new IntVector();
        IntVector dislistIDVects = new IntVector();
        for(int i = 0; i < ParticipantItems.length; i++){
            if(ParticipantItems[i].isDistList())
                dislistIDVects.addElement(ParticipantItems[i].getDistListID());
            else
                userIDVects.addElement(ParticipantItems[i].getUserID());
        }
        int[] userIDs = userIDVects.toArray();
        int[] dislistIDs =dislistIDVects.toArray();
        UserSelectedList selectedList =new UserSelectedList(getCore().getContactsManager(), userIDs, dislistIDs, false);

        return selectedList;
    }
      
    /**
      * Chat Favorities item was clicked
      */
    private void onFavoritiesItemClicked(OpenChatsLayout.FavoritiesUIItem item){
		// A favorite becomes a one-entry selection: one array holds its ID and the other stays
		// null.
		UserSelectItem usitem = item.getUserSelectItem();
		int[] userIDs = null;
		int[] dislistIDs = null;
		if(usitem.isDistList())
			dislistIDs = new int[]{ usitem.getID() };
		else
			userIDs = new int[]{ usitem.getID() };
		
		UserSelectedList userSelectedList = new UserSelectedList(getCore().getContactsManager(), userIDs, dislistIDs, false);
		
		int type = item.getChatType();
		switch(type){
			// Type 22 does not launch a screen here. Users are picked only if a create request
			// went out, and the screen opens later from onConferenceCreated.
			case 22:
				if(createNewConfernce(userSelectedList))
					getCore().getUIManager().setPickedUsers(userSelectedList);
				break;
			// Type 23 opens its screen at once with the single favorite.
			case 23:
				getCore().getUIManager().setPickedUsers(userSelectedList);
				LaunchScreen.launchScreen(this, type);
				break;
			default:
				break;
		}
    }

      /**
       * Opens screen 22 for the new conference only once the core reports participants for it.
       * Otherwise nothing is launched.
       */
      private void LaunchNewConference(int conferenceID){
        int confID = conferenceID;
            ChatConferenceUserParticipantItem[] ParticipantItems = getCore().getChatManager().getConferenceUserParticipants(confID);
            if(ParticipantItems != null && ParticipantItems.length != 0 ){
                getCore().getUIManager().getChatUIManager().setCurrentConferenceID(confID);
                LaunchScreen.launchScreen(this, 22);
            }
       }

       /**
        * Returns true only after a create request is sent and the progress dialog is up. The
        * outcome then arrives in onConferenceCreated or onConferenceCreateError.
        */
       private boolean createNewConfernce(UserSelectedList userSelectedList){
            int[] users = userSelectedList.getToUsers();
            int[] dislist = userSelectedList.getToDistLists();

                // With more than one recipient, empty arrays become null and a request goes out if
                // either kind remains. With one recipient or none, only dist lists trigger a
                // request, so a single plain user returns false.
                if (userSelectedList.getCount() > 1) {
                    if(users != null && users.length == 0){
                        users = null;
                    }
                    if(dislist != null && dislist.length == 0){
                        dislist = null;
                    }
                    if(users != null || dislist != null){
                        showProgressDlg();
                        getCore().getChatManager().createConference(users, dislist);
                        // Cleared for each new request so an earlier Cancel does not discard this
                        // conference.
                        isCancelConference = false;
                        return true;
                    }
                }
                else{
                    if(dislist != null && dislist.length > 0){
                        showProgressDlg();
                        getCore().getChatManager().createConference(null, dislist);
                        isCancelConference = false;
                        return true;
                    }

                }
           return false;
       }

       /**
        * A plain spinner with no message or Cancel button, used while a chat screen opens. It does
        * nothing if a dialog is already showing.
        */
       public void showSampleProgressDlg() {
         if (_dialog == null || !_dialog.isShowing()) {
             closeProgressDlg();
             _dialog = new ProgressDlg(this);
             runOnUiThread(new Runnable(){
                  public void run(){
                      _dialog.show();
                  }
               });
         }
      }

      private void showProgressDlg() {
         if (_dialog == null || !_dialog.isShowing()) {
             closeProgressDlg();
             _dialog = new ProgressDlg(this);
             // Back cannot dismiss this dialog. The Cancel button below only marks the request as
             // cancelled; it does not stop the core call.
             _dialog.setCancelable(false);
             _dialog.setMessage(ConstantData.getStringByID(this, R.string.DIALOG_PROGRESS_Confirming_Participants));
        _dialog.setButton(
                          getText(R.string.BUTTON_LABEL_CANCEL).
                              toString(),
                          new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int
                                        whichButton) {
                    /* User clicked Cancel */
                    dialog.dismiss();
                    cancelConference();
                }
            });
              runOnUiThread(new Runnable(){
                  public void run(){ _dialog.show(); }
               });
         }
      }

      private void cancelConference(){
          isCancelConference = true;
      }
	  
	  private void onStartChatBtnClicked(){
		// The screen type goes in as a string because the picker reads "screentype" with the same
		// string parsing that onCreate uses.
		m_screenType = 25;
		
		// Clears any old selection, so onActivityResult sees only what the picker stored.
		getCore().getUIManager().setPickedUsers(null);		
		Intent launcher = new Intent(this, ActivitySelectChatUsers.class);	
		launcher.putExtra("screentype",String.valueOf(m_screenType));
		
		// Request code 31 is the one onActivityResult handles.
		startActivityForResult(launcher, 31);
		AppLog.i("ActivityUserPicker", "Started");
	}

    private void onEditFavoritesBtnClicked(){
		// Started without a result. The onPostResume refresh picks up any change when this screen
		// returns.
		Intent intent = new Intent(this, ActivityChatManageFavorites.class);
		startActivity(intent);
	} 

    /* (non-Javadoc)
	 * @see syvario.vmp.app.ui.alert.SyvarioActivity#createLayout()
	 */
	protected void createLayout() {
		
		mainLayout = new RelativeLayout(this);
		mainLayout.setBackgroundColor(Color.BLACK);
		
		openChatsLayout = new OpenChatsLayout(this, handlerChatFavoritiesItem);

        btnBack = RM.getDefaultImageButton(this, R.drawable.app_main_screen_btn, handlerBackBtn);
        btnChatEdit = RM.getDefaultImageButton(this, R.drawable.compose_alert, handlerStartChatEditFavoritesBtn);
        
        titleBar = new SyvarioTitleBar(this, btnBack, "Chats", btnChatEdit);

		FooterButtonList btns = new FooterButtonList();
        btns.addButton(ConstantData.getStringByID(this, R.string.TITLE_CHAT_MAIN_Chats), handlerChatsBtn);
        btns.addButton(ConstantData.getStringByID(this, R.string.TITLE_CHAT_MAIN_Favorites), handlerFavoritiesBtn);

		// Keeps the footer's selected button if createLayout runs while a footer already exists.
		// On first build the index is 0, the Chats button.
		int index = 0;
        if(footer != null)
            index = footer.getSelectedButtonIndex();
	    footer = new SyvarioFooter(this, btns);
        footer.setSelectedButton(index);
		
		mainLayout.addView(titleBar);
		mainLayout.addView(footer);
		
		// The list fills the space between the title bar and the footer. The rules use their view
		// IDs, so both must be added before the list is laid out.
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.BELOW, titleBar.getId());
		rParams.addRule(RelativeLayout.ABOVE, footer.getId());
		
		openChatsLayout.setLayoutParams(rParams);
		
		mainLayout.addView(openChatsLayout);

		setContentView(mainLayout);		
	}
	 @Override
     protected void onPostResume() {
         super.onPostResume();
         // Rebuilds the list each time the screen comes back to the front, so changes made on
         // other screens show up.
         openChatsLayout.refreshListByChatsFavorities(isOnFavorities );
     }

    private synchronized void showErrDialog(final String errStr){
    if(errStr != null)
            runOnUiThread(new Runnable(){
                public void run(){
					DialogManager.alert(ActivityOpenChats.this, errStr);

               }
            });
    }

    /* (non-Javadoc)
    * @see syvario.vmp.app.ui.eventlistener.ChatEventsListener#onNewChatMessage(syvario.vmp.core.ICore, int)
    */
    public void onNewChatMessage(ICore core, int id) {
        refreshNonUI(true);
    }

    /* (non-Javadoc)
    * @see syvario.vmp.app.ui.eventlistener.ChatEventsListener#onChatMessageSent(syvario.vmp.core.ICore, int)
    */
    public void onChatMessageSent(ICore core, int id) {
        refreshNonUI(true);
    }

    /* (non-Javadoc)
     * @see syvario.vmp.app.ui.eventlistener.ChatEventsListener#onChatMessageSendError(syvario.vmp.core.ICore, int, java.lang.String)
     */
    public void onChatMessageSendError(ICore core, int id, String message) {
    }

    /* (non-Javadoc)
    * @see syvario.vmp.app.ui.eventlistener.ChatEventsListener#onConferenceCreated(syvario.vmp.core.ICore, int)
    */
    public void onConferenceCreated(ICore core, int conferenceID) {
        // The progress dialog is dismissed in both branches: the cancelled one and the normal one.
        closeProgressDlg();
        if(isCancelConference){
            isCancelConference = false;
            // After a cancel, a conference this device's user initiated is closed; otherwise only
            // its local history is cleared. Nothing happens if the core has no such conference.
            ChatConferenceItem cItem = getCore().getChatManager().getConference(conferenceID);
             if(cItem != null){
                 if(cItem.getInitiatorUserID() == getCore().getPreferencesManager().getDeviceUserID())
                      getCore().getChatManager().closeConference(cItem.getID());
                 else
                      getCore().getChatManager().cleanConferenceHistory(cItem.getID());
             }
        }
        else{
            refreshNonUI(true);
            // Not cancelled: the list is refreshed and the new conference is opened.
            LaunchNewConference(conferenceID);
        }
    }

    /* (non-Javadoc)
    * @see syvario.vmp.app.ui.eventlistener.ChatEventsListener#onConferenceCreateError(syvario.vmp.core.ICore, java.lang.String)
    */
    public void onConferenceCreateError(ICore core, String message) {
        closeProgressDlg();
        if(message != null)
            showErrDialog(message);

    }

    /* (non-Javadoc)
    * @see syvario.vmp.app.ui.eventlistener.ChatEventsListener#onConferenceClosed(syvario.vmp.core.ICore, int)
    */
    public void onConferenceClosed(ICore core, int conferenceID) {
         // A closed conference triggers the layout's own refreshListUI rather than the
         // chats-or-favorites rebuild.
         runOnUiThread(new Runnable() {
             public void run() {
                 openChatsLayout.refreshListUI(true);
              }
        });
    }

    /* (non-Javadoc)
    * @see syvario.vmp.app.ui.eventlistener.ChatEventsListener#onConferenceCloseError(syvario.vmp.core.ICore, int, java.lang.String)
    */
    public void onConferenceCloseError(ICore core, int conferenceID, String message) {
    }

    /* (non-Javadoc)
    * @see syvario.vmp.app.ui.eventlistener.ChatEventsListener#onConferenceInfoReceived(syvario.vmp.core.ICore, int)
    */
    public void onConferenceInfoReceived(ICore core, int conferenceID) {
        refreshNonUI(true);
    }

    /* (non-Javadoc)
    * @see syvario.vmp.app.ui.eventlistener.ChatEventsListener#onConferenceInfoReceiveError(syvario.vmp.core.ICore, int, java.lang.String)
    */
    public void onConferenceInfoReceiveError(ICore core, int conferenceID, String message) {
    }

    /* (non-Javadoc)
     * @see syvario.vmp.app.ui.eventlistener.ChatEventsListener#onChatImageLoaded(syvario.vmp.core.ICore, int, java.lang.String)
     */
    public void onChatImageLoaded(ICore core, int serverMessageID, String fileName) {
    }

    /* (non-Javadoc)
     * @see syvario.vmp.app.ui.eventlistener.ChatEventsListener#onChatImageLoadError(syvario.vmp.core.ICore, int, java.lang.String)
     */
    public void onChatImageLoadError(ICore core, int serverMessageID, String message) {
    }

	/* (non-Javadoc)
	 * @see syvario.vmp.app.ui.eventlistener.ChatEventsListener#onChatU2UMessageReceived(syvario.vmp.core.ICore, int)
	 */
	public void onChatU2UMessageReceived(ICore core, int id) {
	}

	/* (non-Javadoc)
	 * @see syvario.vmp.app.ui.eventlistener.ChatEventsListener#onChatU2UMessageOpened(syvario.vmp.core.ICore, int)
	 */
	public void onChatU2UMessageOpened(ICore core, int id) {
	}
	
	private void changeAppIcon(){
       Intent myLauncherIntent = new Intent();
       myLauncherIntent.setClassName("syvario.vmp.app.ui.main", "ActivityAppMain");
       myLauncherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       Intent intent2 = new Intent();
       intent2.putExtra("android.intent.extra.shortcut.INTENT", myLauncherIntent);
       intent2.putExtra("android.intent.extra.shortcut.NAME", "VMP");
       Parcelable iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.pager_icon);
       intent2.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconResource);
       intent2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
       getApplicationContext().sendBroadcast(intent2);
	}
	
	/**
* @see syvario.vmp.app.ui.component.CloseScreenListener#isChatScreenActive()
*/
	public boolean isChatScreenActive() {
		return false;
	}
	
	/**
* @see syvario.vmp.app.ui.component.CloseScreenListener#closeScreen(boolean)
*/
	public void closeScreen(final boolean isAlertNotification) {
		// Reached from the UI manager and, through preprocessForClose, from the back button and
		// back key. It resets the unread count, unregisters and finishes.
		getCore().getPreferencesManager().resetNewChatMessagesCount();
	    m_ChatUIManager.setIsChatMainScreenStarted(false);
        m_ChatUIManager.removeChatListener(this);
		if (!getCore().getUIManager().isClosing())
			getCore().getUIManager().removeCloseScreenListener(this);
		finish();
	}

	public void preprocessForClose() {
		closeScreen(false);
	}
	
	private int m_screenType;
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		runOnUiThread(new Runnable() {
			public void run() {
				// The picker must return RESULT_OK and must have stored picked users; otherwise
				// the result is ignored.
				if (resultCode == RESULT_OK) {
					UserSelectedList pickedUsers;
					
					pickedUsers = getCore().getUIManager().getPickedUsers();
					
					if (pickedUsers != null) { 
						switch (requestCode) {
							case 31: {
								// The picker reports the chosen screen type in its result extras.
								// Type 22 goes through conference creation and type 23 opens
								// directly.
								int screenType = Integer.parseInt(data.getExtras().getString("screentype"));
								switch (screenType) {
									case 22:
										// If no create request was sent, the selection and the
										// cancel flag are cleared so nothing stale is carried into
										// the next attempt.
										if(!createNewConfernce(pickedUsers)){
											isCancelConference = false;
											getCore().getUIManager().setPickedUsers(null);
										}
										break;
									case 23 :
										LaunchScreen.launchScreen(ActivityOpenChats.this, screenType);
										break;
									default:
										break;
								}
								break;
							}
						}
					}
				}
			}
		});
	}
}
