/*
 * Title bar laid out as a RelativeLayout. The bold white title is centred. On the left there is
 * either a back button built from three ids or an alarm-silent icon that appears only when
 * setAlarmSilentIcon(true) is called. Optional buttons can be placed on the right. onDraw fills
 * the whole bar with a three-colour top-to-bottom gradient. Once setAllowViewLogTrue has been
 * called, three taps on the title within the time limit open screen 30 through LaunchScreen. The
 * shorter constructors all chain into the six-argument one.
 */
package syvario.vmp.app.ui.component;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.ctrl.ControlButtonImage;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.main.LaunchScreen;

public class PagerTitle extends RelativeLayout
{
    /**
     * The activity this title bar was built with.
     */
    private Activity m_activity;
    
    private TextView m_pagerTitle;
    
    private String m_title;
    
    private ControlButtonImage _newBtn;
    private ControlButtonImage _templeteBtn;
    private ControlButtonImage _backBtn;
    private ControlButtonImage _wiclogoBtn;
    private GradientDrawable mDrawable;
    
    /**
     * False by default; the title's touch handler reads it on every event, so it can be turned on
     * at any time after construction.
     */
    private boolean isAllowViewLog;
    public void setAllowViewLogTrue(){
    	isAllowViewLog=true;
    }
    public PagerTitle(Activity activity, String title)
    {
        this(activity, title, null);
    }
    
    public PagerTitle(Activity activity, String title, View button)
    {
        // Chains to the five-argument constructor with no listener and a false logo flag, which
        // then passes null backBtnIDs, so this form gets the silent-icon button.
        this(activity, title, button, null, false);
    }

    public PagerTitle(Activity activity, String title, View button,int[] backBtnIDs,ControlListener actionCtrlListener)
    {
        this(activity, title, button,backBtnIDs,actionCtrlListener,true);
    }

    public PagerTitle(Activity activity, String title, View button,ControlListener actionCtrlListener, boolean isShowLogo)
    {
        this(activity, title, button,null,actionCtrlListener,isShowLogo);
    }

