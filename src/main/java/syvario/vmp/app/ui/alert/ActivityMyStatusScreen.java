/*
 * Lists the distribution lists whose on-call status the current user may change, one row per list
 * with its name and current status, and opens ActivityMyStatusDetailsScreen for the tapped list.
 * onCreate registers the activity with OnCallProcess, builds the title bar and an empty scrollable
 * list, then asks OnCallProcess to load the lists; addItems fills or replaces the rows from a
 * given set. Each row routes every tap to handlerItem with the row itself, and onItemClicked
 * stores that row's list in OnCallProcess before starting the details screen, which reads it back.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.interfaces.IUserStatus;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.contacts.items.DistListItem;

/**
 * 
 * Implements screen with available DL with option to change status.
 *
 */
public class ActivityMyStatusScreen extends SyvarioActivity implements IUserStatus {

    private SyvarioTitleBar title;
    private SyvarioImageButton btnBack;

    private LinearLayout mainLayout;
    private LinearLayout itemsLayout;
    private ScrollView viewLayout;

    private IAction handlerBtnBack;
    private IAction handlerItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handler shared by all rows; it ignores any data that is not a row view, and rows always
        // pass themselves.
        handlerItem = new IAction() {
            public void doAction(Object data) {
                if ( data != null && data instanceof DistListItemView ) {
                    onItemClicked((DistListItemView)data);
                }
            }
        };

        // register this screen to process results
        OnCallProcess.get().setActivityStatusScreen(this);

        // buildLayout creates itemsLayout, which addItems writes into, so the layout is built
        // before the lists are requested.
        try{
            buildLayout();
        } catch(Exception e) {}

        OnCallProcess.get().loadOnCallDLsICanEditMyself();
    }


    /**
     * Create top view with title and back button.
     */
    private void createTitleBar() {
        handlerBtnBack = new IAction() {
            public void doAction(Object data) {
                closeSreen();
            }
        };
        
        btnBack = RM.getBackButton(this, handlerBtnBack);
        title = new SyvarioTitleBar(this, btnBack, true, "My Status");
        mainLayout.addView(title);
    }


    /**
     * On back button click, close this screen.
     */
    private void closeSreen() {
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, including on return from the details screen.
        SyvarioActivityMgr.get().hideBusyCursor();
    }


    /**
     * Constructs Distribution list view and places to the main layout of the screen.
     */
    private void createDistrListsLayout() {
        // itemsLayout sits inside this scroll view, so a long set of rows scrolls below the fixed
        // title bar.
        viewLayout = new ScrollView(this);
        viewLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        itemsLayout = new LinearLayout(this);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ScrollView.LayoutParams.FILL_PARENT,
                ScrollView.LayoutParams.WRAP_CONTENT));
        viewLayout.addView(itemsLayout);

        mainLayout.addView(viewLayout);
    }


    /**
     * Add items with given distribution lists.
     * @param distrListItems
     */
    public void addItems(Vector<DistListItem> distrListItems) {
        // Old rows are cleared first, so each call replaces the whole list; a null vector leaves
        // it empty.
        itemsLayout.removeAllViews();
        if ( distrListItems == null ) {
            return;
        }

        // enumerate over DLs and add views
        for (DistListItem item : distrListItems) {
            // One row per DistListItem, in vector order.
            DistListItemView newItem = new DistListItemView(this, item);
            itemsLayout.addView(newItem);
        }
    }

    
    /**
     * Implements view with distribution list info.
     *
     */
    private class DistListItemView extends RelativeLayout implements View.OnClickListener{

        private Context context;

        private SyvarioImageButton icon;
        private SyvarioImageButton btn;
        private LinearLayout labelValueLayout;
        private DistListItem distrListItem;
        private TextView tvLabel;
        private TextView tvValue;

        public DistListItemView(Context context, DistListItem distrListItem) {
            super(context);
            this.context = context;
            this.distrListItem = distrListItem;

            setPadding(0, 2, 0, 2);
            // A RelativeLayout skips onDraw unless this is set, and onDraw paints the bottom
            // border.
            setWillNotDraw(false);
            setOnClickListener(this);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            setLayoutParams(p);

            labelValueLayout = new LinearLayout(context);
            labelValueLayout.setOrientation(LinearLayout.VERTICAL);

            // Icon and button get their ids here, before labelValueLayout refers to them with
            // RIGHT_OF and LEFT_OF below, so this order is needed.
            createIcon();
            createButton();
            createLabel();
            createValue();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            params.addRule(RelativeLayout.LEFT_OF, btn.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            labelValueLayout.setLayoutParams(params);
            addView(labelValueLayout);
        }


        private void createIcon() {
            icon = RM.getUserIconButton(context, R.drawable.user_group, handlerItem);
            // Ids 11 and 12 only need to be unique within this row, since each row is its own
            // RelativeLayout.
            icon.setId(11);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, 
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(5, 40, 20, 40);
            icon.setLayoutParams(params);
            // Taps on the icon go to the row's onClick, so the handler receives the row rather
            // than the icon.
            icon.setOnClickListener(this);
            addView(icon);
        }


        private void createButton() {
            btn = RM.getRightButton(context, handlerItem);
            btn.setId(12);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            btn.setLayoutParams(params);
            btn.setOnClickListener(this);
            addView(btn);
        }


        private void createLabel() {
            tvLabel = SyvarioFontMgr.get().createLabelView(context, distrListItem.getName());
            tvLabel.setId(13);
            tvLabel.setSingleLine();
            // Long names are cut to one line with a trailing ellipsis so the label stays left of
            // the button.
            tvLabel.setEllipsize(TextUtils.TruncateAt.END);
            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0F);
            tvLabel.setOnClickListener(this);
            labelValueLayout.addView(tvLabel);
        }


        private void createValue() {
            // getOnCallStatus is used as an index into STATUS_LABELS, so it must be in range.
            tvValue = SyvarioFontMgr.get().createValueView(context, STATUS_LABELS[distrListItem.getOnCallStatus()]);
            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
            tvValue.setOnClickListener(this);
            labelValueLayout.addView(tvValue);
        }


        /**
         * The row and each of its children call this, and it always passes the row, which
         * onItemClicked needs in order to read distrListItem.
         */
        public void onClick(View v) {
            if ( handlerItem != null ) {
                handlerItem.doAction(this);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RM.drawBottomHorzBorder(canvas, this);
        }

    }


    /**
     * Handle DL item click. Display selected DL status details.
     * @param item
     */
    private void onItemClicked(DistListItemView item) {
        // ActivityMyStatusDetailsScreen reads this back in its onCreate, so it is set before that
        // activity starts.
        OnCallProcess.get().setSelectedDLStatusDetails(item.distrListItem);

        Intent intent = new Intent(this, ActivityMyStatusDetailsScreen.class);
        startActivityForResult(intent, 0);
    }


    /**
     * Construct layout of this screen.
     */
    private void buildLayout() {
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ScrollView.LayoutParams.FILL_PARENT,
                ScrollView.LayoutParams.WRAP_CONTENT));

        createTitleBar();
        createDistrListsLayout();

        setContentView(mainLayout);
    }


    /**
     * The layout is built by buildLayout, called from onCreate.
     */
    @Override
    protected void createLayout() {
        // do nothing
    }

}
