package syvario.vmp.app.ui.interfaces;

/**
 * Marks the alert option rows (priority, expiration, override, response options) and their screen.
 */
public interface IAlertOptions {
}
