/*
 * Builds the filter settings screen for a sent alert's status report. A title sits on top and a
 * control bar at the bottom. Between them a scrolling list holds a recipient-count header, a radio
 * list of status filters and, for response type 1 only, a checklist of the alert's responses. The
 * constructor restores the radio and the checkboxes from the given FilterSelectedStatuses while
 * isInit is true, so the change callbacks ignore that setup. Later radio and checkbox changes call
 * resetSelectedRecipientsAmount, which counts the matching PagingAlertStatItem entries into the
 * text view that GroupItem hands over; getFilterSelectedStatuses writes the current choices back
 * into that same FilterSelectedStatuses object.
 */
package syvario.vmp.app.ui.paging.screen.viewalert.outgoing;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.GroupLayout;
import syvario.vmp.app.ui.component.OnCheckboxChangeListener;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.RadioGroupControl;
import syvario.vmp.app.ui.component.SelectCheckBox;
import syvario.vmp.app.ui.component.SelectRadio;
import syvario.vmp.app.ui.component.SubTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.utils.IntVector;

class FilterSettingsUI extends RelativeLayout implements ControlListener, ControlContentInterface{
	
	/**
	 * Holder for the responses subtitle and checklist; it stays null unless the alert's response
	 * type is 1, and it is visible only while status filter 5 is checked.
	 */
	private LinearLayout m_responseslistMain;
	private StatusRadioGroup m_StatusRadioGroup;
	private BaseActivity m_activity;
	private PagingAlertItem m_pagerMsg;
	private ControlListener m_controlListener;
	/**
	 * Shared with the caller: initial() reads the restored status and response selections from it,
	 * and getFilterSelectedStatuses overwrites it with the current choices.
	 */
	private FilterSelectedStatuses m_filterSelectedStatuses;
	/**
	 * True only while the constructor runs initial(); radio and checkbox callbacks check it so
	 * that restoring the saved state neither recolors items nor recounts recipients.
	 */
	private boolean isInit;
	/**
	 * Null unless the response type is 1; resetSelectedRecipientsAmount uses this null to decide
	 * how filter 5 is counted.
	 */
	private ResponsesLayout m_ResponsesLayout;
	private LinearLayout m_listMain;
	
	/**
	 * Set by GroupItem when it builds the selected-recipients row, which happens inside initial()
	 * before the first count is made.
	 */
	private TextView m_selectedRecipientsTextView;
	private Group m_listHeader;
	/**
	 * Per-recipient status records that the selected-recipients count is computed from; may be
	 * null, in which case the count shows 0.
	 */
	private PagingAlertStatItem [] m_alertStatus;
	
	// type is the id of the selected status filter item
	private synchronized void resetSelectedRecipientsAmount(int type) {
		// Does nothing until the info group has supplied the text view, and shows 0 when there are
		// no status records at all.
		if(m_selectedRecipientsTextView!=null){
			if(m_alertStatus!=null){
				int count = 0;
				// Each record is tested against the filter id: 0 counts all, 1 counts status 1, 2
				// counts statuses 2 to 4, 3 counts 3 or 4, 4 counts 1 or 2, and 6 counts all but
				// status 4. An id outside 0 to 6 leaves the count at 0. Example: statuses {1, 2,
				// 4} give 2 for filter 2, 1 for filter 3 and 2 for filter 6.
				for(int i=0;i<m_alertStatus.length;i++){
					switch(type){
					case 0:
						count++;
						break;
					case 1:
						if(m_alertStatus[i].getStatus()==1)
							count++;
						break;
					case 2:
						if(m_alertStatus[i].getStatus()==2 || m_alertStatus[i].getStatus()==3 || m_alertStatus[i].getStatus()==4)
							count++;
						break;
					case 3:
						if(m_alertStatus[i].getStatus()==3 || m_alertStatus[i].getStatus()==4)
							count++;
						break;
					case 4:
						if(m_alertStatus[i].getStatus()==1 || m_alertStatus[i].getStatus()==2)
							count++;
						break;
					case 5:
						// Without a responses checklist, filter 5 counts recipients marked as
						// responded. With one, it counts recipients whose response server ID is
						// among the checked responses, so unchecking every response gives 0.
						if(m_ResponsesLayout==null){
							if(m_alertStatus[i].isResponded())
								count++;
						}else{
							IntVector respServerIDs = m_ResponsesLayout.getSelectedItems();
							if(respServerIDs!=null && respServerIDs.contains(m_alertStatus[i].getResponseServerID()))
								count++;
						}
							
						break;
					case 6:
						if(m_alertStatus[i].getStatus()!=4)
							count++;
						break;
					}
				}
				m_selectedRecipientsTextView.setText(String.valueOf(count));
			}else{
				m_selectedRecipientsTextView.setText("0");
			}
		}
	}
	
