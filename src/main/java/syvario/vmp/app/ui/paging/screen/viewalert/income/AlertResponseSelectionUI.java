/*
 * Shows the responses available for one paging alert as a numbered list and reports the one the
 * user picks. The constructor stacks a title bar, a bold subtitle and a vertical container holding
 * a list control whose adapter wraps the responses fetched from the core's paging manager by the
 * alert's ID. Each row is a ResponseItemUI: a 1-based number cell beside the response body. On
 * touch release, a row either goes straight to the listener given at construction (when the alert
 * reports that response comments are allowed) or first runs a yes/no confirmation whose answer is
 * stored as the row's control type. The listener reads the response, its zero-based index and that
 * control type through ControlContentInterface.
 */
package syvario.vmp.app.ui.paging.screen.viewalert.income;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.DataLoadListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ListViewGroupControl;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.SubTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;

public class AlertResponseSelectionUI extends RelativeLayout implements ControlListener {
	private BaseActivity m_activity;
	private LinearLayout m_main;
	private ListViewGroupControl m_responseListMain;
	private ListViewAdapter m_listViewAdapter;
	private PagingAlertItem m_pagerMsg;
	/**
	 * Row selections are reported here, not to this class's own OnControlAction.
	 */
	private ControlListener m_controlListener;

	public AlertResponseSelectionUI(BaseActivity activity, ControlListener listener, PagingAlertItem pagerMsg) {
		super(activity);
		m_activity = activity;
		m_controlListener=listener;
		m_pagerMsg = pagerMsg;
		setBackgroundColor(Color.LTGRAY);
		initial();
	}

	private void initial() {
		ControlButton optionsButton = (ControlButton) ControlBarFactory
				.buildControlButton(m_activity,
						35, true,
						2);
		// Actions from the title's options button come back to this view's OnControlAction, not to
		// m_controlListener.
		optionsButton.setListener(this);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		PagerTitle pagerTitle = new PagerTitle(m_activity,
				ConstantData.getStringByID(m_activity,
						R.string.TITLE_PAGER_VIEW_ALERT), optionsButton, null,
				false);
		// The subtitle is placed BELOW this id and the container BELOW the subtitle's id 22, so
		// the two ids must stay distinct within this layout.
		pagerTitle.setId(211);
		addView(pagerTitle, llp);
		int fontSize = ConstantData.getFontSize(2);
		SubTitle subTitle = new SubTitle(
				m_activity,
				ConstantData
						.getStringByID(
								m_activity,
								R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SELECT_RESPONSE_TITLE),
				fontSize, Typeface.DEFAULT_BOLD,
				ConstantData.COLOR_BUTTON_TEXT_BLACK, Color.LTGRAY);
		subTitle.setId(22);
		RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Works out to 15 px left, 15 px top and 10 px bottom.
		llp1.setMargins(0 + 15, 10 + 5, 0, 10);
		llp1.addRule(RelativeLayout.BELOW, pagerTitle.getId());
		addView(subTitle, llp1);
		
		m_main = new LinearLayout(m_activity);
		m_main.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		m_main.setOrientation(LinearLayout.VERTICAL);
		m_main.setBackgroundColor(Color.LTGRAY);
		LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		lp.addRule(RelativeLayout.BELOW, subTitle.getId());
		// Anchoring both below the subtitle and to the parent bottom stretches the container over
		// all remaining height.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(m_main, lp);
		// This call creates m_responseListMain, so it must come before the addView below, which
		// would otherwise add null.
		refreshLsitUI(false);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m_main.addView(m_responseListMain, lp1);
	}

