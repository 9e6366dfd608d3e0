/*
 * Backs the screen that shows one selected contact or distribution list and carries out the
 * actions offered for it: chat, alert, phone call, e-mail, notify and photo viewing. The
 * constructor takes the item stored in ContactDataTransporter, reads its fields into display
 * properties plus e-mail and phone vectors, and works out the chat and alert flags, which the
 * screen then reads through the public getters. For a list, the member roster in ContactDispList
 * is walked for e-mail addresses, on a worker thread when it has more than 100 members. The
 * process registers itself as a contacts and chat listener so photo upload and image load results
 * come back here, and cleanUp removes those registrations.
 */
package syvario.vmp.app.ui.contacts;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import java.util.HashMap;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.ChatUIManager;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.alert.ActivityComposeAlert;
import syvario.vmp.app.ui.alert.AlertComposeProcess;
import syvario.vmp.app.ui.chat.screen.conversation.ActivityConversation;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.contact.ActivityContactImageView;
import syvario.vmp.app.ui.eventlistener.ChatEventsListener;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.userpicker.ContactDispList;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.BaseContactItem;
import syvario.vmp.core.contacts.items.ContactFieldItem;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DicContactField;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;
import syvario.vmp.core.preferences.PreferencesManager;

public class SelectedContactProcess implements ChatEventsListener , ContactsEventsListener
{
	
    /**
     * Target size for scaling the contact's personal photo; the fallback icons in getContactPhoto
     * pass the same 180 by 100 as literals.
     */
    private static final int PHOTO_WIDTH = 180;
    private static final int PHOTO_HEIGHT = 100;
	
	private ProgressDlg 	_dialog = null;
	/**
	 * Raw field records from the latest getDetails call, or null if the contacts manager returned
	 * none.
	 */
	private ContactFieldItem contactFieldItems [] = null;
	private HashMap<Integer , DicContactField> dicContactFields;

	/**
	 * Fixed once in retrieveContact from the item's runtime type; most branches and casts below
	 * depend on it.
	 */
	private boolean isDL = false;
	private boolean isMe = false;
	/**
	 * Both are computed once in the constructor and do not change if licenses or list membership
	 * change later.
	 */
	private boolean isChatable = false;
	private boolean isAlertable = false;
	/**
	 * Set from the list roster for a list, or by getDetails for a contact; isEmails() also applies
	 * the user right check for lists.
	 */
	private boolean isEmails = false;
	private boolean isPhones = false;
	/**
	 * True while a worker thread is collecting list e-mail addresses in getDistListEmails.
	 */
	private boolean isInThread = false;

	/**
	 * Refreshed on each getContactPhoto call; showImage(int) opens the viewer only when it is
	 * non-null or the contact is the device user.
	 */
	private byte[] photo = null;
	
	private static SelectedContactProcess instance = null; // Used as a alternate to get the instance.
	private BaseContactItem baseContactItem;
	
	private ActivitySelectedContact activity;
	private ContactsManager contactMgr;
	private ChatUIManager chatMgr;
	private PreferencesManager prefMgr;
	private ContactDispList contactDispList;
	private Vector<String> emails;
	private Vector<String> phones;
	private Vector<ContactProperties> contactProperties;
	
	/**
	 * The type-10 field found by getDetails, kept so showImage can ask the contacts manager for
	 * the full-size image.
	 */
	private ContactFieldItem contactFieldPersonalPhoto;
	 
	/**
	 * Constructor
	 */
	public SelectedContactProcess(ActivitySelectedContact activity)
	{
		super();
		
		this.activity = activity;
		// All managers, flags and field data are filled here, before the static reference is
		// published and before the screen calls any getter.
		retrieveContact();
		// This static reference always points at the last process
		// constructed.
		instance = this;
		activity.getCore().getUIManager().getPagingUIManager().addContactsEventsListener(this);
	}	
	
