/*
 * Keeps a local database of paging alerts and alert templates in step with server records, and
 * sends the user's own alerts, open times and responses back to the server. When the pager
 * application becomes licensed, it registers a records listener and, unless the preferences
 * already mark them loaded, queues one-off queries that reload the full alert history and the
 * template list. Incoming records are dispatched by type to handlers that write through
 * PagingDbHelper and then raise PagingEvents. While the history query is in flight, its ID marks
 * every parsed alert as history, so no alarm or new-alert event fires. The user-facing methods
 * save to the database first and then send a query whose listener records the sent time or the
 * failure.
 */
package syvario.vmp.core.paging;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.core.events.PagingEvents;
import syvario.vmp.core.app.BaseCoreManager;
import syvario.vmp.core.app.Core;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.network.NetworkQuery;
import syvario.vmp.core.network.NetworkQueryDataItemsCollector;
import syvario.vmp.core.network.NetworkQueryListener;
import syvario.vmp.core.network.NetworkQueryListenerImpl;
import syvario.vmp.core.network.proto.RecordsListener;
import syvario.vmp.core.network.proto.RecordsParserUtils;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.core.paging.items.PagingAlertTemplateItem;
import syvario.vmp.core.paging.items.PagingAlertTemplateResponseItem;
import syvario.vmp.core.preferences.PreferencesListener;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.ArrayUtils;
import syvario.vmp.utils.IntVector;
import syvario.vmp.utils.StringUtils;

/**
 * Core manager for paging; shared state is guarded by the inherited syncObj lock, and its
 * lifecycle follows start, clearData and the license preference.
 */
public final class PagingManager extends BaseCoreManager {
    
    /**
     * Log tag shared by every error report below.
     */
    private static final String TAG = "PagingManager";
    /**
     * Connect timeout in milliseconds for sending an alert; sendAlert also turns it into a
     * nanosecond deadline, so the whole send, with retries, gets 45 seconds.
     */
    private static final int SEND_ALERT_CONNECT_TIMEOUT = 45000;
    
    /**
     * Network ID of the in-flight history-load query, or -1 when none is running;
     * handlePagingAlert reads it to tell history records from live ones.
     */
    private long queryLoadHistoryID = -1;
    /**
     * Network ID of the in-flight template-load query, or -1 when none is running; it keeps a
     * second load from being queued while one is pending.
     */
    private long queryLoadTemplatesID = -1;
    
    /**
     * Time in milliseconds of the last age-based purge; -1 makes the first deleteOldAlerts call
     * pass its two-day gate.
     */
    private long deleteOldAlertsLastCall = -1;
    
    /**
     * Mirrors whether the pager application is licensed, so the preference listener starts or
     * stops the data listeners only on a real change.
     */
    private boolean licensed = false;
    
    private PagingDbHelper dbhelper;
    
    public PagingManager(Core core) {
        super(core);
        // Created here but only started in start(), so no database work runs before the manager is
        // started.
        dbhelper = new PagingDbHelper(core); 
    }

    @Override
    protected void start() {
        super.start();
        // The database must be started before the data listeners below, which may delete and
        // insert rows at once.
        dbhelper.start();
        // Registered even when unlicensed, so licensing the application later still switches the
        // data listeners on.
        getPreferences().addListener(prefsListenerLicense, "LicensedApplications");
        if(getAppCore().getPreferencesManager().isApplicationLicensed("Pager")) {
            licensed = true;
            startDataListeners();
        }
    }
    
    /**
     * Subscribes to the six paging record types and starts the initial loads that preferences do
     * not mark as done; each load wipes its local table first, so a reload never mixes with stale
     * rows.
     */
    private void startDataListeners() {
        getAppCore().getNetworkManager().addRecordsListener(new String[] {"PAGINGALERT","PAGINGALERTOUT", "PALERT_DELETED", "PALERTTEMPLATE", "PALERTTEMPLATE_DELETED", "PALERTRCPSTAT"  }, recordsListener);
        
        // A history that was never fully loaded is discarded and fetched again; an already loaded
        // history is only pruned by age and count.
        if(!getPreferences().getPagingHistoryLoaded())
            synchronized(syncObj) {
                dbhelper.deletePagingData();
                startLoadPagingHistory();
            }
        else
            deleteOldAlerts();
        
        // Templates are reloaded on the same rule as history, with no pruning step when they are
        // already loaded.
        if(!getPreferences().getPagingTemplatesLoaded())
            synchronized(syncObj) {
                dbhelper.deleteTemplatesData();
                startLoadPagingTemplates();
            }
        
    }
    
    private void stopDataListeners() {
        getAppCore().getNetworkManager().removeRecordsListener(recordsListener);
    }
    
    @Override
    protected boolean isInitialDataLoaded() {
        // Unlicensed counts as loaded so it never blocks startup; otherwise both the history and
        // template loads must have completed without errors.
        return  !licensed || (getPreferences().getPagingHistoryLoaded() && getPreferences().getPagingTemplatesLoaded());
    }

    @Override
    protected void stop() {
        super.stop();
    }

    @Override
    protected void clearData() {
        // Resets the load flags and query IDs so the next licensing re-runs both full loads
        // instead of trusting old preferences.
        super.clearData();
        licensed = false;
        getPreferences().setPagingHistoryLoaded(false);
        getPreferences().setPagingTemplatesLoaded(false);
        queryLoadHistoryID = -1;
        queryLoadTemplatesID = -1;
    }
    
