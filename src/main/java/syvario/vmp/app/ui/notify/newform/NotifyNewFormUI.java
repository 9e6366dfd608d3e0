/*
 * Builds a three-step form for composing a mass notification: step one takes recipients, subject
 * and body; step two takes the response kind, optional multiple-choice answers and optional
 * conference-bridge details; step three takes the contact points to use. Each step is a vertical
 * LinearLayout inside its own ScrollView, built once and kept alive, and resetPageLayout swaps one
 * ScrollView into the middle area, rebuilds the bottom control bar and, when moving forward, first
 * runs isAllowChangePage on the step being left. Inner views set the shared isChanged flag when
 * the user edits anything. They read the shared isInit flag so that programmatic changes during
 * construction or template loading skip validation, focus moves, scrolling and rebuilds. A
 * template given to the constructor is applied on a posted runnable through resetTemplateValue,
 * and getNewNotifyItem reads every step into one MassNotification.
 */
package syvario.vmp.app.ui.notify.newform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.GroupLayout;
import syvario.vmp.app.ui.component.OnCheckboxChangeListener;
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
import syvario.vmp.app.ui.userpicker.UserSelectItem;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.ContactFieldItem;
import syvario.vmp.core.contacts.items.DicContactField;
import syvario.vmp.core.contacts.items.DistListItem;
import syvario.vmp.core.massnotifications.items.MassNotification;
import syvario.vmp.core.massnotifications.items.MassNotificationRecipient;
import syvario.vmp.core.massnotifications.items.MassNotificationResponse;
import syvario.vmp.core.massnotifications.items.MassNotificationTemplate;
import syvario.vmp.utils.IntVector;

/**
 * Acts as the ControlListener for the options button in its own title bar, while the control bar
 * buttons report to the listener passed to the constructor. Its resetTemplateValue fans the
 * template out to the section views of all three steps.
 */
public class NotifyNewFormUI extends RelativeLayout implements ControlListener, ResetNotifyContent {
	// page title index.
	public static final int PAGE_1 = 0;
	public static final int PAGE_2 = 1;
	public static final int PAGE_3 = 2;
	
	// base left margin of the specify field list
	public static final int SPECIFYLIST_LEFT_PADDING = 50;
	
	// response type list
	public static final int RESPONSE_TYPE_NONE = 0;
    /**
     * These values double as radio button IDs: each response PointItem gives its radio the item
     * type as ID, so ResponseSelection.getResponseType returns one of these constants straight
     * from the radio group.
     */
    public static final int RESPONSE_TYPE_RECEIPT = 1;
    public static final int RESPONSE_TYPE_RESPONSE = 2;
    
    //bridge item type list
    public static final int BridgeItem_TYPE_DIAL_IN = 1;
    /**
     * Only used to choose the hint text of a BridgeItem; getNewNotifyItem tells the two bridge
     * boxes apart by the fields that hold them, not by this value.
     */
    public static final int BridgeItem_TYPE_Bridge = 2;
	
	/**
	 * Total step count that SubtitleUI.refresh shows after the "of" string; it matches the three
	 * pages built in intial and the index bound of 2 used in resetPageLayout(boolean).
	 */
	private static final int SUTITLE_MAX = 3;
	private static final int btnDlta = 20;
	
	/**
	 * Index of the step currently shown, starting at 0. Posted scroll runnables read it when they
	 * run, not when they are posted, so they act on whichever page is current at that moment.
	 */
	private int m_pageIndex;
	/**
	 * True from construction until the constructor's posted runnable finishes, and raised again
	 * while resetTemplateValue runs and while a contact-point radio rewrites the checkboxes. While
	 * it is true, isAllowChangePage accepts any page change, ContactPointsLayout.refresh does
	 * nothing, and several listeners skip their focus, scroll, recolour or dirty-marking work.
	 */
	private boolean isInit = true;
	/**
	 * Set to true by edits on any of the three steps; no code in this class sets it back to false,
	 * so once true it stays true for the life of the form.
	 */
	private boolean isChanged;
	
	private ContactsManager m_cMger;
	private BaseActivity m_activity;
	private ControlListener m_controlListener;
	private SubtitleUI m_SubtitleUI;
	/**
	 * Kept so that setPickedUsers can rebuild the contact points for new recipients and re-apply
	 * the template's contact fields to the rebuilt list.
	 */
	private MassNotificationTemplate m_template;
	private EditText m_itemComment;
	
	private LinearLayout m_mainLayout;
	private LinearLayout m_toolBarLayout;
	private ToUser m_toUsers;
	private SubjectGroupItem m_subjectGroupItem;
	private MsgGroupItem m_msgGroupItem;
	private Responses m_responses;
	private BridgeConferenceCheckbox m_BridgeConferenceCheckbox;
	private BridgeLayout m_BridgeLayout;
	private ContactPointsUI m_ContactPointsUI;
	private MultipleChoice m_multipleChoice;
	private UserSelectedList m_UserDispList;
	
	/**
	 * One content layout and one ScrollView per step, indexed by PAGE_1, PAGE_2 and PAGE_3. All
	 * three are built in intial and reused, so widgets on hidden steps keep their values while
	 * another step is shown.
	 */
	private LinearLayout[] m_mains;
	private ScrollView[] m_scrollers;
	private ScrollView m_scrollerMultipleChoice;
	/**
	 * Contact-field dictionary keyed by field ID; the contact-point code looks up each field's
	 * type and display name here and skips any field ID missing from it.
	 */
	private HashMap<Integer,DicContactField> m_dicContactFields;
	
	public boolean isChanged() {
		return isChanged;
	}
	/**
	 * getSubject already trims, so a subject of only spaces counts as empty here; isBodyEmpty
	 * works the same way on the body.
	 */
	public boolean isSubjectEmpty(){
		return m_subjectGroupItem.getSubject().trim().length()<=0;
	}
	public boolean isBodyEmpty(){
		return m_msgGroupItem.getBody().trim().length()<=0;
	}
	
	/**
	 * A null list keeps the previous recipients but still refreshes the names text and marks
	 * ToUser as changed; only a non-empty list marks the whole form changed.
	 */
	public void setPickedUsers(UserSelectedList pickedUsers) {
		m_toUsers.setUserNames(pickedUsers);
		if(pickedUsers!=null && pickedUsers.getCount()>0){
			this.isChanged = true;
			// When a template exists and its contact fields have not yet been applied,
			// ContactPointsUI.initial replaces the contact-point list with one built from the new
			// recipients and the template is re-applied to it. Clearing ToUser.isChanged
			// afterwards stops ContactPointsLayout.refresh from rebuilding again on entering step
			// three and dropping those ticks.
			if ( m_template != null && !m_ContactPointsUI._ContactPointsLayout.isPassTemepleteReset) {
				m_ContactPointsUI.initial();
				m_ContactPointsUI.resetTemplateValue(m_template);
				m_toUsers.isChanged = false;
			}
		}
	}
	/**
	 * Returns whatever UserSelectedList.clone gives for the current recipients rather than the
	 * list object ToUser holds.
	 */
	public UserSelectedList getPickedUserList() {
		return m_toUsers.getPickedUsers();
	}
	/**
	 * Subject and body are read untrimmed here, unlike the trimmed checks in isSubjectEmpty and
	 * isBodyEmpty. Bridge phone and ID are null unless the bridge checkbox is ticked, responses
	 * are null unless the response type is RESPONSE_TYPE_RESPONSE, and the contact fields are the
	 * IDs of every ticked checkbox on step three.
	 */
	public MassNotification getNewNotifyItem(){
		MassNotification ret;
		String subject = m_subjectGroupItem._subject.getText().toString();
		String body = m_msgGroupItem._body.getText().toString();
		boolean reqReceipt = m_responses.getResponseType() == RESPONSE_TYPE_RECEIPT;
		boolean reqResponse = m_responses.getResponseType() == RESPONSE_TYPE_RESPONSE;
		boolean reqBridge = m_BridgeConferenceCheckbox.isChecked();
		String bridgePhone = reqBridge? m_BridgeLayout._BridgeItem_DialIn._itemText.getText().toString(): null;
		String bridgeID = reqBridge? m_BridgeLayout._BridgeItem_Bridge._itemText.getText().toString(): null;
		int[] useContactFields = m_ContactPointsUI.getSelectedContactFields();
		MassNotificationRecipient[] recipients = m_toUsers.getRecipients();
		MassNotificationRecipient[] selectedRecipients = m_toUsers.getSelectedRecipients();
		MassNotificationResponse[] responses = reqResponse? m_multipleChoice.getResponses(): null;
		ret = new MassNotification(subject, body, reqReceipt, reqResponse, reqBridge, bridgePhone, bridgeID, useContactFields, recipients, selectedRecipients, responses);
		return ret;
	}
	public boolean  isMultipleChoice(){
		return m_responses.getResponseType() ==RESPONSE_TYPE_RESPONSE;
	}
	
	@Override
	public void OnControlAction(View v, ControlContentInterface cc) {
		if(v instanceof ControlButtonTypeInterface && cc==null){
			ControlButtonTypeInterface cbt = (ControlButtonTypeInterface)v;
			if(cc==null){
				cbt.getButtonType();
			}
		}else if(!(v instanceof ControlButton) && cc!=null){
			cc.getControlType();
		}
	}
	
	/**
	 * intial builds all three steps before the constructor returns, but the template is applied on
	 * a runnable posted to this view. Until that runnable runs, isInit stays true, so page changes
	 * are not validated and the section listeners stay quiet; the runnable clears isInit even when
	 * no template was given.
	 */
	public NotifyNewFormUI(BaseActivity activity, ControlListener listener, MassNotificationTemplate template) {
		super(activity);
		this.m_activity = activity;
		this.m_controlListener = listener;
		this.m_template = template;
		m_cMger = m_activity.getCore().getContactsManager();
		m_dicContactFields = m_cMger.getContactsFieldsDictionary();
		setBackgroundColor(Color.LTGRAY);
		this.intial();
		this.post(new Runnable() {
			@Override
			public void run() {
				if ( m_template != null ){
					resetTemplateValue(m_template);
				}
				isInit = false;
			}
		});
	}
	/**
	 * Lays out the title bar at the top, the step subtitle below it, the toolbar at the bottom and
	 * the step content between subtitle and toolbar. The BELOW and ABOVE rules refer to view IDs,
	 * so each referenced view gets its ID before the rule that names it is built.
	 */
	private void intial(){
		ControlButton optionsButton = (ControlButton)ControlBarFactory.buildControlButton(m_activity, 35, true, 2);
		optionsButton.setListener(this);
		
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		PagerTitle pagerTitle = new PagerTitle(m_activity, ConstantData.getStringByID(m_activity, R.string.TITLE_NOTIFY_NEW_SEND),
				optionsButton, null, false);
		// The ID only has to be unique among the siblings in this RelativeLayout, because the
		// subtitle's BELOW rule refers to it.
		pagerTitle.setId(0x5a51);
		addView(pagerTitle,llp);
		
		m_SubtitleUI = new SubtitleUI(m_activity);
		m_SubtitleUI.setId(0x677d6);
		llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 0, 0, 0);
		llp.addRule(RelativeLayout.BELOW,pagerTitle.getId());
		addView(m_SubtitleUI,llp);
		
		m_toolBarLayout = new LinearLayout(m_activity);
		m_toolBarLayout.setId(0x849);
		llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(m_toolBarLayout,llp);
		
		m_mainLayout = new LinearLayout(m_activity);
		m_mainLayout.setOrientation(LinearLayout.VERTICAL);
		llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		llp.setMargins(10, 10, 10, 10);
		llp.addRule(RelativeLayout.BELOW,m_SubtitleUI.getId());
		llp.addRule(RelativeLayout.ABOVE,m_toolBarLayout.getId());
		addView(m_mainLayout,llp);
		
