/*
 * Keeps the chat feature's local message and conference store in step with the server once the
 * "Chat" application is licensed. Incoming records of four types are routed by recordsListener to
 * handlers that write through ChatDbHelper and then raise ChatEvents. Outgoing queries (conference
 * info, create, close, send, image download, read markers) write their asynchronous results back
 * to the same database. A sent message is tied to its reply by its local ID, carried in the
 * "$LOCAL_ID" query parameter. Exceptions thrown by event handlers are caught and logged, so
 * database updates made before them stay in place.
 */
package syvario.vmp.core.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Date;
import java.util.Map;

import syvario.vmp.app.core.events.ChatEvents;
import syvario.vmp.core.app.BaseCoreManager;
import syvario.vmp.core.app.Core;
import syvario.vmp.core.chat.items.ChatConferenceItem;
import syvario.vmp.core.chat.items.ChatConferenceUserParticipantItem;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.core.network.NetworkQuery;
import syvario.vmp.core.network.NetworkQueryDataItemsCollector;
import syvario.vmp.core.network.NetworkQueryListenerImpl;
import syvario.vmp.core.network.NetworkResponseException;
import syvario.vmp.core.network.binary.BinaryListener;
import syvario.vmp.core.network.binary.FileBinaryContentListener;
import syvario.vmp.core.network.proto.RecordsListener;
import syvario.vmp.core.network.proto.RecordsParserUtils;
import syvario.vmp.core.preferences.PreferencesListener;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.ArrayUtils;
import syvario.vmp.utils.GraphicsUtils;
import syvario.vmp.utils.IOUtils;
import syvario.vmp.utils.IntVector;
import syvario.vmp.utils.RunnableImpl;

public final class ChatManager extends BaseCoreManager {

	private final static String TAG = "ChatManager";

	/**
	 * True once startListeners has run; the preference listener checks it so the record listener
	 * is registered only once across repeated license changes.
	 */
	private boolean licensed = false;

	private ChatDbHelper dbhelper;

	public ChatManager(Core core) {
		super(core);

		// Created in the constructor so the helper exists before start calls dbhelper.start().
		dbhelper = new ChatDbHelper(core);
	}

	@Override
	protected void start() {
		super.start();

		dbhelper.start();

		// Registered whether or not the app is licensed now, so a license granted later still
		// starts the record listeners.
		getPreferences().addListener(prefsListenerLicense, "LicensedApplications");

		if (getAppCore().getPreferencesManager().isApplicationLicensed("Chat")) {
			licensed = true;
			startListeners();
		}
	}

	/**
	 * Subscribes recordsListener to message, conference-close, receive-ack and open-ack records.
	 */
	private void startListeners() {
		getAppCore().getNetworkManager().addRecordsListener(new String[] { "CHATMSG",
				"CHATCCLO", "CHATACK", "CHATOPEN" },
				recordsListener);
	}

	@Override
	protected void stop() {
		super.stop();
	}

	@Override
	protected void clearData() {
		super.clearData();
	}

	/**
	 * Runs on changes to "LicensedApplications" and reacts only when the license state actually
	 * flips relative to the licensed flag.
	 */
	private PreferencesListener prefsListenerLicense = new PreferencesListener() {
		@Override
		public void preferenceChanged(String key) {
			if (getPreferences().isApplicationLicensed("Chat")) {
				if (!licensed) {
					startListeners();
					licensed = true;
				}
			} else {
				if (licensed) {
					clearData();
					licensed = false;
				}
			}
		}
	};

	/**
	 * The license is checked again for each record because the listener stays registered after the
	 * license is withdrawn; true is returned for every record, handled or not.
	 */
	private RecordsListener recordsListener = new RecordsListener() {

		@Override
		public boolean recordParsed(NetworkQuery q, String recordType, Map<String, String> data, String rawData) throws Exception {
			AppLog.i("ChatManager, new record: ", recordType);
			if (getAppCore().getPreferencesManager().isApplicationLicensed("Chat")) {
				if ("CHATMSG".equals(recordType)) {
					handleChatMessage(q.getID(), data);
				} else if ("CHATCCLO".equals(recordType)) {
					handleConferenceClosed(data);
				} else if ("CHATACK".equals(recordType)) {
					handleRecvAck(data);
				} else if ("CHATOPEN".equals(recordType)) {
					handleOpenAck(data);
				}
			}
			return true;
		}

	};

