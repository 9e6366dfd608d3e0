/*
 * Lets callers read or change a control button's type and enabled state.
 */
package syvario.vmp.app.ui.component.ctrl;

public interface ControlButtonTypeInterface {

	public int getButtonType();

	public void setButtonType(int type);
	
	public void setCtrlEnable(boolean enable);
}
