/*
 * Builds a fixed-height title bar with a gradient background. It can hold a single-line title or
 * any view, placed between optional left and right button areas. Each constructor first works out
 * btnHeight as the tallest button. It then calls init, which sets the shared sizes the later steps
 * read. Next it adds the button layouts, and only then places the label, because the label's rules
 * refer to those layouts' ids. With one button, a transparent spacer as wide as a default button
 * sits on the other side to keep the label balanced. Three quick taps on the bar open
 * ActivityLogView.
 */
package syvario.vmp.app.ui.common;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.app.ui.logview.ActivityLogView;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.BaseActivity;

public class SyvarioTitleBar extends RelativeLayout implements View.OnClickListener {

	/**
	 * Ids for the RelativeLayout RIGHT_OF and LEFT_OF rules. Together with the literal ids 174,
	 * 199, 777, 888 and 7272 used below, they keep the siblings apart.
	 */
	private static final int TITLE_ID = 1;
	private static final int BTN_LEFT_ID = 2;
	
	private static final int BTN_RIGHT_ID = 3;
	/**
	 * titleType values that decide how setTitleLabelParams anchors the label. The label-only
	 * constructor passes -1, which falls to the centred or left-aligned case.
	 */
	private static final int TITLE_LEFT_BUTTON	= 0;
	private static final int TITLE_RIGHT_BUTTON	= 1;
	private static final int TITLE_TWO_BUTTONS 	= 2;
	
	/**
	 * Time windows, in milliseconds, for the tap gesture handled in onClick.
	 */
	private static final long T1	= 1500;
	private static final long T2	= 1000;
	private static final long DELAY	= 500;
	
	/**
	 * SEPARATOR_OFFSET and TEXT_SIZE are static and reset by every init, so the values from the
	 * most recently built bar apply to all bars.
	 */
	private static int SEPARATOR_OFFSET; 
	private int MIN_TITLE_HEIGHT;
	private static float TEXT_SIZE;


	
	/**
	 * Times of the first and second tap in the gesture. Both start at 0, so the first tap always
	 * falls outside T1.
	 */
	private long t1;
	private long t2;
	
	private TextView title;
	private BaseActivity activity;
	private int btnHeight = 0;
	
	private SyvarioAbstractButton btnLeft;
	private SyvarioAbstractButton btnRight;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	private RelativeLayout invisibleLayout;
	/**
	 * Set from init's isTitleFullLine argument; when true, the label is aligned to the parent's
	 * left instead of being placed between buttons.
	 */
	private boolean isLeft;
    private RelativeLayout titleLabelLayout;
    private int          titleType;

    /**
     * invoked with static title label
     * @param activity
     * @param label
     * @param isLabelLeft
     */
	public SyvarioTitleBar(BaseActivity activity, String label, boolean isLabelLeft) {
		super(activity);
		// With type -1 and no buttons, the label is either aligned left or centred in the bar,
		// depending on isLabelLeft.
		init( activity, label, isLabelLeft, -1, isLabelLeft);
		setTitleLabelParams();
	}

    /**
     * invoked with arbitrary view between two buttons
     * @param activity
     * @param btnLeft
     * @param frontView
     * @param rightView
     */
	public SyvarioTitleBar(BaseActivity activity, SyvarioAbstractButton btnLeft, View frontView, SyvarioAbstractButton rightView) {
		super(activity);
		// The taller button's height sets btnHeight. It must be known before the layouts are
		// added, since both side layouts and their separators are sized from it.
		btnHeight = btnLeft.getBtnHeight();
		if (btnHeight < rightView.getBtnHeight())
			btnHeight = rightView.getBtnHeight();
		init( activity, TITLE_TWO_BUTTONS);
		addLeftLayout(btnLeft);
		addRightLayout(rightView);
        LayoutParams lp = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule( LEFT_OF, rightLayout.getId());
        lp.addRule( RIGHT_OF, leftLayout.getId());
        // These margins are raw pixels, not converted through RM.lpToPx.
        lp.setMargins( 12, 20, 12, 10);
        lp.addRule( CENTER_VERTICAL);
        frontView.setLayoutParams( lp);
        this.addView( frontView);
	}
	
	
    /**
     * invoked with TWO BUTTON AND TITLE LABEL
     * @param activity
     * @param btnLeft
     * @param label
     * @param btnRight
     */
	public SyvarioTitleBar(BaseActivity activity, SyvarioAbstractButton btnLeft, String label, SyvarioAbstractButton btnRight) {
		super(activity);
		btnHeight = btnLeft.getBtnHeight();
		if (btnHeight < btnRight.getBtnHeight())
			btnHeight = btnRight.getBtnHeight();
		init( activity, label, false, TITLE_TWO_BUTTONS, false);
		addLeftLayout(btnLeft);
		addRightLayout(btnRight);
		setTitleLabelParams();
	}

