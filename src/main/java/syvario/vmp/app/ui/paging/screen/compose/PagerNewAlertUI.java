/*
 * Builds the compose screen for a new paging alert as one view: a title bar with an options button
 * at the top, a control bar at the bottom, and a scrolling column between them. The column holds
 * sections for recipients, subject, body, priority, notification override, response type and
 * multiple-choice answers. Each section is an inner view class that owns its widgets, offers
 * getters that the outer class reads, and implements resetTemplateValue so that one outer call can
 * pass a template to every section. Edits in the sections set the shared isChanged flag on the
 * outer instance, and a priority change also recomputes the override checkbox from preferences.
 * getNewPagingAlertItem and getResponses collect the current section values, and the constructor
 * builds every section before it applies a template.
 */
package syvario.vmp.app.ui.paging.screen.compose;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Date;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.GroupLayout;
import syvario.vmp.app.ui.component.PagerTitle;
import syvario.vmp.app.ui.component.RadioGroupControl;
import syvario.vmp.app.ui.component.SelectCheckBox;
import syvario.vmp.app.ui.component.SelectRadio;
import syvario.vmp.app.ui.component.Separator;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertTemplateItem;
import syvario.vmp.core.paging.items.PagingAlertTemplateResponseItem;

/**
 * Root view of the compose screen; it is its own listener for the options button and passes
 * templates on to its sections.
 */
public class PagerNewAlertUI extends RelativeLayout implements ControlListener,ResetContent {
	/**
	 * Starts false and is only ever set to true inside this class, by text watchers, radio and
	 * override changes, and a non-empty recipient pick. Applying a template through setText or
	 * radio checks fires those same listeners, so the flag can already be true right after
	 * construction.
	 */
	private boolean isChanged;
	private UserSelectedList m_UserDispList;
	private PagerNewAlertUI _this = this;
	/**
	 * Stays true until the constructor has built the sections and applied the template, so that
	 * showing the multiple-choice area during setup does not trigger scrolling.
	 */
	private boolean isInit = true;
	/**
	 * Receives events from the bottom control bar buttons and the recipient button in ToUser; the
	 * options button reports to this view instead.
	 */
	private ControlListener m_controlListener;
	private PagingAlertTemplateItem _template;
	private ToUser _toUsers ;
	private SubjectGroupItem _subjectGroupItem ;
	private MsgGroupItem _msgGroupItem ;
	private PriorityRadioGroup _priorityRadioGroup ;
	private OverrideNotifications _overrideNotifications ;
	private ScrollView m_scroller ;
	/**
	 * Never assigned in the code shown here.
	 */
	private PagingAlertItem m_pagerMsg;
	private LinearLayout m_listMain;
	private BaseActivity m_activity;
	private Responses _responses ;
	private MultipleChoice _multipleChoice;
	private EditText		 _itemComment;
	public boolean isChanged(){
		return isChanged;
	}
	/**
	 * The subject getter has already trimmed the text, so a subject made only of spaces counts as
	 * empty.
	 */
	public boolean isSubjectEmpty(){
		return _subjectGroupItem.getSubject().trim().length() <=0;
	}
	/**
	 * A null list keeps the previous selection but still refreshes the displayed names. Only a
	 * list with at least one entry marks the screen as changed, so clearing to an empty list does
	 * not set isChanged.
	 */
	public void setPickedUsers(UserSelectedList pickedUsers){
		_toUsers.setUserNames(pickedUsers);
		if (pickedUsers != null && pickedUsers.getCount() > 0)
			isChanged = true;
	}
	/**
	 * Returns whatever ToUser.getPickedUsers gives, which is the result of clone() on the stored
	 * list, not the field itself.
	 */
	public UserSelectedList getPickedUserList(){
		return _toUsers.getPickedUsers();
	}

	/**
	 * Builds the outgoing item from the live widget state, stamped with the current time in
	 * milliseconds. Priority is the checked radio id (0 high, 1 normal, 2 low). The override flag
	 * is true only when the checkbox is checked and the enable preference is on.
	 */
	public PagingAlertItem getNewPagingAlertItem(){
		boolean isOverridePA = _overrideNotifications.isOverridePersonalAlarmSettings();
		PagingAlertItem ret = new PagingAlertItem(
											new Date().getTime(),
											_subjectGroupItem.getSubject(),
											_msgGroupItem.getBody(),
											_priorityRadioGroup.getSelectedProority(),
											_overrideNotifications.isOverridePersonalAlarmSettings(),
											_multipleChoice.isAllowTextComment(),
											_responses.getResponseType(),
											_toUsers.getPickedUsers().getToUsers(),
											_toUsers.getPickedUsers().getToDistLists());

		return ret;
	}
	/**
	 * Returns answer texts only when response type 1 (multiple choice) is selected, and null for
	 * any other type. It can also be null under type 1 when every answer row is blank, because
	 * ResponseList.getResponses returns null for an empty result.
	 */
	public String[] getResponses(){
		return _responses.getResponseType() != 1?
				null:_multipleChoice.getResponses();
	}
	public boolean isMultipleChoice(){
		return _responses.getResponseType() == 1;
	}
	@Override
	public void OnControlAction(View v,ControlContentInterface cc) {

	}
	/**
	 * Order matters: intial must create every section before resetTemplateValue can reach them.
	 * isInit is cleared only afterwards, so a template that selects multiple choice shows that
	 * area without scrolling.
	 */
	public PagerNewAlertUI (BaseActivity activity,ControlListener listener,PagingAlertTemplateItem template){
		super(activity);
		m_activity = activity;
		m_controlListener = listener;
		_template = template;
		setBackgroundColor(Color.LTGRAY);
		intial();
		if(_template != null)
			resetTemplateValue(_template);
		isInit = false;
	}

