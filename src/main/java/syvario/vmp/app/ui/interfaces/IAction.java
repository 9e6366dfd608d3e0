package syvario.vmp.app.ui.interfaces;

/**
 * Click and selection callback of the UI controls; data is what the control hands on.
 */
public interface IAction {
	void doAction(Object data);
}
