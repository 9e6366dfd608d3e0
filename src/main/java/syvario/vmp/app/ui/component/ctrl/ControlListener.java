package syvario.vmp.app.ui.component.ctrl;

import android.view.View;

/**
 * This is a generic event listener for all the controls<br>
 * <b> OnControlAction(View button, ControlContentInterface item) </b> will be invoked if the user touches at the control <br>
 */
public interface ControlListener {
    /**
     * Every control in this package passes null for item.
     */
    public void OnControlAction(View button, ControlContentInterface item);
}
