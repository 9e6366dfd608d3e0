package syvario.vmp.app.ui.alert;

import java.util.Date;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.recipientpicker.ActivityAlertUserPicker;
import syvario.vmp.app.ui.recipientpicker.AlertRecipientPickerView;
import syvario.vmp.app.ui.userpicker.UserDisplayList;
import syvario.vmp.app.ui.userpicker.SyvarioDLList;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.BaseContactItem;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;
import syvario.vmp.core.paging.PagingManager;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertTemplateItem;
import syvario.vmp.core.preferences.PreferencesManager;

/**
 * Contains functionality related of processing create alert event, user picker
 * and standard template functionality
 */
public class AlertComposeProcess  implements ContactsEventsListener{

	/**
	 * Static so the process can reach the activities whichever of them created it; they stay set
	 * across reset().
	 */
	private static ActivityComposeAlert activityComposeAlert;
	private static ActivityAlertUserPicker activityUserPicker;
	private static BaseContactItem selectedContact;
	private SyvarioDistListInfoItem SyvarioDL;

	private static AlertComposeProcess instance;

	// /////////////////// Priority Definitions ////////////////////////
	// priority ids: 0 - High, 1 - Normal, 2 - Low
	private int currentPriorityId;
	private String PRIORITY_LABELS[];
	
	
	//////////////////////// Response definitions ////////////////////
	// response ids: 0 - None, 1 - Multiple Choice, 2 - Text Response

	public final static int TIMESTAMP_RECEIVED = 0;

	public final static int TIMESTAMP_SENT = 1;
	// Acknowledge timestamp types
	private String TIMESTAMP_LABELS[];	
	

	private int currentResponseId;
	private String RESPONSE_LABELS[];



	// //////////////////////// EXPIRATION TIME///////////////////////////
	public final static int TIME_NEVER = 0;

	public final static int TIME_2_MIN = 1;

	public final static int TIME_5_MIN = 2;
	public final static int TIME_10_MIN = 3;
	public final static int CUSTOM_TIME = 4;

	
	private final static String MINUTES = "Minutes";
	
	private String EXPIRATION_TIME_LABELS[];

	/**
	 * Message expiration time in minutes, the last slot holds the custom time
	 */
	private int EXPIRATION_TIME[] = new int[] { -1, 2, 5, 10, 0 };
	private int curentExpirationTimeId;

	private ContactsManager contactMgr;
	private PagingManager pagingMgr;

	private PreferencesManager prefMgr;

	private boolean allowTextComment;

	private Vector<String> responseChoices;

    private AlertRecipientPickerView picker;
    private UserDisplayList allUsersList;
    private UserDisplayList DLList;
    private UserDisplayList DLListContent;
    private UserDisplayList usersList;

	private boolean isTextResponseAllowed;

	private boolean isOverrideNotification;
	
	

	private Vector<BaseContactItem> pickedRecipients;

	/**
	 * Creates the process for the current compose alert activity and applies
	 * the server settings
	 */
	private AlertComposeProcess() {
		AlertDataTransporter.reset();
		init(activityComposeAlert);
		loadServerSettings();
	}

	/**
	 * Creates the process for the given activity
	 * 
	 * @param act
	 *            current activity
	 */
	private AlertComposeProcess(SyvarioActivity act) {
		AlertDataTransporter.reset();
		init(act);
	}

	/**
	 * Returns the cached instance of the alert compose if we already
	 * have one or creates a new one otherwise
	 * 
	 * @param act
	 *            current activity
	 */
	public static AlertComposeProcess get(SyvarioActivity act) {
		// The activity is used only when no instance exists yet; later calls return the cached
		// instance and ignore act.
		if (instance == null)
			instance = new AlertComposeProcess(act);
		return instance;

	}

	public static boolean isInitizalied() {
		return instance != null;
	}

