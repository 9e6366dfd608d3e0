/*
 * A vertical, full-width container headed by a dark gray title; views added later stack beneath
 * the title.
 */
package syvario.vmp.app.ui.options;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OptionsGroup extends LinearLayout {

	private TextView title;
	
	public OptionsGroup(Context context, String title) {
		super(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setOrientation(VERTICAL);
		this.setLayoutParams(params);
		
		this.title = new TextView(context);
		this.title.setPadding(10, 0, 0, 0);
		this.title.setText(title);
		this.title.setTextSize(20.0F);
		this.title.setBackgroundColor(Color.DKGRAY);
		
		// Added first so the title stays at the top of the group.
		this.addView(this.title);
	}

}
