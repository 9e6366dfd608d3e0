/*
 * Maps content source kinds between int codes and four-letter string codes. parse and toString are
 * inverse for every listed code except COMMON, which has no string of its own.
 */
package syvario.vmp.core.content;

public final class ContentSourceType {

	public static final int COMMON = 0;
	public static final int HTML = 1;
	public static final int WORD = 2;
	public static final int EXCEL = 3;
	public static final int IMAGE = 4;
	public static final int IMAGES_FOLDER = 5;
	public static final int TEXT = 6;
	public static final int PDF = 7;
	
	/**
	 * These are the only strings parse recognises. Each is an exact four-character code, and
	 * several are not the constant's own name, such as EXCEL written as "EXCL".
	 */
	private static final String STR_HTML = "HTML";
	private static final String STR_WORD = "WORD";
	private static final String STR_EXCEL = "EXCL";
	private static final String STR_IMAGE = "IMGE";
	private static final String STR_IMAGES_FOLDER = "IMGF";
	private static final String STR_TEXT = "TEXT";
	private static final String STR_PDF = "PDFD";
	
	/**
	 * Null, an empty string or any unmatched string gives COMMON. For example, "PDF" gives 0,
	 * because only "PDFD" maps to PDF.
	 */
	public static int parse(String val) {
		int res = COMMON;
		if (val != null) {
			if (STR_HTML.equals(val)) {
				res = HTML;
			}
			else if (STR_WORD.equals(val)) {
				res = WORD;
			}
			else if (STR_EXCEL.equals(val)) {
				res = EXCEL;
			}
			else if (STR_IMAGE.equals(val)) {
				res = IMAGE;
			}
			else if (STR_IMAGES_FOLDER.equals(val)) {
				res = IMAGES_FOLDER;
			}
			else if (STR_TEXT.equals(val)) {
				res = TEXT;
			}
			else if (STR_PDF.equals(val)) {
				res = PDF;
			}
		}
		return res;
	}
	
	/**
	 * COMMON and any unlisted value become their decimal text. toString(0) gives "0", which parse
	 * maps back to COMMON. toString(9) gives "9", which parse also turns into COMMON.
	 */
	public static String toString(int val) {
		String res = null;
		switch (val) {
		case HTML:
			res = STR_HTML;
			break;
		case WORD:
			res = STR_WORD;
			break;
		case EXCEL:
			res = STR_EXCEL;
			break;
		case IMAGE:
			res = STR_IMAGE;
			break;
		case IMAGES_FOLDER:
			res = STR_IMAGES_FOLDER;
			break;
		case TEXT:
			res = STR_TEXT;
			break;
		case PDF:
			res = STR_PDF;
			break;
		default:
			res = Integer.toString(val);
			break;
		}
		return res;
	}
}
