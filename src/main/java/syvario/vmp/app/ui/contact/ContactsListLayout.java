/*
 * Shows a plain ListView of contacts: the members of one distribution list, or all contacts,
 * optionally narrowed by trimmed search text. The constructor reads preferences, creates the click
 * handler, paint, adapter and ListView, then calls showContacts to fill a new ContactDispList. The
 * adapter maps each position to a BaseContactItem and builds or reloads a ContactItemView with an
 * icon and a formatted name. Tapping a row or its icon stores the contact and launches screen type
 * 35. Search arrives through search() or, for control type 4, through OnControlAction.
 */
package syvario.vmp.app.ui.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.contacts.ContactDataTransporter;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.app.ui.userpicker.ContactDispList;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.BaseContactItem;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DistListItem;

public class ContactsListLayout extends LinearLayout implements View.OnClickListener, ControlListener {

    /**
     * A preference value that ContactsManager.getContactName uses to combine first, middle and
     * last names.
     */
    private int nameFormat;
    private Paint framePaint;
    private DistListItem distListItem;
    private int deviceUserID;
    /**
     * A fixed pixel width for the icon column. Each icon's right margin pads it out to this width
     * so the names line up; with iconWidth 150 px and a 100-px icon, the right margin is 50.
     */
    private int iconWidth;
    private ContactDispList contactsList;
    private ContactsManager contactsMgr;
    private SyvarioActivity activity;
    private ListViewAdapter listAdapter;
    private ListView listControl;
    /**
     * Stored trimmed; an empty string means no filter. showContacts reapplies it whenever it is
     * non-empty.
     */
    private String searchText;
    private IAction handlerItem;

    /* ========================== Constructor ========================== */

    public ContactsListLayout(SyvarioActivity activity, DistListItem distListItem) {
        super(activity);
        this.activity = activity;
        this.distListItem = distListItem;

        iconWidth = RM.lpToPx(130) + RM.lpToPx(20);

        contactsMgr = activity.getCore().getContactsManager();
        nameFormat = activity.getCore().getPreferencesManager().getContactsNameFormat();

        // handlerItem must exist before any row asks getUserIcon for an icon, because each icon
        // button gets it as its action.
        createHandlers();

        deviceUserID = activity.getCore().getPreferencesManager().getDeviceUserID();
        framePaint = new Paint();
        framePaint.setColor(Color.BLUE);
        framePaint.setStyle(Style.STROKE);
        framePaint.setStrokeWidth(3);

        searchText = "";
        listAdapter = new ListViewAdapter();
        listControl = new ListView(activity);
        listControl.setAdapter(listAdapter);
        listControl.setClickable(true);

        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(listControl);

        // Runs last, because it notifies listAdapter, which must already be set.
        showContacts();
    }

    /* ========================== Core ========================== */

    private void createHandlers() {
        handlerItem = new IAction() {
            public void doAction(Object data) {

                // Icons hand over their container, which addIcon sets to the ContactItemView, so
                // icon taps reach the same handler as row taps.
                if (data != null && data instanceof ContactItemView) {
                    onContactClicked(((ContactItemView) data).contact);
                }
            }
        };
    }

