/*
 * Defines the integer and string constants that the UI code shares: numeric codes for button
 * kinds, button bars, controllers, screens, list groups and list rows, plus Android
 * string-resource ids for the text those elements show. Several int arrays turn a code into its
 * label by position. BUTTON_LABELS[n] holds the label id for button type n, and the notify-item,
 * status, contact-point and notification-option arrays do the same for their zero-based codes.
 * Many code families reuse the same small numbers, so a value only has meaning next to the family
 * it was taken from. Label ids still have to be resolved through the app's resources before they
 * become visible text.
 */
package syvario.vmp.app.ui.common;

import syvario.vmp.R;

/**
 * As an interface, every field here is implicitly public, static and final, and an implementing
 * class can use the names unqualified. Fields set from int literals are compile-time constants
 * that javac inlines into the classes reading them, so changing one needs those readers rebuilt.
 */
public interface ConstantControlType
{
	/**
	 * Button type codes run from 1 to 78 with no gaps and double as indexes into BUTTON_LABELS,
	 * whose slot 0 is a placeholder. A new type must take the next free number and have its label
	 * appended at that same slot. Otherwise the lookup returns a neighbour's text or throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int BUTTON_TYPE_DELETE = 1;
	public static final int BUTTON_TYPE_MARK_READ = 2;
	public static final int BUTTON_TYPE_MARK_UNREAD = 3;
	public static final int BUTTON_TYPE_ALL_ALERTS = 4;
	public static final int BUTTON_TYPE_INBOX = 5;
	public static final int BUTTON_TYPE_SENT_ITEMS = 6;
	public static final int BUTTON_TYPE_Deactivite_Multiple_Selection = 7;
	/**
	 * This code is separate from BUTTON_TYPE_DELETE (1). The two read different resources,
	 * BUTTON_LABEL_DEL and BUTTON_LABEL_DELETE, so they can show different text while handlers
	 * tell them apart by number.
	 */
	public static final int BUTTON_TYPE_DEL = 8;
	public static final int BUTTON_TYPE_OPTIONS = 9;
	public static final int BUTTON_TYPE_SEND = 10;
	public static final int BUTTON_TYPE_CANCEL = 11;
	public static final int BUTTON_TYPE_EDIT = 12;
	public static final int BUTTON_TYPE_TO = 13;
	public static final int BUTTON_TYPE_ADD_RESPONSE = 14;
	public static final int BUTTON_TYPE_IMAGE_DELETE = 15;
	public static final int BUTTON_TYPE_NEW_ALERT = 16;
	public static final int BUTTON_TYPE_ON_CALL_LIST = 17;
	/**
	 * VIEW_EDIT_LIST (18) and VIEW_EDIT_CANCEL (23) are unrelated numbers even though their names
	 * pair up. Each needs its own entry in BUTTON_LABELS at its own index.
	 */
	public static final int BUTTON_TYPE_VIEW_EDIT_LIST = 18;
	public static final int BUTTON_TYPE_OK = 19;
	public static final int BUTTON_TYPE_ARROW_LEFT = 20;
	public static final int BUTTON_TYPE_ARROW_RIGHT = 21;
	public static final int BUTTON_TYPE_SAVE = 22;
	public static final int BUTTON_TYPE_VIEW_EDIT_CANCEL = 23;
	public static final int BUTTON_TYPE_ON_CALL = 24;
	public static final int BUTTON_TYPE_ON_CALL_MONITOR = 25;
	public static final int BUTTON_TYPE_ON_CALL_NOT = 26;
	public static final int BUTTON_TYPE_RESPONSE_REQUIRED = 27;
	public static final int BUTTON_TYPE_HIDE = 28;
	public static final int BUTTON_TYPE_DETAIL = 29;
	public static final int BUTTON_TYPE_SENT_ALERT_VIEW_ALERT = 30;
	public static final int BUTTON_TYPE_SENT_ALERT_STATUS_REPORT = 31;
	public static final int BUTTON_TYPE_SENT_ALERT_STATUS = 32;
	public static final int BUTTON_TYPE_SENT_ALERT_RESEND = 33;
	public static final int BUTTON_TYPE_SENT_ALERT_FILTER = 34;
	/**
	 * Type 35 maps to BUTTON_LABEL_OPTIONS_EMPTY. Types 61, 63, 71, 72 and 73 point at the same
	 * resource, so every one of them shows the same text.
	 */
	public static final int BUTTON_TYPE_OPTIONS_EMPTY = 35;
	public static final int BUTTON_TYPE_BACK = 36;
	/**
	 * Codes 37 to 39 and 40 to 43 form two parallel sets of on-call state buttons, each with its
	 * own label resource. Only the second set has a fourth, not-a-member state (43).
	 */
	public static final int BUTTON_TYPE_ICON_ON_CALL  = 37;
	public static final int BUTTON_TYPE_ICON_ON_CALL_MONITOR  = 38;
	public static final int BUTTON_TYPE_ICON_ON_CALL_NOT  = 39;
	public static final int BUTTON_TYPE_ICON_SINGLE_ON_CALL  = 40;
	public static final int BUTTON_TYPE_ICON_SINGLE_ON_CALL_MONITOR  = 41;
	public static final int BUTTON_TYPE_ICON_SINGLE_ON_CALL_NOT  = 42;
	public static final int BUTTON_TYPE_ICON_SINGLE_ON_CALL_NOT_A_MEMEBER  = 43;
	
	/**
	 * Numbering carries on at 44 straight after the on-call icons. The blank lines between blocks
	 * neither reset nor skip values, which keeps the run contiguous for the label table.
	 */
	public static final int BUTTON_TYPE_SYVARIO_LOGO = 44;
	public static final int BUTTON_TYPE_CHAT_NEW_CHAT = 45;	
	public static final int BUTTON_TYPE_CHAT_MANAGE_FAVORITES = 46;
	public static final int BUTTON_TYPE_CHAT_Remove = 47;	
	public static final int BUTTON_TYPE_Close = 48;
	public static final int BUTTON_TYPE_Sort = 49;
	
	/**
	 * Types 50 to 58 continue the same sequence. Their label constants follow the same casing as
	 * the type names, and the table pairs them by slot, not by spelling.
	 */
	public static final int BUTTON_TYPE_Browse = 50;	
	public static final int BUTTON_TYPE_Dismiss = 51;
	public static final int BUTTON_TYPE_Dismiss_All = 52;
	public static final int BUTTON_TYPE_View = 53;
	public static final int BUTTON_TYPE_Copy = 54;
	public static final int BUTTON_TYPE_Email = 55;
	public static final int BUTTON_TYPE_Top = 56;
	public static final int BUTTON_TYPE_Bottom = 57;
	public static final int BUTTON_TYPE_Chat = 58;
	
