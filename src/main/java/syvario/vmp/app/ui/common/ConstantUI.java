/*
 * Holds the shared UI constants: list row heights, raw red, green and blue channel values, android
 * Color values, drawable and string resource ids, image sizes, margins and font sizes. Most
 * channel triples are combined with Color.rgb further down into opaque color ints, so a color is
 * changed by editing its three channel values. The APP_TYPE values and the arrays APP_TYPES,
 * APP_ICONS and APP_NAMES form parallel tables indexed by app type, so they must stay in the same
 * order.
 */
package syvario.vmp.app.ui.common;

import android.graphics.Color;

import syvario.vmp.R;

/**
 * Fields of an interface are implicitly public, static and final, so the written modifiers add
 * nothing, and a class that implements ConstantUI can use these names without the ConstantUI
 * prefix.
 */
public interface ConstantUI {
    /**
     * Width and height form a 540 by 960 pair, a 9:16 ratio (540 / 960 = 0.5625).
     */
    static final int SCREEN_BASE_HEIGHT = 960;
    static final int SCREEN_BASE_WIDTH = 540;

    /**
     * Same value as APP_MANAGER_LIST_ROW_MIN_HEIGHT (120), but a separate constant, so changing
     * one leaves the other as it is.
     */
    static final int LIST_VIEW_APP_MAIN_MIN_HEIGHT = 120;

    // the min height for each row on the App Main screen
    static final int APP_MANAGER_LIST_ROW_MIN_HEIGHT = 120;

    // the min height for each row on the On Call screen
    static final int LIST_VIEW_ON_CALL_ROW_MIN_HEIGHT = 70;
    // the min height for each row on the Contact screen
    static final int LIST_VIEW_CONTACT_MIN_HEIGHT = 100;

    /**
     * 80 is 20 less than LIST_VIEW_CONTACT_MIN_HEIGHT (100).
     */
    static final int LIST_VIEW_CONTACT_TEMPLETE_MIN_HEIGHT = 80;

    // the min height for each row on the Content screen
    static final int LIST_VIEW_CONTENT_MIN_HEIGHT = 80;

    // the min height for each row on the New Notify screen sub title
    static final int LIST_VIEW_NEW_NOTIFY_SUBTITLE = 50;

    // the min height for each row on the User Picker (Inbox) screen
    static final int LIST_VIEW_USER_PICKER_ROW_MIN_HEIGHT = 60;

    // general list row height
    static final int LIST_ROW_HEIGHT = 60;

    // various color settings
    static final int COLOR_BUTTON_TEXT_RED = 0xFE;
    /**
     * Each RED, GREEN and BLUE triple holds one channel in 0 to 255. It becomes a color only
     * through Color.rgb, which builds 0xFF000000 | red << 16 | green << 8 | blue. A channel above
     * 0xFF would spill into the next channel's bits, so keep every value within one byte. Here
     * 0xFE in all three gives COLOR_BUTTON_TEXT = 0xFFFEFEFE, one step below white in each
     * channel.
     */
    static final int COLOR_BUTTON_TEXT_GREEN = 0xFE;
    static final int COLOR_BUTTON_TEXT_BLUE = 0xFE;

    /**
     * Combined into COLOR_BUTTON_BACKGROUND: Color.rgb(0x00, 0x78, 0x84) = 0xFF007884.
     */
    static final int COLOR_BUTTON_BACKGROUND_RED = 0x00;
    static final int COLOR_BUTTON_BACKGROUND_GREEN = 0x78;
    static final int COLOR_BUTTON_BACKGROUND_BLUE = 0x84;

    /**
     * This triple gives COLOR_BACKGROUND_LTGRAY_LIGHT = 0xFFDCDCDC, which differs from
     * COLOR_BACKGROUND_LTGRAY below: Color.LTGRAY is 0xFFCCCCCC.
     */
    static final int COLOR_BACKGROUND_LTGRAY_LIGHT_RED = 0xDC;
    static final int COLOR_BACKGROUND_LTGRAY_LIGHT_GREEN = 0xDC;
    static final int COLOR_BACKGROUND_LTGRAY_LIGHT_BLUE = 0xDC;

