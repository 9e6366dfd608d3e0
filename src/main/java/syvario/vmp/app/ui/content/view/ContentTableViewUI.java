/*
 * Builds a full-screen Android view that shows the cells of one table row as a stack of text rows,
 * under a title bar and a black subtitle strip. The constructor stores the data list and starting
 * row index, and initial() lays out the views and calls refresh(), which asks the display list for
 * that row's cells and rebuilds the scrolling column. The outer layout, its inner wrapper, the
 * column and every row and row text all send touches to one shared onTouch handler. That handler
 * detects horizontal swipes and moves to the previous or next row, wrapping at either end. Tapping
 * the subtitle opens an alert with its full text.
 */
package syvario.vmp.app.ui.content.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.PagerTitleNew;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.content.items.ContentTableCell;

public class ContentTableViewUI extends RelativeLayout implements ControlListener,
	View.OnTouchListener
{
	/**
	 * Minimum horizontal distance, in MotionEvent pixel coordinates, between the down and up
	 * points for a gesture to count as a swipe.
	 */
	public static final float MOVE_GAP_X = 50;

	private BaseActivity m_activity = null;
	private ControlListener m_controlListener = null;
	private ListViewAdapter m_listViewAdapter;
	private SubtitleUI m_SubtitleUI;
	private String m_subTitle;
	/**
	 * Set by any ACTION_MOVE and cleared on ACTION_DOWN; a release only switches rows when at
	 * least one move happened in between.
	 */
	private boolean isMove = false;
	private float mTouchStartX;
	private ListViewControl m_tableList;
	private LinearLayout m_main;
	private ContentTableDspList m_ContentTableDspList;
	/**
	 * Index of the row currently shown, kept between 0 and getRowCount()-1 by wipeSwitch when the
	 * list has rows.
	 */
	private int m_rowIndex;

	/**
	 * Fields must be assigned before initial() runs, because initial() and refresh() read the
	 * subtitle, the list and the row index.
	 */
	public ContentTableViewUI(BaseActivity activity, ControlListener listener, String subTitle,
		ContentTableDspList tableCellList, int rowIndex)
	{
		super(activity);
		this.m_activity = activity;
		m_controlListener = listener;
		m_ContentTableDspList = tableCellList;
		m_rowIndex = rowIndex;

		m_subTitle = subTitle;
		setBackgroundColor(Color.LTGRAY);
		UIManager.setTouchableToView(this);
		this.setOnTouchListener(this);
		initial();

	}

	/**
	 * Stacks three children with RelativeLayout rules: the title at the top, the subtitle BELOW it
	 * by id, and the content wrapper BELOW the subtitle down to the parent bottom; the ids only
	 * exist to anchor these rules.
	 */
	private void initial()
	{
		this.removeAllViews();
		String title = ConstantData.getStringByID(m_activity, R.string.TITLE_CONTENT_View_Row);
		final int[] leftButtonArray = { 71, R.drawable.btn_image_back, R.drawable.btn_image_back_click };
		// The title bar gets the caller's listener, not this view, so this class's empty
		// OnControlAction receives nothing from it.
		PagerTitleNew pagetitle = new PagerTitleNew(m_activity, title, leftButtonArray, m_controlListener);
		pagetitle.setId(1);
		LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(ALIGN_PARENT_TOP);
		addView(pagetitle, llp);

		m_SubtitleUI = new SubtitleUI(m_activity);
		m_SubtitleUI.setId(423894);
		m_SubtitleUI.refresh(m_subTitle);
		RelativeLayout.LayoutParams llp21 =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp21.setMargins(0, 0, 0, 0);

		llp21.addRule(RelativeLayout.BELOW, pagetitle.getId());
		addView(m_SubtitleUI, llp21);

		m_main = new LinearLayout(m_activity){
			@Override
			protected void onDraw(Canvas canvas)
			{
				super.onDraw(canvas);
				drawEditGrp(canvas, getWidth(), getHeight());
			}

			public void drawEditGrp(Canvas canvas, int width, int height)
			{
				Paint p = new Paint();
				p.setColor(Color.GRAY);
				p.setAlpha(0xFF);
				p.setStyle(Paint.Style.FILL);
				canvas.drawLine(width - 9, 0, width - 9, height, p);
				canvas.drawLine(9, 0, 9, height, p);
				canvas.drawLine(9, height - 1, width - 9, height - 1, p);
			}
		};
		m_main.setOnTouchListener(this);
		m_main.setOrientation(LinearLayout.VERTICAL);
		// Setting a background also lets this ViewGroup run onDraw, which it would otherwise skip,
		// so the border lines depend on it.
		m_main.setBackgroundColor(Color.LTGRAY);
		UIManager.setTouchableToView(m_main);
		
		ScrollView scrollerVer = new ScrollView(m_activity);
		// The column is WRAP_CONTENT inside the ScrollView, so a row with many or long cells
		// scrolls vertically instead of being clipped.
		scrollerVer.addView(m_main, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		LinearLayout main2 = new LinearLayout(m_activity);
		main2.setId(41);
		UIManager.setTouchableToView(main2);
		main2.setOnTouchListener(this);
		main2.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams llp2 =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llp2.setMargins(10, 0, 10, 0);
		llp2.addRule(RelativeLayout.BELOW, m_SubtitleUI.getId());
		llp2.addRule(ALIGN_PARENT_BOTTOM);
		this.addView(main2, llp2);

		LinearLayout.LayoutParams llt =
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llt.setMargins(0, 0, 0, 0);
		main2.addView(scrollerVer, llt);
		refresh(m_rowIndex);
	}

	/**
	 * Rebuilds the column with one TableRowUI per cell; the 1 px top and bottom margins let the
	 * gray background show as 2 px separators between white rows. If the list returns null, the
	 * previous rows stay on screen unchanged.
	 */
	private void refresh(int rowIndex)
	{
		ContentTableCell[] _cells = m_ContentTableDspList.getRowCells(rowIndex);

		if (_cells != null)
		{
			m_main.removeAllViews();

			for (int i = 0; i < _cells.length; i++)
			{
				TableRowUI tableRow = new TableRowUI(m_activity);
				tableRow.loadData(_cells[i], i);

				LinearLayout.LayoutParams llt =
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				llt.setMargins(0, 1, 0, 1);
				m_main.addView(tableRow, llt);

			}
		}
	}

	private class ListViewAdapter extends BaseAdapter
	{
		/**
		 * The cells are fetched once, when the adapter is created, so later changes to m_rowIndex
		 * do not reach it.
		 */
		ContentTableCell[] _cells = m_ContentTableDspList.getRowCells(m_rowIndex);

		public ListViewAdapter()
		{

		}

		@Override
		public int getCount()
		{
			int count = 0;
			if (_cells != null)
				count = _cells.length;
			return count;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			View convertviewNew;
			// Positions past the end return no view; otherwise a recycled view is cast to
			// TableRowUI and reloaded with the cell at that position.
			if (m_ContentTableDspList == null || position >= getCount())
			{
				convertviewNew = null;
			}
			else if (convertView == null)
			{
				TableRowUI itemUI = new TableRowUI(m_activity);
				itemUI.loadData(_cells[position], position);
				convertviewNew = itemUI;

			}
			else
			{
				convertviewNew = convertView;
				TableRowUI itemUI = (TableRowUI) convertviewNew;
				itemUI.loadData(_cells[position], position);
			}
			return convertviewNew;
		}
	}

	@Override
	public void OnControlAction(View v, ControlContentInterface cc)
	{

	}




	/**
	 * Shared by every view that registers this class as its touch listener, so swipes work
	 * wherever they start in the content.
	 */
	@Override
	public synchronized boolean onTouch(View v, MotionEvent event)
	{

		boolean ret = touchEventProess(event);
		return ret;
	}

	private boolean isProcessing = false;

	/**
	 * Returning true on ACTION_DOWN claims the gesture so the later MOVE and UP events arrive. For
	 * example, a down at x=100, a move, and an up at x=30 give a delta of -70; since 70 > 50 this
	 * calls wipeSwitch(false) and shows the next row. A tap or a short drag returns false on UP,
	 * leaving the release unconsumed.
	 */
	private synchronized boolean touchEventProess(MotionEvent event)
	{
		float x = event.getX();
		boolean ret = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mTouchStartX = x;
			isMove = false;
			ret = true;
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if(isMove && (Math.abs(x-mTouchStartX)>MOVE_GAP_X)){
				isMove = false;
				// A switch is skipped while a previous one is still marked as running.
				if (!isProcessing){
					wipeSwitch(x-mTouchStartX > 0);
				}
				ret = true;
			}else{
				ret = false;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			isMove = true;
			ret = true;
		}
		return ret;
	}

	// A swipe to the right shows the previous row, to the left the next one; both wrap around.
	private synchronized void wipeSwitch(final boolean isRight)
	{
		if (!isProcessing){
			// Posting runs the index change and rebuild on the UI thread after the current touch
			// event has finished.
			post(new Runnable()
			{
	
				@Override
				public void run()
				{
	
					try
					{
						isProcessing = true;
						if (!isRight)
						{
							// Wraps at both ends: with 5 rows, a left swipe on index 4 goes to 0,
							// and a right swipe on index 0 goes to 4.
							if (m_rowIndex<m_ContentTableDspList.getRowCount()-1)
								m_rowIndex++;
							else
								m_rowIndex = 0;
						}
						else
						{
							if (m_rowIndex>0)
								m_rowIndex--;
							else
								m_rowIndex = m_ContentTableDspList.getRowCount()-1;
						}
						refresh(m_rowIndex);
						// The new content slides in from the side the finger moved away from: a
						// right swipe brings the previous row in from the left.
						if (isRight)
						{
							m_main.setAnimation(CommonUtility.inFromLeftAnimation());
						}
						else
						{
							m_main.setAnimation(CommonUtility.inFromRightAnimation());
						}
						m_main.requestLayout();
					}
					catch (Exception e)
					{
	
					}
					// Cleared outside the try, so a failing rebuild does not leave later swipes
					// blocked.
					isProcessing = false;
				}
			});
		}
	}

	/**
	 * Black strip showing the subtitle in at most two bold, centred lines, with an ellipsis at the
	 * end; releasing a touch on it shows the untruncated text.
	 */
	private class SubtitleUI extends RelativeLayout
	{
		private TextView _subTitleName;
		private BaseActivity _activity;

		void refresh(String subTitle)
		{
			_subTitleName.setText(subTitle);
		}

		SubtitleUI(BaseActivity activity)
		{
			super(activity);
			this._activity = activity;
			setBackgroundColor(Color.BLACK);
			UIManager.setTouchableToView(this);
			initial();
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Reacts to any release on the strip, including the end of a drag that started there.
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				showDetails();
			}
			return super.onTouchEvent(event);
		}
		
		private void showDetails(){
			this.post(new Runnable()
			{

				@Override
				public void run()
				{
					String subTitle = _subTitleName.getText().toString();
					ConstantData.getStringByID(_activity,R.string.ACTION_LABEL_DETAILS);
					// A newline is appended to the full subtitle before it goes to the alert.
					DialogManager.alert(_activity, 16, subTitle+"\n");
				}
				
			});
		}

		void initial()
		{
			// The base height of 80 is scaled by the portrait ratio (a ratio of 1.5 gives 120 px)
			// and serves as both the strip's minimum height and the text view's fixed height.
			int subTitleHeight = (int) (80 * UIManager.getPortaitProportionRatio(_activity));
			setMinimumHeight(subTitleHeight);
			int fontSize = ConstantData.getFontSize(19);
			_subTitleName = new TextView(_activity);
			_subTitleName.setId(2222);
			_subTitleName.setMaxLines(2);
			_subTitleName.setEllipsize(TextUtils.TruncateAt.END);
			_subTitleName.setTextSize(fontSize);
			_subTitleName.setFocusable(false);
			_subTitleName.setFocusableInTouchMode(false);
			_subTitleName.setTextColor(Color.WHITE);
			_subTitleName.setEllipsize(TextUtils.TruncateAt.END);
			_subTitleName.setGravity(Gravity.CENTER);
			_subTitleName.setTypeface(Typeface.DEFAULT_BOLD);
			RelativeLayout.LayoutParams lp =
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, subTitleHeight);
			lp.setMargins(5, 0, 5, 0);
			lp.addRule(CENTER_IN_PARENT);
			addView(_subTitleName, lp);
		}

	}

	/**
	 * One white row showing a single cell's text; both the row and its text forward touches to the
	 * outer swipe handler.
	 */
	class TableRowUI extends RelativeLayout implements DataLoadListener
	{

		private TextView _rowText;
		private int _index;
		private ContentTableCell _cell;
		private BaseActivity _activity;

		void refresh()
		{
			Spanned marked_up;
			String text = "";
			if (_cell != null)
			{
				// The cell text is parsed as HTML and reduced to a plain string, so markup is
				// dropped and only its text is shown; a null cell shows an empty row.
				marked_up = Html.fromHtml(_cell.getText());
				text = marked_up.toString();
			}
			_rowText.setText(text);
		}

		TableRowUI(BaseActivity activity)
		{
			super(activity);
			this._activity = activity;
			// Minimum row height is 60 scaled by the same portrait ratio as the subtitle strip.
			setMinimumHeight((int) (60 * UIManager.getPortaitProportionRatio(_activity)));
			setBackgroundColor(Color.WHITE);
			UIManager.setTouchableToView(this);
			this.setOnTouchListener(ContentTableViewUI.this);
			initial();
		}

		private void initial()
		{
			int fontSize = ConstantData.getFontSize(1);

			_rowText = new TextView(_activity);
			_rowText.setId(22332);
			_rowText.setTextSize(fontSize);
			_rowText.setFocusable(false);
			_rowText.setFocusableInTouchMode(false);
			_rowText.setTextColor(Color.BLACK);
			_rowText.setGravity(Gravity.CENTER_VERTICAL);
			_rowText.setTypeface(Typeface.DEFAULT);
			_rowText.setOnTouchListener(ContentTableViewUI.this);
			// Links, email addresses and phone numbers in the plain text become tappable.
			_rowText.setAutoLinkMask(Linkify.ALL);

			UIManager.setTouchableToView(_rowText);

			RelativeLayout.LayoutParams llp =
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(5, 0, 5, 0);
			llp.addRule(ALIGN_PARENT_LEFT);
			llp.addRule(CENTER_VERTICAL);
			addView(_rowText, llp);

		}

		@Override
		public void loadData(Object data, int pos)
		{
			// The data must be a ContentTableCell or null, otherwise the cast throws
			// ClassCastException.
			_cell = (ContentTableCell) data;
			_index = pos;
			refresh();
		}

		@Override
		public boolean isDataLoaded()
		{
			return false;
		}

		@Override
		public void setIsDataLoadedToFalse()
		{
		}
	}
}
