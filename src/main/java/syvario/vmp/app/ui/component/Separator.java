/*
 * A horizontal divider made of a bold title and, optionally, a line drawn from just after the
 * title to the right edge. Every constructor chains into the five-argument one, which builds the
 * title view. onDraw then measures the title text with a Paint that matches its typeface and size,
 * so the line starts where the text ends. The foreground colour paints only the line; the title
 * text is always black.
 */
package syvario.vmp.app.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import syvario.vmp.app.ui.common.ConstantData;

public class Separator extends LinearLayout{
	
	private Context _activity;
	private String _label;
	private TextView _title;
	private int _fcolor;
	private int _bkcolor;
	private boolean isDrawLine;
    
    public Separator(Context activity)
    {
    	// With a null label the text is empty and the font size falls to 6, which gives a thin
    	// strip.
    	this(activity,null,Color.BLACK,Color.LTGRAY);
    }
    
    public Separator(Context activity,String label)
    {
    	this(activity,label,Color.BLACK,Color.LTGRAY);
    }
    
    public Separator(Context activity,int fcolor,int bkcolor)
    {
    	this(activity,null,fcolor,bkcolor);
    	
 		this.setOrientation(HORIZONTAL);
 		// The chained constructor has already set the label, orientation and background, so these
 		// lines only repeat that state.
 		this._label= "";
 		this.setBackgroundColor(_bkcolor);
    }
    
    public void setFontSize(int size)
    {
    	if(_title != null)
    		_title.setTextSize(size);
    }
    
    public Separator(Context activity,String label,int fcolor,int bkcolor)
    {
    	this(activity,label,fcolor,bkcolor,true);
    }
    
    public Separator(Context activity,String label,int fcolor,int bkcolor,boolean isDrawLine)
    {
    	super(activity);
    	this.isDrawLine = isDrawLine;
 		this.setOrientation(HORIZONTAL);
 		this._fcolor = fcolor;
 		this._bkcolor = bkcolor;
 		this.setBackgroundColor(_bkcolor);
 		
 		_activity = activity;
 		int size = ConstantData.getFontSize(0);
 		if(label == null)
 		{
 			label = "";
 			// A missing label also shrinks the font, which keeps an unlabelled separator short.
 			size = 6;
 		}
		_label = label;
		_title = new TextView(activity);
		_title.setText(_label);
		_title.setEllipsize(TextUtils.TruncateAt.END);
		_title.setId(3);
		_title.setFocusable(true);
		_title.setFocusableInTouchMode(true);
		_title.setTextSize(size);
		_title.setTextColor(Color.BLACK);
		_title.setTypeface(Typeface.DEFAULT_BOLD);
		_title.setGravity(Gravity.CENTER_VERTICAL );
		
		//add label to left
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		// The left margin is applied only when there is text.
		if(label.length() > 0)
			llp.setMargins(10, 0, 0, 0);
		addView(_title,llp);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
    	super.onDraw(canvas);
    	if(this.isDrawLine)
    	{
	    	int w = this.getWidth();
			int h = this.getHeight();
			// Gap between the end of the text and the start of the line.
			int dlta = 20;
			Rect bounds = new Rect();
			Paint p = new Paint();
			p.setColor(this._fcolor);
			p.setAlpha(0xff);
			p.setStyle(Paint.Style.FILL);
			p.setAntiAlias(true);
			
			p.setTypeface(_title.getTypeface());
			p.setTextSize(_title.getTextSize());
			p.setTextAlign(Paint.Align.LEFT );
			
			String txt = _title.getText().toString();
			p.getTextBounds(txt, 0, txt.length(), bounds);
			int x = bounds.width();
			
			// Without text the line starts at x = 0. With text 80 px wide it starts at 80 + 20 =
			// 100 and runs to w - 1, one pixel below the vertical middle.
			if(txt.length() > 0)
			 x += dlta;
			canvas.drawLine(x, h/2 + 1, w - 1, h/2 + 1, p);
    	}
    }
}