	/**
	 * Lays out the three outer regions of the RelativeLayout: the title is pinned to the top, the
	 * control bar to the bottom, and the scroller is constrained BELOW the title and ABOVE the
	 * bar. It then stacks the sections vertically inside m_listMain.
	 */
	private void intial(){

		ControlButton optionsButton = (ControlButton)ControlBarFactory.buildControlButton(m_activity, 35, true, 2);
		optionsButton.setListener(this);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(ALIGN_PARENT_TOP);
		PagerTitle pagerTitle = new PagerTitle(	m_activity,
												ConstantData.getStringByID(m_activity,R.string.TITLE_PAGER_NEW_ALERT),
												optionsButton, null, false );
		// The id has to be set before the scroller's BELOW rule refers to it. The same applies to
		// the control bar id used by the ABOVE rule.
		pagerTitle.setId(16456);
		addView(pagerTitle, llp);

		// The bar gets button types 10 and 11, and their taps go to the external
		// m_controlListener, not to this view.
		int controBTs[] = {10, 11};
                        
		CtrlBarLayout controbarlayout = (CtrlBarLayout)ControlBarFactory.buildControlBar(m_activity, m_controlListener, controBTs, true, 3);
		controbarlayout.setId(216546);
		RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(controbarlayout,llp1);
		m_listMain = new LinearLayout(m_activity);
		m_listMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		m_listMain.setOrientation(LinearLayout.VERTICAL);
		m_listMain.setBackgroundColor(Color.LTGRAY);
		m_scroller = new ScrollView(m_activity);
		// A ScrollView holds a single child, so all sections go into m_listMain and that one
		// layout is scrolled.
		m_scroller.addView(m_listMain,new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		m_scroller.setId(54232);
		RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp2.setMargins(0, 10, 0, 0);
		llp2.addRule(RelativeLayout.BELOW, pagerTitle.getId());
		llp2.addRule(RelativeLayout.ABOVE, controbarlayout.getId());
		addView(m_scroller,llp2);
		_toUsers = new ToUser(m_activity);
		_toUsers.setId(3546);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 0, 0);
		m_listMain.addView(_toUsers, lp);

		_subjectGroupItem = new  SubjectGroupItem(m_activity);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.setMargins(0, 15, 0, 0);
		m_listMain.addView(_subjectGroupItem, lp1);
		_msgGroupItem = new  MsgGroupItem(m_activity);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp2.setMargins(0, 15, 0, 0);
		m_listMain.addView(_msgGroupItem, lp2);
		
		
		_priorityRadioGroup = new  PriorityRadioGroup(m_activity);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp3.setMargins(0, 15, 0, 0);
		m_listMain.addView(_priorityRadioGroup, lp3);
		
		_overrideNotifications = new  OverrideNotifications(m_activity);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp4.setMargins(0, 5, 0, 10);
		m_listMain.addView(_overrideNotifications, lp4);

		// Three preferences decide how the override row starts: whether the user may toggle it,
		// whether it is hidden, and whether the feature is enabled.
		boolean getPagerOverrideAllowUsers = m_activity.getCore().getPreferencesManager().getPagerOverrideAllowUsers();
		boolean getPagerOverrideHideOption = m_activity.getCore().getPreferencesManager().getPagerOverrideHideOption();
		boolean getPagerEnableOverrideNotification = m_activity.getCore().getPreferencesManager().getPagerEnableOverrideNotification();
		_overrideNotifications .setUserEnable(getPagerOverrideAllowUsers);
		// The row is GONE when the hide option is set or the feature is disabled. For example,
		// hide=false and enable=true gives VISIBLE, while enable=false hides it whatever the hide
		// setting is.
		_overrideNotifications.setVisibility( getPagerOverrideHideOption||!getPagerEnableOverrideNotification?GONE:VISIBLE);
		// Sets the checkbox from the default priority (normal, id 1), because the priority
		// listener is attached only after the radios have been checked in
		// PriorityRadioGroup.initial.
		resetOverwriteNotificationsStatus(_priorityRadioGroup.getSelectedProority());
		Separator separator = new Separator(m_activity);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The negative top margin pulls the separator 5 pixels up into the override row's bottom
		// margin.
		lp5.setMargins(10, -5, 10, 0);
		m_listMain.addView(separator, lp5);
		
		_responses = new  Responses(m_activity);
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp6.setMargins(10, 10, 10, 10);
		m_listMain.addView(_responses, lp6);
		
		_multipleChoice = new  MultipleChoice(m_activity);
		LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp7.setMargins(0, 0, 0, 0);
		m_listMain.addView(_multipleChoice, lp7);
		
		// The multiple-choice area starts hidden and is shown only when the response selection
		// changes to id 1.
		visibleControlMultipleChoice(false);
	}
	/**
	 * Derives the override checkbox state from the default-override preference. Value 0 gives
	 * checked: case 0 falls into case 1, where isChecked is recomputed as pref == 0. Value 1 gives
	 * unchecked. Value 2 uses the per-priority preference for currentPriority. Any other
	 * preference, or a priority outside 0 to 2, leaves the box unchecked.
	 */
	private  void  resetOverwriteNotificationsStatus(int currentPriority){
		boolean isChecked = false;
		int pagerDefaultOverrideNotification = m_activity.getCore().getPreferencesManager().getPagerDefaultOverrideNotification();

		switch( pagerDefaultOverrideNotification){
		case 0:
			isChecked = true;
		case 1:
			// Shared by cases 0 and 1, and this assignment alone decides the result for both, e.g.
			// pref 1 gives 1 == 0, which is false.
			isChecked =(pagerDefaultOverrideNotification == 0);
			break;
		case 2:
			// 0 = high, 1 = normal, 2 = low priority
			switch(currentPriority){
			case 0:
				isChecked =m_activity.getCore().getPreferencesManager().getPagerOverrideAlertHighPriority();
				break;
			case 1:
				isChecked =m_activity.getCore().getPreferencesManager().getPagerOverrideAlertNormalPriority();
				break;
			case 2:
				isChecked =m_activity.getCore().getPreferencesManager().getPagerOverrideAlertLowPriority();
				break;
			}
		}
		// Writes the checkbox directly, so this recomputation does not itself set isChanged and
		// does not look at whether the user is allowed to toggle the box.
		_overrideNotifications._overrideSelecttion.setCheckStatus(isChecked);
	}
	@Override
	public void resetTemplateValue(PagingAlertTemplateItem template) {
		_toUsers.resetTemplateValue(template);
		_subjectGroupItem.resetTemplateValue( template);
		_msgGroupItem.resetTemplateValue(template);
		// The priority check fires the priority listener, which recomputes the override box from
		// preferences. The override section is reset next, so the template's override value is the
		// one that remains.
		_priorityRadioGroup.resetTemplateValue(template);
		_overrideNotifications.resetTemplateValue(template);
		_responses.resetTemplateValue(template);
		_multipleChoice.resetTemplateValue(template);

	}
	/**
	 * Hides or shows the answer editor. Scrolling to its last row happens only when it becomes
	 * visible after construction has finished.
	 */
	private void visibleControlMultipleChoice(boolean isVisible){
		_multipleChoice.setVisibility(isVisible?View.VISIBLE:View.GONE);
		if(isVisible && !isInit){
			_multipleChoice.scrollToLastItem();
		}
	}
	//--------------------------------------------------------------------------------------------------------------------
	//----------------------------------------------------  To  user --------------------------------------------------
	private class ToUser  extends RelativeLayout implements ControlListener,ResetContent{
		/**
		 * Shows the picked recipients as text, up to three lines.
		 */
		private TextView _userNames;
		private BaseActivity _activity;
		/**
		 * Starts as an empty selection built from the contacts manager and is replaced whenever
		 * setPickedUsers receives a non-null list.
		 */
		private UserSelectedList _users;
		ToUser(BaseActivity activity){
			super(activity);
			setBackgroundColor(Color.LTGRAY);
			_activity = activity;
			_users = new UserSelectedList(activity.getCore().getContactsManager(),false);
			initial();
		}
		private void initial(){
			// Recipient button of type 13. Its taps go to the screen's external listener, not to
			// ToUser.OnControlAction.
			ControlButton button = (ControlButton)ControlBarFactory.buildControlButton(m_activity, 13, true,
					2);
			button.setListener(m_controlListener);
			// Needed so that the name text can be placed RIGHT_OF the button.
			button.setId(234556342);
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(10, 0, 0, 0);
			llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			addView(button, llp);
			int fontSize = ConstantData.getFontSize(2);
			_userNames = new TextView(m_activity);
			_userNames.setTextSize(fontSize);
			_userNames.setMaxLines(3);
			_userNames.setFocusable(false);
			_userNames.setFocusableInTouchMode(false);
			_userNames.setTextColor(Color.BLACK);
			_userNames.setTypeface(Typeface.DEFAULT);
			_userNames.setEllipsize(TruncateAt.MARQUEE);
			RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp1.setMargins(10, 0, 10, 0);
			llp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The text is pinned to the right edge and kept right of the button, so it fills the
			// space that remains in the row.
			llp1.addRule(RelativeLayout.RIGHT_OF, button.getId());
			addView(_userNames, llp1);
		}
		/**
		 * Keeps the current list when given null, then always redraws the names from
		 * _users.toString().
		 */
		private void setUserNames(UserSelectedList users){

			if (users != null)
				_users = users;

			_userNames.setText(_users.toString());
		}
		/**
		 * Returns the result of clone() instead of the stored reference.
		 */
		UserSelectedList getPickedUsers() {
			return _users.clone();
		}

