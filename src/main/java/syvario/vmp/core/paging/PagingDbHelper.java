/*
 * Stores and reads paging alerts, their selectable responses, alert templates and template
 * responses in four SQLite tables, using the database and lock supplied by the BaseCoreManager
 * base class. Each write turns an item object into ContentValues, and each read rebuilds items
 * from Cursor columns taken in a fixed order. Every database call is wrapped in synchronized on
 * getDatabaseLock(), so calls from several threads run one at a time. Subject, body, response
 * comment and text response strings go through encrypt() before storage and decrypt() after
 * loading, while recipient id lists are kept as byte blobs. Alerts are addressed either by their
 * local _id or by their ServerID column, depending on the method.
 */
package syvario.vmp.core.paging;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import syvario.vmp.core.app.BaseCoreManager;
import syvario.vmp.core.app.Core;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertTemplateItem;
import syvario.vmp.core.paging.items.PagingAlertTemplateResponseItem;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.ArrayUtils;
import syvario.vmp.utils.IntVector;
import syvario.vmp.utils.StringUtils;

/** Paging database helper
 */
final class PagingDbHelper extends BaseCoreManager {
    private final static String LOG_TAG = "PagingDbHelper";

    /**
     * Literal SQL table and column names for alert rows. Every query below builds its SQL from
     * these, so renaming one changes the column that all reads and writes use. The set* response
     * methods below also spell "ServerID" inline rather than using FIELD_PALERT_ServerID, so a
     * change here must be repeated there.
     */
    private final static String TABLE_PAGING_ALERTS = "PagingAlerts";
    private final static String FIELD_PALERT_ServerID = "ServerID";
    private final static String FIELD_PALERT_Incoming = "Incoming";
    private final static String FIELD_PALERT_CreateTime = "CreateTime";
    private final static String FIELD_PALERT_ReceivedByDeviceTime = "ReceivedByDeviceTime";
    private final static String FIELD_PALERT_Subject = "Subject";
    private final static String FIELD_PALERT_Body = "Body";
    private final static String FIELD_PALERT_Severity = "Severity";
    private final static String FIELD_PALERT_OverridePersonalAlarmSettings = "OverridePersonalAlarmSettings";
    private final static String FIELD_PALERT_TTL = "TTL";
    private final static String FIELD_PALERT_AllowResponseComment = "AllowResponseComment";
    private final static String FIELD_PALERT_ResponseType = "ResponseType";
    private final static String FIELD_PALERT_ResponseInterval = "ResponseInterval";
    private final static String FIELD_PALERT_TotalRecipients = "TotalRecipients";
    private final static String FIELD_PALERT_CreatorUserID = "CreatorUserID";
    private final static String FIELD_PALERT_CreatorFirstName = "CreatorFirstName";
    private final static String FIELD_PALERT_CreatorMiddleName = "CreatorMiddleName";
    private final static String FIELD_PALERT_CreatorLastName = "CreatorLastName";
    private final static String FIELD_PALERT_OpenTime = "OpenTime";
    private final static String FIELD_PALERT_ResponseTime = "ResponseTime";
    private final static String FIELD_PALERT_ResponseSentTime = "ResponseSentTime";
    private final static String FIELD_PALERT_ResponseSentFailTime = "ResponseSentFailTime";
    private final static String FIELD_PALERT_ResponseSentFailMessage = "ResponseSentFailMessage";
    private final static String FIELD_PALERT_SelectedResponseID = "SelectedResponseID";
    private final static String FIELD_PALERT_ResponseComment = "ResponseComment";
    private final static String FIELD_PALERT_TextResponse = "TextResponse";
    private final static String FIELD_PALERT_ToUsers = "ToUsers";
    private final static String FIELD_PALERT_ToDistLists = "ToDistLists";
    private final static String FIELD_PALERT_SentTime = "SentTime";
    private final static String FIELD_PALERT_SentFailTime = "SentFailTime";
    private final static String FIELD_PALERT_SentFailMessage = "SentFailMessage";
    private final static String FIELD_PALERT_TotalResponded = "TotalResponded";

    /**
     * Response rows for alerts. getAlertMCRResponses selects them by AlertID, and their own
     * ServerID is looked up by the *ByServerID readers.
     */
    private final static String TABLE_PAGING_ALERT_RESPONSES = "PagingAlertResponses";
    private final static String FIELD_PALERT_RESP_ServerID = "ServerID";
    private final static String FIELD_PALERT_RESP_AlertID = "AlertID";
    private final static String FIELD_PALERT_RESP_Position = "Position";
    private final static String FIELD_PALERT_RESP_Body = "Body";

    /**
     * Template rows. insertUpdateTemplate writes the template's own id into _id, so template ids
     * come from the item and are not generated by the database.
     */
    private final static String TABLE_PAGING_ALERT_TEMPLATES = "PagingAlertTemplates";
    private final static String FIELD_PALERT_TEMPLATE_Subject = "Subject";
    private final static String FIELD_PALERT_TEMPLATE_Body = "Body";
    private final static String FIELD_PALERT_TEMPLATE_Severity = "Severity";
    private final static String FIELD_PALERT_TEMPLATE_OverridePersonalAlarmSettings = "OverridePersonalAlarmSettings";
    private final static String FIELD_PALERT_TEMPLATE_AllowResponseComment = "AllowResponseComment";
    private final static String FIELD_PALERT_TEMPLATE_ResponseType = "ResponseType";
    private final static String FIELD_PALERT_TEMPLATE_Users = "Users";
    private final static String FIELD_PALERT_TEMPLATE_DistLists = "DistLists";

