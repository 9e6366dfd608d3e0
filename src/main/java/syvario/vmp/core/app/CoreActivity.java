package syvario.vmp.core.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity extension to allow having and preserving intent for restarting application from scratch on crash.
 *
 */
public class CoreActivity extends Activity
{	
	/**
	 * Call through to super; the first activity's intent becomes the crash restart intent. The
	 * cast requires CoreApplication.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		/* Create activity */
		super.onCreate(savedInstanceState);
		
		/* Get application instance */
		CoreApplication app = (CoreApplication) getApplicationContext();
		
		/* Let application track this activity intent and return it when needed */
		app.onActivityCreated(this);
	}

}
