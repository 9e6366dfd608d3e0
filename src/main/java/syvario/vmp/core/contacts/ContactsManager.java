/*
 * Keeps a local database copy of users, contacts, distribution lists, favorites and contact-field
 * definitions in step with the server, and answers lookups from that copy. Server records reach
 * recordsListener either as answers to "getcontacts" queries or as pushes; each handler parses a
 * record into an item and buffers it in one of the sync vectors. The buffers are written through
 * ContactsDbHelper in batches when a cache limit is reached, when a query completes, or when a
 * push sequence ends. queryLoadContactsID marks whether a full or incremental load is running, and
 * it is read and changed under syncObj together with the buffers and running totals. Other public
 * methods send one-off queries for on-call statuses, schedules, favorites, images and list
 * details, and report results through ContactsEvents callbacks.
 */
package syvario.vmp.core.contacts;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.core.events.ContactsEvents;
import syvario.vmp.core.app.BaseCoreManager;
import syvario.vmp.core.app.Core;
import syvario.vmp.core.contacts.items.BaseContactItem;
import syvario.vmp.core.contacts.items.ContactFieldItem;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DicContactField;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.FavoriteItem;
import syvario.vmp.core.contacts.items.OnCallShift;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;
import syvario.vmp.core.network.NetworkPushListener;
import syvario.vmp.core.network.NetworkQuery;
import syvario.vmp.core.network.NetworkQueryDataItemsCollector;
import syvario.vmp.core.network.NetworkQueryListener;
import syvario.vmp.core.network.NetworkQueryListenerImpl;
import syvario.vmp.core.network.binary.BinaryListener;
import syvario.vmp.core.network.binary.FileBinaryContentListener;
import syvario.vmp.core.network.proto.RecordsListener;
import syvario.vmp.core.network.proto.RecordsParserUtils;
import syvario.vmp.core.preferences.PreferencesListener;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.ArrayUtils;
import syvario.vmp.utils.IOUtils;
import syvario.vmp.utils.IntVector;
import syvario.vmp.utils.RunnableImpl;
import syvario.vmp.utils.StringUtils;

/**
 * Contacts module manager. It handles the following:
 * - provides interface to another modules to search for contact items: users, distribution lists and non-Syvario contacts
 * - runs contact synchronization with server
 * - handles contact-relative server push notifications: contact list change, call status change,  favorites list change
 * - allows to change user call status
 *
 */
public final class ContactsManager extends BaseCoreManager  {
    private static final String TAG = "ContactsManager";

    /**
     * Number of buffered users that triggers a database write while records stream in. The
     * buffer's initial capacity adds 16 to this, so a full batch fits without the vector growing.
     */
    private static final int USERS_SYNC_CACHE = 500;
    /**
     * Number of buffered contacts that triggers a write of both the contact buffer and the
     * contact-field buffer.
     */
    private static final int CONTACTS_SYNC_CACHE = 100;
    /**
     * Number of buffered distribution lists that triggers a write of the list buffer.
     */
    private static final int DL_SYNC_CACHE = 200;
    /**
     * Name-order mode handed to the static getContactName; values 0 to 3 have a layout there, any
     * other value yields an empty name. Refreshed by reloadPreferences.
     */
    private int nameFormat = 0;

    private ContactsDbHelper dbhelper;
    private Vector<UserItem> syncUsers; // temporary contacts cache
    private Vector<ContactItem> syncContacts; // temporary contacts cache
    private Vector<ContactFieldItem> syncContactFields; // temporary contacts fields cache
    private Vector <DistListItem> syncDL; // temporary distribution lists cache
    /**
     * Contact field definitions keyed by field ID. handleRecordContact uses it to choose text or
     * binary storage for each field, so a field whose ID is not in the map is stored as binary. It
     * is replaced by a new map, not edited in place, whenever a CONTACTFIELDS record arrives.
     */
    private HashMap<Integer, DicContactField> dicContactFields;
    /**
     * ID of the running full or incremental getcontacts query, or -1 when none runs. Both load
     * starters send a query only while it is negative, and record handlers use it to tell a bulk
     * load from push updates.
     */
    private long queryLoadContactsID = -1;
    /**
     * Start time in milliseconds of the current load, used only for the duration logged when it
     * completes.
     */
    private long loadContactsStarted = -1;
    /**
     * Running totals for the log; the handlers add to them only while a bulk load query is
     * running.
     */
    private int syncUsersTotal;
    private int syncContactsTotal;
    private int syncDLTotal;
    /**
     * Set when a list record or list deletion arrives outside a bulk load. It is checked after the
     * buffers are flushed at the end of a push sequence or of a non-load query, so syncDLMembers
     * runs once per batch rather than once per record.
     */
    private boolean toSyncDLMembers = false;

    /**
     * Creates the database helper and empty buffers; no listener is registered and no query is
     * sent until start.
     */
    public ContactsManager(Core core) {
        super(core);

        dbhelper = new ContactsDbHelper(core);
        syncUsers = new Vector<UserItem>(USERS_SYNC_CACHE+16);
        syncContacts = new Vector<ContactItem>(CONTACTS_SYNC_CACHE+16);
        syncContactFields = new Vector<ContactFieldItem>(USERS_SYNC_CACHE);
        syncDL = new Vector<DistListItem>(DL_SYNC_CACHE);
        dicContactFields = new HashMap<Integer, DicContactField>();
    }

    @Override
    protected void start() {
        super.start();

        // The helper is started before anything below reads or wipes the database.
        dbhelper.start();
        // The listener is added before the first read so a change made between the two is still
        // picked up.
        getPreferences().addListener(prefsListenerContactsNameFormat, "Contacts.NameFormat");
        reloadPreferences();
        // Each record type in this list is routed to recordsListener, whatever query or push
        // carries it.
        getAppCore().getNetworkManager().addRecordsListener(new String[] {
                "CONTACTSDISTLIST",
                "USER",
                "CONTACTSDISTLIST_DELETED",
                "USER_DELETED",
                "ONCALLST",
                "FAVORITES",
                "CONTACTFIELDS",
                "CONTACT",
                "CONTACT_DELETED",
                "CONTACTS_UPDATED"
        }, recordsListener);
        getAppCore().getNetworkManager().addPushListener(pushListener);

        // Without a completed initial load the local tables are wiped and a full load is
        // requested. Holding syncObj over both steps makes any handler that takes syncObj wait
        // until the wipe is done and queryLoadContactsID is set, so it sees a bulk load in
        // progress.
        if (!isInitialDataLoaded()) {
            synchronized (syncObj) {
                dbhelper.deleteAllData();
                startLoadContacts();
            }
        }
        else {
            // With data already stored no CONTACTFIELDS record may come, so the field dictionary
            // is read back from the database.
            dicContactFields = dbhelper.getDicContactFields();
        }
    }

    @Override
    protected boolean isInitialDataLoaded() {
        return getPreferences().getContactsLoaded();
    }

    @Override
    protected void stop() {
        super.stop();

        // Only the preference listener is removed here; the network listeners added in start are
        // not touched by this method.
        getPreferences().removeListener(prefsListenerContactsNameFormat);
    }

    @Override
    protected void clearData() {
        super.clearData();

        // The query ID is reset first, otherwise startLoadContacts would see a running load and
        // send nothing.
        queryLoadContactsID = -1;
        // Clearing the flag means that if the app restarts before the new load finishes, start
        // wipes the tables and loads again.
        getPreferences().setContactsLoaded(false);
        startLoadContacts();
    }

    private PreferencesListener prefsListenerContactsNameFormat = new PreferencesListener() {
        public void preferenceChanged(String id) {
            reloadPreferences();
        }
    };

    /**
     * Copies the name-order mode from preferences into nameFormat, read later by the
     * getContactName overloads.
     */
    private void reloadPreferences() {
        nameFormat = getPreferences().getContactsNameFormat();
    }

    /**
     * Requests every user, contact and list from the server, with a progress title and retry on
     * error. Nothing is sent while another load query is registered in queryLoadContactsID;
     * otherwise the totals are reset and the start time recorded for the completion log.
     */
    private void startLoadContacts() {
        synchronized (syncObj) {
            if (queryLoadContactsID < 0) {
                NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("getcontacts");

                q.setRetryOnError(true);
                q.setProgressTitle(getAppCore().getContext().getString(R.string.title_progress_loadcontacts));
                queryLoadContactsID = q.getID();
                getAppCore().getNetworkManager().runtimeQueueSend(q, networkQueryListener);

                syncUsersTotal = 0;
                syncContactsTotal = 0;
                syncDLTotal = 0;

                loadContactsStarted = new Date().getTime();
                AppLog.i(TAG, "CONTACTS LOADING STARTED");
            }
        }
    }

