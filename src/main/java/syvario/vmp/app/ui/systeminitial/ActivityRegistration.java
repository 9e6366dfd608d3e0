/*
 * Device registration screen with two ways in. With a URI in the launching intent, onStart
 * validates it, fills the form, compares it with the saved registration unless forced, and asks
 * before registering. Without one, the user fills the form and presses the control, handled in
 * OnControlAction. Both paths reach registrationTheDevice(), which shows a progress dialog, keeps
 * the submitted values and calls PreferencesManager.registerDevice. The RegistrationListener
 * callbacks then either close the screen and fire the auto-registration event on success, or show
 * the error and refill the form with the kept values. The isRegistering and registered flags stop
 * onPause from closing the screen during or after a registration.
 */
package syvario.vmp.app.ui.systeminitial;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import syvario.vmp.R;
import syvario.vmp.app.core.events.CommonEvents;
import syvario.vmp.app.ui.common.UiDialog;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.eventlistener.RegistrationListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.preferences.DeviceRegistrationInfo;
import syvario.vmp.utils.AppLog;

public class ActivityRegistration extends BaseActivity implements ControlListener, RegistrationListener, CloseScreenListener{

	private RegistrationUI m_RegistrationUI;
	private Handler _handler;
	private ProgressDlg _dialog;
	/**
	 * Set when a registration attempt starts and cleared only when validation fails or throws;
	 * onPause reads it.
	 */
	private boolean isRegistering;
	/**
	 * Set only by onDeviceRegistered; preprocessForClose fires the auto-registration event only
	 * when it is true.
	 */
	private boolean registered;
	private int m_screenType;
	/**
	 * This and the next three fields keep the last submitted values so the form can be refilled
	 * after a registration error.
	 */
	private String m_server;
	private String m_regKey;
	private boolean m_scureCon;
	private boolean m_forceRegistration;
	
