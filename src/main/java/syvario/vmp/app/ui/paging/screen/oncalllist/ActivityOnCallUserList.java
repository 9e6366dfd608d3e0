/*
 * Shows the on-call statuses of one distribution list's users, taken from the UI manager's temp
 * object that ActivityOnCallList sets before launching it. onCreate takes and clears that object,
 * builds OnCallUserListUI over it and registers for contacts and close-screen events. When the
 * screen closes, a change reported by the view becomes a RESULT_OK for the caller before the
 * listeners are removed. List-change and status-change events refresh the view on the UI thread.
 */
package syvario.vmp.app.ui.paging.screen.oncalllist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;

public class ActivityOnCallUserList extends BaseActivity implements ControlListener, CloseScreenListener, ContactsEventsListener {

	private ProgressDlg _dialog;
	private OnCallUserListUI m_OnCallUserListUI;
	private UserOnCallStatusItem[] m_users;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = getIntent().getExtras();
		String screentype = bd.getString("screentype");
		// The extra must be a decimal integer string; ActivityOnCallList passes "12". Anything
		// else throws NumberFormatException.
		int composetype = Integer.parseInt(screentype);

		// The temp object must be a UserOnCallStatusItem[] or null, or this cast throws
		// ClassCastException; a null is passed on to the view unchanged.
		m_users = (UserOnCallStatusItem[]) getCore().getUIManager().getTempObject();
		// Clearing it right after reading keeps the array from being handed to another screen that
		// reads the temp object.
		getCore().getUIManager().setTempObject(null);

		m_OnCallUserListUI = new OnCallUserListUI(this, this, m_users);
		setContentView(m_OnCallUserListUI);
		getCore().getUIManager().getPagingUIManager().addContactsEventsListener(this);
		getCore().getUIManager().setTempObject(null);
		getCore().getUIManager().addCloseScreenListener(this);
	}

	public void closeProgressDlg() {
		if (_dialog != null)
			_dialog.dismiss();
	}

	void showProgressDlg() {
		closeProgressDlg();
		_dialog = new ProgressDlg(this);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_dialog.show();
			}
		});

	}



	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			closeScreen(false);
			preprocessForClose();//need to call when back key is clicked explicitly
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	public void preprocessForClose() {
		// When the view reports a change, the caller receives RESULT_OK. Otherwise no result is
		// set, and the caller gets the default RESULT_CANCELED.
		if (m_OnCallUserListUI.isChanged())
			finishToSeeIfComeFromNewAlert();
		getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(this);
		if (!getCore().getUIManager().isClosing())
			getCore().getUIManager().removeCloseScreenListener(this);
	}

	private void finishToSeeIfComeFromNewAlert() {
		Intent resultIntent = new Intent();
		// The extra is present but empty; the result code alone carries the outcome.
		resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "");
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
	}

	@Override
	public void closeScreen(boolean clearTop) {
		finish();
	}

	@Override
	public void onDLOnCallStatusesLoaded(ICore core, int distListId, UserOnCallStatusItem[] users) {

	}

	@Override
	public void onDLOnCallStatusesLoadError(ICore core, int distListId, String errorDesc) {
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
	public void onGetContactImageComplete(ICore core, int contactID, int imageID, String photoFileName) {

	}

	@Override
	public void onGetContactImageError(ICore core, int contactID, int imageID, String errorDesc) {

	}

	@Override
	public void onEscDistListInfoLoaded(ICore core, int distListId, EscDistListMemberItem[] users) {
	}

	@Override
	public void onEscDistListInfoLoadError(ICore core, int distListId, String errorDesc) {

	}

	@Override
	public void onSyvarioDistListInfoLoaded(ICore core, int distListId, SyvarioDistListInfoItem distListInfo) {

	}
	@Override
	public void onSyvarioDistListInfoLoadError(ICore core, int distListId, String errorDesc) {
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
	 * Callbacks may run off the UI thread, so refreshLsitUI(true) is posted to it.
	 */
	private void refreshUI() {
		runOnUiThread(new Runnable() {
			public void run() {
				m_OnCallUserListUI.refreshLsitUI(true);
			}
		});
	}
}
