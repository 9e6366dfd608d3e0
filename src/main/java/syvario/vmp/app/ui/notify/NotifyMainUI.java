/*
 * Builds a notifications list screen: a title bar with back, template and add buttons sits on top,
 * and a vertical list below it shows one row per mass notification. The list adapter holds only
 * notification IDs and fetches each notification from the notifications manager when a row is
 * drawn, so rows show the manager's current data. Each row shows a send-status icon, recipient
 * names, a time, the subject, a responded/total counter when receipts or responses are requested,
 * and a one-line body. Touching a row highlights it while pressed and, on release, reports it to
 * the control listener unless the notification is pending. One UserSelectedList is shared by every
 * row to build recipient names.
 */
package syvario.vmp.app.ui.notify;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.OnCheckboxChangeListener;
import syvario.vmp.app.ui.component.TextViewAutoResize;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.massnotifications.MassNotificationsManager;
import syvario.vmp.core.massnotifications.items.MassNotification;
import syvario.vmp.core.massnotifications.items.MassNotificationRecipient;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IntVector;

/*********************************************************************************
 * description :   Main view screen of notification.
 *********************************************************************************
 */
public class NotifyMainUI extends RelativeLayout
{
	/**
	 * Vertical container placed below the title bar; it holds the list control.
	 */
	private LinearLayout m_main;
	/**
	 * Created by refreshList(false), so it must run before initial adds this control to m_main.
	 */
	private ListViewControl m_listMain;				// listview with adapter and data
	
	private SyvarioImageButton btnBack;
	private SyvarioImageButton btnTemplate;
	private SyvarioImageButton btnAdd;
		
	private ActivityNotifyMain m_activity;
	/**
	 * Notification IDs currently shown; replaced with a new vector on every refresh and also
	 * handed to the paging UI manager.
	 */
	private IntVector m_alertItems;				
	/**
	 * Built once on the first load; later refreshes swap its items instead of creating a new
	 * adapter.
	 */
	private ListViewAdapter m_listViewAdapter;	// define List View Adapter
	
	/**
	 * Receives row taps through OnControlAction, with the row as both source and content.
	 */
	private ControlListener m_controlListener;

	private IAction handlerBack;
	private IAction handlerTemplate;
	private IAction handlerAdd;
	
	private MassNotificationsManager m_MassNotificationsManager;
	
	/**
	 * One instance shared by every row: each MsgNameUI.refresh resets it to its own notification
	 * before reading it, so its contents reflect only the row refreshed last.
	 */
	private UserSelectedList m_outgoingUsers;
	
	/**
	 * The activity's core must already supply the notifications and contacts managers, because
	 * initial reads the notification IDs through refreshList.
	 */
	public NotifyMainUI (ActivityNotifyMain activity, ControlListener listener)
	{
		super (activity);
		
		m_activity = activity;
		m_controlListener = listener;
		m_MassNotificationsManager = m_activity.getCore().getMassNotificationsManager();
		
		m_outgoingUsers = new UserSelectedList (activity.getCore().getContactsManager(),
				true);
		setBackgroundColor (Color.LTGRAY);
		
		initial();
	}
	
