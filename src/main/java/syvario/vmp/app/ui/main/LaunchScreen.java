/*
 * Starts the app's screens by building explicit intents for activity classes. Two static methods
 * open the registration and initial-setup screens from any Context. launchScreen maps an integer
 * screen type to a target activity and usually starts it for a result. Almost every intent carries
 * a "screentype" extra holding the number as a String. launchScreen also passes the number as the
 * request code, so the caller's onActivityResult sees the same value. Several targets serve more
 * than one number and tell the cases apart only through that extra or the request code.
 */
package syvario.vmp.app.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import syvario.vmp.R;
import syvario.vmp.app.ui.chat.screen.conversation.ActivityConversation;
import syvario.vmp.app.ui.chatting.ActivityOpenChats;
import syvario.vmp.app.ui.contact.ActivityContactMain;
import syvario.vmp.app.ui.contacts.ActivitySelectedContact;
import syvario.vmp.app.ui.content.ActivityContentMain;
import syvario.vmp.app.ui.logview.ActivityLogView;
import syvario.vmp.app.ui.notify.ActivityNotifyMain;
import syvario.vmp.app.ui.notify.newform.ActivityNotifyNewForm;
import syvario.vmp.app.ui.notify.templete.ActivityNotifyTemplete;
import syvario.vmp.app.ui.notify.view.ActivityNotifyView;
import syvario.vmp.app.ui.options.ActivityOptionsScreen;
import syvario.vmp.app.ui.paging.screen.compose.ActivityNewAlert;
import syvario.vmp.app.ui.paging.screen.compose.ActivityNewAlertTemplate;
import syvario.vmp.app.ui.paging.screen.oncalllist.ActivityOnCallList;
import syvario.vmp.app.ui.paging.screen.pagerinboxsent.ActivityInboxSent;
import syvario.vmp.app.ui.paging.screen.viewalert.ActivityViewAlert;
import syvario.vmp.app.ui.systeminitial.ActivityAppInitial;
import syvario.vmp.app.ui.systeminitial.ActivityRegistration;
import syvario.vmp.app.ui.userpicker.ActivityUserPicker;
import syvario.vmp.utils.AppLog;

public class LaunchScreen {
	/**
	 * launches registration screen
	 * 
	 * @param context
	 */
	public static void launchRegistrationScreen(Context context) {
		Intent launcher = new Intent(context, ActivityRegistration.class);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity, such as
		// an application context. REORDER_TO_FRONT brings a running registration screen forward
		// rather than stacking a second one.
		launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The screen type goes in as the String "32", not an int, so the receiver has to read it
		// with getStringExtra.
		launcher.putExtra("screentype",
				String.valueOf(32));
		context.startActivity(launcher);
		AppLog.i("ActivityAppInitial", "Started");
	}

	public static void launchSysInitScreen(Context context) {
		Intent launcher = new Intent(context, ActivityAppInitial.class);
		// Only NEW_TASK is set, so a Context that is not an Activity can still start this screen;
		// unlike the registration launch, no reorder flag is added.
		launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launcher.putExtra("screentype",
				String.valueOf(31));
		context.startActivity(launcher);
		AppLog.i("ActivityAppInitial", "Started");
	}

