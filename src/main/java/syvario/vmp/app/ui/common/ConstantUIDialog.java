/*
 * Gives the app's dialogs shared names for their integer ids: a dialog type value for each dialog,
 * a title table indexed by that value, and for each menu a set of option positions with an array
 * of string resource ids in the same order. The remaining fields alias string and drawable
 * resource ids from the generated R class for message text, progress labels and status icons. A
 * caller picks a title or label by using a type or position value as an index into the matching
 * array. Position values restart at 0 in most groups, so a value means something only next to the
 * label array of its own group.
 */
package syvario.vmp.app.ui.common;

import syvario.vmp.R;

/**
 * As interface members, every field here is implicitly public, static and final, and code can
 * reach them by implementing the interface or by qualifying with its name. For the array fields
 * only the reference is final: Java still allows their elements to be reassigned, and every holder
 * shares the one array.
 */
public interface ConstantUIDialog {
	/**
	 * Dialog types 0 to 9 are written as literals. The rest of the chain below builds on
	 * DIALOG_TYPE_Cancel_ALERT, so these ten values must stay distinct and contiguous for the
	 * title table to line up.
	 */
	public static final int DIALOG_TYPE_ALERT_MAIN_OPTIONS_SELECTION = 0;
	public static final int DIALOG_TYPE_NEW_ALERT_SELECTION = 1;
	public static final int DIALOG_TYPE_ON_CALL_STATUS_SELECTION = 2;
	public static final int DIALOG_TYPE_NEW_ALERT_TEMPLATE_SEND_OR_VIEW_SEND = 3;
	public static final int DIALOG_TYPE_CONFIRM_ALERT_RESPONSE_SELECTION = 4;
	public static final int DIALOG_TYPE_SENT_ALERT_RESEND_ALERT = 5;
	public static final int DIALOG_TYPE_ALERTS_DELETE = 6;
	public static final int DIALOG_TYPE_CLOSE_ALERT = 7;
	public static final int DIALOG_TYPE_Syvario_ALERT = 8;
	public static final int DIALOG_TYPE_Cancel_ALERT = 9;
	/**
	 * From here each type is the previous one plus one, so the values run on without gaps. For
	 * example, Cancel_ALERT 9 gives Cancel_SETTINGS 10, then Remove_Item 11, and so on down to
	 * Chat_Closed at 27. Inserting a line in the middle shifts every later value by one, and
	 * DIALOG_TITLES then needs a matching entry at the same position.
	 */
	public static final int DIALOG_TYPE_Cancel_SETTINGS = DIALOG_TYPE_Cancel_ALERT + 1;
	public static final int DIALOG_TYPE_Remove_Item = DIALOG_TYPE_Cancel_SETTINGS + 1;
	public static final int DIALOG_TYPE_Close_Chat = DIALOG_TYPE_Remove_Item + 1;
	public static final int DIALOG_TYPE_CHAT_OPTION_SELECTION = DIALOG_TYPE_Close_Chat + 1;
	public static final int DIALOG_TYPE_CHAT_RESEND_MSG = DIALOG_TYPE_CHAT_OPTION_SELECTION + 1;
	public static final int DIALOG_TYPE_Syvario_Contacts = DIALOG_TYPE_CHAT_RESEND_MSG + 1;
	public static final int DIALOG_TYPE_ALERT_DETAILS = DIALOG_TYPE_Syvario_Contacts + 1;
	public static final int DIALOG_TYPE_Cancel_Notify = DIALOG_TYPE_ALERT_DETAILS + 1;
	public static final int DIALOG_TYPE_Syvario_Notify = DIALOG_TYPE_Cancel_Notify + 1;
	public static final int DIALOG_TYPE_Syvario_Contact_Select_Phone = DIALOG_TYPE_Syvario_Notify + 1;
	public static final int DIALOG_TYPE_Syvario_Contact_Select_Email = DIALOG_TYPE_Syvario_Contact_Select_Phone + 1;
	public static final int DIALOG_TYPE_Resend_Notify = DIALOG_TYPE_Syvario_Contact_Select_Email + 1;
	public static final int DIALOG_TYPE_Syvario_Contacts_Alert = DIALOG_TYPE_Resend_Notify + 1;
	public static final int DIALOG_TYPE_Syvario_Contacts_SELECT_IMAGE = DIALOG_TYPE_Syvario_Contacts_Alert + 1;
	public static final int DIALOG_TYPE_Syvario_Notify_Confirm = DIALOG_TYPE_Syvario_Contacts_SELECT_IMAGE + 1;
	public static final int DIALOG_TYPE_Syvario_VMP = DIALOG_TYPE_Syvario_Notify_Confirm + 1;
	public static final int DIALOG_TYPE_CHAT_OPTION_Photo_SELECTION = DIALOG_TYPE_Syvario_VMP + 1;
	public static final int DIALOG_TYPE_Chat_Closed = DIALOG_TYPE_CHAT_OPTION_Photo_SELECTION + 1;