	/**
	 * The label arrays are filled before any setter can index them; ids outside their ranges
	 * throw.
	 */
	public void init(SyvarioActivity act) {
		// Normal priority
		currentPriorityId = 1;
		curentExpirationTimeId = TIME_NEVER;
		// no response
		currentResponseId = 0;

		initPriorityNamesArray();
		initResponseNamesArra();
		initExpirationNamesArray();
		initTimestampLabels();

		pagingMgr = act.getCore().getPagingManager();
		prefMgr = act.getCore().getPreferencesManager();
		act.getCore().getUIManager().getPagingUIManager()
				.addContactsEventsListener(this);
		contactMgr = act.getCore().getContactsManager();
		pickedRecipients = new Vector<BaseContactItem>();
		// A contact set through setSelectedContact before the instance is created becomes the
		// first recipient.
		if (selectedContact != null)
			pickedRecipients.add(selectedContact);

		
	}

	public static void setComposeAlertActivity(ActivityComposeAlert act) {
		activityComposeAlert = act;
	}

	public static void setUserPickerActivity(ActivityAlertUserPicker act) {
		activityUserPicker = act;
	}

	/**
	 * Returns the cached instance of the alert compose if we already
	 * have one or creates a new one for the compose alert activity otherwise
	 */
	public void setPicker(AlertRecipientPickerView picker) {
		this.picker = picker;
	}

	public static AlertComposeProcess get() {
		// The no-argument constructor reads the static compose activity, so
		// setComposeAlertActivity must be called before the first get().
		if (instance == null)
			instance = new AlertComposeProcess();
		return instance;
	}

	/**
	 * Resets the static variables and deregister from the contact events
	 * listeners
	 */
	public void reset() {
		// The next get() builds a fresh instance, so priority, response, expiration and picked
		// recipients return to their defaults. The compose activity must still be set here to
		// deregister.
		instance = null;
		selectedContact = null;
		activityComposeAlert.getCore().getUIManager().getPagingUIManager()
				.removeContactsEventsListener(this);
	}

	/**
	 * Sets the selected contact to be set as recipient of the alert when the
	 * alert process is created
	 * 
	 * @param contact
	 */
	public static void setSelectedContact(BaseContactItem contact) {
		selectedContact = contact;
	}

	public void clearPickedrecipientsList() {
		if (pickedRecipients != null)
			pickedRecipients.removeAllElements();
		// Clearing the static contact keeps it from being re-added when a new instance is created.
		selectedContact = null;
	}

	/**
	 * Builds the alert from the current settings and the picked recipients and
	 * sends it to the server
	 * 
	 * @param alertSubject
	 *            the paging alert subject
	 * @param alertBody
	 *            the paging alert body
	 */
	public void sendAlerts(String alertSubject, String alertBody) {
		
		
		// The alert is stamped with the current time in milliseconds.
		PagingAlertItem AlertItem = new PagingAlertItem(new Date().getTime(),
				alertSubject, alertBody, getCurrentPriorityId(),
				getCheckBoxState(), isAllowTextComment(), getCurrentResponseId(),
				getSelectedUsersIDs(), getSelectedDistrListsIDs());
		
		int TTL = getCurrentExpirationInSeconds();

		// Zero or negative values (never, or an unset custom time) leave the alert without a TTL.
		if (TTL > 0)
			AlertItem.setTTL(TTL);
		Vector<String> res = getResponseChoices();

		// Stays null when no response choices were ever set.
		String responses[] = null;

		if (res != null) {
			responses = new String[res.size()];
			for (int i = 0; i < res.size(); i++) {
				responses[i] = res.elementAt(i);
			}
		}

		pagingMgr.sendAlert(AlertItem, responses);
	}

