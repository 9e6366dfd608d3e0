package syvario.vmp.app.ui.eventlistener;

import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;

/**
 * Contacts related events listener.
 */
public interface ContactsEventsListener {

	/**
	 * On contacts changed.
	 */
	public void onContactsChanged(ICore iCore);

	/**
	 * On dist lists changed.
	 */
	public void onDistListsChanged(ICore iCore);

	/**
	 * On users changed.
	 */
	public void onUsersChanged(ICore iCore);

	/**
	 * On contact fields changed.
	 */
	public void onContactFieldsChanged(ICore iCore);

	/**
	 * Escalation distribution list info loaded.
	 * 
	 * @param distListID
	 *            the dist list id
	 * @param members
	 *            the members
	 */
	public void onEscDistListInfoLoaded(ICore iCore, int distListID, EscDistListMemberItem[] members);

	/**
	 * Escalation distribution list info load error.
	 * 
	 * @param distListID
	 *            the dist list id
	 * @param errorReason
	 *            the error reason
	 */
	public void onEscDistListInfoLoadError(ICore iCore, int distListID, String errorReason);

	/**
	 * Voicera distribution list info loaded.
	 * 
	 * @param distListID
	 *            the dist list id
	 * @param info
	 *            the info
	 */
	public void onSyvarioDistListInfoLoaded(ICore iCore, int distListID, SyvarioDistListInfoItem info);

	/**
	 * Voicera distribution list info load error.
	 * 
	 * @param distListID
	 *            the dist list id
	 * @param errorReason
	 *            the error reason
	 */
	public void onSyvarioDistListInfoLoadError(ICore iCore, int distListID,
			String errorReason);

	/**
	 * Voicera distribution list on call statuses loaded.
	 * 
	 * @param distListID
	 *            the dist list id
	 * @param statuses
	 *            the statuses
	 */
	public void onDLOnCallStatusesLoaded(ICore iCore, int distListID,
			UserOnCallStatusItem[] statuses);

	/**
	 * Error callback for loading calling status of given distribution list.
	 * 
	 * @param distListID
	 *            the dist list id
	 * @param errorReason
	 *            the error reason
	 */
	public void onDLOnCallStatusesLoadError(ICore iCore, int distListID,
			String errorReason);
	
	/**
     * On contact image loaded event.
     * Perform required UI actions associated with contact image loading:
     * display the image in the contact widget, etc.
     *
     * @param contactID the contact global id
     * @param reason the reason
     */
    public void onGetContactImageComplete(ICore iCore, int contactID, int requestedSize, String reason);
    
    /**
     * On contact image load error.
     * Perform required UI actions associated with contact image loading error.
     *
     * @param errorMessage the error message
     */
    public void onGetContactImageError(ICore iCore, int contactID, int requestedSize, String errorMessage);
    
    /**
     * On upload contact photo event.
     * Updates "My Phones & Photo" widget (hides progress bar, etc).
     */
    public void onUploadContactPhotoComplete(ICore iCore);
    
    /**
     * On upload contact photo error.
     * Perform required UI actions associated with upload photo error:
     * hide progress bar, etc.
     *
     * @param errorMessage the error message
     */
    public void onUploadContactPhotoError(ICore iCore, String errorMessage);
    
    /**
     * On user on call status changed event.
     * Updates data in the user's available list (updates on call icon locations).
     *
     * @param userGuid the user guid
     * @param callStatus the call status
     */
    public void onUserOnCallStatusChanged(ICore iCore, int userGuid, int callStatus);
    
    /**
     * On set call statuses complete event.
     */
    public void onSetCallStatusesComplete(ICore iCore);
    
    /**
     * On set call statuses error.
     * Perform required UI actions associated with call statuses set error:
     * display error message, etc.
     *
     * @param errorMessage the error message
     */
    public void onSetCallStatusesError(ICore iCore, String errorMessage);
}