	/**
	 * Stores an incoming message, acknowledges it and notifies listeners, or defers notification
	 * until the conference is known.
	 */
	private void handleChatMessage(long queryID, Map<String, String> data) {
		try {
			ChatMessageItem i;
			// The stored timestamp is the local time of receipt, not a time sent by the server.
			i = new ChatMessageItem(RecordsParserUtils.getInteger(data, "MessageID"), RecordsParserUtils.getInteger(data, "ConferenceID"), RecordsParserUtils
					.getBoolean(data, "ModeU2U"), RecordsParserUtils.getInteger(data, "FromUserID"), RecordsParserUtils.getString(data,
					"FromFirstName"), RecordsParserUtils.getString(data, "FromMiddleName"), RecordsParserUtils.getString(data,
					"FromLastName"), RecordsParserUtils.getString(data, "Message"), new Date().getTime(),
					RecordsParserUtils.getInteger(data, "PhotoLen"), RecordsParserUtils.getBinary(data, "Photo"));

			// An unknown conference triggers loadConferenceInfo in both branches; its completion
			// handler later raises the notification for this message.
			ChatConferenceItem conf = dbhelper.getConference(i.getConferenceID());
			if (conf == null) {
				if (i.isUser2User()) {
					loadConferenceInfo(i.getConferenceID());
				} else {
					loadConferenceInfo(i.getConferenceID());
				}
			}
			if (i.isUser2User()) {
				// For a user-to-user message the recipient is this device's user.
				i.setU2URecipientID(getAppCore().getPreferencesManager().getDeviceUserID());
			}
			dbhelper.insertChatMessage(i);

			// send message received confirmation
			getAppCore().getNetworkManager().queueObjectAck(new int[] { i.getServerID() }, new String[] { "CHAT" }, true, null);

			// Without a known conference no alarm or event fires here; loadConferenceInfo's
			// completion notifies the conference's newest message instead.
			if (conf == null) {
				return;
			}

			try {
				// The alarm rule fires only when the chat screen is not showing, while
				// onNewChatMessage fires in both cases.
				if (!ChatEvents.isChatScreenActive(getCore())) {
					AppLog.v(TAG, "Chat screen is not active, activate notification");
					getAppCore().getAlarmRulesManager().executeNewItem(queryID, i);
				} else {
					AppLog.v(TAG, "Chat screen is active, do not activate notification");
				}

				ChatEvents.onNewChatMessage(getCore(), i.getID());
			} catch (Exception ee) {
				AppLog.e(TAG, "Event handler error", ee);
			}
		} catch (Exception e) {
			AppLog.e(TAG, "Chat message record processing error", e);
		}
	}

	/**
	 * Marks a conference inactive after the server reports it closed.
	 */
	private void handleConferenceClosed(Map<String, String> data) {
		try {
			int confID = RecordsParserUtils.getInteger(data, "ID");
			ChatConferenceItem i = dbhelper.getConference(confID);

			// Unknown or already inactive conferences are ignored, so a repeated close record
			// raises onConferenceClosed only once.
			if (i == null || !i.isActive()) {
				return;
			}

			dbhelper.setConferenceInactive(i.getID());

			try {
				ChatEvents.onConferenceClosed(getCore(), i.getID());
			} catch (Exception ee) {
				AppLog.e(TAG, "Event handler error", ee);
			}
		} catch (Exception e) {
			AppLog.e(TAG, "handleChatConferenceClosed record processing error", e);
		}
	}

	/**
	 * Maps the server message ID back to the local row; a negative result means no local message
	 * has that server ID and the record is dropped.
	 */
	private void handleRecvAck(Map<String, String> data) {
		try {
			int serverID = RecordsParserUtils.getInteger(data, "ID");
			final int msgID = dbhelper.getChatMessageByServerID(serverID);
			if (msgID >= 0) {
				dbhelper.setChatMessageU2UReceived(msgID);
				try {
					ChatEvents.onChatU2UMessageReceived(getCore(), msgID);
				} catch (Exception ee) {
					AppLog.e(TAG, "Event handler error", ee);
				}
			}
		} catch (Exception e) {
			AppLog.e(TAG, "handleRecvAck record processing error", e);
		}
	}

