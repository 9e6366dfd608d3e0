/*
 * Lets the user pick how recipients may answer an alert: no response, a text response, or a list
 * of multiple-choice answers. onCreate reads the shared AlertComposeProcess and builds a title bar
 * over a scrolling column of three radio rows. Choosing multi-choice appends a section with an
 * allow-text checkbox and numbered, editable answer rows, kept in multiChoices and responsesLayout
 * in the same order, while count keeps the numbering in step. Picking none or text, the back
 * button and the Back key all write the choice back through onSaveChanges and close the screen.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import syvario.vmp.app.ui.common.SyvarioCheckBox;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioRadioButton;
import syvario.vmp.app.ui.common.SyvarioRadioGroupButtons;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;

public class ActivityAlertResponseOptions extends SyvarioActivity {

	private IAction handlerRadioBtn;
	private IAction handlerBackBtn;
	private IAction handlerDelete;
	private LinearLayout mainLayout;
	private SyvarioTitleBar titleBar;
	private LinearLayout subMainLayout;
	private Paint editPaint;
	private LinearLayout responsesLayout;
	private TextView tvMultiChoiceTitle;
	private RelativeLayout multiChoiceTitleLayout;
	private SyvarioImageButton btnBack;
	private SyvarioCheckBox cbAllowText;
	private TextView tvAllowTextLabel;
    /**
     * Number of answer rows currently alive; each new MultiChoiceItem increments it and shows the
     * result as its number, and deleteResponse decrements it.
     */
    private int count = 0;
    private SyvarioRadioGroupButtons radioGroup;
    /**
     * Response id last acted on (0 none, 1 multi-choice, 2 text), seeded from the compose process
     * and compared in onRadioButtonClicked so repeat taps on the same option are ignored.
     */
    private int curBtnId;
    /**
     * Answer rows in creation order, minus deleted ones; onSaveChanges reads the texts from here.
     */
    private Vector<MultiChoiceItem> multiChoices;
    private AlertComposeProcess composeProcess;
   /**
    * True until the multi-choice section is first shown, so showHideMultuiResponseLayout adds only
    * one blank starter row.
    */
   public  boolean isFirstRun;
    private ScrollView viewLayout;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		composeProcess = AlertComposeProcess.get();
		isFirstRun = true;
		multiChoices = new Vector<MultiChoiceItem>();
		// Order matters: the paint must exist before any answer row draws its outline, and the
		// handlers before buildLayout, which wires them into the back button and the radio
		// buttons.
		createPaintObject();
		createHandlers();
		buildLayout();
	}
	
	

	private void addRadioButtons() {
		radioGroup = new SyvarioRadioGroupButtons();
		
		int offset = RM.lpToPx(80);
      
		// response ids: 0 = none, 2 = text, 1 = multi choice
		SyvarioRadioButton btnNone = new SyvarioRadioButton(this, radioGroup
				, composeProcess.getResponsesLabelById(0)
				, 0
				, handlerRadioBtn
				, offset);
		btnNone.setNewLabelFontSize(24);
	
		SyvarioRadioButton btnText = new SyvarioRadioButton(this, radioGroup
				, composeProcess.getResponsesLabelById(2)
				, 2
				, handlerRadioBtn
				, offset);
		btnText.setNewLabelFontSize(24);
		
		SyvarioRadioButton btnMulti = new SyvarioRadioButton(this, radioGroup
				, composeProcess.getResponsesLabelById(1)
				, 1
				, handlerRadioBtn
				, offset);
		btnMulti.setNewLabelFontSize(24);
		
		ArrayList<SyvarioRadioButton> btns = new ArrayList<SyvarioRadioButton>();
		btns.add(btnNone);
		btns.add(btnText);
		btns.add(btnMulti);
		
		// curBtnId also drives addExistingResponses below, so it must be read before that call.
		curBtnId = composeProcess.getCurrentResponseId();
		radioGroup.addRadioButtonsList(curBtnId, btns);		
		
		int padding = RM.lpToPx(10);
		// Rows are added in list order, so the screen shows none, text, multi-choice from top to
		// bottom even though the ids run 0, 2, 1.
		subMainLayout.addView(createBtnLayout(btnNone, padding));
		subMainLayout.addView(createBtnLayout(btnText, padding));
		subMainLayout.addView(createBtnLayout(btnMulti, padding));
	
		// Called last so a restored multi-choice section lands below the three radio rows.
		addExistingResponses();
	}
	
   private void addExistingResponses() {
		   // Stored answers are restored only when multi-choice is already the saved response.
		   // Because isFirstRun is still true here, showHideMultuiResponseLayout then appends one
		   // blank row; e.g. saved answers Yes and No give rows 1 Yes, 2 No, 3 empty.
		   if (curBtnId == 1) {
			Vector<String> responses = composeProcess.getResponseChoices();
			if (responses != null) {
				int size = responses.size();
				for (int i = 0; i < size; i++) {
					addNewResponse(responses.elementAt(i));
				}
			}
			
			showHideMultuiResponseLayout(true);
		}
   }
	private LinearLayout createBtnLayout(final SyvarioRadioButton btn, int padding) {
		
		// Wraps a radio button in a black full-width strip that draws a bottom border line under
		// itself.
		LinearLayout btnLayout = new LinearLayout(this) {
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				
				RM.drawBottomHorzBorder(canvas, this);
			}
		};
		
		// Forwards taps on the padding around the button to the button, so the whole row acts as
		// one target.
		btnLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn.onClick(v);
				}
			});
		
		btnLayout.addView(btn);
		btnLayout.setBackgroundColor(Color.BLACK);
		btnLayout.setPadding(0, padding, 0, padding);
		return btnLayout;
	}
	
	private void createPaintObject() {

		// Green 5-pixel outline stroked around each answer edit box in its onDraw.
		editPaint = new Paint();
		editPaint.setStyle(Paint.Style.STROKE);
		editPaint.setColor(Color.GREEN);
		editPaint.setStrokeWidth(5);	
	}
	
	@Override
	protected void createLayout() {
		
	}

	private void createHandlers() {
		
		handlerRadioBtn = new IAction() {
			
			@Override
			public void doAction(Object data) {
				if (data != null && data instanceof SyvarioRadioButton) { 
					onRadioButtonClicked((SyvarioRadioButton) data);
				}
			}
		};
		
		handlerBackBtn = new IAction() {
			
			@Override
			public void doAction(Object data) {
				// The title bar's back button saves rather than discards, so leaving keeps the
				// current choice.
				onSaveChanges();
			}
		};
		
		handlerDelete = new IAction() {
			
			@Override
			public void doAction(Object data) {
				if (data != null && data instanceof MultiChoiceItem) { 
					deleteResponse((MultiChoiceItem) data);
				}
			}
		};
	}
	
	private void onRadioButtonClicked(SyvarioRadioButton btn) {
		
		int btnId = btn.getRadioButtonId();
		
		// A tap on the option that is already current does nothing.
		if (btnId != curBtnId) {
			
			// Multi-choice keeps the screen open so answers can be typed; the choice is saved
			// later by the back button or Back key.
			if (btnId == 1) {
				showHideMultuiResponseLayout(true);
			} else {
				// None and text need no further input, so the section is hidden and the choice
				// saved at once, which also closes the screen.
				curBtnId = btnId;
				showHideMultuiResponseLayout(false);
				onSaveChanges();
			}
			
			curBtnId = btnId;
		} 
		
	}

	private void  onSaveChanges() {
		// The id comes from the radio group's current selection, not from curBtnId.
		int btnId = radioGroup.getSelectedRadioButton().getRadioButtonId();
		
		// Blank and whitespace-only rows are dropped and the rest trimmed, in row order; e.g. rows
		// " Yes ", "", "No" save as [Yes, No]. cbAllowText exists here because it is built when
		// the multi-choice section is first shown.
		if (btnId == 1) {
			Vector<String> strChoices = new Vector<String>();
			for (MultiChoiceItem choice : multiChoices) {
				String str = choice.etMsg.getText().toString().trim();
				if (str.length() > 0) {
					strChoices.add(str);
				}
			}
			composeProcess.setAlertResponses(btnId, strChoices, cbAllowText.isChecked());
			
		} else {
			// For none and text only the id is passed on.
			composeProcess.setCurrentResponseId(btnId);
		}
		
		
		// Every save path ends by closing the screen.
		finish();
	}

	private void showHideMultuiResponseLayout(boolean toShowTitle) {
		// Any exception from adding or removing the section views is caught and ignored.
		try {
			if (toShowTitle) {
				// The title section is built once and reused on later shows.
				if (multiChoiceTitleLayout == null) {
					createMultiChoiceTitleLayout();
				}
				// Title goes before the answer list, and both follow the radio rows already in
				// subMainLayout.
				subMainLayout.addView(multiChoiceTitleLayout);
				subMainLayout.addView(responsesLayout);
				
				// Seeds one empty row the first time only, so the user has a box to type into.
				if (isFirstRun) {
					addNewResponse("");
					isFirstRun = false;
				}
				
				
			} else {
				// Only the display is dropped; the rows and their texts stay in multiChoices.
				subMainLayout.removeView(responsesLayout);
				subMainLayout.removeView(multiChoiceTitleLayout);
			}
			
		} catch (Exception e) {
				
		}
		
	}
	
	private void createMultiChoiceTitleLayout() {

		// Fixed ids 11 and 22 let the RelativeLayout BELOW rule place the checkbox row under the
		// title.
		multiChoiceTitleLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	
		multiChoiceTitleLayout.setLayoutParams(llp);
		
		// title
		
		tvMultiChoiceTitle = SyvarioFontMgr.get().createLabelView(this, "Multi Choice Options");
		tvMultiChoiceTitle.setPadding(15, 0, 0, 0);
		tvMultiChoiceTitle.setBackgroundColor(Color.DKGRAY);
		tvMultiChoiceTitle.setId(11);
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.setMargins(0, 10, 0, 20);
		tvMultiChoiceTitle.setLayoutParams(titleParams);
		multiChoiceTitleLayout.addView(tvMultiChoiceTitle);
		
		// allow text comment
		
		RelativeLayout allowTextCommentLayout = new RelativeLayout(this);
		allowTextCommentLayout.setId(22);
		RelativeLayout.LayoutParams allowTextCommentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		allowTextCommentParams.addRule(RelativeLayout.BELOW, tvMultiChoiceTitle.getId());
		allowTextCommentLayout.setLayoutParams(allowTextCommentParams);
		
		// label
		tvAllowTextLabel = SyvarioFontMgr.get().createLabelView(this, "Allow Text Comment");
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitleParams.setMargins(15, 0, 0, 0);
		tvAllowTextLabel.setLayoutParams(tvTitleParams);
		allowTextCommentLayout.addView(tvAllowTextLabel);
		
		// check box
		cbAllowText = new SyvarioCheckBox(this, composeProcess.isAllowTextComment());
		RelativeLayout.LayoutParams cbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cbParams.addRule(RelativeLayout.CENTER_VERTICAL);
		cbParams.setMargins(0, 0, 10, 0);
		cbAllowText.setLayoutParams(cbParams);
		allowTextCommentLayout.addView(cbAllowText);
		
		multiChoiceTitleLayout.addView(allowTextCommentLayout);
		
	}
	
	private void addNewResponse(String txt) {
		
		// The row goes into both multiChoices and responsesLayout, keeping list and screen order
		// aligned; the new box takes focus so typing continues there.
		final MultiChoiceItem item = new MultiChoiceItem(this, txt);
		multiChoices.add(item);
		responsesLayout.addView(item);
		item.etMsg.requestFocus();
	}
	
	/**
	 * One numbered answer row: number label on the left, delete button on the right, and a
	 * stretching edit box between them.
	 */
	private class MultiChoiceItem extends RelativeLayout implements View.OnClickListener {

		private SyvarioImageButton btnDelete;
		private TextView tvNumber;
		private EditText etMsg; 
	
		
		public MultiChoiceItem(Context context, String txt) {
			
			super(context);
			int offset = RM.lpToPx(20);
			setPadding(10, offset, 0, offset);
			setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Incremented before the label is made, so the first row reads 1 and each new row
			// shows the current row total.
			count++;
			
			// delete button
			btnDelete = RM.getDeleteButton(context, handlerDelete);
			// Ids 44 and 10 only need to be unique within this row, since the edit box's LEFT_OF
			// and RIGHT_OF rules are resolved among this RelativeLayout's children.
			btnDelete.setId(44);
			// The row listens itself, so the delete action receives the whole row, which
			// deleteResponse then removes.
			btnDelete.setOnClickListener(this);
			
			LayoutParams btnDeleteParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			btnDeleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnDeleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
			btnDeleteParams.setMargins(0, 0, 10, 0);
			btnDelete.setLayoutParams(btnDeleteParams);
			
			// text numeration
			tvNumber = SyvarioFontMgr.get().createLabelView(context, ""+ count);
			tvNumber.setId(10);
			LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			tvNumber.setLayoutParams(tvTitleParams);
		
			
			etMsg = new EditText(context) {
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);
					canvas.drawRect(0, 0, getWidth(), getHeight(), editPaint);
					
				}
				
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					
					boolean isKeyHandled = true;
					
					// Enter on a non-empty box adds a fresh row and consumes the key, so no line
					// break is typed; Enter on an empty box and all other keys get normal
					// handling.
					if (keyCode == KeyEvent.KEYCODE_ENTER && 
							getText().toString().length() > 0) {
						addNewResponse("");					 
					} else {
						isKeyHandled = super.onKeyDown(keyCode, event);
					}
					
					return isKeyHandled;
				}
			};

			etMsg.setSingleLine(false);
			etMsg.setText(txt);
			etMsg.setBackgroundColor(Color.DKGRAY);
			etMsg.setTextColor(Color.WHITE);
			LayoutParams lpet = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			lpet.addRule(RelativeLayout.RIGHT_OF, tvNumber.getId());
			lpet.addRule(RelativeLayout.LEFT_OF, btnDelete.getId());
			lpet.addRule(RelativeLayout.CENTER_VERTICAL);
			lpet.setMargins(10, 10, 20, 10);
			etMsg.setLayoutParams(lpet);
			
		
			addView(tvNumber);
			addView(etMsg);
			addView(btnDelete);
		}
		
		
		/**
		 * Called after a deletion to renumber rows from 1 by position.
		 */
		public void updateItemIndex(int index) {
			tvNumber.setText(""+index);
		}


		@Override
		public void onClick(View v) {
			// Passes this row, not the button, as the action payload.
			if (handlerDelete != null) {
				handlerDelete.doAction(this);
			}
			
		}
		
	}
	
	private void deleteResponse(MultiChoiceItem response) {
		
		try {
		// Remaining rows are renumbered by position and count drops by one so the next row follows
		// on; e.g. deleting row 2 of 3 leaves rows 1 and 2, and a new row shows 3.
		responsesLayout.removeView(response);
		count--;
		
		int childs = responsesLayout.getChildCount();
		multiChoices.remove(response);
				
		// renumber the remaining items
		for (int i = 0; i < childs; i++) {
			// The cast holds because addNewResponse is the only code that adds children to
			// responsesLayout.
			MultiChoiceItem item = (MultiChoiceItem) responsesLayout.getChildAt(i);
			item.updateItemIndex(i + 1);
		}
		} catch (Exception e) {}
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean isKeyHandled = true;
		
		// Back saves and closes through onSaveChanges, and the key is reported handled so the
		// default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onSaveChanges();
		} else
			 isKeyHandled = super.onKeyDown(keyCode, event);
		
		return isKeyHandled;
	}

	
	private void buildLayout() {
		btnBack = RM.getBackButton(this, handlerBackBtn);
		
		titleBar = new SyvarioTitleBar(this, btnBack , true, "Response Options");    
		
		// layout where all children will be added
		subMainLayout = new LinearLayout(this);
		subMainLayout.setOrientation(LinearLayout.VERTICAL);
	
		// Created here but attached to subMainLayout only while the multi-choice section is shown.
		responsesLayout = new LinearLayout(this);
		responsesLayout.setOrientation(LinearLayout.VERTICAL);
		responsesLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// main layout 
		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

		// Only subMainLayout scrolls; the title bar stays fixed above it.
		viewLayout = new ScrollView(this);
		viewLayout.addView(subMainLayout);
		
		mainLayout.addView((View) titleBar);
		mainLayout.addView(viewLayout);
		
		// Needs subMainLayout and responsesLayout to exist, so it runs after both are made.
		addRadioButtons();
		
		setContentView(mainLayout);
	}
	
	
}
