/*
 * Keeps a local SQLite copy of outgoing mass notifications, their response options, per-recipient
 * and per-call results, and notification templates, and keeps that copy in step with a server
 * through network queries and incoming records. Licensing drives the life cycle: while licensed, a
 * shared records listener is registered and history and templates are downloaded once each, with
 * flags kept in preferences; when the license goes away, the listener is removed and the parent
 * tables are emptied. Sending saves a row with OutgoingStatus 0 and posts it with a "$LOCAL_ID"
 * parameter, so later stat records can be matched back to that row. Report queries first stage
 * recipient and call rows in cache tables keyed by query ID, then copy them into the main tables
 * in one transaction when the query completes. Recipient lists are stored as comma-separated
 * "distList:contact" pairs, written by recipientsToString and read by parseRecipients.
 */
package syvario.vmp.core.massnotifications;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import syvario.vmp.R;
import syvario.vmp.app.core.events.MassNotificationsEvents;
import syvario.vmp.core.app.BaseCoreManager;
import syvario.vmp.core.app.Core;
import syvario.vmp.core.massnotifications.items.MassNotification;
import syvario.vmp.core.massnotifications.items.MassNotificationRecipient;
import syvario.vmp.core.massnotifications.items.MassNotificationReportCall;
import syvario.vmp.core.massnotifications.items.MassNotificationReportRecipient;
import syvario.vmp.core.massnotifications.items.MassNotificationResponse;
import syvario.vmp.core.massnotifications.items.MassNotificationResponseStats;
import syvario.vmp.core.massnotifications.items.MassNotificationTemplate;
import syvario.vmp.core.network.NetworkQuery;
import syvario.vmp.core.network.NetworkQueryDataListenerImpl;
import syvario.vmp.core.network.NetworkQueryFilter;
import syvario.vmp.core.network.NetworkQueryListenerImpl;
import syvario.vmp.core.network.proto.ProtoConsts;
import syvario.vmp.core.network.proto.RecordsListener;
import syvario.vmp.core.network.proto.RecordsParserUtils;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.ArrayUtils;
import syvario.vmp.utils.CancelledException;
import syvario.vmp.utils.DatabaseUtilsEx;
import syvario.vmp.utils.IntVector;
import syvario.vmp.utils.ProgressListener;
import syvario.vmp.utils.StringUtils;

/**
 * Database work here takes syncObj first and getDatabaseLock() second. The *NoSync lookups expect
 * the caller to hold both already, and keeping that order avoids lock-order deadlocks between the
 * methods that nest them.
 */
public final class MassNotificationsManager extends BaseCoreManager implements ProtoConsts {

    private static String TAG = "MassNotificationsManager";

    /**
     * Parent table for notifications. _id is the local row id that callers and events use;
     * ServerID is filled in only once the server has reported the message.
     */
    private static final String MASS_NOTIFICATIONS_TABLE = "MassNotifications";
    private static final String MASS_NOTIFICATIONS_FIELD_SERVER_ID = "ServerID";
    private static final String MASS_NOTIFICATIONS_FIELD_OUTGOING_STATUS = "OutgoingStatus";
    private static final String MASS_NOTIFICATIONS_FIELD_IN_TIME = "InTime";
    private static final String MASS_NOTIFICATIONS_FIELD_FROM_HISTORY = "FromHistory";
    private static final String MASS_NOTIFICATIONS_FIELD_SUBJECT = "Subject";
    private static final String MASS_NOTIFICATIONS_FIELD_BODY = "Body";
    private static final String MASS_NOTIFICATIONS_FIELD_REQ_RECEIPT = "ReqReceipt";
    private static final String MASS_NOTIFICATIONS_FIELD_REQ_RESPONSE = "ReqResponse";
    private static final String MASS_NOTIFICATIONS_FIELD_REQ_BRIDGE = "ReqBridge";
    private static final String MASS_NOTIFICATIONS_FIELD_BRIDGE_PHONE = "BridgePhone";
    private static final String MASS_NOTIFICATIONS_FIELD_BRIDGE_ID = "BridgeID";
    private static final String MASS_NOTIFICATIONS_FIELD_USE_CONTACT_FIELDS = "UseContactFields";
    /**
     * Holds the encrypted full recipient list as "distList:contact" pairs. getNotification parses
     * it with fullOnly true, so any partial entry here is dropped on read.
     */
    private static final String MASS_NOTIFICATIONS_FIELD_RECIPIENTS = "Recipients";
    /**
     * Holds the recipients exactly as the user selected them. Entries may carry only a
     * distribution list or only a contact, so the column is parsed with fullOnly false.
     */
    private static final String MASS_NOTIFICATIONS_FIELD_SELECTED_RECIPIENTS = "SelectedRecipients";
    private static final String MASS_NOTIFICATIONS_FIELD_STAT_RECIPIENTS_CNT = "StatRecipientsCnt";
    private static final String MASS_NOTIFICATIONS_FIELD_STAT_CONTACT_POINTS_CNT = "StatContactPointsCnt";
    private static final String MASS_NOTIFICATIONS_FIELD_STAT_RECEIPTS_CNT = "StatReceiptsCnt";
    private static final String MASS_NOTIFICATIONS_FIELD_STAT_RESPONSES_POSITIVE_CNT = "StatResponsesPositiveCnt";
    private static final String MASS_NOTIFICATIONS_FIELD_STAT_RESPONSES_NEGATIVE_CNT = "StatResponsesNegativeCnt";
    private static final String MASS_NOTIFICATIONS_FIELD_PENDING_CNT = "PendingCnt";
    private static final String MASS_NOTIFICATIONS_FIELD_SENT_CNT = "SentCnt";
    private static final String MASS_NOTIFICATIONS_FIELD_DELIVERED_CNT = "DeliveredCnt";
    private static final String MASS_NOTIFICATIONS_FIELD_FAILED_CNT = "FailedCnt";
    private static final String MASS_NOTIFICATIONS_FIELD_RESPONDED_CNT = "RespondedCnt";

    /**
     * Response options of a notification, one row per option. Number is the option's position, and
     * Positive is 1 or 0.
     */
    private static final String MASS_NOTIFICATION_RESPONSES_TABLE = "MassNotificationResponses";
    private static final String MASS_NOTIFICATION_RESPONSES_FIELD_NOTIFICATION_ID = "NotificationID";
    private static final String MASS_NOTIFICATION_RESPONSES_FIELD_NUMBER = "Number";
    private static final String MASS_NOTIFICATION_RESPONSES_FIELD_TITLE = "Title";
    private static final String MASS_NOTIFICATION_RESPONSES_FIELD_POSITIVE = "Positive";

    /**
     * Per-contact delivery results of a notification, filled from MASSMESSAGERECIPIENTV2 records.
     * updateMassNotificationRecipients also uses these rows to rebuild the parent's Recipients
     * column.
     */
    private static final String MASS_NOTIFICATION_RECIPIENTS_TABLE = "MassNotificationRecipients";
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_NOTIFICATION_ID = "NotificationID";
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_CONTACT_ID = "ContactID";
    /**
     * Comma-separated list of distribution-list ids that a contact came from. Unlike the name and
     * response columns it is stored without encrypt and read with ArrayUtils.fromStringInt.
     */
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_DIST_LISTS_ID = "DistListsID"; 
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_FIRST_NAME = "FirstName";
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_MIDDLE_NAME = "MiddleName";
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_LAST_NAME = "LastName";
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_PENDED_TOTAL = "PendedTotal";
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_FAILED_TOTAL = "FailedTotal";
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_SENT_TOTAL = "SentTotal";
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_DELIVERED_TOTAL = "DeliveredTotal";
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_RECEIPT = "Receipt";
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONDED = "Responded";
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_NUM = "ResponseNum";
    private static final String MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_TEXT = "ResponseText";

    /**
     * Staging copy of the recipients table with an extra QueryID column. Rows for one report query
     * collect here until flushNotificationReportData moves them or clearNotificationReportData
     * drops them.
     */
    private static final String MASS_NOTIFICATION_RECIPIENTS_REPORT_CACHE_TABLE = "MassNotificationRecipientsReportCache";
    private static final String MASS_NOTIFICATION_RECIPIENTS_REPORT_CACHE_FIELD_QUERY_ID = "QueryID";

    /**
     * Per-call results of a notification, one row for each contact point attempt reported by
     * MASSMESSAGECALLV2 records.
     */
    private static final String MASS_NOTIFICATION_CALLS_TABLE = "MassNotificationCalls";
    private static final String MASS_NOTIFICATION_CALLS_FIELD_NOTIFICATION_ID = "NotificationID";
    private static final String MASS_NOTIFICATION_CALLS_FIELD_CONTACT_ID = "ContactID";
    private static final String MASS_NOTIFICATION_CALLS_FIELD_CONTACT_POINT = "ContactPoint";
    private static final String MASS_NOTIFICATION_CALLS_FIELD_STATE = "State";
    private static final String MASS_NOTIFICATION_CALLS_FIELD_STATE_TEXT = "StateText";
    private static final String MASS_NOTIFICATION_CALLS_FIELD_STATE_TIME = "StateTime";
    private static final String MASS_NOTIFICATION_CALLS_FIELD_RESPONSE_NUM = "ResponseNum";
    private static final String MASS_NOTIFICATION_CALLS_FIELD_RESPONSE_TEXT = "ResponseText";

    /**
     * Staging copy of the calls table keyed by QueryID, used the same way as the recipients report
     * cache.
     */
    private static final String MASS_NOTIFICATION_CALLS_REPORT_CACHE_TABLE = "MassNotificationCallsReportCache";
    private static final String MASS_NOTIFICATION_CALLS_REPORT_CACHE_FIELD_QUERY_ID = "QueryID";

    /**
     * Sent as the "Count" and "Days" parameters of the initial "mmhistory" request, which bound
     * how much history is fetched.
     */
    private static final int     INITIAL_MASS_NOTIFICATIONS_COUNT = 20;
    private static final int     INITIAL_MASS_NOTIFICATIONS_DAYS = 60;


    /**
     * Parent table for templates. It has the same OutgoingStatus convention as notifications: 0
     * when saved locally, 1 once a server record has set or confirmed it.
     */
    private static final String MASS_NOTIFICATION_TEMPLATES_TABLE = "MassNotificationTemplates";
    private static final String MASS_NOTIFICATION_TEMPLATES_FIELD_SERVER_ID = "ServerID";
    private static final String MASS_NOTIFICATION_TEMPLATES_FIELD_OUTGOING_STATUS = "OutgoingStatus";
    private static final String MASS_NOTIFICATION_TEMPLATES_FIELD_SUBJECT = "Subject";
    private static final String MASS_NOTIFICATION_TEMPLATES_FIELD_BODY = "Body";
    private static final String MASS_NOTIFICATION_TEMPLATES_FIELD_REQ_RECEIPT = "ReqReceipt";
    private static final String MASS_NOTIFICATION_TEMPLATES_FIELD_REQ_RESPONSE = "ReqResponse";
    private static final String MASS_NOTIFICATION_TEMPLATES_FIELD_REQ_BRIDGE = "ReqBridge";
    private static final String MASS_NOTIFICATION_TEMPLATES_FIELD_BRIDGE_PHONE = "BridgePhone";
    private static final String MASS_NOTIFICATION_TEMPLATES_FIELD_BRIDGE_ID = "BridgeID";
    private static final String MASS_NOTIFICATION_TEMPLATES_FIELD_USE_CONTACT_FIELDS = "UseContactFields";
    private static final String MASS_NOTIFICATION_TEMPLATES_FIELD_RECIPIENTS = "Recipients";

