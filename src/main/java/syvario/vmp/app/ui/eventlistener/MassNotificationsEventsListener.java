package syvario.vmp.app.ui.eventlistener;

import syvario.vmp.core.ICore;

/**
 * Mass Notifications events listener.
 */
public interface MassNotificationsEventsListener {

	/**
	 * On template saved.
	 */
	public void onTemplateSaved(ICore iCore, long templateGuid);

	/**
	 * On template received.
	 */
	public void onTemplateReceived(ICore iCore, long templateGuid);

	/**
	 * On template deleted.
	 */
	public void onTemplateDeleted(ICore iCore, long templateGuid);

	/**
	 * Mass notification sending completed.
	 */
	public void onNotificationSent(ICore iCore, long notificationGuid);

	/**
	 * Mass notification sending error.
	 */
	public void onNotificationSendingError(ICore iCore, String clientRequestId, Exception e, int notificationGuid);

	/**
	 * On notification deleted.
	 */
	public void onNotificationDeleted(ICore iCore, long notificationGuid);

	/**
	 * On notification changed.
	 */
	public void onNotificationChanged(ICore iCore, long notificationGuid);

	/**
	 * On notification report completed.
	 */
	public void onNotificationReportCompleted(ICore iCore, long notificationGuid);

	/**
	 * On notification report error.
	 */
	public void onNotificationReportError(ICore iCore, String clientRequestId, Exception e, long notificationGuid);
}
