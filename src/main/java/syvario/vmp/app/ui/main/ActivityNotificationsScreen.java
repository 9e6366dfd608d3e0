/*
 * Lets the user set two notification preferences, do-not-disturb and do-not-override. They appear
 * as checkboxes loaded from PreferencesManager and are written back only when the back key is
 * pressed. The override box is editable only while do-not-disturb is checked, and turning
 * do-not-disturb on or off unchecks it. Each change refreshes an explanation text pinned to the
 * bottom of the screen. onCreate must run createHandlers before createLayout, and createLayout
 * keeps a fixed build order: later views are positioned by the ids of earlier ones and read the
 * checkboxes.
 */
package syvario.vmp.app.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.SyvarioCheckBox;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.core.preferences.PreferencesManager;

/**
 * This screen allows user to manage silent and override strategy
 *
 */
public class ActivityNotificationsScreen extends SyvarioActivity {
	
	/**
	 * Base margin, converted once in onCreate into offset. offset sets the vertical margins of
	 * both rows and the padding of the explanation text.
	 */
	private static int OFFSET = 20;

	private int offset;
	private PreferencesManager prefMgr;
    private IAction handlerSilentMode;
    private IAction handlerOverride;
    private RelativeLayout mainLayout;
    private LinearLayout allowVerticalLayout;
    private SyvarioTitleBar title;
    private RelativeLayout silentLayout;
    private RelativeLayout allowLayout;
    private TextView labelSilent;
    private TextView labelAllow;
    private TextView titleAllow;
    private TextView tvExplenation;
    private SyvarioCheckBox btnDisturbMode;
    private SyvarioCheckBox btnDoNotOverride;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offset = RM.lpToPx(OFFSET);
        prefMgr = getCore().getPreferencesManager();
        // The handlers must exist before createLayout, because initCheckButtons passes them to the
        // checkboxes.
        createHandlers();
        createLayout();
        setContentView(mainLayout);
    }

    private void createHandlers(){
    	handlerSilentMode = new IAction() {			
			@Override
			public void doAction(Object data) {
				onBtnDoNotDisturbClicked();
			}
		};

		handlerOverride = new IAction() {
			@Override
			public void doAction(Object data) {
				setTextExplanation();
			}
		};
    }

    private View createSilentLayout() {
    	silentLayout = new RelativeLayout(this);
    	RelativeLayout.LayoutParams params = 
    		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	params.setMargins(0, offset, 0, offset);
    	// This id lets the notifications block be placed BELOW this row. The row itself is placed
    	// below the title by the title's id, so the title must be added first.
    	silentLayout.setId(0x20);
    	params.addRule(RelativeLayout.BELOW, title.getId());
    	silentLayout.setLayoutParams(params);
        RelativeLayout.LayoutParams paramsLabel = 
        	new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelSilent = new TextView(this);
        labelSilent.setText("Do Not Disturb");
        labelSilent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        paramsLabel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsLabel.addRule(RelativeLayout.CENTER_VERTICAL);
        labelSilent.setLayoutParams(paramsLabel);
        silentLayout.addView(labelSilent);
        
        RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams
        		(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsBtn.addRule(RelativeLayout.CENTER_VERTICAL);
        // Both checkboxes are created here, so createDoNotOverrideLayout, which adds
        // btnDoNotOverride, must run after this method.
        initCheckButtons();
        btnDisturbMode.setLayoutParams(paramsBtn);
    	silentLayout.addView(btnDisturbMode);
        return silentLayout;
    }
    
    private void initCheckButtons() {
		btnDisturbMode = new SyvarioCheckBox(this, null, false, prefMgr.getSilentMode(), handlerSilentMode);
		btnDoNotOverride = new SyvarioCheckBox(this, null, false, prefMgr.getSilentOverride(), handlerOverride);
    	// When do-not-disturb starts unchecked, the override box is forced off and made read-only
    	// whatever its stored value. For example, stored (false, true) is shown as (false, false)
    	// and saved that way on back.
    	if(!btnDisturbMode.isChecked()){
    		btnDoNotOverride.setChecked(false);
    		btnDoNotOverride.setReadOnly(true);
    	}
	}

	private void createDoNotOverrideVerticalLayout() {
    	allowVerticalLayout = new LinearLayout(this);
    	allowVerticalLayout.setOrientation(LinearLayout.VERTICAL);
    	allowVerticalLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	
        titleAllow = new TextView(this);
        titleAllow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleAllow.setText("Notifications");
        titleAllow.setBackgroundColor(Color.DKGRAY);
        allowVerticalLayout.addView(titleAllow);
    	allowVerticalLayout.addView(createDoNotOverrideLayout());
    	
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.BELOW, silentLayout.getId());
    	// These RelativeLayout params replace the ones set at creation because the block's parent,
    	// mainLayout, is a RelativeLayout. They stack the block under the do-not-disturb row.
    	allowVerticalLayout.setLayoutParams(p);
        mainLayout.addView(allowVerticalLayout);
	}

	private View createDoNotOverrideLayout() {
    	allowLayout = new RelativeLayout(this);
    	// LinearLayout params, since this row is added to the vertical allowVerticalLayout.
    	LinearLayout.LayoutParams params = 
    		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	params.setMargins(0, offset, 0, offset);
    	allowLayout.setLayoutParams(params);
    	allowLayout.requestLayout();
    	RelativeLayout.LayoutParams paramsLabel = 
        	new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelAllow = new TextView(this);
        labelAllow.setText("Do Not Override");
        labelAllow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        paramsLabel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsLabel.addRule(RelativeLayout.CENTER_VERTICAL);
        labelAllow.setLayoutParams(paramsLabel);
        allowLayout.addView(labelAllow);
        
        RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams
        		(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsBtn.addRule(RelativeLayout.CENTER_VERTICAL);
        btnDoNotOverride.setLayoutParams(paramsBtn);
    	allowLayout.addView(btnDoNotOverride);
        return allowLayout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the back key saves; both states are written before the base class handles the key.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		btnDisturbMode.isChecked();
    		btnDoNotOverride.isChecked();
    		prefMgr.setSilentMode(btnDisturbMode.isChecked());
			prefMgr.setSilentOverride(btnDoNotOverride.isChecked());
    	}    	
    	return super.onKeyDown(keyCode, event);
    }

    /**
     * Both branches uncheck the override box, so it starts unchecked after every do-not-disturb
     * change. It stays editable only while do-not-disturb is on.
     */
    private void onBtnDoNotDisturbClicked(){
    	boolean isDisturbModeOn = btnDisturbMode.isChecked();
    	if(isDisturbModeOn){
    		btnDoNotOverride.setReadOnly(false);
    		btnDoNotOverride.setChecked(false);
    	}
    	else{
    		btnDoNotOverride.setChecked(false);
    		btnDoNotOverride.setReadOnly(true);
    	}
    	setTextExplanation();
    }

	@Override
	protected void createLayout() {
          mainLayout = new RelativeLayout(this);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title = new SyvarioTitleBar(this, "Notifications", false);
        mainLayout.addView(title);
        mainLayout.addView(createSilentLayout());
        createDoNotOverrideVerticalLayout();
        // Created before setTextExplanation writes to it, and pinned to the bottom of mainLayout
        // by ALIGN_PARENT_BOTTOM.
        tvExplenation = new TextView(this);
        tvExplenation.setBackgroundColor(Color.GRAY);
        tvExplenation.setTextColor(Color.BLACK);
        tvExplenation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        tvExplenation.setLayoutParams(new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvExplenation.setPadding(offset, 0, offset, offset/2);
        tvExplenation.setGravity(Gravity.BOTTOM);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvExplenation.setLayoutParams(p);
        setTextExplanation();
        mainLayout.addView(tvExplenation);
    }
    
    /**
     * Chooses one of three messages from the two box states; it also runs through handlerOverride
     * when the override box changes. Override checked without do-not-disturb sets no text, and the
     * code above unchecks override whenever do-not-disturb is off.
     */
    private void setTextExplanation(){
		boolean dnd = btnDisturbMode.isChecked();
		boolean dno = btnDoNotOverride.isChecked();
		if(!dnd && !dno)
			tvExplenation.setText("You will receive all pop-up, vibration and tone " +
					"notifications for Alert and Chat messages.");
		else if(dnd && !dno)
			tvExplenation.setText("You have disabled all pop-up, vibration and tone " +
					"notifications for Alert and Chat messages, except for Alerts received " +
					"with Override enabled.");
		else if(dnd && dno)
			tvExplenation.setText("You have disabled all pop-up, vibration and tone " +
					"notifications for Alert and Chat messages.");
	}
}
