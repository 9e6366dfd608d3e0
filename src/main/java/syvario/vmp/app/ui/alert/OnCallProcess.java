/*
 * Holds the state shared by the on-call screens in one process-wide instance: the selected
 * distribution list and user, the lists the device user may edit, and the lists with shifts this
 * month. init must run first; it creates the instance from the inbox activity and binds the
 * OnCallLayout. The other screens register through the setActivity methods, and each registration
 * also makes that screen the target of error dialogs. Requests go to the contacts manager, and
 * listener callbacks rebuild the vectors and post the results to the registered screen on its UI
 * thread. reset drops the instance, so the next init builds a fresh one.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.app.ui.eventlistener.OnCallShiftListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.interfaces.IUserStatus;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.paging.screen.pagerinboxsent.ActivityInboxSent;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.OnCallShift;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;
import syvario.vmp.core.preferences.PreferencesManager;

public class OnCallProcess implements ContactsEventsListener, IUserStatus, OnCallShiftListener
{
    /**
     * Set by init and cleared by reset; get returns null between a reset and the next init.
     */
    private static OnCallProcess     instance                  = null;
    /**
     * Static, so this value outlives reset and is shared by every instance.
     */
    private static int               deviceUserID;

    private OnCallLayout             onCallLayout              = null;

    // Lists handed to the on-call screens
    private Vector<DistListItem>     onCallDLsICanEditUsers     = null;
    private Vector<DistListItem>     onCallDLsICanEditMyself    = null;
    /**
     * Filled from schedule replies with one entry per list; shiftsDLIDs keeps the entries unique.
     */
    private Vector<DistListItem>     DLsImOnShift               = null;

    private Vector<Integer>                shiftsDLIDs         = null;
    private ActivitySelectedDistrListScreen activitySelDLScreen  = null;
    private ActivityMyDLsWithShiftsScreen	activityMyDLsWithShiftsScreen = null;
    private ActivityMyStatusScreen       activityMyStatusScreen    = null;
    private ActivityInboxSent        activityInboxSent         = null;
    /**
     * Chooses what onSetCallStatusesComplete reloads: true after the status screen registers,
     * false after the selected-list screen does.
     */
    private boolean                  isMyStatusScreen;
    /**
     * The most recently registered screen; status and error messages are shown as dialogs on it.
     */
    private SyvarioActivity           curActivity               = null;

    private UserOnCallStatusItem[]   usersInSelDL              = null;
    private UserOnCallStatusItem     userOnCallItem            = null;
    private DistListItem             DLOnCallStatusItem        = null;
    private ContactsManager          contactMgr                = null;
    private PreferencesManager       prefMgr                   = null;
    private UserItem                 selectedUserItem          = null;

    public int getDeviceUserID() {
		return deviceUserID;
	}

	public UserItem getMe() {
        return contactMgr.getUser(deviceUserID);
    }

    public static void init(ActivityInboxSent activityInboxSent, OnCallLayout onCallLayout)
    {
        if (instance == null)
        {
            instance = new OnCallProcess(activityInboxSent);
        }
        // Assigned on every call, so a newer layout replaces the older one even when the instance
        // already exists.
        instance.onCallLayout = onCallLayout;
    }


    public UserItem getUserItem(int userID)
    {
        return contactMgr.getUser(userID);
    }

    public SyvarioImageButton getMyPhoto(Context context, int width, int height)
    {
        return getRecipientIcon(context, prefMgr.getDeviceUserID(), null, width, height);
    }

    public SyvarioImageButton getRecipientIcon(Context context, int userID, IAction handler, int proportionalWidth, int proportionalHeight)
    {
        // Tries each contact linked to the user in turn and returns the first photo that RM can
        // turn into a button.
        ContactItem[] userContacts = contactMgr.getUserAssociatedContacts(userID);
        if(userContacts != null)
        {
            for (int i = 0; i < userContacts.length; i++)
            {
                byte[] ba = contactMgr.getContactPersonalPhoto(userContacts[i].getID());
                if (ba != null)
                {
                    SyvarioImageButton imageBut = RM.getUserProportionalPhoto(context, ba, proportionalWidth, proportionalHeight, handler);
                    if (imageBut != null)
                    {
                        return imageBut;
                    }
                }
            }
        }

        // When no photo is usable, only a requested width of exactly 130 gets the generic user
        // icon; any other size returns null, which callers must handle.
        if (proportionalWidth == 130)
            return  RM.getUserIconButton(context, R.drawable.user_single, handler);

        return null;
    }

    public static OnCallProcess get()
    {
        return instance;
    }

    public boolean canEditAllUsersStatus()
    {
        // False when no list is selected, so the fixed My Status and My Shifts rows, which select
        // null, never allow editing.
        return (DLOnCallStatusItem != null && DLOnCallStatusItem.isOnCallEnabled() && DLOnCallStatusItem.canEditAllUsersStatus());
    }

    public void loadOnCallDLsICanEditMyself()
    {
        // Does nothing until the status screen has registered through setActivityStatusScreen.
        if (activityMyStatusScreen != null)
        {
            onCallDLsICanEditMyself.removeAllElements();
            activityMyStatusScreen.runOnUiThread(new Runnable()
            {
                // This field initializer runs when the Runnable is created, on the calling thread,
                // so the list IDs are fetched before the work moves to the UI thread.
                int[] onCallDLLists = contactMgr.getOnCallDistLists();

                public void run()
                {
                    // Cleared again on the UI thread just before refilling, so the screen receives
                    // only the lists found in this pass.
                    onCallDLsICanEditMyself.removeAllElements();
                    if (onCallDLLists != null)
                    {
                        for (int listID : onCallDLLists)
                        {
                            DistListItem distrItem = contactMgr.getDistList(listID);
                            // Keeps on-call-enabled lists that include the device user; if the ID
                            // array is null, the screen is not updated at all.
                            if (distrItem != null && distrItem.isOnCallEnabled() && distrItem.hasUser(deviceUserID))
                            {
                                onCallDLsICanEditMyself.add(distrItem);
                            }
                        }
                        activityMyStatusScreen.addItems(onCallDLsICanEditMyself);
                    }
                }
            });
        }
    }

    public void loadOnCallDLsICanEditUsers()
    {
        onCallDLsICanEditUsers.removeAllElements();
        // Unlike the status-screen load, this one runs whenever it is called and posts to the
        // inbox activity; the layout update is skipped while no layout is bound.
        activityInboxSent.runOnUiThread(new Runnable()
        {
            int[] onCallDLLists = contactMgr.getOnCallDistLists();

            public void run()
            {
                onCallDLsICanEditUsers.removeAllElements();
                if (onCallDLLists != null)
                {
                    for (int listID : onCallDLLists)
                    {
                        DistListItem distrItem = contactMgr.getDistList(listID);
                        // The test here is edit rights over all users rather than membership, so
                        // these are the lists shown under Manage On-Call List.
                        if (distrItem != null && distrItem.isOnCallEnabled() && distrItem.canEditAllUsersStatus())
                        {
                            onCallDLsICanEditUsers.add(distrItem);
                        }
                    }
                    if (onCallLayout != null)
                    {
                        onCallLayout.addDistrListItems(onCallDLsICanEditUsers);
                    }
                }
            }
        });
    }


    public void loadDLsImOnShift()
    {
        // Only the current year, month and day are read, in the device's default time zone.
        Calendar c = new GregorianCalendar();
        TimeZone tz = c.getTimeZone();
        c.setTimeZone(tz);

        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDay = c.get(Calendar.DAY_OF_MONTH);
        // Covers the whole current month: for a 30-day month on day 17, the start is day 1 at
        // 00:00:00 and the end is day 30 at 23:59:00, local time.
        long startDate = makeMonthStartTime(curYear, curMonth, curDay);
        long endDate = makeMonthEndTime(curYear, curMonth, curDay);
        // No result comes back here; onOnCallScheduleLoaded rebuilds the shift lists from a loaded
        // schedule.
        contactMgr.loadOnCallSchedule(startDate, endDate);
    }


    private long makeMonthStartTime(int curYear, int curMonth, int curDay)
    {
        Calendar c = new GregorianCalendar(curYear, curMonth, curDay, 0, 0, 0);
        // The given day only fixes the month: the day is reset to 1 and the time stays at
        // midnight.
        c.set(Calendar.DAY_OF_MONTH, 1);

        return c.getTimeInMillis();
    }

    private long makeMonthEndTime(int curYear, int curMonth, int curDay)
    {
        Calendar c = new GregorianCalendar(curYear, curMonth, curDay, 23, 59, 0);
        // getActualMaximum gives the real length of the month, so a short month and a 31-day month
        // both end on their own last day.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));

        return c.getTimeInMillis();
    }

    public Vector<DistListItem> getMyOnCallDistrListItems()
    {
        return DLsImOnShift;
    }

    public void loadDLUserStatus()
    {
        // Precondition: a list must already be selected through setSelectedDLStatusDetails.
        contactMgr.loadDLOnCallStatuses(DLOnCallStatusItem.getID());
    }

    public void setSelectedUserStatusDetails(UserOnCallStatusItem userOnCallItem)
    {
        this.userOnCallItem = userOnCallItem;
    }

    public void changeOnCallStatus(UserOnCallStatusItem newUserOnCallItem)
    {
        // Wraps the single change in a one-element array, the form that setOnCallStatuses takes.
        UserOnCallStatusItem[] arrUsers = {newUserOnCallItem};
        activityInboxSent.getCore().getContactsManager().setOnCallStatuses(arrUsers);
    }

    public UserOnCallStatusItem getSelectedUserStatusDetails()
    {
        return this.userOnCallItem;
    }

    public void setSelectedDLStatusDetails(DistListItem userOnCallItem)
    {
        this.DLOnCallStatusItem = userOnCallItem;
    }

    public DistListItem getSelectedDLStatusDetails()
    {
        return this.DLOnCallStatusItem;
    }

    public UserItem getSelectedUserItem() {
        return this.selectedUserItem;
    }

    public void setSelectedUserItem(UserItem value) {
        this.selectedUserItem = value;
    }

    public UserOnCallStatusItem[] getUsersInSelDL()
    {
        return usersInSelDL;
    }


    private OnCallProcess(ActivityInboxSent activity)
    {
        activityInboxSent = activity;
        curActivity = activityInboxSent;
        ICore core = activity.getCore();
        // Registers for contacts and on-call events once per instance; reset removes the contacts
        // registration.
        core.getUIManager().getPagingUIManager().addContactsEventsListener(this);
        core.getUIManager().getOnCallManager().addOnCallListener(this);

        // The vectors must exist before the first load below, which clears and then fills them.
        onCallDLsICanEditUsers     = new Vector<DistListItem>();
        onCallDLsICanEditMyself    = new Vector<DistListItem>();
        DLsImOnShift               = new Vector<DistListItem>();
        shiftsDLIDs                = new Vector<Integer>();
        contactMgr = core.getContactsManager();
        prefMgr = core.getPreferencesManager();
        if(!CommonUtility.isIntegerEmpty(deviceUserID)){
        deviceUserID = prefMgr.getDeviceUserID();}
        // Starts the first editable-list load; its result reaches a layout only if one is bound
        // when the task runs.
        loadOnCallDLsICanEditUsers();
    }

    private void updateSelDistrListUsers(final UserOnCallStatusItem[] users)
    {
        // Stored first, so getUsersInSelDL returns the latest reply even before the screen has
        // shown it.
        usersInSelDL = users;
        activitySelDLScreen.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Re-posts itself every 100 ms until the screen has built its layout, so addItems
                // always gets a built layout.
                if(!activitySelDLScreen.isLayoutCreated())
                {
                    new Handler(Looper.getMainLooper()).postDelayed(this, 100);
                    return;
                }

                activitySelDLScreen.addItems(users);
            }
        });
    }

    private void showMyStatusMsg(final String msg)
    {
        curActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                DialogManager.alert(curActivity, msg);
            }
        });
    }

    public static void reset()
    {
        if (instance != null)
        {
            // Unregisters before dropping the instance, so the old object stops receiving contacts
            // events.
            instance.activityInboxSent.getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(instance);
            instance = null;
        }
    }

    public void setActivityMyDLScreen(ActivityMyDLsWithShiftsScreen value)
    {
        curActivity = value;
        activityMyDLsWithShiftsScreen = value;
    }

    public void setActivityStatusScreen(ActivityMyStatusScreen value)
    {
        curActivity = value;
        // Registering the shifts screen leaves this flag unchanged; only this setter and the
        // selected-list setter move it.
        isMyStatusScreen = true;
        activityMyStatusScreen = value;
    }

    public void setActivitySelectedDistrListScreen(ActivitySelectedDistrListScreen value)
    {
        curActivity = value;
        isMyStatusScreen = false;
        activitySelDLScreen = value;
    }

    public void onDLOnCallStatusesLoaded(ICore core, int distrListID, UserOnCallStatusItem[] usersStatuses)
    {
        // The list ID is not checked, so any loaded statuses replace what the selected-list screen
        // shows.
        updateSelDistrListUsers(usersStatuses);
    }

    public void onDLOnCallStatusesLoadError(ICore core, int distrListID, String error)
    {
        showMyStatusMsg(error);
    }

    @Override
    public void onSetCallStatusesComplete(ICore core)
    {
        // After a status change, the status screen reloads its lists of editable lists, while the
        // selected-list screen reloads that list's user statuses.
        if (isMyStatusScreen)
        {
            loadOnCallDLsICanEditMyself();
        }
        else
        {
            loadDLUserStatus();
        }
    }

    @Override
    public void onSetCallStatusesError(ICore core, String error)
    {
        showMyStatusMsg(error);
    }


    @Override
    public void onUploadContactPhotoComplete(ICore core)
    {
    }

    @Override
    public void onUploadContactPhotoError(ICore core, String error)
    {
    }

    @Override
    public void onGetContactImageComplete(ICore core, int userID, int imageID, String photoFilename)
    {
    }

    @Override
    public void onGetContactImageError(ICore core, int userID, int imageID, String error)
    {
    }

    @Override
    public void onEscDistListInfoLoaded(ICore core, int distrListID, EscDistListMemberItem[] members)
    {
    }

    @Override
    public void onEscDistListInfoLoadError(ICore core, int listID, String errorMsg)
    {
    }

    @Override
    public void onSyvarioDistListInfoLoaded(ICore core, int distListID, SyvarioDistListInfoItem info)
    {
    }

    @Override
    public void onSyvarioDistListInfoLoadError(ICore core, int distListID, String errorMsg)
    {
    }

    @Override
    public void onContactsChanged(ICore core)
    {
    }

    @Override
    public void onUsersChanged(ICore core)
    {
    }

    @Override
    public void onDistListsChanged(ICore core)
    {
        // Both editable-list views are rebuilt when lists change; the status-screen load is
        // skipped while that screen is unregistered.
        loadOnCallDLsICanEditUsers();
        loadOnCallDLsICanEditMyself();
    }

    @Override
    public void onContactFieldsChanged(ICore core)
    {
    }

    /**
     * Reloads the selected list, if any, whatever distListID changed.
     */
    @Override
    public void onUserOnCallStatusChanged(ICore core, int distListID, int newStatus) {
        // Also requires the selected-list screen to be registered, because the reply is shown
        // there.
        if (DLOnCallStatusItem != null && activitySelDLScreen != null)
            loadDLUserStatus();
    }

    public void onOnCallScheduleLoadError(ICore core, String msg)
    {
    }

    public void onOnCallScheduleLoaded(ICore core, OnCallShift[] shifs)
    {
        // Both vectors are cleared first, so a null schedule leaves no lists on shift, though the
        // screen is updated only when the array is non-null.
        DLsImOnShift.removeAllElements();
        shiftsDLIDs.removeAllElements();
        if (shifs != null)
        {
            for (OnCallShift shift : shifs)
            {
                int dlId = shift.getDistListID();
                DistListItem distrItem = contactMgr.getDistList(dlId);
                if (distrItem != null)
                {
                    // Dedupes by list ID: shifts on lists 5, 5 and 7 give two entries, lists 5 and
                    // 7, in first-seen order; shifts whose list is unknown are skipped.
                    if (!shiftsDLIDs.contains(distrItem.getID()))
                    {
                        shiftsDLIDs.add(distrItem.getID());
                        DLsImOnShift.add(distrItem);
                    }
                }
            }
            if (activityMyDLsWithShiftsScreen != null)
            {
                activityMyDLsWithShiftsScreen.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        activityMyDLsWithShiftsScreen.addMyOnDistItems(DLsImOnShift);
                    }
                });
            }
        }
    }

}