	/**
	 * Title string ids in dialog type order: the entry at position n belongs to the type whose
	 * value is n. The array holds 27 entries, covering values 0 through 26. Some resources repeat.
	 * Position 22 reuses the Contacts title of position 15, position 23 reuses the Options title
	 * of position 0, and position 24 reuses the Notify title of position 18. Reordering entries
	 * without reordering the type constants gives dialogs the wrong titles.
	 */
	public static final int DIALOG_TITLES[] = new int[] { 
												R.string.DIALOG_TITLE_1_Options,
												R.string.DIALOG_TITLE_2_Compose_Alert,
												R.string.DIALOG_TITLE_3_OnCall_Status,
												R.string.DIALOG_TITLE_4_New_Alert,
												R.string.DIALOG_TITLE_5_Respond_Alert,
												R.string.DIALOG_TITLE_6_Resend_Alert,
												R.string.DIALOG_TITLE_7_Delete_Alert,
												R.string.DIALOG_TITLE_8_Close_Alert,
												R.string.DIALOG_TITLE_9_Syvario_Alert,
												R.string.DIALOG_TITLE_10_Cancel_ALERT,
												R.string.DIALOG_TYPE_11_Cancel_SETTINGS,
												R.string.DIALOG_TYPE_12_Remove_Item,
												R.string.DIALOG_TYPE_13_Close_Chat,
												R.string.DIALOG_TYPE_14_CHAT_OPTION_SELECTION,
												R.string.DIALOG_TYPE_15_CHAT_RESEND_MSG,
												R.string.DIALOG_TYPE_16_Syvario_Contacts,
												R.string.DIALOG_TYPE_17_ACTION_LABEL_DETAILS,
												R.string.DIALOG_TYPE_18_Cancel_New_Notify,
												R.string.DIALOG_TYPE_18_Syvario_Notify,
												R.string.DIALOG_TYPE_19_Syvario_Contact_Select_Phone,
												R.string.DIALOG_TYPE_20_Syvario_Contact_Select_Email,
												R.string.DIALOG_TYPE_21_Resend_Notify,
												R.string.DIALOG_TYPE_16_Syvario_Contacts, 
												R.string.DIALOG_TITLE_1_Options, 
												R.string.DIALOG_TYPE_18_Syvario_Notify,
												R.string.DIALOG_TYPE_25_Syvario_VMP,
												R.string.DIALOG_TYPE_26_CHAT_OPTION_Photo_SELECTION};
	/**
	 * Position values for a two-button Send/Cancel choice. Send is 0 and Cancel is 1, matching
	 * where their labels sit in the array below.
	 */
	public static final int DIALOG_BUTTON_TYPE_Send = 0;
	public static final int DIALOG_BUTTON_TYPE_Cancel = 1;
	public static final int DIALOG_BUTTON_TYPE_LABEL_Send = R.string.DIALOG_BUTTON_TYPE_LABEL_Send;
	public static final int DIALOG_BUTTON_TYPE_LABEL_Cancel = R.string.DIALOG_BUTTON_TYPE_LABEL_Cancel;
	/**
	 * Label ids in button position order: DIALOG_BUTTON_TYPE_Send 0 selects the Send label and
	 * DIALOG_BUTTON_TYPE_Cancel 1 selects the Cancel label.
	 */
	public static final int DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_Send_Cancel[] = new int[] { DIALOG_BUTTON_TYPE_LABEL_Send, DIALOG_BUTTON_TYPE_LABEL_Cancel };
	