    /**
     * Queues the history query only when none is in flight; the ID is stored before the send so
     * records arriving for it are already treated as history.
     */
    private void startLoadPagingHistory() {
        synchronized(syncObj) {
            if(queryLoadHistoryID < 0) {
                NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("pahistory");
                // Retry on error keeps the initial load going across network failures; the loaded
                // flag is set only when it completes without errors.
                q.setRetryOnError(true);
                queryLoadHistoryID = q.getID();
                q.setProgressTitle(getAppCore().getContext().getString(R.string.title_progress_loadphistory));
                getAppCore().getNetworkManager().runtimeQueueSend(q, networkQueryListener);
            }
        }
    }
    
    /**
     * Same guarded pattern as the history load, for the template list; its ID is cleared by
     * networkQueryListener when the query ends.
     */
    private void startLoadPagingTemplates() {
        synchronized(syncObj) {
            if(queryLoadTemplatesID < 0) {
                NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("patemplates");
                q.setRetryOnError(true);
                queryLoadTemplatesID = q.getID();
                q.setProgressTitle(getAppCore().getContext().getString(R.string.title_progress_loadptemplates));
                getAppCore().getNetworkManager().runtimeQueueSend(q, networkQueryListener);
            }
        }
    }
    

    /**
     * Handles one alert record: incoming alerts are upserted with their response options and
     * acknowledged, while outgoing ones are created only when no local alert has that server ID.
     * During a history load, records are stored silently; live records also fire alarm rules or
     * new-alert events.
     */
    private void handlePagingAlert(long queryID, Map<String, String> data, boolean incoming) {
        try {
            if(incoming) {
                // The server ID of the alert; it is stored with the item and echoed in the
                // acknowledgement below.
                int alertID = RecordsParserUtils.getInteger(data, "ID");
                long srvCurrentTime = RecordsParserUtils.getDate(data, "CurrentServerTime");
                long intime = RecordsParserUtils.getDate(data, "InTime");
                // Shifts the server's InTime onto the device clock by the clock difference; for
                // example, with the server 300000 ms behind the device, InTime moves 300000 ms
                // later. A missing CurrentServerTime (0) leaves InTime as sent.
                if(srvCurrentTime != 0)
                    intime = intime + (new Date().getTime()-srvCurrentTime);
                String rtypeStr = RecordsParserUtils.getString(data, "ResponseType");
                // ResponseType code mapping used throughout this class: "M" becomes 1, "T" becomes
                // 2, and anything else, including a missing value, becomes 0.
                int rtype = 0;
                if("M".equals(rtypeStr))
                    rtype = 1;
                else if("T".equals(rtypeStr))
                    rtype = 2;
                
                // The create time is the corrected InTime while a history load is running, and the
                // current device time for live alerts, so new pages sort as just received.
                PagingAlertItem item = new PagingAlertItem(alertID, intime, (queryLoadHistoryID > 0 ? intime : new Date().getTime()),
                        RecordsParserUtils.getString(data, "Subject"),      
                        RecordsParserUtils.getString(data, "Body"),
                        RecordsParserUtils.getInteger(data, "Severity"),
                        RecordsParserUtils.getBoolean(data, "OverridePersonalAlarmSettings"),
                        RecordsParserUtils.getInteger(data, -1, "TTL"),
                        RecordsParserUtils.getBoolean(data, "AllowResponseComment"),
                        rtype, 
                        RecordsParserUtils.getInteger(data, -1, "ResponseInterval"),
                        RecordsParserUtils.getInteger(data, "TotalRecipients"),
                        RecordsParserUtils.getInteger(data, "FromUserID"),
                        RecordsParserUtils.getString(data, "FromFirstName"),                
                        RecordsParserUtils.getString(data, "FromMiddleName"),                
                        RecordsParserUtils.getString(data, "FromLastName"));
                                        
                // A stored selected response comes with its own time, which is used as both the
                // response time and the response sent time, since the server already has it.
                String selectedResponseID = RecordsParserUtils.getString(data, "SelectedResponseID");
                if(!StringUtils.isNullOrEmpty(selectedResponseID)) {
                    long respTime = RecordsParserUtils.getDate(data, "SelectedResponseTime");
                    String respComment = RecordsParserUtils.getString(data, "ResponseComment");
                    item.setResponseTime(respTime);
                    item.setResponseSentTime(respTime);
                    if(!StringUtils.isNullOrEmpty(respComment))
                        item.setResponseComment(respComment);
                }
                
                // A text response is applied after any selected response, so when both exist its
                // time wins for the response and sent times.
                String textResponse = RecordsParserUtils.getString(data, "TextResponse");
                if(!StringUtils.isNullOrEmpty(textResponse)) {
                    long respTime = RecordsParserUtils.getDate(data, "TextResponseTime");
                    item.setTextResponse(textResponse);
                    item.setResponseTime(respTime);
                    item.setResponseSentTime(respTime);
                }
                
                // -1 marks the alert unopened, the same value setUnopened writes.
                long opentime = RecordsParserUtils.getDate(data, "OpenTime");
                if(opentime > 0)
                    item.setOpenTime(opentime);
                else
                    item.setOpenTime(-1);
                    
                                
                // The returned local ID must be set before saving responses, which are keyed by
                // it.
                item.setID(dbhelper.insertUpdatePagingAlert(item));
                
                //store response options
                int[] indexes = RecordsParserUtils.getIndexes(data, "Response");
                // Each Response index may carry several values keyed by their server ID; each
                // becomes a response row with that server ID and index, and a missing index list
                // saves nothing.
                for(int cnt = 0; indexes != null && cnt < indexes.length; cnt++) {
                    Map<Integer, String> indexedValues = RecordsParserUtils.getIndexedValues(data, "Response", indexes[cnt]);
                    if(indexedValues != null) {
                        for(int serverID : indexedValues.keySet()) {
                            PagingAlertResponseItem resp = new PagingAlertResponseItem(item.getID(), serverID, indexes[cnt], indexedValues.get(serverID));
                            resp.setID(dbhelper.insertUpdateResponse(resp));
                        }
                    }
                }
                // Acknowledges receipt of this alert ID to the server under the PALERT object
                // type, for history and live records alike.
                getAppCore().getNetworkManager().queueObjectAck(new int[] { alertID }, new String[] { "PALERT"  }, true, null);
                
                // Only live alerts go to the alarm rules and new-alert event; a failing event
                // handler is logged so the record still counts as handled.
                if(queryLoadHistoryID < 0) {
                    getAppCore().getAlarmRulesManager().executeNewItem(queryID, item);
                    try {
                        PagingEvents.onNewAlert(getCore(), item);
                    } catch(Exception ee) {
                        AppLog.e(TAG, "Event handler error", ee);
                    }
                }
            } else {
                // Outgoing record: the alert was sent by this user, possibly from another device
                // or before a reinstall.
                int alertServerID = RecordsParserUtils.getInteger(data, "ID");
                long srvCurrentTime = RecordsParserUtils.getDate(data, "CurrentServerTime");
                long intime = RecordsParserUtils.getDate(data, "InTime");
                int totalRecipients = RecordsParserUtils.getInteger(data, "TotalRecipients");
                int totalResponded  = RecordsParserUtils.getInteger(data, "TotalResponded");
                // Same clock correction as for incoming alerts.
                if(srvCurrentTime != 0)
                    intime = intime + (new Date().getTime()-srvCurrentTime);
                String rtypeStr = RecordsParserUtils.getString(data, "ResponseType");
                int rtype = 0;
                if("M".equals(rtypeStr))
                    rtype = 1;
                else if("T".equals(rtypeStr))
                    rtype = 2;
                
                // An outgoing alert already known by server ID is left untouched, which also skips
                // the echo of an alert sendAlert already linked to its server ID.
                PagingAlertItem item = dbhelper.getAlertByServerID(alertServerID);
                if(item == null) {
                    // The create time rule here is the history-load ID being 0 or above, so during
                    // a load the corrected InTime is used; live records use the current time.
                    // Recipients come from the RCPUL and RCPDL integer lists.
                    item = new PagingAlertItem(
                            (queryLoadHistoryID >= 0 ? intime : new Date().getTime()),
                            RecordsParserUtils.getString(data, "Subject"),      
                            RecordsParserUtils.getString(data, "Body"),
                            RecordsParserUtils.getInteger(data, "Severity"),
                            RecordsParserUtils.getBoolean(data, "OverridePersonalAlarmSettings"),
                            RecordsParserUtils.getInteger(data, -1, "TTL"),
                            RecordsParserUtils.getBoolean(data, "AllowResponseComment"),
                            rtype, 
                            RecordsParserUtils.getIntegersList(data, "RCPUL"),
                            RecordsParserUtils.getIntegersList(data, "RCPDL"));
                    item.setCreatorUserID(getPreferences().getDeviceUserID());
                    item.setTotalResponded(totalResponded);
                    
                    // The alert is inserted first to get a local ID, and updateSentAlert then
                    // links that ID to the server ID, create time and recipient count.
                    item.setID(dbhelper.insertUpdatePagingAlert(item));
                    
                    int alertID = item.getID();
                    
                    item.setServerID(alertServerID);
                    item.setTotalRecipients(totalRecipients);
                    
                    dbhelper.updateSentAlert(alertID, alertServerID, item.getCreateTime(), totalRecipients);
                    // For a live record, local responses are linked to server response IDs by
                    // matching their text exactly; two local responses with the same text both get
                    // the last matching server ID.
                    PagingAlertResponseItem[] localResponses = dbhelper.getAlertMCRResponses(alertID);
                    if(queryLoadHistoryID < 0 && localResponses != null) {
                        int[] indexes = RecordsParserUtils.getIndexes(data, "Response");
                        for(int cnt = 0; indexes != null && cnt < indexes.length; cnt++) {
                            Map<Integer, String> indexedValues = RecordsParserUtils.getIndexedValues(data, "Response", indexes[cnt]);
                            if(indexedValues != null) {
                                for(int respServerID : indexedValues.keySet()) {
                                    PagingAlertResponseItem resp = new PagingAlertResponseItem(alertID, alertServerID, indexes[cnt], indexedValues.get(respServerID));
                                    for(int n = 0; n < localResponses.length; n++)
                                        if(localResponses[n].getBody().equals(resp.getBody()))
                                            dbhelper.updateAlertResponseServerID(localResponses[n].getID(), respServerID);                             
                                }
                            }
                        }
                    }
                    
                    // During a history load there are no local responses to match, so responses
                    // for type 1 alerts are inserted as new rows instead.
                    if(queryLoadHistoryID >= 0 && rtype == 1) {
                        int[] indexes = RecordsParserUtils.getIndexes(data, "Response");
                        for(int cnt = 0; indexes != null && cnt < indexes.length; cnt++) {
                            Map<Integer, String> indexedValues = RecordsParserUtils.getIndexedValues(data, "Response", indexes[cnt]);
                            if(indexedValues != null) {
                                for(int serverID : indexedValues.keySet()) {
                                    PagingAlertResponseItem resp = new PagingAlertResponseItem(item.getID(), serverID, indexes[cnt], indexedValues.get(serverID));
                                    resp.setID(dbhelper.insertUpdateResponse(resp));
                                }
                            }
                        }
                    }
    
                    // Only live outgoing records raise the new-alert event; unlike incoming alerts
                    // they are not passed to the alarm rules.
                    if(queryLoadHistoryID < 0) {
                        try {
                            PagingEvents.onNewAlert(getCore(), item);
                        } catch(Exception ee) {
                            AppLog.e(TAG, "Event handler error", ee);
                        }
                    }
                }
            }
        } catch(Exception e) {
            // Any parse or database error aborts just this record; the records listener still
            // reports it as handled.
            AppLog.e(TAG, "Page record processing error", e);
        }
    }
    
