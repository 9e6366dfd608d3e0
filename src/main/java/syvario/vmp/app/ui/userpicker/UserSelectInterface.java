/*
 * Contract for the paged picker lists that merge dist lists with users or contacts into one
 * position-indexed list, with reset, filter, favorites and escalation modes.
 */
package syvario.vmp.app.ui.userpicker;

import syvario.vmp.app.ui.chat.screen.FavoritesDspList;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;

public interface UserSelectInterface {

	void setFilterType(int filterType);

	void resetForDistlist(int distListID);

	void resetSearch(String mFilterStr, boolean isDellSelectionShowing);

	void setIsDistListSearch(boolean isDellSelectionShowing);

	void reset(String mFilterStr, boolean b);

	int getCount();

	boolean isDistList(int groupPosition);

	/**
	 * The implementations shown return -1 for an ID, or "" for a name, at positions they cannot
	 * resolve.
	 */
	int getIDByAllListIndex(int pos);

	String getDispNameByAllListIndex(int pos);

	void resetForFavoritesDistlist(FavoritesDspList favoritesDissList);

	boolean isEscalation(int groupPosition);

	boolean isShowEscalation();

	void setEscalationDistlist(EscDistListMemberItem[] members);

}