	/**
	 * Type 59 takes its label from a chat resource rather than a BUTTON_LABEL_ one (see
	 * BUTTON_LABEL_imageAttachedBtn), so its text follows the chat wording.
	 */
	public static final int BUTTON_TYPE_imageAttachedBtn = 59 ;	
	public static final int BUTTON_TYPE_Skip_to_main_page = 60 ;	
	public static final int BUTTON_TYPE_Swipe = 61 ;	
	public static final int BUTTON_TYPE_Register = 62 ;	
	/**
	 * Like type 61, this code has no label resource named after it. Both read the empty-options
	 * resource that type 35 uses.
	 */
	public static final int BUTTON_TYPE_silent_mode_off = 63 ;
	/**
	 * Type 64 reuses the resend label resource, so on screen it reads the same as type 33.
	 * Handlers can still tell the two apart by code.
	 */
	public static final int BUTTON_TYPE_SENT_ALERT_PENDED_RESEND = 64 ;	
	public static final int BUTTON_TYPE_SENTING = 65 ;
	/**
	 * Codes 66 to 68 are menu entries rather than bar buttons, yet they share this number space
	 * and the BUTTON_LABELS table. Their labels come from MENU_ resources.
	 */
	public static final int BUTTON_TYPE_MENU_Show_All_Items = 66 ;	
	public static final int BUTTON_TYPE_MENU_Show_Users = 67 ;	
	public static final int BUTTON_TYPE_MENU_Show_Dls = 68 ;	
	public static final int BUTTON_TYPE_CONTACT = 69 ;	
	
	
	/**
	 * Types 70 to 78 close the sequence, and 78 is the highest. BUTTON_LABELS therefore has 79
	 * slots, 0 to 78, and any code above 78 or below 0 falls outside its bounds.
	 */
	public static final int BUTTON_TYPE_MEMBERS = 70 ;	
	public static final int BUTTON_TYPE_BACK_IMAGE = 71 ;	
	public static final int BUTTON_TYPE_btn_notify_new_IMAGE = 72 ;	
	public static final int BUTTON_TYPE_btn_notify_new_from_templete_IMAGE = 73 ;	
	public static final int BUTTON_TYPE_NEXT = 74 ;	
	public static final int BUTTON_TYPE_PREVIOUS = 75 ;	
	public static final int BUTTON_TYPE_Status_Report = 76 ;	
	public static final int BUTTON_TYPE_Change_Photo = 77 ;	
	public static final int BUTTON_TYPE_Application_Settings = 78 ;	
	
	
	/**
	 * Group codes 0 to 4 name the bar a button sits on. They are a separate number space from the
	 * button types, so group 1 and button type 1 are unrelated. NORMAL is 0, the same value an int
	 * field holds before anything is set.
	 */
	public static final int BUTTON_GROUP_NORMAL = 0;
	public static final int BUTTON_GROUP_TOOLBAR_BAR = 1;
	public static final int BUTTON_GROUP_HEADER_BAR = 2;
	public static final int BUTTON_GROUP_FOODER_BAR = 3;
	public static final int BUTTON_GROUP_RIGHT_BAR = 4;
	
	
	/**
	 * Label constants hold Android string-resource ids, not text. Pass them to Context.getString
	 * or TextView.setText(int) to get the localized string. Most simply alias the R.string field
	 * with the same name, so renaming a resource means editing this file too.
	 */
	public static final int BUTTON_LABEL_SENT_ALERT_RESEND = R.string.BUTTON_LABEL_SENT_ALERT_RESEND;
	/**
	 * Points at the same resource as BUTTON_LABEL_SENT_ALERT_RESEND, so slots 33 and 64 of
	 * BUTTON_LABELS hold equal ids and show the same text.
	 */
	public static final int BUTTON_LABEL_SENT_ALERT_PENDED_RESEND = R.string.BUTTON_LABEL_SENT_ALERT_RESEND;
	/**
	 * Type 65 has its own label resource, separate from both resend labels above.
	 */
	public static final int BUTTON_LABEL_SENTING = R.string.BUTTON_LABEL_SENTING;
	
	/**
	 * Each label below is listed in BUTTON_LABELS in button-type order. A label that is left out
	 * of the table, or inserted at the wrong position, shifts the text of every later button by
	 * one.
	 */
	public static final int BUTTON_LABEL_DELETE = R.string.BUTTON_LABEL_DELETE;
	public static final int BUTTON_LABEL_MARK_READ = R.string.BUTTON_LABEL_MARK_READ;
	public static final int BUTTON_LABEL_MARK_UNREAD = R.string.BUTTON_LABEL_MARK_UNREAD;
	public static final int BUTTON_LABEL_ALL_ALERTS = R.string.BUTTON_LABEL_ALL_ALERTS;
	public static final int BUTTON_LABEL_INBOX = R.string.BUTTON_LABEL_INBOX;
	public static final int BUTTON_LABEL_SENT_ITEMS = R.string.BUTTON_LABEL_SENT_ITEMS;
	public static final int BUTTON_LABEL_Deactivite_Multiple_Selection = R.string.BUTTON_LABEL_Deactivite_Multiple_Selection;
	public static final int BUTTON_LABEL_DEL = R.string.BUTTON_LABEL_DEL;
	public static final int BUTTON_LABEL_OPTIONS = R.string.BUTTON_LABEL_OPTIONS;
	public static final int BUTTON_LABEL_SEND = R.string.BUTTON_LABEL_SEND;
	
	public static final int BUTTON_LABEL_CANCEL = R.string.BUTTON_LABEL_CANCEL;
	public static final int BUTTON_LABEL_EDIT = R.string.BUTTON_LABEL_EDIT;
	public static final int BUTTON_LABEL_TO = R.string.BUTTON_LABEL_TO;
	public static final int BUTTON_LABEL_ADD_RESPONSE = R.string.BUTTON_LABEL_ADD_RESPONSE;
	public static final int BUTTON_LABEL_IMAGE_DELETE = R.string.BUTTON_LABEL_IMAGE_DELETE;	
	public static final int BUTTON_LABEL_NEW_ALERT = R.string.BUTTON_LABEL_NEW_ALERT;
	public static final int BUTTON_LABEL_ON_CALL_LIST = R.string.BUTTON_LABEL_ON_CALL_LIST;	
	public static final int BUTTON_LABEL_VIEW_EDIT_LIST = R.string.BUTTON_LABEL_VIEW_EDIT_LIST;	
	public static final int BUTTON_LABEL_OK = R.string.BUTTON_LABEL_OK;
	public static final int BUTTON_LABEL_ARROW_LEFT = R.string.BUTTON_LABEL_ARROW_LEFT;
	
	public static final int BUTTON_LABEL_ARROW_RIGHT = R.string.BUTTON_LABEL_ARROW_RIGHT;
	public static final int BUTTON_LABEL_SAVE = R.string.BUTTON_LABEL_SAVE;
	public static final int BUTTON_LABEL_VIEW_EDIT_CANCEL = R.string.BUTTON_LABEL_VIEW_EDIT_CANCEL;
	public static final int BUTTON_LABEL_ON_CALL = R.string.BUTTON_LABEL_ON_CALL;
	/**
	 * These label names drop the ON_ prefix that BUTTON_TYPE_ON_CALL_MONITOR (25) and
	 * BUTTON_TYPE_ON_CALL_NOT (26) carry. The table pairs them by position only.
	 */
	public static final int BUTTON_LABEL_CALL_MONITOR = R.string.BUTTON_LABEL_CALL_MONITOR;
	public static final int BUTTON_LABEL_CALL_NOT = R.string.BUTTON_LABEL_CALL_NOT;
	public static final int BUTTON_LABEL_RESPONSE_REQUIRED = R.string.BUTTON_LABEL_RESPONSE_REQUIRED;
	public static final int BUTTON_LABEL_HIDE = R.string.BUTTON_LABEL_HIDE;
	
	public static final int BUTTON_LABEL_DETAIL = R.string.BUTTON_LABEL_DETAIL;
	public static final int BUTTON_LABEL_SENT_ALERT_VIEW_ALERT = R.string.BUTTON_LABEL_SENT_ALERT_VIEW_ALERT;
	public static final int BUTTON_LABEL_SENT_ALERT_STATUS_REPORT = R.string.BUTTON_LABEL_SENT_ALERT_STATUS_REPORT;
	public static final int BUTTON_LABEL_SENT_ALERT_STATUS = R.string.BUTTON_LABEL_SENT_ALERT_STATUS;
	public static final int BUTTON_LABEL_SENT_ALERT_FILTER = R.string.BUTTON_LABEL_SENT_ALERT_FILTER;
	public static final int BUTTON_LABEL_OPTIONS_EMPTY = R.string.BUTTON_LABEL_OPTIONS_EMPTY;
	public static final int BUTTON_LABEL_BACK = R.string.BUTTON_LABEL_BACK;
	
	
	/**
	 * Labels for the first on-call icon set (types 37 to 39). The next block covers the
	 * single-icon set (40 to 43), which has four labels instead of three.
	 */
	public static final int BUTTON_LABEL_ICON_ON_CALL  = R.string.BUTTON_LABEL_ICON_ON_CALL;
	public static final int BUTTON_LABEL_ICON_CALL_MONITOR  = R.string.BUTTON_LABEL_ICON_CALL_MONITOR;
	public static final int BUTTON_LABEL_ICON_CALL_NOT  = R.string.BUTTON_LABEL_ICON_CALL_NOT;
	
	public static final int BUTTON_LABEL_ICON_SINGLE_ON_CALL  = R.string.BUTTON_LABEL_ICON_SINGLE_ON_CALL;
	public static final int BUTTON_LABEL_ICON_SINGLE_ON_CALL_MONITOR  = R.string.BUTTON_LABEL_ICON_SINGLE_ON_CALL_MONITOR;
	public static final int BUTTON_LABEL_ICON_SINGLE_ON_CALL_NOT  = R.string.BUTTON_LABEL_ICON_SINGLE_ON_CALL_NOT;
	public static final int BUTTON_LABEL_ICON_SINGLE_ON_CALL_NOT_A_MEMBER  = R.string.BUTTON_LABEL_ICON_SINGLE_ON_CALL_NOT_A_MEMBER;
	