	/**
	 * Order matters: handlers exist before createTitle passes them to the buttons, the title
	 * exists before its id anchors the list container, and refreshList(false) creates m_listMain
	 * before it is added to m_main.
	 */
	private void initial()
	{
		removeAllViews();
		
		// Init handlers
		createHandlers();
		
		// create title bar
		createTitle();
		
		// create main part of notify screen, here we create list of notifications
		this.m_main = new LinearLayout (m_activity);
		m_main.setLayoutParams (new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		m_main.setOrientation (LinearLayout.VERTICAL);
		m_main.setBackgroundColor (Color.LTGRAY);
		
		//-- layout params
		LayoutParams llp = new LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins (0, 0, 0, 0);
		// Places the list container under the title bar and stretches it down to the bottom of
		// this layout.
		llp.addRule (RelativeLayout.BELOW, title.getId());
		llp.addRule (RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		addView (m_main, llp);
		
		// create data adapter
		refreshList (false);
		
		// layout params
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		m_main.addView (m_listMain, lp);
	}
	
	/**
	 * Set by createTitle and read by initial for the BELOW rule.
	 */
	private SyvarioTitleBar title;
	/**
	 * Each handler ignores its data argument and only forwards the click to the matching activity
	 * method.
	 */
	private void createHandlers()
	{
		handlerBack = new IAction()
		{
			@Override
			public void doAction(Object data) 
			{
				m_activity.onBackBtnClicked();
			}
		};
		
		handlerTemplate = new IAction()
		{
			@Override
			public void doAction(Object data) 
			{
				m_activity.onTemplateBtnClicked();
			}
		};
		
		handlerAdd = new IAction()
		{
			@Override
			public void doAction(Object data) 
			{
				m_activity.onAddBtnClicked();
			}
		};
	}
	
	// create Title bar
	private void createTitle()
	{
		// Back Button
		btnBack = RM.getDefaultImageButton (m_activity, R.drawable.app_main_screen_btn, 
				handlerBack); 	
		
		// Template Button
		btnTemplate = RM.getImageButton (m_activity, R.drawable.template, 120, 50, handlerTemplate);
	
		// Add Button
		btnAdd = RM.getImageButton (m_activity, R.drawable.add_chat_user_btn, 120, 60, handlerAdd);
		
		// Back button on one side, the "Notify" caption, then the template and add buttons.
		title = new SyvarioTitleBar (m_activity, btnBack, "Notify",
				btnTemplate, btnAdd);
		
		// Added without layout params, so RelativeLayout places it at the top-left and the list
		// container is laid out beneath it.
		addView (title);
	}
	
	//-------------------------------------------------------------------------------------------------
	// data adapter define
	//-------------------------------------------------------------------------------------------------
	void refreshList (boolean isRefresh)
	{
		// With isRefresh false this is the first build and creates the adapter and list control;
		// with true, m_listMain and its adapter must already exist and only receive the new ID
		// list.
		if (isRefresh == false)	
			m_alertItems = new IntVector(); 
		else
			m_alertItems.removeAllElements();

		// Wraps the manager's current notification IDs in a new IntVector, which the adapter and
		// the paging manager then share.
		m_alertItems = new IntVector(m_MassNotificationsManager.getNotificationsID());
		
		// Gives the paging UI manager the same ID list that this screen displays.
		m_activity.getCore().getUIManager().getPagingUIManager().setLastAlertIDListInAlertListView(m_alertItems);

		if (isRefresh == false)	{
			// The adapter keeps a reference to m_alertItems; the list control built around it is
			// added to m_main by initial.
			m_listViewAdapter = new ListViewAdapter (m_alertItems);
			m_listMain = new ListViewControl (m_activity, m_listViewAdapter, true);
		}
		else {
			((ListViewAdapter)m_listMain.getAdapter()).setitems (m_alertItems);
			((ListViewAdapter)m_listMain.getAdapter()).notifyDataSetChanged();
			m_listViewAdapter.notifyDataSetChanged();
			// Redraws the list and this screen so rows pick up the new IDs.
			m_listMain.invalidate();
			invalidate();
		}
	}
	
	/**
	 * Maps list positions to notification IDs and looks each notification up on demand.
	 */
	private class ListViewAdapter extends BaseAdapter 
	{ 
		/**
		 * May be null; getCount then reports an empty list.
		 */
		IntVector _notifyItems; 
		
		public ListViewAdapter (IntVector alertItems)
		{
			this._notifyItems = alertItems;
		}
		// replace the list of alert IDs
		void setitems (IntVector alertItems)
		{
			this._notifyItems = alertItems;
		}
		
		@Override
		public int getCount() 
		{ 					
			return (_notifyItems != null) ? _notifyItems.size() : 0; 
		} 
		
		@Override
		public Object getItem (int position) 
		{	
			// Any exception from the lookup is logged and yields null, which getView treats as a
			// notification that can no longer be shown.
			MassNotification notification = null;
			
			try
			{
				notification = m_MassNotificationsManager.getNotification (_notifyItems.elementAt(position));
			}
			catch (Exception e)
			{
				AppLog.e ("Notify Main List Adaptererr", e.toString());
			}
			
			return notification;
		}
		
		@Override
		public long getItemId(int position) 
		{ 
			// The row id is the notification ID itself; for IDs [7, 9, 15], position 2 gives 15.
			return  _notifyItems.elementAt (position);
		} 
		
		// data content area define
		@Override
		public View getView (int position, View convertView, ViewGroup parent) 
		{ 
			final MassNotification msgNotify = (MassNotification) getItem (position);
			NotifyItemUI itemUI;
			
			// When the lookup fails, the activity is asked to close the screen and an empty row is
			// still returned, because the list needs a View for every position.
			if (msgNotify == null)
			{
				m_activity.closeScreen (true);
				itemUI = new NotifyItemUI (m_activity);
				return itemUI;
			}
			
			// Recycled views come only from this adapter, which always returns NotifyItemUI, so
			// the cast below holds and loadData rebinds the row to the new notification.
			if (convertView == null) 
			{
				itemUI = new NotifyItemUI (m_activity);
				itemUI.loadData (msgNotify, position);
				convertView = itemUI;
			}
			else
			{
				itemUI = (NotifyItemUI)convertView;
				itemUI.loadData(msgNotify, position);
			}
			
			return convertView; 
		} 
	}
	
	//-------------------------------------------------------------------------------------------------
	// Notification item
	//-------------------------------------------------------------------------------------------------
	// each part in the item
	private class NotifyItemUI extends RelativeLayout implements 
									ControlContentInterface,
									DataLoadListener,
									OnTouchListener,
									OnCheckboxChangeListener
	{
		/**
		 * One list row: a vertical container with the name line, the subject line and the message
		 * body, filled by loadData and highlighted by touch or checkbox changes.
		 */
		private BaseActivity _activity;
		/**
		 * Null until loadData runs; refresh and onTouch dereference it.
		 */
		private MassNotification _notifyMsg;
		private LinearLayout _InboxItem;
	
		private MsgNameUI _MsgNameUI;
		private MsgSubjectUI _MsgSubjectUI;
		private TextView _msgBody;
		
		// reload all UI content with conversation data
		void refresh()
		{
			// Requires loadData to have set _notifyMsg first.
			_MsgNameUI.refresh();
			_MsgSubjectUI.refresh();
			_msgBody.setText (_notifyMsg.getBody());
		}
		MassNotification getNotifyMessage()
		{
			return this._notifyMsg;
		}
		/**
		 * List position from the last loadData, returned as the control subtype.
		 */
		private int _index;
		
		/**
		 * selected item color
		 * @param selected
		 */
		void setSelectedColor (boolean selected)
		{
			// Paints every part of the row with the chosen color, because each child has its own
			// background that would otherwise stay white.
			int bkcolor;
			
			if (selected)
				bkcolor = ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED;
			else
				bkcolor = Color.WHITE;
				
			_MsgNameUI.setBackgroundColor (bkcolor);
			_MsgSubjectUI.setBackgroundColor (bkcolor);
			_msgBody.setBackgroundColor (bkcolor);
			_InboxItem.setBackgroundColor (bkcolor);
			
			setBackgroundColor (bkcolor);
			
			// When selecting, treats the list control's first child as the ViewGroup holding the
			// rows, casts every child to NotifyItemUI, and clears any other highlighted row so at
			// most one visible row stays selected.
			if (selected)
				for (int i = 0; i < ((ViewGroup)m_listMain.getChildAt(0)).getChildCount(); i++)
				{
					NotifyItemUI item = (NotifyItemUI)((ViewGroup)m_listMain.getChildAt(0)).getChildAt(i);
					
					if (item.isItemSelected && item != this)
						item.setSelectedColor (false);
				}
			
			// Other rows read this flag in their own clearing loop.
			isItemSelected = selected;
		}
		
		@Override 
		public void OnCheckboxChanged(boolean isChecked)
		{
			// A checkbox change drives the same highlight as a touch.
			setSelectedColor (isChecked);
		}
		
		public boolean onTouch (View arg0, MotionEvent event) 
		{
			// Down toggles the highlight, up clears it and fires the action, cancel only clears
			// it; returning true consumes the events, so the up or cancel after a down comes back
			// here.
			if(event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				setSelectedColor (!isItemSelected);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) 
			{
				setSelectedColor (false);
				
				// Tapping a pending notification only removes the highlight and reports nothing to
				// the listener.
				if (!_notifyMsg.isPended())
					m_controlListener.OnControlAction (this, this);
			}
			else if (event.getAction() == MotionEvent.ACTION_CANCEL) 
			{
				setSelectedColor (false);
			}
			
			return true;
		}
		
		public NotifyItemUI (BaseActivity activity)
		{
			super (activity);
			_activity = activity;
			UIManager.setTouchableToView(this);
			setOnTouchListener (this);
			setBackgroundColor (Color.WHITE);
			// Builds the children once; later content changes go through loadData and refresh.
			initial();
		}

		void initial()
		{
			//-- alert item
			removeAllViews();
			
			//-- container of name, subject and body
			this._InboxItem = new LinearLayout (_activity);
			_InboxItem.setId (275);
			_InboxItem.setBackgroundColor (Color.WHITE);
			_InboxItem.setLayoutParams (new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			_InboxItem.setOrientation (LinearLayout.VERTICAL);
			
			//-- from & time
			_MsgNameUI = new MsgNameUI (_activity);
			_InboxItem.addView (_MsgNameUI);
			
			//-- text
			_MsgSubjectUI = new MsgSubjectUI (_activity);
			_InboxItem.addView (_MsgSubjectUI);
			
			//-- message body
			int fontSize = ConstantData.getFontSize (3);
			
			this._msgBody = new TextView (_activity);
			_msgBody.setId (364);
			// The body shows one line and cuts off overflowing text with an ellipsis at the end.
			_msgBody.setEllipsize (TextUtils.TruncateAt.END);
			_msgBody.setSingleLine();
			_msgBody.setTextSize (fontSize);
			_msgBody.setFocusable (false);
			_msgBody.setFocusableInTouchMode (false);
			_msgBody.setTextColor (Color.GRAY);					// set text color
			_msgBody.setTypeface (Typeface.DEFAULT);
		
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins (5, 0, 0, 0);

			_InboxItem.addView ((View)this._msgBody, lp); 
			
			//-- this alert item
			LayoutParams llp = new LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
 			llp.setMargins (4, 2, 0, 0);
 			
 			llp.addRule (RelativeLayout.ALIGN_PARENT_LEFT);
 			llp.addRule (RelativeLayout.CENTER_VERTICAL);
 			
 			// The container fills the row width, with a small left and top margin.
 			addView (_InboxItem, llp);
		}
		
		public int getControlType()
		{
			// Returns 42 for a notification that failed to send and 43 for any other.
			return getNotifyMessage().isFailedToSend() ? 42 : 43;
		}

		public int getControlSubType()
		{
			// Position from the last loadData, e.g. 0 for the top row.
			return _index;
		}

		public Object getObject()
		{
			// The bound notification, or null before the first loadData.
			return getNotifyMessage();
		}
		
		/**
		 * Read by other rows when clearing a previous selection.
		 */
		private boolean isItemSelected;
		private boolean isDataLoaded;
		
		@Override
		public void loadData (Object data, int index)
		{
			// Null or non-MassNotification data is ignored, leaving the previous notification,
			// index and loaded flag in place.
			if (data != null && (data instanceof MassNotification))
			{
				_index = index;
				_notifyMsg = (MassNotification)data;
				refresh();
				isDataLoaded = true;
			}
		}
		@Override
		public boolean isDataLoaded()
		{
			return isDataLoaded;
		}
		@Override
		public void setIsDataLoadedToFalse()
		{
			// Only clears the flag; the bound notification and its display stay as they are.
			isDataLoaded = false;
		}
		
		//-------------------------------------------------------------------------------------------------
		//-- Sending Status and "To" sub item of Alert Item
		//-------------------------------------------------------------------------------------------------
		private class MsgNameUI extends RelativeLayout
		{
			/**
			 * Top line of a row: status icon on the left, time on the right, recipient names
			 * between them.
			 */
			private TextView _msgTime;		// date/time
			private TextView _msgFromName;
			private SyvarioImageButton _msgInboxSentIcon;
			private BaseActivity _activity;
			
			void refresh()
			{
				// The sent icon is the default; it stays for sent or pending notifications and for
				// any state that is not failed, and only a failed send switches to the failed
				// icon.
				int icon = R.drawable.mail_sent_successfully;	// sent icon
				if (_notifyMsg.isSent() || _notifyMsg.isPended()) 
					;
				else if (_notifyMsg.isFailedToSend())
					icon = R.drawable.mail_sent_failed;			// failed icon
				_msgInboxSentIcon.setNewImageResource (_activity, icon);
				
				String time;	// message time
				// The time text comes from the notification's getInTime value, formatted by
				// CommonUtility.
				time = CommonUtility.getDayOfWeekDescription (_activity, _notifyMsg.getInTime());			
				_msgTime.setText (time);
				
				// Recipients Name
				_msgFromName.setTypeface (Typeface.DEFAULT_BOLD);
				
				String names = "";
				// Loads this notification's recipients into the shared list before reading it, so
				// one row's names never leak into another's.
				m_outgoingUsers.resetAll (_notifyMsg, true);			// resets the list of selected contacts
				
				// With no recipients the names text is set to an empty string.
				if (m_outgoingUsers.getCount() > 0)
					names = m_outgoingUsers.toString();
				
				_msgFromName.setText (names);
			}
			
			MsgNameUI (BaseActivity activity)
			{
				super (activity);
				
				_activity = activity;
				setBackgroundColor (Color.WHITE);
				initial();
			}

			/**
			 * The icon and time views are added first because the names view's RIGHT_OF and
			 * LEFT_OF rules refer to their ids.
			 */
			void initial()
			{
				// inbox/ send message icon (sent/failed)
				_msgInboxSentIcon = RM.getImageButton (_activity, R.drawable.mail_sent_successfully, 170, 110, null);
				_msgInboxSentIcon.setId(6451);
				_msgInboxSentIcon.setFocusable (false);
				_msgInboxSentIcon.setScaleType (ImageView.ScaleType.CENTER);
				
				LayoutParams lp = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins (5, 0, 0, 0);
				lp.addRule (RelativeLayout.ALIGN_PARENT_LEFT);;
				lp.addRule (RelativeLayout.CENTER_VERTICAL);
				
				addView (_msgInboxSentIcon, lp);
				
				int fontSize;
				fontSize = ConstantData.getFontSize (2);
				_msgTime = new TextView (_activity);
				_msgTime.setId (3683);
				_msgTime.setSingleLine();
				_msgTime.setTextSize (fontSize);
				_msgTime.setFocusable (false);
				_msgTime.setFocusableInTouchMode (false);
				_msgTime.setTextColor (ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_TIME);
				_msgTime.setGravity (Gravity.RIGHT | Gravity.CENTER_VERTICAL);
							
				LayoutParams lp1 = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp1.setMargins (0, 0, 15, 0);
				lp1.addRule (RelativeLayout.ALIGN_PARENT_RIGHT);
				lp1.addRule (RelativeLayout.CENTER_VERTICAL);

				addView (_msgTime, lp1); 

				// to text
				fontSize = ConstantData.getFontSize (2);
				_msgFromName = new TextView (_activity);
				_msgFromName.setId (2875);
				// Names wrap to at most two lines and end with an ellipsis when longer.
				_msgFromName.setMaxLines (2);
				_msgFromName.setEllipsize (TextUtils.TruncateAt.END);
				_msgFromName.setTextSize (fontSize);
				_msgFromName.setFocusable (false);
				_msgFromName.setFocusableInTouchMode (false);
				_msgFromName.setTextColor (Color.BLACK);
				_msgFromName.setTypeface (Typeface.DEFAULT_BOLD);
				
				LayoutParams lp2 = new LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp2.setMargins (5, 0, 5, 0);
				lp2.addRule (RelativeLayout.RIGHT_OF, _msgInboxSentIcon.getId());
				lp2.addRule (RelativeLayout.LEFT_OF, _msgTime.getId());
				lp2.addRule (RelativeLayout.CENTER_VERTICAL);
				
				addView (_msgFromName, lp2);
			}	
		}
		
		//-------------------------------------------------------------------------------------------------
		//-- Subject sub item of Notify Item 
		//-------------------------------------------------------------------------------------------------
		private class MsgSubjectUI extends RelativeLayout
		{
			/**
			 * Second line of a row: the subject on the left and the response counter on the right.
			 */
			private TextView _subject;
			private TextViewAutoResize _respondStatusIcon;				// acknowledged recipients
			private BaseActivity _activity;
			
			void refresh()
			{
				// The counter shows only when a receipt or a response is requested; otherwise it
				// is made INVISIBLE, which keeps its space so the subject width does not change.
				if (_notifyMsg.getReqReceipt() || _notifyMsg.getReqResponse())
				{
					_respondStatusIcon.setVisibility (View.VISIBLE);
					
					_respondStatusIcon.setBackgroundResource (R.drawable.icon_notify_bubble_received);
					
					int respNum = _notifyMsg.getRespondedCnt(); // recipients already responded
					int recipsNum = 0;
					MassNotificationRecipient[] recipients = _notifyMsg.getRecipients();
					
					// A null recipients array counts as zero recipients.
					if (recipients != null)
						recipsNum = recipients.length;				// total num of recipients
					
					// For 3 responses out of 5 recipients the text is " 3 / 5 "; the padding
					// spaces keep the numbers off the bubble edges.
					String result = new StringBuilder (" ").append(String.valueOf(respNum)).append(" / ").
							append(String.valueOf(recipsNum)).append(" ").toString();
					_respondStatusIcon.setText (result);
				}
				else
					_respondStatusIcon.setVisibility (View.INVISIBLE);
				
				// Subject text
				_subject.setTypeface (Typeface.DEFAULT);
				_subject.setText (_notifyMsg.getSubject());
			}

			MsgSubjectUI (BaseActivity activity)
			{
				super (activity);
				
				_activity = activity;
				setBackgroundColor (Color.WHITE);
				initial();
			}

			/**
			 * The counter is created before the subject because the subject's LEFT_OF rule refers
			 * to the counter's id.
			 */
			void initial()
			{
				int fontSize; 

				// respond status icon with binded num
				fontSize = ConstantData.getFontSize (3);
				_respondStatusIcon = new TextViewAutoResize (_activity);
				_respondStatusIcon.setId (65342);
				_respondStatusIcon.setFocusable (false);
				_respondStatusIcon.setTypeface (Typeface.DEFAULT_BOLD);
				_respondStatusIcon.setTextSize (fontSize);
				
				LayoutParams lp = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins (5, 0, 30, 0);
				lp.addRule (RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule (RelativeLayout.CENTER_VERTICAL);
				
				addView (_respondStatusIcon, lp);
				
				// subject
				fontSize = ConstantData.getFontSize (2);
				_subject = new TextView (_activity);
				// The subject is kept to one line and sits between the left edge and the counter.
				_subject.setSingleLine();
				_subject.setTextSize (fontSize);
				_subject.setFocusable (false);
				_subject.setFocusableInTouchMode (false);
				_subject.setTextColor (Color.BLACK);

				LayoutParams lp1 = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp1.setMargins (5, 0, 5, 0);
				lp1.addRule (RelativeLayout.ALIGN_PARENT_LEFT);
				if (_respondStatusIcon != null)
					lp1.addRule (RelativeLayout.LEFT_OF, _respondStatusIcon.getId());
				
				lp1.addRule (RelativeLayout.CENTER_VERTICAL);

				addView (_subject, lp1);
			}
			
			//-- Respond status icon
			// consists of icon and responded/total users
			@SuppressWarnings("unused")
			private class RespondStatusImage extends ImageView
			{
				private BaseActivity _activity;
				
				public RespondStatusImage (BaseActivity activity)
				{
					super (activity);
					
					_activity = activity;
				}

				@Override
				protected void onDraw (Canvas canvas)
				{
					super.onDraw (canvas);
					
					Paint p = new Paint();
					Rect bounds = new Rect();
		
					// text settings
					p.setTypeface (Typeface.DEFAULT_BOLD);
					p.setTextSize (_subject.getTextSize() - 5);
					p.setTextAlign (Paint.Align.LEFT);
					p.setStyle (Paint.Style.STROKE);
					p.setColor (Color.WHITE);
		
					//-- get position to center this text
					int respNum = _notifyMsg.getRespondedCnt();	// recipients already responded
					int recipsNum = 0;
					
					MassNotificationRecipient[] recipients = _notifyMsg.getRecipients();
					if (recipients != null)
						recipsNum = recipients.length;
					
					String result = new StringBuilder (String.valueOf(respNum)).append(" / ").
							append(String.valueOf(recipsNum)).append(" ").toString();
					p.getTextBounds (result, 0, result.length(), bounds);
					
					int x, y, wTxt, h;
		
					wTxt = bounds.width();		// text width
					h = bounds.height();		// text height
					x = (getWidth() - wTxt) / 2;	
					y = ((getHeight() - h) / 2) + h - 2;
		
					// draw text
					canvas.drawText (result, x, y, p);
				}
			}
		}
	}
}
