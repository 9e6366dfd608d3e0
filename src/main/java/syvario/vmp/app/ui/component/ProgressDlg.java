/*
 * A ProgressDialog whose message is preset to the app's localized please-wait string, read through
 * the activity's core context; callers show and dismiss it.
 */
package syvario.vmp.app.ui.component;

import android.app.ProgressDialog;
import android.os.Handler;

import syvario.vmp.R;
import syvario.vmp.core.BaseActivity;

public class ProgressDlg extends ProgressDialog
{
	private ProgressDialog _ProgressDialog;
	protected BaseActivity m_activity;
	private Handler handler;
	
	public ProgressDlg(BaseActivity activity) {
		super(activity);
		this.m_activity = activity;
		this.setMessage(m_activity.getCore().getContext().getString(R.string.DIALOG_PROGRESS_LABEL_Please_wait));
	}
}