	/**
	 * launches different application screen
	 * 
	 * @param activity
	 */
	public static void launchScreen(Activity activity, int screentype) {
		activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		// screentype is both the extra and the request code, so the caller's onActivityResult can
		// tell which screen returned. Values with no case, such as 9 to 11, 25 or 31 to 33, match
		// nothing and start no activity. For example, launchScreen(a, 2) opens ActivityInboxSent
		// with extra "2" and request code 2.
		switch (screentype) {
		case 0:
			Intent launcher = new Intent(activity, ActivityAppMain.class);
			launcher.putExtra("screentype",
					String.valueOf(0));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityAppMain", "Started");
			break;
		// Codes 1, 2 and 3 all open ActivityInboxSent, and the receiving screen can only tell them
		// apart by the "screentype" extra or the request code.
		case 1:
			launcher = new Intent(activity, ActivityInboxSent.class);
			launcher.putExtra("screentype",
					String.valueOf(1));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityIndexSent", "Started");
			break;
		case 2:
			launcher = new Intent(activity, ActivityInboxSent.class);
			launcher.putExtra("screentype",
					String.valueOf(2));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityIndexSent index", "Started");
			break;
		case 3:
			launcher = new Intent(activity, ActivityInboxSent.class);
			launcher.putExtra("screentype",
					String.valueOf(3));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityIndexSent sent", "Started");
			break;
		// 4 and 5 share one branch and pass screentype through unchanged, so the alert viewer
		// receives "4" or "5".
		case 4:
		case 5:
			launcher = new Intent(activity, ActivityViewAlert.class);
			launcher.putExtra("screentype",
					String.valueOf(screentype));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityViewAlert", "Started");
			break;

		case 6:
			launcher = new Intent(activity, ActivityNewAlert.class);
			launcher.putExtra("screentype",
					String.valueOf(6));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityNewAlert", "Started");
			break;
		case 7:
			launcher = new Intent(activity, ActivityNewAlertTemplate.class);
			launcher.putExtra(
					"screentype",
					String.valueOf(7));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityNewAlertTemplate", "Started");
			break;
		// Same target as case 6; only the extra "8" and request code 8 differ.
		case 8:
			launcher = new Intent(activity, ActivityNewAlert.class);
			launcher.putExtra("screentype",
					String.valueOf(8));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityNewAlert", "Started");
			break;
		case 12:
			launcher = new Intent(activity, ActivityOnCallList.class);
			launcher.putExtra("screentype",
					String.valueOf(12));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityOnCallList", "Started");
			break;

		case 13:
			launcher = new Intent(activity, ActivityUserPicker.class);
			launcher.putExtra("screentype",
					String.valueOf(13));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityUserPicker", "Started");
			break;

		case 20:
			launcher = new Intent(activity, ActivityOpenChats.class);
			launcher.putExtra("screentype",
					String.valueOf(20));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityOpenChats", "Started");
			break;

		// Five codes share the conversation screen. REORDER_TO_FRONT brings an existing instance
		// of it in the task forward instead of creating another, and the extra records which of
		// the five codes asked for it.
		case 22:
		case 23:
		case 24:
		case 26:
		case 27:
			launcher = new Intent(activity, ActivityConversation.class);
			launcher.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			launcher.putExtra("screentype",
					String.valueOf(screentype));
			
			    
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityConversation", "Started");
			break;
		// Options gets no "screentype" extra and no log line, only the request code 21.
		case 21:
			launcher = new Intent(activity, ActivityOptionsScreen.class);
			activity.startActivityForResult(launcher, screentype);
			break;
		case 30:
			launcher = new Intent(activity, ActivityLogView.class);
			launcher.putExtra("screentype",
					String.valueOf(screentype));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityLogView", "Started");
			break;
		case 34:
			launcher = new Intent(activity, ActivityContactMain.class);
			launcher.putExtra("screentype",String.valueOf(screentype));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityContactMain", "Started");
			break;	
			
			
		// 35 and 36 use plain startActivity with no extra, so both produce the same intent and the
		// caller gets no onActivityResult callback for them.
		case 35:
		case 36:
			launcher = new Intent(activity, ActivitySelectedContact.class);
			activity.startActivity(launcher);
			break;
		case 37:
			launcher = new Intent(activity, ActivityContentMain.class);
			launcher.putExtra("screentype",String.valueOf(screentype));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityContentMain", "Started");
			break;
		case 38:
			launcher = new Intent(activity, ActivityNotifyMain.class);
			launcher.putExtra("screentype",String.valueOf(screentype));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityNotifyMain", "Started");
			break;
		case 39:
			launcher = new Intent(activity, ActivityNotifyNewForm.class);
			launcher.putExtra("screentype",String.valueOf(screentype));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityNotifyNewForm", "Started");
			break;
		case 40:
			launcher = new Intent(activity, ActivityNotifyTemplete.class);
			launcher.putExtra("screentype",String.valueOf(screentype));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityNotifyTemplete", "Started");
			break;
		case 43:
			launcher = new Intent(activity, ActivityNotifyView.class);
			launcher.putExtra("screentype",String.valueOf(screentype));
			activity.startActivityForResult(launcher, screentype);
			AppLog.i("ActivityNotifyView", "Started");
			break;
		}
	}
}
