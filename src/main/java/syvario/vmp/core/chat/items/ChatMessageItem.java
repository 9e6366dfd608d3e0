/*
 * Holds one chat message with its sender, text, optional photo and delivery state. Three
 * constructors build it from a stored record with every field, from server data (always incoming,
 * with no local id yet), or from a pending outgoing message with no server id or sender. Delivery
 * state lives in three timestamps where -1 means unset, and the is-methods test their sign.
 * Setters fill in ids and timestamps as the message moves on, and toString renders a sender line
 * plus the text.
 */
package syvario.vmp.core.chat.items;

import syvario.vmp.core.data.items.IdentifiedItem;
import syvario.vmp.utils.StringUtils;

/**
 * Single chat message item.
 */

public class ChatMessageItem implements IdentifiedItem {

	/**
	 * -1 marks ids not yet assigned. The server constructor leaves id at -1, and the pending
	 * constructor leaves both id and serverID at -1, until setID or setServerID fills them.
	 */
	private int id = -1;
	private int serverID = -1;
	private boolean incoming = false; // incoming/outgoing
	private int conferenceID = -1;
	private boolean user2User = false;

	private int fromUserID = -1;
	private String fromFirstName;
	private String fromMiddleName;
	private String fromLastName;

	private String message;
	private long messageTime;

	/**
	 * photoLen and imageFileName together decide hasPhoto. The server constructor sets photoLen,
	 * while the pending constructor sets imageFileName instead.
	 */
	private long photoLen = 0;
	private byte[] thumbnailPhoto;
	private String imageFileName;

	/**
	 * Each timestamp stays -1 until set. isRead, isSent and isSendFailed count only values above
	 * zero as set, and isPended counts only negative values as unset, so 0 counts as neither.
	 */
	private long readTime = -1;
	private long sentTime = -1;
	private long sendFailedTime = -1;

	/**
	 * After construction the two U2U flags can only go from false to true, through their
	 * no-argument setters.
	 */
	private int U2URecipientID = -1;
	private boolean U2UReceived = false;
	private boolean U2UOpened = false;

	/**
	 * Constructor for db item
	 *
	 * @param id
	 * @param serverID
	 * @param incoming
	 * @param user2User
	 * @param fromUserID
	 * @param fromFirstName
	 * @param fromMiddleName
	 * @param fromLastName
	 * @param message
	 * @param messageTime
	 * @param photoLen
	 * @param thumbnailPhoto
	 * @param imageFileName
	 * @param readTime
	 * @param sentTime
	 * @param sendFailedTime
	 * @param U2URecipientID
	 * @param U2UReceived
	 * @param U2UOpened
	 */
	public ChatMessageItem(int id, int serverID, int conferenceID, boolean incoming, boolean user2User,
			int fromUserID,
			String fromFirstName, String fromMiddleName, String fromLastName,
			String message,
			long messageTime,
			long photoLen, byte[] thumbnailPhoto, String imageFileName,
			long readTime,
			long sentTime,
			long sendFailedTime,
			int U2URecipientID,
			boolean U2UReceived,
			boolean U2UOpened
	) {
		// Every field is copied, so a record loaded from storage keeps its local id, delivery
		// timestamps and U2U state exactly as passed.
		this.incoming = incoming;
		this.id = id;
		this.serverID = serverID;
		this.conferenceID = conferenceID;
		this.user2User = user2User;
		this.fromUserID = fromUserID;
		this.fromFirstName = fromFirstName;
		this.fromMiddleName = fromMiddleName;
		this.fromLastName = fromLastName;

		this.message = message;
		this.messageTime = messageTime;

		this.photoLen = photoLen;
		this.thumbnailPhoto = thumbnailPhoto;
		this.imageFileName = imageFileName;

		this.readTime = readTime;
		this.sentTime = sentTime;
		this.sendFailedTime = sendFailedTime;

		this.U2URecipientID = U2URecipientID;
		this.U2UReceived = U2UReceived;
		this.U2UOpened = U2UOpened;
	}

	/**
	 * Constructor for server item
	 *
	 * @param serverID
	 * @param conferenceID
	 * @param user2User
	 * @param fromUserID
	 * @param fromFirstName
	 * @param fromMiddleName
	 * @param fromLastName
	 * @param message
	 * @param messageTime
	 * @param photoLen
	 */
	public ChatMessageItem(int serverID, int conferenceID, boolean user2User, int fromUserID, String fromFirstName,
			String fromMiddleName, String fromLastName, String message, long messageTime, long photoLen,
			byte[] thumbnailPhoto) {
		// Server-built messages are marked incoming and keep id -1, a null image file name and all
		// three timestamps at -1. isPended is therefore true for them until a sent or failed time
		// is set.
		incoming = true;
		this.serverID = serverID;
		this.conferenceID = conferenceID;
		this.user2User = user2User;

		this.fromUserID = fromUserID;
		this.fromFirstName = fromFirstName;
		this.fromMiddleName = fromMiddleName;
		this.fromLastName = fromLastName;

		this.message = message;
		this.messageTime = messageTime;

		this.photoLen = photoLen;
		this.thumbnailPhoto = thumbnailPhoto;
	}

