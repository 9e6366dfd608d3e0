/*
 * Lets the user pick one alert-status filter and, for the responded filter, which multiple-choice
 * responses count, and shows how many recipients match. onCreate pulls the stored filter, stat
 * items and response lists from AlertDataTransporter, wires the click handlers, builds the screen,
 * then runs findResponder once so the selected count is filled in. Radio button and checkbox
 * clicks rerun findResponder, which rebuilds foundResponders from statItems and hands it back to
 * AlertDataTransporter. The back button writes the checked responses and chosen filter back to
 * AlertDataTransporter before finishing with result code 6.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import syvario.vmp.app.ui.common.SyvarioCheckBox;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioPair;
import syvario.vmp.app.ui.common.SyvarioRadioButton;
import syvario.vmp.app.ui.common.SyvarioRadioGroupButtons;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.interfaces.IRadioGroupFilterBy;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;

public class ActivityFilterByScreen extends SyvarioActivity {

    private LinearLayout colOne;

    private LinearLayout colTwo;

    private LinearLayout mainLayout;

    private LinearLayout subMainLayout;

    private LinearLayout responesLayout;

    private RelativeLayout statusLayout;

    private ScrollView viewLayout;

    private LinearLayout mainRecipientLayout;

    private SyvarioTitleBar title;

    private SyvarioImageButton btnBack;

    private LinearLayout titleRecipientLayout;

    private LinearLayout valueRecipientLayout;

    private TextView tvTotalRecipientTitle;

    private TextView tvTotalRecipientValue;

    private TextView tvSelectedRecipientTitle;

    private TextView tvSelectedRecipientValue;

    private TextView tvStatusTitle;

    private SyvarioRadioGroupButtons radioGroup;

    private IAction handlerBackBtn;

    private IAction handlerResponsesRB;

    private IAction handlerCB;

    private IAction handlerOtherRB;

    private SyvarioFontMgr fontMgr = SyvarioFontMgr.get();

    private TextView tvResponsesTitle;

    /**
     * One row per multiple-choice response, in the order of AlertDataTransporter's MCR vector;
     * filled once by addMCR and read by addResponded and setCheckedMCR.
     */
    private Vector<MCRItem> MCRItems;

    /**
     * Row padding in pixels, converted from 20 layout units in onCreate; MCRItem rows read it, so
     * it must be set before buildLayout runs.
     */
    private int offset;

    /**
     * Per-recipient delivery state for the alert; may be null, in which case findResponder leaves
     * foundResponders untouched.
     */
    private PagingAlertStatItem[] statItems;

    /**
     * Result of the last findResponder call; cleared and refilled in place when statItems is
     * present, so the same Vector is passed to AlertDataTransporter each time.
     */
    private Vector<PagingAlertStatItem> foundResponders;

    /**
     * Text size in dip shared by titles, radio labels and response rows; the Responses title uses
     * one more.
     */
    private static final int TEXT_SIZE = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int filter = AlertDataTransporter.get().getFilterBy();
        MCRItems = new Vector<MCRItem>();
        offset = RM.lpToPx(20.0);
        statItems = AlertDataTransporter.get().getPagingAlertStatItems();
        foundResponders = new Vector<PagingAlertStatItem>();

        // Handlers must exist before buildLayout, which passes them to the back button, radio
        // buttons and checkboxes; building first would hand those views null handlers.
        createHandlers();
        buildLayout();

        // Runs after buildLayout because it writes into tvSelectedRecipientValue and, for filter
        // 2, reads the checkbox rows that addMCR created.
        findResponder(filter);
       }

    private void createHandlers() {

        handlerBackBtn = new IAction() {
            public void doAction(Object data) {
                // Checked responses are saved on every exit, even when the chosen filter is not
                // the responded one.
                setCheckedMCR();

                // The selected button's id is the same value passed to findResponder elsewhere, so
                // storing it lets the next visit start with the same filter.
                AlertDataTransporter.get().setFilterBy(radioGroup.getSelectedRadioButton().getRadioButtonId());
                setResult(6);
                finish();
            }
        };

        handlerResponsesRB = new IAction() {
            public void doAction(Object data) {
                onResponsesRBClicked();
            }
        };

        handlerOtherRB = new IAction() {
            public void doAction(Object data) {
                if (data != null && data instanceof SyvarioRadioButton)
                    onOtherRBClicked((SyvarioRadioButton) data);
            }
        };

        handlerCB = new IAction() {

            @Override
            public void doAction(Object data) {
                // 2 = responded filter
                findResponder(2);
            }
        };
    }

    private void onResponsesRBClicked() {
        // The guard keeps the section from being added twice, since a view already attached to a
        // parent cannot be added again; a repeated click on Responded therefore does not recount.
        if (subMainLayout.indexOfChild(responesLayout) == -1) {
            subMainLayout.addView(responesLayout);
            findResponder(2);
        }
    }

    private void onOtherRBClicked(SyvarioRadioButton btn) {
        findResponder(btn.getRadioButtonId());
        // removeView does nothing if the responses section is not attached, so switching between
        // the other filters leaves the layout unchanged.
        subMainLayout.removeView(responesLayout);
    }

    private void createRecipientLayout() {
        tvTotalRecipientTitle = fontMgr.createTextView(ActivityFilterByScreen.this, "Total Recipients",
                                       fontMgr.getGroupTitleFontSize(), Color.WHITE, Color.BLACK, Typeface.DEFAULT);
        tvTotalRecipientTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        // The total is set once here; only the selected count changes afterwards.
        tvTotalRecipientValue = fontMgr.createTextView(ActivityFilterByScreen.this, AlertDataTransporter.get().getAlertTotalRecipients(this) + "",
                                       fontMgr.getGroupTitleFontSize(), Color.GREEN, Color.BLACK, Typeface.DEFAULT);
        tvTotalRecipientValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        tvSelectedRecipientTitle = fontMgr.createTextView(ActivityFilterByScreen.this, "Selected Recipients",
                                       fontMgr.getGroupTitleFontSize(), Color.WHITE, Color.BLACK, Typeface.DEFAULT);
        tvSelectedRecipientTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        // Starts empty; findResponder fills it with the matching count once the layout exists.
        tvSelectedRecipientValue = fontMgr.createTextView(ActivityFilterByScreen.this, "",
                                       fontMgr.getGroupTitleFontSize(), Color.GREEN, Color.BLACK, Typeface.DEFAULT);
        tvSelectedRecipientValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);

        titleRecipientLayout.addView(tvTotalRecipientTitle);
        titleRecipientLayout.addView(tvSelectedRecipientTitle);

        valueRecipientLayout.addView(tvTotalRecipientValue);
        valueRecipientLayout.addView(tvSelectedRecipientValue);

        // Right padding of 40 separates the title column from the value column beside it.
        titleRecipientLayout.setPadding(10, 10, 40, 10);

        mainRecipientLayout.addView(titleRecipientLayout);
        mainRecipientLayout.addView(valueRecipientLayout);

        subMainLayout.addView(mainRecipientLayout);
    }

    private void createStatusLayout() {

        tvStatusTitle = fontMgr.createGroupTitleView(ActivityFilterByScreen.this, "Status");
        tvStatusTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);

        tvStatusTitle.setPadding(10, 0, 0, 0);
        // Ids 10 and 11 let the RelativeLayout rules below place both button columns under this
        // title and the second column right of the first.
        tvStatusTitle.setId(10);
        radioGroup = new SyvarioRadioGroupButtons();
        // Passed to every button and added to each button's index to form its view id, e.g. All
        // gets radioGroupID + 0 and Not Responded radioGroupID + 6.
        int radioGroupID = RM.lpToPx(60.0);

        // The fourth argument is the same index used for RB_TITLES and for the findResponder case
        // of that status: 0 all, 1 delivered, 2 responded, 3 opened, 4 failed, 5 not opened, 6 not
        // responded.
        SyvarioRadioButton btnAllStatus = new SyvarioRadioButton(ActivityFilterByScreen.this, radioGroup,
            IRadioGroupFilterBy.RB_TITLES[0], 0, 170, 85, handlerOtherRB, radioGroupID);
        btnAllStatus.setId(0 + radioGroupID);
        SyvarioRadioButton btnDelivered = new SyvarioRadioButton(ActivityFilterByScreen.this, radioGroup,
            IRadioGroupFilterBy.RB_TITLES[1], 1, 170, 85, handlerOtherRB, radioGroupID);
        btnDelivered.setId(1 + radioGroupID);
        SyvarioRadioButton btnOpened = new SyvarioRadioButton(ActivityFilterByScreen.this, radioGroup,
            IRadioGroupFilterBy.RB_TITLES[3], 3, 170, 85, handlerOtherRB, radioGroupID);
        btnOpened.setId(3 + radioGroupID);
        // Only Responded gets handlerResponsesRB, which attaches the responses section instead of
        // only recounting.
        SyvarioRadioButton btnResponded = new SyvarioRadioButton(ActivityFilterByScreen.this, radioGroup,
            IRadioGroupFilterBy.RB_TITLES[2], 2, 170, 85, handlerResponsesRB, radioGroupID);
        btnResponded.setId(2 + radioGroupID);
        SyvarioRadioButton btnFailed = new SyvarioRadioButton(ActivityFilterByScreen.this, radioGroup,
            IRadioGroupFilterBy.RB_TITLES[4], 4, 170, 85, handlerOtherRB, radioGroupID);
        btnFailed.setId(4 + radioGroupID);
        SyvarioRadioButton btnNotOpened = new SyvarioRadioButton(ActivityFilterByScreen.this, radioGroup,
            IRadioGroupFilterBy.RB_TITLES[5], 5, 170, 85, handlerOtherRB, radioGroupID);
        btnNotOpened.setId(5 + radioGroupID);
        SyvarioRadioButton btnNotResponded = new SyvarioRadioButton(ActivityFilterByScreen.this, radioGroup,
            IRadioGroupFilterBy.RB_TITLES[6], 6, 170, 85, handlerOtherRB, radioGroupID);
        btnNotResponded.setId(6 + radioGroupID);

        // Buttons are listed in display order, which differs from index order: Opened (3) comes
        // before Responded (2).
        ArrayList<SyvarioRadioButton> btns = new ArrayList<SyvarioRadioButton>();
        btns.add(btnAllStatus);
        btns.add(btnDelivered);
        btns.add(btnOpened);
        btns.add(btnResponded);
        btns.add(btnFailed);
        btns.add(btnNotOpened);
        btns.add(btnNotResponded);

        for (int i = 0; i < btns.size(); i++) {
            SyvarioRadioButton b = btns.get(i);
            b.setNewLabelFontSize(TEXT_SIZE);
        }

        // Receives the stored filter along with the buttons, the same value onCreate counts with.
        radioGroup.addRadioButtonsList(AlertDataTransporter.get().getFilterBy(), btns);

        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tvStatusTitle.setLayoutParams(tvParams);

        colOne = new LinearLayout(this);
        colOne.setOrientation(LinearLayout.VERTICAL);
        colOne.setId(11);

        colTwo = new LinearLayout(this);
        colTwo.setOrientation(LinearLayout.VERTICAL);

        // Four buttons go in the left column, three in the right.
        colOne.addView(btnAllStatus);
        colOne.addView(btnDelivered);
        colOne.addView(btnOpened);
        colOne.addView(btnResponded);

        colTwo.addView(btnFailed);
        colTwo.addView(btnNotOpened);
        colTwo.addView(btnNotResponded);

        RelativeLayout.LayoutParams colOneParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        colOneParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        colOneParams.addRule(RelativeLayout.BELOW, tvStatusTitle.getId());
        colOne.setLayoutParams(colOneParams);
        RelativeLayout.LayoutParams colTwoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        colTwoParams.addRule(RelativeLayout.RIGHT_OF, colOne.getId());
        colTwoParams.addRule(RelativeLayout.BELOW, tvStatusTitle.getId());

        colTwo.setLayoutParams(colTwoParams);

        statusLayout.addView(tvStatusTitle);
        statusLayout.addView(colOne);
        statusLayout.addView(colTwo);

        subMainLayout.addView(statusLayout);
    }

    private void createResponseLayout() {
        tvResponsesTitle = fontMgr.createGroupTitleView(ActivityFilterByScreen.this, "Responses");
        tvResponsesTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE + 1);

        tvResponsesTitle.setPadding(10, 0, 0, 0);
        responesLayout.addView(tvResponsesTitle);

        addMCR();

        // The section is attached only when the stored filter is responded; onResponsesRBClicked
        // and onOtherRBClicked attach and detach it later.
        if (AlertDataTransporter.get().getFilterBy() == 2)
            subMainLayout.addView(responesLayout);

    }

    private void addMCR() {
        // add items
        Vector<SyvarioPair<PagingAlertResponseItem, Integer>> MCR = AlertDataTransporter.get().getMCR();
        Vector<SyvarioPair<PagingAlertResponseItem, Integer>> selectedMCR = AlertDataTransporter.get().getCheckedMCR();

        // A null MCR vector leaves no rows, and addResponded then matches no responders.
        if (MCR != null) {
            int size = MCR.size();
            for (int i = 0; i < size; i++) {
                SyvarioPair<PagingAlertResponseItem, Integer> item = MCR.elementAt(i);
                boolean isChecked = false;
                if (selectedMCR != null) {
                    for (int j = 0; j < selectedMCR.size(); j++) {
                        // A stored selection is matched by its response position against the row
                        // index, so a selection saved earlier restores onto freshly built rows.
                        // Example: if the checked vector holds a response at position 1, the
                        // second row starts checked and is labelled "2.".
                        if (selectedMCR.elementAt(j).getKey().getPosition() == i) {
                            isChecked = true;
                            break;
                        }
                    }
                }
                MCRItem mcrItem = new MCRItem(this, i + 1, item.getKey().getBody(), isChecked, item);

                MCRItems.add(mcrItem);
                responesLayout.addView(mcrItem);
            }
        }
    }

    private void setCheckedMCR() {
        if (MCRItems != null) {
            int size = MCRItems.size();
            // A new vector replaces the stored selection, so unchecking every row stores an empty
            // one.
            Vector<SyvarioPair<PagingAlertResponseItem, Integer>> selectedMCR = new Vector<SyvarioPair<PagingAlertResponseItem, Integer>>();
            for (int i = 0; i < size; i++) {
                MCRItem item = MCRItems.elementAt(i);
                if (item.isChecked()) {
                    selectedMCR.add(item.mcr);
                }

            }
            AlertDataTransporter.get().setCheckedMCR(selectedMCR);
        }
    }

    private void buildLayout() {
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        subMainLayout = new LinearLayout(this);
        subMainLayout.setOrientation(LinearLayout.VERTICAL);

        mainRecipientLayout = new LinearLayout(this);
        mainRecipientLayout.setGravity(Gravity.CENTER_VERTICAL);

        titleRecipientLayout = new LinearLayout(this);
        titleRecipientLayout.setOrientation(LinearLayout.VERTICAL);

        valueRecipientLayout = new LinearLayout(this);
        valueRecipientLayout.setOrientation(LinearLayout.VERTICAL);

        responesLayout = new LinearLayout(this);
        responesLayout.setOrientation(LinearLayout.VERTICAL);

        statusLayout = new RelativeLayout(this);
        viewLayout = new ScrollView(this);

        btnBack = RM.getBackButton(this, handlerBackBtn);
        title = new SyvarioTitleBar(this, btnBack, true, "Filter By");

        mainLayout.addView(title);

        // Order matters: recipients, then status, then responses; onResponsesRBClicked also
        // re-adds the responses section at the end of subMainLayout, so it reappears in the same
        // place.
        createRecipientLayout();
        createStatusLayout();
        createResponseLayout();

        viewLayout.addView(subMainLayout);
        mainLayout.addView(viewLayout);
        setContentView(mainLayout);
    }

    @Override
    protected void createLayout() {

    }

    // Make a foundResponders list of found responders
    private void findResponder(int cursor) {
        if (statItems != null) {
            foundResponders.removeAllElements();

            int size = statItems.length;

            // Cursor values match the radio button indices; 0 and any unknown value fall through
            // to counting everyone.
            switch (cursor) {

            case 1:
                addDelivered(size);
                break;

            case 4:
                addCantDeliver(size);
                break;

            case 5:
                addNotOpened(size);
                break;

            case 6:
                addNotResponded(size);
                break;

            case 3:
                addOpened(size);
                break;

            case 2:
                addResponded(size);
                break;

            default:
                addAll(size);
                break;
            }
        }
        // The displayed text is whatever setFoundResponders returns. Its flag is true only when
        // statItems is null and the cursor is 0, 4, 5 or 6; e.g. cursor 5 with no stat items
        // passes true, while cursor 2 always passes false.
        tvSelectedRecipientValue.setText(AlertDataTransporter.get().setFoundResponders(foundResponders, 
                                                                       (cursor == 5
                                                                       || cursor == 6
                                                                       || cursor == 4 
                                                                       || cursor == 0)
                                                                       && statItems == null, this)
                                                                       + "");

    }

    private void addDelivered(int size) {
        for (int i = 0; i < size; i++) {
            PagingAlertStatItem item = statItems[i];
            if (item.isDelivered())
                foundResponders.add(item);
        }
    }

    private void addCantDeliver(int size) {
        for (int i = 0; i < size; i++) {
            PagingAlertStatItem item = statItems[i];
            // A status of -1 is what the failed filter selects.
            if (item.getStatus() == -1)
                foundResponders.add(item);
        }
    }

    private void addNotOpened(int size) {
        for (int i = 0; i < size; i++) {
            PagingAlertStatItem item = statItems[i];
            if (!item.isOpened())
                foundResponders.add(item);
        }
    }

    private void addNotResponded(int size) {
        for (int i = 0; i < size; i++) {
            PagingAlertStatItem item = statItems[i];
            if (!item.isResponded())
                foundResponders.add(item);
        }
    }

    private void addOpened(int size) {
        for (int i = 0; i < size; i++) {
            PagingAlertStatItem item = statItems[i];
            if (item.isOpened())
                foundResponders.add(item);
        }
    }

    private void addResponded(int size) {
        // get checked responses, or all of them if none is checked
        Vector<PagingAlertResponseItem> checkedResponses = new Vector<PagingAlertResponseItem>();
        int i;
        for (i = 0; i < MCRItems.size(); i++) {
            if (MCRItems.elementAt(i).isChecked())
                checkedResponses.add(MCRItems.elementAt(i).getResponseItem());
        }
        // With no row checked, every response counts, so the filter then matches each responder
        // whose response resolves to any row's position.
        if (checkedResponses.size() == 0) {
            for (i = 0; i < MCRItems.size(); i++)
                checkedResponses.add(MCRItems.elementAt(i).getResponseItem());
        }

        for (i = 0; i < size; i++) {
            PagingAlertStatItem item = statItems[i];
            if (item.isResponded()) {
                // The stat item holds only a server id, so the paging manager resolves it to the
                // response item whose position is compared below.
                PagingAlertResponseItem responseItem = getCore().getPagingManager()
                        .getAlertMCRResponseByServerID(item.getResponseServerID());
                for (int j = 0; j < checkedResponses.size(); j++) {
                    // Matching is by position: with rows at positions 0, 1 and 2 and only row 1
                    // checked, a responder counts only if their response resolves to position 1.
                    if (responseItem.getPosition() == checkedResponses.elementAt(j).getPosition()) {
                        foundResponders.add(item);
                        break;
                    }
                }
            }
        }
    }

    private void addAll(int size) {
        for (int i = 0; i < size; i++)
            foundResponders.add(statItems[i]);
    }

    /*
     * inner class MCR line
     */
    private class MCRItem extends LinearLayout {

        private TextView tvPos;

        private SyvarioCheckBox cb;

        private TextView tvResponse;

        private SyvarioPair<PagingAlertResponseItem, Integer> mcr;

        /**
         * Builds one row for a response: checkbox, 1-based number and response text; the original
         * pair is kept so setCheckedMCR can store it unchanged.
         */
        public MCRItem(Context context, int pos, String response, boolean isChecked,
                SyvarioPair<PagingAlertResponseItem, Integer> mcr) {
            super(context);
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);
            setGravity(Gravity.CENTER_VERTICAL);
            this.mcr = mcr;

            // handlerCB makes each toggle recount the responded filter.
            cb = new SyvarioCheckBox(context, null, false, isChecked, handlerCB);
            setPadding(offset, offset, 0, offset);

            tvPos = new TextView(context);
            tvPos.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
            tvPos.setTextColor(Color.WHITE);
            tvPos.setText("  " + pos + ". ");
            // The number and text reuse the checkbox's click listener, so tapping them acts like
            // tapping the checkbox.
            tvPos.setOnClickListener(cb.getOnClickListener());

            tvResponse = new TextView(context);
            tvResponse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
            tvResponse.setTextColor(Color.WHITE);

            tvResponse.setText(response);
            tvResponse.setOnClickListener(cb.getOnClickListener());

            addView(cb);
            addView(tvPos);
            addView(tvResponse);
        }

        public PagingAlertResponseItem getResponseItem() {
            return mcr.getKey();
        }

        public boolean isChecked() {
            return cb.isChecked();
        }
    }
}
