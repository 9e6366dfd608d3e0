/*
 * Builds one row of a per-alert responders list: the responder's name, looked up by the stat
 * item's user ID, a green status line, an optional message and a right-aligned button.
 * createFields creates the text views before the constructor attaches them. The status view is
 * placed below the name and the message below the status, so the views must be created in that
 * order. Tapping the row or the button passes the row itself to the responder handler.
 */
package syvario.vmp.app.ui.alert;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;

/** 
 * The class which represents the item in responders status list for specific send alert action.
 * The item shows the user name, the alert status, the optional response message
 * and a right button.
 */
class ResponderItem extends RelativeLayout implements View.OnClickListener
{
	/**
	 * tvMsg stays null unless the alert's response type is 1 and its body is non-null, which is
	 * why the constructor checks it before adding it.
	 */
	private TextView tvMsg, tvName, tvAlertStatus;
	private SyvarioImageButton btn;
	private SyvarioActivity activity;
	private IAction handlerResponderItem;
	private PagingAlertStatItem statItem;
	private PagingAlertItem alertItem;
	/**
	 * .ctor
	 */
	public ResponderItem(SyvarioActivity activity, PagingAlertItem alertItem, PagingAlertStatItem statItem, IAction handlerResponderItem)
	{
		super(activity);
		
		this.activity = activity;
		this.statItem = statItem;
		this.handlerResponderItem = handlerResponderItem;
		this.alertItem = alertItem;
		
		this.setWillNotDraw(false);
		this.setOnClickListener(this);
		
		// Must run before the addView calls below, because it creates tvName and tvAlertStatus and
		// possibly tvMsg.
		createFields();
		
		btn = RM.getRightButton(activity, handlerResponderItem);
		btn.setOnClickListener(this);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setPadding(0, 20, 0, 20);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		btn.setLayoutParams(p);
				
		this.setOnClickListener(this);
		btn.setOnClickListener(this);
		
		addView(tvName);
		addView(tvAlertStatus);
		if(tvMsg != null)
			addView(tvMsg);
		addView(btn);
	}

	private void createFields()
	{
		ContactsManager usersMgr = activity.getCore().getContactsManager();
		int userID = statItem.getUserID();
		// getName is called on the result with no null check, so the stat item's user ID must
		// resolve to a user in the contacts manager.
		UserItem uItem = usersMgr.getUser(userID);
		
		createName(uItem.getName());
		createStatus();
		if(alertItem.getResponseType() == 1)
			createMsg();
	}
	
	private void createName(String txtName)
	{
		tvName = SyvarioFontMgr.get().createLabelView(activity, txtName);
		
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		tvName.setSingleLine();
		tvName.setEllipsize(TextUtils.TruncateAt.END);
		// The IDs 1 and 2 only need to be unique inside this row: the status view is anchored
		// BELOW id 1 and the message BELOW id 2.
		tvName.setId(1);
		
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		p.setMargins(10, 0, 0, 0);
		tvName.setLayoutParams(p);
	}
	
	private void createStatus()
	{
		String txtStatus = getItemStatus();
		tvAlertStatus = SyvarioFontMgr.get().createValueView(activity, txtStatus);
		tvAlertStatus.setSingleLine();
		tvAlertStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvAlertStatus.setEllipsize(TextUtils.TruncateAt.END);
		tvAlertStatus.setTextColor(Color.rgb(140, 179, 58));//140 179 58
		tvAlertStatus.setId(2);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p.addRule(RelativeLayout.BELOW, tvName.getId());
		p.setMargins(10, 0, 0, 0);
		tvAlertStatus.setLayoutParams(p);
	}
	
	private void createMsg()
	{
		String txtMsg = alertItem.getBody();
		if(txtMsg != null)
		{
				tvMsg = SyvarioFontMgr.get().createTextView(activity,
						txtMsg, SyvarioFontMgr.get().getValueFontSize(),
						Color.LTGRAY, Color.BLACK, Typeface.DEFAULT);
				
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				p.addRule(RelativeLayout.BELOW, tvAlertStatus.getId());
				p.setMargins(10, 0, 0, 10);
				tvMsg.setLayoutParams(p);
		}
	}

	/**
	 * Chooses the status text in priority order: first a stored response when the response type is
	 * 1, then the text response when the type is 2, then the delivery state. Example: type 1 with
	 * a response at position 0 and body "Yes" gives "1:  Yes". If that response is not found, the
	 * method falls through to the delivery checks.
	 */
	private String getItemStatus()
	{
		String text = "";
		if(alertItem.getResponseType() == 1)
		{
			PagingAlertResponseItem responseItem = activity.getCore().getPagingManager()
					.getAlertMCRResponseByServerID(statItem.getResponseServerID());
			if(responseItem != null)
			{
				text = (responseItem.getPosition()+1) + ":  " + responseItem.getBody();
				return text;
			}
		}
		if(alertItem.getResponseType() == 2)
		{
			text = statItem.getTextResponse();
			// A null text response falls through to the delivery state rather than showing an
			// empty line.
			if(text != null)
				return text;
		}
		//Note: the order of the Opened/Delivered/... status checks matters
		if(statItem.isOpened())
			text = "Opened";
		else
			if(statItem.isDelivered())
				text = "Delivered";
			else
				if(statItem.getStatus() == 1 ||
					 statItem.getStatus() == 0)
					text = "Sent";
				else
					text = "Can't Deliver";

			// By here text holds the delivery state: Opened takes precedence over Delivered,
			// status 0 or 1 with neither flag shows Sent, and any other status shows Can't
			// Deliver.
			return text;
	}
	
	public PagingAlertStatItem getStatItem()
	{
		return statItem;
	}
	
	/**
	 * The row and the button both use this listener, so either tap sends this row, not the button,
	 * to the handler; a null handler makes taps do nothing.
	 */
	@Override
	public void onClick(View v)
	{	if(handlerResponderItem != null)
	  	handlerResponderItem.doAction(this);
	}
	
	/**
	 * Runs only because the constructor calls setWillNotDraw(false); without that call the layout
	 * skips onDraw and the bottom border is never drawn.
	 */
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		RM.drawBottomHorzBorder(canvas, this);
	}
}
