/*
 * Builds an options screen as a RelativeLayout: a title bar at the top, a control bar at the
 * bottom wired to the given ControlListener, and a scrolling column of labelled rows between them.
 * The constructor builds the views, then reset() fills them from PreferencesManager, the contacts
 * manager and CommonUtility. Edits to the numeric rows, the display-name spinner or the
 * secure-connection checkbox set the shared isChanged flag, which the host reads with isChanged()
 * and clears with cleanChanged(). saveAction() writes the numeric rows and spinner back to
 * preferences and hands control to the host ActivitySettings, which either reinitialises or
 * closes.
 */
package syvario.vmp.app.ui.settings;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.OnCheckboxChangeListener;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.SelectCheckBox;
import syvario.vmp.app.ui.component.Separator;
import syvario.vmp.app.ui.component.SubTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.preferences.PreferencesManager;

public class SettingsUI extends RelativeLayout {
	
	/**
	 * Host activity; saveAction() casts it to ActivitySettings, so the host must be that class.
	 */
	private BaseActivity m_activity;
	private ControlListener m_controlListener;

	/**
	 * Bordered text rows; only m_maxAlerts, m_maxDays and m_remindmelater accept input, because
	 * EditItem disables the EditText for every other type code.
	 */
	private EditItem m_userName;
	private EditItem m_appVersionName;
	private EditItem m_appBuildName;
	private EditItem m_OSVersionName;
	private EditItem m_serverIP;
	private EditItem m_registrationKey;
	private EditItem m_registrationID;
	private EditItem m_maxAlerts;
	private EditItem m_maxDays;
	private EditItem m_remindmelater;
	private Spinner m_displayNames;

	private SecurityConnectUI m_SecurityConnectUI;

	/**
	 * Type codes passed to EditItem and GroupBorderLayout; they decide whether a row is editable,
	 * which input filters it gets and which fill its border uses.
	 */
	public final static int TYPE_serverIP = 1;
	public final static int TYPE_RegistrationKey = 2;
	public final static int TYPE_displayNames = 3;
	public final static int TYPE_maxAlerts = 4;
	public final static int TYPE_maxDays = 5;
	public final static int TYPE_remindmelater = 6;
	public final static int TYPE_emailAddress = 7;
	public final static int TYPE_registrationID = 8;
	public final static int TYPE_username = 9;
	public final static int TYPE_OSVersionName = 10;
	public final static int TYPE_OSVersionCode = 11;
	public final static int TYPE_appVersionCode = 12;
	public final static int TYPE_appVersionName = 13;

	private LinearLayout m_main;
	private Handler _handler;

	private PreferencesManager m_PreferencesManager;
	/**
	 * Returned by isServerChanged(); in saveAction() it picks reinitSystem() over
	 * preprocessForClose().
	 */
	private boolean registered;
	private boolean isInit; // when it is true on SecurityConnectUI will not
							// update isChanged
	private boolean isChanged;
	private boolean isRegistrationChanged;

	/**
	 * The order matters: isInit is raised before the views are built and filled, so the checkbox
	 * callback cannot mark a change, and isChanged is cleared afterwards because reset()'s setText
	 * calls have already fired every row's watcher.
	 */
	public SettingsUI(BaseActivity activity, ControlListener listener) {
		super(activity);
		_handler = new Handler();
		m_activity = activity;
		m_controlListener = listener;
		m_PreferencesManager = m_activity.getCore().getPreferencesManager();
		isInit = true;
		intial();
		reset();
		isChanged = false;
		isInit = false;
	}

