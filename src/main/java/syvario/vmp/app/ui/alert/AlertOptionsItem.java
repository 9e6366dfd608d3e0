/*
 * Builds one tappable row of the alert options screen: a title label plus either a checkbox or an
 * arrow with a value line. itemType picks the row: 0 priority, 1 expiration, 2 override
 * notifications, 3 response options. A tap hands the whole row to the IAction handler, which can
 * tell rows apart through getAlertOptionsItemId. The checkbox and the value text start from the
 * current state of AlertComposeProcess.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioCheckBox;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.interfaces.IAlertOptions;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;

public class AlertOptionsItem extends RelativeLayout implements IAlertOptions, View.OnClickListener {

	private Context context;
	private TextView label;
	private TextView  value;
	private ImageView btn;
	private IAction handler;
	private SyvarioCheckBox cb;
	private int itemType;

	public AlertOptionsItem(Context context, int itemType,IAction handler) {
		super(context);
		
		this.context = context;
		this.handler = handler;
		this.itemType = itemType;
		
		setOnClickListener(this);
		// ViewGroups skip onDraw by default; without this, the bottom border in onDraw would not
		// be drawn.
		setWillNotDraw(false);
		setBackgroundColor(Color.BLACK);
		
		int rmargin = RM.lpToPx(20.0);
		
		setPadding(0,rmargin,0,rmargin);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, rmargin, 0, rmargin);
		this.setLayoutParams(params);
		
		// The label must exist first, because createValue places the value line below the label's
		// ID.
		createLabel();
		// type 2: override notifications
		if(itemType == 2)
		{
			createBtn(true);
		}
		else
		{
			createBtn(false);
			createValue();
		}
		
		
	}

	private void  createLabel()
	{
		label = SyvarioFontMgr.get().createLabelView(context, getItemTitle());
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		labelParams.setMargins(10,0,0,0);
	     if(itemType == 2)
	    	 labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// Gives the label the ID that createValue's BELOW rule refers to.
		label.setId(11);
		label.setLayoutParams(labelParams);
		this.addView(label);
		
	}

	private void createValue()
	{
		value = SyvarioFontMgr.get().createValueView(context, getItemValue());
		value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
		
		RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		valueParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		valueParams.addRule(RelativeLayout.BELOW,label.getId());
		valueParams.setMargins(10,0,0,0);
		
		value.setLayoutParams(valueParams);
		this.addView(value);
	}
	
	private void createBtn(boolean isOverrideNotification)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		
		if(isOverrideNotification)
		{
			cb = new SyvarioCheckBox( context,AlertComposeProcess.get().isOverrideNotification());
			cb.setLayoutParams(params);
			this.addView(cb);
		}
		else 
		{
			btn = new ImageView( context);
			btn.setImageResource(R.drawable.right_arrow_s);
			btn.setLayoutParams(params);
			this.addView(btn);
		}
		
	}

	public int getAlertOptionsItemId() {
		return itemType;
	}

	/**
	 * Only for types other than 2: the value view is created only for them, so a type-2 row has no
	 * value field.
	 */
	public void setValue(String value,String postfix) {
		this.value.setText(value+postfix);
	}
	
	public void setValue(int value,String postfix) {
		this.value.setText(value+postfix);
	}
	
	@Override
	public void onClick(View v) {
		
		if(handler != null)
		{
			handler.doAction(this);
		}
	}
	
	/**
	 * Unknown types get an empty title.
	 */
	private String getItemTitle()
	{
		return itemType ==0 ? "Priority":
			itemType ==1 ? "Alert Expiration":
			itemType ==2 ? "Override Notifications":
			itemType ==3 ? "Response Options": "";
									
	}
	
	/**
	 * Type 2 and unknown types get an empty string; type 2 never shows a value line.
	 */
	private String getItemValue()
	{
		return itemType ==0 ? AlertComposeProcess.get().getCurrentPriorityLabel():
			   itemType ==1 ? AlertComposeProcess.get().getCurrentExpirationLabel():
			   itemType ==3 ? AlertComposeProcess.get().getCurrentResponseLabel(): "";
									
	}
	
	public SyvarioCheckBox getCheckBox()
	{
		return cb;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RM.drawBottomHorzBorder(canvas, this);
	}
}
