/*
 * Forwards subscription-loaded and per-content loading-progress events from the core to its UI
 * manager unchanged.
 */
package syvario.vmp.app.core.events;

import syvario.vmp.core.ICore;

public final class ContentEvents {

    public static void onSubscriptionLoaded(ICore core) {
        core.getUIManager().onSubscriptionLoaded(core);
    }

    public static void onDocumentContentLoadingProgress(ICore core, int contentID) {
        core.getUIManager().onDocumentContentLoadingProgress(core, contentID);
    }
}
