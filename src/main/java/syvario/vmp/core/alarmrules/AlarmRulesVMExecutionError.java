/*
 * Checked exception thrown when an alarm-rule program cannot be run; it carries a message
 * describing the failure.
 */
package syvario.vmp.core.alarmrules;

public class AlarmRulesVMExecutionError extends Exception {

	private static final long serialVersionUID = 210979525609872253L;
	
	public AlarmRulesVMExecutionError() {
		super("Execution error");
	}

	public AlarmRulesVMExecutionError(String message) {
		super(message);
	}

}
