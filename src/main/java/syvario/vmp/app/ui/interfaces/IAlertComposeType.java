package syvario.vmp.app.ui.interfaces;

/**
 * Marks the screens that start ActivityComposeAlert with the int extra "AlertComposeType".
 */
public interface IAlertComposeType {
}
