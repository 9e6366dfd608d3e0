/*
 * Builds one row from an image and a text label, and forwards every tap on either the row or the
 * image to a single IAction, passing the row itself. The image starts empty until setItemImage
 * sets a drawable. The id given at construction comes back from getItemId, so one handler can tell
 * several rows apart.
 */
package syvario.vmp.app.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;

public class RadioBtnItem extends LinearLayout implements
        View.OnClickListener {

    private ImageView btn;
    private TextView tvLabel;
    private int itemId;
    private IAction handler;

    public RadioBtnItem(Context context, int id, String label, IAction action) {
        super(context);
        itemId = id;
        handler = action;

        // The row listener catches taps on the label, which has no listener of its own. The image
        // gets the same listener below, so a tap on it also reaches onClick.
        setOnClickListener(this);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setOrientation(LinearLayout.HORIZONTAL);

        layoutParams.setMargins(0, 20, 20, 20);
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParams.setMargins(0, 0, 20, 0);
        btn = new ImageView(context);
        btn.setLayoutParams(imgParams);
        btn.setOnClickListener(this);

        LayoutParams tvLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLabel = SyvarioFontMgr.get().createLabelView(context, label);
        tvLabel.setLayoutParams(tvLayout);

        addView(btn);
        addView(tvLabel);
    }

    @Override
    public void onClick(View v) {
        if(handler != null){
            // Passing this lets the handler cast the argument back to RadioBtnItem and read
            // getItemId. A null handler makes taps do nothing.
            handler.doAction(this);
        }
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemImage(int resourceId){
        btn.setImageResource(resourceId);
    }

}