	/**
	 * From here the labels follow types 44 to 49. Each aliases a resource with the same name,
	 * which sits at BUTTON_LABELS slots 44 to 49.
	 */
	public static final int BUTTON_LABEL_SYVARIO_LOGO = R.string.BUTTON_LABEL_SYVARIO_LOGO;	
	public static final int BUTTON_LABEL_CHAT_NEW_CHAT = R.string.BUTTON_LABEL_CHAT_NEW_CHAT;	
	public static final int BUTTON_LABEL_CHAT_MANAGE_FAVORITES = R.string.BUTTON_LABEL_CHAT_MANAGE_FAVORITES;
	public static final int BUTTON_LABEL_CHAT_Remove = R.string.BUTTON_LABEL_CHAT_Remove;	
	public static final int BUTTON_LABEL_Close = R.string.BUTTON_LABEL_Close;
	public static final int BUTTON_LABEL_Sort = R.string.BUTTON_LABEL_Sort;	
	
	
	public static final int BUTTON_LABEL_Browse = R.string.BUTTON_LABEL_Browse;
	public static final int BUTTON_LABEL_Dismiss = R.string.BUTTON_LABEL_Dismiss;
	public static final int BUTTON_LABEL_Dismiss_All = R.string.BUTTON_LABEL_Dismiss_All;
	public static final int BUTTON_LABEL_View = R.string.BUTTON_LABEL_View;
	public static final int BUTTON_LABEL_Copy = R.string.BUTTON_LABEL_Copy;
	public static final int BUTTON_LABEL_Email = R.string.BUTTON_LABEL_Email;
	public static final int BUTTON_LABEL_Top = R.string.BUTTON_LABEL_Top;
	public static final int BUTTON_LABEL_Bottom = R.string.BUTTON_LABEL_Bottom;
	/**
	 * Reads R.string.BUTTON_LABEL_CHAT in capitals. Resource field names are case-sensitive, so a
	 * differently cased resource would be a different id.
	 */
	public static final int BUTTON_LABEL_Chat = R.string.BUTTON_LABEL_CHAT;
	
	/**
	 * Borrows CHAT_LABEL_Image_Attached, the same id held by the CHAT_LABEL_Image_Attached
	 * constant further down, so the button and the chat text change together.
	 */
	public static final int BUTTON_LABEL_imageAttachedBtn = R.string.CHAT_LABEL_Image_Attached;
	public static final int BUTTON_LABEL_Skip_to_main_page = R.string.BUTTON_LABEL_Skip_to_main_page;
	/**
	 * Uses the BUTTON_LABEL_OPTIONS_EMPTY resource rather than one named after the button, as
	 * BUTTON_LABEL_silent_mode_off also does.
	 */
	public static final int BUTTON_LABEL_Swipe = R.string.BUTTON_LABEL_OPTIONS_EMPTY;
	public static final int BUTTON_LABEL_Register = R.string.BUTTON_LABEL_Register;
	public static final int BUTTON_LABEL_silent_mode_off = R.string.BUTTON_LABEL_OPTIONS_EMPTY;
	
	public static final int BUTTON_LABEL_CONTACT = R.string.BUTTON_LABEL_CONTACT;
	public static final int BUTTON_LABEL_MEMBERS = R.string.BUTTON_LABEL_MEMBERS;
	
	/**
	 * These three image buttons also use the BUTTON_LABEL_OPTIONS_EMPTY resource, so BUTTON_LABELS
	 * slots 71 to 73 hold the same id as slot 35.
	 */
	public static final int BUTTON_LABEL_BACK_IMAGE = R.string.BUTTON_LABEL_OPTIONS_EMPTY;
	public static final int BUTTON_LABEL_btn_notify_new_IMAGE = R.string.BUTTON_LABEL_OPTIONS_EMPTY;
	public static final int BUTTON_LABEL_btn_notify_new_from_templete_IMAGE = R.string.BUTTON_LABEL_OPTIONS_EMPTY;
	
	public static final int BUTTON_LABEL_NEXT = R.string.BUTTON_LABEL_NEXT;
	public static final int BUTTON_LABEL_PREVIOUS = R.string.BUTTON_LABEL_PREVIOUS;
	public static final int BUTTON_LABEL_Status_Report = R.string.BUTTON_LABEL_Status_Report;
	public static final int BUTTON_LABEL_Change_Photo = R.string.BUTTON_LABEL_Change_Photo;	
	
	/**
	 * Takes its text from a DIALOG_ resource, so this button and that dialog entry share one
	 * string.
	 */
	public static final int BUTTON_LABEL_Application_Settings = R.string.DIALOG_BUTTON_TYPE_LABEL_OPTIONS_Application_Settings;

	//Popup Menu Type
	public static final int BUTTON_LABEL_MENU_Show_All_Items = R.string.MENU_Show_All_Items;
	/**
	 * The three menu labels draw on MENU_ resources and fill BUTTON_LABELS slots 66 to 68.
	 */
	public static final int BUTTON_LABEL_MENU_Show_Users = R.string.MENU_Show_Users;
	public static final int BUTTON_LABEL_MENU_Show_Dls = R.string.MENU_Show_Dls;

	// indexed by BUTTON_TYPE_*; index 0 has no label
	public static final int[] BUTTON_LABELS = {
		0,//0
		BUTTON_LABEL_DELETE,//1
		BUTTON_LABEL_MARK_READ,//2
		BUTTON_LABEL_MARK_UNREAD,//3
		BUTTON_LABEL_ALL_ALERTS,//4
		BUTTON_LABEL_INBOX,//5
		BUTTON_LABEL_SENT_ITEMS,//6
		BUTTON_LABEL_Deactivite_Multiple_Selection,//7
		BUTTON_LABEL_DEL,//8
		BUTTON_LABEL_OPTIONS,//9
		BUTTON_LABEL_SEND,//10
		BUTTON_LABEL_CANCEL,//11
		BUTTON_LABEL_EDIT,//12
		BUTTON_LABEL_TO,//13
		BUTTON_LABEL_ADD_RESPONSE,//14
		BUTTON_LABEL_IMAGE_DELETE,//15
		BUTTON_LABEL_NEW_ALERT,//16
		BUTTON_LABEL_ON_CALL_LIST,//17
		BUTTON_LABEL_VIEW_EDIT_LIST,//18
		BUTTON_LABEL_OK,//19
		BUTTON_LABEL_ARROW_LEFT,//20
		BUTTON_LABEL_ARROW_RIGHT,//21
		BUTTON_LABEL_SAVE,//22
		BUTTON_LABEL_VIEW_EDIT_CANCEL,//23
		BUTTON_LABEL_ON_CALL,//24
		BUTTON_LABEL_CALL_MONITOR,//25
		BUTTON_LABEL_CALL_NOT,//26
		BUTTON_LABEL_RESPONSE_REQUIRED,//27
		BUTTON_LABEL_HIDE,//28
		BUTTON_LABEL_DETAIL,//29
		BUTTON_LABEL_SENT_ALERT_VIEW_ALERT,//30
		BUTTON_LABEL_SENT_ALERT_STATUS_REPORT,//31
		BUTTON_LABEL_SENT_ALERT_STATUS,//32
		BUTTON_LABEL_SENT_ALERT_RESEND,//33
		BUTTON_LABEL_SENT_ALERT_FILTER,//34
		BUTTON_LABEL_OPTIONS_EMPTY,//35
		BUTTON_LABEL_BACK,//36
		BUTTON_LABEL_ICON_ON_CALL,//37
		BUTTON_LABEL_ICON_CALL_MONITOR,//38
		BUTTON_LABEL_ICON_CALL_NOT,//39
		BUTTON_LABEL_ICON_SINGLE_ON_CALL,//40
		BUTTON_LABEL_ICON_SINGLE_ON_CALL_MONITOR,//41
		BUTTON_LABEL_ICON_SINGLE_ON_CALL_NOT,//42
		BUTTON_LABEL_ICON_SINGLE_ON_CALL_NOT_A_MEMBER,//43

		BUTTON_LABEL_SYVARIO_LOGO,//44
		BUTTON_LABEL_CHAT_NEW_CHAT, //45 
		BUTTON_LABEL_CHAT_MANAGE_FAVORITES,//46
		BUTTON_LABEL_CHAT_Remove,//47
		BUTTON_LABEL_Close,//48
		BUTTON_LABEL_Sort,//49
		
		
		BUTTON_LABEL_Browse,//50
		BUTTON_LABEL_Dismiss,//51
		BUTTON_LABEL_Dismiss_All,//52
		BUTTON_LABEL_View,//53		
		BUTTON_LABEL_Copy,//54
		BUTTON_LABEL_Email,//55
		
		BUTTON_LABEL_Top,//56
		BUTTON_LABEL_Bottom,//57
		BUTTON_LABEL_Chat,//58
		
		
		BUTTON_LABEL_imageAttachedBtn,//59
		BUTTON_LABEL_Skip_to_main_page,//60
		BUTTON_LABEL_Swipe,//61
		
		BUTTON_LABEL_Register,//62
		BUTTON_LABEL_silent_mode_off,//63		
		BUTTON_LABEL_SENT_ALERT_PENDED_RESEND,//64
		
		BUTTON_LABEL_SENTING,//65
		
		BUTTON_LABEL_MENU_Show_All_Items,//66
		BUTTON_LABEL_MENU_Show_Users,//67
		BUTTON_LABEL_MENU_Show_Dls,//68
		
		BUTTON_LABEL_CONTACT,//69
		BUTTON_LABEL_MEMBERS,//70
		
		BUTTON_LABEL_BACK_IMAGE,//71
		BUTTON_LABEL_btn_notify_new_IMAGE,//72
		BUTTON_LABEL_btn_notify_new_from_templete_IMAGE,//73
		
		BUTTON_LABEL_NEXT,//74
		BUTTON_LABEL_PREVIOUS,//75
		BUTTON_LABEL_Status_Report,//76
		BUTTON_LABEL_Change_Photo,//77
		BUTTON_LABEL_Application_Settings,//78
		
		};
	
	
	//Controller Type
	public static final int CTRL_TYPE_PAGE_MAIN_ACTIONS = 1;
	/**
	 * Controller type codes 1 to 7 pick which control cluster an event belongs to. The
	 * CTRL_ITEM_TYPE codes below only have meaning together with one of these.
	 */
	public static final int CTRL_TYPE_PAGE_MAIN_FOLDERS = 2;
	public static final int CTRL_TYPE_PAGE_MAIN_ON_CALL_LIST = 3;
	public static final int CTRL_TYPE_SEARCH_BAR = 4;
	public static final int CTRL_TYPE_CONFIRM_ALERT_RESPONSE = 5;
	public static final int CTRL_TYPE_CONFIRM_ALERT_RESPONSE_CANCEL = 6;
	public static final int CTRL_TYPE_ALERT_RESEND_RESPONSED = 7;
	
