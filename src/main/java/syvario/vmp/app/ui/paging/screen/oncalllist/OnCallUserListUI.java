/*
 * Builds a screen that lists users' on-call statuses, lets the user tick rows and apply one status
 * to all of them from a footer bar, or change one user's status from the button on that user's
 * row. A title, a subtitle strip and the footer are stacked in a RelativeLayout, with a
 * LinearLayout holding a ListViewControl between the subtitle and the footer; ListViewAdapter
 * builds an OnCallUserItemUI row for each non-null UserOnCallStatusItem in m_oncallItems. Every
 * change goes through loadDlUserstatus, which registers a ContactsEventsListener, shows a progress
 * dialog and asks the ContactsManager to set the statuses. The listener's completion or error
 * callback calls refreshScreen, which closes the dialog on the UI thread and either reloads the
 * ticked rows with the new items or unticks them and shows the error. m_selectedItemIdListCount
 * counts ticked rows so the footer buttons are enabled only while it is above zero.
 */
package syvario.vmp.app.ui.paging.screen.oncalllist;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.OnCheckboxChangeListener;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.SelectCheckBox;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlIconSingleBtn;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;

/**
 * Implements ControlListener so that presses on the footer bar's icon buttons arrive at
 * OnControlAction.
 */
public class OnCallUserListUI extends RelativeLayout implements ControlListener
{
	/**
	 * True only while the constructor runs initial(); SubtitleUI.onMeasure reads it and skips its
	 * refresh and measuring during that window.
	 */
	private boolean isInit;
    private LinearLayout m_main;
    private BaseActivity          m_activity;
    private ControlListener       m_controlListener;
    private ListViewControl       m_listMain;
    private DistListItem          m_DistListItem;
    /**
     * The array the list shows; the adapter holds the same reference, so replaceListItem's
     * in-place swaps after a successful update are what the adapter sees next.
     */
    private UserOnCallStatusItem[]  m_oncallItems;
    private CtrlBarLayout         _footBar;
    /**
     * Raised and lowered by the row checkboxes through updateSelectedItemIdList and set back to 0
     * after a bulk action, a refresh or an error; resetFootBar enables the footer only when it is
     * above 0.
     */
    private int                   m_selectedItemIdListCount;

    /**
     * Becomes true once a status update is requested, either from the footer or from a row's
     * status dialog, and never goes back to false here.
     */
    public  boolean isChanged() {return isChanged;}

    /**
     * Returns the live array, including any entries replaced after successful updates.
     */
    UserOnCallStatusItem[]  getUserList(){return m_oncallItems;}
    private ListViewAdapter       m_listViewAdapter;
    private boolean isChanged;

    /**
     * oncallItems may be null, in which case the adapter reports zero rows.
     */
    public OnCallUserListUI(BaseActivity activity, ControlListener controlListener,UserOnCallStatusItem[]  oncallItems) 
    {
        super(activity);
        m_activity           = activity;
        m_controlListener    = controlListener;
        m_oncallItems        = oncallItems;
        m_selectedItemIdListCount = 0;
        this.setBackgroundColor(Color.LTGRAY);
        isInit = true;
        initial();
        isInit = false;
    }

    private void initial()
    {
    	ControlButton optionsButton = (ControlButton) ControlBarFactory.buildControlButton(m_activity, 35,  true, 2);

    	RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
       
    	PagerTitle pagerTitle = new PagerTitle(m_activity, ConstantData.getStringByID(m_activity, R.string.TITLE_PAGER_ONCALL_LIST),optionsButton,null,false);
    	// Fixed IDs are needed because the subtitle and the list container are positioned with
    	// BELOW rules that refer to them.
    	pagerTitle.setId(75671);
    	this.addView(pagerTitle,llp);
    	    	    
    	SubtitleUI subtitleUI = new SubtitleUI(m_activity);
    	subtitleUI.setId(123412);    	
        llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 15, 0, 0);
        llp.addRule(RelativeLayout.BELOW, pagerTitle.getId());
    	this.addView(subtitleUI,llp);
    	        
        // The footer gets this as its listener and three icon buttons of types 37, 38 and 39,
        // which OnControlAction maps to statuses 1, 2 and 0; it starts disabled because no row is
        // ticked yet.
        _footBar = (CtrlBarLayout)ControlBarFactory.buildControlBarByIconButton(m_activity, this, true,new int[]{37, 38, 39},3);        
        _footBar.setCtrlEnable(false);
        _footBar.setId(9);
        llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(_footBar,llp);
       
