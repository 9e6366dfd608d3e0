/*
 * Shows a checkable list of alert recipients. It holds two list controls: a main list for all
 * entries, users or distribution lists, and a second list for the members of an opened
 * distribution list. Both adapters read curUsersList, so whichever method set it last decides what
 * the visible list shows. Checking a row adds or removes that contact in the picked list shared
 * with AlertComposeProcess and records it in tmpItems, so cancelPickedRecipients can take back
 * this view's additions. The opened list lives in static fields, so a new instance reopens it
 * until clearOpenDLItem resets them; members of lists with a Syvario ID arrive later through
 * showSyvarioDL.
 */
package syvario.vmp.app.ui.recipientpicker;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.AlertComposeProcess;
import syvario.vmp.app.ui.common.SyvarioCheckBox;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.app.ui.userpicker.UserDisplayList;
import syvario.vmp.app.ui.userpicker.SyvarioDLList;
import syvario.vmp.core.contacts.items.BaseContactItem;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;

public class AlertRecipientPickerView extends RelativeLayout implements android.view.View.OnClickListener {
	
    private UserDisplayList allUsersList;
    private UserDisplayList usersList;
    private UserDisplayList DLList;
    /**
     * The one source for both adapters; it is set by showAll, showDLs, showUsers,
     * onBtnOpenDLListClicked and showSyvarioDL.
     */
    private UserDisplayList curUsersList;
    private ListViewAdapter listAdapter;
    private ListViewControl listControl;
    private ListViewAdapter listAdapterDL;
    private ListViewControl listControlDL;
    private AlertComposeProcess composeProcess;
    /**
     * Contacts checked while this instance is open; unchecking removes them again, so it mirrors
     * this view's net additions.
     */
    private Vector<BaseContactItem> tmpItems;
    private int iconWidth;
	private String searchText;
	private String selectedFooterBtnLabel;
	private ActivityAlertUserPicker activity;
	private IAction handlerCB;
	/**
	 * The compose process's picked-recipient vector; it is changed in place here and handed to the
	 * activity after each change.
	 */
	private Vector<BaseContactItem> pickedItems;
	private IAction handlerDLItem;
	
	private int DLID;
	// The opened distribution list is kept across instances of this view
	private static RecipientItem openDLItem;
	private static UserDisplayList DLListContent;
	private static SyvarioDLList syvarioDL;
	private static boolean isSyvarioDL;
	
	
	public AlertRecipientPickerView(ActivityAlertUserPicker activity, String selFooterBtnLabel) {
        super(activity);
        
        this.activity = activity;
        
        createHandlers();
        
        // Fixed column width for the icon. In addIcon the right margin is iconWidth minus the
        // button width, so an icon of any width plus its margin ends at the same spot and names
        // line up.
        iconWidth = RM.lpToPx(130.0) + RM.lpToPx(20.0);
        searchText = "";
        
    	selectedFooterBtnLabel = selFooterBtnLabel;
        
    	composeProcess = AlertComposeProcess.get();
    	composeProcess.setPicker(this);
    	pickedItems = composeProcess.getPickedRecipients();
    	tmpItems = new Vector<BaseContactItem>();
    	// The lists must exist before the show methods run, because they notify listAdapter or
    	// listAdapterDL.
    	createLV();
    	// A list left open by an earlier instance is reopened here; since openDLItem is already
    	// set, onBtnOpenDLListClicked skips the fetch and the header.
    	if(openDLItem == null)
    	{
	    	reloadLastSelectedContent();
    	}
    	else
    	{
    		onBtnOpenDLListClicked(openDLItem);
    	}
	}
	
	
	/**
	 * Removes each contact checked in this view from the shared picks; contacts that were picked
	 * before this view and unchecked here are not put back.
	 */
	public void cancelPickedRecipients()
	{
		for(int i = 0; i < tmpItems.size(); i++)
		{
			pickedItems.remove(tmpItems.elementAt(i));
		}
	}
	
	private boolean isAllSelected() {
		// Exact match; a label other than "All" or "DL" falls through to the users list in
		// reloadLastSelectedContent.
		return selectedFooterBtnLabel.equals("All"); 
	}
	
	private boolean isDLSelected() {
		return selectedFooterBtnLabel.equals("DL"); 
	}