    public PagerTitle(Activity activity, String title, View button,int[] backBtnIDs,ControlListener actionCtrlListener, boolean isShowLogo)
    {
        super(activity);
        
        m_activity = activity;
        
        m_title = title;
        
        // RelativeLayout skips onDraw by default and no background is set here, so without this
        // call the gradient would never be painted.
        setWillNotDraw(false);
        setId(111);
        
        // With no back-button ids the icon button is only created here; it is not added to the
        // layout until setAlarmSilentIcon(true).
        if(backBtnIDs==null){
            int defaultImgID = R.drawable.alarm_silent_mode_inactive;
            _wiclogoBtn = new ControlButtonImage(m_activity,null,android.R.attr.buttonStyleSmall,63,1,defaultImgID,defaultImgID);
            _wiclogoBtn.setListener(actionCtrlListener);
        }else{
        	// backBtnIDs needs at least three entries, which are passed in this order to the
        	// button constructor.
        	_backBtn = new ControlButtonImage(m_activity,null,android.R.attr.buttonStyleSmall,backBtnIDs[0],1,backBtnIDs[1],backBtnIDs[2]);
        	_backBtn.setListener(actionCtrlListener);
        	
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 6,0,11);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.BELOW);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            this.addView(_backBtn, lp);
        }
        
        if(button != null){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 6,10,11);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.BELOW);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            this.addView(button, lp);
        }
        
        //create textview for title
        m_pagerTitle = new TextView(m_activity){
        		long starttime=-1;
        		int count=0;
        		boolean isStart=false;
        	
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					boolean result=false;
					
					// When log viewing is off, the title behaves like a plain TextView.
					if(!isAllowViewLog){
						result = super.onTouchEvent(event);
					}else if (event.getAction() == MotionEvent.ACTION_DOWN){
						if(!isStart){
							count=0;
							starttime=System.currentTimeMillis();
							isStart=true;
						}
						// Returning true for DOWN is what makes the matching UP come back to this
						// view.
						result=true;	
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						if(isStart){
							long end=System.currentTimeMillis();
							long stamp=Math.abs(end-starttime);
							// The time is measured from the first DOWN only, not from the previous
							// tap, so all three taps must fall within 3000 ms of the first one.
							if (stamp > TIME_OUT) {
								count=0;
								isStart=false;
								return true;
							}
							count++;
							if(count==3){
								isStart=false;
								LaunchScreen.launchScreen(m_activity,30);
							}
						}	
						result=true;	
					}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
						// A cancelled gesture closes the window; the count is reset when the next
						// DOWN opens a new one.
						result=true;	
						isStart=false;
					}
					return result;
				}
			};
			m_pagerTitle.setId(1);
			m_pagerTitle.setText(m_title);
			m_pagerTitle.setTextSize(20);
			UIManager.setTouchableToView(m_pagerTitle);
			m_pagerTitle.setTextColor(Color.WHITE);
			m_pagerTitle.setGravity(Gravity.CENTER);
			m_pagerTitle.setTypeface(Typeface.DEFAULT_BOLD);
			
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp1.addRule(RelativeLayout.CENTER_VERTICAL);
	        this.addView(m_pagerTitle, lp1);    
	        
	        // Built once here; onDraw only resets its bounds, so the deep, base and light colours
	        // stay fixed from top to bottom.
	        mDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] { 
	        		 ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE_DEEP,
	        		 ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE,		             
	        		 ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE_LIGHT	             
	        });
	        mDrawable.setShape(GradientDrawable.RECTANGLE);
    }

    /**
     * Length in milliseconds of the triple-tap window, counted from the first tap.
     */
    private static final int TIME_OUT = 3000;// 3 seconds
    
    /**
     * Both arrays need at least three entries. The new button is placed on the right edge, and id
     * 12312 lets the template button be placed to its left. Each call adds another pair of views.
     */
    public void setNotifyBtns(int[] templeteIDs,int[] newIDs,ControlListener listener)
    {
        if(templeteIDs==null||newIDs==null){return;}
    	
        _newBtn = new ControlButtonImage(m_activity,null,android.R.attr.buttonStyleSmall,newIDs[0],1,newIDs[1],newIDs[2]);
        _newBtn.setId(12312);
        _newBtn.setListener(listener);
        
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 6, 10, 11);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.BELOW);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(_newBtn, lp);
        
        _templeteBtn = new ControlButtonImage(m_activity,null,android.R.attr.buttonStyleSmall,templeteIDs[0],1,templeteIDs[1],templeteIDs[2]);
        _templeteBtn.setListener(listener);
        
        LayoutParams lpTemplete = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTemplete.setMargins(0, 6, 10, 11);
        lpTemplete.addRule(LEFT_OF, _newBtn.getId());
        lpTemplete.addRule(RelativeLayout.BELOW);
        lpTemplete.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(_templeteBtn, lpTemplete);
    }
    
    public void resetTitle(String title){
	    m_title = title;	    
	    m_pagerTitle.setText(m_title);
    }
    
    
    /**
     * Works only when the bar was built without back-button ids. Removing the icon first keeps a
     * repeated true call from adding a view that already has a parent, which would throw, and a
     * false call just leaves it removed.
     */
    public void setAlarmSilentIcon(boolean isSilent){
        if(_wiclogoBtn!=null){
            removeView(_wiclogoBtn);
            if (isSilent)
            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 6,0,11);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.BELOW);
                this.addView(_wiclogoBtn, lp);
            }
        }
    }
    
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        int width = getWidth();
        int height = getHeight();
        
        // The bounds are reset on every draw so the gradient follows any change in the bar's size.
        Rect mRect = new Rect(0, 0, width, height);
        mDrawable.setBounds(mRect);
        
        canvas.save();
        
        mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mDrawable.draw(canvas);

        canvas.restore();
    }
}
