/*
 * Filters new alarm-rule notification items into a list of dialog items, registers remind-later
 * entries for paging alerts when the preference allows, and hands the dialog items and reminders
 * to the UI manager. The other methods pass notification taps straight to the UI manager.
 */
package syvario.vmp.app.core.events;

import java.util.Vector;

import syvario.vmp.core.ICore;
import syvario.vmp.core.alarmrules.ui.ItemNotificationInfo;
import syvario.vmp.core.content.events.DocumentChangedEvent;
import syvario.vmp.core.paging.items.PagingAlertItem;

public final class AlarmRulesEvents {

    /**
     * Returns without showing anything when both arrays are null, or when filtering leaves no
     * dialog items and reminds is null.
     */
    public static void show(ICore core, ItemNotificationInfo []newItems, ItemNotificationInfo [] reminds) {
        if(newItems == null && reminds == null)
            return;
        Vector<ItemNotificationInfo> items = new Vector<ItemNotificationInfo>();
        if(newItems != null) {
            for(ItemNotificationInfo item : newItems) {
                // Null entries are skipped unless reminds is non-null; in that case they pass both
                // checks and are added.
                if(item != null || reminds != null) {
                    if(item == null || item.showDialog()) {
                        items.add(item);
                        // Remind-later is registered only for items already accepted for the
                        // dialog, so a paging alert whose showDialog() is false gets none.
                        if(item != null && item.getItem() instanceof PagingAlertItem && core.getPreferencesManager().getPagerRemindLaterEnabled()) {
                            core.getAlarmRulesNotificator().addRemindLater(item);
                        }
                    }
                }
            }
        }
        ItemNotificationInfo [] dialogItems = null;
        if(items.size() > 0) {
            dialogItems = new ItemNotificationInfo[items.size()];
            items.toArray(dialogItems);
        }
        if(dialogItems == null && reminds == null)
            return;
        core.getUIManager().showNotification(core, dialogItems, reminds);
    }

    public static void showPagingAlertFromNotification(ICore core, int alertID) {
        core.getUIManager().showPagingAlertFromNotification(core, alertID);
    }

    public static void showChatMessagesFromNotification(ICore core, int[] senderUserIDs) {
        core.getUIManager().showChatMessagesFromNotification(core, senderUserIDs);
    }

    public static void showContentFromNotification(ICore core, DocumentChangedEvent[] docs) {
        core.getUIManager().showContentFromNotification(core, docs);
    }
}
