/*
 * Converts layout sizes given in logical units into screen pixels, and builds sized image buttons,
 * scaled bitmaps and bottom borders from them. init must run first: it reads the display metrics
 * into static fields, derives the two ratios, and pushes converted sizes into SearchUI and the
 * title-bar height. Until then both ratios are 0, so every converted size is 0. Each button
 * factory passes its logical size through lpToPxWidth and lpToPxHeight before it constructs a
 * SyvarioImageButton or SyvarioDLUserImageButton. All state is static and shared by every caller,
 * so the latest init call sets the values everyone sees.
 */
package syvario.vmp.app.ui.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.SyvarioDLUserImageButton;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.component.SearchUI;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.utils.AppLog;

public class RM {
	/**
	 * Divisor for the screen sides, so one logical unit is just under a thousandth of the side it
	 * is measured against.
	 */
	private static final double DISP = 1000.00000001;	
	/**
	 * Pixels per logical unit along the shorter screen side; 0 until init runs.
	 */
	private static 		double wRatio;
	/**
	 * Pixels per logical unit along the longer screen side; 0 until init runs.
	 */
	private static 		double hRatio;
	/**
	 * Raw display size in pixels as read by init, in whatever orientation the activity had at that
	 * moment.
	 */
	private static 		double screenHeight;
	private static 		double screenWidth;	

	/**
	 * The sizes below are logical units; they become pixels only when passed through lpToPxWidth
	 * and lpToPxHeight.
	 */
	public static final int SEND_RECEIVE_ICON_WIDTH = 190;
	public static final int SEND_RECEIVE_ICON_HEIGHT = 147;
	public static final int 	APP_ICON_WIDTH = 190;
	public static final int 	APP_ICON_HEIGHT = 130;
	public static final int		RIGHT_ARROW_BTN_WIDTH = 90;
	public static final int RIGHT_ARROW_BTN_HEIGHT = 50;
	
	public static final int		SYVARIO_DL_USER_CIRCLE_ICON_WIDTH = 49;
	public static final int		SYVARIO_DL_USER_CIRCLE_ICON_HEIGHT = 49;
	
	public static final int	SYVARIO_DL_USER_ICON_WIDTH = 130;
	public static final int	SYVARIO_DL_USER_ICON_HEIGHT = 70;	
	public static final int 	USER_ICON_WIDTH = 130;
	public static final int	USER_ICON_HEIGHT = 70;
	public static final int 	PHOTO_ICON_WIDTH = 40;
	public static final int	PHOTO_ICON_HEIGHT = 40;
	
	public static final int 	DELETE_BTN_WIDTH = 120;
	public static final int	DELETE_BTN_HEIGHT = 70;	
	
	public static final int 		DEFAULT_SYVARIO_BUTTON_WIDTH = 160;
	public static final int DEFAULT_SYVARIO_BUTTON_HEIGHT = 60;
	
	public static final int 		ADD_BTN_WIDTH = 120;
	public static final int 	ADD_BTN_HEIGHT = 65;   
	
	public static final int RADIO_BTN_WIDTH = 170; 
	public static final int RADIO_BTN_HEIGHT = 85;
	
	public static final int	CHECK_BOX_BTN_WIDTH = 110;
	public static final int	CHECK_BOX_BTN_HEIGHT = 60;
	
	public static final int 	MIN_TITLE_BAR_HEIGHT = 80;
	public static final String APP_MANAGER_TITLE = "App Manager";
	public static final String OPTRIONS_SCREEN_TITLE = "Options";
	public static final String CONTACTS_TITLE = "Contacts";
	public static final String MANAGE_ON_CALL_LIST_TITLE = "Manage On-Call List";
	public static final String ON_CALL_TITLE = "On-Call";
	public static final String CHATS_TITLE_SCREEN = "Chats";
	public static final String MY_STATUS_TITLE = "My Status";
	public static final String PRIORITY_TITLE = "Priority";
	public static final String ALERTS_TIRLE = "Alerts";
	public static final String RESPONSE_OPTIONS_TITLE = "Response Options";
	public static final int MAX_FOOTER_BTNS = 4;
	//options screen
	public static final String OPTIONS_SCREEN_GENERAL_GROUP_TITLE = "General";
	
