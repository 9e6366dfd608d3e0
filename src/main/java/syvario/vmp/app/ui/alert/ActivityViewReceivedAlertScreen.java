/*
 * Shows one received alert: sender, subject, priority, time, optional expiry, message body and a
 * response area, all built in code from the PagingAlertItem handed over by AlertDataTransporter.
 * onCreate initialises the shared ReceivedAlertProcess singleton, records the alert as opened, and
 * calls createLayout, which rebuilds the whole view tree each time it runs. The response area
 * takes one of three forms chosen by createResponseRequiredLayout, and the isResponseLayoutBottom
 * flag it sets tells createLayout whether to pin that area to the bottom or append it to the
 * scrolled content. When a response is still due and can expire, a background thread polls once a
 * second and re-runs createLayout on the UI thread after expiry, so the screen switches to its
 * expired form.
 */
package syvario.vmp.app.ui.alert;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Date;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.core.paging.items.PagingAlertItem;

/**
 * Activity screen for showing details of a received alert.
 */
public class ActivityViewReceivedAlertScreen extends SyvarioActivity implements View.OnClickListener {
	/**
	 * Text sizes in dip: labels use 15, values 22, and the smaller values use textSizeValue -
	 * sizeDelta = 22 - 6 = 16.
	 */
	private static final int textSizeLabel = 15;
	private static final int textSizeValue = 22;

	private static final int sizeDelta = 6;
	/**
	 * Vertical padding for each row, set in onCreate from RM.lpToPx(15); it must be set before
	 * createLayout runs, since every row builder reads it.
	 */
	private static int offset;

	private SyvarioTitleBar title;
	private RelativeLayout mainLayout;
	private RelativeLayout fromLayout;
	private RelativeLayout subjectLayout;
	private RelativeLayout priorityLayout;
	private RelativeLayout timestampLayout;
	private RelativeLayout expireLayout;
	private LinearLayout msgLayout;
	private RelativeLayout responseLayout;

	private ScrollView viewLayout;
	private LinearLayout subLayout;

	private TextView tvFromTitle, tvFromValue;
	private TextView tvSubjectTitle, tvSubjectValue;
	private TextView tvPriorityTitle, tvPriorityValue;
	private TextView tvNotificationTitle, tvNotificationValue;
	private TextView tvMsgTitle, tvMsgValue;
	private TextView tvResponseRequiredTitle;
	private TextView tvSendTimeTitle, tvSendTimeValue;
	private TextView tvExpireLabel, tvExpireValue;
	private SyvarioImageButton priorityIcon;

	private SyvarioImageButton btnBack;
	private SyvarioImageButton btnAlertToChat;
	private SyvarioImageButton btnResponse;

	private IAction handlerBackBtn;
	private IAction handlerAlertToChatBtn;
	/**
	 * Set by whichever response builder ran last; createLayout reads it right after createLayouts
	 * to decide where responseLayout goes.
	 */
	private boolean isResponseLayoutBottom;
	private ReceivedAlertProcess receiveAlertProcess;
	
	private PagingAlertItem alertItem;
	
	private Thread thread;
	/**
	 * Written on the UI thread and read by the polling thread, so volatile makes the stop request
	 * visible without locking.
	 */
	private volatile boolean toStopThread;
	
	
	/**
	 * Stroke style is set in instantiateSubLayouts, which runs before any response layout is
	 * built, so the border lines in the response layouts always draw with the gray 2px stroke.
	 */
	private Paint paint = new Paint();


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come first: the opened-state update, the priority row and the chat button all read
		// this item.
		alertItem = AlertDataTransporter.get().getPagingAlertItem();
		
		//init the alert logic
		receiveAlertProcess = ReceivedAlertProcess.get();
		
		// Clears any response left from an earlier alert before the process is initialised for
		// this screen.
		AlertDataTransporter.get().setResponseItem(null);
		receiveAlertProcess.init(this);

		offset = RM.lpToPx(textSizeLabel);
		
		//set alert as opened
        getCore().getPagingManager().setOpened(alertItem.getServerID(),new Date().getTime());

		//start the expiration thread
        if(receiveAlertProcess.isAlertExpirationExist())
        	startThread();
        
        
		// Handlers must exist before createLayout, because the buttons built there capture the
		// handler references at creation time.
		createHandlers();

