/*
 * Builds a read-only screen showing the detailed status of one sent paging alert. It has a title
 * bar with one button at the top, a hidden control bar at the bottom, and a scrolling list between
 * them. The constructor stores the alert and an optional status item, then intial() lays out the
 * bars and scroller. It fills the list with three Group sections (status, subject and recipients,
 * response report) and a bold subtitle. Each Group creates one GroupItem per row index of its
 * section. Each GroupItem reads the alert, the outer status item and the outer recipient list to
 * build a label and a value side by side. All text is computed once, during construction.
 */
package syvario.vmp.app.ui.paging.screen.viewalert.outgoing;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.GroupLayout;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.Separator;
import syvario.vmp.app.ui.component.SubTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.utils.StringUtils;

/**
 * RelativeLayout that pins the header to the top and the control bar to the bottom, with the
 * scroller between them; the inner Group and GroupItem classes read this class's fields, so those
 * fields must be set before intial() runs.
 */
class DetailedStatusUI extends RelativeLayout
{
    // Activity object.
    private BaseActivity m_activity;
    // Listener object for the UI.
    private ControlListener m_controlListener;

    /**
     * Alert whose status is shown; the constructor and every row read it, so it must be non-null.
     */
    private PagingAlertItem m_pagerMsg;

    /**
     * Optional status item; when null the status row falls back to the alert's own outgoing
     * status, and the Delivered, Opened, Responded and Response rows stay empty.
     */
    private PagingAlertStatItem m_PagingAlertStatItem;

    /**
     * Vertical list inside the scroller that holds the three groups and the subtitle in display
     * order.
     */
    private LinearLayout m_listMain;

    /**
     * Section views created by intial(); each is a Group built with section type 1, 2 or 3.
     */
    private Group m_status, m_subject, m_responseReport;
    
    /**
     * Recipient list built from the alert's to-users and distribution lists; its toString() gives
     * the text of the To row.
     */
    private UserSelectedList m_UserSelectedList;

    /**
     * Called to create the detailed status screen.
     * @param activity the activity object.
     * @param listener the control listener.
     * @param pagerMsg the sent alert.
     * @param PagingAlertStatItem the status item, may be null.
     */
    public DetailedStatusUI( BaseActivity activity, ControlListener listener,
            PagingAlertItem pagerMsg, PagingAlertStatItem PagingAlertStatItem)
    {
        // Call parent constructor.
        super( activity );

        // Save the activity reference.
        m_activity = activity;

        // Save the listener reference.
        m_controlListener = listener;

        // Both fields are assigned before the recipient list is built and before intial(), because
        // the nested rows read them while they are being constructed.
        m_pagerMsg = pagerMsg;
        m_PagingAlertStatItem = PagingAlertStatItem;
        
        // Built before intial() because the subject group's To row reads it during layout;
        // creating it after intial() would leave it null at that moment.
        m_UserSelectedList = new UserSelectedList(m_activity.getCore().getContactsManager(), 
                                                  m_pagerMsg.getToUsers(), 
                                                  m_pagerMsg.getToDistLists(), 
                                                  false);

        // Set the background colour..
        setBackgroundColor( Color.LTGRAY );

        // Run the initialization.
        intial();
    }

    /**
     * Called to create all sub components for the UI list.
     */
    private void intial()
    {
        // Clear the display.
        removeAllViews();

        // Do we have a reply button?
        boolean bHaveReplyButton = m_pagerMsg.isResponded() == false & ( m_pagerMsg.getResponseType() != 0 );

        // Do we have a chat button?
        boolean bHaveChatButton = m_activity.getCore().getUIManager().isChatable() && m_PagingAlertStatItem != null && 
                                  m_activity.getCore().getContactsManager().isUserChatable( m_PagingAlertStatItem.getUserID() );

        // Pick the title bar button depending on whether chat is possible.
        int nItemID = bHaveChatButton == true ? 58 : 35;

        // The title-bar button is built from the item ID picked above, and the result is cast to
        // ControlButton so the shared listener can be attached to it.
        ControlButton repbutton = ( ControlButton )ControlBarFactory.buildControlButton(
                m_activity, nItemID, true, 2 );
        
        // Setup the control listener.
        repbutton.setListener( m_controlListener );

        // Setup the layout params for the title.
        LayoutParams params = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        params.addRule( RelativeLayout.ALIGN_PARENT_TOP );

        // Create the top title.
        PagerTitle m_headerTitle = new PagerTitle( m_activity,
                ConstantData.getStringByID( m_activity, R.string.TITLE_PAGER_VIEW_SENT_ALERT_STATUS_REPOST_Detailed_Status ),
                repbutton, null/*Button BACK*/, false );
        
        // A fixed ID lets the scroller's BELOW rule refer to the header.
        m_headerTitle.setId( 561 );
        addView( m_headerTitle, params );

        // Create the main list.
        m_listMain = new LinearLayout( m_activity );
        // Wrap-content height lets the list grow with its rows, so overflow is handled by the
        // enclosing scroller rather than by the list.
        m_listMain.setLayoutParams( new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT) );
        m_listMain.setOrientation( LinearLayout.VERTICAL );
        m_listMain.setBackgroundColor( Color.LTGRAY );
        
