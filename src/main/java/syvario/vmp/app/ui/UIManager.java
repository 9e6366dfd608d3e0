/*
 * UIManager is the app's UI hub: one object that takes core events through nine listener
 * interfaces and passes each event on. Most callbacks go to one of four sub-managers built in the
 * constructor (paging, alarm, chat, notify) or to the on-call manager. Content events fan out to
 * registered content listeners, and auto registration or a license change also launch or close
 * screens. Close-screen listeners are kept in a vector that closeScreen drains, feature license
 * checks go through the preferences manager, and start/stop pass down to the paging, alarm and
 * chat managers. Untyped scratch slots and a state string let callers stash values on this shared
 * instance.
 */
package syvario.vmp.app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.eventlistener.AlarmRulesEventsListener;
import syvario.vmp.app.ui.eventlistener.ChatEventsListener;
import syvario.vmp.app.ui.eventlistener.CommonEventsListener;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.app.ui.eventlistener.ContentEventsListener;
import syvario.vmp.app.ui.eventlistener.MassNotificationsEventsListener;
import syvario.vmp.app.ui.eventlistener.OnCallShiftListener;
import syvario.vmp.app.ui.eventlistener.PagingEventsListener;
import syvario.vmp.app.ui.eventlistener.RegistrationListener;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.alarmrules.ui.ItemNotificationInfo;
import syvario.vmp.core.app.BaseManager;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.OnCallShift;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;
import syvario.vmp.core.content.events.DocumentChangedEvent;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;

/**
 * Implementing every listener interface lets the core register this single object for all event
 * families; the methods below add little or no logic of their own before passing the event on.
 */
