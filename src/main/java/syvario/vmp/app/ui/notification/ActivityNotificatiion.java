/*
 * Shows one full-window notification for pending alerts, chats or new content items, and turns the
 * user's choice into navigation. The three pending lists come from AlamUIManager in onCreate, grow
 * through refreshNewItems while the screen is open, and go back to AlamUIManager in
 * preprocessForClose. refreshUI picks a single category in a fixed order: alerts first, then
 * chats, then contents. It builds that category's NotificationUI through createtUI and installs it
 * as the content view. Acting on the screen clears only that category's list. If other items
 * remain when the screen closes, preprocessForClose relaunches this activity to show the next
 * category.
 */
package syvario.vmp.app.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.AlamUIManager;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.alert.AlertDataTransporter;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.eventlistener.AlarmRefreshListener;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.alarmrules.ui.ItemNotificationInfo;
import syvario.vmp.core.chat.items.ChatConferenceUserParticipantItem;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.content.items.ContentDocument;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IntVector;

/**
 * The Activity that handles Notification when there is new or latest item(s):
 * New Alert, New Chat, New Content
 */
public class ActivityNotificatiion extends SyvarioActivity implements ControlListener, AlarmRefreshListener, CloseScreenListener {
	
	/**
	 * Pending alert items taken from AlamUIManager; null or empty means there is no alert to show,
	 * and onPause sets it to null when the screen is left without an action.
	 */
	private Vector<ItemNotificationInfo> _newAlerts;  
	private Vector<ItemNotificationInfo> _newChats;  
	private Vector<ItemNotificationInfo> _newContents; 
	
	/**
	 * Position in _newContents of the content item on screen; -1 means not chosen yet, and
	 * createtUI then starts at the last element, while "next" counts down toward 0.
	 */
	private int m_lastContentDspIndex;
	
	/**
	 * One view per category, rebuilt by createtUI each time its category is shown; null after
	 * createtUI means that category could not produce a message.
	 */
	private NotificationUI m_alertNotificationUI;
	private NotificationUI m_chatNotificationUI;
	private NotificationUI m_contentNotificationUI;
	/**
	 * The view most recently passed to setContentView.
	 */
	private View m_currentNotificationUI;
	
	/**
	 * Source and sink of the pending lists, and the registry for this activity as the alarm
	 * notification listener.
	 */
	private AlamUIManager m_AlamUIManager;
	/**
	 * Set once a button is handled in OnControlAction, so that the pause caused by navigating away
	 * does not discard the pending lists in onPause.
	 */
	private boolean isAction;

	
	/**
	 * Treats null and empty alike, so the callers never need a separate null check.
	 */
	private boolean hasNewAlerts() {
		return (_newAlerts!=null) && (_newAlerts.size()>0);
	}
	
	private boolean hasNewContents() {
		return (_newContents!=null) && (_newContents.size()>0);
	}
	
	private boolean hasNewChats() {
		return (_newChats!=null) && (_newChats.size()>0);
	}
	
	/**
	 * Static so other classes can reach the UI manager through getUIManager; it is assigned in
	 * onCreate and is null before the first instance is created.
	 */
	private static UIManager uiManager;
	
	public static UIManager getUIManager(){
		return uiManager;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void createLayout() {}
	
	/**
	 * Loads the pending lists, updates the event badge counts, and registers for live updates. It
	 * also sets window flags so the screen dims what is behind it, lets touches outside through,
	 * and appears over the lock screen. With nothing pending it closes at once; otherwise it
	 * registers as a close-screen listener so the UI manager can shut it down.
	 */
	@Override
	public void onCreate(Bundle ui) {
		setTitle(null); 
		super.onCreate(ui);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		m_lastContentDspIndex = -1;
		
		// FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind, while
		// FLAG_DIM_BEHIND darkens them.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		
		uiManager= getCore().getUIManager();
		m_AlamUIManager = uiManager.getAlamUIManager();
		
		// Get the new Item Caches.
		_newAlerts = m_AlamUIManager.getLastAlerts();
		_newChats = m_AlamUIManager.getLastChats();
		_newContents = m_AlamUIManager.getLastContents();
		getCore().getUIManager().getAlamUIManager().setAlarmNotificationListener(this);
		
		// Event label ids: 3 = alerts, 4 = chats, 5 = contents
		if (hasNewAlerts()){
			SyvarioActivityMgr.get().setNewEventLabel(3, _newAlerts.size());
		}
		if (hasNewChats()){
			SyvarioActivityMgr.get().setNewEventLabel(4, _newChats.size());
		}
		if (hasNewContents()){
			SyvarioActivityMgr.get().setNewEventLabel(5, _newContents.size());
		}
		// These two flags let the notification show on top of the keyguard and dismiss a
		// non-secure keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		if (!hasNewAlerts() && !hasNewChats() && !hasNewContents()) {
			this.preprocessForClose();
		} else {
			getCore().getUIManager().addCloseScreenListener(this);
		}
		
	}
	
