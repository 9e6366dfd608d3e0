/*
 * Builds a screen for one paging alert. It has a title bar with an options button at the top and a
 * control bar at the bottom. Between them a scrollable column holds header rows, an optional
 * expiry notice, any earlier response and the message body. The constructor and reset both store
 * the alert and call initial(), which clears and rebuilds every child view. Most child views use
 * this object as their touch listener, so a horizontal swipe anywhere on them is caught by
 * touchSwipeEventProess. The swipe then loads the neighbouring alert from an ID list, wrapping at
 * either end, and passes this view to the control listener.
 */
package syvario.vmp.app.ui.paging.screen.viewalert.income;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IntVector;

/**
 * Implements ControlContentInterface so that the view itself can be handed to the control
 * listener, which reads the current alert and the swipe direction from it.
 */
public class PagerViewAlertUI extends RelativeLayout implements ControlContentInterface,View.OnTouchListener
{
	
	/**
	 * Supplies the core managers and the localized strings used while building views.
	 */
	private BaseActivity			m_activity;
	
	/**
	 * Receives the button actions from both bars and the notification sent after a swipe switches
	 * alerts.
	 */
	private ControlListener			m_controlListener;
	
	/**
	 * Vertical column inside the scroller; initial() replaces it on every rebuild.
	 */
	private LinearLayout			m_listMain;
	
	private Group m_listBottom;
	
	private EditText				_itemComment;
	
	/**
	 * Header block of subject, received, from and priority rows, built with group type 1.
	 */
	private Group					m_listHeader;

	/**
	 * The alert on display; wipeSwitch replaces it when a neighbour exists.
	 */
	private PagingAlertItem	m_pagerMsg;
	
	/**
	 * Created only when the alert defines a response interval.
	 */
	private TextView				m_alertExpireInfo;
	
	private TextView				m_msgbody;
	
	/**
	 * X coordinate recorded at ACTION_DOWN, compared with the X at ACTION_UP.
	 */
	private float					mTouchStartX;
	
	/**
	 * Set by any ACTION_MOVE since the last down; a swipe is only accepted when it is set.
	 */
	private boolean 				isMove=false;

	/**
	 * Checked both before posting and inside the posted switch; a switch is skipped while it is
	 * true.
	 */
	private boolean 				isProcess=false;

	private boolean					isChanged;

	/**
	 * Reloaded on every swipe by getNextPagerMsg rather than kept between swipes.
	 */
	private IntVector  				 m_alertItems;
	
	/**
	 * 0 after a left swipe (next alert), 1 after a right swipe (previous alert); getControlSubType
	 * reports it.
	 */
	private int             		 m_swipDirectiomn;

	/**
	 * Rebuilds the whole view for a new alert. A failure inside initial() is logged, not rethrown,
	 * so the view may be left partly built.
	 */
	public void reset(PagingAlertItem m_pagerMsg)
	{
		this.m_pagerMsg = m_pagerMsg;
		try
		{
			initial();
		}
		catch (Throwable e)
		{
			AppLog.e("PagerViewAlertUI.initial() err: ", e.toString());
		}
	}

	/**
	 * Sets the animation and asks for a new layout pass so the view is measured again.
	 */
	public void setAnimation0(Animation anim)
	{
		setAnimation(anim);
		requestLayout();
	}

	/**
	 * Stores the activity, listener and alert before initial() runs, because initial() reads all
	 * three.
	 */
	public PagerViewAlertUI(BaseActivity activity, ControlListener controlListener, PagingAlertItem pagerMsg)
	{
		super(activity);
		m_activity = activity;
		m_controlListener = controlListener;
		m_pagerMsg = pagerMsg;
		setBackgroundColor(Color.LTGRAY);
		UIManager.setTouchableToView(this);
		this.setOnTouchListener(this);
		try
		{
			initial();
		}
		catch (Throwable e)
		{
			AppLog.e("PagerViewAlertUI.initial() err: ", e.toString());
		}
	}

