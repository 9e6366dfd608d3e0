/*
 * Callback for one refresh that hands over alarm notification items split into new, updated and
 * removed sets.
 */
package syvario.vmp.app.ui.eventlistener;

import java.util.Vector;

import syvario.vmp.core.alarmrules.ui.ItemNotificationInfo;

public interface AlarmRefreshListener {
	void refreshNewItems(Vector<ItemNotificationInfo> newItems, Vector<ItemNotificationInfo> updateItems, Vector<ItemNotificationInfo> removedItems);
}
