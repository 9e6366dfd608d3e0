/*
 * Shows the delivery status of one sent mass notification and lets the user resend it, all inside
 * one activity that swaps its content view between an overview, a status report, filter settings
 * and a per-recipient detail view. Child views report clicks through OnControlAction, which
 * changes m_currentView and m_screenType; the back key goes through switchUI, which steps back to
 * the report or closes the screen. A status load registers a listener, shows ProgressActiveDlg and
 * requests the report; the listener's completion or error callback calls refreshFromLoadStat,
 * which detaches the listener and then shows the report or an alert. Resending starts the user
 * picker with request code 32, reads the picked users from the UI manager on return and hands them
 * to resendNotify. The message being shown arrives through the UI manager's temp object, which
 * onCreate clears after reading it.
 */
package syvario.vmp.app.ui.notify.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.NotifyManager;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.eventlistener.MassNotificationsEventsListener;
import syvario.vmp.app.ui.userpicker.ActivityUserPicker;
import syvario.vmp.app.ui.userpicker.UserSelectItem;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.DicContactField;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.massnotifications.MassNotificationsManager;
import syvario.vmp.core.massnotifications.items.MassNotification;
import syvario.vmp.core.massnotifications.items.MassNotificationRecipient;
import syvario.vmp.core.massnotifications.items.MassNotificationReportRecipient;
import syvario.vmp.core.massnotifications.items.MassNotificationResponse;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IntVector;
import syvario.vmp.utils.ProgressListener;

/**
 * The type Activity notify view.
 */