	private void retrieveContact()
	{
		ICore core = activity.getCore();
		this.emails = new Vector<String>();		
		this.phones = new Vector<String>();		
		
		getMgrs(core);
		// The selection must be stored in ContactDataTransporter before this screen is built;
		// everything below assumes it is non-null.
		baseContactItem = ContactDataTransporter.get().getCurSelContactForDetails();
		isDL = baseContactItem instanceof DistListItem;
		dicContactFields = contactMgr.getContactsFieldsDictionary();
		
		if(!isDL)
		{
			// Contact
			isMe = core.getPreferencesManager().getContactsAllowPersonalImageUpload();
			// isMe needs both the personal image upload preference and a user ID equal to the
			// device user's, so with uploads disabled the user's own contact is handled like any
			// other.
			isMe = isMe & (((ContactItem)baseContactItem).getUserID() == core.getPreferencesManager().getDeviceUserID());
		}
		else
		{
			// DL
			this.contactDispList = new ContactDispList(contactMgr, 0);
			// Loads the list's members into contactDispList, which hasDistListEmails,
			// getDistListEmails and getRecipientsEmails walk by index.
			this.contactDispList.resetForDistlist(baseContactItem.getID());
			isEmails = hasDistListEmails();
			isPhones = false;
		}
		
		// Chat notification state is initialised and this object is registered as a chat listener
		// before the capability flags are computed.
		chatMgr.initailNotificationInfo();
		chatMgr.addChatListener(this);
		setIsChatable();
		setIsAlertable();
		// Runs last, so the e-mail and phone vectors and, for a contact, the isEmails and isPhones
		// flags are ready when the constructor returns.
		getDetails();
	}
	
	/**
	 * Removes the listener registrations made during construction so the managers stop calling
	 * back into a screen that is going away.
	 */
	public void cleanUp()
	{
		activity.getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(this);
		chatMgr.removeChatListener(this);
	}
	
	public BaseContactItem getBaseContactItem()
	{
		return baseContactItem;
	}
	
	
	/**
	 * 
	 * @param core
	 */
	private void getMgrs(ICore core)
	{
		contactMgr = core.getContactsManager();
		prefMgr = core.getPreferencesManager();
		chatMgr = core.getUIManager().getChatUIManager();
		core.getUIManager().getPagingUIManager().addContactsEventsListener(this);
		core.getUIManager().setTempObject(null);
	}
	
	
	public boolean isNotify()
	{
		return activity.getCore().getUIManager().isNotify();
	}
	
	/**
	 * For the device user's own contact, only the Chat license counts. A list also needs chat
	 * enabled, at least one user and isSyvario. A plain contact needs an associated user that the
	 * contacts manager allows to chat.
	 */
	private void setIsChatable()
	{
		if(!isMe)
		{
			if(isDL)
			{				
				isChatable = ((DistListItem)baseContactItem).isChatEnabled();
				if(isChatable)
				{
					int users = contactMgr.getUsersInDistListTotal(baseContactItem.getID() , null);
					isChatable = users > 0 && ((DistListItem)baseContactItem).isSyvario();
				}
			}
			else
			{
				// A contact is chatable only when it has an associated user and the contacts
				// manager allows that user to chat; either check failing gives false.
				isChatable = !((ContactItem)baseContactItem).isUserAssociated() || !contactMgr.isUserChatable(((ContactItem)baseContactItem).getUserID()) ? false : true;
			}
		}
		else
		{
			isChatable = prefMgr.isApplicationLicensed("Chat");
		}
	}
	
	/**
	 * Follows setIsChatable with the paging flag and the Pager license; a list needs paging
	 * enabled and at least one user, with no isSyvario check.
	 */
	private void setIsAlertable()
	{
		if(!isMe)
		{
			if(isDL)
			{
				isAlertable = ((DistListItem)baseContactItem).isPagingEnabled();
				if(isAlertable)
				{
					isAlertable = contactMgr.getUsersInDistListTotal(baseContactItem.getID() , null) > 0;
				}
			}
			else
			{
				isAlertable = !((ContactItem)baseContactItem).isUserAssociated() || !contactMgr.isUserAlertable(((ContactItem)baseContactItem).getUserID()) ? false : true;
			}
		}
		else
		{
			isAlertable = prefMgr.isApplicationLicensed("Pager");
		}
	}
	
	/**
	 * Unlike isChatable, this looks only at the Chat license and excludes the device user's own
	 * contact.
	 */
	public boolean canChat()
	{
		return  prefMgr.isApplicationLicensed("Chat") && !isMe();
	}
	
