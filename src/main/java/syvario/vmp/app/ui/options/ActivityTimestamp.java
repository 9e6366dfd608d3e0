/*
 * Shows a full-screen choice between two inbox timestamp types and writes the choice to
 * preferences. onCreate reads the stored type, then builds and shows a title bar, two radio rows
 * and a button bar. Picking a radio button, tapping the layout or Cancel, or pressing Back all run
 * onSaveChanges, which stores the selected button's id and finishes. The radio buttons share
 * handlerButtons, so that handler must exist before the layout is built.
 */
package syvario.vmp.app.ui.options;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import syvario.vmp.app.ui.alert.AlertComposeProcess;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.SyvarioRadioButton;
import syvario.vmp.app.ui.common.SyvarioRadioGroupButtons;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;

public class ActivityTimestamp extends SyvarioActivity implements View.OnClickListener{

	private LinearLayout mainLayout;
	private SyvarioTitleBar titleBar;
    private RelativeLayout btnLayout;
    private Button btnCancel;
    private IAction handlerButtons;
    private SyvarioRadioGroupButtons radioGroup;
    private int timestampType;
    
    private static final int OFFSET = 20;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Runs before createLayout because addRadioButtons hands handlerButtons to each radio
		// button; built later, the buttons would receive null.
		createHandlers();
    	// Must come before setContentView below, since Android rejects window features requested
    	// after content is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// Read before createLayout so the radio group can be given the stored type when the
    	// buttons are added.
    	this.timestampType = getCore().getPreferencesManager().getPagingInboxTimestampType();
    	
    	createLayout();
    	
    	mainLayout.setOnClickListener(this);

    	setContentView(mainLayout);
    }
	
	private void createHandlers() {
		
		// One handler shared by both radio buttons: any selection saves at once and closes the
		// screen.
		this.handlerButtons = new IAction() {

			@Override
			public void doAction(Object param) {
				onSaveChanges();
			}
		};
		
	}
	
    private void addRadioButtons() {
    	
    	this.radioGroup = new SyvarioRadioGroupButtons();
    	
    	int count = 0;
    	
    	// id 0: received timestamp
    	SyvarioRadioButton btnReceived = new SyvarioRadioButton(this, this.radioGroup, 
        		AlertComposeProcess.get().getTimestampLabelById(0), 
        		0, this.handlerButtons, true, count);
    	btnReceived.setNewLabelFontSize(24);
    	
    	// id 1: sent timestamp
    	SyvarioRadioButton btnSent = new SyvarioRadioButton(this, this.radioGroup, 
        		AlertComposeProcess.get().getTimestampLabelById(1),
        		1, this.handlerButtons, true, count);
    	btnSent.setNewLabelFontSize(24);
        
        ArrayList<SyvarioRadioButton> btns = new ArrayList<SyvarioRadioButton>();
        btns.add(btnReceived);
        btns.add(btnSent);                
        	
        // Registers both buttons with the group along with the stored type from onCreate;
        // onSaveChanges later asks this group for the selected button.
        this.radioGroup.addRadioButtonsList(btns, this.timestampType);
        
        
        this.mainLayout.addView(createBtnLayout(btnReceived));
        this.mainLayout.addView(createBtnLayout(btnSent));
        
    }
    
    /**
     * Wraps a radio button in a black row with a bottom border drawn after the normal content; row
     * height is the button height plus 40, so a 60-pixel button gets a 100-pixel row.
     */
    private LinearLayout createBtnLayout(SyvarioRadioButton btn) {
		
    	LinearLayout btnLayout = new LinearLayout(this) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				
				RM.drawBottomHorzBorder(canvas, this);
			}
		};
		btnLayout.addView(btn);
		btnLayout.setGravity(Gravity.CENTER_VERTICAL);
		btnLayout.setBackgroundColor(Color.BLACK);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, btn.getBtnHeight() + 40);
		btnLayout.setLayoutParams(params);
		
		return btnLayout;
	}

	private void onSaveChanges() {
		
		// The saved value is the selected button's id, 0 for received or 1 for sent, as assigned
		// in addRadioButtons.
		getCore().getPreferencesManager().setPagingInboxTimestampType(this.radioGroup.getSelectedRadioButton().getRadioButtonId());
				
		finish();
		
	}
    
    /**
     * Back does not discard anything: it saves the current selection like every other exit and
     * reports the key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ret;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onSaveChanges();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, msg);
			break;
		}
		return ret;

	}

	@Override
	protected void createLayout(){
    	
		this.titleBar = new SyvarioTitleBar(this, "Inbox Timestamp", false);
				
		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(this.titleBar);
				
		// Radio rows are added after the title bar and before the button bar, which fixes their
		// vertical order.
		addRadioButtons();
		
		// Cancel button
		RelativeLayout.LayoutParams btnDoneParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnDoneParams.setMargins(20, 0, 20, 0);
			
		btnDoneParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnCancel = new Button(this);
		btnCancel.setText("Cancel");
		btnCancel.setTypeface(Typeface.DEFAULT_BOLD);
		btnCancel.setTextSize(19.0F);
		btnCancel.setLayoutParams(btnDoneParams);
		// Cancel shares onClick with the main layout, so it also saves the current selection
		// before closing.
		btnCancel.setOnClickListener(this);
		btnLayout = new RelativeLayout(this);
		btnLayout.setPadding(0, 20, 0, 20);
		btnLayout.setBackgroundColor(Color.rgb(0, 105, 145));
		btnLayout.addView(btnCancel);
				
		mainLayout.addView(btnLayout);
	}
	
	@Override
	public void onClick(View v) {
		onSaveChanges();		
	}
	
}
