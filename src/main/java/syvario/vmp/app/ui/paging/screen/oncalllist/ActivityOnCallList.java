/*
 * Hosts the on-call list screen. When a distribution list is tapped, it loads that list's on-call
 * statuses and opens the user list screen with them. The activity registers for contacts events
 * and close-screen requests in onCreate and removes both in preprocessForClose. A tap with control
 * type 21 installs a one-shot anonymous listener, shows a progress dialog and asks the contacts
 * manager for the statuses. That listener's success or error callback unregisters itself and, on
 * the UI thread, dismisses the dialog and then either shows an alert or hands the statuses to
 * ActivityOnCallUserList through the UI manager's temp object.
 */
package syvario.vmp.app.ui.paging.screen.oncalllist;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;
import syvario.vmp.utils.AppLog;

public class ActivityOnCallList extends BaseActivity implements ControlListener, CloseScreenListener, ContactsEventsListener {

	/**
	 * Only one dialog is tracked; showProgressDlg dismisses any previous one before replacing it.
	 */
	private ProgressDlg _dialog;
	/**
	 * Serves both as the request code for the user list screen and as its "screentype" extra,
	 * which that screen parses back to an int.
	 */
	public static final int USER_STATUS_OK = 12;
	private OnCallListUI m_onCallListUI;
	/**
	 * The listener for the status request in flight, or null when none is pending.
	 */
	private ContactsEventsListener m_ContactsEventsListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; calling getString on a null bundle would throw.
		Bundle bd = getIntent().getExtras();
		String screentype = bd.getString("screentype");

