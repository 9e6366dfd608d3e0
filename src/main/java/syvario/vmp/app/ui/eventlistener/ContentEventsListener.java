package syvario.vmp.app.ui.eventlistener;

import syvario.vmp.core.ICore;

/**
 * Receives document loading progress and subscription-loaded events from the core.
 */
public interface ContentEventsListener {
    /**
     * Document content loading progress event.
     *
     * @param progress - progress
     */
    void onDocumentContentLoadingProgress(ICore iCore,long progress);

    /**
     * Subscription loaded event.
     */
    void onSubscriptionLoaded(ICore iCore);
}
