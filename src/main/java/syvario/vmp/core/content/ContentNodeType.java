/*
 * Maps content node kinds between int codes and their exact string names, in both directions.
 */
package syvario.vmp.core.content;

public class ContentNodeType {

	public static final int UNKNOWN = 0;
	public static final int NODE = 1;
	public static final int TEXT = 2;
	public static final int IMAGE = 3;
	public static final int TABLE = 4;
	
	private static final String STR_NODE = "Node";
	private static final String STR_TEXT = "Text";
	private static final String STR_IMAGE = "Image";
	private static final String STR_TABLE = "Table";
	
	/**
	 * Matching is exact and case-sensitive. Null or any other string gives UNKNOWN, so "text"
	 * gives 0, not TEXT.
	 */
	public static int parse(String val) {
		int res = UNKNOWN;
		if (val != null) {
			if (STR_NODE.equals(val)) {
				res = NODE;
			}
			else if (STR_TEXT.equals(val)) {
				res = TEXT;
			}
			else if (STR_IMAGE.equals(val)) {
				res = IMAGE;
			}
			else if (STR_TABLE.equals(val)) {
				res = TABLE;
			}
		}
		return res;
	}
	
	/**
	 * Unlisted values fall back to their decimal text. For example, 0 gives "0" and 9 gives "9",
	 * and parse turns both back into UNKNOWN.
	 */
	public static String toString(int val) {
		String res = null;
		switch (val) {
		case NODE:
			res = STR_NODE;
			break;
		case TEXT:
			res = STR_TEXT;
			break;
		case IMAGE:
			res = STR_IMAGE;
			break;
		case TABLE:
			res = STR_TABLE;
			break;
		default:
			res = Integer.toString(val);
			break;
		}
		return res;
	}
}
