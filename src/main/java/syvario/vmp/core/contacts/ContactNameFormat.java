package syvario.vmp.core.contacts;

/**
* Allowed contact name formats.
*/

public interface ContactNameFormat {
	 /**
	  * UserItem.getName and ContactItem.getName always pass LFM to ContactsManager.getContactName.
	  */
	 final int FML = 0;
	 final int LFM = 1;
	 final int LF = 2;
	 final int FL = 3;
}