	/**
	 * Same lookup as handleRecvAck but marks the message opened; it raises the same
	 * onChatU2UMessageReceived event.
	 */
	private void handleOpenAck(Map<String, String> data) {
		try {
			int serverID = RecordsParserUtils.getInteger(data, "ID");
			final int msgID = dbhelper.getChatMessageByServerID(serverID);
			if (msgID >= 0) {
				dbhelper.setChatMessageU2UOpened(msgID);
				try {
					ChatEvents.onChatU2UMessageReceived(getCore(), msgID);
				} catch (Exception ee) {
					AppLog.e(TAG, "Event handler error", ee);
				}
			}
		} catch (Exception e) {
			AppLog.e(TAG, "handleOpenAck record processing error", e);
		}
	}

	/**
	 * Builds an active conference stamped with local time from a CONFINFO record; returns null and
	 * logs if any field fails to parse.
	 */
	private ChatConferenceItem parseConference(Map<String, String> data) {
		try {
			ChatConferenceItem i = new ChatConferenceItem(RecordsParserUtils.getInteger(data, "ConferenceID"), new Date().getTime(), true, RecordsParserUtils.getBoolean(data,
					"ModeU2U"), RecordsParserUtils.getInteger(data, "UserID"), RecordsParserUtils.getString(data, "InitiatorFirstName"),
					RecordsParserUtils.getString(data, "InitiatorMiddleName"), RecordsParserUtils.getString(data, "InitiatorLastName"));
			return i;
		} catch (Exception e) {
			AppLog.e(TAG, "Chat conference record processing error", e);
		}

		return null;
	}

	/**
	 * Builds a participant of the given conference from a CONFUSER record, returning null on a
	 * parse failure.
	 */
	private ChatConferenceUserParticipantItem parseChatConferenceUser(int confID, Map<String, String> data) {
		try {
			ChatConferenceUserParticipantItem i = new ChatConferenceUserParticipantItem(confID, RecordsParserUtils.getInteger(data, "UserID"), RecordsParserUtils.getInteger(data,
					Integer.MIN_VALUE, "DLID", new int[0]), RecordsParserUtils.getString(data, "DLNAME"), RecordsParserUtils.getString(data, "FirstName"),
					RecordsParserUtils.getString(data, "MiddleName"), RecordsParserUtils.getString(data, "LastName"));
			return i;
		} catch (Exception e) {
			AppLog.e(TAG, "Chat conference participant record processing error", e);
		}

		return null;
	}

	public int getUnreadChatMessagesCount() {
		return dbhelper.getUnreadChatMessagesCount();
	}

	/**
	 * Requests a conference and its participants without retry and stores them when the reply
	 * arrives.
	 */
	public void loadConferenceInfo(int conferenceID) {
		NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("chatconfinfo");
		q.setRetryOnError(false);
		q.putParameter("ConferenceID", conferenceID);

		getAppCore().getNetworkManager().send(q, new NetworkQueryDataItemsCollector() {

			@Override
			protected void dataRequestError(NetworkQuery q, String message, Exception ex) {
				// The conference ID is read back from the query parameters because the callback
				// receives no other copy of it.
				int confID = Integer.parseInt(q.getParameter("ConferenceID"));
				try {
					ChatEvents.onConferenceInfoReceiveError(getCore(), confID, message);
				} catch (Exception ee) {
					AppLog.e(TAG, "Event handler error", ee);
				}
			}

			@Override
			protected void dataRequestCompleted(NetworkQuery q, boolean noErrors) {
				if (!noErrors) {
					return;
				}

				Object[] items = getItems();
				// The reply is expected to start with a CONFINFO item; if it does not, nothing is
				// stored.
				if (items == null || !(items[0] instanceof ChatConferenceItem)) {
					return;
				}

				ChatConferenceItem conf = (ChatConferenceItem) items[0];
				dbhelper.insertChatConference(conf);
				// Items after the first are cast to participants, so only CONFUSER records may
				// follow the conference.
				for (int i = 1; i < items.length; i++) {
					dbhelper.insertChatConferenceUserParticipants((ChatConferenceUserParticipantItem) items[i]);
				}

				try {
					ChatEvents.onConferenceInfoReceived(getCore(), conf.getID());
				} catch (Exception ee) {
					AppLog.e(TAG, "Event handler error", ee);
				}

				// Only the newest message (max 1) is notified, which covers the message
				// handleChatMessage stored without notifying.
				int[] messages = dbhelper.getConferenceMessageHistory(conf.getID(), 1);
				for (int msgID : messages) {

					if (!ChatEvents.isChatScreenActive(getCore())) {
						ChatMessageItem i = dbhelper.getChatMessage(msgID);
						getAppCore().getAlarmRulesManager().executeNewItem(q.getID(), i);
					}

					try {
						ChatEvents.onNewChatMessage(getCore(), msgID);
					} catch (Exception ee) {
						AppLog.e(TAG, "Event handler error", ee);
					}
				}

			}

			@Override
			protected Object parseDataItem(NetworkQuery q, String recordType, Map<String, String> data, String rawData) {
				if ("CONFINFO".equals(recordType)) {
					return parseConference(data);
				}

				// Participants are attached to the conference parsed first, so CONFUSER records
				// must arrive after CONFINFO.
				if ("CONFUSER".equals(recordType)) {
					ChatConferenceItem conf = (ChatConferenceItem) getItems()[0];
					ChatConferenceUserParticipantItem cu = parseChatConferenceUser(conf.getID(), data);
					return cu;
				}

				return null;
			}
		});
	}

