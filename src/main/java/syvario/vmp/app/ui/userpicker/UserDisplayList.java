/*
 * Pages dist lists and users from a ContactsManager into one indexed list, dist lists first, in
 * the same way as ContactDispList but with chat-mode queries and an optional FavoritesDspList. The
 * isChat flag goes to the manager as the pair (!isChat, isChat), and dist-list queries also carry
 * the pager max-recipient preference. While a favorites list is set, getCount, isDistList,
 * getIDByAllListIndex and getDispNameByAllListIndex answer from it. Any reset calls removeAll,
 * which drops the favorites list again.
 */
package syvario.vmp.app.ui.userpicker;

import java.util.Hashtable;

import syvario.vmp.app.ui.chat.screen.FavoritesDspList;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.BaseContactItem;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserItem;

public class UserDisplayList implements UserSelectInterface {
	
	@Override
	public boolean isShowEscalation() {
		return isShowEscalation;
	}

	@Override
	public void setEscalationDistlist(EscDistListMemberItem[] members) {
		// Setting the flag before removeAll disables resetUsersPosition, so the tables filled
		// below are not replaced by paging.
		isShowEscalation = true;
		removeAll();

		if(ToUsers == null) {
			ToUsers = new Hashtable<Integer, UserItem>();
		}
		ToUsers.clear();
		
		if(ToDistLists == null) {
			ToDistLists = new Hashtable<Integer, DistListItem>();
		}
		ToDistLists.clear();
		
		// Each kind is keyed 0, 1, 2 in array order by table size, and null members are skipped. A
		// level-1 list named Ops becomes "1. Ops".
		for(EscDistListMemberItem escItem:members) {
			if(escItem != null) {
				if(escItem.isDL()) {
					DistListItem dItem = new DistListItem(escItem.getID(), 
							escItem.getLevel() + ". " + escItem.getName(),
							"E","-1",
							false, false, false, false, -1, 
							-1, -1, -1, null, null, null);
					ToDistLists.put(ToDistLists.size(), dItem);
				}
				else if(escItem.isUser()) {
					String name = escItem.getLevel() + ". " + ContactsManager.getContactName(_nameFormat, escItem.getFirstName(), 
							escItem.getMiddleName(), escItem.getLastName());
					UserItem uItem = new UserItem(escItem.getID(), name, 
							null, null, null);
					ToUsers.put(ToUsers.size(), uItem);
				}
			}
		}
		// Counts come from the filled tables, so every index in range is backed by an entry.
		_distlistsCount = ToDistLists.size();
		_usersCount = ToUsers.size();
	}

	@Override
	public void setFilterType(int filterType) {
		// Without favorites the list reloads. With favorites, only the favorites list gets the new
		// type, and this list's tables stay as they were.
		isShowEscalation = false;
		m_filterType = filterType;
		if(_favoritesDispList != null) {
			_favoritesDispList.setFilterType (m_filterType);
		}
		else {
			reset(_filter, _distListID, isDistListSearch);
		}
	}
	
	/**
	 * Always reloads in dist-list search mode for the given id, whether or not a favorites list is
	 * set. reset also drops the favorites list through removeAll.
	 */
	public void setFilterType(int filterType, int DLID) {
		isShowEscalation = false;
		m_filterType = filterType;
		reset(_filter,DLID, true);
	}
	
	public void resetForDL (String filter, int DLID) {
		// _distListID is set first because resetSearch passes this field to reset, which reads it
		// before removeAll sets it to -1.
		_distListID = DLID;
		resetSearch(filter, true);
	}

	@Override
	public void resetForDistlist (int distListID) {
		reset(null, distListID, true);
	}
	@Override
	public void resetSearch (String filter, boolean isDistListSearch) {
		reset(filter, _distListID, isDistListSearch);
	}
	@Override
	public void setIsDistListSearch (boolean distListSearch) {
		isShowEscalation = false;
		isDistListSearch = distListSearch;

		_filter = null;
		_distListID = -1;
	}
	@Override
	public void reset (String filter, boolean isDistListSearch) {
		reset(filter, -1, isDistListSearch);
	}
	
