/*
 * Shows the current user's photo and name, with one radio row per on-call status for the
 * distribution list that OnCallProcess holds as selected, and lets the user switch status when
 * that list allows it. onCreate reads the user and the list from OnCallProcess, then createLayout
 * builds the title bar, the photo and name block, the status rows and, for read-only lists, a
 * bottom message. A tap on a row reaches manageOnCallStatus through handlerBtns, which closes the
 * screen and hands the new status to OnCallProcess. The selected list must be set before launch,
 * as ActivityMyStatusScreen does in onItemClicked.
 */
package syvario.vmp.app.ui.alert;

import android.graphics.Canvas;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioRadioButton;
import syvario.vmp.app.ui.common.SyvarioRadioGroupButtons;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.interfaces.IUserStatus;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;

/**
 * 
 * Implements screen with status details for selected DL.
 *
 */
public class ActivityMyStatusDetailsScreen extends SyvarioActivity implements IUserStatus {

    /** Dimension of the photo displayed.  */
    private static final int PHOTO_WIDTH = 230;
    /**
     * Passed with PHOTO_WIDTH both to getMyPhoto and to the fallback image, so both kinds of photo
     * get the same size.
     */
    private static final int PHOTO_HEIGHT = 143;

    private SyvarioTitleBar title;
    private SyvarioRadioGroupButtons radioGroup;

    private RelativeLayout mainLayout;
    private LinearLayout subLayout;
    private ScrollView scrollView;
    private RelativeLayout photoNameLayout;

    private TextView tvStatus;
    private TextView tvMsg;

    private SyvarioImageButton btnBack;

    private IAction handlerBtns;
    private IAction handlerBtnBack;

    /**
     * Current user from OnCallProcess; when null the name shows empty and status taps are ignored.
     */
    private UserItem me;
    private DistListItem myDL;
    /**
     * Copied from the list's canEditJustMyStatus; it decides whether the rows get a handler or are
     * read-only, and whether the bottom message is shown.
     */
    private boolean canManageOnCall;

    /**
     * Status id that was checked when the screen was built; a tap on the same id does nothing. It
     * is never updated after a change because the screen closes at that point.
     */
    private int selectedId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        me = OnCallProcess.get().getMe();
        myDL = OnCallProcess.get().getSelectedDLStatusDetails();
        // myDL must be non-null here, since it is used before any layout is built.
        canManageOnCall = myDL.canEditJustMyStatus();

        // Without edit rights handlerBtns stays null, so the radio buttons receive null and are
        // then set read-only in createStatusItem.
        if ( canManageOnCall ) {
            handlerBtns = new IAction() {
                public void doAction(Object data) {
                    manageOnCallStatus(data);
                }
            };          
        }

