package syvario.vmp.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the installed application.
 */
public final class AppUtils {

	private AppUtils() {
	}

	/**
	 * The version name from the manifest, or "" when it can't be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return v != null ? v : "";
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isAppDebuggable(Context context) {
		return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