    /**
     * Android Color constants are already full ARGB ints with alpha 0xFF, so these are used as
     * they are, with no Color.rgb step.
     */
    static final int COLOR_PAGER_VIEW_ALERT_BACKGROUND_LTGRAY = Color.LTGRAY;
    static final int COLOR_BACKGROUND_LTGRAY = Color.LTGRAY;

    static final int COLOR_BACKGROUND_GRAY = Color.GRAY;

    static final int COLOR_BACKGROUND_WHITE = Color.WHITE;

    // light gray, color : 0xDC
    static final int COLOR_LIGHT_LGRAY_RED = 0xDC;
    /**
     * Same channels as the COLOR_BACKGROUND_LTGRAY_LIGHT triple, so COLOR_LIGHT_LGRAY_BACKGROUND
     * is also 0xFFDCDCDC. The two stay separate constants.
     */
    static final int COLOR_LIGHT_LGRAY_GREEN = 0xDC;
    static final int COLOR_LIGHT_LGRAY_BLUE = 0xDC;

    /**
     * The light, base and deep toolbar triples share red 0x00. Green falls from 0x8F to 0x82 to
     * 0x64, and blue falls from 0xCF to 0xC8 to 0xB4.
     */
    static final int COLOR_TOOL_BAR_GRADIENT_BASE_LIGHT_RED = 0x00;
    static final int COLOR_TOOL_BAR_GRADIENT_BASE_LIGHT_GREEN = 0x8F;
    static final int COLOR_TOOL_BAR_GRADIENT_BASE_LIGHT_BLUE = 0xCF;

    static final int COLOR_TOOL_BAR_GRADIENT_BASE_DEEP_RED = 0x00;
    static final int COLOR_TOOL_BAR_GRADIENT_BASE_DEEP_GREEN = 0x64;
    static final int COLOR_TOOL_BAR_GRADIENT_BASE_DEEP_BLUE = 0xB4;

    static final int COLOR_TOOL_BAR_GRADIENT_BASE_RED = 0x00;
    static final int COLOR_TOOL_BAR_GRADIENT_BASE_GREEN = 0x82;
    static final int COLOR_TOOL_BAR_GRADIENT_BASE_BLUE = 0xC8;

    static final int COLOR_TOOL_BAR_TEXT = Color.WHITE;

    static final int COLOR_LISTVIEW_SEPERATOR = Color.GRAY;

    /**
     * Combined into COLOR_PAGER_MAIN_GROUP_INBOX_SEND_COUNTER_BACKGROUND = 0xFF8B98B3.
     */
    static final int COLOR_PAGER_MAIN_GROUP_INBOX_SEND_COUNTER_BACKGROUND_RED = 0x8B;
    static final int COLOR_PAGER_MAIN_GROUP_INBOX_SEND_COUNTER_BACKGROUND_GREEN = 0x98;
    static final int COLOR_PAGER_MAIN_GROUP_INBOX_SEND_COUNTER_BACKGROUND_BLUE = 0xB3;

    static final int COLOR_PAGER_MAIN_GROUP_SELECTED_BLUE = Color.BLUE;
    static final int COLOR_PAGER_MAIN_GROUP_UNSELECTED_WHITE = Color.WHITE;

    static final int COLOR_PAGER_ALERTS_INBOX_SEND_BACKGROUND_WHITE = Color.WHITE;
    /**
     * Combined into COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED = 0xFFD2E4FF.
     */
    static final int COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED_RED = 0xD2;
    static final int COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED_GREEN = 0xE4;
    static final int COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED_BLUE = 0xFF;

    static final int COLOR_PAGER_ALERTS_INBOX_SELECT_CHECKBOX_HIGHLIGHT_BLUE = Color.BLUE;


    static final int COLOR_PAGER_ALERTS_INBOX_SEND_BODY_GRAY = Color.GRAY;

