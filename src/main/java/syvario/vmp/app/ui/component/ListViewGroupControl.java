/*
 * Puts a ListView inside GroupLayout's frame and draws vertical separator lines over it.
 * GroupLayout's onDraw paints the frame behind the children, and dispatchDraw here adds the lines
 * after the children are drawn, so the lines appear on top of the rows. verticalBorberItems lists
 * visible-child indices of the ListView, and each listed row's first child sets the x position of
 * one line. Unlike ListViewControl, selection is passed through without a range check.
 */
package syvario.vmp.app.ui.component;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ListViewGroupControl extends GroupLayout
{
    private ListView m_ListView;
    private Activity m_activity;
    private BaseAdapter m_listAdapter;
    private int[] verticalBorberItems;

    
    public ListViewGroupControl(Activity activity, BaseAdapter listAdapter,int[] _verticalBorberItems)
    {
    	super(activity);
        
    	m_activity = activity;
    	m_listAdapter = listAdapter;
    	verticalBorberItems = _verticalBorberItems;
    	
        m_ListView = new ListView(activity);
        m_ListView.setBackgroundColor(Color.WHITE);
        m_ListView.setCacheColorHint(Color.WHITE);
        
        
        m_ListView.setAdapter(listAdapter);

        m_ListView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        m_ListView.setDrawingCacheBackgroundColor(Color.BLUE);
        m_ListView.setDivider(new ColorDrawable(Color.GRAY));
        m_ListView.setDividerHeight(1);
        
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A horizontal margin of 11 is the frame's 10 px inset plus its 1 px border, so the list
        // starts just inside the gray ring.
        llp.setMargins(11, 10, 11, 10);
        
        this.addView(m_ListView, llp);
    }

    public void setSelection(int position)
    {
        m_ListView.setSelection(position);
    }
    
    public BaseAdapter getAdapter()
    {
        return (BaseAdapter) m_ListView.getAdapter();
    }
    
    public void setAdapter(BaseAdapter listViewAdapter)
    {
        m_ListView.setAdapter(listViewAdapter);
    }
    
	
	/**
	 * Runs after the children are drawn, so the separator lines are painted on top of the list
	 * rows.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		
		this.drawBorder(canvas,getWidth(),getHeight());
	}
	

	public void drawBorder(Canvas canvas,int _width,int _height)
	{
		// Nothing is drawn when the list has no visible rows or when no indices were given.
		if(m_ListView.getChildCount() > 0 && verticalBorberItems != null){
			
			int marginW;
	    	// Uses the same margin rule as GroupLayout so the lines line up with the frame's inner
	    	// edge.
	    	if(notDrawPading){marginW=0;}else{marginW=10;}
			for(int index=0;index<verticalBorberItems.length;index++){
				// Each index should name a visible child that is a ViewGroup; others are skipped. The line's x
				// is that row's first child width plus margin plus 1, for example 80 + 10 + 1 =
				// 91.
				ViewGroup  v= (ViewGroup)m_ListView.getChildAt((verticalBorberItems)[index]);
				if(v == null){continue;}
				View firstV = v.getChildAt(0);
				firstV.requestLayout();
				int wItem = firstV.getWidth();
				Paint paint=new Paint();
				paint.setAlpha(255);
		        paint.setColor(Color.GRAY);
		        paint.setAlpha(255);
		        paint.setStyle(Style.FILL);
		        // Each line runs the full height of this control, not just the height of the row
		        // it was measured from.
		        canvas.drawLine(wItem+marginW+1,0, wItem+marginW+1, _height, paint);
			}
		}
	}
}
