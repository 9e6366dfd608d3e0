/*
 * Represents a distribution list as a BaseContactItem of type TYPE_DISTLIST. It carries a name, a
 * list type, a Syvario id, feature flags, on-call settings, and arrays of member user, field and
 * contact ids. All values come from the constructor, and only the on-call status can change
 * afterwards. The edit-right checks read two right fields, and either one granting a level is
 * enough.
 */
package syvario.vmp.core.contacts.items;

import java.util.Arrays;

/**
* Distribution list item.
*/

public class DistListItem extends BaseContactItem {

	public static final int ONCALL_STAT_NOTONCALL = 0;
	public static final int ONCALL_STAT_ONCALL = 1;
	public static final int ONCALL_STAT_MONITOR = 2;

	public static final int ONCALL_EDIT_DENIED = 0;
	public static final int ONCALL_EDIT_MYSTATUS = 1;
	public static final int ONCALL_EDIT_ALLUSERS = 2;

	protected String name;
	protected String dlType;
	protected String syvarioID;

	protected boolean enabledPagingAlert;
	protected boolean enabledChat;
	protected boolean DLAccess;
	protected boolean onCallEnabled;
	protected int onCallMinUsers;
	protected int onCallEditRight;
	protected int onCallEditDLRight;
	protected int onCallStatus;

	protected int[] users;
	protected int[] fields;
	protected int[] contacts;

	public DistListItem(int id, String name, String type, String syvarioID, boolean enabledPagingAlert,
			boolean enabledChat, boolean DLAccess, boolean onCallEnabled, int onCallMinUsers, int onCallEditRight,
			int onCallEditDLRight, int onCallStatus, int[] users, int[] fields, int[] contacts) {
		super(id, BaseContactItem.TYPE_DISTLIST);
		this.name = name;
		this.dlType = type;
		this.syvarioID = syvarioID;
		this.enabledPagingAlert = enabledPagingAlert;
		this.enabledChat = enabledChat;
		this.DLAccess = DLAccess;
		this.onCallEnabled = onCallEnabled;
		this.onCallMinUsers = onCallMinUsers;
		this.onCallEditRight = onCallEditRight;
		this.onCallEditDLRight = onCallEditDLRight;
		this.onCallStatus = onCallStatus;
		// Null arrays are replaced by empty ones, so the getters and hasUser never return or
		// search null.
		this.users = users == null ? new int[0] : users;
		this.fields = fields == null ? new int[0] : fields;
		this.contacts = contacts == null ? new int[0] : contacts;
	}

	@Override
	public String getName() {
		// A null name is returned as an empty string, and getSyvarioID does the same for a null
		// id.
		return name != null ? name : "";
	}

	public String getSyvarioID() {
		return syvarioID != null ? syvarioID : "";
	}

	public String getDLType() {
		return dlType;
	}

	public boolean isEscalation() {
		// Only the list type "E" counts as escalation. Calling equals on the literal makes a null
		// type give false.
		return "E".equals(dlType);
	}

	public boolean isSyvario() {
		// An empty syvarioID counts as not Syvario, the same as null.
		return syvarioID != null && syvarioID.length() > 0;
	}

	public boolean isPagingEnabled() {
		return enabledPagingAlert;
	}

	public boolean isChatEnabled() {
		return enabledChat;
	}

	public boolean isDLAccess() {
		return DLAccess;
	}

	public boolean isOnCallEnabled() {
		return onCallEnabled;
	}

	public int getOnCallMinUsers() {
		return onCallMinUsers;
	}

	public int getOnCallEditRight() {
		return onCallEditRight;
	}

	public int getOnCallEditDLRight() {
		return onCallEditDLRight;
	}

	public int getOnCallStatus() {
		return onCallStatus;
	}

	public boolean canEditJustMyStatus() {
		// Paging and on-call must both be enabled, and then either right field at MYSTATUS or
		// ALLUSERS allows the edit. For example, paging on, on-call on and rights 0 and 2 give
		// true, while the same rights with paging off give false.
		return enabledPagingAlert && onCallEnabled
				&& (onCallEditRight == ONCALL_EDIT_MYSTATUS || onCallEditDLRight == ONCALL_EDIT_MYSTATUS
						|| canEditAllUsersStatus());
	}

	public boolean canEditAllUsersStatus() {
		// Unlike canEditJustMyStatus, this check ignores the paging and on-call flags.
		return onCallEditRight == ONCALL_EDIT_ALLUSERS || onCallEditDLRight == ONCALL_EDIT_ALLUSERS;
	}

	public void setOnCallStatus(int newStatus) {
		onCallStatus = newStatus;
	}

	public int[] getUsers() {
		// Returns the stored array itself, so any change the caller makes to it also changes this
		// item.
		return users;
	}

	public boolean hasUser(int id) {
		// binarySearch finds ids only if users is sorted in ascending order, and the constructor
		// stores the array as passed without sorting it.
		return Arrays.binarySearch(users, id) >= 0;
	}

	public int[] getFields() {
		return fields;
	}

	public int[] getContacts() {
		return contacts;
	}

}