    /**
     * Combined into COLOR_PAGER_ALERTS_INBOX_SEND_TIME = 0xFF2470D8.
     */
    static final int COLOR_PAGER_ALERTS_INBOX_SEND_TIME_RED = 0x24;
    static final int COLOR_PAGER_ALERTS_INBOX_SEND_TIME_GREEN = 0x70;
    static final int COLOR_PAGER_ALERTS_INBOX_SEND_TIME_BLUE = 0xD8;


    static final int COLOR_PAGER_INBOX_SEARCH_BAR_BACKGROUND_LTGRAY = Color.LTGRAY;


    // Icons
    static final int ICON_chat_Favorites_star = R.drawable.favorites;

    /**
     * ICON and APP_ICONS values are R.drawable resource ids, not images. A view turns one into an
     * image with calls such as ImageView.setImageResource, as RadioBtnItem.setItemImage does.
     */
    static final int ICON_chat_arrow_left = R.drawable.chat_arrow_left;

    static final int ICON_chat_arrow_right = R.drawable.chat_arrow_right;

    /**
     * The severity image is square at 23 by 23, the send image square at 50 by 50, and the
     * received image 45 wide by 35 high.
     */
    static final int IMAGE_SIZE_INDEX_SEND_SEVERITY_WIDTH = 23;

    static final int IMAGE_SIZE_INDEX_SEND_SEVERITY_HEIGHT = 23;

    static final int IMAGE_SIZE_INDEX_SEND_WIDTH = 50;

    static final int IMAGE_SIZE_INDEX_SEND_HEIGHT = 50;

    static final int IMAGE_SIZE_INDEX_SEND_RECEIVED_WIDTH = 45;

    static final int IMAGE_SIZE_INDEX_SEND_RECEIVED_HEIGHT = 35;


    static final int ICON_inbox_sent_items = R.drawable.inbox_sent_items;

    static final int ICON_mail_sent_pending = R.drawable.mail_sent_pending;

    static final int ICON_mail_sent_successfully = R.drawable.mail_sent_successfully;

    static final int ICON_mail_sent_failed = R.drawable.mail_sent_failed;

    static final int ICON_magnifier = R.drawable.magnifier;

    static final int ICON_mail_received_not_open = R.drawable.mail_received_not_open;

    static final int ICON_mail_received_open = R.drawable.mail_received_not_open;

    static final int ICON_menu_compose_alert = R.drawable.menu_compose_alert;

    static final int ICON_expired = R.drawable.expired;

    static final int ICON_expiredeequest = R.drawable.expiredeequest;

    static final int ICON_high_priority = R.drawable.high_priority;

    static final int ICON_low_priority = R.drawable.low_priority;

    static final int ICON_received_alert_responded = R.drawable.received_alert_responded;

    static final int ICON_received_alert_response_failed = R.drawable.received_alert_response_failed;

    static final int ICON_received_alert_response_required = R.drawable.received_alert_response_required;

    static final int ICON_sent_alerts_1_to_999_responses = R.drawable.sent_alerts_1_to_999_responses;

    /**
     * Left and right margins match at 20, and top and bottom margins match at 30.
     */
    static final int PAGER_MAIN_GROUP_Margins_left = 20;

    static final int PAGER_MAIN_GROUP_Margins_top = 30;

    static final int PAGER_MAIN_GROUP_Margins_right = 20;

    static final int PAGER_MAIN_GROUP_Margins_bottom = 30;

    /**
     * The new-title font size (22) is 2 above the plain pager title size (20).
     */
    static final int FONT_SIZE_PAGER_TITLE_NEW = 22;

    static final int FONT_SIZE_PAGER_TITLE = 20;

    static final boolean SCROLL_BAR_Fading_Enabled = false;

    static final int APP_ICONS_EMPTY = R.drawable.syvario_app_empty;

