/*
 * Supplies fixed text sizes for labels, values, titles and title-bar buttons, and builds
 * `TextView`s preset with those sizes and colours. The label and group-title views use white text
 * on black or dark grey, value views use green text on black, and `createTextView` takes every
 * style setting from the caller. A single lazily created instance is returned by `get`.
 */
package syvario.vmp.app.ui.managers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class SyvarioFontMgr {
	private static SyvarioFontMgr instance;
	private static final float LABEL_FONT_SIZE = 28f;
	private static final float VALUE_FONT_SIZE = 25f;
	private static final float TITLE_BAR_LABEL_SIZE = 22f;
	private static final float GROUP_TITLE_FONT_SIZE = 28f;
	private static final float PREFIX_LABEL_FONT_SIZE = 24f;
	private static final float TITLE_BAR_BTN_LABEL_SIZE = 30f;

	private SyvarioFontMgr() {

	}

	public static SyvarioFontMgr get() {
		if (instance == null) {
			instance = new SyvarioFontMgr();
		}
		return instance;
	}

	public float getLabelFontSize() {
		return LABEL_FONT_SIZE;
	}

	public float getValueFontSize() {
		return VALUE_FONT_SIZE;
	}

	public float getTitleBarLabelSize() {
		return TITLE_BAR_LABEL_SIZE;
	}

	public float getGroupTitleFontSize() {
		return GROUP_TITLE_FONT_SIZE;
	}

	public float getPrefixLabelFontSize() {
		return PREFIX_LABEL_FONT_SIZE;
	}

	public float getTitleBarBtnLabelSize() {
		return TITLE_BAR_BTN_LABEL_SIZE;
	}

	/**
	 * Sizes here are given in density-independent pixels, so 28 stays the same physical size on
	 * every screen but ignores the user's font scale.
	 */
	public TextView createLabelView(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getLabelFontSize());
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(Color.BLACK);
		tv.setTypeface(Typeface.DEFAULT);
		return tv;
	}
	
	public TextView createGroupTitleView(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getGroupTitleFontSize());
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(Color.DKGRAY);
		tv.setTypeface(Typeface.DEFAULT);
		return tv;
	}

	public TextView createValueView(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getValueFontSize());
		tv.setTextColor(Color.rgb(140, 179, 58));
		tv.setBackgroundColor(Color.BLACK);
		tv.setTypeface(Typeface.DEFAULT);
		return tv;
	}

	public TextView createTextView(Context context, String text, float fontSize, int txtColor, int bgColor, Typeface typeface) {
		TextView tv = new TextView(context);
		tv.setText(text);
		// The one-argument `setTextSize` uses scaled pixels, so unlike the preset builders this
		// size also follows the user's font-size setting.
		tv.setTextSize(fontSize);
		tv.setTextColor(txtColor);
		tv.setBackgroundColor(bgColor);
		tv.setTypeface(typeface);
		return tv;
	}

}
