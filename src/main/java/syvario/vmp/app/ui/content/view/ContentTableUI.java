/*
 * Builds a full-screen table view: a title bar at the top, a black subtitle strip under it, and a
 * grid of rows filling the rest. initial() creates every view up front. It makes an optional
 * header row, then one TableRowUI per data row, stacks the rows in a vertical ScrollView, and
 * places it inside a HorizontalScrollView so the grid scrolls both ways. Each TableRowUI reads its
 * cell text from the shared m_ContentTableDspList using its stored index. Releasing a touch on a
 * row posts a task that hands the list to the UIManager and starts ActivityContentTableView for
 * that row. ListViewAdapter serves the same rows to the ListViewControl created by refreshListUI.
 */
package syvario.vmp.app.ui.content.view;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ListViewControl;
import syvario.vmp.app.ui.component.PagerTitleNew;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.content.ContentManager;
import syvario.vmp.core.content.items.ContentTableCell;
import syvario.vmp.utils.AppLog;

/**
 * Class Responsible to Display Content Table View
 */
public class ContentTableUI extends RelativeLayout implements ControlListener
{
	// Constants
	private static final int COLUMN_WIDTH = 160;

	// Private instances
	private ListViewControl m_tableList;
	private BaseActivity m_activity;
	private ListViewAdapter m_listViewAdapter;
	/**
	 * Single data source read by the subtitle, the header and every row, both here and in the
	 * inner classes.
	 */
	private ContentTableDspList m_ContentTableDspList;
	private SubtitleUI m_SubtitleUI;
	/**
	 * Only created when the list reports a header; otherwise stays null.
	 */
	private TableRowUI m_tableHwader;
	private LinearLayout m_main;
	private ControlListener m_controlListener;

	@SuppressWarnings("unused")
	private ContentManager m_ContentManager;

	public ContentTableUI(BaseActivity activity, ControlListener listener, ContentTableDspList a_ContentTableDspList) {
		super(activity);
		m_activity = activity;
		m_controlListener = listener;
		m_ContentTableDspList = a_ContentTableDspList;
		m_ContentManager = m_activity.getCore().getContentManager();
		this.setBackgroundColor(Color.LTGRAY);
		initial();
	}

	private void initial() {
		this.removeAllViews();
		//
		// Add Pager Title
		//
		String title = ConstantData.getStringByID(m_activity, R.string.TITLE_CONTENT_View_Sheet);
		int[] imageIDs = new int[]
		{
				71, R.drawable.btn_image_back, R.drawable.btn_image_back_click
		};
		PagerTitleNew pagerTitle = new PagerTitleNew(m_activity, title, imageIDs, m_controlListener);
		pagerTitle.setAllowViewLogTrue();
		// The id lets the subtitle below be positioned with a BELOW rule that refers to it.
		pagerTitle.setId(1);
		LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(ALIGN_PARENT_TOP);
		this.addView(pagerTitle, llp);

		m_SubtitleUI = new SubtitleUI(m_activity);
		// Referenced by the BELOW rule of the horizontal scroller, so it must be set before that
		// rule is built.
		m_SubtitleUI.setId(13123);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setMargins(0, 0, 0, 0);
		RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp2.addRule(RelativeLayout.BELOW, pagerTitle.getId());
		this.addView(m_SubtitleUI, llp2);

		// Row count, used both for the width of mainList and as the number of rows built below.
		int size = m_ContentTableDspList.getRowCount();
		m_main = new LinearLayout(m_activity)
		{
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				drawEditGrp(canvas, getWidth(), getHeight());
			}

			public void drawEditGrp(Canvas canvas, int width, int height) {
				// Right, left and bottom border lines
				Paint p = new Paint();
				p.setColor(Color.GRAY);
				p.setAlpha(255);
				p.setStyle(Paint.Style.FILL);

				// Vertical lines sit 9 pixels in from each side; for a width of 810 they fall at x
				// = 9 and x = 801.
				canvas.drawLine(width - 9, 0, width - 9, height, p);
				canvas.drawLine(9, 0, 9, height, p);
				// Drawn at height - 1 rather than height so the bottom line stays inside the
				// canvas.
				canvas.drawLine(9, height - 1, width - 9, height - 1, p);
			}

		};
		m_main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		m_main.setOrientation(LinearLayout.VERTICAL);
		m_main.setBackgroundColor(Color.LTGRAY);
		HorizontalScrollView scrollerHor = new HorizontalScrollView(m_activity);
		android.widget.FrameLayout.LayoutParams layoutHorScroller = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		scrollerHor.addView(m_main, layoutHorScroller);