    /**
     * invoked with only ONE BUTTON
     * @param activity
     * @param btn
     * @param left
     * @param label
     */
	public SyvarioTitleBar(BaseActivity activity, SyvarioAbstractButton btn, boolean left, String label) {
		super(activity);
		btnHeight = btn.getBtnHeight();
		init( activity, label, false, left ? TITLE_LEFT_BUTTON : TITLE_RIGHT_BUTTON, false);
		
		if (left)
		{
			addLeftLayout(btn);
		}
		else
		{
			addRightLayout(btn);
		}
		setTitleLabelParams();
	}
	
	
    /**
     * invoked with TWO BUTTON AND TITLE LABEL
     * @param activity
     * @param btnLeft
     * @param label
     * @param btnRight
     */
	public SyvarioTitleBar(BaseActivity activity, SyvarioDrawableTextButton btnLeft, String label, SyvarioDrawableTextButton btnRight) {
		super(activity);
		btnHeight = btnLeft.getBtnHeight();
		if (btnRight.getBtnHeight() > btnHeight)
			btnHeight = btnRight.getBtnHeight();
		init( activity, label, false, TITLE_TWO_BUTTONS, false);
		addLeftLayout(btnLeft);
		addRightLayout(btnRight);
		setTitleLabelParams();
	}

    /**
     * invoked with only ONE BUTTON
     * @param activity
     * @param btn
     * @param left
     * @param label
     */
	public SyvarioTitleBar(BaseActivity activity, SyvarioDrawableTextButton btn, boolean left, String label) {
		super(activity);
		btnHeight = btn.getBtnHeight();
		init( activity, label, false, left ? TITLE_LEFT_BUTTON : TITLE_RIGHT_BUTTON, false);		
		if (left)
		{
			addLeftLayout(btn);
		}
		else
		{
			addRightLayout(btn);
		}
		addInvisibleLayout( left ? false : true);
		setTitleLabelParams();
	}
	
    /**
     * invoked with TWO BUTTON AND TITLE LABEL
     * @param activity
     * @param btnLeft
     * @param label
     * @param btnRight
     */
	public SyvarioTitleBar(BaseActivity activity, SyvarioImageButton btnLeft, String label, SyvarioImageButton btnRight) {
		super(activity);
		btnHeight = btnLeft.getBtnHeight();
		if (btnRight.getBtnHeight() > btnHeight)
			btnHeight = btnRight.getBtnHeight();
		init( activity, label, false, TITLE_TWO_BUTTONS, false);
		addLeftLayout(btnLeft);
		addRightLayout( btnRight);
		setTitleLabelParams();
	}
	
	public SyvarioTitleBar(BaseActivity activity, SyvarioImageButton btnLeft, String label, SyvarioImageButton btnRight, SyvarioImageButton btnAdd) {
		super(activity);
		btnHeight = btnLeft.getBtnHeight();
		if (btnRight.getBtnHeight() > btnHeight)
			btnHeight = btnRight.getBtnHeight();
		init( activity, label, false, TITLE_TWO_BUTTONS, false);
		addLeftLayout(btnLeft);
		// btnAdd becomes btnRight, aligned to the right edge, while rightView is placed on the
		// left of the same area after the separator.
		addRightLayout( btnRight, btnAdd);
		setTitleLabelParams();
	}	
	

