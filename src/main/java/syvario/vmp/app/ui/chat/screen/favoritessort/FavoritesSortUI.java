/*
 * Shows the picked users as a list of rows, each with a name, a type icon and up/down arrows, so
 * the user can reorder the list. FavoritesSortUI stacks a title, a list container and a control
 * bar. The list's adapter builds UserUIItem rows. Each row's arrows report to FavoritesSortUI
 * itself through ControlListener. On a release, the entry at the row's index is moved in
 * m_pickedUsers and the adapter is refreshed, so every row re-reads its index. Inner classes share
 * m_pickedUsers, m_listViewAdapter and m_useListmain. setPickedUsers works only after
 * construction, because it reuses the list control that initial creates.
 */
package syvario.vmp.app.ui.chat.screen.favoritessort;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;

/**
 * Implements ControlListener so the row arrows can report to this screen; the listener given to
 * the constructor handles only the control bar.
 */
public class FavoritesSortUI extends RelativeLayout implements ControlListener
{
    /**
     * Control types for the arrows. getControlType returns them, and OnControlAction and refesh
     * compare against them.
     */
    public static final int NAVIGATION_DOWN = 2;
    public static final int NAVIGATION_UP = 1;
    private BaseActivity m_activity;
    /**
     * Passed only to the control bar; the arrows use this class instead.
     */
    private ControlListener m_controlListener = null;
    /**
     * Created by refreshLsitUI(false) during initial, and reused on every later refresh.
     */
    private ListViewControl m_useListmain;
    private LinearLayout m_main;
    /**
     * Null until setPickedUsers is called; the adapter then reports zero rows, so no row reads it.
     */
    private UserSelectedList m_pickedUsers;
	/**
	 * Kept in a field so each arrow can ask for the row count and grey out the last row's down
	 * arrow.
	 */
	private ListViewAdapter m_listViewAdapter;

    public UserSelectedList getPickedUserList()
    {
        return m_pickedUsers;
    }

    /**
     * Replaces the list and pushes it into the adapter that already exists, so the rows rebind to
     * the new entries.
     */
    public void setPickedUsers(UserSelectedList pickedUsers)
    {
        this.m_pickedUsers = pickedUsers;
        refreshLsitUI(true);
    }

    public FavoritesSortUI(BaseActivity activity, ControlListener listener)
    {
        super(activity);

        m_activity = activity;
        m_controlListener = listener;
        this.setBackgroundColor(Color.LTGRAY);

        initial();
    }

    private void initial()
    {
        PagerTitle pagerTitle = new PagerTitle(m_activity, ConstantData.getStringByID(m_activity, R.string.TITLE_CHAT_FAVORITY_MANAGER), null, null, false);
        // Fixed ids let the list container's BELOW and ABOVE rules refer to the title and the
        // control bar.
        pagerTitle.setId(154644);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(pagerTitle, llp);

        int[] controBT = { 22, 23 };
        CtrlBarLayout controbarlayout = (CtrlBarLayout) ControlBarFactory.buildControlBar(m_activity, m_controlListener, controBT, true, 3);
        controbarlayout.setId(242341);
        RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(controbarlayout, llp1);

        m_main = new LinearLayout(m_activity);
        LinearLayout.LayoutParams list_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        m_main.setLayoutParams(list_lp);
        m_main.setOrientation(LinearLayout.VERTICAL);
        m_main.setBackgroundColor(Color.LTGRAY);
    
        // These rules make the list container fill the space between the title and the control
        // bar.
        RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp2.setMargins(0, 0, 0, 0);
        llp2.addRule(RelativeLayout.BELOW, pagerTitle.getId());
        llp2.addRule(RelativeLayout.ABOVE, controbarlayout.getId());
        this.addView(m_main, llp2);
        // Must run before the addView below, because it creates m_useListmain; reversing them
        // would add a null view.
        refreshLsitUI(false);

        RelativeLayout.LayoutParams llp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        m_main.addView(m_useListmain, llp3);

    }