public final class UIManager extends BaseManager implements PagingEventsListener, ContactsEventsListener, CommonEventsListener,
		AlarmRulesEventsListener, ChatEventsListener, RegistrationListener, MassNotificationsEventsListener, ContentEventsListener,
		OnCallShiftListener {

	/**
	 * Screens register here to be told to close; closeScreen walks this vector while holding its
	 * monitor, and add/remove keep entries unique by equals.
	 */
	private Vector<CloseScreenListener> m_CloseScreenListeners;

	/**
	 * Created once in the constructor and never reassigned, so the getters always return the same
	 * instances that receive the forwarded events.
	 */
	private AlamUIManager m_AlamUIManager;
	private PagingUIManager m_PagingUIManager;
	private ChatUIManager m_ChatUIManager;
	private NotifyManager m_NotifyManager;

	/**
	 * Receivers of onSubscriptionLoaded and onDocumentContentLoadingProgress, called in
	 * registration order.
	 */
	private Vector<ContentEventsListener> m_ContentEventsListeners;

	/**
	 * Holds whatever list setPickedUsers last stored; null until first set.
	 */
	private UserSelectedList m_pickedUsers;
	/**
	 * True only while closeScreen is calling its listeners, so a screen can tell that it is being
	 * closed as part of that broadcast.
	 */
	private boolean isClosing;
	private boolean isMainScreenStarted;
	private boolean isUIStarted;

	/**
	 * Only stored and returned here; nothing in this class branches on it.
	 */
	private boolean isMultiApps;

	private OnCallManager m_onCallManager;


	/**
	 * Always returns false.
	 */
	public static boolean isNeedToTest() {
		return false;
	}

	/**
	 * Turns on focus, focus in touch mode, click and long-click, so the view can take both touch
	 * input and focus.
	 */
	public static void setTouchableToView(View v) {
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);

		v.setClickable(true);
		v.setFocusable(true);
		v.setLongClickable(true);
	}

	/**
	 * All sub-managers share the same core; none is started until start() runs.
	 */
	public UIManager(ICore core) {
		super(core);

		m_PagingUIManager = new PagingUIManager(core);
		m_AlamUIManager = new AlamUIManager(core);
		m_ChatUIManager = new ChatUIManager(core);
		m_CloseScreenListeners = new Vector<CloseScreenListener>();
		m_NotifyManager = new NotifyManager(core);

		m_ContentEventsListeners = new Vector<ContentEventsListener>();

		m_onCallManager = new OnCallManager(core);
	}

	public ChatUIManager getChatUIManager() {
		return m_ChatUIManager;
	}

	public PagingUIManager getPagingUIManager() {
		return m_PagingUIManager;
	}

	public AlamUIManager getAlamUIManager() {
		return m_AlamUIManager;
	}

	public NotifyManager getNotifyManager() {
		return m_NotifyManager;
	}

	/**
	 * A null listener is ignored, and so is one already present (by equals), so a listener gets
	 * each content event once however often it is added.
	 */
	public void addContentEventsListener(ContentEventsListener listener) {
		if (listener != null) {
			if (!m_ContentEventsListeners.contains(listener))
				m_ContentEventsListeners.addElement(listener);
		}
	}

	/**
	 * Null and unknown listeners are ignored; only the first equal entry is removed, and there is
	 * at most one because adding skips duplicates.
	 */
	public void removeContentEventsListener(ContentEventsListener listener) {
		if (listener != null) {
			if (m_ContentEventsListeners.contains(listener))
				m_ContentEventsListeners.remove(listener);
		}
	}

	public boolean isMultiApps() {
		return isMultiApps;
	}

	public void setIsMultiApps(boolean bl) {
		isMultiApps = bl;
	}

	/**
	 * Builds an ACTION_SEND_MULTIPLE intent and opens a chooser for it; a null argument is simply
	 * not added as an extra.
	 */
	public static void sendEmail(final Context context, String emailTo, String emailCC, String subject, String emailText,
			String filePath) {

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("plain/text");
		if (emailTo != null)
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailTo });
		if (emailCC != null)
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { emailCC });
		if (subject != null)
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		if (emailText != null)
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);

		// This second setType replaces the earlier value, so the intent goes out with the
		// message/rfc822 MIME type.
		emailIntent.setType("message/rfc822");

		final ArrayList<Uri> uris = new ArrayList<Uri>();

		// At most one attachment: the path becomes a file Uri, and EXTRA_STREAM is set only when a
		// path was given, so the list is never attached empty.
		if (filePath != null) {
			File fileIn = new File(filePath);
			Uri u = Uri.fromFile(fileIn);
			uris.add(u);

			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

		}
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

	}

	// ------------------------------Close Screen Listeners---------------//
	public boolean isClosing() {
		return isClosing;
	}

	/**
	 * Drops all close-screen listeners without calling them, unlike closeScreen, which notifies
	 * each one before clearing.
	 */
	public void reinitialListener()  {
		if (m_CloseScreenListeners != null)
			 m_CloseScreenListeners.removeAllElements();
	}

	public void addCloseScreenListener(CloseScreenListener listener) {
		if (listener != null) {
			if (!m_CloseScreenListeners.contains(listener))
				m_CloseScreenListeners.addElement(listener);
		}
	}

	public void removeCloseScreenListener(CloseScreenListener listener) {
		if (listener != null) {
			if (m_CloseScreenListeners.contains(listener))
				m_CloseScreenListeners.remove(listener);
		}
	}

	/**
	 * Listeners are called from last to first, so the most recently registered screen closes
	 * first. Walking down the indices means a listener that removes itself during its callback
	 * only shifts entries already visited. Afterwards the list is emptied, so each listener is
	 * notified once and must register again to hear the next close.
	 */
	public void closeScreen(boolean isAlertNotification) {
		synchronized (m_CloseScreenListeners) {
			isClosing = true;
			for (int i = m_CloseScreenListeners.size() - 1; i >= 0; i--) {
				m_CloseScreenListeners.elementAt(i).closeScreen(isAlertNotification);
			}
			m_CloseScreenListeners.removeAllElements();
			isClosing = false;
		}
	}

	/**
	 * Checks the longer side strictly against 960: 1080x1920 gives 1920 > 960, true; 540x960 gives
	 * 960, false.
	 */
	public boolean isScreenBigerThanBase960(BaseActivity activity) {
		Window window = activity.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		return (w > h ? w : h) > 960;
	}
	
	// Height relative to a 960 (portrait) or 540 (landscape) base; small ratios are scaled up
	public static float getPortaitProportionRatio(BaseActivity activity) {
		Window window = activity.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		// The base follows orientation: width greater than height means landscape, which uses 540.
		int base = 960;
		if (w > h) base = 540;
		float ratio = (float)h/base;
		// Example: portrait 720x1280 gives 1280/960 = 1.33, unchanged; landscape 800x480 gives
		// 480/540 = 0.89, which is below 1 and becomes 0.89 x 1.2 = 1.07.
		if (ratio < 1) ratio *= 1.2F;
		return ratio;
	}

	/**
	 * Same as startMainScreen, except that any exception thrown while launching is swallowed and
	 * the caller sees nothing.
	 */
	public void reinitialSystem() {
		try {
			startMainScreen();
		} catch (Exception ex) {

		}
	}

	/**
	 * Only stored here; callers set and read it through the accessors.
	 */
	public boolean isMainScreenStarted() {
		return isMainScreenStarted;
	}

	public void setIsMainScreenStarted(boolean isMainScreenStarted1) {
		isMainScreenStarted = isMainScreenStarted1;
	}

	public boolean isUIStarted() {
		return isUIStarted;
	}

	/**
	 * There is no reset, so once set the flag stays true for this instance's life.
	 */
	public void setUIStarted() {
		isUIStarted = true;
	}

	/**
	 * Untyped scratch slots with plain accessors and no checks; a value stays until overwritten
	 * and is seen by any holder of this manager.
	 */
	private Object  m_tempObject1;
	private Object  m_tempObject2;
	private Object  m_tempObject3;
	/**
	 * Returned as the same array reference that was stored, so changes to the array are visible to
	 * every caller.
	 */
	private int[] m_tempOptions;


	public UserSelectedList getPickedUsers() {
		return m_pickedUsers;
	}

	public void setPickedUsers(UserSelectedList pickedUsers) {
		m_pickedUsers = pickedUsers;
	}

	public int[] getTempOptions() {
		return m_tempOptions;
	}

	public void setTempOptions(int[] tempOptions) {
		m_tempOptions = tempOptions;
	}

	/**
	 * Free-form string, null until setState is called.
	 */
	private String myState;

	public String getState() {
		return myState;
	}
	
	public void setState(String s) {
		myState = s;
	}
	
	public Object getTempObject() {
		return m_tempObject1;
	}
	
	public void setTempObject(Object tempObject) {
		m_tempObject1 = tempObject;
	}
	
	public Object getTempObject2() {
		return m_tempObject2;
	}

	public void setTempObject2(Object tempObject) {
		m_tempObject2 = tempObject;
	}

	public Object getTempObject3() {
		return m_tempObject3;
	}

	public void setTempObject3(Object tempObject) {
		m_tempObject3 = tempObject;
	}
	
	//------------------ License Data ---------------------------
	public boolean isChatable() {
		return getCore().getPreferencesManager().isApplicationLicensed("Chat");
	}

	public boolean isAlertable() {
		return getCore().getPreferencesManager().isApplicationLicensed("Pager");
	}
	
	public boolean isContacts() {
		return getCore().getPreferencesManager().isApplicationLicensed("Contacts");
	}

	public boolean isContent() {
		return getCore().getPreferencesManager().isApplicationLicensed("Documents");
	}

	public boolean isNotify() {
		return getCore().getPreferencesManager().isApplicationLicensed("MassMessenger");
	}

	public boolean 	isQuickAlertable() {
		return getCore().getPreferencesManager().isApplicationLicensed("QuickAlert");
	}

	/**
	 * The base manager starts first, then paging, alarm and chat; the notify and on-call managers
	 * are not started or stopped here.
	 */
	@Override
	public void start() {
		super.start();
		m_PagingUIManager.start();
		m_AlamUIManager.start();
		m_ChatUIManager.start();
	}

	@Override
	public void stop() {
		// Same order as start: base first, then the three sub-managers.
		super.stop();
		m_PagingUIManager.stop();
		m_AlamUIManager.stop();
		m_ChatUIManager.stop();
	}

