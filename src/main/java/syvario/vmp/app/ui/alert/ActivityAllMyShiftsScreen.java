/*
 * Shows a scrollable list of on-call shifts under a title bar with a back button, with a
 * Day/Week/Month footer that re-filters the list. onCreate reads the intent extras and creates an
 * AllMyShiftsProcess for the DLID extra with Month as the default range. It then builds the
 * handlers and the layout, in that order, because the title and footer buttons take the handlers.
 * Footer indexes 0, 1 and 2 reach displaySelectedShift, which asks the process for sorted shifts
 * and rebuilds one ShiftItem row per shift. Each row lays out a date, an optional workplace line,
 * a time and a day label from schedule strings the process derives from the shift.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.app.ui.common.FooterButtonList;
import syvario.vmp.app.ui.common.SyvarioFooter;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.contacts.items.OnCallShift;

public class ActivityAllMyShiftsScreen extends SyvarioActivity {

    /**
     * Intent extra keys: a boolean for showing all of the user's shifts, the title used otherwise,
     * and an int id passed to AllMyShiftsProcess.
     */
    public static final String ALL_SHIFTS = "AllShifts";
    public static final String TITLE_NAME = "ShiftsTitleName";
    public static final String SHIFT_SEL_DL_ID = "ShiftSelDLID";

    private RelativeLayout mainLayout;
    private ScrollView viewLayout;
    private LinearLayout itemsLayout;
    private SyvarioFooter footer;
    private SyvarioTitleBar title;
    private SyvarioImageButton btnBack;

    private IAction handlerBack;
    private IAction handlerDay;
    private IAction handlerWeek;
    private IAction handlerMonth;

    private SyvarioFontMgr fontMgr = SyvarioFontMgr.get();

    /**
     * Top and bottom padding of each shift row, in pixels for 10 layout units.
     */
    private int padding;
    /**
     * When true, rows also show the workplace name and the caption stays "All Shifts".
     */
    private boolean isMyAllShifts;
    private String caption = "All Shifts";
    /**
     * Footer index selected at start; 2 is Month, the third footer button.
     */
    private int defSelection;
    private AllMyShiftsProcess allMyShiftProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Stays 0 when no extras are sent.
            int DLID = 0;
            this.padding = RM.lpToPx(10);
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                isMyAllShifts = extra.getBoolean(ALL_SHIFTS);
                DLID = extra.getInt(SHIFT_SEL_DL_ID);
                // Only a screen that is not showing all shifts takes its caption from the intent;
                // a missing title becomes an empty caption rather than null.
                if (isMyAllShifts == false) {
                    caption = extra.getString(TITLE_NAME);
                    if (caption == null)
                        caption = "";
                }
            }
            defSelection = 2; // Month
            allMyShiftProcess = new AllMyShiftsProcess(this, defSelection, DLID);
            createHandlers();
            createLayout();
            // Selects Month after the footer exists, because createLayout restores a selection
            // only when an earlier footer was already there.
            footer.setSelectedButton(defSelection);
        } catch (Throwable e) {
            // Any failure during setup, including building the layout, is reported through
            // RM.verify instead of propagating.
            RM.verify(this, "ActivityAllMyShiftsScreen: - 75 ", e);
        }
    }

    private void createHandlers() {

        handlerBack = new IAction() {
            @Override
            public void doAction(Object param) {
                finish();
            }
        };

        handlerDay = new IAction() {
            @Override
            public void doAction(Object param) {
                onDayShifts();
            }
        };

        handlerWeek = new IAction() {
            @Override
            public void doAction(Object param) {
                onWeekShifts();
            }
        };

        handlerMonth = new IAction() {
            @Override
            public void doAction(Object param) {
                onMonthShifts();
            }
        };
    }

    private void createTitle() {
        btnBack = RM.getBackButton(this, handlerBack);
        title = new SyvarioTitleBar(this, btnBack, true, caption);
        mainLayout.addView(title);
    }

    private void createViewLayout() {

        viewLayout = new ScrollView(this);

        itemsLayout = new LinearLayout(this);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // These rules refer to the title and footer, so createTitle and createFooter must run
        // before this method.
        viewParams.addRule(RelativeLayout.BELOW, title.getId());
        viewParams.addRule(RelativeLayout.ABOVE, footer.getId());
        viewLayout.setLayoutParams(viewParams);
        viewLayout.addView(itemsLayout);
        mainLayout.addView(viewLayout);
    }

    private void createFooter() {
        // Button order sets the indexes used by setSelectedButton: Day 0, Week 1, Month 2.
        FooterButtonList btns = new FooterButtonList();
        btns.addButton("Day", handlerDay);
        btns.addButton("Week", handlerWeek);
        btns.addButton("Month", handlerMonth);
        footer = new SyvarioFooter(this, btns);
        // A fixed id lets the scroll view's ABOVE rule find the footer inside the RelativeLayout.
        footer.setId(11);
        mainLayout.addView(footer);
    }

    /**
     * Replaces the list with one row per shift; a null array leaves it empty.
     */
    public void addShifts(OnCallShift[] shifts) {

        if (itemsLayout != null)
            itemsLayout.removeAllViews();

        if (shifts != null) {
            for (OnCallShift shift : shifts) {
                itemsLayout.addView(new ShiftItem(this, shift));
            }
        }
    }

    private void displaySelectedShift(int curDisplayedShifts) {
        itemsLayout.removeAllViews();
        // curDisplayedShifts is the footer index; the process returns the shifts for that range
        // already sorted, and null shows an empty list.
        Vector<OnCallShift> shifts = allMyShiftProcess.getSortedShifts(curDisplayedShifts);
        if (shifts != null) {
            for (OnCallShift shift : shifts) {
                itemsLayout.addView(new ShiftItem(this, shift));
            }
        }
    }

    private void onDayShifts() {
        displaySelectedShift(0);
    }

    private void onWeekShifts() {
        displaySelectedShift(1);
    }

    private void onMonthShifts() {
        displaySelectedShift(2);
    }

    @Override
    protected void createLayout() {
        mainLayout = new RelativeLayout(this);
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // When the layout is rebuilt, the old footer's selected index is saved so the new footer
        // shows the same button; on the first build it stays -1.
        int index = -1;
        if (footer != null)
            index = footer.getSelectedButtonIndex();
        createTitle();
        createFooter();
        createViewLayout();
        setContentView(mainLayout);
        // The initial rows come from getMyOnCallShifts rather than from getSortedShifts.
        addShifts(allMyShiftProcess.getMyOnCallShifts());
        if (index > -1)
            footer.setSelectedButton(index);
    }

    /**
     * One shift row. Its views are built in a fixed order because later RelativeLayout rules use
     * earlier views' ids: the day label first, whose id the workplace line uses, then the date,
     * which the workplace and time lines sit below.
     */
    private class ShiftItem extends RelativeLayout {

        private TextView tvDate;
        private TextView tvDay;
        private TextView tvTime;
        private TextView tvWorkPlace;
        private OnCallShift onCallShift;
        private String[] schedule;
        private Context context;

        public ShiftItem(Context context, OnCallShift onCallShift) {
            super(context);
            this.context = context;
            this.onCallShift = onCallShift;
            // Strings are used by index: 0 is the date, 1 the time and 2 the day label.
            schedule = allMyShiftProcess.getShiftSchedule(onCallShift);
            // Needed so onDraw runs on this ViewGroup and draws the bottom border.
            setWillNotDraw(false);
            setPadding(0, padding, 0, padding);
            createDayView();
            createDateView();
            if (isMyAllShifts)
                createWorkPlaceView();
            createTimeView();
        }

        private void createDateView() {
            tvDate = fontMgr.createLabelView(context, schedule[0]);
            tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tvDate.setId(11);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            p.setMargins(10, 0, 0, 0);
            tvDate.setLayoutParams(p);
            addView(tvDate);
        }

        private void createWorkPlaceView() {
            tvWorkPlace = fontMgr.createValueView(context, onCallShift.getDistListName());
            tvWorkPlace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tvWorkPlace.setTextColor(Color.rgb(0x8C, 0xB3, 0x3A));

            // A single line with an ellipsis, bounded on the right by the day label, so a long
            // name cannot overlap it.
            tvWorkPlace.setSingleLine();
            tvWorkPlace.setEllipsize(TextUtils.TruncateAt.END);
            tvWorkPlace.setId(12);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.BELOW, tvDate.getId());
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            p.addRule(RelativeLayout.LEFT_OF, tvDay.getId());
            p.setMargins(10, 0, 0, 0);
            tvWorkPlace.setLayoutParams(p);
            addView(tvWorkPlace);
        }

        private void createTimeView() {
            tvTime = fontMgr.createValueView(context, schedule[1]);
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvTime.setTextColor(Color.rgb(0x8C, 0xB3, 0x3A));
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The time line goes under the workplace line when that line is shown, otherwise
            // directly under the date.
            if (isMyAllShifts)
                p.addRule(RelativeLayout.BELOW, tvWorkPlace.getId());
            else
                p.addRule(RelativeLayout.BELOW, tvDate.getId());
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tvTime.setLayoutParams(p);
            // Margins set after setLayoutParams still apply, because p is the same object the view
            // now holds.
            p.setMargins(10, 0, 0, 10);
            addView(tvTime);
        }

        private void createDayView() {
            tvDay = fontMgr.createValueView(context, schedule[2]);
            tvDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tvDay.setTextColor(Color.rgb(85, 85, 85));
            tvDay.setId(121);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The day label is centered vertically at the right edge, beside the stacked date,
            // workplace and time lines.
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            p.setMargins(0, 0, 0, 10);
            tvDay.setLayoutParams(p);
            addView(tvDay);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RM.drawBottomHorzBorder(canvas, this);
        }

    }

}
