/*
 * Lets the user pick users and distribution lists for the screen type passed as the string extra
 * "screentype", then hands the choice back through the UI manager's picked-users slot and an
 * activity result. onCreate takes any list already in that slot, or builds a new one, gives it to
 * a FavoritesUserPickerUI, clears the slot, and lays out a title bar, the picker and a footer of
 * filter buttons. Control-bar actions arrive in OnControlAction, which switches between the picker
 * and a ViewEditPickedUsersUI, changes the filter, or stores a cloned selection and closes.
 * Contact events refresh the list on the UI thread. Closing goes through preprocessForClose, which
 * finishes and removes the close-screen listener that onCreate registered.
 */
package syvario.vmp.app.ui.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.FooterButtonList;
import syvario.vmp.app.ui.common.SyvarioFooter;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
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
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.userpicker.UserSelectItem;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.app.ui.userpicker.ViewEditPickedUsersUI;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;

public class ActivityFavoritesUserPicker extends SyvarioActivity implements ControlListener,
        CloseScreenListener, ContactsEventsListener {
    /**
     * Lock held by the popup auto-dismiss task while it checks and dismisses the menu.
     */
    private Object syncObj=new Object();
    /**
     * Delay in milliseconds, passed to postDelayed, after which the popup control bar dismisses
     * itself.
     */
    private static final int TIME_DELAY = 1500;
    private ProgressDlg _dialog;
    /**
     * Set once initOptionsMenu has built the popup; onPrepareOptionsMenu toggles the popup only
     * when this is true.
     */
    protected boolean isShouMenu;
    private IAction handlerbackBtn;
    private IAction handlerAll;
    private IAction handlerDL;
    private IAction handlerUsers;
    private IAction handlerSelectedFavority;
    private boolean menuCreated;
    private FavoritesUserPickerUI m_UserPickerUI;
    /**
     * Request codes; of these, onActivityResult handles only SEND_FROM_FAVORITES_SORT.
     */
    public static final int SEND_FROM_USER_PICKER_LIST_CHAT_FAVORITES_MANAGER = 30;
    public static final int SEND_FROM_USER_PICKER_LIST_NEW_CHAT = 31;
    public static final int SEND_FROM_USER_PICKER_LIST = 32;
    public static final int SEND_FROM_FAVORITES_SORT = 33;
    /**
     * Current filter button type (66, 67 or 68), set by setFilter and the filter cases of
     * OnControlAction so that repeated taps on the same filter do nothing.
     */
    private int m_filterBtnType;
    private CtrlBarLayout m_controbarlayout;
    private ViewEditPickedUsersUI m_ViewEditPickedUsersUI;
    /**
     * Parsed from the launch extra. 15, 25, 28, 39 and 42 choose the title, and 25 and 28 also
     * change how OK and back behave. onOKBtnClicked may overwrite it with 22 or 23, and case 11
     * sets it to -1.
     */
    private int m_screenType;
    private UserSelectedList m_UserSelectedList;
    private SyvarioTitleBar title;
    private RelativeLayout mainLayout;
    private SyvarioImageButton btnBack;
    private SyvarioFooter footer;
    private PopupWindow customMenu;
    private boolean isFromNewAlert;
    /**
     * True only for screen type 39; it is passed to a newly built UserSelectedList and decides
     * whether onContactsChanged refreshes the list.
     */
    private boolean isNotify;

    /**
     * Any earlier dialog is closed first so only one is kept. A dialog is built only while the
     * picker reports a busy cursor, and showing it is posted to the UI thread.
     */
    public void showProgressDlg() {
        closeProgressDlg();
        boolean usersSpecific = (m_UserPickerUI !=null)?m_UserPickerUI.isShowBusyCursor():false;
        if (usersSpecific){
            _dialog = new ProgressDlg(ActivityFavoritesUserPicker.this);
            _dialog.setIndeterminate(true);
            _dialog.setCancelable(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _dialog.show();
                }
            });
        }
    }

    /**
     * Dismisses the dialog but keeps the reference, so a later call dismisses the same dialog
     * again.
     */
    public void closeProgressDlg() {
        if (_dialog!=null){
            _dialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createHandlers();
        // The extra must be present as a numeric string; a missing bundle or key, or text that is
        // not a number, makes this line throw and creation fail.
        m_screenType = Integer.parseInt(getIntent().getExtras().getString("screentype"));
        m_UserSelectedList = getCore().getUIManager().getPickedUsers();
        // False for 25 and 28; otherwise true when a list was handed over or the screen is 15 or
        // 42. Example: screen 39 with an empty slot gives false, so OK on that screen sets no
        // result.
        isFromNewAlert = ((m_screenType != 25 && m_screenType != 28)
                            && (m_UserSelectedList!=null || m_screenType==42||m_screenType==15));
        isNotify=(m_screenType==39);
        if (m_UserSelectedList==null){
            m_UserSelectedList = new UserSelectedList(getCore().getContactsManager(),isNotify);
        }
        // Only screen 28 gives the picker handlerSelectedFavority, so tapping one entry there
        // returns it at once.
        if (m_screenType != 28){
            m_UserPickerUI = new FavoritesUserPickerUI(ActivityFavoritesUserPicker.this,this,m_screenType);
        }else {
            m_UserPickerUI = new FavoritesUserPickerUI(ActivityFavoritesUserPicker.this,this,m_screenType,handlerSelectedFavority);
        }
        if (m_UserSelectedList!=null){
            m_UserPickerUI.setPickedUsers(m_UserSelectedList);
        }
        // The slot is cleared once the picker holds the list, so a later reader never sees this
        // stale selection; results are written back into the slot before closing.
        getCore().getUIManager().setPickedUsers(null);

        mainLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(rllp);
        btnBack = RM.getBackButton(this, handlerbackBtn);
        String titleStr = ConstantData.getStringByID(this, R.string.TITLE_PAGER_NEW_ALERT);
        if (m_screenType == 15)
            titleStr = ConstantData.getStringByID(this, R.string.TITLE_PAGER_RESENDING_ALERT);
        else if (m_screenType == 28)
            titleStr = ConstantData.getStringByID(this, R.string.TITLE_CHAT_FAVORITY_MANAGER_Add_to_Favorites);
        else if (m_screenType == 25)
            titleStr = ConstantData.getStringByID(this, R.string.TITLE_CHAT_New_Chat);
        else if (m_screenType ==39){
            titleStr = ConstantData.getStringByID(this, R.string.TITLE_NOTIFY_NEW_SEND);
        }  else if (m_screenType ==42){
            titleStr = ConstantData.getStringByID(this, R.string.TITLE_NOTIFY_RESEND);
        }

        title = new SyvarioTitleBar(this, btnBack,true, titleStr);
        createFooter();
        RelativeLayout.LayoutParams rToBelowlp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The picker sits between title and footer. createFooter must already have run so that
        // footer carries the id 1234 this rule points at.
        rToBelowlp.addRule(RelativeLayout.BELOW, title.getId());
        rToBelowlp.addRule(RelativeLayout.ABOVE, footer.getId());
        m_UserPickerUI.setLayoutParams(rToBelowlp);

        mainLayout.addView(title);
        mainLayout.addView(m_UserPickerUI);
        mainLayout.addView(footer);

        setContentView(mainLayout);
        // Back-key handling, the menu and edit actions all decide what to do from which view this
        // field holds.
        m_currentView = m_UserPickerUI;

        // Removed again in preprocessForClose unless the UI manager is already closing.
        getCore().getUIManager().addCloseScreenListener(this);
    }

    @Override
    protected void createLayout() {
    }

    /**
     * Must run before the picker UI and back button are built in onCreate, because those receive
     * these handler fields by value.
     */
    private void createHandlers() {
        handlerbackBtn = new IAction() {
            @Override
            public void doAction(Object data) {
                onBackBtnClicked();
            }
        };

        handlerAll = new IAction() {
            @Override
            public void doAction(Object data) {
                m_UserPickerUI.showAll();
            }
        };

        handlerDL = new IAction() {
            @Override
            public void doAction(Object data) {
                m_UserPickerUI.showDLs();
            }
        };

        handlerUsers = new IAction() {
            @Override
            public void doAction(Object data) {
                m_UserPickerUI.showUsers();
            }
        };
        // On screen 28 this returns the tapped item as a one-element parcelable list under "data"
        // with RESULT_OK, then closes. A null item or any other screen type is ignored.
        handlerSelectedFavority = new IAction() {
            @Override
            public void doAction(Object data) {
                if (data!=null && m_screenType == 28){
                    UserSelectItem seledtedItem=(UserSelectItem) data;
                    ArrayList<UserSelectItem> newlist = new ArrayList<UserSelectItem>();
                    newlist.add(seledtedItem);
                    int resultCode = RESULT_OK;
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("android.intent.extra.shortcut.NAME", "");
                    resultIntent.putParcelableArrayListExtra("data", newlist);
                    setResult(resultCode, resultIntent);
                    preprocessForClose();
                }
            }
        };
    }

    /**
     * The footer buttons call the picker's showAll, showDLs and showUsers; the fixed id is what
     * the layout rule in onCreate refers to.
     */
    private void createFooter() {
        FooterButtonList btns = new FooterButtonList();
        btns.addButton("All", handlerAll);
        btns.addButton("DL", handlerDL);
        btns.addButton("Users", handlerUsers);
        footer = new SyvarioFooter(this, btns);
        footer.setId(1234);
    }

    /**
     * onOKBtnClicked publishes the selection and, for screen 28, already closes the activity;
     * every other screen is finished here. Screen 25 also finishes here after any error alert.
     */
    private void onBackBtnClicked() {
        onOKBtnClicked();
        if (m_screenType != 28) {
            finish();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The control bar is built on the first resume only; setFilter builds it too if it is
        // called earlier.
        if (m_controbarlayout == null) {
            initOptionsMenu();
        }
    }

    private void refresh() {
        runOnUiThread(new Runnable() {
            public void run() {
                m_UserPickerUI.refreshListUI(true);
            }
        });
    }

    private View m_currentView;

    // menu
    private void initOptionsMenu() {
        // Builds a popup holding the filter control bar, sized from its layout params
        // (match-parent width, wrap-content height), and preselects the "all" filter.
        isShouMenu = true;
        customMenu = new PopupWindow(this);
        // filter buttons: all, distribution lists, users
        m_controbarlayout = (CtrlBarLayout) ControlBarFactory.buildAlertListControlBar(this, this,
                new int[]{66, 67, 68}, true, 3);
        m_controbarlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        customMenu.setWidth(m_controbarlayout.getLayoutParams().width);
        customMenu.setHeight(m_controbarlayout.getLayoutParams().height);
        customMenu.setContentView(m_controbarlayout);
        // No recursion happens here because m_controbarlayout was assigned just above.
        setFilter(66);
        menuCreated = true;
    }

    /**
     * Finds the toggle whose button type equals the filter and selects it with its listener
     * detached, so selecting does not call OnControlAction back; the listener is restored after.
     * If no child matches, the stored filter stays as it was. Every child is cast to
     * ControlToggleButton.
     */
    public void setFilter(int filter) {
        if (m_controbarlayout == null) {
            initOptionsMenu();
        }
        for (int i = 0; i < m_controbarlayout.getChildCount(); i++) {
            int btnType = ((ControlToggleButton) m_controbarlayout.getChildAt(i)).getButtonType();
            if (btnType == filter) {
                m_filterBtnType = filter;
                ControlListener cListener = ((ControlToggleButton) m_controbarlayout.getChildAt(i)).getListener();
                ((ControlToggleButton) m_controbarlayout.getChildAt(i)).setListener(null);
                ((ControlToggleButton)  m_controbarlayout.getChildAt(i)).setselected();
                ((ControlToggleButton) m_controbarlayout.getChildAt(i)).setListener(cListener);
                break;
            }
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The options-menu call serves as a toggle for the popup. Showing it at the bottom also
        // schedules the auto-dismiss, and removing pending callbacks first keeps a single pending
        // task.
        if (isShouMenu && m_currentView != null
                && m_currentView instanceof FavoritesUserPickerUI) {
            if (menuCreated) {
                if (customMenu.isShowing()) {
                    customMenu.dismiss();
                } else {
                    customMenu.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                    _timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
                    _timeDelayHandler.postDelayed(_timeDelayHandlerTask, TIME_DELAY);
                }
            }
            menuCreated = true;
            return super.onPrepareOptionsMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back on the picker closes without setting a result here. Back on the edit view returns
        // to the picker layout without copying the edits back.
        if (keyCode == KeyEvent.KEYCODE_BACK && m_currentView != null) {
            if ((m_currentView instanceof FavoritesUserPickerUI)) {
                preprocessForClose();
                handled = true;
            } else {
                m_currentView = m_UserPickerUI;
                setContentView(mainLayout);
                handled = true;
            }
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Finishes through closeScreen, then unregisters this listener unless the UI manager reports
     * that it is closing.
     */
    @Override
    public void preprocessForClose() {
        closeScreen(false);
        if (!getCore().getUIManager().isClosing()) {
            getCore().getUIManager().removeCloseScreenListener(this);
        }
    }

    /**
     * Sets RESULT_OK with an empty shortcut-name extra only when isFromNewAlert or screen 28
     * holds. Otherwise no result is set and the caller gets Android's default RESULT_CANCELED.
     */
    private void finishToSeeIfComeFromNewAlert() {
        if (isFromNewAlert || m_screenType == 28) {
            int resultCode = RESULT_OK;
            Intent resultIntent = new Intent();
            resultIntent.putExtra("android.intent.extra.shortcut.NAME", "");
            setResult(resultCode, resultIntent);
        }
        preprocessForClose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SEND_FROM_FAVORITES_SORT:
                    UserSelectedList pickedUsers = getCore().getUIManager().getPickedUsers();
                    if (pickedUsers!=null){
                        m_UserPickerUI.setPickedUsers(pickedUsers);
                        int resultCode1 = RESULT_OK;
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("android.intent.extra.shortcut.NAME", "");
                        setResult(resultCode1, resultIntent);
                    }
                    break;
                default:
            }
        }
    }

    @Override
    public void OnControlAction(View v, ControlContentInterface cc) {
        if (v instanceof ControlButtonTypeInterface) {
            ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
            if (cc == null) {
                if (customMenu != null) {
                    _timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
                    customMenu.dismiss();
                }
                switch (cbt.getButtonType()) {
                    // Publishes a clone of the picker's selection and closes.
                    case 10:
                        getCore().getUIManager().setPickedUsers(m_UserPickerUI.getPickedUserList().clone());
                        finishToSeeIfComeFromNewAlert();
                        break;
                    // Leaves the edit view without applying its changes.
                    case 23:
                        m_currentView = m_UserPickerUI;
                        setContentView(mainLayout);
                        break;
                    case 19:
                        onOKBtnClicked();
                        break;
                    // Applies the edit view's list back to the picker. On screen 28 from the
                    // picker itself it acts as done instead and closes. Outside screen 28 it
                    // expects the edit view to exist, which only case 18 creates.
                    case 22:
                        if (m_screenType == 28){
                            if (m_currentView == m_ViewEditPickedUsersUI){
                                m_UserPickerUI.setPickedUsers(m_ViewEditPickedUsersUI.getPickedUserList().clone());
                                getCore().getUIManager().setPickedUsers(m_ViewEditPickedUsersUI.getPickedUserList().clone());
                                m_currentView = m_UserPickerUI;
                                setContentView(mainLayout);
                                m_UserPickerUI.backToaLLList();
                            }else {
                                getCore().getUIManager().setPickedUsers(m_UserPickerUI.getPickedUserList().clone());
                                finishToSeeIfComeFromNewAlert();
                            }
                        }else {
                            m_UserPickerUI.setPickedUsers(m_ViewEditPickedUsersUI.getPickedUserList().clone());
                            m_currentView = m_UserPickerUI;
                            setContentView(mainLayout);
                            m_UserPickerUI.backToaLLList();
                        }
                        break;
                    // Opens the edit view on a clone, so edits reach the picker only when case 22
                    // copies them back. Nothing happens when the selection is empty, and the edit
                    // view is created once and then reused.
                    case 18:
                        UserSelectedList toList = m_UserPickerUI.getPickedUserList();
                        UserSelectedList toList2 = toList.clone();
                        if (toList2 != null && toList2.getCount() > 0) {
                            if (m_ViewEditPickedUsersUI == null)
                                m_ViewEditPickedUsersUI = new ViewEditPickedUsersUI(
                                        ActivityFavoritesUserPicker.this,this,m_screenType);
                            m_ViewEditPickedUsersUI.setPickedUsers(toList2);
                            m_currentView = m_ViewEditPickedUsersUI;
                            setContentView(m_currentView);
                        }
                        break;
                    // Clearing both flags makes finishToSeeIfComeFromNewAlert skip setting a
                    // result, so the caller sees a cancel.
                    case 11:
                        isFromNewAlert = false;
                        m_screenType = -1;
                        finishToSeeIfComeFromNewAlert();
                        break;
                    // Filter cases 66, 67 and 68 update the picker only when the choice actually
                    // changes.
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
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Stores a clone of the selection in the shared slot first. isFromNewAlert or screen 28 closes
     * with OK. The last branch is reached only when both are false, so in effect it handles screen
     * 25 alone; any other screen only updates the slot.
     */
    private void onOKBtnClicked() {
        UserSelectedList userSelectedList = m_UserPickerUI.getPickedUserList().clone();
        getCore().getUIManager().setPickedUsers(userSelectedList);
        if (isFromNewAlert) {
            finishToSeeIfComeFromNewAlert();
        } else if (m_screenType == 28) {
            finishToSeeIfComeFromNewAlert();
        } else if (isFromNewAlert || m_screenType == 28 || m_screenType == 25) {
            if (m_screenType == 25) {
                // With no recipients an alert is shown and the activity stays open.
                if (userSelectedList.getCount() == 0) {
                    String errStr = new StringBuilder(ConstantData.getStringByID(this, R.string.DIALOG_NEW_CHAT_No_recipients_specified)).append("\n").toString();
                    DialogManager.alert(ActivityFavoritesUserPicker.this,errStr);
                } else {
                    // Example: one user and no lists gives count 1, an empty list array and one
                    // user, so type 23. Two users, or any distribution list, gives 22. Anything
                    // else shows the alert and returns.
                    int[] users = userSelectedList.getToUsers();
                    int[] dislist = userSelectedList.getToDistLists();
                    // 22: group chat, 23: single chat
                    if (userSelectedList.getCount() > 1) {
                        m_screenType = 22;
                    } else if (dislist != null && dislist.length > 0) {
                        m_screenType = 22;
                    } else if (users != null && users.length == 1) {
                        m_screenType = 23;
                    } else {
                        String errStr = new StringBuilder(ConstantData.getStringByID(
                                ActivityFavoritesUserPicker.this,
                                R.string.DIALOG_NEW_CHAT_No_recipients_specified)).append(
                                "\n").toString();
                        DialogManager.alert(ActivityFavoritesUserPicker.this,
                                errStr);
                        return;
                    }
                    getCore().getUIManager().setPickedUsers(userSelectedList);

                    int resultCode = RESULT_OK;
                    Intent resultIntent = new Intent();
                    // Sent as a string, the same way onCreate parses the launch extra.
                    resultIntent.putExtra("screentype", m_screenType + "");
                    resultIntent.putExtra("android.intent.extra.shortcut.NAME", "");
                    setResult(resultCode, resultIntent);
                    preprocessForClose();
                }
            }
        }

    }

    /**
     * The flag is ignored; every call simply finishes the activity.
     */
    @Override
    public void closeScreen(boolean isAlertNotification) {
        finish();
    }

    /**
     * Created during field initialisation, so its tasks run on the looper of the thread that
     * constructs the activity.
     */
    private Handler _timeDelayHandler = new Handler();
    /**
     * Auto-dismiss for the popup, scheduled from onPrepareOptionsMenu and cancelled by
     * OnControlAction.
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

    @Override
    public void onDLOnCallStatusesLoaded(ICore core, int distListID, UserOnCallStatusItem[] users) {

    }

    @Override
    public void onDLOnCallStatusesLoadError(ICore core, int distListID, String errorMessage) {

    }

    @Override
    public void onSetCallStatusesComplete(ICore core) {

    }

    @Override
    public void onSetCallStatusesError(ICore core, String errorMessage) {

    }

    @Override
    public void onUploadContactPhotoComplete(ICore core) {

    }

    @Override
    public void onUploadContactPhotoError(ICore core, String errorMessage) {

    }

    @Override
    public void onGetContactImageComplete(ICore core, int contactID, int fieldID, String fullFileName) {

    }

    @Override
    public void onGetContactImageError(ICore core, int contactID, int fieldID, String errorMessage) {

    }

    /**
     * Posted to the UI thread: closes the busy dialog from showProgressDlg and fills in the
     * members of that escalation group.
     */
    @Override
    public void onEscDistListInfoLoaded(ICore core, final int distListID,
                                        final EscDistListMemberItem[] members) {
        runOnUiThread(new Runnable() {
            public void run() {
                closeProgressDlg();
                m_UserPickerUI.refreshListUIByEscalationGroup(distListID, members);
            }
        });

    }

    /**
     * On failure the group is refreshed with null members so the list still updates, then any
     * message is shown.
     */
    @Override
    public void onEscDistListInfoLoadError(ICore core, final int distListID, final String errorMessage) {
        runOnUiThread(new Runnable() {
            public void run() {
                closeProgressDlg();
                m_UserPickerUI.refreshListUIByEscalationGroup(distListID, null);
                if (errorMessage !=null){
                    showErrDialog(errorMessage);
                }
            }
        });

    }

    /**
     * Null messages are ignored; the alert is posted to the UI thread.
     */
    private synchronized void showErrDialog(final String errStr){
        if (errStr!=null){
            runOnUiThread(new Runnable() {
                public void run() {
                    DialogManager.alert(ActivityFavoritesUserPicker.this, 22, errStr);
                }
            });
        }
    }


    @Override
    public void onSyvarioDistListInfoLoaded(ICore core, int distListID, SyvarioDistListInfoItem dlInfo) {

    }

    @Override
    public void onSyvarioDistListInfoLoadError(ICore core, int distListID, String errorMessage) {

    }

    /**
     * Contact changes refresh only the notify screen (39); user and distribution-list changes
     * refresh every screen.
     */
    @Override
    public void onContactsChanged(ICore core) {
        if (isNotify){
            refresh();
        }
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

    /**
     * Adds the footer only when it is not already a child and removes it only when present. Any
     * exception is swallowed, leaving the layout as it was.
     */
    public void showHideFooter(boolean toShow) {
        try {
            if (toShow) {
                if (mainLayout.indexOfChild(footer) == -1)
                    mainLayout.addView(footer);
            } else {
                if (mainLayout.indexOfChild(footer)>-1){
                    mainLayout.removeView(footer);
                }
            }
        } catch (Exception e) {

        }
    }
}
