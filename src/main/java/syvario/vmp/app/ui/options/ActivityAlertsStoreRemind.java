/*
 * Edits one of three numeric preferences, chosen by the "ScreenType" extra: 0 is the number of
 * alerts to store, 1 is the days to keep them and 2 is the remind-later minutes. onCreate picks
 * the allowed range for that type, builds the view tree in code, and then readData loads the
 * stored value into the text field. While the user types, the field's onTextChanged checks the
 * number against curMinVal and curMaxVal and enables or disables Save through the shared
 * isSaveEnable flag. Save checks the range again before writing the preference, and either button
 * hides the keyboard and closes the screen.
 */
package syvario.vmp.app.ui.options;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.core.preferences.PreferencesManager;

public class ActivityAlertsStoreRemind extends SyvarioActivity implements View.OnClickListener {
	
	private LinearLayout mainLayout;
	private RelativeLayout layout;
	private EditText value;
	private Button btnSave;
	private Button btnCancel;
	private RelativeLayout btnLayout;
	/**
	 * Indexes titleText and infoMsg, and selects the range, input length and preference to use;
	 * stays 0 when the intent carries no extras.
	 */
	private int screenType = 0;
	private PreferencesManager preferencesMgr;
	private TextView tvInfoMsg;
	private static final int X_OFFSET = 20;
	private static final int Y_OFFSET = 50;
	/**
	 * Shared by the field's onTextChanged and by buildLayout, which applies it when Save is
	 * created.
	 */
	private boolean isSaveEnable;
	/**
	 * Inclusive bounds for the current screen type, set in onCreate before the field exists so
	 * that its onTextChanged can read them.
	 */
	private int curMinVal;
	private int curMaxVal;
	private static String[] titleText = new String[] {"# of Alerts to Store", "Store my Alerts for", "Remind me Later"};
	private static String[] infoMsg = new String[] {"(Max 700 Alerts)", "(Max 30 Days)", "(Max 2880 Minute)"};
	private static final String msgAlerts = "Alerts quantity must be greater or equal to 5 or fewer or equal to 700";
	private static final String msgDays = "Days to Store must be greater or equal to 1 or fewer or equal to 30";
	private static final String msgMins = "Remind me Later must be greater or equal to 1 or fewer or equal to 2880";
	private static final String SAVE = "Save";
	private static final String CANCEL = "Cancel";
	private static final int MIN_ALERTS =  5; 
	private static final int MAX_ALERTS =  700;
	private static final int MIN_DAYS =  1; 
	private static final int MAX_DAYS =  30;
	private static final int MIN_MINUTES =  1; 
	/**
	 * Two days in minutes: 60 * 24 * 2 = 2880.
	 */
	private static final int MAX_MINUTES =  60*24*2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		preferencesMgr = getCore().getPreferencesManager();
		// Starts true so Save is enabled when it is built; readData's setText then triggers
		// onTextChanged, which recomputes the flag from the stored value.
		isSaveEnable = true;
		
		if (extras != null) {
			screenType = extras.getInt("ScreenType");
		}
		
		if (screenType == 0) {
			curMinVal = MIN_ALERTS;
			curMaxVal = MAX_ALERTS;
		}
		else if (screenType == 1) {
			curMinVal = MIN_DAYS;
			curMaxVal = MAX_DAYS;
		}
		else if (screenType == 2) {
			curMinVal = MIN_MINUTES;
			curMaxVal = MAX_MINUTES;
		}
		
		// Must run before buildLayout calls setContentView, because Android throws if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 				// Necessary to remove the top bar
		
