/*
 * Shows the delivery and response status of the alert held in AlertDataTransporter. The screen has
 * a title bar with back and forward buttons, a Filter By row, and a scrolling list with one
 * ResponderItem per recipient. Data moves through the AlertDataTransporter and AlertComposeProcess
 * singletons rather than Intent extras, and onCreate resets the filter to 0 and clears the checked
 * responses before building anything. Every child screen is started with request code 0.
 * onActivityResult maps result code 1 to a resend to the current recipients, 2 to a resend to a
 * new list, and 6 to redrawing the filter row and the responder list.
 */
package syvario.vmp.app.ui.alert;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioPair;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.interfaces.IAlertComposeType;
import syvario.vmp.app.ui.interfaces.IRadioGroupFilterBy;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.contacts.items.BaseContactItem;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;

public class ActivitySendAlertStatusOverviewScreen extends SyvarioActivity implements View.OnClickListener, IAlertComposeType {
    
    private LinearLayout mainLayout;
    private SyvarioTitleBar title;
    private SyvarioImageButton btnBack;
    private SyvarioImageButton btnForward;
    private LinearLayout itemsLayout;
    private ScrollView viewLayout;
    private RelativeLayout filterByLayout;
    private TextView tvRecipienStatusTitle;
    private TextView tvFilterByLabel;
    private TextView tvFilterByValue;
    private SyvarioImageButton btnFilterBy;
    private IAction handlerBackBtn;
    private IAction handlerForwardBtn;
    private IAction handlerResponderItem;
    private IAction handlerFilterBy;
    /**
     * Passed to each ResponderItem along with its stat item.
     */
    private PagingAlertItem alertItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handlers must exist before buildLayout, which passes them to the title bar buttons
        // and the filter button.
        createHandlers();   
        AlertDataTransporter.get().setFilterBy(0);
        AlertDataTransporter.get().resetCheckedMCR();
        
