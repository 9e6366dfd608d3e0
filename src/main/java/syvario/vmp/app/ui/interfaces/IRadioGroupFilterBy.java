package syvario.vmp.app.ui.interfaces;

/**
 * Titles of the "Filter By" radio buttons, indexed by the button id that ActivityFilterByScreen stores.
 */
public interface IRadioGroupFilterBy {
	String[] RB_TITLES = { "All", "Delivered", "Responded", "Opened", "Failed", "Not Opened", "Not Responded" };
}
