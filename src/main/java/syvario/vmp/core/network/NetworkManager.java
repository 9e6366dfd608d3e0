/*
 * Sends queries to a server over HTTP or HTTPS and routes the replies to listeners. There are
 * three paths: direct sends on a pool thread, a persistent queue stored in the NetworkQueries and
 * NetworkQueryParams tables, and an in-memory runtime queue that also carries push
 * acknowledgements and push-data fetches. Every path ends in executeQuery, which builds the URL,
 * follows multipart replies by asking again with SetID and StartIndex, and hands text replies to
 * RecordsParser and other content types to binary listeners. Shared state is guarded by syncObj,
 * and the queue methods take it before the database lock. start must run before either queue
 * executes, and wakeUp re-triggers both queues.
 */
package syvario.vmp.core.network;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import syvario.vmp.R;
import syvario.vmp.app.core.events.CommonEvents;
import syvario.vmp.core.app.BaseCoreManager;
import syvario.vmp.core.app.Core;
import syvario.vmp.core.network.binary.BinaryListener;
import syvario.vmp.core.network.proto.ProtoConsts;
import syvario.vmp.core.network.proto.RecordsListener;
import syvario.vmp.core.network.proto.RecordsParser;
import syvario.vmp.core.network.proto.RecordsParserUtils;
import syvario.vmp.core.network.proto.SysResponseCode;
import syvario.vmp.core.preferences.PreferencesListener;
import syvario.vmp.core.preferences.PreferencesManager;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.AppUtils;
import syvario.vmp.utils.CancelledException;
import syvario.vmp.utils.ChunkZLibInputStream;
import syvario.vmp.utils.DateUtils;
import syvario.vmp.utils.IntVector;
import syvario.vmp.utils.LongVector;
import syvario.vmp.utils.ProgressListener;
import syvario.vmp.utils.RunnableImpl;
import syvario.vmp.utils.StringUtils;

public final class NetworkManager extends BaseCoreManager implements ProtoConsts {

	/**
	 * Also used as the thread-pool group name, so abortThreads interrupts and joins only threads
	 * started under this tag.
	 */
	private static final String TAG = "NetworkManager";

	/**
	 * Chunk size for binary reads; each chunk is passed to every binary listener before the next
	 * read.
	 */
	private static final int BINARY_BUF_LEN = 1024;

	/**
	 * Both values are in milliseconds (two minutes); a query can lower the connect timeout through
	 * its $CONNECT_TIMEOUT parameter.
	 */
	private static final int NETWORK_READ_TIMEOUT = 120000;
	private static final int NETWORK_CONNECT_TIMEOUT = 120000;
	/**
	 * Delay before a forced push check after the server reports no push data, and the delay
	 * between forced wake-ups.
	 */
	private static final long FORCE_PUSH_CHECK_TIMEOUT = 120000;
	private static final long FORCE_WAKE_UP_TIMEOUT = 600000;

	/**
	 * C2DM delays in milliseconds: re-registration 1 s after an unregister, and an error back-off
	 * that starts at 10000 and grows by 5000 per error until it reaches 60000 (10000, 15000, …
	 * 55000, 60000, 60000).
	 */
	private static final long C2DM_TIMEOUT_UNREGISTER = 1000;
	private static final long C2DM_TIMEOUT_ERROR_MIN = 10000;
	private static final long C2DM_TIMEOUT_ERROR_MAX = 60000;
	private static final long C2DM_TIMEOUT_ERROR_STEP = 5000;

	/**
	 * Back-off shared by both queue runners: 5000 after the first failure, then +5000 per further
	 * failure up to 60000, reset to 0 after any success.
	 */
	private static final long QUEUE_TIMEOUT_ERROR_MIN = 5000;
	private static final long QUEUE_TIMEOUT_ERROR_MAX = 60000;
	private static final long QUEUE_TIMEOUT_ERROR_STEP = 5000;

	private static final String CLIENT_VERSION_TEMPLATE = "%VERSION% Android";

	/**
	 * active is set by start and cleared by stop; suspended is toggled by abortAndSuspend and
	 * resume. Both flags stop the queue runners at their next loop check.
	 */
	private boolean active = false;
	private boolean suspended = false;
	/**
	 * Created lazily by getSSLSocketFactory and then reused for every HTTPS connection.
	 */
	private SSLSocketFactory sslSocketFactory = null;
	/**
	 * Bound to the Looper of the constructing thread; the wake-up, forced push check and C2DM
	 * register runnables are all posted here.
	 */
	private Handler handler = new Handler();
	private String clientVersion = ""; 

	/**
	 * Counter shared by every query, persistent or not; start raises it above the highest stored
	 * QueryID.
	 */
	private long nextQueryID = 1;

	/**
	 * The flag keeps the persistent queue to one runner thread. The executing ID is -1 when idle,
	 * and otherwise it is excluded from find, replace and merge so the row being sent is not
	 * deleted or changed.
	 */
	private boolean queueExecutingActive = false;
	private long queueExecutingQueryID = -1;
	private long queueTimeout = 0;

	/**
	 * In-memory FIFO of runtime queries with their listeners; it is emptied by clearData and does
	 * not survive the process.
	 */
	private List<NetworkQueryRuntimeContainer> queueRuntime = new ArrayList<NetworkQueryRuntimeContainer>();
	private boolean queueRuntimeExecutingActive = false;
	private long queueRuntimeExecutingQueryID = -1;
	private long queueRuntimeTimeout = 0;

	/**
	 * While pushDataAvailable is true, the runtime runner keeps issuing getpushdata. pushDataAcks
	 * holds the $PushID values still waiting to be acknowledged.
	 */
	private boolean pushDataAvailable = false;
	private IntVector pushDataAcks = new IntVector();

	/**
	 * c2dmEnabled is cleared by permanent C2DM errors and set again by clearData; c2dmTimeout is
	 * the current error back-off.
	 */
	private boolean c2dmEnabled = true;
	private long c2dmTimeout = 0;

	/**
	 * Listener registries keyed by record type or query name. Each map or list is locked on
	 * itself, not on syncObj.
	 */
	private Map<String, List<RecordsListener>> recordsListeners = new HashMap<String, List<RecordsListener>>();
	private Map<String, List<BinaryListener>> binaryListeners = new HashMap<String, List<BinaryListener>>();
	private List<NetworkPushListener> pushListeners = new ArrayList<NetworkPushListener>();
	private Map<String, NetworkQueryConnectionListenersContainer> queueConnectionListeners = new HashMap<String, NetworkQueryConnectionListenersContainer>();

	/**
	 * Tracked so abortThreads can close them from another thread and unblock reads that an
	 * interrupt would not end.
	 */
	private ArrayList<HttpURLConnection> activeQueryConnections = new ArrayList<HttpURLConnection>();
	private ArrayList<InputStream> activeQueryStreams = new ArrayList<InputStream>();

	/**
	 * Progress titles and the last error are kept only until the initial data is reported as
	 * loaded (see cachedIsInitialDataLoaded).
	 */
	private Vector<String> activeProgressTitles = new Vector<String>();
	private String lastProgressError = null;
	private boolean cachedIsInitialDataLoaded = false;

	/**
	 * One row per persistent query. The queue is read in _id order, not QueryID order, and post
	 * data is stored through encrypt.
	 */
	private static final String QUERIES_TABLE = "NetworkQueries";
	private static final String QUERIES_FIELD_QUERY_ID = "QueryID";
	private static final String QUERIES_FIELD_QUERY = "Query";
	private static final String QUERIES_FIELD_POST_DATA_TYPE = "PostDataType";
	private static final String QUERIES_FIELD_POST_DATA = "PostData";

	/**
	 * One row per query parameter, linked by QueryID.
	 */
	private static final String QUERY_PARAMS_TABLE = "NetworkQueryParams";
	private static final String QUERY_PARAMS_FIELD_QUERY_ID = "QueryID";
	private static final String QUERY_PARAMS_FIELD_NAME = "Name";
	private static final String QUERY_PARAMS_FIELD_VALUE = "Value";

	/**
	 * "$C2DM" carries a command from the C2DM receiver. A new registration ID is sent to the
	 * server, and a changed sender email restarts registration.
	 */
	private PreferencesListener prefsListenerC2DM = new PreferencesListener() {
		public void preferenceChanged(String prefName) {
			if ("$C2DM".equals(prefName))
				handleC2DMData();
			else if ("C2DM.RegistrationID".equals(prefName))
				sendC2DMRegistrationID();
			else if ("C2DM.Email".equals(prefName))
				initializeC2DM();
		}
	};

	/**
	 * Connectivity changes re-trigger both queues. Broadcasts arriving before start or after stop
	 * are ignored.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			synchronized (syncObj) {
				if (!active)
					return;
			}
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				AppLog.i(TAG, "Connectivity changed");
				wakeUp();
			}
		}
	};

	private Runnable wakeUpInvoker = new Runnable() {
		public void run() {
			AppLog.i(TAG, "Forced wake up");
			wakeUp();
		}
	};

	private Runnable setPushDataAvailableInvoker = new Runnable() {
		public void run() {
			AppLog.i(TAG, "Forced push check");
			setPushDataAvailable();
		}
	};

	/**
	 * Listener for the runtime getpushdata query. A successful SYS record with no further push and
	 * no records (lastIndex below 0) clears the push flag so the runner stops fetching. Push
	 * listeners are told the sequence is complete only if no new push notice arrived during the
	 * request.
	 */
	private NetworkQueryListener getPushDataQueryListener = new NetworkQueryListenerImpl() {
		@Override
		public void sysRecordParsed(NetworkQuery q, int statusCode, String message, boolean recoverable, String setID, boolean isLast, int startIndex, int lastIndex, int estimatedTotal, boolean pushAvailable) {
			if (statusCode == 0) {
				if (!pushAvailable && lastIndex < 0)
					resetPushDataAvailable();
			}
		}
		@Override
		public void completed(NetworkQuery q, boolean noErrors) {
			if (noErrors) {
				synchronized (syncObj) {
					if (pushDataAvailable)
						return;
				}
				notifyPushListenersPushSequenceComplete();
			}
		}
	};

