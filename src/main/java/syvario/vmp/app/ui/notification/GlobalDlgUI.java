/*
 * Builds a vertical panel in three parts: a gradient header with a title and an optional subtitle,
 * a scrollable white message on black, and a light gray panel with one touchable row for each
 * option ID. The constructor stores its arguments and then calls initial(), which creates every
 * child view in a single pass. Each OptionItem row reports a finished tap (finger lifted) to the
 * shared ControlListener, passing itself as both arguments. The listener can then read the outer
 * notification type through getControlType() and the row's option ID through getControlSubType().
 * The inner classes read the outer fields m_activity, m_controlListener and m_nofiticationType
 * directly.
 */
package syvario.vmp.app.ui.notification;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.Separator;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;

public class GlobalDlgUI extends LinearLayout 
{
	/**
	 * Receives OnControlAction from every option row; a null listener would throw on the first
	 * finger release.
	 */
	private ControlListener m_controlListener;
    private BaseActivity m_activity;
    private OptionTitile m_optionTitile;
	
    /**
     * Each entry becomes one OptionItem and is used as an index into
     * ConstantData.NOTIFICATION_OPTION_LABELS, so it must be a valid index there.
     */
    private int []  _options;
	private String _title;
	private String _subTilte;
	private String _message;
	private TextView _messageBody;
	