	private void reset(String filter, int distListID, boolean isDistListSearch) { 
		// Besides zeroing counts and tables, removeAll sets _startPosition to -1 so the final
		// resetUsersPosition(0) always loads, and it clears _favoritesDispList.
		removeAll();
		_distListID = distListID;
		_filter = filter;
		this.isDistListSearch = isDistListSearch;
		if(!isDistListSearch) {
			if(m_filterType == 0 || m_filterType == 2) { 
				// The pager's max-recipient preference is passed with the dist-list count here and
				// with each dist-list page load.
				int maxUsersInDistList = _cMger.getCore().getPreferencesManager().getPagerMaxSendRecipients();
				_distlistsCount = _cMger.getDistListsTotal(!isChat, isChat, _filter, maxUsersInDistList);
			}
			
			if(m_filterType == 0 || m_filterType == 1) { 
				_usersCount = _cMger.getUsersTotal(!isChat, isChat, _filter);
			}
		}
		else {
			// In dist-list search only users are counted, and only for filter types 0 and 2;
			// _distlistsCount stays 0.
			if(!CommonUtility.isIntegerEmpty(_distListID)) { 
				if(m_filterType == 0 || m_filterType == 2) { 
					_usersCount = _cMger.getUsersInDistListTotal(_distListID, _filter);
				}
			}
		}
		resetUsersPosition(0);
	}
	/**
	 * Loads a window of up to PAGE_AMOUNT entries for an overall position. Users are fetched only
	 * when the position is past the dist lists and the dist-list page left room.
	 */
	private void resetUsersPosition(int startPosition) {
		if(isShowEscalation)return;
		if(startPosition < 0)return;
		if(_startPosition == startPosition)return;

		_startPosition = startPosition;

		//get DistList
		if(_distlistsCount > 0) {	
			if(startPosition < _distlistsCount) {
				int distlistStart;
				if(startPosition < PAGE_PRE_ADJEST_AMONT ) {
					distlistStart = startPosition;
				}
				else { 
					distlistStart = startPosition - PAGE_PRE_ADJEST_AMONT; 
				}
				if(distlistStart < 0) {
					distlistStart = 0;
				}
				int maxUsersInDistList = _cMger.getCore().getPreferencesManager().getPagerMaxSendRecipients();
				ToDistLists = _cMger.getDistLists(!isChat, isChat, _filter, maxUsersInDistList, distlistStart, PAGE_AMOUNT);
			}
			else {
				// Past the dist lists the page keeps only those within PAGE_PRE_ADJEST_AMONT before the position.
				int distlistStart = Math.max(0, startPosition - PAGE_PRE_ADJEST_AMONT);
				int maxUsersInDistList = _cMger.getCore().getPreferencesManager().getPagerMaxSendRecipients();
				ToDistLists = distlistStart < _distlistsCount ? _cMger.getDistLists(!isChat, isChat, _filter, maxUsersInDistList, distlistStart, _distlistsCount - distlistStart) : new Hashtable<Integer, DistListItem>();
			}
		}
		//get User
		int userStartPosition = startPosition - _distlistsCount; 
		// A position inside the dist lists stops here, leaving ToUsers unchanged.
		if(userStartPosition < 0)return;
		if(ToDistLists.size() >= PAGE_AMOUNT)return;
		if(_usersCount > 0) { 
			if(userStartPosition < _usersCount) {
				int userStart = 0;
				int userPageAmount = PAGE_AMOUNT - ToDistLists.size();

				// The user start moves back only when more than PAGE_PRE_ADJEST_AMONT slots are
				// left after the dist lists. Otherwise users are read from the requested position.
				if(userPageAmount > PAGE_PRE_ADJEST_AMONT) { 
					userStart = userStartPosition - PAGE_PRE_ADJEST_AMONT; 
					if(userStart < 0) {
						userStart = 0;
					}
				}
				else {
					userStart = userStartPosition;
				}

				// In dist-list search, users are the members of _distListID; otherwise they come
				// from the chat-mode user query.
				if(isDistListSearch) {
					ToUsers = _cMger.getUsersInDistList(_distListID, _filter, userStart, userPageAmount);
				}
				else {
					ToUsers = _cMger.getUsers(!isChat, isChat, _filter, userStart, userPageAmount);
				}
			}
		}
	}

	public void removeAll() {
		// -1 matches no real start, so the next window request always fetches.
		_startPosition = -1;
		_distListID = -1;
		
		_distlistsCount = 0;
		_usersCount = 0;
		
		// Dropping the favorites list here makes every reset return the delegating getters to this
		// list's own tables.
		_favoritesDispList = null;

		// Fresh tables are assigned, so references handed out earlier keep their old contents.
		ToUsers = new Hashtable<Integer, UserItem>();
		ToDistLists = new Hashtable<Integer, DistListItem>();
	}
	
	protected ContactsManager _cMger;
	private int _nameFormat;
	
	/**
	 * ToUsers is looked up by position within the user range (overall index minus
	 * _distlistsCount); ToDistLists is looked up by overall index.
	 */
	protected Hashtable<Integer, UserItem> ToUsers;
	protected Hashtable<Integer, DistListItem> ToDistLists;
	private int m_filterType; 
	public static final int PAGE_AMOUNT = 300;
	public static final int PAGE_PRE_ADJEST_AMONT = 100;

