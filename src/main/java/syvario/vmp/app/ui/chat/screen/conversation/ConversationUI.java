/*
 * Builds a chat conversation screen: a title bar, a collapsible bar listing new messages from
 * other conversations, a scrolling column of message bubbles, and a bottom input bar.
 * ConversationUI holds the shared state (screen type, the processing and refreshing flags, the
 * swipe start point) and hands the content to its inner ConversationLayout, which loads history
 * from the chat manager and adds one ChatItemUI per message. NewChatMessageBarUI reads its rows
 * and counts from ChatUIManager. The public refresh and reset methods post their work to the UI
 * thread, set isRefreshing while it runs, and close the activity's progress dialog. A horizontal
 * swipe longer than MOVE_GAP_X switches to the neighbouring conversation.
 */
package syvario.vmp.app.ui.chat.screen.conversation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Date;

import syvario.vmp.R;
import syvario.vmp.app.ui.ChatUIManager;
import syvario.vmp.app.ui.NewChatMeassgeItem;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.chat.screen.ChatDispList;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioDrawableTextButton;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.Separator;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.ControlTextLinkButton;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.chat.items.ChatConferenceItem;
import syvario.vmp.core.chat.items.ChatConferenceUserParticipantItem;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IntVector;

public class ConversationUI extends RelativeLayout
{
	/**
	 * Scale factors that getScreenResolutionRate picks from the shorter screen side. They multiply
	 * the icon, portrait and thumbnail sizes, and they choose the unread-badge geometry.
	 */
	public static final float SCREEN_RATE_WIDTH_540 =1.0f;
	public static final float SCREEN_RATE_WIDTH_720=1.2f;
	public static final float SCREEN_RATE_WIDTH_1080=2.0f;
	/**
	 * Upper bounds of the shorter screen side for each scale factor, in pixels.
	 */
	public static final int SCREEN_WIDTH_540=540;
	public static final int SCREEN_WIDTH_720=720;
	public static final int SCREEN_WIDTH_1080=1080;
	public static final int SCREEN_HEIGHT=300;
	/**
	 * ConversationLayout compares the display width with SCREEN_WIDTH to choose between the high
	 * and low side gaps of a message row.
	 */
	public static final int SCREEN_WIDTH=470;
	/**
	 * Minimum height of a new-message row, and the per-row estimate setSliperVisibility uses to
	 * decide whether the expanded list needs a fixed height.
	 */
	public static final int NOTIFICATION_BAR_HEIGHT=52;
	/**
	 * Base avatar box and portrait sizes, all multiplied by _resolutionRate in the
	 * ConversationLayout constructor.
	 */
	private static final float ICON_HEIGHT=65.f;
	private static final float ICON_WIDTH=55.f;
	private static final int CHAT_IMAGE_WIDTH=90;
	/**
	 * The bubble bitmaps are scaled to BUBBLE_WIDTH x BUBBLE_HEIGHT (79x54) and then cut along
	 * these lines. For example, the left bubble's centre piece spans x 19..68 and y 14..33.
	 */
	public static final int BUBBLE_LEFT_LEFT=19;
	public static final int BUBBLE_LEFT_TO=43;
	public static final int BUBBLE_LEFT_BOTTOM=43;
	public static final int BUBBLE_LEFT_RIGHT=68;
	public static final int BUBBLE_RIGHT_LEFT=11;
	public static final int  BUBBLE_RIGHT_TO=43;
	public static final int  BUBBLE_RIGHT_BOTTOM=43;
	public static final int BUBBLE_RIGHT_RIGHT=51;
	public static final int BUBBLE_VERTICAL_TOP=14;
	public static final int BUBBLE_VERTICAL_BOTTOM=33;
	public static final int BUBBLE_WIDTH=79;
	public static final int BUBBLE_HEIGHT=54;
	
	/**
	 * Added to the avatar height to give a message row its minimum height, and used as the base
	 * radius of the unread badge.
	 */
	private static final int CHAT_MIN_H_DLTA=12;
	public static final int MESSAGE_ITEM_GAP_HIGH=20;
	public static final int MESSAGE_ITEM_GAP_LOW=10;
	/**
	 * Row kinds in the new-message bar: one conversation with its own item, or a summary header
	 * that stands for several conversations and has no item.
	 */
	public static final int TYPE_NEW_CHAT_MESSAGE_SINGLE=1;
	public static final int TYPE_NEW_CHAT_MESSAGE_MULTIPLE=2;
	/**
	 * Upper limit on the history entries requested per load, for both conversation loads and swipe
	 * navigation.
	 */
	public static final int MAX_MSG_AMOUNT=50;
	/**
	 * CHAT_LEFT marks incoming messages and CHAT_RIGHT outgoing ones. ChatItemUI also compares
	 * _type with the literals 1 and 2, so these values must not change.
	 */
	public static final int CHAT_LEFT=1;
	public static final int CHAT_RIGHT=2;	
	
	/**
	 * Chooses the send target: values 22 and 26 send to the conference id, and 23, 24 and 27 send
	 * to the user id. Any other value sends nothing. Swipes and the view button in the bar
	 * overwrite it.
	 */
	private int m_screenType;
	private ChatUIManager m_ChatUIManager;
	
	private IAction handlerBackBtn;
	private IAction handlerCameraBtn;
	private IAction handlerSendBtn;

	/**
	 * isMove records whether a MOVE arrived since the last DOWN. isProcessing is true while a
	 * swipe switch runs, and isRefreshing while any content reload runs. isProcessing() combines
	 * the last two to block overlapping swipes.
	 */
	private boolean isMove=false;
	private boolean isProcessing=false;
	private boolean isRefreshing=false;
	private float mTouchStartX;
	/**
	 * Minimum horizontal distance in pixels between DOWN and UP for the gesture to count as a
	 * swipe.
	 */
	public static final float MOVE_GAP_X=50.0f;
	private SyvarioImageButton btnBack;
	private SyvarioImageButton btnCamera;
	private SyvarioDrawableTextButton btnSend;
	private SyvarioTitleBar chatInputBar;
	private SyvarioTitleBar chattitle;
	private ChatDispList _ChatDispList;
	private EditText etChatMsgView;

	private LinearLayout m_main;
	private ScrollView m_scroller;
	private ConversationLayout m_ConversationLayout;
	private NewChatMessageBarUI m_NewChatMessageBar;
	private BaseActivity m_activity;
	private float _resolutionRate;
	/**
	 * Display name used as the sender label on outgoing bubbles. It stays "Me" when the device
	 * user is not found in contacts.
	 */
	private String m_myName;
	
	/**
	 * Picks a scale factor from the shorter display side. For example, 720 gives 1.2 and 1080
	 * gives 2.0. A shorter side above 1080 matches no branch and keeps the initial 1.0.
	 */
	public static float getScreenResolutionRate(BaseActivity activity)
	{
		Window w = activity.getWindow();
		Display d = w.getWindowManager().getDefaultDisplay(); 
		int width = d.getWidth();
		int height = d.getHeight();
		// Using the shorter side keeps the factor the same in portrait and landscape.
		if (width > height)
			width = height;
		float rate=SCREEN_RATE_WIDTH_540;
		if(width <=SCREEN_WIDTH_540)
		{
			rate=SCREEN_RATE_WIDTH_540;
		}
		else if((width > SCREEN_WIDTH_540)&&
				(width <= SCREEN_WIDTH_720))
		{
			rate=SCREEN_RATE_WIDTH_720;
		}
		else if((width > SCREEN_WIDTH_720)&&
				(width <= SCREEN_WIDTH_1080))
		{
			rate=SCREEN_RATE_WIDTH_1080;
		}
		return rate;
	}

