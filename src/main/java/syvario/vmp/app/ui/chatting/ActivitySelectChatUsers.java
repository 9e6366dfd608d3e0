/*
 * Shows a picker screen where the user ticks people and distribution lists to start a chat with,
 * then hands the choice back to the caller. onCreate builds the screen from top to bottom: a title
 * bar with back and start buttons, a "To:" strip that echoes the selection, a search bar, the
 * list, and a footer whose four buttons switch between favorites, all, distribution lists and
 * users. Each row is a UserUIItem that ListViewAdapter fills from a UserSelectInterface. Ticking a
 * row updates the shared _UserSelectedList through handlerItem, and the row then re-reads its tick
 * from that list. setFilterType only works once createLayout has built the list, and the start
 * button stores a clone of the selection in the UI manager and sets the activity result before
 * finishing.
 */
package syvario.vmp.app.ui.chatting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.chat.screen.FavoritesDspList;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.FooterButtonList;
import syvario.vmp.app.ui.common.SyvarioAbstractButton;
import syvario.vmp.app.ui.common.SyvarioCheckBox;
import syvario.vmp.app.ui.common.SyvarioFooter;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.SearchUI;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.app.ui.userpicker.UserDisplayList;
import syvario.vmp.app.ui.userpicker.UserSelectInterface;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactItem;

public class ActivitySelectChatUsers extends SyvarioActivity implements ControlListener {
    
    private int m_filterType;  // 0: all, 1: users, 2: distribution lists, 3: favorites
    /**
     * Favorites source. It is created at the end of the first createLayout and given to the
     * display list only while the favorites filter is active.
     */
    private FavoritesDspList m_FavoritesDispList;
    /**
     * List view control that wraps m_listViewAdapter. refreshListUI(false) creates it once, and
     * later refreshes rebind its adapter instead of replacing it; setFilterType returns early
     * while it is null.
     */
    private ListViewControl m_useListmain;
    private LinearLayout ListLayout;
    /**
     * Display list behind the adapter. refreshListUI replaces it; search, favorites and filter
     * changes reset it in place.
     */
    private UserSelectInterface m_UserDispList;
    private ListViewAdapter m_listViewAdapter;

    /**
     * Target photo size passed to RM.getUserProportionalPhoto when a row has a contact photo.
     */
    public static final int PHOTO_WIDTH = 130;
    public static final int PHOTO_HEIGHT = 70;
    private SearchUI m_SearchUI;
    
    private ContactsManager m_cMger;
    /**
     * Recipients picked so far, shared by every row: rows read their tick from it, handlerItem
     * writes to it, and onStartChat clones it.
     */
    private UserSelectedList _UserSelectedList;
    private BaseActivity _BaseActivity;

    private IAction handlerItem;
    private IAction handlerBtnBack;
    private IAction handlerFavorites;
    private IAction handlerAll;
    private IAction handlerDL;
    private IAction handlerUsers;
    private IAction handlerBtnStart;

    private RelativeLayout mainLayout;

    private SyvarioFooter footer;
    private LinearLayout toLayout;
    private TextView tvTo;
    private TextView tvSelectedUsers;
    private SyvarioTitleBar title;
    private SyvarioImageButton btnStart;
    private SyvarioImageButton btnBack;

    /**
     * Width reserved for a row's icon column; reLayout pads each icon's right margin up to this
     * width.
     */
    private int iconWidth;
    /**
     * View ids used as RelativeLayout anchors: the search bar sits below TO_ID and the list sits
     * below SEARCH_ID.
     */
    private static final int TO_ID = 2;
    private static final int SEARCH_ID = 3;

    // * SYSTEM METHODS
    // **********************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Computed once here; reLayout subtracts each icon's own width from it.
        iconWidth = RM.lpToPx(130) + RM.lpToPx(20);

        _BaseActivity = this;

        m_cMger = this.getCore().getContactsManager();
        // The selection must exist before createLayout, because createToLayout prints it.
        _UserSelectedList = new UserSelectedList(m_cMger, false);

