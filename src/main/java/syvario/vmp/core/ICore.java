/*
 * Contract for the application core, which is the entry point to its feature managers and the UI
 * manager. It also covers a temporary directory, the progress and last error of the initial data
 * load, checks for device security and network availability, and two debug hooks.
 */
package syvario.vmp.core;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.IOException;

import syvario.vmp.app.ui.UIManager;
import syvario.vmp.core.alarmrules.ui.IAlarmRulesNotificator;
import syvario.vmp.core.chat.ChatManager;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.content.ContentManager;
import syvario.vmp.core.massnotifications.MassNotificationsManager;
import syvario.vmp.core.paging.PagingManager;
import syvario.vmp.core.preferences.PreferencesManager;

public interface ICore {

	public Context getContext();
	
	public PreferencesManager getPreferencesManager();
	public ContactsManager getContactsManager();
	public ChatManager getChatManager();
	public ContentManager getContentManager();
    public MassNotificationsManager getMassNotificationsManager();
    public IAlarmRulesNotificator getAlarmRulesNotificator();
    public PagingManager getPagingManager();
    
	
	public UIManager getUIManager();
	
	
	
	/**
	 * Declared to throw IOException, so callers must handle the case where the directory cannot be
	 * provided.
	 */
	public File getTemporaryDirFile() throws IOException;
	
	
	
	
	public boolean isInitialDataLoaded();	
	public String[] getInitialDataProgressTitles();
	public String getInitialDataProgressLastError();
	
	
	
	public boolean isDeviceSecurityActive();
	public boolean isDeviceSecuritySufficient();	
    public boolean isDeviceNetworkAvailable();
	/**
	 * BaseActivity calls this from onStart when security is neither sufficient nor active, passing
	 * itself as the activity to start from.
	 */
	public void activateDeviceSecurity(Activity activity);
	
	
	
	public void debugClearUserData();
	public void debugSetPushDataAvailable();
	
}
