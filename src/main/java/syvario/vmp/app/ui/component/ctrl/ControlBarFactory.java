/*
 * Builds horizontal control bars. Each builder wraps a CtrlBarLayout and adds one child button for
 * each entry of controlBTs, in array order. The kind of button depends on the method: icon, image,
 * text or toggle. Every child gets the same ControlListener, and each button passes itself to it,
 * so the listener tells buttons apart by their button type. All builders follow one margin rule:
 * the first child gets a top margin of 7 and a bottom margin of 5, and later children get a left
 * gap of 20 pixels, or 10 when the bar holds more than two buttons. An empty controlBTs yields an
 * empty bar.
 */
package syvario.vmp.app.ui.component.ctrl;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class ControlBarFactory {
	
	/**
	 * Takes an Activity rather than a Context because each ControlIconButton keeps one to load its
	 * label and icons; btnGroupType is handed unchanged to every button.
	 */
	public static View buildControlBarByIconButton(Activity ctx, ControlListener listener, final boolean isDrawBK,  final int[] controlBTs, int btnGroupType) {

		CtrlBarLayout controbarlayout = new CtrlBarLayout(ctx, isDrawBK);

		android.widget.LinearLayout.LayoutParams llp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llp.setMargins(0, 2, 0, 0);
		controbarlayout.setLayoutParams(llp);
		controbarlayout.setGravity(Gravity.CENTER);
		// The id is the identity hash of one interned string literal, so every bar built by these
		// methods gets the same id within a process.
		controbarlayout.setId(System.identityHashCode("controbarlayout"));
		for (int i = 0; i < controlBTs.length; i++) {

			ControlIconButton btn = new ControlIconButton(ctx, controlBTs[i], btnGroupType);			
			btn.setListener(listener);
			android.widget.LinearLayout.LayoutParams llp1 = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				int dltaWidth = 20;
				// Example: with controlBTs of length 3, the second and third buttons each sit 10
				// pixels after their neighbour; with length 2, the second sits 20 pixels away.
				if (controlBTs.length > 2) {
					dltaWidth = 10;
				}
				llp1.setMargins(dltaWidth, 1, 0, 0);
			} else {
				llp1.setMargins(0, 7, 0, 5);
			}
			controbarlayout.addView(btn, llp1);
		}
		return controbarlayout;
	}


	/**
	 * btnMormalDrawables and btnClickDrawables are indexed with the same i as controlBTs, so both
	 * arrays must be at least as long as controlBTs; entry i gives button i its idle and pressed
	 * backgrounds.
	 */
	public static View buildControlBarByImage(Context ctx, ControlListener listener, final boolean isDrawBK,  final int[] controlBTs, int[] btnMormalDrawables, int[] btnClickDrawables, int btnGroupType) {
        
        CtrlBarLayout controbarlayout = new CtrlBarLayout(ctx, isDrawBK);

		android.widget.LinearLayout.LayoutParams llp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llp.setMargins(0, 2, 0, 0);
		controbarlayout.setLayoutParams(llp);
		controbarlayout.setGravity(Gravity.CENTER);
		controbarlayout.setId(System.identityHashCode("controbarlayout"));
		for(int i = 0; i < controlBTs.length; i ++) {
           
			ControlButtonImage btn = new ControlButtonImage(ctx, null, android.R.attr.buttonStyleSmall, controlBTs[i], btnGroupType, btnMormalDrawables[i], btnClickDrawables[i]);

			btn.setListener(listener);
			android.widget.LinearLayout.LayoutParams llp1 = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				int dltaWidth = 20;
				if (controlBTs.length > 2) {
					dltaWidth = 10;
				}
				llp1.setMargins(dltaWidth, 1, 0, 0);
			} else {
				llp1.setMargins(0, 7, 0, 5);
			}
			controbarlayout.addView(btn, llp1);
		}
		return controbarlayout;
    }
	
    /** The caller should pass the control bar group type as following description:
     * CTRL_NORMAL_BAR_GROUP = 0;
     * CTRL_TOP_BAR_GROUP	= 1;
     * CTRL_SUB_MENU_BAR_GROUP	= 2;
     */
	public static View buildControlBar(Context ctx, ControlListener listener, final int[] controlBTs, final boolean isDrawBK, int btnGroupType) {
		// Defaults isReverseColor to false.
		return buildControlBar(ctx, listener, controlBTs, isDrawBK, false, btnGroupType);
	}
		
	/**
	 * Unlike the other builders, this bar's height wraps its content instead of matching the
	 * parent. isReverseColor reaches each ControlButton, where it picks the reversed footer
	 * background for group types other than 0, 1 and 2.
	 */
	public static View buildControlBar(Context ctx, ControlListener listener, final int[] controlBTs, final boolean isDrawBK, final boolean isReverseColor, final int btnGroupType) {

		CtrlBarLayout controbarlayout = new CtrlBarLayout(ctx, isDrawBK);

		android.widget.LinearLayout.LayoutParams llp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 2, 0, 0);
		controbarlayout.setLayoutParams(llp);
		controbarlayout.setGravity(Gravity.CENTER);
		controbarlayout.setId(System.identityHashCode("controbarlayout"));
		for (int i = 0; i < controlBTs.length; i++) {

			// The cast holds because buildControlButton always constructs a ControlButton.
			ControlButton btn = (ControlButton) buildControlButton(ctx, controlBTs[i], true, isReverseColor, btnGroupType);			
			btn.setListener(listener);
			android.widget.LinearLayout.LayoutParams llp1 = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				int dltaWidth = 20;
				if (controlBTs.length > 2) {
					dltaWidth = 10;
				}
				llp1.setMargins(dltaWidth, 2, 0, 0);
			} else {
				llp1.setMargins(0, 7, 0, 5);
			}
			controbarlayout.addView(btn, llp1);
		}
		return controbarlayout;
	}
	
	public static View buildAlertListControlBar(Context ctx, ControlListener listener, final int[] controlBTs, final boolean isDrawBK, final int btnGroupType) {

		CtrlBarLayout controbarlayout = new CtrlBarLayout(ctx, isDrawBK);

		android.widget.LinearLayout.LayoutParams llp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llp.setMargins(0, 2, 0, 0);
		controbarlayout.setLayoutParams(llp);
		controbarlayout.setGravity(Gravity.CENTER);
		controbarlayout.setId(System.identityHashCode("controbarlayout"));
		// All toggle buttons of this bar join one ToggleButtonGroup, created fresh on each call,
		// so buttons of two different bars never share a group.
		ToggleButtonGroup toggleButtonGroup = new ToggleButtonGroup();
		for (int i = 0; i < controlBTs.length; i++) {

			ControlToggleButton btn = new ControlToggleButton(ctx, null, android.R.attr.buttonStyleSmall, controlBTs[i], btnGroupType, false);

			btn.setListener(listener);
			toggleButtonGroup.addToggleButton(btn);
			android.widget.LinearLayout.LayoutParams llp1 = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				int dltaWidth = 20;
				if (controlBTs.length > 2) {
					dltaWidth = 10;
				}
				llp1.setMargins(dltaWidth, 2, 0, 0);
			} else {
				llp1.setMargins(0, 7, 0, 5);
			}
			controbarlayout.addView(btn, llp1);
		}
		return controbarlayout;
	}
	
	/**
	 * Shorthand that defaults isReverseColor to false.
	 */
	public static View buildControlButton(Context ctx, int buttonType, final boolean isShink, final int btnGroupType) {
		return buildControlButton(ctx, buttonType, isShink, false, btnGroupType);
	}
	
	/**
	 * Builds a single text button with the small-button theme style and no XML attributes; the
	 * caller still has to attach a listener.
	 */
	public static View buildControlButton(Context ctx, int buttonType, final boolean isShink, final boolean isReverseColor, final int btnGroupType) {
		return new ControlButton(ctx, null, android.R.attr.buttonStyleSmall, buttonType, btnGroupType, isReverseColor);
	}

}
