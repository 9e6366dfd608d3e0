/*
 * Builds the screen that shows one contact or one distribution list: a header with the picture and
 * name, and inner view classes for the contact's field list, a row of action buttons and a
 * searchable list of the list's members. The constructor decides from the object's runtime type
 * whether it is a list. It reads the upload permission and the feature flags, then calls
 * initial(), which builds the options button, the title bar and the header sized to a share of the
 * screen height. m_ContactItemObj and isDistlist are shared by the header, detail and button
 * views, which cast the object by that flag, so both must change together. Picture taps go through
 * showPicture; action button and member row taps go to the ControlListener given to the
 * constructor.
 */
package syvario.vmp.app.ui.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.chat.screen.conversation.ActivityImageViewer;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.SearchUI;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.userpicker.ContactDispList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactFieldItem;
import syvario.vmp.core.contacts.items.ContactItem;
import syvario.vmp.core.contacts.items.DicContactField;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.utils.AppLog;

/**
 * Also acts as a ControlContentInterface so the screen itself can be handed to listeners: it
 * reports control type 61 and, as subtype, the type of its options button.
 */
public class ContactViewUI extends RelativeLayout implements ControlContentInterface{

	/**
	 * True only for a contact, never for a list, when the preference allows personal image upload
	 * and the contact's user ID is the device user's ID; it turns on the cyan frame, the upload
	 * label and the tap handling of the header picture.
	 */
	private boolean isAllowUploadImage;
	
	private SyvarioImageButton btnBack;
	/**
	 * Created in initial() from control type 70 for a list or 29 for a contact;
	 * getControlSubType() reads its type, so it must exist before that is called.
	 */
	private ControlButton  m_optionsButton;
	
	/**
	 * Passed to the back button when initial() builds it.
	 */
	private IAction handlerBtnBack;

    /**
     * Receives the options button events, the delayed action button calls and the member row taps.
     */
    private ControlListener m_controlListener;
    
    /**
     * Holds either a DistListItem or a ContactItem; the inner views cast it to one or the other
     * according to isDistlist.
     */
    private Object m_ContactItemObj;
    private BaseActivity m_activity;
    private boolean isDistlist;
    /**
     * Used both for the frame around an uploadable picture and for the text colour of the upload
     * label.
     */
    static final int COLOR_DEFAULT_UPLOAD_BORDER = Color.CYAN;
    /**
     * Base title offset in layout units; scaled by the portrait ratio into m_dlta, so a ratio of
     * 1.5 gives 42.
     */
    public static final int DLTA=28;
    /**
     * Unscaled width of the frame drawn around the header picture; PortratImageUI scales it by the
     * portrait ratio.
     */
    static final int DETAILT_BORDER_WIDTH = 5;
    
    /**
     * Share of the usable height given to the picture itself; slightly below the header's 0.20 so
     * the picture fits inside the header with room for its margins.
     */
    private static final float SCREEN_PROPORTION_USER_PORTAIT=0.18f;
    /**
     * Share of the usable height (display height minus title height plus status bar height) given
     * to the whole header, e.g. (1280 - 100 + 50) * 0.20 = 246 pixels.
     */
    private static final float SCREEN_PROPORTION_USER_PORTAIT_LAYOUT=0.20f;
    
    private static final float SCREEN_PROPORTION_CTRL_BUTTON=0.80f;
    private static final int CTRL_BTN_BORDER=15;	
	/**
	 * Static, yet assigned in every constructor call, so each new screen overwrites the value for
	 * all instances.
	 */
	private static int BTN_OFFSET;    
	
	private Paint btnPaint;
	private Paint whiteCirclePaint;
	private Paint blackCirclePaint;
	
    /**
     * Three gradient backgrounds with the same light-grey to grey stops and differing directions;
     * the diagonal one keeps the light band only at its first stop.
     */
    private GradientDrawable mDrawableTOP_BOTTOM;
    private GradientDrawable mDrawableLEFT_RIGHT;
    private GradientDrawable mDrawableTL_BR;
	
	/**
	 * Source of the field dictionary, the field values, personal photos and list member counts
	 * used by all the inner views.
	 */
	private ContactsManager m_cMger;
	
	/**
	 * Field dictionary keyed by field ID; each entry gives a type, a display name and a sort
	 * position. The code treats type 2 as phone, 3 as e-mail, 6 as PIN, 9 as an image and hides 10
	 * and -1 to -3.
	 */
	private HashMap<Integer, DicContactField> m_dicContactFields;
	
	/**
	 * Feature flags copied once from the UIManager at construction; later changes in the UIManager
	 * are not seen through these fields.
	 */
	private boolean isChatable;
	private boolean isAlertable;
	private boolean isContacts;
	private boolean isContent;
	private boolean isNotify;
	private boolean isQuickAlertable;

    /**
     * Frame width in pixels for the member row pictures; PortratImageUI declares its own
     * _borderWidth that hides this one inside that class.
     */
    private int _borderWidth ;
	
    /**
     * Scaled title offset, used with 60 scaled units as the title height whenever the title bar
     * reports a height of zero.
     */
    private int m_dlta;
    
    /**
     * Swaps the shown object and recomputes isDistlist only; views already built keep their
     * content and isAllowUploadImage keeps its earlier value, so views must be rebuilt afterwards
     * to reflect the new object.
     */
    public void resetContactObject(Object contactItemObj)
    {
        m_ContactItemObj = contactItemObj;
    	isDistlist = (m_ContactItemObj instanceof DistListItem);
    }
    
	/**
	 * The order matters: m_activity, m_ContactItemObj, isDistlist and the upload flag are set
	 * before initial(), because initial() and the header it builds read them.
	 */
	public ContactViewUI(BaseActivity activity, ControlListener controlListener,Object contactItemObj) {
		super(activity);	
	      BTN_OFFSET = RM.lpToPx(10);
	
	      btnPaint = new Paint();
	      btnPaint.setColor(0xff888888);

	      whiteCirclePaint = new Paint();
	      whiteCirclePaint.setColor(0xffffffff);

	      blackCirclePaint = new Paint();
	      blackCirclePaint.setColor(0xff000000);
	      
	      this.m_activity =activity;
          m_controlListener = controlListener;
          
          m_ContactItemObj=contactItemObj;
          
          // A ratio of 1.0 gives 28; a ratio of 1.5 gives 42.
          m_dlta=(int)(DLTA*UIManager.getPortaitProportionRatio(m_activity));
          
          // Only a contact can be an upload target; for a list isAllowUploadImage keeps its
          // default false and no ContactItem cast is made.
          isDistlist=(m_ContactItemObj instanceof DistListItem);
          if(!isDistlist)
          {
	          ContactItem item=(ContactItem)m_ContactItemObj;
	          // The following & on two booleans evaluates both sides but yields the same result as
	          // &&.
	          isAllowUploadImage=m_activity.getCore().getPreferencesManager().getContactsAllowPersonalImageUpload();
	          // Upload is only offered on the device user's own contact
	          isAllowUploadImage=
	        		  (isAllowUploadImage & 
	        		  		(item.getUserID()==m_activity.getCore().getPreferencesManager().getDeviceUserID()));
          }
          
          setBackgroundColor(Color.LTGRAY);
    	  m_cMger=m_activity.getCore().getContactsManager();

        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        this.mDrawableTOP_BOTTOM= new GradientDrawable(orientation,
                new int[] {ConstantData.COLOR_BACKGROUND_LTGRAY_LIGHT,ConstantData.COLOR_BACKGROUND_LTGRAY_LIGHT,Color.LTGRAY,Color.GRAY});
        this.mDrawableTOP_BOTTOM.setShape(GradientDrawable.RECTANGLE);

        orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        this.mDrawableLEFT_RIGHT= new GradientDrawable(orientation,
                new int[] {ConstantData.COLOR_BACKGROUND_LTGRAY_LIGHT,ConstantData.COLOR_BACKGROUND_LTGRAY_LIGHT,Color.LTGRAY,Color.GRAY});
        this.mDrawableLEFT_RIGHT.setShape(GradientDrawable.RECTANGLE);

        orientation = GradientDrawable.Orientation.TL_BR;
        this.mDrawableTL_BR= new GradientDrawable(orientation,
                new int[] {ConstantData.COLOR_BACKGROUND_LTGRAY_LIGHT, Color.LTGRAY,Color.LTGRAY,Color.GRAY});
        this.mDrawableTL_BR.setShape(GradientDrawable.RECTANGLE);
         
		// Taken once here; every later lookup in the inner views uses this map.
		m_dicContactFields = m_cMger.getContactsFieldsDictionary();
		
	    isChatable=m_activity.getCore().getUIManager().isChatable();
	    isAlertable=m_activity.getCore().getUIManager().isAlertable();
	    isContacts=m_activity.getCore().getUIManager().isContacts();
	    isContent=m_activity.getCore().getUIManager().isContent();
	    isNotify=m_activity.getCore().getUIManager().isNotify();
	    isQuickAlertable=m_activity.getCore().getUIManager().isQuickAlertable();		    
    
        _borderWidth=3;

		// isInit stays true only while initial() runs; UserNameUI.onMeasure skips forcing its row
		// height while it is true.
		isInit=true;
		
          initial();
          isInit=false;
          
      }

