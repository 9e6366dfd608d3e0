package syvario.vmp.app.ui.chat.screen;

import java.util.Vector;

import syvario.vmp.app.ui.userpicker.UserSelectItem;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.FavoriteItem;

/**
 * The user's favourite users and distribution lists in their order. The index methods of
 * UserSelectedList see the favourites that the filter type lets through (0 or 3: all, 1: users,
 * 2: lists); getFavoritesList gives them all.
 */
public class FavoritesDspList extends UserSelectedList
{
    private final ContactsManager _cMger;

    /** All favourites, whatever the filter. */
    private final UserSelectedList _all;

    private int _filterType = 0;

    public FavoritesDspList(ContactsManager cMger)
    {
        super(cMger, false);
        _cMger = cMger;
        _all = new UserSelectedList(cMger, false);
    }

    /** Reloads the favourites from the contacts store. */
    public void reset()
    {
        _all.reset(_cMger.getFavorites());
        applyFilter();
    }

    public void setFilterType(int filterType)
    {
        _filterType = filterType;
        applyFilter();
    }

    private void applyFilter()
    {
        Vector<UserSelectItem> shown = getAllUsers();
        shown.clear();
        for (UserSelectItem item : _all.getAllUsers())
        {
            if ((_filterType != 1 || item.isUser()) && (_filterType != 2 || item.isDistList()))
            {
                shown.add(item);
            }
        }
    }

    /** The shown favourite at the index, or null. */
    public UserSelectItem getFavoriteItemByIndex(int index)
    {
        return index >= 0 && index < getCount() ? getAllUsers().elementAt(index) : null;
    }

    /** Adds the item at the end unless it is already a favourite. */
    public boolean addNew(UserSelectItem item)
    {
        if (item == null || _all.isUserSelected(item.getID(), item.isDistList()))
        {
            return false;
        }
        _all.getAllUsers().add(item);
        applyFilter();
        return true;
    }

    public boolean removeItemByIndex(int index)
    {
        UserSelectItem item = getFavoriteItemByIndex(index);
        if (item == null)
        {
            return false;
        }
        _all.getAllUsers().remove(item);
        applyFilter();
        return true;
    }

    public void delete(int index)
    {
        removeItemByIndex(index);
    }

    /** All favourites in their order, whatever the filter. */
    public Vector<FavoriteItem> getFavoritesList()
    {
        return _all.getAllFavorites();
    }
}