    /**
     * Deletes the local copy of a server-deleted alert; an unknown server ID (a negative local ID)
     * does nothing and raises no event.
     */
    private void handlePagingAlertDeleted(Map<String, String> data) {
        try { 
            int alertID = RecordsParserUtils.getInteger(data, "ID");
            int localID = dbhelper.getAlertIDByServerID(alertID);
            if(localID >= 0) {
                dbhelper.deleteAlert(localID);
                try {
                    // The event carries the server alert ID, not the local row ID that was
                    // deleted.
                    PagingEvents.onDeletedAlert(getCore(), alertID);
                } catch(Exception ee) {
                    AppLog.e(TAG, "Event handler error", ee);
                }
            }
        } catch(Exception e) {
            AppLog.e(TAG, "Deleted alert record processing error", e);
        }
    }

    
    /**
     * Applies a recipient-status record to a known alert: counts are stored only for status "R",
     * but the status-changed event fires for any status, with the local alert ID.
     */
    private void handlePagingAlertUserStat(Map<String, String> data) {
        try { 
            int serverAlertID = RecordsParserUtils.getInteger(data, "AlertID");
            int totalRecipients = RecordsParserUtils.getInteger(data, "TotalRecipients");
            int totalResponded = RecordsParserUtils.getInteger(data, "TotalResponded");
            int localID = dbhelper.getAlertIDByServerID(serverAlertID);
            if(localID >= 0) {
                String status = RecordsParserUtils.getString(data, "Status");
                if("R".equals(status))
                    dbhelper.updateAlertCounts(localID, totalRecipients, totalResponded);
                try { 
                    PagingEvents.onAlertStatusChanged(getCore(), localID);
                } catch(Exception ee) {
                    AppLog.e(TAG, "Event handler error", ee);
                }
            }
        } catch(Exception e) {
            AppLog.e(TAG, "Deleted alert record processing error", e);
        }
    }
    
