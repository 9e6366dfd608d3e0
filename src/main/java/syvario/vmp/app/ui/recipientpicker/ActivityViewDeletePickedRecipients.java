/*
 * Lists the recipients taken from AlertComposeProcess and lets the user delete them one at a time.
 * Each row is a PickedItem built by the adapter; its delete button passes the row to
 * handlerDelete, which removes the recipient from the vector at once and records it in
 * deletedRecipients. Cancel appends the recorded items back before finishing, while Save clears
 * the record, so the removals stand. Handlers must be created before the layout, since the title
 * buttons and rows take them.
 */
package syvario.vmp.app.ui.recipientpicker;

import android.content.Context;
import android.os.Bundle;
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
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.app.ui.userpicker.UserSelectItem;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.BaseContactItem;

public class ActivityViewDeletePickedRecipients extends SyvarioActivity
{
    private SyvarioTitleBar title;
    private SyvarioImageButton btnCancel;
    private SyvarioImageButton btnSave;
    private RelativeLayout mainLayout;
    private ListViewAdapter listAdapter;
    private ListViewControl listControl;

    private AlertComposeProcess composeProcess;
    private Vector<BaseContactItem> recipients;
    /**
     * Recipients removed since the screen opened, kept only so Cancel can restore them.
     */
    private Vector<BaseContactItem> deletedRecipients;

	private IAction handlerCancel;
	private IAction handlerSave;
    private IAction handlerDelete;

    private ContactsManager contactMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        composeProcess = AlertComposeProcess.get();
        recipients = composeProcess.getPickedRecipients();
        deletedRecipients = new Vector<>();
        contactMgr = getCore().getContactsManager();

		createHandlers();
        createLayout();
		setContentView(mainLayout);
	}

	
	private void createHandlers()
	{
		handlerCancel = new IAction()
		{
			public void doAction(Object data)
			{
				onCancelClicked();
			}
		};
		
		handlerSave = new IAction()
		{
			public void doAction(Object data)
			{
				onSaveClicked();
			}
		};

        handlerDelete = new IAction()
        {
            public void doAction(Object data)
            {
                if(data != null && data instanceof PickedItem)
                    onDeletePickedItem((PickedItem) data);
            }
        };
	}
	
	
	/**
	 * Restored items go to the end, so order may change: [A, B, C], delete B, cancel gives [A, C,
	 * B].
	 */
	private void onCancelClicked()
	{
        int deletedItemsCnt = deletedRecipients.size();
        for(int i = 0; i < deletedItemsCnt; i++)
            recipients.add(deletedRecipients.elementAt(i));

		finish();
	}

    private void onDeletePickedItem(PickedItem item)
    {
        // Vector.remove(Object) drops the first element equal to the row's recipient.
        recipients.remove(item.recipient);
        deletedRecipients.add(item.recipient);

        //Errors while removing the row from the list are ignored
        try
        {
            // The recipient is already out of the vector before this runs, so a failure here only
            // leaves the row on screen.
            listControl.removeView(item);
            listAdapter.notifyDataSetChanged();
        }
        catch (Exception ex)
        {
        }
    }

	/**
	 * Items were already removed on delete, so Save only confirms them.
	 */
	private void onSaveClicked()
	{
        deletedRecipients.clear();
		finish();
	}

	
	@Override
	protected void createLayout()
	{
		// Guarded so further createLayout calls keep the existing layout and list rather than
		// duplicating them.
		if(mainLayout == null)
		{
	    	mainLayout = new RelativeLayout(this);
	    	mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

            createTitle();
            mainLayout.addView(title);

            listAdapter = new ListViewAdapter();
            listControl = new ListViewControl(this, listAdapter, true);
            RelativeLayout.LayoutParams listControlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            listControlParams.addRule(RelativeLayout.BELOW, title.getId());
            // Stretches the list from under the title bar to the bottom of the screen.
            listControlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mainLayout.addView(listControl, listControlParams);

            listAdapter.notifyDataSetChanged();
		}
	}

    private void createTitle()
    {
        btnCancel = RM.getDefaultImageButton(this, R.drawable.cancel_btn_128, handlerCancel);
        btnSave = RM.getDefaultImageButton(this, R.drawable.save, handlerSave);
        title = new SyvarioTitleBar(this, btnCancel, "Recipients", btnSave);
    }

    /**
     * List entries get the group icon; others get their contacts-manager photo by ID, or the
     * single-user icon when no photo exists.
     */
    public SyvarioImageButton getRecipientIcon(UserSelectItem user)
    {
        if(user.isDistList())
        {
            return RM.getUserIconButton(this, R.drawable.user_group, null);
        }
        else
        {
            int userID = user.getID();
            byte[] personalPhoto = contactMgr.getContactPersonalPhoto(userID);

            if(personalPhoto == null)
                return RM.getUserIconButton(this, R.drawable.user_single, null);
            else
                return RM.getDefaultImageButton(this, personalPhoto, null);

        }
    }

    /**
     * Count tracks the vector's size, so notifyDataSetChanged after a removal shrinks the list;
     * getItem and getItemId both return the position itself.
     */
    private class ListViewAdapter extends BaseAdapter
    {
        public int getCount()
        {
            if (recipients == null)
            {
                return 0;
            }
            else
            {
                return recipients.size();
            }
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Out-of-range positions hand back convertView; otherwise a new row is built each time
            // and convertView is not reused.
            if (recipients == null || position >= getCount())
                return convertView;

            return new PickedItem(ActivityViewDeletePickedRecipients.this, recipients.elementAt(position));
        }
    }

    /**
     * One row: icon on the left, delete button on the right, name between them.
     */
    private  class PickedItem extends RelativeLayout implements View.OnClickListener
    {
        private Context context;
        private SyvarioImageButton icon;
        private SyvarioImageButton btnDelete;
        private BaseContactItem recipient;
        private TextView tvName;

        public PickedItem(Context context, BaseContactItem recipient)
        {
            super(context);
            this.context = context;
            this.recipient = recipient;
            setPadding(0,20,0,20);

            // The delete button comes before the name because the name's LEFT_OF rule needs its
            // id, as RIGHT_OF needs the icon's.
            addIcon();
            addBtnDelete();
            addName();
        }

        private void addIcon()
        {
            icon = composeProcess.getRecipientIcon(recipient);
            icon.setId(11);
            RelativeLayout.LayoutParams p = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            p.setMargins(5, 5, 10, 5);
            icon.setLayoutParams(p);
            addView(icon);
        }

        private void addName()
        {
            String name = composeProcess.getRecipientName(recipient);
            tvName = SyvarioFontMgr.get().createLabelView(context, name == null ? "" : name);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            tvName.setSingleLine();
            tvName.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams p = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            p.addRule(RelativeLayout.LEFT_OF, btnDelete.getId());
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            tvName.setLayoutParams(p);
            addView(tvName);
        }

        private void addBtnDelete()
        {
            btnDelete = RM.getDeleteButton(context, handlerDelete);
            btnDelete.setId(22);
            // The row becomes the click listener so handlerDelete receives this PickedItem, which
            // its instanceof check requires.
            btnDelete.setOnClickListener(this);
            RelativeLayout.LayoutParams p = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            btnDelete.setLayoutParams(p);
            addView(btnDelete);
        }

        public void onClick(View view)
        {
            if(handlerDelete != null)
                handlerDelete.doAction(this);
        }
    }

}