	//CTRL  Item Type -- Alert Main Page Actions CTRL
	public static final int CTRL_ITEM_TYPE_PAGE_MAIN_ACTIONS_COMPOSE_A_NEW_ALERT  = 1;
	/**
	 * Item codes restart for each controller. Here 1 is compose and 2 is from-template, while the
	 * folder controller also uses 1 and 2 for other entries, so an item code must always be read
	 * with its controller type.
	 */
	public static final int CTRL_ITEM_TYPE_PAGE_MAIN_ACTIONS_ALERT_FROM_TEMPLATE  = 2;
	
	//CTRL  Item Type -- Alert Folder Page CTRL
	public static final int CTRL_ITEM_TYPE_PAGE_MAIN_FOLDERS_INBOX_SENT = 1;
	/**
	 * Folder items 1 to 3 overlap the action items in value. The alert-view item below takes 4,
	 * which does not collide with either set.
	 */
	public static final int CTRL_ITEM_TYPE_PAGE_MAIN_FOLDERS_INBOX  = 2;
	public static final int CTRL_ITEM_TYPE_PAGE_MAIN_FOLDERS_SENT_ITEMS  = 3;
	
	//CTRL  Item Type -- Alert View Page CTRL
	public static final int CTRL_ITEM_TYPE_ALERT_VIEW_RESPONSE_ITEM_PICKED  = 4;
	
	
	//Screen Type
	public static final int SCREEN_TYPE_MAIN = 0;
	/**
	 * Screen codes run from 0 (SCREEN_TYPE_MAIN) to 46 with no gaps. A new screen should take the
	 * next unused number, because a reused value would make two screens indistinguishable wherever
	 * the code is compared.
	 */
	public static final int SCREEN_TYPE_PAGE_INBOX_SENT = 1;
	public static final int SCREEN_TYPE_PAGE_INBOX = 2;
	public static final int SCREEN_TYPE_PAGE_SENT = 3;
	public static final int SCREEN_TYPE_PAGE_VIEW_ALERT = 4;
	public static final int SCREEN_TYPE_PAGE_VIEW_SENT_ALERT = 5;
	public static final int SCREEN_TYPE_COMPOSE_NEW_ALERT = 6;
	public static final int SCREEN_TYPE_COMPOSE_NEW_ALERT_TEMPALTE = 7;
	public static final int SCREEN_TYPE_COMPOSE_NEW_ALERT_BY_TEMPALTE = 8;
	public static final int SCREEN_TYPE_VIEW_ALERT = 9;
	public static final int SCREEN_TYPE_VIEW_ALERT_COMMENT = 10;
	public static final int SCREEN_TYPE_OPTIONS= 11;
	public static final int SCREEN_TYPE_ON_CALL_LIST= 12;
	public static final int SCREEN_TYPE_ALERT_USER_PICK= 13;
	public static final int SCREEN_TYPE_PAGE_VIEW_SENT_ALERT_STATUS_OVERVIEW = 14;	
	public static final int SCREEN_TYPE_PAGE_VIEW_SENT_ALERT_STATUS_REPORT = 15;
	public static final int SCREEN_TYPE_PAGE_VIEW_SENT_ALERT_STATUS_REPORT_FILTER_SETTINGS = 16;
	public static final int SCREEN_TYPE_PAGE_VIEW_SENT_ALERT_STATUS_REPORT_DETAILED_STATUS = 17;
	
	/**
	 * Chat screens use codes 18 to 29, and the conference, user-to-user and from-alert variants
	 * each get a separate code.
	 */
	public static final int SCREEN_TYPE_CHAT_MAIN = 18;
	public static final int SCREEN_TYPE_NEW_CHAT = 19;
	public static final int SCREEN_TYPE_CHAT_MANAGE_FAVORITES_AND_CHATS = 20;
	public static final int SCREEN_TYPE_APP_SETTINGS = 21;
	public static final int SCREEN_TYPE_CHAT_NEW_CHAT_FOR_Confernce = 22;
	public static final int SCREEN_TYPE_CHAT_NEW_CHAT_FOR_U2U = 23;
	public static final int SCREEN_TYPE_CHAT_NEW_CHAT_FOR_U2U_FROM_ALERT = 24;
	
	public static final int SCREEN_TYPE_CHAT_NEW_CHAT_FROM_USER_PICKER = 25;	
	public static final int SCREEN_TYPE_CHAT_OPEN_EXISTED_CHAT_FOR_Confernce = 26;
	public static final int SCREEN_TYPE_CHAT_OPEN_EXISTED_CHAT_FOR_U2U = 27;
	public static final int SCREEN_TYPE_CHAT_FAVORITY_MANAGER = 28;	
	public static final int SCREEN_TYPE_CHAT_FAVORITY_MANAGER_SORT = 29;	
	
	/**
	 * Codes 30 to 33 cover the system log, initial, registration and image-picker screens.
	 */
	public static final int SCREEN_TYPE_SYSTEM_LOG = 30;
	public static final int SCREEN_TYPE_SYSTEM_INITIAL = 31;	
	public static final int SCREEN_TYPE_APP_REGISTRATION = 32;
	
	public static final int SCREEN_TYPE_APP_IMAGE_PICKER = 33;
	
	public static final int SCREEN_TYPE_CONTACT_MAIN_LIST= 34;	
	public static final int SCREEN_TYPE_CONTACT_VIEW_FROM_MAIN= 35;
	public static final int SCREEN_TYPE_CONTACT_VIEW_FRON_DL_USER_LIST= 36;
	public static final int SCREEN_TYPE_CONTENT_MAIN_LIST= 37;
	public static final int SCREEN_TYPE_NOTIFY_MAIN_LIST= 38;
	public static final int SCREEN_TYPE_NOTIFY_NEW= 39;
	
	/**
	 * Notify screens continue from 39 up to 46. Status Filter is the highest screen code in the
	 * file.
	 */
	public static final int SCREEN_TYPE_NOTIFY_NEW_FROM_TEMEPLETE= 40;
	public static final int SCREEN_TYPE_NOTIFY_SEND_BY_TEMPALTE= 41;
	public static final int SCREEN_TYPE_NOTIFY_RESEND= 42;
	public static final int SCREEN_TYPE_NOTIFY_VIEW_Status_Overview = 43;
	public static final int SCREEN_TYPE_NOTIFY_VIEW_Status_Report = 44;
	public static final int SCREEN_TYPE_NOTIFY_VIEW_Detailed_Status = 45;
	
