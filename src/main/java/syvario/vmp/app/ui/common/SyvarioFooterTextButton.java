package syvario.vmp.app.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;

/**
 * Implements a simple text button in the footer (aka taskbar) of the app
 *
 */
public class SyvarioFooterTextButton extends SyvarioAbstractButton implements OnClickListener
{
    //Public Class Members
    public static int MARGIN;

    //Private Class Members
	private static final int[] colors = {Color.argb(255, 0, 125, 195), Color.argb(255, 0, 157, 212), Color.argb(255, 0, 188, 228)};
    /**
     * This is static, so every new button overwrites it for all instances, including ones already
     * drawn.
     */
    private static float LABEL_FONT_SIZE;

    //Private Instance Members
    private GradientDrawable grad;
	private IAction handler;
	private Paint paintLabel;
	private float txtWidth;
	private String label;
	private float BTN_WIDTH;
	private float BTN_HEIGHT;


    //******************************
    // Public Constructor Methods
    //******************************
    /**
     * c'tor
     *
     * @param context
     * @param label             Text part of the button
     * @param handler           Pointer to a IAction implementation to be called on
     *                          OnClick events.
     * @param width             Width in (px)
     */
    public SyvarioFooterTextButton(Context context, String label, IAction handler, int width)
    {
        super(context);

        //Init the label font size used for drawing
        LABEL_FONT_SIZE = SyvarioFontMgr.get().getTitleBarBtnLabelSize();

        //Hook up the click listener
        setOnClickListener(this);

        //Setup needed instance vars
        this.label = label;
        this.handler = handler;
        this.grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        this.setBackgroundDrawable(grad);

        //Set up the paint for the label text
        paintLabel = new Paint();
        paintLabel.setColor(Color.WHITE);
        paintLabel.setAntiAlias(true);
        paintLabel.setStrokeCap(Paint.Cap.ROUND);
        paintLabel.setTextSize(LABEL_FONT_SIZE);
        paintLabel.setTypeface(Typeface.DEFAULT_BOLD);
        paintLabel.setColor(Color.WHITE);
        txtWidth = paintLabel.measureText(label);   //Save for re-rendering in onDraw() override

        //Create and use a new LayoutParams object for this button (given width)
        MARGIN = RM.lpToPx(5);
        // Example: width 100 and MARGIN 5 give 105 px wide. A 20 px font gives 2*20 + 5 = 45 px
        // high.
        this.BTN_WIDTH = MARGIN + width;
        this.BTN_HEIGHT = 2*LABEL_FONT_SIZE + MARGIN;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)BTN_WIDTH, (int)BTN_HEIGHT);
        params.setMargins(MARGIN, 0, MARGIN, 0);    //Left, top, right, bottom
        this.setLayoutParams(params);
    }

    //*********************************
    // Overriden Methods / Interfaces
    //*********************************

    /**
     * Handle redraw for our button
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Centres the label horizontally and puts the baseline at (height + font)/2. Example: (45
        // + 20)/2 = 32.5. It reads the static font size, so it reflects the most recently
        // constructed button.
        canvas.drawText(label, (BTN_WIDTH - txtWidth)/2, (BTN_HEIGHT + LABEL_FONT_SIZE)/2, paintLabel);
    }


    /**
     * Handler for OnClick events
     *
     * @param v
     */
    @Override
    public void onClick(View v)
    {
        //Fire off the handler (if any) and pass this class as the arguments
        if(handler != null)
            handler.doAction(this);
    }


    /**
     * Implemented method from SyvarioAbstractButton interface
     *
     * Returns the width of the button
     *
     * @return
     */
    @Override
    public int getBtnWidth()
    {
        return (int)BTN_WIDTH;
    }


    /**
     * Implemented method from SyvarioAbstractButton interface
     *
     * Returns the height of the button
     *
     * @return
     */
    @Override
    public int getBtnHeight()
    {
        return (int)BTN_HEIGHT;
    }


    /**
     * Implemented method from SyvarioAbstractButton interface
     *
     * Does nothing; the button width is fixed at construction
     *
     * @param width
     */
    @Override
    public void setBtnWidth(int width)
    {
    }


    //******************
    // Public Methods
    //******************

    /**
     * Method used to change button state when clicked
     *
     * @param isSelected
     */
    public void changeBackground(boolean isSelected)
    {
        if(isSelected)
            setBackgroundColor(Color.argb(255, 0, 49, 72));	//To show darkened state
        else
            setBackgroundDrawable(grad);
    }

}
