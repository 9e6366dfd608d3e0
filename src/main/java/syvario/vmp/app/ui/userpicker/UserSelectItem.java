/*
 * Holds one picker selection as a type (user or dist list), an ID and an order number. It sorts by
 * that order number and is passed between Android components as a Parcel.
 */
package syvario.vmp.app.ui.userpicker;

import android.os.Parcel;
import android.os.Parcelable;

public class UserSelectItem implements Comparable<UserSelectItem>, Parcelable {
	public final static int TYPE_USER = 0;
	public final static int TYPE_DISTLIST = 1;

	private int type;
	private int ID = -1;
	/**
	 * -1 means no order was given, so compareTo sorts such items ahead of any non-negative order.
	 */
	private int orderID = -1;

	public UserSelectItem(int type, int ID) {
		this.type = type;
		this.ID = ID;
		this.orderID = -1;
	}
	
	public UserSelectItem(int type, int ID, int orderID) {
		this.type = type;
		this.ID = ID;
		this.orderID = orderID;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them; changing one side requires changing
	 * the other.
	 */
	public UserSelectItem(Parcel in) {
		this.type = in.readInt();
		this.ID = in.readInt();
		this.orderID = in.readInt();
	}
	
	public boolean isUser() {
		return (type == TYPE_USER);
	}
	
	public boolean isDistList() {
		return (type == TYPE_DISTLIST);
	}

	public int getID() {return ID;}

	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	@Override
	public int compareTo(UserSelectItem another) {
		if (this.orderID > another.getOrderID()) {
			return 1;
		} else if (this.orderID < another.getOrderID()) {
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeInt(this.ID);
		dest.writeInt(this.orderID);
	}

	/**
	 * Android uses this CREATOR to rebuild single items and arrays when unparcelling.
	 */
	public static final Creator<UserSelectItem> CREATOR = new Creator<UserSelectItem>() {
		public UserSelectItem createFromParcel(Parcel source) {
			return new UserSelectItem(source);
		}

		public UserSelectItem[] newArray(int size) {
			return new UserSelectItem[size];
		}
	};
}