	public static final int SCREEN_TYPE_NOTIFY_VIEW_Status_Filter = 46;
	
	
	//Item Type
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_STATUS_OVERVIEW_HEADER = 1;
	/**
	 * Sent-alert overview groups use 1 and 2, and the status-report groups below reuse 1 and 2.
	 * These values separate groups only within one screen.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_STATUS_OVERVIEW_BODY = 2;
	
	
	/**
	 * REPORT_HEADER and OVERVIEW_HEADER are both 1. A group code cannot show which screen it came
	 * from.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_STATUS_REPORT_HEADER = 1;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_STATUS_REPORT_FILTER = 2;
	
	/**
	 * The filter-settings header takes 3, which keeps it distinct from the report header and
	 * filter (1 and 2) just above.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_STATUS_REPORT_FILTER_SETTINGS_HEADER = 3;
	
	/**
	 * Notify overview groups copy the alert overview's numbering, header 1 and body 2.
	 */
	public static final int GROUP_VIEW_SENT_NOTIFY_TYPE_STATUS_OVERVIEW_HEADER = 1;
	public static final int GROUP_VIEW_SENT_NOTIFY_TYPE_STATUS_OVERVIEW_BODY = 2;
	
	//Group item Type in page sent notify overview	
	public static final int GROUP_VIEW_NOTIFY_ITEM_TYPE_SUBJECT = 0;
	/**
	 * Notify item codes 0 to 8 are positions in GROUP_VIEW_NOTIFY_ITEM_Labels. For example, item 3
	 * (sent amount) reads slot 3, the SENT_AMOUNT resource, so a new code needs its label inserted
	 * at the same position.
	 */
	public static final int GROUP_VIEW_NOTIFY_ITEM_TYPE_SENT_TIME = 1;
	public static final int GROUP_VIEW_NOTIFY_ITEM_TYPE_TO_RECIPIENTS = 2;
	public static final int GROUP_VIEW_NOTIFY_ITEM_TYPE_SENT_AMOUNT = 3;
	public static final int GROUP_VIEW_NOTIFY_ITEM_TYPE_PENDING_AMOUNT = 4;
	public static final int GROUP_VIEW_NOTIFY_ITEM_TYPE_FAILED_AMOUNT = 5;
	public static final int GROUP_VIEW_NOTIFY_ITEM_TYPE_RESPONDED_AMOUNT = 6;
	public static final int GROUP_VIEW_NOTIFY_ITEM_TYPE_RESPONSES_ITEM_AMOUNT = 7;	
	/**
	 * Status is item 8, the ninth and last slot of GROUP_VIEW_NOTIFY_ITEM_Labels. Its label is
	 * borrowed from the sent-alert contact-list header resource.
	 */
	public static final int GROUP_VIEW_NOTIFY_ITEM_TYPE_Status = 8;
	
	
	// Page  sent notify Options key
	public static final int GROUP_VIEW_SENT_NOTIFY_TYPE_STATUS_REPORT_FILTER_SETTINGS_Total_HEADER = 2;
	/**
	 * Here Subjiect is 1 and Total is 2, the reverse of their declaration order. Code that sorts
	 * or iterates by value sees Subjiect first.
	 */
	public static final int GROUP_VIEW_SENT_NOTIFY_TYPE_STATUS_REPORT_FILTER_SETTINGS_Subjiect_HEADER = 1;
	
	/**
	 * Status filter codes 0 to 5 index NOTIFY_VIEW_SENT_FILTER_SETTINGS_STATUSES_LABELS, which has
	 * six entries in the same order, from All Statuses at 0 to Not Responded at 5.
	 */
	public static final int GROUP_VIEW_SENT_NOTIFY_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_All_Statuses = 0;
	public static final int GROUP_VIEW_SENT_NOTIFY_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Sent = 1;
	public static final int GROUP_VIEW_SENT_NOTIFY_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Pending = 2;
	public static final int GROUP_VIEW_SENT_NOTIFY_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Failed = 3;
	
	public static final int GROUP_VIEW_SENT_NOTIFY_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Responded = 4;
	public static final int GROUP_VIEW_SENT_NOTIFY_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Not_Responded = 5;
	
	/**
	 * These detailed-status group keys take 3 and 4, after the 1 and 2 used by the filter-settings
	 * headers above.
	 */
	public static final int GROUP_VIEW_SENT_NOTIFY_TYPE_STATUS_REPORT_DETAILED_STATUS_Status = 3;
	public static final int GROUP_VIEW_SENT_NOTIFY_TYPE_STATUS_REPORT_DETAILED_STATUS_Subject_To = 4;
	
	/**
	 * Slots 0 to 7 pair with GROUP_VIEW_NOTIFY_ITEM_TYPE_SUBJECT through RESPONSES_ITEM_AMOUNT,
	 * and slot 8 pairs with GROUP_VIEW_NOTIFY_ITEM_TYPE_Status. The final modifier fixes only the
	 * array reference, so a write to an element would be seen by every reader.
	 */
	public static final int GROUP_VIEW_NOTIFY_ITEM_Labels[] = {
		R.string.GROUP_VIEW_NOTIFY_ITEM_LABEL_SUBJECT,
		R.string.GROUP_VIEW_NOTIFY_ITEM_LABEL_SENT_TIME,
		R.string.GROUP_VIEW_NOTIFY_ITEM_LABEL_TO_RECIPIENTS,
		R.string.GROUP_VIEW_NOTIFY_ITEM_LABEL_SENT_AMOUNT,
		R.string.GROUP_VIEW_NOTIFY_ITEM_LABEL_PENDING_AMOUNT,
		R.string.GROUP_VIEW_NOTIFY_ITEM_LABEL_FAILED_AMOUNT,
		R.string.GROUP_VIEW_NOTIFY_ITEM_LABEL_RESPONDED_AMOUNT,
		R.string.GROUP_VIEW_NOTIFY_ITEM_LABEL_RESPONSES_ITEM_AMOUNT,
		
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_CONTACT_LIST_HEADER_Status //Group item Type status in page sent notify overview
		};
	
	
	/**
	 * Holds six labels, indexed by the
	 * GROUP_VIEW_SENT_NOTIFY_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES codes 0 to 5. For
	 * instance, code 3 yields the Failed resource.
	 */
	public static final int NOTIFY_VIEW_SENT_FILTER_SETTINGS_STATUSES_LABELS[] = {
		R.string.GROUP_VIEW_SENT_NOTIFY_Label_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_All_Statuses,
		R.string.GROUP_VIEW_SENT_NOTIFY_Label_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Sent,
		R.string.GROUP_VIEW_SENT_NOTIFY_Label_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Pending,
		R.string.GROUP_VIEW_SENT_NOTIFY_Label_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Failed,
		R.string.GROUP_VIEW_SENT_NOTIFY_Label_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Responded,
		R.string.GROUP_VIEW_SENT_NOTIFY_Label_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Not_Responded
		};
	
	/**
	 * Heading label for the contact-point choice. Unlike the codes that follow, this value is a
	 * resource id, not a position.
	 */
	public static final int GROUP_NOTIFY_NEW_LABEL_Contact_Points = R.string.GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_Contact_Points;    
	/**
	 * Choice codes 0 to 3 index NOTIFY_NEW_LABELS_Contact_Points. Specify is 3, the last slot.
	 */
	public static final int GROUP_NOTIFY_NEW_TYPE_CONTACT_POINTS_ITEM_All_Contact_Points = 0;
	public static final int GROUP_NOTIFY_NEW_TYPE_CONTACT_POINTS_ITEM_Phone_Only = 1;
	public static final int GROUP_NOTIFY_NEW_TYPE_CONTACT_POINTS_ITEM_Text_Only = 2;
	public static final int GROUP_NOTIFY_NEW_TYPE_CONTACT_POINTS_Specify = 3;
	
	/**
	 * The same four resource ids appear again as the entries of NOTIFY_NEW_LABELS_Contact_Points,
	 * so a single constant and the matching array slot yield the same text.
	 */
	public static final int GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_ITEM_All_Contact_Points = R.string.GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_ITEM_All_Contact_Points;
	public static final int GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_ITEM_Phone_Only = R.string.GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_ITEM_Phone_Only;
	public static final int GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_ITEM_Text_Only = R.string.GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_ITEM_Text_Only;
	public static final int GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_Specify = R.string.GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_Specify;
	
	/**
	 * Positions must follow the GROUP_NOTIFY_NEW_TYPE_CONTACT_POINTS codes, so index 1 gives Phone
	 * Only and index 2 gives Text Only.
	 */
	public static final int NOTIFY_NEW_LABELS_Contact_Points[] = {
		R.string.GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_ITEM_All_Contact_Points,
		R.string.GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_ITEM_Phone_Only,
		R.string.GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_ITEM_Text_Only,
		R.string.GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_Specify,
	};
	