	/**
	 * Asks the server to create a conference; a null users or dls array leaves that parameter out,
	 * and the reply is parsed like loadConferenceInfo.
	 */
	public void createConference(int[] users, int[] dls) {
		NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("createconf");
		q.setRetryOnError(false);

		if (users != null) {
			q.putParameter("Users", ArrayUtils.toString(users));
		}
		if (dls != null) {
			q.putParameter("DL", ArrayUtils.toString(dls));
		}

		getAppCore().getNetworkManager().send(q, new NetworkQueryDataItemsCollector() {

			@Override
			protected void dataRequestError(NetworkQuery q, String message, Exception ex) {
				try {
					ChatEvents.onConferenceCreateError(getCore(), message);
				} catch (Exception ee) {
					AppLog.e(TAG, "Event handler error", ee);
				}
			}

			@Override
			protected void dataRequestCompleted(NetworkQuery q, boolean noErrors) {
				if (!noErrors) {
					return;
				}

				Object[] items = getItems();
				if (items == null || !(items[0] instanceof ChatConferenceItem)) {
					return;
				}

				ChatConferenceItem conf = (ChatConferenceItem) items[0];
				dbhelper.insertChatConference(conf);
				for (int i = 1; i < items.length; i++) {
					dbhelper.insertChatConferenceUserParticipants((ChatConferenceUserParticipantItem) items[i]);
				}

				try {
					ChatEvents.onConferenceCreated(getCore(), conf.getID());
				} catch (Exception ee) {
					AppLog.e(TAG, "Event handler error", ee);
				}
			}

			@Override
			protected Object parseDataItem(NetworkQuery q, String recordType, Map<String, String> data, String rawData) {
				if ("CONFINFO".equals(recordType)) {
					return parseConference(data);
				}

				if ("CONFUSER".equals(recordType)) {
					ChatConferenceItem conf = (ChatConferenceItem) getItems()[0];
					ChatConferenceUserParticipantItem cu = parseChatConferenceUser(conf.getID(), data);
					return cu;
				}

				return null;
			}
		});
	}

	/**
	 * Closes a conference on the server without retry; local messages of the conference are
	 * deleted whether the request succeeds or fails.
	 */
	public void closeConference(int conferenceID) {
		NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("closeconf");
		q.setRetryOnError(false);
		q.putParameter("ConferenceID", conferenceID);

		getAppCore().getNetworkManager().send(q, new NetworkQueryListenerImpl() {
			@Override
			public void completed(NetworkQuery q, boolean noErrors) {
				if (!noErrors) {
					return;
				}

				try {
					int confID = Integer.parseInt(q.getParameter("ConferenceID"));
					dbhelper.setConferenceInactive(confID);
					// The event fires before the messages are deleted, while they still exist in
					// the database.
					ChatEvents.onConferenceClosed(getCore(), confID);

					dbhelper.deleteChatConferenceMessages(confID);

				} catch (Exception ee) {
					AppLog.e(TAG, "Event handler error", ee);
				}
			}

			@Override
			public void error(NetworkQuery q, String message, Exception ex) {
				try {
					int confID = Integer.parseInt(q.getParameter("ConferenceID"));
					ChatEvents.onConferenceCloseError(getCore(), confID, message);

					// Local messages are removed even when the server refuses the close.
					dbhelper.deleteChatConferenceMessages(confID);

				} catch (Exception ee) {
					AppLog.e(TAG, "Event handler error", ee);
				}
			}
		});
	}

