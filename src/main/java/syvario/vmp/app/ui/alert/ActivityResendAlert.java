/*
 * Shows a small screen with no title bar that asks where to resend an alert, offering a "Filter
 * List" row, a "New list" row and a Cancel button, all stacked in a vertical LinearLayout. The
 * activity is its own click listener. onClick sets result code 1 for the Filter List label or row
 * and 2 for the New list label, then finishes on every click, so the caller reads the choice from
 * the result code. onCreate converts the padding offset to pixels before createLayout builds the
 * views.
 */
package syvario.vmp.app.ui.alert;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;

public class ActivityResendAlert extends SyvarioActivity
											implements View.OnClickListener
{
    private RelativeLayout btnLayout;
    private TextView tvFilterList;
    private TextView tvNewList;
    private Button btnCancel;

	private LinearLayout mainLayout;
	private LinearLayout newListLayout;
	private LinearLayout filterListLayout;

    /**
     * 30 layout units; onCreate converts it to pixels for the row padding, while the Cancel button
     * margins use the raw value as pixels.
     */
    private static final int OFFSET = 30;
    private int offset;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before any content is set, and createLayout calls setContentView, so this line
		// has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        offset = RM.lpToPx(OFFSET);

		createLayout();
	}

	@Override
	public void onClick(View v)
	{
		// Identity comparison against the label views and the Filter List row decides the result code.
		if(v == tvFilterList || v == filterListLayout)
		{
			setResult(1);
		}
		else if(v == tvNewList)
		{
			// Only the New list label is registered for clicks in that row, so only it produces
			// code 2.
			setResult(2);
		}
		// Cancel and any other view leave the result unset, so the caller gets the default
		// canceled result; every click closes the screen.
		finish();
	}

	/**
	 * Main and Title Layout
	 */
	public void createMainAndTitleLayout()
	{
		PagerTitle pagerTitle = new PagerTitle(this, "Resend Alert to:", null, null, false);

		mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LinearLayout
				.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							  ViewGroup.LayoutParams.WRAP_CONTENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(pagerTitle);
	}

	private void createButtonLayout()
    {
        RelativeLayout.LayoutParams btnCancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnCancelParams.setMargins(OFFSET, 0, OFFSET, 0);
        btnCancelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnCancel = new Button(this);
        btnCancel.setText("Cancel");
        btnCancel.setTypeface(Typeface.DEFAULT_BOLD);
        btnCancel.setTextSize(19.0f);
        btnCancel.setLayoutParams(btnCancelParams);
        btnCancel.setOnClickListener(this);

        btnLayout = new RelativeLayout(this);
        // The button strip has a fixed height of 100 pixels and sits 30 pixels below the rows,
        // with the Cancel button centered inside it.
        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        btnLayoutParams.setMargins(0,30,0,0);
        btnLayout.setLayoutParams(btnLayoutParams);
        btnLayout.setBackgroundColor(Color.rgb(0, 105, 145));
        btnLayout.addView(btnCancel);

        mainLayout.addView(btnLayout);
    }

	private void createRows()
	{
		createFilterListRow();
		createNewListRow();
	}

	private void createFilterListRow()
	{
		// The anonymous subclass draws a bottom border after normal drawing so the rows appear
		// separated.
		filterListLayout = new LinearLayout(this)
		{
			@Override
			protected void onDraw(Canvas canvas)
			{
				super.onDraw(canvas);

				RM.drawBottomHorzBorder(canvas, this);
			}
		};

		SyvarioFontMgr fontMgr = SyvarioFontMgr.get();

		filterListLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																	   ViewGroup.LayoutParams.WRAP_CONTENT));
        filterListLayout.setGravity(Gravity.CENTER);
        filterListLayout.setPadding(0, offset, 0, offset);
		// Setting a background also lets the layout run onDraw, so the border override takes
		// effect.
		filterListLayout.setBackgroundColor(Color.BLACK);

		tvFilterList = fontMgr.createLabelView(this, "Filter List");
        tvFilterList.setOnClickListener(this);

		filterListLayout.setOnClickListener(this);
		filterListLayout.addView(tvFilterList);
		mainLayout.addView(filterListLayout);
	}

	private void createNewListRow()
	{
		newListLayout = new LinearLayout(this)
		{
			@Override
			protected void onDraw(Canvas canvas)
			{
				super.onDraw(canvas);

				RM.drawBottomHorzBorder(canvas, this);
			}
		};

		SyvarioFontMgr fontMgr = SyvarioFontMgr.get();

		newListLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																	   ViewGroup.LayoutParams.WRAP_CONTENT));
		newListLayout.setGravity(Gravity.CENTER);
        newListLayout.setPadding(0, offset, 0, offset);
		newListLayout.setBackgroundColor(Color.BLACK);

		tvNewList = fontMgr.createLabelView(this, "New list");
        tvNewList.setOnClickListener(this);
		newListLayout.addView(tvNewList);
		mainLayout.addView(newListLayout);
	}

	@Override
	protected void createLayout()
	{
		// The main layout must exist first because the rows and the button strip are added into
		// it; rows are added before the strip, which keeps Cancel at the bottom.
		createMainAndTitleLayout();
		createRows();
        createButtonLayout();

		setContentView(mainLayout);
	}
}
