/*
 * Builds a solid-color horizontal line: thickness 0 or less becomes 1 px, and width 0 or less
 * fills the parent.
 */
package syvario.vmp.app.ui.common;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class HSeparator extends ImageView{
    public HSeparator(Context context, int thicknessPx, int widthPx, int color) {
        super(context);
        if (thicknessPx <=0)  thicknessPx=1;
        if (widthPx <=0)  widthPx=ViewGroup.LayoutParams.MATCH_PARENT;

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthPx, thicknessPx);

        setLayoutParams(layoutParams);
        setBackgroundColor(color);
    }
}