	/**
	 * Reuses the conference of the most recent message exchanged with this user; with no history
	 * confID stays -1 and the server reply supplies a conference.
	 */
	public int sendChatMessageToUser(int toUserID, String message, long messageTime, String imageFileName) {
		int[] lastmessages = dbhelper.getUserMessageHistory(toUserID, 1);
		int confID = -1;
		if (lastmessages != null && lastmessages.length > 0) {
			ChatMessageItem lastmsg = dbhelper.getChatMessage(lastmessages[0]);
			if (lastmsg != null) {
				confID = lastmsg.getConferenceID();
			}
		}
		return sendChatMessage(confID, toUserID, message, messageTime, imageFileName);
	}

	public int sendChatMessageToConference(int conferenceID, String message, long messageTime, String imageFileName) {
		// A toUserID of -1 marks the message as a conference message.
		return sendChatMessage(conferenceID, -1, message, messageTime, imageFileName);
	}

	/**
	 * Stores the message locally first so it has a local ID, then posts it; the local ID is
	 * returned before the server answers.
	 */
	private int sendChatMessage(final int conferenceID, final int toUserID, final String message, final long messageTime, final String imageFileName) {
		final ChatMessageItem msg = new ChatMessageItem(toUserID != -1, conferenceID, message, messageTime, imageFileName, null);
		msg.setFromUserID(getAppCore().getPreferencesManager().getDeviceUserID());
		if (msg.isUser2User()) {
			msg.setU2URecipientID(toUserID);
		}
		dbhelper.insertChatMessage(msg);

		NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("putchat");
		q.setPostDataType(2);
		q.setRetryOnError(false);
		// The local ID travels with the query so each callback can find the stored row.
		q.putParameter("$LOCAL_ID", msg.getID());
		q.putDateTimeParameter("Time", messageTime);
		q.putParameterSecure("Message", message);
		if (conferenceID != -1) {
			q.putParameter("ConferenceID", conferenceID);
		}
		// For a user-to-user message with no prior conference only RecipientID is sent.
		if (toUserID != -1) {
			q.putParameter("RecipientID", toUserID);
		}
		if (imageFileName != null) {
			q.putParameter("Image", "Y"); // not filename
			q.setPostFilePath(imageFileName);

			byte[] tndata = null;
			try {
				// A 128x128 thumbnail is stored locally for the sent image; if decoding or scaling
				// throws, only a warning is logged and the message is still sent.
				Bitmap bmp = GraphicsUtils.scaleBitmap(BitmapFactory.decodeFile(imageFileName), 128, 128);
				tndata = GraphicsUtils.saveBitmap(bmp);
			} catch (Exception e) {
				AppLog.w(TAG, "sendChatMessage error", e);
			}
			if (tndata != null) {
				dbhelper.setChatMessageThumbnailPhoto(msg.getID(), tndata);
			}
		}

		getAppCore().getNetworkManager().send(q, new NetworkQueryDataItemsCollector() {

			@Override
			protected void dataRequestError(NetworkQuery q, String message, Exception ex) {
				int msgID = Integer.parseInt(q.getParameter("$LOCAL_ID"));
				// A failed send marks the row failed before listeners hear of it.
				dbhelper.setChatMessageSendFailed(msgID);
				try {
					ChatEvents.onChatMessageSendError(getCore(), msgID, message);
				} catch (Exception ee) {
					AppLog.e(TAG, "Event handler error", ee);
				}
				if (ex instanceof NetworkResponseException) {
					NetworkResponseException nex = (NetworkResponseException) ex;
					if (nex.getStatusCode() == -103) {
						// conference id is absent for user to user messages
						int confID = -1;
						String confParam = q.getParameter("ConferenceID");
						if (confParam != null) {
							try {
								confID = Integer.parseInt(confParam);
							} catch (NumberFormatException nfe) {
								confID = -1;
							}
						}
						// Only queries that carried a ConferenceID can report a closed conference;
						// user-to-user sends without history skip this step.
						if (confID >= 0) {
							try {
								ChatEvents.onConferenceClosed(getCore(), confID);
							} catch (Exception ee) {
								AppLog.e(TAG, "Event handler error", ee);
							}
						}
					}
				}
			}

			@Override
			protected void dataRequestCompleted(NetworkQuery q, boolean noErrors) {
				if (!noErrors) {
					return;
				}
				int msgID = Integer.parseInt(q.getParameter("$LOCAL_ID"));
				// Success is recorded only when the query completed without errors.
				dbhelper.setChatMessageSent(msgID);

				try {
					ChatEvents.onChatMessageSent(getCore(), msgID);
				} catch (Exception ee) {
					AppLog.e(TAG, "Event handler error", ee);
				}
			}

			@Override
			protected Object parseDataItem(NetworkQuery q, String recordType, Map<String, String> data, String rawData) {
				int msgID = Integer.parseInt(q.getParameter("$LOCAL_ID"));
				if ("CHATMSG".equals(recordType)) {
					// The server's message ID is saved so later acks and read markers can map
					// between local and server IDs.
					final int serverMsgID = RecordsParserUtils.getInteger(data, "MessageID");
					dbhelper.setChatMessageServerID(msgID, serverMsgID);
					byte[] thumbnailPhoto = RecordsParserUtils.getBinary(data, "Photo");
					if (thumbnailPhoto != null) {
						// A thumbnail from the server replaces the one made locally.
						dbhelper.setChatMessageThumbnailPhoto(msgID, thumbnailPhoto);
					}
					return null;
				}

				if ("CONFINFO".equals(recordType)) {
					ChatConferenceItem item = parseConference(data);
					// A conference not yet known is stored, the message is moved into it, and it
					// is returned so later CONFUSER records can find it in getItems(); a known
					// conference yields null.
					if (dbhelper.getConference(item.getID()) == null) {
						dbhelper.insertChatConference(item);
						dbhelper.setChatMessageConferenceID(msgID, item.getID());
						return item;
					}
					return null;
				}

				if ("CONFUSER".equals(recordType)) {
					int confID = -1;
					Object[] items = getItems();
					// The scan keeps the last conference found; since known conferences are not
					// returned, participants are stored only for a newly created conference.
					for (int i = 0; i < items.length; i++) {
						if (items[i] instanceof ChatConferenceItem) {
							ChatConferenceItem conf = (ChatConferenceItem) items[i];
							confID = conf.getID();
						}
					}
					if (confID != -1) {
						ChatConferenceUserParticipantItem uc = parseChatConferenceUser(confID, data);
						dbhelper.insertChatConferenceUserParticipants(uc);
					}
					return null;
				}

				return null;
			}
		});
		return msg.getID();
	}

