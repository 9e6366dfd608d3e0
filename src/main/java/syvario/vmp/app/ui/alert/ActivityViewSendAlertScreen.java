/*
 * Builds a read-only detail screen for one sent alert. onCreate creates a SendAlertProcess and a
 * ViewAlertDetailLayout that shares it, then createLayout fills a ScrollView with labelled white
 * rows (from, to, subject, priority and override, send time, optional expiry, message) followed by
 * the detail layout. The ScrollView sits between the title bar and a black "Status Overview" bar
 * fixed to the bottom. The public update methods pass counts, responses and comments on to the
 * detail layout, and tapping the bottom bar or its button opens the status overview activity.
 * finish releases the process and empties the transporter's MCR data.
 */
package syvario.vmp.app.ui.alert;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioPair;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;

public class ActivityViewSendAlertScreen extends SyvarioActivity implements View.OnClickListener
{
   /**
    * Label text size in dip. Every title view from createTVTitle starts at this size.
    */
   private static final int textSizeLabel = 15;
   private static final int sizeDelta = 6;
   /**
    * Value text size in dip. Several rows (priority, override, send time, expiry) override it with
    * 16.
    */
   private static final int textSizeValue = 22;
   
   private static final SyvarioFontMgr fontMgr = SyvarioFontMgr.get();
   
   /**
    * Source of every displayed value. The same instance is handed to the detail layout, so both
    * views read from one process until finish cleans it up.
    */
   private SendAlertProcess sendAlertProcess;
   private SyvarioTitleBar title; 
   private IAction handlerBackBtn;
   private ScrollView viewLayout;
   private TextView tvFromTitle;
   private TextView tvFromValue;
   private TextView tvToTitle;
   private TextView tvToValue;
   private TextView tvSubjectTitle;
   private TextView tvSubjectValue;
   private TextView tvPriorityTitle;
   private TextView tvPriorityValue;
   private TextView tvNotificationTitle;
   private TextView tvNotificationValue;
   private TextView tvSendTimeTitle;
   private TextView tvSendTimeValue;
   private TextView tvExpireLabel;
   private TextView tvExpireValue;
   private TextView tvMsgTitle;
   private TextView tvMsgValue;
   private TextView tvStatusOverviewTitle;
   private RelativeLayout fromLayout;
   private RelativeLayout toLayout;
   private RelativeLayout subjectLayout;
   private RelativeLayout priorityLayout;
   private RelativeLayout timestampLayout;
   private RelativeLayout expireLayout;
   private LinearLayout msgLayout;
   private RelativeLayout responseLayout;
   private SyvarioImageButton btnBack;
   private SyvarioImageButton btnResponse;
   private RelativeLayout mainLayout;
   private LinearLayout subLayout;
   /**
    * Two-pixel gray stroke. Only the bottom response bar uses it, to draw a line along its top
    * edge.
    */
   private Paint paintBorder;
   
   private ViewAlertDetailLayout alertDetailsLayout; 
   
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Set before createLayout because every row uses this pixel value as its top and bottom
      // padding.
      offset = RM.lpToPx(15);
      // Must run before RM.getBackButton below, otherwise the back button would receive a null
      // handler.
      createHandlers();
      
      paintBorder = new Paint ();
      paintBorder.setStrokeWidth (2);
      paintBorder.setStyle (Paint.Style.STROKE);
      paintBorder.setColor (Color.GRAY);
      
      mainLayout = new RelativeLayout (this);
      
      // The process has to exist before createLayout, which reads every row value from it and asks
      // it whether an expiry row is needed.
      sendAlertProcess = new SendAlertProcess (this);
      alertDetailsLayout = new ViewAlertDetailLayout(this, sendAlertProcess);
      
