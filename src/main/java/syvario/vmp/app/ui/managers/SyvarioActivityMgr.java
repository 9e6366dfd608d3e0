/*
 * Tracks the app's open screens and routes incoming alert, chat and content events to the right
 * screen. The main menu activity is held apart from a stack of the other activities, which are
 * added on creation and removed on close, with the last one added treated as the top. When an
 * event arrives before the main menu exists, its code (3 alert, 4 chat, 5 content) and pending
 * flag are saved, the system is reinitialised, and `addActivity` replays the event once the main
 * menu registers. Per-type unread counters feed the main menu's badges through its UI thread.
 */
package syvario.vmp.app.ui.managers;

import android.content.Intent;

import java.util.Vector;

import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.chatting.ActivityOpenChats;
import syvario.vmp.app.ui.common.SyvarioBusyCursor;
import syvario.vmp.app.ui.contact.ActivityContactMain;
import syvario.vmp.app.ui.content.ActivityContentMain;
import syvario.vmp.app.ui.main.ActivityAppMain;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.app.ui.notification.ActivityContentDocChangedlDlg;
import syvario.vmp.app.ui.notification.ActivityNotificatiion;
import syvario.vmp.app.ui.notify.ActivityNotifyMain;
import syvario.vmp.app.ui.paging.screen.pagerinboxsent.ActivityInboxSent;

/**
 * A single lazily created instance is shared by all callers, so the stack, counters and busy
 * cursor are process-wide.
 */
public class SyvarioActivityMgr {
	private SyvarioActivity mainMenuActivity;
	/**
	 * Holds every registered activity except the main menu, in registration order; the last
	 * element is the top screen.
	 */
	private Vector<SyvarioActivity> listActivities = new Vector<SyvarioActivity>();
	private static SyvarioActivityMgr instance = null;
	private SyvarioBusyCursor busyCursor;
	/**
	 * Time of the last main-menu relaunch in `removeActivity`; starting at 0 lets the first
	 * relaunch through.
	 */
	private long lastClickedBackBtn;
	private static final long BAC_BTN_INTERVAL = 5000; // 5 seconds in mseconds
	private int appsCount = 0;
	private int numNewContents = 0, numNewChats = 0, numNewAlerts = 0;
	private boolean isMainScreenRequested = false;
	/**
	 * Code of an event saved while no main menu existed; -1 means nothing was saved.
	 */
	private int eventType = -1;
	private int screenType;
	private boolean isAnotherNotificationPending;

	private SyvarioActivityMgr() {

	}

	public static SyvarioActivityMgr get() {
		if (instance == null) {
			instance = new SyvarioActivityMgr();
		}
		return instance;
	}

	public boolean isMainScreenCreated() {
		return mainMenuActivity == null ? false : true;
	}

	public boolean isCurSreenOrientationPortait() {
		return mainMenuActivity.isPortraitMode();
	}

	/**
	 * `ActivityAppMain` instances replace the main menu reference instead of joining the stack.
	 * Replaying the saved event works because `mainMenuActivity` is now non-null, so the handler
	 * takes its normal branch instead of saving the event again.
	 */
	public void addActivity(SyvarioActivity activity) {
		if (activity instanceof ActivityAppMain) {
			this.mainMenuActivity = activity;
			if (isMainScreenRequested && eventType > -1) {
				// replay the event that arrived before the main screen existed
				switch (eventType) {
				case 3:
					newAlertReceived(isAnotherNotificationPending);
					break;
				case 4:
					newChatReceived(isAnotherNotificationPending, screenType);
					break;
				case 5:
					newContentReceived(isAnotherNotificationPending);
					break;
				default:
					break;
				}
			}
			// Clearing the flag stops a later main menu registration from replaying the same
			// event, since `eventType` itself is left unchanged.
			isMainScreenRequested = false;
		} else {
			listActivities.add(activity);
		}
	}

	public boolean isMainScreenRequested() {
		return isMainScreenRequested;
	}

	public void setAppsCount(int appsCount) {
		this.appsCount = appsCount;
	}

	/**
	 * Returns null when only the main menu is open, because it is never in the list.
	 */
	public SyvarioActivity getTopActivity() {
		int size = listActivities.size();
		return size > 0 ? listActivities.elementAt(size - 1) : null;
	}

