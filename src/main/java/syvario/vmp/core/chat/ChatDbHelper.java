/*
 * Stores chat messages, chat conferences and conference participants in three SQLite tables and
 * reads them back. Most reads return arrays of row IDs, and callers then load each item with
 * getChatMessage or getConference. Every database call runs while holding the object returned by
 * getDatabaseLock. Compound operations such as cleanUser2UserHistory and getConferenceLastMessage
 * release that lock between their steps. Message text passes through encrypt on insert and decrypt
 * on load; all other columns are stored as given. SQLException from inserts, updates, deletes and
 * cursor reads is logged and swallowed, so callers see an empty array, null, -1 or 0 instead of an
 * exception.
 */
package syvario.vmp.core.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import syvario.vmp.core.app.BaseCoreManager;
import syvario.vmp.core.app.Core;
import syvario.vmp.core.chat.items.ChatConferenceItem;
import syvario.vmp.core.chat.items.ChatConferenceUserParticipantItem;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IntVector;

/**
 * Database manager class
 */
final class ChatDbHelper extends BaseCoreManager {
    private static final String LOG_TAG = "ChatDbHelper";

    /**
     * Column names for ChatMessages rows. Times written by this class are milliseconds since the
     * epoch from Date.getTime. Boolean flags are stored as integers, and the loaders turn them
     * back into booleans by comparing with zero.
     */
    private static final String TABLE_CHATMESSAGES = "ChatMessages";
    private static final String FIELD_CHATMESSAGES_Incoming = "Incoming";
    private static final String FIELD_CHATMESSAGES_ServerID = "ServerID";
    private static final String FIELD_CHATMESSAGES_ConferenceID = "ConferenceID";
    private static final String FIELD_CHATMESSAGES_ModeU2U = "ModeU2U";
    private static final String FIELD_CHATMESSAGES_FromUserID = "FromUserID";
    private static final String FIELD_CHATMESSAGES_FromFirstName = "FromFirstName";
    private static final String FIELD_CHATMESSAGES_FromMiddleName = "FromMiddleName";
    private static final String FIELD_CHATMESSAGES_FromLastName = "FromLastName";
    private static final String FIELD_CHATMESSAGES_Message = "Message";
    private static final String FIELD_CHATMESSAGES_MessageTime = "MessageTime";
    private static final String FIELD_CHATMESSAGES_SentTime = "SentTime";
    private static final String FIELD_CHATMESSAGES_SendFailedTime = "SendFailedTime";
    private static final String FIELD_CHATMESSAGES_ReadTime = "ReadTime";
    private static final String FIELD_CHATMESSAGES_PhotoLen = "PhotoLen";
    private static final String FIELD_CHATMESSAGES_ThumbnailPhoto = "ThumbnailPhoto";
    private static final String FIELD_CHATMESSAGES_ImageFileName = "ImageFileName";
    private static final String FIELD_CHATMESSAGES_U2URecipientID = "U2URecipientID";
    private static final String FIELD_CHATMESSAGES_U2UReceived = "U2UReceived";
    private static final String FIELD_CHATMESSAGES_U2UOpened = "U2UOpened";

    /**
     * Conference rows are keyed by _id, which the caller supplies at insert. setConferenceInactive
     * sets Active to 0 and does not remove the row.
     */
    private static final String TABLE_CHATCONFERENCES = "ChatConferences";
    private static final String FIELD_CHATCONF_Active = "Active";
    private static final String FIELD_CHATCONF_CreateTime = "CreateTime";
    private static final String FIELD_CHATCONF_ModeU2U = "ModeU2U";
    private static final String FIELD_CHATCONF_InitiatorUserID = "InitiatorUserID";
    private static final String FIELD_CHATCONF_InitiatorFirstName = "InitiatorFirstName";
    private static final String FIELD_CHATCONF_InitiatorMiddleName = "InitiatorMiddleName";
    private static final String FIELD_CHATCONF_InitiatorLastName = "InitiatorLastName";

	/**
	 * Holds one row per participant of a conference, linked to ChatConferences through
	 * ConferenceID; cleanUser2UserHistory joins the two tables on that column.
	 */
	private static final String TABLE_CHATCONFERENCE_USER_PARTICIPANTS = "ChatConferenceUserParticipants";
	private static final String FIELD_CHATCONF_USERPARTCPTS_ConferenceID = "ConferenceID";
	private static final String FIELD_CHATCONF_USERPARTCPTS_DistListID = "DistListID";
	private static final String FIELD_CHATCONF_USERPARTCPTS_DLName = "DLName";
	private static final String FIELD_CHATCONF_USERPARTCPTS_UserID = "UserID";
	private static final String FIELD_CHATCONF_USERPARTCPTS_FirstName = "FirstName";
	private static final String FIELD_CHATCONF_USERPARTCPTS_LastName = "LastName";
	private static final String FIELD_CHATCONF_USERPARTCPTS_MiddleName = "MiddleName";

    public ChatDbHelper(Core core) {
        super(core);
    }

    @Override
    protected void start() {
        super.start();
    }

