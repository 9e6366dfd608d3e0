package syvario.vmp.app.ui;

import syvario.vmp.app.ui.eventlistener.OnCallShiftListener;
import syvario.vmp.core.ICore;
import syvario.vmp.core.app.BaseManager;
import syvario.vmp.core.contacts.items.OnCallShift;

public class OnCallManager extends BaseManager implements OnCallShiftListener {

	private OnCallShiftListener onCallListener;
	
	protected OnCallManager(ICore core) {
		super(core);
	}
	
	public void addOnCallListener( OnCallShiftListener onCallListener ) {
		this.onCallListener = onCallListener;
	}
	
	@Override
	public void onOnCallScheduleLoaded(ICore core, OnCallShift[] shifs) {
		if ( onCallListener != null ) {
			this.onCallListener.onOnCallScheduleLoaded(core, shifs);
		}
	}

	@Override
	public void onOnCallScheduleLoadError(ICore core, String errorMessage) {
		if ( onCallListener != null ) {
			this.onCallListener.onOnCallScheduleLoadError(core, errorMessage);
		}
	}
}