	/**
	 * Yes/No positions reuse the same 0 and 1 as Send/Cancel. The meaning of a value therefore
	 * depends on which label array the dialog was built from.
	 */
	public static final int DIALOG_BUTTON_TYPE_CONFIRM_SELECTION_Yes = 0;
	public static final int DIALOG_BUTTON_TYPE_CONFIRM_SELECTION_No = 1;
	public static final int DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_Yes = R.string.DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_Yes;
	public static final int DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_No = R.string.DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_No;
	/**
	 * Yes is at position 0 and No at position 1, matching the two constants above.
	 */
	public static final int DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_Yes_No[] = new int[] { DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_Yes, DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_No };

	/**
	 * OK/cancel is a third pair with the same values 0 and 1, backed by its own label array below.
	 */
	public static final int DIALOG_BUTTON_TYPE_CONFIRM_SELECTION_ok = 0;
	public static final int DIALOG_BUTTON_TYPE_CONFIRM_SELECTION_cancel = 1;
	public static final int DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_ok = R.string.DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_ok;
	public static final int DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_cancel = R.string.DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_cancel;
	public static final int DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_OK_Cancel[] = new int[] { DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_ok, DIALOG_BUTTON_TYPE_LABEL_CONFIRM_SELECTION_cancel };

	/**
	 * Three positions for the resend choice on a sent alert: current list 0, new list 1, cancel 2.
	 * These are also the positions of their labels in DIALOG_BUTTON_TYPE_LABELS_SENT_ALERT.
	 */
	public static final int DIALOG_BUTTON_TYPE_SENT_ALERT_To_Current_List = 0;
	public static final int DIALOG_BUTTON_TYPE_SENT_ALERT_To_New_List = 1;
	public static final int DIALOG_BUTTON_TYPE_SENT_ALERT_Cancel = 2;
	public static final int DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_To_Current_List = R.string.DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_To_Current_List;
	public static final int DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_To_New_List = R.string.DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_To_New_List;
	public static final int DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_Cancel = R.string.DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_Cancel;
	public static final int DIALOG_BUTTON_TYPE_LABELS_SENT_ALERT[] = new int[] { DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_To_Current_List, DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_To_New_List, DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_Cancel };
	
	/**
	 * These three label ids belong to no label array in this interface, so no position constant
	 * selects them.
	 */
	public static final int DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_Edit_Current_List = R.string.DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_Edit_Current_List;
	public static final int DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_Resend_this_alert_to = R.string.DIALOG_BUTTON_TYPE_LABEL_SENT_ALERT_Resend_this_alert_to;
	public static final int DIALOG_BUTTON_TYPE_LABEL_SENT_NOTIFY_Resend_notification_to = R.string.DIALOG_BUTTON_TYPE_LABEL_SENT_NOTIFY_Resend_notification_to;

	/**
	 * Drawable ids for the on-call status choices. The Cancel choice uses the empty status symbol.
	 */
	public static final int DIALOG_SELECTION_ON_CALL_STATUS_ICON_DRWAABLE_On_Call = R.drawable.on_call_status_symbol_on_call;
	public static final int DIALOG_SELECTION_ON_CALL_STATUS_ICON_Monitor = R.drawable.on_call_status_symbol_monitor;
	public static final int DIALOG_SELECTION_ON_CALL_STATUS_ICON_Not_On_Call = R.drawable.on_call_status_symbol_not_on_call;
	public static final int DIALOG_SELECTION_ON_CALL_STATUS_ICON_Cancel = R.drawable.on_call_status_symbol_empty;
	/**
	 * Icons in status order On_Call, Monitor, Not_On_Call, Cancel. A single status position
	 * therefore picks both its icon here and its label from the labels array below.
	 */
	public static final int DIALOG_SELECTION_ON_CALL_STATUS_ICONS[] = new int[] { DIALOG_SELECTION_ON_CALL_STATUS_ICON_DRWAABLE_On_Call, DIALOG_SELECTION_ON_CALL_STATUS_ICON_Monitor, DIALOG_SELECTION_ON_CALL_STATUS_ICON_Not_On_Call, DIALOG_SELECTION_ON_CALL_STATUS_ICON_Cancel };

