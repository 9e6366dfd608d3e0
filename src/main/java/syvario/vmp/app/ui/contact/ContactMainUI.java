/*
 * Builds a black, full-height contact list for an activity, showing either the members of one
 * distribution list or all contacts narrowed by search text, through a ListViewControl backed by a
 * ContactDispList. The constructor stores its collaborators and calls initial(), which lays out
 * the container, shows the owning activity's progress dialog and posts a run that fills the list
 * and closes the dialog. Each row is a UserUIItem wrapping a UserNameUI that holds an icon and a
 * name. Tapping a row or its icon records the selected item and launches screen type 35. Search
 * text arrives through OnControlAction and is applied on the UI thread.
 */
package syvario.vmp.app.ui.contact;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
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
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.contacts.ActivitySelectedContact;
import syvario.vmp.app.ui.contacts.ContactDataTransporter;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.app.ui.userpicker.ContactDispList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.BaseContactItem;
import syvario.vmp.core.contacts.items.DistListItem;

/**
 * Implements ControlListener so that a search control can push text into this view through
 * OnControlAction.
 */
public class ContactMainUI extends RelativeLayout implements ControlListener {

    /**
     * Null means all contacts are shown. A non-null value switches to distribution-list mode, in
     * which refreshListUI returns without doing anything.
     */
    private DistListItem _distListItem;
    private LinearLayout m_main;
    private BaseActivity m_activity;
    /**
     * Each refresh path may replace this field. The instance that initial() adds to m_main is the
     * one the later refreshes rebind.
     */
    private ListViewControl m_useListmain;

    private ListViewAdapter m_listViewAdapter;
    private ContactDispList m_ContactDispList;
    private ContactsManager m_cMger;
    private int deviceUserID;
    /**
     * A 3-pixel blue stroke that UserNameUI.onDraw uses to outline the row belonging to the
     * device's own user.
     */
    private Paint framePaint;
    private IAction IAhandlerIcon;

    public ContactMainUI(BaseActivity activity, DistListItem _distListItem) {
        super(activity);

        this._distListItem = _distListItem;
        m_activity = activity;
        setBackgroundColor(Color.BLACK);

        m_cMger = m_activity.getCore().getContactsManager();
        deviceUserID = m_activity.getCore().getPreferencesManager().getDeviceUserID();

        framePaint = new Paint();
        framePaint.setColor(Color.BLUE);
        framePaint.setStyle(Style.STROKE);
        framePaint.setStrokeWidth(3);

        // Icon buttons hand over the container set through setContainer in getUserIcon, which is a
        // UserNameUI. The action therefore forwards to that row's viewUserDetails, the same path a
        // row tap takes.
        IAhandlerIcon = new IAction() {
            public void doAction(Object data) {
                if (data != null && data instanceof UserUIItem.UserNameUI) {
                    UserUIItem.UserNameUI container = (UserUIItem.UserNameUI) data;
                    container.parent.viewUserDetails();
                }
            }
        };

        // This must run after m_cMger is assigned, because initial() can call refreshDLListUI,
        // which builds a ContactDispList from it.
        initial();
    }

