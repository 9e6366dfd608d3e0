/*
 * A centred, bold, link-styled label inside a RelativeLayout, whose text comes from BUTTON_LABELS
 * for the button type. Touches on the text turn the link colour red while pressed and blue
 * otherwise. Each touch is then passed to the layout's own touch handling, and the click listener
 * set in the constructor forwards a completed tap to the ControlListener with a null item. initail
 * must create the TextView before setButtonType runs, because setButtonType writes straight into
 * it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;

/**
 * This is a common text link button<br>
 * It extends <b> RelativeLayout </b> and contains a <b> TextView </b><br>
 */
public class ControlTextLinkButton extends RelativeLayout implements ControlButtonTypeInterface, View.OnTouchListener {

    private Context             _context;
    private SpannableString     m_ss;
    private TextView            _btnText;
    private int                 m_buttonType;
    private int                 m_bkColor;
    private ControlListener     m_listener;

    /**
     * @param context the context
     * @param btnType the button type
     * @param bkColor the button bk color; it is replaced by white, so no background color is set
     * */
    public ControlTextLinkButton(Context context, int btnType, int bkColor) {
        super(context);
        _context = context;
        this.m_bkColor = bkColor;
        this.m_bkColor = Color.WHITE;
        this.m_buttonType = btnType;
        if (this.m_bkColor != Color.WHITE)
            this.setBackgroundColor(m_bkColor);
        // This click listener is what reaches m_listener; onTouch below only changes colours.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (m_listener != null)
                    m_listener.OnControlAction(ControlTextLinkButton.this, null);

            }
        });
        // Builds the text view and then sets the label through setButtonType, so m_buttonType must
        // already be assigned.
        initail();
    }

    protected void initail() {
        // removeAllViews lets a repeated call replace the text view instead of stacking another
        // one.
        removeAllViews();
        int fontSize = ConstantData.getFontSize(17);
        _btnText = new TextView(_context);
        _btnText.setOnTouchListener(this);
        UIManager.setTouchableToView(_btnText);
        _btnText.setTextSize(fontSize);
        _btnText.setLinkTextColor(Color.BLUE);
        _btnText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        addView(_btnText, lp);
        // _btnText now exists, which setButtonType needs because it sets the text on it directly.
        this.setButtonType(m_buttonType);
        drawColor(false);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawColor(true);
                break;
            case MotionEvent.ACTION_UP:
                drawColor(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                drawColor(false);
                break;
        }
        // Handing the event to this layout's own onTouchEvent lets the layout's click handling see
        // the tap, which is how the OnClickListener above gets called; the result tells the text
        // view whether the gesture was consumed.
        return super.onTouchEvent(event);
    }

    private void drawColor(boolean isFocus) {
        // Only the link colour changes; it shows because the whole text carries a ClickableSpan.
        int i = isFocus ? Color.RED : Color.BLUE;
        _btnText.setLinkTextColor(i);

    }

    public void setListener(ControlListener listener) {
        this.m_listener = listener;
    }

    @Override
    public void setCtrlEnable(boolean enable) {

    }

    @Override
    public int getButtonType() {
        return m_buttonType;
    }

    @Override
    public void setButtonType(int type) {
        this.m_buttonType = type;
        String linkText = ConstantData.getStringByID(_context, ConstantData.BUTTON_LABELS[m_buttonType]);
        this.m_ss = new SpannableString(linkText);
        m_ss.setSpan(new StyleSpan(Typeface.BOLD), 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The empty ClickableSpan makes the text draw in the link colour set by drawColor; taps
        // are handled by the touch and click listeners, not by the span.
        this.m_ss.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
            }
        }, 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this._btnText.setText(this.m_ss);
        this.invalidate();

    }

    public void setTextSize(int fontSize) {
        this._btnText.setTextSize(fontSize);
    }

    @Override
    public void setMinimumWidth(int width) {
        // Applies to the inner text view only, not to this layout.
        this._btnText.setMinimumWidth(width);

    }

    public void setMaxWidth(int width) {
        this._btnText.setMaxWidth(width);
    }

}