//							PagingEventsListener interface implementation
	@Override
	public void onPagingHistoryLoaded(ICore core) {
		// Paging events go straight through to the paging manager on the caller's thread.
		m_PagingUIManager.onPagingHistoryLoaded(core);
	}

	@Override
	public void onNewAlert(ICore core, PagingAlertItem alert) {
		m_PagingUIManager.onNewAlert(core, alert);
	}

	@Override
	public void onDeletedAlert(ICore core, int alertID) {
		m_PagingUIManager.onDeletedAlert(core, alertID);
	}

	@Override
	public void onAlertResponseSent(ICore core, int alertServerID) {
		m_PagingUIManager.onAlertResponseSent(core, alertServerID);
	}

	@Override
	public void onAlertResponseSendError(ICore core, int alertServerID, String errorMessage) {
		m_PagingUIManager.onAlertResponseSendError(core, alertServerID, errorMessage);
	}

	@Override
	public void onAlertSent(ICore core, int alertID) {
		m_PagingUIManager.onAlertSent(core, alertID);
	}

	@Override
	public void onAlertSendError(ICore core, int alertID, String errorMessage) {
		m_PagingUIManager.onAlertSendError(core, alertID, errorMessage);
	}

	@Override
	public void onAlertStatLoadError(ICore core, int alertServerID, String errorMessage) {
		m_PagingUIManager.onAlertStatLoadError(core, alertServerID, errorMessage);
	}

	@Override
	public void onAlertStatLoaded(ICore core, int alertServerID, PagingAlertStatItem[] stat) {
		m_PagingUIManager.onAlertStatLoaded(core, alertServerID, stat);
	}

	@Override
	public void onAlertStatusChanged(ICore core, int alertID) {
		m_PagingUIManager.onAlertStatusChanged(core, alertID);
	}

	@Override
	public void onAlertUserResponded(ICore core, int alertID) {
		m_PagingUIManager.onAlertUserResponded(core, alertID);
		
	}

	@Override
	public void onDLOnCallStatusesLoaded(ICore core, int distListID, UserOnCallStatusItem[] users) {
		m_PagingUIManager.onDLOnCallStatusesLoaded(core, distListID, users);
	}

	@Override
	public void onDLOnCallStatusesLoadError(ICore core, int distListID, String errorMessage) {
		m_PagingUIManager.onDLOnCallStatusesLoadError(core, distListID, errorMessage);
	}

	@Override
	public void onSetCallStatusesComplete(ICore core) {
		m_PagingUIManager.onSetCallStatusesComplete(core);
	}

	@Override
	public void onSetCallStatusesError(ICore core, String errorMessage) {
		m_PagingUIManager.onSetCallStatusesError(core, errorMessage);
	}

	/**
	 * Contact photo and image results also go to the paging manager.
	 */
	@Override
	public void onUploadContactPhotoComplete(ICore core) {
		m_PagingUIManager.onUploadContactPhotoComplete(core);
	}

	@Override
	public void onUploadContactPhotoError(ICore core, String errorMessage) {
		m_PagingUIManager.onUploadContactPhotoError(core, errorMessage);
	}

	@Override
	public void onGetContactImageComplete(ICore core, int contactID, int fieldID, String fullFileName) {
		m_PagingUIManager.onGetContactImageComplete(core, contactID, fieldID, fullFileName);
	}

	@Override
	public void onGetContactImageError(ICore core, int contactID, int fieldID, String errorMessage) {
		m_PagingUIManager.onGetContactImageError(core, contactID, fieldID, errorMessage);
	}

	@Override
	public void onEscDistListInfoLoaded(ICore core, int distListID, EscDistListMemberItem[] members) {
		m_PagingUIManager.onEscDistListInfoLoaded(core, distListID, members);
	}

	@Override
	public void onEscDistListInfoLoadError(ICore core, int distListID, String errorMessage) {
		m_PagingUIManager.onEscDistListInfoLoadError(core, distListID, errorMessage);
	}

	@Override
	public void onSyvarioDistListInfoLoaded(ICore core, int distListID, SyvarioDistListInfoItem dlInfo) {
		m_PagingUIManager.onSyvarioDistListInfoLoaded(core, distListID, dlInfo);
	}

	@Override
	public void onSyvarioDistListInfoLoadError(ICore core, int distListID, String errorMessage) {
		m_PagingUIManager.onSyvarioDistListInfoLoadError(core, distListID, errorMessage);
	}

	/**
	 * Contact, user and distribution-list changes go to the paging manager only.
	 */
	@Override
	public void onContactsChanged(ICore core) {
		m_PagingUIManager.onContactsChanged(core);
	}

	@Override
	public void onUsersChanged(ICore core) {
		m_PagingUIManager.onUsersChanged(core);
	}

	@Override
	public void onDistListsChanged(ICore core) {
		m_PagingUIManager.onDistListsChanged(core);
	}

	@Override
	public void onContactFieldsChanged(ICore core) {
		m_PagingUIManager.onContactFieldsChanged(core);
	}

	@Override
	public void onUserOnCallStatusChanged(final ICore core, final int distListID, final int newStatus) {
		// The paging manager is updated synchronously first.
		m_PagingUIManager.onUserOnCallStatusChanged(core, distListID, newStatus);
		// The alarm manager is notified on a separate thread
		Thread t = new Thread(new  Runnable() {
			@Override
			public void run() {
				m_AlamUIManager.onUserOnCallStatusChanged(core, distListID, newStatus);
			}
		});
		t.start();
	}

	@Override
	public void onEntryDataCleared(ICore core) {
		m_PagingUIManager.onEntryDataCleared(core);
	}

	@Override
	public void onAutoDeviceRegistration(ICore core) {
		// Auto registration does not go to a sub-manager; it reuses the same screen choice as a
		// normal start.
		startMainScreen();
	}

	@Override
	public void onInitialDataProgressChanged(ICore core) {
		m_PagingUIManager.onInitialDataProgressChanged(core);
	}

	/**
	 * Goes to registration when server or device ID is null or blank after trimming (a server of "
	 * " counts as blank); only when both hold text is the system-init screen launched.
	 */
	public void startMainScreen() {
		String server = getCore().getPreferencesManager().getServer();
		String deviceID = getCore().getPreferencesManager().getDeviceID();
		if ((server==null || server.trim().length()==0) || (deviceID == null || deviceID.trim().length()==0)
				)
			LaunchScreen.launchRegistrationScreen(getCore().getContext());
		else
		    LaunchScreen.launchSysInitScreen(getCore().getContext());
	}

