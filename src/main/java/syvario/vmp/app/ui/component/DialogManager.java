/*
 * Builds and shows modal dialogs for an Android activity, picking one of several hand-built
 * layouts from an integer dialog type: option lists, colored option lists, confirm rows with an
 * optional extra view, alerts with a single OK item, and a photo-choice list with a cancel footer.
 * The static factories construct an instance and call showDialog. Showing triggers onCreate, which
 * runs initial() to build the content view and register the dialog with the UI manager as a
 * close-screen listener. Each option item and button built here ends in optionsSelectAction, which
 * reports the dialog type and the chosen value to one static DialogNotificationListener and then
 * dismisses. dismiss unregisters the dialog and clears that static listener, so the listener is
 * shared by every instance.
 */
package syvario.vmp.app.ui.component;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.core.BaseActivity;

/**
 * Holds the settings of every dialog variant. Each constructor fills only the fields its variant
 * reads; the rest keep Java defaults (null arrays, zero ints), apart from the black front and
 * white back colors set by the base constructor.
 */
public class DialogManager extends Dialog  implements CloseScreenListener{
	
	
    /**
     * Static, so it is shared by all instances. Constructors that take a listener overwrite it,
     * constructors without one leave whatever was set last, and dismiss sets it back to null.
     */
    private static DialogNotificationListener  m_dlgListener;
	/**
	 * Dialogs built through constructors without a listener parameter (alerts,
	 * confirmWithCheckbox, the cancel-button chooser) report only through the value set here. It
	 * has to be set before the user taps, and any later dismiss of any instance clears it again.
	 */
	public static void setDialogNotificationListener(DialogNotificationListener dlgListener) {
		m_dlgListener= dlgListener;    	
    }
	
	private BaseActivity m_activity;
	/**
	 * Chooses the layout in initial(), is passed back to the listener so a single listener can
	 * tell dialogs apart, and indexes ConstantData.DIALOG_TITLES for the title.
	 */
	private int m_dlgtype;
	/**
	 * Values reported to the listener, matched by position to the labels. The views read one entry
	 * per label, so this array must be at least as long as the label array in use.
	 */
	private int[] m_options;
	/**
	 * String resource ids for the option labels; the views read them only when m_labels is null.
	 */
	private int[]  m_labelIDs;
	private String m_alertTitle;
	private String m_content;
	private boolean isAlert;
	private boolean isConfirmSelecttion;

	/**
	 * Value reported when the footer button of the photo-choice view (type 26) is pressed; it
	 * stays 0 for dialogs built through other constructors.
	 */
	private int m_cancelBtnID;
	/**
	 * Icon resource ids, one per option. When the array is null, items are built with -1 and draw
	 * no icon.
	 */
	private int[] m_drawableInonss;
	private String m_subTilte;
	private String[] m_labels;

	/**
	 * Front, back, text and highlight colors feed the colored option list (types 19 and 20);
	 * m_backColor also fills the button row of the confirm view. Text and highlight stay 0 unless
	 * the full color constructor sets them.
	 */
	private int m_frontColor;
	private int m_backColor;
	private int m_highlightColor;
	private int m_textColor;
	/**
	 * Extra view placed under the confirm content; initial() passes it on only for type 24.
	 */
	private View m_optinView;


	/**
	 * Every other constructor chains here. requestWindowFeature must run before any content view
	 * is set, and the content is set later in onCreate, so the call comes early enough.
	 */
	public DialogManager(BaseActivity context) {
		super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_activity = context;
		m_frontColor = Color.BLACK;
		m_backColor = Color.WHITE;
	}
	
	/**
	 * Alert constructor: it takes no listener, so a tap on the OK item reports to whatever static
	 * listener is set at that moment.
	 */
	public DialogManager(BaseActivity context, int type, String alertContent){
		this(context);
		m_dlgtype = type;
		m_content=alertContent;
		isAlert  = true;
	}

	/**
	 * Adds an explicit title to the alert. A null title falls back to the DIALOG_TITLES entry for
	 * the type in initial().
	 */
	public DialogManager(BaseActivity context, int type,String alertTitle, String alertContent){
		this(context,type,alertContent);
		m_alertTitle = alertTitle;
	}

	/**
	 * Confirm dialog with an extra view and no listener parameter. The extra view is shown only
	 * when dlgtype is 24.
	 */
	public DialogManager(BaseActivity context, int dlgtype, int[] options,	int[] labelIDs,
			String content, View optinView) {
		this(context);
		m_optinView = optinView;
		m_dlgtype = dlgtype;
		m_options = options;
		m_labelIDs = labelIDs;
		m_content=content;
		isConfirmSelecttion  = true;
	}

	/**
	 * Used by the cancel-button factory. It sets no content and no listener, and it is the only
	 * constructor that sets m_cancelBtnID.
	 */
	public DialogManager(BaseActivity context, int dlgtype, int[] options,	int[] labelIDs,
			int cancelBtnID) {
		this(context);
		m_dlgtype = dlgtype;
		m_options = options;
		m_labelIDs = labelIDs;
		m_cancelBtnID=cancelBtnID;
	}
	
	/**
	 * Confirm dialog with its own listener; the content becomes the body text under the title.
	 */
	public DialogManager(BaseActivity context, DialogNotificationListener dlgListener,int dlgtype,int[] options, int[] labelIDs, String content) {
		this(context);
		m_dlgListener = dlgListener;
		m_dlgtype = dlgtype;
		m_options = options;
		m_labelIDs = labelIDs;
		m_content=content;
		isConfirmSelecttion  = true;
	}

	/**
	 * Plain option list whose labels are resource ids. Several other constructors chain through
	 * here.
	 */
	public DialogManager(BaseActivity context, DialogNotificationListener dlgListener,int dlgtype,int[] options, int[] labelIDs) {
		this(context);
		m_dlgListener = dlgListener;
		m_dlgtype = dlgtype;
		m_options = options;
		m_labelIDs = labelIDs;
	}

	/**
	 * Option list with ready-made label strings, which the views use in place of resource ids.
	 */
	public DialogManager(BaseActivity context, DialogNotificationListener dlgListener,int dlgtype,int[] options, String[] labels) {
		this(context);
		m_dlgListener = dlgListener;
		m_dlgtype = dlgtype;
		m_options = options;
		m_labels = labels;
	}


	/**
	 * Adds per-option icons and a subtitle on top of the plain option list.
	 */
	public DialogManager(BaseActivity context, DialogNotificationListener dlgListener,int dlgtype,int[] options, int[] labelIDs,
			int[] drawableInonss, String subTilte) {
		this(context,dlgListener,dlgtype,options,labelIDs);
		m_drawableInonss = drawableInonss;
		m_subTilte =subTilte;
	}

	/**
	 * Full color variant. Both labels and labelIDs are stored, but every view checks labels first,
	 * so labels win whenever both are non-null.
	 */
	public DialogManager(BaseActivity context, DialogNotificationListener dlgListener,int dlgtype,int[] options, int[] labelIDs,
			String[] labels,
			int[] drawableInonss, String subTilte,
			int textColor, int frontColor, int backColor, int highlightColor) {
		this(context,dlgListener,dlgtype,options,labelIDs);
		m_drawableInonss = drawableInonss;
		m_subTilte =subTilte;
		m_textColor = textColor;
		m_frontColor = frontColor;
		m_backColor = backColor;
		m_highlightColor = highlightColor;
		m_labels = labels;
	}

	
	/**
	 * Dialog.show() calls onCreate the first time, so the views are built only when the dialog is
	 * first shown, not in the constructor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initial();
	}

    /**
     * Unregisters from the UI manager when a window panel closes, unless the manager reports it is
     * closing.
     */
    @Override
    public void onPanelClosed(int featureId, Menu menu) {
    	super.onPanelClosed(featureId, menu);
		if (!m_activity.getCore().getUIManager().isClosing()) {
			m_activity.getCore().getUIManager().removeCloseScreenListener(this);
		}
    }

