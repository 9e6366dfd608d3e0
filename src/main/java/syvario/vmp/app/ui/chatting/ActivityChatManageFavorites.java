/*
 * Lets the user edit the favorites list. It shows the entries of a FavoritesDspList built from the
 * contacts manager, adds the entry returned by the user picker, and removes an entry when its
 * row's delete button is pressed. On Done it writes the list back to the contacts manager and
 * finishes. onCreate builds the view tree once and calls refreshListUI(false) to create the
 * display list, adapter and list control; later edits call refreshListUI(true), which keeps the
 * same adapter and notifies it. Rows are FavoritiesUIItem views that read their name, type and
 * photo from the shared display list by row index, so each row's index must match its list
 * position after every change.
 */
package syvario.vmp.app.ui.chatting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.chat.screen.FavoritesDspList;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.app.ui.userpicker.UserSelectItem;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.FavoriteItem;

public class ActivityChatManageFavorites extends SyvarioActivity
{
	private RelativeLayout mainLayout;
	private SyvarioTitleBar title;
	/**
	 * Both the list control and its adapter are created inside refreshListUI(false), so they stay
	 * null until onCreate reaches that call.
	 */
	private ListViewControl m_useListmain;
	private ListViewAdapter m_listViewAdapter;
	private SyvarioImageButton btnDone;
	private SyvarioImageButton btnAddUser;
	private LinearLayout itemsLayout;
	private BaseActivity _BaseActivity;
	/**
	 * Created lazily by the first refreshListUI call and shared by the adapter and every row; it
	 * holds the edits in memory until Done saves them.
	 */
	private FavoritesDspList m_FavoritesDispList;
	private ContactsManager m_cMger;

	private IAction handlerDoneBtn;
	private IAction handlerAddUserBtn;
	private IAction handlerDelItem;

	/**
	 * Fixed pixel width of the icon column, 130 plus 20 logical units converted with RM.lpToPx;
	 * reLayout pads each row icon out to this width.
	 */
	private int iconWidth;
	private static final int PHOTO_WIDTH = 180;
	private static final int PHOTO_HEIGHT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Kept so the inner row and adapter classes have this activity as the context for the
		// views they create.
		_BaseActivity = this;

		m_cMger = this.getCore().getContactsManager();
		iconWidth = RM.lpToPx(130.0) +RM.lpToPx(20.0);
		
		//Create handlers
		createHandlers();

		//Create main container
		mainLayout = new RelativeLayout(this);

		//Create Done button
		btnDone = RM.getDefaultImageButton(this, R.drawable.done_btn, handlerDoneBtn);

		//Create Add Fav Filter user button
		btnAddUser = RM.getDefaultImageButton(this, R.drawable.add_chat_user_btn, handlerAddUserBtn);

		//Add title bar
		title = new SyvarioTitleBar(this, btnDone,
				ConstantData.getStringByID(this, R.string.BUTTON_LABEL_CHAT_MANAGE_FAVORITES), btnAddUser);

		// The title is added first so the list container below can be placed under it by id.
		mainLayout.addView(title);

