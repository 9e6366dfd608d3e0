/*
 * Builds a screen showing one recipient's delivery status for a mass notification. It has a title
 * bar with a back button, then a scrolling column holding a status card, a subject-and-recipient
 * card and a list of per-call delivery details. The outer view keeps the notification and the
 * recipient report, and the inner cards read that recipient to choose the status label, contact
 * name and calls to show. Everything is built once in the constructor. Later, a measure pass whose
 * offered height differs from the current height posts a rebuild of only the call list, which
 * fetches the calls again from the notifications manager.
 */
package syvario.vmp.app.ui.notify.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import syvario.vmp.app.ui.component.GroupLayout;
import syvario.vmp.app.ui.component.GroupRectangularLayout;
import syvario.vmp.app.ui.component.PagerTitleNew;
import syvario.vmp.app.ui.component.Separator;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.massnotifications.items.MassNotification;
import syvario.vmp.core.massnotifications.items.MassNotificationReportCall;
import syvario.vmp.core.massnotifications.items.MassNotificationReportRecipient;

/**
 * Root view; its light gray background shows through the gaps left by the card margins.
 */
class DetailedStatusUI extends RelativeLayout {
    private BaseActivity m_activity;
    private MassNotification m_notifyMsg;
    private MassNotificationReportRecipient m_reportRecipientItem;

    /**
     * Status card (type 3) and subject card (type 4); the type code decides which rows Group
     * builds.
     */
    private Group m_status;
    private Group m_subject;
    /**
     * Kept in a field so onMeasure can rebuild its rows after a size change.
     */
    private DetailGroup m_responseReport;
    private LinearLayout m_listMain;
    private ControlListener m_controlListener;

    public DetailedStatusUI(BaseActivity activity, ControlListener listener,
                            MassNotification notifyMsg, MassNotificationReportRecipient reportRecipientItem) {
        super(activity);

        m_activity = activity;
        m_controlListener = listener;
        m_notifyMsg = notifyMsg;
        m_reportRecipientItem = reportRecipientItem;

        setBackgroundColor(Color.LTGRAY);
        intial();
    }

