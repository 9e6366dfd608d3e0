/*
 * Shows the on-call distribution lists the user is on shift for, headed by an "All" row, and opens
 * ActivityAllMyShiftsScreen for the row tapped. onCreate registers this screen with OnCallProcess
 * and asks it to load the lists before building the title bar and scrolling list. The rows are
 * rebuilt from OnCallProcess's current lists in onResume and whenever addMyOnDistItems is called,
 * each time keeping the same "All" row first.
 */
package syvario.vmp.app.ui.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Vector;

import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.core.contacts.items.DistListItem;

public class ActivityMyDLsWithShiftsScreen extends SyvarioActivity {

    private LinearLayout mainLayout;

    private LinearLayout itemsLayout;

    private ScrollView viewLayout;

    private SyvarioImageButton btnBack;

    private SyvarioTitleBar title;

    private IAction handlerBtnBack;

    private IAction handlerDistrListItem;

    /**
     * A single instance reused across rebuilds; onDistrListItemClicked compares against it by
     * identity to tell the All row from list rows.
     */
    private OnCallDistrListItem allShiftsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnCallProcess.get().setActivityMyDLScreen(this);
        OnCallProcess.get().loadDLsImOnShift();

        handlerDistrListItem = new IAction() {
            public void doAction(Object data) {
                if (data != null && data instanceof OnCallDistrListItem)
                    onDistrListItemClicked((OnCallDistrListItem) data);
            }
        };

        // Layout errors go to RM.verify instead of ending onCreate; mainLayout is created first in
        // buildLayout, so setContentView below still gets it when a later step fails.
        try {
            buildLayout();
        } catch (Throwable th) {
            RM.verify(this, "ActivityMyDistrListsScreen - 45", th);
        }
        setContentView(mainLayout);

    }
    
    
    
    
    
    @Override
    protected void onStart() {
        super.onStart();
        // Hides the busy cursor each time this screen starts.
        SyvarioActivityMgr.get().hideBusyCursor();
    }

    private void createTitleBar() {
        handlerBtnBack = new IAction() {
            public void doAction(Object data) {
                finish();
            }
        };
        btnBack = RM.getBackButton(ActivityMyDLsWithShiftsScreen.this, handlerBtnBack);
        title = new SyvarioTitleBar(ActivityMyDLsWithShiftsScreen.this, btnBack, true, "On-Call Lists");
        mainLayout.addView(title);
    }

    private void createDistrListsLayout() {
        viewLayout = new ScrollView(this);

        viewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsLayout = new LinearLayout(this);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        viewLayout.addView(itemsLayout);

        // "ALL" Row
        allShiftsItem = new OnCallDistrListItem(ActivityMyDLsWithShiftsScreen.this, null, "All", handlerDistrListItem);

        itemsLayout.addView(allShiftsItem);

        mainLayout.addView(viewLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Vector<DistListItem> distrListItems = OnCallProcess.get().getMyOnCallDistrListItems();

        // Clearing and then re-adding the All row keeps it on top and stops rows piling up across
        // resumes.
        itemsLayout.removeAllViews();
        itemsLayout.addView(allShiftsItem);
        if (distrListItems != null) {

            for (DistListItem item : distrListItems) {
                OnCallDistrListItem newItem = new OnCallDistrListItem(ActivityMyDLsWithShiftsScreen.this, item, "",
                        handlerDistrListItem);
                itemsLayout.addView(newItem);
            }
        }
    }

    public void addMyOnDistItems(Vector<DistListItem> distrListItems) {
        // Skips calls that arrive before buildLayout has created itemsLayout; unlike onResume, the
        // vector itself is not null-checked, so callers must pass a non-null one.
        if (itemsLayout != null) {
            itemsLayout.removeAllViews();
            itemsLayout.addView(allShiftsItem);
            for (DistListItem item : distrListItems) {
                OnCallDistrListItem newItem = new OnCallDistrListItem(ActivityMyDLsWithShiftsScreen.this, item, "",
                        handlerDistrListItem);
                itemsLayout.addView(newItem);

            }
        }
    }

    private void onDistrListItemClicked(OnCallDistrListItem item) {
        // Show Shift information for selected personal ShiftDL list or for all personal DLs

        try {
            Intent intent = new Intent(this, ActivityAllMyShiftsScreen.class);
            // The extras tell ActivityAllMyShiftsScreen whether to show every shift or only one
            // list, which is then identified by its id and titled with its name.
            if (item == allShiftsItem) {
                intent.putExtra("AllShifts", true);
            } else {
                intent.putExtra("AllShifts", false);
                intent.putExtra("ShiftSelDLID", item.getDistrListItem().getID());
                intent.putExtra("ShiftsTitleName", item.getDistrListItem().getName());
            }

            startActivity(intent);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    private void buildLayout() {
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        createTitleBar();
        createDistrListsLayout();

    }

    @Override
    protected void createLayout() {

    }

}
