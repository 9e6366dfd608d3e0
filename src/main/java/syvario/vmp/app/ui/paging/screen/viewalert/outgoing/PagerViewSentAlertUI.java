/*
 * Builds a read-only Android screen for one sent paging alert. A title bar with an options button
 * sits at the top and a control bar sits at the bottom, with a scroll view stretched between them.
 * The scroll view holds a header group (subject, sent time, creator, severity, and a recipient
 * list the user can show or hide), then the message body. When the alert's response type is 1, it
 * also lists the numbered response options fetched from the paging manager. Control bar presses go
 * straight to the listener handed to the constructor, while this class's own handler ignores
 * presses on the options button.
 */
package syvario.vmp.app.ui.paging.screen.viewalert.outgoing;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.Separator;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.ControlTextLinkButton;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;

public class PagerViewSentAlertUI extends RelativeLayout implements ControlListener{

    /**
     * Activity used as the context for every child view and as the route to the core managers.
     */
    private BaseActivity m_activity;

    /**
     * Vertical column inside the scroll view; the header group, message label, body and optional
     * response list are appended to it in that order.
     */
    private LinearLayout m_listMain;
    private Group m_listHeader;
    private Group m_listBottom;

    private boolean isComment;
    private PagingAlertItem m_pagerMsg;//paging msg it display.
    /**
     * Receives control bar actions directly, and any action the header group forwards.
     */
    private ControlListener m_controlListener;
    private EditText _itemComment;
    private boolean isChanged;

    /**
     * Recipient users and distribution lists of the alert; the header group reads it to fill its
     * "To" row.
     */
    private UserSelectedList m_UserSelectedList;

    /**
     * The recipient list is created before intial() runs because the header group reads
     * m_UserSelectedList while it is built; swapping these steps would pass null to
     * ToUsersView.setUserNames.
     */
    public PagerViewSentAlertUI(BaseActivity activityUI, ControlListener controlListener,
            PagingAlertItem pagerMsg, boolean isComment) {
        super(activityUI);

        m_activity = activityUI;
        m_controlListener = controlListener;
        m_pagerMsg = pagerMsg;
        m_UserSelectedList = new UserSelectedList(m_activity.getCore().getContactsManager(), m_pagerMsg.getToUsers(), m_pagerMsg.getToDistLists(), false);
        this.isComment = isComment;
        this.setBackgroundColor(Color.LTGRAY);

        // Builds the whole view tree at once, so the screen reflects the alert as it was at
        // construction and is not refreshed afterwards.
        intial();
    }

