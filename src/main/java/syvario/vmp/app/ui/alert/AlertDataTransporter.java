/*
 * Holds one shared set of alert-screen state behind a lazily created instance, so screens can hand
 * data to one another. It covers the selected recipients, the current and last-sent alert,
 * response and stat items, the chosen template, a filter, two response vectors and the found
 * responders. setPagingAlertItems or setPagingAlertItem must run before the counting and responder
 * methods, because they read pagingAlertItem without a null check. When an alert's server ID is
 * -1, recipients and placeholder stat items are rebuilt from local contacts, leaving the device's
 * own user out.
 */
package syvario.vmp.app.ui.alert;

import java.util.Vector;

import syvario.vmp.app.ui.common.SyvarioPair;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.BaseContactItem;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;
import syvario.vmp.core.paging.items.PagingAlertTemplateItem;

public class AlertDataTransporter
{
	private Vector<RecipientItem> selectedRecipients;
	private PagingAlertItem lastSentAlertItem;
	private PagingAlertResponseItem responseItem;
	private PagingAlertStatItem statItem;
	private PagingAlertStatItem[] pagingAlertStatItems;
	private Vector<PagingAlertItem> pagingAlertItems;
	/**
	 * Static rather than per instance, so the current alert survives reset(), which only replaces
	 * the instance.
	 */
	public static PagingAlertItem pagingAlertItem;
	private PagingAlertTemplateItem selectedTemplate;
	Vector<PagingAlertStatItem> responders;
	private BaseContactItem selectedContact;
	private Vector<SyvarioPair<PagingAlertResponseItem, Integer>> MCR, checkedMCR;
	private int filterBy;
	private static AlertDataTransporter instance;

	//Name format indices into NAMES
	public final static int FIRST_MIDDLE_LAST 	= 0;
	public final static int LAST_FIRST_MIDDLE	= 1;
	public final static int LAST_FIRST			= 2;
	public final static int FIRST_LAST			= 3;

	/**
	 * Static, but filled by the private constructor, so it stays null until get() or reset() has
	 * run once.
	 */
	public static String[] NAMES;

	/**
	 * Starts over with empty recipients and response vectors and a zero filter; checkedMCR stays
	 * null until setCheckedMCR or resetCheckedMCR is called.
	 */
	public static void reset()
	{
		instance = new AlertDataTransporter();
	}
	public static AlertDataTransporter get()
	{
		if(instance == null)
		{
			instance = new AlertDataTransporter();
		}

		return instance;
	}

	private AlertDataTransporter()
	{
		pagingAlertItems = new Vector<PagingAlertItem>();
		selectedRecipients = new Vector<RecipientItem>();
		filterBy = 0;
		MCR = new Vector<SyvarioPair<PagingAlertResponseItem, Integer>>();
		NAMES = new String[4];
		NAMES[FIRST_MIDDLE_LAST] 	= "First Middle Last";
		NAMES[LAST_FIRST_MIDDLE]	= "Last, First Middle";
		NAMES[LAST_FIRST]			= "Last, First";
		NAMES[FIRST_LAST]			= "First Last";
	}

	/**
	 * itemID must be one of the four name-format constants, or the array index throws.
	 */
	public String getSelectedNameFormatLabel(int itemID)
	{
		return NAMES[itemID];
	}

	//Recipients
	public Vector<RecipientItem> getSelectedRecipientsList()
	{
		return selectedRecipients;
	}

	public void emptySelectedRecipientsList()
	{
		selectedRecipients.removeAllElements();
	}

	public void addRecipient(RecipientItem item)
	{
		selectedRecipients.add(item);
	}

	public void removeRecipient(RecipientItem item)
	{
		selectedRecipients.remove(item);
	}

	/**
	 * Linear scan that stops at the first recipient whose contact ID equals itemID; an empty list
	 * gives false.
	 */
	public boolean isRecipientItemSelected(int itemID)
	{
		int size = selectedRecipients.size();
		boolean ret = false;

		for(int i=0; i<size; i++)
		{
			RecipientItem curItem = selectedRecipients.elementAt(i);
			if(curItem.getContactItem().getID() == itemID)
			{
				ret = true;
				break;
			}
		}

		return ret;
	}

	//PagingAlertItem
	public void setPagingAlertItems(Vector<PagingAlertItem> items)
	{
		pagingAlertItems = items;

		if(pagingAlertItems.size() > 0)
		{
			setPagingAlertItem(pagingAlertItems.elementAt(0));
		}
	}

	public Vector<PagingAlertItem> getPagingAlertItems(){
		return pagingAlertItems;
	}

	/**
	 * Clears the cached stats so stats from the previous alert are not shown with the new one.
	 */
	public void setPagingAlertItem(PagingAlertItem item)
	{
		pagingAlertItem = item;
		pagingAlertStatItems = null;
	}

	public PagingAlertItem getPagingAlertItem()
	{
		return pagingAlertItem;
	}

	public void setLastSentAlertItem(PagingAlertItem item)
	{
		lastSentAlertItem = item;
	}

	public PagingAlertItem getLastSentAlertItem()
	{
		return lastSentAlertItem;
	}

	/**
	 * A server ID of -1 means the server never gave a count, so it is worked out from local
	 * contacts.
	 */
	public int getAlertTotalRecipients(SyvarioActivity activity)
	{
		int total = 0;

		if(pagingAlertItem.getServerID() == -1)
		{
			total = failedItemTotalRecipients(activity);
		}else
		{
			total = pagingAlertItem.getTotalRecipients();
		}

		return total;
	}

