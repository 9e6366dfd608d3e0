package syvario.vmp.core.app;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.core.events.CommonEvents;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.core.ICore;
import syvario.vmp.core.alarmrules.AlarmRulesManager;
import syvario.vmp.core.alarmrules.ui.IAlarmRulesNotificator;
import syvario.vmp.core.chat.ChatManager;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.content.ContentManager;
import syvario.vmp.core.data.DataManager;
import syvario.vmp.core.massnotifications.MassNotificationsManager;
import syvario.vmp.core.network.NetworkManager;
import syvario.vmp.core.paging.PagingManager;
import syvario.vmp.core.preferences.PreferencesListener;
import syvario.vmp.core.preferences.PreferencesManager;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.AppUtils;
import syvario.vmp.utils.IOUtils;
import syvario.vmp.utils.StringUtils;
import syvario.vmp.utils.ThreadPool;

/**
 * Main class to initialize core.
 *
 */
public final class Core
{
	/* Log tag */
	private static final String TAG = "Core";
	
	/* Temporary files dir - old implementation */
	private static final String[] TEMPORARY_FILES_DIR_OLD = new String[] { "vmp_tmp", "vmp_content_tmp", "vmp_pdf_tmp", ".vmp" };
	
	/* State */
	private boolean started = false;
	/**
	 * Holds only BaseCoreManager instances whose start() returned without throwing. Entries are
	 * removed only after a successful stop().
	 */
	private CoreApplication app = null;
	private Vector<BaseCoreManager> startedManagers = new Vector<BaseCoreManager>();

	/* Shared helpers */
	private ThreadPool threadPool = new ThreadPool();
	
	/* Managers */
	private DataManager dataManager = null;
	private NetworkManager networkManager = null;
	private PreferencesManager preferencesManager = null;
	private ContactsManager contactsManager = null;
	private PagingManager pagingManager = null;
	private ChatManager chatManager = null;
	private AlarmRulesManager alarmRulesManager = null;
	private MassNotificationsManager massNotificationsManager = null;
    private ContentManager contentManager = null;
	private UIManager uiManager = null;

	/* External app log, preferences listener, device security receiver */
	private BroadcastReceiver externalAppLogReceiver = null;
	/**
	 * Wipes all user data whenever the "$DeviceRegistration" preference changes. It is registered
	 * only at the end of start(), so it never runs against a half-started core.
	 */
	private PreferencesListener prefsListenerDeviceRegistration = new PreferencesListener()
	{
		public void preferenceChanged(String prefKey) { clearUserData(); }
	};
	private ComponentName deviceAdminName;
	
	
	/**
	 * Implementation of interface to core.
	 * 
	 */
	private ICore coreInterfaceImpl = new ICore()
	{
		public Context getContext()
		{
			// Throws NullPointerException until start() has set the application.
			return Core.this.app.getApplicationContext();
		}

		public PreferencesManager getPreferencesManager()
		{
			return Core.this.preferencesManager;
		}

		public ContactsManager getContactsManager()
		{
			return Core.this.contactsManager;
		}

		public PagingManager getPagingManager()
		{
			return Core.this.pagingManager;
		}

		public ChatManager getChatManager()
		{
			return Core.this.chatManager;
		}

		public MassNotificationsManager getMassNotificationsManager()
		{
			return Core.this.massNotificationsManager;
		}
		
		public ContentManager getContentManager()
		{
			return Core.this.contentManager;
		}
		
		public UIManager getUIManager()
		{
			return Core.this.uiManager;
		}

		public IAlarmRulesNotificator getAlarmRulesNotificator()
		{
			return Core.this.alarmRulesManager;
		}
		
		public boolean isDeviceNetworkAvailable()
		{
			// The network getters below are valid only between start() and stop(), because stop()
			// nulls the manager.
			return Core.this.getNetworkManager().isDeviceNetworkAvailable();
		}
		
		public boolean isInitialDataLoaded()
		{
			// An empty list yields true, e.g. before start() or after every manager has been
			// stopped.
			for (BaseCoreManager man : Core.this.startedManagers)
				if(!man.isInitialDataLoaded())
					return false;
			return true;
		}
		
		public String[] getInitialDataProgressTitles()
		{
			return Core.this.getNetworkManager().getActiveProgressTitles();
		}

		public String getInitialDataProgressLastError()
		{
			return Core.this.getNetworkManager().getLastProgressError();
		}
		
		public void debugSetPushDataAvailable()
		{
			Core.this.getNetworkManager().setPushDataAvailable();
		}
		
		public void debugClearUserData()
		{
			Core.this.clearUserData();
		}

		public void activateDeviceSecurity(Activity activity)
		{
			Core.this.registerDeviceAdmin(activity);
		}

		public boolean isDeviceSecurityActive()
		{
			return Core.this.isDeviceAdminEnabled();
		}
		
		public boolean isDeviceSecuritySufficient()
		{
			return Core.this.isDevicePasswordSufficient();
		}
		
		public File getTemporaryDirFile() throws IOException
		{
			return IOUtils.getTemporaryDirFile(getContext(), true);
		}
	};