    /**
     * Tells the ListView to re-read the adapter and redraw. It does nothing while listAdapter is
     * null.
     */
    public void displayContacts() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
            listControl.invalidate();
        }
    }

    /**
     * Replaces contactsList with a new instance on each call, filled with either the
     * distribution-list members or all contacts. It then reapplies any stored search text, passing
     * whether distribution-list mode is active.
     */
    public void showContacts() {

        contactsList = new ContactDispList(contactsMgr, 0);

        if (distListItem != null) {
            contactsList.resetForDistlist(distListItem.getID());
        } else {
            contactsList.reset(null, false);
        }

        if (searchText.length() != 0) {
            contactsList.reset(searchText, distListItem != null);
            listAdapter.notifyDataSetChanged();
        }

        displayContacts();
    }

    /**
     * Null is ignored. The trimmed text is kept so that a later showContacts reapplies it. Relies
     * on contactsList having been set, which the constructor's showContacts call ensures.
     */
    public void search(String text) {
        if (text != null) {
            searchText = text.trim();
            contactsList.reset(searchText, distListItem != null);
            listAdapter.notifyDataSetChanged();
        }
    }

    /* ========================== ON CONTACT CLICKED ========================== */

    @Override
    public void onClick(View v) {
        if (v != null && v instanceof ContactItemView) {
            onContactClicked((((ContactItemView) v).contact));
        }
    }

    /**
     * Stores the contact where the details screen can find it (the UIManager temp object and
     * ContactDataTransporter), then launches screen 35.
     */
    private void onContactClicked(BaseContactItem item) {
        activity.getCore().getUIManager().setTempObject(item);
        ContactDataTransporter.get().setCurSelContactForDetails(item);

        int screenType = 35;
        LaunchScreen.launchScreen(activity, screenType);
    }

    /* ========================== USER ICON ========================== */

    private SyvarioImageButton getUserIcon(boolean isDistList, int id) {

        SyvarioImageButton icon;

        if (!isDistList) {

            byte[] _imageBytes = contactsMgr.getContactPersonalPhoto(id);

            if (_imageBytes == null) {
                icon = RM.getUserIconButton(activity, R.drawable.user_single, handlerItem);
            } else {
                icon = RM.getUserProportionalPhoto(activity, _imageBytes, 130, 70, handlerItem);
                if (icon == null) {
                    icon = RM.getUserIconButton(activity, R.drawable.user_single, handlerItem);
                }
            }
        } else {
            icon = RM.getUserIconButton(activity, R.drawable.user_group, handlerItem);
        }

        return icon;
    }

    /* ========================== Search ========================== */

    @Override
    public void OnControlAction(final View v, final ControlContentInterface cc) {
        if (cc != null && cc.getControlType() == 4) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    String searchTxt = (String) cc.getObject();
                    // Filters with the raw text but does not update searchText, so a later
                    // showContacts will not reapply this filter.
                    contactsList.resetSearch(searchTxt, false);
                    displayContacts();
                }
            });
        }
    }

    /* ================================================================================
     * CONTACT VIEW
     * ================================================================================ */

    private class ContactItemView extends LinearLayout {

        private BaseContactItem contact;
        private SyvarioImageButton icon;
        private TextView tvName;
        private boolean isMe;
        private Context context;

        public ContactItemView(Context context, BaseContactItem contact) {
            super(context);

            setWillNotDraw(false);
            this.context = context;
            this.contact = contact;

            setGravity(Gravity.CENTER_VERTICAL);
            setOnClickListener(ContactsListLayout.this);
            setClickable(true);

            setPadding(0, 2, 0, 2);
            addComponents();

            setMinimumWidth(RM.getDisplayHeight(context));
            // Uses the icon built by addComponents, so that call must come first. The extra 20 px
            // keeps the row taller than its icon.
            setMinimumHeight(icon.getBtnHeight() + 20);

            setMe();
        }

        /**
         * Only a ContactItem can be the device user's own row. It needs the personal-image-upload
         * preference and a user ID equal to deviceUserID. The invalidate call redraws the row so
         * the outline appears.
         */
        private void setMe() {

            isMe = false;
            if (contact instanceof ContactItem) {
                isMe = activity.getCore().getPreferencesManager().getContactsAllowPersonalImageUpload();
                isMe = isMe && (((ContactItem) contact).getUserID() == deviceUserID);

                if (isMe) {
                    invalidate();
                }
            }
        }

        /**
         * Rebuilds the children for the new contact and recomputes isMe, so a recycled row carries
         * nothing over from its previous contact.
         */
        public void reloadData(BaseContactItem contact) {
            this.contact = contact;

            removeAllViews();
            addComponents();
            setMe();
        }

        private void addComponents() {
            addIcon();
            addName();
        }

        private void addIcon() {
            // getType() equal to 3 selects the group-icon path. Every other type is treated as a
            // single contact whose photo is looked up by ID.
            icon = getUserIcon((contact.getType() == 3), contact.getID());
            icon.setContainer(this);
            icon.setId(11);
            LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 10, iconWidth - icon.getBtnWidth(), 10);
            icon.setLayoutParams(p);
            addView(icon);
        }

        private void addName() {

            String name;

            if (contact instanceof ContactItem) {
                ContactItem item = (ContactItem) contact;
                // Contacts get a name built from their parts in the preferred format. Any other
                // item is assumed to be a DistListItem and shows its own name.
                name = ContactsManager.getContactName(nameFormat, item.getFirstName(), item.getMiddleName(), item.getLastName());
            } else {
                name = ((DistListItem) contact).getName();
            }

            // A null name is shown as an empty label instead of failing.
            tvName = SyvarioFontMgr.get().createLabelView(context, name != null ? name : "");
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            tvName.setSingleLine();
            tvName.setPadding(10, 0, 0, 0);
            tvName.setEllipsize(TextUtils.TruncateAt.END);

            addView(tvName);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RM.drawBottomHorzBorder(canvas, this);

            // Border only if it's me.
            if (isMe) {
                // The outline hugs the icon column: from x=2 to the button width plus 17, inset 5
                // px from top and bottom. A 100-px icon in a 120-px row gives (2,5)-(117,115).
                int w = icon.getBtnWidth();
                int h = getHeight();
                canvas.drawRect(2, 5, w + 17, h - 5, framePaint);
            }
        }
    }

    /* ================================================================================
     * LIST ADAPTER
     * ================================================================================ */

    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (contactsList != null ? contactsList.getCount() : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Positions past the count, null items and recycled views of another type all fall
            // through unchanged.
            if (position < getCount()) {
                BaseContactItem item = contactsList.getBaseContactItemAt(position);

                if (item != null) {
                    if (convertView == null) {
                        convertView = new ContactItemView(activity, item);
                    } else {
                        if (convertView instanceof ContactItemView) {
                            ((ContactItemView) convertView).reloadData(item);
                        }
                    }
                }
            }

            // Never returns null; an empty View stands in when no row could be built or reused.
            return convertView == null ? new View(activity) : convertView;
        }
    }
}
