/*
 * Shows a read-only list of the other participants in one chat conference. onCreate reads the
 * conference id from the string extra "screentype", builds a participant vector that leaves out
 * the device user and repeated ids, and then builds a title bar over a ListViewControl. The list's
 * inner adapter makes UserUIItem rows, and each row reads its participant by position from the
 * shared m_UserSelectedList. A row shows the first contact photo it finds, or a default icon if
 * there is none. The screen closes on the title-bar back button, on the back key, or on an
 * "ActivityConversation.new.msg.comming" broadcast.
 */
package syvario.vmp.app.ui.chat.screen.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.chat.items.ChatConferenceUserParticipantItem;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.utils.IntVector;

public class ActivityMultUsersViewer extends SyvarioActivity {
	private SyvarioTitleBar title;
	private ListViewControl m_useListmain;
	private SyvarioImageButton btnAddUser;
	private SyvarioImageButton btnBack;
	private SyvarioImageButton btnDone;
	private RelativeLayout mainLayout;
	private BaseActivity _BaseActivity;
	private LinearLayout itemsLayout;
	private ListViewAdapter m_listViewAdapter;
	private IAction handlerBackeBtn;
	private Vector<ChatConferenceUserParticipantItem> m_UserSelectedList;
	private int	m_confID;
	/**
	 * Photo bounds passed to RM.getUserProportionalPhoto, used only when a participant's contact
	 * has a photo.
	 */
	private static final int PHOTO_WIDTH = 130;
	private static final int PHOTO_HEIGHT = 70;
	private ContactsManager		m_cMger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Alias of this activity, used by the adapter and rows as their Context and to reach the
		// core.
		_BaseActivity = this;
		m_cMger = getCore().getContactsManager();
		// A missing or non-numeric "screentype" extra makes parseInt throw, so onCreate fails.
		m_confID = Integer.parseInt(getIntent().getExtras().getString("screentype"));
		// Must come after m_confID is set, because getUsersList queries participants by that id.
		m_UserSelectedList = getUsersList();
		// Runs before RM.getBackButton so that the back button receives a non-null handler.
		createHandlers();
		
		mainLayout = new RelativeLayout(this);
		btnBack = RM.getBackButton(this, handlerBackeBtn);
		title = new SyvarioTitleBar(this, btnBack, true, ConstantData.getStringByID(
				this, R.string.CHAT_LABEL_Chat_User_View));
		mainLayout.addView(title);

