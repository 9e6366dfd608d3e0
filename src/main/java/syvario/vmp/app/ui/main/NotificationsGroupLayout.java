/*
 * Builds a "Notifications" group: a title, then a row showing the Do Not Disturb and Do Not
 * Override states with a button on the right. Both states are read from PreferencesManager at
 * construction. They are read again each time the window regains focus, so changes made while
 * focus was elsewhere show up. A click on the button or anywhere on the group opens
 * ActivityNotificationsScreen.
 */
package syvario.vmp.app.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.preferences.PreferencesManager;

public class NotificationsGroupLayout extends LinearLayout implements View.OnClickListener {
	private TextView tvNotificationLabel;
	private BaseActivity activity;
	private SyvarioFontMgr fontMgr;
	private TextView tvDoNotDisturb;
	private TextView tvDoNotOverride;
	private boolean isDoNotDisturbON;
	private boolean isDoNotOverrideON;
	private static String LABEL_SILENT_MODE_ON = "Do Not Disturb: ON";
	private static String LABEL_SILENT_MODE_OFF = "Do Not Disturb: OFF";
	private static String lABEL_ALLOW_OVERRIDE_ON = "Do Not Override: ON";
	private static String lABEL_ALLOW_OVERRIDE_OFF = "Do Not Override: OFF";
	private RelativeLayout silentLayout;
	private SyvarioImageButton btnStartNotificationScreen;
	private IAction handler;
	private PreferencesManager preferencesMgr;

	public NotificationsGroupLayout(BaseActivity activity, PreferencesManager preferencesMgr) {
		super(activity);
		fontMgr = SyvarioFontMgr.get();
		this.preferencesMgr = preferencesMgr;
		this.activity = activity;
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);

		tvNotificationLabel = fontMgr.createGroupTitleView(activity, "   Notifications");
		tvNotificationLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		addView(tvNotificationLabel);

		// Must be read before createSilentLayout, which picks the first label text from this flag.
		isDoNotDisturbON = preferencesMgr.getSilentMode();

		createSilentLayout();
		// Has to follow createSilentLayout because it writes into tvDoNotOverride. It also
		// replaces that view's first text, which was chosen while isDoNotOverrideON was still
		// false and so always read OFF.
		initIsAllowOverrideON();
	}

	private void createSilentLayout() {
		int offset = RM.lpToPx(10d);

		silentLayout = new RelativeLayout(activity);
		// Top and bottom padding are two offsets each, while the labels below get one offset of
		// left padding.
		silentLayout.setPadding(0, offset * 2, 0, offset * 2);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		silentLayout.setLayoutParams(p);

		tvDoNotDisturb = fontMgr.createLabelView(activity, isDoNotDisturbON ? LABEL_SILENT_MODE_ON : LABEL_SILENT_MODE_OFF);
		tvDoNotDisturb.setPadding(offset, 0, 0, 0);
		tvDoNotDisturb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

		tvDoNotOverride = fontMgr.createLabelView(activity, isDoNotOverrideON ? lABEL_ALLOW_OVERRIDE_ON : lABEL_ALLOW_OVERRIDE_OFF);
		tvDoNotOverride.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvDoNotOverride.setTextColor(Color.rgb(140, 179, 58));
		tvDoNotOverride.setPadding(offset, 0, 0, 0);
		btnStartNotificationScreen = RM.getRightButton(activity, handler);

		// The label needs an id so the BELOW rule for tvDoNotOverride can anchor to it. Without an
		// id, the override line would sit at the top, over this label.
		tvDoNotDisturb.setId(11);

		RelativeLayout.LayoutParams tvSilentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvSilentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvSilentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tvSilentParams.setMargins(0, offset, 0, 0);
		tvDoNotDisturb.setLayoutParams(tvSilentParams);

		RelativeLayout.LayoutParams tvAllowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvAllowParams.addRule(RelativeLayout.BELOW, tvDoNotDisturb.getId());
		tvAllowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvDoNotOverride.setLayoutParams(tvAllowParams);

		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The button and this whole layout share the same listener, so onClick ignores which view
		// was hit.
		btnStartNotificationScreen.setOnClickListener(this);
		this.setOnClickListener(this);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btnParams.setMargins(0, 0, 0, offset);
		btnStartNotificationScreen.setLayoutParams(btnParams);

		silentLayout.addView(tvDoNotDisturb);
		silentLayout.addView(tvDoNotOverride);
		silentLayout.addView(btnStartNotificationScreen);
		addView(silentLayout);

	}

	private void onBtnStartNotificationScreenClicked() {
		Intent intent = new Intent(activity, ActivityNotificationsScreen.class);
		activity.startActivity(intent);
	}

	/**
	 * Refreshes both labels only when focus is gained; losing focus leaves them as they are.
	 */
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			isDoNotDisturbON = preferencesMgr.getSilentMode();
			tvDoNotDisturb.setText(setSilentModeLabel());
			initIsAllowOverrideON();
		}
	}

	private String setSilentModeLabel() {
		return isDoNotDisturbON ? LABEL_SILENT_MODE_ON : LABEL_SILENT_MODE_OFF;
	}

	private String setAllowOverrideLabel() {
		return isDoNotOverrideON ? lABEL_ALLOW_OVERRIDE_ON : lABEL_ALLOW_OVERRIDE_OFF;
	}

	/**
	 * The admin setting gates the user setting. If getPagerEnableOverrideNotification is false,
	 * the label reads OFF whatever getSilentOverride holds; for example, admin false and user true
	 * gives OFF. Only when the admin setting is true does the user's value show.
	 */
	private void initIsAllowOverrideON() {
		boolean isAllowOverrideByAdmin = preferencesMgr.getPagerEnableOverrideNotification();
		if (isAllowOverrideByAdmin) {
			isDoNotOverrideON = preferencesMgr.getSilentOverride();
		} else {
			isDoNotOverrideON = isAllowOverrideByAdmin;
		}
		tvDoNotOverride.setText(setAllowOverrideLabel());
	}

	@Override
	public void onClick(View v) {
		onBtnStartNotificationScreenClicked();

	}

}