		m_onCallListUI = new OnCallListUI(this, this);
		setContentView(m_onCallListUI);
		getCore().getUIManager().getPagingUIManager().addContactsEventsListener(this);
		getCore().getUIManager().addCloseScreenListener(this);

		
	}

	public void closeProgressDlg() {
		if (_dialog != null)
			_dialog.dismiss();
	}

	void showProgressDlg() {
		closeProgressDlg();
		_dialog = new ProgressDlg(this);
		// The dialog is shown through runOnUiThread, so the method can be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_dialog.show();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish() only schedules the close, so preprocessForClose still runs right after it
			// in this same call.
			closeScreen(false);
			preprocessForClose();// need to call when back key is clicked explicitly
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	public void preprocessForClose() {
		getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(this);
		if (!getCore().getUIManager().isClosing()) {
			getCore().getUIManager().removeCloseScreenListener(this);
		}
	}

	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {

		if (cc != null) {
			int controlID = cc.getControlType();

			// Only control type 21 is handled; its getObject() must be a DistListItem, or the cast
			// throws.
			switch (controlID) {

			// distribution list item
			case 21:
				loadDlUserstatus((DistListItem) cc.getObject());
				break;

			default:
				break;

			}
		}
	}

	private void loadDlUserstatus(DistListItem DLitem) {
		if (DLitem != null) {
			// A previous pending listener is removed first, so after repeated taps only the latest
			// request's callbacks act.
			if (this.m_ContactsEventsListener != null)
				getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(this.m_ContactsEventsListener);

			// Only the two DL status callbacks do anything; the refresh events reach the
			// activity's own registration instead.
			m_ContactsEventsListener = new ContactsEventsListener() {

				@Override
				public void onSetCallStatusesComplete(ICore core) {

				}

				@Override
				public void onSetCallStatusesError(ICore core, String errorDesc) {

				}

				@Override
				public void onEscDistListInfoLoaded(ICore core, int distListID, EscDistListMemberItem[] escDistListMemberItems) {

				}

				@Override
				public void onEscDistListInfoLoadError(ICore core, int distListID, String errorDesc) {

				}

				@Override
				public void onSyvarioDistListInfoLoaded(ICore core, int distListID, SyvarioDistListInfoItem info) {

				}

				@Override
				public void onSyvarioDistListInfoLoadError(ICore core, int distListID, String errorDesc) {

				}

				@Override
				public void onDLOnCallStatusesLoaded(ICore core, int distListID, UserOnCallStatusItem[] userStatuses) {
					launchDLUserScreen(userStatuses, null);

				}

				@Override
				public void onDLOnCallStatusesLoadError(ICore core, int distListID, String errorDesc) {
					launchDLUserScreen(null, errorDesc);

				}

				@Override
				public void onContactsChanged(ICore core) {

				}

				@Override
				public void onUsersChanged(ICore core) {

				}

				@Override
				public void onDistListsChanged(ICore core) {
				}

				@Override
				public void onContactFieldsChanged(ICore core) {
				}

				@Override
				public void onUploadContactPhotoComplete(ICore core) {

				}

				@Override
				public void onUploadContactPhotoError(ICore core, String errorDesc) {

				}

				@Override
				public void onGetContactImageComplete(ICore core, int contactID, int imageID, String photoFileName) {

				}

				@Override
				public void onGetContactImageError(ICore core, int contactID, int imageID, String errorDesc) {

				}

				@Override
				public void onUserOnCallStatusChanged(ICore core, int distListID, int subscriptionID) {

				}

			};

			// The dialog and listener are in place before the load request, so even a result that
			// arrives at once finds the listener registered.
			showProgressDlg();
			getCore().getUIManager().getPagingUIManager().addContactsEventsListener(this.m_ContactsEventsListener);
			getCore().getContactsManager().loadDLOnCallStatuses(DLitem.getID());
		}
	}

	private void launchDLUserScreen(final UserOnCallStatusItem[] userStatuses,
			final String errorDesc) {
		
		// The listener removes itself before anything else, so it handles exactly one result.
		this.getCore().getUIManager().getPagingUIManager()
				.removeContactsEventsListener(this.m_ContactsEventsListener);
		this.m_ContactsEventsListener = null;

		// The callbacks may arrive on any thread; dismissing the dialog and starting the activity
		// are moved to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_dialog != null)
					_dialog.dismiss();
				// An error description takes priority: the alert is shown and no screen opens. A
				// success carrying a null array opens nothing either.
				if (errorDesc != null) {
					DialogManager.alert(ActivityOnCallList.this, errorDesc);
					return;
				} else {
					launchDLUserScreen(userStatuses);
				}
			}
		});
	}

	private void launchDLUserScreen(UserOnCallStatusItem[] userStatuses) {
		if (userStatuses != null) {
			// The array goes through the UI manager rather than the intent; ActivityOnCallUserList
			// reads it in onCreate and then clears it.
			this.getCore().getUIManager().setTempObject(userStatuses);
			Intent launcher = new Intent(this, ActivityOnCallUserList.class);
			launcher.putExtra("screentype", String.valueOf(USER_STATUS_OK));

			this.startActivityForResult(launcher, USER_STATUS_OK);
			AppLog.i("ActivityOnCallUserList", "Started");
		}
	}

	@Override
	public void closeScreen(boolean clearTop) {
		// clearTop is ignored; every close request just finishes this activity.
		finish();
	}

	/**
	 * This activity's own status callbacks stay empty; status results are consumed by the
	 * per-request listener.
	 */
	@Override
	public void onDLOnCallStatusesLoaded(ICore core, int distListId,
			UserOnCallStatusItem[] users) {
	}

	@Override
	public void onDLOnCallStatusesLoadError(ICore core, int distListId,
			String errorDesc) {
	}

	@Override
	public void onSetCallStatusesComplete(ICore core) {
	}

	@Override
	public void onSetCallStatusesError(ICore core, String errorDesc) {
	}

	@Override
	public void onUploadContactPhotoComplete(ICore core) {
	}

	@Override
	public void onUploadContactPhotoError(ICore core, String errorDesc) {
	}

	@Override
	public void onGetContactImageComplete(ICore core, int contactID,
			int imageID, String photoFileName) {
	}

	@Override
	public void onGetContactImageError(ICore core, int contactID, int imageID,
			String errorDesc) {
	}

	@Override
	public void onEscDistListInfoLoaded(ICore core, int distListId,
			EscDistListMemberItem[] users) {
	}

	@Override
	public void onEscDistListInfoLoadError(ICore core, int distListId,
			String errorDesc) {
	}

	@Override
	public void onSyvarioDistListInfoLoaded(ICore core, int distListId,
			SyvarioDistListInfoItem distListInfo) {
	}

	@Override
	public void onSyvarioDistListInfoLoadError(ICore core, int distListId,
			String errorDesc) {
	}

	@Override
	public void onContactsChanged(ICore core) {
	}

	@Override
	public void onUsersChanged(ICore core) {
	}

	@Override
	public void onDistListsChanged(ICore core) {
		refreshUI();
	}

	@Override
	public void onContactFieldsChanged(ICore core) {
	}

	@Override
	public void onUserOnCallStatusChanged(ICore core, int userID, int status) {
		refreshUI();
	}

	/**
	 * Events may come from a background thread, so the list view is refreshed on the UI thread.
	 */
	private void refreshUI() {
		runOnUiThread(new Runnable() {
			public void run() {
				m_onCallListUI.refreshLsitUI(true);
			}
		});
	}

}