	public static final String OPTIONS_SCREEN_SERVER_TITLE = "Server";
	public static final String OPTIONS_SCREEN_REGISTRATION_ID_TITLE = "Registration ID";
	public static final String OPTIONS_SCREEN_GCM_TITLE = "GCM";
	public static final String OPTIONS_SCREEN_SSL_TITLE = "SSL";
	public static final String OPTIONS_SCREEN_NETOWRK_TITLE = "Network";
	
	public static final String OPTIONS_SCREEN_DEVICE_ID_TITLE = "Device ID";
	public static final String OPTIONS_SCREEN_ANDROID_VERSION_TITLE = "Android Version";
	public static final String OPTIONS_SCREEN_USER_NAME_TITLE = "User Name";
	
	public static final String OPTIONS_SCREEN_SYVARIO_ALERT_TITLE = "Syvario Alert";
	
	public static final String OPTIONS_SCREEN_ITEM_REMIND_LATER_TITLE = "Remind me Later";
	public static final String OPTIONS_SCREEN_ITEM_NUM_ALERTS_TITLE = "# of Alerts to Store";	
	public static final String OPTIONS_SCREEN_ITEM_STORE_MY_ALERTS_TITLE = "Store my Alerts for"; 
	public static final String OPTIONS_SCREEN_ITEM_TIMESTAMP_TITLE = "Inbox Timestamp";
	public static final String OPTIONS_SCREEN_ITEM_DISPLAY_NAMES_TITLE = "Display Names";
	
	public static final String OPTIONS_SCREEN_ITEM_SYVARIO_TONES = "Syvario Tones";
	public static final String OPTIONS_SCREEN_INFO_TITLE = "Info";
	public static final String OPTIONS_SCREEN_APPLICATION_VERSION_TITLE = "Application Version";
	//compose screen
	public static final String COMPOSE_ALERT_TITLE = "Compose Alert"; 
	public static final String NEW_ALERT_TITLE = "New Alert";
	public static final String ALERTS_TITLE = "Alerts";
	public static final String OVERRIDE_NOTIFICATIONS_TITLE = "Override Notifications";
	public static final String ALERT_EXPIRATION_TITLE = "Alert Expiration";
	/**
	 * Dark-gray paint created by init and used by the two-argument drawBottomHorzBorder.
	 */
	public static Paint paintBorder = null; 
	
	
	/**
	 * Title-bar height in pixels, set by init from MIN_TITLE_BAR_HEIGHT.
	 */
	public static int minTitleBarHeight; 

	/**
	 * Example: on a 1080-pixel-wide portrait screen wRatio is about 1.08, so 160 becomes
	 * (int)172.8 = 172.
	 */
	public static int getSyvarioDefaultButtonWidth()
	{
		return lpToPxWidth(DEFAULT_SYVARIO_BUTTON_WIDTH);
	}
	
	public static void init(Activity activity, int default_titlebarheight)
	{
		paintBorder = new Paint();
		paintBorder.setColor(Color.DKGRAY);
		
		// Only the activity's default display is measured; later display changes are not picked up
		// until init runs again.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		
		// Ratios are based on the portrait orientation
		if (screenHeight > screenWidth)
		{
			wRatio = screenWidth/DISP;
			hRatio = screenHeight/DISP;	
		}
		else
		{
			// In landscape the sides are swapped, so 1920x1080 gives wRatio ≈ 1.08 and hRatio ≈
			// 1.92, the same as 1080x1920 portrait. Converted sizes therefore don't depend on the
			// orientation at init.
			wRatio = screenHeight/DISP;
			hRatio = screenWidth/DISP;
		}
		// SearchUI's tool sizes are written here, so they only hold real pixel values once init
		// has run.
		SearchUI.TOOL_WIDTH = lpToPxWidth(120);
		SearchUI.TOOL_HEIGHT = lpToPxHeight(50);
		
		SearchUI.TOOL_WIDTH_HR = RM.lpToPxWidth(90);
		SearchUI.TOOL_HEIGHT_HR = RM.lpToPxHeight(32);
		
		minTitleBarHeight = lpToPxHeight(MIN_TITLE_BAR_HEIGHT);
		 
	}
	
	/**
	 * Compares the raw width captured by init, so the answer depends on the orientation at that
	 * moment: 1080x1920 portrait gives true, while 720x1280 portrait gives false.
	 */
	public static boolean isHightResolution()
	{
		return (screenWidth > 1000 ? true : false);
	}
	
	public static int getMinTitleBarHight()
	{
		return minTitleBarHeight;
	}
	
