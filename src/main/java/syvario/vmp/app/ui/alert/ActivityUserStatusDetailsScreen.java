/*
 * Shows one user's on-call status and, for users allowed to edit every user's status, lets it be
 * changed. onCreate reads that permission from OnCallProcess and only then builds the radio-button
 * handler; createLayout stacks a title bar, a photo-and-name row and three status radio buttons
 * inside a scroll view. Without the permission the buttons are read-only and a message is pinned
 * to the bottom, with the scroll view placed above it. Picking a status different from the current
 * one closes the screen and asks OnCallProcess to apply the change.
 */
package syvario.vmp.app.ui.alert;

import android.graphics.Canvas;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioRadioButton;
import syvario.vmp.app.ui.common.SyvarioRadioGroupButtons;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.interfaces.IUserStatus;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;

/**
 * Screen to display the status of an user and manage it
 *
 */
public class ActivityUserStatusDetailsScreen extends SyvarioActivity implements IUserStatus {
	
	/**
	 * Set once in onCreate before the layout is built; createStatusItem and createLayout read it
	 * to choose read-only buttons and the bottom message.
	 */
	private boolean canManageOnCall;
	
	private RelativeLayout mainLayout;
	private RelativeLayout photoNameLayout;
	
	private LinearLayout subLayout;
	
	private SyvarioTitleBar title;
	private SyvarioImageButton btnBack;
	private TextView tvStatus;
	private TextView tvMsg;
	
	private ScrollView scrollView;

	private static final int PHOTO_WIDTH = 230;
	private static final int PHOTO_HEIGHT = 143;
	
	private SyvarioRadioGroupButtons radioGroup;
	/**
	 * Status the user had when the screen opened; tapping that same status again does nothing.
	 */
	private int selectedId;
	
	/**
	 * Stays null when the user cannot manage on-call status, so the radio buttons get no handler.
	 */
	private IAction handlerBtns;
	private IAction handlerBtnBack;
	
