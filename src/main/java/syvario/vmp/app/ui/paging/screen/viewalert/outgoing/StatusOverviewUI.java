/*
 * Builds and runs an Android screen that summarizes the delivery status of one outgoing paging
 * alert. The view has a title bar at the top, a control bar at the bottom and a scrolling area
 * between them. That area holds two inner Group panels: a header with the subject, sent time and
 * an optional note, and a body with recipient, delivered, opened and responded counts plus
 * per-response tallies. Status data arrives later through refreshFromLoadStat, which rebuilds only
 * the body. Every child view sends touches to one swipe handler, and a horizontal swipe moves to
 * the neighbouring alert and reports it through the ControlListener.
 */
package syvario.vmp.app.ui.paging.screen.viewalert.outgoing;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.GroupLayout;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.Separator;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IntVector;

/**
 * The outer view acts as its own ControlContentInterface, so after a swipe the listener can read
 * the type, the swipe direction and the new alert from this same object.
 */
public class StatusOverviewUI extends RelativeLayout implements ControlContentInterface, View.OnTouchListener {
    private BaseActivity m_activity;
    /**
     * The alert being shown; a swipe replaces it before the listener is told, and reset replaces
     * it and rebuilds.
     */
    private PagingAlertItem m_pagerMsg;
    private LinearLayout m_listMain;
    private Group m_listHeader;
    private Group m_listBody;
    /**
     * Per-recipient status rows; they stay null until refreshFromLoadStat supplies them, and the
     * count helpers treat null or empty as having no data.
     */
    private PagingAlertStatItem[] m_alertStatus;
    private ControlListener m_controlListener;
    /**
     * X position of the last ACTION_DOWN, compared with the ACTION_UP position to measure the
     * swipe distance.
     */
    private float mTouchStartX;
    /**
     * Set by any ACTION_MOVE and cleared on DOWN and UP, so a plain tap with no movement never
     * counts as a swipe.
     */
    private boolean isMove = false;
    /**
     * Direction of the last navigation: 0 when the next alert in the list was chosen, 1 when the
     * previous one was. getControlSubType returns it.
     */
    private int m_swipDirectiomn;
    /**
     * Alert ID list fetched again on each navigation; it is kept here only as the working copy for
     * getNextPagerMsg.
     */
    private IntVector m_alertItems;
    /**
     * Guard checked both at touch time and inside the posted runnable before a navigation runs.
     */
    private boolean isProcess = false;

    /**
     * Points the screen at another alert and rebuilds every child view; a failure while building
     * is logged and not rethrown.
     */
    public void reset(PagingAlertItem pagerMsg) {
        this.m_pagerMsg = pagerMsg;
        try {
            initial();
        } catch (Throwable err) {
            AppLog.e("StatusOverviewUI() err: ", err.toString());
        }
    }

    /**
     * Applies the animation and asks for a layout pass so it takes effect on the next frame.
     */
    public void setAnimation0(Animation anim) {
        setAnimation(anim);
        requestLayout();
    }

    /**
     * Only the body group is rebuilt because only its rows read m_alertStatus; the header rows do
     * not depend on it.
     */
    public void refreshFromLoadStat(PagingAlertStatItem[] alertStatus) {
        this.m_alertStatus = alertStatus;
        this.m_listBody.initial();
    }

    /**
     * Counts status rows matching a kind: 2 means delivered, opened or responded; 3 means opened;
     * 4 means responded. Any other value counts nothing and yields "0". With no status data it
     * returns an empty string.
     */
    private String getDeliveredFromAlterStatus(int statusTyep) {
        if (this.m_alertStatus == null || this.m_alertStatus.length == 0) {
            return "";
        }
        int count = 0;
        int totalAmount = 0;
        // Respondable rows are tallied on every pass whatever the kind, but the total is only
        // shown for kind 4.
        for (int i = 0; i < this.m_alertStatus.length; i++) {
            if (this.m_alertStatus[i].isRespondable()) {
                totalAmount++;
            }
            switch (statusTyep) {
                case 2:
                    if (this.m_alertStatus[i].isDelivered() || this.m_alertStatus[i].isOpened() || this.m_alertStatus[i].isResponded()) {
                        count++;
                        break;
                    }
                    break;
                case 3:
                    if (this.m_alertStatus[i].isOpened()) {
                        count++;
                        break;
                    }
                    break;
                case 4:
                    if (this.m_alertStatus[i].isResponded()) {
                        count++;
                        break;
                    }
                    break;
            }
        }
        String ret = String.valueOf(count);
        // For kind 4 the result becomes "count/total". With 5 rows, 3 respondable and 2 responded,
        // it gives "2/3"; kinds 2 and 3 give the bare count.
        if (statusTyep == 4) {
            ret = new StringBuilder(String.valueOf(ret)).append("/").append(String.valueOf(totalAmount)).toString();
        }
        return ret;
    }

