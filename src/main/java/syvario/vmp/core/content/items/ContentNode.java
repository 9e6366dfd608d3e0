/*
 * Base for nodes inside a content item. Each node records its item's id, its own id and its parent
 * node's id. Subclasses report their kind through getType.
 */
package syvario.vmp.core.content.items;

public abstract class ContentNode {

	protected int itemID;
	protected int nodeID;
	protected int parentNodeID;
	
	protected ContentNode(int itemID, int nodeID, int parentNodeID) {
		this.itemID = itemID;
		this.nodeID = nodeID;
		this.parentNodeID = parentNodeID;
	}
	
	public int getItemID() {
		return itemID;
	}
	
	public int getNodeID() {
		return nodeID;
	}
	
	public int getParentNodeID() {
		return parentNodeID;
	}
	
	/**
	 * Each shown subclass returns one fixed ContentNodeType constant.
	 */
	public abstract int getType();
}