    /**
     * invoked with only ONE BUTTON
     * @param activity
     * @param btn
     * @param left
     * @param label
     */
	public SyvarioTitleBar(BaseActivity activity, SyvarioImageButton btn, boolean left, String label) {
		super(activity);
		btnHeight = btn.getBtnHeight();
		init( activity, label, false, left ? TITLE_LEFT_BUTTON : TITLE_RIGHT_BUTTON, false);		
		if (left)
		{
			addLeftLayout(btn);
		}
		else
		{
			addRightLayout(btn);
		}
		addInvisibleLayout( left ? false : true);
		setTitleLabelParams();
	}

	
	private void init(BaseActivity activity, String label, boolean isLabelLeft, int titleType, boolean isTitleFullLine) {
		// createTitleText must run after init, since it reads TEXT_SIZE, which init sets.
		init(activity, titleType, isTitleFullLine);
		createTitleText(label);		
	}
	
	private void init(BaseActivity activity, int titleType) {
		init(activity, titleType, false);
	}

	private void init(BaseActivity activity, int titleType, boolean isTitleFullLine) {
		this.activity = activity;
		this.titleType = titleType;
		this.isLeft = isTitleFullLine;
		// The whole bar listens for its own clicks to detect the log-screen tap gesture.
		this.setOnClickListener( this);
		SEPARATOR_OFFSET = RM.lpToPx(20.0);
		MIN_TITLE_HEIGHT = RM.getMinTitleBarHight();
        TEXT_SIZE        = SyvarioFontMgr.get().getTitleBarLabelSize();
		this.setId( 174);

		// The bar's height is fixed at MIN_TITLE_HEIGHT, which is also what getTitleHeight
		// returns.
		LayoutParams lp = new LayoutParams( LayoutParams.MATCH_PARENT, MIN_TITLE_HEIGHT);
		drawTitleBackground();		
		lp.addRule( RelativeLayout.ALIGN_PARENT_TOP);
		setLayoutParams( lp);
	}

	private void addRightLayout(SyvarioAbstractButton rightView, SyvarioImageButton btnAdd) {
		btnRight = btnAdd;
		setBtnRightParams();
		rightLayout = new RelativeLayout( activity);
		rightLayout.setId(888);
		// The area is twice one button plus 1.5 offsets. For example, a 60 px button with
		// SEPARATOR_OFFSET 20 gives (60 + 30) * 2 = 180 px.
		LayoutParams lp = new LayoutParams((btnRight.getBtnWidth() + (int)( 1.5*SEPARATOR_OFFSET)) * 2, btnHeight);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		rightLayout.setLayoutParams(lp);
		VSeparator sep = new VSeparator( activity, btnHeight);
		LayoutParams lp0 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp0.addRule( ALIGN_PARENT_LEFT);
		lp0.addRule( CENTER_VERTICAL);
		lp0.setMargins(SEPARATOR_OFFSET / 2, 0, 0, 0);
		sep.setLayoutParams( lp0);
		LayoutParams lp2 = new LayoutParams( rightView.getBtnWidth(), rightView.getBtnHeight());
		lp2.addRule( ALIGN_PARENT_LEFT);
		lp2.addRule( CENTER_VERTICAL);
		lp2.setMargins( SEPARATOR_OFFSET, 0, 0, 0);
		rightView.setLayoutParams( lp2);
		rightLayout.addView( sep);
		rightLayout.addView(btnRight);		
		rightLayout.addView( rightView);
		this.addView( rightLayout);
	}
	
