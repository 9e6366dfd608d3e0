/*
 * Marks a user or distribution list as a favorite, with an order position used for sorting.
 * compareTo orders items by orderID ascending. -1 means unordered and sorts before any
 * non-negative position.
 */
package syvario.vmp.core.contacts.items;

public class FavoriteItem implements Comparable<Object> {
	public static final int TYPE_USER = 0;
	public static final int TYPE_DISTLIST = 1;

	private int ID = -1;
	private int orderID = -1;
	private int type; // user/dist list

	public FavoriteItem(int type, int ID) {
		this.type = type;
		this.ID = ID;
		orderID = -1;
	}

	public FavoriteItem(int type, int ID, int orderID) {
		this.type = type;
		this.ID = ID;
		this.orderID = orderID;
	}

	public boolean isUser() {
		return type == TYPE_USER;
	}

	public boolean isDistList() {
		return type == TYPE_DISTLIST;
	}

	public int getID() {
		return ID;
	}

	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	@Override
	public int compareTo(Object another) {
		// Because of this cast, compareTo throws ClassCastException for anything other than a
		// FavoriteItem, and NullPointerException for null.
		FavoriteItem i = (FavoriteItem) another;
		return orderID > i.getOrderID() ? 1 : orderID < i.getOrderID() ? -1 : 0;
	}
}
