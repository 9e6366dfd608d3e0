/*
 * Runs a raw SQL query and collects the first column of every row, as long or int, into a growing
 * vector, which can then be turned into an array; an empty result gives an empty collection.
 */
package syvario.vmp.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseUtilsEx {

	public static long[] longArrayForQuery (SQLiteDatabase db, String query, String[] selectionArgs) {
		return longVectorForQuery(db, query, selectionArgs).toArray();
	}

	public static LongVector longVectorForQuery (SQLiteDatabase db, String query, String[] selectionArgs) {
		LongVector res = new LongVector();
		Cursor cur = db.rawQuery(query, selectionArgs);
		try {
			while (cur.moveToNext())
				res.addElement(cur.getLong(0));
		} finally {
			// Closing in finally releases the cursor even when reading a value throws.
			cur.close();
		}
		return res;
	}

	public static int[] intArrayForQuery (SQLiteDatabase db, String query, String[] selectionArgs) {
		return intVectorForQuery(db, query, selectionArgs).toArray();
	}

	public static IntVector intVectorForQuery (SQLiteDatabase db, String query, String[] selectionArgs) {
		IntVector res = new IntVector();
		Cursor cur = db.rawQuery (query, selectionArgs);
		try {
			while (cur.moveToNext())
				res.addElement(cur.getInt(0));
		} finally {
			cur.close();
		}
		return res;
	}

}
