package syvario.vmp.app.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.ICore;
import syvario.vmp.core.preferences.PreferencesManager;

/**
 * Displays all currently active Syvario app subcomponents.
 * <p>
 * In order to handle User profiles where one or more subcomponents might be
 * unavailable to the user, each subcomponent is added to the screen ONLY if our
 * UIManager indicates that it is "active"
 *
 */
public class AppItemsLayout extends RelativeLayout
{
    // ------------------------------------------------------------------------
    // Members
    // ------------------------------------------------------------------------

    private LinearLayout         itemsLayout;
    private ScrollView           scrollView;
    private SyvarioActivity       activity;
    private SyvarioFontMgr        fontMgr = SyvarioFontMgr.get();

    private IAction              handlerAppItem;

    private SyvarioAppItem        alertItem;
    private SyvarioAppItem        chatItem;
    private SyvarioAppItem        contactsItem;
    private SyvarioAppItem        contentItem;
    private SyvarioAppItem        notifyItem;

    private NotificationsGroupLayout   notificationsLayout;
    /**
     * True only when the pager allows silent mode and the user can receive alerts or chats. When
     * false, notificationsLayout stays null and nothing below reads it.
     */
    private boolean              isNotificationVisible;

    private PreferencesManager   preferencesMgr;

    // ------------------------------------------------------------------------
    // Ctor
    // ------------------------------------------------------------------------

    /**
     * Creates a new <code>AppItemsLayout</code> instance.
     *
     *@param vActivity
     *            Syvario activity instance
     */
    public AppItemsLayout(SyvarioActivity vActivity)
    {
        super(vActivity);

        this.activity = vActivity;

        // Must run before addAppItems, which hands handlerAppItem to every row button.
        createHandlers();
        
        try
        {
            // Assigned before createNotificationLayout, which passes it to the notification group.
            preferencesMgr = vActivity.getCore().getPreferencesManager();
           
            // Notifications are only shown when silent mode is allowed
            isNotificationVisible = vActivity.getCore().getPreferencesManager().getPagerAllowSilentMode();

            if (isNotificationVisible)
            {
                isNotificationVisible = (vActivity.getCore().getUIManager().isAlertable()
                                          || vActivity.getCore().getUIManager().isChatable()
                                            );
            }
            // The group is created before the rows so that addAppItems can anchor the scroll view
            // above its id.
            if (isNotificationVisible) {           	
            	createNotificationLayout();
            }
           
            // Create a linear layout to contain the subcomponent icons
            itemsLayout = new LinearLayout(vActivity);
            itemsLayout.setOrientation(LinearLayout.VERTICAL);

            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                          LinearLayout.LayoutParams.WRAP_CONTENT));