    /**
     * Response options of a template. They are numbered and flagged the same way as the
     * notification responses.
     */
    private static final String MASS_NOTIFICATION_TEMPLATE_RESPONSES_TABLE = "MassNotificationTemplateResponses";
    private static final String MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_TEMPLATE_ID = "TemplateID";
    private static final String MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_NUMBER = "Number";
    private static final String MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_TITLE = "Title";
    private static final String MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_POSITIVE = "Positive";
    
    public MassNotificationsManager(Core core) {
        super(core);
    }
    
    /**
     * Goes through onLicensingChanged right after the base start, so the listener registration and
     * the initial downloads depend on the license state at start-up.
     */
    @Override
    protected void start() {
        super.start();
        onLicensingChanged();
    }
    
    @Override
    protected void stop() {
        super.stop();
        // Unregisters the shared listener so records that arrive after stop no longer touch the
        // database.
        getAppCore().getNetworkManager().removeRecordsListener(recordsListener);
    }
    
    @Override
    protected void clearData() {
        super.clearData();
        // Removing the listener here as well keeps incoming records from refilling data that the
        // base class has just cleared.
        getAppCore().getNetworkManager().removeRecordsListener(recordsListener);
    }
    
    @Override
    protected boolean isInitialDataLoaded() {
        // Reports loaded when unlicensed, since nothing is to be fetched then. Otherwise both
        // download flags must be set, and they are set only by handleMassNotificationsLoaded and
        // handleMassNotificationTemplatesLoaded.
        return !isLicensed() || getPreferences().getMassNotificationsLoaded() && getPreferences().getMassNotificationTemplatesLoaded();
    }
    
    @Override
    protected String getLicenseApp() {
        return "MassMessenger";
    }

    @Override
    protected void onLicensingChanged() {
        // Losing the license removes the listener before clearing the tables, so no record can be
        // written after the clear. Gaining it registers the listener, starts any download not yet
        // done, and moves status-0 rows to status 2.
        if (!isLicensed()) {
            getAppCore().getNetworkManager().removeRecordsListener(recordsListener);
            clearDatabase();
        }
        else {
            // Registers one listener for all seven record types. Its dispatcher acts on five of
            // them; recipient and call records are stored only by the history and report query
            // listeners, which call the handlers directly.
            getAppCore().getNetworkManager().addRecordsListener(
                    new String[] {
                            "MASSMESSAGE",
                            "MASSMESSAGESTATV2",
                            "MASSMESSAGERECIPIENTV2",
                            "MASSMESSAGECALLV2",
                            "MASSMESSAGETEMPLATE",
                            "MASSMESSAGETEMPLATESTAT",
                            "MASSMESSAGETEMPLATE_DELETED"
                    }, recordsListener);
            // Each download runs only until its flag is set, so a later license change does not
            // fetch history or templates again unless clearDatabase has reset the flags.
            if (!getPreferences().getMassNotificationsLoaded()) {
                loadMassNotifications();
            }
            if (!getPreferences().getMassNotificationTemplatesLoaded()) {
                loadMassNotificationTemplates();
            }
            processPendedNotifications();
        }
    }
    
