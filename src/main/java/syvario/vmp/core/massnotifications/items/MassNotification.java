/*
 * Holds one mass notification: its local and server IDs, send status, subject and body, request
 * flags with bridge details, server statistics and state counters, and the recipient,
 * selected-recipient and response arrays. The full constructor restores a notification with every
 * field known. The short constructor builds a new outgoing one, which keeps the default IDs of -1,
 * the pending status and zero counters. There are no setters. The isPended, isSent and
 * isFailedToSend checks compare outgoingStatus with the three status constants. Arrays are stored
 * and returned by reference, so callers share them with this object.
 */
package syvario.vmp.core.massnotifications.items;

//outgoing mass-notification
public final class MassNotification {
	/**
	 * These are the only status values the is... checks recognise. Any other int in outgoingStatus
	 * makes all three checks return false.
	 */
	public static final int OUTGOING_STATUS_PENDED = 0;
	public static final int OUTGOING_STATUS_SENT = 1;
	public static final int OUTGOING_STATUS_FAILED = 2;

	/**
	 * Both IDs stay -1 when the notification is built by the new-outgoing constructor.
	 */
	private int id = -1;	//id in local db
	private int serverID = -1;	//id on the server
	private int outgoingStatus = OUTGOING_STATUS_PENDED;	//outgoing state (pending/sent/failed)
	
	/**
	 * Stays 0, and fromHistory stays false, for a notification built by the new-outgoing
	 * constructor.
	 */
	private long inTime;	//incoming timestamp
	private boolean fromHistory;	//mass-notification was loaded from history
	private String subject;
	private String body;
	private boolean reqReceipt;
	private boolean reqResponse;
	private boolean reqBridge;
	private String bridgePhone;
	private String bridgeID;
	
	/**
	 * These statistics and the state counters below are only set by the full constructor;
	 * otherwise they default to 0.
	 */
	private int statRecipientsCnt;	//stats: number of recipients
	private int statContactPointsCnt;	//stats: number of contact-points
	private int statReceiptsCnt;
	private int statResponsesPositiveCnt;
	private int statResponsesNegativeCnt;
	
	private int pendingCnt;	//state statistics
	private int sentCnt;
	private int deliveredCnt;
	private int failedCnt;
	private int respondedCnt;
	
	/**
	 * Kept by reference as passed in; no copy or null check is made.
	 */
	private int[] useContactFields;
	private MassNotificationRecipient[] recipients;
	private MassNotificationRecipient[] selectedRecipients;
	private MassNotificationResponse[] responses;
	
	public MassNotification(int id, int serverID, int outgoingStatus,
			long inTime, boolean fromHistory, String subject, String body, boolean reqReceipt, boolean reqResponse, boolean reqBridge, String bridgePhone, String bridgeID,
			int statRecipientsCnt, int statContactPointsCnt, int statReceiptsCnt, int statResponsesPositiveCnt, int statResponsesNegativeCnt,
			int pendingCnt, int sentCnt, int deliveredCnt, int failedCnt, int respondedCnt,
			int[] useContactFields, MassNotificationRecipient[] recipients, MassNotificationRecipient[] selectedRecipients, MassNotificationResponse[] responses) {
		// Copies each argument as given, with no checks. For example, an outgoingStatus of 5 is
		// stored unchanged, and then none of the is... checks match.
		this.id = id;
		this.serverID = serverID;
		this.outgoingStatus = outgoingStatus;
		
		this.inTime = inTime;
		this.fromHistory = fromHistory;
		this.subject = subject;
		this.body = body;
		this.reqReceipt = reqReceipt;
		this.reqResponse = reqResponse;
		this.reqBridge = reqBridge;
		this.bridgePhone = bridgePhone;
		this.bridgeID = bridgeID;
		
		this.statRecipientsCnt = statRecipientsCnt;
		this.statContactPointsCnt = statContactPointsCnt;
		this.statReceiptsCnt = statReceiptsCnt;
		this.statResponsesPositiveCnt = statResponsesPositiveCnt;
		this.statResponsesNegativeCnt = statResponsesNegativeCnt;
		
		this.pendingCnt = pendingCnt;
		this.sentCnt = sentCnt;
		this.deliveredCnt = deliveredCnt;
		this.failedCnt = failedCnt;
		this.respondedCnt = respondedCnt;
		
		this.useContactFields = useContactFields;
		this.recipients = recipients;
		this.selectedRecipients = selectedRecipients;
		this.responses = responses;
	}

	//init new outgoing mass notification
	public MassNotification(String subject, String body, boolean reqReceipt, boolean reqResponse, boolean reqBridge, String bridgePhone, String bridgeID,
			int[] useContactFields, MassNotificationRecipient[] recipients, MassNotificationRecipient[] selectedRecipients, MassNotificationResponse[] responses) {
		// Only the content, flags and arrays are assigned here. IDs, status, inTime, fromHistory
		// and all counters keep their field defaults: -1, OUTGOING_STATUS_PENDED, 0, false and 0.
		this.subject = subject;
		this.body = body;
		this.reqReceipt = reqReceipt;
		this.reqResponse = reqResponse;
		this.reqBridge = reqBridge;
		this.bridgePhone = bridgePhone;
		this.bridgeID = bridgeID;
		

		this.useContactFields = useContactFields;
		this.recipients = recipients;
		this.selectedRecipients = selectedRecipients;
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
	
	public long getInTime() {
		return inTime;
	}
	
	public boolean isFromHistory() {
		return fromHistory;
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
	
	public int getStatRecipientsCnt() {
		return statRecipientsCnt;
	}
	
	public int getStatContactPointsCnt() {
		return statContactPointsCnt;
	}
	
	public int getStatReceiptsCnt() {
		return statReceiptsCnt;
	}
	
	public int getStatResponsesPositiveCnt() {
		return statResponsesPositiveCnt;
	}
	
	public int getStatResponsesNegativeCnt() {
		return statResponsesNegativeCnt;
	}
	
	public int getPendingCnt() {
		return pendingCnt;
	}
	
	public int getSentCnt() {
		return sentCnt;
	}
	
	public int getDeliveredCnt() {
		return deliveredCnt;
	}
	
	public int getFailedCnt() {
		return failedCnt;
	}
	
	public int getRespondedCnt() {
		return respondedCnt;
	}
	
	public int[] getUseContactFields() {
		// Returns the stored array itself, so a change made by the caller shows up in this object.
		return useContactFields;
	}
	
	public MassNotificationRecipient[] getRecipients() {
		return recipients;
	}

	public MassNotificationRecipient[] getSelectedRecipients() {
		return selectedRecipients;
	}
	
	public MassNotificationResponse[] getResponses() {
		return responses;
	}
	
	public boolean isPended() {
		// True for any notification from the new-outgoing constructor, since its status defaults
		// to 0.
		return outgoingStatus == OUTGOING_STATUS_PENDED;
	}
	
	public boolean isSent() {
		return outgoingStatus == OUTGOING_STATUS_SENT;
	}
	
	public boolean isFailedToSend() {
		return outgoingStatus == OUTGOING_STATUS_FAILED;
	}
}
