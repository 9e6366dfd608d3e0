/*
 * Builds a bottom-aligned tab bar of up to four text buttons over a blue gradient, sized to the
 * display width. init sets the sizes and the shared label paint, computes one common button width,
 * then runs the slot builders in index order. Each builder after the first anchors its button to
 * the right of the separator that the previous builder added. The inner button class draws its
 * label with the footer's shared paint and sizes, and reports clicks to onButtonClick, which keeps
 * one button highlighted in curBtn and runs that button's handler.
 */
package syvario.vmp.app.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;

public class SyvarioFooter extends RelativeLayout
{	
	/**
	 * When true, the first button is widened by favoritiesOffset and the common width shrinks to
	 * make room, so this must be set before calculateButtonsWidth runs.
	 */
	boolean isFavorites = false;
	private SyvarioActivity activity;	
	private int numButtons;
	private int favoritiesOffset;

    public int MARGIN;
	private int LABEL_FONT_SIZE;
	private int btnHeight;
	private int btnWidth;
	/**
	 * Four fixed slots, indexed like the FooterButtonList; slots at or past numButtons stay null.
	 */
	private SyvarioFooterTextButton[] buttons;
	/**
	 * The highlighted button; add_B1 sets it to slot 0, so it is non-null once init has added at
	 * least one button.
	 */
	private SyvarioFooterTextButton curBtn;
	/**
	 * The separator that follows button i is stored at index i, so there are numButtons - 1 of
	 * them and the last button has none.
	 */
	private VSeparator[] sep;
	private Paint paintLabel;
	private final static int BTN_ONE_ID = 1;
	private final static int BTN_TWO_ID = 2;
	private final static int BTN_THREE_ID = 3;
	private final static int BTN_FOUR_ID = 4;	
	
	private final static int SEP_ONE = 0;
	private final static int SEP_TWO = 1;
	private final static int SEP_THREE = 2;
	private ISetParams[] functions;
	
	private final static int[] colors = {Color.argb(255, 0, 125, 195), Color.argb(255, 0, 157, 212), Color.argb(255, 0, 188, 228)};
	
	public SyvarioFooter(SyvarioActivity activity, FooterButtonList btns)
	{
		super(activity);
		init(activity, btns, false);
	}

	public SyvarioFooter(SyvarioActivity activity, FooterButtonList btns, boolean isFavorites)
	{
		super(activity);
		init(activity, btns, isFavorites);
	}
	
	private void init(SyvarioActivity activity, final FooterButtonList btns, boolean isFavorites)
	{
		removeAllViews();
		this.isFavorites = isFavorites;
		removeAllViews();
		MARGIN = RM.lpToPxWidth(20);
		LABEL_FONT_SIZE = RM.lpToPxWidth(40);    
		btnHeight = LABEL_FONT_SIZE*2 + MARGIN;
	    // The paint must exist before any button is built, because each button's constructor
	    // measures its label with it.
	    createPaintLabel();
	    
		this.activity = activity;
			
		numButtons = btns.size();
		
		buttons = new SyvarioFooterTextButton[4];
		// Needs numButtons and isFavorites already set, since both feed the width formula.
		calculateButtonsWidth();

		functions = new ISetParams[]
		{
			new ISetParams(){
				@Override
				public void setParams()
				{
					add_B1(btns);
				}},
			new ISetParams(){
				@Override
				public void setParams()
				{
					add_B2(btns);		
				}},	
			new ISetParams(){
				@Override
				public void setParams()
				{
					add_B3(btns);	
				}},	
			new ISetParams(){
				@Override
				public void setParams()
				{
					add_B4(btns);
				}}
		};
		drawTitleBackground();
		setId(1991);
		addButtons(btns);

		// The footer spans the full display width, and its height adds one margin above and one
		// below the buttons; e.g. font 40 px and margin 20 px give btnHeight 100 px and a 140 px
		// footer.
		LayoutParams params = new LayoutParams(RM.getDisplayWidth(activity), btnHeight + MARGIN*2);
		params.addRule(ALIGN_PARENT_BOTTOM);
		setLayoutParams(params);
	}

	private void drawTitleBackground()
	{
		int[] colors = {Color.argb(255, 0, 125, 195), Color.argb(255, 0, 157, 212), Color.argb(255, 0, 188, 228)};
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        setBackgroundDrawable(grad);
	}