    // notify related
    static final int ICON_notify_bubble_received = R.drawable.icon_notify_bubble_received;
    /**
     * Most button icons below come in pairs: a plain drawable and a matching _click drawable.
     */
    static final int ICON_btn_notify_new = R.drawable.btn_notify_new;
    static final int ICON_btn_image_back = R.drawable.btn_image_back;
    static final int ICON_btn_image_back_click = R.drawable.btn_image_back_click;
    static final int ICON_btn_notify_new_from_templete = R.drawable.btn_notify_new_from_templete;
    static final int ICON_btn_notify_new_from_templete_click = R.drawable.btn_notify_new_from_templete_click;
    static final int ICON_btn_notify_new_click = R.drawable.btn_notify_new_click;
    static final int ICON_USER_SINGLE =R.drawable.user_single;
    static final int ICON_USER_GROUP =R.drawable.user_group;
    static final int ICON_alarm_silent_mode_inactive =R.drawable.alarm_silent_mode_inactive;
    // notification bubble status icon color
    // darker grays
    static final int WIC_DARKGRAY = 0x404040;
    // medium gray
    static final int WIC_GREY = 0x807F83;
    // lighter gray d9d9d9
    static final int WIC_LIGHTGREY = 14277081;
    // salmon-like red.
    static final int WIC_RED = 0xEF3E42;


    // app related, begin with 0
    static final int APP_TYPE_ALERT = 0;


    /**
     * The type values run 0 to 4 with no gap, so each one can index APP_TYPES, APP_ICONS and
     * APP_NAMES directly.
     */
    static final int APP_TYPE_CHAT = 1;

    static final int APP_TYPE_CONTACT = 2;


    static final int APP_TYPE_CONTENT = 3;


    static final int APP_TYPE_NOTIFY = 4;


    // begin with 0, all types
    static final int[] APP_TYPES = {APP_TYPE_ALERT,
            APP_TYPE_CHAT,
            APP_TYPE_CONTACT,
            APP_TYPE_CONTENT,
            APP_TYPE_NOTIFY,
    };


    /**
     * Listed in APP_TYPE order, so APP_ICONS[APP_TYPE_CONTENT], index 3, is
     * R.drawable.syvario_content. A new type needs an entry at the same position in all three
     * arrays. final fixes only the array reference; the elements can still be written.
     */
    static final int[] APP_ICONS = {R.drawable.syvario_alert,
            R.drawable.syvario_chat,
            R.drawable.syvario_contacts,
            R.drawable.syvario_content,
            R.drawable.syvario_notification};

    /**
     * String resource ids in APP_TYPE order, turned into text with Context.getString. For example,
     * APP_NAMES[APP_TYPE_NOTIFY], index 4, is R.string.APP_NAME_NOTIFY.
     */
    static final int[] APP_NAMES = {R.string.APP_NAME_ALERT,
            R.string.APP_NAME_CHAT,
            R.string.APP_NAME_CONTACT,
            R.string.APP_NAME_CONTENT,
            R.string.APP_NAME_NOTIFY
    };

