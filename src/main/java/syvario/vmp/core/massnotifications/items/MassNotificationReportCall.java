package syvario.vmp.core.massnotifications.items;

import syvario.vmp.utils.StringUtils;

//mass-notification report call
public final class MassNotificationReportCall {
	/**
	 * Single-letter codes compared with equals against state; a null or unknown state makes every
	 * is* check false.
	 */
	public static final String STATE_PREPARED = "Q";	//outgoing call is prepared
	public static final String STATE_PROCESSING = "P";	//outgoing call is in process
	public static final String STATE_SENT = "S";	//outgoing call was sent successfully
	public static final String STATE_DELIVERED = "D";	//outgoing call was delivered successfully
	public static final String STATE_RESPONDED = "R";	//outgoing call was responded
	public static final String STATE_FAILED_TO_SEND = "F";	//outgoing call was failed to send
	public static final String STATE_FAILED_TO_DELIVER = "E";	//outgoing call was failed to deliver
	
	private int contactID;	//id of recipient
	private String contactPoint;	//contact-point (repr name and value)
	private String state;	//state code
	private String stateText;	//state text
	private long stateTime;	//date and time of callstate
	private int responseNum;	//responseID, which was sent to the server
	private String responseText;	//responseText, which was sent to the server
	
	public MassNotificationReportCall(int contactID, String contactPoint, String state, String stateText, long stateTime, int responseNum, String responseText) {
		this.contactID = contactID;
		this.contactPoint = contactPoint;
		this.state = state;
		this.stateText = stateText;
		this.stateTime = stateTime;
		this.responseNum = responseNum;
		this.responseText = responseText;
	}
	
	public int getContactID() {
		return contactID;
	}
	
	public String getContactPoint() {
		return contactPoint;
	}
	
	public String getState() {
		return state;
	}
	
	public String getStateText() {
		return stateText;
	}
	
	public long getStateTime() {
		return stateTime;
	}
	
	public int getResponseNum() {
		return responseNum;
	}
	
	public String getResponseText() {
		return responseText;
	}
	
	/**
	 * Text before the first colon, trimmed; for example, "Mobile : 123" gives "Mobile". Returns
	 * null when contactPoint is null, empty or has no colon.
	 */
	public String getContactPointName() {
		String ret = null;
		if (!StringUtils.isNullOrEmpty(contactPoint)) {
			int pos = contactPoint.indexOf(':');
			if (pos >= 0) {
				ret = contactPoint.substring(0, pos).trim();
			}
		}
		return ret;
	}
	
	/**
	 * Text after the first colon, trimmed, so later colons stay in the value; for example, "Mobile
	 * : 1:2" gives "1:2". Returns null in the same cases as the name.
	 */
	public String getContactPointValue() {
		String ret = null;
		if (!StringUtils.isNullOrEmpty(contactPoint)) {
			int pos = contactPoint.indexOf(':');
			if (pos >= 0) {
				ret = contactPoint.substring(pos + 1).trim();
			}
		}
		return ret;
	}
	
	/**
	 * Both prepared and processing count as pending.
	 */
	public boolean isPended() {
		return STATE_PREPARED.equals(state) || STATE_PROCESSING.equals(state);
	}
	
	public boolean isSent() {
		return STATE_SENT.equals(state);
	}
	
	public boolean isDelivered() {
		return STATE_DELIVERED.equals(state);
	}
	
	public boolean isFailedToSend() {
		return STATE_FAILED_TO_SEND.equals(state);
	}
	
	public boolean isFailedToDeliver() {
		return STATE_FAILED_TO_DELIVER.equals(state);
	}
	
	public boolean isResponded() {
		return STATE_RESPONDED.equals(state);
	}
}
