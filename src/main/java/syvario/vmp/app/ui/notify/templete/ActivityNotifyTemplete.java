/*
 * Lists mass notification templates and lets the user either send one directly (control type 41)
 * or open it in the new-notification form (control type 40). For the form, the template is placed
 * in the UI manager's temp object and the control type is passed as the screentype extra. A direct
 * send may first show a confirmation dialog, depending on a preference; its checkbox can switch
 * that warning off. The send then rebuilds the recipients from the template, keeping only contacts
 * and lists that still exist. It derives the usable contact fields from those recipients'
 * distribution lists and validates the result. Finally it builds a MassNotification and sends it,
 * closing the screen on success or showing the error on failure.
 */
package syvario.vmp.app.ui.notify.templete;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.NotifyManager;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.SelectCheckBox;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.notify.newform.ActivityNotifyNewForm;
import syvario.vmp.app.ui.userpicker.UserSelectItem;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.DicContactField;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.massnotifications.MassNotificationsManager;
import syvario.vmp.core.massnotifications.items.MassNotification;
import syvario.vmp.core.massnotifications.items.MassNotificationRecipient;
import syvario.vmp.core.massnotifications.items.MassNotificationResponse;
import syvario.vmp.core.massnotifications.items.MassNotificationTemplate;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IntVector;