	/**
	 * Not resized: the image keeps whatever size the view gives it.
	 */
	public static ImageView getImageView(Context context,int resid)
	{		
		ImageView img = new ImageView(context);	
		img.setImageResource(resid);
		return img;
	}
	
	public static SyvarioImageButton getAppIcon(Context context,int resid, IAction handler)
	{		
		return getImageButton(context, resid, APP_ICON_WIDTH, APP_ICON_HEIGHT,  handler);
	}
	
	public static SyvarioImageButton getBackButton(Context context, IAction handler)
	{
		// Height is the literal 60, equal to DEFAULT_SYVARIO_BUTTON_HEIGHT; changing that constant
		// does not change this button.
		return getImageButton(context, R.drawable.back_button128,  DEFAULT_SYVARIO_BUTTON_WIDTH, 60,  handler);		
	}
	
	public static SyvarioImageButton getSendReceiveButton(Context context,int resid, IAction handler)
	{		
		// Literal sizes equal to SEND_RECEIVE_ICON_WIDTH and SEND_RECEIVE_ICON_HEIGHT; editing
		// those constants leaves this button unchanged.
		return getImageButton(context, resid, 190, 147,  handler);		
	}
	
	public static SyvarioImageButton getRightButton(Context context, IAction handler)
	{		
		return getImageButton(context, R.drawable.right_arrow_m, RIGHT_ARROW_BTN_WIDTH, RIGHT_ARROW_BTN_HEIGHT, handler);		
	}
	
	public static SyvarioImageButton getUserIconButton(Context context,int resid, IAction handler)
	{		
		return getImageButton(context, resid, USER_ICON_WIDTH, USER_ICON_HEIGHT,  handler);	
		 
	}
	
	public static SyvarioImageButton getUserIconButton(Context context, byte[] bytes, IAction handler)
	{		
		return getImageButton(context, bytes, USER_ICON_WIDTH, USER_ICON_HEIGHT,  handler);	
	}
	
	public static SyvarioImageButton getUserGroupIconButton(Context context, IAction handler)
	{		
		return getImageButton(context, R.drawable.user_group, USER_ICON_WIDTH, USER_ICON_HEIGHT,  handler);	
	}	
	
	public static SyvarioImageButton getDefaultImageButton(Context context,int resid, IAction handler)
	{		
		// Literal 160x60 equals the DEFAULT_SYVARIO_BUTTON constants, but this overload does not
		// follow them if they change.
		return getImageButton(context, resid, 160, 60,  handler);	
	}
	
	public static SyvarioImageButton getRadioButtonChecked(Context context, IAction handler)
	{
		return getImageButton(context, R.drawable.radiobtn_checked_s, RADIO_BTN_WIDTH, RADIO_BTN_HEIGHT, handler);
		
	}
	
	public static SyvarioImageButton getRadioButtonUnchecked(Context context, IAction handler)
	{
		return getImageButton(context, R.drawable.radiobtn_unchecked_s, RADIO_BTN_WIDTH, RADIO_BTN_HEIGHT, handler);
	}
	
	public static SyvarioImageButton getRadioButtonReadOnlyChecked(Context context, IAction handler)
	{
		return getImageButton(context, R.drawable.radiobtn_gray_checked, RADIO_BTN_WIDTH, RADIO_BTN_HEIGHT, handler);
		
	}
	
	public static SyvarioImageButton getRadioButtonReadOnlyUnchecked(Context context, IAction handler)
	{
		return getImageButton(context, R.drawable.radiobtn_gray_unchecked, RADIO_BTN_WIDTH, RADIO_BTN_HEIGHT, handler);
	}
	
	/**
	 * Width scales by the shorter-side ratio and height by the longer-side ratio. A 130x70 user
	 * icon on 1080x1920 becomes 140x134 pixels.
	 */
	public static SyvarioImageButton getImageButton(Context context,int resid, int width, int height, IAction handler)
	{		
		return new SyvarioImageButton(context, resid, lpToPxWidth(width), lpToPxHeight(height),  handler);
	}
	
	public static SyvarioImageButton getImageButton(Context context,byte[] bytes, int width, int height, IAction handler)
	{		
		return new SyvarioImageButton(context, bytes, lpToPxWidth(width), lpToPxHeight(height),  handler);
	}
	
	/**
	 * Same conversion as getImageButton, with an extra circle drawable resource passed through
	 * unchanged.
	 */
	public static SyvarioImageButton getSyvarioDLUserImageButton(Context context,int resid, int resCircleId, int width, int height, IAction handler)
	{		
		return new SyvarioDLUserImageButton(context, resid, resCircleId, lpToPxWidth(width), lpToPxHeight(height), handler);
	}
	
