/*
 * Supplies the alert data behind OpenAlertsLayout. It loads every stored alert by id from the
 * PagingManager, keeps the list in id order and tracks a current row together with that row's
 * PagingAlertItem. The per-row helpers (icon, time, user name, subject) and the delete and
 * mark-opened actions all work on that current item, so setCurAlertItem must be called first. As a
 * PagingEventsListener it reloads the list and rebuilds the layout on the UI thread after new,
 * deleted, sent or answered alerts. It registers itself on construction and stays registered until
 * cleanUp.
 */
package syvario.vmp.app.ui.alert;

import java.util.Date;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.PagingUIManager;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.eventlistener.PagingEventsListener;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.alarmrules.ui.IAlarmRulesNotificator;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.paging.PagingManager;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.core.preferences.PreferencesManager;
import syvario.vmp.utils.IntVector;

public class OpenAlertsProcess implements PagingEventsListener {

    private PagingUIManager pagingUIManager;
    private UIManager UIMgr;
    private PagingManager pagingMgr;
    private IAlarmRulesNotificator alarmMgr;
    private PreferencesManager prefMgr;
    /**
     * Ids from the paging store; replaced wholesale on each load and checked for null before use.
     */
    private IntVector alertItems;
    private Vector<PagingAlertItem> listAlerts;
    private BaseActivity activity;
    /**
     * Assigned only by setCurAlertItem, together with pagingItem; every row constructor updates
     * both.
     */
    private OpenAlertsLayout.AlertItem curAlertItem;
    private PagingAlertItem pagingItem;
    private OpenAlertsLayout view;

    public OpenAlertsProcess(BaseActivity activity, OpenAlertsLayout layout) {

        this.activity = activity;
        this.view = layout;
        ICore core = activity.getCore();
        pagingUIManager = core.getUIManager().getPagingUIManager();
        UIMgr = core.getUIManager();
        pagingMgr = core.getPagingManager();
        alarmMgr = core.getAlarmRulesNotificator();
        prefMgr = core.getPreferencesManager();

        // cleanUp is the only place that unregisters this listener.
        pagingUIManager.addPagingListener(this);
        alertItems = new IntVector();
        listAlerts = new Vector<PagingAlertItem>();
        loadAllAlerts();
    }

    private void loadAllAlerts() {
        loadAlertsIDs();
        loadAlertsItems();
    }

    private void loadAlertsIDs() {
        alertItems = pagingMgr.getAlertsIDList(null);
    }

    /**
     * Appends to listAlerts without clearing it, which is why reloadAllAlerts empties the list
     * first.
     */
    private void loadAlertsItems() {
        if (alertItems != null) {
            PagingAlertItem item;
            for (int i = 0, size = alertItems.size(); i < size; i++) {
                try {
                    item = pagingMgr.getAlert(alertItems.elementAt(i));
                    listAlerts.add(item);
                } catch (Exception e) {
                }
            }
        }
    }

    public Vector<PagingAlertItem> getNewAlerts() {
        // Alerts waiting in the transporter; this can be null, and the layout checks for that.
        return AlertDataTransporter.get().getPagingAlertItems();
    }

    public Vector<PagingAlertItem> getAlertList() {
        return listAlerts;
    }

    public void deleteCurAlertItem() {
        // Acts on the item set by setCurAlertItem: the reminder, notification and stored alert go
        // first, then the local id, the alert object and the row.
        final int alertID = pagingItem.getID();
        alarmMgr.cancelRemindLater(pagingItem);
        pagingMgr.removeAlertNotification(alertID);
        pagingMgr.deletePagingAlert(alertID);
        alertItems.removeElement(alertID);
        listAlerts.remove(pagingItem);
        view.deleteAlertItem(curAlertItem);
    }

    private void updateView() {
        view.addOpenAlertItems(listAlerts);
    }

    public PagingAlertItem getPagingItem() {
        return curAlertItem.getPagingItem();
    }

    public void setCurAlertItem(OpenAlertsLayout.AlertItem alertItem) {
        curAlertItem = alertItem;
        pagingItem = alertItem.getPagingItem();
    }

    public int getAlertIcon() {
        int iconID;
        // Incoming alerts get the same icon whether opened or not; outgoing ones show pending
        // while their TTL is positive and sent otherwise.
        if (pagingItem.isIncoming()) {
            if (pagingItem.isOpened()) {
                iconID = R.drawable.mail_received_not_open;
            } else {
                iconID = R.drawable.mail_received_not_open;
            }
        } else {
            if (pagingItem.getTTL() > 0) {
                iconID = R.drawable.mail_sent_pending;
            } else {
                iconID = R.drawable.mail_sent_successfully;
            }
        }
        return iconID;
    }

