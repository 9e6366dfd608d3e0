package syvario.vmp.app.ui.component.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.ConstantData;

/**
 * This is a common simple Toggle button based on <b> ControlButton </b><br>
 * It stays selected after a click and notifies its <b> ToggleButtonListener </b><br>
 */
public class ControlToggleButton extends ControlButton {

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Clears the selection and restores the resting look without notifying any listener.
     */
    public void setIsSelectedToFasle() {
        this.isSelected = false;
        drawColor(false);
    }

    private boolean             isSelected;

    private ToggleButtonListener m_ToggleButtonListener;

    /**
     * @param context the context
     * @param attrs the attributes set
     * @param defStyle the style number
     * @param buttonType the button type
     * @param btnGroupType the group type where the button belongs to
     * */
    public ControlToggleButton(Context context, AttributeSet attrs, int defStyle, int buttonType, int btnGroupType) {
        this(context, attrs, defStyle, buttonType, btnGroupType, false);
    }

    /**
     * @param context the context
     * @param attrs the attributes set
     * @param defStyle the style number
     * @param buttonType the button type
     * @param btnGroupType the group type where the button belongs to
     * @param isReverseColor passed on to <b> ControlButton </b>
     * */
    public ControlToggleButton(Context context, AttributeSet attrs, int defStyle, int buttonType, int btnGroupType, boolean isReverseColor) {
        // This background replaces whatever ControlButton set. A click always selects the button.
        super(context, attrs, defStyle, buttonType, btnGroupType, isReverseColor);
        setBackgroundResource(R.drawable.button_footer_alertlist);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setselected();
            }
        });
    }

    /**
     * @param context the context
     * @param attrs the attributes set
     * @param defStyle the style number
     * */
    public ControlToggleButton(Context context, AttributeSet attrs, int defStyle) {
        // With no click listener, a button built here never selects itself on click.
        super(context, attrs, defStyle);
        this.setOnClickListener(null);
    }

    public ToggleButtonListener gettToggleButtonListener() {
        return m_ToggleButtonListener;
    }

    public void settToggleButtonListener(ToggleButtonListener toggleButtonListener) {
        m_ToggleButtonListener = toggleButtonListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawColor(true);
                break;
            // UP changes nothing here; the resting or selected look is set by setselected() when
            // the click fires.
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                drawColor(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    /*
     * =================================================================== setselected() METHOD DESCRIPTION: This is method for setting the state of button to selected ===================================================================
     */
    public void setselected() {

        // Selection is set before drawColor so the selected drawable is chosen. Nothing here
        // clears it, so each further click notifies both listeners again.
        this.isSelected = true;
        drawColor(false);
        // simulate the On Up event
        if (m_listener != null) {
            m_listener.OnControlAction(this, null);
        }
        if (m_ToggleButtonListener != null) {
            // notify the toggle listener after the current event has been handled
            this.post(new Runnable() {
                @Override
                public void run() {
                    m_ToggleButtonListener.OnClickAction(ControlToggleButton.this, m_buttonType);
                }
            });

        }
    }

    private void drawColor(boolean isFocus) {
        int colorBg = isFocus ? Color.RED : Color.LTGRAY;

        int textColor = isFocus ? Color.WHITE : ConstantData.COLOR_BUTTON_TEXT;

        // only buttons of group type 0 get the background color filter
        if (_btnGroupType == 0) {
            Drawable background = this.getBackground();
            PorterDuffColorFilter filter = new PorterDuffColorFilter(colorBg, PorterDuff.Mode.MULTIPLY);
            background.setColorFilter(filter);
        }
        this.setTextColor(textColor);
        int drawable = isFocus ? R.drawable.button_footer_alertlist : R.drawable.button_footer_alertlist;

        // The selected drawable wins over the pressed or resting one.
        if (isSelected)
            drawable = R.drawable.alert_list_selected;
        setBackgroundResource(drawable);
    }

}