	private boolean isInit; 
    /**
     * Rebuilds the screen from scratch: removeAllViews() first, so calling it again does not stack
     * duplicate children.
     */
    private void initial()
    {
        removeAllViews();
        
        // 70 selects the list variant of the options button and 29 the contact variant.
        int ctrlType=isDistlist?70:29;
        
        m_optionsButton = (ControlButton)ControlBarFactory.buildControlButton(m_activity, ctrlType,true,2);
        m_optionsButton.setListener(m_controlListener);
        
        btnBack=RM.getBackButton(m_activity, handlerBtnBack);
        
        title=new SyvarioTitleBar(m_activity,btnBack,true,"Contacts");
		
        // The top of the visible window frame is taken as the status bar height, and the display
        // height gives the base for the header height.
        Window window = m_activity.getWindow();
        Rect rectgle= new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		
		int StatusBarHeight= rectgle.top;
		Display display = window.getWindowManager().getDefaultDisplay(); 
		int height = display. getHeight(); 
		
		// Title height is read before the title bar has been laid out.
		int titleHeight=title.getHeight();
		
		// The title bar may not be measured yet
		if(titleHeight==0)
			titleHeight=m_dlta+(int)(60*UIManager.getPortaitProportionRatio(m_activity));
		
        // E.g. display height 1280, title 88 and status bar 50 give (1280 - 88 + 50) * 0.20 = 248
        // pixels of header height.
        int h = (int)((height-titleHeight+StatusBarHeight)*SCREEN_PROPORTION_USER_PORTAIT_LAYOUT);
        
		m_UserPortraitUI=new UserPortraitUI(m_activity);
		// Fixed ID so that other views can be placed relative to the header.
		m_UserPortraitUI.setId(2322);
		RelativeLayout.LayoutParams llp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,h);		
		llp.setMargins(0, 0, 0, 0); 			
		// Placed below the title bar by its ID.
		llp.addRule(BELOW,title.getId());
		this.addView(m_UserPortraitUI,llp);
    }
    private SyvarioTitleBar title;
   
    UserPortraitUI m_UserPortraitUI; 
    ContactDetailUI m_ContactDetailUI;
    DLUsersUI m_DLUsersUI;
    
	CtrlButtonsUI m_CtrlButtonsUI1;  
	CtrlButtonsUI m_CtrlButtonsUI2;      
    
    /**
     * Opens a stored picture field of a contact. Nothing happens when either ID is -1. The work is
     * posted to the view's message queue, and m_activity must be an ActivityContactView for the
     * casts inside to succeed.
     */
    private void showPicture(final int contactID,final int fieldID,final boolean hasPhoto)
    {
       if(contactID==-1||fieldID==-1)
           return;
       post(new Runnable() 
       {
        	@Override
        	public void run()
        	{
	    	   // With a photo, a progress dialog is shown and the contacts manager is asked to
	    	   // load the image for this contact and field; without one, the activity's showImage
	    	   // is called directly with the same IDs.
	    	   if(hasPhoto)
	    	   {
	    		   ((ActivityContactView)m_activity).showProgressDlg();
	    		   m_cMger.loadContactImage(contactID,fieldID,-1,-1,-1,-1);
	    	   }
	    	   else{
	    	   ((ActivityContactView)m_activity).showImage(contactID,fieldID,"abc");
	    	   }
        	}
       });
    }	    
    
    /**
     * Writes the given image bytes to a JPEG file and opens ActivityImageViewer on it; null bytes
     * return at once and do nothing.
     */
    private void showPicture(final byte[] imageBytes)
    {
       if(imageBytes==null)
           return;
       post(new Runnable() 
       {
        	@Override
        	public void run()
        	{
        	   // decodeByteArray returns null for bytes it cannot decode; compress on null then
        	   // throws inside generateImagePath, which returns null, so no viewer is started.
        	   Bitmap contactImage = BitmapFactory.decodeByteArray(imageBytes, 0,  imageBytes.length);
        	   
        	   String imageFileName=generateImagePath(contactImage);
        	   
               // The viewer reads the file path from the "screentypeImageViewerpath" extra.
               if(imageFileName!=null)
               {
                   Intent launcher = new Intent(m_activity, ActivityImageViewer.class);
                   launcher.putExtra("screentypeImageViewerpath", imageFileName);
                   m_activity.startActivity(launcher);
                   
                   AppLog.i(ActivityImageViewer.class.getSimpleName(), "Started");
               }
        	}
       });
    }
    
    // Saves the bitmap as a JPEG on external storage; returns its path, or null on failure
    private String generateImagePath(Bitmap image) 
    {
        // Writes the bitmap to the root of external storage as JPEG at quality 85. Any exception,
        // including a null bitmap, is logged and turns into a null result; the finally block still
        // closes the stream and ignores a failing close.
        FileOutputStream fos = null; 
        File file= null; 
        String file_path= null; 
        
        try{
        File sdCard = Environment.getExternalStorageDirectory();

        // The name is the hex hash of the current time in milliseconds, so two saves within the
        // same millisecond share a name and the second overwrites the first.
        String fileName = "image" + Integer.toHexString(String.valueOf(System.currentTimeMillis()).hashCode()) + ".jpg"; 
        file = new File (sdCard, fileName);

        fos = new FileOutputStream(file);
        image.compress(Bitmap.CompressFormat.JPEG, 85, fos);
        fos.flush();
        }
        catch(Exception exc)
        {
            AppLog.d("Save Taken Picture from Camera", exc.toString());
            return null;
        }
        finally
        {
            try 
            {
                if(fos!=null) 
                    fos.close();
            } 
            catch (Exception e) 
            {
            }
        }
        // Reached only when the write succeeded, since the catch block returns early.
        if(file!=null)
        	file_path=file.getAbsolutePath();
        
        return file_path;
    }

	@Override
	public int getControlType() {
		// Fixed type under which listeners recognise this screen.
		return 61;
	}

	@Override
	public int getControlSubType() {
        return m_optionsButton.getButtonType();
	}
	
	@Override
	public Object getObject() {
		// The screen carries no payload object for listeners.
		return null;
	}
    
    private static final int btnDlta=0;
    /**
     * Black header of fixed proportional height: the picture frame on the left and, right of it,
     * the name with the upload label below it when upload is allowed. The constructor runs
     * initial(), reLayout() and refresh() in that order; reLayout() runs twice because initial()
     * also calls it, which is harmless since it clears children first.
     */
    class UserPortraitUI extends RelativeLayout
    {

    	private BaseActivity _activity;
    	
    	private PortratImageUI _imageLayout;
    	
    	private TextView _label;
    	private TextView _uploadPortratImage;
    	
    	private RelativeLayout _labelLayout;
    	/**
    	 * Personal photo bytes of the shown contact, or null when there is none or a list is
    	 * shown; the picture's touch handler decides from it whether to load an existing photo.
    	 */
    	private byte[] _imageBytes;
    	
		/**
		 * Fills the name and picture from m_ContactItemObj: a contact gets its name formatted by
		 * the name-format preference and its personal photo or the single-user icon, a list gets
		 * its name and the group icon.
		 */
		void refresh()
		{
			String contactName=null;
			Bitmap contactImage = null;
    		if(!isDistlist)
    		{
	    		ContactItem item=(ContactItem)m_ContactItemObj;
	    		
	    		contactName=ContactsManager.getContactName(_activity.getCore().getPreferencesManager().getContactsNameFormat(), item.getFirstName(), item.getMiddleName(), item.getLastName());
	    		
	    		_imageBytes=m_cMger.getContactPersonalPhoto(item.getID());
	    		
	    		if(_imageBytes==null)
	    			contactImage = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.user_single);
	    		else
		    		contactImage = BitmapFactory.decodeByteArray(_imageBytes, 0,  _imageBytes.length);
    		}
    		else
    		{
    			DistListItem item=(DistListItem)m_ContactItemObj;
                
    			contactName=item.getName();
    			contactImage = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.user_group);
    		}
    		
    		_label.setText(contactName);
    		_imageLayout._portratImage.setImageBitmap(contactImage);
    	}
		UserPortraitUI(BaseActivity activity) {
			super(activity);
	    	_activity=activity;
	    	
			setBackgroundColor(Color.BLACK);
			
	        UIManager.setTouchableToView(this);
	
	        initial();	
	        reLayout();
	        refresh();
	        
		}
		
		void initial()
		{
			// Creates the picture frame, the upload label and the name label with fixed IDs; the
			// label container uses the outer activity.
			removeAllViews();
			
	    	_imageLayout=new PortratImageUI(_activity);    	
	    	_imageLayout.setId(1555);
	
	        // Font size class 3 for the upload label and class 0 for the name.
	        int fontSize=ConstantData.getFontSize(3);
	        
	        _uploadPortratImage = new TextView(_activity);
	        _uploadPortratImage.setId(24537);
	        _uploadPortratImage.setTextSize(fontSize);
	        _uploadPortratImage.setFocusable(false);
	        _uploadPortratImage.setFocusableInTouchMode(false);
	        _uploadPortratImage.setSingleLine(true);
	        _uploadPortratImage.setTypeface(Typeface.DEFAULT);
	        _uploadPortratImage.setText(ConstantData.getStringByID(_activity, R.string.LABEL_VIEW_CONTACT_Upload_Uer_Image));
	        _uploadPortratImage.setTextColor(COLOR_DEFAULT_UPLOAD_BORDER);
	
	        fontSize=ConstantData.getFontSize(0);
	        _label = new TextView(_activity);
	        _label.setId(27324);
	        _label.setTextSize(fontSize);
	        _label.setFocusable(false);
	        _label.setFocusableInTouchMode(false);
	        _label.setTextColor(Color.WHITE);
	        _label.setEllipsize(TextUtils.TruncateAt.END);
	        
	        _label.setTypeface(Typeface.DEFAULT_BOLD);
	
	        _labelLayout = new RelativeLayout(m_activity);
	        
	        reLayout();

		}		
		
		/**
		 * Detaches the picture and both labels from their current parents before adding them
		 * again, because Android refuses to add a view that already has a parent.
		 */
		private void reLayout()
		{
			 int pixelDelta=10;
			
	        if(_imageLayout!=null&&indexOfChild(_imageLayout)!=-1)
	        {
	        	 removeView(_imageLayout);
	        }
	        
	        if(_labelLayout!=null&&_labelLayout.indexOfChild(_uploadPortratImage)!=-1)
	        {
	        	_labelLayout.removeView(_uploadPortratImage);
	        }
	
	        if(_labelLayout!=null&&_labelLayout.indexOfChild(_label)!=-1)
	        {
	        	_labelLayout.removeView(_label);
	        }
	
			removeAllViews();
			
	     	// The picture frame sizes its image from the screen first, so it has its final size
	     	// when added here.
	     	_imageLayout.reLayout();
	     	
		 	// A scale ratio of 1.5 turns the 10-pixel gap into 15 pixels.
		 	pixelDelta=(int)(pixelDelta*UIManager.getPortaitProportionRatio(m_activity));
		 
			 LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
	         lp.setMargins(pixelDelta, pixelDelta, pixelDelta, pixelDelta);
	         lp.addRule(ALIGN_PARENT_LEFT);
	         lp.addRule(CENTER_VERTICAL);
	     	 addView(_imageLayout,lp);
	         
			 // The name area takes the space between the picture and the right edge.
			 lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	         lp.setMargins(pixelDelta, 0, pixelDelta, 0);
	         lp.addRule(RIGHT_OF,_imageLayout.getId());
	         lp.addRule(ALIGN_PARENT_RIGHT);
	         lp.addRule(CENTER_VERTICAL);
	         addView(_labelLayout,lp);
	         
			 // The upload label sits at the bottom of the label container and is added only when
			 // upload is allowed.
			 lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	         lp.setMargins(0, 0, pixelDelta, pixelDelta);
	         lp.addRule(ALIGN_PARENT_BOTTOM);
	         if(isAllowUploadImage)
	        	 _labelLayout.addView(_uploadPortratImage,lp);
	         
			 // With the upload label present, the name keeps a double bottom margin so it stays
			 // clear of the label.
			 lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	         if(isAllowUploadImage)
	        	 lp.setMargins(pixelDelta, 0, pixelDelta, pixelDelta*2);
	         else
	        	 lp.setMargins(pixelDelta, 0, pixelDelta, 0);
	        	 
	         lp.addRule(ALIGN_PARENT_TOP);
	         lp.addRule(CENTER_VERTICAL);
			_labelLayout.addView(_label,lp);
		}
		
		@Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	    {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
			Window window = m_activity.getWindow();
			Rect rectgle= new Rect();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
			
			int StatusBarHeight= rectgle.top;
	
			int contentViewTop=window.findViewById(Window.ID_ANDROID_CONTENT).getTop(); 
			int i=contentViewTop-StatusBarHeight;
			
			Display display = window.getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth(); 
			int height = display. getHeight(); 
			
			int titleHeight=title.getHeight();

			if(titleHeight==0)
				titleHeight=m_dlta+(int)(60*UIManager.getPortaitProportionRatio(m_activity));	
			
			int rrr1 = (int)((height-titleHeight+StatusBarHeight)*SCREEN_PROPORTION_USER_PORTAIT_LAYOUT);
			
			this.setMeasuredDimension(width, rrr1);	
	    }
		
	    /**
	     * Frame for the header picture: a vertical layout holding one RelativeLayout that paints
	     * an optional cyan frame and holds the image view.
	     */
	    class PortratImageUI extends LinearLayout
	    {
	    	private BaseActivity _activity;
	    	private ImageView _portratImage;
	    	/**
	    	 * Hides the outer _borderWidth; starts from DETAILT_BORDER_WIDTH and is scaled, so 5
	    	 * becomes 7 at a ratio of 1.5.
	    	 */
	    	private int _borderWidth;
	    	private RelativeLayout _portratImageLayout;
	    	
	        public PortratImageUI(BaseActivity activity) {
	            super(activity);
	            
	            _activity=activity;

	            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	            setLayoutParams(lp);

	            UIManager.setTouchableToView(this);

	            setOrientation(LinearLayout.VERTICAL);
	            
	            _borderWidth=DETAILT_BORDER_WIDTH;
	            _borderWidth=(int)(_borderWidth*UIManager.getPortaitProportionRatio(m_activity));
	            
	            initail();

	        }
	        
	        /**
	         * Creates the image view and a container whose onDraw paints the upload frame;
	         * setWillNotDraw(false) is needed because a RelativeLayout otherwise skips its own
	         * onDraw.
	         */
	        protected void initail()
	        {
	        	removeAllViews();
	        	
	        	_portratImage = new ImageView(_activity);
	        	_portratImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        	
	        	_portratImageLayout = new RelativeLayout(_activity)
               		{
                           @Override
                           protected void onDraw(Canvas canvas) 
                           {
                                   super.onDraw(canvas);
                                   
                                   // Border marking the image as uploadable
                                   if (isAllowUploadImage) 
                                    {
                                           int width=this.getWidth();
                                           int height=this.getHeight();

                                           RectF mTempRect=new RectF();
                                           
                                           Paint p = new Paint();
                                           p.setAlpha(0xff);
                                           p.setStyle(Paint.Style.FILL);

                                           mTempRect.set(0, 0, width-1, height-1);
                                           p.setColor(COLOR_DEFAULT_UPLOAD_BORDER);
                                           canvas.drawRect(mTempRect, p);

                                           mTempRect.set(_borderWidth-1, _borderWidth-1, width-(_borderWidth+1), height-(_borderWidth+1));
                                           p.setColor(Color.BLACK);
                                           canvas.drawRect(mTempRect, p);
                                    }   
                             }
               		 };
	                _portratImageLayout.setWillNotDraw(false);
					
	        }

		    /**
		     * Removes the image from its container first so it can be added again, then sizes the
		     * image from the screen on every call.
		     */
		    private void reLayout()
		    {
		         if(_portratImageLayout!=null&&_portratImageLayout.indexOfChild(_portratImage)!=-1)
		         {
		        	 _portratImageLayout.removeView(_portratImage);
		         }
		
				removeAllViews();

				Window window = m_activity.getWindow();
				Rect rectgle= new Rect();
				window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
				
				int StatusBarHeight= rectgle.top;

				int contentViewTop=window.findViewById(Window.ID_ANDROID_CONTENT).getTop(); 
				int i=contentViewTop-StatusBarHeight;
				
				Display display = window.getWindowManager().getDefaultDisplay(); 
				int width = display.getWidth(); 
				int height = display. getHeight(); 
				
				int titleHeight=title.getHeight();
				
				if(titleHeight==0)
					titleHeight=m_dlta+(int)(60*UIManager.getPortaitProportionRatio(m_activity));				
				
				// The picture takes 18% of usable height and two thirds of that as width, e.g.
				// 1230 usable pixels give 221 by 147.
				height = (int)((height-titleHeight+StatusBarHeight)*SCREEN_PROPORTION_USER_PORTAIT);

				width=(int)(height*2/3.0);
		
		         RelativeLayout.LayoutParams lp1= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		         lp1.setMargins(0, 0, 0, 0);
		         lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
				 addView(_portratImageLayout,lp1);	
		
				 lp1= new RelativeLayout.LayoutParams(width, height);
		         // Margins of twice the border width, plus 3 on the right and bottom, keep the
		         // image inside the painted frame.
		         lp1.setMargins(_borderWidth*2, _borderWidth*2, _borderWidth*2+3, _borderWidth*2+3);
		         lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		         lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				 _portratImageLayout.addView(_portratImage,lp1);
		         
		    }
	        @Override
	        public boolean onTouchEvent(MotionEvent event) {
	        	boolean ret = true;
	        	 
	            if((_imageBytes==null&&!isAllowUploadImage))
	            {
	                ret = super.onTouchEvent(event);
	            }
	            else if(event.getAction()==MotionEvent.ACTION_UP)
	            {
	                ContactItem contactItem = (ContactItem)m_ContactItemObj;
	                
	                // The contacts manager maps 10 to the field ID used for the personal picture.
	                int fieldID=m_cMger.getDicFieldID(10);
	                if(!CommonUtility.isIntegerEmpty(fieldID)){
	                }
	    	        // Whether a photo exists decides between loading it with a progress dialog and
	    	        // calling showImage directly.
	    	        showPicture(contactItem.getID(),fieldID,_imageBytes!=null);

	            }
	            else
	            {
	                ret = super.onTouchEvent(event);
	            }
	            return ret;
	        }
	    }	
    }
    
    /**
     * Scrollable list of one contact's visible fields, ordered by the dictionary's sort positions,
     * with grey lines painted on both sides and along the bottom. It must only be built for a
     * contact, since initial() casts m_ContactItemObj to ContactItem.
     */
    class ContactDetailUI extends LinearLayout{
        private BaseActivity _activity;
        private Vector<ContactFieldItem> _detailItems;
        private ListViewControl _contactDetailListmain;
        private ContactDetailListViewAdapter _listViewAdapter;
        
        ContactItem _contactItem;

        @Override
        protected void onDraw(Canvas canvas) 
        {
        	super.onDraw(canvas);
        	drawEditGrp(canvas,getWidth(),getHeight());
        }
        public void drawEditGrp(Canvas canvas,int width,int height)
        {
        	Paint p = new Paint();
            p.setColor(Color.GRAY);
            p.setAlpha(0xff);
            p.setStyle(Paint.Style.FILL);
            canvas.drawLine(width-9, 0, width-9, height, p);
            canvas.drawLine(9, 0, 9, height, p);

            canvas.drawLine(9, height-1, width-9, height-1, p);
        }
    	
    	ContactDetailUI(BaseActivity activity)
    	{
    		super(activity);

	    	_activity=activity;
			setBackgroundColor(Color.LTGRAY);
	
	    	setOrientation(LinearLayout.VERTICAL);
	    	setGravity(Gravity.CENTER_HORIZONTAL);
	    	
	    	initial();
    	}
    	
    	/**
    	 * Loads the fields once, wraps them in the adapter and list control, and selects the first
    	 * row; a new field list needs another initial() call.
    	 */
    	void initial()
    	{
    		removeAllViews();
    		
    		_contactItem =(ContactItem)m_ContactItemObj;

            _detailItems = generateDetailItems(_contactItem.getID());
			
            _listViewAdapter = new ContactDetailListViewAdapter();
            _contactDetailListmain = new ListViewControl(_activity,_listViewAdapter,true);
            
    	 	RelativeLayout.LayoutParams llp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 0, 0, 0); 
            llp.addRule(ALIGN_PARENT_TOP);		
        	this.addView(_contactDetailListmain,llp);	 	 
            
            _contactDetailListmain.setSelection(0);
            _contactDetailListmain.refreshDrawableState();
    		_contactDetailListmain.invalidate();
    		
    	}
    	  // Keeps the fields sorted by their dictionary position
    	  private Vector<ContactFieldItem> generateDetailItems(int contactID) {
              // Each valid field is inserted where its dictionary position belongs among the
              // fields already kept. Fields arriving as e-mail (pos 3), name (pos 0), phone (pos
              // 1) give [e-mail], then [name, e-mail], then [name, phone, e-mail]; a field whose
              // position equals an earlier one goes after it.
              Vector<ContactFieldItem> detailItems = new Vector<ContactFieldItem>();
              ContactFieldItem[] contactFieldItems = m_cMger.getContactFields(contactID);
              if (contactFieldItems != null)
              {
                  for (ContactFieldItem contactFieldItem : contactFieldItems)
                  {
                      if (isValidItem(contactFieldItem))
                      {
                          int pos = getFieldOrderInListView(contactFieldItem.getFieldID(), detailItems);
                          if (pos < detailItems.size())
                              detailItems.insertElementAt(contactFieldItem, pos);
                          else
                              detailItems.addElement(contactFieldItem);
                      }
                  }
              }

              return detailItems;
          }
    	  
    	  /**
    	   * Builds the value view for one field: null when the field has no dictionary entry, an
    	   * ImageView for type 9 and a bold black TextView otherwise. Detail rows only see fields
    	   * that passed isValidItem, so they always get a view here.
    	   */
    	  private View getFieldView(int fieldID) {
              View view = null;	
              
              DicContactField dicContactField = m_dicContactFields.get(fieldID);
              if (dicContactField == null)
                  return view;
              
              if(dicContactField.getType()==9)
              {
                  ImageView imageV = new ImageView(_activity);
                  imageV.setImageBitmap(null);
                  imageV.setScaleType(ImageView.ScaleType.FIT_CENTER);
                  view=imageV;
              }
              else
              {
                  TextView textV=new TextView(_activity);
                  int fontSize=ConstantData.getFontSize(1);
                  textV.setId(204);
                  
                  textV.setTextSize(fontSize);
                  textV.setFocusable(false);
                  textV.setFocusableInTouchMode(false);
                  textV.setTextColor(Color.BLACK);
                  textV.setTypeface(Typeface.DEFAULT_BOLD);
                  textV.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                  
                  // Every field except PIN fields (type 6) turns web, e-mail, phone and map text
                  // into links.
                  if(!isPINItem(fieldID))
                  {
	                  textV.setAutoLinkMask(
                			        Linkify.WEB_URLS |
                			        Linkify.EMAIL_ADDRESSES |
                			        Linkify.PHONE_NUMBERS |
                			        Linkify.MAP_ADDRESSES |
                			        Linkify.ALL);                      
                  }
                  
                  view=textV;
              }
              return view;
          }    	  

        /**
         * Fields without a dictionary entry and those of type 10, -1, -2 or -3 are left out of the
         * detail list.
         */
        private boolean isValidItem(ContactFieldItem contactFieldItem) {
            boolean isValid = true;
            DicContactField dicContactField = m_dicContactFields.get(contactFieldItem.getFieldID());
            if (dicContactField == null ||
            		dicContactField.getType() == 10||
                    dicContactField.getType() == -1 ||
                    dicContactField.getType() == -2 ||
                    dicContactField.getType() == -3)
                isValid = false;
            return isValid;
        }
        
        private boolean isPINItem(int fieldID) {
            DicContactField dicContactField = m_dicContactFields.get(fieldID);
            return dicContactField != null && dicContactField.getType() == 6;
        }
        
        /**
         * Returns the field's dictionary sort position, or -1 when the field has no entry.
         */
        private int getFieldPosition(int fieldID) {
            int pos = -1;
            DicContactField dicContactField = m_dicContactFields.get(fieldID);
            if (dicContactField != null)
                pos = dicContactField.getPos();
            return pos;
        }
        
        /**
         * Counts the kept fields whose position is not above the new field's position, skipping
         * kept fields without a position, and stops at the first larger one; the count is the
         * insertion index. A field without a dictionary entry gets -1.
         */
        private int getFieldOrderInListView(int fieldID, Vector<ContactFieldItem> detailItems) {
            int pos = -1;
            DicContactField dicContactField = m_dicContactFields.get(fieldID);
            if (dicContactField != null)
            {
                pos = 0;
                for (ContactFieldItem contactFieldItem : detailItems)
                {
                    int fpos = getFieldPosition(contactFieldItem.getFieldID());
                    if (fpos == -1)
                        continue;
                    if (dicContactField.getPos() < fpos)
                        break;
                    pos++;
                }
                if (pos < 0)
                    pos = 0;
            }
            return pos;
        }
        
        /**
         * The empty string stands in when the field has no dictionary entry.
         */
        private String getItemLabel(int contactFieldID) {
            String label = "";
            DicContactField dicContactField = m_dicContactFields.get(contactFieldID);
            if (dicContactField != null)
            {
                    label = dicContactField.getName();
            }
            return label;
        }
        /**
         * Text value for types 1 to 8, binary value for type 9, and null for any other type or a
         * missing entry.
         */
        private Object getItemContent(ContactFieldItem contactFieldIte) {
            Object content = null; 
            if (contactFieldIte != null)
            {
                DicContactField dicContactField = m_dicContactFields.get(contactFieldIte.getFieldID());
                if (dicContactField != null)
                {
                    switch (dicContactField.getType())
                    {
	                    case 1:
	                    case 2:
	                    case 3:
	                    case 4:
	                    case 5:
	                    case 6:
	                    case 7:
	                    case 8:
	                        content = contactFieldIte.getTextValue();
	                        break;
	                    case 9:
	                        content = contactFieldIte.getBinValue();
	                        break;
                    }
                }
            }
            return content;
        }

        /**
         * One detail row: a label limited to 2/5 of the display width and two lines, and a value
         * area to its right. Only rows of type 9 react to a tap by opening the picture.
         */
        private class ContactDetailItemUI extends RelativeLayout implements DataLoadListener,ControlContentInterface
        {
        	private BaseActivity _activity;
        	private  View _ItemContentView;
        	private  TextView _label;
        	
        	private ContactFieldItem _ContactFieldItem;

			private int _type;
			/**
			 * Bytes of an image field, set in refresh(); null means the field holds no image and
			 * is passed on as hasPhoto false.
			 */
			private byte[] _imageBytes;

        	/**
        	 * Label text is the dictionary name followed by a colon. Text views get the string
        	 * value; image views get the decoded bitmap, or none when the bytes are null.
        	 */
        	void refresh()
        	{
        	    _label.setTypeface(Typeface.DEFAULT);

        	   _label.setText(getItemLabel(_ContactFieldItem.getFieldID())+":");
               
			      if(_ItemContentView instanceof TextView)
			      {
			    	  ((TextView)_ItemContentView).setText((String)getItemContent(_ContactFieldItem));
			      }
			      else
			      {
			    	  _imageBytes=(byte[])getItemContent(_ContactFieldItem);
             	
			    	  Bitmap contactImage=null;
			    	  if(_imageBytes!=null)
			    		  contactImage = BitmapFactory.decodeByteArray(_imageBytes, 0,  _imageBytes.length);

			    	  ((ImageView)_ItemContentView).setImageBitmap(contactImage);
			      }
			      
		          invalidate();
        	}
        	
        	void setSelectedColor(boolean isSelected)
        	{	           
		          int selectedColor=(isSelected?ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED:Color.WHITE);

		          setBackgroundColor(selectedColor);
        	}
        	
	        @Override
	        public boolean onTouchEvent(MotionEvent event) {
	            if(event.getAction()==MotionEvent.ACTION_DOWN)
	            {
	            	setSelectedColor(true);
	            }
	            else if(event.getAction()==MotionEvent.ACTION_UP)
	            {
	            	setSelectedColor(false);
	                
                    if(_type==9)
                    {
        	    		showPicture(_contactItem.getID(), _ContactFieldItem.getFieldID(), _imageBytes==null?false:true);
                    }                        
	            }
	            else if(event.getAction()==MotionEvent.ACTION_CANCEL)
	            {
	            	setSelectedColor(false);
	            }
	            
	            return super.onTouchEvent(event);
	        }
    	
            /**
             * Builds and fills the row at once; the adapter then calls loadData, which rebuilds it
             * again with the field's type.
             */
            public ContactDetailItemUI(BaseActivity activity, ContactFieldItem contactFieldItem) {
                super(activity);
                
		    	_activity=activity;
		    	
		    	_ContactFieldItem=contactFieldItem;
		        UIManager.setTouchableToView(this);
		    	
		        initial();
		        refresh();
            }
            
            void initial()
            {
            	removeAllViews();
            	
            	// Minimum row height of 60 scaled units, also the height of an image value.
            	int h = (int)(60*UIManager.getPortaitProportionRatio(_activity));
  	        
		        int fontSize=ConstantData.getFontSize(1);
		        RelativeLayout.LayoutParams lp;
		        
		        this.setMinimumHeight(h);
		        
		        _label = new TextView(_activity);
		        
                // A 720-pixel-wide display gives the label 288 pixels.
                int limtW=_activity.getWindow().getWindowManager().getDefaultDisplay().getWidth()*2/5;
	        	_label.setMinimumWidth(limtW);
                _label.setMaxWidth(limtW);
            	_label.setId(202);
	            _label.setWillNotDraw(false);
		        
		        _label.setMaxLines(2);		        
		        _label.setTextSize(fontSize);
		        _label.setFocusable(false);
		        _label.setFocusableInTouchMode(false);
		        _label.setTextColor(Color.BLACK);
		        _label.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		        _label.setTypeface(Typeface.DEFAULT);
		        
				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		        lp.setMargins(5, 0, 0, 0);
		        lp.addRule(ALIGN_PARENT_LEFT);
		        lp.addRule(CENTER_VERTICAL);
		        addView(_label,lp);

		        RelativeLayout leftItem=new RelativeLayout(_activity);
		        
				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		        lp.setMargins(5, 0, 0, 0);
		        // The value container stretches from the label (ID 202) to the right edge.
		        lp.addRule(RelativeLayout.RIGHT_OF,_label.getId());
		        lp.addRule(ALIGN_PARENT_RIGHT);
		        lp.addRule(CENTER_VERTICAL);

		        addView(leftItem,lp);      
		        
		        _ItemContentView = ContactDetailUI.this.getFieldView(_ContactFieldItem.getFieldID());
                
   			      // Text values are fitted to the container's width; image values get the row
   			      // height in a full-width box.
   			      if(_ItemContentView instanceof TextView)
   			      {
   		        	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
   			        lp.setMargins(5, 0, 0, 0);
   		            lp.addRule(CENTER_VERTICAL);   		            

   			        leftItem.addView(_ItemContentView,lp);
   			      }
   			      else
   			      {
   			    	  	int logoH=(int)(h*1.3);

   			        	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,h);

   			        	lp.setMargins(0, 5, 0, 5);
   			        	lp.addRule(CENTER_HORIZONTAL);
   			            lp.addRule(CENTER_VERTICAL);

   			        	leftItem.addView(_ItemContentView,lp);
   			      }
            }
            
		    @Override
		    public int getControlType() {
		    	return 0;
		    }
		
		    @Override
		    public int getControlSubType() {
		            return 0;
		    }
			@Override
			public Object getObject() {
				return null;
			}

			@Override
			public void loadData(Object obj, int index) {
            	// The row is always refilled from _detailItems by index and the obj argument is
            	// ignored; _type falls back to 0 when the field has no dictionary entry, so such a
            	// row never opens a picture.
            	_ContactFieldItem =_detailItems.elementAt(index);

            	_type=0;	
                DicContactField dicContactField = m_dicContactFields.get(_ContactFieldItem.getFieldID());
                if (dicContactField != null){
            	   _type=dicContactField.getType();            	    	
                }
                
            	initial();
            	
            	refresh();
			}

			@Override
			public boolean isDataLoaded() {
				// Reports false in every case, so callers always treat the row as not loaded.
				return false;
			}

			@Override
			public void setIsDataLoadedToFalse() {
			}
    	}
    
        /**
         * Adapter over the enclosing view's _detailItems; items and IDs are just the positions.
         */
        private class ContactDetailListViewAdapter extends BaseAdapter
        {
            public ContactDetailListViewAdapter()
            {
            }

            @Override
            public int getCount()
            {
                return _detailItems!=null?_detailItems.size():0;
            }

            @Override
            public Object getItem(int position)
            {
                return position;
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
            	View viewRet=null;
            	
                if(_detailItems!=null&&position<getCount())
                {
				    if(convertView==null)
				    {
						ContactDetailItemUI itemUI = new ContactDetailItemUI(m_activity,_detailItems.elementAt(position));
	
						itemUI.loadData(null,position);
						convertView=itemUI;
				    }
				    else
				    {
						ContactDetailItemUI itemUI = (ContactDetailItemUI)convertView;
						itemUI.loadData(null,position);
				    }		
				    viewRet=convertView;
                }
                
                return viewRet;	            
            }
        }
    }
    
    /**
     * Row of one or two action buttons for the shown contact or list. Type constants: 1 alert, 2
     * chat, 3 notify, 4 e-mail, 5 phone.
     */
    class CtrlButtonsUI extends RelativeLayout{
        static final int CTRL_BTN_TYPE_SEND_CHAT = 2;
        static final int CTRL_BTN_TYPE_SEND_ALERT = 1;
        static final int CTRL_BTN_TYPE_SEND_NOTIFY = 3;
            private static final int CTRL_BTN_TYPE_SEND_EMAIL = 4;
            private static final int CTRL_BTN_TYPE_SEND_PHONE = 5;
        
    	private BaseActivity _activity;

    	private int[] _btnTypes;
    	private TextView _label;
        private ContactDispList _ContactDispList;
        private boolean isMessure;
        /**
         * True when the display is wider than it is tall, worked out once in the constructor.
         */
        private boolean isHorizontalDirect;

		CtrlButtonsUI(BaseActivity activity,int[] btnTypes,boolean isMessure) {
			super(activity);
			
			_activity=activity;
			
			_btnTypes=btnTypes;
			
			this.isMessure=isMessure;
		      
	     	setBackgroundColor(ConstantData.COLOR_CONTACT_CTRL_BK);

			// The list's members are loaded before initial(), because an e-mail button built there
			// reads them through getDistListEmails; for a contact _ContactDispList stays null.
			if(isDistlist)
			{
				DistListItem distListItem=(DistListItem)m_ContactItemObj;
				_ContactDispList=new ContactDispList(m_cMger,0);

				_ContactDispList.resetForDistlist(distListItem.getID());
			}

	    	Window window = ContactViewUI.this.m_activity.getWindow();
	
	        Display display = window.getWindowManager().getDefaultDisplay(); 
	    	isHorizontalDirect=display.getWidth()>display.getHeight();
	    	
	        initial();
		}
		/**
		 * One type gives a centred button; two types split the row, the first taking half the
		 * display width and the second the rest, e.g. 360 and 360 on a 720-pixel display. Any
		 * other array length leaves the row empty.
		 */
		void initial()
		{
			removeAllViews();
			
	    	RelativeLayout holder0=new RelativeLayout(_activity);			
	    	holder0.setId(18);
			
			RelativeLayout.LayoutParams llp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);		
			llp.setMargins(0, 0, 0, 0); 			
			llp.addRule(ALIGN_PARENT_TOP);
			
			if(_btnTypes.length==1)
			{
				CtrlItemUI alertCtrlItem=new CtrlItemUI(_activity,_btnTypes[0],false);

				alertCtrlItem.setId(19);

				RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);		
				lp.setMargins(0, 0, 0, 0); 			
				lp.addRule(CENTER_HORIZONTAL);
				lp.addRule(CENTER_VERTICAL);
				
				addView(alertCtrlItem,lp);
			}
			else if(_btnTypes.length==2)
			{
		    	Window window = ContactViewUI.this.m_activity.getWindow();
				
		        Display display = window.getWindowManager().getDefaultDisplay(); 
				int w=display.getWidth()/2;
				
				CtrlItemUI ctrlItem0;
				CtrlItemUI ctrlItem1;
				
				ctrlItem0=new CtrlItemUI(_activity,_btnTypes[0],true);
				ctrlItem0.setId(10);
				
				RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(w,RelativeLayout.LayoutParams.MATCH_PARENT);		
				lp.setMargins(0, 0, 0, 0); 			
				lp.addRule(ALIGN_PARENT_LEFT);
				lp.addRule(CENTER_VERTICAL);
				
				addView(ctrlItem0,lp);

				ctrlItem1=new CtrlItemUI(_activity,_btnTypes[1],false);
				ctrlItem1.setId(20);
				lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);		
				lp.setMargins(0, 0, 0, 0); 			
				lp.addRule(RIGHT_OF,ctrlItem0.getId());		
				lp.addRule(ALIGN_PARENT_RIGHT);
				lp.addRule(CENTER_VERTICAL);
				
				addView(ctrlItem1,lp);
			}
		}
		
	    /**
	     * A single action button cell; its background changes while the button is pressed.
	     */
	    class CtrlItemUI extends RelativeLayout{

	    	private BaseActivity _activity;
	    	private int _ctrlType;

	    	private CtrlBtn _actionCtrlBtn;
	    	
	    	boolean isMessure;
	    	
	    	private ContactItem contactItem;
	    	private DistListItem distListItem;
	    	
	         CtrlItemUI(BaseActivity activity,int ctrlType,boolean isMessure) {
	             super(activity);
	             
	             this.isMessure=isMessure;
	     		
	             _activity=activity;
	        	
	             _ctrlType=ctrlType;
	             
	             setBackgroundColor(ConstantData.COLOR_CONTACT_CTRL_BK);
	             
	             setWillNotDraw(false);

	             initial();
	         }

	         // Picks the button image and greys it out when the action is not available
	         void initial()
	         {
	        	 // A new CtrlBtn starts with isGray false; each case below then decides whether
	        	 // the action is available.
	        	 removeAllViews();
	        	 
	             _actionCtrlBtn = new CtrlBtn(_activity);
	             
	     		// Only the reference that matches isDistlist is set; the other stays null.
	     		if(!isDistlist)
	    		{
	    			contactItem=(ContactItem)m_ContactItemObj;
	    		}
	    		else
	    		{
	    			distListItem=(DistListItem)m_ContactItemObj;
	    		}               
	             
	             int activeBtnImage=-1;
	             int gredBtnImage=-1;
	             switch(_ctrlType)
	             {
	                 // Alert is greyed when alerts are off in the UIManager. For a contact it is
	                 // also greyed when the contact is the device user or is not an associated,
	                 // alertable user; for a list, when paging is disabled or the list has no
	                 // members.
	                 case CTRL_BTN_TYPE_SEND_ALERT:
	              	 activeBtnImage=R.drawable.btn_contact_alert;
	              	 gredBtnImage=R.drawable.btn_contact_alert_gray;
	              	
				    	_actionCtrlBtn.isGray=!_activity.getCore().getUIManager().isAlertable();				    	

		    			if(!_actionCtrlBtn.isGray)
		    			{
				             if(!isDistlist)
				             {
					    			if(!_actionCtrlBtn.isGray)
					    			{
					    				_actionCtrlBtn.isGray=(_activity.getCore().getPreferencesManager().getDeviceUserID()==contactItem.getUserID());
					    		    }		           
					    			
					    			if(!_actionCtrlBtn.isGray)
					    			{
					    				_actionCtrlBtn.isGray=!(contactItem.isUserAssociated()&&_activity.getCore().getContactsManager().isUserAlertable(contactItem.getUserID()));
					    		    }		           
				             }
				             else
				             {
				            	 _actionCtrlBtn.isGray=!distListItem.isPagingEnabled();
				            	 
				            	 if(!_actionCtrlBtn.isGray)
				            	 {
				            		 // A member count of zero or less greys the button.
				            		 int totoal=m_cMger.getUsersInDistListTotal(distListItem.getID(), null);
				            		 _actionCtrlBtn.isGray=(totoal<=0);
				            	 }
				             }		    				
		    			}
		    		
		        		if(_actionCtrlBtn.isGray)
		        			activeBtnImage=R.drawable.btn_contact_alert_gray;
		        		
	             break;
	             // Chat follows the alert rules with the chat checks: greyed when chat is off, for
	             // the device user's own contact, or for a contact that is not an associated,
	             // chatable user; a list needs chat enabled.
	             case CTRL_BTN_TYPE_SEND_CHAT:
	            	 activeBtnImage=R.drawable.btn_contact_chat;
	            	 gredBtnImage=R.drawable.btn_contact_chat_gray;
	            	 
			    	_actionCtrlBtn.isGray=!_activity.getCore().getUIManager().isChatable();				    	
			    	
	    			if(!_actionCtrlBtn.isGray)
	    			{
			         if(!isDistlist)
			         {
		    			if(!_actionCtrlBtn.isGray)
		    			{
		    				_actionCtrlBtn.isGray=(_activity.getCore().getPreferencesManager().getDeviceUserID()==contactItem.getUserID());
		    		    }		           
		    			
		    			if(!_actionCtrlBtn.isGray)
		    			{
		    				_actionCtrlBtn.isGray=!(contactItem.isUserAssociated()&&_activity.getCore().getContactsManager().isUserChatable(contactItem.getUserID()));
		    		    }		           
			         }
			         else
			         {
			        	 _actionCtrlBtn.isGray=!distListItem.isChatEnabled();
			        	 
			        	 if(!_actionCtrlBtn.isGray)
			        	 {
				    		 int totoal=m_cMger.getUsersInDistListTotal(distListItem.getID(), null);
				    		 // A distribution list with no members can still be chatted with when
				    		 // isSyvario() is true.
				    		 _actionCtrlBtn.isGray=(totoal<=0&&!distListItem.isSyvario());
			        	 }
			         }
	    			}
	    		
	        		if(_actionCtrlBtn.isGray)
	        			activeBtnImage=R.drawable.btn_contact_chat_gray;
	               break;
	             // Notify is greyed for the device user's own contact or when notify is off in the
	             // UIManager.
	             case CTRL_BTN_TYPE_SEND_NOTIFY:
	            	 activeBtnImage=R.drawable.btn_contact_notify;
	            	 gredBtnImage=R.drawable.btn_contact_notify_gray;
	            	 
	    			if(!_actionCtrlBtn.isGray)
	    			{
	    				_actionCtrlBtn.isGray=(_activity.getCore().getPreferencesManager().getDeviceUserID()==contactItem.getUserID());
	    		    }		           
	    			
	    			if(!_actionCtrlBtn.isGray)
	    			{
	    				_actionCtrlBtn.isGray=!_activity.getCore().getUIManager().isNotify();
	    		    }		           
	        		if(_actionCtrlBtn.isGray)
	        			activeBtnImage=R.drawable.btn_contact_notify_gray;
	        		
	               break;
	             // E-mail is enabled for a contact with at least one e-mail field containing "@",
	             // and for a list with at least one member address.
	             case CTRL_BTN_TYPE_SEND_EMAIL:
	            	 activeBtnImage=R.drawable.btn_contact_email;
	            	 gredBtnImage=R.drawable.btn_contact_email_gray;
	            	 
						_actionCtrlBtn.isGray=false;
	    				
			           if(!isDistlist)
			           {
				    		_actionCtrlBtn.isGray=(getBeAbleEmailOrPhone(contactItem.getID(), CtrlButtonsUI.CTRL_BTN_TYPE_SEND_EMAIL)==null);
			           }
			           else
			           {
				    		_actionCtrlBtn.isGray=(getDistListEmails().size()<=0);		           
			           }
	        		
		        		if(_actionCtrlBtn.isGray)		        			
		        		{
		        			activeBtnImage=R.drawable.btn_contact_email_gray;
		        		}
	               break;
	             // Phone is greyed only for a contact without a phone field; for a list it is
	             // never greyed.
	             case CTRL_BTN_TYPE_SEND_PHONE:	             	 
	            	 activeBtnImage=R.drawable.btn_contact_phone;
	            	 gredBtnImage=R.drawable.btn_contact_phone_gray;
	            	 
						_actionCtrlBtn.isGray=false;
	    				
			           if(!isDistlist)
			           {
				    		_actionCtrlBtn.isGray=(getBeAbleEmailOrPhone(contactItem.getID(), CtrlButtonsUI.CTRL_BTN_TYPE_SEND_PHONE)==null);
			           }	        		
	   			    	
		        		if(_actionCtrlBtn.isGray)
		        		{
			        		activeBtnImage=R.drawable.btn_contact_phone_gray;
		        		}
	               break;
	             default:
	                 break;
	         	}
	         	// When greyed, activeBtnImage already holds the grey image, so both arguments
	         	// point to the grey drawable.
	         	_actionCtrlBtn.setActionImages(activeBtnImage,gredBtnImage);

		         LayoutParams  lp = new RelativeLayout.LayoutParams(
		                 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		         
		         lp.setMargins(10, 10, 10, 10);
		         lp.addRule(CENTER_VERTICAL);
		         lp.addRule(CENTER_HORIZONTAL);
		         addView(_actionCtrlBtn,lp);
	         }

	         /**
	          * The button face: a click calls controlAction, and touches on the image give pressed
	          * feedback.
	          */
	         private class CtrlBtn extends RelativeLayout implements ControlContentInterface,View.OnTouchListener{
	        	 
	         	private BaseActivity _activity;
	             ImageView _imageBtn;
	         	/**
	         	 * isGray blocks feedback and actions; isSending is true while a delayed action is
	         	 * pending.
	         	 */
	         	boolean isGray;
	         	boolean isSending;
	     
	             private CtrlBtn(BaseActivity activity) {
	                 super(activity);
	     		
	                 _activity=activity; 		
	
	                 // Every click goes through controlAction, which applies the grey and pending
	                 // checks.
	                 View.OnClickListener _OnClickListener = new View.OnClickListener()
	                 {
	                     @Override
	                     public void onClick(final View arg0)
	                     {
	                         controlAction(CtrlBtn.this,CtrlBtn.this);
	                     }
	                 };
	                 
	                 this.setOnClickListener(_OnClickListener);
	                 
	         		initial();
	             }
	             
	 	         void initial()
	 	         {
                     // The image gets the touch listener, so pressed feedback starts on the image
                     // itself.
                     _imageBtn = new ImageView(_activity);
	                 _imageBtn.setOnTouchListener(this);
	                 UIManager.setTouchableToView(_imageBtn);
	                 
	                 _imageBtn.setId(101);
	                 
	                 _imageBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
			                
	                 RelativeLayout.LayoutParams  mlp = new RelativeLayout.LayoutParams(
	                         RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			                
	                 mlp.setMargins(0, 0, 0, 0);
	                 mlp.addRule(CENTER_HORIZONTAL);
	                 mlp.addRule(CENTER_VERTICAL);
	                 addView(_imageBtn,mlp);
	 	         }
	         
			@Override
			public boolean onTouch(View v, MotionEvent event) {

                // getAction() & getActionMasked() equals the masked action, since the masked value
                // is the low byte of getAction(); pointer index bits drop out.
                switch (event.getAction() & event.getActionMasked())
                {
                    case MotionEvent.ACTION_DOWN:
                        setSelectedImage(true);
                    break;

                    case MotionEvent.ACTION_UP:
                        setSelectedImage(false);
                    break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        setSelectedImage(false);
                        break;
                    default:
                    	break;
                }

                // The event is then passed to this button's own onTouchEvent, and that result is
                // returned.
                return super.onTouchEvent(event);
			}                
			
	         void setSelectedImage(boolean isSelected)
	         {
	        	// Greyed or pending buttons get no feedback; otherwise the cell background changes
	        	// and the image is darkened with a grey MULTIPLY filter while pressed.
	        	if(!isGray&&!isSending)
	        	 {
		        	 setSelectedColor(isSelected);
		        	 Drawable drawable = _imageBtn.getDrawable();

			          if(drawable!=null)
			          {
					        if(isSelected)
					        {
					        	drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					        }
					        else{
					        	drawable.setColorFilter(null);
					        }
				      }		 
	        	 }
	         }
	         
	         void setSelectedColor(boolean isSelected)
	         {	           
	        	 int selectedColor=(isSelected?ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED:ConstantData.COLOR_CONTACT_CTRL_BK);
			        
			     CtrlItemUI.this.setBackgroundColor(selectedColor);
	         }
	         
	         /**
	          * Picks the active image unless greyed.
	          */
	         void setActionImages(int activeBtnImage,int gredBtnImage)
	         {
	         	int imageResId=(!isGray?activeBtnImage:gredBtnImage);		         	
	         	_imageBtn.setImageResource(imageResId);
	         }
	         
             // Delayed so that repeated taps are ignored while an action is pending
             void controlAction(final View v,final ControlContentInterface cc)
	         {
	        	    // Works on the cell's button, the only CtrlBtn the cell creates. isSending is
	        	    // set at once, so further taps in the 100 ms before the listener runs are
	        	    // ignored. Exceptions from the listener are swallowed, so isSending is always
	        	    // reset afterwards.
	        	    if(!_actionCtrlBtn.isGray&&!_actionCtrlBtn.isSending)
	        	    {
	                     _actionCtrlBtn.isSending=true;

	                     postDelayed(new Runnable() 
	                     {
	                         @Override
	                         public void run() 
	                         {
	                        	 try{
	                             m_controlListener.OnControlAction(v,cc);
	                         	 }
	                        	 catch(Exception exc)
	                        	 {
	                        	 }
	                             _actionCtrlBtn.isSending=false;               
	                         }

	                     }, 100);
	        	   }
	         }
	           
			@Override
			public int getControlType() {
		    	// Reports the action type (1 to 5), so the listener can tell which action was
		    	// chosen.
		    	return _ctrlType;
			}
			@Override
			public int getControlSubType() {
					return 0;
			}
			@Override
			public Object getObject() {
		    	if(isDistlist)
		    	{
		    		if(_ctrlType==CTRL_BTN_TYPE_SEND_EMAIL)
		    			return getDistListEmails();
		    	}
		    	else
		    	{
		    		if(contactItem!=null)
		    			return getBeAbleEmailOrPhone(contactItem.getID(),_ctrlType);
		    	}
		       		
		    	return null;
			}
	    }     	

        // First e-mail address of every member of the distribution list
        private Vector<String> getDistListEmails()
        {
	    	// Only the first type-3 field of each member is checked: if it lacks "@", that member
	    	// contributes no address even when a later e-mail field would. A list with no members
	    	// returns an empty vector.
	    	Vector<String> emails=new Vector<String>();
	    	
	    	ContactItem contactItem;
	    	
	    	ContactFieldItem[] contactFieldItems;
	    	
	    	for(int distlistsIndex=0;distlistsIndex<_ContactDispList.getCount();distlistsIndex++)
	    	{
	    		contactItem=_ContactDispList.getContactItemByIndex(distlistsIndex);
	    		int contactID=contactItem.getID();
	    		contactFieldItems=m_cMger.getContactFields(contactID);
	    		if (contactFieldItems != null)
	    		{
	    			for (ContactFieldItem fieldItem : contactFieldItems)
	    			{
		                DicContactField dicContactField = m_dicContactFields.get(fieldItem.getFieldID());
		                if(dicContactField!=null&&dicContactField.getType()==3)
		                {
		                		if(fieldItem.getTextValue()!=null&&fieldItem.getTextValue().contains("@"))
		                			emails.addElement(fieldItem.getTextValue());	
		                		break;
		                }
	    			}
	    		}	    		
	    	}
	    	
    		return emails;
		}   
		
        // Returns null when the contact has no field usable for the control type
        private Vector<String> getBeAbleEmailOrPhone(int contactID,int ctrlType)
        {
	    	// Collects every field that matches the type, e-mail fields containing "@" or phone
	    	// fields, and returns null when the contact has no fields or none match.
	    	Vector<String> emailOrPhones=null;
	    	
	    	ContactFieldItem[] contactFieldItems;
	    	
	    	contactFieldItems=m_cMger.getContactFields(contactID);
	    	
	    	if (contactFieldItems != null)
	    	{
	    			emailOrPhones=new Vector<String>();

	    			for (ContactFieldItem fieldItem : contactFieldItems)
	    			{
	    				if(this.isValidItem(fieldItem,ctrlType))
	    				{
	    					emailOrPhones.addElement(this.getValidEmailOrPhone(fieldItem,ctrlType));	
	    				}
	    			}

			         if(emailOrPhones.size()<=0)
			        		emailOrPhones=null;
	    	}
    		return emailOrPhones;
		}
        
        private boolean isValidItem(ContactFieldItem fieldItem,int ctrlType)
        {
            boolean isValid = true;
            DicContactField dicContactField = m_dicContactFields.get(fieldItem.getFieldID());
            if(ctrlType==CtrlButtonsUI.CTRL_BTN_TYPE_SEND_EMAIL)
            {
	            if(dicContactField.getType()!=3||
	            		(fieldItem.getTextValue()==null||(fieldItem.getTextValue()!=null&&!fieldItem.getTextValue().contains("@"))))
	            	isValid=false;
            }
            else if(ctrlType==CtrlButtonsUI.CTRL_BTN_TYPE_SEND_PHONE)
            {
	            if(dicContactField.getType()!=2)
	            	isValid=false;
            }
            else
            {
            	isValid=false;
            }
            
            return isValid;
        }

        private String getValidEmailOrPhone(ContactFieldItem fieldItem,int ctrlType)
        {
            DicContactField dicContactField = m_dicContactFields.get(fieldItem.getFieldID());
            
            String ret=null;
            
            if(ctrlType==CtrlButtonsUI.CTRL_BTN_TYPE_SEND_EMAIL)
            {
	            if(dicContactField!=null&&dicContactField.getType()==3&&
	            		(fieldItem.getTextValue()!=null&&fieldItem.getTextValue().contains("@")))	            		
	            	ret=fieldItem.getTextValue();	            
            }
            else if(ctrlType==CtrlButtonsUI.CTRL_BTN_TYPE_SEND_PHONE)
            {
	            if(dicContactField!=null&&dicContactField.getType()==2)
		            	ret=fieldItem.getTextValue();
            }
            
            return ret;
        }	    
	    }
    }

    /**
     * Search box above a list of a distribution list's members. It listens to the search box
     * itself: control type 4 carries the search text.
     */
    class DLUsersUI extends LinearLayout implements ControlListener{
		private BaseActivity _activity;
		
		private ListViewControl _useListmain;
		private ListViewAdapter _listViewAdapter;
		private DistListItem _distListItem;

	    private SearchUI _SearchUI;
	    private ContactsManager _cMger;
	    private ContactDispList _ContactDispList;
	    
		DLUsersUI(BaseActivity activity,DistListItem distListItem)
		{
	    	super(activity);
	    	_activity=activity;		
	    
	    	_distListItem=distListItem;
	    	
			setBackgroundColor(Color.LTGRAY);
	    	
	    	setOrientation(LinearLayout.VERTICAL);
	    	
	    	initial();
		}
		
		/**
		 * The list is filled by a posted runnable, so the first load runs after this call returns.
		 */
		private void initial()
		{
			removeAllViews();
			
		        _SearchUI=new SearchUI(_activity,this);
		        _SearchUI.setId(52);
		        
            	RelativeLayout.LayoutParams llp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);		
        		llp.setMargins(0, 0, 0, 0); 			
            	llp.addRule(ALIGN_PARENT_TOP);
            	
    	    	this.addView(_SearchUI,llp);
			    _cMger=m_activity.getCore().getContactsManager();
    		
		    	if(_ContactDispList==null)
		    	{
    				_ContactDispList=new ContactDispList(_cMger,0);
		    	}

    			_listViewAdapter = new ListViewAdapter(_ContactDispList);
				
				_useListmain = new ListViewControl(_activity,_listViewAdapter,true);
                
                llp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				llp.setMargins(0,0,0,0); 
				llp.addRule(BELOW,_SearchUI.getId());
                llp.addRule(ALIGN_PARENT_BOTTOM);

            	this.addView(_useListmain,llp);

            	 post(new Runnable() {
		                 @Override
		                 public void run() {
		                	refreshListUI(true);
		                 }
		         });
		}
		/**
		 * Reloads the members of _distListItem. With isRefresh true, the existing adapter gets the
		 * list and is told its data changed; with false, new adapter and list control objects are
		 * built.
		 */
		void refreshListUI(boolean isRefresh)
		{	
	    	if(_ContactDispList==null)
	    	{
    			_ContactDispList=new ContactDispList(_cMger,0);
	    	}

	    	_ContactDispList.resetForDistlist(_distListItem.getID());

    		if(!isRefresh)
    		{
    			_listViewAdapter = new ListViewAdapter(_ContactDispList);
				_useListmain = new ListViewControl(_activity,_listViewAdapter,true);
    		}
    		else
    		{		    
				((ListViewAdapter)_useListmain.getAdapter()).setitems(_ContactDispList);
				((ListViewAdapter)_useListmain.getAdapter()).notifyDataSetChanged();
								
				_useListmain.refreshDrawableState();
				_useListmain.invalidate();	    			
    			
    			this.requestLayout();
    			
	            invalidate();
    		}
    		
	    	_useListmain.setEnabled(true);
		}
		
		/**
		 * A null text restores the full member list; any other text is applied to the display list
		 * with resetSearch, then the list scrolls back to its first row.
		 */
		synchronized void refreshListUIBySearch(String searchTxt)
		{	
			if(searchTxt==null)
				refreshListUI(true);		    			
			else
			{	
    		    ContactsManager cMger = _activity.getCore().getContactsManager();

		    	if(_ContactDispList==null)
		    	{
        			_ContactDispList=new ContactDispList(cMger,0);
		    	}
		    	
				_ContactDispList.resetSearch(searchTxt,true);
    			
				((ListViewAdapter)_useListmain.getAdapter()).setitems(_ContactDispList);
				((ListViewAdapter)_useListmain.getAdapter()).notifyDataSetChanged();
    			
    			_useListmain.setSelection(0);
    			
		    	_useListmain.refreshDrawableState();
		    	
		    	_useListmain.invalidate();
		    	
		    	_useListmain.setEnabled(true);
		    	
		    	this.requestLayout();
    			
	            invalidate();
			}
		}
		
        @Override
        public void OnControlAction(View v, final ControlContentInterface cc) {
			// Only events of control type 4 are acted on; the text is read and applied on the UI
			// thread.
			if(cc!=null&&cc.getControlType()==4)
            {
				m_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
			   			String searchTxt=(String)cc.getObject();
		    			refreshListUIBySearch(searchTxt);
					}
				});
            }
        }
		
        /**
         * Adapter over a ContactDispList; items and IDs are positions, and getView reuses recycled
         * rows and refills them by position.
         */
        private class ListViewAdapter extends BaseAdapter
        {
            ContactDispList _ContactDispList;

            public ListViewAdapter(ContactDispList contactDisplayList)
            {
                setitems(contactDisplayList);
            }
            void setitems(ContactDispList contactDisplayList)
            {
                _ContactDispList=contactDisplayList;
            }
            @Override
            public int getCount()
            {
                return _ContactDispList!=null?_ContactDispList.getCount():0;
            }

            @Override
            public Object getItem(int position)
            {
                return position;
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View viewRet = null;
                
                if(_ContactDispList!=null&&position<getCount())
                {
                    if(convertView==null)
                    {
                    	UserUIItem itemUI = new UserUIItem(m_activity,_ContactDispList);
                        itemUI.loadData(null,position);
                        convertView=itemUI;
                    }
                    else
                    {
                    	UserUIItem itemUI = (UserUIItem)convertView;
                        itemUI.loadData(null,position);
                    }       
                    viewRet=convertView;
                }
                
                return viewRet;     
            }
        }

        /**
         * One member row: picture and display name. It reports control type 10, its index as
         * subtype and the list item as object. A release on the row passes it to m_controlListener
         * at once.
         */
        class UserUIItem extends RelativeLayout implements DataLoadListener,ControlContentInterface
        {
        	private BaseActivity _activity;
        	
        	private UserNameUI _UserNameUI;

        	private ContactDispList _ContactDispList;
        	private int _index;
        	private int userID;
        	
        	private boolean isDataLoaded;

        	private boolean isDistListItem;

    		private boolean isAllowUploadImageUSER;
        	
        	private  int _rowHeight;

			private byte[] _imageBytes;
			
        	/**
        	 * Order matters: photo bytes, row height and the upload flag are set first, because
        	 * the name view's refresh and reLayout read them.
        	 */
        	void refresh(){
        		
        		isAllowUploadImageUSER = false;

        		// Photos are looked up only for contacts; a list entry in the list keeps null
        		// bytes and the default row height.
        		isDistListItem=_ContactDispList.isDistList(_index);

        		_imageBytes=null;

                if(!isDistListItem)
                {
		    		_imageBytes=m_cMger.getContactPersonalPhoto(_ContactDispList.getIDByAllListIndex(_index));
                }
		    	
		    	// Rows with a photo are taller
		    	_rowHeight=(int)(60*UIManager.getPortaitProportionRatio(_activity));
		    	// 60 scaled units without a photo and 100 with one, e.g. 90 or 150 pixels at a
		    	// ratio of 1.5.
		    	if(_imageBytes!=null)
		    		_rowHeight=(int)(100*UIManager.getPortaitProportionRatio(_activity));

        		if(!isDistListItem)
        		{
        			ContactItem item=_ContactDispList.getContactItemByIndex(_index);
        			if(item!=null)
        			{
	    		        // Same rule as the header: only the device user's own contact, and only
	    		        // when upload is allowed by the preference.
	    		        isAllowUploadImageUSER=m_activity.getCore().getPreferencesManager().getContactsAllowPersonalImageUpload();
	    		        isAllowUploadImageUSER=
	    		        		  (isAllowUploadImageUSER & 
	    		        		  		(item.getUserID()==m_activity.getCore().getPreferencesManager().getDeviceUserID()));
        			}
        		}
        		
        		_UserNameUI.refresh();
        		
        		int selectedColor=Color.WHITE;
        		
		        _UserNameUI.setBackgroundColor(selectedColor);
        		
		        reLayout();
        		
		        _UserNameUI.reLayout();
        	}
        	
        	/**
        	 * Clears the row and adds the name view again, filling its width and centred
        	 * vertically.
        	 */
        	private void reLayout()
        	{
        		removeAllViews();
        		
		        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		        
		        lp.setMargins(0, 0, 0, 0);
		        
		        lp.addRule(CENTER_VERTICAL);
		        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		        
		        this.addView(_UserNameUI,lp);
        	}
        	
        	int getIndex()
        	{
        		return _index;
        	}
        	
        	void setSelectedColor(boolean isSelected)
        	{
		          int selectedColor=(isSelected?ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED:Color.WHITE);

		          _UserNameUI.setBackgroundColor(selectedColor);
        	}
        	
	        @Override
	        public boolean onTouchEvent(MotionEvent event) {
	        	if(event.getAction()==MotionEvent.ACTION_DOWN)
	            {
		            	setSelectedColor(true);
	            }
	            else if(event.getAction()==MotionEvent.ACTION_UP)
	            {
		            	setSelectedColor(false);
		                m_controlListener.OnControlAction(this,this);
				}
	            else if(event.getAction()==MotionEvent.ACTION_CANCEL)
	            {
	            	setSelectedColor(false);
	            }
	            
	            return super.onTouchEvent(event);
	        }            	

            public UserUIItem(BaseActivity activity,ContactDispList contactDisplayList) {
                super(activity);
                
                _activity=activity;
                _ContactDispList=contactDisplayList;
                
            	UIManager.setTouchableToView(this);
        		setBackgroundColor(Color.WHITE);

            	initial();
            }
            
            /**
             * Creates the name view with ID 333; it is added to the row only in reLayout(), which
             * runs on each refresh.
             */
            void initial()
            {
            	removeAllViews();
            	
            	_UserNameUI=new UserNameUI(_activity);
            	_UserNameUI.setId(333);
            }

            /**
             * Row content: the picture in its own container on the left and the name to the right;
             * it reads the photo, height and upload flag from its UserUIItem.
             */
            private class UserNameUI extends RelativeLayout{
            	
                private TextView _userName;

                private RelativeLayout _imageLayout;
                private ImageView _actionCtrlBtn;
                private BaseActivity _activity;
               
        		/**
        		 * Shows the display name for the row's index, and the photo, the single-user icon,
        		 * or the group icon for a list entry.
        		 */
        		void refresh(){
        				_userName.setText(UserUIItem.this._ContactDispList.getDispNameByAllListIndex(UserUIItem.this._index));
        				
        				_actionCtrlBtn.setImageBitmap(null);
			    		if(!UserUIItem.this.isDistListItem)
		        		{
			    			if(UserUIItem.this._imageBytes==null)
			    				_actionCtrlBtn.setImageResource(R.drawable.user_single);
			    			else
			    			{
					    		Bitmap contactImage =BitmapFactory.decodeByteArray(UserUIItem.this._imageBytes, 0,UserUIItem.this._imageBytes.length);
					    		_actionCtrlBtn.setImageBitmap(contactImage);		    			
			    			}				    		
		        		}
				    	else
			    			_actionCtrlBtn.setImageResource(R.drawable.user_group);
        		}
        		UserNameUI(BaseActivity activity)
            	{
        	    	super(activity);
        	    	_activity=activity;

        			setBackgroundColor(Color.WHITE);

        	     	initial();
            	}
        	    	
        	    	void initial()
        	    	{
        		        _actionCtrlBtn = new ImageView(_activity);
        		        
        		        _actionCtrlBtn.setId(1111);

        		        _actionCtrlBtn.setFocusable(false);
 
        		        _actionCtrlBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);

        			     int fontSize= ConstantData.getFontSize(1);

        			        _userName = new TextView(_activity);
        			        _userName.setId(2222);
        			        
        			        _userName.setSingleLine();
        			        
        			        _userName.setTextSize(fontSize);
        			        _userName.setFocusable(false);
        			        _userName.setFocusableInTouchMode(false);
        			        _userName.setTextColor(Color.BLACK);
        			        _userName.setEllipsize(TextUtils.TruncateAt.END);

        			        _userName.setTypeface(Typeface.DEFAULT);
        	    	}           
                /**
                 * After normal measuring the height is forced to the row height, except while the
                 * outer screen is still in its initial build.
                 */
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
                {
                	super.onMeasure(widthMeasureSpec, heightMeasureSpec);      
                	
                	if(!isInit)
                		this.setMeasuredDimension(getMeasuredWidth(), _rowHeight);
                }
                
                /**
                 * The picture is taken out of the previous container before a new container is
                 * made for it.
                 */
                private void reLayout()
                {
                	removeAllViews();
        		    if(_imageLayout!=null)
        		    {
        		    	_imageLayout.removeView(_actionCtrlBtn);
        		    }
        		    
        		    _imageLayout=new RelativeLayout(_activity)
            		{
                        @Override
                        protected void onDraw(Canvas canvas) 
                        {
                                super.onDraw(canvas);
                                
                                if (UserUIItem.this.isAllowUploadImageUSER) 
                                 {
                                        int width=this.getWidth();
                                        int height=this.getHeight();

                                        RectF mTempRect=new RectF();
                                        
                                        Paint p = new Paint();
                                        p.setAlpha(0xff);
                                        p.setStyle(Paint.Style.FILL);

                                        // Cyan fill inset by one pixel, then a white fill inset by
                                        // the outer _borderWidth (3); a 105 by 150 container gets
                                        // the white area from 3,2 to 100,146, leaving a thin cyan
                                        // frame.
                                        mTempRect.set(1, 0, width-1-1, height-1);
                                        p.setColor(COLOR_DEFAULT_UPLOAD_BORDER);
                                        canvas.drawRect(mTempRect, p);

                                        mTempRect.set(ContactViewUI.this._borderWidth+1-1, ContactViewUI.this._borderWidth-1, width-1-(ContactViewUI.this._borderWidth+1), height-(ContactViewUI.this._borderWidth+1));
                                        p.setColor(Color.WHITE);
                                        canvas.drawRect(mTempRect, p);
                                 }
                          }
            		 };
            		 
            		    _imageLayout.setId(345);
			            _imageLayout.setWillNotDraw(false);
            		
            		  	// Without a photo the picture area is square; with one it is 70% as wide
            		  	// as high, e.g. 150 high gives 105 wide.
            		  	int h=UserUIItem.this._rowHeight;
            		  	int w=UserUIItem.this._rowHeight;
            		  	
			    		if(UserUIItem.this._imageBytes!=null)
			    		{
            		  	   w=(int)(h*0.7);
			    		}
            		    
		                LayoutParams lp = new RelativeLayout.LayoutParams(w,h);
		                lp.setMargins(0, 0, 0, 0);
		                lp.addRule(ALIGN_PARENT_LEFT);
		                lp.addRule(CENTER_VERTICAL);
		                addView(_imageLayout,lp);

		                lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		                lp.setMargins(5, 3, 5, 3);
		                lp.addRule(CENTER_IN_PARENT);
		                _imageLayout.addView(_actionCtrlBtn,lp);

		                lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		                lp.setMargins(5, 0, 5, 0);
		                lp.addRule(RIGHT_OF,_imageLayout.getId());
		                lp.addRule(ALIGN_PARENT_RIGHT);
		                lp.addRule(CENTER_VERTICAL);
		            	addView(_userName,lp);
                }
        	}

			@Override
			public void loadData(Object obj, int index) {
				if(index>=0){
					 _index = index;
		             userID = _ContactDispList.getIDByAllListIndex(index);
		             refresh();
		             isDataLoaded = true;
				}
			}
			@Override
			public boolean isDataLoaded() {
				return isDataLoaded;
			}

            @Override
            public void setIsDataLoadedToFalse() {
                            isDataLoaded = false;
            }            	
           
			@Override
		    public int getControlType() {
		    	return 10;
		    }
		
		    @Override
		    public int getControlSubType() {
                return _index;
		    }

			@Override
			public Object getObject() {
				return _ContactDispList.getItemObj(_index);
			}
        }
	}
}
