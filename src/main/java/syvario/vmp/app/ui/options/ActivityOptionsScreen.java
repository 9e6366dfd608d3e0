/*
 * Builds the options screen in code: a title bar with back and help buttons above a scrolling list
 * of four groups of items. Editable items carry an id from 0 to 5, and onClick maps that id to its
 * editor activity, passing ScreenType for the three numeric settings. The shown values are re-read
 * from preferences each time the window regains focus, so changes made in those editors appear on
 * return. isRemindMeLaterVisible, read once in onCreate, decides whether remindLaterItem is
 * created, added and updated, and those three places must agree.
 */
package syvario.vmp.app.ui.options;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.ActivityAlertTonesScreen;
import syvario.vmp.app.ui.alert.AlertComposeProcess;
import syvario.vmp.app.ui.alert.AlertDataTransporter;
import syvario.vmp.app.ui.alert.AlertTonesProcess;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.main.ActivityVMPHelp;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.preferences.PreferencesManager;

public class ActivityOptionsScreen extends SyvarioActivity implements View.OnClickListener {

	private LinearLayout mainLayout;
	private SyvarioImageButton btnBack;
	private SyvarioImageButton helpBtn;
	private IAction handlerHelpBtn;
	private IAction handlerBackBtn;
	private OptionsGroup generalGroup;
	private OptionsGroup syvarioAlertGroup;
	private OptionsGroup networkGroup;
	private OptionsGroup infoGroup;
	private OptionsItem displayNameItem;
	private OptionsItem numberAlertsItem;
	private OptionsItem storeAlertsItem;
	private OptionsItem remindLaterItem;
	private OptionsItem timeStampItem;
	private OptionsItem tonesItem;
	private OptionsItem userNameItem;
	private OptionsItem appVerItem;
	private OptionsItem androidVerItem;
	private OptionsItem serverItem;
	private OptionsItem SSLItem;
	private LinearLayout subMainLayout;
	private PreferencesManager preferencesMgr;
	/**
	 * Read once at creation, so the remind-later row appears only if the setting was enabled at
	 * that moment.
	 */
	private boolean isRemindMeLaterVisible;
	private ScrollView viewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
         // Runs first because RM.getBackButton and RM.getDefaultImageButton receive these
         // handlers.
         createHandlers();
		
		preferencesMgr= getCore().getPreferencesManager();
		isRemindMeLaterVisible = preferencesMgr.getPagerRemindLaterEnabled();
		
		mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		viewLayout = new ScrollView(this);
		
		subMainLayout = new LinearLayout(this);
		subMainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		subMainLayout.setOrientation(LinearLayout.VERTICAL);
		
		btnBack = RM.getBackButton(this, handlerBackBtn);
		
		helpBtn = RM.getDefaultImageButton(this, R.drawable.help_btn, handlerHelpBtn);
		mainLayout.addView(new SyvarioTitleBar(this, btnBack, "Options", helpBtn));
		
		// Order matters: the groups and items must exist before addItemsAndGroups places them.
		createGroups();
		createItems();
		addItemsAndGroups();
		
		viewLayout.addView(subMainLayout);
		mainLayout.addView(viewLayout);
		
