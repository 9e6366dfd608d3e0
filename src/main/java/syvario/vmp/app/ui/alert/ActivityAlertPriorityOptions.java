/*
 * Shows a priority picker with three radio rows (ids 0 high, 1 normal, 2 low), labelled and
 * preselected from the shared AlertComposeProcess. Any row tap, the title-bar back button or the
 * Back key calls onSaveChanges, which stores the selected id and finishes. The group receives the
 * buttons high first, while the screen stacks them low first.
 */
package syvario.vmp.app.ui.alert;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioRadioButton;
import syvario.vmp.app.ui.common.SyvarioRadioGroupButtons;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;

public class ActivityAlertPriorityOptions extends SyvarioActivity {

    private IAction handlerBackBtn;
    private IAction handlerRB;
    private LinearLayout mainLayout;
    private SyvarioTitleBar titleBar;
    private SyvarioImageButton btnBack;

    private AlertComposeProcess composeProcess;

    private SyvarioRadioGroupButtons radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        composeProcess = AlertComposeProcess.get();
        // Handlers are built before the layout because the back button and the radio buttons take
        // them as arguments.
        createHandlers();
        createLayout();
        setContentView(mainLayout);
    }


    private void createHandlers() {
        handlerBackBtn = new IAction() {
            @Override
            public void doAction(Object data) {
                onSaveChanges();
            }
        };

        handlerRB = new IAction() {
            @Override
            public void doAction(Object data) {
                onSaveChanges();
            }
        };
    }

    private void addRadioButtons() {
        radioGroup = new SyvarioRadioGroupButtons();
        int hPadding = RM.lpToPx(80.0);
        SyvarioRadioButton btnLow = new SyvarioRadioButton(this, radioGroup, composeProcess.getPriorityLabelById(2), 2, handlerRB, hPadding);
        btnLow.setNewLabelFontSize(24);
        SyvarioRadioButton btnNormal = new SyvarioRadioButton(this, radioGroup, composeProcess.getPriorityLabelById(1), 1, handlerRB, hPadding);
        btnNormal.setNewLabelFontSize(24);
        SyvarioRadioButton btnHigh = new SyvarioRadioButton(this, radioGroup, composeProcess.getPriorityLabelById(0), 0, handlerRB, hPadding);
        btnHigh.setNewLabelFontSize(24);

        ArrayList<SyvarioRadioButton> btns = new ArrayList<SyvarioRadioButton>();
        btns.add(btnHigh);
        btns.add(btnNormal);
        btns.add(btnLow);
        // The group is given the order high, normal, low and the current id to select. The rows
        // below are added in the opposite order, so the on-screen order and the group's list order
        // differ.
        radioGroup.addRadioButtonsList(btns, composeProcess.getCurrentPriorityId());
        // The variable is reused here. The 80 layout units were the horizontal padding inside each
        // button, while 10 becomes the top and bottom padding of each row.
        hPadding=RM.lpToPx(10.0);
        mainLayout.addView(createBtnLayout(btnLow, hPadding));
        mainLayout.addView(createBtnLayout(btnNormal, hPadding));
        mainLayout.addView(createBtnLayout(btnHigh, hPadding));
    }

    /**
     * Builds a black row with a bottom border drawn after its children. A tap anywhere on it is
     * passed to the button, and hPadding is applied above and below.
     */
    private LinearLayout createBtnLayout(final SyvarioRadioButton btn, int hPadding) {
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
        btnLayout.setPadding(0,hPadding,0,hPadding);
        return btnLayout;
    }

    /**
     * Every exit path lands here, so the stored priority is whatever is selected when the screen
     * closes.
     */
    private void onSaveChanges() {
        composeProcess.setCurrentPriority(radioGroup.getSelectedRadioButton().getRadioButtonId());
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed after saving so the superclass never sees it; other keys go to the
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            onSaveChanges();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void createLayout() {
        // mainLayout is created here, before addRadioButtons appends the rows to it.
        btnBack = RM.getBackButton(this, handlerBackBtn);
        titleBar = new SyvarioTitleBar(this, btnBack, true, "Priority");
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        mainLayout.addView(titleBar);
        addRadioButtons();
    }

}
