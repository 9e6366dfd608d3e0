/*
 * A node with a title, shown as its text.
 */
package syvario.vmp.core.content.items;

import syvario.vmp.core.content.ContentNodeType;

public final class ContentNodeNode extends ContentNode {

	private String title;
	
	public ContentNodeNode(int itemID, int nodeID, int parentNodeID, String title) {
		super(itemID, nodeID, parentNodeID);
		this.title = title;
	}
	
	@Override
	public int getType() {
		return ContentNodeType.NODE;
	}
	
	/**
	 * Never returns null. A null title prints as an empty string.
	 */
	@Override
	public String toString() {
		return title != null ? title : "";
	}
	
	public String getTitle() {
		return title;
	}
}