	/**
	 * Listener for the runtime ack query. The runtime tag holds the IDs placed in that request,
	 * and only those are removed on success, so acks added while it was in flight stay pending.
	 */
	private NetworkQueryListener pushAckQueryListener = new NetworkQueryListenerImpl() {
		@Override
		public void sysRecordParsed(NetworkQuery q, int statusCode, String message, boolean recoverable, String setID, boolean isLast, int startIndex, int lastIndex, int estimatedTotal, boolean pushAvailable) {
			if (statusCode == 0) {
				synchronized (syncObj) {
					int[] idList = (int[])q.getRuntimeTag();
					if (idList != null) {
						for (int i = idList.length - 1; i >= 0; i--)
							pushDataAcks.removeElement(idList[i]);
					}
				}
			}
		}
	};

	private Runnable sendC2DMRegisterInvoker = new Runnable() {
		public void run() {
			sendC2DMRegister();
		}
	};

	public NetworkManager(Core appCore) {
		super(appCore);
	}

	/**
	 * Order matters: clientVersion and nextQueryID are set up before active is raised, and active
	 * must be true before wakeUp, or the queue checks would reject the run.
	 */
	@Override
	protected void start() {
		super.start();

		// super.start() has already run, so a second start still reaches the base class before
		// returning here.
		synchronized (syncObj) {
			if (active)
				return;
		}

		// For example, an app version of 2.1 gives the ver parameter "2.1 Android".
		clientVersion = CLIENT_VERSION_TEMPLATE.replace("%VERSION%", AppUtils.getAppVersion(getAppCore().getContext()));
	
		// Reads stored rows so new IDs cannot collide with queries left in the persistent queue
		// from an earlier run.
		fetchNextQueryID();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getAppCore().getContext().registerReceiver(networkReceiver, filter);

		if (!getPreferences().isDeviceRegistrationValid())
			AppLog.w(TAG, "Started with no device registration");

		if (!isDeviceNetworkAvailable())
			AppLog.w(TAG, "Started with no network");

		getPreferences().addListener(prefsListenerC2DM, "$C2DM", "C2DM.RegistrationID", "C2DM.Email");

		// Progress titles and errors are tracked only while this is false; executeQuery refreshes
		// it after each query.
		cachedIsInitialDataLoaded = getCore().isInitialDataLoaded();

		synchronized (syncObj) {
			active = true;
		}

		// Sends any persistent queries left from earlier runs and arms the periodic wake-up.
		wakeUp();
		initializeC2DM();
	}

	@Override
	protected void stop() {
		super.stop();

		// super.stop() runs even when already stopped; only the receiver and listener cleanup is
		// skipped.
		synchronized (syncObj) {
			if (!active)
				return;
		}

		getAppCore().getContext().unregisterReceiver(networkReceiver);

		getPreferences().removeListener(prefsListenerC2DM);

		synchronized (syncObj) {
			// Cleared before abortThreads so the interrupted runners see inactive at their next
			// check and leave their loops.
			active = false;
		}

		abortThreads();
	}

	@Override
	protected void clearData() {
		super.clearData();

		// Drops pending push acks and all runtime queries; the persistent table is left to the
		// base class.
		synchronized (syncObj) {
			pushDataAcks.removeAllElements();
			queueRuntime.clear();
		}

		// Forces a fresh getpushdata run once the network allows it.
		setPushDataAvailable();

		cachedIsInitialDataLoaded = false;
		c2dmEnabled = true;

		initializeC2DM();
	}

	/**
	 * Closing the tracked streams and disconnecting the connections unblocks network I/O that an
	 * interrupt alone would not end. The pool then interrupts and joins every TAG thread, so this
	 * blocks until they finish.
	 */
	private void abortThreads() {
		synchronized (syncObj) {
			for (int i = activeQueryStreams.size() - 1; i >= 0; i--) {
				try {activeQueryStreams.get(i).close();} catch (Exception ex) {}
			}
			for (int i = activeQueryConnections.size() - 1; i >= 0; i--) {
				try {activeQueryConnections.get(i).disconnect();} catch (Exception ex) {}
			}
		}

		getAppCore().getThreadPool().interrupt(TAG);
		getAppCore().getThreadPool().join(TAG);
	}

	/**
	 * Unlike stop, leaves receivers and listeners registered; resume clears the flag and wakes the
	 * queues again.
	 */
	public void abortAndSuspend() {
		synchronized (syncObj) {
			suspended = true;
		}

		abortThreads();
	}

	public void resume() {
		synchronized (syncObj) {
			suspended = false;
		}

		wakeUp();
	}

	/**
	 * IDs are handed out under syncObj, so concurrent callers never get the same value.
	 */
	public NetworkQuery createNewQuery(String query) {
		synchronized (syncObj) {
			return new NetworkQuery(nextQueryID++, query);
		}
	}

	/**
	 * Takes the highest stored QueryID plus one, or 1 for an empty table. With stored IDs 5 and 9
	 * this yields 10, and the max keeps a larger in-memory counter.
	 */
	private void fetchNextQueryID() {
		int dbID = 1;
		synchronized (getDatabaseLock()) {
			Cursor cur = getDatabase().query(QUERIES_TABLE, new String[] {QUERIES_FIELD_QUERY_ID}, null, null, null, null, QUERIES_FIELD_QUERY_ID + " desc");
			try {
				if (cur.moveToNext())
					dbID = cur.getInt(0) + 1;
			} finally {
				cur.close();
			}
		}
		nextQueryID = Math.max(nextQueryID, dbID);
	}

	/**
	 * Returns a snapshot array, so callers can iterate while queries add or remove titles.
	 */
	public String[] getActiveProgressTitles() {
		return activeProgressTitles.toArray(new String[0]);
	}

	public String getLastProgressError() {
		synchronized (syncObj) {
			return lastProgressError;
		}
	}

	/**
	 * Only non-empty titles are tracked, and only before the initial data is loaded. A failure in
	 * the progress event is logged and does not stop the query.
	 */
	private void addProgressTitle(String value) {
		if (!cachedIsInitialDataLoaded && !StringUtils.isNullOrEmpty(value)) {
			activeProgressTitles.add(value);
			try {
				CommonEvents.onInitialDataProgressChanged(getCore());
			} catch (Exception ex) {
				AppLog.e(TAG, "CommonEvents.onInitialDataProgressChanged()", ex);
			}
		}
	}

	private void removeProgressTitle(String value) {
		if (!cachedIsInitialDataLoaded && !StringUtils.isNullOrEmpty(value)) {
			activeProgressTitles.remove(value);
			try {
				CommonEvents.onInitialDataProgressChanged(getCore());
			} catch (Exception ex) {
				AppLog.e(TAG, "CommonEvents.onInitialDataProgressChanged()", ex);
			}
		}
	}

	/**
	 * A null value clears the error; executeQuery does this after a successful query.
	 */
	private void setLastError(String value) {
		if (!cachedIsInitialDataLoaded) {
			synchronized (syncObj) {
				lastProgressError = value;
			}
			try {
				CommonEvents.onInitialDataProgressChanged(getCore());
			} catch (Exception ex) {
				AppLog.e(TAG, "CommonEvents.onInitialDataProgressChanged()", ex);
			}
		}
	}

	public void send(NetworkQuery q) {
		send(q, null, null, null);
	}

	public void send(NetworkQuery q, ProgressListener pl) {
		send(q, null, pl, null);
	}

	public void send(NetworkQuery q, NetworkQueryListener l) {
		send(q, l, null, null);
	}

	public void send(NetworkQuery q, NetworkQueryListener l, ProgressListener pl) {
		send(q, l, pl, null);
	}

	public void send(NetworkQuery q, NetworkQueryListener l, ConnectionInfo regInfo) {
		send(q, l, null, regInfo);
	}

	/**
	 * Runs executeQuery on a TAG pool thread as a non-persistent query. Exceptions are dropped
	 * here, so callers learn the outcome only through the listeners. A non-null regInfo replaces
	 * the connection settings taken from preferences.
	 */
	public void send(NetworkQuery q, NetworkQueryListener l, ProgressListener pl, ConnectionInfo regInfo) {
		getAppCore().getThreadPool().start(TAG, new RunnableImpl(q, l, pl, regInfo) {
			@Override
			public void run() {
				NetworkQuery q = (NetworkQuery)data0;
				NetworkQueryListener l = (NetworkQueryListener)data1;
				ProgressListener pl = (ProgressListener)data2;
				ConnectionInfo ci = (ConnectionInfo)data3;
				try {
					executeQuery(q, l, pl, false, ci);
				} catch (Exception ex) {}
			}
		});
	}

	public void runtimeQueueSend(NetworkQuery q) {
		runtimeQueueSend(q, null);
	}

