/*
 * Finds the app's temporary directory on external or internal storage, opens file permissions to
 * all users, copies streams and deletes file trees.
 */
package syvario.vmp.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtils {
	public static boolean isMediaCardMounted () {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static File getTemporaryDirFile (Context context, boolean external, boolean allowCreate) throws IOException {
		File res;
		if (external)
			res = context.getExternalCacheDir();
		else
			res = context.getDir ("temp", Context.MODE_PRIVATE);
		// A missing directory is created only when allowCreate is set, so with false the returned
		// File may not exist.
		if (allowCreate && !res.exists())
			res.mkdirs();
		return res;
	}

	public static File getTemporaryDirFile (Context context, boolean allowCreate) throws IOException {
		// Uses the external cache when media is mounted, otherwise the private 'temp' directory.
		return getTemporaryDirFile(context, isMediaCardMounted(), allowCreate);
	}

	public static File getInternalTemporaryDirFile (Context context, boolean allowCreate) throws IOException {
		return getTemporaryDirFile(context, false, allowCreate);
	}

	public static File getExternalTemporaryDirFile (Context context, boolean allowCreate) throws IOException {
		if (!isMediaCardMounted())
			throw new IOException("No media card mounted");
		return getTemporaryDirFile(context, true, allowCreate);
	}

	public static void makeFilePublic (File f) {
		// setReadable and setWritable exist from API 9. Passing ownerOnly as false grants access
		// to all users, and a failure is ignored, leaving permissions unchanged.
		if (Build.VERSION.SDK_INT >= 9) {
			try {
				f.setReadable(true, false);
			} catch (Exception ignored) {}
			try {
				f.setWritable(true, false);
			} catch (Exception ignored) {}
		}
	}

	/**
	 * Copies in 1 KB chunks until end of stream and skips reads that return 0; neither stream is
	 * flushed or closed.
	 */
	public static void copyContent (InputStream src, OutputStream dst) throws IOException {
		byte[] buf = new byte[1024];
		for (;;) {
			int size = src.read(buf);
			if (size < 0)
				break;
			if (size > 0)
				dst.write(buf, 0, size);
		}
	}

	public static void deleteRecursive (File f) {
		if (f.exists()) {
			// Children are deleted first because a directory can only be deleted once it is empty.
			// listFiles returns null on an I/O error, and then only the delete below is tried.
			if (f.isDirectory()) {
				File[] children = f.listFiles();
				if (children != null)
					for (File child : children)
						deleteRecursive(child);
			}
			//noinspection ResultOfMethodCallIgnored
			f.delete();
		}
	}

	/**
	 * Empties the directory but keeps f itself; a path that is not a directory is left alone.
	 */
	public static void deleteDirectoryContent (File f) {
		if (f.exists() && f.isDirectory()) {
			File[] children = f.listFiles();
			if (children != null)
				for (File child : children)
					deleteRecursive(child);
		}
	}

}
