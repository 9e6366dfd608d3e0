/*
 * Immutable carrier for one details entry: an int type that ContactDetailsLayout uses to choose
 * the row kind and click handler, a title, a value of any type, and the backing ContactFieldItem.
 */
package syvario.vmp.app.ui.contacts;

import syvario.vmp.core.contacts.items.ContactFieldItem;

/**
 * This class represents details item. It has a type, title and value. 
 *
 */
class ContactProperties {
	
	private int type;
	private String title;
	private Object value;
	private ContactFieldItem contactFieldItem;
	
	public ContactProperties(int type, String title, Object value, ContactFieldItem contactFieldItem) {
		this.type = type;
		this.title = title;
		this.value = value;
		this.contactFieldItem = contactFieldItem;
	}
	public int getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public Object getValue() {
		return value;
	}
	public ContactFieldItem getContactFieldItem(){
		return this.contactFieldItem;
	}
}