    /**
     * Adds the title bar, control bar and scroll view to this RelativeLayout, then fills the
     * scroll column from top to bottom.
     */
    private void intial() {

        ControlButton optionsButton = (ControlButton) ControlBarFactory.buildControlButton(m_activity, 35, true, 2);
        // The options button reports to this view, and OnControlAction below does nothing with it.
        optionsButton.setListener(this);

        LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        PagerTitle pagerTitle = new PagerTitle(m_activity,
                ConstantData.getStringByID(m_activity, R.string.TITLE_PAGER_VIEW_SENT_ALERT),
                optionsButton, null, false);
        // The title needs an id so the scroll view can be placed BELOW it; a view with no id
        // cannot be the anchor of a relative rule.
        pagerTitle.setId(15775);
        addView(pagerTitle,llp);

        m_listMain = new LinearLayout(m_activity);
        m_listMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        m_listMain.setOrientation(LinearLayout.VERTICAL);
        m_listMain.setBackgroundColor(Color.LTGRAY);

        int[] controlBT = new int[] {32};
        // The bar is built with m_controlListener rather than this, so its button presses bypass
        // this class entirely.
        CtrlBarLayout controbarlayout = (CtrlBarLayout) ControlBarFactory.buildControlBar(m_activity, m_controlListener, controlBT, true, 3);
        // Given an id so the scroll view can be placed ABOVE it.
        controbarlayout.setId(2751);
        LayoutParams llp1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(controbarlayout,llp1);

        ScrollView scroller = new ScrollView(m_activity);
        scroller.addView(m_listMain,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        scroller.setId(752);

        // With the BELOW and ABOVE rules, the scroll view fills the space between title and
        // control bar, and only the middle content scrolls.
        LayoutParams llp2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llp2.setMargins(0, 10, 0, 0);
        llp2.addRule(BELOW, pagerTitle.getId());
        // When the bar is null, the ABOVE rule is skipped and the scroll view is anchored only
        // below the title.
        if(controbarlayout != null) {
            llp2.addRule(ABOVE, controbarlayout.getId());
        }
        addView(scroller,llp2);

        // Group type 1 makes the header labels bold and sets their margins to 4,0,0,0.
        m_listHeader = new Group(m_activity, m_pagerMsg,  1);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 20, 0, 0);
        m_listMain.addView(m_listHeader,lp);

        int fontSize = ConstantData.getFontSize(2);
        Separator title = new Separator(m_activity,
                ConstantData.getStringByID(m_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_MESSAGE));
        title.setFontSize(fontSize);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp1.setMargins(5, 20, 5, 0);
        m_listMain.addView(title,lp1);

        // The body is not focusable, so focus skips over it to the focusable rows.
        TextView body = new TextView(m_activity);
        body.setTextSize(fontSize);
        body.setText(m_pagerMsg.getBody());
        body.setFocusable(false);
        body.setFocusableInTouchMode(false);
        body.setTextColor(Color.BLACK);
        body.setTypeface(Typeface.DEFAULT);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp2.setMargins(30, 10, 30, 10);
        m_listMain.addView(body,lp2);

        // Only response type 1 gets the response options section; any other value ends the screen
        // after the body.
        if(m_pagerMsg.getResponseType() == 1) {

            Separator title1 = new Separator(m_activity,
                    ConstantData.getStringByID(m_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_RESPONSE_OPTIONS));
            title1.setFontSize(fontSize);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            lp3.setMargins(5, 10, 5, 0);
            m_listMain.addView(title1,lp3);

            OptionItemsUI responseUI = new OptionItemsUI(m_activity, m_pagerMsg);

            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            lp4.setMargins(20, 10, 20, 10);
            m_listMain.addView(responseUI,lp4);
        }
    }

    /**
     * Left empty: the options button's presses end here, and the control bar goes to
     * m_controlListener instead.
     */
    @Override
    public void OnControlAction(View view,
            ControlContentInterface controlContentInterface) {
    }

    /**
     * Vertical list of one single-line row per stored response option of the alert.
     */
    private class OptionItemsUI extends LinearLayout{

        protected BaseActivity _activity;
        private PagingAlertItem _pagerMsg;

        OptionItemsUI(BaseActivity activityUI, PagingAlertItem pagerMsg) {
            super(activityUI);

            _activity = activityUI;
            _pagerMsg = pagerMsg;
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(Color.LTGRAY);
            _activity = activityUI;
            initial();

        }

        /**
         * Asks the paging manager for the responses by alert id and adds one ellipsized text row
         * for each.
         */
        private void initial() {

            PagingAlertResponseItem[] items = _activity.getCore().getPagingManager().getAlertMCRResponses(m_pagerMsg.getID());
            // A null result becomes an empty array, so the section header still appears with no
            // rows beneath it.
            if(items == null) {
                items = new PagingAlertResponseItem[0];
            }
            int fontSize = ConstantData.getFontSize(2);
            for(int i = 0, size = items.length; i < size; i++) {
                PagingAlertResponseItem item = items[i];
                TextView itemContent = new TextView(_activity);
                itemContent.setSingleLine(true);
                itemContent.setEllipsize(TextUtils.TruncateAt.END);

                itemContent.setId(5623);
                itemContent.setFocusable(true);
                itemContent.setFocusableInTouchMode(true);
                itemContent.setTextSize(fontSize);
                itemContent.setTextColor(Color.BLACK);
                itemContent.setTypeface(Typeface.DEFAULT);
                itemContent.setGravity(Gravity.CENTER_VERTICAL);
                // Java evaluates this left to right, so the position and 1 are added as ints
                // before any concatenation; position 0 with body "Yes" gives "1:  Yes".
                itemContent.setText(item.getPosition() + 1 + ":  "+ item.getBody());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(25, 0, 0, 10);
                addView(itemContent,lp);
            }
        }
    }

    /**
     * Header card holding the alert's fixed fields, the recipient row and the link that shows or
     * hides recipients.
     */
    private class Group extends GroupLayout {