	/**
	 * Hides any busy cursor first, so a cursor shown by the closing screen does not outlive it.
	 */
	public void removeActivity(SyvarioActivity activity, boolean isBackKeyPressed) {
		if (busyCursor != null) {
			hideBusyCursor();
		}
		if (activity != null) {
			listActivities.remove(activity);
			// Backing out of a section root while `appsCount` is below 2 also closes the main
			// menu, and -1 marks that it was closed this way.
			if (isBackKeyPressed && isRootActivity(activity) && appsCount < 2) {
				this.appsCount = -1;
				mainMenuActivity.finish();
			}
		}
		// Reopens the main menu when the stack empties and it is not its task's root, at most once
		// per 5000 ms. For example, removals at t=10000 and t=13000 relaunch only at 10000, since
		// 3000 is not greater than the interval.
		if (listActivities.size() == 0 && mainMenuActivity != null && (!mainMenuActivity.isTaskRoot()) && !(activity instanceof ActivityNotificatiion)) {
			long curTime = System.currentTimeMillis();
			if ((curTime - lastClickedBackBtn) > BAC_BTN_INTERVAL) {
				lastClickedBackBtn = curTime;
				mainMenuActivity.setVisible(true);
				Intent intent = new Intent(mainMenuActivity, mainMenuActivity.getClass());
				mainMenuActivity.startActivity(intent);
			}
		}

	}

	private boolean isRootActivity(SyvarioActivity activity) {
		return activity instanceof ActivityInboxSent || activity instanceof ActivityOpenChats || activity instanceof ActivityContactMain
				|| activity instanceof ActivityNotifyMain || activity instanceof ActivityContentMain;
	}

	public void closeUntil(SyvarioActivity untilActivity) {

	}

	public void alertDeleted() {
		int size = listActivities.size();
		for (int i = 0; i < size; i++) {
			SyvarioActivity curActivity = listActivities.elementAt(i);
			if (curActivity instanceof ActivityInboxSent) {
				((ActivityInboxSent) curActivity).refreshUI(true, false);
				break;
			}
		}
	}

	/**
	 * Walks down from the top, finishing each screen until one whose exact class (not a subclass)
	 * equals `activityClass`. If the list is empty when checked afterwards, the target is started
	 * from the main menu.
	 */
	public void closeActivitiesUntil(Class activityClass) {
		int size = listActivities.size();
		if (size > 0) {
			for (int i = (size - 1); i > -1; i--) {
				SyvarioActivity curActivity = listActivities.elementAt(i);
				if (curActivity.getClass() == activityClass) {
					break;
				} else {
					curActivity.finish();
				}
			}
			if (listActivities.size() == 0) {
				runActivityFromMainMenu(activityClass);
			}
		}
	}

	private void runActivityFromMainMenu(Class target) {
		Intent intent = new Intent(mainMenuActivity, target);
		mainMenuActivity.startActivity(intent);
	}

	private void closeActivitiesFrom(int from) {
		int size = listActivities.size();
		for (int i = from; i < size; i++) {
			// Always reads index `from`, not `i`, so each pass finishes whichever activity
			// currently sits at that position.
			SyvarioActivity curActivity = listActivities.elementAt(from);
			curActivity.finish();
		}
	}

	public void killAllActivities() {
		closeActivitiesFrom(0);
	}

	/**
	 * Without a main menu, the event is saved and a UIManager is taken from the notification
	 * activity, or else the doc-changed dialog, to reinitialise; any exception there is swallowed.
	 */
	public void newAlertReceived(boolean isAnotherNotificationPending) {
		if (mainMenuActivity == null) {
			this.eventType = 3;
			this.isAnotherNotificationPending = isAnotherNotificationPending;
			isMainScreenRequested = true;
			UIManager uiManager = ActivityNotificatiion.getUIManager();
			if (uiManager == null) {
				uiManager = ActivityContentDocChangedlDlg.getUIManager();
			}
			try {
				uiManager.reinitialSystem();
			} catch (Exception e) {
			}
		} else {
			// When the inbox is already on top, nothing is closed or reopened. Otherwise the stack
			// is cleared and, unless another notification is pending, the inbox opens with the
			// "NewAlert" extra and the alert badge is cleared.
			if (!(getTopActivity() instanceof ActivityInboxSent)) {
				closeActivitiesFrom(0);
				if (!isAnotherNotificationPending && mainMenuActivity != null) {
					Intent intent = new Intent(mainMenuActivity, ActivityInboxSent.class);
					intent.putExtra("NewAlert", true);
					mainMenuActivity.startActivity(intent);
					mainMenuActivity.getCore().getPreferencesManager().resetNewPagingAlertsCount();
					clearPendingNotifications(3);
				}
			}
		}
	}

	public void newChatReceived(boolean isAnotherNotificationPending, int screenType) {
		if (mainMenuActivity == null) {
			this.eventType = 4;
			this.screenType = screenType;
			this.isAnotherNotificationPending = isAnotherNotificationPending;
			isMainScreenRequested = true;
			UIManager uiManager = ActivityNotificatiion.getUIManager();
			if (uiManager == null) {
				uiManager = ActivityContentDocChangedlDlg.getUIManager();
			}
			try {
				uiManager.reinitialSystem();
			} catch (Exception e) {
			}
		} else {
			if (!(getTopActivity() instanceof ActivityOpenChats)) {
				closeActivitiesFrom(0);
				if (!isAnotherNotificationPending && mainMenuActivity != null) {
					Intent intent = new Intent(mainMenuActivity, ActivityOpenChats.class);
					// The screen type travels as a string extra, so the receiver must parse it
					// back.
					intent.putExtra("screentype", String.valueOf(screenType));
					mainMenuActivity.startActivity(intent);
					clearPendingNotifications(4);
				}
			}
		}
	}