	private void setNotificationScreen(View ui){
		m_currentNotificationUI = ui;
		
		if (m_currentNotificationUI == null) {
			this.preprocessForClose();
		} else {
			this.setContentView(m_currentNotificationUI);
		}
	}
	
	// Notification types: 1 = alert, 2 = chat, 3 = content.
	// Option types: 0 = remind later, 1 = dismiss, 2 = view, 5 = next.
	private void createtUI(int nofiticationType) {
		// Each branch first discards the old view of its category, so a failed rebuild leaves null
		// behind and refreshUI closes. A null message (the first item's payload is null) closes
		// the screen. For alerts the first option is remind later (0) when the preference allows
		// it, and dismiss (1) otherwise.
		if (nofiticationType == 1) {
			m_alertNotificationUI = null;
			if (hasNewAlerts()) {
				
				int type = 1;
				String subTitle = getSubTitle(type);
				String message = getMessage(type);
				
				if (message != null) {
					int[] optionTypes = new int[] { getCore().getPreferencesManager().getPagerRemindLaterEnabled() ? 0 : 1, 2 };
					m_alertNotificationUI = new NotificationUI(this, this, type, 
								ConstantData.getStringByID(this, R.string.TITLE_PAGER_SYVARIO_ALERT), subTitle, optionTypes, message);
				} else {
					this.preprocessForClose();
				}
			}
		} else if (nofiticationType == 2) {
			m_chatNotificationUI = null;
			if (hasNewChats()) {

				int type = 2;
				String subTitle = null;
				String message = getMessage(type);
				
				if (message != null) {
					int[] optionTypes = new int[] { 1, 2 };
					// Marks the chat notification as showing; preprocessForClose clears the flag
					// again.
					getCore().getUIManager().getChatUIManager().setChatNotificationScreenStarted(true);
					m_chatNotificationUI = new NotificationUI(this, this, type, 
								ConstantData.getStringByID(this, R.string.TITLE_CHAT_SYVARIO_CHAT), subTitle, optionTypes, message);
				} else {
					this.preprocessForClose();
				}
			}
		} else if (nofiticationType == 3) {
			m_contentNotificationUI = null;
			if (hasNewContents()) {
				
				// This must run before getMessage(3), which reads _newContents at this index.
				if (m_lastContentDspIndex == -1) {
					m_lastContentDspIndex = _newContents.size()-1;
				}
				
				int type = 3;
				String subTitle = null;
				String message = getMessage(type);
				
				if (message != null) {
					int[] optionTypes = new int[] { 2, 5 };
					
					m_contentNotificationUI = new NotificationUI(this, this, type, 
								ConstantData.getStringByID(this, R.string.TITLE_SYVARIO_CONTENT), subTitle, optionTypes, message);
					
				} else {
					this.preprocessForClose();
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The refresh is posted as a Runnable, so it runs after onResume returns rather than
		// inside it.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					refreshUI();
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * Chooses the category to display and decorates its view. Several pending items get the
	 * multi-item layout with a count; a single item gets its own title and text. Any failure, or a
	 * category whose view could not be built, ends in preprocessForClose.
	 */
	private void refreshUI() {

		try {
			if (!hasNewAlerts() && !hasNewChats() && !hasNewContents()) {
				this.preprocessForClose();
				return;
			}

			int nofiticationType = -1;
			
			if (hasNewAlerts()) {
				nofiticationType = 1;
			} else if (hasNewChats()) {
				nofiticationType = 2;
			} else if (hasNewContents()) {
				nofiticationType = 3;
			}
			
			if ((nofiticationType == 1) && (_newAlerts != null)) {
				createtUI(nofiticationType);
				
				if (m_alertNotificationUI == null) {
					this.preprocessForClose();
					return;
				}
				
				// Needs to set the Notification Priority accordingly.
				boolean isHighPriority = false;
				// Ends true exactly when some PagingAlertItem has severity 0, because the loop
				// breaks on the first one. Items whose payload is another type leave the flag
				// unchanged. For example, severities 2, 0, 1 yield true and the scan stops at the
				// second item.
				for (ItemNotificationInfo item : _newAlerts) {
					if (item == null) {
						continue;
					}
					if (item.getItem() instanceof PagingAlertItem) {
						if (((PagingAlertItem)item.getItem()).getSeverity() == 0) {
							isHighPriority = true;
						} else {
							isHighPriority = false;
						}
					}
					if (isHighPriority) {
						break;
					}
				}

				if (_newAlerts.size() > 1) {
					m_alertNotificationUI.refreshForMultiNotification(_newAlerts.size(), isHighPriority);
				} else {
					ItemNotificationInfo item = _newAlerts.get(0);
					resetTitleText(m_alertNotificationUI, item, nofiticationType);
					m_alertNotificationUI.setAlertNotificationPriority(isHighPriority);
				}
				
				setNotificationScreen(m_alertNotificationUI);
				return;
				
			} else if ((nofiticationType == 2) && (_newChats != null)) {
				createtUI(nofiticationType);
				
				if (m_chatNotificationUI == null) {
					this.preprocessForClose();
					return;
				}
				
				if (_newChats.size() > 1) {
					m_chatNotificationUI.refreshForMultiNotification(_newChats.size());
				} else {
					ItemNotificationInfo item = _newChats.get(0);
					resetTitleText(m_chatNotificationUI, item, nofiticationType);
				}
				
				setNotificationScreen(m_chatNotificationUI);
				return;
				
			} else if ((nofiticationType == 3) && (_newContents != null)){
				
				createtUI(nofiticationType);
				if (m_contentNotificationUI == null) {
					this.preprocessForClose();
					return;
				}
				
				// The contents branch always shows one item, the one at the current index, even
				// when several are pending.
				ItemNotificationInfo item = _newContents.elementAt(m_lastContentDspIndex);
				
				resetTitleText(m_contentNotificationUI, item, nofiticationType);
				setNotificationScreen(m_contentNotificationUI);
				return;
			}
			
		} catch (Throwable e) {
			AppLog.d("Notification UI err:", e.toString());
		}
		
		this.preprocessForClose();
	}
	
	/**
	 * The title falls back to the view's own title when the item's dialog title is null or blank.
	 * The text starts as the generated category message. It is replaced by the payload's toString
	 * when the item is flagged as dialog content with a payload, or else by a non-blank dialog
	 * text. The updated view is then installed.
	 */
	private void resetTitleText(NotificationUI notifyUI, ItemNotificationInfo item, int type) {
		String title = item.getDialogTitle();
		if (title == null || title.trim().length() == 0) {
			title = notifyUI.getTitle();
		}
		
		String text = getMessage(type);
		if (item.isDialogItemContent() && item.getItem() != null) {
			text = item.getItem().toString();
		} else if (item.getDialogText() != null && item.getDialogText().trim().length() > 0) {
			text = item.getDialogText();
		}

		notifyUI.resetTitleContent(title, text);
		setNotificationScreen(notifyUI);
	}
	
	/**
	 * Advances the "next" option. From -1 it starts at the last element; otherwise it steps back
	 * one. OnControlAction calls this only when the index is above 0, so it never goes below 0.
	 * With three items the sequence shown is 2, 1, 0.
	 */
	private void renewContentItem() {
		if (m_lastContentDspIndex == -1) {
			m_lastContentDspIndex = _newContents.size()-1;
		} else {
			m_lastContentDspIndex--;
		}
		ItemNotificationInfo item = _newContents.elementAt(m_lastContentDspIndex);
		resetTitleText(m_contentNotificationUI, item, 3);
	}
	
	/**
	 * Only alerts get a subtitle, and only when the first pending alert requires a response; every
	 * other case returns null.
	 */
	private String getSubTitle(int nofiticationType) {

		if (nofiticationType == 1) {
			
			PagingAlertItem alert = (PagingAlertItem)(_newAlerts.elementAt(0).getItem());
			
			if (alert == null) {
				return null;
			}
			
			if (alert.isResponseRequired()) {
				return ConstantData.getStringByID(this, R.string.NOTIFICATION_MEAAGSE_SUB_TITLE_FOR_NEW_ALERT);
			} 
		}
		
		return null;
	}
	
	/**
	 * Builds the body text from the first pending alert or chat, or from the content item at the
	 * current index. Alerts list priority, sender and subject, one per line. The priority line is
	 * left out for severity 1 and otherwise reads its label from
	 * NOTIFICATION_ALERT_PRIORITY_LABELS indexed by severity. A null alert or chat payload yields
	 * null, which callers treat as nothing to show.
	 */
	private String getMessage(int nofiticationType) {
		String message = "";
		if (nofiticationType == 1) {
			
			PagingAlertItem alert = (PagingAlertItem)(_newAlerts.elementAt(0).getItem());
			
			if (alert == null) {
				message = null;
			} else {
				
				// Severity 1 is the normal priority and gets no priority line.
				if (alert.getSeverity() != 1) {
					message += ConstantData.getStringByID(this, R.string.NOTIFICATION_MEAAGSE_NEW_ALERT_Priority)+":  ";
					message += ConstantData.getStringByID(this, ConstantData.NOTIFICATION_ALERT_PRIORITY_LABELS[alert.getSeverity()])+"\n";
				}
				
				message += ConstantData.getStringByID(this, R.string.NOTIFICATION_MEAAGSE_NEW_ALERT_From)+":  ";
				message += ContactsManager.getContactName(getCore().getPreferencesManager().getContactsNameFormat(), alert.getCreatorFirstName(), alert.getCreatorMiddleName(), alert.getCreatorLastName())+"\n";
					
				message += ConstantData.getStringByID(this, R.string.NOTIFICATION_MEAAGSE_NEW_ALERT_Subject)+":  ";
				message += alert.getSubject()+"\n";
			}
		} else if ((nofiticationType == 2)) {
			
			ChatMessageItem msgItem = (ChatMessageItem)(_newChats.elementAt(0).getItem());
			
			if (msgItem == null) {
				message = null;
			} else {
				message = ConstantData.getStringByID(this, R.string.NOTIFICATION_MEAAGSE_NEW_ALERT_From)+":  ";
				message += getMessageDispName(msgItem)+"\n";
				message += msgItem.getMessage()+"\n";
			}
			
		} else if ((nofiticationType == 3)){
			
			ItemNotificationInfo msgItem = _newContents.elementAt(m_lastContentDspIndex);

			// message is still empty here, so the content text is the payload's toString alone.
			if (message.trim().length() > 0) {
				message += "\n";
			}
			
			message += msgItem.getItem().toString();
		}
		
		return message;
	}
	
	/**
	 * Picks the name to show as the chat's sender. Incoming messages use the sender's own name
	 * fields. An outgoing user-to-user message looks up the recipient among the conference
	 * participants, falling back to the message's from-name fields when no participant matches. An
	 * outgoing conference message lists every participant, or returns "" when there are none.
	 */
	private String getMessageDispName(ChatMessageItem msgItem) {

		if(msgItem == null)
			return "";

		String ret = "";
		if (msgItem.isUser2User()) {
			if (msgItem.isIncoming()){
				ret = ContactsManager.getContactName(getCore().getPreferencesManager().getContactsNameFormat(), msgItem.getFromFirstName(), msgItem.getFromMiddleName(), msgItem.getFromLastName());
			} else {
				int userID = msgItem.getFromUserID();
				if (!msgItem.isIncoming()) {
					userID = msgItem.getU2URecipientID();
				}
				
				ChatConferenceUserParticipantItem particitants[] = getCore().getChatManager().getConferenceUserParticipants(msgItem.getConferenceID());
				boolean found = false;
				if (particitants != null) {
					for (ChatConferenceUserParticipantItem item : particitants) {
						if (item.getUserID() == userID) {
							ret = ContactsManager.getContactName(getCore().getPreferencesManager().getContactsNameFormat(), item.getUserFirstName(), item.getUserMiddleName(), item.getUserLastName());
							found = true;
							break;
						}
					}
				}
				
				if (!found) {
					ret = ContactsManager.getContactName(getCore().getPreferencesManager().getContactsNameFormat(), msgItem.getFromFirstName(), msgItem.getFromMiddleName(), msgItem.getFromLastName());
				}
			}
		} else {
			if (msgItem.isIncoming()) {
				ret = ContactsManager.getContactName(getCore().getPreferencesManager().getContactsNameFormat(), msgItem.getFromFirstName(), msgItem.getFromMiddleName(), msgItem.getFromLastName());
			}
			else {
				int confID = msgItem.getConferenceID();
				ChatConferenceUserParticipantItem ParticipantItems[] = getCore().getChatManager().getConferenceUserParticipants(confID);
				if(ParticipantItems == null || ParticipantItems.length == 0){
					return "";
				}

				ret = getChatConferenceUserParticipantsStr(ParticipantItems);
			}
		}
		
		return ret;
	}
	
	/**
	 * Joins participant display names with ", ", so participants A, B and C give "A, B, C"; an
	 * empty array gives "".
	 */
	private String getChatConferenceUserParticipantsStr(ChatConferenceUserParticipantItem []ParticipantItems) {
		String ret = "";
		
		for (int i = 0; i < ParticipantItems.length; i++) {
			if (ret.length() > 0) {
				ret += ", ";
			}
			ret += ContactsManager.getContactName(getCore().getPreferencesManager().getContactsNameFormat(), ParticipantItems[i].getUserFirstName(), ParticipantItems[i].getUserMiddleName(), ParticipantItems[i].getUserLastName());
		}
		
		return ret;
	}

	/**
	 * Reports every key press as handled, so keys, Back included, do not reach the default
	 * activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	/**
	 * Leaving the screen while it is on, with no button pressed and no request for the main
	 * screen, counts as dismissing everything. Alerts are cancelled, the local and stored lists
	 * are nulled, and the screen closes, so preprocessForClose finds nothing to relaunch. When the
	 * screen is off, as on a lock, the lists survive.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		
		final PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		final boolean isScreenOn = powerManager.isScreenOn();
		
		if (isScreenOn && !SyvarioActivityMgr.get().isMainScreenRequested() && !isAction) {
			// Remove the notification
			getCore().getAlarmRulesNotificator().cancelAlerts();
			_newAlerts = null;
			_newChats = null;
			_newContents = null;
			
			m_AlamUIManager.setLastChats(null);
			m_AlamUIManager.setLastAlerts(null);
			m_AlamUIManager.setLastContents(null);
			this.preprocessForClose();
		} 
	}
	private void remnidmeLaterProc(){
		if (!getCore().getPreferencesManager().getPagerRemindLaterEnabled()){
			
		}
	}
	/**
	 * Starts a fresh instance from the core context. NEW_TASK is needed because that context may
	 * not be an activity, and SINGLE_TOP with CLEAR_TOP reuses an instance already at the top
	 * instead of stacking another.
	 */
	private void reStartNotification(){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				
				Intent launcher = new Intent(getCore().getContext(), ActivityNotificatiion.class);
				launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getCore().getContext().startActivity(launcher);
				AppLog.d("ActivityNotificatiionAlert","Started");
			}
    	});
	}
	
	/**
	 * The control type matches the notification type (1 alert, 2 chat, 3 content), and subtype 2
	 * means view. Except for content "next", every path clears that category, cancels the system
	 * alerts and closes. Any other pending category then triggers a relaunch from
	 * preprocessForClose.
	 */
	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		
		if(cc != null){
			isAction = true;
			switch (cc.getControlType()) {
			case 1:
				// The alert list is still full when launchAlertViewScreen runs, since it copies
				// every pending alert before the clear below.
				ItemNotificationInfo alert = _newAlerts.elementAt(0);

				if (alert != null && cc.getControlSubType() == 2) {
					launchAlertViewScreen(alert);
				}
				// Dismiss or any operation should clear the cache..
				_newAlerts.clear();
				break;
			case 2:
				ItemNotificationInfo msgItem = _newChats.elementAt(0);
				
				if (msgItem != null && cc.getControlSubType() == 2) {
					launchConversationScreen(msgItem);
				}
				// Dismiss or any operation should clear the cache..
				_newChats.clear();
				
				break;
			case 3:
				if (_newContents.size() > 0) {
					if(cc.getControlSubType() == 2) {
						launchContentViewScreen();
					} else if(cc.getControlSubType() == 5 && m_lastContentDspIndex > 0) {
						renewContentItem();
						
						return;
					}
				}
				// Dismiss or any operation should clear the cache..
				_newContents.clear();
				break;
			}
			
			getCore().getAlarmRulesNotificator().cancelAlerts();
			preprocessForClose();
		}
	}
	
