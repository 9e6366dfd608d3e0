/*
 * Builds the screen on which the user answers an alert, then sends the answer through the paging
 * manager. onCreate takes the alert and the chosen response from AlertDataTransporter, and
 * createLayout picks one of three bodies from the alert's response type and comment flag: a
 * free-text box for type 2, or the chosen response with or without a comment box otherwise. For
 * type 2 the Send button starts without a handler, and the edit box's text callback switches it on
 * and off through updateSendButton. Sending either shows an expiry notice or posts the response,
 * and in both cases the activity stack is unwound to ActivityInboxSent.
 */
package syvario.vmp.app.ui.alert;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Scroller;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.paging.screen.pagerinboxsent.ActivityInboxSent;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertResponseItem;

/**
 * Screen to send responses for Alerts.
 *
 */
public class ActivitySendRespond extends SyvarioActivity {
	
	/** Layouts */
	private LinearLayout mainLayout;
    private LinearLayout subLayout;
    private LinearLayout editLayout;
    private TextView tvResponseTitleItem;
    private TextView tvAddComment;
    private TextView tvSelectedResponse;
    
    private SyvarioTitleBar title;
    private SyvarioImageButton btnCancel;
    private SyvarioImageButton btnSend;
    /**
     * Used by the title bar buttons and by updateSendButton, which re-attaches handlerSend when
     * text appears; both are built in createHandlers before any button takes them.
     */
    private IAction handlerCancel;
    private IAction handlerSend;
    private PagingAlertItem alertItem;
    /**
     * Null when no predefined choice was picked, in which case onSendResponse posts a text
     * response; the multi-choice layouts dereference it, so they need it set.
     */
    private PagingAlertResponseItem responseItem;
    
    /** Edit View */
    private EditText etResponseMsg;
    /**
     * Outline paint for the comment box border, created in onCreate before createLayout so the
     * box's onDraw can use it.
     */
    private Paint editPaint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        editPaint = new Paint();
        editPaint.setStyle(Paint.Style.STROKE);
        editPaint.setColor(Color.rgb(140, 179, 58));
        editPaint.setStrokeWidth(5);
        
        // Both items must be loaded before createLayout, which branches on alertItem and reads
        // responseItem.
        responseItem = AlertDataTransporter.get().getResponseItem();
        alertItem = AlertDataTransporter.get().getPagingAlertItem();
        
