/*
 * Builds a filter settings screen for one mass notification's status report and keeps a live count
 * of the recipients that the chosen filter matches. The screen stacks a title bar at the top, a
 * control bar at the bottom and a scrolling list between them. The list holds the subject row, the
 * total and selected recipient rows, a status radio group and, when the notification requires a
 * response, a panel of response checkboxes. Radio changes and checkbox ticks call back into
 * resetSelectedRecipientsAmount, which writes the count into a text view that the
 * selected-recipients row stores in a shared field. getFilterSelectedStatuses copies the chosen
 * status and the ticked response numbers back into the FilterSelectedStatuses object that also
 * supplied the initial choices.
 */
package syvario.vmp.app.ui.notify.view;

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
import syvario.vmp.app.ui.component.PagerTitleNew;
import syvario.vmp.app.ui.component.RadioGroupControl;
import syvario.vmp.app.ui.component.SelectCheckBox;
import syvario.vmp.app.ui.component.SelectRadio;
import syvario.vmp.app.ui.component.SubTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.massnotifications.items.MassNotification;
import syvario.vmp.core.massnotifications.items.MassNotificationReportRecipient;
import syvario.vmp.core.massnotifications.items.MassNotificationResponse;
import syvario.vmp.core.massnotifications.items.MassNotificationResponseStats;
import syvario.vmp.utils.IntVector;

class FilterSettingsUI extends RelativeLayout implements ControlListener,ControlContentInterface
{
	private MassNotification 						m_notifyMsg=null;
	private BaseActivity m_activity;
	private ResponsesLayout m_ResponsesLayout;
	private ControlListener m_controlListener;
	private LinearLayout m_listMain,m_responseslistMain;
	private FilterSelectedStatuses m_filterSelectedStatuses;
	private StatusRadioGroup m_StatusRadioGroup;
	/**
	 * Set as a side effect of building item 2 of Group 2 and null until then;
	 * resetSelectedRecipientsAmount does nothing while it is null.
	 */
	private TextView m_selectedRecipientsTextView;
	/**
	 * Per-recipient report data, loaded by notification ID in the constructor and in reset; when
	 * it is null the count shows 0.
	 */
	private MassNotificationReportRecipient[] m_reportRecipients;
	/**
	 * True only while the constructor runs initial(), so the checkbox and radio listeners ignore
	 * the events that building and restoring views fire.
	 */
	private boolean isInit;
	
	/**
	 * Points the screen at another notification and filter, reloads that notification's
	 * recipients, drops the old responses panel references and rebuilds every view. isInit is not
	 * set here, so the listeners are not muted during this rebuild.
	 */
	public void reset(MassNotification notifyMsg,FilterSelectedStatuses filterSelectedStatuses)
	{
		m_notifyMsg=notifyMsg;
		m_filterSelectedStatuses=filterSelectedStatuses;
		m_reportRecipients=m_activity.getCore().getMassNotificationsManager().getNotificationReportRecipients(m_notifyMsg.getID());
		m_ResponsesLayout=null;
		m_responseslistMain=null;
		initial();
	}
	
