/*
 * Holds an ordered selection of users and dist lists for a picker, and converts it to and from
 * favorites, ID arrays and mass-notification recipients. Each entry is a UserSelectItem tagged 0
 * for a user or contact and 1 for a dist list. The ContactsManager given at construction resolves
 * names, expands dist lists into members and counts people. The resetAll overloads and reset
 * rebuild the list, the add, remove and move methods edit it in place, and the getters read it.
 * The isContacts flag chooses whether names and counts come from contact records or user records.
 */
package syvario.vmp.app.ui.userpicker;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.FavoriteItem;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.massnotifications.items.MassNotification;
import syvario.vmp.core.massnotifications.items.MassNotificationRecipient;
import syvario.vmp.utils.IntVector;

public class UserSelectedList
{

    /**
     * Caps how many entries the dispatch variants of resetAll keep and how many names toString
     * joins.
     */
    private static final int MAX_DISPLAY_USER_AMOUNT = 10;

    /**
     * Order matters: favorites carry it, moveUp and moveDown change it, and toString shows only
     * the first entries. Most lookups skip null elements.
     */
    private Vector<UserSelectItem> _selectedUserList;

    private ContactsManager _cMger;

    /**
     * Read once at construction and used only by toString. getDispNameByAllListIndex reads the
     * preference again on each call, so the two can differ if the preference changes later.
     */
    private int _nameFormat;

    /**
     * When true, single entries are resolved as contacts and dist lists are sized by their
     * filtered contacts. When false, single entries are resolved as users and dist lists are sized
     * by their users.
     */
    private boolean isContacts;

    /**
     * Gets a duplicated user list
     * 
     */
    public UserSelectedList clone()
    {
        // Vector.clone copies only the vector, so the clone can add, remove or reorder entries
        // independently while the UserSelectItem objects themselves are shared with this instance.
        Vector<UserSelectItem> selectedUserList = (Vector<UserSelectItem>) _selectedUserList.clone();
        return new UserSelectedList(_cMger, selectedUserList, isContacts);
    }

    // Gets all selected favorites (type 0: user, 1: dist list)
    public Vector<FavoriteItem> getAllFavorites()
    {
        // Builds one FavoriteItem per entry in list order, keeping each entry's order ID so the
        // saved favorites can be restored in the same sequence by reset.
        Vector<FavoriteItem> favoritesList = new Vector<FavoriteItem>();
        for (UserSelectItem item : _selectedUserList)
        {
            int i = (item.isUser()) ? 0 : 1;
            FavoriteItem fItem = new FavoriteItem(i, item.getID(), item.getOrderID());
            favoritesList.add(fItem);
        }
        return favoritesList;
    }

    /**
     * Returns the internal vector itself, not a copy, so any change the caller makes alters this
     * selection directly.
     */
    public Vector<UserSelectItem> getAllUsers()
    {
        return _selectedUserList;
    }

    public void reset(Vector<FavoriteItem> items)
    {
        // A null argument leaves the current selection untouched. An empty vector clears it.
        if (items != null)
        {
            _selectedUserList = new Vector<UserSelectItem>();
            for (FavoriteItem item : items)
            {
                // Maps the favorite back to the 0 and 1 type code used throughout this class;
                // anything that is not a user becomes a dist list entry.
                int i = (item.isUser()) ? 0 : 1;
                UserSelectItem uItem = new UserSelectItem(i, item.getID(), item.getOrderID());
                _selectedUserList.add(uItem);
            }
        }
    }

    // Remove all items
    public void removeAll()
    {
        // Replaces the vector rather than clearing it, so a vector handed out earlier by
        // getAllUsers or shared with a clone keeps its old contents.
        _selectedUserList = new Vector<UserSelectItem>();
    }

