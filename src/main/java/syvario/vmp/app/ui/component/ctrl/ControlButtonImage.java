/*
 * Button drawn from two drawables supplied by the caller, one idle and one pressed, with a label
 * looked up by button type. It handles touches itself instead of relying on click handling.
 * Pressing shows the pressed drawable; lifting the finger restores the idle one and notifies the
 * ControlListener with the button as the source.
 */
package syvario.vmp.app.ui.component.ctrl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import syvario.vmp.app.ui.common.ConstantData;

public class ControlButtonImage extends Button implements ControlButtonTypeInterface {

	private ControlListener m_listener;

	protected int m_buttonType;

	private Context _context = null;
	private int _mormalDrawable;
	private int _clickDrawable;

	public ControlButtonImage(Context context, AttributeSet attrs, int defStyle, int buttonType, int btnGroupType, int mormalDrawable, int clickDrawable) {
		super(context, attrs, defStyle);
		_context = context;
		m_buttonType = buttonType;
		_mormalDrawable = mormalDrawable;
		_clickDrawable = clickDrawable;
		setTypeface(Typeface.DEFAULT_BOLD);

		int size = 15;

		setTextSize(size);
		setSingleLine();
		initail();
	}
	
	/**
	 * Focus changes swap the drawable the same way a press does.
	 */
	protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        drawColor(focused);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
        // Only down, up and cancel are consumed; any other action, such as a move, returns false.
        // super.onTouchEvent is never called, so no OnClickListener fires.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	drawColor(true);
            	ret = true;
                break;
            case MotionEvent.ACTION_UP:
                drawColor(false);
                if (m_listener != null) {
    				m_listener.OnControlAction(ControlButtonImage.this, null);
    			}
                ret = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                drawColor(false);
            	ret = true;
                break;
        }
        return ret;
	}

	private void drawColor(boolean isFocus) {
    	setBackgroundResource(isFocus ? _clickDrawable : _mormalDrawable);
	}

	protected void initail() {
		String label = ConstantData.getStringByID(_context, ConstantData.BUTTON_LABELS[m_buttonType]);
		setText(label);
		setFocusable(false);
		drawColor(false);
	}

	public void setListener(ControlListener listener) {
		this.m_listener = listener;
	}

	public int getButtonType() {
		return m_buttonType;
	}

	/**
	 * Re-runs initail, so the label is reloaded and the idle drawable is restored.
	 */
	public void setButtonType(int type) {
		this.m_buttonType = type;
		initail();
		invalidate();
	}
	
	@Override
	public void setCtrlEnable(boolean enable) {
		
	}
}
