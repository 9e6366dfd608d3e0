/*
 * Single callback that receives a dialog's type, result flag and result data.
 */
package syvario.vmp.app.ui.component;

public interface DialogNotificationListener
{
    public void dialogNotificationResult(int dialogType, int resultFlag, Object resultData);
}