	/**
	 * Ten labels in the order of the GROUP_VIEW_SENT_ALERT_TYPE_REPORT_DETAILED_STAUTS codes 0 to
	 * 9, so a detailed-status code picks its label directly. For example, code 7 gives the
	 * Received resource. The same ids also exist as single constants further down.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Labels[] = {
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_All_Status,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Sent,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Delivered,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Opened,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Not_Opened,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Responsed,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Not_Responsed,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Received,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Pending,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Error
	};

	/**
	 * Seven labels matching the filter status codes 0 to 6. This list has no Received, Pending or
	 * Error entries, so detailed-status codes 7 to 9 are out of range here.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_LABELS[] = {
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_All_Statuses,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Sent,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Delivered,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Opened,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Not_Opened,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Responded,
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Not_Responded,
	};
	
	
	/**
	 * Detailed-status codes 0 to 9. Codes 0 to 6 line up in value and order with the filter status
	 * codes, while 7 to 9 exist only in this set.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_REPORT_DETAILED_STAUTS_ALL_STATUS = 0;
	
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_REPORT_DETAILED_STAUTS_SENT = 1;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_REPORT_DETAILED_STAUTS_DELIVERED = 2;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_REPORT_DETAILED_STAUTS_OPENED= 3;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_REPORT_DETAILED_STAUTS_NOT_OPEND= 4;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_REPORT_DETAILED_STAUTS_RESPONDED = 5;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_REPORT_DETAILED_STAUTS_NOT_RESPONDED = 6;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_REPORT_DETAILED_STAUTS_RECEIVED = 7;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_REPORT_DETAILED_STAUTS_PENDING= 8;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_REPORT_DETAILED_STAUTS_ERROR= 9;
 	
	/**
	 * Item keys 1 to 3 within the detailed-status view. The response-report items below continue
	 * at 4 to 8, so keys 1 to 8 stay distinct within that view.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_DETAILED_STATUS_STATUS_Status = 1; 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_DETAILED_STATUS_SUBJECT_Subject = 2; 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_DETAILED_STATUS_SUBJECT_To = 3; 
	
	/**
	 * Group keys 1 to 3 for the same detailed-status view reuse the numbers of the item keys
	 * above. Groups and items are separate spaces, so 1 here is not the Status item.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_STATUS_REPORT_DETAILED_STATUS_Status = 1; 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_STATUS_REPORT_DETAILED_STATUS_Subject = 2; 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_STATUS_REPORT_DETAILED_STATUS_Response_Report = 3; 
 
	
	/**
	 * These response-report items take 4 to 8, after the three detailed-status items. They have no
	 * label array, and each pairs with a single LABEL constant in the next block.
	 */
	public static final int  GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Sent = 4;
	public static final int  GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Delivered = 5;
	public static final int  GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Opened = 6;
	public static final int  GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Responded = 7;
	public static final int  GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Response = 8;
	
	
	/**
	 * Label ids for the five response-report items, declared in the same Sent, Delivered, Opened,
	 * Responded, Response order as their item keys.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Sent = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Sent;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Delivered = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Delivered;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Opened = 			
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Opened;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Responded = 			
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Responded;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Response = 			
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_RESPONSE_REPORT_Response;
	
	/**
	 * Heading and field labels for the detailed-status screen. No code in this interface indexes
	 * these by position, so each is referenced by name.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_Contact = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_Contact;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_Response_Report = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_Response_Report;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_Responses = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_Responses;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_STATUS_Status = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_STATUS_Status;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_SUBJECT_Subject = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_SUBJECT_Subject;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_SUBJECT_To = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_SUBJECT_To;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_Selected_Recipients = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_Selected_Recipients;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_Status = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_Status;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_Total_Recipients = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_DETAILED_STATUS_Total_Recipients;
	
	/**
	 * Overview item keys 1 to 4. There is no label array for them, so each key has a matching
	 * single label constant below, starting with Recipients.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_OVERVIEW_Recipients = 1; 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_OVERVIEW_Delivered = 2; 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_OVERVIEW_Opened = 3; 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_OVERVIEW_Responsed = 4; 
	
	
    /**
     * Constant Group Item Recipient
     */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_OVERVIEW_Recipients = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_OVERVIEW_Recipients;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_OVERVIEW_Delivered = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_OVERVIEW_Delivered;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_OVERVIEW_Opened = 			
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_OVERVIEW_Opened;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_OVERVIEW_Responsed = 			
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_OVERVIEW_Responsed;
	
	/**
	 * This Status header id is also the last entry of GROUP_VIEW_NOTIFY_ITEM_Labels, so editing
	 * the resource changes both screens.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_CONTACT_LIST_HEADER_Status =  
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_CONTACT_LIST_HEADER_Status;
	
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_CONTACT_LIST_HEADER_Contact =  
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_CONTACT_LIST_HEADER_Contact; 
		
	

	//Item Type in Sent Alert Status Report 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_Status = 1; 
	/**
	 * Report items are Status (1) and Responses (2), each with its own label constant below.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_Responses = 2; 
	
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Responses = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Responses;
	
	//Item Status Constant
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_All_Status = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_All_Status; 
	/**
	 * Each of these single constants holds the same id as the matching slot of
	 * GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Labels. Sent is slot 1 and Error
	 * is slot 9.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Sent = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Sent;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Delivered = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Delivered;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Opened = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Opened;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Not_Opened = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Not_Opened;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Responsed = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Responsed;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Not_Responsed = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Not_Responsed;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Received = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Received;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Pending = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Pending;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Error = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_Status_Error;
	
	/**
	 * A separate set of five status texts with their own resources. Sent and Error here are
	 * different ids from the Sent and Error report-status labels above.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Sent = 
		R.string.GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Sent;
	public static final int GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Delivered = 
		R.string.GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Delivered;
	public static final int GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Opened = 
		R.string.GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Opened;
	public static final int GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Responded = 
		R.string.GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Responded;
	public static final int GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Error = 
		R.string.GROUP_VIEW_SENT_ALERT_STATUS_REPORT_STATUS_LABEL_Error;
	
	//Constant Group Item key in Status Report filter options
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_Total_Recipients = 1; 
	/**
	 * Selected Recipients is 2 after Total Recipients at 1. Their labels follow in the same order.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_Selected_Recipients = 2; 
	
	
	/**
	 * Filter status codes 0 to 6 are positions in
	 * GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_LABELS. All
	 * Statuses is 0.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_All_Statuses = 0; 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Sent = 1; 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Delivered = 2; 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Opened = 3; 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Not_Opened = 4; 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Responded = 5; 
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Not_Responded = 6; 
	
	/**
	 * Labels for the filter-settings rows. Status and Responses have labels here but no matching
	 * key constants above.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Total_Recipients = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Total_Recipients;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Selected_Recipients = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Selected_Recipients;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Status = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Status;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Responses = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_Responses;
	
	/**
	 * These singles duplicate the seven filter-status array entries one for one, so either way of
	 * looking up a status gives the same id.
	 */
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_All_Statuses = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_All_Statuses;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Sent = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Sent;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Delivered = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Delivered;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Opened = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Opened;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Not_Opened = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Not_Opened;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Responded = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Responded;
	public static final int GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Not_Responded = 
		R.string.GROUP_VIEW_SENT_ALERT_TYPE_ITEM_LABEL_STATUS_REPORT_FILTER_SETTINGS_STATUSES_Not_Responded;
	 
	/**
	 * Alert item codes 1 to 9 for the received-alert view. The over-max-recipients note is 9.
	 */
	public static final int GROUP_VIEW_ALERT_ITEM_TYPE_SUBJECT = 1;
	public static final int GROUP_VIEW_ALERT_ITEM_TYPE_RECEIVED = 2;
	public static final int GROUP_VIEW_ALERT_ITEM_TYPE_FROM = 3;
	public static final int GROUP_VIEW_ALERT_ITEM_TYPE_SEVERITY = 4;
	public static final int GROUP_VIEW_ALERT_ITEM_TYPE_COMMENT = 5;
	public static final int GROUP_VIEW_ALERT_ITEM_TYPE_SENT = 6;
	public static final int GROUP_VIEW_ALERT_ITEM_TYPE_BODY = 7;
	public static final int GROUP_VIEW_ALERT_ITEM_TYPE_Response = 8;
	public static final int GROUP_VIEW_ALERT_ITEM_TYPE_NOTE_OVER_MAX_RECIPIENTS = 9;
	
	/**
	 * Alert group kinds 1 to 3 form a separate space from the item codes above.
	 */
	public static final int GROUP_VIEW_ALERT_TYPE_HEADER = 1;
	public static final int GROUP_VIEW_ALERT_TYPE_BOTTOM_SELECT_RESPONSE = 2;
	public static final int GROUP_VIEW_ALERT_TYPE_BOTTOM_COMMENT = 3;
	
	
	
