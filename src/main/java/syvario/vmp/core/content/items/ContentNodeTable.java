/*
 * A table node holding a guid, a header flag and the row and column counts.
 */
package syvario.vmp.core.content.items;

import syvario.vmp.core.content.ContentNodeType;

public final class ContentNodeTable extends ContentNode {

	private String guid;
	private boolean showHeaders;
	/**
	 * These counts are stored as given. Nothing here checks them against cells or spans.
	 */
	private int rowsCount;
	private int columnsCount;
	
	public ContentNodeTable(int itemID, int nodeID, int parentNodeID, String guid, boolean showHeaders,
			int rowsCount, int columnsCount) {
		super(itemID, nodeID, parentNodeID);
		this.guid = guid;
		this.showHeaders = showHeaders;
		this.rowsCount = rowsCount;
		this.columnsCount = columnsCount;
	}
	
	
	@Override
	public int getType() {
		return ContentNodeType.TABLE;
	}
	
	public String getGuid() {
		return guid;
	}
	
	public boolean getShowHeaders() {
		return showHeaders;
	}
	
	public int getRowsCount() {
		return rowsCount;
	}

	public int getColumnsCount() {
		return columnsCount;
	}
}
