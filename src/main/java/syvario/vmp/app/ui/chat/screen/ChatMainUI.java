/*
 * Builds the chat main screen. A title bar with an options button sits at the top, a toolbar with
 * two action buttons below it, and under those a vertical stack with a favorites list (category 1)
 * above a recent-chats list (category 2). Each list has its own category bar whose arrow changes a
 * bar type. The favorites panel turns that type into a fixed list height: the display height minus
 * the bars above it. The chats arrow only shows or hides its list. Rows forward taps to the
 * ControlListener given to the constructor, and a horizontal swipe reveals a remove or close
 * button that asks for confirmation before deleting the favorite or clearing the chat. The
 * constructor builds the layout once, and resetMainLayout rebuilds it after a measure that sees a
 * new height, because the title, toolbar and bar heights it reads are 0 until the views have been
 * laid out.
 */
package syvario.vmp.app.ui.chat.screen;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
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

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.chat.ChatManager;
import syvario.vmp.core.chat.items.ChatConferenceItem;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.FavoriteItem;

/**
 * Keeps the title, the toolbar and m_main as direct children, with the two panels inside m_main.
 * The panels reach the title and toolbar through this outer instance to size themselves.
 */
public class ChatMainUI extends RelativeLayout implements ControlListener{
	/**
	 * Bar type values shared by both panels' category bars. The favorites arrow cycles through all
	 * three; the chats arrow only swaps 2 and 3.
	 */
	public final static int CategoryUI_Bar_type_All = 1;
	public final static int CategoryUI_Bar_type_Down = 2;
	public final static int CategoryUI_Bar_type_Up = 3;
	/**
	 * Pixel offset added to or taken from the category bar height in every height formula below.
	 * With the value 0, the All branch of the favorites panel gives a list exactly one bar high.
	 */
	public static int DLTA = 0;
	/**
	 * Minimum horizontal travel, in pixels, between touch down and up for a moved gesture to count
	 * as a swipe that reveals a row's remove or close button.
	 */
	public static float MOVE_GAP_X = 50.0F;
	public static float MOVE_GAP_Y = 10.0F;
	private PagerTitle m_pagerTitle;
	private LinearLayout m_main;
	private BaseActivity m_activity;
    private FavoritesUI m_favoritesUI;
    private ChatsUI m_chatsUI;
    private ToolBarUI m_toolBarUI;
    private ControlButton m_optionsButton;
    private ControlListener m_controlListener;
    /**
     * True only while the constructor runs initial(); onMeasure does not schedule a relayout while
     * it is set.
     */
    private boolean isInit;
    
