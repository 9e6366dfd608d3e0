/*
 * Wraps one table node and its cell matrix, which the ContentManager loads once in the
 * constructor, and hides the header row from row numbering. When the node's getShowHeaders is
 * true, matrix row 0 holds the header cells returned by getHeaderCells. getRowCount and
 * getRowCells then shift by one so that data rows count from 0. The title and link index are plain
 * mutable values that callers set and read.
 */
package syvario.vmp.app.ui.content.view;

import syvario.vmp.core.content.ContentManager;
import syvario.vmp.core.content.items.ContentNodeTable;
import syvario.vmp.core.content.items.ContentTableCell;

public class ContentTableDspList {

	private String m_tableTitle;

	private ContentManager m_ContentManager;

	private ContentNodeTable m_ContentNodeTable;

	private int m_linkIndex;

	/**
	 * Indexed [row][column]; when headers are shown, index 0 is the header row.
	 */
	private ContentTableCell[][] m_ContentTableCells;

	public ContentTableDspList(ContentManager ctentMger,
			ContentNodeTable contentNodeTable, String tableTitle) {

		m_ContentManager = ctentMger;
		m_ContentNodeTable = contentNodeTable;
		m_tableTitle = tableTitle;

		// Loaded here by the node's item and node IDs; every cell getter below reads from this
		// matrix.
		m_ContentTableCells = m_ContentManager.getTableNodeCells(
				contentNodeTable.getItemID(), contentNodeTable.getNodeID());
	}

	public int getLinkIndex() {
		return m_linkIndex;
	}

	public void setLinkIndex(int linkIndex) {
		m_linkIndex = linkIndex;
	}

	public String getTableTitle() {
		return m_tableTitle;
	}

	public void setTableTitle(String title) {
		m_tableTitle = title;
	}

	public boolean hasHeader() {
		return m_ContentNodeTable.getShowHeaders();
	}

	/**
	 * Returns null, not an empty array, when headers are off; otherwise it copies matrix row 0
	 * into a new array sized by the node's column count.
	 */
	public ContentTableCell[] getHeaderCells() {
		if (!hasHeader()) {
			return null;
		} else {
			int ColumnsCount = m_ContentNodeTable.getColumnsCount();
			ContentTableCell[] headerCells = new ContentTableCell[ColumnsCount];
			for (int j = 0; j < ColumnsCount; j++) {
				headerCells[j] = m_ContentTableCells[0][j];
			}
			return headerCells;
		}
	}

	/**
	 * Example: a node with 5 rows and headers shown gives 4 data rows.
	 */
	public int getRowCount() {
		int RowsCount = m_ContentNodeTable.getRowsCount();

		if (hasHeader()) {
			RowsCount--;
		}

		return RowsCount;

	}

	public int getColumnsCount() {
		int ColumnsCount = m_ContentNodeTable.getColumnsCount();

		return ColumnsCount;

	}

	/**
	 * rowIndex counts data rows from 0, so with headers shown index 2 reads matrix row 3; each
	 * call returns a new array that holds the same cell objects.
	 */
	public ContentTableCell[] getRowCells(int rowIndex) {
		int ColumnsCount = m_ContentNodeTable.getColumnsCount();
		int RowsCount = m_ContentNodeTable.getRowsCount();
		// the first row holds the header cells when headers are shown
		if (hasHeader()) {
			rowIndex++;
		}

		ContentTableCell[] rowCells = new ContentTableCell[ColumnsCount];
		for (int j = 0; j < ColumnsCount; j++) {
			rowCells[j] = m_ContentTableCells[rowIndex][j];
		}

		return rowCells;
	}

}