	private void initial()
	{
		// Clears the old children first, so repeated calls from reset don't stack a second copy of
		// every view.
		this.removeAllViews();
		
		// True only when the alert has not been responded to and its response type is non-zero.
		// Example: responded false, type 2 gives false | false = false, so hasRespable is true.
		// The non-short-circuit | evaluates both sides.
		boolean hasRespable = (m_pagerMsg.isResponded() | m_pagerMsg.getResponseType()==0)?false:true;
		
		
		// Uses button code 58 only when the UI manager and the creator's contact both report chat
		// as allowed; otherwise it uses 35.
		int option =(m_activity.getCore().getUIManager().isChatable() && m_activity.getCore().getContactsManager().isUserChatable(m_pagerMsg.getCreatorUserID()))?58:35;

		ControlButton optionsButton = (ControlButton)ControlBarFactory.buildControlButton(m_activity, option,true,2);
		optionsButton.setListener(m_controlListener);
		
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		PagerTitle pagerTitle = new PagerTitle(m_activity,ConstantData.getStringByID(m_activity, R.string.TITLE_PAGER_VIEW_ALERT),optionsButton,null,false);
		// Ids are needed because main2 is placed with BELOW and ABOVE rules that refer to the
		// title and the control bar.
		pagerTitle.setId(0x4147);
		this.addView(pagerTitle,llp);
		
		//list main
        m_listMain = new LinearLayout(m_activity);
        UIManager.setTouchableToView(m_listMain);
        m_listMain.setOnTouchListener(this);
        m_listMain.setOrientation(LinearLayout.VERTICAL);
        m_listMain.setBackgroundColor(Color.LTGRAY);
        //control bar
        
        int[] controlBTs=new int[1];
        // The single control-bar button is code 27 when a response can still be given, otherwise
        // 36; hasRespable is passed to the factory as well.
        controlBTs[0]=hasRespable?27:36;
        CtrlBarLayout controbarlayout = (CtrlBarLayout)ControlBarFactory.buildControlBar(m_activity,m_controlListener, controlBTs,true,hasRespable,3);
        controbarlayout.setId(0x09ED);
        
        llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(controbarlayout,llp);
		
    	ScrollView scroller = new ScrollView(m_activity);
    	
    	// ScrollView takes a single child, so all the content goes into m_listMain.
    	scroller.addView(m_listMain,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    	scroller.setId(0xD0CC);
		
        LinearLayout main2=new LinearLayout(m_activity);
        main2.setId(0x1039);
        UIManager.setTouchableToView(main2);
        main2.setOnTouchListener(this);
        main2.setOrientation(LinearLayout.VERTICAL);
        
        // main2 fills the space between the title and the control bar and holds the scroller.
        llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
        llp.setMargins(0, 10, 0, 0);
        llp.addRule(RelativeLayout.BELOW,pagerTitle.getId());

        if (controbarlayout != null)
        {
        	llp.addRule(RelativeLayout.ABOVE,controbarlayout.getId());
        }

        this.addView(main2, llp);
        		
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        main2.addView(scroller,lp);
        
        //list header
        m_listHeader=new Group(m_activity, m_pagerMsg, 1);
         
        lp  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 20, 0, 0);
        m_listMain.addView(m_listHeader,lp);
		
		
        int fontSize = ConstantData.getFontSize(2);
  
        // The expiry notice appears only when a response interval exists. For an expired alert the
        // control bar is made INVISIBLE rather than GONE, so it keeps its space and main2's ABOVE
        // rule still has a laid-out anchor.
        if (m_pagerMsg.isResponseIntervalDefined())
        {
        	
        	m_alertExpireInfo = new TextView(m_activity);
        	m_alertExpireInfo.setOnTouchListener(this);
        	UIManager.setTouchableToView(m_alertExpireInfo);
        	m_alertExpireInfo.setTextSize(fontSize);
        	m_alertExpireInfo.setText(getExpireMsg());
        	m_alertExpireInfo.setTextColor(Color.RED);
        	m_alertExpireInfo.setTypeface(android.graphics.Typeface.DEFAULT);
            
            lp  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(20,20, 20, 0);
            m_listMain.addView(m_alertExpireInfo,lp);
        	
        	if (m_pagerMsg.isResponseExpired())
        	{
        		controbarlayout.setVisibility(View.INVISIBLE);
        	}
        }
        
        // Shows the earlier response only when one was sent and the type is non-zero. When the
        // type is non-zero this is the opposite case to hasRespable.
        if (m_pagerMsg.isResponded() && m_pagerMsg.getResponseType()!=0)
        {
            //View to show former MC Response that was sent to the sender before
            Separator title = new Separator(m_activity,ConstantData.getStringByID(m_activity,R.string.GROUP_VIEW_ALERT_ITEM_LABEL_RESPONSE));
            title.setFontSize(fontSize);
            UIManager.setTouchableToView(title);
            title.setOnTouchListener(this);
            
            lp  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 20, 5, 0);
            m_listMain.addView(title,lp);
            
            fontSize = ConstantData.getFontSize(2);
            
            TextView responsebody = new TextView(m_activity);
            responsebody.setOnTouchListener(this);
            UIManager.setTouchableToView(responsebody);
            responsebody.setTextSize(fontSize);
            responsebody.setText(getResponseMsg());
            responsebody.setTextColor(Color.BLACK);
            responsebody.setTypeface(android.graphics.Typeface.DEFAULT);
            
            lp  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(20,10, 20, 0);
            m_listMain.addView(responsebody,lp);
            
        }
        
