/*
 * Builds a registration screen: a title bar at the top, a one-button control bar at the bottom,
 * and a scrolling column between them with help text, server and registration-key fields, and a
 * secure-connection checkbox. Callers read the entered values through the getters and track edits
 * with isChanged and cleanChanged. The inner classes share the outer flags: text edits and
 * checkbox toggles set isChanged, isInit mutes checkbox callbacks while the constructor runs, and
 * isAutoRegistered switches the field fill color once reset has run.
 */
package syvario.vmp.app.ui.systeminitial;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.OnCheckboxChangeListener;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.SelectCheckBox;
import syvario.vmp.app.ui.component.SubTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.preferences.PreferencesManager;

public class RegistrationUI extends RelativeLayout
{
	private BaseActivity m_activity;
	private ControlListener m_controlListener;
	private CtrlBarLayout _controbarlayout;
	private EditItem m_server,m_registrationKey;
	private SecurityConnectUI m_SecurityConnectUI;
	private LinearLayout m_main;
	private PreferencesManager m_PreferencesManager;
    /**
     * Set by any text change in either field, and by checkbox changes outside construction;
     * cleared only by cleanChanged and at the end of the constructor.
     */
    private boolean isChanged;
    private boolean forceRegistration;
    /**
     * True only while the constructor runs, so checkbox callbacks fired by the setup calls in
     * SecurityConnectUI are not counted as user changes.
     */
    private boolean isInit;
    /**
     * False until the first reset call; afterwards every field border fills light gray instead of
     * white, whatever isBtnVisiable was.
     */
    private boolean isAutoRegistered;
    private TextView m_help;
    
    
    /**
     * Type codes handed to each EditItem to tell the server field from the registration-key field.
     */
    public static final int TYPE_server = 1;
    public static final int TYPE_RegistrationKEY = 2;

    public boolean getSecureConnection()
    {
    	return m_SecurityConnectUI.isChecked();
    }
    
    public String getServer()
    {
    	// The value is trimmed, so " host " comes back as "host".
    	return m_server.getText();
    }
    
    public String getRegisterKey()
    {
    	return  m_registrationKey.getText();
    }
    
    public boolean getForceRegistration()
    {
    	// Only reset assigns this, so it stays false until reset has been called.
    	return forceRegistration;
    }
    
	public boolean isChanged()
	{
		return isChanged;
	}
	
	public void cleanChanged()
	{
		isChanged = false;
	}
	
	/**
	 * The order matters: isInit is raised before the views are built so checkbox callbacks are
	 * ignored, and isChanged is cleared afterwards so the new screen starts unmodified.
	 */
	public RegistrationUI(BaseActivity activity,ControlListener listener)
	{
		super(activity);
		m_activity = activity;
		m_controlListener = listener;
		m_PreferencesManager = m_activity.getCore().getPreferencesManager();
		isInit = true;
	    intial();
	    isChanged = false;
	    isInit = false;
	    
	}
	
	/**
	 * isBtnVisiable decides both whether the control bar and help are shown and whether the two
	 * text fields stay editable. Setting the field texts fires their text watchers, so isChanged
	 * is true after this call until cleanChanged is called.
	 */
	public void reset(String vmpURL,String regkey,boolean scruCon,boolean forceRegistration,boolean isBtnVisiable)
	{
		isAutoRegistered = true;
		this.forceRegistration = forceRegistration;
		// INVISIBLE keeps the bar's space in the layout, unlike the GONE used for the help text
		// below.
		_controbarlayout.setVisibility(isBtnVisiable?VISIBLE:INVISIBLE);
		m_server.setText(vmpURL,isBtnVisiable);
		m_registrationKey.setText(regkey,isBtnVisiable);
		m_SecurityConnectUI.reset(scruCon);
		m_help.setVisibility(isBtnVisiable?VISIBLE:GONE);
			
		invalidate();
	}
		