	/**
	 * With at most one alert it cancels that alert's remind-later and hands it over as the UI
	 * manager's temp object. In every case all pending alerts are copied, in order, into
	 * AlertDataTransporter. The activity manager is then told whether chats or contents are still
	 * waiting.
	 */
	private void launchAlertViewScreen(ItemNotificationInfo alert) {
		if (_newAlerts.size() <= 1) {
			getCore().getAlarmRulesNotificator().cancelRemindLater(alert);
			getCore().getUIManager().setTempObject((PagingAlertItem)alert.getItem());
		}
		
		if (_newAlerts!= null && _newAlerts.size()>0){
			Vector<PagingAlertItem> newAlerts = new Vector<PagingAlertItem>();
			for (int i = 0 ; i < _newAlerts.size(); i++){
				newAlerts.add((PagingAlertItem)_newAlerts.elementAt(i).getItem());
			}
			AlertDataTransporter.get().setPagingAlertItems(newAlerts);
			SyvarioActivityMgr.get().newAlertReceived(hasNewChats() || hasNewContents());
		}
	}
	
	/**
	 * Removes the system notification for content and passes the activity manager whether alerts
	 * or chats are still pending.
	 */
	private void launchContentViewScreen() { 
		getCore().getAlarmRulesNotificator().removeContentSystemNotification();
		SyvarioActivityMgr.get().newContentReceived(hasNewAlerts() || hasNewChats());
	}
	