    /**
     * Counts how many status rows chose this response by matching the response's server ID. A null
     * response or no status data gives "0", so response rows show zero before status arrives.
     */
    private String getRespondedCount(PagingAlertResponseItem resp) {
        if (resp == null || this.m_alertStatus == null || this.m_alertStatus.length == 0) {
            return "0";
        }
        int count = 0;
        for (int i = 0; i < this.m_alertStatus.length; i++) {
            if (this.m_alertStatus[i].getResponseServerID() == resp.getServerID()) {
                count++;
            }
        }
        return String.valueOf(count);
    }

    /**
     * Stores the activity, listener and alert, makes the whole view a swipe target, and builds the
     * layout at once; build errors are logged as they are in reset.
     */
    public StatusOverviewUI(BaseActivity activity, ControlListener controlListener, PagingAlertItem pagerMsg) {
        super(activity);
        this.m_activity = activity;
        this.m_controlListener = controlListener;
        this.m_pagerMsg = pagerMsg;
        setBackgroundColor(-3355444);
        UIManager.setTouchableToView(this);
        setOnTouchListener(this);
        try {
            initial();
        } catch (Throwable err) {
            AppLog.e("StatusOverviewUI() err: ", err.toString());
        }
    }

    /**
     * Builds the whole screen from m_pagerMsg, with the title aligned to the parent top, the
     * control bar to the parent bottom, and the content column set BELOW the title and ABOVE the
     * bar. The IDs set on the title and bar exist so these RelativeLayout rules can refer to them.
     */
    private void initial() {
        CtrlBarLayout controbarlayout;
        // Clears earlier children so reset can call this again without stacking a second copy of
        // the screen.
        removeAllViews();
        ControlButton statusoverviewOptionsbt = (ControlButton) ControlBarFactory.buildControlButton(this.m_activity, 35, true, 2);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(-1, -2);
        llp.addRule(10);
        PagerTitle pagerTitle = new PagerTitle(this.m_activity, ConstantData.getStringByID(this.m_activity, R.string.TITLE_PAGER_VIEW_SENT_ALERT_STATUS_OVERVIEW), statusoverviewOptionsbt, null, false);
        pagerTitle.setId(561);
        addView(pagerTitle, llp);
        this.m_listMain = new LinearLayout(this.m_activity);
        UIManager.setTouchableToView(this.m_listMain);
        this.m_listMain.setOnTouchListener(this);
        this.m_listMain.setOrientation(1);
        this.m_listMain.setBackgroundColor(-3355444);
        // The control bar's buttons depend on the alert state: one set when it is unsent (status
        // 0) or failed, a single button when recipients exceed the device's status limit, and two
        // buttons otherwise.
        if (this.m_pagerMsg.getOutgoingStatus() == 0 || this.m_pagerMsg.isFailedToSend()) {
            int[] controlBTs = {64};
            controbarlayout = (CtrlBarLayout) ControlBarFactory.buildControlBar(this.m_activity, this.m_controlListener, controlBTs, true, 3);
        } else if (this.m_pagerMsg.getTotalRecipients() > this.m_activity.getCore().getPreferencesManager().getPagerDeviceMaxStatusRecipients()) {
            int[] controlBTs2 = {30};
            controbarlayout = (CtrlBarLayout) ControlBarFactory.buildControlBar(this.m_activity, this.m_controlListener, controlBTs2, true, 3);
        } else {
            int[] controlBTs3 = {30, 31};
            controbarlayout = (CtrlBarLayout) ControlBarFactory.buildControlBar(this.m_activity, this.m_controlListener, controlBTs3, true, 3);
        }
        controbarlayout.setId(2751);
        RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(-1, -2);
        llp2.addRule(12);
        addView(controbarlayout, llp2);
        ScrollView scroller = new ScrollView(this.m_activity);
        // Only m_listMain scrolls; the title and control bar stay fixed because they are siblings
        // of the scroller and not inside it.
        scroller.addView(this.m_listMain, new FrameLayout.LayoutParams(-1, -2));
        scroller.setId(2756);
        LinearLayout main2 = new LinearLayout(this.m_activity);
        main2.setId(4751);
        UIManager.setTouchableToView(main2);
        main2.setOnTouchListener(this);
        main2.setOrientation(1);
        RelativeLayout.LayoutParams llp3 = new RelativeLayout.LayoutParams(-1, -1);
        // MATCH_PARENT in both directions, with the BELOW and ABOVE rules, makes this column fill
        // exactly the gap between the title and the control bar.
        llp3.setMargins(0, 10, 0, 0);
        llp3.addRule(3, pagerTitle.getId());
        if (controbarlayout != null) {
            llp3.addRule(2, controbarlayout.getId());
        }
        addView(main2, llp3);
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(-1, -2);
        lp0.setMargins(0, 0, 0, 0);
        main2.addView(scroller, lp0);
        // Group type 1 is the header panel and type 2 is the body panel; the type decides which
        // rows each one builds.
        this.m_listHeader = new Group(this.m_activity, this.m_pagerMsg, 1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(0, 20, 0, 0);
        this.m_listMain.addView(this.m_listHeader, lp);
        this.m_listBody = new Group(this.m_activity, this.m_pagerMsg, 2);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, -2);
        lp2.setMargins(0, 20, 0, 10);
        this.m_listMain.addView(this.m_listBody, lp2);
        // INVISIBLE, not GONE, so an unsent or failed alert hides its counts while keeping the
        // body's space in the layout.
        if (this.m_pagerMsg.isFailedToSend() || this.m_pagerMsg.getOutgoingStatus() == 0) {
            this.m_listBody.setVisibility(4);
        }
        Window window = this.m_activity.getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        int targetHeight = display.getHeight() - this.m_listMain.getHeight();
        int targetHeight2 = targetHeight - pagerTitle.getHeight();
        if (controbarlayout != null) {
            targetHeight2 -= controbarlayout.getHeight();
        }
        new LinearLayout.LayoutParams(-1, -1).setMargins(0, 0, 0, 0);
    }

