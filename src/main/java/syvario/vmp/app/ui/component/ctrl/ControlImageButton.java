/*
 * An ImageButton that darkens its background with a red multiply filter while pressed, resets the
 * filter on release or cancel, and calls its ControlListener on every release. The event then goes
 * on to the ImageButton's own handling, so the normal pressed-state and click processing still
 * happen.
 */
package syvario.vmp.app.ui.component.ctrl;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * This is a common simple button with an icon<br>
 * It extends <b> ImageButton </b> and tints its background while pressed<br>
 */
public class ControlImageButton extends ImageButton implements ControlButtonTypeInterface {

    /**
     * Button type kept for callers; it has no effect on drawing or touch handling.
     */
    private int             _type;
    private ControlListener m_listener;

    public ControlImageButton(Activity activity, int type) {
        super(activity);
        this._type = type;
    }

    @Override
    public int getButtonType() {
        return _type;
    }

    @Override
    public void setButtonType(int btype) {
        this._type = btype;
    }

    public void setListener(ControlListener listener) {
        this.m_listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawColor(true);
                break;
            case MotionEvent.ACTION_UP:
                drawColor(false);
                if (m_listener != null) {
                    m_listener.OnControlAction(this, null);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawColor(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCtrlEnable(boolean enable) {

    }

    private void drawColor(boolean isFocus) {
        // Multiplies the background's colours: red while pressed, the other constant otherwise.
        // The filter is set on the drawable returned by getBackground.
        int color = isFocus ? Color.RED : 0xE2E2E2E2;
        Drawable background = this.getBackground();

        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        background.setColorFilter(filter);
    }
}
