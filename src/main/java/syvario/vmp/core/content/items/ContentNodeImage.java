/*
 * An image node that keeps a guid and the raw thumbnail bytes, and can decode those bytes into a
 * Bitmap on demand.
 */
package syvario.vmp.core.content.items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import syvario.vmp.core.content.ContentNodeType;

public final class ContentNodeImage extends ContentNode {

	private String guid; 
	private byte[] thumbnail;
	
	public ContentNodeImage(int itemID, int nodeID, int parentNodeID, String guid, byte[] thumbnail) {
		super(itemID, nodeID, parentNodeID);
		this.guid = guid;
		this.thumbnail = thumbnail;
	}
	
	
	@Override
	public int getType() {
		return ContentNodeType.IMAGE;
	}
	
	public String getGuid() {
		return this.guid;
	}
	
	public byte[] getThumbnail() {
		return this.thumbnail;
	}
	
	/**
	 * Decodes again on every call and returns a new Bitmap each time. The thumbnail must be
	 * non-null, because its length is read. BitmapFactory returns null when the bytes are not a
	 * decodable image.
	 */
	public Bitmap getThumbnailBitmap() {
		return BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
	}
}