		@Override
		public void OnControlAction(View v,ControlContentInterface cc) {

			if (v instanceof ControlButton) {
				ControlButton cbt = ((ControlButton)v);
				switch(cbt.getButtonType()){
				case 13:
					break;
				default:
					break;
				}
			}
		}
		@Override
		public void resetTemplateValue(PagingAlertTemplateItem template) {

		}
	}
	//--------------------------------------------------------------------------------------------------------------------
	//-------------------------------------------  Message Body group --------------------------------------------------
	private class MsgGroupItem extends GroupLayout implements ResetContent{
		private BaseActivity _activity;
		private EditText _body;
		/**
		 * Returns the body with leading and trailing whitespace removed.
		 */
		String getBody(){
			return _body.getText().toString().trim();
		}
		public MsgGroupItem(BaseActivity activity) {
			super(activity);
			_activity = activity;
			initial();
		}
		/**
		 * Builds a white row with a bold label on the left and a three-line editor filling the
		 * rest of the width.
		 */
		private void initial(){
			LinearLayout addrMain = new LinearLayout(_activity);
			addrMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			addrMain.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(15, 5, 15, 5);
			addView(addrMain,llp);

			RelativeLayout subLayout = new RelativeLayout(_activity);
			subLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			subLayout.setBackgroundColor (Color.WHITE);
			RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addrMain.addView(subLayout, lp);
			int fontSize = ConstantData.getFontSize(2);
			TextView label = new TextView(_activity);
			label.setSingleLine(true);
			label.setEllipsize(TruncateAt.END);
			label.setId(5663);
			label.setTextSize(fontSize);
			label.setText(ConstantData.getStringByID(_activity, R.string.LABEL_COMPOSE_NEW_ALERT_MESSAGE));
			label.setTextColor(Color.BLACK);
			label.setBackgroundColor(Color.WHITE);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			label.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.setMargins(8, 8, 3, 0);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			subLayout.addView(label, lp1);

			_body = new EditText(_activity);
			_body.setLines(3);
			_body.setScrollContainer(false);
			_body.setTextColor(Color.BLACK);
			_body.setBackgroundColor(Color.WHITE);
			_body.setTextSize(fontSize);
			_body.setGravity(6);
			// Lets text longer than the three visible lines scroll inside the field instead of
			// growing it.
			_body.setMovementMethod(ScrollingMovementMethod.getInstance());
			_body.setId(654561);
			// Caps the body at 999 characters; the filter also applies to text set from a
			// template, which is cut to that length.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(999);
			_body.setFilters(FilterArray);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, 0, 0, 0);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp2.addRule(RelativeLayout.RIGHT_OF, label.getId());

			subLayout.addView(_body, lp2);
			// Any edit, including one from resetTemplateValue, marks the whole screen as changed.
			_body.addTextChangedListener(new TextWatcher (){

				@Override
				public void afterTextChanged(Editable arg0) {
					PagerNewAlertUI.this.isChanged = true;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {

				}});

		}
		@Override
		public void resetTemplateValue(PagingAlertTemplateItem template) {
			_body.setText(template.getBody());

		}
	}
	//-----------------------------------------------------------------------------------------
	//-------------------------------------------  Subject  -------------------------------------
	private class SubjectGroupItem extends GroupLayout implements ResetContent{
		private BaseActivity _activity;
		private EditText _subject;
		/**
		 * Returns the subject trimmed; isSubjectEmpty relies on this.
		 */
		String getSubject(){
			return _subject.getText().toString().trim();
		}
		public SubjectGroupItem(BaseActivity activity) {
			super(activity);
			_activity = activity;
			initial();
		}
		/**
		 * Same row layout as the body section, but the label is vertically centred against a one-
		 * to two-line field.
		 */
		private void initial(){
			LinearLayout addrMain = new LinearLayout(_activity);
			addrMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			addrMain.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(15, 5, 15, 5);
			addView(addrMain,llp);

			RelativeLayout subLayout = new RelativeLayout(_activity);
			subLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			subLayout.setBackgroundColor (Color.WHITE);
			RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addrMain.addView(subLayout, lp);
			int fontSize = ConstantData.getFontSize(2);
			TextView label = new TextView(_activity);
			label.setSingleLine(true);
			label.setEllipsize(TruncateAt.END);
			label.setId(365);
			label.setTextSize(fontSize);
			label.setText(R.string.LABEL_COMPOSE_NEW_ALERT_SUBJECT);
			label.setTextColor(Color.BLACK);
			label.setBackgroundColor(Color.WHITE);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			label.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.setMargins(8, 0, 3, 0);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp1.addRule(RelativeLayout.CENTER_VERTICAL);

			subLayout.addView(label, lp1);

			_subject = new EditText(_activity);
			_subject.setTextColor(Color.BLACK);
			_subject.setBackgroundColor(Color.WHITE);
			_subject.setTextSize(fontSize);
			_subject.setLines(1);
			_subject.setMaxLines(2);
			_subject.setScrollContainer(false);
			_subject.setId(565461);
			// Caps the subject at 55 characters, including text that comes from a template.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(55);
			_subject.setFilters(FilterArray);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, 0, 0, 0);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp2.addRule(RelativeLayout.RIGHT_OF, label.getId());

