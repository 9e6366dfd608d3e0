/*
 * Builds a screen that lists the distribution lists with on-call enabled. It has a title bar, a
 * three-column header and one row per list, showing the list's name, the device user's on-call
 * status button and an arrow button. refreshLsitUI filters the lists from the core contacts
 * manager and feeds their IDs to an adapter that looks each list up lazily. Tapping a status
 * button opens a selection dialog; a new choice goes to the contacts manager through
 * loadDlUserstatus, which registers a contacts event listener and shows a progress dialog until
 * refreshScreen handles the result. Arrow taps on lists that allow editing all users' statuses are
 * forwarded to the listener given at construction.
 */
package syvario.vmp.app.ui.paging.screen.oncalllist;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlIconSingleBtn;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;
import syvario.vmp.utils.IntVector;

public class OnCallListUI extends RelativeLayout implements ControlListener {

	private static final int GRID_GAP = 10;

	/**
	 * Share of the display width given to the right-hand column; the header's right label and each
	 * row's arrow button both use it so they line up, e.g. a 1080-pixel-wide display gives 216
	 * pixels.
	 */
	private static final float BTN_ICON_RATE = (float) 0.2;

	private BaseActivity m_activity;
	private ControlListener m_controlListener;
	private ListViewControl m_listMain;
	private OnCallListViewAdapter m_listViewAdapter;
	/**
	 * IDs of the distribution lists shown, rebuilt on every refreshLsitUI call and handed to the
	 * adapter.
	 */
	private IntVector m_oncallItems;
	/**
	 * Static, so it is shared by every instance of this screen; rows compare list membership
	 * against it.
	 */
	private static int m_deviceUserID;
	/**
	 * True only while the constructor runs initial(); SubtitleUI.onMeasure skips its work while it
	 * is set.
	 */
	private boolean isInit;
	/**
	 * Set as soon as a different status is chosen and submitted, before the server answers, and
	 * read through isChanged().
	 */
	private boolean isChanged; // The on call status was changed.
	/**
	 * Listener for the pending status upload; at most one is registered, since loadDlUserstatus
	 * removes the previous one and refreshScreen removes and clears it.
	 */
	private ContactsEventsListener m_ContactsEventsListener;

	/**
	 * Vertical container holding the list, placed from below the header down to the bottom of the
	 * screen.
	 */
	private LinearLayout m_main;

	/**
	 * Header row with three bold labels over the list's columns and a black line along its bottom
	 * edge.
	 */
	private class SubtitleUI extends RelativeLayout {

		private BaseActivity _activity;
		private TextView _titleLeft;
		private TextView _titleMidlle;
		private TextView _titleRight;

		SubtitleUI(BaseActivity activity) {
			super(activity);
			_activity = activity;
			// Lets onDraw run for this layout so the bottom border gets drawn.
			this.setWillNotDraw(false);
			initial();
			refresh();
		}

		
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Once construction is over, each measure pass rebuilds the three labels' placement
			// before measuring, so the right column follows the current display width.
			if(isInit==false){
				refresh();
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}

		void refresh() {
			// Removing first keeps the labels from being added twice, since this runs on
			// construction and again on every measure.
			removeAllViews();

			Window window = m_activity.getWindow();
			Display display = window.getWindowManager().getDefaultDisplay();
			// Right column width taken from the display, the same rule GroupButton uses for the
			// arrow column.
			int w = (int) (display.getWidth() * BTN_ICON_RATE);
			
			// right
			LayoutParams llp3 = new LayoutParams(w, LayoutParams.WRAP_CONTENT);
			llp3.setMargins(0, 0, 5, 0);
			llp3.addRule(ALIGN_PARENT_RIGHT);
			addView(_titleRight, llp3);
			
			// middle
			LayoutParams llp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp2.setMargins(0, 0, 10, 5);
			// Placing the middle label left of the right one relies on the right label's ID set in
			// initial().
			llp2.addRule(LEFT_OF, _titleRight.getId());
			addView(_titleMidlle, llp2);
			
			//left
			LayoutParams llp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp1.setMargins(25, 0, 0, 5);
			llp1.addRule(ALIGN_PARENT_LEFT);
			// The left label spans from the parent's left edge up to the middle label.
			llp1.addRule(LEFT_OF, _titleMidlle.getId());
			addView(_titleLeft, llp1);
		}
		