    /**
     * Writes every field of msg as a new ChatMessages row, then gives msg the row ID SQLite
     * assigned, so later set and get calls can address the message by that ID. Only the message
     * text is encrypted, and getChatMessage decrypts that same column.
     */
    protected void insertChatMessage(ChatMessageItem msg) {
        try {
            synchronized (getDatabaseLock()) {
                ContentValues values = new ContentValues();
                // ContentValues stores a Boolean as 1 or 0; the readers test it with != 0 or > 0.
                values.put(FIELD_CHATMESSAGES_Incoming, msg.isIncoming());
                values.put(FIELD_CHATMESSAGES_ServerID, msg.getServerID());
                values.put(FIELD_CHATMESSAGES_ConferenceID, msg.getConferenceID());
                values.put(FIELD_CHATMESSAGES_ModeU2U, msg.isUser2User());
                values.put(FIELD_CHATMESSAGES_FromUserID, msg.getFromUserID());
                values.put(FIELD_CHATMESSAGES_FromFirstName, msg.getFromFirstName());
                values.put(FIELD_CHATMESSAGES_FromMiddleName, msg.getFromMiddleName());
                values.put(FIELD_CHATMESSAGES_FromLastName, msg.getFromLastName());
                values.put(FIELD_CHATMESSAGES_Message, encrypt(msg.getMessage()));
                values.put(FIELD_CHATMESSAGES_MessageTime, msg.getMessageTime());
                values.put(FIELD_CHATMESSAGES_SentTime, msg.getSentTime());
                values.put(FIELD_CHATMESSAGES_SendFailedTime, msg.getSendFailedTime());
                values.put(FIELD_CHATMESSAGES_ReadTime, msg.getReadTime());
                values.put(FIELD_CHATMESSAGES_PhotoLen, msg.getPhotoLen());
                values.put(FIELD_CHATMESSAGES_ThumbnailPhoto, msg.getThumbnailPhoto());
                values.put(FIELD_CHATMESSAGES_ImageFileName, msg.getImageFileName());
                values.put(FIELD_CHATMESSAGES_U2URecipientID, msg.getU2URecipientID());
                values.put(FIELD_CHATMESSAGES_U2UReceived, msg.isU2UReceived());
                values.put(FIELD_CHATMESSAGES_U2UOpened, msg.isU2UOpened());
                // insertOrThrow reports failure by throwing SQLException. The -1 check raises the
                // same exception type, so both failure forms reach the catch below and msg keeps
                // its previous ID.
                int id = (int) getDatabase().insertOrThrow(TABLE_CHATMESSAGES, null, values);
                if (id == -1) {
                    throw new SQLException("Database error inserting chat message");
                }
                msg.setID(id);
            }
        }
        catch (SQLException ex) {
            // The failure is only logged; the caller learns of it only because msg's ID is
            // unchanged.
            AppLog.e(LOG_TAG, "Can't insert chat message", ex);
        }
    }

    /**
     * Unlike a message, a conference row is inserted with the caller's own ID in _id, so the
     * ConferenceID values stored in message and participant rows refer to that key. The row ID
     * returned by the insert is copied back into conf.
     */
    protected void insertChatConference(ChatConferenceItem conf) {
        try {
            synchronized (getDatabaseLock()) {
                ContentValues values = new ContentValues();
                values.put("_id", conf.getID());
                values.put(FIELD_CHATCONF_Active, conf.isActive());
                values.put(FIELD_CHATCONF_CreateTime, conf.getCreateTime());
                values.put(FIELD_CHATCONF_ModeU2U, conf.isUser2User());
                values.put(FIELD_CHATCONF_InitiatorUserID, conf.getInitiatorUserID());
                values.put(FIELD_CHATCONF_InitiatorFirstName, conf.getInitiatorFirstName());
                values.put(FIELD_CHATCONF_InitiatorMiddleName, conf.getInitiatorMiddleName());
                values.put(FIELD_CHATCONF_InitiatorLastName, conf.getInitiatorLastName());
                int id = (int) getDatabase().insertOrThrow(TABLE_CHATCONFERENCES, null, values);
                if (id == -1) {
                    throw new SQLException("Database error inserting chat conference");
                }
                conf.setID(id);
            }
        }
        catch (SQLException ex) {
            AppLog.e(LOG_TAG, "Can't insert chat chat conference", ex);
        }
    }

    /**
     * Sets Active to 0 for conference id. The row and its messages stay, but the conference drops
     * out of getActiveConferenceList, which selects Active<>0. An unknown id updates no rows and
     * raises no error.
     */
    protected void setConferenceInactive(int id) {
        ContentValues values = new ContentValues();
        values.put(FIELD_CHATCONF_Active, 0);
        try {
            synchronized (getDatabaseLock()) {
                getDatabase().update(TABLE_CHATCONFERENCES, values, "_id=?",
                        new String[] {String.valueOf(id)});
            }
        }
        catch (SQLException ex) {
            AppLog.e(LOG_TAG, "Can't update active status of conference", ex);
        }
    }

