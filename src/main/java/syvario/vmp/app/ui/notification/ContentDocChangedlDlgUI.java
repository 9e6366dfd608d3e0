/*
 * Builds the body of a notification dialog as a vertical black LinearLayout with three parts: a
 * blue gradient title strip with an optional subtitle, a scrollable HTML message area, and a
 * light-gray column holding one tappable OptionItem per option id. The message area is 30% as tall
 * as the shorter screen side. The constructor stores every argument before calling initial(),
 * which reads them to build the views. Each OptionItem highlights on touch-down and on touch-up
 * reports itself to the ControlListener, giving the notification type as control type and its
 * option id as subtype; reset() can later swap the message text.
 */
package syvario.vmp.app.ui.notification;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.Separator;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;

public class ContentDocChangedlDlgUI extends LinearLayout {
	/**
	 * Pixels added to the measured height of "HHH" (scaled by the portrait proportion ratio) to
	 * get both the option label's measured height and the option item's minimum height.
	 */
	public static final int HEIGHT_DLTA = 45;

	private BaseActivity m_activity;

	/**
	 * Option ids, one OptionItem per entry in array order; each id is used as an index into
	 * ConstantData.NOTIFICATION_OPTION_LABELS when drawing, so it must be in range, and a null
	 * array fails in initial().
	 */
	private int[] _options;

	private String _title;

	private String _subTilte;

	private String _message;

	/**
	 * Reported by every OptionItem as its control type, so the listener can tell which
	 * notification a tap came from.
	 */
	private int m_nofiticationType;

	/**
	 * Called on every option touch-up with no null check, so it must be non-null once items can be
	 * tapped.
	 */
	private ControlListener m_controlListener;

	/**
	 * Replaces the message with new HTML-rendered text; the null check only matters before
	 * initial() has created the body view.
	 */
	public void reset(String msg) {
		if (_messageBody != null)
			_messageBody.setText(Html.fromHtml(msg));

	}

	public ContentDocChangedlDlgUI(BaseActivity activity,
			ControlListener listener, int nofiticationType, String title,
			String subTitle, int[] optionTypes, String message) {
		super(activity);
		this.m_activity = activity;
		this._options = optionTypes;
		this._title = title;
		this._subTilte = subTitle;
		this._message = message;
		this.m_nofiticationType = nofiticationType;
		this.m_controlListener = listener;

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xff000000);

