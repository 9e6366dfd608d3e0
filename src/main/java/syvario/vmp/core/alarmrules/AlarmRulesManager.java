/*
 * Turns each new alert, chat message or document into a list of actions by running the rule code
 * stored in preferences, or uses a default list when there is no code or it fails. The icon and
 * LED go at once to a status bar notification per item kind, which is built from that kind's
 * pending items. Pop-up infos and sounds are gathered into a batch. The batch is shown when a push
 * sequence ends, when an item of another query arrives, or 500 ms after the last item.
 * Remind-later entries replay their sounds and pop-up on a main-looper timer until cancelled, and
 * syncObj guards the shared maps and lists.
 */
package syvario.vmp.core.alarmrules;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.core.events.AlarmRulesEvents;
import syvario.vmp.core.alarmrules.actions.ItemAction;
import syvario.vmp.core.alarmrules.actions.ItemActionContentDialog;
import syvario.vmp.core.alarmrules.actions.ItemActionIcon;
import syvario.vmp.core.alarmrules.actions.ItemActionLED;
import syvario.vmp.core.alarmrules.actions.ItemActionMP3;
import syvario.vmp.core.alarmrules.actions.ItemActionTextDialog;
import syvario.vmp.core.alarmrules.actions.ItemActionTone;
import syvario.vmp.core.alarmrules.actions.ItemActionVibrate;
import syvario.vmp.core.alarmrules.ui.IAlarmRulesNotificator;
import syvario.vmp.core.alarmrules.ui.ItemNotificationInfo;
import syvario.vmp.core.app.BaseCoreManager;
import syvario.vmp.core.app.Core;
import syvario.vmp.core.app.CoreReceiver;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.core.content.events.DocumentChangedEvent;
import syvario.vmp.core.content.items.ContentDocument;
import syvario.vmp.core.content.items.ContentItem;
import syvario.vmp.core.network.NetworkPushListener;
import syvario.vmp.core.network.NetworkQuery;
import syvario.vmp.core.network.NetworkQueryListenerImpl;
import syvario.vmp.core.network.binary.BinaryListener;
import syvario.vmp.core.network.binary.FileBinaryContentListener;
import syvario.vmp.core.network.proto.ProtoConsts;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.preferences.PreferencesListener;
import syvario.vmp.core.preferences.PreferencesManager;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.TonePlayer;

/**
 * Alarm rules manager. For each new alert, chat message or changed document it runs the rule code
 * that the server sends, applies the resulting actions (status bar icon, LED, vibration, tone, MP3,
 * pop-up) as Do Not Disturb allows, keeps the remind-later list and opens the items whose status bar
 * notification is tapped.
 */
public final class AlarmRulesManager extends BaseCoreManager implements IAlarmRulesNotificator {
	private static final String TAG = "AlarmRulesManager";

	/**
	 * These serve as notification ids, as PendingIntent request codes and as indexes into leds.
	 */
	private static final int NOTIFICATION_PAGING = 1;
	private static final int NOTIFICATION_CHAT = 2;
	private static final int NOTIFICATION_CONTENT = 3;
	private static final String CHANNEL_ID = "syvario.vmp.alarms";
	private static final int LED_COLOR = Color.GREEN;

	/** New items of one network reply come in one pop-up; the batch closes after this pause. */
	private static final long BATCH_DELAY_MS = 500;

	/**
	 * Null means no rules, and then getActions uses the default actions. codeListener replaces the
	 * value whenever the preference changes.
	 */
	private byte[] code;
	/**
	 * The handler uses the main looper, so the batch flush and every reminder run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Items shown in the status bar, by local id, oldest first. */
	private final LinkedHashMap<Integer, PagingAlertItem> pendingAlerts = new LinkedHashMap<Integer, PagingAlertItem>();
	private final LinkedHashMap<Integer, ChatMessageItem> pendingChats = new LinkedHashMap<Integer, ChatMessageItem>();
	private final LinkedHashMap<Integer, DocumentChangedEvent> pendingDocs = new LinkedHashMap<Integer, DocumentChangedEvent>();