        private ToUsersView _ToUsersView;
        private PagingAlertItem _pagerMsg;//paging msg it display.
        private LinearLayout m_itemrList;

        /**
         * Passed on to every GroupItem, where it decides label weight and margins and is reported
         * as the control type.
         */
        private int _groupType;

        Group(BaseActivity activityUI, PagingAlertItem pagerMsg, int type){
            super(activityUI);
            _groupType = type;
            _pagerMsg = pagerMsg;
            initial();
        }

        /**
         * Adds one GroupItem per entry of itemTypes in array order, then the hidden recipient row,
         * then the toggle link beneath it.
         */
        private void initial(){

            m_itemrList = new LinearLayout(_activity);
            m_itemrList.setId(1751);
            m_itemrList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            m_itemrList.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            llp.setMargins(15,5,15,5);
            addView(m_itemrList,llp);

            // subject, sent time, creator, severity
            int[] itemTypes = {1, 6, 3, 4};

            for(int i = 0; i < itemTypes.length; i++){
                // Each row receives the screen's activity and the same alert object, so all rows
                // describe one message.
                GroupItem mv = new GroupItem(m_activity, _pagerMsg,  _groupType, itemTypes[i]);
                LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                llp1.setMargins(10,3,0,2);
                m_itemrList.addView(mv,llp1);
            }

            // The recipient row must exist before ControlVisibleToUsersView is added, because the
            // toggle's handler reads _ToUsersView.
            _ToUsersView = new ToUsersView(m_activity);
            _ToUsersView.setUserNames(m_UserSelectedList);
            LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            llp1.setMargins(10,0,10,0);
            m_itemrList.addView(_ToUsersView,llp1);

            LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            llp2.setMargins(10,0,20,0);
            m_itemrList.addView(new ControlVisibleToUsersView(m_activity),llp2);

        }

        /**
         * Passes an action on to the screen-level listener given to PagerViewSentAlertUI's
         * constructor.
         */
        private void controlAction(View view, ControlContentInterface contentView) {
            PagerViewSentAlertUI.this.m_controlListener.OnControlAction(view, contentView);
        }

        /**
         * One white row showing a single alert field, chosen by _itemType, either as label plus
         * value or as a priority icon plus text.
         */
        private class GroupItem extends RelativeLayout implements ControlContentInterface{

            private BaseActivity _activity;
            private PagingAlertItem _pagerMsg;
            private int _itemType;
            private int _groupType;
            private TextView _itemLabel;
            private TextView _itemContent;

            private ImageView _priorityIcomn;
            public GroupItem(BaseActivity activityUI, PagingAlertItem pagerMsg, int groupType, int itemType){
                super(activityUI);
                _activity = activityUI;
                UIManager.setTouchableToView(this);
                setBackgroundColor(Color.WHITE);

                _groupType = groupType;
                _itemType = itemType;
                _pagerMsg = pagerMsg;
                initial();
            }