    /**
     * With false, it builds the adapter and list control. With true, it swaps the list into the
     * existing adapter and calls notifyDataSetChanged. That rebinds the rows through getView and
     * loadData and recomputes which arrows are grey.
     */
    void refreshLsitUI(boolean isRefresh)
    {
        if (!isRefresh)
        {
            m_listViewAdapter = new ListViewAdapter(m_pickedUsers);
            m_useListmain = new ListViewControl(m_activity, m_listViewAdapter, true);
        }
        else
        {
        	((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_pickedUsers);
        	((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
            m_useListmain.refreshDrawableState();
            m_useListmain.invalidate();
            this.invalidate();
        }

    }

	// /<summary>
	// /============================================================================
	// /ListViewAdapter
	// /============================================================================
	// /</summary>
	private class ListViewAdapter extends BaseAdapter
	{
		/**
		 * May be null, which every read here checks first.
		 */
		UserSelectedList _UserDispList;

		public ListViewAdapter(UserSelectedList userItems)
		{
			_UserDispList = userItems;
		}

		void setitems(UserSelectedList userItems)
		{
			_UserDispList = userItems;
		}

		@Override
		public int getCount()
		{
			return _UserDispList != null ? _UserDispList.getCount() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Stays null if the position is out of range or there is no list.
			View view = null;
			UserUIItem itemUI = null;
			if (this._UserDispList != null && position < this._UserDispList.getCount())
			{
				// A new row is built only when there is nothing to recycle. A recycled view is
				// cast to UserUIItem because this adapter makes no other row type. In both cases
				// loadData sets the row's index and redraws it.
				if (convertView == null)
				{
					itemUI = new UserUIItem(m_activity, _UserDispList);
					itemUI.loadData(null, position);
					convertView = (View) itemUI;
				}
				else
				{
					itemUI = (UserUIItem) convertView;
					itemUI.loadData(null, position);
				}
				view = convertView;

			}
			return view;

		}

	}
	
	// /<summary>
	// /============================================================================
	// / userItem in the list view
	// /============================================================================
	// /</summary>
	private class UserUIItem extends RelativeLayout implements DataLoadListener
	{
		private UserSelectedList _UserDispList;
		private UserNameUI _UserNameUI;
		private NavigationButton _up;
		private NavigationButton _down;
		private BaseActivity _activity;
		/**
		 * Row position in the list. The name view reads it, and the arrows send it as their
		 * subtype.
		 */
		private int _index;
		private boolean isDataLoaded;
		private boolean isItemSelected; // element is selected
		
		void refresh()
		{
			_UserNameUI.refresh();
			_up.refesh();
			_down.refesh();
		}

		int getIndex()
		{
			return _index;
		}
		
		/**
		 * Walks every child of the first child of m_useListmain, treating each as a row. For
		 * example, if row 2 is marked and row 4 is pressed, row 4 clears row 2 before marking
		 * itself. Only the flag changes here, followed by a layout request.
		 */
		void setSelectedColor(boolean selected) // marks this row selected and clears the other rows
		{
			if (selected) { /* If this element selected, need to unselect other elements.*/
				for (int i = 0; i < ((ViewGroup) m_useListmain.getChildAt(0)).getChildCount(); i++) {
					UserUIItem item = (UserUIItem) (((ViewGroup) m_useListmain.getChildAt(0)).getChildAt(i));
					if (item.isItemSelected && item != this)
	                    item.setSelectedColor(false);
	            }
			}
			
            isItemSelected = selected;
            
            this.requestLayout();
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
	        // A press toggles the mark, and a release or cancel clears it, so a row stays marked
	        // only while it is held.
	        if (event.getAction() == MotionEvent.ACTION_DOWN)
	        {
	            setSelectedColor(!isItemSelected);
	        }
	        else if (event.getAction() == MotionEvent.ACTION_UP )
	        {
	            setSelectedColor(false);
	        }
	        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
	        {
	            setSelectedColor(false);
	        }
	        return super.onTouchEvent(event);
		}
		
		public UserUIItem(BaseActivity activity, UserSelectedList userDispList)
		{
			super(activity);
			_activity = activity;
			_UserDispList = userDispList;
			UIManager.setTouchableToView(this);
			this.setBackgroundColor(Color.GRAY);
			initial();
		}

		/**
		 * Removes old children first, so calling it again does not stack duplicate views.
		 */
		void initial()
		{
			this.removeAllViews();
				
            // Built right to left: the down arrow sits at the right edge and the up arrow to its
            // left. Each id must be set before the next view's LEFT_OF rule refers to it.
            _down = new NavigationButton(_activity, NAVIGATION_DOWN, FavoritesSortUI.this);
	        _down.setId(2347);
	        _down.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			this.addView(_down, lp);

            _up = new NavigationButton(_activity, NAVIGATION_UP, FavoritesSortUI.this);
            _up.setId(6234);
            _up.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams lpU = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lpU.setMargins(0, 0, 1, 0);
            lpU.addRule(RelativeLayout.CENTER_VERTICAL);
            lpU.addRule(RelativeLayout.LEFT_OF, _down.getId());
            this.addView(_up, lpU);
            
			// The name view fills the rest of the row. Its constructor already reads the list at
			// _index, which is 0 until loadData sets the real position.
			_UserNameUI = new UserNameUI(_activity);
			_UserNameUI.setId(3646);
			RelativeLayout.LayoutParams lpUN = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpUN.setMargins(0, 0, 1, 0);
            lpUN.addRule(RelativeLayout.CENTER_VERTICAL);
            lpUN.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lpUN.addRule(RelativeLayout.LEFT_OF, _up.getId());
			this.addView(_UserNameUI, lpUN);
			
		}

		@Override
		public void loadData(Object data, int index)
		{
			// A negative index is ignored; the row keeps its old index and load flag.
			if (index >= 0){
				_index = index;
	            this.refresh();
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
			isDataLoaded = false;
		}

		class NavigationButton extends RelativeLayout implements ControlContentInterface {

	        private int _btnType;	// NAVIGATION_UP or NAVIGATION_DOWN
	        private ImageView _btn;
	        private ControlListener _listener;
	        private int _icon;

	        /**
	         * Picks the arrow icon from the row position. The down arrow greys on the last row and
	         * the up arrow on the first. With three users, row 0's up and row 2's down are grey;
	         * with one user, both are grey. The icon is stored so onTouchEvent can ignore grey
	         * arrows.
	         */
	        public void refesh()
			{
		        _icon = R.drawable.arrow_up_small;
				if (_btnType == NAVIGATION_DOWN){
		            _icon = R.drawable.arrow_down_small;
		            if (_index == m_listViewAdapter.getCount() - 1){
		                _icon = R.drawable.arrow_down_small_grey;
		            }
				}
		        else if (_btnType == NAVIGATION_UP) {
		        		if (_index == 0){
		            _icon = R.drawable.arrow_up_small_grey;
		        }
		    }
		        _btn.setImageResource(_icon);
			}
	        
	        public NavigationButton(BaseActivity activity, int btnType, ControlListener listener)
	        {
	            super(activity);
	            _listener = listener;
	            _btnType = btnType;
	            this.setBackgroundColor(Color.WHITE);
	            // Height scales with the screen ratio; at ratio 1.0 the button is at least 60
	            // pixels tall.
	            this.setMinimumHeight((int)(60 * UIManager.getPortaitProportionRatio(_activity)));
	            UIManager.setTouchableToView(this);
	            initial();
	        }

	        private void initial()
	        {
	        	// Gives the image the same scaled height as the button.
	        	int h = (int) (60 * UIManager.getPortaitProportionRatio(_activity));
	        	int w = (int)(h * 0.7);
	            _btn = new ImageView(_activity);
	            _btn.setMinimumHeight( (int)(60 * UIManager.getPortaitProportionRatio(_activity)));
		        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, h);
		        lp.addRule(CENTER_VERTICAL);
	            lp.addRule(CENTER_HORIZONTAL);
	            this.addView(_btn, lp);
	            // The background was set in the constructor before this call, so drawColor finds a
	            // background to tint.
	            drawColor(false);	// initially, regular color
	        }

			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				// Grey arrows fall through to the default handling, so they never call the
				// listener and the list never moves past either end.
				boolean result = false;
				// Greyed-out arrows (first or last row) get only the default handling
				if (_icon == R.drawable.arrow_down_small_grey ||  _icon == R.drawable.arrow_up_small_grey)
					return super.onTouchEvent(event);
				
				
				// Returns true from the press so that this view receives the release. The action
				// fires only on release, and a cancel just restores the colour.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					result = true;
					drawColor(true);
					break;
				case MotionEvent.ACTION_CANCEL:
					result = true;
					drawColor(false);
					break;
				case MotionEvent.ACTION_UP:
					result = true;
					drawColor(false);
					// Passes itself as both the view and the control content, so the listener can
					// read the arrow type and the row index.
					_listener.OnControlAction(this, this);
				}

				return result;
			}
			
			// Tints the background with the pressed or the regular color
		    private void drawColor(boolean isFocus)
		    {	    	
		    	// Uses the pressed colour from ConstantData while held, and white otherwise.
		    	int focusColor = isFocus ? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED : Color.WHITE;
		    	
		    	Drawable d = this.getBackground();
		    	PorterDuffColorFilter filter = new PorterDuffColorFilter(focusColor, PorterDuff.Mode.MULTIPLY);
		    	d.setColorFilter(filter);
		    	// After tinting the current background, it replaces it with a plain colour
		    	// background of the same colour.
		    	setBackgroundColor(focusColor);
		    }
		    
		    @Override
	        public int getControlType()
	        {
	            return _btnType;
	        }

	        @Override
	        public int getControlSubType()
	        {
	            // The row index is the position that moveUp or moveDown acts on.
	            return _index;
	        }

	        @Override
	        public Object getObject()
	        {
	            return (Object)_index;
	        }

		}

		//<summary>
		// // UserNameUI display the selected member item(contact or Dist-list)
		//</summary>
		private class UserNameUI extends RelativeLayout
		{
			private TextView _userName;
			private ImageView _userTypeIcon;
			private BaseActivity _activity;

			/**
			 * Reads the display name and the group-or-single icon for the row's current index. The
			 * row calls this from loadData after each rebind.
			 */
			void refresh()
			{
				_userName.setText(_UserDispList.getDispNameByAllListIndex(_index));
				_userTypeIcon.setImageResource(_UserDispList.isDistList(_index)  ? R.drawable.user_group :  R.drawable.user_single);
			}
			
			UserNameUI(BaseActivity activity)
			{
				super(activity);
				_activity = activity;
				this.setBackgroundColor(Color.WHITE);
				this.setMinimumHeight((int) (60 * UIManager.getPortaitProportionRatio(_activity)));
				initial();
				this.refresh();
			}

			void initial()
			{
				ConstantData.getFontSize(2);
				_userTypeIcon = new ImageView(_activity);
				_userTypeIcon.setImageResource(_UserDispList.isDistList(_index)  ? R.drawable.user_group :  R.drawable.user_single);
				_userTypeIcon.setId(16467);
				_userTypeIcon.setFocusable(false);
				_userTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Size of the icon box. At ratio 1.0 this is 60 pixels high and 42 wide, since the
				// width is 0.7 of the height.
				int h = (int) (60 * UIManager.getPortaitProportionRatio(_activity));
				int w = (int)(h * 0.7);
				
				RelativeLayout imageLayout = new RelativeLayout(_activity);
				imageLayout.setId(12123);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
				lp.setMargins(0, 0, 0, 0);
				lp.addRule(CENTER_VERTICAL);
				lp.addRule(ALIGN_PARENT_LEFT);
		        this.addView(imageLayout, lp);
				
				RelativeLayout.LayoutParams lpSW = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lpSW.setMargins(0, 0, 0, 0);
		        lpSW.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				imageLayout.addView(_userTypeIcon, lpSW);
						
				int fontSize = ConstantData.getFontSize(2);
				_userName = new TextView(_activity);
				_userName.setId(65462);
				// Single line, so long names do not change the row's height.
				_userName.setSingleLine();
				_userName.setTextSize(fontSize);
				_userName.setFocusable(false);
				_userName.setFocusableInTouchMode(false);
				_userName.setTextColor(Color.BLACK);
				_userName.setTypeface(Typeface.DEFAULT);
	            RelativeLayout.LayoutParams lpTN = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lpTN.setMargins(5, 0, 5, 0);
	            lpTN.addRule(RelativeLayout.RIGHT_OF, imageLayout.getId());
	            lpTN.addRule(RelativeLayout.CENTER_VERTICAL);
		        this.addView(_userName, lpTN);
		        
			}
		}

	}

	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		if (cc != null){
			if (cc.getControlType() == NAVIGATION_UP) {
				m_pickedUsers.moveUp(cc.getControlSubType());
			}
			else if (cc.getControlType() == NAVIGATION_DOWN) {
				m_pickedUsers.moveDown(cc.getControlSubType());
			}
			refreshLsitUI(true);	// Update UI
		}
	}
}
