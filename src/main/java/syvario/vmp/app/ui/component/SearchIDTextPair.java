package syvario.vmp.app.ui.component;

import syvario.vmp.app.ui.common.SyvarioPair;

/**
 * A searchable name and the id of the item it names.
 */
public class SearchIDTextPair extends SyvarioPair<String, Integer> {
	private static final long serialVersionUID = 1L;

	public SearchIDTextPair(String text, int id) {
		super(text, id);
	}

	public String getText() {
		return getKey();
	}

	public int getId() {
		return getValue();
	}
}