    /**
     * Color.rgb calls are not compile-time constants, so these run when the interface is first
     * initialized. Their channel fields are literal constants, so declaring them earlier in the
     * file is not required. Color.rgb always sets alpha to 0xFF, giving 0xFF0082C8 here.
     */
    static final int COLOR_TOOL_BAR_GRADIENT_BASE = Color.rgb(COLOR_TOOL_BAR_GRADIENT_BASE_RED, COLOR_TOOL_BAR_GRADIENT_BASE_GREEN,
            COLOR_TOOL_BAR_GRADIENT_BASE_BLUE);
    static final int COLOR_TOOL_BAR_GRADIENT_BASE_DEEP = Color.rgb(COLOR_TOOL_BAR_GRADIENT_BASE_DEEP_RED, COLOR_TOOL_BAR_GRADIENT_BASE_DEEP_GREEN,
            COLOR_TOOL_BAR_GRADIENT_BASE_DEEP_BLUE);
    static final int COLOR_TOOL_BAR_GRADIENT_BASE_LIGHT = Color.rgb(COLOR_TOOL_BAR_GRADIENT_BASE_LIGHT_RED, COLOR_TOOL_BAR_GRADIENT_BASE_LIGHT_GREEN,
            COLOR_TOOL_BAR_GRADIENT_BASE_LIGHT_BLUE);
    /**
     * Color.rgb(0, 0, 0) = 0xFF000000, the same int as Color.BLACK.
     */
    static final int COLOR_BUTTON_TEXT_BLACK = Color.rgb(0, 0, 0);
    static final int COLOR_BUTTON_TEXT = Color.rgb(COLOR_BUTTON_TEXT_RED, COLOR_BUTTON_TEXT_GREEN, COLOR_BUTTON_TEXT_BLUE);
    static final int COLOR_LIGHT_LGRAY_BACKGROUND = Color.rgb(COLOR_LIGHT_LGRAY_RED, COLOR_LIGHT_LGRAY_GREEN, COLOR_LIGHT_LGRAY_BLUE);
    static final int COLOR_BUTTON_BACKGROUND = Color.rgb(COLOR_BUTTON_BACKGROUND_RED, COLOR_BUTTON_BACKGROUND_GREEN, COLOR_BUTTON_BACKGROUND_BLUE);
    static final int COLOR_BACKGROUND_LTGRAY_LIGHT = Color.rgb(COLOR_BACKGROUND_LTGRAY_LIGHT_RED, COLOR_BACKGROUND_LTGRAY_LIGHT_GREEN, COLOR_BACKGROUND_LTGRAY_LIGHT_BLUE);

    static final int COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED = Color.rgb(COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED_RED, COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED_GREEN, COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED_BLUE);
    static final int COLOR_PAGER_ALERTS_INBOX_SEND_TIME = Color.rgb(COLOR_PAGER_ALERTS_INBOX_SEND_TIME_RED, COLOR_PAGER_ALERTS_INBOX_SEND_TIME_GREEN, COLOR_PAGER_ALERTS_INBOX_SEND_TIME_BLUE);

    static final int COLOR_PAGER_MAIN_GROUP_INBOX_SEND_COUNTER_BACKGROUND = Color.rgb(COLOR_PAGER_MAIN_GROUP_INBOX_SEND_COUNTER_BACKGROUND_RED, COLOR_PAGER_MAIN_GROUP_INBOX_SEND_COUNTER_BACKGROUND_GREEN, COLOR_PAGER_MAIN_GROUP_INBOX_SEND_COUNTER_BACKGROUND_BLUE);


    // Table header color 152, 168, 189
    static final int COLOR_TABLE_HEADER_1_SENT_ALERT_STATUS_REPORT_RED = 0x98;
    /**
     * Header 1 resolves to 0xFF98A8BD. The _grad value beside it is Color.GRAY and does not come
     * from this triple.
     */
    static final int COLOR_TABLE_HEADER_1_SENT_ALERT_STATUS_REPORT_GREEN = 0xA8;
    static final int COLOR_TABLE_HEADER_1_SENT_ALERT_STATUS_REPORT_BLUE = 0xBD;
    static final int COLOR_TABLE_HEADER_1_SENT_ALERT_STATUS_REPORT_grad = Color.GRAY;

    // 164 178 189
    // A4B2BD
    static final int COLOR_TABLE_HEADER_2_SENT_ALERT_STATUS_REPORT_RED = 0xA4;
    /**
     * Header 2 resolves to 0xFFA4B2BD and header 3 to 0xFFBEC6D3. Each channel is equal or higher
     * from header 1 to header 3.
     */
    static final int COLOR_TABLE_HEADER_2_SENT_ALERT_STATUS_REPORT_GREEN = 0xB2;
    static final int COLOR_TABLE_HEADER_2_SENT_ALERT_STATUS_REPORT_BLUE = 0xBD;

    // 190 198 211
    static final int COLOR_TABLE_HEADER_3_SENT_ALERT_STATUS_REPORT_RED = 0xBE;
    static final int COLOR_TABLE_HEADER_3_SENT_ALERT_STATUS_REPORT_GREEN = 0xC6;
    static final int COLOR_TABLE_HEADER_3_SENT_ALERT_STATUS_REPORT_BLUE = 0xD3;

