/*
 * Builds a screen with a title bar and a back button over a scrollable text view holding the
 * current AppLog file. createLayout reads the file once, so the view does not follow later log
 * writes.
 */
package syvario.vmp.app.ui.logview;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.IOUtils;

/**
 * Shows the entries of the application log that AppLog keeps. It never returns RESULT_OK, because
 * its request code (30) is also the favorites pickers' one.
 */
public class ActivityLogView extends SyvarioActivity {

	private static final String TAG = "ActivityLogView";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createLayout();
	}

	@Override
	protected void createLayout() {
		SyvarioImageButton btnBack = RM.getBackButton(this, new IAction() {
			@Override
			public void doAction(Object data) {
				finish();
			}
		});
		SyvarioTitleBar title = new SyvarioTitleBar(this, btnBack, true, getString(R.string.TITLE_SYSTEM_LOG));

		TextView text = new TextView(this);
		// A null file name shows an empty view.
		text.setText(readLog(AppLog.getCurrentFilename()));
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);

		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(title);
		mainLayout.addView(scroll);
		setContentView(mainLayout);
	}

	/**
	 * Reads the whole file into memory and decodes it as UTF-8. A null name gives an empty string,
	 * and so does any open, read or decode error, which is logged first.
	 */
	private static String readLog(String fileName) {
		if (fileName == null)
			return "";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileInputStream in = new FileInputStream(fileName);
			// The finally block closes the file even when the copy throws, and the catch below
			// still handles that error.
			try {
				IOUtils.copyContent(in, out);
			} finally {
				in.close();
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			AppLog.e(TAG, "Can't read the log", e);
			return "";
		}
	}
}
