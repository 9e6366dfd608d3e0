/*
 * Builds a scrolling list of a contact's fields from SelectedContactProcess.getContactProperites,
 * with one DetailsItem per entry. Taps on phone, email, URL and image entries become calls back to
 * the process or a browser intent. Handlers are created before the list so each item can capture
 * one. Each item stacks a title with a value or an image clone and draws a bottom border. An entry
 * that throws while being built is skipped, and the rest still appear.
 */
package syvario.vmp.app.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.contacts.items.ContactFieldItem;

/**
 * Layout for contact details.
 */
public class ContactDetailsLayout extends ScrollView {
	private LinearLayout							itemsLayout;
	private SyvarioActivity							activity;
	private LinearLayout							mainLayout;
	private ScrollView								viewLayout;
	private SelectedContactProcess					contactProcess;	
	private IAction									handlerCall, handlerEmail, handlerImage, handlerURL;
	
	public ContactDetailsLayout(SyvarioActivity activity, SelectedContactProcess contactProcess) {
		super(activity);

		this.activity = activity;
		this.contactProcess = contactProcess;				
		mainLayout = new LinearLayout(activity);
		// 1 is LinearLayout.VERTICAL.
		mainLayout.setOrientation(1);
		createHandlers();
		createMainLayout();
	}

	private void createHandlers() {
		handlerCall = new IAction() {
			@Override
			public void doAction(Object data) {
				// Each handler receives the tapped DetailsItem; for phone and email, its displayed
				// text is wrapped in a one-element Vector for the process.
				Vector<String> phone = new Vector<String>();
				phone.add(((DetailsItem)data).tvValue.getText().toString());
				contactProcess.sendPhone(phone);
			}
		};
		handlerEmail = new IAction() {
			@Override
			public void doAction(Object data) {
				Vector<String> email = new Vector<String>();
				email.add(((DetailsItem)data).tvValue.getText().toString());
				contactProcess.sendEmail(email);
			}
		};
		handlerImage = new IAction() {
			@Override
			public void doAction(Object data) {				
				// Image entries hand over the field id of their ContactFieldItem instead of any
				// text.
				contactProcess.showImage(((DetailsItem)data).contactFieldItem.getFieldID());
			}
		};
		
		handlerURL = new IAction() {
			@Override
			public void doAction(Object data) {							
				// These checks guard the cast below; getURL reads the ContactFieldItem's text, not
				// the displayed value.
				if ((data==null)) return;
				if ((data instanceof DetailsItem) == false) return;
				goToURL(((DetailsItem)data).getURL());
			}
		};
	}
	