	/**
	 * Base extra height in pixels, scaled by the portrait proportion ratio. Item height = 45 ×
	 * ratio + height of "HHH"; for example, ratio 1.0 and a 20 px glyph height give 65 px.
	 */
	public final static int HEIGHT_DLTA =  45;
	/**
	 * Maps the dialog type to a content view. Any type not listed (25, 28 and up, or negative)
	 * leaves dlgView null, and the dialog then dismisses itself from inside onCreate without
	 * registering.
	 */
	private void initial() {
		
		View dlgView= null;
		
		switch (m_dlgtype){
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
		case 13:
		case 21:
		case 23:
			// Option list types. The title comes from DIALOG_TITLES[m_dlgtype] with no length
			// check on this path, so the type must lie inside that table.
			dlgView = new OptionSelectView(m_activity,ConstantData.getStringByID(m_activity,ConstantData.DIALOG_TITLES[m_dlgtype]),m_options,m_labelIDs,m_labels,m_drawableInonss,m_subTilte);
			break;

		case 4:
		case 6:
		case 7:
		case 9:
		case 10:
		case 11:
		case 12:
		case 14:
		case 15:
		case 17:
			// Confirm types without the extra view: m_optinView is not passed here, even when a
			// constructor stored one.
			dlgView = new ConfirmSelecttionView(m_activity, ConstantData.getStringByID(m_activity,ConstantData.DIALOG_TITLES[m_dlgtype]),m_options,m_labelIDs,m_labels,m_content);
			break;

		case 8:
		case 16:
		case 18:
		case 22:
		case 27:
		{
			// An explicit title wins. Otherwise the table title is used when the type is inside
			// the table; if neither applies, tille stays null and the alert shows no title row.
			String tille =m_alertTitle;
			if (m_alertTitle == null && m_dlgtype < ConstantData.DIALOG_TITLES.length) {
				tille = ConstantData.getStringByID(m_activity,ConstantData.DIALOG_TITLES[m_dlgtype]);
			}
			dlgView = new AlertView(m_activity,tille,m_content);
			break;
		}
			
		case 19:
		case 20:
			// Colored list types: the items take their colors from the m_*Color fields set by the
			// full constructor.
			dlgView = new OptionSelectViewWithColor(m_activity,ConstantData.getStringByID(m_activity,ConstantData.DIALOG_TITLES[m_dlgtype]),m_options,m_labelIDs,m_labels,m_drawableInonss,m_subTilte);
			break;

		case 24:
			// Only type 24 gets the extra view, below a separator under the content.
			dlgView = new ConfirmSelecttionView(m_activity, ConstantData.getStringByID(m_activity,ConstantData.DIALOG_TITLES[m_dlgtype]),m_options,m_labelIDs,m_labels,m_content,m_optinView);
			break;
			
		case 26:
		{
			ConstantData.getStringByID(m_activity,ConstantData.DIALOG_TITLES[m_dlgtype]);
			// The photo-choice view builds its own title from the type and reads only m_labelIDs
			// for its labels, plus m_cancelBtnID for the footer.
			dlgView = new ChatPhotoView(m_activity,m_dlgtype,m_options,m_labelIDs,m_cancelBtnID);
			break;
		}
			
		default:
			break;
		}
		// Registers only when content was built. dismiss and onPanelClosed remove this
		// registration, so the UI manager can close this dialog while it is showing.
		if (dlgView != null) {
			m_activity.getCore().getUIManager().addCloseScreenListener(this);
			setContentView(dlgView);
		}else{
			// if unimplemented, close it directly
			dismiss();
		}
	}


	/**
	 * Alert layout: a title and content block on black, then a light-gray bar holding one OK item.
	 * Tapping the OK item reports 0 and dismisses.
	 */
	private class AlertView extends LinearLayout {
		private BaseActivity _context;
		private String _content;



		public AlertView(BaseActivity context,String title, String content ) {
			super(context);
			_context = context;
			_content = content;
			
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(llp);
            this.setOrientation(LinearLayout.VERTICAL);
			
            this.setBackgroundColor(Color.BLACK);
			initial(title);
		}

		void initial(String title) {
			OptionTitile optionTitile = new OptionTitile(_context,title,_content);
			android.widget.LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			llp.setMargins(0, 0, 0, 5);
			this.addView(optionTitile, llp);
			
			LinearLayout base = new LinearLayout(_context);

			base.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT));
			base.setOrientation(LinearLayout.HORIZONTAL);
			base.setGravity(Gravity.CENTER);
			base.setBackgroundColor(Color.LTGRAY);
			base.setPadding(0, 5, 0, 5);

			// The bar is sized from the dialog window's display rather than from its parent.
			Display display = DialogManager.this.getWindow().getWindowManager().getDefaultDisplay(); 
			int w = display.getWidth();
			int h = display.getHeight();
			// Takes the shorter side so the width is the same in portrait and landscape. For a
			// 1080×1920 display this gives 1080, and the next line gives 1080×4/5 = 864.
			w= w >h ? h:w;
			w=w*4/5;
			
			base.setMinimumWidth(w);
            LinearLayout.LayoutParams llp_base = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp_base.setMargins(0, 0, 0, 0);

			//make enough space for close button
			RelativeLayout okBtnLayout = new RelativeLayout( this._context);
			okBtnLayout.setMinimumWidth(w);
			android.widget.LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp1.setMargins(0, 0, 0, 0);
			base.addView(okBtnLayout, llp1);
			
			
			
			// OK item: -1 means no icon, the label comes from entry 0 of the OK/Cancel label
			// table, the null string forces that resource id to be used, 0 is the reported value,
			// and false selects the narrower side-by-side width.
			OptionItemWithIcon item = new OptionItemWithIcon( this._context,-1,ConstantData.DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_OK_Cancel[0],null,0,false);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			okBtnLayout.addView(item,lp);
			
