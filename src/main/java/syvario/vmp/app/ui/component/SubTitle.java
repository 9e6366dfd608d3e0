/*
 * A coloured strip with one text label pinned to the left and centred vertically. Font size,
 * typeface and colours come from the constructor, and the text is not focusable.
 */
package syvario.vmp.app.ui.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SubTitle   extends RelativeLayout
{
	
	private Activity _activity;

	public SubTitle(Activity activity,String title,int fontSize,Typeface style,int textcolor,int bkcolor)
	{
		
		super(activity);
		this.setBackgroundColor(bkcolor);
		_activity = activity;
		
		initial(title,fontSize,style,textcolor,bkcolor);
	}
	
	private void initial(String title,int fontSize,Typeface style,int textcolor,int bkcolor)
	{
		
		// add label
		TextView label = new TextView(this._activity);
		label.setId(2);
		label.setTextSize(fontSize);
		label.setFocusable(false);
		label.setFocusableInTouchMode(false);
		label.setText(title);
		// sub title color
		label.setTextColor(textcolor);
		// The label gets its own background only when the colour is not white; the layout itself
		// always has the background colour.
		if(bkcolor != Color.WHITE)
		label.setBackgroundColor(bkcolor);
		label.setTypeface(style);
		
		label.setGravity(Gravity.CENTER_VERTICAL);
		//add label to left
		LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 0, 0, 0);
		llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		llp.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(label,llp);
	}
}
