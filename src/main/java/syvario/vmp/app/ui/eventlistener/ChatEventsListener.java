package syvario.vmp.app.ui.eventlistener;

import syvario.vmp.core.ICore;

/**
 * The listener interface for receiving chat events.
 */
public interface ChatEventsListener {
    
    /**
     * Checks if is chat screen active.
     *
     * @return true, if is chat screen active
     */
    public boolean isChatScreenActive();
    
    /**
     * Occurs on new chat message event.
     * Updates data in the recent chat message list (Add new message, etc).
     *
     * @param messageGuid the message global id
     */
    public void onNewChatMessage(ICore core, int messageGuid);
    
    /**
     * Occurs on chat image loaded event.
     * Perform required UI actions associated with chat image loading:
     * display the image in the list, etc.
     *
     * @param reason the reason
     */
    public void onChatImageLoaded(ICore core, int messageGuid, String reason);
    
    /**
     * On chat image load error.
     * Perform required UI actions associated with chat image loading error.
     *
     * @param errorMessage the error message
     */
    public void onChatImageLoadError(ICore core, int messageGuid, String errorMessage);
    
    /**
     * On chat message sent event.
     * Updates message delivery status (if the message is in the message list)
     * and data in the recent chat message list (Add new message, etc).
     *
     * @param messageGuid the chat message global id
     */
    public void onChatMessageSent(ICore core, int messageGuid);
    
    /**
     * On chat message send error event.
     * Perform required UI actions associated with chat message send error:
     * update delivery status in the message list, similar to onChatMessageSent()
     * but use different icon, etc.
     *
     * @param messageGuid the chat message global id
     * @param reason the reason
     */
    public void onChatMessageSendError(ICore core, int messageGuid, String reason);
    
    /**
     * On chat u2 u message received.
     * Perform required UI actions associated with new U2U chat message arrival:
     * add message to the list, update the recent chat message list, etc.
     *
     * @param messageGuid the message global id
     */
    public void onChatU2UMessageReceived(ICore core, int messageGuid);
    
    /**
     * On chat u2 u message opened.
     * Update message list.
     *
     * @param messageGuid the message global id
     */
    public void onChatU2UMessageOpened(ICore core, int messageGuid);
    
    /**
     * On conference closed event.
     * Perform required UI actions associated with conference close:
     * switch to the recent chat list, etc.
     *
     * @param conferenceGrpID the conference global group id
     */
    public void onConferenceClosed(ICore core, int conferenceGrpID);
    
    /**
     * On conference close error event.
     * Perform required UI actions associated with conference close error:
     * display error message, etc.
     *
     * @param conferenceGrpID the conference global group id
     * @param reason - error reason
     */
    public void onConferenceCloseError(ICore core, int conferenceGrpID, String reason);
    
    /**
     * On conference info received event.
     *
     * @param conferenceGrpID the conference global group id
     */
    public void onConferenceInfoReceived(ICore core, int conferenceGrpID);

    /**
     * On conference info receive error event.
     *
     * @param conferenceGrpID the conference global group id
     * @param reason - error reason
     */
    public void onConferenceInfoReceiveError(ICore core, int conferenceGrpID, String reason);
    
    /**
     * On conference created event.
     * Perform required UI actions associated with conference creation:
     * display Conference Screen, etc.
     *
     * @param conferenceGrpGuid the conference's group guid
     */
    public void onConferenceCreated(ICore core, int conferenceGrpGuid);
    
    /**
     * On conference create error event.
     * Perform required UI actions associated with conference creation error:
     * display error message, etc.
     *
     * @param errorMessage the error message
     */
    public void onConferenceCreateError(ICore core, String errorMessage);
}
