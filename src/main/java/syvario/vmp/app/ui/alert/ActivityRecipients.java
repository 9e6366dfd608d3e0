/*
 * Builds a screen for choosing alert recipients. onCreate stacks a title bar, a footer and a user
 * picker in a RelativeLayout, and fills a vertical list with one RecipientItem per distribution
 * list and then one per user from RecipientsProcess. Each row starts checked according to the
 * AlertDataTransporter instance fetched in the constructor. Checking or unchecking a row goes
 * through handlerItem, which adds the row to that transporter or removes it, so the selection is
 * held there and not in this activity. The class also receives contacts events; the two
 * escalation-list callbacks post to the UI thread, and the rest do nothing.
 */
package syvario.vmp.app.ui.alert;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Enumeration;

import syvario.vmp.app.ui.common.FooterButtonList;
import syvario.vmp.app.ui.common.SyvarioAbstractButton;
import syvario.vmp.app.ui.common.SyvarioFooter;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.userpicker.UserPickerUI;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;

public class ActivityRecipients extends SyvarioActivity
									implements ControlListener,
											   ContactsEventsListener
{
	/**
	 * Shared selection store: each row's initial checked state is read from it, and every later
	 * check change is written to it.
	 */
	private AlertDataTransporter 	alertDataBridge;
	private RecipientsProcess       recipientProcess;
	private RelativeLayout 			mainLayout;
	private SyvarioTitleBar 			title;
	private SyvarioFooter 			footer;
	private SyvarioImageButton		btnBack;
	private UserPickerUI 			userPickerUI;
	private ScrollView 				viewLayout;
	private LinearLayout 			itemsLayout;

	private IAction handlerItem;
	private IAction handlerBtnBack;
	private IAction handlerSearch;
	private IAction handlerAll;
	private IAction handlerDL;
	private IAction handlerUsers;
	private IAction handlerBtnSend;

	public ActivityRecipients()
	{
		alertDataBridge = AlertDataTransporter.get();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Handlers must exist before RM.getBackButton and createFooter receive them; built later,
		// those controls would hold null actions.
		createHandlers();

		recipientProcess = new RecipientsProcess(this);
		mainLayout = new RelativeLayout(this);

		btnBack = RM.getBackButton(this, handlerBtnBack);
		title = new SyvarioTitleBar(this, btnBack, true, "Recipients");
		mainLayout.addView(title);

		// The footer is created before addLayouts because addLayouts reads footer.getId() for its
		// ABOVE rule.
		createFooter();

		addLayouts();
		mainLayout.addView(footer);

		// Needs itemsLayout, which addLayouts has just created.
		addRecipientItems();

		userPickerUI = new UserPickerUI(this, this, 6);
		RelativeLayout.LayoutParams viewParams =
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										  		ViewGroup.LayoutParams.WRAP_CONTENT);
		// Placed between the title and the footer with the same BELOW/ABOVE rules used for the
		// scroll view in addLayouts.
		viewParams.addRule(RelativeLayout.BELOW, title.getId());
		viewParams.addRule(RelativeLayout.ABOVE, footer.getId());
		userPickerUI.setLayoutParams(viewParams);

		mainLayout.addView(userPickerUI);

		setContentView(mainLayout);
	}

	private void addRecipientItems()
	{
		// Distribution lists are added before users, so they come first in the vertical list.
		addDistrList();
		addUsers();
	}

	private void addUsers()
	{
		Enumeration<UserItem> e = recipientProcess.getAllUser().elements();
		// A null enumeration adds no rows.
		if(null != e)
		{
			while(e.hasMoreElements())
			{
				UserItem user = e.nextElement();
				// The user becomes the process's current item just before its row is built with
				// the same process, so after the loop the last user added stays current.
				recipientProcess.setCurSelectedItem(user);
				// The fifth argument is the row's initial checked state, looked up by user ID;
				// false marks this as a user row, and addDistrList passes true for list rows.
				RecipientItem uiItem = new RecipientItem(this,
									     				 recipientProcess,
									     				 user,
									     				 handlerItem,
														 alertDataBridge.isRecipientItemSelected(user.getID()),
									     				 false);
				itemsLayout.addView(uiItem);
			}
		}
	}

	private void addDistrList()
	{
		Enumeration<DistListItem> e = recipientProcess.getAllDistrLists().elements();
		if(null != e)
		{
			while(e.hasMoreElements())
			{
				DistListItem distrItem = e.nextElement();
				recipientProcess.setCurSelectedItem(distrItem);
				RecipientItem uiItem = new RecipientItem(this,
										     			 recipientProcess,
										     			 distrItem,
										     			 handlerItem,
														 alertDataBridge.isRecipientItemSelected(distrItem.getID()),
														 true);
				itemsLayout.addView(uiItem);
			}
		}
	}

	private void createFooter()
	{
		FooterButtonList btns = new FooterButtonList();
		btns.addButton("All", handlerAll);
		btns.addButton("DL", handlerDL);
		btns.addButton("Users", handlerUsers);

		footer = new SyvarioFooter(this, btns);
		// A fixed id lets the ABOVE rules in addLayouts and onCreate point at the footer.
		footer.setId(1234);
	}

	private void addLayouts()
	{
		itemsLayout = new LinearLayout(this);
		// The onScrollChanged override only forwards to super.
		viewLayout = new ScrollView(this)
						{
							@Override
							protected void onScrollChanged(int l, int t, int oldl, int oldt)
							{
								super.onScrollChanged(l, t, oldl, oldt);
							}
						};
		itemsLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams viewParams =
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										  		ViewGroup.LayoutParams.WRAP_CONTENT);
				viewParams.addRule(RelativeLayout.BELOW, title.getId());
				viewParams.addRule(RelativeLayout.ABOVE, footer.getId());
		viewLayout.setLayoutParams(viewParams);
	}

	@Override
	protected void createLayout()
	{
	}

	@Override
	public void finish()
	{
		// Rows are cleared before the activity closes; on the back-button path they are already
		// empty, and removeAllViews on an empty layout does nothing.
		itemsLayout.removeAllViews();
		super.finish();
	}

	private void createHandlers()
	{
		handlerItem = new IAction()
		{
			@Override
			public void doAction(Object data)
			{
				// Data that is not a RecipientItem is ignored. The checked state is read at the
				// time of the event: checked adds the item to the transporter, unchecked removes
				// it.
				if((data instanceof RecipientItem))
				{
					RecipientItem item = (RecipientItem)data;
					if(item.isItemChecked())
						alertDataBridge.addRecipient(item);
					else
						alertDataBridge.removeRecipient(item);
				}
			}
		};

		handlerBtnBack = new IAction()
		{
			@Override
			public void doAction(Object data)
			{
				itemsLayout.removeAllViews();
				finish();
			}
		};

		handlerSearch = new IAction()
		{
			@Override
			public void doAction(Object data)
			{
				onSearch(data.toString());
			}
		};

		handlerAll = new IAction()
		{
			@Override
			public void doAction(Object data)
			{
				// handlerAll reacts only when the data is a footer button; handlerDL and
				// handlerUsers call their methods for any data.
				if(data instanceof SyvarioAbstractButton)
				{
					onShowAll();
				}
			}
		};

		handlerDL = new IAction()
		{
			@Override
			public void doAction(Object data)
			{
				onShowDL();
			}
		};

		handlerUsers = new IAction()
		{
			@Override
			public void doAction(Object data)
			{
				onShowUsers();
			}
		};
	}

	private void onSearch(String subStr)
	{
	}

	private void onShowAll()
	{
	}

	private void onShowDL()
	{
	}

	private void onShowUsers()
	{
	}

	//=====================Implement interface for ControlContent=============================
	@Override
	public void OnControlAction(View v, ControlContentInterface cc)
	{
	}

	//===========================================Observer stubs=====================================================================
	@Override
	public void onDLOnCallStatusesLoaded(ICore core, int distListID, UserOnCallStatusItem[] users) {}

	@Override
	public void onDLOnCallStatusesLoadError(ICore core, int distListID, String errorMessage) {}

	@Override
	public void onSetCallStatusesComplete(ICore core) {}

	@Override
	public void onSetCallStatusesError(ICore core, String errorMessage) {}

	@Override
	public void onUploadContactPhotoComplete(ICore core) {}

	@Override
	public void onUploadContactPhotoError(ICore core, String errorMessage) {}

	@Override
	public void onGetContactImageComplete(ICore core, int contactID, int fieldID, String fullFileName) {}

	@Override
	public void onGetContactImageError(ICore core, int contactID, int fieldID, String errorMessage) {}

	@Override
	public void onSyvarioDistListInfoLoaded(ICore core, int distListID, SyvarioDistListInfoItem dlInfo) {}

	@Override
	public void onSyvarioDistListInfoLoadError(ICore core, int distListID, String errorMessage) {}

	@Override
	public void onContactsChanged(ICore core) {}

	@Override
	public void onUsersChanged(ICore core) {}

	@Override
	public void onDistListsChanged(ICore core) {}

	@Override
	public void onContactFieldsChanged(ICore core) {}

	@Override
	public void onUserOnCallStatusChanged(ICore core, int distListID, int newStatus) {}

	//==========Esc List==================
	@Override
	public void onEscDistListInfoLoaded(ICore core, int distListID, EscDistListMemberItem[] members)
	{
		// Work in this callback is posted through runOnUiThread, so whatever run does executes on
		// the main thread.
		runOnUiThread(
		new Runnable()
		{
			public void run()
			{
			}
		});
	}

	@Override
	public void onEscDistListInfoLoadError(ICore core, int distListID, String errorMessage)
	{
		runOnUiThread(
		new Runnable()
		{
			public void run()
			{
			}
		});
	}
}