			this.addView(base);	
		}

		/**
		 * Title block of the alert: the title row appears only when a title is given, and the
		 * content only when it is non-null.
		 */
		private class OptionTitile extends LinearLayout {

			OptionTitile(BaseActivity context, String title, String subTilte) {
				super(context);

				setBackgroundColor(Color.BLACK);
				setFocusable(false);
				setFocusableInTouchMode(false);
				setClickable(false);
				setFocusable(false);
				setLongClickable(false);

				setBackgroundColor(Color.BLACK);
				
				this.setOrientation(LinearLayout.VERTICAL);
				//Title
				RelativeLayout thilelayout = new RelativeLayout(context);
				android.widget.LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				this.addView(thilelayout, llp);

				// With no title, the block starts directly with the content text.
				if (title != null){
					TextView label = new TextView(AlertView.this._context);
					label.setId(3);
					label.setSingleLine();
					label.setTextSize(19.0F);
					label.setFocusable(false);
					label.setFocusableInTouchMode(false);
					label.setText(title);
					
					label.setTextColor(Color.WHITE);

					label.setTypeface(Typeface.DEFAULT_BOLD);
					label.setGravity(Gravity.CENTER);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        lp.setMargins(10, 5, 10, 0);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					thilelayout.addView(label, lp);
				}

				if (subTilte != null){
					//Separator
					if (title != null){
						Separator separator =  new  Separator(AlertView.this._context, Color.WHITE, Color.BLACK);
						android.widget.LinearLayout.LayoutParams sLp 
							= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						sLp.setMargins(8, 0,  8, 0);
		
						this.addView(separator,  sLp);
					}
					
					int fontSize =ConstantData.getFontSize(1);
		
					TextView label = new TextView(AlertView.this._context);
						label.setId(3);
						label.setFocusable(true);
						// At most six lines are visible. The ScrollingMovementMethod, together
						// with focusability, lets the user scroll longer content inside the label.
						label.setMaxLines(6);
						label.setTextSize(fontSize);
						label.setText(subTilte);
		
					label.setTextColor(Color.WHITE);
					label.setTypeface(Typeface.DEFAULT);
					label.setGravity(Gravity.LEFT);
					label.setVerticalScrollBarEnabled(true);
					label.setMovementMethod(new ScrollingMovementMethod());		
					LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
					llp1.setMargins(10, 0, 10, 10);
					this.addView(label, llp1);
				}
			}
		}


	}

	/**
	 * selectedIndex is the option value taken from m_options (or 0 from the alert OK item, or the
	 * cancel id), not the row position. The listener is called before closing because dismiss
	 * nulls the shared listener; in the other order nothing would be reported.
	 */
	private void optionsSelectAction(int selectedIndex) {
		
		if (m_dlgListener!= null) {
			m_dlgListener.dialogNotificationResult(m_dlgtype, selectedIndex,null);
		}
		closeDialog();
	}
	
	/**
	 * Any exception from show() is swallowed, so callers get no signal when showing fails and
	 * still receive the instance.
	 */
	public void showDialog() {
		try {
			show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same as dismiss(); the name is kept for callers and optionsSelectAction.
	 */
	public void closeDialog() {
		dismiss();
	}
	
	/**
	 * Dismisses the window first, then unregisters from the UI manager unless it reports closing,
	 * then clears the static listener. Because that listener is static, dismissing any instance
	 * removes it for all of them.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (!m_activity.getCore().getUIManager().isClosing()) {
			m_activity.getCore().getUIManager().removeCloseScreenListener(this);
		}
		m_dlgListener = null;
	}
	

	/**
	 * One tappable option, either a stacked row or a side-by-side button, with a white background.
	 * The label text and optional icon are drawn by hand in the label's onDraw, and the item draws
	 * a framed border in its own onDraw.
	 */
	private class OptionItemWithIcon extends RelativeLayout implements View.OnTouchListener{

		private int _index;
		private BaseActivity _context;
		private int _optionLabelID;
		private String _optionLabel;
		private int _iconDrawable;
		private boolean isVertical;
		private Bitmap m_Bitmap ;

		/**
		 * An iconDrawable of -1 means no icon. The bitmap is decoded once here so the label's
		 * onDraw can reuse it on every frame.
		 */
		OptionItemWithIcon(BaseActivity context,int iconDrawable,int optionLabelID,String optionLabel,int index,boolean isVertical0) {
			super(context);
			
			_index = index;
			_context = context;
			_optionLabelID = optionLabelID;
			_optionLabel = optionLabel;
			_iconDrawable = iconDrawable;
			isVertical = isVertical0;
			if (iconDrawable!= -1) 			
				m_Bitmap=BitmapFactory.decodeResource(_context.getResources(), _iconDrawable);			
			initial();
		}

		void initial() {
			// Clicks on the item itself report _index and dismiss; touches that land on the label
			// go through onTouch below.
			OnClickListener _OnClickListener  =new OnClickListener() {
				
				public void onClick(View arg0) {
					optionsSelectAction(_index);
				}
			};
			this.setOnClickListener(_OnClickListener);
			setBackgroundColor(Color.WHITE);

			int fontSize = ConstantData.getFontSize(1);

			// setText is never called on this TextView, so the inherited drawing shows no text;
			// onDraw paints the label itself.
			TextView label = new TextView(_context){
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				    
					// Ignores the parent's measure specs. Width is a fraction of the display's
					// shorter side (2/6 for side-by-side buttons, 6/7 for stacked rows); for 1080
					// that is 360 or 925. Height is the "HHH" glyph height at the app font size
					// plus HEIGHT_DLTA scaled by the ratio.
					int _divdor =6;
                    int _div =2;
                    if(isVertical){
                    	_div =6;
                        _divdor =7;
                    }
                    final Window window = DialogManager.this.getWindow();
                    Display display = window.getWindowManager().getDefaultDisplay(); 
                    int w = display.getWidth();
                    int h = display.getHeight();
    				int fontSize =ConstantData.getFontSize(1);
    				Paint p = new Paint();
    				Rect bounds = new Rect();

    				p.setTypeface(Typeface.DEFAULT_BOLD);
    				p.setTextSize(fontSize);

    				// "HHH" gives a capital-letter height that does not depend on the real label,
    				// so every item gets the same height.
    				String text ="HHH";
    				p.getTextBounds(text , 0, text.length(), bounds );
					int text_height = (int)(bounds.height() +HEIGHT_DLTA*UIManager.getPortaitProportionRatio(m_activity));
                    w = w>h?h:w;
                    w=w*_div/_divdor;
    				setMeasuredDimension(w, text_height);
				}

				// Paints with a bold stroke paint at the TextView's text size. Without an icon the
				// text is centred; with one, the bitmap starts at 2/7 of the width and the text
				// begins 3 px after the bitmap's right edge.
				@Override
	            protected void onDraw(final Canvas canvas) {
	           		super.onDraw(canvas);
	           		
					ConstantData.getFontSize(1);
					Paint p = new Paint();
					Rect bounds = new Rect();

					p.setTypeface(Typeface.DEFAULT_BOLD);
					p.setTextSize(this.getTextSize());
					int w = this.getWidth();
					int h = this.getHeight();
					if (m_Bitmap == null) {
						p.setTextAlign(Align.CENTER);
					}else{
						p.setTextAlign(Align.LEFT);
					}

					p.setStyle(Style.STROKE);

					String text;
					// A string label takes priority. Otherwise the resource id is resolved on
					// every draw.
					if (_optionLabel != null) {
						text = _optionLabel;
					}else{
						text = ConstantData.getStringByID(_context,_optionLabelID);
					}
					p.getTextBounds(text, 0, text.length(), bounds);
					int txw = bounds.width();
					int txh = bounds.height();
					if (m_Bitmap == null) {
						// The baseline centres the glyph box: with h = 100 and txh = 30, y = 35 +
						// 30 = 65, so the glyphs span rows 35 to 65.
						canvas.drawText(text, w/2, (h - txh)/2 + txh, p);
					}else{
				        int dltaW = w*2/7;
		                // The bitmap top sits 1 px above the text top, at (h − txh)/2 − 1, so the
		                // icon lines up with the text.
		                canvas.drawBitmap(m_Bitmap , dltaW, (h -txh)/2-1, p);
		                canvas.drawText(text, dltaW+3+m_Bitmap.getWidth(), (h-txh)/2 + txh, p);
					}
					
	            }
			};

			// The label covers most of the item, so its touches are routed to onTouch to give
			// pressed feedback and a selection.
			UIManager.setTouchableToView(label);
			label.setOnTouchListener(this);
			label.setId(3);
			label.setSingleLine();
			label.setTextSize(fontSize);
			label.setFocusable(false);
			label.setFocusableInTouchMode(false);

			label.setTextColor(ConstantData.COLOR_BUTTON_TEXT_BLACK);
			
			label.setTypeface(Typeface.DEFAULT_BOLD);
			label.setGravity(Gravity.CENTER);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        lp.setMargins(5, 5, 5, 0);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			
			this.addView(label, lp);
			Paint p = new Paint();
			Rect bounds = new Rect();

			p.setTypeface(Typeface.DEFAULT_BOLD);
			p.setTextSize(fontSize);

			String text ="HHH";
			p.getTextBounds(text , 0, text.length(), bounds );
			int text_height = bounds.height();

			// Same height formula as the label's onMeasure, so the item is never shorter than its
			// label; with ratio 1.5 and glyph height 20 this gives 67 + 20 = 87 px.
			this.setMinimumHeight((int)(HEIGHT_DLTA*UIManager.getPortaitProportionRatio(m_activity)) + text_height);
		}
		

		/**
		 * Pressed items take the app's selected color, and released ones go back to white, the
		 * same color initial() sets.
		 */
		private void setSelectedColor( boolean isSelected){
			int selectColor =  isSelected? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED : Color.WHITE;
			this.setBackgroundColor(selectColor);			
		}



		/**
		 * Down highlights, up restores the color and reports _index, cancel only restores. The
		 * label's event is then passed to this item's inherited View touch handling, and that
		 * result is returned.
		 */
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setSelectedColor(true);
			}else if (event.getAction() == MotionEvent.ACTION_UP){
				setSelectedColor(false);
				optionsSelectAction(_index);
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL){
				setSelectedColor(false);
			}
			return super.onTouchEvent(event);
		}



        @Override
        protected void onDraw(final Canvas canvas) {
     		super.onDraw(canvas);
     		drawEditGrp(canvas,this.getWidth(),this.getHeight());
        }


        /**
         * Three nested 1 px black stroke rectangles form a 3 px frame. Three gray 1 px lines are
         * then drawn over the top three rows, so the top edge shows gray instead of black.
         */
        public void drawEditGrp(final Canvas canvas, final int width, final int height) {
            Paint p = new Paint();

            RectF mTempRect = new RectF();

            p.setColor(Color.BLACK);

    		p.setAlpha(255);
    		p.setStyle(Style.STROKE);

    		mTempRect.set(0, 0, width - 1, height - 1);
    		canvas.drawRect(mTempRect, p);

    		mTempRect.set(1, 1, width - 2, height - 2);
    		canvas.drawRect(mTempRect, p);

    		mTempRect.set(2, 2, width - 3, height - 3);
    		canvas.drawRect(mTempRect, p);

    		
            p.setColor(Color.GRAY);
    		p.setAlpha(255);
    		p.setStyle(Style.FILL);
    		
    		canvas.drawLine(0, 0, width, 0, p);
    		canvas.drawLine(0, 1, width, 1, p);
    		canvas.drawLine(0, 2, width, 2, p);
        }
    

	}

	/**
	 * Colored option list: a black title bar above a scrollable column of rounded items, all in
	 * the colors passed to the full constructor.
	 */
	private class OptionSelectViewWithColor extends LinearLayout {
		private BaseActivity _context;
		private int[] _options;
		private int[] _drawableInons;
		private int[] _labelIDs;
		private String[] _labels;
		private String _subTilte;


		
		public OptionSelectViewWithColor(BaseActivity context, String title, int[] options,	int[] labelIDs,
					String[] labels,	int[] drawableInons, String subTilte) {
			super(context);
			_context = context;
			_options = options;
			_drawableInons = drawableInons;
			_labelIDs = labelIDs;
			_subTilte =subTilte;
			_labels = labels;
			
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(llp);
            this.setOrientation(LinearLayout.VERTICAL);
			
            // Uses the outer m_backColor, which is white unless the full constructor set it.
            this.setBackgroundColor(m_backColor);
			initial(title);
		}

		void initial(String title) {
			OptionTitileWithColor optionTitile =new OptionTitileWithColor(_context,title,_subTilte);
			android.widget.LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, 0, 0, 5);
			this.addView(optionTitile, llp);

			LinearLayout base = new LinearLayout(_context);

			base.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT,  LayoutParams.WRAP_CONTENT));
			base.setOrientation(LinearLayout.VERTICAL);
			base.setBackgroundColor(m_backColor);
			base.setPadding(0, 5, 0, 5);

            LinearLayout.LayoutParams llp_base = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            llp_base.setMargins(0, 0, 0, 0);

            // The scroll view holds the item column so long lists stay reachable inside the
            // dialog.
            ScrollView scroller = new ScrollView(DialogManager.this.m_activity);
            scroller.addView(base, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            scroller.setId(2);
			android.widget.LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp1.setMargins(0, 0, 0, 0);
			this.addView(scroller, llp1);
			
			// Labels win over ids, and when both are null no items are built. _options, and
			// _drawableInons when non-null, must have at least size entries or the loop runs past
			// their ends.
			int size =0;
			if (_labels != null) {
				size = _labels.length;
			}else if(_labelIDs != null){
				size = _labelIDs.length;
			}
			for (int i = 0; i < size; i++) {
				llp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llp.setMargins(10, 5, 10, 5);
				// -1 is stored when a string label is used; the item then never reads the id.
				int labelID = -1;
				String label = null; 
				if (_labels != null) {
					label = _labels[i];
				}else{
					labelID = _labelIDs[i];
				}
				
				View item;
				if (_drawableInons == null) {
					// true selects the stacked width, 6/7 of the display's shorter side.
					item = new OptionItemWithColor(_context,-1, labelID,label, _options[i],true,m_textColor,m_frontColor,m_backColor,m_highlightColor);
				}else{
					item = new OptionItemWithColor(_context,_drawableInons[i], labelID,label, _options[i],true,m_textColor,m_frontColor,m_backColor,m_highlightColor);
				}
				
				
				base.addView(item, llp);
			}

		}

		/**
		 * Colored option row. It draws its own rounded frame, with the inner fill in the back
		 * color at rest and the highlight color while pressed.
		 */
		private class OptionItemWithColor extends RelativeLayout {
			private int _index;
			private TextView _label;
			private BaseActivity _context;
			private int _optionLabelID;
			private String _optionLabel;
			private int _iconDrawable;
			private Bitmap m_Bitmap;
			private int _backColor;
			private int _selectedColor;
			private boolean isVertical;
			
			private int _frontColor;
			private int _highlightColor;
			private int _textColor;
			int getIndex() {
				return _index;			}

			OptionItemWithColor(BaseActivity context, int iconDrawable, int optionLabelID, String optionLabel, int index,boolean isVertical0,
			  int textColor,int frontColor,int backColor, int highlightColor)  {
			
				super(context);
				
				_index = index;
				_context = context;
				_optionLabelID = optionLabelID;
				_optionLabel = optionLabel;
				_iconDrawable = iconDrawable;

				_backColor = backColor;
				// Starts at the back color so an untouched row fills with the background.
				_selectedColor = _backColor;
				
				_frontColor = frontColor;
				_highlightColor = highlightColor;
				_textColor = textColor;
				
				// ViewGroups skip onDraw by default; clearing this flag lets drawEditGrp paint the
				// rounded frame.
				this.setWillNotDraw(false);
				isVertical = isVertical0;
				if (iconDrawable != -1) 
					m_Bitmap=BitmapFactory.decodeResource(_context.getResources(), _iconDrawable);
				initial();
			}

			void initial() {
				
				UIManager.setTouchableToView(this);
				setBackgroundColor(_backColor);
				int fontSize =ConstantData.getFontSize(1);

				_label = new TextView(_context){
				
					
					@Override
					protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					    
						int _divdor =6;
	                    int _div =2;
	                    // Callers in this file always pass true, so the row width is 6/7 of the
	                    // display's shorter side; for 1080 that is 925.
	                    if(isVertical){
	                    	_div =6;
	                        _divdor =7;
	                    }
	                    final Window window = DialogManager.this.getWindow();
	                    Display display = window.getWindowManager().getDefaultDisplay(); 
	                    int w = display.getWidth();
	                    int h = display.getHeight();
	    				int fontSize =ConstantData.getFontSize(1);
	    				Paint p = new Paint();
	    				Rect bounds = new Rect();

	    				p.setTypeface(Typeface.DEFAULT_BOLD);
	    				p.setTextSize(fontSize);

	    				String text ="HHH";
	    				p.getTextBounds(text , 0, text.length(), bounds );
						int text_height = (int)(bounds.height() +HEIGHT_DLTA*UIManager.getPortaitProportionRatio(m_activity));
	                    w = w>h?h:w;
	                    w=w*_div/_divdor;
	    				setMeasuredDimension(w, text_height);
					}

					
					@Override
		            protected void onDraw(final Canvas canvas) {
		           		super.onDraw(canvas);
						ConstantData.getFontSize(1);
						Paint p = new Paint();
						Rect bounds = new Rect();

						p.setTypeface(Typeface.DEFAULT_BOLD);
						p.setTextSize(this.getTextSize());
						p.setAlpha(255);
						p.setStyle(Style.FILL);
						int w = this.getWidth();
						int h = this.getHeight();

						
						if (m_Bitmap == null) {
							p.setTextAlign(Align.CENTER);
						}else{
							p.setTextAlign(Align.LEFT);
						}

						p.setStyle(Style.STROKE);

						String text;
						if (_optionLabel != null) {
							text = _optionLabel;
						}else{
							text = ConstantData.getStringByID(_context,_optionLabelID);
						}
						p.getTextBounds(text, 0, text.length(), bounds);
						// The color is set after measuring and applies only to this hand-drawn
						// text; the TextView's own text color has no effect because the TextView
						// holds no text.
						p.setColor(_textColor);
						int txw = bounds.width();
						int txh = bounds.height();
						if (m_Bitmap == null) {
							canvas.drawText(text, w/2, (h - txh)/2 + txh, p);
						}else{
					        int dltaW = w*2/7;
			                canvas.drawBitmap(m_Bitmap , dltaW, (h -txh)/2-1, p);
			                canvas.drawText(text, dltaW+3+m_Bitmap.getWidth(), (h-txh)/2 + txh, p);
						}
		            }
					
				};
				_label.setId(3);
				_label.setSingleLine();
				_label.setTextSize(fontSize);
				_label.setFocusable(false);
				_label.setFocusableInTouchMode(false);

				_label.setTextColor(ConstantData.COLOR_BUTTON_TEXT_BLACK);
				
				_label.setTypeface(Typeface.DEFAULT_BOLD);
				_label.setWillNotDraw(false);
				
				_label.setGravity(Gravity.CENTER);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        lp.setMargins(5, 5, 5, 0);
		        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);

				this.addView(_label, lp);
				Paint p = new Paint();
				Rect bounds = new Rect();

				p.setTypeface(Typeface.DEFAULT_BOLD);
				p.setTextSize(fontSize);

				String text ="HHH";
				p.getTextBounds(text , 0, text.length(), bounds );
				int text_height = bounds.height();

				this.setMinimumHeight((int)(HEIGHT_DLTA*UIManager.getPortaitProportionRatio(m_activity)) + text_height);
			}
			
			/**
			 * Changes only the field drawEditGrp reads, not the View background; invalidate forces
			 * a redraw so the new fill shows.
			 */
			private void setSelectedColor( boolean isSelected){
				_selectedColor = isSelected? _highlightColor : _backColor ;			
				this.invalidate();
			}
			
			/**
			 * Down shows the highlight, up restores the back color and reports _index, cancel only
			 * restores the color.
			 */
			@Override
            public boolean onTouchEvent(MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setSelectedColor(true);
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					setSelectedColor(false);
					optionsSelectAction(_index);
				}else if (event.getAction() == MotionEvent.ACTION_CANCEL){
					setSelectedColor(false);
				}
				return super.onTouchEvent(event);
            }


	        @Override
	        protected void onDraw(final Canvas canvas) {
	     		super.onDraw(canvas);
	     		drawEditGrp(canvas,this.getWidth(),this.getHeight());
	        }

	        // Outer rounded rect in the front color, inner one in the current selection color
	        public void drawEditGrp(final Canvas canvas, final int width, final int height) {
	            Paint p = new Paint();
	            // With width 300 and height 80, the outer rectangle is (1,1,299,79) and the inner
	            // one is (2,2,298,78), leaving a 1 px ring of the front color; both use corner
	            // radius 16.
	            float d = 16f;
	            {
	            p.setColor(_frontColor);
	            
	            RectF mTempRect = new RectF();

	            p.setAlpha(255);
	            p.setStyle(Style.FILL);
	            int marginW =1;
	            mTempRect.set(marginW, 1, width-marginW, height - 1);
	            p.setColor(_frontColor);
	            canvas.drawRoundRect(mTempRect, d, d, p);

	            p.setColor(_selectedColor);
	            mTempRect.set(marginW +1, 2, width-marginW -1 , height - 2);
	            canvas.drawRoundRect(mTempRect, d, d, p);
	            }

	        }


		}

		/**
		 * Title bar of the colored list: it always adds the title label and a full-width separator
		 * below it.
		 */
		private class OptionTitileWithColor extends LinearLayout {
			OptionTitileWithColor(BaseActivity context, String title, String subTilte) {
				super(context);

				setBackgroundColor(Color.BLACK);
				setFocusable(false);
				setFocusableInTouchMode(false);
				setClickable(false);
				setFocusable(false);
				setLongClickable(false);

				setBackgroundColor(Color.BLACK);
				
				this.setOrientation(LinearLayout.VERTICAL);
				//Title
				RelativeLayout thilelayout = new RelativeLayout(context);
				android.widget.LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				this.addView(thilelayout, llp);

				{
					TextView label = new TextView(OptionSelectViewWithColor.this._context);
					label.setId(3);
					label.setSingleLine();
					label.setTextSize(19.0F);
					label.setFocusable(false);
					label.setFocusableInTouchMode(false);
					label.setText(title);
					label.setTextColor(Color.WHITE);

					label.setTypeface(Typeface.DEFAULT_BOLD);
					label.setGravity(Gravity.CENTER);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        lp.setMargins(10, 5, 10, 0);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					thilelayout.addView(label, lp);
				}
				Separator separator =  new  Separator(OptionSelectViewWithColor.this._context, Color.WHITE, Color.BLACK);
				android.widget.LinearLayout.LayoutParams sLp 
					= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				sLp.setMargins(0, 0,0, 0);

				this.addView(separator,  sLp);
			}
			
		}


	}

	/**
	 * Standard option list: a black title block above a scrollable light-gray column of stacked
	 * OptionItemWithIcon rows.
	 */
	private class OptionSelectView extends LinearLayout {
		private BaseActivity _context;
		private int[] _options;
		private int[] _drawableInons;
		private int[] _labelIDs;
		private String[] _labels;
		private String _subTilte;
		
			public OptionSelectView(BaseActivity context, String title, int[] options,	int[] labelIDs,
					String[] labels,	int[] drawableInons, String subTilte) {
			super(context);
			_context = context;
			_options = options;
			_drawableInons = drawableInons;
			_labelIDs = labelIDs;
			_subTilte =subTilte;
			_labels = labels;

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(llp);
            this.setOrientation(LinearLayout.VERTICAL);
			
            // Only the title area shows black; the item column sets its own light-gray background.
            this.setBackgroundColor(Color.BLACK);
			initial(title);
		}

		void initial(String title) {
			OptionTitile optionTitile =new OptionTitile(_context,title,_subTilte);
			android.widget.LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, 0, 0, 5);
			this.addView(optionTitile, llp);

			LinearLayout base = new LinearLayout(_context);

			base.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT));
			base.setOrientation(LinearLayout.VERTICAL);
			base.setBackgroundColor(Color.LTGRAY);
			base.setPadding(0, 5, 0, 5);

            LinearLayout.LayoutParams llp_base = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            llp_base.setMargins(0, 0, 0, 0);

            ScrollView scroller = new ScrollView(DialogManager.this.m_activity);
            scroller.addView(base, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            scroller.setId(2);
			android.widget.LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp1.setMargins(0, 0, 0, 0);
			this.addView(scroller, llp1);
			
			// Same sizing rule as the colored list: labels first, then ids, otherwise no items.
			// _options and any icon array must cover every index.
			int size =0;
			if (_labels != null) {
				size = _labels.length;
			}else if(_labelIDs != null){
				size = _labelIDs.length;
			}
			for (int i = 0; i < size; i++) {
				llp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llp.setMargins(10, 5, 10, 5);
				int labelID = -1;
				String label = null; 
				if (_labels != null) {
					label = _labels[i];
				}else{
					labelID = _labelIDs[i];
				}
				
				View item;
				if (_drawableInons == null) {
					// With no icon array every row is built with -1 and draws centred text; with
					// one, each row takes the icon at its own position.
					item = new OptionItemWithIcon(_context,-1, labelID,label, _options[i],true);
				}else{
					item = new OptionItemWithIcon(_context,_drawableInons[i], labelID,label, _options[i],true);
				}
				
				
				base.addView(item, llp);
			}

		}
		

		/**
		 * Title block of the option list: the title is always added, and a subtitle is shown under
		 * an inset separator without a line limit or scrolling.
		 */
		private class OptionTitile extends LinearLayout {
			OptionTitile(BaseActivity context, String title, String subTilte) {
				super(context);

				setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT));
				setBackgroundColor(Color.BLACK);
				setFocusable(false);
				setFocusableInTouchMode(false);
				setClickable(false);
				setFocusable(false);
				setLongClickable(false);

				setBackgroundColor(Color.BLACK);
				
				this.setOrientation(LinearLayout.VERTICAL);
				//Title
				RelativeLayout thilelayout = new RelativeLayout(context);
				LayoutParams llp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				this.addView(thilelayout, llp);

				{
					TextView label = new TextView(OptionSelectView.this._context);
					label.setId(3);
					label.setSingleLine();
					label.setTextSize(19.0F);
					label.setFocusable(false);
					label.setFocusableInTouchMode(false);
					label.setText(title);
					label.setTextColor(Color.WHITE);

					label.setTypeface(Typeface.DEFAULT_BOLD);
					label.setGravity(Gravity.CENTER);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        lp.setMargins(10, 5, 10, 0);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					thilelayout.addView(label, lp);
				}
				if (subTilte != null){
						
					Separator separator =  new  Separator(OptionSelectView.this._context, Color.WHITE, Color.BLACK);
					LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp1.setMargins(8, 0, 8, 0);
					this.addView(separator,  llp1);

					int fontSize =ConstantData.getFontSize(1);
		
					TextView label = new TextView(OptionSelectView.this._context);
						label.setId(3);
						label.setTextSize(fontSize);
						label.setFocusable(false);
						label.setFocusableInTouchMode(false);
						label.setText(subTilte);
					label.setTextColor(Color.WHITE);
					label.setTypeface(Typeface.DEFAULT);
					label.setGravity(Gravity.LEFT);
					LinearLayout.LayoutParams llp2 = new  LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp2.setMargins(8, 0, 0, 0);
					this.addView(label, llp2);
			
			}
				
			}
		}


	}

	/**
	 * Photo-choice layout: a gradient title bar, a scrollable column of white-on-black options
	 * with a separator after the first, and a gradient footer with one cancel button.
	 */
	@SuppressWarnings("deprecation")
	private class ChatPhotoView extends LinearLayout  {
		private BaseActivity _context;
		private int _dlgtype;
		private int[] _options;
		private String[] _labels;
		private int[] _labelIDs;
		private String _subTilte;
		private int[] _drawableInons;
		private int _cancelBtnID;

		private GradientDrawable mDrawable;
		@SuppressWarnings("deprecation")
		public ChatPhotoView(BaseActivity context,int dlgtype, int[] options,	int[] labelIDs,
				int cancelBtnID) {
			super(context);
			_context = context;
			_dlgtype = dlgtype;
			_options = options;
			_labelIDs = labelIDs;
			_cancelBtnID=cancelBtnID;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(llp);
            this.setOrientation(LinearLayout.VERTICAL);
			
            this.setBackgroundColor(Color.BLACK);
        	
            // The title is resolved from DIALOG_TITLES by the type, with no length check.
            String title = ConstantData.getStringByID(m_activity,ConstantData.DIALOG_TITLES[_dlgtype]);
            
            // The gradient runs top to bottom from the deep shade to the light one. This single
            // GradientDrawable instance is later set as the background of both the title bar and
            // the footer.
            int[] colors = {ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE_DEEP,ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE, ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE_LIGHT  };
            mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors); 
            mDrawable.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
			
			initial(title);
		}

		void initial(String title) {
			OptionTitile optionTitile =new OptionTitile(_context,title);
			android.widget.LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, 0, 0, 5);
			this.addView(optionTitile, llp);

			LinearLayout base = new LinearLayout(_context);

			base.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT));
			base.setOrientation(LinearLayout.VERTICAL);
			base.setPadding(0, 5, 0, 5);

            LinearLayout.LayoutParams llp_base = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            llp_base.setMargins(0, 0, 0, 0);

            ScrollView scroller = new ScrollView(DialogManager.this.m_activity);
            scroller.addView(base, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            scroller.setId(2);
			android.widget.LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp1.setMargins(0, 0, 0, 0);
			this.addView(scroller, llp1);
			
			// _labels is never assigned in this view, so the count always comes from _labelIDs;
			// with null ids no options are built, but the footer is still added.
			int size =0;
			if (_labels != null) {
				size = _labels.length;
			}else if(_labelIDs != null){
				size = _labelIDs.length;
			}
			for (int i = 0; i < size; i++) {
				llp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llp.setMargins(10, 5, 10, 5);
				// The resource id is resolved here so the item receives a plain string to draw.
				String label = ConstantData.getStringByID(m_activity,_labelIDs[i]);
		
				View item;
				// White text on black with a cyan highlight. The reported value is _options[i], so
				// _options must be at least as long as _labelIDs.
				item = new ChatPhotoOptionItemWithColor(_context,  _options[i],label,Color.WHITE,Color.BLACK, Color.CYAN);
								
				base.addView(item, llp);
				
				// separator after the first option only
				if (i==0) {
			    	Separator separator =  new  Separator(_context, Color.GRAY, Color.BLACK);
					LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp2.setMargins(0, 0, 0, 0);
					base.addView(separator,  llp2);
					
				}
					
			}
			
				// The footer label is entry 1 of the OK/Cancel label table, and the button reports
				// m_cancelBtnID through optionsSelectAction like any option.
				int ctrlLabelId = ConstantData.DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_OK_Cancel[1];
				String ctrllabelStr  = ConstantData.getStringByID(m_activity,ctrlLabelId);
				OptionFootBar optionFootBar = new OptionFootBar(_context,ctrllabelStr,_cancelBtnID);
				LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llp2.setMargins(0, 0, 0, 5);
				this.addView(optionFootBar, llp2);

		}


		/**
		 * Option row of the photo-choice list. Unlike the colored list it draws no frame and shows
		 * pressed state by changing its real background color.
		 */
		private class ChatPhotoOptionItemWithColor extends RelativeLayout {
			
			private TextView _label;
			private BaseActivity _context;
			private int _optionIndex;
			private String _optionLabel;
			private int _textColor;
			private int _backColor;
			private int _highlightColor;
			
			ChatPhotoOptionItemWithColor(BaseActivity context, int optionIndex, String optionLabel,
					int textColor,int backColor, int highlightColor) {
				
				super(context);
				
				_context = context;
				_optionIndex = optionIndex;
				_optionLabel = optionLabel;
				_backColor = backColor;
				_highlightColor = highlightColor;
				_textColor = textColor;
				this.setWillNotDraw(false);
				initial();
			}

			void initial() {
				
				UIManager.setTouchableToView(this);
				int fontSize =ConstantData.getFontSize(1);

				_label = new TextView(_context){

					@Override
					protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					    
						
	                    // Always uses the stacked width: 6/7 of the display's shorter side, so
	                    // 1080 gives 925. Height uses the same "HHH" plus HEIGHT_DLTA formula as
	                    // the other items.
	                    final Window window = DialogManager.this.getWindow();
	                    Display display = window.getWindowManager().getDefaultDisplay(); 
	                    int w = display.getWidth();
	                    int h = display.getHeight();
	                    w = w > h? h:w;
	                    int _div =6;
	                    int _divdor =7;
	                    w=w*_div/_divdor;
	                    
	    				int fontSize =ConstantData.getFontSize(1);
	    				Paint p = new Paint();
	    				Rect bounds = new Rect();

	    				p.setTypeface(Typeface.DEFAULT_BOLD);
	    				p.setTextSize(fontSize);

	    				String text ="HHH";
	    				p.getTextBounds(text , 0, text.length(), bounds );
						int text_height = (int)(bounds.height() +HEIGHT_DLTA*UIManager.getPortaitProportionRatio(m_activity));
	    				setMeasuredDimension(w, text_height);
					}

					
					@Override
		            protected void onDraw(final Canvas canvas) {
		           		super.onDraw(canvas);
						ConstantData.getFontSize(1);
						Paint p = new Paint();
						Rect bounds = new Rect();

						p.setTypeface(Typeface.DEFAULT_BOLD);
						p.setTextSize(this.getTextSize());
						p.setAlpha(255);
						p.setStyle(Style.FILL);
						int w = this.getWidth();
						int h = this.getHeight();
						
						p.setTextAlign(Align.CENTER);

						p.setStyle(Style.STROKE);

						String text;
						text = _optionLabel;
						p.getTextBounds(text, 0, text.length(), bounds);
						p.setColor(_textColor);
						int txw = bounds.width();
						int txh = bounds.height();
			            // Centred baseline: with h = 90 and txh = 24, y = 33 + 24 = 57.
			            canvas.drawText(text, w/2, (h - txh)/2 + txh, p);
						
		            }
					
				};
				_label.setId(3);
				_label.setSingleLine();
				_label.setTextSize(fontSize);
				_label.setFocusable(false);
				_label.setFocusableInTouchMode(false);

				_label.setTextColor(_textColor);
				
				_label.setTypeface(Typeface.DEFAULT_BOLD);
				_label.setWillNotDraw(false);
				
				_label.setGravity(Gravity.CENTER);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		        lp.setMargins(5, 5, 5, 0);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				this.addView(_label, lp);
				Paint p = new Paint();
				Rect bounds = new Rect();

				p.setTypeface(Typeface.DEFAULT_BOLD);
				p.setTextSize(fontSize);

				String text ="HHH";
				p.getTextBounds(text , 0, text.length(), bounds );
				int text_height = bounds.height();

				this.setMinimumHeight((int)(HEIGHT_DLTA*UIManager.getPortaitProportionRatio(m_activity)) + text_height);
			}
			
			/**
			 * Sets the real background color; the black back color is applied only once a touch
			 * ends, because initial() never sets a background.
			 */
			private void setSelectedColor( boolean isSelected){
				int selectColor =  isSelected? _highlightColor : _backColor;
				this.setBackgroundColor(selectColor);			
				this.invalidate();
			}
			/**
			 * Down shows cyan, up restores black and reports _optionIndex, cancel only restores
			 * black.
			 */
			@Override
            public boolean onTouchEvent(MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setSelectedColor(true);
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					setSelectedColor(false);
					optionsSelectAction(_optionIndex);
				}else if (event.getAction() == MotionEvent.ACTION_CANCEL){
					setSelectedColor(false);
				}
				return super.onTouchEvent(event);
            }
		}
		
		/**
		 * Gradient title bar of the photo-choice view.
		 */
		private class OptionTitile extends LinearLayout {
			int _barHight;
			OptionTitile(BaseActivity context, String title) {
				super(context);

				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(llp);
				this.setBackgroundDrawable(mDrawable);
				
				// 60 px scaled by the portrait ratio; the label below is given exactly this
				// height.
				_barHight=(int)(60*UIManager.getPortaitProportionRatio(m_activity));
				setMinimumHeight(_barHight);
				this.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				setFocusable(false);
				setFocusableInTouchMode(false);
				setClickable(false);
				setFocusable(false);
				setLongClickable(false);


				
				this.setOrientation(LinearLayout.VERTICAL);
				//Title
				RelativeLayout thilelayout = new RelativeLayout(context);

				LayoutParams llp1 = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				
				this.addView(thilelayout, llp1);
				
				{
					TextView label = new TextView(ChatPhotoView.this._context);
					label.setId(3);
					label.setSingleLine();
					label.setTextSize(19.0F);
					label.setFocusable(false);
					label.setFocusableInTouchMode(false);
					label.setText(title);
					label.setTextColor(Color.WHITE);
					label.setTypeface(Typeface.DEFAULT_BOLD);
					label.setGravity(Gravity.CENTER);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, _barHight);
			        lp.setMargins(10, 5, 10, 0);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					thilelayout.addView(label, lp);
				}
				Paint p = new Paint();
				Rect bounds = new Rect();

				p.setTypeface(Typeface.DEFAULT_BOLD);
				p.setTextSize(19.0F);

				String text ="HHH";
				p.getTextBounds(text , 0, text.length(), bounds );
				int text_height = bounds.height();

				// This later call replaces the 60 × ratio minimum. With ratio 1 and a glyph height
				// of 14 the bar's minimum becomes 59, although the label inside is still 60 tall.
				setMinimumHeight((int)(HEIGHT_DLTA*UIManager.getPortaitProportionRatio(m_activity)) + text_height);
			}
		}
		
		/**
		 * Footer bar holding one button that reports _ctrolID and closes the dialog.
		 */
		private class OptionFootBar extends LinearLayout {
			int _ctrolID;
			String _ctrollabel;
			int _barHight;

			OptionFootBar(BaseActivity context, String ctrollabel,int ctrolID) {
				super(context);
				_ctrollabel = ctrollabel;
				_ctrolID =  ctrolID;
	            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
	            this.setLayoutParams(llp);
	            this.setBackgroundDrawable(mDrawable);
				// Same scaled 60 px minimum as the title bar; it is replaced by the
				// setMinimumHeight call at the end of the constructor.
				_barHight=(int)(60*UIManager.getPortaitProportionRatio(m_activity));
				setMinimumHeight(_barHight);
				setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				setFocusable(false);
				setFocusableInTouchMode(false);
				setClickable(false);
				setFocusable(false);
				setLongClickable(false);

				this.setOrientation(LinearLayout.VERTICAL);
				RelativeLayout thilelayout = new RelativeLayout(context);

				LayoutParams llp1 = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				this.addView(thilelayout, llp1);
				
				Button ctrlBtn = new Button(ChatPhotoView.this._context);
				ctrlBtn.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						optionsSelectAction(_ctrolID);
					}
				});
				ctrlBtn.setId(3);
				ctrlBtn.setText(_ctrollabel);
				ctrlBtn.setTypeface(Typeface.DEFAULT_BOLD);
				ctrlBtn.setTextSize(19.0F);

				// The button width is a fixed 400 px and is not scaled by the proportion ratio,
				// unlike the bar heights.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(400, LayoutParams.WRAP_CONTENT);
		        lp.setMargins(10, 15, 10, 0);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				thilelayout.addView(ctrlBtn, lp);

				Paint p = new Paint();
				Rect bounds = new Rect();

				p.setTypeface(Typeface.DEFAULT_BOLD);
				p.setTextSize(19.0F);

				String text ="HHH";
				p.getTextBounds(text , 0, text.length(), bounds );
				int text_height = bounds.height();
				setMinimumHeight((int)(HEIGHT_DLTA*UIManager.getPortaitProportionRatio(m_activity)) + text_height);

			}
		}
		

	}

	
	
