package syvario.vmp.core.app;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import syvario.vmp.R;
import syvario.vmp.app.core.events.CommonEvents;
import syvario.vmp.core.ICore;
import syvario.vmp.utils.AppLog;

/**
 * Handles Device admin actions.
 *
 */
public final class CoreDeviceAdminReceiver extends DeviceAdminReceiver
{	
	/* Log tag */
	private static final String TAG = "CoreDeviceAdminReceiver";

	/* Grabs core instance from context */
	private ICore getCore(Context context)
	{
		// The cast requires the application class to be CoreApplication.
		return ((CoreApplication) context.getApplicationContext()).getCore();
	}

	/* Grabs app core instance from context */
	private Core getAppCore(Context context)
	{
		return ((CoreApplication) context.getApplicationContext()).getAppCore();
	}
	
	/**
	 * The returned text is shown to the user before admin is disabled.
	 */
	@Override
	public CharSequence onDisableRequested(Context context, Intent intent)
	{
		/* Show warning that Device admin will be disabled/removed when disabling requested */
		return context.getString(R.string.msg_device_admin_remove);
	}
	
	/**
	 * Policies are reapplied here, because updateDeviceSecurity applies nothing while admin is
	 * inactive.
	 */
	@Override
	public void onEnabled(Context context, Intent intent)
	{
		/* Update device security so we reflect security changes related to admin state change */
		getAppCore(context).updateDeviceSecurity();
		
		/* Trigger */
		try { CommonEvents.onDeviceSecurityChanged(getCore(context)); } catch (Exception ex) { AppLog.e(TAG, "CommonEvents.onDeviceSecurityChanged()", ex); }
	}
	
	/**
	 * There are no policies to apply without admin, so only the event is raised. Event failures
	 * are only logged.
	 */
	@Override
	public void onDisabled(Context context, Intent intent)
	{
		/* Trigger */
		try { CommonEvents.onDeviceSecurityChanged(getCore(context)); } catch (Exception ex) { AppLog.e(TAG, "CommonEvents.onDeviceSecurityChanged()", ex); }
	}
	
	/**
	 * Fires after the user changes the device password, so sufficiency checks can be re-run.
	 */
	@Override
	public void onPasswordChanged(Context context, Intent intent)
	{
		/* Trigger */
		try { CommonEvents.onDeviceSecurityChanged(getCore(context)); } catch (Exception ex) { AppLog.e(TAG, "CommonEvents.onDeviceSecurityChanged()", ex); }
	}
}
