package syvario.vmp.core.data.items;

// identified item interface
public interface IdentifiedItem {
	/**
	 * Implementations compare on this value; IdentifiedStringItem treats two items as equal by ID
	 * alone.
	 */
	public int getID();
}