	/**
	 * The entry is appended before the enqueued callback, and the runner is started afterwards; a
	 * listener exception does not stop the enqueue.
	 */
	public void runtimeQueueSend(NetworkQuery q, NetworkQueryListener l) {
		synchronized (syncObj) {
			queueRuntime.add(new NetworkQueryRuntimeContainer(q, l));
		}

		if (l != null && (l instanceof NetworkQueryRuntimeQueueListener)) {
			try {
				((NetworkQueryRuntimeQueueListener)l).enqueued(q);
			} catch (Exception ex) {}
		}

		executeQueueRuntime();
	}

	/**
	 * The row is committed before executeQueue checks the queue count, so the new query is
	 * counted.
	 */
	public void queueSend(NetworkQuery q) {
		synchronized (syncObj) {
			queueSendNoSync(q, null);
		}

		executeQueue();
	}

	public void queueReplace(NetworkQuery q) {
		queueReplace(q, null);
	}

	/**
	 * Without a filter, one built from q's query name is used. Removal of matching stored rows
	 * (except the executing one) and insertion of q happen in one transaction.
	 */
	public void queueReplace(NetworkQuery q, NetworkQueryFilter filter) {
		if (filter == null)
			filter = new NetworkQueryFilterImpl(q.getQuery());
		synchronized (syncObj) {
			queueSendNoSync(q, filter);
		}
		executeQueue();
	}

	public void queueRemove(NetworkQueryFilter filter) {
		if (filter != null) {
			synchronized (syncObj) {
				queueRemoveNoSync(filter);
			}
			executeQueue();
		}
	}

	/**
	 * The executing runtime query is skipped so the runner can still remove or move the head entry
	 * when it finishes.
	 */
	public void runtimeQueueRemove(NetworkQueryFilter filter) {
		if (filter != null) {
			synchronized (syncObj) {
				for (int i = queueRuntime.size() - 1; i >= 0; i--) {
					NetworkQueryRuntimeContainer qrc = queueRuntime.get(i);
					if (qrc.q.getID() != queueRuntimeExecutingQueryID) {
						if (filter.match(qrc.q))
							queueRuntime.remove(i);
					}
				}
			}
			executeQueueRuntime();
		}
	}

	/**
	 * Column order must match the select lists: QueryID, Query, PostDataType, PostData. A stored
	 * NULL post data gives a null post body.
	 */
	private NetworkQuery fetchNetworkQuery(Cursor cur) {
		return new NetworkQuery(cur.getLong(0), cur.getString(1), cur.getInt(2), cur.isNull(3) ? null : decrypt(cur.getBlob(3)));
	}

	private void fetchNetworkQueryParams(NetworkQuery q) {
		synchronized (getDatabaseLock()) {
			Cursor cur = getDatabase().query(QUERY_PARAMS_TABLE, new String[] {QUERY_PARAMS_FIELD_NAME, QUERY_PARAMS_FIELD_VALUE}, QUERY_PARAMS_FIELD_QUERY_ID + " = " + q.getID(), null, null, null, null);
			try {
				while (cur.moveToNext()) {
					String name = cur.getString(0);
					int nameLength = name.length();
					// Rows with empty names are skipped.
					if (nameLength == 0) continue;
					String value = cur.getString(1);
					// secure parameters are stored with a trailing '*'
					if (name.charAt(nameLength - 1) == '*')
						q.putParameterSecure(name.substring(0, nameLength - 1), value);
					else
						q.putParameter(name, value);
				}
			} finally {
				cur.close();
			}
		}
	}