	/** The pop-up infos and the audible actions of the batch being gathered. */
	private final Vector<ItemNotificationInfo> batch = new Vector<ItemNotificationInfo>();
	private final Vector<ItemAction> batchActions = new Vector<ItemAction>();
	private boolean batchForceVolume;
	/**
	 * The query id of the batch being gathered; it is MIN_VALUE before the first item.
	 */
	private long batchQueryID = Long.MIN_VALUE;

	/** Remind-later entries by item kind and id. */
	private final HashMap<String, Remind> reminds = new HashMap<String, Remind>();

	private TonePlayer tonePlayer;
	private MediaPlayer mediaPlayer;

	/**
	 * Holds one reminder: the info shown last, the audible actions to replay, whether volume is
	 * forced, and the timer that fires it.
	 */
	private static final class Remind {
		ItemNotificationInfo info;
		ItemAction[] actions;
		boolean forceVolume;
		Runnable timer;
	}

	public AlarmRulesManager(Core core) {
		super(core);
	}

	private final PreferencesListener codeListener = new PreferencesListener() {
		public void preferenceChanged(String id) {
			code = getPreferences().getAlarmRulesCode();
		}
	};

	private final NetworkPushListener pushListener = new NetworkPushListener() {
		public void pushSequenceComplete() {
			flushBatch();
		}
	};

	private final Runnable flushRunnable = new Runnable() {
		public void run() {
			flushBatch();
		}
	};

	@Override
	protected void start() {
		super.start();
		// Loads the code once at start; the listener keeps it current afterwards.
		code = getPreferences().getAlarmRulesCode();
		getPreferences().addListener(codeListener, PreferencesManager.PREFERENCE_ALARM_RULES_CODE);
		// The end of a push sequence closes the open batch at once, without waiting for the delay.
		getAppCore().getNetworkManager().addPushListener(pushListener);
	}

	@Override
	protected void stop() {
		super.stop();
		getPreferences().removeListener(codeListener);
		getAppCore().getNetworkManager().removePushListener(pushListener);
		// Drops the pending flush and every reminder timer.
		handler.removeCallbacksAndMessages(null);
		stopAudible();
	}

	@Override
	protected void clearData() {
		super.clearData();
		// Removes the reminder timers from the handler before the map is cleared, so none of them
		// fires later.
		synchronized (syncObj) {
			for (Remind r : reminds.values()) {
				handler.removeCallbacks(r.timer);
			}
			reminds.clear();
			batch.clear();
			batchActions.clear();
		}
		// Also stops sound and removes the pending items and their notifications.
		cancelAlerts();
	}

	// ------------------------------------------------------------------ new items

	public void executeNewItem(long queryID, PagingAlertItem alert) {
		if (alert != null) {
			execute(queryID, new PagingAlertVMItem(alert));
		}
	}

	public void executeNewItem(long queryID, ChatMessageItem msg) {
		if (msg != null) {
			execute(queryID, new ChatMessageVMItem(msg));
		}
	}

	/** Folders and missing items are ignored. */
	public void executeNewItem(long queryID, ContentItem item, int changeAction) {
		if (item instanceof ContentDocument) {
			synchronized (syncObj) {
				// Documents are recorded here because execute adds only alerts and chat messages
				// to the pending maps. The event keeps the change action for the notification
				// text.
				pendingDocs.put(item.getID(), new DocumentChangedEvent(changeAction, item.getID(), item.getName()));
			}
			execute(queryID, new ContentDocumentVMItem((ContentDocument) item));
		}
	}

	/** The rule's actions, or the default ones when there is no valid rule code. */
	private ItemAction[] getActions(BaseVMItem vmItem) {
		// Reads the code once into a local, since codeListener may replace the field meanwhile.
		byte[] c = code;
		if (c != null) {
			try {
				// A rule error is logged, and the default actions follow.
				return new AlarmRulesVMCodeProcessor(c, vmItem).execute();
			} catch (Exception e) {
				AppLog.e(TAG, "Alarm rules execution error", e);
			}
		}
		// By default: the status bar icon, a content pop-up with an empty title, and one vibration
		// of 500 ms on and 200 ms off.
		return new ItemAction[] { new ItemActionIcon(), new ItemActionContentDialog(""),
				new ItemActionVibrate(1, new int[] { 500, 200 }) };
	}