	/**
	 * Stores the handlers, computes the scale factor, and resolves the device user's display name.
	 * It then routes root touches into swipe detection and builds the view tree. Everything else
	 * in the class works through the m_ConversationLayout that initial() creates, so no refresh
	 * may run before construction finishes.
	 */
	public ConversationUI(BaseActivity activity, ControlListener listener, int screenType,
			ChatUIManager chatUIManager,IAction	handlerBackBtn,
			IAction	handlerViewBtn,IAction handlerCameraBtn,IAction handlerSendBtn)
	{
		super(activity);
		m_activity=activity;
		m_screenType=screenType;
		m_ChatUIManager=chatUIManager;
		this.handlerBackBtn=handlerBackBtn;
		this.handlerCameraBtn=handlerCameraBtn;
		this.handlerSendBtn=handlerSendBtn;
		_resolutionRate=getScreenResolutionRate(activity);
        	
		UserItem uItem=m_activity.getCore().getContactsManager().getUser(m_activity.getCore().getPreferencesManager().getDeviceUserID());
		m_myName="Me";
		// PADDING is static and is set on each construction. It must be set before initial(),
		// because ChatSubTitle reads it for its margins while it is built.
		PADDING=RM.lpToPx(10.0d);
		if(uItem!=null)
		{
			// Formats the name with the user's preferred contacts name format.
			m_myName=ContactsManager.getContactName(m_activity.getCore().getPreferencesManager().getContactsNameFormat(),
									     uItem.getFirstName(),uItem.getMiddleName(),uItem.getLastName());
		}
		
		syvario.vmp.app.ui.UIManager.setTouchableToView(this);
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return touchEventProess(event, false);
			}
		});
		
		// Runs last because it reads the button handlers stored above.
		initial();
	}

	private static int PADDING;
	/**
	 * For each id, tries to append the message to the open conversation. Messages that belong
	 * elsewhere are queued in ChatUIManager as new-message notifications. An exception on one id
	 * is logged and the loop continues. The bar's visibility is then re-evaluated once for the
	 * whole batch.
	 */
	public void addNewMsgToCurrentChat(int[] msgIDs)
	{
		for(int msgID:msgIDs)
		{
			try
			{
				boolean isAdd=addNewMsgToCurrentChat(msgID);
				if(!isAdd)
				{
		 			m_ChatUIManager.addNewChatMessage(msgID);
				}
			}
			catch(Exception e)
			{
				AppLog.e("Add new chat msg err",e.toString());
			}
		}
		showNewChatMessageBar(m_ChatUIManager.hasNewChatMessage());
		((ActivityConversation)m_activity).closeProgressDlg();
	}
	
	public void setScreenType(int screenType)
	{
		m_screenType=screenType;
	}

	/**
	 * Empties the input box and hides the soft keyboard.
	 */
	public void cleanText()
	{
		etChatMsgView.setText("");
		hideKeybaord();
	}
	
	/**
	 * Returns the plain-text transcript that ConversationLayout builds from the bubbles on screen.
	 */
	public String getAllMessages()
	{
		return m_ConversationLayout.getAllMessages();
	}
	
	/**
	 * Both id getters read the inner layout's fields directly. Each is -1 until a conversation of
	 * that kind has been loaded.
	 */
	public int getConferenceID()
	{
		return m_ConversationLayout._confID;
	}
	
	public int getUserID()
	{
		return m_ConversationLayout._userID;
	}

	
	/**
	 * Clears the message list and shows a "confirming participants" subtitle. isRefreshing blocks
	 * swipes meanwhile, and exceptions are swallowed so the flag is still cleared.
	 */
	public void initialNewChat()
	{
		isRefreshing=true;
		try
		{
			m_ConversationLayout.initialNewChat();
		}
		catch(Exception e)
		{
		}
		isRefreshing=false;
		((ActivityConversation)m_activity).closeProgressDlg();
	}

	public boolean isConference()
	{
		return m_ConversationLayout.isConference();
	}
	
	public boolean isConferenceActive()
	{
		return m_ConversationLayout.isConferenceActive();
	}

	/**
	 * True while a swipe switch or any refresh is running; wipeSwitch refuses to start during that
	 * time.
	 */
	public boolean isProcessing()
	{
		return isProcessing|isRefreshing;
	}
	
	/**
	 * The work is posted to the UI thread. The synchronized modifier only covers the posting, not
	 * the run. The method re-reads every displayed message, updates the bar, scrolls to the bottom
	 * and closes the progress dialog.
	 */
	public synchronized void refreshAll()
	{
		post(new Runnable(){
			public void run()
			{
				isRefreshing=true;
				try
				{
					m_ConversationLayout.refreshAll();
					showNewChatMessageBar(m_ChatUIManager.hasNewChatMessage());
					scrollToLastItem();
					((ActivityConversation)m_activity).closeProgressDlg();
				}
				catch(Exception e)
				{
				}
				isRefreshing=false;
			}
		});
	}
	
	/**
	 * Same as refreshAll(), but it updates only the bubbles whose ids are listed.
	 */
	public synchronized void refreshAll(final int[] msgIDs)
	{
		post(new Runnable(){
			public void run()
			{
				isRefreshing=true;
				try
				{
					m_ConversationLayout.refreshAll(msgIDs);
					showNewChatMessageBar(m_ChatUIManager.hasNewChatMessage());
					scrollToLastItem();
					((ActivityConversation)m_activity).closeProgressDlg();
				}
				catch(Exception e)
				{
				}
				isRefreshing=false;
			}
		});
	}
	
	/**
	 * Reloads the view as a one-to-one chat with userID on the UI thread. Any exception is
	 * swallowed and isRefreshing is still reset.
	 */
	public void resetChatForUserToUser(final int userID)
	{
		post(new Runnable(){
			public void run()
			{
				isRefreshing=true;
				try
				{
					m_ConversationLayout.refreshForUserToUser(userID);
					showNewChatMessageBar(m_ChatUIManager.hasNewChatMessage());
					((ActivityConversation)m_activity).closeProgressDlg();
				}
				catch(Exception e)
				{
				}
				isRefreshing=false;
			}
		});
	}
	
	/**
	 * Reloads the one-to-one chat and then shows the alert's subject, body and optional status
	 * above the messages.
	 */
	public void resetChatForUserToUserFromAlert(final int userID,final PagingAlertItem pagerMsg,
												final PagingAlertStatItem pagingAlertStatItem)
	{
		post(new Runnable(){
			public void run()
			{
				isRefreshing=true;
				try
				{
					m_ConversationLayout.resetChatForUserToUserFromAlert(userID,pagerMsg,pagingAlertStatItem);
					showNewChatMessageBar(m_ChatUIManager.hasNewChatMessage());
					((ActivityConversation)m_activity).closeProgressDlg();
				}
				catch(Exception e)
				{
				}
				isRefreshing=false;
			}
		});
	}
	
	/**
	 * Reloads as a conference. Here the progress dialog is closed outside the try, so it closes
	 * even if the reload throws.
	 */
	public void resetConference(final int confID)
	{
		post(new Runnable(){
			public void run()
			{
				isRefreshing=true;
				try
				{
					m_ConversationLayout.refreshConference(confID);
					showNewChatMessageBar(m_ChatUIManager.hasNewChatMessage());
				}
				catch(Exception e)
				{
				}
				isRefreshing=false;
				((ActivityConversation)m_activity).closeProgressDlg();
			}
		});
	}

	/**
	 * Returns the new message id, or -1 when the target id is empty, the stored screen type
	 * matches no case, or the chat manager throws. An image send opens the progress dialog first.
	 * The timestamp is the current time in milliseconds.
	 */
	public int sendMessage(int screenType,int id,String msg,String imageFileName)
	{
		int result=-1;
		if(!CommonUtility.isIntegerEmpty(id))
		{			
			if(imageFileName !=null)
			{
				((ActivityConversation) m_activity).showProgressDlg();
			}
			long time=new Date().getTime();
			
			try
			{
				if((m_screenType==22)||
					(m_screenType==26))
				{
					result=m_activity.getCore().getChatManager().sendChatMessageToConference(id,msg,time,imageFileName);	
				}
				else if((m_screenType==23)||
						(m_screenType==24)||
						(m_screenType==27))
				{
					result=m_activity.getCore().getChatManager().sendChatMessageToUser(id,msg,time,imageFileName);	
				}
			}
			catch(Exception e)
			{
			}
		}
		return result;
	}
	
	/**
	 * Builds the bottom bar: the camera button, a multi-line input box and a send button, placed
	 * in one SyvarioTitleBar. The input box sends on Enter and on the keyboard's send or go
	 * action.
	 */
	private void createChatInputbar()
	{
		etChatMsgView=new EditText(m_activity)
		{
			public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
			{
				boolean ret=false;
				// 66 is the platform's Enter key code. Intercepting it makes Enter send the
				// message instead of inserting a newline, even though the box is multi-line.
				if(keyCode==66)
				{
					sendMessage();
					ret=true;
				}
				else
				{
					ret=super.onKeyDown(keyCode, keyEvent);
				}
				return ret;
			}
			
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
			{
				// After the normal measure, portrait screens cap the box at a quarter of the
				// display height. For example, a 1920-pixel-tall display allows at most 480
				// pixels. Landscape has no cap.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				Window w = m_activity.getWindow();
				Display d = w.getWindowManager().getDefaultDisplay(); 
				int width = d.getWidth();
				int height = d.getHeight();
				if (width <=height)
				{
					float rate = (float) (height/4.0);
					if (MeasureSpec.getSize(heightMeasureSpec) > rate)
					{
						setMaxHeight((int) rate);
					}
				}
				
			} 
			
			
		};
		etChatMsgView.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event)
			{
				// Action ids 4 and 2 are the platform's send and go editor actions. Returning
				// false leaves the default editor handling in place.
				if((actionId  == 4)||(actionId  ==2))
					sendMessage();
				return false;
			}
		});
		etChatMsgView.setTextColor(Color.WHITE);
		etChatMsgView.setSingleLine(false);
		etChatMsgView.setImeOptions(EditorInfo.IME_ACTION_SEND);	
		etChatMsgView.setVerticalScrollBarEnabled(true);
		etChatMsgView.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		etChatMsgView.setBackgroundColor(Color.rgb(0x28, 0x84, 0xc3));
		etChatMsgView.setId(0x11d1);
		
	    	
		btnCamera=RM.getImageButton(m_activity,R.drawable.camera,160,60,handlerCameraBtn);
		btnSend=new SyvarioDrawableTextButton(m_activity, "Send",false, handlerSendBtn);
		btnSend.setTextSize(26);
		chatInputBar=new SyvarioTitleBar(m_activity,btnCamera,etChatMsgView,btnSend);
		chatInputBar.setId(1277);
    	
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, RM.getMinTitleBarHight());
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		chatInputBar.setLayoutParams(params);
		// This last id is the one resetUI's ABOVE rule refers to, so the message area ends at the
		// top of the input bar.
		chatInputBar.setId(43345);
	}

	private void hideKeybaord()
	{
		InputMethodManager imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etChatMsgView.getWindowToken(), 0);
	}

	/**
	 * Builds the views in this order: title bar, hidden input bar, new-message bar, then the nest
	 * m_main → m_scroller → main2 → ConversationLayout. Both LinearLayouts feed their touches into
	 * swipe detection but still return the default result, so scrolling keeps working.
	 */
	private void initial()
	{
		
		btnBack=RM.getBackButton(m_activity, handlerBackBtn);
		chattitle=new SyvarioTitleBar(m_activity, btnBack, true ,"");
    	chattitle.setId(1345);
		this.addView(chattitle);
    	

		createChatInputbar();
		RelativeLayout.LayoutParams llp=
			new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(chatInputBar, llp);
		// Stays hidden until a conversation loads. refreshForUserToUser always shows it, and
		// refreshConference shows it only for an active conference.
		chatInputBar.setVisibility(View.GONE);
		
		

		m_NewChatMessageBar=new NewChatMessageBarUI(m_activity);
		m_NewChatMessageBar.setId(0x3bed);		
		m_main=new LinearLayout(m_activity)
		{
			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				touchEventProess(event, false);
				return super.onTouchEvent(event);
			}
		};
		
		syvario.vmp.app.ui.UIManager.setTouchableToView(m_main);
		m_main.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		m_main.setOrientation(LinearLayout.VERTICAL);
		m_main.setBackgroundColor(Color.BLACK);
		
		LinearLayout main2=new LinearLayout(m_activity){
			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				touchEventProess(event, false);
				return super.onTouchEvent(event);
			}
		};
		syvario.vmp.app.ui.UIManager.setTouchableToView(main2);
		main2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		main2.setOrientation(LinearLayout.VERTICAL);
			
		m_ConversationLayout=new ConversationLayout(m_activity);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Leaves a small gap below the last bubble.
		lp.setMargins(0, 0,0, MESSAGE_ITEM_GAP_LOW);
		main2.addView(m_ConversationLayout,lp);
		
		m_scroller=new ScrollView(m_activity);
		m_scroller.addView(main2,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		m_scroller.setId(2345);
		
		LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp1.setMargins(0, 0,0, 0);
		m_main.addView(m_scroller, llp);	

		// Adds the new-message bar and the message area to the root. The title and input bar must
		// already exist, because their ids anchor the layout rules.
		resetUI();
	}
	
	private void resetUI()
	{
		RelativeLayout.LayoutParams llp=
			new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.BELOW, chattitle.getId());
		this.addView(m_NewChatMessageBar, llp);
		
		RelativeLayout.LayoutParams llp1=
			new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		llp1.setMargins(0, 0,0,0);
		// The message area fills the space between the new-message bar and the input bar.
		llp1.addRule(RelativeLayout.BELOW, m_NewChatMessageBar.getId());
		llp1.addRule(RelativeLayout.ABOVE, chatInputBar.getId());
		this.addView(m_main, llp1);

		
		// The bar starts visible only when ChatUIManager already holds unread notifications.
		if(m_ChatUIManager.hasNewChatMessage()==true)
		{
			m_NewChatMessageBar.setVisibility(View.VISIBLE);
		}
		else
		{
			m_NewChatMessageBar.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * DOWN records the start x and returns true so the rest of the gesture arrives. A MOVE only
	 * sets isMove. On UP, a prior MOVE plus a distance over 50 pixels triggers wipeSwitch. For
	 * example, DOWN at 100 and UP at 180 gives +80, a right swipe, while UP at 130 gives only 30
	 * and no switch.
	 */
	private synchronized boolean touchEventProess(MotionEvent event,boolean isChatItemUI)
	{
		boolean ret=false;
		float x=event.getX();
		boolean isActionUP=false;
		if(event.getAction() ==MotionEvent.ACTION_DOWN)
		{
			mTouchStartX=x;
			isMove=false;
			ret=true;
		}
		else if(event.getAction() ==MotionEvent.ACTION_UP)
		{
			if(isMove&&(Math.abs(x-mTouchStartX)> MOVE_GAP_X))
			{
				isMove=false;
				if(isProcessing==false)
				{
					// A positive distance (finger moved right) passes isRight = true. No switch
					// starts while an earlier one is still processing.
					wipeSwitch((x-mTouchStartX)>0f);
				}
				ret=true;
			}
			else if(isChatItemUI)
			{
				isActionUP=true;
				ret=false;
			}
			else
			{
				ret=false;
			}
			// Each UP asks the bar to collapse its expanded list, so a tap anywhere in the
			// conversation closes it.
			m_NewChatMessageBar.controlAction();
		}
		else if(event.getAction() ==MotionEvent.ACTION_MOVE)
		{
			isMove=true;
			ret=true;
		}
		
		// For chat items the result means "plain tap released": it is true only for an UP without
		// a swipe. DOWN, MOVE and swipe UPs return false, so the item falls back to its own
		// default handling.
		if(isChatItemUI)
		{
			if(isActionUP)
			{
				ret=true;
			}
			else
			{
				ret=false;
			}
		}
		
		return ret;
	}
	
	/**
	 * Posted to the UI thread. It loads up to 50 history entries into ChatDispList. With exactly
	 * one entry there is nothing to switch to. Otherwise it asks for the neighbouring conversation
	 * of the current one in the swipe direction and reloads the view with it.
	 */
	private synchronized void wipeSwitch(final boolean isRight)
	{
		if(isProcessing()==false)
		{
			post(new Runnable(){
				public void run()
				{
					try
					{
						isProcessing=true;
						if(_ChatDispList==null)
						{
							_ChatDispList=new ChatDispList(m_activity.getCore().getChatManager());
						}
						_ChatDispList.reset(m_activity.getCore().getChatManager().getMessagesHistory(MAX_MSG_AMOUNT));
						if(_ChatDispList.getCount()==1)
						{
							isProcessing=false;
							return;
						}
						else
						{
							// The current conversation is identified by its conference id in a
							// conference and by its user id otherwise.
							int ID=m_ConversationLayout.getUserID();
							if(m_ConversationLayout.isConference)
							{
								ID=m_ConversationLayout.getConferenceID();
							}
							ChatMessageItem msgItem=_ChatDispList.wipeSwitch(isRight ,m_ConversationLayout.isConference(),ID);
							if(msgItem !=null)
							{
								// Clears the input and the activity state before reloading. It
								// also removes the target conversation from the new-message list,
								// so the bar does not advertise the conversation now on screen.
								cleanText();
								((ActivityConversation)m_activity).cleanAll();
								if(msgItem.isUser2User())
								{
									// For an outgoing message the other party is the recipient,
									// not the sender.
									int userID=msgItem.getFromUserID();
									if(!msgItem.isIncoming())
									{
										userID=msgItem.getU2URecipientID();
									}
									m_ChatUIManager.pickOutCurrentMsgByID(userID,false);
									m_screenType=27;
									((ActivityConversation)m_activity).setScreenType(m_screenType);
									resetChatForUserToUser(userID);
								}
								else
								{
									m_ChatUIManager.pickOutCurrentMsgByID(msgItem.getConferenceID(),true);
									m_screenType=26;
									((ActivityConversation)m_activity).setScreenType(m_screenType);
									resetConference(msgItem.getConferenceID());
								}
							}
							// The slide-in animation runs whether or not a neighbour was found. A
							// right swipe makes the new content enter from the left.
							if(isRight)
							{
								m_ConversationLayout.setAnimation(CommonUtility.inFromLeftAnimation());
							}
							else
							{
								m_ConversationLayout.setAnimation(CommonUtility.inFromRightAnimation());
							}
							m_ConversationLayout.requestLayout();
						}
					}
					catch (Exception e)
					{
					}
					// Reached after a normal run or a swallowed exception, so the next swipe is
					// not blocked. The early return above clears the flag itself.
					isProcessing=false;
				}
			});
		}
	}
	
	/**
	 * A change between the proposed and current height, such as the soft keyboard opening,
	 * schedules a refresh of the bar, a scroll to the bottom and a refocus of the input box.
	 * Posting makes this run after the new size is laid out.
	 */
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
		final int actualHeight = getHeight();
		if (actualHeight != proposedheight)
		{
			m_scroller.post(new Runnable()
			{
				@Override
				@SuppressLint("DrawAllocation")
				public void run()
				{
					m_NewChatMessageBar.resetNewMessages();
					m_scroller.fullScroll(ScrollView.FOCUS_DOWN);
					if(etChatMsgView.getVisibility()==View.VISIBLE)
						etChatMsgView.requestFocusFromTouch();
				}			
			});
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}	
	
	void hideChatInputBar()
	{
		chatInputBar.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the text shown in the top title bar.
	 */
	void resetChatTitle(String title)
	{
		chattitle.setTitileText(title);
	}
	
	/**
	 * Posted so the scroll runs after newly added bubbles have been laid out. Otherwise fullScroll
	 * would use the old content height.
	 */
	synchronized void scrollToLastItem()
	{
		post(new Runnable()
		{
			public void run()
			{
				synchronized(m_scroller)
				{
					m_scroller.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		});
	}
	
	/**
	 * When shown, the conversation on screen is removed from the new-message list so the bar never
	 * lists it. For a user chat the user ID is used instead.
	 */
	public synchronized void showNewChatMessageBar(final boolean isShowNewChatMessageBar)
	{
		// Marks a refresh so no swipe starts while the bar is rebuilt. An exception is logged and
		// the flag is still cleared.
		isRefreshing=true;
		try
		{
			if(isShowNewChatMessageBar)
			{
				m_NewChatMessageBar.setVisibility(View.VISIBLE);
				
				boolean isConference=true;
				if(!m_ConversationLayout.isConference())
				{
					isConference=false;
				}
				
				int conferenceID=isConference?m_ConversationLayout.getConferenceID():m_ConversationLayout.getUserID();
				// The removal is skipped when no conversation id has been set.
				if(!CommonUtility.isIntegerEmpty(conferenceID))
				{
					m_ChatUIManager.pickOutCurrentMsgByID(conferenceID, isConference);
				}
				// Rebuilds the header row after the removal, so the counts reflect the remaining
				// conversations.
				m_NewChatMessageBar.resetNewMessages();
			}
			else
			{
				m_NewChatMessageBar.setVisibility(View.GONE);
				// Hiding the bar also collapses its expanded list and empties the rows.
				m_NewChatMessageBar.setSliperVisibility(false);	
			}
		}
		catch(Exception e)
		{
			AppLog.e("showNewChatMessageBar err:",e.toString());
		}
		isRefreshing=false;
	}
	
	/**
	 * Trims the text and clears the box before the length check, so input made only of whitespace
	 * is dropped without sending. On success it hides the keyboard and appends the new message
	 * locally, without a full reload.
	 */
	void sendMessage()
	{
		String msg=etChatMsgView.getText().toString().trim();
		etChatMsgView.setText("");
		if(msg.length()>0)
		{
			int id=-1;
			if((m_screenType==22)||
					(m_screenType==26))
			{
				id=m_ConversationLayout.getConferenceID();
			}
			else if((m_screenType==23)||
					(m_screenType==24)||
					(m_screenType==27))
			{
				id=m_ConversationLayout.getUserID();
			}
			int msgID=sendMessage(m_screenType,id,msg,null);
			if(!CommonUtility.isIntegerEmpty(msgID))
			{
				hideKeybaord();
				addNewMessage(msgID);
			}
		}
	}
	
	/**
	 * Fetches the message by id, appends it (addMessage ignores duplicates and null), scrolls to
	 * the bottom and closes the progress dialog. Errors are logged.
	 */
	private synchronized void addNewMessage(int msgID)
	{
		isRefreshing=true;
		try
		{
			m_ConversationLayout.addMessage(m_activity.getCore().getChatManager().getChatMessage(msgID));
			scrollToLastItem();
			((ActivityConversation) m_activity).closeProgressDlg();

		}
		catch(Exception e)
		{
			AppLog.e("Chat addMessage err",e.toString());
		}
		isRefreshing=false;
	}
	
	/**
	 * Returns true when the message was shown here, or when it needs no notification because the
	 * message or its conference no longer exists. Returns false when it belongs to another
	 * conversation, so the caller queues it. For example, with user 7 open, an incoming message
	 * from user 9 returns false.
	 */
	private boolean addNewMsgToCurrentChat(int msgID)
	{
		boolean added=false;
		ChatMessageItem msgItem=m_activity.getCore().getChatManager().getChatMessage(msgID);
		if(msgItem==null)
		{
			added=true;
		}
		else
		{
			if(msgItem.isUser2User())
			{
				// A one-to-one message never belongs on a conference screen, and a conference
				// message never on a user screen. Both cases return false.
				if(m_ConversationLayout.isConference)
				{
					return added;
				}
				int userID=msgItem.getFromUserID();
				if(!msgItem.isIncoming())
				{
					userID=msgItem.getU2URecipientID();
				}
				if(userID==m_ConversationLayout.getUserID())
				{
					addNewMessage(msgID);
					((ActivityConversation) m_activity).closeProgressDlg();
					added=true;
				}
			}
			else
			{
				if(!m_ConversationLayout.isConference)
				{
					return added;
				}
				ChatConferenceItem cItem=m_activity.getCore().getChatManager().getConference(msgItem.getConferenceID());
				if(cItem==null)
				{
					added=true;
				}
				else if(cItem.getID()==m_ConversationLayout.getConferenceID())
				{
					addNewMessage(msgID);
					((ActivityConversation) m_activity).closeProgressDlg();
					added=true;
				}
			}
		}
		return added;
	}
		
	/**
	 * A vertical bar: the first child holds one header row, and below it the scrolling list of all
	 * rows is attached only while expanded. Every method tests "expanded" as
	 * indexOfChild(_msgItemsScroller) != -1.
	 */
	private class NewChatMessageBarUI extends LinearLayout
	{
		private BaseActivity _activity;
		private ScrollView _msgItemsScroller;
		private LinearLayout _headBarLayout;
		private NewChatMessageItmeUI _headBar;
		private LinearLayout _msgItemsLayout;
		
		
		public NewChatMessageBarUI(BaseActivity activity)
		{
			super(activity);
			_activity=activity;
			setOrientation(LinearLayout.VERTICAL);
			initial();
		}
		
		/**
		 * Collapses and rebuilds the header only when the list is expanded, then re-lays out the
		 * whole screen.
		 */
		public void controlAction()
		{
			if(this.indexOfChild(_msgItemsScroller) !=-1)
			{
				setSliperVisibility(false);
				resetNewMessages();
				ConversationUI.this.requestLayout();
				ConversationUI.this.invalidate();
			}
		}
		
		/**
		 * With no unread notifications it only collapses. Otherwise it rebuilds the header row.
		 */
		public void resetNewMessages()
		{
			if((m_ChatUIManager==null)||
				(m_ChatUIManager.getNewChatMessagesCount())==0)
			{
				setSliperVisibility(false);
			}
			else
			{
				refresh();
			}
		}
		
		/**
		 * Always detaches the list and clears its rows first, so repeated calls never add it
		 * twice. When expanding, the height is 60% of the display height after subtracting the
		 * input bar, two title heights and 60 pixels.
		 */
		public void setSliperVisibility(boolean isVisible)
		{
			if(this.indexOfChild(_msgItemsScroller) !=-1)
			{
				removeView(_msgItemsScroller);
			}
			_msgItemsLayout.removeAllViews();

			if(isVisible)
			{
				Window w = _activity.getWindow();
				Display d = w.getWindowManager().getDefaultDisplay(); 
				int height=d.getHeight()-
					(chatInputBar.getHeight()+60+
							chattitle.getHeight()*2); 
				height=(int)(height * 0.6);
				// For example, on a 1280-pixel display with a 100-pixel input bar and an 80-pixel
				// title, the height is (1280-320)*0.6 = 576. Five rows need 5*52 = 260, so the
				// list wraps its content. Twelve rows need 624, so the list stays at 576 and
				// scrolls.
				if(m_ChatUIManager.getNewChatMessagesCount()*NOTIFICATION_BAR_HEIGHT < height)
				{
					height=LayoutParams.WRAP_CONTENT;
				}
				LinearLayout.LayoutParams llp=
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,height);
				llp.setMargins(MESSAGE_ITEM_GAP_HIGH, 0,0,0);
				addView(_msgItemsScroller, llp);
				showAllItems();
			}
		}
		
		/**
		 * Collapses and then replaces the header. A single notification gets a row for its own
		 * item at index 0; several get one summary row.
		 */
		private void refresh()
		{			
			setSliperVisibility(false);
			_headBarLayout.removeAllViews();
			_msgItemsLayout.removeAllViews();
			if(!m_ChatUIManager.isMultipleNewChatMessage())
			{
				NewChatMeassgeItem item= m_ChatUIManager.getNewChatMessageByIndex(0);
				_headBar=new NewChatMessageItmeUI(_activity,TYPE_NEW_CHAT_MESSAGE_SINGLE,item);
			}
			else
			{
				_headBar=new NewChatMessageItmeUI(_activity,TYPE_NEW_CHAT_MESSAGE_MULTIPLE);
			}
			
			LinearLayout.LayoutParams lp=
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			_headBarLayout.addView(_headBar,lp);
			_headBar.refresh();
		}
		
		/**
		 * Fills the expanded list with one single-type row per notification. The rows are built
		 * only in multiple mode.
		 */
		private void showAllItems()
		{
			if(m_ChatUIManager.isMultipleNewChatMessage())
			{
				for(int i=0; i < m_ChatUIManager.getNewChatMessagesCount();i++)
				{
					NewChatMeassgeItem newItem= m_ChatUIManager.getNewChatMessageByIndex(i);
					NewChatMessageItmeUI itemUI=new NewChatMessageItmeUI(_activity,TYPE_NEW_CHAT_MESSAGE_SINGLE, newItem);
					LinearLayout.LayoutParams lp=
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, 0);
					_msgItemsLayout.addView(itemUI,lp);
					itemUI.refresh();
				}
			}
		}
		
		/**
		 * Creates the header container and the list scroller. The scroller is not attached here;
		 * setSliperVisibility(true) attaches it.
		 */
		void initial()
		{
			removeAllViews();

			_headBarLayout = new LinearLayout(_activity);
			_headBarLayout.setId(75671);
			LinearLayout.LayoutParams llp= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, 0, 0, 0);
			addView(_headBarLayout,llp);
			
			
			_msgItemsLayout = new LinearLayout(_activity);
			_msgItemsLayout.setOrientation(VERTICAL);
			_msgItemsLayout.setBackgroundColor(Color.LTGRAY);
			
			_msgItemsScroller=new ScrollView(m_activity);
			_msgItemsScroller.addView(_msgItemsLayout,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			_msgItemsScroller.setScrollbarFadingEnabled(false);
			_msgItemsScroller.setBackgroundColor(Color.LTGRAY);
			_msgItemsScroller.setId(2768);
		}
		
		/**
		 * One notification row: a name and icon area on the left and action buttons on the right.
		 * _newMsgItem is null for the summary row.
		 */
		private class NewChatMessageItmeUI extends RelativeLayout
		{
			private BaseActivity _activity;
			private int _msgType;
			private ItemNameUI _ItemNameUI;
			private ActionBarUI _ActionBarUI;
			private NewChatMeassgeItem _newMsgItem;
			private int _miniHeight;
			private GradientDrawable mDrawable;
			
			public NewChatMessageItmeUI(BaseActivity activity,int msgType)
			{
				this(activity,msgType,null);
			}
			
			public NewChatMessageItmeUI(BaseActivity activity,int msgType,NewChatMeassgeItem newItem)
			{
				super(activity);
				_activity=activity;
				_msgType=msgType;
				_newMsgItem=newItem;
				_miniHeight=NOTIFICATION_BAR_HEIGHT;
				setBackgroundColor(Color.GRAY);
				// Both ActionBarUI and ItemNameUI paint this one gradient through drawBackground,
				// so the whole row looks continuous.
				mDrawable = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM,new int[] {
								0xffcccccc, 0xffcccccc, 0xe2e2e2e2,0xe2e2e2e2,0xffcccccc});
				mDrawable.setShape(GradientDrawable.RECTANGLE);
				setMinimumHeight(_miniHeight);
				initial();				
			}
			
			public void refresh()
			{
				_ItemNameUI.refresh();
				_ActionBarUI.refresh();
			}

			/**
			 * Sets the shared drawable's bounds to the calling child's size on every draw, because
			 * both children share one drawable.
			 */
			private void drawBackground(Canvas canvas, int width, int height)
			{
				Rect mRect = new Rect(0, 0, width, height);
				mDrawable.setBounds(mRect);
				canvas.save();
				mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				mDrawable.draw(canvas);
				canvas.restore();
			}
			
			void initial()
			{
				removeAllViews();
				
						
				// The action bar is added first so the name area's LEFT_OF rule can refer to its
				// id.
				_ActionBarUI=new ActionBarUI(_activity);
				_ActionBarUI.setId(354654);
				RelativeLayout.LayoutParams lp=
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 1, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(_ActionBarUI,lp);
				
				_ItemNameUI=new ItemNameUI(_activity);				
				RelativeLayout.LayoutParams lp1=
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp1.setMargins(2, 2, 0, 2);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.addRule(RelativeLayout.LEFT_OF, _ActionBarUI.getId());
				lp1.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(_ItemNameUI,lp1);
			}
			
			private class ActionBarUI extends LinearLayout
			{
				private CtrlBtnUI _viewBtn;
				private CtrlBtnUI _dismissBtn;
				private CtrlBtnUI _dismissAllBtn;
				private CtrlBtnUI _browseBtn;
				
				
				public ActionBarUI(BaseActivity activity)
				{
					super(activity);
					
					setWillNotDraw(false);
					// Uses the larger of the proportion-scaled bar height and the base row height.
					int h=(int) (NOTIFICATION_BAR_HEIGHT * UIManager.getPortaitProportionRatio(_activity));
					setMinimumHeight(Math.max(h, _miniHeight));
					
					initial();
				}

				/**
				 * Picks the buttons from the row mode: an expanded summary shows only the 52
				 * button, a collapsed summary shows 50 and 51, and a single row shows 53 and 51.
				 * It clears its children first, so it can be called again after expanding.
				 */
				public void refresh()
				{
					removeAllViews();
					if(_msgType ==TYPE_NEW_CHAT_MESSAGE_MULTIPLE)
					{
						if(NewChatMessageBarUI.this.indexOfChild(_msgItemsScroller) !=-1)
						{
							LinearLayout.LayoutParams lp=
									new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
											LayoutParams.MATCH_PARENT);
							lp.setMargins(0, 0, 0, 0);
							addView(_dismissAllBtn,lp);
							_dismissAllBtn.refresh();
						}
						else
						{
							LinearLayout.LayoutParams lp=
									new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
											LayoutParams.MATCH_PARENT);
							lp.setMargins(0, 0, 0, 0);
							addView(_browseBtn,lp);
							
							LinearLayout.LayoutParams lp1=
									new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
											LayoutParams.MATCH_PARENT);
							lp1.setMargins(0, 0, 0, 0);
							addView(_dismissBtn,lp1);
							_browseBtn.refresh();
							_dismissBtn.refresh();
						}
					}
					else
					{
						LinearLayout.LayoutParams lp=
							new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
										LayoutParams.MATCH_PARENT);
						lp.setMargins(0, 0, 0, 0);
						addView(_viewBtn,lp);
						
						LinearLayout.LayoutParams lp1=
								new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
										LayoutParams.MATCH_PARENT);
						lp1.setMargins(0, 0, 0, 0);
						addView(_dismissBtn,lp1);
						_viewBtn.refresh();
						_dismissBtn.refresh();
					}
				}
				
				@Override
				protected void onDraw(Canvas canvas)
				{
					super.onDraw(canvas);
					drawBackground(canvas, this.getWidth(), this.getHeight());
				}

				/**
				 * Creates only the buttons this row mode can show; the 51 button exists in every
				 * mode. The numbers are the button types that OnControlAction switches on.
				 */
				void initial()
				{
					removeAllViews();
					if(_msgType==TYPE_NEW_CHAT_MESSAGE_MULTIPLE)
					{
						_dismissAllBtn=new CtrlBtnUI(_activity,52);
						_browseBtn=new CtrlBtnUI(_activity,50);
					}
					else
					{
						_viewBtn=new CtrlBtnUI(_activity,53);
					}
					_dismissBtn=new CtrlBtnUI(_activity,51);
				}
				
				private class CtrlBtnUI extends LinearLayout implements ControlListener
				{
					public CtrlBtnUI(BaseActivity activity,int btnType)
					{
						super(activity);
						_btnType=btnType;
						setWillNotDraw(false);
						setMinimumHeight(_miniHeight);
						initial();
						refresh();
					}
					
					/**
					 * Draws a two-pixel gray line down the left edge as a separator between
					 * buttons.
					 */
					public void drawEditGrp(Canvas canvas, int width, int height)
					{
						Paint p = new Paint();
						p.setAlpha(255);
						p.setColor(Color.GRAY);
						p.setAlpha(255);
						p.setStyle(Paint.Style.FILL);
						canvas.drawLine(0, 0, 0, height-1, p);
						canvas.drawLine(1, 0, 1, height-1, p);
					}
					
					/**
					 * Acts only on button clicks with no content. 50 expands the list and swaps in
					 * the 52 button. 51 dismisses this row's item (null on the summary header) and
					 * re-evaluates the bar. 52 dismisses everything and hides the bar. 53 opens
					 * the row's conversation, setting the screen type to 22 or 23.
					 */
					@Override
					public void OnControlAction(View v,ControlContentInterface cc)
					{
						if (v instanceof ControlButtonTypeInterface)
						{
							ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
							if (cc == null)
							{
								switch (cbt.getButtonType())
								{
								case 50:
									if(NewChatMessageBarUI.this.indexOfChild(_msgItemsScroller)==-1)
									{
										NewChatMessageBarUI.this.setSliperVisibility(true);
										_ActionBarUI.refresh();	
										ConversationUI.this.requestLayout();
										ConversationUI.this.invalidate();
									}
									break;
								case 51:
									NewChatMessageBarUI.this.setSliperVisibility(false);
									m_ChatUIManager.dismiss(_newMsgItem);
									showNewChatMessageBar(m_ChatUIManager.hasNewChatMessage());
									break;
								case 52:
									m_ChatUIManager.dismissALL();
									showNewChatMessageBar(false);
									break;
								case 53:
									m_ChatUIManager.pickOutCurrentMsgByID(_newMsgItem);
									NewChatMessageBarUI.this.setSliperVisibility(false);
									if(_newMsgItem.isConference())
									{
										m_screenType=22;
										resetConference(_newMsgItem.getConferenceID());
									}
									else
									{
										m_screenType=23;
										resetChatForUserToUser(_newMsgItem.getUserID());
									}
									showNewChatMessageBar(m_ChatUIManager.hasNewChatMessage());
									break;
								}
							}
						}
					}
					
					
					/**
					 * Fixes each button at a quarter of the display width, or half for the 52
					 * button, which stands alone. On a 1080-pixel display that is 270 or 540
					 * pixels.
					 */
					public void refresh()
					{
						float widthRate=0.25f;
						if(_btnType==52)
						{
							widthRate=0.5f;
						}
						_ctrlBtn.setMinimumWidth((int)(_activity.getWindow().getWindowManager().getDefaultDisplay().getWidth()*widthRate));
						_ctrlBtn.setMaxWidth((int)(_activity.getWindow().getWindowManager().getDefaultDisplay().getWidth()*widthRate));					
					}
					
					private ControlTextLinkButton _ctrlBtn;
					private int _btnType;
					
					@Override
					protected void onDraw(Canvas canvas)
					{
						int width = this.getWidth();
						int height = this.getHeight();
						drawEditGrp(canvas, width, height);
					}

					
											
					void initial()
					{
						removeAllViews();
						
						_ctrlBtn = new ControlTextLinkButton(_activity,_btnType,Color.WHITE);
						int fontSize=ConstantData.getFontSize(2);
						_ctrlBtn.setTextSize(fontSize);
						_ctrlBtn.setListener(this);
						LinearLayout.LayoutParams lp=
								new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
										LayoutParams.MATCH_PARENT);
						lp.setMargins(0, 0, 0, 0);
						addView(_ctrlBtn,lp);
					}
					
				}
			}
			
			
			/**
			 * Name and icon part of a row. While a summary list is expanded it handles touches
			 * itself: DOWN and MOVE change the text colour, and UP collapses the list.
			 */
			private class ItemNameUI extends  RelativeLayout implements OnTouchListener
			{
				private ImageView _itemIcon;
				private TextView _name;
				
				public ItemNameUI(BaseActivity activity)
				{
					super(activity);
					UIManager.setTouchableToView(this);
					setOnTouchListener(this);
					setWillNotDraw(false);
					setMinimumHeight(_miniHeight);
					initial();
				}
				
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					boolean ret=false;
					if(_msgType !=TYPE_NEW_CHAT_MESSAGE_MULTIPLE)
					{
						ret=super.onTouchEvent(event);
					}
					else if(NewChatMessageBarUI.this.indexOfChild(_msgItemsScroller)==-1)
					{
						ret=super.onTouchEvent(event);
					}
					else
					{
						ret=false;
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							setSelectedColor(true);
							ret=true;
						}
						else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							setSelectedColor(false);
							NewChatMessageBarUI.this.controlAction();
							ret=true;
						}
						else if (event.getAction() ==MotionEvent.ACTION_MOVE)
						{
							setSelectedColor(false);
							ret=true;
						}
						else if (event.getAction() ==MotionEvent.ACTION_CANCEL)
						{
							setSelectedColor(false);
							ret=true;
						}
					}
					return ret;
				}

				/**
				 * A summary row shows "<count> <label>"; a single row shows the item's name. The
				 * group icon is used only for a conference item.
				 */
				public void refresh()
				{
					String name="";
					if(_msgType==TYPE_NEW_CHAT_MESSAGE_MULTIPLE)
					{
						name=m_ChatUIManager.getNewChatMessagesCount()+" "+
							 ConstantData.getStringByID(_activity,R.string.CHAT_LABEL_NOTIFITY_BAR_Chat_Messages);
					}
					else
					{
						name=_newMsgItem.getName();
					}
					_name.setText(name);
					_itemIcon.setImageResource(_newMsgItem !=null && _newMsgItem.isConference()?R.drawable.user_group:R.drawable.user_single);
					invalidate();
				}
				
							
				@Override
				protected void onDraw(Canvas canvas)
				{
					super.onDraw(canvas);
					drawBackground(canvas, this.getWidth(), this.getHeight());
				}
				
				void setSelectedColor(boolean selected)
				{
					// Transparent text hides the name while pressed; black restores it.
					int i=selected?Color.TRANSPARENT:Color.BLACK;
					_name.setTextColor(i);
				}
		
				void initial()
				{
					removeAllViews();
					
					_itemIcon = new ImageView(_activity) {
						
						@SuppressLint("DrawAllocation")
						@Override
						protected void onDraw(Canvas canvas)
						{
							super.onDraw(canvas);
							// Single rows with a nonzero count get a red badge in the icon's
							// bottom-right corner. Its radius is CHAT_MIN_H_DLTA, plus 4*factor on
							// screens above the 960 base, where factor is 4 at rate 2.0. For
							// example, rate 2.0 on a large screen gives radius 28, centred 28
							// pixels in from the right and bottom edges.
							if(_msgType !=TYPE_NEW_CHAT_MESSAGE_MULTIPLE)
							{
								int counter=_newMsgItem.getMessageCount();
								if(counter !=0)
								{
									Path outline = new Path();
									int circleDlta=0;
									int factor=1;
									int dlat=0;
									if(_resolutionRate== SCREEN_RATE_WIDTH_1080)
									{
										factor=4;
									}
									if(m_activity.getCore().getUIManager().isScreenBigerThanBase960(m_activity))
									{
										circleDlta=factor * 4;
									}
									else
									{
										dlat=2;
									}
									float x = this.getWidth() - (circleDlta +CHAT_MIN_H_DLTA) ;
									float y = this.getHeight() - (circleDlta+CHAT_MIN_H_DLTA);
									outline.addCircle(x, y,(float) (circleDlta+CHAT_MIN_H_DLTA), Path.Direction.CW);
									Paint p = new Paint();
									p.setColor(Color.RED);
									p.setAlpha(255);
									p.setStyle(Paint.Style.FILL);
									canvas.drawPath(outline, p);
									p.setColor(Color.WHITE);
									p.setTypeface(Typeface.DEFAULT_BOLD);
									p.setTextSize(_name.getTextSize() - 4);
									String text = "*";
									int StarDlta=0;
									// Counts up to 9 are drawn as digits and larger counts as "*".
									// dlat and StarDlta only shift the text so it stays centred at
									// each scale.
									if(counter<=9)
									{
										
										text =String.valueOf(counter);
										if(_resolutionRate==SCREEN_RATE_WIDTH_1080)
										{
											dlat=8;
										}
									}
									else
									{
										if(_resolutionRate==SCREEN_RATE_WIDTH_1080)
										{
											StarDlta=14;
											dlat=3;
										}
										else if(m_activity.getCore().getUIManager().isScreenBigerThanBase960(m_activity))
										{
											StarDlta=3;
										}
										else
										{
											StarDlta=3;
										}
									}								
									canvas.drawText(text, x-3-dlat, y + 3 + dlat+StarDlta, p);
								}
							}
						}	
					};
					
					_itemIcon.setId(15675);
					_itemIcon.setWillNotDraw(false);
					_itemIcon.setFocusable(false);
					_itemIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// The icon area is the scaled bar height tall and 70% of that wide.
					int h=(int) (NOTIFICATION_BAR_HEIGHT * UIManager.getPortaitProportionRatio(_activity));
					int w=(int)(h * 0.7);
					RelativeLayout imageLayout =new RelativeLayout(_activity);
					imageLayout.setId(12123);
					RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(w,h);
					lp.setMargins(0, 0,0, 0);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					addView(imageLayout,lp);
					RelativeLayout.LayoutParams lp1= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
					lp1.setMargins(0, 0,0, 0);
					lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
					imageLayout.addView(_itemIcon,lp1);
					
					int fontSize=ConstantData.getFontSize(2);
					_name = new TextView(_activity);
					// The name is fixed at a third of the display width, so long names are cut to
					// one line.
					_name.setMinimumWidth(_activity.getWindow().getWindowManager().getDefaultDisplay().getWidth()/3);
					_name.setMaxWidth(_activity.getWindow().getWindowManager().getDefaultDisplay().getWidth()/3);
					_name.setId(274);
					_name.setSingleLine();
					_name.setTextSize(fontSize);
					_name.setFocusable(false);
					_name.setFocusableInTouchMode(false);
					_name.setTextColor(Color.BLACK);
					_name.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
					_name.setTypeface(Typeface.DEFAULT);
					RelativeLayout.LayoutParams lp2= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lp2.setMargins(0, 0,5, 0);
					lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp2.addRule(RelativeLayout.RIGHT_OF, imageLayout.getId());
					lp2.addRule(RelativeLayout.CENTER_VERTICAL);
					addView(_name,lp2);
				}
			}
		}
	}
	
	/**
	 * Holds the subtitle and the message list, the ids of the open conversation and its kind.
	 * isDlgDisplayed suspends swipe handling while a resend dialog is open. The avatar, status and
	 * bubble bitmaps are decoded once here and shared by every ChatItemUI.
	 */
	private class ConversationLayout extends LinearLayout
	{
		protected BaseActivity _activity;
		private ChatSubTitle _chatSubTitle;
		private LinearLayout _msgListLayout;

		private int _gapSpace;
		private int _displaywidth;
		private int _userID;
		private int _confID;
		private boolean isConference;
		private boolean isDlgDisplayed;
		

		private Bitmap[] _bubbleImages;
		private Bitmap[] _bubbleLeftImagePieces;
		private Bitmap[] _bubbleRightImagePieces;
		private Bitmap[] _userImages;
		private Bitmap _sentFailedImage;
		private Bitmap _sentSentImage;
		private Bitmap _sentReceivedImage;
		private Bitmap _sentOpenedImage;
		private int _imageH;
		private float _iconH;
		private float _iconW;
		private boolean isScreenBigerThanBase960;
		
		ConversationLayout(BaseActivity activity)
		{
			super(activity);
			syvario.vmp.app.ui.UIManager.setTouchableToView(this);
			setBackgroundColor(Color.BLACK);
			setOrientation(LinearLayout.VERTICAL);
	
			this._activity = activity;
			_userID = -1;
			_confID = -1;
			
			Window w = _activity.getWindow();
			Display d = w.getWindowManager().getDefaultDisplay(); 
			_displaywidth = d.getWidth();
			// The side gap is 20 pixels on displays at least 470 wide, and 10 otherwise.
			_gapSpace=_displaywidth >= SCREEN_WIDTH?MESSAGE_ITEM_GAP_HIGH:MESSAGE_ITEM_GAP_LOW;
			isScreenBigerThanBase960=_activity.getCore().getUIManager().isScreenBigerThanBase960(activity);
			// For example, rate 1.2 gives a 108-pixel portrait bound, an avatar box 66 wide and 78
			// tall.
			_imageH=(int)(CHAT_IMAGE_WIDTH * _resolutionRate);
			_iconH=(ICON_HEIGHT * _resolutionRate);
			_iconW=(ICON_WIDTH * _resolutionRate);
			// Decodes the bitmaps before initial(), because the rows built later read them.
			initialBubbleBkgdImage();
			initial();
		}
		
		/**
		 * Ignores null and messages already shown. For a new incoming message it cancels the
		 * remind-later alarm and marks the message read if needed. Incoming rows get a small left
		 * margin and the wider gap on the right; outgoing rows get the reverse.
		 */
		public void addMessage(ChatMessageItem msg)
		{
			if(msg==null)
				return;
			
			if(!isMsgExist(msg))
			{
				if(msg.isIncoming())
				{
					_activity.getCore().getAlarmRulesNotificator().cancelRemindLater(msg);
				}
				
				if(msg.isIncoming() && !msg.isRead())
					_activity.getCore().getChatManager().setChatMessagesRead(new int[] {msg.getID()});
					
				ChatItemUI chattemUI= new ChatItemUI(m_activity,msg);
				LinearLayout.LayoutParams lp=
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				if(chattemUI.getType() ==1)
				{
					lp.setMargins(MESSAGE_ITEM_GAP_LOW, 15,_gapSpace,MESSAGE_ITEM_GAP_LOW/2);
				}
				else
				{
					lp.setMargins(_gapSpace, 15,MESSAGE_ITEM_GAP_LOW,MESSAGE_ITEM_GAP_LOW/2);
				}
				_msgListLayout.addView(chattemUI,lp);
			}
		}
		
		/**
		 * Produces "name - time", then the message text and a blank line, for each bubble still
		 * known to the chat manager. Every child of the list is cast to ChatItemUI, so only such
		 * rows may be added to it.
		 */
		public String getAllMessages()
		{
			String ret="";
			int size= _msgListLayout.getChildCount();
			for(int i=0; i<size;i++)
			{
				ChatItemUI itemUI=(ChatItemUI) _msgListLayout.getChildAt(i);
				ChatMessageItem msg=_activity.getCore().getChatManager().getChatMessage(itemUI.getMsgID());
				if(msg !=null)
				{
					String text=itemUI._userName+" - "+CommonUtility.getTimestampDescription(_activity,msg.getMessageTime(),false);
					ret +=text +"\n";
					ret+=msg.getMessage()+"\n\n";
				}
			}
			return ret;
		}
		
		public int getConferenceID()
		{
			return _confID;
		}
		
		public int getUserID()
		{
			return _userID;
		}
		
		public void initialNewChat()
		{
			long time=new Date().getTime();
			// Passing true as isGroup is what makes refreshForTitle show the text.
			_chatSubTitle.refreshForTitle(
				ConstantData.getStringByID(_activity, R.string.DIALOG_PROGRESS_Confirming_Participants),time,true);
			_msgListLayout.removeAllViews();
		}
		
		public boolean isConference()
		{
			return isConference;
		}
		
		/**
		 * A one-to-one chat always counts as active. A conference the chat manager no longer knows
		 * counts as inactive.
		 */
		public boolean isConferenceActive()
		{
			boolean active;
			if (!isConference())
			{
				active = true;
			}
			else
			{
				ChatConferenceItem cItem = _activity.getCore().getChatManager().getConference(_confID);
				active = cItem == null ? false : cItem.isActive();
			}
			return active;
		}
		
		
		/**
		 * Linear scan of the displayed bubbles for a message with the same id.
		 */
		public boolean isMsgExist(ChatMessageItem msg)
		{
			boolean ret=false;
			for(int i=0;i < _msgListLayout.getChildCount(); i++)
			{
				ChatItemUI chattemUI= (ChatItemUI) _msgListLayout.getChildAt(i);
				if(chattemUI.getMsgID()==msg.getID())
				{
					ret= true;
				}
			}
			return ret;
		}
		
		/**
		 * While a dialog is open, touches skip swipe detection and go to the default handling.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			boolean ret=false;
			if(isDlgDisplayed)
			{
				ret=super.onTouchEvent(event);				
			}
			else
			{
				ret=touchEventProess(event, false);
				if(!ret)
				{
					ret=super.onTouchEvent(event);
				}
			}
			return ret;
		}
		
		public void refreshAll()
		{
			if(_msgListLayout !=null)
			{
				int size= _msgListLayout.getChildCount();
				for(int i=0; i<size;i++)
				{
					ChatItemUI itemUI=(ChatItemUI) _msgListLayout.getChildAt(i);
					ChatMessageItem msg=_activity.getCore().getChatManager().getChatMessage(itemUI.getMsgID());
					if(msg !=null)
					{
						itemUI.refresh(msg);	 		
					}
				}
			}
		}
		
		/**
		 * Refreshes each id on its own, so an exception on one id is logged and the rest still
		 * update.
		 */
		public void refreshAll(int[] msgIDs)
		{
			for(int msgID:msgIDs)
			{
				try
				{
					refresh(msgID);
				}
				catch(Exception e)
				{
					AppLog.e("Refresh new chat msg err",e.toString());
				}
			}
		}
		
		/**
		 * Clears the alert info and old bubbles, then shows the subtitle. The input bar is shown
		 * only for an active conference. _confID is set only when the conference exists. With no
		 * participants it returns, leaving an empty list.
		 */
		public void refreshConference(int confID)
		{
			_chatSubTitle.removeAlertInfo();
			_chatSubTitle.setVisibility(View.VISIBLE);
			_chatSubTitle._SubTitleLayout.setVisibility(View.VISIBLE);
			isConference=true;
			_chatSubTitle.cleanAll();
			_msgListLayout.removeAllViews();
			ChatConferenceItem cItem=
				_activity.getCore().getChatManager().getConference(confID);
			if(cItem !=null)
			{
				if(!cItem.isActive())
				{
					chatInputBar.setVisibility(View.GONE);
				}
				else
				{
					chatInputBar.setVisibility(View.VISIBLE);
				}
				_confID=confID;
				ChatConferenceUserParticipantItem[] ParticipantItems = 
						_activity.getCore().getChatManager().getConferenceUserParticipants(confID);
				if (ParticipantItems == null || ParticipantItems.length == 0)
				{
					return;
				}				
				
				String ParticipantUsersNames=getChatConferenceUserParticipantsStr(ParticipantItems);
				long time=new Date().getTime();
				if((cItem !=null) && (cItem.getCreateTime() >0))
				{
					time=cItem.getCreateTime();
				}
				String chatingwith=ConstantData.getStringByID(_activity, R.string.CHAT_LABEL_SUBTITLE_Chatting_to)+" ";
				_chatSubTitle.refreshForTitle(chatingwith+ParticipantUsersNames,time,true);
				// Marks the conference read, then appends the returned ids from last to first,
				// skipping messages from another conference. The title and scroll are updated only
				// when history is returned.
				int[] msgs=_activity.getCore().getChatManager().getConferenceMessageHistory(confID,MAX_MSG_AMOUNT);
				if(msgs !=null)
				{
					_activity.getCore().getChatManager().setChatConferenceMessagesRead(confID);					
					
					for(int i=msgs.length-1; i >=0;i--)
					{
						ChatMessageItem msg=_activity.getCore().getChatManager().getChatMessage(msgs[i]);
						if((msg!=null)&&(msg.getConferenceID()==_confID))
						{
							addMessage(msg);
						}
					}	
					resetChatTitle(ConstantData.getStringByID(_activity,R.string.CHAT_LABEL_Group_Chat));
					scrollToLastItem();
				}
			}
		}
		
		/**
		 * Hides the subtitle, records the user id and marks that user's messages read before
		 * loading. The title uses the contact name, or else the sender name of the last id in the
		 * history. The input bar is shown only when history is returned.
		 */
		public void refreshForUserToUser(int userID)
		{
			_chatSubTitle.removeAlertInfo();
			_chatSubTitle.setVisibility(View.GONE);
			isConference=false;
			_chatSubTitle.cleanAll();
			_msgListLayout.removeAllViews();
			_userID=userID;
			int[] msgs=_activity.getCore().getChatManager().getUserMessageHistory(userID,MAX_MSG_AMOUNT);
			_activity.getCore().getChatManager().setChatUserMessagesRead(userID);
			if(msgs !=null)
			{
				UserItem uItem=_activity.getCore().getContactsManager().getUser(userID);
				String ParticipantUsersNames="";
				if(uItem !=null)
				{
					ParticipantUsersNames=ContactsManager.getContactName(_activity.getCore().getPreferencesManager().getContactsNameFormat(),
									 uItem.getFirstName(),uItem.getMiddleName(),uItem.getLastName());
				}
				else if(msgs.length>0)
				{
					ChatMessageItem msg=_activity.getCore().getChatManager().getChatMessage(msgs[msgs.length-1]);
					if(msg!=null)
					{
						ParticipantUsersNames=ContactsManager.getContactName(
								_activity.getCore().getPreferencesManager().getContactsNameFormat(),
								msg.getFromFirstName(),msg.getFromMiddleName(),msg.getFromLastName());
					}
				}
				resetChatTitle(ParticipantUsersNames);
				long time=new Date().getTime();				
				if(msgs.length>0)
				{
					try
					{
						ChatMessageItem firstmsg=_activity.getCore().getChatManager().getChatMessage(msgs[msgs.length-1]);
						if(firstmsg !=null)
						{
							time=firstmsg.getMessageTime();
						}
					}catch(Exception e)
					{
					}
				}
				
				String chatingwith=ConstantData.getStringByID(_activity, R.string.CHAT_LABEL_SUBTITLE_Chatting_to)+" ";
				_chatSubTitle.refreshForTitle(chatingwith+ParticipantUsersNames,time,false);
				
				for(int i=msgs.length-1; i >=0;i--)
				{
					ChatMessageItem msg=_activity.getCore().getChatManager().getChatMessage(msgs[i]);
					if(msg!=null)
					{
						addMessage(msg);
					}
				}	
				chatInputBar.setVisibility(View.VISIBLE);
				scrollToLastItem();
			}
		}
		
		/**
		 * Runs the normal one-to-one reload first, because that hides the subtitle and removes old
		 * alert info. It then shows the subtitle with only the alert block and hides the
		 * participant row.
		 */
		public void resetChatForUserToUserFromAlert(int userID,PagingAlertItem pagerMsg,PagingAlertStatItem pagingAlertStatItem)
		{
			refreshForUserToUser(userID);
			_chatSubTitle.setVisibility(View.VISIBLE);
			_chatSubTitle._SubTitleLayout.setVisibility(View.GONE);
			_chatSubTitle.addAlertInfo(pagerMsg,pagingAlertStatItem);
		}
		
		/**
		 * Lists distribution lists first, each id once, then the user participants other than the
		 * device user, all joined with "; ". For example, lists A, A, user Bob, self and user Cy
		 * give "A; Bob; Cy".
		 */
		private String getChatConferenceUserParticipantsStr(ChatConferenceUserParticipantItem[] ParticipantItems)
		{
			String dls = "";
			String users = "";
			IntVector dlIDs = new IntVector();
			
			for (int i=0; i < ParticipantItems.length; i++)
			{
				
				if (ParticipantItems[i].isDistList())
				{
					if (dlIDs.contains(ParticipantItems[i].getDistListID()))
					{
						continue;
					}
					DistListItem dItem = _activity.getCore().getContactsManager().getDistList(ParticipantItems[i].getDistListID());					
					if (dItem != null)
					{
						if (dls.length() > 0)
						{
							dls += "; ";
						}
						dls += dItem.getName();
						dlIDs.addElement(ParticipantItems[i].getDistListID());
					}	
				}
				else if (ParticipantItems[i].getUserID() == _activity.getCore().getPreferencesManager().getDeviceUserID())
				{
					continue;
				}
				else
				{
					if (users.length() > 0)
					{
						users += "; ";
					}
					users += ContactsManager.getContactName(_activity.getCore().getPreferencesManager().getContactsNameFormat(),
														  ParticipantItems[i].getUserFirstName(), 
														  ParticipantItems[i].getUserMiddleName(),
														  ParticipantItems[i].getUserLastName());
				}
			}	
			if (dls.length() > 0 && users.length() > 0)
			{
				dls += "; ";
			}
			return dls + users;
		}
		
		private void initial()
		{
			removeAllViews();
						
			_chatSubTitle=new ChatSubTitle(m_activity);
			_chatSubTitle.setId(23452);
			LinearLayout.LayoutParams lp=
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(_chatSubTitle,lp);
			_chatSubTitle.setVisibility(View.GONE);

			_msgListLayout=new LinearLayout(m_activity);
			_msgListLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																		LayoutParams.WRAP_CONTENT);
			this.addView(_msgListLayout,lp1);
		}
		
		private void initialBubbleBkgdImage()
		{
			_sentFailedImage=BitmapFactory.decodeResource(_activity.getResources(), R.drawable.chat_status_failed);
			_sentSentImage=BitmapFactory.decodeResource(_activity.getResources(), R.drawable.chat_status_sent);
			_sentReceivedImage=BitmapFactory.decodeResource(_activity.getResources(), R.drawable.chat_status_received);
			_sentOpenedImage=BitmapFactory.decodeResource(_activity.getResources(), R.drawable.chat_status_opened);
			if(isScreenBigerThanBase960)
			{
				_sentFailedImage=Bitmap.createScaledBitmap(_sentFailedImage, _sentFailedImage.getWidth(),
						_sentFailedImage.getHeight(), false);
				_sentSentImage=Bitmap.createScaledBitmap(_sentSentImage, _sentSentImage.getWidth(),
						_sentSentImage.getHeight(), false);
				_sentReceivedImage=Bitmap.createScaledBitmap(_sentReceivedImage, _sentReceivedImage.getWidth(),
						_sentReceivedImage.getHeight(), false);
				_sentOpenedImage=Bitmap.createScaledBitmap(_sentOpenedImage, _sentOpenedImage.getWidth(),
						_sentOpenedImage.getHeight(), false);
			}
			
			_userImages=new Bitmap[2];
			// Avatars are scaled to the avatar box computed from the resolution rate.
			_userImages[0]=BitmapFactory.decodeResource(_activity.getResources(), R.drawable.user_left);
			_userImages[1]=BitmapFactory.decodeResource(_activity.getResources(), R.drawable.user_right);
			_userImages[0]=Bitmap.createScaledBitmap(_userImages[0], (int)_iconW, (int)_iconH, false);
			_userImages[1]=Bitmap.createScaledBitmap(_userImages[1], (int)_iconW, (int)_iconH, false);
			
			_bubbleImages=new Bitmap[2];
			_bubbleImages[0]=BitmapFactory.decodeResource(_activity.getResources(), R.drawable.bubble_left);
			_bubbleImages[1]=BitmapFactory.decodeResource(_activity.getResources(), R.drawable.bubble_right);
			// The bubbles are scaled to a fixed 79x54 first, so the pixel cuts below stay valid
			// whatever the resource's own size.
			_bubbleImages[0]=Bitmap.createScaledBitmap(_bubbleImages[0], BUBBLE_WIDTH, BUBBLE_HEIGHT, false);
			_bubbleImages[1]=Bitmap.createScaledBitmap(_bubbleImages[1], BUBBLE_WIDTH, BUBBLE_HEIGHT, false);
			
			// nine-patch style pieces: 0 center, 1 top-left, 2 bottom-left, 3 left edge,
			// 4 top edge, 5 bottom edge, 6 top-right, 7 bottom-right, 8 right edge
			_bubbleLeftImagePieces=new Bitmap[9];
			// The corner pieces are 43 pixels tall, so they overlap the 14..33 band that the edge
			// and centre pieces also cover.
			_bubbleLeftImagePieces[0]=Bitmap.createBitmap(_bubbleImages[0], 19, 14, 49, 19);
			_bubbleLeftImagePieces[1]=Bitmap.createBitmap(_bubbleImages[0], 0, 0, 19, 43);
			_bubbleLeftImagePieces[2]=Bitmap.createBitmap(_bubbleImages[0], 0, 43, 19, 11);
			_bubbleLeftImagePieces[3]=Bitmap.createBitmap(_bubbleImages[0], 0, 14, 19, 19);
			_bubbleLeftImagePieces[4]=Bitmap.createBitmap(_bubbleImages[0], 20, 0, 48, 43);
			_bubbleLeftImagePieces[5]=Bitmap.createBitmap(_bubbleImages[0], 20, 44, 48, 10);
			_bubbleLeftImagePieces[6]=Bitmap.createBitmap(_bubbleImages[0], 68, 0, 11, 43);
			_bubbleLeftImagePieces[7]=Bitmap.createBitmap(_bubbleImages[0], 68, 43, 11, 11);
			_bubbleLeftImagePieces[8]=Bitmap.createBitmap(_bubbleImages[0], 68, 14, 11, 19);
			
			_bubbleRightImagePieces=new Bitmap[9];
			// The right bubble is split at x 11 and 51 instead of 19 and 68, matching the
			// BUBBLE_RIGHT_* values.
			_bubbleRightImagePieces[0]=Bitmap.createBitmap(_bubbleImages[1], 11, 14, 40, 19);
			_bubbleRightImagePieces[1]=Bitmap.createBitmap(_bubbleImages[1], 0, 0, 11, 43);
			_bubbleRightImagePieces[2]=Bitmap.createBitmap(_bubbleImages[1], 0, 43, 11, 11);
			_bubbleRightImagePieces[3]=Bitmap.createBitmap(_bubbleImages[1], 0, 14, 11, 19);
			_bubbleRightImagePieces[4]=Bitmap.createBitmap(_bubbleImages[1], 12, 0, 39, 43);
			_bubbleRightImagePieces[5]=Bitmap.createBitmap(_bubbleImages[1], 12, 42, 39, 11);
			_bubbleRightImagePieces[6]=Bitmap.createBitmap(_bubbleImages[1], 51, 0, 28, 43);
			_bubbleRightImagePieces[7]=Bitmap.createBitmap(_bubbleImages[1], 51, 43, 28, 11);
			_bubbleRightImagePieces[8]=Bitmap.createBitmap(_bubbleImages[1], 51, 14, 28, 19);
		}
		
		/**
		 * Searches the list from the bottom, refreshes only the first bubble with this id, and
		 * redraws the layout.
		 */
		private void refresh(int msgID)
		{
			if(_msgListLayout !=null)
			{
				int size= _msgListLayout.getChildCount();
				for(int i=size-1; i>=0;i--)
				{
					ChatItemUI itemUI=(ChatItemUI) _msgListLayout.getChildAt(i);
					if(itemUI.getMsgID()==msgID)
					{
						ChatMessageItem msg=_activity.getCore().getChatManager().getChatMessage(itemUI.getMsgID());
						if(msg !=null)
						{
							itemUI.refresh(msg);
						}
						break;
					}
				}
				invalidate();
			}
		}
		
		/**
		 * A vertical block: optional alert info inserted at index 0, then _SubTitleLayout with the
		 * participant names and a view button. A click on the row, the names or the button opens
		 * the participant viewer for the current conference.
		 */
		private class ChatSubTitle extends LinearLayout implements View.OnClickListener
		{
			private BaseActivity _activity;
			private ImageView viewBtn;
			private LinearLayout _SubTitleLayout;
			private RelativeLayout _userNameLayout;
			private TextView _userNamesView;
			private String _userNamesStr;
			private IAction	handlerViewDetailBtn;
			private LinearLayout _alertInfoLayout;
			
			
			public ChatSubTitle(BaseActivity activity)
			{
				super(activity);
				_activity = activity;
				setOrientation(LinearLayout.VERTICAL);
				setBackgroundColor(Color.BLACK);
				initial();
			}
			
			/**
			 * Does nothing for a null alert. Otherwise it inserts a heading plus subject and body
			 * rows above the participant row. A status row is added only when a stat item is
			 * given, and the block ends with a separator.
			 */
			public void addAlertInfo(PagingAlertItem pagerMsg,PagingAlertStatItem pagingAlertStatItem)
			{
				if(pagerMsg !=null)
				{
					_alertInfoLayout=new LinearLayout(_activity);
					_alertInfoLayout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					lp.setMargins(0,MESSAGE_ITEM_GAP_LOW, 0, 0);
					this.addView(_alertInfoLayout,0,lp);
					
					int fontSize=ConstantData.getFontSize(2);
					String title=ConstantData.getStringByID(_activity,R.string.CHAT_LABEL_SUBTITLE_FROM_ALERT);
					TextView AlertInfo=new TextView(_activity);
					AlertInfo.setId(1345);
					AlertInfo.setText(title);
					AlertInfo.setMaxLines(3);
					AlertInfo.setTextSize(fontSize);
					AlertInfo.setFocusable(false);
					AlertInfo.setFocusableInTouchMode(false);
					AlertInfo.setTextColor(Color.WHITE);
					AlertInfo.setGravity(Gravity.CENTER);
					AlertInfo.setTypeface(Typeface.DEFAULT_BOLD);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					lp1.setMargins(MESSAGE_ITEM_GAP_LOW, 0, MESSAGE_ITEM_GAP_LOW, 0);
					_alertInfoLayout.addView(AlertInfo,lp1);
					
					GroupItem subjectItem=new GroupItem(_activity,pagerMsg,null,1);
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					lp2.setMargins(MESSAGE_ITEM_GAP_LOW, 0,MESSAGE_ITEM_GAP_LOW,0);
					_alertInfoLayout.addView(subjectItem,lp2);
					
					GroupItem bodyItem=new GroupItem(_activity,pagerMsg,null,7);
					LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp3.setMargins(MESSAGE_ITEM_GAP_LOW, 0,MESSAGE_ITEM_GAP_LOW,0);
					_alertInfoLayout.addView(bodyItem,lp3);
					
					if(pagingAlertStatItem !=null)
					{
						GroupItem statusItem=new GroupItem(_activity,pagerMsg,pagingAlertStatItem,8);
						LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						lp4.setMargins(MESSAGE_ITEM_GAP_LOW, 0,MESSAGE_ITEM_GAP_LOW,0);
						_alertInfoLayout.addView(statusItem,lp4);
	
					}
					
					Separator separator=new Separator(_activity,Color.LTGRAY,Color.BLACK);
					LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					lp4.setMargins(0, MESSAGE_ITEM_GAP_LOW, 0, 0);
					_alertInfoLayout.addView(separator,lp4);
				}
			}
			
			public void cleanAll()
			{
				_userNamesView.setText("");
			}
			
			@Override
			public void onClick(View v)
			{
					this.handlerViewDetailBtn.doAction(this);
			}
			
			/**
			 * Only group titles are shown. The time is not displayed, and one-to-one chats keep
			 * the text that cleanAll emptied.
			 */
			public void refreshForTitle(String title, long time,boolean isGroup)
			{
				if(isGroup)
				{				
					_userNamesView.setText(title);
				}		
			}
			
			public void removeAlertInfo()
			{
				if(_alertInfoLayout !=null)
				{	
					if(indexOfChild(_alertInfoLayout) !=-1)
					{
						removeView(_alertInfoLayout);
					}
					_alertInfoLayout=null;
				}
			}
			
			/**
			 * Opens the viewer only when a conference id is set and it has participants. The id
			 * goes as a string under the "screentype" extra, and REORDER_TO_FRONT brings an
			 * existing viewer forward.
			 */
			private void showUserNamesDetail()
			{
				if (_confID != -1 && _activity.getCore().getChatManager().getConferenceUserParticipants(_confID)
						!=null)
				{	
					Intent launcher = new Intent(_activity, ActivityMultUsersViewer.class);	
					launcher.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
					launcher.putExtra("screentype", String.valueOf(_confID));
					_activity.startActivity(launcher);
				}
			}
			
			void initial()
			{
				// The handler is created first because getRightButton receives it.
				handlerViewDetailBtn=new IAction(){
					@Override
					public void doAction(Object data)
					{
						showUserNamesDetail();
					}
				};
				
				_SubTitleLayout=new LinearLayout(m_activity);
				_SubTitleLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				this.addView(_SubTitleLayout,lp);
				
				_SubTitleLayout.setOnClickListener(this);
				
				viewBtn=RM.getRightButton(_activity, handlerViewDetailBtn);
				viewBtn.setOnClickListener(this);
				viewBtn.setId(0x63);

				_userNameLayout=new RelativeLayout(_activity);
				_userNameLayout.setOnClickListener(this);
				RelativeLayout.LayoutParams llp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				llp.setMargins(MESSAGE_ITEM_GAP_LOW, PADDING ,MESSAGE_ITEM_GAP_LOW, PADDING);
				llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				_userNameLayout.addView(viewBtn,llp);

				_userNamesView=SyvarioFontMgr.get().createLabelView(_activity,"");
				_userNamesView.setOnClickListener(this);
				_userNamesView.setSingleLine();
				_userNamesView.setId(0xa7);
				_userNamesView.setText(_userNamesStr);
				_userNamesView.setMaxLines(1);
				_userNamesView.setFocusable(false);
				_userNamesView.setFocusableInTouchMode(false);
				_userNamesView.setHorizontalFadingEdgeEnabled(true);
				_userNamesView.setTextColor(Color.WHITE);
				_userNamesView.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
				_userNamesView.setTypeface(Typeface.DEFAULT);
				_userNamesView.setEllipsize(android.text.TextUtils.TruncateAt.END);
				RelativeLayout.LayoutParams llp1=
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				llp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				llp1.addRule(RelativeLayout.CENTER_VERTICAL);
				llp1.addRule(RelativeLayout.LEFT_OF, viewBtn.getId());
				llp1.setMargins(MESSAGE_ITEM_GAP_LOW, PADDING, MESSAGE_ITEM_GAP_LOW, PADDING);
				_userNameLayout.addView(_userNamesView,llp1);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				lp1.setMargins(MESSAGE_ITEM_GAP_LOW, 0,MESSAGE_ITEM_GAP_LOW,0);
				_SubTitleLayout.addView(_userNameLayout,lp1);
				
				Separator separator=new Separator(_activity,Color.LTGRAY,Color.BLACK);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				lp2.setMargins(0, 0, 0, 0);
				_SubTitleLayout.addView(separator,lp2);
			}
			
			/**
			 * A label-and-value row for one alert field: type 1 is the subject, 7 the body and 8
			 * the response status. Any other type leaves both texts empty.
			 */
			private class GroupItem extends RelativeLayout
			{
				private PagingAlertItem _pagerMsg;
				private PagingAlertStatItem _pagingAlertStatItem;
				private int _itemType;
				private TextView _itemContent;
				private TextView _itemLabel;
				
				public GroupItem(BaseActivity activity,PagingAlertItem pagerMsg,
						PagingAlertStatItem pagingAlertStatItem,int itemType)
				{
					super(activity);
					_itemType=itemType;
					_pagerMsg=pagerMsg;
					_pagingAlertStatItem=pagingAlertStatItem;
					initial();					
				}
				
				private void initial()
				{
					int fontSize=ConstantData.getFontSize(2);
					
					_itemContent=new TextView(_activity);
					_itemContent.setSingleLine(true);
					_itemContent.setEllipsize(TextUtils.TruncateAt.END);
					_itemContent.setId(2563);
					_itemContent.setFocusable(true);
					_itemContent.setFocusableInTouchMode(true);
					_itemContent.setTextSize(fontSize);
					_itemContent.setTextColor(Color.WHITE);
					_itemContent.setTypeface(Typeface.DEFAULT);
					_itemContent.setGravity(Gravity.CENTER_VERTICAL );
					
					String itemlabel="";
					String itemContentStr="";
					switch(_itemType)
					{
					case 7:
						itemlabel=
							ConstantData.getStringByID(_activity,R.string.GROUP_VIEW_ALERT_ITEM_LABEL_MESSAGE)+": ";
						itemContentStr=_pagerMsg.getBody();
						break;
						
					case 8:
						itemlabel=
						ConstantData.getStringByID(_activity,R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Response);
						int status=_pagerMsg.getOutgoingStatus();
						if(_pagingAlertStatItem !=null)
						{
							status=_pagingAlertStatItem.getStatus();
						}
						int statusIndex;
						// Maps the status to an index into the status label array: 1, 2 and 3 keep
						// their value, 4 becomes 5, and anything else becomes 9. The stat item's
						// status overrides the alert's outgoing status.
						switch(status)
						{
						case 1:
							statusIndex=1;
							break;
						case 2:
							statusIndex=2;
							break;
						case 3:
							statusIndex=3;
							break;
						case 4:
							statusIndex=5;
							break;
						default:
							statusIndex=9;
							break;
						}
						itemContentStr=ConstantData.getStringByID(_activity,
										ConstantData.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Labels[statusIndex]);
						break;
						
					case 1:
						itemlabel=
							ConstantData.getStringByID(_activity,R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SUBJECT);
						itemContentStr=_pagerMsg.getSubject();
						break;
					}
					_itemContent.setText(itemContentStr);


					_itemLabel=new TextView(_activity);
					_itemLabel.setSingleLine(true);
					_itemLabel.setId(0x1558);
					_itemLabel.setFocusable(true);
					_itemLabel.setFocusableInTouchMode(true);
					_itemLabel.setTextSize(fontSize);
					_itemLabel.setTextColor(Color.WHITE);
					_itemLabel.setTypeface(Typeface.DEFAULT_BOLD);
					_itemLabel.setGravity(Gravity.CENTER_VERTICAL );
					_itemLabel.setText(itemlabel);
					
					RelativeLayout.LayoutParams llp=
						new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(4, 0, 0, 0);
					llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					llp.addRule(RelativeLayout.CENTER_VERTICAL);
					this.addView(_itemLabel, llp);
					RelativeLayout.LayoutParams llp1=
						new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp1.setMargins(4, 0, 0, 0);
					llp1.addRule(RelativeLayout.RIGHT_OF, this._itemLabel.getId());
					llp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					llp1.addRule(RelativeLayout.CENTER_VERTICAL);
					this.addView(_itemContent, llp1);				
				}
			}
		}

	
		/**
		 * One message row. ChatMsgItemUI paints the avatar and the stretched bubble pieces in
		 * onDraw. Inside it, _chatMsgLayout holds either the text or the photo thumbnail. This
		 * view's own onDraw writes the "name - time" header above the bubble.
		 */
		private class ChatItemUI extends RelativeLayout implements
				ControlListener,
				OnClickListener
		{
			private BaseActivity _activity;
			private ChatMessageItem _msg;
			private TextView _chatMsg;
			private RelativeLayout _chatMsgLayout;
			private View _chatMsgObj;
			private ImageView _imageView;
			private int _imageViewW;
			private int _imageViewH;
			private String _userName;
			
			private int _dltaY;
			private int _dltaYUser;
			private int _dltaX;
			private int _dltaTxtX;
			private int _type;
			private int _userY;
			private int _userX;
			private Bitmap _leftImage;
			private Bitmap _rightImage;
			private ChatMsgItemUI _ChatMsgItemUI;

			/**
			 * initial() must run before refresh(), because refresh writes the text or thumbnail
			 * into _chatMsgObj, which initial creates.
			 */
			public ChatItemUI(BaseActivity activity,ChatMessageItem msg)
			{
				super(activity);
				
				_activity=activity;
				_msg=msg;
				_type=CHAT_LEFT;
				if(!_msg.isIncoming())
				{
					_type=CHAT_RIGHT;
				}
				_userName=ContactsManager.getContactName(
						_activity.getCore().getPreferencesManager().getContactsNameFormat(),
						_msg.getFromLastName(),_msg.getFromMiddleName(), _msg.getFromLastName());
				
				syvario.vmp.app.ui.UIManager.setTouchableToView(this);
				setBackgroundColor(Color.BLACK);
				
				setWillNotDraw(false);
				initial();
				refresh(msg);
			}
			
			public int getMsgID()
			{
				return _msg.getID();
			}
			
			public int getType()
			{
				return _type;
			}

			@Override
			public void onClick(View v)
			{
			}

			/**
			 * A resendable failed message opens the resend confirmation. A photo message instead
			 * shows the progress dialog and asks the chat manager to load the full image by its
			 * server id.
			 */
			@Override
			public void OnControlAction(View v, ControlContentInterface cc)
			{
				if(isResendMeaasge())
				{
					resendAlert();
				}
				else if(_msg.hasPhoto())
				{
					post(new Runnable()
					{
						public void run()
						{
							((ActivityConversation)_activity).showProgressDlg();
							m_activity.getCore().getChatManager().loadChatImage(_msg.getServerID(),-1, -1, -1, -1);
						}
					});
				}
			}
			
			/**
			 * A failed message skips swipe detection, so a touch can open the resend dialog.
			 * Otherwise a plain tap release reported by touchEventProess counts as handled.
			 * Everything else goes to the default handling.
			 */
			public boolean onTouchEvent(MotionEvent event)
			{
				boolean ret=false;
				if(isDlgDisplayed)
				{
					ret= super.onTouchEvent(event);					
				}
				else
				{				
					if(!_msg.isSendFailed())
					{
						ret= touchEventProess(event, true);
					}
					if(!ret && isResendMeaasge())
					{
						resendAlert();
						ret=true;
					}
					else
					{
						ret= super.onTouchEvent(event);
					}
				}
				return ret;
			}
			
			/**
			 * Recomputes direction and sender name. An incoming avatar is the sender's contact
			 * photo, scaled, or the default. The outgoing avatar is looked up only while
			 * _rightImage is still null, so it is resolved once per row. Text is reset, or the
			 * thumbnail is re-decoded and doubled to the size chosen in initial at rate 2.0.
			 */
			public void refresh(ChatMessageItem msg)
			{
				if(_msg !=null)
				{
					_msg=msg;
					_type=CHAT_LEFT;
					if(!_msg.isIncoming())
					{
						_type=CHAT_RIGHT;
					}
					_userName="";
					if (_msg.isIncoming())
					{
						_userName=ContactsManager.getContactName(
							_activity.getCore().getPreferencesManager().getContactsNameFormat(),
							_msg.getFromFirstName(),_msg.getFromMiddleName(), _msg.getFromLastName());
						_leftImage=_userImages[0];
						byte[] userPortraitBytes=getPhotoByteArrayByUserID(_msg.getFromUserID());
						if(userPortraitBytes !=null)
						{				
							Bitmap bitmap=getPhotoByBytearray(userPortraitBytes);
							if(bitmap !=null)
							{
								_leftImage=getPhotoByBytearray(userPortraitBytes);
							}
						}
						else
						{
							_leftImage=_userImages[0];
						}
					}
					else
					{
						_userName=m_myName;
						if(_rightImage==null)
						{
							_rightImage=_userImages[1];
							byte[] userPortraitBytes=getPhotoByteArrayByUserID(_msg.getFromUserID());
							if(userPortraitBytes !=null)
							{				
								Bitmap bitmap=getPhotoByBytearray(userPortraitBytes);
								if(bitmap !=null)
								{
									_rightImage=getPhotoByBytearray(userPortraitBytes);
								}
							}
						}
					}
					
					
					
					if(!(_chatMsgObj instanceof ImageView))
					{
						((TextView)_chatMsgObj).setText(
								_msg.getMessage());
					}
					else if(_msg.hasPhoto())
					{
						byte[] imgBytes=_msg.getThumbnailPhoto();
						if(imgBytes !=null)
						{			

							Bitmap bitmap=BitmapFactory.decodeByteArray(imgBytes, 0,imgBytes.length);
							if(_resolutionRate==SCREEN_RATE_WIDTH_1080)
							{
								bitmap=Bitmap.createScaledBitmap(bitmap, _imageViewW, _imageViewH, false);
							}
							_imageView.setImageBitmap(bitmap);
							if(bitmap !=null)
							{
								_imageView.setImageBitmap(bitmap);
							}							
						}
					}
				}
			}
			
			/**
			 * Scales in two steps. The longer side first becomes _imageH, keeping the aspect
			 * ratio. The result is then fitted into the avatar box. At rate 1.0, a 200x100 photo
			 * becomes 90x45 and then 55x27, because the width limit is 55. Undecodable bytes
			 * return null.
			 */
			private Bitmap getPhotoByBytearray(byte[] imageBytes)
			{
				Bitmap bitmap=BitmapFactory.decodeByteArray(imageBytes, 0,imageBytes.length);
				if(bitmap !=null)
				{		
					float protraitRate = (float)bitmap.getWidth() / (float)bitmap.getHeight();
					int imageW=bitmap.getWidth();
					int imageH=bitmap.getHeight();
					if(bitmap.getHeight() <= bitmap.getWidth())
					{
						imageW = _imageH;
						imageH = (int)((float)imageW / protraitRate);

					}
					else
					{
						imageH = _imageH;
						imageW= (int)((float)imageH * protraitRate);
						
					}
					
					protraitRate=(float)imageW / (float)imageH;
					if((imageH > _iconH) && 
					   (imageW > _iconW))
					{
						if(imageH > imageW)
						{
							imageH=(int)_iconH;
							imageW= (int)(_iconH * protraitRate);
						}
						else
						{
							imageW=(int)_iconW;
							imageH = (int)(_iconW / protraitRate);
						}
						
					}
					else if(imageH > _iconH)
					{
						imageH=(int)_iconH;
						imageW=(int)(_iconH * protraitRate);
					}
					else if(imageW > _iconW)
					{
						imageW= (int)_iconW;
						imageH = (int)(_iconW / protraitRate);
					}
					bitmap=Bitmap.createScaledBitmap(bitmap,
							imageW, imageH, false);
				}
				else
				{
					bitmap=null;
				}
				return bitmap;
			}
			
			/**
			 * Returns the first personal photo found among the contacts linked to the user, or
			 * null.
			 */
			private byte[] getPhotoByteArrayByUserID(int userID)
			{
				byte[] userPortraitBytes=null;
				ContactItem[] userContacts = m_activity.getCore().getContactsManager().getUserAssociatedContacts(userID);
				if(userContacts!=null)
				{
					for(int i=0;i < userContacts.length; i++)
					{
						userPortraitBytes=m_activity.getCore().getContactsManager().getContactPersonalPhoto(
								userContacts[i].getID());
						if(userPortraitBytes !=null)
							break;
					}
				}
				return userPortraitBytes;
			}
			
			/**
			 * Resend is offered only for an outgoing message that failed and was not sent. In a
			 * conference, the conference must also still exist and be active.
			 */
			private synchronized boolean isResendMeaasge()
			{
				boolean ret=false;
				if (!_msg.isIncoming() && _msg.isSendFailed() && !_msg.isSent())
				{
					if (isConference)
					{
						ChatConferenceItem cItem = _activity.getCore().getChatManager().getConference(getConferenceID());
						if (cItem != null)
						{
							ret= cItem.isActive();
						}
					}
					else
					{
						ret= true;
					}
				}
				return ret;
			}
			
			/**
			 * isDlgDisplayed allows only one confirmation at a time and pauses swipes. The
			 * listener clears the flag on any result and resends only when option index 0 is
			 * chosen in a dialog of the same type that was opened.
			 */
			private void resendAlert()
			{
				if(!isDlgDisplayed)
				{
					isDlgDisplayed=true;
					DialogManager.confirmSelecttion(_activity, null, 14, 
							getOptionsConfirm(), ConstantData.DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_Yes_No, 
							getContentofConfirm());
					DialogManager.setDialogNotificationListener(new DialogNotificationListener()
					{
						public void dialogNotificationResult(final int dialogType, final int selectIndex,
								final Object returnValue)
						{
							isDlgDisplayed=false;
							if (dialogType == 14)
							{
								if(selectIndex == 0)//yes
								{
									resendMessage();
								}
							}
						}
					});
				}
			}
			
			/**
			 * Deletes the failed message before checking its content, so a message with neither
			 * text nor image file is removed without a resend. After a successful send, the whole
			 * conversation reloads so the old bubble disappears.
			 */
			private void resendMessage()
			{
				_activity.getCore().getChatManager().deleteChatMessage(_msg.getID());
				String msg=_msg.getMessage().trim();
				if(((!_msg.hasPhoto())&&(msg !=null)&&(msg.length() > 0))||
					(_msg.hasPhoto() && _msg.getImageFileName()!=null))
				{
					String imageFileName=null;
					if(_msg.hasPhoto())
					{
						imageFileName=_msg.getImageFileName();
					}
					
					int id=-1;
					if((m_screenType==22)||
							(m_screenType==26))
					{
						id=m_ConversationLayout.getConferenceID();
					}
					else if((m_screenType==23)||
							(m_screenType==24)||
							(m_screenType==27))
					{
						id=m_ConversationLayout.getUserID();
					}
					int msgID=sendMessage(m_screenType,id,msg,imageFileName);
					if(!CommonUtility.isIntegerEmpty(msgID))
					{
						if(isConference)
						{
							resetConference(getConferenceID());
						}
						else
						{
							resetChatForUserToUser(getUserID());
						}
					}
				}
			}
			
			String getContentofConfirm()
			{
				String content=ConstantData.getStringByID(_activity, R.string.DIALOG_CHAT_Resend_Chat_Post);
				return content+"\n";
			}
			
			int[] getOptionsConfirm()
			{
				// Option indexes for the confirmation: index 0 is yes and index 1 is no.
				int[] rets = new int[] { 0, 1 };
				return rets;
			}
			
			/**
			 * Draws "name - time" in bold 16 dp light gray. While the text is wider than the row
			 * minus the avatar, half a bubble corner, the offset and 10 pixels, it removes one
			 * character from the name and appends "...". Incoming headers start next to the
			 * avatar; outgoing ones are right-aligned.
			 */
			@Override
			@SuppressLint("DrawAllocation")
			protected void onDraw(Canvas canvas)
			{
				super.onDraw(canvas);
				
				Paint p=new Paint();
				Rect bounds=new Rect();
				p.setTypeface(Typeface.DEFAULT_BOLD);
				p.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
						16, getResources().getDisplayMetrics()));
				
				p.setTextAlign(Paint.Align.LEFT); 
				p.setStyle(Paint.Style.STROKE);
				p.setColor(Color.LTGRAY);
				
				String userName=_userName;
				String timeStr=" - "+CommonUtility.getTimestampDescription(_activity,_msg.getMessageTime(),false);
				String text=userName+timeStr;
				String dots3="...";
				p.getTextBounds(text, 0, text.length(), bounds);
				
				while(bounds.width()  > 
					(this.getWidth()-_userX -(_bubbleRightImagePieces[1].getWidth()/2)-_dltaTxtX-10))
				{
					userName=userName.substring(0,userName.length()-1);
					text=userName+dots3+timeStr;
					p.getTextBounds(text, 0, text.length(), bounds);
				}
				int wTxt=bounds.width();
				int dltaW=_userX+_bubbleLeftImagePieces[1].getWidth()/2;
				float dltaH=p.getTextSize()+1;
				if(isScreenBigerThanBase960)
				{
					dltaH=dltaH-5;
				}
				if(_type ==1)
				{
					canvas.drawText(text, dltaW-_dltaTxtX, dltaH, p);
				}
				else
				{
					canvas.drawText(text, this.getWidth()-(wTxt+dltaW+_dltaTxtX), dltaH, p);
				}
			}
			
			/**
			 * Chooses the left or right centre piece as background. A photo message decodes its
			 * thumbnail, doubles its size at rate 2.0, or falls back to a placeholder button. A
			 * text view with auto-links is always built. The margins keep the content clear of the
			 * avatar and the bubble corners.
			 */
			void initial()
			{
				removeAllViews();	


				Bitmap bkgr=_bubbleLeftImagePieces[0];
				
				if(_type ==2)
				{		
					bkgr=_bubbleRightImagePieces[0];
				}

				final IAction ImageButtonAction=new IAction()
				{
					@Override
					public void doAction(Object data)
					{
						OnControlAction(_imageView, null);
					}					
				};
				
				if(_msg.hasPhoto())
				{
					_imageView=null;
					byte[] imgBytes=_msg.getThumbnailPhoto();
					if(imgBytes !=null)
					{			

						Bitmap bitmap=BitmapFactory.decodeByteArray(imgBytes, 0,imgBytes.length);
						if(bitmap !=null)
						{
							_imageViewW=bitmap.getWidth();
							_imageViewH=bitmap.getHeight();
							if(_resolutionRate==SCREEN_RATE_WIDTH_1080)
							{
								_imageViewW=_imageViewW*2;
								_imageViewH=_imageViewH*2;
								bitmap=Bitmap.createScaledBitmap(bitmap, _imageViewW, _imageViewH, false);
							}
							_imageView=new ImageView(_activity);
							_imageView.setImageBitmap(bitmap);
						}
					}
					if(_imageView==null)
					{
						// Without a decodable thumbnail a 55x55 placeholder button stands in, still
						// opening the full image on tap.
						_imageView=RM.getImageButton(_activity, R.drawable.chat_sent, 55, 55,ImageButtonAction);
					}
					_imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					_imageView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if(ImageButtonAction !=null)
							{
								ImageButtonAction.doAction(null);
							}
						}
					});
				}
				


				_ChatMsgItemUI=new ChatMsgItemUI(_activity);
		
			    int fontSize=ConstantData.getFontSize(1);
			    
			    // Keeps every row at least one avatar box plus 12 pixels tall, so the avatar never
			    // gets clipped.
			    _ChatMsgItemUI.setMinimumHeight((int) _iconH + CHAT_MIN_H_DLTA);
			    
			    // The text view repeats the row's touch rules, so a touch that lands on the text
			    // still reaches swipe detection and resend.
			    _chatMsg=new TextView(_activity){
					@Override
					public boolean onTouchEvent(MotionEvent event)
					{
						boolean ret=false;
						if(isDlgDisplayed)
						{
							ret= super.onTouchEvent(event);					
						}
						else
						{				
							if(!_msg.isSendFailed())
							{
								ret= touchEventProess(event, true);
							}
							if(!ret && isResendMeaasge())
							{
								resendAlert();
								ret=true;
							}
							else
							{
								ret= super.onTouchEvent(event);
							}
						}
						return ret;
					}			
			    };
			    UIManager.setTouchableToView(_chatMsg);

			    _chatMsg.setId(0xa07);
			    _chatMsg.setTextSize(fontSize);
			    _chatMsg.setTextColor(Color.WHITE);
			    _chatMsg.setTypeface(Typeface.DEFAULT_BOLD);			    
			    _chatMsg.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
			    _chatMsg.setBackgroundDrawable(new BitmapDrawable(bkgr));
			    _chatMsg.setWillNotDraw(false);

			    
			    _chatMsg.setAutoLinkMask(Linkify.ALL);
				_chatMsg.setLinkTextColor(Color.LTGRAY);
				_chatMsgObj=_chatMsg;
				if(_msg.hasPhoto())
				{
					_chatMsgObj=_imageView;
				}				
				
				_dltaTxtX=-2;
				_dltaYUser=MESSAGE_ITEM_GAP_HIGH;
				_dltaY=MESSAGE_ITEM_GAP_HIGH-5;
				_dltaX=0;
				// At rate 1.0 the avatar is 55x65, so _userY = 15 + 26 = 41. The left margin is 55
				// + 19 = 74 and the top margin is 41 + 43/4 = 51, which places the content below
				// the top corner piece.
				_userY=_dltaY+_userImages[0].getHeight()*2/5;
				_userX=_userImages[0].getWidth();
				int leftMargins=_userX+_bubbleLeftImagePieces[1].getWidth()+_dltaX;
				int rightMargins=_bubbleLeftImagePieces[7].getWidth()+_dltaX;
				int topMargins=_userY+_bubbleLeftImagePieces[1].getHeight()/4;
				int bottomMargins=_bubbleLeftImagePieces[2].getHeight()-1;
				int imgDltaTop=10;
				int imgDltaRight=0;
				int dltaLeftL=0;
				int dltaLeftR=0;
				if(_chatMsgObj instanceof ImageView)
				{
					imgDltaTop=10;
					imgDltaRight=0;
					dltaLeftR=-10;
					if(_type==2)
					{
						imgDltaRight=10;
					}
					dltaLeftL=10;
					if(_type==1)
					{
						dltaLeftL=30;
					}
				}
				
			
				// Outgoing rows mirror the margins: the avatar width moves to the right margin and
				// the narrower right-bubble corners are used.
				if(_type==2)
				{
					_userY=_dltaY+_userImages[1].getHeight()*2/5;
					_userX=_userImages[1].getWidth();
					leftMargins=_bubbleRightImagePieces[1].getWidth()+_dltaX;
					rightMargins=_userX+_bubbleRightImagePieces[7].getWidth()+_dltaX;
					topMargins=_userY+_bubbleRightImagePieces[1].getHeight()/4;
					bottomMargins=_bubbleRightImagePieces[2].getHeight()-1;
				}
				
				_chatMsgLayout=new RelativeLayout(_activity);
				_chatMsgLayout.setBackgroundDrawable(new BitmapDrawable(bkgr));

				int width=LayoutParams.WRAP_CONTENT;
				int height=LayoutParams.WRAP_CONTENT;
				// A thumbnail gets a fixed size from its decoded bitmap instead of wrapping, so
				// the bubble matches the picture.
				if(_chatMsgObj instanceof ImageView)
				{
					width=_imageViewW;
					height=_imageViewH;
				}
				RelativeLayout.LayoutParams llp=
					new RelativeLayout.LayoutParams(width, height);
				llp.setMargins(dltaLeftL+10, imgDltaTop, imgDltaRight+dltaLeftR, imgDltaTop);			
				llp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				_chatMsgLayout.addView(_chatMsgObj, llp);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				lp.setMargins(leftMargins, topMargins,rightMargins,bottomMargins);
				_ChatMsgItemUI.addView(_chatMsgLayout, lp);
				RelativeLayout.LayoutParams llp1=
					new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				llp1.setMargins(0, 0, 0, 0);	
				// Incoming rows hug the left edge and outgoing rows the right edge.
				if(getType()==1)
				{
					llp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				else
				{
					llp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				llp1.addRule(RelativeLayout.CENTER_VERTICAL);
				this.addView(_ChatMsgItemUI, llp1);
			}
			
			private class ChatMsgItemUI extends LinearLayout
			{
				public ChatMsgItemUI(BaseActivity activity)
				{
					super(activity);
					syvario.vmp.app.ui.UIManager.setTouchableToView(this);
					setWillNotDraw(false);
				}
				
				@SuppressLint("DrawAllocation")
				@Override
				protected void onDraw(Canvas canvas)
				{
					super.onDraw(canvas);
					Paint paint = new Paint();
					paint.setAlpha(255);
					paint.setAntiAlias(false);
					paint.setFilterBitmap(false);
					// Incoming: the avatar is centred in its box when smaller. The four corners
					// are drawn from x = _userX + 5, then the edges are stretched to fill the
					// gaps. For example, at height 120 the left edge starts at 41 + 43 = 84 and is
					// 120 - 84 - 11 = 25 pixels tall.
					if(_type == CHAT_LEFT)
					{
						int gapUserAndMsg=5;
						Bitmap bitmap=_leftImage;
						int baseLeft=0;
						if(bitmap.getWidth() < _iconW)
						{
							baseLeft=((int)_iconW -bitmap.getWidth())/2;
						}
						int baseTop=_dltaYUser;
						if(bitmap.getHeight() < _iconH)
						{
							baseTop=_dltaYUser+((int)_iconH - bitmap.getHeight())/2;
						}
						canvas.drawBitmap(bitmap, baseLeft, baseTop, paint);
						bitmap=_bubbleLeftImagePieces[1];
						baseLeft=_userX+gapUserAndMsg;
						baseTop=_userY;
						canvas.drawBitmap(bitmap, baseLeft, baseTop, paint);
						
						bitmap=_bubbleLeftImagePieces[2];
						baseLeft=_userX+gapUserAndMsg;
						baseTop=getHeight()-_bubbleLeftImagePieces[2].getHeight();
						canvas.drawBitmap(bitmap, baseLeft, baseTop, paint);
						
						bitmap=_bubbleLeftImagePieces[6];
						baseLeft=getWidth()-_bubbleLeftImagePieces[6].getWidth();
						baseTop=_userY;
						canvas.drawBitmap(bitmap, baseLeft, baseTop, paint);
						
						bitmap=_bubbleLeftImagePieces[7];
						baseLeft=getWidth()-_bubbleLeftImagePieces[7].getWidth();
						baseTop=getHeight()-_bubbleLeftImagePieces[7].getHeight();
						canvas.drawBitmap(bitmap, baseLeft, baseTop, paint);
						
						bitmap=_bubbleLeftImagePieces[3];
						baseLeft=_userX+gapUserAndMsg;
						baseTop=_userY+_bubbleLeftImagePieces[1].getHeight();
						int h0=getHeight()-baseTop-_bubbleLeftImagePieces[2].getHeight();
						// The vertical edges are skipped when the row is too short to leave a
						// positive gap.
						if(h0>0)
						{
							Bitmap BSunny= 
								Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), h0, true);
							canvas.drawBitmap(BSunny, baseLeft, baseTop, paint);
						}
						
						bitmap=_bubbleLeftImagePieces[8];
						baseLeft=getWidth()-_bubbleLeftImagePieces[6].getWidth();
						baseTop=_userY+_bubbleLeftImagePieces[6].getHeight();
						h0=getHeight()-baseTop-_bubbleLeftImagePieces[7].getHeight();
						if(h0 >0)
						{
							Bitmap BSunny= 
								Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), h0, true);
							canvas.drawBitmap(BSunny, baseLeft, baseTop, paint);
						}
	
						bitmap=_bubbleLeftImagePieces[4];
						baseLeft=_userX+gapUserAndMsg+_bubbleLeftImagePieces[1].getWidth();
						baseTop=_userY;
						int w0=getWidth()-baseLeft-_bubbleLeftImagePieces[6].getWidth();
						Bitmap BSunny= 
							Bitmap.createScaledBitmap(bitmap, w0, bitmap.getHeight(), true);
						canvas.drawBitmap(BSunny, baseLeft, baseTop, paint);
						

						bitmap=_bubbleLeftImagePieces[5];
						baseLeft=_userX+gapUserAndMsg+_bubbleLeftImagePieces[2].getWidth();
						baseTop=getHeight()-_bubbleLeftImagePieces[5].getHeight();
						w0=getWidth()-baseLeft-_bubbleLeftImagePieces[7].getWidth();
						BSunny= 
								Bitmap.createScaledBitmap(bitmap, w0, bitmap.getHeight(), true);
						canvas.drawBitmap(BSunny, baseLeft, baseTop, paint);
						
					}
					else
					{
							// Outgoing: the avatar sits at the right edge. Below its box a status
							// icon is drawn, chosen in priority opened, then received, then sent,
							// then failed. The bubble pieces stop at the avatar width plus a
							// 10-pixel gap from the right.
							int startX=getWidth();							
							int userDltaX=_userImages[1].getWidth();
							Bitmap bitmap=_rightImage;

							int baseLeft=startX-userDltaX;
							int baseTop=_dltaYUser;
							if(bitmap.getHeight() < _iconH)
							{
								baseTop=_dltaYUser+((int)_iconH - bitmap.getHeight())/2;
							}
							canvas.drawBitmap(bitmap, baseLeft, baseTop, paint);
							
							Bitmap statusBmp=null;
							if(_msg.isU2UOpened())
							{
								statusBmp=_sentOpenedImage;
							}
							else if(_msg.isU2UReceived())
							{
								statusBmp=_sentReceivedImage;
							}
							else if(_msg.isSent())
							{
								statusBmp=_sentSentImage;
							}
							else if(_msg.isSendFailed())
							{
								statusBmp=_sentFailedImage;
							}
							if(statusBmp !=null)
							{
								Bitmap BSunny= 
										Bitmap.createScaledBitmap(statusBmp, statusBmp.getWidth(),
														statusBmp.getHeight(), false);
								// When the row is narrower than the avatar box, the icon is placed
								// using the row width instead of the box height.
								if(getWidth()<(int)_iconH)
								{
									baseTop=_dltaYUser+getWidth()-BSunny.getHeight();
								}
								else
								{
									baseTop=_dltaYUser+((int)_iconH) -BSunny.getHeight();
								}
								canvas.drawBitmap(BSunny, baseLeft, baseTop, paint);
							}
							
							bitmap=_bubbleRightImagePieces[1];
							baseLeft=_userX-userDltaX;
							baseTop=_userY;
							canvas.drawBitmap(bitmap, baseLeft, baseTop, paint);
							
							bitmap=_bubbleRightImagePieces[2];
							baseLeft=_userX-userDltaX;
							baseTop=getHeight()-_bubbleRightImagePieces[2].getHeight();
							canvas.drawBitmap(bitmap, baseLeft, baseTop, paint);
							
							bitmap=_bubbleRightImagePieces[6];
							baseLeft=getWidth()-_bubbleRightImagePieces[6].getWidth()-userDltaX-MESSAGE_ITEM_GAP_LOW;
							baseTop=_userY;
							canvas.drawBitmap(bitmap, baseLeft, baseTop, paint);
							
							bitmap=_bubbleRightImagePieces[7];
							baseLeft=getWidth()-_bubbleRightImagePieces[7].getWidth()-userDltaX-MESSAGE_ITEM_GAP_LOW;
							baseTop=getHeight()-_bubbleRightImagePieces[7].getHeight();
							canvas.drawBitmap(bitmap, baseLeft, baseTop, paint);
							
							bitmap=_bubbleRightImagePieces[3];
							baseLeft=0;
							baseTop=_userY+_bubbleRightImagePieces[1].getHeight();
							int h0=getHeight()-baseTop-_bubbleRightImagePieces[2].getHeight();
							if(h0>0)
							{
								Bitmap BSunny= 
									Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), h0, true);
								canvas.drawBitmap(BSunny, baseLeft, baseTop, paint);
							}		
							
							bitmap=_bubbleRightImagePieces[8];
							baseLeft=getWidth()-_bubbleRightImagePieces[6].getWidth()-userDltaX-MESSAGE_ITEM_GAP_LOW;
							baseTop=_userY+_bubbleRightImagePieces[6].getHeight();
							h0=getHeight()-baseTop-_bubbleRightImagePieces[7].getHeight();
							if(h0 >0)
							{
								Bitmap BSunny= 
									Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), h0, true);
								canvas.drawBitmap(BSunny, baseLeft, baseTop, paint);
							}
							
							
							bitmap=_bubbleRightImagePieces[4];
							baseLeft=_userX+_bubbleRightImagePieces[1].getWidth()-userDltaX;
							baseTop=_userY;
							// The top and bottom edges stretch between the left corners and the
							// right corners, minus the avatar width.
							int w0=getWidth()-baseLeft-_bubbleRightImagePieces[6].getWidth()-userDltaX;
							Bitmap BSunny= 
								Bitmap.createScaledBitmap(bitmap, w0, bitmap.getHeight(), true);
							canvas.drawBitmap(BSunny, baseLeft, baseTop, paint);

							bitmap=_bubbleRightImagePieces[5];
							baseLeft=_userX+_bubbleRightImagePieces[2].getWidth()-userDltaX;
							baseTop=getHeight()-_bubbleRightImagePieces[5].getHeight();
							w0=getWidth()-baseLeft-_bubbleRightImagePieces[7].getWidth()-userDltaX;
							BSunny= 
									Bitmap.createScaledBitmap(bitmap, w0, bitmap.getHeight(), true);
							canvas.drawBitmap(BSunny, baseLeft, baseTop, paint);

					}
				}
			}
		}
	}
}