            // Create a ScrollView to hold the Syvario activity view
            scrollView = new ScrollView(vActivity);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                                                  ViewGroup.LayoutParams.WRAP_CONTENT));            
        }
        catch (Throwable th)
        {
            RM.verify(null, "AppItemsLayout- Ctor", th);
        }
        
        // Add items to the layout        
        addAppItems();
        addView(scrollView);
    }
    
    /**
     * Builds the notification group pinned to the bottom edge. Its id 73 is what the scroll view's
     * ABOVE rule points at, so it must stay unique among this layout's children.
     */
    private void createNotificationLayout() {
    	
    	// Padding value
        int paddingValue = RM.lpToPx(20.0);
        
    	notificationsLayout = 
    			new NotificationsGroupLayout(activity, preferencesMgr);
    	// Add the view to this layout and assign an id
        notificationsLayout.setId(73);
        // Assign some padding around the general notifications
        notificationsLayout.setPadding(0, paddingValue, 0, paddingValue);
        
        RelativeLayout.LayoutParams rlp = 
        		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        notificationsLayout.setLayoutParams(rlp);
        addView(notificationsLayout);
    }

    // ------------------------------------------------------------------------
    // Routines
    // ------------------------------------------------------------------------

    private void addAppItems()
    {        
        // Adds one row per subcomponent the UIManager reports as active, in the fixed order Alert,
        // Chat, Contacts, Notify, Content. Inactive ones leave their field null, and the click
        // dispatch and caption methods rely on that.
        ICore iCore = activity.getCore();
        
        int iCount = 0;

        SyvarioImageButton appBtn;

        if (iCore.getUIManager().isAlertable())
        {
            appBtn = RM.getImageButton(activity,
                                       R.drawable.syvario_alert,
                                       190,
                                       120,
                                       handlerAppItem);

            alertItem = new SyvarioAppItem(activity, appBtn, "Alert");
            itemsLayout.addView(alertItem);

            // Increment our item count
            iCount += 1;
        }

        if (iCore.getUIManager().isChatable())
        {
            appBtn = RM.getImageButton(activity,
                                       R.drawable.syvario_chat,
                                       190,
                                       100,
                                       handlerAppItem);

            // Add a new SyvarioAppItem instance with this SyvarioImageButton
            chatItem = new SyvarioAppItem(activity, appBtn, "Chat");
            itemsLayout.addView(chatItem);

            // Increment our item count
            iCount += 1;
        }

        if (iCore.getUIManager().isContacts())
        {
            appBtn = RM.getImageButton(activity,
                                       R.drawable.syvario_contacts,
                                       190,
                                       120,
                                       handlerAppItem);

            // Add a new SyvarioAppItem instance with this SyvarioImageButton
            contactsItem = new SyvarioAppItem(activity, appBtn, "Contacts");
            itemsLayout.addView(contactsItem);

            // Increment our item count
            iCount += 1;
        }
        if (iCore.getUIManager().isNotify()){
        	
            appBtn = RM.getImageButton(activity,
                                       R.drawable.syvario_notification,
                                       190,
                                       120,
                                       handlerAppItem);
           
            // Add a new SyvarioAppItem instance with this SyvarioImageButton
            notifyItem = new SyvarioAppItem(activity, appBtn, "Notify");
            itemsLayout.addView(notifyItem);

            // Increment our item count
            iCount += 1;
        }

        if (iCore.getUIManager().isContent())
        {
            appBtn = RM.getImageButton(activity,
                                       R.drawable.syvario_content,
                                       190,
                                       120, 
                                       handlerAppItem);
            
            // Add a new SyvarioAppItem instance with this SyvarioImageButton
            contentItem = new SyvarioAppItem(activity, appBtn, "Content");
            itemsLayout.addView(contentItem);

            // Increment our item count
            iCount += 1;
        }

        // iCount is the number of rows actually added, 0 to 5. For example, a profile with only
        // chat and contacts reports 2.
        SyvarioActivityMgr.get().setAppsCount(iCount);

        // Layout the ScrollView to fit the entire front "launch pad"
        LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                                                           LayoutParams.WRAP_CONTENT);
        
        // Without the ABOVE rule the scroll view would extend under the bottom-pinned notification
        // group. With both rules it spans from the top edge to the top of that group.
        if(isNotificationVisible) {
        	// Add the ScrollView just above the Notification Group
            rlp.addRule(RelativeLayout.ABOVE, notificationsLayout.getId());
        }
        // Anchor the ScrollView to the top of this layout
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        scrollView.setLayoutParams(rlp);
        // A ScrollView takes a single child, so all rows go into itemsLayout and only that is
        // added here.
        scrollView.addView(itemsLayout);
    }

    /**
     * Every row and row button shares this one handler, and the clicked SyvarioAppItem arrives as
     * data.
     */
    private void createHandlers()
    {
        handlerAppItem = new IAction()
        {
            public void doAction(Object data)
            {
                if (data != null && data instanceof SyvarioAppItem)
                {
                    startSyvarioAppScreen((SyvarioAppItem)data);
                }
            }
        };
    }

    /**
     * Dispatches by reference identity against the item fields. Fields of inactive subcomponents
     * are null and never match, so an unmatched item launches nothing. Alert, chat and content
     * clear their pending notifications before their screen is launched; contacts and notify clear
     * none.
     */
    private void startSyvarioAppScreen(SyvarioAppItem appItem)
    {
        try
        {
            // If the caller clicked on the imageButton from one of our
            // SyvarioAppItem instances, identify which screen we'll be launching            
            if (appItem == alertItem)
            {
                SyvarioActivityMgr.get().clearPendingNotifications(3);
                LaunchScreen.launchScreen(activity, 1);
            }
            else if (appItem == chatItem)
            {
                SyvarioActivityMgr.get().clearPendingNotifications(4);
                LaunchScreen.launchScreen(activity, 20);
            }
            else if (appItem == contactsItem)
            {
                LaunchScreen.launchScreen(activity, 34);
            }
            else if (appItem == contentItem)
            {
                SyvarioActivityMgr.get().clearPendingNotifications(5);
                LaunchScreen.launchScreen(activity, 37);
            }
            else if(appItem == notifyItem) {
                LaunchScreen.launchScreen(activity, 38);
            }

        }
        catch(Throwable th)
        {
            RM.verify(activity, "AppItemsLayout-startSyvarioAppScreen", th);
        }
    }

    /**
     * Updates the caption displayed for the Syvario Alert icon when we receive
     * a new alert
     *
     * @param newAlertCnt
     *            number of new alerts
     */
    public void newAlertReceived(int newAlertCnt)
    {
        // Does nothing when the profile has no alert row. A count of 3 shows "Alert (3)".
        if (alertItem != null) {
        	alertItem.newNotificationReceived("Alert", newAlertCnt);
        }   
    }

    /** Clears the caption for Syvario Alert */
    public void clearNewAlerts()
    {
        if (alertItem != null) {
        	alertItem.clearNewNotification("Alert");
        }
        
        // The stored alert count is reset even when no alert row exists.
        activity
        	.getCore()
        	.getPreferencesManager()
			.resetNewPagingAlertsCount();
    }

    /**
     * Updates the caption displayed for the Syvario Chat icon when we receive
     * a new chat message
     *
     * @param newChatMsgCnt
     *            number of new chat messages
     */
    public void newChatReceived(int newChatMsgCnt)
    {
        if (chatItem != null) {
        	chatItem.newNotificationReceived("Chat", newChatMsgCnt);
        }  
        
        // Unlike newAlertReceived, this also resets the stored chat count right after showing it,
        // and does so even when no chat row exists.
        activity.getCore().getPreferencesManager().resetNewChatMessagesCount();    
    }

    /** Clears the caption for Syvario Chat */
    public void clearNewChat()
    {
        if (chatItem != null) {
        	chatItem.clearNewNotification("Chat");      
        }
        
        activity.getCore().getPreferencesManager().resetNewChatMessagesCount();       
    }

    /**
     * Updates the caption displayed for the Syvario Content icon when we
     * receive a new message
     *
     * @param newContentMsgCount
     *            number of new content messages
     */
    public void newContentReceived(int newContentMsgCount)
    {
        // Does nothing when the profile has no content row. No stored count is touched here.
        if (contentItem != null) {
        	contentItem.newNotificationReceived("Content", newContentMsgCount);
        }   
    }

    /** Clears the caption for Syvario Content */
    public void clearNewContent()
    {
        if (contentItem != null) {
        	contentItem.clearNewNotification("Content");
        }  
    }

    // ------------------------------------------------------------------------
    // Inner Classes
    // ------------------------------------------------------------------------

    private class SyvarioAppItem extends RelativeLayout implements View.OnClickListener
    {
        /**
         * One tappable row: icon button on the left, caption to its right, bottom divider drawn in
         * onDraw. Both the row and its button call onClick, so either tap sends this row to
         * handlerAppItem.
         */
        private TextView             label;

        public SyvarioAppItem(Context context, SyvarioImageButton appBtn, String text)
        {
            super(context);
            
            // Padding value
            int paddingValue = RM.lpToPx(15.0);
            
            this.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                                                  android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

            // Request that the layout paints its background (needed for divider)
            setBackgroundColor(0xFF000000);

            // Add a listener to capture a click on this item
            setOnClickListener(this);

            // Create a TextView to hold the item's caption
            label = fontMgr.createLabelView(context, text);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0F);

            // Set the id so we can use layout rules to set the component
            // positions
            appBtn.setId(11);
            // Id 11 is reused by every row's button. RelativeLayout resolves RIGHT_OF only among
            // this row's own children, so the duplicates do not collide.
            appBtn.setOnClickListener(this);

            LayoutParams lp = new RelativeLayout.LayoutParams(
                                                              RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                              RelativeLayout.LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            // Vertical margins are three times the horizontal ones. With a paddingValue of 15 px
            // the button sits 15 px from the sides and 45 px from top and bottom.
            lp.setMargins(paddingValue, paddingValue * 3, paddingValue, paddingValue * 3);
            appBtn.setLayoutParams(lp);

            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                 RelativeLayout.LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.RIGHT_OF, appBtn.getId());
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            label.setLayoutParams(lp);

            addView(appBtn);
            addView(label);
        }

        public void newNotificationReceived(String prefix, int count)
        {
             // The count is shown as passed, with no bounds: ("Chat", 2) gives "Chat (2)", and 0
             // gives "Chat (0)".
             String msg = prefix + " (" + count + ")";
             label.setText(msg);
        }
        
        public void clearNewNotification(String prefix)
        {
            // Resets the caption to the bare prefix, dropping any count.
            label.setText(prefix);
        }
        
        public void onClick(View button)
        {            
        	// Notify our action handle that an item has been selected
        	if (handlerAppItem != null) {
        		handlerAppItem.doAction(this);
        	}
        }

        /**
         * A ViewGroup skips onDraw unless it has a background or its will-not-draw flag is
         * cleared. The black background set in the constructor is what lets this border appear.
         */
        protected void onDraw(Canvas canvas)
        {
           // Tell our parent to draw themselves
           super.onDraw(canvas);

           // Draw the bottom border (no top bounds)
           RM.drawBottomHorzBorder(canvas, this);
        }
    }

}
