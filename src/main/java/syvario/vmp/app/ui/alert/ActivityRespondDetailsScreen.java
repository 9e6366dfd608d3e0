/*
 * Shows delivery details for one recipient of an alert. onCreate takes the alert and that
 * recipient's status record from AlertDataTransporter, then createLayout builds a title bar with
 * the recipient's name over a scrollable list of InfoItem rows. A Send row is always shown;
 * Delivered, Opened and Responded rows appear only when the status says so, each with a
 * locale-formatted time. A response is shown either as a predefined answer looked up by server ID
 * or as a text response, and comments and free text go to a gray footer line. The title bar gets
 * an alert-to-chat button only when chat is enabled and the alert creator can chat.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Date;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;

public class ActivityRespondDetailsScreen extends SyvarioActivity
{
	private LinearLayout mainLayout;
	private LinearLayout subMainLayout;
	private ScrollView viewLayout;
	private SyvarioTitleBar title;
	private SyvarioImageButton btnBack;
	private SyvarioImageButton btnAlertToChat;
	private TextView footerMsg;
	/**
	 * Set in onCreate from the transporter; createLayout and addInfo dereference both without null
	 * checks, so they must be stored before this screen starts.
	 */
	private PagingAlertItem alertItem;
	private PagingAlertStatItem statItem;
	/**
	 * Filled only when the status points to a response by server ID and the paging manager finds
	 * it.
	 */
	private PagingAlertResponseItem responseItem;
	private SyvarioFontMgr fontMgr;

	//Handlers
	private IAction handlerBackBtn;
	private IAction handlerAlertToChatBtn;

	public ActivityRespondDetailsScreen()
	{
		// Fetched in the constructor so both createLayout and the inner InfoItem rows can use it.
		fontMgr = SyvarioFontMgr.get();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		alertItem = AlertDataTransporter.get().getPagingAlertItem();
		statItem = AlertDataTransporter.get().getPagingAlertStatItem();

		// Handlers must exist before createLayout passes them to the back and chat buttons.
		createHandlers();
		createLayout();
		setContentView(mainLayout);
	}

	private void createHandlers()
	{
		handlerBackBtn = new IAction()
		{
			@Override
			public void doAction(Object data)
			{
				finish();
			}
		};

		handlerAlertToChatBtn = new IAction()
		{
			@Override
			public void doAction(Object data)
			{
				onAlertToChatBtnClicked();
			}
		};
	}

	private void onAlertToChatBtnClicked()
	{
		// The chat is opened with the user from the status record and is seeded with the shown
		// alert.
		int userID = statItem.getUserID();
		getCore().getUIManager().getChatUIManager().createUToUNewChatFromAlert(this, userID, alertItem, null);
	}

	/**
	 * The time is treated as milliseconds since the epoch, which is what Date.setTime expects.
	 */
	private String getTime(long time)
	{
		Date date = new Date();
		date.setTime(time);
		return date.toLocaleString();
	}

	private void addInfo()
	{
		InfoItem send = new InfoItem(this, "Send" , getTime(alertItem.getSentTime()));
		subMainLayout.addView(send);

		if(statItem.isDelivered())
		{
			InfoItem delivered = new InfoItem(this, "Delivered" , getTime(statItem.getDeliveryTime()));
			subMainLayout.addView(delivered);
		}

		if(statItem.isOpened())
		{
			InfoItem open = new InfoItem(this, "Opened" , getTime(statItem.getOpenTime()));
			subMainLayout.addView(open);
		}

		if(statItem.isResponded())
		{
			InfoItem resp = new InfoItem(this, "Responded" , getTime(statItem.getResponseTime()));
			subMainLayout.addView(resp);

			// A negative server ID means there is no predefined response to look up, and the
			// text-response branch is tried instead.
			if(statItem.getResponseServerID() >= 0)
			{
				responseItem = getCore().getPagingManager().getAlertMCRResponseByServerID(statItem.getResponseServerID());
				if(null != responseItem)
				{
					// The position is zero-based, so it is shown one higher; for example, position
					// 0 with body "Yes" becomes "1:  Yes".
					String s = String.valueOf(responseItem.getPosition() + 1) + ":  ";
					s += responseItem.getBody();
					InfoItem detail = new InfoItem(this, "Response", s);
					subMainLayout.addView(detail);
				}

				String comment = statItem.getResponseComment();
				if(null != comment)
				{
					// footerMsg already exists here because createLayout creates it before calling
					// addInfo.
					footerMsg.setText(comment);
				}
			}
			else if(null != statItem.getTextResponse())
			{
				// With a null value the row shows only its title and draws no border; the text
				// itself goes to the footer line.
				InfoItem detail = new InfoItem(this, "Response", null);
				subMainLayout.addView(detail);
				footerMsg.setText(statItem.getTextResponse());
			}
		}
	}

	@Override
	protected void createLayout()
	{
		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		subMainLayout = new LinearLayout(this);
		subMainLayout.setOrientation(LinearLayout.VERTICAL);
		viewLayout = new ScrollView(this);

		UserItem user = getCore().getContactsManager().getUser(statItem.getUserID());

		btnBack = RM.getBackButton(this, handlerBackBtn);
		btnAlertToChat = RM.getDefaultImageButton(this, R.drawable.alert_to_chat, handlerAlertToChatBtn);

		// Both chat checks must pass for the title bar to carry the chat button; otherwise only
		// the back button is shown.
		if(getCore().getUIManager().isChatable() &&
		   getCore().getContactsManager().isUserChatable(alertItem.getCreatorUserID()))
			title = new SyvarioTitleBar(this, btnBack, user.getName(), btnAlertToChat);
		else
			title = new SyvarioTitleBar(this, btnBack, true, user.getName());

		footerMsg = fontMgr.createTextView(this,
										   "",
										   fontMgr.getValueFontSize(),
										   Color.GRAY,
										   Color.BLACK,
										   Typeface.DEFAULT);
		footerMsg.setPadding(10, 10, 0, 0);

		mainLayout.addView(title);
		addInfo();
		// The footer is added after every InfoItem, so it always sits last in the scrolling list.
		subMainLayout.addView(footerMsg);
		viewLayout.addView(subMainLayout);
		mainLayout.addView(viewLayout);
	}

	//============================CLASS INFO ITEM===============================
	private class InfoItem extends LinearLayout
	{
		private TextView tvTitle;
		private TextView tvValue;

		public InfoItem(Context context, String title, String value)
		{
			super(context);

			// enables onDraw, which draws the bottom border
			if(null != value)
				setWillNotDraw(false);

			setOrientation(LinearLayout.VERTICAL);
			setPadding(0, 20, 0, 20);

			tvTitle = fontMgr.createLabelView(context, title);
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			addView(tvTitle);

			// An empty value still enables the border but adds no value view, so "" produces a
			// bordered title-only row.
			if((null != value) &&
			   (value.length() > 0))
			{
				tvValue = fontMgr.createValueView(context,
												  value);
				tvValue.setTextColor(Color.rgb(140, 179, 58));
				tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

				// One params object is shared by both views, so the title and the value each get a
				// 10-pixel left margin and wrap their content.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
																				 ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 0, 0);
				tvTitle.setLayoutParams(params);
				tvValue.setLayoutParams(params);

				addView(tvValue);
			}
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			// The border is drawn after the children's normal drawing, which runs only for rows
			// built with a non-null value.
			RM.drawBottomHorzBorder(canvas, this);
		}
	}
}
