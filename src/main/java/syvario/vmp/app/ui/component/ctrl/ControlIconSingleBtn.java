/*
 * A fixed-size button that paints an icon followed by a label, or only the label for button type
 * 43, and reports a release to a ControlListener. The constructor calls setButtonType first. That
 * picks the label, decodes the active and inactive icons and the group's background drawables, and
 * takes the button size from the background image. Only then does initail build a custom TextView
 * that sizes itself to that image and draws the icon and text by hand. setCtrlEnable chooses the
 * normal or disabled background, and onTouch swaps in the selected background while a finger is
 * down.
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
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;

/**
 * This is a button that draws an icon to the left of its label<br>
 * It extends <b> RelativeLayout </b> and contains a <b> TextView </b><br>
 * Button type 43 only shows its label text without an icon<br>
 */
public class ControlIconSingleBtn extends RelativeLayout implements ControlButtonTypeInterface, View.OnTouchListener {

    /**
     * Used both as the context for the child view and to look up strings and decode drawables.
     */
    private Activity            _activity;

    private TextView            _labelTextView;
    private ImageView           _icon;

    /**
     * Icon drawn while the button is enabled; its width also sets the horizontal centring in every
     * state.
     */
    private Bitmap              _iconBitmapActivie;
    /**
     * Icon drawn while disabled; setButtonType decodes both icons only for types 40, 41 and 42.
     */
    private Bitmap              _iconBitmapInactivie;
    /**
     * Starts false; onDraw also uses it to pick the text colour, white when enabled and light gray
     * otherwise.
     */
    private boolean             isEnable;
    private int                 _buttonType;
    /**
     * Group type 4 selects the right-hand on-call background drawables in setButtonType.
     */
    private int                 _btnGroupType;

    /**
     * Background drawable ids for the normal, pressed and disabled states, filled in by
     * setButtonType.
     */
    private int                 _btnBkgrdDrawable;
    private int                 _btnSelectedBkgrdDrawable;
    private int                 _btnDisableBkgrdDrawable;
    private String              _label;

    private ControlListener     m_listener;

    /**
     * Size of the normal background bitmap; the label view forces its measured size to these
     * values.
     */
    private int                 _btnWidth;
    private int                 _btnHeight;

    public ControlIconSingleBtn(Activity activity, int buttonType, int btnGroupType) {
        super(activity);
        _activity = activity;
        _label = ConstantData.getStringByID(activity, ConstantData.BUTTON_LABELS[buttonType]);
        _buttonType = buttonType;
        _btnGroupType = btnGroupType;
        // The layout itself listens for touches, so onTouch sees presses on the layout as well as
        // on the label.
        setOnTouchListener(this);
        // Must run before initail, because it sets _btnWidth and _btnHeight, which the label
        // view's onMeasure uses; the null check on _labelTextView inside it covers this first
        // call.
        setButtonType(_buttonType);
        initail();
        // Buttons start disabled, with the disabled background and the inactive icon, until a
        // caller enables them.
        setCtrlEnable(false);
    }

    void initail() {
        // removeAllViews makes a repeated call replace the label view rather than add a second
        // one.
        removeAllViews();

        UIManager.setTouchableToView(this);
        this.setBackgroundColor(Color.WHITE);
        int fontSize = ConstantData.getFontSize(4);
        _labelTextView = new TextView(_activity) {

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // The default measurement is replaced by the background image size, so a 200x60
                // image gives a 200x60 label view whatever the text length.
                setMeasuredDimension(_btnWidth, _btnHeight);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // Type 43 relies on the TextView's own text drawing; every other type keeps the
                // text empty and paints the icon and label itself below.
                if (_buttonType == 43) {
                    _labelTextView.setText(_label);
                }
                else {
                    setText("");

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
                    // Draw the text to the right of the image.
                    int gap = 1;
                    // Centres icon, gap and text as one group. With width 200, icon 40, text 100
                    // and gap 1, (200-40-100-1)/2 = 29 by integer division, so the icon starts at
                    // x 29 and the text at 29+40+1 = 70.
                    int xStart = (_btnWidth - _iconBitmapActivie.getWidth() - wTxt - gap) / 2;
                    Bitmap iconBitmap = null;
                    if (isEnable)
                        iconBitmap = _iconBitmapActivie;
                    else
                        iconBitmap = _iconBitmapInactivie;
                    int dltaW = xStart;
                    // The icon is centred vertically, one pixel lower than exact: a height of 60
                    // and an icon of 40 give y = 10+1 = 11.
                    canvas.drawBitmap(iconBitmap, dltaW, (getHeight() - iconBitmap.getHeight()) / 2 + 1, p);
                    dltaW = (dltaW + iconBitmap.getWidth() + gap);
                    if (_buttonType != 42) {
                        // The baseline sits where a text block of height h is vertically centred:
                        // a height of 60 and h of 20 give (60-20)/2+20 = 40.
                        canvas.drawText(_label, dltaW, (getHeight() - h) / 2 + h, p);
                    }
                    else {
                        // two lines: the extra word above the label
                        canvas.drawText(ConstantData.getStringByID(_activity, R.string.BUTTON_LABEL_ICON_SINGLE_ON_CALL_NOT_Not), dltaW, (getHeight() - h) / 2 + h - h / 2 - 1, p);
                        // Type 42 splits into two rows around the centre: with the same numbers,
                        // the extra word's baseline is 40-10-1 = 29 and the label's is 40+10 = 50.
                        canvas.drawText(_label, dltaW, (getHeight() - h) / 2 + h + h / 2, p);
                    }
                }
            }

        };
        _labelTextView.setId(3);
        // Makes sure onDraw is called, so the hand-drawn icon and text appear.
        _labelTextView.setWillNotDraw(false);
        _labelTextView.setTextSize(fontSize);
        if (_buttonType == 43) {
            _labelTextView.setText(_label);
        }
        _labelTextView.setTypeface(Typeface.DEFAULT_BOLD);
        _labelTextView.setGravity(Gravity.CENTER);