	/** True when Override of the item goes through Do Not Disturb. */
	private boolean isOverriding(Object item) {
		PreferencesManager p = getPreferences();
		// True only for an alert whose override flag is set, and then not when both the
		// override-notification and silent-override preferences are on.
		return item instanceof PagingAlertItem && ((PagingAlertItem) item).isOverridePersonalAlarmSettings()
				&& !(p.getPagerEnableOverrideNotification() && p.getSilentOverride());
	}

	private void execute(long queryID, BaseVMItem vmItem) {
		try {
			Object item = vmItem.getItem();
			ItemAction[] actions = getActions(vmItem);
			boolean overriding = isOverriding(item);
			// Do Not Disturb holds only while silent mode is on, the pager allows silent mode and
			// the item does not override.
			boolean dnd = getPreferences().getSilentMode() && getPreferences().getPagerAllowSilentMode() && !overriding;

			boolean icon = false, dialog = false, content = false;
			String title = "", text = null;
			ItemActionLED led = null;
			Vector<ItemAction> audible = new Vector<ItemAction>();
			// Sorts the actions. The icon and LED go to the notification, dialogs to the pop-up
			// info, and everything else (tone, vibration, MP3) to the batch's sounds. Under Do Not
			// Disturb only the icon is kept, and a later dialog action replaces an earlier one's
			// title.
			for (ItemAction a : actions) {
				if (a instanceof ItemActionIcon) {
					icon = true;
				} else if (dnd) {
					continue; // Do Not Disturb leaves only the icon
				} else if (a instanceof ItemActionContentDialog) {
					dialog = content = true;
					title = ((ItemActionContentDialog) a).getTitle();
				} else if (a instanceof ItemActionTextDialog) {
					dialog = true;
					title = ((ItemActionTextDialog) a).getTitle();
					text = ((ItemActionTextDialog) a).getText();
				} else if (a instanceof ItemActionLED) {
					led = (ItemActionLED) a;
				} else {
					audible.add(a);
				}
			}
			// Every other action shows the icon too.
			icon |= actions.length > 0;
			// An alert with no rule code also gets the user's pager tone; an MP3 action with a
			// null name means that tone.
			if (!dnd && vmItem instanceof PagingAlertVMItem && code == null) {
				audible.add(new ItemActionMP3(1, null)); // the user's pager tone
			}

			// The info starts with a remind-later count of 0.
			ItemNotificationInfo info = new ItemNotificationInfo(item, 0, dialog, content, title, text);
			boolean newReply;
			synchronized (syncObj) {
				// An item from another network reply closes the gathered batch first, so each
				// pop-up holds the items of one reply.
				newReply = batchQueryID != queryID && !batch.isEmpty();
			}
			if (newReply) {
				flushBatch();
			}
			synchronized (syncObj) {
				if (item instanceof PagingAlertItem) {
					pendingAlerts.put(((PagingAlertItem) item).getID(), (PagingAlertItem) item);
				} else if (item instanceof ChatMessageItem) {
					pendingChats.put(((ChatMessageItem) item).getID(), (ChatMessageItem) item);
				}
				batchQueryID = queryID;
				batch.add(info);
				batchActions.addAll(audible);
				// Volume is forced for the whole batch when any overriding item brings a sound.
				batchForceVolume |= overriding && !audible.isEmpty();
				Remind r = new Remind();
				r.actions = audible.toArray(new ItemAction[0]);
				r.forceVolume = overriding;
				// The item's own sounds wait here until its batch is shown, so that a remind-later
				// asked during the pop-up can replay them.
				pendingRemind.put(info, r);
			}
			if (icon) {
				// The notification is posted right away, outside the batch, so the status bar
				// updates before the pop-up.
				postNotification(item, led);
			}
			// Each new item restarts the 500 ms wait, so a burst flushes 500 ms after its last
			// item.
			handler.removeCallbacks(flushRunnable);
			handler.postDelayed(flushRunnable, BATCH_DELAY_MS);
		} catch (Exception e) {
			AppLog.e(TAG, "Can't notify new item", e);
		}
	}

	/** Actions kept for the infos of the open batch until AlarmRulesEvents asks to remind them. */
	private final HashMap<ItemNotificationInfo, Remind> pendingRemind = new HashMap<ItemNotificationInfo, Remind>();

