/*
 * Small Android UI helpers: a cancelable yes/no alert dialog, built from resource IDs or from
 * strings, and launching an external viewer for a local PDF file.
 */
package syvario.vmp.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class UiUtils {

	public static void askYesNo(Context context, int titleResID, int messageResID,
			android.content.DialogInterface.OnClickListener onClickListener,
			android.content.DialogInterface.OnCancelListener onCancelListener) {
		askYesNo(context, context.getString(titleResID),
				context.getString(messageResID), onClickListener, onCancelListener);
	}

	public static void askYesNo(Context context, String title, String message,
			android.content.DialogInterface.OnClickListener onClickListener,
			android.content.DialogInterface.OnCancelListener onCancelListener) {
		// Both buttons share one click listener; it tells them apart by the button argument,
		// positive for yes and negative for no.
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.setOnCancelListener(onCancelListener);
		dlg.setButton(context.getString(android.R.string.yes),
				onClickListener);
		dlg.setButton2(context.getString(android.R.string.no),
				onClickListener);
		dlg.show();
	}

	/**
	 * Throws IllegalArgumentException if the file is missing, and ActivityNotFoundException comes
	 * through when no app can view PDFs.
	 */
	public static void showPdf(Context context, String filepath) throws IllegalArgumentException, ActivityNotFoundException {
		File file = new File(filepath);
		if (!file.exists()) {
			throw new IllegalArgumentException("File not found");
		}
		Uri path = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(path, "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
