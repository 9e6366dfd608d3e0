/*
 * Forwards chat, user-to-user message, conference and chat image events to the core's UI manager,
 * passing the core along with each event's arguments unchanged. Message send events are keyed by
 * user ID, user-to-user message and image events by a uuid, and conference events by conference
 * ID. Each method is a static one-line forward that keeps no state.
 */
package syvario.vmp.app.core.events;

import syvario.vmp.core.ICore;

public class ChatEvents {

	public static void onNewChatMessage(ICore core, int userID) {
		core.getUIManager().onNewChatMessage(core, userID);
	}
    
	public static void onChatMessageSent(ICore core, int userID) {
		core.getUIManager().onChatMessageSent(core, userID);
	}

	/**
	 * Errors arrive as message strings rather than exceptions, and the text is forwarded as given.
	 */
	public static void onChatMessageSendError(ICore core, int userID, String errorMessage) {
		core.getUIManager().onChatMessageSendError(core, userID, errorMessage);
	}

	public static void onChatU2UMessageReceived(ICore core, int uuid) {
		core.getUIManager().onChatU2UMessageReceived(core, uuid);
	}

	public static void onChatU2UMessageOpened(ICore core, int uuid) {
		core.getUIManager().onChatU2UMessageOpened(core, uuid);
	}

    public static void onConferenceCreated(ICore core, int conferenceID) {
        core.getUIManager().onConferenceCreated(core, conferenceID);
    }

    public static void onConferenceCreateError(ICore core, String errorMessage) {
        core.getUIManager().onConferenceCreateError(core, errorMessage);
    }

    public static void onConferenceClosed(ICore core, int conferenceID) {
        core.getUIManager().onConferenceClosed(core, conferenceID);
    }

    public static void onConferenceCloseError(ICore core, int conferenceID, String errorMessage) {
        core.getUIManager().onConferenceCloseError(core, conferenceID, errorMessage);
    }

    public static void onConferenceInfoReceived(ICore core, int conferenceID) {
        core.getUIManager().onConferenceInfoReceived(core, conferenceID);
    }

    public static void onConferenceInfoReceiveError(ICore core, int conferenceID, String errorMessage) {
        core.getUIManager().onConferenceInfoReceiveError(core, conferenceID, errorMessage);
    }

	public static void onChatImageLoaded(ICore core, int uuid, String fileName) {
		core.getUIManager().onChatImageLoaded(core, uuid, fileName);
	}

	public static void onChatImageLoadError(ICore core, int uuid, String errorMessage) {
		core.getUIManager().onChatImageLoadError(core, uuid, errorMessage);
	}

	/**
	 * This is the only query here: unlike the other methods it returns the UI manager's answer,
	 * and it does not pass the core along.
	 */
	public static boolean isChatScreenActive(ICore core) {
		return core.getUIManager().isChatScreenActive();
	}
}
