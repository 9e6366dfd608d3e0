/*
 * Draws one option row: a large label at top left, a green value beneath it, and a right arrow
 * only when a click handler is given. A bottom border is drawn in onDraw, and getOptionsItemId
 * reports the item type passed to the constructor.
 */
package syvario.vmp.app.ui.options;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.managers.RM;

public class OptionsItem extends RelativeLayout implements IOptionsItem {
	
	private TextView value;
	private TextView label;
	private ImageView btn;
	private int itemType;
		
	public OptionsItem(Context context, String label, String value) {
		// No handler means no arrow and an item type of 0.
		this(context, label, value, null, 0);
	}

	public OptionsItem(Context context, String label, String value, View.OnClickListener handler, int itemType) {
		super(context);
		int	dpAll = RM.lpToPx(15.0);
		this.setPadding(0, dpAll, 0, dpAll);
		
		// ViewGroups skip onDraw by default; without this the bottom border would never be drawn.
		this.setWillNotDraw(false);
		
		this.setOnClickListener(handler);
		
		this.itemType = itemType;
		
		this.label = new TextView(context);
		this.label.setPadding(10, 0, 0, 0);
		this.label.setText(label);
		this.value = new TextView(context);
		this.value.setPadding(10, 0, 0, 0);
		this.value.setText(value);
		
		// label
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Gives the label an id so the value's BELOW rule can refer to it.
		this.label.setId(11);
		this.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
		this.label.setLayoutParams(params);
		this.addView(this.label);
		
		// value
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.BELOW, this.label.getId());
		this.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
		this.value.setTextColor(Color.rgb(0x8c, 0xb3, 0x3a));
		this.value.setLayoutParams(params);
		this.addView(this.value);
				
		// If click event handler exists, shown arrow control
		if (handler != null) {
			this.btn = new ImageView(context);
			this.btn.setImageResource(R.drawable.right_arrow_s);
			
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			this.btn.setLayoutParams(params);
			this.addView(btn);
		}	
	}
	
	@Override
	public int getOptionsItemId() {
		return this.itemType;
	}

	public void setValue(String newValue, String postfix) {
		this.value.setText(newValue + postfix);
	}
	
	/**
	 * Concatenates number and postfix, so setValue(5, " min") shows "5 min"; a null postfix prints
	 * as "null".
	 */
	public void setValue(int newValue, String postfix) {
		this.value.setText(newValue + postfix);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		RM.drawBottomHorzBorder(canvas, this);
	}
	
}
