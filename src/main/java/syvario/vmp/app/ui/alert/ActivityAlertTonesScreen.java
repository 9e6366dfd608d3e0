/*
 * Lets the user pick the pager alert tone from a scrollable radio list, playing each tone as it is
 * tapped and storing the choice when Save is pressed. onCreate gets the shared AlertTonesProcess,
 * builds the three IAction handlers and then the layout. The handlers must exist first because the
 * title buttons and every ToneItem radio button receive them at construction. The click handler
 * and the Save handler share the selected ToneItem and the single MediaPlayer through fields.
 */
package syvario.vmp.app.ui.alert;

import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioRadioButton;
import syvario.vmp.app.ui.common.SyvarioRadioGroupButtons;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;

public class ActivityAlertTonesScreen extends SyvarioActivity {

    private SyvarioRadioGroupButtons radioGroup;
    private LinearLayout mainLayout;
    private LinearLayout subLayout;
    private ScrollView scrollView;
    private AlertTonesProcess toneProcess;
    private SyvarioTitleBar title;
    private SyvarioImageButton btnCancel;
    private SyvarioImageButton btnSave;
    private ArrayList<SyvarioRadioButton> btns;
    /**
     * The tone Save will store. It is set while the list is built, to the saved tone or else the
     * first one, and is replaced on each tap.
     */
    private ToneItem selToneItem;
    /**
     * At most one player is kept; a new tap stops it before a new one is created.
     */
    private MediaPlayer player;
    /**
     * Pixel value of 50 layout units, computed before the layout is built and passed to every
     * radio button.
     */
    private int offset;
    private IAction handlerCancelBtn;
    private IAction handlerSaveBtn;
    private IAction handlerToneClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toneProcess = AlertTonesProcess.get(this);
        offset = RM.lpToPx(50);
        createHandlers();
        createLayout();
    }

    private void createHandlers() {
        handlerCancelBtn = new IAction() {
            @Override
            public void doAction(Object param) {
                onBackBtnClicked();
            }
        };

        handlerToneClicked = new IAction() {
            @Override
            public void doAction(Object param) {
                onToneItemClicked((ToneItem) param);
            }
        };

        handlerSaveBtn = new IAction() {
            @Override
            public void doAction(Object param) {
                onSaveBtnClicked();
            }
        };
    }

    private void onSaveBtnClicked() {
        // Stores the server name of the chosen tone, not its display label, through the
        // preferences manager, then closes the screen.
        getCore().getPreferencesManager().setPagerAlertTone(selToneItem.getToneName());
        finish();
    }

    private void onBackBtnClicked() {
        finish();
    }

    private void onToneItemClicked(ToneItem param) {
        selToneItem = param;
        String toneSName = selToneItem.getToneName();
        // The preferences manager maps the server tone name to a raw resource id for
        // MediaPlayer.create.
        int id = getCore().getPreferencesManager().getPagerAlertToneResourceID(toneSName);
        // Stopping the previous player keeps two tones from playing over each other when the user
        // taps quickly.
        if (player != null)
            player.stop();
        player = MediaPlayer.create(this, id);
        // Any exception from starting playback is swallowed, so a tone that cannot play leaves the
        // screen usable.
        try {
            player.start();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void createLayout() {
        // The radio group must exist before createToneItems, since each ToneItem hands it to its
        // button.
        radioGroup = new SyvarioRadioGroupButtons();
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        subLayout = new LinearLayout(this);
        subLayout.setOrientation(LinearLayout.VERTICAL);
        subLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView = new ScrollView(this);
        // The title is added to mainLayout first, so it sits above the scroll view in the vertical
        // layout.
        createTitle();
        createToneItems();
        scrollView.addView(subLayout);
        mainLayout.addView(scrollView);
        setContentView(mainLayout);
    }

    private void createTitle() {
        btnCancel = RM.getDefaultImageButton(this, R.drawable.cancel_btn_128, handlerCancelBtn);
        btnSave = RM.getDefaultImageButton(this, R.drawable.save, handlerSaveBtn);
        title = new SyvarioTitleBar(this, btnCancel, "Alert Tones", btnSave);
        mainLayout.addView(title);
    }

    private void createToneItems() {
        // Server names and display labels are paired by index, so toneLabels must have at least as
        // many entries as tones.
        String tones[] = toneProcess.getServerTones();
        String toneLabels[] = toneProcess.getSyvarioTones();
        String savedTone = toneProcess.getSavedServerTone();
        // Must be created before any ToneItem, because each ToneItem constructor appends its
        // button to this list.
        btns = new ArrayList<SyvarioRadioButton>();
        ToneItem item;
        ToneItem firstItem = null;
        int index = -1;
        if (tones != null) {
            for (int i = 0; i < tones.length; i++) {
                item = new ToneItem(this, toneLabels[i], tones[i], i);
                if (i == 0)
                    firstItem = item;

                // Matching ignores case and only the first match is kept; e.g. tones
                // {"Beep","Chime"} with saved "chime" gives index 1.
                if ((index == -1) && tones[i].equalsIgnoreCase(savedTone)) {
                    selToneItem = item;
                    index = i;
                }
                subLayout.addView(item);
            }
            // When no tone matches the saved one, the first tone is preselected; an empty array
            // leaves index at -1 and selToneItem unset.
            if ((index == -1) && tones.length > 0) {
                selToneItem = firstItem;
                index = 0;
            }
            // Hands the group all the buttons together with the index of the preselected one.
            radioGroup.addRadioButtonsList(btns, index);
        }
    }

    /**
     * One row of the list: a radio button whose id is the tone's position, plus the server name
     * the row stands for.
     */
    private class ToneItem extends LinearLayout {

        private SyvarioRadioButton btn;
        private String serverName;

        public ToneItem(ActivityAlertTonesScreen activity, String toneLabel, String tone, int id) {
            super(activity);
            // LinearLayout skips onDraw by default; clearing this flag lets the bottom border be
            // drawn.
            setWillNotDraw(false);
            this.serverName = tone;
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setGravity(Gravity.CENTER_HORIZONTAL);
            setPadding(10, 0, 0, 0);
            LinearLayout lo = new LinearLayout(activity);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setMargins(0, 20, 0, 20);
            lo.setLayoutParams(p);
            btn = new SyvarioRadioButton(activity, radioGroup, toneLabel, id, handlerToneClicked, true, offset);
            btn.setNewLabelFontSize(24);
            // handlerToneClicked casts its parameter to ToneItem, and this row is set here as the
            // button's container.
            btn.setContainer(this);
            btns.add(btn);
            lo.addView(btn);
            addView(lo);
        }

        public String getToneName() {
            return serverName;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RM.drawBottomHorzBorder(canvas, this);
        }
    }

}
