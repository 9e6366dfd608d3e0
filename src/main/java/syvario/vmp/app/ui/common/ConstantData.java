/*
 * Gathers numeric limits, a font-size lookup and Android string resource ids in one final class,
 * and implements ConstantControlType, ConstantUI and ConstantUIDialog so that any constants
 * declared in those interfaces can also be reached through ConstantData. The int resource fields
 * hold R.string ids, not text; a caller turns an id into localized text with getStringByID, which
 * passes it on to Context.getString. getFontSize is the only method that computes anything; every
 * other member is a value read as it stands.
 */
package syvario.vmp.app.ui.common;

import android.content.Context;

import syvario.vmp.R;

public final class ConstantData implements ConstantControlType, ConstantUI, ConstantUIDialog{

	public static final int FONT_DECREASE = 5;
	
	public static final int MAX_ALLOWED_USER = 200;
	
	/**
	 * TIMEOUT_MAX and TIMEOUT_DEFAULT are not final, so any code can reassign them at runtime and
	 * later readers see the new value; the final int limits with literal values are compile-time
	 * constants that the compiler copies into the classes that use them.
	 */
	public static int TIMEOUT_MAX		= 100;
	public static int TIMEOUT_DEFAULT	= 15;
	
	/**
	 * These two length limits are only declared here; nothing in this class checks text against
	 * them.
	 */
	public static final int MAX_LENGTH_ALERT_COMMENT = 900;
	
	public static final int MAX_EDIT_LENGTH = 950;
	
	// base size 19, reduced further for each smaller size type
	public static int getFontSize(int fontSizeType){
		// Worked values: type 1 gives 18, 2 gives 16, 3 gives 14 and 4 gives 12; 0 or any other
		// value, negatives included, keeps 19.
		int fs = 19;
		
		if(fontSizeType == 1)
			fs = fs - 1;
		else if(fontSizeType == 2)
			fs = fs - 3;
		else if(fontSizeType == 3)
			fs = fs - 5;
		else if(fontSizeType == 4)
			fs = fs - 7;
		
		return fs;
	}
	
	/**
	 * Thin wrapper over Context.getString; an id that is not a string resource makes Android throw
	 * Resources.NotFoundException instead of returning null.
	 */
	public static String getStringByID(Context context, int ID) {
		return context.getString(ID);
	}
	
	/**
	 * Each field from here down aliases an R.string id, so code can name a label through
	 * ConstantData while Android picks the text for the current locale when the id is resolved.
	 */
	public static final int SYSTEM_INITIAL_LABEL_Loading = R.string.SYSTEM_INITIAL_LABEL_Loading;
	
	public static final int Notify_send_template_confirm_chechbox_label = R.string.Notify_send_template_confirm_chechbox_label;
	
	/**
	 * Action button label ids.
	 */
	public static final int ACTION_LABEL_YES = R.string.ACTION_LABEL_YES;
	public static final int ACTION_LABEL_NO = R.string.ACTION_LABEL_NO;
	public static final int ACTION_LABEL_OK = R.string.ACTION_LABEL_OK;
	public static final int ACTION_LABEL_DELETE = R.string.ACTION_LABEL_DELETE;
	public static final int ACTION_LABEL_DETAILS = R.string.ACTION_LABEL_DETAILS;
	public static final int ACTION_LABEL_CANCEL = R.string.ACTION_LABEL_CANCEL;
	public static final int ACTION_LABEL_UPGRADE = R.string.ACTION_LABEL_UPGRADE;
	
	
	/**
	 * Alert expiry message ids.
	 */
	public static final int Alert_wiLL_Expire_on = R.string.Alert_wiLL_Expire_on;
	public static final int Alert_Expire_on = R.string.Alert_Expire_on;
	public static final int Alert_Expire_You_can_no_longer_respond_to_this_alert = R.string.Alert_Expire_You_can_no_longer_respond_to_this_alert;
	
	public static final int CHAT_LABEL_Chat_Group = R.string.CHAT_LABEL_Chat_Group;
	