    /**
     * Every view of this screen, including the inner groups and items, routes its touches here, so
     * a swipe works wherever it starts.
     */
    public synchronized boolean onTouch(View view, MotionEvent event) {
        return touchSwipeEventProess(event);
    }

    /**
     * Works through the swipe gesture by action code: DOWN (0) records the start and consumes the
     * event so later events arrive; MOVE (2) marks movement; UP (1) fires a swipe only if there
     * was movement and the horizontal distance is over 50 pixels. For example, DOWN at x=100 and
     * UP at x=180 gives +80, a swipe to the right.
     */
    public synchronized boolean touchSwipeEventProess(MotionEvent event) {
        boolean ret;
        float x = event.getX();
        if (event.getAction() == 0) {
            this.mTouchStartX = x;
            this.isMove = false;
            ret = true;
        } else if (event.getAction() == 1) {
            // A tap or short drag returns false on UP, so the event is left unconsumed by this
            // handler.
            if (!this.isMove || Math.abs(x - this.mTouchStartX) <= 50.0f) {
                ret = false;
                this.isMove = false;
            } else {
                this.isMove = false;
                if (!this.isProcess) {
                    // A positive distance (finger moved right) passes isRight=true, which
                    // getNextPagerMsg turns into the previous alert in the list.
                    wipeSwitch(x - this.mTouchStartX > 0.0f);
                }
                ret = true;
            }
        } else if (event.getAction() == 2) {
            this.isMove = true;
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Defers navigation to the view's message queue so the lookup and listener callback run after
     * the touch dispatch has finished.
     */
    private void wipeSwitch(final boolean isRight) {
        post(new Runnable() {
            public void run() {
                if (!StatusOverviewUI.this.isProcess) {
                    try {
                        // A null result means there is nowhere to go (a list of one alert or
                        // none), so neither m_pagerMsg nor the listener is touched.
                        PagingAlertItem nextMsg = StatusOverviewUI.this.getNextPagerMsg(isRight, StatusOverviewUI.this.m_pagerMsg);
                        if (nextMsg != null) {
                            StatusOverviewUI.this.m_pagerMsg = nextMsg;
                            // The listener gets this view as both the view and the control object,
                            // so it reads type 61, the direction subtype and the new alert through
                            // getObject.
                            StatusOverviewUI.this.m_controlListener.OnControlAction(StatusOverviewUI.this, StatusOverviewUI.this);
                        }
                        StatusOverviewUI.this.isProcess = true;
                    } catch (Exception e) {
                    }
                    // The guard is cleared once the attempt ends, whether it succeeded, found
                    // nothing or threw.
                    StatusOverviewUI.this.isProcess = false;
                }
            }
        });
    }

    // Picks the neighbouring alert in the list, wrapping around at either end.
    private PagingAlertItem getNextPagerMsg(boolean isRight, PagingAlertItem oldMsg) {
        PagingAlertItem curMsg;
        int index = -1;
        // Prefers the ID list the alert list view last displayed, so swiping follows the order the
        // user saw, and falls back to the paging manager's full list.
        this.m_alertItems = this.m_activity.getCore().getUIManager().getPagingUIManager().getLastAlertIDListInAlertListView();
        if (this.m_alertItems == null) {
            this.m_alertItems = this.m_activity.getCore().getPagingManager().getAlertsIDList(null);
        }
        // With one alert or none there is no neighbour, so null is returned.
        if (this.m_alertItems == null || this.m_alertItems.size() <= 1) {
            curMsg = null;
        } else {
            int i = 0;
            // Scans for the current alert by ID, loading each alert from the paging manager until
            // it matches.
            while (i < this.m_alertItems.size()) {
                PagingAlertItem pMsg = this.m_activity.getCore().getPagingManager().getAlert(this.m_alertItems.elementAt(i));
                if (pMsg.getID() != oldMsg.getID()) {
                    i++;
                } else if (!isRight) {
                    index = i;
                    this.m_swipDirectiomn = 0;
                    if (i < this.m_alertItems.size() - 1) {
                        index++;
                    } else {
                        index = 0;
                    }
                    break;
                } else {
                    // Swipe right picks the previous index and wraps 0 to the last: with 4 IDs and
                    // the current one at index 0, index becomes 3.
                    index = i;
                    this.m_swipDirectiomn = 1;
                    if (index > 0) {
                        index--;
                    } else {
                        index = this.m_alertItems.size() - 1;
                    }
                    break;
                }
            }
            curMsg = this.m_activity.getCore().getPagingManager().getAlert(this.m_alertItems.elementAt(index));
        }
        return curMsg;
    }

    /**
     * Fixed control type the listener uses to recognise this screen's navigation event.
     */
    public int getControlType() {
        return 61;
    }

    public int getControlSubType() {
        return this.m_swipDirectiomn;
    }

    /**
     * Returns the alert now shown, which after a swipe is the newly chosen one.
     */
    public Object getObject() {
        return this.m_pagerMsg;
    }

    /**
     * One panel of rows; the header (type 1) and the body (type 2) share this class and differ
     * only in which rows initial builds.
     */
    private class Group extends GroupLayout implements OnTouchListener {
        private BaseActivity _activity;
        private int _groupType;
        private LinearLayout m_itemrList;
        private PagingAlertItem _pagerMsg;

        /**
         * Keeps the alert given at construction for its item rows, while several conditions in
         * initial read the outer view's current m_pagerMsg.
         */
        Group(BaseActivity activity, PagingAlertItem pagerMsg, int groupType) {
            super(activity);
            this._activity = activity;
            this._groupType = groupType;
            this._pagerMsg = pagerMsg;
            UIManager.setTouchableToView(this);
            setOnTouchListener(StatusOverviewUI.this);
            initial();
        }

        /**
         * Creates the inner list container once and clears it on later calls, so
         * refreshFromLoadStat can rebuild the rows in place.
         */
        void initial() {
            if (this.m_itemrList != null) {
                this.m_itemrList.removeAllViews();
            } else {
                this.m_itemrList = new LinearLayout(this._activity);
                UIManager.setTouchableToView(this.m_itemrList);
                this.m_itemrList.setId(175);
                this.m_itemrList.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                this.m_itemrList.setOrientation(1);
                this.m_itemrList.setOnTouchListener(StatusOverviewUI.this);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -2);
                llp.setMargins(15, 10, 15, 10);
                addView(this.m_itemrList, llp);
            }
            int[] itemTypes = null;
            switch (this._groupType) {
                case 1:
                    int size = 2;
                    // The header has subject (1) and sent time (6), plus a note (9) when
                    // recipients exceed the device's status limit.
                    if (StatusOverviewUI.this.m_pagerMsg.getTotalRecipients() > StatusOverviewUI.this.m_activity.getCore().getPreferencesManager().getPagerDeviceMaxStatusRecipients()) {
                        size = 3;
                    }
                    int[] order = new int[size];
                    order[0] = 1;
                    order[1] = 6;
                    if (size == 3) {
                        order[2] = 9;
                    }
                    itemTypes = order;
                    break;
                case 2:
                    // The body always has recipients (1), delivered (2) and opened (3), and adds
                    // responded (4) only when the alert requires a response.
                    if (StatusOverviewUI.this.m_pagerMsg.isResponseRequired()) {
                        itemTypes = new int[]{1, 2, 3, 4};
                        break;
                    } else {
                        itemTypes = new int[]{1, 2, 3};
                        break;
                    }
            }
            for (int itemType : itemTypes) {
                GroupItem mv = new GroupItem(StatusOverviewUI.this.m_activity, this._pagerMsg, this._groupType, itemType);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lp.setMargins(10, 3, 10, 2);
                this.m_itemrList.addView(mv, lp);
            }
            // For response type 1 the body also lists each response option with how many
            // recipients chose it, after a separator; a null response array is treated as empty,
            // so nothing extra is added.
            if (StatusOverviewUI.this.m_pagerMsg.getResponseType() == 1 && this._groupType == 2) {
                int fontsize = ConstantData.getFontSize(2);
                PagingAlertResponseItem[] resps = this._activity.getCore().getPagingManager().getAlertMCRResponses(StatusOverviewUI.this.m_pagerMsg.getID());
                if (resps == null) {
                    resps = new PagingAlertResponseItem[0];
                }
                int size2 = resps.length;
                if (size2 > 0) {
                    Separator separator = new Separator(StatusOverviewUI.this.m_activity, -7829368, -1);
                    UIManager.setTouchableToView(separator);
                    separator.setOnTouchListener(StatusOverviewUI.this);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, -2);
                    lp2.setMargins(0, 5, 0, 5);
                    this.m_itemrList.addView(separator, lp2);
                    for (int i2 = 0; i2 < size2; i2++) {
                        PagingAlertResponseItem resp = resps[i2];
                        TextView itemLabel = new TextView(this._activity);
                        UIManager.setTouchableToView(itemLabel);
                        itemLabel.setSingleLine(true);
                        itemLabel.setEllipsize(TextUtils.TruncateAt.END);
                        itemLabel.setId(2593);
                        itemLabel.setFocusable(true);
                        itemLabel.setFocusableInTouchMode(true);
                        itemLabel.setTextSize((float) fontsize);
                        itemLabel.setTextColor(-16777216);
                        itemLabel.setTypeface(Typeface.DEFAULT);
                        itemLabel.setGravity(19);
                        // Positions are shown 1-based, so position 0 with body "Yes" reads "1:
                        // Yes".
                        itemLabel.setText(new StringBuilder(String.valueOf(String.valueOf(resp.getPosition() + 1))).append(":  ").append(resp.getBody()).toString());
                        RelativeLayout relayout = new RelativeLayout(this._activity);
                        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(-2, -2);
                        lp3.setMargins(4, 0, 0, 0);
                        lp3.addRule(9);
                        lp3.addRule(15);
                        relayout.addView(itemLabel, lp3);
                        TextView itemContent = new TextView(this._activity);
                        itemContent.setSingleLine(true);
                        itemContent.setEllipsize(TextUtils.TruncateAt.END);
                        itemContent.setId(323);
                        itemContent.setFocusable(true);
                        itemContent.setFocusableInTouchMode(true);
                        // The count comes from m_alertStatus, so it reads 0 until status arrives
                        // and is correct after refreshFromLoadStat rebuilds this group.
                        String val = StatusOverviewUI.this.getRespondedCount(resp);
                        itemContent.setTextSize((float) fontsize);
                        itemContent.setTextColor(-16777216);
                        itemContent.setTypeface(Typeface.DEFAULT);
                        itemContent.setGravity(21);
                        itemContent.setText(val);
                        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(-2, -2);
                        lp4.setMargins(8, 0, 0, 0);
                        // The count sits RIGHT_OF the label and is also aligned to the parent's
                        // right edge, so a long label is ellipsized instead of overlapping it.
                        lp4.addRule(1, itemLabel.getId());
                        lp4.addRule(11);
                        lp4.addRule(15);
                        relayout.addView(itemContent, lp4);
                        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(-1, -2);
                        llp2.setMargins(50, 0, 80, 10);
                        this.m_itemrList.addView(relayout, llp2);
                    }
                }
            }
        }

        private void controlAction(View view, ControlContentInterface controlObject) {
            StatusOverviewUI.this.m_controlListener.OnControlAction(view, controlObject);
        }

        /**
         * Sends touches on the panel to the outer view's swipe handler.
         */
        public boolean onTouch(View view, MotionEvent event) {
            return StatusOverviewUI.this.touchSwipeEventProess(event);
        }

        /**
         * One label/value row; the group type and item type choose which label and value it shows.
         */
        private class GroupItem extends RelativeLayout implements ControlContentInterface, OnTouchListener {
            private TextView _itemContent;
            private int _groupType;
            private int _itemType;
            private PagingAlertItem _pagerMsg;
            private TextView _itemLabel;

            public GroupItem(BaseActivity activity, PagingAlertItem pagerMsg, int groupType, int itemType) {
                super(activity);
                UIManager.setTouchableToView(this);
                setOnTouchListener(StatusOverviewUI.this);
                setBackgroundColor(-1);
                this._groupType = groupType;
                this._itemType = itemType;
                this._pagerMsg = pagerMsg;
                initial();
            }

            /**
             * Builds the value first, because the label's layout rules and the value's RIGHT_OF
             * rule need the IDs of both views.
             */
            private void initial() {
                String itemlabel = "";
                String itemContent = "";
                int fontsize = ConstantData.getFontSize(2);
                this._itemContent = new TextView(Group.this._activity);
                UIManager.setTouchableToView(this._itemContent);
                this._itemContent.setEllipsize(TextUtils.TruncateAt.END);
                this._itemContent.setId(2389);
                this._itemContent.setFocusable(true);
                this._itemContent.setFocusableInTouchMode(true);
                this._itemContent.setTextSize((float) fontsize);
                this._itemContent.setTextColor(-16777216);
                this._itemContent.setTypeface(Typeface.DEFAULT);
                this._itemContent.setGravity(16);
                this._itemContent.setOnTouchListener(StatusOverviewUI.this);
                switch (this._groupType) {
                    case 1:
                        switch (this._itemType) {
                            case 1:
                                itemlabel = ConstantData.getStringByID(Group.this._activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SUBJECT);
                                itemContent = this._pagerMsg.getSubject();
                                break;
                            case 6:
                                itemlabel = ConstantData.getStringByID(Group.this._activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SENT);
                                itemContent = CommonUtility.getDayOfWeekDescriptionWithClock(Group.this._activity, this._pagerMsg.getSentTime());
                                break;
                            case 9:
                                itemlabel = new StringBuilder(String.valueOf(ConstantData.getStringByID(Group.this._activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_NOTE))).append(": ").toString();
                                // The note joins the first message, the device's status-recipient
                                // limit and the second message with spaces, and is drawn in red to
                                // stand out.
                                itemContent = new StringBuilder(String.valueOf(ConstantData.getStringByID(Group.this._activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_NOTE_OVER_MAX_RECIPIENTS_MSG1))).append(" ").append(String.valueOf(StatusOverviewUI.this.m_activity.getCore().getPreferencesManager().getPagerDeviceMaxStatusRecipients())).append(" ").append(ConstantData.getStringByID(Group.this._activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_NOTE_OVER_MAX_RECIPIENTS_MSG2)).toString();
                                this._itemContent.setTextColor(-65536);
                                break;
                        }
                        break;
                    case 2:
                        switch (this._itemType) {
                            case 1:
                                itemlabel = ConstantData.getStringByID(Group.this._activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_OVERVIEW_Recipients);
                                itemContent = String.valueOf(this._pagerMsg.getTotalRecipients());
                                break;
                            case 2:
                                itemlabel = ConstantData.getStringByID(Group.this._activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_OVERVIEW_Delivered);
                                itemContent = String.valueOf(StatusOverviewUI.this.getDeliveredFromAlterStatus(2));
                                // When recipients exceed the status limit, delivered, opened and
                                // responded show "-" in place of the count, because per-recipient
                                // status is not shown for such alerts.
                                if (StatusOverviewUI.this.m_pagerMsg.getTotalRecipients() > StatusOverviewUI.this.m_activity.getCore().getPreferencesManager().getPagerDeviceMaxStatusRecipients()) {
                                    itemContent = "-";
                                    break;
                                }
                                break;
                            case 3:
                                itemlabel = ConstantData.getStringByID(Group.this._activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_OVERVIEW_Opened);
                                itemContent = String.valueOf(StatusOverviewUI.this.getDeliveredFromAlterStatus(3));
                                if (StatusOverviewUI.this.m_pagerMsg.getTotalRecipients() > StatusOverviewUI.this.m_activity.getCore().getPreferencesManager().getPagerDeviceMaxStatusRecipients()) {
                                    itemContent = "-";
                                    break;
                                }
                                break;
                            case 4:
                                itemlabel = ConstantData.getStringByID(Group.this._activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_OVERVIEW_Responsed);
                                itemContent = String.valueOf(StatusOverviewUI.this.getDeliveredFromAlterStatus(4));
                                if (StatusOverviewUI.this.m_pagerMsg.getTotalRecipients() > StatusOverviewUI.this.m_activity.getCore().getPreferencesManager().getPagerDeviceMaxStatusRecipients()) {
                                    itemContent = "-";
                                    break;
                                }
                                break;
                        }
                }
                this._itemContent.setText(itemContent);
                this._itemLabel = new TextView(Group.this._activity);
                UIManager.setTouchableToView(this._itemLabel);
                this._itemLabel.setSingleLine(true);
                this._itemLabel.setId(7554);
                this._itemLabel.setFocusable(true);
                this._itemLabel.setFocusableInTouchMode(true);
                this._itemLabel.setTextSize((float) fontsize);
                this._itemLabel.setTextColor(-16777216);
                this._itemLabel.setTypeface(Typeface.DEFAULT_BOLD);
                this._itemLabel.setGravity(16);
                this._itemLabel.setText(itemlabel);
                this._itemLabel.setOnTouchListener(StatusOverviewUI.this);
                if (this._groupType == 2) {
                    Window window = Group.this._activity.getWindow();
                    Display display = window.getWindowManager().getDefaultDisplay();
                    // Body labels get a minimum width of 4/9 of the display so the values line up
                    // in a column; on a 1080-pixel-wide display that is 480 pixels.
                    this._itemLabel.setMinimumWidth((display.getWidth() * 4) / 9);
                }
                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(-2, -2);
                llp.setMargins(4, 0, 0, 0);
                llp.addRule(9);
                llp.addRule(15);
                addView(this._itemLabel, llp);
                RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(-2, -2);
                llp2.setMargins(4, 0, 0, 0);
                // The value is placed right of the label and aligned to the parent's right edge,
                // so values are right-aligned across rows.
                llp2.addRule(1, this._itemLabel.getId());
                llp2.addRule(11);
                llp2.addRule(15);
                addView(this._itemContent, llp2);
            }

            /**
             * Row touches also go to the shared swipe handler, so swiping over a row moves between
             * alerts.
             */
            public boolean onTouch(View view, MotionEvent event) {
                return StatusOverviewUI.this.touchSwipeEventProess(event);
            }

            /**
             * Rows never take part in control actions, so type, subtype and object are neutral
             * values.
             */
            public int getControlType() {
                return 0;
            }

            public int getControlSubType() {
                return 0;
            }

            public Object getObject() {
                return null;
            }
        }
    }
}