		// Pages are built in index order, and step three depends on that: building
		// ContactPointsLayout reads the recipients from m_toUsers, which only exists once step one
		// has been built.
		m_mains = new LinearLayout[3];
		m_scrollers = new ScrollView[3];
		int i;
		for(i = 0; i < 3;i++){
			m_mains[i] =new LinearLayout(m_activity); 
			m_mains[i].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			m_mains[i].setOrientation(LinearLayout.VERTICAL);
			m_mains[i].setBackgroundColor(Color.LTGRAY);
			
			m_scrollers[i] = new ScrollView(m_activity);
			m_scrollers[i].addView(m_mains[i],new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			m_scrollers[i].setId(i+1232);
			initialPageLayout(i);
		}
		
		// With isInit still true this call skips validation, and since m_pageIndex is already
		// PAGE_1 the keyboard is not hidden.
		resetPageLayout(PAGE_1);
	}
	/**
	 * Each call to m_SubtitleUI.refresh here moves _titleIndex to the page being built, so after
	 * the loop in intial it is 2 until the resetPageLayout(PAGE_1) call resets it to 0.
	 */
	private void initialPageLayout(int pageIndex){
		m_mains[pageIndex].removeAllViews();
		m_SubtitleUI.refresh(pageIndex);
		LinearLayout.LayoutParams lp = null;
		switch(pageIndex){
		case PAGE_1:
			m_toUsers = new ToUser(m_activity);
			m_toUsers.setId(0x138);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 10, 0, 0);
			m_mains[pageIndex].addView(m_toUsers,lp);
			
			m_subjectGroupItem = new SubjectGroupItem(m_activity);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 15, 0, 0);
			m_mains[pageIndex].addView(m_subjectGroupItem,lp);
			
