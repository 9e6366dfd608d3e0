/*
 * Shows a screen for choosing how long an alert stays valid, with five radio rows (ids 0 to 4)
 * whose labels and starting selection come from the shared AlertComposeProcess. Picking ids 0 to 3
 * stores the choice and closes the screen at once. Picking id 4 first reveals a panel with a
 * numeric minutes field and waits for the user. The title-bar back button, the Back and Enter
 * keys, and the keyboard Done action all go through onSaveChanges, which checks the custom minutes
 * and writes the result back before finishing.
 */
package syvario.vmp.app.ui.alert;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioRadioButton;
import syvario.vmp.app.ui.common.SyvarioRadioGroupButtons;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;

public class ActivityAlertExpiration extends SyvarioActivity {

    private IAction handlerBtnBack;
    private IAction handlerRadioBtn;

    private LinearLayout mainLayout;
    private SyvarioTitleBar titleBar;
    private SyvarioImageButton btnBack;

    private EditText customEditText;
    private TextView tvHeaderLine;
    private TextView tvMinuteLabel;
    private RelativeLayout customLayout;

    private AlertDataTransporter dataBridge;
    private AlertComposeProcess composeProcess;

    private SyvarioRadioGroupButtons radioGroup;
    private ScrollView viewLayout;
    private LinearLayout itemsLayout;