	/**
	 * Counts what the given status code matches and shows the result; the codes equal the status
	 * radio IDs. Codes 1 to 3 add up each recipient's positive sent, pending or failed totals
	 * rather than counting recipients, so sent totals of 2, 0 and 3 give 5. Code 4 counts
	 * responded recipients whose response number is among the ticked responses, and stays 0 when
	 * there is no responses panel. Code 5 counts recipients that have not responded, and any other
	 * code shows 0.
	 */
	private synchronized void resetSelectedRecipientsAmount(int type)
	{
		if(m_selectedRecipientsTextView!=null)
		{
			if(m_reportRecipients!=null)
			{
				int amount=0;
				for(int i=0;i<m_reportRecipients.length;i++)
				{// type: 0 all, 1 sent, 2 pending, 3 failed, 4 responded, 5 not responded
					switch(type)
					{
						case 0:
							amount++;
							break;
						case 1:
							{
								if(m_reportRecipients[i].getSentTotal()>0)
                                {
                                    amount+=m_reportRecipients[i].getSentTotal();
                                }
								break;
							}
						case 2:
							{
								if(m_reportRecipients[i].getPendedTotal()>0)
                                {
                                    amount+=m_reportRecipients[i].getPendedTotal();
                                }
								break;
							}
						case 3:
							{
								if(m_reportRecipients[i].getFailedTotal()>0)
                                {
                                    amount+=m_reportRecipients[i].getFailedTotal();
                                }
								break;
							}
						case 4:
							{
								if(m_ResponsesLayout!=null)
								{
									if(m_reportRecipients[i].isResponded())
									{
										IntVector respServerIDs= m_ResponsesLayout.getSelectedItems();
										if((respServerIDs!=null)&&(respServerIDs.contains(m_reportRecipients[i].getResponseNum())))
										{
											amount++;
										}
									}
								}
								break;
							}
						case 5:
							{
								if(!m_reportRecipients[i].isResponded())
								{
									amount++;
								}
								break;
							}
						default:
							break;
					}
				}
				m_selectedRecipientsTextView.setText(String.valueOf(amount));
			}
			else
            {
                // With no recipient data, every code shows zero.
                m_selectedRecipientsTextView.setText("0");
            }
		}
	}
	/**
	 * Clears the shared filter object, then stores the status whose radio is checked and, if a
	 * responses panel exists, the ticked response numbers. Returns the same object it was given.
	 */
	public FilterSelectedStatuses getFilterSelectedStatuses() 
	{
		m_filterSelectedStatuses.clean();
		m_filterSelectedStatuses.setStatus(m_StatusRadioGroup.getSelectedStatus());
		if(m_ResponsesLayout!=null)
		{
			m_filterSelectedStatuses.setSelectedRespones(m_ResponsesLayout.getSelectedItems());
		}
		return m_filterSelectedStatuses;
	}
	/**
	 * Each radio's ID is set to its item type, so the checked ID is the status code.
	 */
	public int getSelectedStatus() 
	{
        return  m_StatusRadioGroup.getSelectedStatus();
    }
	
	
	/**
	 * Loads the report recipients before the build so that initial() can compute the first count.
	 * isInit brackets initial() so radios and checkboxes can take their restored state without
	 * triggering the listeners.
	 */
	public FilterSettingsUI(BaseActivity activity,ControlListener listener,MassNotification notifyMsg,FilterSelectedStatuses filterSelectedStatuses)
	{
		super(activity);
		m_activity=activity;
		m_controlListener=listener;
		m_notifyMsg=notifyMsg;
		m_filterSelectedStatuses=filterSelectedStatuses;
        m_reportRecipients=activity.getCore().getMassNotificationsManager().getNotificationReportRecipients(m_notifyMsg.getID());
        setBackgroundColor(Color.LTGRAY);
        isInit=true;
        initial();
        isInit=false;
	}
	/**
	 * Rebuilds the whole screen; removeAllViews lets reset call it again on the same layout. The
	 * title and control bar get IDs because the scroller's RelativeLayout rules place it BELOW the
	 * title and ABOVE the bar.
	 */
	private void initial()
	{
		this.removeAllViews();
		LayoutParams llp;
		llp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		String title = ConstantData.getStringByID(m_activity,R.string.TITLE_NOTIFY_STATUS_REPOST_Filter_Settings);
		int []imageIDs=new int[]{71,R.drawable.btn_image_back,R.drawable.btn_image_back_click};
        PagerTitleNew pagerTitle=new PagerTitleNew(m_activity, title, imageIDs,m_controlListener);
		pagerTitle.setId(0x417C);
		addView(pagerTitle,llp);
		
		m_listMain=new LinearLayout(m_activity);
		m_listMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		m_listMain.setOrientation(LinearLayout.VERTICAL);
		m_listMain.setBackgroundColor(Color.LTGRAY);
		
		//controlbar
		int controBT[]={19,11};
		CtrlBarLayout controbarlayout=(CtrlBarLayout) ControlBarFactory.buildControlBar(m_activity, this, controBT, true, 0x3);
		controbarlayout.setId(0xAC9);
		llp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(controbarlayout,llp);
		
		//scroller
		ScrollView scroller=new ScrollView(m_activity);
		scroller.addView(m_listMain, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		scroller.setId(0x18C6);
		llp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		llp.setMargins(0,0,0,0);
		llp.addRule(RelativeLayout.BELOW,pagerTitle.getId());
		if(controbarlayout!=null)
		{
			llp.addRule(RelativeLayout.ABOVE,controbarlayout.getId());
		}
		addView(scroller,llp);
		
		
		// Group 1 shows the subject. Group 2 shows the total and selected recipient rows and,
		// while it is being built, stores the selected-count text view.
		Group listHeader= new Group(m_activity,m_notifyMsg,1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(0,20,0,0);
		m_listMain.addView(listHeader, lp);
		listHeader= new Group(m_activity,m_notifyMsg,2);
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(0,10,0,0);
		m_listMain.addView(listHeader, lp);
		
		int fontSize=ConstantData.getFontSize(0);
		SubTitle subTitle=new SubTitle(m_activity, 
				ConstantData.getStringByID(m_activity,R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Status),fontSize,Typeface.DEFAULT_BOLD,
				ConstantData.COLOR_BUTTON_TEXT_BLACK,Color.LTGRAY);
		subTitle.setId(0xA48);
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 5, 0, 0);
		m_listMain.addView(subTitle, lp);
		m_StatusRadioGroup=new StatusRadioGroup(m_activity);
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		m_listMain.addView(m_StatusRadioGroup, lp);
		// The responses panel exists only when the notification requires a response. Otherwise
		// m_responseslistMain and m_ResponsesLayout stay null, and status 4 counting,
		// getFilterSelectedStatuses and the status listener all check for that.
		if(m_notifyMsg.getReqResponse())
		{
			m_responseslistMain=new LinearLayout(m_activity);
			m_responseslistMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			m_responseslistMain.setOrientation(LinearLayout.VERTICAL);
			m_responseslistMain.setBackgroundColor(Color.LTGRAY);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			m_listMain.addView(m_responseslistMain, lp);
			
			
			subTitle=new SubTitle(m_activity, 
					ConstantData.getStringByID(m_activity,R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Responses),fontSize,Typeface.DEFAULT_BOLD,
					ConstantData.COLOR_BUTTON_TEXT_BLACK,Color.LTGRAY);
			subTitle.setId(0x6741);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 5, 0,0);
			m_responseslistMain.addView(subTitle, lp);
			m_ResponsesLayout=new ResponsesLayout(m_activity,m_notifyMsg);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0,10);
			m_responseslistMain.addView(m_ResponsesLayout, lp);
			// The panel and its restored ticks are kept only when the restored status is 4.
			// Otherwise the panel is hidden with INVISIBLE, which still reserves its space, and
			// every tick is cleared so the hidden panel yields an empty selection.
			if(m_notifyMsg.getReqResponse()&&(m_filterSelectedStatuses.getStatus()==4))
			{
				
			}
			else
			{
				m_responseslistMain.setVisibility(View.INVISIBLE);
				m_ResponsesLayout.unselectALl();
			}
		
		}
		// Must run after Group 2 is built, because building Group 2 is what stores
		// m_selectedRecipientsTextView, and after the responses panel, whose restored ticks
		// status 4 counts. The count is for the restored status.
		resetSelectedRecipientsAmount(m_StatusRadioGroup.getSelectedStatus());
	}
	
	 public  int getControlType()
	 {
		 return 16;
	 }
	 public  int getControlSubType()
	 {
		 return 22;
	 }
	 public Object getObject()
	 {
		 return null;
	 }
	 
	/**
	 * Passes on only actions that come from control-bar buttons, meaning a button view with no
	 * content object, to the listener given at construction; all other actions are dropped.
	 */
	public void OnControlAction(View v,ControlContentInterface cc)
	{
		if((v instanceof ControlButtonTypeInterface) && (cc==null))
	    {
	     		ControlButtonTypeInterface cbt=(ControlButtonTypeInterface) v;
	    		if(cc==null) // come from control button
	    		{
	        		switch(cbt.getButtonType())
	        		{
	        		}
	    		}
	    		m_controlListener.OnControlAction(v, cc);
	    	
	    }
		
	}
	
	/**
	 * A card of white rows chosen by group type: type 1 gives one subject row, and type 2 gives
	 * the total and selected recipient rows.
	 */
	private class Group  extends GroupLayout
	{
		private int _groupType;
		private BaseActivity _activity;
		private LinearLayout m_itemrList;
		private MassNotification _notifyMsg;
		
		Group(BaseActivity activity,MassNotification notifyMsg,int groupType)
		{
			super(activity);
			_activity=activity;
			_groupType=groupType;
			_notifyMsg=notifyMsg;
			initial();
		}
		

		
		
		private void initial()
		{			
			int []itemTypes=null;
			
			//set up m_itemrList
			m_itemrList=new LinearLayout(_activity);
			m_itemrList.setId(0xB9);
			m_itemrList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			m_itemrList.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0xF,0xA,0xF,0xA);
			addView(m_itemrList, lp);
			
			
			// Callers must pass 1 or 2. Any other type leaves itemTypes null, and the loop below
			// would throw a NullPointerException.
			switch(_groupType)
			{
				case 1: // subject
				{
					itemTypes=new int[]{0};
					break;
				}
				case 2: // total and selected recipients
				{
					itemTypes=new int[]{1,2};
					break;
				}
				default:
					break;
			}

			for(int i=0;i<itemTypes.length;i++)
			{
				GroupItem mv=new GroupItem(_activity,_notifyMsg,_groupType,itemTypes[i]);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				llp.setMargins(0xA,0x3,0xA,0x2);
				m_itemrList.addView(mv, llp);
			}
			
		}
		
		/**
		 * Forwards an action to the listener of the outer screen.
		 */
		private void controlAction(View v,ControlContentInterface cc) 
		{
			m_controlListener.OnControlAction(v, cc);
		}
		
		/**
		 * One row: a bold label on the left and a single-line value to its right that is cut off
		 * with an ellipsis at the end. Both are filled from the group type and item type.
		 */
		private class GroupItem extends RelativeLayout implements ControlContentInterface
		{
			private int _itemType;
			private int _groupType;
			private MassNotification _notifyMsg;
			
			public GroupItem(BaseActivity activity,MassNotification notifyMsg,int groupType,int itemType) 
			{
				super(activity);
				UIManager.setTouchableToView(this);
				setBackgroundColor(Color.WHITE);
				_groupType=groupType;
				_itemType=itemType;
				_notifyMsg=notifyMsg;
				initial();
			}
			
			
			private void initial()
			{
				int fontSize;
				
				fontSize=ConstantData.getFontSize(2);
				TextView itemContent=new TextView(_activity);
				itemContent.setId(0x98B);
				itemContent.setFocusable(true);
				itemContent.setFocusableInTouchMode(true);
				itemContent.setTextSize(fontSize);
				itemContent.setTextColor(Color.BLACK);
				itemContent.setTypeface(Typeface.DEFAULT);
				itemContent.setSingleLine(true);  
				itemContent.setEllipsize(TextUtils.TruncateAt.END);
				itemContent.setGravity(Gravity.CENTER_VERTICAL);
				

				fontSize=ConstantData.getFontSize(2);
				TextView itemLabel=new TextView(_activity);
				itemLabel.setSingleLine(true);  
				itemLabel.setId(0x1698);
				itemLabel.setFocusable(true);
				itemLabel.setFocusableInTouchMode(true);
				itemLabel.setTextSize(fontSize);
				itemLabel.setTextColor(Color.BLACK);
				itemLabel.setTypeface(Typeface.DEFAULT_BOLD);
				itemLabel.setGravity(Gravity.CENTER_VERTICAL);
				
				String itemlabel="", itemContentStr="";
				switch(_groupType)
				{
					case 1:
						switch(_itemType)
						{
							case 0:
								// Item type 0 also indexes the label table, so the subject row
								// uses that table's first entry followed by ": ".
								itemlabel=ConstantData.getStringByID(_activity,ConstantData.GROUP_VIEW_NOTIFY_ITEM_Labels[_itemType])+": ";
								itemContentStr=_notifyMsg.getSubject();
								break;
							default:
								break;
						}
						
						break;
					case 2:
						switch(_itemType)
						{
							case 1:
								itemlabel=ConstantData.getStringByID(_activity,R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Total_Recipients);
								// The total is the length of the notification's recipient array,
								// which is separate from the report recipients that the selected
								// count reads.
								itemContentStr=String.valueOf(_notifyMsg.getRecipients().length);
								break;
							case 2:
								itemlabel=ConstantData.getStringByID(_activity,R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Selected_Recipients);
								itemContentStr="";
								// Leaves the value empty and hands this text view to the outer
								// screen; resetSelectedRecipientsAmount fills it in once the
								// status radio group exists.
								m_selectedRecipientsTextView=itemContent;
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				
				itemLabel.setText(itemlabel);
				itemContent.setText(itemContentStr);
			
				LayoutParams llp =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				llp.setMargins(0x4,0x0,0x0,0x0);
				llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				llp.addRule(RelativeLayout.ALIGN_TOP);
				addView(itemLabel,llp);
				
				llp =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				llp.setMargins(0x4,0x0,0x0,0x0);
				llp.addRule(RelativeLayout.RIGHT_OF,itemLabel.getId());
				llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				llp.addRule(RelativeLayout.ALIGN_TOP);
				addView(itemContent,llp);
				
				
			}

			/**
			 * Builds a vertical list of response statistics, one quoted "number. title" line each;
			 * number 2 with title Yes gives "2. Yes" inside quotes. A null result is treated as an
			 * empty list, and every line gets the same view ID.
			 */
			View getResponsesList() 
			{
				LinearLayout ret =new LinearLayout(_activity);
				ret.setOrientation(LinearLayout.VERTICAL);
				
				//get items
				MassNotificationResponseStats[]items= _activity.getCore().getMassNotificationsManager().getNotificationResponseStats(m_notifyMsg.getID());
				if(items==null)
				{
					items=new MassNotificationResponseStats[0];
				}
				int fontSize=ConstantData.getFontSize(2);;
				MassNotificationResponseStats item;
				
				int size=items.length;
				for(int i=0;i<size;i++)
				{

					item=items[i];
					

					String contentStr="";
					contentStr="\""+String.valueOf(item.getNumber())+". "+item.getTitle()+"\"";

					TextView content=new TextView(_activity);
					content.setSingleLine(true);  
					
					content.setId(0xD0CE);
					content.setFocusable(true);
					content.setFocusableInTouchMode(true);
					content.setTextSize(fontSize);
					content.setTextColor(Color.BLACK);
					content.setTypeface(Typeface.DEFAULT);
					content.setGravity(Gravity.LEFT);
					content.setText(contentStr);
					

					
					// update layout
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lp.setMargins(0,0,0,0);
					ret.addView(content, lp);

					
				
				}
				return ret;
			}


			@Override
			public int getControlType() {
				return 0;
			}

			@Override
			public Object getObject() {
				return null;
			}

			@Override
			public int getControlSubType() {
				return 0;
			}

		}
	}
	/**
	 * A gray list of checkbox rows, one for each response of the notification. Its ticks choose
	 * which responses the responded filter (status 4) counts.
	 */
	private class ResponsesLayout extends GroupLayout 
	{
		private LinearLayout _itemrList;
		protected BaseActivity _activity;
		private MassNotification _notifyMsg;
		/**
		 * Walks the rows in order and collects the response number, not the row index, of each
		 * ticked row. Returns an empty vector when nothing is ticked. Every child of _itemrList is
		 * a ResponeItemUI, so the cast holds.
		 */
		public IntVector getSelectedItems()
		{
			IntVector items=new IntVector();
			int size=_itemrList.getChildCount();
			ResponeItemUI item;
			for(int i=0;i<size;i++)
			{
				item=(ResponeItemUI)_itemrList.getChildAt(i);
				if(item.isItemSelected())
				{
					items.addElement(item.getNofityResponseItemPosition());
				}
			}
			return items;
		}
		/**
		 * Unticks each row; setItemSelection also resets the row's color.
		 */
		public void unselectALl()
		{
			int size=_itemrList.getChildCount();
			for(int i=0;i<size;i++)
			{
				((ResponeItemUI)_itemrList.getChildAt(i)).setItemSelection(false);
			}
		}
		ResponsesLayout(BaseActivity activity,MassNotification notifyMsg)
		{
			super(activity);
			setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			setBackgroundColor(Color.LTGRAY);
			_activity=activity;
			_notifyMsg=notifyMsg;
			initial();
		}
		private void initial()
		{
			
			_itemrList=new LinearLayout(_activity);
			_itemrList.setId(0xE2F);
			_itemrList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			_itemrList.setOrientation(LinearLayout.VERTICAL);
			_itemrList.setBackgroundColor(Color.GRAY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0xB,0xA,0xB,0xA);
			addView(_itemrList, lp);
	
			//get items
			MassNotificationResponse []respitems;
			// Reads the responses of the screen's current notification rather than this layout's
			// _notifyMsg field; a null array is treated as no responses.
			respitems=m_notifyMsg.getResponses();
			if(respitems==null)
			{
				respitems=new MassNotificationResponse[0];
			}
						
			MassNotificationResponse respItem;

			int size=respitems.length;
			for(int i=0;i<size;i++)
			{

				respItem=respitems[i];
				if(respitems.length==0)
				{
					continue;
				}
				
				ResponeItemUI contactItemUI=new ResponeItemUI(m_activity,i,respItem);
				lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				// Each row except the last gets a 1-pixel bottom margin, so the gray list
				// background shows through as a divider. With 3 rows the margins are 1, 1 and 0.
				lp.setMargins(0,0,0,(i<(size-1))?1:0);
				_itemrList.addView(contactItemUI, lp);
				// Restores each tick from the filter by response number. setItemSelection sets the
				// row color itself, so the color is right even while isInit mutes the checkbox
				// callback.
				contactItemUI.setItemSelection(m_filterSelectedStatuses.isSelected(respItem.getNumber()));

			}
		
		}
		/**
		 * One selectable response row: a checkbox on the left and its label. The row and the
		 * checkbox share one touch handler, so a tap anywhere on the row toggles the tick.
		 */
		private class ResponeItemUI extends RelativeLayout implements OnTouchListener, OnCheckboxChangeListener 
		{
			private  SelectCheckBox _selectionCheckBox;
			private BaseActivity _activity;
			private int _index;
			private MassNotificationResponse _respItem;
			
			MassNotificationResponse getNofityResponseItem()
			{
				return _respItem;
			}
			/**
			 * Returns the response's own number, which is the value the filter and the recipient
			 * count match on.
			 */
			int getNofityResponseItemPosition()
			{
				return _respItem.getNumber();
			}
			boolean isItemSelected()
			{
				return _selectionCheckBox.isChecked();
			}
			void setItemSelection(boolean isSelected)
			{
				_selectionCheckBox.setChecked(isSelected);
				setSelectedColor(isItemSelected());
			}
			/**
			 * The row is highlighted when it is pressed (selected is true) or ticked, so passing
			 * false cannot remove the highlight from a ticked row.
			 */
			void setSelectedColor(boolean selected)
			{
				int i;
				if(selected||isItemSelected())
				{
					i=ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED;
				}
				else
				{
					i=Color.WHITE;
				}
				
				_selectionCheckBox.setBackgroundColor(i);
				setBackgroundColor(i);
			}
			/**
			 * A press highlights the row, a release toggles the checkbox, and a cancel drops the
			 * press highlight unless the row is ticked. Returning true consumes every event, so
			 * neither the row nor the checkbox runs its own touch handling.
			 */
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					setSelectedColor(true);
				}
				else
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					_selectionCheckBox.setChecked(!_selectionCheckBox.isChecked());
				}
				else
				if(event.getAction()==MotionEvent.ACTION_CANCEL)
				{
					setSelectedColor(false);
				}
				
				
				return true;
			}
			/**
			 * Does nothing while the constructor builds the screen. Otherwise it recolors the row
			 * and recounts with code 4, whatever status is checked at the time.
			 */
			@Override
			public void OnCheckboxChanged(boolean isChecked)
			{
				if(!isInit)
				{
					setSelectedColor(isChecked);
					resetSelectedRecipientsAmount(4);
				}
			}


			public ResponeItemUI(BaseActivity activity,int index,MassNotificationResponse respItem) 
			{
				super(activity);
				_activity=activity;
				_index=index;
				_respItem=respItem;
				// The row ID is its position. The label below also numbers rows by position plus
				// 1, so index 0 with title Yes reads "1: Yes"; this number can differ from the
				// response number used for filtering.
				setId(_index);
				setBackgroundColor(Color.WHITE);
				// The minimum height is 60 scaled by the portrait proportion ratio, the same as
				// the status rows.
				setMinimumHeight((int)(60.0f*UIManager.getPortaitProportionRatio(_activity)));
				UIManager.setTouchableToView(this);
				setOnTouchListener(this);
				initial();
			}
			
			void initial()
			{
				this.removeAllViews();
				

				// SelectionCheckBox
				_selectionCheckBox=new SelectCheckBox(_activity,this);
				_selectionCheckBox.setHighlightColor(Color.BLUE);
				_selectionCheckBox.setId(0x281);
				_selectionCheckBox.setOnTouchListener(this);
				
				int w,h;
				// The checkbox drawable comes from its checked state at creation, and the checkbox
				// is laid out at that drawable's intrinsic width and height.
				if(_selectionCheckBox.isChecked())
				{
					_selectionCheckBox.setButtonDrawable(R.drawable.btn_check_selected);
					w=_selectionCheckBox.getResources().getDrawable(R.drawable.btn_check_selected).getIntrinsicWidth();
					h=_selectionCheckBox.getResources().getDrawable(R.drawable.btn_check_selected).getIntrinsicHeight();
				}else
				{
					_selectionCheckBox.setButtonDrawable(R.drawable.btn_check_off);
					w=_selectionCheckBox.getResources().getDrawable(R.drawable.btn_check_off).getIntrinsicWidth();
					h=_selectionCheckBox.getResources().getDrawable(R.drawable.btn_check_off).getIntrinsicHeight();
				}
			
				LayoutParams llp = new LayoutParams(w,h);
				llp.setMargins(14,2,0,0);
				llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				llp.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(_selectionCheckBox,llp);
				
				
				int fontSize=ConstantData.getFontSize(2);
				TextView label=new TextView(_activity);
				label.setWillNotDraw(false);
				label.setId(0x108);
				label.setTextSize(fontSize);
				label.setText(String.valueOf(_index+1)+": "+_respItem.getTitle());
				label.setFocusable(false);
				label.setFocusableInTouchMode(false);
				label.setTextColor(Color.BLACK);
				label.setTypeface(Typeface.DEFAULT);
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				label.setTypeface(Typeface.DEFAULT);
				label.setEllipsize(TextUtils.TruncateAt.END);
			
				llp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
				llp.setMargins(0x5,0x0,0x0,0x0);
				llp.addRule(RelativeLayout.CENTER_VERTICAL);
				llp.addRule(RelativeLayout.RIGHT_OF,_selectionCheckBox.getId());
				addView(label, llp);
			}
			
		}
		
		
	}
	
	/**
	 * A single-choice list of status filters, using the codes listed in
	 * resetSelectedRecipientsAmount. Each radio's ID equals its code, which lets the filter's
	 * status be restored and read back directly.
	 */
	private class StatusRadioGroup extends GroupLayout
	{
		private RadioGroupControl _radioGroup;
		private BaseActivity _activity;
		private Vector<StatusItem> _statusItems;
		int getSelectedStatus()
		{
			int status=_radioGroup.getCheckedRadioButtonId();
			return status;
		}
		void setSelectedStatus(int status)
		{
			int id=status;
			_radioGroup.check(id);
		}
		StatusRadioGroup(BaseActivity activity)
		{		
			super(activity);
			setBackgroundColor(Color.LTGRAY);
			_activity=activity;
			
			initial();
		}
		private void initial()
		{
			int []itemTypes;
			int i;
			this.removeAllViews();
			_radioGroup=new RadioGroupControl();
			_statusItems=new Vector<StatusItem>();
			boolean isFix;
			// Statuses 4 and 5 appear only when the notification requires a response and has a
			// response array.
			if(m_notifyMsg.getReqResponse()&& m_notifyMsg.getResponses()!=null)
			{
				itemTypes=new int[]{0,1,2,3,4,5};
			}
			else
			{
				itemTypes=new int[]{0,1,2,3};
			}
			
			
			//set up m_itemrList
			LinearLayout itemrList=new LinearLayout(_activity);
			itemrList.setId(0xBA);
			itemrList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			itemrList.setOrientation(LinearLayout.VERTICAL);
			itemrList.setBackgroundColor(Color.GRAY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0xB,0xA,0xB,0xA);
			addView(itemrList, lp);
			
			for(i=0;i<itemTypes.length;i++)
			{
				// Items 4 and 5 are flagged here, but StatusItem keeps the fixed-width flag only
				// for item 4.
				isFix=(itemTypes[i]>=4);
				StatusItem mv=new StatusItem(_activity,itemTypes[i],isFix);
				_statusItems.addElement(mv);
			}
			
			LinearLayout.LayoutParams llp;
			RelativeLayout radioGroupLayout;
			RelativeLayout.LayoutParams lp1;
			StatusItem item;
			// Items 0 to 3 each get their own row. At item 4 the loop also takes the next item,
			// putting 4 on the left and 5 on the right of one shared row. This depends on 5 always
			// following 4, which holds because they are only added together. With six items, the
			// passes cover 0, 1, 2, 3 and then 4 and 5 together.
			for(i=0;i<_statusItems.size();i++)
			{
				
				item=_statusItems.elementAt(i);
				// getId equals the item type because StatusItem sets its ID to it.
				if(item.getId()<4)
				{
					llp= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					llp.setMargins(0,0,0,(i<(_statusItems.size()-1))?1:0);
					itemrList.addView(item, llp);
				}
				else
				{
					// the responded items are laid out in pairs on one row
					i++;
					radioGroupLayout = new RelativeLayout(_activity);
					radioGroupLayout.setBackgroundColor(Color.GRAY); 
					llp= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					// i already points at the right-hand item here, so with six items it equals
					// size-1 and the paired row gets no bottom divider.
					llp.setMargins(0,0,0,(i<(_statusItems.size()-1))?1:0);
					itemrList.addView(radioGroupLayout,llp);
					
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					rlp.addRule(RelativeLayout.CENTER_VERTICAL);
					rlp.setMargins(0,0,0,(i<(_statusItems.size()-1))?1:0);
					radioGroupLayout.addView(item,rlp);
					
					item=_statusItems.elementAt(i);
					lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp1.addRule(RelativeLayout.CENTER_VERTICAL);
					// Places item 5 to the right of the left-hand item, whose ID is 4.
					lp1.addRule(RelativeLayout.RIGHT_OF,radioGroupLayout.getChildAt(0).getId());
					lp1.setMargins(1,0,0,0);
					radioGroupLayout.addView(item, lp1);
				}
				
				
				


			}
			// Restores the filter's status by checking the radio whose ID equals that status code.
			setSelectedStatus(m_filterSelectedStatuses.getStatus());
		}
		void setCheck(int index)
		{
			_radioGroup.check(index);
		}
		/**
		 * One status row that wraps a radio belonging to the shared group.
		 */
		private class StatusItem extends RelativeLayout implements ControlContentInterface, OnTouchListener, RadioGroup.OnCheckedChangeListener

		{
			private int _itemType;
			private SelectRadio _radio;
			private BaseActivity _activity;
			private boolean isfixWidth;
			
			
			void setCheck(boolean isChecked)
			{
				if(isChecked)
				{
					_radioGroup.check(_radio.getId());
				}
			}
			boolean isChecked()
			{
				return _radio.isChecked();
			}
			void setSelectedColor(boolean selected)
			{
				int i;
				if(selected||isChecked())
				{
					i=ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED;
				}
				else
				{
					i=Color.WHITE;
				}
				
				_radio.setBackgroundColor(i);
				setBackgroundColor(i);
			}
			/**
			 * Once this radio is checked, touches go to the row's default handling. Otherwise a
			 * press highlights the row, a release checks this radio through the shared group, and
			 * a cancel removes the press highlight.
			 */
			public boolean onTouch(View v, MotionEvent event) 
			{
				boolean ret=true;
				if(_radio.isChecked())
				{
					ret=super.onTouchEvent(event);
				}
				else
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					setSelectedColor(true);
				}
				else
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					setSelectedColor(false);
					_radioGroup.check(_radio.getId());
				}
				else
				if(event.getAction()==MotionEvent.ACTION_CANCEL)
				{
					setSelectedColor(false);
				}
				
				
				return ret;
			}
			public StatusItem(BaseActivity activity,int itemType,boolean isfixWidth) 
			{
				super(activity);
				setBackgroundColor(Color.WHITE);
				setId(itemType);
				UIManager.setTouchableToView(this);
				_activity=activity;
				_itemType=itemType;
				this.isfixWidth=isfixWidth;
				setMinimumHeight((int)(60.0f*UIManager.getPortaitProportionRatio(_activity)));
				// Only item 4 measures at a fixed width. Item 5 is passed the flag, but it
				// measures normally and fills the rest of its shared row.
				if(isfixWidth&&itemType!=4)
				{
					this.isfixWidth=false;
				}
				initial();
			}
			private void initial()
			{
				String label=ConstantData.getStringByID(_activity,ConstantData.NOTIFY_VIEW_SENT_FILTER_SETTINGS_STATUSES_LABELS[_itemType]);
				_radio=new SelectRadio(_activity,-1,2,true)
				{

					@Override
					protected void onMeasure(int widthMeasureSpec,
							int heightMeasureSpec) 
					{
						// In fixed mode the width is half the default display width minus 25, so a
						// 720-pixel display gives 335. The height is 60 times the portrait ratio.
						if(!StatusItem.this.isfixWidth)
						{
							super.onMeasure(widthMeasureSpec, heightMeasureSpec);
						}
						else
						{
							// half the screen width, fixed height
							Window window= StatusItem.this._activity.getWindow();
							Display d= window.getWindowManager().getDefaultDisplay();
							int wi=d.getWidth();
							int h=d.getHeight();
							setMeasuredDimension (wi/2-25, (int)(60.0f*UIManager.getPortaitProportionRatio(StatusItem.this._activity)));
						}
					
					}
					
				};
				_radio.setOnTouchListener(this);
				
				
				_radio.setTypeface(Typeface.DEFAULT);
				
				_radio.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				
				_radio.setId(_itemType);
				_radio.setText(label);
				_radio.setSingleLine(false);

				// Each item adds its radio to the one shared group and registers itself as that
				// group's checked-change listener.
				_radioGroup.addRadio(_radio);
				_radioGroup.setOnCheckedChangeListener(this);
				
				
				LayoutParams llp =new LayoutParams(isfixWidth?LayoutParams.WRAP_CONTENT:LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				llp.setMargins(0x5,0x0,0x0,0x0);
				llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				llp.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(_radio,llp);
			}

			/**
			 * Does nothing during construction. Otherwise the item recolors itself from its own
			 * radio, and the checked item recounts for its type. Item 4 also shows the responses
			 * panel when it is checked and makes it INVISIBLE when it is not.
			 */
			@Override
			public synchronized void onCheckedChanged(RadioGroup group,int checkedId) 
			{
				if(!isInit)
				{
					setSelectedColor(isChecked());
					if(isChecked())
					{
						resetSelectedRecipientsAmount(_itemType);
					}
					if(m_responseslistMain!=null&&_itemType==4)
					{
						if(isChecked())
						{
							m_responseslistMain.setVisibility(View.VISIBLE);
						}
						else
						{
							m_responseslistMain.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
			
			/**
			 * Returns the item type, which is also the status code and the radio ID.
			 */
			@Override
			public int getControlType() {
				return _itemType;
			}

			@Override
			public Object getObject() {
				return null;
			}

			@Override
			public int getControlSubType() {
				return 0;
			}
		}
	}

}
