package syvario.vmp.app.ui.userpicker;

import java.util.Vector;

import syvario.vmp.app.ui.common.SyvarioPair;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;
import syvario.vmp.utils.AppLog;

/**
 * User list built from a Syvario distribution list. Each added UserItem is also paired with the
 * member record it came from.
 */
public class SyvarioDLList extends UserDisplayList {
	private Vector<SyvarioPair<UserItem, SyvarioDistListInfoItem.MemberInfoItem>> syvarioDLMembers;

	public SyvarioDLList(ContactsManager cMger, boolean isChat, int filterType) {
		super(cMger, isChat, filterType);
		_usersCount = 0;
		syvarioDLMembers = new Vector<SyvarioPair<UserItem, SyvarioDistListInfoItem.MemberInfoItem>>();
	}

	/**
	 * Members whose Syvario ID maps to no user id above 0 are skipped. The count carries across
	 * calls. After 40 users it stops and returns true if the given array held more than 40
	 * entries. Any throwable is logged and returns false, keeping the users added so far.
	 */
	public boolean addSyvarioMember(SyvarioDistListInfoItem dlInfo) {
		try {
			if (dlInfo != null) {
				SyvarioDistListInfoItem.MemberInfoItem[] members = dlInfo
						.getMembers();
				for (int i = 0; i < members.length; i++) {
					SyvarioDistListInfoItem.MemberInfoItem curMember = members[i];
					if (curMember != null) {
						int id = _cMger.getUserBySyvarioID(curMember
								.getSyvarioID());
						if (id > 0) {
							UserItem user = new UserItem(id,
									curMember.getFirstame(), "",
									curMember.getLastName(), null);
							this.ToUsers.put(_usersCount, user);
							SyvarioPair<UserItem, SyvarioDistListInfoItem.MemberInfoItem> curPair = new SyvarioPair<UserItem, SyvarioDistListInfoItem.MemberInfoItem>(
									user, curMember);
							syvarioDLMembers.add(curPair);
							_usersCount++;
							if (_usersCount >= 40) {
								// check if there are any more users in the list
								return members.length > 40;
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			AppLog.i("SyvarioDLList - addVoceramember", e.getMessage());
		}
		return false;
	}

	/**
	 * Matches by reference, so only UserItem instances created by addSyvarioMember are found. Any
	 * other instance gives null.
	 */
	public SyvarioDistListInfoItem.MemberInfoItem getSyvarioDLMember(UserItem user) {
		int size = syvarioDLMembers.size();
		for (int i = 0; i < size; i++) {
			SyvarioPair<UserItem, SyvarioDistListInfoItem.MemberInfoItem> curPair = syvarioDLMembers
					.elementAt(i);
			if (curPair.getKey() == user)
				return curPair.getValue();
		}
		return null;
	}
}