	/**
	 * Label names do not track the item codes one for one. There is no BODY label, and there are
	 * MESSAGE, NOTE and SEARCH labels, so any pairing is made where the two are used.
	 */
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_SUBJECT = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SUBJECT;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_RECEIVED = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_RECEIVED;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_FROM = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_FROM;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_MESSAGE = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_MESSAGE;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_SELECTED_RESPONSE_TITLE = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SELECTED_RESPONSE_TITLE;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_SELECT_RESPONSE_TITLE = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SELECT_RESPONSE_TITLE;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_COMMENT = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_COMMENT;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_SENT = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SENT;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_ADD_COMMENT = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_ADD_COMMENT;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_ADD_COMMENT_FOR_TEXT_RESPONSE = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_ADD_COMMENT_FOR_TEXT_RESPONSE;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_NOTE = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_NOTE;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_RESPONSE = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_RESPONSE;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_RESPONSE_OPTIONS = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_RESPONSE_OPTIONS;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_SEARCH = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SEARCH;
	/**
	 * The over-max-recipients note is split into two resources, MSG1 and MSG2.
	 */
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_NOTE_OVER_MAX_RECIPIENTS_MSG1 = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_NOTE_OVER_MAX_RECIPIENTS_MSG1;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_NOTE_OVER_MAX_RECIPIENTS_MSG2 = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_NOTE_OVER_MAX_RECIPIENTS_MSG2;
	/**
	 * The only severity labels are high and low. No medium entry is defined here.
	 */
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_SEVERITY_HIGH_PRIORITY = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SEVERITY_HIGH_PRIORITY;
	public static final int GROUP_VIEW_ALERT_ITEM_LABEL_SEVERITY_LOW_PRIORIT = R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SEVERITY_LOW_PRIORIT;
	
	
	/**
	 * Chat screen labels. Each aliases the R.string field with the same name.
	 */
	public static final int CHAT_LABEL_NOTIFITY_BAR_Chat_Messages = R.string.CHAT_LABEL_NOTIFITY_BAR_Chat_Messages;
	public static final int CHAT_LABEL_MESSAGE_HINT = R.string.CHAT_LABEL_MESSAGE_HINT;
	public static final int CHAT_LABEL_Group_Chat = R.string.CHAT_LABEL_Group_Chat;
	public static final int CHAT_LABEL_SUBTITLE_Chatting_with = R.string.CHAT_LABEL_SUBTITLE_Chatting_with;
	public static final int CHAT_LABEL_SUBTITLE_Chatting_to = R.string.CHAT_LABEL_SUBTITLE_Chatting_to;
	public static final int CHAT_LABEL_SUBTITLE_FROM_ALERT = R.string.CHAT_LABEL_SUBTITLE_FROM_ALERT;
	
	
	public static final int CHAT_LABEL_Chat_User_View = R.string.CHAT_LABEL_Chat_User_View;
	/**
	 * This id is also used by BUTTON_LABEL_imageAttachedBtn, so the chat caption and the button
	 * read the same.
	 */
	public static final int CHAT_LABEL_Image_Attached = R.string.CHAT_LABEL_Image_Attached;
	
	public static final int CHAT_IMAGE_VIEW_TITLE = R.string.CHAT_IMAGE_VIEW_TITLE;
	
	/**
	 * A plain count, not a resource id, unlike the labels around it. It is a compile-time constant
	 * and gets inlined into readers.
	 */
	public static final int CHAT_MAIN_LIST_AMOUNT_LIMITATION = 50;
	
	
	/**
	 * The on-call subtitle is built from three separate resources: left, middle and right.
	 */
	public static final int LABEL_ON_CALL_SUBTILE_LEFT = R.string.LABEL_ON_CALL_SUBTILE_LEFT;
	public static final int LABEL_ON_CALL_SUBTILE_MIDLLE = R.string.LABEL_ON_CALL_SUBTILE_MIDLLE;
	public static final int LABEL_ON_CALL_SUBTILE_RIGHT = R.string.LABEL_ON_CALL_SUBTILE_RIGHT;
	
	
	/**
	 * Labels for the compose-alert form. The priority labels below are declared low, normal, high.
	 */
	public static final int LABEL_COMPOSE_NEW_ALERT_SUBJECT = R.string.LABEL_COMPOSE_NEW_ALERT_SUBJECT;
	public static final int LABEL_COMPOSE_NEW_ALERT_MESSAGE = R.string.LABEL_COMPOSE_NEW_ALERT_MESSAGE;
	public static final int LABEL_COMPOSE_NEW_ALERT_ALLOW_TEXT_COMMENT = R.string.LABEL_COMPOSE_NEW_ALERT_ALLOW_TEXT_COMMENT;
	public static final int LABEL_COMPOSE_NEW_ALERT_PRIORITY = R.string.LABEL_COMPOSE_NEW_ALERT_PRIORITY;
	public static final int LABEL_COMPOSE_NEW_ALERT_RESPONSES = R.string.LABEL_COMPOSE_NEW_ALERT_RESPONSES;
	public static final int LABEL_COMPOSE_NEW_ALERT_RESPONSE_NONE = R.string.LABEL_COMPOSE_NEW_ALERT_RESPONSE_NONE;
	public static final int LABEL_COMPOSE_NEW_ALERT_RESPONSE_MULTIPLE_RESPONSE = R.string.LABEL_COMPOSE_NEW_ALERT_RESPONSE_MULTIPLE_RESPONSE;
	public static final int LABEL_COMPOSE_NEW_ALERT_OVERRIDE_NOTIFICATIONS = R.string.LABEL_COMPOSE_NEW_ALERT_OVERRIDE_NOTIFICATIONS;
	public static final int LABEL_COMPOSE_NEW_ALERT_RESPONSE_TEXT_PESONSE = R.string.LABEL_COMPOSE_NEW_ALERT_RESPONSE_TEXT_PESONSE;
	public static final int LABEL_COMPOSE_NEW_ALERT_PRIORITY_LOW = R.string.LABEL_COMPOSE_NEW_ALERT_PRIORITY_LOW;
	public static final int LABEL_COMPOSE_NEW_ALERT_PRIORITY_NORMAL = R.string.LABEL_COMPOSE_NEW_ALERT_PRIORITY_NORMAL;
	public static final int LABEL_COMPOSE_NEW_ALERT_PRIORITY_HIGH = R.string.LABEL_COMPOSE_NEW_ALERT_PRIORITY_HIGH;
	public static final int LABEL_COMPOSE_NEW_ALERT_TEMPLATE_SELELCTION = R.string.LABEL_COMPOSE_NEW_ALERT_TEMPLATE_SELELCTION;
	
	
	/**
	 * User picker labels, one each for FV, TO and Back.
	 */
	public static final int LABEL_USER_PICKER_FV = R.string.LABEL_USER_PICKER_FV;
	public static final int LABEL_USER_PICKER_TO = R.string.LABEL_USER_PICKER_TO;
	public static final int LABEL_USER_PICKER_Back = R.string.LABEL_USER_PICKER_Back;
	
	
	/**
	 * The template title has separate left and right parts.
	 */
	public static final int LABEL_NEW_NOTIFY_TEMPLETE_TITLE_LEFT = R.string.LABEL_NEW_NOTIFY_TEMPLETE_TITLE_LEFT;
	public static final int LABEL_NEW_NOTIFY_TEMPLETE_TITLE_RIGHT = R.string.LABEL_NEW_NOTIFY_TEMPLETE_TITLE_RIGHT;
	
	
	/**
	 * Error texts for the new-notify flow, one for no contact points selected and one for none
	 * available.
	 */
	public static final int LABEL_NEW_NOTIFY_ERRPR_No_Contact_Points_Selected = R.string.LABEL_NEW_NOTIFY_ERRPR_No_Contact_Points_Selected;
	public static final int LABEL_NEW_NOTIFY_ERRPR_No_Contact_Points_Available = R.string.LABEL_NEW_NOTIFY_ERRPR_No_Contact_Points_Available;
	
	
	/**
	 * Labels for the notify status report and detail views. The Sent_MSG and Sent_MSG_Point
	 * resources are separate ids.
	 */
	public static final int LABEL_NEW_NOTIFY_Status_Report_Filter_by = R.string.LABEL_NEW_NOTIFY_Status_Report_Filter_by;
	public static final int LABEL_NEW_NOTIFY_Status_Detail_Contact = R.string.LABEL_NEW_NOTIFY_Status_Detail_Contact;
	public static final int LABEL_NEW_NOTIFY_Status_Detail_Detail = R.string.LABEL_NEW_NOTIFY_Status_Detail_Detail;
	public static final int LABEL_NEW_NOTIFY_Status_Detail_Sent = R.string.LABEL_NEW_NOTIFY_Status_Detail_Sent;
	
