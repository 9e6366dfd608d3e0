/*
 * Builds a black notification panel with three parts: a blue gradient title bar with an optional
 * subtitle, a scrolling message row with a priority icon, and a grey strip holding one tappable
 * option button per entry in the options array. The constructor stores its arguments and then
 * calls initial(), which creates every child view, so the refresh, reset and priority methods
 * depend on that having run. Tapping an option sends the option view to the shared
 * ControlListener. The listener can then read the notification type and label index back through
 * getControlType and getControlSubType.
 */
package syvario.vmp.app.ui.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.Separator;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;

public class NotificationUI extends LinearLayout
{
	private boolean isHighPriority = false;
	/**
	 * Indices into ConstantData.NOTIFICATION_OPTION_LABELS, one button each; initial() reads its
	 * length, so a null array throws NullPointerException during construction.
	 */
	private int[] _options = null;
	private String _title = null;
	private String _subTilte = null;
	private String _message = null;
	private ControlListener m_controlListener = null;
	/**
	 * Compared with 2 to pick the chat wording for the multi-message line, and returned to the
	 * listener as each option's control type.
	 */
	private int m_nofiticationType = -1;
	private ImageView _highPriorityView = null;
	private Bitmap _highPriorityIcon = null;
	private TextView _messageBody = null;
	private OptionTitile m_optionTitile = null;
	private BaseActivity m_activity = null;
	
	public void refreshForMultiNotification(int number)
	{
		refreshForMultiNotification(number, false);
	}
	
	/**
	 * Nothing changes unless the title has non-blank text, and the body is replaced only in that
	 * case and only when content is non-null; for example ("  ", "hi") leaves both title and body
	 * as they were.
	 */
	public void resetTitleContent(String title, String content)
	{
		if (title != null)
		{
			if (title.trim().length() > 0)
			{
				m_optionTitile.setTitle(title);
				
				if (content != null)
					_messageBody.setText(content);
			}
		}
	}
	
	/**
	 * Reads the title bar's own TextView, so it returns whatever setTitle last wrote rather than
	 * the constructor's title string.
	 */
	String getTitle()
	{
		return m_optionTitile._title.getText().toString();
	}
	
	/**
	 * Replaces the body with a count line and blanks the subtitle; the subtitle change does
	 * nothing when the panel was built without one.
	 */
	public void refreshForMultiNotification(int number, boolean isCurrentHighPriority)
	{
		if (!isCurrentHighPriority)
			this.isHighPriority = isCurrentHighPriority;
		
		// The icon is first reset to the empty image and swapped to the filled one only when the
		// flag is true, so it always ends up matching the argument.
		_highPriorityView.setImageResource(R.drawable.high_priority_empty);
		
		if (isCurrentHighPriority)
			_highPriorityView.setImageResource(R.drawable.high_priority);
		
		m_optionTitile.setSubtitle(" ");
		int resourceID = R.string.NOTIFICATION_MULTIPLE_MESSAGE;
		
		// type 2 is a chat notification
		if (this.m_nofiticationType == 2)
			resourceID = R.string.NOTIFICATION_MULTIPLE_NEW_CHAT_MESSAGE;
		
		// For number 3 the body becomes "3", two spaces, the localized multi-message string, then
		// a newline.
		_messageBody.setText(String.valueOf(number) + "  " + ConstantData.getStringByID(m_activity, resourceID) + "\n");
		invalidate();
	}
	
	/**
	 * Same icon update as refreshForMultiNotification, without touching the title or message text.
	 */
	public void setAlertNotificationPriority(boolean isCurrentHighPriority)
	{
		if (!isCurrentHighPriority)
			this.isHighPriority = isCurrentHighPriority;
		
		_highPriorityView.setImageResource(R.drawable.high_priority_empty);
		
		if (isCurrentHighPriority)
			_highPriorityView.setImageResource(R.drawable.high_priority);
	}
	
