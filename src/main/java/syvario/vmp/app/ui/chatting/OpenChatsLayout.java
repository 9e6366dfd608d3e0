/*
 * Shows a black, vertical panel holding one list that lists either recent chats or favorites,
 * chosen by isOnFavorities. The outer layout owns the data lists, the ListViewControl and a
 * ListViewAdapter, and the adapter builds or reuses ChatItem or FavoritiesUIItem rows that read
 * their data from the list field matching the mode. Rows report taps to the IAction handler passed
 * to the constructor. Chat rows also share m_close, which tracks which row's close button is
 * showing, and open a confirmation dialog whose answer clears or closes that chat and then reloads
 * the list on the UI thread.
 */
package syvario.vmp.app.ui.chatting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.chat.screen.ChatDispList;
import syvario.vmp.app.ui.chat.screen.ChatMainUI;
import syvario.vmp.app.ui.chat.screen.FavoritesDspList;
import syvario.vmp.app.ui.chat.screen.conversation.ConversationUI;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.app.ui.userpicker.UserSelectItem;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.app.CoreApplication;
import syvario.vmp.core.chat.ChatManager;
import syvario.vmp.core.chat.items.ChatConferenceItem;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactItem;

public class OpenChatsLayout extends LinearLayout{

    /**
     * Selects the mode: true makes the adapter count and build favorite rows from
     * _FavoritesDspList, false makes it use chat rows from _ChatDispList.
     */
    private boolean                    isOnFavorities;
    private BaseActivity               _BaseActivity;
    private ListViewAdapter            _listViewAdapter;
    private int                        iconWidth;
    private ContactsManager            m_cMger;
    private ControlButton              m_close;
    /**
     * Created on first use in chat mode, then reset on every refresh rather than rebuilt.
     */
    private ChatDispList               _ChatDispList = null;
    private FavoritesDspList           _FavoritesDspList = null;
    /**
     * Receives the tapped row view itself, so the handler must check whether it got a ChatItem or
     * a FavoritiesUIItem.
     */
    private IAction                    handlerChatFavoritiesItem;
    /**
     * Outer field shared by all chat rows; it remembers the row whose close button is shown so
     * another row can hide it.
     */
    private ListViewControl            m_useListmain;

