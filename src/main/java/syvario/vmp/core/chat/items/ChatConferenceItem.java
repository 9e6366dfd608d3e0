/*
 * Holds one chat conference: its id, creation time, active and user-to-user flags, and the
 * initiator's id and name parts. Every value comes in through the constructor except the dismiss
 * time, which starts at -1 and changes only through setDismissTime. The id and initiator id can
 * also be replaced later.
 */
package syvario.vmp.core.chat.items;

/**
* Object representing a single chat conference.
*/

public class ChatConferenceItem {

	/**
	 * The -1 and false defaults matter only for dismissTime, because the single constructor
	 * overwrites every other field.
	 */
	private int id = -1;
	private boolean active = false;
	private long createTime = -1;
	private boolean user2User = false;
	private int initiatorUserID = -1;
	/**
	 * This is not a constructor argument, so each new item reports -1 here until setDismissTime is
	 * called.
	 */
	private long dismissTime = -1;
	private String initiatorFirstName;
	private String initiatorMiddleName;
	private String initiatorLastName;

	public ChatConferenceItem(int id, long createTime, boolean active, boolean user2User,
		int initiatorUserID,
		String initiatorFirstName, String initiatorMiddleName, String initiatorLastName
	) {
		this.id = id;
		this.user2User = user2User;
		this.active = active;
		this.createTime = createTime;
		this.initiatorUserID = initiatorUserID;
		this.initiatorFirstName = initiatorFirstName;
		this.initiatorMiddleName = initiatorMiddleName;
		this.initiatorLastName = initiatorLastName;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isUser2User() {
		return user2User;
	}

	public int getInitiatorUserID() {
		return initiatorUserID;
	}

	public void setInitiatorUserID(int initiatorUserID) {
		this.initiatorUserID = initiatorUserID;
	}

	public String getInitiatorFirstName() {
		return initiatorFirstName;
	}

	public String getInitiatorMiddleName() {
		return initiatorMiddleName;
	}

	public String getInitiatorLastName() {
		return initiatorLastName;
	}

	public long getDismissTime() {
		return dismissTime;
	}

	public void setDismissTime(long time) {
		this.dismissTime = time;
	}
}