    /**
     * Template response rows. TemplateID holds the owning template's _id, which is the value
     * getTemplate filters on when it loads a template's responses.
     */
    private final static String TABLE_PAGING_ALERT_TEMPLATE_RESPONSES = "PagingAlertTemplateResponses";
    private final static String FIELD_PALERT_TEMPLATE_RESP_TemplateID = "TemplateID";
    private final static String FIELD_PALERT_TEMPLATE_RESP_Position = "Position";
    private final static String FIELD_PALERT_TEMPLATE_RESP_Body = "Body";

    /**
     * Hands the core to the base manager, which supplies getDatabase(), getDatabaseLock(),
     * encrypt() and decrypt() used throughout.
     */
    public PagingDbHelper(final Core core) {
        super(core);
    }

    @Override
    protected void start() {
        super.start();
    }

    /**
     * Returns a new, empty table on every call and reads nothing from the database.
     */
    public Hashtable<Integer, PagingAlertItem> getPagingHistory() {
        Hashtable<Integer, PagingAlertItem> res = new Hashtable<>();
        return res;
    }

    /**
     * Returns the local _id of the first row whose ServerID matches, or -1 when no row matches or
     * the read fails. insertUpdatePagingAlert uses this to map a server alert onto an existing
     * local row.
     */
    protected int getAlertIDByServerID(final int serverID) {
        int res = -1;

        // Holding the shared lock keeps the query and the cursor reads from running alongside
        // writes made on other threads.
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(TABLE_PAGING_ALERTS, new String[] { "_id" },
                    FIELD_PALERT_ServerID + "=?", new String[] { String.valueOf(serverID) },
                    null, null, null);
            try {
                if (cur.moveToNext()) {
                    res = cur.getInt(0);
                }
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't check alert existance, server ID: " + String.valueOf(serverID), e);
            } finally {
                // Closing in finally releases the cursor even when reading it throws.
                cur.close();
                cur = null;
            }
        }

