/*
 * Pairs an integer ID with a string value. Equality and hashing use the ID alone. toString gives
 * the value, or an empty string when the value is null.
 */
package syvario.vmp.core.data.items;

//identified String item base class
public class IdentifiedStringItem implements IdentifiedItem {
	protected int ID;
	protected String Value;
	
	public IdentifiedStringItem(int ID, String Value) {
		this.ID = ID;
		this.Value = Value;
	}

	@Override
	public final int getID() {
		return ID;
	}
	
	public final String getValue() {
		return Value;
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj == null || !(obj instanceof IdentifiedItem) ? false : equalsToItem((IdentifiedItem)obj);
	}
	
	@Override
	public int hashCode() {
		return ID;
	}
	
	public boolean equalsToItem(IdentifiedItem item) {
		// Only another IdentifiedStringItem with the same ID is equal, whatever its value, so
		// items 3/"a" and 3/"b" compare equal.
		return item instanceof IdentifiedStringItem && item.getID() == ID ? true : false;
	}
	
	@Override
	public String toString() {
		return Value != null ? Value : "";
	}
}
