package syvario.vmp.app.ui.eventlistener;

import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.items.OnCallShift;

/**
 * Shift events listener.
 */
public interface OnCallShiftListener {

	/**
	 * On on call schedule loaded.
	 */
	public void onOnCallScheduleLoaded(ICore core, OnCallShift[] shifts);

	/**
	 * On on call schedule load error.
	 * 
	 * @param reason
	 *            the reason
	 */
	public void onOnCallScheduleLoadError(ICore core, String reason);
}
