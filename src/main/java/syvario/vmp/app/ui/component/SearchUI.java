/*
 * A search bar that combines a search icon and a one-line text box on a blue strip, and reports
 * typed text to its owner after a short pause. Each edit restarts a 600 ms timer on a Handler.
 * When the timer fires, the current text goes to the IAction handler, if there is one, and then
 * the ControlListener is notified. A subclass-set handlerTextChanged receives every change at
 * once, with no delay. isAllFound and getObject let callers read the query back and match it
 * against labelled ids.
 */
package syvario.vmp.app.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;

public class SearchUI extends LinearLayout implements ControlContentInterface
{
    /**
     * Read only inside initial, so these sizes must be assigned before any SearchUI is built;
     * otherwise they keep their default of 0.
     */
    public static int TOOL_WIDTH;
    public static int TOOL_HEIGHT;

    public static int TOOL_WIDTH_HR;
    public static int TOOL_HEIGHT_HR;

    private Activity _activity;

    protected RelativeLayout curLayout;
    protected RelativeLayout emptyLayout;

    private SyvarioImageButton _searchIcon;

    protected EditText _searchText;
    protected RelativeLayout searchBoxLayout;

    private Object syncObj = new Object();
	/**
	 * Set only by the ControlListener constructor or setListener; the IAction constructor leaves
	 * it null.
	 */
	private ControlListener m_listener;
	
    /**
     * Never assigned in this class; when a subclass sets it, onTextChanged calls it on every
     * keystroke, before the delayed task runs.
     */
    protected IAction handlerTextChanged;
    public SearchUI(Activity activity,ControlListener listener)
    {
        super(activity);
        _activity = activity;
        m_listener = listener;
        //prevent from popup keyboard automatically.
        _activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(1);
        borderPaint.setStyle(Paint.Style.STROKE);

        // Builds the views only after the listener is stored. The timer Handler and task are field
        // initializers, so they already exist when the TextWatcher is attached here.
        initial(activity);
    }
    public SearchUI(Activity activity, IAction action)
    {
        super(activity);
        _activity = activity;
        this.handler = action;
        
        //prevent from popup keyboard automatically.
        _activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(1);
        borderPaint.setStyle(Paint.Style.STROKE);
        initial(activity);
    }
    
    

    public String getText()
    {
        return _searchText.getText().toString();
    }
    
    /**
     * Disables the text box as well, because turning off only this container would still let the
     * user type.
     */
    public void setEnabled(boolean enabled)
    {
    	super.setEnabled(enabled);
    	_searchText.setEnabled(enabled);
    }

    public void setListener(ControlListener m_listener)
    {
        this.m_listener = m_listener;
    }
    
    public void setFocus()
    {
    	this._searchText.requestFocus();
    }
    /**
     * Clearing the text fires the TextWatcher, so the delayed task still runs about 600 ms later
     * and reports an empty query.
     */
    public void cleanText()
    {
        _searchText.setText("");
        hideKeybaord();
    }

