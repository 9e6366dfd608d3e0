/*
 * Composes a new mass notification and sends it, either from scratch or prefilled from a template.
 * When the screentype extra is 40, the template is read from the UI manager's temp object.
 * Otherwise the picked users left in the UI manager are used. Both hand-off values are cleared
 * once they are read. Picking recipients round-trips through ActivityUserPicker with request code
 * 11, and the list is exchanged through the UI manager's picked users. The back key and the cancel
 * button ask for confirmation only when the form has changed. Closing finishes the activity and
 * unregisters it as a close-screen listener.
 */
package syvario.vmp.app.ui.notify.newform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import syvario.vmp.R;
import syvario.vmp.app.ui.NotifyManager;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.userpicker.ActivityUserPicker;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.massnotifications.MassNotificationsManager;
import syvario.vmp.core.massnotifications.items.MassNotification;
import syvario.vmp.core.massnotifications.items.MassNotificationRecipient;
import syvario.vmp.core.massnotifications.items.MassNotificationTemplate;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IntVector;

public class ActivityNotifyNewForm extends SyvarioActivity implements ControlListener, CloseScreenListener {
	/**
	 * Request code that the template screen uses when it opens this form for editing.
	 */
	public static final int SEND_FROM_TEMPLETE = 1;

	private NotifyNewFormUI m_NotifyNewFormUI;
	private int m_screenType;
	private MassNotificationsManager m_MassNotificationsManager;
	private NotifyManager m_NotifyManager;
	private ContactsManager m_cMger;
	private boolean isSending;

	private boolean isInit;
	private ProgressDlg _dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInit = true;
		try {
			// If the extra is missing or not a number, the exception is swallowed and m_screenType
			// keeps its default of 0, so no template is loaded.
			m_screenType = Integer.parseInt(getIntent().getExtras().getString("screentype"));
		} catch (Exception ex) {
		}
		m_MassNotificationsManager = getCore().getMassNotificationsManager();
		m_NotifyManager = getCore().getUIManager().getNotifyManager();
		m_cMger = getCore().getContactsManager();
		MassNotificationTemplate template = null;
		// 40 is the control type that the template screen passes as the screen type, and only then
		// is the temp object cast to a template.
		if (m_screenType == 40) {
			template = (MassNotificationTemplate) getCore().getUIManager().getTempObject();
		}
		m_NotifyNewFormUI = new NotifyNewFormUI(this, this, template);

		if (template == null) {
			m_NotifyNewFormUI.setPickedUsers(getCore().getUIManager().getPickedUsers());

		} else {
			IntVector distLists = new IntVector();
			IntVector contacts = new IntVector();
			MassNotificationRecipient[] recipients = template.getRecipients();
			if (recipients != null) {
				for (MassNotificationRecipient recipient : recipients) {
					// Recipients without a contact ID are skipped. With no dist list ID, the
					// contact ID is kept once if the contact still exists. Otherwise the dist list
					// ID is kept once if the list exists. Example: (c5, none), (c5, d2), (c5,
					// none) give contacts [5] and dist lists [2].
					if (!CommonUtility.isIntegerEmpty(recipient.getContactID())) {
						if (CommonUtility.isIntegerEmpty(recipient.getDistListID())) {
							if (m_cMger.getContact(recipient.getContactID()) != null
									&& !contacts.contains(recipient.getContactID())) {
								contacts.addElement(recipient.getContactID());
							}
						} else {
							if (m_cMger.getDistList(recipient.getDistListID()) != null
									&& !distLists.contains(recipient.getDistListID())) {
								distLists.addElement(recipient.getDistListID());
							}
						}
					}
				}
			}
			m_NotifyNewFormUI.setPickedUsers(new UserSelectedList(m_cMger, contacts.toArray(), distLists.toArray(),
					true));
		}

		setContentView(m_NotifyNewFormUI);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Clears the shared hand-off values after use, so that a later screen does not read stale
		// users or a stale template.
		getCore().getUIManager().setPickedUsers(null);
		getCore().getUIManager().setTempObject(null);

