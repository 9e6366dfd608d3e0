package syvario.vmp.app.ui.eventlistener;

import syvario.vmp.core.ICore;

/**
 * The listener interface for receiving common events.
 */
public interface CommonEventsListener{
    
    /**
     * On auto device registration event.
     * Perform required UI actions associated with automatic device registration:
     * hide login dialog, show main screen, etc.
     */
    public void onAutoDeviceRegistration(ICore core);
    
    /**
     * On entry data cleared event.
     * Perform required UI actions associated with Login cancel:
     * hide Login dialog, display Entry screen, if this is initial login
     * or return to the Settings screen, otherwise, etc.
     */
    public void onEntryDataCleared(ICore core);
    
    /**
     * On initial data load progress changed event.
     * Displays loading progress bar, separated for each workflow subsystem:
     * Contacts, Distribution lists, etc.
     */
    public void onInitialDataProgressChanged(ICore core);
    
    /**
     * On license changed event.
     * Perform required UI actions associated with license changes, such
     * limitations on default length of delivered messages, enable/disable
     * voice streaming, etc.
     */
    public void onLicenseChanged(ICore core);
    
    /**
     * On device security changed event.
     */
    public void onDeviceSecurityChanged(ICore core);
    
  }
