package syvario.vmp.core.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import syvario.vmp.R;
import syvario.vmp.app.core.events.CommonEvents;
import syvario.vmp.core.ICore;
import syvario.vmp.core.alarmrules.AlarmRulesVMCodeProcessor;
import syvario.vmp.core.app.BaseCoreManager;
import syvario.vmp.core.app.Core;
import syvario.vmp.core.network.NetworkManager;
import syvario.vmp.core.network.NetworkQuery;
import syvario.vmp.core.network.NetworkQueryConnectionListener;
import syvario.vmp.core.network.NetworkQueryListener;
import syvario.vmp.core.network.NetworkQueryListenerImpl;
import syvario.vmp.core.network.proto.ProtoConsts;
import syvario.vmp.core.network.proto.RecordsListener;
import syvario.vmp.core.network.proto.RecordsParserUtils;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.AppUtils;
import syvario.vmp.utils.ArrayUtils;
import syvario.vmp.utils.CryptoUtils;
import syvario.vmp.utils.RunnableImpl;
import syvario.vmp.utils.StringUtils;

/**
 * Application level preferences storage and provider.
 */
public final class PreferencesManager extends BaseCoreManager implements ProtoConsts {

    private static final String TAG = "PreferencesManager";

    public static final String PREFS_NAME = "VMP_PREFERENCES";

    //<editor-fold defaultstate="collapsed" desc="Preference names constants">
    public static final String PREFERENCE_SERVER = "Server";
    public static final String PREFERENCE_SECURE_CONNECTION = "SecureConnection";
    public static final String PREFERENCE_REG_KEY = "RegKey";
    public static final String PREFERENCE_DEVICE_ID = "DeviceID";
    public static final String PREFERENCE_DEVICE_USER_ID = "DeviceUserID";
    public static final String PREFERENCE_USER_RIGHTS = "UserRights";
    public static final String PREFERENCE_LICENSED_APPLICATIONS = "LicensedApplications";
    public static final String PREFERENCE_SPLASH = "Splash";
    public static final String PREFERENCE_ALARM_RULES_CODE = "AlarmRulesCode";
    public static final String PREFERENCE_COUNT_PREFIX = "Count.";
    public static final String PREFERENCE_COUNT_NEW_PAGING_ALERTS = PREFERENCE_COUNT_PREFIX + "NewPagingAlerts";
    public static final String PREFERENCE_COUNT_NEW_CHAT_MESSAGES = PREFERENCE_COUNT_PREFIX + "NewChatMessages";
    public static final String PREFERENCE_SILENT_MODE = "SilentMode";
    public static final String PREFERENCE_SILENT_OVERRIDE = "SilentOverride";
    public static final String PREFERENCE_CONTACTS_PREFIX = "Contacts.";
    public static final String PREFERENCE_CONTACTS_NAME_FORMAT = PREFERENCE_CONTACTS_PREFIX + "NameFormat";
    public static final String PREFERENCE_CONTACTS_LOADED = PREFERENCE_CONTACTS_PREFIX + "$Loaded";
    public static final String PREFERENCE_PAGING_PREFIX = "Paging.";
    public static final String PREFERENCE_PAGING_INBOX_TIMESTAMP_TYPE = PREFERENCE_PAGING_PREFIX + "InboxTimestampType";
    public static final String PREFERENCE_PAGING_HISTORY_LOADED = PREFERENCE_PAGING_PREFIX + "$HistoryLoaded";
    public static final String PREFERENCE_PAGING_TEMPLATES_LOADED = PREFERENCE_PAGING_PREFIX + "$TemplatesLoaded";
    public static final String PREFERENCE_PAGING_MAXSTOREALERTS_QUANTITY = PREFERENCE_PAGING_PREFIX + "$MaxAlertsQuantity";
    public static final String PREFERENCE_PAGING_MAXSTOREALERTS_DAYS = PREFERENCE_PAGING_PREFIX + "$MaxAlertsDays";
    public static final String PREFERENCE_MP3_LIST_LOADED = "MP3.ListLoaded";
    public static final String PREFERENCE_PAGER_ALERT_TONE = PREFERENCE_PAGING_PREFIX + "AlertTone";
    public static final String PREFERENCE_C2DM_EMAIL = "C2DM.Email";
    public static final String PREFERENCE_C2DM_REGISTRATION_ID = "C2DM.RegistrationID";
    public static final String PREFERENCE_SYS_C2DM = "$C2DM";
    public static final String PREFERENCE_DEVICE_REGISTRATION = "$DeviceRegistration";
    public static final String PREFERENCE_REMIND_LATER_TIMEOUT_MINUTES = "RemindLaterTimeoutMinutes";
    public static final String PREFERENCE_APP_VERSION = "AppVersion";
    public static final String PREFERENCE_CONTENT_PREFIX = "Content.";
    public static final String PREFERENCE_CONTENT_LOADED = PREFERENCE_CONTENT_PREFIX + "Loaded";
    public static final String PREFERENCE_MASS_NOTIFICATIONS_PREFIX = "MassNotifications.";
    public static final String PREFERENCE_MASS_NOTIFICATIONS_LOADED = PREFERENCE_MASS_NOTIFICATIONS_PREFIX + "Loaded";
    public static final String PREFERENCE_MASS_NOTIFICATION_TEMPLATES_LOADED = PREFERENCE_MASS_NOTIFICATIONS_PREFIX + "TemplatesLoaded";
    public static final String PREFERENCE_MASS_NOTIFICATION_SHOW_TEMPLATE_SEND_WARNING = PREFERENCE_MASS_NOTIFICATIONS_PREFIX + "ShowTemplateSendWarning";
    public static final String PREFERENCE_SYS_OPTIONS_PREFIX = "SysOptions.";
    public static final String PREFERENCE_SYS_OPTIONS_LOADED = PREFERENCE_SYS_OPTIONS_PREFIX + "$Loaded";
    public static final String PREFERENCE_SYS_OPTIONS_PAGER_ALLOW_SILENT_MODE = PREFERENCE_SYS_OPTIONS_PREFIX + "Pager.AllowSilentMode";
    public static final String PREFERENCE_SYS_OPTIONS_PAGER_DEFAULT_OVERRIDE_NOTIFICATION = PREFERENCE_SYS_OPTIONS_PREFIX + "Pager.DefaultOverrideNotification";
    public static final String PREFERENCE_SYS_OPTIONS_PAGER_ENABLE_FULL_TEXT_RESPONSE = PREFERENCE_SYS_OPTIONS_PREFIX + "Pager.EnableFullTextResponse";
    public static final String PREFERENCE_SYS_OPTIONS_PAGER_ENABLE_OVERRIDE_NOTIFICATION = PREFERENCE_SYS_OPTIONS_PREFIX + "Pager.EnableOverrideNotification";
    public static final String PREFERENCE_SYS_OPTIONS_PAGER_ENABLE_REMIND_ME_LATER = PREFERENCE_SYS_OPTIONS_PREFIX + "Pager.EnableRemindMeLater";
    public static final String PREFERENCE_SYS_OPTIONS_PAGER_MAX_SEND_RECIPIENTS = PREFERENCE_SYS_OPTIONS_PREFIX + "Pager.MaxSendRecipients";
    public static final String PREFERENCE_SYS_OPTIONS_PAGER_OVERRIDE_ALERT_HIGH_PRIORITY = PREFERENCE_SYS_OPTIONS_PREFIX + "Pager.OverrideAlertHighPriority";
    public static final String PREFERENCE_SYS_OPTIONS_PAGER_OVERRIDE_ALERT_LOW_PRIORITY = PREFERENCE_SYS_OPTIONS_PREFIX + "Pager.OverrideAlertLowPriority";
    public static final String PREFERENCE_SYS_OPTIONS_PAGER_OVERRIDE_ALERT_NORMAL_PRIORITY = PREFERENCE_SYS_OPTIONS_PREFIX + "Pager.OverrideAlertNormalPriority";
    public static final String PREFERENCE_SYS_OPTIONS_PAGER_OVERRIDE_ALLOW_USERS = PREFERENCE_SYS_OPTIONS_PREFIX + "Pager.OverrideAllowUsers";
    public static final String PREFERENCE_SYS_OPTIONS_PAGER_OVERRIDE_HIDE_OPTION = PREFERENCE_SYS_OPTIONS_PREFIX + "Pager.OverrideHideOption";
    public static final String PREFERENCE_SYS_OPTIONS_PAGER_IS_SUBJECT_MANDATORY = PREFERENCE_SYS_OPTIONS_PREFIX + "Pager.IsSubjectMandatory";
    public static final String PREFERENCE_SYS_OPTIONS_PAGER_DEFAULT_RESPONSE_TYPE = PREFERENCE_SYS_OPTIONS_PREFIX + "Pager.DefaultResponseType";
    public static final String PREFERENCE_SYS_OPTIONS_CHAT_ENABLE_SEND_CHAT_CONVERSATION_VIA_EMAIL = PREFERENCE_SYS_OPTIONS_PREFIX + "Chat.EnableSendChatConversationViaEmail";
    public static final String PREFERENCE_SYS_OPTIONS_CHAT_CONF_INACTIVITY_TIMEOUT = PREFERENCE_SYS_OPTIONS_PREFIX + "Chat.ConfInactivityTimeout";
    public static final String PREFERENCE_SYS_OPTIONS_CONTACTS_ALLOW_PERSONAL_IMAGE_UPLOAD = PREFERENCE_SYS_OPTIONS_PREFIX + "Contacts.AllowPersonalImageUpload";
    public static final String PREFERENCE_SYS_OPTIONS_FORCE_DEVICE_PASSWORD = PREFERENCE_SYS_OPTIONS_PREFIX + "ForceDevicePassword";
    public static final String PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_MIN_LENGTH = PREFERENCE_SYS_OPTIONS_PREFIX + "DevicePassword.MinLength";
    public static final String PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_LETTERS_REQUIRED = PREFERENCE_SYS_OPTIONS_PREFIX + "DevicePassword.LettersRequired";
    public static final String PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_AUTO_LOCK_TIMEOUT_SECONDS = PREFERENCE_SYS_OPTIONS_PREFIX + "DevicePassword.AutoLockTimeoutSeconds";
    public static final String PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_CHANGE_REQUIRED = PREFERENCE_SYS_OPTIONS_PREFIX + "DevicePassword.ChangeRequired";
    public static final String PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_CHANGE_REQUIRED_DAYS = PREFERENCE_SYS_OPTIONS_PREFIX + "DevicePassword.ChangeRequiredDays";
    public static final String PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_BEFORE_REUSE_COUNT = PREFERENCE_SYS_OPTIONS_PREFIX + "DevicePassword.BeforeReuseCount";
    public static final String PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_MAX_FAILED_COUNT_TO_WIPE = PREFERENCE_SYS_OPTIONS_PREFIX + "DevicePassword.MaxFailedCountToWipe";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Preference codes">
    public static final int PAGING_INBOX_TIMESTAMP_TYPE_RECEIVED = 0;
    public static final int PAGING_INBOX_TIMESTAMP_TYPE_SENT = 1;
    public static final int PAGING_DEFAULT_OVERRIDE_ALWAYSON = 0;
    public static final int PAGING_DEFAULT_OVERRIDE_ALWAYSOFF = 1;
    public static final int PAGING_DEFAULT_OVERRIDE_BASEDONPRIORITY = 2;
    public static final int PAGING_RESPONSE_TYPE_NONE = 0;
    public static final int PAGING_RESPONSE_TYPE_MULTI = 1;
    public static final int PAGING_RESPONSE_TYPE_TEXT = 2;

