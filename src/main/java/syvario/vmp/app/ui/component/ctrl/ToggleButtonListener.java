/*
 * Callback a toggle button invokes when clicked, passing itself and its type.
 */
package syvario.vmp.app.ui.component.ctrl;

public interface ToggleButtonListener
{
    public void OnClickAction(ControlToggleButton button, int butType);
}
