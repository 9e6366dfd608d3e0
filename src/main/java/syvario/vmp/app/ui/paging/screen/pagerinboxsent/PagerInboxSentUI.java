/*
 * Lays out the alert screen from top to bottom: the title, a toolbar of four links, a content
 * frame and a three-button footer. The content frame holds either the alert list or a layout that
 * a toolbar link put there, and refreshList always puts the list back. The list adapter reads the
 * alert id list that refreshList fetches for the current screen type, and builds each row from the
 * paging manager's alert for that id. Taps on rows, footer buttons and two of the links go to the
 * activity's OnControlAction. At construction the footer selection is set from the screen type
 * without calling the activity.
 */
package syvario.vmp.app.ui.paging.screen.pagerinboxsent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.ActivityDeleteMarkAlert;
import syvario.vmp.app.ui.alert.AlertDataTransporter;
import syvario.vmp.app.ui.alert.OnCallLayout;
import syvario.vmp.app.ui.alert.OpenAlertsLayout;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlToggleButton;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.utils.IntVector;

/*********************************************************************************
 * description :   Main view of the Syvario Alert app: all, received or sent alerts, newest
 *                 first, with the links to a new alert and the on-call lists, and the
 *                 All / Inbox / Sent footer. A tap on an alert reports control type 4 with the
 *                 alert, a long tap opens delete / mark read / mark unread.
 *********************************************************************************
 */
public class PagerInboxSentUI extends RelativeLayout
{
	/**
	 * These are the control ids handed to the footer factory. Screen type n marks button n - 1, so
	 * type 1 marks All alerts, 2 marks Inbox and 3 marks Sent items.
	 */
	private static final int[] FOOTER_BUTTONS = { 4, 5, 6 };	// All alerts, Inbox, Sent items

	/** Toolbar links; the last two show the hosted views here instead of the list. */
	private static final int LINK_NEW_ALERT = 6;
	private static final int LINK_ON_CALL_LIST = 12;
	/**
	 * The negative types differ from the two positive types that are passed on to the activity.
	 */
	private static final int LINK_MY_ON_CALL = -1;
	private static final int LINK_OPEN_ALERTS = -2;

	private ActivityInboxSent m_activity;
	private int m_screenType;

	private PagerTitle m_title;
	private FrameLayout m_content;
	private ListViewControl m_listMain;
	private ListViewAdapter m_listViewAdapter;
	private CtrlBarLayout m_footer;
	/**
	 * Holds the alert ids of the current screen type, in the order the paging manager returns
	 * them. The adapter reads it by position, and refreshList replaces it as a whole.
	 */
	private IntVector m_alertItems = new IntVector();

	public PagerInboxSentUI (ActivityInboxSent activity, int screenType)
	{
		super (activity);
		m_activity = activity;
		m_screenType = screenType;
		setBackgroundColor (Color.LTGRAY);

		LinearLayout main = new LinearLayout (activity);
		main.setOrientation (LinearLayout.VERTICAL);

		m_title = new PagerTitle (activity, activity.getString (R.string.TITLE_PAGER_SYVARIO_ALERT), null, activity, true);
		main.addView (m_title);
		main.addView (createToolbar());

		m_listViewAdapter = new ListViewAdapter();
		m_listMain = new ListViewControl (activity, m_listViewAdapter, true);
		m_content = new FrameLayout (activity);
		m_content.addView (m_listMain);
		// Height 0 with weight 1 makes the content frame take all the height that the title,
		// toolbar and footer leave.
		main.addView (m_content, new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, 0, 1));

