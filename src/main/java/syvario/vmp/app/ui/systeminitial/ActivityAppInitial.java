/*
 * Startup screen shown until the core's initial data is loaded, which then hands over to the main
 * screen. onCreate sends the user to registration when server or device ID is blank, and skips
 * straight to the main screen when data is already loaded. Otherwise it builds the SystemInitial
 * view, subscribes to common events for progress text and errors, and starts a ProgressThread that
 * polls every delay milliseconds. LaunchMainScreen() and preprocessForClose() both synchronize on
 * the activity and share the _closing flag. The first of them to run sets the flag, so the main
 * screen is launched at most once per instance, whether the trigger is the poll thread, the
 * continue button or onCreate.
 */
package syvario.vmp.app.ui.systeminitial;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.eventlistener.CommonEventsListener;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.preferences.PreferencesManager;
import syvario.vmp.utils.AppLog;

public class ActivityAppInitial extends BaseActivity implements ControlListener, CommonEventsListener, CloseScreenListener {

    private ProgressThread _progressThread;
	private ProgressBar _progressBar;
	private SystemInitial m_SystemInitial;
	private PreferencesManager m_PreferencesManager;
	/**
	 * Set once this screen starts closing. Guarded by this.
	 */
	private boolean _closing;
	private static int maxBarValue = 200;
	/**
	 * Poll interval in milliseconds between ProgressThread checks of isInitialDataLoaded().
	 */
	private static int delay = 100;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_PreferencesManager = getCore().getPreferencesManager();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		String server = getCore().getPreferencesManager().getServer();
		String deviceID = getCore().getPreferencesManager().getDeviceID();
		// Whitespace-only values count as missing, e.g. a server of "  " sends the user to
		// registration.
		if (server == null || server.trim().length() == 0 || 
				deviceID == null || deviceID.trim().length() == 0) {
			// GO Registration Screen;
			LaunchScreen.launchRegistrationScreen(getCore().getContext());
			// Finishes and returns early, so no view, listener or thread is created for an
			// unregistered device.
			finish();
			return;
		}
			
		// With data already loaded, neither the SystemInitial view nor the poll thread is created.
		if (getCore().isInitialDataLoaded()) {
			LaunchMainScreen();
			return;
		}
		
		m_SystemInitial = new SystemInitial(this, this);
		setContentView(m_SystemInitial);
			
		// Add Events Listener;
		getCore().getUIManager().getPagingUIManager().addCommonEventsListener(this);
		