public class ActivityNotifyTemplete extends SyvarioActivity implements ControlListener, CloseScreenListener {
	private NotifyTempleteUI m_NotifyTempleteUI;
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
		// Unlike in the new form, this parse is not guarded, so a missing or non-numeric
		// screentype extra throws here.
		m_screenType = Integer.parseInt(getIntent().getExtras().getString("screentype"));
		m_MassNotificationsManager = getCore().getMassNotificationsManager();
		m_NotifyManager = getCore().getUIManager().getNotifyManager();
		m_cMger = getCore().getContactsManager();
		m_NotifyTempleteUI = new NotifyTempleteUI(this, this);
		setContentView(m_NotifyTempleteUI);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getCore().getUIManager().setPickedUsers(null);
		getCore().getUIManager().setTempObject(null);
		getCore().getUIManager().addCloseScreenListener(this);
	}
	
	@Override
	protected void createLayout() {
	}

	@Override
	public void preprocessForClose() {
		closeScreen(false);
		if (!getCore().getUIManager().isClosing()) {
			getCore().getUIManager().removeCloseScreenListener(this);
		}
	}

	@Override
	public void closeScreen(boolean isAlertNotification) {
		finish();
	}

	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		if (v instanceof ControlButtonTypeInterface && cc == null) {// clicked button. no data
			ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
			if (cc == null) {
				switch (cbt.getButtonType()) {
				// Button type 71 closes the screen.
				case 71: {
					preprocessForClose();
					break;
				}

				default:
					break;
				}
			}
		} else if (!(v instanceof ControlButton) && cc != null) {
			if (cc.getControlType() == 41) {
				sendNotify((MassNotificationTemplate) cc.getObject());
			} else if (cc.getControlType() == 40) {
				// The new form reads this temp object in its onCreate when the screen type is 40,
				// and then clears it.
				getCore().getUIManager().setTempObject(cc.getObject());
				Intent launcher11 = new Intent(this, ActivityNotifyNewForm.class);
				launcher11
						.putExtra(
								"screentype",
								String.valueOf(cc.getControlType()));
				startActivityForResult(launcher11, ActivityNotifyNewForm.SEND_FROM_TEMPLETE);
				AppLog.i("ActivityNotifyNewForm", "Started");
			}
		}
	}

	/**
	 * Applies the same recipient filtering as the new form's onCreate. Entries without a contact
	 * ID are dropped, contacts and lists are kept once each, and only if they still exist.
	 */
	private UserSelectedList getPickedUserList(MassNotificationRecipient[] recipientsIn) {
		IntVector distLists = new IntVector();
		IntVector contacts = new IntVector();
		MassNotificationRecipient[] recipients = recipientsIn;
		if (recipients != null) {
			for (MassNotificationRecipient recipient : recipients) {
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
		return new UserSelectedList(m_cMger, contacts.toArray(), distLists.toArray(), true);
	}

	/**
	 * Collects each selected dist list plus every list that each selected contact belongs to, once
	 * each, in first-seen order. Example: contact 5 in lists 2 and 3, then dist list 3, gives [2,
	 * 3]. An empty selection gives an empty vector.
	 */
	private IntVector getContactRelatedDistlistIDs(UserSelectedList users) {
		IntVector distIDs = new IntVector();
		if (users.getCount() != 0) {
			Vector<UserSelectItem> userItems = users.getAllUsers();
			for (UserSelectItem item : userItems) {
				if (item.isDistList()) {
					if (!distIDs.contains(item.getID())) {
						distIDs.addElement(item.getID());
					}
				} else {
					int[] dists = m_cMger.getContactDistLists(item.getID());
					if (dists != null) {
						for (int distID : dists) {
							if (!distIDs.contains(distID)) {
								distIDs.addElement(distID);
							}
						}
					}
				}
			}
		}
		return distIDs;
	}

	// Returns those of the requested contact fields that are phone-type fields of the recipients'
	// distribution lists, or null if there are none.
	private int[] getContactPointsFields(UserSelectedList userSelectedList, int[] useContactFields) {
		IntVector fields = new IntVector();

		IntVector distIDs = getContactRelatedDistlistIDs(userSelectedList);
		// With no related lists or no requested fields there is nothing to intersect, so the
		// method returns null.
		if (distIDs == null || distIDs.size() == 0 || useContactFields == null || useContactFields.length == 0) {
			return null;
		}
		int[] distIDsArray = distIDs.toArray();
		HashMap<Integer, DicContactField> dicContactFields = m_cMger.getContactsFieldsDictionary();
		for (int distID : distIDsArray) {
			// Lists whose contact total (no filter) is zero contribute no fields.
			int res = m_cMger.getFilteredContactsTotal(distID, null);

			if (res > 0) {// contacts count for this distList
				DistListItem dItem = m_cMger.getDistList(distID);
				if (dItem != null && dItem.getFields() != null) {
					int[] fieldIDs = dItem.getFields();
					// Field IDs are looked up in the contact field dictionary. IDs missing from
					// the dictionary are skipped, and each accepted ID is added once.
					for (int fieldID : fieldIDs) {
						if (!fields.contains(fieldID)) {
							DicContactField dicField = dicContactFields.get(fieldID);
							if (dicField != null) {
								boolean isAdd = false;
								// Only dictionary types 2, 3, 6, 7 and 8 are accepted; every other
								// type is skipped.
								switch (dicField.getType()) {
								case 2: {
									isAdd = true;
									break;
								}
								case 3:
								case 6:
								case 7:
								case 8: {
									isAdd = true;
									break;
								}
								default:
									break;
								}
								if (isAdd) {
									fields.addElement(fieldID);
								}
							}
						}
					}
				}
			}
		}

		// filter the fields
		IntVector fieldsSet = new IntVector();
		// Keeps the requested fields in the requested order. Example: requested [7, 4, 9] with
		// collected {9, 7} gives [7, 9].
		for (int field : useContactFields) {
			if (fields.contains(field)) {
				fieldsSet.addElement(field);
			}
		}
		// The caller treats this null as the no-contact-points error.
		if (fieldsSet.size() == 0) {
			return null;
		}

		return fieldsSet.toArray();
	}

	String getContentofConfirmNotSend() {
		String content = "";
		content = ConstantData.getStringByID(this, R.string.DIALOG_MSG_SEND_NOTIFY_CONFIRM_ARE_YOU_SURE);
		content = content + "\n";

		return content;
	}

	int[] getOptionsConfirmOKCancel() {
		int[] rets;
		// The option values are string resource IDs, so the listener compares selectIndex with the
		// ok resource ID rather than with an index.
		rets = new int[] { R.string.DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_ok,
				R.string.DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_cancel };

		return rets;
	}

	private void sendNotify(final MassNotificationTemplate templete) {
		// While a send is in progress, further send requests are ignored.
		if (this.isSending) {
			
		} else {
			if (getCore().getPreferencesManager().getMassNotificationShowTemplateSendWarning()) {
				final ConfirmCheckboxUI confirmCheckboxUI = new ConfirmCheckboxUI(this);
				DialogManager.confirmWithCheckbox(this, 24,
						this.getOptionsConfirmOKCancel(), ConstantData.DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_OK_Cancel,
						getContentofConfirmNotSend(), confirmCheckboxUI);

				DialogManager.setDialogNotificationListener(new DialogNotificationListener() {
					@Override
					public void dialogNotificationResult(int dialogType, int selectIndex, Object returnValue) {
						// isSending is checked again because the dialog answer arrives later. A
						// ticked checkbox turns the warning off for later sends.
						if (dialogType == 24
								&& selectIndex == R.string.DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_ok
								&& !isSending) {
							if (confirmCheckboxUI.isChecked()) {
								getCore().getPreferencesManager().setMassNotificationShowTemplateSendWarning(false);
							}
							sendNotifyProcess(templete);
						}
					}
				});
			} else {
				sendNotifyProcess(templete);
			}
		}
	}
	
	/**
	 * Keeps recipients that have a contact ID, whose contact exists, and whose dist list ID is set
	 * and refers to an existing list. All others are dropped.
	 */
	private MassNotificationRecipient[] getValidRecipientsFromTemplate(MassNotificationTemplate templete) {
		Vector<MassNotificationRecipient> contacts = new Vector<MassNotificationRecipient>();

		MassNotificationRecipient[] recipientsAll = templete.getRecipients();
		ContactsManager cMger = getCore().getContactsManager();
		if (recipientsAll != null) {
			for (MassNotificationRecipient recipient : recipientsAll) {
				if (!CommonUtility.isIntegerEmpty(recipient.getContactID())) {
					if (!contacts.contains(recipient.getContactID()) && cMger.getContact(recipient.getContactID()) != null) {
						if (CommonUtility.isIntegerEmpty(recipient.getDistListID())
								|| cMger.getDistList(recipient.getDistListID()) == null) {
							continue;
						}
						contacts.addElement(recipient);
					}
				}
			}
		}
		return contacts.toArray(new MassNotificationRecipient[contacts.size()]);
	}

	private void sendNotifyProcess(final MassNotificationTemplate templete) {

		String subject = templete.getSubject();
		String body = templete.getBody();
		boolean reqReceipt = templete.getReqReceipt();
		boolean reqResponse = templete.getReqResponse();
		boolean reqBridge = templete.getReqBridge();
		// Bridge fields are used only when a bridge is requested, and responses only when a
		// response is requested; otherwise they are null.
		String bridgePhone = reqBridge ? templete.getBridgePhone() : null;
		String bridgeID = reqBridge ? templete.getBridgeID() : null;

		int[] useContactFields = templete.getUseContactFields();
		MassNotificationResponse[] responses = reqResponse ? templete.getResponses() : null;
		MassNotificationRecipient[] recipients = templete.getRecipients();
		UserSelectedList userSelectedList = getPickedUserList(recipients);

		int[] valiedUseContactFields = getContactPointsFields(userSelectedList, useContactFields);

		// The recipients are replaced by those derived from the filtered selection. Null means no
		// valid recipient remains.
		recipients = userSelectedList.getAllNotificationRecipients();
		String msg = null;

		// The checks run in order and the first failure sets the message. Example: if both subject
		// and body are blank, only the subject-empty message is shown.
		if (recipients == null) {// not selected valid one.
			msg = ConstantData.getStringByID(this, R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_USERS_EMPTY);
		} else if (recipients != null && userSelectedList.getContactsSelected() <= 0) {
			msg = ConstantData.getStringByID(this, R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_USERS_EMPTY);
		} else if (subject.trim().length() == 0) {
			msg = ConstantData.getStringByID(this, R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_SUBJECT_EMPTY);
		} else if (body.trim().length() == 0) {
			msg = ConstantData.getStringByID(this, R.string.DIALOG_NOTIFY_MSG_BODY_EMPTY);
		} else if (reqResponse && (responses == null || responses.length == 0)) {
			msg = ConstantData.getStringByID(this, R.string.DIALOG_NEW_NOTIFY_RESPONSE_OPTION_EMPTY);
		} else if (valiedUseContactFields == null) {
			msg = ConstantData.getStringByID(this,
					R.string.LABEL_NEW_NOTIFY_ERRPR_No_Contact_Points_Selected);
		}

		// On a validation failure isSending is left unchanged, so the user can correct the
		// template and send again.
		if (msg != null) {
			msg = msg + "\n";
			DialogManager.alertNotify(this, msg);
		} else {
			// Set before the send. Only the failure path below clears it; on success the screen
			// closes.
			this.isSending = true;
			MassNotification newMassNotificationIten = new MassNotification(subject, body, reqReceipt, reqResponse, reqBridge,
					bridgePhone, bridgeID, valiedUseContactFields, recipients, userSelectedList.getSelectedRecipients(),
					responses);
			if (newMassNotificationIten != null) {
				// Send errors are logged and shown, and the screen stays open.
				try {
					m_MassNotificationsManager.sendNotification(newMassNotificationIten);
				} catch (Throwable e) {
					
					AppLog.e("Send templete Notification Err: ", e.toString());
					DialogManager.alertNotify(this, e.toString() + "\n");
					this.isSending = false;
					return;
				}
				preprocessForClose();
			}
		}
	}

	/**
	 * A horizontal row holding a checkbox and a label. A touch released anywhere on the row or the
	 * label toggles the checkbox, whose state the confirmation listener reads.
	 */
	private class ConfirmCheckboxUI extends LinearLayout implements View.OnTouchListener {
		protected SelectCheckBox _confirmCheckbox;
		protected BaseActivity _activity;

		public boolean isChecked() {
			return _confirmCheckbox.isChecked();
		}

		public void reset(boolean isChecked) {
			_confirmCheckbox.setCheckStatus(isChecked);
		}

		public ConfirmCheckboxUI(BaseActivity activity) {
			super(activity);

			setOrientation(LinearLayout.HORIZONTAL);
			_activity = activity;

			UIManager.setTouchableToView(this);
			this.setOnTouchListener(this);
			initial();
		}

		private void initial() {
			this.removeAllViews();

			_confirmCheckbox = new SelectCheckBox(_activity);
			_confirmCheckbox.setHighlightColor(Color.BLUE);
			_confirmCheckbox.setId(1676);
			_confirmCheckbox.setUserEnable(true);
			_confirmCheckbox.setChecked(true);
			_confirmCheckbox.setChecked(false);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 0, 0);

			addView(_confirmCheckbox, lp);

			// The checkbox's starting state comes from the send warning preference, overriding the two
			// setChecked calls above.
			_confirmCheckbox.setChecked(!_activity.getCore().getPreferencesManager().getMassNotificationShowTemplateSendWarning());

			int fontSize = ConstantData.getFontSize(3);
			TextView label = new TextView(_activity);
			label.setSingleLine(true);
			label.setEllipsize(TextUtils.TruncateAt.END);
			label.setId(362346);
			label.setTextSize(fontSize);
			label.setText(ConstantData.getStringByID(_activity,
					R.string.Notify_send_template_confirm_chechbox_label));
			label.setTextColor(Color.WHITE);
			label.setTypeface(Typeface.DEFAULT);
			label.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The negative left margin pulls the label 5 pixels toward the checkbox.
			lp1.setMargins(0 - 5, 0, 0, 0);

			addView(label, lp1);
			label.setOnTouchListener(this);
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// The checkbox toggles only on ACTION_UP. Returning true for every event consumes the
			// down event, which is needed for the up event to arrive.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				_confirmCheckbox.setChecked(!_confirmCheckbox.isChecked());
			}
			return true;
		}
	}
}