    private void hideKeybaord()
    {
        InputMethodManager imm = (InputMethodManager) _activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_searchText.getWindowToken(), 0);
    }
    private int toolWidth;
    private int toolHeight;

    private Paint borderPaint;
	private IAction handler;

    void initial(Activity activity)
    {
    	
    	
    	// The high-resolution sizes are chosen here; toolWidth and toolHeight then give the icon
    	// size, and the icon height sets the height of both the box and the edit field.
    	if(RM.isHightResolution())
    	{
    		toolWidth = SearchUI.TOOL_WIDTH_HR;
    		toolHeight = SearchUI.TOOL_HEIGHT_HR;
    	}
    	else
    	{
    		toolWidth = SearchUI.TOOL_WIDTH;
    		toolHeight = SearchUI.TOOL_HEIGHT;
    	}
    	 
    	this._searchIcon = RM.getImageButton(activity,R.drawable.search_tool_dimo, toolWidth,toolHeight,null); 
    	
        // The edit field's RIGHT_OF rule refers to this fixed id, so the id must be set before
        // that rule is built.
        _searchIcon.setId(1008);
        //set Layoutparam for image button
        RelativeLayout.LayoutParams toolImageParams = new RelativeLayout.LayoutParams(_searchIcon.getLayoutParams());
        toolImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        toolImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        toolImageParams.setMargins(10, 0, 10, 0);
        this._searchIcon.setLayoutParams(toolImageParams);
        // Anonymous subclass that redraws itself after every measure pass, so the blue box
        // repaints whenever its size is recomputed.
        searchBoxLayout = new RelativeLayout(activity)
        {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                invalidate();
            }
        };
        // A 1x1 view pinned to the right, used only as the id anchor for the edit field's LEFT_OF
        // rule.
        emptyLayout = new RelativeLayout(activity);
        emptyLayout.setId(9876);
        curLayout = emptyLayout;
        RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(1, 1);
        emptyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        emptyLayout.setLayoutParams(emptyParams);
        // The box is 10 px taller than the icon, which leaves room for the edit field's 10 px top
        // margin.
        RelativeLayout.LayoutParams searchBoxParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, this._searchIcon.getBtnHeight() + 10);
        //set UI style
        searchBoxLayout.setBackgroundColor(Color.rgb(0, 128, 197));
        searchBoxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        searchBoxLayout.setLayoutParams(searchBoxParams);
        // search text box
        _searchText = new EditText(this._activity);
        RelativeLayout.LayoutParams editBoxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                this._searchIcon.getBtnHeight());
        _searchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        _searchText.setInputType(524288);// textNoSuggestions as default.
        _searchText.setMaxLines(1);
        _searchText.setSingleLine();
        _searchText.setSingleLine(true);
        _searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        _searchText.setHorizontallyScrolling(true);
        _searchText.setId(173);
        _searchText.setTextColor(Color.WHITE);
        _searchText.setPadding(0, 0, 0, 0);
        _searchText.setBackgroundColor(Color.rgb(0, 128, 197));
        editBoxParams.addRule(RelativeLayout.RIGHT_OF, this._searchIcon.getId());
        editBoxParams.addRule(RelativeLayout.LEFT_OF, curLayout.getId());
        editBoxParams.setMargins(0, 10, 0, 0);
        editBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        _searchText.setLayoutParams(editBoxParams);
        _searchText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable arg0)
            {

            	// Debounce: each edit cancels the pending task and schedules a new one. Typing
            	// "abc" quickly therefore produces one callback, 600 ms after the "c".
            	_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
                // postDelayed will prevent the launch quickly.
            	_timeDelayHandler.postDelayed(_timeDelayHandlerTask, TIME_DELAY);

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3)
            {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3)
            {
                if(handlerTextChanged != null)
                    handlerTextChanged.doAction(arg0.toString());
            }
        });
        // add the view
        searchBoxLayout.addView(_searchText);
        
        searchBoxLayout.addView(_searchIcon);
        // add the box to view
        addView(searchBoxLayout);

        //set focus
    	this.post(new Runnable() {
    		public void run()
            {
                _searchText.requestFocus();
            }
        });
    }
    private static final int TIME_DELAY = 600;
    /**
     * Created during field initialization, so it binds to the Looper of the constructing thread;
     * the task therefore runs on that thread.
     */
    private Handler _timeDelayHandler = new Handler();
    private Runnable _timeDelayHandlerTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Both the handler call and the listener call are wrapped in a catch that ignores any
            // exception. When no ControlListener was set, its null dereference is swallowed here
            // after the IAction has already run.
            synchronized (syncObj)
            {
                try
                {
                    if (handler != null)
                        handler.doAction(_searchText.getText().toString());
                    
                    m_listener.OnControlAction(SearchUI.this, SearchUI.this);
                    
                } catch (Exception ex)
                {

                }
                try
                {
                    // Drops any copy of this task that was queued again while it was running.
                    _timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
                } catch (Exception ex)
                {

                }
            }
        }
    };

    /**
     * Returns true only when the query is empty, and then foundIds is left untouched. Otherwise it
     * adds, in input order, the id of each pair whose text starts with the query, ignoring case,
     * and returns false. Example: query "Ab" matches "ABC" but not "cab". foundIds must be
     * non-null whenever the query is non-empty and pairs are given.
     */
    public boolean isAllFound(Vector<SearchIDTextPair> inIdTextPairs,Vector<Integer> foundIds)
    {
    	boolean isAll = false;
    	String str = _searchText.getText().toString().toLowerCase();
    	if(str.length() == 0)
    	{
    		isAll = true;
    	}
    	else
    	{
    		if(inIdTextPairs != null)
	    	{
    			for(SearchIDTextPair p:inIdTextPairs)
    			{
    				if(p.getText() != null)
    				{
	    				if(p.getText().toLowerCase().startsWith(str))
	    					foundIds.add(p.getId());
    				}
    				
    			}
	    	}
    	}
    	
    	return isAll;
    }
	@Override
	public int getControlType() {
		return 4;
	}
	@Override
	public int getControlSubType() {
		return 0;
	}
	@Override
	public Object getObject() {
		// Returns the trimmed text, so "  tea " is reported as "tea". isSearchTextSet, by
		// contrast, counts spaces as content.
		String searchText = this._searchText.getText().toString();
        if (searchText != null)
        	searchText = searchText.toString().trim();
        return searchText;
	}
	
	
	public boolean isSearchTextSet()
	{
		return (_searchText.getText().toString().length() > 0);
	}
	
	/**
	 * Each measure pass of the outer layout also invalidates the inner box, so its background is
	 * redrawn after a resize.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.searchBoxLayout.invalidate();
	}
}