    public static final int CRITICAL_VOLUME = 70;
    //</editor-fold>

    private static final String ALERT_PAGER_TONE_PREFIX = "syvario.vmp:raw/alert_";

    private static final int REGISTER_CONNECT_TIMEOUT = 20000;

    private SharedPreferences prefs;
    private Map<String, List<PreferencesListener>> listeners = new HashMap<String, List<PreferencesListener>>();

    private long querySysOptionsID = -1;
    private long queryRegisterID = -1;
    private int[] cachedUserRights = null;
    private String[] cachedLicensedApplications = null;

    /**
     * Changes to SharedPreferences-backed keys reach listeners through this callback;
     * database-backed keys are notified directly by setDbValue.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferencesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            notifyPreferenceChanged(key);
        }
    };

    /**
     * Dispatches server records by type to the handlers below. Record types must match those
     * registered in start(); a type listed there with no branch here is silently ignored.
     */
    private RecordsListener recordsListener = new RecordsListener() {
        @Override
        public boolean recordParsed(NetworkQuery q, String recType, Map<String, String> data, String rawData) throws Exception {
            try {
                if ("SYSOPTIONS_CHANGED".equals(recType)) {
                    handleRecordSysOptionsChanged(data);
                } else if ("SYSOPTION".equals(recType)) {
                    handleRecordSysOption(data);
                } else if ("USER_RIGHTS".equals(recType)) {
                    handleRecordUserRights(data);
                } else if ("LICENSEDAPPLICATIONS".equals(recType)) {
                    handleRecordLicensedApplications(data);
                } else if ("SPLASH".equals(recType)) {
                    handleRecordSplash(data);
                } else if ("DEVICE_IDENTITY".equals(recType)) {
                    handleRecordDeviceIdentity(data);
                } else if ("ALARMRULESCODE".equals(recType)) {
                    handleRecordAlarmRulesCode(data);
                } else if ("C2DM_PUSH".equals(recType)) {
                    handleRecordC2DMPush(data);
                } else if ("WIPEREQ".equals(recType)) {
                    handleRecordWipeReq(data);
                }
            } catch (Exception ex) {
                // A handler failure is logged and swallowed so that one bad record does not stop
                // processing of the rest; the listener always returns true.
                AppLog.e(TAG, "Record processing error: " + recType, ex);
            }
            return true;
        }
    };

    private NetworkQueryListener networkQueryListener = new NetworkQueryListenerImpl() {
        @Override
        public void completed(NetworkQuery q, boolean noErrors) {
            if (q.getID() == querySysOptionsID && noErrors) {
                // Only the completion of the current SysOptions query counts, and only without
                // errors. A query whose ID was reset by stop() or clearData() no longer matches
                // and is ignored. The ID is cleared before the loaded flag is set, so a
                // SYSOPTIONS_CHANGED record arriving afterwards can start a new query.
                synchronized (syncObj) {
                    querySysOptionsID = -1;
                }
                setSysOptionsLoaded(true);
            }
        }
    };

    private NetworkQueryConnectionListener wipeReqAckListener = new NetworkQueryListenerImpl() {
        @Override
        public void completed(NetworkQuery q, boolean noErrors) {
            if (noErrors && "WIPEREQ".equals(q.getParameter("$SINGLE_OBJECT_ACK_TYPE"))) {
                // One-shot: the listener removes itself once the WIPEREQ ack has gone through, so
                // it has to be re-added for each wipe request.
                getAppCore().getNetworkManager().removeQueueConnectionListener(this);
                // Registration is reset on the thread pool, not in the network callback.
                getAppCore().getThreadPool().start(new Runnable() {
                    @Override
                    public void run() {
                        resetDeviceRegistration();
                    }
                });
            }
        }
    };

