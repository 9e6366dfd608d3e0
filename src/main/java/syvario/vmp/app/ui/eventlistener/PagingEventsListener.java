package syvario.vmp.app.ui.eventlistener;

import syvario.vmp.core.ICore;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;

/**
 * Paging related events listener.
 */
public interface PagingEventsListener {

	/**
	 * New paging alert event
	 * 
	 * @param alert
	 */
	public void onNewAlert(ICore core, PagingAlertItem alert);

	/**
	 * Alert status changed event
	 * 
	 * @param alertGuid
	 */
	public void onAlertStatusChanged(ICore core, int alertGuid);

	/**
	 * On alert deleted.
	 */
	public void onDeletedAlert(ICore core, int alertGuid);

	/**
	 * On alert user responded.
	 */
	public void onAlertUserResponded(ICore core, int alertGuid);

	/**
	 * On alert response sent.
	 */
	public void onAlertResponseSent(ICore core, int alertGuid);

	/**
	 * On alert response send error.
	 */
	public void onAlertResponseSendError(ICore core, int alertGuid, String reason);

	/**
	 * On alert status loaded.
	 * 
	 * @param alertGuid
	 *            the alert global id
	 * @param recipientStatusList
	 *            the recipient status list
	 */
	public void onAlertStatLoaded(ICore core, int alertGuid, PagingAlertStatItem[] recipientStatusList);

	/**
	 * On alert stat load error.
	 * 
	 * @param alertGuid
	 *            the alert global id
	 * @param reason
	 *            the reason
	 */
	public void onAlertStatLoadError(ICore core, int alertGuid, String reason);

	/**
	 * Alert sent event.
	 */
	public void onAlertSent(ICore core, int requestId);

	/**
	 * Alert send error event.
	 */
	public void onAlertSendError(ICore core, int requestId, String reason);

	/**
	 * Paging history loaded event.
	 */
	public void onPagingHistoryLoaded(ICore core);
}