            /**
             * Works out the label and value text for the item type, then lays the row out in one
             * of two ways, depending on whether a priority icon was created.
             */
            private void initial(){

                int fontSize = ConstantData.getFontSize(2);
                _itemContent = new TextView(_activity);
                _itemContent.setSingleLine(true);
                _itemContent.setEllipsize(TextUtils.TruncateAt.END);
                _itemContent.setId(2563);
                _itemContent.setFocusable(true);
                _itemContent.setFocusableInTouchMode(true);
                _itemContent.setTextSize(fontSize);
                _itemContent.setTextColor(Color.BLACK);
                _itemContent.setTypeface(Typeface.DEFAULT);
                _itemContent.setGravity(Gravity.CENTER_VERTICAL);

                // Both default to empty, so an item type that no case handles yields a row with an
                // empty label and value.
                String itemlabel = "";
                String itemContentStr = "";

                switch(_itemType) {

                case 1: {
                    itemlabel = ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SUBJECT);
                    itemContentStr = _pagerMsg.getSubject();
                    break;
                }
                case 3: {
                    itemlabel = ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_FROM);
                    // The creator is looked up by id among contacts; if no user is found the value
                    // stays an empty string, so the row shows only the label.
                    UserItem user = _activity.getCore().getContactsManager().getUser(_pagerMsg.getCreatorUserID());
                    String names = "";
                    if(user != null) {
                        // The name is assembled in the name format stored in preferences, from
                        // first, middle and last name.
                        names = ContactsManager.getContactName(_activity.getCore()
                                .getPreferencesManager().getContactsNameFormat(), user
                                .getFirstName(), user.getMiddleName(), user.getLastName());
                    }
                    itemContentStr = names;
                    break;
                }
                case 6: {
                    itemlabel = ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SENT);
                    // Sent time is turned into a day-of-week description with clock time by
                    // CommonUtility.
                    itemContentStr = CommonUtility.getDayOfWeekDescriptionWithClock(_activity, _pagerMsg.getSentTime());
                    break;
                }
                case 4: {
                    // severity 1 shows no priority row
                    if(_pagerMsg.getSeverity() == 1) {
                        break;
                    }

                    // Severity 0 gets the high-priority icon and red text; every other value
                    // except 1 gets the low-priority icon and blue text.
                    _priorityIcomn = new ImageView(_activity);
                    if(_pagerMsg.getSeverity() == 0){
                        _priorityIcomn.setBackgroundResource(R.drawable.high_priority);
                        itemContentStr = ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SEVERITY_HIGH_PRIORITY);
                        _itemContent.setTextColor(Color.RED);
                    } else {
                        _priorityIcomn.setBackgroundResource(R.drawable.low_priority);
                        itemContentStr = ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SEVERITY_LOW_PRIORIT);
                        _itemContent.setTextColor(Color.BLUE);
                    }
                }
                }

                // Set in every case, including when the content view is never added to the row.
                _itemContent.setText(itemContentStr);

                // An icon exists only for type 4 with severity other than 1; then the value text
                // sits right of the icon and no label is shown.
                if(_priorityIcomn != null) {
                    _priorityIcomn.setId(152);
                    _priorityIcomn.setFocusable(false);
                    _priorityIcomn.setScaleType(ImageView.ScaleType.CENTER);
                    LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.setMargins(5, 0, 0, 0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    addView(_priorityIcomn,lp);

                    LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    llp.setMargins(4, 0, 0, 0);
                    llp.addRule(RelativeLayout.RIGHT_OF, _priorityIcomn.getId());
                    llp.addRule(RelativeLayout.CENTER_VERTICAL);
                    addView(_itemContent,llp);

                }  else if (_itemType != 4
                        && _itemType != 5) {

                    _itemLabel = new TextView(_activity);
                    _itemLabel.setSingleLine(true);
                    _itemLabel.setId(5604);
                    _itemLabel.setFocusable(true);
                    _itemLabel.setFocusableInTouchMode(true);
                    _itemLabel.setTextSize(fontSize);
                    _itemLabel.setTextColor(Color.BLACK);
                    // Only group type 1 makes the label bold and drops the label's vertical
                    // margins; other types keep a 1-pixel margin above and below.
                    if(_groupType == 1) {
                        _itemLabel.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    _itemLabel.setGravity(Gravity.CENTER_VERTICAL);
                    _itemLabel.setText(itemlabel);
                    LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                    if(this._groupType == 1) {
                        llp.setMargins(4, 0, 0, 0);
                    } else {
                        llp.setMargins(4, 1, 0, 1);
                    }
                    llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    llp.addRule(RelativeLayout.CENTER_VERTICAL);
                    addView(_itemLabel,llp);

                    // The value is anchored right of the label and to the parent's right edge, so
                    // it takes the remaining width and ellipsizes at the end when too long.
                    llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    llp.setMargins(4, 0, 0, 0);
                    llp.addRule(RelativeLayout.RIGHT_OF, _itemLabel.getId());
                    llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    llp.addRule(RelativeLayout.CENTER_VERTICAL);
                    addView(_itemContent,llp);

                }
            }

            /**
             * The group type passed in at construction, reported through ControlContentInterface.
             */
            @Override
            public int getControlType() {
                return this._groupType;
            }

            /**
             * Reports the field shown by this row, for example 6 for sent time.
             */
            @Override
            public int getControlSubType() {
                return this._itemType;
            }

            /**
             * Returns the value text shown in the row; the label is not included.
             */
            @Override
            public Object getObject() {
                return (_itemContent != null ? _itemContent.getText() : null);
            }

        }

        /**
         * Recipient row, built hidden and shown only through the toggle link; a bold "To: " label
         * on the left, with the names in a column to its right.
         */
        private class ToUsersView extends RelativeLayout {

            private BaseActivity _activity;

            private TextView _userNames;
            private UserSelectedList _users;

            public ToUsersView(BaseActivity activityUI){
                super(activityUI);
                _activity = activityUI;
                // Starts GONE, so the recipients take no space until the toggle makes them
                // visible.
                setVisibility(GONE);
                initial();
            }

            /**
             * Builds the label and the names column; _userNames must exist before setUserNames is
             * called, and the constructor ensures that by calling this first.
             */
            private void initial(){

                RelativeLayout toLayout = new RelativeLayout(_activity);
                // The id lets the names column be anchored RIGHT_OF this label container.
                toLayout.setId(5775);

                // The "To: " label uses font size 1 and the names use size 2.
                int fontSize = ConstantData.getFontSize(1);
                TextView toText = new TextView(m_activity);
                toText.setId(3789);
                toText.setTextSize(fontSize);
                toText.setSingleLine();
                toText.setFocusable(false);
                toText.setText(ConstantData.getStringByID(_activity, R.string.BUTTON_LABEL_TO) + ": ");
                toText.setFocusableInTouchMode(false);
                toText.setTextColor(Color.BLACK);
                toText.setTypeface(Typeface.DEFAULT_BOLD);
                LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                llp.setMargins(0,0,0,0);
                llp.addRule(RelativeLayout.ALIGN_TOP);
                toLayout.addView(toText, llp);

                LinearLayout toListlayout = new LinearLayout(_activity);
                toListlayout.setOrientation(LinearLayout.VERTICAL);
                toListlayout.setId(497);

                fontSize = ConstantData.getFontSize(2);
                _userNames = new TextView(m_activity);
                _userNames.setTextSize(fontSize);
                _userNames.setFocusable(false);
                _userNames.setFocusableInTouchMode(false);
                _userNames.setTextColor(Color.BLACK);
                _userNames.setTypeface(Typeface.DEFAULT);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 0);
                toListlayout.addView(_userNames,lp);

                LayoutParams llp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                llp1.setMargins(10,0,10,0);
                llp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                addView(toLayout, llp1);

                // The names column fills the space from the label to the right edge, so long
                // recipient text wraps within it.
                LayoutParams llp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                llp2.setMargins(0,0,0,0);
                llp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                llp2.addRule(RelativeLayout.RIGHT_OF, toLayout.getId());
                addView(toListlayout,llp2);

            }

            /**
             * Shows the recipients as the text of users.toString(); a null list would throw here.
             */
            private void setUserNames(UserSelectedList users){
                _users = users;
                _userNames.setText(users.toString());
            }

        }

        /**
         * Right-aligned text link that controls whether the recipient row above it is shown.
         */
        private class ControlVisibleToUsersView extends RelativeLayout implements ControlListener {

            private BaseActivity _activity;

            public ControlVisibleToUsersView(BaseActivity activityUI){
                super(activityUI);

                _activity = activityUI;
                initial();

            }

            /**
             * The link starts as type 29, which matches the recipient row starting GONE.
             */
            private void initial(){

                int fontSize = ConstantData.getFontSize(2);
                ControlTextLinkButton button = new ControlTextLinkButton(_activity, 29, -1);
                button.setListener(this);
                button.setTextSize(fontSize);

                LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                addView(button,llp);
            }

            @Override
            public void OnControlAction(View view,
                    ControlContentInterface contentView) {

                // Only presses on the link button are handled; any other view passed in is
                // ignored.
                if(view instanceof ControlTextLinkButton) {

                    // toggles the button type between 28 and 29 and shows the recipients while it is 28
                    ControlTextLinkButton button = (ControlTextLinkButton)view;
                    // Trace: starting at type 29 the first press gives isHiden false, so the type
                    // becomes 28 and the row turns VISIBLE; the next press sees 28, sets 29 and
                    // hides the row again.
                    boolean isHiden = (button.getButtonType() == 28);
                    button.setButtonType((isHiden ?  29 : 28));
                    _ToUsersView.setVisibility((isHiden?  GONE : VISIBLE));
                }
            }
        }
    }
}
