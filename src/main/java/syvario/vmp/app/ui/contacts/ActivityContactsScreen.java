package syvario.vmp.app.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioSearchBar;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;

/**
 * This activity is demo combined activity for "Contacts" and "Contact" screens
 * Extension : add a list of contacts and create a handler.
 * This one is good for both contacts and contact details
 * 
 */
public class ActivityContactsScreen extends SyvarioActivity {
	// components that are not members of layout
	private SyvarioImageButton btnAppMenu;
	private SyvarioTitleBar title;
	private SyvarioSearchBar searchBox;
	// Layouts
	private LinearLayout mainLayout;
	private LinearLayout contactsLayout;
	private ScrollView viewContacts;
	// Handlers
	private IAction handlerAppMenu;
	private IAction handlerSearch;
	private IAction handlerContactItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Handlers are created before the layout because the menu button, the search bar and every
		// contact item receive these references when they are built. Created later, they would be
		// passed as null.
		super.onCreate(savedInstanceState);
		// Handlers creation
		createHandlers();
		// That is what you have to do in order to create layout
		createLayout();
		// mainLayout only exists after createLayout, so setContentView must come after it.
		setContentView(mainLayout);
		/* It doesn't need to be inside of createLayout, because of re-creation */
		addContacts();
	}

	private void createHandlers() {

		handlerAppMenu = new IAction() {

			@Override
			public void doAction(Object result) {
				// PUT CODE HERE
			}
		};

		handlerSearch = new IAction() {

			@Override
			public void doAction(Object result) {
				// PUT CODE HERE
			}
		};

		handlerContactItem = new IAction() {

			@Override
			public void doAction(Object result) {
				/* Demo Only */
				Intent i = new Intent(ActivityContactsScreen.this, ActivitySelectedContact.class);
				startActivity(i);
			}
		};
	}

	/* DEMO code for adding contacts */
	private void addContacts() {
		// Ten demo rows share one handler, so tapping any row opens the same screen.
		for (int i = 0; i < 10; i++) {

			ContactItem ci = new ContactItem(this, "Item 1", null, handlerContactItem);
			contactsLayout.addView(ci);
		}
	}

	/*
	 * Create a ScrollView that contains a big layout that contains a set of
	 * child layouts
	 */
	@Override
	protected void createLayout() {
		mainLayout = new LinearLayout(this);
		contactsLayout = new LinearLayout(this);
		viewContacts = new ScrollView(this);

		// Main layout is v.linear
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// button container
		contactsLayout.setOrientation(LinearLayout.VERTICAL);

		// Create title
		btnAppMenu = RM.getDefaultImageButton(this, R.drawable.app_main_screen_btn, handlerAppMenu);
		title = new SyvarioTitleBar(this, btnAppMenu, true, "Contacts");
		// Create Search bar
		searchBox = new SyvarioSearchBar(this, handlerSearch);

		// The order of these adds is the top-to-bottom order: title, search bar, then the list.
		mainLayout.addView(title);
		mainLayout.addView(searchBox);
		// add contacts
		viewContacts.addView(contactsLayout);
		mainLayout.addView(viewContacts);
	}

	/**
	 * Instead of creating layout of things that should be somewhere
	 * programmatically create on Item
	 * 
	 */
	private class ContactItem extends RelativeLayout implements View.OnClickListener {
		private TextView tvName;
		private IAction handler;

		/**
		 * One row with an image on the left and a name to its right. A null image is replaced with
		 * the default user picture.
		 */
		public ContactItem(Context context, String name, SyvarioImageButton image, IAction handler) {
			super(context);
			this.handler = handler;
			setOnClickListener(this);
			// Image
			if (image == null)
				image = RM.getDefaultImageButton(context, R.drawable.user_single, handler);
			// The row, the image and the name all report to onClick, so the handler always
			// receives this ContactItem.
			image.setOnClickListener(this);
			// The name is placed RIGHT_OF this id. It only needs to be unique within this row.
			image.setId(1);
			// Starts from the image's own layout params to keep its size, then adds the position
			// rules.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(image.getLayoutParams());
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			image.setLayoutParams(layoutParams);

			// Name
			tvName = new TextView(context);
			tvName.setText(name);
			tvName.setOnClickListener(this);
			tvName.setTextSize(SyvarioFontMgr.get().getLabelFontSize());
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, image.getId());
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvName.setLayoutParams(layoutParams);

			addView(image);
			addView(tvName);
		}

		@Override
		public void onClick(View v) {
			// With a null handler, clicks do nothing.
			if (handler != null)
				handler.doAction(this);
		}
	}

}
