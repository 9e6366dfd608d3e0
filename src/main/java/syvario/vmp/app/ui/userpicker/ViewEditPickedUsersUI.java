/*
 * Shows the picked users as an editable list, with a title bar at the top and a control bar at the
 * bottom. Screen types 28 and 39 also get a subtitle bar under the title. Each row (UserUIItem)
 * shows the user's name and icon, with a delete button on the right. Tapping delete reports
 * control type 1 and the row's index to this view's OnControlAction, which removes that index from
 * m_pickedUsers and rebinds the adapter. The flag isNotify (screen type 39) lets rows show contact
 * photos and grow taller. The flag isInit stops rows from forcing their height while the
 * constructor builds the view, and setPickedUsers rebuilds the whole screen.
 */
package syvario.vmp.app.ui.userpicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactItem;

/**
 * Serves as the ControlListener for every row's delete button, while the control bar's buttons
 * report to the listener passed in by the caller.
 */
public class ViewEditPickedUsersUI extends RelativeLayout implements ControlListener {
	private BaseActivity m_activity;
	private ControlListener m_controlListener;
	private ContactsManager m_cMger;
	private LinearLayout m_main;
	private ListViewControl m_useListmain;
	/**
	 * Null until setPickedUsers is called; the adapter then reports a count of 0, so the first
	 * build shows an empty list.
	 */
	private UserSelectedList m_pickedUsers;
	private int m_screenType;
	/**
	 * True only when the screen type is 39; it switches rows to photo mode and taller heights.
	 */
	private boolean isNotify;
	/**
	 * True only while the constructor runs initial(); UserNameUI.onMeasure forces _rowHeight only
	 * when this is false.
	 */
	private boolean isInit;

	private ListViewAdapter m_listViewAdapter;

	public UserSelectedList getPickedUserList() {
		return m_pickedUsers;
	}

	/**
	 * initial() throws away every child view and builds a new adapter and list control for the
	 * given list, rather than refreshing the existing ones.
	 */
	public void setPickedUsers(UserSelectedList pickedUsers) {
		this.m_pickedUsers = pickedUsers;
		initial();
	}

	public ViewEditPickedUsersUI(BaseActivity activity,ControlListener listener, int screenType) {
		super(activity);
		this.m_activity = activity;
		m_controlListener = listener;
		m_screenType = screenType;
		m_cMger = this.m_activity.getCore().getContactsManager();

		this.setBackgroundColor(Color.LTGRAY);

		isNotify = m_screenType == 39;

		// Set around the first build so any measuring done then keeps the default height instead
		// of _rowHeight.
		isInit = true;
		initial();
		isInit = false;
	}

	private void initial() {
		// Clears earlier children so that repeated calls from setPickedUsers don't stack a second
		// copy of the screen.
		this.removeAllViews();

		String title = ConstantData.getStringByID(m_activity,
				R.string.TITLE_PAGER_NEW_ALERT);// NEW_ALERTS

		if (m_screenType == 28)
			title = ConstantData.getStringByID(m_activity,
					R.string.TITLE_CHAT_FAVORITY_MANAGER);

		if (m_screenType == 39)
			title = ConstantData.getStringByID(m_activity,
					R.string.TITLE_NOTIFY_NEW_SEND);

		PagerTitle pagerTitle = new PagerTitle(m_activity, title, null, null,
				false);
		// The ids given to the title, subtitle and control bar are what the RelativeLayout BELOW
		// and ABOVE rules refer to, so they must stay distinct within this layout.
		pagerTitle.setId(164);

		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(pagerTitle, llp);

		LinearLayout subtitleLayout = null;

		// The subtitle bar is built only for screen types 28 and 39; otherwise subtitleLayout
		// stays null and the list sits directly under the title.
		if (m_screenType == 28
				|| m_screenType == 39) {
			subtitleLayout = new LinearLayout(m_activity) {
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);
					drawEditGrp(canvas, this.getWidth(), this.getHeight());
				}

				// bottom separator line of the subtitle bar
				public void drawEditGrp(Canvas canvas, int width, int height) {
					Paint p = new Paint();
					p.setAlpha(255);
					p.setColor(Color.BLACK);
					p.setAlpha(255);
					p.setStyle(Paint.Style.FILL);
					canvas.drawLine(0, height - 1, width, height - 1, p);
				}

			};