	/**
	 * Status positions 0 to 3 index both DIALOG_SELECTION_ON_CALL_STATUS_ICONS and
	 * DIALOG_BUTTON_TYPE_LABELS_SELECTION_ON_CALL_STATUS. For example, Not_On_Call 2 selects the
	 * not-on-call symbol and its label.
	 */
	public static final int DIALOG_SELECTION_ON_CALL_STATUS_On_Call = 0;
	public static final int DIALOG_SELECTION_ON_CALL_STATUS_Monitor = 1;
	public static final int DIALOG_SELECTION_ON_CALL_STATUS_Not_On_Call = 2;
	public static final int DIALOG_SELECTION_ON_CALL_STATUS_Cancel = 3;
	
	public static final int DIALOG_BUTTON_TYPE_LABEL_SELECTION_ON_CALL_STATUS_On_Call = R.string.DIALOG_BUTTON_TYPE_LABEL_SELECTION_ON_CALL_STATUS_On_Call;
	public static final int DIALOG_BUTTON_TYPE_LABEL_SELECTION_ON_CALL_STATUS_Monitor = R.string.DIALOG_BUTTON_TYPE_LABEL_SELECTION_ON_CALL_STATUS_Monitor;
	public static final int DIALOG_BUTTON_TYPE_LABEL_SELECTION_ON_CALL_STATUS_Not_On_Call = R.string.DIALOG_BUTTON_TYPE_LABEL_SELECTION_ON_CALL_STATUS_Not_On_Call;
	public static final int DIALOG_BUTTON_TYPE_LABEL_SELECTION_ON_CALL_STATUS_Cancel = R.string.DIALOG_BUTTON_TYPE_LABEL_SELECTION_ON_CALL_STATUS_Cancel;
	/**
	 * Same four-entry order as the icon array. Both arrays must change together, or icons and
	 * labels fall out of step.
	 */
	public static final int DIALOG_BUTTON_TYPE_LABELS_SELECTION_ON_CALL_STATUS[] = new int[] { DIALOG_BUTTON_TYPE_LABEL_SELECTION_ON_CALL_STATUS_On_Call, DIALOG_BUTTON_TYPE_LABEL_SELECTION_ON_CALL_STATUS_Monitor, DIALOG_BUTTON_TYPE_LABEL_SELECTION_ON_CALL_STATUS_Not_On_Call, DIALOG_BUTTON_TYPE_LABEL_SELECTION_ON_CALL_STATUS_Cancel };	

	/**
	 * Positions for the template dialog's choices: send now 0, review and send 1, cancel 2.
	 */
	public static final int DIALOG_BUTTON_TYPE_NEW_ALERT_TEMPLATE_Send_Now = 0;
	public static final int DIALOG_BUTTON_TYPE_NEW_ALERT_TEMPLATE_Review_And_Send = 1;
	public static final int DIALOG_BUTTON_TYPE_NEW_ALERT_TEMPLATE_Cancel = 2;
	
	public static final int DIALOG_BUTTON_TYPE_LABEL_NEW_ALERT_TEMPLATE_Send_Now = R.string.DIALOG_BUTTON_TYPE_LABEL_NEW_ALERT_TEMPLATE_Send_Now;
	public static final int DIALOG_BUTTON_TYPE_LABEL_NEW_ALERT_TEMPLATE_Review_And_Send = R.string.DIALOG_BUTTON_TYPE_LABEL_NEW_ALERT_TEMPLATE_Review_And_Send;
	public static final int DIALOG_BUTTON_TYPE_LABEL_NEW_ALERT_TEMPLATE_Cancel = R.string.DIALOG_BUTTON_TYPE_LABEL_NEW_ALERT_TEMPLATE_Cancel;
	/**
	 * Despite its name, this array holds the template choices in the order of the three positions
	 * just above: Send Now, Review and Send, Cancel.
	 */
	public static final int DIALOG_BUTTON_TYPE_LABELS_NEW_ALERT_TEMPLATE_ON_CALL_STATUS[] = new int[] { DIALOG_BUTTON_TYPE_LABEL_NEW_ALERT_TEMPLATE_Send_Now, DIALOG_BUTTON_TYPE_LABEL_NEW_ALERT_TEMPLATE_Review_And_Send, DIALOG_BUTTON_TYPE_LABEL_NEW_ALERT_TEMPLATE_Cancel };
	
	
	/**
	 * Positions for choosing how to start an alert: a blank alert 0, from a template 1, cancel 2.
	 */
	public static final int DIALOG_BUTTON_TYPE_SELECTION_NEW_ALERT_NORMAL = 0;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_NEW_ALERT_FROM_TEMPLATE = 1;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_NEW_ALERT_CANCEL = 2;
	