	/**
	 * Clears the shared object and refills it with the checked radio id and, when the checklist
	 * exists, the server IDs of the checked responses. It returns the same instance that was
	 * passed to the constructor.
	 */
	public FilterSelectedStatuses getFilterSelectedStatuses(){
		m_filterSelectedStatuses.clean();
		m_filterSelectedStatuses.setStatus(m_StatusRadioGroup.getSelectedStatus());		
		if(m_ResponsesLayout!=null){
			m_filterSelectedStatuses.setSelectedRespones(m_ResponsesLayout.getSelectedItems());
		}
		return m_filterSelectedStatuses;
	}
	
	public int getSelectedStatus(){
		return m_StatusRadioGroup.getSelectedStatus();
	}



	/**
	 * The message, filter state and status records must be stored before initial() runs, because
	 * the nested layouts read them through the outer fields while they build.
	 */
	public FilterSettingsUI(BaseActivity activity,ControlListener listener, PagingAlertItem pagerMsg, FilterSelectedStatuses filterSelectedStatuses,PagingAlertStatItem[] alertStatus){
		super(activity);
		 m_activity = activity;
		 
		 m_controlListener = listener;
		 m_pagerMsg = pagerMsg;
		 this.m_filterSelectedStatuses = filterSelectedStatuses;
		 this.m_alertStatus = alertStatus;
		 
		 this.setBackgroundColor(Color.LTGRAY);
		 // Raised around initial() so that checking the restored radio and setting the restored
		 // checkboxes do not trigger recoloring or recounting.
		 isInit=true;
		 initial();
		 isInit=false;
	}
	

	
	/**
	 * Rebuilds the whole screen: the title is aligned to the top, the control bar to the bottom,
	 * and the scroll view is placed below the first and above the second by their ids.
	 */
	private void initial() {
		removeAllViews();
		final int TITLE_LAY_ID = 0xE0E3;

		// Options button shown inside the title; its arguments are factory-specific codes.
		ControlButton optionsButton = (ControlButton)ControlBarFactory.buildControlButton(m_activity,35,true,2);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT); llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		PagerTitle pagerTitle = new PagerTitle(m_activity, ConstantData.getStringByID(m_activity,R.string.TITLE_PAGER_VIEW_SENT_ALERT_STATUS_REPOST_Filter_Settings),optionsButton,null,false);
		pagerTitle.setId(TITLE_LAY_ID);
		this.addView(pagerTitle,llp);

		
		m_listMain = new LinearLayout(m_activity);
		m_listMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		m_listMain.setOrientation(LinearLayout.VERTICAL);
		m_listMain.setBackgroundColor(Color.LTGRAY);
		
		int [] controlBTs = {19,11};
		// The control bar reports its button presses to this view's OnControlAction, which passes
		// them on to the outer listener.
		CtrlBarLayout controbarlayout = (CtrlBarLayout)ControlBarFactory.buildControlBar(m_activity,this,controlBTs,true,3);
		controbarlayout.setId(0x6BA9);
		RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		llp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(controbarlayout,llp1);
		
		ScrollView scroller = new ScrollView(m_activity);
		scroller.addView(m_listMain,new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		scroller.setId(0x1628);
		RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		llp2.setMargins(0, 0, 0, 0);
		// Both rules need the ids set just above; without them the scroll view would overlap the
		// title and the control bar.
		llp2.addRule(RelativeLayout.BELOW,pagerTitle.getId());
		if(controbarlayout!=null)
			llp2.addRule(RelativeLayout.ABOVE,controbarlayout.getId());
		this.addView(scroller, llp2);
		
		// The info group is added first, and its selected-recipients row stores the text view that
		// the final count in this method writes into.
		m_listHeader = new Group(m_activity,m_pagerMsg,Group.INFO_GROUP);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 0, 0);
		m_listMain.addView(m_listHeader,lp);
		