	/**
	 * With false it builds a new adapter and list control; with true it reuses the existing
	 * control's adapter, swaps in the freshly fetched array and redraws through invalidate. The
	 * true path needs a prior call with false, because it reads m_responseListMain.
	 */
	void refreshLsitUI(boolean isRefresh) {
		PagingAlertResponseItem[] respItems = m_activity.getCore()
				.getPagingManager().getAlertMCRResponses(m_pagerMsg.getID());
		if (!isRefresh) {
			m_listViewAdapter = new ListViewAdapter(respItems);
			m_responseListMain = new ListViewGroupControl(m_activity,m_listViewAdapter,
					new int[1]);

		} else {
			ListViewAdapter listViewAdapter = (ListViewAdapter) m_responseListMain
					.getAdapter();
			listViewAdapter.setitems(respItems);
			m_responseListMain.refreshDrawableState();
			m_responseListMain.invalidate();
			invalidate();
		}
	}

	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {

	}

	/**
	 * getItem returns the boxed position and getItemId the position itself, so callers get the
	 * response objects only from the row views.
	 */
	private class ListViewAdapter extends BaseAdapter {
		public ListViewAdapter(PagingAlertResponseItem[] userItems) {
			super();
			_respItems = userItems;
		}

		void setitems(PagingAlertResponseItem[] userItems) {
			_respItems = userItems;
		}

		PagingAlertResponseItem[] _respItems;

		@Override
		public int getCount() {
			// A null array gives zero rows.
			return _respItems != null ? _respItems.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (_respItems == null || _respItems.length == 0) {
				return null;
			}
			PagingAlertResponseItem pagingResponseItem = _respItems[position];
			if (pagingResponseItem == null) {
				return null;
			}
			// A recycled view is cast to ResponseItemUI, which holds only because every row view
			// comes from this method; loadData then rebuilds its children for the new item and
			// index.
			if (convertView == null) {

				convertView = new ResponseItemUI(m_activity,pagingResponseItem, position);

			} else {
				ResponseItemUI itemUI = (ResponseItemUI) convertView;
				itemUI.loadData(pagingResponseItem, position);
			}
			return convertView;
		}
	}

