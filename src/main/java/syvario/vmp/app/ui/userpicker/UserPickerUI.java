/*
 * Builds a full-screen picker in which the user chooses people and distribution lists as
 * recipients. A title bar sits on top and a control bar at the bottom; between them a vertical
 * column holds the recipient summary, a search box, an optional favorites row and a scrolling
 * list. Every list row reads its name, icon and kind by index from one shared UserSelectInterface,
 * which the refresh methods reset in place for the full list, a search, an ordinary group, an
 * escalation group or favorites, after which the adapter is repointed and notified. Tapping a row
 * adds its user or list to the summary, with a recipient limit on new-alert screens; a group arrow
 * reports control type 21 to OnControlAction, and the group header's back button reports type 20
 * to return. Whether the group header is a child of the column is passed to the data list as a
 * flag, so it must be inserted or removed before the list is rebuilt.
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
import syvario.vmp.app.ui.chat.screen.FavoritesDspList;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.SearchUI;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.ControlTextLinkButton;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;

/**
 * Listens to its own search box, group-header back button and row arrow buttons through
 * OnControlAction, while the title button, bottom control bar buttons and recipient link button
 * report to the m_controlListener given by the caller instead.
 */
public class UserPickerUI extends RelativeLayout implements ControlListener {

    /**
     * True only while the constructor runs initial(); UserNameUI.onMeasure checks it so that any
     * measure pass in that window keeps the normal measured height, and later passes force the
     * computed _rowHeight.
     */
    private boolean isInit;
    private BaseActivity m_activity;
    private ControlListener m_controlListener;
    private LinearLayout m_main;

    /**
     * Screen mode from the caller; it picks the title text, the title button, the first bottom-bar
     * button and the recipient label, and derives isForNewAlert (6 or 7), isChat (25 or 28) and
     * isNotify (39).
     */
    private int m_screenType;
    private SearchUI m_SearchUI;

    private boolean isChat;
    private boolean isNotify;
    private ContactsManager m_cMger;

    /**
     * Set by refreshListUI when the data list holds more than SHOU_BUSY_CURSOR_MIN entries, and
     * forced true only for the duration of the progress-dialog call that starts an escalation
     * group load; read through isShowBusyCursor().
     */
    private boolean isShowBusyCursor;
    private ContactsEventsListener m_ContactsEventsListener;
    private FavoritesDspList m_FavoritesDispList;
    /**
     * The one data source behind the list, every row and every arrow; it is created lazily, as a
     * ContactDispList in notify mode or a UserDisplayList otherwise, and is then reset in place
     * for each view rather than replaced, so all of them keep seeing the same object.
     */
    private UserSelectInterface m_UserSelectDispList;

    /**
     * List control built in initial(); every refresh path casts its adapter back to
     * ListViewAdapter, so the adapter handed to it must stay of that type.
     */
    private ListViewControl m_useListmain;
    private FavoritesUserUIItem m_FavoritesUserUIItem;
    private ListViewAdapter m_listViewAdapter;
    /**
     * Compared with a strict greater-than: a list of 1000 entries leaves isShowBusyCursor false,
     * while 1001 entries sets it.
     */
    private static final int SHOU_BUSY_CURSOR_MIN = 1000;

    /**
     * Filter passed to the data list, 0, 1 or 2; setFilterType maps the button types 66, 67 and 68
     * onto these, and any data list created later starts with the current value.
     */
    private int m_filterType = 0;

    public boolean isShowBusyCursor() {
        return this.isShowBusyCursor;
    }

    /**
     * Header shown while a group or favorites list is open; when shown it sits at index 2 of
     * m_main, and whether m_main currently contains it is passed as a flag to the data list's
     * reset and search methods.
     */
    private UserGroupBarUI m_UserGroupBarUI;

    /**
     * Turns on the recipient limit check in ToUserListUI; on other screens additions are not
     * counted against any limit.
     */
    private boolean isForNewAlert;

    /**
     * Recipient summary at the top of m_main; it owns the UserSelectedList that rows consult to
     * shade entries already chosen.
     */
    private ToUserListUI _toUserList;

    /**
     * Passing null installs a fresh empty UserSelectedList; in both cases the summary text is
     * redrawn from the new list.
     */
    public void setPickedUsers(UserSelectedList users) {
        this._toUserList.setUsers(users);
    }

    /**
     * Returns the summary's list object itself, so recipients added by later taps show up in what
     * the caller holds.
     */
    public UserSelectedList getPickedUserList() {
        return this._toUserList.getToUserList();
    }

    public int getFilterType() {
        return m_filterType;
    }

