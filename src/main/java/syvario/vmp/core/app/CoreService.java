package syvario.vmp.core.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import syvario.vmp.utils.AppLog;

/**
 * This service has no real functionality. It exists to keep the application alive.
 * 
 */
public final class CoreService extends Service
{
	/* Log tag */
	private static final String TAG = "CoreService";
	
	/* Keep alive state */
	private boolean started = false;

	/* Binder */
	private Binder binder;
	
	
	/**
	 * The binder is created before super.onCreate and returned from onBind. It exposes no methods.
	 */
	@Override
	public void onCreate()
	{
		/* Create binder */
		this.binder = new CoreServiceBinder(this);
		
		/* Continue */
		super.onCreate();
    }

    /**
     * The started flag only limits the "Started" log to the first start of this instance.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onStart(Intent intent, int startId)
    {
    	/* Continue */
        super.onStart(intent, startId);
        
		/* Start/Restart */
        if (!this.started)
        {
            this.started = true;
            AppLog.i(TAG, "Started");
        }
    }
	
	@Override 
	public void onDestroy()
	{
		/* Continue */
		super.onDestroy();
			
		/* Destroyed */
		this.started = false;
		AppLog.i(TAG, "Stopped");
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return this.binder;
	}

	
	/**
	 * Core service binder that is retrieved when binding to the service.
	 */
	private static class CoreServiceBinder extends Binder
	{
		/**
		 * The service argument is not used.
		 */
		public CoreServiceBinder(CoreService service)
		{

		}
	}
}
