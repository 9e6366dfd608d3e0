/*
 * Vertical LinearLayout that paints a gray frame and a filled inner panel behind its children,
 * using drawRect where GroupLayout uses rounded rects. It takes a BaseActivity instead of a plain
 * Activity. The light gray background set in the constructor shows outside the frame and also lets
 * onDraw run. The frame has a 10 px side inset unless notDrawPading is true, and the colour
 * constructor chains through the boolean one with false.
 */
package syvario.vmp.app.ui.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.widget.LinearLayout;

import syvario.vmp.core.BaseActivity;

//custom linearLayout drawn without rounded corners
public class GroupRectangularLayout extends LinearLayout
{
    protected int _bkColor = Color.WHITE;
    protected BaseActivity _activity;
    
    public GroupRectangularLayout(BaseActivity activity)
    {
        super(activity);
        
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        
        _activity = activity;
    }
    
    public GroupRectangularLayout(BaseActivity activity, int bkColor)
    {
    	// Runs the base constructor first through the boolean one, so the colour given here is the
    	// last value written.
    	this(activity,false);
        _bkColor = bkColor;
    }
    
    protected boolean notDrawPading;
    
    public GroupRectangularLayout(BaseActivity activity,boolean _notDrawPading)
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
    	if(notDrawPading){marginW=0;}else{marginW=10;}
    	Paint paint=new Paint();
        RectF mTempRect = new RectF();
    	//draw the border
    	mTempRect.set(marginW, 1, _width-marginW, _height-1);
        paint.setColor(Color.GRAY);
        paint.setAlpha(255);
        paint.setStyle(Style.FILL);
        canvas.drawRect(mTempRect, paint); 
        
        //draw the background
    	mTempRect.set(marginW+1, 2, _width-marginW-1, _height-2);
    	// Either branch sets the panel to _bkColor, which is white unless the colour constructor
    	// was used.
    	if(_bkColor == Color.WHITE){
    		paint.setColor(Color.WHITE);
    	}else{
    		paint.setColor(_bkColor);
    	}
    	paint.setAlpha(255);
        paint.setStyle(Style.FILL);
        canvas.drawRect(mTempRect, paint); 
    }
}