    /**
     * The template is deleted by the record's ID, the same ID handlePagingAlertTemplate stores it
     * under.
     */
    private void handlePagingAlertTemplateDeleted(Map<String, String> data) {
        try { 
            int id = RecordsParserUtils.getInteger(data, "ID");
            dbhelper.deleteTemplate(id);
        } catch(Exception e) {
            AppLog.e(TAG, "Deleted alert template processing error", e);
        }
    }
    
    /**
     * Builds a template with its recipients and, for response type 1, its fixed response texts,
     * then upserts it; other response types store an empty response array.
     */
    private void handlePagingAlertTemplate(Map<String, String> data) {
        try { 
            String rtypeStr = RecordsParserUtils.getString(data, "ResponseType");
            int rtype = 0;
            if("M".equals(rtypeStr))
                rtype = 1;
            else if("T".equals(rtypeStr))
                rtype = 2;
          
            PagingAlertTemplateItem template = new PagingAlertTemplateItem(
                    RecordsParserUtils.getInteger(data, "ID"),
                    RecordsParserUtils.getString(data, "Subject"),      
                    RecordsParserUtils.getString(data, "Body"),
                    RecordsParserUtils.getInteger(data, "Severity"),
                    RecordsParserUtils.getBoolean(data, "OverridePersonalAlarmSettings"),
                    RecordsParserUtils.getBoolean(data, "AllowResponseComment"),
                    rtype, 
                    RecordsParserUtils.getIntegersList(data, "Users"),
                    RecordsParserUtils.getIntegersList(data, "DistLists")
                    );

            Vector<PagingAlertTemplateResponseItem> responses = new Vector<PagingAlertTemplateResponseItem>();
            if(rtype == 1) {
                int[] indexes = RecordsParserUtils.getIndexes(data, "Response");
                for(int cnt = 0; indexes != null && cnt < indexes.length; cnt++) {
                    // Indexes with no string value are skipped, so response index numbers can have
                    // gaps.
                    String body = RecordsParserUtils.getString(data, "Response", indexes[cnt]);
                    if(body != null) {
                        PagingAlertTemplateResponseItem resp = new  PagingAlertTemplateResponseItem(template.getID(), indexes[cnt], body);
                        responses.add(resp);
                    }
                }
            }
            // An empty array rather than null is stored when there are no responses.
            template.setResponses(responses.toArray(new PagingAlertTemplateResponseItem[0]));
            
            dbhelper.insertUpdateTemplate(template);
        } catch(Exception e) {
            AppLog.e(TAG, "Page record processing error", e);
        }
    }
    
    /**
     * Builds one recipient's status from a PALERTRCPSTAT record; missing dates and ResponseID
     * default to -1, and the status string is converted by the database helper.
     */
    private PagingAlertStatItem parseStatItem(Map<String, String> data) {
        int alertID = RecordsParserUtils.getInteger(data, "AlertID");
        int userID = RecordsParserUtils.getInteger(data, "UserID");
        int status = dbhelper.statusStr2Int(RecordsParserUtils.getString(data, "Status"));
        
        PagingAlertStatItem statItem = new PagingAlertStatItem(alertID, userID, status);

        statItem.setFailTime(RecordsParserUtils.getDate(data, -1, "FailTime"));
        statItem.setDeliveryTime(RecordsParserUtils.getDate(data, -1, "DeliveryTime"));
        statItem.setOpenTime(RecordsParserUtils.getDate(data, -1, "OpenTime"));
        statItem.setResponseTime(RecordsParserUtils.getDate(data, -1, "ResponseTime"));
        statItem.setResponseServerID(RecordsParserUtils.getInteger(data, -1, "ResponseID"));
        statItem.setTextResponse(RecordsParserUtils.getString(data, "TextResponse"));
        statItem.setResponseComment(RecordsParserUtils.getString(data, "ResponseComment"));
        
        return statItem;
    }
    