	public static SyvarioImageButton getSyvarioDLUserImageButton(Context context,byte[] bytes, int resCircleId, int width, int height, IAction handler)
	{		
		return new SyvarioDLUserImageButton(context, bytes, resCircleId, lpToPxWidth(width), lpToPxHeight(height), handler);
	}
	
	public static SyvarioImageButton getDefaultImageButton(Context context,byte[] bytes, IAction handler)
	{		
		return getImageButton(context, bytes, DEFAULT_SYVARIO_BUTTON_WIDTH, DEFAULT_SYVARIO_BUTTON_HEIGHT,  handler);
	}
	
	public static 	SyvarioImageButton getPhotoIcon(Context context,int resid, IAction handler)
	{
		return getImageButton(context, resid, PHOTO_ICON_WIDTH, PHOTO_ICON_HEIGHT,  handler);		
	}
	
	public static SyvarioImageButton getDeleteButton(Context context, IAction handler)
	{
		return getImageButton(context, R.drawable.delete_btn, DELETE_BTN_WIDTH, DELETE_BTN_HEIGHT, handler);		
	}	
	
	public static SyvarioImageButton getCheckBoxButtonChecked(Context context, IAction handler)
	{
		return getImageButton(context, R.drawable.check_box_checked, CHECK_BOX_BTN_WIDTH, CHECK_BOX_BTN_HEIGHT, handler);		
	}
	
	public static SyvarioImageButton getCheckBoxButtonUnchecked(Context context, IAction handler)
	{
		return getImageButton(context, R.drawable.check_box_unchecked, CHECK_BOX_BTN_WIDTH, CHECK_BOX_BTN_HEIGHT, handler);		
	}
	
	public static SyvarioImageButton getCheckBoxButtonReadOnlyChecked(Context context, IAction handler)
	{
		return getImageButton(context, R.drawable.check_box_read_only_checked, CHECK_BOX_BTN_WIDTH, CHECK_BOX_BTN_HEIGHT, handler);		
	}
	
	public static SyvarioImageButton getCheckBoxButtonReadOnlyUnchecked(Context context, IAction handler)
	{		
		return getImageButton(context, R.drawable.check_box_read_only_unchecked, CHECK_BOX_BTN_WIDTH, CHECK_BOX_BTN_HEIGHT, handler);		
	}	
	
	public static SyvarioImageButton getAddButton(Context context, IAction handler)
	{
		return getImageButton(context, R.drawable.add_recipians_l, ADD_BTN_WIDTH, ADD_BTN_HEIGHT, handler);		
	}
	
	/**
	 * Uses the fixed 130x70 logical size for this kind of user button.
	 */
	public static SyvarioImageButton getSyvarioDLUserImageButton(Context context, int resid, int resCircleId, IAction handler)
	{
		return getSyvarioDLUserImageButton(context, resid, resCircleId, SYVARIO_DL_USER_ICON_WIDTH, SYVARIO_DL_USER_ICON_HEIGHT, handler);		
	}
	
	public static SyvarioImageButton getSyvarioDLUserImageButton(Context context, byte[]  bytes, int resCircleId, IAction handler)
	{
		return getSyvarioDLUserImageButton(context, bytes, resCircleId, SYVARIO_DL_USER_ICON_WIDTH, SYVARIO_DL_USER_ICON_HEIGHT, handler);		
	}	
	
	/**
	 * Sizes a photo button so it keeps the photo's aspect ratio. It fits the longer image side to
	 * the requested box side and derives the other side.
	 */
	public static SyvarioImageButton getUserProportionalPhoto(Context context, byte[] bytes, int width, int height,IAction handler)
	{
		
		SyvarioImageButton imgBtn = null;
		
		try
		{
			// The bitmap's pixel dimensions are treated as logical units and converted with
			// lpToPx, so they follow the current orientation.
			Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			double bw = 1.0*lpToPx(b.getWidth());
			double bh = 1.0*lpToPx(b.getHeight());
			
			int w=lpToPxWidth(width);
			int h=lpToPxHeight(height);
			
			
			// (h-bh)/ratio + bw reduces to h*bw/bh, so the width keeps the image proportions at
			// height h. Example with wRatio 1.08 and hRatio 1.92: a 100x200 image gives bw=108 and
			// bh=216, and height 70 gives h=134. Then w=(134-216)/2+108=67. Square images take the
			// else branch with ratio 1, so h equals w.
			if (bh > bw)
			{
				double ratio = bh/bw;
				w = (int)( (h-bh)/ratio + bw);
				
			}
			else
			{
				double ratio = bw/bh;
				h = (int)((w-bw)/ratio + bh);
			}
			
			// The button gets the original bytes; only its size is computed here.
			imgBtn = new SyvarioImageButton(context, bytes, w, h,  handler);
		} 
		catch(Exception e)
		{			
			// Fall back to the default user icon
			imgBtn = getUserIconButton(context, R.drawable.user_single,  null);
		}
		
		return imgBtn;
	}
	