      btnBack = RM.getBackButton (this, handlerBackBtn);
      // Passed no handler. Its clicks are routed to onClick through setOnClickListener in
      // createStatusOverviewLayout.
      btnResponse = RM.getRightButton (this, null);
      // The title must exist before createLayout, because the scroll view's BELOW rule reads
      // title.getId().
      title = new SyvarioTitleBar (this, btnBack, true, "View Alert");
      try
      {
         createLayout ();
      }
      catch (Throwable e)
      {
         // A failure while building the rows is reported through RM.verify and is not rethrown, so
         // onCreate continues to the addView calls.
         RM.verify (this, "ActivityViewSendAlertScreen - onCreate: ", e);
      }

      
      // Added in this order (title, scroll area, bottom bar). The scroll area's BELOW and ABOVE
      // rules tie it to the other two views.
      mainLayout.addView (title);
      mainLayout.addView (viewLayout);
      mainLayout.addView (responseLayout);
      setContentView (mainLayout);
   }
   
   @Override
   protected void createLayout ()
   {
      // toLayout is used as a "built once" marker, so a second call leaves the existing views
      // untouched.
      if (toLayout == null)
      {
         // Each row subclass draws the default content first and then a bottom divider through
         // RM.drawBottomHorzBorder, which gives the rows visible separators.
         fromLayout = new RelativeLayout (this){
            protected void onDraw (Canvas canvas){
               super.onDraw(canvas); RM.drawBottomHorzBorder(canvas, this);}};
         toLayout = new RelativeLayout (this){
            protected void onDraw (Canvas canvas){
               super.onDraw(canvas); RM.drawBottomHorzBorder(canvas, this);}};
         subjectLayout = new RelativeLayout (this){
            protected void onDraw (Canvas canvas){
               super.onDraw(canvas); RM.drawBottomHorzBorder(canvas, this);}};
         priorityLayout = new RelativeLayout (this){
            protected void onDraw (Canvas canvas){
               super.onDraw(canvas); RM.drawBottomHorzBorder(canvas, this);}};
         msgLayout = new LinearLayout (this);
         msgLayout.setOrientation (LinearLayout.VERTICAL);
         responseLayout = new RelativeLayout (this){
            protected void onDraw (Canvas canvas){
               super.onDraw(canvas); 
                  // Draws the 2px gray line at y=1 across the full width, marking the top edge of
                  // the black bar.
                  canvas.drawLine (0, 1, getWidth (), 1, paintBorder);
               }};
         expireLayout= new RelativeLayout (this){
            protected void onDraw (Canvas canvas){
               super.onDraw(canvas); RM.drawBottomHorzBorder(canvas, this);}};
 
         // The id has to be set before the ABOVE rule below reads responseLayout.getId(); without
         // it the scroll view would not stop above the bar.
         responseLayout.setId (55);
         subLayout = new LinearLayout (this);
         subLayout.setOrientation (LinearLayout.VERTICAL);
         subLayout.setLayoutParams (new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
         
         viewLayout = new ScrollView (this);
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         params.addRule (RelativeLayout.BELOW, title.getId ());
         params.addRule (RelativeLayout.ABOVE, responseLayout.getId ());
         viewLayout.setLayoutParams (params);
         
         createFromLayout ();
         createToLayout ();
         createSubjectLayout ();
         createPriorityLayout ();
         // timestampLayout is created inside this call and not above, so it must run before
         // subLayout.addView(timestampLayout).
         createTimestamLayout ();
         // The expiry row is configured only when the alert has an expiration. expireLayout is
         // still added below, so otherwise it stays an empty, unpadded view.
         if(sendAlertProcess.isAlertExpirationExist()) {
        	 createExpireLayout ();
         }
         createMsgLayout ();
         createStatusOverviewLayout ();
         subLayout.addView (fromLayout);
         subLayout.addView (toLayout);
         subLayout.addView (subjectLayout);
         subLayout.addView (priorityLayout);
         subLayout.addView (timestampLayout);
         // Row order here is the order on screen from top to bottom.
         subLayout.addView (expireLayout);
         subLayout.addView (msgLayout);
         // The detail layout comes last, below the message, and scrolls together with the rows.
         subLayout.addView (alertDetailsLayout);
         viewLayout.addView (subLayout);

      }
   }
   
   private void createExpireLayout ()
   {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      expireLayout.setPadding (0, offset, 0, offset);
      expireLayout.setBackgroundColor (Color.WHITE);
      expireLayout.setLayoutParams (params);
      // An expired alert shows only the expired message, in red, with no value view. Otherwise the
      // row shows a label plus the expiration date at 16 dip.
      if(sendAlertProcess.isAlertExpired()) {
    	  tvExpireLabel = createTVTitle(sendAlertProcess.getAlertHasExpiredMsg(this));
    	  tvExpireLabel.setTextColor(Color.RED);   	  
      } else {      
	      tvExpireLabel = createTVTitle ("Alert Expires at: ");
	      tvExpireValue = createTVValue (tvExpireLabel,sendAlertProcess.getExpirationDate(this));
	      tvExpireValue.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 16);
	      expireLayout.addView (tvExpireValue);      
      }
      expireLayout.addView (tvExpireLabel);
   
   }
   
   private void createHandlers ()
   {
      // The back button just finishes the activity, and the overridden finish then does the
      // cleanup.
      handlerBackBtn = new IAction ()
                     {
         
                        @Override
                        public void doAction (Object data)
                        {
                           finish();
                        }
                     };
   }
   
   private void createFromLayout ()
   {
      LayoutParams params = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      fromLayout.setPadding (0, offset, 0, offset);
      fromLayout.setBackgroundColor (Color.WHITE);
      fromLayout.setLayoutParams (params);
      tvFromTitle = createTVTitle ("From: ");
      tvFromValue = createTVValue (tvFromTitle, sendAlertProcess.getCreatorFullName ());
      fromLayout.addView (tvFromTitle);
      fromLayout.addView (tvFromValue);
   }
   
   private void createToLayout ()
   {
      LayoutParams params = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      toLayout.setPadding (0, offset, 0, offset);
      toLayout.setBackgroundColor (Color.WHITE);
      toLayout.setLayoutParams (params);
      tvToTitle = createTVTitle ("To: ");
      tvToValue = createTVValue (tvToTitle, sendAlertProcess.getRecepientNames ());
      // Long recipient lists are capped at three lines and end with an ellipsis.
      tvToValue.setMaxLines (3);
      tvToValue.setEllipsize (TextUtils.TruncateAt.END);
      toLayout.addView (tvToTitle);
      toLayout.addView (tvToValue);
   }
   
   private void createSubjectLayout ()
   {
      LayoutParams params = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      subjectLayout.setPadding (0, offset, 0, offset);
      subjectLayout.setBackgroundColor (Color.WHITE);
      subjectLayout.setLayoutParams (params);
      tvSubjectTitle = createTVTitle ("Subject: ");
      tvSubjectValue = createTVValue (tvSubjectTitle, sendAlertProcess.getSubject ());
      subjectLayout.addView (tvSubjectTitle);
      subjectLayout.addView (tvSubjectValue);
   }
   
   private void createPriorityLayout ()
   {
      LayoutParams params = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      priorityLayout.setPadding (0, offset, 0, offset);
      priorityLayout.setBackgroundColor (Color.WHITE);
      priorityLayout.setLayoutParams (params);
      
      tvPriorityTitle = createTVTitle ("Priority: ");
      tvPriorityValue = createTVValue (tvPriorityTitle, sendAlertProcess.getPriorityLabel ());
      tvPriorityValue.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 16);
      LayoutParams gParams;
      // createTVTitle gives every title id 1. This title gets its own id so that the value's
      // RIGHT_OF rule can point at it without clashing with the override title added to the same
      // row.
      tvPriorityTitle.setId (111);
      
      // These params replace the ones set by createTVTitle: the title is pinned to the left edge
      // with a 10px margin.
      gParams = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      gParams.addRule (RelativeLayout.ALIGN_PARENT_LEFT);
      gParams.addRule (RelativeLayout.CENTER_VERTICAL);
      gParams.setMargins (10, 0, 0, 0);
      tvPriorityTitle.setLayoutParams (gParams);
      // These params replace the helper's MATCH_PARENT params with WRAP_CONTENT, so the priority
      // value leaves room for the override pair on the right.
      gParams = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      gParams.addRule (RelativeLayout.RIGHT_OF, tvPriorityTitle.getId ());
      gParams.addRule (RelativeLayout.CENTER_VERTICAL);
      tvPriorityValue.setLayoutParams (gParams);
      
      tvNotificationTitle = createTVTitle ("Override: ");
      tvNotificationValue = createTVValue (tvNotificationTitle,  sendAlertProcess.isOverridePersonalAlarmSettings ());
      tvNotificationValue.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 16);
      
      // The override title keeps id 1 from createTVTitle. Giving the value id 2 keeps the LEFT_OF
      // rule below pointing at this view.
      tvNotificationValue.setId (2);
      
      // The override value is anchored to the right edge, and its title is placed to its left, so
      // the pair reads "Override: value" flush right.
      gParams = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      gParams.addRule (RelativeLayout.ALIGN_PARENT_RIGHT);
      gParams.addRule (RelativeLayout.CENTER_VERTICAL);
      gParams.setMargins (0, 0, 10, 0);
      tvNotificationValue.setLayoutParams (gParams);
      gParams = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      gParams.addRule (RelativeLayout.LEFT_OF, tvNotificationValue.getId ());
      gParams.addRule (RelativeLayout.CENTER_VERTICAL);
      tvNotificationTitle.setLayoutParams (gParams);
      
      priorityLayout.addView (tvPriorityTitle);
      priorityLayout.addView (tvPriorityValue);
      priorityLayout.addView (tvNotificationValue);
      priorityLayout.addView (tvNotificationTitle);
   }
   
   private void createMsgLayout ()
   {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      msgLayout.setPadding (0, offset, 0, offset);
      msgLayout.setBackgroundColor (Color.WHITE);
      msgLayout.setLayoutParams (params);
      
      tvMsgTitle = createTVTitle ("Message: ");
      // msgLayout is a vertical LinearLayout, so the relative rules set by the helpers do not
      // apply and the value is stacked under the title. Padding supplies the 10px left inset here
      // instead.
      tvMsgTitle.setPadding (10, 0, 0, 0);
      tvMsgValue = createTVValue (tvMsgTitle, sendAlertProcess.getAlertBody ());
      tvMsgValue.setPadding (10, 0, 10, 0);
      // Gravity TOP keeps multi-line message text starting at the top of the view.
      tvMsgValue.setGravity (Gravity.TOP);
      msgLayout.addView (tvMsgTitle);
      msgLayout.addView (tvMsgValue);
   }
   
   private void createStatusOverviewLayout ()
   {
      // Fixed height of 200 layout units converted to pixels, aligned to the bottom of the main
      // layout.
      LayoutParams params = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, RM.lpToPx (200));
      params.addRule (RelativeLayout.ALIGN_PARENT_BOTTOM);
      responseLayout.setLayoutParams (params);      
      // The leading space gives a small gap from the bar's left edge. The title's white background
      // from the helper is replaced with black below so it blends into the bar.
      tvStatusOverviewTitle = createTVTitle (" Status Overview");
      tvStatusOverviewTitle.setTextSize(fontMgr.getLabelFontSize());
      tvStatusOverviewTitle.setTextColor(Color.WHITE);
      responseLayout.addView (tvStatusOverviewTitle);
      LayoutParams gParams = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      tvStatusOverviewTitle.setBackgroundColor (Color.BLACK);
      responseLayout.setBackgroundColor (Color.BLACK);
      gParams.addRule (RelativeLayout.ALIGN_PARENT_LEFT);
      gParams.addRule (RelativeLayout.CENTER_VERTICAL);
      LayoutParams btnParams = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      btnParams.addRule (RelativeLayout.ALIGN_PARENT_RIGHT);
      btnParams.addRule (RelativeLayout.CENTER_VERTICAL);       
      
      // Both the whole bar and the right-hand button open the overview screen through onClick.
      responseLayout.setOnClickListener (this);
      btnResponse.setOnClickListener (this);
      btnResponse.setLayoutParams (btnParams);
      responseLayout.addView (btnResponse);
      tvStatusOverviewTitle.setLayoutParams (gParams);
   }
   
   /**
    * Bold dark-gray value placed RIGHT_OF the title's id. The caller must add the title to the
    * same RelativeLayout for the rule to resolve. The width is MATCH_PARENT, so the value fills
    * the rest of the row.
    */
   private TextView createTVValue (TextView tvTitle, String txt)
   {
      TextView tv = new TextView (this);
      tv.setText (txt);
      tv.setTextColor (Color.rgb (0x33, 0x33, 0x33));
      tv.setBackgroundColor (Color.WHITE);
      tv.setTextSize (TypedValue.COMPLEX_UNIT_DIP, textSizeValue);
      tv.setTypeface (Typeface.DEFAULT_BOLD);
      RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      p.addRule (RelativeLayout.RIGHT_OF, tvTitle.getId ());
      p.addRule (RelativeLayout.CENTER_VERTICAL);
      p.setMargins (10, 0, 0, 0);
      tv.setLayoutParams (p);
      return tv;
   }
   
   private void createTimestamLayout ()
   {
      // Unlike the other rows, this one is created here, with the same bottom divider drawing.
      timestampLayout = new RelativeLayout (this)
      {
         protected void onDraw (Canvas canvas)
         {
            super.onDraw (canvas);
            RM.drawBottomHorzBorder (canvas, this);
         }
      };
      LayoutParams params = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      timestampLayout.setPadding (0, offset, 0, offset);
      timestampLayout.setBackgroundColor (Color.WHITE);
      timestampLayout.setLayoutParams (params);
      
      tvSendTimeTitle = createTVTitle ("Send: ");
      tvSendTimeValue = createTVValue (tvSendTimeTitle, sendAlertProcess.getSendTime (this));
      tvSendTimeValue.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 16);
      timestampLayout.addView (tvSendTimeTitle);
      timestampLayout.addView (tvSendTimeValue);
   }
   
   /**
    * Every title gets id 1. In a row with one title, the value's RIGHT_OF rule resolves to that
    * title, and rows with two titles must reassign ids.
    */
   private TextView createTVTitle (String txt)
   {
      TextView tv = new TextView (this);
      // Fixed id that createTVValue reads through tvTitle.getId(). Every row is its own
      // RelativeLayout, so the duplicate ids across rows do not collide in layout rules.
      tv.setId (1);
      tv.setText (txt);
      tv.setTextColor (Color.rgb (0x00, 0x8f, 0xb9));
      tv.setBackgroundColor (Color.WHITE);
      tv.setTextSize (TypedValue.COMPLEX_UNIT_DIP, textSizeLabel);
      tv.setTypeface (Typeface.DEFAULT_BOLD);
      RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      p.addRule (RelativeLayout.ALIGN_PARENT_LEFT);
      p.addRule (RelativeLayout.CENTER_VERTICAL);
      p.setMargins (10, 0, 0, 0);
      tv.setLayoutParams (p);
      
      return tv;
   }
   
   /**
    * Forwards the response items, each paired with an Integer, unchanged to the detail layout. The
    * same is true of the count and comment updates below.
    */
   public void updateMCR (Vector<SyvarioPair<PagingAlertResponseItem, Integer>> items)
   {
      alertDetailsLayout.updateMCR (items);
   }
   
   public void updateTotalRecipientsCount (String value)
   {
      alertDetailsLayout.updateTotalRecipientsCount (value);
   }
   
   public void updateOpenedAlertsCount (String value)
   {
      alertDetailsLayout.updateOpenedAlertsCount (value);
   }
   
   public void updateDeliveredAlertsCount (String value)
   {
      alertDetailsLayout.updateDeliveredAlertsCount (value);
   }
   
   public void updateRespondedAlertsCount (String value)
   {
      alertDetailsLayout.updateRespondedAlertsCount (value);
   }
   
   public void updateCantDeliverAlertsCount (String value)
   {
      alertDetailsLayout.updateCantDeliverAlertsCount (value);
   }

   public void updateComments(String value)
   {
      alertDetailsLayout.updateComments (value);
   }
   
   public void showError (final String msg)
   {
      try
      {
         // Any exception from showing the dialog is swallowed, so a failed alert simply shows
         // nothing.
         DialogManager.alert(this, msg);
      }
      catch (Exception e) { }
   }

   public boolean isLayoutCreated ()
   {
      // Checks only alertDetailsLayout, which onCreate assigns before createLayout runs. So this
      // returns true once onCreate has passed that point, even if building the rows failed.
      if (alertDetailsLayout != null)
         return true;
      return false;
   }

   @Override
   public void onClick (View v){
      		 // Opens the status overview on top of this screen without passing extras or finishing
      		 // this activity.
      		 Intent intent = new Intent (this, ActivitySendAlertStatusOverviewScreen.class);
      		 startActivity(intent);    	  
   }
   
   @Override
   public void finish ()
   {
      // After the activity is marked finishing, the process is cleaned up and the shared MCR data
      // is emptied, so this screen's leftover response data is cleared.
      super.finish ();
      sendAlertProcess.cleanUp();
      AlertDataTransporter.get().emptyMCR ();
   }
   
   /**
    * Static, so all instances share one value. Each onCreate sets it again before building rows.
    */
   private static int offset;
}
