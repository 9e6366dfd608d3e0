/*
 * Builds the status-report screen for one sent mass notification and lets the user filter its
 * recipients. The screen has a title bar at the top and a control bar at the bottom, with a
 * scrolling column between them: a header group showing the subject and sent time, a "filter by"
 * group, and a table of recipient rows. The recipients come from the core manager, and the shared
 * FilterSelectedStatuses decides which rows appear and what their status cell says. Presses on the
 * control bar's button and on each row's arrow come back to OnControlAction. It records a control
 * type, sub type and object in fields, then passes this view to the outer listener as both the
 * view and the content, so the listener reads those values back through getControlType,
 * getControlSubType and getObject.
 */
package syvario.vmp.app.ui.notify.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.GroupLayout;
import syvario.vmp.app.ui.component.PagerTitleNew;
import syvario.vmp.app.ui.component.SubTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.ControlTextLinkButton;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.massnotifications.items.MassNotification;
import syvario.vmp.core.massnotifications.items.MassNotificationReportRecipient;
import syvario.vmp.core.massnotifications.items.MassNotificationResponse;

class StatusReportUI extends RelativeLayout
	implements ControlListener, ControlContentInterface
{

	public FilterSelectedStatuses getFilterSelectedStatuses()
	{
		return m_FilterSelectedStatuses;
	}

	/**
	 * Swaps in the new filter state and rebuilds from the recipients already held, so the status
	 * label, the optional responses row and the recipient rows all follow the new selection
	 * without fetching again.
	 */
	public void resetFilterSelectedStatuses(
			FilterSelectedStatuses filterSelectedStatuses)
	{
		this.m_FilterSelectedStatuses = filterSelectedStatuses;
		refreshFromLoadStat(m_reportRecipients);
	}
	
	/**
	 * Stores the array first, because later resets reuse it. The filter group is rebuilt before
	 * the rows; both read m_FilterSelectedStatuses. A null array leaves the table with its header
	 * and no rows.
	 */
	public void refreshFromLoadStat(MassNotificationReportRecipient[] stats)
{
	m_reportRecipients = stats;
	m_filter.refresh();
	this._contactLayout.refresh(stats);
}

	/**
	 * The filter state must exist before intial() runs, because the type-2 Group reads its status
	 * while it is built. The recipient table starts with only its header; rows are added by
	 * refreshFromLoadStat or resetFilterSelectedStatuses.
	 */
	public StatusReportUI(BaseActivity activity, ControlListener listener,
			MassNotification notifyMsg)
	{
		super(activity);
		
		this.m_activity = activity;
		m_controlListener = listener;
		m_notifyMsg = notifyMsg;
		m_FilterSelectedStatuses = new FilterSelectedStatuses();
		m_reportRecipients = activity.getCore().getMassNotificationsManager().getNotificationReportRecipients(notifyMsg.getID());
		// Captured once here; getContent uses these responses to turn a recipient's response
		// number into "number. title" text.
		m_respitems = this.m_notifyMsg.getResponses();
		setBackgroundColor(Color.LTGRAY);
		intial();

	}

	/**
	 * Builds the whole view tree and clears old children first, so it can run again. The title is
	 * pinned to the top and the control bar to the bottom. The scroller is then placed below and
	 * above them by their ids, so it fills the space between. The scrolling column holds, in
	 * order: the header group, the subtitle, the filter group and the contact table.
	 */
	private void intial()
	{
		this.removeAllViews();
		LayoutParams llp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		String title = ConstantData.getStringByID(
				m_activity,
				R.string.TITLE_PAGER_VIEW_SENT_ALERT_STATUS_REPOST);

		int[] imageIDs =  {71,R.drawable.btn_image_back,R.drawable.btn_image_back_click};


		// The title bar gets the outer listener directly, so its presses do not pass through
		// OnControlAction.
		PagerTitleNew pagerTitle = new PagerTitleNew(m_activity, title,imageIDs,
				m_controlListener);
		pagerTitle.setId(1666);
		this.addView(pagerTitle, llp);

		m_listMain = new LinearLayout(m_activity);
		m_listMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		m_listMain.setOrientation(LinearLayout.VERTICAL);
		m_listMain.setBackgroundColor(Color.LTGRAY);
		// resend button
		int[] controlBTs =
		{ 33 };
		// The bar is built with this view as its listener. Its single button type, 33, comes back
		// to OnControlAction, which opens the resend dialog.
		CtrlBarLayout controbarlayout = (CtrlBarLayout) ControlBarFactory.buildControlBar(m_activity, this,
				controlBTs, true,3);
		// The id must be set before the scroller's ABOVE rule refers to it below.
		controbarlayout.setId(45621);
		LayoutParams llp1 = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp1.addRule(ALIGN_PARENT_BOTTOM);
		this.addView(controbarlayout,llp1);
		ScrollView scroller = new ScrollView(m_activity);
		scroller.addView(m_listMain, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		scroller.setId(2654);
		LayoutParams llp2 = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp2.setMargins(0, 0, 0, 0);
		// With both rules, the scroller stretches between the title and the control bar rather
		// than sitting under either of them.
		llp2.addRule(RelativeLayout.BELOW, pagerTitle.getId());
	    if(controbarlayout!=null)
		   llp2.addRule(RelativeLayout.ABOVE, controbarlayout.getId());

		this.addView(scroller, llp2);

		/**
		 * Title
		 */
		m_listHeader = new Group(m_activity, m_notifyMsg,
				1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 20, 0, 0);
		// Group type 1 shows two rows: the subject and the sent time.
		m_listMain.addView(m_listHeader, lp);
     
		final int fontSize = ConstantData.getFontSize(2);
		SubTitle subTitle = new SubTitle(m_activity,
				ConstantData.getStringByID(this.m_activity,
						R.string.LABEL_NEW_NOTIFY_Status_Report_Filter_by),fontSize,Typeface.DEFAULT,Color.BLACK,Color.LTGRAY);
		subTitle.setId(25462);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lp1.setMargins(15, 20, 5, 0);
		m_listMain.addView(subTitle, lp1);

		
		
		/**
		 * Status
		 */
		m_filter = new Group(this.m_activity, m_notifyMsg,
				2);
		 
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(0, 10, 0, 0);
		// Group type 2 is the filter: the current status, an optional responses row and a filter
		// link button. refreshFromLoadStat rebuilds it through refresh().
		m_listMain.addView(m_filter, lp2);
		this._contactLayout = new ContactLayout(m_activity,m_notifyMsg);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp3.setMargins(0, 10, 0, 0);
		m_listMain.addView(_contactLayout, lp3);
		
	}

	

	private BaseActivity m_activity;
	private ControlListener m_controlListener;
	/**
	 * Set to 21 after a resend choice and to 44 after a row press; returned to the outer listener
	 * by getControlType.
	 */
	private int m_controlType;
	private LinearLayout m_listMain = null;

	private MassNotification m_notifyMsg = null;
	private Group m_listHeader = null;
	private Group m_filter = null;
	private ContactLayout _contactLayout = null;
	private EditText _itemComment;
	/**
	 * The last recipient array passed in, or the one loaded in the constructor;
	 * resetFilterSelectedStatuses rebuilds from it.
	 */
	private MassNotificationReportRecipient[] m_reportRecipients;
	private MassNotificationResponse[] m_respitems;
	/**
	 * Holds the resend dialog's selected index (0 or 1 when forwarded), or 21 for a row press;
	 * returned by getControlSubType.
	 */
	private int m_sendToSelectionIndex;
	/**
	 * Set only on the row-press path, to the pressed row's recipient; returned by getObject.
	 */
	private Object  returnObj;
	/**
	 * Carries a status index (0 to 5 are handled by isAddItem) and a set of selected response
	 * numbers. Both the filter group and the recipient table read it.
	 */
	private FilterSelectedStatuses m_FilterSelectedStatuses;

	
	/**
	 * A two-column table of recipients. The screen width, minus the arrow bitmap width, is split
	 * numerator/denominator (3/7) between the name column and the status column. The header
	 * drawing and the row measuring use the same formula, so the header's divider line lines up
	 * with the cells below it.
	 */
	private class ContactLayout  extends LinearLayout
	{
		private MassNotification _notifyMsg;
		protected BaseActivity _activity;
		protected LinearLayout _contactListMain;
		protected int numerator ;// 分子
		protected int denominator;
		/**
		 * The width of the arrow_right bitmap. It is taken off the screen width before the 3/7
		 * split, so the arrow button at the right of each row is not counted in the columns.
		 */
		protected int _rightBtnWidth;

		/**
		 * Rebuilds only the row container; the header added by initial() stays. Each recipient
		 * that passes isAddItem is looked up by contact ID. A recipient with no matching contact
		 * is skipped, and the name is formatted with the user's preferred name format.
		 */
		public void refresh(MassNotificationReportRecipient[] stats)
		{
			/**
			 * Contacter list
			 */
			this._contactListMain.removeAllViews();			
			if (stats != null)
			{
				
					for (int i = 0, size = stats.length; i < size; i++)
					{
							if(isAddItem(stats[i]))
							{
								
								ContactItem uItem = this._activity
									.getCore().getContactsManager().getContact(
											stats[i].getContactID());
								if (uItem != null)
								{
									ContactItemUI contactItemUI = new ContactItemUI(this._activity,
											stats[i], ContactsManager.getContactName(
							   
														this._activity.getCore().getPreferencesManager().getContactsNameFormat(),													   
															uItem.getFirstName(),
															uItem.getMiddleName(),
															uItem.getLastName()));
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									// The 1-pixel bottom gap shows this layout's gray background
									// between white rows, which draws a divider line.
									lp.setMargins(0, 0, 0, 1);
									_contactListMain.addView(contactItemUI, lp);
								}
							}

				}
			}
		}

		
               /**
                * Case 0 accepts every recipient. Cases 1 to 3 check the totals in priority order:
                * sent, then pending, then failed, and a responded recipient counts as sent. Case 4
                * keeps responders and case 5 keeps non-responders; any other status accepts none.
                * Example: sent 0, pending 2, failed 1, not responded passes 2 and 5 and fails 1, 3
                * and 4.
                */
               private boolean isAddItem(MassNotificationReportRecipient stat) {
				
				boolean ret = false;
				
				switch (StatusReportUI.this.m_FilterSelectedStatuses.getStatus()) {
				case 0:
					
					ret = true;
					break;
				case 1:
					ret = ((stat.getSentTotal() > 0) || stat.isResponded());
					break;
				case 2:
					ret = ((stat.getPendedTotal() > 0) && (stat
							.getSentTotal() <= 0) && !stat.isResponded());
					break;
				case 3:
					ret = ((stat.getFailedTotal() > 0) && (stat
							.getSentTotal() <= 0) &&(stat.getPendedTotal() <= 0)
							&& !stat.isResponded());
					break;				
				case 4:
					ret = stat.isResponded();
					break;
				case 5:
					ret = !stat.isResponded();
					break;
				}
				
				// Response narrowing applies only when the notification asks for responses and at
				// least one response number is selected. Example: with {2} selected, a recipient
				// who answered 1 is dropped even though the status test passed.
				if (ret && StatusReportUI.this.m_notifyMsg.getReqResponse()
						&& StatusReportUI.this.m_FilterSelectedStatuses.getSelectedServerIDCount() > 0) {
					ret &= StatusReportUI.this.m_FilterSelectedStatuses.isSelected(
							stat.getResponseNum());
				}
				
				return ret;
			}

		 
		/**
		 * The bitmap is decoded only to read its width for the column split.
		 */
		ContactLayout(BaseActivity activity, MassNotification notifyMsg)
		{
			super(activity);
			setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundColor(Color.GRAY);
			this._activity = activity;
			this._notifyMsg = notifyMsg;
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.arrow_right);
			this._rightBtnWidth = bitmap.getWidth();
			this.numerator = 3;// 分子
			this.denominator = 7;
			
			initial();
		}

		private void initial()
		{
			/**
			 * header
			 */
			this.removeAllViews();
			
			HeaderUI head = new HeaderUI(this._activity);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, 0, 0, 0);
			addView(head, llp);
			/**
			 * Contact List
			 */
			
			this._contactListMain = new LinearLayout(_activity);
			this._contactListMain.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp1.setMargins(0, 0, 0, 0);
			this.addView(_contactListMain, llp1);

		}

		/**
		 * A header strip drawn by hand behind two white labels. setWillNotDraw(false) is needed
		 * because ViewGroups skip onDraw by default, and without it the gradient would never
		 * appear.
		 */
		private class HeaderUI extends RelativeLayout
		{
			private BaseActivity _activity;
			
			HeaderUI(BaseActivity activity)
			{
				super(activity);
				this._activity = activity;
				this.setWillNotDraw(false);
				initial();
			}
			private void initial()
			{
				final int fontSize = ConstantData.getFontSize(2);
				HeadTextView labelContact = new HeadTextView(this._activity,1,
						ConstantData
								.getStringByID(
										_activity,
										R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_CONTACT_LIST_HEADER_Contact));
				labelContact.setId(3646);
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.setMargins(5,5, 5, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				
				this.addView(labelContact,lp);
		
				
				HeadTextView labelStatus = new HeadTextView(this._activity,2,
						ConstantData
								.getStringByID(
										_activity,
										R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_CONTACT_LIST_HEADER_Status));
				labelStatus.setId(644);
				LayoutParams lp1 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp1.setMargins(5, 5, 5, 0);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp1.addRule(RelativeLayout.RIGHT_OF, labelContact.getId());
				lp1.addRule(RelativeLayout.CENTER_VERTICAL);
				this.addView(labelStatus,lp1);
				}
			
		

			@Override
			protected void onDraw(Canvas canvas)
			{
				super.onDraw(canvas);
				drawEditGrp(canvas, this.getWidth(), this.getHeight());
			}
			/**
			 * Fills the area light gray, draws a rounded three-colour gradient over it, then draws
			 * a square two-colour gradient over the lower half. The second gradient covers the
			 * rounded bottom corners, so only the top corners look rounded. The height minus 1
			 * leaves the last pixel row undrawn.
			 */
			private void drawEditGrp(Canvas canvas, int width, int height)
			{
				Rect mTempRect = new Rect();
				mTempRect.set(0, 0, width, height - 1);
				
				// Integer column boundary, e.g. width 480 and arrow 40 give 3*440/7 = 1320/7 =
				// 188.
				int measuredWidth = ContactLayout.this.numerator*(width - ContactLayout.this._rightBtnWidth)/ ContactLayout.this.denominator;
				
				Paint p = new Paint();
				p.setColor(Color.LTGRAY);
				p.setAlpha(255);
				p.setStyle(Paint.Style.FILL);
				canvas.drawRect(mTempRect, p);
				
		
				GradientDrawable mDrawable = new GradientDrawable(
						GradientDrawable.Orientation.BOTTOM_TOP,
						new int[]
						{ ConstantData.COLOR_TABLE_HEADER_1_SENT_ALERT_STATUS_REPORT,
							ConstantData.COLOR_TABLE_HEADER_2_SENT_ALERT_STATUS_REPORT,
							ConstantData.COLOR_TABLE_HEADER_3_SENT_ALERT_STATUS_REPORT });
				mDrawable.setShape(GradientDrawable.RECTANGLE);
				mDrawable.setCornerRadius((float) 18);
				mDrawable.setBounds(mTempRect);
				canvas.save();
				mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				mDrawable.draw(canvas);
				canvas.restore();

				
				
				GradientDrawable mDrawable1 = new GradientDrawable(
						GradientDrawable.Orientation.BOTTOM_TOP,
						new int[]
						{ ConstantData.COLOR_TABLE_HEADER_1_SENT_ALERT_STATUS_REPORT,
							ConstantData.COLOR_TABLE_HEADER_2_SENT_ALERT_STATUS_REPORT});
				mDrawable1.setShape(GradientDrawable.RECTANGLE);
				Rect mTempRect1 = new Rect();
				mTempRect1.set(0, (height - 1)/2, width, height - 1);
				mDrawable1.setBounds(mTempRect1);
				canvas.save();
				mDrawable1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				mDrawable1.draw(canvas);

				canvas.restore();
				// draw line
				p.setColor(Color.GRAY);
				p.setAlpha(255);
				p.setStyle(Paint.Style.FILL);
				// A vertical divider at the column boundary, matching the width of the first
				// HeadTextView.
				canvas.drawLine( measuredWidth,0, measuredWidth, height-1, p);
				
			}
			
			/**
			 * index 1 is the contact column and index 2 is the status column; the index decides
			 * how wide onMeasure makes it.
			 */
			class HeadTextView extends TextView
			{
				private BaseActivity _activity ;
				private String _label;
				private int _index;
				
				HeadTextView(BaseActivity activity,int index,String label)
				{
					super(activity);
					this._activity = activity;
					this._index = index;
					this._label = label;
					this.setText(label);
					this.setTextColor(Color.WHITE);
					this.setGravity(Gravity.CENTER);
					this.setTypeface(Typeface.DEFAULT_BOLD);
					this.setEllipsize(TextUtils.TruncateAt.END);
					this.setFocusable(false);
						
					final int fontSize = ConstantData.getFontSize(2);
					this.setTextSize(fontSize);
				}
				

				/**
				 * Ignores the measure specs. Its width comes from the whole display width, and its
				 * height is the bold "HHH" text bounds plus 45 scaled by the portrait ratio.
				 * Example: display width 480 and arrow 40 give column 1 a width of 188 and column
				 * 2 a width of 480 - 188 = 292. The arrow width falls inside the second column.
				 */
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
				{
					
					Window window  = this._activity.getWindow();
					Display display = window.getWindowManager().getDefaultDisplay();
					 int width = display.getWidth(); // deprecated
					 display.getHeight(); // deprecated
					 
					 final int fontSize = ConstantData.getFontSize(2);
						// For Get height 
						Paint p = new Paint();
						Rect bounds = new Rect();
						
						p.setTypeface(Typeface.DEFAULT_BOLD);
						p.setTextSize(fontSize);
						String text ="HHH";
						p.getTextBounds(text, 0, text.length(), bounds);
						
						int text_height    = (int)( bounds.height()+ 45* UIManager.getPortaitProportionRatio(this._activity) );
						
						int measuredWidth = 0; 
						if(this._index == 1)
						{
							measuredWidth = ContactLayout.this.numerator*(width - ContactLayout.this._rightBtnWidth)/ ContactLayout.this.denominator;						
						}else
						{
							measuredWidth = width - ContactLayout.this.numerator*(width - ContactLayout.this._rightBtnWidth)/ContactLayout.this.denominator;
						}
						
					this.setMeasuredDimension(measuredWidth, text_height);
				}
			}
		}

		/**
		 * One table row: the arrow button is pinned right, the name cell left, and the status cell
		 * sits between them. The white cells over the gray background leave 1-pixel gaps between
		 * the cells.
		 */
		private class ContactItemUI extends RelativeLayout
		{
			private MassNotificationReportRecipient _reportRecipientItem  ;
			private BaseActivity _activity;
			private String _userName;
			private GroupButton _gpBtn;
			private boolean isItemSelected;
			public ContactItemUI(BaseActivity activity,	MassNotificationReportRecipient reportRecipientItem,String userName)
			{
				super(activity);
				this._activity = activity;
				this._reportRecipientItem  = reportRecipientItem;
				this._userName = userName;
				this.setFocusable(false);
				this.setFocusableInTouchMode(false);
				this.setClickable(false);
				this.setFocusable(false);
				this.setLongClickable(false);
				this.setBackgroundColor(Color.GRAY);
				initial();
			}
			
			void initial()
			{
				this.removeAllViews();
				// The button is created before the cells so the status cell's LEFT_OF rule can
				// refer to its id.
				_gpBtn = new GroupButton(_activity,StatusReportUI.this);
				_gpBtn.setId(5466);
				_gpBtn.setBackgroundColor(Color.WHITE);
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.FILL_PARENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				this.addView(_gpBtn,lp);
				
				ContentUI  item1 = new ContentUI(_activity, _userName,1);
				item1.setId(467);
				LayoutParams lp1 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp1.setMargins(0, 0, 1,0);
				lp1.addRule(RelativeLayout.CENTER_VERTICAL);
				
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				this.addView(item1,lp1);
				
				// The status text depends on the current filter status, so rows built under
				// different filters can show different text for the same recipient.
				String content = getContent(_reportRecipientItem);
				ContentUI  item2 = new ContentUI(_activity, content,2);
				
				item2.setId(86546);
				LayoutParams lp2 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp2.setMargins(0, 0, 1,0);
				lp2.addRule(RelativeLayout.CENTER_VERTICAL);
				lp2.addRule(RelativeLayout.RIGHT_OF, item1.getId());
				lp2.addRule(RelativeLayout.LEFT_OF,_gpBtn.getId());
				this.addView(item2,lp2);
				
			}
			/**
			 * Under status 0, a responder with known responses shows "number. title"; if no
			 * response number matches, the cell stays empty. A non-responder gets the sent,
			 * pending or failed label, in the same priority as isAddItem. Statuses 1 to 3 show
			 * their own label, because isAddItem has already checked them. Status 4 shows the
			 * response text. Status 5 and any other value leave the cell empty. If two responses
			 * share a number, the last one wins.
			 */
			private String  getContent(MassNotificationReportRecipient stat)
			{
				String ret ="";
				 switch(StatusReportUI.this.m_FilterSelectedStatuses.getStatus())
				   {
				   case 0:
					   if(stat.isResponded() && StatusReportUI.this.m_respitems !=null)
					   {
						for(MassNotificationResponse item : StatusReportUI.this.m_respitems  )
						{
							if(item.getNumber() == stat.getResponseNum())
							{
								// Example: responseNum 2 against responses {1 "Yes", 2 "No"} gives
								// "2. No".
								ret =   item.getNumber() + ". " +  item.getTitle();
							}
						}
						break;
					   }
					 
				  if(stat.getSentTotal()>0)
	               {
	            		ret = ConstantData.getStringByID(_activity, ConstantData.NOTIFY_VIEW_SENT_FILTER_SETTINGS_STATUSES_LABELS[1]);
						break;
				   }
				if(stat.getPendedTotal() >0
	                 &&stat.getSentTotal()<=0)
	               { 
	            		  ret = ConstantData.getStringByID(_activity, ConstantData.NOTIFY_VIEW_SENT_FILTER_SETTINGS_STATUSES_LABELS[2]);
						break;
				}
				if(
						stat.getFailedTotal()>0
						&&stat.getSentTotal()<=0 
						&&stat.getPendedTotal() <=0)
				{
					ret = ConstantData.getStringByID(_activity, ConstantData.NOTIFY_VIEW_SENT_FILTER_SETTINGS_STATUSES_LABELS[3]);
				}
				   break;
				   case 1:
	            		ret = ConstantData.getStringByID(_activity, ConstantData.NOTIFY_VIEW_SENT_FILTER_SETTINGS_STATUSES_LABELS[1]);
				     break;	
				   case 2:
	                  ret = ConstantData.getStringByID(_activity, ConstantData.NOTIFY_VIEW_SENT_FILTER_SETTINGS_STATUSES_LABELS[2]);
				     break;
				   case 3:
					ret = ConstantData.getStringByID(_activity, ConstantData.NOTIFY_VIEW_SENT_FILTER_SETTINGS_STATUSES_LABELS[3]);
					    break;
				 case 4:
							if(StatusReportUI.this.m_respitems !=null)
							 {
								for(MassNotificationResponse item : StatusReportUI.this.m_respitems )
								{
									if(item.getNumber() == stat.getResponseNum())
									{
										ret = "" + item.getNumber() + ". " +  item.getTitle();
										
									}
								}
							 }
					    break;
				}	
				return ret;
			}

			/**
			 * orderIndex 1 is the name cell, given a fixed width; orderIndex 2 is the status cell,
			 * which RelativeLayout stretches between the name cell and the button.
			 */
			private class ContentUI extends RelativeLayout
			{
				private TextView _usernameView;
				private BaseActivity _activity;
				private String _content;
				private int _orderIndex ;
				ContentUI(BaseActivity activity, String content,int orderIndex)
				{
					super(activity);
					this._activity = activity;
					this._orderIndex= orderIndex;
					setBackgroundColor(Color.WHITE);
					setMinimumHeight((int) (60 * UIManager.getPortaitProportionRatio(_activity)));
					this._content = content;
					setWillNotDraw(false);
					initial();
				}

				void initial()
				{
					final int fontSize = ConstantData.getFontSize(
							2);
					// Only the name cell overrides measuring. Its width is the column boundary
					// minus 5, e.g. 188 - 5 = 183, and its height is 60 scaled by the portrait
					// ratio, the same as the minimum heights of the cell and the button.
					_usernameView = new TextView(_activity){
						@Override
						protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
						{
							if(ContentUI.this._orderIndex ==2)
							{
								super.onMeasure(widthMeasureSpec, heightMeasureSpec);
								return;
							}
							Window window  = _activity.getWindow();
							Display display = window.getWindowManager().getDefaultDisplay();
							 int width = display.getWidth(); // deprecated
							 display.getHeight(); // deprecated
							 
							 final int fontSize = ConstantData.getFontSize(2);
								Paint p = new Paint();
								Rect bounds = new Rect();
								
								p.setTypeface(Typeface.DEFAULT_BOLD);
								p.setTextSize(fontSize);
								String text ="HHH";
								p.getTextBounds(text, 0, text.length(), bounds);
								
								int text_height    = (int)( bounds.height()+ 45* UIManager.getPortaitProportionRatio(_activity) );
								
								int measuredWidth=0; 
								if(ContentUI.this._orderIndex == 1)
								{
									measuredWidth = ContactLayout.this.numerator*(width - ContactLayout.this._rightBtnWidth)/ ContactLayout.this.denominator- 5;						
								}else
								{
									measuredWidth = (width - ContactLayout.this.numerator*(width - ContactLayout.this._rightBtnWidth)/ContactLayout.this.denominator)-5;
								}
								
								this.setMeasuredDimension(measuredWidth,(int)(60*UIManager.getPortaitProportionRatio(ContentUI.this._activity)));
						}
					};
					_usernameView.setWillNotDraw(false);
					_usernameView.setId(64562);
				
					_usernameView.setTextSize(fontSize);
					this._usernameView.setText(this._content);
					_usernameView.setFocusable(false);
					_usernameView.setFocusableInTouchMode(false);
					_usernameView.setTextColor(Color.BLACK);
					_usernameView.setTypeface(Typeface.DEFAULT);
					_usernameView.setGravity(Gravity.LEFT
							| Gravity.CENTER_VERTICAL);
					_usernameView.setTypeface(Typeface.DEFAULT);
					_usernameView.setEllipsize(TextUtils.TruncateAt.END);
					
					LayoutParams lp = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 0, 5, 0);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);

					this.addView(_usernameView, lp);

					

				}
			}

			/**
			 * The arrow cell of a row. A press tints it. On release it calls OnControlAction with
			 * itself as the content, which hands over type 44, sub type 21 and this row's
			 * recipient.
			 */
			class GroupButton extends RelativeLayout
					implements ControlContentInterface
			{
				private ImageView _gpBtn;
				private BaseActivity _activity;
				private ControlListener _listener;
			
				public GroupButton(BaseActivity activity, ControlListener listener)
				{
					super(activity);
					
					this._listener = listener;
					this._activity = activity;
					this.setBackgroundColor(Color.WHITE);
					// The background must be set before initial(), because drawColor calls
					// getBackground() and sets a filter on the result.
					this.setMinimumHeight((int) (60 * UIManager.getPortaitProportionRatio(_activity)));
					UIManager.setTouchableToView(this);
					initial();
				}

				private void initial()
				{
					_gpBtn = new ImageView(_activity);
					_gpBtn.setImageResource(R.drawable.arrow_right);
					LayoutParams lp = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.FILL_PARENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					this.addView(this._gpBtn, lp);
					drawColor(false);
				}

				/**
				 * All three handled actions return true, so this view keeps the touch sequence.
				 * Only ACTION_UP triggers the action; ACTION_CANCEL only clears the tint.
				 */
				@Override
				public boolean onTouchEvent(MotionEvent event)
				{
					boolean ret = false;
					switch (event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						ret = true;
						drawColor(true);
						break;
					case MotionEvent.ACTION_UP:
						drawColor(false);
						ret = true;
						StatusReportUI.this.OnControlAction(this, this);
						break;
					case MotionEvent.ACTION_CANCEL:
						ret = true;
						drawColor(false);
						break;
					}
					return ret;
				}

				/**
				 * Puts a MULTIPLY filter on the current background, then replaces the background
				 * with a plain colour: the selected colour while pressed, and white otherwise.
				 */
				private void drawColor(boolean isFocus)
				{
					int color = isFocus ? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED
							: Color.WHITE;
					Drawable d = this.getBackground();
					PorterDuffColorFilter filter = new PorterDuffColorFilter(
							color, PorterDuff.Mode.MULTIPLY);
					d.setColorFilter(filter);
					this.setBackgroundColor(color);
				}

				@Override
				public int getControlType()
				{
					// contact item
					return 44;
				}

				@Override
				public int getControlSubType()
				{
					// contact list
					return 21;
				}

				@Override
				public Object getObject()
				{
					return ContactItemUI.this._reportRecipientItem;
				}
			}
		}

	}
	/**
	 * A white group box. Type 1 lists the subject and sent time. Type 2 lists the current status,
	 * a responses row in some cases, and a right-aligned filter link button.
	 */
	private class Group extends GroupLayout
		 
	{
		private LinearLayout m_itemrList;
		private BaseActivity _activity;
		private int _groupType;
		private MassNotification _notifyMsg;
		

		Group(BaseActivity activity, MassNotification notifyMsg,
				int groupType)
		{
			super(activity);
			this._activity = activity;
			this._groupType = groupType;
			this._notifyMsg = notifyMsg;
			initial();
		}
		/**
		 * Rebuilds everything, so the status label and the responses row follow the current filter
		 * state.
		 */
		public void refresh()
		{
			initial();
		}

		private void initial()
		{
			
			this.removeAllViews();
			m_itemrList = new LinearLayout(_activity);
			m_itemrList.setId(4561);
			m_itemrList.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			m_itemrList.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(15, 10, 15, 10);
			this.addView(m_itemrList, llp);

			int[] itemTypes = null;
			switch (this._groupType)
			{
			case 1:// sent notification: subject, sent time
				itemTypes = new int[]
				{ 1, 6 };
				break;
			case 2:// filter by: status, optionally responses
				itemTypes = new int[]
				{ 1 };
				// The break that follows belongs to case 2 whatever the if result. Example: status
				// 4 with responses required and present gives {1, 2}; status 1 gives {1} only.
				if(this._notifyMsg.getReqResponse()&&this._notifyMsg.getResponses()!=null)
				   if(StatusReportUI.this.m_FilterSelectedStatuses.getStatus()==4)
				   {
					   itemTypes = new int[]
					      { 1, 2 };
				   }
				   break;					
			 default:
				 break;
			}
			
			for (int i = 0; i < itemTypes.length; i++)
			{
				GroupItem mv = new GroupItem(this._activity, this._notifyMsg,
						this._groupType, itemTypes[i]);
				LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llp1.setMargins(10, 3, 10, 2);
				m_itemrList.addView(mv, llp1);
			}
			if(this._groupType == 2)
			{
			final int fontSize = ConstantData.getFontSize(2);
			// Button type 34 reports to the outer listener directly, not to OnControlAction.
			ControlTextLinkButton filterBtn = new ControlTextLinkButton(
					this._activity,
					34,
					Color.WHITE);
			
			filterBtn.setListener(StatusReportUI.this.m_controlListener);
			filterBtn.setTextSize(fontSize);
			filterBtn.setBackgroundColor(Color.WHITE);
			RelativeLayout relayout =  new RelativeLayout(_activity);
			RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			relayout.addView(filterBtn,lp);
			
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp1.setMargins(10, 3, 10, 2);
			m_itemrList.addView(relayout, llp1);
			}
		}

		/**
		 * One label and value row: a bold label on the left in font size 1, and the content to its
		 * right, stretched to the right edge.
		 */
		private class GroupItem extends RelativeLayout
				implements ControlContentInterface
		{
			private TextView _itemContent;
			private TextView _itemLabel;
			private int _groupType;
			private int _itemType;
			private MassNotification _notifyMsg;

			public GroupItem(BaseActivity activity, MassNotification notifyMsg,
					int groupType, int itemType)
			{
				super(activity);

				UIManager.setTouchableToView(this);
				this.setBackgroundColor(Color.WHITE);
				this._groupType = groupType;
				this._itemType = itemType;
				this._notifyMsg = notifyMsg;

				initial();
			}

			private void initial()
			{
				String itemlabel = "";
				String itemContentStr = "";
				int fontSize = ConstantData.getFontSize(
						2);
				_itemContent = new TextView(_activity);
				_itemContent.setId(26453);
				_itemContent.setFocusable(true);
				_itemContent.setFocusableInTouchMode(true);
				_itemContent.setTextSize(fontSize);
				_itemContent.setTextColor(Color.BLACK);
				_itemContent.setTypeface(Typeface.DEFAULT);
				_itemContent.setSingleLine(true);
				_itemContent.setEllipsize(TextUtils.TruncateAt.END);
				_itemContent.setGravity(Gravity.CENTER_VERTICAL);
				// Defaults to the single-line text view; only type-2 item 2 swaps in the list of
				// responses.
				View contentLayout = _itemContent;
				RelativeLayout.LayoutParams llp ;
				switch (this._groupType)
				{
				case 1:
					switch (this._itemType)
					{
					case 6:
						itemlabel = ConstantData.getStringByID(_activity,
								R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SENT);
						itemContentStr = CommonUtility.getDayOfWeekDescriptionWithClock(_activity, _notifyMsg.getInTime());
						break;
					case 1:
						itemlabel = ConstantData.getStringByID(_activity,
								R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SUBJECT);
						itemContentStr = _notifyMsg.getSubject();
						break;
					}
					_itemContent.setText(itemContentStr);
					break;
				case 2:
					switch (this._itemType)
					{
					case 1:
						
						itemlabel = ConstantData.getStringByID(_activity,
								R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status);
						
						// The status index picks its label from
						// NOTIFY_VIEW_SENT_FILTER_SETTINGS_STATUSES_LABELS, the same array
						// getContent uses for indices 1 to 3.
						int statusIndex = StatusReportUI.this.m_FilterSelectedStatuses.getStatus();
						itemContentStr = ConstantData.getStringByID(_activity,
							ConstantData.NOTIFY_VIEW_SENT_FILTER_SETTINGS_STATUSES_LABELS[statusIndex]);
						_itemContent.setText(itemContentStr);						
						break;
					case 2:
						itemlabel = ConstantData
								.getStringByID(
										_activity,
										R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Responses);
						contentLayout = getResponsesList();
						break;
					}
					break;
				default:
					break;
				}

				fontSize = ConstantData.getFontSize(
						1);
				_itemLabel = new TextView(_activity);
				_itemLabel.setSingleLine(true);
				_itemLabel.setId(5644);
				_itemLabel.setFocusable(true);
				_itemLabel.setFocusableInTouchMode(true);
				_itemLabel.setTextSize(fontSize);
				_itemLabel.setTextColor(Color.BLACK);
				_itemLabel.setTypeface(Typeface.DEFAULT_BOLD);
				_itemLabel.setGravity(Gravity.CENTER_VERTICAL);
				_itemLabel.setText(itemlabel);
				 llp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				llp.setMargins(4, 0, 0, 0);
				llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				llp.addRule(RelativeLayout.ALIGN_TOP);
				addView(_itemLabel, llp);

				llp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				llp.setMargins(4, 0, 0, 0);
				llp.addRule(RelativeLayout.RIGHT_OF, _itemLabel.getId());
				llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				llp.addRule(RelativeLayout.ALIGN_TOP);

				this.addView(contentLayout, llp);

			}
			/**
			 * Lists, one per line, the responses whose number is selected in the filter, in quotes
			 * as "number. title". Example: responses 1 "Yes" and 2 "No" with {2} selected give one
			 * line, "2. No" in quotes. A null response array is treated as empty. When the
			 * notification needs no response, the layout is returned empty.
			 */
			View  getResponsesList()
			{
				LinearLayout ret = new LinearLayout(Group.this._activity);
				ret.setOrientation(LinearLayout.VERTICAL);
				
				final int fontSize = ConstantData.getFontSize(
						2);
				
				if(StatusReportUI.this.m_notifyMsg.getReqResponse())
					{					
						MassNotificationResponse[] respitems = StatusReportUI.this.m_notifyMsg.getResponses();
						if(respitems==null) respitems=new MassNotificationResponse[0];					
						
						for(MassNotificationResponse item :respitems )
						{
							if(!StatusReportUI.this.m_FilterSelectedStatuses.isSelected(item.getNumber()))
							{
								 continue;
							}
							
							String contentStr = "\"" + item.getNumber() + ". " + item.getTitle() + "\"";
							
							TextView content = new TextView(Group.this._activity);
							content.setSingleLine(true);
							content.setId(45654);
							content.setFocusable(true);
							content.setFocusableInTouchMode(true);
							content.setTextSize(fontSize);
							content.setTextColor(Color.BLACK);
							content.setTypeface(Typeface.DEFAULT);
							content.setGravity(Gravity.LEFT);
							content.setText(contentStr);
							 android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, 0, 0, 0);
							ret.addView(content, lp);
						}
					   
						return ret;
					}
			
				return ret;
			}

			@Override
			public int getControlType()
			{
				return 0;
			}

			@Override
			public int getControlSubType()
			{
				return 0;
			}

			@Override
			public Object getObject()
			{
				return null;
			}

		}
		
		/**
		 * Passes a view and its content straight to the outer listener, without recording anything
		 * in this view's fields.
		 */
		private void controlAction(View v, ControlContentInterface cc)
		{
			StatusReportUI.this.m_controlListener.OnControlAction(v, cc);
		}
	}
	
	/**
	 * Handles two paths. A control-bar button arrives with cc null: type 33 opens the
	 * single-choice resend dialog. A row arrow arrives with content of type 44 and sub type 21. In
	 * both cases the fields are set before this view is passed on, because the outer listener
	 * reads them back through the getters.
	 */
	@Override
	public void OnControlAction(View v, ControlContentInterface cc)
	{
		if (v instanceof ControlButtonTypeInterface && cc == null)
		{
			ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
			if(cc ==null)
			{
			switch (cbt.getButtonType())
			{
			case 33:// resend
				int[] options = getOptionsResend();
				DialogManager.optionsSelecttion(m_activity, null,
					DIALOG_TYPE_RETURN_ONLY_ONE, options,
					ConstantData.DIALOG_BUTTON_TYPE_LABELS_SENT_ALERT,
					null,
					ConstantData.getStringByID(m_activity,
						R.string.DIALOG_BUTTON_TYPE_LABEL_SENT_NOTIFY_Resend_notification_to));				
				// The result comes back through this listener. Choice 0 or 1 records type 21 and
				// the index, then forwards. Any other index is only recorded and is not forwarded.
				DialogManager
					.setDialogNotificationListener(new DialogNotificationListener() {
						@Override
						public void dialogNotificationResult(
								int dialogType,
								int selectIndex, Object returnValue)
						{
							if (dialogType == DIALOG_TYPE_RETURN_ONLY_ONE)
							{
								m_controlType = 21;
								m_sendToSelectionIndex = selectIndex;
								switch (m_sendToSelectionIndex)
								{
								case 0:
								case 1:
									m_controlListener.OnControlAction(
											StatusReportUI.this,
											StatusReportUI.this);                                     
									break;
								
								default:
									break;
								}
							}
						}
					});			
				break;
			default:
				break;
			}
			}
		}else
		if(cc!=null)
		{
			// contact item
			if(cc.getControlType() == 44)
			{  				
				switch(cc.getControlSubType())
				{
				case 21:{
					// Type, sub type and object are all set before forwarding, so the listener
					// sees the values for this row.
					m_controlType = 44;
					m_sendToSelectionIndex = 21;					
					returnObj = cc.getObject();
					this.m_controlListener.OnControlAction(this, this);
					
				}	
					break;
					
				default:
					break;
				}
				
			}
		}
	}
	
	@Override
	public int getControlType()
	{
		// Holds the value from the last recorded action, and the int default 0 before any action.
		return this.m_controlType;
	}

	@Override
	public int getControlSubType()
	{
		return this.m_sendToSelectionIndex;
	}
	
	/**
	 * The dialog's option indices; they pick their labels from
	 * DIALOG_BUTTON_TYPE_LABELS_SENT_ALERT, and only 0 and 1 are forwarded.
	 */
	private int[] getOptionsResend()
	{
		int[] rets =
		{ 0, 1, 2};
		return rets;
	}
	
	@Override
	public Object getObject()
	{
		// null until a row arrow has been pressed; after that it holds that row's recipient.
		return returnObj;
		
	}
    
	/***
     * 
     * for SEND ALERT
     */
               private static final int DIALOG_TYPE_RETURN_ONLY_ONE = 21;
	
	
}
