/*
 * Builds a screen that lists the paging alert templates held by the core's paging manager and
 * reports which one the user taps. The constructor loads the template array first. It then lays
 * out a title bar and, below it, a scrolling column holding a bold prompt and a group with one
 * white row per template. Each row handles its own touches: a press highlights it, and a release
 * records its template as the selected one and passes the row to the listener given to the
 * constructor, which can then read getSelectedPagingAlertTemplate() or the row's getObject().
 */
package syvario.vmp.app.ui.paging.screen.compose;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.GroupLayout;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.paging.items.PagingAlertTemplateItem;

public class TemplateNewAlertUI extends RelativeLayout {

	private TemplateNewAlertUI _this = this;
	private BaseActivity m_activity;
	private LinearLayout m_listMain;
	private ControlListener m_controlListener;
	/**
	 * Filled by loadTemplates before any row is built; TemplateGroup walks this array, so it must
	 * be non-null by then.
	 */
	private PagingAlertTemplateItem[] _pagingAlertTemplates;
	/**
	 * Stays null until some row receives ACTION_UP; after that it holds the most recently released
	 * template.
	 */
	private PagingAlertTemplateItem _selectedPagingAlertTemplate;

	public PagingAlertTemplateItem getSelectedPagingAlertTemplate() {
		return _selectedPagingAlertTemplate;
	}

	public TemplateNewAlertUI(BaseActivity ac, ControlListener controlListener) {
		super(ac);
		m_activity = ac;
		m_controlListener = controlListener;

		setBackgroundColor(Color.LTGRAY);

		// Must run before intial(), because constructing the TemplateGroup there reads
		// _pagingAlertTemplates.
		loadTemplates();
		intial();
	}

	private void intial() {
		LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		PagerTitle pagerTitle = new PagerTitle(m_activity, ConstantData.getStringByID(m_activity, R.string.TITLE_PAGER_NEW_ALERT), null);
		// The id gives the scroller's RelativeLayout.BELOW rule a sibling to anchor to.
		pagerTitle.setId(1654);
		addView(pagerTitle, llp);
		m_listMain = new LinearLayout(m_activity);
		m_listMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		m_listMain.setOrientation(LinearLayout.VERTICAL);
		m_listMain.setBackgroundColor(Color.LTGRAY);
		ScrollView scroller = new ScrollView(m_activity);
		// A ScrollView takes one child, so the prompt and the template group both go into
		// m_listMain and scroll together.
		scroller.addView(m_listMain, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scroller.setId(2);
		LayoutParams llp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp1.setMargins(0, 10, 0, 0);
		llp1.addRule(RelativeLayout.BELOW, pagerTitle.getId());
		addView(scroller, llp1);
		// TextView.setTextSize(float) reads this value as scaled pixels (sp).
		int fontSize = ConstantData.getFontSize(0);
		TextView label = new TextView(m_activity);
		label.setSingleLine(true);
		label.setEllipsize(TextUtils.TruncateAt.END);
		label.setId(3);
		label.setTextSize(fontSize);
		label.setText(ConstantData.getStringByID(m_activity, R.string.LABEL_COMPOSE_NEW_ALERT_TEMPLATE_SELELCTION));
		label.setTextColor(Color.BLACK);
		label.setBackgroundColor(Color.LTGRAY);
		label.setTypeface(Typeface.DEFAULT_BOLD);
		label.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(15, 10, 0, 0);
		m_listMain.addView(label, lp);
		TemplateGroup group = new TemplateGroup(m_activity);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.setMargins(0, 10, 0, 0);
		m_listMain.addView(group, lp1);
	}

	/**
	 * Non-static inner class, so it reads the outer screen's _pagingAlertTemplates and m_activity
	 * directly.
	 */
	private class TemplateGroup extends GroupLayout {
		private BaseActivity _activity;

		public TemplateGroup(BaseActivity activity) {
			super(activity);
			_activity = activity;

			initial();
		}

		private void initial() {
			LinearLayout addrMain = new LinearLayout(_activity);
			addrMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			addrMain.setOrientation(LinearLayout.VERTICAL);
			addrMain.setBackgroundColor(Color.LTGRAY);

			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp1.setMargins(11, 10, 11, 10);
			addView(addrMain, lp1);
			// An empty array leaves just the empty gray container; a null array would throw
			// NullPointerException here.
			for (int i = 0; i < _pagingAlertTemplates.length; i++) {
				TemplateItem templateItem = new TemplateItem(m_activity, _pagingAlertTemplates[i]);
				// Row height is a fixed 60 pixels. With three templates the bottom margins come
				// out as 1, 1 and 0, so addrMain's gray background shows through as two thin
				// dividers.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60);
				// one-pixel gap between rows, none after the last
				if (i < _pagingAlertTemplates.length - 1) {
					lp.setMargins(0, 0, 0, 1);
				}
				addrMain.addView(templateItem, lp);
			}

		}

	}

	/**
	 * Each row wraps one template and implements ControlContentInterface so the listener can
	 * identify it by its control type and get the template back through getObject().
	 */
	class TemplateItem extends RelativeLayout implements ControlContentInterface {
		private BaseActivity _activity;
		private PagingAlertTemplateItem _templete;

		TemplateItem(BaseActivity activity, PagingAlertTemplateItem templete) {
			super(activity);
			_activity = activity;
			_templete = templete;
			setBackgroundColor(Color.WHITE);
			initial();

		}

		private void initial() {
			int fontSize = ConstantData.getFontSize(0);
			TextView label = new TextView(m_activity);
			label.setSingleLine(true);
			label.setEllipsize(TextUtils.TruncateAt.END);
			label.setId(3);
			label.setTextSize(fontSize);
			// Single-line with end ellipsis, so a long subject is cut off with "…" and the row
			// keeps its fixed height.
			label.setText(_templete.getSubject());
			label.setTextColor(Color.BLACK);
			label.setTypeface(Typeface.DEFAULT);
			label.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 10, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(label, lp);
		}

		private void setSelectedColor(boolean bSelected) {
			setBackgroundColor(bSelected ? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED : Color.WHITE);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The action is compared unmasked; any other action leaves the color unchanged but is
			// still consumed below.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setSelectedColor(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				setSelectedColor(false);
				// The selection is stored before the listener is notified, so the listener already
				// sees the new value through getSelectedPagingAlertTemplate().
				_selectedPagingAlertTemplate = _templete;
				controlAction(this, this);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				setSelectedColor(false);
			}
			// Returning true consumes ACTION_DOWN, which is what makes Android deliver the
			// gesture's later UP or CANCEL to this view.
			return true;
		}

		@Override
		public int getControlType() {
			// Listeners switch on this type; 7 is what they receive for a template row.
			return 7;
		}

		@Override
		public int getControlSubType() {
			return 0;
		}

		@Override
		public Object getObject() {
			return _templete;
		}

	}

	private void controlAction(View v, ControlContentInterface cc) {
		m_controlListener.OnControlAction(v, cc);
	}

	/**
	 * Replaces only the array; rows already built keep their templates unless the screen is
	 * rebuilt.
	 */
	void loadTemplates() {
		_pagingAlertTemplates = m_activity.getCore().getPagingManager().getTemplates();
	}

}
