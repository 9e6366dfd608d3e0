/*
 * Forwards paging alert events from the core to its UI manager: history loading, incoming and
 * deleted alerts, user responses, status changes, sending of responses and alerts, and alert
 * statistics. Each call passes the core and its arguments unchanged.
 */
package syvario.vmp.app.core.events;

import syvario.vmp.core.ICore;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;

public class PagingEvents {

	public static void onPagingHistoryLoaded(ICore core) {
		core.getUIManager().onPagingHistoryLoaded(core);
	}

    /**
     * Only the new-alert event passes the whole alert item; the others pass an ID.
     */
    public static void onNewAlert(ICore core, PagingAlertItem newAlert) {
        core.getUIManager().onNewAlert(core, newAlert);
    }

    /**
     * Alerts are identified three ways here: deletion by alertUUID, alert sending by uuid, and
     * responses, status and statistics by alertServerID.
     */
    public static void onDeletedAlert(ICore core, int alertUUID) {
    	core.getUIManager().onDeletedAlert(core, alertUUID);
	}

    public static void onAlertUserResponded(ICore core, int alertServerID) {
    	core.getUIManager().onAlertUserResponded(core, alertServerID);
	}

    public static void onAlertStatusChanged(ICore core, int alertServerID) {
    	core.getUIManager().onAlertStatusChanged(core, alertServerID);
	}

    public static void onAlertResponseSent(ICore core, int alertServerID) {
    	core.getUIManager().onAlertResponseSent(core, alertServerID);
    }

    public static void onAlertResponseSendError(ICore core, int alertServerID, String errorMessage) {
    	core.getUIManager().onAlertResponseSendError(core, alertServerID, errorMessage);
	}

    public static void onAlertSent(ICore core, int uuid) {
		core.getUIManager().onAlertSent(core, uuid);
	}

	public static void onAlertSendError(ICore core, int uuid, String errorMessage) {
		core.getUIManager().onAlertSendError(core, uuid, errorMessage);
	}

	/**
	 * Statistics arrive as an array of stat items, paired with an error call keyed by the same
	 * server ID.
	 */
	public static void onAlertStatLoaded(ICore core, int alertServerID, PagingAlertStatItem[] stat) {
		core.getUIManager().onAlertStatLoaded(core, alertServerID, stat);
	}

	public static void onAlertStatLoadError(ICore core, int alertServerID, String errorMessage) {
		core.getUIManager().onAlertStatLoadError(core, alertServerID, errorMessage);
	}
}