		LinearLayout ListLayout = new LinearLayout(this);
		ListLayout.setOrientation(LinearLayout.VERTICAL);
		ListLayout.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.BELOW, title.getId());
		mainLayout.addView(ListLayout, llp);
		
		// Passing false creates the adapter and m_useListmain. The call must come after mainLayout
		// exists, which it lays out, and before ListLayout.addView, which needs m_useListmain.
		refreshListUI(false);
        LinearLayout.LayoutParams Listp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ListLayout.addView(m_useListmain, Listp);
		
		setContentView(mainLayout);

	}
	
	private void createHandlers() {
		handlerBackeBtn = new IAction() {

			@Override
			public void doAction(Object data) {
				finish();
			}

		};
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first back-key event is handled here; repeated back events (repeat count above
		// zero) and all other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0 ) {
			// The runnable runs on the UI thread, so the 200 ms sleep blocks that thread before
			// finish; the event is reported as consumed.
			runOnUiThread(new Runnable() {
				
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
					finish();
				}
			});
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	/**
	 * Finishes the screen on any matching broadcast and ignores any exception from finish.
	 */
	private BroadcastReceiver closeScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try
			{
				finish();
			}
			catch(Exception e)
			{}
		}
	};
	
	protected void onResume() {
		super.onResume();
		// Registered each time the activity resumes and unregistered only in onDestroy.
		IntentFilter idleFinish = new IntentFilter("ActivityConversation.new.msg.comming");
		registerReceiver(closeScreenReceiver, idleFinish);
	}
		
	protected void onDestroy() {
		unregisterReceiver(closeScreenReceiver);
		super.onDestroy();
	}
	
	/**
	 * Keeps the first participant with each user id and skips the device user. For example, with
	 * ids [5, 9, 5, 7] and device user 9, the result holds the items for 5 and 7.
	 */
	private Vector<ChatConferenceUserParticipantItem> getUsersList() {
		Vector<ChatConferenceUserParticipantItem> usersList = new Vector<ChatConferenceUserParticipantItem>();
		ChatConferenceUserParticipantItem[] ParticipantItems = _BaseActivity.getCore().getChatManager()
		.getConferenceUserParticipants(m_confID);
		IntVector useIDs = new IntVector();
		for (int i = 0; i < ParticipantItems.length; i++)
		{
			if( (ParticipantItems[i].getUserID() != _BaseActivity.getCore().getPreferencesManager().getDeviceUserID()) && (!useIDs.contains(ParticipantItems[i].getUserID())) )
			{
				useIDs.addElement(ParticipantItems[i].getUserID());
				usersList.add(ParticipantItems[i]);
			}		
		}
		return usersList;
	}
	
	@Override
	protected void createLayout() {
	}
	
	/**
	 * With false, the adapter and list control are created anew; with true, the existing ones are
	 * reused. Either way the list is told its data changed, scrolled to the first row, and
	 * redrawn.
	 */
	void refreshListUI(boolean isRefresh)
	{
		if(!isRefresh)
		{
			m_listViewAdapter = new ListViewAdapter();
			m_useListmain = new ListViewControl(_BaseActivity, m_listViewAdapter, true);
		}
		((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
		m_useListmain.setSelection(0);
		m_useListmain.refreshDrawableState();
		m_useListmain.invalidate();
		
		mainLayout.requestLayout();
		mainLayout.invalidate();
		
	}

    private class ListViewAdapter extends BaseAdapter {
		public ListViewAdapter() {

		}

		public int getCount() {
			// A null list counts as zero rows.
			return m_UserSelectedList != null ? m_UserSelectedList.size() : 0;
		}

		public Object getItem(int position) {
			// Returns the position itself rather than a participant; rows read their data from
			// m_UserSelectedList.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			UserUIItem itemUI;
			// Positions outside the list get a blank View instead of a row.
			if(m_UserSelectedList != null && position < getCount())
			{

				if (convertView == null) {
					itemUI = new UserUIItem(_BaseActivity);
					itemUI.loadData(null, position);
					convertView = itemUI;
	
				} else {
					// A recycled row is reloaded with the new position, so its contents are
					// rebuilt for that participant.
					itemUI = (UserUIItem) convertView;
					itemUI.loadData(null, position);
				}
			}
			else
				convertView = new View(_BaseActivity);

			return convertView;
		}
    }
    
	class UserUIItem extends RelativeLayout implements DataLoadListener {
		private SyvarioImageButton _userTypeIcon;
		private TextView _userName;
		private int _rowHeight;
		private boolean isDataLoaded;
		private int	_index;
		private int _userID;
		private boolean isDistList;
		private byte[] _imageBytes;
		
		/**
		 * Rebuilds the row from the participant at _index. It picks a photo or an icon and
		 * recomputes the row height, then redoes the layout.
		 */
		void refresh()
		{
			ChatConferenceUserParticipantItem ParticipantItem = m_UserSelectedList.elementAt(_index);

			if(ParticipantItem != null)
			{
				_userID = ParticipantItem.getUserID();
				isDistList = ParticipantItem.isDistList();
				ContactItem[] contacts;
				_imageBytes = null;
	
				contacts = m_cMger.getUserAssociatedContacts(_userID);
				if ( contacts != null )
			    {
			    	// The first associated contact with a non-null personal photo wins; the later
			    	// contacts are not read.
			    	for (int i = 0; i < contacts.length; i++)
			    	{
				    	_imageBytes = m_cMger.getContactPersonalPhoto(contacts[i].getID());
				    	if ( _imageBytes != null )
				    		break;
				    }
				}
				
				// The height is 60 times the portrait ratio, or 100 times it when a photo was
				// found. For example, a ratio of 1.5 gives 90 without a photo and 150 with one.
				_rowHeight = (int) (60 * UIManager
						.getPortaitProportionRatio(_BaseActivity));
				if (_imageBytes != null) {
					_rowHeight = (int) (100 * UIManager
							.getPortaitProportionRatio(_BaseActivity));
				}

				String name = ContactsManager.getContactName(_BaseActivity.getCore()
						.getPreferencesManager().getContactsNameFormat(),
						ParticipantItem.getUserFirstName(), ParticipantItem.getUserMiddleName(),
						ParticipantItem.getUserLastName());

				_userName.setText(name);
	
				if (_imageBytes == null) {
					// A new icon view is created on each refresh. reLayout adds it after removing
					// the previous views.
					_userTypeIcon = RM.getUserIconButton(_BaseActivity,R.drawable.user_single, null);
				}
				else
				{
					_userTypeIcon = RM.getUserProportionalPhoto(_BaseActivity,_imageBytes, PHOTO_WIDTH,PHOTO_HEIGHT, null);
				}
				// reLayout's RIGHT_OF rule uses this id to put the name beside the icon.
				_userTypeIcon.setId(3451);
				_userTypeIcon.setFocusable(false);
				
				reLayout();
			}
		}
		private void reLayout() {
			// Clears the old children so that a recycled row does not build up icons and labels.
			removeAllViews();

			LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			iconParams.addRule(ALIGN_PARENT_LEFT);
			iconParams.addRule(CENTER_VERTICAL);
			addView(_userTypeIcon, iconParams);

			LayoutParams iconParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			iconParams1.addRule(RIGHT_OF, _userTypeIcon.getId());
			iconParams1.addRule(ALIGN_RIGHT);
			iconParams1.addRule(CENTER_VERTICAL);
			iconParams1.setMargins(5, 0, 0, 0);
			addView(_userName, iconParams1);
			this.setPadding(0, 5, 0, 5);
		}
		
		/**
		 * Starts with a group icon and an empty label until loadData calls refresh.
		 * setWillNotDraw(false) lets onDraw run and draw the bottom border.
		 */
		public UserUIItem(Context context) {
			super(context);
			setWillNotDraw(false);
			this.setBackgroundColor(Color.BLACK);
			_userTypeIcon = RM.getUserIconButton(context, R.drawable.user_group, null);
			_userName = SyvarioFontMgr.get().createLabelView(context, "");
			_userTypeIcon.setId(53453);
			_userTypeIcon.setId(2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			RM.drawBottomHorzBorder(canvas, this);
		}

		public String getItemText() {
			return _userName.getText().toString();
		}

		@Override
		public void loadData(Object data, int index) {
			// A negative index is ignored, and the row keeps its previous content and loaded flag.
			if (index >= 0) {
				_index = index;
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
		

	}
}
