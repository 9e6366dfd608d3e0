/*
 * Vertical LinearLayout that paints a gray rounded frame with a filled inner panel behind its
 * children. The constructor's light gray background shows outside the frame, and having a
 * background also makes the framework call onDraw. The frame is inset 10 px on each side unless
 * notDrawPading is true. The colour constructor chains through the boolean one with false, so it
 * always keeps the margin.
 */
package syvario.vmp.app.ui.component;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.widget.LinearLayout;

public class GroupLayout extends LinearLayout
{
    protected int _bkColor = Color.WHITE;
    protected Activity _activity;
    
    public GroupLayout(Activity activity)
    {
        super(activity);
        
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        
        _activity = activity;
    }
    
    public GroupLayout(Activity activity, int bkColor)
    {
    	// Goes through the boolean constructor, which runs the base one first, so _bkColor is
    	// assigned last and is not overwritten.
    	this(activity,false);
        _bkColor = bkColor;
    }
    
    protected boolean notDrawPading;
    
    public GroupLayout(Activity activity,boolean _notDrawPading)
    {
    	this(activity);
    	notDrawPading=_notDrawPading;
    }
    
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		drawEditGrp(canvas,getWidth(),getHeight());
	}
	
    public void drawEditGrp(Canvas canvas,int _width,int _height) {
    	int marginW;
    	// A width of 300 and a height of 50 give an outer rect of 10,1 to 290,49 and an inner rect
    	// of 11,2 to 289,48, which leaves a 1 px gray ring.
    	if(notDrawPading){marginW=0;}else{marginW=10;}
    	Paint paint=new Paint();
        RectF mTempRect = new RectF();
        float radius = 8.0f;
    	//draw the border
    	mTempRect.set(marginW, 1, _width-marginW, _height-1);
        paint.setColor(Color.GRAY);
        paint.setAlpha(255);
        paint.setStyle(Style.FILL);
        canvas.drawRoundRect(mTempRect, radius, radius, paint);
        
        //draw the background
    	mTempRect.set(marginW+1, 2, _width-marginW-1, _height-2);
    	// Both branches produce the same colour, _bkColor, which defaults to white.
    	if(_bkColor == Color.WHITE){
    		paint.setColor(Color.WHITE);
    	}else{
    		paint.setColor(_bkColor);
    	}
    	paint.setAlpha(255);
        paint.setStyle(Style.FILL);
        canvas.drawRoundRect(mTempRect, radius, radius, paint);
    }

}