		void initial() {
			// All three labels share one font size and are capped at two lines, ending in an
			// ellipsis when longer.
			int fontSize = ConstantData.getFontSize(2);
			// right
			_titleRight = new TextView(_activity);
			// The fixed IDs here serve as anchors for the LEFT_OF rules in refresh().
			_titleRight.setId(2222);
			_titleRight.setMaxLines(2);
			_titleRight.setEllipsize(TextUtils.TruncateAt.END);
			_titleRight.setTextSize(fontSize);
			_titleRight.setFocusable(false);
			_titleRight.setFocusableInTouchMode(false);
			_titleRight.setText(ConstantData.getStringByID(m_activity,
					R.string.LABEL_ON_CALL_SUBTILE_RIGHT));
			_titleRight.setTextColor(Color.BLACK);
			_titleRight.setEllipsize(TextUtils.TruncateAt.END);
			_titleRight.setGravity(Gravity.CENTER);
			_titleRight.setTypeface(Typeface.DEFAULT_BOLD);

			// middle
			_titleMidlle = new TextView(_activity);
			_titleMidlle.setId(4122334);
			_titleMidlle.setMaxLines(2);
			_titleMidlle.setEllipsize(TextUtils.TruncateAt.END);
			_titleMidlle.setTextSize(fontSize);
			_titleMidlle.setFocusable(false);
			_titleMidlle.setFocusableInTouchMode(false);
			_titleMidlle.setText(ConstantData.getStringByID(m_activity,
					R.string.LABEL_ON_CALL_SUBTILE_MIDLLE));
			_titleMidlle.setTextColor(Color.BLACK);
			_titleMidlle.setEllipsize(TextUtils.TruncateAt.END);
			_titleMidlle.setGravity(Gravity.CENTER);
			_titleMidlle.setTypeface(Typeface.DEFAULT_BOLD);

			//left
			_titleLeft = new TextView(_activity);
			_titleLeft.setId(41234);
			_titleLeft.setMaxLines(2);
			_titleLeft.setEllipsize(TextUtils.TruncateAt.END);
			_titleLeft.setTextSize(fontSize);
			_titleLeft.setFocusable(false);
			_titleLeft.setFocusableInTouchMode(false);
			_titleLeft.setText(ConstantData.getStringByID(m_activity,
					R.string.LABEL_ON_CALL_SUBTILE_LEFT));
			_titleLeft.setTextColor(Color.BLACK);
			_titleLeft.setEllipsize(TextUtils.TruncateAt.END);
			// Unlike the other two labels, this one is centred only vertically, so its text stays
			// at the left.
			_titleLeft.setGravity(Gravity.CENTER_VERTICAL);
			_titleLeft.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			drawEditGrp(canvas, this.getWidth(), this.getHeight());
		}

		public void drawEditGrp(Canvas canvas, int width, int height) {
			// bottom border line
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setAlpha(255);
			p.setStyle(Paint.Style.FILL);
			// Drawn on the last pixel row, since a line at y = height would fall outside the view.
			canvas.drawLine(0, height - 1, width, height - 1, p);
		}

	}

	/**
	 * Builds the whole screen; the listener receives arrow-button taps forwarded by
	 * OnControlAction.
	 */
	public OnCallListUI(BaseActivity activity, ControlListener listener) {
		super(activity);
		this.m_activity = activity;
		this.m_controlListener = listener;
		this.setBackgroundColor(Color.LTGRAY);
		// Raised around initial() so the header does not re-layout during construction.
		isInit = true;
		initial();

		// Rows built by initial() above read m_deviceUserID before this step; the preferences
		// value is fetched only when isIntegerEmpty returns false for the current static value.
		if (!CommonUtility.isIntegerEmpty(m_deviceUserID))
			m_deviceUserID = this.m_activity.getCore().getPreferencesManager().getDeviceUserID();
		isInit = false;
	}

