/*
 * Owns the app's SQLite database file. It opens the file on start, closes it on stop, and deletes
 * and reopens it when data is cleared. The schema comes from an XML resource whose root tag holds
 * the version and whose create and update children hold sql statements. The nested helper gives
 * that version to SQLiteOpenHelper, whose onCreate or onUpgrade then finds and runs the matching
 * script. An update marked recreate makes the open delete the file and open it again, so the
 * create script runs instead. The methods ending in NoSync expect the caller to hold syncObj.
 */
package syvario.vmp.core.data;

import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import syvario.vmp.R;
import syvario.vmp.core.app.BaseCoreManager;
import syvario.vmp.core.app.Core;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.StringUtils;

public final class DataManager extends BaseCoreManager {

	/**
	 * These are the names used in the schema resource. The root is database with a version
	 * attribute. Its create and update children (updates also carry version and action) each hold
	 * sql children.
	 */
	private static final String TAG_DATABASE = "database";
	private static final String TAG_CREATE = "create";
	private static final String TAG_UPDATE = "update";
	private static final String TAG_SQL = "sql";
	private static final String ATTR_VERSION = "version";
	private static final String ATTR_ACTION = "action";
	private static final String ATTR_VALUE_SCRIPT = "script";
	private static final String ATTR_VALUE_RECREATE = "recreate";

	private static final String DATABASE_NAME = "vmp.db";
	/**
	 * Each statement has every occurrence of this token replaced with "_id" before it runs.
	 */
	private static final String SQL_PATTERN_ID = "%id%";

	private static final String TAG = "DataManager";

	private SQLiteOpenHelperImpl dbHelper;

	/**
	 * This is null whenever the database is closed, so getDatabase can return null.
	 */
	private SQLiteDatabase db = null;
	private Object dbLock = new Object();

	public boolean isOpened() {
		return db != null;
	}

	public DataManager(Core parent) {
		super(parent);
	}

	@Override
	protected void start() {
		super.start();
		synchronized (syncObj) {
			openDatabaseNoSync();
		}
	}

	@Override
	protected void stop() {
		super.stop();
		synchronized (syncObj) {
			closeDatabaseNoSync();
		}
	}

	@Override
	public SQLiteDatabase getDatabase() {
		synchronized (syncObj) {
			return db;
		}
	}

	@Override
	public Object getDatabaseLock() {
		return dbLock;
	}

	/**
	 * Deleting and then reopening makes SQLiteOpenHelper find no file, so onCreate rebuilds the
	 * schema from the create script.
	 */
	@Override
	protected void clearData() {
		super.clearData();

		synchronized (syncObj) {
			AppLog.i(TAG, "Deleting database");
			closeAndDeleteDatabaseNoSync();
			openDatabaseNoSync();
		}
	}

	private void closeAndDeleteDatabaseNoSync() {
		closeDatabaseNoSync();
		getCore().getContext().deleteDatabase(DATABASE_NAME);
	}

	/**
	 * getWritableDatabase is what triggers onCreate or onUpgrade. If onUpgrade flagged a recreate,
	 * the upgraded file is thrown away and a fresh helper opens a new file, which runs onCreate at
	 * the current version.
	 */
	private void openDatabaseNoSync() {
		dbHelper = new SQLiteOpenHelperImpl(this);
		db = dbHelper.getWritableDatabase();
		if (dbHelper.isRecreateDetected()) {
			closeAndDeleteDatabaseNoSync();
			dbHelper = new SQLiteOpenHelperImpl(this);
			db = dbHelper.getWritableDatabase();
		}
		db.setLockingEnabled(false);
		// This must come after db is assigned, because enableForeignKeys reads it back through
		// getDatabase.
		enableForeignKeys();
	}

	/**
	 * Close errors are only logged. Both fields are nulled even when closing fails, so a later
	 * open always starts from scratch.
	 */
	private void closeDatabaseNoSync() {
		if (db != null) {
			try {
				db.close();
			} catch (Exception ex) {
				AppLog.e(TAG, "Cannot close database", ex);
			}
			db = null;
		}
		if (dbHelper != null) {
			try {
				dbHelper.close();
			} catch (Exception ex) {
				AppLog.e(TAG, "Cannot close database helper", ex);
			}
			dbHelper = null;
		}
	}