/**
 * Confirm layout: title and content on black, an optional separator and extra view, then a centred
 * horizontal row of side-by-side buttons.
 */
private class ConfirmSelecttionView extends LinearLayout {
		private BaseActivity _context;
		private int[] _options;
		private int[] _labelIDs;
		private String[] _labels;
		private String _content;

		private View _optinView;

		
			public ConfirmSelecttionView(BaseActivity context, String title, int[] options,	int[] labelIDs,
					String[] labels, String content) {
			// Chains with a null extra view, so no separator or extra view is added.
			this(context,title, options,	labelIDs,labels,content,null);
		}

			public ConfirmSelecttionView(BaseActivity context, String title, int[] options,	int[] labelIDs,
					String[] labels, String content, View optinView) {
			super(context);
			_context = context;
			_options = options;
			_labelIDs = labelIDs;
			_labels = labels;
			_content = content;


			_optinView = optinView;

			
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(llp);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundColor(Color.BLACK);
			initial(title);
		}

		void initial(String title) {
			OptionTitile optionTitile =new OptionTitile(_context,title,_content);
			android.widget.LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, 0, 0, 5);

			this.addView(optionTitile, llp);
			
			

			// The extra view goes under a separator inset 8 px on each side, directly after the
			// title block.
			if (_optinView != null) {
				Separator separator =  new  Separator(_context, Color.WHITE, Color.BLACK);
				android.widget.LinearLayout.LayoutParams llp1  = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llp1.setMargins(8, 0, 8, 0);
				this.addView(separator,  llp1);
			
				llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llp.setMargins(0, 0, 0, 10);
				this.addView(_optinView);
			}

