/*
 * Stores the contacts data in SQLite and answers the contacts code's queries about users,
 * distribution lists with their user and contact members, contacts with their field values, the
 * field dictionary and favorites. Every database access runs while holding the object from
 * getDatabaseLock(). The private helpers (queryList, queryInts, queryLong, exists, delete,
 * inTransaction) log an SQLException and return an empty result, zero, false or Long.MIN_VALUE
 * instead of throwing it. Each multi-row write runs in one transaction, so one failing row rolls
 * back the whole batch. Each search builds a WHERE clause and its argument vector together and
 * uses them for a COUNT and for a page ordered by name and _id.
 */
package syvario.vmp.core.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import syvario.vmp.app.core.events.ContactsEvents;
import syvario.vmp.core.app.BaseCoreManager;
import syvario.vmp.core.app.Core;
import syvario.vmp.core.contacts.items.ContactFieldItem;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DicContactField;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.FavoriteItem;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.ArrayUtils;
import syvario.vmp.utils.IntVector;
import syvario.vmp.utils.StringUtils;

/** Contacts database helper: users, distribution lists and their members, contacts and their
 * fields, the field dictionary and the favorites.
 */
final class ContactsDbHelper extends BaseCoreManager {
    private final static String LOG_TAG = "ContactsDbHelper";

    /**
     * Table and column names are spliced into the SQL text; only values are passed as ? arguments.
     */
    private final static String TABLE_USERS = "Users";
    private final static String TABLE_DISTLISTS = "DistLists";
    private final static String TABLE_DISTLIST_USERS = "DistListUsers";
    private final static String TABLE_DISTLIST_CONTACTS = "DistListContacts";
    private final static String TABLE_CONTACTS = "Contacts";
    private final static String TABLE_CONTACT_FIELDS = "ContactFields";
    private final static String TABLE_DIC_CONTACT_FIELDS = "DicContactFields";
    private final static String TABLE_FAVORITES = "Favorites";

    /**
     * The readers fetch columns by index, so these orders must match USER_READER (0 to 4),
     * distListReader (0 to 12, with 12 the Fields blob) and CONTACT_READER (0 to 5).
     */
    private final static String USER_COLUMNS = "u._id, u.FirstName, u.MiddleName, u.LastName, u.SyvarioID";
    private final static String DISTLIST_COLUMNS = "d._id, d.Name, d.Type, d.SyvarioID, d.EnabledPagingAlert, d.EnabledChat, d.DLAccess, "
            + "d.OnCallEnabled, d.OnCallMinUsers, d.OnCallEditRight, d.OnCallEditDLRight, d.OnCallStatus, d.Fields";
    private final static String CONTACT_COLUMNS = "c._id, c.Updated, c.UserID, c.FirstName, c.MiddleName, c.LastName";

    /** Wire forms of DistListItem.ONCALL_STAT_* and DistListItem.ONCALL_EDIT_*, indexed by value. */
    private final static String[] ONCALL_STATUSES = { "NOTONCALL", "ONCALL", "MONITOR" };
    private final static String[] ONCALL_EDIT_RIGHTS = { "DENIED", "MYSTATUS", "ALLUSERS" };

    /** A page of users keyed by position in the whole filtered list, and the size of that list. */
    static final class UsersList {
        Hashtable<Integer, UserItem> users = new Hashtable<Integer, UserItem>();
        /**
         * Count of every matching user, not only the ones in the page; it is filled even when
         * quantity is 0.
         */
        int totalUsers;
    }

    /** A page of distribution lists keyed by position in the whole filtered list. */
    static final class DLList {
        Hashtable<Integer, DistListItem> items = new Hashtable<Integer, DistListItem>();
    }

    ContactsDbHelper(Core core) {
        super(core);
    }

    @Override
    protected void start() {
        super.start();
    }

    // ---------------------------------------------------------------- helpers

    private interface RowReader<T> {
        /**
         * Builds one item from the cursor's current row and must not move the cursor.
         */
        T read(Cursor cur);
    }