	/**
	 * Starts core.
	 * 
	 * @param app Application instance.
	 * @return TRUE if successful, FALSE otherwise.
	 */
	public boolean start(CoreApplication app)
	{
		/* Already started */
		if (this.started)
			return true;

		/* Set instances */
		this.app = app;
		// The application must be assigned first; getContext() dereferences it.
		Context context = getContext();
		// Every DevicePolicyManager call in this class uses this name, so it must be set before
		// updateDeviceSecurity() runs.
		this.deviceAdminName = new ComponentName(context, CoreDeviceAdminReceiver.class);
		
		/* Start external app log monitor */
		startExternalAppLogMonitor();

		/* Start logger */
		AppLog.i(TAG, "Starting");
		// Logging is configured by startExternalAppLogMonitor() just above, so the first entries
		// already reach the chosen log paths.
		String currentAppVersion = AppUtils.getAppVersion(context);
		AppLog.i(TAG, "Version " + currentAppVersion + (AppUtils.isAppDebuggable(app) ? " (debug)" : ""));

		/* Clear temporary files */
		clearTemporaryFiles();
		
		/* App upgrade? */
		String savedAppVersion = PreferencesManager.getSavedAppVersion(context);
		// A first install only records the version. Any version difference, upgrade or downgrade,
		// also deletes the old logs.
		if (StringUtils.isNullOrEmpty(savedAppVersion))
			/* No install registered */
			PreferencesManager.saveAppVersion(context, currentAppVersion);
		else if (!savedAppVersion.equals(currentAppVersion))
		{
			/* Update registered version */
			PreferencesManager.saveAppVersion(context, currentAppVersion);
			/* Remove old logs */
			AppLog.clearLogFiles();
		}
		
		/* Create managers */
		this.dataManager = new DataManager(this);
		// Construction order differs from start order; the network manager is created early but
		// started after all data managers.
		this.preferencesManager = new PreferencesManager(this);
		this.networkManager = new NetworkManager(this);
		this.contactsManager = new ContactsManager(this);
		this.pagingManager = new PagingManager(this);
		this.chatManager = new ChatManager(this);
		this.alarmRulesManager = new AlarmRulesManager(this);
		this.massNotificationsManager = new MassNotificationsManager(this);
	    this.contentManager = new ContentManager(this);
		// The UI manager gets the ICore facade rather than this Core.
		this.uiManager = new UIManager(getCoreInterface());
		
		/* Start managers */
		if (!startManager(this.dataManager))
			return false;
		if (!startManager(this.preferencesManager))
			return false;
		if (!startManager(this.contactsManager))
			return false;
		if (!startManager(this.pagingManager))
			return false;
		if (!startManager(this.chatManager))
			return false;
		if (!startManager(this.alarmRulesManager))
			return false;
		if (!startManager(this.massNotificationsManager))
			return false;
        if (!startManager(this.contentManager))
			return false;
		// Started after every other data manager, so all of them are running before network
		// traffic begins.
		if (!startManager(this.networkManager))
			return false;
		if (!startManager(this.uiManager))
			return false;
		
		/* Listen to device registration changes */
		this.preferencesManager.addListener(this.prefsListenerDeviceRegistration, "$DeviceRegistration");
		
		/* Allow receiving of push data */
		this.networkManager.setPushDataAvailable();
		
		/* Update device security */
		updateDeviceSecurity();
		
		/* Success */
		this.started = true;
		AppLog.i(TAG, "Started");
		return true;
	}

