/*
 * Builds a screen that lists the mass-notification templates fetched from the core's manager, one
 * tappable row per template, below a title bar with a back button and a two-column subtitle
 * header. The constructor loads the template array once and then builds the whole view tree while
 * isInit is true, so the onMeasure overrides of rows and subtitle return at once during
 * construction. After that, each measure pass of a row or the subtitle rebuilds its child layout
 * from the current display width. Taps on a row's label or send area are reported to the shared
 * ControlListener with the row's template as the payload, and the back button asks the activity to
 * close.
 */
package syvario.vmp.app.ui.notify.templete;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.massnotifications.MassNotificationsManager;
import syvario.vmp.core.massnotifications.items.MassNotificationTemplate;

public class NotifyTempleteUI extends RelativeLayout
{
    /**
     * Share of the display width given to the send-button column; SubtitleUI uses the same share
     * for its right heading so the heading sits over that column, e.g. a 480 px wide display gives
     * int(480*0.35) = 168 px.
     */
    private static final float BTN_ICON_RATE				= 0.35f;
	// templates info 
	private MassNotificationTemplate[] _notifyTemplates		= null;
	private MassNotificationTemplate _selectedPagingAlertTemplate;
	public MassNotificationTemplate getSelectedPagingAlertTemplate()
	{
		return _selectedPagingAlertTemplate;
	}
	
	// Controlls
	private ActivityNotifyTemplete m_activity				= null;
	private ControlListener m_controlListener				= null;
	private MassNotificationsManager m_MassNotificationsManager = null;
	
	// subviews
	private SyvarioTitleBar title							= null;
    private SyvarioImageButton btnBack						= null;
    private LinearLayout m_listMain = null;
  
    /**
     * Fixed height of every template row, scaled from 80 by the portrait ratio, e.g. a ratio of
     * 1.5 gives 120 px.
     */
    private int			 _limitedHeight						= 0;
    
    private IAction handlerBack								= null;
    
    /**
     * True only while the constructor builds the view tree; the onMeasure overrides in
     * TemplateItem and SubtitleUI check it and return without refreshing or measuring.
     */
    private boolean isInit									= false;
    

    public NotifyTempleteUI(ActivityNotifyTemplete activity,
			ControlListener listener) {
		super(activity);
		m_activity = activity;
		m_controlListener = listener;
		m_MassNotificationsManager = activity.getCore().getMassNotificationsManager();
		// Grey background; TemplateGroup relies on grey showing through its row margins as
		// separator lines.
		setBackgroundColor(0xffcccccc);  // grey
		_limitedHeight = (int) (80.0f*UIManager.getPortaitProportionRatio(m_activity));
		
		// Templates must be loaded before intial, because TemplateGroup creates one row per array
		// entry while it is being constructed.
		loadTemplates();
		isInit = true;
		intial();
		isInit = false;
	}

    /**
     * Stacks the views with RelativeLayout rules: the title first, the subtitle below it, then a
     * scroll view below the subtitle holding the list. The order matters because each BELOW rule
     * reads the id of a view that must already exist.
     */
    private void intial() 
    {
    	// Handlers come first so the back button created in createTitle receives a non-null
    	// action.
    	createHandlers();
    	
    	createTitle();

        SubtitleUI subtitleUI = new SubtitleUI(m_activity);
        // A hand-picked id is required so the scroll view's BELOW rule can refer to the subtitle.
        subtitleUI.setId(123412);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(-1, -2);
		llp.setMargins(0, 15, 0, 0);//left, top, right, bottom
		llp.addRule(RelativeLayout.BELOW, title.getId());
		addView(subtitleUI, llp);
		

		m_listMain = new LinearLayout(m_activity) 
		{
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				drawEditGrp(canvas, getWidth(), getHeight());

			}
			
			public void drawEditGrp(Canvas canvas, int width, int height) 
			{
				Paint p = new Paint();
				
				float f = 9f;
				
				p.setColor( 0xff888888 );
				p.setAlpha(255);
				p.setStyle( Paint.Style.FILL );
				canvas.drawLine(width-f, 0, width-f, height, p); 
				canvas.drawLine(f, 0, f, height, p);
				canvas.drawLine(f, height-1, width-f, height-1, p);
			}
		};
		