    /**
     * Prunes alerts by age, at most once per two days, then by count on every call; a stored limit
     * of 0 or less days switches the age purge off.
     */
    public void deleteOldAlerts() {
        final long msecsInDay = 1000 * 60 * 60 * 24;
        long currtime = new Date().getTime();
        long leaveDays = getPreferences().getPagingMaxStoreAlertsDays();
        // Integer division means a full two days must pass: 36 hours gives 1 and skips the purge,
        // 48 hours gives 2 and runs it. With the last-call time at -1, the first call always
        // passes.
        if((currtime - deleteOldAlertsLastCall)/msecsInDay > 1 && leaveDays > 0) {
            // Cutoff is leaveDays whole days back; for example, leaveDays 30 removes alerts older
            // than 2592000000 ms before now.
            dbhelper.deleteAlerts(currtime - msecsInDay * leaveDays);
            deleteOldAlertsLastCall = currtime;
        }
        
        // The count limit is applied on every call: with 120 alerts and a limit of 100, the 20
        // oldest are deleted.
        int cnt = dbhelper.getAlertsCount();
        if(cnt > getPreferences().getPagingMaxStoreAlertsQuantity())
            dbhelper.deleteOlderAlerts(cnt - getPreferences().getPagingMaxStoreAlertsQuantity());
    }
    
    /**
     * Lists all incoming and outgoing alerts, filtered as in the three-argument version.
     */
    public IntVector getAlertsIDList(String filter) {
        return getAlertsIDList(filter, true, true);
    }
    
    /**
     * Prunes first so expired alerts never appear, then keeps only the IDs whose alert matches the
     * filter; a null or empty filter returns the full list from the database.
     */
    public IntVector getAlertsIDList(String filter, boolean incoming, boolean outgoing) {
        deleteOldAlerts();
        IntVector allalerts = dbhelper.getAlertsIDList(incoming, outgoing);
        if(!StringUtils.isNullOrEmpty(filter)) {
            IntVector res = new IntVector(); 
            for(int i = 0;i < allalerts.size(); i++) {
                int alertID = allalerts.elementAt(i);
                if(isAlertMatch(alertID, filter))
                    res.addElement(alertID);
            }
            allalerts = res;
        }
        return allalerts;        
    }