	/**
	 * Stops core. 
	 */
	public void stop()
	{
		/* Stop listening to device registration changes */
		if (this.preferencesManager != null)
			this.preferencesManager.removeListener(this.prefsListenerDeviceRegistration);
		
		/* Stop managers */
		stopManager(this.networkManager);
		stopManager(this.uiManager);
		stopManager(this.preferencesManager);
		stopManager(this.contentManager);
		stopManager(this.massNotificationsManager);
		stopManager(this.alarmRulesManager);
		stopManager(this.chatManager);
		stopManager(this.pagingManager);
		stopManager(this.contactsManager);
		stopManager(this.dataManager);
		
		/* Clear instances */
		this.uiManager = null;
		this.networkManager = null;
		this.preferencesManager = null;
		this.contentManager = null;
		this.massNotificationsManager = null;
		this.alarmRulesManager = null;
		this.chatManager = null;
		this.pagingManager = null;
		this.contactsManager = null;
		this.dataManager = null;
		
		/* Cancel all threads */
		this.threadPool.cancelAll();

		/* Success */
		this.started = false;
		AppLog.i(TAG, "Stopped");
		
		/* Stop external app log monitor */
		stopExternalAppLogMonitor();
	}

	/**
	 * Write logs also in external storage.
	 */
	private void updateExternalAppLog()
	{
		/* Logging level */
		boolean debuggable = AppUtils.isAppDebuggable(this.app);
		int level = debuggable ? 4 : 2;
		
		/* Paths */
		String fixedLogPath = this.getContext().getFilesDir().getAbsolutePath();
		
		/* Check storage */
		try
		{
			// Any exception while probing external storage falls through to internal-only logging
			// below.
			if (IOUtils.isMediaCardMounted())
			{
				/* External Content */
				File mediaDir = this.getContext().getExternalFilesDir(null);
				// getExternalFilesDir returns null when shared storage is unavailable.
				if (mediaDir != null)
				{
					/* Log in both external and internal storage */
					String logPath = mediaDir.getAbsolutePath();
					AppLog.initialize(level, debuggable, logPath, fixedLogPath);
					return;
				}
			}
		}
		catch(Exception ex)
		{
		}
		
		/* Internal storage only */
		AppLog.initialize(level, debuggable, fixedLogPath);
	}
	