        alertItem = AlertDataTransporter.get().getPagingAlertItem();
        // Any failure while building the screen, including one from the transporter calls, goes to
        // RM.verify instead of being thrown out of onCreate.
        try {
            buildLayout();
            tvFilterByValue.setText(IRadioGroupFilterBy.RB_TITLES[AlertDataTransporter.get().getFilterBy()]);       
            // Rebuilds the filter row that buildLayout created, using the current filter, then
            // fills the list with every recipient.
            createFilterByLayout(false);
            addAllresponders();
        } catch (Throwable e) {
            RM.verify(this, "ActivitySendAlertStatusOverviewScreen - onCreate: ", e);
        }
    }        
    
    private void createHandlers() {
        handlerBackBtn = new IAction() {      
            @Override
            public void doAction(Object data) {
                finish();                
            }
        };
        // Opens the resend screen. Its result is handled in onActivityResult under request code 0.
        handlerForwardBtn = new IAction() {      
            @Override
            public void doAction(Object data) {                
                Intent intent = new Intent(ActivitySendAlertStatusOverviewScreen.this, ActivityResendAlert.class);
                startActivityForResult(intent, 0);            
            }
        };
        
        // Stores the tapped row's stat item in the transporter before starting the details screen,
        // because no extras are put on the Intent.
        handlerResponderItem = new IAction() {      
            @Override
            public void doAction(Object data) {
                if (data != null && data instanceof ResponderItem) {
                    AlertDataTransporter.get().setPaginAlertStatItem(((ResponderItem)data).getStatItem());
                    Intent intent = new Intent(ActivitySendAlertStatusOverviewScreen.this, ActivityRespondDetailsScreen.class);
                    startActivityForResult(intent, 0);
                }
            }
        };
        
        // Does nothing. createFilterByLayout makes the activity the filter button's click
        // listener, so filter clicks go to onClick.
        handlerFilterBy = new IAction() {      
            @Override
            public void doAction(Object data) {            
            }
        };

    }
    
    /**
     * With isFirstTime true, it creates the filter row, which draws a bottom border in onDraw, and
     * appends it to mainLayout, so the row's position depends on when buildLayout calls it.
     * Otherwise it empties the existing row and refills it. In both cases it recreates the label,
     * value and button views, so the fields always point at the current children, and filter index
     * 2 also lists the checked responses.
     */
    private void createFilterByLayout(boolean isFirstTime) {
        

        if (isFirstTime) {
            filterByLayout = new RelativeLayout(this) {
                @Override
                protected void onDraw(Canvas canvas) {
                   super.onDraw(canvas);         
                   RM.drawBottomHorzBorder(canvas, this);
                }
            };        
            mainLayout.addView(filterByLayout);            
        } else {
            filterByLayout.removeAllViews();
        }
        
        // Needed for the anonymous onDraw to run. The row itself is clickable and opens the filter
        // screen through onClick.
        filterByLayout.setWillNotDraw(false);
        filterByLayout.setPadding(0, 10, 0, 20);
        filterByLayout.setOnClickListener(this);                

        tvFilterByLabel = SyvarioFontMgr.get().createLabelView(this, "Filter By");
        tvFilterByLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        tvFilterByLabel.setId(127);
        RelativeLayout.LayoutParams filterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        filterParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        filterParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        filterParams.setMargins(10, 0, 0, 0);
        tvFilterByLabel.setLayoutParams(filterParams);                  
        
        
        
        // The filter index is used directly as an index into RB_TITLES, so it must stay within
        // that array's range.
        tvFilterByValue = SyvarioFontMgr.get().createValueView(this, IRadioGroupFilterBy.RB_TITLES[AlertDataTransporter.get().getFilterBy()]);        
        tvFilterByValue.setSingleLine();
        tvFilterByValue.setEllipsize(TextUtils.TruncateAt.END);          
        tvFilterByValue.setTextColor(Color.rgb(140,179,58));
        tvFilterByValue.setId(2);
        
        RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        valueParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The value sits under the label through the label's ID 127. The value's ID 2 is what the
        // first checked response anchors to.
        valueParams.addRule(RelativeLayout.BELOW, tvFilterByLabel.getId()); 
        valueParams.setMargins(10, 0, 0, 0);
        tvFilterByValue.setLayoutParams(valueParams);

        
        btnFilterBy = RM.getRightButton(this, handlerFilterBy);
        btnFilterBy.setOnClickListener(this);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnFilterBy.setLayoutParams(btnParams);
        
        

        filterByLayout.addView(tvFilterByLabel);
        filterByLayout.addView(tvFilterByValue);
        filterByLayout.addView(btnFilterBy);    
        
        if (AlertDataTransporter.get().getFilterBy() == 2) {
            addCheckedResponses();            
        }
    }    
    
    private void addCheckedResponses() {        
        TextView tv;
        boolean toBreak = false;
        
        Vector<SyvarioPair<PagingAlertResponseItem, Integer>> checkedMCR = AlertDataTransporter.get().getCheckedMCR();
        
        int size = checkedMCR != null ? checkedMCR.size() : 0;
        if (checkedMCR == null || size <= 0) {
            return;
        }
        
        // show at most two responses, then a "more" line
        for (int i = 0; i < checkedMCR.size(); i++) {
            // The third line turns into the count only when more than three responses are checked,
            // and the loop stops right after adding it.
            if (size > 3 && i == 2) {
                tv = SyvarioFontMgr.get().createValueView(this, "& " + (size - 2) + " More...");
                toBreak = true;
            } else {
                String text = (i + 1) + ". " + checkedMCR.elementAt(i).getKey().getBody();

                tv = SyvarioFontMgr.get().createValueView(this, text);        
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);          
                // The offset IDs keep response lines apart from the label (127) and the value (2),
                // so later lines can anchor to them.
                tv.setId(i + 3377);
            }
            
            // For i above 0 the last child is the previous response line. For i == 0 it is the
            // right-aligned filter button, so the first line anchors to the value view instead.
            View v = filterByLayout.getChildAt(filterByLayout.getChildCount() - 1);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            int id = v.getId();
            if (i == 0) {
            p.addRule(RelativeLayout.BELOW, tvFilterByValue.getId()); 
            } else {
                p.addRule(RelativeLayout.BELOW, v.getId());                 
            }
            tv.setLayoutParams(p);
            filterByLayout.addView(tv);            
            if (toBreak) {
                break;
            }
        }
    }
    
    /**
     * Rebuilds the list from the transporter's found responders. A null or empty result leaves the
     * list empty rather than falling back to all recipients.
     */
    private void addResponderItemsToView() {
        itemsLayout.removeAllViews();        
        Vector<PagingAlertStatItem> statItems = AlertDataTransporter.get().getFoundResponders();
        if (statItems != null && statItems.size() > 0) {
            for (int i = 0; i < statItems.size(); i++) {
                ResponderItem item = new ResponderItem(this, alertItem, statItems.elementAt(i), handlerResponderItem);
                itemsLayout.addView(item);
            }
        }
    }
    
    /**
     * Uses the stored stat items, or creates them through the transporter if none exist yet. It
     * does not clear itemsLayout; its only call, in onCreate, runs on an empty list.
     */
    private void addAllresponders() {
        PagingAlertStatItem[] statItems = AlertDataTransporter.get().getPagingAlertStatItems();
        if (statItems == null) {
            statItems = AlertDataTransporter.get().createNewPagingAlertStatItems(this);
        }
            
        if (statItems != null) {       
            for (int i = 0; i < statItems.length; i++) {
                ResponderItem item = new ResponderItem(this, alertItem, statItems[i], handlerResponderItem);
                itemsLayout.addView(item);
            }
        }        
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ActivityFilterByScreen.class);
        startActivityForResult(intent, 0);        
    }
    
    @Override
    protected void createLayout() {
    }
    
    private void buildLayout() {
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        
        btnBack =  RM.getBackButton(this, handlerBackBtn);
        btnForward = RM.getDefaultImageButton(this, R.drawable.forward, handlerForwardBtn);
        title = new SyvarioTitleBar(this, btnBack, "Alert Status", btnForward);
        mainLayout.addView(title);
        
        tvRecipienStatusTitle = SyvarioFontMgr.get().createGroupTitleView(this,"Recepients Status");
        tvRecipienStatusTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvRecipienStatusTitle.setPadding(10, 0, 0, 0);
        
        itemsLayout = new LinearLayout(this);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);   
        viewLayout = new ScrollView(this);
        
        // Called before the group title is added, so the filter row sits between the title bar and
        // the recipients title.
        createFilterByLayout(true);
        
        mainLayout.addView(tvRecipienStatusTitle);
        viewLayout.addView(itemsLayout);
        mainLayout.addView(viewLayout);
        
        setContentView(mainLayout);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All child screens share request code 0, so the result code alone decides the action. Any
        // other code leaves the screen unchanged.
        if (requestCode == 0) {
            if (resultCode == 1) {                
                onResendFilterList();
            } else if (resultCode == 2) {
                onResendNewList();
            } else if (resultCode == 6) {     
                // Updates the value text, then rebuilds the filter row, including its checked
                // responses, and switches the list to the filtered responders.
                tvFilterByValue.setText(IRadioGroupFilterBy.RB_TITLES[AlertDataTransporter.get().getFilterBy()]);       
                createFilterByLayout(false);
                addResponderItemsToView();
            }            
        }
    }
    
    /**
     * Empties the picked recipients, then opens compose with type 1 without waiting for a result.
     */
    private void onResendNewList() {
        AlertComposeProcess.get().clearPickedrecipientsList();
        Intent intent = new Intent(this, ActivityComposeAlert.class);
        intent.putExtra("AlertComposeType", 1);
        startActivity(intent);
    }
    
    /**
     * Builds recipients from the filtered responders, falling back to every stat item when there
     * is no filter result. Each user ID is resolved through the contacts manager, and unknown IDs
     * are skipped. Compose then opens with type 2, even when neither source exists and nothing was
     * added.
     */
    private void onResendFilterList() {
        Vector<PagingAlertStatItem> statItems = AlertDataTransporter.get().getFoundResponders();
        if (statItems == null) {
            PagingAlertStatItem statItemsArray[] = AlertDataTransporter.get().getPagingAlertStatItems();
            if (statItemsArray != null) {
                statItems = new Vector<PagingAlertStatItem>();
                for (int i = 0; i < statItemsArray.length; i++) {
                    statItems.add(statItemsArray[i]);
                }                
            }
        }

        if (statItems != null) {
            // Unlike onResendNewList, this does not clear the vector from getPickedRecipients, so
            // any entries it already holds stay ahead of the appended users.
            Vector<BaseContactItem> recipients = AlertComposeProcess.get().getPickedRecipients();
            for (int i = 0; i < statItems.size(); i++) {
                UserItem user = getCore().getContactsManager().getUser(statItems.elementAt(i).getUserID());
                if (user != null) {
                    recipients.add(user);
                }
            }
        }

        Intent intent = new Intent(this, ActivityComposeAlert.class);
        intent.putExtra("AlertComposeType", 2);
        startActivity(intent);
    }
    
}