	public NotificationUI(BaseActivity activity, ControlListener listener, int nofiticationType, String title, String subTilte, int[] options, String message)
	{
		super(activity);
		m_activity = activity;
		_options = options;
		_title = title;
		_subTilte = subTilte;
		_message = message;
		m_nofiticationType = nofiticationType;
		m_controlListener = listener;
		// Decoded once here and kept for the life of the view.
		_highPriorityIcon = BitmapFactory.decodeResource(m_activity.getResources(), R.drawable.high_priority);
		this.setOrientation(VERTICAL);
		this.setBackgroundColor(Color.BLACK);
		initial();
	}
	
	/**
	 * Children are added in order title bar, scroller, option strip, which fixes their
	 * top-to-bottom stacking in this vertical layout.
	 */
	void initial()
	{
		m_optionTitile = new OptionTitile(m_activity, _title, _subTilte);
		LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 0, 0, 5);
		addView(m_optionTitile, llp);
		Display display = m_activity.getWindow().getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		
		// h becomes the smaller screen side; for 480x800 it is 480, so the scroller below is 144
		// px tall in either orientation.
		if (h > w)
			h = w;
		
		LinearLayout base = new LinearLayout(m_activity);
		base.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		base.setOrientation(VERTICAL);
		base.setBackgroundColor(Color.BLACK);
		base.setPadding(0, 0, 0, 5);
		ScrollView scroller = new ScrollView(m_activity);
		scroller.addView(base, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		scroller.setId(342);
		// The message area is capped at 30% of the smaller screen side; longer messages scroll
		// inside the ScrollView.
		llp = new LayoutParams(LayoutParams.FILL_PARENT, (int) (h * 0.3f));
		llp.setMargins(0, 0, 0, 0);
		addView(scroller, llp);
		LinearLayout baseMsgBody = new LinearLayout(m_activity);
		baseMsgBody.setOrientation(HORIZONTAL);
		llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(10, 0, 10, 10);
		base.addView(baseMsgBody, llp);
		_highPriorityView = new ImageView(m_activity);
		_highPriorityView.setImageResource(R.drawable.high_priority_empty);
		llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(20, 8, 0, 0);
		baseMsgBody.addView(_highPriorityView, llp);
		
		int denominator = 5;
		
		// w also becomes the smaller side, so the message width does not change with rotation.
		if (w > h)
			w = h;
		
		int measuredWidth = w;
		// Four fifths of that side; for 480 the body wraps at 384 px.
		measuredWidth = measuredWidth * (denominator - 1) / denominator;
		int fontSize = ConstantData.getFontSize(1);
		_messageBody = new TextView(m_activity);
		_messageBody.setMaxWidth(measuredWidth);
		_messageBody.setId(6543);
		_messageBody.setTextSize(fontSize);
		_messageBody.setWillNotDraw(false);
		_messageBody.setText(_message);
		_messageBody.setTextColor(Color.WHITE);
		_messageBody.setTypeface(Typeface.DEFAULT);
		// Lets the TextView scroll its own text as well as being inside the ScrollView.
		_messageBody.setMovementMethod(ScrollingMovementMethod.getInstance());
		_messageBody.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(10, 0, 0, 0);
		baseMsgBody.addView(_messageBody, llp);
		LinearLayout baseCtrl = new LinearLayout(m_activity);
		baseCtrl.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		baseCtrl.setOrientation(VERTICAL);
		baseCtrl.setBackgroundColor(Color.LTGRAY);
		baseCtrl.setPadding(0, 5, 0, 5);
		llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 0, 0, 0);
		addView(baseCtrl);
		