		// Must follow the field assignments, since initial() reads the title, subtitle, message
		// and options set above.
		initial();

	}

	private OptionTitile m_optionTitile;

	private TextView _messageBody;

	void initial() {
		// title
		m_optionTitile = new OptionTitile(m_activity, _title, _subTilte);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 0, 0, 5);

		this.addView(m_optionTitile, llp);

		// base
		WindowManager wm = m_activity.getWindow().getWindowManager();
		Display display = wm.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		// Clamps h to the shorter screen side so the message area's height does not depend on
		// orientation.
		if (h > w)
			h = w;

		// message
		LinearLayout base = new LinearLayout(m_activity);
		base.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		base.setOrientation(LinearLayout.VERTICAL);
		base.setBackgroundColor(0xff000000);
		base.setPadding(0, 5, 0, 5);

		ScrollView scroller = new ScrollView(m_activity);
		scroller.addView(base, new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		scroller.setId(342);

		llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(int) ((float) h * 0.3f));
		llp.setMargins(0, 0, 0, 0);
		addView(scroller, llp);

		int rate = 5;
		if (w > h)
			w = h;
		w = w * 4 / rate;

		int fontsize = ConstantData.getFontSize(1);

		_messageBody = new TextView(m_activity);
		_messageBody.setId(6543);

		_messageBody.setTextSize(fontsize);
		_messageBody.setTextColor(Color.WHITE);
		_messageBody.setTypeface(Typeface.DEFAULT);
		// The message is treated as HTML, and LinkMovementMethod makes any links in it tappable.
		_messageBody.setText(Html.fromHtml(_message));
		_messageBody.setMovementMethod(LinkMovementMethod.getInstance());

		_messageBody.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp2.setMargins(10, 0, 0, 0);
		base.addView(_messageBody, llp2);

		// option based
		LinearLayout baseCtrl = new LinearLayout(m_activity);
		baseCtrl.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		baseCtrl.setOrientation(LinearLayout.VERTICAL);
		baseCtrl.setBackgroundColor(Color.LTGRAY);
		baseCtrl.setPadding(0, 5, 0, 5);

		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp3.setMargins(0, 0, 0, 0);
		addView(baseCtrl);
		// Adds the options in array order, each inset 10 px at the sides and 5 px above and below;
		// an empty array leaves the gray column with only its padding.
		for (int i = 0; i < _options.length; i++) {
			llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			llp.setMargins(10, 5, 10, 5);
			OptionItem item = new OptionItem(m_activity, _options[i]);
			baseCtrl.addView(item, llp);
		}

	}

	/**
	 * Title strip with a three-stop blue gradient from top to bottom, the bold single-line title
	 * centred in a RelativeLayout, and the subtitle stacked below it.
	 */
	private class OptionTitile extends LinearLayout {
		private TextView _title;

		private TextView _subTitle;

		public void setTitle(String text) {

			if (_title != null)
				_title.setText(text);

		}

		public void setSubtitle(String text) {

			if (_subTitle != null)
				_subTitle.setText(text);

		}

		/**
		 * The strip and its texts take no focus or clicks, so they do not react to touches the way
		 * the option rows do.
		 */
		OptionTitile(BaseActivity activity, String title, String subTilte) {
			super(activity);
			setFocusable(false);
			setFocusableInTouchMode(false);
			setClickable(false);
			setFocusable(false);
			setLongClickable(false);

			final int[] colors = { Color.argb(255, 0, 125, 195),
					Color.argb(255, 0, 157, 212), Color.argb(255, 0, 188, 228) };
			GradientDrawable grad = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, colors);
			setBackgroundDrawable(grad);
			setOrientation(LinearLayout.VERTICAL);
			LayoutParams llp;

			RelativeLayout thilelayout = new RelativeLayout(activity);
			llp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			addView(thilelayout, llp);

			_title = new TextView(m_activity);
			_title.setId(365);

			_title.setSingleLine();

			_title.setTextSize(19);
			_title.setFocusable(false);
			_title.setFocusableInTouchMode(false);
			_title.setText(title);

			_title.setTextColor(Color.WHITE);
			_title.setTypeface(Typeface.DEFAULT_BOLD);
			_title.setGravity(Gravity.CENTER);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 5, 10, 0);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			thilelayout.addView(_title, lp);

			new Separator(m_activity, LayoutParams.FILL_PARENT, Color.BLACK);
			llp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			llp.setMargins(8, 0, 8, 0);
			// The subtitle view is only created when text is given, so setSubtitle does nothing
			// for a title-only strip.
			if (subTilte != null) {
				int fontsize = ConstantData.getFontSize(1);

				_subTitle = new TextView(m_activity);

				_subTitle.setId(3645);

				_subTitle.setTextSize(fontsize);
				_subTitle.setFocusable(false);
				_subTitle.setFocusableInTouchMode(false);
				_subTitle.setText(subTilte);

				_subTitle.setTextColor(Color.WHITE);
				_subTitle.setTypeface(Typeface.DEFAULT);
				_subTitle.setGravity(Gravity.CENTER_HORIZONTAL);

				llp = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				llp.setMargins(8, 0, 0, 0);
				addView(_subTitle, llp);
			}

		}

	}

	/**
	 * One tappable option row: a white box with a dark outline around a custom label that draws
	 * the option's string, turning to the selected colour while pressed.
	 */
	private class OptionItem extends RelativeLayout implements
			ControlContentInterface {
		private BaseActivity _activity;

		private int _optionLabelID;

		int getOptionID() {
			return _optionLabelID;
		}

		OptionItem(BaseActivity activity, int optionLabelID) {
			super(activity);

			_activity = activity;
			_optionLabelID = optionLabelID;

			initial();
		}

		
		void initial() {
			
			UIManager.setTouchableToView(this);
			
			this.setBackgroundColor(Color.WHITE);
			int fontsize = ConstantData.getFontSize(1);
			TextView label = new TextView(_activity) {
				@Override
				protected void onMeasure(int widthMeasureSpec,
						int heightMeasureSpec) {

					// Ignores the parent's measure specs: width is 6/7 of the shorter screen side,
					// e.g. 480 * 6 / 7 = 411 px, and height is the "HHH" bounds height plus the
					// scaled HEIGHT_DLTA.
					final int widthRate = 6;
					final int widthPartment = 7;

					Window win = ContentDocChangedlDlgUI.this.m_activity
							.getWindow();
					WindowManager wm = win.getWindowManager();
					Display display = wm.getDefaultDisplay();
					int w = display.getWidth();
					int h = display.getHeight();
					if (h < w)
						w = h;

					int fontsize = ConstantData.getFontSize(1);

					Paint p = new Paint();
					Rect bounds = new Rect();
					p.setTypeface(Typeface.DEFAULT_BOLD);
					p.setTextSize(fontsize);

					// just want a fixed height
					String text = "HHH";
					p.getTextBounds(text, 0, text.length(), bounds);
					// With a 20 px bounds height and a ratio of 1.0 this gives 20 + 45 = 65 px,
					// the same value as the row's minimum height set below.
					int text_height = (int) ((float) bounds.height() + HEIGHT_DLTA
							* UIManager
									.getPortaitProportionRatio(OptionItem.this._activity));
					w = w * widthRate / widthPartment;
					setMeasuredDimension(w, text_height);

				}

				@Override
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);

					int fontsize = ConstantData.getFontSize(1);
					Paint p = new Paint();
					Rect bounds = new Rect();
					p.setTypeface(Typeface.DEFAULT_BOLD);
					p.setTextSize(getTextSize());
					p.setTextAlign(Paint.Align.CENTER);
					p.setStyle(Paint.Style.STROKE);
					// The label never gets text through setText; its text is looked up here on
					// each draw from the option id, so an id outside the label array fails at draw
					// time.
					String text = ConstantData
							.getStringByID(
									OptionItem.this._activity,
									ConstantData.NOTIFICATION_OPTION_LABELS[OptionItem.this._optionLabelID]);

					p.getTextBounds(text, 0, text.length(), bounds);

					int w = bounds.width();
					int h = bounds.height();

					// Baseline (height - h) / 2 + h centres the text bounds vertically, e.g.
					// height 65 and h 20 give 22 + 20 = 42; x is the view's centre because the
					// paint is centre-aligned.
					canvas.drawText(text, (getWidth()) / 2, (getHeight() - h)
							/ 2 + h, p);
				}
			};
			label.setId(3645);

			label.setSingleLine();

			label.setTextSize(fontsize);
			label.setFocusable(false);
			label.setFocusableInTouchMode(false);

			label.setTextColor(ConstantData.COLOR_BUTTON_TEXT_BLACK);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			label.setGravity(Gravity.CENTER);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 5, 5, 0);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(label, lp);

			// Repeats the label's height formula so the row is at least as tall as the label it
			// holds.
			Paint p = new Paint();
			Rect bounds = new Rect();
			p.setTypeface(Typeface.DEFAULT_BOLD);
			p.setTextSize(fontsize);

			// just want a fixed height
			String textheight = "HHH";
			p.getTextBounds(textheight, 0, textheight.length(), bounds);
			int text_height = (int) ((float) bounds.height() + HEIGHT_DLTA
					* UIManager.getPortaitProportionRatio(_activity));
			setMinimumHeight(text_height);
		}

		private void setSelectedColor(boolean isSelected) {
			setBackgroundColor(isSelected ? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED
					: Color.WHITE);
		}

		/**
		 * Down highlights the row and cancel restores it; up restores it and reports this item as
		 * both control and content to the listener on every ACTION_UP, with no check that the
		 * pointer is still inside. The event is then passed on to the superclass.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setSelectedColor(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				setSelectedColor(false);
				m_controlListener.OnControlAction(OptionItem.this, this);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				setSelectedColor(false);

			}
			return super.onTouchEvent(event);
		}

		@Override
		protected void onDraw(Canvas canvas) {

			super.onDraw(canvas);
			// The border is drawn after the superclass draw so it paints over the background
			// colour set by setSelectedColor.
			drawEditGrp(canvas, this.getWidth(), this.getHeight());
		}

		/**
		 * Draws three 1 px black rectangles inset by 0, 1 and 2 px (right and bottom edges at size
		 * - inset - 1), then three gray lines over rows 0 to 2, so the top edge shows as a 3 px
		 * gray band and the other edges stay black.
		 */
		public void drawEditGrp(Canvas canvas, int width, int height) {

			Paint p = new Paint();
			RectF mTempRect = new RectF();

			p.setColor(Color.BLACK);// 0xff000000
			p.setAlpha(255);
			p.setStyle(Paint.Style.STROKE);
			// three nested 1px outlines
			int w1 = 0;
			mTempRect.set(w1, w1, width - w1 - 1, height - w1 - 1);
			canvas.drawRect(mTempRect, p);
			w1++;
			mTempRect.set(w1, w1, width - w1 - 1, height - w1 - 1);
			canvas.drawRect(mTempRect, p);
			w1++;
			mTempRect.set(w1, w1, width - w1 - 1, height - w1 - 1);
			canvas.drawRect(mTempRect, p);

			p.setColor(Color.GRAY);
			p.setAlpha(0xff);
			p.setStyle(Paint.Style.FILL);
			canvas.drawLine(0, 0, width, 0, p);
			canvas.drawLine(0, 1, width, 1, p);
			canvas.drawLine(0, 2, width, 2, p);
		}

		@Override
		public int getControlType() {
			return m_nofiticationType;
		}

		@Override
		public int getControlSubType() {
			return _optionLabelID;
		}

		@Override
		public Object getObject() {
			return null;
		}

	}
}