		setContentView(mainLayout);
	}
	
	@Override
	protected void createLayout() {
	}
	
	private void createHandlers() {
		this.handlerHelpBtn = new IAction() {
			
			@Override
			public void doAction(Object data) {
				openLink();				
			}
		};
		
		this.handlerBackBtn = new IAction() {
			
			@Override
			public void doAction(Object data) {
				//Go back to the previous activity.
				ActivityOptionsScreen.this.finish();			
			}
		};
	}
	
	private void openLink() {
		Intent intent = new Intent(this, ActivityVMPHelp.class);
		startActivity(intent);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Fires when the screen first gains focus and again when it regains focus after an editor
		// it started closes; items are created with empty values and are filled here.
		if (hasFocus) {
			updateValues();
		}
	}
	
	private void updateValues() {
		// The stored format id is turned into its label through the same lookup that the
		// display-names screen uses.
		displayNameItem.setValue(AlertDataTransporter.get().getSelectedNameFormatLabel(preferencesMgr.getContactsNameFormat()),"");
		numberAlertsItem.setValue(preferencesMgr.getPagingMaxStoreAlertsQuantity(), "");
		// The second argument is the unit text passed with the number, " days" for this row.
		storeAlertsItem.setValue(preferencesMgr.getPagingMaxStoreAlertsDays(), " days");
		
		if (isRemindMeLaterVisible) {
			remindLaterItem.setValue(preferencesMgr.getRemindLaterTimeoutMinutes(), " minutes");
		}
		
		timeStampItem.setValue(AlertComposeProcess.get(this).getTimestampLabelById(preferencesMgr.getPagingInboxTimestampType()),"");
		tonesItem.setValue(AlertTonesProcess.get(this).getSavedSyvarioTone(), "");
	}
	
	private void createGroups() {
		generalGroup = new OptionsGroup(this, "General");
		syvarioAlertGroup = new OptionsGroup(this, "Syvario Alert");
		networkGroup = new OptionsGroup(this, "Network");
		infoGroup = new OptionsGroup(this, "Info");
	}
	
	private void createItems() {
		// The last argument is the id that onClick switches on; these items also get this activity
		// as their listener, while the three-argument items below do not.
		displayNameItem = new OptionsItem(this, "Display Names", "", this, 5);
		numberAlertsItem = new OptionsItem(this, "# of Alerts to Store", "", this, 0);
		storeAlertsItem = new OptionsItem(this, "Store my Alerts for", "", this, 1);
		
		if (isRemindMeLaterVisible) {
			remindLaterItem = new OptionsItem(this, "Remind me Later", "", this, 2);	
		}
		
		timeStampItem = new OptionsItem(this, "Inbox Timestamp", "", this, 3); 
		tonesItem = new OptionsItem(this, "Syvario Tones", "", this, 4);
		
		String userName = "";
		int usrID = preferencesMgr.getDeviceUserID();
		UserItem uItem = getCore().getContactsManager().getUser(usrID);
		// The user name stays empty if the device user id has no contact; otherwise it is
		// formatted with the current name format, only once, because updateValues never refreshes
		// it.
		if (uItem != null) {
			userName = ContactsManager.getContactName(getCore().getPreferencesManager().getContactsNameFormat(), uItem.getFirstName(), uItem.getMiddleName(), uItem.getLastName());
		}
		serverItem = new OptionsItem(this, "Server", preferencesMgr.getServer());
		// The SSL text is fixed from the stored flag when the screen is created.
		SSLItem = new OptionsItem(this, "SSL", preferencesMgr.getSecureConnection() ? "Use secure Connection" : "Do not Use Secure Connection");
		userNameItem = new OptionsItem(this, "User Name", userName);
		appVerItem = new OptionsItem(this, "Application Version", CommonUtility.getAppVersionName(this));
		androidVerItem = new OptionsItem(this, "Android Version", CommonUtility.getOSVersion());
	}

	private void addItemsAndGroups() {
		
		generalGroup.addView(displayNameItem);
		syvarioAlertGroup.addView(numberAlertsItem);
		syvarioAlertGroup.addView(storeAlertsItem);
		
		if (isRemindMeLaterVisible) {
			syvarioAlertGroup.addView(remindLaterItem);	
		}
		
		syvarioAlertGroup.addView(timeStampItem);
		syvarioAlertGroup.addView(tonesItem);
		networkGroup.addView(serverItem);
		networkGroup.addView(SSLItem);
		infoGroup.addView(userNameItem);
		infoGroup.addView(appVerItem);
		infoGroup.addView(androidVerItem);
		
		subMainLayout.addView(generalGroup);
		subMainLayout.addView(syvarioAlertGroup);
		subMainLayout.addView(networkGroup);
		subMainLayout.addView(infoGroup);
	}

	@Override
	public void onClick(View v) {
		// Only OptionsItem rows open a screen; ids outside 0 to 5 leave intent null and nothing is
		// started.
		if (v instanceof OptionsItem) {
            Intent intent = null;

            try {
                int screenType = ((IOptionsItem)v).getOptionsItemId();

                if(screenType == 4)
                {
                    intent = new Intent(this, ActivityAlertTonesScreen.class);
                }
                else if(screenType == 3)
                {
                    intent = new Intent(this, ActivityTimestamp.class);
                }
                else if(screenType == 5)
                {
                    intent = new Intent(this, ActivityDisplayNames.class);
                }
                else if(screenType == 0 ||
                        screenType == 1 ||
                        screenType == 2 )
                {
                    // Alerts quantity, store days and remind-later share one editor screen
                    intent = new Intent(this, ActivityAlertsStoreRemind.class);
                    // The key "ScreenType" and the values 0, 1 and 2 must match what
                    // ActivityAlertsStoreRemind reads in onCreate and uses as an index into its
                    // titles and ranges.
                    intent.putExtra("ScreenType", screenType);
                }

                if( intent != null ){
                    startActivity(intent);
                }
            } catch( Error e){
                Log.d("ActivityOptionsScreen::onClick()", "Bad casting");
            }
		}
	}
}
