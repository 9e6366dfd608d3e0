/*
 * Pages dist lists and contacts from a ContactsManager into one indexed list for a user picker,
 * with dist lists at positions 0 to _distlistsCount-1 and contacts after them. A reset reads the
 * totals for the current filter and filter type. resetUsersPosition then loads a window of up to
 * PAGE_AMOUNT items around a position into two Hashtables. Each getter checks its table for the
 * index and, on a miss, loads a new window before reading. setEscalationDistlist instead fills
 * both tables from an array and stops paging until setFilterType or setIsDistListSearch clears
 * isShowEscalation.
 */
package syvario.vmp.app.ui.userpicker;

import java.util.Hashtable;

import syvario.vmp.app.ui.chat.screen.FavoritesDspList;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.BaseContactItem;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;

public class ContactDispList implements UserSelectInterface{
	@Override
	public void setFilterType(int filterType) {
		isShowEscalation = false;
		m_filterType = filterType;
		if(_favoritesDispList != null) {
			_favoritesDispList.setFilterType (m_filterType);
		}
		else {
			reset(_filter, _distListID, isDistListSearch);
		}
	}
	@Override
	public void resetForDistlist (int distListID) {
		// Shows the members of one dist list with no text filter. The dist-list search branch of
		// reset counts only contacts, so the dist-list count stays at the zero set by removeAll.
		reset(null, distListID, true);
	}
	@Override
	public void resetSearch (String filter, boolean isDistListSearch) {
		// Keeps the current dist list id: the field is read as an argument before reset's
		// removeAll sets it to -1.
		reset(filter, _distListID, isDistListSearch);
	}
	@Override
	public void setIsDistListSearch (boolean distListSearch) {
		// Only changes state and clears the filter and id; nothing is counted or loaded, so a
		// reset call must follow before the getters return fresh data.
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
		// removeAll sets _startPosition to -1, so the resetUsersPosition(0) at the end is never
		// skipped by its same-position check.
		removeAll();
		_distListID = distListID;
		_filter = filter;
		this.isDistListSearch = isDistListSearch;
		if(!isDistListSearch) {
			// filter type 0: all, 2: distribution lists only
			if(m_filterType == 0 || m_filterType == 2) { 
				_distlistsCount = _cMger.getContactDistListsTotal(_filter);
			}
			
			// filter type 0: all, 1: contacts only
			if(m_filterType == 0 || m_filterType == 1) { 
				_contactCount = _cMger.getFilteredContactsTotal(_filter);
			}
		}
		else {
			if(!CommonUtility.isIntegerEmpty(_distListID)) { 
				if(m_filterType == 0 || m_filterType == 1) { 
					_contactCount = _cMger.getFilteredContactsTotal(_distListID, _filter);
				}
			}
		}
		resetUsersPosition(0);
	}
	/**
	 * Loads the window for an overall position, which may fall in the dist-list range or the
	 * contact range. Contacts load only when the position is past the dist lists and the dist-list
	 * page left room.
	 */
	private void resetUsersPosition(int startPosition) {
		if(isShowEscalation)return;
		if(startPosition < 0)return;
		// Repeated requests for the same start do nothing, so a miss at that start returns without
		// fetching again.
		if(_startPosition == startPosition)return;

		_startPosition = startPosition;

		//get DistList
		if(_distlistsCount > 0) {	
			if(startPosition < _distlistsCount) {
				int distlistStart;
				// Dist lists start up to PAGE_PRE_ADJEST_AMONT before the position so that
				// scrolling back stays in the loaded window. For example, position 250 with 400
				// dist lists asks for 300 starting at 150.
				if(startPosition < PAGE_PRE_ADJEST_AMONT ) {
					distlistStart = startPosition;
				}
				else { 
					distlistStart = startPosition - PAGE_PRE_ADJEST_AMONT; 
				}
				if(distlistStart < 0) {
					distlistStart = 0;
				}
				ToDistLists = _cMger.getContactDistLists(_filter, distlistStart, PAGE_AMOUNT);
			}
			else {
				// Past the dist lists the page keeps only those within PAGE_PRE_ADJEST_AMONT before the position.
				int distlistStart = Math.max(0, startPosition - PAGE_PRE_ADJEST_AMONT);
				ToDistLists = distlistStart < _distlistsCount ? _cMger.getContactDistLists(_filter, distlistStart, _distlistsCount - distlistStart) : new Hashtable<Integer, DistListItem>();
			}
		}
		//get Contact User
		int contactStartPosition = startPosition - _distlistsCount; 
		// A position inside the dist lists returns here, leaving ToContacts as it was.
		if(contactStartPosition < 0)return;
		// A full page of dist lists leaves no room for contacts.
		if(ToDistLists.size() >= PAGE_AMOUNT)return;
		if(_contactCount > 0) { 
			if(contactStartPosition < _contactCount) {
				int contactStart = contactStartPosition;
				int contactPageAmount = PAGE_AMOUNT - ToDistLists.size();

				// The contact start is only moved back when there is room left over after the dist
				// lists. Otherwise contacts are read from the requested position. Example: with 250
				// dist lists loaded, 50 slots remain and contacts start at the requested position.
				if(contactPageAmount > PAGE_PRE_ADJEST_AMONT) { 
					contactStart = contactStartPosition - PAGE_PRE_ADJEST_AMONT; 
					if(contactStart < 0) {
						contactStart = 0;
					}
				}

				// In dist-list search, contacts come from the members of _distListID under the
				// filter.
				if(isDistListSearch) {
					ToContacts = _cMger.getFilteredContacts( _distListID, _filter, contactStart, contactPageAmount);
				}
				else {
					ToContacts = _cMger.getFilteredContacts( _filter, contactStart, contactPageAmount);
				}
			}
		}
	}

