package syvario.vmp.app.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A one-line, centred TextView that shrinks its text until it fits its width (or, while it wraps
 * its content, the width of its background), and goes back to the size that was set when it fits again.
 */
public class TextViewAutoResize extends TextView {
	private static final float MIN_TEXT_SIZE_PX = 8;
	private float requestedSize;

	public TextViewAutoResize(Context context) {
		super(context);
		setSingleLine(true);
		setGravity(Gravity.CENTER);
		requestedSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		requestedSize = getTextSize();
		fitText();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText();
	}

	private void fitText() {
		if (requestedSize == 0)
			return; // still in the super constructor
		Drawable bg = getBackground();
		int width = getWidth() > 0 ? getWidth() : (bg != null ? bg.getIntrinsicWidth() : 0);
		width -= getPaddingLeft() + getPaddingRight();
		if (width <= 0)
			return;
		String text = getText().toString();
		float size = requestedSize;
		TextPaint paint = new TextPaint(getPaint());
		paint.setTextSize(size);
		while (size > MIN_TEXT_SIZE_PX && paint.measureText(text) > width) {
			size -= 1;
			paint.setTextSize(size);
		}
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