	/**
	 * A failure here is logged and otherwise ignored, so the database stays open.
	 */
	private void enableForeignKeys() {
		try {
			getDatabase().execSQL("pragma foreign_keys = on");
		} catch (Exception ex) {
			AppLog.e(TAG, "Cannot enable foreign keys", ex);
		}
	}

	/**
	 * Reads only the version attribute of the root tag. A root of <database version="3"> gives 3.
	 * A missing attribute, a non-database root or any parse error gives 1.
	 */
	private int getDatabaseVersion() {
		int res = 1;
		XmlResourceParser parser = null;
		try {
			parser = getCore().getContext().getResources()
					.getXml(R.xml.database);
			while (true) {
				int evt = parser.next();
				if (evt == XmlPullParser.END_DOCUMENT) {
					break;
				}
				// only the root tag is read
				if (evt == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					if (TAG_DATABASE.equals(tagName)) {
						res = parser.getAttributeIntValue(null, ATTR_VERSION,
								1);
					} else {
						throw new XmlPullParserException("Illegal instruction: "
								+ tagName);
					}
					break;
				}
			}
		} catch (Exception ex) {
			AppLog.e(TAG, "Cannot find database version", ex);
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		return res;
	}

	/**
	 * The parser must sit on the script's start tag. Text inside each sql child is joined with
	 * single spaces and run at that child's end tag. The method returns at the script's end tag. A
	 * tag nested in sql, or any child other than sql, throws. For example, "create table t (%id%
	 * integer)" runs as "create table t (_id integer)".
	 */
	private void executeScript(XmlResourceParser parser, SQLiteDatabase db)
			throws Exception {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("Invalid parser state");
		}
		String scriptTag = parser.getName();
		StringBuffer sqlBuf = null;
		while (true) {
			int evt = parser.next();
			if (evt == XmlPullParser.END_DOCUMENT) {
				break;
			}
			switch (evt) {
			case XmlPullParser.START_TAG: {
				String tagName = parser.getName();
				if (sqlBuf == null) {
					if (TAG_SQL.equals(tagName)) {
						sqlBuf = new StringBuffer();
					} else {
						throw new XmlPullParserException(
								"Illegal instruction: " + tagName);
					}
				} else {
					throw new XmlPullParserException("Illegal instruction: "
							+ tagName);
				}
				break;
			}
			case XmlPullParser.TEXT: {
				if (!parser.isWhitespace() && sqlBuf != null) {
					if (sqlBuf.length() > 0) {
						sqlBuf.append(' ');
					}
					sqlBuf.append(parser.getText());
				}
				break;
			}
			case XmlPullParser.END_TAG: {
				String tagName = parser.getName();
				if (sqlBuf != null) {
					if (TAG_SQL.equals(tagName)) {
						String sql = sqlBuf.toString().replace(SQL_PATTERN_ID,
								"_id");
						AppLog.i(TAG, "executing sql: " + sql);
						db.execSQL(sql);
						sqlBuf = null;
					}
				} else if (scriptTag.equals(tagName)) {
					return;
				}
				break;
			}
			}
		}
	}

	/**
	 * Call this with the parser on a start tag. level counts open tags, so it consumes everything
	 * up to and including the matching end tag.
	 */
	private void skipScript(XmlResourceParser parser) throws Exception {
		int level = 1;
		while (true) {
			int evt = parser.next();
			if (evt == XmlPullParser.END_DOCUMENT) {
				break;
			}
			switch (evt) {
			case XmlPullParser.START_TAG: {
				level++;
				break;
			}
			case XmlPullParser.END_TAG: {
				if (--level == 0) {
					return;
				}
				break;
			}
			}
		}
	}

