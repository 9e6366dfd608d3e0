/*
 * Wraps an object so the alarm-rule interpreter can query it. Subclasses supply a four-byte type
 * code, a name resource and the int and string properties they support. The default getters reject
 * every property name by throwing AlarmRulesVMExecutionError, so an unsupported property aborts
 * the program.
 */
package syvario.vmp.core.alarmrules;

abstract class BaseVMItem {

	public static final int DIALOG_START = 0;
	public static final int LED_START = 1;
	public static final int TONE_START = 2;
	public static final int VIBR_START = 3;
	public static final int MP3_START = 4;
	
	protected Object item;
	
	
	
	protected BaseVMItem(Object item) {
		this.item = item;
	}
	
	
	
	public Object getItem() {
		return item;
	}
	
	
	
	protected void unsupportedProperty(String propName) throws AlarmRulesVMExecutionError {
		throw new AlarmRulesVMExecutionError("Unsupported property: " + getTypeCode() + "." + propName);
	}
	
	public int getIntProperty(String propName) throws AlarmRulesVMExecutionError {
		unsupportedProperty(propName);
		return 0;
	}
	
	public String getStrProperty(String propName) throws AlarmRulesVMExecutionError {
		unsupportedProperty(propName);
		return "";
	}
	
	public abstract String getTypeCode();
	public abstract int getTypeNameResID();
	
}