	/**
	 * Passes isReset through to both panels. True rebinds the adapters already attached to the
	 * list controls; false builds new adapters and list controls.
	 */
	void refreshChatUI(boolean isReset){
		m_favoritesUI.refreshListUI(isReset);
		m_chatsUI.refreshListUI(isReset);
	}
	/**
	 * Reads the favorites vector held by the favorites panel's display list and loads it into a
	 * new UserSelectedList built on the contacts manager.
	 */
	public UserSelectedList getFavoritesUsers(){
		UserSelectedList pickedUsers = new UserSelectedList( m_activity.getCore().getContactsManager(), false);
		FavoritesDspList ul = m_favoritesUI._UserDispList;
		pickedUsers.reset( ul.getFavoritesList());
		return pickedUsers;
	}
	public void refreshFavorites(){
		m_favoritesUI.refreshListUI(true);
	}
	/**
	 * A proposed height that differs from the current one, as on the first measure after attach
	 * when getHeight() is still 0, triggers resetMainLayout. It is posted rather than called, so
	 * the panels are removed and re-added after this measure pass and can then read real bar
	 * heights.
	 */
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
	    int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
	    int actualHeight   = getHeight();
	    if ( !isInit && actualHeight != proposedheight ) {
	    	post(new Runnable(){
				@Override
				public void run() {
					resetMainLayout();
				}
	    	});
	    }
	    super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}
	/**
	 * Called at the end of initial() and again from the posted runnable in onMeasure. It keeps the
	 * order favorites then chats in m_main, creates a panel only when it is not already a child
	 * there, and finally forces the favorites panel into the Down state.
	 */
	public void resetMainLayout(){
		// category 1 is the favorites list, category 2 the chats list
		if (m_favoritesUI !=null && m_main.indexOfChild(m_favoritesUI) != -1)
			m_main.removeView(m_favoritesUI);
		else
			m_favoritesUI = new FavoritesUI(m_activity,1);
		
		// At the first call m_chatsUI is still null, so FavoritesUI is built before it exists and
		// its construction does not touch m_chatsUI.
		if (m_chatsUI !=null && m_main.indexOfChild(m_chatsUI) != -1)
			m_main.removeView(m_chatsUI);
		else
			m_chatsUI = new ChatsUI(m_activity,2);
			
		// Each panel gets its own params object with matching width and wrapped height. The
		// favorites height then comes from that panel's own onMeasure override.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		m_main.addView(m_favoritesUI, lp);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		m_main.addView(m_chatsUI, lp);
		m_favoritesUI.refreshListUI(true);
		m_chatsUI.refreshDrawableState();
		m_chatsUI.refreshListUI(true);
		this.requestLayout();
		// Up followed by Down runs two layout passes. Whatever state existed before, the favorites
		// bar type ends at Down, favorites is flagged active and chats inactive.
		m_favoritesUI.controlAction(CategoryUI_Bar_type_Up);
		m_favoritesUI.controlAction(CategoryUI_Bar_type_Down);
		// The bar type was set directly rather than through the arrow button, so the arrow icon is
		// refreshed here to match the Down state.
		m_favoritesUI._CategoryBar.refresh();
		m_favoritesUI.resetLayout();
		invalidate();
	}
	/**
	 * The listener passed here receives every toolbar, title, options and row tap on this screen.
	 */
	public ChatMainUI(BaseActivity activity, ControlListener listener){
		super(activity);
		m_activity = activity;
		m_controlListener = listener;
		setBackgroundColor(Color.LTGRAY);
		isInit = true;
		initial();
		isInit = false;
	}
	
	/**
	 * Order matters here. The title gets id 5341 and the toolbar id 565 before the BELOW rules
	 * that reference them are built, and resetMainLayout runs last because the panels read the
	 * title and toolbar heights when they size themselves.
	 */
	private void initial() {
		removeAllViews();
		// Options button of factory type 35; its presses go straight to the constructor's
		// listener, not to this view.
		m_optionsButton = (ControlButton)ControlBarFactory.buildControlButton(m_activity, 35, true, 2);
		m_optionsButton.setListener(m_controlListener);

		// The title bar receives the localized chat title, the options button and the outer
		// listener.
		m_pagerTitle = new PagerTitle(m_activity,ConstantData.getStringByID(m_activity, R.string.TITLE_CHAT_SYVARIO_CHAT),m_optionsButton,m_controlListener,true);
		m_pagerTitle.setAllowViewLogTrue();
		m_pagerTitle.setId(5341);
    	RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(  RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(m_pagerTitle,llp);
		//// toolbar start
		m_toolBarUI = new ToolBarUI(m_activity);
		// This id replaces the one ToolBarUI assigns itself in its own initial(), and it is the id
		// the m_main BELOW rule refers to.
		m_toolBarUI.setId(565);
    	llp = new RelativeLayout.LayoutParams(  RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        llp.addRule( RelativeLayout.BELOW, m_pagerTitle.getId());
        addView(m_toolBarUI,llp);
		
        m_main = new LinearLayout(m_activity);
		m_main.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		m_main.setOrientation(LinearLayout.VERTICAL);
		m_main.setBackgroundColor(Color.LTGRAY);
		// m_main is pinned between the toolbar and the bottom edge, so it receives whatever height
		// the title and toolbar leave.
		llp = new RelativeLayout.LayoutParams(  RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        llp.setMargins(0, 0,0,0);
        llp.addRule(RelativeLayout.BELOW, m_toolBarUI.getId());
        llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	addView(m_main,llp);
		resetMainLayout();
		
	}

	/**
	 * Empty: none of the controls created in this class register ChatMainUI itself as their
	 * listener.
	 */
	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {}
	/**
	 * Favorites panel: a category bar over a list of favorite users and distribution lists. Its
	 * list height is not left to wrap. resetLayout and onMeasure compute it from the display
	 * height and a bar type, and they read the chats panel's active flag to decide whose bar type
	 * to use.
	 */
	private class FavoritesUI extends RelativeLayout{
		/**
		 * Current bar type (1 All, 2 Down, 3 Up). It is set by the category bar constructor, the
		 * arrow button and controlAction.
		 */
		private int _barType;
		private ListViewAdapter _listViewAdapter;
		private ListViewControl _useListmain;
		private int _categoryType;
		/**
		 * Both panels start true. Every favorites action clears both flags and sets only this one,
		 * so afterwards the chats panel reads as inactive.
		 */
		private boolean isActive;
		private LinearLayout _mainLayout;
		private CategoryBar _CategoryBar;

		/**
		 * The remove button currently revealed in this list, or null. Rows hide it before
		 * revealing their own, so at most one shows at a time.
		 */
		private ControlButton m_remove;
		/**
		 * Switches to the given bar type, makes this panel the active one and rebuilds the list at
		 * its new height. Both panels must already exist.
		 */
		private void controlAction(int type){
			_barType = type;
			ChatMainUI.this.m_favoritesUI.setInActive(false);
			ChatMainUI.this.m_chatsUI.setInActive(false);
			isActive = true;
			resetLayout();
			ChatMainUI.this.requestLayout();
		}
		public int getBarType(){ return _barType;}
		boolean isActive(){ return isActive;}
		void setInActive(boolean active){ isActive = active;}
		int getCategoryType(){ return _categoryType;}
		private BaseActivity _activity;
		private FavoritesDspList _UserDispList;
		
		/**
		 * Built with category 1 by resetMainLayout. The category decides the title text, whether
		 * the bar gets an arrow and which height rules apply.
		 */
		FavoritesUI(BaseActivity activity,int categoryType){
			super(activity);
			_activity = activity;
			_categoryType = categoryType;
			setBackgroundColor(Color.LTGRAY);
			setScrollContainer(true);
			isActive = true;
			initial();
		}
		/**
		 * Builds the bar and a list container under it. The list's real height is set later by the
		 * resetLayout calls made from resetMainLayout.
		 */
		private void initial(){
			//// top bar
			_CategoryBar = new CategoryBar(_activity);
			_CategoryBar.setId(2546);
	    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT );
	        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        addView(_CategoryBar,lp);
	        // Must run before the list is added below, because refreshListUI(false) is what
	        // creates _useListmain and its adapter.
	        refreshListUI(false);
	        _mainLayout = new LinearLayout(m_activity);
	        _mainLayout.setOrientation(LinearLayout.VERTICAL);
	        _mainLayout.setBackgroundColor(Color.LTGRAY);
	        Window window = _activity.getWindow();
	        Display display = window.getWindowManager().getDefaultDisplay();
	        int width  = display.getWidth();
	        int height = display.getHeight()-(m_toolBarUI.getHeight() + m_pagerTitle.getHeight());
	        int subH = height/2;
	    	lp = new RelativeLayout.LayoutParams(
	    	    		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT );
	        lp.addRule(RelativeLayout.BELOW, _CategoryBar.getId());
	        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        addView(_mainLayout,lp);
	    	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
	    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
	    	_mainLayout.addView(_useListmain,llp);
		}
		/**
		 * Returns at once for any category other than 1. Otherwise it subtracts two category bars,
		 * the toolbar and the title from the display height, then adjusts for the bar type.
		 * Example with display 1280, bar 60, toolbar 80, title 100 and DLTA 0: the base is 980;
		 * Down gives 490 - 20 = 470, All gives 60, and Up gives 980 - 30 = 950.
		 */
		public void resetLayout(){
			if ((!ChatMainUI.this.m_chatsUI.isActive() && _categoryType == 2)  || _categoryType != 1) {
				return;
			}
			Window window = _activity.getWindow();
	        Display display = window.getWindowManager().getDefaultDisplay();
	        int width  = display.getWidth();
	        int height = display.getHeight()-(_CategoryBar.getHeight()*2 + m_toolBarUI.getHeight() + m_pagerTitle.getHeight());
			// Uses this panel's own bar type while the chats panel is flagged inactive, which is
			// the state controlAction leaves behind.
			if (!ChatMainUI.this.m_chatsUI.isActive()){
		        if ( getBarType() == CategoryUI_Bar_type_Down){
		        	height = height/2 - ( _CategoryBar.getHeight()/3);
		        }else if ( getBarType() == CategoryUI_Bar_type_All){
		        	height = _CategoryBar.getHeight()+DLTA;
		        }else if (getBarType() == CategoryUI_Bar_type_Up){
		        	height -=  _CategoryBar.getHeight()/2 + DLTA;
		        }
			}else{
		        // Reached only while the chats panel is flagged active. The chats bar type then
		        // decides: Down halves the base, All takes one bar off it, and Up shrinks this
		        // list to one bar height.
		        if ( ChatMainUI.this.m_chatsUI.getBarType() == CategoryUI_Bar_type_Down){
		        	height = height/2;
		        }else if ( ChatMainUI.this.m_chatsUI.getBarType() == CategoryUI_Bar_type_All){
		        	height -=  _CategoryBar.getHeight() + DLTA;
		        }else if (ChatMainUI.this.m_chatsUI.getBarType() == CategoryUI_Bar_type_Up){
		        	height = _CategoryBar.getHeight() + DLTA;
		        }
			}
			
			// The bar and the list container are detached and re-added on each call. The list goes
			// back in with the height just computed, since its layout params are the only place
			// that height is kept.
			_mainLayout.removeAllViews();
			removeAllViews();
		    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
		    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    addView(_CategoryBar,lp);
	    	lp = new RelativeLayout.LayoutParams(
	    	    		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
	        lp.addRule(RelativeLayout.BELOW, _CategoryBar.getId());
	        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        addView(_mainLayout,lp);
	    	LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
	    			LinearLayout.LayoutParams.MATCH_PARENT, height );
	    	_mainLayout.addView(_useListmain,lllp);
		}
		/**
		 * For category 1 the measured height is replaced by a computed value. Its base subtracts
		 * two thirds of one bar minus 4 (integer division) instead of two full bars, e.g. 1280 -
		 * (40 - 4 + 80 + 100) = 1064, so Down measures 532 while resetLayout gives the list 470.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
			if (!ChatMainUI.this.m_chatsUI.isActive() && _categoryType == 2) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}else if (_categoryType == 1){
		        Window window = _activity.getWindow();
		        Display display = window.getWindowManager().getDefaultDisplay();
		        int width  = display.getWidth();
		        int height = display.getHeight()-(_CategoryBar.getHeight()*2/3 -4 + m_toolBarUI.getHeight() + m_pagerTitle.getHeight());
				if (!ChatMainUI.this.m_chatsUI.isActive()){
			        if ( getBarType() == CategoryUI_Bar_type_Down){
			        	height = height/2;
			        }else if ( getBarType() == CategoryUI_Bar_type_All){
			        	height = _CategoryBar.getHeight()+DLTA;
			        }else if (getBarType() == CategoryUI_Bar_type_Up){
			        	height -=  _CategoryBar.getHeight() + DLTA;
			        }
				}else{
			        if ( ChatMainUI.this.m_chatsUI.getBarType() == CategoryUI_Bar_type_Down){
			        	height = height/2;
			        }else if ( ChatMainUI.this.m_chatsUI.getBarType() == CategoryUI_Bar_type_All){
			        	height -=  _CategoryBar.getHeight() + DLTA;
			        }else if (ChatMainUI.this.m_chatsUI.getBarType() == CategoryUI_Bar_type_Up){
			        	height = _CategoryBar.getHeight() + DLTA;
			        }
				}
				// super measures the children first; setMeasuredDimension afterwards overrides
				// only this panel's height and keeps the width super chose.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				setMeasuredDimension(getMeasuredWidth(), height);
			}else{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		/**
		 * Spec resolution: EXACTLY takes the spec size, AT_MOST caps the desired width at it, and
		 * UNSPECIFIED keeps the desired width.
		 */
		private int measureWidth(int measureSpec, int width) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		if (specMode == MeasureSpec.EXACTLY) {
			width = specSize;
		} else {
			if (specMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, specSize);
			} 
		}
		return width;
	}
	/**
	 * Adjusts the given height with the same bar-type branches as onMeasure, then clamps it by the
	 * spec. EXACTLY returns the spec size, AT_MOST returns the smaller value, and UNSPECIFIED
	 * returns the adjusted height. Example: AT_MOST 800 with Down and height 1064 gives 532.
	 */
	private int measureHeight(int measurespec, int height) {
		int specMode = MeasureSpec.getMode(measurespec);
		int specSize = MeasureSpec.getSize(measurespec);
		if ( ! ChatMainUI.this.m_chatsUI.isActive()){
	        if ( getBarType() == CategoryUI_Bar_type_Down)
	        	height = height/2 ;
	        else if ( getBarType() == CategoryUI_Bar_type_All)
	        	height =  _CategoryBar.getHeight()+DLTA;
	        else if (getBarType() == CategoryUI_Bar_type_Up)
	        	height -=  _CategoryBar.getHeight()+DLTA;
		}else{
	        if ( ChatMainUI.this.m_chatsUI.getBarType() == CategoryUI_Bar_type_Down)
	        	height = height/2 ;
	        else if ( ChatMainUI.this.m_chatsUI.getBarType() == CategoryUI_Bar_type_All)
	        	height -=  _CategoryBar.getHeight()+DLTA;
	        else if (ChatMainUI.this.m_chatsUI.getBarType() == CategoryUI_Bar_type_Up)
	        	height = _CategoryBar.getHeight()+DLTA;
		}
		int result = height;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			if (specMode == MeasureSpec.AT_MOST) {
				if ( result >= specSize )
				result = specSize;
			} 
		}
		return result;
	}
		/**
		 * The display list is created once and reset on every call. False builds a new adapter and
		 * ListViewControl that still have to be added to a layout. True casts the adapter already
		 * attached to _useListmain, so it needs an earlier call with false.
		 */
		void refreshListUI(boolean isRefresh){
			ContactsManager cMger = m_activity.getCore().getContactsManager();
			if (_UserDispList == null) _UserDispList = new FavoritesDspList(cMger);
			_UserDispList.reset();
			if (! isRefresh){
				_listViewAdapter = new ListViewAdapter(_UserDispList);
				_useListmain = new ListViewControl(m_activity, _listViewAdapter,true);
			}else{
				((ListViewAdapter)_useListmain.getAdapter()).setitems(_UserDispList);
				((ListViewAdapter)_useListmain.getAdapter()).notifyDataSetChanged();
				_useListmain.refreshDrawableState();
				_useListmain.invalidate();
				invalidate();
			} 
		}
		/**
		 * Header strip for the panel: title text on the left, an arrow button on the right for any
		 * category except 2, and a black line along the top and bottom edges.
		 */
		private class CategoryBar extends RelativeLayout{
			private TextView _typeName;
			private SlipperButton _SlipperButton;
			private BaseActivity _activity;

			void refresh(){
				// The title depends only on the category: 1 shows the favorites title, any other
				// value the chats title.
				_typeName.setText( _categoryType == 1?
						ConstantData.getStringByID(_activity, R.string.TITLE_CHAT_MAIN_Favorites):
							ConstantData.getStringByID(_activity, R.string.TITLE_CHAT_MAIN_Chats));
				if (_SlipperButton != null) _SlipperButton.refresh();
			}
			
			/**
			 * Sets the enclosing panel's bar type to Down before anything else touches it, so a
			 * fresh favorites panel starts in Down.
			 */
			public CategoryBar(BaseActivity activity){
				super(activity);
				_activity = activity;
				 // A ViewGroup skips onDraw unless this is cleared, and the edge lines would not
				 // be drawn.
				 setWillNotDraw(false);
				setBackgroundColor(ConstantData.COLOR_CHAT_MAIN_CATEGORY_BAR_BACKGRD);
				_barType = CategoryUI_Bar_type_Down;
		    	initial();
		    	refresh();
			}
			void initial(){
				 int fontSize = ConstantData.getFontSize(1);
				 _typeName = new TextView(_activity);
				 _typeName.setId(6452);
				 _typeName.setSingleLine();
				 _typeName.setTextSize(fontSize);
				 _typeName.setFocusable(false);
				 _typeName.setFocusableInTouchMode(false);
				 _typeName.setTextColor(Color.BLACK);
			     _typeName.setTypeface(Typeface.DEFAULT_BOLD);
			     _typeName.setGravity(Gravity.CENTER_VERTICAL);
			    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			    			LinearLayout.LayoutParams.WRAP_CONTENT, 60);
			        lp.setMargins(10, 0,0,0);
			        lp.addRule(RelativeLayout.CENTER_VERTICAL);
			        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				 addView(_typeName, lp);
				 // A category 2 bar gets no arrow, which is why refresh null-checks
				 // _SlipperButton.
				 if (_categoryType != 2) {
					 _SlipperButton = new SlipperButton(_activity);
					 _SlipperButton.setId(66546);
						 lp = new RelativeLayout.LayoutParams(
				    			LinearLayout.LayoutParams.WRAP_CONTENT, 60);
					        lp.setMargins(0, 2,0,1);
					        lp.addRule(RelativeLayout.CENTER_VERTICAL);
					        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						 addView(_SlipperButton,lp);
				 }
		    }
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				drawEditGrp(canvas,getWidth(),getHeight());
			}
			public void drawEditGrp(Canvas canvas, int width, int height){
				Paint p = new Paint();
		        p.setAlpha(255);
		        p.setColor(Color.BLACK);
		        p.setAlpha(255);
		        p.setStyle(Paint.Style.FILL);
		   	 		// One line at y 0 and one at height - 1, the last pixel row inside the bar.
		   	 		canvas.drawLine(0,0,width, 0,p);
		   	 		canvas.drawLine(0,height-1,width, height-1,p);
			}
			/**
			 * Arrow button that drives the panel's bar type. The image inside highlights while
			 * pressed and passes the event on to this container, where the click listener runs
			 * controlAction.
			 */
			class SlipperButton extends RelativeLayout implements OnTouchListener{
				private ImageView _slipBtn ;
				private BaseActivity _activity;
				
				/**
				 * The icon follows the panel's bar type: Up and All have their own drawables, and
				 * any other value shows the down arrow.
				 */
				void refresh(){
					int drawable = R.drawable.arrow_down ;
					if (_barType == CategoryUI_Bar_type_Up){
						drawable =  R.drawable.arrow_up;
					}else if (_barType == CategoryUI_Bar_type_All){
						drawable =  R.drawable.show_all;
					}
					_slipBtn.setImageResource(drawable);
				}
				
				public SlipperButton(BaseActivity activity){
					super(activity);
					_activity = activity;
					setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View view) {
							controlAction();
						}
					});
					initial();
				}
				private void initial(){
					_slipBtn = new ImageView(_activity);
					_slipBtn.setOnTouchListener(this);
					UIManager.setTouchableToView(_slipBtn);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			    			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			        lp.addRule(RelativeLayout.CENTER_VERTICAL);
			        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			    	addView(_slipBtn,lp);
				}
			    /**
			     * Recolours on down, up and cancel, then returns this container's own onTouchEvent
			     * result. That way a tap on the image also reaches the click listener set in the
			     * constructor.
			     */
			    @Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						drawColor(true);break;
					case MotionEvent.ACTION_UP:
						drawColor(false);break;
					case MotionEvent.ACTION_CANCEL:
						drawColor(false);break;
					}
					return super.onTouchEvent(event);
				}
				/**
				 * After changing the type it updates the icon, makes this panel the active one and
				 * recomputes the list height. With the numbers from resetLayout, Down turning into
				 * Up grows the list from 470 to 950 px.
				 */
				private void controlAction(){
					// cycles All -> Down -> Up -> All
					if (_barType == CategoryUI_Bar_type_All){
						 _barType = CategoryUI_Bar_type_Down;
					}else if (_barType == CategoryUI_Bar_type_Down){
						 _barType = CategoryUI_Bar_type_Up;
					}else{
						 _barType = CategoryUI_Bar_type_All;
					}				
					refresh();
					ChatMainUI.this.m_favoritesUI.setInActive(false);
					ChatMainUI.this.m_chatsUI.setInActive(false);
					isActive = true;
					resetLayout();
					ChatMainUI.this.invalidate();
				}
				/**
				 * Pressed colour while the finger is down and the bar background otherwise, so the
				 * idle button blends into the bar.
				 */
				private void drawColor(boolean isFocus){
					setBackgroundColor (isFocus? 
							ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED:
							ConstantData.COLOR_CHAT_MAIN_CATEGORY_BAR_BACKGRD);
				}
			}
		}
		/**
		 * Adapter over the favorites display list. Items and ids are just positions, and each row
		 * reads its data by index from the list it was given.
		 */
		private class ListViewAdapter extends BaseAdapter{
			FavoritesDspList _UserDispList;
			public ListViewAdapter(FavoritesDspList chatDispList) {
				setitems(chatDispList);
			} 
			/**
			 * Only swaps the reference; callers call notifyDataSetChanged afterwards.
			 */
			void setitems(FavoritesDspList chatDispList){
				_UserDispList = chatDispList;
			}
			@Override
			public int getCount() {
				return _UserDispList != null? _UserDispList.getCount() :0;
			}
			@Override
			public Object getItem(int pos) { return pos; }   
			@Override
			public long getItemId(int pos) { return pos; }
			/**
			 * A recycled view is cast to UserUIItem, which holds because this adapter only returns
			 * rows of that type. A null list, or a position at or past getCount, returns null.
			 */
			@Override
			public View getView(int pos, View v, ViewGroup parent) {
				UserUIItem itemUI;
				View view = null;
				if( _UserDispList != null && pos < getCount() ) {
					if(v == null) {
						itemUI = new UserUIItem(m_activity,_UserDispList);
						itemUI.loadData(null, pos);
						v = (View)itemUI;
					} else {
						itemUI = (UserUIItem)v;
						itemUI.loadData(null, pos);
					}
					view = v;
				}
				return view;
			}

		}	
		/**
		 * One favorites row with a type icon, an ellipsized name and a hidden remove button. For
		 * the outer listener it reports control type = panel category, subtype 22 for a
		 * distribution list and 23 otherwise, and the FavoriteItem at its index as object.
		 */
		private class UserUIItem extends RelativeLayout implements DataLoadListener, ControlListener,ControlContentInterface{
			private TextView _userName;
			private ControlButton _remove;
			private boolean isDataLoaded;
			private int _index;
			private float mTouchStartX, mTouchStartY;
			private ImageView _userTypeIcon;
			/**
			 * Set by any ACTION_MOVE since the last down, whatever the distance; the distance is
			 * checked on up.
			 */
			boolean isMove = false;

			private BaseActivity _activity;
			private FavoritesDspList _UserDispList;

			/**
			 * A missing name shows as empty text, and the icon is chosen by whether the entry is a
			 * distribution list.
			 */
			void refresh(){
				String name = _UserDispList.getDispNameByAllListIndex(_index);
				_userName.setText(name == null? "":name);
				_userTypeIcon.setImageResource(_UserDispList.isDistList(_index)? 
						R.drawable.user_group :R.drawable.user_single);
			}
			int getIndex() { return _index;}
			/**
			 * White when not selected, matching the background set in the constructor.
			 */
			void setSelectedColor(boolean selected){ 
				setBackgroundColor(selected? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED:
					Color.WHITE);
				requestLayout();
			}
			
			public UserUIItem(BaseActivity activity,FavoritesDspList UserDispList){
				super(activity);
				_activity = activity;
				_UserDispList = UserDispList;
				UIManager.setTouchableToView(this);
				setBackgroundColor(Color.WHITE);
				initial();
			}
			public boolean onTouchEvent(MotionEvent event){
				// Taps open the item, horizontal swipes toggle the remove button
				float x = event.getX();
				float y = event.getY();
				boolean ret = false;
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					setSelectedColor(true);
					mTouchStartX = x;
					mTouchStartY = y;
		    		isMove = false;
					ret = true;
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					setSelectedColor(false);
		    		// Any remove button revealed on another row of this list is hidden on every
		    		// up, so touching elsewhere closes it.
		    		if (m_remove != null &&  !m_remove.equals(_remove))
		    			m_remove.setVisibility(View.INVISIBLE);
					// If this row's own button is showing, the up only hides it and is consumed
					// without opening the item.
					if (_remove.getVisibility() ==View.VISIBLE ){
						_remove.setVisibility(View.INVISIBLE);
						m_remove = null;
		    			isMove = false;
			    		return true;
					}
					else if (isMove && (Math.abs(x-mTouchStartX) > MOVE_GAP_X)){
						if (_remove.getVisibility() ==View.VISIBLE ){
							_remove.setVisibility(View.INVISIBLE);
							m_remove = null;
						}else{
			    				if (m_remove != null) { m_remove.setVisibility(View.INVISIBLE); }
			    				_remove.setVisibility(View.VISIBLE);
			    				m_remove = _remove;
						}
			     	}else{
			    		// A tap, or a move that is too short, forwards this row to the outer
			    		// listener.
			    		controlAction();
			    	}
					isMove = false;
					ret = true;
		    	} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
					// Any move clears the press highlight and marks the gesture as moved.
					setSelectedColor(false);
		    		isMove = true;
					ret = true;
				}else if (event.getAction() == MotionEvent.ACTION_CANCEL){
 	    			// A cancel ends the gesture with neither a tap nor a swipe.
 	    			isMove = false;
					setSelectedColor(false);
					ret = true;
				}
				return ret;
			}
	 	 	/**
	 	 	 * The remove button is a ControlButton of type 47 whose presses come back to this
	 	 	 * row's OnControlAction. The icon box is 60 px scaled by the portrait ratio, with a
	 	 	 * width of 0.7 of that; a ratio of 1.0 gives 42 x 60.
	 	 	 */
	 	 	void initial(){
	 	 		int fontsizesamll = ConstantData.getFontSize(0);
	 	 		_remove = new ControlButton(m_activity, null, android.R.attr.buttonStyleSmall, 47, -1,true);
	 	 		_remove.setId(14560);
	 	 		_remove.setListener(this);
	 	 		_userTypeIcon = new ImageView(_activity);
	 	 		_userTypeIcon.setId(56451);
	 	 		_userTypeIcon.setFocusable(false);
	 	 		_userTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
	 	 		int h = (int) (60 * UIManager.getPortaitProportionRatio(_activity));
	 	 		int w = (int)(h * 0.7);
				RelativeLayout imageLayout = new RelativeLayout(_activity);
				imageLayout.setId(12123);
		    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w,h);
		    	lp.setMargins(0, 0,0,0);
		    	lp.addRule( RelativeLayout.ALIGN_PARENT_LEFT);
		    	lp.addRule(RelativeLayout.CENTER_VERTICAL);
 	    		addView(imageLayout,lp);
		    	lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		    	lp.setMargins(0, 0,0,0);
		    	lp.addRule(RelativeLayout.CENTER_IN_PARENT);
 				imageLayout.addView(_userTypeIcon,lp);
				
	 	 		int fontSize2 = ConstantData.getFontSize(2);
				_userName = new TextView(_activity);
				_userName.setId(5462);
				_userName.setSingleLine();
				_userName.setTextSize(fontSize2);
				_userName.setFocusable(false);
				_userName.setEllipsize(TextUtils.TruncateAt.END);
				_userName.setFocusableInTouchMode(false);
				_userName.setTextColor(Color.BLACK);
				_userName.setTypeface(Typeface.DEFAULT);
				lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 0,0,0);
				lp.addRule(RelativeLayout.RIGHT_OF, imageLayout.getId());
				// The name spans from the icon box to the remove button. Because the button is
				// INVISIBLE rather than GONE, its space stays reserved and the name does not shift
				// when it appears.
				lp.addRule(RelativeLayout.LEFT_OF, _remove.getId());
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(_userName,lp);
				lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 0,5,0);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				addView(_remove,lp);       
				_remove.setVisibility(View.INVISIBLE);
	 	 	}
			/**
			 * Negative indices are ignored. A recycled row may still show the remove button from
			 * the item it displayed before, so that button is hidden before the new index is
			 * drawn.
			 */
			public void loadData(Object data, int index){
				if(index < 0 ) return;
				_index = index;
	    		if (_remove.getVisibility() ==View.VISIBLE )
					_remove.setVisibility(View.INVISIBLE);
				isMove = false;
				refresh();
				isDataLoaded = true;
			} 
			@Override
			public boolean isDataLoaded() {
				return isDataLoaded;
			}
			@Override
			public void setIsDataLoadedToFalse() {
				isDataLoaded = false;
			}
			@Override
			public void OnControlAction(View v, ControlContentInterface cc) {
				removeItem();
			}
			/**
			 * Shows confirmation dialog type 11 with options 0 and 1 and a null listener. The
			 * result arrives through the listener registered with DialogManager on the next
			 * statement.
			 */
			private void removeItem(){
				DialogManager.confirmSelecttion(_activity, null, 11,
						getOptions(), ConstantData.DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_Yes_No,getContent());
				DialogManager.setDialogNotificationListener(new DialogNotificationListener() {
					@Override
					public void dialogNotificationResult(int dialogType,int selectIndex, Object returnValue) {
						// Only type 11 results are handled. The remove button is hidden whatever
						// the choice, and option 0 deletes the entry at this row's index.
						if (dialogType == 11 ){
				    		_remove.setVisibility(View.INVISIBLE);
							if (selectIndex == 0){
								_UserDispList.delete(_index);
  								Vector<FavoriteItem> items = _UserDispList.getFavoritesList();
  								// The whole remaining favorites vector is written back to the
  								// contacts manager as an array, so its favorites match the
  								// displayed list; a null vector skips the save.
  								if (items != null) _activity.getCore().getContactsManager().setFavorites( items.toArray(new FavoriteItem[ items.size()]));
		    					((ListViewAdapter)_useListmain.getAdapter()).notifyDataSetChanged();
		    					_useListmain.setSelection(0);
		    					_useListmain.refreshDrawableState();
		    					_useListmain.invalidate();
		    					invalidate();
							}
						}
					};
				});
			}
			 String  getContent(){
				 return ConstantData.getStringByID(_activity, R.string.DIALOG_ALERT_MSG_CHAT_FAVORITES_CONFIRM_REMOVE)+"\n";
			 }
			
			/**
			 * Option indices passed to the dialog; the result handler treats index 0 as the
			 * confirmation.
			 */
			int[] getOptions(){
				int [] rets = {0, 1};
				return rets;
			}

			@Override
			public int getControlType() { return _categoryType;}
			@Override
			public int getControlSubType() { 
				return _UserDispList.isDistList(_index)? 22: 23;
			}
			@Override
			public Object getObject() {
				return _UserDispList.getFavoriteItemByIndex(_index);
			}
			/**
			 * Passes this row as both the view and the content, so the listener can read its type,
			 * subtype and object.
			 */
			private void controlAction(){
				ChatMainUI.this.m_controlListener.OnControlAction(this,(ControlContentInterface)this);
			}
		}
	}
	/**
	 * Recent chats panel: a category bar over a list that fills the rest of the panel. Its arrow
	 * only shows or hides the list container. It never changes the isActive flags or recomputes
	 * any height.
	 */
	private class ChatsUI extends RelativeLayout{
		private LinearLayout _mainLayout;
		private int _barType;
		private CategoryBar _CategoryBar;
		private ListViewAdapter _listViewAdapter;
		private ListViewControl _useListmain;
		private int _categoryType;
		private boolean isActive;
		public int getBarType(){ return _barType;}
		boolean isActive(){ return isActive;}
		void setInActive(boolean active){ isActive = active;}
		int getCategoryType(){ return _categoryType;}
		private BaseActivity _activity;
		private ChatDispList _ChatDispList;
		/**
		 * The close button currently revealed in this list, or null. Rows hide it before showing
		 * their own.
		 */
		private ControlButton m_close;
		ChatsUI(BaseActivity activity,int categoryType){
			super(activity);
			_activity = activity;
			_categoryType = categoryType;
			setBackgroundColor(Color.LTGRAY);
			setScrollContainer(true);
			isActive = true;
			initial();
		}
		/**
		 * As in the favorites panel, refreshListUI(false) runs before _useListmain is added
		 * because it creates the list; here the list fills its container.
		 */
		private void initial(){
			//// top bar
			_CategoryBar = new CategoryBar(_activity);
			_CategoryBar.setId(265 );
	    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
	        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

	        addView(_CategoryBar,lp);        
			refreshListUI(false);
	        
	        _mainLayout = new LinearLayout(m_activity);
	        _mainLayout.setOrientation(LinearLayout.VERTICAL);
	        _mainLayout.setBackgroundColor(Color.LTGRAY);
	    	lp = new RelativeLayout.LayoutParams(
	    	    		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT );
	        lp.addRule(RelativeLayout.BELOW, _CategoryBar.getId());
	        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        addView(_mainLayout,lp);
	    	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
	    			LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	    	_mainLayout.addView(_useListmain,llp);
		}

	/**
	 * Same spec resolution as the favorites panel's width helper.
	 */
	private int measureWidth(int measureSpec, int width) {
	int specMode = MeasureSpec.getMode(measureSpec);
	int specSize = MeasureSpec.getSize(measureSpec);
	
	if (specMode == MeasureSpec.EXACTLY) {
		width = specSize;
	} else {
		if (specMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, specSize);
		} 
	}
	return width;
}
/**
 * Same bar-type adjustment and spec clamping as the favorites panel's measureHeight, using this
 * panel's bar type while chats is flagged inactive.
 */
