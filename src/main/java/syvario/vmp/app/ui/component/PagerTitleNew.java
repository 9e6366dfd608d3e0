/*
 * Builds an app title bar: one left button, a centred title and an optional right-side view, over
 * a top-to-bottom gradient. The constructor only creates the children; reLayout, posted to the
 * view's queue, removes everything and places them, and setNotifyBtns posts it again after adding
 * a pair of right-side buttons. Buttons report clicks to a ControlListener with themselves as the
 * source, and each ImageButton sizes its icon from the bar height and paints the bar's shared
 * gradient drawable behind itself. When setAllowViewLogTrue has been called, three quick taps on
 * the title open a log screen.
 */
package syvario.vmp.app.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.core.BaseActivity;

public class PagerTitleNew extends RelativeLayout
{
	/**
	 * Each instance holds its own activity, which the nested buttons and title read.
	 */
	private BaseActivity m_activity;
	private TitleUI m_pagerTitle;
	private ImageButton _backBtn;
	private ImageButton _wiclogoBtn;
	private BtnsUI _BtnsUI;
	private View _button;
	private String m_title;
	private int[] _backBtnIDs;
	private GradientDrawable   mDrawable;
	private ControlListener _listener;

	/**
	 * Bar height in pixels: 60 scaled by the portrait ratio, so a ratio of 1.5 gives 90. It sets
	 * both the width and the height of every ImageButton icon, so it must be assigned before any
	 * ImageButton is built.
	 */
	private int _barHight;

    public void setAllowViewLogTrue() { this.isAllowViewLog = true; }
	/**
	 * Off until setAllowViewLogTrue is called; while off, the title text uses default TextView
	 * touch handling and the tap gesture is ignored.
	 */
	private boolean isAllowViewLog;

	public PagerTitleNew(BaseActivity activity, String title) {
		this(activity, title, (View) null);	
	}

	public PagerTitleNew(BaseActivity activity, String title, View button) {
		this(activity, title, button, null);
	}	

	public PagerTitleNew(BaseActivity activity, String title, View button, ControlListener listener) {
		this(activity, title, button, null, listener);
	}	
	
	public PagerTitleNew(BaseActivity activity, String title, int[] backBtnIDs, ControlListener listener) {
		this(activity, title, null, backBtnIDs, listener);
	}	

	/**
	 * Every other constructor ends here. The order matters: _barHight is computed before initial()
	 * builds the buttons that read it, or their icons would be sized zero.
	 */
	public PagerTitleNew(BaseActivity activity, String title, View button, int[] backBtnIDs,ControlListener listener) {
		super(activity);
		m_activity = activity;
		m_title = title;
		_button = button;
		if (_button != null) {
			// A fixed ID lets the title's LEFT_OF rule in reLayout refer to this view.
			_button.setId(34123);
		}
		_backBtnIDs = backBtnIDs;
		_listener = listener;
		_barHight = (int) (60.0F * UIManager.getPortaitProportionRatio(m_activity));
		// ViewGroups skip onDraw by default; clearing this flag is what lets the gradient
		// background be painted.
		setWillNotDraw(false);			
		setId(111);
		initial();		
	}
	
	/**
	 * Creates the children but does not place them; placement is left to reLayout, posted so it
	 * runs after the constructor returns.
	 */
	private void initial() {
		if(_backBtnIDs == null) {
			// Without back-button IDs, a button of type 63 is used whose normal and pressed images
			// are the same drawable, so it shows no press change.
			_wiclogoBtn = new ImageButton(m_activity, null, android.R.attr.buttonStyleSmall, 
					63, 1, R.drawable.alarm_silent_mode_inactive, R.drawable.alarm_silent_mode_inactive);
			_wiclogoBtn.setId(234);
			_wiclogoBtn.setListener(_listener);
		}
		else {
			// The array needs at least three entries: [0] is the button type that listeners read
			// back, [1] the normal image and [2] the pressed image.
			_backBtn = new ImageButton(m_activity, null, android.R.attr.buttonStyleSmall, 
					_backBtnIDs[0], 1, _backBtnIDs[1], _backBtnIDs[2]);
			_backBtn.setId(426);
			_backBtn.setListener(_listener);
		}
		
		m_pagerTitle = new TitleUI(m_activity, m_title);
		m_pagerTitle.setId(4531);
		UIManager.setTouchableToView(m_pagerTitle);
		
		// Three colours from deep to light, drawn top to bottom; this same drawable is also
		// painted by each ImageButton's onDraw.
		int[] mColors = {ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE_DEEP, ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE, ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE_LIGHT, };
		mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mColors);
		mDrawable.setShape(GradientDrawable.RECTANGLE);
		
