/*
 * Shows the members of the distribution list selected in OnCallProcess as a scrolling list of
 * tappable rows. Each row has the user's recipient icon, name, on-call status text and a right
 * arrow button. onCreate registers the activity with OnCallProcess, asks it to load the list's
 * user statuses, builds the title bar and a first set of rows from getUsersInSelDL, then shows a
 * busy cursor. addItems is public: it hides the busy cursor and rebuilds every row from the array
 * it is given, and isLayoutCreated reports whether the rows container exists yet. Tapping any part
 * of a row stores that row's user and status in OnCallProcess and opens
 * ActivityUserStatusDetailsScreen.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.interfaces.IUserStatus;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;

public class ActivitySelectedDistrListScreen extends SyvarioActivity implements IUserStatus {
    private LinearLayout mainLayout;
    private SyvarioTitleBar title;
    private SyvarioImageButton btnBack;
    private ScrollView viewLayout;
    private LinearLayout itemsLayout;
    private OnCallProcess onCallProcess;    
    private IAction handlerBtnBack;
    private IAction handlerItem;
    /**
     * False until createLayout has built itemsLayout. addItems dereferences that layout, so
     * outside callers can test this flag before pushing rows in.
     */
    private boolean isLayoutCreated;
    private int iconWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        isLayoutCreated = false;
        // Horizontal space reserved for the icon column: 130 lp for the icon plus 20 lp of gap.
        // createIcon subtracts the icon's real width from this to get its right margin, so names
        // start at the same x on every row.
        iconWidth = RM.lpToPx(130.0) + RM.lpToPx(20.0);
        onCallProcess = OnCallProcess.get();
        // One instance is shared by every row and by the icon and arrow built for it. The type
        // check drops any action data that is not a row.
        handlerItem = new IAction() {
            
            @Override
            public void doAction(Object data) {
                if (data != null && data instanceof UserStatusItem) {
                    onItemClicked((UserStatusItem)data);
                }                
            }
        };
        
        // The screen is registered before the load is requested, so OnCallProcess already holds it
        // when loadDLUserStatus runs.
        OnCallProcess.get().setActivitySelectedDistrListScreen(this);
        onCallProcess.loadDLUserStatus();
        createLayout();
        isLayoutCreated = true;
        // createLayout has already called addItems, which hides the busy cursor, so the cursor is
        // shown only after the first rows exist and is hidden by the next addItems call.
        SyvarioActivityMgr.get().showBusyCursor(this);
    }
    
    public boolean isLayoutCreated() {
        return isLayoutCreated;
    }
    
    private void createTitleBar() {
        handlerBtnBack = new IAction() { @Override public void doAction(Object data) {finish(); }};
        btnBack = RM.getBackButton(this,  handlerBtnBack); 
        title = new SyvarioTitleBar(this, btnBack, true, onCallProcess.getSelectedDLStatusDetails().getName());
        mainLayout.addView(title);
    }
    
    private void createDistrListsLayout() {
        viewLayout = new ScrollView(this);
        viewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsLayout = new LinearLayout(this);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addItems(onCallProcess.getUsersInSelDL());
        viewLayout.addView(itemsLayout);
        mainLayout.addView(viewLayout);
    }
        
    /**
     * Rebuilds the list from scratch on each call. A null array leaves the list empty, and a
     * status whose user ID does not resolve through getUserItem gets no row, so there can be fewer
     * rows than array entries.
     */
    public void addItems(UserOnCallStatusItem onUsers[]) {
        // remove the busy indicator first, then add the items
        SyvarioActivityMgr.get().hideBusyCursor();
        itemsLayout.removeAllViews();
        if (onUsers != null) {
            for (UserOnCallStatusItem onCallItem : onUsers) {
                UserItem userItem = onCallProcess.getUserItem(onCallItem.getUserID());
                if (userItem != null) {
                    UserStatusItem newItem = new UserStatusItem(this, userItem, onCallItem);                
                    itemsLayout.addView(newItem);
                }
            }
        }
    }
    
    private void onItemClicked(UserStatusItem item) {        
        // The selection travels through OnCallProcess, not the Intent, so it must be set before
        // the details screen starts.
        onCallProcess.setSelectedUserStatusDetails(item.onCallItem);
        onCallProcess.setSelectedUserItem(item.userItem);
        Intent intent = new Intent(this, ActivityUserStatusDetailsScreen.class);
        startActivityForResult(intent, 0);
    }
    
    @Override
    protected void createLayout() {                
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        createTitleBar();
        createDistrListsLayout();
        setContentView(mainLayout);        
    }
    
    /**
     * One row: the icon on the left, the arrow button on the right, and a vertical name and status
     * stack between them. Clicks on the row, icon, arrow, name or status all reach onClick, which
     * hands the row itself to handlerItem.
     */
    private class UserStatusItem extends RelativeLayout implements View.OnClickListener {
        private Context context;
        private SyvarioImageButton icon;
        private SyvarioImageButton btn;
        private LinearLayout labelValueLayout;
        private TextView tvLabel;
        private TextView tvValue;
        private UserItem userItem;
        private UserOnCallStatusItem onCallItem;

        public UserStatusItem(Context context, UserItem userItem, UserOnCallStatusItem onCallItem) {
            super(context);
            this.context = context;
            this.userItem = userItem;
            this.onCallItem = onCallItem;
            setPadding(0, 2, 0, 2);
            // A RelativeLayout skips onDraw by default. Turning drawing on lets onDraw add the
            // bottom border line.
            setWillNotDraw(false);
            setOnClickListener(this);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(p);
            
            labelValueLayout = new LinearLayout(context);
            labelValueLayout.setOrientation(LinearLayout.VERTICAL);            
            // The icon and button must exist before the params below, because the text stack is
            // placed RIGHT_OF and LEFT_OF their IDs 11 and 12. These IDs only need to be unique
            // within one row.
            createIcon();
            createButton();
            createLabel();
            createValue();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);            
            params.addRule(RelativeLayout.RIGHT_OF, icon.getId());            
            params.addRule(RelativeLayout.LEFT_OF, btn.getId());                
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            labelValueLayout.setLayoutParams(params);
            addView(labelValueLayout);
        }

        private void createIcon() {
            icon = onCallProcess.getRecipientIcon(context, userItem.getID(), handlerItem, 130, 70);
            icon.setId(11);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // The right margin pads the icon out to iconWidth. If lpToPx mapped 1 lp to 1 px,
            // iconWidth would be 150, and an icon 130 px wide would get a 20 px margin.
            params.setMargins(10, 40, iconWidth - icon.getBtnWidth(),40);
            icon.setLayoutParams(params);
            // The row is set as the icon's click listener, so a tap goes through onClick and
            // passes the row, not the icon, to handlerItem.
            icon.setOnClickListener(this);
            addView(icon);
        }

        private void createButton() {
            btn = RM.getRightButton(context, handlerItem);
            btn.setId(12);
            android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);                
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            btn.setLayoutParams(params);
            btn.setOnClickListener(this);
            addView(btn);
        }

        private void createLabel() {
            tvLabel = SyvarioFontMgr.get().createLabelView(context, userItem.getName());
            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tvLabel.setSingleLine();
            tvLabel.setEllipsize(TextUtils.TruncateAt.END);
            tvLabel.setId(13);
            tvLabel.setOnClickListener(this);
            labelValueLayout.addView(tvLabel);
        }

        private void createValue() {
            // getStatus is used directly as an index into STATUS_LABELS, so it must fall within
            // that array's bounds.
            tvValue = SyvarioFontMgr.get().createValueView(context, STATUS_LABELS[onCallItem.getStatus()]);
            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tvValue.setSingleLine();
            tvValue.setEllipsize(TextUtils.TruncateAt.END);          
            tvValue.setTextColor(Color.rgb(140,179,58));
            tvValue.setOnClickListener(this);
            labelValueLayout.addView(tvValue);
        }

        /**
         * Re-reads the status from the same onCallItem object, so the text changes only if that
         * object has been updated in place.
         */
        public void updateStatusValue() {
            tvValue.setText(STATUS_LABELS[onCallItem.getStatus()]);
            
        }

        public UserItem getDistrListItem() {
            return userItem;
        }

        @Override
        public void onClick(View v) {
            if (handlerItem != null) {
                handlerItem.doAction(this);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RM.drawBottomHorzBorder(canvas, this);
        }
    }
}
