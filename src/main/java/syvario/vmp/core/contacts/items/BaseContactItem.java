/*
 * Common base for users, distribution lists, contacts and other contact kinds, each identified by
 * the pair of type and id. Equality and hashing use both values, so items of different types that
 * share an id stay distinct.
 */
package syvario.vmp.core.contacts.items;

import syvario.vmp.core.data.items.IdentifiedItem;

/**
 * Base class for user/user list/contact/metacontact item.
 */

public abstract class BaseContactItem implements IdentifiedItem {

	public static final int TYPE_USER = 1;
	public static final int TYPE_META = 2;
	public static final int TYPE_DISTLIST = 3;
	public static final int TYPE_CONTACT = 4;

	protected int id;
	protected int type;

	protected BaseContactItem(int id, int type) {
		this.id = id;
		this.type = type;
	}

	@Override
	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public boolean equalsToItem(IdentifiedItem item) {
		return this.equals(item);
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj instanceof BaseContactItem
			&& ((BaseContactItem) obj).getType() == type
			&& ((BaseContactItem) obj).getID() == id;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal items always hash alike; for example, type
		// 1 with id 7 hashes to 38.
		return 31 * type + id;
	}

	/**
	 * Returns contact name or {@code null} if contact has no name
	 *
	 * @return contact name
	 */
	public String getName() {
		return null;
	}

	/**
	 * Puts type in the high 32 bits and id in the low 32. For example, type 3 with id 5 gives
	 * 3·2^32 + 5 = 12884901893.
	 */
	protected static long getKey(int type, int id) {
		return (long) type << 32 | id;
	}

}