    private void intial() {
        // Starts from an empty view, so a repeated call leaves one copy of the hierarchy instead
        // of stacking a second.
        removeAllViews();
        m_notifyMsg.getReqResponse();

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        String title = ConstantData.getStringByID(m_activity, R.string.TITLE_PAGER_VIEW_SENT_ALERT_STATUS_REPOST_Detailed_Status);

        // Handed to PagerTitleNew together with the back button's normal and pressed drawables;
        // clicks on the title go to m_controlListener.
        int[] m_titleImageIds = {71,
                R.drawable.btn_image_back, R.drawable.btn_image_back_click};
        PagerTitleNew titleNew = new PagerTitleNew(m_activity,
                title, m_titleImageIds, m_controlListener);
        // The ID is the anchor for the scroll view's BELOW rule; without it that rule has nothing
        // to refer to.
        titleNew.setId(166);
        addView(titleNew, titleParams);


        m_listMain = new LinearLayout(m_activity);
        m_listMain.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        m_listMain.setOrientation(LinearLayout.VERTICAL);
        m_listMain.setBackgroundColor(Color.LTGRAY);

        ScrollView allscroller = new ScrollView(m_activity);
        // ScrollView is a FrameLayout, so its single child takes FrameLayout params; the column
        // wraps its content and scrolls once it outgrows the space.
        allscroller.addView(m_listMain, new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        allscroller.setId(362);

        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        scrollParams.setMargins(0, 0, 0, 0);
        // Pinned below the title and to the parent's bottom, so the scroll area fills exactly the
        // space left under the title.
        scrollParams.addRule(RelativeLayout.BELOW, titleNew.getId());
        scrollParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(allscroller, scrollParams);

        // Cards are stacked as status, subject, call details, with top margins of 20, 10 and 10
        // pixels and 10 pixels under the last card.
        m_status = new Group(m_activity, m_notifyMsg, 3);

        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        statusParams.setMargins(0, 20, 0, 0);
        m_listMain.addView(m_status, statusParams);

        m_subject = new Group(m_activity, m_notifyMsg, 4);
        LinearLayout.LayoutParams subjectParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        subjectParams.setMargins(0, 10, 0, 0);
        m_listMain.addView(m_subject, subjectParams);

        m_responseReport = new DetailGroup(m_activity, m_notifyMsg);
        LinearLayout.LayoutParams reponseReportParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        reponseReportParams.setMargins(0, 10, 0, 10);
        m_listMain.addView(m_responseReport, reponseReportParams);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Compares the height being offered with the current laid-out height. These differ on the
        // first pass, because the height is zero before layout, and whenever the available height
        // changes. The rebuild is posted to the message queue so it runs after this measure pass
        // instead of changing children while they are being measured. The measurement itself goes
        // on unchanged.
        int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
        int actualHeight = getHeight();
        if (actualHeight != proposedheight) {
            Runnable r = new Runnable() {
                public void run() {
                    m_responseReport.initial();
                }
            };
            post(r);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Card of white label/value rows; its type picks the rows. Type 3 gives one status row (label
     * index 8). Type 4 gives the subject row (index 0) and the recipient-name row (index 2).
     */
    private class Group extends GroupLayout {
        private LinearLayout m_itemrList;

        private BaseActivity _activity;
        private MassNotification _notifyMsg;
        private int _groupType;

        Group(BaseActivity activity, MassNotification notifyMsg, int groupType) {
            super(activity);

            _activity = activity;
            _groupType = groupType;
            _notifyMsg = notifyMsg;

            initial();
        }

        private void initial() {
            m_itemrList = new LinearLayout(_activity);
            m_itemrList.setId(163);
            m_itemrList.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            m_itemrList.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            param.setMargins(15, 10, 15, 10);

            addView(m_itemrList, param);

            // Each item code serves both as an index into GROUP_VIEW_NOTIFY_ITEM_Labels and as the
            // selector GroupItem switches on.
            int[] items = null;
            switch (_groupType) {
                case 3: {
                    int[] itemsList = {8};
                    items = itemsList;
                    break;
                }
                case 4: {
                    int[] itemsString = {0, 2};

                    items = itemsString;
                    break;
                }

                default: {
                    break;
                }
            }

            // One GroupItem per code, in array order, each inset by a small margin inside the
            // card.
            for (int i = 0; i < items.length; i++) {
                GroupItem m_item = new GroupItem(_activity, _notifyMsg, _groupType, items[i]);
                LinearLayout.LayoutParams param_content = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                param_content.setMargins(10, 3, 10, 2);
                m_itemrList.addView(m_item, param_content);
            }
        }


        /**
         * One row: a bold single-line label on the left and the value to its right. It reads the
         * recipient from the enclosing DetailedStatusUI and the activity from the enclosing Group.
         */
        private class GroupItem extends RelativeLayout {
            private TextView _itemLabel;
            private TextView _itemContent;

            private int _groupType;
            private int _itemType;
            private MassNotification _notifyMsg;

            public GroupItem(BaseActivity activity, MassNotification notifyMsg, int groupType, int itemType) {
                super(activity);
                UIManager.setTouchableToView(this);
                setBackgroundColor(Color.WHITE);

                _groupType = groupType;
                _itemType = itemType;
                _notifyMsg = notifyMsg;

                initial();

            }

            private void initial() {
                int fontSize = ConstantData.getFontSize(2);

                _itemContent = new TextView(_activity);
                _itemContent.setId(26343);
                _itemContent.setFocusable(true);
                _itemContent.setFocusableInTouchMode(true);
                _itemContent.setTextSize(fontSize);
                _itemContent.setTextColor(Color.BLACK);
                _itemContent.setTypeface(Typeface.DEFAULT);
                _itemContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                // Label text comes from the item code plus a colon and a space; for example, code
                // 0 looks up entry 0 of the label table.
                String itemlabel = ConstantData.getStringByID(_activity, ConstantData.GROUP_VIEW_NOTIFY_ITEM_Labels[_itemType]) + ": ";
                // Stays empty when no case below sets it, for example a type-4 row whose contact
                // cannot be found.
                String itemContentStr = "";
                View contentLayout = _itemContent;

                switch (_groupType) {
                    case 3: {
                        // Derive the recipient's overall status, responded taking precedence
                        int statusIndex = FilterSelectedStatuses.STATUSES_All_Statuses;

                        // Checks run in a fixed order and the first match wins: responded, then
                        // any sent, then any pending, then any failed. A non-responded recipient
                        // matching none of these ends as Not_Responded. For example, 2 sent and 1
                        // failed shows Sent, while 0 sent, 0 pending and 1 failed shows Failed.
                        // The chosen constant indexes the status label table.
                        if (m_reportRecipientItem.isResponded())
                            statusIndex = FilterSelectedStatuses.STATUSES_Responded;
                        else if (m_reportRecipientItem.getSentTotal() > 0)
                            statusIndex = FilterSelectedStatuses.STATUSES_Sent;
                        else if (m_reportRecipientItem.getPendedTotal() > 0 && m_reportRecipientItem.getSentTotal() <= 0)
                            statusIndex = FilterSelectedStatuses.STATUSES_Pending;
                        else if (m_reportRecipientItem.getFailedTotal() > 0 && m_reportRecipientItem.getSentTotal() <= 0 && m_reportRecipientItem.getPendedTotal() <= 0)
                            statusIndex = FilterSelectedStatuses.STATUSES_Failed;
                        else if (!m_reportRecipientItem.isResponded())
                            statusIndex = FilterSelectedStatuses.STATUSES_Not_Responded;

                        itemContentStr =
                                ConstantData.getStringByID(
                                        _activity,
                                        ConstantData.NOTIFY_VIEW_SENT_FILTER_SETTINGS_STATUSES_LABELS[statusIndex]);

                        _itemContent.setText(itemContentStr);

                        break;
                    }

                    case 4: {
                        switch (_itemType) {
                            case 0: {

                                itemContentStr = _notifyMsg.getSubject();
                                break;
                            }

                            case 2: {
                                // Looks the contact up by the recipient's contact ID; a missing
                                // contact leaves the value empty rather than failing.
                                ContactItem uItem = _activity.getCore().getContactsManager().getContact(m_reportRecipientItem.getContactID());

                                if (uItem != null) {
                                    // The name is assembled from first, middle and last name in
                                    // the order set by the user's name-format preference.
                                    itemContentStr = m_activity.getCore().getContactsManager().getContactName(
                                                    m_activity.getCore().getPreferencesManager().getContactsNameFormat(),
                                                    uItem.getFirstName(), uItem.getMiddleName(), uItem.getLastName()
                                            );
                                }

                                break;
                            }
                        }

                        _itemContent.setText(itemContentStr);
                        break;
                    }
                }

                fontSize = ConstantData.getFontSize(2);
                _itemLabel = new TextView(_activity);
                _itemLabel.setSingleLine(true);
                // This ID is the anchor for the value's RIGHT_OF rule further down.
                _itemLabel.setId(534);
                _itemLabel.setFocusable(true);
                _itemLabel.setFocusableInTouchMode(true);
                _itemLabel.setTextSize(fontSize);
                _itemLabel.setTextColor(Color.BLACK);
                _itemLabel.setTypeface(Typeface.DEFAULT_BOLD);
                _itemLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                _itemLabel.setText(itemlabel);

                RelativeLayout.LayoutParams param_label = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                param_label.setMargins(4, 0, 0, 0);
                param_label.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                param_label.addRule(RelativeLayout.ALIGN_TOP);
                addView(_itemLabel, param_label);


                RelativeLayout.LayoutParams param_content = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                param_content.setMargins(4, 0, 0, 0);
                // The value sits right of the label and stretches to the parent's right edge, so
                // long text wraps in the remaining width instead of running over the label.
                param_content.addRule(RelativeLayout.RIGHT_OF, _itemLabel.getId());
                param_content.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param_content.addRule(RelativeLayout.ALIGN_TOP);
                addView(contentLayout, param_content);
            }
        }
    }

    /**
     * Card listing every delivery call whose contact ID equals the recipient's, with a separator
     * between consecutive entries. initial() can run again from onMeasure, so it rebuilds the list
     * from scratch each time.
     */
    private class DetailGroup extends GroupRectangularLayout {
        private LinearLayout m_itemrList;

        private BaseActivity _activity;
        private MassNotification _notifyMsg;

        DetailGroup(BaseActivity activity, MassNotification notifyMsg) {
            super(activity);

            _activity = activity;
            _notifyMsg = notifyMsg;

            // Lets onDraw run for this layout, which a ViewGroup otherwise skips.
            setWillNotDraw(false);

            initial();
        }

        private void initial() {
            // Needed because onMeasure may run this again; without it each rebuild would append
            // another copy of the list.
            removeAllViews();

            m_itemrList = new LinearLayout(_activity);
            m_itemrList.setId(3461);
            m_itemrList.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            m_itemrList.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            param.setMargins(15, 10, 15, 10);

            addView(m_itemrList, param);

            int lastIndex = 0;
            // Calls are fetched again on every rebuild, so the list reflects the manager's data at
            // that moment.
            MassNotificationReportCall[] arrCalls = _activity.getCore().getMassNotificationsManager().getNotificationReportCalls(_notifyMsg.getID());
            // The first pass only counts matches; the second pass needs that total to tell which
            // match is the last.
            int matchCount = 0;
            for (MassNotificationReportCall call : arrCalls) {
                if (m_reportRecipientItem.getContactID() == call.getContactID())
                    matchCount++;
            }
            for (MassNotificationReportCall call : arrCalls) {
                if (m_reportRecipientItem.getContactID() == call.getContactID()) {
                    DetailItem m_item = new DetailItem(_activity, call);

                    LinearLayout.LayoutParams param_content = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    param_content.setMargins(0, 0, 0, 0);
                    m_itemrList.addView(m_item, param_content);

                    // A separator follows every match except the last; with 3 matches, separators
                    // go after entries 0 and 1 only.
                    if (lastIndex < matchCount - 1) {
                        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                        separatorParams.setMargins(0, 0, 0, 0);
                        m_itemrList.addView(new Separator(_activity, Color.GRAY, Color.WHITE), separatorParams);
                    }

                    // Counts matched entries only, not positions in arrCalls.
                    lastIndex++;
                }
            }
        }

        /**
         * Four stacked rows for one call: contact point name with a status icon, contact point
         * value, sent time, and state text.
         */
        private class DetailItem extends LinearLayout {
            private MassNotificationReportCall _report;

            public DetailItem(BaseActivity activity, MassNotificationReportCall report) {
                super(activity);
                setBackgroundColor(Color.WHITE);
                setOrientation(VERTICAL);

                _report = report;
                initial();
            }

            private void initial() {
                removeAllViews();

                // Only the first row shows an icon. Later rows still reserve the empty image's
                // space, so all labels start at the same offset.
                boolean hasIcon = true;
                String label = _report.getContactPointName();
                String content = null;

                addItem(hasIcon, label, content);

                hasIcon = false;
                label = ConstantData.getStringByID(_activity, R.string.LABEL_NEW_NOTIFY_Status_Detail_Contact);
                content = _report.getContactPointValue();

                addItem(hasIcon, label, content);

                hasIcon = false;
                label = ConstantData.getStringByID(_activity, R.string.LABEL_NEW_NOTIFY_Status_Detail_Sent);

                // The state time is rendered as a day of week with clock time.
                content = CommonUtility.getDayOfWeekDescriptionWithClock(
                        _activity,
                        _report.getStateTime()
                );
                addItem(hasIcon, label, content);

                hasIcon = false;
                label = ConstantData.getStringByID(_activity, R.string.LABEL_NEW_NOTIFY_Status_Detail_Detail);
                content = _report.getStateText();

                addItem(hasIcon, label, content);
            }

            /**
             * Builds one row as a RelativeLayout with a label area on the left and a fixed-width
             * value area pinned to the right; both areas get the same computed width.
             */
            private void addItem(boolean hasIcon, String label, String content) {
                int fontSize = ConstantData.getFontSize(2);
                RelativeLayout rl = new RelativeLayout(_activity);
                LinearLayout.LayoutParams param_item4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                param_item4.setMargins(0, 0, 0, 0);
                addView(rl, param_item4);

                // Uses the whole display's width, not this view's measured width.
                int width = _activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
                int pronewWidth = width;
                // Columns take two thirds of the display width
                pronewWidth = width - pronewWidth * 3 / 9;

                RelativeLayout contentLayout = new RelativeLayout(_activity);
                contentLayout.setId(1623);

                // Value column width. For example, on a 1080-pixel display 1080 * 3 / 9 = 360, so
                // the column is 1080 - 360 = 720; the integer division truncates before the
                // subtraction.
                RelativeLayout.LayoutParams param_height = new RelativeLayout.LayoutParams(
                        pronewWidth, LayoutParams.WRAP_CONTENT);
                param_height.setMargins(0, 0, 0, 0);
                param_height.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rl.addView(contentLayout, param_height);

                RelativeLayout labelLayout = new RelativeLayout(_activity);
                labelLayout.setId(2345);

                RelativeLayout.LayoutParams param_height3 = new RelativeLayout.LayoutParams(
                        pronewWidth, LayoutParams.WRAP_CONTENT);
                param_height3.setMargins(0, 0, 0, 0);
                param_height3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The label column is held between the row's left edge and the value column's left
                // edge, so it is bounded by the space left of the value.
                param_height3.addRule(RelativeLayout.LEFT_OF, contentLayout.getId());
                rl.addView(labelLayout, param_height3);

                ImageView img_item_status_icon = new ImageView(_activity);

                img_item_status_icon.setId(1231);
                img_item_status_icon.setFocusable(false);
                img_item_status_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                if (hasIcon) {
                    // A cross when the call failed to deliver or failed to send, a checkmark
                    // otherwise.
                    img_item_status_icon.setImageResource(_report.isFailedToDeliver() || _report.isFailedToSend()
                            ? R.drawable.icon_x : R.drawable.icon_checkmark);
                }

                // The icon scales with the portrait proportion ratio and keeps a 0.6
                // width-to-height ratio; for example, a ratio of 1.5 gives 60 high by 36 wide
                // after truncation to int.
                int imgHeight = (int) (40f * UIManager.getPortaitProportionRatio(_activity));
                int imgW = (int) (imgHeight * 0.6);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgW, imgHeight);
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                labelLayout.addView(img_item_status_icon, params);

                TextView item_label = new TextView(_activity);

                item_label.setId(26433);
                item_label.setFocusable(true);
                item_label.setFocusableInTouchMode(true);
                item_label.setTextSize(fontSize);
                item_label.setTextColor(Color.BLACK);
                item_label.setTypeface(Typeface.DEFAULT_BOLD);
                item_label.setText(label + ":");
                // The label stays on one line and ends in an ellipsis when it does not fit beside
                // the icon.
                item_label.setSingleLine(true);
                item_label.setEllipsize(TextUtils.TruncateAt.END);
                item_label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                RelativeLayout.LayoutParams param_label = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                param_label.setMargins(0, 0, 0, 0);
                param_label.addRule(RelativeLayout.RIGHT_OF, img_item_status_icon.getId());
                param_label.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param_label.addRule(RelativeLayout.CENTER_VERTICAL);
                labelLayout.addView(item_label, param_label);

                // Null content, as in the first row, becomes an empty string so the value view
                // shows nothing.
                if (content == null)
                    content = "";

                TextView item_content = new TextView(_activity);

                item_content.setId(323);
                item_content.setFocusable(false);
                item_content.setFocusableInTouchMode(false);
                item_content.setTextSize(fontSize);
                item_content.setTextColor(Color.BLACK);
                item_content.setTypeface(Typeface.DEFAULT);
                item_content.setText(content);
                // Values are capped at two lines, with an ellipsis at the end of the second.
                item_content.setMaxLines(2);
                item_content.setEllipsize(TextUtils.TruncateAt.END);
                item_content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                RelativeLayout.LayoutParams param_height2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                param_height2.addRule(RelativeLayout.ALIGN_LEFT);
                contentLayout.addView(item_content, param_height2);
            }
        }
    }
}