	/**
	 * Downloads a message image into a temporary file named after the server message ID and
	 * reports the path through ChatEvents.
	 */
	public void loadChatImage(final int serverMessageID, final int width, final int height, final int bpc, final int maxdatasize) {
		File tmpDir;
		try {
			tmpDir = getCore().getTemporaryDirFile();
		} catch (Exception ex) {
			// If the temporary directory cannot be obtained, the error is delivered from a pool
			// thread, with int0 holding the message ID and data0 the error text.
			getAppCore().getThreadPool().start(new RunnableImpl(serverMessageID, ex.getMessage()) {
				@Override
				public void run() {
					try {
						ChatEvents.onChatImageLoadError(getCore(), int0, (String) data0);
					} catch (Exception ee) {
						AppLog.e(TAG, "Event handler error", ee);
					}

				}
			});
			return;
		}
		NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("chatimage");
		q.setRetryOnError(false);
		q.putParameter("MessageID", serverMessageID);
		q.putParameter("width", width);
		q.putParameter("height", height);
		q.putParameter("bpc", bpc);
		q.putParameter("maxdatasize", maxdatasize);

		// The name depends only on the server message ID, so loading the same image again writes
		// to the same file.
		final String fname = "vmpchat" + String.valueOf(serverMessageID) + ".jpg";
		final File file = new File(tmpDir, fname);
		final String fullFileName = file.getAbsolutePath();

		getAppCore().getNetworkManager().send(q, new NetworkQueryListenerImpl() {
			// Streams the response body straight into the target file.
			final FileBinaryContentListener fl = new FileBinaryContentListener(file);

			public BinaryListener getBinaryListener(NetworkQuery q) {
				return fl;
			}

			@Override
			public void completed(NetworkQuery q, boolean noErrors) {
				if (!noErrors) {
					return;
				}

				int messageID = Integer.parseInt(q.getParameter("MessageID"));
				// The file is made public before listeners receive its path.
				IOUtils.makeFilePublic(file);

				try {
					ChatEvents.onChatImageLoaded(getCore(), messageID, fullFileName);
				} catch (Exception ee) {
					AppLog.e(TAG, "Event handler error", ee);
				}
			}

			@Override
			public void error(NetworkQuery q, String message, Exception ex) {
				int messageID = Integer.parseInt(q.getParameter("MessageID"));
				// A partly written file is removed on error.
				file.delete();

				try {
					ChatEvents.onChatImageLoadError(getCore(), messageID, message);
				} catch (Exception ee) {
					AppLog.e(TAG, "Event handler error", ee);
				}
			}
		});
	}