	/**
	 * Adds one participant row for cp's conference. Unlike the other inserts, no row ID is written
	 * back to cp.
	 */
	protected void insertChatConferenceUserParticipants(ChatConferenceUserParticipantItem cp) {
		try {
			synchronized (getDatabaseLock()) {
				ContentValues values = new ContentValues();
				values.put(FIELD_CHATCONF_USERPARTCPTS_ConferenceID, cp.getConferenceID());
				values.put(FIELD_CHATCONF_USERPARTCPTS_DistListID, cp.getDistListID());
				values.put(FIELD_CHATCONF_USERPARTCPTS_UserID, cp.getUserID());
				values.put(FIELD_CHATCONF_USERPARTCPTS_DLName, cp.getDistListName());
				values.put(FIELD_CHATCONF_USERPARTCPTS_FirstName, cp.getUserFirstName());
				values.put(FIELD_CHATCONF_USERPARTCPTS_MiddleName, cp.getUserMiddleName());
				values.put(FIELD_CHATCONF_USERPARTCPTS_LastName, cp.getUserLastName());
				int id = (int) getDatabase().insertOrThrow(TABLE_CHATCONFERENCE_USER_PARTICIPANTS, null, values);
				// Mirrors insertChatMessage: whether the insert throws or returns -1, the failure
				// reaches the catch and is logged.
				if (id == -1) throw new SQLException("Database error inserting chat conference participant");
			}
		} catch (SQLException ex) {
			AppLog.e(LOG_TAG, "Can't insert chat chat conference participant", ex);
		}
	}

    /**
     * Counts incoming messages whose ReadTime is exactly -1, which is treated here as unread;
     * setChatMessageRead replaces that value with the current time. For example, three incoming
     * rows with ReadTime -1, -1 and a timestamp give 2. Any SQLException yields 0.
     */
    protected int getUnreadChatMessagesCount() {
        try {
            synchronized (getDatabaseLock()) {
                String query = "SELECT COUNT(*) FROM " + TABLE_CHATMESSAGES + " WHERE " +
                        FIELD_CHATMESSAGES_Incoming + ">0 and " +
                        FIELD_CHATMESSAGES_ReadTime + "=-1";
                // longForQuery returns the first column of the first row, here COUNT(*), which is
                // then narrowed to int.
                return (int)DatabaseUtils.longForQuery(getDatabase(), query, null);
            }
        }
        catch (SQLException ex) {
            AppLog.e(LOG_TAG, "Can't count unread messages", ex);
        }
        return 0;
    }

    /**
     * Returns the IDs of all incoming messages with a negative ReadTime. There is no ORDER BY, so
     * the order is whatever SQLite yields, and an empty table gives an empty array.
     */
    protected int[] getUnreadChatMessages() {
        IntVector res = new IntVector();
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(
                    TABLE_CHATMESSAGES,
                    new String[]{
                            "_id"
                    },
                    FIELD_CHATMESSAGES_Incoming + ">0 AND " + FIELD_CHATMESSAGES_ReadTime + "<0",
                    null,
                    null, null, null);
            try {
                while (cur.moveToNext()) {
                    int col = 0;
                    res.addElement(cur.getInt(col++));
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't unread messages list", ex);
            }
            finally {
                // Closing the cursor in finally releases it even when a read throws.
                cur.close();
            }
        }
        return res.toArray();
    }

