/*
 * Holds one on-call shift for a distribution list: the list's id and name, plus the shift start
 * and end times as long values. All are set in the constructor and only read afterwards.
 */
package syvario.vmp.core.contacts.items;

/**
* Item representing an on-call shift.
*/

public class OnCallShift {

	private int distListID;
	private String distListName;
	private long shiftStart;
	private long shiftEnd;

	public OnCallShift(int distListID, String distListName, long shiftStart, long shiftEnd) {
		this.distListID = distListID;
		this.distListName = distListName;
		this.shiftStart = shiftStart;
		this.shiftEnd = shiftEnd;
	}

	public int getDistListID() {
		return distListID;
	}

	public String getDistListName() {
		return distListName;
	}

	public long getShiftStart() {
		return shiftStart;
	}

	public long getShiftEnd() {
		return shiftEnd;
	}

}