    private LinearLayout               mainLayout;
    /**
     * Order matters here: refreshListUI(false) must run before m_useListmain is added, because
     * that call is what creates the list control; refreshListByChatsFavorities then installs a
     * fresh adapter for the starting chat mode.
     */
    public OpenChatsLayout(Context context,  IAction chatFavoritiesUIItemListener)
    {
        super(context);
        _BaseActivity = ( BaseActivity)context;
        handlerChatFavoritiesItem = chatFavoritiesUIItemListener;

        this.setWillNotDraw(false);
        this.setOrientation(LinearLayout.VERTICAL);

        isOnFavorities = false;
        m_cMger = ((( CoreApplication) context.getApplicationContext()).getCore()).getContactsManager();
        // Fixed column width for the favorite-row icon plus its gap; reLayout pads each icon out
        // to this width so names line up.
        iconWidth = RM.lpToPx(130) + RM.lpToPx(20);
        
        mainLayout= new LinearLayout(context);
        mainLayout.setOrientation(VERTICAL);
        mainLayout.setLayoutParams( new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mainLayout.setBackgroundColor(Color.BLACK);
        addView(mainLayout);
        this.setBackgroundColor(Color.BLACK);
        // With false this loads the chat list and also creates m_useListmain with its first
        // adapter; mainLayout.addView below would otherwise get a null view.
        refreshListUI(false);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mainLayout.addView(m_useListmain,llp);
        // Replaces the adapter made above and refreshes again.
        refreshListByChatsFavorities( isOnFavorities);
    }

    /**
     * Switches mode and gives the list a new adapter before refreshing, so getCount and getView
     * use the new mode at once; m_useListmain must already exist.
     */
    synchronized void refreshListByChatsFavorities(boolean isOnFav)
    {
        isOnFavorities = isOnFav;
        _listViewAdapter = new ListViewAdapter();
        m_useListmain.setAdapter(_listViewAdapter);
        refreshListUI(true);
    }

    /**
     * Reloads the data for the current mode, then tells the adapter and redraws. Passing false
     * also builds a new adapter and list control, which only the constructor does; later calls
     * pass true and reuse the control.
     */
    synchronized void refreshListUI(boolean isRefresh)
    {
        if( isOnFavorities)
        {
            if ( _FavoritesDspList ==  null)
            {
                _FavoritesDspList = new FavoritesDspList( m_cMger);
            }
            _FavoritesDspList.reset();
        }
        else
        {
            // Chat mode resets the list from the chat manager's message history, passing 50, on
            // every call.
            ChatManager chatMger = _BaseActivity.getCore().getChatManager();
            if ( _ChatDispList ==  null)
            {
                _ChatDispList = new ChatDispList( chatMger);
            }
            _ChatDispList.reset( chatMger.getMessagesHistory(50));
        }
        // When refreshing, the cast below expects getAdapter to return the ListViewAdapter that
        // was set, so the mode-aware getCount is used.
        if ( isRefresh == false)
        {
            _listViewAdapter = new ListViewAdapter();
            m_useListmain = new ListViewControl( _BaseActivity, _listViewAdapter, true);
        }

        ((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
        // Every refresh scrolls back to the first row, including the one run after a chat is
        // closed.
        m_useListmain.setSelection(0);

        m_useListmain.refreshDrawableState();
        m_useListmain.invalidate();
       
        // Requests layout on the container so rows whose height changed are measured again.
        this.mainLayout.requestLayout();
        this.mainLayout.invalidate(); 
    }

    /**
     * A favorites row: an icon on the left and a one-line name to its right. The row is bound to a
     * position in _FavoritesDspList through _index and rebuilt by loadData each time the adapter
     * reuses it.
     */
    class FavoritiesUIItem  extends RelativeLayout implements DataLoadListener{
        private int              _userID;
        private int              _index;
        private SyvarioImageButton       _userTypeIcon;
        private TextView                _userName;
        private int                     _rowHeight;

        private boolean                 isDataLoaded;
        private boolean                 isDistList;

        private byte[]            _imageBytes;

        /**
         * initial() runs while _index is 0 and isDistList is false, so it builds a placeholder
         * single-user icon and the name of entry 0; the first loadData replaces both.
         */
        FavoritiesUIItem(Context context)
        {
          super(context);
          UIManager.setTouchableToView(this);
          this.setBackgroundColor( Color.BLACK);
          initial();
        }
        
        /**
         * Looks up the favorite at the bound row index; it is only valid after loadData has set
         * _index.
         */
        public UserSelectItem getUserSelectItem()
        { 
            return _FavoritesDspList.getFavoriteItemByIndex(_index);
        }

        /**
         * Returns 22 for a distribution-list entry and 23 for any other entry.
         */
        public int getChatType()
        {
            int type = 23;
            if ( _FavoritesDspList.isDistList(_index)) {
                type = 22;
            }
            return type;
        }

        /**
         * Rebinds the row to _index: it reads the ID and type, looks for a contact photo, builds a
         * new icon button and then lays the row out again.
         */
        void refresh()
        {
            // Clearing _imageBytes first keeps a photo from an earlier bound position from leaking
            // into a reused row.
            _userID = _FavoritesDspList.getIDByAllListIndex(_index);
            isDistList = _FavoritesDspList.isDistList( _index);

            _imageBytes = null;
            // Only single users get a photo search; the first associated contact that has a
            // personal photo wins. If none has one, _imageBytes stays null.
            if (  !isDistList )
            {
                ContactItem[] userContactItem = m_cMger.getUserAssociatedContacts (_userID);
                if (userContactItem != null)
                {
                    for (int i = 0; i < userContactItem.length; i++)
                    {
                        _imageBytes  = m_cMger.getContactPersonalPhoto( userContactItem[i].getID());
                        if (_imageBytes != null)
                        { 
                          break;
                        }
                    }
                }
            }

            // Row height scales with the portrait ratio, for example 60 becomes 90 at a ratio of
            // 1.5, or 150 when a photo was found.
            _rowHeight = (int) (60*UIManager.getPortaitProportionRatio(_BaseActivity));
            if ( _imageBytes != null)
            {
              _rowHeight = (int) (100*UIManager.getPortaitProportionRatio(_BaseActivity));
            }

            _userName.setText( _FavoritesDspList.getDispNameByAllListIndex(_index));
            // Icon choice: a group icon for lists, a proportional photo for a user with a photo,
            // otherwise the default single-user icon.
            if ( !isDistList )
            {
                if ( _imageBytes == null)
                {
                 _userTypeIcon = RM.getUserIconButton( _BaseActivity, syvario.vmp.R.drawable.user_single,null);
                }
                else
                {
                    _userTypeIcon = RM.getUserProportionalPhoto( _BaseActivity,_imageBytes ,130,70, null);
                }
            }
            else
            {
                _userTypeIcon = RM.getUserIconButton( _BaseActivity, syvario.vmp.R.drawable.user_group, null);
            }
            // reLayout refers to this ID through RIGHT_OF, so each newly created icon must get it
            // before being added.
            _userTypeIcon.setId(3451);
            _userTypeIcon.setFocusable(false);
            reLayout();
        }

        /**
         * Rebuilds the children because refresh creates a new icon button each time; the old icon
         * and name are removed first so the row never holds duplicates.
         */
        private void reLayout()
          {
              this.removeAllViews();

              RelativeLayout.LayoutParams reLp = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
              reLp.addRule( RelativeLayout.CENTER_VERTICAL);
              // The right margin pads the icon to iconWidth. For example, a 100px button with a
              // 150px iconWidth gets a 50px margin, so the name always starts at iconWidth plus
              // 10px from the left edge.
              reLp.setMargins( 5, 5, iconWidth - _userTypeIcon.getBtnWidth(), 5);

              _userTypeIcon.setLayoutParams( reLp);
              addView ( _userTypeIcon);

              RelativeLayout.LayoutParams   rp1 = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
              rp1.setMargins( 5, 0, 5, 0);
              rp1.addRule( RelativeLayout.ALIGN_PARENT_RIGHT);
              // The name is stretched between the icon's right edge and the parent's right edge;
              // with single-line ellipsizing, long names are cut at the end.
              rp1.addRule(RelativeLayout.RIGHT_OF, _userTypeIcon.getId());
              rp1.addRule(RelativeLayout.CENTER_VERTICAL);
              this.addView ( _userName,rp1);

              this.setPadding( 0, 5, 0, 5);
          }

          /**
           * Builds the first icon and the name view. It reads the favorites list, so it may only
           * run once _FavoritesDspList exists, which getView checks before making a row.
           */
          void initial()
          {
              if ( !isDistList )
              {
                  if ( _imageBytes == null)
                  {
                   _userTypeIcon = RM.getUserIconButton( _BaseActivity, syvario.vmp.R.drawable.user_single,null);
                  }
                  else
                  {
                    _userTypeIcon = RM.getUserIconButton( _BaseActivity, _imageBytes,null);
                  }
              }
              else
              {
                  _userTypeIcon = RM.getUserGroupIconButton( _BaseActivity, null);
              }
              _userTypeIcon.setId(3451);
              _userTypeIcon.setFocusable( false);

              // The name view is created once here and reused by every later refresh, which only
              // changes its text.
              _userName = SyvarioFontMgr.get().createValueView( _BaseActivity , _FavoritesDspList.getDispNameByAllListIndex(_index));
              _userName.setId(23457);
              _userName.setSingleLine();

              _userName.setFocusable( false);
              _userName.setFocusableInTouchMode( false);
              _userName.setTextColor( Color.WHITE);
              _userName.setEllipsize( TextUtils.TruncateAt.END);
              _userName.setTypeface(Typeface.DEFAULT);
              _userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);   
              _userName.setTextColor(Color.WHITE);

          }

          /**
           * Swaps between the selection colour and black; neither touch handler shown here calls
           * it for favorite rows.
           */
          void setSelectedColor( boolean isSelected)
          {
              if ( isSelected)
              {
                this.setBackgroundColor( ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED);
              }
              else
              {
                this.setBackgroundColor( Color.BLACK);
              }
              this.requestLayout();
          }

          private void clickAction()
          {
              if ( handlerChatFavoritiesItem != null)
              {
                  handlerChatFavoritiesItem.doAction( this);
              }
          }

          /**
           * Every ACTION_UP counts as a tap, with no movement check, and the event still goes on
           * to RelativeLayout's own handling.
           */
          public boolean onTouchEvent( MotionEvent event)
          {
              if ( event.getAction() ==  MotionEvent.ACTION_UP)
              {
                  clickAction();
              }

              return super.onTouchEvent( event);
          }

        
        /**
         * Negative positions are ignored, leaving the row bound to its earlier data and load flag.
         */
        @Override
        public void loadData( Object dataItem,  int rowIndex)
        {
            if ( rowIndex >= 0)
            {
                _index = rowIndex;
                refresh();
                isDataLoaded = true;
            }
        }
        
        @Override
        public boolean isDataLoaded()
        {
            return isDataLoaded;
        }
        
        /**
         * Lets the list control mark the row as stale so it loads again next time.
         */
        @Override
        public void setIsDataLoadedToFalse()
        {
            isDataLoaded = false;
        }
    }

    /**
     * A chat row: an avatar with an incoming/outgoing marker, the name and the last-message time
     * on top, the last message below, and a hidden close button. It handles taps, horizontal
     * swipes that show or hide the close button, and the close confirmation dialog.
     */
    class ChatItem  extends RelativeLayout implements DataLoadListener, ControlListener , DialogNotificationListener
    {
        private int              _index;
        private TextView         tvMsg;
        private TextView         tvTime;
        private ImageView mailIcon;
        private TextView         tvUserName;
        private int              _ReceivedSentdrawableID;
        private boolean          isDataLoaded;
        /**
         * Set by any ACTION_MOVE and cleared on down, up, cancel and loadData; a swipe needs this
         * flag as well as enough horizontal distance.
         */
        boolean isMove = false;
        private float mTouchStartX;
        private float mTouchStartY;
        /**
         * This row's close button, starting as GONE; its control action starts the close-chat
         * confirmation.
         */
        private ControlButton    _close;

        /**
         * These small IDs replace the ones given earlier in initViews and are what the
         * RelativeLayout rules in createLayout refer to.
         */
        private final static int MAIL_ICON_ID      = 1;
        private final static int TV_USER_NAME_ID   = 2;
        private final static int TV_TIME_ID        = 3;
        private final static int TV_MSG_ID         = 4;

        public ChatItem(Context context)
        {
            super(context);
            this.setWillNotDraw(  false);
            this.setBackgroundColor( Color.BLACK);
            initViews(context);
            createLayout(context);
            this.setPadding( 0, 5, 0, 5);
        }

        /**
         * Returns the message at the bound index; refresh treats a null result as nothing to show.
         */
        public ChatMessageItem getMsgItem()
        {
            return _ChatDispList.getMessageItemByIndex(_index);
        }

        /**
         * Returns 27 for a user-to-user chat and 26 for any other chat.
         */
        public int getChatType()
        {
            int type = 26;
            if ( _ChatDispList.isUser2User(_index)) {
                type = 27;
            }
            return type;
        }

        /**
         * Fills every field of the row from _ChatDispList at _index; if there is no message there,
         * the row keeps its earlier contents.
         */
        public void refresh()
        {
            ChatMessageItem msgItem = getMsgItem();
            if ( msgItem != null)
            {
                // The marker drawable is only stored here; the avatar's onDraw reads it on the
                // next redraw, which the invalidate at the end requests.
                boolean isIncoming = _ChatDispList.isIncoming( _index);
                _ReceivedSentdrawableID = syvario.vmp.R.drawable.chat_outcoming;
                if ( isIncoming)
                {
                    _ReceivedSentdrawableID = syvario.vmp.R.drawable.chat_incoming;
                }

                int drawableID = syvario.vmp.R.drawable.chat_user_left;
                // The other party: the sender for an incoming message, the recipient for an
                // outgoing one, so the avatar always shows the person spoken with.
                int userID = msgItem.getFromUserID();
                if (!msgItem.isIncoming())
                {
                    userID = msgItem.getU2URecipientID();
                }

                // Any message that is not user-to-user is treated as a group, which skips the
                // photo search and uses the group drawable.
                boolean isDistList = !msgItem.isUser2User();
                
                byte[]            _imageBytes = null;
                if ( !isDistList )
                {
                    ContactItem[] userContactItem = m_cMger.getUserAssociatedContacts (userID);
                    if (userContactItem != null)
                    {
                        for (int i = 0; i < userContactItem.length; i++)
                        { 
                            _imageBytes  = m_cMger.getContactPersonalPhoto( userContactItem[i].getID());
                            if (_imageBytes != null)
                            { 
                              break;
                            }
                        }
                    }
                }
                else // it's group
                {
                    drawableID = syvario.vmp.R.drawable.chat_group_users;
                }
                
                // A found photo is decoded to a bitmap; otherwise the drawable chosen above is
                // shown.
                if (_imageBytes == null) 
                {
                    mailIcon.setImageResource( drawableID);
                } else 
                {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(_imageBytes, 0, _imageBytes.length);
                    mailIcon.setImageBitmap(bitmap);
                }


                
                // The name column is fixed to a third of the display width, for example 360px on a
                // 1080px-wide display, so the time column keeps its place.
                tvUserName.setMinimumWidth( _BaseActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth()/3);
                tvUserName.setMaxWidth( _BaseActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth()/3);
                tvUserName.setTypeface( _ChatDispList.isActive(_index)==true?Typeface.DEFAULT_BOLD:Typeface.DEFAULT);                
                tvUserName.setText(  _ChatDispList.getDispNameByIndex(_index));
                tvUserName.setTypeface( _ChatDispList.isActive(_index)==true?Typeface.DEFAULT_BOLD:Typeface.DEFAULT);
                // The last message time is turned into a day-of-week description by CommonUtility.
                tvTime.setText( CommonUtility.getDayOfWeekDescription( _BaseActivity,_ChatDispList.getLastMsgTimeByIndex(_index)));
                tvMsg.setText(_ChatDispList.getLastMsgByIndex(_index));
                invalidate();
            }
        }


        /**
         * Creates the child views once per row; createLayout then places them, and refresh only
         * changes their content.
         */
        private void initViews(Context context)
        {
            _close = new ControlButton(context, null, android.R.attr.buttonStyleSmall, Gravity.TOP, Color.WHITE,true);
            _close.setId(16450);
            _close.setListener( this);
            
            // Draws the marker after the image, over the bottom-right corner. The marker is
            // decoded again on each draw and is skipped if decoding returns null.
            mailIcon = new ImageView(context) {
                @SuppressLint("DrawAllocation")
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);

                    // overlay the incoming/outgoing marker in the bottom right corner
                    Bitmap image = BitmapFactory.decodeResource(_BaseActivity.getResources(), _ReceivedSentdrawableID);
                    if (image != null) {
                        Paint paint = new Paint();
                        paint.setAlpha(255);
                        paint.setAntiAlias(false);
                        paint.setFilterBitmap(false);
                        // Right- and bottom-aligned, for example a 30px marker in a 110px-wide
                        // icon is drawn at x = 80.
                        canvas.drawBitmap(image, getWidth()-image.getWidth(), getHeight() - image.getHeight(), paint);
                    }
                }
            };
            mailIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mailIcon.setId(4234);
            // Touches on the avatar go to the row's own handler, so tapping or swiping the avatar
            // acts like the rest of the row.
            mailIcon.setOnTouchListener( new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onTouchEvent(event);
                }
            });