		// One OptionItem per option with 10 px side margins; an empty array leaves an empty grey
		// strip.
		for (int i = 0; i < _options.length; i++)
		{
			llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(10, 5, 10, 5);
			OptionItem item = new OptionItem(m_activity, _options[i]);
			baseCtrl.addView(item, llp);
		}
	}
	
	/**
	 * Non-interactive header drawn over a three-stop blue gradient, with a centered single-line
	 * bold title.
	 */
	private class OptionTitile extends LinearLayout
	{
		private TextView _title = null;
		private TextView _subTitle = null;
		
		public void setTitle(String title)
		{
			if (_title != null)
				_title.setText(title);
		}
		
		public void setSubtitle(String subtitle)
		{
			// _subTitle exists only when the constructor received a non-null subtitle, so this
			// guard makes the call a no-op otherwise.
			if (_subTitle != null)
				_subTitle.setText(subtitle);
		}
		
		OptionTitile(BaseActivity activity, String title, String subTitle)
		{
			super(activity);
			setFocusable(false);
			setFocusableInTouchMode(false);
			setClickable(false);
			setFocusable(false);
			setLongClickable(false);
			
			int[] colors = new int[3];
			colors[0] = Color.argb(255, 0, 125, 195);
			colors[1] = Color.argb(255, 0, 157, 212);
			colors[2] = Color.argb(255, 0, 188, 228);
			GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			this.setBackgroundDrawable(grad);
			setOrientation(VERTICAL);
			RelativeLayout thilelayout = new RelativeLayout(activity);
			addView(thilelayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// Uses the outer m_activity, which is the same activity passed here because the outer
			// constructor assigns it before initial() runs.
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
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 5, 10, 0);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			thilelayout.addView(_title, lp);
			new Separator(m_activity, LayoutParams.FILL_PARENT, Color.BLACK);
			new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT).setMargins(8, 0, 8, 0);
			
			// Without a subtitle no second row is added and the bar is just the title.
			if (subTitle != null)
			{
				int fontSize = ConstantData.getFontSize(1);
				_subTitle = new TextView(m_activity);
				_subTitle.setId(3645);
				_subTitle.setTextSize(fontSize);
				_subTitle.setFocusable(false);
				_subTitle.setFocusableInTouchMode(false);
				_subTitle.setText(subTitle);
				_subTitle.setTextColor(Color.WHITE);
				_subTitle.setTypeface(Typeface.DEFAULT);
				_subTitle.setGravity(Gravity.CENTER_HORIZONTAL);
				LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llp.setMargins(8, 0, 0, 0);
				addView(_subTitle, llp);
			}
		}
	}
	
	/**
	 * A white button with a drawn border that highlights while pressed and reports its label index
	 * to the listener on release.
	 */
	private class OptionItem extends RelativeLayout implements ControlContentInterface
	{
		private BaseActivity _activity = null;
		private int _optionLabelID;
		
		int getOptionID()
		{
			return _optionLabelID;
		}
		
		OptionItem(BaseActivity activity, int optionLabelID)
		{
			super(activity);
			_activity = activity;
			_optionLabelID = optionLabelID;
			initial();
		}
		
		void initial()
		{
			int fontSize;
			UIManager.setTouchableToView(this);
			setBackgroundColor(Color.WHITE);
			fontSize = ConstantData.getFontSize(1);
			// The label sizes itself from the screen and font rather than from its text, and draws
			// its string by hand instead of using setText.
			TextView label = new TextView(_activity)
			{
				@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
				{
					// onMeasure ignores the incoming specs: width is 6/7 of the smaller screen
					// side (480 gives 411) and height is the bold "HHH" bounds plus 45 times the
					// portrait ratio.
					int numerator = 6;
					int denominator = 7;
					Window window = m_activity.getWindow();
					Display display = window.getWindowManager().getDefaultDisplay();
					int w = display.getWidth();
					int h = display.getHeight();
					
					if (h < w)
						w = h;
					
					int fontSize = ConstantData.getFontSize(1);
					Rect bounds = new Rect();
					Paint p = new Paint();
					p.setTypeface(Typeface.DEFAULT_BOLD);
					p.setTextSize(fontSize);
					String text = "HHH";
					p.getTextBounds(text, 0, text.length(), bounds);
					int height = (int) (bounds.height() + 45 * UIManager.getPortaitProportionRatio(_activity));
					int measuredWidth = w;
					measuredWidth = measuredWidth * numerator / denominator;
					setMeasuredDimension(measuredWidth, height);
				}
				
				@Override protected void onDraw(Canvas canvas)
				{
					// The TextView itself holds no text, so super draws nothing; the label string
					// is drawn below with a stroke-style paint, giving outlined glyphs.
					super.onDraw(canvas);
					int fontSize = ConstantData.getFontSize(1);
					Paint p = new Paint();
					Rect bounds = new Rect();
					p.setTypeface(Typeface.DEFAULT_BOLD);
					p.setTextSize(getTextSize());
					p.setTextAlign(Paint.Align.CENTER);
					p.setStyle(Paint.Style.STROKE);
					// An index outside NOTIFICATION_OPTION_LABELS throws
					// ArrayIndexOutOfBoundsException on the first draw.
					String text = ConstantData.getStringByID(_activity, ConstantData.NOTIFICATION_OPTION_LABELS[_optionLabelID]);
					p.getTextBounds(text, 0, text.length(), bounds);
					int textWidth = bounds.width();
					int textHeight = bounds.height();
					// The text is centered horizontally via Align.CENTER, and the baseline sits so
					// the glyph box is centered vertically; for height 80 and text height 20 the
					// baseline is at 50.
					canvas.drawText(text, getWidth() / 2, ((getHeight() - textHeight) / 2) + textHeight, p);
				}
			};
			label.setId(3645);
			label.setSingleLine();
			label.setTextSize(fontSize);
			label.setFocusable(false);
			label.setFocusableInTouchMode(false);
			label.setTextColor(ConstantData.COLOR_BUTTON_TEXT_BLACK);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			label.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 5, 5, 0);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(label, lp);
			// Repeats the label's height formula so the button's minimum height fits the label.
			Rect bounds = new Rect();
			Paint p = new Paint();
			p.setTypeface(Typeface.DEFAULT_BOLD);
			p.setTextSize(fontSize);
			String text = "HHH";
			p.getTextBounds(text, 0, text.length(), bounds);
			int height = (int) (bounds.height() + 45 * UIManager.getPortaitProportionRatio(_activity));
			this.setMinimumHeight(height);
		}
		
		private void setSelectedColor(boolean isSelected)
		{
			this.setBackgroundColor((isSelected) ? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED : Color.WHITE);
		}
		
		/**
		 * DOWN highlights and CANCEL only restores the color. UP restores it and fires the
		 * listener wherever the finger is lifted, and the event still goes on to RelativeLayout's
		 * handling.
		 */
		@Override public boolean onTouchEvent(MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				setSelectedColor(true);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				setSelectedColor(false);
				m_controlListener.OnControlAction(this, this);
			}
			else if (event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				setSelectedColor(false);
			}
			
			return super.onTouchEvent(event);
		}
		
		@Override protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			drawEditGrp(canvas, getWidth(), getHeight());
		}
		
		/**
		 * Three nested one-pixel stroke rectangles form a 3 px black frame, then three grey lines
		 * repaint its top edge.
		 */
		public void drawEditGrp(Canvas canvas, int width, int height)
		{
			Paint p = new Paint();
			RectF mTempRect = new RectF();
			p.setColor(Color.BLACK);
			p.setAlpha(255);
			p.setStyle(Paint.Style.STROKE);
			mTempRect.set(0, 0, width - 1, height - 1);
			canvas.drawRect(mTempRect, p);
			mTempRect.set(1, 1, width - 2, height - 2);
			canvas.drawRect(mTempRect, p);
			mTempRect.set(2, 2, width - 3, height - 3);
			canvas.drawRect(mTempRect, p);
			p.setColor(Color.GRAY);
			p.setAlpha(255);
			p.setStyle(Paint.Style.FILL);
			canvas.drawLine(0, 0, width, 0, p);
			canvas.drawLine(0, 1, width, 1, p);
			canvas.drawLine(0, 2, width, 2, p);
		}
		
		/**
		 * Every option in one panel reports the same type, the notification type passed to the
		 * outer constructor.
		 */
		@Override public int getControlType()
		{
			return m_nofiticationType;
		}
		
		/**
		 * The subtype is the label index, which tells the listener which option was tapped.
		 */
		@Override public int getControlSubType()
		{
			return _optionLabelID;
		}
		
		@Override public Object getObject()
		{
			return null;
		}
	}
}
