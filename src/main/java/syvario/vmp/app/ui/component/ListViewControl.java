/*
 * Wraps a single ListView in a vertical, horizontally centred LinearLayout with 1 px gray row
 * dividers. Selection and adapter calls pass straight through to the inner list. Selection is
 * range-checked here, so out-of-range positions are ignored.
 */
package syvario.vmp.app.ui.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ListViewControl extends LinearLayout
{
    private ListView m_ListView;
    
    public ListViewControl(Activity activity, BaseAdapter listAdapter, boolean isDrawBorder)
    {
        super(activity);
        
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        
        m_ListView = new ListView(activity);
        m_ListView.setAdapter(listAdapter);

        // These params are replaced when the list is added below with its own params, so the list
        // ends up WRAP_CONTENT wide.
        m_ListView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        m_ListView.setDrawingCacheBackgroundColor(Color.BLUE);
        m_ListView.setDivider(new ColorDrawable(Color.GRAY));
        m_ListView.setDividerHeight(1);
        
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        this.addView(m_ListView, llp);
    }
    
    /**
     * With 5 rows this selects position 4; an empty list gives -1, which setSelection rejects.
     */
    public void setToBottom()
    {       
        setSelection(m_ListView.getCount()-1);
        refreshDrawableState();
    }
    
    /**
     * Positions outside 0 to count-1 are silently ignored instead of being passed to the ListView.
     */
    public void setSelection(int position)
    {
        if(position >= 0 && position < m_ListView.getCount())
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
     * Also refreshes the inner list, which has its own drawable state.
     */
    @Override
    public void refreshDrawableState()
    {
        super.refreshDrawableState();
        m_ListView.refreshDrawableState();
    }
}