	public void removeAll() {
		// -1 matches no valid start, so the next resetUsersPosition always loads.
		_startPosition = -1;
		_distListID = -1;
		
		_distlistsCount = 0;
		_contactCount = 0;

		// New tables are assigned rather than cleared, so a table returned earlier by getDistrList
		// or getContacstList keeps its old entries.
		ToContacts = new Hashtable<Integer, ContactItem>();
		ToDistLists = new Hashtable<Integer, DistListItem>();
	}
	
	private ContactsManager _cMger;
	private int _nameFormat;
	
	/**
	 * Contacts of the current window, looked up by position within the contact range: the overall
	 * index minus _distlistsCount.
	 */
	private Hashtable<Integer, ContactItem> ToContacts;
	/**
	 * Dist lists of the current window, looked up by overall index.
	 */
	private Hashtable<Integer, DistListItem> ToDistLists;
	private int m_filterType; 
	/**
	 * PAGE_AMOUNT is the most items asked for in one window; PAGE_PRE_ADJEST_AMONT is how far
	 * before the requested position a window may begin.
	 */
	public static final int PAGE_AMOUNT = 300;
	public static final int PAGE_PRE_ADJEST_AMONT = 100;

	/**
	 * Start of the last loaded window, or -1 after removeAll.
	 */
	private int _startPosition;

	private boolean isDistListSearch;
	
	/**
	 * Totals from the last reset or escalation fill. Their sum is getCount, and _distlistsCount
	 * splits overall indexes between the two tables.
	 */
	private int _distlistsCount;
	private int _contactCount;
	
	private String _filter;
	private int _distListID;
	private boolean isChat;

	private FavoritesDspList _favoritesDispList;
	private boolean isShowEscalation;
	
	public ContactDispList(ContactsManager cMger, int filterType) { 
		super();
		m_filterType = filterType;
		_cMger = cMger;
		// The name format is read once, so later preference changes don't affect names built by
		// this instance.
		_nameFormat = _cMger.getCore().getPreferencesManager().getContactsNameFormat();

		this.isChat = isChat;
		
		removeAll();
	}

	@Override
	public int getCount() {
		int ret = _distlistsCount + _contactCount;
		return ret;
	}
	
	@Override
	public boolean isDistList (int index) {
		if(index < _distlistsCount)return true;
		else return false;
	}
	