        // Create the layout for the control bar.
        int controBTs[] = { 36 };

        // Bottom bar with a single button, wired to the same listener as the title-bar button.
        CtrlBarLayout controbarlayout = ( CtrlBarLayout )ControlBarFactory.buildControlBar(
                m_activity, m_controlListener, controBTs, true, 3 );
        
        // This ID is what the scroller's ABOVE rule refers to.
        controbarlayout.setId( 27561 );
        params = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        params.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
        addView( controbarlayout, params );
        // INVISIBLE rather than GONE keeps the bar's height in the layout, so the scroller still
        // ends above the space it occupies.
        controbarlayout.setVisibility( INVISIBLE );

        // Put the main list view into a scroll view.
        ScrollView scroller = new ScrollView( m_activity );
        // FrameLayout params are used because ScrollView is a FrameLayout subclass and lays out
        // its single child with that params type.
        scroller.addView( m_listMain, new FrameLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ) );
        scroller.setId( 2567 );

         // Set the params for the main list.
        params = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        params.setMargins( 0, 0, 0, 0 );
        // Anchoring below the header and above the bar makes the scroller fill only the space left
        // between them, so the list scrolls instead of running under either bar.
        params.addRule( RelativeLayout.BELOW, m_headerTitle.getId() );
        if( controbarlayout != null )
            params.addRule( RelativeLayout.ABOVE, controbarlayout.getId());

        // Add the scroller to the UI.
        addView( scroller, params );

        //-------------------------------------------------------------------------------------------------
        // setup status information
        m_status = new Group( m_activity, m_pagerMsg, 1/*status row*/);
        // Each section gets its own params object; the 10-pixel top margin leaves a gap of gray
        // background between the status and subject cards.
        LinearLayout.LayoutParams paramsSep = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        paramsSep.setMargins( 0, 10, 0, 0 );
        m_listMain.addView( m_status, paramsSep );

        // setup subject info
        m_subject = new Group( m_activity, m_pagerMsg, 2/*Subject row*/);       
        paramsSep = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        paramsSep.setMargins( 0, 10, 0, 0 );
        m_listMain.addView( m_subject, paramsSep );

        // setup subtitle of response report
        int fontSize = ConstantData.getFontSize( 0 );
        // The subtitle is added after the subject group and before the report group, so this call
        // order sets its place on screen as the heading of the report section.
        SubTitle subtitle = new SubTitle( m_activity,
                ConstantData.getStringByID( m_activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_Response_Report ),
                fontSize, Typeface.DEFAULT_BOLD, ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY );
        
        subtitle.setId( 2742 );
        paramsSep = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        // The subtitle uses a smaller top gap and a 10-pixel left indent; the report group below
        // it has no top margin and a 10-pixel bottom margin that closes the list.
        paramsSep.setMargins( 10, 5, 0, 0 );
        m_listMain.addView( subtitle, paramsSep );

        // setup response report
        m_responseReport = new Group( m_activity, m_pagerMsg, 3/*Response Report Section*/);
        paramsSep = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        paramsSep.setMargins( 0, 0, 0, 10 );
        m_listMain.addView( m_responseReport, paramsSep );
        //-------------------------------------------------------------------------------------------------
    }

    /**
     * Display information category
     */
    private class Group extends GroupLayout
    {        
        private BaseActivity _activity;
        private int _groupType;
        private PagingAlertItem _pagerMsg;
        private LinearLayout m_itemrList;

        /**
         * The fields are set before initial() because it reads the section type and the alert to
         * decide which rows to build.
         */
        Group( BaseActivity activity, PagingAlertItem pagerMsg, int _type)
        {
            super( activity );

            _activity = activity;
            _groupType = _type;
            _pagerMsg = pagerMsg;
            initial();
        }

        /**
         * Create sub item of the Details page
         */
        private void initial()
        {
            // Inner vertical list that holds this section's rows, inset 15 pixels left and right
            // and 10 pixels top and bottom within the group.
            m_itemrList = new LinearLayout( _activity );
            m_itemrList.setId( 1 );
            m_itemrList.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ) );
            m_itemrList.setOrientation( LinearLayout.VERTICAL );
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
            params.setMargins( 15, 10, 15, 10 );
            addView( m_itemrList, params );

            int IDXs[] = null;
            // The section type selects the row indices: type 1 gives the single status row, type 2
            // gives the subject and To rows, and type 3 gives the five report rows 4 through 8.
            switch( _groupType )
            {
            case 1:
                IDXs = new int[]{ 1 };
                break;
            case 2:
                IDXs = new int[]{ 2, 3 };
                break;
            case 3:
                IDXs = new int[]{ 4, 5, 6, 7, 8 };
                break;
            }

            //-------------------------------------------------------------------
            // setup a view for each item
            for( int i = 0; i < IDXs.length; i++ )
            {
                // setup separator for Response section
                if( _groupType == 3/*Response Report Section*/&& IDXs[ i ] == 8 )
                {
                    // A separator is inserted only before row 8 of the report section, which sets
                    // the Response row apart from the four timestamp rows above it.
                    LinearLayout.LayoutParams paramsSep = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
                    paramsSep.setMargins( 10, 3, 10, 2 );
                    Separator sep = new Separator( _activity, Color.GRAY, Color.WHITE );
                    m_itemrList.addView( sep, paramsSep );            
                }

                // Each row gets the alert plus its section and row index, and that pair decides
                // which label and value GroupItem builds.
                GroupItem item = new GroupItem( _activity, _pagerMsg, _groupType, IDXs[ i ] );            
                LinearLayout.LayoutParams params100 = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
                // Uses the same 10/3/10/2 margins as the separator so that rows and separator line
                // up at the edges.
                params100.setMargins( 10, 3, 10, 2 );
                m_itemrList.addView( item, params100 );
            }
        }

        /**
         * Single item of the Message display page.
         */
        private class GroupItem extends RelativeLayout
        {
            private int _groupType;
            private int _itemType;
            private TextView _itemLabel;
            private PagingAlertItem _pagerMsg;

            // Create text view for Content
            private TextView _itemContent;

            /**
             * Marks the row touchable through UIManager and paints it white so it stands out
             * against the light gray list, then builds its label and value.
             */
            public GroupItem( BaseActivity activity, PagingAlertItem pagerMsg, int groupType,int itemType )
            {
                // Call parent consructor.
                super( activity );

                // Set UI as touchable.
                UIManager.setTouchableToView( this );

                // Set background colour for the UI.
                setBackgroundColor( Color.WHITE );

                _groupType = groupType;
                _itemType =  itemType;
                _pagerMsg = pagerMsg;

                // Initialize data.
                initial();
            }

            /**
             * create item - title, content
             */
            private void initial()
            {
                // Calculate the font size for the message.
                int fontSize = ConstantData.getFontSize( 2 );

                // The value view is created first so each case in the switch below can set its
                // text; the label view is created afterwards, once its text is known.
                _itemContent = new TextView( _activity );
                _itemContent.setId( 56323 );
                _itemContent.setFocusable( true );
                _itemContent.setFocusableInTouchMode( true );
                _itemContent.setTextSize( fontSize );
                _itemContent.setTextColor( Color.BLACK );
                _itemContent.setTypeface( Typeface.DEFAULT );
                _itemContent.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );

                // Both strings start empty, so a row whose case finds no data shows blank text.
                String itemlabel = "";
                String itemContentStr = "";
                View view = _itemContent;
                switch( _groupType )
                {
                case 1:
                    switch( _itemType )
                    {
                    case 1:
                        itemlabel = ConstantData.getStringByID( _activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_STATUS_Status );
                        // Starts from the alert's outgoing status and is replaced by the status
                        // item's status when one was given.
                        int status = _pagerMsg.getOutgoingStatus();
                        if( m_PagingAlertStatItem != null )
                            status  = m_PagingAlertStatItem.getStatus();
                        // Map the status to an index into the status labels.
                        switch( status )
                        {
                        // Maps the raw status to an index into the status-label array: 1, 2 and 3
                        // keep their value, 4 becomes 5, and any other value becomes 9. For
                        // example, a status of 4 reads the label at index 5.
                        case 1:
                            status = 1;
                            break;
                        case 2:
                            status = 2;
                            break;
                        case 3:
                            status = 3;
                            break;
                        case 4:
                            status = 5;
                            break;
                        default:
                            status = 9;
                        }
                        // The array holds resource IDs; the entry at the mapped index is resolved
                        // to text for the current activity.
                        itemContentStr = ConstantData.getStringByID( _activity, ConstantData.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Labels[ status ] );
                        break;
                    }
                    _itemContent.setText( itemContentStr );
                    break;
                case 2:
                    switch( _itemType )
                    {
                    case 2:
                        itemlabel = ConstantData.getStringByID( _activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_SUBJECT_Subject );
                        itemContentStr = _pagerMsg.getSubject();
                        break;
                    case 3:
                        itemlabel = ConstantData.getStringByID( _activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_SUBJECT_To );
                        // Recipient text comes from the outer list that the constructor builds.
                        itemContentStr = m_UserSelectedList.toString();
                        break;
                    }
                    _itemContent.setText( itemContentStr );
                    break;
                case 3:    // Response Report Section
                    switch( _itemType )
                    {
                    case 4:
                        itemlabel = ConstantData.getStringByID( _activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Sent );
                        // The sent time always comes from the alert itself, so this row is filled
                        // even with no status item; the three timestamp rows below need one.
                        itemContentStr = CommonUtility.getDayOfWeekDescriptionWithSec( _activity,  _pagerMsg.getSentTime() );
                        break;
                    case 5:
                        itemlabel = ConstantData.getStringByID( _activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Delivered );
                        if( m_PagingAlertStatItem != null )
                            itemContentStr = CommonUtility.getDayOfWeekDescriptionWithSec( _activity, m_PagingAlertStatItem.getDeliveryTime() );
                        break;
                    case 6:
                        itemlabel = ConstantData.getStringByID( _activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Opened );
                        if( m_PagingAlertStatItem != null )
                            itemContentStr = CommonUtility.getDayOfWeekDescriptionWithSec( _activity, m_PagingAlertStatItem.getOpenTime() );
                        break;
                    case 7:
                        itemlabel = ConstantData.getStringByID( _activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Responded );
                        if( m_PagingAlertStatItem != null )
                            itemContentStr = CommonUtility.getDayOfWeekDescriptionWithSec( _activity, m_PagingAlertStatItem.getResponseTime() );
                        break;
                    case 8:
                        itemlabel = ConstantData.getStringByID( _activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Response );
                        if( m_PagingAlertStatItem != null )
                        {
                            // Do we have a response id?.
                            if( m_PagingAlertStatItem.getResponseServerID() >= 0 )
                            {
                                // Get the response item if possible.
                                PagingAlertResponseItem respItem = _activity.getCore().getPagingManager().getAlertMCRResponseByServerID( 
                                        m_PagingAlertStatItem.getResponseServerID() );

                                // Do we have a response item.
                                if( respItem != null )
                                {
                                    // The response position is shown 1-based, so position 0 with
                                    // body Yes gives "1:  Yes". A non-empty comment is then
                                    // appended after " - " (the separator is used only if text
                                    // already exists). The text response is used only when there
                                    // is no comment, giving for example "1:  Yes - late".
                                    itemContentStr = String.valueOf( respItem.getPosition() + 1 ) + ":  " + respItem.getBody();
                                }
                            }

                            // Do we have a response comment?
                            if( StringUtils.isNullOrEmpty( m_PagingAlertStatItem.getResponseComment() ) == false )
                            {
                                // Do we have a body for the response.
                                if( itemContentStr.length() > 0 )
                                {
                                    // Append the new item.
                                    itemContentStr += " - ";
                                }

                                // Append the comment.
                                itemContentStr += m_PagingAlertStatItem.getResponseComment();
                            }
                            // Do we have a response in text form.
                            else if( StringUtils.isNullOrEmpty( m_PagingAlertStatItem.getTextResponse() ) == false )
                            {
                                // Do we have a body for the response.
                                if( itemContentStr.length() > 0 )
                                {
                                    // Append the new item.
                                    itemContentStr += " - ";
                                }

                                // Append the text response.
                                itemContentStr += m_PagingAlertStatItem.getTextResponse();
                            }
                        }

                        // With no status item, this row keeps its empty text.
                        break;
                    }
                    _itemContent.setText( itemContentStr );
                    break;
                }

                // Calc the label font size.
                fontSize = ConstantData.getFontSize( 2 );

                _itemLabel = new TextView( _activity );
                // The label is held to one line; only the value side can take more lines.
                _itemLabel.setSingleLine( true );

                _itemLabel.setId( 55694 );
                _itemLabel.setFocusable( true );
                _itemLabel.setFocusableInTouchMode( true );
                _itemLabel.setTextSize( fontSize );
                _itemLabel.setTextColor( Color.BLACK );
                _itemLabel.setTypeface( Typeface.DEFAULT_BOLD );
                _itemLabel.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
                _itemLabel.setText( itemlabel );

                // Report rows get a minimum label width, so the values in all five rows start at
                // the same column.
                if( _groupType == 3 )    // Response Report Section
                {
                    Window m_window = _activity.getWindow();
                    Display display = m_window.getWindowManager().getDefaultDisplay();

                    int width = display.getWidth();
                    // For example, a 720-pixel-wide display gives 720 * 3 / 9 = 240 pixels;
                    // integer division drops any remainder.
                    int FORSCREENWIDTH = 9;
                    // The label takes a third of the screen width.
                    width = ( width * 3 ) / FORSCREENWIDTH;
                    _itemLabel.setMinimumWidth( width );
                }

                LayoutParams params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
                params.setMargins( 4, 0, 0, 0 );
                // The label is pinned to the row's left edge with a 4-pixel inset.
                params.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
                params.addRule( RelativeLayout.ALIGN_TOP );

                addView( _itemLabel, params );

                params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
                params.setMargins( 4, 0, 0, 0 );
                // The value sits right of the label and stretches to the right edge, so it gets
                // only the width the label leaves; this rule needs the label's ID set above.
                params.addRule( RelativeLayout.RIGHT_OF, _itemLabel.getId() );
                params.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
                params.addRule( RelativeLayout.ALIGN_TOP );

                addView( view, params );
            }
            
            /**
             * @return the view containing list of response to message.
             */
            View getResponsesList()
            {
                // Builds a vertical list with one text line per response stored for the outer
                // alert's ID.
                LinearLayout ret = new LinearLayout( _activity );
                ret.setOrientation( LinearLayout.VERTICAL );

                // Calculate the font size for the message.
                int fontSize = ConstantData.getFontSize( 2 );

                // A null result is replaced by an empty array, so the loop adds nothing and an
                // empty list is returned.
                PagingAlertResponseItem[] items = _activity.getCore().getPagingManager().getAlertMCRResponses( m_pagerMsg.getID() );

                // Do we have any items.
                if( items == null )
                    items = new PagingAlertResponseItem[ 0 ];

                int size = items.length;
                for( int i = 0; i < size; i++ )
                {
                    // Get info for the item.
                    PagingAlertResponseItem item = items[ i ];
                    // Here the position is shown as stored, without adding one, and the whole line
                    // is quoted: position 2 with body No gives "2. No" in quotes.
                    String contentStr = "\"" + String.valueOf( item.getPosition() ) + ". " + item.getBody() + "\"";

                    // Create the text view.
                    TextView content = new TextView( _activity );
                    content.setId( 575674 );
                    content.setFocusable( true );
                    content.setFocusableInTouchMode( true );
                    content.setTextSize( fontSize );
                    content.setTextColor( Color.BLACK );
                    content.setTypeface( Typeface.DEFAULT );
                    content.setGravity( Gravity.LEFT );
                    content.setText( contentStr );

                    // Setup params.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
                    params.setMargins( 0, 0, 0, 0 );

                    ret.addView( content, params );
                }
                
                return ret;
            }
        }
    }

}