	/** Plays the batch's sounds once and shows its pop-up. */
	private void flushBatch() {
		ItemNotificationInfo[] infos;
		ItemAction[] actions;
		boolean force;
		// Copies and clears the batch under the lock, so items that arrive while it is shown start
		// a new batch.
		synchronized (syncObj) {
			if (batch.isEmpty()) {
				return;
			}
			infos = batch.toArray(new ItemNotificationInfo[0]);
			actions = batchActions.toArray(new ItemAction[0]);
			force = batchForceVolume;
			batch.clear();
			batchActions.clear();
			batchForceVolume = false;
		}
		// Sounds start before the pop-up, and startAudible first stops whatever is still playing.
		startAudible(actions, force);
		try {
			AlarmRulesEvents.show(getCore(), infos, null);
		} catch (Exception e) {
			AppLog.e(TAG, "Event handler error", e);
		} finally {
			synchronized (syncObj) {
				for (ItemNotificationInfo i : infos) {
					// The reminder actions are dropped once the pop-up has been shown, even when
					// it threw. After that, addRemindLater finds no actions for these infos.
					pendingRemind.remove(i);
				}
			}
		}
	}

	// ------------------------------------------------------------------ sound, vibration

	private void startAudible(ItemAction[] actions, boolean forceVolume) {
		// An empty list leaves whatever is playing untouched.
		if (actions.length == 0) {
			return;
		}
		stopAudible();
		Context ctx = getAppCore().getContext();
		for (ItemAction a : actions) {
			try {
				if (a instanceof ItemActionTone) {
					ItemActionTone t = (ItemActionTone) a;
					// A volume below 0 becomes 100 and a repeat below 0 becomes Integer.MAX_VALUE.
					// The player is kept so that stopAudible can reach it, and it plays on a pool
					// thread.
					final TonePlayer p = new TonePlayer(ctx, t.getVolume() < 0 ? 100 : t.getVolume(), t.getTune(),
							t.getRepeat() < 0 ? Integer.MAX_VALUE : t.getRepeat(), forceVolume);
					synchronized (syncObj) {
						tonePlayer = p;
					}
					getAppCore().getThreadPool().start(TAG, new Runnable() {
						public void run() {
							p.play();
						}
					});
				} else if (a instanceof ItemActionVibrate) {
					// Repeat index 0 makes the pattern loop from its start while the rule repeats
					// until cancelled; -1 plays it once.
					ItemActionVibrate v = (ItemActionVibrate) a;
					((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(vibratePattern(v.getTune(), v.getRepeat()),
							v.getRepeat() < 0 ? 0 : -1);
				} else if (a instanceof ItemActionMP3) {
					playMP3((ItemActionMP3) a);
				}
			} catch (Exception e) {
				AppLog.e(TAG, "Can't start alarm action", e);
			}
		}
	}

	/** {0, on, off, on, off...}: the rule's pairs, n times over (once when it repeats until cancelled). */
	private static long[] vibratePattern(int[] tune, int repeat) {
		// For example, tune {500, 200} with repeat 3 gives {0, 500, 200, 500, 200, 500, 200}.
		// Repeat 1, 0 or below 0 gives {0, 500, 200}, and the leading 0 starts the vibration at
		// once.
		int times = repeat > 1 ? repeat : 1;
		long[] res = new long[1 + tune.length * times];
		for (int i = 0; i < tune.length * times; i++) {
			res[i + 1] = tune[i % tune.length];
		}
		return res;
	}

	/** The rule's MP3 from the server (fetched once into files/alarm_mp3), or the user's pager tone when it names none. */
	private void playMP3(final ItemActionMP3 a) {
		if (a.getName() == null) {
			playFile(null, a.getRepeat());
			return;
		}
		// A cached file is played at once; a missing one is fetched, and it plays when the
		// download completes.
		final File file = new File(new File(getAppCore().getContext().getFilesDir(), "alarm_mp3"), a.getName() + ".mp3");
		if (file.exists()) {
			playFile(file, a.getRepeat());
			return;
		}
		file.getParentFile().mkdirs();
		NetworkQuery q = getAppCore().getNetworkManager().createNewQuery(ProtoConsts.QUERY_GET_ALARM_MP3);
		q.putParameter(ProtoConsts.QUERY_PARAM_GET_ALARM_MP3_ID, a.getName());
		q.setProgressTitle(getAppCore().getContext().getString(R.string.title_progress_mp3));
		getAppCore().getNetworkManager().send(q, new NetworkQueryListenerImpl() {
			final FileBinaryContentListener fl = new FileBinaryContentListener(file);

			@Override
			public BinaryListener getBinaryListener(NetworkQuery q) {
				return fl;
			}

			@Override
			public void completed(NetworkQuery q, boolean noErrors) {
				// A failed download deletes the partial file, so the next play fetches it again.
				if (noErrors) {
					playFile(file, a.getRepeat());
				} else {
					file.delete();
				}
			}
		});
	}

	private void playFile(File file, final int repeat) {
		Context ctx = getAppCore().getContext();
		MediaPlayer p = file == null ? MediaPlayer.create(ctx, getPreferences().getPagerAlertToneResourceID())
				: MediaPlayer.create(ctx, android.net.Uri.fromFile(file));
		if (p == null) {
			return;
		}
		// A repeat below 0 loops until stopped. Otherwise the completion listener restarts the
		// player repeat - 1 times, so repeat 3 plays it three times.
		p.setLooping(repeat < 0);
		p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			int left = repeat - 1;

			public void onCompletion(MediaPlayer mp) {
				if (left-- > 0) {
					mp.start();
				}
			}
		});
		// Swaps in the new player under the lock, then stops and releases the one it replaced
		// outside the lock.
		MediaPlayer old;
		synchronized (syncObj) {
			old = mediaPlayer;
			mediaPlayer = p;
		}
		if (old != null) {
			try {
				old.stop();
			} catch (Exception e) {
			}
			old.release();
		}
		p.start();
	}