	private void createHandlers( )
	{
		handlerDLItem = new IAction() {
			public void doAction(Object data) {
				// Only RecipientItem data whose recipient type is 3 opens a list; other types do
				// nothing.
				if(data != null && data instanceof RecipientItem)
				{
					RecipientItem item = (RecipientItem)data;
					if(item.recipient.getType() == 3)
					{
						onBtnOpenDLListClicked(item);
					}
				}
			}
		};
		
		// Used by both the checkbox and the icon; onCBClicked reads the checkbox's current state
		// rather than toggling it.
		handlerCB = new IAction() {
			public void doAction(Object data) {
				if(data != null && data instanceof RecipientItem)
				{
					RecipientItem item = (RecipientItem)data;
					onCBClicked(item);
				}
			}
		};
	}
	
	private void addRemoveClickedRecipients(BaseContactItem recipient, boolean isChecked) {
		if(isChecked) {
			pickedItems.add(recipient);
			tmpItems.add(recipient);
		} else {
			// Unchecking a contact picked before this view leaves tmpItems unchanged, since it was
			// never added there.
			pickedItems.remove(recipient);
			tmpItems.remove(recipient);
		}
	}
	
	private void onCBClicked(RecipientItem item) {
		addRemoveClickedRecipients(item.recipient, item.cb.isChecked());
		activity.setPickedUsersNames(pickedItems);
	}
	
	private void displayRecipients() {
		// openDLItem decides which adapter is notified, so it must be set before this is called
		// while opening a list.
		if(openDLItem != null)
		{
			listAdapterDL.notifyDataSetChanged();
			listControlDL.refreshDrawableState();
		}
		else
		{
			listAdapter.notifyDataSetChanged();
			listControl.refreshDrawableState();
		}
	}
	
	private void onBtnOpenDLListClicked(RecipientItem item) {
		// The plain-list branch below hides the cursor right away; for a Syvario list it stays
		// shown until showSyvarioDL runs.
		SyvarioActivityMgr.get().showBusyCursor(activity);
		DLID = item.recipient.getID();
		switchLVs(true); 
		// When reopening from the static state, the content and isSyvarioDL from the earlier open
		// are reused with no new fetch or header.
		if(openDLItem == null)
		{
			// Only reached on a first open, so the cast relies on handlerDLItem passing type 3
			// items only. A non-empty Syvario ID means members come from getSyvarioDLRecipientsList,
			// and the busy cursor stays up until showSyvarioDL hides it.
			if(((DistListItem)item.recipient).getSyvarioID().length() > 0) {
				isSyvarioDL = true;
			} else {
				DLListContent = composeProcess.getDLContentRecipientList(DLID);
				SyvarioActivityMgr.get().hideBusyCursor();
				isSyvarioDL = false;
			}
			activity.showDLContentBarLayout(item.recipient.getName());
		}
		
		// Stored statically so that a later instance of this view reopens the same list.
		openDLItem = item;
		if(isSyvarioDL) {
			// On a first open syvarioDL is still null, so getCount returns 0 and the list stays
			// empty until showSyvarioDL supplies the members.
			this.curUsersList = syvarioDL;
			// The member request is sent on every open, including reopens from the static state.
			composeProcess.getSyvarioDLRecipientsList(DLID);
		} else {
			this.curUsersList = DLListContent;
		}
		displayRecipients();
	}
	
	public void switchLVs(boolean toShowDLContent)
	{
		if(toShowDLContent)
		{
			// Swaps only when the other control is attached, so repeated calls with the same flag
			// do nothing.
			if(indexOfChild(listControlDL) == -1 && indexOfChild(listControl) > -1)
			{
				removeView(listControl);
				addView(listControlDL);
			}
		}
		else if(indexOfChild(listControlDL) > -1 && indexOfChild(listControl) == -1)
		{
			removeView(listControlDL);
			addView(listControl);
		}
		
	}
	
	/**
	 * Replaces the shown members with dl and hides the busy cursor. With toShowMsg and total 120,
	 * the alert reads "List truncated.  40 of 120 displayed"; the 40 is fixed text and does not
	 * come from dl.
	 */
	public void showSyvarioDL(SyvarioDLList dl, boolean toShowMsg, int total)
	{
		syvarioDL = dl;
		this.curUsersList = dl;
		isSyvarioDL = true;
		SyvarioActivityMgr.get().hideBusyCursor();
		if(toShowMsg)
		{
			DialogManager.alert(activity, "List truncated.  40 of " + total + " displayed"); 
		}
		displayRecipients();
	}
	
	/**
	 * Resets all four static fields, but leaves the visible list control and curUsersList as they
	 * are.
	 */
	public void clearOpenDLItem()
	{
		openDLItem = null;
		DLListContent = null;
		isSyvarioDL = false;
		syvarioDL = null;
	}
	
