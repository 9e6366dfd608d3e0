/*
 * Shows one contact or distribution list and turns taps on its controls into calls, emails,
 * notifications, alerts or chats. onCreate takes the item from the UI manager's temp object,
 * builds a ContactViewUI around it, and registers the activity for chat and contacts events;
 * preprocessForClose finishes the screen and undoes those registrations. A chat with a single
 * contact opens the conversation screen at once. A chat with a distribution list first asks the
 * chat manager for a conference and opens the conversation only when onConferenceCreated arrives,
 * unless the progress dialog's Cancel set isCancelConference in the meantime. Contact-event
 * callbacks either reload the shown item through refresh or close the screen when the relevant
 * list changes.
 */
package syvario.vmp.app.ui.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.ChatUIManager;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.chat.screen.conversation.ActivityConversation;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioSearchBar;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.eventlistener.ChatEventsListener;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.app.ui.paging.screen.compose.ActivityNewAlert;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.chat.items.ChatConferenceItem;
import syvario.vmp.core.chat.items.ChatConferenceUserParticipantItem;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;
import syvario.vmp.utils.AppLog;

public class ActivityContactView extends BaseActivity implements ControlListener, ChatEventsListener, 
                                                                 CloseScreenListener, ContactsEventsListener 
{
	private LinearLayout				contactsLayout;
	private ScrollView					viewContacts;
	private LinearLayout				mainLayout;
	private SyvarioImageButton			btnAppMenu;
	private SyvarioTitleBar				title;
	private SyvarioSearchBar	searchBox;
	private IAction						handlerSearch;
	private IAction						handlerAppMenu;
	private IAction						handlerContactItem;
	/**
	 * Holds either a DistListItem or a ContactItem, as recorded in isDistlist; refresh replaces it
	 * with a fresh copy looked up by ID from the contacts manager.
	 */
	private Object						m_ContactItemObj;
    /**
     * Still null if onCreate closes early for a missing item, which is why preprocessForClose
     * checks it before removing the chat listener.
     */
    private ChatUIManager               m_ChatUIManager;
    /**
     * Root content view; refresh reaches into its detail, member-list, portrait and button
     * sub-views and re-initialises each one that exists.
     */
    private ContactViewUI               m_ContactViewUI;

	private ContactsManager 			m_cMger;

	/**
	 * Set true in onCreate and cleared on the first onResume.
	 */
	private boolean						isInit;
	/**
	 * Control types are matched against ControlContentInterface.getControlType() in
	 * OnControlAction.
	 */
	public static final int 			CTRL_TYPE_ALERT = 1;
	public static final int				CTRL_TYPE_CHAT = 2;	
	public static final int				CTRL_TYPE_NOTIFY = 3;	
	public static final int				CTRL_TYPE_EMAIL = 4;	
	public static final int				CTRL_TYPE_PHONE = 5;	
    public static final int             CTRL_TYPE_NEW_CONTACT_FRON_DL_USER_LIST = 10;

    /**
     * One slot is shared by the plain progress dialog and the conference progress dialog, so each
     * completion or error callback dismisses whichever dialog it currently holds.
     */
    private ProgressDlg             _dialog;

    public void showProgressDlg()
    {
        // Dismisses any dialog already in the slot before replacing it, so the earlier dialog is
        // not left on screen without a reference.
        closeProgressDlg();
        _dialog = new ProgressDlg(this);
        runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                      _dialog.show();
                }
            });
    }
    
    public void closeProgressDlg()
    {
        // Dismisses the dialog but keeps the reference, so later callbacks may call dismiss on the
        // same dialog again.
        if(_dialog != null)
            _dialog.dismiss();
    }

	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		isInit = true;
		m_cMger = getCore().getContactsManager();	// get contacts manager

        // The screen type arrives as a string extra and is parsed here; a missing extras bundle
        // throws a NullPointerException, and a missing or non-numeric value throws a
        // NumberFormatException.
        String screenType = getIntent().getExtras().getString("screentype");
        m_screenType = Integer.parseInt(screenType);

		// The item to show is passed through the UI manager's temp object rather than the intent;
		// with no item the screen closes and returns before any view or listener is set up.
		m_ContactItemObj = getCore().getUIManager().getTempObject();
		if(m_ContactItemObj == null)
		{
			preprocessForClose();
			return;
		}

		// Any object that is not a DistListItem is cast to ContactItem here and in the send
		// methods.
		isDistlist = m_ContactItemObj instanceof DistListItem;
		if(!isDistlist)
		{
			// only the device user may upload a personal image
			ContactItem	anItem = (ContactItem)m_ContactItemObj;
			boolean isAllow = getCore().getPreferencesManager().getContactsAllowPersonalImageUpload();
			// Upload is allowed only when the preference is on and the contact's user ID equals
			// the device user ID; the non-short-circuit & gives the same result as && for
			// booleans.
			isAllowUploadImage = isAllow & (anItem.getUserID() == getCore().getPreferencesManager().getDeviceUserID());
		}

		m_ContactViewUI = new ContactViewUI(this,this,m_ContactItemObj);
        setContentView(m_ContactViewUI);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        m_ChatUIManager = getCore().getUIManager().getChatUIManager();
		m_ChatUIManager.initailNotificationInfo();
        // These chat and contacts-event registrations are removed again in preprocessForClose.
        m_ChatUIManager.addChatListener(this);
        
		getCore().getUIManager().getPagingUIManager().addContactsEventsListener(this);

		// Cleared once the item has been read, so a later read of the temp object does not return
		// this contact.
		getCore().getUIManager().setTempObject(null);
	}
	
    /**
     * Back is consumed here (returns true), so the listeners are removed before the screen
     * finishes; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean ret = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                preprocessForClose();
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }

    protected void onResume()
    {
        super.onResume();
        
        // Re-adds the contacts listener, because OnControlAction removes it before launching
        // screen type 36.
        getCore().getUIManager().getPagingUIManager().addContactsEventsListener(this);
        isInit = false;

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Forces the content view to re-measure and redraw whenever the screen resumes.
                m_ContactViewUI.requestLayout();
                m_ContactViewUI.invalidate();
            }
        });
    }

    /**
     * The flag is ignored; closing always just finishes the activity.
     */
    public void closeScreen(boolean isAlertNotification) {
        finish();
    }

    public void preprocessForClose() {
        // finish() does not stop this method, so the chat count reset and the listener removals
        // below still run. The close-screen listener is removed only while the UI manager is not
        // itself closing.
        closeScreen(false);
        getCore().getPreferencesManager().resetNewChatMessagesCount();
		if(m_ChatUIManager != null)
            m_ChatUIManager.removeChatListener(this);
        getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(this);
		if(!getCore().getUIManager().isClosing())
		    getCore().getUIManager().removeCloseScreenListener(this);
	}

	/**
	 * Views that carry a button type but no content take the first branch, where button type 71
	 * closes the screen. A plain ControlButton that carries content is ignored. Other views with
	 * content are dispatched by control type to the send methods.
	 */
	@Override
	public void OnControlAction(View v,ControlContentInterface cc) 
	{
        if((v instanceof ControlButtonTypeInterface) && (cc == null)) {
            ControlButtonTypeInterface cbt = (ControlButtonTypeInterface)v;
            if(cc == null) {
                switch (cbt.getButtonType()) {
                    case 71:
                        preprocessForClose();
                        break;
                    default:
                        break;
                }
            }
        } else {
            if(v instanceof ControlButton)
                return;
            if(cc != null) {
                switch(cc.getControlType()) {
                    case CTRL_TYPE_PHONE:
                        sendPhone(cc.getObject());
                        break;

                    case CTRL_TYPE_NOTIFY:
                        sendNotify();
                        break;

                    case CTRL_TYPE_ALERT:
                        sendAlert();
                        break;

                    case CTRL_TYPE_EMAIL:
                        sendEmail(cc.getObject());
                        break;

                    case CTRL_TYPE_CHAT:
                        sendChat();
                        break;

                    case 61:
                        switch (cc.getControlSubType()) {
                            default:
                                break;
                        }
                        break;

                    case CTRL_TYPE_NEW_CONTACT_FRON_DL_USER_LIST:
                        // The content's object is handed to the next screen through the temp
                        // object. The contacts listener is dropped before the launch and restored
                        // in onResume.
                        Object dl = cc.getObject();
                        getCore().getUIManager().setTempObject(dl);
                        int screenType = 36;
                        getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(this);
                        LaunchScreen.launchScreen(this, screenType);
                        break;

                    default:
                        break;
                }
            }
        }
	}

	/**
	 * Sends broadcast to the selected contact/disl-list.
	 */
	private void sendNotify()
	{
		// Builds a selection holding just this contact's ID or this list's ID and stores it as the
		// picked users before launching screen type 39.
		UserSelectedList	userSelectedList = new UserSelectedList(m_cMger,true);
		if(!isDistlist)
			userSelectedList.addUser(((ContactItem)m_ContactItemObj).getID());
		else
			userSelectedList.addDist(((DistListItem)m_ContactItemObj).getID());
		getCore().getUIManager().setPickedUsers(userSelectedList);
		
		int screenType = 39;
		LaunchScreen.launchScreen(this, screenType);
	}
	
	/**
	 * Sends an alert to the selected contact.
	 */
	private void sendAlert()
	{
		// The shown item is passed through the temp object, and the screen type 35 is used both as
		// the intent extra and as the request code.
		int screentype = 35;
	    getCore().getUIManager().setTempObject(m_ContactItemObj);

	    Intent launcher = new Intent(this,ActivityNewAlert.class);
	    launcher.putExtra("screentype", String.valueOf(screentype));
		startActivityForResult(launcher,screentype);
		AppLog.i("ActivityNewAlert", "Started");
	}

	/**
	 * Sends a chat message to the selected contact. This may involve first creating a conference.
	 */
	private void sendChat()
	{
		// A contact gets its picked users set and the conversation opened directly. A distribution
		// list only requests a conference here; the conversation is opened later from
		// onConferenceCreated, and picked users are stored only if the request was issued.
		int					type;
		
		if(!isDistlist)
		{
			ContactItem	anItem = (ContactItem)m_ContactItemObj;

			UserSelectedList	pickedUsers = new UserSelectedList(getCore().getContactsManager(),new int[]{anItem.getUserID()},null,false);
			getCore().getUIManager().setPickedUsers(pickedUsers);
			
			type = 23;
			Intent launcher = new Intent(this,ActivityConversation.class);
			// REORDER_TO_FRONT brings an existing conversation activity to the front instead of
			// stacking a new one.
			launcher.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    launcher.putExtra("screentype", String.valueOf(type));
        	launcher.putExtra("requestCode", String.valueOf(35));
        	startActivityForResult(launcher, 35);
	   		AppLog.i("ActivityConversation", "Started");
		}
		else
		{
			DistListItem	anItem = (DistListItem)m_ContactItemObj;
		 	UserSelectedList pickedUsers = new UserSelectedList(getCore().getContactsManager(),null,new int[]{anItem.getID()},false);
						    
	        if (createNewConfernce(pickedUsers)) {
	            getCore().getUIManager().setPickedUsers(pickedUsers);
	        }
		}
	}
	

	/**
	 * Sends email to the selected contact.
	 */
	private void sendEmail(Object email)
	{
		// Expects a Vector of address strings. For a contact: no addresses does nothing, one
		// address is sent at once, and more show a selection dialog. For a distribution list, the
		// address count is checked against MAX_LIMTATION_FOR_ALERT_OR_EMAIL.
		if(email == null) {
			return;
		}
		
		if(!isDistlist)
		{
			Vector<String>	emailAdrrs = (Vector<String>)email;
			
			if(emailAdrrs.size() > 1) {
			    // The Cancel label is appended as the last option. With two addresses there are
			    // three options: indices 0 and 1 send, and index 2 cancels.
			    emailAdrrs.addElement(ConstantData.getStringByID(this, R.string.DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_Cancel));
			}
			else if(emailAdrrs.size() == 1) {
				sendEmail(new String[]{emailAdrrs.get(0)});
				return;
			}
			else {
				return;
			}
			// Option IDs are just the indices 0..n-1, matching optionLabels position by position.
			int []options=new int[emailAdrrs.size()];
            final String[] optionLabels = emailAdrrs.toArray(new String[emailAdrrs.size()]);

	        for (int i=0;i<emailAdrrs.size();i++){
	        	options[i]=i;
	        }     
			DialogManager.optionsSelecttionWithColor(
					this,
					null, 20,
					options, optionLabels,
					Color.WHITE, Color.GRAY,
					Color.BLACK, Color.BLUE);

			// The listener is registered after the dialog is shown and ignores results whose
			// dialog type is not 20; picking the last index, the Cancel label, sends nothing.
			DialogManager.setDialogNotificationListener(new DialogNotificationListener() {
				@Override
				public void dialogNotificationResult(int dialogType,int selectIndex, Object returnValue) 
				{
					if(dialogType != 20 || selectIndex == options.length-1)
						return;
					sendEmail(new String[]{optionLabels[selectIndex]});
				}
			});
			
		}
		else
		{
			final Vector<String>	emailAdrrs = (Vector<String>)email;
			
			// For example, 60 addresses produce a confirm text reading "limit to 45 of 60
			// contacts". Send keeps the first 45 in vector order, and Cancel sends nothing.
			if(emailAdrrs.size() > MAX_LIMTATION_FOR_ALERT_OR_EMAIL)
			{
		        DialogManager.confirmSelecttion(this,
		                null, 15,
		                getOptionsConfirmNotSend(),
		                ConstantData.DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_Send_Cancel,
		                getContentofConfirmNotSend(emailAdrrs.size()));
		        DialogManager.setDialogNotificationListener(new DialogNotificationListener() {
		            @Override
					public void dialogNotificationResult(int dialogType,int selectIndex, Object returnValue) 
		            {
		            	if(dialogType != 15)
		            		return;
					    switch (selectIndex) 
	                    {
		                    case 0:
								{
									Vector<String>	emailAdrrsNew = new Vector<String>();
									for (String value : emailAdrrs) {
										emailAdrrsNew.addElement(value);
										// Stops copying once 45 addresses have been collected.
										if(emailAdrrsNew.size() >= MAX_LIMTATION_FOR_ALERT_OR_EMAIL)
											break;
									}
									sendEmail(emailAdrrsNew.toArray(new String[emailAdrrsNew.size()]));
								}
					    	    break;
		
		                    case 1:
					    		break;
		    	
		                    default:
		                    	break;
	                    }
		            }
		        });
			}
			else
			{
				sendEmail(emailAdrrs.toArray(new String[emailAdrrs.size()]));
			}
		}
	}

	/**
	 * Joins the addresses with commas and opens the mail composer with only the To field filled.
	 * The trimmed-length check keeps a comma off the front: {"a","b"} becomes "a,b". An empty
	 * first address means no comma is added before the next one.
	 */
	private void sendEmail(String[] emails)
	{
		if(emails != null && emails.length > 0)
		{
			String emailTO = "";
			for (String addrs : emails) {
				if(emailTO.trim().length() > 0)
					emailTO += ",";
				emailTO += addrs;
			}
			
			UIManager.sendEmail(this, emailTO, null, null, null, null);
		}
	}

	String getContentofConfirmNotSend(int size)
	{
		// Builds "\n<limit label> 45 <of label> <size> <contacts label>\n" from string resources.
		return "\n"+ConstantData.getStringByID(this, R.string.DIALOG_Contacts_Send_Email_Limit_To)+" "+
			              String.valueOf(MAX_LIMTATION_FOR_ALERT_OR_EMAIL) +" "+
			              ConstantData.getStringByID(this, R.string.DIALOG_of)+" "+
			              String.valueOf(size)+" "+
			              ConstantData.getStringByID(this, R.string.DIALOG_Contacts)+"\n";
	}
	
	int[] getOptionsConfirmNotSend()
	{
		// IDs 0 and 1 line up with the Send and Cancel labels, so selectIndex 0 in the confirm
		// listener means Send.
		int[] rets = new int[]{0,1};
		return rets;
	}

	/**
	 * Sends phone call to the selected contact.
	 */
	private void sendPhone(Object phoneNumber)
	{
		// Expects a Vector of number strings and follows the same shape as the email path. No
		// numbers does nothing, one number dials immediately, and several numbers show dialog type
		// 19 with Cancel appended last.
		if(phoneNumber == null)
			return;
		
		Vector<String>	phoneNumbers = (Vector<String>)phoneNumber;
		
		if(phoneNumbers.size() > 1) {
		    phoneNumbers.addElement(ConstantData.getStringByID(this, R.string.DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_Cancel));
		}
		else if(phoneNumbers.size() == 1) {
			final String number = phoneNumbers.get(0);
	    	runOnUiThread(new Runnable()
	    		    {
			              @Override
			              public void run() {                    	  
			                  // Uri.fromParts puts the number into a tel: URI as its
			                  // scheme-specific part. ACTION_CALL places the call directly instead
			                  // of opening the dialer, which on Android requires the CALL_PHONE
			                  // permission.
			                  Uri uri = Uri.fromParts("tel", number, null);
			                  Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
			                  // NEW_TASK starts the call activity in its own task.
			                  callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                  startActivity(callIntent);
			              }
	    		    });
			return;
		}
		else {
			return;
		}
		int []options=new int[phoneNumbers.size()];
        final String[] optionLabels = phoneNumbers.toArray(new String[phoneNumbers.size()]);

        for (int i=0;i<phoneNumbers.size();i++){
        	options[i]=i;
        }     
			DialogManager.optionsSelecttionWithColor(
				this,
				null, 19,
				options, optionLabels,
				Color.WHITE, Color.GRAY,
				Color.BLACK, Color.BLUE);

		DialogManager.setDialogNotificationListener(new DialogNotificationListener() {
			@Override
			public void dialogNotificationResult(int dialogType,int selectIndex, Object returnValue) 
			{
				if(dialogType != 19)
					return;
				// The last index is the appended Cancel label, so choosing it places no call.
				if(selectIndex == options.length-1)
					return;
		    	runOnUiThread(new Runnable()
		    		    {
		                    @Override  
		                    public void run() {                    	  
		                        Uri number = Uri.fromParts("tel", optionLabels[selectIndex] , null);
		                        Intent callIntent = new Intent(Intent.ACTION_CALL, number);
		                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                        startActivity(callIntent);
		                    }
		    		    });
			}
		});
	}

	/**
	 * Creates a conference with the users/distl-lists in the given list.
	 * @param pL The user selection list.
     * 
     * @return Whether the conference was created.
	 */
	private boolean createNewConfernce(UserSelectedList pL)
	{
        // Registers for chat events again so that onConferenceCreated or onConferenceCreateError
        // reaches this screen.
        getCore().getUIManager().getChatUIManager().addChatListener(this);

		int[] users = pL.getToUsers();
		int[] dislist = pL.getToDistLists();
        
        // When the count is above one, empty arrays are turned into null and the request fails
        // only if both end up null. Otherwise a conference is created only from a non-empty
        // distribution-list array, so a selection with users alone returns false.
        if(pL.getCount()>1)
		{
		    if (users != null)
	        {
	            if(users.length == 0)
	                users = null;
	        }

	        if (dislist != null && dislist.length == 0)
	        {
	            dislist = null;
	        }

	        if ((users==null) && (dislist==null)){
	            return false;
	        }

			showConferenceProgressDlg();
			getCore().getChatManager().createConference(users, dislist);
            // The flag is reset after each request, so the coming onConferenceCreated opens the
            // conversation unless Cancel is pressed first.
            isCancelConference = false;
	        return true;
		}
		else if(dislist != null && dislist.length > 0)
		{
			showConferenceProgressDlg();
			getCore().getChatManager().createConference(null, dislist);
            isCancelConference = false;
			return true;
		}
		return false;
	}
	
    private void showConferenceProgressDlg()
    {
        _dialog = new ProgressDlg(this);
        // Back cannot dismiss this dialog; only its Cancel button can. Cancel marks the conference
        // as cancelled and empties the slot, but the creation request already sent is handled
        // later in onConferenceCreated.
        _dialog.setCancelable(false);
        _dialog.setMessage(ConstantData.getStringByID(this,R.string.DIALOG_PROGRESS_Confirming_Participants));
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    dialog.dismiss();
                    cancelConference();
                    _dialog = null;
                }
            };

        _dialog.setButton(getText(R.string.BUTTON_LABEL_CANCEL).toString(),
                          onClickListener);

        runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    _dialog.show();
                }
            });
    }
    
    /**
     * Null messages are ignored; otherwise an alert with dialog type 22 is posted to the UI
     * thread.
     */
    private synchronized void showErrDialog(final String errStr) {
    	if(errStr != null)
    	    runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	DialogManager.alert(ActivityContactView.this, 22, errStr);                
                }
            });	
    }
    
    private void LaunchNewConference(int conferenceID)
    {
    	int confID = conferenceID;
    	ChatConferenceUserParticipantItem[] ParticipantItems = getCore().getChatManager().getConferenceUserParticipants(confID);
        // No conversation is opened when the new conference has no user participants.
        if (ParticipantItems == null || ParticipantItems.length == 0) {
            return;
        }

        // The current conference ID is set on the chat UI manager before the conversation screen
        // is started with screen type 22 and request code 35.
        getCore().getUIManager().getChatUIManager().setCurrentConferenceID(confID);
        int type;
        type = 22;
        Intent launcher = new Intent(this, ActivityConversation.class);
        launcher.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launcher.putExtra("screentype", String.valueOf(type));
        launcher.putExtra("requestCode", String.valueOf(35));
        startActivityForResult(launcher, 35);
		AppLog.i("ActivityConversation", "Started");
    }

    private void cancelConference() {
        isCancelConference = true;
    }


    @Override
    public void onChatMessageSendError(ICore core, int id, String message) {

    }

    @Override
    public void onConferenceCreated(ICore core,int conferenceID) {
        // The progress dialog is dismissed whether or not the user cancelled.
        if(_dialog != null) {
            _dialog.dismiss();
            _dialog = null;
        }
        // After a cancel, the flag is cleared and the conference is closed if the device user
        // started it, or only its history is cleaned otherwise. If the conference cannot be found,
        // nothing more happens.
        if(isCancelConference) {
            isCancelConference = false;
            ChatConferenceItem cItem = getCore().getChatManager().getConference(conferenceID);
            if(cItem != null) {
                if(cItem.getInitiatorUserID() == getCore().getPreferencesManager().getDeviceUserID()) {
                    getCore().getChatManager().closeConference(cItem.getID());
                }
                else {
                    getCore().getChatManager().cleanConferenceHistory(cItem.getID());
                }
            }
        }
        else {
            LaunchNewConference(conferenceID);
        }
    }

    @Override
    public void onConferenceCreateError(ICore core, String message) {
        if(_dialog != null) {
            _dialog.dismiss();
        }
        // A null message dismisses the dialog without showing any error.
        if(message != null) {
            showErrDialog(message);
        }
    }

    @Override
    public void onConferenceClosed(ICore core, int conferenceID) {

    }

    @Override
    public void onConferenceCloseError(ICore core,int conferenceID, String message) {

    }

    @Override
    public void onConferenceInfoReceived(ICore core, int conferenceID) {

    }

    @Override
    public void onConferenceInfoReceiveError(ICore core,int conferenceID, String message) {

    }

    @Override
    public void onChatImageLoaded(ICore core, int serverMessageID, String fileName) {

    }

    @Override
    public void onChatImageLoadError(ICore core,int serverMessageID, String message) {

    }

    @Override
    public void onChatU2UMessageReceived(ICore core, int id) {

    }

    @Override
    public void onChatU2UMessageOpened(ICore core, int id) {

    }

    @Override
    public boolean isChatScreenActive() {
        // This screen never reports itself as an active chat screen.
        return false;
    }

    @Override
    public void onNewChatMessage(ICore core, int id) {

    }

    @Override
    public void onChatMessageSent(ICore core, int id) {

    }

    @Override
    public void onDLOnCallStatusesLoaded(ICore core,int distListID, UserOnCallStatusItem[] users) {
        // On-call status updates for lists reload the shown item and rebuild its sub-views.
        refresh();
    }

    @Override
    public void onDLOnCallStatusesLoadError(ICore core,int distListID, String errorMessage) {

    }

    @Override
    public void onSetCallStatusesComplete(ICore core) {
        refresh();
    }


    @Override
    public void onSetCallStatusesError(ICore core, String errorMessage) {

    }

    @Override
    public void onUserOnCallStatusChanged(ICore core,int distListID, int newStatus) {

    }

    @Override
    public void onUploadContactPhotoComplete(ICore core) {
        // A finished photo upload dismisses the progress dialog and then reloads the item so the
        // new portrait is shown.
        if(_dialog != null) {
            _dialog.dismiss();
        }
        refresh();
    }

    @Override
    public void onUploadContactPhotoError(ICore core, String errorMessage) {
        if( _dialog != null) {
            _dialog.dismiss();
        }
        if(errorMessage != null) {
            showErrDialog(errorMessage);
        }

    }

    @Override
    public void onGetContactImageComplete(ICore core,int contactID,int fieldID, String fullFileName) {
        // The loaded image file is opened in the image viewer by showImage.
        showImage(contactID, fieldID,fullFileName);
    }

    @Override
    public void onGetContactImageError(ICore core, int contactID, int fieldID, String errorMessage) {
        if(_dialog != null) {
            _dialog.dismiss();
        }
        if(errorMessage != null) {
            showErrDialog(errorMessage);
        }
    }
    
    @Override
    public void onEscDistListInfoLoaded(ICore core, int distListID, EscDistListMemberItem[] members) {

    }

    @Override
    public void onEscDistListInfoLoadError(ICore core, int distListID, String errorMessage) {

    }

    @Override
    public void onSyvarioDistListInfoLoaded(ICore core, int distListID, SyvarioDistListInfoItem dlInfo) {
        refresh();
    }

    @Override
    public void onSyvarioDistListInfoLoadError(ICore core,int distListID, String errorMessage) {

    }


    @Override
    public void onContactsChanged(ICore core) {
        // Any change to contacts closes the screen. A users change closes only a contact view, and
        // a distribution-lists change closes only a list view.
        preprocessForClose();
    }

    @Override
    public void onUsersChanged(ICore core) {
        if(!isDistlist) {
            preprocessForClose();
        }
    }

    @Override
    public void onDistListsChanged(ICore core) {
        if(isDistlist) {
            preprocessForClose();
        }
    }

    @Override
    public void onContactFieldsChanged(ICore core) {
        // Field changes keep the screen open and only reload the item.
        refresh();
    }

		
	private void refresh()
	{
        // Runs on the UI thread because it replaces the shown item and touches the sub-views. The
        // item is looked up again by ID, handed to the view, and then each existing sub-view is
        // re-initialised.
        runOnUiThread(new Runnable() {
         @Override
         public void run() {
			if(m_ContactItemObj instanceof DistListItem) {
				m_ContactItemObj = m_cMger.getDistList(((DistListItem)m_ContactItemObj).getID());
			}
			else if(m_ContactItemObj instanceof ContactItem) {
				m_ContactItemObj = m_cMger.getContact(((ContactItem)m_ContactItemObj).getID());
			}
			m_ContactViewUI.resetContactObject(m_ContactItemObj);
            if (m_ContactViewUI.m_ContactDetailUI != null)
            	m_ContactViewUI.m_ContactDetailUI.initial();
			if (m_ContactViewUI.m_DLUsersUI != null) 
			    m_ContactViewUI.m_DLUsersUI.refreshListUI(true);
			if(m_ContactViewUI.m_UserPortraitUI != null)
			    m_ContactViewUI.m_UserPortraitUI.refresh();
            if (m_ContactViewUI.m_CtrlButtonsUI1 != null) {
                m_ContactViewUI.m_CtrlButtonsUI1.initial();
            }
            if (m_ContactViewUI.m_CtrlButtonsUI2 != null) {
                m_ContactViewUI.m_CtrlButtonsUI2.initial();
            }
         }
        });
	}

    void showImage(int contactID,int fieldID,String fullFileName) {

        // A null file name opens nothing. The contact ID is passed only for contacts, and the
        // upload permission is passed as a string; the result returns under SHOW_IMAGE.
        if(fullFileName != null) {
            closeProgressDlg();
            Intent launcher = new Intent(this,ActivityContactImageView.class);
	        if(!isDistlist)
	        	launcher.putExtra("contactid", String.valueOf(((ContactItem)m_ContactItemObj).getID()));
            launcher.putExtra("isuploadphoto", String.valueOf(isAllowUploadImage));
            launcher.putExtra("screentypeImageViewerpath", fullFileName);
            startActivityForResult(launcher, SHOW_IMAGE);
	   		AppLog.i("ActivityContactImageView", "Started");
        }
    }


    private String		m_imageFileName;
    /**
     * Parsed from the "screentype" extra in onCreate.
     */
    private int         m_screenType;
    private boolean                 isDistlist;
    /**
     * Set by the conference dialog's Cancel button and read and cleared in onConferenceCreated.
     */
    private boolean                 isCancelConference;
    private boolean     			isAllowUploadImage;
    /**
     * Caps the number of distribution-list addresses put into one email; larger lists are asked to
     * confirm sending the first 45.
     */
    public static final int		    MAX_LIMTATION_FOR_ALERT_OR_EMAIL = 45;
    /**
     * Request code used when starting the contact image viewer.
     */
    public static final int         SHOW_IMAGE = 1235;
}