		llp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		llp2.setMargins(10, 0, 10, 1);
		llp2.addRule(RelativeLayout.BELOW, m_SubtitleUI.getId());
		// Anchored below the subtitle and to the parent bottom, so the grid takes all remaining
		// height, with 10-pixel side margins.
		llp2.addRule(ALIGN_PARENT_BOTTOM);
		this.addView(scrollerHor, llp2);

		LinearLayout.LayoutParams lp = null;
		// The header goes into m_main before the vertical scroller, so it stays put while rows
		// scroll vertically but still scrolls sideways with them.
		if (m_ContentTableDspList.hasHeader())
		{
			m_tableHwader = new TableRowUI(m_activity, true);
			// For a header, refresh() reads the header cells and ignores the index.
			m_tableHwader.loadData(null, 0);
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			m_main.addView(m_tableHwader, lp);
		}

		m_SubtitleUI.refresh(m_ContentTableDspList.getTableTitle());

		LinearLayout mainList = new LinearLayout(m_activity);
		// Width is the row count times COLUMN_WIDTH plus 10; for example, 5 rows give 5 * 160 + 10
		// = 810 pixels.
		mainList.setLayoutParams(new LinearLayout.LayoutParams(((size * COLUMN_WIDTH) + 10), LayoutParams.WRAP_CONTENT));
		mainList.setOrientation(LinearLayout.VERTICAL);
		mainList.setBackgroundColor(Color.LTGRAY);
		ScrollView scroller = new ScrollView(m_activity);
		android.widget.FrameLayout.LayoutParams layoutScroller = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		scroller.addView(mainList, layoutScroller);
		scroller.setId(1232);

		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_main.addView(scroller, lp);

