/*
 * Text button whose label comes from its button type and whose background comes from its group
 * type. A click is forwarded to the ControlListener with the button itself as the source. Touches
 * recolor the button while it is pressed and restore it on release or cancel.
 */
package syvario.vmp.app.ui.component.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.ConstantData;

public class ControlButton extends Button implements ControlButtonTypeInterface {

	protected ControlListener m_listener;

	protected int m_buttonType;

	protected int _btnGroupType;
	
	protected boolean isReverseColor;

	protected Context _context = null;

	public ControlButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
		// The listener is read at click time, so setListener may be called after construction;
		// with no listener, a click does nothing.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_listener != null) {
					m_listener.OnControlAction(ControlButton.this, null);
				}

			}
		});
	}

	public ControlButton(Context context, AttributeSet attrs, int defStyle, int buttonType, int btnGroupType) {
		this(context, attrs, defStyle, buttonType, btnGroupType, false);
	}
	
	public ControlButton(Context context, AttributeSet attrs, int defStyle, int buttonType, int btnGroupType, boolean isReverseColor) {
		this(context, attrs, defStyle);
		m_buttonType = buttonType;
		_btnGroupType = btnGroupType;
		this.isReverseColor = isReverseColor;
		setTypeface(Typeface.DEFAULT_BOLD);

		int size = 15;

		setTextSize(size);
		setSingleLine();
		// Group 0 keeps the theme background. Otherwise, group 1 gets the toolbar background,
		// group 2 gets the header background (the empty header for button type 35), and any other
		// group gets the footer, reversed when isReverseColor is set. Example: group 2 with
		// isReverseColor true still gets the header.
		if(btnGroupType != 0) {
			int resourceID = R.drawable.button_footer;
			if(!isReverseColor) {
				resourceID = R.drawable.button_footer;
			} else {
				resourceID = R.drawable.button_footer_reversecolor;
			}
			if(btnGroupType == 2) {
				if(buttonType == 35) {
					resourceID = R.drawable.button_header_empty;
				} else {
					resourceID = R.drawable.button_header;
				}
			} else if (btnGroupType == 1) {
				resourceID = R.drawable.button_toolbar;
			}
			setBackgroundResource(resourceID);
		}
		// Runs after m_buttonType is set, because the label lookup indexes by it.
		initail();
	}

	public ControlButton(Context context, AttributeSet attrs, int defStyle, int buttonType) {
		this(context, attrs, defStyle, buttonType,  0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			drawColor(true);
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_CANCEL:
			drawColor(false);
			break;
		case MotionEvent.ACTION_UP:
			drawColor(false);
			break;
		}
		// Passing every event on to super keeps the default press handling, and that handling is
		// what fires the click listener on release.
		return super.onTouchEvent(event);
	}

	private void drawColor(boolean isFocus) {
		int colorBg = 0;
		if (isFocus) {
			colorBg = 0xFFFF0000;
		} else {
			colorBg = Color.LTGRAY;
		}
		// -1 is opaque white as an ARGB int and is used while the button is pressed.
		int i = isFocus ? -1 : ConstantData.COLOR_BUTTON_TEXT;
		// Only group 0 tints its background: red is multiplied in while pressed, and light gray
		// otherwise.
		if(_btnGroupType == 0) {
			Drawable d = getBackground();
			PorterDuffColorFilter filter = new PorterDuffColorFilter(colorBg, PorterDuff.Mode.MULTIPLY);
			d.setColorFilter(filter);
		}
		setTextColor(i);
	}

	protected void initail() {
		// m_buttonType is used directly as an index into BUTTON_LABELS, so it must lie within that
		// array.
		String label = ConstantData.getStringByID(_context, ConstantData.BUTTON_LABELS[m_buttonType]);
		setText(label);
		setFocusable(false);
		drawColor(false);
	}

	public ControlListener getListener() {
		return m_listener;
	}

	public void setListener(ControlListener listener) {
		this.m_listener = listener;
	}

	public int getButtonType() {
		return m_buttonType;
	}

	public void setButtonType(int type) {
		this.m_buttonType = type;
		initail();
		invalidate();
	}
	
	@Override
	public void setCtrlEnable(boolean enable) {
		
	}
}