		//Add list layout
		LinearLayout ListLayout = new LinearLayout(this);
		ListLayout.setOrientation(LinearLayout.VERTICAL);
		ListLayout.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.BELOW, title.getId());
		mainLayout.addView(ListLayout, llp);

		//Refresh List
		refreshListUI(false);

		//Add User list
		LinearLayout.LayoutParams Listp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		ListLayout.addView(m_useListmain, Listp);
		setContentView(mainLayout);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Adding a favorite rebuilds list views, so the work is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// 30 matches the request code passed to startActivityForResult by the Add User
				// handler; a cancelled result or any other request is ignored.
				if (resultCode == RESULT_OK && requestCode == 30)
				{
					ArrayList<UserSelectItem> newFavorite = data.getParcelableArrayListExtra("data");
					// Only the first picked user is added; a missing or empty list adds nothing.
					if (newFavorite != null && newFavorite.size() > 0)
					{
						addNewFavorite(newFavorite.get(0));
					}
				}
			}
		});
	}

	@Override
	protected void createLayout()
	{
		//We handle this on our own
	}

	private void addNewFavorite(UserSelectItem newItem)
	{
		if (newItem != null)
		{
			// The list is refreshed and scrolled only when addNew reports that an entry was added.
			if (m_FavoritesDispList.addNew(newItem))
			{
				refreshListUI(true);
				// Scrolling comes after the refresh, so it uses the updated item count and
				// overrides the setSelection(0) done there.
				m_useListmain.setToBottom();
			}
		}
	}

	/**
	 * Saves the user names and distribution list IDs to the application.  
	 * @return boolean containing true if done successfully.
	 */
	private boolean saveSelectedFavorites()
	{
		// Stays false when getFavoritesList returns null; in that case the contacts manager is not
		// called.
		boolean status = false;
		// The whole current list is passed to setFavorites as an array sized to the vector, so an
		// empty vector passes an empty array.
		Vector<FavoriteItem> items = m_FavoritesDispList.getFavoritesList();
		if(items != null)
		{
			// Store the items in the contacts manager.
			this.getCore().getContactsManager().setFavorites(items.toArray(new FavoriteItem[items.size()]));
			status = true;
		}
		return status;
	}

	private void createHandlers()
	{
		// Handler for the Done button
		handlerDoneBtn = new IAction() {
			@Override
			public void doAction(final Object data)
			{
				// The save result is not checked, so the screen closes whether or not anything was
				// stored.
				saveSelectedFavorites();
				finish();
			}
		};

		// Handler for the Add User button
		handlerAddUserBtn = new IAction() {
			@Override
			public void doAction(final Object data)
			{
				Intent launcher = new Intent(ActivityChatManageFavorites.this, ActivityFavoritesUserPicker.class);
				launcher.putExtra("screentype", String.valueOf(28));
				startActivityForResult(launcher, 30);
			}
		};

		// Handler for the Delete Item button
		handlerDelItem = new IAction() {
			@Override
			public void doAction(final Object data)
			{
				// The row passes itself as data from onClick; its _index is its position in the
				// display list.
				FavoritiesUIItem item = (FavoritiesUIItem)data;
				if (item != null)
				{
					// After a removal, the refresh makes the adapter rebind each visible row to
					// its new position, which keeps the row indexes in step with the list.
					if (m_FavoritesDispList.removeItemByIndex(item._index))
					{
						refreshListUI(true);
					}
				}
			}
		};
	}

	/**
	 * With false, the display list is reset and a new adapter and list control are built; with
	 * true, the existing ones are notified. A true call needs an earlier false call, since it
	 * reads m_useListmain.
	 */
	void refreshListUI(boolean isRefresh)
	{
		if (m_FavoritesDispList == null)
		{
			m_FavoritesDispList = new FavoritesDspList(m_cMger);
		}

		if (isRefresh == false)
		{
			m_FavoritesDispList.reset();
			m_listViewAdapter = new ListViewAdapter();
			m_useListmain = new ListViewControl(_BaseActivity, m_listViewAdapter, true);
		}

		((ListViewAdapter)m_useListmain.getAdapter()).notifyDataSetChanged();

		// Every refresh moves the list back to its top.
		m_useListmain.setSelection(0);
		m_useListmain.refreshDrawableState();
		m_useListmain.invalidate();

		mainLayout.requestLayout();
		mainLayout.invalidate();
	}

	/**
	 * One list row: a delete button, a type icon or photo, and a display name, all bound to the
	 * display list entry at _index.
	 */
	class FavoritiesUIItem extends RelativeLayout implements DataLoadListener, View.OnClickListener
	{
		private SyvarioImageButton _userTypeIcon;
		private SyvarioImageButton btnDelete;
		private TextView _userName;
		/**
		 * Position in the display list, set by loadData each time the adapter binds this row.
		 */
		private int _index;
		private int _userID;
		private boolean isDistList;
		private byte[] _imageBytes;
		private int _rowHeight;
		private boolean isDataLoaded;

		/**
		 * Rereads the entry at _index and creates a new icon view each time, so reLayout must
		 * follow.
		 */
		void refresh()
		{
			_userID = m_FavoritesDispList.getIDByAllListIndex(_index);
			isDistList = m_FavoritesDispList.isDistList(_index);
			_imageBytes = null;
			if(isDistList == false)
			{
				// For a user, the first associated contact that has a personal photo supplies the
				// image; distribution lists never get a photo.
				ContactItem[] userContacts = m_cMger.getUserAssociatedContacts(_userID);
				if(userContacts != null)
				{
					for(int i = 0; i < userContacts.length;i++)
					{
						_imageBytes = m_cMger.getContactPersonalPhoto(userContacts[i].getID());
						if(_imageBytes != null)
							break;
					}
				}
			}
			// 60 scaled by the portrait ratio, or 100 when a photo was found; with a ratio of 1.5
			// that gives 90 or 150.
			_rowHeight = (int)(60.0F * UIManager.getPortaitProportionRatio(_BaseActivity));
				if(_imageBytes != null)
				{
					_rowHeight = (int)(100.0F * UIManager.getPortaitProportionRatio(_BaseActivity));
				}
			_userName.setText(m_FavoritesDispList.getDispNameByAllListIndex(_index));
			if(isDistList == false)
			{
				if(_imageBytes == null)
					_userTypeIcon = RM.getUserIconButton(_BaseActivity, R.drawable.user_single, null);
				else
					_userTypeIcon = RM.getUserProportionalPhoto(_BaseActivity,_imageBytes,130, 70,null);
			}
			else
			{
				_userTypeIcon = RM.getUserIconButton(_BaseActivity, R.drawable.user_group, null);
			}
			// The name's RIGHT_OF rule in reLayout refers to this id.
			_userTypeIcon.setId(3451);
			_userTypeIcon.setFocusable(false);
			_userTypeIcon.setOnClickListener(this);

			reLayout();
		}

		private void reLayout()
		{
			// Rows are reused and refresh creates a new icon each time, so the old children are
			// cleared before the current ones are added.
			this.removeAllViews();

			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			this.addView(btnDelete, iconParams);

			RelativeLayout.LayoutParams iconParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			iconParams1.setMargins(5, 0, 5, 0);
			iconParams1.addRule(RelativeLayout.RIGHT_OF, btnDelete.getId());
			iconParams1.addRule(RelativeLayout.CENTER_VERTICAL);
			
			//pad the icon on the right so the names line up
			iconParams1.setMargins(5, 5, iconWidth - _userTypeIcon.getBtnWidth(), 5);
			// With an iconWidth of 150 px and a 100 px icon, the right margin is 50 px.
			this.addView(_userTypeIcon, iconParams1);

			RelativeLayout.LayoutParams iconParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			iconParams2.addRule(RelativeLayout.RIGHT_OF, _userTypeIcon.getId());
			iconParams2.addRule(RelativeLayout.ALIGN_RIGHT);
			iconParams2.addRule(RelativeLayout.CENTER_VERTICAL);
			iconParams2.setMargins(5, 0, 5, 0);
			this.addView(_userName, iconParams2);
			this.setPadding(0, 5, 0, 5);
		}

		public FavoritiesUIItem(Context context)
		{
			super(context);
			// A ViewGroup skips onDraw by default; this lets onDraw run and draw the bottom
			// border.
			this.setWillNotDraw(false);

			_userTypeIcon = RM.getUserIconButton(context, R.drawable.user_group, handlerDelItem);
			btnDelete = RM.getDeleteButton(context,handlerDelItem);
			btnDelete.setId(324454);
			_userName = SyvarioFontMgr.get().createLabelView(context,"");
			btnDelete.setOnClickListener(this);
			_userTypeIcon.setOnClickListener(this);

			//Fixed view ids used by the layout rules
			_userTypeIcon.setId(53453);
			btnDelete.setId(1);
			addView(btnDelete);
			_userTypeIcon.setId(2);
		}

		@Override
		public void onClick(View v)
		{
			// Only the delete button acts; clicks on the icon reach this method and do nothing.
			if (v.equals(btnDelete))
			{
				if (handlerDelItem != null)
				{
					// The handler receives the row itself so it can read _index.
					handlerDelItem.doAction(this);
				}
			}
		}

		@Override
		protected void onDraw(final Canvas canvas) 
		{
			super.onDraw(canvas);
			RM.drawBottomHorzBorder(canvas, this);
		}

		public String getItemText()
		{
			return _userName.getText().toString();
		}

		@Override
		public void loadData(final Object data, final int index)
		{
			// A negative index is ignored, which keeps the previous data and the loaded flag.
			if (index >= 0)
			{
				_index = index;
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
	}

	private class ListViewAdapter extends BaseAdapter
	{
		public ListViewAdapter()
		{
		}

		@Override
		public int getCount()
		{
			// Reports zero rows before the display list exists.
			return m_FavoritesDispList != null ? m_FavoritesDispList.getCount() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			// Position serves as the item; rows fetch their own data from the display list.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View retView;

			// Positions at or beyond the count get an empty placeholder view.
			if (m_FavoritesDispList != null && position < getCount())
			{
				if (convertView == null)
				{
					final FavoritiesUIItem itemUI = new FavoritiesUIItem(_BaseActivity);
					itemUI.loadData(null, position);
					retView = itemUI;
				}
				else
				{
					// A recycled row is rebound to the new position, which rebuilds its icon and
					// layout.
					final FavoritiesUIItem itemUI = (FavoritiesUIItem)convertView;
					itemUI.loadData(null, position);
					retView = convertView;
				}
			}
			else
			{
				retView = new View(_BaseActivity);
			}

			return retView;
		}
	}
}