        // Add title and content of the MC Message
        Separator title = new Separator(m_activity,ConstantData.getStringByID(m_activity,R.string.GROUP_VIEW_ALERT_ITEM_LABEL_MESSAGE));
        title.setFontSize(fontSize);
        UIManager.setTouchableToView(title);
        title.setOnTouchListener(this);
        
        lp  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 20, 5, 0);
        m_listMain.addView(title,lp);
        
        fontSize = ConstantData.getFontSize(2);

        m_msgbody = new TextView(m_activity);
        UIManager.setTouchableToView(m_msgbody);
        m_msgbody.setTextSize(fontSize);
        m_msgbody.setTextColor(Color.BLACK);
        m_msgbody.setTypeface(android.graphics.Typeface.DEFAULT);
        m_msgbody.setGravity(Gravity.CENTER_VERTICAL);

		m_msgbody.setOnTouchListener(this);
		// Lets links, addresses, emails and phone numbers in the body be detected and made
		// clickable.
		m_msgbody.setAutoLinkMask(Linkify.WEB_URLS | Linkify.MAP_ADDRESSES | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        
        m_msgbody.setText(m_pagerMsg.getBody());
        
        lp  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 10, 20, 10);
        m_listMain.addView(m_msgbody,lp);
        
	}
     
    /**
     * Builds the text of the earlier response. Type 1 looks up the chosen preset and shows its
     * 1-based position and body, then " - comment" if the comment is not blank. Example: position
     * 0, body "Yes", comment "late" gives "1. Yes - late". Type 2 returns the free-text response.
     * Any other type returns an empty string.
     */
    private String getResponseMsg()
    {
		String ret ="";

		if (m_pagerMsg.getResponseType() == 1)
		{
			PagingAlertResponseItem respItem = m_activity.getCore().getPagingManager().getAlertMCRResponseByServerID(m_pagerMsg.getSelectedResponseServerID());
			if (respItem != null)
			{
				ret += String.valueOf(respItem.getPosition()+1) + ". " + respItem.getBody();
			}

			if (m_pagerMsg.getResponseComment() != null && m_pagerMsg.getResponseComment().trim().length()>0)
			{
				ret += " - " + m_pagerMsg.getResponseComment();
			}
		}else if (m_pagerMsg.getResponseType() == 2)
		{
			 ret=m_pagerMsg.getTextResponse();
		}
    	
    	return ret;
	}
	
	
   
	/**
	 * Works out the expiry time as the creation time plus the interval scaled by 1000; the long
	 * literal makes the product use long arithmetic. Example: created 1,000,000 with interval 60
	 * gives 1,060,000. Expired alerts add a second line saying a response is no longer possible.
	 */
	private String getExpireMsg()
	{
		String ret="";

		if (m_pagerMsg.isResponseExpired())
		{
			ret = ConstantData.getStringByID(m_activity, R.string.Alert_Expire_on) + " ";
		    ret += CommonUtility.getTimestampDescription(m_activity, m_pagerMsg.getCreateTime() + m_pagerMsg.getResponseInterval() * 1000L, "-") + "\n";	    
			ret += ConstantData.getStringByID(m_activity, R.string.Alert_Expire_You_can_no_longer_respond_to_this_alert) ;
		}else
		{
			ret = ConstantData.getStringByID(m_activity, R.string.Alert_wiLL_Expire_on) + " ";
			ret += CommonUtility.getTimestampDescription(m_activity, m_pagerMsg.getCreateTime() + m_pagerMsg.getResponseInterval() * 1000L, "-");
		}

		return ret;
	}

	@Override
	public synchronized boolean onTouch(View v, MotionEvent event)
	{
		boolean ret = false;

		ret	=touchSwipeEventProess(event);

		return ret;
	}

	/**
	 * ACTION_DOWN records the start X and returns true so the later events of the gesture still
	 * arrive. ACTION_UP counts as a swipe only after a move with more than 50 pixels of horizontal
	 * travel. Example: down at 100, up at 30 gives dx -70, a left swipe, so isRight is false.
	 * Without a swipe, up returns false and the event is reported as not consumed.
	 */
	public synchronized boolean touchSwipeEventProess(MotionEvent event)
	{
		float x = event.getX();

		boolean ret = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mTouchStartX = x;
			isMove = false;
			ret = true;

		}else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (isMove && Math.abs(x - mTouchStartX) > 50)
			{
				isMove = false;
				if (!isProcess)
				{
					wipeSwitch(x - mTouchStartX > 0);//right wip
				}
				ret = true;
			}else
			{
				ret = false;
				isMove = false;
			}
		}else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			isMove = true;
			ret = true;
		}else  if(event.getAction()==MotionEvent.ACTION_CANCEL)
		{
			isMove=false;
			ret = true;
		}

		return ret;
	}

    /**
     * Posts the switch to this view's message queue, so it runs after the current touch dispatch
     * has finished.
     */
    private void wipeSwitch(final boolean isRight)
	{
		post(new Runnable(){
			public void run()
			{
				if (!isProcess)
				{
					try
					{
						// m_pagerMsg is replaced only when a neighbouring alert exists, and only
						// then is the listener told.
						PagingAlertItem nextMsg = getNextPagerMsg(isRight,m_pagerMsg);

						if (nextMsg != null)
						{
							m_pagerMsg = nextMsg;
							m_controlListener.OnControlAction(PagerViewAlertUI.this,PagerViewAlertUI.this);
						}
						isProcess = true;
					}catch(Exception e)
					{
						AppLog.e("PagerViewAlertUI.wipeSwitch() err: ", e.toString());

					}
					isProcess = false;
				}
			}
		});

	}
	
   /**
    * Prefers the ID order last shown in the alert list view and falls back to the paging manager's
    * full list. With one alert or none it returns null. A left swipe moves to the next index and
    * wraps from the last to 0; a right swipe moves to the previous index and wraps from 0 to the
    * last. Example: three IDs, current at 0, right swipe gives index 2.
    */
   private PagingAlertItem getNextPagerMsg(boolean isRight,PagingAlertItem oldMsg)
	{
		PagingAlertItem item = null;

		m_alertItems = m_activity.getCore().getUIManager().getPagingUIManager().getLastAlertIDListInAlertListView();
		if (m_alertItems == null)
		{
			m_alertItems = this.m_activity.getCore().getPagingManager().getAlertsIDList(null);
		}

		if (m_alertItems != null && m_alertItems.size()>1)
		{
			int index=-1;
			for (int i=0;i<m_alertItems.size();i++)
			{
				// Each ID is resolved to an alert and matched on getID(), so the list holds IDs,
				// not positions.
				PagingAlertItem pMsg = this.m_activity.getCore().getPagingManager().getAlert(m_alertItems.elementAt(i));
					
				if (pMsg.getID() == oldMsg.getID())
				{
					index = i;
					if (!isRight)
					{
						m_swipDirectiomn=0;
						if (i<m_alertItems.size() - 1)
						{
							index++;
						}else
						{
							index = 0;
						}
						break;
					}else
					{
						m_swipDirectiomn=1;
						if (i>0)
						{
							index--;
						}else
						{
							index = m_alertItems.size()-1;
						}
						break;
					}
				}
			}

			return this.m_activity.getCore().getPagingManager().getAlert(m_alertItems.elementAt(index));
		}

		return item;
	}
		
    
    
	/**
	 * Header block of label and value rows for one alert; rows and their children send touches to
	 * the outer view so swipes work on them too.
	 */
	private class Group extends GroupLayout{
		
		private LinearLayout m_itemrList;
		
		
		private int _groupType;
		
		private PagingAlertItem _pagerMsg;
		
		
		Group(BaseActivity activity,PagingAlertItem pagerMsg, int groupType)
		{
			super(activity);
			_groupType = groupType;
			_pagerMsg= pagerMsg;
	    	UIManager.setTouchableToView(Group.this);
			this.setOnTouchListener(PagerViewAlertUI.this);
			initial();
		}

		private void initial()
		{
			m_itemrList = new LinearLayout(_activity);
	    	UIManager.setTouchableToView(m_itemrList);
	    	m_itemrList.setOnTouchListener(PagerViewAlertUI.this);
	    	m_itemrList.setId(0xD0A3);
	        m_itemrList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
	        m_itemrList.setOrientation(LinearLayout.VERTICAL);
	        LinearLayout.LayoutParams llp  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        llp.setMargins(15, 5, 15, 5);
	        this.addView(m_itemrList,llp);
	        // subject, received, from, priority
	        int[] itemTypes = {1, 2, 3, 4};
	        
	        
	        for (int i=0;i<itemTypes.length;i++)
	        {
	        	GroupItem mv = new GroupItem(PagerViewAlertUI.this.m_activity,_pagerMsg,_groupType, itemTypes[i]);
				llp  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				llp.setMargins(10, 3, 0, 2);
				m_itemrList.addView(mv,llp);
	        }
		}
		
		/**
		 * One header row. Most types show a bold or plain label on the left and the value filling
		 * the rest; a priority row shows an icon and text and has no label.
		 */
		private class GroupItem extends RelativeLayout implements ControlContentInterface
		{
			private TextView _itemLabel;
			
			private TextView _itemContent;
			
			private ImageView _priorityIcomn;
			
			private int _groupType;
			
			private int _itemType;
			
			private PagingAlertItem _pagerMsg;
			
			private BaseActivity _activity;
			
			public GroupItem(BaseActivity activity, PagingAlertItem pagerMsg,int groupType, int itemType)
			{
				super(activity);
				_activity = activity;
				UIManager.setTouchableToView(GroupItem.this);
				this.setOnTouchListener(PagerViewAlertUI.this);
				this.setBackgroundColor(Color.WHITE);
				_groupType =groupType;
				_itemType  =itemType;
				_pagerMsg=pagerMsg;
				initial();
			}
			
			private void initial()
			{
		        int fontSize = ConstantData.getFontSize(2);

		        
				_itemContent =new TextView(_activity);
				UIManager.setTouchableToView(_itemContent);
				// A single line ending in an ellipsis keeps long subjects or names from making the
				// row taller.
				_itemContent.setSingleLine(true);
				_itemContent.setEllipsize(TextUtils.TruncateAt.END);
				_itemContent.setId(0x5C0B);
				_itemContent.setTextSize(fontSize);
				_itemContent.setTextColor(Color.BLACK);
				_itemContent.setTypeface(android.graphics.Typeface.DEFAULT);
				_itemContent.setGravity(Gravity.CENTER_VERTICAL);
				_itemContent.setOnTouchListener(PagerViewAlertUI.this);
				

				String itemlabel ="";
				
				String itemContentStr="";
				
				switch(_itemType)
				{
				case 2:
					itemlabel = ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_RECEIVED);
					itemContentStr =CommonUtility.getDayOfWeekDescriptionWithClock(_activity, _pagerMsg.getCreateTime());
					break;
				case 3:
					itemlabel = ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_FROM);
					itemContentStr =ContactsManager.getContactName
										(
												_activity.getCore().getPreferencesManager().getContactsNameFormat(), 
												_pagerMsg.getCreatorFirstName(), 
												_pagerMsg.getCreatorMiddleName(), 
												_pagerMsg.getCreatorLastName()
										 );
					break;
				// Severity 1 leaves both the icon and the text empty, and the label branch skips
				// type 4, so that row has no children. Severity 0 shows the high icon in red; any
				// other value shows the low icon in blue.
				case 4:
					if (_pagerMsg.getSeverity() !=1)
					{
					    _priorityIcomn=new ImageView(_activity);
						if (_pagerMsg.getSeverity() ==0)//high Priortiy
						{
							_priorityIcomn.setBackgroundResource(R.drawable.high_priority);
							itemContentStr =ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SEVERITY_HIGH_PRIORITY);
							_itemContent.setTextColor(Color.RED);
						}
						else//lowPriortiy
						{
							_priorityIcomn.setBackgroundResource(R.drawable.low_priority);
							itemContentStr =ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SEVERITY_LOW_PRIORIT); 
							_itemContent.setTextColor(Color.BLUE);
						}
					}
					break;
				case 1:
					itemlabel = ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SUBJECT);
					itemContentStr =_pagerMsg.getSubject();
					break;
				}
				
				_itemContent.setText(itemContentStr);
				// The icon layout is used only for a priority row with severity other than 1;
				// every other type except 4 and 5 gets the label layout.
				if (_priorityIcomn !=null)
				{
					_priorityIcomn.setId(0x06E2);
					_priorityIcomn.setFocusable(false);
					_priorityIcomn.setScaleType(ImageView.ScaleType.CENTER);
			    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lp.setMargins(5,0,0,0);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					this.addView(_priorityIcomn,lp);
					
					RelativeLayout.LayoutParams llp  = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(4, 0, 0, 0);
					llp.addRule(RelativeLayout.RIGHT_OF,_priorityIcomn.getId());
					llp.addRule(RelativeLayout.CENTER_VERTICAL);
					this.addView(_itemContent, llp);
				}else if (_itemType!=4
						&&_itemType!=5)
				{

					_itemLabel = new TextView(_activity);
					UIManager.setTouchableToView(_itemLabel);
					_itemLabel.setOnTouchListener(PagerViewAlertUI.this);
					_itemLabel.setSingleLine(true);
					_itemLabel.setId(0x89D54);
					_itemLabel.setTextSize(fontSize);
					_itemLabel.setTextColor(Color.BLACK);
					// Bold labels are used only for group type 1, the header built by the outer
					// view.
					if (_groupType==1)
					{
						_itemLabel.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
					}
					_itemLabel.setGravity(Gravity.CENTER_VERTICAL);
					_itemLabel.setText(itemlabel);

			    	RelativeLayout.LayoutParams llp  = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			    	if (_groupType==1)
			    	{
			    		llp.setMargins(4, 0, 0, 0);
			    		
			    	}else
			    	{
			    		llp.setMargins(4, 1, 0, 1);
			    	}
					llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					llp.addRule(RelativeLayout.CENTER_VERTICAL);
					this.addView(_itemLabel, llp);
					

			    	llp  = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			    	llp.setMargins(4, 0, 0, 0);
					llp.addRule(RelativeLayout.RIGHT_OF,_itemLabel.getId());
					// Aligning to both the label's right and the parent's right lets the content
					// take the remaining width, where the ellipsis can cut it.
					llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					llp.addRule(RelativeLayout.CENTER_VERTICAL);
					this.addView(_itemContent, llp);
				}
				
			}
			
			/**
			 * Reports the group type the row was built with.
			 */
			@Override
			public int getControlType() {

				return _groupType;
			}

			
			@Override
			public int getControlSubType() {

				return _itemType;
			}

			
			/**
			 * Returns the row's displayed text, or null if no content view exists.
			 */
			@Override
			public Object getObject() {
				
				
				return _itemContent!=null?_itemContent.getText():null;
			}
			
		}
		
		/**
		 * Passes a row action on to the outer view's control listener.
		 */
		private void controlAction(View v, ControlContentInterface contentCtrl)
		{
			PagerViewAlertUI.this.m_controlListener.OnControlAction(v,contentCtrl);
		}

	}

	
	/**
	 * Fixed code 61 identifies this screen to the control listener.
	 */
	@Override
	public int getControlType()
	{
		
		return 61;
	}

	
	/**
	 * The direction of the last swipe that found a matching alert, 0 or 1.
	 */
	@Override
	public int getControlSubType()
	{
		
		return m_swipDirectiomn;
	}

	
	/**
	 * The current alert; after a swipe it is already the new one when the listener is called.
	 */
	@Override
	public Object getObject()
	{
		return m_pagerMsg;
	}
	


}