        // Handlers must exist before createLayout, which passes them to the title buttons, the
        // footer and the rows.
        createHandlers();

        createLayout();

        setContentView(mainLayout);

        // This runs after createLayout because setFilterType does nothing until the list control
        // and display list exist.
        setFilterType(46);  //refresh list show by favorite

    } // onCreate

    /**
     * Builds the "To:" strip below the title bar. Its id is set here, before createLayout reads it
     * for the search bar's BELOW rule.
     */
    private LinearLayout createToLayout() {

        toLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int margin = RM.lpToPx(15);

        p.addRule(RelativeLayout.BELOW, title.getId());
        toLayout.setLayoutParams(p);
        toLayout.setBackgroundColor(Color.WHITE);
        toLayout.setId(TO_ID);

        tvTo = new TextView(this);
        tvTo.setPadding(0, margin, 0, margin);
        tvTo.setText("To: ");
        tvTo.setBackgroundColor(Color.WHITE);
        tvTo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tvTo.setTextColor(Color.BLUE);
        tvTo.setTypeface(Typeface.DEFAULT_BOLD);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(10, 0, 0, 0);
        tvTo.setLayoutParams(params2);

        tvSelectedUsers = new TextView(this);
        tvSelectedUsers.setBackgroundColor(Color.WHITE);
        tvSelectedUsers.setTextColor(Color.BLACK);
        tvSelectedUsers.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvSelectedUsers.setMaxLines(2);
        tvSelectedUsers.setPadding(0, margin, 0, margin);
        // Two fixed lines with an end ellipsis keep the strip the same height however many
        // recipients are listed.
        tvSelectedUsers.setLines(2);
        tvSelectedUsers.setEllipsize(TextUtils.TruncateAt.END);

        // Shows the selection as it stands when the layout is built; handlerItem resets this text
        // after each tick.
        if (_UserSelectedList != null) {
            tvSelectedUsers.setText(_UserSelectedList.toString());
        }

        tvSelectedUsers.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        toLayout.addView(tvTo);
        toLayout.addView(tvSelectedUsers);

        return toLayout;
    }

    private void createHandlers() {

        // Called by a row after it has set its checkbox. The checkbox state decides whether the
        // row's id is added to the selection or removed from it.
        handlerItem = new IAction() {
            @Override
            public void doAction(Object data) {

                if (data instanceof UserUIItem) {
                    UserUIItem ui = (UserUIItem) data;
                    int itemID;
                    // isList picks addDist or addUser below and tells removeByID which kind of
                    // entry to drop.
                    boolean isList = ui._UserDispList.isDistList(ui._index);
                    if (isList) {
                        itemID = ui._UserDispList.getIDByAllListIndex(ui._index);
                    } else {
                        itemID = ui._UserDispList.getIDByAllListIndex(ui._index);
                    }

                    // not found
                    if (itemID == -1) {
                        return;
                    }

                    if (ui.isItemChecked()) {
                        if (isList) {
                            _UserSelectedList.addDist(itemID);
                        } else {
                            _UserSelectedList.addUser(itemID);
                        }
                    } else {
                        _UserSelectedList.removeByID(itemID, isList);
                    }

                    // Re-render the "To:" text so it mirrors the selection after every change.
                    tvSelectedUsers.setText(_UserSelectedList.toString());
                }
            }
        };
        handlerBtnBack = new IAction() {
            @Override
            public void doAction(Object data) {
                onCloseUserSelectScreen();
            }
        };
        // footer btn
        handlerFavorites = new IAction() {
            @Override
            public void doAction(Object data) {
                // Acts only when the caller passes a button as data.
                if (data instanceof SyvarioAbstractButton) {
                    onShowFavorites();
                }
            }
        };
        handlerAll = new IAction() {
            @Override
            public void doAction(Object data) {
                onShowAll();
            }
        };
        handlerDL = new IAction() {
            @Override
            public void doAction(Object data) {
                onShowDL();
            }
        };
        handlerUsers = new IAction() {
            @Override
            public void doAction(Object data) {
                onShowUsers();
            }
        };
        handlerBtnStart = new IAction() {
            @Override
            public void doAction(Object data) {
                onStartChat();
            }
        };
    }

    private void onCloseUserSelectScreen() {
        finish();
    }

    /**
     * Checks the selection, picks a screen type from its shape, stores the picked list and returns
     * the result to the caller.
     */
    private void onStartChat() {

        // Validate data
        if (_UserSelectedList.getCount() == 0) {
            // An empty selection shows the alert and keeps the screen open.
            DialogManager.alert(this,
                    ConstantData.getStringByID(this, R.string.DIALOG_NEW_CHAT_No_recipients_specified) + "\n"
            );
            return;
        }

        // create result
        int screenType = -1;

        // Clone selected list
        UserSelectedList list = _UserSelectedList.clone();

        // The clone, not the live list, is inspected below and handed to the UI manager.
        int[] userIDs = list.getToUsers();
        int[] distListIDs = list.getToDistLists();
        // Screen type is 22 for more than one recipient or any distribution list, and 23 for
        // exactly one user. For example, one user alone gives count 1, no lists and one user id,
        // so 23. One distribution list alone gives 22, and two users give 22.
        if (list.getCount() > 1) {
            screenType = 22;

        } else if (distListIDs != null && distListIDs.length > 0) {
            screenType = 22;

        } else if (userIDs != null && userIDs.length == 1) {
            screenType = 23;

        } else {

            // Any other shape, such as a count of one with no user ids, gets the same alert and
            // the screen stays open.
            DialogManager.alert(this,
                    ConstantData.getStringByID(this, R.string.DIALOG_NEW_CHAT_No_recipients_specified) + "\n"
            );
            return;
        }

        // The picked list travels through the UI manager; the intent carries only the screen type,
        // as a string.
        getCore().getUIManager().setPickedUsers(list);

        // Return result back
        Intent intent = new Intent();
        intent.putExtra("screentype", String.valueOf(screenType));
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "");
        // The result is set before finish so the calling activity receives RESULT_OK with this
        // intent.
        this.setResult(RESULT_OK, intent);

        onCloseUserSelectScreen();

    } //onStartChat

    /**
     * Footer handlers pass button codes; setFilterType maps 66, 67, 68 and 46 to filters 0, 1, 2
     * and 3.
     */
    private void onShowAll() {
        setFilterType(66);
    }

    private void onShowDL() {
        setFilterType(68);
    }

    private void onShowUsers() {
        setFilterType(67);
    }

    // Search
    private void onSearch(final String data) {
        // List views must be touched on the UI thread, so the search refresh is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshListUIBySearch(data);
            }
        });
    }

    private void onShowFavorites() {
        setFilterType(46);
    }

    /**
     * Can run again on a live activity; it rebuilds every view around the same list control and
     * display list.
     */
    @Override
    protected void createLayout() {

        // Empty the old layouts first. m_useListmain in particular must leave the old ListLayout
        // before it is added to the new one, because an Android view can have only one parent.
        if (mainLayout != null) {
            mainLayout.removeAllViews();
        }

        if (ListLayout != null) {
            ListLayout.removeAllViews();
        }

        mainLayout = new RelativeLayout(this);

        btnBack = RM.getBackButton(this, handlerBtnBack);
        btnStart = RM.getDefaultImageButton(this, R.drawable.start_btn_128, handlerBtnStart);
        title = new SyvarioTitleBar(this, btnBack, "New Chat", btnStart);

        // Search
        m_SearchUI = new SearchUI(_BaseActivity, this);
        m_SearchUI.setId(SEARCH_ID);

        // create Footer
        FooterButtonList btns = new FooterButtonList();
        btns.addButton("Favorites", handlerFavorites);
        btns.addButton("All", handlerAll);
        btns.addButton("DL", handlerDL);
        btns.addButton("Users", handlerUsers);

        // Keeps the selected footer tab across rebuilds; the first build starts at index 0.
        int prevSelectedFooterButtonIndex = 0;

        if (footer != null) {
            prevSelectedFooterButtonIndex = footer.getSelectedButtonIndex();
        }

        footer = new SyvarioFooter(this, btns, true);
        footer.setSelectedButton(prevSelectedFooterButtonIndex);
        // The footer id must be set here because the list's ABOVE rule below reads it.
        footer.setId(311232);

        mainLayout.addView(title);

        mainLayout.addView(createToLayout());

        RelativeLayout.LayoutParams searchLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        searchLp.addRule(RelativeLayout.BELOW, toLayout.getId());


        m_SearchUI.setLayoutParams(searchLp);
        mainLayout.addView(m_SearchUI);
        mainLayout.addView(footer);

        mainLayout.setBackgroundColor(Color.BLACK);

        ListLayout = new LinearLayout(this);

        ListLayout.setOrientation(LinearLayout.VERTICAL);
        ListLayout.setBackgroundColor(Color.BLACK);

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The list fills the space between the search bar and the footer; both anchor ids are
        // already set.
        llp.addRule(RelativeLayout.BELOW, m_SearchUI.getId());
        llp.addRule(RelativeLayout.ABOVE, footer.getId());

        mainLayout.addView(ListLayout, llp);

        // The first build creates the display list and list control with the search bar hidden.
        // Later builds reapply the current filter through its button code.
        if (m_useListmain == null) {
            refreshListUI(false);

            showSearchBar(false);
        } else {
            setFilterType(getBtnTypeByFilterType(m_filterType));
        }

        LinearLayout.LayoutParams Listp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ListLayout.addView(m_useListmain, Listp);

        // On a rebuild with the favorites filter active, setFilterType above uses the instance
        // from the earlier build. On the first build, onCreate calls setFilterType(46) only after
        // this point.
        if (m_FavoritesDispList == null) {
            m_FavoritesDispList = new FavoritesDspList(m_cMger);
        }
        m_FavoritesDispList.reset();

        setContentView(mainLayout);

    } // createLayout

    /**
     * Focus is requested only when the bar is shown.
     */
    private void showSearchBar(boolean isVisable) {
        m_SearchUI.setVisibility(isVisable ? View.VISIBLE : View.GONE);
        if (isVisable) {
            m_SearchUI.setFocus();
        }
    }

    /**
     * Builds a fresh display list for the current m_filterType with favorites and search cleared.
     * With isRefresh false it also creates the adapter and list control; with true it rebinds the
     * existing adapter, which must already exist.
     */
    void refreshListUI(boolean isRefresh) {
        // init
        m_UserDispList = new UserDisplayList(m_cMger, true, m_filterType);
        // Clear both the favorites source and the search text before first use.
        m_UserDispList.resetForFavoritesDistlist(null);
        m_UserDispList.reset(null, false);

        if (isRefresh == false) {
            m_listViewAdapter = new ListViewAdapter(m_UserDispList);
            m_useListmain = new ListViewControl(_BaseActivity, m_listViewAdapter, true);
        } else {
            ((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_UserDispList);
            ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
            m_useListmain.refreshDrawableState();
            m_useListmain.invalidate();

            mainLayout.requestLayout();
            mainLayout.invalidate();
        }
    } //refreshListUI


    // * UserUIItem
    // **********************************************************************
    class UserUIItem extends RelativeLayout implements DataLoadListener, View.OnTouchListener {

        /**
         * The activity's item handler, passed in and called with this row after each tap.
         */
        private IAction handlerItem;

        private SyvarioCheckBox _selectCheckBox;
        private SyvarioImageButton _userTypeIcon;
        private TextView _userName;

        private int _rowHeight;
        private int _index;
        private int _userID;
        private boolean isDistList;
        /**
         * First personal photo found among the user's contacts, or null.
         */
        private byte[] _imageBytes;

        private boolean isDataLoaded;
        private UserSelectInterface _UserDispList;

        void refresh() {

            // Re-reads id and type for _index, so _index must already be set through loadData.
            _userID = _UserDispList.getIDByAllListIndex(_index);
            isDistList = _UserDispList.isDistList(_index);
            _imageBytes  = null;
            // use the first personal photo found among the user's contacts
            if(!isDistList){
                ContactItem[] contactList = m_cMger.getUserAssociatedContacts(_userID);
                if(contactList!=null){
                for(int i=0; i<contactList.length; i++){
                	
                    _imageBytes  = m_cMger.getContactPersonalPhoto(contactList[i].getID());
                    if(_imageBytes !=null){
                    	break;
                    }
                }
                }
            }
        

            // Row height scales with the portrait ratio: 60 units, or 100 when a photo is shown. A
            // ratio of 1.5 gives 90 or 150.
            _rowHeight = (int) (60 * UIManager.getPortaitProportionRatio(_BaseActivity));
            if(_imageBytes != null){
                _rowHeight = (int) (100 * UIManager.getPortaitProportionRatio(_BaseActivity));
            }

            String name = _UserDispList.getDispNameByAllListIndex(_index);
            _userName.setText(name);
            
            // A new icon view is built on every refresh, which is why reLayout removes all
            // children before adding them again.
            if(!isDistList){
                if(_imageBytes == null){
                    _userTypeIcon = RM
                            .getUserIconButton(_BaseActivity, R.drawable.user_single, null);

                }else{
                    _userTypeIcon  = RM.getUserProportionalPhoto(_BaseActivity, _imageBytes, PHOTO_WIDTH, PHOTO_HEIGHT, null);
                }
            }else{
                _userTypeIcon = RM
                        .getUserIconButton(_BaseActivity, R.drawable.user_group, null);
            }
            
            // The name's RIGHT_OF rule in reLayout anchors to this id.
            _userTypeIcon.setId(3451);
            _userTypeIcon.setFocusable(false);
            _userTypeIcon.setOnTouchListener(this);

            // The tick comes from the shared selection, not from the recycled view, so a reused
            // row shows the right state.
            _selectCheckBox.setChecked(_UserSelectedList.isUserSelected(_userID, isDistList));

            reLayout();
        }

        /**
         * Adds the three children again in order. The icon is anchored right of the checkbox and
         * the name right of the icon, so their ids must be set first.
         */
        private void reLayout() {
            // need init data before call this function.
            this.removeAllViews();

            RelativeLayout.LayoutParams _selectCheckBoxLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            _selectCheckBoxLP.addRule(ALIGN_PARENT_LEFT);
            _selectCheckBoxLP.addRule(CENTER_VERTICAL);
            this.addView(_selectCheckBox, _selectCheckBoxLP);

            RelativeLayout.LayoutParams _userTypeIconLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            _userTypeIconLP.addRule(RelativeLayout.RIGHT_OF , _selectCheckBox.getId());
            _userTypeIconLP.addRule(CENTER_VERTICAL);
            // The right margin tops each icon up to iconWidth so names line up. If iconWidth were
            // 150 px and an icon 90 px wide, the margin is 60 px, and the column is 150 px either
            // way.
            _userTypeIconLP.setMargins(5, 5, iconWidth - _userTypeIcon.getBtnWidth() , 5);
            this.addView(_userTypeIcon, _userTypeIconLP);

            RelativeLayout.LayoutParams _userNameLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            _userNameLP.addRule(RIGHT_OF, _userTypeIcon.getId());
            _userNameLP.addRule(ALIGN_PARENT_RIGHT);
            _userNameLP.addRule(CENTER_VERTICAL);
            _userNameLP.setMargins(5, 0, 5, 0);
            this.addView(_userName, _userNameLP);
            this.setPadding(0, 5, 0, 5);
        }

        /**
         * Builds a row bound to a display list; its content appears only after loadData sets an
         * index.
         */
        public UserUIItem(Context context, IAction handlerItem, UserSelectInterface userSelectDispList) {
            super(context);
            _UserDispList = userSelectDispList;
            this.handlerItem = handlerItem;

            UIManager.setTouchableToView(this);

            this.setWillNotDraw(false);
            this.setBackgroundColor(Color.BLACK);
            this.setOnTouchListener(this);

            this.setPadding(0, 10, 0, 10);
            // Placeholder icon until refresh replaces it.
            _userTypeIcon = RM
                    .getDefaultImageButton(context, R.drawable.user_group, handlerItem);

            // A checkbox tap reaches clickAction with the checkbox itself, so its state is not
            // flipped again there.
            IAction handlerCheckBox = new IAction() {
                @Override
                public void doAction(Object data) {
                    clickAction(_selectCheckBox);
                }
            };

            _selectCheckBox = new SyvarioCheckBox(context, null, false, false, handlerCheckBox);
            _selectCheckBox.setOnTouchListener(this);

            _userName = SyvarioFontMgr.get().createValueView(context, "");
            _userName.setId(23457);
            _userName.setSingleLine();
            _userName.setFocusable(false);
            _userName.setFocusableInTouchMode(false);
            _userName.setTextColor(Color.WHITE);
            _userName.setEllipsize(TextUtils.TruncateAt.END);
            _userName.setTypeface(Typeface.DEFAULT);
            _userName.setOnTouchListener(this);

            // change id

            _selectCheckBox.setId(11);
            // Fixed ids serve reLayout's RIGHT_OF rules; refresh later gives the icon a different
            // id.
            _userTypeIcon.setId(22);
            // Lays out with the placeholder icon so the row is complete before loadData.
            reLayout();
        }// constructor

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Taps on the row, icon, name or checkbox all act when the finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clickAction(v);
            }
            // The event goes to the row's own touch handling, whichever child was touched.
            return super.onTouchEvent(event);
        }

        /**
         * Flips the checkbox for taps elsewhere on the row, then lets the activity update the
         * selection, then refresh re-reads the tick from it.
         */
        private void clickAction(View v) {
            if (!(v instanceof SyvarioCheckBox)) {
                _selectCheckBox.setChecked(!_selectCheckBox.isChecked());
            }
            // handlerItem reads isItemChecked, so the flip must come first.
            handlerItem.doAction(this);
            refresh();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws the separator line under each row.
            RM.drawBottomHorzBorder(canvas, this);
        }

        public boolean isItemChecked() {
            return _selectCheckBox.isChecked();
        }

        public String getItemText() {
            return _userName.getText().toString();
        }

        @Override
        public void loadData(Object data, int index) {
            // A negative index is ignored, leaving the row and its loaded flag unchanged.
            if (index >= 0) {
                _index = index;
                refresh();
                this.isDataLoaded = true;
            }
        }

        @Override
        public boolean isDataLoaded() {
            return isDataLoaded;
        }

        @Override
        public void setIsDataLoadedToFalse() {
            this.isDataLoaded = false;
        }

    } // UserUIItem


    // * LIST REFRESH
    // **********************************************************************
    synchronized void refreshListUIBySearch(String searchresultUseStr) {
        // init
        if (searchresultUseStr == null) {
            // A null search rebuilds the display list through refreshListUI(true). Otherwise the
            // existing list is filtered by the text and the view scrolls to the top. The method is
            // synchronized so overlapping search refreshes run one at a time.
            refreshListUI(true);
        } else {
            // Without a display list, one is made with the current filter before searching.
            if (m_UserDispList == null) {
                m_UserDispList = new UserDisplayList(m_cMger, true, m_filterType);
            }
            m_UserDispList.resetSearch(searchresultUseStr, false);
            ((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_UserDispList);
            ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
            m_useListmain.setSelection(0);
            m_useListmain.refreshDrawableState();
            m_useListmain.invalidate();
            mainLayout.requestLayout();
            mainLayout.invalidate();
        }
    }// refreshListUIBySearch

    /**
     * Clears the search text and points the display list at the favorites source, resetting that
     * source's own filter to 0. It then rebinds the adapter and scrolls to the top.
     */
    void refreshListUIByFavority() {
        m_SearchUI.cleanText();
        if (m_UserDispList == null) {
            m_UserDispList = new UserDisplayList(m_cMger, true, m_filterType);
        }
        m_UserDispList.resetForFavoritesDistlist(m_FavoritesDispList);
        m_FavoritesDispList.setFilterType(0);
        ((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_UserDispList);
        ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
        m_useListmain.setSelection(0);
        m_useListmain.refreshDrawableState();
        m_useListmain.invalidate();
        mainLayout.requestLayout();
        mainLayout.invalidate();
    }

    /**
     * Reverses the mapping in setFilterType so createLayout can reapply the current filter;
     * unknown values give -1.
     */
    private int getBtnTypeByFilterType(int filterType) {

        //m_filterType "ALL":0, "Users":1, "DistList":2, "Favorites":3
        int filterBtnType = -1;
        switch (filterType) {
            case 0:
                filterBtnType = 66;
                break;
            case 1:
                filterBtnType = 67;
                break;
            case 2:
                filterBtnType = 68;
                break;
            case 3:
                filterBtnType = 46;
                break;
        }
        return filterBtnType;
    }

    /**
     * Takes a footer button code and does nothing until the list control and display list exist.
     * Favorites (46) hides the search bar and refreshes at once. The other codes show the search
     * bar and post the refresh.
     */
    public void setFilterType(final int filterBtnType) {
        if(this.m_useListmain==null ||m_UserDispList==null){
            return;
        }
        if (filterBtnType != 46) {
            showSearchBar(true);
        }else{
            showSearchBar(false);
        }

        // Unknown codes leave m_filterType unchanged, but still show the search bar and refresh
        // with the current filter.
        switch (filterBtnType) {
            case 66:
                this.m_filterType = 0;
                break;
            case 67:
                this.m_filterType = 1;
                break;
            case 68:
                this.m_filterType = 2;
                break;
            case 46:
                this.m_filterType = 3;
                refreshListUIByFavority();
                return;
        }

        // The runnable runs later on the UI thread and reads m_filterType when it runs, so if
        // several are posted, the latest filter wins.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                // refresh listview
                m_UserDispList.resetForFavoritesDistlist(null);
                if (m_UserDispList != null) {
                    m_UserDispList.setFilterType(m_filterType);
                }
                ((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_UserDispList);
                ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
                m_useListmain.setSelection(0);
                m_useListmain.refreshDrawableState();
                m_useListmain.invalidate();
                mainLayout.requestLayout();
                mainLayout.invalidate();
            }
        });
    }// Switch tab


    // * ListViewAdapter
    // **********************************************************************
    private class ListViewAdapter extends BaseAdapter {

        /**
         * Display list whose positions are the adapter's items; setitems swaps it without
         * rebuilding the adapter.
         */
        UserSelectInterface _UserDispList;

        public ListViewAdapter(UserSelectInterface userDispList) {
            setitems(userDispList);
        }

        void setitems(UserSelectInterface userDispList) {
            _UserDispList = userDispList;

        }

        @Override
        public int getCount() {
            return _UserDispList != null ? _UserDispList.getCount() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are just positions; each row fetches its own data from the display list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Positions outside the list get an empty placeholder view.
            if (_UserDispList != null && position < getCount()) {

                if (convertView == null) {
                    convertView = new UserUIItem(_BaseActivity, handlerItem, _UserDispList);
                    ((UserUIItem) convertView).loadData(null, position);
                } else {
                    UserUIItem ui = (UserUIItem) convertView;
                    // A recycled row gets the adapter's current list, since setitems may have
                    // replaced it after the row was built.
                    ui._UserDispList = _UserDispList;
                    ui.loadData(null, position);
                }
                return convertView;
            } else {
                return new View(_BaseActivity);
            }
        }
    }

    /**
     * Receives control actions. Control type 4 carries the search text as its object and runs a
     * search, but only outside the favorites filter (3), where the search bar is hidden.
     */
    @Override
    public void OnControlAction(View v, ControlContentInterface cc) {
        if (cc != null) {
            if(m_filterType!=3){
                switch (cc.getControlType()) {
                    case 4:
                        _BaseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String temp = (String) cc.getObject();
                                refreshListUIBySearch(temp);
                            }
                        });
                        break;
                    default:
                }
            }
        }

    }

}
