/*
 * Receives alarm-rule callbacks and turns them into UI. showNotification sorts incoming items by
 * type into alert, chat and content lists, then either hands clones to a registered refresh
 * listener or stores them as the "last" lists and starts the notification activity. The other
 * callbacks open a single paging alert, chat messages (choosing a screen type by whether all
 * messages share one conversation), an on-call status dialog, or a content-changed dialog with an
 * HTML summary. A listener registered by a view takes priority: when one is set, the event goes to
 * it and no activity is started.
 */
package syvario.vmp.app.ui;

import android.content.Intent;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.AlertDataTransporter;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.eventlistener.AlarmCocallSratusChangedEventsListener;
import syvario.vmp.app.ui.eventlistener.AlarmRefreshListener;
import syvario.vmp.app.ui.eventlistener.AlarmRulesEventsListener;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.notification.ActivityContentDocChangedlDlg;
import syvario.vmp.app.ui.notification.ActivityNotificatiion;
import syvario.vmp.app.ui.notification.ActivityOncallStatusChangedlDlg;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.ICore;
import syvario.vmp.core.alarmrules.ui.ItemNotificationInfo;
import syvario.vmp.core.app.BaseManager;
import syvario.vmp.core.chat.items.ChatConferenceUserParticipantItem;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.core.content.events.DocumentChangedEvent;
import syvario.vmp.core.content.items.ContentDocument;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IntVector;

/**
 * Handles events from alarm rules and launches the resulting notification
 * activities. Also holds the listeners of views that are active for the
 * notifications.
 */

public class AlamUIManager extends BaseManager implements AlarmRulesEventsListener {

	// ICore object, provides all the functionality of service
	private ICore									m_service;

	/**
	 * While non-null, showNotification passes new items here and does not launch the notification
	 * screen.
	 */
	private AlarmRefreshListener						m_AlarmRefreshListener;

	/**
	 * While non-null, on-call status changes are forwarded here instead of opening the status
	 * dialog.
	 */
	private AlarmCocallSratusChangedEventsListener	m_AlarmCocallSratusChangedEventsListener;

	/**
	 * The "last" lists are replaced only through the setters; showNotification stores clones here
	 * when no refresh listener is set, and they stay null until then.
	 */
	private Vector<ItemNotificationInfo> _lastAlerts;
	private Vector<ItemNotificationInfo> _lastChats;
	private Vector<ItemNotificationInfo> _lastContents;
	/**
	 * The "new" lists are created once in the constructor, so they are never null, and are emptied
	 * at the start of every showNotification call that has input.
	 */
	private Vector<ItemNotificationInfo> _newAlerts;
	private Vector<ItemNotificationInfo> _newChats;
	private Vector<ItemNotificationInfo> _newContents;
	
	/**
	 * Each holds the most recent item of its kind from the latest showNotification call, and is
	 * reset to null at the start of that call.
	 */
	private ItemNotificationInfo _lastAlertNotificationInfo;
	private ItemNotificationInfo _lastChatNotificationInfo;
	private ItemNotificationInfo _lastContentNotificationInfo;

	private boolean isOncallStatusNotifyRuning;


	/**
	 * This getter has a side effect: each call made while the flag is true starts a new thread
	 * that launches the on-call dialog, so repeated calls request the activity repeatedly.
	 * NEW_TASK is the flag Android requires when starting an activity from a non-Activity context.
	 */
	public boolean isOncallStatusNotifyRuning() {
		if(isOncallStatusNotifyRuning){
			new Thread(new Runnable() {
				@Override
				public void run() {
					Intent launcher = new Intent(getCore().getContext(), ActivityOncallStatusChangedlDlg.class);
	                launcher.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getCore().getContext().startActivity(launcher);
				}
		    }).start();
		}
		return isOncallStatusNotifyRuning;
	}

	public void setOncallStatusNotifyRuning(boolean isOncallStatusNotifyRuning) {
		this.isOncallStatusNotifyRuning = isOncallStatusNotifyRuning;
	}

	public void setM_AlarmCocallSratusChangedEventsListener(
			AlarmCocallSratusChangedEventsListener alarmCocallSratusChangedEventsListener) {
		m_AlarmCocallSratusChangedEventsListener = alarmCocallSratusChangedEventsListener;
	}

	public void removeAlarmCocallSratusChangedEventsListener() {
		m_AlarmCocallSratusChangedEventsListener = null;
	}

	public Vector<ItemNotificationInfo> getLastContents() {
		return _lastContents;
	}
	public Vector<ItemNotificationInfo> getLastAlerts() {
		return _lastAlerts;
	}
	public Vector<ItemNotificationInfo> getLastChats() {
		return _lastChats;
	}