	public boolean isServerChanged() {
		return this.registered;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public void cleanChanged() {
		isChanged = false;
	}

	/**
	 * Loads every row from current state. The user name is empty when no UserItem exists for the
	 * device user ID, and otherwise is formatted with the stored contacts name format.
	 */
	private void reset() {
		UserItem uItem = m_activity.getCore().getContactsManager()
				.getUser(m_PreferencesManager.getDeviceUserID());
		String myName = "";
		if (uItem != null) {
			myName = ContactsManager.getContactName(m_activity.getCore()
					.getPreferencesManager().getContactsNameFormat(),
					uItem.getFirstName(), uItem.getMiddleName(),
					uItem.getLastName());
		}
		this.m_userName.setText(myName);
		this.m_appBuildName.setText(CommonUtility
				.getAppBuildName(m_activity));
		this.m_appVersionName.setText(CommonUtility
				.getAppVersionName(m_activity));
		this.m_OSVersionName.setText(CommonUtility.getOSVersion());

		this.m_serverIP.setText(this.m_PreferencesManager.getServer());
		m_SecurityConnectUI.reset(this.m_PreferencesManager
				.getSecureConnection());
		this.m_registrationKey.setText(m_PreferencesManager.getDeviceID());

		// The stored name format is used directly as a spinner position, so format values must
		// line up with the entries of R.array.displaynames, starting at 0.
		this.m_displayNames.setSelection(m_PreferencesManager
				.getContactsNameFormat());
		this.m_maxAlerts.setText(String.valueOf(m_PreferencesManager
				.getPagingMaxStoreAlertsQuantity()));
		this.m_maxDays.setText(String.valueOf(m_PreferencesManager
				.getPagingMaxStoreAlertsDays()));
		this.m_remindmelater.setText(String.valueOf(m_PreferencesManager
				.getRemindLaterTimeoutMinutes()));
		this.m_registrationID.setText(m_PreferencesManager
				.getC2DMRegistrationID());
	}

	/**
	 * Returns true only when every numeric row parses and the host call completes.
	 * Integer.parseInt throws on an empty row, so clearing the max-days row sends control to the
	 * catch block after the name format and max-alerts values were already written; those earlier
	 * writes stay in place.
	 */
	public boolean saveAction() {
		boolean ret = false;
		try {

			m_PreferencesManager.setContactsNameFormat(m_displayNames
					.getSelectedItemPosition());
			m_PreferencesManager.setPagingMaxStoreAlertsQuantity(Integer
					.parseInt(m_maxAlerts.getText()));
			m_PreferencesManager.setPagingMaxStoreAlertsDays(Integer
					.parseInt(m_maxDays.getText()));
			m_PreferencesManager.setRemindLaterTimeoutMinutes(Integer
					.parseInt(m_remindmelater.getText()));
			// Refreshes the registration ID row from preferences; like any setText here it fires
			// the row's watcher and sets isChanged.
			m_registrationID.setText(m_PreferencesManager
					.getC2DMRegistrationID());

			// Only one of the two host calls runs: a changed server reinitialises the system,
			// otherwise the host prepares to close.
			if (isServerChanged()) {
				((ActivitySettings) m_activity).reinitSystem();
			} else {
				((ActivitySettings) m_activity).preprocessForClose();

			}
			ret = true;

		} catch (Exception e) {
			DialogManager.alert(m_activity, ConstantData.getStringByID(
					m_activity, R.string.DIALOG_SETTINGS_INVALID_VALUE) + "\n");
		}
		return ret;
	}

	/**
	 * Builds the view tree. The title and control bar are added with fixed IDs first because the
	 * content area is placed BELOW and ABOVE them by those IDs. Every row then goes into m_main in
	 * order, so the addView order is the on-screen order.
	 */
	private void intial() {
		ControlButton ctrlBtn = (ControlButton) ControlBarFactory
				.buildControlButton(m_activity, 35, true, 2);

		LayoutParams llp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		PagerTitle pt = new PagerTitle(m_activity,
				ConstantData.getStringByID(m_activity,
						syvario.vmp.R.string.TITLE_OPTIONS), ctrlBtn, null,
				false);

		// A RelativeLayout rule can only refer to a view that has an ID, so this ID is needed for
		// the BELOW rules.
		pt.setId(2341);
		this.addView(pt, llp);

		// Button codes handed to ControlBarFactory; presses go to m_controlListener, not to this
		// class.
		int[] controlBTs = new int[2];
		controlBTs[0] = 22;
		controlBTs[1] = 11;

		CtrlBarLayout controbarlayout = (CtrlBarLayout) ControlBarFactory
				.buildControlBar(m_activity, m_controlListener, controlBTs,
						true, 3);
		controbarlayout.setId(26541);

		LayoutParams llp1 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		llp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(controbarlayout, llp1);

		LinearLayout main = new LinearLayout(m_activity);
		main.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		main.setOrientation(LinearLayout.VERTICAL);

		main.setBackgroundColor(Color.LTGRAY);

		RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		llp2.setMargins(0, 0, 0, 0);
		// Stretches the content area between the title and the control bar, so the control bar
		// stays visible while m_main scrolls.
		llp2.addRule(RelativeLayout.BELOW, pt.getId());
		llp2.addRule(RelativeLayout.ABOVE, controbarlayout.getId());
		this.addView(main, llp2);

		// Holds all rows inside the ScrollView, so a long list scrolls instead of pushing into the
		// control bar.
		m_main = new LinearLayout(m_activity);
		m_main.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_main.setOrientation(LinearLayout.VERTICAL);
		m_main.setBackgroundColor(Color.LTGRAY);
		ScrollView scroller = new ScrollView(m_activity);
		scroller.addView(m_main, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		scroller.setId(26723);
		llp2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		llp2.setMargins(0, 0, 0, 0);
		llp2.addRule(RelativeLayout.BELOW, pt.getId());
		llp2.addRule(RelativeLayout.ABOVE, controbarlayout.getId());
		main.addView(scroller, llp2);

		int fontSize = ConstantData.getFontSize(0);
		SubTitle subtitle1 = new SubTitle(m_activity,
				ConstantData.getStringByID(m_activity,
						syvario.vmp.R.string.APP_SETTINGS_LABEL_Network_Settings),
				fontSize, Typeface.DEFAULT_BOLD,
				ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY);
		subtitle1.setId(654662);
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp6.setMargins(15, 15, 0, 5);
		m_main.addView(subtitle1, lp6);

		fontSize = ConstantData.getFontSize(2);

		SubTitle subtitle2 = new SubTitle(m_activity,
				ConstantData.getStringByID(m_activity,
						syvario.vmp.R.string.APP_SETTINGS_LABEL_Server),
				fontSize, Typeface.DEFAULT, ConstantData.COLOR_BUTTON_TEXT_BLACK,
				Color.LTGRAY);
		subtitle2.setId(56772);
		LinearLayout.LayoutParams lp15 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp15.setMargins(15, 0, 0, 5);
		m_main.addView(subtitle2, lp15);

		m_serverIP = new EditItem(m_activity, TYPE_serverIP);
		m_serverIP.setId(654361);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 5, 10, 5);
		m_main.addView(m_serverIP, lp);

		m_SecurityConnectUI = new SecurityConnectUI(m_activity);
		LinearLayout.LayoutParams lp22 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp22.setMargins(10, 5, 10, 5);

		m_main.addView(m_SecurityConnectUI, lp22);

		fontSize = ConstantData.getFontSize(2);
		SubTitle subtitle12 = new SubTitle(
				m_activity,
				ConstantData.getStringByID(m_activity,
						syvario.vmp.R.string.APP_SETTINGS_LABEL_Device_ID),
				fontSize, Typeface.DEFAULT_BOLD,
				ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY);
		subtitle12.setId(267856);
		LinearLayout.LayoutParams lp101 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp101.setMargins(15, 0, 0, 5);
		m_main.addView(subtitle12, lp101);

		m_registrationKey = new EditItem(m_activity, TYPE_RegistrationKey);
		m_registrationKey.setId(76851);
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp3.setMargins(10, 5, 10, 5);
		m_main.addView(m_registrationKey, llp3);

		Separator se2 = new Separator(m_activity);
		LinearLayout.LayoutParams lp16 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp16.setMargins(5, 5, 5, 5);

		// Syvario Alert
		fontSize = ConstantData.getFontSize(0);
		SubTitle subtitle4 = new SubTitle(m_activity,
				ConstantData.getStringByID(m_activity,
						syvario.vmp.R.string.APP_SETTINGS_LABEL_Syvario_Alert),
				fontSize, Typeface.DEFAULT_BOLD,
				ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY);
		subtitle4.setId(267547);
		LinearLayout.LayoutParams lp414 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp414.setMargins(15, 15, 0, 5);
		m_main.addView(subtitle4, lp414);

		fontSize = ConstantData.getFontSize(2);
		SubTitle subtitle91 = new SubTitle(m_activity,
				ConstantData.getStringByID(m_activity,
						syvario.vmp.R.string.APP_SETTINGS_LABEL_Display_Names),
				fontSize, Typeface.DEFAULT,
				ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY);
		subtitle91.setId(672);
		LinearLayout.LayoutParams lp9101 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp9101.setMargins(15, 0, 0, 5);
		m_main.addView(subtitle91, lp9101);

		// Entries come from the displaynames array resource; the selected position is what
		// saveAction() stores as the contacts name format.
		m_displayNames = new Spinner(m_activity);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				m_activity, syvario.vmp.R.array.displaynames,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_displayNames.setAdapter(adapter);

		this.m_displayNames
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// A change counts only when the new position differs from the stored
						// format; selecting the stored entry again does not clear an earlier
						// change.
						if (SettingsUI.this.m_displayNames
								.getSelectedItemPosition() != m_PreferencesManager
								.getContactsNameFormat()) {
							isChanged = true;
						}
					}
				});
		LinearLayout.LayoutParams lp91 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The large right margin keeps the spinner narrower than the full row.
		lp91.setMargins(15, 0, 200, 5);
		m_main.addView(m_displayNames, lp91);

		SubTitle subtitle102 = new SubTitle(m_activity,
				ConstantData.getStringByID(
						m_activity,
						syvario.vmp.R.string.APP_SETTINGS_LABEL_Max__of_Alerts_to_store),
				fontSize, Typeface.DEFAULT,
				ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY);
		subtitle102.setId(27546);
		LinearLayout.LayoutParams lp1031 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp1031.setMargins(15, 0, 0, 5);
		m_main.addView(subtitle102, lp1031);

		// Numeric rows use WRAP_CONTENT width because EditItem fixes their EditText at 130 px.
		m_maxAlerts = new EditItem(m_activity, TYPE_maxAlerts);

		LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp4.setMargins(10, 5, 10, 5);
		m_main.addView(m_maxAlerts, llp4);

		fontSize = ConstantData.getFontSize(2);
		SubTitle subtitle10 = new SubTitle(m_activity,
				ConstantData.getStringByID(
						m_activity,
						syvario.vmp.R.string.APP_SETTINGS_LABEL_Max__of_days_to_store_alerts),
				fontSize, Typeface.DEFAULT,
				ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY);
		subtitle10.setId(7562);
		LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp10.setMargins(15, 0, 0, 5);
		m_main.addView(subtitle10, lp10);

		m_maxDays = new EditItem(m_activity, TYPE_maxDays);
		LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp5.setMargins(10, 5, 10, 5);
		m_main.addView(m_maxDays, llp5);

		fontSize = ConstantData.getFontSize(2);
		SubTitle subtitle5 = new SubTitle(m_activity,
				ConstantData.getStringByID(m_activity,
						syvario.vmp.R.string.APP_SETTINGS_LABEL_Remind_me_later_settings),
				fontSize, Typeface.DEFAULT,
				ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY);
		subtitle5.setId(675482);
		LinearLayout.LayoutParams lp51 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp51.setMargins(15, 0, 0, 5);
		m_main.addView(subtitle5, lp51);

		m_remindmelater = new EditItem(m_activity, TYPE_remindmelater);
		LinearLayout.LayoutParams llp61 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp61.setMargins(10, 5, 10, 5);
		m_main.addView(m_remindmelater, llp61);

		// Separator
		Separator se1 = new Separator(m_activity);
		LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp7.setMargins(5, 5, 5, 5);
		m_main.addView(se1, llp7);
		// registration ID
		fontSize = ConstantData.getFontSize(0);
		SubTitle subtitle11 = new SubTitle(m_activity,
				ConstantData.getStringByID(m_activity,
						syvario.vmp.R.string.APP_SETTINGS_LABEL_Registration_ID),
				fontSize, Typeface.DEFAULT_BOLD,
				ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY);
		subtitle11.setId(234624);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.setMargins(15, 0, 0, 5);
		m_main.addView(subtitle11, lp1);

		// Its text is replaced by the stored registration ID in reset() and again in saveAction().
		m_registrationID = new EditItem(m_activity, TYPE_registrationID);
		m_registrationID.setText("sampleuser01");
		LinearLayout.LayoutParams lp13 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		lp13.setMargins(10, 0, 10, 0);
		m_main.addView(m_registrationID, lp13);
		// Appends the read-only user and version rows below the registration ID.
		addSystemInfo();

	}

	/**
	 * Adds display-only rows for the user name, app version and OS version; each text set here is
	 * replaced by reset() during construction.
	 */
	private void addSystemInfo() {
		int fontSize = ConstantData
				.getFontSize(0);
		SubTitle subtitles = new SubTitle(
				m_activity,
				ConstantData.getStringByID(m_activity,
						syvario.vmp.R.string.APP_SETTINGS_LABEL_User_Name),
				fontSize, Typeface.DEFAULT_BOLD,
				ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY);
		subtitles.setId(265345);
		LinearLayout.LayoutParams llp8 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp8.setMargins(15, 5, 0, 5);
		m_main.addView(subtitles, llp8);

		m_userName = new EditItem(m_activity, TYPE_username);
		m_userName.setText("user name");
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.setMargins(10, 0, 10, 0);
		m_main.addView(m_userName, lp1);

		SubTitle subtitleBuildName = new SubTitle(
				m_activity,
				ConstantData.getStringByID(m_activity,
						syvario.vmp.R.string.APP_SETTINGS_LABEL_appBuildName),
				fontSize, Typeface.DEFAULT_BOLD,
				ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY);
		subtitleBuildName.setId(56342);
		LinearLayout.LayoutParams llpname = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llpname.setMargins(15, 15, 0, 5);

		m_appBuildName = new EditItem(m_activity, TYPE_appVersionName);
		m_appBuildName.setText("appbuildcode");
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp2.setMargins(10, 0, 10, 0);

		SubTitle subtitleVersionName = new SubTitle(
				m_activity,
				ConstantData.getStringByID(m_activity,
						syvario.vmp.R.string.APP_SETTINGS_LABEL_appVersionName),
				fontSize, Typeface.DEFAULT_BOLD,
				ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY);
		subtitleVersionName.setId(65462);
		LinearLayout.LayoutParams lpepend = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpepend.setMargins(15, 15, 0, 5);
		m_main.addView(subtitleVersionName, lpepend);

		m_appVersionName = new EditItem(m_activity, TYPE_appVersionName);
		m_appVersionName.setText("appVersion");
		LinearLayout.LayoutParams lpversionCode = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpversionCode.setMargins(10, 0, 10, 0);
		m_main.addView(m_appVersionName, lpversionCode);

		SubTitle subtitleOSVersionName = new SubTitle(
				m_activity,
				ConstantData.getStringByID(m_activity,
						syvario.vmp.R.string.APP_SETTINGS_LABEL_OSVersionName),
				fontSize, Typeface.DEFAULT_BOLD,
				ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY);
		subtitleOSVersionName.setId(265756);
		LinearLayout.LayoutParams lposvname = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lposvname.setMargins(15, 15, 0, 5);
		m_main.addView(subtitleOSVersionName, lposvname);

		m_OSVersionName = new EditItem(m_activity, TYPE_OSVersionName);
		m_OSVersionName.setText("OSVersionName");
		LinearLayout.LayoutParams llposversion = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llposversion.setMargins(10, 0, 10, 20);
		m_main.addView(m_OSVersionName, llposversion);

	}

	/**
	 * One bordered row holding a single EditText; its type code sets editability, filters and
	 * look, and its text watcher feeds the outer isChanged flag.
	 */
	private class EditItem extends GroupBorderLayout {

		private BaseActivity _activity;
		private EditText _item;
		private int _type;

		/**
		 * Returns the same trimmed text as getText().
		 */
		String getSubject() {
			return _item.getText().toString().trim();
		}

		public EditItem(BaseActivity activity, int type) {
			super(activity, type);
			_activity = activity;

			_type = type;

			initial();
		}
		public void setText(String text){
			this._item.setText(text);
		}

		public  String getText(){
			return this._item.getText().toString().trim();
			 
		}

		/**
		 * Builds the row: a vertical LinearLayout with 15 px side margins inside the border drawn
		 * by GroupBorderLayout, holding the EditText.
		 */
		private void initial() {

			LinearLayout addrMain = new LinearLayout(_activity);
			addrMain.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			addrMain.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(15, 5, 15, 5);
			this.addView(addrMain, llp);
			RelativeLayout subLayout = new RelativeLayout(_activity);
			subLayout
					.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			int fontSize = ConstantData
					.getFontSize(1);
			_item = new EditText(_activity);
			_item.setTextColor(Color.BLACK);
			_item.setBackgroundColor(Color.WHITE);
			_item.setTextSize(fontSize);
			_item.setLines(1);
			_item.setMaxLines(2);
			_item.setScrollContainer(false);
			_item.setId(675341);
			LinearLayout.LayoutParams llpitem = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llpitem.setMargins(10, 3, 13, 0);
			addrMain.addView(_item, lp);

			// Numeric rows are centred, 130 px wide and use the number keyboard; every other type
			// is shown greyed out and disabled.
			if (_type == TYPE_maxAlerts || _type == TYPE_maxDays
					|| _type == TYPE_remindmelater) {
				_item.setGravity(Gravity.CENTER);
				_item.setMinimumWidth(130);
				_item.setMaxWidth(130);
				_item.setInputType(InputType.TYPE_CLASS_NUMBER);

				final InputFilter[] FilterArray = new InputFilter[2];
				// Caps input at 4 characters, so the largest value is 9999.
				FilterArray[0] = new InputFilter.LengthFilter(4);

				// accepts digits only and no leading zero
				FilterArray[1] = new InputFilter() {

					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						String text = _item.getText().toString().trim();
						
						// Checks the first inserted character against the current text; a zero is
						// refused when the row is empty or already starts with 0.
						if (source.length() > 0 && source.charAt(0) == '0'
								&& (text.length() == 0 || text.startsWith("0"))) {

							return "";
						}

						// One non-digit rejects the whole insertion, so pasting 12a inserts
						// nothing.
						for (int i = start; i < end; i++) {
							if (Character.isDigit(source.charAt(i)) == false) {

								return "";
							}
						}
						// Returning null keeps the inserted text unchanged, as the InputFilter
						// contract defines.
						return null;
					}
				};

				_item.setFilters(FilterArray);

			} else {
				subLayout.setBackgroundColor(ConstantData.COLOR_LIGHT_LGRAY_BACKGROUND);
				addrMain.setBackgroundColor(ConstantData.COLOR_LIGHT_LGRAY_BACKGROUND);
				_item.setBackgroundColor(ConstantData.COLOR_LIGHT_LGRAY_BACKGROUND);
				
				// Disabled rows still receive text from setText, which fires the watcher below.
				_item.setEnabled(false);

			}
			// Fires for typed and programmatic changes alike, which is why the constructor and
			// callers must clear isChanged after loading values.
			_item.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					isChanged = true;

				}
			});

		}

	}

	/**
	 * Row background that paints a rounded grey border with a filled inner area behind its
	 * children.
	 */
	private class GroupBorderLayout extends LinearLayout {

		protected BaseActivity _activity;
		private int _type;

		public GroupBorderLayout(BaseActivity activity, int type) {
			super(activity);
			_activity = activity;
			_type = type;
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundColor(Color.LTGRAY);
			// LinearLayout skips onDraw unless this is turned off, so without it the border would
			// not be painted.
			this.setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawEditGrp(canvas, getWidth(), getHeight());
		}

		/**
		 * When true the border spans the full width; otherwise it is inset 10 px on both sides.
		 */
		protected boolean notDrawPading;

		/**
		 * Paints a grey rounded rectangle, then a slightly smaller one on top, leaving a 1 px grey
		 * edge. Example: width 300, height 50 with the inset gives an outer rect of 10,1 to 290,49
		 * and an inner rect of 11,2 to 289,48, both with corner radius 8.
		 */
		public void drawEditGrp(Canvas canvas, int width, int height) {
			int i = (notDrawPading == true) ? 0 : 10;
			Paint p = new Paint();
			float d = 8;
			RectF mTempRect = new RectF();

			mTempRect.set(0 + i, 0 + 1, width - i, (height - 1));

			p.setColor(Color.GRAY);
			p.setAlpha(255);
			p.setStyle(Style.FILL);

			canvas.drawRoundRect(mTempRect, d, d, p);
			mTempRect.set(0 + (i + 1), 0 + 2, width - i - 1, (height - 2));
			int color = Color.WHITE;
			
			// These type codes get the light grey inner fill; every other type is filled white.
			if(_type ==TYPE_emailAddress||
					_type ==TYPE_registrationID||
					_type ==TYPE_username||_type ==TYPE_appVersionName
					||_type ==TYPE_OSVersionName)
			{
				color = ConstantData.COLOR_LIGHT_LGRAY_BACKGROUND;
			}
			
			p.setColor(color);
			p.setAlpha(255);
			p.setStyle(Style.FILL);
			canvas.drawRoundRect(mTempRect, d, d, p);
		}

	}

	/**
	 * Row with a checkbox and label showing the secure-connection preference; its change callback
	 * marks the outer screen as changed.
	 */
	private class SecurityConnectUI extends LinearLayout implements
			OnCheckboxChangeListener {
		protected BaseActivity _activity;

		protected SelectCheckBox _securityCheckbox;

		public boolean isChecked() {
			return _securityCheckbox.isChecked();
		}

		/**
		 * Sets the box from the stored secure-connection value; reset() calls this while isInit is
		 * still true.
		 */
		public void reset(boolean isChecked) {
			_securityCheckbox.setCheckStatus(isChecked);
		}

		public SecurityConnectUI(BaseActivity activity) {
			super(activity);
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setBackgroundColor(Color.LTGRAY);
			_activity = activity;
			UIManager.setTouchableToView(this);
			initial();
		}

		private void initial() {
			removeAllViews();
			_securityCheckbox = new SelectCheckBox(_activity, this);

			_securityCheckbox.setHighlightColor(Color.BLUE);
			_securityCheckbox.setId(1676);
			// The user cannot toggle the box, so it only reflects the preference.
			_securityCheckbox.setUserEnable(false);

			_securityCheckbox.setChecked(true);
			_securityCheckbox.setChecked(false);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			lp.setMargins(10, 0, 0, 0);
			addView(_securityCheckbox, lp);
			// Starts the box in the stored secure-connection state.
			_securityCheckbox.setChecked(_activity.getCore()
					.getPreferencesManager().getSecureConnection() == true);

			int fontSize = ConstantData
					.getFontSize(2);
			TextView _name = new TextView(_activity);

			_name.setSingleLine(true);
			_name.setEllipsize(TextUtils.TruncateAt.END);
			_name.setId(362346);
			_name.setTextSize(fontSize);
			_name.setText(ConstantData.getStringByID(_activity,
					R.string.APP_SETTINGS_LABEL_SECURITY_CONNECTION));

			_name.setTextColor(Color.BLACK);
			_name.setTypeface(Typeface.DEFAULT);
			_name.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// The negative left margin pulls the label closer to the checkbox.
			lp1.setMargins(-5, 0, 0, 0);
			addView(_name, lp1);

		}

		@Override
		public void OnCheckboxChanged(boolean isChecked) {
			// Ignored while the constructor is still loading values, so setting the box from
			// preferences does not count as an edit.
			if (isInit == false) {
				isChanged = true;
			}

		}
	};

	/**
	 * Casts the host to ActivitySettings to show its progress dialog.
	 */
	private void vailidateRegistrationInfo(String server,
			boolean isSsecureConnection,  String registrationKey) {
		((ActivitySettings) m_activity).showProgressDlg();
	}

}