    /**
     * Requests only contacts changed since the newest one stored. Long.MIN_VALUE from the helper
     * means no stored timestamp, and then the query goes without UpdatedAfter. It shares
     * queryLoadContactsID with the full load, so a CONTACTS_UPDATED record arriving during any
     * load is ignored, and its completion is handled like a full load's.
     */
    private void startLoadUpdatedContacts() {
        synchronized (syncObj) {
            if (queryLoadContactsID < 0) {
                NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("getcontacts");

                long t = dbhelper.getLastUpdatedContactTimestamp();
                if (t != Long.MIN_VALUE) {
                    q.putDateTimeParameter("UpdatedAfter", t);
                }
                q.setRetryOnError(true);
                queryLoadContactsID = q.getID();
                getAppCore().getNetworkManager().runtimeQueueSend(q, networkQueryListener);

                syncContactsTotal = 0;
                loadContactsStarted = new Date().getTime();
                AppLog.i(TAG, "UPDATED CONTACTS LOADING STARTED");
            }
        }
    }

    /**
     * Fetches the given user IDs by passing the array and 200 to ArrayUtils.split and sending one
     * getcontacts query per resulting array, each with a UserID parameter. These queries do not
     * set queryLoadContactsID, so their records are handled as updates and their completion takes
     * the second branch of networkQueryListener.
     */
    private void downloadUsers(int[] usersList) {
        if (usersList != null && usersList.length != 0) {
            int[][] idlist = ArrayUtils.split(usersList, 200);
            for (int i = 0; i < idlist.length; i++) {
                NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("getcontacts");
                q.setRetryOnError(true);
                q.putParameter("UserID", ArrayUtils.toString(idlist[i]));
                getAppCore().getNetworkManager().runtimeQueueSend(q, networkQueryListener);
            }
        }
    }

    /**
     * Same as downloadUsers but for contact IDs, and each query also carries UpdatedAfter when a
     * stored timestamp exists. The timestamp is read again for each query.
     */
    private void downloadContacts(int[] contactsList) {
        if (contactsList != null && contactsList.length != 0) {
            int[][] idlist = ArrayUtils.split(contactsList, 200);
            for (int i = 0; i < idlist.length; i++) {
                NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("getcontacts");
                q.setRetryOnError(true);
                q.putParameter("ContactID", ArrayUtils.toString(idlist[i]));
                long t = dbhelper.getLastUpdatedContactTimestamp();
                if (t != Long.MIN_VALUE) {
                    q.putDateTimeParameter("UpdatedAfter", t);
                }
                getAppCore().getNetworkManager().runtimeQueueSend(q, networkQueryListener);
            }
        }
    }

    /**
     * Handles completion of every getcontacts query this manager sends, telling the bulk load
     * apart from ID downloads by comparing query IDs.
     */
    private NetworkQueryListener networkQueryListener = new NetworkQueryListenerImpl() {
        public void completed(NetworkQuery q, boolean noErrors) {
           if (q.getID() == queryLoadContactsID) {
               synchronized (syncObj) {
                   // The ID is cleared whether or not the query succeeded, so a later load can
                   // start.
                   queryLoadContactsID = -1;
               }
               // Bulk load writes pass false to insertDistLists, the same value the list handler
               // uses while a load runs.
               boolean handleUpdates = false;
               if (noErrors) {
                   synchronized (syncObj) {
                       // Totals are added before flushing because each flush clears its buffer.
                       syncUsersTotal += syncUsers.size();
                       syncContactsTotal += syncContacts.size();
                       syncDLTotal += syncDL.size();
                       flushSyncUsers();
                       flushSyncContacts();
                       flushSyncDL(handleUpdates);
                       AppLog.i(TAG, "CONTACTS LOADED");
                       AppLog.i(TAG, "DURATION (sec): " + String.valueOf((new Date().getTime() - loadContactsStarted) / 1000));
                       AppLog.i(TAG, "TOTAL USERS: " + String.valueOf(syncUsersTotal));
                       AppLog.i(TAG, "TOTAL CONTACTS: " + String.valueOf(syncContactsTotal));
                       AppLog.i(TAG, "TOTAL DL: " + String.valueOf(syncDLTotal));
                       // Only an error-free completion marks the initial data as loaded; after a
                       // failed load the flag stays as it was, and the buffers are left unflushed.
                       getPreferences().setContactsLoaded(true);
                   }
               }
           }
           else {
               // ID downloads and any other getcontacts query: the remaining buffered records are
               // written as updates.
               flushSyncUsers();
               flushSyncContacts();
               flushSyncDL(true);
               // Member sync runs after the flush so it works against the lists just written.
               if (toSyncDLMembers) {
                   syncDLMembers();
                   toSyncDLMembers = false;
               }
           }
        }
    };

    /**
     * Writes buffered users, empties the buffer and fires onUsersChanged. An exception from an
     * event handler is logged and not rethrown, so it cannot abort the record processing that
     * called this. An empty buffer does nothing and fires no event.
     */
    private void flushSyncUsers() {
        if (syncUsers.size() > 0) {
            dbhelper.insertUsers(syncUsers);
            syncUsers.clear();
            try { ContactsEvents.onUsersChanged(getCore()); } catch (Exception ee) { AppLog.e(TAG, "Event handler error", ee); }
        }
    }

    /**
     * Contacts and their fields are written separately, and each change event fires only when its
     * own buffer had rows.
     */
    private void flushSyncContacts() {
        if (syncContacts.size() > 0) {
            dbhelper.insertContacts(syncContacts);
            syncContacts.clear();
            try { ContactsEvents.onContactsChanged(getCore()); } catch (Exception ee) { AppLog.e(TAG, "Event handler error", ee); }
        }
        if (syncContactFields.size() > 0) {
            dbhelper.insertContactFields(syncContactFields);
            syncContactFields.clear();
            try { ContactsEvents.onContactFieldsChanged(getCore()); } catch (Exception ee) { AppLog.e(TAG, "Event handler error", ee); }
        }
    }

    /**
     * Writes buffered lists and fires onDistListsChanged; handleUpdates is passed through to
     * insertDistLists and is false during bulk loads.
     */
    private void flushSyncDL(boolean handleUpdates) {
        if (syncDL.size() > 0) {
            dbhelper.insertDistLists(syncDL, handleUpdates);
            syncDL.clear();
            try { ContactsEvents.onDistListsChanged(getCore()); } catch (Exception ee) { AppLog.e(TAG, "Event handler error", ee); }
        }
    }

    /**
     * Dispatches each parsed record to its handler by type, ignores unknown types and always
     * returns true. Every handler except the CONTACTS_UPDATED one catches its own exceptions, so a
     * bad record is logged and skipped.
     */
    private RecordsListener recordsListener = new RecordsListener() {
        public boolean recordParsed(NetworkQuery q, String recordType, Map<String,String> data, String rawData) throws Exception {
            if ("USER".equals(recordType)) {
                handleRecordUser(data);
            }
            else if ("USER_DELETED".equals(recordType)) {
                handleRecordUserDeleted(data);
            }
            else if ("CONTACTSDISTLIST".equals(recordType)) {
                handleRecordDistList(data);
            }
            else if ("CONTACTSDISTLIST_DELETED".equals(recordType)) {
                handleRecordDistListDeleted(data);
            }
            else if ("ONCALLST".equals(recordType)) {
                handleRecordOnCallStatus(data);
            }
            else if ("FAVORITES".equals(recordType)) {
                handleRecordFavorites(data);
            }
            else if ("CONTACTFIELDS".equals(recordType)) {
                handleRecordContactFields(data);
            }
            else if ("CONTACT".equals(recordType)) {
                handleRecordContact(data);
            }
            else if ("CONTACT_DELETED".equals(recordType)) {
                handleRecordContactDeleted(data);
            }
            else if ("CONTACTS_UPDATED".equals(recordType)) {
                handleRecordContactsUpdated(data);
            }
            return true;
        }
    };