	public void setLastAlerts(Vector<ItemNotificationInfo> last) {
		this._lastAlerts = last;
	}

	public void setLastChats(Vector<ItemNotificationInfo> last) {
		this._lastChats = last;
	}

	public void setLastContents(Vector<ItemNotificationInfo> last) {
		this._lastContents = last;
	}

	/**
	 * Returns a shallow Vector clone so a receiver keeps its list after the next showNotification
	 * empties _newAlerts; the item objects themselves are shared.
	 */
	private Vector<ItemNotificationInfo> getNewAlerts() {
		return (Vector<ItemNotificationInfo>)_newAlerts.clone();
	}

	private Vector<ItemNotificationInfo> getNewChats() {
		return (Vector<ItemNotificationInfo>)_newChats.clone();
	}

	private Vector<ItemNotificationInfo> getNewContents() {
		return (Vector<ItemNotificationInfo>)_newContents.clone();
	}

	protected AlamUIManager(ICore service) {
		super(service);
		m_service = service;
		_newAlerts = new Vector<ItemNotificationInfo>();
		_newChats = new Vector<ItemNotificationInfo>();
		_newContents = new Vector<ItemNotificationInfo>();
	}

	public void setAlarmNotificationListener(AlarmRefreshListener listener) {
		m_AlarmRefreshListener = listener;
	}

	public void removeAlarmNotificationListener() {
		m_AlarmRefreshListener = null;
	}
	
	@Override
	public void start() {
		super.start();
	}

	@Override
	public void stop() {
		super.stop();
	}

	/**
	 * Appends each of the given alerts to the new alerts if an alert with the
	 * same ID is already among them.
	 * 
	 * @param lastNewAlerts
	 */
	private void mergeLastNewAlertsToNew(Vector<ItemNotificationInfo> lastNewAlerts) {

		for (ItemNotificationInfo olditem : lastNewAlerts) {
			boolean isExisted = false;
			for(ItemNotificationInfo newitem : _newAlerts){
				// Both sides are cast to PagingAlertItem, so every item in either vector must wrap
				// one or a ClassCastException follows. For example, if _newAlerts holds ID 5 and
				// the argument holds IDs 5 and 7, only the item with ID 5 is appended, and
				// _newAlerts then holds two entries with ID 5.
				if( ((PagingAlertItem)newitem.getItem()).getID() == ((PagingAlertItem)olditem.getItem()).getID() ){
					isExisted =true;
					break;
				}
			}
			if(isExisted){
				_newAlerts.addElement(olditem);
			}
		}

	}

	@Override
	public void showNotification(ICore core, ItemNotificationInfo[] newItems, ItemNotificationInfo[] remindLaterItems) {
		// Only the case where both arrays are null returns early; empty arrays still go on to
		// clear the state below.
		if (newItems == null && remindLaterItems == null)
			return;
		
		//clear first
		_newAlerts.removeAllElements();
		_newChats.removeAllElements();
		_newContents.removeAllElements();
		// The per-kind pointers are reset so they reflect only the items passed in this call.
		_lastAlertNotificationInfo = null;
		_lastChatNotificationInfo = null;
		_lastContentNotificationInfo = null;

		if(newItems!=null){
			// New items are sorted before remind-later items, so a remind-later item of the same
			// kind ends up as the _last*NotificationInfo pointer.
			addNewItem(newItems);
		}
		if(remindLaterItems!=null){
			addNewItem(remindLaterItems);
		}

		// This branch and the next are exclusive on whether a listener is set. If no item sorted
		// into any list, neither branch runs and the last lists keep their previous contents.
		if (!(m_AlarmRefreshListener == null) && (_newAlerts.size()>0 || _newChats.size()>0 || _newContents.size()>0) ){
			//send Alarm Refresh events
			m_AlarmRefreshListener.refreshNewItems(getNewAlerts(), getNewChats(), getNewContents());

		}

		if (m_AlarmRefreshListener == null && (_newAlerts.size()>0 || _newChats.size()>0 || _newContents.size()>0) ) {
			// Clones are stored so the lists read by the notification screen survive the next
			// clear of the new lists.
			setLastAlerts(getNewAlerts());
			setLastChats(getNewChats());;
			setLastContents(getNewContents());;

			// Notification Screen
			Intent launcher = new Intent(core.getContext(), ActivityNotificatiion.class);
			launcher.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			core.getContext().startActivity(launcher);
			AppLog.i("ActivityNotificatiion", "Started");
		}

	}

