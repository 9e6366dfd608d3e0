/*
 * Identifies a recipient as a distribution list, a contact, or a contact within a list.
 * Integer.MIN_VALUE marks the ID that is absent. The private constructor means instances come only
 * from the three factory methods.
 */
package syvario.vmp.core.massnotifications.items;

//mass-notification recipient (distribution-list or contact)
public final class MassNotificationRecipient {
	private int distListID;
	private int contactID;
	
	public static MassNotificationRecipient newDistList(int distListID) {
		// The contact ID is set to the marker, so containsContactID returns false for a list-only
		// recipient.
		return new MassNotificationRecipient(distListID, Integer.MIN_VALUE);
	}
	
	public static MassNotificationRecipient newContact(int contactID) {
		return new MassNotificationRecipient(Integer.MIN_VALUE, contactID);
	}
	
	public static MassNotificationRecipient newDistListContact(int distListID, int contactID) {
		return new MassNotificationRecipient(distListID, contactID);
	}
	
	private MassNotificationRecipient(int distListID, int contactID) {
		this.distListID = distListID;
		this.contactID = contactID;
	}
	
	public boolean containsDistListID() {
		// An ID actually passed in as Integer.MIN_VALUE also reads as absent here.
		return distListID != Integer.MIN_VALUE ? true : false;
	}
	
	public int getDistListID() {
		return distListID;
	}
	
	public boolean containsContactID() {
		return contactID != Integer.MIN_VALUE ? true : false;
	}
	
	public int getContactID() {
		return contactID;
	}
}
