/*
 * Holds a summary of a distribution list: its ID, its totals as given to the constructor, and a
 * growing list of member entries. Members are added one by one through addMember and read back as
 * an array.
 */
package syvario.vmp.core.contacts.items;

import java.util.Vector;

public class SyvarioDistListInfoItem {

	/**
	 * One member entry. It is set once in the constructor and has no setters.
	 */
	public static class MemberInfoItem {
		
		private String syvarioID;
		private String firstName;
		private String lastName;
		/**
		 * Any int is stored. Nothing here checks it against the STATUS_ constants below.
		 */
		private int status;
		
		
		public MemberInfoItem(String syvarioID, String firstName, String lastName, int status) {
			this.syvarioID = syvarioID;
			this.firstName = firstName;
			this.lastName = lastName;
			this.status = status;
		}

		public String getSyvarioID() {
			return syvarioID;
		}

		public String getFirstame() {
			return firstName;
		}
		
		public String getLastName() {
			return lastName;
		}
		
		public int getStatus() {
			return status;
		}
	}
	
	public static final int STATUS_AVAILABLE = 0;
	public static final int STATUS_NOTAVAILABLE = 1;
	public static final int STATUS_BUSY = 2;
	
	
	private int ID;
	private String syvarioID;
	/**
	 * These three totals are passed in and never recomputed, so they need not match the number of
	 * members added.
	 */
	private int totalMembers;
	private int totalAvailable;
	private int totalBusy;
	/**
	 * Starts empty. Only addMember changes it, and it keeps insertion order and duplicates.
	 */
	private Vector<MemberInfoItem> members;
	
	
	public SyvarioDistListInfoItem(int ID, String syvarioID, int totalMembers, 
			int totalAvailable, int totalBusy) {
		this.ID = ID;
		this.syvarioID = syvarioID;
		this.totalMembers = totalMembers;
		this.totalAvailable = totalAvailable;
		this.totalBusy = totalBusy;
		this.members = new Vector<MemberInfoItem>();
	}
	
	public int getID() {
		return ID;
	}
	
	public String getSyvarioID() {
		return syvarioID;
	}
	
	public int getTotalMembers() {
		return totalMembers;
	}
	
	public int getTotalAvailable() {
		return totalAvailable;
	}
	
	public int getTotalBusy() {
		return totalBusy;
	}
	
	public void addMember(MemberInfoItem member) {
		this.members.add(member);
	}
	
	/**
	 * Builds a fresh array on each call, so members added later do not show up in arrays already
	 * returned.
	 */
	public MemberInfoItem[] getMembers() {
		return this.members.toArray(new MemberInfoItem[0]);
	}
}