	/**
	 * Items are sorted by the type of the wrapped object, and items of any other type are dropped.
	 * Each chat item also marks the chat notification screen as started on the chat UI manager,
	 * before any activity is launched.
	 */
	private void addNewItem(ItemNotificationInfo[] newItems) {
		if(newItems==null)
			return;
		for (ItemNotificationInfo newItem : newItems) {
			if (newItem.getItem() instanceof PagingAlertItem) {
				_newAlerts.addElement(newItem);
				_lastAlertNotificationInfo = newItem;
			}else if (newItem.getItem() instanceof ChatMessageItem) {
				getCore().getUIManager().getChatUIManager().setChatNotificationScreenStarted(true);
				_newChats.addElement(newItem);
				_lastChatNotificationInfo = newItem;
			}else if (newItem.getItem() instanceof ContentDocument) {
				_newContents.addElement(newItem);
				_lastContentNotificationInfo = newItem;
			}
		}

	}

	@Override
	public void showPagingAlertFromNotification(ICore core, int id) {
		// If no alert has this ID, the method does nothing.
		PagingAlertItem alert = core.getPagingManager().getAlert(id);
		if (alert != null) {
			Vector<PagingAlertItem> alerts = new Vector<PagingAlertItem>();
			alerts.add(alert);

			// show ActivityViewAlert
			AlertDataTransporter.get().setPagingAlertItems(alerts);
			SyvarioActivityMgr.get().newAlertReceived(false);
			AppLog.i("ActivityViewAlert", "Started");
		}
	}

	@Override
	public void showChatMessagesFromNotification(ICore core, int[] ids) {
		// The counter is reset before the ids check, so even a null or empty call clears it.
		core.getPreferencesManager().resetNewChatMessagesCount();

		if (ids == null || ids.length == 0)
			return;

		Vector<ChatMessageItem> newChats = new Vector<ChatMessageItem>();

		// IDs that resolve to no message are skipped; if none resolve, the method returns below
		// without launching anything.
		for (int chatID : ids) {
			ChatMessageItem cItem = core.getChatManager().getChatMessage(chatID);
			if (cItem != null) {
				newChats.addElement(cItem);
			}
		}
		if (newChats.size() == 0) {
			return;
		}

		// Stays 20 when the messages span more than one conversation; it becomes 27 for a single
		// user-to-user chat and 26 for a single conference.
		int screenType = 20;

		ChatMessageItem msgItem = newChats.elementAt(0);
		// messages of several chats open the general chat history screen
		if (newChats.size() <= 1 || isAllMsgFromSameUserID(msgItem, newChats)) {
			// The first message decides the target. A user-to-user chat picks the one peer, and a
			// conference picks its participants.
			UserSelectedList userSelectedList = null;
			if (msgItem.isUser2User()) {
				screenType = 27;

				// The peer is the sender for an incoming message and the recipient for an outgoing
				// one. For example, an outgoing message to user 12 yields 12.
				int userID = msgItem.getFromUserID();
				if (!msgItem.isIncoming()) {
					userID = msgItem.getU2URecipientID();
				}
				int userIDs[] = { userID };
				userSelectedList = new UserSelectedList(core.getContactsManager(), userIDs, null, false);
			}else {
				screenType = 26;

				int confID = msgItem.getConferenceID();

				ChatConferenceUserParticipantItem[] ParticipantItems = core.getChatManager().getConferenceUserParticipants(confID);
				// A conference with no participants returns without launching anything, unlike the
				// several-conversations case.
				if (ParticipantItems == null || ParticipantItems.length == 0) {
					return;
				}
				core.getUIManager().getChatUIManager().setCurrentConferenceID(confID);
				userSelectedList = getChatConferenceUsers(ParticipantItems);
			}
			// The message and the picked users are stored on the UI manager before the screen is
			// requested.
			core.getUIManager().setTempObject(msgItem);
			core.getUIManager().setPickedUsers(userSelectedList);
		}

		// launch message view
		if (screenType != -1) {

			// screenType is always 20, 26 or 27 at this point, so the launch runs whenever the
			// method gets here.
			SyvarioActivityMgr.get().newChatReceived(false, screenType);
		}

	}
	/**
	 * Computes a key for each message: the conference ID for conference messages, otherwise the
	 * peer user ID. Returns true only if every non-null message has the same kind and key as
	 * msgItem0. For example, an incoming message from user 12 and an outgoing one to user 12 both
	 * get key 12, so the result is true.
	 */
	private boolean isAllMsgFromSameUserID(ChatMessageItem msgItem0, Vector<ChatMessageItem> newChats){
		if(msgItem0== null){
			return false;
		}
		boolean isConference  = !msgItem0.isUser2User();
		int ID0 = msgItem0.getConferenceID();
		if (!isConference) {
			ID0 = msgItem0.getFromUserID();
			if (!msgItem0.isIncoming()) {
				ID0 = msgItem0.getU2URecipientID();
			}
		}
		
		for(ChatMessageItem item : newChats){
			if(item == null){
				continue;
			}
			if(msgItem0.isUser2User() != item.isUser2User()){
				return false;
			}
			 isConference  = !item.isUser2User();
			int ID = item.getConferenceID();
			if (!isConference) {
				ID = item.getFromUserID();
				if (!item.isIncoming()) {
					ID = item.getU2URecipientID();
				}
			}
			if(ID!=ID0){
				return false;
			}
		}
		return true;
	}

