/*
 * Holds one contact's row in a mass-notification report. It carries the contact ID, an array of
 * distribution-list IDs, name parts, counts named pended, failed, sent and delivered, and receipt
 * and response details. The constructor sets everything once without checks, and getters read the
 * values back. The distListsID array is kept and returned by reference.
 */
package syvario.vmp.core.massnotifications.items;

//mass-notification report recipient
public final class MassNotificationReportRecipient {
	private int contactID;
	/**
	 * Returned as stored by getDistListsID; changes made through that reference affect this
	 * object.
	 */
	private int[] distListsID;
	private String firstName;
	private String middleName;
	private String lastName;
	private int pendedTotal;
	private int failedTotal;
	private int sentTotal;
	private int deliveredTotal;
	private boolean receipt;
	private boolean responded;
	private int responseNum;
	private String responseText;
	
	/**
	 * Every value is stored as passed. The totals may be any int, and the name parts or
	 * responseText may be null.
	 */
	public MassNotificationReportRecipient(int contactID, int[] distListsID, String firstName, String middleName, String lastName, int pendedTotal, int failedTotal,
			int sentTotal, int deliveredTotal, boolean receipt, boolean responded, int responseNum, String responseText) {
		this.contactID = contactID;
		this.distListsID = distListsID;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.pendedTotal = pendedTotal;
		this.failedTotal = failedTotal;
		this.sentTotal = sentTotal;
		this.deliveredTotal = deliveredTotal;
		this.receipt = receipt;
		// Stored independently of responseNum and responseText; nothing here ties the flag to
		// those values.
		this.responded = responded;
		this.responseNum = responseNum;
		this.responseText = responseText;
	}
	
	public int getContactID() {
		return contactID;
	}
	
	public int[] getDistListsID() {
		return distListsID;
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
	
	public int getPendedTotal() {
		return pendedTotal;
	}
	
	public int getFailedTotal() {
		return failedTotal;
	}
	
	public int getSentTotal() {
		return sentTotal;
	}
	
	public int getDeliveredTotal() {
		return deliveredTotal;
	}
	
	public boolean getReceipt() {
		return receipt;
	}
	
	public int getResponseNum() {
		return responseNum;
	}
	
	public String getResponseText() {
		return responseText;
	}
	
	public boolean isResponded() {
		// Returns the constructor flag as given rather than deriving it from responseNum.
		return responded;
	}
}