	public static final int LABEL_NEW_NOTIFY_Status_Detail_Sent_MSG = R.string.LABEL_NEW_NOTIFY_Status_Detail_Sent_MSG;
	public static final int LABEL_NEW_NOTIFY_Status_Detail_Sent_MSG_Point = R.string.LABEL_NEW_NOTIFY_Status_Detail_Sent_MSG_Point;
	
	/**
	 * Labels for the bridge and dial-in fields, and for the three response choices: None, Get
	 * Receipt and Get Response.
	 */
	public static final int LABEL_NEW_NOTIFY_Bridge = R.string.LABEL_NEW_NOTIFY_Bridge;
	public static final int LABEL_NEW_NOTIFY_Dial_in = R.string.LABEL_NEW_NOTIFY_Dial_in;
	public static final int LABEL_NEW_NOTIFY_Bridge_to_Conference = R.string.LABEL_NEW_NOTIFY_Bridge_to_Conference;
	public static final int LABEL_NEW_NOTIFY_RESPONSE_None = R.string.LABEL_NEW_NOTIFY_RESPONSE_None;
	public static final int LABEL_NEW_NOTIFY_RESPONSE_Get_Receipt = R.string.LABEL_NEW_NOTIFY_RESPONSE_Get_Receipt;
	public static final int LABEL_NEW_NOTIFY_RESPONSE_Get_Response = R.string.LABEL_NEW_NOTIFY_RESPONSE_Get_Response;
	
	/**
	 * Two unrelated labels, one for the notify response-options view and one for the contact image
	 * upload.
	 */
	public static final int LABEL_VIEW_NOTIFY_Response_Options = R.string.LABEL_VIEW_NOTIFY_Response_Options;
	public static final int LABEL_VIEW_CONTACT_Upload_Uer_Image = R.string.LABEL_VIEW_CONTACT_Upload_Uer_Image;
	
	/**
	 * Response type labels for text, multiple choice and none.
	 */
	public static final int ALERT_RESPONSE_TYPE_LABEL_TEXT = R.string.ALERT_RESPONSE_TYPE_LABEL_TEXT;
	public static final int ALERT_RESPONSE_TYPE_LABEL_MULTI_CHOICE = R.string.ALERT_RESPONSE_TYPE_LABEL_MULTI_CHOICE;
	public static final int ALERT_RESPONSE_TYPE_LABEL_NON = R.string.ALERT_RESPONSE_TYPE_LABEL_NON;
	
	//Screen Key 
	public static final String SCREEN_TYPE_KEY = "screentype";
	/**
	 * These keys are String values, not resource ids, and each string differs from the others. A
	 * value stored under one key cannot be read back through another.
	 */
	public static final String SCREEN_KEY_NEW_ALERT_ID = "newalertid";
	
	/**
	 * The notification type and id travel under separate keys, "notificationtype" and
	 * "notificationid".
	 */
	public static final String SCREEN_KEY_NEW_NOTIFICATION_TYPE = "notificationtype";
	public static final String SCREEN_KEY_NEW_NOTIFICATION_ID = "notificationid";
	
	/**
	 * The image viewer keys start with "screentype" but are longer strings, so they do not clash
	 * with SCREEN_TYPE_KEY.
	 */
	public static final String SCREEN_TYPE_KEY_Image_Viewer_title = "screentypeImageViewertitle";
	public static final String SCREEN_TYPE_KEY_Image_Viewer_path = "screentypeImageViewerpath";
	
	/**
	 * User picker filter codes 0 to 4. ALL is 0, the same value an unset int holds.
	 */
	public static final int   UserPicker_FILTER_ALL = 0;
	public static final int   UserPicker_FILTER_USERs = 1;
	public static final int   UserPicker_FILTER_DLs = 2;
	public static final int   UserPicker_FILTER_Favorites = 3;
	public static final int   UserPicker_FILTER_Esclation_DLs = 4;
	
	/**
	 * Swipe direction codes: right is 0 and left is 1.
	 */
	public static final int   SWIP_TO_RIGHT = 0;
	public static final int   SWIP_TO_LEFT = 1;
	
	/**
	 * A plain number rather than a resource id, kept next to the direction codes.
	 */
	public static final int   SWIP_MOVE_GAP_X = 50;
	
	
	/**
	 * These are resource ids for the added, deleted and updated texts, not small sequential codes
	 * like the NOTIFICATION_TYPE values below.
	 */
	public static final int CONTENT_CHANGED_ACTION_Added = R.string.CONTENT_CHANGED_ACTION_Added;
	public static final int CONTENT_CHANGED_ACTION_Deleted = R.string.CONTENT_CHANGED_ACTION_Deleted;
	public static final int CONTENT_CHANGED_ACTION_Updated = R.string.CONTENT_CHANGED_ACTION_Updated;
	
	
	/**
	 * Notification type codes 1 to 3 for alert, chat and content. No type uses 0.
	 */
	public static final int NOTIFICATION_TYPE_NEW_ALERT = 1;
	public static final int NOTIFICATION_TYPE_NEW_CHAT = 2;
	public static final int NOTIFICATION_TYPE_NEW_CONTENT = 3;
	
	
	/**
	 * Summary texts used when several messages are pending, with a separate variant for chat.
	 */
	public static final int NOTIFICATION_MULTIPLE_MESSAGE = R.string.NOTIFICATION_MULTIPLE_MESSAGE;
	public static final int NOTIFICATION_MULTIPLE_NEW_CHAT_MESSAGE = R.string.NOTIFICATION_MULTIPLE_NEW_CHAT_MESSAGE;
	
	
	
	/**
	 * Pieces of the new-alert notification text: sub title, subject, from and priority. The chat
	 * notification has only a sub title.
	 */
	public static final int NOTIFICATION_MEAAGSE_SUB_TITLE_FOR_NEW_ALERT = R.string.NOTIFICATION_MEAAGSE_SUB_TITLE_FOR_NEW_ALERT;
	public static final int NOTIFICATION_MEAAGSE_NEW_ALERT_Subject = R.string.NOTIFICATION_MEAAGSE_NEW_ALERT_Subject;
	
	public static final int NOTIFICATION_MEAAGSE_NEW_ALERT_From = R.string.NOTIFICATION_MEAAGSE_NEW_ALERT_From;
	public static final int NOTIFICATION_MEAAGSE_NEW_ALERT_Priority = R.string.NOTIFICATION_MEAAGSE_NEW_ALERT_Priority;
	
	public static final int NOTIFICATION_MEAAGSE_SUB_TITLE_FOR_NEW_CHAT = R.string.NOTIFICATION_MEAAGSE_SUB_TITLE_FOR_NEW_CHAT;
	
	/**
	 * Option codes 0 to 5 index NOTIFICATION_OPTION_LABELS. Cancel (3), OK (4) and Close (5) reuse
	 * button label resources, so they match BUTTON_LABELS slots 11, 19 and 48.
	 */
	public static final int NOTIFICATION_OPTION_Remind_Me_Later = 0;
	public static final int NOTIFICATION_OPTION_View_Later = 1;
	public static final int NOTIFICATION_OPTION_View = 2;
	public static final int NOTIFICATION_OPTION_Cancel = 3;
	public static final int NOTIFICATION_OPTION_OK = 4;
	public static final int NOTIFICATION_OPTION_Close = 5;
	
	/**
	 * Six entries in option-code order, so option 2 (View) reads slot 2. The last three come from
	 * BUTTON_LABEL resources rather than NOTIFICATION_ ones.
	 */
	public static final int[] NOTIFICATION_OPTION_LABELS = { 
			R.string.NOTIFICATION_OPTION_LABEL_Remind_Me_Later,
			R.string.NOTIFICATION_OPTION_LABEL_View_Later, 
			R.string.NOTIFICATION_OPTION_LABEL_View,
			R.string.BUTTON_LABEL_CANCEL,
			R.string.BUTTON_LABEL_OK,
			R.string.BUTTON_LABEL_Close 
	};
	
	/**
	 * Ordered High, Normal, Low, so index 0 is the highest priority. This is the reverse of the
	 * low-normal-high order the LABEL_COMPOSE_NEW_ALERT_PRIORITY constants are declared in, and
	 * this interface defines no index constants for this array.
	 */
	public static final int[] NOTIFICATION_ALERT_PRIORITY_LABELS = { 
		R.string.NOTIFICATION_ALERT_PRIORITY_High,
		R.string.NOTIFICATION_ALERT_PRIORITY_Normal,
		R.string.NOTIFICATION_ALERT_PRIORITY_Low,
	};
}