	/**
	 * Picks the ratio by the current screen orientation, not the orientation init saw.
	 */
	static public int lpToPx(double lp)
	{
		return SyvarioActivityMgr.get().isCurSreenOrientationPortait() ? lpToPxWidth(lp) : lpToPxHeight(lp);
	}
	
	/**
	 * (int)lp drops the fraction before scaling, so 49.9 and 49 give the same result. The product
	 * is truncated again: 190 at wRatio ≈ 1.08 gives 205.
	 */
	static public int lpToPxWidth(double lp)
	{
		return (int)((int)lp*wRatio);
	}
	
	/**
	 * Private; outside callers reach the longer-side ratio only through lpToPx in landscape.
	 */
	static private int lpToPxHeight(double lp)
	{
		return (int)((int)lp*hRatio);
	}

	/**
	 * Stretches the view's bitmap to the requested size on each axis independently, without
	 * keeping its aspect ratio.
	 */
	public static Bitmap scaleImage(Context context, ImageView view, double lpWidth, double lpHeight) 
	{
		// Get bitmap from the ImageView.
		Bitmap bitmap = null;
	
		// The view must hold a BitmapDrawable; any other drawable fails this cast.
		Drawable drawing = view.getDrawable();
		bitmap = ((BitmapDrawable) drawing).getBitmap();
	
		// Get current dimensions
		int width = bitmap.getWidth();	
		int height = bitmap.getHeight();
	
		// Scale each axis independently to the requested size
		double xScale = lpWidth;
		double yScale = lpHeight;
		
		xScale /= width;
		yScale /= height;
		
		// A zero request keeps that axis at its original size. For example, a 200x100 bitmap with
		// lpWidth 100 and lpHeight 0 scales to 100x100.
		if (xScale == 0)
		{
			xScale = 1; 
		}
		if (yScale == 0)
		{
			yScale = 1;
		}
	
		// Create a matrix for the scaling and add the scaling data
		Matrix matrix = new Matrix();
		
		matrix.postScale((float)xScale, (float)yScale);
	
		// Create the scaled bitmap
		Bitmap scaledBitmap = null; 
		
		try
		{
			// If creation throws, the exception is swallowed and null is returned, so callers must
			// handle a null bitmap.
			scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		catch(Exception e)
		{
			String msg = e.getMessage();
		}
		
		return scaledBitmap;
	}
	/**
	 * Queries the display on each call, so unlike getScreenHeight it reflects the current
	 * orientation.
	 */
	@SuppressWarnings("deprecation")
	public static int getDisplayHeight(Context context){	
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}
	
	@SuppressWarnings("deprecation")
	public static int getDisplayWidth(Context context){	
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}	
	
	public static void drawBottomHorzBorder (Canvas canvas , View btn, Paint paint)
	{	
		// Height minus one puts the line on the view's last visible pixel row; drawing at
		// getHeight would fall just outside the view.
		int h = btn.getHeight()-1;
		
		canvas.drawLine(0, h, btn.getWidth(), h, paint);
	}
	
	public static void drawBottomHorzBorder (Canvas canvas , View btn)
	{	
		int h = btn.getHeight()-1;
		
		// Relies on init having created paintBorder.
		canvas.drawLine(0, h, btn.getWidth(), h, RM.paintBorder);
	}	
	
	public static int getScreenWidth()
	{
		// Returns the width cached by init, truncated to int; it does not change with later
		// rotation.
		return (int)screenWidth;
	}
	
	public static int getScreenHeight()
	{
		return (int)screenHeight;
	}

	public static void verify(SyvarioActivity act , String func, Throwable e) 
	{
		// Logs only the throwable's message at info level, tagged with func.
		AppLog.i(func, e.getMessage());
	}		
}
