/*
 * Holds one participant row of a chat conference: the conference id, a user id with that user's
 * name parts, and a distribution list id with its name. Every value is set once in the constructor
 * and only read afterwards.
 */
package syvario.vmp.core.chat.items;

public class ChatConferenceUserParticipantItem {

	private int conferenceID;

	private int userID;

	private int distListID;

	private String dlName;

	private String firstName;

	private String middleName;

	private String lastName;

	public ChatConferenceUserParticipantItem(int conferenceID, int userID, int distListID, String dlName,
			String firstName, String middleName, String lastName) {
		this.conferenceID = conferenceID;
		this.userID = userID;
		this.distListID = distListID;
		this.dlName = dlName;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
	}

	public int getConferenceID() {
		return conferenceID;
	}

	public int getUserID() {
		return userID;
	}

	public int getDistListID() {
		return distListID;
	}

	public String getDistListName() {
		return dlName;
	}

	public String getUserFirstName() {
		return firstName;
	}

	public String getUserMiddleName() {
		return middleName;
	}

	public String getUserLastName() {
		return lastName;
	}

	/**
	 * Integer.MIN_VALUE in distListID marks a participant that is not a distribution list; any
	 * other value, including 0 or -1, counts as a list.
	 */
	public boolean isDistList() {
		return distListID != Integer.MIN_VALUE;
	}

}