		createLayout();
	}
	
	private void createHandlers(){
    	handlerCancel = new IAction(){
			@Override
			public void doAction(Object data) {
				finish();
			}
    	};
    	handlerSend = new IAction(){
			@Override
			public void doAction(Object data) {
				onSendResponse();
			}};
    }
    
	/**
	 * An expired alert gets only a notice, and the stack is unwound from the dialog listener once
	 * the dialog reports a result rather than straight away.
	 */
	private void onSendResponse() {
		
		if (alertItem.isResponseExpired()) {
			
			DialogNotificationListener listener = new DialogNotificationListener() {
				@Override
				public void dialogNotificationResult(int alertID, int selectedIndex, Object extraData) {
					
					SyvarioActivityMgr.get().closeActivitiesUntil(ActivityInboxSent.class);
				}
			};	
			
			DialogManager.setDialogNotificationListener(listener);
			DialogManager.alert(this, "Failed to send response. This alert has expired.");
		} else {
			
			   // The comment stays empty when no edit box was built, as in the multi-choice layout
			   // without comments.
			   String comment = "";
		        if(etResponseMsg != null){
		        comment = etResponseMsg.getText().toString();
		         }
		        		        
	        // A chosen response is sent with both server IDs plus the comment; without one, the
	        // comment alone becomes the text response.
	        if(responseItem != null){
	        	getCore().getPagingManager().setMCRResponse(alertItem.getServerID(), responseItem.getServerID(), comment);
	        }else{
	        	getCore().getPagingManager().setTextResponse(alertItem.getServerID(), comment);
	        }
	        SyvarioActivityMgr.get().closeActivitiesUntil(ActivityInboxSent.class);
		}
	}
    	
	
	private void createMultiWithCommentsLayout(){
		addMultiChoiceViews();
		
		tvAddComment = createTextView("Add Comment(optional)", Color.DKGRAY);
		subLayout.addView(tvAddComment);
		createEditView();
	}
	private void createMultiNoCommentLayout(){
		addMultiChoiceViews();
	}
	
	private void createTextLayout(){
	    tvSelectedResponse = createTextView("Type Your Comment", Color.DKGRAY);
	    subLayout.addView(tvSelectedResponse);
	    createEditView();
	}

	private TextView createTextView(String txt, int bgColor) {
		TextView tv = new TextView(this);
		tv.setText(txt);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(bgColor);
		tv.setPadding(10, 0, 0, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		return tv;
	}
	
	/**
	 * Create the bordered edit view used to type the response comment
	 */
	private void createEditView() {
		// Draws editPaint's outline along the container's full bounds; the 2 px padding below
		// keeps the edit box from covering that edge.
		editLayout = new LinearLayout(this) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				canvas.drawRect(0, 0, getWidth(), getHeight(), editPaint);
			}
		};
		editLayout.setPadding(2, 2, 2, 2);
		editLayout.setBackgroundColor(Color.BLACK);
		
		// For type 2, Send is enabled only while the trimmed text is non-empty, so a body of only
		// spaces trims to length 0 and keeps it disabled.
		etResponseMsg = new EditText(this){

			@Override
			protected void onTextChanged(CharSequence text, int start,
					int lengthBefore, int lengthAfter) {
				super.onTextChanged(text, start, lengthBefore, lengthAfter);
				 if(alertItem.getResponseType() == 2){
					 boolean enableSend = false;
					 String msg = getText().toString().trim();
		                if(msg.length() > 0) {
		                	enableSend = true;
		                }
		            updateSendButton(enableSend);
				 }
			}
		};	
		etResponseMsg.setBackgroundColor(Color.BLACK);
		etResponseMsg.setTextColor(Color.WHITE);
		etResponseMsg.setGravity(Gravity.TOP);
		etResponseMsg.setSingleLine(false);
		etResponseMsg.setScroller(new Scroller(this));
		etResponseMsg.setVerticalScrollBarEnabled(true);
		// Caps the comment at 2048 characters.
		etResponseMsg.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2048) });
        etResponseMsg.setMovementMethod(new ScrollingMovementMethod());
        
		// The box takes a fifth of the display height, e.g. 256 px on a 1280 px display.
		int responseLayoutHeight = RM.getDisplayHeight(this)/5;
		LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, responseLayoutHeight);
		p.setMargins(10, 20, 10, 10);
		editLayout.setLayoutParams(p);
	
		LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		etResponseMsg.setLayoutParams(p1);
	
		editLayout.addView(etResponseMsg);
		subLayout.addView(editLayout);
	}

	private void addMultiChoiceViews(){
		tvSelectedResponse = createTextView("Selected Response", Color.DKGRAY);
		subLayout.addView(tvSelectedResponse);
		
		// Shows the choice as its 1-based number and body, e.g. position 0 with body Yes gives "1
		// Yes"; responseItem must not be null here.
		tvResponseTitleItem = createTextView(""+(responseItem.getPosition()+1)+" "+responseItem.getBody(), Color.BLACK);
		tvResponseTitleItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.0F);
		subLayout.addView(tvResponseTitleItem);
	}


	@Override
	protected void createLayout() {
    	mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        subLayout = new LinearLayout(this);
        subLayout.setOrientation(LinearLayout.VERTICAL);
        
        
        // Handlers must exist before the buttons below take them.
        createHandlers();
        btnCancel = RM.getDefaultImageButton(this, R.drawable.cancel_btn_128, handlerCancel);
        // Type 2 starts with the send_disabled image and no handler because the box is empty;
        // other types can send at once.
        if(alertItem.getResponseType() == 2){
        	btnSend = RM.getDefaultImageButton(this, R.drawable.send_disabled, null);
        }else{
        	   btnSend = RM.getDefaultImageButton(this, R.drawable.send_btn_128, handlerSend);
        }
        title = new SyvarioTitleBar(this, btnCancel, "Respond Alert", btnSend);
        
        mainLayout.addView(title);
        	// Bodies are added to subLayout, which goes under the title only after it is filled.
        	if(alertItem.getResponseType() == 2){
        	   createTextLayout();
        	}else{
        	 if(alertItem.isAllowResponseComment()){
        		 createMultiWithCommentsLayout();
        	 }else{
        		 createMultiNoCommentLayout();
        	 }
        	}
        mainLayout.addView(subLayout);
    	setContentView(mainLayout);
	}		
	
	/**
	 * Update 'Send' button
	 * Only valid for TEXT Responses
	 * @param isEnabled true to enable send button
	 */
	public void updateSendButton(boolean isEnabled) {
		// Swaps both the image and the handler, so the disabled state shows send_disabled and has
		// no handler attached.
		if( isEnabled ) {
			btnSend.setNewImageResource(this, R.drawable.send_btn_128);
			btnSend.setHandler(handlerSend);
		} else {
			btnSend.setNewImageResource(this, R.drawable.send_disabled); 
			btnSend.setHandler(null);
		}
	}
}