	/**
	 * Marks messages read locally and tells the server in one queued, retried query.
	 */
	public void setChatMessagesRead(int[] ids) {
		if (ids == null || ids.length == 0) {
			return;
		}
		IntVector serverIDs = new IntVector();
		for (int id : ids) {
			ChatMessageItem i = dbhelper.getChatMessage(id);
			// Missing and already read messages are skipped, so each server ID is reported once;
			// for ids {5, 6} with 6 already read, only message 5's server ID is sent.
			if (i != null && !i.isRead()) {
				dbhelper.setChatMessageRead(id);
				serverIDs.addElement(i.getServerID());
			}
		}

		// No query is queued when none of the messages changed state.
		if (serverIDs.size() > 0) {
			NetworkQuery q = getAppCore().getNetworkManager().createNewQuery("chatsetopened");
			q.putParameter("MessageID", ArrayUtils.toString(serverIDs.toArray()));
			q.setRetryOnError(true);
			getAppCore().getNetworkManager().queueSend(q);
		}

		// Notifications are cancelled for every given ID, including ones that were already read.
		getAppCore().getAlarmRulesManager().cancelChatMessageNotifications(ids);
	}

	/**
	 * Collects this user's unread messages and runs them through setChatMessagesRead.
	 */
	public void setChatUserMessagesRead(int userID) {
		int[] ids = getUserUnreadMessages(userID);
		setChatMessagesRead(ids);
	}

	public void setChatConferenceMessagesRead(int confID) {
		int[] ids = getConferenceUnreadMessages(confID);
		setChatMessagesRead(ids);
	}

	public void setChatMessageSendFailed(int id) {
		dbhelper.setChatMessageSendFailed(id);
	}

	public void deleteChatMessage(int id) {
		dbhelper.deleteChatMessage(id);
	}

	/**
	 * Deletes the conference's messages and then the conference row.
	 */
	public void cleanConferenceHistory(int id) {
		dbhelper.deleteChatConferenceMessages(id);
		dbhelper.deleteChatConference(id);
	}

	/**
	 * The methods from here on pass straight through to ChatDbHelper.
	 */
	public int[] getConferenceUnreadMessages(int confID) {
		return dbhelper.getConferenceUnreadMessages(confID);
	}

	public ChatMessageItem getChatMessage(int id) {
		return dbhelper.getChatMessage(id);
	}

	public ChatMessageItem getConferenceLastMessage(int confID) {
		return dbhelper.getConferenceLastMessage(confID);
	}

	public ChatConferenceItem getConference(int id) {
		return dbhelper.getConference(id);
	}

	public ChatConferenceUserParticipantItem[] getConferenceUserParticipants(int confID) {
		return dbhelper.getConferenceUserParticipants(confID);
	}

	public int[] getUnreadConferenceList() {
		return dbhelper.getUnreadConferenceList();
	}

	public int[] getActiveConferenceList() {
		return dbhelper.getActiveConferenceList();
	}

	public int[] getMessagesHistory(int maxRecords) {
		return dbhelper.getMessagesHistory(maxRecords);
	}

	public int[] getConferenceMessageHistory(int confID, int max) {
		return dbhelper.getConferenceMessageHistory(confID, max);
	}

	public int[] getUserMessageHistory(int userID, int max) {
		return dbhelper.getUserMessageHistory(userID, max);
	}

	public int[] getUserUnreadMessages(int userID) {
		return dbhelper.getUserUnreadMessages(userID);
	}

	public void cleanUser2UserHistory(int recipientID) {
		dbhelper.cleanUser2UserHistory(recipientID);
	}

	public int[] getUnreadChatMessages() {
		return dbhelper.getUnreadChatMessages();
	}
}
