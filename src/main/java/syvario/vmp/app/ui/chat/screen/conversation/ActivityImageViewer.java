/*
 * Shows one image file in a zoomable WebView under a title bar with a back button and a rotate
 * button. The path comes from the "screentypeImageViewerpath" extra; a missing path or an
 * undecodable file finishes the activity at once. The initial zoom is derived from how far the
 * image exceeds the screen. Rotation rewrites the file in place as a JPEG turned 90 degrees
 * counter-clockwise and reloads it, and closing through the back key deletes the file. The
 * activity also finishes on the "ActivityConversation.new.msg.comming" broadcast and on close
 * callbacks from the UI manager.
 */
package syvario.vmp.app.ui.chat.screen.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.utils.AppLog;

/**
 * This activity indicates the image viewer 
 */
public class ActivityImageViewer extends SyvarioActivity implements
		CloseScreenListener {
	
	private WebView picturesWebView;
	
	private String _imageFileName;
	
	/**
	 * BroadcastReceiver of listening close screens
	 */
	private BroadcastReceiver closeScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Any matching broadcast closes the viewer; errors from finish are ignored.
				finish();
			} catch (Exception e) {
			}
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* get the image file path from intent */
		try {
			// With no extras b is null and the exception is caught, leaving the name null so the
			// check below finishes the activity.
			Bundle b = this.getIntent().getExtras();
			_imageFileName = b.getString("screentypeImageViewerpath");
		} catch (Exception e) {
		}

		if (_imageFileName == null || _imageFileName.trim().length() == 0) {
			// finish() only schedules the close, so return at once.
			finish();
			return;
		}
		
		picturesWebView = new WebView(this);
		picturesWebView.setBackgroundColor(Color.BLACK);
		picturesWebView.getSettings().setBuiltInZoomControls(true);
		picturesWebView.getSettings().setLoadWithOverviewMode(true);
		picturesWebView.getSettings().setUseWideViewPort(true);
		picturesWebView.getSettings().setSupportZoom(true);
		WebSettings localWebSettings = picturesWebView.getSettings();		
		localWebSettings.setBuiltInZoomControls(true);
		localWebSettings.setUseWideViewPort(true);
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setSupportMultipleWindows(true);
		localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		localWebSettings.setLoadsImagesAutomatically(true);
		localWebSettings.setLightTouchEnabled(true);
		localWebSettings.setDomStorageEnabled(true);
		localWebSettings.setLoadWithOverviewMode(true);

		// setInitialScale takes a percentage, so 100 means one image pixel per screen pixel.
		int picture_size = 100;
		// The full image is decoded only to learn its dimensions and to confirm the file is
		// readable.
		Bitmap image = BitmapFactory.decodeFile(_imageFileName);
		if (image == null) {
			finish();
			return;
		}
		int w = image.getWidth(), h = image.getHeight();
		Display dm = getWindow().getWindowManager().getDefaultDisplay();
		int screenw = dm.getWidth(), screenh = dm.getHeight();
		// The larger of the two ratios wins, so the whole image fits; e.g. 2000x1500 on an
		// 800x1280 screen gives ratios 2.5 and 1.17, so the scale is 100 / 2.5 = 40.
		float rateW = (float) w / screenw, rateh = (float) h / screenh;
		if (rateh < rateW)
			rateh = rateW;
		// A ratio of 0 comes only from a zero dimension, and then the scale stays 100.
		if (rateh != 0) {
			picture_size = (int) (picture_size / rateh);
		}
		picturesWebView.setInitialScale(picture_size);
		picturesWebView.loadUrl("file://" + _imageFileName);
		
		RelativeLayout layput = new RelativeLayout((Context)this);
		layput.setLayoutParams(new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT ));
		
		// The title bar back button only finishes; unlike the back key it neither removes the
		// listener nor deletes the file.
		IAction handlerBackBtn = new IAction() {
			public void doAction(Object data) {
				closeScreen(true);
			}
		};
		
		IAction handlerRotateBtn = new IAction() {
			public void doAction(Object data) {
				runOnUiThread(
					new Runnable(){
						public void run(){
							rotateImage();
						}
	            	});
			}
		};
		
		SyvarioImageButton btnLeft = RM.getBackButton(this,handlerBackBtn);
		SyvarioImageButton RotateBtn = RM.getDefaultImageButton(this, R.drawable.rotate_btn_128, handlerRotateBtn);
		SyvarioTitleBar titlebar = new SyvarioTitleBar(this, btnLeft, ConstantData.getStringByID(this, R.string.CHAT_IMAGE_VIEW_TITLE), RotateBtn);
		// The frame holding the WebView is placed BELOW this id.
		titlebar.setId(2344);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layput.addView(titlebar,llp);
		//create one frame layout object
		FrameLayout frameLayout = new FrameLayout(this);
		FrameLayout.LayoutParams bparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		frameLayout.addView(picturesWebView, llp);
		llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		llp.setMargins(10, 10, 10, 10);
		llp.addRule(RelativeLayout.BELOW, titlebar.getId());
		layput.addView(frameLayout,llp);
		
		/* set the main content for this activity */
		this.setContentView( layput );

		/**
		 * Keep the soft keyboard hidden.
		 */
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Registered last, so it happens only when the image loaded and the layout was built.
		getCore().getUIManager().addCloseScreenListener((CloseScreenListener)this);
	}
	
	@SuppressWarnings("deprecation")
	private void rotateImage(){
		Bitmap bitmap = BitmapFactory.decodeFile(_imageFileName);
		Matrix matrix = new Matrix();
		matrix.postRotate(-90);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		File myDirectory = Environment.getExternalStorageDirectory();
		if ( !myDirectory.exists() ) {
			myDirectory.mkdirs();
		}
	
		// Save the rotated image to the same file path.
		FileOutputStream fOut = null;
		try 
		{
			fOut = new FileOutputStream( new File(_imageFileName) );
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
			fOut.flush();
		} catch (Exception e) {
			AppLog.d("Save Taken Picture from Camera", e.toString() );
			return;
		}	finally {
			try{
				if ( fOut != null )
					fOut.close();
			}
			catch ( Exception ex ){
			}
		}

		// Display the rorated image again.
		picturesWebView.loadUrl("file://" + _imageFileName);
		picturesWebView.invalidate();	
	}

  /**
   *Override the onKeyUp function to close the screen when the back key
   *is released.
   * 
   *@param keyCode
   *            The key that be pressed
   *@param event
   *            The keyboard event when key be pressed.
   */
  public boolean onKeyUp( int keyCode, KeyEvent event ){
	// onKeyDown also handles the back key, so one press runs the close steps from both handlers;
	// File.delete on a file already removed just returns false.
	boolean ret = false;
	if ( keyCode == KeyEvent.KEYCODE_BACK ) {
      closeScreen( false );
      preprocessForClose();
	  ret = true;
    } 
	else
	{
	  ret = super.onKeyUp(keyCode, event);
	}
	
	return ret;
  }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Same delayed close as the picker's back handling, plus an explicit closeScreen after the
		// cleanup.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e1) {
					}
					preprocessForClose();
					closeScreen(false);
				}
			});
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Registered on each resume and unregistered only in onDestroy.
		IntentFilter idleFinish = new IntentFilter( "ActivityConversation.new.msg.comming" );
		registerReceiver(closeScreenReceiver, idleFinish );
	}
	
	@Override
	protected void onDestroy() {
		try {
			// The catch covers the case where the receiver was never registered, as when onCreate
			// finished before any resume.
			unregisterReceiver(closeScreenReceiver);
		} catch (IllegalArgumentException e) {
		}

		super.onDestroy();
	}

	/**
	 * Default virtual method from implements interface.
	 */
	@Override
	protected void createLayout() {
	}

	/**
	 * the callback function when the screen is going to close.
	 */
	@Override
	public void closeScreen(final boolean forAlertNotification) {
		// The flag is ignored; this only finishes, with no file deletion.
		finish();
	}


	/**
	 * This method will be called before the activity really finished. Here we
	 * could add some clean work here, such as remove the listener from the list
	 * If we are not closing the UI.
	 */
	@Override
	public void preprocessForClose() {		
		// Besides removing the listener, this deletes the viewed image file from disk whenever a
		// path is known.
		if (!getCore().getUIManager().isClosing())
			getCore().getUIManager().removeCloseScreenListener(this);
		
		//clean up code
		if (_imageFileName != null && _imageFileName.trim().length() != 0)
		{
			try
			{
		        //remove file from disk
                File f = new File(_imageFileName);
                // delete reports failure by returning false rather than throwing, and the result
                // is not checked.
                f.delete();
			}
			catch (Exception ex)
			{
				AppLog.e("Remove Image","Cannot rotate AppLog",ex);
			}
		}
	}
}
