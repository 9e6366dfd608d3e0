/*
 * Scales bitmaps to fit a bounding box while keeping their aspect ratio, and encodes bitmaps as
 * PNG bytes.
 */
package syvario.vmp.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public final class GraphicsUtils {

	// returns the resized bitmap
	private static Bitmap resizeBitmap (Bitmap src, int width, int height) {
		// Draws the whole source, stretched, into a new ARGB_8888 bitmap of exactly the given
		// size.
		Bitmap res = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(res);
		c.drawBitmap(src, null, new Rect(0, 0, width, height), null);
		return res;
	}

	// scales the bitmap and returns a new copy
	public static Bitmap scaleBitmap (Bitmap src, int maxWidth, int maxHeight) {
		if ((src == null) || (maxWidth <= 0) || (maxHeight <= 0))
			return null;
		int srcWidth = src.getWidth(), srcHeight = src.getHeight();
		// The side with the larger ratio sets the scale: 800x600 into 200x200 gives ratios 4 and
		// 3, so the result is 200x150. Smaller sources are enlarged the same way, so 100x50
		// becomes 200x100.
		double rateWidth = (double)srcWidth / maxWidth, rateHeight = (double)srcHeight / maxHeight;
		return resizeBitmap(src,
				(rateWidth > rateHeight) ? maxWidth : (int)(srcWidth / rateHeight),
				(rateWidth > rateHeight) ? (int)(srcHeight / rateWidth) : maxHeight);
	}

	public static byte[] saveBitmap (Bitmap src) {
		ByteArrayOutputStream s = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		src.compress(Bitmap.CompressFormat.PNG, 100, s);
		return s.toByteArray();
	}

}