	public static final String Syvario_SERVICE_REGISTER_KEY = "&regkey=";
	public static final String Syvario_SERVICE_IP = "&wicserver=";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		_handler = new Handler();
        m_screenType = 32;
        m_RegistrationUI = new RegistrationUI(this, this);
        setContentView(m_RegistrationUI);
        // Both registrations are undone in preprocessForClose().
        getCore().getUIManager().addCloseScreenListener(this);
        getCore().getUIManager().getPagingUIManager().addRegistrationListener(this);
        
    }
    
    @Override
	protected void onStart() {
    	
    	super.onStart();
    	// Get Information From Intent;
    	Uri uri = getIntent().getData();
    	
    	// Without intent data the screen is the plain manual form.
    	if (null == uri) {
    		return;
    	}
    	
    	DeviceRegistrationInfo dri = new DeviceRegistrationInfo(uri);
    	
    	// Check if the url is valid;
    	if (!dri.isValid()) {
    		// Invalid Url, tell user ......
    		UiDialog.askOK(this, R.string.title_device_registration, 
    				R.string.msg_device_not_registered_invalid_url, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	                // Do nothing
    	            }
    	        });
    		
    		// After an invalid URL the form stays unfilled and the screen stays open for manual
    		// entry.
    		return;
    	}
    	
    	// Initial the registration ui
    	final DeviceRegistrationInfo urlInfo = new DeviceRegistrationInfo(uri);
		// Values come from a second DeviceRegistrationInfo parsed from the same URI.
		final String server = urlInfo.getServer();
		final String regKey = urlInfo.getRegKey();
		final boolean scureCon = urlInfo.getSecureConnection();
		final boolean forceRegistration = urlInfo.getForceRegistration();
		
    	// Prefills the form from the URL; the error path passes true as the last argument instead.
    	m_RegistrationUI.reset(server, regKey, scureCon, forceRegistration, false);
    	
    	// This is for existed registration, so we only ask when the registration is different;
    	boolean equals = false;
    	// A forced registration skips the comparison, so the user is always asked.
    	if (!forceRegistration) {
        	if (getCore().getPreferencesManager().isDeviceRegisteredWith(server, scureCon, regKey, urlInfo.getDeviceID()))
    			equals = true;
    	}
    	
    	// Already registered with these values: an OK dialog, then the screen closes without
    	// registering again.
    	if (equals) {
    		// The registration is equals with saved values;
    		UiDialog.askOK(this, R.string.title_device_registration, 
    				R.string.msg_device_registration_ask_equals_ok, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	            	preprocessForClose();
    	            }
    	        });
    	} else {
    		// Ask user, and auto registration if needed;
    		final boolean isEquals = equals;
    		
    		// Yes registers with the URL's values including its device ID; No or cancelling the
    		// dialog closes the screen.
    		UiDialog.askYesNo(this, R.string.title_device_registration, R.string.msg_device_registration_ask, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	            	switch (which) {
    					case DialogInterface.BUTTON_POSITIVE:
    						if (isEquals) {
    							preprocessForClose();
    						} else {
    							processRegistration(server, 
    									regKey,
    									urlInfo.getDeviceID(),
    									scureCon,
    									forceRegistration);
    						}
    						
    						break;

    					// for negative answer;
    					default:
    						preprocessForClose();
    						break;
    					}
    	            }
    	        }, isEquals ? null : new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

						preprocessForClose();
					}
    	        });
    	}
	}
    
    public void closeProgressDlg(){
		if (null != _dialog) {
			_dialog.dismiss();
		}
	}
	
	void showProgressDlg(){	
		
		// Dismisses any earlier dialog so only one progress dialog is shown.
		closeProgressDlg();
		
		_dialog = new ProgressDlg(this);
		
		// show() is posted to the UI thread so callers on any thread can use this.
		this.runOnUiThread(
        		new Runnable() {
        			public void run() {
        				_dialog.show();
        			}
        		});
	}	
	
	private void registrationTheDevice(String server, 
			String regKey,
			String deviceID,
			boolean scureCon,
			boolean forceRegistration,
			boolean isAutoStart) {

		// Set before the call so that onPause during the progress dialog does not close the
		// screen.
		isRegistering = true;
		showProgressDlg();
		m_server = server;
		m_regKey = regKey;
		m_scureCon = scureCon;
		m_forceRegistration = forceRegistration;
		// This screen reacts to the outcome through onDeviceRegistered or
		// onDeviceRegistrationError below.
		getCore().getPreferencesManager().registerDevice(server, scureCon, regKey, deviceID);
	}
	
	@Override 
	protected void onPause(){
		super.onPause();
		
		// Leaving the screen with no registration started or done closes it; during or after a
		// registration it stays.
		if (!registered && !isRegistering) {
			preprocessForClose();
		}
	}
	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			preprocessForClose();
			break;
			
		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}
		
		return ret;
	}
	
	@Override
	public void preprocessForClose() {
		
		closeScreen(false);
		
		getCore().getUIManager().getPagingUIManager().removeRegistrationListener();
		
		// The event fires only after a successful registration; a handler exception is logged so
		// closing still finishes.
		if (registered) {
			// Notify the listeners about the new registration;
			try {
				CommonEvents.onAutoDeviceRegistration(getCore());
			} catch (Exception ex) {
				AppLog.e("VMP", "Event handler error", ex);
			}
		}
		
		// Unregistering is skipped while the UI manager itself is closing screens.
		if (!getCore().getUIManager().isClosing())
			getCore().getUIManager().removeCloseScreenListener(this);
	}
		
	/**
	 * Returns the text after key up to the next '&'. For example, "x&regkey=K1&wicserver=S" with
	 * "&regkey=" gives "K1". A null url gives "".
	 */
	private String parserKey(String url, String key) {
		
		String value = "";
		
		if (url == null)
			return value;
		
		int index = url.indexOf(key); 
		value = url.substring(index + key.length());
		// Cuts at the next parameter; with no '&' after the key the rest of the URL is the value,
		// e.g. "...&wicserver=S" gives "S".
		index = value.indexOf("&");
		
		if (index > 0) {
			value = value.substring(0, index);
		}
		
		return value;
	}

	private void processRegistration(String server, 
			String regKey,
			String deviceID,
			boolean scureCon,
			boolean forceRegistration) {

		registrationTheDevice(
				server, 
				regKey,
				deviceID,
				scureCon, 
				forceRegistration,
				true);
	}
	
	private void startAutoClose(boolean isAutoStart) {
		preprocessForClose();
	}

	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		
		// Raised first so that onPause triggered by the dialogs below does not close the screen;
		// reset on each failure path.
		isRegistering = true;
		
		try {
			String server = m_RegistrationUI.getServer();
			String regKey = m_RegistrationUI.getRegisterKey();
			boolean scureCon = m_RegistrationUI.getSecureConnection();
			boolean forceRegistration = m_RegistrationUI.getForceRegistration();	
					
			// Blank or whitespace-only server or key is rejected before anything is compared or
			// sent.
			if (server == null || server.trim().length() <= 0 || regKey == null || regKey.trim().length() <= 0) {
				UiDialog.askOK(this, R.string.title_device_registration, 
	    				R.string.msg_device_not_registered_invalid_value, new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int which) {
	    	                // Do nothing
	    	            }
	    	        });
				
				isRegistering = false;
				
				return;
			}
			
			boolean equals = false;
			
			if (!forceRegistration) {
				// Manual entry has no device ID, so null is passed for the comparison and the
				// registration.
				if (getCore().getPreferencesManager().isDeviceRegisteredWith(server, scureCon, regKey, null))
					equals = true;
			}
			
			if (equals) {
				// The registration is equals with saved values;
				UiDialog.askOK(this, R.string.title_device_registration, 
	    				R.string.msg_device_registration_ask_equals_ok, new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int which) {
	    	            	preprocessForClose();
	    	            }
	    	        });
				
				return;
			}
			
			registrationTheDevice(server, regKey, null, scureCon, forceRegistration, false);
		} catch (Exception e) {
			// Any exception while reading the form or comparing shows the invalid-URL message and
			// clears the in-progress flag.
			AppLog.d("Registration Err", e.toString());
			// Invalid Url, tell user ......
    		UiDialog.askOK(this, R.string.title_device_registration, 
    				R.string.msg_device_not_registered_invalid_url, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	                // Do nothing
    	            }
    	        });
    		isRegistering = false;
		}
    }

	@Override
	public void closeScreen(boolean isAlertNotification) {
		finish();
	}

	@Override
	public void onDeviceRegistered(ICore core) {
		
		if (_dialog != null)
			_dialog.dismiss();
		
		// Set before closing so that preprocessForClose() fires the auto-registration event.
		registered = true;
		startAutoClose(false);
	}

	@Override
	public void onDeviceRegistrationError(ICore core, final String message, Exception ex) {
		// Dialog work is posted to the UI thread.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (_dialog != null)
					_dialog.dismiss();

				UiDialog.askOK(ActivityRegistration.this, getString(R.string.title_device_registration), message,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Refills the form with the last submitted values, passing true as
								// the last flag, so the user can retry.
								m_RegistrationUI.reset(
										m_server, 
										m_regKey, 
										m_scureCon, 
										m_forceRegistration, 
										true);
							}
						});
			}
		});
	}
}