	private void goToURL(String url) {		
		if ((url==null) || (url.length() ==0)) return;
		if ((url.startsWith("https://") == false) && 
			(url.startsWith("http://") == false))
			url = "http://" + url;
		
		// This action string equals Intent.ACTION_VIEW; any failure to start an activity is
		// caught, so the tap then does nothing.
		Intent viewIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(url));
		try {
			activity.startActivity(viewIntent);
		}catch (Exception ex) {		
			
		}

	}
	
	private void createMainLayout() {
		// Create a root layout as vertical.
		mainLayout = new LinearLayout(activity);
		mainLayout.setOrientation(1);		
		createItemsLayout();
		// The inner ScrollView holding the items is wrapped by mainLayout, which is this
		// ScrollView's single child, since a ScrollView accepts only one direct child.
		mainLayout.addView(viewLayout);
		addView(mainLayout);
	}

	/**
	 * Method that creates details layout. Details layout is vertical.
	 */
	private void createItemsLayout() {
		// Create a root layout as vertical.
		itemsLayout = new LinearLayout(activity);
		itemsLayout.setOrientation(1);
		itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		viewLayout = new ScrollView(activity);
		viewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		addItems();

		viewLayout.addView(itemsLayout);
	}

	/**
	 * Method that adds details items to the details layout.
	 */
	private void addItems() {
		Vector<ContactProperties> items = contactProcess.getContactProperites();		
		// The list is cleared first, so calling this again rebuilds it instead of appending; a
		// null list leaves it empty.
		itemsLayout.removeAllViews();
		if (items==null) return;
		for (int i = 0; i < items.size(); i++) {
			ContactProperties curItem = items.elementAt(i);
			int type = curItem.getType();
			// An exception while building an entry, such as a value that fails the cast its type
			// requires, drops only that entry and the loop moves on.
			try {
				// 9: image, 3: e-mail, 4: URL, 2: phone
				if (type == 9) {
					itemsLayout.addView(new DetailsItem(activity,
							(SyvarioImageButton) curItem.getValue(), handlerImage, curItem.getContactFieldItem()));
				} else if ((type == 3) ||
						   (type == 4)) {
					// Email and URL entries share this branch and differ only in handler.
					// underlineEMail must run after construction, since it rewrites the text that
					// tvValue already holds.
					DetailsItem item = new DetailsItem(activity,
							curItem.getTitle(), (String)curItem.getValue(), type == 4 ? handlerURL : handlerEmail, curItem.getContactFieldItem());
					itemsLayout.addView(item);
					item.underlineEMail();
				} else if (type == 2) {
					itemsLayout.addView(new DetailsItem(activity,
							curItem.getTitle(), (String)curItem.getValue(), handlerCall, curItem.getContactFieldItem()));
				} else {
					// Other types get no handler, so their value keeps the default label style and
					// taps do nothing.
					itemsLayout.addView(new DetailsItem(activity,
							curItem.getTitle(), (String)curItem.getValue(), null, curItem.getContactFieldItem()));
				}
			} catch (Exception ex) {
				ex.getMessage();
			}
		}
	}

	/**
	 * This is one row holding a title and either a value view or an image clone; a tap passes the
	 * row itself to its handler.
	 */
	private class DetailsItem extends LinearLayout implements OnClickListener {
		private TextView	tvTitle, tvValue;
		private IAction		handler;
		private Context		context;
		private ContactFieldItem contactFieldItem;
		
		public DetailsItem(Context context, SyvarioImageButton img, IAction callback, ContactFieldItem contactFieldItem) {
			super(context);
			init(context, contactFieldItem);
			handler = callback;
			setOnClickListener(this);			
			if (img != null) {
				// A clone is added rather than the given button; a null clone leaves the row with
				// only its title.
				SyvarioImageButton v = img.clone();
				if (v != null)
					addView(v);
			}
			// The title is added after the image, so it appears below it.
			createTitle("Image Field");
		}

		public DetailsItem(Context context, String title, String value, IAction callback, ContactFieldItem contactFieldItem) {
			super(context);
			init(context, contactFieldItem);
			setOnClickListener(this);
			createTitle(title);
			createValue(value, callback);
		}
		
		private void init(Context context, ContactFieldItem contactFieldItem) {
			this.context = context;
			this.contactFieldItem = contactFieldItem;
			setWillNotDraw(false);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Margins of RM.lpToPx(20) above and below separate the rows, with 2 pixels of
			// vertical padding inside each.
			int offset = RM.lpToPx(20);
			setPadding(0, 2, 0, 2);
			params.setMargins(0, offset, 0, offset);
			setLayoutParams(params);
		}

		private void createTitle(String title) {
			tvTitle = SyvarioFontMgr.get().createValueView(context, title);
			addView(tvTitle);
		}

		private void createValue(String value, IAction callback) {
			tvValue = SyvarioFontMgr.get().createLabelView(context, value);
			// Only values with a callback get white text and a handler; without one, taps on the
			// row are ignored.
			if (callback != null) {
				SpannableString spanString = new SpannableString(value);
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(),
						0);
				handler = callback;
				tvValue.setText(value);
				tvValue.setTextColor(Color.WHITE);
			}
			addView(tvValue);
		}
		
		public void underlineEMail() {
			String txt = tvValue.getText().toString();
			SpannableString spanString = new SpannableString(txt);
			spanString.setSpan(new UnderlineSpan(), 0, spanString.length(),
					0);
			tvValue.setText(spanString);
			tvValue.setTextColor(Color.WHITE);
		}

		public String getURL(){					
			// This reads the field's own text value, not the text shown in tvValue.
			return contactFieldItem.getTextValue();
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			RM.drawBottomHorzBorder(canvas, this);			
		}

		@Override
		public void onClick(View v) {
			if (handler != null)
				handler.doAction(this);
		}
	}
}