	/**
	 * Walks the root's children in order. A negative version picks the first tag named scriptTag.
	 * Otherwise the tag's version attribute must equal version, and a tag with no version reads as
	 * -1, so it never matches. Children that do not match are skipped whole. If nothing matches,
	 * the method does nothing and raises no error.
	 */
	private void executeScript(String scriptTag, int version, SQLiteDatabase db)
			throws Exception {
		XmlResourceParser parser = getCore().getContext().getResources()
				.getXml(R.xml.database);
		try {
			boolean root = false;
			while (true) {
				int evt = parser.next();
				if (evt == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (evt == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					if (!root) {
						if (TAG_DATABASE.equals(tagName)) {
							root = true;
						} else {
							throw new XmlPullParserException(
									"Illegal instruction: " + tagName);
						}
					} else {
						if (scriptTag.equals(tagName)) {
							boolean found = true;
							if (version >= 0) {
								int ver = parser.getAttributeIntValue(null,
										ATTR_VERSION, -1);
								found = ver == version;
							}
							if (found) {
								executeScript(parser, db);
								break;
							}
						}
						skipScript(parser);
					}
				}
			}
		} finally {
			parser.close();
		}
	}

	/**
	 * Checks update tags newer than currentVersion. Any such tag with action recreate returns true
	 * at once. For example, with currentVersion 2, a v3 script followed by a v4 recreate gives
	 * true. Unknown action values leave the result unchanged.
	 */
	private boolean detectUpdateScriptRecreate(int currentVersion)
			throws Exception {
		boolean res = false;
		XmlResourceParser parser = getCore().getContext().getResources()
				.getXml(R.xml.database);
		try {
			boolean root = false;
			while (true) {
				int evt = parser.next();
				if (evt == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (evt == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					if (!root) {
						if (TAG_DATABASE.equals(tagName)) {
							root = true;
						} else {
							throw new XmlPullParserException(
									"Illegal instruction: " + tagName);
						}
					} else {
						if (TAG_UPDATE.equals(tagName)) {
							int ver = parser.getAttributeIntValue(null,
									ATTR_VERSION, -1);
							if (ver > currentVersion) {
								String action = parser.getAttributeValue(null,
										ATTR_ACTION);
								if (StringUtils.isNullOrEmpty(action)
										|| ATTR_VALUE_SCRIPT.equals(action)) {
									res = false;
								} else if (ATTR_VALUE_RECREATE.equals(action)) {
									res = true;
									break;
								}
							}
						}
						skipScript(parser);
					}
				}
			}
		} finally {
			parser.close();
		}
		return res;
	}

	/**
	 * Each instance reads the version from the resource again when it is built. The flag below
	 * tells openDatabaseNoSync to discard the upgraded file.
	 */
	private static class SQLiteOpenHelperImpl extends SQLiteOpenHelper {

		private DataManager owner;
		private boolean recreateDetected = false;

		public boolean isRecreateDetected() {
			return recreateDetected;
		}

		public SQLiteOpenHelperImpl(DataManager owner) {
			super(owner.getCore().getContext(), DATABASE_NAME, null,
					owner.getDatabaseVersion());
			this.owner = owner;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The flag is reset here, so it only reflects the most recent create or upgrade.
			recreateDetected = false;
			AppLog.i(TAG, "Creating database");
			try {
				owner.executeScript(TAG_CREATE, -1, db);
			} catch (Exception ex) {
				AppLog.e(TAG, "Error creating database", ex);
				throw new RuntimeException(ex);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			recreateDetected = false;
			AppLog.i(TAG, "Upgrading database from version " + oldVersion
					+ " to " + newVersion);
			try {
				if (owner.detectUpdateScriptRecreate(oldVersion)) {
					AppLog.i(TAG, "Database recreation required");
					recreateDetected = true;
				} else {
					for (int i = oldVersion + 1; i <= newVersion; i++) {
						AppLog.i(TAG, "Incremental upgrading to version " + i);
						owner.executeScript(TAG_UPDATE, i, db);
					}
				}
			} catch (Exception ex) {
				// The error is logged and rethrown, so the open fails and the helper keeps
				// oldVersion.
				AppLog.e(TAG, "Error upgrading database", ex);
				throw new RuntimeException(ex);
			}
		}
	}
}