        // Type 43 gets no touch listener on the label, which matches onTouch ignoring presses for
        // that type.
        if (_buttonType != 43)
            _labelTextView.setOnTouchListener(this);
        // Full width and centred; the height still ends up as _btnHeight because onMeasure
        // overrides it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(_labelTextView, lp);

    }

    @Override
    public void setCtrlEnable(boolean enable) {
        // A disabled button ends on the disabled drawable, and an enabled one on the normal,
        // unpressed drawable.
        this.isEnable = enable;
        this.setSelectedColor(isEnable);
        if (!isEnable) {
            this.setBackgroundResource(_btnDisableBkgrdDrawable);
        }
        else {
            this.setSelectedColor(false);
        }
    }

    private void setSelectedColor(boolean isSelected) {
        this.setBackgroundResource(isSelected ? _btnSelectedBkgrdDrawable : _btnBkgrdDrawable);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean isAction = false;
        // Only an enabled button of a type other than 43 reacts; everything else goes to the
        // layout's default touch handling.
        if (isEnable && _buttonType != 43) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Consuming ACTION_DOWN keeps the rest of the gesture coming here, so the matching
                // up or cancel can restore the normal background.
                isAction = true;
                setSelectedColor(true);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {

                isAction = true;
                setSelectedColor(false);
                if (m_listener != null) {
                    // A release fires the listener with a null item; a cancel does not.
                    m_listener.OnControlAction(this, null);
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                isAction = true;
                setSelectedColor(false);
            }
            // Returns false for other actions, such as moves.
            return isAction;
        }
        else
            return super.onTouchEvent(event);
    }

    public void setListener(ControlListener listener) {
        this.m_listener = listener;
    }

    @Override
    public int getButtonType() {
        return this._buttonType;
    }

    @Override
    public void setButtonType(int type) {
        this._buttonType = type;
        // Type 42 takes its label from a dedicated string rather than from BUTTON_LABELS; the word
        // drawn above it in onDraw comes from another string.
        if (_buttonType != 42)
            this._label = ConstantData.getStringByID(_activity, ConstantData.BUTTON_LABELS[_buttonType]);
        else
            this._label = ConstantData.getStringByID(_activity, R.string.BUTTON_LABEL_ICON_ON_CALL);
        // -1 stays for types without an icon; the check below decides from these ids whether to
        // decode new bitmaps, and otherwise the earlier icons remain.
        int activie = -1;
        int inactivie = -1;
        switch (_buttonType) {
            case 42:
                activie = R.drawable.on_call_status_symbol_not_on_call;
                inactivie = R.drawable.on_call_status_symbol_not_on_call_inactive;
                break;
            case 40:
                activie = R.drawable.on_call_status_symbol_on_call;
                inactivie = R.drawable.on_call_status_symbol_on_call_inactive;
                break;
            case 41:
                activie = R.drawable.on_call_status_symbol_monitor;
                inactivie = R.drawable.on_call_status_symbol_monitor_inactive;
                break;
        }
        if (!CommonUtility.isIntegerEmpty(activie) && !CommonUtility.isIntegerEmpty(inactivie)) {
            _iconBitmapActivie = BitmapFactory.decodeResource(_activity.getResources(), activie);
            _iconBitmapInactivie = BitmapFactory.decodeResource(_activity.getResources(), inactivie);
        }

        // Only group type 4 assigns background drawables here; type 43 in that group uses the
        // empty image for all three states.
        if (_btnGroupType == 4) {
            _btnBkgrdDrawable = R.drawable.on_call_btn_right_active;
            _btnSelectedBkgrdDrawable = R.drawable.on_call_btn_right_selected;
            _btnDisableBkgrdDrawable = R.drawable.on_call_btn_right_inactive;
            if (_buttonType == 43) {
                _btnBkgrdDrawable = R.drawable.on_call_btn_right_empty;
                _btnSelectedBkgrdDrawable = R.drawable.on_call_btn_right_empty;
                _btnDisableBkgrdDrawable = R.drawable.on_call_btn_right_empty;
            }
        }
        // the button size follows the background image
        Bitmap bitmap = BitmapFactory.decodeResource(_activity.getResources(), _btnBkgrdDrawable);
        // If decoding yields null, the previous size stays, which is zero on the first call.
        if (bitmap != null) {
            _btnWidth = bitmap.getWidth();
            _btnHeight = bitmap.getHeight();
        }
        // Reapplies the current enabled state, so the newly chosen drawables take effect at once.
        setCtrlEnable(isEnable);
        // Null during the constructor's first call, since initail has not yet created the label.
        if (_labelTextView != null)
            _labelTextView.invalidate();
        this.invalidate();
    }
}