    /**
     * Undoes everything that depends on the license. Pending queries that could refill the tables
     * are cancelled, both download flags are reset so a later license triggers a full reload, and
     * the notification and template rows are deleted under both locks.
     */
    private void clearDatabase() {
        // mmsavetemplate
        getAppCore().getNetworkManager().queueRemove(new NetworkQueryFilter() {
            @Override
            public boolean match(NetworkQuery q) {
                return "mmsavetemplate".equals(q.getQuery());
            }
        });
        // others
        getAppCore().getNetworkManager().runtimeQueueRemove(new NetworkQueryFilter() {
            @Override
            public boolean match(NetworkQuery q) {
                return "mmhistory".equals(q.getQuery()) || "mmtemplates".equals(q.getQuery());
            }
        });
        getPreferences().setMassNotificationsLoaded(false);
        getPreferences().setMassNotificationTemplatesLoaded(false);
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                getDatabase().delete(MASS_NOTIFICATIONS_TABLE, null, null);
                getDatabase().delete(MASS_NOTIFICATION_TEMPLATES_TABLE, null, null);
            }
        }
    }
    
    /**
     * Wraps the change event so a failing subscriber is only logged. This keeps callers that have
     * already committed database changes from being unwound by an exception thrown in an event
     * handler.
     */
    private void notifyNotificationChanged(int notificationID) {
        try {
            MassNotificationsEvents.onNotificationChanged(getCore(), notificationID);
        }
        catch (Exception ex) {
            AppLog.e(TAG, "MassNotificationsEventsEvents.onNotificationChanged()", ex);
        }
    }

    /**
     * Requests the notification history as an "mmhistory" query on the runtime queue, with retry
     * on error. The anonymous listener below stores each record as it arrives and prunes local
     * rows on completion.
     */
    private void loadMassNotifications() {
        if (isLicensed()) {
            synchronized (syncObj) {
                NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("mmhistory");
                q.setRetryOnError(true);
                q.putParameter("qver", "2");
                q.putParameter("Count", INITIAL_MASS_NOTIFICATIONS_COUNT);
                q.putParameter("Days", INITIAL_MASS_NOTIFICATIONS_DAYS);
                q.setProgressTitle(getAppCore().getContext().getString(R.string.title_progress_mass_notifications));
                getAppCore().getNetworkManager().runtimeQueueSend(q, new NetworkQueryDataListenerImpl() {

                    // Collects the local id of every MASSMESSAGE record in this download.
                    // handleMassNotificationsLoaded uses the list to tell which server-backed rows
                    // are no longer reported.
                    private IntVector loadedItemsID;
                    
                    {
                        loadedItemsID = new IntVector();
                    }
                    
                    @Override
                    public void started(NetworkQuery q) throws Exception {
                        // Empties the collected ids at each start, so a query that is started
                        // again because of retry-on-error does not keep ids from an earlier
                        // attempt.
                        loadedItemsID.removeAllElements();
                    }
                    
                    @Override
                    public boolean recordParsed(NetworkQuery q, String recordType, Map<String, String> data, String rawData) throws Exception {
                        AppLog.i(TAG, "Dispatching record: " + recordType);
                        // Returns false once the license is gone, and true otherwise. Handler
                        // exceptions are caught and logged per record, so one bad record does not
                        // end processing of the rest.
                        if (isLicensed()) {
                            try {
                                if ("MASSMESSAGE".equals(recordType)) {
                                    loadedItemsID.addElement(handleRecordMassNotification(data));
                                }
                                else if ("MASSMESSAGESTATV2".equals(recordType)) {
                                    handleRecordMassNotificationStat(q, data);
                                }
                                else if ("MASSMESSAGERECIPIENTV2".equals(recordType)) {
                                    // The false argument makes recipient and call rows go straight
                                    // into the main tables, not the report caches.
                                    handleRecordMassNotificationRecipient(q, data, false);
                                }
                                else if ("MASSMESSAGECALLV2".equals(recordType)) {
                                    handleRecordMassNotificationCall(q, data, false);
                                }
                            }
                            catch (Exception ex) {
                                AppLog.e(TAG, "Record processing error: " + recordType, ex);
                            }
                            return true;
                        }
                        else
                            return false;
                    }
                    
                    @Override
                    public void completed(NetworkQuery q, boolean noErrors) {
                        // Runs the pruning even when noErrors is false, as long as the license is
                        // still held. Templates differ: they are pruned only after an error-free
                        // download.
                        if (isLicensed()) {
                            handleMassNotificationsLoaded(loadedItemsID.toArray(), noErrors);
                            AppLog.i(TAG, "Mass Notifications history data processed");
                        }
                    }

                });
            }
        }
    }

    /**
     * Marks history as loaded, then deletes every row with OutgoingStatus 1 whose id is not in
     * loadedItemsID and fires onNotificationDeleted for each. Example: status-1 rows {3, 5, 8}
     * with loaded {5, 8} gives one delete, of row 3. Rows with status 0 or 2 are left alone
     * because the query selects only status 1.
     */
    private void handleMassNotificationsLoaded(int[] loadedItemsID, boolean noErrors) {
        getPreferences().setMassNotificationsLoaded(true);
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                SQLiteDatabase db = getDatabase();
                IntVector idList = DatabaseUtilsEx.intVectorForQuery(db, "select _id from " + MASS_NOTIFICATIONS_TABLE + " where " + MASS_NOTIFICATIONS_FIELD_OUTGOING_STATUS + " = 1", null);
                for (int id : loadedItemsID) {
                    idList.removeElement(id);
                }
                // Each delete has its own try block, so a failed delete or a failing deletion
                // event only logs and the loop goes on with the remaining ids.
                for (int i = idList.size() - 1; i >= 0; i--) {
                    int id = idList.elementAt(i);
                    try {
    	                db.delete(MASS_NOTIFICATIONS_TABLE, "_id = " + id, null);
    	                try {
    	                    MassNotificationsEvents.onNotificationDeleted(getCore(), id);
    	                }
    	                catch (Exception ex) {
    	                    AppLog.e(TAG, "MassNotificationsEventsEvents.onNotificationDeleted()", ex);
    	                }
                    }
                    catch (Exception ex) {
                    	AppLog.e(TAG, "Cannot remove mass notification " + id, ex);
                    }
                }
            }
        }
        // to make sure every downloaded notification has recipients definition 
        for (int id : loadedItemsID) {
            updateMassNotificationRecipients(id);
        }

    }

    /**
     * Requests all templates as an "mmtemplates" query on the runtime queue. Only
     * MASSMESSAGETEMPLATE records are stored; their local ids are gathered for the pruning step at
     * completion.
     */
    private void loadMassNotificationTemplates() {
        if (isLicensed()) {
            synchronized (syncObj) {
                NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("mmtemplates");
                q.setRetryOnError(true);
                q.putParameter("qver", "2");
                q.setProgressTitle(getAppCore().getContext().getString(R.string.title_progress_mass_notification_templates));
                getAppCore().getNetworkManager().runtimeQueueSend(q, new NetworkQueryDataListenerImpl() {

                    private IntVector loadedItemsID;
                    
                    {
                        loadedItemsID = new IntVector();
                    }
                    
                    @Override
                    public void started(NetworkQuery q) throws Exception {
                        // Clears ids from any earlier attempt of the same query, for the same
                        // reason as in the history download.
                        loadedItemsID.removeAllElements();
                    }
                    
                    @Override
                    public boolean recordParsed(NetworkQuery q, String recordType, Map<String, String> data, String rawData) throws Exception {
                        AppLog.i(TAG, "Dispatching record: " + recordType);
                        if (!isLicensed()) {
                            return false;
                        }
                        else {
                            try {
                                if ("MASSMESSAGETEMPLATE".equals(recordType)) {
                                    loadedItemsID.addElement(handleRecordMassNotificationTemplate(data));
                                }
                            }
                            catch (Exception ex) {
                                AppLog.e(TAG, "Record processing error: " + recordType, ex);
                            }
                            return true;
                        }
                    }
                    
                    @Override
                    public void completed(NetworkQuery q, boolean noErrors) {
                        // Pruning and the loaded flag need an error-free download. After a failed
                        // one the flag stays false, so the next licensing change starts the
                        // download again.
                        if (isLicensed() && noErrors) {
                            handleMassNotificationTemplatesLoaded(loadedItemsID.toArray());
                        }
                    }

                });
            }
        }
    }

    /**
     * Sets the templates-loaded flag and deletes status-1 templates that the download did not
     * return, firing onTemplateDeleted for each. Templates with status 0, still waiting for their
     * save query, are kept.
     */
    private void handleMassNotificationTemplatesLoaded(int[] loadedItemsID) {
        getPreferences().setMassNotificationTemplatesLoaded(true);
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                SQLiteDatabase db = getDatabase();
                IntVector idList = DatabaseUtilsEx.intVectorForQuery(db, "select _id from " + MASS_NOTIFICATION_TEMPLATES_TABLE + " where " + MASS_NOTIFICATION_TEMPLATES_FIELD_OUTGOING_STATUS + " = 1", null);
                for (int i = loadedItemsID.length - 1; i >= 0; i--) {
                    idList.removeElement(loadedItemsID[i]);
                }
                for (int i = idList.size() - 1; i >= 0; i--) {
                    int id = idList.elementAt(i);
                    try {
	                    db.delete(MASS_NOTIFICATION_TEMPLATES_TABLE, "_id = " + id, null);
	                    try {
	                        MassNotificationsEvents.onTemplateDeleted(getCore(), id);
	                    }
	                    catch (Exception ex) {
	                        AppLog.e(TAG, "MassNotificationsEventsEvents.onTemplateDeleted()", ex);
	                    }
                    }
                    catch (Exception ex) {
                    	AppLog.e(TAG, "Cannot remove mass notification template " + id, ex);
                    }
                }
            }
        }
    }

    /**
     * Inserts or updates a notification from a MASSMESSAGE record, matched by server ID, and
     * replaces its response options. Example: a record with ID 904 and no local row inserts a new
     * row, whose id is returned; a second record with ID 904 updates that row and rewrites its
     * responses. Everything is one transaction, so a failure leaves the earlier state in place.
     */
    private int handleRecordMassNotification(Map<String, String> data) {
        int serverID = RecordsParserUtils.getInteger(data, "ID");
        int id;
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                // Returns -1 when no row carries this server ID, which selects the insert branch
                // below.
                id = getNotificationIDByServerIDNoSync(serverID);
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put(MASS_NOTIFICATIONS_FIELD_SERVER_ID, serverID);
                    // Status 1 and FromHistory 1 mark the row as server-backed.
                    // handleMassNotificationsLoaded later prunes only status-1 rows that are
                    // missing from a download.
                    cv.put(MASS_NOTIFICATIONS_FIELD_OUTGOING_STATUS, 1);
                    cv.put(MASS_NOTIFICATIONS_FIELD_IN_TIME, RecordsParserUtils.getDate(data, "InTime"));
                    cv.put(MASS_NOTIFICATIONS_FIELD_FROM_HISTORY, 1);
                    cv.put(MASS_NOTIFICATIONS_FIELD_SUBJECT, encrypt(RecordsParserUtils.getStringNotNull(data, "Subject")));
                    cv.put(MASS_NOTIFICATIONS_FIELD_BODY, encrypt(RecordsParserUtils.getStringNotNull(data, "Body")));
                    cv.put(MASS_NOTIFICATIONS_FIELD_REQ_RECEIPT, RecordsParserUtils.getBoolean(data, "ReqReceipt") ? 1 : 0);
                    cv.put(MASS_NOTIFICATIONS_FIELD_REQ_RESPONSE, RecordsParserUtils.getBoolean(data, "ReqResponse") ? 1 : 0);
                    cv.put(MASS_NOTIFICATIONS_FIELD_REQ_BRIDGE, RecordsParserUtils.getBoolean(data, "ReqBridge") ? 1 : 0);
                    cv.put(MASS_NOTIFICATIONS_FIELD_BRIDGE_PHONE, encrypt(RecordsParserUtils.getString(data, "BridgePhone")));
                    cv.put(MASS_NOTIFICATIONS_FIELD_BRIDGE_ID, encrypt(RecordsParserUtils.getString(data, "BridgeID")));
                    // Recipients is written only when the record has the field. On update an
                    // absent field keeps the stored value; on insert it leaves the column unset
                    // until updateMassNotificationRecipients fills it.
                    if (data.containsKey("Recipients"))
                        cv.put(MASS_NOTIFICATIONS_FIELD_RECIPIENTS, encrypt(RecordsParserUtils.getString(data, "Recipients")));
                    if (id <= 0)
                        id = (int) db.insertOrThrow(MASS_NOTIFICATIONS_TABLE, null, cv);
                    else {
                        // The old response rows are deleted before the inserts below; without
                        // this, an updated notification would collect duplicate options.
                        db.update(MASS_NOTIFICATIONS_TABLE, cv, "_id = " + id, null);
                        db.delete(MASS_NOTIFICATION_RESPONSES_TABLE, MASS_NOTIFICATION_RESPONSES_FIELD_NOTIFICATION_ID + " = " + id, null);
                    }

                    // The same ContentValues is reused for the response rows: NotificationID is
                    // set once, Positive once per group, and Number and Title are overwritten on
                    // each pass.
                    cv.clear();
                    cv.put(MASS_NOTIFICATION_RESPONSES_FIELD_NOTIFICATION_ID, id);

                    // positive responses
                    int[] indexes = RecordsParserUtils.getIndexes(data, "Response.P");
                    cv.put(MASS_NOTIFICATION_RESPONSES_FIELD_POSITIVE, 1);
                    for (int i = indexes.length - 1; i >= 0; i--) {
                        int index = indexes[i];
                        cv.put(MASS_NOTIFICATION_RESPONSES_FIELD_NUMBER, index);
                        cv.put(MASS_NOTIFICATION_RESPONSES_FIELD_TITLE, encrypt(RecordsParserUtils.getString(data, "Response.P", index)));
                        db.insertOrThrow(MASS_NOTIFICATION_RESPONSES_TABLE, null, cv);
                    }

                    // negative responses
                    indexes = RecordsParserUtils.getIndexes(data, "Response.N");
                    cv.put(MASS_NOTIFICATION_RESPONSES_FIELD_POSITIVE, 0);
                    for (int i = indexes.length - 1; i >= 0; i--) {
                        int index = indexes[i];
                        cv.put(MASS_NOTIFICATION_RESPONSES_FIELD_NUMBER, index);
                        cv.put(MASS_NOTIFICATION_RESPONSES_FIELD_TITLE, encrypt(RecordsParserUtils.getString(data, "Response.N", index)));
                        db.insertOrThrow(MASS_NOTIFICATION_RESPONSES_TABLE, null, cv);
                    }

                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
            }
        }
        // The change event fires only after both locks are released and the transaction has ended.
        notifyNotificationChanged(id);
        return id;
    }
    
    /**
     * Applies a MASSMESSAGESTATV2 counter record. If the query carries "$LOCAL_ID" (set by
     * startSendNotification and requestNotificationReport), that local row is updated and gets its
     * ServerID; otherwise the row is found by server ID. Example: sending local row 12 and
     * receiving stat ID 904 sets row 12 to ServerID 904, status 1, and fires onNotificationSent.
     * Records for unknown notifications are ignored.
     */
    private void handleRecordMassNotificationStat(NetworkQuery q, Map<String, String> data) {
        int id = q.getParameter("$LOCAL_ID", -1);
        int serverID = RecordsParserUtils.getInteger(data, "ID");
        boolean sent = false;
        if (id > 0) {
            // notification just sent
            sent = true;
        }
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                if (id <= 0) {
                    // notification updated
                    id = getNotificationIDByServerIDNoSync(serverID);
                }
                // No local row means the stat belongs to a notification this device does not hold,
                // so nothing is written and no event fires.
                if (id <= 0) {
                    return;
                }
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put(MASS_NOTIFICATIONS_FIELD_SERVER_ID, serverID);
                    cv.put(MASS_NOTIFICATIONS_FIELD_OUTGOING_STATUS, 1);
                    cv.put(MASS_NOTIFICATIONS_FIELD_IN_TIME, RecordsParserUtils.getDate(data, "InTime"));
                    cv.put(MASS_NOTIFICATIONS_FIELD_STAT_RECIPIENTS_CNT, RecordsParserUtils.getInteger(data, "Recipients"));
                    cv.put(MASS_NOTIFICATIONS_FIELD_STAT_CONTACT_POINTS_CNT, RecordsParserUtils.getInteger(data, "ContactPoints"));
                    cv.put(MASS_NOTIFICATIONS_FIELD_STAT_RECEIPTS_CNT, RecordsParserUtils.getInteger(data, "Receipts"));
                    cv.put(MASS_NOTIFICATIONS_FIELD_STAT_RESPONSES_POSITIVE_CNT, RecordsParserUtils.getInteger(data, "ResponsesPositive"));
                    cv.put(MASS_NOTIFICATIONS_FIELD_STAT_RESPONSES_NEGATIVE_CNT, RecordsParserUtils.getInteger(data, "ResponsesNegative"));
                    cv.put(MASS_NOTIFICATIONS_FIELD_PENDING_CNT, RecordsParserUtils.getInteger(data, "Pending"));
                    cv.put(MASS_NOTIFICATIONS_FIELD_SENT_CNT, RecordsParserUtils.getInteger(data, "Sent"));
                    cv.put(MASS_NOTIFICATIONS_FIELD_DELIVERED_CNT, RecordsParserUtils.getInteger(data, "Delivered"));
                    cv.put(MASS_NOTIFICATIONS_FIELD_FAILED_CNT, RecordsParserUtils.getInteger(data, "Failed"));
                    cv.put(MASS_NOTIFICATIONS_FIELD_RESPONDED_CNT, RecordsParserUtils.getInteger(data, "Responded"));
                    // All counters are overwritten with the record's values, not added to, so the
                    // latest stat record decides what getNotification returns.
                    db.update(MASS_NOTIFICATIONS_TABLE, cv, "_id = " + id, null);
                    
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
            }
        }
        // Stats reached through a query that carries "$LOCAL_ID" raise onNotificationSent; this
        // includes report queries, which set that parameter too. Stats matched by server ID raise
        // a plain change event.
        if (sent) {
            try {
                MassNotificationsEvents.onNotificationSent(getCore(), id);
            }
            catch (Exception ex) {
                AppLog.e(TAG, "MassNotificationsEvents.onNotificationSent()", ex);
            }
        }
        else {
            notifyNotificationChanged(id);
        }
    }

    /**
     * Rebuilds the parent's Recipients column from the recipients table. Each distribution-list id
     * in a row's DistListsID yields one "distList:contact" pair. Example: rows (contact 7, "1,2")
     * and (contact 9, "2") give "1:7,2:7,2:9". No matching rows writes an encrypted empty string.
     * The query has no ORDER BY, so pair order follows SQLite's row order.
     */
    private void updateMassNotificationRecipients(int notificationID) {
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                StringBuilder recipientsBuf = new StringBuilder();
                boolean recipientsBufHasData = false;
                Cursor cur = getDatabase().query(
                        MASS_NOTIFICATION_RECIPIENTS_TABLE,
                        new String[] { MASS_NOTIFICATION_RECIPIENTS_FIELD_CONTACT_ID, MASS_NOTIFICATION_RECIPIENTS_FIELD_DIST_LISTS_ID },
                        MASS_NOTIFICATION_RECIPIENTS_FIELD_NOTIFICATION_ID + " = " + notificationID, null, null, null, null);
                try {
                    while (cur.moveToNext()) {
                        int contactID = cur.getInt(0);
                        String distListsID = cur.getString(1);
                        for (int distListID : ArrayUtils.fromStringInt(distListsID)) {
                            if (recipientsBufHasData)
                                recipientsBuf.append(',');
                            else
                                recipientsBufHasData = true;
                            appendRecipientFull(distListID, contactID, recipientsBuf);
                        }
                    }
                }
                finally {
                    cur.close();
                }
                ContentValues cv = new ContentValues();
                cv.put(MASS_NOTIFICATIONS_FIELD_RECIPIENTS, encrypt(recipientsBuf.toString()));
                getDatabase().update(MASS_NOTIFICATIONS_TABLE, cv, "_id = " + notificationID, null);
            }
        }
    }

    /**
     * Stores one MASSMESSAGERECIPIENTV2 record, either in the main recipients table or, when
     * reportCache is set, in the cache tagged with the query's ID. The notification is located
     * through MassMessageID; unknown ones are ignored. Delete-then-insert in one transaction makes
     * a repeated record for the same notification and contact replace the earlier row.
     */
    private void handleRecordMassNotificationRecipient(NetworkQuery q, Map<String, String> data, boolean reportCache) {
        int notificationServerID = RecordsParserUtils.getInteger(data, "MassMessageID");
        int contactID = RecordsParserUtils.getInteger(data, "ContactID");
        final String table = reportCache ? MASS_NOTIFICATION_RECIPIENTS_REPORT_CACHE_TABLE : MASS_NOTIFICATION_RECIPIENTS_TABLE;
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                int notificationID = getNotificationIDByServerIDNoSync(notificationServerID);
                if (notificationID > 0) {
                    SQLiteDatabase db = getDatabase();
                    db.beginTransaction();
                    try {
                        db.delete(table, MASS_NOTIFICATION_RECIPIENTS_FIELD_NOTIFICATION_ID + " = " + notificationID + " and " + MASS_NOTIFICATION_RECIPIENTS_FIELD_CONTACT_ID + " = " + contactID, null);
                        ContentValues cv = new ContentValues();
                        if (reportCache)
                            cv.put(MASS_NOTIFICATION_RECIPIENTS_REPORT_CACHE_FIELD_QUERY_ID, q.getID());
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_NOTIFICATION_ID, notificationID);
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_CONTACT_ID, contactID);
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_DIST_LISTS_ID, RecordsParserUtils.getString(data, "DistLists"));
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_FIRST_NAME, encrypt(RecordsParserUtils.getString(data, "FirstName")));
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_MIDDLE_NAME, encrypt(RecordsParserUtils.getString(data, "MiddleName")));
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_LAST_NAME, encrypt(RecordsParserUtils.getString(data, "LastName")));
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_PENDED_TOTAL, RecordsParserUtils.getInteger(data, "PendedTotal"));
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_FAILED_TOTAL, RecordsParserUtils.getInteger(data, "FailedTotal"));
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_SENT_TOTAL, RecordsParserUtils.getInteger(data, "SentTotal"));
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_DELIVERED_TOTAL, RecordsParserUtils.getInteger(data, "DeliveredTotal"));
                        // These two go in as ContentValues booleans; the report readers load them
                        // with getInt and compare with zero.
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_RECEIPT, RecordsParserUtils.getBoolean(data, "Receipt"));
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONDED, RecordsParserUtils.getBoolean(data, "Responded"));
                        // A missing ResponseNum becomes -1, the same value the readers return for
                        // a NULL column.
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_NUM, RecordsParserUtils.getInteger(data, -1, "ResponseNum", new int[0]));
                        cv.put(MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_TEXT, encrypt(RecordsParserUtils.getString(data, "ResponseText")));
                        db.insertOrThrow(table, null, cv);
                        
                        db.setTransactionSuccessful();
                    }
                    finally {
                        db.endTransaction();
                    }
                }
            }
        }
    }

    /**
     * Appends one MASSMESSAGECALLV2 row to the calls table or its report cache. The notification
     * is looked up through the record's "ID" field. Rows are not replaced here; a notification's
     * call rows are replaced as a whole in flushNotificationReportData.
     */
    private void handleRecordMassNotificationCall(NetworkQuery q, Map<String, String> data, boolean reportCache) {
        int notificationServerID = RecordsParserUtils.getInteger(data, "ID");
        final String table = reportCache ? MASS_NOTIFICATION_CALLS_REPORT_CACHE_TABLE : MASS_NOTIFICATION_CALLS_TABLE;
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                int notificationID = getNotificationIDByServerIDNoSync(notificationServerID);
                if (notificationID > 0) {
                    ContentValues cv = new ContentValues();
                    if (reportCache)
                        cv.put(MASS_NOTIFICATION_CALLS_REPORT_CACHE_FIELD_QUERY_ID, q.getID());
                    cv.put(MASS_NOTIFICATION_CALLS_FIELD_NOTIFICATION_ID, notificationID);
                    cv.put(MASS_NOTIFICATION_CALLS_FIELD_CONTACT_ID, RecordsParserUtils.getInteger(data, "ContactID"));
                    cv.put(MASS_NOTIFICATION_CALLS_FIELD_CONTACT_POINT, encrypt(RecordsParserUtils.getString(data, "ContactPoint")));
                    cv.put(MASS_NOTIFICATION_CALLS_FIELD_STATE, encrypt(RecordsParserUtils.getString(data, "State")));
                    cv.put(MASS_NOTIFICATION_CALLS_FIELD_STATE_TEXT, encrypt(RecordsParserUtils.getString(data, "Status")));
                    // StateTime is copied as the record's text without encrypt;
                    // getNotificationReportCalls reads it back with getLong.
                    cv.put(MASS_NOTIFICATION_CALLS_FIELD_STATE_TIME, RecordsParserUtils.getString(data, "StateTime"));
                    // The call record names this field "ResponseNo", while recipient records use
                    // "ResponseNum".
                    cv.put(MASS_NOTIFICATION_CALLS_FIELD_RESPONSE_NUM, RecordsParserUtils.getInteger(data, -1, "ResponseNo", new int[0]));
                    cv.put(MASS_NOTIFICATION_CALLS_FIELD_RESPONSE_TEXT, encrypt(RecordsParserUtils.getString(data, "ResponseText")));
                    getDatabase().insertOrThrow(table, null, cv);
                }
            }
        }
    }

    /**
     * Inserts or updates a template from a MASSMESSAGETEMPLATE record, keyed by server ID, and
     * replaces its response options in the same transaction. Unlike notification records,
     * Recipients and UseContactFields are always written. The local id is returned for the pruning
     * list of the template download.
     */
    private int handleRecordMassNotificationTemplate(Map<String, String> data) {
        int serverID = RecordsParserUtils.getInteger(data, "ID");
        int id;
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                id = getTemplateIDByServerIDNoSync(serverID);
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_SERVER_ID, serverID);
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_OUTGOING_STATUS, 1);
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_SUBJECT, encrypt(RecordsParserUtils.getStringNotNull(data, "Subject")));
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_BODY, encrypt(RecordsParserUtils.getStringNotNull(data, "Body")));
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_REQ_RECEIPT, RecordsParserUtils.getBoolean(data, "ReqReceipt") ? 1 : 0);
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_REQ_RESPONSE, RecordsParserUtils.getBoolean(data, "ReqResponse") ? 1 : 0);
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_REQ_BRIDGE, RecordsParserUtils.getBoolean(data, "ReqBridge") ? 1 : 0);
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_BRIDGE_PHONE, encrypt(RecordsParserUtils.getString(data, "BridgePhone")));
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_BRIDGE_ID, encrypt(RecordsParserUtils.getString(data, "BridgeID")));
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_USE_CONTACT_FIELDS, encrypt(RecordsParserUtils.getString(data, "UseContactFields")));
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_RECIPIENTS, encrypt(RecordsParserUtils.getString(data, "Recipients")));
                    if (id <= 0)
                        id = (int) db.insertOrThrow(MASS_NOTIFICATION_TEMPLATES_TABLE, null, cv);
                    else {
                        db.update(MASS_NOTIFICATION_TEMPLATES_TABLE, cv, "_id = " + id, null);
                        // Old template responses are removed before the new ones are inserted, so
                        // an updated template never mixes old and new options.
                        db.delete(MASS_NOTIFICATION_TEMPLATE_RESPONSES_TABLE, MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_TEMPLATE_ID + " = " + id, null);
                    }

                    cv.clear();
                    cv.put(MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_TEMPLATE_ID, id);

                    // positive responses
                    int[] indexes = RecordsParserUtils.getIndexes(data, "Response.P");
                    cv.put(MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_POSITIVE, 1);
                    for (int i = indexes.length - 1; i >= 0; i--) {
                        int index = indexes[i];
                        cv.put(MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_NUMBER, index);
                        cv.put(MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_TITLE, encrypt(RecordsParserUtils.getString(data, "Response.P", index)));
                        db.insertOrThrow(MASS_NOTIFICATION_TEMPLATE_RESPONSES_TABLE, null, cv);
                    }

                    // negative responses
                    indexes = RecordsParserUtils.getIndexes(data, "Response.N");
                    cv.put(MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_POSITIVE, 0);
                    for (int i = indexes.length - 1; i >= 0; i--) {
                        int index = indexes[i];
                        cv.put(MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_NUMBER, index);
                        cv.put(MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_TITLE, encrypt(RecordsParserUtils.getString(data, "Response.N", index)));
                        db.insertOrThrow(MASS_NOTIFICATION_TEMPLATE_RESPONSES_TABLE, null, cv);
                    }

                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
            }
        }
        try {
            // onTemplateReceived fires after the transaction for new and updated templates alike,
            // with any exception from it only logged.
            MassNotificationsEvents.onTemplateReceived(getCore(), id);
        }
        catch (Exception ex) {
            AppLog.e(TAG, "MassNotificationsEventsEvents.onTemplateReceived()", ex);
        }
        return id;
    }

    /**
     * Handles the server's answer to an "mmsavetemplate" query, which queueSaveTemplate tags with
     * "$LOCAL_ID". The local row gets the server ID and status 1. When no row was updated, for
     * example because the template was deleted meanwhile, no event fires. Records without
     * "$LOCAL_ID" are ignored.
     */
    private void handleRecordMassNotificationTemplateStat(NetworkQuery q, final Map<String, String> data) {
        int id = q.getParameter("$LOCAL_ID", -1);
        int serverID = RecordsParserUtils.getInteger(data, "ID");
        if (id > 0) {
            synchronized (syncObj) {
                synchronized (getDatabaseLock()) {
                    ContentValues cv = new ContentValues();
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_SERVER_ID, serverID);
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_OUTGOING_STATUS, 1);
                    int cnt = getDatabase().update(MASS_NOTIFICATION_TEMPLATES_TABLE, cv, "_id = " + id, null);
                    if (cnt <= 0) {
                        return;
                    }
                }
            }
            try {
                MassNotificationsEvents.onTemplateSaved(getCore(), id);
            }
            catch (Exception ex) {
                AppLog.e(TAG, "MassNotificationsEvents.onTemplateSaved()", ex);
            }
        }
    }

    /**
     * Deletes the local template named by a MASSMESSAGETEMPLATE_DELETED record. Any queued save
     * for that template is removed from the queue, so a pending upload cannot bring it back.
     * Unknown server IDs are ignored with no event.
     */
    private void handleRecordMassNotificationTemplateDeleted(final Map<String, String> data) {
        int serverID = RecordsParserUtils.getInteger(data, "ID");
        int id;
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                id = getTemplateIDByServerIDNoSync(serverID);
                if (id <= 0) {
                    return;
                }
                getDatabase().delete(MASS_NOTIFICATION_TEMPLATES_TABLE, "_id = " + id, null);
            }
            // Runs while syncObj is still held, so a concurrent queueSaveTemplate cannot queue a
            // new save between the row delete and this removal.
            getAppCore().getNetworkManager().queueRemove(new SaveTemplateNetworkQueryFilter(id));
        }
        try {
            MassNotificationsEvents.onTemplateDeleted(getCore(), id);
        }
        catch (Exception ex) {
            AppLog.e(TAG, "MassNotificationsEventsEvents.onTemplateDeleted()", ex);
        }
    }

    /**
     * Writes one pair as "distList:contact", the format that parseRecipients reads back; for
     * example 4 and 17 give "4:17".
     */
    private static void appendRecipientFull(int distListID, int contactID, StringBuilder res) {
        res.append(distListID);
        res.append(':');
        res.append(contactID);
    }

    /**
     * Writes a recipient as "distList:contact", leaving out any side the recipient lacks: a list
     * alone gives "4:", a contact alone gives ":17". With fullOnly set, a missing side throws
     * IllegalArgumentException instead.
     */
    private static void appendRecipient(MassNotificationRecipient recipient, boolean fullOnly, StringBuilder res) {
        if (recipient.containsDistListID())
            res.append(recipient.getDistListID());
        else if (fullOnly)
            throw new IllegalArgumentException("Invalid recipient");
        res.append(':');
        if (recipient.containsContactID())
            res.append(recipient.getContactID());
        else if (fullOnly)
            throw new IllegalArgumentException("Invalid recipient");
    }

    /**
     * Joins recipients with commas, for example "4:17,:9". Both a null array and an empty array
     * give "". With fullOnly set, a single partial recipient makes the whole call throw.
     */
    private static String recipientsToString(MassNotificationRecipient[] recipients, boolean fullOnly) {
        if (recipients != null) {
            StringBuilder res = new StringBuilder();
            boolean hasText = false;
            for (MassNotificationRecipient r : recipients) {
                if (hasText)
                    res.append(',');
                else
                    hasText = true;
                appendRecipient(r, fullOnly, res);
            }
            return res.toString();
        }
        else
            return "";
    }

    /**
     * Adds one POST field per response, named by kind and a counter that both kinds share.
     * Example: [positive "Yes", negative "No", positive "Later"] gives Response.P.1, Response.N.2,
     * Response.P.3. saveNotification and queueSaveTemplate use the same position + 1 numbering for
     * Number.
     */
    private void addQueryResponses(MassNotificationResponse[] responses, StringBuffer buf) {
        if (responses != null) {
            int num = 1;
            for (MassNotificationResponse r : responses) {
                NetworkQuery.addPostField((r.isPositive() ? "Response.P" : "Response.N") + '.' + num, r.getTitle(), buf);
                num++;
            }
        }
    }

    /**
     * Moves every notification still at OutgoingStatus 0 to 2. Runs from onLicensingChanged, so
     * rows saved before a restart or license change that never got a stat record do not remain at
     * 0.
     */
    private void processPendedNotifications() {
        if (isLicensed()) {
            synchronized (syncObj) {
                synchronized (getDatabaseLock()) {
                    ContentValues cv = new ContentValues();
                    cv.put(MASS_NOTIFICATIONS_FIELD_OUTGOING_STATUS, 2);
                    getDatabase().update(MASS_NOTIFICATIONS_TABLE, cv, MASS_NOTIFICATIONS_FIELD_OUTGOING_STATUS + " = 0", null);
                }
            }
        }
    }

    /**
     * Validates subject and body, then inserts a new notification row with OutgoingStatus 0,
     * InTime set to the current epoch milliseconds, FromHistory 0 and no ServerID, plus its
     * responses, all in one transaction. Recipients are stored with fullOnly true, so a partial
     * recipient throws inside the transaction and nothing is committed. Returns the new local id.
     */
    private int saveNotification(MassNotification item) {
        if (StringUtils.isNullOrEmpty(item.getSubject()))
            throw new IllegalArgumentException("Subject is empty");
        if (StringUtils.isNullOrEmpty(item.getBody()))
            throw new IllegalArgumentException("Body is empty");
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put(MASS_NOTIFICATIONS_FIELD_OUTGOING_STATUS, 0);
                    // The local send time stands in for InTime until a server record supplies its
                    // own value.
                    cv.put(MASS_NOTIFICATIONS_FIELD_IN_TIME, new Date().getTime());
                    cv.put(MASS_NOTIFICATIONS_FIELD_FROM_HISTORY, 0);
                    cv.put(MASS_NOTIFICATIONS_FIELD_SUBJECT, encrypt(item.getSubject()));
                    cv.put(MASS_NOTIFICATIONS_FIELD_BODY, encrypt(item.getBody()));
                    cv.put(MASS_NOTIFICATIONS_FIELD_REQ_RECEIPT, item.getReqReceipt() ? 1 : 0);
                    cv.put(MASS_NOTIFICATIONS_FIELD_REQ_RESPONSE, item.getReqResponse() ? 1 : 0);
                    cv.put(MASS_NOTIFICATIONS_FIELD_REQ_BRIDGE, item.getReqBridge() ? 1 : 0);
                    cv.put(MASS_NOTIFICATIONS_FIELD_BRIDGE_PHONE, encrypt(item.getBridgePhone()));
                    cv.put(MASS_NOTIFICATIONS_FIELD_BRIDGE_ID, encrypt(item.getBridgeID()));
                    cv.put(MASS_NOTIFICATIONS_FIELD_USE_CONTACT_FIELDS, encrypt(ArrayUtils.toString(item.getUseContactFields())));
                    cv.put(MASS_NOTIFICATIONS_FIELD_RECIPIENTS, encrypt(recipientsToString(item.getRecipients(), true)));
                    cv.put(MASS_NOTIFICATIONS_FIELD_SELECTED_RECIPIENTS, encrypt(recipientsToString(item.getSelectedRecipients(), false)));
                    int id = (int) db.insertOrThrow(MASS_NOTIFICATIONS_TABLE, null, cv);

                    MassNotificationResponse[] responses = item.getResponses();
                    if (responses != null) {
                        cv.clear();
                        cv.put(MASS_NOTIFICATION_RESPONSES_FIELD_NOTIFICATION_ID, id);
                        // Number is the 1-based position in the array, matching the field
                        // numbering that addQueryResponses sends for the same item.
                        for (int i = responses.length - 1; i >= 0; i--) {
                            MassNotificationResponse r = responses[i];
                            cv.put(MASS_NOTIFICATION_RESPONSES_FIELD_POSITIVE, r.isPositive() ? 1 : 0);
                            cv.put(MASS_NOTIFICATION_RESPONSES_FIELD_NUMBER, i + 1);
                            cv.put(MASS_NOTIFICATION_RESPONSES_FIELD_TITLE, encrypt(r.getTitle()));
                            db.insertOrThrow(MASS_NOTIFICATION_RESPONSES_TABLE, null, cv);
                        }
                    }
                                        
                    db.setTransactionSuccessful();
                    // Returning inside try still runs endTransaction in finally;
                    // setTransactionSuccessful has already been called, so the insert commits.
                    return id;
                }
                finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Posts a MASSMESSAGE record for an existing local row through "mmsend". The id may come from
     * the argument or the item, and the item is loaded from the database when none is given;
     * without a usable id or row nothing is sent. Success has no handler here: the row changes
     * when a MASSMESSAGESTATV2 record with this query's "$LOCAL_ID" is processed. On error the row
     * is set to status 2 and onNotificationSendingError fires.
     */
    private void startSendNotification(int id, MassNotification item) {
        if (id <= 0 && item != null) {
            id = item.getID();
        }
        if (id > 0) {
            if (item ==  null)
                item = getNotification(id);
            if (item != null) {
                synchronized (syncObj) {
                    NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("mmsend");
                    // The "$LOCAL_ID" parameter links the reply to this row, for both the stat
                    // handler and the error callback below.
                    q.putParameter("$LOCAL_ID", id);
                    q.putParameter("qver", "2");
                    StringBuffer buf = NetworkQuery.startPostRecord("MASSMESSAGE");
                    NetworkQuery.addPostField("Subject", item.getSubject(), buf);
                    NetworkQuery.addPostField("Body", item.getBody(), buf);
                    NetworkQuery.addPostField("ReqReceipt", item.getReqReceipt(), buf);
                    NetworkQuery.addPostField("ReqResponse", item.getReqResponse(), buf);
                    NetworkQuery.addPostField("ReqBridge", item.getReqBridge(), buf);
                    NetworkQuery.addPostField("BridgePhone", item.getBridgePhone(), buf);
                    NetworkQuery.addPostField("BridgeID", item.getBridgeID(), buf);
                    NetworkQuery.addPostField("UseContactFields", ArrayUtils.toString(item.getUseContactFields()), buf);
                    // The recipients are posted with fullOnly false, so partial entries that the
                    // stored column would drop are still sent.
                    NetworkQuery.addPostField("Recipients", recipientsToString(item.getRecipients(), false), buf);
                    addQueryResponses(item.getResponses(), buf);
                    NetworkQuery.endPostRecord(buf);
                    q.appendPostData(buf.toString());
                    getAppCore().getNetworkManager().send(q, new NetworkQueryListenerImpl() {
                    
                        @Override
                        public void error(NetworkQuery q, String message, Exception ex) {
                            // Reads the id back from the query, not from the enclosing method, so
                            // the callback depends only on the query it receives.
                            int id = q.getParameter("$LOCAL_ID", -1);
                            if (id > 0) {
                                try {
                                    ContentValues cv = new ContentValues();
                                    cv.put(MASS_NOTIFICATIONS_FIELD_OUTGOING_STATUS, 2);
                                    getDatabase().update(MASS_NOTIFICATIONS_TABLE, cv, "_id = " + id, null);
                                }
                                catch (Exception ex1) {
                                    AppLog.e(TAG, "Cannot update mass notification outgoing status", ex1);
                                }
                                try {
                                    MassNotificationsEvents.onNotificationSendingError(getCore(), message, ex, id);
                                }
                                catch (Exception ex1) {
                                    AppLog.e(TAG, "MassNotificationsEventsEvents.onNotificationSendingError()", ex1);
                                }
                            }
                        }
                    
                    });
                }
            }
        }
    }

    /**
     * Saves a new outgoing notification and starts sending it, then returns the new local id. It
     * rejects the call when unlicensed (IllegalStateException), when the item already has a server
     * ID (IllegalStateException), or when it has no recipients (IllegalArgumentException). The
     * checks run before anything is written.
     */
    public int sendNotification(MassNotification item) {
        if (!isLicensed())
            throw new IllegalStateException("Not licensed");
        if (item.getServerID() > 0)
            throw new IllegalStateException("Notification already sent");
        if (item.getRecipients() == null || item.getRecipients().length == 0)
            throw new IllegalArgumentException("No recipients");
        int id = saveNotification(item);
        startSendNotification(id, item);
        return id;
    }
    
    /**
     * Resends a stored notification and returns the id of the row that is actually sent. A pended
     * item is left alone and its own id is returned. A sent item that has a server ID is copied
     * into a new row, so the original report stays intact. Any other item has InTime and status 0
     * reset on the existing row before sending.
     */
    public int resendNotification(int id) {
        if (!isLicensed())
            throw new IllegalStateException("Not licensed");
        MassNotification item = getNotification(id);
        if (item == null)
            throw new IllegalArgumentException("Notification not exists");
        if (!item.isPended()) {
            if (item.getRecipients() == null || item.getRecipients().length == 0)
                throw new IllegalArgumentException("No recipients");
            if (item.getServerID() > 0 && item.isSent()) {
                // save notification to resend
                id = saveNotification(item);
            }
            else {
                // use current item to resend again
                synchronized (syncObj) {
                    synchronized (getDatabaseLock()) {
                        ContentValues cv = new ContentValues();
                        cv.put(MASS_NOTIFICATIONS_FIELD_IN_TIME, new Date().getTime());
                        cv.put(MASS_NOTIFICATIONS_FIELD_OUTGOING_STATUS, 0);
                        getDatabase().update(MASS_NOTIFICATIONS_TABLE, cv, "_id = " + id, null);
                    }
                }
                notifyNotificationChanged(id);
            }
            startSendNotification(id, item);
        }
        return id;
    }

    /**
     * Replaces a notification's recipient and call rows with the rows staged under queryID, in one
     * transaction. Each table is deleted first, then filled by INSERT ... SELECT from its cache,
     * so readers holding the locks see either the old report or the whole new one. Columns are
     * copied as stored, with no decrypt or encrypt in between. The cache rows themselves are not
     * removed here.
     */
    private void flushNotificationReportData(long queryID, int notificationID) {
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                try {
                    db.delete(MASS_NOTIFICATION_RECIPIENTS_TABLE, MASS_NOTIFICATION_RECIPIENTS_FIELD_NOTIFICATION_ID + " = " + notificationID, null);
                    db.execSQL("insert into " + MASS_NOTIFICATION_RECIPIENTS_TABLE + 
                            " (" +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_NOTIFICATION_ID + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_CONTACT_ID + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_DIST_LISTS_ID + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_FIRST_NAME + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_MIDDLE_NAME + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_LAST_NAME + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_PENDED_TOTAL + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_FAILED_TOTAL + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_SENT_TOTAL + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_DELIVERED_TOTAL + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_RECEIPT + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONDED + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_NUM + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_TEXT + ") " +
                            "select " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_NOTIFICATION_ID + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_CONTACT_ID + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_DIST_LISTS_ID + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_FIRST_NAME + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_MIDDLE_NAME + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_LAST_NAME + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_PENDED_TOTAL + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_FAILED_TOTAL + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_SENT_TOTAL + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_DELIVERED_TOTAL + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_RECEIPT + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONDED + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_NUM + ", " +
                            MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_TEXT + 
                            " from " + MASS_NOTIFICATION_RECIPIENTS_REPORT_CACHE_TABLE + 
                            " where " + MASS_NOTIFICATION_RECIPIENTS_REPORT_CACHE_FIELD_QUERY_ID + " = " + queryID);
                    
                    db.delete(MASS_NOTIFICATION_CALLS_TABLE, MASS_NOTIFICATION_CALLS_FIELD_NOTIFICATION_ID + " = " + notificationID, null);
                    db.execSQL("insert into " + MASS_NOTIFICATION_CALLS_TABLE + 
                            " (" +
                            MASS_NOTIFICATION_CALLS_FIELD_NOTIFICATION_ID + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_CONTACT_ID + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_CONTACT_POINT + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_STATE + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_STATE_TEXT + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_STATE_TIME + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_RESPONSE_NUM + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_RESPONSE_TEXT + ") " +
                            "select " +
                            MASS_NOTIFICATION_CALLS_FIELD_NOTIFICATION_ID + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_CONTACT_ID + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_CONTACT_POINT + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_STATE + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_STATE_TEXT + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_STATE_TIME + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_RESPONSE_NUM + ", " +
                            MASS_NOTIFICATION_CALLS_FIELD_RESPONSE_TEXT + 
                            " from " + MASS_NOTIFICATION_CALLS_REPORT_CACHE_TABLE + 
                            " where " + MASS_NOTIFICATION_CALLS_REPORT_CACHE_FIELD_QUERY_ID + " = " + queryID);
                                        
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Drops the staged recipient and call rows of one report query from both caches, leaving the
     * main tables unchanged.
     */
    private void clearNotificationReportData(long queryID) {
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                try {
                    db.delete(MASS_NOTIFICATION_RECIPIENTS_REPORT_CACHE_TABLE, MASS_NOTIFICATION_RECIPIENTS_REPORT_CACHE_FIELD_QUERY_ID + " = " + queryID, null);
                    db.delete(MASS_NOTIFICATION_CALLS_REPORT_CACHE_TABLE, MASS_NOTIFICATION_CALLS_REPORT_CACHE_FIELD_QUERY_ID + " = " + queryID, null);                    
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Asks the server for a fresh report on a notification and returns the query ID, which keys
     * the cache rows and is passed to the report events. It throws IllegalStateException when
     * unlicensed and IllegalArgumentException when no local row exists. The ServerID lookup
     * returns -1 only when the query itself fails, for example when there is no row.
     */
    public long requestNotificationReport(final int notificationID, ProgressListener pl) throws IllegalArgumentException {
        if (!isLicensed())
            throw new IllegalStateException("Not licensed");
        synchronized (syncObj) {
            int serverID;
            synchronized (getDatabaseLock()) {
                serverID = getNotificationServerIDByIDNoSync(notificationID);
            }
            if (serverID < 0)
                throw new IllegalArgumentException("Notification not found");
            NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("mmreport");
            q.putParameter("qver", "2");
            // The server addresses the notification by its server ID, while "$LOCAL_ID" lets the
            // callbacks find the local row again.
            q.putParameter("ID", serverID);
            q.putParameter("$LOCAL_ID", notificationID);
            getAppCore().getNetworkManager().send(q, new NetworkQueryDataListenerImpl() {

                @Override
                public boolean recordParsed(NetworkQuery q, String recordType, Map<String, String> data, String rawData) throws Exception {
                    AppLog.i(TAG, "Dispatching record: " + recordType);
                    if (!isLicensed())
                        return false;
                    try {
                        // Stat records update the parent row at once, while recipient and call
                        // records go to the caches (true argument) until completed decides whether
                        // to keep them.
                        if ("MASSMESSAGESTATV2".equals(recordType)) {
                            handleRecordMassNotificationStat(q, data);
                        }
                        else if ("MASSMESSAGERECIPIENTV2".equals(recordType)) {
                            handleRecordMassNotificationRecipient(q, data, true);
                        }
                        else if ("MASSMESSAGECALLV2".equals(recordType)) {
                            handleRecordMassNotificationCall(q, data, true);
                        }
                    }
                    catch (Exception ex) {
                        AppLog.e(TAG, "Record processing error: " + recordType, ex);
                    }
                    return true;
                }
                
                @Override
                public void error(NetworkQuery q, String message, Exception ex) {
                    // A CancelledException is reported as a completed report, not as an error;
                    // every other failure fires onNotificationReportError.
                    int id = q.getParameter("$LOCAL_ID", 0);
                    AppLog.e(TAG, "Mass Notification report error", ex);
                    if (ex != null && ex instanceof CancelledException) {
                        try {
                            MassNotificationsEvents.onNotificationReportCompleted(getCore(), id, q.getID());
                        }
                        catch (Exception ex1) {
                            AppLog.e(TAG, "MassNotificationsEventsEvents.onNotificationReportCompleted()", ex1);
                        }
                    }
                    else {
                        try {
                            MassNotificationsEvents.onNotificationReportError(getCore(), message, ex, id, q.getID());
                        }
                        catch (Exception ex1) {
                            AppLog.e(TAG, "MassNotificationsEventsEvents.onNotificationReportError()", ex1);
                        }
                    }
                }
                
                @Override
                public void completed(NetworkQuery q, boolean noErrors) {
                    // This default is 0 rather than -1; requestNotificationReport always sets the
                    // parameter, so it only matters if the query arrives without it.
                    int id = q.getParameter("$LOCAL_ID", 0);
                    // commit notification report cached data
                    if (noErrors) {
                        // Flushing and then rebuilding Recipients makes the parent's recipient
                        // string match the new report. If either step throws, the staged rows are
                        // dropped and the exception is passed on, so the events below are skipped.
                        try {
                            flushNotificationReportData(q.getID(), id);
                            updateMassNotificationRecipients(id);
                        }
                        catch (Throwable e) {
                            clearNotificationReportData(q.getID());
                            throw e;
                        }
                    }
                    // The cache is cleared whether or not the download succeeded; after a failed
                    // download the main tables keep the previous report.
                    clearNotificationReportData(q.getID());
                    notifyNotificationChanged(id);
                    AppLog.i(TAG, "Mass Notification report data processed");
                    if (noErrors) {
                        try {
                            MassNotificationsEvents.onNotificationReportCompleted(getCore(), id, q.getID());
                        }
                        catch (Exception ex) {
                            AppLog.e(TAG, "MassNotificationsEventsEvents.onNotificationReportCompleted()", ex);
                        }
                    }
                }
            
            }, pl);
            return q.getID();
        }
    }

    /**
     * Saves a template locally with OutgoingStatus 0 and queues an "mmsavetemplate" upload for it,
     * returning the local id. An item with a known server ID updates the matching local row;
     * otherwise a new row is inserted. The stored recipients use fullOnly true, so a partial
     * recipient throws and rolls back before any query is queued. The server's
     * MASSMESSAGETEMPLATESTAT reply later sets status 1 through
     * handleRecordMassNotificationTemplateStat.
     */
    public int queueSaveTemplate(MassNotificationTemplate item) {
        if (!isLicensed())
            throw new IllegalStateException("Not licensed");
        if (StringUtils.isNullOrEmpty(item.getSubject()))
            throw new IllegalArgumentException("Subject is empty");
        if (StringUtils.isNullOrEmpty(item.getBody()))
            throw new IllegalArgumentException("Body is empty");

        int serverID = item.getServerID();
        int id = -1;
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                // An item whose server ID has no local row, for example after the row was pruned,
                // is inserted as a new row that keeps that server ID.
                if (serverID > 0)
                    id = getTemplateIDByServerIDNoSync(serverID);
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    if (serverID > 0)
                        cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_SERVER_ID, serverID);
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_OUTGOING_STATUS, 0);
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_SUBJECT, encrypt(item.getSubject()));
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_BODY, encrypt(item.getBody()));
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_REQ_RECEIPT, item.getReqReceipt() ? 1 : 0);
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_REQ_RESPONSE, item.getReqResponse() ? 1 : 0);
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_REQ_BRIDGE, item.getReqBridge() ? 1 : 0);
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_BRIDGE_PHONE, encrypt(item.getBridgePhone()));
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_BRIDGE_ID, encrypt(item.getBridgeID()));
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_USE_CONTACT_FIELDS, encrypt(ArrayUtils.toString(item.getUseContactFields())));
                    cv.put(MASS_NOTIFICATION_TEMPLATES_FIELD_RECIPIENTS, encrypt(recipientsToString(item.getRecipients(), true)));
                    if (id <= 0)
                        id = (int) db.insertOrThrow(MASS_NOTIFICATION_TEMPLATES_TABLE, null, cv);
                    else {
                        db.update(MASS_NOTIFICATION_TEMPLATES_TABLE, cv, "_id = " + id, null);
                        db.delete(MASS_NOTIFICATION_TEMPLATE_RESPONSES_TABLE, MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_TEMPLATE_ID + " = " + id, null);
                    }

                    MassNotificationResponse[] responses = item.getResponses();
                    if (responses != null) {
                        cv.clear();
                        cv.put(MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_TEMPLATE_ID, id);
                        for (int i = responses.length - 1; i >= 0; i--) {
                            MassNotificationResponse r = responses[i];
                            cv.put(MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_POSITIVE, r.isPositive() ? 1 : 0);
                            cv.put(MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_NUMBER, i + 1);
                            cv.put(MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_TITLE, encrypt(r.getTitle()));
                            db.insertOrThrow(MASS_NOTIFICATION_TEMPLATE_RESPONSES_TABLE, null, cv);
                        }
                    }

                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
            }
            // Cancels any earlier queued save for this template before queuing the new one, so
            // only the latest content is uploaded. It runs under syncObj to stay ordered with
            // template deletion.
            getAppCore().getNetworkManager().queueRemove(new SaveTemplateNetworkQueryFilter(id));
            NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("mmsavetemplate");
            q.setRetryOnError(true);
            // The query is retried on error and moved to the end of the queue each time, so a
            // template that keeps failing does not hold up the queries behind it.
            q.setMoveToEndOfQueueOnError(true);
            q.putParameter("$LOCAL_ID", id);
            q.putParameter("qver", "2");
            StringBuffer buf = NetworkQuery.startPostRecord("MASSMESSAGETEMPLATE");
            
            // "ID" is posted only for templates the server already knows. A new template goes
            // without it and learns its ID from the stat reply.
            if (serverID > 0)
                NetworkQuery.addPostField("ID", Integer.toString(serverID), buf);
            NetworkQuery.addPostField("Subject", item.getSubject(), buf);
            NetworkQuery.addPostField("Body", item.getBody(), buf);
            NetworkQuery.addPostField("ReqReceipt", item.getReqReceipt(), buf);
            NetworkQuery.addPostField("ReqResponse", item.getReqResponse(), buf);
            NetworkQuery.addPostField("ReqBridge", item.getReqBridge(), buf);
            NetworkQuery.addPostField("BridgePhone", item.getBridgePhone(), buf);
            NetworkQuery.addPostField("BridgeID", item.getBridgeID(), buf);
            NetworkQuery.addPostField("UseContactFields", ArrayUtils.toString(item.getUseContactFields()), buf);
            NetworkQuery.addPostField("Recipients", recipientsToString(item.getRecipients(), false), buf);
            addQueryResponses(item.getResponses(), buf);
            NetworkQuery.endPostRecord(buf);
            q.appendPostData(buf.toString());
            getAppCore().getNetworkManager().queueSend(q);
            return id;
        }
    }

    /**
     * Fills res with recipients parsed from a comma-separated list of "distList:contact" items.
     * Example: "3:7,:9,4:,12" with fullOnly false gives (list 3, contact 7), contact 9 and list 4;
     * the "12" item has no colon and is skipped. With fullOnly true only (3, 7) is kept. res is
     * cleared first, so a null or empty string leaves it empty.
     */
    private static void parseRecipients(String s, boolean fullOnly, List<MassNotificationRecipient> res) {
        res.clear();
        if (!StringUtils.isNullOrEmpty(s)) {
            int start = 0;
            int sLength = s.length();
            while (start < sLength) {
                int sepItems = s.indexOf(',', start);
                if (sepItems < 0)
                    sepItems = sLength;
                int sep = s.indexOf(':', start);
                // The colon counts only if it lies before the item's comma. A colon found further
                // on belongs to a later item, so the current item is treated as having none.
                if (sep >= 0 && sep < sepItems) {
                    // A colon at the item's first position means no list part, so only the contact
                    // is read; this test comes first, so a lone ":" never reaches the list-only
                    // branch.
                    if (sep == start) {
                        if (!fullOnly) {
                            int contactID = StringUtils.parseInt(s, sep + 1, sepItems);
                            res.add(MassNotificationRecipient.newContact(contactID));
                        }
                    }
                    else if (sep == sepItems - 1) {
                        if (!fullOnly) {
                            int distListID = StringUtils.parseInt(s, start, sep);
                            res.add(MassNotificationRecipient.newDistList(distListID));
                        }
                    }
                    else {
                        int distListID = StringUtils.parseInt(s, start, sep);
                        int contactID = StringUtils.parseInt(s, sep + 1, sepItems);
                        res.add(MassNotificationRecipient.newDistListContact(distListID, contactID));
                    }
                }
                // items without a separator are skipped
                start = sepItems + 1;
            }
        }
    }

    /**
     * Returns null for a null or empty string, but an empty array when the string has items and
     * all of them are skipped.
     */
    private static MassNotificationRecipient[] parseRecipients(String s, boolean fullOnly) {
        if (StringUtils.isNullOrEmpty(s))
            return null;
        else {
            ArrayList<MassNotificationRecipient> res = new ArrayList<MassNotificationRecipient>();
            parseRecipients(s, fullOnly, res);
            return res.toArray(new MassNotificationRecipient[res.size()]);
        }
    }

    private int getNotificationIDByServerIDNoSync(int serverID) {
        try {
            // DatabaseUtils.longForQuery throws when the query returns no row, and any exception
            // is turned into -1. A caller must therefore check for id <= 0 before using the
            // result.
            return (int) DatabaseUtils.longForQuery(getDatabase(), "select _id from " + MASS_NOTIFICATIONS_TABLE + " where " + MASS_NOTIFICATIONS_FIELD_SERVER_ID + " = " + serverID, null);
        }
        catch (Exception ex) {
            return -1;
        }
    }

    private int getNotificationServerIDByIDNoSync(int id) {
        try {
            return (int) DatabaseUtils.longForQuery(getDatabase(), "select " + MASS_NOTIFICATIONS_FIELD_SERVER_ID + " from " + MASS_NOTIFICATIONS_TABLE + " where _id = " + id, null);
        }
        catch (Exception ex) {
            return -1;
        }
    }

    public int[] getNotificationsID() {
        if (!isLicensed())
            return new int[0];
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                // Newest first by InTime, which for unsent rows is the local save or resend time.
                return DatabaseUtilsEx.intArrayForQuery(getDatabase(), "select _id from " + MASS_NOTIFICATIONS_TABLE + " order by " + MASS_NOTIFICATIONS_FIELD_IN_TIME + " desc", null);
            }
        }
    }

    /**
     * Reads the id list first and then each notification under its own lock acquisition, so the
     * result is built from separate reads, not one snapshot of the tables.
     */
    public MassNotification[] getNotifications() {
        ArrayList<MassNotification> result = new ArrayList<MassNotification>();
        int[] idList = getNotificationsID();
        for (int id : idList)
            result.add(getNotification(id));
        return result.toArray(new MassNotification[result.size()]);
    }

    /**
     * Builds a MassNotification from its parent row and its responses ordered by Number. It
     * returns null when unlicensed or when the row does not exist, and an empty response list
     * becomes a null array.
     */
    public MassNotification getNotification(int id) {
        if (!isLicensed())
            return null;
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                SQLiteDatabase db = getDatabase();
                ArrayList<MassNotificationResponse> responses = new ArrayList<MassNotificationResponse>();
                Cursor cur = db.query(MASS_NOTIFICATION_RESPONSES_TABLE,
                        new String[] { MASS_NOTIFICATION_RESPONSES_FIELD_NUMBER, MASS_NOTIFICATION_RESPONSES_FIELD_TITLE, MASS_NOTIFICATION_RESPONSES_FIELD_POSITIVE },
                        MASS_NOTIFICATION_RESPONSES_FIELD_NOTIFICATION_ID + " = " + id, null, null, null, MASS_NOTIFICATION_RESPONSES_FIELD_NUMBER);
                try {
                    while (cur.moveToNext()) {
                        // Titles are decrypted without a NULL check, since each insert above
                        // writes a Title for every response row.
                        responses.add(new MassNotificationResponse(cur.getInt(0), decrypt(cur.getString(1)), cur.getInt(2) != 0));
                    }
                }
                finally {
                    cur.close();
                }
                cur = getDatabase().query(
                        MASS_NOTIFICATIONS_TABLE,
                        new String[] { MASS_NOTIFICATIONS_FIELD_SERVER_ID, MASS_NOTIFICATIONS_FIELD_OUTGOING_STATUS,
                        		MASS_NOTIFICATIONS_FIELD_IN_TIME, MASS_NOTIFICATIONS_FIELD_FROM_HISTORY, MASS_NOTIFICATIONS_FIELD_SUBJECT, MASS_NOTIFICATIONS_FIELD_BODY,
                        		MASS_NOTIFICATIONS_FIELD_REQ_RECEIPT, MASS_NOTIFICATIONS_FIELD_REQ_RESPONSE, MASS_NOTIFICATIONS_FIELD_REQ_BRIDGE, MASS_NOTIFICATIONS_FIELD_BRIDGE_PHONE, MASS_NOTIFICATIONS_FIELD_BRIDGE_ID,
                        		MASS_NOTIFICATIONS_FIELD_STAT_RECIPIENTS_CNT, MASS_NOTIFICATIONS_FIELD_STAT_CONTACT_POINTS_CNT, MASS_NOTIFICATIONS_FIELD_STAT_RECEIPTS_CNT,
                                MASS_NOTIFICATIONS_FIELD_STAT_RESPONSES_POSITIVE_CNT, MASS_NOTIFICATIONS_FIELD_STAT_RESPONSES_NEGATIVE_CNT,
                        		MASS_NOTIFICATIONS_FIELD_PENDING_CNT, MASS_NOTIFICATIONS_FIELD_SENT_CNT, MASS_NOTIFICATIONS_FIELD_DELIVERED_CNT, MASS_NOTIFICATIONS_FIELD_FAILED_CNT, MASS_NOTIFICATIONS_FIELD_RESPONDED_CNT,
                        		MASS_NOTIFICATIONS_FIELD_USE_CONTACT_FIELDS, MASS_NOTIFICATIONS_FIELD_RECIPIENTS, MASS_NOTIFICATIONS_FIELD_SELECTED_RECIPIENTS
                        		}, "_id = " + id, null, null,
                        null, null);
                try {
                    // Cursor column positions follow the projection order above; adding or moving
                    // a column in the projection shifts every index below.
                    if (cur.moveToNext()) {
                        return new MassNotification(id,
                        		cur.getInt(0), // serverID
                        		cur.getInt(1), // outgoingStatus
                        		cur.getLong(2), // inTime
                        		cur.getInt(3) != 0, // fromHistory
                        		decrypt(cur.getString(4)), // subject
                        		decrypt(cur.getString(5)), // body
                        		cur.getInt(6) != 0, // reqReceipt
                        		cur.getInt(7) != 0, // reqResponse
                        		cur.getInt(8) != 0, // reqBridge
                        		cur.isNull(9) ? null : decrypt(cur.getString(9)), // bridgePhone
                        		cur.isNull(10) ? null : decrypt(cur.getString(10)), // bridgeID

                        		cur.getInt(11), // statRecipientsCnt
                        		cur.getInt(12), // statContactPointsCnt
                        		cur.getInt(13), // statReceiptsCnt
                        		cur.getInt(14), // statResponsesPositiveCnt
                        		cur.getInt(15), // statResponsesNegativeCnt

                        		cur.getInt(16), // pendingCnt
                        		cur.getInt(17), // sentCnt
                        		cur.getInt(18), // deliveredCnt
                        		cur.getInt(19), // failedCnt
                        		cur.getInt(20), // respondedCnt

                        		cur.isNull(21) ? null : ArrayUtils.fromStringInt(decrypt(cur.getString(21))),
                        		cur.isNull(22) ? null : parseRecipients(decrypt(cur.getString(22)), true), // recipients
                        		cur.isNull(23) ? null : parseRecipients(decrypt(cur.getString(23)), false), // selectedRecipients

                        		responses.size() == 0 ? null : responses.toArray(new MassNotificationResponse[responses.size()]));
                    }
                    else
                        return null;
                }
                finally {
                    cur.close();
                }
            }
        }
    }

    /**
     * Lists the stored per-contact results of a notification, with text columns decrypted and
     * NULLs mapped to null, and a NULL response number to -1. It gives an empty array when
     * unlicensed or when no report has been stored.
     */
    public MassNotificationReportRecipient[] getNotificationReportRecipients(int notificationID) {
        if (!isLicensed())
            return new MassNotificationReportRecipient[0];
        ArrayList<MassNotificationReportRecipient> res = new ArrayList<MassNotificationReportRecipient>();
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                Cursor cur = getDatabase().query(
                        MASS_NOTIFICATION_RECIPIENTS_TABLE,
                        new String[] { MASS_NOTIFICATION_RECIPIENTS_FIELD_CONTACT_ID,
                        		MASS_NOTIFICATION_RECIPIENTS_FIELD_DIST_LISTS_ID,
                        		MASS_NOTIFICATION_RECIPIENTS_FIELD_FIRST_NAME,
                        		MASS_NOTIFICATION_RECIPIENTS_FIELD_MIDDLE_NAME,
                        		MASS_NOTIFICATION_RECIPIENTS_FIELD_LAST_NAME,
                        		MASS_NOTIFICATION_RECIPIENTS_FIELD_PENDED_TOTAL,
                        		MASS_NOTIFICATION_RECIPIENTS_FIELD_FAILED_TOTAL,
                        		MASS_NOTIFICATION_RECIPIENTS_FIELD_SENT_TOTAL,
                        		MASS_NOTIFICATION_RECIPIENTS_FIELD_DELIVERED_TOTAL,
                        		MASS_NOTIFICATION_RECIPIENTS_FIELD_RECEIPT,
                        		MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONDED,
                        		MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_NUM,
                        		MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_TEXT
                                }, MASS_NOTIFICATION_RECIPIENTS_FIELD_NOTIFICATION_ID + " = " + notificationID, null, null, null, null);
                try {
                    while (cur.moveToNext()) {
                        res.add(new MassNotificationReportRecipient(
                                cur.getInt(0),
                                cur.isNull(1) ? null : ArrayUtils.fromStringInt(cur.getString(1)),
                                cur.isNull(2) ? null : decrypt(cur.getString(2)),
                                cur.isNull(3) ? null : decrypt(cur.getString(3)),
                                cur.isNull(4) ? null : decrypt(cur.getString(4)),
                                cur.getInt(5),
                                cur.getInt(6),
                                cur.getInt(7),
                                cur.getInt(8),
                                cur.getInt(9) != 0,
                                cur.getInt(10) != 0,
                                cur.isNull(11) ? -1 : cur.getInt(11),
                                cur.isNull(12) ? null : decrypt(cur.getString(12))));
                    }
                }
                finally {
                    cur.close();
                }
            }
        }
        return res.toArray(new MassNotificationReportRecipient[res.size()]);
    }

    /**
     * Groups a notification's recipient rows by ResponseNum and counts each group, ordered by
     * response number. Example: five rows at -1 and three at 1 give two entries, (-1, text, 5) and
     * (1, text, 3). min() picks one stored encrypted ResponseText per group, and that value is
     * decrypted.
     */
    public MassNotificationResponseStats[] getNotificationResponseStats(int notificationID) {
        if (!isLicensed())
            return new MassNotificationResponseStats[0];
        ArrayList<MassNotificationResponseStats> res = new ArrayList<MassNotificationResponseStats>();
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                Cursor cur = getDatabase().query(
                        MASS_NOTIFICATION_RECIPIENTS_TABLE,
                        new String[] { MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_NUM,
                        		"min(" + MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_TEXT + ")",
                        		"count(*)" },
                                MASS_NOTIFICATION_RECIPIENTS_FIELD_NOTIFICATION_ID + " = " + notificationID, null, MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_NUM, null, MASS_NOTIFICATION_RECIPIENTS_FIELD_RESPONSE_NUM);
                try {
                    while (cur.moveToNext()) {
                        res.add(new MassNotificationResponseStats(
                                cur.getInt(0),
                                cur.isNull(1) ? null : decrypt(cur.getString(1)),
                                cur.getInt(2)));
                    }
                }
                finally {
                    cur.close();
                }
            }
        }
        return res.toArray(new MassNotificationResponseStats[res.size()]);
    }

    /**
     * Lists the stored call rows of a notification in _id order, which is the order in which they
     * were inserted into the calls table. NULL numeric columns become 0 for StateTime and -1 for
     * ResponseNum.
     */
    public MassNotificationReportCall[] getNotificationReportCalls(int notificationID) {
        if (!isLicensed())
            return new MassNotificationReportCall[0];
        ArrayList<MassNotificationReportCall> res = new ArrayList<MassNotificationReportCall>();
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                Cursor cur = getDatabase().query(
                        MASS_NOTIFICATION_CALLS_TABLE,
                        new String[] { MASS_NOTIFICATION_CALLS_FIELD_CONTACT_ID,
                                MASS_NOTIFICATION_CALLS_FIELD_CONTACT_POINT,
                                MASS_NOTIFICATION_CALLS_FIELD_STATE,
                                MASS_NOTIFICATION_CALLS_FIELD_STATE_TEXT,
                                MASS_NOTIFICATION_CALLS_FIELD_STATE_TIME,
                                MASS_NOTIFICATION_CALLS_FIELD_RESPONSE_NUM,
                                MASS_NOTIFICATION_CALLS_FIELD_RESPONSE_TEXT
                                }, MASS_NOTIFICATION_CALLS_FIELD_NOTIFICATION_ID + " = " + notificationID, null, null, null, "_id");
                try {
                    while (cur.moveToNext()) {
                        res.add(new MassNotificationReportCall(
                                cur.getInt(0),
                                cur.isNull(1) ? null : decrypt(cur.getString(1)),
                                cur.isNull(2) ? null : decrypt(cur.getString(2)),
                                cur.isNull(3) ? null : decrypt(cur.getString(3)),
                                cur.isNull(4) ? 0 : cur.getLong(4),
                                cur.isNull(5) ? -1 : cur.getInt(5),
                                cur.isNull(6) ? null : decrypt(cur.getString(6))));
                    }
                }
                finally {
                    cur.close();
                }
            }
        }
        return res.toArray(new MassNotificationReportCall[res.size()]);
    }

    /**
     * Same lookup as for notifications: -1 when no template carries the server ID or when the
     * query fails.
     */
    private int getTemplateIDByServerIDNoSync(int serverID) {
        try {
            return (int) DatabaseUtils.longForQuery(getDatabase(), "select _id from " + MASS_NOTIFICATION_TEMPLATES_TABLE + " where " + MASS_NOTIFICATION_TEMPLATES_FIELD_SERVER_ID + " = " + serverID, null);
        }
        catch (Exception ex) {
            return -1;
        }
    }

    public int[] getTemplatesID() {
        if (!isLicensed())
            return new int[0];
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                // The ids come back in no set order; getTemplates sorts the loaded templates
                // itself.
                return DatabaseUtilsEx.intArrayForQuery(getDatabase(), "select _id from " + MASS_NOTIFICATION_TEMPLATES_TABLE, null);
            }
        }
    }

    public MassNotificationTemplate[] getTemplates() {
        ArrayList<MassNotificationTemplate> result = new ArrayList<MassNotificationTemplate>();
        int[] idList = getTemplatesID();
        for (int id : idList)
            result.add(getTemplate(id));
        // Sorts by subject, ignoring case, so the list does not depend on row order. Stored
        // templates always have a subject, because both write paths reject an empty one or fall
        // back to getStringNotNull.
        Collections.sort(result, new Comparator<MassNotificationTemplate>() {
            @Override
            public int compare(MassNotificationTemplate lhs, MassNotificationTemplate rhs) {
                return lhs.getSubject().compareToIgnoreCase(rhs.getSubject());
            }
        });
        return result.toArray(new MassNotificationTemplate[result.size()]);
    }

    /**
     * Builds a MassNotificationTemplate from its row and its ordered responses. A NULL ServerID,
     * which a locally saved new template has, becomes -1. It returns null when unlicensed or when
     * the row is missing.
     */
    public MassNotificationTemplate getTemplate(int id) {
        if (!isLicensed())
            return null;
        synchronized (syncObj) {
            synchronized (getDatabaseLock()) {
                SQLiteDatabase db = getDatabase();
                ArrayList<MassNotificationResponse> responses = new ArrayList<MassNotificationResponse>();
                Cursor cur = db.query(MASS_NOTIFICATION_TEMPLATE_RESPONSES_TABLE,
                        new String[] { MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_NUMBER, MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_TITLE, MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_POSITIVE },
                        MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_TEMPLATE_ID + " = " + id, null, null, null, MASS_NOTIFICATION_TEMPLATE_RESPONSES_FIELD_NUMBER);
                try {
                    while (cur.moveToNext()) {
                        responses.add(new MassNotificationResponse(cur.getInt(0), decrypt(cur.getString(1)), cur.getInt(2) != 0));
                    }
                }
                finally {
                    cur.close();
                }
                cur = db.query(
                        MASS_NOTIFICATION_TEMPLATES_TABLE,
                        new String[] { MASS_NOTIFICATION_TEMPLATES_FIELD_SERVER_ID, MASS_NOTIFICATION_TEMPLATES_FIELD_OUTGOING_STATUS,
                                MASS_NOTIFICATION_TEMPLATES_FIELD_SUBJECT, MASS_NOTIFICATION_TEMPLATES_FIELD_BODY,
                                MASS_NOTIFICATION_TEMPLATES_FIELD_REQ_RECEIPT, MASS_NOTIFICATION_TEMPLATES_FIELD_REQ_RESPONSE, MASS_NOTIFICATION_TEMPLATES_FIELD_REQ_BRIDGE,
                                MASS_NOTIFICATION_TEMPLATES_FIELD_BRIDGE_PHONE, MASS_NOTIFICATION_TEMPLATES_FIELD_BRIDGE_ID,
                                MASS_NOTIFICATION_TEMPLATES_FIELD_USE_CONTACT_FIELDS, MASS_NOTIFICATION_TEMPLATES_FIELD_RECIPIENTS
                                }, "_id = " + id, null, null,
                                null, null);
                try {
                    if (cur.moveToNext()) {
                        return new MassNotificationTemplate(
                                id,
                                cur.isNull(0) ? -1 : cur.getInt(0),
                                cur.getInt(1),
                                cur.isNull(2) ? null : decrypt(cur.getString(2)),
                                cur.isNull(3) ? null : decrypt(cur.getString(3)),
                                cur.getInt(4) != 0, cur.getInt(5) != 0, cur.getInt(6) != 0,
                                cur.isNull(7) ? null : decrypt(cur.getString(7)),
                                cur.isNull(8) ? null : decrypt(cur.getString(8)),
                                cur.isNull(9) ? null : ArrayUtils.fromStringInt(decrypt(cur.getString(9))),
                                cur.isNull(10) ? null : parseRecipients(decrypt(cur.getString(10)), true),
                                responses.size() == 0 ? null : responses.toArray(new MassNotificationResponse[responses.size()]));
                    }
                    else
                        return null;
                }
                finally {
                    cur.close();
                }
            }
        }
    }

    /**
     * Shared listener registered in onLicensingChanged for records that arrive outside the two
     * download queries. It sends each known type to its handler and logs handler failures. It
     * returns true even when unlicensed, unlike the download listeners. Which query delivered a
     * record (q) matters for the stat handlers, since they look for "$LOCAL_ID" on it.
     */
    private RecordsListener recordsListener = new RecordsListener() {
        
        @Override
        public boolean recordParsed(NetworkQuery q, String recordType, Map<String, String> data, String rawData) throws Exception {
            if (isLicensed()) {
                try {
                    if ("MASSMESSAGE".equals(recordType)) {
                        handleRecordMassNotification(data);
                    }
                    else if ("MASSMESSAGESTATV2".equals(recordType)) {
                        handleRecordMassNotificationStat(q, data);
                    }
                    else if ("MASSMESSAGETEMPLATE".equals(recordType)) {
                        handleRecordMassNotificationTemplate(data);
                    }
                    else if ("MASSMESSAGETEMPLATESTAT".equals(recordType)) {
                        handleRecordMassNotificationTemplateStat(q, data);
                    }
                    else if ("MASSMESSAGETEMPLATE_DELETED".equals(recordType)) {
                        handleRecordMassNotificationTemplateDeleted(data);
                    }
                }
                catch (Exception ex) {
                    AppLog.e(TAG, "Record processing error: " + recordType, ex);
                }
            }
            return true;
        }
        
    };

    /**
     * Matches queued "mmsavetemplate" queries whose "$LOCAL_ID" equals one template's local id.
     * queueSaveTemplate and the template-deleted handler use it to drop an outdated upload.
     */
    private static class SaveTemplateNetworkQueryFilter implements NetworkQueryFilter {

        private int id;
        
        public SaveTemplateNetworkQueryFilter(int id) {
            this.id = id;
        }
        
        @Override
        public boolean match(NetworkQuery q) {
            // The parameter is read as a long with default 0, so queries without "$LOCAL_ID" never
            // match a real local id, which is positive.
            return "mmsavetemplate".equals(q.getQuery()) && q.getParameter("$LOCAL_ID", 0L) == id;
        }
        
    }
    
}