		// Removed again in preprocessForClose, unless the UI manager is closing at that moment.
		getCore().getUIManager().addCloseScreenListener(this);
	}
	
	@Override
	protected void createLayout() {
	}

	@Override
	public void preprocessForClose() {
		closeScreen(false);
		// Listener removal is skipped while the UI manager reports that it is closing.
		if (!getCore().getUIManager().isClosing()) {
			getCore().getUIManager().removeCloseScreenListener(this);
		}
	}

	@Override
	public void closeScreen(boolean isAlertNotification) {
		finish();
	}

	private void canelAlert() {
		// An unchanged form closes at once. A changed one shows dialog type 17 and closes only
		// when option index 0 is chosen.
		if (m_NotifyNewFormUI.isChanged()) {
			DialogManager.confirmSelecttion(this, null, 17,
					getOptionsConfirmNotSend(), ConstantData.DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_Yes_No,
					getContentofConfirmNotSend());

			// The listener is registered through DialogManager's static setter after the dialog is
			// shown, and it is filtered by dialog type 17.
			DialogManager.setDialogNotificationListener(new DialogNotificationListener() {

				@Override
				public void dialogNotificationResult(int dialogType, int selectIndex, Object returnValue) {

					if (dialogType == 17 && selectIndex == 0) {
						preprocessForClose();
					}

				}
			});

		} else {
			preprocessForClose();
		}
	}

	String getContentofConfirmNotSend() {
		String content = "";
		content = ConstantData.getStringByID(this, R.string.DIALOG_ALERT_Cancel_new_Alter);
		content = content + "\n";

		return content;
	}

	int[] getOptionsConfirmNotSend() {
		int[] rets;
		// Option values 0 and 1. The cancel listener treats 0 as the choice that closes the form.
		rets = new int[] { 0, 1 };
		return rets;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isMatched = false;
		// Back is always consumed and routed through the cancel confirmation instead of the
		// default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			canelAlert();
			isMatched = true;
		}
		if (isMatched) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11 is the user picker request. On RESULT_OK the picker has left its selection in the UI
		// manager. On any other result the form keeps its current recipients.
		if (requestCode == 11) {
			if (resultCode == Activity.RESULT_OK) {
				m_NotifyNewFormUI.setPickedUsers(getCore().getUIManager().getPickedUsers());
			}
		}
	}

	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		// Button types route as follows: 10 sends, 11 cancels, and 74 and 75 call resetPageLayout
		// with true and false.
		if (v instanceof ControlButtonTypeInterface && cc == null) {// clicked button. no data
			ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
			if (cc == null) {
				switch (cbt.getButtonType()) {
				case 10: {
					sendNotifyProcess();
					break;
				}
				case 11: {
					canelAlert();
					break;
				}
				case 74: {
					m_NotifyNewFormUI.resetPageLayout(true);
					break;
				}
				case 75: {
					m_NotifyNewFormUI.resetPageLayout(false);
					break;
				}

				default:
					break;
				}
			}
		} else if (!(v instanceof ControlButton) && cc != null) {
			switch (cc.getControlType()) {
			case 13:// choose recipient

				// A clone is handed to the picker, so the form's own list changes only when the
				// picker returns RESULT_OK.
				getCore().getUIManager().setPickedUsers(m_NotifyNewFormUI.getPickedUserList().clone());

				Intent launcher1 = new Intent(this, ActivityUserPicker.class);
				launcher1.putExtra("screentype", String.valueOf(39));
				startActivityForResult(launcher1, 11);
				AppLog.i("ActivityNewAlert", "Started");

				break;

			default:
				break;
			}
		}
	}

	/**
	 * isSending blocks re-entry and is cleared on every path that reaches a decision. All three
	 * pages must allow a page change. A null item means the form is incomplete. A send failure is
	 * logged and shown, and the screen stays open.
	 */
	private void sendNotifyProcess()
	{
		if (this.isSending) {
			
		} else {
			this.isSending = true;
			// Pages are checked in order 0, 1, 2. The && stops at the first page that refuses.
			if (!(m_NotifyNewFormUI.isAllowChangePage(0) && m_NotifyNewFormUI.isAllowChangePage(1)
					&& m_NotifyNewFormUI.isAllowChangePage(2))) {
				this.isSending = false;
			} else {
				MassNotification newMassNotificationIten = m_NotifyNewFormUI.getNewNotifyItem();
				if (newMassNotificationIten == null) {
					this.isSending = false;
				} else {
					try {
						m_MassNotificationsManager.sendNotification(newMassNotificationIten);
					} catch (Throwable e) {
						
						AppLog.e("Send Notification Err: ", e.toString());
						DialogManager.alertNotify(this, e.toString() + "\n");
						this.isSending = false;
						return;
					}
					// On success the screen is closed before the flag is cleared.
					preprocessForClose();
					this.isSending = false;
				}
			}
		}
	}
	

}
