/*
 * A ContentItem that also stores an integer source type, fixed at construction.
 */
package syvario.vmp.core.content.items;

public final class ContentDocument extends ContentItem {

	private int sourceType;
	
	public ContentDocument(int id, int parentID, String name, long updated, int priority,
			boolean opened, int sourceType) {
		super(id, parentID, name, updated, priority, opened);
		this.sourceType = sourceType;
	}
	
	public int getSourceType() {
		return this.sourceType;
	}
}
