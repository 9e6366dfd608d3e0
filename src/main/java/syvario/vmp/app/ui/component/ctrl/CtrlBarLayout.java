/*
 * A horizontal LinearLayout that can paint a vertical five-stop gradient behind its children, and
 * can enable or disable every child that implements ControlButtonTypeInterface in one call.
 */
package syvario.vmp.app.ui.component.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import syvario.vmp.app.ui.common.ConstantData;

/**
 * This is the horizontal linear layout that can draw a gradient color bar as its background<br>
 * 
 */
public class CtrlBarLayout extends LinearLayout {

    private GradientDrawable mDrawable;
    private boolean          isDrawBK;
    private boolean          isEnable;

    /**
     * @param context the context
     * @param isDrawBK whether the gradient background is drawn
     * */
    public CtrlBarLayout(Context context, boolean isDrawBK) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        this.isDrawBK = isDrawBK;
        // ViewGroups skip onDraw by default; this turns it on so the gradient can be drawn.
        this.setWillNotDraw(false);
        // The colours run deep, base, light, base, deep from top to bottom, so the bar is lightest
        // in the middle.
        int mColors[] = { ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE_DEEP, ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE, ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE_LIGHT,
                ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE, ConstantData.COLOR_TOOL_BAR_GRADIENT_BASE_DEEP };
        mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mColors);
        mDrawable.setShape(GradientDrawable.RECTANGLE);
        isEnable = true;
    }

    /**
     * @param enable whether the child controls are enabled
     * */
    public void setCtrlEnable(boolean enable) {
        isEnable = enable;
        for (int i = 0; i < this.getChildCount(); i++) {
            View childView = this.getChildAt(i);
            // Children of other types are skipped and keep their state.
            if (childView instanceof ControlButtonTypeInterface) {
                ControlButtonTypeInterface child = (ControlButtonTypeInterface) childView;
                child.setCtrlEnable(enable);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, so the gradient painted here appears beneath
        // them.
        super.onDraw(canvas);
        if (isDrawBK) {
            int width = this.getWidth();
            int height = this.getHeight();

            // The bounds are reset on every draw, so the gradient follows the layout's current
            // size.
            Rect mRect = new Rect(0, 0, width, height);
            mDrawable.setBounds(mRect);
            canvas.save();
            mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            mDrawable.draw(canvas);
            canvas.restore();
        }
    }

}
