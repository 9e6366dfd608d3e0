/*
 * An Android screen for picking recipients, either users or distribution lists. It swaps between a
 * picker view and an edit view of the picked entries. The chosen list goes back through the core
 * UI manager's shared picked-users slot and, for some screen types, through an activity result.
 * onCreate reads the screen type and takes over any pending list from that slot. Control-bar
 * presses then arrive in OnControlAction, which switches on numeric button types to filter, change
 * views, open favorites sorting or finish. A popup holding the filter bar is built after the first
 * resume, toggled by the menu key and closed automatically after a delay.
 */
package syvario.vmp.app.ui.userpicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import syvario.vmp.R;
import syvario.vmp.app.ui.chat.screen.favoritessort.ActivityFavoritesSort;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.ControlToggleButton;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;
import syvario.vmp.utils.AppLog;

public class ActivityUserPicker extends BaseActivity implements ControlListener, CloseScreenListener, ContactsEventsListener {

    public static final int SEND_FROM_USER_PICKER_LIST = 32;
    public static final int SEND_FROM_USER_PICKER_LIST_CHAT_FAVORITES_MANAGER = 30;
    public static final int SEND_FROM_USER_PICKER_LIST_NEW_CHAT = 31;
    /**
     * Request code for the favorites sort screen; onActivityResult reacts only to this code.
     */
    public static final int SEND_FROM_FAVORITES_SORT = 33;
    /**
     * Parsed from the "screentype" extra and used to choose how the screen finishes;
     * OnControlAction can rewrite it to -1, 22 or 23.
     */
    private int m_screenType;
    private boolean isFromNewAlert;
    private UserPickerUI m_UserPickerUI;
    private ViewEditPickedUsersUI m_ViewEditPickedUsersUI;
    private CtrlBarLayout m_controbarlayout;
    /**
     * Filter type now in effect (66, 67 or 68); it is compared before forwarding so an unchanged
     * filter is not applied again.
     */
    private int m_filterBtnType;
    private UserSelectedList m_UserSelectedList;

    /**
     * Either m_UserPickerUI or m_ViewEditPickedUsersUI; the back key, the menu and button 22
     * behave differently depending on which one is shown.
     */
    private View m_currentView;
    /**
     * True only for screen type 39; it is passed to the new UserSelectedList and is the only case
     * in which onContactsChanged refreshes the list.
     */
    private boolean isNotify;

    private ProgressDlg _dialog;
    private PopupWindow customMenu;
    /**
     * Menu-key toggling of the popup works only while this is true, which it becomes once
     * initOptionsMenu has run.
     */
    protected boolean isShouMenu;
    private boolean menuCreated;
    /**
     * Lock held by the auto-dismiss task while it checks and dismisses the popup.
     */
    private Object syncObj = new Object();
    private Handler _timeDelayHandler = new Handler();
    /**
     * Delay in milliseconds before the popup is dismissed automatically, as used with
     * Handler.postDelayed.
     */
    private static final int TIME_DELAY = 1500;
    /**
     * Hides the popup if it is still up; onPrepareOptionsMenu schedules it and OnControlAction
     * cancels it.
     */
    private Runnable _timeDelayHandlerTask = new Runnable() {
        public void run() {
            synchronized (syncObj) {
                if (customMenu != null && customMenu.isShowing()) {
                    customMenu.dismiss();
                }
                _timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
            }
        }
    };
    
    /**
     * Dismisses any earlier dialog first, so only the latest one is held in _dialog. A new dialog
     * is shown only when the picker asks for a busy cursor, and show() goes through runOnUiThread
     * so callers on other threads can use it.
     */
    public void showProgressDlg() {
        closeProgressDlg();
        if (m_UserPickerUI != null && m_UserPickerUI.isShowBusyCursor() == true) {
            _dialog = new ProgressDlg(this);
            _dialog.setIndeterminate(true);
            _dialog.setCancelable(true);
            this.runOnUiThread(new Runnable() {
                public void run() {
                    _dialog.show();
                }
            });
        }
    }

    /**
     * _dialog is not cleared, so later calls dismiss the same dialog again.
     */
    public void closeProgressDlg() {
        if (_dialog != null) {
            _dialog.dismiss();
        }
    }
    