	private UserOnCallStatusItem selectedUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		canManageOnCall = OnCallProcess.get().canEditAllUsersStatus();
		if(canManageOnCall) {
			handlerBtns = new IAction() {
				@Override
				public void doAction(Object data) {
					manageOnCallStatus(data);
				}
			};
		}
		createLayout();
	}
	
	/**
	 * Ignores anything that is not a radio button. The button id is the status value itself, so
	 * the new UserOnCallStatusItem carries the user's list and user IDs plus that id, e.g. tapping
	 * id 2 while selectedId is 1 sends status 2.
	 */
	private void manageOnCallStatus(Object data) {
		if(data == null || !(data instanceof SyvarioRadioButton)) {
			return;
		}
		
		SyvarioRadioButton selBtn = (SyvarioRadioButton)data;
		if(selectedId != selBtn.getRadioButtonId()) {
			finish();
			OnCallProcess.get().changeOnCallStatus(new UserOnCallStatusItem(
												   selectedUser.getDistListID(), selectedUser.getUserID(), selBtn.getRadioButtonId()));
		}
		
	}

	/**
	 * Creates title bar
	 */
	private void createTitleBar() {
		
		handlerBtnBack = new IAction() {
			@Override
			public void doAction(Object data) {
				finish();	
			}
		};
		btnBack = RM.getBackButton(this, handlerBtnBack);
		// The title shows the name from the selected DL status details, while the user's own name
		// appears in the photo row.
		title = new SyvarioTitleBar(this, btnBack, true, OnCallProcess.get().getSelectedDLStatusDetails().getName());
		mainLayout.addView(title);
	}
	
	/*
	 * Creates layout where photo and name will be shown
	 */
	private void createPhotoName() {
		photoNameLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		photoNameLayout.setLayoutParams(nameLayoutParams);
		
		// Falls back to the user_single drawable when no recipient icon is returned; both are
		// sized 230 by 143.
		SyvarioImageButton photo = OnCallProcess.get().getRecipientIcon(this, OnCallProcess.get().getSelectedUserStatusDetails().getUserID(), null, PHOTO_WIDTH, PHOTO_HEIGHT);
		
		if (photo == null) {
			photo = RM.getImageButton(this, R.drawable.user_single,PHOTO_WIDTH, PHOTO_HEIGHT, null);
		}
		
		// A fixed id so the name label's RIGHT_OF rule can refer to the photo.
		photo.setId(11);
		photo.setPadding(10, 15, 10, 15);
		RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		photoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		photoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		photo.setLayoutParams(photoParams);
		photoNameLayout.addView(photo);

		TextView tvName = SyvarioFontMgr.get().createLabelView(this, OnCallProcess.get().getSelectedUserItem().getName());
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0F);
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.RIGHT_OF, photo.getId());
		tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvName.setLayoutParams(tvParams);

		photoNameLayout.addView(tvName);
		subLayout.addView(photoNameLayout);
	}
	
	/**
	 * Creates layout where status will be shown
	 */
	private void createStatus() {
		tvStatus = SyvarioFontMgr.get().createGroupTitleView(this, "Status");
		tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
		tvStatus.setPadding(10, 0, 0, 0);
		subLayout.addView(tvStatus);
		
		radioGroup = new SyvarioRadioGroupButtons();
		
		final ArrayList<SyvarioRadioButton> btns = new ArrayList<SyvarioRadioButton>();
		subLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Rows go in the order 1, 2, 0; each id indexes STATUS_LABELS and is also the status value
		// that button sets.
		subLayout.addView(createStatusItem(1, btns));
		subLayout.addView(createStatusItem(2, btns));
		subLayout.addView(createStatusItem(0, btns));
		// subLayout, already holding the photo row, is wrapped in the scroll view here, so
		// createPhotoName must run first.
		scrollView.addView(subLayout);
    	mainLayout.addView(scrollView);
    	
    	// The current status is read after the buttons exist and handed to the group together with
    	// them.
    	selectedUser = OnCallProcess.get().getSelectedUserStatusDetails();
    	selectedId = selectedUser.getStatus();
		radioGroup.addRadioButtonsList(selectedId, btns);
	}
	
	private LinearLayout createStatusItem(int buttonId, ArrayList<SyvarioRadioButton> btns) {
		LinearLayout btnLayout = new LinearLayout(this) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				RM.drawBottomHorzBorder(canvas, this);
			}
		};
		int btnWidth = RM.lpToPx(80.0);
		// Without setWillNotDraw(false) the layout skips onDraw and the bottom border would not be
		// painted.
		btnLayout.setWillNotDraw(false);
		btnLayout.setGravity (Gravity.CENTER_VERTICAL);
		SyvarioRadioButton btn = new SyvarioRadioButton(this, radioGroup, STATUS_LABELS[buttonId], buttonId, handlerBtns, btnWidth);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		btn.setLayoutParams(params);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		btnLayout.setLayoutParams(p);
		// Read-only buttons when the user lacks the permission, matching the null handler.
		if(!canManageOnCall) { 
			btn.setReadOnly(true);
		}
		// Each button is collected into btns, which createStatus passes to the radio group.
		btns.add(btn);
		btnLayout.addView(btn);
		return btnLayout;
	}
	
	/**
	 * Creates message to show it at bottom
	 */
	private void createMsgLayout() {
		tvMsg = SyvarioFontMgr.get().createGroupTitleView(this, "Some text comes here");
		tvMsg.setPadding(10, 0, 10, 0);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tvMsg.setLayoutParams(p); 
		mainLayout.addView(tvMsg);
	}

	/* (non-Javadoc)
	 * @see syvario.vmp.app.ui.alert.SyvarioActivity#createLayout()
	 */
	@Override
	protected void createLayout() {
		mainLayout = new RelativeLayout(this);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
        subLayout = new LinearLayout(this);
        subLayout.setOrientation(LinearLayout.VERTICAL);
		subLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		scrollView = new ScrollView(this);
		createTitleBar();
		createPhotoName();
		createStatus();
		RelativeLayout.LayoutParams pScroll = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// The scroll view sits under the title; without the permission it also ends above the
		// bottom message, which is created first so this rule can refer to its id.
		pScroll.addRule(RelativeLayout.BELOW, title.getId());
		if(!canManageOnCall) {
			createMsgLayout();
			pScroll.addRule(RelativeLayout.ABOVE, tvMsg.getId());
		}
		// Leaves 50 lp, converted to pixels by RM.lpToPx, free below the scroll view.
		pScroll.setMargins(0, 0, 0, RM.lpToPx(50.0));
		scrollView.setLayoutParams(pScroll);
		setContentView(mainLayout);
	}

}