		// Every row is built and filled now. The rows are not recycled, so this loop costs grows
		// with the row count.
		for (int i = 0; i < size; i++)
		{
			TableRowUI tableRow = new TableRowUI(m_activity, false);
			tableRow.loadData(null, i);
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The 1-pixel top and bottom margins let the light gray background show through as
			// separator lines between rows.
			lp.setMargins(0, 1, 0, 1);
			mainList.addView(tableRow, lp);
		}
	}

	/**
	 * Creates the list on first call, otherwise refreshes it.
	 * 
	 * @param isRefresh
	 */
	void refreshListUI(boolean isRefresh)
	{
		// The true branch uses m_tableList, so it relies on an earlier call with false having
		// created it.
		if (m_ContentTableDspList != null)
		{
			m_SubtitleUI.refresh(m_ContentTableDspList.getTableTitle());
			if (isRefresh == false)
			{
				m_listViewAdapter = new ListViewAdapter();
				m_tableList = new ListViewControl(m_activity, m_listViewAdapter, true);
				m_tableList.setHorizontalScrollBarEnabled(false);
			}
			else
			{
				((ListViewAdapter) m_tableList.getAdapter()).notifyDataSetChanged();
				m_tableList.refreshDrawableState();
				m_tableList.invalidate();
				requestLayout();
				invalidate();
			}
		}
	}

	/**
	 * Opens the detail view of a table row.
	 * 
	 * @param rowIndex
	 */
	private void showContentTableRow(final int rowIndex)
	{
		// Posting defers the launch until the current touch event has finished being handled on
		// the UI thread.
		post(new Runnable()
		{

			@Override
			public void run()
			{
				ContentTableCell[] rowCells = m_ContentTableDspList.getRowCells(rowIndex);
				// If the list has no cells for this index, nothing is launched.
				if (rowCells != null)
				{
					// The list object travels through the UIManager, while the intent carries only
					// string extras such as the row index.
					m_activity.getCore().getUIManager().setTempObject(m_ContentTableDspList);
					Intent launcher = new Intent(m_activity, ActivityContentTableView.class);
					launcher.putExtra("CONTENT_TYPE", String.valueOf(12));
					launcher.putExtra("TABLE_ROW_INDEX", String.valueOf(rowIndex));
					launcher.putExtra("screentypeImageViewertitle",
							m_SubtitleUI._subTitleName.getText().toString());
					m_activity.startActivity(launcher);
					AppLog.i("ActivityContentTableView", "Started");
				}
			}
		});
	}

	/**
	 * List Adapter
	 */
	private class ListViewAdapter extends BaseAdapter
	{

		public ListViewAdapter()
		{

		}

		public int getCount()
		{
			return m_ContentTableDspList != null ? m_ContentTableDspList.getRowCount() : 0;
		}

		public Object getItem(int position)
		{
			// The position itself serves as the item and as the id, since rows are looked up by
			// index in the shared list.
			return position;
		}

		public long getItemId(int position)
		{
			return (long) position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = null;
			// For a position at or past getCount(), the method returns null.
			if (m_ContentTableDspList != null && position < getCount())
			{
				// A reused view is assumed to be a TableRowUI. Both branches call loadData, which
				// stores the new position and refills the labels.
				if (convertView == null)
				{
					TableRowUI itemUI = new TableRowUI(m_activity, false);
					itemUI.loadData(null, position);
					convertView = itemUI;
				}
				else
				{
					TableRowUI itemUI = (TableRowUI) convertView;
					itemUI.loadData(null, position);
				}
				view = convertView;
			}
			return view;
		}
	}

	/**
	 * Class responsible to handle sub-title of table contents
	 */
	private class SubtitleUI extends RelativeLayout
	{
		private TextView _subTitleName;
		private BaseActivity _activity;

		void refresh(String mesgSubj)
		{
			_subTitleName.setText(mesgSubj);
		}

		SubtitleUI(BaseActivity activity)
		{

			super(activity);
			_activity = activity;
			this.setBackgroundColor(Color.BLACK);
			UIManager.setTouchableToView(this);
			initial();
		}

		void initial()
		{
			// Base height of 80 scaled by the portrait ratio; the text view below uses the same
			// height.
			int h = (int) (80 * UIManager.getPortaitProportionRatio(_activity));
			setMinimumHeight(h);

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
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
			lp.setMargins(5, 0, 5, 0);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(_subTitleName, lp);
		}

		/**
		 * Called when touch event.
		 */
		public boolean onTouchEvent(MotionEvent event)
		{
			// Only the release opens the alert. The event is still passed to the superclass so
			// default touch handling continues.
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				showDetails();
			}
			return super.onTouchEvent(event);
		}

		private void showDetails()
		{
			post(new Runnable()
			{

				@Override
				public void run()
				{
					String subject = _subTitleName.getText().toString();
					String strDetails = ConstantData.getStringByID(_activity, R.string.ACTION_LABEL_DETAILS);
					// The alert shows the current subtitle text followed by a newline.
					DialogManager.alert(_activity, 16, subject + "\n");
				}
			});
		}
	}

	/**
	 * Class responsible to handel Table row
	 */
	class TableRowUI extends LinearLayout implements ControlContentInterface, DataLoadListener
	{
		private BaseActivity _activity;
		private boolean isHeader = false;
		private Vector<TextView> _columnItems;
		private int _index;

		void refresh()
		{
			// Header rows ignore _index; data rows fetch the cells for the position last given to
			// loadData.
			ContentTableCell[] tableCells = isHeader ? m_ContentTableDspList.getHeaderCells() : m_ContentTableDspList
					.getRowCells(_index);
			if (tableCells != null)
			{
				// Loops over the column count and indexes tableCells[i], so the cell array must
				// hold at least that many entries.
				int size = m_ContentTableDspList.getColumnsCount();
				for (int i = 0; i < size; i++)
				{
					TextView label = _columnItems.elementAt(i);
					// A null cell leaves the label's current text unchanged.
					if (tableCells[i] != null)
					{
						// Parsing as HTML and then taking toString() drops the markup and keeps
						// plain text, so "<b>Total</b>" becomes "Total".
						Spanned marked_up = Html.fromHtml(tableCells[i].getText());
						label.setText(marked_up.toString());
					}
				}
			}
		}

		TableRowUI(BaseActivity activity, boolean isHeader)
		{
			super(activity);
			this._activity = activity;
			this.isHeader = isHeader;
			// Index 0 is a placeholder until loadData supplies the real position.
			_index = 0;
			setOrientation(LinearLayout.HORIZONTAL);
			setBackgroundColor(isHeader ? Color.LTGRAY : Color.WHITE);

			setMinimumHeight((int) (60 * UIManager.getPortaitProportionRatio(this._activity)));
			UIManager.setTouchableToView(this);
			initial();
		}

		private void initial()
		{
			int fontType = 1;
			int fontSize = ConstantData.getFontSize(fontType);
			int size = m_ContentTableDspList.getColumnsCount();
			_columnItems = new Vector<TextView>();
			// Each column is a RelativeLayout holding one label. With the 5-pixel margins around
			// the 160-pixel label, each column is about 170 pixels wide.
			for (int i = 0; i < size; i++)
			{

				RelativeLayout layout = new RelativeLayout(m_activity)
				{

					protected void onDraw(Canvas canvas) {
						super.onDraw(canvas);
						drawEditGrp(canvas, getWidth(), getHeight());
					}

					public void drawEditGrp(Canvas canvas, int width, int height) {
						// Draw left line
						Paint p = new Paint();
						p.setColor(Color.GRAY);
						p.setAlpha(255);
						p.setStyle(Paint.Style.FILL);

						// A line at x = 0 gives each column a divider on its left edge.
						canvas.drawLine(0, 0, 0, height, p);
					}

				};

				// ViewGroups skip onDraw by default, so without this call the divider line would
				// never be drawn.
				layout.setWillNotDraw(false);

				TextView label = new TextView(m_activity);
				label.setMaxLines(2);
				label.setEllipsize(TextUtils.TruncateAt.END);
				label.setId(3);
				label.setTextSize(fontSize);
				label.setTextColor(Color.BLACK);
				label.setTypeface(Typeface.DEFAULT);
				label.setGravity(Gravity.CENTER_VERTICAL);
				RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(COLUMN_WIDTH, LayoutParams.WRAP_CONTENT);
				llp.setMargins(5, 0, 5, 0);
				llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				llp.addRule(RelativeLayout.CENTER_VERTICAL);
				layout.addView(label, llp);

				LinearLayout.LayoutParams layoutForIndex = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutForIndex.setMargins(0, 0, 0, 0);
				this.addView(layout, layoutForIndex);
				// The vector position matches the column number, which refresh() relies on when it
				// writes cell i into label i.
				_columnItems.addElement(label);
			}
		}

		private void setSelectedColor(boolean state)
		{
			// Clearing the highlight restores each kind of row's own background: light gray for
			// the header, white for data rows.
			setBackgroundColor(state ? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED
					: (isHeader ? Color.LTGRAY : Color.WHITE));
		}

		public boolean onTouchEvent(MotionEvent event)
		{
			if (isHeader == true)
				return super.onTouchEvent(event);
			else
			{
				// A press highlights the row and a release opens it. A cancel, such as a scroll
				// taking over the gesture, only clears the highlight, so no row is opened.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					setSelectedColor(true);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					setSelectedColor(false);
					showContentTableRow(_index);
				}
				else if (event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					setSelectedColor(false);
				}

				return super.onTouchEvent(event);
			}
		}

		@Override
		public int getControlType()
		{
			return 7;
		}

		@Override
		public int getControlSubType()
		{
			return 0;
		}

		@Override
		public Object getObject()
		{
			return null;
		}

		@Override
		public void loadData(Object obj, int position)
		{
			// The object argument is ignored; the stored position is what a later tap passes to
			// showContentTableRow.
			_index = position;
			refresh();
		}

		@Override
		public boolean isDataLoaded()
		{
			// Always reports the data as not loaded, and the reset below does nothing.
			return false;
		}

		@Override
		public void setIsDataLoadedToFalse() {

		}
	}

	/**
	 * Control actions from the title bar are accepted but not handled here.
	 */
	@Override
	public void OnControlAction(View v, ControlContentInterface controlData)
	{
	}
}
