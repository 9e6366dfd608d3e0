/*
 * Builds a white recipient row: a "To: " label on the left, a horizontal strip of text tabs to its
 * right, and an edit field to the right of the strip. Each tab is held twice, in the tabItems
 * vector and as a child of the tabs container, and the add and remove methods change both together
 * so they stay in step. Lookups match tab text exactly. The bold white paint set up in the
 * constructor is used only to measure tab text widths.
 */
package syvario.vmp.app.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.app.ui.managers.SyvarioFontMgr;

public class SyvarioToWidget extends RelativeLayout {
	
	private Context context;
	
	private TextView tvTo;
	private Paint paintLabel;
	
	private LinearLayout tabs;
	private EditText editTo;
	
	/**
	 * Static, so it is shared by every instance and overwritten by each constructor; a TabItem
	 * reads it when it is built, so it gets the size from the most recent constructor.
	 */
	private static float LABEL_FONT_SIZE;
	
	private Vector<TabItem> tabItems;
	
	public SyvarioToWidget(Context context) {
		super(context);
		this.context = context;		
		// Must be set before createLayout and before any TabItem is made, because both the paint
		// and the tab views read this size.
		LABEL_FONT_SIZE = SyvarioFontMgr.get().getLabelFontSize();
		tabItems = new Vector<TabItem>();
		paintLabel = new Paint();
		paintLabel.setColor(Color.WHITE);
		paintLabel.setAntiAlias(true);
		paintLabel.setStrokeCap(Cap.ROUND);
		paintLabel.setTextSize(LABEL_FONT_SIZE);
		paintLabel.setTypeface(Typeface.DEFAULT_BOLD);
		paintLabel.setColor(Color.WHITE);
		createLayout();
	}
	
	private void createLayout() {
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		setBackgroundColor(Color.WHITE);
		setLayoutParams(layoutParams);
		
		// Create TO Label
		tvTo = SyvarioFontMgr.get().createLabelView(context, "To: ");
		tvTo.setBackgroundColor(Color.WHITE);
		// Ids 1 and 2 anchor the RIGHT_OF rules: the tabs sit right of the label, and the edit
		// field sits right of the tabs, so it moves as tabs are added.
		tvTo.setId(1);
		RelativeLayout.LayoutParams toParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		toParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvTo.setLayoutParams(toParams);
		addView(tvTo);
		
		// Add the tab container
		tabs = new LinearLayout(context);
		tabs.setId(2);
		tabs.setBackgroundColor(Color.RED);
		RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tabParams.addRule(RelativeLayout.RIGHT_OF, tvTo.getId());
		addView(tabs, tabParams);
		
		// Add the edittext view
		editTo = new EditText(context);
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		editParams.addRule(RelativeLayout.RIGHT_OF, tabs.getId());
		editTo.setLayoutParams(editParams);
		addView(editTo);
	}
	
	/**
	 * A duplicate text is ignored, so calling this twice with "Bob" leaves one tab; the match is
	 * case-sensitive.
	 */
	public void addTabItem(String text) {
		
		// Make sure its not added yet
		TabItem item = findItem(text);
		if(item ==  null) {
			item = new TabItem(context, text); 
			tabItems.add(item);
			tabs.addView(item);
		}
	}
	
	/**
	 * Adds without the duplicate check that addTabItem does.
	 */
	private void addTab(String text) {
		
		TabItem item = new TabItem(context, text);
		tabItems.add(item);
		tabs.addView(item);
	}
	
	public void removeTabItem(String text) {
		
		// Does nothing when no tab has this text; otherwise only the first match is dropped from
		// both the vector and the container.
		TabItem i = findItem(text);
		if(i != null) {
			
			tabItems.remove(i);
			tabs.removeView(i);
		}
	}
	
	/**
	 * Linear scan that returns the first tab whose text equals the argument, or null; a null
	 * argument matches nothing because equals(null) is false.
	 */
	private TabItem findItem(String text) {
		
		TabItem retItem = null;
		int size = tabItems.size();
		TabItem item;
		for(int i=0;i<size;i++) {
			item = tabItems.elementAt(i);
			if(item.getTabText().equals(text)) {
				retItem = item;
				break;
			}
		}
		
		return retItem;
	}

	class TabItem extends TextView {
		
		public TabItem(Context context, String tab) {
			
			super(context);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(p);
			this.setText(tab);
			this.setTextSize(LABEL_FONT_SIZE);
		}
		
		public String getTabText() {
			
			return this.getText().toString();
		}
		
		/**
		 * Width comes from the shared bold paintLabel, not from this view's own paint, so it is
		 * the width of the text in that bold style.
		 */
		public int getTabWidth() {
			
			return (int) paintLabel.measureText(this.getText().toString());
		}
	}

}
