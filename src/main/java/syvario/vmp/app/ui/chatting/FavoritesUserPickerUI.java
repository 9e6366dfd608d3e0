/*
 * Builds a picker view for choosing users and distribution lists, with a To-line summary of the
 * picks, a search box, an optional favorites row and a bar that appears while a group is open.
 * Every list state shares one data provider, m_UserSelectDispList. Each refresh method resets it
 * for one mode (full list, search, favorites, one distribution list or escalation members),
 * rebinds it to the list adapter and redraws. Taps on rows, the favorites row and the bar's back
 * button come back through OnControlAction, which picks the next mode from the control type. Picks
 * live in the To-line's selected list, which rows read to set their check boxes and update when
 * touched.
 */
package syvario.vmp.app.ui.chatting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import syvario.vmp.app.ui.alert.ActivityRecipients;
import syvario.vmp.app.ui.chat.screen.FavoritesDspList;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioCheckBox;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.SearchUI;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.ControlTextLinkButton;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.app.ui.recipientpicker.ActivityViewDeletePickedRecipients;
import syvario.vmp.app.ui.userpicker.ContactDispList;
import syvario.vmp.app.ui.userpicker.UserDisplayList;
import syvario.vmp.app.ui.userpicker.UserSelectInterface;
import syvario.vmp.app.ui.userpicker.UserSelectItem;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;

public class FavoritesUserPickerUI extends RelativeLayout implements ControlListener {

	/**
	 * Fixed slot width for a row icon. UserNameUI.reLayout gives the icon a right margin of this
	 * width minus the icon's own width, so names line up whichever icon is shown.
	 */
	private int							iconWidth	= RM.lpToPx(130) + RM.lpToPx(20);
	private static final int			PHOTO_WIDTH		= 180;
	private static final int			PHOTO_HEIGHT	= 100;
	
	/**
	 * Filter value handed to the display list: 0, 1 or 2, mapped in setFilterType from the button
	 * codes 66, 67 and 68. It starts at 0, so the provider is first built with the "all" filter.
	 */
	private int							m_filterType			= 0;
	private BaseActivity				m_activity;
	private LinearLayout				m_main;
	/**
	 * Holds the picked recipients. It is built on every screen type but only added to the layout
	 * when m_screenType is not 28, so selection calls still work there.
	 */
	private ToUserListUI				_toUserList;
	private SearchUI					m_SearchUI;

	/**
	 * Replaces the To-line's selection. A null argument makes the To-line start a new empty list
	 * instead (see ToUserListUI.setUsers).
	 */
	public void setPickedUsers(UserSelectedList pickedUsers)
	{
		_toUserList.setUsers(pickedUsers);
	}
	
	public UserSelectedList getPickedUserList()
	{
		return _toUserList.getToUserList();
	}
 
	public int getFilterType() {
		return m_filterType;

	}

	
	/**
	 * These three pass button codes, not filter values; setFilterType converts them.
	 */
	public void showAll(){
		setFilterType(66);
	}
	
	public void showUsers(){
		setFilterType(67);
	}
	
	public void showDLs(){
		setFilterType(68);
	}
	
