/*
 * Builds a black, vertical notification panel with a gradient title bar and an optional subtitle,
 * a scrollable HTML message, a separator and one centered button. The constructor stores its
 * arguments and then calls initial(), which adds each view from top to bottom. reset() later swaps
 * the text of the same message view. The button is an inner OptionItemWithIcon that highlights
 * while pressed and, on release, hands itself to the ControlListener passed in. The message width
 * and the button row width both come from the shorter display side, so the sizing is the same in
 * portrait and landscape.
 */
package syvario.vmp.app.ui.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class OncallStatusChangedlDlgUI extends LinearLayout {
	
	/**
	 * Base padding in pixels added to the cap height of the label text to give the button height.
	 * It is scaled by UIManager.getPortaitProportionRatio both in the label's onMeasure and in the
	 * item's minimum height, so the two stay in step.
	 */
	public static final int HEIGHT_DLTA = 45;
	private BaseActivity m_activity;
	private ControlListener m_controlListener;
    
    private int[] _options;
    private int m_nofiticationType;
    private String _title;
    private String _subTilte;
    private OptionTitile m_optionTitile;
    private String _message;
    private TextView _messageBody;
    /**
     * Re-parses str as HTML into the message view that initial() created. The null check matters
     * only before initial() has run; the constructor always calls it, so after construction the
     * view exists.
     */
    public void reset(String str){
    	if(_messageBody != null)
    		_messageBody.setText(Html.fromHtml(str));
    }
	public OncallStatusChangedlDlgUI(
			BaseActivity activity, 
			ControlListener controlListener,
			int nofiticationType,
			String title,
			String subTilte,
			int[] options,
			String message) {
		super(activity);
		this.m_activity = activity;
		
		_options = options;
		_title = title;
		_subTilte = subTilte;
		_message = message;
		m_nofiticationType = nofiticationType;
		m_controlListener = controlListener;
		

		// The fields are assigned before initial() because initial() reads the title, subtitle and
		// message from them.
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.BLACK);
		initial();
		
		
	}
	
	void initial(){
		
		// The title bar comes first, with a 5 px gap below it.
		m_optionTitile = new OptionTitile(m_activity, _title, _subTilte);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 0, 0, 5);
		this.addView(m_optionTitile, p);
		
		LinearLayout base = new LinearLayout(m_activity);
		base.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		base.setOrientation(LinearLayout.VERTICAL);
		base.setBackgroundColor(Color.BLACK);
		base.setPadding(0, 5, 0, 5);
		
		p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 0, 0, 0);
		// The ScrollView holds one child, base, so a long message scrolls instead of pushing the
		// separator and button off screen.
		ScrollView scroller = new ScrollView(m_activity);
		scroller.addView(base, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		scroller.setId(342);
		this.addView(scroller, p);
		
		
		LinearLayout base_meg_body = new LinearLayout(m_activity);
		base_meg_body.setOrientation(LinearLayout.HORIZONTAL);
		p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(10, 5, 10, 5);
		base.addView(base_meg_body, p);
		
		Display display = m_activity.getWindow().getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); 
		int height = display.getHeight();
		// Uses the shorter side, so the width does not grow when the device is rotated to
		// landscape.
		if(width > height) width = height;
		int margin = 5;
		// Keeps four fifths of that side. Multiplying before dividing avoids integer truncation;
		// for example 1080 * 4 / 5 = 864.
		width = width*(margin-1)/margin;
		int fontSize = ConstantData.getFontSize(1);
		_messageBody  = new TextView(m_activity);
		_messageBody.setMaxWidth(width);
		_messageBody.setId(6543);
		_messageBody.setTextSize(fontSize);
		_messageBody.setWillNotDraw(false);
		_messageBody.setFocusable(false);
		_messageBody.setFocusableInTouchMode(false);
		_messageBody.setTextColor(Color.WHITE);
		_messageBody.setTypeface(Typeface.DEFAULT);
		// The message is parsed as HTML, so callers may pass markup as well as plain text.
		_messageBody.setText(Html.fromHtml(_message));
		
		// Lets the text view scroll its own content when touched, in addition to the outer
		// ScrollView.
		_messageBody.setMovementMethod(ScrollingMovementMethod.getInstance());
		_messageBody.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		
		p = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(10, 0, 0, 0);
		base_meg_body.addView(_messageBody, p);
		Separator separator = new Separator(m_activity,
				Color.WHITE,
				Color.BLACK);
		p = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(8, 0, 8, 0);
		this.addView(separator, p);
		
	
		LinearLayout buttonPanel = new LinearLayout(m_activity);
		buttonPanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		buttonPanel.setOrientation(LinearLayout.VERTICAL);
		buttonPanel.setPadding(0, 5, 0, 5);
		p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 0, 0, 0);
		this.addView(buttonPanel);
		
		RelativeLayout btnLayout = new RelativeLayout(m_activity);
		// Gives the button row the same 864-style width as the message, so the centered button
		// sits under the text block.
		btnLayout.setMinimumWidth(width); 
		
		p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 0, 0, 0);
		buttonPanel.addView(btnLayout, p);
		
		// Arguments in order: icon -1, so no bitmap is decoded; the label ID is the first entry of
		// the OK/Cancel label array; the literal label is null, so onDraw resolves the ID; index
		// 0; horizontal proportions.
		View v = new OptionItemWithIcon(m_activity, -1, 
				ConstantData.
				DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_OK_Cancel[0],
				null,
				0,
				false);
		RelativeLayout.LayoutParams p1 = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		p1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		p1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		p1.addRule (RelativeLayout.CENTER_VERTICAL); 
		
		btnLayout.addView(v, p1);
	
	}
	/**
	 * Touchable white button with a drawn border. To callers reading it through
	 * ControlContentInterface it reports control type 4, subtype 4 and no object.
	 */
	private class OptionItemWithIcon extends RelativeLayout implements ControlContentInterface{

		private int _optionLabelID;
		private String _optionLabel;
		private BaseActivity _context;
		private int _iconDrawable;
		private int _index;
		int getIndex(){
			return _index;
		}
		public int getControlType() {
			return 4;
		}
		public int getControlSubType(){
			return 4;
		}
		public Object getObject(){
			return null;
		}
		OptionItemWithIcon(
				BaseActivity context, 
				int iconDrawable,
				int optionLabelID,
				String optionLabel,
				int index,
				boolean vertical) {

			super(context);
			_index = index;
			_context = context;
			_optionLabelID = optionLabelID;
			_optionLabel = optionLabel;
			_iconDrawable = iconDrawable;
			isVertical = vertical;
			// A bitmap is decoded only when an icon resource is given. Otherwise m_Bitmap stays
			// null and the label text is drawn centered.
			if(_iconDrawable != -1){
				
				Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(),
						_iconDrawable);
				m_Bitmap = bitmap;
			}
			initial();
		}
		private Bitmap m_Bitmap;
		
		private boolean isVertical;
		
		void initial(){
			UIManager.setTouchableToView(this);
			this.setBackgroundColor(Color.WHITE);
		
			int fontSize = ConstantData.getFontSize(1);
			TextView label  = new TextView(_context){
				
				// Width is a fraction of the shorter screen side; height fits the text plus a scaled margin.
				@Override
				protected void onMeasure( int widthMeasureSpec, 
						int heightMeasureSpec){
					// The measured size ignores the incoming specs. Width is the shorter display
					// side times widthMargin/heightMargin: 2/6 horizontally, 6/7 vertically. For a
					// shorter side of 1080 that gives 360 or 925. Height is the bounds of "HHH" in
					// bold at the font size plus the scaled HEIGHT_DLTA; for example 30 + 45 * 1.0
					// = 75.
					int widthMargin = 2; 
					if(isVertical)
						widthMargin = 6;
					int heightMargin = 6;
					if(isVertical)
						heightMargin = 7;
					Window window = m_activity.getWindow();
					Display display = window.getWindowManager().getDefaultDisplay();
					int width = display.getWidth();
					int height = display.getHeight();
					int fontSize = ConstantData.getFontSize(1);
					Paint p = new Paint();
					Rect bounds = new Rect();
					p.setTypeface(Typeface.DEFAULT_BOLD);
					p.setTextSize(fontSize);
					// Capital letters give a cap height with no descenders, so the height does not
					// depend on the label's own characters.
					String str = "HHH";
					p.getTextBounds(str, 0, str.length(), bounds);
					int text_height = (int)(bounds.height()+ 
							HEIGHT_DLTA*UIManager.getPortaitProportionRatio(m_activity));
					if(width > height) width = height;
					width = width*widthMargin/heightMargin;
					setMeasuredDimension(width, text_height);
				}
				@Override
				protected void onDraw (Canvas c){
					// The label is never given text through setText in this file, so the visible
					// label comes from the drawText calls below.
					super.onDraw(c);
					int fontSize = ConstantData.getFontSize(1);
					Paint p = new Paint();
					Rect bounds = new Rect();
					p.setTypeface(Typeface.DEFAULT_BOLD);
					p.setTextSize(this.getTextSize());
					if(m_Bitmap == null)
						p.setTextAlign(Paint.Align.CENTER);
					else p.setTextAlign(Paint.Align.LEFT);
					p.setStyle(Paint.Style.STROKE);
					String str;
					// A literal label takes priority; otherwise the resource ID is resolved
					// through ConstantData.getStringByID.
					if(_optionLabel != null) str = _optionLabel;
					else str = ConstantData.getStringByID(_context, 
							_optionLabelID);
					p.getTextBounds(str, 0, str.length(), bounds);
					int text_width = bounds.width();
					int text_height = bounds.height();
					if(m_Bitmap == null){
						// Baseline = (h - th) / 2 + th, which centers the cap height vertically.
						// With h = 75 and th = 30 the baseline is 52.
						c.drawText(str, this.getWidth()/2,
								(this.getHeight() - text_height) / 2 + text_height, p);
					}
					else{
						// With an icon, the bitmap starts at two sevenths of the width (102 for a
						// width of 360), and the text starts 3 px past the bitmap's right edge.
						int deltW = this.getWidth()*2/7;
						c.drawBitmap(m_Bitmap, deltW, (this.getHeight() 
								- text_height)/2-1, p);
						c.drawText(str, deltW+m_Bitmap.getWidth()+3,
								(this.getHeight() - text_height) / 2 + text_height, p);
					}
				}
			};
			
			label.setId(3);
			label.setSingleLine();
			label.setTextSize(fontSize);
			label.setFocusable(false);
			label.setFocusableInTouchMode(false);
			label.setTextColor(ConstantData.COLOR_BUTTON_TEXT_BLACK);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			label.setGravity(Gravity.CENTER_HORIZONTAL
					|Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams text_layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			text_layout.setMargins(5, 5, 5, 0);
			
			text_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			text_layout.addRule (RelativeLayout.CENTER_VERTICAL); 
			this.addView(label, text_layout);
			Paint p = new Paint();
			Rect bounds = new Rect();
			p.setTypeface(Typeface.DEFAULT_BOLD);
			p.setTextSize(fontSize);
			String str = "HHH";
			p.getTextBounds(str, 0, str.length(), bounds);
			int text_height = bounds.height();
			// Uses the same height formula as the label's onMeasure, so the item never shrinks
			// below its label.
			this.setMinimumHeight((int)(HEIGHT_DLTA*
					UIManager.getPortaitProportionRatio(m_activity))+text_height); 
	
		}
		/**
		 * Pressed state uses ConstantData's highlight color; released state goes back to the white
		 * set in initial().
		 */
		private void setSelectedColor(boolean bSelected) {
			if(bSelected)
				this.setBackgroundColor(ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED);
			else{	
				this.setBackgroundColor(Color.WHITE);
				
			}
		}
		@Override
	    public boolean onTouchEvent(MotionEvent event){
	    	if(event.getAction() == MotionEvent.ACTION_DOWN ){
		         setSelectedColor(true); 		
	    	}else if((event.getAction() == MotionEvent.ACTION_UP)){
	    		setSelectedColor(false);
		        m_controlListener.OnControlAction(this, this);
	    	}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
	    		setSelectedColor(false);
	    	}
	    	return super.onTouchEvent(event);
	    	       
	    }
		
		@Override
		protected void onDraw(Canvas canvas) {

			super.onDraw(canvas);
			drawEditGrp(canvas, 
					this.getWidth(),
					this.getHeight());
		}
		
		/**
		 * Draws three nested 1 px black outlines, which form a 3 px border. It then paints gray
		 * over rows 0 to 2, so the top edge shows gray and the other three edges show black.
		 * Called after super.onDraw so the border sits over the background.
		 */
		public void drawEditGrp(Canvas canvas, int width, int height) {

	    	Paint p = new Paint();

	    	p.setColor( Color.BLACK);
	    	RectF r = new RectF();
	    	p.setAlpha(255);
	    	p.setStyle(Paint.Style.STROKE);
	    	r.set(0, 0, width-1, height-1);
	    	canvas.drawRect(r, p);
	    	r.set(1, 1, width-2, height-2);
	    	canvas.drawRect(r, p);
	    	r.set(2, 2, width-3, height-3);
	    	canvas.drawRect(r, p);
	    	
	    	p.setColor( Color.GRAY);
	    	p.setAlpha(255);
	    	p.setStyle(Paint.Style.FILL);
	    	canvas.drawLine(0, 0, width, 0, p);
	    	canvas.drawLine(0, 1, width, 1, p);
	    	canvas.drawLine(0, 2, width, 2, p);
	    	
	    	
	    }

	}
	/**
	 * Header view with a vertical three-color gradient, a centered bold title and, when one is
	 * supplied, a subtitle below it. setTitle and setSubtitle change the text afterwards.
	 */
	private class OptionTitile extends LinearLayout{
        
        public void setTitle(String title) {
            if (_title != null) _title.setText(title);
        }
        
        public void setSubtitle(String subtitle) {
            // This is a no-op when the header was built with a null subtitle, because _subTitle is
            // only created in that branch.
            if (_subTitle != null) _subTitle.setText(subtitle);
        }
        
        private TextView _title;
        private TextView _subTitle;
       

        OptionTitile(BaseActivity context, String title, String subTilte ) {

            super(context);
            setFocusable( false );
            setFocusableInTouchMode( false );
            setClickable( false );
            setFocusable( false );
            setLongClickable(false);
            final int[] mBorderColors =
            	{Color.argb(0xff, 0x00, 0x7D, 0xC3),Color.argb(0xff, 0x00, 0x9D, 0xD4),Color.argb(0xff, 0x00, 0xBC, 0xE4)};
            GradientDrawable mGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mBorderColors);
            this.setBackgroundDrawable(mGradient);
            
            this.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout thilelayout = new RelativeLayout(context);
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
            		LayoutParams.WRAP_CONTENT);
            this.addView(thilelayout, p1);
            
            // The title uses the outer activity rather than context; initial() passes m_activity
            // as context, so they are the same object.
            _title = new TextView(m_activity);
            _title.setId(365);
            _title.setSingleLine();
            // The title uses a fixed size of 19, while the subtitle and the button use
            // ConstantData.getFontSize(1).
            _title.setTextSize(19);
            _title.setFocusable(false);
            _title.setFocusableInTouchMode(false);
            _title.setText(title);
            _title.setTextColor(Color.WHITE);
            _title.setTypeface(Typeface.DEFAULT_BOLD);
            _title.setGravity(Gravity.CENTER_HORIZONTAL
            		|Gravity.CENTER_VERTICAL);
            
            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
    				LayoutParams.WRAP_CONTENT);
            p2.setMargins(10, 5, 10, 0);
            p2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			p2.addRule (RelativeLayout.CENTER_VERTICAL); 
            thilelayout.addView(_title, p2);
            
            Separator separator = new Separator(m_activity,
    				Color.WHITE,
    				Color.BLACK);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
    				LayoutParams.FILL_PARENT,
    				LayoutParams.WRAP_CONTENT);
    		p.setMargins(8, 0, 8, 0);
            
            // The subtitle view is created and added only for a non-null subtitle. It goes under
            // the title layout, indented 8 px.
            if(subTilte != null){
            	int fontSize = ConstantData.getFontSize(1);
	            _subTitle = new TextView(m_activity);
	            _subTitle.setId(3645);
	            _subTitle.setTextSize(fontSize);
	            _subTitle.setFocusable(false);
	            _subTitle.setFocusableInTouchMode(false);
	            _subTitle.setText(subTilte);
	            _subTitle.setTextColor(Color.WHITE);
	            _subTitle.setTypeface(Typeface.DEFAULT);
	            _subTitle.setGravity(Gravity.CENTER_HORIZONTAL);
	            
	            LinearLayout.LayoutParams subTitle_layout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
	            		LayoutParams.WRAP_CONTENT);
	            subTitle_layout.setMargins(8, 0, 0, 0);
	            this.addView(_subTitle, subTitle_layout);
            }
		}

	}
}