//				AlarmRulesEventsListener interface implementation
	@Override
	public void showNotification(ICore core, ItemNotificationInfo[] newItems, ItemNotificationInfo[] remindLaterItems) {
		// Alarm-rule notifications go to the alarm manager.
		m_AlamUIManager.showNotification(core, newItems, remindLaterItems);
	}

	@Override
	public void showPagingAlertFromNotification(ICore core, int id) {
		m_AlamUIManager.showPagingAlertFromNotification(core, id);
	}

//	ChatEventsListener interface implementation 
	@Override
	public void onNewChatMessage(ICore core, int id) {
		// Chat events go straight through to the chat manager.
		m_ChatUIManager.onNewChatMessage(core, id);
	}

	@Override
	public void onChatMessageSent(ICore core, int id) {
		m_ChatUIManager.onChatMessageSent(core, id);
	}

	@Override
	public void onChatMessageSendError(ICore core, int id, String message) {
		m_ChatUIManager.onChatMessageSendError(core, id, message);
	}

	@Override
	public void onConferenceCreated(ICore core, int conferenceID) {
		m_ChatUIManager.onConferenceCreated(core, conferenceID);
	}

	@Override
	public void onConferenceCreateError(ICore core, String message) {
		m_ChatUIManager.onConferenceCreateError(core, message);
	}

	@Override
	public void onConferenceClosed(ICore core, int conferenceID) {
		m_ChatUIManager.onConferenceClosed(core, conferenceID);
	}

	@Override
	public void onConferenceCloseError(ICore core, int conferenceID, String message) {
		m_ChatUIManager.onConferenceCloseError(core, conferenceID, message);
	}

	@Override
	public void onConferenceInfoReceived(ICore core, int conferenceID) {
		m_ChatUIManager.onConferenceInfoReceived(core, conferenceID);
	}

	@Override
	public void onConferenceInfoReceiveError(ICore core, int conferenceID, String message) {
		m_ChatUIManager.onConferenceInfoReceiveError(core, conferenceID, message);
	}

	@Override
	public void onChatImageLoaded(ICore core, int serverMessageID, String fileName) {
		m_ChatUIManager.onChatImageLoaded(core, serverMessageID, fileName);
	}

	@Override
	public void onChatImageLoadError(ICore core, int serverMessageID, String message) {
		m_ChatUIManager.onChatImageLoadError(core, serverMessageID, message);
	}

	@Override
	public void onChatU2UMessageReceived(ICore core, int id) {
		m_ChatUIManager.onChatU2UMessageReceived(core, id);
	}

	@Override
	public void onChatU2UMessageOpened(ICore core, int id) {
		m_ChatUIManager.onChatU2UMessageOpened(core, id);
	}

	@Override
	public boolean isChatScreenActive() {
		// The answer comes from the chat manager; this class keeps no chat-screen state.
		return m_ChatUIManager.isChatScreenActive();
	}



	//	RegistrationListener interface implementation 
	@Override
	public void onDeviceRegistered(ICore core) {
		// Registration results are handled by the paging manager.
		m_PagingUIManager.onDeviceRegistered(core);
	}

	@Override
	public void onDeviceRegistrationError(ICore core, String message, Exception ex) {
		m_PagingUIManager.onDeviceRegistrationError(core, message, ex);
	}

