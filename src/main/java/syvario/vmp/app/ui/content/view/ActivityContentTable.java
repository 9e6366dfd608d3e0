/*
 * Shows a content table on its own screen. onCreate parses the content type from a decimal-string
 * intent extra, takes the ContentTableDspList left in the UI manager's temp object, wraps it in a
 * ContentTableUI and then clears the temp object. The activity registers as a close-screen
 * listener, so the UI manager can finish it through closeScreen. A type-71 control button goes
 * through preprocessForClose instead, which finishes the activity and unregisters it.
 */
package syvario.vmp.app.ui.content.view;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;

public class ActivityContentTable extends BaseActivity implements
		ControlListener, CloseScreenListener {

	/**
	 * Intent extra key whose value ActivityContentTableView parses as a decimal string to get the
	 * row index.
	 */
	public static final String TABLE_ROW_INDEX = "TABLE_ROW_INDEX";

	private int m_contentType;

	private ContentTableDspList m_contentTableDspList;

	private ContentTableUI m_ContentTableUI;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing extra or non-numeric text ends up in the catch, which finishes the
			// activity.
			m_contentType = Integer.parseInt(getIntent().getExtras().getString(
					ActivityContentView.CONTENT_TYPE));

		} catch (Exception e) {

			this.finish();

		}

		// The list arrives through the UI manager's shared temp object, so it must be read before
		// the clear at the end of onCreate.
		m_contentTableDspList = (ContentTableDspList) getCore().getUIManager()
				.getTempObject();

		m_ContentTableUI = new ContentTableUI(this, this, m_contentTableDspList);

		setContentView(m_ContentTableUI);

		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getCore().getUIManager().addCloseScreenListener(this);

		// Clear tempObject
		getCore().getUIManager().setTempObject(null);

	}

	public void closeScreen(boolean isAlertNotification) {
		this.finish();
	}

	public void preprocessForClose() {

		closeScreen(false);

		// The listener stays registered while the UI manager reports it is closing; otherwise it
		// is removed.
		if (!getCore().getUIManager().isClosing()) {
			getCore().getUIManager().removeCloseScreenListener(this);
		}

	}

	public void OnControlAction(View v, ControlContentInterface cc) {

		// Only button views with no content payload are handled, and only for button type 71;
		// every other control action is ignored.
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