    public String getAlertTime() {
        // Incoming alerts use the device receive time; outgoing ones use the response-sent time,
        // or the create time when that is -1. For example, responseSentTime -1 and createTime T
        // give T's day-of-week text.
        return CommonUtility.getDayOfWeekDescription(activity,
                pagingItem.isIncoming() ? pagingItem.getReceivedByDeviceTime()
                        : pagingItem.getResponseSentTime() != -1 ? pagingItem
                        .getResponseSentTime() : pagingItem.getCreateTime()).trim();
    }

    public String getUserName() {
        String names = "";
        // Incoming alerts show the creator name in the user's preferred format; outgoing ones show
        // the recipient users and distribution lists, or an empty string when none resolve.
        if (pagingItem.isIncoming()) {
            names = ContactsManager.getContactName(activity.getCore().getPreferencesManager()
                    .getContactsNameFormat(), pagingItem.getCreatorFirstName(),
                    pagingItem.getCreatorMiddleName(), pagingItem.getCreatorLastName());
        } else {
            UserSelectedList outgoingUsers = new UserSelectedList(activity.getCore()
                    .getContactsManager(), false);
            outgoingUsers.resetAll(pagingItem.getToUsers(),
                    pagingItem.getToDistLists(), true);
            if (outgoingUsers.getCount() > 0)
                names = outgoingUsers.toString();
        }

        return names;
    }

    public String getAlertSubject() {
        return pagingItem.getSubject();
    }

    private void reloadAllAlertsOnUIThread() {
        // Paging events are handed to the UI thread because the reload rebuilds views.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                reloadAllAlerts();
            }
        });
    }

    private void reloadAllAlerts() {
        // Both lists are emptied before loading, since loading appends; afterwards the rebuilt
        // rows leave the current item on the last row.
        if (alertItems != null)
            alertItems.removeAllElements();
        listAlerts.removeAllElements();
        loadAllAlerts();
        updateView();
    }

    public void cleanUp() {
        pagingUIManager.removePagingListener(this);
    }

    private void markAlertAsOpened() {
        // Clears the unread counter, notification, temp object and reminder, then records the
        // opening with the current time in milliseconds.
        prefMgr.resetNewPagingAlertsCount();
        pagingMgr.removeAlertNotification(pagingItem.getID());
        UIMgr.setTempObject(null);
        alarmMgr.cancelRemindLater(pagingItem);
        pagingMgr.setOpened(pagingItem.getServerID(), new Date().getTime());
    }

    public void markReadAndCloseScreen(boolean closeScreen) {
        markAlertAsOpened();
        if (closeScreen)
            activity.finish();
        else
            reloadAllAlerts();
    }

    @Override
    public void onPagingHistoryLoaded(ICore core) {
        reloadAllAlertsOnUIThread();

    }

    /**
     * Statistics and status changes need no list refresh here, so these callbacks do nothing.
     */
    @Override
    public void onAlertStatLoaded(ICore core, int alertID, PagingAlertStatItem[] item) {

    }

    @Override
    public void onAlertStatLoadError(ICore core, int alertID, String alertData) {

    }

    @Override
    public void onNewAlert(ICore core, PagingAlertItem item) {
        reloadAllAlertsOnUIThread();
    }

    @Override
    public void onDeletedAlert(ICore core, int alertID) {
        reloadAllAlertsOnUIThread();
    }

    @Override
    public void onAlertUserResponded(ICore core, int alertID) {
        reloadAllAlertsOnUIThread();
    }

    @Override
    public void onAlertStatusChanged(ICore core, int alertID) {

    }

    @Override
    public void onAlertResponseSent(ICore core, int alertID) {
        reloadAllAlertsOnUIThread();
    }

    @Override
    public void onAlertResponseSendError(ICore core, int alertID, String errorMsg) {
        reloadAllAlertsOnUIThread();
        // Send and response errors also show the error message, after queuing the reload.
        DialogManager.alert(activity, errorMsg);
    }

    @Override
    public void onAlertSent(ICore core, int alertID) {
        reloadAllAlertsOnUIThread();
    }

    @Override
    public void onAlertSendError(ICore core, int alertID, String errorMsg) {
        reloadAllAlertsOnUIThread();
        DialogManager.alert(activity, errorMsg);
    }

}
