/*
 * Single callback that reports a checkbox's new checked state.
 */
package syvario.vmp.app.ui.component;

public interface OnCheckboxChangeListener
{
    public void OnCheckboxChanged(boolean isChecked);
}