	private int _startPosition;

	private boolean isDistListSearch;
	
	private int _distlistsCount;
	protected int _usersCount;
	
	private String _filter;
	private int _distListID;
	private boolean isChat;

	private FavoritesDspList _favoritesDispList;
	private boolean isShowEscalation;
	
	public UserDisplayList(ContactsManager cMger, boolean isChat, int filterType) { 
		super();
		m_filterType = filterType;
		_cMger = cMger;
		// Read once; later preference changes don't reach names built by this instance.
		_nameFormat = _cMger.getCore().getPreferencesManager().getContactsNameFormat();

		this.isChat = isChat;
		
		removeAll();
	}

	@Override
	public int getCount() {
		// While a favorites list is set, counts come from it and this list's totals are ignored.
		if(_favoritesDispList != null) {
			int ret = _favoritesDispList.getCount();
			return ret;
		}
		int ret = _distlistsCount + _usersCount;
		return ret;
	}
	
	@Override
	public boolean isDistList (int index) {
		if(_favoritesDispList != null) {
			return _favoritesDispList.isDistList(index);
		}
		if(index < _distlistsCount)return true;
		else return false;
	}
	
	@Override
	public int getIDByAllListIndex(int index) {
		// Returns -1 when the index is past both ranges or the entry is still missing after a
		// load.
		if(_favoritesDispList != null) {
			int id = _favoritesDispList.getIDByAllListIndex(index);
			return id;
		}
		if(index < _distlistsCount) {
			if(!ToDistLists.containsKey(index)) {
				resetUsersPosition(index);
			}
			DistListItem dItem = ToDistLists.get(index);
			if(dItem != null) {
				return dItem.getID();
			}
		}
		else {
			int userIdx = index - _distlistsCount; 
			if(userIdx < _usersCount) {
				if(!ToUsers.containsKey(userIdx)) {
					resetUsersPosition(index);
				}
				UserItem uItem = ToUsers.get(userIdx);
				if(uItem != null) {
					return uItem.getID();
				}
			}
		}
		return -1;
	}
	
	/**
	 * Has no favorites check, so it always reads this list's own tables. A miss triggers a load
	 * and returns null for this call.
	 */
	public BaseContactItem getBaseContactItemAt(int index) {
		if(index < _distlistsCount) {
			if(ToDistLists.containsKey(index)) {
				return ToDistLists.get(index);
			}
			else {
				resetUsersPosition(index);
			}
		}
		else {
			int userIdx = index - _distlistsCount; 
			if(userIdx < _usersCount) {
				if(ToUsers.containsKey(userIdx)) {
					return ToUsers.get(userIdx);
				}
				else {
					resetUsersPosition(index);
				}
			}
		}
		return null; 
	}
	
	@Override
	public String getDispNameByAllListIndex(int index) {
		if(_favoritesDispList != null) {
			String namestr = _favoritesDispList.getDispNameByAllListIndex(index);
			return namestr;
		}
		if(index < _distlistsCount) {
			if(!ToDistLists.containsKey(index)) {
				resetUsersPosition(index);
			}
			DistListItem dItem = ToDistLists.get(index);
			if(dItem != null) {
				return dItem.getName();
			}
		}
		else {
			int userIdx = index - _distlistsCount;
			if(userIdx < _usersCount) {
				if(!ToUsers.containsKey(userIdx)) {
					resetUsersPosition(index);
				}
				UserItem uItem = ToUsers.get(userIdx);
				if(uItem != null) {
					return ContactsManager.getContactName(_nameFormat, uItem.getFirstName(), uItem.getMiddleName(), uItem.getLastName());
				}
			}
		}
		return "";
	}

	@Override
	public void resetForFavoritesDistlist(FavoritesDspList favoritesDispList) {
		isShowEscalation = false;
		// Does not reload or clear this list's tables; the delegating getters just stop reading
		// them while the favorites list is set.
		_favoritesDispList = favoritesDispList;
		if(_favoritesDispList != null) {
			_favoritesDispList.setFilterType(m_filterType);
		}
	}

	@Override
	public boolean isEscalation(int index) {
		// Has no favorites check and answers from this list's dist lists only; user positions give
		// false.
		if(index < _distlistsCount) {
			if(!ToDistLists.containsKey(index)) {
				resetUsersPosition(index);
			}
			DistListItem dItem = ToDistLists.get(index);
			if(dItem != null) {
				return dItem.isEscalation();
			}
		}
		return false;
	}	
}
