/*
 * Keeps one BaseContactItem in a lazily created process-wide instance, so one screen can store a
 * contact that another screen later reads; the value stays until it is overwritten.
 */
package syvario.vmp.app.ui.contacts;

import syvario.vmp.core.contacts.items.BaseContactItem;

/**
 * Singleton to transfer data between activities.
 */
public class ContactDataTransporter {
	private BaseContactItem curSelContactForDetails;
	
	private static ContactDataTransporter instance;
	private ContactDataTransporter(){};
	
	public static ContactDataTransporter get(){
		if(instance == null){
			instance = new ContactDataTransporter();
		}
		return instance;
	}
	
	public void setCurSelContactForDetails(BaseContactItem contactItem){
		this.curSelContactForDetails = contactItem;
	}

	public BaseContactItem getCurSelContactForDetails(){
		return this.curSelContactForDetails;
	}

}