	public static final int DIALOG_BUTTON_TYPE_LABEL_SELECTION_NEW_ALERT_New_Alert = R.string.DIALOG_BUTTON_TYPE_LABEL_SELECTION_NEW_ALERT_New_Alert;
	public static final int DIALOG_BUTTON_TYPE_LABEL_SELECTION_NEW_ALERT_Alert_Frpm_TEMPLATE = R.string.DIALOG_BUTTON_TYPE_LABEL_SELECTION_NEW_ALERT_Alert_Frpm_TEMPLATE;
	public static final int DIALOG_BUTTON_TYPE_LABEL_SELECTION_NEW_ALERT_Cancel = R.string.DIALOG_BUTTON_TYPE_LABEL_SELECTION_NEW_ALERT_Cancel;
	/**
	 * Labels in the same order, so DIALOG_BUTTON_TYPE_SELECTION_NEW_ALERT_FROM_TEMPLATE 1 selects
	 * the from-template label.
	 */
	public static final int DIALOG_BUTTON_TYPE_LABELS_SELECTION_NEW_ALTER_SELECT_MODE[] = new int[] { 	DIALOG_BUTTON_TYPE_LABEL_SELECTION_NEW_ALERT_New_Alert,
																										DIALOG_BUTTON_TYPE_LABEL_SELECTION_NEW_ALERT_Alert_Frpm_TEMPLATE,
																										DIALOG_BUTTON_TYPE_LABEL_SELECTION_NEW_ALERT_Cancel};
	
