/*
 * Shows the on-call menu as a scrolling vertical list: a "My Status" group with two fixed rows
 * ("My Status" and "My Shifts"), then a "Manage On-Call List" group whose rows come from
 * addDistrListItems. Every row shares one IAction handler that routes taps to onItemClicked.
 * onItemClicked records the chosen list in the shared OnCallProcess instance and then starts the
 * matching activity. The constructor binds itself to that instance before building its views, and
 * the instance pushes refreshed list rows back through addDistrListItems.
 */
package syvario.vmp.app.ui.alert;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.app.ui.paging.screen.pagerinboxsent.ActivityInboxSent;
import syvario.vmp.core.contacts.items.DistListItem;

public class OnCallLayout extends ScrollView
{
    private ActivityInboxSent      activity             = null;
    private LinearLayout           mainLayout           = null;
    private LinearLayout           itemsLayout          =	null;

    private TextView			    tvTitleStatus  		  = null;
    private TextView			    tvTitleDistrList   	  = null;
    private IAction                 handlerItem           = null;

    private OnCallProcess         onCallProcess        = null;
    private OnCallDistrListItem   myStatusItem         = null;
    private OnCallDistrListItem   myShiftsItem    = null;

    public OnCallLayout(ActivityInboxSent activityCalls)
    {
        super(activityCalls);
        activity = activityCalls;
        // Created before any row so that every row built later shares it; null data and non-row
        // data are ignored.
        handlerItem = new IAction()
        {
            public void doAction(Object data)
            {
                if (data != null)
                {
                    if (data instanceof OnCallDistrListItem)
                    {
                        onItemClicked((OnCallDistrListItem)data);
                    }
                }
            }
        };
        // init creates the process instance on first use and rebinds it to this layout on every
        // call; get only returns the stored instance, so it must come after init.
        OnCallProcess.init(activity, this);
        onCallProcess = OnCallProcess.get();
        createStatusGroupLayout();
        createDistrListGroupLayout();
    }

    private void createStatusGroupLayout()
    {
        mainLayout = new LinearLayout(activity);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Created here but attached only in createDistrListGroupLayout, so it sits below the
        // second group title; the two create methods must run in this order.
        itemsLayout = new LinearLayout(activity);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        tvTitleStatus = SyvarioFontMgr.get().createGroupTitleView(activity,     "My Status");
        tvTitleStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        tvTitleStatus.setPadding(10, 0, 0, 0);
        mainLayout.addView(tvTitleStatus);

        // Fixed rows carry no list item, so tapping one sets a null selected list before its
        // screen opens.
        myStatusItem = new OnCallDistrListItem(activity, null,  "My Status", handlerItem);
        mainLayout.addView(myStatusItem);
        myShiftsItem = new OnCallDistrListItem(activity, null,  "My Shifts", handlerItem);
        mainLayout.addView(myShiftsItem);
    }

    private void createDistrListGroupLayout()
    {
        tvTitleDistrList = SyvarioFontMgr.get().createGroupTitleView(activity,     "Manage On-Call List");
        tvTitleDistrList.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        tvTitleDistrList.setPadding(10, 0, 0, 0);
        mainLayout.addView(tvTitleDistrList);

        mainLayout.addView(itemsLayout);
        addView(mainLayout);
    }

    public void addDistrListItems(Vector<DistListItem> distrListItems)
    {
        // Old rows are removed first, so each call replaces the whole group; a null vector leaves
        // the group empty.
        itemsLayout.removeAllViews();
        if (distrListItems != null)
        {
            int size = distrListItems.size();
            for(int i=0; i<size; i++)
            {
                DistListItem listItem = distrListItems.elementAt(i);
                // The empty label text is never shown, because a row given a list item displays
                // that list's own name.
                OnCallDistrListItem item = new OnCallDistrListItem(activity, listItem, "", handlerItem);
                itemsLayout.addView(item);
            }
        }
    }

    private void onItemClicked(OnCallDistrListItem item)
    {
        // The selection is stored before any screen starts, so it is already in place when the
        // activity launches; identity comparison then singles out the two fixed rows, and any
        // other row opens the selected-list screen.
        onCallProcess.setSelectedDLStatusDetails(item.getDistrListItem());
        if (item == myShiftsItem)
        {
            SyvarioActivityMgr.get().showBusyCursor(activity);
            runMyDistrListsScreen();
        }
        else if (item == myStatusItem)
        {
            SyvarioActivityMgr.get().showBusyCursor(activity);
            runMyStatusScreen();
        }
        else
        {
            runSelectedDistrScreen();
        }
    }

    public void runMyDistrListsScreen()
    {
        Intent startCallActivity = new Intent(activity, ActivityMyDLsWithShiftsScreen.class);
        activity.startActivity(startCallActivity);
    }

    public void runMyStatusScreen()
    {
        Intent startCallActivity = new Intent(activity, ActivityMyStatusScreen.class);
        activity.startActivity(startCallActivity);
    }

    public void runSelectedDistrScreen()
    {
        Intent startCallActivity = new Intent(activity, ActivitySelectedDistrListScreen.class);
        activity.startActivity(startCallActivity);
    }

    /**
     * Delegates to the shared instance, which rebuilds this layout's editable-list rows on the UI
     * thread.
     */
    public void loadOnCallDLsICanEditUsers()
    {
        onCallProcess.loadOnCallDLsICanEditUsers();
    }
}