    /**
     * Stamps message id with the current time in milliseconds, which takes it out of every unread
     * query, since those test ReadTime < 0 or = -1. The inner synchronized block uses the same
     * lock, and Java monitors are reentrant, so it does not block the thread that already holds
     * the lock.
     */
    protected void setChatMessageRead(int id) {
        synchronized (getDatabaseLock()) {
            ContentValues values = new ContentValues();
            values.put(FIELD_CHATMESSAGES_ReadTime, new Date().getTime());
            try {
                synchronized (getDatabaseLock()) {
                    getDatabase().update(TABLE_CHATMESSAGES, values, "_id=?",
                            new String[] {String.valueOf(id)});
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't update chat message read time", ex);
            }
        }
    }

    /**
     * Records now as the send time of message id. SendFailedTime is not cleared, so a row can
     * carry both times.
     */
    protected void setChatMessageSent(int id) {
        synchronized (getDatabaseLock()) {
            ContentValues values = new ContentValues();
            values.put(FIELD_CHATMESSAGES_SentTime, new Date().getTime());
            try {
                synchronized (getDatabaseLock()) {
                    getDatabase().update(TABLE_CHATMESSAGES, values, "_id=?",
                            new String[] {String.valueOf(id)});
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't update chat message sent time", ex);
            }
        }
    }

    /**
     * Records now as the send-failure time of message id; SentTime is left as it was.
     */
    protected void setChatMessageSendFailed(int id) {
        synchronized (getDatabaseLock()) {
            ContentValues values = new ContentValues();
            values.put(FIELD_CHATMESSAGES_SendFailedTime, new Date().getTime());
            try {
                synchronized (getDatabaseLock()) {
                    getDatabase().update(TABLE_CHATMESSAGES, values, "_id=?",
                            new String[] {String.valueOf(id)});
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't update chat message send failed time", ex);
            }
        }
    }

    /**
     * Moves message id into conference confID, so it then appears in that conference's history,
     * unread and last-message queries.
     */
    protected void setChatMessageConferenceID(int id, int confID) {
        synchronized (getDatabaseLock()) {
            ContentValues values = new ContentValues();
            values.put(FIELD_CHATMESSAGES_ConferenceID, confID);
            try {
                synchronized (getDatabaseLock()) {
                    getDatabase().update(TABLE_CHATMESSAGES, values, "_id=?",
                            new String[] {String.valueOf(id)});
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't update chat message conference ID", ex);
            }
        }
    }

    /**
     * Stores the server-side ID of local message id; getChatMessageByServerID later maps that
     * value back to this row.
     */
    protected void setChatMessageServerID(int id, int serverID) {
        synchronized (getDatabaseLock()) {
            ContentValues values = new ContentValues();
            values.put(FIELD_CHATMESSAGES_ServerID, serverID);
            try {
                synchronized (getDatabaseLock()) {
                    getDatabase().update(TABLE_CHATMESSAGES, values, "_id=?",
                            new String[] {String.valueOf(id)});
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't update chat message server ID", ex);
            }
        }
    }

    /**
     * Overwrites PhotoLen of message id with len; an unknown id changes nothing.
     */
    protected void setChatMessagePhotoLen(int id, int len) {
        synchronized (getDatabaseLock()) {
            ContentValues values = new ContentValues();
            values.put(FIELD_CHATMESSAGES_PhotoLen, len);
            try {
                synchronized (getDatabaseLock()) {
                    getDatabase().update(TABLE_CHATMESSAGES, values, "_id=?",
                            new String[] {String.valueOf(id)});
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't update chat message photo len", ex);
            }
        }
    }

    /**
     * Replaces the ThumbnailPhoto blob of message id with photo; getChatMessage returns it through
     * getBlob.
     */
    protected void setChatMessageThumbnailPhoto(int id, byte[] photo) {
        synchronized (getDatabaseLock()) {
            ContentValues values = new ContentValues();
            values.put(FIELD_CHATMESSAGES_ThumbnailPhoto, photo);
            try {
                synchronized (getDatabaseLock()) {
                    getDatabase().update(TABLE_CHATMESSAGES, values, "_id=?",
                            new String[] {String.valueOf(id)});
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't update chat message photo len", ex);
            }
        }
    }

    /**
     * Sets U2UReceived to true, stored as 1; no method here sets it back to false.
     */
    protected void setChatMessageU2UReceived(int id) {
        synchronized (getDatabaseLock()) {
            ContentValues values = new ContentValues();
            values.put(FIELD_CHATMESSAGES_U2UReceived, true);
            try {
                synchronized (getDatabaseLock()) {
                    getDatabase().update(TABLE_CHATMESSAGES, values, "_id=?",
                            new String[] {String.valueOf(id)});
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't update chat message U2UReceived field", ex);
            }
        }
    }

    /**
     * Sets U2UOpened to true for message id; getChatMessage reads it back with > 0.
     */
    protected void setChatMessageU2UOpened(int id) {
        synchronized (getDatabaseLock()) {
            ContentValues values = new ContentValues();
            values.put(FIELD_CHATMESSAGES_U2UOpened, true);
            try {
                synchronized (getDatabaseLock()) {
                    getDatabase().update(TABLE_CHATMESSAGES, values, "_id=?",
                            new String[] {String.valueOf(id)});
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't update chat message U2UOpened field", ex);
            }
        }
    }

    /**
     * Deletes one message row by its local ID; a missing ID deletes nothing and is not reported.
     */
    protected void deleteChatMessage(int id) {
        try {
            synchronized (getDatabaseLock()) {
                getDatabase().delete(TABLE_CHATMESSAGES, "_id=?",
                        new String[] { String.valueOf(id) });
            }
        }
        catch (SQLException ex) {
            AppLog.e(LOG_TAG, "Can't delete chat message", ex);
        }
    }

    /**
     * Deletes only the conference row and leaves its messages and participant rows in place.
     * cleanUser2UserHistory calls deleteChatConferenceMessages first to remove the messages.
     */
    protected void deleteChatConference(int id) {
        try {
            synchronized (getDatabaseLock()) {
                getDatabase().delete(TABLE_CHATCONFERENCES, "_id=?",
                        new String[] { String.valueOf(id) });
            }
        }
        catch (SQLException ex) {
            AppLog.e(LOG_TAG, "Can't delete chat conference", ex);
        }
    }

    /**
     * Deletes every message whose ConferenceID equals id, which is the whole stored history of
     * that conference.
     */
    protected void deleteChatConferenceMessages(int id) {
        try {
            synchronized (getDatabaseLock()) {
                getDatabase().delete(TABLE_CHATMESSAGES, FIELD_CHATMESSAGES_ConferenceID + "=?",
                        new String[] { String.valueOf(id) });
            }
        }
        catch (SQLException ex) {
            AppLog.e(LOG_TAG, "Can't delete chat conference messages", ex);
        }
    }

    /**
     * First collects, under the lock, the IDs of conferences flagged ModeU2U in which userID is a
     * participant. It then deletes each one's messages, followed by the conference row. The
     * deletes run after the lock is released, and each takes the lock itself and logs its own
     * failure, so one failed delete does not stop the rest.
     */
    protected void cleanUser2UserHistory(int userID) {
        try {
            IntVector confList = new IntVector();
	        // The inner join keeps only participant rows whose conference exists and has ModeU2U
	        // set. SQLite column names are case-insensitive, so cc._ID matches the _id column.
	        String SQL = "SELECT cp." + FIELD_CHATCONF_USERPARTCPTS_ConferenceID + " FROM " +
			        TABLE_CHATCONFERENCE_USER_PARTICIPANTS + " cp inner join " + TABLE_CHATCONFERENCES +
			        " cc on cp." + FIELD_CHATCONF_USERPARTCPTS_ConferenceID + "=cc._ID WHERE cc." +
			        FIELD_CHATCONF_ModeU2U + ">0 AND cp." + FIELD_CHATCONF_USERPARTCPTS_UserID + "=?";
	        synchronized (getDatabaseLock()) {
                Cursor cur = getDatabase().rawQuery(SQL,
                        new String[] { String.valueOf(userID) });
                try {
                    while (cur.moveToNext()) {
                        int col = 0;
                        confList.addElement(cur.getInt(col++));
                    }
                }
                catch (SQLException ex) {
                    AppLog.e(LOG_TAG, "Can't select u2u conference(s) for delete", ex);
                    // A failed cursor read returns before any delete, so a partly read ID list is
                    // never acted on; finally still closes the cursor.
                    return;
                }
                finally {
                    cur.close();
                }
            }
            int[] confIDs = confList.toArray();
            for (int ci: confIDs) {
                deleteChatConferenceMessages(ci);
                deleteChatConference(ci);
            }

        }
        catch (SQLException ex) {
            // Catches an SQLException from rawQuery itself, which runs outside the inner try.
            AppLog.e(LOG_TAG, "Can't delete user to user chat history", ex);
        }
    }

    /**
     * Returns the IDs of up to hist messages of conference confID, newest MessageTime first. hist
     * is appended to the ORDER BY clause as a LIMIT, so 0 gives an empty array. Example: with hist
     * 2 and messages at times 100, 300 and 200, the result is the IDs of the 300 and 200 messages,
     * in that order.
     */
    protected int[] getConferenceMessageHistory(int confID, int hist) {
        IntVector res = new IntVector();
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(
                    TABLE_CHATMESSAGES,
                    new String[]{
                            "_id"
                    },
                    FIELD_CHATMESSAGES_ConferenceID + "=?",
                    new String[]{String.valueOf(confID)},
                    null, null,
                    FIELD_CHATMESSAGES_MessageTime + " DESC LIMIT " + String.valueOf(hist));
            try {
                while (cur.moveToNext()) {
                    int col = 0;
                    res.addElement(cur.getInt(col++));
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't load conference chat messages", ex);
            }
            finally {
                cur.close();
            }
        }
        return res.toArray();
    }

    /**
     * Returns the IDs of incoming messages in confID whose ReadTime is negative, in ascending
     * row-ID order, which is the order they were inserted.
     */
    protected int[] getConferenceUnreadMessages(int confID) {
        IntVector res = new IntVector();
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(
                    TABLE_CHATMESSAGES,
                    new String[]{
                            "_id"
                    },
                    FIELD_CHATMESSAGES_ConferenceID + "=? AND " +
                            FIELD_CHATMESSAGES_ReadTime + "<0 AND " +
                            FIELD_CHATMESSAGES_Incoming + ">0",
                    new String[]{String.valueOf(confID)},
                    null, null,
                    "_id ASC");
            try {
                while (cur.moveToNext()) {
                    int col = 0;
                    res.addElement(cur.getInt(col++));
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't load conference chat messages", ex);
            }
            finally {
                cur.close();
            }
        }
        return res.toArray();
    }

    /**
     * Loads the full row for local ID id as a ChatMessageItem, decrypting the message text.
     * Returns null when no row matches or a cursor read fails. The projection order must match the
     * col++ reads below, which feed the constructor positionally; reordering one without the
     * others puts values into the wrong fields.
     */
    protected ChatMessageItem getChatMessage(int id) {
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(
                    TABLE_CHATMESSAGES,
                    new String[] {
                            "_id",
                            FIELD_CHATMESSAGES_ServerID,
                            FIELD_CHATMESSAGES_ConferenceID,
                            FIELD_CHATMESSAGES_Incoming,
                            FIELD_CHATMESSAGES_ModeU2U,
                            FIELD_CHATMESSAGES_FromUserID,
                            FIELD_CHATMESSAGES_FromFirstName,
                            FIELD_CHATMESSAGES_FromMiddleName,
                            FIELD_CHATMESSAGES_FromLastName,
                            FIELD_CHATMESSAGES_Message,
                            FIELD_CHATMESSAGES_MessageTime,
                            FIELD_CHATMESSAGES_PhotoLen,
                            FIELD_CHATMESSAGES_ThumbnailPhoto,
                            FIELD_CHATMESSAGES_ImageFileName,
                            FIELD_CHATMESSAGES_ReadTime,
                            FIELD_CHATMESSAGES_SentTime,
                            FIELD_CHATMESSAGES_SendFailedTime,
                            FIELD_CHATMESSAGES_U2URecipientID,
                            FIELD_CHATMESSAGES_U2UReceived,
                            FIELD_CHATMESSAGES_U2UOpened
                    },
                    "_id=?",
                    new String[]{String.valueOf(id)},
                    null, null, null);
            try {
                // When no row matches, this returns early, and finally still closes the cursor.
                if (!cur.moveToNext()) return null;
                int col = 0;
                return new ChatMessageItem(
                        cur.getInt(col++), // _id
                        cur.getInt(col++), // FIELD_CHATMESSAGES_ServerID
                        cur.getInt(col++), // FIELD_CHATMESSAGES_ConferenceID
                        cur.getInt(col++) != 0, // FIELD_CHATMESSAGES_Incoming
                        cur.getInt(col++) != 0, // FIELD_CHATMESSAGES_ModeU2U
                        cur.getInt(col++), // FIELD_CHATMESSAGES_FromUserID
                        cur.getString(col++), // FIELD_CHATMESSAGES_FromFirstName
                        cur.getString(col++), // FIELD_CHATMESSAGES_FromMiddleName
                        cur.getString(col++), // FIELD_CHATMESSAGES_FromLastName
                        decrypt(cur.getString(col++)), // FIELD_CHATMESSAGES_Message
                        cur.getLong(col++), // FIELD_CHATMESSAGES_MessageTime
                        cur.getInt(col++), // FIELD_CHATMESSAGES_PhotoLen
                        cur.getBlob(col++), // FIELD_CHATMESSAGES_ThumbnailPhoto
                        cur.getString(col++), // FIELD_CHATMESSAGES_ImageFileName
                        cur.getLong(col++), // FIELD_CHATMESSAGES_ReadTime
                        cur.getLong(col++), // FIELD_CHATMESSAGES_SentTime
                        cur.getLong(col++), // FIELD_CHATMESSAGES_SendFailedTime
                        cur.getInt(col++), // FIELD_CHATMESSAGES_U2URecipientID
                        cur.getInt(col++) > 0, // FIELD_CHATMESSAGES_U2UReceived
                        cur.getInt(col++) > 0); // FIELD_CHATMESSAGES_U2UOpened
            } catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't load chat message: " + String.valueOf(id), ex);
            } finally {
                cur.close();
            }
            // Reached only after a caught SQLException.
            return null;
        }
    }

    /**
     * Maps a server-assigned ID back to the local row ID, or -1 if none is stored. If several rows
     * share the server ID, the query has no ORDER BY, so the row read is the first SQLite returns.
     * A read failure is logged at info level and also yields -1.
     */
    protected int getChatMessageByServerID(int serverID) {
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(
                    TABLE_CHATMESSAGES,
                    new String[]{ "_id" },
                    FIELD_CHATMESSAGES_ServerID + "=?",
                    new String[]{String.valueOf(serverID)},
                    null, null, null);
            try {
                if (!cur.moveToNext()) return -1;
                int col = 0;
                return cur.getInt(col++);
            } catch (SQLException ex) {
                AppLog.i(LOG_TAG, "Can't find chat message by server ID: " + String.valueOf(serverID), ex);
            } finally {
                cur.close();
            }
            return -1;
        }
    }

    /**
     * Picks the message with the highest row ID in confID, which is the most recently inserted one
     * and not necessarily the one with the latest MessageTime. It loads that message with
     * getChatMessage after the first locked step. Returns null when the conference has no
     * messages.
     */
    protected ChatMessageItem getConferenceLastMessage(int confID) {
        int msgID = -1;
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(
                    TABLE_CHATMESSAGES,
                    new String[]{ "_id" },
                    FIELD_CHATMESSAGES_ConferenceID + "=?",
                    new String[]{ String.valueOf(confID) },
                    null, null,
                    "_id DESC LIMIT 1");
            try {
                if (cur.moveToNext()) msgID = cur.getInt(0);
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't select last chat message, conference ID: " + String.valueOf(confID), ex);
            }
            finally {
                cur.close();
            }
        }
        // getChatMessage takes the lock again on its own. If the row was removed between the two
        // locked steps, it returns null as well.
        return msgID > 0? getChatMessage(msgID): null;
    }

	/**
	 * Builds one participant item per row of confID, in unspecified order. Each item gets confID
	 * first, then the cursor columns in projection order, so the projection and the constructor
	 * arguments must stay aligned. A conference with no participants gives an empty array.
	 */
	protected ChatConferenceUserParticipantItem[] getConferenceUserParticipants(int confID) {
		Vector<ChatConferenceUserParticipantItem> res = new Vector<>();
		synchronized(getDatabaseLock()) {
			Cursor cur = getDatabase().query(
					TABLE_CHATCONFERENCE_USER_PARTICIPANTS,
					new String[] {
							FIELD_CHATCONF_USERPARTCPTS_UserID,
							FIELD_CHATCONF_USERPARTCPTS_DistListID,
							FIELD_CHATCONF_USERPARTCPTS_DLName,
							FIELD_CHATCONF_USERPARTCPTS_FirstName,
							FIELD_CHATCONF_USERPARTCPTS_MiddleName,
							FIELD_CHATCONF_USERPARTCPTS_LastName
					},
					FIELD_CHATCONF_USERPARTCPTS_ConferenceID + "=?",
					new String[] { String.valueOf(confID) },
					null, null, null);
			try {
				while (cur.moveToNext()) {
					int col = 0;
					res.addElement(new ChatConferenceUserParticipantItem(
							confID,
							cur.getInt(col++),
							cur.getInt(col++),
							cur.getString(col++),
							cur.getString(col++),
							cur.getString(col++),
							cur.getString(col++)));
				}
			}
			catch (SQLException ex) {
				AppLog.e(LOG_TAG, "Can't load conference chat messages", ex);
			}
			finally {
				cur.close();
			}
		}
		// toArray is given a zero-length typed array, so Vector returns a
		// ChatConferenceUserParticipantItem array of the right size.
		return res.toArray(new ChatConferenceUserParticipantItem[] { });
	}

    /**
     * Returns, in ascending order, each conference ID that has at least one incoming message with
     * a negative ReadTime. GROUP BY ConferenceID collapses the rows: five unread messages in
     * conference 4 and one in conference 9 give [4, 9].
     */
    protected int[] getUnreadConferenceList() {
        IntVector res = new IntVector();
        synchronized(getDatabaseLock()) {
            Cursor cur = getDatabase().query(
                    TABLE_CHATMESSAGES,
                    new String[] {
                            FIELD_CHATMESSAGES_ConferenceID
                    },
                    FIELD_CHATMESSAGES_Incoming + ">0 AND " + FIELD_CHATMESSAGES_ReadTime + "<0",
                    null, FIELD_CHATMESSAGES_ConferenceID, null, FIELD_CHATMESSAGES_ConferenceID + " ASC");
            try {
                while (cur.moveToNext()) {
                    int col = 0;
                    res.addElement(cur.getInt(col++));
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't load unread conferences list", ex);
            }
            finally {
                cur.close();
            }
        }
        return res.toArray();
    }

    /**
     * Returns the IDs of conferences whose Active flag is non-zero, in ascending order;
     * setConferenceInactive takes a conference out of this list.
     */
    protected int[] getActiveConferenceList() {
        IntVector res = new IntVector();
        synchronized(getDatabaseLock()) {
            Cursor cur = getDatabase().query(
                    TABLE_CHATCONFERENCES,
                    new String[] {
                            "_id"
                    },
                    FIELD_CHATCONF_Active + "<>0", null, null, null, "_id ASC");
            try {
                while (cur.moveToNext()) {
                    int col = 0;
                    res.addElement(cur.getInt(col++));
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't load active conferences list", ex);
            }
            finally {
                cur.close();
            }
        }
        return res.toArray();
    }

    /**
     * Builds a recent-conversations list: from the hist newest messages by MessageTime, it keeps
     * only the newest message of each conversation. A conversation is a conference for ordinary
     * messages and the other user for user-to-user ones. The result can therefore be shorter than
     * hist, and a hist of 0 or less gives an empty array.
     */
    protected int[] getMessagesHistory(int hist) {
        // Only the presence of a key matters in these tables; each maps an ID to itself to mark a
        // conversation that is already in the result.
        Hashtable<Integer, Integer> confs = new Hashtable<Integer, Integer>();
        Hashtable<Integer, Integer> users = new Hashtable<Integer, Integer>();
        IntVector res = new IntVector();
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(
                    TABLE_CHATMESSAGES,
                    new String[]{
                            "_id",
                            FIELD_CHATMESSAGES_ConferenceID,
                            FIELD_CHATMESSAGES_ModeU2U,
                            FIELD_CHATMESSAGES_Incoming,
                            FIELD_CHATMESSAGES_FromUserID,
                            FIELD_CHATMESSAGES_U2URecipientID
                    },
                    null, null, null, null,
                    FIELD_CHATMESSAGES_MessageTime + " DESC LIMIT " + String.valueOf(hist));
            try {
                // The size test here and the break at the end of the loop both cap the result at
                // hist entries.
                while (cur.moveToNext() && res.size() < hist) {
                    int col = 0;
                    int msgID = cur.getInt(col++);
                    int confID = cur.getInt(col++);
                    boolean u2u = cur.getInt(col++) > 0;
                    boolean incoming = cur.getInt(col++) > 0;
                    int fromID = cur.getInt(col++);
                    int toID = cur.getInt(col++);
                    Object lastMsgByConfOrUserID;
                    if (u2u) {
                        // The other party is the sender for incoming messages and the recipient
                        // for outgoing ones, so both directions of one chat share a key. Example
                        // with hist 3 and newest-first rows A (U2U, incoming from user 7), B (U2U,
                        // outgoing to user 7) and C (conference 12): A adds key 7, B finds 7 and
                        // is skipped, and C adds 12, giving [A, C].
                        int tmpID = incoming? fromID: toID;
                        lastMsgByConfOrUserID = users.get(tmpID);
                        if (lastMsgByConfOrUserID == null) {
                            res.addElement(msgID);
                            users.put(tmpID, tmpID);
                        }
                    }
                    else {
                        // Conference messages are keyed by ConferenceID. Conference and user keys
                        // live in separate tables, so a conference ID equal to a user ID does not
                        // hide either conversation.
                        lastMsgByConfOrUserID = confs.get(confID);
                        if (lastMsgByConfOrUserID == null) {
                            res.addElement(msgID);
                            confs.put(confID, confID);
                        }
                    }
                    if (res.size() >= hist) break;
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't load chat messages history list", ex);
            }
            finally {
                cur.close();
            }
        }
        return res.toArray();
    }

    /**
     * Returns the IDs of up to hist user-to-user messages sent by or addressed to userID, newest
     * MessageTime first. The user ID is bound twice, once for each side of the OR.
     */
    protected int[] getUserMessageHistory(int userID, int hist) {
        IntVector res = new IntVector();
        String sUserID = String.valueOf(userID);
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(
                    TABLE_CHATMESSAGES,
                    new String[]{
                            "_id"
                    },
                    FIELD_CHATMESSAGES_ModeU2U + ">0 AND (" +
                            FIELD_CHATMESSAGES_FromUserID + "=? OR " +
                            FIELD_CHATMESSAGES_U2URecipientID + "=?)",
                    new String[]{sUserID, sUserID},
                    null, null,
                    FIELD_CHATMESSAGES_MessageTime + " DESC LIMIT " + String.valueOf(hist));
            try {
                while (cur.moveToNext() && res.size() < hist) {
                    int col = 0;
                    res.addElement(cur.getInt(col++));
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't load user message history", ex);
            }
            finally {
                cur.close();
            }
        }
        return res.toArray();
    }

    /**
     * Returns the IDs of user-to-user messages with ReadTime exactly -1 where userID is the sender
     * or the recipient. Unlike getConferenceUnreadMessages, it does not filter on Incoming and
     * sets no order.
     */
    protected int[] getUserUnreadMessages(int userID) {
        IntVector res = new IntVector();
        String sUserID = String.valueOf(userID);
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(
                    TABLE_CHATMESSAGES,
                    new String[]{
                            "_id"
                    },
                    FIELD_CHATMESSAGES_ModeU2U + ">0 AND " +
                            FIELD_CHATMESSAGES_ReadTime + "=-1 AND (" +
                            FIELD_CHATMESSAGES_FromUserID + "=? OR " +
                            FIELD_CHATMESSAGES_U2URecipientID + "=?)",
                    new String[]{sUserID, sUserID},
                    null, null, null);
            try {
                while (cur.moveToNext()) {
                    int col = 0;
                    res.addElement(cur.getInt(col++));
                }
            }
            catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't load user message history", ex);
            }
            finally {
                cur.close();
            }
        }
        return res.toArray();
    }

    /**
     * Loads conference id as a ChatConferenceItem, or returns null when no row exists or a read
     * fails. The projection puts CreateTime before Active, unlike the put order in
     * insertChatConference. That order does not matter to ContentValues, but it must match the
     * positional reads and constructor arguments below.
     */
    protected ChatConferenceItem getConference(int id) {
        synchronized (getDatabaseLock()) {
            Cursor cur = getDatabase().query(
                    TABLE_CHATCONFERENCES,
                    new String[] {
                            "_id",
                            FIELD_CHATCONF_CreateTime,
                            FIELD_CHATCONF_Active,
                            FIELD_CHATCONF_ModeU2U,
                            FIELD_CHATCONF_InitiatorUserID,
                            FIELD_CHATCONF_InitiatorFirstName,
                            FIELD_CHATCONF_InitiatorMiddleName,
                            FIELD_CHATCONF_InitiatorLastName
                    },
                    "_id=?",
                    new String[]{String.valueOf(id)},
                    null, null, null);
            try {
                if (!cur.moveToNext()) return null;
                int col = 0;
                return new ChatConferenceItem(
                        cur.getInt(col++), // _id
                        cur.getLong(col++), // FIELD_CHATCONF_CreateTime
                        cur.getInt(col++) != 0, // FIELD_CHATCONF_Active
                        cur.getInt(col++) != 0, // FIELD_CHATCONF_ModeU2U
                        cur.getInt(col++), // FIELD_CHATCONF_InitiatorUserID
                        cur.getString(col++), // FIELD_CHATCONF_InitiatorFirstName
                        cur.getString(col++), // FIELD_CHATCONF_InitiatorMiddleName
                        cur.getString(col++)); // FIELD_CHATCONF_InitiatorLastName
            } catch (SQLException ex) {
                AppLog.e(LOG_TAG, "Can't load conference: " + String.valueOf(id), ex);
            } finally {
                cur.close();
            }
            return null;
        }
    }
}
