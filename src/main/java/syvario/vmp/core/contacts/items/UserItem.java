/*
 * Represents a user as a BaseContactItem of type TYPE_USER, with three name parts and a Syvario
 * id. getName delegates to ContactsManager with the LFM format. matchFilter checks search words
 * against the name parts the same way ContactItem does.
 */
package syvario.vmp.core.contacts.items;

import syvario.vmp.core.contacts.ContactNameFormat;
import syvario.vmp.core.contacts.ContactsManager;

/**
* Single user item.
*/

public class UserItem extends BaseContactItem {

	protected String firstName;
	protected String middleName;
	protected String lastName;
	protected String syvarioID;

	public UserItem(int id, String firstName, String middleName, String lastName, String syvarioID) {
		super(id, BaseContactItem.TYPE_USER);
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;

		this.syvarioID = syvarioID;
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

	public String getSyvarioID() {
		return syvarioID;
	}

	@Override
	public String getName() {
		return ContactsManager.getContactName(ContactNameFormat.LFM, firstName, middleName, lastName);
	}

	/* Checks whether every word matches the first letters of some name component */
	public boolean matchFilter(final String[] words) {
		boolean matches = true;
		// A null or empty word array matches every user. Otherwise the first word that is not a
		// case-sensitive prefix of any non-null name part returns false. For example, "An" and
		// "Le" match Ann Lee, but "ann" does not.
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
