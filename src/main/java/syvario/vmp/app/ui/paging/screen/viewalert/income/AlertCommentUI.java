/*
 * Builds the screen where a user reviews a paging alert reply and types an optional comment: a
 * title bar on top, a control bar at the bottom, and a scrolling column between them. When a
 * response item is passed in, the column first shows it as a numbered, bordered row. A comment box
 * is added only for text responses or alerts that allow comments. Button presses from both bars
 * come back through OnControlAction and are passed to the listener given by the caller, who can
 * read the typed text with getComment.
 */
package syvario.vmp.app.ui.paging.screen.viewalert.income;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.GroupLayout;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.SubTitle;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;

/**
 * Acts as the ControlListener for its own title and control bar buttons, so every press passes
 * through it before reaching m_controlListener.
 */
public class AlertCommentUI extends RelativeLayout implements ControlListener{
 
	private LinearLayout m_main;
	private CommentGroup m_comment;
	private ControlListener m_controlListener; 
	private BaseActivity m_activity;
	/**
	 * Must be non-null: intial calls getResponseType and isAllowResponseComment on it without a
	 * check.
	 */
	private PagingAlertItem m_pagerMsg;
	/**
	 * May be null; the selected-response block is then skipped and only the comment section, if
	 * any, is shown.
	 */
	private PagingAlertResponseItem m_selectedPagingAlertResponseItem;
	/**
	 * Zero-based position of the selected response; the row label shows it plus one.
	 */
	private int m_selectedResponseItemIndex;
	
	private boolean isChanged;
	