		m_listMain.setLayoutParams( new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT ) );
		m_listMain.setOrientation (LinearLayout.VERTICAL); 
		m_listMain.setBackgroundColor( 0xffcccccc );  // grey
		
		ScrollView scroller = new ScrollView(m_activity);
		scroller.addView(m_listMain, new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT ) );
		// Id only needed to anchor layout rules; nothing below is positioned relative to the
		// scroller in the shown code.
		scroller.setId(0x02);
		RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(-1, -2);
		llp1.setMargins(0, 0, 0, 0);//left, top, right, bottom
		llp1.addRule(RelativeLayout.BELOW, subtitleUI.getId());
		this.addView( scroller, llp1 );

		TemplateGroup group = new TemplateGroup(m_activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT );
		// The 10 px side margins place the rows close to the 9 px frame lines drawn by m_listMain.
		lp.setMargins(10, 0, 10, 0);//left, top, right, bottom
		
		m_listMain.addView( group, lp );

    }
    
    private void createHandlers()
    {
    	// Back action: hands closing over to the activity's preprocessForClose instead of
    	// finishing here.
    	handlerBack = new IAction()
		{
			@Override
			public void doAction(Object data) {

				m_activity.preprocessForClose();
			}			
		};
    }
    
    private void createTitle()
    {
    	btnBack = RM.getBackButton( m_activity, handlerBack );
		title = new SyvarioTitleBar(m_activity, btnBack, true, "Templates");

		addView(title);	
    }   
    
    private void controlAction(View v, ControlContentInterface cc) 
    {
    	m_controlListener.OnControlAction(v, cc);
    }
    
    /**
     * Only replaces the array; rows already built by intial are not rebuilt by a later call.
     */
    void loadTemplates() {

    	_notifyTemplates = m_MassNotificationsManager.getTemplates();
    }
    
    /**
     * Container holding a grey inner column with one TemplateItem per loaded template, in array
     * order.
     */
    private class TemplateGroup extends LinearLayout
    {
    	private BaseActivity _activity;
    	
    	public TemplateGroup(BaseActivity activity){
			super(activity);
			_activity = activity;

			initial();
		}

    	private void initial() 
    	{
    		LinearLayout addrMain = new LinearLayout(_activity);
    		addrMain.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT ) );
    		addrMain.setOrientation (LinearLayout.VERTICAL); 
    		addrMain.setBackgroundColor( 0xff888888 );

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -2);
			llp.setMargins(0, 0, 0, 0);//left, top, right, bottom
			this.addView( addrMain, llp);	

    		TemplateItem templateItem = null;
    		// Margins of 1 px on left, right and bottom, plus a 1 px top margin only on the first
    		// row, let the grey background show as single 1 px lines around and between rows; with
    		// three templates the top margins are 1, 0, 0.
    		for (int i = 0; i < _notifyTemplates.length; i++)
    		{
				templateItem = new TemplateItem(m_activity, _notifyTemplates[i]);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, _limitedHeight);
				lp.setMargins(1, (i == 0)?1:0, 1, 1 );
				addrMain.addView( templateItem, lp );			
			}
    	}
    }
    
    /**
     * One white row for a template: a label area on the left and a send button on the right, both
     * carrying the same template for the listener.
     */
    class TemplateItem extends RelativeLayout
    {
		private SendBtnUI _btnIcon;
		private TempleteLabelUI _TempleteLabelUI;
		private MassNotificationTemplate _templete;
		
		private BaseActivity _activity;
    	
		TemplateItem(BaseActivity activity, MassNotificationTemplate templete)
		{
			super(activity);
			_activity = activity;
			_templete = templete;
			
			setLayoutParams( new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT ) );
			setBackgroundColor(0xffffffff);
			
			// The minimum height matches the fixed height given by TemplateGroup's layout params,
			// so the row does not shrink below it.
			setMinimumHeight(_limitedHeight);
			UIManager.setTouchableToView(this);
			setWillNotDraw(false);
			initial();
		}
    	
		private void initial()
		{
			_btnIcon = new SendBtnUI(m_activity);
			_btnIcon.setId(12312);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					-2, 
					-2 );	
			lp.setMargins(0, 0, 0, 0);//left, top, right, bottom
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			addView( _btnIcon, lp );
			
			_TempleteLabelUI = new TempleteLabelUI( m_activity );
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					-2,
					-2 );
			
			lp1.setMargins(10, 0, 10, 0);//left, top, right, bottom
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp1.addRule(RelativeLayout.ALIGN_LEFT, _btnIcon.getId());
			lp1.addRule(RelativeLayout.CENTER_VERTICAL);
			
			addView( _TempleteLabelUI, lp1 );

		}
		
		/**
		 * After construction, each measure pass first rebuilds the button and label layouts from
		 * the current display width, then lets RelativeLayout measure the fresh children.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
		{
			if(NotifyTempleteUI.this.isInit)
			{
				return;
			}
			if(_btnIcon != null)
			{
				_btnIcon.refresh();
				_TempleteLabelUI.refresh();
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		  /**
		   * Send area of a row: an icon centred in a column 35% of the display wide, with a grey
		   * line on its left edge; a tap reports control type 41.
		   */
		  private class SendBtnUI extends RelativeLayout implements ControlContentInterface
			{
				private ImageView _sendIcon;
				private BaseActivity _activity;
				private RelativeLayout _iconLayout;
				
				SendBtnUI(BaseActivity activity)
				{
					super(activity);
					_activity = activity;
					this.setBackgroundColor(0xffffffff);
					
					initial();
					refresh();
				}
				
				/**
				 * Creates the icon once; refresh only re-parents it, so the same ImageView
				 * instance is reused across every rebuild.
				 */
				void initial()
				{
					removeAllViews();

					_iconLayout = new RelativeLayout(_activity);
					
					_sendIcon = new ImageView(_activity);
					_sendIcon.setId(531);
					_sendIcon.setFocusable(false);
					_sendIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
					_sendIcon.setImageResource(R.drawable.icon_notify_templete_btn);
				}

				/**
				 * Rebuilds the layout for the current display width. Both removeAllViews calls are
				 * needed because Android throws if the icon or its wrapper is added while it still
				 * has a parent. Example: on a 480 px display the wrapper is 168 px wide and the
				 * icon fills it, 3 px down from the top.
				 */
				void refresh()
				{
					_iconLayout.removeAllViews();
					removeAllViews();
					Window window = m_activity.getWindow();
					Display display = window.getWindowManager().getDefaultDisplay();
					int w = (int) (display.getWidth()*BTN_ICON_RATE);
					display.getHeight();
					
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							w, -2);
					lp.setMargins(0, 0, 0, 0);//left, top, right, bottom
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					
					addView(_iconLayout, lp);
					
					int dlta = 3;
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
							-1, -1);

					lp1.setMargins(0, dlta, 0, 0);//left, top, right, bottom
					lp1.addRule(RelativeLayout.CENTER_VERTICAL);
					lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
					
					_iconLayout.addView(_sendIcon, lp1);
				}
				
				@Override
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);
					drawEditGrp(canvas, getWidth(), getHeight());
				}
				
				/**
				 * Draws only a vertical grey line at x = 0, separating the send column from the
				 * label.
				 */
				public void drawEditGrp(Canvas canvas, int width, int height) 
				{
					Paint p = new Paint();
					
					p.setColor( 0xff888888 );
					p.setAlpha(255);
					p.setStyle( Paint.Style.FILL );
					canvas.drawLine(0, 0, 0, height, p); 
				}
				
				void setSelectedColor(boolean bSelected)
				{
					setBackgroundColor(bSelected?ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED:0xffffffff);
				}
				
				/**
				 * DOWN highlights and returns true so the view keeps getting the rest of the
				 * gesture; UP clears the highlight and reports the tap; CANCEL only clears. Other
				 * actions, such as MOVE, return false.
				 */
				@Override
				public boolean onTouchEvent(MotionEvent event) 
				{
					
					boolean ret = false;
					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							ret = true;
							setSelectedColor(true);

					        break;
					        
						case MotionEvent.ACTION_UP:
							setSelectedColor(false);
							m_controlListener.OnControlAction(this, this);
							ret = true;
							break;

						case MotionEvent.ACTION_CANCEL:
							ret = true;
							setSelectedColor(false);
							
					        break;
					    }
					return ret;
				}

				/**
				 * Fixed type code that lets the listener tell a send-area tap (41) from a label
				 * tap (40) in the same row.
				 */
				@Override
				public int getControlType() {

					return 41;
				}

				@Override
				public int getControlSubType() {

					return 0;
				}

				/**
				 * Gives the listener the row's template as the payload of the action.
				 */
				@Override
				public Object getObject() {

					return _templete;
				}
				
			}

		/**
		 * Label area of a row: the template subject in up to two lines, truncated with an ellipsis
		 * at the end; a tap reports control type 40.
		 */
		private class TempleteLabelUI extends RelativeLayout implements ControlContentInterface
		{
			private TextView _label;
			private BaseActivity _activity;
			private RelativeLayout _labelLayout;
			
			TempleteLabelUI(BaseActivity activity)
			{
				super(activity);
				_activity = activity;
				this.setBackgroundColor(0xffffffff);
				initial();
				refresh();
			}
			
			/**
			 * The subject is read once here, so a later change to the template does not show until
			 * the row is rebuilt.
			 */
			void initial()
			{
				removeAllViews();
				_labelLayout = new RelativeLayout(_activity);
    				int fontSize = ConstantData.getFontSize(2);
    			
    				_label = new TextView(m_activity);
    				_label.setMaxLines(2);
    				_label.setEllipsize(TruncateAt.END);
    				_label.setId(387);
    				_label.setTextSize(fontSize);
    				_label.setText(_templete.getSubject());
    		        _label.setTextColor(0xff000000);
    		        _label.setTypeface(Typeface.DEFAULT);
    		        _label.setGravity(Gravity.CENTER_VERTICAL);

			}
			
			/**
			 * Width is the display width minus the send column minus 35 px, e.g. 480 - 168 - 35 =
			 * 277 px on a 480 px display. Like SendBtnUI.refresh, it detaches the label and
			 * wrapper before re-adding them so the reuse does not throw.
			 */
			void refresh()
			{
				_labelLayout.removeAllViews();
				removeAllViews();
				Window window = m_activity.getWindow();
				Display display = window.getWindowManager().getDefaultDisplay();
				int w = display.getWidth() - (int) (display.getWidth()*BTN_ICON_RATE);
				
				display.getHeight();
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w - 35, -1);
				
				lp.setMargins(0, 0, 0, 0);//left, top, right, bottom
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				
				addView(_labelLayout, lp);
				
				RelativeLayout.LayoutParams lp1= new RelativeLayout.LayoutParams(
						-2, -2);

				lp1.setMargins(10, 0, 10, 0);//left, top, right, bottom
				lp1.addRule(RelativeLayout.CENTER_VERTICAL);
				
				_labelLayout.addView(_label, lp1);
			}		
			
			void setSelectedColor(boolean bSelected)
			{
				setBackgroundColor(bSelected?ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED:0xffffffff);
			}
			
			/**
			 * Same gesture handling as SendBtnUI: highlight on DOWN, report on UP, clear on
			 * CANCEL, and return false for anything else.
			 */
			@Override
			public boolean onTouchEvent(MotionEvent event) 
			{
				
				boolean ret = false;
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						ret = true;
						setSelectedColor(true);

				        break;
				        
					case MotionEvent.ACTION_UP:
						setSelectedColor(false);
						
						m_controlListener.OnControlAction(this, this);
						ret = true;
						break;

					case MotionEvent.ACTION_CANCEL:
						ret = true;
						setSelectedColor(false);
				        break;
				    }
				return ret;
			}
			
			@Override
			public int getControlType() {

				return 40;
			}

			@Override
			public int getControlSubType() {

				return 0;
			}

			@Override
			public Object getObject() {

				return _templete;
			}
			
		}
    	
    }
    
    /**
     * Header strip with two bold headings: the right one matches the send-button column width, the
     * left one fills the rest, with a black line drawn along the bottom edge.
     */
    private class SubtitleUI extends RelativeLayout
    {
    	private BaseActivity _activity;
    	private TextView _titleLeft;
    	private TextView _titleRight;
    	
		SubtitleUI(BaseActivity activity)
		{
			super(activity);
			_activity = activity;
			// Lets the onDraw override run for this ViewGroup so the bottom line is drawn.
			this.setWillNotDraw(false);
			initial();
			refresh();
		}
		
		/**
		 * Rebuilds the headings on each measure pass after construction so the right column
		 * follows the display width.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
			if(NotifyTempleteUI.this.isInit)
			{
				return;
			}
			refresh();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		/**
		 * Re-adds both headings with new layout params. The left heading's RIGHT_OF rule needs
		 * _titleRight's id, so initial must have set that id first.
		 */
		void refresh()
		{
			removeAllViews();
			
			Window window = m_activity.getWindow();
			Display display = window.getWindowManager().getDefaultDisplay();
			int w = (int) (display.getWidth()*BTN_ICON_RATE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					w, -2);
			lp.setMargins(0, 0, 0, 0);//left, top, right, bottom
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addView(_titleRight, lp);
			
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					-2, -2);
			lp1.setMargins(25, 0, 0, 5);//left, top, right, bottom
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp1.addRule(RelativeLayout.RIGHT_OF, _titleRight.getId());
			addView(_titleLeft, lp1);
		}
		
		/**
		 * Creates both headings once with the same font size; refresh only positions them, so
		 * initial must run before the first refresh.
		 */
		void initial()
		{
			int fontSize = ConstantData.getFontSize(1);
	        
  
    		_titleRight = new TextView(_activity);  		
  		  	_titleRight.setId(2222);
  		  	_titleRight.setMaxLines(2);
  		  	_titleRight.setEllipsize(TruncateAt.END);
  		  	_titleRight.setTextSize(fontSize);
  		  	_titleRight.setFocusable(false);	
  		  	_titleRight.setFocusableInTouchMode(false);	
            _titleRight.setText(ConstantData.getStringByID(m_activity, R.string.LABEL_NEW_NOTIFY_TEMPLETE_TITLE_RIGHT));
            _titleRight.setTextColor(0xFF000000);
            _titleRight.setEllipsize(TruncateAt.END);
            _titleRight.setGravity(Gravity.CENTER);
            _titleRight.setTypeface(Typeface.DEFAULT_BOLD);       

            
            _titleLeft = new TextView(_activity);
  		  	_titleLeft.setId(41234);
  		  	_titleLeft.setMaxLines(2);
  		  	_titleLeft.setEllipsize(TruncateAt.END);
  		  	_titleLeft.setTextSize(fontSize);
  		  	_titleLeft.setFocusable(false);	
  		  	_titleLeft.setFocusableInTouchMode(false);	
            _titleLeft.setText(ConstantData.getStringByID(m_activity, R.string.LABEL_NEW_NOTIFY_TEMPLETE_TITLE_LEFT));
            _titleLeft.setTextColor(0xFF000000);
            _titleLeft.setEllipsize(TruncateAt.END);
            _titleLeft.setGravity(Gravity.CENTER_VERTICAL);
            _titleLeft.setTypeface(Typeface.DEFAULT_BOLD);       
            
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawEditGrp(canvas, getWidth(), getHeight());
		}
		
		/**
		 * Draws a black line on the last pixel row, under the headings.
		 */
		public void drawEditGrp(Canvas canvas, int width, int height) 
		{
			Paint p = new Paint();

			p.setColor( 0xff000000 );
			p.setAlpha(255);
			p.setStyle( Paint.Style.FILL );
			canvas.drawLine(0, height-1, width, height-1, p);
		}

    }
}
