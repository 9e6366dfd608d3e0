/*
 * Base activity that checks device security through the application core every time it starts. If
 * security is not sufficient and not active, the core is asked to activate it. If it is active but
 * still not sufficient, the system new-password screen opens, a warning shows and the activity
 * closes.
 */
package syvario.vmp.core;

import android.content.Intent;
import android.widget.Toast;

import syvario.vmp.R;
import syvario.vmp.core.app.CoreActivity;
import syvario.vmp.core.app.CoreApplication;

public abstract class BaseActivity extends CoreActivity {
	
	public ICore getCore() {
		// Works only when the application object is a CoreApplication; otherwise the cast throws.
		return ((CoreApplication)getApplicationContext()).getCore();
	}
	
	
	@Override
    protected void onStart() {
    	super.onStart();
    	ICore core = getCore();
    	if (!core.isDeviceSecuritySufficient()) {
    		if (!core.isDeviceSecurityActive()) {
    			core.activateDeviceSecurity(this);
    		} else {
	    		Intent i = new Intent("android.app.action.SET_NEW_PASSWORD");
	    		startActivity(i);
    			Toast.makeText(this, getString(R.string.msg_device_security_unsufficient), Toast.LENGTH_LONG).show();
                finish();
    		}
    	}
	}
	
}
