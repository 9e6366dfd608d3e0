/*
 * Holds one member of an escalation list at a given level. The member is either a user with three
 * name parts or a nested list with a single name. The constructor used fixes isDL, and the name
 * fields of the other kind stay null.
 */
package syvario.vmp.core.contacts.items;

/**
* Escalation distribution list member item (can be either a user or another DL)
*/

public class EscDistListMemberItem {

	private int id;
	private boolean isDL;
	private int level;
	private String firstName;
	private String middleName;
	private String lastName;
	private String name;

	public EscDistListMemberItem(int id, int level, String firstName, String middleName, String lastName) {
		this.id = id;
		isDL = false;
		this.level = level;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
	}

	public EscDistListMemberItem(int id, int level, String name) {
		this.id = id;
		isDL = true;
		this.level = level;
		this.name = name;
	}

	public int getID() {
		return id;
	}

	public boolean isDL() {
		return isDL;
	}

	public boolean isUser() {
		return !isDL;
	}

	public int getLevel() {
		return level;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getName() {
		return name;
	}

}