		createLayout();
	}

	/**
	 * Starting the expiration thread.
	 * Once the response expires, the thread rebuilds the entire screen.
	 */
	private void startThread(){
		// Polling only makes sense when a response is still pending; an already expired or not
		// required response needs no later rebuild.
		if( !receiveAlertProcess.isResponseRequired() || receiveAlertProcess.isResponseExpired() )
			return;

		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Polls once a second, so the rebuild can lag behind the real expiry by up to
				// about one second.
				while(!receiveAlertProcess.isResponseExpired()){
					if(toStopThread == true)
						break;

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}

				//check again before to call the runOnUI  
				if(toStopThread == true)
					return;

				// Views may only be touched on the UI thread, so the rebuild is posted there
				// rather than run on this worker thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						createLayout();
					}
				});
			}
		});

		thread.start();

	}

	/**
	 * Builds every row and the scroll container; the rows are added to subLayout in display order:
	 * from, subject, priority, timestamp, expiry, message.
	 */
	private void createLayouts() {
		instantiateSubLayouts();
		
		createFromLayout();
		createSubjectLayout();
		createPriorityLayout();
		
		createTimestamLayout();
		
		//init expirationed layout(depends on the case)
		if(receiveAlertProcess.isAlertExpirationExist()){
			createExpireLayout(); 
		}
		
		createMsgLayout();

		createResponseRequiredLayout();
		// The ScrollView below is laid out ABOVE this id, so the response area needs an id before
		// viewLayout's rules are made; when the area ends up inside subLayout instead, the rule
		// has no sibling to match in mainLayout.
		responseLayout.setId(55); //set as place holder in layout

		subLayout = new LinearLayout(this);
		subLayout.setOrientation(LinearLayout.VERTICAL);
		subLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		//scroll view parent
		viewLayout = new ScrollView(this);
		// Fills the space between the title bar and, when pinned at the bottom, the response bar.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		viewLayout.setBackgroundColor(Color.WHITE);
		params.addRule(RelativeLayout.BELOW , title.getId());
		params.addRule(RelativeLayout.ABOVE, responseLayout.getId());
		viewLayout.setLayoutParams(params);

		//add sub layouts
		subLayout.addView(fromLayout);
		subLayout.addView(subjectLayout);
		subLayout.addView(priorityLayout);
		subLayout.addView(timestampLayout);

		// expireLayout is added even when no expiry exists; in that case createExpireLayout never
		// ran, so the row has no children.
		subLayout.addView(expireLayout);
		subLayout.addView(msgLayout);

		viewLayout.addView(subLayout);

	}

	/**
	 * Creates fresh row containers on every rebuild, so a second createLayout call never re-adds
	 * views that already have a parent.
	 */
	private void instantiateSubLayouts() {
		fromLayout = new RelativeLayout(this){
			/**
			* Draws a horizontal border along the bottom of the layout.
			*/
			@Override
			protected void onDraw (Canvas canvas){
				super.onDraw(canvas);
				RM.drawBottomHorzBorder(canvas, this);
			}
		};

		subjectLayout = new RelativeLayout(this){
			/**
			* Draws a horizontal border along the bottom of the layout.
			*/
			@Override
			protected void onDraw (Canvas canvas){
				super.onDraw(canvas);
				RM.drawBottomHorzBorder(canvas, this);
			}
		};;

		priorityLayout = new RelativeLayout(this){
			/**
			* Draws a horizontal border along the bottom of the layout.
			*/
			@Override
			protected void onDraw (Canvas canvas){
				super.onDraw(canvas);
				RM.drawBottomHorzBorder(canvas, this);
			}
		};;

		expireLayout = new RelativeLayout(this){
			/**
			* Draws a horizontal border along the bottom of the layout.
			*/
			@Override
			protected void onDraw (Canvas canvas){
				super.onDraw(canvas);
				RM.drawBottomHorzBorder(canvas, this);
			}
		};;

		msgLayout = new LinearLayout(this);
		msgLayout.setOrientation(LinearLayout.VERTICAL);
		msgLayout.setId(662);
		
		// Configures the shared paint used by the response layouts' border lines.
		paint.setStrokeWidth(2);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Both handlers go through IAction so the same logic serves the title bar buttons and, for
	 * back, the hardware key in onKeyDown.
	 */
	private void createHandlers() {
		handlerBackBtn = new IAction() {

			@Override
			public void doAction(Object data) {
				onFinish();
			}

		};

		handlerAlertToChatBtn = new IAction() {

			@Override
			public void doAction(Object data) {
				onAlertToChatBtnClicked();
			}

		};
	}

	private void onAlertToChatBtnClicked(){
		//open chat with the user 
		int userID = alertItem.getCreatorUserID();
		
		// Opens a one-to-one chat with the alert's creator, passing the alert along.
		getCore().getUIManager().getChatUIManager().createUToUNewChatFromAlert(this,userID,alertItem,null);
	}

	/**
	 * Close sequence: mark the alert opened, reset the shared process so the next alert starts
	 * clean, then stop the poller before the activity finishes.
	 */
	private void onFinish(){
		//mark alert as opened
		receiveAlertProcess.markAlertAsOpened();
		receiveAlertProcess.reset();
		// Set before finish so a poller that wakes up during shutdown sees the flag and skips the
		// rebuild.
		toStopThread = true;

		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the polling thread however the screen goes away, so it never rebuilds a dead screen.
		toStopThread = true;
		super.onDestroy();
	}

	/**
	 * Back key runs the same close path as the title bar back button and returns true so the
	 * system does not also handle it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean res;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handlerBackBtn.doAction(null);
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}

	/**
	 * Each simple row is a RelativeLayout with the title at the left and the value laid out
	 * RIGHT_OF it; see createTVTitle and createTVValue.
	 */
	private void createFromLayout(){
		RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		fromLayout.setPadding(0, offset, 0, offset);
		fromLayout.setBackgroundColor(Color.WHITE);
		
		fromLayout.setLayoutParams(params);
		
		tvFromTitle = createTVTitle("From: ");
		tvFromValue = createTVValue(tvFromTitle,receiveAlertProcess.getCreatorFullName());

		fromLayout.addView(tvFromTitle);
		fromLayout.addView(tvFromValue);
	}

	/**
	 * Called only when the alert has an expiration; shows a red expired message alone, or the
	 * expiry date at the reduced 16dip size.
	 */
	private void createExpireLayout() {
		RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		expireLayout.setPadding(0, offset, 0, offset);
		expireLayout.setBackgroundColor(Color.WHITE);
		
		expireLayout.setLayoutParams(params);

		// After the poller triggers a rebuild, this branch is taken, which is how the row changes
		// from a date to the expired message.
		if(receiveAlertProcess.isResponseExpired()){
			tvExpireLabel = createTVTitle(receiveAlertProcess.getAlertHasExpiredMsg(this));
			tvExpireLabel.setTextColor(Color.RED);
		} 
		else{
			tvExpireLabel = createTVTitle("Alert Expires at: ");
			tvExpireValue = createTVValue(tvExpireLabel,receiveAlertProcess.getExpirationDate(this));
			tvExpireValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeValue - sizeDelta);
		
			expireLayout.addView(tvExpireValue);
			
		}

		expireLayout.addView(tvExpireLabel);
	}

	private void createSubjectLayout() {

		RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		subjectLayout.setPadding(0, offset, 0, offset);
		subjectLayout.setBackgroundColor(Color.WHITE);
		subjectLayout.setLayoutParams(params);

		tvSubjectTitle = createTVTitle("Subject: ");
		tvSubjectValue = createTVValue(tvSubjectTitle,receiveAlertProcess.getSubject());

		subjectLayout.addView(tvSubjectTitle);
		subjectLayout.addView(tvSubjectValue);
	}

	/**
	 * Severity codes used here: 0 shows a high priority icon and red text, 2 a low priority icon,
	 * and 1 no icon.
	 */
	private void createPriorityLayout(){
		RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		int priority = alertItem.getSeverity();
		
		priorityLayout.setPadding(0, offset, 0, offset);
		priorityLayout.setBackgroundColor(Color.WHITE);
		priorityLayout.setLayoutParams(params);

		
		tvPriorityTitle = createTVTitle("Priority: ");
		tvPriorityValue = createTVValue(tvPriorityTitle," " + receiveAlertProcess.getAlertPriorityLabel());
		tvPriorityValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeValue-sizeDelta);
		

		// Overrides id 1 from createTVTitle so the priority title has its own id for the RIGHT_OF
		// rules below.
		tvPriorityTitle.setId(111);

		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitleParams.setMargins(10, 0, 0, 0);
		tvPriorityTitle.setLayoutParams(tvTitleParams);

		RelativeLayout.LayoutParams tvValueParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Example: severity 0 gives title, icon, then value chained left to right; severity 1
		// skips the icon and chains the value straight after the title.
		if(priority != 1){//regular priority icon will not show
			if (priority == 0) {//high priority
				priorityIcon = RM.getImageButton(this, R.drawable.high_priority,40,25,null);
				tvPriorityValue.setTextColor(Color.RED);
			}
			else if(priority == 2){//low priority
				priorityIcon = RM.getImageButton(this, R.drawable.low_priority,40,25,null);
			}
	
			// The icon needs an id so the value's RIGHT_OF rule can refer to it.
			priorityIcon.setId(882);
	
			RelativeLayout.LayoutParams priorityParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			priorityParams.addRule(RelativeLayout.RIGHT_OF, tvPriorityTitle.getId());
			priorityParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			priorityIcon.setLayoutParams(priorityParams);
	
			// Replaces the RIGHT_OF rule from createTVValue, since these params are a new object
			// set on the value afterwards.
			tvValueParams.addRule(RelativeLayout.RIGHT_OF, priorityIcon.getId());
		}
		else{
			tvValueParams.addRule(RelativeLayout.RIGHT_OF, tvPriorityTitle.getId()); 
		}

		tvValueParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvPriorityValue.setLayoutParams(tvValueParams);

		// The override label and value share the priority row but sit at its right edge.
		tvNotificationTitle = createTVTitle("Override: ");
		tvNotificationValue = createTVValue(tvNotificationTitle,receiveAlertProcess.getOverrideNotification());
		tvNotificationValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeValue-sizeDelta);
		// Value is anchored to the right edge with a 10px right margin, and the title is placed
		// LEFT_OF it by this id, so the pair grows leftward.
		tvNotificationValue.setId(2);

		RelativeLayout.LayoutParams tvNotificationValueParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvNotificationValueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvNotificationValueParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvNotificationValueParams.setMargins(0, 0, 10, 0);
		tvNotificationValue.setLayoutParams(tvNotificationValueParams);

		RelativeLayout.LayoutParams tvNotificationTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvNotificationTitleParams.addRule(RelativeLayout.LEFT_OF, tvNotificationValue.getId());
		tvNotificationTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvNotificationTitle.setLayoutParams(tvNotificationTitleParams);

		priorityLayout.addView(tvPriorityTitle);
		
		// Must mirror the earlier severity check so the icon is only added when it was created.
		if(priority != 1){
			priorityLayout.addView(priorityIcon);
		}
		
		priorityLayout.addView(tvPriorityValue);
		priorityLayout.addView(tvNotificationValue);
		priorityLayout.addView(tvNotificationTitle);
	}

	/**
	 * Uses a vertical LinearLayout, so the message title sits above the body instead of beside it;
	 * the RelativeLayout params from the helpers have no effect here.
	 */
	private void createMsgLayout(){
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		msgLayout.setPadding(0, offset, 0, offset);
		msgLayout.setBackgroundColor(Color.WHITE);
		msgLayout.setLayoutParams(params);

		
		tvMsgTitle = createTVTitle("Message: ");
		// Left and right padding of 10px replaces the margins, which a LinearLayout parent ignores
		// for these RelativeLayout params.
		tvMsgTitle.setPadding(10, 0, 0, 0);
		tvMsgValue = createTVValue(tvMsgTitle,receiveAlertProcess.getBody());
		tvMsgValue.setPadding(10, 0, 10, 0);

		msgLayout.addView(tvMsgTitle);
		msgLayout.addView(tvMsgValue);

	}
	
	/**
	 * Picks one of three response areas: a placeholder for alerts with no response or an expired
	 * one, a red action bar when a response is still due, and a summary once a response exists.
	 */
	private void createResponseRequiredLayout(){
		// Expiry is checked first, so an expired alert shows the placeholder even if it was
		// answered or required an answer.
		if(receiveAlertProcess.isNoneResponseAlert() || receiveAlertProcess.isResponseExpired()){
			buildNoResponseRequiredLayout();
			return;
		}
		
		if( receiveAlertProcess.isResponseRequired() && !receiveAlertProcess.isResponseExpired() && !receiveAlertProcess.isResponded()){
			buildResponseRequiredlayout();	
		}
		else{
			buildRespondedLayout();
		}
	}
	
	private void buildNoResponseRequiredLayout(){
		// Shadows the static offset: here 30 converted by RM.lpToPx is the horizontal inset of the
		// border lines, not row padding.
		int offset = RM.lpToPx(30);

		responseLayout = new RelativeLayout(this){
			@Override
			protected void onDraw (Canvas canvas){
				super.onDraw(canvas);
				// Lines are only drawn while the response is unexpired, so an expired alert's
				// placeholder shows no border.
				if(!receiveAlertProcess.isResponseExpired()){
					canvas.drawLine(offset, 1,getWidth()-offset,1, paint );
					canvas.drawLine(offset, getHeight()-1,getWidth()-offset,getHeight()-1, paint );
				}
			}
		};
		// ViewGroups skip onDraw by default; clearing this flag lets the overridden onDraw draw
		// the lines.
		responseLayout.setWillNotDraw(false);
		responseLayout.setPadding(0, 2, 0, 2);

		tvResponseRequiredTitle = new TextView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, RM.lpToPx(200));

		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams
				(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Placed below the message layout when the placeholder joins the scrolled content.
		params.addRule(RelativeLayout.BELOW,msgLayout.getId());
		tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		tvResponseRequiredTitle.setBackgroundColor(Color.WHITE);
		tvResponseRequiredTitle.setTextColor(Color.GRAY);
		responseLayout.setBackgroundColor(Color.WHITE);

		tvResponseRequiredTitle.setText(" No Response Required");

		tvResponseRequiredTitle.setLayoutParams(tvParams);
		responseLayout.setLayoutParams(params);

		responseLayout.addView(tvResponseRequiredTitle);

		//flag that the layout goes inside the scroll content, not at the bottom
		isResponseLayoutBottom = false; 
	}

	/**
	 * Red action bar pinned to the bottom of mainLayout; tapping the bar or its button starts the
	 * response screen through onClick.
	 */
	private void buildResponseRequiredlayout(){
		responseLayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, RM.lpToPx(200));

		tvResponseRequiredTitle = new TextView(this);

		tvResponseRequiredTitle.setText(" Response Require");
		tvResponseRequiredTitle.setTextSize(textSizeValue);
		tvResponseRequiredTitle.setTextColor(Color.WHITE);

		responseLayout.addView(tvResponseRequiredTitle);

		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Bottom alignment only takes effect because createLayout adds this layout to mainLayout
		// when isResponseLayoutBottom is true.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Three reds from top to bottom, with red channel 254, 178 and 104, give the bar a
		// darkening gradient.
		int colors[] = {Color.argb(255, 254, 0 , 0), Color.argb(255, 178, 0, 0), Color.argb(255, 104, 0, 0)};
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

		tvResponseRequiredTitle.setBackgroundColor(Color.TRANSPARENT);
		responseLayout.setBackgroundDrawable(grad);

		tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvParams.setMargins(10, 0, 0, 0);
		tvResponseRequiredTitle.setLayoutParams(tvParams);

		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams
				(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The whole bar and the button share this activity as listener, so both open the same
		// response screen.
		responseLayout.setOnClickListener(this);
		btnResponse.setOnClickListener(this);
		btnResponse.setLayoutParams(btnParams);

		responseLayout.addView(btnResponse);
		responseLayout.setLayoutParams(params);

		//flag that determined the layout under the scroll view layout
		isResponseLayoutBottom = true; 
	}
	
	/**
	 * Shows the given response under a label, then a time line below the response (or below the
	 * comment for MCR alerts).
	 */
	private void buildRespondedLayout(){
		responseLayout = new RelativeLayout(this){
			@Override
			protected void onDraw (Canvas canvas){
				super.onDraw(canvas);
				// Like the placeholder, the top and bottom lines appear only while the response is
				// unexpired, here running full width.
				if(!receiveAlertProcess.isResponseExpired()){
					canvas.drawLine(0, 1,getWidth(),1, paint );
					canvas.drawLine(0, getHeight()-1,getWidth(),getHeight()-1, paint );
				}
			}
		};
		responseLayout.setWillNotDraw(false);
		// 20px top padding separates the summary from the message text above it.
		responseLayout.setPadding(0, 20, 0, 2);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		params.addRule(RelativeLayout.BELOW,msgLayout.getId());
		responseLayout.setLayoutParams(params);
		
		// Ids 33, 34 and 35 are used only for the BELOW rules among the views in this summary
		// layout.
		TextView tvResponseLabel =createTVTitle(" Response: ");
		tvResponseLabel.setId(33);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p.setMargins(10, 0, 0, 0);
		
		tvResponseLabel.setLayoutParams(p);
		
		TextView tvResponse =new TextView(this);
		tvResponse.setId(34);
		tvResponse.setTextColor(Color.rgb(51,51,51));
		tvResponse.setBackgroundColor(Color.WHITE);
		tvResponse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		tvResponse.setTypeface(Typeface.DEFAULT_BOLD);
		
		
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p1.addRule(RelativeLayout.BELOW, tvResponseLabel.getId());
		p1.setMargins(10, 0, 0, 0);
		
		tvResponse.setLayoutParams(p1);
		
		
		
		
		TextView tvTimeResponded = new TextView(this);
		tvTimeResponded.setTextColor(Color.rgb(51,51,51));
		tvTimeResponded.setBackgroundColor(Color.WHITE);
		tvTimeResponded.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tvTimeResponded.setTypeface(Typeface.DEFAULT_BOLD);
		
		tvTimeResponded.setText(receiveAlertProcess.getSendTime(this));

		responseLayout.addView(tvResponseLabel);
		responseLayout.addView(tvResponse);
		
		// MCR alerts show two parts, the answer then a gray comment below it; other alerts show
		// one text response.
		if(receiveAlertProcess.isMCRAlert()){//only for MCR content
			
			// Index 0 holds the answer text and index 1 the comment.
			String response[] = receiveAlertProcess.getMCRResponse();
			
			tvResponse.setText(response[0]);
			
			TextView tvComment =new TextView(this);
			tvComment.setId(35);
			tvComment.setTextColor(Color.rgb(153,153,153));
			tvComment.setBackgroundColor(Color.WHITE);
			tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			tvComment.setTypeface(Typeface.DEFAULT_BOLD);
			
			tvComment.setText(response[1]);
			
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			p2.addRule(RelativeLayout.BELOW, tvResponse.getId());
			p2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			tvComment.setLayoutParams(p2);
			
			// Takes effect though set after setLayoutParams, because the view keeps this same
			// params object.
			p2.setMargins(20, 0, 0, 0);
			
			responseLayout.addView(tvComment);
			
			RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p3.addRule(RelativeLayout.BELOW, tvComment.getId());
			p3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			tvTimeResponded.setLayoutParams(p3);


		}
		else{//its texted alert
			// Time line is centred directly below the response, as there is no comment row.
			tvResponse.setText(receiveAlertProcess.getTextResponse());
			
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p2.addRule(RelativeLayout.BELOW, tvResponse.getId());
			p2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			tvTimeResponded.setLayoutParams(p2);
		}
		
		responseLayout.addView(tvTimeResponded);

		//flag that the layout goes inside the scroll content, not at the bottom
		isResponseLayoutBottom = false; 
	}
	

	/**
	 * Every title gets id 1; values find their title through RIGHT_OF within the same
	 * RelativeLayout, so reuse across rows does not clash, but rows that need other anchors reset
	 * the id.
	 */
	private TextView createTVTitle(String txt){
		TextView tv = new TextView(this);

		tv.setId(1);
		tv.setText(txt);
		tv.setTextColor(Color.rgb(0, 143, 185));
		tv.setBackgroundColor(Color.WHITE);
		// Blue bold label at 15dip, aligned left with a 10px margin and centred vertically.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeLabel);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		p.setMargins(10, 0, 0, 0);
		tv.setLayoutParams(p);

		return tv;
	}

	/**
	 * Value text is dark gray bold at 22dip and fills the rest of the row to the right of the
	 * given title.
	 */
	private TextView createTVValue(TextView tvTitle ,String txt){
		TextView tv = new TextView(this);

		tv.setText(txt);
		tv.setTextColor(Color.rgb(51,51,51));
		tv.setBackgroundColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeValue);
		tv.setTypeface(Typeface.DEFAULT_BOLD);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Depends on the title's id, so the title must have its id set before this call.
		p.addRule(RelativeLayout.RIGHT_OF ,tvTitle.getId());
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		p.setMargins(10, 0, 0, 0);
		tv.setLayoutParams(p);

		return tv;
	}

	/**
	 * Builds the time row inline instead of in instantiateSubLayouts, with the same bottom border
	 * as the other rows.
	 */
	private void createTimestamLayout(){
		timestampLayout = new RelativeLayout(this){
			/**
			* Draws a horizontal border along the bottom of the layout.
			*/
			@Override
			protected void onDraw (Canvas canvas){
				super.onDraw(canvas);
				RM.drawBottomHorzBorder(canvas, this);
			}
		};;

		RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		timestampLayout.setPadding(0, offset, 0, offset);
		timestampLayout.setBackgroundColor(Color.WHITE);
		timestampLayout.setLayoutParams(params);

		String txtLabel;
		String txtTime;
		
		// Inbox preference 0 shows when the alert was received; any other value shows when it was
		// sent.
		if(getCore().getPreferencesManager().getPagingInboxTimestampType() == 0){
			//received
			txtLabel = "Received: ";
			txtTime = receiveAlertProcess.getReceivedTime(this);
		}
		else{
			//sent
			txtLabel = "Sent: ";
			txtTime = receiveAlertProcess.getSendTime(this);
		}
		
		tvSendTimeTitle = createTVTitle(txtLabel);
		tvSendTimeValue = createTVValue(tvSendTimeTitle,txtTime);
		tvSendTimeValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeValue-sizeDelta);

		timestampLayout.addView(tvSendTimeTitle);
		timestampLayout.addView(tvSendTimeValue);

	}

	/**
	 * Runs when the response bar or its button is tapped; the target screen depends on the alert
	 * kind.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		
		// MCR alerts open ActivityReceivedMCR; every other alert opens ActivitySendRespond.
		if(receiveAlertProcess.isMCRAlert()){
			intent = new Intent(this, ActivityReceivedMCR.class);
		}
		else{
			intent = new Intent(this, ActivitySendRespond.class);
		}
		
		startActivity(intent);

	}
	
	/**
	 * Builds the screen layout
	 */
	@Override
	protected void createLayout() {
		// Builds a new root each time; the poller's rebuild relies on this, since setContentView
		// below replaces the old tree wholesale.
		mainLayout = new RelativeLayout(this);

		// Build the buttons
		btnBack = RM.getBackButton(this, handlerBackBtn);
		btnAlertToChat = RM.getDefaultImageButton(this, R.drawable.alert_to_chat, handlerAlertToChatBtn);
		// Right button for the response bar; it is given the chat handler, and
		// createResponseRequiredLayout adds it only to the pinned response bar.
		btnResponse = RM.getRightButton(this, handlerAlertToChatBtn);

		//build title
		//check chat capability -> check if user that send alert in chatable user 
		if(getCore().getUIManager().isChatable() && getCore().getContactsManager().isUserChatable(alertItem.getCreatorUserID())){
			// The chat button appears only when chat is enabled and the alert's creator can be
			// chatted with; otherwise the other title bar form is used.
			title = new SyvarioTitleBar(this, btnBack, "View Alert", btnAlertToChat);
		}
		else{
			title = new SyvarioTitleBar(this, btnBack, true, "View Alert");
		}
	
		// Must run after the title exists, since viewLayout's BELOW rule reads title.getId().
		createLayouts();
		
		mainLayout.addView(title);
		// Title and scroll view are added first; the response area follows, either in mainLayout
		// or at the end of the scrolled rows.
		mainLayout.addView(viewLayout);

		//add the response layout
		if(isResponseLayoutBottom )
			mainLayout.addView(responseLayout);
		else
			subLayout.addView(responseLayout);

		// Replaces any earlier content, so a rebuild from the poller fully swaps the visible
		// screen.
		setContentView(mainLayout);
	}
}
