/*
 * Lists the response choices of the paging alert held by AlertDataTransporter and lets the user
 * pick one to reply with. onCreate reads the alert, creates both handlers and then builds the
 * title bar and one numbered row per choice fetched by getMCR. A tap on a row reaches
 * onItemClicked with the row itself. For an expired alert a dialog is shown, and once it returns a
 * result, activities are closed down to ActivityInboxSent. Otherwise the chosen response is stored
 * in AlertDataTransporter and ActivitySendRespond is started.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioPair;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.app.ui.paging.screen.pagerinboxsent.ActivityInboxSent;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;

public class ActivityReceivedMCR extends SyvarioActivity {

    private SyvarioTitleBar title;
    private SyvarioImageButton btnBack;

    private LinearLayout mainLayout;
    private LinearLayout itemsLayout;

    private ScrollView viewLayout;

    private IAction handlerBackBtn;
    private IAction handlerItem;

    private int offset;

    private PagingAlertItem alertItem;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        offset = RM.lpToPx(20);

        // alertItem must be non-null; getMCR and onItemClicked use it without a check.
        alertItem = AlertDataTransporter.get().getPagingAlertItem();

        // Handlers are created before the layout because the back button and each row receive them
        // when they are constructed.
        createHandlers();

        createLayout();
    }


    /**
     * Get the MCR response items of the alert.
     * @return
     */
    private Vector<SyvarioPair<PagingAlertResponseItem, Integer>> getMCR() {
        // Only response type 1 fetches responses from the paging manager; any other type, a null
        // array or an empty array returns null and leaves the list empty.
        if ( alertItem.getResponseType() == 1 ) {
            PagingAlertResponseItem[] items = getCore().getPagingManager().getAlertMCRResponses(alertItem.getID());
            if ( items != null && items.length > 0 ) {
                Vector<SyvarioPair<PagingAlertResponseItem, Integer>> vector = new Vector<SyvarioPair<PagingAlertResponseItem, Integer>>();
                for ( int i = 0 ; i < items.length; i++ ) {
                    // Each response is paired with the count 1.
                    int numRes = 1;
                    vector.add(new SyvarioPair<PagingAlertResponseItem, Integer>(items[i], numRes));
                }
                // The built vector is also stored in AlertDataTransporter, replacing what was
                // there.
                AlertDataTransporter.get().setMCR(vector);
                return vector;
            }
        }
        return null;
    }


    /**
     * Add response items.
     */
    private void addRespondItems() {
        Vector<SyvarioPair<PagingAlertResponseItem, Integer>> mcr = getMCR();
        if ( mcr == null ) {
            return;
        }

        for ( int i = 0 ; i < mcr.size(); i++ ) {
            // Rows are numbered from 1, so the third choice is labelled "3" followed by its body.
            ResponseItem item = new ResponseItem(this, ""+(i+1), mcr.elementAt(i).getKey());
            itemsLayout.addView(item);
        }
    }


    /**
     * Create screen's handlers.
     */
    private void createHandlers() {
        handlerBackBtn = new IAction() {
            public void doAction(Object data) {
                finish();
            }
        };

        handlerItem = new IAction() {
            public void doAction(Object data) {
                if ( data != null && data instanceof ResponseItem ) {
                    onItemClicked((ResponseItem)data);
                }
            }
        };
    }


    /**
     * Process response item click. If alert is expired, display dialog and
     * send user to inbox sent. Otherwise send user to Send Respond screen.
     * @param item
     */
    private void onItemClicked(ResponseItem item) {
        if ( alertItem.isResponseExpired() ) {
            DialogNotificationListener listener = new DialogNotificationListener() {
                public void dialogNotificationResult(int dialogType, int selectIndex, Object returnValue) {
                    // Runs for whatever result the dialog returns, closing activities down to
                    // ActivityInboxSent.
                    SyvarioActivityMgr.get().closeActivitiesUntil(ActivityInboxSent.class);
                }
            };
            DialogManager.setDialogNotificationListener(listener);
            DialogManager.alert(this, "Failed to send response. This alert has expired.");
        } else {
            // The chosen response is stored in AlertDataTransporter before ActivitySendRespond is
            // started.
            AlertDataTransporter.get().setResponseItem(item.getResponseItem());
            Intent intent = new Intent(this, ActivitySendRespond.class);
            startActivity(intent);
        }
    }


    @Override
    protected void createLayout() {
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        itemsLayout = new LinearLayout(this);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        viewLayout = new ScrollView(this);
        viewLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        viewLayout.addView(itemsLayout);

        btnBack = RM.getBackButton(this, handlerBackBtn);
        title = new SyvarioTitleBar(this, btnBack, true, "Response Required");

        mainLayout.addView(title);
        // Rows go into itemsLayout, which is already inside viewLayout, so adding the scroll view
        // after the title bar shows them below it.
        addRespondItems();
        mainLayout.addView(viewLayout);
        setContentView(mainLayout);
    }


    private class ResponseItem extends RelativeLayout implements View.OnClickListener {

        private TextView tvLabel;

        private PagingAlertResponseItem respItem;

        public ResponseItem(Context context, String strNumber, PagingAlertResponseItem respItem) {
            super(context);

            setOnClickListener(this);
            setWillNotDraw(false);
            this.respItem = respItem;  

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Local value of 50 lp, used as the label's top and bottom margin, which sets the row
            // height.
            int offset = RM.lpToPx(50);

            setLayoutParams(params);
            setPadding(0, 2, 0, 2);

            SyvarioImageButton btn = RM.getRightButton(context, handlerItem);
            // Id 2 lets the label be placed LEFT_OF the button.
            btn.setId(2);

            tvLabel = SyvarioFontMgr.get().createGroupTitleView(context, strNumber + " " + respItem.getBody());
            tvLabel.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams tvLabelParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // ALIGN_PARENT_LEFT together with LEFT_OF bounds the label between the row's left edge
            // and the button.
            tvLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tvLabelParams.addRule(RelativeLayout.LEFT_OF, btn.getId());
            tvLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tvLabelParams.setMargins(10, offset, 0, offset);
            tvLabel.setLayoutParams(tvLabelParams);

            RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
            btn.setLayoutParams(btnParams);
            btn.setOnClickListener(this);

            addView(tvLabel);
            addView(btn);
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RM.drawBottomHorzBorder(canvas, this);
        }


        /**
         * The row and its button both pass the row itself, so onItemClicked can read its response.
         */
        public void onClick(View v) {
            if ( handlerItem != null ) {
                handlerItem.doAction(this);
            }
        }

        public PagingAlertResponseItem getResponseItem() {
            return respItem;
        }
    }
}
