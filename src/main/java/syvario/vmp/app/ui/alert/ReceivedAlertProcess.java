/*
 * Holds the one alert shown by the received-alert screen and turns its fields into display values.
 * A single shared instance is created on demand by get. init must then be called to bind it to the
 * activity's core managers and to take the alert currently held by AlertDataTransporter, since
 * every accessor reads that alert. markAlertAsOpened updates the stored alert, its notification
 * and its reminder the same way OpenAlertsProcess does. reset drops the shared instance so that
 * the next get starts unbound.
 */
package syvario.vmp.app.ui.alert;

import java.util.Date;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.alarmrules.ui.IAlarmRulesNotificator;
import syvario.vmp.core.paging.PagingManager;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.preferences.PreferencesManager;

public class ReceivedAlertProcess {
    /* Constants */
    public static final int MVC_RESPONSE = 0;
    public static final int TEXT_OR_COMMENT = 1;
    /**
     * Indexed by the alert's severity: 0 High, 1 Normal, 2 Low.
     */
    private static final String[] PRIORITIES_LABELS;

    /* Internal data */
    private static ReceivedAlertProcess instance = null;
    private UIManager UIMgr;
    private PagingManager pagingMgr;
    private IAlarmRulesNotificator alarmMgr;
    private PreferencesManager prefMgr;
    private BaseActivity activity;
    private PagingAlertItem pagingAlertItem;

    static {
        PRIORITIES_LABELS = new String[]{"High", "Normal", "Low"};
    }

    private ReceivedAlertProcess() {
    }

    public void init(BaseActivity activity) {
        this.activity = activity;
        ICore core = activity.getCore();
        UIMgr = core.getUIManager();
        pagingMgr = core.getPagingManager();
        alarmMgr = core.getAlarmRulesNotificator();
        prefMgr = core.getPreferencesManager();
        // Taken once here; a later alert placed in the transporter is seen only after init is
        // called again.
        pagingAlertItem = AlertDataTransporter.get().getPagingAlertItem();
    }

    /* Public interface */
    public static ReceivedAlertProcess get() {
        // Created on first use and reused until reset.
        if (instance == null)
            instance = new ReceivedAlertProcess();

        return instance;
    }

    public void reset() {
        // Existing references keep working; only the next get builds a new, uninitialised
        // instance.
        instance = null;
    }

    public boolean isResponseRequired() {
        return pagingAlertItem.isResponseRequired();
    }

    public boolean isAlertExpirationExist() {
        return pagingAlertItem.isResponseIntervalDefined();
    }

    public String[] getMCRResponse() {
        // Both entries stay empty unless a response was selected and its record exists.
        String[] res = new String[]{"", ""};

        final int selResId = pagingAlertItem.getSelectedResponseServerID();

        if (selResId > -1) {
            final PagingAlertResponseItem respItem = pagingMgr.getAlertMCRResponseByServerID(selResId);

            if (respItem != null) {
                // For example, position 2 and body "Yes" give "2. Yes"; res[1] carries the comment
                // or an empty string.
                res[0] = respItem.getPosition() + ". " + respItem.getBody();
                String comment = pagingAlertItem.getResponseComment();
                if (comment == null)
                    comment = "";

                res[1] = comment;
            }
        }
        return res;
    }

    public boolean isResponded() {
        return pagingAlertItem.isResponded();
    }

    public String getTextResponse() {

        String res = pagingAlertItem.getTextResponse();
        // Null becomes an empty string so callers can show it directly.
        if (res == null)
            res = "";

        return res;
    }

    public void markAlertAsOpened() {

        prefMgr.resetNewPagingAlertsCount();
        pagingMgr.removeAlertNotification(pagingAlertItem.getID());
        UIMgr.setTempObject(null);
        alarmMgr.cancelRemindLater(pagingAlertItem);
        pagingMgr.setOpened(pagingAlertItem.getServerID(), new Date().getTime());
    }

    public String getCreatorFirstName() {
        return pagingAlertItem.getCreatorFirstName();
    }

    public String getCreatorLastName() {
        return pagingAlertItem.getCreatorLastName();
    }

    public String getCreatorFullName() {
        // A null name part appears as the text "null", following Java string concatenation.
        return getCreatorFirstName() + " " + getCreatorLastName();
    }

    public String getExpirationDate(BaseActivity activity) {
        final String unknowDate = "-";
        // The deadline is the creation time plus the response interval in seconds converted to
        // milliseconds, so an interval of 3600 adds 3,600,000. The long literal keeps large
        // intervals from overflowing int, and "-" is passed as the text for an unknown date.
        return CommonUtility.getTimestampDescription(activity, (pagingAlertItem.getCreateTime() + (pagingAlertItem
                .getResponseInterval() * 1000L)), unknowDate);
    }

    public String getSendTime(BaseActivity activity) {
        final String unknowDate = "-";
        return CommonUtility.getTimestampDescription(activity, pagingAlertItem.getCreateTime(), unknowDate);
    }

    public String getReceivedTime(BaseActivity activity) {
        final String unknowDate = "-";
        return CommonUtility.getTimestampDescription(activity, pagingAlertItem.getReceivedByDeviceTime(), unknowDate);
    }

    public String getSubject() {
        return pagingAlertItem.getSubject();
    }

    public String getBody() {
        return pagingAlertItem.getBody();
    }

    public boolean isResponseExpired() {
        return pagingAlertItem.isResponseExpired();
    }

    public int getAlertPriorityId() {
        return pagingAlertItem.getSeverity();
    }

    public String getAlertPriorityLabel() {
        // A severity outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return PRIORITIES_LABELS[getAlertPriorityId()];
    }

    public String getOverrideNotification() {

        return pagingAlertItem.isOverridePersonalAlarmSettings() ? "ON" : "OFF";
    }

    public String getAlertExpireOnMsg(BaseActivity activity) {
        // The same deadline as getExpirationDate, prefixed with a localized label.
        return ConstantData.getStringByID(activity, R.string.Alert_wiLL_Expire_on) + " " +
                CommonUtility.getTimestampDescription(activity, (pagingAlertItem.getCreateTime()
                        + (pagingAlertItem.getResponseInterval() * 1000L)), "-");
    }

    public String getAlertHasExpiredMsg(BaseActivity activity) {
        // Two lines: the expiry time, then the no-longer-respond text.
        return ConstantData.getStringByID(activity, R.string.Alert_Expire_on) +
                " " + CommonUtility.getTimestampDescription(activity, (pagingAlertItem.getCreateTime() +
                (pagingAlertItem.getResponseInterval() * 1000L)), "-") +
                "\n" + ConstantData.getStringByID(activity,
                R.string.Alert_Expire_You_can_no_longer_respond_to_this_alert);
    }


    public boolean isMCRAlert() {
        // Response type codes are 1 here, 2 for text and 0 for none; any other value makes all
        // three checks false.
        return pagingAlertItem.getResponseType() == 1;
    }

    public boolean isTextResponseAlert() {
        return pagingAlertItem.getResponseType() == 2;
    }

    public boolean isNoneResponseAlert() {
        return pagingAlertItem.getResponseType() == 0;
    }

}