	public void showAll() {
		// The argument picks the list: this method passes 0, showUsers passes 1 and showDLs passes
		// 2. The list is fetched again on every call.
		allUsersList = composeProcess.getRecipientList(0);
		curUsersList = allUsersList;
		// Applies the stored search again, so switching between tabs keeps the filter.
		if(searchText.length() != 0)
		{
			curUsersList.reset(searchText, false);
			listAdapter.notifyDataSetChanged();
		}
		// Stored and sent to the activity so reloadLastSelectedContent can bring back the same
		// tab.
		selectedFooterBtnLabel = "All";
		activity.setSelectedFooterBtnLabel(selectedFooterBtnLabel);
		displayRecipients();
	}
	
	public void showDLs() {
		DLList = composeProcess.getRecipientList(2);
		curUsersList = DLList;
		if(searchText.length() != 0)
		{
			curUsersList.reset(searchText, false);
			listAdapter.notifyDataSetChanged();
		}
		selectedFooterBtnLabel = "DL";
		activity.setSelectedFooterBtnLabel(selectedFooterBtnLabel);
		displayRecipients();
	}
	
	public void showUsers() {
		usersList = composeProcess.getRecipientList(1);
		curUsersList = usersList;
		if(searchText.length() != 0)
		{
			curUsersList.reset(searchText, false);
			listAdapter.notifyDataSetChanged();
		}
		selectedFooterBtnLabel = "Users";
		activity.setSelectedFooterBtnLabel(selectedFooterBtnLabel);
		displayRecipients();
	}
	
	public void search(String text) {
		// A null text is ignored entirely; searchText keeps its last value.
		if(text != null)
		{
			searchText = text.trim();
			
			// Members of a Syvario list are never filtered. A plain list gets the raw text, not the
			// trimmed one.
			if(openDLItem != null)
			{
				if(!isSyvarioDL) {
					curUsersList.resetForDL(text, DLID);
				}
			}
			else
			{
				curUsersList.reset(searchText, false);
			}
			
			displayRecipients();
		}
	}
	
	
	private void createLV()
	{
		listAdapter = new ListViewAdapter();
    	
        listControl = new ListViewControl(activity, listAdapter, true);
        listControl.setOnClickListener(this);
        listControl.setClickable(true);
        // One LayoutParams object is shared by both controls, so each one fills the top of this
        // view when attached.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        listControl.setLayoutParams(lp);
        addView(listControl);
        
        
        listAdapterDL = new ListViewAdapter();
    	
        listControlDL = new ListViewControl(activity, listAdapterDL, true);
        listControlDL.setOnClickListener(this);
        listControlDL.setClickable(true);
        
        // The member list is built but not attached; switchLVs adds it in place of the main list.
        listControlDL.setLayoutParams(lp);
	}
	
	public void reloadLastSelectedContent()
	{
		if(isAllSelected()) {
			showAll();
    	} else if(isDLSelected()) {
    		showDLs();
    	} else {
    		showUsers();
    	}
		
		displayRecipients();
	}
	
	private int getSyvarioUserStatusResId(int status) {
		// Status 0 gives green and 2 gives yellow; any other value, including 1, gives red.
		return (status == 0) ? R.drawable.green_circle : (status == 2) ? R.drawable.yellow_circle : R.drawable.red_circle;
	}
	
	
	private class ListViewAdapter extends BaseAdapter {
		public int getCount() { 
			// Both adapter instances count the same curUsersList, and a null list counts as 0.
			return curUsersList != null ? curUsersList.getCount() : 0; 
        }
		
        public Object getItem(int position) {
        	// Returns the position rather than the contact; rows take their contact directly from
        	// curUsersList.
        	return position; 
        }

        public long getItemId(int position) {
        	return position;
        }

        /**
         * A recycled RecipientItem is refilled with the contact at this position. A recycled view
         * of another type is returned unchanged. A position past the count, or a null contact with
         * nothing to recycle, yields a blank View.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	if(position < getCount() ) {
        		BaseContactItem itemData = curUsersList.getBaseContactItemAt(position);
        		if(itemData != null) {
        			if(convertView == null) {
        				convertView = new RecipientItem(activity, itemData);
        			}
        			else if(convertView instanceof RecipientItem) {
        				RecipientItem r = (RecipientItem)convertView;
        				r.reloadData(itemData);
        	       	}
        		}
        	}
			return convertView == null ? new View(activity): convertView;
        }
	}
	
	
	@Override
	public void onClick(View view) {
    	// A tap on the row toggles its checkbox first, then follows the same path as a checkbox
    	// click.
    	if(view != null && view instanceof RecipientItem)
    	{
    		RecipientItem item = (RecipientItem)view;
    		item.cb.setChecked(!item.cb.isChecked());
    		onCBClicked(item);
    	}
	}
	
	
	/**
	 * One list row with a checkbox, icon, name and list-open button. It is reused by the adapter
	 * through reloadData.
	 */
	private class RecipientItem extends RelativeLayout {

