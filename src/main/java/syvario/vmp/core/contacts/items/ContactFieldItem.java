/*
 * Holds one field value of one contact, linking a contact id to a field id and carrying the value
 * as text or as bytes. Values are set in the constructor and only read afterwards.
 */
package syvario.vmp.core.contacts.items;

/**
 * Contact field value item.
 */

public class ContactFieldItem {

	private int contactID;
	private int fieldID;
	private String textValue;
	private byte[] binValue;

	public ContactFieldItem(int contactID, int fieldID, String textValue, byte[] binValue) {
		this.contactID = contactID;
		this.fieldID = fieldID;
		this.textValue = textValue;
		this.binValue = binValue;
	}

	public int getContactID() {
		return contactID;
	}

	public int getFieldID() {
		return fieldID;
	}

	public String getTextValue() {
		return textValue;
	}

	public byte[] getBinValue() {
		return binValue;
	}

}
