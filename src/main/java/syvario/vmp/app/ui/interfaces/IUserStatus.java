package syvario.vmp.app.ui.interfaces;

/**
 * On-call status labels, indexed by DistListItem.ONCALL_STAT_* (0 not on call, 1 on call, 2 monitor).
 */
public interface IUserStatus {
	String[] STATUS_LABELS = { "Not On Call", "On Call", "Monitor" };
}