	private void addInvisibleLayout(boolean aligningLeft) {
		invisibleLayout = new RelativeLayout(activity);
		invisibleLayout.setId(7272);
		invisibleLayout.setBackgroundColor(Color.TRANSPARENT);
		// The spacer is as wide as a default button and sits opposite the real button, so the
		// label between them stays near the centre.
		LayoutParams lp = new LayoutParams(RM.getSyvarioDefaultButtonWidth(), btnHeight);
		lp.addRule(aligningLeft ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
		invisibleLayout.setLayoutParams(lp);
		this.addView(invisibleLayout);
	}


	private void addLeftLayout(SyvarioAbstractButton leftView) {
		btnLeft = leftView;
		setBtnLeftParams();
		leftLayout = new RelativeLayout( activity);
		leftLayout.setId(777);
		// The width is the button plus 1.5 offsets: 20 px of the button's left padding and a
		// separator inset 10 px from the right. For example, 60 + 30 = 90 px.
		LayoutParams lp = new LayoutParams(leftView.getBtnWidth() + (int)(1.5*SEPARATOR_OFFSET), btnHeight);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		leftLayout.setLayoutParams(lp);
		
		VSeparator sep = new VSeparator( activity, btnHeight);
		LayoutParams lp0 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp0.addRule( ALIGN_PARENT_RIGHT);
		lp0.addRule( CENTER_VERTICAL);
		lp0.setMargins(0, 0, SEPARATOR_OFFSET / 2, 0);
		sep.setLayoutParams( lp0);
		
		leftLayout.addView(btnLeft);
		leftLayout.addView( sep);

		this.addView(leftLayout);
	}
	

	private void addRightLayout(SyvarioAbstractButton rightView) {
		btnRight = rightView;
		setBtnRightParams();
		rightLayout = new RelativeLayout( activity);
		rightLayout.setId(888);
		// Here the area is just the button width plus one offset, and the separator sits flush at
		// its left edge.
		LayoutParams lp = new LayoutParams(rightView.getBtnWidth() + SEPARATOR_OFFSET, btnHeight);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		rightLayout.setLayoutParams(lp);
		
		VSeparator sep = new VSeparator( activity, btnHeight);
		LayoutParams lp0 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp0.addRule( ALIGN_PARENT_LEFT);
		lp0.addRule( CENTER_VERTICAL);
		sep.setLayoutParams( lp0);
		
		rightLayout.addView( sep);
		rightLayout.addView(btnRight);		
		this.addView( rightLayout);
	}

	private void drawTitleBackground() {
		int colors[] = { Color.argb(255, 0, 125, 195), Color.argb(255,0, 157, 212), Color.argb(255,0, 188, 228) }; // gradient colors
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		this.setBackgroundDrawable(grad);

	}

	private void setBtnRightParams() {
		// Copies the button's existing LayoutParams so its own width and height are kept; the
		// button must already carry params. The right padding of SEPARATOR_OFFSET spaces the
		// button from the bar's edge.
		LayoutParams lp1 = new LayoutParams(btnRight.getLayoutParams());
		btnRight.setPadding(0, 0, SEPARATOR_OFFSET, 0);
		btnRight.setId( BTN_RIGHT_ID);
		lp1.addRule(ALIGN_PARENT_RIGHT);
		lp1.addRule(CENTER_VERTICAL);
		btnRight.setLayoutParams( lp1);
	}

	private void setBtnLeftParams() {
		LayoutParams lp1 = new LayoutParams(btnLeft.getLayoutParams());
		btnLeft.setPadding(SEPARATOR_OFFSET, 0, 0, 0);
		btnLeft.setId( BTN_LEFT_ID);
		lp1.addRule(ALIGN_PARENT_LEFT);
		lp1.addRule(CENTER_VERTICAL);
		btnLeft.setLayoutParams( lp1);		
	}

	private void setTitleLabelParams() {
		LayoutParams titleLabelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Label placement: full-line bars align left. One-button bars add a spacer and sit between
        // the button layout and the spacer. Two-button bars sit between both layouts, and any
        // other type centres the label. The referenced layouts must already exist.
        if( isLeft ){
            titleLabelParams.addRule( ALIGN_PARENT_LEFT);
		} else if (titleType == TITLE_LEFT_BUTTON) {// only the left button is used
			addInvisibleLayout( false);
			titleLabelParams.addRule(RIGHT_OF, leftLayout.getId()); // label is to the right of LEFT TITLE BUTTON
			titleLabelParams.addRule(LEFT_OF, invisibleLayout.getId()); // AND to the left of invisible layout
		} else if ( titleType == TITLE_RIGHT_BUTTON ) { // only the right button is used
			addInvisibleLayout( true);
			titleLabelParams.addRule(RIGHT_OF, invisibleLayout.getId()); // label is to the right of invisible layout
			titleLabelParams.addRule(LEFT_OF, rightLayout.getId()); // AND to the left of RIGHT TITLE BUTTON
		} else if (titleType == TITLE_TWO_BUTTONS) {
			titleLabelParams.addRule(RIGHT_OF, leftLayout.getId()); // label is to the right of LEFT TITLE BUTTON
			titleLabelParams.addRule(LEFT_OF, rightLayout.getId()); // AND to the left of RIGHT TITLE BUTTON
		} else {
			titleLabelParams.addRule( CENTER_IN_PARENT);
		}
		titleLabelParams.addRule( RelativeLayout.CENTER_VERTICAL);
		titleLabelLayout.setLayoutParams( titleLabelParams);
	}

	private void createTitleText(String label) {
		titleLabelLayout = new RelativeLayout( activity);
		titleLabelLayout.setId( 199);
		// Temporary params, replaced by setTitleLabelParams, which every label constructor calls
		// afterward.
		titleLabelLayout.setLayoutParams( new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutParams titleLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLabelParams.addRule(CENTER_HORIZONTAL);
		title = new TextView( activity);
		title.setText( label);
		title.setTextSize( TEXT_SIZE);
		title.setTextColor(Color.WHITE);
		title.setTypeface(Typeface.DEFAULT);
		title.setId(TITLE_ID);
		// One line with an ellipsis at the end, so a long title cannot grow the fixed-height bar.
		title.setSingleLine();
		title.setEllipsize( TextUtils.TruncateAt.END);
		title.setLayoutParams( titleLabelParams);		
		titleLabelLayout.addView( title);
		this.addView(titleLabelLayout);
	}
	
	public void setTitileText( String text){
		title.setText( text);
	}

	/**
	 * Shows or hides the right button
	 * 
	 * @param toShow
	 */
	public void showRightButton(boolean toShow) {
		// INVISIBLE rather than GONE keeps the layout's space, so the label's LEFT_OF rule still
		// holds and the title does not shift.
		if (toShow)
			rightLayout.setVisibility(View.VISIBLE);
		else
			rightLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows or hides the left button
	 */
	public void showLeftButton(boolean toShow) {
		if (toShow)
			leftLayout.setVisibility(View.VISIBLE);
		else
			leftLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * On continuous clicks shows Log screen
	 */
	@Override
	public void onClick(View v) {
		// Tap 1 at time 0 sets t1, since the old t1 is 0. Tap 2 at 400 is within T1 of t1 but t2
		// is still 0, so t2 becomes 400. Tap 3 at 900 is within 1500 of t1 and within 1000 of t2,
		// so both times reset and the log opens. A tap after T1 starts over by setting t1.
		long curTime = System.currentTimeMillis();
		if ((curTime - t1) < T1) // in 1500 ms o the first click
			if ((curTime - t2) < T2) // last continuous click was in 1000 ms
				if (curTime < (curTime + DELAY)) {
					t1 = 0;
					t2 = 0;
					showLog();
				} else
					;
			else
				t2 = curTime;
		else
			t1 = curTime;
	}

	private void showLog() {

		// Opens ActivityLogView from the owning activity passed to the constructor.
		Intent intent = new Intent( this.activity, ActivityLogView.class);
		activity.startActivity(intent);
	}
    
    public int getTitleHeight()
    {
        return MIN_TITLE_HEIGHT;
    }

}
