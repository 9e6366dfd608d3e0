/*
 * UI callbacks, each given the ICore, to show new and old notification items or to open the paging
 * alert, chat messages or document changes behind a notification.
 */
package syvario.vmp.app.ui.eventlistener;

import syvario.vmp.core.ICore;
import syvario.vmp.core.alarmrules.ui.ItemNotificationInfo;
import syvario.vmp.core.content.events.DocumentChangedEvent;

public interface AlarmRulesEventsListener {
	
	/**
	 * New item loaded. 
	 */
	void showNotification(ICore core, ItemNotificationInfo newItemInfo[], ItemNotificationInfo[]oldItemInfo);

	void showPagingAlertFromNotification(ICore core, int pagingAlertId);

	void showChatMessagesFromNotification(ICore core, int[] messageIds);

	void showContentFromNotification(ICore core, DocumentChangedEvent[] changes);
}