    /**
     * Constructor.
     *
     * @param core Application core.
     */
    public PreferencesManager(Core core) {
        super(core);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PreferencesManager.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Paging inbox timestamp type.
     */
    public enum InboxTimestampType {
        Received,
        Sent
    }

    /**
     * System level C2DM data.
     */
    public static class SysC2DMData {

        private String command;
        private String data;

        protected SysC2DMData(String s) {
            // Splits at the first '|' only, so the data part may itself contain '|'. The string
            // must contain a separator; with none, indexOf returns -1 and substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            int sepPos = s.indexOf('|');
            this.command = s.substring(0, sepPos);
            this.data = s.substring(sepPos + 1);
        }

        protected static String toString(String command, String data) {
            StringBuffer res = new StringBuffer();
            res.append(command);
            res.append('|');
            // The separator is always written, so a null data comes back from the constructor as
            // an empty string, not null. Example: ("WIPE", null) becomes "WIPE|", read back as
            // command "WIPE" and data "".
            if (data != null) {
                res.append(data);
            }
            return res.toString();
        }

        /**
         * Gets command.
         *
         * @return Command.
         */
        public String getCommand() {
            return command;
        }

        /**
         * Gets data.
         *
         * @return Data.
         */
        public String getData() {
            return data;
        }
    }

    @Override
    protected void start() {
        super.start();

        // prefs must be set before any record handler or listener can run, since setValue and
        // getValue use it without a null check.
        prefs = getSharedPreferences(getCore().getContext());
        prefs.registerOnSharedPreferenceChangeListener(sharedPreferencesListener);

        getAppCore().getNetworkManager().addRecordsListener(new String[]{
                    "SYSOPTIONS_CHANGED",
                    "SYSOPTION",
                    "USER_RIGHTS",
                    "LICENSEDAPPLICATIONS",
                    "SPLASH",
                    "ALARMRULESCODE",
                    "DEVICE_IDENTITY",
                    "C2DM_PUSH",
                    "WIPEREQ"
                }, recordsListener);

        // A WIPEREQ ack may still be queued from before the manager was started. Re-attaching the
        // listener makes sure the registration is reset once that ack is sent.
        if (getAppCore().getNetworkManager().queueGetActiveQueriesCount(
                "ack",
                "$SINGLE_OBJECT_ACK_TYPE", "WIPEREQ") > 0) {
            getAppCore().getNetworkManager().addQueueConnectionListener("ack", wipeReqAckListener);
        }

        // The loaded flag is kept in the database, so options are only requested again when they
        // were never loaded.
        if (!getSysOptionsLoaded()) {
            startLoadSysOptions();
        }
    }

    @Override
    protected void stop() {
        super.stop();

        getAppCore().getNetworkManager().removeRecordsListener(recordsListener);

        // Forgets any pending SysOptions query so its completion is ignored and a later start()
        // can send a fresh one.
        synchronized (syncObj) {
            querySysOptionsID = -1;
        }
    }

    @Override
    protected void clearData() {
        super.clearData();

        // Cached arrays are rebuilt from the database on next access.
        cachedUserRights = null;
        cachedLicensedApplications = null;

        // Resetting the ID first makes startLoadSysOptions send a new query even if an earlier one
        // is still pending.
        synchronized (syncObj) {
            querySysOptionsID = -1;
        }

        startLoadSysOptions();
    }

    @Override
    protected PreferencesManager getPreferences() {
        return this;
    }

    @Override
    protected boolean isInitialDataLoaded() {
        return getSysOptionsLoaded();
    }

    private static final String PREFERENCES_TABLE = "Preferences";
    private static final String PREFERENCES_BINARY_TABLE = "PreferencesBinary";
    private static final String PREFERENCES_FIELD_NAME = "Name";
    private static final String PREFERENCES_FIELD_VALUE = "Value";
    private static final String CRYPTO_PREFERENCE = "DMCK";
    private static final int CRYPTO_KEY_LENGTH = 64;

    /**
     * Gets preferences encryption/obfuscation key.
     *
     * @param core Application core.
     * @return Preferences crypto key.
     */
    public static String getPreferencesCryptoKey(ICore core) {
        String cryptoKey = null;

        // Static and self-contained: it opens the shared preferences itself, so it can be called
        // before start() has run.
        StringBuilder buf = new StringBuilder();
        if (!TextUtils.isEmpty(Build.BRAND)) {
            buf.append(Build.BRAND);
        }
        if (!TextUtils.isEmpty(Build.CPU_ABI)) {
            buf.append(Build.CPU_ABI);
        }
        if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
            buf.append(Build.CPU_ABI2);
        }
        if (!TextUtils.isEmpty(Build.DEVICE)) {
            buf.append(Build.DEVICE);
        }
        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            buf.append(Build.MANUFACTURER);
        }
        if (!TextUtils.isEmpty(Build.MODEL)) {
            buf.append(Build.MODEL);
        }
        if (!TextUtils.isEmpty(Build.PRODUCT)) {
            buf.append(Build.PRODUCT);
        }
        // The master key is the non-empty Build fields joined with no separator, so it depends
        // only on the device build. If any of these values differ from when the key was saved,
        // decryption below fails or gives a different result and a new crypto key replaces the old
        // one.
        String masterKey = buf.toString();

        SharedPreferences prefs = getSharedPreferences(core.getContext());
        if (prefs.contains(CRYPTO_PREFERENCE)) {
            String s = prefs.getString(CRYPTO_PREFERENCE, null);
            if (!TextUtils.isEmpty(s)) {
                try {
                    cryptoKey = CryptoUtils.decrypt(masterKey, s);
                } catch (Exception ex) {
                    AppLog.e(TAG, "Key decryption error", ex);
                }
            }
        }
        // A new key is made when nothing is stored, the stored value is empty, or decryption
        // threw. Anything encrypted under the previous key can't be recovered with the new one.
        if (cryptoKey == null) {
            Random rnd = new SecureRandom();
            StringBuilder buf2 = new StringBuilder();
            // The crypto key is 64 random printable ASCII characters: nextInt(127 - 33) yields
            // 0..93, so after adding 33 each character falls in 33..126, which is '!' through '~'
            // and never a space or control character.
            for (int i = CRYPTO_KEY_LENGTH; i > 0; i--) {
                buf2.append((char) (rnd.nextInt(127 - 33) + 33));
            }
            cryptoKey = buf2.toString();

            // If saving fails the fresh key is still returned but not kept, so the next call
            // generates a different key.
            try {
                SharedPreferences.Editor e = prefs.edit();
                e.putString(CRYPTO_PREFERENCE, CryptoUtils.encrypt(masterKey, cryptoKey));

                e.commit();
            } catch (Exception ex) {
                AppLog.e(TAG, "Cannot save key", ex);
            }
        }