	public void newContentReceived(boolean isAnotherNotificationPending) {
		if (mainMenuActivity == null) {
			this.eventType = 5;
			this.isAnotherNotificationPending = isAnotherNotificationPending;
			isMainScreenRequested = true;
			UIManager uiManager = ActivityNotificatiion.getUIManager();
			if (uiManager == null) {
				uiManager = ActivityContentDocChangedlDlg.getUIManager();
			}
			try {
				uiManager.reinitialSystem();
			} catch (Exception e) {
			}
		} else {
			// Unlike alerts and chats, content events clear the stack whatever screen is on top.
			closeActivitiesFrom(0);
			if (!isAnotherNotificationPending) {
				killAllActivities();
				LaunchScreen.launchScreen(mainMenuActivity, 37);
				clearPendingNotifications(5);
			}
		}
	}

	/**
	 * Both the counter reset and the badge clearing run later on the main menu's UI thread, not in
	 * the caller's thread.
	 */
	public void clearPendingNotifications(int eventType) {
		if (mainMenuActivity != null && mainMenuActivity instanceof ActivityAppMain) {
			final ActivityAppMain act = ((ActivityAppMain) mainMenuActivity);
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					clearPendingNotifications(act, eventType);
				}
			});
		}
	}

	private void clearPendingNotifications(ActivityAppMain act, int eventType) {
		switch (eventType) {
		case 3:
			numNewAlerts = 0;
			act.clearNewAlerts();
			break;
		case 4:
			numNewChats = 0;
			act.clearNewChats();
			break;
		case 5:
			numNewContents = 0;
			act.clearNewContent();
			break;

		default:
			break;
		}
	}

	/**
	 * Codes other than 3, 4 and 5 are ignored. For example, two chat events in a row raise
	 * `numNewChats` to 2 and show 2 on the chat badge.
	 */
	public void incrementReceivedEvent(int eventType) {
		boolean toUpdateUI = false;
		int num = 0;
		if (eventType == 3) {
			numNewAlerts++;
			num = numNewAlerts;
			toUpdateUI = true;
		} else if (eventType == 4) {
			numNewChats++;
			num = numNewChats;
			toUpdateUI = true;
		} else if (eventType == 5) {
			numNewContents++;
			num = numNewContents;
			toUpdateUI = true;
		}
		if (toUpdateUI) {
			setNewEventLabel(eventType, num);
		}

	}

	public void setNewEventLabel(int eventType, int num) {
		// A count of zero or less never reaches the badge, so zeros are skipped and a badge is
		// only cleared by `clearPendingNotifications`.
		if (num > 0 && mainMenuActivity != null && mainMenuActivity instanceof ActivityAppMain) {
			final ActivityAppMain act = ((ActivityAppMain) mainMenuActivity);
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setNewEventLabel(act, eventType, num);
				}
			});
		}
	}

	/**
	 * Writes the count back to its field as well, so the field matches the value shown.
	 */
	private void setNewEventLabel(ActivityAppMain act, int eventType, int num) {
		switch (eventType) {
		case 3:
			numNewAlerts = num;
			act.newAlertReceived(num);
			break;
		case 4:
			numNewChats = num;
			act.newChatReceived(num);
			break;
		case 5:
			numNewContents = num;
			act.newContentReceived(num);
			break;
		default:
			break;
		}

	}

	private void f() {
	}

	/**
	 * Repaints all three badges from the stored counters, for instance after the main menu has
	 * been recreated.
	 */
	public void setPendingEventsToMainMenu() {
		setNewEventLabel(3, numNewAlerts);
		setNewEventLabel(4, numNewChats);
		setNewEventLabel(5, numNewContents);
	}

	/**
	 * Only one cursor exists at a time; a second call while one is showing is ignored, even from
	 * another activity.
	 */
	public void showBusyCursor(SyvarioActivity activity) {
		if (busyCursor == null) {
			busyCursor = new SyvarioBusyCursor(activity);
			busyCursor.show();
		}
	}

	/**
	 * Nulling the field lets the next `showBusyCursor` create a fresh cursor for the current
	 * activity.
	 */
	public void hideBusyCursor() {
		if (busyCursor != null) {
			busyCursor.stop();
			busyCursor.dismiss();
			busyCursor = null;
		}
	}
}