		buildLayout();
		readData();
	}

	private void buildLayout() {
		SyvarioTitleBar title = new SyvarioTitleBar(this, titleText[screenType], false);
		
		// A view can have only one parent, so the reused field is detached from the previous
		// container before it is added to the new one.
		if (layout != null) {
			layout.removeView(value);
		}
		
		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mainLayout.addView(title);
		
		float densityMultiplier = this.getResources().getDisplayMetrics().density;
		Paint p = new Paint();
		p.setTextSize(19 * densityMultiplier);
		// Pixel width of the word Cancel at 19 density-scaled units; it is added to both button
		// widths so the two buttons match and fit the longer label.
		int btnSize = (int)p.measureText(CANCEL);
		
		layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		
		RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		valueParams.setMargins(X_OFFSET, Y_OFFSET, X_OFFSET, 0);
		
		// The field is created once and reused if buildLayout runs again, so its text is kept.
		if (value == null) {
			value = new EditText(this) {
				
				@Override
				protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
					// Empty text disables Save. For screen type 1, typing 45 gives val 45, which
					// is above 30, so Save is disabled; typing 30 enables it.
					if (text != null && text.length() > 0) {
						int val = Integer.parseInt(text.toString());
						
						if (val >= curMinVal && val <= curMaxVal) {
							isSaveEnable = true;
						}
						else {
							isSaveEnable = false;
						}
						super.onTextChanged(text, start, lengthBefore, lengthAfter);
					}
					else {
						isSaveEnable = false;
					}
					// Covers text changes that happen before btnSave has been built.
					if (btnSave != null) {
						btnSave.setEnabled(isSaveEnable);
					}
				}
			};
		}
		// Digit limits cover each maximum: 3 digits allow up to 999 for 700 alerts, 2 allow 99 for
		// 30 days, and 4 allow 9999 for 2880 minutes, so onTextChanged's parseInt sees at most
		// four digits.
		int len = 4;
		if (screenType == 1) {
			len = 2;
		}
		else if (screenType == 0) {
			len = 3;
		}
		InputFilter[] FilterArray = {new InputFilter.LengthFilter(len)};
		value.setFilters(FilterArray);
		value.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Ids 11 and 12 let the RelativeLayout BELOW rules place the info text under the field and
		// the button bar under the info text.
		value.setId(11);
		value.setLayoutParams(valueParams);
		
		RelativeLayout.LayoutParams infoMsgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		infoMsgParams.setMargins(0, 0, X_OFFSET, Y_OFFSET);
		infoMsgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		infoMsgParams.addRule(RelativeLayout.BELOW, value.getId());
		
		tvInfoMsg = new TextView(this);
		tvInfoMsg.setText(infoMsg[screenType]);
		tvInfoMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tvInfoMsg.setLayoutParams(infoMsgParams);
		tvInfoMsg.setId(12);
		
		layout.addView(value);
		layout.addView(tvInfoMsg);
		
		RelativeLayout.LayoutParams btnSaveParams = new RelativeLayout.LayoutParams(RM.lpToPx(100) + btnSize, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnSaveParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnSaveParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btnSaveParams.setMargins(20, 20, 20, 20);
		
		btnSave = new Button(this);
		btnSave.setText(SAVE);
		btnSave.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		btnSave.setLayoutParams(btnSaveParams);
		btnSave.setOnClickListener(this);
		// Reflects the flag as it stands when the layout is built; later changes come through the
		// field's onTextChanged.
		btnSave.setEnabled(isSaveEnable);
		
		RelativeLayout.LayoutParams btnCancelParams = new RelativeLayout.LayoutParams(RM.lpToPx(100) + btnSize, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnCancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnCancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btnCancelParams.setMargins(20, 20, 20, 20);
		
		btnCancel = new Button(this);
		btnCancel.setText(CANCEL);
		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		btnCancel.setLayoutParams(btnCancelParams);
		btnCancel.setOnClickListener(this);
		
		btnLayout = new RelativeLayout(this) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec + 40);
			}
		};
		RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnLayoutParams.addRule(RelativeLayout.BELOW, tvInfoMsg.getId());
		btnLayout.setBackgroundColor(Color.rgb(0, 105, 145));
		btnLayout.setLayoutParams(btnLayoutParams);
		btnLayout.addView(btnCancel);
		btnLayout.addView(btnSave);
		
		layout.addView(btnLayout);
		
		mainLayout.addView(layout);
		
		setContentView(mainLayout);
	}

	@Override
	protected void createLayout() {
	}
	
	private void readData() {
		String data = "";
		
		// Appending the int to "" turns it into the shown text; any type other than 0 or 1 reads
		// the remind-later minutes.
		if (screenType == 0) {
			data = data + preferencesMgr.getPagingMaxStoreAlertsQuantity();
		}
		else if (screenType == 1) {
			data = data + preferencesMgr.getPagingMaxStoreAlertsDays();
		}
		else {
			data = data + preferencesMgr.getRemindLaterTimeoutMinutes();
		}
		
		value.setText(data);
		// Selects the whole value so the first keystroke replaces it.
		value.setSelection(0, data.length());
	}
	
	private void saveChanges() {
		int data;
		try {
			// Empty text makes parseInt throw; the catch drops the exception, so nothing is stored
			// and no message is shown.
			data = Integer.parseInt(value.getText().toString());
			
			// Each validator repeats the inclusive range check, so an out-of-range value shows its
			// message instead of being written.
			if (screenType == 0) validateAlertQuantity(data);
			else if (screenType == 1) validateMaxDays(data);
			else validateRemindMeLater(data);
		}
		catch (Exception e) {
			
		}
	}
	
	private void validateAlertQuantity(int data) {
		if (data >= MIN_ALERTS && data <= MAX_ALERTS) {
			preferencesMgr.setPagingMaxStoreAlertsQuantity(data);
		}
		else {
			showMsg(msgAlerts);
		}
	}
	
	private void validateMaxDays(int data) {
		if (data >= MIN_DAYS && data <= MAX_DAYS) {
			preferencesMgr.setPagingMaxStoreAlertsDays(data);
		}
		else {
			showMsg(msgDays);
		}
	}
	
	private void validateRemindMeLater(int data) {
		if (data >= MIN_MINUTES && data <= MAX_MINUTES) {
			preferencesMgr.setRemindLaterTimeoutMinutes(data);
		}
		else {
			showMsg(msgMins);
		}
	}
	
	private void showMsg(String msg) {
		DialogManager.alert(this, msg);
	}

	@Override
	public void onClick(View v) {
		// Only Save writes data; Save and Cancel both go on to hide the keyboard and close the
		// screen.
		if (v == btnSave) {
			saveChanges();
		}
		
		//Close the KeyBoard if is opened.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field's window token identifies the window that the keyboard is attached to.
		imm.hideSoftInputFromWindow(value.getWindowToken(), 0);

		finish();
	}
}