    static final int COLOR_TABLE_HEADER_1_SENT_ALERT_STATUS_REPORT = Color.rgb(COLOR_TABLE_HEADER_1_SENT_ALERT_STATUS_REPORT_RED, COLOR_TABLE_HEADER_1_SENT_ALERT_STATUS_REPORT_GREEN, COLOR_TABLE_HEADER_1_SENT_ALERT_STATUS_REPORT_BLUE);
    static final int COLOR_TABLE_HEADER_2_SENT_ALERT_STATUS_REPORT = Color.rgb(COLOR_TABLE_HEADER_2_SENT_ALERT_STATUS_REPORT_RED, COLOR_TABLE_HEADER_2_SENT_ALERT_STATUS_REPORT_GREEN, COLOR_TABLE_HEADER_2_SENT_ALERT_STATUS_REPORT_BLUE);
    static final int COLOR_TABLE_HEADER_3_SENT_ALERT_STATUS_REPORT = Color.rgb(COLOR_TABLE_HEADER_3_SENT_ALERT_STATUS_REPORT_RED, COLOR_TABLE_HEADER_3_SENT_ALERT_STATUS_REPORT_GREEN, COLOR_TABLE_HEADER_3_SENT_ALERT_STATUS_REPORT_BLUE);


    /**
     * The three equal channels give COLOR_CONTACT_CTRL_BK = 0xFFF0F0F0.
     */
    static final int COLOR_CONTACT_CTRL_BK_RED = 0xF0;
    static final int COLOR_CONTACT_CTRL_BK_GREEN = 0xF0;
    static final int COLOR_CONTACT_CTRL_BK_BLUE = 0xF0;
    static final int COLOR_CONTACT_CTRL_BK = Color.rgb(COLOR_CONTACT_CTRL_BK_RED, COLOR_CONTACT_CTRL_BK_GREEN, COLOR_CONTACT_CTRL_BK_BLUE);
    // main category title bar grey
    static final int COLOR_CHAT_MAIN_CATEGORY_BAR_RED = 0xC0;
    /**
     * The three equal channels give COLOR_CHAT_MAIN_CATEGORY_BAR_BACKGRD = 0xFFC0C0C0.
     */
    static final int COLOR_CHAT_MAIN_CATEGORY_BAR_GREEN = 0xC0;
    static final int COLOR_CHAT_MAIN_CATEGORY_BAR_BLUE = 0xC0;
    static final int COLOR_CHAT_MAIN_CATEGORY_BAR_BACKGRD = Color.rgb(COLOR_CHAT_MAIN_CATEGORY_BAR_RED, COLOR_CHAT_MAIN_CATEGORY_BAR_GREEN, COLOR_CHAT_MAIN_CATEGORY_BAR_BLUE);

    static final int COLOR_BUTTON_FOCUS = Color.RED;
    /**
     * The control-button font size (17) is 2 below the normal size (19).
     */
    static final int FONT_SIZE_CTRL_BUTTON = 17;
    static final int FONT_SIZE_NORMAL = 19;
    static final int BUTTON_UI_SHINK_SIZE = 2;

    /**
     * Five consecutive levels, 0 to 4, starting at FONT_SIZE_TYPE_NORMAL.
     */
    static final int FONT_SIZE_TYPE_NORMAL = 0;
    static final int FONT_SIZE_TYPE_NORMAL_DOWNGRACE_1 = 1;
    static final int FONT_SIZE_TYPE_NORMAL_DOWNGRACE_2 = 2;
    static final int FONT_SIZE_TYPE_NORMAL_DOWNGRACE_3 = 3;
    static final int FONT_SIZE_TYPE_NORMAL_DOWNGRACE_4 = 4;


    /**
     * The explicit public matches the implicit modifiers of every other field here.
     */
    public static final int COLOR_BACKGROUND_BLACK = Color.BLACK;
    public static final int COLOR_BACKGROUND_BLUE = Color.BLUE;
}
