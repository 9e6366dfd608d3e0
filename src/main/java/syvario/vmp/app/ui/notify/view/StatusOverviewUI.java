/*
 * Builds a scrollable status screen for one sent mass notification. A title bar sits at the top
 * and a control bar at the bottom. Between them are a header group (subject, time, sender), a
 * group of delivery counts, the message text and, when responses were requested, the response
 * options. Every child view routes its touches to the outer swipe handler, so a horizontal drag
 * anywhere moves to the neighbouring alert in the alert ID list. On a switch the new message is
 * stored in m_notifyMsg and the control listener is called with this view, which then reports the
 * new message through getObject and the swipe direction through getControlSubType.
 */
package syvario.vmp.app.ui.notify.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.text.util.Linkify;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.GroupLayout;
import syvario.vmp.app.ui.component.PagerTitleNew;
import syvario.vmp.app.ui.component.Separator;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.items.DicContactField;
import syvario.vmp.core.massnotifications.items.MassNotification;
import syvario.vmp.core.massnotifications.items.MassNotificationResponse;
import syvario.vmp.core.massnotifications.items.MassNotificationResponseStats;
import syvario.vmp.utils.IntVector;

/**
 * Acts as the content of a control action: the listener reads getControlType, getControlSubType
 * (last swipe direction) and getObject (current message) from this view after a swipe.
 */
class StatusOverviewUI extends RelativeLayout implements ControlContentInterface, View.OnTouchListener {

	private BaseActivity m_activity;
	/**
	 * Message currently shown; replaced by reset and by a successful swipe, and read by initial
	 * whenever the tree is rebuilt.
	 */
	private MassNotification m_notifyMsg;
	private ControlListener m_controlListener;

	/**
	 * Vertical list inside the scroller that holds the header group, body group, message text and
	 * option rows; recreated on every initial call.
	 */
	private LinearLayout m_listMain;
	private Group m_listHeader;
	private Group m_listBody;

	//for swip 
	private float mTouchStartX;
    /**
     * Set by any ACTION_MOVE after the down event; an ACTION_UP without a move never switches
     * messages.
     */
    private boolean isMove = false; 
    /**
     * Checked both before posting a switch and inside the posted runnable, so no switch starts
     * while it is true.
     */
    private boolean isProcess = false;
    /**
     * Alert IDs used to find neighbours; refetched on every call to getNextPagerMsg.
     */
    private IntVector m_alertItems;
    /**
     * 0 after a left swipe and 1 after a right swipe; starts at 0 and keeps its last value until
     * the next swipe.
     */
    private int m_swipDirectiomn;
	
	
	
	/**
	 * Swaps in another message and rebuilds the screen; initial removes all child views first, so
	 * repeated calls do not stack views.
	 */
	public void reset(MassNotification notifyMsg) {
		m_notifyMsg = notifyMsg;
		initial();
	}

	/**
	 * Requests a layout after setting the animation so it is applied on the next layout pass.
	 */
	public void setAnimation0(Animation anim) {
		this.setAnimation(anim);
		this.requestLayout();
	}

	/**
	 * Rebuilds the screen from the current message, so counts and response stats are read again.
	 */
	public void refreshFromLoadStat() {
		this.removeAllViews();
		initial();
	}

	public StatusOverviewUI(BaseActivity activity, ControlListener listener, MassNotification notifyMsg) {
		super(activity);
		m_activity = activity;
		m_controlListener = listener;
		m_notifyMsg = notifyMsg;
		this.setBackgroundColor(Color.LTGRAY);
		UIManager.setTouchableToView(this);
		// The listener is attached before initial builds the children, which attach the same
		// listener to themselves.
		this.setOnTouchListener(this);

		initial();
	}