	private class ResponseItemUI extends RelativeLayout implements
			DataLoadListener, ControlContentInterface {
		private BaseActivity _activity;
		private PagingAlertResponseItem _pagingResponseItem;
		private RespContentUI _respContent;

		private RelativeLayout _rowNumberlayout;

		private TextView _rowNumber;

		private int _index;

		/**
		 * Set only by loadData, so a freshly constructed row reports false until it is rebound.
		 */
		private boolean isDataLoaded;
		private boolean isItemSelected;

		/**
		 * Starts at 4; the confirmation dialog sets 5 when its first button is pressed and 6 for
		 * any other button, and the listener reads it through getControlType.
		 */
		private int _ctrlType;

		PagingAlertResponseItem getPagingResponseItem() {
			return _pagingResponseItem;
		}

		/**
		 * Colours the number cell and the content area; the row's own background stays white.
		 */
		void setSelectedColor(boolean set) {
			final int color = set ? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED
					: Color.WHITE;
			_rowNumberlayout.setBackgroundColor(color);
			_respContent.setBackgroundColor(color);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Pressing highlights the row; release or cancel clears the highlight.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setSelectedColor(!isItemSelected ? true : false);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				setSelectedColor(false);
				if (m_pagerMsg.isAllowResponseComment()) {
					m_controlListener.OnControlAction(this, this);
				} else {
					// Dialog identifier 4 must match the case 4 in the callback below, which
					// ignores every other identifier.
					DialogManager
							.confirmSelecttion(
									_activity,
									null,
									4,
									getOptionsConfirmResponse(),
									ConstantData.DIALOG_BUTTON_TYPE_LABELS_CONFIRM_SELECTION_Yes_No,
									getContentofConfirmResponse());
					// The callback is registered through DialogManager rather than passed to the
					// dialog, and it notifies the listener only after the user answers.
					DialogManager
							.setDialogNotificationListener(new DialogNotificationListener() {
								@Override
								public void dialogNotificationResult(
										int dialogIdentifier, int buttonId,
										Object resultObject) {
									switch (dialogIdentifier) {
									case 4:
										// first button confirms, any other declines
										if (buttonId == 0) {
											_ctrlType = 5;
										} else {
											_ctrlType = 6;
										}
										m_controlListener.OnControlAction(
												ResponseItemUI.this, ResponseItemUI.this);
										break;
									default:
										break;
									}
								}
							});
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				setSelectedColor(false);
			}
			// Later events of a gesture, ACTION_UP included, reach this method only if the base
			// class returns true for ACTION_DOWN, which in Android depends on the view being
			// clickable or long-clickable.
			return super.onTouchEvent(event);
		}

		/**
		 * For index 2 this yields the selection message, four spaces, "3:  ", the body, a blank
		 * line and the are-you-sure message.
		 */
		String getContentofConfirmResponse() {
			return ConstantData.getStringByID(_activity,
					R.string.DIALOG_MSG_RESPONSE_SELECTTION)
					+ "    "
					+ String.valueOf((_index + 1))
					+ ":  "
					+ _pagingResponseItem.getBody()
					+ "\n\n"
					+ ConstantData.getStringByID(_activity,
							R.string.DIALOG_MSG_CONFIRM_ARE_YOU_SURE);
		}

		/**
		 * Button ids in order; the first button reports 0 in the callback, which the handler
		 * treats as confirmation.
		 */
		int[] getOptionsConfirmResponse() {
			int[] rets = { 0, 1 };
			return rets;
		}

		public ResponseItemUI(BaseActivity activity,
				PagingAlertResponseItem pagingResponseItem, int index) {

			super(activity);
			_activity = activity;
			_pagingResponseItem = pagingResponseItem;
			_index = index;
			_ctrlType = 4;
			UIManager.setTouchableToView(this);
			setBackgroundColor(Color.WHITE);
			initial();
		}

		/**
		 * removeAllViews comes first because loadData calls this again on a recycled row, which
		 * would otherwise keep stacking children.
		 */
		void initial() {
			removeAllViews();
			int fontSize = ConstantData
					.getFontSize(2);
			// Its onMeasure reads _respContent at measure time, after this method has assigned it
			// further down.
			_rowNumber = new NumberTextView(_activity);
			UIManager.setTouchableToView(_rowNumber);
			_rowNumber.setTextColor(Color.BLACK);
			_rowNumber.setTypeface(Typeface.DEFAULT);
			_rowNumber.setGravity(Gravity.CENTER);
			_rowNumber.setTextSize(fontSize);
			// The label is 1-based, so index 0 shows "1:".
			_rowNumber.setText(String.valueOf((_index + 1)) + ":");
			_rowNumber.setTextColor(Color.BLACK);

			_rowNumberlayout = new RelativeLayout(_activity);
			UIManager.setTouchableToView(_rowNumberlayout);
			_rowNumberlayout.setId(12);
			_rowNumberlayout.setBackgroundColor(Color.WHITE);
			_rowNumberlayout
					.setLayoutParams(new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			// Minimum height scales 60 by the portrait ratio, for example 90 px at a ratio of 1.5.
			_rowNumberlayout
					.setMinimumHeight((int) (UIManager
							.getPortaitProportionRatio(_activity) * 60F));
			LayoutParams llp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			llp.addRule(RelativeLayout.CENTER_VERTICAL);
			llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			_rowNumberlayout.addView(_rowNumber, llp);

			LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			addView(_rowNumberlayout, lp);

			_respContent = new RespContentUI(_activity, _pagingResponseItem);
			_respContent
					.setMinimumHeight((int) (UIManager
							.getPortaitProportionRatio(_activity) * 60F));
			LayoutParams lp1 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp1.setMargins(0, 0, 0, 0);
			lp1.addRule(RelativeLayout.CENTER_VERTICAL);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// RIGHT_OF the number cell plus ALIGN_PARENT_RIGHT stretches the content from that
			// cell to the row's right edge, which relies on the cell's id 12.
			lp1.addRule(RelativeLayout.RIGHT_OF, _rowNumberlayout.getId());
			addView(_respContent, lp1);
		}

		@Override
		public void loadData(Object data, int index) {
			// Null or non-response data leaves the row and its loaded flag unchanged.
			if (data != null && data instanceof PagingAlertResponseItem) {
				_pagingResponseItem = (PagingAlertResponseItem) data;
				_index = index;
				initial();
				isDataLoaded = true;
			}
		}

		@Override
		public boolean isDataLoaded() {
			return isDataLoaded;
		}

		@Override
		public void setIsDataLoadedToFalse() {
			isDataLoaded = false;
		}

		@Override
		public int getControlType() {
			return _ctrlType;
		}

		/**
		 * Reports the zero-based position, one less than the number shown in the row.
		 */
		@Override
		public int getControlSubType() {
			return _index;
		}

		@Override
		public Object getObject() {
			return _pagingResponseItem;
		}

		class NumberTextView extends TextView {
			NumberTextView(BaseActivity activity) {
				super(activity);
				setId(42);
				setFocusable(true);
				setFocusableInTouchMode(true);
				setTextColor(Color.BLACK);
				setTypeface(Typeface.DEFAULT);
				setGravity(Gravity.CENTER);
			}

			// width fits a two-digit number, height at least the response content
			@Override
			protected void onMeasure(int measuredWidth, int measuredHeight) {
				// The incoming measure specs are ignored. Width is the bounds of "99" plus 18 px,
				// for example 30 px of text gives 48.
				int fontSize = (int) getTextSize();
				Paint p = new Paint();
				Rect bounds = new Rect();
				p.setTypeface(Typeface.DEFAULT);
				p.setTextSize(fontSize);
				String text = "99";
				p.getTextBounds(text, 0, text.length(), bounds);
				// getHeight is the content's size from the last layout pass, so it is 0 on the
				// first pass and the scaled 60 then sets the height.
				int h2 = _respContent != null ? _respContent.getHeight() : 0;

				measuredWidth = bounds.width() + 18;
				measuredHeight = (int) (60F * UIManager
						.getPortaitProportionRatio(_activity));
				if (_respContent != null) {
					measuredHeight = measuredHeight < (h2) ? (h2)
							: measuredHeight;
				}
				setMeasuredDimension(measuredWidth, measuredHeight);
			}
		}

		/**
		 * Holds the response body vertically centred with a 5 px left margin, and draws a grey
		 * line down its left edge to divide it from the number cell.
		 */
		private class RespContentUI extends RelativeLayout {
			private BaseActivity _activity;
			private PagingAlertResponseItem _pagingResponseItem;
			private TextView _respContent;

			RespContentUI(BaseActivity activity,
					PagingAlertResponseItem pagingResponseItem) {
				super(activity);
				_activity = activity;
				_pagingResponseItem = pagingResponseItem;
				setBackgroundColor(Color.WHITE);
				setMinimumHeight((int) (60F * UIManager
						.getPortaitProportionRatio(_activity)));
				initial();
			}

			void initial() {
				int fontSize = ConstantData
						.getFontSize(2);
				_respContent = new TextView(_activity);
				_respContent.setId(32);
				_respContent.setTextSize(fontSize);
				_respContent.setText(_pagingResponseItem.getBody());
				_respContent.setFocusable(false);
				_respContent.setFocusableInTouchMode(false);
				_respContent.setTextColor(Color.BLACK);
				_respContent.setTypeface(Typeface.DEFAULT);

				LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0 + 5, 0, 0, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(_respContent, lp);
			}

			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				drawBorder(canvas, getWidth(), getHeight());
			}

			/**
			 * Only the left edge is drawn, from the top to the given height; with the default
			 * stroke width of zero the line is a one-pixel hairline.
			 */
			public void drawBorder(Canvas canvas, int width, int height) {
				Paint p = new Paint();
				p.setAlpha(255);
				p.setColor(Color.GRAY);
				p.setAlpha(255);
				p.setStyle(Paint.Style.FILL);
				float inset = 0F;
				// left
				canvas.drawLine(inset, inset, inset, height, p);
			}

		}
	}
}