	/**
	 * Splits participants into distribution-list IDs and user IDs, keeping their order, and builds
	 * the picked-user list from both.
	 */
	private UserSelectedList getChatConferenceUsers(ChatConferenceUserParticipantItem[] ParticipantItems) {
		IntVector userIDVects = new IntVector();
		IntVector dislistIDVects = new IntVector();
		for (int i = 0; i < ParticipantItems.length; i++) {
			if (ParticipantItems[i].isDistList()) {
				dislistIDVects.addElement(ParticipantItems[i].getDistListID());
			} else {
				userIDVects.addElement(ParticipantItems[i].getUserID());
			}
		}
		int[] userIDs = userIDVects.toArray();

		int[] dislistIDs = dislistIDVects.toArray();

		UserSelectedList userSelectedList = new UserSelectedList(getCore().getContactsManager(), userIDs, dislistIDs, false);
		return userSelectedList;
	}

	/**
	 * With no listener registered, the dialog receives both values as string extras. For example,
	 * distListID 4 becomes "4", so the dialog must parse them back.
	 */
	public void onUserOnCallStatusChanged(ICore core, final int distListID, final int newStatus) {
		if(m_AlarmCocallSratusChangedEventsListener==null){
			Intent launcher = new Intent(core.getContext(), ActivityOncallStatusChangedlDlg.class);
			launcher.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launcher.putExtra("distListID", String.valueOf(distListID));
			launcher.putExtra("newStatus", String.valueOf(newStatus));

			core.getContext().startActivity(launcher);
			AppLog.i("ActivityGlobalDlg", "Started");
		}else{
			m_AlarmCocallSratusChangedEventsListener.onUserOnCallStatusChanged(core, distListID, newStatus);
		}

	}

	@Override
	public void showContentFromNotification(ICore core, DocumentChangedEvent[] events) {
		// Null or empty input shows nothing.
		if (events == null || events.length == 0)
			return;

		String docChengedMsg = getDocChangedMsg(events);

		if (docChengedMsg == null || docChengedMsg.trim().length() == 0) {
			return;
		}
		// The current screen is closed before the dialog is started.
		core.getUIManager().closeScreen(true);
		Intent launcher = new Intent(core.getContext(), ActivityContentDocChangedlDlg.class);
		launcher.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launcher.putExtra("DocChangedStatuses", docChengedMsg);
		core.getContext().startActivity(launcher);

		AppLog.i("ActivityContentDocChangedlDlg", "Started");

		return;
	}

	/**
	 * Builds one HTML line per event: a bold "name: " followed by the action in red and a line
	 * break. Action codes 1, 3 and 2 map to the Added, Deleted and Updated strings. Any other code
	 * passes -1 to getStringByID, and the text then depends on that method.
	 */
	private String getDocChangedMsg(DocumentChangedEvent[] events) {
		String msg = null;
		if (events == null || events.length == 0){
			return msg;
		}
		msg = new String();
		for (DocumentChangedEvent docEvent : events) {
			String name = docEvent.getName() + ": ";
			int actionResID = -1;
			switch (docEvent.getAction()) {
			case 1:
				actionResID = R.string.CONTENT_CHANGED_ACTION_Added;
				break;
			case 3:
				actionResID = R.string.CONTENT_CHANGED_ACTION_Deleted;
				break;
			case 2:
				actionResID = R.string.CONTENT_CHANGED_ACTION_Updated;
				break;
			}
			String action = ConstantData.getStringByID(getCore().getContext(), actionResID);

			msg += ("<b>" + name + " </b> " + "<font color=\"red\">" + action + "</font>" + "<br />");
		}

		return msg;
	}

}
