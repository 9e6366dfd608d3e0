/*
 * Builds the "Alert Details" panel: a title, then a row of four vertical columns holding
 * label/value pairs, with multiple-choice result rows added below. The Responded and Comments rows
 * are added only when sendAlertProcess asks for them. Their value views are still created, so the
 * update setters always have a view to write to. A custom onDraw on the info row draws a separator
 * under the Opened row, and updateMCR swaps out the result rows as a group.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.app.ui.common.SyvarioPair;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;

public class ViewAlertDetailLayout extends LinearLayout
{
	private SyvarioActivity activity;
	private TextView tvTitle, tvReceivedValue, tvOpenValue, tvRespondedValue, tvCantdValue, tvDeliveredValue,
		tvCommentsValue;
	private LinearLayout col1, col2, col3, col4, infoLayout;
	private Paint paintSep;
	/**
	 * These are the result rows that updateMCR added to this layout, kept so that the next call
	 * can remove exactly them.
	 */
	private Vector<ResponseItemInfo> responseInfoItems;
	private SendAlertProcess sendAlertProcess;
	
	public ViewAlertDetailLayout(SyvarioActivity activity, SendAlertProcess sendAlertProcess)
	{
		super(activity);
		this.activity = activity;
		this.responseInfoItems = new Vector<ViewAlertDetailLayout.ResponseItemInfo>();
		this.sendAlertProcess = sendAlertProcess;
		
		// A 2 px dark-grey stroke used for the separator in infoLayout's onDraw.
		paintSep = new Paint();
		paintSep.setStrokeWidth(2);
		paintSep.setStyle(Paint.Style.STROKE);
		paintSep.setColor(Color.rgb(51, 51, 51));
				
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.BLACK);
		
		tvTitle = SyvarioFontMgr.get().createGroupTitleView(activity, "Alert Details");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 0, 0);
		tvTitle.setLayoutParams(params);
		// infoLayout is built before the views are added; the title goes first so it sits on top.
		createInfoLayout();		
		this.addView(tvTitle);		
		this.addView(infoLayout);		
	}
	
	private void createInfoLayout()
	{
		infoLayout = new LinearLayout(activity)
		{
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				// separator line below the "Opened" row
				int h = tvOpenValue.getBottom() + 8;
				
				canvas.drawLine(0, h, this.getWidth(), h, paintSep);
			}			
		};
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 15);
		infoLayout.setLayoutParams(params);
		// LinearLayout skips onDraw by default; without this call the separator is never drawn.
		infoLayout.setWillNotDraw(false);
		infoLayout.setBackgroundColor(Color.BLACK);
		
		col1 = new LinearLayout(activity);
		col2 = new LinearLayout(activity);
		col3 = new LinearLayout(activity);
		col4 = new LinearLayout(activity);
		
		col1.setOrientation(LinearLayout.VERTICAL);
		col2.setOrientation(LinearLayout.VERTICAL);
		col3.setOrientation(LinearLayout.VERTICAL);
		col4.setOrientation(LinearLayout.VERTICAL);
		
		col1.addView(createTV("Recipients:"));
		col1.addView(createTV("Opened:"));
		// Labels in col1 and values in col2 use the same condition so their rows stay aligned.
		if(sendAlertProcess.toShowResponded())
			col1.addView(createTV("Responded:"));
		
		tvReceivedValue = createTV("");
		tvOpenValue = createTV("");
		tvRespondedValue = createTV("");
		col2.addView(tvReceivedValue);
		col2.addView(tvOpenValue);		
		if(sendAlertProcess.toShowResponded())
			col2.addView(tvRespondedValue);		
		
		col3.addView(createTV("Delivered:"));		
		TextView t = createTV("Can't Deliver:");
        col3.addView(t);
        if(sendAlertProcess.toShowComments())
        	col3.addView(createTV("Comments:"));
		
		tvDeliveredValue = createTV("");
		tvCantdValue = createTV("");
		tvCommentsValue = createTV("");
		col4.addView(tvDeliveredValue);
		col4.addView(tvCantdValue);
		if(sendAlertProcess.toShowComments())
			col4.addView(tvCommentsValue);
		
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// col1, col2 and col4 share one params object, so changing p1 affects all three. col3 gets
		// five times the margin on its left, which separates the two label/value pairs.
		int margin = RM.lpToPx(20);
		p1.setMargins(0, 0, margin, 0);
		col1.setLayoutParams(p1);
		col2.setLayoutParams(p1);
		col4.setLayoutParams(p1);
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins(margin * 5, 0, 0, 0);
		col3.setLayoutParams(p);
		
		infoLayout.addView(col1);
		infoLayout.addView(col2);
		infoLayout.addView(col3);
		infoLayout.addView(col4);		
	}
	
	/**
	 * Makes a value or label view: white 15 dip text on black, with 15 px left and 10 px top
	 * margins.
	 */
	private TextView createTV(String text)
	{
		TextView tv = SyvarioFontMgr.get().createGroupTitleView(activity, text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);		
		tv.setBackgroundColor(Color.BLACK);
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins(15, 10, 0, 0);
		tv.setLayoutParams(p);		
		return tv;
	}
	
	/**
	 * A null argument leaves the current rows in place. Otherwise the old rows are removed and new
	 * ones are numbered "1. ", "2. " and so on; an empty vector simply clears them.
	 */
	public void updateMCR(Vector<SyvarioPair<PagingAlertResponseItem, Integer>> items)
	{
		if(items != null)
		{
			for(int i=0; i < responseInfoItems.size(); i++)
				this.removeView(responseInfoItems.elementAt(i));
			responseInfoItems.removeAllElements();
			
			int size = items.size();
			for(int i=0; i<size; i++)
			{				
				ResponseItemInfo item = new ResponseItemInfo(activity, (i+1) + ". ", items.elementAt(i));
				responseInfoItems.add(item);		
				this.addView(item);
			}
		}		
	}
	public void updateTotalRecipientsCount(String value)
	{
		tvReceivedValue.setText(value);
	}
	
	public void updateOpenedAlertsCount(String value)
	{
		tvOpenValue.setText(value);
	}	
	
	public void updateDeliveredAlertsCount(String value)
	{
		tvDeliveredValue.setText(value);
	}
	
	public void updateRespondedAlertsCount(String value)
	{
		tvRespondedValue.setText(value);
	}
	
	public void updateCantDeliverAlertsCount(String value)
	{
		tvCantdValue.setText(value);
	}
	
	public void updateComments(String value)
	{
		tvCommentsValue.setText(value);
	}
	
	/**
	 * One result row: the number on the left, the response count on the right, and the choice body
	 * between them.
	 */
	private class ResponseItemInfo extends RelativeLayout
	{
		private TextView tvNumber, tvValue, tvLabel;
		private SyvarioPair<PagingAlertResponseItem, Integer> item;
		public ResponseItemInfo(Context context, String strNumber, SyvarioPair<PagingAlertResponseItem, Integer> item)
		{
			super(context);
			this.setBackgroundColor(Color.DKGRAY);
			this.item = item;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 10);
			this.setLayoutParams(params);
			
			tvNumber = SyvarioFontMgr.get().createLabelView(context, strNumber);
			tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			
			RelativeLayout.LayoutParams tvNumberParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// IDs 1 and 2 repeat in every row but are unique inside each RelativeLayout, which is
			// all the RIGHT_OF and LEFT_OF rules need.
			tvNumber.setId(1);
			tvNumberParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			tvNumberParams.addRule(RelativeLayout.CENTER_VERTICAL);	
			tvNumberParams.setMargins(10, 0, 10, 0);
			tvNumber.setLayoutParams(tvNumberParams);
			tvNumber.setBackgroundColor(Color.DKGRAY);
			
			tvValue = SyvarioFontMgr.get().createLabelView(context, item.getValue() + "");
			tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			tvValue.setPadding(0, 0, 10, 0);
			tvValue.setBackgroundColor(Color.DKGRAY);	
			tvValue.setId(2);
			
			tvLabel = SyvarioFontMgr.get().createLabelView(context, item.getKey().getBody());
			tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			tvLabel.setBackgroundColor(Color.DKGRAY);
			
			RelativeLayout.LayoutParams tvLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvLabelParams.addRule(RelativeLayout.RIGHT_OF, tvNumber.getId());
			// The label is constrained between the number and the count, so long text wraps
			// instead of covering the count.
			tvLabelParams.addRule(RelativeLayout.LEFT_OF, tvValue.getId());
			tvLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLabel.setLayoutParams(tvLabelParams);
			
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvValue.setLayoutParams(btnParams);
					
			this.addView(tvNumber);	
			this.addView(tvLabel);
			this.addView(tvValue);			
		}
	}
}
