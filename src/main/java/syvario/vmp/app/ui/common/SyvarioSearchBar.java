/*
 * Builds a search bar: a gradient background holding an inner box with a search image button on
 * the left and a text field to its right. A hand-drawn frame of bitmap tiles surrounds the box in
 * onDraw. Tapping the image button sends the field's current text to the IAction handler. The
 * sizes and tile bitmaps are static, so every instance shares them, and each new instance reloads
 * and overwrites them.
 */
package syvario.vmp.app.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import syvario.vmp.R;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;

public class SyvarioSearchBar extends RelativeLayout implements View.OnClickListener {
	private IAction handlerSearch;
	private RelativeLayout searchBoxLayout;
	private SyvarioImageButton toolImage;
	protected EditText editBox;

	/**
	 * Pixel sizes converted by RM.lpToPx; all instances share them and each constructor sets them
	 * again.
	 */
	private static int H_PADDING;
	private static int V_PADDING;
	private static int TOOL_SIZE;

	private static Bitmap leftUpCorner;
	private static Bitmap leftDownCorner;
	private static Bitmap rightUpCorner;
	private static Bitmap rightDownCorner;
	private static Bitmap leftBorder;
	private static Bitmap rightBorder;
	private static Bitmap upBorder;
	private static Bitmap downBorder;
	
	static private int BORDER_SIZE;


	public SyvarioSearchBar(Context context, IAction handlerSearch) {
		super(context);
		
		this.handlerSearch = handlerSearch;

		drawTitleBackground();
		// V_PADDING is the vertical gap and H_PADDING the horizontal gap between the outer bar and
		// the framed box, before the frame itself is added.
		V_PADDING = RM.lpToPx(35.0);
		H_PADDING = RM.lpToPx(10.0);
		TOOL_SIZE = RM.lpToPx(20.0);

		toolImage = RM.getImageButton(context, R.drawable.search_tool_dimo, TOOL_SIZE, TOOL_SIZE, handlerSearch);
		// This view replaces the button's click listener, so a tap goes through onClick here and
		// carries the typed text to the handler.
		toolImage.setOnClickListener(this);

		leftUpCorner = BitmapFactory.decodeResource(getResources(), R.drawable.search_tool_left_up_corner);
		leftDownCorner = BitmapFactory.decodeResource(getResources(), R.drawable.search_tool_left_down_corner);
		rightUpCorner = BitmapFactory.decodeResource(getResources(), R.drawable.search_tool_right_up_corner);
		rightDownCorner = BitmapFactory.decodeResource(getResources(), R.drawable.search_tool_right_down_corner);
		leftBorder = BitmapFactory.decodeResource(getResources(), R.drawable.search_tool_left_border);
		rightBorder = BitmapFactory.decodeResource(getResources(), R.drawable.search_tool_right_border);
		upBorder = BitmapFactory.decodeResource(getResources(), R.drawable.search_tool_up_border);
		downBorder = BitmapFactory.decodeResource(getResources(), R.drawable.search_tool_down_border);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);


		searchBoxLayout = new RelativeLayout(context);
		// BORDER_SIZE is the top tile's height. The box is TOOL_SIZE plus one border on each side,
		// and each margin is also widened by BORDER_SIZE so the frame drawn in onDraw lies in that
		// margin. For example, with TOOL_SIZE 40 and BORDER_SIZE 6 the box is 52 px high.
		BORDER_SIZE = upBorder.getHeight();
		searchBoxLayout.setWillNotDraw(false);

		LayoutParams searchBoxParams = new LayoutParams(LayoutParams.MATCH_PARENT, TOOL_SIZE + BORDER_SIZE * 2);
		searchBoxLayout.setBackgroundColor(Color.rgb(0, 128, 197));
		searchBoxParams.addRule(CENTER_IN_PARENT);
		searchBoxParams.setMargins(H_PADDING + BORDER_SIZE, V_PADDING + BORDER_SIZE, H_PADDING + BORDER_SIZE, V_PADDING + BORDER_SIZE);
		searchBoxLayout.setLayoutParams(searchBoxParams);
		
		LayoutParams toolImageParams = new LayoutParams(toolImage.getLayoutParams());
		// The id lets the text field's RIGHT_OF rule find the button inside searchBoxLayout.
		toolImage.setId(1);
		toolImageParams.addRule(ALIGN_PARENT_LEFT);
		toolImageParams.addRule(CENTER_VERTICAL);
		toolImage.setLayoutParams(toolImageParams);

		LayoutParams editBoxParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		editBox = new EditText(context);
		editBox.setBackgroundColor(Color.rgb(0, 128, 197));
		editBoxParams.addRule(RIGHT_OF, toolImage.getId());
		editBoxParams.addRule(CENTER_VERTICAL);
		editBox.setLayoutParams(editBoxParams);

		searchBoxLayout.addView(toolImage);
		searchBoxLayout.addView(editBox);

		addView(searchBoxLayout);
	}

	@Override
	public void onClick(View v) {
		// Does nothing when no handler was given; otherwise it passes a new String holding the
		// field's current text.
		if( null != handlerSearch)
			handlerSearch.doAction(new String(editBox.getText().toString()));
	}

	private void drawTitleBackground() {
		int colors[] = { 0xff255779, 0xff3e7492, 0xffa6c0cd }; // gradient colors
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		setBackgroundDrawable(grad);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The box is a direct child, so its left and top are already in this view's coordinates,
		// and x2 and y2 are its right and bottom edges.
		int x1 = searchBoxLayout.getLeft();
		int y1 = searchBoxLayout.getTop();
		int x2 = x1 + searchBoxLayout.getWidth();
		int y2 = y1 + searchBoxLayout.getHeight();
		
		// Corners sit just outside the box. Left and top corners are shifted back by BORDER_SIZE;
		// right and bottom corners start at x2 or y2. For example, with x1 30, y1 80 and
		// BORDER_SIZE 6, the top-left corner is drawn at (24, 74).
		canvas.drawBitmap(leftUpCorner, x1 - BORDER_SIZE, y1 - BORDER_SIZE, null);
		canvas.drawBitmap(rightUpCorner, x2, y1 - BORDER_SIZE, null);
		canvas.drawBitmap(leftDownCorner, x1 - BORDER_SIZE, y2, null);
        canvas.drawBitmap(rightDownCorner, x2, y2, null);
        
        // Top and bottom edges are tiled from x1 in steps of BORDER_SIZE while x is less than x2.
        // BORDER_SIZE must be positive for the loop to advance.
        for(int x = x1, y = y1 - BORDER_SIZE; x < x2; x += BORDER_SIZE) {
        	canvas.drawBitmap(upBorder, x, y, null);
        	canvas.drawBitmap(downBorder, x, y2, null);
        }

        
        // Left and right edges are tiled the same way, going down from y1 to y2, at x1 -
        // BORDER_SIZE and at x2.
        for(int x = x1 - BORDER_SIZE, y = y1; y < y2; y += BORDER_SIZE) {
        	canvas.drawBitmap(leftBorder, x, y, null);
        	canvas.drawBitmap(rightBorder, x2, y, null);
        }
        
	}
}