	private void stopAudible() {
		TonePlayer t;
		MediaPlayer m;
		// Takes and clears both players under the lock and stops them outside it. A stop error on
		// the media player is ignored, so release still runs.
		synchronized (syncObj) {
			t = tonePlayer;
			m = mediaPlayer;
			tonePlayer = null;
			mediaPlayer = null;
		}
		if (t != null) {
			t.stop();
		}
		if (m != null) {
			try {
				m.stop();
			} catch (Exception e) {
			}
			m.release();
		}
		// Any running vibration is cancelled too, and errors are ignored.
		try {
			((Vibrator) getAppCore().getContext().getSystemService(Context.VIBRATOR_SERVICE)).cancel();
		} catch (Exception e) {
		}
	}

	// ------------------------------------------------------------------ status bar

	private NotificationManager notificationManager() {
		NotificationManager nm = (NotificationManager) getAppCore().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// From API 26 notifications need a channel, which is created the first time it is missing.
		if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getAppCore().getContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		return nm;
	}

	/** The LED of the rule that posted each kind's notification last, by kind; null for none. */
	private final ItemActionLED[] leds = new ItemActionLED[4];

	private void postNotification(Object item, ItemActionLED led) {
		int kind = item instanceof PagingAlertItem ? NOTIFICATION_PAGING
				: item instanceof ChatMessageItem ? NOTIFICATION_CHAT : NOTIFICATION_CONTENT;
		synchronized (syncObj) {
			// leds is indexed by kind (1 to 3), so slot 0 stays unused.
			leds[kind] = led;
		}
		refreshNotification(kind);
	}

