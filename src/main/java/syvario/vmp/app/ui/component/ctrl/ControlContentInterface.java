/*
 * Exposes a control's type, its subtype and an attached object.
 */
package syvario.vmp.app.ui.component.ctrl;

public interface ControlContentInterface {

	public int getControlType();

	public int getControlSubType();

	public Object getObject();
}