public class ActivityNotifyView extends BaseActivity implements
        ControlListener, CloseScreenListener {
    /**
     * Code of the view on screen: 14 for the overview, 44 for the report, 45 for the detail view
     * and 46 for filter settings; the first value comes from the "screentype" extra.
     */
    private int m_screenType;

    /**
     * View currently set as content; switchUI chooses its step by the runtime type of this view.
     */
    private View m_currentView;

    /**
     * The overview is built in onCreate, the report on its first successful load, the filter view
     * on its first use, and a fresh detail view for each recipient opened.
     */
    private StatusOverviewUI m_StatusOverviewUI;
    private FilterSettingsUI m_FilterSettingsUI;
    private DetailedStatusUI m_DetailedStatusUI;
    private StatusReportUI m_StatusReportUI;

    private MassNotification m_notifyMsg;
    private MassNotificationsManager m_MassNotificationsManager;
    private MassNotificationsEventsListener m_MassNotificationsEventsListener;
    private ContactsManager m_cMger;
    private NotifyManager m_NotifyManager;
    /**
     * Progress dialog of the latest report request; it is replaced on each request and also serves
     * as that request's progress listener.
     */
    private ProgressActiveDlg _dialog;

    /**
     * Set when the user presses back on the progress dialog; while it is true
     * refreshUIReportStatus ignores loaded results, and the refresh button (type 76) clears it.
     */
    private boolean isStopLoadingStatus;

    private boolean isInit;


    /**
     * Show progress dlg.
     */
    public void showProgressDlg() {
        // Any earlier dialog is dismissed before the reference is replaced, so two loading dialogs
        // are never left showing.
        closeProgressDlg();

        _dialog = new ProgressActiveDlg(this);
        _dialog.setIndeterminate(true);
        _dialog.setCancelable(true);

        // show() is posted through runOnUiThread, so the dialog is shown on the UI thread
        // whichever thread calls this method.
        this.runOnUiThread(new Runnable() {
            public void run() {
                _dialog.show();
            }
        });

    }

    /**
     * Close progress dlg.
     */
    public void closeProgressDlg() {
        // The reference is kept after dismiss, so a running report request still holds the
        // dismissed dialog as its listener.
        if (_dialog != null) {
            _dialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isInit = true;

        // The extra is a decimal string, not an int; missing extras cause a NullPointerException
        // and a missing or non-numeric value a NumberFormatException.
        m_screenType = Integer.parseInt(getIntent().getExtras().getString("screentype"));

        // The notification to display is passed in through the UI manager's temp object rather
        // than the Intent.
        m_notifyMsg = (MassNotification) getCore().getUIManager()
                .getTempObject();

        m_MassNotificationsManager = getCore().getMassNotificationsManager();

        m_cMger = getCore().getContactsManager();

        m_NotifyManager = getCore().getUIManager().getNotifyManager();

        m_StatusOverviewUI = new StatusOverviewUI(this, this, m_notifyMsg);

        this.setContentView(m_StatusOverviewUI);
        m_currentView = m_StatusOverviewUI;

        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Registers for close-screen calls; preprocessForClose removes this registration again.
        getCore().getUIManager().addCloseScreenListener(this);

        getCore().getUIManager().setTempObject(null);

    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled by switchUI(false): from the overview or report the activity closes,
        // from filter or detail it returns to the report; true consumes the key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            switchUI(false);
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {
            // 32 is the request code used when starting ActivityUserPicker; the picked users come
            // back through the UI manager, not through the Intent, and the shared slot is cleared
            // before resending.
            if (requestCode == 32) {


                UserSelectedList m_pickedUsers = getCore().getUIManager().getPickedUsers();
                //reset pickeduser to null.
                getCore().getUIManager().setPickedUsers(null);

                resendNotify(m_pickedUsers);
            }
        }
    }

    @Override
    public void preprocessForClose() {
        // The activity finishes first, then the report listener is detached; while the UI manager
        // is itself closing screens the close listener is left registered.
        closeScreen(false);

        m_NotifyManager.removeNotificationListener(m_MassNotificationsEventsListener);
        if (!getCore().getUIManager().isClosing()) {
            getCore().getUIManager().removeCloseScreenListener(this);
        }
    }

    @Override
    public void closeScreen(boolean isAlertNotification) {
        this.finish();
    }


    @Override
    public void OnControlAction(View v, ControlContentInterface cc) {
        // Plain buttons with no content: types 19 and 71 act like back, 11 shows the existing
        // report view without reloading it, 34 opens filter settings and 76 reloads the status.
        if ((v instanceof ControlButtonTypeInterface) && (cc == null)) {
            ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;

            if (cc == null) {
                switch (cbt.getButtonType()) {
                    case 19: {
                        switchUI(false);
                    }
                    break;
                    case 11: {
                        setContentView(m_StatusReportUI);
                        m_currentView = m_StatusReportUI;
                        m_screenType = 44;

                    }
                    break;

                    case 34: {
                        // The filter view is built once and reused; reset loads the report's
                        // current selections each time, and switchUI copies the edited selections
                        // back to the report on back.
                        if (m_FilterSettingsUI == null) {
                            m_FilterSettingsUI = new FilterSettingsUI(this, this,
                                    m_notifyMsg,
                                    m_StatusReportUI.getFilterSelectedStatuses());
                        }

                        m_FilterSettingsUI.reset(m_notifyMsg, m_StatusReportUI.getFilterSelectedStatuses());

                        this.setContentView(m_FilterSettingsUI);
                        this.m_currentView = m_FilterSettingsUI;

                        m_screenType = 46;

                    }

                    break;

                    case 71: {
                        switchUI(false);
                    }
                    break;

                    case 76:
                        // Clearing the flag lets this load update the screen even if an earlier
                        // load was cancelled with back.
                        isStopLoadingStatus = false;
                        refreshSentAlertStatus(true);
                        break;
                    default:
                        break;
                }
            }
        } else if (!(v instanceof ControlButton) && cc != null) {
            // Content actions: type 61 swaps to another notification in the overview with the
            // subtype as swipe direction, 44/21 opens a recipient's details, and 21 resends the
            // notification.
            if (cc.getControlType() == 61) {
                MassNotification notifyMsg = (MassNotification) cc.getObject();

                // The chosen notification is stored both in the UI manager's temp object and in
                // m_notifyMsg, which later report loads and resends use.
                getCore().getUIManager().setTempObject(notifyMsg);

                m_screenType = 14;

                m_notifyMsg = notifyMsg;

                swipeView(cc.getControlSubType());

            } else if (cc.getControlType() == 44) {
                switch (cc.getControlSubType()) {
                    case 21:
                        m_DetailedStatusUI = new DetailedStatusUI(this, this,
                                m_notifyMsg, (MassNotificationReportRecipient) cc.getObject());

                        this.setContentView(m_DetailedStatusUI);
                        m_currentView = m_DetailedStatusUI;
                        m_screenType = 45;
                        break;
                    default:
                        break;
                }

            } else if (cc.getControlType() == 21) {
                switch (cc.getControlSubType()) {
                    case 0: {

                        // Subtype 0 prefills a selection from the current notification's
                        // recipients and falls through to subtype 1, which opens the picker with
                        // whatever selection the UI manager holds.
                        UserSelectedList m_pickedUsers = new UserSelectedList(m_cMger, true);

                        m_pickedUsers.resetAll(m_notifyMsg);

                        getCore().getUIManager().setPickedUsers(m_pickedUsers);
                    }
                    // falls through to open the user picker

                    case 1: {

                        Intent launcher = new Intent(this, ActivityUserPicker.class);
                        // The picker's screen type is passed as a string, in the same form this
                        // activity reads its own extra.
                        launcher.putExtra("screentype",
                                String.valueOf(42));

                        startActivityForResult(launcher, 32);

                        AppLog.i("ActivityNewAlert", "Started");
                    }
                    break;

                    default:
                        break;
                }
            }
        }
    }

    private void refreshFromLoadStat(final String errorMessage) {
        // Called from the listener callbacks; the dialog is closed and the listener removed and
        // cleared at once, so later callbacks of that request no longer reach this activity, and
        // only the view work is posted to the UI thread.
        closeProgressDlg();

        if (m_MassNotificationsEventsListener != null) {
            m_NotifyManager.removeNotificationListener(m_MassNotificationsEventsListener);
        }
        m_MassNotificationsEventsListener = null;

        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // A null message means the report completed and is shown; any other value is shown
                // as an alert.
                if (errorMessage != null) {
                    DialogManager.alertNotify(ActivityNotifyView.this, errorMessage);
                } else {
                    refreshUIReportStatus();
                }
            }
        });

    }


    /**
     * The parameter shadows the field. With true (sent from the dialog's onStop after back) the
     * overview stays open; the report view always closes the activity; filter settings hands its
     * selected statuses to the report; the detail view returns to the report unchanged.
     */
    private void switchUI(boolean isStopLoadingStatus) {

        if (m_currentView instanceof StatusOverviewUI) {
            if (!isStopLoadingStatus) {
                preprocessForClose();
            }
        } else if (m_currentView instanceof StatusReportUI) {
            preprocessForClose();
        } else if (m_currentView instanceof FilterSettingsUI) {
            m_currentView = m_StatusReportUI;

            m_StatusReportUI.resetFilterSelectedStatuses(m_FilterSettingsUI.getFilterSelectedStatuses());

            m_screenType = 44;

            setContentView(m_currentView);

        } else if (m_currentView instanceof DetailedStatusUI) {
            m_currentView = m_StatusReportUI;

            m_screenType = 44;

            setContentView(m_currentView);

        }
    }

    private void refreshUIReportStatus() {
        // Results are dropped when loading was cancelled with back. The stored records are read by
        // notification ID once the report has completed, the report view is shown, and it gets new
        // data only when at least one record exists, so an empty result keeps its earlier
        // contents; the overview is refreshed as well.
        if (!isStopLoadingStatus) {
            isStopLoadingStatus = false;

            if (m_StatusReportUI == null) {
                m_StatusReportUI = new StatusReportUI(this, this, m_notifyMsg);
            }

            MassNotificationReportRecipient[] stats = getCore()
                    .getMassNotificationsManager()
                    .getNotificationReportRecipients(m_notifyMsg.getID());

            if (m_StatusReportUI == null) {
                m_StatusReportUI = new StatusReportUI(this, this, m_notifyMsg);
            }

            this.setContentView(m_StatusReportUI);
            m_currentView = m_StatusReportUI;
            m_screenType = 44;

            if (stats != null && stats.length > 0) {
                m_StatusReportUI.refreshFromLoadStat(stats);
            }

            if (m_StatusOverviewUI != null) {
                m_StatusOverviewUI.refreshFromLoadStat();
            }
        }
    }

    private void refreshSentAlertStatus(boolean isProgress) {

        // Any previous listener is removed first, so at most one report request is listened to at
        // a time; only the report-completed and report-error callbacks act.
        if (m_MassNotificationsEventsListener != null) {
            m_NotifyManager.removeNotificationListener(m_MassNotificationsEventsListener);
        }

        m_MassNotificationsEventsListener = new MassNotificationsEventsListener() {
            @Override
            public void onNotificationSent(ICore core, long tag) {

            }

            @Override
            public void onNotificationSendingError(ICore core, String errorMessage, Exception e, int errorCode) {

            }

            @Override
            public void onNotificationChanged(ICore core, long notificationID) {

            }

            @Override
            public void onNotificationDeleted(ICore core, long notificationID) {

            }

            @Override
            public void onNotificationReportCompleted(ICore core, long tag) {
                refreshFromLoadStat(null);
            }

            @Override
            public void onNotificationReportError(ICore core, String errorMessage, Exception e, long tag) {
                refreshFromLoadStat(errorMessage);
            }

            @Override
            public void onTemplateSaved(ICore core, long templateID) {

            }

            @Override
            public void onTemplateReceived(ICore core, long templateID) {

            }

            @Override
            public void onTemplateDeleted(ICore core, long templateID) {

            }
        };

        m_NotifyManager.addNotificationListener(m_MassNotificationsEventsListener);

        showProgressDlg();

        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The request is started on the UI thread with _dialog as its progress receiver,
                // so ProgressActiveDlg.progress gets the counts and returns false once the dialog
                // has stopped.
                m_MassNotificationsManager.requestNotificationReport(m_notifyMsg.getID(), _dialog);

            }
        });

    }

    /**
     * Swipe view.
     *
     * @param swipeDirect the swipe direct
     */
    public void swipeView(int swipeDirect) {
        // The overview is reset with the newly chosen notification; subtype 1 slides it in from
        // the left, every other value from the right.
        m_StatusOverviewUI.reset(m_notifyMsg);

        m_screenType = 14;

        if (swipeDirect == 1) {
            m_StatusOverviewUI.setAnimation0(CommonUtility
                    .inFromLeftAnimation());
        } else {
            m_StatusOverviewUI.setAnimation0(CommonUtility
                    .inFromRightAnimation());
        }
    }

    /**
     * Collects distinct distribution list IDs in first-seen order: a selected list adds its own
     * ID, a selected contact adds every list the contacts manager reports for it. Example: list 5
     * plus a contact in lists 5 and 7 gives [5, 7]; an empty selection gives an empty vector,
     * never null.
     */
    private IntVector getContactRelatedDistlistIDs(UserSelectedList users) {
        IntVector distIDs = new IntVector();

        if (users.getCount() != 0) {
            Vector<UserSelectItem> userItems = users.getAllUsers();

            for (UserSelectItem item : userItems) {
                if (item.isDistList()) {
                    if (!distIDs.contains(item.getID())) {
                        distIDs.addElement(item.getID());
                    }
                } else {
                    int[] dists = m_cMger.getContactDistLists(item.getID());
                    if (dists != null) {
                        for (int distID : dists) {
                            if (!distIDs.contains(distID)) {
                                distIDs.addElement(distID);
                            }
                        }
                    }
                }
            }
        }
        return distIDs;
    }


    /**
     * Returns the entries of useContactFields, in their order, that are fields of a related list
     * holding contacts and whose dictionary type is accepted; null when no list is related, no
     * fields are requested or nothing matches. Example: request [4, 9, 12], a non-empty list with
     * field 9 of type 3 and field 12 of type 5 gives [9].
     */
    private int[] getContactPointsFields(UserSelectedList userSelectedList, int[] useContactFields) {
        IntVector fields = new IntVector();
        IntVector distIDs = getContactRelatedDistlistIDs(userSelectedList);

        if (distIDs == null || distIDs.size() == 0 || useContactFields == null || useContactFields.length == 0)
            return null;

        int[] distIDsArray = distIDs.toArray();
        DicContactField dicField;

        HashMap<Integer, DicContactField> dicContactFields = m_cMger.getContactsFieldsDictionary();

        for (int distID : distIDsArray) {
            // Lists whose filtered contact total is zero add no fields.
            int count = m_cMger.getFilteredContactsTotal(distID, null);

            if (count > 0) {
                DistListItem dItem = m_cMger.getDistList(distID);
                if (dItem != null && dItem.getFields() != null) {
                    int[] fieldIDs = dItem.getFields();
                    for (int fieldID : fieldIDs) {
                        if (!fields.contains(fieldID)) {
                            // Fields missing from the dictionary are skipped.
                            dicField = dicContactFields.get(fieldID);

                            if (dicField != null) {
                                boolean isAdd = false;

                                // Only dictionary types 2, 3, 6, 7 and 8 make a field a usable
                                // contact point.
                                switch (dicField.getType()) {
                                    case 2:
                                        isAdd = true;
                                        break;

                                    case 3:
                                    case 6:
                                    case 7:
                                    case 8:
                                        isAdd = true;
                                        break;

                                    default:
                                        break;
                                }

                                if (isAdd) {
                                    fields.addElement(fieldID);
                                }
                            }
                        }
                    }
                }
            }
        }

        IntVector fieldsRet = new IntVector();
        for (int field : useContactFields) {
            if (fields.contains(field)) {
                fieldsRet.addElement(field);
            }
        }

        return fieldsRet.size() == 0 ? null : fieldsRet.toArray();
    }

    /**
     * A null selection does nothing. Subject, body, flags, bridge data, contact fields and
     * responses are copied from the shown notification, the recipients come from the selection,
     * and the checks run in order; the first failure shows an alert and leaves the screen open,
     * success sends a new notification and closes the screen.
     */
    private void resendNotify(UserSelectedList userSelectedList) {
        if (userSelectedList != null) {
            String msg = null;

            try {

                String subject = this.m_notifyMsg.getSubject();

                String body = this.m_notifyMsg.getBody();

                boolean reqReceipt = this.m_notifyMsg.getReqReceipt();

                boolean reqResponse = this.m_notifyMsg.getReqResponse();

                boolean reqBridge = this.m_notifyMsg.getReqBridge();

                String bridgePhone = this.m_notifyMsg.getBridgePhone();

                String bridgeID = this.m_notifyMsg.getBridgeID();

                int[] useContactFields = this.m_notifyMsg.getUseContactFields();

                IntVector distIDs = this.getContactRelatedDistlistIDs(userSelectedList);

                // Recipients are built from the selection together with the related distribution
                // list IDs.
                MassNotificationRecipient[] recipients = userSelectedList.getAllNotificationRecipients(distIDs);

                MassNotificationRecipient[] selectedRecipients = userSelectedList.getSelectedRecipients();

                MassNotificationResponse[] responses = this.m_notifyMsg.getResponses();

                int[] valiedUseContactFields = getContactPointsFields(userSelectedList, useContactFields);


                // Checks in order: no recipients, no contacts selected, blank subject, blank body,
                // responses required but none given, no usable contact point field.
                if (recipients == null) {

                    msg = ConstantData.getStringByID(this, R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_USERS_EMPTY);

                } else if (recipients != null && userSelectedList.getContactsSelected() <= 0) {
                    msg = ConstantData.getStringByID(this, R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_USERS_EMPTY);

                } else if (subject.trim().length() == 0) {

                    msg = ConstantData.getStringByID(this, R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_SUBJECT_EMPTY);

                } else if (body.trim().length() == 0) {

                    msg = ConstantData.getStringByID(this, R.string.DIALOG_NOTIFY_MSG_BODY_EMPTY);

                } else if (reqResponse && (responses == null || responses.length == 0)) {
                    //isReply selected. at least there is one response item.

                    msg = ConstantData.getStringByID(this, R.string.DIALOG_NEW_NOTIFY_RESPONSE_OPTION_EMPTY);
                } else if (valiedUseContactFields == null) {
                    msg = ConstantData.getStringByID(this, R.string.LABEL_NEW_NOTIFY_ERRPR_No_Contact_Points_Selected);

                }

                if (msg != null) {
                    DialogManager.alertNotify(this, msg + "\n");
                    return;

                } else {

                    // The notification is sent with the copied useContactFields; the filtered
                    // array serves only the empty check above.
                    MassNotification newMassNotificationIten = new MassNotification(subject, body,
                            reqReceipt, reqResponse, reqBridge,
                            bridgePhone, bridgeID, useContactFields, recipients, selectedRecipients, responses);

                    m_MassNotificationsManager.sendNotification(newMassNotificationIten);
                }
            } catch (Throwable e) {
                // Any throwable, including a null subject or body reaching trim(), is logged and
                // the method returns before preprocessForClose, so the screen stays open.
                AppLog.e("Resend Notification Err: ", e.toString());
                return;
            }

            preprocessForClose();
        }
    }

    /**
     * Loading dialog that is also the report request's progress listener; it reads and sets the
     * outer isStopLoadingStatus and calls the outer switchUI.
     */
    class ProgressActiveDlg extends ProgressDlg implements ProgressListener {
        private boolean isClose;
        /**
         * Long.MIN_VALUE marks that no request is running; progress text is updated only between
         * started and completed.
         */
        private long _tag = Long.MIN_VALUE;

        ProgressActiveDlg(BaseActivity activity) {
            super(activity);
            this.setMessage(m_activity.getCore().getContext().getString(R.string.DIALOG_PROGRESS_LABEL_Loading_status_data));
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back on the dialog marks the load as stopped, so onStop switches the view and
                // refreshUIReportStatus ignores the result.
                isStopLoadingStatus = true;
            }

            return super.onKeyUp(keyCode, event);
        }

        @Override
        protected void onStop() {
            super.onStop();

            // Only a back-cancelled load switches the view: from the overview the activity stays
            // open, from the report it closes.
            if (isStopLoadingStatus) {
                switchUI(isStopLoadingStatus);
            }

            // Once stopped, every later progress call returns false.
            isClose = true;
        }


        @Override
        public void started(long tag) {
            _tag = tag;
        }

        @Override
        public boolean progress(long tag, final int number, final int totalCount) {
            boolean result = true;
            if (isClose) {
                result = false;

            } else if (_tag != Long.MIN_VALUE) {
                boolean isRefesh = false;

                // Throttles text updates: with more than 10 items only multiples of 5 update.
                // Example: total 23 updates at 0, 5, 10, 15 and 20, showing the loading label then
                // "15 / 23"; with 10 or fewer every call updates.
                if (totalCount > 10) {
                    if (number % 5 == 0) {
                        isRefesh = true;
                    }

                } else {
                    isRefesh = true;
                }

                if (isRefesh) {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressActiveDlg.this.setMessage(m_activity
                                    .getCore()
                                    .getContext()
                                    .getString(
                                            R.string.DIALOG_PROGRESS_LABEL_Loading_status_data)
                                    + " " + String.valueOf(number) + " / "
                                    + String.valueOf(totalCount));
                        }
                    });

                }
            }
            return result;
        }

        @Override
        public void completed(long tag) {
            // Resetting the tag stops further progress text updates for this request.
            _tag = Long.MIN_VALUE;

        }

    }

}