		// The footer reports its button taps to the activity, which is passed as the listener.
		m_footer = (CtrlBarLayout) ControlBarFactory.buildAlertListControlBar (activity, activity, FOOTER_BUTTONS, true, 3);
		main.addView (m_footer, new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		addView (main, new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// markFooterButton ignores an index of -1 or one past the footer's buttons, such as screen
		// type 0 would give.
		markFooterButton (m_screenType - 1);
	}

	private LinearLayout createToolbar()
	{
		LinearLayout bar = new LinearLayout (m_activity);
		bar.setOrientation (LinearLayout.HORIZONTAL);
		bar.setGravity (Gravity.CENTER);
		bar.setBackgroundColor (ConstantData.COLOR_PAGER_INBOX_SEARCH_BAR_BACKGROUND_LTGRAY);
		bar.addView (new ToolbarLink (LINK_NEW_ALERT, m_activity.getString (R.string.BUTTON_LABEL_NEW_ALERT)));
		bar.addView (new ToolbarLink (LINK_ON_CALL_LIST, m_activity.getString (R.string.BUTTON_LABEL_ON_CALL_LIST)));
		bar.addView (new ToolbarLink (LINK_MY_ON_CALL, m_activity.getString (R.string.BUTTON_LABEL_ON_CALL)));
		bar.addView (new ToolbarLink (LINK_OPEN_ALERTS, "Open Alerts"));
		return bar;
	}

	/** Shows the view in the content area: the alert list, or one of the hosted layouts. */
	private void showContent (View view)
	{
		// Comparing with the shown child lets refreshList show the list again while keeping the
		// same view attached, instead of removing and re-adding it.
		if (m_content.getChildAt (0) != view)
		{
			m_content.removeAllViews();
			m_content.addView (view);
		}
	}

	public void setScreenType (int screenType)
	{
		// Only stores the type; the list changes on the next refreshList.
		m_screenType = screenType;
	}

	/** Reloads the alerts of the screen type, newest first, and shows the list. */
	public void refreshList (boolean isReset, boolean isToTop)
	{
		// Screen type 3 passes false as the first flag and type 2 passes false as the second; any
		// other type, such as 1, passes true for both.
		m_alertItems = m_activity.getCore().getPagingManager().getAlertsIDList (null, m_screenType != 3, m_screenType != 2);
		// Hands the same id list to the paging UI manager, so it sees exactly what the list shows.
		m_activity.getCore().getUIManager().getPagingUIManager().setLastAlertIDListInAlertListView (m_alertItems);
		m_title.setAlarmSilentIcon (m_activity.getCore().getPreferencesManager().getSilentMode());
		showContent (m_listMain);
		// Setting the adapter again makes the list rebuild its rows; without it only
		// notifyDataSetChanged refreshes them.
		if (isReset)
			m_listMain.setAdapter (m_listViewAdapter);
		m_listViewAdapter.notifyDataSetChanged();
		if (isToTop)
			moreToTop();
	}

	public void moreToTop()
	{
		m_listMain.setSelection (0);
	}

	private ControlToggleButton getFooterButton (int index)
	{
		return (ControlToggleButton) m_footer.getChildAt (index);
	}

	/** Marks the footer button without telling the listener. */
	private void markFooterButton (int index)
	{
		if (index < 0 || index >= m_footer.getChildCount())
			return;
		ControlToggleButton btn = getFooterButton (index);
		// The listener is removed while selecting, so that the toggle's selection does not reach
		// OnControlAction; afterwards the activity is restored as listener.
		btn.setListener (null);
		btn.setselected();
		btn.setListener (m_activity);
	}

	/** Selects the footer button, and tells the listener when the selection changes. */
	public void setSelectedButton (int index)
	{
		// setselected runs only when the selection changes, and its listener is the activity.
		if (index != getSelectedFooterButtonIndex())
			getFooterButton (index).setselected();
	}

	public int getSelectedFooterButtonIndex()
	{
		// Returns the first selected footer button, or -1 when none is selected.
		for (int i = 0; i < m_footer.getChildCount(); i++)
			if (getFooterButton (i).isSelected())
				return i;
		return -1;
	}

	/** Sends the selected footer button to the listener again. */
	public void fireFooterCurBtnAction()
	{
		// Does nothing when no footer button is selected.
		int index = getSelectedFooterButtonIndex();
		if (index >= 0)
			m_activity.OnControlAction (getFooterButton (index), null);
	}

	public int[] getOptionsNewAleatMode()
	{
		// The option values in dialog order: normal, from template, cancel.
		return new int[] { ConstantData.DIALOG_BUTTON_TYPE_SELECTION_NEW_ALERT_NORMAL,
				ConstantData.DIALOG_BUTTON_TYPE_SELECTION_NEW_ALERT_FROM_TEMPLATE,
				ConstantData.DIALOG_BUTTON_TYPE_SELECTION_NEW_ALERT_CANCEL };
	}

	public int[] getOptionLabelIDsNewAleatMode (int[] options)
	{
		int[] labels = new int[options.length];
		for (int i = 0; i < options.length; i++)
			labels[i] = ConstantData.DIALOG_BUTTON_TYPE_LABELS_SELECTION_NEW_ALTER_SELECT_MODE[options[i]];
		return labels;
	}

	//-------------------------------------------------------------------------------------------------
	// toolbar link: new alert and on-call list go to the activity, the others switch the content
	//-------------------------------------------------------------------------------------------------
	private class ToolbarLink extends TextView implements ControlContentInterface, View.OnClickListener
	{
		private final int _type;

		ToolbarLink (int type, String label)
		{
			super (m_activity);
			_type = type;
			setText (label);
			setTextColor (Color.BLUE);
			setTextSize (ConstantData.getFontSize (3));
			setPadding (12, 8, 12, 8);
			setOnClickListener (this);
		}

		@Override
		public void onClick (View v)
		{
			// The on-call link builds a new OnCallLayout on each tap and loads its data only after
			// it is shown. The open-alerts link shows a new OpenAlertsLayout. Either stays until
			// refreshList puts the list back, and the other two links go to the activity.
			if (_type == LINK_MY_ON_CALL)
			{
				OnCallLayout onCall = new OnCallLayout (m_activity);
				showContent (onCall);
				onCall.loadOnCallDLsICanEditUsers();
			}
			else if (_type == LINK_OPEN_ALERTS)
				showContent (new OpenAlertsLayout (m_activity, false));
			else
				m_activity.OnControlAction (this, this);
		}

		/**
		 * The activity tells the new-alert link (6) from the on-call list link (12) by this type.
		 */
		public int getControlType() { return _type; }

		public int getControlSubType() { return 0; }

		public Object getObject() { return null; }
	}

	//-------------------------------------------------------------------------------------------------
	// alert list
	//-------------------------------------------------------------------------------------------------
	private class ListViewAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Before the first refreshList there is no id list, and the list is empty.
			return m_alertItems != null ? m_alertItems.size() : 0;
		}