    /**
     * If it is contacts, this parameter should be true.
     * 
     * @param cMger
     * @param isContacts
     */
    public UserSelectedList(ContactsManager cMger, boolean isContacts)
    {
        _cMger = cMger;
        // The name format is captured here, so later preference changes do not affect toString on
        // this instance.
        _nameFormat = _cMger.getCore().getPreferencesManager().getContactsNameFormat();
        this.isContacts = isContacts;
        // Ensures _selectedUserList is never null once construction finishes, which every other
        // method relies on.
        removeAll();
    }

    /**
     * If it is contacts, this parameter should be true.
     * 
     * @param cMger
     * @param selectedUserList
     * @param isContacts
     */
    protected UserSelectedList(ContactsManager cMger, Vector<UserSelectItem> selectedUserList, boolean isContacts)
    {
        // The delegated constructor first creates an empty list through removeAll, and the next
        // line replaces it with the supplied vector, which is then shared with the caller rather
        // than copied.
        this(cMger, isContacts);
        _selectedUserList = selectedUserList;
    }

    /**
     * If it is contacts, this parameter should be true.
     * 
     * @param cMger
     * @param userIDs
     * @param distIDs
     * @param isContacts
     */
    public UserSelectedList(ContactsManager cMger, int[] userIDs, int[] distIDs, boolean isContacts)
    {
        this(cMger, isContacts);
        // Fills the list without the dispatch cap: dist list IDs first, then user IDs.
        resetAll(userIDs, distIDs);
    }

    /**
     * Gets user selected based on notification message
     * 
     * @param notifyMsg
     */
    public void resetAll(MassNotification notifyMsg)
    {
        // Non-dispatch variant, so every qualifying recipient is kept.
        resetAll(notifyMsg, false);
    }

    /**
     * Gets user selected based on notification message, for dispatch, only limit to 10 users
     * 
     * @param notifyMsg
     */
    public void resetAll(MassNotification notifyMsg, boolean isForDsp)
    {
        // A null message leaves the current selection unchanged. Otherwise the list is cleared
        // first, even if no recipients qualify afterwards.
        if (notifyMsg != null)
        {
            removeAll();
            MassNotificationRecipient[] recipients = null;
            boolean hasSelectedRecipients = false;
            // For a message not from history, explicitly selected recipients win when there are
            // any, and full recipients are the fallback. For a history message only the full
            // recipients are used, and only contact entries from them are kept.
            if (!notifyMsg.isFromHistory())
            {

                if (notifyMsg.getSelectedRecipients() != null && notifyMsg.getSelectedRecipients().length > 0)
                {
                    recipients = notifyMsg.getSelectedRecipients();
                    hasSelectedRecipients = true;
                }
                else
                {
                    recipients = notifyMsg.getRecipients();
                }
            }
            else
            {
                if (notifyMsg.getRecipients() != null && notifyMsg.getRecipients().length > 0)
                {
                    recipients = notifyMsg.getRecipients();
                    hasSelectedRecipients = false;
                }
            }

            if (recipients != null && recipients.length > 0)
            {
                int count = recipients.length;
                if (isForDsp)
                {
                    // In dispatch mode the counter starts at the cap instead of the array length.
                    // It drops for every recipient visited, including skipped or duplicate ones,
                    // so at most 10 recipients are examined, not necessarily 10 added.
                    count = MAX_DISPLAY_USER_AMOUNT;
                }

                for (MassNotificationRecipient recipient : recipients)
                {
                    if (!hasSelectedRecipients)
                    {
                        // From the full recipient list only contact IDs are taken, and each
                        // contact is added once even if several recipients name it.
                        if (recipient.containsContactID() && !isContactDistlistExited(recipient.getContactID(), false))
                        {
                            _selectedUserList.addElement(new UserSelectItem(0, recipient.getContactID()));
                        }
                    }
                    else
                    {
                        // A selected recipient qualifies only if it has exactly one of a dist list
                        // ID or a contact ID. A recipient carrying both, such as a dist-list
                        // contact pair, is skipped.
                        if (recipient.containsDistListID() && !recipient.containsContactID()
                                && !isContactDistlistExited(recipient.getDistListID(), true))
                        {
                            _selectedUserList.addElement(new UserSelectItem(1, recipient.getDistListID()));
                        }
                        else if (recipient.containsContactID() && !recipient.containsDistListID()
                                && !isContactDistlistExited(recipient.getContactID(), false))
                        {
                            _selectedUserList.addElement(new UserSelectItem(0, recipient.getContactID()));
                        }
                    }
                    // user picker page, only max 10 users
                    count--;
                    // Outside dispatch mode the counter starts at recipients.length, so this break
                    // only fires after the last element and the whole array is walked.
                    if (count == 0)
                    {
                        break;
                    }
                }
            }

        }

    }

