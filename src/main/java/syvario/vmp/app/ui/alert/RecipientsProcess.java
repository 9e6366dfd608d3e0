/*
 * Loads users and distribution lists from the core's contacts manager once, when the object is
 * built, and hands them to the recipients list along with the icon button for each recipient item.
 * Distribution lists get a group drawable. Single users get their personal photo when the contacts
 * manager returns one, otherwise a single-user drawable.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;

import java.util.Hashtable;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.userpicker.UserDisplayList;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.BaseContactItem;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.preferences.PreferencesManager;

/** The class for providing the data to recipients list and recipient items.
 */
public class RecipientsProcess
{
	private BaseActivity  activity;
	private ContactsManager contactMgr;
	private PreferencesManager prefMgr;
		
	private int filterType;
	private int numberDistrLists = 0;
	private Hashtable<Integer, UserItem> usersList;
	/**
	 * Filled once by getContacts; the getters return these same tables, so callers see whatever
	 * was loaded at construction.
	 */
	private Hashtable<Integer, DistListItem> distrLists;
	private UserSelectedList selectedUsers;
	/**
	 * Read by getRecipientIcon for single-user icons; it stays null until setCurSelectedItem is
	 * called.
	 */
	private BaseContactItem curSelectedItem;
	
	public RecipientsProcess(BaseActivity  activity)
	{	
		this.activity = activity;
		ICore iCore = activity.getCore();
		filterType = 0;
		prefMgr = iCore.getPreferencesManager();
		contactMgr = iCore.getContactsManager();
		filterType = 0;
		
		// Loading runs inside the constructor, so the tables reflect the contacts at the moment
		// this object is created and nothing in this class refreshes them.
		getContacts();
	}
		
	private void getContacts()
	{
		new UserDisplayList(contactMgr,false, filterType);
		numberDistrLists = contactMgr.getDistListsTotal(true, false, null, 0);
		usersList = contactMgr.getUsers(true, false, null, 0, 20);
		distrLists = contactMgr.getDistLists(true, false, null, 200, 0, 300);
 
		int i = 0;
		i++;
	}
	
	public Hashtable<Integer, UserItem> getAllUser()
	{
		return usersList;
	}
	
	public Hashtable<Integer, DistListItem> getAllDistrLists()
	{
		return distrLists;
	}
	
	public void setCurSelectedItem(BaseContactItem item)
	{
		this.curSelectedItem = item;
	}
	
	public SyvarioImageButton getRecipientIcon(Context context, IAction handlerItem, boolean isDistrList)
	{
		SyvarioImageButton icon;
		if(isDistrList)
			icon = RM.getUserIconButton(context, R.drawable.user_group, handlerItem);
		else
		{
			// Precondition: for a single user, setCurSelectedItem must already hold that user,
			// because the photo lookup uses the current item's ID rather than a parameter; a null
			// current item throws a NullPointerException here.
			int id = curSelectedItem.getID();
			// A null result means no stored photo, which selects the plain single-user drawable.
			byte[] imageData = contactMgr.getContactPersonalPhoto(id);
			if(imageData != null)
				icon = RM.getDefaultImageButton(context, imageData, handlerItem);
			else
				icon = RM.getUserIconButton(context, R.drawable.user_single, handlerItem);
		}
		return icon;
	}
	
}