			LinearLayout base = new LinearLayout(_context);

			// Wraps its content and centres its children, so the buttons sit together in the
			// middle. The background is m_backColor, white unless the full constructor set it.
			base.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT));
			base.setOrientation(LinearLayout.HORIZONTAL);
			base.setGravity(Gravity.CENTER);
			base.setBackgroundColor(m_backColor);
			base.setPadding(0, 5, 0, 5);

            LinearLayout.LayoutParams llp_base = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            llp_base.setMargins(0, _optinView == null? 0:5, 0, 0);
			
			this.addView(base);
			
			int size =0;
			if (_labels != null) {
				size = _labels.length;
			}else if(_labelIDs != null){
				size = _labelIDs.length;
			}
			for (int i = 0; i < size; i++) {
				llp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				// The outer edges get 20 px and the inner edges 10 px: item 0 uses (20,5,10,5) and
				// item 1 uses (10,5,20,5). Any further items also use 10 on the left and 20 on the
				// right.
				llp.setMargins(i==0? 20 : 10, 5, i>0? 20 : 10, 5);
				int labelID = -1;
				String label = null; 
				if (_labels != null) {
					label = _labels[i];
				}else{
					labelID = _labelIDs[i];
				}
				// false selects the narrow width, 1/3 of the shorter display side; for 1080 each
				// button is 360 px, so two buttons plus margins fit within the dialog.
				OptionItemWithIcon item = new OptionItemWithIcon(_context,-1, labelID,label, _options[i],false);

				base.addView(item, llp);
			}
		}
			
			/**
			 * Title block of the confirm view: content under a separator, up to six visible lines
			 * and scrollable, like the alert's content.
			 */
			private class OptionTitile extends LinearLayout {
				OptionTitile(BaseActivity context, String title, String subTilte) {
					super(context);

					setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT));
					setBackgroundColor(Color.BLACK);
					setFocusable(false);
					setFocusableInTouchMode(false);
					setClickable(false);
					setFocusable(false);
					setLongClickable(false);

					setBackgroundColor(Color.BLACK);
					
					this.setOrientation(LinearLayout.VERTICAL);
					//Title
					RelativeLayout thilelayout = new RelativeLayout(context);
					android.widget.LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					this.addView(thilelayout, llp);

					{
						TextView label = new TextView(ConfirmSelecttionView.this._context);
						label.setId(3);
						label.setSingleLine();
						label.setTextSize(19.0F);
						label.setFocusable(false);
						label.setFocusableInTouchMode(false);
						label.setText(title);
						label.setTextColor(Color.WHITE);
						label.setTypeface(Typeface.DEFAULT_BOLD);
						label.setGravity(Gravity.CENTER);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				        lp.setMargins(10, 5, 10, 0);
						lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
						lp.addRule(RelativeLayout.CENTER_VERTICAL);
						thilelayout.addView(label, lp);
					}
					if (subTilte != null){
							
						Separator separator =  new  Separator(ConfirmSelecttionView.this._context, Color.WHITE, Color.BLACK);
						LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						llp1.setMargins(8, 0, 8, 0);
						this.addView(separator,  llp1);
						
						int fontSize =ConstantData.getFontSize(1);
			
						TextView label = new TextView(ConfirmSelecttionView.this._context);
							label.setId(3);
							label.setFocusable(true);
							label.setMaxLines(6);
							label.setTextSize(fontSize);
							label.setText(subTilte);
		
						label.setTextColor(Color.WHITE);
						label.setTypeface(Typeface.DEFAULT);
						label.setGravity(Gravity.LEFT);
						label.setVerticalScrollBarEnabled(true);
						label.setMovementMethod(new ScrollingMovementMethod());		
						LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
						llp2.setMargins(10, 0, 0, 10);
						this.addView(label, llp2);
				
				}
				}
			}
		}