	/**
	 * Fourteen positions, 0 to 13, for the main options menu. Show/hide and on/off pairs each take
	 * separate positions, so the value alone tells which of a pair was picked.
	 */
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Activite_Multiple_Selection = 0;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Deactivite_Multiple_Selection = 1;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Turn_Silent_Mode_ON = 2;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Turn_Silent_Mode_OFF = 3;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Select_All = 4;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Deselect_All = 5;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Show_Search_Bar = 6;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Hide_Search_Bar = 7;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Show_ToolBar = 8;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Hide_ToolBar = 9;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Cancel = 10;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Application_Settings = 11;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Refesh_From_Server = 12;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_ALERT_MAIN_OPTIONS_Core_Test = 13;
	/**
	 * The label constants are declared in a different order from the positions: the two silent
	 * mode labels come last. The order that counts is the one in
	 * DIALOG_BUTTON_TYPE_LABELS_SELECTION_ALERT_MAIN_OPTIONS.
	 */
	public static final int DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Activite_Multiple_Selection = R.string.DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Activite_Multiple_Selection;
	public static final int DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Deactivite_Multiple_Selection = R.string.DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Deactivite_Multiple_Selection;
	public static final int DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Select_All = R.string.DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Select_All;
	public static final int DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Deselect_All = R.string.DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Deselect_All;
	public static final int DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Show_Search_Bar = R.string.DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Show_Search_Bar;
	public static final int DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Hide_Search_Bar = R.string.DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Hide_Search_Bar;
	public static final int DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Show_ToolBar = R.string.DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Show_ToolBar;
	public static final int DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Hide_ToolBar = R.string.DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Hide_ToolBar;
	public static final int DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Cancel = R.string.DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Cancel;
	public static final int DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Application_Settings = R.string.DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Application_Settings;
	public static final int DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Refesh_From_Server = R.string.DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Refesh_From_Server;
	public static final int DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Core_Test = R.string.DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Core_Test;
	public static final int DIALOG_BUTTON_TYPE_LABEL_SELECTION_ALERT_MAIN_OPTIONS_Turn_Silent_Mode_ON = R.string.DIALOG_BUTTON_TYPE_LABEL_SELECTION_ALERT_MAIN_OPTIONS_Turn_Silent_Mode_ON;
	public static final int DIALOG_BUTTON_TYPE_LABEL_SELECTION_ALERT_MAIN_OPTIONS_Turn_Silent_Mode_OFF = R.string.DIALOG_BUTTON_TYPE_LABEL_SELECTION_ALERT_MAIN_OPTIONS_Turn_Silent_Mode_OFF;
	/**
	 * Entries follow the position values, not the declaration order above. The silent mode labels
	 * sit at 2 and 3 to match Turn_Silent_Mode_ON 2 and Turn_Silent_Mode_OFF 3, and Core_Test is
	 * last at 13. All fourteen positions have a label.
	 */
	public static final int DIALOG_BUTTON_TYPE_LABELS_SELECTION_ALERT_MAIN_OPTIONS[] = new int[] { 	DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Activite_Multiple_Selection,
																										DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Deactivite_Multiple_Selection,
																										DIALOG_BUTTON_TYPE_LABEL_SELECTION_ALERT_MAIN_OPTIONS_Turn_Silent_Mode_ON,
																										DIALOG_BUTTON_TYPE_LABEL_SELECTION_ALERT_MAIN_OPTIONS_Turn_Silent_Mode_OFF,
																										DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Select_All,
																										DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Deselect_All,
																										DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Show_Search_Bar,
																										DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Hide_Search_Bar,
																										DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Show_ToolBar,
																										DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Hide_ToolBar,
																										DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Cancel,
																										DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Application_Settings,
																										DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Refesh_From_Server,
																										DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Core_Test };	
	/**
	 * From here on, each field aliases a string resource id for dialog message text. The value is
	 * an id to resolve through the app's resources, not the text itself.
	 */
	public static final int DIALOG_MSG_RESPONSE_SELECTTION = R.string.DIALOG_MSG_RESPONSE_SELECTTION;
	public static final int DIALOG_DELETE_ALERT_SELECTTION = R.string.DIALOG_DELETE_ALERT_SELECTTION;
	public static final int DIALOG_MSG_CONFIRM_ARE_YOU_SURE = R.string.DIALOG_MSG_CONFIRM_ARE_YOU_SURE;
	public static final int DIALOG_MSG_SEND_NOTIFY_CONFIRM_ARE_YOU_SURE = R.string.DIALOG_MSG_SEND_NOTIFY_CONFIRM_ARE_YOU_SURE;
	public static final int DIALOG_NEW_ALERT_USE_AMOUNT_OVER_LIMITION = R.string.DIALOG_NEW_ALERT_USE_AMOUNT_OVER_LIMITION;
	public static final int DIALOG_NEW_ALERT_USE_AMOUNT_OVER_LIMITION_2 = R.string.DIALOG_NEW_ALERT_USE_AMOUNT_OVER_LIMITION_2;
	public static final int DIALOG_NEW_ALERT_USE_AMOUNT_OVER_LIMITION_FROM_TEMPLATE = R.string.DIALOG_NEW_ALERT_USE_AMOUNT_OVER_LIMITION_FROM_TEMPLATE;
	public static final int DIALOG_NEW_NOTIFY_RESPONSE_OPTION_EMPTY = R.string.DIALOG_NEW_NOTIFY_RESPONSE_OPTION_EMPTY;
	public static final int DIALOG_CHAT_Resend_Chat_Post = R.string.DIALOG_CHAT_Resend_Chat_Post;
	
