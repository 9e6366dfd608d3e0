/*
 * Forwards mass notification sending, change, deletion, report and template events from the core
 * to its UI manager. Sending errors carry a recipient description, the exception and an error ID.
 */
package syvario.vmp.app.core.events;

import syvario.vmp.core.ICore;

public final class MassNotificationsEvents {

    public static void onNotificationSent(ICore core, int massNotificationID) {
        core.getUIManager().onNotificationSent(core, massNotificationID);
    }

    /**
     * A failed send reports the recipient description, exception and error ID instead of a mass
     * notification ID.
     */
    public static void onNotificationSendingError(ICore core, String recepientDescription,
            Exception ex, int errorId) {
        core.getUIManager().onNotificationSendingError(core, recepientDescription, ex, errorId);
    }

    /**
     * Change and delete notices carry only the mass notification ID.
     */
    public static void onNotificationChanged(ICore core, int massNotificationID) {
        core.getUIManager().onNotificationChanged(core, massNotificationID);
    }

    public static void onNotificationDeleted(ICore core, int massNotificationID) {
        core.getUIManager().onNotificationDeleted(core, massNotificationID);
    }

    public static void onNotificationReportCompleted(ICore core, int massNotificationID, long reportID) {
        core.getUIManager().onNotificationReportCompleted(core, reportID);
    }

    public static void onNotificationReportError(ICore core, String recepientDescription, Exception ex,
            int errorId, long reportID) {
        core.getUIManager().onNotificationReportError(core, recepientDescription, ex, reportID);
    }

    /**
     * Template events are keyed by template ID, separate from the mass notification IDs used
     * above.
     */
    public static void onTemplateSaved(ICore core, int templateID) {
        core.getUIManager().onTemplateSaved(core, templateID);
    }

    public static void onTemplateReceived(ICore core, int templateID) {
        core.getUIManager().onTemplateReceived(core, templateID);
    }

    public static void onTemplateDeleted(ICore core, int templateID) {
        core.getUIManager().onTemplateDeleted(core, templateID);
    }

}