    /**
     * Holds the lock for the whole read and closes the cursor in finally. An SQLException, also
     * one raised while stepping through rows, is logged and the rows read so far are returned, so
     * callers get an empty vector rather than an exception.
     */
    private <T> Vector<T> queryList(String sql, String[] args, RowReader<T> reader) {
        Vector<T> res = new Vector<T>();
        synchronized (getDatabaseLock()) {
            Cursor cur = null;
            try {
                cur = getDatabase().rawQuery(sql, args);
                while (cur.moveToNext()) {
                    res.add(reader.read(cur));
                }
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Query failed: " + sql, e);
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return res;
    }

    /**
     * Reads the first column as an int; shared by every single-column id query.
     */
    private static final RowReader<Integer> INT_READER = new RowReader<Integer>() {
        public Integer read(Cursor cur) {
            return cur.getInt(0);
        }
    };

    /**
     * Unboxes the rows into a plain array. A failed query gives an empty array, just like a query
     * with no rows.
     */
    private int[] queryInts(String sql, String... args) {
        Vector<Integer> v = queryList(sql, args, INT_READER);
        int[] res = new int[v.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = v.get(i);
        }
        return res;
    }

    /**
     * Long.MIN_VALUE is the sentinel for no row, a NULL value or a failed query. For example,
     * MAX(Updated) over an empty table yields NULL and therefore Long.MIN_VALUE.
     */
    private long queryLong(String sql, String... args) {
        synchronized (getDatabaseLock()) {
            Cursor cur = null;
            try {
                cur = getDatabase().rawQuery(sql, args);
                if (cur.moveToNext() && !cur.isNull(0)) {
                    return cur.getLong(0);
                }
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Query failed: " + sql, e);
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return Long.MIN_VALUE;
    }

    private boolean exists(String sql, String... args) {
        // SELECT EXISTS yields 1 or 0. A failed query returns Long.MIN_VALUE, which also reads as
        // false.
        return queryLong("SELECT EXISTS(" + sql + ")", args) == 1;
    }

    /**
     * Returns the number of deleted rows, or 0 when the delete fails.
     */
    private int delete(String table, String where, String... args) {
        synchronized (getDatabaseLock()) {
            try {
                return getDatabase().delete(table, where, args);
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't delete from " + table, e);
                return 0;
            }
        }
    }

    /** Runs the work in one transaction; an SQL error rolls it back and is logged. */
    private void inTransaction(String what, Runnable work) {
        // The Java lock is reentrant, so work may call queryLong and the other helpers on the same
        // thread. Only an SQLException is caught. Any other exception still ends the transaction
        // unmarked, which rolls it back, and then propagates to the caller.
        synchronized (getDatabaseLock()) {
            SQLiteDatabase db = getDatabase();
            db.beginTransaction();
            try {
                work.run();
                // Reached only when every statement succeeded; the replaceOrThrow and
                // insertOrThrow calls in work throw on failure, which skips this line.
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't " + what, e);
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Selection arguments are bound as strings, so numeric ids are formatted here.
     */
    private static String s(long v) {
        return String.valueOf(v);
    }

    private static final RowReader<UserItem> USER_READER = new RowReader<UserItem>() {
        public UserItem read(Cursor cur) {
            // Constructor arguments in USER_COLUMNS order: id, first, middle and last name,
            // SyvarioID.
            return new UserItem(cur.getInt(0), cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4));
        }
    };

    private static final RowReader<ContactItem> CONTACT_READER = new RowReader<ContactItem>() {
        public ContactItem read(Cursor cur) {
            return new ContactItem(cur.getInt(0), cur.getLong(1), cur.getInt(2), cur.getString(3), cur.getString(4), cur.getString(5));
        }
    };

    /**
     * Not static because it calls the instance method queryInts. Those member queries run while
     * the outer cursor is still open, on the same thread and under the same reentrant lock.
     */
    private final RowReader<DistListItem> distListReader = new RowReader<DistListItem>() {
        public DistListItem read(Cursor cur) {
            int id = cur.getInt(0);
            // A NULL Fields blob becomes an empty array. The field ids are sorted, so the item
            // always receives them in ascending order, like the member id arrays from the two
            // ORDER BY queries.
            int[] fields = cur.isNull(12) ? new int[0] : ArrayUtils.fromBytesInt(cur.getBlob(12));
            java.util.Arrays.sort(fields);
            return new DistListItem(id, cur.getString(1), cur.getString(2), cur.getString(3),
                    cur.getInt(4) != 0, cur.getInt(5) != 0, cur.getInt(6) != 0, cur.getInt(7) != 0,
                    cur.getInt(8), cur.getInt(9), cur.getInt(10), cur.getInt(11),
                    queryInts("SELECT UserID FROM " + TABLE_DISTLIST_USERS + " WHERE DistListID=? ORDER BY UserID", s(id)),
                    fields,
                    queryInts("SELECT ContactID FROM " + TABLE_DISTLIST_CONTACTS + " WHERE DistListID=? ORDER BY ContactID", s(id)));
        }
    };

    /** A LIKE pattern that matches the text literally, for "LIKE ? ESCAPE '\'". */
    private static String likeEscape(String text) {
        // The backslash is doubled first so the escapes added for % and _ are not doubled again.
        // For example, 5%_a\b becomes 5\%\_a\\b.
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    // ---------------------------------------------------------------- bulk

    void deleteAllData() {
        inTransaction("delete contacts data", new Runnable() {
            public void run() {
                SQLiteDatabase db = getDatabase();
                // Dependent rows (field values, list memberships) are deleted before the contacts,
                // lists and users they refer to; all deletes share one transaction.
                for (String t : new String[] { TABLE_CONTACT_FIELDS, TABLE_DISTLIST_CONTACTS, TABLE_DISTLIST_USERS,
                        TABLE_CONTACTS, TABLE_DISTLISTS, TABLE_USERS, TABLE_DIC_CONTACT_FIELDS, TABLE_FAVORITES }) {
                    db.delete(t, null, null);
                }
            }
        });
    }

    /** The newest Updated time of the stored contacts, or Long.MIN_VALUE when there is none. */
    long getLastUpdatedContactTimestamp() {
        return queryLong("SELECT MAX(Updated) FROM " + TABLE_CONTACTS);
    }

    // ---------------------------------------------------------------- users

    void insertUsers(final Vector<UserItem> users) {
        inTransaction("insert users", new Runnable() {
            public void run() {
                for (UserItem u : users) {
                    ContentValues cv = new ContentValues();
                    cv.put("_id", u.getID());
                    cv.put("FirstName", u.getFirstName());
                    cv.put("MiddleName", u.getMiddleName());
                    cv.put("LastName", u.getLastName());
                    cv.put("SyvarioID", u.getSyvarioID());
                    // REPLACE overwrites an existing row with the same _id, so a user that is sent
                    // again gets its new names.
                    getDatabase().replaceOrThrow(TABLE_USERS, null, cv);
                }
            }
        });
    }

    /** Deletes the user and its list memberships, so member sync does not fetch it again. */
    void deleteUser(final int id) {
        inTransaction("delete user", new Runnable() {
            public void run() {
                // Memberships go first, so getMissingUsers no longer reports this id.
                getDatabase().delete(TABLE_DISTLIST_USERS, "UserID=?", new String[] { s(id) });
                getDatabase().delete(TABLE_USERS, "_id=?", new String[] { s(id) });
            }
        });
    }

    UserItem getUser(int id) {
        Vector<UserItem> v = queryList("SELECT " + USER_COLUMNS + " FROM " + TABLE_USERS + " u WHERE u._id=?", new String[] { s(id) }, USER_READER);
        // null when no user has this id.
        return v.isEmpty() ? null : v.get(0);
    }

    int getUserBySyvarioID(String syvarioID) {
        if (StringUtils.isNullOrEmpty(syvarioID)) {
            return -1;
        }
        // Case-insensitive match; when several users share the SyvarioID, the first row returned
        // wins. Returns -1 for an empty argument or no match.
        int[] ids = queryInts("SELECT _id FROM " + TABLE_USERS + " WHERE SyvarioID=? COLLATE NOCASE", syvarioID);
        return ids.length > 0 ? ids[0] : -1;
    }

    boolean isUserExist(int id) {
        return exists("SELECT 1 FROM " + TABLE_USERS + " WHERE _id=?", s(id));
    }

    boolean isUserChatable(int userID) {
        // True when the user belongs to at least one list with chat enabled.
        return exists("SELECT 1 FROM " + TABLE_DISTLIST_USERS + " du JOIN " + TABLE_DISTLISTS
                + " d ON d._id=du.DistListID WHERE du.UserID=? AND d.EnabledChat<>0", s(userID));
    }

    boolean isUserAlertable(int userID) {
        // True when the user belongs to at least one list with paging alerts enabled.
        return exists("SELECT 1 FROM " + TABLE_DISTLIST_USERS + " du JOIN " + TABLE_DISTLISTS
                + " d ON d._id=du.DistListID WHERE du.UserID=? AND d.EnabledPagingAlert<>0", s(userID));
    }

    /**
     * The WHERE clause of a user search: the members of one list (Integer.MIN_VALUE for none), or
     * the members of paging or chat enabled lists, or all users; each non-empty word must start a
     * name part (case-insensitive).
     */
    private String usersWhere(int distListID, boolean paging, boolean chat, String[] filters, Vector<String> args) {
        // Starting with the always-true 1 lets every later clause begin with AND. The args are
        // appended in the same order as the ? placeholders.
        StringBuilder where = new StringBuilder("1");
        if (distListID != Integer.MIN_VALUE) {
            where.append(" AND u._id IN (SELECT UserID FROM " + TABLE_DISTLIST_USERS + " WHERE DistListID=?)");
            args.add(s(distListID));
        }
        else if (paging || chat) {
            // Here both flags mean either kind of list (OR), unlike pagingChatCondition, which
            // requires both.
            String flag = paging && chat ? "(d.EnabledPagingAlert<>0 OR d.EnabledChat<>0)"
                    : (paging ? "d.EnabledPagingAlert<>0" : "d.EnabledChat<>0");
            where.append(" AND u._id IN (SELECT du.UserID FROM " + TABLE_DISTLIST_USERS + " du JOIN " + TABLE_DISTLISTS
                    + " d ON d._id=du.DistListID WHERE " + flag + ")");
        }
        for (int i = 0; filters != null && i < filters.length; i++) {
            if (!StringUtils.isNullOrEmpty(filters[i])) {
                where.append(" AND (u.FirstName LIKE ? ESCAPE '\\' OR u.MiddleName LIKE ? ESCAPE '\\' OR u.LastName LIKE ? ESCAPE '\\')");
                // Each word binds the same prefix three times, one for each name column. For
                // example, filters {"jo", "", "sm_"} add two clauses with args jo% three times and
                // sm\_% three times; the empty word is skipped.
                String p = likeEscape(filters[i]) + "%";
                args.add(p);
                args.add(p);
                args.add(p);
            }
        }
        return where.toString();
    }

    private static String usersOrder(int nameFormat) {
        switch (nameFormat) {
            case ContactNameFormat.FML:
                // Each order ends with _id, so users with equal names keep a fixed order and
                // LIMIT/OFFSET pages neither overlap nor skip rows.
                return "u.FirstName COLLATE NOCASE, u.MiddleName COLLATE NOCASE, u.LastName COLLATE NOCASE, u._id";
            case ContactNameFormat.LF:
                return "u.LastName COLLATE NOCASE, u.FirstName COLLATE NOCASE, u._id";
            case ContactNameFormat.FL:
                return "u.FirstName COLLATE NOCASE, u.LastName COLLATE NOCASE, u._id";
            default:
                // Used for ContactNameFormat.LFM and for any unknown format.
                return "u.LastName COLLATE NOCASE, u.FirstName COLLATE NOCASE, u.MiddleName COLLATE NOCASE, u._id";
        }
    }

    UsersList getFilteredUsers(int distListID, boolean paging, boolean chat, String[] filters, int nameFormat, int startPosition, int quantity) {
        UsersList res = new UsersList();
        Vector<String> args = new Vector<String>();
        String where = usersWhere(distListID, paging, chat, filters, args);
        String[] a = args.toArray(new String[0]);
        // The count uses the same WHERE clause and args as the page query, so the total matches
        // the pages. A failed count (Long.MIN_VALUE) casts to int as 0.
        res.totalUsers = (int) queryLong("SELECT COUNT(*) FROM " + TABLE_USERS + " u WHERE " + where, a);
        // A quantity of 0 or less fetches only the count; getFilteredUsersCount relies on this.
        if (quantity > 0) {
            Vector<UserItem> users = queryList("SELECT " + USER_COLUMNS + " FROM " + TABLE_USERS + " u WHERE " + where
                    + " ORDER BY " + usersOrder(nameFormat) + " LIMIT " + quantity + " OFFSET " + startPosition, a, USER_READER);
            for (int i = 0; i < users.size(); i++) {
                // Keys are positions in the whole filtered list. For example, startPosition 40 and
                // three rows give the keys 40, 41 and 42.
                res.users.put(startPosition + i, users.get(i));
            }
        }
        return res;
    }

    long getFilteredUsersCount(boolean paging, boolean chat, String[] filters) {
        // No list filter (Integer.MIN_VALUE) and quantity 0, so only the COUNT query runs. The
        // name format does not affect the count.
        return getFilteredUsers(Integer.MIN_VALUE, paging, chat, filters, ContactNameFormat.LFM, 0, 0).totalUsers;
    }

    /** Deletes the users that no list holds, except the given one (the device user). */
    void deleteNotDLUsers(int keepUserID) {
        // Keeps keepUserID even when it belongs to no list.
        delete(TABLE_USERS, "_id<>? AND _id NOT IN (SELECT UserID FROM " + TABLE_DISTLIST_USERS + ")", s(keepUserID));
    }

    int[] getMissingUsers() {
        // User ids that memberships refer to but that have no row in Users.
        return queryInts("SELECT DISTINCT UserID FROM " + TABLE_DISTLIST_USERS + " WHERE UserID NOT IN (SELECT _id FROM " + TABLE_USERS + ")");
    }

    // ---------------------------------------------------------------- distribution lists

    /**
     * Stores the lists with their members. With handleUpdates, a stored on-call list whose on-call
     * status changes raises the on-call event once the lists are written.
     */
    void insertDistLists(final Vector<DistListItem> lists, boolean handleUpdates) {
        // Collects ids inside the transaction; the events are raised only after it ends and the
        // lock is released.
        final IntVector changed = new IntVector();
        inTransaction("insert distribution lists", new Runnable() {
            public void run() {
                SQLiteDatabase db = getDatabase();
                for (DistListItem d : lists) {
                    String[] id = new String[] { s(d.getID()) };
                    // Long.MIN_VALUE here means the list is new. A new list never counts as a
                    // status change.
                    long oldStatus = queryLong("SELECT OnCallStatus FROM " + TABLE_DISTLISTS + " WHERE _id=?", id);
                    // A change counts only when the incoming list has on-call enabled and its
                    // status differs from the stored one.
                    if (oldStatus != Long.MIN_VALUE && d.isOnCallEnabled() && oldStatus != d.getOnCallStatus()) {
                        changed.addElement(d.getID());
                    }
                    ContentValues cv = new ContentValues();
                    cv.put("Name", d.getName());
                    cv.put("Type", d.getDLType());
                    cv.put("SyvarioID", d.getSyvarioID());
                    cv.put("EnabledPagingAlert", d.isPagingEnabled());
                    cv.put("EnabledChat", d.isChatEnabled());
                    cv.put("DLAccess", d.isDLAccess());
                    cv.put("OnCallEnabled", d.isOnCallEnabled());
                    cv.put("OnCallMinUsers", d.getOnCallMinUsers());
                    cv.put("OnCallEditRight", d.getOnCallEditRight());
                    cv.put("OnCallEditDLRight", d.getOnCallEditDLRight());
                    cv.put("OnCallStatus", d.getOnCallStatus());
                    cv.put("Fields", ArrayUtils.toByteArray(d.getFields()));
                    // Updated in place, so the members' foreign keys never see the row go away.
                    if (db.update(TABLE_DISTLISTS, cv, "_id=?", id) == 0) {
                        cv.put("_id", d.getID());
                        db.insertOrThrow(TABLE_DISTLISTS, null, cv);
                    }
                    // Memberships are rebuilt from scratch, so members missing from the incoming
                    // list are removed.
                    db.delete(TABLE_DISTLIST_USERS, "DistListID=?", id);
                    db.delete(TABLE_DISTLIST_CONTACTS, "DistListID=?", id);
                    for (int u : d.getUsers()) {
                        ContentValues m = new ContentValues();
                        m.put("DistListID", d.getID());
                        m.put("UserID", u);
                        // CONFLICT_IGNORE skips a row that breaks a constraint instead of failing
                        // the whole batch.
                        db.insertWithOnConflict(TABLE_DISTLIST_USERS, null, m, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                    for (int c : d.getContacts()) {
                        ContentValues m = new ContentValues();
                        m.put("DistListID", d.getID());
                        m.put("ContactID", c);
                        db.insertWithOnConflict(TABLE_DISTLIST_CONTACTS, null, m, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
        });
        if (handleUpdates) {
            for (int i = 0; i < changed.size(); i++) {
                // Re-reads the stored list so the event carries the status as written. A failure
                // inside the try, including an exception thrown by the handler, is logged and the
                // remaining events still run.
                DistListItem d = getDistList(changed.elementAt(i));
                try {
                    ContactsEvents.onUserOnCallStatusChanged(getCore(), d.getID(), d.getOnCallStatus());
                } catch (Exception ee) {
                    AppLog.e(LOG_TAG, "Event handler error", ee);
                }
            }
        }
    }

    DistListItem getDistList(int id) {
        // null when no list has this id. The reader also loads the member and field arrays.
        Vector<DistListItem> v = queryList("SELECT " + DISTLIST_COLUMNS + " FROM " + TABLE_DISTLISTS + " d WHERE d._id=?", new String[] { s(id) }, distListReader);
        return v.isEmpty() ? null : v.get(0);
    }

    boolean isDistListExist(int id) {
        return exists("SELECT 1 FROM " + TABLE_DISTLISTS + " WHERE _id=?", s(id));
    }

    void deleteDistList(int id) {
        // Only the list row is deleted here; its membership rows are left as they are.
        delete(TABLE_DISTLISTS, "_id=?", s(id));
    }

    /**
     * Writes the status only. Unlike insertDistLists, it raises no on-call event.
     */
    void updateOnCallStatus(int distListID, int status) {
        ContentValues cv = new ContentValues();
        cv.put("OnCallStatus", status);
        synchronized (getDatabaseLock()) {
            try {
                getDatabase().update(TABLE_DISTLISTS, cv, "_id=?", new String[] { s(distListID) });
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't update on-call status", e);
            }
        }
    }

    int[] getOnCallDistLists() {
        // Ids of every on-call enabled list, sorted by name without regard to case.
        return queryInts("SELECT _id FROM " + TABLE_DISTLISTS + " WHERE OnCallEnabled<>0 ORDER BY Name COLLATE NOCASE");
    }

    boolean canManageOnCall() {
        // True when any on-call list grants the ALLUSERS edit right through either right column.
        return exists("SELECT 1 FROM " + TABLE_DISTLISTS + " WHERE OnCallEnabled<>0 AND (OnCallEditRight=? OR OnCallEditDLRight=?)",
                s(DistListItem.ONCALL_EDIT_ALLUSERS), s(DistListItem.ONCALL_EDIT_ALLUSERS));
    }

    boolean isInOnCallDL() {
        // True when the user from getPreferences().getDeviceUserID() is a member of any on-call
        // enabled list.
        return exists("SELECT 1 FROM " + TABLE_DISTLISTS + " d JOIN " + TABLE_DISTLIST_USERS
                + " du ON du.DistListID=d._id WHERE d.OnCallEnabled<>0 AND du.UserID=?", s(getPreferences().getDeviceUserID()));
    }

    /** Paging or chat enabled lists (where asked), by name, no bigger than maxUsersInDistList when it is positive. */
    private String distListsWhere(String condition, String filter, int maxUsersInDistList, Vector<String> args) {
        // condition must be an SQL expression on the alias d; the filter and the size limit are
        // added with AND.
        StringBuilder where = new StringBuilder(condition);
        if (!StringUtils.isNullOrEmpty(filter)) {
            where.append(" AND d.Name LIKE ? ESCAPE '\\'");
            // A substring match, unlike the prefix match used for user names. For example, filter
            // 50% binds %50\%%.
            args.add("%" + likeEscape(filter) + "%");
        }
        if (maxUsersInDistList > 0) {
            where.append(" AND (SELECT COUNT(*) FROM " + TABLE_DISTLIST_USERS + " WHERE DistListID=d._id)<=CAST(? AS INTEGER)");
            args.add(s(maxUsersInDistList));
        }
        return where.toString();
    }

    private static String pagingChatCondition(boolean paging, boolean chat) {
        // Each flag that is set adds its own requirement, so with both set a list must have paging
        // and chat enabled. With neither set, the condition is the always-true 1.
        return "1" + (paging ? " AND d.EnabledPagingAlert<>0" : "") + (chat ? " AND d.EnabledChat<>0" : "");
    }

    private DLList getDistListsPage(String where, String[] args, int startPosition, int quantity) {
        DLList res = new DLList();
        // Ordered by name and then _id, so pages stay stable when names repeat. The map keys start
        // at startPosition, as in getFilteredUsers.
        Vector<DistListItem> v = queryList("SELECT " + DISTLIST_COLUMNS + " FROM " + TABLE_DISTLISTS + " d WHERE " + where
                + " ORDER BY d.Name COLLATE NOCASE, d._id LIMIT " + quantity + " OFFSET " + startPosition, args, distListReader);
        for (int i = 0; i < v.size(); i++) {
            res.items.put(startPosition + i, v.get(i));
        }
        return res;
    }

    long getFilteredDistListsCount(boolean paging, boolean chat, String filter, int maxUsersInDistList) {
        Vector<String> args = new Vector<String>();
        String where = distListsWhere(pagingChatCondition(paging, chat), filter, maxUsersInDistList, args);
        // Uses the same clause builder as getFilteredDistLists, so the count matches the pages.
        return queryLong("SELECT COUNT(*) FROM " + TABLE_DISTLISTS + " d WHERE " + where, args.toArray(new String[0]));
    }

    DLList getFilteredDistLists(boolean paging, boolean chat, String filter, int maxUsersInDistList, int startPosition, int quantity) {
        Vector<String> args = new Vector<String>();
        String where = distListsWhere(pagingChatCondition(paging, chat), filter, maxUsersInDistList, args);
        return getDistListsPage(where, args.toArray(new String[0]), startPosition, quantity);
    }

    /** The lists that the contacts screens show: those with DL access. */
    long getFilteredContactsDistListsCount(String filter) {
        Vector<String> args = new Vector<String>();
        // Only lists with DL access; a limit of 0 turns off the member-count limit.
        String where = distListsWhere("d.DLAccess<>0", filter, 0, args);
        return queryLong("SELECT COUNT(*) FROM " + TABLE_DISTLISTS + " d WHERE " + where, args.toArray(new String[0]));
    }

    DLList getFilteredContactsDistLists(String filter, int startPosition, int quantity) {
        Vector<String> args = new Vector<String>();
        String where = distListsWhere("d.DLAccess<>0", filter, 0, args);
        return getDistListsPage(where, args.toArray(new String[0]), startPosition, quantity);
    }

    /**
     * Compares case-insensitively after trimming and returns the index of the first match. For
     * example, " oncall " gives 1 and MONITOR gives 2, while null or an unknown text gives 0, the
     * first entry.
     */
    private static int codeOf(String[] codes, String s) {
        for (int i = 0; i < codes.length; i++) {
            if (s != null && codes[i].equalsIgnoreCase(s.trim())) {
                return i;
            }
        }
        return 0;
    }

    int OnCall_StrToInt(String s) {
        return codeOf(ONCALL_STATUSES, s);
    }

    String OnCall_IntToStr(int v) {
        // An out-of-range value falls back to the entry at DistListItem.ONCALL_STAT_NOTONCALL
        // instead of throwing.
        return ONCALL_STATUSES[v >= 0 && v < ONCALL_STATUSES.length ? v : DistListItem.ONCALL_STAT_NOTONCALL];
    }

    int OnCallEditRight_StrToInt(String s) {
        // An unknown text maps to 0, the DENIED entry.
        return codeOf(ONCALL_EDIT_RIGHTS, s);
    }

    // ---------------------------------------------------------------- contacts

    /** Stores the contacts; their old field values go, and insertContactFields brings the new ones. */
    void insertContacts(final Vector<ContactItem> contacts) {
        inTransaction("insert contacts", new Runnable() {
            public void run() {
                for (ContactItem c : contacts) {
                    // Old field values are deleted even when the contact is new; list memberships
                    // are not touched here.
                    getDatabase().delete(TABLE_CONTACT_FIELDS, "ContactID=?", new String[] { s(c.getID()) });
                    ContentValues cv = new ContentValues();
                    cv.put("_id", c.getID());
                    cv.put("Updated", c.getUpdated());
                    cv.put("UserID", c.getUserID());
                    cv.put("FirstName", c.getFirstName());
                    cv.put("MiddleName", c.getMiddleName());
                    cv.put("LastName", c.getLastName());
                    getDatabase().replaceOrThrow(TABLE_CONTACTS, null, cv);
                }
            }
        });
    }

    void insertContactFields(final Vector<ContactFieldItem> fields) {
        inTransaction("insert contact fields", new Runnable() {
            public void run() {
                for (ContactFieldItem f : fields) {
                    ContentValues cv = new ContentValues();
                    cv.put("ContactID", f.getContactID());
                    cv.put("FieldID", f.getFieldID());
                    cv.put("TextValue", f.getTextValue());
                    cv.put("BinValue", f.getBinValue());
                    // Replaces an existing value when its key matches, so sending a field again
                    // does not duplicate it.
                    getDatabase().replaceOrThrow(TABLE_CONTACT_FIELDS, null, cv);
                }
            }
        });
    }

    void deleteContact(final int id) {
        inTransaction("delete contact", new Runnable() {
            public void run() {
                String[] a = new String[] { s(id) };
                // Field values and memberships are deleted before the contact row they refer to,
                // all in one transaction.
                getDatabase().delete(TABLE_CONTACT_FIELDS, "ContactID=?", a);
                getDatabase().delete(TABLE_DISTLIST_CONTACTS, "ContactID=?", a);
                getDatabase().delete(TABLE_CONTACTS, "_id=?", a);
            }
        });
    }

    ContactItem getContact(int id) {
        // null when no contact has this id.
        Vector<ContactItem> v = queryList("SELECT " + CONTACT_COLUMNS + " FROM " + TABLE_CONTACTS + " c WHERE c._id=?", new String[] { s(id) }, CONTACT_READER);
        return v.isEmpty() ? null : v.get(0);
    }

    /** The values of the dictionary's fields only, in the dictionary's order. */
    ContactFieldItem[] getContactFields(int contactID) {
        // The inner join drops values whose FieldID is not in the dictionary. The values are
        // ordered by dictionary Pos and then by field id.
        return queryList("SELECT f.ContactID, f.FieldID, f.TextValue, f.BinValue FROM " + TABLE_CONTACT_FIELDS + " f JOIN "
                + TABLE_DIC_CONTACT_FIELDS + " dic ON dic._id=f.FieldID WHERE f.ContactID=? ORDER BY dic.Pos, dic._id",
                new String[] { s(contactID) }, new RowReader<ContactFieldItem>() {
                    public ContactFieldItem read(Cursor cur) {
                        // A NULL BinValue stays null rather than becoming an empty array.
                        return new ContactFieldItem(cur.getInt(0), cur.getInt(1), cur.getString(2), cur.isNull(3) ? null : cur.getBlob(3));
                    }
                }).toArray(new ContactFieldItem[0]);
    }

    byte[] getContactPersonalPhoto(int contactID, int photoFieldID) {
        // Returns the first non-null blob of that field, or null when the contact has none.
        Vector<byte[]> v = queryList("SELECT BinValue FROM " + TABLE_CONTACT_FIELDS + " WHERE ContactID=? AND FieldID=? AND BinValue IS NOT NULL",
                new String[] { s(contactID), s(photoFieldID) }, new RowReader<byte[]>() {
                    public byte[] read(Cursor cur) {
                        return cur.getBlob(0);
                    }
                });
        return v.isEmpty() ? null : v.get(0);
    }

    int[] getContactDistLists(int contactID) {
        // Ids of the lists that hold the contact, in ascending order.
        return queryInts("SELECT DistListID FROM " + TABLE_DISTLIST_CONTACTS + " WHERE ContactID=? ORDER BY DistListID", s(contactID));
    }

    ContactItem[] getUserAssociatedContacts(int userID) {
        // Contacts whose UserID points at this user, ordered by contact id; an empty array when
        // there are none.
        return queryList("SELECT " + CONTACT_COLUMNS + " FROM " + TABLE_CONTACTS + " c WHERE c.UserID=? ORDER BY c._id",
                new String[] { s(userID) }, CONTACT_READER).toArray(new ContactItem[0]);
    }

    /**
     * All contacts or the members of one list; each word must start a name part or stand in the
     * text of one of the given fields (case-insensitive).
     */
    private String contactsWhere(int distListID, int[] fields, String filter, Vector<String> args) {
        // Integer.MIN_VALUE for distListID means all contacts, as in usersWhere.
        StringBuilder where = new StringBuilder("1");
        if (distListID != Integer.MIN_VALUE) {
            where.append(" AND c._id IN (SELECT ContactID FROM " + TABLE_DISTLIST_CONTACTS + " WHERE DistListID=?)");
            args.add(s(distListID));
        }
        // Splits on spaces; empty pieces from repeated spaces are skipped below. A null result
        // from split adds no word clauses.
        String[] words = StringUtils.split(filter, ' ');
        for (int i = 0; words != null && i < words.length; i++) {
            if (StringUtils.isNullOrEmpty(words[i])) {
                continue;
            }
            String prefix = likeEscape(words[i]) + "%";
            where.append(" AND (c.FirstName LIKE ? ESCAPE '\\' OR c.MiddleName LIKE ? ESCAPE '\\' OR c.LastName LIKE ? ESCAPE '\\'");
            args.add(prefix);
            args.add(prefix);
            args.add(prefix);
            if (fields != null && fields.length > 0) {
                where.append(" OR EXISTS (SELECT 1 FROM " + TABLE_CONTACT_FIELDS + " f WHERE f.ContactID=c._id AND f.TextValue LIKE ? ESCAPE '\\' AND f.FieldID IN (");
                // prefix already ends with %, so this binds %word%. For example, filter "ann" with
                // fields {3, 7} binds ann% three times, then %ann%, then 3 and 7, in placeholder
                // order.
                args.add("%" + prefix);
                for (int n = 0; n < fields.length; n++) {
                    where.append(n == 0 ? "?" : ",?");
                    args.add(s(fields[n]));
                }
                where.append("))");
            }
            where.append(")");
        }
        return where.toString();
    }

    long getFilteredContactsCount(int distListID, int[] fields, String filter) {
        Vector<String> args = new Vector<String>();
        String where = contactsWhere(distListID, fields, filter, args);
        // Same clause and args as getFilteredContacts, so the count matches the pages.
        return queryLong("SELECT COUNT(*) FROM " + TABLE_CONTACTS + " c WHERE " + where, args.toArray(new String[0]));
    }

    ContactItem[] getFilteredContacts(int distListID, int[] fields, String filter, int startPosition, int quantity) {
        Vector<String> args = new Vector<String>();
        String where = contactsWhere(distListID, fields, filter, args);
        // Ends the order with _id for stable paging. Unlike the user and list pages, it returns a
        // plain array, so index 0 corresponds to startPosition.
        return queryList("SELECT " + CONTACT_COLUMNS + " FROM " + TABLE_CONTACTS + " c WHERE " + where
                + " ORDER BY c.LastName COLLATE NOCASE, c.FirstName COLLATE NOCASE, c.MiddleName COLLATE NOCASE, c._id LIMIT "
                + quantity + " OFFSET " + startPosition, args.toArray(new String[0]), CONTACT_READER).toArray(new ContactItem[0]);
    }

    void deleteNotDLContacts() {
        inTransaction("delete contacts of no list", new Runnable() {
            public void run() {
                // A contact is an orphan when no list holds it; its field values are deleted
                // before the contact row.
                String orphan = " NOT IN (SELECT ContactID FROM " + TABLE_DISTLIST_CONTACTS + ")";
                getDatabase().delete(TABLE_CONTACT_FIELDS, "ContactID" + orphan, null);
                getDatabase().delete(TABLE_CONTACTS, "_id" + orphan, null);
            }
        });
    }

    int[] getMissingContacts() {
        // Contact ids that memberships refer to but that have no row in Contacts.
        return queryInts("SELECT DISTINCT ContactID FROM " + TABLE_DISTLIST_CONTACTS + " WHERE ContactID NOT IN (SELECT _id FROM " + TABLE_CONTACTS + ")");
    }

    // ---------------------------------------------------------------- field dictionary

    HashMap<Integer, DicContactField> getDicContactFields() {
        // Keyed by field id; the order of the rows does not matter here.
        HashMap<Integer, DicContactField> res = new HashMap<Integer, DicContactField>();
        for (DicContactField f : queryList("SELECT _id, Type, Pos, Searchable, Name FROM " + TABLE_DIC_CONTACT_FIELDS, null,
                new RowReader<DicContactField>() {
                    public DicContactField read(Cursor cur) {
                        return new DicContactField(cur.getInt(0), cur.getInt(1), cur.getInt(2), cur.getInt(3) != 0, cur.getString(4));
                    }
                })) {
            res.put(f.getID(), f);
        }
        return res;
    }

    void deleteDicContactFields() {
        // A null where clause deletes every row of the dictionary. The return value is not used.
        delete(TABLE_DIC_CONTACT_FIELDS, null);
    }

    void insertDicContactField(int id, int type, int pos, boolean searchable, String name) {
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("Type", type);
        cv.put("Pos", pos);
        cv.put("Searchable", searchable);
        cv.put("Name", name);
        synchronized (getDatabaseLock()) {
            try {
                // Each field is written on its own, outside any transaction; a failure is logged
                // and affects only this field.
                getDatabase().replaceOrThrow(TABLE_DIC_CONTACT_FIELDS, null, cv);
            } catch (SQLException e) {
                AppLog.e(LOG_TAG, "Can't insert contact field " + id, e);
            }
        }
    }

    /** Deletes the contacts' values of a field that left the dictionary. */
    void deleteContactDicFields(int fieldID) {
        delete(TABLE_CONTACT_FIELDS, "FieldID=?", s(fieldID));
    }

    // ---------------------------------------------------------------- favorites

    void saveFavorites(final FavoriteItem[] items) {
        inTransaction("save favorites", new Runnable() {
            public void run() {
                // The whole favorites set is replaced in one transaction; a failed insert rolls
                // back the delete too, so the old favorites stay.
                getDatabase().delete(TABLE_FAVORITES, null, null);
                for (FavoriteItem f : items) {
                    ContentValues cv = new ContentValues();
                    cv.put("Type", f.isDistList() ? FavoriteItem.TYPE_DISTLIST : FavoriteItem.TYPE_USER);
                    cv.put("ItemID", f.getID());
                    cv.put("OrderID", f.getOrderID());
                    getDatabase().insertWithOnConflict(TABLE_FAVORITES, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        });
    }

    FavoriteItem[] getFavorites() {
        // Ordered by OrderID, with _id breaking ties. A failed read gives an empty array.
        return queryList("SELECT Type, ItemID, OrderID FROM " + TABLE_FAVORITES + " ORDER BY OrderID, _id", null,
                new RowReader<FavoriteItem>() {
                    public FavoriteItem read(Cursor cur) {
                        // Arguments in query order: Type, ItemID, OrderID.
                        return new FavoriteItem(cur.getInt(0), cur.getInt(1), cur.getInt(2));
                    }
                }).toArray(new FavoriteItem[0]);
    }

    int deleteFavoriteUser(int userID) {
        // Type keeps a user and a list with the same numeric id apart. Returns the number of
        // deleted rows, 0 on failure.
        return delete(TABLE_FAVORITES, "Type=? AND ItemID=?", s(FavoriteItem.TYPE_USER), s(userID));
    }

    int deleteFavoriteDL(int distListID) {
        // Same as deleteFavoriteUser, but for the list type.
        return delete(TABLE_FAVORITES, "Type=? AND ItemID=?", s(FavoriteItem.TYPE_DISTLIST), s(distListID));
    }
}
