/*
 * Hosts the content main view and registers with the core UI manager for content events and
 * close-screen requests. It resets the view on resume and again after a subscription loads. The
 * back key and control-bar button 71 go first to the view's parent navigation and otherwise to one
 * shared close path. A popup control bar is built once after the first resume, toggled from the
 * options menu, and hidden again 1500 ms after it is shown.
 */
package syvario.vmp.app.ui.content;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.eventlistener.ContentEventsListener;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.core.ICore;

public class ActivityContentMain extends SyvarioActivity implements
		ControlListener, CloseScreenListener, ContentEventsListener {

	private ContentMainUI m_ContentMainUI;
	private int m_screenType;
	private ProgressDlg _dialog;
	private PopupWindow customMenu;
	private CtrlBarLayout m_controbarlayout;
	private boolean menuCreated = false;

	private Object syncObj = new Object();
	private Handler _timeDelayHandler = new Handler();
	/**
	 * Posted 1500 ms after the popup is shown, so an untouched menu hides itself; it also clears
	 * any other pending copy of itself from the handler.
	 */
	private Runnable _timeDelayHandlerTask = new Runnable() {
		public void run() {
			synchronized (syncObj) {
				if (customMenu != null && customMenu.isShowing()) {
					customMenu.dismiss();
				}
				_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// content main screen type
		m_screenType = 34;

		// Both listeners registered here are removed in preprocessForClose; the content-events
		// listener is also removed in onDestroy.
		getCore().getUIManager().addContentEventsListener(this);

		m_ContentMainUI = new ContentMainUI(this, this);
		setContentView(m_ContentMainUI);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		getCore().getUIManager().addCloseScreenListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		runOnUiThread(new Runnable() {
			public void run() {
				m_ContentMainUI.resetAll();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			// The view gets the first chance to go back a level; only when backToPerent returns
			// false does the screen close, and back is consumed either way, so super never sees
			// it.
			if (!m_ContentMainUI.backToPerent()) {
				preprocessForClose();
			}
			break;
		}
		if (!handled) {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	public void showProgressDlg() {
		// A dialog already on screen is dismissed before the same instance is reused; show is
		// posted to the UI thread so callers off that thread still work.
		closeProgressDlg();
		if (m_ContentMainUI != null) {
			if (_dialog == null) {
				_dialog = new ProgressDlg(this);
			}

			_dialog.setIndeterminate(true);
			_dialog.setCancelable(true);

			runOnUiThread(new Runnable() {
				public void run() {
					_dialog.show();
				}
			});
		}
	}

	public void closeProgressDlg() {
		if (_dialog != null) {
			_dialog.dismiss();
		}
	}

	@Override
	public void closeScreen(boolean isAlertNotification) {
		finish();
	}

	@Override
	protected void onDestroy() {
		getCore().getUIManager().removeContentEventsListener(this);
		super.onDestroy();
	}

	@Override
	protected void createLayout() {

	}

	@Override
	public void preprocessForClose() {
		// In multi-app mode, when the UI manager reports the main screen as not started, screen
		// type 0 is launched before this one finishes.
		if (getCore().getUIManager().isMultiApps() && !getCore().getUIManager().isMainScreenStarted()) {
			int screenType = 0;
			LaunchScreen.launchScreen(this, screenType);
		}

		// The pending auto-dismiss is cancelled and the popup and dialog are dismissed before
		// finish, so none of them is left showing.
		_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
		if (customMenu != null) {
			customMenu.dismiss();
		}
		closeProgressDlg();

		closeScreen(false);
		getCore().getUIManager().removeContentEventsListener(this);
		// The close-screen listener is removed only while the UI manager is not already closing.
		if (!getCore().getUIManager().isClosing()) {
			getCore().getUIManager().removeCloseScreenListener(this);
		}
	}

	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		// A button with no content dismisses the popup first: type 71 acts like back and 78
		// launches screen 21; a non-button control of type 4 runs findText instead.
		if ((v instanceof ControlButtonTypeInterface) && cc == null) {
			if (customMenu != null) {
				_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
				customMenu.dismiss();
			}

			ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
			if (cc == null) {
				switch (cbt.getButtonType()) {
				case 71:
					if (!m_ContentMainUI.backToPerent()) {
						preprocessForClose();
					}
					break;
				case 78:
					LaunchScreen.launchScreen(this, 21);
					break;
				default:
					break;
				}
			}
		} else if (!(v instanceof ControlButton) && cc != null && cc.getControlType() == 4) {
			m_ContentMainUI.findText();
		}
	}

	@Override
	public void onSubscriptionLoaded(ICore core) {
		// The subscription callback may arrive off the UI thread, so the view reset is posted to
		// it.
		runOnUiThread(new Runnable() {
			public void run() {
				m_ContentMainUI.resetAllClaern();
			}
		});
	}

	@Override
	public void onDocumentContentLoadingProgress(ICore core, long itemID) {

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = true;

		if (m_ContentMainUI == null) {
			result = super.onPrepareOptionsMenu(menu);
		} else {
			// Once menuCreated is set, each call flips the popup: a visible popup is dismissed, a
			// hidden one is shown at the bottom and its 1500 ms auto-dismiss is restarted.
			if (menuCreated) {
				if (customMenu.isShowing()) {
					customMenu.dismiss();
				} else {
					customMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
					_timeDelayHandler.postDelayed(_timeDelayHandlerTask, 1500);
				}
			}
			
			menuCreated = true;
			result = super.onPrepareOptionsMenu(menu);
		}
		return result;
	}

	private void initOptionsMenu() {
		customMenu = new PopupWindow(this);

		// The bar holds only button type 78, which OnControlAction handles by launching screen 21.
		final int[] controlBTs = new int[] { 78 };

		m_controbarlayout = (CtrlBarLayout) ControlBarFactory.buildControlBar(
				this, this, controlBTs, true, 3);
		m_controbarlayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The popup takes its size from the bar's layout params, so it fills the parent's width
		// and wraps the bar's height.
		customMenu.setWidth(m_controbarlayout.getLayoutParams().width);
		customMenu.setHeight(m_controbarlayout.getLayoutParams().height);
		customMenu.setContentView(m_controbarlayout);
		menuCreated = true;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// The null check builds the popup bar only once, on the first resume, so later resumes
		// keep the same one.
		if (m_controbarlayout == null) {
			initOptionsMenu();
		}
	}
}
