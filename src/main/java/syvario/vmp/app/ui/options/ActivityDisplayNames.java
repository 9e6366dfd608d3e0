/*
 * Lets the user choose how contact names are formatted, from four radio buttons, and hands the
 * stored format id to the radio group together with the buttons. Each button is given
 * handlerButtons, whose doAction stores the selected button's id and closes the screen. Pressing
 * Back does the same, while the Cancel button closes without saving. createHandlers runs before
 * the buttons are built because they take the handler when they are constructed.
 */
package syvario.vmp.app.ui.options;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.AlertDataTransporter;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioRadioButton;
import syvario.vmp.app.ui.common.SyvarioRadioGroupButtons;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.preferences.PreferencesManager;

public class ActivityDisplayNames extends BaseActivity implements View.OnClickListener {

	private static final int OFFSET = 20;
	private LinearLayout mainLayout;
	private RelativeLayout btnLayout;
	private Button btnCancel;
	private IAction handlerButtons;
	private PreferencesManager preferencesMgr;
	/**
	 * Name format id read from preferences in onCreate and passed to the radio group with the
	 * button list.
	 */
	private int savedItem; 
	private SyvarioRadioGroupButtons radioGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 				// Necessary to remove the top bar	 
		// Must come before addRadioButtons; otherwise every radio button would receive a null
		// handler.
		createHandlers();
		
		preferencesMgr= getCore().getPreferencesManager();
		savedItem = preferencesMgr.getContactsNameFormat();
		
		SyvarioTitleBar title = new SyvarioTitleBar(this, ConstantData.getStringByID(this, R.string.APP_SETTINGS_LABEL_Display_Names), false);

		mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(title);
		
		addRadioButtons();

		RelativeLayout.LayoutParams btnCancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnCancelParams.setMargins(OFFSET, 0, OFFSET, 0);
		btnCancelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		btnCancel = new Button(this);
		btnCancel.setText("Cancel");
		btnCancel.setTypeface(Typeface.DEFAULT_BOLD);
		btnCancel.setTextSize(19.0f);
		btnCancel.setLayoutParams(btnCancelParams);
		btnCancel.setOnClickListener(this);
		
		btnLayout = new RelativeLayout(this); 
		btnLayout.setPadding(0, 20, 0, 20);
		btnLayout.setBackgroundColor(Color.rgb(0, 105, 145));
		btnLayout.addView(btnCancel);
		
		mainLayout.addView(btnLayout);
		
		setContentView(mainLayout);
	}

	/**
	 * Only btnCancel uses this listener, so closing here never saves.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	private void addRadioButtons() {
		
		radioGroup = new SyvarioRadioGroupButtons();
		int offset = RM.lpToPx(OFFSET);
		
		AlertDataTransporter adt = AlertDataTransporter.get();
		// Ids are paired with labels by value, not by position: the third row uses id 3 and the
		// fourth uses id 2, so the stored value is the id and not the row index.
		SyvarioRadioButton btnFML = new SyvarioRadioButton(this, radioGroup, adt.getSelectedNameFormatLabel(0), 0, handlerButtons, true, offset);
		SyvarioRadioButton btnLFM = new SyvarioRadioButton(this, radioGroup, adt.getSelectedNameFormatLabel(1), 1, handlerButtons, true, offset);
		SyvarioRadioButton btnFL = new SyvarioRadioButton(this, radioGroup, adt.getSelectedNameFormatLabel(3), 3, handlerButtons, true, offset);
		SyvarioRadioButton btnLF = new SyvarioRadioButton(this, radioGroup, adt.getSelectedNameFormatLabel(2), 2, handlerButtons, true, offset);
		
		ArrayList<SyvarioRadioButton> btns = new ArrayList<SyvarioRadioButton>();
		btns.add(btnFML);
		btns.add(btnLFM);
		btns.add(btnFL);
		btns.add(btnLF);
		
		for (int i = 0; i < btns.size(); i++) {
			// The font size is set on every button before the list is handed to the group.
			btns.get(i).setNewLabelFontSize(24);
		}
		
		// The group receives the stored id and the list; the rows added below follow the same
		// order as the list.
		radioGroup.addRadioButtonsList(savedItem, btns);
		int padding = RM.lpToPx(10);
		mainLayout.addView(createBtnLayout(btnFML, padding));
		mainLayout.addView(createBtnLayout(btnLFM, padding));
		mainLayout.addView(createBtnLayout(btnFL, padding));
		mainLayout.addView(createBtnLayout(btnLF, padding));
	}
	
	private LinearLayout createBtnLayout(SyvarioRadioButton btn, int padding) {
		// Each row wraps one button in its own layout, whose onDraw paints a bottom border after
		// the normal drawing to separate the rows.
		LinearLayout btnLayout = new LinearLayout(this) {

			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				
				RM.drawBottomHorzBorder(canvas, this);
			}
			
		};
		
		btnLayout.addView(btn);
		btnLayout.setBackgroundColor(Color.BLACK);
		// Left padding is 10 raw pixels, while top and bottom use the converted value from
		// RM.lpToPx(10).
		btnLayout.setPadding(10, padding, 0, padding);

		return btnLayout;
	}

	private void onSaveChanges() {
		// Stores the id of whichever button the group reports as selected, for example 3 for the
		// third row.
		preferencesMgr.setContactsNameFormat(radioGroup.getSelectedRadioButton().getRadioButtonId());
		
		finish();
	}
	
	private void createHandlers() {
		handlerButtons = new IAction() {
			
			@Override
			public void doAction(Object data) {
				onSaveChanges();
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		// Back is consumed by returning true and saves the current choice instead of only closing;
		// all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = true;
			onSaveChanges();
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
}
