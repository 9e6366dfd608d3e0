/*
 * Relays contact, distribution-list, on-call status and photo events from the core to its UI
 * manager, one call per event with arguments unchanged. Most load and upload operations come as a
 * result call and an error call that share the same key, such as a distribution list ID, a user
 * ID, or a contact ID with an image size, and the listener receives that key in both cases. Change
 * notifications for contacts, users, distribution lists and contact fields carry nothing beyond
 * the core.
 */
package syvario.vmp.app.core.events;

import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.OnCallShift;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;

public class ContactsEvents {

	public static void onDLOnCallStatusesLoaded(ICore core, int distributionListID, UserOnCallStatusItem[] statuses) {
		core.getUIManager().onDLOnCallStatusesLoaded(core, distributionListID, statuses);
	}

	public static void onDLOnCallStatusesLoadError(ICore core, int distributionListID, String errorMessage) {
		core.getUIManager().onDLOnCallStatusesLoadError(core, distributionListID, errorMessage);
	}

	public static void onSetCallStatusesComplete(ICore core) {
		core.getUIManager().onSetCallStatusesComplete(core);
	}

	public static void onSetCallStatusesError(ICore core, String errorMessage) {
		core.getUIManager().onSetCallStatusesError(core, errorMessage);
	}

    public static void onUploadContactPhotoComplete(ICore core) {
        core.getUIManager().onUploadContactPhotoComplete(core);
    }

    public static void onUploadContactPhotoError(ICore core, String errorMessage) {
        core.getUIManager().onUploadContactPhotoError(core, errorMessage);
    }

    /**
     * The image size travels with the contact ID in both the success and the error call, so two
     * requests for the same contact at different sizes stay distinguishable.
     */
    public static void onGetContactImageComplete(ICore core, int contactID, int imageSize, String fullFileName) {
        core.getUIManager().onGetContactImageComplete(core, contactID, imageSize, fullFileName);
    }

    public static void onGetContactImageError(ICore core, int contactID, int imageSize, String errorMessage) {
        core.getUIManager().onGetContactImageError(core, contactID, imageSize, errorMessage);
    }

	/**
	 * The EscDistList pair is keyed by a user ID, whereas the SyvarioDistList pair below uses a
	 * distribution list ID.
	 */
	public static void onEscDistListInfoLoaded(ICore core, int userID, EscDistListMemberItem [] members) {
		core.getUIManager().onEscDistListInfoLoaded(core, userID, members);
	}

	public static void onEscDistListInfoLoadError(ICore core, int userID, String errorMessage) {
		core.getUIManager().onEscDistListInfoLoadError(core, userID, errorMessage);
	}

    public static void onSyvarioDistListInfoLoaded(ICore core, int distListID, SyvarioDistListInfoItem info) {
        core.getUIManager().onSyvarioDistListInfoLoaded(core, distListID, info);
    }

    public static void onSyvarioDistListInfoLoadError(ICore core, int distListID, String errorMessage) {
        core.getUIManager().onSyvarioDistListInfoLoadError(core, distListID, errorMessage);
    }

    public static void onContactsChanged(ICore core) {
        core.getUIManager().onContactsChanged(core);
    }

    public static void onUsersChanged(ICore core) {
        core.getUIManager().onUsersChanged(core);
    }

    public static void onDistListsChanged(ICore core) {
        core.getUIManager().onDistListsChanged(core);
    }

    public static void onContactFieldsChanged(ICore core) {
        core.getUIManager().onContactFieldsChanged(core);
    }

    /**
     * The new status is passed as a bare int, with no mapping done here.
     */
    public static void onUserOnCallStatusChanged(ICore core, int userID, int newStatus) {
        core.getUIManager().onUserOnCallStatusChanged(core, userID, newStatus);
    }

    /**
     * Schedule results are not keyed by any ID, unlike the other load pairs in this class.
     */
    public static void onOnCallScheduleLoaded(ICore core, OnCallShift[] shifts) {
        core.getUIManager().onOnCallScheduleLoaded(core, shifts);
    }

    public static void onOnCallScheduleLoadError(ICore core, String errorMessage) {
        core.getUIManager().onOnCallScheduleLoadError(core, errorMessage);
    }
}
