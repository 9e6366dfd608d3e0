/*
 * Shows simple AlertDialogs that return at once and report the user's choice only through the
 * listeners passed in. Each overload taking resource ids resolves them with getString and calls
 * its String overload.
 */
package syvario.vmp.app.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * common dialog utilities.
 */
public class UiDialog {
    public static void askYesNo(Context c, int titleResId, int messageResId,
                                DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
        askYesNo(c, c.getString(titleResId), c.getString(messageResId), onClickListener, onCancelListener);
    }

    public static void askYesNo(Context c, String title, String message,
                                DialogInterface.OnClickListener onClickListener,  DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog dlg = new AlertDialog.Builder(c).create();
        dlg.setCancelable(true);
        dlg.setTitle(title);
        dlg.setMessage(message);
        // A back press or a cancel outside the buttons calls onCancelListener, not
        // onClickListener, so callers must handle both to catch every way the dialog closes.
        dlg.setOnCancelListener(onCancelListener);
        // The same listener is attached to both buttons. setButton is the positive button and
        // setButton2 the negative one, so the listener tells Yes from No by the which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        dlg.setButton(c.getString(android.R.string.yes), onClickListener);
        dlg.setButton2(c.getString(android.R.string.no), onClickListener);
        // show returns before the user answers, so code after askYesNo runs while the dialog is
        // still open.
        dlg.show();
    }

    public static void askOK(Context c, int titleResId, int messageResId,
                            DialogInterface.OnClickListener onClickListener) {
        askOK(c, c.getString(titleResId), c.getString(messageResId), onClickListener);
    }

    public static void askOK(Context c, String title, String message,
                            DialogInterface.OnClickListener onClickListener) {
        AlertDialog dlg = new AlertDialog.Builder(c).create();
        dlg.setCancelable(true);
        dlg.setTitle(title);
        dlg.setMessage(message);
        // No cancel listener is set here, so closing with back gives no callback at all.
        dlg.setButton(c.getString(android.R.string.ok), onClickListener);
        dlg.show();
    }

}
