/*
 * A test screen with two buttons that exercise the running core. One button asks the contacts
 * manager for distribution list 1 and discards the result. The other registers the device using
 * the server and secure-connection settings stored in preferences. Each entry point checks
 * getCore() first and closes the activity with a toast when it is null.
 */
package syvario.vmp.app.test;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import syvario.vmp.R;
import syvario.vmp.core.BaseActivity;

/** Activity to test something. */
public final class TestActivity extends BaseActivity {

	private Handler		handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);

		// A Handler built without a Looper argument binds to the calling thread's looper, which is
		// the main thread here because onCreate runs on it.
		handler = new Handler();  // main UI thread is used

		// # find buttons and create anonymous click listener
		final Button bt_Test0 = (Button) findViewById(R.id.buttonTest);
		bt_Test0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) { test(); }
		});

		final Button bt_Test1 = (Button) findViewById(R.id.buttonTestRegistration);
		bt_Test1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) { testRegistration(); }
		});

		// # do not allow to run activity if there is no Core
		if (getCore() == null) {
			// The listeners above are already attached when this runs, and finish() only schedules
			// closing, so test() and testRegistration() repeat the core check themselves.
			Toast.makeText(this, "Fatal error: VMP Core is not started", Toast.LENGTH_LONG).show();
			finish();
		}
	}


	// *** Tests ********************************************************************************************

	private void test() {
		// Without a return, finish() is followed by nothing else here only because the work sits
		// in the else branch.
		if (getCore() == null) {
			Toast.makeText(this, "Fatal error: VMP Core is not started", Toast.LENGTH_LONG).show();
			finish();
		}
		else {
			// example of getting a DistList
			getCore().getContactsManager().getDistList(1);
		}
	}


	private void testRegistration() {
		if (getCore() == null) {
			Toast.makeText(this, "Fatal error: VMP Core is not started", Toast.LENGTH_LONG).show();
			finish();
			// Needed because finish() does not stop this method; without it the getCore() calls
			// below would throw a NullPointerException.
			return;
		}
		String server = getCore().getPreferencesManager().getServer();
		boolean secureConnection = getCore().getPreferencesManager().getSecureConnection();
		// Registration is requested with no access code and a null last argument; only the server
		// and secure flag come from stored preferences.
		String accessCode = null;
		getCore().getPreferencesManager().registerDevice(server, secureConnection, accessCode, null);
	}
}