    /**
     * The whole view tree is built here, so the alert, the selected response and its index must be
     * final when the screen is created.
     */
    public AlertCommentUI(BaseActivity activity, ControlListener controlListener,PagingAlertItem pagerMsg, PagingAlertResponseItem selectedPagingAlertResponseItem, int selectedResponseItemIndex) {
		super(activity);
		m_activity = activity;
		m_controlListener = controlListener;
		m_pagerMsg = pagerMsg;
		m_selectedPagingAlertResponseItem = selectedPagingAlertResponseItem;
		m_selectedResponseItemIndex = selectedResponseItemIndex;
		setBackgroundColor(Color.LTGRAY);
		intial();
    }
    
    
    /**
     * Adds the title first and the control bar next, so that both ids exist before the scroller's
     * BELOW and ABOVE rules refer to them.
     */
    private void intial(){
    	// The button is wired to this view rather than straight to the caller, so its presses
    	// reach the caller only through OnControlAction.
    	ControlButton optionsButton = (ControlButton)ControlBarFactory.buildControlButton(m_activity, 35, true, 2);
		optionsButton.setListener(this); 
		
    	RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    	llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

    	PagerTitle pagerTitle = new PagerTitle(m_activity, ConstantData.getStringByID(m_activity, R.string.TITLE_PAGER_VIEW_ALERT), optionsButton, null, false);
    	// The scroller's BELOW rule looks this id up, so it has to be set before that rule is
    	// built.
    	pagerTitle.setId(2341);
    	addView(pagerTitle, llp);
    	
		m_main = new LinearLayout(m_activity);
		// -1 and -2 are the Android values for MATCH_PARENT and WRAP_CONTENT.
		m_main.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));  
		m_main.setOrientation(LinearLayout.VERTICAL);  
		m_main.setBackgroundColor(Color.LTGRAY);
		
		int ctrllist[] = {	10, 11 };
		// Uses this view as the listener for the bar's buttons, so presses go through
		// OnControlAction as well.
		CtrlBarLayout controbarlayout = (CtrlBarLayout) ControlBarFactory.buildControlBar(m_activity, this, ctrllist, true, 3);
		// The scroller's ABOVE rule looks this id up to keep the scrolling area off the bottom
		// bar.
		controbarlayout.setId(21);
		
		RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    	llp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		addView(controbarlayout, llp1);
		
        ScrollView scroller = new ScrollView(m_activity);
        // m_main sits inside the scroller, so a long response plus a five-line comment box can
        // scroll between the fixed bars.
        scroller.addView(m_main, new ScrollView.LayoutParams(ScrollView.LayoutParams.FILL_PARENT,ScrollView.LayoutParams.WRAP_CONTENT));
        scroller.setId(223); 
        
        RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp2.setMargins(0, 0, 0, 0);
        llp2.addRule(RelativeLayout.BELOW, pagerTitle.getId());
        // The factory result is cast and used without a check a few lines up, so this test changes
        // nothing in the shown flow.
        if(controbarlayout != null){
        	llp2.addRule(RelativeLayout.ABOVE, controbarlayout.getId());
        }
        
    	addView(scroller, llp2); 
    	
    	
    	int fontSize = ConstantData.getFontSize(2); 
    	
    	LinearLayout.LayoutParams lp; 
		// The response block appears only when a response was chosen; otherwise the screen opens
		// with the comment section.
		if(m_selectedPagingAlertResponseItem != null){
			SubTitle subTitle = new SubTitle(m_activity, ConstantData.getStringByID(m_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_SELECTED_RESPONSE_TITLE),
											fontSize, Typeface.DEFAULT_BOLD, ConstantData.COLOR_BUTTON_TEXT_BLACK,  Color.LTGRAY);
			subTitle.setId(2);
			lp = new LinearLayout.LayoutParams(-1, -2);
			lp.setMargins(15, 15, 0, 10);
	    	m_main.addView(subTitle, lp); 
	    	
	    	// A fresh int[1] holds a single 0, so the group draws one divider, measured from its
	    	// first child, the response row.
	    	SelectedRespGroup group = new SelectedRespGroup(m_activity, m_selectedPagingAlertResponseItem, m_selectedResponseItemIndex, new int[1]);
	    	lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
	    	
	    	m_main.addView(group, lp);
		}
		
		// response type 2 is a text response, which always takes a comment
		if(m_pagerMsg.getResponseType() == 2 || m_pagerMsg.isAllowResponseComment()){
			SubTitle subTitle;
			// Picks the text-response heading for type 2 and the general add-comment heading
			// otherwise; the rest of the section is the same in both cases.
			if(m_pagerMsg.getResponseType() == 2)
				subTitle = new SubTitle(m_activity, ConstantData.getStringByID(m_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_ADD_COMMENT_FOR_TEXT_RESPONSE), 
									fontSize, Typeface.DEFAULT_BOLD,  ConstantData.COLOR_BUTTON_TEXT_BLACK,  Color.LTGRAY);
			else
				subTitle = new SubTitle(m_activity, ConstantData.getStringByID(m_activity, R.string.GROUP_VIEW_ALERT_ITEM_LABEL_ADD_COMMENT), 
						fontSize, Typeface.DEFAULT_BOLD,  ConstantData.COLOR_BUTTON_TEXT_BLACK,  Color.LTGRAY);
			
			lp = new LinearLayout.LayoutParams(-1, -2);
			lp.setMargins(15, 15, 0, 10);
	    	m_main.addView(subTitle, lp); 
	    	
	    	// m_comment stays null when neither condition holds, and getComment checks for that.
	    	m_comment = new CommentGroup(m_activity, m_pagerMsg, 3);
	    	lp = new LinearLayout.LayoutParams(-1, -2);
	    	lp.setMargins(0, 5, 0, 0);
	    	m_main.addView(m_comment, lp);
		}
    }  
    
    /**
     * Returns the typed text with surrounding whitespace trimmed, or "" when no comment box was
     * built; for example, "  ok \n" becomes "ok".
     */
    public  String getComment(){
    	return m_comment != null && m_comment._itemComment != null ? m_comment._itemComment.getText().toString().trim() : "";
    }

	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		// Only button views with no content object are forwarded; any other event is dropped here.
		if(v instanceof ControlButtonTypeInterface){
    		ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
    		if(cc == null){
    			// The switch has only a default branch, so every button type is passed on
    			// unchanged to the caller's listener.
    			switch(cbt.getButtonType()){ 
    				default:
    					m_controlListener.OnControlAction(v, cc);
    					break;
    			}
    		}
    	}
		 
	}
	
	/**
	 * Wraps the comment EditText in a vertical list with 15px side margins; the outer class reads
	 * _itemComment directly.
	 */
	private class CommentGroup extends GroupLayout{

		/**
		 * Stored from the constructor; the shown code passes 3 and reads it nowhere else.
		 */
		private int _groupType;
		private PagingAlertItem _pagerMsg;
		private LinearLayout m_itemrList;
		private EditText _itemComment;
		
		CommentGroup(BaseActivity activity, PagingAlertItem pagerMsg, int groupType){
			super(activity);
			_groupType = groupType;
			_pagerMsg = pagerMsg;
			initial();
		}
		
		private void initial(){
			m_itemrList= new LinearLayout(_activity);
		    m_itemrList.setId(1234);
		    m_itemrList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		    					 LinearLayout.LayoutParams.WRAP_CONTENT));
		    m_itemrList.setOrientation(LinearLayout.VERTICAL);
		    
		    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					 											LinearLayout.LayoutParams.WRAP_CONTENT);
		    llp.setMargins(15, 5, 15, 5);
		    addView(m_itemrList, llp); 
		    
		    
		    int fontSize = ConstantData.getFontSize(2);
		   
		    // The box opens at least five lines tall and shows a hint until the user types.
		    _itemComment = new EditText(_activity);
		    _itemComment.setTextSize(fontSize);
		    _itemComment.setMinLines(5);
		    _itemComment.setHint(R.string.GROUP_VIEW_ALERT_ITEM_LABEL_COMMENT);
		    _itemComment.setBackgroundColor(Color.WHITE);
		    _itemComment.setId(3211);
		    _itemComment.setGravity(6);
		    InputFilter[] FilterArray = new InputFilter[1];
		    // Limits input to 999 characters; typed or pasted text beyond that is cut off by the
		    // filter.
		    FilterArray[0] = new InputFilter.LengthFilter(999); 
		    _itemComment.setFilters(FilterArray);
		    LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		    llp1.setMargins(0, 3, 0, 0); 
		    m_itemrList.addView(_itemComment, llp1);
		}
		
		/**
		 * Sends an event to the outer screen's listener directly, skipping the filtering done in
		 * OnControlAction.
		 */
		private void controlAction(View v, ControlContentInterface cc){
			AlertCommentUI.this.m_controlListener.OnControlAction(v, cc);
		}
	}	
	
	
	/**
	 * Holds one SelectedResponseItemUI and draws a gray vertical line for each child index listed
	 * in verticalBorberItems.
	 */
	class SelectedRespGroup extends GroupLayout{
		public SelectedRespGroup(BaseActivity activity, PagingAlertResponseItem pagingResponseItem, int index, int[] verticalBorberItems) {
			super(activity);
			_activity = activity;
			_pagingResponseItem = pagingResponseItem;
			this.verticalBorberItems = verticalBorberItems;
			_index = index;
			initial();
		}
		private BaseActivity _activity;
		private PagingAlertResponseItem _pagingResponseItem;
		private int _index;
		
		PagingAlertResponseItem getPagingResponseItem(){
			return _pagingResponseItem;
		}
		
		/**
		 * Uses the outer activity for the row, which is the same object passed to this group's
		 * constructor.
		 */
		private void initial(){
			SelectedResponseItemUI itemUI = new SelectedResponseItemUI(AlertCommentUI.this.m_activity, _pagingResponseItem, _index);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					 							LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(11, 10, 11, 10);
			addView(itemUI, llp); 
		}
		private int[] verticalBorberItems;
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawBorder(canvas, getWidth(), getHeight());
		}
		/**
		 * For each listed index, casts that child to a ViewGroup and sets x to its first child's
		 * width + 1 + pY; with a 40px number column and notDrawPading false, the line runs at x =
		 * 51 from top to bottom. A listed child that is not a ViewGroup would throw
		 * ClassCastException.
		 */
		public void drawBorder(Canvas canvas, int width, int height){
			if(verticalBorberItems != null){
				final int gap = 1;
				int pY = notDrawPading ? 0 : 10;
				for (int idx = 0; idx < verticalBorberItems.length; idx++) {
					ViewGroup item = (ViewGroup)this.getChildAt(verticalBorberItems[idx]);
					View firstV = item.getChildAt(0);
					int wItem = firstV.getWidth();
					Paint p = new Paint(); 
					p.setAlpha(255);
					p.setColor(Color.GRAY);
					p.setAlpha(255);  
					p.setStyle(Paint.Style.FILL);
					canvas.drawLine(wItem + gap + pY, 0, wItem + gap + pY, height, p);
				}
			}
		}
		
		
	}

	/**
	 * Shows one response as a row: a number column on the left and the body text on the right. As
	 * a ControlContentInterface it reports type 4, its index and the response item.
	 */
	private class SelectedResponseItemUI extends RelativeLayout implements ControlContentInterface{
		private BaseActivity _activity;
		private PagingAlertResponseItem _pagingResponseItem;
		private TextView _rowNumber;
		private RelativeLayout _rowNumberlayout;
		private RespContentUI _respContent;
		private int _index;
		private boolean isItemSelected;
		
		PagingAlertResponseItem getPagingResponseItem(){
			return _pagingResponseItem;
		}
		
		public SelectedResponseItemUI(BaseActivity activity, PagingAlertResponseItem pagingResponseItem, int index ) {
			super(activity);
			_activity = activity;
			_pagingResponseItem = pagingResponseItem;
			_index = index;
			setBackgroundColor(Color.WHITE);
			
			initial();
		}
		
		/**
		 * Clears old children first, so calling this again rebuilds the row rather than adding
		 * duplicates.
		 */
		void initial(){
			removeAllViews();
			float portProportion =  (UIManager.getPortaitProportionRatio(_activity));
			int fontSize = ConstantData.getFontSize(2);

			_rowNumber = new NumberTextView(_activity);
			_rowNumber.setTextColor(Color.BLACK);
			_rowNumber.setTypeface(Typeface.DEFAULT);
			_rowNumber.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			_rowNumber.setTextSize(fontSize);
			// Shows the one-based position; index 0 is shown as "1:".
			_rowNumber.setText(String.valueOf(_index + 1) + ":");
			
			_rowNumber.setTextColor(Color.BLACK);
			_rowNumberlayout = new RelativeLayout(_activity);
			_rowNumberlayout.setId(22);
			_rowNumberlayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
			_rowNumberlayout.setBackgroundColor(Color.WHITE);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.FILL_PARENT);
	        lp.addRule(RelativeLayout.CENTER_VERTICAL); 
	        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        
	        _rowNumberlayout.addView(_rowNumber, lp);
	        
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.FILL_PARENT);
			lp.setMargins(0, 0, 0, 0);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    	// The number column is added before the content, so its id 22 exists when the
	    	// content's RIGHT_OF rule uses it.
	    	addView(_rowNumberlayout, lp); 
	    	
	    	
	    	_respContent = new RespContentUI(_activity, _pagingResponseItem);
	    	// Minimum height scales with the portrait ratio; for example, a ratio of 1.5 gives
	    	// 90px.
	    	_respContent.setMinimumHeight((int)(60 * portProportion)); 
	    	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.FILL_PARENT);
			lp.setMargins(0, 0, 0, 0);
	    	lp.addRule(RelativeLayout.CENTER_VERTICAL);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	// Together with ALIGN_PARENT_RIGHT, this stretches the content from the number column
	    	// to the row's right edge.
	    	lp.addRule(RelativeLayout.RIGHT_OF, _rowNumberlayout.getId());
	    	addView(_respContent, lp); 
		}
		
		/**
		 * A fixed-size text view whose size comes from its own onMeasure, not from the layout.
		 */
		class NumberTextView extends TextView{
			NumberTextView(BaseActivity activity){
				super(activity);
				setId(42);
				setFocusable(true);
				setFocusableInTouchMode(true);
				setTextColor(Color.BLACK);
				setTypeface(Typeface.DEFAULT);
				setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				
			}
			/**
			 * Ignores both measure specs. Width is the bounds width of "99" at the current text
			 * size plus 9px on each side, so a 22px-wide "99" gives 40. Height is 60 times the
			 * portrait ratio, so it matches the content's minimum height.
			 */
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

				int fontSize = (int)getTextSize();

				Paint p = new Paint();  
				Rect bounds = new Rect(); 
				
				p.setTypeface(Typeface.DEFAULT);
				p.setTextSize(fontSize);
				
				// width is sized for a two-digit row number
				String text = "99";
				
				p.getTextBounds(text, 0, text.length(), bounds);
				int measuredWidth = 9 * 2 + bounds.width();
				
				int heigt = 9 * 2 + bounds.height();				
				if(_respContent != null)
					heigt = _respContent.getHeight();
				float portProportion =  (UIManager.getPortaitProportionRatio(_activity));
				measuredWidth = 9 * 2 + bounds.width();
				int measuredHeight = (int)(60 * portProportion);
				
				setMeasuredDimension(measuredWidth, measuredHeight);
			}
		}
		
		/**
		 * The body text of the response, vertically centered, with a 5px left inset and a gray
		 * line down its left edge.
		 */
		private class RespContentUI extends RelativeLayout{

			private BaseActivity _activity;
			private PagingAlertResponseItem _pagingResponseItem;
			private TextView _respContent;
			private ImageView _userTypeIcon;
			
			RespContentUI(BaseActivity activity, PagingAlertResponseItem pagingResponseItem){
				super(activity);
				_activity = activity;
				_pagingResponseItem = pagingResponseItem;
				setBackgroundColor(Color.WHITE);
				float portProportion =  (UIManager.getPortaitProportionRatio(_activity));
				// Uses the same scaled minimum as the number column, so both halves of the row
				// start at the same height.
				setMinimumHeight((int)(60 * portProportion)); 
				
				initial();
			}
			
			void initial(){
				int fontSize = ConstantData.getFontSize(2); 
				
				_respContent = new TextView(_activity);
				_respContent.setId(32);
				_respContent.setTextSize(fontSize);
				_respContent.setText(_pagingResponseItem.getBody());
				_respContent.setFocusable(false);
				_respContent.setFocusableInTouchMode(false);
				_respContent.setTextColor(Color.BLACK);
				_respContent.setTypeface(Typeface.DEFAULT);
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 0, 0, 0);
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
			 * Draws a line at x = 0 over the full height, which marks the edge between the number
			 * column and the text.
			 */
			public void drawBorder(Canvas canvas, int width, int height){
				Paint p = new Paint(); 
				p.setAlpha(255);
				p.setColor(Color.GRAY);
				p.setAlpha(255);  
				p.setStyle(Paint.Style.FILL);
				canvas.drawLine(0, 0, 0, height, p);
				
			}
		}
		
		/**
		 * Returns 4 as the control type; getControlSubType returns the zero-based index and
		 * getObject returns the response item.
		 */
		@Override
		public int getControlType() {
			return 4;
		}
		@Override
		public int getControlSubType() {
			return _index;
		}
		@Override
		public Object getObject() {
			return _pagingResponseItem;
		}
	}
}