        return cryptoKey;
    }

    /**
     * Gets application version saved in preferences.
     *
     * @param context Application context.
     * @return Saved application version.
     */
    public static String getSavedAppVersion(Context context) {
        // Returns null when the version was never saved or reading fails.
        String s = null;
        try {
            SharedPreferences prefs = getSharedPreferences(context);

            if (prefs.contains(PREFERENCE_APP_VERSION)) {
                s = prefs.getString(PREFERENCE_APP_VERSION, null);
            }
        } catch (Exception tex) {
        }
        return s;
    }

    /**
     * Saves current application version.
     *
     * @param context Application context.
     * @param value Version to save.
     */
    public static void saveAppVersion(Context context, String value) {
        try {
            SharedPreferences prefs = getSharedPreferences(context);
            SharedPreferences.Editor e = prefs.edit();

            e.putString(PREFERENCE_APP_VERSION, value);

            e.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Sends a system C2DM data through shared preferences. The value is
     * written and removed right away, so change listeners get notified.
     *
     * @param context Application context.
     * @param command Command code.
     * @param data Command data.
     */
    public static void sendSysC2DMData(Context context, String command, String data) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor e = prefs.edit();

        e.putString(PREFERENCE_SYS_C2DM, SysC2DMData.toString(command, data));

        e.commit();

        // The value is removed in a second commit right after it is written. Because the key is
        // always absent before the put, every send counts as a change and fires a notification,
        // even when the same command and data are sent twice in a row. Listeners get two
        // notifications, one for the put and one for the remove.
        e = prefs.edit();

        e.remove(PREFERENCE_SYS_C2DM);

        e.commit();
    }

    /**
     * Gets system level C2DM request, posted with {@link #sendSysC2DMData(android.content.Context, java.lang.String, java.lang.String)}.
     *
     * @return System level C2DM request.
     */
    public SysC2DMData getSysC2DMData() {
        SysC2DMData res = null;
        String text = prefs.getString(PREFERENCE_SYS_C2DM, null);
        // Returns a value only while the entry from sendSysC2DMData is present; after the removal
        // commit it returns null.
        if (!TextUtils.isEmpty(text)) {
            res = new SysC2DMData(text);
        }
        return res;
    }

    //<editor-fold defaultstate="collapsed" desc="Load SysOptions">
    private void startLoadSysOptions() {
        synchronized (syncObj) {
            // At most one SysOptions query is outstanding; -1 means none. Check and send are done
            // under the same lock so two callers can't both send.
            if (querySysOptionsID < 0) {
                NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("getoptions");
                q.setProgressTitle(getCore().getContext().getString(R.string.title_progress_sysoptions));
                q.setRetryOnError(true);
                q.putParameter("AlarmCodeVer", 5);

                querySysOptionsID = q.getID();

                getAppCore().getNetworkManager().runtimeQueueSend(q, networkQueryListener);
            }
        }
    }

    private void handleRecordSysOptionsChanged(Map<String, String> data) {
        startLoadSysOptions();
    }

    private void handleRecordSysOption(Map<String, String> data) {
        String id = RecordsParserUtils.getString(data, "Id");
        if (!TextUtils.isEmpty(id)) {
            // The option is stored under "SysOptions." plus its Id, so Id "Pager.AllowSilentMode"
            // lands on PREFERENCE_SYS_OPTIONS_PAGER_ALLOW_SILENT_MODE. Records with an empty Id
            // are dropped; an empty Value deletes the row and the getter falls back to its
            // default.
            setDbValue(PREFERENCE_SYS_OPTIONS_PREFIX + id, RecordsParserUtils.getString(data, "Value"));
        }
    }

    private void handleRecordUserRights(Map<String, String> data) {
        setUserRights(RecordsParserUtils.getString(data, "Allowed"));
    }

    private void handleRecordLicensedApplications(Map<String, String> data) {
        setLicensedApplications(RecordsParserUtils.getString(data, "Apps"));
    }

    private void handleRecordSplash(Map<String, String> data) {
        setDbValue(PREFERENCE_SPLASH, RecordsParserUtils.getString(data, "Data"));
    }

    private void handleRecordDeviceIdentity(Map<String, String> data) {
        setDbValue(PREFERENCE_DEVICE_USER_ID, RecordsParserUtils.getString(data, "UserID"));
    }

    private void handleRecordAlarmRulesCode(Map<String, String> data) {
        byte[] code = RecordsParserUtils.getBinary(data, "Code");
        // A code that fails validation is stored as null, which deletes the row, so
        // getAlarmRulesCode returns null rather than the previously stored code.
        if (!AlarmRulesVMCodeProcessor.isCodeValid(code)) {
            AppLog.e(TAG, "Invalid Alarm Rules Code received");
            code = null;
        }
        setDbValue(PREFERENCE_ALARM_RULES_CODE, code);
    }

    private void handleRecordC2DMPush(Map<String, String> data) {
        setDbValue(PREFERENCE_C2DM_EMAIL, RecordsParserUtils.getString(data, "Email"));
    }

    private void handleRecordWipeReq(Map<String, String> data) {
        // The ack listener is registered before the ack is queued so its completion can't be
        // missed.
        getAppCore().getNetworkManager().addQueueConnectionListener("ack", wipeReqAckListener);
        getAppCore().getNetworkManager().queueSingleObjectAck(0, "WIPEREQ", true, null);
    }
    //</editor-fold>

    /**
     * Add listener for preferences changes.
     *
     * @param l Listener.
     * @param key Listened preference key (including special keys). If {@code
     * null} or empty, it will not be added to the listener list.
     * @param keys Listened preference keys (including special keys).
     */
    public void addListener(PreferencesListener l, String key, String... keys) {
        synchronized (listeners) {
            addListenerNoSync(l, key);

            if (keys != null) {
                for (int i = keys.length - 1; i >= 0; i--) {
                    addListenerNoSync(l, keys[i]);
                }
            }
        }
    }

    private void addListenerNoSync(PreferencesListener l, String key) {
        if (!TextUtils.isEmpty(key)) {
            List<PreferencesListener> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<PreferencesListener>();
                listeners.put(key, list);
            } else {
                // Re-adding a listener for the same key removes the earlier entry first, so a
                // listener is never notified twice for one change and moves to the end of the
                // notification order.
                list.remove(l);
            }
            list.add(l);
        }
    }

    /**
     * Remove listener for preferences changes.
     *
     * @param l Listener to remove.
     */
    public void removeListener(PreferencesListener l) {
        synchronized (listeners) {
            List<String> toDelete = new ArrayList<String>();

            for (String key : listeners.keySet()) {
                List<PreferencesListener> list = listeners.get(key);
                list.remove(l);
                if (list.size() == 0) {
                    toDelete.add(key);
                }
            }
            // Empty keys are collected and removed after the loop; removing from the map while
            // iterating its key set would throw ConcurrentModificationException.
            for (String key : toDelete) {
                listeners.remove(key);
            }
        }
    }

    private void notifyPreferenceChanged(String key) {
        PreferencesListener[] ll = null;
        synchronized (listeners) {
            List<PreferencesListener> list = listeners.get(key);
            if (list == null) {
                return;
            }
            // The list is copied under the lock and listeners are called outside it, so a listener
            // may add or remove listeners without deadlock or concurrent modification. A failing
            // listener is logged and does not stop the others.
            ll = list.toArray(new PreferencesListener[list.size()]);
        }

        for (int i = 0, len = ll.length; i < len; i++) {
            try {
                ll[i].preferenceChanged(key);
            } catch (Exception ex) {
                AppLog.e(TAG, "listener.preferenceChanged()", ex);
            }
        }
    }

    private void setValue(String key, String value) {
        synchronized (syncObj) {
            // Null and empty are treated alike: both remove the key, so getValue then returns the
            // caller's default.
            if (TextUtils.isEmpty(value)) {
                if (prefs.contains(key)) {
                    SharedPreferences.Editor e = prefs.edit();

                    e.remove(key);

                    e.commit();
                }
            } else {
                // Commits only on a real change, so the SharedPreferences change callback, and
                // with it the listeners, fire only when the value differs.
                if (!prefs.contains(key) || !value.equals(prefs.getString(key, null))) {
                    SharedPreferences.Editor e = prefs.edit();

                    e.putString(key, value);

                    e.commit();
                }
            }
        }
    }

    private void setValue(String key, int value) {
        synchronized (syncObj) {
            if (!prefs.contains(key) || prefs.getInt(key, 0) != value) {
                SharedPreferences.Editor e = prefs.edit();

                e.putInt(key, value);

                e.commit();
            }
        }
    }

    private void setValue(String key, boolean value) {
        synchronized (syncObj) {
            if (!prefs.contains(key) || prefs.getBoolean(key, false) != value) {
                SharedPreferences.Editor e = prefs.edit();

                e.putBoolean(key, value);

                e.commit();
            }
        }
    }

    private String getValue(String key, String defaultValue) {
        synchronized (syncObj) {
            return prefs.getString(key, defaultValue);
        }
    }

    private int getValue(String key, int defaultValue) {
        synchronized (syncObj) {
            return prefs.getInt(key, defaultValue);
        }
    }

    private boolean getValue(String key, boolean defaultValue) {
        synchronized (syncObj) {
            return prefs.getBoolean(key, defaultValue);
        }
    }

    private void setDbValue(String key, String value) {
        // Null and empty are equivalent for both the stored and the new value. No write and no
        // notification happen when nothing changes.
        String prevValue = getDbValue(key, (String) null);

        if (TextUtils.isEmpty(value)) {
            if (TextUtils.isEmpty(prevValue)) {
                return;
            }

            synchronized (getDatabaseLock()) {
                getDatabase().delete(PREFERENCES_TABLE,
                        PREFERENCES_FIELD_NAME + " = ?",
                        new String[]{key});
            }
        } else {
            if (value.equals(prevValue)) {
                return;
            }

            ContentValues cv = new ContentValues();

            cv.put(PREFERENCES_FIELD_NAME, key);
            cv.put(PREFERENCES_FIELD_VALUE, value);

            synchronized (getDatabaseLock()) {
                getDatabase().replaceOrThrow(PREFERENCES_TABLE, null, cv);
            }
        }

        notifyPreferenceChanged(key);
    }

    private void setDbValue(String key, byte[] value) {
        // Unlike the string overload, this one does not compare with the stored value; a null or
        // empty array deletes the row and listeners are notified on every call.
        if (value == null || value.length == 0) {
            synchronized (getDatabaseLock()) {
                getDatabase().delete(PREFERENCES_BINARY_TABLE,
                        PREFERENCES_FIELD_NAME + " = ?",
                        new String[]{key});
            }
        } else {
            ContentValues cv = new ContentValues();

            cv.put(PREFERENCES_FIELD_NAME, key);
            cv.put(PREFERENCES_FIELD_VALUE, value);

            synchronized (getDatabaseLock()) {
                getDatabase().replaceOrThrow(PREFERENCES_BINARY_TABLE, null, cv);
            }
        }

        notifyPreferenceChanged(key);
    }

    private void setDbValue(String key, int value) {
        setDbValue(key, Integer.toString(value));
    }

    private void setDbValue(String key, boolean value) {
        // Booleans are stored as "Y" or "N". A stored "N" is non-empty, so setting false keeps the
        // row instead of deleting it.
        setDbValue(key, value ? "Y" : "N");
    }

    private String getDbValue(String key, String defaultValue) {
        try {
            synchronized (getDatabaseLock()) {
                Cursor cur = getDatabase().query(PREFERENCES_TABLE,
                        new String[]{PREFERENCES_FIELD_VALUE},
                        PREFERENCES_FIELD_NAME + " = ?",
                        new String[]{key},
                        null, null, null);
                try {
                    if (cur.moveToNext()) {
                        return cur.getString(0);
                    }
                } finally {
                    cur.close();
                }
            }
        } catch (Exception sex) {
        }
        // Any database error is swallowed and the default returned, so a missing row and a failed
        // query look the same to callers.
        return defaultValue;
    }

    private byte[] getDbValue(String key, byte[] defaultValue) {
        try {
            synchronized (getDatabaseLock()) {
                Cursor cur = getDatabase().query(PREFERENCES_BINARY_TABLE,
                        new String[]{PREFERENCES_FIELD_VALUE},
                        PREFERENCES_FIELD_NAME + " = ?",
                        new String[]{key},
                        null, null, null);
                try {
                    if (cur.moveToNext()) {
                        return cur.getBlob(0);
                    }
                } finally {
                    cur.close();
                }
            }
        } catch (Exception sex) {
        }
        return defaultValue;
    }

    private int getDbValue(String key, int defaultValue) {
        try {
            String res = getDbValue(key, (String) null);
            if (!TextUtils.isEmpty(res)) {
                // A stored value that isn't a valid int, e.g. "12a", yields the default instead of
                // throwing.
                return Integer.parseInt(res);
            }
        } catch (Exception ex) {
        }
        return defaultValue;
    }

    private boolean getDbValue(String key, boolean defaultValue) {
        try {
            String res = getDbValue(key, (String) null);
            if (!TextUtils.isEmpty(res)) {
                // Any non-empty value other than "Y" (case-insensitive) reads as false; only a
                // missing or empty value gives the default.
                return "Y".equalsIgnoreCase(res);
            }
        } catch (Exception ex) {
        }
        return defaultValue;
    }

    /**
     * Gets server name.
     *
     * @return Server name.
     */
    public String getServer() {
        String res = getValue(PREFERENCE_SERVER, "");

        if (TextUtils.isEmpty(res) && AppUtils.isAppDebuggable(getAppCore().getApplication())) {
            // Debuggable builds fall back to the built-in server.
            res = getCore().getContext().getString(R.string.preference_server);
        }

        return res;
    }

    /**
     * Check if connection to the server needs to be secure.
     *
     * @return True / false.
     */
    public boolean getSecureConnection() {
        return getValue(PREFERENCE_SECURE_CONNECTION, false);
    }

    /**
     * Gets application registration key, stored encrypted.
     *
     * @return Application registration key.
     */
    public String getRegKey() {
        return decrypt(getValue(PREFERENCE_REG_KEY, ""));
    }

    /**
     * Gets device ID, stored encrypted.
     *
     * @return Device ID.
     */
    public String getDeviceID() {
        String res = decrypt(getValue(PREFERENCE_DEVICE_ID, ""));

        if (TextUtils.isEmpty(res) && AppUtils.isAppDebuggable(getAppCore().getApplication())) {
            // Debuggable builds fall back to the built-in device ID.
            res = getCore().getContext().getString(R.string.preference_debug_device_id);
        }

        return res;
    }

    /**
     * Check if registration data exists and looks valid.
     *
     * @return True / false.
     */
    public boolean isDeviceRegistrationValid() {
        return (!TextUtils.isEmpty(getDeviceID())) && (!TextUtils.isEmpty(getServer()));
    }

    /**
     * Check if device is registered with specified data.
     *
     * @param server Server.
     * @param secureConnection Secure connection.
     * @param regKey Registration key (existing or entered by the user).
     * @param deviceID Device ID (existing or entered by the user).
     * @return True / false.
     */
    public boolean isDeviceRegisteredWith(String server, boolean secureConnection, String regKey, String deviceID) {
        // Null and empty strings compare equal. For a secure pair only the registration key is
        // compared, for an insecure pair only the device ID.
        return new DeviceRegistrationInfo(server, secureConnection, regKey, deviceID).isValid()
                && StringUtils.strEqualsEmptyIsNull(server, getServer())
                && secureConnection == getSecureConnection()
                && (
                (DeviceRegistrationInfo.isSecure(regKey, deviceID)
                && StringUtils.strEqualsEmptyIsNull(regKey, getRegKey()))
                || (DeviceRegistrationInfo.isInsecure(regKey, deviceID)
                && StringUtils.strEqualsEmptyIsNull(deviceID, getDeviceID())));
    }

    final void setDeviceRegistration(String server, boolean secureConnection, String deviceID, String regKey) {
        setValue(PREFERENCE_SERVER, server);
        setValue(PREFERENCE_SECURE_CONNECTION, secureConnection);
        setValue(PREFERENCE_DEVICE_ID, encrypt(deviceID));
        setValue(PREFERENCE_REG_KEY, encrypt(regKey));

        // The synthetic key is notified after all four values are written, so its listeners see
        // the complete registration. Each setValue above may also fire its own notification.
        notifyPreferenceChanged(PREFERENCE_DEVICE_REGISTRATION);
    }

    private void resetDeviceRegistration() {
        setValue(PREFERENCE_SERVER, null);
        // The secure flag is stored as false rather than removed; the other three are removed.
        setValue(PREFERENCE_SECURE_CONNECTION, false);
        setValue(PREFERENCE_DEVICE_ID, null);
        setValue(PREFERENCE_REG_KEY, null);

        notifyPreferenceChanged(PREFERENCE_DEVICE_REGISTRATION);
    }

    private String createDeviceID() {
        byte[] buf = new byte[20];
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(buf);
        return StringUtils.encodeReadable(buf);
    }

    /**
     * Starts device registration. On success the registration data is saved
     * and CommonEvents.onDeviceRegistered() is raised; on failure
     * CommonEvents.onDeviceRegistrationError() is raised.
     *
     * <p>With a registration key and no device ID, a new device ID is
     * generated; with a device ID and no registration key, the given device ID
     * is used.</p>
     *
     * @param server Server address.
     * @param secureConnection {@code true} if you need secure connection to
     * {@code server}.
     * @param regKey Registration key (for secure authorization).
     * @param deviceID Device or user ID (only if {@code regKey} is empty).
     * @throws IllegalStateException if operation is in progress.
     */
    public void registerDevice(String server, boolean secureConnection,
            String regKey, String deviceID) throws IllegalStateException {
        NetworkQuery q;

        synchronized (syncObj) {
            // The in-progress check and the ID assignment happen under one lock, so a second call
            // during registration throws instead of sending a second query.
            if (queryRegisterID != -1) {
                throw new IllegalStateException("Operation in progress");
            }

            // With a registration key, a newly generated device ID is used instead of the given
            // one; the insecure branch keeps the given device ID.
            if (DeviceRegistrationInfo.isSecure(regKey, deviceID)) {
                deviceID = createDeviceID();
                q = getAppCore().getNetworkManager().createNewQuery("registerdeviceid");
                q.putParameter("regkey", regKey);
            } else if (DeviceRegistrationInfo.isInsecure(regKey, deviceID)) {
                q = getAppCore().getNetworkManager().createNewQuery("ack");
            } else {
                // An invalid pair throws before queryRegisterID is set, so no registration is
                // marked as in progress.
                throw new IllegalArgumentException("Invalid regKey/deviceID pair");
            }

            // Nothing is saved here; the new registration is written only by the listener once the
            // query succeeds.
            queryRegisterID = q.getID();

            q.putParameter("$CONNECT_TIMEOUT", REGISTER_CONNECT_TIMEOUT);

            getAppCore().getNetworkManager().send(q,
                    new DeviceRegistrationNetworkListener(this,
                    server, secureConnection, deviceID, regKey),
                    new NetworkManager.ConnectionInfo(server, secureConnection,
                    deviceID));
        }
    }

    /**
     * Carries the candidate registration data until the query finishes, then either saves it or
     * reports an error.
     */
    static final class DeviceRegistrationNetworkListener implements NetworkQueryConnectionListener {

        PreferencesManager owner;
        String server;
        boolean secureConnection;
        String deviceID;
        String regKey;

        public DeviceRegistrationNetworkListener(PreferencesManager owner,
                String server, boolean secureConnection, String deviceID, String regKey) {
            this.owner = owner;
            this.server = server;
            this.secureConnection = secureConnection;
            this.deviceID = deviceID;
            this.regKey = regKey;
        }

        @Override
        public void started(NetworkQuery q) throws Exception {
        }

        @Override
        public void connecting(NetworkQuery q, String serverAddress) {
        }

        @Override
        public void connected(NetworkQuery q, String serverVersion, int serverRevision) {
        }

        @Override
        public void error(NetworkQuery q, String message, Exception ex) {
            // The in-progress marker is cleared on both error and completion so a new
            // registerDevice call is allowed.
            synchronized (owner.syncObj) {
                owner.queryRegisterID = -1;
            }

            try {
                CommonEvents.onDeviceRegistrationError(owner.getCore(), message, ex);
            } catch (Exception eex) {
                AppLog.e(TAG, "CommonEvents.onDeviceRegistrationError", eex);
            }
        }

        @Override
        public void completed(NetworkQuery q, boolean noErrors) {
            // queryRegisterID is cleared before the data is saved on the thread pool, so
            // isDeviceRegistrationInProgress can return false briefly before getServer and
            // getDeviceID show the new values. When noErrors is false nothing is saved.
            synchronized (owner.syncObj) {
                owner.queryRegisterID = -1;
            }

            if (noErrors) {
                owner.getAppCore().getThreadPool().start(new RunnableImpl(this) {
                    @Override
                    public void run() {
                        DeviceRegistrationNetworkListener dl = (DeviceRegistrationNetworkListener) data0;

                        dl.owner.setDeviceRegistration(
                                dl.server, dl.secureConnection, dl.deviceID, dl.regKey);

                        try {
                            // Raised after setDeviceRegistration so event handlers read the new
                            // registration.
                            CommonEvents.onDeviceRegistered(dl.owner.getCore());
                        } catch (Exception ex) {
                            AppLog.e(TAG, "CommonEvents.onDeviceRegistered()", ex);
                        }
                    }
                });
            }
        }

        @Override
        public void disconnected(NetworkQuery q) {
        }
    }

    /**
     * Check if device registration is in progress.
     *
     * @return True / false.
     */
    public boolean isDeviceRegistrationInProgress() {
        synchronized (syncObj) {
            return queryRegisterID != -1;
        }
    }

    /**
     * Gets C2DM user e-mail, stored on server.
     *
     * @return C2DM user e-mail.
     */
    public String getC2DMEmail() {
        return getDbValue(PREFERENCE_C2DM_EMAIL, "");
    }

    /**
     * Sets C2DM user e-mail.
     *
     * @param value User e-mail.
     */
    public void setC2DMEmail(String value) {
        setDbValue(PREFERENCE_C2DM_EMAIL, value);
    }

    /**
     * Gets C2DM device registration ID.
     *
     * @return C2DM device registration ID.
     */
    public String getC2DMRegistrationID() {
        return getDbValue(PREFERENCE_C2DM_REGISTRATION_ID, "");
    }

    /**
     * Sets C2DM device registration ID.
     *
     * @param value C2DM device registration ID.
     */
    public void setC2DMRegistrationID(String value) {
        setDbValue(PREFERENCE_C2DM_REGISTRATION_ID, value);
    }

    /**
     * Check if system options are loaded from server.
     *
     * @return True / false.
     */
    public boolean getSysOptionsLoaded() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_LOADED, false);
    }

    /**
     * Set SysOptions data load status.
     *
     * @param value True / false.
     */
    public void setSysOptionsLoaded(boolean value) {
        setDbValue(PREFERENCE_SYS_OPTIONS_LOADED, value);
    }

    /**
     * Gets device user account ID.
     *
     * @return Device user account ID, or -1 if unknown.
     */
    public int getDeviceUserID() {
        // Read from the DEVICE_IDENTITY record; a missing or non-numeric value gives -1.
        return getDbValue(PREFERENCE_DEVICE_USER_ID, -1);
    }

    /**
     * Gets user rights.
     *
     * @return User rights.
     */
    public int[] getUserRights() {
        // The cache is filled lazily and is only cleared by setUserRights and clearData.
        if (cachedUserRights == null) {
            cachedUserRights = ArrayUtils.fromStringInt(getDbValue(PREFERENCE_USER_RIGHTS, (String) null));
        }

        return cachedUserRights;
    }

    private void setUserRights(String value) {
        // The cache is cleared before the write so listeners notified by it read the new value.
        cachedUserRights = null;
        setDbValue(PREFERENCE_USER_RIGHTS, value);
    }

    /**
     * Check if user is allowed specific right.
     *
     * @param right Right code.
     * @return Check result.
     */
    public boolean isUserRightAllowed(int right) {
        return ArrayUtils.getIndex(getUserRights(), right) >= 0;
    }

    /**
     * Check if prev. saved user rights differs from current rights.
     *
     * @param prevRights Previous saved user rights.
     * @param right Right code.
     * @return True / false.
     */
    public boolean isUserRightChanged(int[] prevRights, int right) {
        // True when the right is present in exactly one of the two sets. Example: previous [1, 3],
        // current [3]: right 1 gives true, right 3 gives false.
        return (ArrayUtils.getIndex(prevRights, right) >= 0) ^ (ArrayUtils.getIndex(getUserRights(), right) >= 0);
    }

    /**
     * Gets licensed applications.
     *
     * @return Licensed applications.
     */
    public String[] getLicensedApplications() {
        if (cachedLicensedApplications == null) {
            cachedLicensedApplications = StringUtils.split(getDbValue(PREFERENCE_LICENSED_APPLICATIONS, (String) null), true, ',');
        }

        return cachedLicensedApplications;
    }

    private void setLicensedApplications(String value) {
        cachedLicensedApplications = null;
        setDbValue(PREFERENCE_LICENSED_APPLICATIONS, value);

        try {
            // Raised on every licensed applications record, even when the stored value did not
            // change.
            CommonEvents.onLicenseChanged(getCore());
        } catch (Exception ex) {
            AppLog.e(TAG, "CommonEvents.onLicenseChanged()", ex);
        }
    }

    /**
     * Check if application with specific code is licensed.
     *
     * @param app Application code.
     * @return True / false.
     */
    public boolean isApplicationLicensed(String app) {
        return ArrayUtils.getIndex(getLicensedApplications(), app) >= 0;
    }

    /**
     * Gets splash XML data.
     *
     * @return Splash XML data.
     */
    public String getSplashXml() {
        return getDbValue(PREFERENCE_SPLASH, "");
    }

    /**
     * Gets Alarm Rules code, received from the server.
     *
     * @return Alarm rules code (can be empty).
     */
    public byte[] getAlarmRulesCode() {
        // Null when no code was received or the last one failed validation.
        return getDbValue(PREFERENCE_ALARM_RULES_CODE, (byte[]) null);
    }

    /**
     * Gets if device allowed to be turn into silent mode.
     *
     * @return True / false.
     */
    public boolean getPagerAllowSilentMode() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_PAGER_ALLOW_SILENT_MODE, true);
    }

    /**
     * Gets default override notification behavior.
     *
     * @return One of PAGING_DEFAULT_OVERRIDE_*.
     */
    public int getPagerDefaultOverrideNotification() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_PAGER_DEFAULT_OVERRIDE_NOTIFICATION, PAGING_DEFAULT_OVERRIDE_BASEDONPRIORITY);
    }

    /**
     * Gets maximum number of recipients supported by point-to point status
     * response.
     *
     * @return Count of recipients.
     */
    public int getPagerDeviceMaxStatusRecipients() {
        // Fixed value; it is not read from the stored options.
        return 200;
    }

    /**
     * Gets if full-text responses is enabled.
     *
     * @return True / false.
     */
    public boolean getPagerEnableFullTextResponse() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_PAGER_ENABLE_FULL_TEXT_RESPONSE, true);
    }

    /**
     * Gets if alert priority override is allowed.
     *
     * @return True / false.
     */
    public boolean getPagerEnableOverrideNotification() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_PAGER_ENABLE_OVERRIDE_NOTIFICATION, true);
    }

    /**
     * Gets if pager alert remind later feature is enabled.
     *
     * @return True / false.
     */
    public boolean getPagerRemindLaterEnabled() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_PAGER_ENABLE_REMIND_ME_LATER, false);
    }

    /**
     * Gets maximum number of recipients allowed for alert send.
     *
     * @return Count of recipients.
     */
    public int getPagerMaxSendRecipients() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_PAGER_MAX_SEND_RECIPIENTS, 200);
    }

    /**
     * Gets if alert priority override allowed for high-priority alerts.
     *
     * @return True / false.
     */
    public boolean getPagerOverrideAlertHighPriority() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_PAGER_OVERRIDE_ALERT_HIGH_PRIORITY, true);
    }

    /**
     * Gets if alert priority override allowed for low-priority alerts.
     *
     * @return True / false.
     */
    public boolean getPagerOverrideAlertLowPriority() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_PAGER_OVERRIDE_ALERT_LOW_PRIORITY, false);
    }

    /**
     * Gets if alert priority override allowed for normal-priority alerts.
     *
     * @return True / false.
     */
    public boolean getPagerOverrideAlertNormalPriority() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_PAGER_OVERRIDE_ALERT_NORMAL_PRIORITY, false);
    }

    /**
     * Gets if alert priority override is allowed for users.
     *
     * @return True / false.
     */
    public boolean getPagerOverrideAllowUsers() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_PAGER_OVERRIDE_ALLOW_USERS, true);
    }

    /**
     * Gets if alert priority override should be hidden.
     *
     * @return True / false.
     */
    public boolean getPagerOverrideHideOption() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_PAGER_OVERRIDE_HIDE_OPTION, false);
    }

    /**
     * Gets alert subject mandatory flag.
     *
     * @return True / false.
     */
    public boolean getPagerIsSubjectMandatory() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_PAGER_IS_SUBJECT_MANDATORY, true);
    }

    /**
     * Gets default response type for alerts.
     *
     * @return One of PAGING_RESPONSE_TYPE_*.
     */
    public int getPagerDefaultResponseType() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_PAGER_DEFAULT_RESPONSE_TYPE, PAGING_RESPONSE_TYPE_NONE);
    }

    //<editor-fold defaultstate="collapsed" desc="Pager remind later timeout">
    /**
     * Gets pager alert remind later timeout in minutes.
     *
     * @return Timeout in minutes.
     */
    public int getRemindLaterTimeoutMinutes() {
        // Stored in SharedPreferences, not the database, so changes reach listeners through the
        // SharedPreferences callback.
        return getValue(PREFERENCE_REMIND_LATER_TIMEOUT_MINUTES, 3);
    }

    /**
     * Sets pager alert remind later timeout in minutes.
     *
     * @param value Timeout in minutes.
     */
    public void setRemindLaterTimeoutMinutes(int value) {
        setValue(PREFERENCE_REMIND_LATER_TIMEOUT_MINUTES, value);
    }
    //</editor-fold>

    /**
     * Gets conference inactivity timeout.
     *
     * @return Timeout.
     */
    public int getChatConfInactivityTimeout() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_CHAT_CONF_INACTIVITY_TIMEOUT, 3);
    }

    /**
     * Gets if chat conversation sending via e-mail is allowed.
     *
     * @return True / false.
     */
    public boolean getChatEnableSendChatConversationViaEmail() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_CHAT_ENABLE_SEND_CHAT_CONVERSATION_VIA_EMAIL, false);
    }

    /**
     * Gets if contact personal images upload is allowed.
     *
     * @return True / false.
     */
    public boolean getContactsAllowPersonalImageUpload() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_CONTACTS_ALLOW_PERSONAL_IMAGE_UPLOAD, false);
    }

    /**
     * Gets device passwords enforce flag.
     *
     * @return True / false.
     */
    public boolean getForceDevicePassword() {
        // The stored flag applies unless the build is debuggable and a built-in server is
        // configured; in that case a device password is never forced.
        return (!AppUtils.isAppDebuggable(getAppCore().getApplication()))
                || StringUtils.isNullOrEmpty(getCore().getContext().getString(R.string.preference_server))
                ? getDbValue(PREFERENCE_SYS_OPTIONS_FORCE_DEVICE_PASSWORD, false) : false;
    }

    /**
     * Gets device password minimum length.
     *
     * @return Minimum password length.
     */
    public int getDevicePasswordMinLength() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_MIN_LENGTH, 5);
    }

    /**
     * Gets if device password must contain letters.
     *
     * @return True / false.
     */
    public boolean getDevicePasswordLettersRequired() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_LETTERS_REQUIRED, true);
    }

    /**
     * Gets device password auto-lock timeout in seconds.
     *
     * @return Timeout.
     */
    public int getDevicePasswordAutoLockTimeoutSeconds() {
        // Default is 5 * 60 = 300 seconds.
        return getDbValue(PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_AUTO_LOCK_TIMEOUT_SECONDS, 5 * 60);
    }

    /**
     * Gets if device password change is required.
     *
     * @return True / false.
     */
    public boolean getDevicePasswordChangeRequired() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_CHANGE_REQUIRED, true);
    }

    /**
     * Gets device password change interval in days if change is required.
     *
     * @return Password change interval.
     */
    public int getDevicePasswordChangeRequiredDays() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_CHANGE_REQUIRED_DAYS, 120);
    }

    /**
     * Gets before reuse count.
     *
     * @return Before reuse count.
     */
    public int getDevicePasswordBeforeReuseCount() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_BEFORE_REUSE_COUNT, 2);
    }

    /**
     * Gets maximum failed password authorizations before wipe.
     *
     * @return Maximum failed password authorizations.
     */
    public int getDevicePasswordMaxFailedCountToWipe() {
        return getDbValue(PREFERENCE_SYS_OPTIONS_DEVICE_PASSWORD_MAX_FAILED_COUNT_TO_WIPE, 20);
    }

    /**
     * Gets if MP3 list is loaded.
     *
     * @return True / false.
     */
    public boolean getMP3ListLoaded() {
        return getDbValue(PREFERENCE_MP3_LIST_LOADED, false);
    }

    /**
     * Set MP3 list load status.
     *
     * @param value True / false.
     */
    public void setMP3ListLoaded(boolean value) {
        setDbValue(PREFERENCE_MP3_LIST_LOADED, value);
    }

    /**
     * Gets contacts name format.
     *
     * @return Contacts name format.
     */
    public int getContactsNameFormat() {
        return getValue(PREFERENCE_CONTACTS_NAME_FORMAT, 1);
    }

    /**
     * Sets contacts name format.
     *
     * @param value Contacts name format.
     */
    public void setContactsNameFormat(int value) {
        setValue(PREFERENCE_CONTACTS_NAME_FORMAT, value);
    }

    /**
     * Gets if contacts are loaded.
     *
     * @return True / false.
     */
    public boolean getContactsLoaded() {
        return getDbValue(PREFERENCE_CONTACTS_LOADED, false);
    }

    /**
     * Sets contacts load status.
     *
     * @param value True / false.
     */
    public void setContactsLoaded(boolean value) {
        setDbValue(PREFERENCE_CONTACTS_LOADED, value);
    }

    /**
     * Gets if paging history is loaded.
     *
     * @return True / false.
     */
    public boolean getPagingHistoryLoaded() {
        return getDbValue(PREFERENCE_PAGING_HISTORY_LOADED, false);
    }

    /**
     * Sets paging history data status.
     *
     * @param value True / false.
     */
    public void setPagingHistoryLoaded(boolean value) {
        setDbValue(PREFERENCE_PAGING_HISTORY_LOADED, value);
    }

    /**
     * Gets if paging templates are loaded.
     *
     * @return True / false.
     */
    public boolean getPagingTemplatesLoaded() {
        return getDbValue(PREFERENCE_PAGING_TEMPLATES_LOADED, false);
    }

    /**
     * Sets paging templates data status.
     *
     * @param value True / false.
     */
    public void setPagingTemplatesLoaded(boolean value) {
        setDbValue(PREFERENCE_PAGING_TEMPLATES_LOADED, value);
    }

    /**
     * Gets maximum number of alerts to store.
     *
     * @return Maximum number of alerts to store.
     */
    public int getPagingMaxStoreAlertsQuantity() {
        return getDbValue(PREFERENCE_PAGING_MAXSTOREALERTS_QUANTITY, getDbValue(PREFERENCE_PAGING_PREFIX, 400));
    }

    /**
     * Sets maximum number of alerts to store.
     *
     * @param value Maximum number of alerts to store.
     */
    public void setPagingMaxStoreAlertsQuantity(int value) {
        setDbValue(PREFERENCE_PAGING_MAXSTOREALERTS_QUANTITY, value);
    }

    /**
     * Gets maximum age of alerts in days to store.
     *
     * @return Maximum age of an alert to store.
     */
    public int getPagingMaxStoreAlertsDays() {
        return getDbValue(PREFERENCE_PAGING_MAXSTOREALERTS_DAYS, 14);
    }

    /**
     * Sets maximum age of alerts to store.
     *
     * @param value Maximum age of an alert to store.
     */
    public void setPagingMaxStoreAlertsDays(int value) {
        setDbValue(PREFERENCE_PAGING_MAXSTOREALERTS_DAYS, value);
    }

    /**
     * Gets paging inbox timestamp type, e.g. alerts dates are sent date or
     * arrived date.
     *
     * @return One of PAGING_INBOX_TIMESTAMP_TYPE_*.
     */
    public int getPagingInboxTimestampType() {
        return getDbValue(PREFERENCE_PAGING_INBOX_TIMESTAMP_TYPE, PAGING_INBOX_TIMESTAMP_TYPE_RECEIVED);
    }

    /**
     * Sets paging inbox timestamp type.
     *
     * @param value One of PAGING_INBOX_TIMESTAMP_TYPE_*.
     */
    public void setPagingInboxTimestampType(int value) {
        setDbValue(PREFERENCE_PAGING_INBOX_TIMESTAMP_TYPE, value);
    }

    /**
     * Gets if silent mode is enabled by the user.
     *
     * @return True / false.
     */
    public boolean getSilentMode() {
        return getValue(PREFERENCE_SILENT_MODE, false);
    }

    /**
     * Sets silent mode for the user.
     *
     * @param value True / false.
     */
    public void setSilentMode(boolean value) {
        setValue(PREFERENCE_SILENT_MODE, value);
    }

    /**
     * Gets if silent override is enabled by the user.
     *
     * @return True / false.
     */
    public boolean getSilentOverride() {
        return getValue(PREFERENCE_SILENT_OVERRIDE, false);
    }

    /**
     * Sets silent override for the user.
     *
     * @param value True / false.
     */
    public void setSilentOverride(boolean value) {
        setValue(PREFERENCE_SILENT_OVERRIDE, value);
    }

    private boolean isPagerToneValid(String value) {
        // Null or empty means the default tone and is always accepted. Any other value must match
        // a bundled tone; the list is rebuilt by reflection on each call.
        if (!TextUtils.isEmpty(value)) {
            for (String tone : getAvailablePagerTones()) {
                if (tone.equals(value)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Gets names of alert tones bundled with the application, excluding
     * {@link R.raw#alert_default}.
     *
     * @return Tone names.
     */
    public String[] getAvailablePagerTones() {
        Resources r = getAppCore().getContext().getResources();
        ArrayList<String> res = new ArrayList<String>();

        // Tones are found by reflection over R.raw. A field whose value can't be read is skipped.
        for (Field field : R.raw.class.getFields()) {
            try {
                int id = field.getInt(null);
                if (id != R.raw.alert_default) {
                    String idName = r.getResourceName(id);
                    if (!TextUtils.isEmpty(idName) && idName.startsWith(ALERT_PAGER_TONE_PREFIX)) {
                        // The prefix is stripped from the full resource name, e.g.
                        // "syvario.vmp:raw/alert_chime" becomes "chime", the name that
                        // getPagerAlertToneResourceID expects.
                        idName = idName.substring(ALERT_PAGER_TONE_PREFIX.length());
                        res.add(idName);
                    }
                }
            } catch (Exception ex) {
            }
        }

        return res.toArray(new String[res.size()]);
    }

    /**
     * Gets pager alert tone.
     *
     * @return Tone (values are from {@link #getAvailablePagerTones()}) or {@code
     * null} if default tone is set.
     */
    public String getPagerAlertTone() {
        return getValue(PREFERENCE_PAGER_ALERT_TONE, (String) null);
    }

    /**
     * Gets tone resource ID.
     *
     * @param toneName Tone name.
     * @return Tone resource ID.
     */
    public int getPagerAlertToneResourceID(String toneName) {
        int res = R.raw.alert_default;

        if (!TextUtils.isEmpty(toneName)) {
            res = getAppCore().getContext().getResources().getIdentifier(ALERT_PAGER_TONE_PREFIX + toneName, null, null);
            // getIdentifier returns 0 when no such resource exists; in that case the default tone
            // is used.
            if (res == 0) {
                res = R.raw.alert_default;
            }
        }

        return res;
    }

    /**
     * Gets tone resource ID from name, returned by {@link #getPagerAlertTone}
     *
     * @return Tone resource ID.
     */
    public int getPagerAlertToneResourceID() {
        return getPagerAlertToneResourceID(getPagerAlertTone());
    }

    /**
     * Sets pager alert tone.
     *
     * @param value Tone (values are from {@link #getAvailablePagerTones()}) or
     * {@code null} if default tone is set.
     */
    public void setPagerAlertTone(String value) {
        // Throws before anything is stored. A null or empty value removes the preference, which
        // selects the default tone.
        if (!isPagerToneValid(value)) {
            throw new IllegalArgumentException("Invalid tone");
        }
        setValue(PREFERENCE_PAGER_ALERT_TONE, value);
    }

    /**
     * Check if content data exists for the current device.
     *
     * @return True / false.
     */
    public boolean getContentLoaded() {
        return getDbValue(PREFERENCE_CONTENT_LOADED, false);
    }

    /**
     * Sets content data status.
     *
     * @param value True / false.
     */
    public void setContentLoaded(boolean value) {
        setDbValue(PREFERENCE_CONTENT_LOADED, value);
    }

    /**
     * Check if mass notifications data are loaded.
     *
     * @return True / false.
     */
    public boolean getMassNotificationsLoaded() {
        return getDbValue(PREFERENCE_MASS_NOTIFICATIONS_LOADED, false);
    }

    /**
     * Set mass notifications data load status.
     *
     * @param value True / false.
     */
    public void setMassNotificationsLoaded(boolean value) {
        setDbValue(PREFERENCE_MASS_NOTIFICATIONS_LOADED, value);
    }

    /**
     * Check if mass notification templates are loaded.
     *
     * @return True / false.
     */
    public boolean getMassNotificationTemplatesLoaded() {
        return getDbValue(PREFERENCE_MASS_NOTIFICATION_TEMPLATES_LOADED, false);
    }

    /**
     * Set mass notification templates load status.
     *
     * @param value True / false.
     */
    public void setMassNotificationTemplatesLoaded(boolean value) {
        setDbValue(PREFERENCE_MASS_NOTIFICATION_TEMPLATES_LOADED, value);
    }

    /**
     * Gets if warning should be displayed to a user before sending a mass
     * notification from template.
     *
     * @return True / false.
     */
    public boolean getMassNotificationShowTemplateSendWarning() {
        return getDbValue(PREFERENCE_MASS_NOTIFICATION_SHOW_TEMPLATE_SEND_WARNING, true);
    }

    /**
     * Sets if warning should be displayed to a user before sending a mass
     * notification from template.
     *
     * @param value True / false.
     */
    public void setMassNotificationShowTemplateSendWarning(boolean value) {
        setDbValue(PREFERENCE_MASS_NOTIFICATION_SHOW_TEMPLATE_SEND_WARNING, value);
    }

    /**
     * Gets count of new paging alerts.
     *
     * @return Count of new paging alerts.
     */
    public int getNewPagingAlertsCount() {
        return getDbValue(PREFERENCE_COUNT_NEW_PAGING_ALERTS, 0);
    }

    /**
     * Reset count of new paging alerts.
     */
    public void resetNewPagingAlertsCount() {
        setDbValue(PREFERENCE_COUNT_NEW_PAGING_ALERTS, 0);
    }

    /**
     * Increment count of new paging alerts.
     */
    public void incNewPagingAlertsCount() {
        // Read and write are separate calls with no lock around them.
        setDbValue(PREFERENCE_COUNT_NEW_PAGING_ALERTS,
                getDbValue(PREFERENCE_COUNT_NEW_PAGING_ALERTS, 0) + 1);
    }

    /**
     * Gets count of new chat messages.
     *
     * @return Count of new chat messages.
     */
    public int getNewChatMessagesCount() {
        return getDbValue(PREFERENCE_COUNT_NEW_CHAT_MESSAGES, 0);
    }

    /**
     * Reset count of new chat messages.
     */
    public void resetNewChatMessagesCount() {
        setDbValue(PREFERENCE_COUNT_NEW_CHAT_MESSAGES, 0);
    }

    /**
     * Increment count of new chat messages.
     */
    public void incNewChatMessagesCount() {
        setDbValue(PREFERENCE_COUNT_NEW_CHAT_MESSAGES,
                getDbValue(PREFERENCE_COUNT_NEW_CHAT_MESSAGES, 0) + 1);
    }
}
