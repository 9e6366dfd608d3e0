/*
 * Builds one tappable row for the on-call screens: a single-line label on the left, a button on
 * the right, and a border drawn along the bottom. The constructor creates the button before the
 * label so the label can be placed to its left. A tap on the row or on its button hands the row
 * itself to the shared IAction handler, which can then read the list back through
 * getDistrListItem.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.contacts.items.DistListItem;

class OnCallDistrListItem extends RelativeLayout implements View.OnClickListener {
    private Context                   context          = null;
    private TextView                  label            = null;
    private ImageView                 btn              = null;

    private IAction                   handlerItem      = null;
    private DistListItem              distrListItem    = null;

    public OnCallDistrListItem(Context context, DistListItem distrListItem, String labelTxt, IAction handlerItem)
    {
        super(context);
        this.handlerItem = handlerItem;
        // As a ViewGroup, RelativeLayout skips onDraw by default; clearing this flag lets onDraw
        // paint the bottom border.
        setWillNotDraw(false);

        setOnClickListener(this);
        setPadding(0, 2, 0, 2);

        this.context = context;
        this.distrListItem = distrListItem;
        LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(mainParams);

        // Order matters: createLabel places the label LEFT_OF the button's id, so the button must
        // already exist.
        createSyvarioButtons();
        createLabel(labelTxt);
    }

    private void createSyvarioButtons() {
        btn = RM.getRightButton(context, handlerItem);
        btn.setId(12);
        btn.setOnClickListener(this);
        LayoutParams butParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        butParams.addRule(RelativeLayout.CENTER_VERTICAL);
        butParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        butParams.setMargins(0, 50, 0, 50);
        btn.setLayoutParams(butParams);
        addView(btn);
    }

    private void createLabel(String labelTxt) {
        // A non-null list item overrides labelTxt with the list's name; the fixed rows pass null
        // and so show labelTxt.
        label =  SyvarioFontMgr.get().createLabelView(context, (distrListItem != null) ? distrListItem.getName() : labelTxt);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
        label.setLines(1);
        label.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams labelParams =  new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        labelParams.setMargins(10, 0, 0, 0);
        // Keeps the label clear of the button; with one line and END ellipsizing, a long name is
        // cut short with an ellipsis before the button.
        labelParams.addRule(RelativeLayout.LEFT_OF, btn.getId());
        label.setLayoutParams(labelParams);
        addView(label);
    }

    public DistListItem getDistrListItem()
    {
        return distrListItem;
    }

    public void onClick(View v) {
        if (handlerItem != null) {
            // Passes the row rather than the clicked view v, so the handler gets the same object
            // whether the row or its button was tapped.
            handlerItem.doAction(this);
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RM.drawBottomHorzBorder(canvas, this);
    }
}