	private void addButtons(FooterButtonList btns)
	{
		if(numButtons > 1)
		{
			// Separators are only needed between buttons, so a single-button footer never creates
			// this array.
			sep = new VSeparator[numButtons - 1];
		}				
		for(int i = 0; i < numButtons; i++)		
		{
			// Runs strictly from slot 0 upward, because builders 2 to 4 read the separator left by
			// the builder before them.
			functions[i].setParams();
		}
	}

	private void add_B1(final FooterButtonList btns)
	{
		int index = 0;
		int w = btnWidth;
		if(isFavorites)
			w += favoritiesOffset;
		LayoutParams p = new LayoutParams(w, btnHeight);
		if(numButtons == 1)
		{
			p.addRule(CENTER_IN_PARENT);
		}
		else
		{
			p.addRule(CENTER_VERTICAL);
			p.addRule(ALIGN_PARENT_LEFT);
			p.setMargins(MARGIN, 0, MARGIN, 0);
		}		
		curBtn = new SyvarioFooterTextButton(activity, index, btns.getButtonName(index), btns.getButtonHandler(index), p);
		buttons[index] = curBtn;
		// The first button starts highlighted, but its handler is not run here; fireCurBtnAction
		// can trigger it.
		curBtn.changeBackground(true);
		buttons[index].setId(BTN_ONE_ID);
		addView(buttons[index]);
		if(numButtons > 1)
		{
			addSeparator(buttons[index]);
		}	
	}
	
	private void add_B2(FooterButtonList btns)
	{
		int index = 1;
		LayoutParams p = new LayoutParams(btnWidth, btnHeight);
		// Anchors to the separator created by add_B1, which is why slot 0 must be built first.
		p.addRule(RIGHT_OF, sep[SEP_ONE].getId());
		p.addRule(CENTER_VERTICAL);
		p.setMargins(MARGIN, 0, MARGIN, 0);
		buttons[index] = new SyvarioFooterTextButton(activity, index, btns.getButtonName(index), btns.getButtonHandler(index), p);	
		buttons[index].setId(BTN_TWO_ID);
		addView(buttons[index]);
		if(numButtons > 2)
		{
			addSeparator(buttons[index]);
		}					
	}
	
	private void add_B3(FooterButtonList btns)
	{
		int index = 2;
		LayoutParams p = new LayoutParams(btnWidth, btnHeight);
		p.addRule(RIGHT_OF, sep[SEP_TWO].getId());
		p.addRule(CENTER_VERTICAL);
		p.setMargins(MARGIN, 0, MARGIN, 0);
		buttons[index] = new SyvarioFooterTextButton(activity, index, btns.getButtonName(index), btns.getButtonHandler(index), p);
		buttons[index].setId(BTN_THREE_ID);
		addView(buttons[index]);
		if(numButtons > 3)
		{
			addSeparator(buttons[index]);
		}					
	}
	
	private void add_B4(FooterButtonList btns)
	{
		int index = 3;
		LayoutParams p = new LayoutParams(btnWidth, btnHeight);
		p.addRule(RIGHT_OF, sep[SEP_THREE].getId());
		p.addRule(CENTER_VERTICAL);
		p.setMargins(MARGIN, 0, MARGIN, 0);
		buttons[index] = new SyvarioFooterTextButton(activity,index, btns.getButtonName(index), btns.getButtonHandler(index), p);
		buttons[index].setId(BTN_FOUR_ID);
		addView(buttons[index]);					
	}
	
	private void calculateButtonsWidth()
	{
		// Reserves 2 px per separator plus a margin on each side of every button; e.g. 3 buttons,
		// margin 20, width 1080 gives (1080 - 4 - 120) / 3 = 318 px by integer division.
		int sepLen = 2*(numButtons - 1);
		int offset = 2*numButtons*MARGIN;
		int dispWidth = RM.getDisplayWidth(activity);
		if(isFavorites)
		{
			// In favorites mode this many pixels are removed from the shared width and added back
			// to the first button only.
			favoritiesOffset = RM.lpToPx(40);
			dispWidth -= favoritiesOffset;
		}
		btnWidth = (dispWidth - sepLen - offset)/numButtons;
	}
	
