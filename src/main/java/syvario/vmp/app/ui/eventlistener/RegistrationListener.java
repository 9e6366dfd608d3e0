package syvario.vmp.app.ui.eventlistener;

import syvario.vmp.core.ICore;

/**
 * Receives the outcome of device registration: success through onDeviceRegistered, failure with a
 * message and exception through onDeviceRegistrationError.
 */
public interface RegistrationListener {

	/**
	 * On device registered event.
	 * 
	 * Callback called on device registered UI flow: if no license received yet,
	 * displays device setup screen, otherwise proceeds to the main workflow
	 * screen, etc.
	 */
	public void onDeviceRegistered(ICore core);

	/**
	 * On device registration error event.
	 * 
	 * Callback called by Core on device registration error: displays
	 * corresponding error message, etc.
	 * 
	 * @param errorMessage
	 *            the error message
	 * @param e
	 *            the registration error
	 */
	public void onDeviceRegistrationError(ICore core, String errorMessage, Exception e);
}
