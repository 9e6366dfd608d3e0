package syvario.vmp.app.ui.eventlistener;

import syvario.vmp.core.ICore;

/**
 * The Interface AlarmCocallSratusChangedEventsListener
 * 
 */
public interface AlarmCocallSratusChangedEventsListener {
	
	/**
	 * Alarm on call status changed
	 *
	 */
	public void onUserOnCallStatusChanged(ICore core, int userGuid, int oldCallStatus);
}
