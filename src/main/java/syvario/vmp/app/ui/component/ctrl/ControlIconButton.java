/*
 * Footer-style button built as a RelativeLayout that holds one custom TextView. That view draws a
 * status icon and the label side by side, centered together. One OnTouchListener, set on both the
 * layout and the label, handles touches; it notifies the ControlListener on release, but only
 * while the button is enabled. The background switches between default, pressed and inactive
 * drawables. A new button starts disabled, so callers must call setCtrlEnable(true) before it
 * notifies its listener.
 */
package syvario.vmp.app.ui.component.ctrl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;

public class ControlIconButton extends RelativeLayout implements ControlButtonTypeInterface, View.OnTouchListener {
	
	private ControlListener m_listener;
	private Activity _activity;
	private String _label;
	private ImageView _icon;
	private TextView _labelTextView;
	private int m_buttonType;
	private int _btnGroupType;
	/**
	 * Active and inactive icons; isEnable picks between them when drawing.
	 */
	private Bitmap _iconBitmapActivie;
	private Bitmap _iconBitmapInactivie;

	private int _btnBkgrdDrawable;
	private int _btnDisableBkgrdDrawable;
	private int _btnSelectedBkgrdDrawable;
	/**
	 * Size of the default background bitmap; the label view measures itself to exactly this size.
	 */
	private int _btnWidth, _btnHeight;
	private boolean isEnable;
	
	public ControlIconButton(Activity activity, int buttonType, int btnGroupType) {
		super(activity);
		_activity = activity;
		_label = ConstantData.getStringByID(_activity, ConstantData.BUTTON_LABELS[buttonType]);
		m_buttonType = buttonType;
		_btnGroupType = btnGroupType;
		
		setOnTouchListener(this);
		loadIcons(buttonType);

		_btnBkgrdDrawable = R.drawable.btn_footer_default;
		_btnDisableBkgrdDrawable = R.drawable.btn_footer_inactive;
		_btnSelectedBkgrdDrawable = R.drawable.btn_footer_pressed;
		if(btnGroupType == 3) {
			_btnBkgrdDrawable = R.drawable.btn_footer_default;
			_btnSelectedBkgrdDrawable = R.drawable.btn_footer_pressed;
			_btnDisableBkgrdDrawable = R.drawable.btn_footer_inactive;
		}
		
		// Decoded only to read its dimensions; if decoding yields null, the width and height stay
		// 0.
		Bitmap bitmap=BitmapFactory.decodeResource(activity.getResources(), _btnBkgrdDrawable);  
        if (bitmap!=null) { 
        	_btnWidth = bitmap.getWidth();  
        	_btnHeight = bitmap.getHeight();  
        }  
		initail();
		setCtrlEnable(false);
	}
	
	void initail() {

		UIManager.setTouchableToView(this);

		setBackgroundColor(Color.WHITE);
		int fontSize = ConstantData.getFontSize(4);
		
		_labelTextView = new TextView(_activity) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Ignores the measure specs, so the label always takes the size of the background
				// bitmap rather than the size of its text.
				setMeasuredDimension(_btnWidth, _btnHeight);
			}

			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				Paint p = new Paint();
				Rect bounds = new Rect();
				p.setTypeface(Typeface.DEFAULT_BOLD);
				p.setTextSize(getTextSize());
				p.setTextAlign(Paint.Align.LEFT);
				p.setStyle(Paint.Style.STROKE);
				p.setColor(isEnable ? Color.WHITE : Color.LTGRAY);
				String text = _label;
				p.getTextBounds(text, 0, text.length(), bounds);
				int wTxt = bounds.width();
				int h = bounds.height();
				int gap = 2;

				// Center icon and label together horizontally
				int xStart = (_btnWidth - _iconBitmapActivie.getWidth() - wTxt - gap) /2;
				// Example for xStart above: with a button 200 wide, a 30-wide icon and 100-wide
				// text, xStart is (200-30-100-2)/2 = 34. The icon spans 34 to 64 and the text
				// starts at 66. The active icon's width is used even when the inactive one is
				// drawn.
				Bitmap bitmap = isEnable ? _iconBitmapActivie : _iconBitmapInactivie;
				canvas.drawBitmap(bitmap, xStart, (getHeight() - bitmap.getHeight()) / 2 + 1, p);
				xStart += bitmap.getWidth();
				xStart += gap;
				// The baseline sits h below the top of a text box centered in the view: with a
				// view height of 60 and text 20 high, it is (60-20)/2+20 = 40.
				canvas.drawText(_label, xStart, (getHeight() - h) / 2 + h, p);
			}

		};
		_labelTextView.setId(3);
		_labelTextView.setTextSize(fontSize);
		_labelTextView.setTypeface(Typeface.DEFAULT_BOLD);
		_labelTextView.setGravity(Gravity.CENTER);
		// Giving the label the same handler routes touches on it through onTouch, just like
		// touches on the layout.
		_labelTextView.setOnTouchListener(this);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(_labelTextView, lp);
	}
		
	@Override
	public void setCtrlEnable(boolean enable) {
		isEnable = enable;
		// The selected background set here is replaced at once: by the default one when enabling,
		// or by the inactive one when disabling.
		setSelectedColor(isEnable);
		if(!isEnable) {
			setBackgroundResource(_btnDisableBkgrdDrawable);
		} else {
			setSelectedColor(false);
		}
	}
	
	private void setSelectedColor(boolean isSelected) {
		setBackgroundResource(isSelected ? _btnSelectedBkgrdDrawable : _btnBkgrdDrawable);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean consumed = true;
		// While disabled, events go to RelativeLayout's own handling and the listener is not
		// notified; while enabled, every event is consumed.
		if(!isEnable) {
			consumed = super.onTouchEvent(event);
        } else {        
        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
            	setSelectedColor(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
            	setSelectedColor(false);
            	if(m_listener != null) {
    				m_listener.OnControlAction(ControlIconButton.this, null);
    			}
            } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
            	setSelectedColor(false);
            }
        }
		
		return consumed;
	}

	public void setListener(ControlListener listener) {
		this.m_listener = listener;
	}

	public int getButtonType() {
		return m_buttonType;
	}

	public void setButtonType(int type) {
		this.m_buttonType = type;
		// Reloads the label and icons for the new type, then invalidates both the label view,
		// which does the drawing, and the layout.
		_label = ConstantData.getStringByID(_activity, ConstantData.BUTTON_LABELS[type]);
		loadIcons(type);
		_labelTextView.invalidate();
		invalidate();
	}

	/**
	 * Status icons for the on-call / monitor / not-on-call buttons; other types get none.
	 */
	private void loadIcons(int type) {
		int activie = 0;
		int inactivie = 0;
		switch(type) {
		case 37:
			activie = R.drawable.on_call_status_symbol_on_call;
			inactivie = R.drawable.on_call_status_symbol_on_call_inactive;
			break;
		case 38:
			activie = R.drawable.on_call_status_symbol_monitor;
			inactivie = R.drawable.on_call_status_symbol_monitor_inactive;
			break;
		case 39:
			activie = R.drawable.on_call_status_symbol_not_on_call;
			inactivie = R.drawable.on_call_status_symbol_not_on_call_inactive;
			break;
		default:
			break;
		}
		// Both bitmaps are replaced on every call, so setButtonType drops the previous type's
		// icons.
		_iconBitmapActivie = BitmapFactory.decodeResource(_activity.getResources(), activie);
		_iconBitmapInactivie = BitmapFactory.decodeResource(_activity.getResources(), inactivie);
	}
 
}