    /**
     * At the end of each pushed batch the partly filled buffers are written, so pushed changes
     * reach the database without waiting for a cache limit, followed by the deferred member sync.
     */
    private NetworkPushListener pushListener = new NetworkPushListener() {
        public void pushSequenceComplete() {
            flushSyncUsers();
            flushSyncContacts();
            flushSyncDL(true);
            if (toSyncDLMembers) {
                syncDLMembers();
                toSyncDLMembers = false;
            }
        }
    };

    /**
     * Buffers one user; a record whose ID parses to -1 is dropped. When the buffer reaches
     * USERS_SYNC_CACHE, for example on the 500th buffered user, the whole batch is written at
     * once.
     */
    private void handleRecordUser(Map<String,String> data)  {
        try {
            UserItem i = new UserItem(RecordsParserUtils.getInteger(data, "ID"),
                    data.get("FirstName"),
                    data.get("MiddleName"),
                    data.get("LastName"),
                    data.get("SyvarioID"));
            if (i.getID() != -1) {
                synchronized (syncObj) {
                    syncUsers.add(i);
                    if (syncUsers.size() >= USERS_SYNC_CACHE) {
                        // Only a bulk load counts flushed users into the logged total.
                        if (queryLoadContactsID >= 0) {
                            syncUsersTotal += syncUsers.size();
                        }
                        flushSyncUsers();
                        AppLog.i(TAG, "TOTAL sync users: " + String.valueOf(syncUsersTotal));
                    }
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, "User record processing error", e);
        }
    }

    private void handleRecordUserDeleted(Map<String,String> data)  {
        try {
            int id = RecordsParserUtils.getInteger(data, "ID");
            synchronized (syncObj) {
                // The favorite is removed first, and the server is told about it only if a
                // favorite row was actually deleted.
                deleteFavoriteUser(id);
                dbhelper.deleteUser(id);
            }
        } catch (Exception e) {
            AppLog.e(TAG, "Deleted user record processing error", e);
        }
    }

    /**
     * Builds a list item from the record and buffers it; dl_added records whether it was already
     * written immediately so it is not buffered twice.
     */
    private void handleRecordDistList(Map<String,String> data)  {
        boolean dl_added = false;
        try {
            int id = RecordsParserUtils.getInteger(data, "ID");
            int ulist[] = RecordsParserUtils.getIntegersList(data, "UL");
            if (ulist != null) {
                // The member and field ID lists are sorted, giving a fixed order for the
                // Arrays.equals comparison with the stored field list below.
                Arrays.sort(ulist);
            }
            int flist[] = RecordsParserUtils.getIntegersList(data, "Fields");
            if (flist != null) {
                Arrays.sort(flist);
            }
            DistListItem i = new DistListItem(id,
                    data.get("Name"),
                    data.get("Type"),
                    data.get("SyvarioID"),
                    RecordsParserUtils.getBoolean(data, "EnabledPagingAlert"),
                    RecordsParserUtils.getBoolean(data, "EnabledChat"),
                    RecordsParserUtils.getBoolean(data, "DLAccess"),
                    RecordsParserUtils.getBoolean(data, "OnCallEnabled"),
                    RecordsParserUtils.getInteger(data, "OnCallMinUsers"),
                    dbhelper.OnCallEditRight_StrToInt(RecordsParserUtils.getString(data, "OnCallEditRight")),
                    dbhelper.OnCallEditRight_StrToInt(RecordsParserUtils.getString(data, "OnCallEditDLRight")),
                    dbhelper.OnCall_StrToInt(RecordsParserUtils.getString(data, "OnCallStatus")),
                    ulist,
                    flist,
                    RecordsParserUtils.getIntegersList(data, "CL")
            );
            synchronized (syncObj) {
                // Outside a bulk load the record is a change to an existing or new list, so member
                // sync is scheduled for the end of the batch.
                if (queryLoadContactsID < 0) {
                    toSyncDLMembers = true;
                    DistListItem olddl = dbhelper.getDistList(id);
                    // When a stored list's field IDs differ from the incoming ones, the list's
                    // contacts are fetched again.
                    if (olddl != null && !Arrays.equals(flist, olddl.getFields())) {
                        downloadContacts(i.getContacts());
                    }
                    // A list not yet stored that arrives on-call enabled with status 1 is written
                    // right away, along with any lists already buffered, and its status event
                    // fires without waiting for the batch flush.
                    if (olddl == null && i.isOnCallEnabled() && i.getOnCallStatus() == 1) {
                        syncDL.add(i);
                        dl_added = true;
                        flushSyncDL(false);
                        try { ContactsEvents.onUserOnCallStatusChanged(getCore(), i.getID(), i.getOnCallStatus()); } catch (Exception ee) { AppLog.e(TAG, "Event handler error", ee); }
                    }
                }
                if (!dl_added) {
                    syncDL.add(i);
                }
                // A cache-limit flush marks its lists as updates except during a bulk load, where
                // the flushed count is also added to the total.
                boolean handleUpdates = true;
                if (syncDL.size() >= DL_SYNC_CACHE) {
                    if (queryLoadContactsID >= 0) {
                        syncDLTotal += syncDL.size();
                        handleUpdates = false;
                    }
                    flushSyncDL(handleUpdates);
                    AppLog.i(TAG, "TOTAL DL: " + String.valueOf(syncDLTotal));
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, "User record processing error", e);
        }
    }

    /**
     * Removes the list's favorite entry and stored row, then drops any buffered copy so a later
     * flush cannot write it back.
     */
    private void handleRecordDistListDeleted(Map<String,String> data)  {
        try {
            int id = RecordsParserUtils.getInteger(data, "ID");
            synchronized (syncObj) {
                deleteFavoriteDL(id);
                dbhelper.deleteDistList(id);
                // The index advances only when nothing was removed, because Vector.remove shifts
                // the following elements down onto the current index.
                for (int n = 0; n < syncDL.size(); ) {
                    DistListItem d = syncDL.elementAt(n);
                    if (d.getID() == id) {
                        syncDL.remove(n);
                    }
                    else {
                        n++;
                    }
                }

                // Deleting a list can change which users and contacts are still needed, so member
                // sync is scheduled.
                toSyncDLMembers = true;

                try { ContactsEvents.onDistListsChanged(getCore()); } catch (Exception ee) { AppLog.e(TAG, "Event handler error", ee); }
            }
        } catch (Exception e) {
            AppLog.e(TAG, "Deleted distribution list record processing error", e);
        }
    }

    /**
     * Applies a pushed on-call status for one list. The stored status is rewritten only when the
     * list is unknown or the status differs, and the event fires only if the list exists in the
     * database, so a status for an unknown list is passed to updateOnCallStatus but never
     * announced.
     */
    private void handleRecordOnCallStatus(Map<String,String> data)  {
        try {
            int distlistid = RecordsParserUtils.getInteger(data, "DistListID");
            String onCallStatus = RecordsParserUtils.getString(data, "OnCallStatus");
            synchronized (syncObj) {
                int newStatus = dbhelper.OnCall_StrToInt(onCallStatus);
                DistListItem di = getDistList(distlistid);
                if (di == null || di.getOnCallStatus() != newStatus  ) {
                    dbhelper.updateOnCallStatus(distlistid, newStatus);
                    try {
                        if (dbhelper.isDistListExist(distlistid)) {
                            ContactsEvents.onUserOnCallStatusChanged(getCore(), distlistid, newStatus);
                        }
                    } catch (Exception ee) { AppLog.e(TAG, "Event handler error", ee); }
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, "User record processing error", e);
        }
    }

    /**
     * Replaces the stored favorites with the server's lists. List entries come first with order
     * IDs from 0, user entries follow; the first FavoriteItem argument is 1 for lists and 0 for
     * users. For example DL 7,9 and Users 3 give (1,7,0), (1,9,1), (0,3,2).
     */
    private void handleRecordFavorites(Map<String,String> data)  {
        try {
            int users[] = RecordsParserUtils.getIntegersList(data, "Users");
            int dl[] = RecordsParserUtils.getIntegersList(data, "DL");
            FavoriteItem[] items = new FavoriteItem[users.length+dl.length];
            for (int i = 0; i < dl.length; i++) {
                items[i] = new FavoriteItem(1, dl[i], i);
            }
            for (int i = 0; i < users.length; i++) {
                items[dl.length+i] = new FavoriteItem(0, users[i], dl.length+i);
            }
            dbhelper.saveFavorites(items);
        } catch (Exception e) {
            AppLog.e(TAG, "User record processing error", e);
        }
    }

    /**
     * Rebuilds the contact field dictionary from one record. The stored dictionary is cleared,
     * then each Field.<n>.Name, Type, Pos and Searchable group is inserted, with Searchable true
     * only for "Y". A missing or non-numeric Type or Pos throws, which is caught below and leaves
     * the remaining fields uninserted and dicContactFields unchanged.
     */
    private void handleRecordContactFields(Map<String,String> data)  {
        try {
            synchronized (syncObj) {
                dbhelper.deleteDicContactFields();
                int[] indexes = RecordsParserUtils.getIndexes(data, "Field");

                // Used as a set to drop repeated field indexes, so each field is inserted once.
                HashMap<Integer, Integer> keys = new HashMap<Integer, Integer>();
                for (int i = 0; indexes != null && i < indexes.length; i++) {
                    if (!keys.containsKey(indexes[i])) {
                        keys.put(indexes[i], indexes[i]);
                    }
                }
                
                for (int index : keys.keySet()) {
                    String fkey = "Field." + String.valueOf(index) + ".";
                    String name   = data.get(fkey + "Name");
                    int type = Integer.parseInt( data.get(fkey + "Type") );
                    int pos = Integer.parseInt( data.get(fkey + "Pos") );
                    String searchable = data.get(fkey + "Searchable");
                    dbhelper.insertDicContactField(index, 
                                                   type, 
                                                   pos, 
                                                   "Y".equals(searchable), 
                                                   name
                                                  );
                }

                // The new dictionary is read back from the database rather than built from the
                // parsed values.
                HashMap<Integer, DicContactField> newDicContactFields = dbhelper.getDicContactFields();

                // Field IDs present before but absent now have their stored contact values
                // deleted, then the in-memory map is swapped for the new one.
                for (int key : dicContactFields.keySet()) {
                    if (!newDicContactFields.containsKey(key)) {
                        AppLog.i(TAG, "Deleting contacts field: " + String.valueOf(key));
                        dbhelper.deleteContactDicFields(key);
                    }
                }

                dicContactFields = newDicContactFields;
            }
        } catch (Exception e) {
            AppLog.e(TAG, "User record processing error", e);
        }
    }

    /**
     * A CONTACTS_UPDATED record only starts an incremental load; the record's data is not read.
     */
    private void handleRecordContactsUpdated(Map<String,String> data)  {
        startLoadUpdatedContacts();
        AppLog.i(TAG, "UPDATED_CONTACTS record has been processed");
    }

    /**
     * Buffers one contact and its field rows. The first, middle and last names are also queued as
     * field rows with IDs -1, -2 and -3, and empty or null parts are skipped.
     */
    private void handleRecordContact(Map<String,String> data)  {
        try {
            int id = RecordsParserUtils.getInteger(data, "ID");
            long updated = RecordsParserUtils.getDate(data, "Updated");
            int userID = RecordsParserUtils.getInteger(data, -1, "UserID", new int[0]);
            String fname = RecordsParserUtils.getString(data,"FirstName");
            String mname = RecordsParserUtils.getString(data, "MiddleName");
            String lname = RecordsParserUtils.getString(data, "LastName");
            if (!StringUtils.isNullOrEmpty(fname)) {
                syncContactFields.add(new ContactFieldItem(id, -1, fname, null));
            }
            if (!StringUtils.isNullOrEmpty(mname)) {
                syncContactFields.add(new ContactFieldItem(id, -2, mname, null));
            }
            if (!StringUtils.isNullOrEmpty(lname)) {
                syncContactFields.add(new ContactFieldItem(id, -3, lname, null));
            }

            synchronized (syncObj) {
                // A record without Field entries yields null here and is treated as having no
                // fields.
                int[] findexes = RecordsParserUtils.getIndexes(data, "Field");
                if (findexes == null) {
                    findexes = new int[0];
                }
                for (int ind : findexes) {
                    // Field values sit under "Field.<n>" directly, unlike the dictionary record's
                    // "Field.<n>." prefixes.
                    String fkey = "Field." + String.valueOf(ind);
                    String tval = null;
                    byte[] bval = null;
                    DicContactField df = dicContactFields.get(ind);
                    // unknown fields and binary/photo fields are stored as binary data
                    if (df == null ||
                        (df.getType() == 9 || df.getType() == 10)
                       ) {
                        bval = RecordsParserUtils.getBinary(data, fkey);
                    }
                    else {
                        tval = data.get(fkey);
                    }
                    // Exactly one of the text and binary values is set, chosen by the field type
                    // check above.
                    ContactFieldItem cf = new ContactFieldItem(id, ind, tval, bval);
                    syncContactFields.add(cf);
                }

                ContactItem contact = new ContactItem(id, updated, userID, fname, mname, lname);
                syncContacts.add(contact);

                // Reaching CONTACTS_UPDATED's batch limit of CONTACTS_SYNC_CACHE, for example the
                // 100th buffered contact, writes contacts and all buffered fields together.
                if (syncContacts.size() >= CONTACTS_SYNC_CACHE) {
                    if (queryLoadContactsID >= 0) {
                        syncContactsTotal += syncContacts.size();
                    }
                    flushSyncContacts();
                    AppLog.i(TAG, "TOTAL synced contacts: " + String.valueOf(syncContactsTotal));
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, "Contact record processing error", e);
        }
    }

    private void handleRecordContactDeleted(Map<String,String> data)  {
        try {
            int id = RecordsParserUtils.getInteger(data, "ID");
            synchronized (syncObj) {
                  // Only the stored contact row is deleted; the buffers are not searched.
                  dbhelper.deleteContact(id);
            }
        } catch (Exception e) {
            AppLog.e(TAG, "Deleted contact record processing error", e);
        }
    }

    /**
     * Appends a name part separated by one space from any text already present; null parts add
     * nothing, not even the space.
     */
    private static void appendNamePart(String part, StringBuffer res) {
        if (part != null) {
            if (res.length() > 0) {
                res.append(' ');
            }
            res.append(part);
        }
    }

    /**
     * Builds a display name in one of four layouts. Each part goes through
     * StringUtils.trimNullEmpty, and appendNamePart skips parts that come back null. In mode 1,
     * "Ann", "Lee", "Smith" gives "Smith", then "," because text exists, then " Ann" and " Lee",
     * so "Smith, Ann Lee". Without a last name no comma is added. A mode outside 0 to 3 returns an
     * empty string.
     */
    public static String getContactName(int nameMode, String firstName, String middleName, String lastName) {
        String first = StringUtils.trimNullEmpty(firstName);
        String middle = StringUtils.trimNullEmpty(middleName);
        String last = StringUtils.trimNullEmpty(lastName);
        StringBuffer res = new StringBuffer();

        switch (nameMode) {
            case 0: // first middle last
                appendNamePart(first, res);
                appendNamePart(middle, res);
                appendNamePart(last, res);
                break;

            case 1: // last, first middle
                appendNamePart(last, res);
                if (res.length() > 0) {
                    res.append(',');
                }
                appendNamePart(first, res);
                appendNamePart(middle, res);
                break;

            case 2: // last, first
                appendNamePart(last, res);
                if (res.length() > 0) {
                    res.append(',');
                }
                appendNamePart(first, res);
                break;

            case 3: // first last
                appendNamePart(first, res);
                appendNamePart(last, res);
                break;
        }
        return res.toString();
    }

    /**
     * Uses the name order from preferences.
     */
    public String getContactName(String firstName, String middleName, String lastName) {
        return getContactName(nameFormat, firstName, middleName, lastName);
    }

    /**
     * Users are named from their parts in the current name order; every other item type returns
     * its own getName value.
     */
    public String getContactName(BaseContactItem c)  {
        String contactName = null;
        if (c instanceof UserItem) {
            UserItem u = (UserItem) c;
            contactName = getContactName(nameFormat, u.getFirstName(), u.getMiddleName(), u.getLastName());
        }
        else {
            contactName = c.getName();
        }
        return contactName;
    }

    /**
     * Splits the filter on spaces into words and queries the helper with the current name order.
     * Integer.MIN_VALUE as distListID means no list restriction, and also suppresses the list ID
     * log line.
     */
    private ContactsDbHelper.UsersList getFilteredUsers(int distListID, boolean paging, boolean chat, String filter, int startPosition, int quantity) {
        long start = new Date().getTime();
        AppLog.i(TAG, "Getting users, filter: " + filter);
        if (distListID != Integer.MIN_VALUE) {
            AppLog.i(TAG, " dist list ID: " + String.valueOf(distListID));
        }
        String[] filters = StringUtils.split(filter, ' ');
        ContactsDbHelper.UsersList res = dbhelper.getFilteredUsers(distListID, paging, chat, filters, nameFormat, startPosition, quantity);
        AppLog.i(TAG, "DURATION getting users(msec): " + String.valueOf(new Date().getTime()-start));
        AppLog.i(TAG, "Users loaded: " + String.valueOf(res.users.size()));
        return res;
    }

    public int getUsersTotal(boolean paging, boolean chat, String filter) {
        AppLog.i(TAG, "Getting users count, filter: " + filter);
        long start = new Date().getTime();
        String[] filters = StringUtils.split(filter, ' ');
        // The helper's count is narrowed from long to int.
        int cnt = (int) dbhelper.getFilteredUsersCount(paging, chat, filters);
        AppLog.i(TAG, "DURATION getting users(msec): " + String.valueOf(new Date().getTime()-start));
        return cnt;
    }

    /**
     * Returns only the page of users; the total from the same query is discarded.
     */
    public Hashtable<Integer, UserItem> getUsers(boolean paging, boolean chat, String filter, int startPosition, int quantity) {
        ContactsDbHelper.UsersList users = getFilteredUsers(Integer.MIN_VALUE, paging, chat, filter, startPosition, quantity);
        return users.users;
    }

    /**
     * Passes a start of 0 and quantity of 0 and keeps only totalUsers from the result.
     */
    public int getUsersInDistListTotal(int distListID, String filter) {
        ContactsDbHelper.UsersList users = getFilteredUsers(distListID, true, true, filter, 0, 0);
        return users.totalUsers;
    }

    /**
     * Both flags are passed as true, so list member lookups are not filtered by paging or chat
     * ability here.
     */
    public Hashtable<Integer, UserItem> getUsersInDistList(int distListID, String filter, int startPosition, int quantity) {
        ContactsDbHelper.UsersList users = getFilteredUsers(distListID, true, true, filter, startPosition, quantity);
        return users.users;
    }

    public UserItem getUser(int userID) {
        return dbhelper.getUser(userID);
    }

    public int getUserBySyvarioID(String syvarioID) {
        return dbhelper.getUserBySyvarioID(syvarioID);
    }

    public DistListItem getDistList(int distListID) {
        return dbhelper.getDistList(distListID);
    }

    public boolean isUserChatable(int id) {
        return (dbhelper.isUserChatable(id));
    }

    public boolean isUserAlertable(int id) {
        return (dbhelper.isUserAlertable(id));
    }

    /**
     * Reconciles members after list changes. It passes the device user's ID to deleteNotDLUsers,
     * calls deleteNotDLContacts, then downloads the user IDs getMissingUsers reports plus the
     * device user when getUser finds no row for it, and finally downloads the contact IDs
     * getMissingContacts reports.
     */
    private void syncDLMembers() {
        int myid = getAppCore().getPreferencesManager().getDeviceUserID();
        dbhelper.deleteNotDLUsers(myid);
        dbhelper.deleteNotDLContacts();
        int[] missingUsers = dbhelper.getMissingUsers();
        UserItem me = dbhelper.getUser(myid);
        IntVector toload = new IntVector(missingUsers);
        if (me == null) {
            toload.addElement(myid);
        }
        if (toload.size() > 0) {
            downloadUsers(toload.toArray());
        }

        int[] missingContacts = dbhelper.getMissingContacts();
        if (missingContacts.length > 0) {
            downloadContacts(missingContacts);
        }
    }

    public int[] getOnCallDistLists() {
        return dbhelper.getOnCallDistLists();
    }

    /**
     * Counts lists matching the flags, filter and member limit; the count is narrowed from long to
     * int.
     */
    public int getDistListsTotal(boolean paging, boolean chat, String filter, int maxUsersInDistList) {
        long start = new Date().getTime();
        AppLog.i(TAG, "Getting dist lists count, filter: " + filter);
        int cnt = (int) dbhelper.getFilteredDistListsCount(paging, chat, filter, maxUsersInDistList);
        AppLog.i(TAG, "DURATION getting dist lists count(msec): " + String.valueOf(new Date().getTime()-start));
        AppLog.i(TAG, "Dist lists total: " + String.valueOf(cnt));
        return cnt;
    }


    /**
     * Returns the requested page of matching lists, timing and logging the query.
     */
    public Hashtable<Integer, DistListItem> getDistLists(boolean paging, boolean chat,  String filter, int maxUsersInDistList, int startPosition,int quantity) {
        long start = new Date().getTime();
        AppLog.i(TAG, "Getting dist lists, filter: " + filter);
        ContactsDbHelper.DLList res = dbhelper.getFilteredDistLists(paging, chat, filter, maxUsersInDistList,startPosition, quantity);
        AppLog.i(TAG, "DURATION getting dist lists(msec): " + String.valueOf(new Date().getTime()-start));
        AppLog.i(TAG, "Dist lists loaded: " + String.valueOf(res.items.size()));
        return(res.items);
    }

    /**
     * Counts lists returned by the contacts-list filter; the count is narrowed to int.
     */
    public int getContactDistListsTotal(String filter) {
        long start = new Date().getTime();
        AppLog.i(TAG, "Getting contact dist lists count, filter: " + filter);
        int cnt = (int) dbhelper.getFilteredContactsDistListsCount(filter);
        AppLog.i(TAG, "DURATION getting contact lists count(msec): " + String.valueOf(new Date().getTime()-start));
        AppLog.i(TAG, "Contact dist lists total: " + String.valueOf(cnt));
        return cnt;
    }

    /**
     * Returns one page of the contacts-list query.
     */
    public Hashtable<Integer, DistListItem> getContactDistLists(String filter,int startPosition,int quantity) {
        long start = new Date().getTime();
        AppLog.i(TAG, "Getting contact dist lists, filter: " + filter);
        ContactsDbHelper.DLList res = dbhelper.getFilteredContactsDistLists(filter,startPosition, quantity);
        AppLog.i(TAG, "DURATION getting contact dist lists(msec): " + String.valueOf(new Date().getTime()-start));
        AppLog.i(TAG, "Contact dist lists loaded: " + String.valueOf(res.items.size()));
        return(res.items);
    }

    public boolean canManageOnCall() {
        return dbhelper.canManageOnCall();
    }

    public boolean isInOnCallDL() {
        return dbhelper.isInOnCallDL();
    }

    /**
     * Fetches the members' on-call statuses of one list without retry. The list ID is read back
     * from the query parameter inside the callbacks. Only ONCALLSTAT records become items; any
     * other record type returns null. Results and errors arrive only through ContactsEvents.
     */
    public void loadDLOnCallStatuses(int distListID) {
        NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("getoncallstatuses");
        q.setRetryOnError(false);
        q.putParameter("DistListID", distListID);

        getAppCore().getNetworkManager().send(q, new NetworkQueryDataItemsCollector() {
            @Override
            protected void dataRequestError(NetworkQuery q, String message, Exception ex) {
                int distListID = Integer.parseInt(q.getParameter("DistListID"));
                try {
                    ContactsEvents.onDLOnCallStatusesLoadError(getCore(), distListID, message);
                } catch (Exception ee) {
                    AppLog.e(TAG, "Event handler error", ee);
                }
            }

            @Override
            protected void dataRequestCompleted(NetworkQuery q, boolean noErrors) {
                if (noErrors) {
                    int distListID = Integer.parseInt(q.getParameter("DistListID"));
                    // The collected items are copied into a typed array for the event.
                    Object [] items = getItems();
                    UserOnCallStatusItem[] recs = new UserOnCallStatusItem[items.length];
                    System.arraycopy(items, 0, recs, 0, items.length);
                    try {
                        ContactsEvents.onDLOnCallStatusesLoaded(getCore(), distListID, recs);
                    } catch (Exception ee) {
                        AppLog.e(TAG, "Event handler error", ee);
                    }
                }
            }

            @Override
            protected Object parseDataItem(NetworkQuery q, String recordType, Map<String, String> data, String rawData) {
                return "ONCALLSTAT".equals(recordType)
                        ? new UserOnCallStatusItem(RecordsParserUtils.getInteger(data,"DistListID"),
                        RecordsParserUtils.getInteger(data, "UserID"),
                        dbhelper.OnCall_StrToInt(RecordsParserUtils.getString(data, "OnCallStatus")))
                        : null;
            }
        });
    }

    /**
     * Fetches on-call shifts in the given time range without retry; each SHIFT record becomes an
     * OnCallShift and the array is delivered through onOnCallScheduleLoaded.
     */
    public void loadOnCallSchedule(long startDate, long endDate) {
        NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("getscheduling");
        q.setRetryOnError(false);
        q.putDateTimeParameter("startDate", startDate);
        q.putDateTimeParameter("endDate", endDate);

        getAppCore().getNetworkManager().send(q, new NetworkQueryDataItemsCollector() {
            @Override
            protected void dataRequestError(NetworkQuery q, String message, Exception ex) {
                try {
                    ContactsEvents.onOnCallScheduleLoadError(getCore(), message);
                } catch (Exception ee) {
                    AppLog.e(TAG, "Event handler error", ee);
                }
            }

            @Override
            protected void dataRequestCompleted(NetworkQuery q, boolean noErrors) {
                if (noErrors) {
                    Object [] items = getItems();
                    OnCallShift[] recs = new OnCallShift[items.length];
                    System.arraycopy(items, 0, recs, 0, items.length);

                    try {
                        ContactsEvents.onOnCallScheduleLoaded(getCore(), recs);
                    } catch (Exception ee) {
                        AppLog.e(TAG, "Event handler error", ee);
                    }
                }
            }

            @Override
            protected Object parseDataItem(NetworkQuery q, String recordType, Map<String, String> data, String rawData) {
                return "SHIFT".equals(recordType)
                        ? new OnCallShift(RecordsParserUtils.getInteger(data,"DistListID"),
                        RecordsParserUtils.getString(data, "DistListName"),
                        RecordsParserUtils.getDate(data, "startDateTime"),
                        RecordsParserUtils.getDate(data, "endDateTime"))
                        : null;
            }
        });
    }

    /**
     * Sends new on-call statuses as one POST body made of one ONCALLSTAT record per item, without
     * retry. A null array sends nothing and fires no event.
     */
    public void setOnCallStatuses(UserOnCallStatusItem[] users) {
        if (users != null) {
            NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("setoncallstatuses");
            q.setPostDataType(1);
            q.setRetryOnError(false);
            // The array rides on the query so the completion callback can read it back without
            // capturing it.
            q.setRuntimeTag(users);

            for (int i = 0; i < users.length; i++) {
                UserOnCallStatusItem u = users[i];
                StringBuffer buf = NetworkQuery.startPostRecord("ONCALLSTAT");
                NetworkQuery.addPostField("DistListID", String.valueOf(u.getDistListID()), buf);
                NetworkQuery.addPostField("UserID", String.valueOf(u.getUserID()), buf);
                NetworkQuery.addPostField("OnCallStatus", dbhelper.OnCall_IntToStr(u.getStatus()), buf);
                NetworkQuery.endPostRecord(buf);
                byte[] bufData = StringUtils.getUTF8Bytes(buf.toString());
                q.appendPostData(bufData);
            }

            getAppCore().getNetworkManager().send(q, new NetworkQueryListenerImpl() {
                public void completed(NetworkQuery q, boolean noErrors) {
                    if (noErrors) {
                        try {
                            UserOnCallStatusItem[] statuses = (UserOnCallStatusItem[]) q.getRuntimeTag();
                            int ownerID = getPreferences().getDeviceUserID();
                            for (int i = 0; i < statuses.length; i++) {
                                // Only entries for the device user are written locally; other
                                // users' statuses are not stored by this method.
                                if (statuses[i].getUserID() == ownerID) {
                                    dbhelper.updateOnCallStatus(statuses[i].getDistListID(), statuses[i].getStatus());
                                }
                            }
                            ContactsEvents.onSetCallStatusesComplete(getCore());
                        } catch (Exception ee) {
                            AppLog.e(TAG, "Event handler error", ee);
                        }

                    }
                }

                public void error(NetworkQuery q,String errorDescription,Exception ex) {
                    try {
                        ContactsEvents.onSetCallStatusesError(getCore(), errorDescription);
                    } catch (Exception ee) {
                        AppLog.e(TAG, "Event handler error", ee);
                    }
                }
            });
        }
    }

    /**
     * The helper's return value counts deleted favorite rows; the server is told only when at
     * least one was removed.
     */
    private void deleteFavoriteUser(int userID) {
        if (dbhelper.deleteFavoriteUser(userID) > 0) {
            sendFavoriteUpdates(null, new int[] {userID}, null , null);
        }
    }

    private void deleteFavoriteDL(int distListID) {
        if (dbhelper.deleteFavoriteDL(distListID) > 0) {
            sendFavoriteUpdates(null, null, null , new int[] {distListID});
        }
    }

    /**
     * Sends an incremental favorites change with only the non-null lists as fields, queued with
     * retry on error.
     */
    private void sendFavoriteUpdates(int[] addedUsers, int[] deletedUsers, int[] addedDL, int[] deletedDL) {
        NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("updatefavorites");
        q.setPostDataType(1);
        q.setRetryOnError(true);
        StringBuffer buf = NetworkQuery.startPostRecord("UPDATEFAVORITES");
        if (addedUsers != null) {
            NetworkQuery.addPostField("AddUsers", ArrayUtils.toString(addedUsers), buf);
        }
        if (deletedUsers != null) {
            NetworkQuery.addPostField("DelUsers", ArrayUtils.toString(deletedUsers), buf);
        }
        if (addedDL != null) {
            NetworkQuery.addPostField("AddDL", ArrayUtils.toString(addedDL), buf);
        }
        if (deletedDL != null) {
            NetworkQuery.addPostField("DelDL", ArrayUtils.toString(deletedDL), buf);
        }
        NetworkQuery.endPostRecord(buf);
        byte[] bufData = StringUtils.getUTF8Bytes(buf.toString());
        q.appendPostData(bufData);
        getAppCore().getNetworkManager().queueSend(q);
    }

    /**
     * Drops favorites whose list or user is no longer stored, then sorts the rest by
     * FavoriteItem's own ordering.
     */
    public Vector<FavoriteItem> getFavorites() {
        FavoriteItem[] items = dbhelper.getFavorites();
        Vector<FavoriteItem> res = new Vector<FavoriteItem>(items.length);

        for (int i = 0; i < items.length; i++) {
            if (items[i].isDistList() && getDistList(items[i].getID()) != null) {
                res.add(items[i]);
            }
            else if (items[i].isUser() && getUser(items[i].getID()) != null) {
                res.add(items[i]);
            }
        }

        Collections.sort(res);

        return res;
    }

    /**
     * Replaces favorites locally and on the server. Entries whose list or user is not stored are
     * dropped and the kept ones are renumbered from 0 in input order, changing the caller's
     * objects. For example list 5 stored, user 8 missing, user 3 stored give order IDs 0 and 1,
     * and user 8 keeps its old order ID.
     */
    public void setFavorites(FavoriteItem[] favorites) {
        IntVector dl = new IntVector();
        IntVector users = new IntVector();
        Vector<FavoriteItem> items = new Vector<FavoriteItem>();
        int orderID = 0;

        synchronized (syncObj) {
            for (int i = 0; i < favorites.length; i++) {
                if (favorites[i].isDistList() && dbhelper.isDistListExist(favorites[i].getID())) {
                    items.add(favorites[i]);
                    favorites[i].setOrderID(orderID++);
                }
                if (favorites[i].isUser() && dbhelper.isUserExist(favorites[i].getID())) {
                    items.add(favorites[i]);
                    favorites[i].setOrderID(orderID++);
                }
            }

            dbhelper.saveFavorites(items.toArray(new FavoriteItem[0]));

            for (int i = 0; i < items.size(); i++) {
                if (items.elementAt(i).isDistList()) {
                    dl.addElement(items.elementAt(i).getID());
                } else {
                    users.addElement(items.elementAt(i).getID());
                }
            }
        }

        // The server gets the full kept lists, sent outside syncObj.
        sendFavorites(users.toArray(), dl.toArray());
    }

    /**
     * Sends the complete favorites set; CleanAll "Y" goes with the added lists, queued with retry
     * on error.
     */
    protected void sendFavorites(int[] users, int[] dls) {
        NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("updatefavorites");
        q.putParameter("CleanAll", "Y");
        q.setPostDataType(1);
        q.setRetryOnError(true);
        StringBuffer buf = NetworkQuery.startPostRecord("UPDATEFAVORITES");
        if (users != null) {
            NetworkQuery.addPostField("AddUsers", ArrayUtils.toString(users), buf);
        }
        if (dls != null) {
            NetworkQuery.addPostField("AddDL", ArrayUtils.toString(dls), buf);
        }
        NetworkQuery.endPostRecord(buf);
        byte[] bufData = StringUtils.getUTF8Bytes(buf.toString());
        q.appendPostData(bufData);
        getAppCore().getNetworkManager().queueSend(q);
    }

    /**
     * Collects the ID of every dictionary field marked searchable, in HashMap iteration order.
     */
    private int[] getSearchableFields()  {
        IntVector fields = new IntVector();
        for (DicContactField df : dicContactFields.values()) {
            if (df.isSearchable()) {
                fields.addElement(df.getID());
            }
        }
        return fields.toArray();
    }

    /**
     * Collects the searchable fields among those the list names. Field IDs missing from the
     * dictionary are skipped, and an unknown list yields an empty array.
     */
    private int[] getSearchableFields(int distListID)  {
        IntVector fields = new IntVector();
        AppLog.i(TAG, " dist list ID: " + String.valueOf(distListID));
        DistListItem di = dbhelper.getDistList(distListID);
        if (di != null) {
            int[] dfields = di.getFields();
            for (int i = 0; i < dfields.length; i++) {
                if (dicContactFields.containsKey(dfields[i])) {
                    DicContactField df = dicContactFields.get(dfields[i]);
                    if (df.isSearchable()) {
                        fields.addElement(df.getID());
                    }
                }
            }
            return fields.toArray();
        } else {
            AppLog.i(TAG, " dist list ID: " + String.valueOf(distListID));
            return new int[0];
        }
    }

    /**
     * Returns the ID of a dictionary field of type 10, or Integer.MIN_VALUE when there is none.
     * The map is scanned in HashMap order, so when several fields share the type the one returned
     * is not fixed.
     */
    public int getPersonalPhotoFieldID() {
        for (DicContactField df : dicContactFields.values()) {
            if (df.getType() == 10) {
                return df.getID();
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Same lookup for any type, with Integer.MIN_VALUE when no field has it.
     */
    public int getDicFieldID(int type) {
        for (DicContactField df : dicContactFields.values()) {
            if (df.getType() == type) {
                return df.getID();
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Returns the live map. Because a CONTACTS_UPDATED dictionary record replaces the field
     * instead of editing the map, a caller holding an old reference keeps seeing the old
     * dictionary.
     */
    public HashMap<Integer, DicContactField> getContactsFieldsDictionary() {
        return dicContactFields;
    }

    public int getFilteredContactsTotal(String filter) {
        // Integer.MIN_VALUE selects all contacts searched over every searchable field.
        return getFilteredContactsTotal(Integer.MIN_VALUE, filter);
    }

    /**
     * Counts contacts matching the filter, searching either the list's searchable fields or all
     * searchable fields; the count is narrowed to int.
     */
    public int getFilteredContactsTotal(int distListID, String filter) {
        AppLog.i(TAG, "Getting contacts count, filter: " + filter);
        int[] fields;
        if (distListID != Integer.MIN_VALUE) {
            fields = getSearchableFields(distListID);
        }
        else {
            fields = getSearchableFields();
        }
        long start = new Date().getTime();
        int cnt = (int) dbhelper.getFilteredContactsCount(distListID, fields, filter);
        AppLog.i(TAG, "DURATION getting contacts count(msec): " + String.valueOf(new Date().getTime()-start));
        return(cnt);
    }

    public Hashtable<Integer, ContactItem> getFilteredContacts(String filter, int startPosition, int quantity) {
        return getFilteredContacts(Integer.MIN_VALUE, filter, startPosition, quantity);
    }

    /**
     * Returns one page of matching contacts keyed by their absolute position: startPosition 40
     * with three results gives keys 40, 41 and 42.
     */
    public Hashtable<Integer, ContactItem> getFilteredContacts(int distListID, String filter, int startPosition, int quantity) {
        AppLog.i(TAG, "Getting contacts, filter: " + filter);
        int[] fields;
        if (distListID != Integer.MIN_VALUE) {
            fields = getSearchableFields(distListID);
        }
        else {
            fields = getSearchableFields();
        }
        long start = new Date().getTime();
        ContactItem[] contacts = dbhelper.getFilteredContacts(distListID, fields, filter, startPosition, quantity);
        Hashtable<Integer, ContactItem> res = new Hashtable<Integer, ContactItem>(contacts.length);
        for (int i = 0; i < contacts.length; i++) {
            res.put(startPosition+i, contacts[i]);
        }
        AppLog.i(TAG, "DURATION getting contacts(msec): " + String.valueOf(new Date().getTime()-start));
        return(res);
    }

    public ContactItem getContact(int contactID) {
        return dbhelper.getContact(contactID);
    }

    public ContactFieldItem[] getContactFields(int contactID) {
        return dbhelper.getContactFields(contactID);
    }

    /**
     * Returns null when the dictionary has no type-10 field, without querying the database.
     */
    public byte[] getContactPersonalPhoto(int contactID) {
        int photoFieldID = getPersonalPhotoFieldID();
        return photoFieldID == Integer.MIN_VALUE ? null : dbhelper.getContactPersonalPhoto(contactID, photoFieldID);
    }

    public int[] getContactDistLists(int contactID) {
        return dbhelper.getContactDistLists(contactID);
    }

    public ContactItem[] getUserAssociatedContacts(int userID) {
        return dbhelper.getUserAssociatedContacts(userID);
    }

    /**
     * Uploads an image file for a contact as a file POST without retry; a null file name throws
     * before anything is sent.
     */
    public void uploadContactPhoto(int contactID, String imageFileName) throws Exception {
        if (imageFileName == null) {
            throw new Exception("uploadPersonalImage: imageFileName should not be null");
        }

        NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("uploaduserphoto");
        q.putParameter("ContactID", contactID);
        q.setPostDataType(2);
        q.setRetryOnError(false);
        q.setPostFilePath(imageFileName);

        getAppCore().getNetworkManager().send(q, new NetworkQueryDataItemsCollector() {
            @Override
            protected void dataRequestError(NetworkQuery q, String message, Exception ex) {
                try {ContactsEvents.onUploadContactPhotoError(getCore(), message); } catch (Exception ee) { AppLog.e(TAG, "Event handler error", ee); }
            }
            // Nothing happens on completion; success is reported from parseDataItem when the
            // result record arrives.
            @Override
            protected void dataRequestCompleted(NetworkQuery q, boolean noErrors) {
            }
            @Override
            protected Object parseDataItem(NetworkQuery q, String recordType, Map<String, String> data, String rawData) {
                // The returned thumbnail is stored under the type-10 field, so the local photo
                // updates without a reload, then onUploadContactPhotoComplete fires.
                if ("CONTACTPHOTOUPLOADRESULT".equals(recordType)) {
                    int contactID = Integer.parseInt(q.getParameter("ContactID"));
                    byte[] image =  RecordsParserUtils.getBinary(data, "ThumbnailImage");
                    Vector <ContactFieldItem> v = new Vector<ContactFieldItem>(1);
                    ContactFieldItem ci = new ContactFieldItem(contactID, getPersonalPhotoFieldID(), null, image);
                    v.add(ci);
                    dbhelper.insertContactFields(v);
                    try { ContactsEvents.onUploadContactPhotoComplete(getCore()); } catch (Exception ee) { AppLog.e(TAG, "Event handler error", ee); }
                }
                return null;
            }
        });
    }

    /**
     * Downloads one contact image field into a file in the temporary directory and reports its
     * path through onGetContactImageComplete.
     */
    public void loadContactImage(int contactID, final int fieldID, int width, int height, int bpc, int maxdatasize) {
        File tmpDir = null;
        try {
           tmpDir = getCore().getTemporaryDirFile();
        }
        catch (Exception ex) {
            // A failure to get the temporary directory is reported from a pool thread rather than
            // from this call.
            getAppCore().getThreadPool().start(new RunnableImpl(contactID, fieldID, ex.getMessage()) {
                @Override
                public void run() {
                    try { ContactsEvents.onGetContactImageError(getCore(), int0, int1,  (String)data0); } catch (Exception ee) { AppLog.e(TAG, "Event handler error", ee); }
                }
            });
            return;
        }

        NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("getcontactimage");
        q.setRetryOnError(false);
        q.putParameter("ContactID", contactID);
        q.putParameter("FieldID", fieldID);
        q.putParameter("width", width);
        q.putParameter("height", height);
        q.putParameter("bpc", bpc);
        q.putParameter("maxdatasize", maxdatasize);

        // The name depends only on contact and field IDs, so repeating a request writes to the
        // same file.
        final String fname = "vmpcimage_" + String.valueOf(contactID) + "_" + String.valueOf(fieldID) + ".jpg";
        final File file = new File(tmpDir, fname);
        final String fullFileName = file.getAbsolutePath();

        getAppCore().getNetworkManager().send(q, new NetworkQueryListenerImpl() {
            // The response body is streamed into the target file rather than parsed as records.
            final FileBinaryContentListener fl = new FileBinaryContentListener(file);

            @Override
            public BinaryListener getBinaryListener( NetworkQuery q) {
                return fl;
            }

            @Override
            public void completed(NetworkQuery q, boolean noErrors) {
                if (noErrors) {
                    int contactID = Integer.parseInt(q.getParameter("ContactID"));
                    int fieldID = Integer.parseInt(q.getParameter("FieldID"));
                    // IOUtils.makeFilePublic is called on the file before its path is handed to
                    // listeners.
                    IOUtils.makeFilePublic(file);

                    try { ContactsEvents.onGetContactImageComplete(getCore(), contactID, fieldID, fullFileName); } catch (Exception ee) { AppLog.e(TAG, "Event handler error", ee); }
                }
            }

            @Override
            public void error(NetworkQuery q,String message,Exception ex) {
                int contactID = Integer.parseInt(q.getParameter("ContactID"));
                int fieldID = Integer.parseInt(q.getParameter("FieldID"));
                // The file is deleted on error so a partial download is not left behind.
                file.delete();
                try { ContactsEvents.onGetContactImageError(getCore(), contactID, fieldID, message); } catch (Exception ee) { AppLog.e(TAG, "Event handler error", ee); }
            }
        });
    }

    /**
     * Loads the members of an escalation list without retry. Records of Type "U" become user
     * members with name parts; any other type becomes a list member with DLName.
     */
    public void loadEscDistListInfo(int distListID) {
        NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("getescdistlistinfo");
        q.setRetryOnError(false);
        q.putParameter("DistListID", distListID);

        getAppCore().getNetworkManager().send(q, new NetworkQueryDataItemsCollector() {
            @Override
            protected void dataRequestError(NetworkQuery q, String message, Exception ex) {
                int distListID = Integer.parseInt(q.getParameter("DistListID"));
                try {
                    ContactsEvents.onEscDistListInfoLoadError(getCore(), distListID, message);
                } catch (Exception ee) {
                    AppLog.e(TAG, "Event handler error", ee);
                }
            }

            @Override
            protected void dataRequestCompleted(NetworkQuery q, boolean noErrors) {
                if (noErrors) {
                    int distListID = Integer.parseInt(q.getParameter("DistListID"));
                    Object [] items = getItems();
                    EscDistListMemberItem[] recs = new EscDistListMemberItem[items.length];
                    System.arraycopy(items, 0, recs, 0, items.length);
                    try {
                        ContactsEvents.onEscDistListInfoLoaded(getCore(), distListID, recs);
                    } catch (Exception ee) {
                        AppLog.e(TAG, "Event handler error", ee);
                    }
                }
            }

            @Override
            protected Object parseDataItem(NetworkQuery q, String recordType, Map<String, String> data, String rawData) {
                EscDistListMemberItem item = null;
                if ("ESCDISTLIST_MEMBER".equals(recordType)) {
                    String type = RecordsParserUtils.getString(data, "Type");
                    item = "U".equals(type)
                           ? new EscDistListMemberItem(RecordsParserUtils.getInteger(data, "ID"),
                                                       RecordsParserUtils.getInteger(data, "Level"),
                                                       RecordsParserUtils.getString(data, "FirstName"),
                                                       RecordsParserUtils.getString(data, "MiddleName"),
                                                       RecordsParserUtils.getString(data, "LastName")
                                                      )
                          : new EscDistListMemberItem(RecordsParserUtils.getInteger(data, "ID"),
                                                      RecordsParserUtils.getInteger(data, "Level"),
                                                      RecordsParserUtils.getString(data, "DLName")
                                                     );
                }
                return item;
            }
        });
    }

    /**
     * Looks up a list by the SyvarioID stored with it. The local list ID travels in the $LOCAL_ID
     * parameter and is read back in the callbacks.
     */
    public void loadSyvarioDistListInfo(int distListID) {
        DistListItem dl = getDistList(distListID);
        String syvarioID = dl.getSyvarioID();

        NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("lookupvoceradistlist");
        q.setRetryOnError(false);
        q.putParameter("$LOCAL_ID", distListID);
        q.putParameter("SyvarioID", syvarioID);

        getAppCore().getNetworkManager().send(q, new NetworkQueryDataItemsCollector() {
            @Override
            protected Object parseDataItem(NetworkQuery q, String recordType, Map<String, String> data, String rawData) {
                SyvarioDistListInfoItem item = null;
                // The summary record becomes the single collected item; member records then attach
                // to it.
                if ("VOCERADISTLISTSUMMARY".equals(recordType)) {
                    item = new SyvarioDistListInfoItem(Integer.parseInt(q.getParameter("$LOCAL_ID")),
                                                      RecordsParserUtils.getString(data, "SyvarioID"),
                                                      RecordsParserUtils.getInteger(data, "MembersTotal"),
                                                      RecordsParserUtils.getInteger(data, "AvailableTotal"),
                                                      RecordsParserUtils.getInteger(data, "BusyTotal")
                                                     );
                }
                else if ("VOCERADISTLISTMEMBER".equals(recordType)) {
                   Object [] items = getItems();
                    // Members are added only when exactly one summary has been collected;
                    // otherwise the member is logged and dropped.
                    if (items != null && items.length == 1) {
                        SyvarioDistListInfoItem dl = (SyvarioDistListInfoItem) items[0];
                        String st = RecordsParserUtils.getString(data, "Status");
                        // Status "A" maps to 0, "B" to 2, and anything else, including a missing
                        // value, to 1.
                        int status = 1;
                        if ("A".equals(st)) {
                            status = 0;
                        }
                        else if ("B".equals(st)) {
                            status = 2;
                        }
                        SyvarioDistListInfoItem.MemberInfoItem mi =
                                new SyvarioDistListInfoItem.MemberInfoItem(RecordsParserUtils.getString(data, "SyvarioID"),
                                                                          RecordsParserUtils.getString(data, "FirstName"),
                                                                          RecordsParserUtils.getString(data, "LastName"),
                                                                          status
                                                                         );

                        dl.addMember(mi);
                    }
                    else {
                        AppLog.e(TAG, "Error handling record: " + recordType);
                        AppLog.e(TAG, "   Syvario group summary record is missing");
                    }
                }
                return item;
            }

            @Override
            protected void dataRequestError(NetworkQuery q, String message, Exception ex) {
                int distListID = Integer.parseInt(q.getParameter("$LOCAL_ID"));
                try {
                    ContactsEvents.onSyvarioDistListInfoLoadError(getCore(), distListID, message);
                } catch (Exception ee) {
                    AppLog.e(TAG, "Event handler error", ee);
                }
            }

            @Override
            protected void dataRequestCompleted(NetworkQuery q, boolean noErrors) {
                if (noErrors) {
                    int distListID = Integer.parseInt(q.getParameter("$LOCAL_ID"));
                    Object [] items = getItems();
                    // The loaded event fires only when exactly one summary was collected;
                    // otherwise the result is only logged.
                    if (items != null && items.length == 1) {
                        SyvarioDistListInfoItem dl = (SyvarioDistListInfoItem) items[0];
                        try {
                            ContactsEvents.onSyvarioDistListInfoLoaded(getCore(), distListID, dl);
                        } catch (Exception ee) {
                            AppLog.e(TAG, "Event handler error", ee);
                        }
                    }
                    else {
                        AppLog.e(TAG, "Error in loadSyvarioDistListInfo: summary record is empty");
                    }
                }
            }
        });
    }
}
