/*
 * Forwards device registration, security, license, entry-data and initial-data progress events
 * from the core to its UI manager without changing any argument.
 */
package syvario.vmp.app.core.events;

import syvario.vmp.core.ICore;
import syvario.vmp.utils.AppLog;

public class CommonEvents {

	public static void onDeviceRegistered(ICore core) {
		core.getUIManager().onDeviceRegistered(core);
	}

    /**
     * The message text and the originating exception are both forwarded.
     */
    public static void onDeviceRegistrationError(ICore core, String errorMessage, Exception ex) {
        core.getUIManager().onDeviceRegistrationError(core, errorMessage, ex);
    }

	public static void onDeviceSecurityChanged(ICore core) {
	    core.getUIManager().onDeviceSecurityChanged(core);
	}

	public static void onLicenseChanged(ICore core) {
	    core.getUIManager().onLicenseChanged(core);
	}

	public static void onEntryDataCleared(ICore core) {
        core.getUIManager().onEntryDataCleared(core);
	}

	public static void onAutoDeviceRegistration(ICore core) {
	    core.getUIManager().onAutoDeviceRegistration(core);
	}

	public static void onInitialDataProgressChanged(ICore core) {
		// Each progress-change call is logged at verbose level before forwarding, the only event
		// in this class that is logged.
		AppLog.v("Initial data loading", "Progress changed call");
		core.getUIManager().onInitialDataProgressChanged(core);
	}
}
