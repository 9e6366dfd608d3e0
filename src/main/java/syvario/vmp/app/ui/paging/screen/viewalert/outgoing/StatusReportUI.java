/*
 * Builds the status report screen for one sent paging alert. A title bar sits at the top and a
 * control bar with a resend button at the bottom, with a scrolling column between them. The column
 * holds a header box (subject and sent time), a filter box (chosen status, sometimes chosen
 * responses, and a filter link) and a contact table with one row per recipient.
 * refreshFromLoadStat stores the status items and rebuilds the filter box and table;
 * resetFilterSelectedStatuses swaps the shared filter and reruns that refresh. Resend choices and
 * row arrow taps go to the outer listener, which reads the action back through this view's
 * getControlType, getControlSubType and getObject.
 */
package syvario.vmp.app.ui.paging.screen.viewalert.outgoing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.GroupLayout;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.ControlTextLinkButton;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.utils.StringUtils;

/**
 * Acts as the listener for its own controls and also as the content object handed to the outer
 * listener, so one instance both receives and reports actions.
 */
public class StatusReportUI extends RelativeLayout implements ControlListener,ControlContentInterface{
	/**
	 * Group type codes; Group.initial picks its item list from them, and GroupItem reads them
	 * together with its item type.
	 */
	private static final int GROUP_TYPE_HEADER=1;
	private static final int GROUP_TYPE_FILTER=2;
	
	private BaseActivity m_activity;
	
	/**
	 * Status items from the last refreshFromLoadStat call, kept so a new filter can be applied
	 * without reloading; null until the first load.
	 */
	private PagingAlertStatItem[] m_alertStatus;
	
	/**
	 * Outer listener. It gets resend choices and contact row actions through OnControlAction, and
	 * it gets the filter link button's events directly, because that button is wired to it in
	 * Group.initial.
	 */
	private ControlListener m_controlListener;
	private LinearLayout m_listMain;
	private PagingAlertItem m_pagerMsg;
	private ContactLayout _contactLayout;
	
	private Group m_listHeader;
	private Group m_filter;
	
	/**
	 * Filter shared by the whole screen: its status index drives the status row text, the extra
	 * responses row and ContactLayout.isAddItem, and its selected server IDs limit responses and
	 * rows.
	 */
	private FilterSelectedStatuses m_FilterSelectedStatuses;
	public FilterSelectedStatuses getFilterSelectedStatuses(){
		return m_FilterSelectedStatuses;
	}
	/**
	 * Reapplies the new filter to the stored items; if nothing has been loaded yet the items are
	 * null, so the contact table is just cleared.
	 */
	public void resetFilterSelectedStatuses(FilterSelectedStatuses filter){
		m_FilterSelectedStatuses=filter;
		this.refreshFromLoadStat(m_alertStatus);
	}
	/**
	 * Builds the full layout at once, so the title, header box and empty table appear before any
	 * status items arrive.
	 */
	public  StatusReportUI(BaseActivity activity,ControlListener listener, PagingAlertItem pagerMsg) {
		super(activity);
		m_activity=activity;
		m_controlListener=listener;
		m_pagerMsg=pagerMsg;
		m_FilterSelectedStatuses=new FilterSelectedStatuses();
		setBackgroundColor(Color.LTGRAY);
		intial();
	}
	/**
	 * Adds the title pinned to the top with id 1775 and the control bar pinned to the bottom with
	 * id 25671, then places the scroller between them with BELOW and ABOVE rules. Those rules
	 * refer to the two ids, so both views need their ids set first. The column then gets header,
	 * filter and contact table in that order, each with a 10 px top gap.
	 */
	private void intial(){
		//title
		this.removeAllViews();
		// The options button reports to this view, so its presses arrive in OnControlAction with a
		// null content object.
		ControlButton optionsButton=(ControlButton)ControlBarFactory.buildControlButton(m_activity, 35, true, 2);
		optionsButton.setListener(this);
		RelativeLayout.LayoutParams llp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		PagerTitle pagerTitle=new PagerTitle(m_activity,ConstantData.getStringByID(m_activity, R.string.TITLE_PAGER_VIEW_SENT_ALERT_STATUS_REPOST),optionsButton,null,false);
		pagerTitle.setId(1775);
		this.addView(pagerTitle, llp);
		
		//contact list
		m_listMain=new LinearLayout(m_activity);
		m_listMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		m_listMain.setOrientation(LinearLayout.VERTICAL);
		m_listMain.setBackgroundColor(Color.LTGRAY);
		
		//bottom public control bar
		int[] controlBTs={33};
		CtrlBarLayout controbarlayout=(CtrlBarLayout)ControlBarFactory.buildControlBar(m_activity, this, controlBTs, true,3);
		controbarlayout.setId(25671);
		llp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(controbarlayout, llp);
	
		
		// Wrapping m_listMain in a ScrollView lets a long contact table scroll between the fixed
		// title and control bar.
		ScrollView scroller=new ScrollView(m_activity);
		
		scroller.addView(m_listMain,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		scroller.setId(7572);
		llp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 0, 0,0);
		llp.addRule(RelativeLayout.BELOW,pagerTitle.getId());
		// The scroller is kept above the bar only when the factory returned one; otherwise it
		// reaches the bottom edge.
		if(controbarlayout!=null){
			llp.addRule(RelativeLayout.ABOVE,controbarlayout.getId());
		}
		this.addView(scroller, llp);
		
		
		// The header box is built once and never refreshed, since subject and sent time do not
		// depend on the status items.
		m_listHeader=new Group(m_activity,m_pagerMsg,GROUP_TYPE_HEADER);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 0,0);
		m_listMain.addView(m_listHeader, lp);
		