	/**
	 * Constructor for pending item.
	 *
	 * @param user2User
	 * @param conferenceID
	 * @param message
	 * @param messageTime
	 */
	public ChatMessageItem(boolean user2User, int conferenceID, String message, long messageTime, String imageFileName,
			byte[] thumbnailPhoto) {
		// A pending outgoing message has no sender fields and photoLen 0, so hasPhoto depends only
		// on imageFileName here.
		incoming = false;
		this.conferenceID = conferenceID;
		this.user2User = user2User;
		this.message = message;
		this.messageTime = messageTime;
		this.imageFileName = imageFileName;
		this.thumbnailPhoto = thumbnailPhoto;
	}

	@Override
	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public boolean isIncoming() {
		return incoming;
	}

	public int getConferenceID() {
		return conferenceID;
	}

	public void setConferenceID(int conferenceID) {
		this.conferenceID = conferenceID;
	}

	public boolean isUser2User() {
		return user2User;
	}

	public int getFromUserID() {
		return fromUserID;
	}

	public void setFromUserID(int fromUserID) {
		this.fromUserID = fromUserID;
	}

	public String getFromFirstName() {
		return fromFirstName;
	}

	public String getFromMiddleName() {
		return fromMiddleName;
	}

	public String getFromLastName() {
		return fromLastName;
	}

	public String getMessage() {
		return message;
	}

	public long getMessageTime() {
		return messageTime;
	}

	public boolean hasPhoto() {
		// A photo counts if a positive length was reported or a non-empty image file name is
		// present. For example, photoLen 0 with a null name gives false.
		return photoLen > 0 || !StringUtils.isNullOrEmpty(imageFileName);
	}

	public long getPhotoLen() {
		return photoLen;
	}

	public byte[] getThumbnailPhoto() {
		return thumbnailPhoto;
	}

	public boolean isRead() {
		return readTime > 0;
	}

	public void setReadTime(long time) {
		readTime = time;
	}

	public long getReadTime() {
		return readTime;
	}

	public boolean isSent() {
		return sentTime > 0;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long time) {
		sentTime = time;
	}

	public boolean isSendFailed() {
		return sendFailedTime > 0;
	}

	public long getSendFailedTime() {
		return sendFailedTime;
	}

	public void setSendFailedTime(long time) {
		sendFailedTime = time;
	}

	public boolean isPended() {
		// This stays true while neither a sent nor a failed time has been recorded, and a positive
		// value in either one ends it. The read time plays no part.
		return sentTime < 0 && sendFailedTime < 0;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public int getU2URecipientID() {
		return U2URecipientID;
	}

	public void setU2URecipientID(int id) {
		this.U2URecipientID = id;
	}

	public boolean isU2UReceived() {
		return U2UReceived;
	}

	public void setU2UReceived() {
		this.U2UReceived = true;
	}

	public boolean isU2UOpened() {
		return U2UOpened;
	}

	public void setU2UOpened() {
		this.U2UOpened = true;
	}

	@Override
	public String toString() {
		final StringBuilder res = new StringBuilder();
		// The sender line is written only if at least one name part is non-empty, and each present
		// part gets a leading space. For example, first name Ann and last name Lee give "From: Ann
		// Lee", then CRLF, then the message text if any. With no names and no text the result is
		// an empty string.
		if (!StringUtils.isNullOrEmpty(fromFirstName) || !StringUtils.isNullOrEmpty(fromMiddleName)
				|| !StringUtils.isNullOrEmpty(fromLastName)) {
			res.append("From:");
			if (!StringUtils.isNullOrEmpty(fromFirstName)) {
				res.append(' ');
				res.append(fromFirstName);
			}
			if (!StringUtils.isNullOrEmpty(fromMiddleName)) {
				res.append(' ');
				res.append(fromMiddleName);
			}
			if (!StringUtils.isNullOrEmpty(fromLastName)) {
				res.append(' ');
				res.append(fromLastName);
			}
			res.append("\r\n");
		}
		if (!StringUtils.isNullOrEmpty(message)) {
			res.append(message);
		}
		return res.toString();
	}

}