    /**
     * Linear search for an entry of the requested kind with the given ID. A user and a dist list
     * that share an ID do not match each other.
     */
    private boolean isContactDistlistExited(int ID, boolean isDistlist)
    {
        boolean ret = false;
        for (int i = 0; i < _selectedUserList.size(); i++)
        {
            UserSelectItem item = _selectedUserList.elementAt(i);
            if (item != null)
            {
                if (isDistlist)
                {
                    if (item.isDistList() && item.getID() == ID)
                    {
                        return true;
                    }
                }
                else
                {
                    if (item.isUser() && item.getID() == ID)
                    {
                        return true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Gets user selected based on ID
     * 
     * @param userIDs
     *        selected user IDs
     * @param distIDs
     *        selected dist list IDs
     */
    public void resetAll(int[] userIDs, int[] distIDs)
    {
        resetAll(userIDs, distIDs, false);
    }

    /**
     * Gets user selected based on ID, for dispatch, only limit to 10 users
     * 
     * @param userIDs
     *        selected user IDs
     * @param distIDs
     *        selected dist list IDs
     */
    public void resetAll(int[] userIDs, int[] distIDs, boolean isForDsp)
    {
        // Clears the list before reading the arrays, so null or empty arrays leave an empty
        // selection.
        removeAll();
        int count = 0;

        if (distIDs != null && distIDs.length > 0)
        {
            // Without the cap, count equals the combined array lengths, so both loops run to
            // completion.
            count += distIDs.length;
        }
        if (userIDs != null && userIDs.length > 0)
        {
            count += userIDs.length;
        }
        if (isForDsp)
        {
            // Example: 3 dist IDs and 12 user IDs in dispatch mode. All 3 dist lists are added,
            // count drops to 7, and then only the first 7 users are added, for 10 entries in
            // total.
            count = MAX_DISPLAY_USER_AMOUNT;
        }
        if (distIDs != null && distIDs.length > 0)
        {
            for (int i = 0; i < distIDs.length; i++)
            {
                _selectedUserList.addElement(new UserSelectItem(1, distIDs[i]));
                // user picker page, only max 10 users
                count--;
                if (count == 0)
                {
                    break;
                }
            }
        }
        // Skips the user loop when the cap was used up by dist lists, or when both arrays were
        // empty and count is already 0.
        if (count > 0 && (userIDs != null && userIDs.length > 0))
        {
            for (int i = 0; i < userIDs.length; i++)
            {
                _selectedUserList.addElement(new UserSelectItem(0, userIDs[i]));
                // user picker page, only max 10 users
                count--;
                if (count == 0)
                {
                    break;
                }
            }
        }
    }

    // Full users count
    public int getUsersSelected()
    {
        // Counts people rather than entries. Each user entry counts one, a dist list counts one
        // per member user, and an escalation dist list counts as a single person. Example: one
        // user plus a regular list of 4 users gives 5.
        int count = 0;
        for (int i = 0; i < _selectedUserList.size(); i++)
        {
            UserSelectItem item = _selectedUserList.elementAt(i);
            if (item != null)
            {
                if (item.isUser())
                {
                    count++;
                }
                else
                {
                    DistListItem di = _cMger.getDistList(item.getID());
                    if (di != null)
                    {
                        // An escalation list is counted as one, regardless of how many users it
                        // holds.
                        if (di.isEscalation())
                        {
                            count++;
                        }
                        else
                        {
                            int[] users = di.getUsers();
                            if (users != null)
                            {
                                count += users.length;
                            }
                        }
                    }
                }
            }
        }

        return count;
    }

    // Full contacts count
    public int getContactsSelected()
    {
        // Same as getUsersSelected but expands dist lists by their contacts, with no special case
        // for escalation lists. Dist lists the manager cannot find add nothing.
        int count = 0;
        for (int i = 0; i < _selectedUserList.size(); i++)
        {
            UserSelectItem item = _selectedUserList.elementAt(i);
            if (item != null)
            {
                if (item.isUser())
                {
                    count++;
                }
                else
                {
                    DistListItem di = _cMger.getDistList(item.getID());
                    if (di != null)
                    {
                        int[] contacts = di.getContacts();
                        if (contacts != null)
                        {
                            count += contacts.length;
                        }

                    }
                }
            }
        }

        return count;
    }

    /**
     * Number of entries, counting each dist list once regardless of size.
     */
    public int getCount()
    {
        return _selectedUserList.size();
    }

    /**
     * True when some recipient has exactly this dist list ID and contact ID. It is used to keep
     * dist-list contact pairs unique in the expanded recipient arrays.
     */
    private boolean isContains(Vector<MassNotificationRecipient> recipients, int distID, int contactID)
    {
        boolean ret = false;
        for (MassNotificationRecipient item : recipients)
        {
            if (item.getDistListID() == distID && item.getContactID() == contactID)
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Matches only recipients with an empty dist list ID, as judged by
     * CommonUtility.isIntegerEmpty, and the given contact ID.
     */
    private boolean isContains(Vector<MassNotificationRecipient> recipients, int contactID)
    {
        boolean ret = false;
        for (MassNotificationRecipient item : recipients)
        {
            if (CommonUtility.isIntegerEmpty(item.getDistListID()) && item.getContactID() == contactID)
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Produces one recipient per entry without expanding dist lists. Duplicate user IDs or
     * duplicate dist list IDs collapse to their first occurrence, and list order is otherwise
     * kept.
     */
    public MassNotificationRecipient[] getSelectedRecipients()
    {
        Vector<MassNotificationRecipient> selectedRecipients = new Vector<MassNotificationRecipient>();
        for (UserSelectItem item : _selectedUserList)
        {
            if (item.isUser())
            {
                boolean isExisted = false;
                // Quadratic scan over the recipients built so far; it is acceptable only because
                // selections stay small.
                for (MassNotificationRecipient recipientItem : selectedRecipients)
                {
                    if (recipientItem.containsContactID() && recipientItem.getContactID() == item.getID())
                    {
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted)
                {
                    selectedRecipients.addElement(MassNotificationRecipient.newContact(item.getID()));
                }
            }
            else
            {
                boolean isExisted = false;
                for (MassNotificationRecipient recipientItem : selectedRecipients)
                {
                    if (recipientItem.containsDistListID() && recipientItem.getDistListID() == item.getID())
                    {
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted)
                {
                    selectedRecipients.addElement(MassNotificationRecipient.newDistList(item.getID()));
                }
            }
        }
        return selectedRecipients.toArray(new MassNotificationRecipient[selectedRecipients.size()]);

    }

    /**
     * Gets all notification recipients
     * 
     * @return the recipients value
     */
    public MassNotificationRecipient[] getAllNotificationRecipients()
    {
        // Expands the selection into dist-list contact pairs. A dist list entry yields one pair
        // per contact in it. A single user yields at most one pair, tied to the one dist list of
        // theirs that has the most fields.
        Vector<MassNotificationRecipient> recipients = new Vector<MassNotificationRecipient>();
        for (UserSelectItem item : _selectedUserList)
        {
            if (item.isUser())
            {
                // A user entry whose contact cannot be found contributes nothing.
                ContactItem cItem = _cMger.getContact(item.getID());
                if (cItem != null)
                {
                    // A contact that belongs to no dist list, or whose lists have no fields,
                    // produces no recipient at all.
                    int[] distlistIDs = _cMger.getContactDistLists(cItem.getID());

                    if (distlistIDs != null)
                    {
                        DistListItem dItemWithMaxMountField = null;
                        int fieldNum = 0;
                        for (int dID : distlistIDs)
                        {
                            DistListItem dItem = _cMger.getDistList(dID);
                            int[] fNum = dItem != null ? dItem.getFields() : null;

                            // The strict less-than keeps the first list among ties and never picks
                            // a list whose field array is empty. Example: lists with 2, 5 and 5
                            // fields select the first list with 5.
                            if (dItem != null && fNum != null && fieldNum < fNum.length)
                            {
                                fieldNum = fNum.length;
                                dItemWithMaxMountField = dItem;
                            }
                        }
                        if (dItemWithMaxMountField != null
                                && !isContains(recipients, dItemWithMaxMountField.getID(), cItem.getID()))
                        {
                            recipients.addElement(MassNotificationRecipient.newDistListContact(dItemWithMaxMountField
                                    .getID(), cItem.getID()));
                        }
                    }
                }
            }
            else
            {
                DistListItem dItem = _cMger.getDistList(item.getID());
                if (dItem != null)
                {
                    int[] contactIDs = dItem.getContacts();
                    if (contactIDs != null)
                    {
                        for (int contactID : contactIDs)
                        {
                            // Skips pairs already added, for example when the same contact was
                            // also selected individually under this same list.
                            if (!isContains(recipients, item.getID(), contactID))
                            {
                                recipients.addElement(MassNotificationRecipient.newDistListContact(item.getID(), contactID));
                            }
                        }
                    }
                }
            }
        }
        return recipients.toArray(new MassNotificationRecipient[recipients.size()]);
    }

    /**
     * Gets all notification recipients
     * 
     * @return the recipients value
     */
    public MassNotificationRecipient[] getAllNotificationRecipients(IntVector fieldAssociasteddistIDs)
    {
        // Expands the selection into dist-list contact pairs limited to the given dist list IDs.
        // Each selected person is paired with every one of their own dist lists that is in the
        // set, not only the list they were selected through.
        Vector<MassNotificationRecipient> recipients = new Vector<MassNotificationRecipient>();
        for (UserSelectItem item : _selectedUserList)
        {
            if (item.isUser())
            {
                int[] dists = _cMger.getContactDistLists(item.getID());
                // A user in three lists, two of them in the set, yields two pairs. Pairs already
                // present are not repeated.
                for (int ID : dists)
                {
                    if (fieldAssociasteddistIDs.contains(ID) && !isContains(recipients, ID, item.getID()))
                    {
                        recipients.addElement(MassNotificationRecipient.newDistListContact(ID, item.getID()));
                    }
                }
            }
            else
            {
                // Asks for the total first so the following fetch can request every filtered
                // contact in one range starting at 0.
                int amount = _cMger.getFilteredContactsTotal(item.getID(), null);
                Hashtable<Integer, ContactItem> contactItemsH = _cMger.getFilteredContacts(item.getID(), null, 0, amount);

                // Dist lists the manager cannot resolve, or that have no contacts, add nothing and
                // do not stop processing of later entries.
                if (contactItemsH == null || contactItemsH.size() == 0)
                {
                    continue;
                }
                // Traverse the dist list contacts and get the appropriate recipients
                Enumeration<ContactItem> contactItemsE = contactItemsH.elements();

                while (contactItemsE.hasMoreElements())
                {
                    ContactItem cItem = contactItemsE.nextElement();
                    int[] dists = _cMger.getContactDistLists(cItem.getID());
                    // A contact reached through one dist list is paired with each of its
                    // field-associated lists. A contact in two selected lists is deduplicated by
                    // isContains.
                    for (int ID : dists)
                    {
                        if (fieldAssociasteddistIDs.contains(ID) && !isContains(recipients, ID, cItem.getID()))
                        {
                            recipients.addElement(MassNotificationRecipient.newDistListContact(ID, cItem.getID()));
                        }
                    }
                }
            }
        }
        return recipients.toArray(new MassNotificationRecipient[recipients.size()]);
    }

    /**
     * To get User total number
     * 
     * @param newID
     *        ID To be added
     * @param isDistList
     *        if newID is distlist
     * @return user amount
     */
    public int getAllUsersAmount(int newID, boolean isDistList)
    {
        // Gives the person count the selection would have after adding newID: the current count
        // plus one for a user, or plus the list's size for a dist list. The result does not check
        // whether newID is already selected.
        int ret = getUsersSelected();
        if (isDistList)
        {
            DistListItem dItem = _cMger.getDistList(newID);
            if (dItem != null)
            {
                // In user mode the list is sized by its users. In contacts mode it is sized by the
                // manager's filtered contact total, while the base count still comes from
                // getUsersSelected.
                if (!isContacts)
                {
                    int[] uIDs = dItem.getUsers();
                    if (uIDs != null)
                    {
                        ret += uIDs.length;
                    }
                }
                else
                {
                    ret += _cMger.getFilteredContactsTotal(dItem.getID(), null);
                }
            }
        }
        else
        {
            ret++;
        }
        return ret;
    }

    // Determine if it is a dist list
    public boolean isDistList(int index)
    {
        // Out-of-range indexes and null entries both report false rather than throwing.
        if (index < _selectedUserList.size())
        {
            UserSelectItem item = _selectedUserList.elementAt(index);
            if (item != null)
            {
                return item.isDistList();
            }
        }
        return false;
    }

    /**
     * Moves up by index
     * 
     * @param index
     *        the index to be moved
     */
    public void moveUp(int index)
    {
        // Swaps the entry with its predecessor. Example: for [A, B, C], moveUp(2) removes C and
        // inserts it at 1, giving [A, C, B]. Index 0 is ignored.
        if (index > 0)
        {
            UserSelectItem item = _selectedUserList.remove(index);
            _selectedUserList.insertElementAt(item, index - 1);
        }
    }

    /**
     * Moves down by index
     * 
     * @param index
     *        the index to be moved
     */
    public void moveDown(int index)
    {
        // The last entry cannot move further down, so that call is ignored.
        if (index < _selectedUserList.size() - 1)
        {
            UserSelectItem item = _selectedUserList.remove(index);
            _selectedUserList.insertElementAt(item, index + 1);
        }
    }

    // Remove by selected list index
    public void remove(int index)
    {
        // Indexes at or beyond the size are ignored.
        if (index < _selectedUserList.size())
        {
            _selectedUserList.removeElementAt(index);
        }
    }

    // Remove by ID
    public void removeByID(int ID, boolean isDistlist)
    {
        // Removes only the first matching entry of the given kind, then returns. The flag is set
        // inside the loop but checked per item, so only a real match triggers removal.
        boolean isExisted = false;
        for (int i = 0; i < _selectedUserList.size(); i++)
        {
            UserSelectItem item = _selectedUserList.elementAt(i);
            if (item != null)
            {
                if (isDistlist)
                {
                    if (item.isDistList() && item.getID() == ID)
                    {
                        isExisted = true;
                    }
                }
                else
                {
                    if (!item.isDistList() && item.getID() == ID)
                    {
                        isExisted = true;
                    }
                }
                if (isExisted)
                {
                    _selectedUserList.removeElementAt(i);
                    return;
                }
            }
        }
    }

    /**
     * Gets the item ID based on the notify users selected list index
     * 
     * @param index
     *        the order index of the list
     * @return the item ID
     */
    public int getIDByAllListIndex(int index)
    {
        // Returns -1 for an index past the end or a null entry, so callers must treat -1 as no
        // item.
        if (index < _selectedUserList.size())
        {
            UserSelectItem item = _selectedUserList.elementAt(index);
            if (item != null)
            {
                return item.getID();
            }
        }

        return -1;
    }

    /**
     * Gets user display name
     * 
     * @param index
     *        selected user list index
     * @return the name to be displayed
     */
    public String getDispNameByAllListIndex(int index)
    {
        // An out-of-range index yields an empty string, as do null entries and IDs the manager
        // cannot resolve.
        if (index >= _selectedUserList.size())
        {
            return "";
        }

        String s = "";
        UserSelectItem item = _selectedUserList.elementAt(index);

        if (item == null)
        {
            s = "";
        }
        else if (item.isDistList())
        {
            DistListItem dlItem = _cMger.getDistList(item.getID());
            if (dlItem != null)
            {
                s = dlItem.getName();
            }
        }
        else if (isContacts)
        {
            ContactItem uItem = _cMger.getContact(item.getID());
            if (uItem != null)
            {
                // The name format is fetched from preferences on each call rather than using
                // _nameFormat.
                s = _cMger.getCore().getContactsManager().getContactName(
                        _cMger.getCore().getPreferencesManager().getContactsNameFormat(),
                        uItem.getFirstName(),
                        uItem.getMiddleName(),
                        uItem.getLastName());
            }
        }
        else
        {
            UserItem uItem = _cMger.getUser(item.getID());
            if (uItem != null)
            {
                s = _cMger.getCore().getContactsManager().getContactName(
                        _cMger.getCore().getPreferencesManager().getContactsNameFormat(),
                        uItem.getFirstName(),
                        uItem.getMiddleName(),
                        uItem.getLastName());
            }
        }

        return s;
    }

    /**
     * Adds user by id, avoiding duplicates
     * 
     * @param ID
     *        user ID
     */
    public void addUser(int ID)
    {
        // The device's own user ID is never added, so the selection cannot include the person
        // sending.
        if (_cMger.getCore().getPreferencesManager().getDeviceUserID() == ID)
        {
            return;
        }
        boolean isExisted = false;
        // Only user entries are compared, so a dist list with the same ID does not block adding
        // the user.
        for (int i = 0; i < _selectedUserList.size(); i++)
        {
            UserSelectItem item = _selectedUserList.elementAt(i);
            if (item != null)
            {
                if (item.isUser() && item.getID() == ID)
                {
                    isExisted = true;
                    break;
                }
            }
        }
        if (!isExisted)
        {
            _selectedUserList.addElement(new UserSelectItem(0, ID));
        }
    }

    /**
     * Removes user
     * 
     * @param ID
     *        user ID
     */
    public void removeUser(int ID)
    {
        for (int i = 0; i < _selectedUserList.size(); i++)
        {
            UserSelectItem item = _selectedUserList.elementAt(i);
            if (item != null)
            {
                // Matches user entries only, so a dist list with the same ID is kept.
                if (item.isUser() && item.getID() == ID)
                {
                    _selectedUserList.remove(item);
                    return;
                }
            }
        }
    }

    /**
     * Determines whether if the given id is selected before
     * 
     * @param ID
     *        user/dist list ID
     * @param isDistlist
     *        whether if the id belongs to dist list
     * @return true if selected false otherwise
     */
    public boolean isUserSelected(int ID, boolean isDistlist)
    {
        // Returns true only for an entry of the requested kind. For users this tests
        // not-a-dist-list rather than isUser.
        boolean isExisted = false;

        for (int i = 0; i < _selectedUserList.size(); i++)
        {
            UserSelectItem item = _selectedUserList.elementAt(i);
            if (item != null)
            {
                if (isDistlist)
                {
                    if (item.isDistList() && item.getID() == ID)
                    {
                        return true;
                    }
                }
                else
                {
                    if (!item.isDistList() && item.getID() == ID)
                    {
                        return true;
                    }
                }
            }
        }

        return isExisted;
    }

    /**
     * Adds dist list by id, avoiding duplicates
     * 
     * @param ID
     *        dist list ID
     */
    public void addDist(int ID)
    {
        // Reuses isUserSelected as the duplicate check, so each dist list ID is added at most
        // once.
        if (!isUserSelected(ID, true))
        {
            _selectedUserList.addElement(new UserSelectItem(1, ID));
        }
    }

    /**
     * Gets IDs the selection to
     * 
     * @return selected IDs(userIDs)
     */
    public int[] getToUsers()
    {
        // Collects user IDs in list order, skipping dist list entries. Duplicate user entries
        // would appear once each.
        IntVector IDs = new IntVector();

        for (int i = 0; i < _selectedUserList.size(); i++)
        {
            UserSelectItem item = _selectedUserList.elementAt(i);
            if (item != null && item.isUser())
            {
                IDs.addElement(item.getID());
            }
        }

        return IDs.toArray();
    }

    /**
     * Gets dist IDs the selection contains
     * 
     * @return selected IDs(distIDs)
     */
    public int[] getToDistLists()
    {
        // Collects dist list IDs in list order. Together with getToUsers it gives the arrays
        // accepted by resetAll(int[], int[]).
        IntVector IDs = new IntVector();

        for (int i = 0; i < _selectedUserList.size(); i++)
        {
            UserSelectItem item = _selectedUserList.elementAt(i);
            if (item != null && item.isDistList())
            {
                IDs.addElement(item.getID());
            }
        }

        return IDs.toArray();
    }

    public String toString()
    {
        // Joins the display names of at most the first 10 entries with ", ". Entries whose lookup
        // fails are left out without leaving an empty slot.
        String unms = "";
        //Max amount: 10
        int size = _selectedUserList.size() > MAX_DISPLAY_USER_AMOUNT ? MAX_DISPLAY_USER_AMOUNT : _selectedUserList
                .size();
        for (int i = 0; i < size; i++)
        {
            UserSelectItem item = _selectedUserList.elementAt(i);
            if (item != null)
            {
                String name = null;
                if (item.isDistList())
                {
                    DistListItem dlItem = _cMger.getDistList(item.getID());
                    if (dlItem != null)
                    {
                        name = dlItem.getName();
                    }
                }
                else if (isContacts)
                {
                    ContactItem uItem = _cMger.getContact(item.getID());
                    if (uItem != null)
                    {
                        name = _cMger.getCore().getContactsManager().getContactName(
                                _nameFormat,
                                uItem.getFirstName(),
                                uItem.getMiddleName(),
                                uItem.getLastName());
                    }
                }
                else
                {
                    UserItem uItem = _cMger.getUser(item.getID());
                    if (uItem != null)
                    {
                        name = _cMger.getCore().getContactsManager().getContactName(
                                _nameFormat,
                                uItem.getFirstName(),
                                uItem.getMiddleName(),
                                uItem.getLastName());
                    }
                }
                if (name != null)
                {
                    // Commas are stripped from each name so the only commas in the result are
                    // separators. Example: names "Doe, Jane" and "Ops" become "Doe Jane, Ops".
                    name = name.replaceAll(",", "");
                    // A separator is added only once some text has been added, so the result never
                    // starts with ", ".
                    if (unms.trim().length() > 0)
                    {
                        unms += ", ";
                    }
                    unms += name;
                }
            }
        }
        return unms;
    }
}