	/** Posts the kind's notification for its pending items, or cancels it when there is none. */
	private void refreshNotification(int kind) {
		Context ctx = getAppCore().getContext();
		int count;
		String title, text, action;
		ItemActionLED led;
		synchronized (syncObj) {
			led = leds[kind];
			// The title is singular for one item and plural otherwise, with the count added below;
			// the text comes from the newest item.
			if (kind == NOTIFICATION_PAGING) {
				count = pendingAlerts.size();
				PagingAlertItem last = count == 0 ? null : lastOf(pendingAlerts);
				title = ctx.getString(count == 1 ? R.string.title_item_paging_alert : R.string.title_item_paging_alerts);
				text = last == null ? "" : last.getSubject()
						+ (last.isResponseRequired() ? " " + ctx.getString(R.string.paging_alert_system_notification_response_required) : "");
				action = CoreReceiver.VMP_ACTION_PAGING_NOTIFICATION_CLICK;
			} else if (kind == NOTIFICATION_CHAT) {
				count = pendingChats.size();
				ChatMessageItem last = count == 0 ? null : lastOf(pendingChats);
				title = ctx.getString(count == 1 ? R.string.title_item_chat_message : R.string.title_item_chat_messages);
				text = last == null ? "" : last.getFromFirstName() + ": " + (last.getMessage() == null ? "" : last.getMessage());
				action = CoreReceiver.VMP_ACTION_CHAT_NOTIFICATION_CLICK;
			} else {
				count = pendingDocs.size();
				DocumentChangedEvent last = count == 0 ? null : lastOf(pendingDocs);
				title = ctx.getString(count == 1 ? R.string.title_item_content_document : R.string.title_item_content_documents);
				// Several document changes share one combined text. A single change names its
				// action (1 added, 2 updated, any other deleted) and the document.
				text = last == null ? "" : count > 1 ? ctx.getString(R.string.title_content_documents_changed)
						: ctx.getString(last.getAction() == 1 ? R.string.title_content_document_added
								: last.getAction() == 2 ? R.string.title_content_document_updated : R.string.title_content_document_deleted)
								+ " " + last.getName();
				action = CoreReceiver.VMP_ACTION_CONTENT_NOTIFICATION_CLICK;
			}
		}
		NotificationManager nm = notificationManager();
		if (count == 0) {
			// When no pending items are left, the kind's notification is removed.
			nm.cancel(kind);
			return;
		}
		Intent click = new Intent(ctx, CoreReceiver.class).putExtra(CoreReceiver.EXTRA_VMP_ACTION, action);
		Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(ctx, CHANNEL_ID) : new Notification.Builder(ctx);
		// The request code is the kind, so each kind keeps its own PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes its extra.
		b.setSmallIcon(R.drawable.app_icon).setContentTitle(count > 1 ? title + " (" + count + ")" : title).setContentText(text)
				.setContentIntent(PendingIntent.getBroadcast(ctx, kind, click, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true);
		// An LED needs at least an on time and an off time.
		if (led != null && led.getTune().length > 1) {
			// The notification keeps one on/off period: the rule's first pair.
			b.setLights(LED_COLOR, led.getTune()[0], led.getTune()[1]);
		}
		nm.notify(kind, b.build());
	}

	private static <T> T lastOf(LinkedHashMap<Integer, T> map) {
		// Walks the map in insertion order, where a key put again keeps its first place. The
		// result is therefore the entry whose key was first added most recently.
		T last = null;
		for (T t : map.values()) {
			last = t;
		}
		return last;
	}

	public void cancelPagingAlertNotifications(int alertID) {
		synchronized (syncObj) {
			pendingAlerts.remove(alertID);
			// Also cancels that alert's reminder.
			removeRemind("P" + alertID);
		}
		refreshNotification(NOTIFICATION_PAGING);
	}

	public void cancelChatMessageNotifications(int[] messageIDs) {
		synchronized (syncObj) {
			for (int id : messageIDs) {
				pendingChats.remove(id);
				removeRemind("C" + id);
			}
		}
		refreshNotification(NOTIFICATION_CHAT);
	}

	public void cancelContentDocumentNotifications(int documentID) {
		synchronized (syncObj) {
			pendingDocs.remove(documentID);
		}
		refreshNotification(NOTIFICATION_CONTENT);
	}

	// ------------------------------------------------------------------ status bar clicks

	/** Opens the newest alert of the notification. */
	public void onPagingSystemNotificationClick() {
		stopAudible();
		PagingAlertItem last;
		synchronized (syncObj) {
			// Only the newest alert is opened, but every pending alert is cleared from the
			// notification.
			last = lastOf(pendingAlerts);
			pendingAlerts.clear();
		}
		refreshNotification(NOTIFICATION_PAGING);
		if (last != null) {
			AlarmRulesEvents.showPagingAlertFromNotification(getCore(), last.getID());
		}
	}

	public void onChatSystemNotificationClick() {
		stopAudible();
		int[] ids;
		synchronized (syncObj) {
			// Gathers all pending chat ids in arrival order before clearing them.
			ids = new int[pendingChats.size()];
			int n = 0;
			for (int id : pendingChats.keySet()) {
				ids[n++] = id;
			}
			pendingChats.clear();
		}
		refreshNotification(NOTIFICATION_CHAT);
		AlarmRulesEvents.showChatMessagesFromNotification(getCore(), ids);
	}

	public void onContentSystemNotificationClick() {
		stopAudible();
		DocumentChangedEvent[] docs;
		synchronized (syncObj) {
			docs = pendingDocs.values().toArray(new DocumentChangedEvent[0]);
			pendingDocs.clear();
		}
		refreshNotification(NOTIFICATION_CONTENT);
		AlarmRulesEvents.showContentFromNotification(getCore(), docs);
	}

	// ------------------------------------------------------------------ IAlarmRulesNotificator

	private static String keyOf(Object item) {
		// A key is P, C or D plus the item id, so equal ids of different kinds do not collide. An
		// info is keyed by its item, and any other object gives null and is ignored.
		if (item instanceof ItemNotificationInfo) {
			item = ((ItemNotificationInfo) item).getItem();
		}
		if (item instanceof PagingAlertItem) {
			return "P" + ((PagingAlertItem) item).getID();
		} else if (item instanceof ChatMessageItem) {
			return "C" + ((ChatMessageItem) item).getID();
		} else if (item instanceof ContentDocument) {
			return "D" + ((ContentDocument) item).getID();
		}
		return null;
	}

	/**
	 * Callers hold syncObj.
	 */
	private void removeRemind(String key) {
		Remind r = reminds.remove(key);
		if (r != null) {
			handler.removeCallbacks(r.timer);
		}
	}

	/** Brings the item back after the remind-later time, and again after each reminder, until cancelled. */
	public void addRemindLater(Object item) {
		final String key = keyOf(item);
		if (key == null) {
			return;
		}
		synchronized (syncObj) {
			removeRemind(key);
			// The Remind built in execute is found only while its batch's pop-up is being shown;
			// otherwise the reminder has no sounds.
			Remind found = pendingRemind.get(item);
			final Remind r = found != null ? found : new Remind();
			if (r.actions == null) {
				r.actions = new ItemAction[0];
			}
			r.info = (ItemNotificationInfo) item;
			r.timer = new Runnable() {
				public void run() {
					synchronized (syncObj) {
						// A cancelled or replaced reminder finds another entry, or none, under its
						// key and stops without rescheduling.
						if (reminds.get(key) != r) {
							return;
						}
						ItemNotificationInfo i = r.info;
						// Each firing records one more remind-later in a new info, then schedules
						// itself again.
						r.info = new ItemNotificationInfo(i.getItem(), i.getRemindLaterCount() + 1, i.showDialog(),
								i.isDialogItemContent(), i.getDialogTitle(), i.getDialogText());
						handler.postDelayed(this, remindDelay());
					}
					// Sound and pop-up run outside the lock.
					startAudible(r.actions, r.forceVolume);
					try {
						AlarmRulesEvents.show(getCore(), null, new ItemNotificationInfo[] { r.info });
					} catch (Exception e) {
						AppLog.e(TAG, "Event handler error", e);
					}
				}
			};
			reminds.put(key, r);
			handler.postDelayed(r.timer, remindDelay());
		}
	}

	private long remindDelay() {
		// Converts minutes to milliseconds in long arithmetic: 5 minutes gives 300000.
		return getPreferences().getRemindLaterTimeoutMinutes() * 60000L;
	}

	public void cancelRemindLater(Object item) {
		String key = keyOf(item);
		if (key != null) {
			synchronized (syncObj) {
				removeRemind(key);
			}
		}
	}

	/** Stops sound and vibration and removes the status bar notifications; reminders stay. */
	public void cancelAlerts() {
		stopAudible();
		synchronized (syncObj) {
			pendingAlerts.clear();
			pendingChats.clear();
			pendingDocs.clear();
		}
		NotificationManager nm = notificationManager();
		nm.cancel(NOTIFICATION_PAGING);
		nm.cancel(NOTIFICATION_CHAT);
		nm.cancel(NOTIFICATION_CONTENT);
	}

	public void removeContentSystemNotification() {
		// Clears the documents only; refreshNotification then finds none pending and cancels the
		// content notification.
		synchronized (syncObj) {
			pendingDocs.clear();
		}
		refreshNotification(NOTIFICATION_CONTENT);
	}
}