	public boolean canAlert()
	{
		return  prefMgr.isApplicationLicensed("Pager") && !isMe();
	}
	
	/**
	 * Example: a list with a member e-mail but user right 29 denied gives false; a contact with an
	 * e-mail field gives true whatever the right.
	 */
	public boolean isEmails()
	{
		boolean ret = true;
		
		if(isEmails)
		{
			// User right 29: sending e-mail to a distribution list
			if(isDL && !prefMgr.isUserRightAllowed(29))
			{
				ret = false;
			}
		}
		else
		{
			ret = false;
		}
		
		return ret;
	}
		
	public boolean isPhones()
	{
		return isPhones;
	}
	
	public void sendAlert()
	{
		// The selected item is handed over through a static setter before the compose activity
		// starts, so the compose screen can read it.
		AlertComposeProcess.setSelectedContact(baseContactItem);
		Intent iss = new Intent(activity , ActivityComposeAlert.class);
		activity.startActivity(iss);
	}
	
	public void sendChat()
	{
		boolean isCreateNewConference = false;
		
		if(!isDL)
		{
			ContactItem contactItem = (ContactItem)baseContactItem;
			
			// Wraps the contact's single user ID as the picked users; the conversation screen
			// reads them from the UI manager after it starts.
			UserSelectedList userSelectedList = new UserSelectedList(activity.getCore().getContactsManager() , new int[]{contactItem.getUserID()}, null , false);

			activity.getCore().getUIManager().setPickedUsers(userSelectedList);
			
			int type = 23;
			Intent chatIntent = new Intent(activity, ActivityConversation.class);
			// Brings an already running conversation activity to the front instead of stacking a
			// second one.
			chatIntent.setFlags (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			chatIntent.putExtra("screentype" , String.valueOf(type));
			chatIntent.putExtra("requestCode" , String.valueOf(35));
			activity.startActivityForResult(chatIntent , 35);

		}
		else
		{
			DistListItem distListItem = (DistListItem)baseContactItem;
			UserSelectedList userSelectedList = new UserSelectedList(activity.getCore().getContactsManager() , null , new int[]{distListItem.getID()} , false);			
			// For a list, the conversation is not opened here; a conference is requested and the
			// picked users are stored only if that request was made.
			isCreateNewConference = createNewConfernce(userSelectedList);
			
			if(isCreateNewConference)
			{				
				activity.getCore().getUIManager().setPickedUsers(userSelectedList);
			}
			
		}
	
	}
	
	/**
	 * 
	 * @param oPhone
	 */
	public void sendPhone(Object oPhone)
	{
		if(oPhone != null) 
		{
			// The argument is expected to be a vector of phone numbers, as passed by sendPhone().
			final Vector<String> phone = (Vector<String>)oPhone;
			
			if(phone.size() > 1)
			{
				// Add cancel button at the last of the dialog

				phone.addElement(ConstantData.getStringByID(activity, R.string.DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_Cancel));

				final int[] options = new int[phone.size()];
				final String[] optionLabels = phone.toArray(new String[phone.size()]);

				// Option values are the plain indexes into optionLabels, so the selected value
				// indexes the number directly.
				for (int i = 0; i < phone.size(); i++)
					options[i] = i;

				DialogManager.optionsSelecttionWithColor(activity, null, 19, options, optionLabels, -1, Color.GRAY, Color.BLACK,Color.BLUE);

				DialogManager.setDialogNotificationListener(new DialogNotificationListener()
				{
					public void dialogNotificationResult(int whichDialog,	final int selectButton, Object returnValue)
					{
						if (whichDialog == 19 )
						{
							// Note: options.length - 1 is the Cancel button.
							if (selectButton != options.length - 1)
							{
								activity.runOnUiThread(new Runnable() 
								{
									public void run() 
									{
										Uri uriNumber = Uri.fromParts("tel", optionLabels[selectButton], null);
										Intent callIntent = new Intent(Intent.ACTION_CALL, uriNumber);  
										// ACTION_CALL starts the dialer's call at once rather than
										// showing the number for confirmation.
										callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										activity.startActivity(callIntent);
									}
								});
							}
						}
					}
				});
			}
			else if(phone.size() == 1)
			{
				// With exactly one number no dialog is shown and the call starts directly; an
				// empty vector does nothing.
				final String number = phone.get(0);
				activity.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						Uri uriNumber = Uri.fromParts("tel", number, null);
						Intent callIntent = new Intent(Intent.ACTION_CALL, uriNumber);  
						callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(callIntent);
					}
				});
			}
		}
	}
	
    public void showImage(int fieldID)
    {
    	
    	// When no personal photo was loaded, images open only for the device user's own contact,
    	// where the viewer can upload one.
    	if(photo != null|| isMe)
    	{    		
			if(fieldID == -1)
			{
				if(contactFieldPersonalPhoto != null)
				{
					contactMgr.loadContactImage(baseContactItem.getID(), contactFieldPersonalPhoto.getFieldID(), -1, -1, -1, -1);
				}
				else
				{
					// Without a personal photo field this opens the viewer straight away; the
					// fixed non-null name passes the null check in the three-argument overload.
					showImage(baseContactItem.getID(),-1,"aaa");
				}
			}
			else
			{
				contactMgr.loadContactImage(baseContactItem.getID(), fieldID, -1, -1, -1, -1);
			}
		}
    }
    
    void showImage(int contactID , int fieldID , String fullFileName)
    {
        ActivityManager am = (ActivityManager) activity.getSystemService (Activity.ACTIVITY_SERVICE);
        // Reads the top activity of the current task so the viewer is not launched again when it
        // is already showing.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
    	String className = cn.getClassName();

        if(!className.equalsIgnoreCase(ActivityContactImageView.class.getName()))
    	{
        	if (fullFileName != null)
            {
    			Intent iss = new Intent(activity , ActivityContactImageView.class);
    			// The contact ID extra is sent only for a contact; for a list the viewer gets no
    			// ID.
    			if(!isDL)
    			iss.putExtra("contactid" , String.valueOf(baseContactItem.getID())); 

    			// Tells the viewer whether to offer uploading, which applies only to the device
    			// user's own contact.
    			iss.putExtra("isuploadphoto" , String.valueOf(isMe));
    			iss.putExtra("screentypeImageViewerpath", fullFileName);
    			activity.startActivity(iss);
            }
    	}
    }
	
	public void sendEmail()
	{
		if(isDL)
		{
			getDistListEmails();
		}
		else
		{
			// Re-reads the fields so the e-mail vector matches the current data and has no Cancel
			// label left from an earlier dialog.
			getDetails();
			sendEmail(emails);
		}
	}
	
	public void sendPhone()
	{
		// Rebuilding the details first clears any Cancel label that an earlier multi-number dialog
		// appended to phones.
		this.getDetails();
		sendPhone(phones);
	}
	
	
	public void sendNotify()
	{
		// The picked list holds either this contact's ID as a user or this list's ID as a list,
		// then the notify screen is launched to use it.
		UserSelectedList userSelectedList = new UserSelectedList(contactMgr, true);

		if (!isDL)
		{
			userSelectedList.addUser(baseContactItem.getID());
		}
		else
		{
			userSelectedList.addDist(baseContactItem.getID());
		}

		activity.getCore().getUIManager().setPickedUsers(userSelectedList);
		
	    int screenType = 39;
	    LaunchScreen.launchScreen(activity, screenType);
	}

	private void sendEmail(String[] emails)
	{
		if (emails != null && emails.length > 0)
		{
			String emailTO = "";

			for (String addrs : emails)
			{
				// Example: ["a@x", "b@y"] becomes "a@x,b@y"; the length check keeps a comma from
				// being placed before the first address.
				if (emailTO.trim().length() > 0)
					emailTO += ",";
				emailTO += addrs;
			}
			
			UIManager.sendEmail(activity, emailTO, null, null, null, null);
		}
	}

	/**
	 * 
	 * @param oEmail
	 */
	public void sendEmail(Object oEmail)
	{
		
		if(oEmail != null) 
		{
			if(!isDL)
			{
				Vector<String> email = null;
				
				try 
				{
					// A contact's e-mails arrive as a vector of strings, as passed by sendEmail().
					email = (Vector<String>)oEmail;
				
				}
				catch(Exception e)
				{
					
					@SuppressWarnings("unused")
					int x = 0;
				}
				
				// Same pattern as sendPhone: several addresses open a chooser with Cancel last,
				// one address is sent directly.
				if(email.size() > 1)
				{
					// Add cancel button at the last of the dialog

					email.addElement(ConstantData.getStringByID(activity, R.string.DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_Cancel));

					final int[] options = new int[email.size()];
					final String[] optionLabels = email.toArray(new String[email.size()]);

					for (int i = 0; i < email.size(); i++)
						options[i] = i;

					DialogManager.optionsSelecttionWithColor(activity, null, 20, options, optionLabels, -1, Color.GRAY, Color.BLACK,Color.BLUE);

					DialogManager.setDialogNotificationListener(new DialogNotificationListener()
					{
						public void dialogNotificationResult(int whichDialog,	final int selectButton, Object returnValue)
						{
							if (whichDialog == 20 )
							{
								// Note: options.length - 1 is the Cancel button.
								if (selectButton != options.length - 1)
								{
									sendEmail(new String[]{optionLabels[selectButton]});
								}
							}
						}
					});
				}
				else if(email.size() == 1)
				{
					sendEmail(new String[]{email.get(0)});
				}
			}
			else
			{				
				// For a list, every collected address goes into a single message with no chooser.
				Vector<String> emailAddrs = (Vector<String>)oEmail;
				sendEmail(emailAddrs.toArray(new String[emailAddrs.size()]));
			}			
		}
	}

    /**
     * 
     * @return Actual content in dialog.
     */
    String getContentofConfirmNotSend(int contactNum)
    {
    	// Builds a message framed by newlines, such as the limit text, then 45, the word for "of",
    	// the contactNum value and the contacts label.
    	final String CRLF = "\n";
    	
        String dialogNotSendEamil = CRLF
                + ConstantData
                        .getStringByID(activity ,R.string.DIALOG_Contacts_Send_Email_Limit_To)
                + " "
                + String.valueOf(45)
                + " "
                + ConstantData.getStringByID(activity, R.string.DIALOG_of)
                + " " + String.valueOf(contactNum) + " "
                + ConstantData.getStringByID(activity, R.string.DIALOG_Contacts)
                + CRLF;
        
        return dialogNotSendEamil;
    }
    /**
     * Get Options's Value for the user to choose
     * @return
     */
    int[] getOptionsConfirmNotSend()
    {
        // The two option values offered by the confirmation dialog.
        int rets[] = {0 , 1};
        return rets;
    }
	
    /**
    *
    * @param userSelectedList
    */
    private boolean createNewConfernce(UserSelectedList userSelectedList )
    {            
        
    	//Wait for Confer Created
    	activity.getCore().getUIManager().getChatUIManager().addChatListener(this);
            
    	int[] users = userSelectedList.getToUsers();
    	int[] dislist = userSelectedList.getToDistLists();
    	
    	if (userSelectedList.getCount() > 1)
    	{
    		// Empty arrays are turned into null so that the following check and createConference
    		// see no recipients of that kind.
    		if(users != null && users.length == 0) {users = null;}
    		if(dislist != null && dislist.length == 0) {dislist = null;}
    
    		if (users != null || dislist != null)	
    		{	//All Users
    			showConferenceProgressDlg();
    			activity.getCore().getChatManager().createConference(users , dislist);
    			isCancelConference = false;
    		}
    		else		
    		{
				return false;
			}
    	}
    	else
    	{
    		//Dist
    		 if (dislist != null && dislist.length > 0)
    		 { 
    			 showConferenceProgressDlg();
    		     activity.getCore().getChatManager().createConference(null, dislist);                                                  
    		     isCancelConference = false;                     
    		 }
    		 else		
    			 return false;
    	}   	
    	return true;        
    }
    
    private void showConferenceProgressDlg()
    {
        //Show ProgressDialog
        _dialog = new ProgressDlg(activity);

        // The dialog cannot be dismissed with the back key; the Cancel button is the only way to
        // close it early.
        _dialog.setCancelable(false);
        
        _dialog.setMessage(ConstantData.getStringByID(activity, R.string.DIALOG_PROGRESS_Confirming_Participants));

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
                // Marks the pending conference as cancelled and drops the dialog reference so it
                // is not reused.
                isCancelConference = true;
                _dialog = null;
            }
        };

        _dialog.setButton(activity.getText(R.string.BUTTON_LABEL_CANCEL).toString(), onClickListener);

        // show is posted to the UI thread so the dialog can be built from whichever thread made
        // the request.
        activity.runOnUiThread(new Runnable() 
        {
            public void run()
            {
                _dialog.show();
            }
        });
    }
    
    /**
     * Reset to false each time a conference is requested and set to true when the user cancels the
     * progress dialog.
     */
    private boolean isCancelConference = false;
	
	public boolean isChatable()
	{
		return isChatable;
	}
	
	public boolean isAlertable()
	{
		return isAlertable;
	}

	/**
	 * Always returns an empty string; the addresses are kept in the e-mail vector instead.
	 */
	public String getContactEmail()
	{
		return "";
	}
	
	public SyvarioImageButton getContactPhoto()
	{
		SyvarioImageButton ret = null;
		// photo is cleared first so a list, or a contact whose photo is gone, leaves it null for
		// showImage.
		photo = null;
		
		if(isDL)
		{
			ret = RM.getImageButton(activity, R.drawable.user_group, 180, 100, null);
		}
		else
		{
			 photo = contactMgr.getContactPersonalPhoto(baseContactItem.getID());
			 
			 if(photo != null)
			 {
				 // Falls back to the single-user icon when the stored bytes cannot be turned into
				 // a scaled image.
				 ret = RM.getUserProportionalPhoto(activity, photo, PHOTO_WIDTH, PHOTO_HEIGHT, null);
				 
				 if(ret == null)
				 {
					 ret = RM.getImageButton(activity, R.drawable.user_single, 180, 100, null);
				 }				 
			 }
			 else
			 {
				 ret = RM.getImageButton(activity, R.drawable.user_single, 180, 100, null);
			 }
		}
		
		return ret;
	}
	
	public boolean isDL()
	{
		return isDL;
	}
	
	public String getContactName()
	{
		String name = "";
		// A list takes its name from DistListItem; any other item uses the base getName.
		name = isDL ?  ((DistListItem)baseContactItem).getName() : baseContactItem.getName();
		return name;
	}

	private void getDetails() 
	{
		// Reset for new details
		contactFieldItems = contactMgr.getContactFields(baseContactItem.getID());
		
		if (emails != null)
			emails.removeAllElements();
		
		if (phones != null)
			phones.removeAllElements();
		
		if (contactFieldItems != null)
		{
			Object data = null;
			contactProperties = new Vector<ContactProperties>();
						
			for (int i = 0; i < contactFieldItems.length; i++)
			{
				// Every field ID is expected to have an entry in the dictionary, which gives its
				// type and display label.
				DicContactField dicField = dicContactFields.get(contactFieldItems[i].getFieldID());
				int dicType = dicField.getType();
				String itemPrefix = dicField.getName();
				
				// Field types: 10 personal photo, 9 picture, 3 e-mail, 2 phone
				if (dicType == 10)
				{
					// The personal photo is shown in the info bar, so it is not added to the contact detail fields.
					contactFieldPersonalPhoto = contactFieldItems[i];
				}
				else
				{
					if (dicType == 9)
					{
						// Picture fields become a scaled 140 by 80 image object; every other type
						// is stored as its text.
						data = RM.getUserProportionalPhoto(activity, contactFieldItems[i].getBinValue(), 140, 80, null);
					}
					else
					{
						// Text fields are stored as strings, with a missing value turned into an
						// empty string.
						data = getStringValue(contactFieldItems[i]);
						
						if (dicType == 3)
						{
							emails.add((String)data);
							isEmails = true;
						}
						else if(dicType == 2)
						{

							isPhones = true;
							phones.add((String)data);
						}
					}
					contactProperties.add(new ContactProperties(dicType, itemPrefix, data, contactFieldItems[i]));
				}
			}
		}
	}
	
	public Vector<ContactProperties> getContactProperites()
	{
		return contactProperties;		
	}

	private boolean hasDistListEmails()
	{
		boolean ret = false;
		// Scans members in order and stops at the first one with a type-3 field containing "@".
		int size = contactDispList.getCount();
		
		for (int i = 0; i < size; i++)
		{
			ContactItem contactItem = contactDispList.getContactItemByIndex(i);
			ContactFieldItem[] cfi = contactMgr.getContactFields(contactItem.getID());
			
			if (cfi != null)
				for (ContactFieldItem item : cfi)
				{
					DicContactField dicField =  dicContactFields.get(item.getFieldID());
					
					if (dicField != null)
					{
						
						// Type 3: e-mail field
						if (dicField.getType() == 3 && 
							item.getTextValue() != null && item.getTextValue().contains("@"))
						{
							// One valid address is enough for the e-mail action to be offered.
							return true;
						}
					}
				}
		}
		
		return ret;
	}
	
	private void getDistListEmails()
	{
		isInThread = false;
		
		// Lists with more than 100 members are scanned on a worker thread behind a busy cursor so
		// the UI stays responsive.
		if (contactDispList.getCount() > 100)
		{
			SyvarioActivityMgr.get().showBusyCursor(activity);
			isInThread = true;
			
			Thread t = new Thread(new Runnable()
			{				
				public void run()
				{
					// The worker replaces the e-mail vector and clears the busy cursor before
					// deciding whether to send.
					emails = getRecipientsEmails();
					isInThread = false;
					SyvarioActivityMgr.get().hideBusyCursor();
					
					if (emails != null)
					{
						// More than 100 collected addresses shows an error built from msg1, the
						// member count and msg2 instead of composing a message.
						if (emails.size() > 100)
						{
						    String msg = msg1 + contactDispList.getCount() + msg2;
							
							activity.showError(msg);
						}
						else if (emails.size() > 0)
						{
							sendEmail(emails);
						}
					}
				}
			});
			
			t.start();
		}
		else
		{
			emails = getRecipientsEmails();
			
			if (emails != null && emails.size() > 0)
			{
				sendEmail(emails);
			}
		}
	}
	
	/**
	 * Error text used when the collected addresses exceed 100; the member count is placed between
	 * the two parts.
	 */
	private static final String msg1 = "The maximum # of recipients you can send an Email to using the Contacts module is 100. There are currently ";
	
	private static final String msg2 = " members in this Distribution list. Please select a smaller Distribution List or select the recipients individually";

	
	/**
	 * Collects the first e-mail address of each list member, stopping once more than 100 are found.
	 */
	private Vector<String> getRecipientsEmails()
	{
		// Each member contributes at most one address, taken from its first e-mail field.
		Vector<String> ret = new Vector<String>();
		int size = contactDispList.getCount();
		
		for (int i = 0; i < size; i++)
		{
			ContactItem contactItem = contactDispList.getContactItemByIndex(i);
			
			if (contactItem != null)
			{
				ContactFieldItem[] cfi = contactMgr.getContactFields(contactItem.getID());

				if (cfi != null)
					for (ContactFieldItem item : cfi)
					{
						DicContactField dicField =  dicContactFields.get(item.getFieldID());
						
						if (dicField != null)
						{
							
							if (dicField.getType() == 3)
							{
								if (item.getTextValue() != null && item.getTextValue().contains("@"))
								{
									ret.addElement(item.getTextValue());
									
									// Collection stops at 101 addresses, which is enough for the
									// caller to see the limit was passed; 150 valid members return
									// 101.
									if (ret.size() > 100)
										return ret;
								}
								
								// After the first e-mail field the member is done, even when that
								// field lacks "@", so later e-mail fields are never checked.
								break;
							}
						}
					}
			}
		}
		
		return ret;
	}
	
	public ContactItem getContact()
	{
		// Casts without checking isDL.
		return (ContactItem)baseContactItem;
	}
	
	/**
	 * 
	 * @param contactFieldItem
	 * @return
	 */
	private String getStringValue(ContactFieldItem contactFieldItem)
	{
		String value = contactFieldItem.getTextValue();
		
		// A null text value becomes an empty string so the vectors and properties never hold null
		// text.
		if (value == null)
		{
			value = "";
		}
		
		return value;
	}
	
	/**
	 * Contact Personal Photo callback.
	 */
	public void onUploadContactPhotoComplete(ICore core)
	{	
		// A completed photo upload refreshes the info bar photo through photoChanged.
		photoChanged();
	}
	
	/**
	 * Works on this process and its own screen. It only
	 * refreshes for the device user's own contact, on the UI thread, and re-reads the photo.
	 */
	public void photoChanged()
	{
		if (isMe)
		{
			activity.runOnUiThread(new Runnable()
			{

				public void run()
				{
					activity.changeInfoBarPhoto(getContactPhoto());						
				}
			});
		}
	}
	
	public void onUploadContactPhotoError(ICore core, String errorMessage)
	{
		// Upload failures are shown to the user as a plain alert with the reported message.
		DialogManager.alert(activity, errorMessage);
	}

	public void onGetContactImageComplete(ICore core, int contactID,
			int fieldID, String fullFileName)
	{
		// Passes the reported file name to the viewer launcher, which skips launching when the
		// viewer is already on top or the name is null.
		showImage(contactID , fieldID , fullFileName);
	}

	public void onGetContactImageError(ICore core, int contactID, int fieldID,
			String errorMessage)
	{
		DialogManager.alert(activity, errorMessage);
	}





	/**
	 * The remaining contact and chat callbacks have empty bodies; among the shown callbacks, only
	 * photo upload and image load results affect this screen.
	 */
	public void onContactsChanged(ICore core)
	{
		
	}


	public void onUsersChanged(ICore core)
	{
		
	}

	public void onDistListsChanged(ICore core)
	{
		
	}

	public void onContactFieldsChanged(ICore core)
	{
		
	}

	public void onSyvarioDistListInfoLoaded(ICore core, int distListID,
			SyvarioDistListInfoItem dlInfo)
	{
		
	}

	public void onSyvarioDistListInfoLoadError(ICore core, int distListID,
			String errorMessage)
	{
		
	}

	public void onEscDistListInfoLoaded(ICore core, int distListID,
			EscDistListMemberItem[] members)
	{
		
	}

	public void onEscDistListInfoLoadError(ICore core, int distListID,
			String errorMessage)
	{
		
	}


	public void onUserOnCallStatusChanged(ICore core, int distListID, int newStatus)
	{
		
	}


	public void onDLOnCallStatusesLoaded(ICore core, int distListID,
			UserOnCallStatusItem[] users)
	{
		
	}

	public void onDLOnCallStatusesLoadError(ICore core, int distListID,
			String errorMessage)
	{
		
	}

	public void onSetCallStatusesComplete(ICore core)
	{
		
	}

	public void onSetCallStatusesError(ICore core, String errorMessage)
	{
		
	}

	public void onNewChatMessage(ICore core, int userID)
	{
		
	}

	public void onChatMessageSent(ICore core, int userID)
	{
		
	}

	public void onChatMessageSendError(ICore core, int userID,
			String errorMessage)
	{
		
	}

	public void onConferenceCreated(ICore core, int conferenceID)
	{
		
	}

	public void onConferenceCreateError(ICore core, String errorMessage)
	{
		
	}

	public void onConferenceClosed(ICore core, int conferenceID)
	{
		
	}

	public void onConferenceCloseError(ICore core, int conferenceID,
			String errorMessage)
	{
		
	}

	public void onConferenceInfoReceived(ICore core, int conferenceID)
	{
		
	}

	public void onConferenceInfoReceiveError(ICore core, int conferenceID,
			String errorMessage)
	{
		
	}

	public void onChatImageLoaded(ICore core, int conferenceID,
			String fullFileName)
	{
		
	}

	public void onChatImageLoadError(ICore core, int conferenceID,
			String errorMessage)
	{
		
	}
	public void onChatU2UMessageReceived(ICore core, int conferenceID)
	{
		
	}

	public void onChatU2UMessageOpened(ICore core, int conferenceID)
	{
		
	}

	/**
	 * Always answers false to the chat listener query.
	 */
	@Override
	public boolean isChatScreenActive()
	{
		return false;
	}

	public boolean isMe()
	{
		return this.isMe;
	}
}