	private void addSeparator(SyvarioAbstractButton b)
	{		
		int btnId = b.getId();
		// Button ids 1 to 4 map to separator slots 0 to 2, and separator ids add 100 so they
		// differ from button ids; e.g. button 2 fills sep[1] with id 102, which add_B3 anchors to.
		int sepIndex = btnId - 1;
		sep[sepIndex] = new VSeparator(activity, b.getBtnHeight());
		sep[sepIndex].setId(btnId + 100);
		// Copies the separator's own size and then adds the placement rules.
		LayoutParams p = new LayoutParams(sep[sepIndex].getLayoutParams());  
		p.addRule(RIGHT_OF, btnId);
		p.addRule(CENTER_VERTICAL);
		sep[sepIndex].setLayoutParams(p);
		addView(sep[sepIndex]);
	}
	
	public void onButtonClick(SyvarioFooterTextButton btn)
	{
		if(btn==null || ((btn instanceof SyvarioFooterTextButton) == false))
			return;
		
		// Clicking the already highlighted button does nothing, so its action is not run again.
		// Otherwise the old button gets its gradient back, the new one is darkened and its handler
		// runs.
		if(curBtn != btn)
		{
			curBtn.changeBackground(false);
			curBtn = btn;
			curBtn.changeBackground(true);
			curBtn.doAction();
		}	
	}

	public void fireCurBtnAction()
	{
		if(curBtn != null)
			curBtn.doAction();
	}
	
	public void setSelectedButton(int index)
	{
		// Any slot from 0 to 3 passes this check; an unfilled slot is null and onButtonClick
		// ignores it.
		if(index > -1 && index < buttons.length)
		{
			onButtonClick(buttons[index]);
		}
	}
	public String getSelectedButtonLabel()
	{
		return curBtn.label;
	}
	
	public int getSelectedButtonIndex()
	{
		return curBtn.getBtnIndex();		
	}
	
	/**
	 * Shares paintLabel, btnHeight, LABEL_FONT_SIZE and btnWidth with the footer and routes clicks
	 * to the footer's onButtonClick.
	 */
	private class SyvarioFooterTextButton extends SyvarioAbstractButton implements OnClickListener
	{										
		private int index;
		private String label;
		private float txtWidth;
		private IAction handler;
		private GradientDrawable grad;
		
		public SyvarioFooterTextButton(Context context, int index, String label, IAction handler, LayoutParams params)
		{
			super(context);
	        setOnClickListener(this);
	        this.index = index;
	        this.label = label;
	        this.handler = handler;
	        grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
	        setBackgroundDrawable(grad);	        
	        txtWidth = paintLabel.measureText(label);
	        setLayoutParams(params);							
		}
		
		@Override
		protected void onDraw(Canvas canvas)
		{			
			super.onDraw(canvas);
			// Centers the label horizontally using the width measured at construction; the
			// baseline (btnHeight + font) / 2 puts the text near mid-height, e.g. (100 + 40) / 2 =
			// 70 px.
			canvas.drawText(label, (getWidth() - txtWidth)/2,(btnHeight + LABEL_FONT_SIZE)/2, paintLabel);
		}

		@Override
		public int getBtnWidth()
		{
			// Reports the shared width, not the wider size the first button gets in favorites
			// mode.
			return btnWidth;
		}
		
		@Override
		public int getBtnHeight()
		{
			return btnHeight;
		}
		
		private void doAction()
		{
			if(handler != null)
				handler.doAction(this);
		}
		
		@Override
		public void onClick(View v)
		{
			onButtonClick(this);
		}

		/**
		 * Ignored; the width is fixed by the layout params passed in at construction.
		 */
		@Override
		public void setBtnWidth(int width)
		{
		}
		
		public void changeBackground(boolean isSelected)
		{
			// Selected shows a solid dark fill, and unselected restores the gradient created in
			// the constructor.
			if(isSelected)
				setBackgroundColor(Color.argb(255, 0, 49, 72));
			else
				setBackgroundDrawable(grad);
		}
		
		public int getBtnIndex()
		{ return index;}						
	}
	private void createPaintLabel()
	{		
		paintLabel = new Paint();
        paintLabel.setColor(Color.WHITE);
        paintLabel.setAntiAlias(true);
        paintLabel.setStrokeCap(Paint.Cap.ROUND);
        paintLabel.setTextSize(LABEL_FONT_SIZE);
        paintLabel.setTypeface(Typeface.DEFAULT_BOLD);
        paintLabel.setColor(Color.WHITE);							
	}
	
	private interface ISetParams
	{
		void setParams();
	}
}
