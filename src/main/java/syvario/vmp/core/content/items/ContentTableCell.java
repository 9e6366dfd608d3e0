/*
 * One table cell with its column span, row span and text, all fixed at construction.
 */
package syvario.vmp.core.content.items;

public final class ContentTableCell {

	private int colSpan;
	private int rowSpan;
	private String text;
	
	public ContentTableCell(int colSpan, int rowSpan, String text) {
		this.colSpan = colSpan;
		this.rowSpan = rowSpan;
		this.text = text;
	}
	
	/**
	 * Never returns null. A null text prints as an empty string.
	 */
	@Override
	public String toString() {
		return text != null ? text : "";
	}
	 
	public int getColSpan() {
		return colSpan;
	}
	
	public int getRowSpan() {
		return rowSpan;
	}
	
	public String getText() {
		return text;
	}
}
