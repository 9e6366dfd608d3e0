/*
 * Represents a contact as a BaseContactItem of type TYPE_CONTACT, with an update time, an optional
 * linked user id and three name parts. getName builds the display name through ContactsManager in
 * LFM order, and matchFilter tests search words against the name parts.
 */
package syvario.vmp.core.contacts.items;

import syvario.vmp.core.contacts.ContactNameFormat;
import syvario.vmp.core.contacts.ContactsManager;

/**
* Contact item.
*/

public class ContactItem extends BaseContactItem {

	private long updated;

	private int userID;

	private String firstName;

	private String middleName;

	private String lastName;

	public ContactItem(int id, long updated, int userID, String firstName, String middleName, String lastName) {
		super(id, BaseContactItem.TYPE_CONTACT);
		this.updated = updated;

		this.userID = userID;


		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;

	}

	public long getUpdated() {
		return updated;
	}

	public boolean isUserAssociated() {
		// -1 in userID means no linked user; any other value counts as linked.
		return userID != -1;
	}

	public int getUserID() {
		return userID;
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

	@Override
	public String getName() {
		return ContactsManager.getContactName(ContactNameFormat.LFM, firstName, middleName, lastName);
	}

	/* Checks whether every word matches the first letters of some name component */
	public boolean matchFilter(final String[] words) {
		boolean matches = true;
		// A null or empty word array matches every contact. Otherwise each word must be a
		// case-sensitive prefix of at least one non-null name part, so "Jo" and "Sm" match John
		// Smith. The first word that matches no part returns false at once.
		if (words != null && words.length != 0) {
			for (int i = 0; i < words.length; i++) {
				if ((firstName == null || !firstName.startsWith(words[i]))
						&& (middleName == null || !middleName.startsWith(words[i]))
						&& (lastName == null || !lastName.startsWith(words[i]))) {
					return false;
				}
			}
		}
		return matches;
	}
}