	/**
	 * Starts external app log monitor.
	 */
	private void startExternalAppLogMonitor()
	{
		/* Build receiver */
		this.externalAppLogReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context ctx, Intent intent)
			{
				/* Update logger */
				Core.this.updateExternalAppLog();
			}
		};
		
		/* Register it */
		IntentFilter ift = new IntentFilter();
		ift.addAction(Intent.ACTION_MEDIA_MOUNTED);
		ift.addAction(Intent.ACTION_MEDIA_REMOVED);
		// On each mount or removal the logger is re-initialized with the current storage state.
		this.getContext().registerReceiver(this.externalAppLogReceiver, ift);
		
		/* Trigger initial update */
		this.updateExternalAppLog();
	}
	
	/**
	 * Stops external app log monitor.
	 */
	private void stopExternalAppLogMonitor()
	{
		// The null check makes repeated stop() calls harmless.
		if (this.externalAppLogReceiver != null)
		{
			this.getContext().unregisterReceiver(this.externalAppLogReceiver);
			this.externalAppLogReceiver = null;
		}
	}
	
	/**
	 * Starts manager.
	 * 
	 * @param man Manager.
	 * @return TRUE if successful, FALSE otherwise.
	 */
	private boolean startManager(BaseManager man)
	{
		// Exceptions from start() are logged and turned into false, so start() can stop the
		// sequence cleanly.
		try
		{
			/* Start */
			man.start();
			
			/* Remember successfully started core manager */
			if(man instanceof BaseCoreManager)
			{
				this.startedManagers.addElement((BaseCoreManager) man);
			}
			
			return true;
		}
		catch (Exception ex)
		{
			AppLog.e(TAG, "Cannot start " + man.getClass().getName(), ex);
		}
		return false;
	}

	/**
	 * Stops manager.
	 * 
	 * @param man Manager.
	 */
	private void stopManager(BaseManager man)
	{
		try
		{
			if (man != null)
			{
				/* Stop */
				man.stop();
				
				/* Forget stopped core manager */
				if(man instanceof BaseCoreManager)
				{
					// A manager whose stop() throws stays in startedManagers.
					this.startedManagers.removeElement((BaseCoreManager) man);
				}
			}
		}
		catch (Exception ex)
		{
			AppLog.e(TAG, "Cannot stop " + man.getClass().getName(), ex);
		}
	}

	/**
	 * Clears manager user data.
	 * 
	 * @param man Manager.
	 */
	private void clearManagerData(BaseCoreManager man)
	{
		// Failures are logged per manager, so one failing clear does not skip the others.
		try
		{
			/* Clear data */
			man.clearData();
		}
		catch (Exception ex)
		{
			AppLog.e(TAG, "Cannot clear data for " + man.getClass().getName(), ex);
		}
	}
	
	/**
	 * Clears usual temporary files dir.
	 */
	private void clearTemporaryFiles()
	{
		/* Internal storage */
		try { IOUtils.deleteDirectoryContent(IOUtils.getInternalTemporaryDirFile(getContext(), false)); } catch (Exception ex) {}
		
		/* External storage */
		try
		{
			if (IOUtils.isMediaCardMounted())
				try { IOUtils.deleteDirectoryContent(IOUtils.getExternalTemporaryDirFile(getContext(), false)); } catch (Exception ex) {}
				
			/* Clean old tmp dirs, if needed */
			for (String oldTempDir : TEMPORARY_FILES_DIR_OLD)
				try { IOUtils.deleteRecursive(new File(Environment.getExternalStorageDirectory(), oldTempDir)); } catch (Exception ex) {}
		}
		catch (Exception ex) {}
	}
		
	/**
	 * Clears all user data. Called on device registration change (e.g. login as another user).
	 * Network transmits are aborted and suspended while data is cleared and resumed afterwards.
	 */
	private void clearUserData()
	{
		AppLog.i(TAG, "Cleanup started");

		/* Suspend network manager that will abort current transmits and will suspend further transmits */
		this.networkManager.abortAndSuspend();
		
		/* Clear data */
		clearManagerData(this.dataManager);
		// The network manager's own data is cleared while it is suspended.
		clearManagerData(this.networkManager);
		clearManagerData(this.preferencesManager);
		clearManagerData(this.contactsManager);
		clearManagerData(this.pagingManager);
		clearManagerData(this.chatManager);
		clearManagerData(this.alarmRulesManager);
		clearManagerData(this.massNotificationsManager);
		clearManagerData(this.contentManager);
		
		/* Clear temporary files */
		clearTemporaryFiles();
		
		/* App log on logout */
		if (!this.getPreferencesManager().isDeviceRegistrationValid())
		{
			/* Rotate first growing logs */
			AppLog.rotate();
			
			/* Clear old logs */
			AppLog.clearLogFiles();
		}
		
		AppLog.i(TAG, "Cleanup completed");

		/* Resume network manager so it can receive/process data updates */
		this.networkManager.resume();
		
		/* Trigger cleanup */
		try
		{
			// Event failures are only logged; the data is already cleared at this point.
			CommonEvents.onEntryDataCleared(getCoreInterface());
		}
		catch (Exception ex)
		{
			AppLog.e(TAG, "CommonEvents.onEntryDataCleared()", ex);
		}
	}

	/**
	 * Register Device admin.
	 */
	private void registerDeviceAdmin(Activity activity)
	{
		// No-op unless a device password is enforced and admin is not yet active. The prompt is
		// launched from the caller's activity.
		if (getPreferencesManager().getForceDevicePassword() && !isDeviceAdminEnabled())
		{
			Context context = getContext();
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, this.deviceAdminName);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, context.getString(R.string.msg_device_admin_add));
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Returns device policy manager instance.
	 * @return DevicePolicyManager instance.
	 */
	private DevicePolicyManager getDevicePolicyManager()
	{
		return (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
	}
	
	/**
	 * Check if Device admin is enabled.
	 * @return TRUE if Device Admin enabled, FALSE otherwise.
	 */
	private boolean isDeviceAdminEnabled()
	{
		// Any exception, e.g. a missing service, is reported as not enabled.
		try
		{
			/* Get policy manager */
			DevicePolicyManager dpm = getDevicePolicyManager();
			
			/* Check admin enabled */
			return dpm.isAdminActive(this.deviceAdminName);
		}
		catch (Exception ex)
		{
			/* Ignore */
		}
		return false;
	}
	
	/**
	 * Check if Device password is sufficient.
	 * @return TRUE if Device password is OK, FALSE otherwise.
	 */
	private boolean isDevicePasswordSufficient()
	{
		/* Act as sufficient if device password is not enforced */
		if (!getPreferencesManager().getForceDevicePassword())
			return true;
		
		try
		{
			/* Get policy manager */
			DevicePolicyManager dpm = getDevicePolicyManager();
			
			/* Check admin enabled and password active */
			return dpm.isAdminActive(this.deviceAdminName) && dpm.isActivePasswordSufficient();
		}
		catch (Exception ex)
		{
			/* Ignore */
		}
		// Exceptions count as insufficient.
		return false;
	}
	
	/**
	 * Update Device security policy based on current preferences.
	 */
	public void updateDeviceSecurity()
	{	
		// Calls run in sequence; an exception stops the remaining policy calls and leaves earlier
		// ones applied.
		try
		{
			/* Get policy manager */
			DevicePolicyManager dpm = getDevicePolicyManager();
			
			/* Check enabled */
			if (!getPreferencesManager().getForceDevicePassword())
			{
				// When enforcement is off, the admin is removed, which drops the policies it had
				// set.
				if (dpm.isAdminActive(this.deviceAdminName))
				{
					/* Remove Device Admin if no longer needed */
					dpm.removeActiveAdmin(this.deviceAdminName);
				}
			}
			else if (dpm.isAdminActive(this.deviceAdminName))
			{
				/* Set minimum password length */
				dpm.setPasswordMinimumLength(this.deviceAdminName, getPreferencesManager().getDevicePasswordMinLength());
				
				/* Set password quality:
				 * - PASSWORD_QUALITY_ALPHABETIC - must contain letters
				 * - PASSWORD_QUALITY_SOMETHING - any password */
				dpm.setPasswordQuality(this.deviceAdminName, getPreferencesManager().getDevicePasswordLettersRequired() ? DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC : DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
				
				/* Set timeout for autolock */
				dpm.setMaximumTimeToLock(this.deviceAdminName, getPreferencesManager().getDevicePasswordAutoLockTimeoutSeconds() * 1000L);
			
				/* Set unlock retries count before wipe */
				dpm.setMaximumFailedPasswordsForWipe(this.deviceAdminName, getPreferencesManager().getDevicePasswordMaxFailedCountToWipe());
	
				/* Set expiration for changing password - available from Android 3.0 */
				if (Build.VERSION.SDK_INT >= 11)
				{
					/* Expiration */
					if (getPreferencesManager().getDevicePasswordChangeRequired())
						dpm.setPasswordExpirationTimeout(this.deviceAdminName, getPreferencesManager().getDevicePasswordChangeRequiredDays() * 86400000L);
					else
						dpm.setPasswordExpirationTimeout(this.deviceAdminName, 0); //no expiration
						
					/* Set password history length to forbid certain count of last passwords */
					dpm.setPasswordHistoryLength(this.deviceAdminName, getPreferencesManager().getDevicePasswordBeforeReuseCount());
				}
			}
		}
		catch (Exception ex)
		{
			// When enforcement is on but admin is inactive, nothing is applied here.
			// CoreDeviceAdminReceiver.onEnabled calls this again once admin becomes active.
			AppLog.e(TAG, "Cannot update device admin policy", ex);
		}
	}
	
	/**
	 * Returns shared thread pool.
	 * 
	 * @return ThreadPool instance.
	 */
	public ThreadPool getThreadPool()
	{
		return this.threadPool;
	}
	
	/**
	 * Returns application instance.
	 * 
	 * @return Application instance.
	 */
	public Application getApplication()
	{
		return this.app;
	}
	
	/**
	 * Returns context.
	 * 
	 * @return Context.
	 */
	public Context getContext()
	{
		return this.app.getApplicationContext();
	}

	/**
	 * Returns DataManager instance.
	 * 
	 * @return DataManager instance.
	 */
	public DataManager getDataManager()
	{
		// This and the other manager getters return null before start() and after stop().
		return this.dataManager;
	}

	/**
	 * Returns NetworkManager instance.
	 * 
	 * @return NetworkManager instance.
	 */
	public NetworkManager getNetworkManager()
	{
		return this.networkManager;
	}

	/**
	 * Returns AlarmRulesManager instance.
	 * 
	 * @return AlarmRulesManager instance.
	 */
	public AlarmRulesManager getAlarmRulesManager()
	{
		return this.alarmRulesManager;
	}

	/**
	 * Returns PreferencesManager instance.
	 * 
	 * @return PreferencesManager instance.
	 */
	public PreferencesManager getPreferencesManager()
	{
		return this.preferencesManager;
	}

	/**
	 * Returns ContactsManager instance.
	 * 
	 * @return ContactsManager instance.
	 */
	public ContactsManager getContactsManager()
	{
		return this.contactsManager;
	}

	/**
	 * Returns PagingManager instance.
	 * 
	 * @return PagingManager instance.
	 */
	public PagingManager getPagingManager()
	{
		return this.pagingManager;
	}

	/**
	 * Returns ChatManager instance.
	 * 
	 * @return ChatManager instance.
	 */
	public ChatManager getChatManager()
	{
		return this.chatManager;
	}

	/**
	 * Returns MassNotificationsManager instance.
	 * 
	 * @return MassNotificationsManager instance.
	 */
	public MassNotificationsManager getMassNotificationsManager()
	{
		return this.massNotificationsManager;
	}

	/**
	 * Returns ContentManager instance.
	 * 
	 * @return ContentManager instance.
	 */
	public ContentManager getContentManager()
	{
		return this.contentManager;
	}
	
	/**
	 * Returns UIManager instance.
	 * 
	 * @return UIManager instance.
	 */
	public UIManager getUIManager()
	{
		return this.uiManager;
	}
	
	/**
	 * Gets core interface implementation.
	 * 
	 * @return ICore implementation.
	 */
	public ICore getCoreInterface()
	{
		// The same facade instance lives as long as this Core. Its getters read the current
		// fields, so they return null after stop().
		return this.coreInterfaceImpl;
	}
}