        return res;
    }

    /**
     * Saves an alert and returns its row id: a new row id after an insert, the row id from replace
     * when the item already has a local id, or -1 on failure. A new row id is only returned and is
     * not written back into the item.
     */
    public int insertUpdatePagingAlert(final PagingAlertItem item) {
        ContentValues cv = new ContentValues();
        int result;

        try {
            int serverID = item.getServerID();
            // An item with no local id but a positive server id is matched to an existing row
            // first, so a server alert received twice overwrites its row instead of being
            // duplicated. For example, an item with id -1 and server id 42, where row 7 has
            // ServerID 42, gets id 7 and then takes the replace branch. An id of exactly 0 skips
            // this lookup.
            if (item.getID() < 0 && serverID > 0) {
                // Check if that alert exists
                int id = getAlertIDByServerID(serverID);
                if (id > 0) {
                    // Server alert found
                    item.setID(id);
                }
            }

            // _id goes into the values only when positive. Without it insertOrThrow lets SQLite
            // assign a new row id; with it replace targets that row.
            if (item.getID() > 0) {
                cv.put("_id", item.getID());
            }
            cv.put(FIELD_PALERT_ServerID, item.getServerID());
            cv.put(FIELD_PALERT_Incoming, item.isIncoming());
            cv.put(FIELD_PALERT_CreateTime, item.getCreateTime());
            cv.put(FIELD_PALERT_ReceivedByDeviceTime, item.getReceivedByDeviceTime());
            // Only Subject, Body, ResponseComment and TextResponse are passed through encrypt().
            // getAlert calls decrypt() on exactly these four columns, so a column added to or
            // removed from this set must change in both places.
            cv.put(FIELD_PALERT_Subject, encrypt(item.getSubject()));
            cv.put(FIELD_PALERT_Body, encrypt(item.getBody()));
            cv.put(FIELD_PALERT_Severity, item.getSeverity());
            cv.put(FIELD_PALERT_OverridePersonalAlarmSettings, item.isOverridePersonalAlarmSettings());
            cv.put(FIELD_PALERT_TTL, item.getTTL());
            cv.put(FIELD_PALERT_AllowResponseComment, item.isAllowResponseComment());
            cv.put(FIELD_PALERT_ResponseType, item.getResponseType());
            cv.put(FIELD_PALERT_ResponseInterval, item.getResponseInterval());
            cv.put(FIELD_PALERT_TotalRecipients, item.getTotalRecipients());
            cv.put(FIELD_PALERT_CreatorUserID, item.getCreatorUserID());
            cv.put(FIELD_PALERT_CreatorFirstName, item.getCreatorFirstName());
            cv.put(FIELD_PALERT_CreatorMiddleName, item.getCreatorMiddleName());
            cv.put(FIELD_PALERT_CreatorLastName, item.getCreatorLastName());
            cv.put(FIELD_PALERT_OpenTime, item.getOpenTime());
            cv.put(FIELD_PALERT_ResponseTime, item.getResponseTime());
            cv.put(FIELD_PALERT_ResponseSentTime, item.getResponseSentTime());
            cv.put(FIELD_PALERT_ResponseSentFailTime, item.getResponseSentFailTime());
            cv.put(FIELD_PALERT_ResponseSentFailMessage, item.getResponseSentFailMessage());
            cv.put(FIELD_PALERT_SelectedResponseID, item.getSelectedResponseServerID());
            cv.put(FIELD_PALERT_ResponseComment, encrypt(item.getResponseComment()));
            cv.put(FIELD_PALERT_TextResponse, encrypt(item.getTextResponse()));
            // Recipient id arrays are stored as blobs via ArrayUtils.toByteArray. getAlert reads
            // them back with ArrayUtils.fromBytesInt, so the two conversions must stay paired.
            cv.put(FIELD_PALERT_ToUsers, ArrayUtils.toByteArray(item.getToUsers()));
            cv.put(FIELD_PALERT_ToDistLists, ArrayUtils.toByteArray(item.getToDistLists()));
            cv.put(FIELD_PALERT_SentTime, item.getSentTime());
            cv.put(FIELD_PALERT_SentFailTime, item.getSentFailTime());
            cv.put(FIELD_PALERT_SentFailMessage, item.getSentFailMessage());
            cv.put(FIELD_PALERT_TotalResponded, item.getTotalResponded());

            synchronized (getDatabaseLock()) {
                // Item ids of 0 or less insert a new row, and insertOrThrow raises SQLException on
                // failure. Positive ids use replace (INSERT OR REPLACE), which overwrites a
                // conflicting row and returns -1 rather than throwing when it fails.
                if (item.getID() <= 0) {
                    // SQLite row ids are longs and are narrowed to int here, the width that the
                    // item ids and the other methods of this class use.
                    result = (int) getDatabase().insertOrThrow(TABLE_PAGING_ALERTS, null, cv);
                } else {
                    result = (int) getDatabase().replace(TABLE_PAGING_ALERTS, null, cv);
                }
            }
        } catch (SQLException e) {
            AppLog.e(LOG_TAG, "Can't insert/update paging alert", e);
            // Any SQLException from the lookup or the write makes the method report -1, the same
            // value the callers see for "not found" elsewhere.
            result = -1;
        }

        return result;
    }

    /**
     * Same insert-or-replace rule as insertUpdatePagingAlert but for one response row: a positive
     * item id is written as _id and replaced, anything else is inserted. Returns the narrowed row
     * id, or -1 when an exception was logged.
     */
    public int insertUpdateResponse(final PagingAlertResponseItem item) {
        ContentValues cv = new ContentValues();

        if (item.getID() > 0) {
            cv.put("_id", item.getID());
        }
        cv.put(FIELD_PALERT_RESP_ServerID, item.getServerID());
        cv.put(FIELD_PALERT_RESP_AlertID, item.getAlertID());
        cv.put(FIELD_PALERT_RESP_Position, item.getPosition());
        cv.put(FIELD_PALERT_RESP_Body, encrypt(item.getBody()));

        synchronized (getDatabaseLock()) {
            try {
                if (item.getID() <= 0) {
                    long id = getDatabase().insertOrThrow(TABLE_PAGING_ALERT_RESPONSES, null, cv);
                    return (int)id;
                } else {
                    long id = getDatabase().replace(TABLE_PAGING_ALERT_RESPONSES, null, cv);
                    return (int)id;
                }
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't insert/update paging alert response", e);
            }
        }

        return -1;
    }

    /**
     * Records the result of sending an outgoing alert on the row with local _id alertID. It stores
     * the server id the alert received, the send time and the recipient count, and leaves all
     * other columns untouched.
     */
    public void updateSentAlert(final int alertID, final int serverID, final long sentTime, final int totalRecipients) {
        ContentValues cv = new ContentValues();

        cv.put(FIELD_PALERT_SentTime, sentTime);
        cv.put(FIELD_PALERT_ServerID, serverID);
        cv.put(FIELD_PALERT_TotalRecipients, totalRecipients);

        synchronized (getDatabaseLock()) {
            try {
                getDatabase().update(TABLE_PAGING_ALERTS, cv, "_id=?", new String[] { String.valueOf(alertID) });
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't update paging alert", e);
            }
        }
    }

    /**
     * Stores the server-assigned id on a locally created response row, matched by its local _id. A
     * missing row changes nothing and is not reported.
     */
    public void updateAlertResponseServerID(final int responseID, final int serverID) {
        ContentValues cv = new ContentValues();

        cv.put(FIELD_PALERT_RESP_ServerID, serverID);

        synchronized (getDatabaseLock()) {
            try {
                getDatabase().update(TABLE_PAGING_ALERT_RESPONSES, cv, "_id=?",
                        new String[] { String.valueOf(responseID) });
            } catch (SQLException e) {
               AppLog.e(LOG_TAG, "Can't update paging alert response", e);
            }
        }
    }

    /**
     * Overwrites both counters on the alert with local _id alertID. getPagingAlertRespondedCount
     * reads back the TotalResponded value written here.
     */
    public void updateAlertCounts(final int alertID, final int totalRecipients, final int totalResponded) {
        ContentValues cv = new ContentValues();

        cv.put(FIELD_PALERT_TotalRecipients, totalRecipients);
        cv.put(FIELD_PALERT_TotalResponded, totalResponded);

        synchronized (getDatabaseLock()) {
            try {
                getDatabase().update(TABLE_PAGING_ALERTS, cv, "_id=?", new String[] { String.valueOf(alertID) });
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't update paging alert counts", e);
            }
        }
    }

    /**
     * Empties the alert and alert-response tables but leaves the template tables as they are.
     */
    public void deletePagingData() {
        synchronized (getDatabaseLock()) {
            try {
                // Both deletes share one try, so if the responses delete throws, the alerts delete
                // does not run.
                getDatabase().delete(TABLE_PAGING_ALERT_RESPONSES, null, null);
                getDatabase().delete(TABLE_PAGING_ALERTS, null, null);
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't delete paging alerts data", e);
            }
        }
    }

    /**
     * Empties the templates table, for example before a fresh set of templates is stored with
     * insertUpdateTemplate.
     */
    public void deleteTemplatesData() {
        synchronized (getDatabaseLock()) {
            try {
                getDatabase().delete(TABLE_PAGING_ALERT_TEMPLATES, null, null);
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't delete paging alert templates data", e);
            }
        }
    }
    
    /**
     * Counts all alert rows. longForQuery returns the first column of the first result row, which
     * for COUNT(*) is the row total.
     */
    public int getAlertsCount() {
        int res = 0;
        
        synchronized (getDatabaseLock()) {
            res = (int) DatabaseUtils.longForQuery(getDatabase(), "SELECT COUNT(*) FROM " +
                    TABLE_PAGING_ALERTS, null);
        }
        
        return res;
    }

    /**
     * Counts unread alerts, meaning incoming rows whose OpenTime is still -1. setAlertOpenTime
     * replaces that -1 with a real time, which drops the alert from this count.
     */
    public int getUnreadAlertsCount() {
        int res = 0;

        synchronized (getDatabaseLock()) {
            // Booleans saved through ContentValues are stored as 1 or 0, so Incoming=1 matches
            // alerts saved with isIncoming() true.
            res = (int) DatabaseUtils.longForQuery(getDatabase(), "SELECT COUNT(*) FROM " +
                    TABLE_PAGING_ALERTS + " WHERE " + FIELD_PALERT_Incoming + "=1 AND " + FIELD_PALERT_OpenTime + "=-1", null);
        }

        return res;
    }

    /**
     * Maps each alert's local _id to its CreateTime. The SQL sorts newest first, but a Hashtable
     * keeps no order, so callers that need chronological order must sort by the returned times.
     */
    public Hashtable<Integer, Long> getAlertsList() {
        Hashtable<Integer, Long> res = new Hashtable<>();

        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(TABLE_PAGING_ALERTS, new String[] { "_id", FIELD_PALERT_CreateTime},
                    null, null, null, null, FIELD_PALERT_CreateTime +" DESC");
            try {
                while (cur.moveToNext()) {
                    // _id is the primary lookup key, so each row adds one distinct entry to the
                    // map.
                    res.put(cur.getInt(0), cur.getLong(1));
                }
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't load paging alerts list", e);
            } finally {
                cur.close();
                cur = null;
            }
        }

        return res;
    }

    /**
     * Returns local alert ids, newest CreateTime first, filtered by direction. For example,
     * incoming=true and outgoing=false selects Incoming=1 rows; both true leaves the selection
     * null and returns every alert; both false returns an empty vector without querying.
     */
    public IntVector getAlertsIDList(final boolean incoming, final boolean outgoing) {
        IntVector res = new IntVector();
        String selection = null;

        // do { ... } while (false) acts as a block that break can leave early. It runs exactly
        // once.
        do {
            // With neither direction requested there is nothing to select, so the query is
            // skipped.
            if (!(incoming || outgoing)) {
                break;
            }
            if (incoming && !outgoing) {
                selection = FIELD_PALERT_Incoming + "=1";
            }
            if (!incoming && outgoing) {
                selection = FIELD_PALERT_Incoming + "=0";
            }

            synchronized (getDatabaseLock()) {
                Cursor cur = getDatabase().query(TABLE_PAGING_ALERTS, new String[] { "_id", FIELD_PALERT_CreateTime},
                        selection, null, null, null, FIELD_PALERT_CreateTime +" DESC");
                try {
                    while (cur.moveToNext()) {
                        res.addElement(cur.getInt(0));
                    }
                } catch (SQLException e) {
                    AppLog.e(LOG_TAG, "Can't load paging alerts list", e);
                } finally {
                    cur.close();
                    cur = null;
                }
            }
        } while (false);

        return res;
    }

    /**
     * Finds the local _id for a server id under the lock, then loads the full alert with getAlert,
     * which takes the lock again. Returns null when no row has that server id or the first query
     * fails.
     */
    public PagingAlertItem getAlertByServerID(final int serverID) {
        int id = -1;

        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(TABLE_PAGING_ALERTS, new String[] { "_id"},
                    FIELD_PALERT_ServerID + "=?", new String[] { String.valueOf(serverID)}, null, null, null);
            try {
                if (cur.moveToNext()) {
                    id = cur.getInt(0);
                }
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't load paging alert by server ID", e);
            } finally {
                cur.close();
                cur = null;
            }
        }

        // -1 is the "not found" marker, since ids read back from the table are used as-is
        // otherwise.
        return (id == -1)? null : getAlert(id);
    }

    /**
     * Loads one alert by local _id, or returns null when no row matches or reading fails.
     */
    public PagingAlertItem getAlert(final int id) {
        synchronized (getDatabaseLock()) {
            // The column order in this projection must match the argument order of the
            // PagingAlertItem constructor below, because the values are read positionally with
            // index++. Adding a column means inserting it at the same position in both lists.
            Cursor cur = getDatabase().query(TABLE_PAGING_ALERTS, new String[] {
                    "_id", FIELD_PALERT_ServerID, FIELD_PALERT_Incoming, FIELD_PALERT_CreateTime,
                    FIELD_PALERT_ReceivedByDeviceTime, FIELD_PALERT_Subject, FIELD_PALERT_Body,
                    FIELD_PALERT_Severity, FIELD_PALERT_OverridePersonalAlarmSettings,
                    FIELD_PALERT_TTL, FIELD_PALERT_AllowResponseComment,
                    FIELD_PALERT_ResponseType, FIELD_PALERT_ResponseInterval,
                    FIELD_PALERT_TotalRecipients, FIELD_PALERT_CreatorUserID,
                    FIELD_PALERT_CreatorFirstName, FIELD_PALERT_CreatorMiddleName,
                    FIELD_PALERT_CreatorLastName, FIELD_PALERT_OpenTime, FIELD_PALERT_ResponseTime,
                    FIELD_PALERT_ResponseSentTime, FIELD_PALERT_ResponseSentFailTime,
                    FIELD_PALERT_ResponseSentFailMessage, FIELD_PALERT_SelectedResponseID,
                    FIELD_PALERT_ResponseComment, FIELD_PALERT_TextResponse,
                    FIELD_PALERT_ToUsers, FIELD_PALERT_ToDistLists,
                    FIELD_PALERT_SentTime, FIELD_PALERT_SentFailTime, FIELD_PALERT_SentFailMessage,
                    FIELD_PALERT_TotalResponded
            }, "_id=?", new String[] { String.valueOf(id)}, null, null, null, null);

            try {
                if (cur.moveToNext()) {
                    int index = 0;
                    // Integer flag columns become booleans through > 0, and the four encrypted
                    // text columns go through decrypt(). Returning from inside try still runs the
                    // finally block, so the cursor is closed on this path too.
                    return new PagingAlertItem(
                            cur.getInt(index++),
                            cur.getInt(index++),
                            cur.getInt(index++) > 0,
                            cur.getLong(index++),
                            cur.getLong(index++),
                            decrypt(cur.getString(index++)),
                            decrypt(cur.getString(index++)),
                            cur.getInt(index++),
                            cur.getInt(index++) > 0,
                            cur.getInt(index++),
                            cur.getInt(index++) > 0,
                            cur.getInt(index++),
                            cur.getInt(index++),
                            cur.getInt(index++),
                            cur.getInt(index++),
                            cur.getString(index++),
                            cur.getString(index++),
                            cur.getString(index++),
                            cur.getLong(index++),
                            cur.getLong(index++),
                            cur.getLong(index++),
                            cur.getLong(index++),
                            cur.getString(index++),
                            cur.getInt(index++),
                            decrypt(cur.getString(index++)),
                            decrypt(cur.getString(index++)),
                            ArrayUtils.fromBytesInt(cur.getBlob(index++)),
                            ArrayUtils.fromBytesInt(cur.getBlob(index++)),
                            cur.getLong(index++),
                            cur.getLong(index++),
                            cur.getString(index++),
                            cur.getInt(index++)
                    );
                }
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't load paging alert", e);
            } finally {
                cur.close();
                cur = null;
            }
        }

        // Reached when the cursor had no row or an SQLException was logged.
        return null;
    }

    /**
     * Deletes alerts created strictly before timeSince. For example, timeSince 1000 removes a row
     * with CreateTime 999 but keeps one with CreateTime 1000. The deleted count is logged.
     */
    public void deleteAlerts(final long timeSince) {
        try {
            AppLog.i(LOG_TAG, "Deleting old paging alerts, since: " + (new Date(timeSince).toGMTString()));
            AppLog.i(LOG_TAG, "    current time: " + (new Date().toGMTString()));

            synchronized (getDatabaseLock()) {
                // The cutoff is bound as a string argument, and SQLite compares it against the
                // numeric CreateTime column.
                int cnt = getDatabase().delete(TABLE_PAGING_ALERTS, FIELD_PALERT_CreateTime+"<?",
                        new String[] { String.valueOf(timeSince) });
                AppLog.i(LOG_TAG, "Deleted old paging alerts: " + String.valueOf(cnt));
            }
        } catch (SQLException e) {
            AppLog.e(LOG_TAG, "Can't delete paging alerts", e);
        }
    }

    /**
     * Deletes the cnt alerts with the smallest local _id values. For example, with ids 3, 5, 8 and
     * 9 and cnt 2, the query skips two rows and returns 8, and "_id<8" deletes 3 and 5.
     */
    public void deleteOlderAlerts(final int cnt) {
        AppLog.i(LOG_TAG, "Deleting old paging alerts, cnt: " + String.valueOf(cnt));
        int deleted = 0;

        try {
            synchronized (getDatabaseLock()) {
                String orderBy = "_id ASC";
                // "LIMIT cnt,1" skips cnt rows and returns one, so the cursor holds the (cnt+1)-th
                // smallest _id. When the table has cnt rows or fewer, nothing comes back and
                // nothing is deleted.
                orderBy += " LIMIT " + String.valueOf(cnt) + "," + String.valueOf(1);
                Cursor cur = getDatabase().query(TABLE_PAGING_ALERTS, new String[] { "_id" },
                        null, null, null, null, orderBy);
                try {
                    if (cur.moveToNext()) {
                        int id = cur.getInt(0);
                        // With cnt 0 the returned id is the smallest one, so "_id<id" matches no
                        // rows.
                        if (id > 0) {
                            deleted = getDatabase().delete(TABLE_PAGING_ALERTS, "_id<?",
                                    new String[] { String.valueOf(id) });
                        }
                    }
                } finally {
                    cur.close();
                }
            }
            AppLog.i(LOG_TAG, "Deleted old paging alerts: " + String.valueOf(deleted));
        } catch (SQLException e) {
            AppLog.e(LOG_TAG, "Can't delete paging alerts", e);
        }
    }

    /**
     * Deletes one alert by local _id. A missing id is a no-op.
     */
    public void deleteAlert(final int id) {
        try {
            synchronized (getDatabaseLock()) {
                getDatabase().delete(TABLE_PAGING_ALERTS, "_id=?",
                        new String[] { String.valueOf(id) });
            }
        } catch (SQLException e) {
            AppLog.e(LOG_TAG, "Can't delete paging alert", e);
        }
    }

    /**
     * Loads the first response row whose ServerID matches, or null when none matches or reading
     * fails. The projection order (_id, AlertID, ServerID, Position, Body) is the order in which
     * values are passed to the PagingAlertResponseItem constructor.
     */
    public PagingAlertResponseItem getAlertMCRResponseByServerID(final int serverID) {
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(TABLE_PAGING_ALERT_RESPONSES,
                    new String[] { "_id", FIELD_PALERT_RESP_AlertID,
                    FIELD_PALERT_RESP_ServerID, FIELD_PALERT_RESP_Position, FIELD_PALERT_RESP_Body },
                    FIELD_PALERT_RESP_ServerID + "=?", new String[] { String.valueOf(serverID)},
                    null, null, null);
            try {
                if (cur.moveToNext()) {
                    int index = 0;
                    return new PagingAlertResponseItem(
                            cur.getInt(index++),
                            cur.getInt(index++),
                            cur.getInt(index++),
                            cur.getInt(index++),
                            decrypt(cur.getString(index++))
                    );
                }
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't load paging alert responses", e);
            } finally {
                cur.close();
                cur = null;
            }
        }

        return null;
    }

    /**
     * Loads every response row for one AlertID, sorted by Position ascending, and always returns
     * an array: empty when no rows match. If an error occurs partway through, the array holds the
     * rows read before it.
     */
    public PagingAlertResponseItem[] getAlertMCRResponses(final int alertID) {
        Vector<PagingAlertResponseItem> res = new Vector<>();

        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(TABLE_PAGING_ALERT_RESPONSES,
                    new String[]{"_id", FIELD_PALERT_RESP_AlertID,
                            FIELD_PALERT_RESP_ServerID, FIELD_PALERT_RESP_Position, FIELD_PALERT_RESP_Body},
                    FIELD_PALERT_RESP_AlertID + "=?", new String[]{String.valueOf(alertID)},
                    null, null, FIELD_PALERT_RESP_Position);
            try {
                while (cur.moveToNext()) {
                    int index = 0;
                    PagingAlertResponseItem resp = new PagingAlertResponseItem(
                            cur.getInt(index++),
                            cur.getInt(index++),
                            cur.getInt(index++),
                            cur.getInt(index++),
                            decrypt(cur.getString(index++))
                    );
                    res.add(resp);
                }
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't load paging alert responses", e);
            } finally {
                cur.close();
                cur = null;
            }
        }

        // The Vector is copied into an exactly sized array, so callers get a plain array they can
        // index directly.
        PagingAlertResponseItem[] arr = new PagingAlertResponseItem[res.size()];
        res.copyInto(arr);

        return arr;
    }

    /**
     * Same lookup as getAlertMCRResponseByServerID, except that when several rows share the server
     * id it orders them by Position and returns the lowest-positioned one.
     */
    public PagingAlertResponseItem getAlertMCRResponsesByServerID(final int responseServerID) {
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(TABLE_PAGING_ALERT_RESPONSES,
                    new String[]{"_id", FIELD_PALERT_RESP_AlertID,
                            FIELD_PALERT_RESP_ServerID, FIELD_PALERT_RESP_Position, FIELD_PALERT_RESP_Body},
                    FIELD_PALERT_RESP_ServerID + "=?", new String[]{String.valueOf(responseServerID)},
                    null, null, FIELD_PALERT_RESP_Position);
            try {
                if (cur.moveToNext()) {
                    int index = 0;
                    return new PagingAlertResponseItem(
                            cur.getInt(index++),
                            cur.getInt(index++),
                            cur.getInt(index++),
                            cur.getInt(index++),
                            decrypt(cur.getString(index++))
                    );
                }
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't load paging alert responses", e);
            } finally {
                cur.close();
                cur = null;
            }
        }

        return null;
    }

    /**
     * Marks the outgoing alert with local _id alertID as failed to send, storing the failure time
     * and message. The message is stored without encryption.
     */
    public void setAlertFailedTime(final int alertID, final String sentFailMessage, final long failTime) {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_PALERT_SentFailTime, failTime);
        cv.put(FIELD_PALERT_SentFailMessage, sentFailMessage);
        try {
            synchronized (getDatabaseLock()) {
                getDatabase().update(
                        TABLE_PAGING_ALERTS,cv,"_id=?", new String[] { String.valueOf(alertID)});
            }
        } catch (SQLException e) {
            AppLog.e(LOG_TAG, "Can't update paging alert fail time", e);
        }
    }

    /**
     * Records when an alert was opened. Unlike the methods above, the match is on ServerID, not on
     * the local _id, so every row carrying that server id is updated. A non -1 value removes the
     * alert from getUnreadAlertsCount.
     */
    public void setAlertOpenTime(final int alertServerID, final long openTime) {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_PALERT_OpenTime, openTime);
        try {
            synchronized (getDatabaseLock()) {
                // "ServerID" here is the same column as FIELD_PALERT_ServerID.
                getDatabase().update(
                        TABLE_PAGING_ALERTS,cv,"ServerID=?",
                        new String[] { String.valueOf(alertServerID)});
            }
        } catch (SQLException e) {
            AppLog.e(LOG_TAG, "Can't update paging alert open time", e);
        }
    }

    /**
     * Saves the chosen response's server id on the alert matched by ServerID. The comment is
     * encrypted the same way insertUpdatePagingAlert stores it.
     */
    public void setAlertMCRResponse(final int alertServerID, final int responseServerID, final String responseComment) {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_PALERT_SelectedResponseID, responseServerID);
        // A null or empty comment is left out of the values, so any previously stored comment is
        // kept rather than cleared.
        if (!StringUtils.isNullOrEmpty(responseComment)) {
            cv.put(FIELD_PALERT_ResponseComment, encrypt(responseComment));
        }
        try {
            synchronized (getDatabaseLock()) {
                getDatabase().update(TABLE_PAGING_ALERTS, cv,"ServerID=?",
                        new String[] { String.valueOf(alertServerID)});
            }
        } catch (SQLException e) {
            AppLog.e(LOG_TAG, "Can't update MCR response", e);
        }
    }

    /**
     * Stores the typed response, encrypted, on the alert matched by ServerID. getAlert decrypts it
     * back.
     */
    public void setAlertTextResponse(final int alertServerID, final String responseText) {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_PALERT_TextResponse, encrypt(responseText));
        try {
            synchronized (getDatabaseLock()) {
                getDatabase().update(TABLE_PAGING_ALERTS, cv,"ServerID=?",
                        new String[] { String.valueOf(alertServerID)});
            }
        } catch (SQLException e) {
            AppLog.e(LOG_TAG, "Can't update text response", e);
        }
    }

    /**
     * Records a successful response send on the alert matched by ServerID.
     */
    public void setAlertResponseSentTime(final int alertServerID, final long responseSentTime) {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_PALERT_ResponseSentTime, responseSentTime);
        // ResponseTime receives the same value as ResponseSentTime, so the two columns match after
        // this call.
        cv.put(FIELD_PALERT_ResponseTime, responseSentTime);
        try {
            synchronized (getDatabaseLock()) {
                getDatabase().update(TABLE_PAGING_ALERTS, cv,"ServerID=?",
                        new String[] { String.valueOf(alertServerID)});
            }
        } catch (SQLException e) {
            AppLog.e(LOG_TAG, "Can't update text response", e);
        }
    }

    /**
     * Records a failed response send on the alert matched by ServerID: the attempt time goes into
     * ResponseSentFailTime, and the message is stored unencrypted.
     */
    public void setAlertSentResponseFailed(
            final int alertServerID, final long responseSentTime, final String failMessage) {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_PALERT_ResponseSentFailTime, responseSentTime);
        cv.put(FIELD_PALERT_ResponseSentFailMessage, failMessage);
        try {
            synchronized (getDatabaseLock()) {
                getDatabase().update(TABLE_PAGING_ALERTS, cv,"ServerID=?",
                        new String[] { String.valueOf(alertServerID)});
            }
        } catch (SQLException e) {
            AppLog.e(LOG_TAG, "Can't update text response", e);
        }
    }

    /**
     * Saves a template by deleting any row with the same id and inserting a fresh one, then
     * inserting each of its responses as new rows. On success each response object gets its new
     * row id through setID.
     */
    public void insertUpdateTemplate(final PagingAlertTemplateItem item) {
        // Deleting first lets insertOrThrow reuse the item's id without a key conflict.
        deleteTemplate(item.getID());

        ContentValues cv = new ContentValues();

        // The item's own id becomes _id, and every response inserted below uses it as TemplateID,
        // which is how getTemplate finds them again.
        cv.put("_id", item.getID());
        cv.put(FIELD_PALERT_TEMPLATE_Subject, encrypt(item.getSubject()));
        cv.put(FIELD_PALERT_TEMPLATE_Body, encrypt(item.getBody()));
        cv.put(FIELD_PALERT_TEMPLATE_Severity, item.getSeverity());
        cv.put(FIELD_PALERT_TEMPLATE_OverridePersonalAlarmSettings, item.isOverridePersonalAlarmSettings());
        cv.put(FIELD_PALERT_TEMPLATE_AllowResponseComment, item.isAllowResponseComment());
        cv.put(FIELD_PALERT_TEMPLATE_ResponseType, item.getResponseType());
        cv.put(FIELD_PALERT_TEMPLATE_Users, ArrayUtils.toByteArray(item.getUsers()));
        cv.put(FIELD_PALERT_TEMPLATE_DistLists, ArrayUtils.toByteArray(item.getDistLists()));

        try {
            synchronized (getDatabaseLock()) {
                getDatabase().insertOrThrow(TABLE_PAGING_ALERT_TEMPLATES, null, cv);
            }
        } catch (SQLException e) {
            AppLog.e(LOG_TAG, "Can't insert paging alert template", e);
            // If the template row cannot be inserted, its responses are not written either.
            return;
        }

        // Insert responses
        PagingAlertTemplateResponseItem[] responses = item.getResponses();
        // A null responses array is treated the same as an empty one, and the loop runs zero
        // times.
        for (int n = 0; responses != null && n < responses.length; n++) {
            PagingAlertTemplateResponseItem resp = responses[n];

            cv = new ContentValues();

            // Template response rows take their TemplateID, Position and encrypted Body from the
            // template and response. _id is left for SQLite to assign.
            cv.put(FIELD_PALERT_TEMPLATE_RESP_TemplateID, item.getID());
            cv.put(FIELD_PALERT_TEMPLATE_RESP_Position, resp.getPosition());
            cv.put(FIELD_PALERT_TEMPLATE_RESP_Body, encrypt(resp.getBody()));

            try {
                int id;
                synchronized (getDatabaseLock()) {
                    id = (int) getDatabase().insertOrThrow(TABLE_PAGING_ALERT_TEMPLATE_RESPONSES, null, cv);
                }
                // A -1 row id is turned into an SQLException so that it is logged like any other
                // insert failure and setID is skipped.
                if (id == -1) {
                    throw new SQLException("Error inserting paging alert template");
                }
                // Each failed response is logged and skipped, and the remaining responses are
                // still inserted.
                resp.setID(id);
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't insert paging alert template response", e);
            }
        }
    }

    /**
     * Deletes one template row by _id, and insertUpdateTemplate calls it before re-inserting. A
     * missing id is a no-op.
     */
    public void deleteTemplate(final int id) {
        try {
            synchronized (getDatabaseLock()) {
                getDatabase().delete(TABLE_PAGING_ALERT_TEMPLATES, "_id=?",
                        new String[] { String.valueOf(id) });
            }
        } catch (SQLException e) {
            AppLog.e(LOG_TAG, "Can't delete paging alert template", e);
        }
    }

    /**
     * Counts template rows with COUNT(*), read back through longForQuery.
     */
    public int getTemplatesTotal() {
        int res = 0;

        synchronized (getDatabaseLock()) {
            res = (int) DatabaseUtils.longForQuery(getDatabase(),
                    "SELECT COUNT(*) FROM " + TABLE_PAGING_ALERT_TEMPLATES, null);
        }

        return res;
    }

    /**
     * Returns every stored template, ordered by _id, with its responses loaded. Returns an empty
     * array when there are none.
     */
    public PagingAlertTemplateItem[] getAllTemplates() {
        Vector<PagingAlertTemplateItem> res = new Vector<>();
        IntVector alltempl = new IntVector();

        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(TABLE_PAGING_ALERT_TEMPLATES,
                    new String[] { "_id"}, null, null, null, null, "_id");
            try{
                while (cur.moveToNext()) {
                    int id = cur.getInt(0);
                    alltempl.addElement(id);
                }
                // The id cursor is closed before the per-template loads and set to null so that
                // the finally block does not close it again.
                cur.close();
                cur = null;

                for(int i = 0; i < alltempl.size(); i++) {
                    // getTemplate synchronizes on the same lock that this method already holds.
                    // Java monitors are reentrant, so the nested call proceeds, and all templates
                    // are read in one locked pass.
                    PagingAlertTemplateItem item = getTemplate(alltempl.elementAt(i));
                    res.add(item);
                }
            } catch(SQLException e) {
                AppLog.e(LOG_TAG, "Can't load paging alert templates list", e);
            } finally {
                if (cur != null) {
                    cur.close();
                    cur = null;
                }
            }
        }

        return res.toArray(new PagingAlertTemplateItem[0]);
    }

    /**
     * Loads one template and then its responses in two queries under one lock hold. Returns null
     * when no template row has that id. The projection order must match the
     * PagingAlertTemplateItem constructor arguments, which are read positionally with index++.
     */
    private PagingAlertTemplateItem getTemplate(final int id) {
        Cursor cur = null;
        PagingAlertTemplateItem item = null;

        synchronized (getDatabaseLock()) {
            try {
                cur = getDatabase().query(TABLE_PAGING_ALERT_TEMPLATES, new String[] {
                        "_id", FIELD_PALERT_TEMPLATE_Subject, FIELD_PALERT_TEMPLATE_Body,
                        FIELD_PALERT_TEMPLATE_Severity, FIELD_PALERT_TEMPLATE_OverridePersonalAlarmSettings,
                        FIELD_PALERT_TEMPLATE_AllowResponseComment, FIELD_PALERT_TEMPLATE_ResponseType,
                        FIELD_PALERT_TEMPLATE_Users, FIELD_PALERT_TEMPLATE_DistLists
                }, "_id=?", new String[]{String.valueOf(id)}, null, null, null, null);

                if (cur.moveToNext()) {
                    int index = 0;
                    item = new PagingAlertTemplateItem(
                            cur.getInt(index++),
                            decrypt(cur.getString(index++)),
                            decrypt(cur.getString(index++)),
                            cur.getInt(index++),
                            cur.getInt(index++) > 0,
                            cur.getInt(index++) > 0,
                            cur.getInt(index++),
                            ArrayUtils.fromBytesInt(cur.getBlob(index++)),
                            ArrayUtils.fromBytesInt(cur.getBlob(index++))
                    );
                }
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't load paging alert teamplate", e);
            } finally {
                if (cur != null) {
                    cur.close();
                    cur = null;
                }
            }

            // Responses are only looked up for a template that was found. If this second query
            // fails, the template is still returned, but setResponses is not called.
            if (item != null) {
                Vector<PagingAlertTemplateResponseItem> responses = new Vector<>();
                try {
                    int index;
                    // Rows are filtered by the template's _id stored in TemplateID and sorted by
                    // Position, so responses come back in their stored order.
                    cur = getDatabase().query(TABLE_PAGING_ALERT_TEMPLATE_RESPONSES,
                            new String[]{ "_id", FIELD_PALERT_TEMPLATE_RESP_Position, FIELD_PALERT_TEMPLATE_RESP_Body},
                            FIELD_PALERT_TEMPLATE_RESP_TemplateID+"=?", new String[]{ String.valueOf(item.getID())},
                            null, null, FIELD_PALERT_TEMPLATE_RESP_Position);
                    while (cur.moveToNext()) {
                        index = 0;
                        PagingAlertTemplateResponseItem resp = new PagingAlertTemplateResponseItem (
                                cur.getInt(index++),
                                cur.getInt(index++),
                                decrypt(cur.getString(index++))
                        );
                        responses.add(resp);
                    }
                    // The responses replace whatever the constructor gave the item. A template
                    // with no response rows gets an empty array.
                    item.setResponses(responses.toArray(new PagingAlertTemplateResponseItem[0]));
                } catch (SQLException e) {
                    AppLog.e(LOG_TAG, "Can't load paging alert teamplate", e);
                } finally {
                    if (cur != null) {
                        cur.close();
                        cur = null;
                    }
                }
            }
        }

        return item;
    }

    /**
     * Returns the TotalResponded counter stored on the alert with local _id alertID. Returns 0
     * when the row is missing or the read fails, the same value as a real zero.
     */
    protected int getPagingAlertRespondedCount(final int alertID) {
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(TABLE_PAGING_ALERTS,
                    new String[] { FIELD_PALERT_TotalResponded }, "_id=?",
                    new String[] { String.valueOf(alertID) }, null, null, null);
            try {
                if (cur.moveToNext()) {
                    return cur.getInt(0);
                }
            } catch (SQLException e) {
                AppLog.i(LOG_TAG, "Can't select alert total responded counter", e);
            } finally {
                cur.close();
                cur = null;
            }
        }

        // Reached when the cursor had no row or the read threw.
        return 0;
    }

    /**
     * Maps single-letter status codes to integers: "S" gives 1, "D" 2, "O" 3, "R" 4, "E" -1. Any
     * other string, including null, gives 0, because "X".equals(null) is false. For example, "O"
     * fails the "D" and "E" tests and then matches, returning 3.
     */
    public int statusStr2Int(String stat) {
        return "D".equals(stat)? 2:
                "E".equals(stat)? -1:
                        "O".equals(stat)? 3:
                                "R".equals(stat)? 4:
                                        "S".equals(stat)? 1:0;
    }
}