    /**
     * Id of the row treated as active. It starts as the stored expiration id and becomes 4 once
     * the custom panel has been shown, so the handler adds the panel at most once.
     */
    private int curBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBridge = AlertDataTransporter.get();
        composeProcess = AlertComposeProcess.get();
        // Handlers are built first because createLayout passes them to the back button and the
        // radio buttons; if they were built later, those would receive null.
        createHandlers();
        createLayout();
        setContentView(mainLayout);
    }

    private void createHandlers() {
        handlerRadioBtn = new IAction() {
            @Override
            public void doAction(Object data) {
                if (data != null && data instanceof SyvarioRadioButton) {
                    SyvarioRadioButton btn = (SyvarioRadioButton)data;
                    // A first click on the custom row only reveals the minutes panel and returns
                    // without saving. A second click on it, or a click on any other row, saves and
                    // closes. Example: stored id 2, tapping id 4 shows the panel, and tapping id 4
                    // again calls onSaveChanges.
                    if (btn.getRadioButtonId() != curBtn) {
                        if (btn.getRadioButtonId() == 4) {
                            itemsLayout.addView(customLayout);
                            curBtn = 4;
                            return;
                        }
                    }
                    onSaveChanges();
                }
            }
        };

        handlerBtnBack = new IAction() {
            @Override
            public void doAction(Object data) {
                onSaveChanges();
            }
        };
    }

    private void addRadioButtons() {
        radioGroup = new SyvarioRadioGroupButtons();
        // Horizontal padding for each button, converted by RM from layout units to pixels.
        int hPadding = RM.lpToPx(80.0);
        SyvarioRadioButton btnNever = new SyvarioRadioButton(this, radioGroup, composeProcess.getExpirationLabelById(0), 0, handlerRadioBtn, hPadding);
        btnNever.setNewLabelFontSize(24);
        SyvarioRadioButton btn2Min = new SyvarioRadioButton(this, radioGroup, composeProcess.getExpirationLabelById(1), 1, handlerRadioBtn, hPadding);
        btn2Min.setNewLabelFontSize(24);
        SyvarioRadioButton btn5Min = new SyvarioRadioButton(this, radioGroup, composeProcess.getExpirationLabelById(2), 2, handlerRadioBtn, hPadding);
        btn5Min.setNewLabelFontSize(24);
        SyvarioRadioButton btn10Min = new SyvarioRadioButton(this, radioGroup, composeProcess.getExpirationLabelById(3), 3, handlerRadioBtn, hPadding);
        btn10Min.setNewLabelFontSize(24);
        SyvarioRadioButton btnUser = new SyvarioRadioButton(this, radioGroup, composeProcess.getExpirationLabelById(4), 4, handlerRadioBtn, hPadding);
        btnUser.setNewLabelFontSize(24);

        ArrayList<SyvarioRadioButton> btns = new ArrayList<SyvarioRadioButton>();
        btns.add(btnNever);
        btns.add(btn2Min);
        btns.add(btn5Min);
        btns.add(btn10Min);
        btns.add(btnUser);

        // The stored id decides which row starts selected.
        curBtn = composeProcess.getCurrentExpirationId();
        radioGroup.addRadioButtonsList(btns, curBtn);

        viewLayout = new ScrollView(this);
        viewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsLayout = new LinearLayout(this);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        itemsLayout.addView(createBtnLayout(btnNever));
        itemsLayout.addView(createBtnLayout(btn2Min));
        itemsLayout.addView(createBtnLayout(btn5Min));
        itemsLayout.addView(createBtnLayout(btn10Min));
        itemsLayout.addView(createBtnLayout(btnUser));
        // A stored custom choice shows the panel right away, filled with the stored minutes. This
        // relies on createCustomLayout having already run.
        if (curBtn == 4) {
            itemsLayout.addView(customLayout);
            customEditText.setText("" + composeProcess.getCustomExpirationTime());
        }
        viewLayout.addView(itemsLayout);
        mainLayout.addView(viewLayout);
    }

    /**
     * Wraps a button in a black row that paints a bottom border after its own drawing. Taps
     * anywhere on the row are forwarded to the button, so the whole row is clickable.
     */
    private LinearLayout createBtnLayout(final SyvarioRadioButton btn) {
        LinearLayout btnLayout = new LinearLayout(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                RM.drawBottomHorzBorder(canvas, this);
            }
        };
        btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn.onClick(v);
            }
        });
        btnLayout.addView(btn);
        btnLayout.setBackgroundColor(Color.BLACK);
        return btnLayout;
    }

    private void createCustomLayout() {
        customLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvHeaderLine = SyvarioFontMgr.get().createGroupTitleView(this, "Custom Settings");
        tvHeaderLine.setLayoutParams(lp);
        // Explicit ids are set before the BELOW rules read them through getId. This places the
        // field under the heading and the minutes label under the field.
        tvHeaderLine.setId(1);
        customLayout.addView(tvHeaderLine);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 30, 10, 5);
        lp.addRule(RelativeLayout.BELOW, tvHeaderLine.getId());
        customEditText = createEditTextView();
        customEditText.setLayoutParams(lp);
        customEditText.setId(2);
        customEditText.setSingleLine();
        // Number input, together with the five-character filter from createEditTextView, means the
        // largest value that can be typed is 99999.
        customEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        customLayout.addView(customEditText);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, customEditText.getId());
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvMinuteLabel = SyvarioFontMgr.get().createValueView(this, "Minutes");
        tvMinuteLabel.setLayoutParams(lp);
        customLayout.addView(tvMinuteLabel);
    }
    private void onSaveChanges() {
        // Reads the selected id from the radio group; only id 4 needs the minutes field.
        int btnId = radioGroup.getSelectedRadioButton().getRadioButtonId();
        boolean toClose = true;
        if (btnId == 4) {
            String txtTime = customEditText.getText().toString();
            int time=1;
            // Empty text keeps the default of 1 minute, and text that fails to parse also falls
            // back to 1. A value outside 1 to 99999, such as 0, shows a toast and returns without
            // storing or finishing, so the user can correct it. Text such as "120" is stored
            // together with id 4, and the screen closes.
            if(txtTime.length() >0) {
                try {
                    time = Integer.valueOf(txtTime).intValue();
                    if (time > 99999 || time < 1) {
                        toClose = false;
                        Toast.makeText(this, "Alert Expiration must be greater than 0 and fewer than 99999.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }catch(Exception e) {
                    time = 1;
                }
            }

            composeProcess.setCurrentExpirationId(radioGroup.getSelectedRadioButton().getRadioButtonId(),time);
        } else {
            composeProcess.setCurrentExpirationId(radioGroup.getSelectedRadioButton().getRadioButtonId());
        }
        if(toClose) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back and Enter both save and close. Returning true keeps these keys from reaching the
        // superclass handling.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER) {
            onSaveChanges();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void createLayout() {
        btnBack = RM.getBackButton(this, handlerBtnBack);
        titleBar = new SyvarioTitleBar(this, btnBack, true, "Alert Expiration");
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        mainLayout.addView(titleBar);
        createCustomLayout();
        addRadioButtons();
    }

    private EditText createEditTextView() {
        EditText et = new EditText(this);

        //limit input to at most 5 characters
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(5);
        et.setFilters(FilterArray);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
                //save when the keyboard's "Done" action is triggered
                boolean result;
                // The soft keyboard's Done action saves the same way Back does. Other actions
                // return false so the default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    onSaveChanges();
                    result = true;
                } else {
                    result = false;
                }

                return result;
            }
        });

        return et;
    }
}
