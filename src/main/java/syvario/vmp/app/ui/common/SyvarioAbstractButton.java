/*
 * Base for image buttons: it passes the background color to setBackgroundColor and leaves the
 * reporting and setting of button size to subclasses.
 */
package syvario.vmp.app.ui.common;

import android.content.Context;
import android.widget.ImageView;

public abstract class SyvarioAbstractButton extends ImageView {
    public SyvarioAbstractButton(Context context) {
        super(context);
    }

    public void setBtnBackroundColor(int color) {
        setBackgroundColor(color);
    }

    public abstract int getBtnHeight();

    public abstract void setBtnWidth(int newWidth);

    public abstract int getBtnWidth();


}
