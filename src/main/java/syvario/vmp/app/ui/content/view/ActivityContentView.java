/*
 * Displays one content item. onCreate parses the CONTENT_TYPE extra as a decimal string, reads an
 * image title and path, takes a Vector of content items from the UI manager's temp object and
 * passes all of them to ContentViewUI.resetLayout. The temp object is cleared once it has been
 * read. The back key and type-71 control buttons both go through preprocessForClose. That method
 * finishes the activity, unregisters it as a close-screen listener, deletes the images held by the
 * view, and deletes the file at the image path.
 */
package syvario.vmp.app.ui.content.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.util.Vector;

import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.utils.AppLog;

public class ActivityContentView extends BaseActivity implements
		ControlListener, CloseScreenListener {

	/**
	 * Type codes that callers send as decimal strings under CONTENT_TYPE; the parsed value goes
	 * unchanged to ContentViewUI.resetLayout.
	 */
	public static final int CONTENT_TYPE_IMAGE = 1;

	public static final int CONTENT_TYPE_HTML = 2;

	public static final int CONTENT_TYPE_TEXT = 3;

	public static final int CONTENT_TYPE_PDF = 4;

	public static final int CONTENT_TYPE_TABLE = 5;

	public static final int CONTENT_TYPE_HTML_WORD_TABLE_IMAGE = 6;

	/**
	 * Intent extra key, also read by ActivityContentTable and ActivityContentTableView.
	 */
	public static final String CONTENT_TYPE = "CONTENT_TYPE";

	/**
	 * The file at this path is deleted when the screen closes through preprocessForClose.
	 */
	private String _imageFileName;
	private String _imageTitle;

	private int m_contentType;
	private Vector<Object> m_contentItems;

	private ContentViewUI m_ContentViewUI;

	private ProgressDlg _dialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			m_contentType = Integer.parseInt(getIntent().getExtras().getString(
					CONTENT_TYPE));
			_imageTitle = getIntent().getExtras().getString(
					"screentypeImageViewertitle");
			_imageFileName = getIntent().getExtras().getString(
					"screentypeImageViewerpath");
			// The cast is unchecked: a temp object that is not a Vector throws and finishes the
			// activity, but element types are not checked.
			m_contentItems = (Vector<Object>) getCore().getUIManager()
					.getTempObject();

		} catch (Exception e) {
			this.finish();
		}

		m_ContentViewUI = new ContentViewUI(this, this);

		// Bundle.getString returns null for a missing title or path key, so resetLayout can
		// receive null values.
		m_ContentViewUI.resetLayout(m_contentType, _imageFileName, _imageTitle,
				m_contentItems);

		setContentView(m_ContentViewUI);

		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getCore().getUIManager().addCloseScreenListener(this);

		// Clear tempObject
		getCore().getUIManager().setTempObject(null);
	}

	/**
	 * Back is handled here rather than passed to super so the file cleanup in preprocessForClose
	 * runs; returning true stops the default handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			preprocessForClose();

			return true; // processed by this activity
		}
		return super.onKeyUp(keyCode, event);
	}

	public void closeScreen(boolean isAlertNotification) {
		this.finish();
	}

	public void preprocessForClose() {

		closeScreen(false);

		if (!getCore().getUIManager().isClosing()) {
			getCore().getUIManager().removeCloseScreenListener(this);
		}

		// finish() does not destroy the activity at once, so the view is still usable here for
		// deleting its images.
		m_ContentViewUI.deleteImages();

		// A null or blank path skips deletion; File.delete returns false instead of throwing when
		// the file is absent, and that result is ignored.
		if (_imageFileName != null && _imageFileName.trim().length() != 0) {
			try {
				File removeFile = new File(_imageFileName);
				removeFile.delete();
			} catch (Exception ex) {
				AppLog.e("Remove Image", "Cannot rotate AppLog", ex);
			}

		}

	}

	public void OnControlAction(View v, ControlContentInterface cc) {

		// Only button views with no content payload are handled, and only button type 71 leads to
		// the close path.
		if ((v instanceof ControlButtonTypeInterface) && cc == null) {
			ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
			if (cc == null) {
				switch (cbt.getButtonType()) {

				case 71:
					preprocessForClose();

					break;
				}
			}
		} else if (v instanceof ControlButton) {

		} else {

		}

	}

}