	/**
	 * Settings label ids; several cover the same items (server, device ID, alert limits, versions)
	 * that CommonUtility.getApplicationInfo writes with fixed English text instead of these
	 * resources.
	 */
	public static final int APP_SETTINGS_LABEL_C2DM = R.string.APP_SETTINGS_LABEL_C2DM;
	public static final int APP_SETTINGS_LABEL_User_Name = R.string.APP_SETTINGS_LABEL_User_Name;
	public static final int APP_SETTINGS_LABEL_Server = R.string.APP_SETTINGS_LABEL_Server;
	public static final int APP_SETTINGS_LABEL_Device_ID = R.string.APP_SETTINGS_LABEL_Device_ID;
	public static final int APP_SETTINGS_LABEL_Network_Settings = R.string.APP_SETTINGS_LABEL_Network_Settings;
	public static final int APP_SETTINGS_LABEL_SECURITY_CONNECTION = R.string.APP_SETTINGS_LABEL_SECURITY_CONNECTION;
	public static final int APP_SETTINGS_LABEL_Max__of_Alerts_to_store = R.string.APP_SETTINGS_LABEL_Max__of_Alerts_to_store;
	public static final int APP_SETTINGS_LABEL_Max__of_days_to_store_alerts = R.string.APP_SETTINGS_LABEL_Max__of_days_to_store_alerts;
	public static final int APP_SETTINGS_LABEL_Remind_me_later_settings = R.string.APP_SETTINGS_LABEL_Remind_me_later_settings;
	public static final int APP_SETTINGS_LABEL_Email_Account = R.string.APP_SETTINGS_LABEL_Email_Account;
	public static final int APP_SETTINGS_LABEL_Syvario_Alert = R.string.APP_SETTINGS_LABEL_Syvario_Alert;
	public static final int APP_SETTINGS_LABEL_Registration_ID = R.string.APP_SETTINGS_LABEL_Registration_ID;
	public static final int APP_SETTINGS_LABEL_Display_Names = R.string.APP_SETTINGS_LABEL_Display_Names;
	public static final int APP_SETTINGS_LABEL_OSVersionName = R.string.APP_SETTINGS_LABEL_OSVersionName;
	public static final int APP_SETTINGS_LABEL_appVersionName = R.string.APP_SETTINGS_LABEL_appVersionName;
	public static final int APP_SETTINGS_LABEL_appBuildName = R.string.APP_SETTINGS_LABEL_appBuildName;
	
	/**
	 * Registration label ids.
	 */
	public static final int APP_REGISTER_LABEL_Server = R.string.APP_REGISTER_LABEL_Server;
	public static final int APP_REGISTER_LABEL_Registration_Key = R.string.APP_REGISTER_LABEL_Registration_Key;
	public static final int APP_REGISTER_LABEL_Registration_Help = R.string.APP_REGISTER_LABEL_Registration_Help;
	
	/**
	 * Four display-name format labels; the array order fixes the index at which each one is found,
	 * so inserting or reordering entries changes what a given index selects. The comma after the
	 * last entry is legal Java and adds no element.
	 */
	public static final int APP_SETTINGS_DISPLAY_NAME_FORMATS[] = {
		R.string.APP_SETTINGS_DISPLAY_NAME_FORMAT_FML,
		R.string.APP_SETTINGS_DISPLAY_NAME_FORMAT_LFM,
		R.string.APP_SETTINGS_DISPLAY_NAME_FORMAT_FL,
		R.string.APP_SETTINGS_DISPLAY_NAME_FORMAT_LF,
	};
	
	/**
	 * Title ids from here to the end, grouped by area: registration and start-up, pager, options,
	 * chat, notify, contact, content, and the notification, log and error titles.
	 */
	public static final int TITLE_REGISTRATION = R.string.TITLE_REGISTRATION;
	public static final int TITLE_SYSTEM_INITIAL = R.string.TITLE_SYSTEM_INITIAL;
	
	public static final int TITLE_PAGER_RESENDING_ALERT = R.string.TITLE_PAGER_RESENDING_ALERT;
	
	
	
	public static final int TITLE_PAGER_VIEW_SENT_ALERT = R.string.TITLE_PAGER_VIEW_SENT_ALERT;
	public static final int TITLE_PAGER_VIEW_SENT_ALERT_STATUS_REPOST_Filter_Settings = R.string.TITLE_PAGER_VIEW_SENT_ALERT_STATUS_REPOST_Filter_Settings;
	public static final int TITLE_PAGER_VIEW_SENT_ALERT_STATUS_REPOST_Detailed_Status = R.string.TITLE_PAGER_VIEW_SENT_ALERT_STATUS_REPOST_Detailed_Status;
	public static final int TITLE_PAGER_VIEW_SENT_ALERT_STATUS_REPOST = R.string.TITLE_PAGER_VIEW_SENT_ALERT_STATUS_REPOST;
	public static final int TITLE_PAGER_VIEW_SENT_ALERT_STATUS_OVERVIEW = R.string.TITLE_PAGER_VIEW_SENT_ALERT_STATUS_OVERVIEW;
	public static final int TITLE_PAGER_ONCALL_LIST = R.string.TITLE_PAGER_ONCALL_LIST;
	