	/**
	 * Stacks the title bar, the header below it, and the list container from below the header to
	 * the bottom of the screen.
	 */
	private void initial() {
		ControlButton optionsButton = (ControlButton)ControlBarFactory.buildControlButton(m_activity, 35, true, 2);
		LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(ALIGN_PARENT_TOP);
		PagerTitle pagerTitle = new PagerTitle(m_activity, ConstantData.getStringByID(m_activity, R.string.TITLE_PAGER_ONCALL_LIST), optionsButton, null, false);
		// The ID lets the header be placed BELOW the title.
		pagerTitle.setId(7561);
		addView(pagerTitle, llp);

		// sub title
		SubtitleUI subtitleUI = new SubtitleUI(m_activity);
		subtitleUI.setId(123412);
		LayoutParams llp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp1.setMargins(0, 15, 0, 0);
		llp1.addRule(RelativeLayout.BELOW, pagerTitle.getId());
		addView(subtitleUI, llp1);

		// only one column
		m_main = new LinearLayout(m_activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		m_main.setLayoutParams(lp);
		m_main.setOrientation(LinearLayout.VERTICAL);
		m_main.setBackgroundColor(Color.LTGRAY);

		LayoutParams llp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp2.setMargins(0, 0, 0, 0);
		llp2.addRule(ALIGN_PARENT_BOTTOM);
		llp2.addRule(RelativeLayout.BELOW, subtitleUI.getId());
		addView(m_main, llp2);

		// The first call, with false, creates the adapter and m_listMain, which must exist before
		// m_listMain is added to m_main on the next lines.
		refreshLsitUI(false);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m_main.addView(m_listMain, lp1);

		// The second call reloads the IDs into the adapter already in place and redraws.
		refreshLsitUI(true);
		
	}

	/**
	 * Reloads on-call list IDs from the contacts manager, keeping only IDs whose list is found and
	 * has on-call enabled. With false it creates the adapter and list control; with true it swaps
	 * the IDs into the existing adapter, which clears its cache, and notifies it so rows are
	 * rebuilt. Example: if 3 IDs come back and one list is missing and one disabled, 1 row is
	 * shown.
	 */
	void refreshLsitUI(boolean isRefresh) {

		//refresh data;
		m_oncallItems = new IntVector();

		int[] oncallItems = m_activity.getCore().getContactsManager().getOnCallDistLists();
		for ( int dID: oncallItems){
			DistListItem onCallDistList = m_activity.getCore().getContactsManager().getDistList(dID);
			if (onCallDistList!=null && onCallDistList.isOnCallEnabled() )
				m_oncallItems.addElement(dID);
				
		}
		
		if (isRefresh == false) {
			m_listViewAdapter = new OnCallListViewAdapter(m_oncallItems);
			m_listMain = new ListViewControl(m_activity, m_listViewAdapter, true);
		} else {
			((OnCallListViewAdapter) m_listMain.getAdapter()).setitems(m_oncallItems);
			((OnCallListViewAdapter) m_listMain.getAdapter()).notifyDataSetChanged();
			m_listMain.refreshDrawableState();
			m_listMain.invalidate();
			invalidate();
		}
	}

	/**
	 * Adapter over list IDs; each list object is looked up on first request and cached by row
	 * position until setitems replaces the IDs.
	 */
	private class OnCallListViewAdapter extends BaseAdapter {

		IntVector _userItems;
		/**
		 * Keyed by row position, not list ID, so it must be cleared whenever the ID vector
		 * changes.
		 */
		Hashtable<Integer, DistListItem> _userObjs;

		public OnCallListViewAdapter(IntVector userItems) {
			_userItems = userItems;
			_userObjs = new Hashtable<Integer, DistListItem>();
		}

		void setitems(IntVector userItems) {
			_userItems = userItems;
			_userObjs.clear();
		}

		public int getCount() {
			// A null ID vector counts as an empty list.
			return _userItems != null ? _userItems.size() : 0;
		}

		public DistListItem getItem(int position) {
			DistListItem onCallDistList;
			// The first request for a position asks the contacts manager for the list; later
			// requests reuse the cached object.
			if (!_userObjs.containsKey(position)) {
				onCallDistList = m_activity.getCore().getContactsManager().getDistList(_userItems.elementAt(position));
				_userObjs.put(position, onCallDistList);

			} else
				onCallDistList = _userObjs.get(position);
			return onCallDistList;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DistListItem item;

			item = getItem(position);

			if (item == null)
				return null;
			// Without a recycled view a new row is created; otherwise the recycled row is refilled
			// with this list, and the cast relies on every row coming from this adapter.
			if (convertView == null) {
				OnCallItemUI ui = new OnCallItemUI(m_activity, item);
				ui.loadData(item, position);
				return ui;
			}
			((OnCallItemUI) convertView).loadData(item, position);
			return convertView;

		}
	}

	/**
	 * One list row: name on the left, then the status button next to the arrow button on the
	 * right. Its children read _onCallDistList and isMyMember from this row, so both must be set
	 * before initial() and before each refresh().
	 */
	private class OnCallItemUI extends RelativeLayout implements ControlContentInterface, DataLoadListener {
		private OncallNameUI _oncallName;
		private DistListItem _onCallDistList;
		private boolean isDataLoaded;
		private boolean isItemSelected;
		private BaseActivity _activity;
		private StatusButton _statusBtn;
		private GroupButton _gpBtn;
		/**
		 * Whether the device user belongs to this list; non-members always get status button type
		 * 43.
		 */
		private boolean isMyMember;
		private LinearLayout _InboxItem;

		public OnCallItemUI(BaseActivity activity, DistListItem onCallDistList) {
			super(activity);
			_activity = activity;
			_onCallDistList = onCallDistList;
			// Membership must be known before initial(), because StatusButton.initial picks its
			// icon from it.
			isMyMember = _onCallDistList.hasUser(m_deviceUserID);
			UIManager.setTouchableToView(this);
			this.setBackgroundColor(Color.GRAY);
			initial();
			refresh();
		}

		/**
		 * Refreshes every child from the current list; called after construction and from loadData
		 * when a row is reused.
		 */
		public void refresh(){
			_oncallName.refresh();
			_statusBtn.refresh();
			_gpBtn.refresh();
		}
		
		DistListItem getOnCallDistList(){
			return _onCallDistList;
		}
		private void initial() {
			
			this.removeAllViews();
			
			_gpBtn = new GroupButton(_activity, OnCallListUI.this);
			// IDs anchor the LEFT_OF rules: the status button sits left of the arrow, and the name
			// sits left of the status button.
			_gpBtn.setId(6756);;
			_gpBtn.setBackgroundColor(Color.WHITE);
			// right group
			LayoutParams llp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp3.setMargins(0, 0, 0, 0);
			llp3.addRule(RelativeLayout.CENTER_VERTICAL);
			llp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addView(_gpBtn, llp3);

			_statusBtn = new StatusButton(_activity);
			_statusBtn.setId(7);
			_statusBtn.setBackgroundColor(Color.WHITE);
			// left of the group button
			LayoutParams llp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp4.setMargins(0, 0, 1, 0);
			llp4.addRule(RelativeLayout.CENTER_VERTICAL);
			llp4.addRule(RelativeLayout.LEFT_OF, _gpBtn.getId());
			addView(_statusBtn, llp4);

			_oncallName = new OncallNameUI(_activity);
			LayoutParams llp5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp5.setMargins(0, 0, 1, 0);
			llp5.addRule(RelativeLayout.CENTER_VERTICAL);
			llp5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// The name takes the space from the left edge up to the status button.
			llp5.addRule(RelativeLayout.LEFT_OF, _statusBtn.getId());
			addView(_oncallName, llp5);
			
		}

		/**
		 * Called by the adapter for new and recycled rows; anything that is not a DistListItem is
		 * ignored and the row keeps its old data.
		 */
		public void loadData(Object data, int index) {

			if (data == null || !(data instanceof DistListItem))
				return;

			_onCallDistList = (DistListItem) data;
			// Recomputed because a recycled row may now show a different list.
			isMyMember = _onCallDistList.hasUser(m_deviceUserID);
			
			refresh();
			isDataLoaded = true;

		}

		public boolean isDataLoaded() {
			return isDataLoaded;
		}

		public void setIsDataLoadedToFalse() {
			isDataLoaded = false;

		}

		public int getControlType() {
			return 0;
		}

		public int getControlSubType() {
			return 0;
		}

		public Object getObject() {
			return _onCallDistList;
		}

		/**
		 * Arrow button in the right column; it reacts to touches only when the list allows editing
		 * all users' statuses, and reports a tap to the listener with control type 21.
		 */
		class GroupButton extends RelativeLayout implements ControlContentInterface {

			private BaseActivity _activity;
			private ImageView _gpBtn;
			private RelativeLayout _iconLayout;
			private ControlListener _listener;
			private boolean isAccessable;

			public GroupButton(BaseActivity activity, ControlListener listener) {
				super(activity);
				this._listener = listener;
				_activity = activity;
				this.setBackgroundColor(Color.WHITE);
				// Same minimum height as the name and status cells, so the row's cells match.
				this.setMinimumHeight(70);

				UIManager.setTouchableToView(this);
				initial();
			}

			public void refresh() {

				// Both layouts are emptied before re-adding, since refresh runs again for every
				// reused row and a view can have only one parent.
				_iconLayout.removeAllViews();
				
				this.removeAllViews();
				// Decides both the icon and whether onTouchEvent handles taps.
				isAccessable = _onCallDistList.canEditAllUsersStatus();
				_gpBtn.setImageResource(isAccessable == true ? R.drawable.arrow_right : R.drawable.arrow_right_empty_large);

				Window window = m_activity.getWindow();
				Display display = window.getWindowManager().getDefaultDisplay();
				int w = (int) (display.getWidth() * BTN_ICON_RATE);
				int h = display.getHeight();

				// right, group info
				LayoutParams llp3 = new LayoutParams(w, LayoutParams.WRAP_CONTENT);
				llp3.setMargins(0, 0, 0, 0);
				llp3.addRule(RelativeLayout.CENTER_VERTICAL);
				llp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
				this.addView(_iconLayout, llp3);

				// A small top margin moves the icon down by 3 pixels within its column.
				int dlta = 3;
				LayoutParams llp4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				llp4.setMargins(0, dlta, 0, 0);
				llp4.addRule(RelativeLayout.CENTER_VERTICAL);
				llp4.addRule(RelativeLayout.CENTER_HORIZONTAL);
				_iconLayout.addView(_gpBtn, llp4);
			}

			private void initial() {
				_iconLayout = new RelativeLayout(_activity);

				// buttons
				_gpBtn = new ImageView(_activity);
				_gpBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Needs a background already in place: the constructor sets a white one before
				// initial(), so getBackground() is non-null here.
				drawColor(false);
				
			}
			
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				boolean ret = false;

				// When editing is not allowed, the touch falls back to normal layout handling and
				// no action is sent.
				if (isAccessable == false) {
					return super.onTouchEvent(event);
				}

				switch (event.getAction()) {
				// Returning true on DOWN keeps this view receiving the rest of the gesture.
				case MotionEvent.ACTION_DOWN:
					ret = true;
					drawColor(true);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
					ret = true;
					drawColor(false);
					break;
				case MotionEvent.ACTION_UP:
					// On release the highlight is cleared and this button is sent as both view and
					// content, so OnCallListUI.OnControlAction sees type 21 and forwards it.
					drawColor(false);
					ret = true;
					// call process
					_listener.OnControlAction(this, this);
				}
				return ret;
			}

			private void drawColor(boolean isFocus) {
				// The pressed state uses the selection colour, otherwise white; the filter is
				// applied to the current background before it is replaced by a plain colour.
				int color = isFocus ? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED : Color.WHITE;
				Drawable d = this.getBackground();
				PorterDuffColorFilter f = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
				d.setColorFilter(f);
				this.setBackgroundColor(color);
			}

			@Override
			public int getControlType() {
				// Type 21 is the only control type OnCallListUI.OnControlAction forwards.
				return 21;
			}

			@Override
			public int getControlSubType() {
				return 0;
			}

			@Override
			public Object getObject() {
				return _onCallDistList;
			}
		}

		/**
		 * Left cell showing the list's name in up to two lines.
		 */
		private class OncallNameUI extends RelativeLayout {
			private TextView _oncallName;
			private BaseActivity _activity;

			public void refresh(){
				// Reads the row's current list, so it shows the new name after loadData.
				_oncallName.setText(_onCallDistList.getName());
				
			}
			OncallNameUI(BaseActivity activity) {
				super(activity);
				_activity = activity;

				this.setMinimumHeight(70);
				this.setBackgroundColor(Color.WHITE);
				initial();
			}

			void initial() {
	
				// details
				int fontSize = ConstantData.getFontSize(2);

				this.setMinimumHeight(70);
				this.setBackgroundColor(Color.WHITE);

				// set name
				_oncallName = new TextView(_activity);
				_oncallName.setId(2756);
				_oncallName.setMaxLines(2);
				_oncallName.setTextSize(fontSize);
				_oncallName.setFocusable(false);
				_oncallName.setFocusableInTouchMode(false);

				_oncallName.setTextColor(Color.BLACK);
				_oncallName.setTypeface(Typeface.DEFAULT);
				_oncallName.setBackgroundColor(Color.WHITE);
				LayoutParams llp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llp2.setMargins(5, 0, 5, 0);
				llp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				llp2.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(_oncallName, llp2);
			}

		}

		/**
		 * Status cell: shows the device user's status in this list as an icon button and, when
		 * tapped, lets the user pick a new status.
		 */
		class StatusButton extends RelativeLayout implements ControlListener {

			private BaseActivity _activity;
			private ControlIconSingleBtn _statusBtn;
			private boolean isAccessable;

			public StatusButton(BaseActivity activity) {
				super(activity);
				_activity = activity;
				this.setBackgroundColor(Color.WHITE);
				this.setMinimumHeight(70);

				UIManager.setTouchableToView(this);
				initial();
			}

			public void refresh() {

				//set new status no matter if user is my member or not
				isAccessable = _onCallDistList.canEditJustMyStatus() || _onCallDistList.canEditAllUsersStatus();
				_statusBtn.setCtrlEnable(isAccessable);

				 // Icon mapping for members: status 2 gives type 41, 1 gives 40, 0 gives 42; other
				 // statuses and non-members keep 43. Example: a member whose list reports status 1
				 // gets type 40.
				 int btnType = 43;
				if (isMyMember == true){
					if ( _onCallDistList.getOnCallStatus() == 2)
						btnType = 41;
					else if ( _onCallDistList.getOnCallStatus() == 1)
						btnType = 40;
					else if ( _onCallDistList.getOnCallStatus() == 0)
						btnType = 42;
				}else
					btnType = 43;
				_statusBtn.setButtonType(btnType);
			}
			
			private void initial() {

				// Same mapping as refresh(), needed here because the button is created with its
				// type.
				int btnType = 43;
				if (isMyMember == true){
					if ( _onCallDistList.getOnCallStatus() == 2)
						btnType = 41;
					else if ( _onCallDistList.getOnCallStatus() == 1)
						btnType = 40;
					else if ( _onCallDistList.getOnCallStatus() == 0)
						btnType = 42;
				}else
					btnType = 43;
				_statusBtn = new ControlIconSingleBtn(_activity, 
						btnType, 4);
				// This cell listens to its own button, so taps run controlAction().
				_statusBtn.setListener(this);
				// center vertically
				LayoutParams llp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llp1.addRule(RelativeLayout.CENTER_VERTICAL);
				llp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				addView(_statusBtn, llp1);
			}

			private void controlAction() {
				int[] options = getOptionsOnCallStatus();
				

				// The dialog title is the subtitle string followed by the list name in quotes and
				// a colon, over the four option indexes from getOptionsOnCallStatus.
				DialogManager.optionsSelecttion(_activity, null, 2, options,
						ConstantData.DIALOG_BUTTON_TYPE_LABELS_SELECTION_ON_CALL_STATUS, 
						ConstantData.DIALOG_SELECTION_ON_CALL_STATUS_ICONS,
						new StringBuilder(String.valueOf(ConstantData.getStringByID(_activity, R.string.DIALOG_TITLE_SUBTILE_FOR_ON_CALL_STATUS))).append("\"").append(_onCallDistList.getName()).append("\":").toString());

				// set listener
				DialogManager.setDialogNotificationListener(new DialogNotificationListener() {
					@Override
					public void dialogNotificationResult(int type, int selectionIndex, Object object) {
						// option 3 cancels the dialog
						if (type == 2 && selectionIndex != 3) {
							// Switch on the selectionIndex
							int btnType = -1;
							// The current status stays as the default; the switch maps each index
							// to an icon type and status that match refresh(): 0 to 40 and 1, 1 to
							// 41 and 2, 2 to 42 and 0.
							int status = _onCallDistList.getOnCallStatus();

							switch (selectionIndex) {
							case 0:
								btnType = 40;
								status = 1;
								break;
							case 2:
								btnType = 42;
								status = 0;
								break;
							case 1:
								btnType = 41;
								status = 2;
								break;
							default:
								break;

							}
							// A request goes out only when the chosen icon differs from the one
							// shown. Example: shown type 40 (status 1), user picks index 1, giving
							// type 41, so status 2 is sent for the device user in this list;
							// picking index 0 instead sends nothing.
							if (btnType != _statusBtn.getButtonType()) {
								// Marked before the server replies, so it stays true even if the
								// upload later fails.
								isChanged = true;
							
								// The user ID here comes from preferences, not from the static
								// m_deviceUserID.
								UserOnCallStatusItem userOnCallStatusItems =  new UserOnCallStatusItem(_onCallDistList.getID(), 
										_activity.getCore().getPreferencesManager().getDeviceUserID(),
										status);
								loadDlUserstatus(new UserOnCallStatusItem[] {userOnCallStatusItems});
							}
						}
					}
				});

			}

			private int[] getOptionsOnCallStatus() {

				// Always the four indexes 0 to 3, whatever the user's permissions.
				int[] rets = { 0, 1, 2, 3 };

				return rets;
			}

			/**
			 * Called by the status icon button when tapped.
			 */
			public void OnControlAction(View v, ControlContentInterface cc) {
				controlAction();

			}
		}
	}