	/**
	 * Retrieves the text containing selected recipients to be shown in the
	 * compose alert
	 */
	public String getSelectedContactNames() {
		int size = pickedRecipients.size();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < size; i++) {
			sb.append(pickedRecipients.elementAt(i).getName() + "; ");
		}
		if (sb.length() > 3)
			sb.deleteCharAt(sb.length() - 2);
		// Rebuilding the recipient text also refreshes the send button, so it follows recipient
		// changes.
		toggleButtonSend();
		return sb.toString();
	}

	/**
	 * If recipient(s) are listed in a template, upon selecting a template
	 * automatically populate the recipients for the user
	 * 
	 * @param selectedTemplate
	 */
	public void setRecipientsFromTemplate(
			final PagingAlertTemplateItem selectedTemplate) {
		int deviceId = prefMgr.getDeviceUserID();

		int users[] = selectedTemplate.getUsers();
		int distLists[] = selectedTemplate.getDistLists();

		// Distribution lists are appended before users, after any recipients already picked, with
		// no duplicate check; ids the contacts manager does not know are skipped.
		for (int i = 0; i < distLists.length; i++) {
			DistListItem tmpDl = contactMgr.getDistList(distLists[i]);
			if (tmpDl != null)
				pickedRecipients.add(tmpDl);
		}

		for (int i = 0; i < users.length; i++) {
			UserItem tmpUser = contactMgr.getUser(users[i]);
			// The device's own user is never added as a recipient.
			if (tmpUser != null &&  tmpUser.getID() != deviceId)
				pickedRecipients.add(tmpUser);
		}

	}

	private int[] getSelectedUsersIDs() {
		return getContacts(false);
	}

	/**
	 * Returns ids of type 3 items when isDLType is true, and of type 1 and 4 items otherwise;
	 * other types and null entries are left out, and order follows pickedRecipients.
	 */
	private int[] getContacts(boolean isDLType) {
		Vector<Integer> vUsers = new Vector<Integer>();
		int size = pickedRecipients.size();

		for (int i = 0; i < size; i++) {
			BaseContactItem contact = pickedRecipients.elementAt(i);
			if (contact != null) {
				// type 3 is a distribution list
				if (isDLType && contact.getType() == 3)
					vUsers.addElement((contact.getID()));
				else if (!isDLType
						&& (contact.getType() == 1 || contact
								.getType() == 4)) {
					// type 4 items carry the id of their user
					if (contact.getType() == 4) {
						vUsers.addElement((((ContactItem) contact).getUserID()));
					} else
						vUsers.addElement((contact.getID()));

				}
			}
		}
		size = vUsers.size();
		int arrUsers[] = new int[size];
		for (int i = 0; i < size; i++) {
			arrUsers[i] = vUsers.elementAt(i);
		}
		return arrUsers;
	}

	private int[] getSelectedDistrListsIDs() {
		return getContacts(true);
	}

	public boolean isOverrideBarShown() {
		return prefMgr.getPagerEnableOverrideNotification() &&
			   !prefMgr.getPagerOverrideHideOption();
	}

	public boolean isOverrideBarAllowed() {
		return prefMgr.getPagerOverrideAllowUsers();
	}

	// ////////////// Server Settings to be applied
	private void loadServerSettings() {
		boolean isFullTextResponseEnabled = prefMgr
				.getPagerEnableFullTextResponse();
		setIsTextResponseAllowed(isFullTextResponseEnabled);
		setCurrentResponseId(0);
		// The returned state is not stored here; the compose activity gets it through
		// setAlertPriority.
		getOverrideBarState();
	}

	/**
	 * Returns the state of override notifications check box
	 */
	private boolean getCheckBoxState() {
		return activityComposeAlert.getCheckBoxState();
	}

	/**
	 * Retrieves the state of override bar, according the alert priority and the
	 * overridden notification settings
	 */
	public boolean getOverrideBarState() {

		int currentPriority = getCurrentPriorityId();
		boolean isChecked = false;

		int defaultOverrideNotifityValue = prefMgr
				.getPagerDefaultOverrideNotification();
		// 0 always checks the box and 1 always clears it; 2 takes the per-priority setting, and
		// any other value leaves it unchecked.
		switch (defaultOverrideNotifityValue) {
		case 0:
			isChecked = true;
			break;
		case 1:
			isChecked = false;
			break;
		case 2:
			// depends on the alert priority
			switch (currentPriority) {
			case 0:

				isChecked = prefMgr.getPagerOverrideAlertHighPriority();
				break;
			case 1:
				isChecked = prefMgr.getPagerOverrideAlertNormalPriority();
				break;
			case 2:
				isChecked = prefMgr.getPagerOverrideAlertLowPriority();
				break;

			}

			break;
		}
		return isChecked;
	}

	/**
	 * Enables/disables the send button depending on the configuration values and
	 * the message subject and recipients
	 */
	public void toggleButtonSend() {
		// Without recipients the button is always disabled; with them, a mandatory subject must be
		// non-empty, otherwise a subject or a body is enough.
		boolean isSubjectMandatory = prefMgr.getPagerIsSubjectMandatory();
		if (pickedRecipients != null && pickedRecipients.size() > 0) {

			if (isSubjectMandatory) {

				if (activityComposeAlert.getSubject().length() > 0)
					activityComposeAlert.updateSendButton(true);
				else
					activityComposeAlert.updateSendButton(false);
			} else {
				if (activityComposeAlert.getSubject().length() > 0
						|| activityComposeAlert.getMsgBody().length() > 0)
					activityComposeAlert.updateSendButton(true);
				else
					activityComposeAlert.updateSendButton(false);
			}
		} else
			activityComposeAlert.updateSendButton(false);

	}

	/*
	 * Gets the icon of the recipient item, the user's photo if there is one
	 */
	public SyvarioImageButton getRecipientIcon(BaseContactItem contact) {

		SyvarioImageButton vib;

		// is this a DL?
		if (contact.getType() == 3) {
			vib = RM.getUserIconButton(activityComposeAlert, R.drawable.user_group, null);
		} else {
			int userId = contact.getID();
			// see if this user has an avatar
			ContactItem contacts[] = contactMgr.getUserAssociatedContacts(userId);
			if (contacts != null) {
				// The first associated contact whose photo yields a button wins; if none does, the
				// single-user icon is used.
				for (int i = 0; i < contacts.length; i++) {
					// load the user's avatar
					byte[] imageBuffer = contactMgr
							.getContactPersonalPhoto(contacts[i].getID());
					if (imageBuffer != null) {
						vib = RM.getUserProportionalPhoto(activityComposeAlert,
								imageBuffer, 130, 70, null);
						if (vib != null)
							return vib;
					}
				}
			}

			vib = RM.getUserIconButton(activityComposeAlert, R.drawable.user_single, null);
		}

		return vib;

	}

	/**
	 * Gets the icon of syvario DL member and applies the given circle to the image
	 * 
	 * @param contact
	 * @param circleColorId
	 */
	public SyvarioImageButton getSyvarioDLUserIcon(BaseContactItem contact,
			int circleColorId) {
		int userId = contact.getID();
		// see if this user has an avatar
		SyvarioImageButton vib;
		ContactItem contacts[] = contactMgr.getUserAssociatedContacts(userId);
		if (contacts != null) {
			// Returns on the first associated contact that has photo bytes, without trying the
			// others.
			for (int i = 0; i < contacts.length; i++) {
				// load the user's avatar
				byte[] imageBuffer = contactMgr.getContactPersonalPhoto(contacts[i]
						.getID());
				if (imageBuffer != null) {
					vib = RM.getSyvarioDLUserImageButton(activityComposeAlert,
							imageBuffer, circleColorId, null);
					return vib;

				}
			}

		}

		vib = RM.getSyvarioDLUserImageButton(activityComposeAlert,
				R.drawable.user_single, circleColorId, null);

		return vib;

	}

	/**
	 * Get the recipient name depending on whether it is a DL or a user
	 * 
	 * @param contact
	 */
	public String getRecipientName(BaseContactItem contact) {
		String name;
		if (contact.getType() == 3)
			name = ((DistListItem) contact).getName();
		else {
			// Any contact that is not type 3 must be a UserItem, otherwise the cast throws.
			UserItem user = (UserItem) contact;
			name = ContactsManager.getContactName(prefMgr.getContactsNameFormat(),
					user.getFirstName(), user.getMiddleName(), user.getLastName());
		}
		return name;
	}

	/**
	 * Returns the live vector, so changes by callers alter what sendAlerts sends.
	 */
	public Vector<BaseContactItem> getPickedRecipients() {
		return pickedRecipients;
	}
	
	/**
	 * Returns the list of recipients to be shown in the UserDisplaylist of
	 * users picker
	 * 
	 * @param filterType
	 *            what items to show: 0 - All, 1 - Users, 2 - DistList
	 * @return the list of recipients
	 */
	public UserDisplayList getRecipientList(int filterType) {
		return filterType == 2 ? getDLs()
				: (filterType == 1 ? getUsers()
						: getAllRecipients());

	}

	private UserDisplayList getAllRecipients() {
		if (allUsersList == null)
			allUsersList = new UserDisplayList(contactMgr, false, 0);
		// The all-recipients list is reset with an empty filter on every call, while the user and
		// DL lists keep their state between calls.
		allUsersList.reset("", false);
		allUsersList.setFilterType(0);
		return allUsersList;

	}

	private UserDisplayList getDLs() {

		if (DLList == null)
			DLList = new UserDisplayList(contactMgr, false, 2);
		DLList.setFilterType(2);
		return DLList;
	}

	private UserDisplayList getUsers() {
		if (usersList == null)
			usersList = new UserDisplayList(contactMgr, false, 1);
		usersList.setFilterType(1);
		return usersList;
	}

	/**
	 * Returns the list of DLs content to be shown in the current UserDisplaylist
	 * of users picker
	 * 
	 * @param DLID
	 *            The Id of the DL whose content is shown
	 * @return the list of recipients
	 */
	public UserDisplayList getDLContentRecipientList(int DLID) {

		// A new list is built on every call so each DL's content starts fresh.
		DLListContent = new UserDisplayList(contactMgr, false,
				2);
		DLListContent.setFilterType(2, DLID);
		return DLListContent;
	}
	
	/**
	 * Requests the Syvario DL info, the result arrives in
	 * onSyvarioDistListInfoLoaded
	 */
	public void getSyvarioDLRecipientsList(int DLID) {
		contactMgr.loadSyvarioDistListInfo(DLID);
	}

	@Override
	public void onDLOnCallStatusesLoaded(ICore core, int distListID,
			UserOnCallStatusItem[] users) {

	}
	
	/**
	 * Checks whether the given distList is Syvario DL or regular DL
	 * @param item
	 */
	public boolean isSyvarioDL(DistListItem item) {
		// A distribution list counts as a Syvario DL only when its Syvario id is non-empty.
		return item.getSyvarioID().length() > 0;
	}

	@Override
	public void onDLOnCallStatusesLoadError(ICore core, int distListID,
			String errorMessage) {
	}
	
	

	@Override
	public void onSetCallStatusesComplete(ICore core) {
	}

	@Override
	public void onSetCallStatusesError(ICore core, String errorMessage) {
	}

	@Override
	public void onUploadContactPhotoComplete(ICore core) {
	}

	@Override
	public void onUploadContactPhotoError(ICore core, String errorMessage) {
	}


    @Override
    public void onContactFieldsChanged(ICore core) {
        
    }
    
	@Override
	public void onContactsChanged(ICore core) {

	}

	@Override
	public void onGetContactImageComplete(ICore core, int contactID,
			int imageType, String destFileName) {

	}

	@Override
	public void onGetContactImageError(ICore core, int contactID,
			int imageType, String errorMessage) {

	}

	@Override
	public void onUserOnCallStatusChanged(ICore core, int userID, int status) {

	}

	@Override
	public void onUsersChanged(ICore core) {

	}

	@Override
	public void onDistListsChanged(ICore core) {

	}
	
	   @Override
	    public void onEscDistListInfoLoaded(ICore core, int distListID,
	            EscDistListMemberItem[] members) {
	        
	    }

	    @Override
	    public void onEscDistListInfoLoadError(ICore core, int distListID,
	            String errorMessage) {
	        activityComposeAlert.showError(errorMessage);
	        
	    }
	    
	    /**
	     * Reply to getSyvarioDLRecipientsList; the loaded info is kept in SyvarioDL before the
	     * members are shown.
	     */
	    @Override
	    public void onSyvarioDistListInfoLoaded(ICore core, int distListID,
	            SyvarioDistListInfoItem dlInfo) {
	        SyvarioDL = dlInfo;
	        addSyvarioMembers();
	    }
	    
	    private void addSyvarioMembers() {
	        SyvarioDLList dl = new SyvarioDLList(contactMgr, false, 0);
	        final SyvarioDistListInfoItem info = SyvarioDL;
	        final boolean ret = dl.addSyvarioMember(info); 
	        // The picker view is updated on the UI thread; the DL info is captured when the
	        // runnable is posted.
	        activityComposeAlert.runOnUiThread(new Runnable() {
	            public void run() {
	                picker.showSyvarioDL(dl, ret, info.getTotalMembers());
	            }
	        });
	     }
	    
	    @Override
	    public void onSyvarioDistListInfoLoadError(ICore core, int distListID,
	            String errorMessage) {
	        // Syvario DL load errors go to the user picker activity, while escalation DL errors go
	        // to the compose activity.
	        activityUserPicker.showError(errorMessage);
	    }

		private void initTimestampLabels() {
			// Indexed by TIMESTAMP_RECEIVED and TIMESTAMP_SENT.
			TIMESTAMP_LABELS = new String[2];
			TIMESTAMP_LABELS[TIMESTAMP_RECEIVED] = "Received";
			TIMESTAMP_LABELS[TIMESTAMP_SENT] = "Sent";

		}

		/**
		 * Initializes the message priorities
		 */
		private void initPriorityNamesArray() {

			PRIORITY_LABELS = new String[3];

			PRIORITY_LABELS[2] = "Low";
			PRIORITY_LABELS[1] = "Normal";
			PRIORITY_LABELS[0] = "High";

		}

		/**
		 * Initializes the response type labels
		 */
		private void initExpirationNamesArray() {

			RESPONSE_LABELS = new String[3];
			RESPONSE_LABELS[0] = "None";
			RESPONSE_LABELS[2] = "Text Response";
			RESPONSE_LABELS[1] = "Multiple Choice";

		}

		/**
		 * Initializes the expiration time labels
		 */
		private void initResponseNamesArra() {
			EXPIRATION_TIME_LABELS = new String[5];
			EXPIRATION_TIME_LABELS[TIME_NEVER] = "Never";
			EXPIRATION_TIME_LABELS[TIME_2_MIN] = "2 Minutes";
			EXPIRATION_TIME_LABELS[TIME_5_MIN] = "5 Minutes";
			EXPIRATION_TIME_LABELS[TIME_10_MIN] = "10 Minutes";
			EXPIRATION_TIME_LABELS[CUSTOM_TIME] = "Custom";

		}

		/**
		 * Returns the (Received/Sent) labels used to display timestamp of the alerts
		 * 
		 * @param id
		 */
		public String getTimestampLabelById(int id) {
			return TIMESTAMP_LABELS[id];
		}

		/**
		 * Returns the priority label given the priority ID
		 * 
		 * @param id
		 *            the alert priority ID
		 */
		public String getPriorityLabelById(int id) {
			return PRIORITY_LABELS[id];
		}

		public String getCurrentPriorityLabel() {
			return PRIORITY_LABELS[currentPriorityId];
		}

		public void setCurrentPriority(int priorityId) {
			// The id indexes PRIORITY_LABELS, so only 0 to 2 are valid; changing priority also
			// refreshes the override check box.
			this.currentPriorityId = priorityId;
			setAlertPriority(getPriorityLabelById(priorityId));
		}

		public void setAlertPriority(String priority) {
			activityComposeAlert.updateAlertPriority(priority);
			activityComposeAlert.updateOverrideNotification(getOverrideBarState());
		}

		public void setAlertExpiration(String expiration) {

			activityComposeAlert.updateAlertExpiration(expiration);
		}

		public void setAlertResponse(String response) {

			activityComposeAlert.updateAlertResponse(response);
		}

		public int getCurrentPriorityId() {
			return currentPriorityId;
		}

		public PagingAlertTemplateItem[] getTemplates() {
			return pagingMgr.getTemplates();
		}
		
		/**
		 * Returns the response label given the response ID
		 * 
		 * @param id
		 *            the alert response ID (0, 1, 2)
		 */
		public String getResponsesLabelById(int id) {
			return RESPONSE_LABELS[id];
		}

		public String getCurrentResponseLabel() {
			return RESPONSE_LABELS[currentResponseId];
		}

		public void setCurrentResponseId(int responseId) {
			// Leaves responseChoices and allowTextComment unchanged, so earlier choices are still
			// sent with the alert.
			this.currentResponseId = responseId;
			setAlertResponse(getResponsesLabelById(responseId));
		}

		public void setAlertResponses(int responseId, Vector<String> responses,
				boolean isCommentAllowed) {

			allowTextComment = isCommentAllowed;
			responseChoices = responses;

			this.currentResponseId = responseId;
			setAlertResponse(getResponsesLabelById(responseId));
		}

		public int getCurrentResponseId() {
			return currentResponseId;
		}

		/**
		 * Returns the expiration label given the expiration ID
		 * 
		 * @param id
		 *            the alert expiration ID (0, 1, 2, 3, 4)
		 */
		public String getExpirationLabelById(int id) {
			return EXPIRATION_TIME_LABELS[id];
		}

		public String getCurrentExpirationLabel() {
			return EXPIRATION_TIME_LABELS[curentExpirationTimeId];
		}

		/**
		 * Sets the current expiration for the alert to be sent
		 * 
		 * @param expirationId
		 */
		public void setCurrentExpirationId(int expirationId) {
			// Selecting CUSTOM_TIME here reuses the last stored custom value, or 0 if none was
			// set.
			this.curentExpirationTimeId = expirationId;
			setAlertExpiration(getExpirationLabelById(expirationId));
		}

		/**
		 * Sets the current expiration for the alert to be sent If the requested id
		 * is CUSTOM_TIME set Custom expiration time
		 * 
		 * @param expirationId
		 * @param expirationCustomTime
		 *            custom expiration time in minutes
		 */
		public void setCurrentExpirationId(int expirationId, int expirationCustomTime) {
			this.curentExpirationTimeId = expirationId;
			// The custom value is kept in the shared slot, so a later call with CUSTOM_TIME alone
			// reuses it; the label reads like "Custom 15". For other ids the custom value is
			// ignored.
			if (expirationId == CUSTOM_TIME) {
				EXPIRATION_TIME[CUSTOM_TIME] = expirationCustomTime;
				setAlertExpiration(EXPIRATION_TIME_LABELS[expirationId] + " "
						+ expirationCustomTime);
			} else
				setAlertExpiration(EXPIRATION_TIME_LABELS[expirationId]);
		}

		/**
		 * Gets the current expiration time set by user as custom.
		 */
		public int getCustomExpirationTime() {
			return EXPIRATION_TIME[CUSTOM_TIME];
		}

		public int getCurrentExpirationId() {
			return curentExpirationTimeId;
		}

		/**
		 * The never slot holds -1, so never yields -60 and sendAlerts sets no TTL; for TIME_5_MIN
		 * this gives 5 * 60 = 300 seconds, and a custom value of 15 gives 900.
		 */
		public int getCurrentExpirationInSeconds() {
			return EXPIRATION_TIME[curentExpirationTimeId] * 60;
		}

		public boolean isAllowTextComment() {
			return allowTextComment;
		}

		public Vector<String> getResponseChoices() {
			return responseChoices;
		}

		public void setOverrideNotification(boolean isOverride) {
			isOverrideNotification = isOverride;

		}

		public boolean isOverrideNotification() {
			return isOverrideNotification;
		}

		public void setIsTextResponseAllowed(boolean isTextAllowed) {
			this.isTextResponseAllowed = isTextAllowed;
		}

		public boolean getIsTextResponseAllowed() {
			return isTextResponseAllowed;
		}

		public UserDisplayList getSearchedUserList(int filterType) {

			return new UserDisplayList(contactMgr, false, filterType);
		}

	    public void setResendAlertProperties() {
	        final PagingAlertItem alert = AlertDataTransporter.pagingAlertItem;
	        
	        // Priority is applied first because it recomputes the override check box from the
	        // settings; the next line then overwrites that with the original alert's own override
	        // flag.
	        setCurrentPriority(alert.getSeverity());
	        
	        activityComposeAlert.updateOverrideNotification(alert.isOverridePersonalAlarmSettings());
	        int responseType = alert.getResponseType();
	        this.setCurrentResponseId(responseType);

	        // multiple choice responses are copied from the original alert
	        if(responseType == 1){
	            
	            PagingAlertResponseItem[] repItems  = activityComposeAlert.getCore().getPagingManager().getAlertMCRResponses(alert.getID());
	            // Choices are replaced only when the original alert has multiple choice responses;
	            // otherwise any earlier choices and comment flag stay in place.
	            if(repItems != null && repItems.length > 0){
	                Vector<String> replies = new Vector<String>();
	                for(int i = 0; i < repItems.length; i ++)
	                    replies.add(repItems[i].getBody());
	                
	                this.setAlertResponses(responseType, replies, alert.isAllowResponseComment());
	            }
	                
	        }
	    }
	}
