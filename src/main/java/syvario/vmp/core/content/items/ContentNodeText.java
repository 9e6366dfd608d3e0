/*
 * Holds the string of a content tree's text node, reports the TEXT node type, and prints as that
 * text or as an empty string when it is null.
 */
package syvario.vmp.core.content.items;

import syvario.vmp.core.content.ContentNodeType;

public final class ContentNodeText extends ContentNode {

	private String text;
	
	public ContentNodeText(int itemID, int nodeID, int parentNodeID, String text) {
		super(itemID, nodeID, parentNodeID);
		this.text = text;
	}
	
	@Override
	public int getType() {
		return ContentNodeType.TEXT;
	}
	
	@Override
	public String toString() {
		return text != null ? text : "";
	}
	
	public String getText() {
		return text;
	}
}
