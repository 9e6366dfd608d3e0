/*
 * Shows one selected contact or distribution list as a title bar with a back button, an info bar
 * with photo and name, a middle area and a two-button footer. SelectedContactProcess supplies the
 * data and says whether the item is a distribution list, and that flag decides whether the second
 * footer button swaps the middle area for a members list or a details layout. createLayout builds
 * handlers, title, info bar, footer and content in that order, because later views use fields and
 * view ids set by earlier ones. A custom onLayout fits the button area between the info bar and
 * the footer, and finish calls cleanUp on the process.
 */
package syvario.vmp.app.ui.contacts;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.FooterButtonList;
import syvario.vmp.app.ui.common.SyvarioFooter;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.contact.ContactsListLayout;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.contacts.items.DistListItem;

/**
 * 
 * Combined class for 2 screens:
 * first--Contacts list for selected Group or Distribution list
 * second--Details for selected contact)
 */
public class ActivitySelectedContact extends SyvarioActivity
{
	private SyvarioImageButton btnBack;
	private SyvarioTitleBar title;
	private RelativeLayout mainLayout;
	private RelativeLayout infoBar;
	private SyvarioFooter footer;
	private SyvarioImageButton pic;
	private TextView name;
	private ContactButtonsLayout btnsLayout;
	private ContactsListLayout contactMainUI;
	private ContactDetailsLayout detailsLayout;
	// Handlers
	private IAction handlerBack;
	private IAction handlerContacts;
	private IAction handlerDetails;
	/**
	 * -1 means no saved footer selection; a rebuild of the layout copies the old footer's selected
	 * index here before the footer is replaced.
	 */
	private int btnIndex;
	/**
	 * Read once from the process in onCreate; it decides which one of contactMainUI and
	 * detailsLayout gets created and swapped in.
	 */
	private boolean isDL;
	private SelectedContactProcess contactProcess;
	private View.OnClickListener infoBarListener;
	private ProgressDlg _dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Phones are held in portrait on this screen; the tablet test is the screen diagonal in
		// inches from isTabletDevice.
		if (!isTabletDevice(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		createInfoBarListener();
		contactProcess = new SelectedContactProcess(this);
		isDL = contactProcess.isDL();
		btnIndex = -1;
		createLayout();
	}

	private void createInfoBarListener()
	{
		infoBarListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    // Tapping the photo or any part of the info bar asks the process to show the
			    // image, passing -1.
			    contactProcess.showImage(-1);
			}
		};
	}

	@Override
	public void finish()
	{
		super.finish();
		// cleanUp runs only after super.finish has been called.
		contactProcess.cleanUp();
	}

	@Override
	protected void createLayout()
	{

		// The footer is non-null only when createLayout runs again on an existing activity, so the
		// selection is saved before a new footer replaces it.
		if (footer != null)
			btnIndex = footer.getSelectedButtonIndex();
		mainLayout = new RelativeLayout(this)
		{
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b)
			{
				// After the normal pass only btnsLayout is moved, spanning from the title plus
				// info bar heights down to the footer top; e.g. title 80 and info bar 120 give top
				// 200, and b 1800 with a 150 footer gives bottom 1650, then minus t.
				super.onLayout(changed, l, t, r, b);
				int titleHeight = title.getHeight();
				int infobarHeight = infoBar.getHeight();
				int top = titleHeight + infobarHeight;
				int btnsHeight = footer.getHeight();
				int bottom = b - btnsHeight;
				btnsLayout.layout(l, top, r, bottom - t);
			}
		};
		try
		{
			// Order matters: handlers must exist before the title and footer take them, the info
			// bar needs the title id for BELOW, and the content needs the info bar and footer ids
			// for BELOW and ABOVE.
			createHandlers();
			createTitle();
			createInfoBar();
			createFooter();
			createContent();
			setContentView(mainLayout);
		}
		catch (Exception e)
		{
		}
		// need to restore the state of the footer
		if (btnIndex == 1)
			footer.setSelectedButton(btnIndex);

	}

	private void createContent()
	{
		btnsLayout = new ContactButtonsLayout(this, contactProcess);
		btnsLayout.setGravity(Gravity.CENTER);
		// One params object is shared by btnsLayout and the alternate layout, so whichever is
		// swapped in sits in the same place between info bar and footer.
		LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT,
		    LayoutParams.WRAP_CONTENT);
		layoutparams.addRule(RelativeLayout.BELOW, infoBar.getId());
		layoutparams.addRule(RelativeLayout.ABOVE, footer.getId());
		btnsLayout.setLayoutParams(layoutparams);
		if (isDL)
		{
			// The cast requires the process's base item to be a DistListItem whenever isDL is
			// true.
			contactMainUI = new ContactsListLayout(this,
			    (DistListItem) contactProcess.getBaseContactItem());
			contactMainUI.setLayoutParams(layoutparams);
		}
		else
		{
			detailsLayout = new ContactDetailsLayout(this, contactProcess);
			detailsLayout.setLayoutParams(layoutparams);
		}
		// Only the button area is attached at first; the members or details layout is added when
		// the second footer button is tapped.
		mainLayout.addView(btnsLayout);
	}

	private void createTitle()
	{
		btnBack = RM.getBackButton(this, handlerBack);

		title = new SyvarioTitleBar(this, btnBack, true, "Contacts");
		mainLayout.addView(title);
	}

	private void createFooter()
	{
		FooterButtonList btns = new FooterButtonList();
		btns.addButton("Contacts", handlerContacts);
		if (isDL)
			btns.addButton("Members", handlerDetails);
		else
			btns.addButton("Details", handlerDetails);
		footer = new SyvarioFooter(this, btns);
		// Id 4 is what the content's ABOVE rule refers to.
		footer.setId(4);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
		    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footer.setLayoutParams(param);
		mainLayout.addView(footer);
	}

	private void createHandlers()
	{
		handlerBack = new IAction()
		{
			@Override
			public void doAction(Object result)
			{
				finish();
			}
		};
		handlerContacts = new IAction()
		{
			@Override
			public void doAction(Object result)
			{
				onShowContacts();
			}
		};
		handlerDetails = new IAction()
		{
			@Override
			public void doAction(Object result)
			{
				// Members and details may rotate with the sensor; onShowContacts puts phones back
				// into portrait.
				ActivitySelectedContact.this
				    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				if (isDL)
					onShowDLMembers();
				else
					onShowContactDetails();
			}
		};
	}

	/**
	 * Show members of selected Distribution list
	 */
	private void onShowDLMembers()
	{
		// The middle area is swapped by removing one view and adding the other, so the two are
		// never shown together.
		mainLayout.removeView(btnsLayout);
		mainLayout.addView(contactMainUI);
	}

	private void onShowContacts()
	{
		if (!isTabletDevice(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (isDL)
			mainLayout.removeView(contactMainUI);
		else
			mainLayout.removeView(detailsLayout);
		title.setTitileText("Contacts");
		mainLayout.addView(btnsLayout);
	}

	private void onShowContactDetails()
	{
		title.setTitileText("Details");
		mainLayout.removeView(btnsLayout);
		mainLayout.addView(detailsLayout);
	}

	private void createInfoBar()
	{
		pic = contactProcess.getContactPhoto();
		// Ids 1 and 2 are the targets of the name's RIGHT_OF rule and the content's BELOW rule.
		pic.setId(1);
		pic.setOnClickListener(infoBarListener);
		infoBar = new RelativeLayout(this);
		infoBar.setOnClickListener(infoBarListener);
		infoBar.setBackgroundColor(Color.DKGRAY);
		infoBar.setId(2);
		// Bar height is the photo button's height plus 20 lp converted to pixels by RM.lpToPx.
		LayoutParams params = new LayoutParams(
		    LayoutParams.MATCH_PARENT,
		    pic.getBtnHeight() + RM.lpToPx(20.0));

		params.setMargins(0, 0, 0, 10);
		params.addRule(RelativeLayout.BELOW, title.getId());
		infoBar.setLayoutParams(params);
		// picture itself
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
		    LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(10, 0, 0, 0);
		pic.setLayoutParams(params);
		// Name text
		name = SyvarioFontMgr.get().createLabelView(this,
		    contactProcess.getContactName());
		name.setBackgroundColor(Color.TRANSPARENT);
		// Long names stay on one line and end with an ellipsis instead of wrapping and growing the
		// bar.
		name.setSingleLine();
		name.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams layoutParams = new LayoutParams(
		    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, pic.getId());
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(RM.lpToPx(30.0), 0, 0, 0);
		name.setLayoutParams(layoutParams);
		infoBar.addView(pic);
		infoBar.addView(name);
		mainLayout.addView(infoBar);
	}

	public void showProgressDlg()
	{
		// Any open dialog is closed first; a new one is made only for a distribution list, since
		// contactMainUI exists only then.
		closeProgressDlg();
		if (contactMainUI != null)
		{
			_dialog = new ProgressDlg(this);
			_dialog.setIndeterminate(true);
			_dialog.setCancelable(true);

			// Showing is posted to the UI thread so this method can be called from a worker
			// thread.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					_dialog.show();
				}
			});
		}
	}

	public void closeProgressDlg()
	{
		if (_dialog != null)
		{
			try
			{
				// Failures from dismiss are caught and discarded.
				_dialog.dismiss();
			}
			catch (Exception e)
			{
				String s = e.getMessage();
				String d = "" + s;

			}
		}
	}

	public void changeInfoBarPhoto(SyvarioImageButton newPic)
	{
		// Updates the photo view already placed in the info bar instead of adding a new view.
		pic.setNewImageResource(this, newPic);
	}

	public boolean isTabletDevice(Context activityContext)
	{
		try
		{
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Physical size in inches is pixels over dpi; e.g. 1080/400 = 2.7 and 1920/400 = 4.8
			// give a diagonal of about 5.5, so the device counts as a phone.
			float screenWidth = (dm.widthPixels / dm.xdpi);
			float screenHeight = (dm.heightPixels / dm.ydpi);
			double size = Math.sqrt(Math.pow(screenWidth, 2) + Math
			    .pow(screenHeight, 2));
			// Tablet devices should have a screen size of at least 6 inches
			return size >= 6;
		}
		catch (Throwable t)
		{
			// Any failure while measuring counts as not a tablet.
			return false;
		}
	}

	public void showError(String msg)
	{				
		final String errMsg = msg;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Both calls run on the UI thread: the busy cursor is hidden first, then the
				// message is shown in an alert.
				SyvarioActivityMgr.get().hideBusyCursor();
				DialogManager.alert(ActivitySelectedContact.this, errMsg);
			}
		});
	}
}