    /**
     * Applies a filter in two posted steps on the UI thread: 20 ms later the progress dialog is
     * shown, and 100 ms after that the filter is stored, pushed into the data list and the list
     * rebuilt, then the dialog is closed. The second post gives the dialog a turn to draw before
     * the rebuild runs. Nothing is scheduled until both the list control and the data source
     * exist.
     */
    public void setFilterType(final int filterBtnType) {
        if (this.m_useListmain == null || this.m_UserSelectDispList == null) {
            return;
        }

        postDelayed(new Runnable() {

            @Override
            public void run() {

                ((ActivityUserPicker) m_activity).showProgressDlg();

                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Example: button type 67 sets m_filterType to 1. Any other value keeps
                        // the previous filter, yet the list below is still reloaded and scrolled
                        // to the top.
                        switch (filterBtnType) {
                            case 66:
                                m_filterType = 0;

                                break;
                            case 67:
                                m_filterType = 1;

                                break;
                            case 68:
                                m_filterType = 2;

                                break;
                        }

                        if (m_UserSelectDispList != null) {
                            m_UserSelectDispList.setFilterType(m_filterType);
                        }

                        ((ListViewAdapter) m_useListmain.getAdapter())
                                .setitems(m_UserSelectDispList);

                        ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();

                        // The filtered content differs from what was on screen, so the list jumps
                        // back to the first row before it and the whole picker are redrawn and
                        // relaid out.
                        m_useListmain.setSelection(0);
                        m_useListmain.refreshDrawableState();
                        m_useListmain.invalidate();
                        requestLayout();
                        invalidate();

                        ((ActivityUserPicker) m_activity).closeProgressDlg();
                    }

                }, 100);
            }

        }, 20);

    }

    /**
     * The activity must be an ActivityUserPicker at run time, because posted tasks,
     * progress-dialog calls and control handling all cast m_activity to that class.
     */
    public UserPickerUI(BaseActivity activity,
            ControlListener controlListener,
            int screenType) {
        super(activity);

        this.m_activity = activity;
        this.m_controlListener = controlListener;
        this.m_screenType = screenType;
        // Fetched before initial(), which needs the contacts manager for the recipient list, the
        // data lists and the favorites list.
        this.m_cMger = this.m_activity.getCore().getContactsManager();

        isForNewAlert = (m_screenType == 6) ||
                (m_screenType == 7);

        this.setBackgroundColor(Color.LTGRAY);

        isChat = (m_screenType == 25)
                || (m_screenType == 28);

        isNotify = (m_screenType == 39);

        // Brackets the layout build so that UserNameUI.onMeasure can tell construction apart from
        // later measure passes.
        isInit = true;
        initial();
        isInit = false;
    }

    /**
     * Builds the screen: the title is pinned to the top, the control bar to the bottom, and m_main
     * is placed below one and above the other by their IDs. m_main then receives, in order, the
     * recipient summary (index 0), the search box (index 1), the favorites row when one is built
     * (index 2) and finally the list. The group header is created here but only added later, at
     * index 2. The first data load is deferred through posted tasks.
     */
    private void initial() {
        this.removeAllViews();

        ControlButton accessdBT = null;
        // Screen 28 gets title button type 49, every other screen type 35; the button reports to
        // the caller's listener.
        if (this.m_screenType == 28) {
            accessdBT = (ControlButton) ControlBarFactory.buildControlButton(
                    this.m_activity,
                    49,
                    true,
                    2);
        } else {
            accessdBT = (ControlButton) ControlBarFactory.buildControlButton(
                    this.m_activity,
                    35,
                    true,
                    2);
        }
        accessdBT.setListener(this.m_controlListener);

        String title = ConstantData.getStringByID(m_activity,
                R.string.TITLE_PAGER_NEW_ALERT);

        // Screens 15, 28, 25, 39 and 42 get their own title strings; any other screen type, 6 and
        // 7 included, keeps the default chosen above.
        if (this.m_screenType == 15) {
            title = ConstantData.getStringByID(m_activity,
                    R.string.TITLE_PAGER_RESENDING_ALERT);
        } else if (this.m_screenType == 28) {
            title = ConstantData.getStringByID(m_activity,
                    R.string.TITLE_CHAT_FAVORITY_MANAGER);
        } else if (this.m_screenType == 25) {
            title = ConstantData.getStringByID(m_activity,
                    R.string.TITLE_CHAT_New_Chat);
        } else if (this.m_screenType == 39) {
            title = ConstantData.getStringByID(m_activity,
                    R.string.TITLE_NOTIFY_NEW_SEND);
        } else if (this.m_screenType == 42) {
            title = ConstantData.getStringByID(m_activity,
                    R.string.TITLE_NOTIFY_RESEND);
        }
        PagerTitle pagerTitle;
        // Only screen 28 passes the caller's listener as the PagerTitle's extra listener; the rest
        // pass null.
        if (this.m_screenType == 28) {
            pagerTitle = new PagerTitle(this.m_activity, title, accessdBT,
                    this.m_controlListener, false);
        } else {
            pagerTitle = new PagerTitle(this.m_activity, title, accessdBT,
                    null, false);
        }
        // These IDs exist so the BELOW and ABOVE rules on m_main can refer to the title and the
        // control bar.
        pagerTitle.setId(13344);
        RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(pagerTitle, llp1);

        // Two bottom-bar button types: the first is 22 on screen 28, 10 on screens 15 and 42 (the
        // override below wins), and 19 otherwise; the second is 11 on every screen.
        int[] controlBTs = new int[2];
        controlBTs[0] = this.m_screenType == 28 ?
                22 :
                    19;

        controlBTs[1] = 11;

        if (this.m_screenType == 15 ||
                this.m_screenType == 42) {
            controlBTs[0] = 10;
        }
        CtrlBarLayout controbarlayout = (CtrlBarLayout) ControlBarFactory
                .buildControlBar(this.m_activity,
                        this.m_controlListener,
                        controlBTs,
                        true,
                        3);

        controbarlayout.setId(25341);
        RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(controbarlayout, llp2);

        m_main = new LinearLayout(this.m_activity);
        m_main.setLayoutParams(new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        m_main.setOrientation(LinearLayout.VERTICAL);
        m_main.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(0, 0, 0, 0);
        lp1.addRule(RelativeLayout.BELOW, pagerTitle.getId());
        lp1.addRule(RelativeLayout.ABOVE, controbarlayout.getId());
        this.addView(m_main, lp1);

        _toUserList = new ToUserListUI(m_activity);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        m_main.addView(_toUserList, lp);

        // The search box reports to this class rather than to the caller's listener, and it takes
        // focus as soon as it is added.
        m_SearchUI = new SearchUI(this.m_activity, this);
        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        m_main.addView(m_SearchUI, lp);

        this.m_SearchUI.setFocus();

        // Built now but not added; resetUserGroupBar inserts and removes it as groups are opened
        // and closed.
        m_UserGroupBarUI = new UserGroupBarUI(this.m_activity);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        m_UserGroupBarUI.setLayoutParams(llp);

        // The notify screen lists contacts; every other screen lists users and distribution lists,
        // with isChat passed along.
        if (this.isNotify) {
            if (this.m_UserSelectDispList == null) {
                this.m_UserSelectDispList = new ContactDispList(this.m_cMger, m_filterType);
            }
        } else {
            if (this.m_UserSelectDispList == null) {
                this.m_UserSelectDispList = new UserDisplayList(this.m_cMger, this.isChat, m_filterType);
            }
        }

        // Adapter and list control are made before the favorites row so that the list can be added
        // to m_main after it.
        this.m_listViewAdapter = new ListViewAdapter(this.m_UserSelectDispList);
        this.m_useListmain = new ListViewControl(this.m_activity,
                this.m_listViewAdapter, true);

        // Only screen 25 builds a favorites row, and only when the favorites list holds at least
        // one entry after its reset; the row then takes index 2, between the search box and the
        // list, and resettFavoritesBar later moves it in and out of that slot.
        if (m_screenType == 25) {
            if (this.m_FavoritesDispList == null) {
                this.m_FavoritesDispList = new FavoritesDspList(this.m_cMger);
            }

            this.m_FavoritesDispList.reset();
            if (this.m_FavoritesDispList.getCount() > 0) {
                this.m_FavoritesUserUIItem = new FavoritesUserUIItem(
                        this.m_activity, this.m_FavoritesDispList);
                llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.setMargins(10, 0, 10, 0);
                m_main.addView(m_FavoritesUserUIItem, llp);
            }

        }
        // Added last, so the list sits below the summary, the search box and any favorites row.
        llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        m_main.addView(m_useListmain, llp);

        // Same two-step pattern as setFilterType: show the dialog after 20 ms, then 100 ms later
        // load the full list into the existing adapter and close the dialog, so the full-list
        // reset runs after the constructor has returned.
        postDelayed(new Runnable() {

            @Override
            public void run() {

                ((ActivityUserPicker) m_activity).showProgressDlg();

                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshListUI(true);
                        ((ActivityUserPicker) m_activity).closeProgressDlg();
                    }

                }, 100);
            }

        }, 20);

    }

    /**
     * Removes the group header if present, then, when isAdd is true, inserts it at index 2 of
     * m_main, right after the summary and the search box; the search box keeps its index even when
     * hidden. Example: [summary, search, list] becomes [summary, search, header, list]. With
     * isFavority the header shows the favorites label and its ID becomes -1.
     */
    private void resetUserGroupBar(boolean isAdd, final boolean isFavority) {
        if (m_main.indexOfChild(m_UserGroupBarUI) != -1) {
            m_main.removeView(m_UserGroupBarUI);
        }

        if (isAdd) {
            m_main.addView(m_UserGroupBarUI, 2);
            if (isFavority) {
                m_UserGroupBarUI.setFavofitesLabeL();
            }
        }

    }

    /**
     * Does nothing when no favorites row was built. Otherwise the row is removed if present and,
     * when isAdd is true, put back at index 2; the paths that open a group or favorites remove it
     * before the header is inserted.
     */
    void resettFavoritesBar(boolean isAdd) {
        if (this.m_FavoritesUserUIItem != null) {
            if (m_main.indexOfChild(m_FavoritesUserUIItem) != -1) {
                m_main.removeView(m_FavoritesUserUIItem);
            }

            if (isAdd) {
                m_main.addView(m_FavoritesUserUIItem, 2);
            }
        }
    }

    /**
     * Resets the data list to its full view, creating it first if needed: the favorites scope is
     * cleared, then reset receives whether the group header is shown. With isRefresh true the
     * existing adapter is repointed and notified; with false a new adapter and list control
     * replace the fields instead.
     */
    void refreshListUI(boolean isRefresh) {
        if (this.isNotify) {
            if (this.m_UserSelectDispList == null) {
                this.m_UserSelectDispList = new ContactDispList(this.m_cMger, m_filterType);
            }
        } else {
            if (this.m_UserSelectDispList == null) {
                this.m_UserSelectDispList = new UserDisplayList(this.m_cMger, this.isChat, m_filterType);
            }
        }

        // Clearing the favorites scope first keeps a previous favorites view from carrying into
        // the full list.
        m_UserSelectDispList.resetForFavoritesDistlist(null);
        this.m_UserSelectDispList.reset(null, m_main
                .indexOfChild(m_UserGroupBarUI) != -1);

        // Counted after the reset, so it reflects the full list just built; see
        // SHOU_BUSY_CURSOR_MIN for the boundary.
        isShowBusyCursor = m_UserSelectDispList.getCount() > SHOU_BUSY_CURSOR_MIN;

        if (!isRefresh) {
            m_listViewAdapter = new ListViewAdapter(this.m_UserSelectDispList);
            m_useListmain = new ListViewControl(this.m_activity,
                    this.m_listViewAdapter, true);
        } else {
            ((ListViewAdapter) m_useListmain.getAdapter())
                    .setitems(this.m_UserSelectDispList);

            ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();

            m_useListmain.refreshDrawableState();
            m_useListmain.invalidate();

            requestLayout();
            invalidate();
        }

    }

    /**
     * Handles the search text: null restores the favorites row and reloads the full list, while
     * any other text hides the favorites row and filters the data list, scoped by whether the
     * group header is shown. Synchronized on this view, so two calls of this method cannot
     * interleave their list updates.
     */
    synchronized void refreshListUIBySearch(String text) {
        if (text == null) {
            resettFavoritesBar(true);
            this.refreshListUI(true);
        } else {
            resettFavoritesBar(false);
            if (this.isNotify) {
                if (this.m_UserSelectDispList == null) {
                    this.m_UserSelectDispList = new ContactDispList(this.m_cMger, m_filterType);
                }
            } else {
                if (this.m_UserSelectDispList == null) {
                    this.m_UserSelectDispList = new UserDisplayList(this.m_cMger, this.isChat, m_filterType);
                }

            }

            this.m_UserSelectDispList.resetSearch(text, this.m_main
                    .indexOfChild(m_UserGroupBarUI) == -1 ? false : true);

            ((ListViewAdapter) m_useListmain.getAdapter())
                    .setitems(this.m_UserSelectDispList);

            ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();

            m_useListmain.setSelection(0);
            m_useListmain.refreshDrawableState();
            m_useListmain.invalidate();

            requestLayout();
            invalidate();
        }

    }

    /**
     * Opens the favorites view: the search box is emptied and hidden, the favorites row removed,
     * the group header inserted with the favorites label, and the data list scoped to
     * m_FavoritesDispList before the list is rebuilt from the top.
     */
    void refreshListUIByFavority() {
        m_SearchUI.cleanText();
        m_SearchUI.setVisibility(GONE);

        resettFavoritesBar(false);
        resetUserGroupBar(true, true);

        if (this.isNotify) {
            if (this.m_UserSelectDispList == null) {
                this.m_UserSelectDispList = new ContactDispList(this.m_cMger, m_filterType);
            }
        } else {
            if (this.m_UserSelectDispList == null) {
                this.m_UserSelectDispList = new UserDisplayList(this.m_cMger, this.isChat, m_filterType);
            }
        }
        this.m_UserSelectDispList
                .resetForFavoritesDistlist(this.m_FavoritesDispList);

        ((ListViewAdapter) m_useListmain.getAdapter())
                .setitems(this.m_UserSelectDispList);

        ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();

        m_useListmain.setSelection(0);
        m_useListmain.refreshDrawableState();
        m_useListmain.invalidate();

        requestLayout();
        invalidate();
    }

    /**
     * Completes an escalation group load started by the one-argument overload: the activity is
     * unregistered as a contacts events listener and the dialog closed before anything else. A
     * null or empty member array returns to the full list; otherwise search is hidden, the header
     * shows distID, and the data list is given the members.
     */
    void refreshListUIByEscalationGroup(int distID,
                EscDistListMemberItem[] users) {

        m_activity.getCore().getUIManager().getPagingUIManager()
                .removeContactsEventsListener((ActivityUserPicker) m_activity);
        ((ActivityUserPicker) m_activity).closeProgressDlg();

        if (users == null || users.length == 0) {
            backToaLLList();
        } else {
            m_SearchUI.cleanText();
            m_SearchUI.setVisibility(GONE);

            resetUserGroupBar(true, false);

            // Named after being inserted; setDistList looks the name up through the contacts
            // manager.
            this.m_UserGroupBarUI.setDistList(distID);

            if (this.isNotify) {
                if (this.m_UserSelectDispList == null) {
                    this.m_UserSelectDispList = new ContactDispList(this.m_cMger, m_filterType);
                }
            } else {
                if (this.m_UserSelectDispList == null) {
                    this.m_UserSelectDispList = new UserDisplayList(this.m_cMger, this.isChat, m_filterType);
                }
            }

            this.m_UserSelectDispList.setEscalationDistlist(users);

            ((ListViewAdapter) m_useListmain.getAdapter())
                    .setitems(this.m_UserSelectDispList);

            ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();

            m_useListmain.setSelection(0);
            m_useListmain.refreshDrawableState();
            m_useListmain.invalidate();

            requestLayout();
            invalidate();
        }
    }

    /**
     * Starts loading an escalation group: the activity is registered for contacts events and the
     * progress dialog shown, then loadEscDistListInfo is posted so it runs after the current touch
     * handling returns. The two-argument overload and errorLoadEscation each undo the registration
     * and close the dialog.
     */
    void refreshListUIByEscalationGroup(final int distListID) {
        m_activity.getCore().getUIManager().getPagingUIManager()
                .addContactsEventsListener((ActivityUserPicker) m_activity);

        // isShowBusyCursor reads true only while showProgressDlg runs here and is false again
        // right after.
        isShowBusyCursor = true;
        ((ActivityUserPicker) m_activity).showProgressDlg();
        isShowBusyCursor = false;
        post(new Runnable() {

            @Override
            public void run() {
                m_cMger.loadEscDistListInfo(distListID);
            }

        });
    }

    /**
     * Ends a failed escalation load: closes the dialog and unregisters the activity at once, then
     * posts an alert with the message; a null message ends the load without any alert.
     */
    private void errorLoadEscation(final String errorMessage) {
        ((ActivityUserPicker) m_activity).closeProgressDlg();

        m_activity.getCore().getUIManager().getPagingUIManager()
                .removeContactsEventsListener((ActivityUserPicker) m_activity);
        post(new Runnable() {

            @Override
            public void run() {
                if (errorMessage != null) {
                    DialogManager.alert(m_activity, errorMessage);
                }
            }

        });

    }

    /**
     * Opens an ordinary distribution list at once: the header is named and inserted, the data list
     * scoped to distID, and the list rebuilt from the top. The search box stays visible here,
     * unlike in the favorites and escalation views.
     */
    void refreshListUIByUserGroup(int distID) {
        this.m_UserGroupBarUI.setDistList(distID);

        resetUserGroupBar(true, false);

        if (this.isNotify) {
            if (this.m_UserSelectDispList == null) {
                this.m_UserSelectDispList = new ContactDispList(this.m_cMger, m_filterType);
            }
        } else {
            if (this.m_UserSelectDispList == null) {
                this.m_UserSelectDispList = new UserDisplayList(this.m_cMger, this.isChat, m_filterType);
            }
        }

        this.m_UserSelectDispList.resetForDistlist(distID);

        ((ListViewAdapter) m_useListmain.getAdapter())
                .setitems(this.m_UserSelectDispList);

        ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();

        m_useListmain.setSelection(0);
        m_useListmain.refreshDrawableState();
        m_useListmain.invalidate();

        requestLayout();
        invalidate();

    }

    /**
     * Dispatches controls that report to this class by type: 4 carries search text as its object,
     * 21 comes from a row or favorites arrow, and 20 from the group header's back button. Other
     * types and a null cc are ignored. Type 4 goes through runOnUiThread so the list update
     * happens on the UI thread whichever thread delivered the event.
     */
    @Override
    public void OnControlAction(View v, ControlContentInterface cc) {
        if (cc != null) {
            if (cc.getControlType() == 4) {
                this.m_activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The object is expected to be a String or null; null is what
                        // refreshListUIBySearch treats as a cleared search.
                        String searchText = (String) cc.getObject();
                        refreshListUIBySearch(searchText);

                    }
                });
            } else if (cc.getControlType() == 21) {
                ((ActivityUserPicker) m_activity).isShouMenu = false;
                this.m_SearchUI.cleanText();
                // -1 marks the favorites row; other sub types are list indexes
                if (cc.getControlSubType() != -1) {
                    resettFavoritesBar(false);

                    // The sub type is the arrow's row index in the full list; isEscalation and
                    // getIDByAllListIndex resolve it against the data list before it is rescoped,
                    // so the lookup has to come before the refresh. Escalation groups load through
                    // a posted call, ordinary groups at once.
                    if (this.m_UserSelectDispList
                            .isEscalation(cc.getControlSubType())) {
                        refreshListUIByEscalationGroup(this.m_UserSelectDispList
                                .getIDByAllListIndex(cc.getControlSubType()));
                    } else {
                        refreshListUIByUserGroup(this.m_UserSelectDispList
                                .getIDByAllListIndex(cc.getControlSubType()));

                        // After an ordinary group opens, the filter is switched to 1 unless it
                        // already is: the activity receives the matching button type 67, and
                        // setFilterType(1) applies it after its posted delays. Example: filter 0
                        // before the tap becomes 1 once the posted step runs.
                        if (m_filterType != 1) {
                            ((ActivityUserPicker) m_activity)
                                    .setFilter(67);
                            setFilterType(1);
                        }
                    }
                } else {
                    refreshListUIByFavority();
                }
            } else if (cc.getControlType() == 20) {
                ((ActivityUserPicker) m_activity).isShouMenu = true;
                // isShouMenu on the activity is set true on the way back and false when a group is
                // entered above.
                backToaLLList();
            }
        }
    }

    /**
     * Returns to the full list. The header is removed first, so the refreshListUI call that
     * follows resets the data list with the group flag false; then the favorites row is restored,
     * search cleared and shown, and the filter reset to 0 through button type 66 and
     * setFilterType(0).
     */
    void backToaLLList() {
        resetUserGroupBar(false, false);
        resettFavoritesBar(true);
        this.refreshListUI(true);
        this.m_SearchUI.cleanText();
        this.m_SearchUI.setVisibility(VISIBLE);
        this.m_UserSelectDispList.resetForFavoritesDistlist(null);
        // The header was removed at the top of this method and nothing here adds it back, so this
        // passes false.
        this.m_UserSelectDispList.setIsDistListSearch(m_main
                .indexOfChild(m_UserGroupBarUI) != -1 ? true : false);

        ((ActivityUserPicker) m_activity)
                .setFilter(66);
        this.setFilterType(0);
    }

    private void controlAction(View v, ControlContentInterface cc) {
        this.m_controlListener.OnControlAction(v, cc);
    }

    /**
     * Header row for an open group or favorites: the group name on the left, ellipsized and kept
     * left of the back button on the right, over a gray bottom line.
     */
    private class UserGroupBarUI extends RelativeLayout {

        private BaseActivity _activity;
        private TextView _grpName;
        /**
         * -1 while the favorites label is shown, otherwise the distribution list ID last given to
         * setDistList.
         */
        private int _distID;

        public void setFavofitesLabeL() {
            _distID = -1;
            this._grpName.setText(ConstantData.getStringByID(this._activity,
                    R.string.TITLE_CHAT_MAIN_Favorites));
        }

        /**
         * Stores the ID and shows the list's name from the contacts manager; an ID the manager
         * does not know shows empty text, and an ID that CommonUtility.isIntegerEmpty accepts
         * leaves the previous text in place.
         */
        void setDistList(int distID) {
            this._distID = distID;
            if (!CommonUtility.isIntegerEmpty(this._distID)) {
                String ret = "";
                DistListItem dlItem = m_cMger.getDistList(_distID);
                if (dlItem != null) {
                    ret = dlItem.getName();
                }
                this._grpName.setText(ret);
            }
        }

        UserGroupBarUI(BaseActivity activity) {
            super(activity);
            _activity = activity;

            // Minimum height scales with the portrait proportion ratio; for example a ratio of 1.5
            // gives 60 * 1.5 = 90 pixels.
            int minH = (int) (60 * UIManager
                    .getPortaitProportionRatio(this._activity));
            this.setBackgroundColor(Color.LTGRAY);
            this.setMinimumHeight(minH);

            initial();
        }

        void initial() {
            this.removeAllViews();
            // The back button reports to the enclosing UserPickerUI, so a tap reaches
            // OnControlAction as control type 20.
            BackButton backButton = new BackButton(this._activity,
                    UserPickerUI.this);
            backButton.setId(3890);
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 0, 10, 0);
            llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.addView(backButton, llp);

            int fontSize = ConstantData.getFontSize(1);

            this._grpName = new TextView(this._activity);
            this._grpName.setSingleLine();
            this._grpName.setEnabled(false);
            this._grpName.setEllipsize(TextUtils.TruncateAt.END);
            this._grpName.setTextSize(fontSize);
            this._grpName.setFocusable(false);
            this._grpName.setFocusableInTouchMode(false);
            this._grpName.setTextColor(ConstantData.COLOR_BUTTON_TEXT_BLACK);
            this._grpName.setTypeface(Typeface.DEFAULT);
            this._grpName.setGravity(Gravity.CENTER_VERTICAL);

            RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp1.setMargins(10, 0, 0, 0);
            llp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            llp1.addRule(RelativeLayout.CENTER_VERTICAL);
            llp1.addRule(RelativeLayout.LEFT_OF, backButton.getId());

            this.addView(this._grpName, llp1);

        }

        /**
         * Draws a one-pixel gray line along the bottom row of pixels, y = h - 1, over the normal
         * content.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawEditGrp(canvas, this.getWidth(), this.getHeight());
        }

        public void drawEditGrp(Canvas canvas, int w, int h) {
            Paint p = new Paint();
            p.setAlpha(255);
            p.setColor(Color.GRAY);
            p.setAlpha(255);
            p.setStyle(Paint.Style.FILL);
            canvas.drawLine(0, h - 1, w, h - 1, p);
        }

        /**
         * Button made of an arrow image and a label; the container handles clicks, while the two
         * children only drive the press highlight and pass their events on.
         */
        class BackButton extends LinearLayout implements ControlContentInterface,
                OnTouchListener {

            private ControlListener _listener;
            private ImageView _bkBtn;
            private TextView _btnName;

            public BackButton(BaseActivity activity,
                    ControlListener listener) {
                super(activity);
                this._listener = listener;

                this.setBackgroundColor(Color.LTGRAY);
                this.setOrientation(LinearLayout.HORIZONTAL);

                // A click reports this button as both the view and the control content: type 20,
                // sub type 0, no object.
                this.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        _listener.OnControlAction(BackButton.this,
                                BackButton.this);

                    }

                });

                this._bkBtn = new ImageView(activity);
                this._bkBtn.setId(328);
                this._bkBtn.setBackgroundColor(Color.LTGRAY);
                this._bkBtn.setImageResource(R.drawable.arrow_left_small);
                this._bkBtn.setOnTouchListener(this);
                UIManager.setTouchableToView(this._bkBtn);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 10, 0, 10);
                this.addView(_bkBtn, lp);

                ConstantData.getFontSize(1);

                this._btnName = new TextView(UserGroupBarUI.this._activity);
                this._btnName.setOnTouchListener(this);
                UIManager.setTouchableToView(this._btnName);
                this._btnName.setBackgroundColor(Color.LTGRAY);
                this._btnName
                        .setId(654633);
                this._btnName.setSingleLine();
                this._btnName
                        .setTextColor(ConstantData.COLOR_BUTTON_TEXT_BLACK);
                this._btnName
                        .setText(ConstantData
                                .getStringByID(
                                        UserGroupBarUI.this._activity,
                                        R.string.LABEL_USER_PICKER_Back));
                this._btnName.setTypeface(Typeface.DEFAULT_BOLD);
                this._btnName.setGravity(Gravity.CENTER_VERTICAL);
                lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 12, 10, 0);
                this.addView(_btnName, lp);

                // Must run after both children exist, because drawColor paints their backgrounds
                // too.
                drawColor(false);

            }

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                drawEditGrp(canvas, this.getWidth(), this.getHeight());
            }

            /**
             * Draws the bottom line and a vertical line along the left edge, separating the button
             * from the group name.
             */
            public void drawEditGrp(Canvas canvas, int w, int h) {
                Paint p = new Paint();
                p.setAlpha(255);
                p.setColor(Color.GRAY);
                p.setAlpha(255);
                p.setStyle(Paint.Style.FILL);
                canvas.drawLine(0, h - 1, w, h - 1, p);
                canvas.drawLine(0, 0, 0, h - 1, p);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Down highlights the button and up or cancel restores the gray; other actions
                // leave the color. The event is then handed to this button's own View touch
                // handling, where the click listener runs, so tapping the arrow or the label works
                // like tapping the container.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        drawColor(true);
                        break;
                    case MotionEvent.ACTION_UP: {
                        drawColor(false);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                        drawColor(false);
                        break;
                }

                return super.onTouchEvent(event);
            }

            /**
             * Paints the container, the label and the arrow the same color so the whole button
             * changes together; the pressed color comes from ConstantData.
             */
            private void drawColor(boolean isFocus) {

                int color = isFocus ?
                        ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED
                        : Color.LTGRAY;

                Drawable d = this.getBackground();
                PorterDuffColorFilter filter = new PorterDuffColorFilter(color,
                        PorterDuff.Mode.MULTIPLY);
                d.setColorFilter(filter);

                this.setBackgroundColor(color);
                this._btnName.setBackgroundColor(color);
                this._bkBtn.setBackgroundColor(color);
            }

            @Override
            public int getControlType() {
                return 20;
            }

            @Override
            public int getControlSubType() {
                return 0;
            }

            @Override
            public Object getObject() {
                return null;
            }

        }
    }

    /**
     * Adapter whose positions are indexes into the current data list; items carry no objects of
     * their own, and each row fetches what it shows by index.
     */
    private class ListViewAdapter extends BaseAdapter {

        UserSelectInterface _UserSelectDispList;

        public ListViewAdapter(UserSelectInterface userDispList) {
            super();
            this.setitems(userDispList);
        }

        /**
         * Only swaps the reference; callers follow it with notifyDataSetChanged for the list to
         * redraw.
         */
        void setitems(UserSelectInterface userDispList) {
            this._UserSelectDispList = userDispList;
        }

        @Override
        public int getCount() {
            // A null data list counts as empty.
            return this._UserSelectDispList != null ? this._UserSelectDispList
                    .getCount() : 0;
        }

        /**
         * Both item and ID are just the position, boxed for getItem.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows: a convertView is taken to be a UserUIItem from this adapter and is
         * reloaded for the new position, which recomputes its ID, kind, photo, height and colors.
         * Returns null when there is no data list or the position is at or past getCount().
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rview = null;

            if (this._UserSelectDispList != null
                    && position < this.getCount()) {
                if (convertView == null) {
                    UserUIItem tview = new UserUIItem(m_activity,
                            this._UserSelectDispList);
                    tview.loadData(null, position);
                    convertView = tview;
                } else {
                    UserUIItem tview = (UserUIItem) convertView;
                    tview.loadData(null, position);
                }

                rview = convertView;

            }
            return rview;
        }

    }

    /**
     * Recipient summary: a label column on the left and, to its right, a white box with the
     * recipients' text and a link button that reports to the caller's listener.
     */
    private class ToUserListUI extends RelativeLayout {

        private BaseActivity _activity;
        private TextView _toList;
        private UserSelectedList _UserSelectedList;

        boolean isUserSelected(int ID, boolean isDist) {
            return this._UserSelectedList.isUserSelected(ID, isDist);
        }

        /**
         * Replaces the whole selection; null gives a new empty list bound to the contacts manager
         * and the notify flag.
         */
        private void setUsers(UserSelectedList users) {
            if (users == null) {
                this._UserSelectedList = new UserSelectedList(m_cMger, isNotify);
            } else {
                this._UserSelectedList = users;
            }

            resetToList();

        }

        /**
         * Asks the selected list for an amount for this ID and kind and, only on new-alert
         * screens, asks the paging manager whether that amount is over the recipient limit. When
         * it is, an alert with the manager's message is shown and true returned, so the caller
         * skips the addition.
         */
        private boolean isOverPercipsntLimit(int id, boolean isDist) {
            boolean isOverLimit = false;

            int amount = this._UserSelectedList.getAllUsersAmount(id, isDist);
            if (isForNewAlert && m_activity.getCore().getUIManager().getPagingUIManager()
                    .isOverRecipientLimit(amount)) {
                DialogManager
                        .alert(m_activity, m_activity.getCore().getUIManager().getPagingUIManager()
                                .getOverRecipientLimitErrMsg(false));

                isOverLimit = true;
            }

            return isOverLimit;
        }

        /**
         * Adds a distribution list unless the limit check refuses it; isResetToList controls
         * whether the summary text is redrawn right away. A refused add changes nothing.
         */
        public void addDist(int distListID, boolean isResetToList) {

            if (this._UserSelectedList == null) {
                this._UserSelectedList = new UserSelectedList(m_cMger, isNotify);
            }

            if (!isOverPercipsntLimit(distListID, true)) {
                this._UserSelectedList.addDist(distListID);
                if (isResetToList) {
                    resetToList();
                }
            }
        }

        /**
         * Same flow as addDist for a single user ID, checked against the limit with isDist false.
         */
        public void addUser(int userID, boolean isResetToList) {

            if (this._UserSelectedList == null) {
                this._UserSelectedList = new UserSelectedList(m_cMger, isNotify);
            }

            if (!isOverPercipsntLimit(userID, false)) {
                this._UserSelectedList.addUser(userID);

                if (isResetToList) {
                    resetToList();
                }
            }
        }

        /**
         * The summary text is the selected list's toString(), cut to three lines by the TextView
         * settings.
         */
        private void resetToList() {
            this._toList.setText(this._UserSelectedList.toString());
        }

        UserSelectedList getToUserList() {
            return this._UserSelectedList;
        }

        /**
         * The selected list is created before initial(), but the text stays empty until setUsers
         * or an addition redraws it.
         */
        ToUserListUI(BaseActivity activity) {
            super(activity);
            _activity = activity;

            this.setBackgroundColor(Color.WHITE);
            this.setBackgroundColor(Color.LTGRAY);

            this._UserSelectedList = new UserSelectedList(m_cMger, isNotify);

            initial();
        }

        /**
         * The label column gets an ID so the recipients box can be placed RIGHT_OF it; the box is
         * also aligned to the parent's right, which stretches it across the remaining width.
         */
        void initial() {

            RelativeLayout toLayout = new RelativeLayout(this._activity);
            toLayout.setBackgroundColor(Color.LTGRAY);

            toLayout.setId(5345);

            int fontSize = ConstantData.getFontSize(2);

            TextView toLabel = new TextView(this._activity);
            toLabel.setBackgroundColor(Color.LTGRAY);
            toLabel.setId(3453);
            toLabel.setSingleLine();
            toLabel.setTextSize(fontSize);
            toLabel.setFocusable(false);
            toLabel.setFocusableInTouchMode(false);
            toLabel.setTextColor(ConstantData.COLOR_BUTTON_TEXT_BLACK);
            // Screen 28 uses a different label string; every other screen uses the default.
            int toFV = R.string.LABEL_USER_PICKER_TO;
            if (m_screenType == 28) {
                toFV = R.string.LABEL_USER_PICKER_FV;
            }
            toLabel.setText(ConstantData.getStringByID(_activity, toFV));
            toLabel.setTypeface(Typeface.DEFAULT_BOLD);
            toLabel.setGravity(Gravity.CENTER_HORIZONTAL);

            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 10, 0, 0);
            llp.addRule(RelativeLayout.ALIGN_TOP);

            toLayout.addView(toLabel, llp);

            // Anonymous layout that adds the same gray bottom line under the recipients box.
            LinearLayout toListlayout = new LinearLayout(this._activity) {

                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);
                    drawEditGrp(canvas, this.getWidth(), this.getHeight());
                }

                public void drawEditGrp(Canvas canvas,
                        int w, int h) {
                    Paint p = new Paint();
                    p.setAlpha(255);
                    p.setColor(Color.GRAY);
                    p.setAlpha(255);
                    p.setStyle(Paint.Style.FILL);
                    canvas.drawLine(0, h - 1, w, h - 1, p);
                }

            };

            toListlayout.setOrientation(LinearLayout.VERTICAL);

            toListlayout.setId(45367);
            toListlayout.setBackgroundColor(Color.WHITE);

            this._toList = new TextView(this._activity);
            this._toList.setId(3654);
            this._toList.setGravity(Gravity.LEFT);
            // At most three lines are shown; longer recipient text ends with an ellipsis.
            this._toList.setMaxLines(3);
            this._toList.setTextSize(fontSize);
            this._toList.setEllipsize(TextUtils.TruncateAt.END);
            this._toList.setBackgroundColor(Color.WHITE);
            this._toList.setFocusable(false);
            this._toList.setFocusableInTouchMode(false);
            this._toList.setTextColor(ConstantData.COLOR_BUTTON_TEXT_BLACK);
            this._toList.setTypeface(Typeface.DEFAULT);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 0);

            toListlayout.addView(this._toList, lp);

            RelativeLayout viewEditBtnLayout = new RelativeLayout(this._activity);
            viewEditBtnLayout.setBackgroundColor(Color.WHITE);

            // Link button of type 18 that reports to the caller's listener rather than to this
            // class.
            ControlTextLinkButton viewEditBtn = new ControlTextLinkButton(
                    this._activity,
                    18,
                    Color.WHITE);
            viewEditBtn.setListener(m_controlListener);

            viewEditBtn.setTextSize(fontSize);
            viewEditBtn.setBackgroundColor(Color.WHITE);

            RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            llp1.setMargins(0, 5, 10, 10);

            llp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            viewEditBtnLayout.addView(viewEditBtn, llp1);

            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 10);
            toListlayout.addView(viewEditBtnLayout, lp);

            llp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(10, 0, 10, 0);
            llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            this.addView(toLayout, llp);

            llp1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp1.setMargins(0, 0, 10, 0);
            llp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llp1.addRule(RelativeLayout.RIGHT_OF, toLayout.getId());
            this.addView(toListlayout, llp1);

        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawEditGrp(canvas, this.getWidth(), this.getHeight());
        }

        public void drawEditGrp(Canvas canvas, int w, int h) {
            Paint p = new Paint();
            p.setAlpha(255);
            p.setColor(Color.GRAY);
            p.setAlpha(255);
            p.setStyle(Paint.Style.FILL);
            canvas.drawLine(0, h - 1, w, h - 1, p);
        }

    }

    /**
     * One list row: the name and icon on the left and a group arrow area on the right. Rows are
     * recycled by the adapter, so all per-row state is recomputed in refresh() from _index each
     * time loadData runs.
     */
    private class UserUIItem extends RelativeLayout implements DataLoadListener {

        private BaseActivity _activity;
        /**
         * Position of this row in the data list's full index space; the ID, kind, name and arrow
         * all derive from it.
         */
        private int _index;
        private int _userID;
        private boolean isDataLoaded;

        private UserNameUI _UserNameUI;

        private GroupButton _gpBtn;
        private RelativeLayout _gpBtnLayout;

        private UserSelectInterface _UserSelectDispList;
        private boolean isDistList;
        /**
         * Row height in pixels, set by refresh() and used by reLayout() and UserNameUI.onMeasure.
         */
        private int _rowHeight;
        private boolean isItemSelected;

        /**
         * Resolves the row: ID and kind from the data list, then, for users only, a photo,
         * searching the user's associated contacts in order and taking the first photo found, with
         * a photo stored under the user ID itself as the fallback. The photo must be known before
         * the height is chosen and the layout rebuilt.
         */
        void refresh() {
            this._userID = this._UserSelectDispList.getIDByAllListIndex(this._index);

            this.isDistList = this._UserSelectDispList.isDistList(this._index);
            // Cleared first so a recycled row does not keep the photo of the entry it showed
            // before.
            this._imageBytes = null;
            if (!this.isDistList) {
                ContactItem[] citems = m_cMger.getUserAssociatedContacts(this._userID);
                if (citems != null) {
                    for (int i = 0; i < citems.length; i++) {
                        this._imageBytes = m_cMger
                                .getContactPersonalPhoto(citems[i].getID());
                        if (this._imageBytes != null) {
                            break;
                        }
                    }
                }
                if (this._imageBytes == null) {
                    this._imageBytes = m_cMger.getContactPersonalPhoto(this._userID);
                }
            }

            // Example with a proportion ratio of 1.5: a normal row is 60 * 1.5 = 90 pixels, and a
            // notify row with a photo is 100 * 1.5 = 150 pixels.
            this._rowHeight = (int) (60 * UIManager
                    .getPortaitProportionRatio(this._activity));

            // rows with a contact photo are taller
            if ((isNotify) && (this._imageBytes != null)) {
                this._rowHeight = (int) (100 * UIManager
                .getPortaitProportionRatio(this._activity));
            }

            // Order matters: the name and icon are set first, then the row and its name area are
            // rebuilt with the new height.
            this._UserNameUI.refresh();
            this.reLayout();
            this._UserNameUI.reLayout();

            this._gpBtn.refresh();
            // Entries already in the recipient summary are shaded light gray; the arrow area
            // shares that shade only when it shows the empty drawable and stays white beside a
            // group arrow.
            int bkClor = Color.WHITE;
            if (_toUserList.isUserSelected(this._userID, isDistList)) {
                bkClor = ConstantData.COLOR_BACKGROUND_LTGRAY_LIGHT;
            }
            this._UserNameUI.setBackgroundColor(bkClor);

            if (this._gpBtn._drawable == R.drawable.arrow_right_left_empty) {
                this._gpBtn.setBackgroundColor(bkClor);
            } else {
                this._gpBtn.setBackgroundColor(Color.WHITE);
            }
        }

        int getIndex() {
            return _index;
        }

        /**
         * Press highlight for the row. Turning it on also walks the children of the list control's
         * first child, treating each as a UserUIItem, and clears the highlight on any other row
         * still marked as pressed.
         */
        void setSelectedColor(boolean isSelected) {

            int bkcolor = isSelected ?
                    ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED
                    : Color.WHITE;
            this._UserNameUI.setBackgroundColor(bkcolor);
            if (this._gpBtn._drawable == R.drawable.arrow_right_left_empty) {
                this._gpBtn.setBackgroundColor(bkcolor);
            }

            if (isSelected) {
                for (int i = 0; i < ((ViewGroup) m_useListmain.getChildAt(0))
                        .getChildCount(); i++) {
                    UserUIItem item = (UserUIItem) ((ViewGroup) m_useListmain
                            .getChildAt(0)).getChildAt(i);
                    if (item.isItemSelected) {
                        if (item != this) {
                            item.setSelectedColor(false);
                        }
                    }
                }
            }

            this.isItemSelected = isSelected;
            this.requestLayout();
        }

        /**
         * Tap handling for the row: in an escalation view and on entries already chosen, the event
         * goes straight to default handling. Otherwise down toggles the highlight, cancel clears
         * it, and up clears it, adds the entry to the summary as a list or a user by its current
         * kind, and refreshes the row so the selected shade appears. If the limit check refuses
         * the add, the refresh leaves the row white.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (m_UserSelectDispList.isShowEscalation()) {
                return super.onTouchEvent(event);
            }
            
            if (_toUserList.isUserSelected(this._userID, isDistList)) {
                return super.onTouchEvent(event);
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setSelectedColor(!this.isItemSelected);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                setSelectedColor(false);
                if (this._UserSelectDispList.isDistList(_index)) {
                    _toUserList
                            .addDist(this._UserSelectDispList.getIDByAllListIndex(_index),
                                    true);
                } else {
                    _toUserList
                            .addUser(this._UserSelectDispList.getIDByAllListIndex(_index),
                                    true);
                }

                refresh();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                setSelectedColor(false);
            }

            return super.onTouchEvent(event);
        }

        public UserUIItem(BaseActivity activity,
                UserSelectInterface UserDispList) {
            super(activity);
            _activity = activity;
            _UserSelectDispList = UserDispList;

            UIManager.setTouchableToView(this);

            this.setBackgroundColor(Color.WHITE);

            initial();
        }

        /**
         * Creates the children and their IDs but adds nothing; reLayout attaches them once refresh
         * has chosen the row height.
         */
        void initial() {
            removeAllViews();

            this._gpBtnLayout = new RelativeLayout(this._activity);
            this._gpBtnLayout.setId(1342123);
            this._gpBtnLayout.setBackgroundColor(Color.WHITE);

            this._gpBtn = new GroupButton(this._activity, UserPickerUI.this);
            _gpBtn.setId(6656);
            this._gpBtn.setBackgroundColor(Color.WHITE);

            this._UserNameUI = new UserNameUI(this._activity);

            this._UserNameUI.setMinimumHeight((int) (60 * UIManager
                    .getPortaitProportionRatio(this._activity)));
            _UserNameUI.setId(34253);

        }

        /**
         * Rebuilds the row for the current _rowHeight. The arrow is detached from its wrapper
         * before being added again, since an Android view can have only one parent and adding an
         * attached child throws. The arrow area is 60 scaled pixels wide and _rowHeight tall at
         * the right; the name area fills the rest to its left.
         */
        private void reLayout() {
            this.removeAllViews();
            this._gpBtnLayout.removeView(this._gpBtn);

            int w = (int) (60 * UIManager
                    .getPortaitProportionRatio(this._activity));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w,
                    _rowHeight
                    );
            lp.setMargins(0, 0, 0, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            this.addView(this._gpBtnLayout, lp);

            LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            lp2.setMargins(0, 0, 0, 0);
            lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
            this._gpBtnLayout.addView(this._gpBtn, lp2);

            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The one-pixel right margin leaves a gap between the name area and the arrow area.
            lp.setMargins(0, 0, 1, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.LEFT_OF, this._gpBtnLayout.getId());
            this.addView(this._UserNameUI, lp);

        }

        /**
         * Negative indexes are ignored and leave isDataLoaded unchanged; the data argument is not
         * read.
         */
        @Override
        public void loadData(Object data, int index) {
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

        /**
         * Photo bytes found by refresh(), or null; UserNameUI reads them to choose the icon and
         * the width of its image box.
         */
        private byte[] _imageBytes;

        private class UserNameUI extends RelativeLayout {

            private BaseActivity _activity;
            private TextView _userName;
            private ImageView _userTypeIcon;
            private RelativeLayout _imageLayout;

            /**
             * Sets the display name by index, then the icon: outside the notify screen a single or
             * group icon by kind; on the notify screen users show their decoded photo or the
             * single icon, and lists show the group icon. The bitmap is cleared first so a
             * recycled row starts blank.
             */
            void refresh() {
                int userIcon = R.drawable.user_single;
                this._userName.setText(_UserSelectDispList
                        .getDispNameByAllListIndex(_index));

                if (!isNotify) {
                    if (isDistList) {
                        userIcon = R.drawable.user_group;
                    }
                    this._userTypeIcon.setImageResource(userIcon);

                } else {
                    this._userTypeIcon.setImageBitmap(null);
                    if (!isDistList) {
                        if (_imageBytes == null) {
                            this._userTypeIcon
                                    .setImageResource(R.drawable.user_single);
                        } else {
                            // BitmapFactory returns null for bytes it cannot decode, in which case
                            // the icon shows nothing.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(
                                    _imageBytes, 0, _imageBytes.length);
                            this._userTypeIcon.setImageBitmap(bitmap);
                        }
                    } else {
                        this._userTypeIcon.setImageResource(R.drawable.user_group);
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
            protected void onMeasure(int widthMeasureSpec,
                    int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // once construction is over, rows take the computed row height
                if (!isInit) {
                    this.setMeasuredDimension(getMeasuredWidth(),
                            _rowHeight);
                }
            }

            void initial() {
                this._userTypeIcon = new ImageView(this._activity);
                this._userTypeIcon
                        .setId(3451);
                this._userTypeIcon.setFocusable(false);
                this._userTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                int fontSize = ConstantData.getFontSize(2);

                this._userName = new TextView(this._activity);
                this._userName.setId(23457);
                this._userName.setSingleLine();
                this._userName.setTextSize(fontSize);
                this._userName.setFocusable(false);
                this._userName.setFocusableInTouchMode(false);
                this._userName.setTextColor(Color.BLACK);
                this._userName.setEllipsize(TextUtils.TruncateAt.END);
                this._userName.setTypeface(Typeface.DEFAULT);

                this._imageLayout = new RelativeLayout(this._activity);
                this._imageLayout
                        .setId(1212563);
            }

            /**
             * Rebuilds the name area for the current height: an image box on the left, square at
             * the row height or 70 percent as wide when there is a photo, with the icon inside and
             * the name to its right. Example: a 150-pixel photo row gets a box 105 wide; a
             * 90-pixel row without photo gets 90 by 90. The icon is detached from the box first
             * for the same single-parent reason as the arrow.
             */
            private void reLayout() {
                this.removeAllViews();
                this._imageLayout.removeView(this._userTypeIcon);

                LayoutParams lp;
                int h = _rowHeight;

                int w = h;
                if (_imageBytes != null) {
                    w = (int) (h * 0.7);
                }

                lp = new RelativeLayout.LayoutParams(w,
                        h);

                lp.setMargins(0, 0, 0, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                this.addView(this._imageLayout, lp);

                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);
                lp.setMargins(5, 3, 5, 3);

                lp.addRule(RelativeLayout.CENTER_IN_PARENT);

                this._imageLayout.addView(this._userTypeIcon, lp);

                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                lp.setMargins(5, 0, 5, 0);
                lp.addRule(RelativeLayout.RIGHT_OF, this._imageLayout.getId());
                lp.addRule(RelativeLayout.CENTER_VERTICAL);

                this.addView(this._userName, lp);
            }

        }

        /**
         * Arrow area at the right of a row. On distribution list rows it opens the group by
         * reporting control type 21 with the row index to the enclosing UserPickerUI; on other
         * rows touches fall back to default handling.
         */
        class GroupButton extends RelativeLayout implements ControlContentInterface {

            private ControlListener _listener;
            private int _drawable;
            private ImageView _gpBtn;
            private BaseActivity _activity;

            /**
             * Shows the right arrow only for distribution list rows while the data list is not in
             * escalation mode; otherwise the empty drawable is set, and onDraw and the row's color
             * logic both key off that choice.
             */
            void refresh() {
                this._drawable = R.drawable.arrow_right_left_empty;
                if (isDistList && !m_UserSelectDispList.isShowEscalation()) {
                    this._drawable = R.drawable.arrow_right;
                }

                this._gpBtn.setImageResource(this._drawable);
            }

            public GroupButton(BaseActivity activity,
                    ControlListener listener) {
                super(activity);
                this._listener = listener;
                this._activity = activity;

                this.setBackgroundColor(Color.WHITE);

                // Minimum height follows the row heights: 60 scaled pixels, or 100 on the notify
                // screen.
                int h = (int) (60 * UIManager
                        .getPortaitProportionRatio(this._activity));
                if (isNotify) {
                    h = (int) (100 * UIManager
                    .getPortaitProportionRatio(this._activity));
                }
                this.setMinimumHeight(h);

                UIManager.setTouchableToView(this);
                // Lets onDraw run for this layout so the divider can be drawn.
                this.setWillNotDraw(false);
                initial();
            }

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // The left divider appears only beside a visible arrow.
                if (this._drawable != R.drawable.arrow_right_left_empty) {
                    drawEditGrp(canvas, this.getWidth(), this.getHeight());
                }
            }

            public void drawEditGrp(Canvas canvas, int w, int h) {
                Paint p = new Paint();
                p.setAlpha(255);
                p.setColor(Color.GRAY);
                p.setAlpha(255);
                p.setStyle(Paint.Style.FILL);
                canvas.drawLine(0, 0, 0, h, p);
            }

            private void initial() {
                this._gpBtn = new ImageView(this._activity);
                this._gpBtn.setImageResource(R.drawable.arrow_right);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);

                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                this.addView(this._gpBtn, lp);

                this.drawColor(false);

            }

            /**
             * Consumes down, up and cancel on group rows, so the row underneath does not also
             * treat the tap as a selection and add the group to the summary.
             */
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (!_UserSelectDispList.isDistList(_index)) {
                    return super.onTouchEvent(event);
                }

                boolean be = false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        be = true;
                        drawColor(true);

                        break;
                    case MotionEvent.ACTION_UP: {
                        drawColor(false);
                        be = true;
                        // The listener is the enclosing UserPickerUI; the sub type reported is
                        // _index, which OnControlAction turns into an ID.
                        this._listener.OnControlAction(this, this);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                        be = true;
                        drawColor(false);
                        break;
                }

                return be;
            }

            /**
             * Pressed color while touched, white otherwise; the background is set to that color.
             */
            private void drawColor(boolean isFocus) {

                int color = isFocus ?
                        ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED
                        : Color.WHITE;

                Drawable d = this.getBackground();
                PorterDuffColorFilter filter = new PorterDuffColorFilter(color,
                        PorterDuff.Mode.MULTIPLY);

                d.setColorFilter(filter);

                this.setBackgroundColor(color);
            }

            @Override
            public int getControlType() {
                return 21;
            }

            @Override
            public int getControlSubType() {
                return _index;
            }

            @Override
            public Object getObject() {
                return _index;
            }

        }
    }

    /**
     * Single favorites row shown above the list on screen 25: a favorites icon and label on the
     * left and an arrow on the right that opens the favorites view.
     */
    private class FavoritesUserUIItem extends RelativeLayout {

        private BaseActivity _activity;
        private int _index;

        private UserNameUI _UserNameUI;

        private GroupButton _gpBtn;

        private FavoritesDspList _favoritesUserDspList;

        private boolean isItemSelected;

        void refresh() {
            this._UserNameUI.refresh();
            this._gpBtn.refresh();
        }

        int getIndex() {
            return _index;
        }

        void setSelectedColor(boolean isSelected) {
            int bkcolor = isSelected ?
                    ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED
                    : Color.WHITE;
            this._UserNameUI.setBackgroundColor(bkcolor);
        }

        /**
         * No custom handling; taps on the row body use default handling, and only the arrow acts.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        public FavoritesUserUIItem(BaseActivity activity,
                FavoritesDspList favoritesUserDspList) {
            super(activity);
            _activity = activity;
            _favoritesUserDspList = favoritesUserDspList;

            UIManager.setTouchableToView(this);

            this.setBackgroundColor(Color.LTGRAY);
            this.setWillNotDraw(false);

            initial();
        }

        /**
         * Unlike UserUIItem, children are added right away with a fixed layout, since this row's
         * height and content do not vary.
         */
        void initial() {
            removeAllViews();

            this._gpBtn = new GroupButton(this._activity, UserPickerUI.this);
            _gpBtn.setId(63246);
            this._gpBtn.setBackgroundColor(Color.WHITE);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            this.addView(this._gpBtn, lp);

            this._UserNameUI = new UserNameUI(this._activity);

            this._UserNameUI.setMinimumHeight((int) (60 * UIManager
                    .getPortaitProportionRatio(this._activity)));
            _UserNameUI.setId(38542);

            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.LEFT_OF, this._gpBtn.getId());
            this.addView(this._UserNameUI, lp);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        public void drawEditGrp(Canvas canvas, int w, int h) {
            Paint p = new Paint();
            p.setAlpha(255);
            p.setColor(Color.GRAY);
            p.setAlpha(255);
            p.setStyle(Paint.Style.FILL);
            canvas.drawLine(0, 0, 0, h, p);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, h, p);
            canvas.drawLine(0, h - 1, this.getWidth() - 1, h - 1, p);
        }

        /**
         * Arrow for the favorites row. It handles every tap itself and reports control type 21
         * with sub type -1, which OnControlAction routes to refreshListUIByFavority.
         */
        class GroupButton extends RelativeLayout implements ControlContentInterface {

            private ControlListener _listener;
            private int _drawable;
            private ImageView _gpBtn;
            private BaseActivity _activity;

            /**
             * Shows the right arrow when the favorites entry at this row's index is a distribution
             * list, otherwise the empty drawable.
             */
            void refresh() {
                this._drawable = R.drawable.arrow_right_left_empty;
                if (_favoritesUserDspList
                        .isDistList(FavoritesUserUIItem.this._index)) {
                    this._drawable = R.drawable.arrow_right;
                }

                this._gpBtn.setImageResource(this._drawable);
            }

            public GroupButton(BaseActivity activity,
                    ControlListener listener) {
                super(activity);
                this._listener = listener;
                this._activity = activity;

                this.setBackgroundColor(Color.WHITE);

                int h = (int) (60 * UIManager
                        .getPortaitProportionRatio(this._activity));
                this.setMinimumHeight(h);

                UIManager.setTouchableToView(this);
                initial();
            }

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                if (this._drawable != R.drawable.arrow_right_left_empty) {
                    drawEditGrp(canvas, this.getWidth(), this.getHeight());
                }
            }

            public void drawEditGrp(Canvas canvas, int w, int h) {
                Paint p = new Paint();
                p.setAlpha(255);
                p.setColor(Color.GRAY);
                p.setAlpha(255);
                p.setStyle(Paint.Style.FILL);
                canvas.drawLine(0, 0, 0, h, p);
                // Draws left, right and bottom borders around the arrow.
                canvas.drawLine(w - 1, 0, w - 1, h - 1, p);
                canvas.drawLine(0, h - 1, w, h - 1, p);
            }

            private void initial() {
                this._gpBtn = new ImageView(this._activity);
                this._gpBtn.setImageResource(R.drawable.arrow_right);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                this.addView(this._gpBtn, lp);

                this.drawColor(false);

            }

            /**
             * Consumes down, up and cancel, highlighting on down and reporting to the listener on
             * up.
             */
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                boolean be = false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        be = true;
                        drawColor(true);
                        break;
                    case MotionEvent.ACTION_UP: {
                        drawColor(false);
                        be = true;
                        this._listener.OnControlAction(this, this);

                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                        be = true;
                        drawColor(false);
                        break;
                }

                return be;
            }

            private void drawColor(boolean isFocus) {

                int color = isFocus ?
                        ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED
                        : Color.WHITE;

                Drawable d = this.getBackground();
                PorterDuffColorFilter filter = new PorterDuffColorFilter(color,
                        PorterDuff.Mode.MULTIPLY);

                d.setColorFilter(filter);

                this.setBackgroundColor(color);
            }

            @Override
            public int getControlType() {
                return 21;
            }

            @Override
            public int getControlSubType() {
                // never a list index, so it cannot be mistaken for a group row
                return -1;
            }

            @Override
            public Object getObject() {
                return _index;
            }

        }

        /**
         * Fixed label and favorites icon; refresh runs once at the end of construction, after
         * initial has created both views.
         */
        private class UserNameUI extends RelativeLayout {

            private BaseActivity _activity;
            private TextView _userName;
            private ImageView _userTypeIcon;

            void refresh() {
                this._userName.setText(ConstantData.getStringByID(this._activity,
                        R.string.TITLE_CHAT_MAIN_Favorites));
                this._userTypeIcon.setImageResource(R.drawable.favorites);
            }

            UserNameUI(BaseActivity activity) {
                super(activity);
                _activity = activity;

                this.setBackgroundColor(Color.WHITE);
                UIManager.setTouchableToView(this);

                initial();

                refresh();
            }

            void initial() {
                ConstantData.getFontSize(0);

                this._userTypeIcon = new ImageView(this._activity);
                this._userTypeIcon
                        .setId(34251);
                this._userTypeIcon.setFocusable(false);
                this._userTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // Image box 60 scaled pixels tall and 70 percent as wide; with a ratio of 1.5 that
                // is 90 by 63 pixels.
                int h = (int) (60 * UIManager
                        .getPortaitProportionRatio(this._activity));
                int w = (int) (h * 0.7);

                RelativeLayout imageLayout = new RelativeLayout(this._activity);
                imageLayout.setId(12123);

                LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
                lp.setMargins(0, 0, 0, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                this.addView(imageLayout, lp);

                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);
                lp.setMargins(0, 0, 0, 0);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageLayout.addView(this._userTypeIcon, lp);

                int fontSize = ConstantData.getFontSize(1);

                this._userName = new TextView(this._activity);
                this._userName.setId(34252);
                this._userName.setSingleLine();
                this._userName.setTextSize(fontSize);
                this._userName.setFocusable(false);
                this._userName.setFocusableInTouchMode(false);
                this._userName.setTextColor(Color.BLACK);
                this._userName.setTypeface(Typeface.DEFAULT);

                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                lp.setMargins(5, 0, 5, 0);
                lp.addRule(RelativeLayout.RIGHT_OF, imageLayout.getId());
                lp.addRule(RelativeLayout.CENTER_VERTICAL);

                this.addView(this._userName, lp);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                drawEditGrp(canvas, this.getWidth(), this.getHeight());
            }

            /**
             * Draws a left edge line and a bottom line.
             */
            public void drawEditGrp(Canvas canvas, int w, int h) {
                Paint p = new Paint();
                p.setAlpha(255);
                p.setColor(Color.GRAY);
                p.setAlpha(255);
                p.setStyle(Paint.Style.FILL);
                canvas.drawLine(0, 0, 0, h, p);
                canvas.drawLine(0, h - 1, w, h - 1, p);
            }

        }
    }
}
