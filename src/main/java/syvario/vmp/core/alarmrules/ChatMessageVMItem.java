/*
 * Presents a chat message to the alarm-rule interpreter with type code CHAT. It exposes the sender
 * id as the int property FROM and the message text as the string property BODY, and any other
 * property name throws.
 */
package syvario.vmp.core.alarmrules;

import syvario.vmp.R;
import syvario.vmp.core.chat.items.ChatMessageItem;
import syvario.vmp.core.contacts.items.UserItem;

final class ChatMessageVMItem extends BaseVMItem {
	
	private int fromID;
	private String message;
	
	
	
	@SuppressWarnings("deprecation")
	protected ChatMessageVMItem(ChatMessageItem msg) {
		super(msg);
		// The sender id comes from a UserItem built from the message's sender fields; both values
		// are captured once here, so later changes to the message are not seen.
		UserItem sender = new UserItem(msg.getFromUserID(), msg.getFromFirstName(), msg.getFromMiddleName(), msg.getFromLastName(), null);
		fromID = sender != null ? sender.getID() : -1;
		message = msg.getMessage();
	}
	
	
	
	@Override
	public String getTypeCode() {
		return "CHAT";
	}

	@Override
	public int getTypeNameResID() {
		return R.string.title_item_chat_message;
	}
	
	
	
	@Override
	public int getIntProperty(String propName) throws AlarmRulesVMExecutionError {
		int res;
		if ("FROM".equals(propName)) res = fromID;
		else {
			unsupportedProperty(propName);
			res = 0;
		}
		return res;
	}
	
	@Override
	public String getStrProperty(String propName) throws AlarmRulesVMExecutionError {
		String res;
		if ("BODY".equals(propName)) res = message;
		else {
			unsupportedProperty(propName);
			res = "";
		}
		return res;
	}

}