//	CommonEventsListener interface implementation 
	@Override
	public void showChatMessagesFromNotification(ICore core, int[] ids) {
		// Opening chat messages from a notification goes to the alarm manager, not the chat
		// manager.
		m_AlamUIManager.showChatMessagesFromNotification(core, ids);
	}

	@Override
	public void onDeviceSecurityChanged(ICore core) {
		// Device security changes go to the paging manager.
		m_PagingUIManager.onDeviceSecurityChanged(core);
	}

	@Override
	public void onLicenseChanged(ICore core) {
		// After the paging manager handles the change, every registered screen is told to close
		// with isAlertNotification false, and the listener list is emptied.
		m_PagingUIManager.onLicenseChanged(core);
		closeScreen(false);
	}

	// MassNotificationsEventsListener interface implementation
	@Override
	public void onNotificationSent(ICore core, long notificationID) {
		// Mass-notification and template events go to the notify manager; note the send-error
		// callback takes an int notificationID where the others use long.
		m_NotifyManager.onNotificationSent(core, notificationID);
	}
	
	@Override
	public void onNotificationSendingError(ICore core, String message, Exception ex, int notificationID) {
		m_NotifyManager.onNotificationSendingError(core, message, ex, notificationID);
	}
	
	@Override
	public void onNotificationChanged(ICore core, long notificationID) {
		m_NotifyManager.onNotificationChanged(core, notificationID);		
	}
	
	@Override
	public void onNotificationDeleted(ICore core, long notificationID) {
		m_NotifyManager.onNotificationDeleted(core, notificationID);
	}
	
	@Override
	public void onNotificationReportCompleted(ICore core, long tag) {
		m_NotifyManager.onNotificationReportCompleted(core, tag);
	}
	
	@Override
	public void onNotificationReportError(ICore core, String message, Exception ex, long tag) {
		m_NotifyManager.onNotificationReportError(core, message, ex, tag);
	}

	@Override
	public void onTemplateSaved(ICore core, long templateID) {
		m_NotifyManager.onTemplateSaved(core, templateID);
	}

	@Override
	public void onTemplateReceived(ICore core, long templateID) {
		m_NotifyManager.onTemplateReceived(core, templateID);
	}
	
	@Override
	public void onTemplateDeleted(ICore core, long templateID) {
		m_NotifyManager.onTemplateDeleted(core, templateID);
	
	}