		m_filter=new Group(m_activity,m_pagerMsg,GROUP_TYPE_FILTER);
		LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.setMargins(0, 10, 0,0);
		m_listMain.addView(m_filter,lp1);
		
		
		_contactLayout=new ContactLayout(m_activity,m_pagerMsg);
		LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(0, 10, 0,0);
		m_listMain.addView(_contactLayout,lp2);
	}
	/**
	 * Stores the items first so a later filter reset reuses them, rebuilds the filter box whose
	 * rows depend on the current filter, then rebuilds the contact rows through isAddItem.
	 */
	public void refreshFromLoadStat(PagingAlertStatItem[] stat){
		m_alertStatus=stat;	
		m_filter.refresh();
		_contactLayout.refresh(stat);		
	}
	//////////////////////////////////////////////////////////////////////////////////////////////
	//control listener
	//////////////////////////////////////////////////////////////////////////////////////////////
	private int m_controlType;
	private int m_sendToSelectionIndex;
	private Object returnObj;
	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		if(v instanceof ControlButtonTypeInterface && cc==null){
			ControlButtonTypeInterface cbt=(ControlButtonTypeInterface)v;
			if(cc == null){					
				switch(cbt.getButtonType()){
				case 33:
					int[] options = getOptionsResend();
					// Shows option dialog type 5 with the three indexes from getOptionsResend. The
					// result listener is registered after the call and the choice comes back later
					// through dialogNotificationResult.
					DialogManager.optionsSelecttion(m_activity, null, 5, options,ConstantData.DIALOG_BUTTON_TYPE_LABELS_SENT_ALERT, null, ConstantData.getStringByID(m_activity, R.string.DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_Resend_this_alert_to));
					DialogManager.setDialogNotificationListener(new DialogNotificationListener() {
						@Override
						public void dialogNotificationResult(int dialogType, int selectIndex,Object returnValue) {
							// Any result of dialog type 5 records control type 5 and the chosen
							// index, but only indexes 0 and 1 are forwarded. For example, picking
							// the second option makes getControlType return 5 and
							// getControlSubType return 1 when the outer listener reads them.
							if(dialogType==5){
								m_controlType=5;
								m_sendToSelectionIndex=selectIndex;
								switch(selectIndex){
								case 0:
								case 1:
									m_controlListener.OnControlAction( StatusReportUI.this, StatusReportUI.this);
									break;
								default:
									break;
								}														
							}
						}				
					});
					break;
				}
			}
		}else if(cc!=null){
			// Only type 31 with subtype 21 is handled, the pair GroupButton reports; other content
			// types are ignored and leave the stored action unchanged.
			if(cc.getControlType()==31){
				switch(cc.getControlSubType()){
				case 21:
					m_controlType=31;
					m_sendToSelectionIndex=21;
					returnObj=cc.getObject();
					m_controlListener.OnControlAction( this,this);
					break;
				}
			}
		}		
	}
	/**
	 * Option indexes offered in the resend dialog; indexes 0 and 1 are the ones forwarded.
	 */
	private int[] getOptionsResend(){
		int[]  rets={0,1,2};
		return rets;
	}
	@Override
	public int getControlType() {
		return m_controlType;
	}
	@Override
	public int getControlSubType() {
		return m_sendToSelectionIndex;
	}
	@Override
	public Object getObject() {
		return returnObj;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////
	//group 
	//////////////////////////////////////////////////////////////////////////////////////////////
	private class Group extends GroupLayout {
		
		private LinearLayout m_itemrList;
		private BaseActivity _activity;
		private int _groupType;
	
		private PagingAlertItem _pagerMsg;
		Group(BaseActivity activity,PagingAlertItem pagerMsg,int groupType){
			super(activity);
			_activity=activity;
			_groupType=groupType;
			_pagerMsg=pagerMsg;
			initial();		
		}
		public void refresh(){
			initial();
		}
		/**
		 * Removes existing children first, because refresh calls this again and would otherwise
		 * stack duplicate rows.
		 */
		private void initial(){
			this.removeAllViews();
			m_itemrList=new LinearLayout(_activity);
			m_itemrList.setId(561);
			m_itemrList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			m_itemrList.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(15, 10, 15, 10);
			this.addView(m_itemrList, llp);	
			
			// The header box shows subject and sent time. The filter box always shows the status
			// row, and adds a responses row only when the alert's response type is 1 and the
			// filter status is 5. For example, response type 1 with status 5 gives two rows; any
			// other status gives one.
			int[] itemTypes=(int[]) null;
			switch(_groupType){
			case GROUP_TYPE_HEADER:
				itemTypes=new int[]{GroupItem.ITEM_TYPE_SUBJECT,GroupItem.ITEM_TYPE_SENT};
				break;
			case GROUP_TYPE_FILTER:
				itemTypes=new int[]{GroupItem.ITEM_TYPE_STATUS_REPORT_STATUS};
				if(m_pagerMsg.getResponseType()==1 && m_FilterSelectedStatuses.getStatus()==5){
					itemTypes=new int[]{GroupItem.ITEM_TYPE_STATUS_REPORT_STATUS,GroupItem.ITEM_TYPE_STATUS_REPORT_RESPONSES};
				}
				break;
			}
			GroupItem mv;
			for(int i=0;i<itemTypes.length;i++){
				 mv=new GroupItem(_activity, _pagerMsg,_groupType,itemTypes[i]);
				LinearLayout.LayoutParams llp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				llp1.setMargins(10, 3, 10,2);
				m_itemrList.addView(mv, llp1);
			}
			
			// The filter box ends with a right-aligned link button of type 34. Its events go
			// straight to the outer listener, not through OnControlAction.
			if(_groupType==GROUP_TYPE_FILTER){
				int fontSize=ConstantData.getFontSize(2);
				ControlTextLinkButton filterBtn = new ControlTextLinkButton(_activity, 34,-1);
				filterBtn.setListener(m_controlListener);
				filterBtn.setTextSize(fontSize);
				filterBtn.setBackgroundColor(Color.WHITE);
				RelativeLayout relayout=new RelativeLayout(_activity);
				RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 0, 0);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);	
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	
				relayout.addView(filterBtn, lp);
				LinearLayout.LayoutParams llp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				llp1.setMargins(10, 3, 10,2);
				m_itemrList.addView(relayout, llp1);	
			}
		}
		private void controlAction(View v,ControlContentInterface cc){
			m_controlListener.OnControlAction(v, cc);
		}
		//////////////////////////////////////////////////////////////////////////////////////////////
		//group item
		//////////////////////////////////////////////////////////////////////////////////////////////
		private class GroupItem extends RelativeLayout implements ControlContentInterface{
			/**
			 * Item type values overlap between groups (1 is both subject and status), so a row's
			 * meaning comes from the pair of group type and item type.
			 */
			private final static int ITEM_TYPE_SUBJECT=1;
			private final static int ITEM_TYPE_SENT=6;
			private final static int ITEM_TYPE_STATUS_REPORT_STATUS=1;
			private final static int ITEM_TYPE_STATUS_REPORT_RESPONSES=2;
			private TextView _itemLabel;
			private TextView _itemContent;
			
			private int _groupType;
			private int _itemType;
			private PagingAlertItem _pagerMsg;
			public GroupItem(BaseActivity activity,PagingAlertItem pagerMsg,int groupType,int itemType) {
				super(activity);	
				UIManager.setTouchableToView(this);
				this.setBackgroundColor(Color.WHITE);
				_groupType=groupType;
				_itemType=itemType;
				_pagerMsg=pagerMsg;
				initial();
			}	
			/**
			 * Content is prepared first because its text or view depends on the types; the label
			 * is added afterwards with id 5754, which the content's RIGHT_OF rule refers to.
			 */
			private void initial(){
				int fontSize=ConstantData.getFontSize(2);
				_itemContent=new TextView(_activity);
				_itemContent.setId(2783);
				_itemContent.setFocusable(true);
				_itemContent.setFocusableInTouchMode(true);
				_itemContent.setTextSize(fontSize);
				_itemContent.setTextColor(Color.BLACK);
				_itemContent.setTypeface(Typeface.DEFAULT);
				_itemContent.setSingleLine(true);
				_itemContent.setEllipsize(TextUtils.TruncateAt.END);
				_itemContent.setGravity(Gravity.CENTER_VERTICAL);
				String itemlabel="";
				String itemContentStr="";
				View contentLayout=_itemContent;
		
				switch(_groupType){
					case GROUP_TYPE_HEADER:
					switch(_itemType){
					case ITEM_TYPE_SUBJECT:							
						itemlabel=ConstantData.getStringByID(_activity,R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SUBJECT);
						itemContentStr=_pagerMsg.getSubject();
						break;
					case ITEM_TYPE_SENT:	
						itemlabel=ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SENT);
						itemContentStr=CommonUtility.getDayOfWeekDescriptionWithClock(_activity, _pagerMsg.getSentTime());
						break;
					}
					_itemContent.setText(itemContentStr);
					break;
				case GROUP_TYPE_FILTER:
					switch(_itemType){
					case ITEM_TYPE_STATUS_REPORT_STATUS:
						itemlabel=ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status);
						// The filter's status index is used directly as an array index into the
						// status label table, so it must lie within that table's bounds.
						int statusIndex=m_FilterSelectedStatuses.getStatus();
						itemContentStr=ConstantData.getStringByID(_activity, ConstantData.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Labels[statusIndex]);
						_itemContent.setText(itemContentStr);
						break;
					case ITEM_TYPE_STATUS_REPORT_RESPONSES:
						itemlabel=ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Responses);
						// The responses list takes the place of the single text view as this row's
						// content.
						contentLayout=getResponsesList();
						break;
					}
					break;
			
					
				}
				// Labels use font size 1 while content uses size 2.
				fontSize=ConstantData.getFontSize(1);
				_itemLabel=new TextView(_activity);
				_itemLabel.setSingleLine(true);
				_itemLabel.setId(5754);
				_itemLabel.setFocusable(true);
				_itemLabel.setFocusableInTouchMode(true);
				_itemLabel.setTextSize(fontSize);
				_itemLabel.setTextColor(Color.BLACK);
				_itemLabel.setTypeface(Typeface.DEFAULT_BOLD);
				_itemLabel.setGravity(Gravity.CENTER_VERTICAL);
				_itemLabel.setText(itemlabel);
				RelativeLayout.LayoutParams llp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				llp.setMargins(4, 0, 0, 0);
				llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				llp.addRule(RelativeLayout.ALIGN_TOP);
				this.addView(_itemLabel,llp);
				RelativeLayout.LayoutParams llp1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				llp1.setMargins(4,0,0, 0);		
				llp1.addRule(RelativeLayout.RIGHT_OF, _itemLabel.getId());
				llp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				llp1.addRule(RelativeLayout.ALIGN_TOP);
				this.addView(contentLayout,llp1);
			}
			/**
			 * For response type 1 this fetches the alert's multiple-choice responses by alert ID,
			 * treating null as none. It lists only responses whose server ID the filter has
			 * selected, each quoted with a 1-based number. For example, position 0 with body Yes
			 * shows as "1. Yes" in quotes. For other response types it shows one line holding a
			 * response-type label.
			 */
			View getResponsesList(){
				LinearLayout ret=new LinearLayout(_activity);
				ret.setOrientation(LinearLayout.VERTICAL);
				String contentStr;
				TextView content;
				int fontSize=ConstantData.getFontSize(2);
				if(m_pagerMsg.getResponseType()==1){
					PagingAlertResponseItem[] items=_activity.getCore().getPagingManager().getAlertMCRResponses(m_pagerMsg.getID());
					if(items==null) items=new PagingAlertResponseItem[0];
					int size=items.length;
					for(int i=0;i<size;i++){
						PagingAlertResponseItem item=items[i];
						if(!m_FilterSelectedStatuses.isSelected(item.getServerID())){
							continue;
						}
						contentStr="\""+String.valueOf(item.getPosition()+1)+". "+item.getBody()+"\"";
						content=new TextView(_activity);
						content.setSingleLine(true);
						content.setId(544);
						content.setFocusable(true);
						content.setFocusableInTouchMode(true);
						content.setTextSize(fontSize);
						content.setTextColor(Color.BLACK);
						content.setTypeface(Typeface.DEFAULT);
						content.setGravity(Gravity.LEFT);
						content.setText(contentStr);
						LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 0, 0, 0);
						ret.addView(content,lp);
					}
					
				}else{
					// Starts empty, so a response type with no matching label gives a blank line.
					contentStr="";
					if(m_pagerMsg.getResponseType()==2){
						contentStr=ConstantData.getStringByID(_activity, R.string.ALERT_RESPONSE_TYPE_LABEL_TEXT);
					}
					else if(m_pagerMsg.getResponseType()==2){ 
						contentStr=ConstantData.getStringByID(_activity, R.string.ALERT_RESPONSE_TYPE_LABEL_MULTI_CHOICE);
					}
					content=new TextView(_activity);
					content.setSingleLine(true);
					content.setId(54756);
					content.setFocusable(true);
					content.setFocusableInTouchMode(true);
					content.setTextSize(fontSize);
					content.setTextColor(Color.BLACK);
					content.setTypeface(Typeface.DEFAULT);
					content.setGravity(Gravity.LEFT);
					content.setText(contentStr);
					
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, 0);
					ret.addView(content,lp);
				}
				return ret;
			}
			/**
			 * Rows carry no action, so the content getters return zero and null.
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
		}
	}

		//////////////////////////////////////////////////////////////////////////////////////////////
		//group contact list layout
		//////////////////////////////////////////////////////////////////////////////////////////////
		private class ContactLayout extends LinearLayout{
			protected int numerator;
			protected int denominator;
			/**
			 * Arrow image width in pixels, subtracted before the 3/7 split so the columns line up
			 * with the arrow cell.
			 */
			protected  int _rightBtnWidth;
			protected LinearLayout _contactListMain;
			private PagingAlertItem _pagerMsg;
			protected BaseActivity _activity;
			public void refresh(){
			}
			/**
			 * Clears the rows, then adds one for each item that passes isAddItem and whose user ID
			 * is found in the contacts manager; items with unknown users are skipped. Names follow
			 * the preferred name format. The 1 px bottom margin over the gray background shows as
			 * a separator line.
			 */
			public void refresh(PagingAlertStatItem[] stats){
				_contactListMain.removeAllViews();
				if(stats!=null){
					int size=stats.length;
					for(int i=0;i<size;i++){
						if(isAddItem(stats[i])){
							UserItem  uItem = _activity.getCore().getContactsManager().getUser(stats[i].getUserID());
							if(uItem!=null ){
								ContactItemUI contactItemUI= new ContactItemUI(m_activity,stats[i],ContactsManager.getContactName(
										(m_activity.getCore().getPreferencesManager().getContactsNameFormat() ), 
										uItem.getFirstName(), 
										uItem.getMiddleName(),
										uItem.getLastName()
										));
								LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.setMargins(0, 0, 0, 1);
								_contactListMain.addView(contactItemUI, lp);
							}
						}						
					}
				}
			}
			/**
			 * Maps the filter status to the item statuses it shows: 0 shows all, 1 shows 1, 2
			 * shows 2 to 4, 3 shows 3 and 4, 4 shows 2, 5 shows 4, 6 shows all but 4, and any
			 * other value shows none. For response type 1 with at least one selected server ID,
			 * the item's response server ID must also be selected. For example, filter 5 with
			 * selected ID 7 and an item of status 4 with response ID 9 is left out.
			 */
			private boolean isAddItem(PagingAlertStatItem stat){
				boolean ret=false;
				switch(m_FilterSelectedStatuses.getStatus()){
				case 0:
					ret=true;
					break;
				case 1:
					if(stat.getStatus()==1){
						ret=true;
					}
					break;
				case 2:
					if(stat.getStatus()==2
							||stat.getStatus()==3
							||stat.getStatus()==4){
						ret=true;
					}
					break;
				case 3:
					if(stat.getStatus()==3
							||stat.getStatus()==4){
						ret=true;
					}
					break;
				case 4:
					if(stat.getStatus()==2){
						ret=true;
					}
					break;
				case 5:
					if(stat.getStatus()==4){
						ret=true;
					}
					break;
				case 6:
					if(stat.getStatus()!=4){
						ret=true;
					}
					break;
				}
				if(ret && m_pagerMsg.getResponseType()==1){
					if(m_FilterSelectedStatuses.getSelectedServerIDCount()>0){
						ret&=m_FilterSelectedStatuses.isSelected(stat.getResponseServerID());
					}
				}
				return ret;
			}
			ContactLayout(BaseActivity activity,PagingAlertItem  pagerMsg) {
				super(activity);	
				this.setOrientation(LinearLayout.VERTICAL);
				this.setBackgroundColor(Color.GRAY);
				_activity=activity;
				_pagerMsg=pagerMsg;
				// The arrow bitmap is decoded only to read its width for the column split.
				Bitmap bitmap=BitmapFactory.decodeResource(activity.getResources(), R.drawable.arrow_right);
				_rightBtnWidth=bitmap.getWidth();
				numerator=3;
				denominator=7;
				initial();
			}	
			/**
			 * The header goes above a separate row container; refresh clears only that container,
			 * so the header stays.
			 */
			private void initial(){
				this.removeAllViews();
				
				HeaderUI head=new HeaderUI(_activity);
				LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				llp.setMargins(0, 0, 0, 0);
				this.addView(head,llp);
				
				_contactListMain=new LinearLayout(_activity);
				_contactListMain.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams llp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				llp1.setMargins(0, 0, 0, 0);
				this.addView(_contactListMain,llp1);
			}
			/**
			 * One recipient row: name cell on the left, status cell in the middle and the arrow
			 * button on the right.
			 */
			private class ContactItemUI extends RelativeLayout{
				private PagingAlertStatItem  _alterStatItem;
				private boolean isItemSelected;
				private GroupButton _gpBtn;
				private String _userName;
				private BaseActivity _activity;
				

				 /**
				  * Arrow cell. A tap calls StatusReportUI.OnControlAction with itself as the
				  * content, reporting type 31, subtype 21 and the enclosing row's stat item as the
				  * object.
				  */
				 class GroupButton extends RelativeLayout implements ControlContentInterface{
					private ImageView _gpBtn;
					private ControlListener _listener;
					private BaseActivity _activity;
					
					public GroupButton(BaseActivity activity,ControlListener listener) {
						super(activity);
						_listener=listener;
						_activity=activity;
						this.setBackgroundColor(Color.WHITE);
						// Minimum height of 60 scaled by the portrait ratio, the same as
						// ContentUI, so the cells in a row line up.
						this.setMinimumHeight((int)(60*UIManager.getPortaitProportionRatio(_activity)));
						UIManager.setTouchableToView(this);
						
						initial();
					}	
					private void initial(){
						_gpBtn=new ImageView(_activity);
						_gpBtn.setImageResource(R.drawable.arrow_right);
					
						RelativeLayout.LayoutParams llp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.FILL_PARENT);
						llp.addRule(RelativeLayout.CENTER_VERTICAL);
						llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
						this.addView(_gpBtn, llp);
						drawColor(false);					
					}
					@Override
					public boolean onTouchEvent(MotionEvent event) {
						boolean ret=false;
						switch (event.getAction()){
						case MotionEvent.ACTION_DOWN:
							ret=true;	
							drawColor(true);
							break;
						case MotionEvent.ACTION_UP:
							drawColor(false);
							ret=true;
							StatusReportUI.this.OnControlAction(this,this);	
							break;			
						
						case MotionEvent.ACTION_CANCEL: 
							ret=true;	
							drawColor(false);
							break;
						}
						return ret;
					}	
					/**
					 * Applies a multiply filter to the current background, then replaces the
					 * background with the plain color: highlight while pressed, white otherwise.
					 */
					private void drawColor(boolean isFocus){
						int color;
						if(isFocus){
							color=ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED;
						}else{
							color=Color.WHITE;
						}
						Drawable d=this.getBackground();
						PorterDuffColorFilter filter= new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY); 
						d.setColorFilter(filter);
						this.setBackgroundColor(color);
					}
					@Override
					public int getControlType() {
						return 31;
					}
					@Override
					public int getControlSubType() {
						return 21;
					}
					@Override
					public Object getObject() {
						return _alterStatItem;
					}
				}
				/**
				 * The row itself takes no focus or clicks; only its arrow cell reacts to touch.
				 */
				public ContactItemUI(BaseActivity activity,PagingAlertStatItem alterStatItem,String userName){
					super(activity);
					_activity=activity;
					_alterStatItem=alterStatItem;	
					_userName=userName;
					this.setFocusable(false);
					this.setFocusableInTouchMode(false);
					this.setClickable(false);
					this.setFocusable(false);
					this.setLongClickable(false);
					this.setBackgroundColor(Color.GRAY);
					initial();
					
				}
				/**
				 * The arrow cell is added first with id 756 and the name cell with id 8787,
				 * because the status cell's LEFT_OF and RIGHT_OF rules refer to both ids.
				 */
				void initial(){
					this.removeAllViews();
					_gpBtn=new GroupButton(_activity,StatusReportUI.this);
					_gpBtn.setId(756);
					_gpBtn.setBackgroundColor(Color.WHITE);
					RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.FILL_PARENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					this.addView(_gpBtn,lp);
					
					ContentUI item1=new ContentUI(_activity,_userName,1);
					item1.setId(8787);
					RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp1.setMargins(0,0, 1, 0);
					lp1.addRule(RelativeLayout.CENTER_VERTICAL);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					this.addView(item1,lp1);				
					String content="";
					// Status text: 1 sent, 2 delivered, 3 opened, 4 built from the response, -1
					// error; any other status gives an empty cell.
					switch(_alterStatItem.getStatus()){
					case 2:
						content=ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Delivered);
						break;
					case 3:
						content=ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Opened);
						break;
					// Status 4 starts with "n:  body" when the response server ID is at least 0
					// and that response is found. A comment is then appended after " - ", or, when
					// there is no comment, the text response. For example, position 1, body No and
					// comment late give "2:  No - late".
					case 4:
						if(_alterStatItem.getResponseServerID()>=0){
							PagingAlertResponseItem respItem=_activity.getCore().getPagingManager().getAlertMCRResponseByServerID(_alterStatItem.getResponseServerID());
							if(respItem!=null){
								content=String.valueOf(respItem.getPosition()+1)+":  "+respItem.getBody();
							}
						}
						if(!StringUtils.isNullOrEmpty(_alterStatItem.getResponseComment())){
							if(content.length()>0){
								content+=" - ";
							}
							content+=_alterStatItem.getResponseComment();
						}else if(!StringUtils.isNullOrEmpty(_alterStatItem.getTextResponse())){
							if(content.length()>0){
								content+=" - ";
							}
							content+=_alterStatItem.getTextResponse();
						}
						break;
					case -1:	
						content=ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Error);
						break;
					case 1:
						content=ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Sent);
						break;
					}
					ContentUI item2=new ContentUI(_activity,content,2);
					item2.setId(887);
					RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp2.setMargins(0,0, 1, 0);
					lp2.addRule(RelativeLayout.CENTER_VERTICAL);
					lp2.addRule(RelativeLayout.RIGHT_OF,item1.getId());
					lp2.addRule(RelativeLayout.LEFT_OF,_gpBtn.getId());
					this.addView(item2,lp2);			
				}
			
				/**
				 * A white cell of fixed minimum height holding one ellipsized text line;
				 * orderIndex 1 is the name cell and 2 the status cell.
				 */
				private class ContentUI extends RelativeLayout{
					private TextView _usernameView;
					private String _content;
					private int _orderIndex;
					private BaseActivity _activity;
					ContentUI(BaseActivity activity,String content,int orderIndex){
						super(activity);
						_activity=activity;
						_orderIndex=orderIndex;
						this.setBackgroundColor(Color.WHITE);
						this.setMinimumHeight((int)(60*UIManager.getPortaitProportionRatio(_activity)));
						_content=content;
						// Turns drawing back on for this layout so it draws like any view.
						this.setWillNotDraw(false);
						initial();
					}
					void initial(){
						int fontSize=ConstantData.getFontSize(2);
						_usernameView=new TextView(_activity){					
							@Override
							protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
								if(_orderIndex==2){
									super.onMeasure(widthMeasureSpec, heightMeasureSpec);
								}else{
									Window window=_activity.getWindow();
									Display display=window.getWindowManager().getDefaultDisplay();
									int width=display.getWidth();
									int height=display.getHeight();
									int fontSize=ConstantData.getFontSize(2);
									
									Paint p= new Paint();
									Rect bounds = new Rect();
									p.setTypeface(Typeface.DEFAULT_BOLD);
									p.setTextSize(fontSize);
									String text="HHH";
									p.getTextBounds(text, 0, text.length(), bounds);
									
									int text_height=(int)(bounds.height()+45*UIManager.getPortaitProportionRatio(_activity));
									int measuredWidth=0;
									if(_orderIndex==1){
										measuredWidth=(numerator*(width-_rightBtnWidth))/denominator;
									}else{
										measuredWidth=width-(numerator*(width-_rightBtnWidth))/denominator;
									}
									
									setMeasuredDimension(measuredWidth-5, (int)(60*UIManager.getPortaitProportionRatio(_activity)));
								}
							}		
						};
						_usernameView.setWillNotDraw(false);
						_usernameView.setId(7542);
						_usernameView.setTextSize(fontSize);
						_usernameView.setText(_content);
						_usernameView.setFocusable(false);
						_usernameView.setFocusableInTouchMode(false);
						_usernameView.setTextColor(Color.BLACK);
						_usernameView.setTypeface(Typeface.DEFAULT);
						_usernameView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						_usernameView.setTypeface(Typeface.DEFAULT);
						_usernameView.setEllipsize(TextUtils.TruncateAt.END);
						RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(5, 0, 5, 0);
						lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						lp.addRule(RelativeLayout.CENTER_VERTICAL);
						this.addView(_usernameView,lp);
					}
				}
			}
			
		
			/**
			 * Column header row, painted in onDraw with a gradient and a divider at the column
			 * boundary.
			 */
			private class HeaderUI extends RelativeLayout{
				private BaseActivity _activity;
			
				HeaderUI(BaseActivity activity){
					super(activity);
					_activity=activity;
					this.setWillNotDraw(false);
					initial();
				}
				private void initial(){
					int fontSize=ConstantData.getFontSize(2);
					HeadTextView labelContact=new HeadTextView(_activity,1,ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_CONTACT_LIST_HEADER_Contact));
					labelContact.setId(863);
					RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5,5, 5, 0);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					this.addView(labelContact,lp);		
					
					HeadTextView labelStatus=new HeadTextView(_activity,2,ConstantData.getStringByID(_activity, R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_CONTACT_LIST_HEADER_Status));
					labelStatus.setId(4789);
					RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp1.setMargins(5,5, 5, 0);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp1.addRule(RelativeLayout.RIGHT_OF,labelContact.getId());
					lp1.addRule(RelativeLayout.CENTER_VERTICAL);
					this.addView(labelStatus,lp1);		
				}						
				/**
				 * Header cell text in white bold, centered; index 1 is the contact column and 2
				 * the status column.
				 */
				class  HeadTextView extends TextView{
					private BaseActivity _activity;
					private  String _label;
					private  int _index;
					HeadTextView(BaseActivity activity,int index,String label){
						super(activity);
						_activity=activity;
						_index=index;
						_label=label;
						this.setText(_label);
						this.setTextColor(Color.WHITE);
						this.setGravity(Gravity.CENTER);
						this.setTypeface(Typeface.DEFAULT_BOLD);
						this.setEllipsize(TextUtils.TruncateAt.END);
						this.setFocusable(false);
						int fontSize=ConstantData.getFontSize(2);
						this.setTextSize(fontSize);
					}
					@Override
					protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
						Window window=_activity.getWindow();
						Display display=window.getWindowManager().getDefaultDisplay();
						int width=display.getWidth();
						int height=display.getHeight();
						int fontSize=ConstantData.getFontSize(2);
						
						Paint p= new Paint();
						Rect bounds = new Rect();
						p.setTypeface(Typeface.DEFAULT_BOLD);
						p.setTextSize(fontSize);
						String text="HHH";
						p.getTextBounds(text, 0, text.length(), bounds);
						
						int text_height=(int)(bounds.height()+45*UIManager.getPortaitProportionRatio(_activity));
						int measuredWidth=0;
						if(_index==1){
							measuredWidth=(numerator*(width-_rightBtnWidth))/denominator;
						}else{
							measuredWidth=width-(numerator*(width-_rightBtnWidth))/denominator;
						}
						setMeasuredDimension(measuredWidth, text_height);
					}
				}
				@Override
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);
					drawEditGrp(canvas,getWidth(),getHeight());
				}
				/**
				 * Fills the area light gray, draws a three-color rounded gradient over it, then
				 * draws a square-cornered two-color gradient over the lower half, which leaves
				 * only the top corners rounded. Last comes a gray vertical line at the column
				 * boundary, computed from this view's own width instead of the display width.
				 */
				private void drawEditGrp(Canvas canvas, int width, int height){
					Rect mTempRect=new Rect();
					mTempRect.set( 0, 0, width, height-1);
					int measuredWidth=(numerator*(width-_rightBtnWidth))/denominator;
					
					Paint p=new Paint();
					p.setColor(Color.LTGRAY);
					p.setAlpha(0xFF);
					p.setStyle(Style.FILL);
					canvas.drawRect(mTempRect, p);
		
					
					
					GradientDrawable mDrawable = new GradientDrawable(Orientation.BOTTOM_TOP,new int[] {ConstantData.COLOR_TABLE_HEADER_1_SENT_ALERT_STATUS_REPORT,ConstantData.COLOR_TABLE_HEADER_2_SENT_ALERT_STATUS_REPORT,ConstantData.COLOR_TABLE_HEADER_3_SENT_ALERT_STATUS_REPORT});
					mDrawable.setShape(GradientDrawable.RECTANGLE);
					mDrawable.setCornerRadius(18);
					mDrawable.setBounds(mTempRect);
					canvas.save();
					mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
					mDrawable.draw(canvas);
					canvas.restore();
					
					GradientDrawable mDrawable1 = new GradientDrawable(Orientation.BOTTOM_TOP,new int[] {ConstantData.COLOR_TABLE_HEADER_1_SENT_ALERT_STATUS_REPORT,ConstantData.COLOR_TABLE_HEADER_2_SENT_ALERT_STATUS_REPORT});
					mDrawable1.setShape(GradientDrawable.RECTANGLE);
					Rect mTempRect1=new Rect();
					mTempRect1.set( 0, (height-1)/2, width, height-1);
					mDrawable1.setBounds(mTempRect1);
					
					canvas.save();
					mDrawable1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
					mDrawable1.draw(canvas);
					canvas.restore();
					
					p.setColor(Color.GRAY);
					p.setAlpha(0xFF);
					p.setStyle(Style.FILL);
					canvas.drawLine(measuredWidth, 0, measuredWidth, height-1, p);	
				}
			}

		}
}