		@Override
		public Object getItem (int position)
		{
			// Looks the alert up by id on every call. The result may be null, and then the row
			// ignores taps.
			return m_activity.getCore().getPagingManager().getAlert (m_alertItems.elementAt (position));
		}

		@Override
		public long getItemId (int position)
		{
			// The alert id is also the row id.
			return m_alertItems.elementAt (position);
		}

		@Override
		public View getView (int position, View convertView, ViewGroup parent)
		{
			// Reuses a recycled view when it is a row of this list; otherwise it builds a new row.
			AlertItemUI itemUI = convertView instanceof AlertItemUI ? (AlertItemUI) convertView : new AlertItemUI();
			itemUI.loadData ((PagingAlertItem) getItem (position));
			return itemUI;
		}
	}

	private class AlertItemUI extends RelativeLayout implements ControlContentInterface, View.OnClickListener, View.OnLongClickListener
	{
		private PagingAlertItem _alert;
		private ImageView _mailIcon;
		private ImageView _priorityIcon;
		private TextView _name;
		private TextView _time;
		private TextView _subject;
		private TextView _body;

		AlertItemUI()
		{
			super (m_activity);
			setBackgroundColor (Color.WHITE);
			setOnClickListener (this);
			setOnLongClickListener (this);

			_mailIcon = new ImageView (m_activity);
			// The ids let the RelativeLayout rules below place the views next to each other,
			// because those rules name views by id.
			_mailIcon.setId (6451);
			LayoutParams lp = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule (RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule (RelativeLayout.CENTER_VERTICAL);
			lp.setMargins (5, 0, 5, 0);
			addView (_mailIcon, lp);

			// The time sits at the top right and the priority icon to its left. The name fills the
			// space between the mail icon and the priority icon.
			_time = createText (3683, 2, ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_TIME);
			lp = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule (RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule (RelativeLayout.ALIGN_PARENT_TOP);
			addView (_time, lp);

			_priorityIcon = new ImageView (m_activity);
			_priorityIcon.setId (6452);
			lp = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule (RelativeLayout.LEFT_OF, _time.getId());
			addView (_priorityIcon, lp);

			_name = createText (3684, 2, Color.BLACK);
			lp = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule (RelativeLayout.RIGHT_OF, _mailIcon.getId());
			lp.addRule (RelativeLayout.LEFT_OF, _priorityIcon.getId());
			addView (_name, lp);

			// The subject and body stack below the name, to the right of the mail icon.
			_subject = createText (3685, 3, Color.BLACK);
			lp = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule (RelativeLayout.RIGHT_OF, _mailIcon.getId());
			lp.addRule (RelativeLayout.BELOW, _name.getId());
			addView (_subject, lp);

			_body = createText (3686, 3, ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_BODY_GRAY);
			lp = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule (RelativeLayout.RIGHT_OF, _mailIcon.getId());
			lp.addRule (RelativeLayout.BELOW, _subject.getId());
			addView (_body, lp);
		}

		private TextView createText (int id, int fontSizeType, int color)
		{
			TextView tv = new TextView (m_activity);
			tv.setId (id);
			// Each text keeps to one line and is cut with an ellipsis at its end when too long.
			tv.setSingleLine();
			tv.setEllipsize (TextUtils.TruncateAt.END);
			tv.setTextSize (ConstantData.getFontSize (fontSizeType));
			tv.setTextColor (color);
			return tv;
		}

		void loadData (PagingAlertItem alert)
		{
			_alert = alert;
			// A null alert only clears the stored alert, so the row ignores taps and long taps;
			// the views are left as they are.
			if (alert == null)
				return;
			// Only incoming alerts that are not opened count as unread, and they get a bold name
			// and subject.
			boolean unread = alert.isIncoming() && !alert.isOpened();

			int mailIcon;
			// Incoming alerts always get the received icon, opened or not. For outgoing ones a
			// failed send wins over sent, and anything else shows as pending.
			if (alert.isIncoming())
				mailIcon = ConstantData.ICON_mail_received_not_open;
			else if (alert.isFailedToSend())
				mailIcon = ConstantData.ICON_mail_sent_failed;
			else if (alert.isSent())
				mailIcon = ConstantData.ICON_mail_sent_successfully;
			else
				mailIcon = ConstantData.ICON_mail_sent_pending;
			_mailIcon.setImageResource (mailIcon);

			// Normal severity clears the priority icon, so a recycled row does not keep the
			// previous alert's icon.
			if (alert.getSeverity() == PagingAlertItem.SEVERITY_HIGH)
				_priorityIcon.setImageResource (ConstantData.ICON_high_priority);
			else if (alert.getSeverity() == PagingAlertItem.SEVERITY_LOW)
				_priorityIcon.setImageResource (ConstantData.ICON_low_priority);
			else
				_priorityIcon.setImageDrawable (null);

			_name.setText (getNames (alert));
			_name.setTypeface (unread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			_subject.setText (alert.getSubject());
			_subject.setTypeface (unread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			_body.setText (alert.getBody());
			// Timestamp type 0 shows the received time, any other the sent time.
			long time = alert.isIncoming() && m_activity.getCore().getPreferencesManager().getPagingInboxTimestampType() == 0
					? alert.getReceivedByDeviceTime() : alert.getCreateTime();
			// Outgoing alerts always use their create time, whatever the timestamp preference.
			_time.setText (CommonUtility.getDayOfWeekDescription (m_activity, time));
		}

		/** The sender of a received alert, the recipients of a sent one. */
		private String getNames (PagingAlertItem alert)
		{
			// Formats the sender's first, middle and last name by the user's contact name
			// preference.
			if (alert.isIncoming())
				return ContactsManager.getContactName (m_activity.getCore().getPreferencesManager().getContactsNameFormat(),
						alert.getCreatorFirstName(), alert.getCreatorMiddleName(), alert.getCreatorLastName());
			// The recipients, users and distribution lists alike, are resolved through the
			// contacts manager and joined by UserSelectedList.toString.
			UserSelectedList users = new UserSelectedList (m_activity.getCore().getContactsManager(), false);
			users.resetAll (alert.getToUsers(), alert.getToDistLists(), true);
			return users.toString();
		}

		@Override
		public void onClick (View v)
		{
			if (_alert != null)
				m_activity.OnControlAction (this, this);
		}

		@Override
		public boolean onLongClick (View v)
		{
			if (_alert != null)
			{
				// The alert reaches the new activity through the AlertDataTransporter singleton,
				// since the intent carries no data.
				AlertDataTransporter.get().setPagingAlertItem (_alert);
				m_activity.startActivity (new Intent (m_activity, ActivityDeleteMarkAlert.class));
			}
			// Returning true consumes the long tap, so the row's click does not fire as well.
			return true;
		}

		public int getControlType() { return 4; }

		public int getControlSubType() { return 0; }

		public Object getObject() { return _alert; }
	}
}