		this.post(new Runnable() {
			@Override
			public void run() {
				reLayout();
			}
		});
	}

	/**
	 * Rebuilds the whole bar from the current fields. Removing all views first is required because
	 * this runs more than once, and adding a view that still has a parent throws.
	 */
	private void reLayout() {
		this.removeAllViews();
		
		View closedRightSideButton = null;
		if (_backBtn != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 0, 0);	
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);	
			lp.addRule(RelativeLayout.BELOW, -1);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(_backBtn, lp);	
		}
		else if (_wiclogoBtn != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 0, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(_wiclogoBtn, lp);
		}
		// A right view passed to the constructor wins over buttons from setNotifyBtns; only one of
		// the two is added.
		if (_button != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(_button, lp);	
			closedRightSideButton = _button;
		}
		else if (_BtnsUI != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(_BtnsUI, lp);	
			closedRightSideButton = _BtnsUI;
		}
		
		// The title is always centred. Only once setNotifyBtns has supplied buttons is it also
		// bounded between the left button and the right-side view, so long text stays between
		// them; indexOfChild confirms each anchor really was added.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		if (_BtnsUI != null) {
			if (_backBtn != null && this.indexOfChild(_backBtn) != -1) {
				lp.addRule(RelativeLayout.RIGHT_OF, _backBtn.getId());
			}
			else if (_wiclogoBtn != null && this.indexOfChild(_wiclogoBtn) != -1) {
				lp.addRule(RelativeLayout.RIGHT_OF, _wiclogoBtn.getId());
			}
			if (closedRightSideButton != null) {
				lp.addRule(RelativeLayout.LEFT_OF, closedRightSideButton.getId());
			}
		}
		this.addView(m_pagerTitle, lp);	
	}
	
	/**
	 * Ignored when either array is null, which leaves the bar as it was. Otherwise it builds the
	 * two buttons and re-posts reLayout so they appear on the right, unless a right view from the
	 * constructor holds that slot. Each array needs three entries, laid out as for the back
	 * button.
	 */
	public void setNotifyBtns(int[] templeteIDs, int[] newIDs, ControlListener listener) {
		if (templeteIDs == null || newIDs == null) {
			return;
		}
		_listener = listener;
		_BtnsUI = new BtnsUI(m_activity, templeteIDs, newIDs, listener);
		_BtnsUI.setId(12312);

		this.post(new Runnable() {
			@Override
			public void run() {
				reLayout();
			}
		});
	}
	
	// view
	class BtnsUI extends LinearLayout {
		private ImageButton _newBtn;
		private ImageButton _templeteBtn;
		private int[] _templeteIDs;
		private int[] _newIDs;
		private ControlListener _listener;
		private BaseActivity _activity;
		
		public BtnsUI(BaseActivity activity, int[] templeteIDs, int[] newIDs, ControlListener listener) {
			super(activity);
			_activity = activity;
			_templeteIDs = templeteIDs;
			_newIDs = newIDs;
			_listener = listener;
			this.initial();
		}

		/**
		 * Puts the template button and then the new button in one horizontal row, with 10 px
		 * outside each end; both report clicks to the same listener.
		 */
		private void initial() {
			this.removeAllViews();
			this._newBtn = new ImageButton(m_activity, null, android.R.attr.buttonStyleSmall, this._newIDs[0], 
					1, this._newIDs[1], this._newIDs[2]);
			this._newBtn.setId(12312);
			this._newBtn.setListener(this._listener);
			
			this._templeteBtn = new ImageButton(m_activity, null, android.R.attr.buttonStyleSmall, this._templeteIDs[0], 
					1, this._templeteIDs[1], this._templeteIDs[2]);
			this._templeteBtn.setId(42334);
			this._templeteBtn.setListener(this._listener);
			
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(10, 0, 0, 0);
			this.addView(this._templeteBtn, llp);
	
			llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, 0, 10, 0);
			this.addView(this._newBtn, llp);
		}
	}

	/**
	 * Changes the shown text in place without re-running reLayout; the title view exists from
	 * construction on, so this can be called at any time.
	 */
	public void resetTitle(String title) {
		this.m_title = title;
		this.m_pagerTitle._titleText.setText(this.m_title);
	}

	/**
	 * Bounds are reset to the current size on every draw so the gradient fills the bar after a
	 * resize; the children are drawn afterwards, on top of it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {	
		int width = this.getWidth();
		int height = this.getHeight();
		
		Rect mRect = new Rect(0, 0, width, height);
		mDrawable.setBounds(mRect);
		canvas.save();
		mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mDrawable.draw(canvas);
		canvas.restore();

		super.onDraw(canvas);
	}
	
	// controls
	private static final int TIME_OUT = 3000;
	/**
	 * Holds the tap-sequence state (start time, tap count, whether a sequence is running) that the
	 * title text's touch handler reads and updates.
	 */
	class TitleUI extends RelativeLayout {
		long starttime = -1;
		int count = 0;
		boolean isStart = false;
		private TextView _titleText;
		private String _title;
		private BaseActivity _activity;
		
		public TitleUI(BaseActivity activity, String title) {
			super(activity);
			this._activity = activity;
			this._title = title;
			UIManager.setTouchableToView(this);	
			this.initial();
		}

		private void initial() {
			this.removeAllViews();
			this._titleText = new TextView(this._activity) {
				// three taps on the title within TIME_OUT open the log screen
				@Override
				public boolean onTouchEvent(MotionEvent event) {	
					if (!isAllowViewLog) {
						return super.onTouchEvent(event);
					} 
					else {
						// A sequence starts on the first press: the count resets and the start
						// time is taken. Each later release inside TIME_OUT adds one, and the
						// third launches the log screen. Example: presses at 0, 400 and 800 ms
						// with releases just after reach count 3 near 900 ms and launch; if the
						// third release comes at 3100 ms, the sequence is dropped with count 0 and
						// the next press starts a new one.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if(!isStart) {	
								count = 0;
								starttime = System.currentTimeMillis();
								isStart = true;
							}
							return true;
						}
						else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (isStart) {
								if ((Math.abs(System.currentTimeMillis() - starttime)) > TIME_OUT) {
									count = 0;
									isStart = false;
									return true;
								}
								
								count++;
								if (count == 3) {
									isStart = false;
									LaunchScreen.launchScreen(m_activity, 30);
								}
							}
							return true;
						}
						else if (event.getAction() == MotionEvent.ACTION_CANCEL) {		
							isStart = false;
							return true;
						}
						return false;
					}
				}
			};

			this._titleText.setSingleLine(true);
			this._titleText.setText(this._title);
			this._titleText.setTextSize(20.0F);
			this._titleText.setTextColor(Color.WHITE);
			this._titleText.setGravity(Gravity.CENTER);
			this._titleText.setTypeface(Typeface.DEFAULT_BOLD);
			this._titleText.setId(23421);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addView(this._titleText, lp);
		}
	}

	
	/**
	 * Icon button whose icon is a square _barHight pixels on each side. A click calls the listener
	 * with this button as the source and null content, and getButtonType lets the listener tell
	 * the buttons apart.
	 */
	class ImageButton extends RelativeLayout implements ControlButtonTypeInterface, OnTouchListener
	{
		private Context _context;
		private OnClickListener _OnClickListener;

		protected int _buttonType;
		private ImageView _btnIcon;
		private ControlListener m_listener;
		private int _mormalDrawable;
		private int _clickDrawable;

		public ImageButton(Context context, AttributeSet attrs, int defStyle,
				int buttonType, int btnGroupType, int mormalDrawable, int clickDrawable) {
			super(context, attrs, defStyle);
			
			_context = context;
			_buttonType = buttonType;
			this._mormalDrawable = mormalDrawable;
			this._clickDrawable = clickDrawable;
			
			_OnClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_listener != null) {		
						m_listener.OnControlAction(ImageButton.this, null);
					}
				}
			};

			// Setting a click listener also makes the layout clickable, which its own touch
			// handling needs in order to raise the click.
			this.setOnClickListener(_OnClickListener);
			initail();
		}

		/**
		 * Replaces the single icon child and shows the normal image; setButtonType calls this
		 * again.
		 */
		protected void initail() {
			this.removeAllViews();
			int h = _barHight;
			int w = h;
			_btnIcon = new ImageView(_context);
			_btnIcon.setOnTouchListener(this);
			UIManager.setTouchableToView(_btnIcon);
			_btnIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LayoutParams lp = new LayoutParams(w, h);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			this.addView(_btnIcon, lp);
			drawColor(false);
		}

		
		@Override
		protected void onDraw(Canvas canvas) {	
			int width = this.getWidth();
			int height = this.getHeight();
			
			Rect mRect = new Rect(0, 0, width, height);
			mDrawable.setBounds(mRect);
			canvas.save();
			mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			mDrawable.draw(canvas);
			canvas.restore();

			super.onDraw(canvas);
		}

		/**
		 * Shows the pressed image on press and the normal one on release, outside or cancel. It
		 * then passes the icon's event to this layout's own View touch handling, which turns a tap
		 * on the icon into the click above.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				drawColor(true);
				break;
			}
			case MotionEvent.ACTION_UP:{	
				drawColor(false);
				break;
			}
			 case MotionEvent.ACTION_OUTSIDE:
			 case MotionEvent.ACTION_CANCEL:{
				drawColor(false);
				break;
			 }
			}
			return super.onTouchEvent(event);
		}

		private void drawColor(boolean isFocus) {
			int i = isFocus ? this._clickDrawable : this._mormalDrawable;
			_btnIcon.setImageResource(i);
		}
		
		public void setListener(ControlListener listener) {
			m_listener = listener;
		}

		@Override
		public void setCtrlEnable(boolean isEnabled) {
		}

		@Override
		public int getButtonType() {
			return _buttonType;
		}

		/**
		 * Re-runs initail, which replaces the icon view and resets it to the normal image.
		 */
		@Override
		public void setButtonType(int type) {
			_buttonType = type;
			initail();
			invalidate();
		}
	}
}
