package syvario.vmp.core.contacts.items;

/**
* Status item indicating a user's on-call status for a particular DL.
*/

public class UserOnCallStatusItem {

	private int distListID;

	private int userID;

	private int status;

	/**
	 * One entry per list and user pair; status is stored without any check.
	 */
	public UserOnCallStatusItem(int distListID, int userID, int status) {
		this.distListID = distListID;
		this.userID = userID;
		this.status = status;
	}

	public int getDistListID() {
		return distListID;
	}

	public int getUserID() {
		return userID;
	}

	public int getStatus() {
		return status;
	}
}