		int fontSize = ConstantData.getFontSize(0);
		SubTitle subTitle = new SubTitle( m_activity, ConstantData.getStringByID(m_activity,R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Status),  fontSize,  Typeface.DEFAULT_BOLD,  ConstantData.COLOR_BUTTON_TEXT_BLACK,  Color.LTGRAY);
		subTitle.setId(0x6BAA);
		LinearLayout.LayoutParams	lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp1.setMargins(10, 5, 0, 0);
		m_listMain.addView(subTitle,lp1);
		
		m_StatusRadioGroup = new StatusRadioGroup(m_activity);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp2.setMargins(0, 0, 0, 0);
		m_listMain.addView(m_StatusRadioGroup,lp2);
		
		// The responses section exists only for response type 1; for type 2 the radio still offers
		// filter 5, and it is then counted by the responded flag.
		if(m_pagerMsg.getResponseType()==1){
			m_responseslistMain = new LinearLayout(m_activity);
			m_responseslistMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			m_responseslistMain.setOrientation(LinearLayout.VERTICAL);
			m_responseslistMain.setBackgroundColor(Color.LTGRAY);
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp3.setMargins(0, 0, 0, 0);
			m_listMain.addView(m_responseslistMain,lp3);
			
			SubTitle subTitle1 = new SubTitle( m_activity, ConstantData.getStringByID(m_activity,R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Responses),  fontSize,  Typeface.DEFAULT_BOLD,  ConstantData.COLOR_BUTTON_TEXT_BLACK,  Color.LTGRAY);
			subTitle1.setId(0x20B);
			LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp4.setMargins(10, 5, 0, 0);
			m_responseslistMain.addView(subTitle1,lp4);
			
			m_ResponsesLayout = new ResponsesLayout(m_activity,m_pagerMsg);
			LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp5.setMargins(0, 0, 0, 10);
			m_responseslistMain.addView(m_ResponsesLayout,lp5);
			// When the restored status is not 5, the checklist is hidden and every box is cleared.
			// INVISIBLE keeps the section's space in the layout, and the clearing runs while
			// isInit is true, so it causes no recount.
			if(m_filterSelectedStatuses.getStatus()!=5){
				m_responseslistMain.setVisibility(LinearLayout.INVISIBLE);
				m_ResponsesLayout.unselectALl();
			}

		}
		// The first count is for the restored status, with the restored response checks. Later
		// counts come from check changes once isInit is false.
		resetSelectedRecipientsAmount(m_StatusRadioGroup.getSelectedStatus());
	}


	/**
	 * Fixed codes that identify this content to the control framework.
	 */
	@Override
	 public int getControlType(){
	  return 16;
	 }

	@Override
	 public int getControlSubType(){
	  return 22;
	 }

	@Override
	 public Object getObject(){
	  return null;
	 }
	



	 @Override
	 public void OnControlAction(View view,ControlContentInterface cc){
		 if(view instanceof ControlButtonTypeInterface && cc==null){
			
			ControlButtonTypeInterface cbt = (ControlButtonTypeInterface)view;
			if(cc==null){
				switch(cbt.getButtonType()){
				default:
						break;
				}
				m_controlListener.OnControlAction(view,cc);
			}
		 }
	 }

	
	/**
	 * Radio list of status filters. Each StatusItem's radio id equals its filter id, so the
	 * checked radio id is itself the filter value stored in FilterSelectedStatuses.
	 */
	private class StatusRadioGroup extends GroupLayout{
		private RadioGroupControl _radioGroup;
		private Vector<StatusItem> _statusItems;
	
		private BaseActivity _activity;

		
		/**
		 * Returns the checked radio's id, which is the filter id used by
		 * resetSelectedRecipientsAmount.
		 */
		int getSelectedStatus(){
			int status = _radioGroup.getCheckedRadioButtonId();
			return status;
		}
		
		void setSelectedStatus(int status){
			int id = status;
			_radioGroup.check(id);
		}
		
		StatusRadioGroup(BaseActivity activity){
			super(activity);
			this.setBackgroundColor(Color.LTGRAY);
			_activity = activity;
			initial();
		}
		
		private void initial(){
			removeAllViews();
			_radioGroup = new RadioGroupControl();
			_statusItems = new Vector<StatusItem>();
			int [] itemTypes = null;
			// Response types 1 and 2 get filters 0 to 6, including the responses filter 5 and
			// filter 6; any other type gets 0 to 4.
			if(m_pagerMsg.getResponseType()==1 
					|| m_pagerMsg.getResponseType()==2){
				itemTypes = new int[]{0,1,2,3,4,5,6};
			}else{
				itemTypes = new int[]{0,1,2,3,4};
				
			}
			
			int  m_itemrList_Id = 0x1677;
			
			LinearLayout itemrList = new LinearLayout(_activity);
			itemrList.setId(m_itemrList_Id);
			itemrList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			itemrList.setOrientation(LinearLayout.VERTICAL);
			itemrList.setBackgroundColor(Color.GRAY);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT); 
			// The inset is 11 on each side; StatusItem's fixed width subtracts the same 2 × 11
			// from half the screen width.
			llp.setMargins(18-7, 10, 18-7, 10);
			addView(itemrList,llp);
			
		
			// items from id 3 on are laid out two per row
			for(int i=0;i<itemTypes.length;i++){
				boolean z = false;
				if(itemTypes[i]>=3)
					z=true;
				StatusItem item = new StatusItem(_activity,itemTypes[i],z);
				_statusItems.addElement(item);
			}
			
			// The layout depends on each StatusItem's id equalling its filter id. Ids 0 to 2 each
			// take a full row. From id 3 on, items pair up: with seven items the rows are 0, 1, 2,
			// (3,4), (5,6); with five items they are 0, 1, 2, (3,4).
			for(int i=0;i<_statusItems.size();i++){
				StatusItem item = _statusItems.elementAt(i);
				if(item.getId()<3){
					LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
					// A 1-pixel bottom margin on every row but the last lets the grey list
					// background show as a divider line.
					llp1.setMargins(0, 0, 0, i<_statusItems.size()-1?1:0);
					itemrList.addView(item,llp1);
				}else{
					// Skips ahead so the next item joins this row. The pairing needs an even
					// number of items from id 3 on, which both item sets above meet.
					i++;
					
					RelativeLayout radioGroupLayout = new RelativeLayout(_activity);
					radioGroupLayout.setBackgroundColor(Color.GRAY);
					
					LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
					llp1.setMargins(0, 0, 0, i<_statusItems.size()-1?1:0);
					itemrList.addView(radioGroupLayout,llp1);
					
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);lp.addRule(RelativeLayout.CENTER_VERTICAL);
					lp.setMargins(0,0,0,i<_statusItems.size()-1?1:0);
					radioGroupLayout.addView(item,lp);
					
					StatusItem item1 = _statusItems.elementAt(i);
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);lp1.addRule(RelativeLayout.CENTER_VERTICAL);
					// The right item is aligned to the parent's right edge and placed right of the
					// left item, so the fixed-width left item sets where the split falls.
					lp1.addRule(RelativeLayout.RIGHT_OF,item.getId());
					lp1.setMargins(1, 0, 0, 0);
					radioGroupLayout.addView(item1,lp1);

				}
			}
			
			// Checks the radio whose id equals the restored status. This runs during construction
			// while isInit is true, so the item's colors and the count are left as they are.
			setSelectedStatus(m_filterSelectedStatuses.getStatus());



		}
		
		/**
		 * Checks the radio whose id equals the given value, the same as setSelectedStatus.
		 */
		void setCheck(int index){
			_radioGroup.check(index);
		}
		
		/**
		 * One selectable row holding a single radio; it draws a highlight while pressed or
		 * checked, and when checked it triggers the recount and, for filter 5, the responses
		 * section's visibility.
		 */
		private class StatusItem extends RelativeLayout implements ControlContentInterface,View.OnTouchListener,RadioGroup.OnCheckedChangeListener{
			private int _itemType;
			private BaseActivity _activity;
			private SelectRadio _radio;
			private boolean isfixWidth;
			
			void setCheck(boolean isChecked){
				if(isChecked){
					_radioGroup.check(_radio.getId());
				}
			}
			
			boolean isChecked(){
				return _radio.isChecked();
			}
			
			/**
			 * The highlight color is used when the item is pressed or already checked; otherwise
			 * both the radio and its container are white.
			 */
			void setSelectedColor(boolean selected){
				int i = Color.WHITE;
				if(selected||isChecked())
					i = ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED;
				_radio.setBackgroundColor(i);
				setBackgroundColor(i);
			}
		
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				boolean z = true;
				if(_radio.isChecked()){
					z = super.onTouchEvent(event);
				}else{
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						setSelectedColor(true);
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						setSelectedColor(false);
						_radioGroup.check(_radio.getId());
					}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
						setSelectedColor(false);
					}
				}
				return z;
			}
			
			
			
			public StatusItem(BaseActivity activity,int itemType,boolean isfixWidth){
				super(activity);
				setBackgroundColor(Color.WHITE);
				// The id is the filter id. StatusRadioGroup's row layout and its RIGHT_OF rule
				// rely on it.
				setId(itemType);
				UIManager.setTouchableToView(this);
				_activity = activity;			
				_itemType = itemType;
				this.isfixWidth = isfixWidth;
				// The minimum height is 60 scaled by the portrait ratio; the fixed-width radio
				// uses the same height.
				this.setMinimumHeight((int)(60*(UIManager.getPortaitProportionRatio(_activity))));
				
				// only the left item of a row gets the fixed width
				if(isfixWidth && itemType!=3 && itemType!=5){
					this.isfixWidth= false;
				}
				initial();		
			}
			
			private void initial(){
				  String label = ConstantData.getStringByID(_activity,ConstantData.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_LABELS[_itemType]);
			        _radio = new SelectRadio(_activity,-1,2,true){
						@Override  
						protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
							// Left items of a row (ids 3 and 5) measure as half the display width
							// minus the two 11-pixel insets and 3 more. For example, a
							// 720-pixel-wide display gives 360 − 22 − 3 = 335.
							if(StatusItem.this.isfixWidth){
								Window window = StatusItem.this._activity.getWindow();
								Display display = window.getWindowManager().getDefaultDisplay();    
								int x = display.getWidth();
								int y = display.getHeight();
								setMeasuredDimension(x/2-2*(18-7)-3, (int)(60*(UIManager.getPortaitProportionRatio(StatusItem.this._activity))));; 

							}else{
								super.onMeasure(widthMeasureSpec, heightMeasureSpec);
							}
						}
						
						
					};
					_radio.setOnTouchListener(this);
			        _radio.setTypeface(Typeface.DEFAULT);
			        _radio.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			        _radio.setId(_itemType);  
			        _radio.setText(label);
			        _radio.setSingleLine(false);
			        // Every radio joins the one RadioGroupControl shared by the whole
			        // StatusRadioGroup, so checking one filter unchecks the others.
			        _radioGroup.addRadio(_radio);
			        _radioGroup.setOnCheckedChangeListener(this);
			        // Fixed-width items wrap their content so the custom measured width applies;
			        // the others fill their row.
			        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(isfixWidth?LayoutParams.WRAP_CONTENT:LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			        llp.setMargins(5, 0, 0, 0);
			        llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);llp.addRule(RelativeLayout.CENTER_VERTICAL);
			        addView(_radio,llp);		    
			}
			
			@Override
			public synchronized void onCheckedChanged(RadioGroup arg0, int arg1) {
				if(!isInit){
					setSelectedColor(isChecked());
					if(isChecked())
						resetSelectedRecipientsAmount(_itemType);
					if(m_responseslistMain!=null){
						if(_itemType==5){
							if(isChecked()){
								m_responseslistMain.setVisibility(LinearLayout.VISIBLE);
							}else{
								m_responseslistMain.setVisibility(LinearLayout.INVISIBLE);
							}
						}
					}
				}
			}
			
			/**
			 * Reports the filter id as the control type.
			 */
			@Override
			 public int getControlType(){
			  return _itemType;
			 }

			@Override
			 public int getControlSubType(){
			  return 0;
			 }

			@Override
			 public Object getObject(){
			  return null;
			 }

		}//StatusItem
		
		
		

		
	}//StatusRadioGroup

	/**
	 * Header card listing recipient figures; INFO_GROUP is the only group type handled, and it
	 * yields a total-recipients row and a selected-recipients row.
	 */
	private class Group extends GroupLayout{
		private static final int INFO_GROUP = 3;

		private int _groupType;
		private LinearLayout  m_itemrList;
		private BaseActivity _activity;
		private PagingAlertItem _pagerMsg;


		
		Group(BaseActivity activity,PagingAlertItem pagerMsg,int groupType){
			super(activity);
			_activity = activity;
			_groupType = groupType;
			_pagerMsg = pagerMsg;
			initial();
		}
		
		private void initial(){
			

			m_itemrList = new LinearLayout(_activity);
			m_itemrList.setId(0x449F);
			m_itemrList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			m_itemrList.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT); 
			llp.setMargins(15, 10, 15, 10);
			
			addView(m_itemrList,llp);

			int [] itemTypes = null;
			switch(_groupType){
			case INFO_GROUP:
				itemTypes = new int[]{GroupItem.TOTAL_RECIPIENTS,GroupItem.SELECTED_RECIPIENTS};
				break;
			}
			for(int i=0;i<itemTypes.length;i++){
				GroupItem mv = new GroupItem(_activity,_pagerMsg,_groupType,itemTypes[i]);
				LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT); 
				llp1.setMargins(10, 3, 10, 2);
				m_itemrList.addView(mv,llp1); 
			}
		}
		
		/**
		 * Passes an action on to the outer screen's listener.
		 */
		private void controlAction(View view,ControlContentInterface cc){
			m_controlListener.OnControlAction(view,cc);
		}
		

		  
		/**
		 * One label/value row of the header; the value comes from the alert message, or for the
		 * selected-recipients row from resetSelectedRecipientsAmount.
		 */
		private class GroupItem extends RelativeLayout implements ControlContentInterface{
			public static final int TOTAL_RECIPIENTS = 1;
			public static final int SELECTED_RECIPIENTS = 2;

			private int _groupType;
			private int _itemType;
			private PagingAlertItem _pagerMsg;

			
			public GroupItem(BaseActivity activity,PagingAlertItem pagerMsg,int groupType,int itemType){
				super(activity);
				UIManager.setTouchableToView(this);
				this.setBackgroundColor(Color.WHITE);
				_groupType = groupType;
				_itemType = itemType;
				_pagerMsg = pagerMsg;
				initial();		
			}
			
			@Override
			 public int getControlType(){
			  return 0;
			 }

			@Override
			 public int getControlSubType(){
			  return 0;
			 }

			@Override
			 public Object getObject(){
			  return null;
			 }
			 
			private void initial(){
				final int ITEM_FIELD_VALUE_ID = 0x3EE89;
				int fontSize = ConstantData.getFontSize(2);
				TextView itemContent = new TextView(_activity);
				itemContent.setId(ITEM_FIELD_VALUE_ID);
				itemContent.setFocusable(true);itemContent.setFocusableInTouchMode(true);
				itemContent.setTextSize(fontSize); 
				itemContent.setTextColor(Color.BLACK);
				itemContent.setTypeface(Typeface.DEFAULT);
				itemContent.setSingleLine(true);
				itemContent.setEllipsize(TextUtils.TruncateAt.END);
				itemContent.setGravity(Gravity.CENTER_VERTICAL);
				// The value view is added to the right of the label by id, so both ids must be set
				// before the layout rules below are created.
				View contentLayout = itemContent;
				fontSize = ConstantData.getFontSize(2);

				final int SELECT_RECIPIENTS_ITEM_ID = 0xD7E;
				TextView itemLabel = new TextView(_activity);
				itemLabel.setSingleLine(true);
				itemLabel.setId(SELECT_RECIPIENTS_ITEM_ID);
				itemLabel.setFocusable(true);itemLabel.setFocusableInTouchMode(true); 
				itemLabel.setTextSize(fontSize);
				itemLabel.setTextColor(Color.BLACK);
				itemLabel.setTypeface(Typeface.DEFAULT_BOLD);
				itemLabel.setGravity(Gravity.CENTER_VERTICAL);

				String itemlabel = "";
				String itemContentStr = "";
				switch(_groupType){
				case INFO_GROUP:
					switch(_itemType){
					case TOTAL_RECIPIENTS:
						itemlabel = ConstantData.getStringByID(_activity,R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Total_Recipients);
						itemContentStr = String.valueOf(_pagerMsg.getTotalRecipients());
						break;
						
					case SELECTED_RECIPIENTS:
						itemlabel = ConstantData.getStringByID(_activity,R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Selected_Recipients);
						itemContentStr = "";
						// filled in later by resetSelectedRecipientsAmount
						m_selectedRecipientsTextView = itemContent;
						break;
					}
					itemContent.setText(itemContentStr);
					break;
				default:
					
				}
				itemLabel.setText(itemlabel);
				
				RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				llp.setMargins(4, 0, 0, 0);
				llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT); llp.addRule(RelativeLayout.ALIGN_TOP);
				addView(itemLabel,llp);
				
				RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				llp1.setMargins(4, 0, 0, 0);
				// The value sits right of the label and stretches to the right edge, where
				// setSingleLine with end ellipsis cuts long values.
				llp1.addRule(RelativeLayout.RIGHT_OF, itemLabel.getId());llp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				llp1.addRule(RelativeLayout.ALIGN_TOP);
				addView(contentLayout,llp1);
			}
			
			/**
			 * Builds a vertical list of the alert's responses from the paging manager, one
			 * single-line text per response; a null result gives an empty list.
			 */
			View getResponsesList(){
				LinearLayout ret = new LinearLayout(_activity);
				ret.setOrientation(LinearLayout.VERTICAL);
				PagingAlertResponseItem[] items = _activity.getCore().getPagingManager().getAlertMCRResponses(m_pagerMsg.getID());
				if(items==null)
					items = new PagingAlertResponseItem [0];
				
				int fontSize = ConstantData.getFontSize(2);
                for(int i=0,size=items.length;i<size;i++){
                	
                	PagingAlertResponseItem item = items[i];
                	// The stored position is used as is, so position 0 with body Yes shows as "0.
                	// Yes" including the quotes.
                	String contentStr = "\""+String.valueOf(item.getPosition())+". "+item.getBody()+"\"";
                	TextView content = new TextView(_activity); 
            		content.setSingleLine(true);content.setId(0x1D82);
            		content.setFocusable(true);content.setFocusableInTouchMode(true);
            		content.setTextSize(fontSize);
            		content.setTextColor(Color.BLACK);
            		content.setTypeface(Typeface.DEFAULT);
            		content.setGravity(Gravity.LEFT);
            		content.setText(contentStr);
                	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    				lp.setMargins(0, 0, 0, 0);
                	ret.addView(content,lp);
                }
    			return ret;
			}


		}//GroupItem

	}//Group



	/**
	 * Checklist of the alert's predefined responses. Each row's checkbox marks a response whose
	 * recipients are counted under filter 5.
	 */
	private class ResponsesLayout extends GroupLayout{
		protected BaseActivity _activity;
		private LinearLayout  _itemrList;

		private PagingAlertItem _pagerMsg;


		/**
		 * Collects the server ID of each checked row into a new IntVector, in row order; it is
		 * empty when nothing is checked. Every child of the list is a ResponeItemUI, so the cast
		 * holds.
		 */
		public IntVector getSelectedItems(){
			IntVector items = new IntVector();
			for(int i=0,size=_itemrList.getChildCount();i<size;i++){
				ResponeItemUI item = (ResponeItemUI)_itemrList.getChildAt(i);
				if(item.isItemSelected())
					items.addElement(item.getPagingAlertResponseItem().getServerID());
			}
			return items;
		}

		/**
		 * Unchecks every row and resets its color. Called during construction, so the rows' change
		 * callbacks are ignored then.
		 */
		public void unselectALl(){
			for(int i=0,size=_itemrList.getChildCount();i<size;i++){
				((ResponeItemUI)_itemrList.getChildAt(i)).setItemSelection(false);
			}
		}


		ResponsesLayout(BaseActivity activity,PagingAlertItem pagerMsg){
			super(activity);
			this.setBackgroundColor(Color.LTGRAY);
			_activity = activity;
			_pagerMsg = pagerMsg;
			initial();
		}

		
		
		private void initial(){
			
			final int m_itemrList_Id = 0x1D89;
			_itemrList = new LinearLayout(_activity);
			_itemrList.setId(m_itemrList_Id);
			_itemrList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			_itemrList.setOrientation(LinearLayout.VERTICAL);
			_itemrList.setBackgroundColor(Color.GRAY);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT); 
			llp.setMargins(18-7, 10, 18-7, 10);
			
			addView(_itemrList,llp);

			// Responses are fetched by the outer message's ID; a null result is treated as no
			// responses, leaving the list empty.
			PagingAlertResponseItem[] respitems = _activity.getCore().getPagingManager().getAlertMCRResponses(m_pagerMsg.getID());
			if(respitems==null)
				respitems = new PagingAlertResponseItem [0];
			
			@SuppressWarnings("unused")
			PagingAlertResponseItem respItem;
			for(int i=0,size=respitems.length;i<size;i++){
				respItem = respitems[i];
				if(respitems.length==0){

				}
				// The loop index becomes the row's id and is stored as the row's index.
				ResponeItemUI contactItemUI  = new ResponeItemUI(m_activity,i,respitems[i]);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT); 
				lp.setMargins(0, 0, 0, i<size-1?1:0);
				_itemrList.addView(contactItemUI, lp);
				
				// Restores each row's check from whether the shared filter state holds that
				// response's server ID.
				contactItemUI.setItemSelection(m_filterSelectedStatuses.isSelected(respitems[i].getServerID()));
			}
		}
		
		/**
		 * One response row: a checkbox and a label. Touching anywhere on it toggles the box, and
		 * after construction each change recounts filter 5.
		 */
		private class ResponeItemUI extends  RelativeLayout implements View.OnTouchListener,OnCheckboxChangeListener{
			private PagingAlertResponseItem _respItem;
			private SelectCheckBox _selectionCheckBox;
			
			private BaseActivity _activity;
			private int _index;





			
			PagingAlertResponseItem getPagingAlertResponseItem(){
				return _respItem;
			}
			
			boolean isItemSelected(){
				return _selectionCheckBox.isChecked();
			}
			
			/**
			 * Sets the box and then recolors from the box's resulting state.
			 */
			void setItemSelection(boolean isSelected){
				_selectionCheckBox.setChecked(isSelected);
				setSelectedColor(isItemSelected());
			}
			
			void setSelectedColor(boolean selected){
				int i = Color.WHITE;
				if(selected||isItemSelected())
					i = ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED;
				_selectionCheckBox.setBackgroundColor(i);
				setBackgroundColor(i);
			}
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					setSelectedColor(true);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					_selectionCheckBox.setChecked(!_selectionCheckBox.isChecked());
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					setSelectedColor(false);
				}
				return true;
			}

			@Override
			public void OnCheckboxChanged(boolean isChecked) {
				if(!isInit){
					setSelectedColor(isChecked);
				
					resetSelectedRecipientsAmount(5);
				}
			}
			
			
			public ResponeItemUI(BaseActivity activity,int index,PagingAlertResponseItem respItem){
				super(activity);
				_activity = activity;
				_index = index;
				_respItem = respItem;
				// Row ids run 0 to n−1 in list order.
				setId(index);
				setBackgroundColor(Color.WHITE);
				this.setMinimumHeight((int)(60*(UIManager.getPortaitProportionRatio(_activity))));
				setOnTouchListener(this);
				initial();
			}
			
			void initial(){
				removeAllViews();
				_selectionCheckBox = new SelectCheckBox(_activity,this);
				_selectionCheckBox.setHighlightColor(Color.BLUE);
				_selectionCheckBox.setId(5671);
				_selectionCheckBox.setOnTouchListener(this);
				
				int w;
				int h;
				// The checkbox's layout size is taken from the intrinsic size of the drawable that
				// matches its state when the row is built.
				if(_selectionCheckBox.isChecked()){
					_selectionCheckBox.setButtonDrawable(R.drawable.btn_check_selected);	
					w = this._selectionCheckBox.getResources().getDrawable(R.drawable.btn_check_selected).getIntrinsicWidth();
					h = this._selectionCheckBox.getResources().getDrawable(R.drawable.btn_check_selected).getIntrinsicHeight();

				}else{
					_selectionCheckBox.setButtonDrawable(R.drawable.btn_check_off);
					w = this._selectionCheckBox.getResources().getDrawable(R.drawable.btn_check_off).getIntrinsicWidth();
					h = this._selectionCheckBox.getResources().getDrawable(R.drawable.btn_check_off).getIntrinsicHeight();

				}

				RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(w,h);
				llp.setMargins(14, 2, 0, 0);
				llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);llp.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(_selectionCheckBox,llp);
				
				final int m_Label_ID = 0xAC4;
				int fontSize = ConstantData.getFontSize(2);
				TextView label = new TextView(_activity);

				label.setWillNotDraw(false);
				label.setId(m_Label_ID);
				
    			label.setTextSize(fontSize);
				// The label shows the position plus 1, so position 0 with body Yes reads "1: Yes".
				label.setText(String.valueOf(_respItem.getPosition()+1)+": "+_respItem.getBody());

				label.setFocusable(false);label.setFocusableInTouchMode(false);
				label.setTextColor(Color.BLACK);
				label.setTypeface(Typeface.DEFAULT);label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);label.setTypeface(Typeface.DEFAULT);
				label.setEllipsize(TextUtils.TruncateAt.END); 
				RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
				llp1.setMargins(5, 0, 0, 0);
				// The label is placed right of the checkbox by id; it is not focusable, and
				// touches on the row go to the row's own touch listener.
				llp1.addRule(RelativeLayout.CENTER_VERTICAL);llp1.addRule(RelativeLayout.RIGHT_OF, _selectionCheckBox.getId());
				addView(label,llp1);
				
				
			}
			
			
			
		}
		
	}
	

}
