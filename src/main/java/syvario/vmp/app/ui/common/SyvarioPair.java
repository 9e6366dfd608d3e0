package syvario.vmp.app.ui.common;

import java.util.AbstractMap;

/**
 * A key and its value (an item and its flag, a response and its count).
 */
public class SyvarioPair<A, B> extends AbstractMap.SimpleEntry<A, B> {
	private static final long serialVersionUID = 1L;

	public SyvarioPair(A key, B value) {
		super(key, value);
	}
}
