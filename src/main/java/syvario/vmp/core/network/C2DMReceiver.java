/*
 * Receives Android C2DM broadcasts and forwards them as command/value pairs through
 * PreferencesManager.sendSysC2DMData. onReceive routes by intent action: registration results go
 * to onRegistrationReceived and pushed messages go to onMessageReceived. Any other action is
 * ignored. The SERVICE_CMD constants name the command that is forwarded, and the ERR constants
 * list error values the registration error extra may carry.
 */
package syvario.vmp.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import syvario.vmp.core.preferences.PreferencesManager;
import syvario.vmp.utils.StringUtils;

public final class C2DMReceiver extends BroadcastReceiver
{
	public final static String EXTRA_KEY_SENDER = "sender";

	public final static String ERR_ACCOUNT_MISSING = "ACCOUNT_MISSING";
	public final static String ERR_AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
	public final static String ERR_TOO_MANY_REGISTRATIONS = "TOO_MANY_REGISTRATIONS";
	public final static String ERR_INVALID_SENDER = "INVALID_SENDER";
	public final static String ERR_PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";
	public final static String ERR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private final static String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private final static String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public final static String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public final static String ACTION_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";

	public final static String EXTRA_KEY_APP = "app";
	private final static String EXTRA_KEY_UNREGISTERED = "unregistered";
	private final static String EXTRA_KEY_ERROR = "error";
	private final static String EXTRA_KEY_REGISTRATION_ID = "registration_id";
	private final static String EXTRA_KEY_TEXT = "text";

	public final static String SERVICE_CMD_REGISTERED = "registered";
	public final static String SERVICE_CMD_UNREGISTERED = "unregistered";
	public final static String SERVICE_CMD_ERROR = "error";
	public final static String SERVICE_CMD_TEXT = "text";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Actions are compared with the constant first, so a null action matches neither branch
		// and is dropped.
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action))
		{
			this.onRegistrationReceived(context, intent);
		} else if (ACTION_RECEIVE.equals(action))
		{
			this.onMessageReceived(context, intent);
		}
	}

	/**
	 * Only one command is forwarded, chosen by priority: an error wins over an unregistration,
	 * which wins over a new registration ID. If all three extras are absent, nothing is sent.
	 */
	private void onRegistrationReceived(Context context, Intent intent)
	{
		String error = intent.getStringExtra(EXTRA_KEY_ERROR);
		String unregistered = intent.getStringExtra(EXTRA_KEY_UNREGISTERED);
		String registrationID = intent.getStringExtra(EXTRA_KEY_REGISTRATION_ID);

		if (error != null)
		{
			PreferencesManager.sendSysC2DMData(context, SERVICE_CMD_ERROR, error);
		} else if (unregistered != null)
		{
			PreferencesManager.sendSysC2DMData(context, SERVICE_CMD_UNREGISTERED, unregistered);
		} else if (registrationID != null)
		{
			PreferencesManager.sendSysC2DMData(context, SERVICE_CMD_REGISTERED, registrationID);
		}

	}

	private void onMessageReceived(Context context, Intent intent)
	{
		// The text comes from the extras bundle directly, not through getStringExtra as in the
		// registration path.
		String text = intent.getExtras().getString(EXTRA_KEY_TEXT);
		// Null or empty text is dropped. Otherwise the percent-encoded text is decoded with
		// Uri.decode, so "a%20b" becomes "a b", before being forwarded under the text command.
		if (!StringUtils.isNullOrEmpty(text))
		{
			text = Uri.decode(text);
			PreferencesManager.sendSysC2DMData(context, SERVICE_CMD_TEXT, text);
		}
	}
}
