/*
 * A TextView link button: the label for its button type is shown bold and link-coloured, turns red
 * while a finger is down, and goes blue again on release or cancel. Each release calls the
 * ControlListener with a null item. The overridden onTouchEvent consumes down, up and cancel
 * without invoking TextView's own touch handling, so the span never handles taps.
 */
package syvario.vmp.app.ui.component.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;

/**
 * This is a common text link button<br>
 * It extends <b> TextView </b><br>
 */
public class ControlTextLinkImageButton extends TextView implements ControlButtonTypeInterface {

    private Context             _context;
    private SpannableString     m_ss;

    private int                 m_buttonType;
    private int                 m_bkColor;
    private ControlListener     m_listener;

    /**
     * @param context the context
     * @param btnType the button type
     * @param bkColor the button bk color; it is replaced by white, so no background color is set
     * */
    public ControlTextLinkImageButton(Context context, int btnType, int bkColor) {
        super(context);
        _context = context;
        this.m_bkColor = bkColor;
        this.m_bkColor = Color.WHITE;
        this.m_buttonType = btnType;
        UIManager.setTouchableToView(this);
        this.setSelected(false);
        // Even while disabled, the view receives touches in onTouchEvent, which handles them
        // without checking the enabled flag.
        this.setEnabled(false);
        setLinkTextColor(Color.BLUE);
        if (this.m_bkColor != Color.WHITE)
            this.setBackgroundColor(m_bkColor);

        int fontSize = ConstantData.getFontSize(17);
        this.setTextSize(fontSize);
        this.setGravity(Gravity.CENTER);

        this.setButtonType(m_buttonType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays false for any other action, for example ACTION_MOVE.
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawColor(true);
                // Consuming the down event is what makes the later up and cancel events arrive
                // here.
                ret = true;
                break;
            case MotionEvent.ACTION_UP:
                drawColor(false);
                // No bounds check is done, so a release anywhere after a press on this view
                // notifies the listener.
                if (m_listener != null) {
                    m_listener.OnControlAction(this, null);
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

    /**
     * Sets the colour used for ClickableSpan text, which here is the whole label.
     */
    private void drawColor(boolean isFocus) {
        int i = isFocus ? Color.RED : Color.BLUE;
        this.setLinkTextColor(i);
    }

    public void setListener(ControlListener listener) {
        this.m_listener = listener;
    }

    @Override
    public void setCtrlEnable(boolean enable) {

    }

    @Override
    public int getButtonType() {
        return this.m_buttonType;
    }

    @Override
    public void setButtonType(int type) {
        this.m_buttonType = type;
        // The type indexes BUTTON_LABELS, so it must be a valid index into that array.
        String linkText = ConstantData.getStringByID(_context, ConstantData.BUTTON_LABELS[m_buttonType]);

        this.m_ss = new SpannableString(linkText);
        m_ss = new SpannableString(linkText);
        m_ss.setSpan(new StyleSpan(Typeface.BOLD), 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // An empty ClickableSpan: it gives the text the link colour, while taps are handled in
        // onTouchEvent.
        this.m_ss.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
            }
        }, 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.setText(m_ss);
        this.invalidate();
    }

}
