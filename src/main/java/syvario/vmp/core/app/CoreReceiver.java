package syvario.vmp.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import syvario.vmp.core.alarmrules.AlarmRulesManager;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.StringUtils;

/**
 * Main receiver registered in AndroidManifest to process various system events/actions.
 *
 */
public final class CoreReceiver extends BroadcastReceiver
{
	/** VMP-specific actions */
	
	public static final String EXTRA_VMP_ACTION = "VMP_ACTION";
	
	/**
	 * These values are matched against the EXTRA_VMP_ACTION extra, not the intent action.
	 */
	public static final String VMP_ACTION_PAGING_NOTIFICATION_CLICK = "syvario.vmp.Paging.NotificationClick";
	public static final String VMP_ACTION_CHAT_NOTIFICATION_CLICK = "syvario.vmp.Chat.NotificationClick";
	public static final String VMP_ACTION_CONTENT_NOTIFICATION_CLICK = "syvario.vmp.Content.NotificationClick";
	
	
	/* Log tag */
	private static final String TAG = "CoreReceiver";
	

	/**
	 * Standard intent receiving callback.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		/* Get VMP-specific action */
		String vmpAction = intent.getStringExtra(EXTRA_VMP_ACTION);
		
		/* Check empty vmp action */
		if (StringUtils.isNullOrEmpty(vmpAction))
		{
			/* Get normal action */
			String action = intent.getAction();
			// A non-empty VMP action extra takes precedence over the intent action. Only
			// BOOT_COMPLETED is acted on; other system actions are just logged.
			AppLog.i(TAG, "Action: " + action);

			/* Start core service on boot */
			if (Intent.ACTION_BOOT_COMPLETED.equals(action))
				startCoreService(context);
		}
		else
		{
			/** Handle own actions */
			
			AppLog.i(TAG, "VMP action: " + vmpAction);
			
			// An unknown VMP action is logged and otherwise ignored.
			if (VMP_ACTION_PAGING_NOTIFICATION_CLICK.equals(vmpAction))
				handlePagingNotificationClick(context, intent);
			
			else if (VMP_ACTION_CHAT_NOTIFICATION_CLICK.equals(vmpAction))
				handleChatNotificationClick(context, intent);
			
			else if (VMP_ACTION_CONTENT_NOTIFICATION_CLICK.equals(vmpAction))
				handleContentNotificationClick(context, intent);
		}
	}

	/**
	 * Starts core service.
	 */
	private void startCoreService(Context context)
	{
		Context ctx = context.getApplicationContext();
		// The application context is used because the receiver's context is short-lived.
		ctx.startService(new Intent(ctx, CoreService.class));
	}
	
	/**
	 * Handles system paging notification clicks.
	 */
	private void handlePagingNotificationClick(Context context, Intent intent)
	{
		/* Get alarm rules manager */
		AlarmRulesManager alarmRulesMan = ((CoreApplication) context.getApplicationContext()).getAppCore().getAlarmRulesManager();
		
		/* Notify */
		alarmRulesMan.onPagingSystemNotificationClick();
	}
	
	/**
	 * Handles system chat notification clicks.
	 */
	private void handleChatNotificationClick(Context context, Intent intent)
	{
		/* Get alarm rules manager */
		AlarmRulesManager alarmRulesMan = ((CoreApplication) context.getApplicationContext()).getAppCore().getAlarmRulesManager();
		
		/* Notify */
		alarmRulesMan.onChatSystemNotificationClick();
	}
	
	/**
	 * Handles system content notification clicks.
	 */
	private void handleContentNotificationClick(Context context, Intent intent)
	{
		/* Get alarm rules manager */
		AlarmRulesManager alarmRulesMan = ((CoreApplication) context.getApplicationContext()).getAppCore().getAlarmRulesManager();
		
		/* Notify */
		alarmRulesMan.onContentSystemNotificationClick();
	}
}