		// Create a thread that waits for the initial data;
		_progressThread = new ProgressThread();
		// Start the Threaded;
		_progressThread.start();
	}
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the screen without launching the main screen.
			preprocessForClose();
			break;

		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}

		return ret;
	}
	
	@Override
	public synchronized void preprocessForClose() {
		
		// Set before anything else so that a later LaunchMainScreen() call, e.g. from the poll
		// thread, returns without launching.
		_closing = true;
		if (_progressThread != null) {
			// The thread sees DONE at its next loop check, within one delay, and stops.
			_progressThread.setState(ProgressThread.DONE);
		}
		
		closeScreen(false);
		
		// Stops progress callbacks into this activity once it is closing.
		getCore().getUIManager().getPagingUIManager().removeCommonEventsListener(ActivityAppInitial.this);
	}
	
	private synchronized void LaunchMainScreen() {
		
		// Returns once closing has begun; since preprocessForClose() below sets the flag, this
		// makes the launch one-shot.
		if (_closing) {
			return;
		}
		
		if (_progressThread != null) {
			_progressThread.setState(ProgressThread.DONE);
		}
		
		// Rechecked because the continue button can call this before loading finishes; in that
		// case the screen only closes.
		if (getCore().isInitialDataLoaded()){
			LaunchScreen.launchScreen(this, 0);
		}
		
		preprocessForClose();
	}
	
	@Override
	public void onDestroy() {
		// The flag is written under the same lock its other readers and writers use.
		synchronized (this) {
			_closing = true;
		}
		if (_progressThread != null) {
			_progressThread.setState(ProgressThread.DONE);
		}
		getCore().getUIManager().getPagingUIManager().removeCommonEventsListener(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		String[] titles = getCore().getInitialDataProgressTitles();
		if (titles != null && titles.length > 0) {
			String title = "";
			// Titles {"A", "B"} become "A\nB\n", one title per line.
			for (String t : titles)
				title += t + "\n";
			// Titles that are all blank keep the text already shown.
			if (title.trim().length() > 0)
				m_SystemInitial.setProcessInfo(title);
		}
	}
    
    /**
     * Background poller: it loops while RUNNING, sleeps delay ms whenever data is not yet loaded,
     * and calls LaunchMainScreen() from this thread once loading is done. That is safe to call
     * here because the method is synchronized and checks _closing.
     */
    private class ProgressThread extends Thread {
		// Class Constants
		static final int DONE = 0;
		static final int RUNNING = 1;

		// Thread State Flasg;
		volatile int mState;
		
		/** Constructor of the Class. */
		ProgressThread() {
			// Set the state to running;
			mState = RUNNING;
		}

		/** Run method for the Thread. */
		public void run() {
			// Set the state;
			mState = RUNNING;
			
			// Run in a Loop;
			while (mState == RUNNING) {
				// mState is volatile, so a setState(DONE) from the UI thread is seen at the next
				// iteration.
				if (!getCore().isInitialDataLoaded()) {
					// Sleep for the delay;
					try {
						// An interrupt only logs and keeps polling; only setState(DONE) ends the
						// loop.
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						// Log Error;
						AppLog.e("ERROR", "Thread was Interrupted");
					}
					
					// Goes back to the state check, so a close requested during the sleep stops
					// the loop.
					continue;
				}
				
				// Start Activity;
				LaunchMainScreen();
				// Change the state to Done;
				mState = DONE;
				// One launch attempt is made, then the thread ends.
				break;
			}
		}

		/**
		 * Sets the state of Thread.
		 * 
		 * @param state
		 */
		public void setState(int state) {
			mState = state;
		}
	}
    
	/**
	 * Startup view with a title bar at the top and a centered column below it holding progress
	 * text, a spinner, a continue button and error text.
	 */
	private class SystemInitial  extends RelativeLayout{
		private ControlListener m_controlListener;
		private BaseActivity _activity;
		private TextView _processInfo;
		private TextView _errorInfo;
		
		
		/**
		 * null is ignored and the previous text stays; an empty string clears it.
		 */
		void setProcessInfo(String text) {
			if (text != null) {
				_processInfo.setText(text);
				requestLayout();
				invalidate();
			}
		}
		
		void setErrorInfo(String text) {
			if (text != null) {
				// Non-null text is shown under an "ERROR:" line; null leaves the error area
				// unchanged.
				_errorInfo.setText("ERROR: \n" + text);
				requestLayout();
				invalidate();
			}
		}
		
		public SystemInitial(BaseActivity activity, ControlListener listener) {
			super(activity);
			_activity = activity;
			
			m_controlListener = listener;
			
			setBackgroundColor(Color.WHITE);
			
			initial();
		}
		
		private void initial() {
			
			// remove all views from parent view;
			this.removeAllViews();
			
			
			// build the title bar;
			ControlButton optionsButton = (ControlButton) ControlBarFactory.buildControlButton(_activity, 35, true, 2);
			// Title bar carrying the options button built above, with log viewing enabled on it.
			PagerTitle pagerTitle = new PagerTitle(_activity, ConstantData.getStringByID(_activity, R.string.TITLE_SYSTEM_INITIAL), optionsButton, null, false);
			// set allowViewLog ture;
			pagerTitle.setAllowViewLogTrue();
			// This id is what the RelativeLayout.BELOW rule for the info area refers to.
			pagerTitle.setId(175);
			
			// The title spans the width and is pinned to the top.
			LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            llp.addRule(ALIGN_PARENT_TOP);
            this.addView(pagerTitle, llp);		
            
            // build information area;
            LinearLayout main = new LinearLayout(_activity);
    		main.setGravity(Gravity.CENTER);
    		main.setLayoutParams(new LinearLayout.LayoutParams(
    				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    		main.setOrientation(LinearLayout.VERTICAL);
    		main.setBackgroundColor(Color.WHITE);
    		
    		LayoutParams llayoutParams = new LayoutParams(
    				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    		llayoutParams.setMargins(0, 0, 0, 0);
    		// Places the info column under the title bar and centers it in the remaining space.
    		llayoutParams.addRule(RelativeLayout.BELOW, pagerTitle.getId());
    		llayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		llayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    		llayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    		this.addView(main, llayoutParams);
    		
    		int fontSize = ConstantData.getFontSize(0);
    		
    		// loading label, not added to the layout;
    		TextView label = new TextView(_activity);
    		label.setSingleLine(true);
    		label.setId(253);
    		label.setFocusable(false);
    		label.setFocusableInTouchMode(false);
    		label.setTextSize(fontSize);
    		label.setTextColor(ConstantData.COLOR_BUTTON_TEXT_BLACK);
    		label.setText(ConstantData.getStringByID(_activity, R.string.SYSTEM_INITIAL_LABEL_Loading));
    		label.setTypeface(Typeface.DEFAULT_BOLD);
    		label.setGravity(Gravity.CENTER);
    		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
    				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    		linearParams.setMargins(0, 15, 0, 5);
    		
    		// Font size index 2 is reused for both the progress and the error text.
    		fontSize = ConstantData.getFontSize(2);
    		
    		// show progress information;
    		_processInfo = new TextView(_activity);
    		// Fixed at four lines, so a fifth progress title is cut off.
    		_processInfo.setMinLines(4);
    		_processInfo.setMaxLines(4);
    		_processInfo.setId(293);
    		_processInfo.setFocusable(false);
    		_processInfo.setFocusableInTouchMode(false);
    		_processInfo.setTextSize(fontSize);
    		_processInfo.setTextColor(Color.BLUE);
    		_processInfo.setText(ConstantData.getStringByID(_activity, R.string.SYSTEM_INITIAL_LABEL_Loading));
    		_processInfo.setTypeface(Typeface.DEFAULT_BOLD);
    		_processInfo.setGravity(Gravity.CENTER);
    		linearParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    		linearParams.setMargins(0, 0, 0, 5);
    		main.addView(_processInfo, linearParams);
    		
    		// show a circle progress bar;
    		_progressBar = new ProgressBar(_activity, null,
                    android.R.attr.progressBarStyleLargeInverse);
    		// Indeterminate spinner; nothing in this class sets a progress value on it.
    		linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		linearParams.setMargins(15, 0, 20, 15);
    		main.addView(_progressBar, linearParams);
    		
    		// show a button to continue;
    		ControlButton button = (ControlButton) ControlBarFactory.buildControlButton(_activity, 60,true, false, 3);
    		// A press reaches the activity's OnControlAction, which calls LaunchMainScreen().
    		button.setListener(m_controlListener);
    		linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		linearParams.setMargins(0, 15, 0, 15);
    		main.addView(button, linearParams);
    		
    		// Show Error Information;
    		_errorInfo = new TextView(_activity);
    		_errorInfo.setId(233);
    		_errorInfo.setFocusable(false);
    		_errorInfo.setFocusableInTouchMode(false);
    		_errorInfo.setTextSize(fontSize);
    		_errorInfo.setTextColor(Color.RED);
    		_errorInfo.setTypeface(Typeface.DEFAULT_BOLD);
    		_errorInfo.setGravity(Gravity.CENTER_VERTICAL);
    		linearParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    		linearParams.setMargins(10, 25, 10, 15);
    		main.addView(_errorInfo, linearParams);
		}
	}

	/**
	 * Any control action counts as continue; if data is still loading the screen closes without
	 * opening the main screen.
	 */
	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		// Go to next screen;
		LaunchMainScreen();
	}
	
	@Override
	public void onEntryDataCleared(ICore core) {
		// Do nothing here;
	}

	@Override
	public void onAutoDeviceRegistration(ICore core) {
		// Do nothing here;
	}

	@Override
	public void onInitialDataProgressChanged(final ICore core) {
		
		// Progress events can come from other threads, so the view is updated on the UI thread.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				String[] titles = core.getInitialDataProgressTitles();
				String title = "";
				if (titles != null && titles.length > 0)
					for (String t : titles)
						title += t + "\n";
				
				// A null last error leaves the error text as it was, because setErrorInfo ignores
				// null.
				String err = core.getInitialDataProgressLastError();
				
				// No titles give "", which clears the progress text.
				m_SystemInitial.setProcessInfo(title);
				m_SystemInitial.setErrorInfo(err);
			}
		});
		
	}

	@Override
	public void closeScreen(boolean isAlertNotification) {
		// The alert flag is ignored; closing is a plain finish.
		finish();
	}

	@Override
	public void onDeviceSecurityChanged(ICore core) {
	}

	@Override
	public void onLicenseChanged(ICore core) {
	}
}