    /**
     * Requires a "screentype" extra holding a decimal integer; a missing extras bundle or a
     * non-numeric value makes parseInt or getString throw here.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        String temp = bundle.getString("screentype");
        this.m_screenType = Integer.parseInt(temp);

        m_UserSelectedList = getCore().getUIManager().getPickedUsers();

        // Example: type 25 or 28 always gives false; type 30 gives true only when a picked list
        // was pending, and types 42 and 15 give true even without one.
        isFromNewAlert = (m_screenType != 25 && 
                m_screenType != 28) 
                && (m_UserSelectedList != null || 
                m_screenType == 42 || m_screenType == 15);

        isNotify = (m_screenType == 39);
        // No pending list, so the picker starts with an empty selection.
        if (m_UserSelectedList == null) {
            m_UserSelectedList = new UserSelectedList(getCore().getContactsManager(), isNotify);
        }

        m_UserPickerUI = new UserPickerUI(this, this, m_screenType);

        if (m_UserSelectedList != null) {
            m_UserPickerUI.setPickedUsers(m_UserSelectedList);
        }
        // The pending list has been handed to the picker, so the shared slot is cleared; it stays
        // empty until a button here writes a result into it.
        getCore().getUIManager().setPickedUsers(null);
        setContentView(m_UserPickerUI);

        m_currentView = m_UserPickerUI;

        // Unregistered again in preprocessForClose unless the UI manager is already closing.
        getCore().getUIManager().addCloseScreenListener(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The popup is built only once; setFilter builds it the same way if it is called first.
        if(m_controbarlayout==null){
            initOptionsMenu();
        }
    }
    
    /**
     * runOnUiThread runs the refresh directly on the UI thread or posts it from any other thread.
     */
    private void refresh() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                m_UserPickerUI.refreshListUI(true);
            }
        });
    }

    /**
     * Builds a control bar with the three filter buttons 66, 67 and 68. It is wrapped in a
     * PopupWindow sized from the bar's layout params, so the popup is full width and as tall as
     * its content. Filter 66 is then selected as the default.
     */
    private void initOptionsMenu() {

        isShouMenu = true;
        
        customMenu = new PopupWindow(this);

        // Launch the control bar layout...
        m_controbarlayout = (CtrlBarLayout)ControlBarFactory.buildAlertListControlBar(ActivityUserPicker.this, this, new int[]{
                66, 67, 68
        }, true, 3);
        
        m_controbarlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        customMenu.setWidth(m_controbarlayout.getLayoutParams().width);
        customMenu.setHeight(m_controbarlayout.getLayoutParams().height);

        customMenu.setContentView(m_controbarlayout);
        
        // m_controbarlayout is already set at this point, so setFilter does not call back into
        // initOptionsMenu.
        this.setFilter(66);

        menuCreated = true;
    }

    /**
     * Looks for the child button whose type equals filter, records it and marks it selected; if no
     * button matches, nothing changes. Every child is cast to ControlToggleButton, so the bar must
     * hold only toggle buttons.
     */
    public void setFilter(int filter) {
        if(m_controbarlayout == null) {
            this.initOptionsMenu();
        }
        for( int i = 0; i < m_controbarlayout.getChildCount(); ++i) {

            ControlToggleButton btn = ( ControlToggleButton ) m_controbarlayout.getChildAt(i);
            if( btn.getButtonType() != filter ){
                continue;
            }

            m_filterBtnType = filter;
            ControlListener cListener = btn.getListener();
            // The listener is detached while the button is selected, so setselected() does not
            // reach OnControlAction; the picker's filter is therefore not changed here.
            btn.setListener(null);
            btn.setselected();
            btn.setListener(cListener);
            break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu key toggles the popup only while the picker view is shown; on the edit view it
        // falls through to the default handling.
        if (isShouMenu == true && m_currentView != null && m_currentView instanceof UserPickerUI) {
            if (menuCreated == true) {
                if (customMenu.isShowing() == true) {
                    customMenu.dismiss();
                } else {
                    customMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

                    // Any pending dismiss is removed before a new one is posted, so each opening
                    // gets the full delay.
                    _timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
                    _timeDelayHandler.postDelayed(_timeDelayHandlerTask, TIME_DELAY);
                }
            }

            menuCreated = true;

            return super.onPrepareOptionsMenu(menu);
        } else {
            return super.onPrepareOptionsMenu(menu);
        }

    }

    //handles events associated with this dialog screen
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //if back is pressed 
        boolean isHandled = true;
        // Back on the picker closes the screen; back on the edit view returns to the picker
        // without copying the edits, unlike button 22.
        if (keyCode == KeyEvent.KEYCODE_BACK && m_currentView != null) {
            if (m_currentView instanceof UserPickerUI) {
                preprocessForClose();
            } else {
                m_currentView = m_UserPickerUI;
                setContentView(m_currentView);
            }
        } else {
            isHandled = super.onKeyUp(keyCode, event);
        }
        return isHandled;
    }

    /**
     * Finishes the activity and drops the close-screen listener registered in onCreate.
     */
    public void preprocessForClose() {

        closeScreen(false);

        if (!getCore().getUIManager().isClosing()) {
            getCore().getUIManager().removeCloseScreenListener(this);
        }

    }

    /**
     * A RESULT_OK result with an empty shortcut-name extra is set only for new-alert callers or
     * type 28. Otherwise no result is set, and the caller gets Android's default RESULT_CANCELED.
     */
    private void finishToSeeIfComeFromNewAlert() {

        if (isFromNewAlert || m_screenType == 28) {
            int resultCode = RESULT_OK;
            Intent resultIntent = new Intent();
            resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "");
            setResult(resultCode, resultIntent);
        }
        preprocessForClose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);

        // After sorting, the favorites screen leaves its list in the shared slot; it is loaded
        // into the picker and this screen's own result is marked OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == SEND_FROM_FAVORITES_SORT) {
                UserSelectedList pickedUsers = getCore().getUIManager().getPickedUsers();
                if (pickedUsers != null) {
                    m_UserPickerUI.setPickedUsers(pickedUsers);
                    int resultCode1 = RESULT_OK;
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "");
                    setResult(resultCode1, resultIntent);
                }

            }
        }
    }

    /**
     * Ignores views without a button type and any action that carries content. It closes the popup
     * and cancels its timer before acting on the button type.
     */
    public void OnControlAction(View v, ControlContentInterface cc) {

        if (!(v instanceof ControlButtonTypeInterface)) {
            return ;
        }
        
        ControlButtonTypeInterface cbt = ( ControlButtonTypeInterface ) v;
        
        if (cc != null)
            return;
        
        if(customMenu != null) {
            _timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
            customMenu.dismiss();
        }
        
        switch (cbt.getButtonType()) {
            // Publishes a copy of the picked list, then closes.
            case 10:
                getCore().getUIManager().setPickedUsers(m_UserPickerUI.getPickedUserList().clone());
                finishToSeeIfComeFromNewAlert();
                break;
            case 11:
                // Clearing both values means finishToSeeIfComeFromNewAlert sets no result, so the
                // caller sees a cancel and nothing is published.
                isFromNewAlert = false;
                m_screenType = -1;
                finishToSeeIfComeFromNewAlert();
                break;
            case 18 :
                UserSelectedList pickedUsers0 = m_UserPickerUI.getPickedUserList();
                
                // A copy is edited, so the picker's own list changes only when button 22 copies
                // the edits back.
                UserSelectedList pickedUsers = pickedUsers0.clone();
                //If we have some recipients.........
                if (pickedUsers != null && pickedUsers.getCount() > 0) {   
                    // The edit view is created once and reused on later visits.
                    if (m_ViewEditPickedUsersUI == null) {   
                        m_ViewEditPickedUsersUI = new ViewEditPickedUsersUI(this, this, m_screenType);
                    }
                    
                    m_ViewEditPickedUsersUI.setPickedUsers(pickedUsers);
                    m_currentView = m_ViewEditPickedUsersUI;
                    setContentView(m_currentView); 
                }
                break;
            // The sort screen reads this copy from the shared slot and gets the same screen type
            // string; its reply arrives in onActivityResult.
            case 49 :
                getCore().getUIManager().setPickedUsers(m_UserPickerUI.getPickedUserList().clone());
                {
                    Intent launcher = new Intent(ActivityUserPicker.this, ActivityFavoritesSort.class);
                    launcher.putExtra("screentype", String.valueOf(m_screenType));
                    startActivityForResult(launcher, SEND_FROM_FAVORITES_SORT);
                    AppLog.i("ActivityFavoritesSort", "Started");
                }
                break;
            // Filter buttons 66, 67 and 68 forward a filter to the picker only when it differs
            // from the current one.
            case 66:
                if (m_filterBtnType != 66) {
                    m_filterBtnType = 66;
                    if (m_UserPickerUI != null) {
                        m_UserPickerUI.setFilterType(m_filterBtnType);
                    }
                }
                break;
            case 67:
                if (m_filterBtnType != 67) {
                    m_filterBtnType = 67;
                    if (m_UserPickerUI != null) {
                        m_UserPickerUI.setFilterType(m_filterBtnType);
                    }
                }
                break;
            case 68:
                if (m_filterBtnType != 68) {
                    m_filterBtnType = 68;
                    if (m_UserPickerUI != null) {
                        m_UserPickerUI.setFilterType(m_filterBtnType);
                    }
                }
                break;
            case 22 :
                // For type 28, Done on the edit view copies the edits into both the picker and the
                // shared slot and then returns to the full list. Done on the picker publishes the
                // list and closes.
                if (m_screenType == 28) {
                    if (m_currentView == m_ViewEditPickedUsersUI) {
                        // Take the edited list back to the picker and keep it for the caller
                        m_UserPickerUI.setPickedUsers(m_ViewEditPickedUsersUI.getPickedUserList().clone());
                        getCore().getUIManager().setPickedUsers(m_ViewEditPickedUsersUI.getPickedUserList().clone());
                        m_currentView = m_UserPickerUI;
                        setContentView(m_currentView);
                        m_UserPickerUI.backToaLLList();
                    } else {
                        getCore().getUIManager().setPickedUsers(m_UserPickerUI.getPickedUserList().clone());
                        finishToSeeIfComeFromNewAlert();
                    }
                } else {
                    // For other types the edits are copied back to the picker only; the screen
                    // stays open.
                    m_UserPickerUI.setPickedUsers(m_ViewEditPickedUsersUI.getPickedUserList().clone());
                    m_currentView = m_UserPickerUI;
                    setContentView(m_currentView);
                    m_UserPickerUI.backToaLLList();
                }
                break;
            case 23 :
                // Cancel on the edit view returns to the picker and drops the edited copy.
                m_currentView = m_UserPickerUI;
                setContentView(m_currentView);              
                break;
            case 19:
                UserSelectedList userSelectedList = m_UserPickerUI.getPickedUserList();
                userSelectedList = userSelectedList.clone();
                // The list is published before branching, so type 28, which never counts as a
                // new-alert caller, only updates the slot and stays open.
                getCore().getUIManager().setPickedUsers(userSelectedList);
                if (isFromNewAlert) 
                {    
                    finishToSeeIfComeFromNewAlert(); 
                }
                else if (!isFromNewAlert && m_screenType != 28 && m_screenType != 25)
                {
                    // Screens that did not come from a new alert are closed and the screen for
                    // m_screenType is then launched directly.
                    finishToSeeIfComeFromNewAlert();
                    LaunchScreen.launchScreen(this, m_screenType);
                }
                else if (m_screenType == 25) {
                    // Check recipients count - we need at least one
                    int iRecipCount = userSelectedList.getCount();
                    if (iRecipCount == 0) {
                        DialogManager.alert(this, ConstantData.getStringByID(this, R.string.DIALOG_NEW_CHAT_No_recipients_specified) + "\n");
                        return ;
                    }
                    
                    // If recipients count is more then one - MUST be channel
                    // Else if only one user selected - can be one on one conversation
                    // Otherwise - generate error and don't allow to continue
                    int recipUsers[] = userSelectedList.getToUsers();
                    int recipDL[] = userSelectedList.getToDistLists();
                    if (iRecipCount > 1) {
                        // Recipients count is more then one - that means channel
                        // Change screen type to channed start and finish
                        m_screenType = 22;
                    }
                    else if (recipDL != null && recipDL.length > 0) {
                        // If one of recipients inside distlist - that means it is channel
                            // Change screen type to channed start and finish
                            m_screenType = 22;
                    }
                    else if (recipUsers == null || recipUsers.length != 1) {
                        DialogManager.alert(this, ConstantData.getStringByID(this, R.string.DIALOG_NEW_CHAT_No_recipients_specified) + "\n");
                        return ;
                    }
                    else {
                        // Here only one recipients and it must be a user
                        m_screenType = 23;
                    }
                    
                    getCore().getUIManager().setPickedUsers(userSelectedList);
                    
                    int resultCode1 = RESULT_OK;
                    Intent resultIntent = new Intent();
                    // The chosen chat type is returned as a decimal string, in the same form as
                    // the "screentype" extra.
                    resultIntent.putExtra("screentype", String.valueOf(m_screenType));
                    resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "");
                    setResult(resultCode1, resultIntent);
                    preprocessForClose();
                }
                break;
        }

    }


    /**
     * The isAlertNotification flag is ignored; the activity always just finishes.
     */
    public void closeScreen(boolean isAlertNotification) {
        finish();
    }

    /**
     * These listener callbacks have empty bodies, so these events cause no change on this screen.
     */
    @Override
    public void onDLOnCallStatusesLoaded(ICore core, int distListID, UserOnCallStatusItem[] dlCallStatuses) {
        
    }

    @Override
    public void onDLOnCallStatusesLoadError(ICore core, int distListID, String errMsg) {
        
    }

    @Override
    public void onSetCallStatusesComplete(ICore core) {
        
    }

    @Override
    public void onSetCallStatusesError(ICore core, String errMsg) {
        
    }

    @Override
    public void onUploadContactPhotoComplete(ICore core) {
        
    }

    @Override
    public void onUploadContactPhotoError(ICore core, String errMsg) {
        
    }

    @Override
    public void onGetContactImageComplete(ICore core, int contactID, int fieldID, String imageFilePath) {
        
    }

    @Override
    public void onGetContactImageError(ICore core, int contactID, int fieldID, String errMsg) {
        
    }

    /**
     * Runs on the UI thread: it closes the busy dialog and fills the escalation group with its
     * loaded members.
     */
    @Override
    public void onEscDistListInfoLoaded(ICore core, final int distListID, final EscDistListMemberItem[] members) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                closeProgressDlg();
                m_UserPickerUI.refreshListUIByEscalationGroup(distListID, members);
            }
        });
    }

    @Override
    public void onEscDistListInfoLoadError(ICore core, final int distListID, final String errMsg) {
        // Passes null members for the failed group and shows the error text when one is given.
        this.runOnUiThread(new Runnable() {
            public void run() {
                closeProgressDlg();
                m_UserPickerUI.refreshListUIByEscalationGroup(distListID, null);
                if (errMsg != null)
                    showErrDialog(errMsg);
            }
        });
    }

    /**
     * Posts an alert with the error text to the UI thread; a null text shows nothing.
     */
    private synchronized void showErrDialog(final String errStr) {
        if (errStr != null) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    DialogManager.alert(ActivityUserPicker.this, 22, errStr);
                }
            });
        }
    }

    @Override
    public void onSyvarioDistListInfoLoaded(ICore core, int distListID, SyvarioDistListInfoItem distListInfo) {
        
    }

    @Override
    public void onSyvarioDistListInfoLoadError(ICore core, int distListID, String errMsg) {
        
    }

    /**
     * Contact changes refresh the list only in notify mode, while user and distribution-list
     * changes always refresh it.
     */
    @Override
    public void onContactsChanged(ICore core) {
        if (isNotify)
            refresh();
    }

    @Override
    public void onUsersChanged(ICore core) {
        refresh();
    }

    @Override
    public void onDistListsChanged(ICore core) {
        refresh();
    }

    @Override
    public void onContactFieldsChanged(ICore core) {
        
    }

    @Override
    public void onUserOnCallStatusChanged(ICore core, int distListID, int newStatus) {
        
    }
}