	/**
	 * Stores nothing and always reports success.
	 */
	public boolean save()
	{
		return true;
	}

	
	/**
	 * Builds the view tree once. The title bar and control bar get explicit ids because the middle
	 * area is placed with BELOW and ABOVE rules that refer to those ids.
	 */
	private void intial()
	{
		
		// generate base objects
		
		ControlButton optionsButton =(ControlButton)ControlBarFactory.buildControlButton(m_activity,35,true,2);
		LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		llp.addRule(ALIGN_PARENT_TOP);
				
		//add pager title bar
		PagerTitle pagerTitle = new PagerTitle(m_activity,ConstantData.getStringByID(m_activity, R.string.TITLE_REGISTRATION),optionsButton,null,false);
		pagerTitle.setAllowViewLogTrue();
		// Referenced by the BELOW rule when the middle area is added.
		pagerTitle.setId(2341);
		this.addView(pagerTitle,llp);
		
		// A one-entry array of button codes for the factory; taps on that button are routed to
		// m_controlListener.
		int[] controlBTs = new int[1];
        controlBTs[0] = 62;
        _controbarlayout = (CtrlBarLayout)ControlBarFactory.buildControlBar(m_activity,m_controlListener, controlBTs,true,3);
        _controbarlayout.setId(2681);
        RelativeLayout.LayoutParams llpctrl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llpctrl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);   
		this.addView(_controbarlayout,llpctrl);
		
		//main layout
		LinearLayout main = new LinearLayout(m_activity);
		main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		main.setOrientation(LinearLayout.VERTICAL);
		main.setBackgroundColor(Color.LTGRAY);
		llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(0,0,0,0);
		llp.addRule(RelativeLayout.BELOW,pagerTitle.getId());
		llp.addRule(RelativeLayout.ABOVE,_controbarlayout.getId());
		this.addView(main, llp);
				
		m_main = new LinearLayout(m_activity);
		m_main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_main.setOrientation(LinearLayout.VERTICAL);
		m_main.setBackgroundColor(Color.LTGRAY);
		
		// The scroll view wraps m_main so the help text, fields and checkbox can scroll when they
		// do not fit between the two bars.
		ScrollView scroller = new ScrollView(m_activity);
		FrameLayout.LayoutParams  lp_sc = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scroller.addView(m_main, lp_sc);
		scroller.setId(2523);
		llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(0,0,0,0);
		llp.addRule(RelativeLayout.BELOW,pagerTitle.getId());
		llp.addRule(RelativeLayout.ABOVE,_controbarlayout.getId());
		main.addView(scroller, llp);
				
		//help label
		int fontSize = ConstantData.getFontSize(2);
		m_help = new TextView(m_activity);
		m_help.setTextSize(fontSize);
		m_help.setTextColor(Color.GRAY);
		m_help.setTypeface(Typeface.DEFAULT);
		m_help.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Makes web addresses, email addresses, phone numbers and map addresses in the help text
		// tappable links.
		m_help.setAutoLinkMask(Linkify.ALL); 
		m_help.setText(ConstantData.getStringByID(m_activity, R.string.APP_REGISTER_LABEL_Registration_Help));
		LinearLayout.LayoutParams lp_l = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp_l.setMargins(20,20,20,0);
		m_main.addView(m_help, lp_l);       

		//server string
		fontSize = ConstantData.getFontSize(0);      
	    SubTitle subTitle = new SubTitle(m_activity,ConstantData.getStringByID(m_activity, R.string.APP_REGISTER_LABEL_Server),fontSize,Typeface.DEFAULT_BOLD,ConstantData.COLOR_BUTTON_TEXT_BLACK,Color.LTGRAY);
	    subTitle.setId(7562);
		lp_l = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp_l.setMargins(25,30,0,15);
		m_main.addView(subTitle,lp_l);
		
		// server string value
		m_server = new EditItem(m_activity,TYPE_server);
		m_server.setId(1878);
		lp_l = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp_l.setMargins(10,0,10,20);
		m_main.addView(m_server,lp_l);
		
		//Registration Key string
		    
	    SubTitle subTitle3 = new SubTitle(m_activity,ConstantData.getStringByID(m_activity, R.string.APP_REGISTER_LABEL_Registration_Key),fontSize,Typeface.DEFAULT_BOLD,ConstantData.COLOR_BUTTON_TEXT_BLACK,Color.LTGRAY);
	    subTitle3.setId(7234);
		lp_l = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp_l.setMargins(25,10,0,15);
		m_main.addView(subTitle3,lp_l);
		