		private BaseContactItem recipient;
		private SyvarioCheckBox cb;
		private SyvarioImageButton icon;
		private SyvarioImageButton btnDL;
		private TextView tvName;
		private Context context;
		
		public RecipientItem(Context context, BaseContactItem recipient) {
			super(context);
			this.context = context;
			this.recipient = recipient;
			setOnClickListener(AlertRecipientPickerView.this);
			setClickable(true);
			setPadding(0, 20, 0, 20);
			addComponents();
		}

		public void reloadData(BaseContactItem recipient) {
			this.recipient = recipient;
			reloadComponents();
		}
		
		private void reloadComponents() {
			// The checked state is taken from the shared picks so that recycled rows match the
			// current selection. The name comes from getName here, while addName uses
			// getRecipientName.
			cb.setChecked(pickedItems.contains(recipient));
			tvName.setText(recipient.getName());
			if(recipient.getType() == 3)
			{
				btnDL.setNewImageResource(context, RM.getRightButton(context, handlerDLItem));
			}
			else
			{
				btnDL.setNewImageResource(context, R.drawable.empty);
			}
			
			// Swaps in a new icon view, because the icon depends on the new recipient and its list
			// status.
			addIcon();
		}
		
		private void addComponents() {
			
			// The order matters: the icon is placed relative to the checkbox id, and the name
			// relative to both the icon and btnDL ids, so those views must exist before addName
			// runs.
			addCheckBox();
			addIcon();
			addBtnDL();
			addName();
			
		}
		
		private void addCheckBox() {
			cb = new SyvarioCheckBox(context, null, false, pickedItems.contains(recipient), handlerCB);
			cb.setContainer(this);
			cb.setId(77);
	
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(5, 5, 10, 5);
			cb.setLayoutParams(params);
			
			addView(cb);
		}
		
		private void addIcon() {
			removeView(icon);
			if(isSyvarioDL) {
				SyvarioDistListInfoItem.MemberInfoItem memberInfoItem;
				// The cast assumes every row in a Syvario list holds a UserItem. If no member info
				// is found, the plain icon from the line below is kept.
				memberInfoItem = syvarioDL.getSyvarioDLMember((UserItem) recipient);
				icon = composeProcess.getRecipientIcon(recipient);
		        if(memberInfoItem != null){
		        	icon = composeProcess.getSyvarioDLUserIcon(recipient, getSyvarioUserStatusResId(memberInfoItem.getStatus()));
		        }
			} else {
				icon = composeProcess.getRecipientIcon(recipient);
			}
			icon.setHandler(handlerCB);
			// The ids 77, 11 and 22 only anchor RIGHT_OF and LEFT_OF rules within a single row.
			icon.setId(11);
	
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, cb.getId());
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(5, 5, iconWidth - icon.getBtnWidth(), 5);
			icon.setLayoutParams(params);
			addView(icon);
		}
		
		
		private void addName() {
			String name = composeProcess.getRecipientName(recipient);
			tvName = SyvarioFontMgr.get().createLabelView(context, name != null ? name : "");
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			tvName.setSingleLine();
			tvName.setEllipsize(TextUtils.TruncateAt.END);
	
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
			params.addRule(RelativeLayout.LEFT_OF, btnDL.getId());
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			tvName.setLayoutParams(params);
			addView(tvName);
		}
		
		private void addBtnDL() {

			if(recipient.getType() == 3)
			{
				btnDL = RM.getRightButton(context, handlerDLItem);
			}
			else
			{
				// Rows that are not lists still get an image button, with an empty image, so the
				// name's LEFT_OF rule always has an anchor.
				btnDL = RM.getImageButton(context, R.drawable.empty, 90, 50, handlerDLItem);
			}
			btnDL.setId(22);
			btnDL.setContainer(this);
			
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(RM.lpToPx(15.0), 0, 0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			btnDL.setLayoutParams(params);
			addView(btnDL);
		}

	}
}
