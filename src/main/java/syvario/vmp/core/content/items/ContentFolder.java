/*
 * A ContentItem with no fields beyond the shared ones.
 */
package syvario.vmp.core.content.items;

public final class ContentFolder extends ContentItem {

	public ContentFolder(int id, int parentID, String name, long updated, int priority, boolean opened) {
		super(id, parentID, name, updated, priority, opened);
	}
}
