package syvario.vmp.core.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import syvario.vmp.core.ICore;
import syvario.vmp.utils.AppLog;

/**
 * Application extension that starts Core on application start and stops it on exit.
 *
 */
public final class CoreApplication extends Application
{	
	/* Log tag */
	private static final String TAG = "CoreApplication";

	/* Holds restart intent to restart/reopen the app */
	private PendingIntent restartIntent = null;
	
	/* Core instance */
	private Core core;

	/**
	 * Performs crash exit - schedules application restart if allowed and exits.
	 */
	private void crashExit(boolean allowRestart)
	{
		/* Restart */
		if (allowRestart && this.restartIntent != null)
		{
			// A scheduling failure is only logged; the process exits either way.
			try
			{
				/* Get alarm manager */
				AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				
				/* Set one shot restart intent to be triggered in 2 seconds */
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, this.restartIntent);
			}
			catch (Exception ex)
			{
				/* Failed to restart - log it */
				try { AppLog.e(TAG, "Cannot restart application", ex); } catch (Exception ex2) {}
			}
		}

		/* Exit */
		System.exit(0);
	}

	/**
	 * Uncaught exception handler to log and restart/reopen application.
	 */
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler()
	{
		public void uncaughtException(Thread thread, Throwable ex)
		{
			// Logging is guarded so a logging failure cannot prevent crashExit.
			try { AppLog.e(TAG, "Uncaught Exception", ex); } catch (Exception ex2) {}
			
			/* Crash */
			crashExit(true);
		}
	};
	
	/**
	 * Let application track the intent for restarting.
	 * 
	 * @param activity Activity.
	 */
	protected void onActivityCreated(CoreActivity activity)
	{
		/* Remember intent */
		if (this.restartIntent == null)
		{
			Intent intent = activity.getIntent();
			// Only the first CoreActivity's intent is kept, as a copy. Later activities do not
			// replace it.
			this.restartIntent = PendingIntent.getActivity(getBaseContext(), 0, new Intent(intent), PendingIntent.FLAG_IMMUTABLE);
		}
	}

	/**
	 * The handler is installed before core start, so a crash during start also schedules the
	 * restart.
	 */
	@Override
    public void onCreate()
    {
		/* Create application */
        super.onCreate();

        /* Set handler for uncaught exceptions */
        Thread.setDefaultUncaughtExceptionHandler(this.uncaughtExceptionHandler);

        /* Start core */
        this.core = new Core();
        // The keep-alive service is started whether or not core start succeeded.
        this.core.start(this);
        
        /* Start core service */
        Context ctx = getApplicationContext();
        ctx.startService(new Intent(ctx, CoreService.class));
    }

	/**
	 * Android calls onTerminate only in emulated processes, so on devices core stop normally does
	 * not run here.
	 */
	@Override
	public void onTerminate()
	{
		/* Continue with termination */
		super.onTerminate();

		/* Stop core */
		this.core.stop();
	}

	/**
	 * Gets core interface.
	 * 
	 * @return Core interface.
	 */
	public ICore getCore()
	{
		// Valid only after onCreate has created the core.
		return this.core.getCoreInterface();
	}
	
	/**
	 * Gets core.
	 * 
	 * @return Core.
	 */
	protected Core getAppCore()
	{
		return this.core;
	}
}