//	ContentEventsListener interface implementation

	@Override
	public void onSubscriptionLoaded(ICore core) {
		// The size is read again on every pass and no lock is taken, so each listener present at
		// that moment is called in registration order.
		for (int i = 0; i < m_ContentEventsListeners.size(); i++) {
			m_ContentEventsListeners.elementAt(i).onSubscriptionLoaded(core);
		}
	}
	
	@Override
	public void onDocumentContentLoadingProgress(ICore core, long itemID) {
		for (int i = 0; i < m_ContentEventsListeners.size(); i++) {
			m_ContentEventsListeners.elementAt(i).onDocumentContentLoadingProgress(core, itemID);
		}
	}
	
	@Override
	public void showContentFromNotification(ICore core, DocumentChangedEvent[] events) {
		// Opening content from a notification goes to the alarm manager rather than to the content
		// listeners.
		m_AlamUIManager.showContentFromNotification(core, events);
	}

	//   On Call Shift Listener 
	
	@Override
	public void onOnCallScheduleLoaded(ICore core, OnCallShift[] shifs) {
		// On-call schedule events go to the on-call manager, which is built in the constructor but
		// not started by start().
		m_onCallManager.onOnCallScheduleLoaded(core, shifs);
	}


	@Override
	public void onOnCallScheduleLoadError(ICore core, String errorMessage) {
		m_onCallManager.onOnCallScheduleLoadError(core, errorMessage);
	}
	/**
	 * Returns the instance built in the constructor; it is never replaced.
	 */
	public OnCallManager getOnCallManager() {
		return m_onCallManager;
	}

}