	/**
	 * Order matters: the title bar and control bar are added with ids before main2, whose BELOW
	 * and ABOVE rules refer to those ids to fill the space between them.
	 */
	private void initial() {
		this.removeAllViews();

		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Title bar is pinned to the top of this layout.
		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		String title = ConstantData.getStringByID(m_activity, R.string.TITLE_PAGER_VIEW_SENT_ALERT_STATUS_OVERVIEW);
		// Resource ids handed to PagerTitleNew for its title buttons.
		int[] imageIDs = { 71, R.drawable.btn_image_back, R.drawable.btn_image_back_click, };

		PagerTitleNew pagerTitle = new PagerTitleNew(m_activity, title, imageIDs, m_controlListener);
		pagerTitle.setId(6671);
		this.addView(pagerTitle, llp);

		// view body
		m_listMain = new LinearLayout(m_activity);
		UIManager.setTouchableToView(m_listMain);
		m_listMain.setOnTouchListener(this);
		m_listMain.setOrientation(LinearLayout.VERTICAL);
		m_listMain.setBackgroundColor(Color.LTGRAY);

		int[] controlBTs = { 76 };
		// The cast requires the factory to return a CtrlBarLayout for these arguments; it is
		// pinned to the bottom below.
		CtrlBarLayout controbarlayout = (CtrlBarLayout) ControlBarFactory.buildControlBar(m_activity, m_controlListener, controlBTs, true, 3);
		controbarlayout.setId(2761);
		RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(controbarlayout, llp1);

		// The scroller wraps m_listMain so a long message or option list scrolls between the two
		// bars instead of pushing the control bar off screen.
		ScrollView scroller = new ScrollView(m_activity);
		scroller.addView(m_listMain, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		scroller.setId(76572);
		
		LinearLayout main2 = new LinearLayout(m_activity);
		main2.setId(47451);
		UIManager.setTouchableToView(main2);
		main2.setOnTouchListener(this);
		main2.setOrientation(LinearLayout.VERTICAL);
		
		
		// main2 takes all space below the title and above the control bar, using the ids set on
		// both just before.
		llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		llp.setMargins(0, 0, 0, 0);
		llp.addRule(RelativeLayout.BELOW, pagerTitle.getId());
		if (controbarlayout != null) {
			llp.addRule(RelativeLayout.ABOVE, controbarlayout.getId());
		}
		this.addView(main2, llp);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		main2.addView(scroller, lp);

		// Header and body groups read the same message object; each builds its own rows in its
		// constructor.
		m_listHeader = new Group(m_activity, m_notifyMsg, Group.GROUP_HEADER);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.setMargins(0, 20, 0, 0);
		m_listMain.addView(m_listHeader, lp1);

		m_listBody = new Group(m_activity, m_notifyMsg, Group.GROUP_BODY);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp2.setMargins(0, 20, 0, 10);
		m_listMain.addView(m_listBody, lp2);

		// view message body
		int fontSize = ConstantData.getFontSize(2);
		Separator msgtitle = new Separator(m_activity, ConstantData.getStringByID(m_activity, R.string.LABEL_COMPOSE_NEW_ALERT_MESSAGE));
		msgtitle.setFontSize(fontSize);
		UIManager.setTouchableToView(msgtitle);
		msgtitle.setOnTouchListener(this);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp3.setMargins(5, 20, 5, 0);
		m_listMain.addView(msgtitle, lp3);

		TextView msgbody = new TextView(m_activity);
		UIManager.setTouchableToView(msgbody);
		msgbody.setTextSize(fontSize);
		msgbody.setTextColor(Color.BLACK);
		msgbody.setTypeface(Typeface.DEFAULT);
		msgbody.setGravity(Gravity.CENTER_VERTICAL);
		msgbody.setOnTouchListener(this);
		// Phone numbers, web URLs, email and map addresses in the body become tappable links.
		msgbody.setAutoLinkMask(Linkify.PHONE_NUMBERS | Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
		msgbody.setText(m_notifyMsg.getBody());
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp4.setMargins(20, 10, 20, 10);
		m_listMain.addView(msgbody, lp4);

		// view responed body
		if (m_notifyMsg.getReqResponse()) {
			MassNotificationResponse[] itemReps = null;
			try {
				itemReps = m_notifyMsg.getResponses();
			} catch (Exception ex) {
			}

			if (itemReps != null && itemReps.length > 0) {
				Separator optionstitle = new Separator(m_activity, ConstantData.getStringByID(m_activity, R.string.LABEL_VIEW_NOTIFY_Response_Options));
				optionstitle.setFontSize(fontSize);
				UIManager.setTouchableToView(optionstitle);
				optionstitle.setOnTouchListener(this);
				LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp5.setMargins(5, 20, 5, 10);
				m_listMain.addView(optionstitle, lp5);

				int index = 0;
				for (MassNotificationResponse item : itemReps) {
					TextView itemContent = new TextView(m_activity);
					UIManager.setTouchableToView(itemContent);
					itemContent.setSingleLine(true);
					itemContent.setEllipsize(TruncateAt.END);
					// Every option row reuses this id; each TextView sits in its own
					// RelativeLayout, so ids need not be unique across rows.
					itemContent.setId(7523);
					itemContent.setFocusable(true);
					itemContent.setFocusableInTouchMode(true);
					itemContent.setTextSize(fontSize);
					itemContent.setTextColor(Color.BLACK);
					itemContent.setTypeface(Typeface.DEFAULT);
					itemContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					itemContent.setText(item.getNumber() + ":  " + item.getTitle());
					itemContent.setOnTouchListener(this);

					RelativeLayout relayout = new RelativeLayout(m_activity);
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					rlp.setMargins(4, 0, 0, 0);
					rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					rlp.addRule(RelativeLayout.CENTER_VERTICAL);
					relayout.addView(itemContent, rlp);

					LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					// The last option gets a bottom margin of 20, the others 10; with three
					// options, indexes 0 and 1 get 10 and index 2 gets 20.
					lp6.setMargins(20, 0, 10, index < itemReps.length - 1 ? 10 : 20);
					m_listMain.addView(relayout, lp6);

					index++;
				}
			}
		}
	}

	/**
	 * Maps the message's contact field IDs to names through the contacts field dictionary,
	 * skipping IDs the dictionary lacks; returns null when the message has no field list and an
	 * empty array when no ID matches.
	 */
	private String[] getContactPointFieldNames() {
		Vector<String> ret = new Vector<String>();
		int[] fields = m_notifyMsg.getUseContactFields();
		if (fields != null) {
			HashMap<Integer, DicContactField> dicContactFields = m_activity.getCore().getContactsManager().getContactsFieldsDictionary();
			for (int fieldID : fields) {
				DicContactField dicField = dicContactFields.get(fieldID);
				if (dicField != null) ret.addElement(dicField.getName());
			}

			return ret.toArray(new String[ret.size()]);
		} else return null;
	}

	@Override
	public synchronized boolean onTouch(View view, MotionEvent event) {
		boolean ret = touchSwipeEventProess(event);
		return ret;
	}
	
	//for swip 
	public synchronized boolean touchSwipeEventProess(MotionEvent event) {
		float x = event.getX();
		boolean ret = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchStartX = x; 
            isMove = false;
            ret = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
             // A swipe needs movement and more than 50 px of horizontal travel: down at 100 and up
             // at 180 gives +80, a right swipe; up at 130 gives only 30 and is not consumed.
             if (isMove && (Math.abs(x-mTouchStartX)>50) ) {
            	 isMove = false; 
            	 if (!isProcess){
            		 // A positive difference means the finger moved right, which selects the
            		 // previous message.
            		 this.wipeSwitch(x - mTouchStartX > 0);
            	 }
            	 ret = true;
             } else {
            	 ret = false;
            	 isMove = false;
             }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
             isMove = true; 
             ret = true;
        } 
		return ret; 
	}
	
	/**
	 * The switch is posted to the view's message queue, so it runs after the current touch
	 * dispatch has finished.
	 */
	private void wipeSwitch(final boolean isRight) {
	    this.post(new Runnable(){
			@Override
			public void run() {
				if (!isProcess){
				// Any exception from the lookup or the listener is swallowed, leaving the current
				// message in place.
				try {
				MassNotification nextMsg = getNextPagerMsg(isRight,  m_notifyMsg);
				// The listener is called only when a neighbour was found; with no neighbour,
				// m_notifyMsg is left as is.
				if (nextMsg!=null){
					m_notifyMsg = nextMsg;
					// This view is passed as both the control and the content; the listener reads
					// the new message from getObject and the direction from getControlSubType.
					m_controlListener.OnControlAction(StatusOverviewUI.this, StatusOverviewUI.this);
					
				}
	            isProcess = true;
				} catch(Exception ex){
					
				}
				isProcess = false;
				}
			}});
	    
	}
	
	 /**
	  * Finds the neighbour of oldMsg in the alert ID list, wrapping at both ends: a left swipe
	  * moves forward and a right swipe moves back. With four IDs, a left swipe from index 3 gives
	  * index 0 and a right swipe from index 0 gives index 3. Returns null when the list has fewer
	  * than two IDs or oldMsg's ID is not in it.
	  */
	 private MassNotification getNextPagerMsg(boolean isRight, MassNotification oldMsg) {
		 int index = 0;
		 MassNotification notification = null; 
		 // Prefers the ID list last shown in the alert list view and falls back to the paging
		 // manager's list when that is null.
		 m_alertItems = m_activity.getCore().getUIManager().getPagingUIManager().getLastAlertIDListInAlertListView();// get the list of incoming itmes
		 if (m_alertItems == null) {
			 m_alertItems = m_activity.getCore().getPagingManager().getAlertsIDList(null);
		 }
		 if (m_alertItems!=null && m_alertItems.size()>1){
			 for (int i = 0;i<m_alertItems.size();i++){
	         	// Each ID is resolved through the notifications manager and compared by message
	         	// ID; the first match decides the neighbour.
	         	MassNotification msgN = m_activity.getCore().getMassNotificationsManager().getNotification(m_alertItems.elementAt(i));
	         	if (msgN.getID()==oldMsg.getID()){
	         		index = i;
	         		if (!isRight) {
	         			// The direction is recorded before the index moves, so getControlSubType
	         			// reflects the swipe that produced the new message.
	         			m_swipDirectiomn = 0;
	         			if (index<m_alertItems.size()-1) {
	         				index = index+1;
	         			} else { 
	         				index = 0;
	         			}		         
	         		} else { 
	         			m_swipDirectiomn = 1;
	         			if (index>0) {
	         				index = index-1;
	         			} else {
	         				index = m_alertItems.size()-1;
	         			}		         		
	         		}
	         		msgN = m_activity.getCore().getMassNotificationsManager().getNotification(m_alertItems.elementAt(index));
	         		return msgN;
	         	} 		         	
	         } 
		 }

		 return notification;
		}

	/**
	 * A white-row panel holding either the header rows or the count rows plus per-option response
	 * tallies, chosen by the group type given at construction.
	 */
	private class Group extends GroupLayout {

		/**
		 * Group type codes passed to the constructor and to each GroupItem to pick which rows are
		 * built.
		 */
		public final static int GROUP_HEADER = 1;
		public final static int GROUP_BODY = 2;

		private BaseActivity _activity;
		private MassNotification _notifyMsg;
		private int _groupType;
		private LinearLayout m_itemrList;

		Group(BaseActivity activity, MassNotification notifyMsg, int groupType) {
			super(activity);

			_activity = activity;
			_groupType = groupType;
			_notifyMsg = notifyMsg;

			UIManager.setTouchableToView(this);
			setOnTouchListener(StatusOverviewUI.this);

			initial();
		}

		/**
		 * Creates the row container once and clears it on later calls, then adds one row per item
		 * type in array order.
		 */
		void initial() {
			if (m_itemrList != null) {
				m_itemrList.removeAllViews();
			} else {
				m_itemrList = new LinearLayout(_activity);
				UIManager.setTouchableToView(m_itemrList);
				// Every Group gives its container this id; each container lives in a different
				// Group, so the ids do not clash within one parent.
				m_itemrList.setId(175);
				m_itemrList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				m_itemrList.setOrientation(LinearLayout.VERTICAL);
				m_itemrList.setOnTouchListener(StatusOverviewUI.this);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llp.setMargins(15, 10, 15, 10);
				this.addView(m_itemrList, llp);
			}

			int[] itemTypes = null;
			switch (_groupType) {
			case GROUP_HEADER:
				itemTypes = new int[3];
				itemTypes[0] = GroupItem.TYPE_SUBJECT;
				itemTypes[1] = GroupItem.TYPE_TIME;
				itemTypes[2] = GroupItem.TYPE_SENDER;
				break;

			case GROUP_BODY:
				// the responses row is only shown when a response is requested
				int k = m_notifyMsg.getReqResponse() ? 4 : 3;
				itemTypes = new int[k];
				itemTypes[0] = GroupItem.TYPE_LAC;
				itemTypes[1] = GroupItem.TYPE_ARC;
				itemTypes[2] = GroupItem.TYPE_FAIL;
				if (k == 4) {
					itemTypes[3] = GroupItem.TYPE_RESPONCES;
				}
				break;
			}

			for (int i = 0; i < itemTypes.length; i++) {
				// Each row gets the group type and item type; the pair selects the row's label and
				// value.
				GroupItem mv = new GroupItem(m_activity, _notifyMsg, _groupType, itemTypes[i]);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llp.setMargins(10, 3, 10, 2);
				m_itemrList.addView(mv, llp);
			}

			// add responses & number for the msg
			if (m_notifyMsg.getReqResponse() && _groupType == GROUP_BODY) {
				int fontSize = ConstantData.getFontSize(2);
				MassNotificationResponse[] itemReps = null;
				MassNotificationResponseStats[] itemStats = null;
				try {
					itemReps = m_notifyMsg.getResponses();
					itemStats = _activity.getCore().getMassNotificationsManager().getNotificationResponseStats(m_notifyMsg.getID());
				} catch (Exception ex3) {
				}
				if (itemReps != null && itemReps.length > 0) {
					Separator separator = new Separator(m_activity, Color.GRAY, Color.WHITE);
					UIManager.setTouchableToView(separator);
					separator.setOnTouchListener(StatusOverviewUI.this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 5, 0, 5);
					m_itemrList.addView(separator, lp);

					int index = 1;
					for (MassNotificationResponse item : itemReps) {
						// Null entries in the response array produce no row.
						if (item == null) continue;

						TextView itemContent = new TextView(_activity);
						UIManager.setTouchableToView(itemContent);
						itemContent.setSingleLine(true);
						itemContent.setEllipsize(TruncateAt.END);
						itemContent.setId(27563);
						itemContent.setFocusable(true);
						itemContent.setFocusableInTouchMode(true);
						itemContent.setTextSize(fontSize);
						itemContent.setTextColor(Color.BLACK);
						itemContent.setTypeface(Typeface.DEFAULT);
						itemContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						itemContent.setText(item.getNumber() + ":  " + item.getTitle());

						RelativeLayout relayout = new RelativeLayout(_activity);
						RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						rlp.setMargins(4, 0, 0, 0);
						rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						rlp.addRule(RelativeLayout.CENTER_VERTICAL);
						relayout.addView(itemContent, rlp);

						TextView itemIndex = new TextView(_activity);
						itemIndex.setSingleLine(true);
						itemIndex.setEllipsize(TruncateAt.END);
						itemIndex.setId(2354);
						itemIndex.setFocusable(true);
						itemIndex.setFocusableInTouchMode(true);
						itemIndex.setTextSize(fontSize);
						itemIndex.setTextColor(Color.BLACK);
						itemIndex.setTypeface(Typeface.DEFAULT);
						itemIndex.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						// Shows how many recipients chose this option; "0" when stats could not be
						// loaded.
						itemIndex.setText(getRespondedCount(itemStats, item));

						// The count sits right of the option text and is pushed to the right edge,
						// so each row reads "number: title" on the left and the tally on the
						// right.
						RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						rlp1.setMargins(8, 0, 0, 0);
						rlp1.addRule(RelativeLayout.RIGHT_OF, itemContent.getId());
						rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
						relayout.addView(itemIndex, rlp1);

						LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						// Wide side margins indent the tally rows inside the count group.
						llp.setMargins(50, 0, 80, 10);
						m_itemrList.addView(relayout, llp);

						index++;
					}
				}
			}
		}

		/**
		 * Adds up the counts of every stats entry whose number equals the option's number. Stats
		 * (1,5), (2,3), (1,2) give "7" for option 1 and "3" for option 2. Returns "0" when the
		 * item is null or there are no stats.
		 */
		private String getRespondedCount(MassNotificationResponseStats[] itemStats, MassNotificationResponse item) {
			if (item == null || itemStats == null || itemStats.length == 0) return "0";

			int count = 0;
			for (int j = 0; j < itemStats.length; j++) {
				if (itemStats[j].getNumber() == item.getNumber()) {
					count += itemStats[j].getCount();
				}
			}
			return String.valueOf(count);
		}

		// a label/value row in the status overview groups
		private class GroupItem extends RelativeLayout implements ControlContentInterface, OnTouchListener {

			/**
			 * Item type codes also index ConstantData.GROUP_VIEW_NOTIFY_ITEM_Labels in initial, so
			 * their order must match that label array.
			 */
			public static final int TYPE_SUBJECT = 0;
			public static final int TYPE_TIME = 1;
			public static final int TYPE_SENDER = 2;
			public static final int TYPE_LAC = 3;
			public static final int TYPE_ARC = 4;
			public static final int TYPE_FAIL = 5;
			public static final int TYPE_RESPONCES = 6;
			public static final int TYPE_ITEM_COUNT = 7;

			/**
			 * Group and item type together select the row's value in initial.
			 */
			private int _groupType;
			private int _itemType;

			private TextView _itemContent;
			private TextView _itemLabel;

			private MassNotification _notifyMsg;

			/**
			 * Stores the types and message before initial, which reads all three.
			 */
			public GroupItem(BaseActivity activity, MassNotification notifyMsg, int groupType, int itemType) {
				super(activity);

				UIManager.setTouchableToView(this);
				this.setOnTouchListener(StatusOverviewUI.this);
				this.setBackgroundColor(Color.WHITE);

				_groupType = groupType;
				_itemType = itemType;
				_notifyMsg = notifyMsg;

				initial();
			}

			/**
			 * Builds a bold label on the left and a value of up to three lines on the right; any
			 * group and item pairing not handled leaves the value empty.
			 */
			private void initial() {
				int fontSize = ConstantData.getFontSize(2);

				_itemContent = new TextView(_activity);
				UIManager.setTouchableToView(_itemContent);
				_itemContent.setMaxLines(3);
				_itemContent.setEllipsize(TruncateAt.END);
				_itemContent.setId(2893);
				_itemContent.setFocusable(true);
				_itemContent.setFocusableInTouchMode(true);
				_itemContent.setTextSize(fontSize);
				_itemContent.setTextColor(Color.BLACK);
				_itemContent.setTypeface(Typeface.DEFAULT);
				_itemContent.setGravity(Gravity.CENTER_VERTICAL);
				_itemContent.setOnTouchListener(StatusOverviewUI.this);

				// The label text is looked up by item type and given a trailing ": ".
				String itemlabel = ConstantData.getStringByID(_activity, ConstantData.GROUP_VIEW_NOTIFY_ITEM_Labels[_itemType]) + ": ";
				String itemContentStr = "";

				switch (_groupType) {
				case Group.GROUP_HEADER:
					switch (_itemType) {
					case TYPE_SUBJECT:
						itemContentStr = _notifyMsg.getSubject();
						break;
					case TYPE_TIME:
						// The send time is formatted with its day of week and clock time.
						itemContentStr = CommonUtility.getDayOfWeekDescriptionWithClock(_activity, _notifyMsg.getInTime());
						break;
					case TYPE_SENDER:
						// The sender row is filled from a UserSelectedList reset from this
						// message; when the list has no entries the value stays empty.
						UserSelectedList outgoingUsers = new UserSelectedList(_activity.getCore().getContactsManager(), true);
						outgoingUsers.resetAll(_notifyMsg);
						String names = "";
						if (outgoingUsers.getCount() > 0) {
							names = outgoingUsers.toString();
						}
						itemContentStr = names;
						break;
					}
					break;

				case Group.GROUP_BODY:
					switch (_itemType) {
					case TYPE_LAC:
						// Number of recipients, or 0 when the message has no recipient array.
						int amount = 0;
						if (_notifyMsg.getRecipients() != null) {
							amount = _notifyMsg.getRecipients().length;
						}
						itemContentStr = String.valueOf(amount);
						break;
					case TYPE_ARC:
						itemContentStr = String.valueOf(_notifyMsg.getPendingCnt());
						break;
					case TYPE_FAIL:
						itemContentStr = String.valueOf(_notifyMsg.getFailedCnt());
						break;
					case TYPE_RESPONCES:
						// Responded count over recipient count, for example "3/10" when 3 of 10
						// recipients answered.
						itemContentStr = String.valueOf(_notifyMsg.getRespondedCnt()) + "/" + String.valueOf(_notifyMsg.getRecipients() != null ? _notifyMsg.getRecipients().length : 0);
						break;
					}
					break;
				}

				_itemContent.setText(itemContentStr);

				_itemLabel = new TextView(_activity);
				UIManager.setTouchableToView(_itemLabel);
				_itemLabel.setSingleLine(true);
				_itemLabel.setId(55234);
				_itemLabel.setFocusable(true);
				_itemLabel.setFocusableInTouchMode(true);
				_itemLabel.setTextSize(fontSize);
				_itemLabel.setTextColor(Color.BLACK);
				_itemLabel.setTypeface(Typeface.DEFAULT_BOLD);
				_itemLabel.setGravity(Gravity.CENTER_VERTICAL);
				_itemLabel.setText(itemlabel);
				_itemLabel.setOnTouchListener(StatusOverviewUI.this);
				// Body labels get a minimum width of 4/9 of the display width so their values line
				// up in one column; a 1080 px display gives 4 * 1080 / 9 = 480 px.
				if (_groupType == GROUP_BODY) {
					Window window = _activity.getWindow();
					Display display = window.getWindowManager().getDefaultDisplay();
					int width = display.getWidth();
					int measuredWidth = width;
					measuredWidth = 4 * measuredWidth / 9;
					_itemLabel.setMinimumWidth(measuredWidth);
				}
				RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				llp.setMargins(4, 0, 0, 0);
				llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				llp.addRule(RelativeLayout.CENTER_VERTICAL);
				this.addView(_itemLabel, llp);

				// The value is placed right of the label by its id and stretched to the right
				// edge, so long values wrap and are ellipsized after three lines.
				RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				llp1.setMargins(4, 0, 0, 0);
				llp1.addRule(RelativeLayout.RIGHT_OF, _itemLabel.getId());
				llp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				llp1.addRule(RelativeLayout.CENTER_VERTICAL);
				this.addView(_itemContent, llp1);
				
				if (_itemType != TYPE_ITEM_COUNT) {
				}
			}

			/**
			 * A row reports type 0, subtype 0 and no object, so it carries no message of its own.
			 */
			@Override
			public int getControlType() {
				return 0;
			}

			@Override
			public int getControlSubType() {
				return 0;
			}

			@Override
			public Object getObject() {
				return null;
			}

			/**
			 * Forwards to the outer swipe handler, so a drag on a row counts like a drag anywhere
			 * else on the screen.
			 */
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return touchSwipeEventProess(event);
			}
		}
	}

	/* (non-Javadoc)
	 * @see syvario.vmp.app.ui.component.ctrl.ControlContentInterface#getControlType()
	 */
	@Override
	public int getControlType() {
		return 61;
	}

	/* (non-Javadoc)
	 * @see syvario.vmp.app.ui.component.ctrl.ControlContentInterface#getControlSubType()
	 */
	@Override
	public int getControlSubType() {
		// Direction of the last swipe: 0 for left, 1 for right.
		return m_swipDirectiomn;
	}

	/* (non-Javadoc)
	 * @see syvario.vmp.app.ui.component.ctrl.ControlContentInterface#getObject()
	 */
	@Override
	public Object getObject() {
		// After a swipe this is already the neighbouring message chosen by getNextPagerMsg.
		return m_notifyMsg; 
	}
	
}
