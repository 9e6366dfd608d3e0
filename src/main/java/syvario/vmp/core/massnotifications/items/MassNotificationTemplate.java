/*
 * Holds a reusable mass-notification template: local and server IDs, a pending or sent status,
 * subject, body, request flags with bridge details, contact-field selection, recipients and
 * response options. Unlike MassNotification, it has no history flag, statistics, counters or
 * selected recipients, and only two status values. The full constructor restores a template with
 * its IDs. The short constructor creates a new one that keeps IDs of -1 and the pending status.
 * Arrays are kept and returned by reference.
 */
package syvario.vmp.core.massnotifications.items;

//mass-notification template
public final class MassNotificationTemplate {
	/**
	 * isPended and isSent test only these two values. Any other stored status makes both checks
	 * return false.
	 */
	public static final int OUTGOING_STATUS_PENDED = 0;
	public static final int OUTGOING_STATUS_SENT = 1;

	/**
	 * Both IDs stay -1 when the template comes from the new-template constructor.
	 */
	private int id = -1;	//id in local db
	private int serverID = -1;	//id on the server
	private int outgoingStatus = OUTGOING_STATUS_PENDED;	//outgoing state (pending/sent)
	
	private String subject;
	private String body;
	private boolean reqReceipt;
	private boolean reqResponse;
	private boolean reqBridge;
	private String bridgePhone;
	private String bridgeID;
	
	private int[] useContactFields;
	private MassNotificationRecipient[] recipients;
	private MassNotificationResponse[] responses;
	
	public MassNotificationTemplate(int id, int serverID, int outgoingStatus,
			String subject, String body, boolean reqReceipt, boolean reqResponse, boolean reqBridge, String bridgePhone, String bridgeID,
			int[] useContactFields, MassNotificationRecipient[] recipients, MassNotificationResponse[] responses) {
		// Copies every argument as given. The status is not limited to the two constants.
		this.id = id;
		this.serverID = serverID;
		this.outgoingStatus = outgoingStatus;
		
		this.subject = subject;
		this.body = body;
		this.reqReceipt = reqReceipt;
		this.reqResponse = reqResponse;
		this.reqBridge = reqBridge;
		this.bridgePhone = bridgePhone;
		this.bridgeID = bridgeID;
		
		this.useContactFields = useContactFields;
		this.recipients = recipients;
		this.responses = responses;
	}
	
	//init new template
	public MassNotificationTemplate(String subject, String body, boolean reqReceipt, boolean reqResponse, boolean reqBridge, String bridgePhone, String bridgeID,
			int[] useContactFields, MassNotificationRecipient[] recipients, MassNotificationResponse[] responses) {
		
		// Only content, flags and arrays are assigned here. id, serverID and outgoingStatus keep
		// their initializers: -1, -1 and OUTGOING_STATUS_PENDED.
		this.subject = subject;
		this.body = body;
		this.reqReceipt = reqReceipt;
		this.reqResponse = reqResponse;
		this.reqBridge = reqBridge;
		this.bridgePhone = bridgePhone;
		this.bridgeID = bridgeID;
		
		this.useContactFields = useContactFields;
		this.recipients = recipients;
		this.responses = responses;
	}

	public int getID() {
		return id;
	}
	
	public int getServerID() {
		return serverID;
	}
	
	public int getOutgoingStatus() {
		return outgoingStatus;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public String getBody() {
		return body;
	}
	
	public boolean getReqReceipt() {
		return reqReceipt;
	}
	
	public boolean getReqResponse() {
		return reqResponse;
	}
	
	public boolean getReqBridge() {
		return reqBridge;
	}
	
	public String getBridgePhone() {
		return bridgePhone;
	}
	
	public String getBridgeID() {
		return bridgeID;
	}
	
	public int[] getUseContactFields() {
		// Returns the stored array, not a copy, as do the other array getters.
		return useContactFields;
	}
	
	public MassNotificationResponse[] getResponses() {
		return responses;
	}
	
	public MassNotificationRecipient[] getRecipients() {
		return recipients;
	}
	
	public boolean isPended() {
		// Always true for a template built by the new-template constructor, since its status
		// defaults to 0.
		return outgoingStatus == OUTGOING_STATUS_PENDED;
	}
	
	public boolean isSent() {
		return outgoingStatus == OUTGOING_STATUS_SENT;
	}
}