    /**
     * Resets the shared display list to the members of _distListItem, then builds a fresh adapter
     * and list control around it. isRefresh is not read, and _distListItem must be non-null.
     */
    void refreshDLListUI(boolean isRefresh) {
        if (m_ContactDispList == null) {
            m_ContactDispList = new ContactDispList(m_cMger, 0);
        }
        m_ContactDispList.resetForDistlist(_distListItem.getID());
        m_listViewAdapter = new ListViewAdapter(m_ContactDispList);
        m_useListmain = new ListViewControl(m_activity, m_listViewAdapter, true);

        ((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_ContactDispList);
        ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();

        m_useListmain.refreshDrawableState();
        m_useListmain.invalidate();
        this.requestLayout();
        this.invalidate();
        m_useListmain.setEnabled(true);
    }

    /**
     * Vertical padding above and below each UserNameUI: 20 layout units converted to pixels by
     * RM.lpToPx.
     */
    private int itemOffset = RM.lpToPx(20);

    private void initial() {

        // Clears any earlier children so that initial() always rebuilds the layout from scratch.
        this.removeAllViews();

        m_main = new LinearLayout(m_activity);
        m_main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        m_main.setOrientation(LinearLayout.VERTICAL);
        m_main.setBackgroundColor(Color.BLACK);

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 0, 0, 0);
        // Aligning to both the parent's top and bottom stretches m_main to the full height, even
        // though its height is WRAP_CONTENT.
        llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(m_main, llp);

        ContactsManager cMger = m_activity.getCore().getContactsManager();
        if (_distListItem != null) {
            // Distribution-list mode fills its list here and now. The refreshListUI call posted
            // below then returns at once.
            refreshDLListUI(true);
        } else {
            // All-contacts mode starts with an unfilled display list. The posted run below fills
            // it through reset(null, false).
            if (m_ContactDispList == null) {
                m_ContactDispList = new ContactDispList(cMger, 0);
            }
            m_listViewAdapter = new ListViewAdapter(m_ContactDispList);
            m_useListmain = new ListViewControl(m_activity, m_listViewAdapter, true);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        m_main.addView(m_useListmain, lp);
        // Only ActivityContactMain and ActivitySelectedContact get a progress dialog. Other hosts
        // show nothing while the list loads.
        if (this.m_activity instanceof ActivityContactMain) {
            ((ActivityContactMain) this.m_activity).showProgressDlg();
        } else if (this.m_activity instanceof ActivitySelectedContact) {
            ((ActivitySelectedContact) this.m_activity).showProgressDlg();
        }
        Runnable r = new Runnable() {
            public void run() {
                refreshListUI(true);
                if (m_activity instanceof ActivityContactMain) {
                    ((ActivityContactMain) m_activity).closeProgressDlg();
                } else if (m_activity instanceof ActivitySelectedContact) {
                    ((ActivitySelectedContact) m_activity).closeProgressDlg();
                }
            }
        };

        // Queues r on the UI thread, so the list loads after construction returns. The dialog
        // opened above is closed in that same run.
        this.post(r);
    }

    /**
     * Reloads the full contact list into the shared display list. When isRefresh is false it
     * builds a new adapter and control. When true it rebinds the existing control and redraws it.
     */
    void refreshListUI(boolean isRefresh) {
        if (_distListItem != null) {
            // In distribution-list mode the content comes only from refreshDLListUI.
            return;
        }

        if (m_ContactDispList == null) {
            m_ContactDispList = new ContactDispList(m_cMger, 0);
        }
        m_ContactDispList.reset(null, false);

        if (!isRefresh) {
            m_listViewAdapter = new ListViewAdapter(m_ContactDispList);
            m_useListmain = new ListViewControl(m_activity, m_listViewAdapter, true);
        } else {
            ((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_ContactDispList);
            ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
            m_useListmain.refreshDrawableState();
            m_useListmain.invalidate();
            this.requestLayout();
            this.invalidate();
        }

    }

    /**
     * Synchronized on this instance. Null text falls back to a full-list refresh, and any other
     * text filters the list in place.
     */
    synchronized void refreshListUIBySearch(String searchTxt) {
        if (searchTxt == null) {
            refreshListUI(true);
        } else {
            ContactsManager cMger = m_activity.getCore().getContactsManager();

            if (m_ContactDispList == null) {
                m_ContactDispList = new ContactDispList(cMger, 0);
            }

            // Filters the shared display list. The adapter is then pointed back at that same list
            // and notified, so the rows re-read their data by index.
            m_ContactDispList.resetSearch(searchTxt, false);
            ((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_ContactDispList);
            ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
            // Scrolls back to the first row so that the top match is visible after a new search.
            m_useListmain.setSelection(0);
            m_useListmain.refreshDrawableState();
            m_useListmain.invalidate();
            this.requestLayout();
            this.invalidate();
        }

    }

    /**
     * One list row, identified only by an index into the display list. When the adapter recycles
     * the row, loadData moves it to a new index and rebuilds its contents.
     */
    private class UserUIItem extends RelativeLayout implements DataLoadListener, ControlContentInterface {
        private int _index;
        private UserNameUI _UserNameUI;
        private boolean isDistList;
        private boolean isDataLoaded;
        private ContactDispList _ContactDispList;

        /**
         * Recomputes the flags for the current _index and rebuilds the name UI. isMe is true only
         * for a contact row when personal image upload is allowed and the contact's user ID equals
         * the device user ID. For example, with upload allowed and both IDs equal, the blue
         * outline is drawn.
         */
        void refresh() {
            _UserNameUI.removeAllViews();
            isDistList = _ContactDispList.isDistList(_index);
            boolean isMe = !isDistList
                    && m_activity.getCore().getPreferencesManager().getContactsAllowPersonalImageUpload();
            if (isMe) {
                int testID = _ContactDispList.getContactItemByIndex(_index).getUserID();
                isMe = (testID == m_activity.getCore().getPreferencesManager().getDeviceUserID());
            }
            _UserNameUI.isMe(isMe);
            _UserNameUI.initial();
            _UserNameUI.setBackgroundColor(Color.BLACK);
        }

        /**
         * The selected argument is not read; the background stays black in both states.
         */
        void setSelectedColor(boolean selected) {
            _UserNameUI.setBackgroundColor(Color.BLACK);
        }

        /**
         * A tap completes on ACTION_UP, which opens the details screen. DOWN and CANCEL only reset
         * the background.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setSelectedColor(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                setSelectedColor(false);
                viewUserDetails();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                setSelectedColor(false);
            }
            return super.onTouchEvent(event);
        }

        public void viewUserDetails() {
            this.viewContact(this, this);
        }

        /**
         * Stores the row's item both as the UIManager temp object and in ContactDataTransporter,
         * then launches the details screen. The cast assumes getItemObj returns a BaseContactItem.
         */
        private void viewContact(View v, ControlContentInterface cc) {
            Object contactItemObj = cc.getObject();
            m_activity.getCore().getUIManager().setTempObject(contactItemObj);
            ContactDataTransporter.get().setCurSelContactForDetails((BaseContactItem) contactItemObj);

            int screenType = 35;
            LaunchScreen.launchScreen(m_activity, screenType);
        }

        public UserUIItem(ContactDispList contactDisplayList, int position) {
            super(m_activity);
            this._index = position;
            this._ContactDispList = contactDisplayList;
            UIManager.setTouchableToView(this);
            this.setBackgroundColor(Color.BLACK);

            initial();
        }

        /**
         * Unlike refresh(), this sets isMe only for contact rows, so a distribution-list row keeps
         * the field's default false.
         */
        void initial() {
            removeAllViews();

            _UserNameUI = new UserNameUI(this);
            // Fixed child IDs only need to be distinct within one parent. The RIGHT_OF rule in
            // UserNameUI.initial relies on the icon's ID.
            _UserNameUI.setId(333);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);
            lp.addRule(CENTER_VERTICAL);
            lp.addRule(ALIGN_PARENT_LEFT);

            this.addView(_UserNameUI, lp);

            isDistList = _ContactDispList.isDistList(_index);
            if (!isDistList) {
                boolean isMe = m_activity.getCore().getPreferencesManager().getContactsAllowPersonalImageUpload();
                if (isMe) {
                    int testID = _ContactDispList.getContactItemByIndex(_index).getUserID();
                    isMe = (testID == m_activity.getCore().getPreferencesManager().getDeviceUserID());
                }
                _UserNameUI.isMe(isMe);
            }

            _UserNameUI.initial();
            this.setPadding(0, 0, 0, 2);
        }

        /**
         * The data argument is ignored. A negative index leaves the row unchanged and does not
         * mark it loaded.
         */
        @Override
        public void loadData(Object data, int _index) {
            if (_index >= 0) {
                this._index = _index;
                refresh();
                isDataLoaded = true;
            }
        }

        public boolean isDataLoaded() {
            return isDataLoaded;
        }

        public void setIsDataLoadedToFalse() {
            this.isDataLoaded = false;
        }

        @Override
        public int getControlType() {
            return 34;
        }

        @Override
        public int getControlSubType() {
            // The sub-type carries the row's current index into the display list.
            return _index;
        }

        @Override
        public Object getObject() {
            return _ContactDispList.getItemObj(_index);
        }

        /**
         * The visible content of a row: an icon button on the left and a single-line name to its
         * right. It also draws a bottom border and, for the device user's own row, an outline.
         */
        private class UserNameUI extends RelativeLayout {
            private TextView _userName;
            private SyvarioImageButton _userTypeIcon;
            private UserUIItem parent;
            private boolean isMe;
            private byte[] _imageBytes;

            UserNameUI(UserUIItem parent) {
                super(m_activity);
                setWillNotDraw(false); // Allows us to make our own draws.
                this.parent = parent;

                this.setBackgroundColor(Color.BLACK);
            }

            public void isMe(boolean isMe) {
                this.isMe = isMe;
            }

            @Override
            protected void onDraw(Canvas canvas) { // Override the onDraw() Method

                super.onDraw(canvas);
                // The bottom border is drawn on every row. The outline is added only when isMe is
                // set.
                RM.drawBottomHorzBorder(canvas, this);

                // Border only if it's me.
                if (isMe) {
                    // The outline spans from x=2 to the icon width plus 18, and from y=1 to the
                    // height minus 3. For example, a 100-px icon in a 150-px row gives the
                    // rectangle (2,1)-(118,147).
                    int w = _userTypeIcon.getWidth();
                    int h = this.getHeight();
                    canvas.drawRect(2, 1, w + 18, h - 3, framePaint);
                }
            }

            /**
             * Contact rows get the personal photo when ContactsManager has bytes for the ID,
             * otherwise the single-user drawable; distribution lists get the group drawable.
             * setContainer(this) is what lets IAhandlerIcon find this UserNameUI.
             */
            private void getUserIcon() {
                if (!isDistList) {
                    int userId = _ContactDispList.getIDByAllListIndex(_index);
                    _imageBytes = m_cMger.getContactPersonalPhoto(userId);
                    if (_imageBytes == null) {
                        _userTypeIcon = RM.getUserIconButton(m_activity, R.drawable.user_single, IAhandlerIcon);
                    } else {
                        _userTypeIcon = RM.getUserIconButton(m_activity, _imageBytes, IAhandlerIcon);
                    }

                } else {
                    _userTypeIcon = RM.getUserIconButton(m_activity, R.drawable.user_group, IAhandlerIcon);
                }
                _userTypeIcon.setContainer(this);
            }

            void initial() {
                LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                this.setLayoutParams(params);
                // Applies the same itemOffset above and below, which sets the row height around
                // the icon and name.
                this.setPadding(0, itemOffset, 0, itemOffset);

                getUserIcon();
                _userTypeIcon.setId(311);

                // The label text is the display name at this row's index in the display list.
                _userName = SyvarioFontMgr.get().createLabelView(m_activity,
                        _ContactDispList.getDispNameByAllListIndex(_index));

                _userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                _userName.setId(226);
                // A single line with an end ellipsis keeps long names from wrapping or pushing the
                // row taller.
                _userName.setSingleLine();
                _userName.setEllipsize(TextUtils.TruncateAt.END);
                _userName.setTypeface(Typeface.DEFAULT);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.addRule(CENTER_VERTICAL);
                lp.addRule(ALIGN_PARENT_LEFT);
                lp.setMargins(10, 5, 10, 5);

                _userTypeIcon.setLayoutParams(lp);
                this.addView(_userTypeIcon);

                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                p.addRule(RIGHT_OF, _userTypeIcon.getId());
                p.addRule(CENTER_VERTICAL);
                _userName.setPadding(20, 0, 0, 0);
                _userName.setLayoutParams(p);
                this.addView(_userName);
            }
        }
    }

    /**
     * Adapts a ContactDispList to the list control. getItem and getItemId just echo the position,
     * because each row reads its data from the display list by index.
     */
    private class ListViewAdapter extends BaseAdapter {

        ContactDispList _ContactDispList;

        public ListViewAdapter(ContactDispList contactDisplayList) {
            setitems(contactDisplayList);
        }

        void setitems(ContactDispList contactDisplayList) {
            _ContactDispList = contactDisplayList;
        }

        @Override
        public int getCount() {
            // A null display list yields zero rows.
            return (_ContactDispList != null ? _ContactDispList.getCount() : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled views are assumed to be UserUIItem. Positions at or beyond the count return
            // null.
            if (_ContactDispList != null && position < getCount()) {
                if (convertView == null) {
                    convertView = new UserUIItem(_ContactDispList, position);
                } else {
                    ((UserUIItem) convertView).loadData(null, position);
                }
            } else {
                convertView = null;
            }

            return convertView;
        }

    }

    public boolean isShowBusyCursor() {
        // Always false, so this view never asks for a busy cursor.
        return false;
    }

    @Override
    public void OnControlAction(final View v, final ControlContentInterface cc) {
        // Only control type 4 is handled, and its object is expected to be a String or null. Null
        // reloads the full list.
        if (cc != null && cc.getControlType() == 4) {
            // Posting to runOnUiThread makes the list update happen on the UI thread, whichever
            // thread delivered the action.
            m_activity.runOnUiThread(new Runnable() {
                public void run() {

                    String searchTxt = (String) cc.getObject();
                    refreshListUIBySearch(searchTxt);
                }
            });
        }
    }

}