	/**
	 * Compares every non-null pending chat against the first non-null one: user-to-user chats must
	 * all share its other party's ID (sender when incoming, recipient when outgoing), conference
	 * chats must all share its conference ID. A mix of both
	 * kinds returns false, as does an empty list.
	 */
	private boolean isAllMsgFromSameUserID(ChatMessageItem msgItem) {
		
		if (msgItem == null || _newChats == null || _newChats.size() <= 0) {
			return false;
		}
		
		boolean isDispSentItem = false;
		if (msgItem.isUser2User()) {
			isDispSentItem = false;
		} else {
			isDispSentItem = true;
			int conferenceID =  msgItem.getConferenceID();
		}
		
		int fromUserID = -1;
		if (!isDispSentItem) {
			fromUserID = msgItem.getFromUserID();
			if (!msgItem.isIncoming()) {
				fromUserID = msgItem.getU2URecipientID();
			}
		}
		
		ChatMessageItem tempMsg = null;
		for (ItemNotificationInfo item : _newChats) {
			if (item != null) {
				tempMsg = (ChatMessageItem)item.getItem();
				break;
			}
		}
		
		if (tempMsg == null) {
			return false;
		}
		
		// The kind (user-to-user or conference) of the first non-null pending chat decides the
		// comparison, not the kind of the message passed in; that message only has to be non-null.
		if (tempMsg.isUser2User()) {
			isDispSentItem = false;
		} else {
			isDispSentItem = true;
		}
		
		for (ItemNotificationInfo item : _newChats) {
			if (item == null) {
				continue;
			}

			if (!isDispSentItem) {
				if (tempMsg.isUser2User() != ((ChatMessageItem)item.getItem()).isUser2User()) { 
					return false;
				}
				
				if (getPeerUserID(tempMsg) != getPeerUserID((ChatMessageItem)item.getItem())) {
					return false;
				}
			} else {
				if (((ChatMessageItem)item.getItem()).isUser2User()) { 
					return false;
				}
				
				if (tempMsg.getConferenceID() != ((ChatMessageItem)item.getItem()).getConferenceID()) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * The other party of a chat: the sender for incoming messages, the recipient for outgoing
	 * ones.
	 */
	private int getPeerUserID(ChatMessageItem msg) {
		return msg.isIncoming() ? msg.getFromUserID() : msg.getU2URecipientID();
	}
	
	/**
	 * A single chat, or several all with the same peer or conference, opens that conversation
	 * directly: screen 27 with one picked user, or screen 26 with the conference members. Mixed
	 * chats keep screen 20, the chat list, with no picked users set. A conference with no
	 * participants returns without navigating.
	 */
	private void launchConversationScreen(ItemNotificationInfo item) {
		
		if (item == null) {
			return;
		}
		
		// Screen types: 20 = chat list, 27 = user-to-user conversation, 26 = conference conversation
		int screenType = 20;
		
		ChatMessageItem msgItem = (ChatMessageItem)item.getItem();
		boolean isAllSameUserID = isAllMsgFromSameUserID(msgItem);
		
		// The same as "one chat, or all chats from the same peer".
		if (!(_newChats.size() > 1 && !isAllSameUserID)) {
			UserSelectedList userSelectedList;
			if (msgItem.isUser2User()) {
				screenType = 27;
				int userID = msgItem.getFromUserID();
				if (!msgItem.isIncoming()) {
					userID = msgItem.getU2URecipientID();
				}
				
				int uids[] = new int[1];
				uids[0] = userID;
				userSelectedList = new UserSelectedList(getCore().getContactsManager(), uids, null, false);
			} else {
				screenType = 26;
				
				// Must be chat conference ...
				int confID = msgItem.getConferenceID();
				ChatConferenceUserParticipantItem ParticipantItems[] = getCore().getChatManager().getConferenceUserParticipants(confID);
				if (ParticipantItems == null || ParticipantItems.length == 0) {
					return;
				}
		
				getCore().getUIManager().getChatUIManager().setCurrentConferenceID(confID);
				
				userSelectedList = getChatConferenceUsers(ParticipantItems);
			}
			getCore().getUIManager().setTempObject(msgItem);
			getCore().getUIManager().setPickedUsers(userSelectedList);
		} 
		
		if (screenType != -1){
			SyvarioActivityMgr.get().newChatReceived(hasNewAlerts() || hasNewContents(), screenType);
		}
	}
	
	/**
	 * Splits participants into distribution-list IDs and user IDs, in the order they appear, for
	 * the picked-users list.
	 */
	private UserSelectedList getChatConferenceUsers(ChatConferenceUserParticipantItem ParticipantItems[]) {

		IntVector userIDVects = new IntVector();
		IntVector dislistIDVects = new IntVector();
		
		for (int i = 0; i < ParticipantItems.length; i++) {
			if (ParticipantItems[i].isDistList()) {
				dislistIDVects.addElement(ParticipantItems[i].getDistListID());
			} else {
				userIDVects.addElement(ParticipantItems[i].getUserID());
			}
		}
		
		int [] userIDs = userIDVects.toArray();
		int [] dislistIDs = dislistIDVects.toArray();
		
		return new UserSelectedList(getCore().getContactsManager(), userIDs, dislistIDs, false);
	}

	/**
	 * Merges by alert ID and adds only alerts whose ID is not already pending. Null entries on
	 * either side are skipped. When the local list is null (after onPause) incoming items are
	 * dropped.
	 */
	private void updateNewAlertItems(Vector<ItemNotificationInfo> newAlertItems) {
		
		if ((newAlertItems == null) || (_newAlerts==null)) {
			return;
		}
		
		for (ItemNotificationInfo newItem : newAlertItems) {
			boolean isExisted = false;
			if (newItem == null) {
				continue;
			}
			
			for (ItemNotificationInfo oldItem : _newAlerts) {
				if (oldItem == null) {
					continue;
				}
				if (((PagingAlertItem)newItem.getItem()).getID() == ((PagingAlertItem)oldItem.getItem()).getID()) {
					isExisted = true;
					break;
				}
			}
			
			if (!isExisted) {
				_newAlerts.add(newItem);
			}
		}
	}
	
	/**
	 * Merges by content document ID in the same way as alerts, and also rewinds the display index.
	 */
	private void updateNewContentItems(Vector<ItemNotificationInfo> newContentItems) {
		
		if ((newContentItems == null) || (_newContents==null)) {
			return;
		}
		
		for (ItemNotificationInfo newItem : newContentItems) {
			boolean isExisted = false;
			if (newItem == null) {
				continue;
			}
			
			for (ItemNotificationInfo oldItem : _newContents) {
				if (oldItem == null) {
					continue;
				}
				if (((ContentDocument)newItem.getItem()).getID() == ((ContentDocument)oldItem.getItem()).getID()) {
					isExisted = true;
					break;
				}
			}
			
			if (!isExisted) {
				_newContents.add(newItem);
			}
			
			// Reset the current content index ...
			m_lastContentDspIndex = -1;
		}
	}
	
	/**
	 * Merges by chat message ID, skipping nulls and any message already pending, so repeated
	 * deliveries of the same message do not inflate the count.
	 */
	private void updateNewChatItems(Vector<ItemNotificationInfo> newChatItems) {
		
		if ((newChatItems == null) || (_newChats==null)) {
			return;
		}
		
		for (ItemNotificationInfo newItem : newChatItems) {
			boolean isExisted = false;
			
			if (newItem == null) {
				continue;
			}
			
			for (ItemNotificationInfo oldItem : _newChats) {
				if (oldItem == null) {
					continue;
				}
				
				// To avoid the having the same item
				if (((ChatMessageItem)newItem.getItem()).getID() == ((ChatMessageItem)oldItem.getItem()).getID()) {
					isExisted = true;
					break;
				}
			}

			if (!isExisted) {
				_newChats.add(newItem);
			}
		}
	}
	
	/**
	 * Listener callback from AlamUIManager. The merges and the redraw are posted to the UI thread,
	 * so the lists and the views are only changed there. Empty or null vectors are ignored, and
	 * refreshUI runs even when nothing new was merged.
	 */
	@Override
	public void refreshNewItems(final Vector<ItemNotificationInfo> newAlertItems, final Vector<ItemNotificationInfo> newChatItems, final Vector<ItemNotificationInfo> newContents) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ((newAlertItems != null) && (newAlertItems.size() > 0)) {
					updateNewAlertItems(newAlertItems);
				}
				
				if ((newChatItems != null) && (newChatItems.size() > 0)) {
					updateNewChatItems(newChatItems);
				}
				
				if ((newContents != null) && (newContents.size() > 0)) {
					updateNewContentItems(newContents);
				}
				
				refreshUI();
			}
		});
	}
	
	/**
	 * Finishes the activity and drops the alarm listener and the chat-screen flag. The
	 * close-screen listener is removed only when the UI manager is not already closing. Each list
	 * goes back to AlamUIManager, or null when empty, so the next instance reads exactly what is
	 * left.
	 */
	@Override
	public void preprocessForClose() {
		closeScreen(false);
		getCore().getUIManager().getAlamUIManager().removeAlarmNotificationListener();
		getCore().getUIManager().getChatUIManager().setChatNotificationScreenStarted(false);
		
		if (!getCore().getUIManager().isClosing()) {
			getCore().getUIManager().removeCloseScreenListener(this);
		}
		
		if (!hasNewAlerts()) {
			m_AlamUIManager.setLastAlerts(null);
		} else {
			m_AlamUIManager.setLastAlerts(_newAlerts);
		}
		if (!hasNewChats()) {
			m_AlamUIManager.setLastChats(null);
		} else {
			m_AlamUIManager.setLastChats(_newChats);
		}
		if (!hasNewContents()) {
			m_AlamUIManager.setLastContents(null);
		} else {
			m_AlamUIManager.setLastContents(_newContents);
		}
		
		// For example, with alerts and chats pending, dismissing the alert leaves only chats. They
		// are stored above, and the relaunched instance shows them.
		if (hasNewAlerts() || hasNewChats() || hasNewContents()) {
			reStartNotification();
		}
	}

	/**
	 * The flag is ignored; every close request simply finishes this activity.
	 */
	@Override
	public void closeScreen(boolean isAlertNotification) {
		finish();
	}
	
}