	@Override
	public int getIDByAllListIndex(int index) {
		// Returns -1 when the item is still missing after loading, or when the index is past both
		// ranges.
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
			int contactIdx = index - _distlistsCount; 
			if(contactIdx < _contactCount) {
				if(!ToContacts.containsKey(contactIdx)) {
					resetUsersPosition(index);
				}
				ContactItem cItem = ToContacts.get(contactIdx);
				if(cItem != null) {
					return cItem.getID();
				}
			}
		}
		return -1;
	}
	
	/**
	 * Unlike the other getters, a miss here loads the window but still returns null; the item can
	 * be read on a later call.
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
			if(userIdx < _contactCount) {
				if(ToContacts.containsKey(userIdx)) {
					return ToContacts.get(userIdx);
				}
				else {
					resetUsersPosition(index);
				}
			}
		}
		return null; 
	}

	public Object getItemObj(int index) {
		// Returns the DistListItem or ContactItem as an Object, or null past the end or when
		// loading found nothing at that index.
		if(index < _distlistsCount) {
			if(!ToDistLists.containsKey(index)) {
				resetUsersPosition(index);
			}
			DistListItem dItem = ToDistLists.get(index);
			return dItem;
		}
		else {
			int contactIdx = index - _distlistsCount;
			if(contactIdx < _contactCount) {
				if(!ToContacts.containsKey(contactIdx)) {
					resetUsersPosition(index);
				}
				ContactItem uItem = ToContacts.get(contactIdx);
				return uItem;
			}
		}
		return null;
	}
	
	@Override
	public String getDispNameByAllListIndex(int index) {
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
			int contactIdx = index - _distlistsCount;
			if(contactIdx < _contactCount) {
				if(!ToContacts.containsKey(contactIdx)) {
					resetUsersPosition(index);
				}
				
				// Contact names are composed from their parts with _nameFormat, while dist lists
				// use their stored name.
				ContactItem uItem = ToContacts.get(contactIdx);
				if(uItem != null) { 
					return ContactsManager.getContactName(_nameFormat, uItem.getFirstName(), uItem.getMiddleName(), uItem.getLastName());
				}
			}
		}
		return "";
	}

	@Override
	public void resetForFavoritesDistlist(FavoritesDspList favoritesDispList) {
	}
	
	public ContactItem getContactItemByIndex(int index) {
		// Takes the overall index, the same value passed to the other getters, and subtracts the
		// dist-list count itself.
		if(index < 0)return null;
		
		ContactItem item;
		int contactIdx = index - _distlistsCount; 
		if(contactIdx >= _contactCount)return null;

		if(!ToContacts.containsKey(contactIdx)) {
			resetUsersPosition(index);
		}
		item = ToContacts.get(contactIdx);
		if(item != null) {
			return item;
		}
		return null;
	}	

	@Override
	public boolean isEscalation(int index) {
		// Only dist lists can be escalation lists, so contact positions give false.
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

	@Override
	public boolean isShowEscalation() {
		return isShowEscalation;
	}

	@Override
	public void setEscalationDistlist(EscDistListMemberItem[] members) {
		// Setting the flag before removeAll leaves resetUsersPosition disabled, so paging never
		// replaces the tables filled below.
		isShowEscalation = true;
		removeAll();

		if(ToContacts == null) {
			ToContacts = new Hashtable<Integer, ContactItem>();
		}
		ToContacts.clear();
		
		if(ToDistLists == null) {
			ToDistLists = new Hashtable<Integer, DistListItem>();
		}
		ToDistLists.clear();
		
		// Keys are assigned from the table size, so each kind is numbered 0, 1, 2 in array order;
		// null members are skipped. A member at level 2 named Ops becomes the entry "2. Ops".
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
					ContactItem uItem = new ContactItem(escItem.getID(), -1L, 
							-1, name, "", "");
					ToContacts.put(ToContacts.size(), uItem);
				}
			}
		}
		// Counts come from the filled tables, so every index in range has a loaded entry.
		_distlistsCount = ToDistLists.size();
		_contactCount = ToContacts.size();
	}

	/**
	 * Returns the live table of the current window, not a copy.
	 */
	public Hashtable<Integer, DistListItem> getDistrList() {
		return ToDistLists;
	}
	
	public Hashtable<Integer, ContactItem> getContacstList() {
		return ToContacts;
	}
}