private int measureHeight(int measurespec, int height) {
	int specMode = MeasureSpec.getMode(measurespec);
	int specSize = MeasureSpec.getSize(measurespec);
	if ( !ChatMainUI.this.m_chatsUI.isActive()){
        if ( getBarType() == CategoryUI_Bar_type_Down)
        	height = height/2 ;
        else if ( getBarType() == CategoryUI_Bar_type_All)
        	height =  _CategoryBar.getHeight() + DLTA;
        else if (getBarType() == CategoryUI_Bar_type_Up)
        	height -=  _CategoryBar.getHeight() +DLTA;
	}else{
        if ( ChatMainUI.this.m_chatsUI.getBarType() == CategoryUI_Bar_type_Down)
        	height = height/2 ;
        else if ( ChatMainUI.this.m_chatsUI.getBarType() == CategoryUI_Bar_type_All)
        	height -=  _CategoryBar.getHeight() + DLTA;
        else if (ChatMainUI.this.m_chatsUI.getBarType() == CategoryUI_Bar_type_Up)
        	height = _CategoryBar.getHeight() + DLTA;
	}
	int result = height;
	if (specMode == MeasureSpec.EXACTLY) {
		result = specSize;
	} else {
		if (specMode == MeasureSpec.AT_MOST) {
			if ( result >= specSize )
			result = specSize;
		} 
	}
	return result;
}

		/**
		 * Fetches history from the chat manager with argument 50 on every call and resets the
		 * display list from it. True rebinds the existing adapter, which needs an earlier call
		 * with false.
		 */
		void refreshListUI(boolean isRefresh){
			ChatManager chatMger = m_activity.getCore().getChatManager();
			if (_ChatDispList == null) _ChatDispList = new ChatDispList(chatMger);
			_ChatDispList.reset(chatMger.getMessagesHistory(50));
			if (! isRefresh){
				_listViewAdapter = new ListViewAdapter(_ChatDispList);
				_useListmain = new ListViewControl(m_activity, _listViewAdapter,true);
			}else{
				((ListViewAdapter)_useListmain.getAdapter()).setitems(_ChatDispList);
				((ListViewAdapter)_useListmain.getAdapter()).notifyDataSetChanged();
				_useListmain.refreshDrawableState();
				_useListmain.invalidate();
				invalidate();
			} 
		}
		private class CategoryBar extends RelativeLayout{
			private TextView _typeName;
			private SlipperButton _SlipperButton;
			private BaseActivity _activity;

			void refresh(){
				_typeName.setText( _categoryType == 1?
						ConstantData.getStringByID(_activity, R.string.TITLE_CHAT_MAIN_Favorites):
							ConstantData.getStringByID(_activity, R.string.TITLE_CHAT_MAIN_Chats));
				if (_SlipperButton != null) _SlipperButton.refresh();
			}
			
			public CategoryBar(BaseActivity activity){
				super(activity);
				_activity = activity;
				 setWillNotDraw(false);
				setBackgroundColor(ConstantData.COLOR_CHAT_MAIN_CATEGORY_BAR_BACKGRD);
				// The chats panel starts in Up, where its list container stays visible.
				_barType = CategoryUI_Bar_type_Up;
		    	initial();
		    	refresh();
			}
			void initial(){
				 int fontSize = ConstantData.getFontSize(1);
				 _typeName = new TextView(_activity);
				 _typeName.setId(872);
				 _typeName.setSingleLine();
				 _typeName.setTextSize(fontSize);
				 _typeName.setFocusable(false);
				 _typeName.setFocusableInTouchMode(false);
				 _typeName.setTextColor(Color.BLACK);
			     _typeName.setTypeface(Typeface.DEFAULT_BOLD);
			     _typeName.setGravity(Gravity.CENTER_VERTICAL);
			    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			    			LinearLayout.LayoutParams.WRAP_CONTENT, 60);
			        lp.setMargins(10, 0,0,0);
			        lp.addRule(RelativeLayout.CENTER_VERTICAL);
			        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				 addView(_typeName, lp);
				 // Unlike the favorites bar, this one always gets an arrow.
				 _SlipperButton = new SlipperButton(_activity);
				 _SlipperButton.setId(667);
					 lp = new RelativeLayout.LayoutParams(
			    			LinearLayout.LayoutParams.WRAP_CONTENT, 60);
				        lp.setMargins(0, 2,0,1);
				        lp.addRule(RelativeLayout.CENTER_VERTICAL);
				        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					 addView(_SlipperButton,lp);
		    }
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				drawEditGrp(canvas,getWidth(),getHeight());
			}
			public void drawEditGrp(Canvas canvas, int width, int height){
				Paint p = new Paint();
		        p.setAlpha(255);
		        p.setColor(Color.BLACK);
		        p.setAlpha(255);
		        p.setStyle(Paint.Style.FILL);
		   	 		canvas.drawLine(0,0,width, 0,p);
		   	 		canvas.drawLine(0,height-1,width, height-1,p);
			}
			class SlipperButton extends RelativeLayout implements OnTouchListener{
				private ImageView _slipBtn ;
				private BaseActivity _activity;
				
				void refresh(){
					int drawable = R.drawable.arrow_down ;
					if (_barType == CategoryUI_Bar_type_Up){
						drawable =  R.drawable.arrow_up;
					}else if (_barType == CategoryUI_Bar_type_All){
						drawable =  R.drawable.show_all;
					}
					_slipBtn.setImageResource(drawable);
				}
				
				public SlipperButton(BaseActivity activity){
					super(activity);
					_activity = activity;
					setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View view) {
							controlAction();
						}
					});
					initial();
				}
				private void initial(){
					_slipBtn = new ImageView(_activity);
					_slipBtn.setOnTouchListener(this);
					UIManager.setTouchableToView(_slipBtn);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			    			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			        lp.addRule(RelativeLayout.CENTER_VERTICAL);
			        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			    	addView(_slipBtn,lp);
				}
			    @Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						drawColor(true);break;
					case MotionEvent.ACTION_UP:
						drawColor(false);break;
					case MotionEvent.ACTION_CANCEL:
						drawColor(false);break;
					}
					return super.onTouchEvent(event);
				}
				/**
				 * Only swaps Down and Up and leaves All unchanged. Down hides the list container
				 * with INVISIBLE, so the panel keeps its space; Up shows it again.
				 */
				private void controlAction(){
					if (_barType == CategoryUI_Bar_type_Down){
						 _barType = CategoryUI_Bar_type_Up;
					}else  if (_barType == CategoryUI_Bar_type_Up){
						 _barType = CategoryUI_Bar_type_Down;	
					}				
					refresh();				
					if( _barType == CategoryUI_Bar_type_Down)
			    		_mainLayout.setVisibility(View.INVISIBLE);
					else
			    		_mainLayout.setVisibility(View.VISIBLE);
				}
				private void drawColor(boolean isFocus){
					setBackgroundColor (isFocus? 
							ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED:
							ConstantData.COLOR_CHAT_MAIN_CATEGORY_BAR_BACKGRD);
				}
			}
		}
		/**
		 * Same position-based adapter pattern as the favorites list, over the chat display list.
		 */
		private class ListViewAdapter extends BaseAdapter{
			ChatDispList _ChatDispList;
			public ListViewAdapter(ChatDispList chatDispList) {
				setitems(chatDispList);
			} 
			void setitems(ChatDispList chatDispList){
				_ChatDispList = chatDispList;
			}
			@Override
			public int getCount() {
				return _ChatDispList != null? _ChatDispList.getCount() :0;
			}
			@Override
			public Object getItem(int pos) { return pos; }   
			@Override
			public long getItemId(int pos) { return pos; }
			/**
			 * Recycled views are cast to this panel's UserUIItem. Out-of-range positions or a null
			 * list return null.
			 */
			@Override
			public View getView(int pos, View v, ViewGroup parent) {
				UserUIItem itemUI;
				View view = null;
				if( _ChatDispList != null && pos < getCount() ) {
					if(v == null) {
						itemUI = new UserUIItem(m_activity,_ChatDispList);
						itemUI.loadData(null, pos);
						v = (View)itemUI;
					} else {
						itemUI = (UserUIItem)v;
						itemUI.loadData(null, pos);
					}
					view = v;
				}
				return view;
			}

		}	
		/**
		 * One chat row: type icon, name, a direction arrow with the last message text, and a
		 * hidden close button. The row is its own dialog listener. It reports control type = panel
		 * category, subtype 27 for a user-to-user chat and 26 otherwise, and the message item at
		 * its index.
		 */
		private class UserUIItem extends RelativeLayout implements DataLoadListener, ControlListener,DialogNotificationListener,ControlContentInterface{
			private TextView _userName;
			private TextView _msg;
			private ControlButton _close;
			private boolean isDataLoaded;
			private int _index;
			
			private float mTouchStartX, mTouchStartY;
			boolean isMove = false;
			private ImageView _chatMsgFromIcon;
			private ImageView _userTypeIcon;

			private BaseActivity _activity;
			private ChatDispList _ChatDispList;
			/**
			 * The name width is pinned to a third of the display width (minimum and maximum both),
			 * e.g. 240 px on a 720 px display, so every row's message text starts at the same x.
			 * Active chats get bold names, and the arrow drawable tells incoming from outgoing.
			 */
			void refresh(){
				_userName.setMinimumWidth(_activity.getWindow().getWindowManager().getDefaultDisplay().getWidth()/3);
				_userName.setMaxWidth(_activity.getWindow().getWindowManager().getDefaultDisplay().getWidth()/3);
				_userName.setTypeface(_ChatDispList.isActive(_index)? Typeface.DEFAULT_BOLD:Typeface.DEFAULT);
				_userName.setText(_ChatDispList.getDispNameByIndex(_index));
				_userTypeIcon.setImageResource(_ChatDispList.isUser2User(_index)? 
						R.drawable.user_single:R.drawable.user_group);
				_chatMsgFromIcon.setBackgroundResource(_ChatDispList.isIncoming(_index)? 
						R.drawable.chat_arrow_left:R.drawable.chat_arrow_right);
				_msg.setText(_ChatDispList.getLastMsgByIndex(_index));
				invalidate();
			}
			int getIndex() { return _index;}
			/**
			 * Highlight while pressed, white otherwise, matching the constructor's background.
			 */
			void setSelectedColor(boolean selected){ 
				setBackgroundColor( selected? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED:
					Color.WHITE);
				requestLayout();
			}
			
			public UserUIItem(BaseActivity activity,ChatDispList UserDispList){
				super(activity);
				_activity = activity;
				_ChatDispList = UserDispList;
				UIManager.setTouchableToView(this);
				setBackgroundColor(Color.WHITE);
				initial();
				// This refresh reads index 0. getView only builds a row when the list has at least
				// one entry, so that index exists, and loadData then moves the row to its real
				// position.
				refresh();
			}
			public boolean onTouchEvent(MotionEvent event){
				// Taps open the chat, horizontal swipes toggle the close button
				float x = event.getX();
				float y = event.getY();
				boolean ret = false;
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					setSelectedColor(true);
					mTouchStartX = x;
					mTouchStartY = y;
		    		isMove = false;
					ret = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP){
					setSelectedColor(false);
		    		// Same rules as the favorites rows. Another row's revealed close button is
		    		// hidden first, a showing own button is only hidden, a move with more than
		    		// MOVE_GAP_X px of horizontal travel reveals it, and anything else is a tap.
		    		if (m_close != null &&  !m_close.equals(_close))
		    			m_close.setVisibility(View.INVISIBLE);
					if (_close.getVisibility() == View.VISIBLE  ){
						_close.setVisibility(View.INVISIBLE);
						m_close = null;
		    			isMove = false;
			    		return true;
					}
					else if (isMove && (Math.abs(x-mTouchStartX) > MOVE_GAP_X)){
						if (_close.getVisibility() == View.VISIBLE ){
							_close.setVisibility(View.INVISIBLE);
							m_close = null;
						}else{
			    				if (m_close != null) { m_close.setVisibility(View.INVISIBLE); }
			    				_close.setVisibility(View.VISIBLE);
			    				m_close = _close;
						}
			     	}else{
			    		controlAction();
			    	}
					isMove = false;
					ret = true;
		    	}else if (event.getAction() == MotionEvent.ACTION_CANCEL){
 	    			isMove = false;
					setSelectedColor(false);
					ret = true;
				}else if(event.getAction() == MotionEvent.ACTION_MOVE) {
					setSelectedColor(false);
		    		isMove = true;
					ret = true;
				}
				return ret;
			}
	 	 	/**
	 	 	 * The close button is a ControlButton of type 48 reporting to this row. The icon box
	 	 	 * uses the same sizing as favorites rows: 60 px times the portrait ratio, with 0.7 of
	 	 	 * that as width.
	 	 	 */
	 	 	void initial(){
	 	 		int fontSize = ConstantData.getFontSize(2);
				_close = new ControlButton(m_activity, null, android.R.attr.buttonStyleSmall, 48, -1,true);
	 	 		_close.setId(16450);
	 	 		_close.setListener(this);
	 	 		
	 	 		_userTypeIcon = new ImageView(_activity);
	 	 		_userTypeIcon.setId(461);
	 	 		_userTypeIcon.setFocusable(false);
	 	 		_userTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
	 	 		int h = (int) (60 * UIManager.getPortaitProportionRatio(_activity));
	 	 		int w = (int)(h * 0.7);
				RelativeLayout imageLayout = new RelativeLayout(_activity);
				imageLayout.setId(12123);
		    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w,h);
		    	lp.setMargins(0, 0,0,0);
		    	lp.addRule( RelativeLayout.ALIGN_PARENT_LEFT);
		    	lp.addRule(RelativeLayout.CENTER_VERTICAL);
 	    		addView(imageLayout,lp);
		    	lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		    	lp.setMargins(0, 0,0,0);
		    	lp.addRule(RelativeLayout.CENTER_IN_PARENT);
 				imageLayout.addView(_userTypeIcon,lp);
				
				_userName = new TextView(_activity);
				_userName.setMinimumWidth(_activity.getWindow().getWindowManager().getDefaultDisplay().getWidth()/3);
				_userName.setMaxWidth(_activity.getWindow().getWindowManager().getDefaultDisplay().getWidth()/3);
				_userName.setId(7562);
				_userName.setWillNotDraw(false);
				_userName.setSingleLine();
				_userName.setEllipsize(TextUtils.TruncateAt.END);
				_userName.setTextSize(fontSize);
				_userName.setFocusable(false);
				_userName.setFocusableInTouchMode(false);
				_userName.setTextColor(Color.BLACK);
				_userName.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				_userName.setTypeface(Typeface.DEFAULT);
				lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 0,0,0);
				lp.addRule(RelativeLayout.RIGHT_OF, imageLayout.getId());
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(_userName,lp);
				RelativeLayout msgLayout = new RelativeLayout(_activity);
				msgLayout.setId(5567);
				_chatMsgFromIcon = new ImageView(_activity);
				_chatMsgFromIcon.setId(375673);
				_chatMsgFromIcon.setFocusable(false);
				_chatMsgFromIcon.setScaleType(ImageView.ScaleType.CENTER);
				lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 0,0,0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
 				msgLayout.addView(_chatMsgFromIcon,lp);
				
				_msg = new TextView(_activity);
				_msg.setId(75674);
				_msg.setSingleLine();
				_msg.setTextSize(fontSize);
				_msg.setFocusable(false);
				_msg.setEllipsize(TextUtils.TruncateAt.END);
				_msg.setFocusableInTouchMode(false);
				_msg.setTextColor(Color.BLACK);
				_msg.setTypeface(Typeface.DEFAULT);
				_msg.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 0,0,0);
				lp.addRule(RelativeLayout.RIGHT_OF,_chatMsgFromIcon.getId());
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				msgLayout.addView(_msg,lp);
				
				// The message group starts right of the fixed-width name and stretches to the
				// right edge.
				lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(5,0,5,0);
				lp.addRule(RelativeLayout.RIGHT_OF,_userName.getId());
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(msgLayout,lp);       
				
				lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(5,0,5,0);
				lp.addRule(RelativeLayout.RIGHT_OF,_msg.getId());
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(_close,lp);
				_close.setVisibility(View.INVISIBLE);
	 	 	}
			/**
			 * As in the favorites row, a close button left visible by a recycled row is hidden
			 * before redrawing at the new index.
			 */
			public void loadData(Object data, int index){
				if(index < 0 ) return;
				_index = index;
	    		if (_close.getVisibility() ==View.VISIBLE )
					_close.setVisibility(View.INVISIBLE);
				isMove = false;
				refresh();
				isDataLoaded = true;
			} 
			@Override
			public boolean isDataLoaded() {
				return isDataLoaded;
			}
			@Override
			public void setIsDataLoadedToFalse() {
				isDataLoaded = false;
			}
			@Override
			public void OnControlAction(View v, ControlContentInterface cc) {
				closeChat();
			}
			/**
			 * Opens confirmation dialog type 12 with this row as listener; the outcome is handled
			 * in dialogNotificationResult.
			 */
			private void closeChat(){
			    DialogManager.confirmSelecttion(_activity, 
			    		this,12,
			    		getOptions(), 
			    		ConstantData.DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_Yes_No,
			    		getContent());
			}
			 String  getContent(){
				 return ConstantData.getStringByID(_activity, R.string.DIALOG_ALERT_MSG_CHAT_FAVORITES_CONFIRM_Close_chat)+"\n";
			 }
			int[] getOptions(){
				int [] rets = {0, 1};
				return rets;
			}
			/**
			 * Handles type 12 only, hiding the close button whatever the choice. Option 0 looks up
			 * the message whose id is stored at this row; if the lookup fails, nothing is cleared
			 * or removed.
			 */
			@Override
			public void dialogNotificationResult(int dialogType,int selectIndex, Object returnValue) {
				if (dialogType == 12 ){
		    		_close.setVisibility(View.INVISIBLE);
					if (selectIndex == 0){
						ChatMessageItem msgItem = _activity.getCore().getChatManager().getChatMessage( _ChatDispList.getMessageIDByIndex(_index));
						if (msgItem != null)
						{
							// Conference chat: if the device user started the conference, it is
							// closed; anyone else only cleans its history. A missing conference
							// returns before the row is removed.
							if (! _ChatDispList.isUser2User(_index)){
								ChatConferenceItem cItem =_activity.getCore().getChatManager().getConference(msgItem.getConferenceID());
								if (cItem == null) return;
								if ( cItem.getInitiatorUserID() == _activity.getCore().getPreferencesManager().getDeviceUserID()){
									_activity.getCore().getChatManager().closeConference(cItem.getID());
								}
								else{
									_activity.getCore().getChatManager().cleanConferenceHistory(cItem.getID());
								}
							}else {
							    // User-to-user chat: the other party is the sender of an incoming
							    // message and the recipient of an outgoing one, and that user's
							    // history is cleaned.
							    int userID = msgItem.getFromUserID();
							    if(!msgItem.isIncoming()){
							    	userID = msgItem.getU2URecipientID(); 
							    }
								_activity.getCore().getChatManager().cleanUser2UserHistory(userID);
							}
							// The row leaves the display list only after the manager call; the
							// list is then redrawn and scrolled back to the top.
							_ChatDispList.removeByIndex(_index);
        					((ListViewAdapter)_useListmain.getAdapter()).notifyDataSetChanged();
        					_useListmain.setSelection(0);
        					_useListmain.refreshDrawableState();
        					_useListmain.invalidate();
						}
					}
				}
			}
			@Override
			public int getControlType() {
				return _categoryType;
			}
			@Override
			public int getControlSubType() { 
				return _ChatDispList.isUser2User(_index)? 27 : 26;
			}
			@Override
			public Object getObject() {
				return _ChatDispList.getMessageItemByIndex(_index);
			}
			private void controlAction(){
				ChatMainUI.this.m_controlListener.OnControlAction(this,(ControlContentInterface)this);
			}
		}
	}
	/**
	 * Horizontal strip with two factory buttons of types 45 and 46, both reporting to the outer
	 * listener.
	 */
	private class ToolBarUI extends LinearLayout{
		private BaseActivity _activity;
		private int _screenType;
		
		ToolBarUI(BaseActivity activity)
		{
			super(activity);
			_activity = activity;
			_screenType = -1;
			setBackgroundColor(Color.LTGRAY);
			setOrientation (HORIZONTAL);
	    	setWillNotDraw(false);
	    	initial();
		}
		void initial(){  
			LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	llp.setMargins(0,2,0,0);
	    	// These params and the id set below are replaced when ChatMainUI adds this view with
	    	// its own RelativeLayout params and then sets id 565.
	    	setLayoutParams(llp);
	    	setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	    	setId(System.identityHashCode("controbarlayout"));
			ControlButton newChat = (ControlButton)ControlBarFactory.buildControlButton(_activity, 45, true, 1);
			ControlButton mngFavorities = (ControlButton)ControlBarFactory.buildControlButton(_activity, 46, true, 1);
			newChat.setListener(m_controlListener);
			mngFavorities.setListener(m_controlListener);
	    	LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
	    			LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    	llp1.setMargins(10, 2, 0, 2);
	    	addView(newChat,llp1);
	    	LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
	    			LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    	llp2.setMargins(15, 2, 0, 2);
	    	addView(mngFavorities,llp2);
		}
	}
}