	// 66: all, 67: users, 68: distribution lists
	public void setFilterType(int filterBtnType) {
		// Does nothing until initial has created the list control and the provider. It is also
		// called with 0 and 1 elsewhere; those fall to the default case, so m_filterType keeps its
		// value and only the redraw below runs.
		if (m_useListmain != null) {
			if (m_UserSelectDispList == null)
				return;
			switch (filterBtnType) {
			case 66:
				m_filterType = 0;
				break;
			case 67:
				m_filterType = 1;
				break;
			case 68:
				m_filterType = 2;
				break;
			default:
				break;
			}
			// The update runs after two nested posts, 20 ms and then 100 ms, so it happens on the
			// UI thread about 120 ms later. m_filterType is read only when the inner runnable
			// runs, so if several calls arrive within that window the last value wins.
			postDelayed(new Runnable() {

				public void run() {
					FavoritesUserPickerUI.this.postDelayed(new Runnable() {

						public void run() {
							// Applies the filter to the shared provider, rebinds the adapter to it
							// and scrolls back to the first row, so the new result is shown from
							// the top.
							if (m_UserSelectDispList != null)
								m_UserSelectDispList.setFilterType(m_filterType);
							((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_UserSelectDispList);
							((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
							m_useListmain.setSelection(0);
							m_useListmain.refreshDrawableState();
							m_useListmain.invalidate();

							requestLayout();
							invalidate();
						}
					}, 100);
				}
			}, 20);
		}
	}

	/**
	 * Outer listener. Only the options button reports to it, while the list rows, favorites row
	 * and group bar report to this view.
	 */
	private ControlListener	m_controlListener;
	/**
	 * The single data provider for every list mode: a ContactDispList when isNotify is set,
	 * otherwise a UserDisplayList. Each refresh method creates it lazily if it is still null, then
	 * resets it for its own mode.
	 */
	private UserSelectInterface				m_UserSelectDispList;
	/**
	 * Created only on screen type 25. Otherwise it stays null, and refreshListUIByFavority hands
	 * it to the provider as it is.
	 */
	private	FavoritesDspList			m_FavoritesDispList;
	/**
	 * The list control that is on screen. Refresh methods reach the adapter through it, not
	 * through m_listViewAdapter.
	 */
	private ListViewControl				m_useListmain;
	private ListViewAdapter				m_listViewAdapter;
	private UserGroupBarUI				m_UserGroupBarUI;
	private FavoritesUserUIItem			m_FavoritesUserUIItem;
	private			ContactsManager		m_cMger;
	private 		int 				m_screenType;
	
	/**
	 * These flags are derived once in the constructor from the screen type. isForNewAlert (6 or 7)
	 * turns on the recipient-limit check, isChat is passed to UserDisplayList, and isNotify
	 * selects ContactDispList and taller photo rows.
	 */
	private boolean isForNewAlert;
	private boolean isChat;
	private boolean isNotify;
	
	/**
	 * refreshListUI sets isShowBusyCursor only when the list holds more entries than this. For
	 * example, 1000 entries leave it false and 1001 set it true.
	 */
	private static final int	SHOU_BUSY_CURSOR_MIN =	1000;
	
	private	boolean		isShowBusyCursor;	
	public boolean isShowBusyCursor() {
		return isShowBusyCursor;
	}

	/**
	 * Called from a row's UserNameUI.onClick on screen type 28 with a UserSelectItem of (1 for a
	 * distribution list or 0 for a user, id). Only the four-argument constructor sets it.
	 */
	private	IAction		handlerSelectedFavority;
	
	/**
	 * Delegates all layout work to the three-argument constructor, then stores the callback used
	 * by screen type 28.
	 */
	public FavoritesUserPickerUI(BaseActivity activity, ControlListener listener, int screenType, IAction handlerSelectedFavority)
	{
		this(activity, listener, screenType);
		this.handlerSelectedFavority = handlerSelectedFavority;
	}
	
	
	public FavoritesUserPickerUI(BaseActivity activity, ControlListener listener, int screenType)
	{
		super(activity);	
		
		// The fields are assigned before initial runs because ToUserListUI's constructor and the
		// provider both read m_cMger and the flags set here.
		m_activity = activity;
		m_controlListener = listener;
		m_screenType = screenType;
		m_cMger = m_activity.getCore().getContactsManager();
		isForNewAlert = screenType == 6 || screenType == 7;
		isChat = m_screenType == 25 || m_screenType == 28;
		isNotify = m_screenType == 39;
		
		initial();		
	}

	/**
	 * Builds the view tree top-down inside m_main: To-line (not on screen 28), search box,
	 * favorites row (screen 25 with at least one favorite), then the list. The order matters
	 * because resetUserGroupBar and resettFavoritesBar insert at child index 2, which on screens
	 * with a To-line falls just below the search box.
	 */
	private void initial() {
		removeAllViews();
		
		m_main = new LinearLayout(m_activity);
		// The only difference between the two options controls is the code passed to the factory.
		// Their events go to the outer listener.
		ControlButton optionsButton;
		if(m_screenType == 28){
			 optionsButton = (ControlButton) ControlBarFactory.buildControlButton(m_activity,
						49, true, 2);
		}else{
			 optionsButton = (ControlButton) ControlBarFactory.buildControlButton(m_activity,
						35, true, 2);
		}
		
		optionsButton.setListener(m_controlListener);


		
		if(m_screenType == 15
				|| m_screenType == 42)
		
			m_main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		
		m_main.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp1.setMargins(0, 0, 0, 0);
		addView(m_main, llp1);
		
		// To:list area
		_toUserList = new ToUserListUI(m_activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		
		if(m_screenType != 28)
			m_main.addView(_toUserList, lp);

		
		// Search input area
		m_SearchUI = new SearchUI(m_activity, this);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.setMargins(0, 0, 0, 0);
		m_main.addView(m_SearchUI, lp1);
		m_SearchUI.setFocus();
		
		// Group info bar, shown at the top
		m_UserGroupBarUI = new UserGroupBarUI(m_activity);
		
		// init data provider
		
		if(isNotify){
			// This is the first of several lazy-creation blocks. Each later method repeats the
			// same null check, so whichever runs first picks the provider type from isNotify.
			if (m_UserSelectDispList == null)
				m_UserSelectDispList = new ContactDispList(m_cMger, m_filterType);
		}else{
			if (m_UserSelectDispList == null)
				m_UserSelectDispList = new UserDisplayList(m_cMger, isChat, m_filterType);
		}
		
		// Adapter and list control are created here with the provider as it is now. The actual
		// fill happens in the delayed refreshListUI call below.
		m_listViewAdapter = new ListViewAdapter(m_UserSelectDispList);
		m_useListmain = new ListViewControl(m_activity, m_listViewAdapter, true);

		if(m_screenType == 25){
	
				if (m_FavoritesDispList == null)
					m_FavoritesDispList = new FavoritesDspList(m_cMger);
			// The favorites provider is reset before it is counted, so the row appears only if at
			// least one favorite exists at build time.
			m_FavoritesDispList.reset();
			if (m_FavoritesDispList.getCount() > 0)
			{
				m_FavoritesUserUIItem = new FavoritesUserUIItem(m_activity);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp2.setMargins(10, 0, 10, 0);
				m_main.addView(m_FavoritesUserUIItem, lp2);
			}

		}
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		m_main.addView(m_useListmain, lp2);

		// The first fill runs after two nested posts, about 20 plus 100 ms. By then the
		// constructor has returned and every field used by refreshListUI is set.
		postDelayed(new Runnable() {

			public void run() {
				FavoritesUserPickerUI.this.postDelayed(new Runnable() {

					public void run() {
						refreshListUI(true);

					}
				}, 100);
			}
		}, 20);
	}

	/**
	 * <p><b> reset Group Info Bar </b></p>
	 * 
	 */
	private void resetUserGroupBar(boolean isAdd, boolean isFavority) {
		// The bar is removed first so it is never added twice, then reinserted at index 2 when
		// isAdd is true. With isFavority the bar shows the favorites title and its stored list id
		// becomes -1.
		if (m_main.indexOfChild(m_UserGroupBarUI) != -1)
			m_main.removeView(m_UserGroupBarUI);
		if (isAdd)
		{
			m_main.addView(m_UserGroupBarUI, 2);
			if (isFavority)
				m_UserGroupBarUI.setFavofitesLabeL();
		}

	}

	/**
	 * <p><b> reset Favorites Bar </b></p>
	 * 
	 */
	void resettFavoritesBar(boolean isAdd) {
		// Does nothing when no favorites row was built (a screen type other than 25, or no
		// favorites at build time). It follows the same remove-then-insert-at-2 pattern as the
		// group bar.
		if (m_FavoritesUserUIItem != null && m_main.indexOfChild(m_FavoritesUserUIItem) != -1)
			m_main.removeView(m_FavoritesUserUIItem);
		if (m_FavoritesUserUIItem != null && isAdd)
		{
			m_main.addView(m_FavoritesUserUIItem, 2);
		}

	}
	
	/**
	 * <p><b> Display user list </b></p>
	 * 
	 */
	void refreshListUI(boolean isRefresh) {
		// Resets the provider to the full list. With isRefresh true the existing on-screen adapter
		// is rebound and redrawn. With false a new adapter and list control are created and stored
		// in the fields.
		if(isNotify){
			if (m_UserSelectDispList == null)
				m_UserSelectDispList = new ContactDispList(m_cMger, m_filterType);
		}else{
			if (m_UserSelectDispList == null)
				m_UserSelectDispList = new UserDisplayList(m_cMger, isChat, m_filterType);
		}
			
			
		
		// Favorites mode is cleared before the full reset. The second argument tells the provider
		// whether the group bar is currently in m_main, meaning a group is open.
		m_UserSelectDispList.resetForFavoritesDistlist(null);
		m_UserSelectDispList.reset(null, m_main.indexOfChild(m_UserGroupBarUI) != -1);
		// Evaluated after the reset, so it reflects the size of the list about to be shown.
		isShowBusyCursor =	m_UserSelectDispList.getCount() > SHOU_BUSY_CURSOR_MIN;

		if (isRefresh == false)
		{
			m_listViewAdapter = new ListViewAdapter(m_UserSelectDispList);
			m_useListmain = new ListViewControl(m_activity, m_listViewAdapter, true);
		}
		else
		{
			((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_UserSelectDispList);
			((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
			m_useListmain.refreshDrawableState();
			m_useListmain.invalidate();

			requestLayout(); 
			invalidate();
		}

	}

	/**
	 * <p><b> Display user list filtered by search text </b></p>
	 * 
	 */
	synchronized void refreshListUIBySearch(final String searchTxt) {
		// A null search text means the search was cleared, so the favorites row and full list come
		// back. Any other text, including an empty string, hides the favorites row and runs a
		// filtered search.
		if (searchTxt == null)
		{
			resettFavoritesBar(true);
			refreshListUI(true); 
		}
		else
		{
			resettFavoritesBar(false);
			if(isNotify){
				if (m_UserSelectDispList == null)
					m_UserSelectDispList = new ContactDispList(m_cMger, m_filterType);
			}else{
				if (m_UserSelectDispList == null)
					m_UserSelectDispList = new UserDisplayList(m_cMger, isChat, m_filterType);
			}
				
	
			// Like reset in refreshListUI, the search is told whether a group bar is open, so the
			// provider can decide the search scope.
			m_UserSelectDispList.resetSearch(searchTxt, m_main.indexOfChild(m_UserGroupBarUI) == -1 ? false : true);
			((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_UserSelectDispList);
			((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
			m_useListmain.setSelection(0);
			m_useListmain.refreshDrawableState();
			m_useListmain.invalidate();

			requestLayout();
			invalidate();
		}

	}

	/**
	 * <p><b> Display favorites list </b></p>
	 * 
	 */
	void refreshListUIByFavority() {

		// Favorites view: the search box is emptied and hidden, the favorites row is swapped for
		// the group bar with the favorites label, and the favorites provider is fed to the shared
		// provider.
		m_SearchUI.cleanText();
		m_SearchUI.setVisibility(View.GONE);
		resettFavoritesBar(false);
		resetUserGroupBar(true, true);
		if(isNotify){
			if (m_UserSelectDispList == null)
				m_UserSelectDispList = new ContactDispList(m_cMger, m_filterType);
		}else{
			if (m_UserSelectDispList == null)
				m_UserSelectDispList = new UserDisplayList(m_cMger, isChat, m_filterType);
		}
			

		m_UserSelectDispList.resetForFavoritesDistlist(m_FavoritesDispList);
		((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_UserSelectDispList);
		((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
		m_useListmain.setSelection(0);
		m_useListmain.refreshDrawableState();
		m_useListmain.invalidate();

		requestLayout();  
		invalidate();
	}

	/**
	 * <p><b>Display EscalationList</b></p>
	 * 
	 * Falls back to the full list when there are no members.
	 */
	public void refreshListUIByEscalationGroup(int distID, EscDistListMemberItem[] members) {
		// Null and zero-length member arrays are treated the same and return to the full list.
		if (members == null || members.length == 0)
			backToaLLList();
		else
		{
			m_SearchUI.cleanText();
			m_SearchUI.setVisibility(View.GONE);
			resetUserGroupBar(true, false);

			// The label is set before the provider is switched, so the bar and list change in the
			// same pass.
			m_UserGroupBarUI.setDistList(distID);
			if(isNotify){
				if (m_UserSelectDispList == null)
					m_UserSelectDispList = new ContactDispList(m_cMger, m_filterType);
			}else{
				if (m_UserSelectDispList == null)
					m_UserSelectDispList = new UserDisplayList(m_cMger, isChat, m_filterType);
			}

			m_UserSelectDispList.setEscalationDistlist(members);
			((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_UserSelectDispList);
			((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
			m_useListmain.setSelection(0);
			m_useListmain.refreshDrawableState();
			m_useListmain.invalidate();

			requestLayout();
			invalidate();
		}

	}
	/**
	 * <p><b>Display EscalationList</b></p>
	 * 
	 * Requests the escalation list info; the list is shown once it is loaded.
	 */
	void refreshListUIByEscalationGroup(final int distListID) {
		// Does not change the list itself. It registers the activity for contact events, shows a
		// progress dialog and posts the load. Both casts need m_activity to be an
		// ActivityRecipients and an ActivityFavoritesUserPicker, otherwise a ClassCastException is
		// thrown.
		m_activity.getCore().getUIManager().getPagingUIManager().addContactsEventsListener((ActivityRecipients)m_activity);
		isShowBusyCursor = true;
		((ActivityFavoritesUserPicker)m_activity).showProgressDlg();
		isShowBusyCursor = false;
		// Posting defers the load to a later pass of the UI message loop, after the progress
		// dialog call has returned.
		post(new Runnable() {
			public void run() {
					m_cMger.loadEscDistListInfo(distListID);
			}
		});
		
	}

	/**
	 * <p><b> Display members of a distribution list </b></p>
	 * 
	 */
	void refreshListUIByUserGroup(int distID) {

		// The bar label is set from distID before the bar is inserted, then the provider is
		// narrowed to that list's members.
		m_UserGroupBarUI.setDistList(distID);

		resetUserGroupBar(true, false);
		if(isNotify){
			if (m_UserSelectDispList == null)
				m_UserSelectDispList = new ContactDispList(m_cMger, m_filterType);
		}else{
			if (m_UserSelectDispList == null)
				m_UserSelectDispList = new UserDisplayList(m_cMger, isChat, m_filterType);
		}

		m_UserSelectDispList.resetForDistlist(distID);
		((ListViewAdapter) m_useListmain.getAdapter()).setitems(m_UserSelectDispList);
		((ListViewAdapter) m_useListmain.getAdapter()).notifyDataSetChanged();
		m_useListmain.setSelection(0);
		m_useListmain.refreshDrawableState();
		m_useListmain.invalidate();

		requestLayout();
		invalidate();
	}


	/**
	 * <p><b>ControlListener implementation.</b></p>
	 * 
	 * Respond to custom events
	 */
	@Override
	public void OnControlAction(final View v, final ControlContentInterface cc) {
		// A null content object is ignored. The control type alone selects the branch: 4 carries
		// the search text as its object, 21 opens a group or favorites, and 20 goes back.
		if(cc != null)
		{
			if (cc.getControlType() == 4)
			{
				// The search refresh is marshalled onto the UI thread because it touches views.
				// refreshListUIBySearch is synchronized as well.
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						String searchTxt = (String) cc.getObject();
						refreshListUIBySearch(searchTxt);

					}
				});
			}
			else if(cc.getControlType() == 21)// choose group
			{
				((ActivityFavoritesUserPicker)m_activity).isShouMenu = false;
				// Leaving search text in place would conflict with the group view, so it is
				// cleared before any branch.
				m_SearchUI.cleanText();
				// Only the favorites row's GroupButton opens the favorites view. Any other button
				// reports a list row index, which is resolved to an ID through the display list.
				if (!(v instanceof FavoritesUserUIItem.GroupButton))
				{
					resettFavoritesBar(false);
				    // In this branch the subtype is a row index (UserUIItem.GroupButton returns
				    // _index). The provider decides whether that row is an escalation list and
				    // converts the index to the list id.
				    if (m_UserSelectDispList.isEscalation(cc.getControlSubType()))
				    {
				    	refreshListUIByEscalationGroup(m_UserSelectDispList.getIDByAllListIndex(cc.getControlSubType()));
				    }
				    else {
						refreshListUIByUserGroup(m_UserSelectDispList.getIDByAllListIndex(cc.getControlSubType()));
						// After a plain distribution list opens, the activity's filter control is
						// set with code 67 unless m_filterType is already 1, and setFilterType
						// then triggers the delayed redraw.
						if(m_filterType != 1)
						{
							((ActivityFavoritesUserPicker)m_activity).setFilter(67);
							setFilterType(1);
						}
					
				    }
				}
				else
				{
					refreshListUIByFavority();
				}
			}
			else if(cc.getControlType() == 20)// list back
			{
				((ActivityFavoritesUserPicker)m_activity).isShouMenu = true;
				// The activity's menu flag is set back to true before the full list returns,
				// mirroring the false set when a group opens.
				backToaLLList();
			}
		}
	}

	/**
	 * <p><b>Back to list top</b></p>
	 * 
	 */
	void backToaLLList() {
		// The group bar is removed before refreshListUI, so the reset and setIsDistListSearch
		// below both see no open group. The filter is then returned to all through the activity's
		// control and a redraw.
		resetUserGroupBar(false, false);
		resettFavoritesBar(true);
		refreshListUI(true);
		m_SearchUI.cleanText();
		m_SearchUI.setVisibility(View.VISIBLE);
		m_UserSelectDispList.resetForFavoritesDistlist(null);
		m_UserSelectDispList.setIsDistListSearch(m_main.indexOfChild(m_UserGroupBarUI) != -1);
		((ActivityFavoritesUserPicker)m_activity).setFilter(66);
		setFilterType(0);
	}

	/**
	 * The single favorites row shown above the list on screen 25: icon and title on the left, an
	 * arrow GroupButton on the right. The button sends type 21 to the picker, which opens
	 * favorites because the sender's class is this GroupButton.
	 */
	private class FavoritesUserUIItem extends RelativeLayout {
		private UserNameUI _UserNameUI;
		private GroupButton _gpBtn;
		private int _index;

		private BaseActivity _activity;


		public FavoritesUserUIItem(BaseActivity activity) {
			super(activity);
			_activity = activity;

			UIManager.setTouchableToView(this);

			setWillNotDraw(false);

			initial();


		}

		void initial() {
			removeAllViews();

			// Ids are set so that the name view can be placed LEFT_OF the button inside this
			// RelativeLayout.
			_gpBtn = new GroupButton(_activity,
					FavoritesUserPickerUI.this);
			_gpBtn.setId(63246);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addView(_gpBtn, lp);

			_UserNameUI = new UserNameUI(_activity);
			// Height is 60 units scaled by the portrait ratio; for example, a ratio of 1.5 gives
			// 90 px.
			_UserNameUI.setMinimumHeight((int)(60.0F * UIManager.getPortaitProportionRatio(_activity)));
			_UserNameUI.setId(38542);
			
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, 0, 0, 0);
			lp1.addRule(RelativeLayout.CENTER_VERTICAL);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp1.addRule(RelativeLayout.LEFT_OF,
					_gpBtn.getId());
			addView(_UserNameUI, lp1);

	
		}

		class GroupButton extends RelativeLayout implements ControlContentInterface {
			private ControlListener	_listener;
			private BaseActivity _activity;
			private ImageView _gpBtn;

			public GroupButton(BaseActivity activity, ControlListener listener) {
				super(activity);
				_listener = listener;
				_activity = activity;

				setMinimumHeight((int)(60.0F * UIManager.getPortaitProportionRatio(_activity)));

				UIManager.setTouchableToView(this);

				initial();

			}

			private void initial() {
				_gpBtn = new ImageView(_activity);
				_gpBtn.setImageResource(R.drawable.arrow_right);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				addView(_gpBtn, lp);

				drawColor(false);
			}
			
			

			@Override
			public boolean onTouchEvent(MotionEvent event) {
	            // Down, up and cancel are consumed, and only ACTION_UP calls the listener. A
	            // gesture that ends in cancel opens nothing, and any other action returns false.
	            boolean ret = false;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ret = true;
					drawColor(true);
					break;
				case MotionEvent.ACTION_UP:
					drawColor(false);
					ret = true;

					_listener.OnControlAction(this, this);

					break;
				case MotionEvent.ACTION_CANCEL:
					ret = true;
					drawColor(false);
					break;
				}

				return ret;
			}

			/**
			 * Tints any existing background with a multiply filter, then replaces the background
			 * with plain black.
			 */
			private void drawColor(boolean isFocus) {
				int colorBg = Color.BLACK;


				Drawable d = getBackground();
				PorterDuffColorFilter filter = new PorterDuffColorFilter(colorBg, PorterDuff.Mode.MULTIPLY);

				// no background is set before the first call
				if (d != null)
				{
					d.setColorFilter(filter);
				}

				setBackgroundColor(colorBg);

			}

			/**
			 * Reports type 21 like the list rows do. OnControlAction tells the two apart by the
			 * sender's class, not by these values.
			 */
			@Override
			public int getControlType() {
				return 21;
			}

			@Override
			public int getControlSubType() {
				return 25;
			}

			@Override
			public Object getObject() {
				return _index;// index
			}
		}

		private class UserNameUI extends RelativeLayout {
			private ImageView _userTypeIcon;
			private TextView _userName;
			private BaseActivity _activity;

			void refresh() {
				// The text and icon are fixed, so refresh sets the same content each time it is
				// called.
				_userName.setText(ConstantData.getStringByID(_activity, R.string.TITLE_CHAT_MAIN_Favorites));
				
				_userTypeIcon.setImageResource(R.drawable.favorites);
			}

			UserNameUI(BaseActivity activity) {
				super(activity);
				_activity = activity;

				setBackgroundColor(Color.BLACK);

				UIManager.setTouchableToView(this);

				initial();
				refresh();

			}

			void initial() {
				ConstantData.getFontSize(0);

				_userTypeIcon = new ImageView(_activity);
				_userTypeIcon.setId(34251);
				_userTypeIcon.setFocusable(false);
				_userTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				// The icon box is h tall and 70% of h wide, truncated. For example, a ratio of 1.0
				// gives h 60 and w 42.
				int h = (int)(60.0F *  UIManager.getPortaitProportionRatio(_activity));
				int w = (int)(h * 0.7);
				RelativeLayout imageLayout = new RelativeLayout(_activity);
				imageLayout.setId(12123);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
				lp.setMargins(0, 0, 0, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(imageLayout, lp);
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp1.setMargins(0, 0, 0, 0);
				lp1.addRule(CENTER_IN_PARENT);
				imageLayout.addView(_userTypeIcon, lp1);

				// Only the size for index 1 is used for the title.
				final int fontSize1 = ConstantData.getFontSize(1);
				_userName = new TextView(_activity);
				_userName.setId(34252);
				_userName.setSingleLine();
				_userName.setTextSize(fontSize1);
				_userName.setFocusable(false);
				_userName.setFocusableInTouchMode(false);
				_userName.setTextColor(Color.BLACK);
				_userName.setTypeface(Typeface.DEFAULT);

				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp2.setMargins(5, 0, 5, 0);
				lp2.addRule(RelativeLayout.RIGHT_OF, imageLayout.getId());
				lp2.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(_userName, lp2);

			}

		}

	}

	
	/**
	 * <p><b> Group info bar </b></p>
	 * 
	 */
	private class UserGroupBarUI extends RelativeLayout {
		/**
		 * Shows either "DL: " plus the list name or the favorites title.
		 */
		private TextView _grpName;
	
		private BaseActivity _activity;
		/**
		 * -1 in favorites mode, otherwise the id of the open distribution list.
		 */
		private int _distID;

		public void setFavofitesLabeL() {
			_distID = -1;
			_grpName.setText(ConstantData.getStringByID(_activity, R.string.TITLE_CHAT_MAIN_Favorites));
		}

		void setDistList(int distID) {
			_distID = distID;
			// The label changes only for ids that CommonUtility.isIntegerEmpty does not treat as
			// empty. An id with no matching list gives an empty label instead of keeping the old
			// one.
			if (CommonUtility.isIntegerEmpty(_distID) == false)
			{
				String ret = "";
				DistListItem dlItem = m_cMger.getDistList(_distID);
				if (dlItem != null)
					ret = "DL: " + dlItem.getName();
				_grpName.setText(ret);
			}
		}

		UserGroupBarUI(BaseActivity activity) {
			super(activity);
			_activity = activity;
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			setLayoutParams(p);

			initial();

		}

		void initial() {
			setBackgroundColor(Color.DKGRAY);
			removeAllViews();

			BackButton backButton = new BackButton(_activity,	FavoritesUserPickerUI.this);
			// The id lets the name label be laid out LEFT_OF the back button, so a long name is
			// ellipsized instead of overlapping it.
			backButton.setId(3890);
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			llp.addRule(ALIGN_PARENT_RIGHT);
			llp.addRule(CENTER_VERTICAL);
			llp.setMargins(10, 10, 10, 10);
			addView(backButton, llp);

			_grpName = SyvarioFontMgr.get().createLabelView(_activity, "");
			_grpName.setBackgroundColor(Color.DKGRAY);
			_grpName.setSingleLine();
			_grpName.setEnabled(false);
			_grpName.setEllipsize(TextUtils.TruncateAt.END);
			// The size is in dip, so it scales with density rather than with the user's font
			// scale.
			_grpName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0F);
			RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			llp1.setMargins(10, 0, 0, 0);
			llp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			llp1.addRule(RelativeLayout.CENTER_VERTICAL);
			llp1.addRule(RelativeLayout.LEFT_OF, backButton.getId());
			addView(_grpName, llp1);
		}

		class BackButton extends LinearLayout implements ControlContentInterface {
			private ControlListener	_listener;
			private SyvarioImageButton	_bkBtn;
			private IAction handlerBackFromDL;
			
			public BackButton(BaseActivity activity, ControlListener listener) {
				super(activity);
				_listener = listener;
				
				// When the back image button fires, this sends control type 20 to the picker and
				// then shows the activity footer again.
				handlerBackFromDL = new IAction()
				{
					public void doAction(Object data) {
						_listener.OnControlAction(BackButton.this, BackButton.this);		
						((ActivityFavoritesUserPicker)m_activity).showHideFooter(true);
					}

				};
				
				_bkBtn = RM.getBackButton(m_activity, handlerBackFromDL);
				_bkBtn.setId(328);
				
				addView(_bkBtn);	
			}

			@Override
			public int getControlType() {
				return 20;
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



	/**
	 * <p><b> list adapter </b></p>
	 * 
	 */
	private class ListViewAdapter extends BaseAdapter {
		/**
		 * The provider this adapter reads. setitems swaps it without copying, and callers must
		 * call notifyDataSetChanged afterwards.
		 */
		UserSelectInterface _UserSelectDispList;

		public ListViewAdapter(UserSelectInterface userDispList) {

			setitems(userDispList);

		}

		void setitems(UserSelectInterface userDispList)
		{
			_UserSelectDispList = userDispList;
		}

		public int getCount() {
			
			// Zero when no provider is set, so the list shows nothing rather than failing.
			return _UserSelectDispList != null ? _UserSelectDispList.getCount() : 0;
		}

		/**
		 * Items and ids are just the position. Rows fetch their real data from the provider by
		 * index.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through convertView, which is cast to UserUIItem and rebound with
		 * loadData(null, position). A position at or past getCount gets an empty plain View.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (_UserSelectDispList != null && position < getCount())
			{
				if (convertView == null) {
					UserUIItem itemUI = new UserUIItem(m_activity, _UserSelectDispList);
					itemUI.loadData(null, position);
					convertView = itemUI;
				} else {
					UserUIItem itemUI = (UserUIItem) convertView;
					itemUI.loadData(null, position);
				}
			}
			else
			{
				convertView = new View(m_activity);
			}
			return convertView;
		}

	}
	
	/**
	 * <p><b> list item </b></p>
	 * 
	 */
	private class UserUIItem extends RelativeLayout implements DataLoadListener {
		
		/**
		 * Absent on screen type 28, where no group button is built.
		 */
		private GroupButton _gpBtn;
		private RelativeLayout _gpBtnLayout;
		private UserNameUI _UserNameUI;

		/**
		 * Position of this row in the provider, set by loadData. All lookups below go through it.
		 */
		private int _index;
		private int _userID;
		
		/**
		 * Recomputed on each refresh, because a notify row grows once a photo is found.
		 */
		private int					_rowHeight;
		private boolean				isDataLoaded;
		private boolean				isDistList;
		
		/**
		 * First personal photo found among the user's contacts, or null. It is always null for
		 * distribution lists.
		 */
		private	byte[]				_imageBytes;
		private BaseActivity _activity;
		private UserSelectInterface _UserSelectDispList;

		/**
		 * Reloads the row for _index: id and kind from the provider, then, for users only, the
		 * first non-null photo among the user's associated contacts. Row height is 60 scaled
		 * units, or 100 on notify screens that have a photo; for example, a ratio of 1.5 gives 90
		 * or 150.
		 */
		void refresh() {
			_userID = _UserSelectDispList.getIDByAllListIndex(_index); 
			isDistList = _UserSelectDispList.isDistList(_index);
			_imageBytes = null;
			
			if(isDistList == false)
			{
				ContactItem[]	userContacts =m_cMger.getUserAssociatedContacts(_userID);
				if(userContacts!=null)
				{
					// Stops at the first contact with a photo, so contact order decides which
					// photo is used.
					for(int i=0;i<userContacts.length;i++)
					{
						_imageBytes = m_cMger.getContactPersonalPhoto(userContacts[i].getID());
						if(_imageBytes != null) {
							break;
						}
								
					}
				}

			}
			
			_rowHeight = (int)(60.0F *  UIManager.getPortaitProportionRatio(_activity));
			
			if(isNotify && _imageBytes != null){
				_rowHeight = (int)(100.0F * UIManager.getPortaitProportionRatio(_activity));
			}
		
			

			// The name view reads _userID, isDistList and _imageBytes, so it must refresh after
			// they are set above.
			_UserNameUI.refresh();
			reLayout();
			if (_gpBtn != null)
				_gpBtn.refresh();

			int bkgdColor = Color.BLACK;

			_UserNameUI.setBackgroundColor(bkgdColor);

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean onTouchEvent;
			// While the provider shows escalation members, touches go straight to default handling
			// and the selection is left unchanged.
			if (FavoritesUserPickerUI.this.m_UserSelectDispList.isShowEscalation() == true)
			{
				onTouchEvent = super.onTouchEvent(event);
			}
			else
			{
				// On touch-down the check box state decides. Checked adds the row's user or list
				// to the To-line, which can refuse it over the recipient limit; unchecked removes
				// it. refresh then resets the box from the To-line, so a refused add shows
				// unchecked again.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(_UserNameUI.cb.isChecked()){
						if(_UserSelectDispList.isDistList(_index)){
							_toUserList.addDist(_UserSelectDispList.getIDByAllListIndex(_index ), true);
						}else{
							_toUserList.addUser(_UserSelectDispList.getIDByAllListIndex(_index ), true);
						}
					}else{
						_toUserList.removeItem(_UserSelectDispList.getIDByAllListIndex(_index ), _UserSelectDispList.isDistList(_index));
					}
					refresh();
				}
				onTouchEvent = super.onTouchEvent(event);
			}

			return onTouchEvent;
		}

		public UserUIItem(BaseActivity activity, UserSelectInterface UserDispList) {
			super(activity);
			_activity = activity;
			_UserSelectDispList = UserDispList;
			UIManager.setTouchableToView(this);
			setBackgroundColor(Color.BLACK);

			
			initial();
			// Vertical padding of 5 px on both sides adds to the row height computed in refresh.
			setPadding(0, 5, 0, 5);
		}

		void initial() {
			removeAllViews();

			// On screen type 28 the group button and its box are never built. reLayout checks the
			// screen type and refresh checks for null before using them.
			if(m_screenType != 28){
				_gpBtnLayout = new RelativeLayout(_activity);
				_gpBtnLayout.setId(1342123);
				_gpBtn = new GroupButton(_activity, FavoritesUserPickerUI.this);
				_gpBtn.setId(6656);
			}
			
			// handlerCB is a field initializer, so it is already assigned when the constructor
			// body calls initial.
			_UserNameUI = new UserNameUI(_activity, handlerCB);
			_UserNameUI.setMinimumHeight((int)(60.0F * UIManager.getPortaitProportionRatio(_activity)));
			_UserNameUI.setId(34253);
			
		}

		// check box handler: replays a touch-down so the selection is updated
		private IAction handlerCB = new IAction() {
			
			@Override
			public void doAction(Object data) {
				if (data != null)
				{
					// A synthetic touch-down with zero times and coordinates. Only its action
					// matters to onTouchEvent, which runs the add or remove step and then passes
					// the event to default handling.
					MotionEvent e = MotionEvent.obtain(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
					e.setAction(MotionEvent.ACTION_DOWN);
					UserUIItem.this.onTouchEvent(e);
				}
			}
		};
			
		/**
		 * Rebuilds the children on each refresh: a group-button box at the right, 60 scaled units
		 * wide and _rowHeight tall, with the name part filling the rest LEFT_OF that box, except
		 * on screen 28.
		 */
		private void reLayout() {
			removeAllViews();

			if(m_screenType != 28){
				// The button is detached from its box before being added again, because a view can
				// have only one parent and addView would otherwise throw.
				_gpBtnLayout.removeView(_gpBtn);
				int w = (int)(60.0F * UIManager.getPortaitProportionRatio(_activity));
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, _rowHeight);
				lp.setMargins(0, 0, 0, 0);
				lp.addRule(CENTER_VERTICAL);
				lp.addRule(ALIGN_PARENT_RIGHT);
				addView(_gpBtnLayout, lp);
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp1.setMargins(0, 0, 0, 0);
				lp1.addRule(CENTER_IN_PARENT);
				_gpBtnLayout.addView(_gpBtn, lp1);		
			}
			
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, 0, 1, 0);
			llp.addRule(CENTER_VERTICAL);
			llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			if(m_screenType != 28)
				llp.addRule(RelativeLayout.LEFT_OF, _gpBtnLayout.getId());
			addView(_UserNameUI, llp);
	
		}

		@Override
		public void loadData(Object data, int index) {
			// A negative index is ignored, and the row keeps its previous data and loaded flag.
			if (index >= 0)
			{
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
		
		class GroupButton extends RelativeLayout implements ControlContentInterface {
			private ControlListener	_listener;
			private BaseActivity _activity;
			private SyvarioImageButton	_gpBtn;

			/**
			 * Distribution-list rows get the arrow that opens them. User rows, and every row in
			 * escalation mode, get the other image.
			 */
			void refresh() {
				if(!isDistList || m_UserSelectDispList.isShowEscalation()){
					_gpBtn.setNewImageResource(_activity, R.drawable.arrow_right_left_empty);
				}else{
					_gpBtn.setNewImageResource(_activity, R.drawable.right_arrow_m);
				}
			}

			public GroupButton(BaseActivity activity, ControlListener listener) {
				super(activity);
				_listener = listener;
				_activity = activity;
				
				// Matches the row's minimum height: 60 scaled units, or 100 on notify screens.
				int h = (int)(60.0F * UIManager.getPortaitProportionRatio(_activity)); 
				if(isNotify){
					h = (int)(100.0F * UIManager.getPortaitProportionRatio(_activity));
				}
				setMinimumHeight(h);

				UIManager.setTouchableToView(this);

				setWillNotDraw(false);

				initial();

			}

			private void initial() {
				_gpBtn = RM.getRightButton(_activity, new IAction() {

					@Override
					public void doAction(Object data) {
						onRightButtonClicked();
					}
				});

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				lp.addRule(CENTER_VERTICAL);
				lp.addRule(CENTER_HORIZONTAL);
				addView(_gpBtn, lp);

			}

			
			/**
			 * Sends type 21 with subtype _index, which makes the picker open the list at that row,
			 * then hides the activity footer.
			 */
			public void onRightButtonClicked() {
				_listener.OnControlAction(this, this);		
				((ActivityFavoritesUserPicker)m_activity).showHideFooter(false);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				boolean onTouchEvent;

				// User rows fall back to default touch handling. Distribution-list rows consume
				// down, up and cancel, and fire the listener on up.
				if (_UserSelectDispList.isDistList(_index) == false)
				{
					onTouchEvent = super.onTouchEvent(event);
				}
				else
				{
					onTouchEvent = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						onTouchEvent = true;
						break;

					case MotionEvent.ACTION_UP:

						onTouchEvent = true;

						_listener.OnControlAction(this, this);

						break;
					case MotionEvent.ACTION_CANCEL:
						onTouchEvent = true;
						break;
					}		
				}



				return onTouchEvent;
			}


			@Override
			public int getControlType() {
				return 21;
			}

			@Override
			public int getControlSubType() {
				// Row index that OnControlAction converts to a list id through the provider.
				return _index;
			}

			@Override
			public Object getObject() {
				return _index;// index
			}

		}

		/**
		 * Check box, icon and name for one row. Clicks on the row or the icon go to onClick.
		 */
		private class UserNameUI extends RelativeLayout implements View.OnClickListener {
			private SyvarioImageButton _userTypeIcon;
			private TextView _userName;
			private BaseActivity _activity;
			private SyvarioCheckBox cb;

			UserNameUI(BaseActivity activity, IAction handler) {
				super(activity);
				_activity = activity;

				setOnClickListener(this);

				initial(handler);

			}
			
			void refresh() {
				// Uses _userID and isDistList, which the enclosing row's refresh has just set.
				_userName.setText(_UserSelectDispList
						.getDispNameByAllListIndex(_index));
				// A reused row shows whether its own entry is picked.
				cb.setChecked(_toUserList.getToUserList().isUserSelected(_userID, isDistList));
				
				if(isDistList == false)
				{
					// The icon view is rebuilt on every refresh. User rows with a photo get a
					// proportional photo scaled with 130 and 70; others get the single-user or
					// group icon.
					if(_imageBytes == null)
					_userTypeIcon = RM.getUserIconButton(_activity, R.drawable.user_single, null);
					else
						_userTypeIcon = RM.getUserProportionalPhoto(_activity, _imageBytes, 130, 70, null);
				}
				else
				{
					
					_userTypeIcon =RM.getUserIconButton(_activity,R.drawable.user_group, null);
				}
				
				_userTypeIcon.setId(3451);
				_userTypeIcon.setFocusable(false);
				_userTypeIcon.setOnClickListener(this);
				reLayout();
			}
		

			/**
			 * Places the check box at the left (except on screen 28), then the icon to its right
			 * or at the left edge, then the name filling the remaining width. Everything is
			 * removed first because refresh replaces the icon view.
			 */
			private void reLayout() {
				removeAllViews();
				
				if(m_screenType != 28){
					RelativeLayout.LayoutParams cbParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					cbParams.addRule(ALIGN_PARENT_LEFT);
					cbParams.addRule(CENTER_VERTICAL);
					cb.setLayoutParams(cbParams);
					addView(cb);
				}


				RelativeLayout.LayoutParams	iconParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if(m_screenType != 28)
					iconParams.addRule(RIGHT_OF, cb.getId());
				else
					iconParams.addRule(ALIGN_PARENT_LEFT);
				iconParams.addRule(CENTER_VERTICAL);
				// The right margin pads the icon to the iconWidth slot. For example, with
				// iconWidth 150 px an icon 130 px wide gets a margin of 20, and one 60 px wide
				// gets 90.
				iconParams.setMargins(5, 5, iconWidth - _userTypeIcon.getBtnWidth(), 5);
				
				_userTypeIcon.setLayoutParams(iconParams);
				addView(_userTypeIcon);

				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp1.setMargins(5, 0, 5, 0);
				lp1.addRule(ALIGN_PARENT_RIGHT);
				lp1.addRule(RIGHT_OF, _userTypeIcon.getId());
				lp1.addRule(CENTER_VERTICAL);
				addView(_userName, lp1);
			}
			
			/**
			 * This runs inside the row's constructor, before loadData, when _index is 0,
			 * isDistList false and _imageBytes null. So it always builds the single-user icon and
			 * the name at index 0, which refresh then replaces.
			 */
			void initial(IAction handler) {
				
				cb = new SyvarioCheckBox(_activity, null, false, false, handler);
				cb.setId(82);

				if(isDistList == false)
				{
					
					if(_imageBytes == null)
					_userTypeIcon = RM.getUserIconButton(_activity, R.drawable.user_single, null);
					else
						_userTypeIcon = RM.getUserIconButton(_activity, _imageBytes, null);
				}
				else
				{
					_userTypeIcon = RM.getUserGroupIconButton(_activity, null);
				}
				
				_userTypeIcon.setId(3451);
				_userTypeIcon.setFocusable(false);
				_userTypeIcon.setOnClickListener(this);
				
				_userName = SyvarioFontMgr.get().createValueView(_activity, _UserSelectDispList.getDispNameByAllListIndex(_index));
				_userName.setId(23457);
				_userName.setSingleLine();
				_userName.setFocusable(false);
				_userName.setFocusableInTouchMode(false);
				_userName.setTextColor(Color.WHITE);
				_userName.setEllipsize(TextUtils.TruncateAt.END);
				_userName.setTypeface(Typeface.DEFAULT);
				reLayout();
				setPadding(0, 5, 0, 5);
			}
			@Override
			public void onClick(View v) {
				// Away from screen 28, a click is forwarded to the check box, whose handler
				// replays a touch-down through handlerCB. On screen 28 there is no check box, and
				// the pick is reported straight away through handlerSelectedFavority.
				if(m_screenType !=28){
					if(cb != null){
						cb.onClick(v);
					}
				}else{
					int ID = _UserSelectDispList.getIDByAllListIndex(_index);
					boolean isDistList = _UserSelectDispList.isDistList(_index);
					int i = isDistList?1:0;
					handlerSelectedFavority.doAction(new UserSelectItem(i, ID));
				}
				
			}
		}

	}
	
	/**
	 * The To-line. It shows the selected list as text, enforces the recipient limit on adds, and
	 * links to the view/delete screen.
	 */
	private class ToUserListUI extends RelativeLayout {
		private BaseActivity _activity;
		private TextView _toList;
		private UserSelectedList _UserSelectedList;
		
		private void setUsers(UserSelectedList userItems){
			if(userItems == null){
				_UserSelectedList = new UserSelectedList(m_cMger, isNotify);
			}else{
				_UserSelectedList = userItems;
			}
			resetToList();
		}
		
		/**
		 * Only screens 6 and 7 are limited. The count comes from the selected list with the
		 * candidate id included; on overflow an alert is shown and true is returned, so the caller
		 * skips the add.
		 */
		private boolean isOverPercipsntLimit(int id, boolean isDistlist){
			int amount = _UserSelectedList.getAllUsersAmount(id, isDistlist);
			if(isForNewAlert && m_activity.getCore().getUIManager().getPagingUIManager().isOverRecipientLimit(amount)){
				DialogManager.alert(m_activity, m_activity.getCore().getUIManager().getPagingUIManager().getOverRecipientLimitErrMsg(false));
				return true;
			}
			return false;
		}
		
		/**
		 * The selected list is created lazily here too. With refresh false the list changes but
		 * the text is left as it was.
		 */
		public void addDist(int id, boolean refresh){
			if(_UserSelectedList == null){
				_UserSelectedList = new UserSelectedList(m_cMger, isNotify);
			}
			if(!isOverPercipsntLimit(id, true)){
				_UserSelectedList.addDist(id);
				if(refresh){
					resetToList();
				}
			}
		}
		
		public void addUser(int id, boolean refresh){
			if(_UserSelectedList == null){
				_UserSelectedList = new UserSelectedList(m_cMger, isNotify);
			}
			if(!isOverPercipsntLimit(id, false)){
				_UserSelectedList.addUser(id);
				if(refresh){
					resetToList();
				}
			}
		}

		/**
		 * _UserSelectedList is set in the constructor and setUsers never leaves it null, so no
		 * null check is done here.
		 */
		public void removeItem(int id, boolean isDistList){
			_UserSelectedList.removeByID(id, isDistList);
			resetToList();
		}
		
		private void resetToList() {
			// Shows up to three lines of the list's string form, ending with an ellipsis.
			_toList.setText(_UserSelectedList.toString());
		}
		
		UserSelectedList getToUserList(){
			return _UserSelectedList;
		}

		ToUserListUI(BaseActivity activity) {
			super(activity);
			_activity = activity;
			// The selected list is created before initial builds the text views, so the add and
			// remove calls find it ready.
			_UserSelectedList = new UserSelectedList(m_cMger, isNotify);
			initial();

		}
		
		void initial(){

			setBackgroundColor(Color.WHITE);

			RelativeLayout toLayout = new RelativeLayout(_activity);
			toLayout.setId(5345);
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			toLayout.setLayoutParams(llp);

			TextView toLabel = new TextView(_activity);
			toLabel.setId(3453);
			toLabel.setTextSize(SyvarioFontMgr.get().getPrefixLabelFontSize());
			toLabel.setTextColor(Color.BLUE);
			int toFV = R.string.LABEL_USER_PICKER_TO;
			// Screen 28 uses a different label string; every other screen uses the "to" label.
			if(m_screenType == 28){
				toFV = R.string.LABEL_USER_PICKER_FV;
			}
			toLabel.setText(ConstantData.getStringByID(_activity, toFV));
			// The trailing space separates the label from the list text beside it.
			toLabel.setText(toLabel.getText().toString() + " ");
			toLabel.setTypeface(Typeface.DEFAULT_BOLD);
			toLabel.setGravity(Gravity.CENTER_HORIZONTAL);

			toLabel.setBackgroundColor(Color.WHITE);
			toLayout.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp1.addRule(RelativeLayout.ALIGN_TOP);
			toLayout.addView(toLabel, llp1);

			LinearLayout toListlayout = new LinearLayout(_activity);
			toListlayout.setOrientation(LinearLayout.VERTICAL);
			toListlayout.setId(45367);
			_toList = new TextView(_activity);
			_toList.setId(3654);
			_toList.setGravity(Gravity.LEFT);
			_toList.setMaxLines(3);
			_toList.setTextSize(SyvarioFontMgr.get().getPrefixLabelFontSize());
			_toList.setEllipsize(TextUtils.TruncateAt.END);
			_toList.setTextColor(ConstantData.COLOR_BUTTON_TEXT_BLACK);
			_toList.setTypeface(Typeface.DEFAULT);
			_toList.setBackgroundColor(Color.WHITE);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			toListlayout.addView(_toList, lp);

			RelativeLayout viewEditBtnLayout = new RelativeLayout(_activity);
			ControlTextLinkButton viewEditBtn = new ControlTextLinkButton(_activity, 18, Color.BLACK);
			viewEditBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onViewDeleteClicked();
				}
			});
			// The link text size matches the label and list, truncated to an int.
			viewEditBtn.setTextSize((int)SyvarioFontMgr.get().getPrefixLabelFontSize());
			RelativeLayout.LayoutParams llp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			llp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			viewEditBtnLayout.addView(viewEditBtn, llp3);
			viewEditBtnLayout.setBackgroundColor(Color.WHITE);

			
			LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			toListlayout.addView(viewEditBtnLayout, lp4);
			toListlayout.setBackgroundColor(Color.WHITE);

			RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			llp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			addView(toLayout, llp2);

			RelativeLayout.LayoutParams llp4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			llp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The list is placed to the right of the label, so the label keeps its width and the
			// list wraps.
			llp4.addRule(RelativeLayout.RIGHT_OF, toLayout.getId());
			addView(toListlayout, llp4);

		}
	}
	
	/**
	 * Does nothing when the selection is null or empty. Otherwise the list is stored in the UI
	 * manager before the activity starts, because the intent carries no extras.
	 */
	private void onViewDeleteClicked()
	{
			   	
    	UserSelectedList users = getPickedUserList();
    	if (users != null && users.getCount() > 0)
    	{
    		m_activity.getCore().getUIManager().setPickedUsers(getPickedUserList());
    		
    		Intent intent= new Intent(m_activity, ActivityViewDeletePickedRecipients.class);
    		m_activity.startActivity(intent);

    	}
	}
	
	
}
