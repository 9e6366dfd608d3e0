/*
 * Shows a one-line search field beside a magnifier button on a light gray bar with a gray bottom
 * line. A search is raised by the keyboard's search, done or go action, by releasing the button,
 * or by the user emptying the field; each of these goes through searchAction, which posts one task
 * that hides the keyboard and calls the listener. The listener reads the trimmed query from
 * getObject, and cleanText empties the field without raising a search.
 */
package syvario.vmp.app.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;

public class SearchBarUI  extends RelativeLayout implements ControlContentInterface
{
	private BaseActivity _activity;
	private SearchButton _SearchButton;
	private EditText _searchText;
	private ControlListener m_listener;
	private boolean isClean;
	
	public SearchBarUI(BaseActivity activity, ControlListener listener) {
		super(activity);
		_activity = activity;
		m_listener = listener;
		// Applies to the whole activity window, not only this bar, so the keyboard stays hidden
		// when the window gains focus.
		_activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setBackgroundColor(Color.LTGRAY);
		initial();
	}
	
	private Object syncObj = new Object();
	private Handler _timeDelayHandler = new Handler();
	/**
	 * Runs once per search. It hides the keyboard, then hands this bar to the listener as both
	 * source and content so the listener can read the query through getObject; m_listener must be
	 * non-null by then.
	 */
	private Runnable _timeDelayHandlerTask = new Runnable() {
		@Override
		public void run() {
			synchronized(syncObj) {
				hideKeybaord();
				m_listener.OnControlAction(SearchBarUI.this, SearchBarUI.this);
				_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
				return;
			}
		}
	};
	private static final int TIME_DELAY = 600;
	
	/**
	 * Removing before posting folds triggers that arrive before the task runs into one run: a
	 * button release and an editor action handled in the same turn produce a single listener call.
	 */
	private void searchAction() {
		_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
		_timeDelayHandler.post(_timeDelayHandlerTask);
	}
		
	/**
	 * Disabling a ViewGroup does not disable its children, so the text field is switched as well.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_searchText.setEnabled(enabled);
	}
	
	public void setListener(ControlListener listener) {
		m_listener = listener;
	}

	/**
	 * The isClean flag is raised around setText because setText calls the text watcher at once;
	 * without it, clearing from code would raise an empty search.
	 */
	public void cleanText() {
		this.isClean = true;
		_searchText.setText("");
		hideKeybaord();
		this.isClean = false;
	}
	
	private void hideKeybaord() {
		InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_searchText.getWindowToken(), 0);
	}

	/**
	 * The button is added first and given an ID so the text field can be placed LEFT_OF it and
	 * take the rest of the width.
	 */
	void initial() {
		this._SearchButton = new SearchButton(_activity);
		_SearchButton.setId(12313122);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 0, 5, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(_SearchButton, lp);		
		
		int fontSize = ConstantData.getFontSize(2);
		_searchText = new EditText(_activity);		
		_searchText.setTextSize(fontSize);
		_searchText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        _searchText.setMaxLines(1);
        _searchText.setSingleLine();
        _searchText.setSingleLine(true);
		_searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		_searchText.setHorizontallyScrolling(true);
		_searchText.setHint(R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SEARCH);
		_searchText.setId(1);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(10, 5, 0, 0);
		llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		llp.addRule(RelativeLayout.LEFT_OF, _SearchButton.getId());
		llp.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(_searchText, llp);
		
		// an emptied search field triggers a search right away
		_searchText.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {		
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				if (!isClean) {
					// Trimmed, so a field holding only spaces also counts as empty and raises a
					// search.
					if (_searchText.getText().toString().trim().length() == 0) {
						searchAction();
					}
				}
			}
		});
		
		_searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {	
				 boolean handled = false;
				 // Only SEARCH, DONE and GO start a search. Other actions return false, so the default
				 // handling runs.
				 if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {	
					 searchAction();
					 handled = true;
					 
				 }
				return handled;
			}
		});
		
		// Focus is requested through the view's queue, after construction has finished.
		post(new Runnable() {
			@Override
			public void run() {
				_searchText.requestFocus();
			}
		});	
	}

    /**
     * Square magnifier button, 60 scaled by the portrait ratio on each side, the same size as the
     * title bar's buttons; releasing it raises a search.
     */
    class SearchButton extends RelativeLayout {
    	private ImageView _searchIcon;
    	private BaseActivity _activity;

		public SearchButton(BaseActivity activity) {
			super(activity);
			_activity = activity;
			this.setBackgroundColor(Color.WHITE);
			this.setMinimumHeight((int) (60.0F * UIManager.getPortaitProportionRatio(_activity)));
			UIManager.setTouchableToView(this);
			this.initial();
		}

		private void initial() {
			int h = (int) (60.0F * UIManager.getPortaitProportionRatio(_activity));
			int w = h;
			_searchIcon = new ImageView(_activity);
			_searchIcon.setImageResource(R.drawable.icon_magnifier_content);
			_searchIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			this.addView(_searchIcon, lp);
			drawColor(false);
		}

		private void drawColor(boolean isFocus) {
			setBackgroundColor(isFocus ? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED : Color.LTGRAY);
		}

		/**
		 * Consuming the press is what makes the later release arrive here. A release raises the
		 * search wherever it lands, even after the finger has slid off; other actions return
		 * false.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean ret = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{	
				ret = true;
				drawColor(true);
				break;
			}
			case MotionEvent.ACTION_UP:{	
				ret = true;
				drawColor(false);
				searchAction();
				break;
			}
			 case MotionEvent.ACTION_CANCEL:{
				ret = true;
				drawColor(false);
				break;
			 }
			}
			return ret;
		}
	}

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawEditGrp(canvas, this.getWidth(), this.getHeight());
	}

	/**
	 * Draws a one-pixel gray line at height-1, the last row inside the bar, as a bottom divider.
	 */
	public void drawEditGrp(Canvas canvas, int width, int height) {
		Paint p = new Paint();
		p.setAlpha(255);
		p.setColor(Color.GRAY);
		p.setAlpha(255);
		p.setStyle(Paint.Style.FILL);
		canvas.drawLine(0, height-1, width, height-1, p);
	}
	
	@Override
	public int getControlType() {
		return 4;
	}

	@Override
	public int getControlSubType() {
		return 0;
	}
	
	/**
	 * The query as the listener receives it: the field's text with leading and trailing whitespace
	 * removed.
	 */
	@Override
	public Object getObject() {
		return _searchText.getText().toString().trim();
	}
}
