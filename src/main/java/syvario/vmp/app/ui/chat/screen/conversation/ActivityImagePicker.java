/*
 * Lets the user pick one photo from the device's camera folder and hands its path back to the
 * caller. getCameraImages asks the media store for images whose bucket id matches the camera
 * folder. ImagePickerUI shows them as thumbnails in a Gallery strip with the selected one enlarged
 * above. It keeps the path list and decodes downsampled bitmaps on demand for both sizes, and
 * thumbnail taps and horizontal swipes both end in refresh. The control bar reports to
 * OnControlAction, which either closes or returns the selection as the "pickedimage" extra with
 * RESULT_OK. The static thumbnail size is recomputed from the display on creation and on each
 * configuration change.
 */
package syvario.vmp.app.ui.chat.screen.conversation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.core.BaseActivity;

/*
 *  ClassName: ActivityImagePicker class
 * 
 * Description: Captured image list 
 */
@SuppressWarnings("deprecation")
public class ActivityImagePicker extends BaseActivity implements
ControlListener, CloseScreenListener
{
	//data
	private ImagePickerUI m_ImagePickerUI;
	private int m_screenType;

	/**
	 * Minimum horizontal distance in pixels between touch down and touch up for a gesture over the
	 * large image to count as a swipe.
	 */
	public static float MOVE_GAP_X = 50.0f;
	
	/**
	 * Thumbnail box size; static, so every instance shares it, and resetAdjestImageViewSize
	 * overwrites both values from the display size before the gallery is first laid out.
	 */
	public static int PHOTO_WIDTH = 100;
	public static int PHOTO_HEIGHT = 125;
	public static float ADJEST_RATE = 1.8f;
	/**
	 * Divisor of the portrait-equivalent width in resetAdjestImageViewSize, so each thumbnail is
	 * one third of that width.
	 */
	public static float AMOUNT_RATE = 3.0f;


	// The code below is used to query the captured images.
	public static final String CAMERA_DEFAULT_FOLDER_NAME = "/DCIM/Camera";
	/**
	 * Evaluated once at class load from the external storage root, so later storage changes are
	 * not picked up.
	 */
	public static final String CAMERA_IMAGE_BUCKET_NAME = Environment
	.getExternalStorageDirectory().toString()
	+ CAMERA_DEFAULT_FOLDER_NAME;
	/**
	 * Used as the selection argument in getCameraImages to restrict the query to the camera
	 * folder.
	 */
	public static final String CAMERA_IMAGE_BUCKET_ID = getBucketId(CAMERA_IMAGE_BUCKET_NAME);

	/** The bucket id of a folder is the hash code of its lower-cased path. */
	public static String getBucketId(String pathString) {
		// String.hashCode may be negative, so the id string can start with a minus sign; valueOf
		// keeps it.
		return String.valueOf(pathString.toLowerCase().hashCode());
	}

	/**
	 * Called when the activity is first created. This function will initialize
	 * the view and the data.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        
        m_screenType = 33;
		// The activity is passed both as owner and as control listener, so control bar presses
		// reach OnControlAction below.
		m_ImagePickerUI = new ImagePickerUI(this, this);
		setContentView(m_ImagePickerUI);
		/* we need listen to the close screen event */
		getCore().getUIManager().addCloseScreenListener(this);
		
		/**
		 * Keep the soft keyboard hidden.
		 */
		this.getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// ignore orientation change because the activity has handled it
		super.onConfigurationChanged(newConfig);

		// Recomputes thumbnail sizes for the new display dimensions and redisplays the currently
		// selected photo.
		if(m_ImagePickerUI!=null){
			m_ImagePickerUI.resetAdjestImageViewSize();
		}
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		// Every resume shows the first photo again and moves the gallery selection to 0; with an
		// empty list refresh does nothing.
		m_ImagePickerUI.refresh(0);
	}

	/**
	 * Called when the key is press down. This function will override on key
	 * down to handle the case when the back key is press down. In this case we
	 * will close the screen and finish the activity.
	 * 
	 * @param keyCode
	 *            : The key code that user pressed.
	 * @param event
	 *            : When the event happened, in this will be the key down.
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=false;
		// Only the first back event is handled; onKeyDown already runs on the UI thread, so
		// runOnUiThread runs the Runnable at once and the 200 ms sleep delays the close on that
		// thread.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e1) {
					}
					preprocessForClose();
				}
			});
			// Consuming the event keeps the default back handling from also finishing the
			// activity.
			ret=true;
		}else
		{
			ret=super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * the callback function when the screen is going to close.
	 */
	@Override
	public void closeScreen(final boolean forAlertNotification) {
		this.finish();
	}

	/**
	 * This method will be called before the activity really finished. Here we
	 * could add some clean work here, such as remove the listener from the list
	 * If we are not closing the UI.
	 */
	@Override
	public void preprocessForClose() {
		
		// finish only schedules the teardown, so the listener removal below still runs after
		// closeScreen.
		closeScreen(false);
		if (!getCore().getUIManager().isClosing())
			getCore().getUIManager().removeCloseScreenListener(this);
	}

	/**
	 * Reads the DATA column of the first row for a content URI; it needs the query to return at
	 * least one row, and managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Returns the file paths of all images in the camera folder.
	 */
	public static List<String> getCameraImages(Context context) 
	{
		final String[] projection = { MediaStore.Images.Media.DATA };
		final String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
		final String[] selectionArgs = { CAMERA_IMAGE_BUCKET_ID };
		// No sort order is given, so paths come back in the provider's default order.
		final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

		List<String> result = new ArrayList<String>(cursor.getCount());

		// moveToFirst is false for an empty cursor, so the do-while is entered only with at least
		// one row and the result stays empty otherwise.
		if (cursor.moveToFirst()) 
		{
			final int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			do 
			{
				final String data = cursor.getString(dataColumn);
				result.add(data);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return result;
	}
	
	private void finishToSeeIfSelectedImage()
	{
		final Intent intent = new Intent();  
		
		// The extra may be null when nothing is selected or the list is empty, yet the result is
		// still RESULT_OK.
		intent.putExtra("pickedimage",  m_ImagePickerUI.getSelectedImagePath());
		setResult(RESULT_OK, intent);  
		
		preprocessForClose();
	}
	
	/* get left/right button actions */
	public void OnControlAction( View c, ControlContentInterface cc ){
		if ( c instanceof ControlButtonTypeInterface ){
			ControlButtonTypeInterface cMoreInterface = (ControlButtonTypeInterface) c;

			// Only plain button presses are acted on; when content is passed nothing happens.
			if ( cc == null ){
				switch (cMoreInterface.getButtonType()) 
				{
				// Closes without setting a result.
				case 11:
				{
					preprocessForClose();
				}	
				break;

				// Returns the selected path to the caller, then closes.
				case 19:
				{
					finishToSeeIfSelectedImage();
				}	
				break;
				default:
					break;

				}
			}
		}
	}

	/**
	 * The picker's whole view: control bar at the bottom, gallery above it and the swipeable large
	 * image above the gallery, all built by intial.
	 */
	class ImagePickerUI extends RelativeLayout
	{
		private Gallery _Gallery;
		private ImageView _picturesView;

		/**
		 * Loaded once in intial; gallery positions index into it and the adapter count is its
		 * size.
		 */
		private List<String> _existingPhotos;

		private RelativeLayout _main;

		private BaseActivity _activity=null;
		private PagerTitle _pagerTitle;
		
		/* handler user's action */
		private ControlListener m_controlListener;
		
		private CtrlBarLayout _controbarlayout;

		public String getSelectedImagePath()
		{
			int index=_Gallery.getSelectedItemPosition();
			// Returns null when the list is empty or nothing is selected. Gallery reports -1 when
			// nothing is selected.
			if (index < 0 || index >= _existingPhotos.size())
				return null;
			return _existingPhotos.get(index);
		}

		/**
		 * Swallows close errors so the finally blocks in decodeFile cannot replace the decode
		 * result with an exception.
		 */
		private void closeQuietly(FileInputStream in)
		{
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		
		/**
		 * Decodes in two passes: a bounds-only pass reads the size, then a power-of-two subsample
		 * brings the longer side near dst_size. Example: a 3000x4000 image with dst_size 400 gives
		 * log(0.1)/log(0.5) = 3.32, rounded to 3, so scale 8 and a 375x500 bitmap. Returns null
		 * when the file is missing or cannot be decoded.
		 */
		public Bitmap decodeFile( int dst_size, int m_current_page ) 
		{
		    Bitmap b = null;
		    try 
		    {
		        //Decode image size
		        BitmapFactory.Options o = new BitmapFactory.Options();
		        // With inJustDecodeBounds the decode allocates no pixels and only fills outWidth
		        // and outHeight.
		        o.inJustDecodeBounds = true;
		        FileInputStream in = new FileInputStream( new File(_existingPhotos.get(m_current_page)));
		        try {
		            BitmapFactory.decodeStream(in, null, o);
		        } finally {
		            closeQuietly(in);
		        }

		        int scale = 1;
		        // An image that already fits is decoded at full size with scale 1.
		        if (o.outHeight > dst_size || o.outWidth > dst_size) 
		        {
		            scale = (int)Math.pow(2, (int) Math.round(Math.log(dst_size / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
		        }

		        //Decode with inSampleSize
		        BitmapFactory.Options o2 = new BitmapFactory.Options();
		        o2.inSampleSize = scale;
		        in = new FileInputStream(new File( _existingPhotos.get(m_current_page)));
		        try {
		            b = BitmapFactory.decodeStream(in, null, o2);
		        } finally {
		            closeQuietly(in);
		        }
		    } catch (FileNotFoundException e) 
		    {
		    }
		    return b;
		}
		

		/**
		 * Builds the image picker view.
		 * 
		 * @param activity
		 *            : The activity that will do the callback. activity can
		 *            close the activity after get the Ok or cancel
		 * @param listener
		 *            : The listener to handle the control bar actions 
		 */	
		public ImagePickerUI ( BaseActivity activity, ControlListener listener )
		{
			// _activity and m_controlListener must be set before intial, which reads both.
			super( (Context)activity );
			_activity = activity;
			m_controlListener = listener;
			
			setBackgroundColor(Color.WHITE);
			intial();
		}
		
		public void refresh( int m_current_page )
		{
			Window w = _activity.getWindow();
			Display d = w.getWindowManager().getDefaultDisplay();
			// Target is three fifths of the display height left after the gallery and control bar,
			// e.g. (1280 - 200 - 120) * 3 / 5 = 576; before the first layout those heights are 0,
			// so the full display height is used.
			int dst_size = (d.getHeight()-_Gallery.getHeight() - _controbarlayout.getHeight()) * 3 / 5;

			// Out-of-range positions, including the -1 Gallery reports with no selection or an
			// empty list, are ignored.
			if ( m_current_page >= 0 && m_current_page < _existingPhotos.size() )
			{
				Bitmap bitmap = decodeFile( dst_size, m_current_page );
				_picturesView.setImageBitmap(bitmap);
				_Gallery.setSelection(m_current_page);
			}
		}

		/**
		 * Sizes thumbnails from the portrait-equivalent width. Landscape 1280x720 gives rate
		 * 0.5625 and width 720, so PHOTO_WIDTH = 0.5625 * 720 / 3 = 135 and PHOTO_HEIGHT = 180;
		 * portrait 720x1280 gives 240x320.
		 */
		private void resetAdjestImageViewSize(){
			Window w = _activity.getWindow();
			Display d = w.getWindowManager().getDefaultDisplay();
			float height=d.getHeight(), width=d.getWidth();
			final float rate;
			if(width>height){
				rate = height/width;
				width = d.getHeight();
			} else {
				rate = 1f;
			}
			//Resize the thumbnail height and width
			PHOTO_WIDTH = (int) (rate * width / AMOUNT_RATE);
			// Thumbnails keep a 3:4 width-to-height box.
			PHOTO_HEIGHT = (int) (PHOTO_WIDTH * 4f / 3f);

			// The selection is read before the adapter is notified so refresh can show the same
			// photo afterwards.
			int index=_Gallery.getSelectedItemPosition();
			((BaseAdapter)(_Gallery.getAdapter())).notifyDataSetChanged();// refresh gallery

			// Forces the gallery and this layout to measure again so the new thumbnail size can
			// take effect.
			_Gallery.forceLayout();
			_Gallery.requestLayout();

			this.requestLayout();
			this.invalidate();
			refresh(index);
		}

		/**
		 * Children are added in dependency order: the control bar gets its id before _main is
		 * placed above it, and the gallery gets its id before the image area is placed above it.
		 */
		private void intial()
		{
			removeAllViews();
			
			ControlButton ctrButton = (ControlButton)ControlBarFactory.buildControlButton(_activity, 35, true, 2);

			/*****1.Top buttons*********/
			RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			rlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			/*****2.bottom buttons*********/
			int type[] = { 19, 11 };
			// Button types 19 and 11 are the two that OnControlAction handles: return the
			// selection and close.
			_controbarlayout = (CtrlBarLayout)ControlBarFactory.buildControlBar( _activity, m_controlListener, type, true, 3 );
			_controbarlayout.setId(21);
			RelativeLayout.LayoutParams lprams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lprams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.addView( _controbarlayout, lprams );

			_main = new RelativeLayout((Context)_activity);
			_main.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT));

			rlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rlayoutParams.setMargins(0, 0, 0, 0);
			rlayoutParams.addRule(RelativeLayout.ALIGN_TOP);
			rlayoutParams.addRule(RelativeLayout.ABOVE, _controbarlayout.getId());
			this.addView(_main, rlayoutParams);

			// Image area that turns horizontal swipes into previous/next navigation through the
			// gallery.
			RelativeLayout imageLayout = new RelativeLayout((Context)_activity)
			{
				private float mTouchStartX;
				private boolean isMove=false;
				private boolean isProcessing=false;
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					float x = event.getX();
					boolean ret = false;
					// Returning true on ACTION_DOWN is what makes the later MOVE and UP events
					// arrive here.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mTouchStartX = x;
						isMove = false;
						ret = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// A swipe needs at least one MOVE and more than MOVE_GAP_X horizontally;
						// e.g. down at x=300 and up at x=200 is a leftward swipe and shows the
						// next photo.
						if (isMove
								&& Math.abs(x - mTouchStartX) > MOVE_GAP_X) {
							isMove = false;
							if (!isProcessing) {
								wipeSwitch((x - mTouchStartX > 0) ? true : false);
							}
							ret = true;
						} else {
							// Taps and short drags are not consumed.
							ret = false;
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						isMove = true;
						ret = true;
					}

					return ret;
				}
				
				// Both the synchronized method and the isProcessing flag keep a second swipe from
				// queuing work while one is still being handled; the Runnable runs later on the UI
				// thread.
				private synchronized void wipeSwitch(final boolean toRight){
					if(!isProcessing)
						post(new Runnable() {
							
							public void run() {
								try{
									isProcessing=true;
									int index=_Gallery.getSelectedItemPosition();
									int count=_Gallery.getCount();
									// A rightward swipe goes to the previous photo and wraps from
									// 0 to the last; a leftward one goes to the next and wraps to
									// 0, e.g. count 5 and index 4 gives 0. With an empty gallery
									// the index becomes -1, which refresh ignores.
									if(toRight){
										if(index>0){
											--index;
										} else {
											index=count-1;
										}
									} else {
										if(index<count-1){
											++index;
										} else {
											index=0;
										}
									}
									refresh(index);
									// The animation is set after the new bitmap so it slides in
									// from the swipe's direction.
									if(toRight)
										_picturesView.setAnimation(CommonUtility.inFromLeftAnimation());
									else
										_picturesView.setAnimation(CommonUtility.inFromRightAnimation());
								} catch(Exception ex){
								}
								// Cleared even when the navigation throws, so later swipes are not
								// blocked.
								isProcessing=false;
							}
						});
				}
			};
			imageLayout.setId(1234);
			_picturesView = new ImageView((Context)_activity);
			_picturesView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			_picturesView.setPadding(5, 5, 5, 5);
			rlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageLayout.addView(_picturesView, rlayoutParams);

			// The list must exist before the adapter is attached, since getCount reads it.
			_existingPhotos = ActivityImagePicker.getCameraImages( (Context)_activity );
			_Gallery = new Gallery( (Context)_activity );
			// The image area is placed ABOVE this id.
			_Gallery.setId(312);
			_Gallery.setAdapter(new ImageAdapter( (Context)_activity ));
			_Gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@SuppressWarnings("rawtypes")
				public void onItemClick(AdapterView parent, View v, int position,long id) 
				{
					// A thumbnail tap shows that photo large and moves the selection to it.
					refresh( position);
				}
			});
			// Display the gallery at the bottom
			rlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlayoutParams.setMargins(0, 0, 0, 0);
			rlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			_main.addView(_Gallery, rlayoutParams);

			// Display the photo at the top
			rlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			rlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlayoutParams.addRule(RelativeLayout.ABOVE,_Gallery.getId());
			rlayoutParams.setMargins(0, 5, 0, 0);
			_main.addView(imageLayout, rlayoutParams);


			// show the first photo by default
			_Gallery.setSelection( 0 );
			// Because selection was just set to 0, this sizes the thumbnails and shows the first
			// photo.
			resetAdjestImageViewSize();
		}

		/**
		 * the inner class for the gallery adapter
		 */
		class ImageAdapter extends BaseAdapter
		{
			/**
			 * Background drawable taken from the first attribute of the Gallery1 styleable; 0 when
			 * the theme does not define it.
			 */
			int mGalleryItemBackground;
			private Context mContext;

			public ImageAdapter(Context c)
			{
				mContext = c;
				// obtainStyledAttributes resolves to the enclosing activity, so the attribute
				// comes from its theme.
				TypedArray attr = obtainStyledAttributes(R.styleable.Gallery1);
				mGalleryItemBackground = attr.getResourceId(0, 0);
				attr.recycle();
			}

			public int getCount() 
			{
				return	_existingPhotos.size();
			}

			public Object getItem(int position) 
			{
				return position;
			}

			public long getItemId(int position) 
			{
				return position;
			}
			/**
			 * Reuses a recycled ImageView when given and decodes the thumbnail from disk
			 * synchronously on each call.
			 */
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ImageView imageView;
				if (convertView == null) 
				{
					imageView = new ImageView(mContext );
					imageView.setLayoutParams( new Gallery.LayoutParams(PHOTO_WIDTH,PHOTO_HEIGHT) );
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setBackgroundResource(mGalleryItemBackground);
				}	else 
				{
					imageView = (ImageView)convertView;
				}
				// The longer image side is downsampled toward PHOTO_WIDTH, then FIT_CENTER scales
				// it into the item box.
				Bitmap bitmap = decodeFile( PHOTO_WIDTH, position );
				imageView.setImageBitmap( bitmap );
	
				return imageView;
			}
		}
	}
}