	/**
	 * All matching rows are deleted in one transaction, so a failure leaves the queue unchanged.
	 */
	private void queueRemoveNoSync(NetworkQueryFilter filter) {
		synchronized (getDatabaseLock()) {
			SQLiteDatabase db = getDatabase();
			db.beginTransaction();
			try {
				long[] queries = queueFindQueriesRaw(db, filter);
				for (int i = queries.length - 1; i >= 0; i--)
					queueRemoveRaw(db, queries[i]);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * If any insert throws, endTransaction without setTransactionSuccessful rolls back everything,
	 * including the replaced rows. Callers hold syncObj so the executing-ID check in the find step
	 * is stable.
	 */
	private void queueSendNoSync(NetworkQuery q, NetworkQueryFilter replaceFilter) {
		synchronized (getDatabaseLock()) {
			SQLiteDatabase db = getDatabase();
			db.beginTransaction();
			try {
				if (replaceFilter != null) {
					long[] queries = queueFindQueriesRaw(db, replaceFilter);
					for (int i = queries.length - 1; i >= 0; i--)
						queueRemoveRaw(db, queries[i]);
				}

				ContentValues cv = new ContentValues();
				cv.put(QUERIES_FIELD_QUERY_ID, q.getID());
				cv.put(QUERIES_FIELD_QUERY, q.getQuery());
				cv.put(QUERIES_FIELD_POST_DATA_TYPE, q.getPostDataType());
				if (q.getPostData() != null)
					cv.put(QUERIES_FIELD_POST_DATA, encrypt(q.getPostData()));
				db.insertOrThrow(QUERIES_TABLE, null, cv);

				cv.clear();
				cv.put(QUERY_PARAMS_FIELD_QUERY_ID, q.getID());
				for (String name: q.getParameterNames()) {
					// Secure parameters get a '*' suffix, which fetchNetworkQueryParams strips
					// again.
					cv.put(QUERY_PARAMS_FIELD_NAME, q.isSecureParameter(name) ? (name + '*') : name);
					cv.put(QUERY_PARAMS_FIELD_VALUE, q.getParameter(name));
					db.insertOrThrow(QUERY_PARAMS_TABLE, null, cv);
				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Saves the updated multipart parameters (SetID, StartIndex) so a persistent query resumes
	 * from the last part after a restart.
	 */
	private void queueUpdateQueryParameters(NetworkQuery q) {
		synchronized (getDatabaseLock()) {
			SQLiteDatabase db = getDatabase();
			db.beginTransaction();
			try {
				// The row may already be gone, for example through queueRemove; the early return
				// ends the transaction without commit, and nothing was changed.
				if (DatabaseUtils.longForQuery(db, "select count(*) from " + QUERIES_TABLE + " where " + QUERIES_FIELD_QUERY_ID + " = " + q.getID(), null) == 0)
					return;

				db.delete(QUERY_PARAMS_TABLE, QUERY_PARAMS_FIELD_QUERY_ID + " = " + q.getID(), null);

				ContentValues cv = new ContentValues();
				cv.put(QUERY_PARAMS_FIELD_QUERY_ID, q.getID());
				for (String name: q.getParameterNames()) {
					cv.put(QUERY_PARAMS_FIELD_NAME, q.isSecureParameter(name) ? (name + '*') : name);
					cv.put(QUERY_PARAMS_FIELD_VALUE, q.getParameter(name));
					db.insertOrThrow(QUERY_PARAMS_TABLE, null, cv);
				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	private void queueRemoveNoSync(long queryID) {
		synchronized (getDatabaseLock()) {
			SQLiteDatabase db = getDatabase();
			db.beginTransaction();
			try {
				queueRemoveRaw(db, queryID);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Removes the query row and all of its parameter rows; callers provide the transaction.
	 */
	private void queueRemoveRaw(SQLiteDatabase db, long queryID) {
		db.delete(QUERIES_TABLE, QUERIES_FIELD_QUERY_ID + " = " + queryID, null);
		db.delete(QUERY_PARAMS_TABLE, QUERY_PARAMS_FIELD_QUERY_ID + " = " + queryID, null);
	}

	/**
	 * Loads every stored query except the executing one in _id order, then loads the parameters of
	 * each and tests the filter. The loop runs backwards, so the IDs come out newest first, and it
	 * frees each query once tested.
	 */
	private long[] queueFindQueriesRaw(SQLiteDatabase db, NetworkQueryFilter filter) {
		LongVector resv = new LongVector();
		Vector<NetworkQuery> queries = new Vector<NetworkQuery>();

		synchronized (getDatabaseLock()) {
			Cursor cur = getDatabase().query(QUERIES_TABLE, new String[] {QUERIES_FIELD_QUERY_ID, QUERIES_FIELD_QUERY, QUERIES_FIELD_POST_DATA_TYPE, QUERIES_FIELD_POST_DATA}, queueExecutingQueryID >= 0 ? (QUERIES_FIELD_QUERY_ID + " <> " + queueExecutingQueryID) : null, null, null, null, "_id");
			try {
				while (cur.moveToNext())
					queries.addElement(fetchNetworkQuery(cur));
			} finally {
				cur.close();
			}
		}

		for (int i = queries.size() - 1; i >= 0; i--) {
			NetworkQuery q = queries.elementAt(i);
			fetchNetworkQueryParams(q);
			if (filter.match(q))
				resv.addElement(q.getID());
			queries.removeElementAt(i);
		}

		return resv.toArray();
	}

	/**
	 * Returns the newest stored query with this name, excluding the one being sent, with its
	 * parameters loaded, or null.
	 */
	private NetworkQuery queueFindLastQueryNoSync(String query) {
		NetworkQuery res = null;

		synchronized (getDatabaseLock()) {
			Cursor cur = getDatabase().query(QUERIES_TABLE, new String[] {QUERIES_FIELD_QUERY_ID, QUERIES_FIELD_QUERY, QUERIES_FIELD_POST_DATA_TYPE, QUERIES_FIELD_POST_DATA}, QUERIES_FIELD_QUERY + " = ?" + ((queueExecutingQueryID >= 0) ? (" and " + QUERIES_FIELD_QUERY_ID + " <> " + queueExecutingQueryID) : ""), new String[] {query}, null, null, "_id desc");
			try {
				if (cur.moveToNext())
					res = fetchNetworkQuery(cur);
			} finally {
				cur.close();
			}

		}

		if (res != null)
			fetchNetworkQueryParams(res);

		return res;
	}

	/**
	 * Returns the oldest row. The executing query is not excluded here, because the runner uses
	 * this to pick what to send.
	 */
	private NetworkQuery queueGetFirstQueryNoSync() {
		NetworkQuery res = null;

		synchronized (getDatabaseLock()) {
			Cursor cur = getDatabase().query(QUERIES_TABLE, new String[] {QUERIES_FIELD_QUERY_ID, QUERIES_FIELD_QUERY, QUERIES_FIELD_POST_DATA_TYPE, QUERIES_FIELD_POST_DATA}, null, null, null, null, "_id");
			try {
				if (cur.moveToNext())
					res = fetchNetworkQuery(cur);
			} finally {
				cur.close();
			}
		}

		if (res != null)
			fetchNetworkQueryParams(res);

		return res;
	}

	private int queueGetQueriesCountNoSync() {
		int res;
		synchronized (getDatabaseLock()) {
			res = (int)DatabaseUtils.longForQuery(getDatabase(), "select count(*) from " + QUERIES_TABLE, null);
		}
		return res;
	}

	public int queueGetActiveQueriesCount(String query) {
		return queueGetActiveQueriesCount(query, null, null);
	}

	/**
	 * Counts stored queries with this name, including one currently executing. With a parameter
	 * name, a join keeps only queries that have a parameter row with exactly that name and value.
	 */
	public int queueGetActiveQueriesCount(String query, String param1Name, String param1Value) {
		boolean hasParam = StringUtils.isNullOrEmpty(param1Name) ? false : true; 
		int res;

		synchronized (syncObj) {
			synchronized (getDatabaseLock()) {

				res = (int)DatabaseUtils.longForQuery(
						getDatabase(),
						hasParam
						? ("select count(*) from " + QUERIES_TABLE + " q, " + QUERY_PARAMS_TABLE + " p" +
								" where q." + QUERIES_FIELD_QUERY_ID + " = p." + QUERY_PARAMS_FIELD_QUERY_ID +
								" and q." + QUERIES_FIELD_QUERY + " = ?" +
								" and p." + QUERY_PARAMS_FIELD_NAME + " = ?" +
								" and p." + QUERY_PARAMS_FIELD_VALUE + " = ?")
								: ("select count(*) from " + QUERIES_TABLE + " q" +
										" where q." + QUERIES_FIELD_QUERY + " = ?"),
										hasParam
										? new String[] {query, param1Name, param1Value}
								: new String[] {query});
			}
		}

		return res;
	}

	public int runtimeQueueGetActiveQueriesCount(String query) {
		return runtimeQueueGetActiveQueriesCount(query, null, null);
	}

	/**
	 * Counts matching runtime entries, including the head entry while it is being sent, since it
	 * stays in the list until it finishes.
	 */
	public int runtimeQueueGetActiveQueriesCount(String query, String param1Name, String param1Value) {
		boolean hasParam = StringUtils.isNullOrEmpty(param1Name) ? false : true; 
		int res = 0;

		synchronized (syncObj) {
			for (int i = queueRuntime.size() - 1; i >= 0; i--) {
				NetworkQueryRuntimeContainer qrc = queueRuntime.get(i);
				if (StringUtils.strEquals(query, qrc.q.getQuery())) {
					if (!hasParam || StringUtils.strEquals(param1Value, qrc.q.getParameter(param1Name)))
						res++;
				}
			}
		}

		return res;
	}

	/**
	 * Reflects only device connectivity; any exception from the service counts as no network.
	 */
	public boolean isDeviceNetworkAvailable() {
		boolean res = false;
		try {
			ConnectivityManager cm = (ConnectivityManager)getAppCore().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected())
				res = true;
		} catch (Exception ex) {}
		return res;
	}

	/**
	 * Also requires a valid device registration, and records the reason as the last progress error
	 * when either check fails.
	 */
	private boolean isNetworkAvailable() {
		boolean res = false;
		if (!getPreferences().isDeviceRegistrationValid())
			setLastError(getAppCore().getContext().getString(R.string.msg_device_not_configured));
		else if (!isDeviceNetworkAvailable())
			setLastError(getAppCore().getContext().getString(R.string.msg_no_network));
		else {
			res = true;
		}
		return res;
	}

	/**
	 * Checks run in order and log the first failing reason; the caller must hold syncObj.
	 */
	private boolean checkCanExecuteQueueNoSync() {
		try {
			if (!active)
				AppLog.i(TAG, "Persistant queue execute: manager is inactive");
			else if (suspended)
				AppLog.i(TAG, "Persistant queue execute: manager is suspended");
			else if (queueExecutingActive)
				AppLog.i(TAG, "Persistant queue execute: already executing");
			else if (queueGetQueriesCountNoSync() == 0)
				AppLog.i(TAG, "Persistant queue execute: queue is empty");
			else if (!isNetworkAvailable())
				AppLog.i(TAG, "Persistant queue execute: no network");
			else
				return true;
		} catch (Exception ex) {
			AppLog.e(TAG, "checkCanExecuteQueueNoSync", ex);
		}

		return false;
	}

	/**
	 * Checked once here to avoid starting a thread for nothing, and again inside the thread, where
	 * the flag is set in the same synchronized block so only one runner can start.
	 */
	private void executeQueue() {
		synchronized (syncObj) {
			if (!checkCanExecuteQueueNoSync())
				return;
		}

		getAppCore().getThreadPool().start(TAG, new Runnable() {
			public void run() {
				executeQueueThreadProc();
			}
		});
	}

	private void executeQueueThreadProc() {
		synchronized (syncObj) {
			if (!checkCanExecuteQueueNoSync())
				return;
			queueExecutingActive = true;
		}

		try {

			queueTimeout = 0;

			// Loops until the network drops, the manager stops or is suspended, or the table is
			// empty.
			while (isNetworkAvailable()) {

				NetworkQuery q;
				boolean retry;

				synchronized (syncObj) {

					if (!active || suspended)
						return;

					// The head row stays in the table while it is sent, so a crash or stop
					// mid-request leaves it queued for the next run.
					q = queueGetFirstQueryNoSync();
					if (q == null)
						return;

					queueExecutingQueryID = q.getID();

					retry = false;
				}

				try {

					// Runs as persistent so multipart progress is saved; the connection listeners
					// registered for this query name are used.
					executeQuery(q, getQueueConnectionListeners(q.getQuery()), null, true, null);
					queueTimeout = 0;

				} catch (Exception ex) {

					// First failure waits 5000 ms; later failures add 5000 ms each until 60000 ms.
					if (queueTimeout <= 0)
						queueTimeout = QUEUE_TIMEOUT_ERROR_MIN;
					else if (queueTimeout < QUEUE_TIMEOUT_ERROR_MAX)
						queueTimeout += QUEUE_TIMEOUT_ERROR_STEP;

					// Only queries that opt in are retried, and never after a server error marked
					// non-recoverable.
					if (q.getRetryOnError() && !isNotRecoverableException(ex))
						retry = true;
				}

				synchronized (syncObj) {

					// A retried query without move-to-end stays at the head and is tried again
					// after the back-off. With move-to-end it is deleted and inserted again with
					// the same QueryID, behind the other rows.
					if (retry) {
						if (q.getMoveToEndOfQueueOnError()) {
							queueRemoveNoSync(q.getID());
							queueSendNoSync(q, null);
						}
					} else {
						queueRemoveNoSync(q.getID());
					}

					queueExecutingQueryID = -1;
				}

				// A sleep happens only after a failure; an interrupt from abortThreads ends it
				// early, and the loop then sees the stopped state.
				if (queueTimeout > 0) {
					try {
						Thread.sleep(queueTimeout);
					} catch (InterruptedException ex) {}
				}

			}

		} finally {

			// Cleared in finally so any return or exception lets a later executeQueue start a new
			// runner.
			synchronized (syncObj) {
				queueExecutingActive = false;
			}

		}
	}

	/**
	 * There is runtime work when a push fetch is due, acks are pending, or explicit runtime
	 * queries are queued.
	 */
	private boolean queueRuntimeHasQueriesNoSync() {
		return pushDataAvailable || pushDataAcks.size() > 0 || queueRuntime.size() > 0;
	}

	private boolean checkCanExecuteQueueRuntimeNoSync() {
		try {
			if (!active)
				AppLog.i(TAG, "Runtime queue execute: manager is inactive");
			else if (suspended)
				AppLog.i(TAG, "Runtime queue execute: manager is suspended");
			else if (queueRuntimeExecutingActive)
				AppLog.i(TAG, "Runtime queue execute: already executing");
			else if (!queueRuntimeHasQueriesNoSync())
				AppLog.i(TAG, "Runtime queue execute: queue is empty");
			else if (!isNetworkAvailable())
				AppLog.i(TAG, "Runtime queue execute: no network");
			else
				return true;
		} catch (Exception ex) {
			AppLog.e(TAG, "checkCanExecuteQueueRuntimeNoSync", ex);
		}

		return false;
	}

	private void executeQueueRuntime() {
		synchronized (syncObj) {
			if (!checkCanExecuteQueueRuntimeNoSync())
				return;
		}

		getAppCore().getThreadPool().start(TAG, new Runnable() {
			public void run() {
				executeQueueRuntimeThreadProc();
			}
		});
	}

	/**
	 * Each pass picks the explicit queue head first, then an ack query for pending push IDs, then
	 * getpushdata. The generated queries are built fresh every pass and never stored, so after a
	 * failure the next pass simply rebuilds them.
	 */
	private void executeQueueRuntimeThreadProc() {
		synchronized (syncObj) {
			if (!checkCanExecuteQueueRuntimeNoSync())
				return;
			queueRuntimeExecutingActive = true;
		}

		try {

			queueRuntimeTimeout = 0;

			while (isNetworkAvailable()) {

				NetworkQueryRuntimeContainer qrc;
				boolean simulatedQuery = false;
				boolean retry;

				synchronized (syncObj) {

					if (!active || suspended)
						return;

					if (queueRuntime.size() > 0)
						qrc = queueRuntime.get(0);
					else {

						simulatedQuery = true;

						if (pushDataAcks.size() > 0)
							qrc = new NetworkQueryRuntimeContainer(createPushAckQueryNoSync(), pushAckQueryListener);
						else if (pushDataAvailable)
							qrc = new NetworkQueryRuntimeContainer(createNewQuery("getpushdata"), getPushDataQueryListener);
						else
							return;
					}

					queueRuntimeExecutingQueryID = qrc.q.getID();

					retry = false;
				}

				try {
					
					executeQuery(qrc.q, qrc.l, null, false, null);
					queueRuntimeTimeout = 0;

				} catch (Exception ex) {

					if (queueRuntimeTimeout <= 0)
						queueRuntimeTimeout = QUEUE_TIMEOUT_ERROR_MIN;
					else if (queueRuntimeTimeout < QUEUE_TIMEOUT_ERROR_MAX)
						queueRuntimeTimeout += QUEUE_TIMEOUT_ERROR_STEP;

					if (qrc.q.getRetryOnError() && !isNotRecoverableException(ex))
						retry = true;
				}

				synchronized (syncObj) {
					queueRuntimeExecutingQueryID = -1;
				}

				// Only explicit entries are removed or moved. The size checks cover clearData
				// emptying the list during the request.
				if (!simulatedQuery) {

					if (retry) {
						if (qrc.q.getMoveToEndOfQueueOnError()) {

							synchronized (syncObj) {
								if (queueRuntime.size() > 0) {
									queueRuntime.remove(0);
									queueRuntime.add(qrc);
								}
							}

						}
					} else {

						synchronized (syncObj) {
							if (queueRuntime.size() > 0) {
								queueRuntime.remove(0);

								// dequeued is reported only when the entry leaves the queue for
								// good, not when it is moved to the end.
								if (qrc.l != null && (qrc.l instanceof NetworkQueryRuntimeQueueListener)) {
									try {
										((NetworkQueryRuntimeQueueListener)qrc.l).dequeued(qrc.q);
									} catch (Exception ex) {}
								}
							}
						}

					}
				}

				if (queueRuntimeTimeout > 0) {
					try {
						Thread.sleep(queueRuntimeTimeout);
					} catch (InterruptedException ex) {}
				}

			}

		} finally {

			synchronized (syncObj) {
				queueRuntimeExecutingActive = false;
			}

		}
	}

	/**
	 * Replaces any pending wake-up, so a forced wakeUp happens 600000 ms after the latest reset;
	 * executeQuery resets it after every query.
	 */
	private void resetWakeUp() {
		synchronized (syncObj) {
			handler.removeCallbacks(wakeUpInvoker);
			handler.postDelayed(wakeUpInvoker, FORCE_WAKE_UP_TIMEOUT);
		}
	}

	public void wakeUp() {
		executeQueue();
		executeQueueRuntime();

		resetWakeUp();
	}

	/**
	 * The first parameter is prefixed with '?' and later ones with '&'; names and values are
	 * percent-encoded, so "a b" becomes "a%20b".
	 */
	private static void appendParameter(String name, String value, StringBuffer res) {

		res.append(res.length() == 0 ? '?' : '&');
		res.append(Uri.encode(name));
		res.append('=');
		res.append(Uri.encode(value));
	}

	/**
	 * Messages come from string resources; executeQuery catches the exception and reports it as
	 * the query error.
	 */
	private void checkConnectionInfo(ConnectionInfo connInfo) throws IllegalArgumentException {
		if (connInfo == null)
			throw new IllegalArgumentException(getAppCore().getContext().getString(R.string.msg_device_not_configured));

		if (StringUtils.isNullOrEmpty(connInfo.getServer()))
			throw new IllegalArgumentException(getAppCore().getContext().getString(R.string.msg_server_empty));

		if (connInfo.getServer().contains("/"))
			throw new IllegalArgumentException(getAppCore().getContext().getString(R.string.msg_server_format_invalid));

		if (StringUtils.isNullOrEmpty(connInfo.getDeviceID()))
			throw new IllegalArgumentException(getAppCore().getContext().getString(R.string.msg_deviceid_empty));
	}

	private String getQueryUrl(NetworkQuery q, ConnectionInfo connInfo, boolean loggable) throws Exception {
		StringBuffer path = new StringBuffer();
		path.append(connInfo.getSecureConnection() ? "https" : "http");
		path.append("://");
		path.append(connInfo.getServer());
		path.append("/WIC");

		StringBuffer query = new StringBuffer();
		appendParameter("PIN", connInfo.getDeviceID(), query);
		appendParameter("query", q.getQuery(), query);
		appendParameter("ver", clientVersion, query);
		appendParameter("CurrentTime", DateUtils.toServerQueryDateTime(new Date()), query);

		for (String name: q.getParameterNames()) {
			if (name.charAt(0) != '$')
				appendParameter(name, (loggable && q.isSecureParameter(name)) ? "***" : q.getParameter(name), query);
		}

		return path.toString() + query.toString();
	}

	/**
	 * Only a NetworkResponseException whose recoverable flag is false counts; network failures
	 * stay retryable.
	 */
	private boolean isNotRecoverableException(Exception ex) {
		return (ex instanceof NetworkResponseException) && !((NetworkResponseException)ex).isRecoverable();
	}

	private SSLSocketFactory getSSLSocketFactory() {
		if (sslSocketFactory == null) {
			try {
				// platform default trust managers validate the server certificate
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, null, new SecureRandom());
				sslSocketFactory = context.getSocketFactory();
			} catch (Exception ex) {
				AppLog.e(TAG, "Cannot create SSLSocketFactory", ex);
			}
		}
		return sslSocketFactory;
	}

	/**
	 * Runs one query, which may take several requests. Callbacks go out in this order: started,
	 * connecting, connected, parsed, disconnected for each part, then error if any, then
	 * completed, with the progress listener started and completed around them. Listener exceptions
	 * are ignored, and query failures are rethrown so the queue runners can apply back-off and
	 * retry.
	 */
	private void executeQuery(NetworkQuery q, NetworkQueryListener l, ProgressListener pl, boolean persistantQuery, ConnectionInfo connInfo) throws Exception {
		AppLog.i(TAG, "Starting query (id=" + q.getID() + ", query=" + q.getQuery() + ")");

		NetworkQueryConnectionListener connectionListener = (l instanceof NetworkQueryConnectionListener) ? (NetworkQueryConnectionListener)l : null;

		String progressTitle = q.getProgressTitle();
		addProgressTitle(progressTitle);

		if (connectionListener != null)
			try {connectionListener.started(q);} catch (Exception ex) {}

		if (pl != null)
			try {pl.started(q.getID());} catch (Exception ex) {}

		String logUrl = "";

		HttpURLConnection conn = null;
		InputStream in = null;
		boolean noErrors = false;
		try {

			try {

				boolean continueMultipart;
				do {

					continueMultipart = false;

					// Settings are read again for each part, so a preference change applies to the
					// next part of a multipart reply.
					ConnectionInfo tmpConnInfo = (connInfo != null)
					? connInfo
					: new ConnectionInfo(getPreferences().getServer(), getPreferences().getSecureConnection(), getPreferences().getDeviceID());
					checkConnectionInfo(tmpConnInfo);

					if (!isDeviceNetworkAvailable())
						throw new IOException(getAppCore().getContext().getString(R.string.msg_no_network));

					String url = getQueryUrl(q, tmpConnInfo, false);
					logUrl = getQueryUrl(q, tmpConnInfo, true);
					AppLog.i(TAG, "Connecting (id=" + q.getID() + ", query=" + q.getQuery() + "): " + logUrl);

					if (connectionListener != null)
						try {connectionListener.connecting(q, url);} catch (Exception ex) {}

					URL urlObj = new URL(url);
					conn = (HttpURLConnection)urlObj.openConnection();

					// A zero timeout means no timeout for HttpURLConnection, so values of 0 or
					// below are raised to 1 ms.
					int connectTimeout = q.getParameter("$CONNECT_TIMEOUT", NETWORK_CONNECT_TIMEOUT);
					if (connectTimeout <= 0) connectTimeout = 1;
					conn.setConnectTimeout(connectTimeout);
					conn.setReadTimeout(NETWORK_READ_TIMEOUT);

					// Registered before any I/O so abortThreads can disconnect a request that is
					// still connecting or writing.
					synchronized (syncObj) {
						activeQueryConnections.add(conn);
					}

					if ("https".equalsIgnoreCase(urlObj.getProtocol())) {
						HttpsURLConnection sconn = (HttpsURLConnection)conn;
						sconn.setSSLSocketFactory(getSSLSocketFactory());
					}

					if (q.isPost()) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", q.getPostDataContentType());
						conn.setRequestProperty("Content-Length", Long.toString(q.getPostDataLength()));

						DataOutputStream os = new DataOutputStream(conn.getOutputStream());
						try {
							q.writePostData(os);
						} finally {
							try {os.close();} catch (Exception ex) {};
						}
					}

					// 403 becomes NetworkAccessDeniedException and any other code except 200
					// becomes HttpException; both end the query through the catch below.
					int responseCode = conn.getResponseCode();
					switch (responseCode) {
					case HttpURLConnection.HTTP_FORBIDDEN:
						throw new NetworkAccessDeniedException();
					case HttpURLConnection.HTTP_OK:
						break;
					default:
						throw new HttpException(responseCode, conn.getResponseMessage());
					}

					in = conn.getInputStream();

					String contentType = conn.getContentType();
					int contentLength = conn.getContentLength();

					// A missing content type is treated as text records; others are lower-cased
					// before comparison.
					if (contentType == null)
						contentType = "text/plain";
					else
						contentType = contentType.toLowerCase();

					// A zip reply is decompressed into text records, and its length becomes
					// unknown (-1).
					if ("application/zip".equals(contentType)) {
						in = new ChunkZLibInputStream(in);
						contentType = "text/plain";
						contentLength = -1;
					}

					synchronized (syncObj) {
						activeQueryStreams.add(in);
					}

					AppLog.i(TAG, "Connected (id=" + q.getID() + ", query=" + q.getQuery() + "): " + contentType);

					if (connectionListener != null)
						try {connectionListener.connected(q, contentType, contentLength);} catch (Exception ex) {}          

					if ("text/plain".equals(contentType)) {

						NetworkQueryTextContentListener textContentListener = (l instanceof NetworkQueryTextContentListener) ?  (NetworkQueryTextContentListener)l : null;

						NetworkResponseRecordsHandler recHandler = new NetworkResponseRecordsHandler(this, q, textContentListener, pl);

						readTextResponse(q, in, recHandler);

						boolean fetchNextPart = true;

						AppLog.i(TAG, "Parsed (id=" + q.getID() + ", query=" + q.getQuery() + ")");

						if (textContentListener != null)
							try {fetchNextPart = textContentListener.parsed(q, recHandler.isLast);} catch (Exception ex) {}          

						// For another part, StartIndex is set to lastIndex + 1, so a part ending
						// at index 99 asks for "100". A text listener can stop paging by returning
						// false from parsed.
						if (!recHandler.isLast && fetchNextPart) {
							q.putParameter("SetID", recHandler.setID);
							q.putParameter("StartIndex", Integer.toString(recHandler.lastIndex + 1));

							if (persistantQuery)
								queueUpdateQueryParameters(q);

							continueMultipart = true;
						}

						if (recHandler.pushAvailable)
							setPushDataAvailable();

					} else {

						readBinaryResponse(q, in, contentType, contentLength, (l instanceof NetworkQueryBinaryContentListener) ? (NetworkQueryBinaryContentListener)l : null);

					}

					AppLog.i(TAG, "Disconnected (id=" + q.getID() + ", query=" + q.getQuery() + ")");

					if (connectionListener != null)
						try {connectionListener.disconnected(q);} catch (Exception ex) {}       

					// The part's stream and connection are released, and the locals are nulled so
					// the finally block does not close them twice.
					synchronized (syncObj) {
						activeQueryStreams.remove(in);
						activeQueryConnections.remove(conn);
					}
					try {in.close();} catch (Exception ex) {}
					try {conn.disconnect();} catch (Exception ex) {}
					in = null;
					conn = null;

				} while (continueMultipart);

				noErrors = true;
				setLastError(null);

			} catch (Exception ex) {

				// logUrl is the masked URL, so secure parameter values do not reach the log.
				AppLog.e(TAG, "Network query error for " + logUrl, ex);

				String message;

				if (ex instanceof SocketTimeoutException)
					message = "Timeout reached";
				else
					message = StringUtils.getExceptionMessage(ex);

				setLastError(message);

				if (connectionListener != null)
					try {connectionListener.error(q, message, ex);} catch (Exception ex1) {}

				throw ex;
			}

		} finally {

			// Closes whatever the failed part left open and removes it from the tracked lists.
			if (in != null) {
				synchronized (syncObj) {
					activeQueryStreams.remove(in);
				}
				try {in.close();} catch (Exception ex) {}
			}
			if (conn != null) {
				synchronized (syncObj) {
					activeQueryConnections.remove(conn);
				}
				try {conn.disconnect();} catch (Exception ex) {}
			}

			removeProgressTitle(progressTitle);

			AppLog.i(TAG, "Completed (id=" + q.getID() + ", query=" + q.getQuery() + ")");

			if (connectionListener != null)
				try {connectionListener.completed(q, noErrors);} catch (Exception ex) {}       

			// The initial-data event fires once, when the state first turns loaded; after that,
			// progress tracking stops.
			if (!cachedIsInitialDataLoaded) {
				cachedIsInitialDataLoaded = getCore().isInitialDataLoaded();
				if (cachedIsInitialDataLoaded) {
					try {
						CommonEvents.onInitialDataProgressChanged(getCore());
					} catch (Exception ex) {
						AppLog.e(TAG, "CommonEvents.onInitialDataProgressChanged()", ex);
					}
				}
			}

			if (pl != null)           
				try {pl.completed(q.getID());} catch (Exception ex) {}

			resetWakeUp();
		}
	}

	public void addBinaryListener(String[] queries, BinaryListener l) {
		if (queries == null || queries.length == 0)
			return;

		for (int i = queries.length - 1; i >= 0; i--)
			addBinaryListener(queries[i], l);
	}

	/**
	 * Re-adding an existing listener moves it to the end without creating a duplicate.
	 */
	public void addBinaryListener(String query, BinaryListener l) {
		synchronized (binaryListeners) {
			List<BinaryListener> listeners = binaryListeners.get(query);

			if (listeners == null) {
				listeners = new ArrayList<BinaryListener>();
				binaryListeners.put(query, listeners);
			} else
				listeners.remove(l);

			listeners.add(l);
		}
	}

	public void removeBinaryListener(String[] queries, BinaryListener l) {
		if (queries == null || queries.length == 0)
			return;

		for (int i = queries.length - 1; i >= 0; i--)
			removeBinaryListener(queries[i], l);
	}

	public void removeBinaryListener(String query, BinaryListener l) {
		synchronized (binaryListeners) {
			List<BinaryListener> listeners = binaryListeners.get(query);
			if (listeners != null)
				listeners.remove(l);
		}
	}

	public void removeBinaryListener(BinaryListener l) {
		synchronized (binaryListeners) {
			for (List<BinaryListener> listeners: binaryListeners.values())
				listeners.remove(l);
		}
	}

	/**
	 * Returns a copy, so listeners can unregister while a response is being streamed to them.
	 */
	private BinaryListener[] getBinaryListeners(String query) {
		synchronized (binaryListeners) {
			List<BinaryListener> listeners = binaryListeners.get(query);
			if (listeners == null)
				return new BinaryListener[0];
			int len = listeners.size();
			return listeners.toArray(new BinaryListener[len]);
		}
	}

	/**
	 * A listener supplied by the query's own listener replaces the registered ones. With no
	 * listeners the body is not read at all. The same buffer is reused for every read, so
	 * listeners must copy data they keep. complete is called even when reading fails.
	 */
	private void readBinaryResponse(NetworkQuery q, InputStream in, String contentType, int contentLength, NetworkQueryBinaryContentListener l) throws Exception {
		BinaryListener binaryListener = (l != null) ? l.getBinaryListener(q) : null;

		BinaryListener[] listeners = (binaryListener != null) ? (new BinaryListener[] {binaryListener}) : getBinaryListeners(q.getQuery());
		int listenersLength = listeners.length;

		if (listenersLength == 0)
			return;

      	for (int i = 0; i < listenersLength; i++)
      		listeners[i].started(q, contentType, contentLength);

      	try {
      		byte[] buf = new byte[BINARY_BUF_LEN];
      		int size;
      		while ((size = in.read(buf)) >= 0) {
      			for (int i = 0; i < listenersLength; i++)
      				listeners[i].read(q, buf, size);
      		}
      	} finally {
      		for (int i = 0; i < listenersLength; i++)
      			try {listeners[i].complete(q);} catch (Exception ex) {}
      	}
	}

	public void addRecordsListener(String[] recordTypes, RecordsListener l) {
		if (recordTypes == null || recordTypes.length == 0)
			return;

		for (int i = recordTypes.length - 1; i >= 0; i--)
			addRecordsListener(recordTypes[i], l);
	}

	/**
	 * Re-adding an existing listener moves it to the end without creating a duplicate.
	 */
	public void addRecordsListener(String recordType, RecordsListener l) {
		synchronized (recordsListeners) {
			List<RecordsListener> listeners = recordsListeners.get(recordType);

			if (listeners == null) {
				listeners = new ArrayList<RecordsListener>();
				recordsListeners.put(recordType, listeners);
			} else
				listeners.remove(l);

			listeners.add(l);
		}
	}

	public void removeRecordsListener(String[] recordTypes, RecordsListener l) {
		if (recordTypes == null || recordTypes.length == 0)
			return;

		for (int i = recordTypes.length - 1; i >= 0; i--)
			removeRecordsListener(recordTypes[i], l);
	}

	public void removeRecordsListener(String recordType, RecordsListener l) {
		synchronized (recordsListeners) {
			List<RecordsListener> listeners = recordsListeners.get(recordType);
			if (listeners != null)
				listeners.remove(l);
		}
	}

	public void removeRecordsListener(RecordsListener l) {
		synchronized (recordsListeners) {
			for (List<RecordsListener> listeners: recordsListeners.values())
				listeners.remove(l);
		}
	}

	/**
	 * A PUSHNOTIFY record triggers a push fetch even when no listener is registered for it.
	 * Listeners are called on a snapshot taken under the lock, and their exceptions are dropped.
	 */
	private void dispatchRecord(NetworkQuery q, String recordType, Map<String, String> data, String rawData) {
		AppLog.i(TAG, "Dispatching record: " + recordType);

		if ("PUSHNOTIFY".equals(recordType))
			setPushDataAvailable();

		RecordsListener[] llist;
		int len;

		synchronized (recordsListeners) {

			List<RecordsListener> listeners = recordsListeners.get(recordType);
			if (listeners == null)
				return;

			len = listeners.size();
			if (len == 0)
				return;

			llist = listeners.toArray(new RecordsListener[len]);
		}

		for (int i = 0; i < len; i++) {
			try {
				llist[i].recordParsed(q, recordType, data, rawData);
			} catch (Exception ex) {}
		}
	}

	/**
	 * Receives every parsed record of one text reply. It validates the SYS record, keeps the
	 * paging state that executeQuery reads afterwards, queues push acks, and forwards data records
	 * either to the query's own records listener or to the registered ones.
	 */
	private static class NetworkResponseRecordsHandler implements RecordsListener {

		private NetworkManager owner;
		private RecordsListener recListener;
		private NetworkQuerySysRecordListener sysRecListener;
		private ProgressListener progressListener;

		/**
		 * isLast defaults to true, so a reply without a SYS record ends the multipart loop.
		 */
		public boolean isLast = true;
		public int startIndex = 0;
		public int lastIndex = 0;
		public int estimatedTotal = 0;
		public boolean pushAvailable = false;
		public String setID;

		private int recordNumber = 0;

		public NetworkResponseRecordsHandler(NetworkManager owner, NetworkQuery q, NetworkQueryTextContentListener l, ProgressListener pl) {
			this.owner = owner;
			recListener = (l != null) ? l.getRecordsListener(q) : null;
			sysRecListener = (l != null && l instanceof NetworkQuerySysRecordListener) ? (NetworkQuerySysRecordListener)l : null;
			progressListener = pl;
			setID = q.getParameter("SetID");
			if (setID == null)
				setID = "";
		}

		/**
		 * A SYS record sets the paging state and throws on a non-zero status after the SYS
		 * listener has seen it. Any other record counts toward progress, starting from the SYS
		 * StartIndex.
		 */
		public boolean recordParsed(NetworkQuery q, String recordType, Map<String, String> data, String rawData) throws Exception {

			boolean res = true;

			if ("SYS".equals(recordType)) {

				if (q == null)
					throw new NetworkResponseException("Invalid SYS record: no query");

				String status = RecordsParserUtils.getStringNotNull(data, "Status").toUpperCase();
				if (status.length() == 0)
					throw new NetworkResponseException("Invalid SYS record: no status");
				int statusCode = SysResponseCode.parse(status);

				String message = RecordsParserUtils.getStringNotNull(data, "Message");
				// A message is required only for failure statuses.
				if (statusCode != 0 && message.length() == 0)
					throw new NetworkResponseException("Invalid SYS record: no message");

				setID = RecordsParserUtils.getStringNotNull(data, "SetID");

				isLast = RecordsParserUtils.getBoolean(data, "IsLast");

				startIndex = RecordsParserUtils.getInteger(data, -1, "StartIndex");
				lastIndex = RecordsParserUtils.getInteger(data, -1, "LastIndex");

				estimatedTotal = RecordsParserUtils.getInteger(data, -1, "EstimatedTotal");
				// Without EstimatedTotal, the total is taken as lastIndex + 1, so LastIndex 49
				// gives 50.
				if (estimatedTotal < 0)
					estimatedTotal = lastIndex + 1;

				pushAvailable = RecordsParserUtils.getBoolean(data, "PushAvail");

				boolean recoverable = RecordsParserUtils.getBoolean(data, "Recoverable");

				if (sysRecListener != null)
					try {sysRecListener.sysRecordParsed(q, statusCode, message, recoverable, setID, isLast, startIndex, lastIndex, estimatedTotal, pushAvailable);} catch (Exception ex) {}

				if (statusCode != 0)
					throw new NetworkResponseException(statusCode, message, recoverable);

				recordNumber = startIndex;

			} else {

				// Records carrying a positive $PushID are queued for acknowledgement by the
				// runtime runner.
				int pushID = RecordsParserUtils.getInteger(data, -1, "$PushID");
				if (pushID > 0)
					owner.addPushAck(pushID);

				if (recListener != null)
					res = recListener.recordParsed(q, recordType, data, rawData);
				else
					owner.dispatchRecord(q, recordType, data, rawData);

				// A progress listener that returns false aborts parsing with CancelledException,
				// which fails the query.
				if (progressListener != null && !progressListener.progress(q.getID(), recordNumber, estimatedTotal))
					throw new CancelledException();

				recordNumber++;
			}

			return res;
		}

	}

	private void readTextResponse(NetworkQuery q, InputStream in, NetworkResponseRecordsHandler recHandler) throws Exception {
		RecordsParser.parse(in, q, recHandler);
	}

	/**
	 * May return null when nothing is registered for the name; executeQuery then sends no
	 * connection callbacks.
	 */
	public NetworkQueryConnectionListener getQueueConnectionListeners(String query) {
		synchronized (queueConnectionListeners) {
			return queueConnectionListeners.get(query);
		}
	}

	public void addQueueConnectionListener(String[] queries, NetworkQueryConnectionListener l) {
		if (queries == null || queries.length == 0)
			return;

		for (int i = queries.length - 1; i >= 0; i--)
			addQueueConnectionListener(queries[i], l);
	}

	/**
	 * One container is created per query name on first use and then kept.
	 */
	public void addQueueConnectionListener(String query, NetworkQueryConnectionListener l) {
		synchronized (queueConnectionListeners) {
			NetworkQueryConnectionListenersContainer c = queueConnectionListeners.get(query);
			if (c == null) {
				c = new NetworkQueryConnectionListenersContainer();
				queueConnectionListeners.put(query, c);
			}
			c.addListener(l);
		}
	}

	public void removeQueueConnectionListener(String[] queries, NetworkQueryConnectionListener l) {
		if (queries == null || queries.length == 0)
			return;

		for (int i = queries.length - 1; i >= 0; i--)
			removeQueueConnectionListener(queries[i], l);
	}

	public void removeQueueConnectionListener(String query, NetworkQueryConnectionListener l) {
		synchronized (queueConnectionListeners) {
			NetworkQueryConnectionListenersContainer c = queueConnectionListeners.get(query);
			if (c != null) {
				c.removeListener(l);
			}
		}
	}

	public void removeQueueConnectionListener(NetworkQueryConnectionListener l) {
		synchronized (queueConnectionListeners) {
			for (NetworkQueryConnectionListenersContainer c: queueConnectionListeners.values()) {
				c.removeListener(l);
			}
		}
	}

	/**
	 * Re-adding an existing listener moves it to the end without creating a duplicate.
	 */
	public void addPushListener(NetworkPushListener l) {
		synchronized (pushListeners) {
			pushListeners.remove(l);
			pushListeners.add(l);
		}
	}

	public void removePushListener(NetworkPushListener l) {
		synchronized (pushListeners) {
			pushListeners.remove(l);
		}
	}

	private void notifyPushListenersPushSequenceComplete() {
		NetworkPushListener[] llist;
		int len;

		synchronized (pushListeners) {
			len = pushListeners.size();
			llist = pushListeners.toArray(new NetworkPushListener[len]);
		}

		for (int i = 0; i < len; i++) {
			try {
				llist[i].pushSequenceComplete();
			} catch (Exception ex) {}
		}
	}

	/**
	 * Cancels the pending forced check, since a fetch is now due, and starts the runtime runner.
	 */
	public void setPushDataAvailable() {
		synchronized (syncObj) {
			pushDataAvailable = true;
			handler.removeCallbacks(setPushDataAvailableInvoker);
		}
		executeQueueRuntime();
	}

	/**
	 * Schedules a forced fetch 120000 ms later, so the server is polled again even if no push
	 * notice arrives.
	 */
	private void resetPushDataAvailable() {
		synchronized (syncObj) {
			pushDataAvailable = false;
			handler.removeCallbacks(setPushDataAvailableInvoker);
			handler.postDelayed(setPushDataAvailableInvoker, FORCE_PUSH_CHECK_TIMEOUT);
		}
	}

	/**
	 * The text is parsed with no query; each record goes through dispatchRecord, and parse errors
	 * are only logged.
	 */
	public void handlePushMessage(String text) {
		try {

			RecordsParser.parse(text, null, new RecordsListener() {
				public boolean recordParsed(NetworkQuery q, String recordType, Map<String, String> data, String rawData) throws Exception {
					AppLog.i(TAG, "Push received: " + recordType);
					dispatchRecord(null, recordType, data, rawData);
					return true;
				}
			});

		} catch (Exception ex) {
			AppLog.e(TAG, "Push parse error", ex);
		}
	}

	private void addPushAck(int id) {
		synchronized (syncObj) {
			pushDataAcks.addElement(id);
		}
	}

	/**
	 * Builds one ACK_PUSH record per pending ID and stops before the post data would exceed 65536
	 * bytes. The included IDs are saved as the runtime tag so pushAckQueryListener removes only
	 * those, and the rest wait for the next pass. Called under syncObj; createNewQuery re-enters
	 * it.
	 */
	private NetworkQuery createPushAckQueryNoSync() {
		NetworkQuery q =  createNewQuery("ack");
		q.setPostDataType(1);

		IntVector v = new IntVector();
		for (int i = 0, len = pushDataAcks.size(); i < len; i++) {
			int id = pushDataAcks.elementAt(i);

			StringBuffer buf = NetworkQuery.startPostRecord("ACK_PUSH");
			NetworkQuery.addPostField("ID", Integer.toString(id), buf);
			NetworkQuery.endPostRecord(buf);

			byte[] bufData = StringUtils.getUTF8Bytes(buf.toString());
			if (q.getPostDataLength() + bufData.length > 65536L)
				break;

			q.appendPostData(bufData);

			v.addElement(id);
		}

		q.setRuntimeTag(v.toArray());

		return q;
	}

	/**
	 * Server, scheme and device ID for one connection; executeQuery builds one from preferences
	 * when a caller gives none.
	 */
	public static final class ConnectionInfo {

		private String server = null;
		private boolean secureConnection = false;
		private String deviceID = null;

		public ConnectionInfo(String server, boolean secureConnection, String deviceID) {
			this.server = server;
			this.secureConnection = secureConnection;
			this.deviceID = deviceID;
		}

		public String getServer() { return server; }

		public boolean getSecureConnection() { return secureConnection; }

		public String getDeviceID() { return deviceID; }

		public boolean isValid() {
			return !StringUtils.isNullOrEmpty(server) && !server.contains("/") && !StringUtils.isNullOrEmpty(deviceID);
		}

		public boolean equals(Object o) {
			return o != null && (o instanceof ConnectionInfo) &&
			StringUtils.strEquals(server, ((ConnectionInfo)o).getServer()) &&
			(secureConnection == ((ConnectionInfo)o).getSecureConnection()) &&
			StringUtils.strEquals(deviceID, ((ConnectionInfo)o).getDeviceID());
		}
	}

	/**
	 * Pairs a runtime query with its listener while it waits in queueRuntime.
	 */
	private static class NetworkQueryRuntimeContainer {
		public NetworkQuery q;
		public NetworkQueryListener l;

		public NetworkQueryRuntimeContainer(NetworkQuery q, NetworkQueryListener l) {
			this.q = q;
			this.l = l;
		}
	}

	/**
	 * An existing registration is dropped first; the "unregistered" command then triggers a new
	 * registration 1 s later.
	 */
	private void initializeC2DM() {
		if (!StringUtils.isNullOrEmpty(getPreferences().getC2DMRegistrationID()))
			sendC2DMUnregister();
		else
			registerC2DM(0);
	}

	/**
	 * Commands arrive through the "$C2DM" preference. "text" payloads are parsed as pushed
	 * records.
	 */
	private void handleC2DMData() {
		PreferencesManager.SysC2DMData data = getPreferences().getSysC2DMData();
		if (data != null) {

			if ("registered".equals(data.getCommand()))
				onC2DMRegistered(data.getData());
			else if ("unregistered".equals(data.getCommand()))
				onC2DMUnregistered();
			else if ("error".equals(data.getCommand()))
				onC2DMError(data.getData());
			else if ("text".equals(data.getCommand()))
				handlePushMessage(data.getData());
		}
	}

	/**
	 * Does nothing without a sender email or after a permanent error; any pending request is
	 * replaced, so only one is ever scheduled.
	 */
	private void registerC2DM(long delay) {
		if (!StringUtils.isNullOrEmpty(getPreferences().getC2DMEmail())) {
			synchronized (syncObj) {
				if (c2dmEnabled) {
					handler.removeCallbacks(sendC2DMRegisterInvoker);
					if (delay > 0)
						handler.postDelayed(sendC2DMRegisterInvoker, delay);
					else
						handler.post(sendC2DMRegisterInvoker);
				}
			}
		}
	}

	/**
	 * Passes a PendingIntent to identify the app and the stored email as the sender; failures are
	 * only logged.
	 */
	private void sendC2DMRegister() {
		AppLog.i(TAG, "Registering C2DM");
		try {
			Context context = getAppCore().getContext();
			Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
			registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
			String email = getPreferences().getC2DMEmail();
			registrationIntent.putExtra("sender", email);

			context.startService(registrationIntent);
		} catch (Exception ex) {
			AppLog.e(TAG, "C2DM register error", ex);
		}
	}

	private void sendC2DMUnregister() {
		AppLog.i(TAG, "Unregistering C2DM");
		try {
			Context context = getAppCore().getContext();
			Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
			unregIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));

			context.startService(unregIntent);
		} catch (Exception ex) {
			AppLog.e(TAG, "C2DM unregister error", ex);
		}
	}

	/**
	 * queueReplace keeps only the newest token query waiting. A null registration ID is sent as an
	 * empty Token.
	 */
	private void sendC2DMRegistrationID() {
		String registrationID = getPreferences().getC2DMRegistrationID();

		NetworkQuery q = createNewQuery("setpushtoken");
		q.setRetryOnError(true);
		q.setMoveToEndOfQueueOnError(true);
		q.putParameter("Token", (registrationID != null) ? registrationID : "");
		queueReplace(q);
	}

	/**
	 * A successful registration resets the back-off; storing the ID fires the preference listener,
	 * which sends it to the server.
	 */
	private void onC2DMRegistered(String registrationID) {
		c2dmTimeout = 0;

		getPreferences().setC2DMRegistrationID(registrationID);

		AppLog.i(TAG, "C2DM registered");
	}

	private void onC2DMUnregistered() {
		c2dmTimeout = 0;

		getPreferences().setC2DMRegistrationID(null);

		registerC2DM(C2DM_TIMEOUT_UNREGISTER);

		AppLog.i(TAG, "C2DM unregistered");
	}

	/**
	 * The stored ID is cleared in every case. These two messages disable C2DM until clearData;
	 * other errors retry with growing delay.
	 */
	private void onC2DMError(String message) {

		getPreferences().setC2DMRegistrationID(null);

		AppLog.e(TAG, "C2DM error: " + message);

		if ("PHONE_REGISTRATION_ERROR".equals(message) ||
				"INVALID_SENDER".equals(message))
			c2dmEnabled = false;
		else {
			if (c2dmTimeout <= 0)
				c2dmTimeout = C2DM_TIMEOUT_ERROR_MIN;
			else if (c2dmTimeout < C2DM_TIMEOUT_ERROR_MAX)
				c2dmTimeout += C2DM_TIMEOUT_ERROR_STEP;
			registerC2DM(c2dmTimeout);
		}
	}

	/**
	 * Never merged into another ack, and tagged with the $SINGLE_OBJECT_ACK_TYPE parameter, which
	 * is local and not sent in the URL.
	 */
	public void queueSingleObjectAck(int id, String type, boolean resCode, String resStr) {
		queueObjectAck(new int[] {id}, new String[] {type}, resCode, resStr, "$SINGLE_OBJECT_ACK_TYPE", type, false);
	}

	public void queueObjectAck(int[] id, String[] type, boolean resCode, String resStr) {
		queueObjectAck(id, type, resCode, resStr, null, null, true);
	}

	/**
	 * Acks are retried on error, and a $DONT_MERGE_POST flag keeps later acks from being merged
	 * into this one.
	 */
	private NetworkQuery prepareObjectAck(String additionalParam, String additionalValue, boolean allowMerge) {
		NetworkQuery q = createNewQuery("ack");
		q.setPostDataType(1);
		q.setRetryOnError(true);
		if (!allowMerge)
			q.putParameter("$DONT_MERGE_POST", true);
		if (!StringUtils.isNullOrEmpty(additionalParam))
			q.putParameter(additionalParam, additionalValue);
		return q;
	}

	/**
	 * Merges records into the newest mergeable queued "ack" when possible. On the first append,
	 * the stored row is deleted and the in-memory copy, with the same ID, is sent again at the
	 * end. When a record would push the post data past 65536 bytes, the current query is queued
	 * and a new one started: a stored 65000-byte ack plus a 600-byte record stays as it is. id and
	 * type must be of equal length.
	 */
	private void queueObjectAck(int[] id, String[] type, boolean resCode, String resStr, String additionalParam, String additionalValue, boolean allowMerge) {
		synchronized (syncObj) {

			NetworkQuery q = allowMerge ? queueFindLastQueryNoSync("ack") : null;
			if (q != null && q.getParameter("$DONT_MERGE_POST", false))
				q = null;

			boolean isQueuedQuery = (q != null);
			if (!isQueuedQuery)
				q = prepareObjectAck(additionalParam, additionalValue, allowMerge);

			for (int i = 0, len = id.length; i < len; i++) {

				StringBuffer buf = NetworkQuery.startPostRecord("ACK_OBJECT");
				NetworkQuery.addPostField("ID", Integer.toString(id[i]), buf);
				NetworkQuery.addPostField("Type", type[i], buf);
				NetworkQuery.addPostField("ResCode", resCode ? "S" : "F", buf);
				NetworkQuery.addPostField("ResStr", resStr, buf);
				NetworkQuery.endPostRecord(buf);

				byte[] bufData = StringUtils.getUTF8Bytes(buf.toString());
				if (q.getPostDataLength() + bufData.length > 65536L) {
					if (!isQueuedQuery)
						queueSendNoSync(q, null);
					isQueuedQuery = false;

					q = prepareObjectAck(additionalParam, additionalValue, allowMerge);
				}

				if (isQueuedQuery) {
					isQueuedQuery = false;
					queueRemoveNoSync(q.getID());
				}

				q.appendPostData(bufData);
			}

			// Queues the last query if it holds data and is not still the stored original.
			if (!isQueuedQuery && q.getPostDataLength() > 0)
				queueSendNoSync(q, null);

		}

		executeQueue();
	}

}