/**
 * Runs when the UI manager closes the screen and dismisses whatever the value of
 * isAlertNotification. dismiss skips unregistering while the manager reports it is closing.
 */
public void closeScreen(boolean isAlertNotification) {
	dismiss();
}

public void preprocessForClose() {
	
}

	/**
	 * Takes no listener, so the selection and the cancel id go to the current static listener.
	 * m_cancelBtnID is read only by the type-26 photo-choice view.
	 */
	public static DialogManager options48SelecttionWithCancel( BaseActivity context,
			int dlgtype, int[] options,	int[] labelIDs,
			int cancelBtnID) {
		DialogManager dlg = new DialogManager( context,dlgtype, options,labelIDs,cancelBtnID);
		dlg.showDialog();
		return dlg;
	}


	/**
	 * Each factory constructs the dialog, shows it through showDialog and returns it so the caller
	 * can close it later.
	 */
	public static DialogManager optionsSelecttion( BaseActivity context,DialogNotificationListener dlgListener,int dlgtype,int[] options, int[] labelIDs) {
		DialogManager dlg = new DialogManager(context,dlgListener,dlgtype,options,labelIDs);
		dlg.showDialog();
		return dlg;
	}

	public static DialogManager optionsSelecttion( BaseActivity context,DialogNotificationListener dlgListener,int dlgtype,int[] options, String[] labels) {
		DialogManager dlg = new DialogManager(context,dlgListener,dlgtype,options,labels);
		dlg.showDialog();
		return dlg;
	}
	

	public static DialogManager optionsSelecttion( BaseActivity context,DialogNotificationListener dlgListener,int dlgtype,int[] options,
			int[] labelIDs, int[] drawableInonss, String subTilte) {
		DialogManager dlg = new DialogManager(context,dlgListener,dlgtype,options,labelIDs,drawableInonss,subTilte);
		dlg.showDialog();
		return dlg;
	}
	/**
	 * The content string becomes the body text; the listener replaces any previously set static
	 * listener.
	 */
	public static DialogManager confirmSelecttion( BaseActivity context,DialogNotificationListener dlgListener,int dlgtype,int[] options, int[] labelIDs, String content) {
		DialogManager dlg = new DialogManager(context, dlgListener,dlgtype,options,labelIDs, content);
		dlg.showDialog();
		return dlg;
	}

	/**
	 * No listener parameter: results go to the static listener, and the extra view appears only
	 * when dlgtype is 24.
	 */
	public static DialogManager confirmWithCheckbox( BaseActivity context,int dlgtype,int[] options, int[] labelIDs, String content, View optinView) {
		DialogManager dlg = new DialogManager(context,dlgtype,options,labelIDs, content,optinView);
		dlg.showDialog();
		return dlg;
	}

	/**
	 * Passes null ids and null icons so the string labels drive the list. The color arguments are
	 * used only when dlgtype is 19 or 20.
	 */
	public static DialogManager optionsSelecttionWithColor( BaseActivity context,DialogNotificationListener dlgListener,int dlgtype,int[] options, String[] labels,
			int textColor,int frontColor,int backColor, int highlightColor) {
		DialogManager dlg = new DialogManager(context,dlgListener,dlgtype,options,null,labels,null,null,textColor,frontColor,backColor,highlightColor);
		dlg.showDialog();
		return dlg;
	}
	


	/**
	 * Type 18 with no explicit title, so the title comes from the DIALOG_TITLES entry for 18.
	 */
	public static DialogManager alertNotify(BaseActivity context, String alertContent){
		DialogManager dlg = new DialogManager(context,18,alertContent);
		dlg.showDialog();
		return dlg;
	}
	/**
	 * Type 8 with the given title; a null title falls back to the entry for 8.
	 */
	public static DialogManager alert(BaseActivity context, String alertTitle, String alertContent){
		DialogManager dlg = new DialogManager(context,8,alertTitle,alertContent);
		dlg.showDialog();
		return dlg;
	}

	public static DialogManager alert(BaseActivity context, String alertContent){
		DialogManager dlg = new DialogManager(context,8,alertContent);
		dlg.showDialog();
		return dlg;
	}
	
	/**
	 * Any type is accepted. A type outside the alert cases gets that type's own view with null
	 * arrays (for example an option list with no items), and an unlisted type dismisses itself as
	 * soon as it is created.
	 */
	public static DialogManager alert(BaseActivity context, int type,String alertContent){
		DialogManager dlg = new DialogManager(context,type,alertContent);
		dlg.showDialog();
		return dlg;
	}
	
}
