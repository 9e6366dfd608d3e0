/*
 * Shows the stored alerts as a scrollable vertical list of rows and routes row taps to the screens
 * that view, send or delete an alert. An OpenAlertsProcess, created per layout, loads the alerts
 * and holds the "current" row. Each AlertItem row sets itself as current while it is built, so the
 * process can supply that row's icon, name, subject and time. Taps and long taps pass the row's
 * PagingAlertItem to the next screen through the AlertDataTransporter singleton before starting
 * that activity. cleanUp must be called when the layout is discarded so the process stops
 * listening for paging events.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.paging.items.PagingAlertItem;

public class OpenAlertsLayout extends ScrollView {

    /* Internal data */

    private BaseActivity activity;
    /**
     * Owns alert loading and the current-row state; it is built in the constructor before any row,
     * because every AlertItem constructor calls into it.
     */
    private OpenAlertsProcess alertProcess;

    /* Controls */

    private LinearLayout mainLayout;

    /**
     * Shared by every row's onClick; it ignores anything that is not an AlertItem.
     */
    private IAction handlerItem;

    private static SyvarioFontMgr fontMgr = SyvarioFontMgr.get();

    public OpenAlertsLayout(BaseActivity activity, boolean popup) {
        super(activity);
        setSmoothScrollingEnabled(true);

        this.activity = activity;
        // The process loads all stored alerts and registers for paging events here, so
        // getAlertList is already filled below.
        alertProcess = new OpenAlertsProcess(activity, this);
        this.handlerItem = new IAction() {

            @Override
            public void doAction(Object param) {
                if (param != null && param instanceof AlertItem)
                    onAlertItemClicked((AlertItem) param);

            }
        };
        mainLayout = new LinearLayout(activity);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mainLayout);

        AlertItem popupItem = null;
        // In popup mode a single new alert is opened straight away in the received screen, while
        // several new alerts are only listed.
        if (popup) {
            Vector<PagingAlertItem> newAlerts = alertProcess.getNewAlerts();
            if (newAlerts != null) {
                if (newAlerts.size() == 1) {
                    popupItem = addAlertItem(newAlerts.elementAt(0));
                    runViewReceivedAlertScreen(popupItem);
                } else {
                    addOpenAlertItems(newAlerts);
                }
            }
        }
        // addOpenAlertItems clears the layout first, so the rows finally shown are the stored
        // alert list, whatever the popup branch added.
        addOpenAlertItems(alertProcess.getAlertList());
        // Building rows moves the process's current item to the last row created, so the opened
        // popup alert is made current again afterwards.
        if (popupItem != null)
            alertProcess.setCurAlertItem(popupItem);
    }

    /**
     * Incoming alerts open the received screen and outgoing ones the send screen; either way the
     * row's alert is handed to the screen through AlertDataTransporter.
     */
    private void onAlertItemClicked(AlertItem item) {
        if (item.pagingItem.isIncoming()) {
            runViewReceivedAlertScreen(item);
        } else {
            // Unlike the incoming path, this leaves the process's current item unchanged.
            AlertDataTransporter.get().setPagingAlertItem(item.pagingItem);
            Intent it = new Intent(activity, ActivityViewSendAlertScreen.class);
            activity.startActivity(it);
        }
    }

    private void runViewReceivedAlertScreen(AlertItem item) {
        // Made current first so that later calls on the process, such as markReadAndCloseScreen or
        // deleteCurAlertItem, act on this alert.
        alertProcess.setCurAlertItem(item);
        AlertDataTransporter.get().setPagingAlertItem(item.pagingItem);

        Intent it = new Intent(activity, ActivityViewReceivedAlertScreen.class);
        activity.startActivity(it);
    }

    /**
     * Removes only the row view; the process's id and alert lists are left as they are.
     */
    public void removeAlertItem(AlertItem item) {
        mainLayout.removeView(item);
    }

    public void addOpenAlertItems(Vector<PagingAlertItem> listAlerts) {
        // Existing rows are dropped so that repeated calls, as on every reload, do not duplicate
        // rows; a null list leaves the layout empty.
        mainLayout.removeAllViews();

        if (listAlerts != null) {
            for (int i = 0, size = listAlerts.size(); i < size; i++) {
                // Rows keep the order of the vector.
                addAlertItem(listAlerts.elementAt(i));
            }
        }
    }

    private AlertItem addAlertItem(PagingAlertItem item) {
        AlertItem alertItem = new AlertItem(activity, item);
        mainLayout.addView(alertItem);

        return alertItem;
    }

    /**
     * Called by the process after it has deleted the alert from storage and from its own lists.
     */
    public void deleteAlertItem(AlertItem item) {
        mainLayout.removeView(item);
    }

    public void cleanUp() {
        alertProcess.cleanUp();
    }

    /**
     * One row per alert: a send/receive icon on the left, name and subject beside it, a status
     * icon and time at the right, and a one-line message under the subject; its texts are fixed
     * when it is built.
     */
    class AlertItem extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
        /**
         * View ids referenced by the RelativeLayout position rules in createLayout; they only need
         * to be unique within one row.
         */
        private static final int MAIL_ICON_ID = 1;
        private static final int CHECK_ICON_ID = 2;
        private static final int TV_USER_NAME_ID = 3;
        private static final int TV_SUBJECT_ID = 4;
        private static final int TV_TIME_ID = 5;
        private static final int TV_MSG_ID = 6;

        private Context context;
        private PagingAlertItem pagingItem;
        private ImageView mailIcon;
        private ImageView checkIcon;
        private TextView tvUserName;
        private TextView tvSubject;
        private TextView tvTime;
        private TextView tvMsg;

        public AlertItem(final Context context, final PagingAlertItem item) {
            super(context);
            this.context = context;
            pagingItem = item;
            // the process reads icon, user name, subject and time from the current item
            alertProcess.setCurAlertItem(this);

            // A RelativeLayout skips onDraw unless this is cleared, and onDraw is where the bottom
            // border is painted.
            setWillNotDraw(false);
            setOnClickListener(this);
            setOnLongClickListener(this);
            int marginQty = RM.lpToPx(15.0);
            // initViews must run first, because it creates the views and assigns the ids that
            // createLayout's rules refer to.
            initViews(context);
            createLayout(context);

            // The icon buttons are given the row's own listeners so that tapping or long-pressing
            // an icon acts like doing so on the row.
            mailIcon.setOnClickListener(this);
            checkIcon.setOnClickListener(this);
            mailIcon.setOnLongClickListener(this);
            checkIcon.setOnLongClickListener(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // 15 layout units converted to pixels, applied above and below the row.
            lp.setMargins(0, marginQty, 0, marginQty);
            setLayoutParams(lp);
        }

        private void initViews(Context context) {
            // The icon depends on the process's current item, which the constructor has just set
            // to this row.
            mailIcon = RM.getSendReceiveButton(context, alertProcess.getAlertIcon(),
                    null);
            checkIcon = RM.getImageButton(context, R.drawable.chat_status_received,
                    20, 20, null);

            tvMsg = new TextView(context);
            tvUserName = fontMgr.createLabelView(context, alertProcess.getUserName());
            tvSubject = new TextView(context);
            tvTime = new TextView(context);

            mailIcon.setId(MAIL_ICON_ID);
            checkIcon.setId(CHECK_ICON_ID);
            tvMsg.setId(TV_MSG_ID);
            tvSubject.setId(TV_SUBJECT_ID);
            tvUserName.setId(TV_USER_NAME_ID);
            tvTime.setId(TV_TIME_ID);

            tvSubject.setText(alertProcess.getAlertSubject());
            tvSubject.setTextSize(fontMgr.getValueFontSize());
            tvSubject.setTextColor(0xFF00FF00);

            tvTime.setText(alertProcess.getAlertTime());
            tvTime.setTextSize(fontMgr.getValueFontSize());
            tvTime.setTextColor(0xFFCCCCCC);

            // The message body is read from the row's own item and cut to one line with an
            // ellipsis at the end.
            tvMsg.setText(pagingItem.getBody());
            tvMsg.setTextSize(fontMgr.getGroupTitleFontSize());
            tvMsg.setEllipsize(TextUtils.TruncateAt.END);
            tvMsg.setSingleLine();
        }

        private void createLayout(Context context) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.setMargins(0, 0, RM.lpToPx(10.0), 0);
            // The icon is pinned to the left edge and centred vertically, with a 10-unit gap
            // before the text columns.
            mailIcon.setLayoutParams(lp);

            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, mailIcon.getId());
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The user name runs from the icon to the right edge along the top.
            tvUserName.setLayoutParams(lp);

            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            checkIcon.setLayoutParams(lp);

            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, mailIcon.getId());
            lp.addRule(RelativeLayout.BELOW, tvUserName.getId());
            // The subject sits under the user name, right of the icon; tvTime below mirrors this
            // under the check icon on the right.
            tvSubject.setLayoutParams(lp);

            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.BELOW, checkIcon.getId());
            tvTime.setLayoutParams(lp);

            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.RIGHT_OF, mailIcon.getId());

            lp.addRule(RelativeLayout.BELOW, tvSubject.getId());

            // The message goes under the subject, still right of the icon.
            tvMsg.setLayoutParams(lp);

            addView(mailIcon);
            addView(tvUserName);
            addView(checkIcon);
            addView(tvSubject);
            addView(tvTime);
            addView(tvMsg);
        }

        public PagingAlertItem getPagingItem() {
            return pagingItem;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The bottom border separates consecutive rows.
            RM.drawBottomHorzBorder(canvas, this);
        }

        @Override
        public void onClick(View v) {
            if (handlerItem != null)
                handlerItem.doAction(this);
        }

        /**
         * These getters read the view texts, so they return what was shown when the row was built,
         * not the item's current data.
         */
        public String getRecipientName() {
            return tvUserName.getText().toString();
        }

        public String getTime() {
            return tvTime.getText().toString();
        }

        public String getSubject() {
            return tvSubject.getText().toString();
        }

        public String getMsg() {
            return tvMsg.getText().toString();
        }

        /**
         * Fixed values, not read from the alert.
         */
        public String getPriority() {
            return "High";
        }

        public boolean getOverrideNotification() {
            return true;
        }

        @Override
        public boolean onLongClick(View v) {
            // The current item and transporter are set before starting the delete/mark screen, so
            // that screen and the process act on this row's alert.
            alertProcess.setCurAlertItem(this);
            AlertDataTransporter.get().setPagingAlertItem(pagingItem);
            Intent it = new Intent(context, ActivityDeleteMarkAlert.class);
            context.startActivity(it);

            // Returning true consumes the long press so onClick does not also fire.
            return true;
        }
    }
}