	/**
	 * Counts direct users plus each known list's members, taking one off for every list that
	 * contains the device user. For example, 2 direct users and one list of 5 that includes the
	 * device user gives 2 - 1 + 5 = 6. Lists missing from contacts add nothing.
	 */
	private int failedItemTotalRecipients(SyvarioActivity activity)
	{
		int total = pagingAlertItem.getToUsers().length;

		int[] DLIDs = pagingAlertItem.getToDistLists();
		if(DLIDs != null)
		{
			ContactsManager mgr = activity.getCore().getContactsManager();
			int deviceUserID = activity.getCore().getPreferencesManager().getDeviceUserID();

			for(int i=0; i<DLIDs.length; i++)
			{
				DistListItem dl 	= mgr.getDistList(DLIDs[i]);
				if(dl != null)
				{
					if(dl.hasUser(deviceUserID))
					{
						total -= 1;
					}

					int[] userIDs = dl.getUsers();
					if(userIDs != null)
					{
						total += userIDs.length;
					}
				}
			}

		}

		return total;
	}

	//ResponseItem
	public void setResponseItem(PagingAlertResponseItem item)
	{
		responseItem = item;
	}

	public PagingAlertResponseItem getResponseItem()
	{
		return responseItem;
	}

	//StatItem
	public void setPaginAlertStatItem(PagingAlertStatItem item)
	{
		statItem = item;
	}

	public PagingAlertStatItem getPagingAlertStatItem(){
		return statItem;
	}

	//Template
	public void setTemplate(PagingAlertTemplateItem template)
	{
		selectedTemplate = template;
	}

	public PagingAlertTemplateItem getTemplate()
	{
		return selectedTemplate;
	}

	//stats
	public void setPagingAlertStatItems(PagingAlertStatItem[] items)
	{
		pagingAlertStatItems = items;
	}

	public PagingAlertStatItem[] getPagingAlertStatItems(){
		return pagingAlertStatItems;
	}

	//filter
	public void setFilterBy(int filterBy)
	{
		this.filterBy = filterBy;
	}

	public int getFilterBy()
	{
		return filterBy;
	}

	//MCR
	public void setMCR(Vector<SyvarioPair<PagingAlertResponseItem, Integer>> mcr)
	{
		MCR = mcr;
	}

	public Vector<SyvarioPair<PagingAlertResponseItem, Integer>> getMCR()
	{
		return MCR;
	}

	public void emptyMCR()
	{
		MCR.removeAllElements();
	}

	//Checked MCR
	public void setCheckedMCR(Vector<SyvarioPair<PagingAlertResponseItem, Integer>> checkedMCR)
	{
		this.checkedMCR = checkedMCR;
	}

	public Vector<SyvarioPair<PagingAlertResponseItem, Integer>> getCheckedMCR()
	{
		return checkedMCR;
	}

	public void resetCheckedMCR()
	{
		checkedMCR = new Vector<SyvarioPair<PagingAlertResponseItem, Integer>>();
	}


	//Found Responders
	public int setFoundResponders(Vector<PagingAlertStatItem> responders, boolean isFaild, SyvarioActivity activity)
	{
		this.responders = responders;

		if(isFaild)
		{
			PagingAlertStatItem[] item = createNewPagingAlertStatItems(activity);
			this.responders = new Vector<PagingAlertStatItem>();
			if(item != null)
			{
				for(int i=0; i<item.length; i++)
				{
					this.responders.add(item[i]);
				}
			}

		}else if(pagingAlertItem.getServerID() == -1)
		{
			this.responders.removeAllElements();
		}

		return this.responders.size();
	}

	public Vector<PagingAlertStatItem> getFoundResponders()
	{
		return responders;
	}

	//Other
	public void setSelectedContact(BaseContactItem contact)
	{
		selectedContact = contact;
	}

	public BaseContactItem getSelectedContact()
	{
		return selectedContact;
	}

	/**
	 * Makes one stat item, with -1 as its last value, for each direct user and each
	 * distribution-list member found in contacts, skipping the device user. Direct users come
	 * before list members, and the result is copied into an exactly sized array.
	 */
	public PagingAlertStatItem[] createNewPagingAlertStatItems(SyvarioActivity activity)
	{
		ContactsManager mgr = activity.getCore().getContactsManager();
		Vector<PagingAlertStatItem> stats = new Vector<PagingAlertStatItem>();
		int[] userIDs = pagingAlertItem.getToUsers();
		int deviceUserID = activity.getCore().getPreferencesManager().getDeviceUserID();

		if(userIDs != null)
		{
			for(int i=0; i<userIDs.length; i++)
			{
				UserItem curUser = mgr.getUser(userIDs[i]);
				if(curUser != null)
				{
					if(curUser.getID() == deviceUserID)
					{
						continue;
					}
					PagingAlertStatItem newItem = new PagingAlertStatItem(pagingAlertItem.getServerID(), curUser.getID(), -1);
					stats.add(newItem);
				}

			}
		}

		int[] DLIDs = pagingAlertItem.getToDistLists();
		if(DLIDs != null)
		{
			for(int i=0; i<DLIDs.length; i++)
			{
				DistListItem dl 	= mgr.getDistList(DLIDs[i]);
				if(dl == null)
				{
					continue;
				}
				userIDs = dl.getUsers();
				if(userIDs != null)
				{
					for(int j=0; j<userIDs.length; j++)
					{
						UserItem curUser = mgr.getUser(userIDs[j]);
						if(curUser != null)
						{
							if(curUser.getID() == deviceUserID)
							{
								continue;
							}
							PagingAlertStatItem newItem = new PagingAlertStatItem(pagingAlertItem.getServerID(), curUser.getID(), -1);
							stats.add(newItem);
						}

					}
				}
			}
		}

		PagingAlertStatItem[] ret = new PagingAlertStatItem[stats.size()];
		for(int i=0; i<stats.size(); i++)
		{
			ret[i] = stats.elementAt(i);
		}

		return ret;
	}

}