			// Makes sure the anonymous subclass's onDraw runs, which draws the black separator
			// line along the bar's bottom pixel row (height - 1).
			subtitleLayout.setWillNotDraw(false);
			subtitleLayout.setId(336);
			subtitleLayout.setBackgroundColor(Color.LTGRAY);

			int fontSize = ConstantData.getFontSize(1);
			TextView subTittle = new TextView(m_activity);

			String subTitle = ConstantData.getStringByID(m_activity,
					R.string.TITLE_CHAT_FAVORITES_VIEW_EDIT);
			if (m_screenType == 39)
				subTitle = ConstantData.getStringByID(m_activity,
						R.string.TITLE_NOTIFY_USER_VIEW_EDIT);

			subTittle.setText(subTitle);
			subTittle.setEllipsize(TextUtils.TruncateAt.END);
			subTittle.setId(6463);
			subTittle.setTextSize(fontSize);
			subTittle.setTextColor(Color.BLACK);
			subTittle.setTypeface(Typeface.DEFAULT_BOLD);
			subTittle.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 10, 0, 10);
			subtitleLayout.addView(subTittle, lp);

			RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			llp1.setMargins(0, 0, 0, 0);// LEFT,TOP,RIGHT,BOTTOM
			llp1.addRule(RelativeLayout.BELOW, pagerTitle.getId());
			this.addView(subtitleLayout, llp1);
		}

		// Button codes 22 and 23 go to m_controlListener, so the caller handles them, not
		// OnControlAction below.
		int[] controlBTs = new int[] { 22, 23 };
		CtrlBarLayout controbarlayout = (CtrlBarLayout) ControlBarFactory
				.buildControlBar(m_activity, m_controlListener, controlBTs,
						true, 3);
		controbarlayout.setId(27561);

		RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(controbarlayout, llp1);

		m_main = new LinearLayout(m_activity);

		m_main.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		m_main.setOrientation(LinearLayout.VERTICAL);
		m_main.setBackgroundColor(Color.LTGRAY);

		RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llp2.setMargins(0, 0, 0, 0);// LEFT,TOP,RIGHT,BOTTOM
		// The middle area is anchored below whichever header bar exists and above the control bar,
		// so it fills the space between them.
		if (subtitleLayout == null)
			llp2.addRule(RelativeLayout.BELOW, pagerTitle.getId());
		else
			llp2.addRule(RelativeLayout.BELOW, subtitleLayout.getId());
		llp2.addRule(RelativeLayout.ABOVE, controbarlayout.getId());
		this.addView(m_main, llp2);

		// Must run before the addView below, because it creates the m_useListmain that is added
		// there.
		refreshLsitUI(false);
		RelativeLayout.LayoutParams llp3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		m_main.addView(m_useListmain, llp3);
	}

	/**
	 * Passing false builds a new adapter and list control. Passing true reuses the current adapter
	 * with m_pickedUsers, so it needs an earlier false call or m_useListmain is null.
	 */
	void refreshLsitUI(boolean isRefresh) {
		if (!isRefresh) {
			m_listViewAdapter = new ListViewAdapter(m_pickedUsers);
			m_useListmain = new ListViewControl(m_activity, m_listViewAdapter,
					true);
		} else {
			((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_pickedUsers);
			((ListViewAdapter) m_useListmain.getAdapter())
					.notifyDataSetChanged();
			m_useListmain.refreshDrawableState();
			m_useListmain.invalidate();
			this.invalidate();
		}
	}

	/**
	 * Only control type 1, a row's delete button, is handled, and its subtype is the row index.
	 * Removing by index shifts the later entries, and the refresh rebinds each visible row to its
	 * current position.
	 */
	public void OnControlAction(View v, ControlContentInterface cc) {
		if (cc == null)
			return;

		if (cc.getControlType() == 1) {
			m_pickedUsers.remove(cc.getControlSubType());
			refreshLsitUI(true);
			return;
		}
	}

	private class ListViewAdapter extends BaseAdapter {

		UserSelectedList _UserDispList;

		public ListViewAdapter(UserSelectedList userItems) {
			_UserDispList = userItems;
		}

		void setitems(UserSelectedList userItems) {
			_UserDispList = userItems;
		}

		@Override
		public int getCount() {
			// Reads the count live from the list, so removals show up after notifyDataSetChanged
			// without copying anything.
			return _UserDispList != null ? _UserDispList.getCount() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a user; rows look up their data by index
			// through UserSelectedList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns null when there is no list or the position is past the count. A recycled
		 * convertView is assumed to be a UserUIItem and is rebound to the new position through
		 * loadData.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (_UserDispList != null && position < _UserDispList.getCount()) {
				if (convertView == null) {
					final UserUIItem itemUI = new UserUIItem(m_activity,
							_UserDispList);
					itemUI.loadData(null, position);
					view = itemUI;
				} else {
					final UserUIItem itemUI = (UserUIItem) convertView;
					itemUI.loadData(null, position);
					view = convertView;
				}

			}

			return view;
		}
	}

	private class UserUIItem extends RelativeLayout implements
			DataLoadListener {
		private BaseActivity _activity;
		private UserSelectedList _UserDispList;
		private int _rowHeight;

		private byte[] _imageBytes;

		private boolean isItemSelected;
		private boolean isDistList;

		private RelativeLayout _delBtnLayout;
		private DeleteButton _delBtn;
		private UserNameUI _UserNameUI;

		private int _index;
		private boolean isDataLoaded;

		/**
		 * Distribution-list entries never get a photo. For a single user, the associated contacts
		 * are scanned in order and the first non-null personal photo is kept. _imageBytes is reset
		 * first so a recycled row doesn't show the previous user's photo.
		 */
		void refresh() {
			isDistList = _UserDispList.isDistList(_index);
			_imageBytes = null;
			if (!isDistList) {
				ContactItem[] userContacts = m_cMger
						.getUserAssociatedContacts(_UserDispList
								.getIDByAllListIndex(_index));
				if (userContacts != null)
					for (int i = 0; i < userContacts.length; i++) {
						_imageBytes = m_cMger
								.getContactPersonalPhoto(userContacts[i].getID());
						if (_imageBytes != null)
							break;
					}
			}

			// Height is 60 times the portrait ratio, and 100 times in notify mode when a photo was
			// found. For example, a ratio of 1.5 gives 90, or 150 with a photo.
			_rowHeight = (int) (60 * UIManager
					.getPortaitProportionRatio(_activity));
			if (isNotify)
				if (_imageBytes != null)
					_rowHeight = (int) (100 * UIManager
							.getPortaitProportionRatio(_activity));
			// The name view is refreshed before layout because its reLayout reads _rowHeight and
			// _imageBytes, which were just set.
			_UserNameUI.refresh();
			this.reLayout();
			_UserNameUI.reLayout();
		}

		int getIndex() {
			return _index;
		}

		/**
		 * Selecting one row clears the highlight on every other selected row among the list's
		 * current children. It assumes the first child of m_useListmain holds the UserUIItem rows.
		 */
		void setSelectedColor(boolean selected) {
			int bkcolor = selected ? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED
					: Color.WHITE;

			_UserNameUI.setBackgroundColor(bkcolor);

			// de select in other rows
			if (selected) {
				for (int i = 0; i < ((ViewGroup) m_useListmain.getChildAt(0))
						.getChildCount(); i++) {
					UserUIItem item = (UserUIItem) ((ViewGroup) m_useListmain
							.getChildAt(0)).getChildAt(i);
					if (item.isItemSelected && item != this)
						item.setSelectedColor(false);
				}
			}

			isItemSelected = selected;
			this.requestLayout();
		}

		/**
		 * DOWN toggles the highlight on and UP or CANCEL turns it off, so a row stays highlighted
		 * only while it is pressed.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				setSelectedColor(!isItemSelected);
			} else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				setSelectedColor(false);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				setSelectedColor(false);
			}
			return super.onTouchEvent(event);
		}

		public UserUIItem(BaseActivity activity, UserSelectedList userDispList) {
			super(activity);
			_activity = activity;
			_UserDispList = userDispList;

			UIManager.setTouchableToView(this);
			this.setBackgroundColor(Color.GRAY);
			initial();

		}

		/**
		 * Only creates the child views. They are added in reLayout, after refresh has computed
		 * _rowHeight.
		 */
		void initial() {
			this.removeAllViews();

			_delBtnLayout = new RelativeLayout(_activity);
			_delBtnLayout.setId(1212343);
			_delBtnLayout.setBackgroundColor(Color.WHITE);

			_delBtn = new DeleteButton(_activity, ViewEditPickedUsersUI.this);
			_delBtn.setId(6876);
			_delBtn.setBackgroundColor(Color.WHITE);

			_UserNameUI = new UserNameUI(_activity);
			_UserNameUI.setMinimumHeight((int) (60 * UIManager
					.getPortaitProportionRatio(_activity)));
			_UserNameUI.setId(463);
		}

		/**
		 * The delete button is detached from its holder before being re-added, because a view can
		 * have only one parent and this method runs on every refresh.
		 */
		private void reLayout() {
			this.removeAllViews();

			_delBtnLayout.removeView(_delBtn);
			// The delete column is 60 scaled pixels wide and one row tall, pinned to the right;
			// the name area takes the rest of the width to its left.
			int w = (int) (60 * UIManager.getPortaitProportionRatio(_activity));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w,
					_rowHeight);
			lp.setMargins(0, 0, 0, 0);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			this.addView(_delBtnLayout, lp);

			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			lp1.setMargins(0, 0, 0, 0);// LEFT,TOP,RIGHT,BOTTOM
			lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
			_delBtnLayout.addView(_delBtn, lp1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, 0, 1, 0);// LEFT,TOP,RIGHT,BOTTOM
			lp2.addRule(RelativeLayout.CENTER_VERTICAL);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp2.addRule(RelativeLayout.LEFT_OF, _delBtnLayout.getId());
			this.addView(_UserNameUI, lp2);
		}

		@Override
		public void loadData(Object data, int index) {
			// A negative index is ignored and leaves the loaded flag unchanged; otherwise the row
			// binds to the index and only then marks itself loaded.
			if (index >= 0) {
				_index = index;
				refresh();
				isDataLoaded = true;
			}
		}

		@Override
		public boolean isDataLoaded() {
			return isDataLoaded;
		}

		@Override
		public void setIsDataLoadedToFalse() {
			isDataLoaded = false;
		}

		private class UserNameUI extends RelativeLayout {
			private BaseActivity _activity;
			private RelativeLayout _imageLayout;
			private ImageView _userTypeIcon;
			private TextView _userName;

			/**
			 * Outside notify mode, fixed single-user or group icons are used. In notify mode a
			 * single user's photo bytes are decoded into a bitmap, with the single-user icon used
			 * when there is no photo.
			 */
			void refresh() {
				_userName.setText(_UserDispList
						.getDispNameByAllListIndex(_index));

				if (!isNotify) {
					_userTypeIcon.setImageResource(!isDistList ? R.drawable.user_single
							: R.drawable.user_group);
				} else {
					// Clears any earlier bitmap first, since recycled rows keep their old image
					// otherwise.
					_userTypeIcon.setImageBitmap(null);

					if (!isDistList) {
						if (_imageBytes == null) {
							_userTypeIcon.setImageResource(R.drawable.user_single);
						} else {
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									_imageBytes, 0, _imageBytes.length);
							_userTypeIcon
									.setImageBitmap(bitmap);
						}
					} else {
						_userTypeIcon.setImageResource(R.drawable.user_group);
					}
				}
			}

			UserNameUI(BaseActivity activity) {
				super(activity);
				_activity = activity;
				this.setBackgroundColor(Color.WHITE);
				initial();
			}

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Once construction is over, the height is always forced to _rowHeight, whatever
				// the content measures, and the width is taken from the parent's spec.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				if (!isInit)
					setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), _rowHeight);
			}

			void initial() {
				_userTypeIcon = new ImageView(_activity);
				_userTypeIcon.setId(861);
				_userTypeIcon.setFocusable(false);
				_userTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

				int fontSize = ConstantData.getFontSize(2);
				_userName = new TextView(_activity);
				_userName.setId(572);
				_userName.setSingleLine();
				_userName.setTextSize(fontSize);
				_userName.setFocusable(false);
				_userName.setFocusableInTouchMode(false);
				_userName.setTextColor(Color.BLACK);
				_userName.setTypeface(Typeface.DEFAULT);

				_imageLayout = new RelativeLayout(_activity);
				_imageLayout.setId(12123);
				_imageLayout.setBackgroundColor(Color.WHITE);
			}

			private void reLayout() {
				this.removeAllViews();

				_imageLayout.removeView(_userTypeIcon);

				// The icon area is normally a square of the row height but narrows to 70% when a
				// photo exists. For example, a 150-pixel row gives a 105-pixel-wide area.
				int h = _rowHeight;
				int w = _rowHeight;
				if (_imageBytes != null)
					w = (int) (h * 0.7);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						w, h);
				lp.setMargins(0, 0, 0, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				this.addView(_imageLayout, lp);

				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				// The 5 and 3 pixel margins inset the icon inside its holder; with FIT_CENTER the
				// image scales to fit that inset box.
				lp1.setMargins(5, 3, 5, 3);// LEFT,TOP,RIGHT,BOTTOM
				lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
				_imageLayout.addView(_userTypeIcon, lp1);

				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp2.setMargins(5, 0, 5, 0);
				lp2.addRule(RelativeLayout.RIGHT_OF, _imageLayout.getId());
				lp2.addRule(RelativeLayout.CENTER_VERTICAL);
				this.addView(_userName, lp2);
			}

		}

		class DeleteButton extends RelativeLayout implements
				ControlContentInterface {
			private ImageView _delBtn;
			private ControlListener _listener;

			public DeleteButton(BaseActivity activity, ControlListener listener) {
				super(activity);
				_listener = listener;
				this.setBackgroundColor(Color.BLUE);

				UIManager.setTouchableToView(this);
				initial();
			}

			private void initial() {
				_delBtn = new ImageView(_activity);
				_delBtn.setImageResource(R.drawable.delete_large);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				this.addView(_delBtn, lp);
				drawColor(false);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {

				// Returning true on DOWN is what makes this view receive the matching UP; other
				// actions are not consumed.
				boolean ret = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					ret = true;
					drawColor(true);
					break;
				}

				case MotionEvent.ACTION_UP: {
					drawColor(false);
					ret = true;
					// The button passes itself both as the view and as the control content, so the
					// listener reads type 1 and the row index from it.
					_listener.OnControlAction(this, this);
					break;
				}

				case MotionEvent.ACTION_CANCEL:
					ret = true;
					drawColor(false);
					break;
				default:
					break;
				}
				return ret;

			}

			/**
			 * Shows the selected color while pressed and white otherwise.
			 */
			private void drawColor(boolean isFocus) {
				int color = isFocus ? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED
						: Color.WHITE;

				Drawable background = this.getBackground();
				PorterDuffColorFilter filter = new PorterDuffColorFilter(color,
						PorterDuff.Mode.MULTIPLY);
				background.setColorFilter(filter);
				this.setBackgroundColor(color);
			}

			@Override
			public int getControlType() {
				return 1;
			}

			@Override
			public int getControlSubType() {
				// Reads the enclosing row's _index when the action fires, so it follows the row's
				// latest loadData rather than the position it was built for.
				return _index;
			}

			@Override
			public Object getObject() {
				return _index;
			}
		}
	}

}