	/**
	 * Returned unchanged by every row's getControlType(), so the listener can tell which kind of
	 * notification produced the tap.
	 */
	private int m_nofiticationType ;
	
	
	public GlobalDlgUI(BaseActivity activity, ControlListener controlListener,int notificationType,String title,String subTilte,int[] options, String message)
    {
        // All fields must be assigned before initial() runs, because initial() reads the title,
        // subtitle, message and options to build the child views.
        super(activity);
        m_activity = activity;
        _options = options;
        _title = title;
        _subTilte = subTilte;
        _message = message;
        
        m_nofiticationType  = notificationType;
        m_controlListener = controlListener;
       
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.BLACK);
        initial();
    }
	
	
	/**
	 * Children are added in the order header, scroller, option panel, and that order sets their
	 * top-to-bottom placement in this vertical layout.
	 */
	void initial()
	{
		m_optionTitile = new OptionTitile(m_activity,_title,_subTilte);
		
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        llp.setMargins(0, 0, 0, 5 );
        
        addView(this.m_optionTitile, llp);	
		
		LinearLayout base = new LinearLayout(m_activity);
		base.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		base.setOrientation(LinearLayout.VERTICAL);
		base.setBackgroundColor(Color.BLACK);
		base.setPadding(0, 5, 0, 5);
        
		// A weight of 1 lets the scroller take the leftover height, so a long message scrolls
		// between the header and the option panel.
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		llp1.setMargins(0, 0, 0, 0);
		ScrollView scroller = new ScrollView(this.m_activity);
		scroller.addView(base, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		scroller.setId(342);
		
        addView(scroller, llp1 );
               
        
        // The message sits inside a horizontal wrapper so it gets the 10px side margins and 5px
        // top and bottom margins.
        LinearLayout baseMsgBody = new LinearLayout(this.m_activity);
        baseMsgBody .setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams llpMsgBody = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        llpMsgBody.setMargins(10, 5, 10, 5 );

        base.addView(baseMsgBody, llpMsgBody);
        
        
        
        int fontsize = ConstantData.getFontSize(1);
        this._messageBody = new TextView(this.m_activity);
        _messageBody.setId(6543);
        _messageBody.setTextSize(fontsize);
        _messageBody.setWillNotDraw(false);
        _messageBody.setFocusable(false);
        _messageBody.setFocusableInTouchMode(false);
        _messageBody.setText(this._message);
        _messageBody.setTextColor(Color.WHITE);
        _messageBody.setTypeface(Typeface.DEFAULT);
        _messageBody.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        
        LinearLayout.LayoutParams lpmessage = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        lpmessage.setMargins(10,0,0,0 );
       
        baseMsgBody.addView(_messageBody,lpmessage );
        

        LinearLayout base1 = new LinearLayout(m_activity);
        base1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        base1.setOrientation(LinearLayout.VERTICAL);
        base1.setBackgroundColor(Color.LTGRAY);
        base1.setPadding(0, 5, 0, 5);
        
        LinearLayout.LayoutParams llp12 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp12.setMargins(0, 0, 0, 0);
		// The option panel is added with default layout params and no weight, so it is sized to
		// wrap its rows below the scroller.
		this.addView(base1);

       
        // The options array must not be null, since its length is read here. An empty array adds
        // no rows and leaves only the padded gray strip.
        for (int i = 0; i < this._options.length; i++)
        {
        	LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            llp2.setMargins(10, 5, 10, 5);
            
            OptionItem item = new OptionItem(m_activity,this._options[i]);
            
            base1.addView(item,llp2);
        }
        
    }
	
	/**
	 * One selectable option row: a white box with a thick border and a centered bold label. It
	 * implements ControlContentInterface so the listener can identify which option was chosen.
	 */
	private class OptionItem extends RelativeLayout implements ControlContentInterface
   	{
   		private BaseActivity _activity;
   		private int _optionLabelID;
   		
   		
   		int getOptionID()
		{
			return _optionLabelID;
		}

		/**
		 * _optionLabelID must be set before initial(), because initial() looks up the label text
		 * from it.
		 */
		OptionItem(BaseActivity activity, int optionID)
   		{
   			super(activity);
   			_activity = activity;
   			_optionLabelID = optionID;

   			this.initial();
   		}
   		
   		void initial()
		{
			UIManager.setTouchableToView(OptionItem.this);
			OptionItem.this.setBackgroundColor(Color.WHITE);
			
			int fontsize = ConstantData.getFontSize(1);
			TextView title = new TextView(OptionItem.this._activity)
	    	{
	    		@Override
	    		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	    	    { 
	    	    	// The label's size ignores its measure specs. The width is 6/7 of the shorter
	    	    	// display side, computed as a multiply and then an integer divide. For
	    	    	// example, a 1080x1920 display gives 1080*6/7 = 925.
	    	    	Window window = m_activity.getWindow();
	    			Display display = window.getWindowManager().getDefaultDisplay();
	    			int displayX = display.getWidth();
	    			int displayY = display.getHeight();
	    			
	    			int displayWidth = displayX;
	    			if (displayY < displayX)
	    			{
	    				displayWidth = displayY;
	    			}
	    						
	    			int fontsize = ConstantData.getFontSize(1);
  			        
	    			// Width is 6/7 of the shorter display side
	    			int measurewidth =  0;
	    			measurewidth = displayWidth * 6/ 7;
	    			
		            // Calculate the height
		    		Paint p = new Paint();
		    		Rect bounds = new Rect();

		    		p.setTypeface(Typeface.DEFAULT_BOLD);
			        p.setTextSize(fontsize);

			        // The height of "HHH" in bold at the base font size serves as the
			        // capital-letter height for the row.
			        String intro = "HHH";
			        p.getTextBounds(intro, 0, intro.length(), bounds);
	    			int height_fontsize  = bounds.height();
	    			
	    			// Adds 45 scaled by the portrait ratio and truncates. For example, a text
	    			// height of 20 with a ratio of 1.5 gives (int)(20 + 67.5) = 87.
	    			int measureheight = (int)(height_fontsize  +  45 * UIManager.getPortaitProportionRatio(_activity));
	            
	            	setMeasuredDimension(measurewidth, measureheight);
	            }
	    		
	    		  
	    	    
	    	    @Override
	    	    protected void onDraw(Canvas canvas) 
	    	    {
	    	        super.onDraw(canvas);
	    	        int fontsize = ConstantData.getFontSize(1);
	    	        
	    	        Paint p = new Paint();
		    		Rect bounds = new Rect();
		    		
			    	p.setTypeface(Typeface.DEFAULT_BOLD);
			        // Uses the TextView's own text size, not the raw fontsize, so the drawn label
			        // matches the size set through setTextSize.
			        p.setTextSize(getTextSize());
			        p.setTextAlign(Paint.Align.CENTER);
			        p.setStyle(Paint.Style.STROKE);
	        
                    String text = ConstantData.getStringByID(_activity,ConstantData.NOTIFICATION_OPTION_LABELS[_optionLabelID]);
		            p.getTextBounds(text, 0, text.length(), bounds);
	        		int width_fontsize  = bounds.width();
	        		int height_fontsize  = bounds.height();
	        		
	        		// CENTER alignment puts the text's horizontal middle at half the width. The
	        		// baseline (height - h)/2 + h centers the glyph box vertically. For example,
	        		// height 87 and h 20 give 33 + 20 = 53.
	        		canvas.drawText(text, this.getWidth()/2,(this.getHeight() - height_fontsize)/2 + height_fontsize, p);
	    	    }
	    	};
	    	title.setId(3645);

	    	title.setSingleLine();
			title.setTextSize(fontsize);
			title.setFocusable(false);
			// The same label lookup is used in onDraw; the index must lie within
			// NOTIFICATION_OPTION_LABELS.
			title.setText(ConstantData.getStringByID(_activity,ConstantData.NOTIFICATION_OPTION_LABELS[_optionLabelID]));
			title.setFocusableInTouchMode(false);
			title.setTextColor(ConstantData.COLOR_BUTTON_TEXT_BLACK);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER);
			
			RelativeLayout.LayoutParams	labellp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labellp.setMargins(5, 5, 5, 0);
			labellp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			labellp.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(title,labellp);
			
    		Paint p = new Paint();
    		Rect boundsA = new Rect();

    		p.setTypeface(Typeface.DEFAULT_BOLD);
	        p.setTextSize(fontsize);

	        String introA = "HHH";
	        p.getTextBounds(introA, 0, introA.length(), boundsA);
			int height_fontsize  = boundsA.height();
			
			int measureheight = (int)(height_fontsize  +  45 * UIManager.getPortaitProportionRatio(_activity));
			
			// Uses the same formula as the label's onMeasure, so the row is never shorter than its
			// label.
			this.setMinimumHeight(measureheight);
		}
   		
   		/**
   		 * The pressed color is shown from finger down until the finger is lifted or the gesture is
   		 * cancelled.
   		 */
   		private void setSelectedColor(boolean selected)
   		{
   			if (selected)
   			{
   				this.setBackgroundColor(ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED);
   			}
   			else 
   			{
   				this.setBackgroundColor(Color.WHITE);
   			}
   		}
   		
   		@Override
	    public boolean onTouchEvent(MotionEvent ev) 
	    {
   			// Only ACTION_UP notifies the listener. ACTION_CANCEL, for example when a scrolling
   			// parent takes the gesture, only restores the white background. Other actions fall
   			// through unchanged.
   			if (ev.getAction() == MotionEvent.ACTION_DOWN)
   			{
   				this.setSelectedColor(true);
   			}
   			else if (ev.getAction() == MotionEvent.ACTION_UP)
   			{
   				this.setSelectedColor(false);
   				
   				// Notify the selected option item
   				m_controlListener.OnControlAction(this, this);
   			}
   			else if (ev.getAction() == MotionEvent.ACTION_CANCEL)
   			{
   				this.setSelectedColor(false);
   			}

		    // Passing the event on to RelativeLayout keeps its default touch handling for every
		    // action.
		    return super.onTouchEvent(ev);
	    }
   		
   		/***************************************************************************
    	* Override to draw a border and a top edge over the control
    	***************************************************************************/
    	@Override
    	protected void onDraw(Canvas canvas)
    	{
    		super.onDraw(canvas);
    		this.drawEditGrp(canvas,this.getWidth(),this.getHeight());
    	}
        
   	    /**
   	     * Draws three 1px stroke rectangles inset by 0, 1 and 2 pixels, which makes a 3px black
   	     * border. It then draws three gray lines over rows 0 to 2, so the top edge comes out gray.
   	     * The gray must be drawn second to overwrite the black.
   	     */
   	    public void drawEditGrp(Canvas canvas,int imgWidth,int imgHeight) 
   	    {
   	   	     Paint p = new Paint();
   	   	     RectF mTempRect = new RectF();
   	   	     
   	   		 p.setColor(Color.BLACK);
   			 p.setAlpha(0xff);
   			 p.setStyle(Paint.Style.STROKE);
   			 mTempRect.set(0, 0, imgWidth -1, imgHeight -1);
   			 canvas.drawRect(mTempRect, p);
   			 
   			 mTempRect.set(1, 1, imgWidth -2  , imgHeight -2);
			 canvas.drawRect(mTempRect, p);
			 
			 mTempRect.set(2, 2, imgWidth -3 , imgHeight -3);
			 canvas.drawRect(mTempRect, p);
			 

			 p.setColor(Color.GRAY);
   			 p.setAlpha(0xff);
   			 p.setStyle(Paint.Style.FILL);
			 canvas.drawLine(0, 0, imgWidth, 0, p);
			 canvas.drawLine(0, 1, imgWidth, 1, p);
			 canvas.drawLine(0, 2, imgWidth, 2, p);
   	    }

		@Override
		public Object getObject() 
		{
			// Rows carry no payload object; the listener identifies a row by its control type and
			// subtype.
			return null;
		}

		@Override
		public int getControlType() 
		{
			return m_nofiticationType;
		}

		@Override
		public int getControlSubType()
		{
			// The option ID given at construction; the listener uses it to tell which option was
			// tapped.
			return OptionItem.this._optionLabelID;
		}
		
   	} 
	
	/**
	 * Header strip: a top-to-bottom blue gradient behind a centered single-line bold title, with
	 * an optional subtitle underneath.
	 */
	private class OptionTitile extends LinearLayout
	{
		private TextView _title;
		private TextView _subTitle;
		
		OptionTitile(BaseActivity  activity,String title,String subTilte)
		{
			super(activity);
			
	        setFocusable(false);
	        setFocusableInTouchMode(false);
	        setClickable(false);
	        setFocusable(false);
	        setLongClickable(false);

			// Three opaque blues stepping from darker to lighter make up the top-to-bottom
			// gradient.
			int[] colours = new int[] { Color.argb(255,0,125,195), Color.argb(255,0,157,212), Color.argb(255,0,188,228) };
		    GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colours);
		    setBackgroundDrawable(grad);
		    
			this.setOrientation( LinearLayout.VERTICAL );
			
			RelativeLayout thilelayout= new RelativeLayout(activity);
			
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );

			this.addView(thilelayout ,llp); 
			
			this._title = new TextView(m_activity);
			this._title.setId(365);
			this._title.setSingleLine();
			this._title.setTextSize(19);
			this._title.setFocusable(false);
			this._title.setFocusableInTouchMode(false);
			this._title.setText(title);
			this._title.setTextColor(Color.WHITE);
			this._title.setTypeface(Typeface.DEFAULT_BOLD);
			this._title.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER);
			RelativeLayout.LayoutParams lptitle = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lptitle.setMargins(10,5,10,0);
			lptitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lptitle.addRule(RelativeLayout.CENTER_VERTICAL);
			
			thilelayout.addView(this._title,lptitle);
			
			Separator separator = new Separator(m_activity, -1, Color.BLACK);
	        LinearLayout.LayoutParams lpseparator = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
	        lpseparator.setMargins( 8, 0, 8, 0 );
			
			// When the subtitle is null, no subtitle view is created and _subTitle stays null,
			// which turns setSubtitle into a no-op.
			if (subTilte != null)
			{
				int fontsize = ConstantData.getFontSize(1);
				this._subTitle = new TextView(m_activity);
				this._subTitle.setId(3645);
				this._subTitle.setTextSize(fontsize);
				this._subTitle.setFocusable(false);
				this._subTitle.setFocusableInTouchMode(false);
				this._subTitle.setText(subTilte);
				this._subTitle.setTextColor(Color.WHITE);
				this._subTitle.setTypeface(Typeface.DEFAULT);
				this._subTitle.setGravity(Gravity.CENTER_HORIZONTAL);
				
				LinearLayout.LayoutParams lpsubtitle = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
				lpsubtitle.setMargins(8,0,0,0 );
				this.addView(_subTitle,lpsubtitle );
			}
			
		}
		
		/**
		 * The title view is always created in the constructor; the null check only guards a call
		 * made before the view exists.
		 */
		public void setTitle(String title)
		{
			if (this._title != null)
			{
				this._title.setText(title);
			}
		}
		
		/**
		 * Has an effect only if a subtitle was given at construction, because no view is created
		 * later.
		 */
		public void setSubtitle(String subTitle)
		{
			if (this._subTitle != null)
			{
				this._subTitle.setText(subTitle);
			}
		}
		
	}

}