    /**
     * Case-insensitive substring search over subject and body, then sender names for incoming
     * alerts or recipient user names and distribution-list names for outgoing ones; for example,
     * filter "Ann" matches a body "annual drill". An alert ID not in the database never matches.
     */
    private boolean isAlertMatch(int alertID, String filter) {
        boolean found = false;
        String value; 
        String lowerFilter = filter.toLowerCase();
        PagingAlertItem alert = getAlert(alertID);
        if(alert != null) {
            value = alert.getSubject();
            if(value != null && value.toLowerCase().contains(lowerFilter)) {
                found = true;
            } else {
                value = alert.getBody();
                if(value != null && value.toLowerCase().contains(lowerFilter)) {
                    found = true;
                } else if(alert.isIncoming()) {
                    value = alert.getCreatorFirstName();
                    if(value != null && value.toLowerCase().contains(lowerFilter)) {
                        found = true;
                    } else {
                        value = alert.getCreatorMiddleName();
                        if(value != null && value.toLowerCase().contains(lowerFilter)) {
                            found = true;
                        } else {
                            value = alert.getCreatorLastName();
                            if(value != null && value.toLowerCase().contains(lowerFilter)) {
                                found = true;
                            }
                        }
                    }
                } else {
                    // Recipients are looked up in the contacts manager; users or lists it no
                    // longer knows are skipped, and the first hit returns at once.
                    int[] users = alert.getToUsers();
                    if(users != null) {
                        for(int userID : users) {
                            UserItem u = getAppCore().getContactsManager().getUser(userID);
                            if(u != null) {
                                value = u.getFirstName();
                                if(value != null && value.toLowerCase().contains(lowerFilter)) {
                                    return true;
                                }
                                value = u.getMiddleName();
                                if(value != null && value.toLowerCase().contains(lowerFilter)) {
                                    return true;
                                }
                                value = u.getLastName();
                                if(value != null && value.toLowerCase().contains(lowerFilter)) {
                                    return true;
                                }
                            }
                        }
                    }
                    int[] dls = alert.getToDistLists();
                    if(dls != null) {
                        for(int dlID : dls) {
                            DistListItem dl = getAppCore().getContactsManager().getDistList(dlID);
                            if(dl != null) {
                                value = dl.getName();
                                if(value != null && value.toLowerCase().contains(lowerFilter)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return found;
    }
    
    public int getAlertsCount() {
        return dbhelper.getAlertsCount();
    }
    
    public PagingAlertItem getAlert(int id) {
        return dbhelper.getAlert(id);
    }
    
    public PagingAlertItem getAlertByServerID(int alertServerID) {
        return dbhelper.getAlertByServerID(alertServerID);
    }
    
    public PagingAlertResponseItem[] getAlertMCRResponses(int id) {
        return dbhelper.getAlertMCRResponses(id);
    }
    
    public PagingAlertResponseItem getAlertMCRResponseByServerID(int responseServerID) {
        return dbhelper.getAlertMCRResponseByServerID(responseServerID);
    }

    
    public int getTemplatesTotal() {
        return dbhelper.getTemplatesTotal();
    }
    
    public PagingAlertTemplateItem[] getTemplates() {
        return dbhelper.getAllTemplates();
    }
    
    /**
     * Cancels pending notifications before removing the row, using the local alert ID.
     */
    public void deletePagingAlert(int alertID) {
        getAppCore().getAlarmRulesManager().cancelPagingAlertNotifications(alertID);
        dbhelper.deleteAlert(alertID);
    }
    
    public int getUnreadAlertsCount() {
        return dbhelper.getUnreadAlertsCount();
    }
    
    public int getAlertResponsesCount(int alertID) {
        return dbhelper.getPagingAlertRespondedCount(alertID);
    }
    
    /**
     * Notifications are cancelled only when the alert is found locally, but the open time is still
     * stored and the query is queued either way.
     */
    public void setOpened(int alertServerID, long openTime) {
        PagingAlertItem item = dbhelper.getAlertByServerID(alertServerID);
        if(item != null)
            getAppCore().getAlarmRulesManager().cancelPagingAlertNotifications(item.getID());
        dbhelper.setAlertOpenTime(alertServerID , openTime);
        NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("pasetopentime");
        q.putParameter("alertID", alertServerID);
        q.putDateTimeParameter("Time", openTime);
        q.setRetryOnError(true);
        // Queued with retry and no listener, so the local open time stands whatever the server
        // replies.
        getAppCore().getNetworkManager().queueSend(q);
    }

    /**
     * Local only; nothing is sent to the server.
     */
    public void setUnopened(int alertServerID) {
        dbhelper.setAlertOpenTime(alertServerID, -1);
    }
    
    public void removeAlertNotification(int id) {
        getAppCore().getAlarmRulesManager().cancelPagingAlertNotifications(id);
    }

    /**
     * Saves the chosen response locally first, then sends it; the comment is added only when
     * non-empty and goes through putParameterSecure. The listener reads alertID back to mark the
     * response as sent or failed.
     */
    public void setMCRResponse(int alertServerID, int responseServerID, String responseComment) {
        dbhelper.setAlertMCRResponse(alertServerID, responseServerID, responseComment);
        NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("pasaveresponse");
        q.putParameter("alertID", alertServerID);
        q.putParameter("responseID", responseServerID);
        if(!StringUtils.isNullOrEmpty(responseComment))
            q.putParameterSecure("responseComment", responseComment);
        q.setRetryOnError(true);
        getAppCore().getNetworkManager().send(q, networkSetResponseQueryListener);
    }

    /**
     * Same flow as setMCRResponse, with the text sent in place of a response ID.
     */
    public void setTextResponse(int alertServerID, String text) {
        dbhelper.setAlertTextResponse(alertServerID, text);
        NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("pasaveresponse");
        q.putParameter("alertID", alertServerID);
        q.putParameterSecure("textResponse", text);
        q.setRetryOnError(true);
        getAppCore().getNetworkManager().send(q, networkSetResponseQueryListener);
    }
    
    /**
     * Stores the alert and its response texts locally, then posts a single PAGINGALERTOUT record.
     * The reply links the local rows to server IDs, and a failure within the 45-second window is
     * retried until the deadline passes.
     */
    public void sendAlert (PagingAlertItem alert, String[] responses) {
        int myID = getPreferences().getDeviceUserID();
        // The creator is this device's user; names are filled in only when the contacts manager
        // knows that user.
        alert.setCreatorUserID(myID);
        UserItem u = getAppCore().getContactsManager().getUser(myID);
        if(u != null) {
            alert.setCreatorFirstName(u.getFirstName());
            alert.setCreatorMiddleName(u.getMiddleName());
            alert.setCreatorLastName(u.getLastName());
        }
        
        // Saving first gives the local ID carried in $LOCAL_ID, which every callback below uses to
        // find the row.
        alert.setID(dbhelper.insertUpdatePagingAlert(alert));
        
        if(responses != null)
            for(int i = 0; i < responses.length; i++) {
                // Each response is stored with its array position as the index, in the same order
                // the Response fields are posted below.
                PagingAlertResponseItem response = new PagingAlertResponseItem(alert.getID(), i, responses[i]);
                dbhelper.insertUpdateResponse(response);
            }
        
        NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("pasend");
        StringBuffer buf = NetworkQuery.startPostRecord("PAGINGALERTOUT");
        q.putParameter("$LOCAL_ID", alert.getID());
        
        NetworkQuery.addPostField("Subject", alert.getSubject(), buf);
        NetworkQuery.addPostField("Body", alert.getBody(), buf);
            
        NetworkQuery.addPostField("DL", ArrayUtils.toString(alert.getToDistLists()), buf);            
        NetworkQuery.addPostField("Users", ArrayUtils.toString(alert.getToUsers()), buf);
        NetworkQuery.addPostField("Severity", String.valueOf(alert.getSeverity()), buf);
        NetworkQuery.addPostField("OverridePersonalAlarmSettings", (alert.isOverridePersonalAlarmSettings() ? "Y" : "N"), buf);
        // TTL is posted only when positive, so 0 or -1 leaves it to the server.
        if(alert.getTTL()>0) { 
            NetworkQuery.addPostField("TTL", String.valueOf(alert.getTTL()), buf);
        }
        NetworkQuery.addPostField("AllowResponseComment", (alert.isAllowResponseComment() ? "Y" : "N"), buf);
        // Reverse of the ResponseType code mapping used for incoming records: 1 is "M", 2 is "T",
        // anything else "N".
        String rtype = "N";
        if(alert.getResponseType() == 1)
            rtype = "M";
        else if(alert.getResponseType() == 2)
            rtype = "T";
        NetworkQuery.addPostField("ResponseType", rtype, buf);
        for(int i = 0; responses != null && i < responses.length; i++)
            NetworkQuery.addPostField("Response", responses[i], buf);
        NetworkQuery.endPostRecord(buf);
        
        // The record is posted as UTF-8 bytes of the built text.
        byte[] bufData = StringUtils.getUTF8Bytes(buf.toString());
        q.appendPostData(bufData);
        // The network layer's own retry is off; dataRequestError below retries by hand against the
        // $EXPIRED deadline.
        q.setRetryOnError(false);
        q.putParameter("$CONNECT_TIMEOUT", SEND_ALERT_CONNECT_TIMEOUT);
        // Deadline in System.nanoTime units: 45000 ms times 1000000 gives 45 seconds in
        // nanoseconds, computed in long so it does not overflow.
        q.putParameter("$EXPIRED", System.nanoTime() + SEND_ALERT_CONNECT_TIMEOUT*1000000L);
        getAppCore().getNetworkManager().send(q, new NetworkQueryDataItemsCollector() {
            @Override
            protected void dataRequestError(NetworkQuery q, String message, Exception ex) {
                long expired = q.getParameter("$EXPIRED", 0L);
                long now = System.nanoTime();  
                // At or past the deadline the alert is marked failed with the error message and an
                // error event is raised.
                if(now >= expired) {
                    int alertID = Integer.parseInt(q.getParameter("$LOCAL_ID"));
                    dbhelper.setAlertFailedTime(alertID, message, new Date().getTime());
                    try {
                        PagingEvents.onAlertSendError(getCore(), alertID, message);
                    } catch(Exception ee) {
                        AppLog.e(TAG, "Event handler error", ee);
                    }
                } else {
                    // retry with the time left until expiration as the connect timeout
                    try { Thread.sleep(9000); } catch(InterruptedException e) {}
                    // Connect timeout for the resend is the time left, measured before the
                    // 9-second pause: an error 10 s in sets it to 35000 ms. The same collector is
                    // reused, so the deadline check repeats on each attempt.
                    q.putParameter("$CONNECT_TIMEOUT", (int)((expired-now)/1000000L));
                    getAppCore().getNetworkManager().send(q, this);
                }
            }
            @Override
            protected void dataRequestCompleted(NetworkQuery q, boolean noErrors) {
                // The sent event fires only when the reply carried no errors; the server link is
                // made in parseDataItem as the reply record is read.
                if(noErrors) { 
                    int alertID = Integer.parseInt(q.getParameter("$LOCAL_ID"));
                    try {
                        PagingEvents.onAlertSent(getCore(), alertID);
                    } catch(Exception ee) {
                        AppLog.e(TAG, "Event handler error", ee);
                    }                    
                }
                
            }
            @Override
            protected Object parseDataItem(NetworkQuery q, String recordType, Map<String, String> data, String rawData)  {
                // The reply's PAGINGALERTOUT record gives the server ID and recipient count,
                // stored against the local ID with the current time as the sent time.
                if("PAGINGALERTOUT".equals(recordType)) {
                    int alertID = Integer.parseInt(q.getParameter("$LOCAL_ID"));
                    int alertServerID = RecordsParserUtils.getInteger(data, "ID");
                    int totalRecipients = RecordsParserUtils.getInteger(data, "TotalRecipients");

                    dbhelper.updateSentAlert(alertID, alertServerID, new Date().getTime(), totalRecipients);
                    // Local responses get their server IDs by matching response text exactly, as
                    // in handlePagingAlert.
                    PagingAlertResponseItem[] localResponses = dbhelper.getAlertMCRResponses(alertID);
                    if(localResponses != null) {
                        int[] indexes = RecordsParserUtils.getIndexes(data, "Response");
                        for(int cnt = 0; indexes != null && cnt < indexes.length; cnt++) {
                            Map<Integer, String> indexedValues = RecordsParserUtils.getIndexedValues(data, "Response", indexes[cnt]);
                            if(indexedValues != null) {
                                for(int respServerID : indexedValues.keySet()) {
                                    PagingAlertResponseItem resp = new PagingAlertResponseItem(alertID, alertServerID, indexes[cnt], indexedValues.get(respServerID));
                                    for(int n = 0; n < localResponses.length; n++)
                                        if(localResponses[n].getBody().equals(resp.getBody()))
                                            dbhelper.updateAlertResponseServerID(localResponses[n].getID(), respServerID);                             
                                }
                            }
                        }
                    }
                }
                return null;
            }
        });
    }
    
    /**
     * Requests the per-recipient report for a server alert and delivers the parsed stat items in
     * one loaded event, or an error event with the server ID.
     */
    public void loadAlertStat(int alertServerID) {
        NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("pareport");
        // No retry: a failure goes straight to the error event.
        q.setRetryOnError(false);
        q.putParameter("ID", alertServerID);
        getAppCore().getNetworkManager().send(q, new NetworkQueryDataItemsCollector() {
            @Override
            protected void dataRequestError(NetworkQuery q, String message, Exception ex) {
                int alertServerID = Integer.parseInt(q.getParameter("ID"));
                try {
                    PagingEvents.onAlertStatLoadError(getCore(), alertServerID, message);
                } catch(Exception ee) {
                    AppLog.e(TAG, "Event handler error", ee);
                }                
            }

            @Override
            protected void dataRequestCompleted(NetworkQuery q, boolean noErrors) {
                if(noErrors) {
                    int alertServerID = Integer.parseInt(q.getParameter("ID"));
                    // Assumes the first collected item is the respondable map from the
                    // PAGINGALERTOUT record and the rest are stat items; with one item or none,
                    // recs stays null and the event gets null.
                    Object[] items = getItems();
                    PagingAlertStatItem[] recs = null;
                    if(items.length > 1) {
                        recs = new PagingAlertStatItem[items.length-1];
                        System.arraycopy(items, 1, recs, 0, items.length-1);
                        if(items.length > 0 && items[0] instanceof java.util.HashMap) {
                            @SuppressWarnings("unchecked")
                            HashMap<Integer, Integer> respondable = (HashMap<Integer, Integer>)items[0];
                            // The respondable map is keyed by Recipient index, and each stat
                            // item's user ID is looked up among those keys.
                            for(PagingAlertStatItem statItem : recs)
                                if(respondable.containsKey(statItem.getUserID()))
                                    statItem.setRespondable(true);
                                else
                                    statItem.setRespondable(false);
                        }
                    }
                    try {
                        PagingEvents.onAlertStatLoaded(getCore(), alertServerID, recs);
                    } catch(Exception ee) {
                        AppLog.e(TAG, "Event handler error", ee);
                    }                    
                }
            }

            @Override
            protected Object parseDataItem(NetworkQuery q, String recordType, Map<String, String> data, String rawData)  {
                // A recipient index is marked respondable when a "Recipient.<index>.Y" key exists,
                // for example "Recipient.42.Y" adds 42.
                if("PAGINGALERTOUT".equals(recordType)) {
                    HashMap<Integer, Integer> map = new  HashMap<Integer, Integer>();
                    int[] indexes = RecordsParserUtils.getIndexes(data, "Recipient");
                    for(int cnt = 0; indexes != null && cnt < indexes.length; cnt++) {
                        StringBuffer key = new StringBuffer();
                        key.append("Recipient");
                        key.append(".");
                        key.append(String.valueOf(indexes[cnt]));
                        key.append(".Y");
                        if(data.containsKey(key.toString()))
                            map.put(indexes[cnt], indexes[cnt]);
                    }
                    return map;
                } else if("PALERTRCPSTAT".equals(recordType)) {
                    return parseStatItem(data);
                }
                return null;
            }
        });
    }
    

    /**
     * Reacts to changes of the LicensedApplications key: licensing starts listeners and loads, and
     * losing the license stops listeners and clears state.
     */
    private PreferencesListener prefsListenerLicense = new PreferencesListener() {
        @Override
        public void preferenceChanged(String key) {
            if(getPreferences().isApplicationLicensed("Pager")) {
                if(!licensed) {
                    // startDataListeners runs before the flag is set, the reverse of start(),
                    // where the flag is set first.
                    startDataListeners();
                    licensed = true;
                }
            } else {
                if(licensed) {
                    stopDataListeners();
                    // clearData already sets licensed to false; the assignment below keeps the
                    // flag in step either way.
                    clearData();
                    licensed = false;
                }
            }
        }
    };

    /**
     * Routes each subscribed record type to its handler; returns true for every record type,
     * handled or not.
     */
    private RecordsListener recordsListener = new RecordsListener() {
        public boolean recordParsed(NetworkQuery q, String recordType, Map<String, String> data, String rawData) throws Exception {
            if("PAGINGALERT".equals(recordType))
                handlePagingAlert(q.getID(), data, true);
            else if("PAGINGALERTOUT".equals(recordType))
                handlePagingAlert(q.getID(), data, false);
            else if("PALERT_DELETED".equals(recordType)) {
                handlePagingAlertDeleted(data);
            } else if("PALERTTEMPLATE".equals(recordType)) 
                handlePagingAlertTemplate(data);
            else if("PALERTTEMPLATE_DELETED".equals(recordType))
                handlePagingAlertTemplateDeleted(data);
            else if("PALERTRCPSTAT".equals(recordType))
                handlePagingAlertUserStat(data);
            return true;
        }
    };
    
    /**
     * Completion listener for both initial-load queries: a load is marked done only without
     * errors, but its ID is reset either way so a later startDataListeners can queue it again.
     */
    private NetworkQueryListener networkQueryListener = new NetworkQueryListenerImpl() {
        @Override
        public void completed(NetworkQuery q, boolean noErrors) {
            if(noErrors && q.getID() == queryLoadHistoryID) {
                getPreferences().setPagingHistoryLoaded(true);
                try {
                    PagingEvents.onPagingHistoryLoaded(getCore());
                } catch(Exception ee) {
                    AppLog.e(TAG, "Event handler error", ee);
                }                    
            }
            if(noErrors && q.getID() == queryLoadTemplatesID) {
                getPreferences().setPagingTemplatesLoaded(true);
            }
            // Resetting the history ID also ends history mode, so later alert records are treated
            // as live.
            if(q.getID() == queryLoadHistoryID)
                synchronized(syncObj) { queryLoadHistoryID = -1; }
            if(q.getID() == queryLoadTemplatesID)
                synchronized(syncObj) { queryLoadTemplatesID = -1; }
        }        
    };

    
    /**
     * Records the outcome of a response send; alertID is the server alert ID put on the query by
     * setMCRResponse or setTextResponse.
     */
    private NetworkQueryListener networkSetResponseQueryListener = new NetworkQueryListenerImpl() {
        @Override
        public void completed(NetworkQuery q, boolean noErrors) {
            if(noErrors) {
                int alertID = Integer.parseInt(q.getParameter("alertID"));
                // The sent time is the device time when the reply arrived.
                dbhelper.setAlertResponseSentTime(alertID, new Date().getTime());
                try {
                    PagingEvents.onAlertResponseSent(getCore(), alertID);
                } catch(Exception ee) {
                    AppLog.e(TAG, "Event handler error", ee);
                }                    
            }
        }

        @Override
        public void error(NetworkQuery q, String message, Exception ex) {
            // A failure stores the device time and message, so the response can be shown as not
            // delivered.
            int alertID = Integer.parseInt(q.getParameter("alertID"));
            dbhelper.setAlertSentResponseFailed(alertID, new Date().getTime(), message);
            try {
                PagingEvents.onAlertResponseSendError(getCore(), alertID, message);
            } catch(Exception ee) {
                AppLog.e(TAG, "Event handler error", ee);
            }                    
        }
    };        
}