        createLayout();
    }


    /**
     * Manage changing On Call status on given DL.
     * @param data
     */
    private void manageOnCallStatus(Object data) {
        // Only a SyvarioRadioButton carries a status id; any other data is ignored.
        if ( (data == null) || !(data instanceof SyvarioRadioButton) ) {
            return;
        }

        int btnId = ((SyvarioRadioButton)data).getRadioButtonId();
        if ( selectedId == btnId || me == null ) {
            return;
        }

        // Example: the list is at status 1 and the user taps the row built with id 2; the screen
        // finishes and a UserOnCallStatusItem with the list id, the user id and 2 is sent.
        closeScreen();
        OnCallProcess.get().changeOnCallStatus(new UserOnCallStatusItem(myDL.getID(), me.getID(), btnId));
    }


    public void closeScreen() {
        finish();
    }


    /**
     * Create view with title of the page.
     */
    private void createTitleBar() {
        handlerBtnBack = new IAction() {
            public void doAction(Object data) {
                closeScreen();
            }
        };

        btnBack = RM.getBackButton(this, handlerBtnBack);
        title = new SyvarioTitleBar(this, btnBack, true, "My Status");
        mainLayout.addView(title);
    }


    /**
     * Create view with photo and name of the user.
     */
    private void createPhotoName() {
        photoNameLayout = new RelativeLayout(this);
        photoNameLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        // construct photo view
        SyvarioImageButton photo = OnCallProcess.get().getMyPhoto(this, PHOTO_WIDTH, PHOTO_HEIGHT);
        // Falls back to the generic user drawable at the same size when no personal photo is
        // returned.
        if ( photo == null ) {
            photo = RM.getImageButton(this, R.drawable.user_single, PHOTO_WIDTH, PHOTO_HEIGHT, null);
        }
        // The name label is placed RIGHT_OF this id, so the two must match.
        photo.setId(11);
        photo.setPadding(10, 20, 10, 30);
        RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        photoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        photoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        photo.setLayoutParams(photoParams);
        photoNameLayout.addView(photo);

        // construct name view
        TextView tvName = SyvarioFontMgr.get().createLabelView(this, (me != null) ? me.getName() : "");
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0F);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.RIGHT_OF, photo.getId());
        tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvName.setLayoutParams(tvParams);
        photoNameLayout.addView(tvName);

        subLayout.addView(photoNameLayout);
    }

   
    /**
     * Construct view displaying status options.
     */
    private void createStatus() {   
        tvStatus = SyvarioFontMgr.get().createGroupTitleView(this, "Status");
        tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        tvStatus.setPadding(10, 0, 0, 0);
        subLayout.addView(tvStatus);

        radioGroup = new SyvarioRadioGroupButtons();
        ArrayList<SyvarioRadioButton> btns = new ArrayList<SyvarioRadioButton>();

        // Rows are added in the order 1, 2, 0; each id is both the index into STATUS_LABELS and
        // the value sent when its row is chosen.
        subLayout.addView(createStatusItem(1, btns));
        subLayout.addView(createStatusItem(2, btns));
        subLayout.addView(createStatusItem(0, btns));

        // subLayout already holds the photo and name block, so createPhotoName must run before
        // this to keep that block above the status rows.
        scrollView.addView(subLayout);
        mainLayout.addView(scrollView);

        // Marks the list's current status as the checked button in the group.
        selectedId = myDL.getOnCallStatus();
        radioGroup.addRadioButtonsList(selectedId, btns);
    }    


    /**
     * Create status item view by given numeric ID.
     * @param id
     * @param btns
     * @return
     */
    private LinearLayout createStatusItem(int id, ArrayList<SyvarioRadioButton> btns) {
        // A ViewGroup skips onDraw unless setWillNotDraw(false) is called, so that call below is
        // needed for the bottom border to appear.
        LinearLayout btnLayout = new LinearLayout(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                RM.drawBottomHorzBorder(canvas, this);
            }
        };

        int offset = RM.lpToPx(80);

        btnLayout.setWillNotDraw(false);
        btnLayout.setLayoutParams(new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, 
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        
        // id must be a valid index into STATUS_LABELS; handlerBtns is null for read-only lists.
        final SyvarioRadioButton btn = new SyvarioRadioButton(this, radioGroup, STATUS_LABELS[id], id, handlerBtns, offset);

        // Forwards taps anywhere in the row to the radio button, so the whole row acts as the
        // button.
        btnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btn.onClick(v);
            }
        });

        if ( !canManageOnCall ) {
            btn.setReadOnly(true);
        }

        btns.add(btn);
        btnLayout.addView(btn);

        return btnLayout;
    }


    /**
     * Construct view for related message.
     */
    private void createMsgLayout() {
        tvMsg = SyvarioFontMgr.get().createGroupTitleView(this, "Some text comes here");
        // Shown only for lists the user cannot edit, pinned to the bottom of mainLayout.
        tvMsg.setPadding(10, 0, 10, 0);
        // The scroll area is placed ABOVE this ID. It must be unique within mainLayout.
        tvMsg.setId(21);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvMsg.setLayoutParams(p);

        mainLayout.addView(tvMsg);
    }


    @Override
    protected void createLayout() {
        mainLayout = new RelativeLayout(this);
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, 
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        subLayout = new LinearLayout(this);
        subLayout.setOrientation(LinearLayout.VERTICAL);
        subLayout.setLayoutParams(new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, 
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        scrollView = new ScrollView(this);

        createTitleBar();
        createPhotoName();
        createStatus();

        RelativeLayout.LayoutParams pScroll = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Puts the scroll area under the title bar, whose id is set inside SyvarioTitleBar.
        pScroll.addRule(RelativeLayout.BELOW, title.getId());

        // Only read-only lists get the bottom message, and the scroll area is then bounded above
        // it so the rows do not run under the text.
        if ( !canManageOnCall ) {
            createMsgLayout();
            pScroll.addRule(RelativeLayout.ABOVE, tvMsg.getId());
        }

        // Leaves a bottom margin of 50 lp, converted to pixels by RM.lpToPx.
        pScroll.setMargins(0, 0, 0, RM.lpToPx(50));
        scrollView.setLayoutParams(pScroll);

        setContentView(mainLayout);
    }

}
