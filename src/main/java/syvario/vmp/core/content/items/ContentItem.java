/*
 * Base for content tree items: it holds the id, parent id, name, update stamp, priority and opened
 * flag, fixed at construction. Subclasses only pass these through and add their own fields.
 */
package syvario.vmp.core.content.items;

import syvario.vmp.core.data.items.IdentifiedItem;

public abstract class ContentItem implements IdentifiedItem {

	private int id;
	/**
	 * Refers to another item's id. Nothing here checks that the parent exists.
	 */
	private int parentID;
	private String name;
	private long updated;
	private int priority;
	private boolean opened;
	
	protected ContentItem(int id, int parentID, String name, long updated, int priority, boolean opened) {
		this.id = id;
		this.parentID = parentID;
		this.name = name;
		this.updated = updated;
		this.priority = priority;
		this.opened = opened;
	}
	
	/**
	 * Shows only the name. A null name yields just "Name: ".
	 */
	@Override
	public String toString() {
		StringBuilder res = new StringBuilder();
		res.append("Name: ");
		if (name != null) {
			res.append(name);
		}
		return res.toString();
	}
	
	@Override
	public int getID() {
		return id;
	}
	
	public int getParentID() {
		return parentID;
	}
	
	public String getName() {
		return name;
	}
	
	public long getUpdated() {
		return updated;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public boolean isOpened() {
		return opened;
	}
}