	/**
	 * Message ids for cancel confirmations, removal and closing prompts, and checks on alert
	 * responses such as empty subject, empty option, empty or over-length comment, and empty or
	 * too many users.
	 */
	public static final int DIALOG_ALERT_Cancel_new_Alter = R.string.DIALOG_ALERT_Cancel_new_Alter;
	public static final int DIALOG_ALERT_Cancel_new_Notify = R.string.DIALOG_ALERT_Cancel_new_Notify;
	public static final int DIALOG_ALERT_MSG_CHAT_FAVORITES_CONFIRM_REMOVE = R.string.DIALOG_ALERT_MSG_CHAT_FAVORITES_CONFIRM_REMOVE;
	public static final int DIALOG_ALERT_MSG_CHAT_FAVORITES_CONFIRM_Close_chat = R.string.DIALOG_ALERT_MSG_CHAT_FAVORITES_CONFIRM_Close_chat;
	public static final int DIALOG_ALERT_INCOME_ALERT_NOT_RESPONSE = R.string.DIALOG_ALERT_INCOME_ALERT_NOT_RESPONSE;
	public static final int DIALOG_ALERT_NOT_RESPONDED_SELECTTION = R.string.DIALOG_ALERT_NOT_RESPONDED_SELECTTION;
	public static final int DIALOG_DELETE_ALERT_SELECTTION_alert = R.string.DIALOG_DELETE_ALERT_SELECTTION_alert;
	public static final int DIALOG_ALERT_NOT_RESPONDED_SELECTTION_Close_the_Alert = R.string.DIALOG_ALERT_NOT_RESPONDED_SELECTTION_Close_the_Alert;
	public static final int DIALOG_ALERT_MSG_ALERT_RESPONSE_SUBJECT_EMPTY = R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_SUBJECT_EMPTY;
	public static final int DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_OPTION_EMPTY = R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_OPTION_EMPTY;
	public static final int DIALOG_ALERT_MSG_ALERT_RESPONSE_COMMENT_EMPTY = R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_COMMENT_EMPTY;
	public static final int DIALOG_ALERT_MSG_ALERT_RESPONSE_COMMENT_OVER_LENGTH = R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_COMMENT_OVER_LENGTH;
	public static final int DIALOG_user_does_not_have_license = R.string.DIALOG_user_does_not_have_license;
	public static final int DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_USERS_EMPTY = R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_USERS_EMPTY;
	public static final int DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_USERS_OVER_MAX = R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_USERS_OVER_MAX;
	/**
	 * The on-call status change message comes as a heading id plus three separate message ids. How
	 * they are combined is left to the code that shows them.
	 */
	public static final int DIALOG_On_call_status_changed = R.string.DIALOG_On_call_status_changed;
	public static final int DIALOG_On_call_status_changed_Msg1 = R.string.DIALOG_On_call_status_changed_Msg1;
	public static final int DIALOG_On_call_status_changed_Msg2 = R.string.DIALOG_On_call_status_changed_Msg2;
	public static final int DIALOG_On_call_status_changed_Msg3 = R.string.DIALOG_On_call_status_changed_Msg3;
	public static final int DIALOG_NEW_CHAT_No_recipients_specified = R.string.DIALOG_NEW_CHAT_No_recipients_specified;
	public static final int DIALOG_Contacts_Send_Email_Limit_To = R.string.DIALOG_Contacts_Send_Email_Limit_To;
	/**
	 * Ids for progress labels and dialog subtitles, mixed in with other message ids rather than
	 * grouped in an array.
	 */
	public static final int DIALOG_PROGRESS_LABEL_Loading_status_data = R.string.DIALOG_PROGRESS_LABEL_Loading_status_data;
	public static final int DIALOG_TITLE_SUBTILE_FOR_ON_CALL_STATUS = R.string.DIALOG_TITLE_SUBTILE_FOR_ON_CALL_STATUS;
	public static final int DIALOG_TITLE_SUBTILE_TEMPLATE_NEW_ALERT = R.string.DIALOG_TITLE_SUBTILE_TEMPLATE_NEW_ALERT;
	public static final int DIALOG_Contacts = R.string.DIALOG_Contacts;
	public static final int DIALOG_of = R.string.DIALOG_of;
	public static final int DIALOG_PROGRESS_LABEL_Please_wait = R.string.DIALOG_PROGRESS_LABEL_Please_wait;
	public static final int DIALOG_CHAT_Conference_Closed = R.string.DIALOG_CHAT_Conference_Closed;
	public static final int DIALOG_NOTIFY_MSG_BODY_EMPTY = R.string.DIALOG_NOTIFY_MSG_BODY_EMPTY;
	public static final int DIALOG_NOTIFY_MSG_RESPONSE_RESPONSE_OPTION_EMPTY = R.string.DIALOG_NOTIFY_MSG_RESPONSE_RESPONSE_OPTION_EMPTY;
	public static final int DIALOG_PROGRESS_Confirming_Participants = R.string.DIALOG_PROGRESS_Confirming_Participants;
	