	/**
	 * Handles taps from row arrow buttons: null content is ignored, and only control type 21 is
	 * passed to the screen's listener; other types do nothing.
	 */
	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		if(cc==null)
			return;
		switch(cc.getControlType()){
		case 21:	
			m_controlListener.OnControlAction(v, cc);
			break;
		}

	}
	/**
	 * Sends new on-call statuses to the contacts manager and waits for the result through a
	 * contacts event listener; null input does nothing. The activity must be an
	 * ActivityOnCallList, whose progress dialog is shown here and closed in refreshScreen.
	 */
	private void loadDlUserstatus(final UserOnCallStatusItem[] users) {
		if(users==null)
			return;
		
		// remove old listener
		if ( m_ContactsEventsListener != null)
			m_activity.getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(m_ContactsEventsListener);
		m_ContactsEventsListener = new ContactsEventsListener(){
			@Override
			public void onUploadContactPhotoComplete(ICore core) {

			}
			@Override
			public void onUploadContactPhotoError(ICore core,String messsage) {

			}
			@Override
			public void onUserOnCallStatusChanged(ICore core,int ownerID, int status) {
			}

			@Override
			public void onSetCallStatusesComplete(ICore core) {
				// Passing the submitted statuses tells refreshFromServer to reload the list.
				refreshScreen(users, null);
				
			}

			@Override
			public void onSetCallStatusesError(ICore core, String errorMessage) {
				// Null statuses plus the message make refreshScreen show an alert instead of
				// reloading.
				refreshScreen(null, errorMessage);
				
			}

			@Override
			public void onDistListsChanged(ICore core) {
				
			}

			@Override
			public void onContactsChanged(ICore core) {
				
			}

			@Override
			public void onUsersChanged(ICore core) {
				
			}

			@Override
			public void onGetContactImageError(ICore core, int contactID,
					int contactRef, String errorMessage) {
				
			}

			@Override
			public void onGetContactImageComplete(ICore core, int contactID,
					int contactRef, String fullFileName) {
				
			}

			@Override
			public void onEscDistListInfoLoaded(ICore core, int distListID,
					EscDistListMemberItem[] dlInfo) {
				
			}

			@Override
			public void onEscDistListInfoLoadError(ICore core, int distListID,
					String errorMessage) {
				
			}

			@Override
			public void onSyvarioDistListInfoLoaded(ICore core, int distListID,
					SyvarioDistListInfoItem dlInfo) {
				
			}

			@Override
			public void onSyvarioDistListInfoLoadError(ICore core,
					int distListID, String errorMessage) {
				
			}

			@Override
			public void onContactFieldsChanged(ICore core) {
				
			}

			@Override
			public void onDLOnCallStatusesLoaded(ICore core, int distListID,
					UserOnCallStatusItem[] statuses) {
				
			}

			@Override
			public void onDLOnCallStatusesLoadError(ICore core, int distListID,
					String errorMessage) {
				
			}
			

		};
		((ActivityOnCallList) m_activity).showProgressDlg();
		// The listener is added before setOnCallStatuses is called, so a result reported during
		// that call is not missed.
		m_activity.getCore().getUIManager().getPagingUIManager().addContactsEventsListener(m_ContactsEventsListener);
		m_activity.getCore().getContactsManager().setOnCallStatuses(users);
	
	}

	/**
	 * Ends a status upload: unregisters and drops the listener, then on the UI thread closes the
	 * progress dialog and either alerts with the error or reloads the list. The hop to the UI
	 * thread is there because views and dialogs are touched, while the thread the callback arrives
	 * on is not known here.
	 */
	private void refreshScreen(final UserOnCallStatusItem[] users, final String errorMessage) {
		m_activity.getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(m_ContactsEventsListener);
		m_ContactsEventsListener = null;
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				((ActivityOnCallList) m_activity).closeProgressDlg();
				if(errorMessage!=null ){
					DialogManager.alert(m_activity, errorMessage);
					return;
				}
				refreshFromServer(users);
			}
		});
	}

	private void refreshFromServer(UserOnCallStatusItem[] users) {
		// Without statuses there is nothing to reload, so the list stays as it is.
		if(users == null)
			return;
		refreshLsitUI(true);
	}

	/**
	 * Reports whether a different status was chosen and submitted on this screen, whatever the
	 * server answered.
	 */
	public boolean isChanged() {
		return isChanged;
	}
}
