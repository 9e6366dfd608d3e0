/*
 * Describes one contact field definition: its id, type code, position, whether it is searchable,
 * and its display name. All values are fixed at construction.
 */
package syvario.vmp.core.contacts.items;

/**
 * Contact field item.
 */

public class DicContactField {

	/**
	 * Negative type codes are used for the three name parts, which keeps them apart from the
	 * positive codes below.
	 */
	public static final int FIELD_TYPE_FIRST_NAME = -1;
	public static final int FIELD_TYPE_MIDDLE_NAME = -2;
	public static final int FIELD_TYPE_LAST_NAME = -3;

	/**
	 * Positive codes cover the other field types, from plain text through image and personal
	 * photo.
	 */
	public static final int FIELD_TYPE_TEXT = 1;
	public static final int FIELD_TYPE_PHONE = 2;
	public static final int FIELD_TYPE_EMAIL = 3;
	public static final int FIELD_TYPE_URL = 4;
	public static final int FIELD_TYPE_COUNTRY = 5;
	public static final int FIELD_TYPE_PIN = 6;
	public static final int FIELD_TYPE_FAX = 7;
	public static final int FIELD_TYPE_SMS = 8;
	public static final int FIELD_TYPE_IMAGE = 9;
	public static final int FIELD_TYPE_PERSONAL_PHOTO = 10;

	private int id;
	private int type;
	private int pos;
	private boolean searchable;
	private String name;

	public DicContactField(int id, int type, int pos, boolean searchable, String name) {
		this.id = id;
		this.type = type;
		this.pos = pos;
		this.searchable = searchable;
		this.name = name;
	}

	public int getID() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getPos() {
		return pos;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public String getName() {
		return name;
	}
}