	/**
	 * Message ids for the settings screen: one for an invalid value and one for unsaved changes.
	 */
	public static final int DIALOG_SETTINGS_INVALID_VALUE = R.string.DIALOG_SETTINGS_INVALID_VALUE;
	public static final int DIALOG_SETTINGS_NOT_SAVE_CHANGES = R.string.DIALOG_SETTINGS_NOT_SAVE_CHANGES;
	/**
	 * A literal 180, not a resource id like its neighbours.
	 */
	public static final int DIALOG_CONFIRM_SELECTION_MIN_WDTH = 180;
	/**
	 * Positions for the contact photo choice: select photo 0, take photo 1, cancel 2. They are
	 * declared out of numeric order.
	 */
	public static final int DIALOG_BUTTON_TYPE_CONTACT_OPTION_TAKE_PHOTO = 1;
	
	public static final int DIALOG_BUTTON_TYPE_CONTACT_OPTION_SELECT_PHOTO = 0;
	
	public static final int DIALOG_BUTTON_TYPE_CONTACT_OPTION_CANCEL = 2;
	/**
	 * Labels in position order, so select photo comes first even though take photo is declared
	 * first above. The cancel entry reuses DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Cancel from the main
	 * options menu.
	 */
	public static final int DIALOG_BUTTON_TYPE_LABELS_CONTACT_OPTIONS[]= new int[]{ R.string.DIALOG_BUTTON_TYPE_LABEL_CONTACT_OPTION_SELECT_PHOTO, R.string.DIALOG_BUTTON_TYPE_LABEL_CONTACT_OPTION_TAKE_PHOTO, DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Cancel};
	/**
	 * Positions for the chat photo choice: take photo 0, choose existing 1, cancel 2.
	 */
	public static final int DIALOG_BUTTON_TYPE_SELECTION_CHAT_CONVERSATION_OPTIONS_Take_Photo = 0;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_CHAT_CONVERSATION_OPTIONS_Choose_Existing = 1;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_CHAT_CONVERSATION_OPTIONS_Chat_Cancel = 2;
	
	public static final int DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Take_Photo = R.string.DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Take_Photo;
	public static final int DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Choose_Existing = R.string.DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Choose_Existing;
	public static final int DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Cancel = R.string.DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Cancel;
	
	/**
	 * This array holds two entries, take photo at 0 and choose existing at 1, so only positions 0
	 * and 1 have a label here.
	 */
	public static final int DIALOG_BUTTON_TYPE_LABELS_SELECTION_CHAT_CONVERSATION_OPTIONS_Photo[] = new int[]{ DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Take_Photo, DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Choose_Existing};
																																					
	/**
	 * Positions 0 to 5 for the chat conversation menu. Close_Chat 0 shares its value with
	 * Take_Photo 0 above, so the two menus must not be mixed.
	 */
	public static final int DIALOG_BUTTON_TYPE_SELECTION_CHAT_CONVERSATION_OPTIONS_Close_Chat = 0;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_CHAT_CONVERSATION_OPTIONS_Send_File = 1;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_CHAT_CONVERSATION_OPTIONS_Take_a_Picture_to_Send = 2;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_CHAT_CONVERSATION_OPTIONS_Send_a_Chat_by_Email = 3;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_CHAT_CONVERSATION_OPTIONS_to_Favorites = 4;
	public static final int DIALOG_BUTTON_TYPE_SELECTION_CHAT_CONVERSATION_OPTIONS_Cancel = 5;
	
	public static final int DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Close_Chat = R.string.DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Close_Chat;
	public static final int DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Send_File = R.string.DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Send_File;
	public static final int DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Take_a_Picture_to_Send = R.string.DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Take_a_Picture_to_Send;
	public static final int DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Send_a_Chat_by_Email = R.string.DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Send_a_Chat_by_Email;
	public static final int DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_to_Favorites = R.string.DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_to_Favorites;
	
	/**
	 * Six labels in position order from Close_Chat 0 to Cancel 5. The last entry reuses the Cancel
	 * label declared with the photo options.
	 */
	public static final int DIALOG_BUTTON_TYPE_LABELS_SELECTION_CHAT_CONVERSATION_OPTIONS[] = new int[]{ DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Close_Chat, 
																																	DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Send_File, 
																																	DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Take_a_Picture_to_Send, 
																																	DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Send_a_Chat_by_Email,
																																	DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_to_Favorites, 
																																	DIALOG_BUTTON_TYPE_LABEL_CHAT_CONVERSATION_OPTIONS_Cancel
																																	};
}