            tvMsg = SyvarioFontMgr.get().createValueView( context, "");
            tvMsg.setEllipsize(TextUtils.TruncateAt.END);
            tvMsg.setSingleLine( true);
            tvMsg.setTextColor(Color.GRAY);
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);   
            
           
            tvUserName = SyvarioFontMgr.get().createValueView( context, "");
            tvUserName.setMaxLines(2);
            tvUserName.setEllipsize(TextUtils.TruncateAt.END);
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);   
            tvUserName.setTextColor(Color.WHITE);
            
            
            tvTime = SyvarioFontMgr.get().createValueView( context, "");
            tvTime.setTextColor( Color.rgb(108, 108, 108));
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);   

            mailIcon.setId( MAIL_ICON_ID);
            tvMsg.setId( TV_MSG_ID);
            tvUserName.setId( TV_USER_NAME_ID);
            tvTime.setId( TV_TIME_ID);
        }

        /**
         * Places the children with RelativeLayout rules. On screens whose resolution rate is below
         * 1.2, 80px is taken off both icon sides, so 190x147 becomes 110x67.
         */
        private void createLayout( Context context)
        {
            int dltaW = 80;
            float rate = ConversationUI.getScreenResolutionRate(_BaseActivity);
            if ( rate >= 1.2f)
            {
                dltaW = 0;
            }

            RelativeLayout.LayoutParams   reLp = new RelativeLayout.LayoutParams (190-dltaW, 147-dltaW);
            reLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            reLp.addRule(RelativeLayout.CENTER_VERTICAL);

            // A fixed gap between the avatar and the text column on the right.
            reLp.setMargins( 0, 0, RM.lpToPx(10), 0);
            mailIcon.setLayoutParams(reLp );

            // The name and time share one inner layout so that the message line can be placed
            // below both with a single BELOW rule.
            RelativeLayout tvUserNameTimeLayout = new RelativeLayout(context);
            tvUserNameTimeLayout.setId( 42354);
            reLp = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            reLp.addRule( RelativeLayout.ALIGN_PARENT_RIGHT);
            reLp.addRule( RelativeLayout.RIGHT_OF, mailIcon.getId());
            reLp.addRule( RelativeLayout.ALIGN_PARENT_TOP);
            reLp.setMargins( RM.lpToPx(10), 0, 0, 0);
            tvUserNameTimeLayout.setLayoutParams(reLp );

            reLp = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            reLp.addRule( RelativeLayout.ALIGN_PARENT_RIGHT);
            reLp.addRule( RelativeLayout.CENTER_VERTICAL);
            tvTime.setLayoutParams(reLp );
            tvUserNameTimeLayout.addView(tvTime);

            reLp = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            reLp.addRule( RelativeLayout.ALIGN_PARENT_LEFT);
            // Anchoring the name left of the time keeps a long name from running under the time
            // text.
            reLp.addRule( RelativeLayout.LEFT_OF,tvTime.getId());
            reLp.setMargins(0, 0, 5, 0);
            tvUserName.setLayoutParams(reLp );
            tvUserNameTimeLayout.addView(tvUserName);

            reLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The message line sits right of the avatar and under the name/time block, and is
            // ellipsized at its end.
            reLp.addRule( RelativeLayout.RIGHT_OF, mailIcon.getId());
            reLp.addRule( RelativeLayout.BELOW,    tvUserNameTimeLayout.getId());

            tvMsg.setLayoutParams(reLp );

            this.addView( mailIcon);
            this.addView(tvUserNameTimeLayout);
            this.addView(tvMsg);

            reLp = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            reLp.setMargins(5, 0, 5, 0);
            reLp.addRule( RelativeLayout.ALIGN_PARENT_RIGHT);
            reLp.addRule( RelativeLayout.CENTER_VERTICAL);
            this.addView( _close,reLp);
            // The close button is added last, so it is drawn above the other children, and it
            // stays hidden until a swipe shows it.
            _close.setVisibility( View.GONE);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw( canvas);
            // Draws the row separator after the children.
            RM.drawBottomHorzBorder( canvas, this);
        }
        
        /**
         * Binding a reused row hides any close button left over from the position it showed before
         * and clears the swipe flag, then refreshes.
         */
        @Override
        public void loadData( Object dataItem,  int rowIndex)
        {
            if ( rowIndex >= 0)
            {
                _index = rowIndex;
                if (_close.getVisibility() == View.VISIBLE) {
                    _close.setVisibility( View.GONE);
                }
                isMove = false;
                refresh();
                isDataLoaded = true;
            }
        }
        
        @Override
        public boolean isDataLoaded()
        {
            return isDataLoaded;
        }
        
        @Override
        public void setIsDataLoadedToFalse()
        {
            isDataLoaded = false;
        }
        
        void setSelectedColor( boolean isSelected)
        {
            // chat rows keep their background; no selection highlight is drawn
        }
        
        
        private void clickAction()
        {
            if ( handlerChatFavoritiesItem != null)
            {
                handlerChatFavoritiesItem.doAction( this);
            }
        }

        /**
         * Tracks a touch from start to finish and consumes down, move, up and cancel. Any release
         * first closes an open close button, on another row or on this one. Only when none is open
         * does the release count as a swipe or a tap.
         */
        public boolean onTouchEvent( MotionEvent event)
        {
            boolean ret = false;
            float x = event.getX();
            float y = event.getY();
            if ( event.getAction() == MotionEvent.ACTION_DOWN)
            {
                setSelectedColor( true);
                mTouchStartX = x;
                mTouchStartY = y;
                isMove = false;
                ret = true;
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                setSelectedColor( false);
                
                 // If another row's close button is open, this release only hides that button and
                 // clears the shared field; it is not treated as a tap.
                 if (m_close != null) {
                     if (!m_close.equals(_close)) {
                         m_close.setVisibility( View.GONE);
                         m_close = null;
                         return true;
                     }
                 }
                    // A release while this row's own button is showing hides it and stops there.
                    if (_close.getVisibility() == View.VISIBLE) {
                        _close.setVisibility( View.GONE);
                        m_close = null;
                        isMove = false;
                        return true;
                    } else {
                    // a horizontal swipe toggles the close button of this row
                    if (isMove && (Math.abs(x - mTouchStartX) > ChatMainUI.MOVE_GAP_X)) {
                            if (_close.getVisibility() == View.VISIBLE) {
                                _close.setVisibility( View.GONE);
                                m_close = null;
                            } else {
                                if ( m_close != null) {
                                    m_close.setVisibility( View.GONE);
                                }
                                _close.setVisibility( View.VISIBLE);
                                m_close = _close;
                            }
                        }
                        else
                        {
                            // With no open button and no wide enough horizontal move, the release
                            // is a tap; for example, a start at 40 and a release at 260 is a swipe
                            // only if 220 exceeds ChatMainUI.MOVE_GAP_X.
                            clickAction();
                        }
                    }
                // Clears the flag so that the next gesture starts without movement.
                isMove = false;
                ret = true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                setSelectedColor( false);
                isMove = true;
                ret = true;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture resets the swipe state and does nothing else.
                isMove = false;
                setSelectedColor( false);
                ret = true;
            }
            return ret;
        }


        /**
         * Called when the row's close button is pressed; it always goes through confirmation
         * first.
         */
        @Override
        public void OnControlAction(View v, ControlContentInterface cc) {
            closeChat();
        }

        /**
         * Does nothing when there is no chat list or it is empty; otherwise asks the user to
         * confirm before closing.
         */
        private void closeChat() {

            if ( _ChatDispList == null) {
                return;
            }

            if ( _ChatDispList.getCount() == 0) {
                return;
            }
            
            // The style 12 passed here is the value dialogNotificationResult checks before acting,
            // and this row is the listener that receives the answer.
            DialogManager.confirmSelecttion( _BaseActivity, this, 
                    12, getOptions(), 
                    ConstantData. DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_Yes_No, getContent());
        }
        
        String getContent() {
            String contentStr = ConstantData.getStringByID( _BaseActivity, R.string.DIALOG_ALERT_MSG_CHAT_FAVORITES_CONFIRM_Close_chat)+"\n";
            return contentStr;
        }
        
        /**
         * Option values for the dialog buttons; dialogNotificationResult acts only on 0.
         */
        int[] getOptions() {
            int[] rets = new int[2];
            rets[0] = 0;
            rets[1] = 1;
            return rets;
        }
        
        /**
         * Any answer hides this row's close button and clears the shared field if this row owned
         * it; only option 0 goes on to close the chat.
         */
        @Override
        public void dialogNotificationResult(int style, int optionSelected, Object resultObject) {
            if ( style == 12) {
                _close.setVisibility( View.GONE);
                if ( m_close == _close) { m_close = null; }
                if ( optionSelected == 0) {
                    final Runnable aRunnabler = new Runnable() {
                        @Override
                        public void run() {
                                // Runs later through the view's message queue, so the list may
                                // have shrunk; the index is checked again before use, and a
                                // missing message or conference stops the work before the refresh.
                                if ( _index < _ChatDispList.getCount()) {
                                    try {
                                        ChatMessageItem msgItem = _BaseActivity.getCore().getChatManager().getChatMessage(_ChatDispList.getMessageIDByIndex(_index));
                                        if ( msgItem == null) {
                                            return;
                                        }
                                        if ( !_ChatDispList.isUser2User(_index)) {
                                            ChatConferenceItem cItem = _BaseActivity.getCore().getChatManager().getConference(msgItem.getConferenceID());
                                            if ( cItem == null) {
                                                return;
                                            }

                                            // the initiator closes the conference, other members only clear their history
                                            if ( cItem.getInitiatorUserID() == _BaseActivity.getCore().getPreferencesManager().getDeviceUserID()) {
                                                _BaseActivity.getCore().getChatManager().closeConference(cItem.getID());
                                            } else {
                                                _BaseActivity.getCore().getChatManager().cleanConferenceHistory(cItem.getID());
                                            }
                                            _BaseActivity.getCore().getUIManager().getChatUIManager().pickOutCurrentMsgByID( cItem.getID(), true);
                                        } else {
                                            // As in refresh, the other party's ID is used: the
                                            // sender when incoming, the recipient when outgoing.
                                            int userID = msgItem.getFromUserID();
                                            if (!msgItem.isIncoming()) {
                                                userID = msgItem.getU2URecipientID();
                                            }
                                            _BaseActivity.getCore().getChatManager().cleanUser2UserHistory(userID);
                                            _BaseActivity.getCore().getUIManager().getChatUIManager().pickOutCurrentMsgByID( userID, false);
                                        }
                                    } catch( Exception e){
                                        // failures while closing the chat are ignored; the list is refreshed anyway
                                    }
                                }
                                // Reached when the index is out of range or an exception was
                                // caught, so the list is rebuilt then as well.
                                refreshListUI( true);
                        }
                    };
                    // Posting moves the close and refresh out of the dialog callback and onto the
                    // UI thread after it returns.
                    OpenChatsLayout.this.post(aRunnabler);
                }
            }
        }
    }

    /**
     * Adapter whose count and row type follow isOnFavorities at the time of the call; item and
     * item ID are the position itself.
     */
    private class ListViewAdapter extends BaseAdapter
    {
        public ListViewAdapter() { }

        /**
         * Returns 0 when the list for the current mode has not been created yet.
         */
        public int getCount()
        {
            if ( isOnFavorities)
            {
                if ( _FavoritesDspList != null)
                {
                    return _FavoritesDspList.getCount();
                }

            }
            else
            {
                if ( _ChatDispList != null)
                {
                    return _ChatDispList.getCount();
                }
            }

            return 0;
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Reuses convertView only when it has the row class of the current mode; otherwise it
         * makes a new row and binds it through loadData.
         */
        public View getView ( int position, View convertView, ViewGroup parent)
        {
            View ret = null;

            // An out-of-range position gets an empty plain View, so a list that shrank between
            // count and draw does not read past its end.
            if ( position >= this.getCount() || position >= this.getCount())
            {
                ret = new View( _BaseActivity);
            }
            else
            {
                if ( isOnFavorities)
                {
                    if ( _FavoritesDspList == null)
                    {

                    }
                    else if ( convertView == null)
                    {
                        // A new favorites row reads entry 0 in its constructor, then loadData
                        // binds it to the actual position.
                        FavoritiesUIItem itemUI = new FavoritiesUIItem( _BaseActivity);
                        itemUI.loadData(null, position);
                        convertView = itemUI;
                        ret = convertView;
                    }
                    else if ( convertView instanceof FavoritiesUIItem)
                    {
                        // A recycled favorites row is only rebound, which makes refresh rebuild
                        // its icon and layout for the new position.
                        FavoritiesUIItem itemUI = (FavoritiesUIItem) convertView;
                        itemUI.loadData(null, position);
                        ret = convertView;
                    }
                }
                else
                {
                    if ( _ChatDispList == null)
                    {

                    }
                    else if (convertView == null)
                    {
                        ChatItem itemUI = new ChatItem(_BaseActivity);
                        itemUI.loadData( null, position);

                        convertView = itemUI;
                        ret = convertView;
                    }
                    else if (convertView instanceof ChatItem)
                    {
                        ChatItem itemUI = (ChatItem)convertView;
                        itemUI.loadData( null, position);

                        ret = convertView;
                    }
                }
            }
            return ret;
        }
    }
}