        m_main = new LinearLayout(m_activity);
        LinearLayout.LayoutParams lliP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        m_main.setLayoutParams(lliP);
        m_main.setOrientation(LinearLayout.VERTICAL);
        m_main.setBackgroundColor(Color.LTGRAY);
        llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 0, 0, 0);
        llp.addRule(RelativeLayout.BELOW,subtitleUI.getId());
        // Anchoring below the subtitle and above the footer makes the list take the space left
        // between them.
        llp.addRule(RelativeLayout.ABOVE,_footBar.getId());        
        this.addView(m_main,llp);
        // Must run before the addView below, because this call is what creates m_listMain and its
        // adapter.
        refreshLsitUI(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        m_main.addView(m_listMain,lp);        
    }

   
  

    private void resetFootBar()
    {
    	_footBar.setCtrlEnable(m_selectedItemIdListCount > 0); 
    }
    
    /**
     * With isRefresh false it creates a new adapter and ListViewControl; with true it reuses the
     * existing adapter and points it at the current m_oncallItems, so it needs an earlier call
     * with false. In both cases the tick count goes back to 0 and the list is told its data
     * changed.
     */
    void refreshLsitUI(boolean isRefresh){
    	m_selectedItemIdListCount = 0;
    	if (!isRefresh)
    	{
	    	m_listViewAdapter  = new ListViewAdapter(m_oncallItems);
	        m_listMain         = new ListViewControl(m_activity, m_listViewAdapter,true);
    	}else{
    		((ListViewAdapter)m_listMain.getAdapter()).setitems(m_oncallItems);
    	}
    	((ListViewAdapter)m_listMain.getAdapter()).notifyDataSetChanged();
    	m_listMain.refreshDrawableState();
    	m_listMain.invalidate();
        invalidate();
         
    }
    
    /**
     * Called from each row's checkbox callback; ticking two rows and then unticking one moves the
     * count 0, 1, 2, 1, and the footer is disabled only when it gets back to 0.
     */
    private void updateSelectedItemIdList(boolean isAdd)
    {
        if(isAdd)
        {
        	m_selectedItemIdListCount++;
        }
        else
        {
        	m_selectedItemIdListCount--;
        }
        resetFootBar();
    }
    
    /**
     * Adapts the status array to list rows by position; a null array gives a count of 0.
     */
    private class ListViewAdapter extends BaseAdapter 
    {
        UserOnCallStatusItem[] _userItems = null;

        public ListViewAdapter(UserOnCallStatusItem[] userItems) 
        {
        	_userItems = userItems;
        }
        
        void setitems(UserOnCallStatusItem[] userItems){
        	_userItems = userItems;
        }

        public int getCount() 
        {
            int len = 0;

            if (_userItems != null)
            {
            	len = _userItems.length;
            }
            
            return len;
        }

        public UserOnCallStatusItem getItem(int position) 
        {
            // Positions come from the list, so they stay within 0 to getCount() - 1.
            return _userItems[position];
        }

        public long getItemId(int position) 
        {
            return position;
        }

        /**
         * Builds a new row view or reuses convertView; a reused row is unticked before being
         * loaded, so another user's tick is not shown on it.
         */
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	UserOnCallStatusItem oncallStatusItem = getItem(position);
            // A null entry in the array gets no row view.
            if(oncallStatusItem == null)
            	return null;

            if (convertView == null)
            {
            	OnCallUserItemUI itemUI = new OnCallUserItemUI(m_activity,oncallStatusItem);
            	itemUI.loadData(oncallStatusItem, position);
                convertView = itemUI;
            }
            else
            {
            	OnCallUserItemUI itemUI = (OnCallUserItemUI) convertView;
            	if (itemUI.isItemSelected())
            	{
            		itemUI.setItemSelection(false);
            	}
                itemUI.loadData(oncallStatusItem, position);
            }

            return convertView;
        }
    }
    
    /**
     * Maps the pressed button type to a status (37 to 1, 38 to 2, 39 to 0; any other type, or a
     * non-null cti, leaves 0), then builds a new item with the same list ID and user ID and that
     * status for every ticked row. For example, with rows A and C ticked and button 38 pressed,
     * two items with status 2 are sent.
     */
    @Override
    public void OnControlAction(View v, ControlContentInterface cti) 
    {
        if (v instanceof ControlButtonTypeInterface) 
        {
            ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
            int type = 0;
            if (cti == null)
            {
            	switch (cbt.getButtonType())
                {
                	case 37:
            			type = 1;
                		break;
                	case 38:
            			type = 2;
                		break;
                	case 39:
                		type = 0;
                		break;                		
                }
            }
            Vector<UserOnCallStatusItem> users = new Vector<UserOnCallStatusItem>();
            // The row views are the children of m_listMain's first child, so only rows that
            // currently exist as views are scanned, and each one is cast to OnCallUserItemUI.
            for (int i=0; i<((ViewGroup)m_listMain.getChildAt(0)).getChildCount(); i++)
            {
            	OnCallUserItemUI item =(OnCallUserItemUI) ((ViewGroup)m_listMain.getChildAt(0)).getChildAt(i);
            	if (item.isItemSelected())
            	{
            		UserOnCallStatusItem useritem = new UserOnCallStatusItem(item.getOnCallDistList().getDistListID(),item.getOnCallDistList().getUserID(),type);
            		users.addElement(useritem);
            	}
            }
            resetFootBar();
            // toArray always gives a non-null array, possibly empty, so this call always starts a
            // request.
            loadDlUserstatus(users.toArray(new UserOnCallStatusItem[users.size()]));
            // Only the count is cleared here; the rows stay ticked until refreshScreen handles the
            // result, because refreshFromServer updates ticked rows only.
            m_selectedItemIdListCount = 0;
            isChanged = true;
            return;
        }
    }
    
	/**
	 * The listener for the request in progress; loadDlUserstatus removes the previous one before
	 * adding a new one, so at most one is registered.
	 */
	private ContactsEventsListener m_ContactsEventsListener;
	/**
	 * Ignores a null array. The order matters: the old listener is removed, the new one is built,
	 * the progress dialog is shown and the listener is registered before setOnCallStatuses is
	 * called, so the completion callback already has a receiver.
	 */
	private void loadDlUserstatus(UserOnCallStatusItem[] users)
    {
		if (users!=null){
	        if (m_ContactsEventsListener != null)
	        	m_activity.getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(m_ContactsEventsListener);
	        // Of all these callbacks, only onSetCallStatusesComplete and onSetCallStatusesError do
	        // anything; the others are empty.
	        m_ContactsEventsListener = new ContactsEventsListener() // Register on Contact Events Listener
	        {
				@Override
				public void onGetContactImageComplete(ICore core, int contactID,
						int fieldID, String fullFileName) {
				}
				@Override
				public void onGetContactImageError(ICore core, int contactID,
						int fieldID, String errorMsg) {
				}
				@Override
				public void onContactsChanged(ICore core) {
				}
				@Override
				public void onUsersChanged(ICore core) {
				}
	            public void onDLOnCallStatusesLoaded(ICore core, int distListID, UserOnCallStatusItem[] members) {}
	            public void onDLOnCallStatusesLoadError(ICore core, int distListID, String errorMessage) {}				
				@Override
				public void onSetCallStatusesComplete(ICore core) 
	            {
					// Passes the items that were requested, not data read back, so on success the
					// rows show the requested statuses.
					refreshScreen(users, null);
				}
				@Override
				public void onSetCallStatusesError(ICore core, String errorMessage) 
	            {
					refreshScreen(null, errorMessage);
				}
				@Override
				public void onUserOnCallStatusChanged(ICore core, int distListID,	int newStatus) {
				}

				@Override
				public void onContactFieldsChanged(ICore core) {
				}

				@Override
				public void onUploadContactPhotoComplete(ICore core) {
				}

				@Override
				public void onUploadContactPhotoError(ICore core,
						String errorMsg) {
				}

				@Override
				public void onDistListsChanged(ICore core) {
				}

				@Override
				public void onEscDistListInfoLoaded(ICore core,
						int distListID, EscDistListMemberItem[] cMembers) {
				}

				@Override
				public void onEscDistListInfoLoadError(ICore core,
						int distListID, String errorMsg) {
				}

				@Override
				public void onSyvarioDistListInfoLoaded(ICore core,
						int distListID, SyvarioDistListInfoItem dlInfo) {
				}

				@Override
				public void onSyvarioDistListInfoLoadError(ICore core,
						int distListID, String errorMsg) {
				}};
	        ((ActivityOnCallUserList)m_activity).showProgressDlg();
	        m_activity.getCore().getUIManager().getPagingUIManager().addContactsEventsListener(m_ContactsEventsListener);
	        m_activity.getCore().getContactsManager().setOnCallStatuses(users);
		}
    }
	/**
	 * Called from the listener callbacks, which may arrive off the UI thread. The listener is
	 * unregistered and cleared at once, while the dialog and view work is posted through
	 * runOnUiThread. Exactly one of users and errorMessage is non-null, and a non-null
	 * errorMessage takes the error path.
	 */
	private void refreshScreen(final UserOnCallStatusItem[] users,final String errorMessage)
	{
	     m_activity.getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(m_ContactsEventsListener);
	     m_ContactsEventsListener = null;
	     
		 m_activity.runOnUiThread(new Runnable() 
	     {
	    	 @Override
	         public void run() 
	         {
	        	 ((ActivityOnCallUserList)m_activity).closeProgressDlg();
	        	 if(errorMessage != null)
	        	 {
	        		    // On error the user sees the message, every ticked visible row is unticked
	        		    // and the count is reset, while m_oncallItems stays unchanged, so rows
	        		    // keep their previous statuses.
	        		    DialogManager.alert(m_activity, errorMessage);
	         		   for (int i=0; i<((ViewGroup)m_listMain.getChildAt(0)).getChildCount(); i++)
	                   {
	                   	OnCallUserItemUI item =(OnCallUserItemUI) ((ViewGroup)m_listMain.getChildAt(0)).getChildAt(i);
	                   	if (item.isItemSelected())
	                   	{
	                   		item._CheckBoxUI._selectionCheckBox.setChecked(false);
	                   	}
	                   }
	         		   m_selectedItemIdListCount = 0;
	         		  
	        	 }else
	        	 {
	        		 refreshFromServer(users);      		 
	        	 }
	         	            
	         }
	         });
	}
	
	
	/**
	 * Compares by reference, so only the exact object a row was loaded with is replaced; if
	 * nothing matches, the array is unchanged.
	 */
	private void replaceListItem(UserOnCallStatusItem oldItem, UserOnCallStatusItem newItem)
	{
		for (int k = 0; k < m_oncallItems.length; k++)
		{
			if (m_oncallItems[k] == oldItem)
			{
				m_oncallItems[k] = newItem;
			}
		}
	}

	/**
	 * For each ticked visible row, finds the sent items with the same user ID (the list ID is not
	 * compared), unticks the row, swaps the item into m_oncallItems and reloads the row. For
	 * example, a ticked row for user 12, with an item for user 12 with status 2 in users, ends
	 * unticked and shows button type 41. The index -1 is not used by loadData.
	 */
	private void refreshFromServer(UserOnCallStatusItem[] users)
	{
		if  ( users!=null){
	   	       for (int i=0; i<((ViewGroup)m_listMain.getChildAt(0)).getChildCount(); i++)
	          {
	          	OnCallUserItemUI item =(OnCallUserItemUI) ((ViewGroup)m_listMain.getChildAt(0)).getChildAt(i);
	          	if (item.isItemSelected())
	          	{
	          		for(int j=0; j<users.length;j++){
	          			if (item.getOnCallDistList().getUserID()==users[j].getUserID()){
	          				item._CheckBoxUI._selectionCheckBox.setChecked(false);
	          				replaceListItem(item.getOnCallDistList(), users[j]);
	          				item.loadData(users[j], -1);
	          			}
		          		// A row still ticked at this point is unticked, so with a non-empty users
		          		// array each ticked row ends unticked during the first pass; it is
		          		// reloaded only if its user ID matches.
		          		if (item.isItemSelected())
		          	   	{
		          			item._CheckBoxUI._selectionCheckBox.setChecked(false);
		          			if (item.getOnCallDistList().getUserID()==users[j].getUserID()){
		          				item.loadData(users[j], -1);
		          			}
		          	   	}
	          		}
					// Reset inside the per-row block, so the count is 0 after any ticked row is
					// handled.
					m_selectedItemIdListCount = 0;
	          	}
	          }
		}
	}

	
	/**
	 * One list row: a checkbox on the left, the user's icon and name in the middle and a status
	 * button on the right. As its own touch listener, and the checkbox's, a release anywhere on
	 * the row toggles the checkbox.
	 */
	private class OnCallUserItemUI extends RelativeLayout implements ControlContentInterface,DataLoadListener,View.OnTouchListener,OnCheckboxChangeListener
    {
		private StatusButton _statusBtn;
		private OncallUserNameUI _oncallName;
		private CheckBoxUI  _CheckBoxUI;
		private UserOnCallStatusItem _oncallStatusItem;
		private BaseActivity _activity;
		private boolean isDataLoaded;
		/**
		 * Guards OnCheckboxChanged while the row builds its children, so building a row never
		 * changes the outer tick count.
		 */
		private boolean isInit;
		/**
		 * Looked up by user ID in loadData and null until then; the name refresh and the status
		 * dialog do nothing while it is null.
		 */
		private UserItem _user;
		
		/**
		 * The constructor calls this before loadData, so the name stays empty until _user is set,
		 * while the status button already reflects the item passed in.
		 */
		public void refresh() {
			_statusBtn.refresh();
			_oncallName.refresh();
		}
		
		boolean isItemSelected()
        {
            return _CheckBoxUI._selectionCheckBox.isChecked();
        }
		
		void setItemSelection(boolean isSelected)
        {
			_CheckBoxUI._selectionCheckBox.setChecked(isSelected);
        }
		
        UserOnCallStatusItem getOnCallDistList() 
        {
            return  _oncallStatusItem;
        }
        
		/**
		 * Highlights when the row is pressed or ticked, so a cancelled touch on a ticked row keeps
		 * the highlight.
		 */
		void setSelectedColor(boolean selected)
	    {
	    	int color  = Color.WHITE;
	    	if (selected || isItemSelected()){
	    		color  = ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED;
	    	}
	    	_oncallName.setBackgroundColor(color);
	    	_CheckBoxUI.setBackgroundColor(color);
	    	_CheckBoxUI._selectionCheckBox.setBackgroundColor(color);
	    }
		
		/**
		 * Down highlights the row; up flips the checkbox, whose callback then sets the colour and
		 * the count; cancel drops the press highlight. Returning true consumes every event, so
		 * nothing below the row sees the touch.
		 */
		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			if (event.getAction() ==  MotionEvent.ACTION_DOWN) 
	        {
				setSelectedColor(true);
	        }
	        else if (event.getAction() ==  MotionEvent.ACTION_UP) 	        
	        {
	            _CheckBoxUI._selectionCheckBox.setChecked(!_CheckBoxUI._selectionCheckBox.isChecked());
	        }else if (event.getAction() ==  MotionEvent.ACTION_CANCEL) 
	        {
	        	setSelectedColor(false);
	        }
	        return true;
		}

		/**
		 * Outside construction, the tick state drives both the row colour and the outer count.
		 */
		@Override
		public void OnCheckboxChanged(boolean isChecked) 
		{
			if (isInit)
			{
				setSelectedColor(false);
			}else{
				setSelectedColor(isChecked);
				updateSelectedItemIdList(isChecked);
			}
		}

		/**
		 * The item is stored before initial() because StatusButton.initial reads
		 * _oncallStatusItem.getStatus() to pick its first button type.
		 */
		public OnCallUserItemUI(BaseActivity activity, UserOnCallStatusItem oncallStatusItem) 
        {
            super(activity);
            _activity   = activity;
            _oncallStatusItem   = oncallStatusItem;
            UIManager.setTouchableToView(this);
            this.setOnTouchListener(this);
            this.setBackgroundColor(Color.GRAY);
            initial();
            refresh();
        }
        
        private void initial()
        {
        	isInit = true;
            removeAllViews();
            _CheckBoxUI = new CheckBoxUI(_activity);
            // IDs 8 and 7 are what the RIGHT_OF and LEFT_OF rules below use to place the name
            // between the checkbox and the status button.
            _CheckBoxUI.setId(8);
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 0, 0, 0);
            llp.addRule(RelativeLayout.CENTER_VERTICAL);
            llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            this.addView(_CheckBoxUI,llp);
            
            _statusBtn = new StatusButton(_activity);
            _statusBtn.setId(7);
            _statusBtn.setBackgroundColor(Color.WHITE);
            llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 0, 0, 0);
            llp.addRule(RelativeLayout.CENTER_VERTICAL);
            llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.addView(_statusBtn,llp);
                        
            _oncallName = new OncallUserNameUI(_activity);
            llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 0, 1, 0);
            llp.addRule(RelativeLayout.CENTER_VERTICAL);
            llp.addRule(RelativeLayout.RIGHT_OF,_CheckBoxUI.getId());
            llp.addRule(RelativeLayout.LEFT_OF,_statusBtn.getId());
            this.addView(_oncallName,llp);
            isInit = false;
        }

		@Override
		public void loadData(Object object, int index) {
			if(object!=null && object instanceof UserOnCallStatusItem)
			{
				_oncallStatusItem = (UserOnCallStatusItem)object;
				_user   = _activity.getCore().getContactsManager().getUser(_oncallStatusItem.getUserID());
				refresh();
				isDataLoaded = true;
			}
			
		}

		@Override
		public boolean isDataLoaded() {
			return isDataLoaded;
		}

		@Override
		public void setIsDataLoadedToFalse() {
			isDataLoaded = false;			
		}

		/**
		 * Reports control type 0, subtype 0 and a null object to the ControlContentInterface
		 * callers.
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
		 * Holds the SelectCheckBox, whose change listener is the enclosing row, so ticks reach
		 * OnCheckboxChanged.
		 */
		private class CheckBoxUI extends  RelativeLayout 
	    {
			private SelectCheckBox _selectionCheckBox;
			private BaseActivity _activity;
			CheckBoxUI(BaseActivity activity) 
	        {
	            super(activity);
	            _activity = activity;
	            this.setBackgroundColor(Color.WHITE);
	            this.setMinimumHeight(70);
	            this.setBackgroundColor(Color.WHITE);
	            initial();
	        }
	        
	        void initial()
	        {
	        	int width = 0;
	        	_selectionCheckBox = new SelectCheckBox(_activity,OnCallUserItemUI.this);
	        	_selectionCheckBox.setHighlightColor(Color.BLUE);
	        	_selectionCheckBox.setBackgroundColor(Color.WHITE);
	        	_selectionCheckBox.setId(461);
	        	_selectionCheckBox.setOnTouchListener(OnCallUserItemUI.this);
	        	// The checkbox has just been created, so its current state picks the drawable, and
	        	// that drawable's intrinsic width becomes the layout width given below.
	        	if(_selectionCheckBox.isChecked())
		        {
	        		_selectionCheckBox.setButtonDrawable(R.drawable.btn_check_selected); 
	        		width = _selectionCheckBox.getResources().getDrawable(R.drawable.btn_check_selected).getIntrinsicWidth();
	        		_selectionCheckBox.getResources().getDrawable(R.drawable.btn_check_selected).getIntrinsicHeight();
	        		
	        		
		        }
		        else
		        {
		        	_selectionCheckBox.setButtonDrawable(R.drawable.btn_check_off);	        	
	        		width = _selectionCheckBox.getResources().getDrawable(R.drawable.btn_check_off).getIntrinsicWidth();
	        		_selectionCheckBox.getResources().getDrawable(R.drawable.btn_check_off).getIntrinsicHeight();
		        }   
	        	RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            llp.setMargins(10, 0, 0, 0);
	            llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	            llp.addRule(RelativeLayout.CENTER_VERTICAL);
	    	   	this.addView(_selectionCheckBox,llp);
	  	   	        		        	
	        }				
	    }
		
		
		
	    /**
	     * Shows the user-type icon and the user's name, formatted with the contacts name format
	     * taken from preferences.
	     */
	    private class OncallUserNameUI extends RelativeLayout 
	    {
	    	private BaseActivity _activity;
			private TextView        _oncallName;
	        private ImageView 		_userTypeIcon;
	        
	        public void refresh() {
	        	if(_user != null)
	        	{
		        	_oncallName.setText(ContactsManager.getContactName(_activity.getCore().getPreferencesManager().getContactsNameFormat(), 
		        			_user.getFirstName(), _user.getMiddleName(),_user.getLastName()));
	        	}
			}

			OncallUserNameUI(BaseActivity activity) 
	        {
	            super(activity);
	            _activity = activity;
	            this.setBackgroundColor(Color.WHITE);
	            this.setMinimumHeight(70);
	            this.setBackgroundColor(Color.WHITE);
	            initial();
	        }
	        
	        void initial()
	        {    	
	        	int fontSize = ConstantData.getFontSize(2);
	        	_userTypeIcon = new ImageView(_activity);
	        	_userTypeIcon.setImageResource(R.drawable.user_single);
	        	_userTypeIcon.setId(4681);
	        	_userTypeIcon.setFocusable(false);
	        	_userTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        	
	        	// The icon box scales with the screen: h = 60 times the ratio and w = 0.7 times h,
	        	// so a ratio of 1.5 gives h = 90 and w = 63.
	        	int h = (int)(60f*UIManager.getPortaitProportionRatio(_activity));
	        	int w = (int)(h * 0.7);
	        	
	        	RelativeLayout imageLayout = new RelativeLayout(_activity);
	        	imageLayout.setId(12123);
	        	RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(w,h); 
	        	llp.setMargins(0, 0, 0, 0);
	        	llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        	llp.addRule(RelativeLayout.CENTER_VERTICAL);
	        	this.addView(imageLayout,llp);

	        	llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
	        	llp.setMargins(0, 0, 0, 0);
	        	llp.addRule(RelativeLayout.CENTER_IN_PARENT);
	        	imageLayout.addView(_userTypeIcon,llp);
	        	

	        	_oncallName = new TextView(_activity);
	        	_oncallName.setId(2);
	            _oncallName.setMaxLines(2);
	            _oncallName.setTextSize(fontSize);
	            _oncallName.setFocusable(false);
	            _oncallName.setFocusableInTouchMode(false);
	            _oncallName.setTextColor(Color.BLACK);
	            _oncallName.setTypeface(Typeface.DEFAULT);
	            llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            llp.setMargins(0, 0, 5, 0);
	            llp.addRule(RelativeLayout.RIGHT_OF,imageLayout.getId());
	            llp.addRule(RelativeLayout.CENTER_VERTICAL);
	            this.addView(_oncallName,llp);
	    	}	        
	    }
	    
	    /**
	     * Maps the item's status to a button type (2 to 41, 1 to 40, 0 to 42, anything else to
	     * 43); initial and refresh use the same mapping. A press opens the status selection
	     * dialog.
	     */
	    class StatusButton extends RelativeLayout implements ControlListener
	    {
	        private ControlIconSingleBtn _statusBtn;
			private BaseActivity _activity;

	        public StatusButton(BaseActivity activity)
	        {
	            super(activity);
	            this._activity = activity;    
	            this.setBackgroundColor(Color.WHITE);
	            this.setMinimumHeight(70);
	            UIManager.setTouchableToView(this);
	            initial();
	        }

	        public void refresh()          
	        {
	        	int btnType = 43;
	        	if (_oncallStatusItem.getStatus() == 2){
	        		btnType = 41;
	        	}else if (_oncallStatusItem.getStatus() == 1){
	        		btnType = 40;
	        	}else if (_oncallStatusItem.getStatus() == 0){
	        		btnType = 42;
	        	}
	        	_statusBtn.setButtonType(btnType);
			}
	        
	        private void initial()
	        {
	        	int btnType = 43;
	        	if (_oncallStatusItem.getStatus() == 2){
	        		btnType = 41;
	        	}else if (_oncallStatusItem.getStatus() == 1){
	        		btnType = 40;
	        	}else if (_oncallStatusItem.getStatus() == 0){
	        		btnType = 42;
	        	}
	        	_statusBtn = new ControlIconSingleBtn(_activity,btnType,4);
	        	_statusBtn.setCtrlEnable(true);
	            _statusBtn.setListener(this);
	            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            llp.addRule(RelativeLayout.CENTER_VERTICAL);
	            llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	            this.addView(_statusBtn,llp);	           
	        }
	        
	        /**
	         * Opens a four-option selection dialog whose title includes the user's formatted name,
	         * then points DialogManager at this button's result listener; nothing happens if the
	         * user has not been resolved.
	         */
	        private void controlAction()
	        {        
	        	if (_user != null)
	        	{
		            DialogManager.optionsSelecttion(_activity, null, 2, getOptionsOnCallStatus(), ConstantData.DIALOG_BUTTON_TYPE_LABELS_SELECTION_ON_CALL_STATUS, ConstantData.DIALOG_SELECTION_ON_CALL_STATUS_ICONS, ConstantData.getStringByID(_activity, R.string.DIALOG_TITLE_SUBTILE_FOR_ON_CALL_STATUS) + "\""+ContactsManager.getContactName(_activity.getCore().getPreferencesManager().getContactsNameFormat(), 
		        	        			_user.getFirstName(), _user.getMiddleName(),_user.getLastName()) + "\":");
		            
		            DialogManager.setDialogNotificationListener(dialogNotificationListener);
	        	}
	        }
	        
	        private DialogNotificationListener dialogNotificationListener = new DialogNotificationListener()
	        {
	            // Handles only dialog type 2. It maps option 0, 1 or 2 to status 1, 2 or 0 and
	            // button type 40, 41 or 42, and sends a request only if that type differs from the
	            // current one. For example, a row at status 1 (type 40) with option 1 chosen
	            // becomes status 2 (type 41) and is sent.
	            public void dialogNotificationResult(int dialogType, int selectIndex, Object value) 
	            {
	                if (dialogType == 2)
	                {
	                	// index 3 is the cancel option
	                	if (selectIndex != 3)
	                    {
	                		int status = _oncallStatusItem.getStatus();
	                		int buttontype = -1;
		                	switch(selectIndex)
		                	{
		                		case 0:
		                			status = 1;
		                			buttontype = 40;
		                			break;
		                		case 1:
		                			status = 2;
		                			buttontype = 41;
		                			
		                			break;
		                		case 2:
		                			status = 0;
		                			buttontype = 42;
		                			break;
		                	}		        
		                	if(buttontype != _statusBtn.getButtonType())
		                	{
			    				isChanged = true;
			    				// The row is ticked because refreshFromServer reloads only ticked
			    				// rows after a successful update.
			    				_CheckBoxUI._selectionCheckBox.setChecked(true);
		                		UserOnCallStatusItem[] members = new UserOnCallStatusItem[] { new UserOnCallStatusItem(_oncallStatusItem.getDistListID(), _oncallStatusItem.getUserID(), status)};
		                		loadDlUserstatus(members);
		                	}
	                    }                    	
	                }
	            }
	        };
	        
	        /**
	         * Option indexes 0 to 3, read by the dialog handler above, where 3 cancels.
	         */
	        private int[] getOptionsOnCallStatus(){
	        	int[] rets = new int[] {0, 1, 2, 3};
	        	return rets;
	        }
	        
	        @Override
	        public void OnControlAction(View v, ControlContentInterface cti)
	        {
	        	controlAction();
	        }
	    }
	}
   
    /**
     * A strip with two bold labels, one on the left and one on the right, and a line along its
     * bottom edge; setWillNotDraw(false) is needed for a layout's onDraw to run.
     */
    private class SubtitleUI extends RelativeLayout 
    {       
        private BaseActivity _activity;
        private TextView _titleLeft;
        private TextView _titleRight;

        SubtitleUI(BaseActivity activity) 
        {
            super(activity);         
            _activity = activity;            
            setWillNotDraw(false);
            initial();
            refresh();
        }
        
    	/**
    	 * Rebuilds the children before every measure pass; while the outer screen's isInit is true
    	 * it does neither.
    	 */
    	@Override
    	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
		{			
    		if(!isInit)
        	{
    			refresh();
    			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        	}
		}

        void refresh() 
        {
            // Removing all children first matters because the same TextViews are added again, and
            // a view that still has a parent cannot be added to another.
            this.removeAllViews();
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 0, 15, 0);
            llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            
        	this.addView(_titleRight, llp);   
        	
        	llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	llp.setMargins(25, 0, 0, 5);
        	llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            
        	this.addView(_titleLeft, llp);        	    	        	
        }
        
        void initial()
        {
        	int fontSize = ConstantData.getFontSize(2);
        	_titleRight = new TextView(_activity);
            _titleRight.setId(2222);
            _titleRight.setMaxLines(2);
            _titleRight.setEllipsize(TextUtils.TruncateAt.END);
            _titleRight.setTextSize(fontSize);
            _titleRight.setFocusable(false);
            _titleRight.setFocusableInTouchMode(false);
            _titleRight.setText(ConstantData.getStringByID(m_activity, R.string.LABEL_ON_CALL_SUBTILE_MIDLLE));
            _titleRight.setTextColor(Color.BLACK);
            _titleRight.setEllipsize(TextUtils.TruncateAt.END);
            _titleRight.setGravity(Gravity.CENTER);
            _titleRight.setTypeface(Typeface.DEFAULT_BOLD);       
        	
        	_titleLeft = new TextView(_activity);
            _titleLeft.setId(41234);
            _titleLeft.setMaxLines(2);
            _titleLeft.setEllipsize(TextUtils.TruncateAt.END);
            _titleLeft.setTextSize(fontSize);
            _titleLeft.setFocusable(false);
            _titleLeft.setFocusableInTouchMode(false);
            _titleLeft.setText(ConstantData.getStringByID(m_activity, R.string.LABEL_ON_CALL_SUBTILE_LEFT));
            _titleLeft.setTextColor(Color.BLACK);
            _titleLeft.setEllipsize(TextUtils.TruncateAt.END);
            _titleLeft.setGravity(Gravity.CENTER_VERTICAL);
            _titleLeft.setTypeface(Typeface.DEFAULT_BOLD);       
        }    
        
        @Override
        protected void onDraw(Canvas canvas) 
  	    {
  	    	super.onDraw(canvas);
  	    	drawEditGrp(canvas, this.getWidth(), this.getHeight());
  	    }
  	    
  	    /**
  	     * Draws a one-pixel line across the full width at y = height - 1, the strip's last pixel
  	     * row.
  	     */
  	    public void drawEditGrp(Canvas canvas, int width, int height)
  	    {
  	    	Paint p= new Paint();
  	    	p.setColor(Color.BLACK); 
  	    	p.setAlpha(255);
  	    	p.setStyle(Paint.Style.FILL);
  	    	canvas.drawLine(0, height-1, width, height-1, p);
  	    	}
    } 
}
