/*
 * Shows one row of a content table in detail. onCreate reads the content type, the row index and a
 * subtitle from intent extras and takes the ContentTableDspList from the UI manager's temp object.
 * It builds a ContentTableViewUI from these values, places it inside a light gray full-size
 * LinearLayout and then clears the temp object. Closing works as in ActivityContentTable: the UI
 * manager calls closeScreen, or a type-71 button calls preprocessForClose, which finishes the
 * activity and unregisters it unless the manager is closing.
 */
package syvario.vmp.app.ui.content.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;

public class ActivityContentTableView extends BaseActivity implements
		ControlListener, CloseScreenListener {

	private int m_contentType;

	private String m_subTitle;

	/**
	 * Row to show, parsed from the ActivityContentTable.TABLE_ROW_INDEX extra and passed on to
	 * ContentTableViewUI.
	 */
	private int m_rowIndex;

	private ContentTableViewUI m_ContentTableViewUI;

	private ContentTableDspList m_ContentTableDspList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			m_contentType = Integer.parseInt(getIntent().getExtras().getString(
					ActivityContentView.CONTENT_TYPE));
			m_rowIndex = Integer.parseInt(getIntent().getExtras().getString(
					ActivityContentTable.TABLE_ROW_INDEX));
			// The subtitle is read with the same "screentypeImageViewertitle" key that
			// ActivityContentView uses for its image title.
			m_subTitle = getIntent().getExtras().getString(
					"screentypeImageViewertitle");
			// The cast is inside the try, so a temp object of another type also goes to the catch
			// and finishes the activity.
			m_ContentTableDspList = (ContentTableDspList) getCore()
					.getUIManager().getTempObject();
		} catch (Exception e) {
			this.finish();
		}
		// A null list, such as when no caller stored one in the temp object, also finishes the
		// activity.
		if (m_ContentTableDspList == null) {
			this.finish();
		}

		m_ContentTableViewUI = new ContentTableViewUI(this, this, m_subTitle,
				m_ContentTableDspList, m_rowIndex);

		// The wrapper gives the light gray background, and the table view fills it in both
		// directions through the FILL_PARENT parameters.
		LinearLayout main = new LinearLayout(this);
		main.setBackgroundColor(Color.LTGRAY);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		main.addView(m_ContentTableViewUI, llp);

		setContentView(main);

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

		// Same rule as the other content screens: unregister only when the UI manager is not
		// already closing.
		if (!getCore().getUIManager().isClosing()) {
			getCore().getUIManager().removeCloseScreenListener(this);
		}

	}

	public void OnControlAction(View v, ControlContentInterface cc) {

		// Only button views with no content payload are acted on; among them, only type 71 closes
		// the screen.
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