	public static final int TITLE_PAGER_SYVARIO_APP_MANAGER = R.string.TITLE_PAGER_SYVARIO_APP_MANAGER;
	public static final int TITLE_PAGER_SYVARIO_ALERT = R.string.TITLE_PAGER_SYVARIO_ALERT;
	public static final int TITLE_PAGER_NEW_ALERT = R.string.TITLE_PAGER_NEW_ALERT;
	public static final int TITLE_PAGER_VIEW_ALERT = R.string.TITLE_PAGER_VIEW_ALERT;
	
	
	public static final int TITLE_OPTIONS = R.string.TITLE_OPTIONS;
	
	public static final int TITLE_QUICK_ALERT = R.string.TITLE_QUICK_ALERT;
	    
    public static final int TITLE_CHAT = R.string.TITLE_CHAT;
    
    public static final int TITLE_CHAT_MAIN_Favorites = R.string.TITLE_CHAT_MAIN_Favorites;
    public static final int TITLE_CHAT_MAIN_Chats = R.string.TITLE_CHAT_MAIN_Chats;
    
    
    
    public static final int TITLE_CHAT_FAVORITES_VIEW_EDIT = R.string.TITLE_CHAT_FAVORITES_VIEW_EDIT;
    
    public static final int TITLE_CHAT_WITH = R.string.TITLE_CHAT_WITH;
    public static final int TITLE_CHAT_New_Chat = R.string.TITLE_CHAT_New_Chat;
    public static final int TITLE_CHAT_SYVARIO_CHAT = R.string.TITLE_CHAT_SYVARIO_CHAT;
    
	public static final int TITLE_CHAT_FAVORITY_MANAGER = R.string.TITLE_CHAT_FAVORITY_MANAGER;	
	public static final int TITLE_CHAT_FAVORITY_MANAGER_Add_to_Favorites = R.string.TITLE_CHAT_FAVORITY_MANAGER_Add_to_Favorites;
	
	/**
	 * Notify title ids, including the two subtitle parts, kept as separate resources.
	 */
	public static final int TITLE_NOTIFY_MAIN_LIST = R.string.TITLE_NOTIFY_MAIN_LIST;
	public static final int TITLE_NOTIFY_STATUS_REPOST_Filter_Settings = R.string.TITLE_NOTIFY_STATUS_REPOST_Filter_Settings;
	public static final int TITLE_NOTIFY_USER_VIEW_EDIT = R.string.TITLE_NOTIFY_USER_VIEW_EDIT;
	public static final int TITLE_NOTIFY_TEMPLES = R.string.TITLE_NOTIFY_TEMPLES;
	public static final int TITLE_NOTIFY_RESEND = R.string.TITLE_NOTIFY_RESEND;
	
	public static final int TITLE_NOTIFY_NEW_SEND = R.string.TITLE_NOTIFY_NEW_SEND;
	public static final int TITLE_NOTIFY_SUBTILTE_Of = R.string.TITLE_NOTIFY_SUBTILTE_Of;
	public static final int TITLE_NOTIFY_SUBTILTE_Step = R.string.TITLE_NOTIFY_SUBTILTE_Step;
	
	public static final int TITLE_CONTACT_MAIN_LIST = R.string.TITLE_CONTACT_MAIN_LIST;
	public static final int TITLE_CONTACT_VIEW = R.string.TITLE_CONTACT_VIEW;
	public static final int TITLE_CONTACT_IMAGE_VIEW = R.string.TITLE_CONTACT_IMAGE_VIEW;
	
	public static final int TITLE_CONTACT_DL_VIEW = R.string.TITLE_CONTACT_DL_VIEW;
	
	public static final int TITLE_CONTENT_MAIN_LIST = R.string.TITLE_CONTENT_MAIN_LIST;
	public static final int TITLE_CONTENT_ROOT_FOLDER = R.string.TITLE_CONTENT_ROOT_FOLDER;
	public static final int TITLE_SYVARIO_CONTENT = R.string.TITLE_SYVARIO_CONTENT;
	public static final int TITLE_SYVARIO_CONTENT_Changed = R.string.TITLE_SYVARIO_CONTENT_Changed;
	public static final int TITLE_CONTENT_Select_Sheet = R.string.TITLE_CONTENT_Select_Sheet;
	public static final int TITLE_CONTENT_View_Sheet = R.string.TITLE_CONTENT_View_Sheet;
	public static final int TITLE_CONTENT_View_Row = R.string.TITLE_CONTENT_View_Row;
	
	/**
	 * The last three title ids; like all fields here, an id only becomes text when it is passed to
	 * getStringByID or Context.getString.
	 */
	public static final int TITLE_NOTIFICATIONS_SCREEN = R.string.TITLE_NOTIFICATIONS_SCREEN;	
	public static final int TITLE_SYSTEM_LOG = R.string.TITLE_SYSTEM_LOG;
	public static final int TITLE_ERROR = R.string.TITLE_ERROR;
}