		// registration key value
		m_registrationKey = new EditItem(m_activity,TYPE_RegistrationKEY);
		m_registrationKey.setId(5671);
		lp_l = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp_l.setMargins(10,0,10,20);
		m_main.addView(m_registrationKey,lp_l);
		
		// security connection
		m_SecurityConnectUI = new SecurityConnectUI(m_activity);
		lp_l = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp_l.setMargins(10,10,10,25);
		m_main.addView(m_SecurityConnectUI,lp_l);
		
	}
	
	
	//edit group
				private class GroupBorderLayout extends LinearLayout 
				{
					protected BaseActivity _activity;
					private int _type;
					
					/**
					 * When true the box spans the full width; otherwise it is inset 10 px on the
					 * left and right.
					 */
					protected boolean notDrawPading;
					public GroupBorderLayout(BaseActivity activity,int type) 
					{
						super(activity);
						_activity = activity;
						_type = type;
						setOrientation(VERTICAL);
						this.setBackgroundColor(Color.LTGRAY);
						setWillNotDraw(false);
					}
				 
					@Override
					protected void onDraw(Canvas canvas) 
					{
						super.onDraw(canvas);
						
						drawEditGrp(canvas, getWidth(), getHeight());

					}
					 
					 /**
					  * Draws two rounded rectangles with 8 px corner radius: a gray outer one and
					  * a fill inset by 1 px, which leaves a 1 px gray outline. For width 300 and
					  * height 80 with padding, the outer rectangle is (10,1)-(290,79) and the fill
					  * is (11,2)-(289,78).
					  */
					 public void drawEditGrp(Canvas canvas, int width, int height) 
					 {
						int i = notDrawPading?0:10;
						Paint p = new Paint();
						float d = 8f;
						RectF _mTempRect = new RectF();
						_mTempRect.set(i, 1f, width-i, height-1);
						
						p.setColor(Color.GRAY);
						p.setAlpha(255);
						p.setStyle(Paint.Style.FILL);
						canvas.drawRoundRect(_mTempRect, d, d, p);
						
						_mTempRect.set(i+1, 2f, width-i-1, height-2);
						// The fill turns light gray once reset has run, matching the gray
						// backgrounds given to read-only fields.
						p.setColor(isAutoRegistered?ConstantData.COLOR_LIGHT_LGRAY_BACKGROUND:Color.WHITE);
						p.setAlpha(255);
						p.setStyle(Paint.Style.FILL);
						canvas.drawRoundRect(_mTempRect, d, d, p);  
					}
				    
				 }  //END EDIT GRP
				
				
				//subject
				private class EditItem extends GroupBorderLayout
				{
					private LinearLayout _addrMain;
					private EditText _item;
					private BaseActivity _activity;
					private int _type;
					private RelativeLayout _subLayout;
					
					/**
					 * Returns the same trimmed text as getText.
					 */
					String getSubject()
					{
						return _item.getText().toString().trim();
					}
					
					public EditItem(BaseActivity activity,int type)
					{
						super(activity,type);
						_activity = activity;
						_type = type;
						initial();
					}
					/**
					 * With isBtnVisiable false the field is disabled and its backgrounds are
					 * turned light gray; with true it is enabled and the inner backgrounds go back
					 * to white.
					 */
					public void setText(String text,boolean isBtnVisiable)
					{
						// This fires the text watcher, so even a programmatic fill marks the
						// screen as changed.
						_item.setText(text);
						
						if (!isBtnVisiable)
						{
							_subLayout.setBackgroundColor(ConstantData.COLOR_LIGHT_LGRAY_BACKGROUND);
							_addrMain.setBackgroundColor(ConstantData.COLOR_LIGHT_LGRAY_BACKGROUND);
							_item.setBackgroundColor(ConstantData.COLOR_LIGHT_LGRAY_BACKGROUND);
						}
						else
						{
							_subLayout.setBackgroundColor(Color.WHITE);
							_item.setBackgroundColor(Color.WHITE);
						}
						_item.setEnabled(isBtnVisiable);
					}
					
					
					public String getText()
					{
						return _item.getText().toString().trim();
					}
										
										   	// data item 
					private void initial()
					{
						_addrMain = new LinearLayout(_activity);
						_addrMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						_addrMain.setOrientation(LinearLayout.VERTICAL);
						
						// The 15 px side margins keep the text inside the border, which is inset
						// 10 px.
						LayoutParams  llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						llp.setMargins(15, 5, 15,5);
						this.addView(_addrMain, llp);
						
							_subLayout = new RelativeLayout(_activity);
							_subLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							
						
							int fontSize = ConstantData.getFontSize(1);
														
								// data item string value
							_item = new EditText(_activity);
							_item.setTextColor(Color.BLACK);
							_item.setBackgroundColor(Color.WHITE);
							_item.setTextSize(fontSize);
							// The field grows to at most three lines of text before scrolling.
							_item.setMaxLines(3);
							_item.setScrollContainer(false);
							 _item.setId(971);
							LinearLayout.LayoutParams  lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							lp2.setMargins(10, 5, 13,0);
							
							_addrMain.addView(_item,lp);
							_subLayout.setBackgroundColor(Color.WHITE);
							_item.addTextChangedListener(new TextWatcher() {
	

								@Override
								public void beforeTextChanged(CharSequence s, int start,int count, int after) {
								}

								@Override
								public void onTextChanged(CharSequence s, int start,int before, int count) {
								}        
								@Override
								public void afterTextChanged(Editable editable) {
									isChanged = true;
								}
							});
					}
				}
				
		
		//security connection
		private class SecurityConnectUI extends LinearLayout implements OnCheckboxChangeListener
    	{
				protected BaseActivity _activity;
				protected SelectCheckBox	_securityCheckbox;
    			public SecurityConnectUI(BaseActivity activity)
    			{
    				super(activity);
    				_activity = activity;
    				setOrientation(HORIZONTAL);
    		        this.setBackgroundColor(Color.LTGRAY);
    		        UIManager.setTouchableToView(this);
    		        initial();
    			}
    		    
    			private  void initial() 
    			{
    				// Clears any children so the row holds only the checkbox and label built here.
    				removeAllViews();
    					    				
    				_securityCheckbox = new SelectCheckBox(_activity,this);
    				_securityCheckbox.setHighlightColor(Color.BLUE);
    				_securityCheckbox.setId(156);
    				_securityCheckbox.setUserEnable(true);
    				// These two calls leave the box unchecked; the stored preference is applied
    				// once the box is in the row.
    				_securityCheckbox.setChecked(true);
    				_securityCheckbox.setChecked(false);
    				LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    				lp1.setMargins(10,0,0,0);
    				this.addView(_securityCheckbox, lp1);
    				
    				// Any change callback fired here is ignored because isInit is still true
    				// during construction.
    				_securityCheckbox.setChecked(_activity.getCore().getPreferencesManager().getSecureConnection());
			        
			        int fontSize = ConstantData.getFontSize(1);
			        TextView label = new TextView(_activity);
			        label.setSingleLine(true);
			        label.setEllipsize(TextUtils.TruncateAt.END);
			        label.setId(75673);
			        label.setTextSize(fontSize);
			        label.setText(ConstantData.getStringByID(_activity, R.string.APP_SETTINGS_LABEL_SECURITY_CONNECTION));
			        label.setTextColor(Color.BLACK);
    				label.setTypeface(Typeface.DEFAULT_BOLD);
    				label.setGravity(Gravity.CENTER_VERTICAL);
			        lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				 	// The negative margin pulls the label 5 px left, closer to the checkbox.
				 	lp1.setMargins(-5,0,0,0);
				 	this.addView(label, lp1);
    			
    			}
    

    			
    			public boolean isChecked()
    			{
    				return _securityCheckbox.isChecked();
    			}
    			
    			/**
    			 * Applies the caller's value through setCheckStatus rather than setChecked.
    			 */
    			public void reset(boolean isChecked)
    			{
    				_securityCheckbox.setCheckStatus(isChecked);
    			}
   
    			@Override
    			public void OnCheckboxChanged(boolean isChecked)
    			{
    				if (!isInit)
    					isChanged = true;
    			}
    			
    		}// security connection

			
}