			subLayout.addView(_subject, lp2);
			// Any edit, including one from resetTemplateValue, marks the whole screen as changed.
			_subject.addTextChangedListener(new TextWatcher (){

				@Override
				public void afterTextChanged(Editable arg0) {
					PagerNewAlertUI.this.isChanged = true;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {

				}});


		}
		@Override
		public void resetTemplateValue(PagingAlertTemplateItem template) {
			_subject.setText(template.getSubject());
		}
	}
	//-----------------------------------------------------------------------------------------
	//-------------------------------------------  Priority  -------------------------------------
	private class PriorityRadioGroup extends RelativeLayout  implements ResetContent{
		private BaseActivity _activity;
		private RadioGroupControl _radioGroup;
		/**
		 * The checked radio's id is the priority code, because the buttons below get ids 2, 1 and
		 * 0.
		 */
		int getSelectedProority(){
			return _radioGroup.getCheckedRadioButtonId();
		}
		PriorityRadioGroup(BaseActivity activity){
			super(activity);
			setBackgroundColor(Color.LTGRAY);
			_activity = activity;
			initial();

		}
		/**
		 * Places a bold label on the left and a horizontal row of three radios (low, normal, high
		 * from left to right) on the right.
		 */
		private void initial(){
			// --------- define Title -------------------------------------------
			int fontSize = ConstantData.getFontSize(2);
			TextView label = new TextView(_activity);
			label.setSingleLine(true);
			label.setEllipsize(TruncateAt.END);
			label.setId(4563);
			label.setTextSize(fontSize);
			label.setText(ConstantData.getStringByID(_activity, R.string.LABEL_COMPOSE_NEW_ALERT_PRIORITY));
			label.setTextColor(Color.BLACK);
			label.setBackgroundColor(Color.LTGRAY);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			label.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 3, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(label, lp);
			//----------- group radios --------------------------------------------
			_radioGroup = new RadioGroupControl();
			LinearLayout radioGroupLayout = new LinearLayout(_activity);
			radioGroupLayout.setOrientation(LinearLayout.HORIZONTAL);
			radioGroupLayout.setBackgroundColor(Color.LTGRAY);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			lp1.setMargins(0, 20, 0, 20);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp1.addRule(CENTER_VERTICAL);
			lp1.addRule(RIGHT_OF,label.getId());
			addView(radioGroupLayout, lp1);
			// ---------------- Low priority ----------------------
			final  SelectRadio b1 = new SelectRadio(_activity,Color.LTGRAY, 1);

			b1.setTextSize(fontSize);
			// The radio id is the value that getSelectedProority returns, so id 2 here means low
			// priority.
			b1.setId(2);
			b1.setText(ConstantData.getStringByID(_activity, R.string.LABEL_COMPOSE_NEW_ALERT_PRIORITY_LOW));
			_radioGroup.addRadio(b1);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			llp.setMargins(0, 0, 0, 0);
			radioGroupLayout.addView(b1,llp);

			// ----------------- Normal priority ---------------------
			final  SelectRadio b2 = new SelectRadio(_activity,Color.LTGRAY, 1);
			b2.setTextSize(fontSize);
			b2.setId(1);
			b2.setText(ConstantData.getStringByID(_activity, R.string.LABEL_COMPOSE_NEW_ALERT_PRIORITY_NORMAL));
			_radioGroup.addRadio(b2);
			LinearLayout .LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			llp1.setMargins(0, 0, 0, 0);
			radioGroupLayout.addView(b2,llp1);
			// ----------------- High priority ---------------------
			final  SelectRadio b3 = new SelectRadio(_activity,Color.LTGRAY, 1);
			b3.setTextSize(fontSize);
			b3.setId(0);
			b3.setText(ConstantData.getStringByID(_activity, R.string.LABEL_COMPOSE_NEW_ALERT_PRIORITY_HIGH));
			_radioGroup.addRadio(b3);
			LinearLayout .LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			llp2.setMargins(0, 0, 0, 0);
			radioGroupLayout.addView(b3,llp2);
			// The checks run before the listener is attached, so they neither mark the screen
			// changed nor recompute the override box; they end with normal (1) selected.
			_radioGroup.check(2);
			_radioGroup.check(0);
			_radioGroup.check(1);

			// A user's priority change marks the screen changed and recomputes the override
			// checkbox for the new priority.
			_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId){
					PagerNewAlertUI.this.isChanged = true;
					resetOverwriteNotificationsStatus(getSelectedProority());
				}
			});
		}
		/**
		 * Selects a priority by its radio id; once the listener is attached this also triggers the
		 * override recomputation.
		 */
		void setCheck(int index){
			_radioGroup.check(index);
		}
		@Override
		public void resetTemplateValue(PagingAlertTemplateItem template) {
			_radioGroup.check(template.getSeverity());
		}
	}
	//--------------------------------------------------------------------------------------------------------------------
	//------------------------------------------- OverrideNotifications  ---------------------------------------------------
	private class OverrideNotifications  extends GroupLayout implements ResetContent{

		private BaseActivity _activity;
	    private  SelectCheckBox _overrideSelecttion;
	    private TextView _overridelabel;
		/**
		 * False until setUserEnable is called; while false, touches are passed straight to the
		 * superclass.
		 */
		private boolean isUserEnable ;

		/**
		 * Applies the permission to the checkbox and greys the label, e.g. false shows a GRAY
		 * label and true a BLACK one.
		 */
		public void setUserEnable(boolean isUserEnable) {
			this.isUserEnable = isUserEnable;
			_overrideSelecttion.setUserEnable(isUserEnable);
			int color = isUserEnable?Color.BLACK:Color.GRAY;
			_overridelabel.setTextColor(color);
		}
		public boolean isUserEnable(){
			return isUserEnable;
		}
		/**
		 * Sets the checkbox without touching isChanged.
		 */
		public void reset(boolean isChecked){
			_overrideSelecttion.setCheckStatus(isChecked);
		}
		/**
		 * Uses the non-short-circuit &, so both values are always read. The result is true only
		 * when the box is checked and the feature preference is enabled.
		 */
		boolean isOverridePersonalAlarmSettings(){
			return _overrideSelecttion.isChecked() &
					PagerNewAlertUI.this.m_activity.getCore().getPreferencesManager().getPagerEnableOverrideNotification();
		}

		OverrideNotifications(BaseActivity activity){
			super(activity,ConstantData.COLOR_BACKGROUND_LTGRAY_LIGHT);
			setOrientation(LinearLayout.HORIZONTAL);
			_activity = activity;
			UIManager.setTouchableToView(this);
			initial();
		}
		/**
		 * Clears the group first, then builds a horizontal row with the checkbox followed by its
		 * label.
		 */
		private void initial(){
			removeAllViews();
			LinearLayout addrMain = new LinearLayout(_activity);
			addrMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			addrMain.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(15, 5, 15, 5);
			addView(addrMain,llp);

			_overrideSelecttion = new SelectCheckBox(_activity);
			_overrideSelecttion .setHighlightColor(Color.BLUE);
			_overrideSelecttion.setId(13456);
			_overrideSelecttion .setChecked(true);
			_overrideSelecttion .setChecked(false); // Default is unchecked
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 0, 0);
			addrMain.addView(_overrideSelecttion, lp);
			int fontSize = ConstantData.getFontSize(2);

			_overridelabel = new TextView(_activity);
			_overridelabel.setSingleLine(true);
			_overridelabel.setEllipsize(TruncateAt.END);
			_overridelabel.setId(3654);
			_overridelabel.setTextSize(fontSize);
			_overridelabel.setText(ConstantData.getStringByID(_activity, R.string.LABEL_COMPOSE_NEW_ALERT_OVERRIDE_NOTIFICATIONS));
			_overridelabel.setTextColor(Color.BLACK);
			_overridelabel.setTypeface(Typeface.DEFAULT_BOLD);
			_overridelabel.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Negative left margin that pulls the label toward the checkbox; narrow screens get a
			// smaller overlap.
			int s = -15;

			// smaller label offset on narrow screens
			Window window=PagerNewAlertUI.this.m_activity.getWindow();
			Display	display = window.getWindowManager().getDefaultDisplay();
			// Uses the shorter side of the display, so the choice does not depend on orientation.
			// For example, 480x800 gives 480, which is below 540, so s = -5, while 1080x1920 keeps
			// -15.
			int w = display.getWidth();
			int h = display.getHeight();
			if(w > h ){
				w = h;
			}
			if(w < 540){
				s = -5;
			}
			lp1.setMargins(s, 3, 0, 0);
			addrMain.addView(_overridelabel, lp1);
		}
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if(!isUserEnable()){
				return super.onTouchEvent( event);
			}
			switch(event.getAction()){
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				_overrideSelecttion .setChecked(!_overrideSelecttion .isChecked());
				PagerNewAlertUI.this.isChanged = true;
				break;
				}
			return super.onTouchEvent( event);
		}

		@Override
		public void resetTemplateValue(PagingAlertTemplateItem template) {
			_overrideSelecttion.setChecked(template.isOverridePersonalAlarmSettings());
		}
	}
	//--------------------------------------------------------------------------------------------------------------------
	//------------------------------------------- Responses  ---------------------------------------------------
	private class Responses extends RelativeLayout implements ResetContent{
		private BaseActivity _activity;
		private ResponseSelection _responseSelection;
		/**
		 * Returns the checked response id: 0 none, 2 text, 1 multiple choice, matching the ids
		 * given to the StatusItems.
		 */
		int getResponseType(){
			return _responseSelection.getResponseType();
		}
		Responses(BaseActivity activity){
			super(activity);
			setBackgroundColor(Color.LTGRAY);
			_activity = activity;
			initial();
		}
		/**
		 * Places a bold label on the left and the vertical list of response options to its right.
		 */
		private void initial(){
			int fontSize = ConstantData.getFontSize(2);
			TextView label = new TextView(_activity);
			label.setSingleLine(true);
			label.setEllipsize(TruncateAt.END);
			label.setId(65463);
			label.setTextSize(fontSize);
			label.setText(ConstantData.getStringByID(_activity, R.string.LABEL_COMPOSE_NEW_ALERT_RESPONSES));
			label.setTextColor(Color.BLACK);
			label.setBackgroundColor(Color.LTGRAY);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			label.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(ALIGN_TOP);
			addView(label, lp);

			_responseSelection = new ResponseSelection(_activity);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp1.setMargins(10, 0, 0, 0);
			lp1.addRule(RelativeLayout.ALIGN_RIGHT);
			lp1.addRule(CENTER_VERTICAL);
			lp1.addRule(RIGHT_OF,label.getId());
			// The selection fills the width that is left right of the label.
			addView(_responseSelection, lp1);
		}
		@Override
		public void resetTemplateValue(PagingAlertTemplateItem template) {
			_responseSelection.resetTemplateValue(template);
		}

		//--------------------------------------------------------------------------------------------------------------------
		//-------- response selection  ----------------------------------------------------------------------------------
		private class ResponseSelection extends GroupLayout implements ResetContent{
			private BaseActivity _activity;
			private RadioGroupControl _radioGroup;
			int getResponseType(){
				return _radioGroup.getCheckedRadioButtonId();
			}
			ResponseSelection(BaseActivity activity){
				super(activity,true);
				_activity = activity;
				initial();
			}
			private void initial(){
				// Clears the group, then builds a grey vertical column whose 1-pixel bottom
				// margins show as dividers between the white option rows.
				removeAllViews();
				_radioGroup = new RadioGroupControl();
				LinearLayout radioGroupLayout = new LinearLayout(_activity);
				radioGroupLayout.setOrientation(LinearLayout.VERTICAL);
				radioGroupLayout.setBackgroundColor(Color.GRAY);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llp.setMargins(2, 10, 1, 10);
				addView(radioGroupLayout,llp);
				// --------------------------------------------------------------------------
				final  StatusItem b1 = new StatusItem (_activity,0,
						ConstantData.getStringByID(_activity, R.string.LABEL_COMPOSE_NEW_ALERT_RESPONSE_NONE));
		        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		        llp1.setMargins(0, 0, 0, 1);
		        // Options are shown in the order none (id 0), text (id 2), multiple choice (id 1);
		        // the ids, not the positions, are what getResponseType returns.
		        radioGroupLayout.addView(b1,llp1);
				// --------------------------------------------------------------------------
				final  StatusItem b2 = new StatusItem (_activity,2,
						ConstantData.getStringByID(_activity, R.string.LABEL_COMPOSE_NEW_ALERT_RESPONSE_TEXT_PESONSE));
		        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		        llp2.setMargins(0, 0, 0, 1);
		        radioGroupLayout.addView(b2,llp2);
				// ----------------------------------------------------------------------------------
				final  StatusItem b3 = new StatusItem (_activity,1,
						ConstantData.getStringByID(_activity, R.string.LABEL_COMPOSE_NEW_ALERT_RESPONSE_MULTIPLE_RESPONSE));
		        LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		        llp3.setMargins(0, 0, 0, 0);
		        radioGroupLayout.addView(b3,llp3);

				// Ends with "none" (0) selected. The outer screen's handler is attached only after
				// these checks, so they do not mark the screen changed or show the multiple-choice
				// area.
				_radioGroup.check(2);
				_radioGroup.check(1);
				_radioGroup.check(0);

				// Set after the three items exist, so a single handler can pass each change on to
				// all of them; each one then repaints its highlight from its own checked state.
				_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId){
						// Only id 1 shows the answer editor; selecting 0 or 2 hides it again.
						visibleControlMultipleChoice(checkedId == 1);
						b1.onCheckedChanged(group, checkedId);
						b2.onCheckedChanged(group, checkedId);
						b3.onCheckedChanged(group, checkedId);
						PagerNewAlertUI.this.isChanged = true;
					}
				});
			}

			@Override
			public void resetTemplateValue(PagingAlertTemplateItem template) {
				_radioGroup.check(template.getResponseType());
			}

			/**
			 * One selectable response row: a white row containing a radio, whose background turns
			 * the highlight colour while pressed or checked.
			 */
			private class StatusItem extends RelativeLayout implements ControlContentInterface, View.OnTouchListener,RadioGroup.OnCheckedChangeListener{

		 	private SelectRadio _radio;
			private BaseActivity _activity;
			private int _itemType;
		 	private String _label;
			/**
			 * Only selects; passing false does not clear the check.
			 */
			void setCheck(boolean isChecked){
				if(isChecked)ResponseSelection.this._radioGroup.check(_radio.getId());
			}
			boolean isChecked(){
				return _radio.isChecked();
			}
			/**
			 * White only when the row is neither pressed nor checked. For example, releasing a
			 * press on the checked row keeps the highlight, while releasing on an unchecked row
			 * turns it white.
			 */
			void setSelectedColor(boolean selected){
	        	int color = (!selected && !isChecked())? Color.WHITE:ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED;
	        	_radio.setBackgroundColor(color);
	        	setBackgroundColor(color);
	        }
			 @Override
			    public boolean onTouch(View v, MotionEvent event) {
			        if(event.getAction() == MotionEvent.ACTION_DOWN){
			        	setSelectedColor(true);
			        } else if (event.getAction() == MotionEvent.ACTION_UP) {
			        	setSelectedColor(false);
			        	_radioGroup.check(_radio.getId());

			        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			        	setSelectedColor(false);
			        }

			        return true;
			    }
			 /**
			  * The row and its radio both take the item type as their id; the radio id is what the
			  * group reports as checked.
			  */
			 public StatusItem (BaseActivity activity,int  itemType,String label){
				super(activity);
				setBackgroundColor(Color.WHITE);
				this.setId(itemType);
				UIManager.setTouchableToView(this);
				setOnTouchListener(this);
				_activity = activity;
				_itemType = itemType;
				_label = label;
				setId(itemType);
				initial();
			}
			private void  initial(){
				_radio = new SelectRadio(_activity,Color.WHITE, 2);
				_radio.setOnTouchListener(this);
				_radio.setTypeface(Typeface.DEFAULT);
				_radio.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				_radio.setId(_itemType);
				_radio.setText(_label);
				_radio.setSingleLine(false);
				// Registers the radio with the enclosing selection's group; each item also sets
				// itself as the group's listener until ResponseSelection installs its own.
				ResponseSelection.this._radioGroup.addRadio(_radio);

				ResponseSelection.this._radioGroup.setOnCheckedChangeListener(this);
				RelativeLayout.LayoutParams llp = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
																						RelativeLayout.LayoutParams.WRAP_CONTENT);
				llp.setMargins(10, 0, 0, 0);
				llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				llp.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(_radio,llp);
			}


			@Override
			public void onCheckedChanged(RadioGroup group,int checkedId) {
				setSelectedColor(isChecked());
			}

			@Override
			public int getControlType() {
				return _itemType;
			}

			@Override
			public int getControlSubType() {
				return 0;
			}

			@Override
			public Object getObject() {
				return null;
			}
		}
	}
	}
	//------------------------------------------- Multiple Choice  ------------------------------------------------------
	private class MultipleChoice extends LinearLayout implements ResetContent{
		/**
		 * Checkbox row that decides whether recipients may add a text comment.
		 */
		AllowTextComment _allowTextComment;
		/**
		 * Editor for the list of multiple-choice answer texts.
		 */
		MultipleResponses _multipleResponses;
		boolean notDrawPading;
		BaseActivity _activity;
		boolean isAllowTextComment(){
			return _allowTextComment.isAllowTextComment();
		}
		public String[] getResponses(){
			return _multipleResponses.getResponses();
		}
		/**
		 * Scrolls the inner list and then the outer scroller. ScrollView clamps scrollTo, so the
		 * large y value lands at the bottom of the content.
		 */
		void scrollToLastItem(){
			_multipleResponses.scrollToLastItem();
			PagerNewAlertUI.this.m_scroller.scrollTo(0, 1000000);
		}
		MultipleChoice(BaseActivity activity){
			super(activity);
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundColor(Color.LTGRAY);
			_activity = activity;
			initial();
		}
		/**
		 * Stacks the comment checkbox, a separator and the answer editor.
		 */
		private void initial(){
			_allowTextComment = new AllowTextComment(_activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 5, 0,10);
			addView(_allowTextComment, lp);
			Separator separator = new Separator(m_activity);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp1.setMargins(10, -5, 10, 0);
			addView(separator, lp1);
			_multipleResponses = new MultipleResponses(_activity);
			// The answer editor takes only the width it needs, unlike the full-width rows above
			// it.
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, 5, 0,10);
			addView(_multipleResponses, lp2);

		}
		@Override
		public void resetTemplateValue(PagingAlertTemplateItem template) {
			_allowTextComment.resetTemplateValue(template);
			_multipleResponses.resetTemplateValue(template);
		}
		//--------------------------------------------------------------------------------------------------------------------
		//----------------------------------------------- allowTextComment  --------------------------------------------------
		private class AllowTextComment  extends GroupLayout implements ResetContent{
			private SelectCheckBox _allowTextCommentSelecttion;
			private BaseActivity _activity;
			/**
			 * Read when the alert item is built; it starts checked in initial.
			 */
			boolean isAllowTextComment(){
				return _allowTextCommentSelecttion.isChecked();
			}
			AllowTextComment(BaseActivity activity){
				// Uses the selection highlight colour as the group background.
				super(activity,ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED);
				setOrientation(LinearLayout.HORIZONTAL);
				_activity = activity;
				UIManager.setTouchableToView(this);
				initial();
			}
			private void initial(){
				removeAllViews();
				LinearLayout addrMain = new LinearLayout(_activity);
				addrMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				addrMain.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llp.setMargins(15, 5, 15, 5);
				addView(addrMain,llp);
				_allowTextCommentSelecttion = new SelectCheckBox(_activity);
				_allowTextCommentSelecttion.setHighlightColor(Color.BLUE);
				_allowTextCommentSelecttion.setId(6541);
				// Allowing comments is the default.
				_allowTextCommentSelecttion.setChecked(true);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 0, 0, 0);
				addrMain.addView(_allowTextCommentSelecttion, lp);
				int fontSize = ConstantData.getFontSize(2);
				TextView label = new TextView(_activity);
				label.setSingleLine(true);
				label.setEllipsize(TruncateAt.END);
				label.setId(654873);
				label.setTextSize(fontSize);
				label.setText(R.string.LABEL_COMPOSE_NEW_ALERT_ALLOW_TEXT_COMMENT);
				label.setTextColor(Color.BLACK);
				label.setTypeface(Typeface.DEFAULT_BOLD);
				label.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Fixed -15 overlap toward the checkbox, without the screen-width adjustment used
				// by the override row.
				lp1.setMargins(-15, 3, 0, 0);
				addrMain.addView(label, lp1);

			}
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				switch(event.getAction()){

				case MotionEvent.ACTION_UP:
					_allowTextCommentSelecttion.setChecked(!_allowTextCommentSelecttion.isChecked());
				}
				return super.onTouchEvent(event);
			}
			@Override
			public void resetTemplateValue(PagingAlertTemplateItem template) {
				_allowTextCommentSelecttion.setChecked(template.isAllowResponseComment());

			}
		}
		//--------------------------------------------------------------------------------------------------------------------
		//-----------------------------------------------  Multiple responses --------------------------------------------
		private class MultipleResponses extends LinearLayout implements ResetContent{
			private ResponsesTitle _responsesTitle ;
			/**
			 * Public so that row delete buttons can call it directly.
			 */
			public ResponseList _responseList ;
			private BaseActivity _activity;
			void scrollToLastItem(){
				_responseList.scrollToLastItem();
			}
			public String [] getResponses(){
				return _responseList.getResponses();
			}
			MultipleResponses(BaseActivity activity){
				super(activity);
				setOrientation(LinearLayout.VERTICAL);
				setBackgroundColor(Color.LTGRAY);
				_activity = activity;
				initial();
			}
			/**
			 * The list is assigned to _responseList before its rows are built, because each row's
			 * DeleteButton is given _responseList as its listener while being constructed.
			 * Building the first row inside the ResponseList constructor would still see null.
			 */
			private void initial(){
				_responseList = new ResponseList(_activity);
				_responseList.initial();
				_responsesTitle = new ResponsesTitle(_activity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 0, 20, 0);
				addView(_responsesTitle,lp);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp1.setMargins(0, 10, 0, 0);
				addView(_responseList,lp1);
			}
			@Override
			public void resetTemplateValue(PagingAlertTemplateItem template) {
				_responseList.resetTemplateValue(template);

			}


			//-----------------------------------------------------------------
			//------------------------Responses Title ----------------------------
			class ResponsesTitle extends RelativeLayout{
				private BaseActivity _activity;
				ResponsesTitle(BaseActivity activity){
					super(activity);
					setBackgroundColor(Color.LTGRAY);
					_activity = activity;
					initial();
				}
				private void initial(){
					int fontSize = ConstantData.getFontSize(1);
					TextView label = new TextView(PagerNewAlertUI.this.m_activity);
					label.setId(56782);
					label.setTextSize(fontSize);
					label.setFocusable(false);
					label.setFocusableInTouchMode(false);
					// Reuses the multiple-response option text, with a colon added, as the
					// heading.
					label.setText(ConstantData.getStringByID(_activity, R.string.LABEL_COMPOSE_NEW_ALERT_RESPONSE_MULTIPLE_RESPONSE) +":");
					label.setTextColor(Color.BLACK);
					label.setBackgroundColor(Color.LTGRAY);
					label.setTypeface(Typeface.DEFAULT_BOLD);
					label.setGravity(Gravity.CENTER_VERTICAL);
					RelativeLayout.LayoutParams llp = new  RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(0, 0, 0, 0);
					llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					llp.addRule(RelativeLayout.CENTER_VERTICAL);
					addView(label,llp);
				}
			}
			//-----------------------------------------------------------------
			//------------------------Response list----------------------------
			class ResponseList extends LinearLayout implements ControlListener,ResetContent{
				private ResponseTableList _responseTableList;
				private BaseActivity _activity;
				/**
				 * Posted so that it runs after the pending layout pass. It scrolls the outer view
				 * to the bottom, then focuses the field of the last row, which assumes the table
				 * has at least one row.
				 */
				void scrollToLastItem(){
					
					PagerNewAlertUI.this.m_scroller.post(new Runnable() {
					    @Override
					    public void run() {
							PagerNewAlertUI.this.m_scroller.fullScroll(View.FOCUS_DOWN);
							int size = _responseTableList.getChildCount();
							((ResponseTableItem)_responseTableList.getChildAt(size-1))._respContent.requestFocus();
					    }
					});
				}
				/**
				 * Collects the trimmed texts of all rows, including the trailing entry row, and
				 * skips blank ones. For example, rows "Yes", "", "No" give {"Yes","No"}, and
				 * all-blank rows give null instead of an empty array.
				 */
				public String [] getResponses(){
					Vector<String> ret = new Vector<String>();
					int size = _responseTableList.getChildCount();
					for(int i = 0; i < size; i++){
						String resp =  ((ResponseTableItem)_responseTableList.getChildAt(i)).getResponseContent();
						if(resp.trim().length()>0)ret.addElement(resp);
					}
					return ret.size() == 0?null:ret.toArray(new String[ret.size()]);
				}
				/**
				 * Adds a row only when the last (entry) row has non-blank text. The new row is
				 * appended last, and every earlier row is numbered from 1 and switched to a delete
				 * icon. A layout request is made in every case.
				 */
				synchronized void addResponse(){
					int size = _responseTableList.getChildCount();
					ResponseTableItem item = ((ResponseTableItem)_responseTableList.getChildAt(size-1));
					if(item.getResponseContent().length() > 0){
						_responseTableList.addItem();
						size =  _responseTableList.getChildCount();
						for(int i = 0; i< size-1; i++){
							item = ((ResponseTableItem)_responseTableList.getChildAt(i));
							item.setItemIndex(i+1);
							item._delete.setDelButton(true);
						}
						scrollToLastItem();
					}
					MultipleResponses.this.requestLayout();
				}
				/**
				 * Removes the given row and renumbers all rows except the last, so the trailing
				 * entry row stays unnumbered.
				 */
				synchronized void delResponse(View v){
					_responseTableList.removeView(v);
					int size =  _responseTableList.getChildCount();
					for(int i = 0; i< size-1; i++){
						ResponseTableItem item = ((ResponseTableItem)_responseTableList.getChildAt(i));
						item.setItemIndex(i+1);
					}
				}
				/**
				 * Row count of the table, including the trailing entry row.
				 */
				int getItmeNumber(){
					return _responseTableList.getChildCount();
				}
				/**
				 * Builds no rows; initial must be called after the instance has been assigned to
				 * _responseList.
				 */
				public ResponseList(BaseActivity activity){
					super(activity);
					setOrientation(LinearLayout.VERTICAL);
					setBackgroundColor(Color.LTGRAY);
					_activity = activity;
				}
				void initial(){
					_responseTableList = new ResponseTableList(_activity);
					_responseTableList.initial();
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(0, 0, 0, 0);
					addView(_responseTableList,llp);
				}

				@Override
				public void OnControlAction(View v, ControlContentInterface cc) {
					if(v instanceof ControlButton){
						ControlButton cbtn = (ControlButton) v;
				        
						switch(cbtn.getButtonType()){
						case 14:
							addResponse();
							break;
						case 15:
							delResponse((View)v.getParent());
							break;
						}
					}
					
				}
				@Override
				public void resetTemplateValue(PagingAlertTemplateItem template) {
					_responseTableList.resetTemplateValue(template);
				}

				//---------------------------------------------------------------------------
				//-------------------------------Response list (Table)-----------------------
				class ResponseTableList  extends LinearLayout implements ResetContent {
					private BaseActivity _activity;

					ResponseTableList(BaseActivity activity){
						super(activity);
						setOrientation(LinearLayout.VERTICAL);
						_activity = activity;

					}
					/**
					 * The first row is appended without taking focus and without scrolling,
					 * because the outer _multipleChoice has not been assigned yet at that point.
					 */
					void initial(){
						addItem(false,false,null);

					}
					/**
					 * Appends a focused entry row and scrolls through the outer _multipleChoice,
					 * so it must only run after the screen has finished building.
					 */
					void addItem(){
						addItem(true,false,null);
						_multipleChoice.scrollToLastItem();

					}
					/**
					 * Used for template answers: each one is inserted above the entry row and
					 * shows a delete icon.
					 */
					private void addItem(String respContent){
						addItem(false,true,respContent);

					}
					/**
					 * Reads the current last row's height (0 before any layout) and passes it to
					 * the new row. The row is appended or inserted, optionally focused, and filled
					 * with text when some is given.
					 */
					private void addItem( boolean isMoveFoxcus, boolean isAppend,String respContent){
						int size = getChildCount();
						ResponseTableItem item ;
						int lastItemHeight = 0;
						if(size>0){
							item = ((ResponseTableItem)getChildAt(size-1));
							lastItemHeight= item.getHeight();
						}
						item = new ResponseTableItem(_activity,lastItemHeight);
						LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						llp.setMargins(5, 0, 10, 0);

						if(!isAppend){
							addView(item,llp);
						} else {
							// insert before the trailing "add" row
							addView(item,getChildCount()-1,llp);
							item._delete.setDelButton(true);
						}
						// Focus is requested before any text is set, so filling the text does not
						// move it.
						if(isMoveFoxcus)item._respContent.requestFocus();
						if(respContent != null) item._respContent.setText(respContent);
					}
					@Override
					public void resetTemplateValue(PagingAlertTemplateItem template) {
						 PagingAlertTemplateResponseItem[] responses = template.getResponses();
						 if( responses != null){
							 for(int i = 0, size = responses.length; i < size; i++){
								 if(responses[i].getBody() != null){
									 addItem(responses[i].getBody());
								 }
							 }
							 ////////////////////Reset index//////////////
							 int size = getChildCount();
							 for(int i = 0; i< size-1; i++){
								 ResponseTableItem item = ((ResponseTableItem)getChildAt(i));
								 item.setItemIndex(i+1);
							 }
						 }
					}

				}
				//--------------------------------------------------------------------------------------------------------
				//------------------------------------------- Response item  ---------------------------------------------
				class ResponseTableItem extends RelativeLayout{
					private EditText _respContent;
					private DeleteButton _delete;
					private TextView _rowNumber;
					private BaseActivity _activity;
					private int _lastItemHeight;

					/**
					 * Shows a label such as "3: " for index 3.
					 */
					void setItemIndex(int index){
						_rowNumber.setText(String.valueOf(index)+": ");
					}
					/**
					 * Trimmed text, so whitespace-only answers count as blank when rows are added
					 * or collected.
					 */
					String getResponseContent(){
						return  _respContent.getText().toString().trim();
					}
					ResponseTableItem(BaseActivity activity,int lastItemHeight){
						super(activity);
						setBackgroundColor(Color.LTGRAY);
						_activity = activity;
						_lastItemHeight = lastItemHeight;
						initial();
					}
					private void initial(){
						int fontSize = ConstantData.getFontSize(1);
						_rowNumber = new NumberTextView(_activity);
						_rowNumber.setFocusable(false);
						_rowNumber.setFocusableInTouchMode(false);
						_rowNumber.setTextColor(Color.BLACK);
						_rowNumber.setTypeface(Typeface.DEFAULT_BOLD);
						_rowNumber.setGravity(Gravity.CENTER);

						_rowNumber.setTextSize(fontSize);
						// A single space keeps the number area's height before the row is
						// numbered; the entry row keeps it.
						_rowNumber.setText(" ");
						_rowNumber.setTextColor(Color.BLACK);
						_rowNumber.setBackgroundColor(Color.LTGRAY);
                        RelativeLayout rowNumberlayout = new RelativeLayout(_activity);
                        // Needed so that the text field can sit RIGHT_OF the number area.
                        rowNumberlayout.setId(256433);
                        rowNumberlayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        rowNumberlayout.setBackgroundColor(Color.LTGRAY);
                        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                        llp.addRule(CENTER_VERTICAL);
                        rowNumberlayout.addView(_rowNumber,llp);

						RelativeLayout.LayoutParams llp1 = new  RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						llp1.setMargins(0, 0, 0, 0);
						llp1 .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						llp1 .addRule(CENTER_VERTICAL);
						addView(rowNumberlayout,llp1);
						//---------------------------------------------------------------------
						 _delete = new DeleteButton(_activity,14);
						_delete .setListener(_responseList);
						_delete .setId(36577);
						_delete  .setBackgroundColor(Color.LTGRAY);
						RelativeLayout.LayoutParams llp2 = new  RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						llp2.setMargins(0, 0, 0, 0);
						llp2 .addRule(CENTER_VERTICAL);
						llp2 .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						addView(_delete,llp2);

						//----------------------------------------------------------------------
						_respContent = new EditText(_activity);
						_respContent.setId(1423);
						// Each answer is limited to 128 characters.
						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(128);
						_respContent.setFilters(FilterArray);
						_respContent.setScrollContainer(false);
						_respContent.setTextColor(Color.BLACK);
						_respContent.setBackgroundColor(Color.WHITE);
						_respContent.setTextSize(fontSize);

						// Focus changes can change the field's height, so this row and the answer
						// editor lay out again.
						_respContent.setOnFocusChangeListener(new View.OnFocusChangeListener(){

							@Override
							public void onFocusChange(View arg0, boolean arg1) {
								ResponseTableItem.this.requestLayout();
								MultipleResponses.this.requestLayout();

							}
						});
						// Each edit lays out the row and the editor again and marks the screen as
						// changed.
						_respContent.addTextChangedListener(new TextWatcher() {

							@Override
							public void afterTextChanged(Editable arg0) {
								ResponseTableItem.this.requestLayout();
								MultipleResponses.this.requestLayout();
								PagerNewAlertUI.this.isChanged = true;

							}

							@Override
							public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

							}

							@Override
							public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

							}});

						GroupLayout respContentlayout = new GroupLayout(_activity, true);

						respContentlayout.setId(234231);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						lp.setMargins(5, 5, 5, 5);
						respContentlayout.addView(_respContent, lp);
						RelativeLayout.LayoutParams llp3 = new  RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						llp3 .addRule(CENTER_VERTICAL);
						llp3 .addRule(RelativeLayout.RIGHT_OF,rowNumberlayout.getId());
						// The field stretches between the number area and the button, and its
						// height is reused by NumberTextView when measuring.
						llp3 .addRule(RelativeLayout.LEFT_OF,_delete.getId());
						addView(respContentlayout,llp3);

					}
					/**
					 * Button that shows either a delete image or an add image and handles its own
					 * touches instead of reporting them through the listener.
					 */
					class DeleteButton extends RelativeLayout   implements ControlButtonTypeInterface{

						private 	int _type;
						private ImageView _delete;
						private ImageView _empty;
						private ControlListener m_listener;
						private boolean isDelButton;
						/**
						 * Replaces the shown image with _delete or _empty (the add image) and
						 * resets the highlight.
						 */
						private void setDelButton(boolean isDelButton) {
							this.isDelButton = isDelButton;
							removeAllViews();
							RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							lp.addRule(CENTER_VERTICAL);
							lp.addRule(CENTER_HORIZONTAL);
							addView(isDelButton?_delete:_empty,lp);
							drawColor(false);

						}
						/**
						 * The background colour must be set before setDelButton, because drawColor
						 * reads getBackground() and applies a filter to it.
						 */
						public  DeleteButton(BaseActivity activity, int type){
				        	super(activity);
				        	setBackgroundColor(Color.LTGRAY);
				        	UIManager.setTouchableToView(this);
				        	_type = type;
				        	_delete = new ImageView(activity);
				        	_delete.setImageResource(R.drawable.delete_large);
				        	_empty = new ImageView(activity);
				        	_empty.setImageResource(R.drawable.add_large);
				        	setDelButton(false);
				        }

				    	@Override
				    	public int getButtonType(){
				    		return _type;
				    	}
				    	@Override
				    	public void setButtonType(int btype){
				    		_type = btype;
				    	}
				     	@Override
				     	public void setCtrlEnable(boolean isEnable){
				        }
				        public void setListener(ControlListener listener){
				        	m_listener = listener;
				        }
				        @Override
				        public boolean onTouchEvent(MotionEvent event) {
				        	boolean ret = false;
				        	switch(event.getAction()){
				        	case MotionEvent.ACTION_CANCEL:
				        		ret = true;
				        		drawColor(false);
				        		break;
				        	case MotionEvent.ACTION_DOWN:
				        		ret = true;
				        		drawColor(true);
				        		break;
				        	case MotionEvent.ACTION_UP:
				        		drawColor(false);
				        		ret = true;
				        		if(isDelButton ){
				        			if(_responseList.getItmeNumber()>1)_responseList.delResponse(ResponseTableItem.this);
				        		} else {
				        			_responseList.addResponse();
				        		}
				        		break;
				        	}
				        	return ret;
				        }
						/**
						 * Uses the highlight colour only while pressed and while the delete
						 * image's visibility is VISIBLE, and light grey otherwise. The colour goes
						 * both into a multiply filter on the current background and into a new
						 * background colour.
						 */
						private void drawColor(boolean isFocus){
				        	int color = isFocus &&_delete.getVisibility() == View.VISIBLE?
				        						ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED:
				        							Color.LTGRAY;
							Drawable background = getBackground();
							PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
							background.setColorFilter(filter);
							setBackgroundColor(color);
				        }
					}
					/**
					 * Row-number label whose size is set by onMeasure rather than by its text.
					 */
					class NumberTextView extends TextView {

						 NumberTextView(BaseActivity activity) {
							super(activity);
							 setId(2);
							 setFocusable(false);
				             setFocusableInTouchMode(false);
				             setTextColor(Color.BLACK);
				             setTypeface(Typeface.DEFAULT);
				             setGravity(Gravity.CENTER);

						}
						@Override
					    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

							// width fits two digits; height follows the response field when present
							int fontSize = (int) getTextSize();

							// A new Paint with the default typeface and this view's text size,
							// used only to measure the two-digit sample.
							Paint p = new Paint();
							Rect bounds = new Rect();
							p.setTypeface(Typeface.DEFAULT);
							p.setTextSize(fontSize);
							String text = "99";
							p.getTextBounds(text, 0, text.length(), bounds);
							int text_height = bounds.height();
							if(_respContent!= null)text_height = _respContent.getHeight();
							int measuredWidth = bounds.width()+18;
							int measuredHeight = text_height+18;
							setMeasuredDimension(measuredWidth, measuredHeight);
						}

					}

				}

			}
		}
	}
}