			m_msgGroupItem = new MsgGroupItem(m_activity);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 15, 0, 0);
			m_mains[pageIndex].addView(m_msgGroupItem,lp);
			break;
		case PAGE_2:
			m_responses = new Responses(m_activity);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 10, 0, 10);
			m_mains[pageIndex].addView(m_responses,lp);
			
			m_multipleChoice = new MultipleChoice(m_activity);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			m_mains[pageIndex].addView(m_multipleChoice,lp);
			// With isInit true during construction, this only sets the answers to GONE; the
			// keyboard and focus work runs only after initialisation.
			visibleControlMultipleChoice(false);
			
			m_BridgeConferenceCheckbox = new BridgeConferenceCheckbox(m_activity);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 5, 0, 10);
			m_mains[pageIndex].addView(m_BridgeConferenceCheckbox,lp);
			
			m_BridgeLayout = new BridgeLayout(m_activity);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 10, 0, 10);
			m_mains[pageIndex].addView(m_BridgeLayout,lp);
			// The bridge fields start hidden; BridgeConferenceCheckbox.OnCheckboxChanged and its
			// resetTemplateValue are what show them later.
			visibleControlBridgeLayout(false);
			
			m_scrollerMultipleChoice = new ScrollView(m_activity);
			break;
		case PAGE_3:
			m_ContactPointsUI = new ContactPointsUI(m_activity);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 10);
			m_mains[pageIndex].addView(m_ContactPointsUI,lp);
			break;
		}
	}
	
	/**
	 * Moves one step from _titleIndex, bounded to the range 0 to 2. For example, Next on index 2
	 * leaves pIndex at 2 and nothing happens, while Back on index 1 gives 0 and calls
	 * resetPageLayout(0), which may still refuse the move.
	 */
	public void resetPageLayout(boolean isNext){
		int pIndex = m_SubtitleUI._titleIndex;
		if(isNext){
			if(pIndex < 2){
				pIndex ++;
			}
		}else{
			if(pIndex > 0){
				pIndex --;
			}
		}
		if(pIndex != m_SubtitleUI._titleIndex){
			resetPageLayout(pIndex);
		}
	}
	public boolean isAllowChangePage(){
		return isAllowChangePage(m_pageIndex);
	}
	/**
	 * Validates the step being left and reports each problem in an alert. On step one the
	 * recipient, subject and body checks run in that order, and the ret guard means only the first
	 * failure is shown. Step two is checked only for multiple choice, and step three has two
	 * separate messages for having no valid fields and having none ticked.
	 */
	public boolean isAllowChangePage(int currentPageIndex){
		boolean ret = true;
		// During construction and template loading every change is allowed, because the form is
		// being filled by code rather than by the user.
		if(!isInit){
			if(currentPageIndex == PAGE_1){
				UserSelectedList selectedList = getPickedUserList();
				int userCount = selectedList.getContactsSelected();
				//check for UsersSelected=0
				if(ret && userCount<=0){
					String msg = ConstantData.getStringByID(m_activity, R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_RESPONSE_USERS_EMPTY);
					DialogManager.alertNotify(m_activity,msg+"\n");
					ret = false;
				}
				if(ret && isSubjectEmpty()){
					DialogManager.alertNotify(m_activity, ConstantData.getStringByID(m_activity, R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_SUBJECT_EMPTY)+"\n");
					ret = false;
				}
				if(ret && isBodyEmpty()){
					DialogManager.alertNotify(m_activity, ConstantData.getStringByID(m_activity, R.string.DIALOG_NOTIFY_MSG_BODY_EMPTY)+"\n");
					ret = false;
				}
			}else if(currentPageIndex == PAGE_2 && this.isMultipleChoice() ){
				MassNotificationResponse[] reps = m_multipleChoice.getResponses();
				if(reps == null || reps.length == 0){
					String msg = ConstantData.getStringByID(m_activity, R.string.DIALOG_NEW_NOTIFY_RESPONSE_OPTION_EMPTY);
					DialogManager.alertNotify(m_activity, msg+ "\n");
					ret = false;
				}
			}else if(currentPageIndex==PAGE_3){
				if(m_ContactPointsUI.isPointsEmpty()){
					String msg = ConstantData.getStringByID(m_activity, R.string.LABEL_NEW_NOTIFY_ERRPR_No_Contact_Points_Available);
					DialogManager.alertNotify(m_activity, msg+ "\n");
					ret = false;
				}else{
					int[] intArray = m_ContactPointsUI.getSelectedContactFields();
					if(intArray.length==0){
						String msg = ConstantData.getStringByID(m_activity, R.string.LABEL_NEW_NOTIFY_ERRPR_No_Contact_Points_Selected);
						DialogManager.alertNotify(m_activity, msg+ "\n");
						ret = false;
					}
				}
			}
			// On failure the step is scrolled back to the top on a posted runnable, after the
			// alert has been raised.
			if(!ret){
				m_scrollers[m_pageIndex].post(new Runnable() {
					@Override
					public void run() {
						m_scrollers[m_pageIndex].fullScroll(ScrollView.FOCUS_UP);
					}
				});
			}else 
				ret = true;
		}
		return ret;
	}
	/**
	 * Uses the window token of the focused view, or of this form when nothing has focus, so the
	 * request always has a token to work with.
	 */
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = m_activity.getCurrentFocus();
		imm.hideSoftInputFromWindow((focus != null? focus: this).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * The guard decides when leaving a step is validated, since && binds tighter than ||. Leaving
	 * step one (index 0) is always validated; from index 1, going back to 0 skips validation but
	 * going on to 2 is checked; leaving index 2 is never validated. For example, 0 to 1 runs the
	 * step one checks, while 1 to 0 moves at once.
	 */
	private void resetPageLayout(int pageIndex){
		if(
				isInit || 
				m_pageIndex!=PAGE_1&&(pageIndex==PAGE_1||m_pageIndex!=PAGE_2) || 
				isAllowChangePage(m_pageIndex)
			){
			
			// The keyboard is hidden only on a real change of step, and not when leaving step
			// three.
			if(m_pageIndex != PAGE_3 && pageIndex != m_pageIndex ) hideKeyboard();
			m_mainLayout.removeAllViews();
			m_toolBarLayout.removeAllViews();
			m_SubtitleUI.refresh(pageIndex);
			m_pageIndex = pageIndex;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			// removeAllViews above detaches the previously shown ScrollView, so every ScrollView
			// has no parent when it is added here and can be moved between steps freely.
			m_mainLayout.addView(m_scrollers[pageIndex],lp);
			// Posted so the scroll to the top runs after the newly added ScrollView has been laid
			// out.
			m_scrollers[m_pageIndex].post(new Runnable() {
				@Override
				public void run() {
					m_scrollers[m_pageIndex].fullScroll(ScrollView.FOCUS_UP);
				}
			});
			// Entering step three rebuilds the contact points only if the recipients changed since
			// the last build. On step one focus goes to the subject, then the body, then back to
			// the subject, which is where it ends up; on step two it ends on the bridge checkbox.
			if(pageIndex==PAGE_3){
				 m_ContactPointsUI.refresh();
			}else if(pageIndex==PAGE_1){
				m_subjectGroupItem._subject.requestFocus();
				m_msgGroupItem._body.requestFocus();
				m_subjectGroupItem._subject.requestFocus();
			}else if(pageIndex==PAGE_2){
				m_responses.requestFocus();
				m_BridgeConferenceCheckbox.requestFocus();
			}
			// Button codes passed to ControlBarFactory for each step; step one gets two buttons
			// and the other steps three. Their actions go to the listener passed to the
			// constructor, not to this form.
			int[] controlBTs = null;
			switch(pageIndex){
			case PAGE_1:
				controlBTs = new int[]{11, 74};
				break;
			case PAGE_2:
				controlBTs = new int[]{75, 11, 74};
				break;
			case PAGE_3:
				controlBTs = new int[]{75, 11, 10};
				break;
			}
			CtrlBarLayout controbarlayout = (CtrlBarLayout)ControlBarFactory.buildControlBar(m_activity, m_controlListener, controlBTs, true, 3);
			controbarlayout.setId(0x15);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			m_toolBarLayout.addView(controbarlayout,lp1);
		}
	}
	
	/**
	 * Holding isInit true keeps the section listeners from reacting while values are written.
	 * ToUser ignores the template, the bridge checkbox sets the bridge fields' visibility itself,
	 * and the contact points apply the template only once. isInit is cleared at the end even when
	 * it was already true on entry.
	 */
	@Override
	public void resetTemplateValue(MassNotificationTemplate template) {
		isInit = true;
		m_toUsers.resetTemplateValue(template);
		m_toUsers.isChanged = false;
		m_subjectGroupItem.resetTemplateValue(template);
		m_msgGroupItem.resetTemplateValue(template);
		m_responses.resetTemplateValue(template);
		m_BridgeConferenceCheckbox.resetTemplateValue(template);
		m_ContactPointsUI.resetTemplateValue(template);
		isInit = false;
	}
	/**
	 * After initialisation, showing the answers scrolls to the last answer row, and hiding them
	 * hides the keyboard and moves focus to the bridge checkbox, so focus does not stay in a
	 * hidden field.
	 */
	private void visibleControlMultipleChoice(boolean isVisible){
		m_multipleChoice.setVisibility(isVisible? View.VISIBLE: View.GONE);
		if(isVisible && !isInit){
			m_multipleChoice.scrollToLastItem();
		}
		if(!isVisible &&!isInit) {
			hideKeyboard();
			m_responses.requestFocus();
			m_BridgeConferenceCheckbox.requestFocus();
		}
	}
	/**
	 * Showing the bridge fields scrolls the step to the bottom and focuses the dial-in box without
	 * checking isInit; the callers here only show them once initialisation is over.
	 */
	private void visibleControlBridgeLayout(boolean isVisible){
		m_BridgeLayout.setVisibility(isVisible? View.VISIBLE: View.GONE);
		if(isVisible){
			m_BridgeLayout.scrollToLastItem();
			m_BridgeLayout._BridgeItem_DialIn.requestFocus();
		}else if(!isInit) {
			hideKeyboard();
			m_responses.requestFocus();
			m_BridgeConferenceCheckbox.requestFocus();
		}
	}
	
	//*****************Bellow is Page One **************
	private class ToUser extends GroupLayout implements ResetNotifyContent, ControlContentInterface{
		private TextView _userNames;
		private AddButton _addButton;
		/**
		 * ToUser's own change flag, separate from the form's: setUserNames sets it, and it is
		 * cleared after the contact points are rebuilt or the template is re-applied.
		 * ContactPointsLayout.refresh uses it to decide whether step three must be rebuilt.
		 */
		private boolean isChanged;
		private BaseActivity _activity;
		private UserSelectedList _users;

		ToUser(BaseActivity activity){
			super(activity);
			setBackgroundColor(Color.LTGRAY);
			_activity = activity;
			// Starts with an empty list from the contacts manager, so the step-one checks fail
			// until recipients are picked.
			_users = new UserSelectedList(activity.getCore().getContactsManager(), false); 
			initial();
		}
		/**
		 * The "To" label is pinned left and the add button right, and the names text sits between
		 * them through RIGHT_OF and LEFT_OF rules, so both IDs must be set before those rules are
		 * built.
		 */
		private void initial(){
			LinearLayout addrMain = new LinearLayout(_activity);
			addrMain.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			addrMain.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(15, 5 , 15, 5);
			addView(addrMain, lp);
			
			RelativeLayout subLayout = new RelativeLayout(_activity);
			subLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			subLayout.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addrMain.addView(subLayout, llp);
			
			int fontSize = ConstantData.getFontSize(2);
			TextView label = new TextView(_activity);
			label.setSingleLine(true);
			label.setEllipsize(TruncateAt.END);
			label.setId(2543);
			label.setTextSize(fontSize);
			label.setText(ConstantData.getStringByID(_activity, R.string.BUTTON_LABEL_TO)+": ");
			label.setTextColor(Color.BLACK);
			label.setBackgroundColor(Color.WHITE);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			label.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams llp1= new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp1.setMargins(8, 0, 3, 0);
			llp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			llp1.addRule(RelativeLayout.CENTER_VERTICAL);
			subLayout.addView(label,llp1);
			
			_addButton = new AddButton(_activity);
			_addButton.setId(0xbbe0cf);
			_addButton.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			llp2.setMargins(0, 0, 0, 10);
			llp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			llp2.addRule(RelativeLayout.CENTER_VERTICAL);
			llp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			subLayout.addView(_addButton,llp2);
			
			_userNames = new TextView(m_activity);
			_userNames.setTextSize(fontSize);
			_userNames.setMaxLines(3);
			_userNames.setFocusable(false);
			_userNames.setFocusableInTouchMode(false);
			_userNames.setTextColor(Color.BLACK);
			_userNames.setTypeface(Typeface.DEFAULT);
			_userNames.setEllipsize(TruncateAt.MARQUEE);
			RelativeLayout.LayoutParams llp3 = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp3.setMargins(0, 10, 0, 10 );
			llp3.addRule(RelativeLayout.CENTER_VERTICAL);
			llp3.addRule(RelativeLayout.RIGHT_OF,label.getId());
			llp3.addRule(RelativeLayout.LEFT_OF,_addButton.getId());
			subLayout.addView(_userNames,llp3);
		}
		/**
		 * A null argument keeps the current list; either way the names text is rewritten from the
		 * list's toString and the flag for step three is raised.
		 */
		private void setUserNames(UserSelectedList users){
			if(users!=null){
				_users = users;
			}
			_userNames.setText(this._users.toString());
			isChanged = true;
		}
		UserSelectedList getPickedUsers(){
			return _users.clone();
		}
		MassNotificationRecipient[] getRecipients(){
			return _users.getAllNotificationRecipients();
		}
		MassNotificationRecipient[] getSelectedRecipients() {
			return _users.getSelectedRecipients();
		}
		@Override
		public void resetTemplateValue(MassNotificationTemplate template) {
		}
		@Override
		public int getControlType() {
			return 13;
		}
		@Override
		public int getControlSubType() {
			return 0;
		}
		
		/**
		 * Passes this ToUser as both the view and the content to the form's listener, which can
		 * identify it by getControlType.
		 */
		private void addUserBtnAction(){
			m_controlListener.OnControlAction(this,this);
		}

		@Override
		public Object getObject() {
			return null;
		}

		class AddButton extends RelativeLayout{
			private ImageView _btnIcon;
			private BaseActivity _activity;
		
			public AddButton(BaseActivity activity) {
				super(activity);
				_activity = activity;
				setMinimumHeight((int)(60*UIManager.getPortaitProportionRatio(_activity)));
				UIManager.setTouchableToView(this);
				initial();
			}
			private void initial(){
				int h = (int)(60*UIManager.getPortaitProportionRatio(_activity));
				int w = h;
				int drawable = R.drawable.icon_notify_add;
				_btnIcon = new ImageView(_activity);
				_btnIcon.setImageResource(drawable);
				_btnIcon.setScaleType(ScaleType.FIT_CENTER);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				addView(_btnIcon, lp);
				drawColor(false);
			}
			/**
			 * Highlights on press and restores on cancel; on release it restores the colour and
			 * asks the form's listener to pick recipients. Every handled action returns true, so
			 * this view keeps getting the rest of the gesture.
			 */
			@Override
			public boolean onTouchEvent(MotionEvent event){
				boolean ret = false;
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN :
					ret = true;
					drawColor(true);
					break;
				case MotionEvent.ACTION_UP:
					drawColor(false);
					ret = true;
					addUserBtnAction();
					break;
				case MotionEvent.ACTION_CANCEL:
					ret = true;
					drawColor(false);
					break;
				default:break;
				}
				return ret;
			}
			private void drawColor(boolean isFocus){
				setBackgroundColor(isFocus? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED: Color.WHITE);
			}
		} 
	}
	private class SubtitleUI extends RelativeLayout{
		private TextView _subTitleName;
		private BaseActivity _activity;
		/**
		 * Read by resetPageLayout(boolean) as the index of the step currently shown.
		 */
		private int _titleIndex;
		
		/**
		 * Joins the Step string, the step number, the Of string and SUTITLE_MAX with spaces; index
		 * 1 gives the Step text, then 2, then the Of text, then 3.
		 */
		void refresh(int titleIndex){
			_titleIndex = titleIndex;
			String title = ConstantData.getStringByID(m_activity, R.string.TITLE_NOTIFY_SUBTILTE_Step);
			title +=" ";
			title += (titleIndex+1);
			title +=" ";
			title += ConstantData.getStringByID(m_activity, R.string.TITLE_NOTIFY_SUBTILTE_Of);
			title +=" ";
			title += SUTITLE_MAX;
			_subTitleName.setText(title);
		}
		SubtitleUI(BaseActivity activity) {
			super(activity);
			_activity = activity;
			setBackgroundColor(Color.BLACK);
			UIManager.setTouchableToView(this);
			initial();
		}
		void initial(){
			int h = (int)(50*UIManager.getPortaitProportionRatio(_activity));
			setMinimumHeight(h);
			int fontSize = ConstantData.getFontSize(2);
			_subTitleName = new TextView(_activity);
			_subTitleName.setId(2222);
			_subTitleName.setMaxLines(2);
			_subTitleName.setEllipsize(TruncateAt.END);
			_subTitleName.setTextSize(fontSize);
			_subTitleName.setFocusable(false);
			_subTitleName.setFocusableInTouchMode(false);
			_subTitleName.setTextColor(Color.WHITE);
			_subTitleName.setEllipsize(TruncateAt.END);
			_subTitleName.setGravity(Gravity.CENTER);
			_subTitleName.setTypeface(Typeface.DEFAULT_BOLD);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, h);
			lp.setMargins(5, 0, 5, 0);
			lp.addRule(CENTER_IN_PARENT);
			addView(_subTitleName,lp);
		}
		
	}
	
	//*****************Bellow is Page Two **************
	private class Responses extends LinearLayout implements ResetNotifyContent{
		private ResponseSelection _responseSelection;
		private BaseActivity _activity;
		
		/**
		 * Returns the ID of the checked radio, which is one of the RESPONSE_TYPE constants because
		 * each radio's ID is set to its item type.
		 */
		int getResponseType(){
			return _responseSelection.getResponseType();
		}
		Responses(BaseActivity activity) {
			super(activity);
			setBackgroundColor(Color.LTGRAY);
			setOrientation(LinearLayout.VERTICAL);
			_activity = activity;
			initial();
		}
		private void initial(){
			int fontSize = ConstantData.getFontSize(2);
			Separator title = new Separator(m_activity, ConstantData.getStringByID(m_activity, R.string.LABEL_COMPOSE_NEW_ALERT_RESPONSES));
			title.setFontSize(fontSize);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 10, 0, 0 );
			addView(title,lp);
			
			_responseSelection = new ResponseSelection(_activity);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, 10, 0, 10);
			addView(_responseSelection,lp1);
		}
		@Override
		public void resetTemplateValue(MassNotificationTemplate template) {
			_responseSelection.resetTemplateValue(template);
		}
		private class ResponseSelection extends RelativeLayout implements ResetNotifyContent{
			private RadioGroupControl _radioGroup;
			private BaseActivity _activity;
			
			int getResponseType(){
				return _radioGroup.getCheckedRadioButtonId();
			}
			ResponseSelection(BaseActivity activity) {
				super(activity);
				_activity = activity;
				setBackgroundColor(Color.LTGRAY);
				initial();
			}
			/**
			 * The first two options are a third of the screen width less 40 pixels of margins, and
			 * the third wraps its content and is pinned to the right edge. For example, a
			 * 720-pixel-wide display gives (720 - 40) / 3 = 226 pixels for each of the first two.
			 */
			private void initial(){
				removeAllViews();
				Window window = _activity.getWindow();
				Display display = window.getWindowManager().getDefaultDisplay();
				int w  = (display.getWidth() - 20 - 20)/3;
				_radioGroup = new RadioGroupControl();
				PointItem b1 = new PointItem(_activity, RESPONSE_TYPE_NONE, ConstantData.getStringByID(_activity, R.string.LABEL_NEW_NOTIFY_RESPONSE_None), true);
				b1.setId(0x79ff);
				RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
				llp.setMargins(10, 0, 0, 1);
				llp.addRule(ALIGN_PARENT_LEFT);
				llp.addRule(CENTER_VERTICAL);
				addView(b1,llp);
				
				PointItem b2 = new PointItem(_activity, RESPONSE_TYPE_RECEIPT, ConstantData.getStringByID(_activity, R.string.LABEL_NEW_NOTIFY_RESPONSE_Get_Receipt), true);
				b2.setId(0x2fa04f);
				RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
				llp1.setMargins(0, 0, 0, 1);
				llp1.addRule(RIGHT_OF, b1.getId());
				llp1.addRule(CENTER_VERTICAL);
				addView(b2,llp1);
				
				PointItem b3 = new PointItem(_activity, RESPONSE_TYPE_RESPONSE, ConstantData.getStringByID(_activity, R.string.LABEL_NEW_NOTIFY_RESPONSE_Get_Response), false);
				b3.setId(0x1434c7);
				RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llp2.setMargins(0, 0, 10, 0);
				llp2.addRule(RIGHT_OF, b2.getId());
				llp2.addRule(ALIGN_PARENT_RIGHT);
				llp2.addRule(CENTER_VERTICAL);
				addView(b3,llp2);
				// Ends with RESPONSE_TYPE_NONE checked. These calls run before the listener below
				// is attached, so they do not show the answer list or mark the form changed.
				_radioGroup.check(RESPONSE_TYPE_RESPONSE);
				_radioGroup.check(RESPONSE_TYPE_RECEIPT);
				_radioGroup.check(RESPONSE_TYPE_NONE);
				_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId) {
									// The listener does not check isInit, so a template load whose
									// check reaches it also sets isChanged;
									// visibleControlMultipleChoice itself skips its focus and
									// scroll work during initialisation.
									visibleControlMultipleChoice(checkedId==RESPONSE_TYPE_RESPONSE);
									isChanged = true;
								}
						}
				);
			}
			/**
			 * When a template asks for both, the receipt takes priority; the answer list is filled
			 * only when the response type wins.
			 */
			@Override
			public void resetTemplateValue(MassNotificationTemplate template) {
				int type = RESPONSE_TYPE_NONE;
				if(template.getReqReceipt()){
					type = RESPONSE_TYPE_RECEIPT;
				}else if(template.getReqResponse()){
					type = RESPONSE_TYPE_RESPONSE;
				}
				_radioGroup.check(type);
				if( type == RESPONSE_TYPE_RESPONSE ){
					m_multipleChoice.resetTemplateValue(template);
				}
			}
			private class PointItem extends RelativeLayout implements ControlContentInterface, View.OnTouchListener, RadioGroup.OnCheckedChangeListener{
				private SelectRadio _radio;
				private BaseActivity _activity;
				private int _itemType;
				private String _label;
				private boolean isMessure;
				
				/**
				 * Only checks, never unchecks; turning an option off happens when another radio in
				 * the same group is checked.
				 */
				void setCheck(boolean isChecked){
					if(isChecked){
						_radioGroup.check(_radio.getId());
					}
				}
				boolean isChecked(){
					return _radio.isChecked();
				}
				/**
				 * Uses the highlight colour while the row is pressed or its radio is checked, and
				 * white otherwise, for both the radio and the row.
				 */
				void setSelectedColor(boolean selected){
					int i=selected||isChecked()?ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED:Color.WHITE;
					_radio.setBackgroundColor(i);
					setBackgroundColor(i);
				}
				/**
				 * Registered on both the row and its radio and returns true for every event, so
				 * the radio's own click handling never runs; a release checks this radio through
				 * the group instead.
				 */
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						setSelectedColor(true);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						setSelectedColor(false);
						_radioGroup.check(_radio.getId());
					}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
						setSelectedColor(false);
					}
					return true;
				}
				
				/**
				 * The caller replaces the row's ID with setId after construction, before its
				 * layout rules refer to it; the ID the group reports is the radio's, which initial
				 * sets to the item type.
				 */
				public PointItem(BaseActivity activity, int itemType, String label, boolean isMessure) {
					super(activity);
					_activity = activity;
					_itemType = itemType;
					_label = label;
					this.isMessure = isMessure;
					setBackgroundColor(Color.WHITE);
					setId(itemType);
					UIManager.setTouchableToView(this);
					setOnTouchListener(this);
					setWillNotDraw(false);
					setId(itemType);
					int h = (int)(100*UIManager.getPortaitProportionRatio(_activity));
					setMinimumHeight(h);
					initial();
				}
		
				private void initial(){
					_radio = new SelectRadio(_activity, -1, 2);
					_radio.setOnTouchListener(this);
					_radio.setTypeface(Typeface.DEFAULT);
					_radio.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					_radio.setId(_itemType);
					
					_radio.setText(_label);
					_radio.setSingleLine(false);
					_radioGroup.addRadio(_radio);
					_radioGroup.setOnCheckedChangeListener(this);
					RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT);
					llp.setMargins(10, 0, 0, 0);
					llp.addRule(RelativeLayout.CENTER_VERTICAL);
					llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					addView(_radio,llp);
				}
				/**
				 * Draws a gray line down the row's left edge to separate it from the previous
				 * option; setWillNotDraw(false) in the constructor is what makes a layout like
				 * this call onDraw.
				 */
				@Override
				protected void onDraw(Canvas canvas){
					super.onDraw(canvas); 
					drawEditGrp(canvas,this.getWidth(),this.getHeight());
				}
				
				public void drawEditGrp(Canvas canvas, int width, int height){
					Paint p = new Paint();
					p.setColor(Color.GRAY);
					p.setAlpha(255);
					p.setStyle(Style.FILL);
					canvas.drawLine(0 , 0 , 0 , height,p);
				}
				/**
				 * After initialisation, rows built with isMessure true are forced to a third of
				 * the screen width less 40 pixels, and 100 pixels scaled by the portrait ratio in
				 * height; during initialisation the normal measurement stands.
				 */
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					if(!isInit && isMessure){
						Window window = _activity.getWindow();
						Display display = window.getWindowManager().getDefaultDisplay();
						int w  = (display.getWidth() - 20 - 20)/3;
						int h = (int)(100*UIManager.getPortaitProportionRatio(_activity));
						setMeasuredDimension(w, h);
					}
				}
				/**
				 * Each row listens to the shared group and recolours itself from its own radio's
				 * checked state whenever any option changes.
				 */
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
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
	
	private class BridgeConferenceCheckbox extends GroupLayout implements ResetNotifyContent, OnCheckboxChangeListener{
		private SelectCheckBox _chechbox;
		private TextView _chechboxLabel;
		private BaseActivity _activity;

		public boolean isChecked(){
			return _chechbox.isChecked();
		}
		public void reset(boolean isChecked){
			_chechbox.setCheckStatus(isChecked);
		}
		
		BridgeConferenceCheckbox(BaseActivity activity){
			super(activity, ConstantData.COLOR_BACKGROUND_LTGRAY_LIGHT);
			this.setOrientation(LinearLayout.HORIZONTAL);
			_activity = activity;
			UIManager.setTouchableToView(this);
			initial();
		}
		private void initial(){
			removeAllViews();
			
			LinearLayout addrMain = new LinearLayout(_activity);
			addrMain.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			addrMain.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(15, 5 , 15, 5);
			addView(addrMain, llp);
			
			_chechbox = new SelectCheckBox(_activity, this);
			_chechbox.setHighlightColor(Color.BLUE);
			_chechbox.setId(0x309d);
			// Ticking then unticking leaves the box unticked; the OnCheckboxChanged callbacks that
			// this may cause are ignored because isInit is still true while the form is built.
			_chechbox.setChecked(true);
			_chechbox.setChecked(false);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 0, 0);
			addrMain.addView(_chechbox, lp);
			
			int fontSize = ConstantData.getFontSize(2);
			_chechboxLabel = new TextView(_activity);
			_chechboxLabel.setSingleLine(true);
			_chechboxLabel.setEllipsize(TruncateAt.END);
			_chechboxLabel.setId(0xDF8);
			_chechboxLabel.setTextSize(fontSize);
			_chechboxLabel.setText(ConstantData.getStringByID(_activity, R.string.LABEL_NEW_NOTIFY_Bridge_to_Conference));
			_chechboxLabel.setTextColor(Color.BLACK);
			_chechboxLabel.setTypeface(Typeface.DEFAULT_BOLD);
			_chechboxLabel.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			Window window = m_activity.getWindow();
			Display display = window.getWindowManager().getDefaultDisplay();
			int w = display.getWidth();
			int h = display.getHeight();
			if(w>h) w=h;
			int base = 540;
			int s=5;
			if (w<base){
				s=5;
			}
			lp1.setMargins(s, 3, 0, 0);
			addrMain.addView(_chechboxLabel,lp1);
		}
		/**
		 * A release anywhere on the row toggles the box and marks the form changed; the box's
		 * OnCheckboxChanged callback then shows or hides the bridge fields.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event){
			if(event.getAction()==MotionEvent.ACTION_UP){
				_chechbox.setChecked(!_chechbox.isChecked());
				isChanged = true;
			}
			return super.onTouchEvent(event);
		}
		/**
		 * Sets the bridge fields' visibility directly, because OnCheckboxChanged ignores changes
		 * while isInit is true during template loading. The two boxes are filled only when the
		 * template asks for a bridge.
		 */
		@Override
		public void resetTemplateValue(MassNotificationTemplate template) {
			_chechbox.setChecked(template.getReqBridge());
			m_BridgeLayout.setVisibility(template.getReqBridge()? View.VISIBLE: View.GONE);
			if(template.getReqBridge()){
				m_BridgeLayout.resetTemplateValue(template);
			}
		}
		@Override
		public void OnCheckboxChanged(boolean isChecked) {
			// Ignored during init; construction keeps the bridge fields hidden and a template
			// reset sets their visibility itself.
			if(!isInit){
				visibleControlBridgeLayout(isChecked);
			}
		}
		
	}
	private class BridgeLayout extends LinearLayout implements ResetNotifyContent{
		BridgeItem _BridgeItem_DialIn;
		BridgeItem _BridgeItem_Bridge;
		boolean notDrawPading;
		BaseActivity _activity;
		/**
		 * Posted so the scroll to the bottom runs after the newly shown bridge fields have been
		 * laid out.
		 */
		void scrollToLastItem(){
			m_scrollers[m_pageIndex].post(new Runnable() {
				@Override
				public void run()
				{
					m_scrollers[m_pageIndex].fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}
		BridgeLayout(BaseActivity activity) {
			super(activity);
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundColor(Color.LTGRAY);
			this._activity = activity;
			initial();
		}
		private void initial(){
			removeAllViews();
			_BridgeItem_DialIn = new BridgeItem(_activity, BridgeItem_TYPE_DIAL_IN);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 15, 0, 15);
			addView(_BridgeItem_DialIn,lp);
			
			_BridgeItem_Bridge = new BridgeItem(_activity, BridgeItem_TYPE_Bridge);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, 10, 0, 15);
			addView(_BridgeItem_Bridge,lp1);
		}
		/**
		 * Fills the dial-in box with the template's bridge phone and the bridge box with its
		 * bridge ID, which are the two boxes getNewNotifyItem reads back.
		 */
		@Override
		public void resetTemplateValue(MassNotificationTemplate template) {
			_BridgeItem_DialIn._itemText.setText(template.getBridgePhone());
			_BridgeItem_Bridge._itemText.setText(template.getBridgeID());
		}
		
		private class BridgeItem extends GroupLayout implements ResetNotifyContent{
			private EditText _itemText;
			private BaseActivity _activity;
			private int _type;
			
			String getSubject(){
				return _itemText.getText().toString().trim();
			}
			public BridgeItem(BaseActivity activity, int type){
				super(activity);
				_activity = activity;
				_type = type;
				initial();
			}
			
			private void initial(){
				LinearLayout addrMain = new LinearLayout(_activity);
				addrMain.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				addrMain.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llp.setMargins(15, 5 , 15, 5);
				addView(addrMain, llp);
				
				RelativeLayout subLayout = new RelativeLayout(_activity);
				subLayout.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				subLayout.setBackgroundColor(Color.WHITE);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				addrMain.addView(subLayout, lp);
					
				int fontSize = ConstantData.getFontSize(2);
				// Every type other than BridgeItem_TYPE_Bridge gets the dial-in hint.
				String hint = ConstantData.getStringByID(_activity, R.string.LABEL_NEW_NOTIFY_Dial_in);
				if(_type==BridgeItem_TYPE_Bridge)
					hint = ConstantData.getStringByID(_activity, R.string.LABEL_NEW_NOTIFY_Bridge);
				_itemText = new EditText(_activity);
				_itemText.setTextColor(Color.BLACK);
				_itemText.setHint(hint);
				_itemText.setBackgroundColor(Color.WHITE);
				_itemText.setTextSize(fontSize);
				_itemText.setMinLines(2);
				_itemText.setMaxLines(3);
				_itemText.setScrollContainer(false);
				_itemText.setId(0x53625);
				RelativeLayout.LayoutParams lp1= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp1.setMargins(0, 0, 0, 0);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				subLayout.addView(_itemText,lp1);

				// Any edit, including text written by a template, marks the form changed.
				_itemText.addTextChangedListener(new TextWatcher(){
					@Override
					public void afterTextChanged(Editable s) {
						isChanged = true;
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						
					}
				});
				
			}
			@Override
			public void resetTemplateValue(MassNotificationTemplate template) {
				_itemText.setText(template.getSubject());
			}
		}
	}
	
	//*****************Bellow is Page Three **************
	private class ContactPointsUI extends LinearLayout implements ResetNotifyContent{
		/**
		 * Wraps the section title and the contact-point list; setPickedUsers replaces the list by
		 * calling initial, which builds a fresh ContactPointsLayout.
		 */
		private ContactPointsLayout _ContactPointsLayout;
		private BaseActivity _activity;
		
		int[] getSelectedContactFields(){
			return _ContactPointsLayout.getSelectedContactFields();
		}
		boolean isPointSelected(){
			return _ContactPointsLayout.isPointSelected();
		}
		boolean isPointsEmpty(){
			return _ContactPointsLayout.isPointsEmpty();
		}
		/**
		 * Delegates to ContactPointsLayout.refresh, which rebuilds the list only after the
		 * recipients have changed.
		 */
		public void refresh(){
			_ContactPointsLayout.refresh();
		}
		ContactPointsUI(BaseActivity activity) {
			super(activity);
			setBackgroundColor(Color.LTGRAY);
			setOrientation(LinearLayout.VERTICAL);
			this._activity = activity;
			initial();
		}
		private void initial(){
			removeAllViews();
			int fontSize = ConstantData.getFontSize(1);
			Separator title = new Separator(m_activity, ConstantData.getStringByID(m_activity, R.string.GROUP_NOTIFY_NEW_LABEL_CONTACT_POINTS_Contact_Points));
			title.setFontSize(fontSize);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 10, 0, 0);
			addView(title,lp);
			
			_ContactPointsLayout = new ContactPointsLayout(_activity);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, 10, 0, 0);
			addView(_ContactPointsLayout,lp1);
		}

		@Override
		public void resetTemplateValue(MassNotificationTemplate template) {
			_ContactPointsLayout.resetTemplateValue(template);
		}
		/**
		 * Shows a radio list of contact-point kinds above an indented list of checkboxes, one per
		 * valid field for the current recipients. Picking a radio rewrites the ticks through
		 * resetSpecifyFieldItems, and ticking a box moves the radio to CONTACT_POINTS_Specify when
		 * the ticks no longer match the chosen kind. initial rebuilds both lists and a new radio
		 * group from the current recipients.
		 */
		private class ContactPointsLayout extends LinearLayout implements ResetNotifyContent{
			private BaseActivity _activity;
			private RadioGroupControl _pointsGroup;
			private LinearLayout _pointList;
			private LinearLayout _specifyItemList;
			private IntVector _distIDs;
			private Vector<DistlistFieldItem> _validFieldItems;
			/**
			 * Set once the template's contact fields have been applied, and nothing here clears
			 * it, so later template resets and recipient changes leave the user's ticks alone.
			 */
			private boolean isPassTemepleteReset;

			/**
			 * Returns the field IDs of the ticked boxes in _validFieldItems order. Every item here
			 * has a checkbox, because initial and retrieveAllContactValidFields skip the same
			 * fields missing from the dictionary. A field ID can appear twice when it was kept
			 * under two distribution-list IDs.
			 */
			int[] getSelectedContactFields(){
				IntVector selectedContactFields = new IntVector();
				for(DistlistFieldItem item:_validFieldItems){
					SpecifyCheckboxItem itemUI = item.getSpecifyCheckboxItem();
					if(itemUI.isChecked()){
						selectedContactFields.addElement(item.getFieldID());
					}
				}
				return selectedContactFields.toArray();

			}
			/**
			 * Returns the field IDs of type 2 for CONTACT_POINTS_ONCALL_STATUS and of types 3, 6,
			 * 7 and 8 for CONTACT_POINTS_MOBILE; any other choice gives an empty vector.
			 */
			private IntVector getFilterContactFields(int pointRadioSelected){
				IntVector ret = new IntVector();
				for(DistlistFieldItem item:_validFieldItems){
					switch(item.getFieldType()){
					case 2:
						if(pointRadioSelected==PointItem.CONTACT_POINTS_ONCALL_STATUS)
							ret.addElement(item.getFieldID());
						break;
					case 3:
					case 6:
					case 7:
					case 8:
						if(pointRadioSelected==PointItem.CONTACT_POINTS_MOBILE)
							ret.addElement(item.getFieldID());
						break;
					}
				}
				return ret;
			}
			boolean isPointsEmpty(){
				return _validFieldItems.size() == 0;
			}
			boolean isPointSelected(){
				int[] selectFields = getSelectedContactFields();
				return selectFields==null || selectFields.length == 0;
			}
			/**
			 * Skipped while isInit is true; otherwise the list is rebuilt only when ToUser reports
			 * new recipients, and the flag is cleared first so the next entry to step three does
			 * not rebuild again.
			 */
			public void refresh(){
				if(isInit) return;
				
				if(m_toUsers.isChanged){
					m_toUsers.isChanged = false;
					initial();
				}
			}
			/**
			 * With isChecked true, CONTACT_POINTS_Both ticks every box without clearing any, the
			 * ONCALL_STATUS and MOBILE choices clear every box and then tick only the fields of
			 * their types, and CONTACT_POINTS_Specify clears every box. With isChecked false
			 * nothing changes.
			 */
			private void resetSpecifyFieldItems(int pointType, boolean isChecked){
				switch(pointType){
				case PointItem.CONTACT_POINTS_Both:
					if(isChecked){
						for(DistlistFieldItem item: _validFieldItems){
							item.getSpecifyCheckboxItem()._chechbox.setChecked(true);
						}
					}
					break;
				case PointItem.CONTACT_POINTS_ONCALL_STATUS:
					if(isChecked){
						for(DistlistFieldItem item: _validFieldItems){
							item.getSpecifyCheckboxItem()._chechbox.setChecked(false);
							switch(item.getFieldType()){
							case 2:
								item.getSpecifyCheckboxItem()._chechbox.setChecked(true);
								break;
							}
						}
					}
					break;
					
				case PointItem.CONTACT_POINTS_MOBILE:
					if(isChecked){
						for(DistlistFieldItem item: _validFieldItems){
							item.getSpecifyCheckboxItem()._chechbox.setChecked(false);
							switch(item.getFieldType()){
							case 3:
							case 6:
							case 7:
							case 8:
								item.getSpecifyCheckboxItem()._chechbox.setChecked(true);
								break;
							}
						}
					}
					break;
				case PointItem.CONTACT_POINTS_Specify:
					if(isChecked){
						for(DistlistFieldItem item: _validFieldItems){
							item.getSpecifyCheckboxItem()._chechbox.setChecked(false);
						}
					}
					break;
				}
			}
			
			/**
			 * The checked radio's ID, which is one of the CONTACT_POINTS constants because each
			 * radio's ID is set to its item type; setSelectedStatus takes the same values.
			 */
			int getSelectedStatus(){
				int status = _pointsGroup.getCheckedRadioButtonId();
				return status;
			}
			
			void setSelectedStatus(int status){
				int id = status;
				_pointsGroup.check(id);
			}
			
			ContactPointsLayout(BaseActivity activity) {
				super(activity);
				this._activity = activity;
				this.setBackgroundColor(Color.LTGRAY);
				this.setOrientation(LinearLayout.VERTICAL);
				initial();
			}
			
			/**
			 * Rebuilds everything from scratch, including a new radio group, so the previous radio
			 * choice and ticks are lost; the checkbox rows then start unticked and
			 * CONTACT_POINTS_Specify ends up checked.
			 */
			private void initial(){
				removeAllViews();
				_pointsGroup = new RadioGroupControl();
				_pointsGroup.setOnCheckedChangeListener(
						new RadioGroup.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId) {
									if(!isInit){
										isChanged = true;
									}
								}
						}
				);
				// Draws gray lines at 9 pixels from each side and along the bottom, framing the
				// radio rows inside the list's 10-pixel side margins.
				_pointList = new LinearLayout(_activity){
					@Override
					protected void onDraw(Canvas canvas){
						super.onDraw(canvas); 
						drawEditGrp(canvas,this.getWidth(),this.getHeight());
					}
					
					public void drawEditGrp(Canvas canvas, int width, int height){
						Paint p = new Paint();
						p.setColor(Color.GRAY);
						p.setAlpha(255);
						p.setStyle(Style.FILL);
						canvas.drawLine(width - 9 , 0 , width - 9 , height,p);
						canvas.drawLine(9 , 0 , 9 , height,p);
						canvas.drawLine(9 , height-1 , width - 9 , height -1,p);
					}
				};
				_pointList.setId(0xa5);
				_pointList.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				_pointList.setOrientation(LinearLayout.VERTICAL);
				_pointList.setBackgroundColor(Color.GRAY);
				int fontSize = ConstantData.getFontSize(2);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 0, 10, 0);
				addView(_pointList,lp);
				
				
				_specifyItemList = new LinearLayout(_activity){
					@Override
					protected void onDraw(Canvas canvas){
						super.onDraw(canvas); 
						drawEditGrp(canvas,this.getWidth(),this.getHeight());
					}
					
					public void drawEditGrp(Canvas canvas, int width, int height){
						Paint p = new Paint();
						p.setColor(Color.GRAY);
						p.setAlpha(255);
						p.setStyle(Style.FILL);
						canvas.drawLine(width - 9 , 0 , width - 9 , height,p);
						canvas.drawLine(9 , 0 , 9 , height,p);
						canvas.drawLine(9 , height-1 , width - 9 , height -1,p);
					}
				};
				_specifyItemList.setId(0x01);
				_specifyItemList.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				_specifyItemList.setOrientation(LinearLayout.VERTICAL);
				_specifyItemList.setBackgroundColor(Color.GRAY);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				// The checkbox list is indented by 50 pixels scaled by the portrait ratio; for
				// example a ratio of 1.5 gives a 75-pixel left margin.
				int paddingLeft = (int)(SPECIFYLIST_LEFT_PADDING*UIManager.getPortaitProportionRatio(_activity));
				lp1.setMargins(paddingLeft, 0, 10, 0);
				addView(_specifyItemList,lp1);
				
				Vector<DistlistFieldItem> allDistlistFieldItems = new Vector<DistlistFieldItem>();
				// Fills allDistlistFieldItems and _validFieldItems as a side effect; a null result
				// means there is nothing to offer, and the red error label is shown instead of
				// radios and checkboxes.
				int[] pointsTypes = getContactPointTypes(allDistlistFieldItems);
				if( pointsTypes != null ){
					for(int i=0;i<pointsTypes.length;i++){
						PointItem item = new PointItem(_activity, pointsTypes[i], false);
						LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						lp2.setMargins(1, 0, 1, 1);
						_pointList.addView(item,lp2);
					}
					
					int index = 0;
					for( DistlistFieldItem item : _validFieldItems ){
						int fieldID = item.getFieldID();
						DicContactField dicField = m_dicContactFields.get(fieldID);
						if(dicField!=null){
							SpecifyCheckboxItem itemUI = new SpecifyCheckboxItem(_activity, fieldID, dicField); 
							lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
							// The list background is gray and rows are white, so the 1-pixel
							// margins show through as divider lines; only the first row gets a top
							// margin, giving a line above it.
							lp1.setMargins(1, index == 0? 1: 0, 1, 1);
							_specifyItemList.addView(itemUI, lp1);
							item.setSpecifyCheckboxItem(itemUI);
							index++;
						}
					}
				}else{
					RelativeLayout subLayout = new RelativeLayout(_activity);
					subLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					subLayout.setBackgroundColor(Color.WHITE);
					RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					_pointList.addView(subLayout, llp);
	
					fontSize = ConstantData.getFontSize(2);
					TextView errorLabel = new TextView(_activity);
					errorLabel.setId(0x79ee);
					errorLabel.setTextSize(fontSize);
					errorLabel.setText(R.string.LABEL_NEW_NOTIFY_ERRPR_No_Contact_Points_Available);
					errorLabel.setTextColor(Color.RED);
					errorLabel.setTypeface(Typeface.DEFAULT_BOLD);
					errorLabel.setGravity(Gravity.CENTER_VERTICAL);
					RelativeLayout.LayoutParams llp1= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp1.setMargins(8, 0, 3, 0);
					llp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					llp1.addRule(RelativeLayout.CENTER_VERTICAL);
					subLayout.addView(errorLabel,llp1);
				}
			}
			/**
			 * Keeps only fields that occur among the recipients' distribution-list fields and
			 * belong to a picked recipient. A distribution-list recipient adds its own fields, at
			 * most once per field ID; a contact adds its own fields matched against the collected
			 * list fields, at most once per field and list pair, using the list of the first
			 * match. Only field types 2, 3, 6, 7 and 8 are kept.
			 */
			private Vector<DistlistFieldItem> retrieveAllContactValidFields(Vector<DistlistFieldItem> allDistlistFieldItems){
				Vector<DistlistFieldItem> validFields = new Vector<DistlistFieldItem>();
				UserSelectedList users = m_toUsers.getPickedUsers();
				// With no related lists or no recipients the result stays empty, which
				// getContactPointTypes turns into a null result.
				if ( _distIDs == null || _distIDs.size() == 0 || users.getCount() == 0 ){
					
				}else{
					Vector<UserSelectItem> userItems = users.getAllUsers();
					for(UserSelectItem item: userItems){
						if(item.isDistList()){
							DistListItem dItem = m_cMger.getDistList(item.getID());
							if(dItem==null || dItem.getFields() == null) continue;
							
							int[] fieldIDs = dItem.getFields();
							if(fieldIDs==null || fieldIDs.length == 0) continue;
							
							for ( int fieldID : fieldIDs ){
								boolean isContains = false;
								for(DistlistFieldItem dfItem: allDistlistFieldItems){
									if(dfItem.getFieldID() == fieldID){
										isContains = true;
										break;
									}
								}
								if(!isContains)continue;
								
								isContains = false;
								for(DistlistFieldItem dfItem: validFields){
									if ( dfItem.getFieldID() == fieldID ){
										isContains = true;
										break;
									}
								}
								if ( !isContains ){
									DicContactField dicField = m_dicContactFields.get(fieldID);
									if(dicField==null) continue;
									boolean isAdd = false;
									switch ( dicField.getType() ){
									case 2:
										isAdd = true;
										break;
									case 3: 
									case 6:
									case 7:
									case 8:
										isAdd = true;
										break;
									}
									if(isAdd) validFields.addElement(new DistlistFieldItem(dItem.getID(), fieldID, dicField.getType()));
								}
							}
						}else{
							// A contact's field takes the distribution-list ID of the first
							// collected list field with the same field ID, so the same contact
							// field is not added twice under that list.
							ContactFieldItem[] cFields = m_cMger.getContactFields(item.getID());
							if(cFields==null || cFields.length == 0) continue;
							for(ContactFieldItem contactFieldItem: cFields){
								boolean isContains = false;
								DistlistFieldItem matchedDFItem = null;
								for(DistlistFieldItem dfItem: allDistlistFieldItems){
									if(dfItem.getFieldID() == contactFieldItem.getFieldID()){
										isContains = true;
										matchedDFItem = dfItem;
										break;
									}
								}
								if(!isContains)continue;
								
								isContains = false;
								for(DistlistFieldItem dfItem: validFields){
									if ( dfItem.getFieldID() == contactFieldItem.getFieldID() && matchedDFItem.getDistlistID() == dfItem.getDistlistID() ){
										isContains = true;
										break;
									}
								}
								if ( !isContains ){
									DicContactField dicField = m_dicContactFields.get(contactFieldItem.getFieldID());
									if(dicField==null) continue;
									boolean isAdd = false;
									switch ( dicField.getType() ){
									case 2:
										isAdd = true;
										break;
									case 3: 
									case 6:
									case 7:
									case 8:
										isAdd = true;
										break;
									}
									if(isAdd) validFields.addElement(new DistlistFieldItem(matchedDFItem.getDistlistID(), contactFieldItem.getFieldID(), dicField.getType()));
								}
							}
						}
					}
				}
				return validFields;
			}
			/**
			 * A distribution-list recipient adds its own ID, and a contact adds each list it
			 * belongs to. Each ID is added once, in the order first seen; for example, a list 5
			 * recipient followed by a contact in lists 5 and 8 gives [5, 8].
			 */
			private IntVector getContactRelatedDistlistIDs(){
				IntVector distIDs = new IntVector();
				UserSelectedList users = m_toUsers.getPickedUsers();
				if ( users.getCount() == 0 ){
					
				}else{
					Vector<UserSelectItem> userItems = users.getAllUsers();
					for(UserSelectItem item: userItems){
						if ( item.isDistList() ){	
							if (!distIDs.contains(item.getID()))
								distIDs.addElement(item.getID());
						}else{
							int[] dists = m_cMger.getContactDistLists(item.getID());
							if ( dists != null ){
								for(int distID:dists){
									if (!distIDs.contains(distID))
										distIDs.addElement(distID);
								}
							}
						}
					}
				}
				return distIDs;
			}
			/**
			 * Collects the fields of each related list that has contacts, keeping the first entry
			 * per field ID, and notes which contact-point kinds those fields allow. It returns
			 * null when there are no lists, no valid fields or no kinds. One kind gives [kind,
			 * Specify]; two give Both first and Specify last, so kinds found as MOBILE then
			 * ONCALL_STATUS give [Both, MOBILE, ONCALL_STATUS, Specify].
			 */
			private int[] getContactPointTypes(Vector<DistlistFieldItem> allDistlistFieldItems){
				_distIDs = getContactRelatedDistlistIDs();
				_validFieldItems = new Vector<DistlistFieldItem>();
				// _validFieldItems is reset to empty above, before any return, so a null result
				// never leaves fields from an earlier build behind.
				if ( _distIDs == null || _distIDs.size() == 0 ){
					return null;
				}else
				{
					int[] distIDsArray = _distIDs.toArray();
					IntVector types = new IntVector();
					DistListItem dItem;
					
					for(int distID:distIDsArray){
						// Lists whose filtered contact total is zero add no fields and no kinds.
						int total =m_cMger.getFilteredContactsTotal(distID, null);
								
						if(total>0)
						{
							dItem = m_cMger.getDistList(distID);
							if(dItem==null || dItem.getFields() == null) continue;
							
							int[] fieldIDs = dItem.getFields();
							
							for ( int fieldID : fieldIDs ){
								boolean isContains = false;
								for( DistlistFieldItem item : allDistlistFieldItems ){
									if ( item.getFieldID() == fieldID ){
										isContains = true;
										break;
									}
								}
							
								if ( !isContains ){
									DicContactField dicField = m_dicContactFields.get(fieldID);
									if(dicField==null)continue;
									boolean isAdd = false;
									switch ( dicField.getType() ){
									case 2:
										isAdd = true;
										if(!types.contains(PointItem.CONTACT_POINTS_ONCALL_STATUS))
											types.addElement(PointItem.CONTACT_POINTS_ONCALL_STATUS);
										break;
									case 3: 
									case 6:
									case 7:
									case 8:
										isAdd = true;
										if(!types.contains(PointItem.CONTACT_POINTS_MOBILE))
											types.addElement(PointItem.CONTACT_POINTS_MOBILE);
										break;
									}
									if(isAdd) allDistlistFieldItems.addElement(new DistlistFieldItem(distID, fieldID, dicField.getType()));
								}
							}
						}
					}
					_validFieldItems = retrieveAllContactValidFields(allDistlistFieldItems);
					if ( _validFieldItems == null || _validFieldItems.size() == 0 )
						return null;
					
					if(types.size()==0){
						return null;
					}else if(types.size() == 1){
						types.addElement(PointItem.CONTACT_POINTS_Specify);
					}else{
						types.insertElementAt(PointItem.CONTACT_POINTS_Both, 0);
						types.addElement(PointItem.CONTACT_POINTS_Specify);
					}
					return types.toArray();
					
				}

			}
			void setCheck(int index){
				_pointsGroup.check(index);
			}
			/**
			 * Applies only once, and only when the template names fields and valid items exist.
			 * Specify mode clears every box first, then each valid item whose field ID the
			 * template names is ticked. The radio is not touched here, and it is already on
			 * CONTACT_POINTS_Specify after a rebuild.
			 */
			@Override
			public void resetTemplateValue(MassNotificationTemplate template) {
				int[] fields0 = template.getUseContactFields();
				if(fields0!=null && fields0.length!=0 && _validFieldItems!=null && _validFieldItems.size()!=0 && !isPassTemepleteReset){
					IntVector fields = new IntVector(fields0);
					resetSpecifyFieldItems(PointItem.CONTACT_POINTS_Specify, true);
					for(DistlistFieldItem item: _validFieldItems){
						if(fields.contains(item._fieldID)){
							item._SpecifyCheckboxItem._chechbox.setChecked(true);
						}
						// Set inside the loop, so it ends true whenever the loop runs at least
						// once, which the non-empty check above ensures.
						isPassTemepleteReset = true;
					}
				}
			}
			/**
			 * One checkbox row per valid field, labelled with the field's dictionary name.
			 * Touching the row toggles the box and marks the form changed, and the box's callback
			 * may move the radio to Specify.
			 */
			private class SpecifyCheckboxItem extends RelativeLayout implements ResetNotifyContent, OnCheckboxChangeListener{
				private SelectCheckBox _chechbox;
				private TextView _chechboxLabel;
				private BaseActivity _activity;
				private int _fieldID;
				private DicContactField _dicField;

				public boolean isChecked(){
					return _chechbox.isChecked();
				}
				public void reset(boolean isChecked){
					_chechbox.setCheckStatus(isChecked);
				}
				
				SpecifyCheckboxItem(BaseActivity activity, int fieldID, DicContactField dicField){
					super(activity);
					_activity = activity;
					_fieldID = fieldID;
					_dicField = dicField;
					setMinimumHeight((int)(60*UIManager.getPortaitProportionRatio(_activity)));
					setBackgroundColor(Color.WHITE);
					UIManager.setTouchableToView(this);
					initial();
				}
				/**
				 * Highlighted while pressed or ticked, white otherwise.
				 */
				void setSelectedColor(boolean selected){
					int i=selected||isChecked()?ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED:Color.WHITE;
					setBackgroundColor(i);
				}
				private void initial(){
					removeAllViews();
					LinearLayout addrMain = new LinearLayout(_activity);
					addrMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					addrMain.setOrientation(LinearLayout.HORIZONTAL);
					RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(0, 0, 0 , 0);
					addView(addrMain, llp);
					
					_chechbox = new SelectCheckBox(_activity, this);
					_chechbox.setHighlightColor(Color.BLUE);
					_chechbox.setId(0x309d);
					_chechbox.setChecked(true);
					_chechbox.setChecked(false);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lp.setMargins(10, 0, 0, 0);
					addrMain.addView(_chechbox, lp);
					
					int fontSize = ConstantData.getFontSize(2);
					_chechboxLabel = new TextView(_activity);
					_chechboxLabel.setSingleLine(true);
					_chechboxLabel.setEllipsize(TruncateAt.END);
					_chechboxLabel.setId(0xDF8);
					_chechboxLabel.setTextSize(fontSize);
					_chechboxLabel.setText(_dicField.getName());
					_chechboxLabel.setTextColor(Color.BLACK);
					_chechboxLabel.setTypeface(Typeface.DEFAULT);
					_chechboxLabel.setGravity(Gravity.CENTER_VERTICAL);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					Window window = m_activity.getWindow();
					Display display = window.getWindowManager().getDefaultDisplay();
					int w = display.getWidth();
					int h = display.getHeight();
					if(w>h) w=h;
					int base = 540;
					int s=5;
					if (w<base){
						s=5;
					}
					lp1.setMargins(s, 3, 0, 0);
					addrMain.addView(_chechboxLabel,lp1);
				}
				/**
				 * The toggle happens on release, so a press that ends in a cancel only restores
				 * the colour.
				 */
				@Override
				public boolean onTouchEvent(MotionEvent event){
					if(event.getAction() == MotionEvent.ACTION_DOWN ){
						setSelectedColor(true);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						setSelectedColor(false);
						_chechbox.setChecked(!_chechbox.isChecked());
						NotifyNewFormUI.this.isChanged = true;
					}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
						setSelectedColor(false);
					}
					return super.onTouchEvent(event);
				}
				@Override
				public void resetTemplateValue(MassNotificationTemplate template) {
					_chechbox.setChecked(template.getReqBridge());
					
				}
				/**
				 * Recolours the row, then, outside initialisation, checks on a posted runnable
				 * whether the ticks still fit the chosen radio. Both always moves to Specify; a
				 * type 2 field moves MOBILE to Specify; types 3, 6, 7 and 8 move ONCALL_STATUS to
				 * Specify. While a radio row rewrites the ticks under isInit, none of this runs,
				 * so the chosen radio stays.
				 */
				@Override
				public void OnCheckboxChanged(boolean isChecked) {
					setSelectedColor(isChecked());
					if(!isInit){
						post(new Runnable(){@Override
							public void run() {
								int pointRadioSelected = _pointsGroup.getCheckedRadioButtonId();
								if(pointRadioSelected==PointItem.CONTACT_POINTS_Both){
									_pointsGroup.check(PointItem.CONTACT_POINTS_Specify);
								}else{
									switch(_dicField.getType()){
									case 2:
										if(pointRadioSelected==PointItem.CONTACT_POINTS_MOBILE)
											_pointsGroup.check(PointItem.CONTACT_POINTS_Specify);
										break;
									case 3: 
									case 6:
									case 7:
									case 8:
										if(pointRadioSelected==PointItem.CONTACT_POINTS_ONCALL_STATUS)
											_pointsGroup.check(PointItem.CONTACT_POINTS_Specify);
										break;
									}
								}
							}
						});
					}
				}
			}
			/**
			 * Pairs a field with the distribution list it was found on, plus its dictionary type;
			 * initial attaches the checkbox row that shows it.
			 */
			private class DistlistFieldItem{
				private int _distID;
				private int _fieldID;
				private int _fieldType;
				private SpecifyCheckboxItem _SpecifyCheckboxItem;
				
				DistlistFieldItem( int distID, int fieldID, int fieldType){
					_distID = distID;
					_fieldID = fieldID;
					_fieldType = fieldType;
				}
				int getDistlistID(){return _distID;}
				int getFieldID(){return _fieldID;}
				int getFieldType(){return _fieldType;}
				SpecifyCheckboxItem getSpecifyCheckboxItem(){return _SpecifyCheckboxItem;}
				void setSpecifyCheckboxItem(SpecifyCheckboxItem item){_SpecifyCheckboxItem = item;}
			}

			private class PointItem extends RelativeLayout implements ControlContentInterface, View.OnTouchListener, RadioGroup.OnCheckedChangeListener{
				private BaseActivity _activity;
				private SelectRadio _radio;
				private int _itemType;
				private boolean isfixWidth;
				/**
				 * These values are both the radio IDs and indexes into
				 * ConstantData.NOTIFY_NEW_LABELS_Contact_Points, so that array needs a label for
				 * each of them.
				 */
				public static final int CONTACT_POINTS_Both = 0;
				public static final int CONTACT_POINTS_ONCALL_STATUS = 1;
				public static final int CONTACT_POINTS_MOBILE = 2;
				public static final int CONTACT_POINTS_Specify = 3;
				
				void setCheck(boolean isChecked){
					if(isChecked){
						_pointsGroup.check(_radio.getId());
					}
				}
				boolean isChecked(){
					return _radio.isChecked();
				}
				void setSelectedColor(boolean selected){
					int i=selected||isChecked()?ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED:Color.WHITE;
					_radio.setBackgroundColor(i);
					setBackgroundColor(i);
				}
				/**
				 * A touch on an already checked row goes to this row's own onTouchEvent and
				 * nothing is re-applied. Otherwise the row highlights on press and, on release,
				 * checks its radio and rewrites the ticks for its kind.
				 */
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean ret = true;
					if(_radio.isChecked()){
						ret = super.onTouchEvent(event);
					}else 
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						setSelectedColor(true);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						setSelectedColor(false);
						_pointsGroup.check(_radio.getId());
						// isInit is held true while the ticks are rewritten so that each checkbox
						// callback does not move the radio back to Specify.
						isInit=true;
						resetSpecifyFieldItems(_radio.getId(), true);
						isInit=false;
					}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
						setSelectedColor(false);
					}
					return ret;
				}
				
				/**
				 * A fixed width is kept only for CONTACT_POINTS_Specify or type 5; the rows built
				 * in this class all pass false, so their radios fill the row.
				 */
				public PointItem(BaseActivity activity, int itemType, boolean isfixWidth) {
					super(activity);
					setBackgroundColor(Color.WHITE);
					setId(itemType);
					UIManager.setTouchableToView(this);
					_activity = activity;
					_itemType = itemType;
					this.isfixWidth = isfixWidth;
					setMinimumHeight((int)(60*UIManager.getPortaitProportionRatio(_activity)));
					if(isfixWidth){
						switch(itemType){
						case CONTACT_POINTS_Specify:
						case 5:
							break;
						default:
							this.isfixWidth = false;
							break;
						}
					}
					initial();
				}
		
				private void initial(){
					String label = ConstantData.getStringByID(_activity, ConstantData.NOTIFY_NEW_LABELS_Contact_Points[_itemType]);
					_radio = new SelectRadio(_activity, -1, 2, true){
						@Override
						protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
							if(!PointItem.this.isfixWidth) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
							else {
								Window window = PointItem.this._activity.getWindow();
								Display display = window.getWindowManager().getDefaultDisplay();
								int width = display.getWidth();
								display.getHeight();
								setMeasuredDimension(width/2-25, (int)(60*UIManager.getPortaitProportionRatio(PointItem.this._activity)));
							}
						}
					};
					_radio.setOnTouchListener(this);
					_radio.setTypeface(Typeface.DEFAULT);
					_radio.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					_radio.setId(_itemType);
					
					_radio.setText(label);
					_radio.setSingleLine(false);
					_pointsGroup.addRadio(_radio);
					_pointsGroup.setOnCheckedChangeListener(this);
					RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(isfixWidth? LayoutParams.WRAP_CONTENT: LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(5, 0, 0, 0);
					llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					llp.addRule(RelativeLayout.CENTER_VERTICAL);
					addView(_radio,llp);
					// Because getContactPointTypes always ends its non-null result with
					// CONTACT_POINTS_Specify, each rebuilt radio list starts with Specify checked.
					if(_itemType==PointItem.CONTACT_POINTS_Specify){
						_pointsGroup.check(_itemType);
					}
				}
				
				/**
				 * Skipped under isInit, so rows keep their colour while a radio row rewrites the
				 * ticks.
				 */
				@Override
				public synchronized void onCheckedChanged(RadioGroup group, int checkedId) {
					if(!isInit){
						setSelectedColor(isChecked());
					}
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
	
	private class MultipleChoice extends LinearLayout implements ResetNotifyContent{
		MultipleResponses _multipleResponses;
		boolean notDrawPading;
		BaseActivity _activity;
		
		/**
		 * Wraps each non-blank, trimmed answer in a MassNotificationResponse with false as its
		 * second argument. For example, rows "Yes", "   " and "No" give two responses, and a list
		 * of only blank rows gives null.
		 */
		MassNotificationResponse[] getResponses(){
			String[] responsesStr = _multipleResponses.getResponses();
			if(responsesStr!=null){
				Vector<MassNotificationResponse> responses = new Vector<MassNotificationResponse>();
				for(int i=0;i<responsesStr.length;i++){
					responses.addElement(new MassNotificationResponse(responsesStr[i], false));
				}
				return responses.toArray(new MassNotificationResponse[responses.size()]);
			}
			return null;
		}
		void scrollToLastItem(){
			_multipleResponses.scrollToLastItem();
			m_scrollerMultipleChoice.scrollTo(0, 1000000); 
		}
		MultipleChoice(BaseActivity activity) {
			super(activity);
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundColor(Color.LTGRAY);
			this._activity = activity;
			initial();
		}
		/**
		 * The answer rows come first, with a separator below them.
		 */
		private void initial(){
			_multipleResponses = new MultipleResponses(_activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 5, 0, 10);
			addView(_multipleResponses, lp);
			
			Separator separator = new Separator(m_activity);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp1.setMargins(10, 10, 10, 10);
			addView(separator,lp1);
		}
		@Override
		public void resetTemplateValue(MassNotificationTemplate template) {
			_multipleResponses.resetTemplateValue(template);
		}
		private class MultipleResponses extends LinearLayout implements ResetNotifyContent{
			public ResponseList _responseList;
			private ResponsesTitle _responsesTitle;
			private BaseActivity _activity;
			
			void scrollToLastItem(){
				_responseList.scrollToLastItem();
			}
			public String[] getResponses(){
				return _responseList.getResponses();
			}
			MultipleResponses(BaseActivity activity) {
				super(activity);
				setOrientation(LinearLayout.VERTICAL);
				setBackgroundColor(Color.LTGRAY);
				_activity = activity;
				initial();
			}
			private void initial(){
				_responseList = new ResponseList(_activity);
				_responseList.initial();
				_responsesTitle = new ResponsesTitle(_activity);	
				
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp1.setMargins(10, 0, 20, 0);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 10, 0, 0);
				addView(_responseList, lp);
			}

			@Override
			public void resetTemplateValue(MassNotificationTemplate template) {
				_responseList.resetTemplateValue(template);
			}
			/**
			 * Answers button types 14 and 15 sent through the control-listener interface: 14 adds
			 * a row and 15 deletes the row that holds the button. DeleteButton calls addResponse
			 * and delResponse directly on touch.
			 */
			class ResponseList extends LinearLayout implements ControlListener, ResetNotifyContent{
				private ResponseTableList _responseTableList;
				private BaseActivity _activity;
				
				/**
				 * On a posted runnable, scrolls the current step to the bottom and focuses the
				 * last row's edit box. A row always exists: initial adds the first one, and
				 * DeleteButton deletes only while more than one row remains.
				 */
				void scrollToLastItem(){
					m_scrollers[m_pageIndex].post(new Runnable() {
						@Override
						public void run()
						{
							m_scrollers[m_pageIndex].fullScroll(ScrollView.FOCUS_DOWN);
							int size = _responseTableList.getChildCount();
							((ResponseTableItem)_responseTableList.getChildAt(size-1))._respContent.requestFocus();
						}
					});
				}
				/**
				 * Rows are read in display order and blank ones are skipped, so numbering gaps
				 * cannot appear in the result.
				 */
				public String[] getResponses(){
					Vector<String> ret = new Vector<String>();
					String resp;
					int size = _responseTableList.getChildCount();
					for(int i = 0; i <size; i++){
						resp = ((ResponseTableItem)_responseTableList.getChildAt(i)).getResponseContent();
						if ( resp.trim().length() > 0 )
							ret.addElement(resp);
					}
					return ret.size()==0?null:ret.toArray(new String[ret.size()]);
				}
				/**
				 * A new row is added only when the last row, the input row with the add icon,
				 * holds non-blank text. Every row except the new last one is then numbered from 1
				 * and given a delete icon; for example a single row "A" becomes "1: A" with delete
				 * plus an empty input row.
				 */
				synchronized 
				void addResponse(){
					int size = _responseTableList.getChildCount();
					if(((ResponseTableItem)_responseTableList.getChildAt(size -1)).getResponseContent().length()>0){
						_responseTableList.addItem();
						size = _responseTableList.getChildCount();
						for(int i = 0; i < size - 1; i++){
							ResponseTableItem item = ((ResponseTableItem)_responseTableList.getChildAt(i));
							item.setItemIndex(i+1);
							item._delete.setDelButton(true);
						}
						scrollToLastItem();
					}
					MultipleResponses.this.requestLayout();
				}
				/**
				 * Every row except the last is renumbered from 1, so the input row at the bottom
				 * stays unnumbered.
				 */
				synchronized 
				void delResponse(View v){
					_responseTableList.removeView(v);
					int size = _responseTableList.getChildCount();
					for(int i = 0; i < size - 1; i++){
						ResponseTableItem item = ((ResponseTableItem)_responseTableList.getChildAt(i));
						item.setItemIndex(i+1);
					}
				}
				int getItmeNumber(){
					return _responseTableList.getChildCount();
				}
				
				public ResponseList(BaseActivity activity) {
					super(activity);
					setOrientation(LinearLayout.VERTICAL);
					setBackgroundColor(Color.LTGRAY);
					this._activity = activity;
				}
				void initial(){
					_responseTableList = new ResponseTableList(_activity);
					_responseTableList.initial();
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(0, 0, 0 ,0);
					addView(_responseTableList, llp);
				}

				@Override
				public void OnControlAction(View v,ControlContentInterface cc) {
					if(v instanceof ControlButton){
						ControlButton cbtn = (ControlButton)v;
						if(cbtn.getButtonType()==14){
							addResponse();
						}else if(cbtn.getButtonType()==15){
							delResponse((View)v.getParent());
						}
					}
				}
				@Override
				public void resetTemplateValue(MassNotificationTemplate template) {
					_responseTableList.resetTemplateValue(template);
				}
			}
			/**
			 * Holds the answer rows in display order, with the input row last; initial creates
			 * that first row.
			 */
			class ResponseTableList extends LinearLayout implements ResetNotifyContent{
				private BaseActivity _activity;
				
				void initial(){
					addItem(false, false, null);
				}
				void addItem(){
					addItem(true, false, null);
					m_multipleChoice.scrollToLastItem();
				}
				
				private void addItem(String respContent){
					addItem(false, true, respContent);
				}
				/**
				 * A new row is appended at the end, or inserted just before the current last row
				 * when isAppend is true; inserting needs at least one row, which initial provides.
				 * Inserted rows get a delete icon because they hold a finished answer.
				 */
				private void addItem(boolean isMoveFoxcus, boolean isAppend,String respContent){
					int size = getChildCount();
					int lastItemHeight =0;
					if(size >0){
						lastItemHeight = ((ResponseTableItem)getChildAt(size -1)).getHeight();
					}
					ResponseTableItem item = new ResponseTableItem(_activity,lastItemHeight);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					llp.setMargins(5, 0, 10, 0);
					
					if(!isAppend)
						addView(item, llp);
					else{
						addView(item, getChildCount()-1, llp);
						item._delete.setDelButton(true);
					}
					if(isMoveFoxcus)
						item._respContent.requestFocus();
					if(respContent!=null){
						item._respContent.setText(respContent);
					}
				}
				ResponseTableList(BaseActivity activity) {
					super(activity);
					setOrientation(LinearLayout.VERTICAL);
					this._activity = activity;
				}
				/**
				 * Inserts each non-null title before the input row, then numbers every row but the
				 * last. For example titles "A" and "B" on a fresh list give "1: A", "2: B" and the
				 * empty input row.
				 */
				@Override
				public void resetTemplateValue(MassNotificationTemplate template) {
					MassNotificationResponse[] responses = template.getResponses();
					if ( responses != null ){
						int size = responses.length, i;
						for( i = 0;i<size;i++){
							if ( responses[i].getTitle() != null )
								this.addItem(responses[i].getTitle());
						}
						size = this.getChildCount();
						ResponseTableItem item;
						for(i = 0; i< size -1;i++){
							item = (ResponseTableItem)getChildAt(i);
							item.setItemIndex(i+1);
						}
					}
				}
			}
			/**
			 * One answer row: a number on the left, an edit box limited to 128 characters in the
			 * middle and an add or delete button on the right, placed with RIGHT_OF and LEFT_OF
			 * rules on their IDs.
			 */
			class ResponseTableItem extends RelativeLayout{
				private DeleteButton _delete;
				private TextView _rowNumber;
				private EditText _respContent;
				private int _lastItemHeight;
				private BaseActivity _activity;
				
				/**
				 * Only rows that are not the last are given numbers; the input row keeps the
				 * single space set in initial.
				 */
				void setItemIndex(int index){
					_rowNumber.setText((index)+": ");
				}
				String getResponseContent(){
					return _respContent.getText().toString().trim();
				}
				ResponseTableItem(BaseActivity activity, int lastItemHeight){
					super(activity);
					setBackgroundColor(Color.LTGRAY);
					this._activity = activity;
					this._lastItemHeight = lastItemHeight;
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
					_rowNumber.setText(" ");
					_rowNumber.setTextColor(Color.BLACK);
					_rowNumber.setBackgroundColor(Color.LTGRAY);
					RelativeLayout rowNumberlayout = new RelativeLayout(_activity);
					rowNumberlayout.setId(0x8c4);
					rowNumberlayout.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					rowNumberlayout.setBackgroundColor(Color.LTGRAY);
					RelativeLayout.LayoutParams llp= new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp.addRule(RelativeLayout.CENTER_VERTICAL);
					rowNumberlayout.addView(_rowNumber,llp);
					RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp1.setMargins(0, 0, 0, 0);
					llp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					llp1.addRule(RelativeLayout.CENTER_VERTICAL);
					addView(rowNumberlayout,llp1);
					
					_delete = new DeleteButton(_activity, 14);
					_delete.setListener(MultipleResponses.this._responseList);
					_delete.setId(0x8ada);
					_delete.setBackgroundColor(Color.LTGRAY);
					RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp2.setMargins(0, 0, 0, 0);
					llp2.addRule(RelativeLayout.CENTER_VERTICAL);
					llp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					addView(_delete,llp2);
					
					_respContent = new EditText(_activity);
					_respContent.setId(0x25770);
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(128);
					_respContent.setFilters(FilterArray);
					_respContent.setScrollContainer(false);
					_respContent.setTextColor(Color.BLACK);
					_respContent.setBackgroundColor(Color.WHITE);
					_respContent.setTextSize(fontSize);
					// Focus and text changes request a new layout of this row and of the whole
					// answer list, so a change in the edit box's height reaches the row number and
					// the surrounding list.
					_respContent.setOnFocusChangeListener(new OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							ResponseTableItem.this.requestLayout();
							MultipleResponses.this.requestLayout();
						}
					});
					// Every answer edit marks the form changed and relayouts, since the box may
					// have grown or shrunk.
					_respContent.addTextChangedListener(new TextWatcher(){
						
						@Override
						public void afterTextChanged(Editable s) {
							
							ResponseTableItem.this.requestLayout();
							MultipleResponses.this.requestLayout();
							isChanged = true;
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							
						}
					});
					GroupLayout respContentlayout = new GroupLayout(_activity, true);
					respContentlayout.setId(0x3499);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 5, 5, 5);
					respContentlayout.addView(_respContent,lp);
					RelativeLayout.LayoutParams llp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp3.addRule(RelativeLayout.CENTER_VERTICAL);
					llp3.addRule(RelativeLayout.RIGHT_OF,rowNumberlayout.getId());
					llp3.addRule(RelativeLayout.LEFT_OF,_delete.getId());
					addView(respContentlayout,llp3);
				}
				
				class NumberTextView extends TextView{
					NumberTextView(BaseActivity activity){
						super(activity);
						setId(0x8ba);
						setFocusable(false);
						setFocusableInTouchMode(false);
						setTextColor(Color.BLACK);
						setTypeface(Typeface.DEFAULT);
						setGravity(Gravity.CENTER);
					}
					/**
					 * The width fits the text "99" in the current font plus 18 pixels, leaving
					 * room for two-digit numbers. The height is the answer box's height plus 18,
					 * so it reads 18 until that box has been laid out and has a non-zero height.
					 */
					@Override
					protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
						int fontSize = (int)getTextSize();
						Paint p = new Paint();
						Rect bounds = new Rect();
						p.setTypeface(Typeface.DEFAULT);
						p.setTextSize(fontSize);
						String txt = "99";
						p.getTextBounds(txt, 0, txt.length(), bounds);
						int text_height = bounds.height();
						if(_respContent !=null){
							text_height = _respContent.getHeight();
						}
						int measuredWidth = bounds.width() + 18;
						int measuredHeight = text_height + 18;
						this.setMeasuredDimension(measuredWidth, measuredHeight);
					}
				}
				/**
				 * Shows the add image until setDelButton(true) switches it to the delete image,
				 * and handles its own touches instead of calling m_listener.
				 */
				class DeleteButton extends RelativeLayout implements ControlButtonTypeInterface{
					private boolean isDelButton;
					private ControlListener m_listener;
					private int _type;
					private ImageView _delete;
					private ImageView _empty;
					
					/**
					 * Swaps which of the two images is attached and resets the background to the
					 * unpressed colour.
					 */
					private void setDelButton(boolean isDelButton){
						this.isDelButton = isDelButton;
						removeAllViews();
						LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lp.addRule(CENTER_VERTICAL);
						lp.addRule(CENTER_HORIZONTAL);
						addView(isDelButton?_delete:_empty,lp);
						drawColor(false);
					}
					
					public DeleteButton(BaseActivity activity, int type){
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
					public int getButtonType() {
						return _type;
					}
					@Override
					public void setButtonType(int btype) {
						_type = btype;
					}

					@Override
					public void setCtrlEnable(boolean bl) {
						
					}

					public void setListener(ControlListener listener){
						m_listener = listener;
					}
					
					/**
					 * On release, delete mode removes this row only while more than one row
					 * remains, and add mode calls addResponse, which adds only when the last row
					 * holds text.
					 */
					@Override
					public boolean onTouchEvent(MotionEvent event){
						boolean ret = false;
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN :
							ret = true;
							drawColor(true);
							break;
						case MotionEvent.ACTION_UP:
							drawColor(false);
							ret = true;
							if(this.isDelButton){
								if(_responseList.getItmeNumber()>1)
									_responseList.delResponse(ResponseTableItem.this);
							}else
								_responseList.addResponse();
							break;
						case MotionEvent.ACTION_CANCEL:
							ret = true;
							drawColor(false);
							break;
						default:break;
						}
						return ret;
					}
					
					/**
					 * Needs a background drawable, which the constructor's setBackgroundColor
					 * provides before the first call. The highlight colour is used while pressed,
					 * otherwise light gray, applied both as a multiply filter on the current
					 * background and as the new background colour.
					 */
					private void drawColor(boolean isFocus){
						int i = isFocus && this._delete.getVisibility()==VISIBLE? ConstantData.COLOR_PAGER_ALERTS_INBOX_SEND_SELECTED: Color.LTGRAY;
						Drawable d = this.getBackground();
						PorterDuffColorFilter filter = new PorterDuffColorFilter(i, PorterDuff.Mode.MULTIPLY);
						d.setColorFilter(filter);
						this.setBackgroundColor(i);
					}
				} 
			}
			/**
			 * A bold label showing the multiple-response text followed by a colon.
			 */
			class ResponsesTitle extends RelativeLayout{
				private BaseActivity _activity;
				
				ResponsesTitle(BaseActivity activity) {
					super(activity);
					setBackgroundColor(Color.LTGRAY);
					_activity = activity;
					initial();
				}
				private void initial(){
					int fontSize = ConstantData.getFontSize(1);
					TextView label = new TextView(m_activity);
					label.setId(0x5b9f);
					label.setTextSize(fontSize);
					label.setFocusable(false);
					label.setFocusableInTouchMode(false);
					label.setText(ConstantData.getStringByID(_activity, R.string.LABEL_COMPOSE_NEW_ALERT_RESPONSE_MULTIPLE_RESPONSE)+":");
					label.setTextColor(Color.BLACK);
					label.setBackgroundColor(Color.LTGRAY);
					label.setTypeface(Typeface.DEFAULT_BOLD);
					label.setGravity(Gravity.CENTER_VERTICAL);
					RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(0, 0, 0, 0);
					llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					llp.addRule(RelativeLayout.CENTER_VERTICAL);
					addView(label,llp);
				}
			}
		}
	}

	//*****************Bellow is Page 1 **************
	private class SubjectGroupItem extends GroupLayout implements ResetNotifyContent{
		private EditText _subject;
		private BaseActivity _activity;
		
		/**
		 * Trimmed, which isSubjectEmpty relies on to treat a subject of only spaces as empty.
		 */
		String getSubject(){
			return _subject.getText().toString().trim();
		}
		public SubjectGroupItem(BaseActivity activity){
			super(activity);
			_activity = activity;
			
			initial();
		}	
		private void initial(){
			LinearLayout addrMain = new LinearLayout(_activity);
			addrMain.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			addrMain.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(15, 5 , 15, 5);
			addView(addrMain, llp);
			
			RelativeLayout subLayout = new RelativeLayout(_activity);
			subLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			subLayout.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addrMain.addView(subLayout, lp);
				
			int fontSize = ConstantData.getFontSize(2);
			TextView label = new TextView(_activity);
			label.setSingleLine(true);
			label.setEllipsize(TruncateAt.END);
			label.setId(0x79ee);
			label.setTextSize(fontSize);
			label.setText(R.string.LABEL_COMPOSE_NEW_ALERT_SUBJECT);
			label.setTextColor(Color.BLACK);
			label.setBackgroundColor(Color.WHITE);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			label.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams lp1= new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.setMargins(8, 0, 3, 0);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp1.addRule(RelativeLayout.CENTER_VERTICAL);
			subLayout.addView(label,lp1);
			
			_subject = new EditText(_activity);
			_subject.setTextColor(Color.BLACK);
			_subject.setBackgroundColor(Color.WHITE);
			_subject.setTextSize(fontSize);
			_subject.setMinLines(2);
			_subject.setMaxLines(3);
			_subject.setScrollContainer(false);
			_subject.setId(0x53625);
			// Limits the subject to 55 characters as it is typed or set, so longer text from a
			// template is cut to that length.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(55);
			_subject.setFilters(FilterArray);
			RelativeLayout.LayoutParams lp2= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, 0, 0, 0);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp2.addRule(RelativeLayout.RIGHT_OF, label.getId());
			subLayout.addView(_subject,lp2);

			// Any change, including text written by a template, marks the form changed.
			_subject.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					isChanged = true;
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}
			});
		}

		@Override
		public void resetTemplateValue(MassNotificationTemplate template) {
			_subject.setText(template.getSubject());
		}
	}
	
	/**
	 * Holds the message body: at least six lines tall, scrollable within itself and limited to 999
	 * characters, with each edit marking the form changed. getBody trims, which isBodyEmpty uses
	 * to treat a body of only spaces as empty.
	 */
	private class MsgGroupItem extends GroupLayout implements ResetNotifyContent{
		private EditText _body;
		private BaseActivity _activity;
		
		String getBody(){
			return _body.getText().toString().trim();
		}
		public MsgGroupItem(BaseActivity activity){
			super(activity);
			_activity = activity;
			initial();
		}
		
		private void initial(){
			LinearLayout addrMain = new LinearLayout(_activity);
			addrMain.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			addrMain.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(15, 5 , 15, 5);
			addView(addrMain, llp);
			
			RelativeLayout subLayout = new RelativeLayout(_activity);
			subLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			subLayout.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addrMain.addView(subLayout, lp);
				
			int fontSize = ConstantData.getFontSize(2);
			TextView label = new TextView(_activity);
			label.setSingleLine(true);
			label.setEllipsize(TruncateAt.END);
			label.setId(0x85ba);
			label.setTextSize(fontSize);
			label.setText(ConstantData.getStringByID(_activity, R.string.LABEL_COMPOSE_NEW_ALERT_MESSAGE));
			label.setTextColor(Color.BLACK);
			label.setBackgroundColor(Color.WHITE);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			label.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams lp1= new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.setMargins(8, 8, 3, 0);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			subLayout.addView(label,lp1);
			_body = new EditText(_activity);
			_body.setMinLines(6);
			_body.setScrollContainer(false);
			_body.setTextColor(Color.BLACK);
			_body.setBackgroundColor(Color.WHITE);
			_body.setTextSize(fontSize);
			_body.setGravity(6);
			// Lets a body longer than the box scroll inside it rather than only growing the page.
			_body.setMovementMethod(ScrollingMovementMethod.getInstance());
			_body.setId(0x4d2);
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(999);
			_body.setFilters(FilterArray);
			RelativeLayout.LayoutParams lp2= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, 0, 0, 0);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp2.addRule(RelativeLayout.RIGHT_OF,label.getId());
			subLayout.addView(_body,lp2);

			_body.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					isChanged = true;
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}
			});
		}
		@Override
		public void resetTemplateValue(MassNotificationTemplate template) {
			_body.setText(template.getBody());
		}
		
	}
	

}
