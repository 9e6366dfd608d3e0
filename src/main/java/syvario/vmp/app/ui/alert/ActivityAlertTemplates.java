/*
 * Shows the starting list for composing an alert: a New Alert row, a Templates caption, then one
 * row per stored template sorted by subject. Tapping a row or its arrow button hands that row's
 * template to AlertDataTransporter, null for New Alert, and starts ActivityComposeAlert with
 * compose type 0, leaving this screen underneath. The title bar's back button just closes the
 * screen.
 */
package syvario.vmp.app.ui.alert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.interfaces.IAlertComposeType;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.paging.items.PagingAlertTemplateItem;

public class ActivityAlertTemplates extends SyvarioActivity implements IAlertComposeType {

	/**
	 * Row padding in pixels, set in onCreate before any row is built because TemplateItem reads
	 * it.
	 */
	private static int PADDING;
	   
	private LinearLayout mainLayout;
	private SyvarioTitleBar titleBar;
	private LinearLayout itemsLayout;
	private SyvarioImageButton btnBack;
	private IAction handler;
	private IAction handlerBackBtn;
    private TemplateItem newAlertItem;
	private ScrollView viewLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PADDING = RM.lpToPx(40);
		// Handlers must exist first because createLayout passes them to the back button and the
		// New Alert row; templates are added afterwards so they follow the caption.
		createHandlers();
		createLayout();
		addTemplates();
		setContentView(mainLayout);
	}
	
	private void createHandlers() {
		
		handler = new IAction() {
			
			@Override
			public void doAction(Object data) {
				if (data != null && data instanceof TemplateItem) { 
					onTemplateItemClicked((TemplateItem) data);
				}
			}
		};
		
		handlerBackBtn = new IAction() {
			
			@Override
			public void doAction(Object data) {
				finish();
			}
		};
	}
	
	private void addNewAlertItem() {
		// A null template marks the New Alert row: its label falls back to New Alert and a tap
		// passes null as the template.
		newAlertItem = new TemplateItem(this, null);
		itemsLayout.addView(newAlertItem);
		TextView caption = SyvarioFontMgr.get().createGroupTitleView(this, "Templates");
		caption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		
		caption.setPadding(10, 0, 0, 0);
		itemsLayout.addView(caption);
	}
	
	private void onTemplateItemClicked(TemplateItem selectedTemplate) {
		AlertDataTransporter.get().setTemplate(selectedTemplate.template);
		
		// This screen is not finished, so going back from the compose screen returns here.
		Intent intent = new Intent(this, ActivityComposeAlert.class);
		intent.putExtra("AlertComposeType", 0);
		startActivity(intent);
	} 
	
	public void addTemplates() {
		PagingAlertTemplateItem[] templates = AlertComposeProcess.get(this).getTemplates();	
		// With no templates only the New Alert row and the caption appear.
		if (templates != null) {
			sortTemplatesBySubject(templates);
			
			for (PagingAlertTemplateItem template : templates) {
				itemsLayout.addView(new TemplateItem(this, template));
			}
		}
	}
	
	
	private void sortTemplatesBySubject(PagingAlertTemplateItem[] templates) {
		
		// In-place exchange sort on trimmed subjects using String.compareTo, which is
		// case-sensitive; e.g. b, A, a becomes A, a, b because capitals order before lower case.
		// Subjects must be non-null.
		for (int i = 0; i < templates.length - 1; i++) {
			
			for (int j = i + 1; j < templates.length; j++) {
				if (templates[i].getSubject().trim().compareTo(templates[j].getSubject().trim()) > 0){
					PagingAlertTemplateItem tmp = templates[i];
					templates[i] = templates[j];
					templates[j] = tmp;
				}
			}
		}
	}

	
	/**
	 * One tappable row with a label and a right-side button; both the row and the button send this
	 * row to the activity's handler.
	 */
	class TemplateItem extends RelativeLayout implements View.OnClickListener
	{
		private ImageView btn;
		private TextView label;
		private Context context;
		private PagingAlertTemplateItem template;
		
		
		public TemplateItem(Context context, PagingAlertTemplateItem template) {
			
			super(context);
			this.context = context;
			this.template = template;
			
			setPadding(0, PADDING, 0, PADDING);

			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT));
			setOnClickListener(this);
			// ViewGroups skip onDraw by default; turning that off lets the bottom border be drawn.
			setWillNotDraw(false);
			setBackgroundColor(Color.BLACK);
			
			// The button is made first because the label's LEFT_OF rule uses its id, 99.
			createBtn();
			createLabel();
			
		}
		

		private void createLabel() {
			label = SyvarioFontMgr.get().createLabelView(context, template != null ? template.getSubject() : "New Alert");  
			label.setSingleLine();
			
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			
			// Long subjects stay on one line, cut off with an ellipsis.
			label.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams lpLabel = new RelativeLayout.LayoutParams (
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpLabel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lpLabel.addRule(RelativeLayout.CENTER_VERTICAL);
			lpLabel.setMargins(10, 0, 0, 0);  
			lpLabel.addRule(RelativeLayout.LEFT_OF, btn.getId());
			label.setLayoutParams(lpLabel);  
			addView(label);		
		}

		
		private void createBtn() {
			btn = RM.getRightButton(context, handler);
			
			btn.setOnClickListener(this);
			btn.setId(99); 
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			// Vertical margins of PADDING add to the row's own padding of the same size.
			lp.setMargins(0, PADDING, RM.lpToPx(5), PADDING);
			
			btn.setLayoutParams(lp);
			addView(btn);
		}

		@Override
	    protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			RM.drawBottomHorzBorder(canvas, this);
		}

		@Override
		public void onClick(View v) {
				if (handler != null) {
					handler.doAction(this);
				}
		}
		
	}
	
	@Override
	protected void createLayout() {
		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		btnBack = RM.getBackButton(this, handlerBackBtn);
	
		titleBar = new SyvarioTitleBar(this, btnBack , true, "Compose Alert");    
		mainLayout.addView(titleBar);

		itemsLayout = new LinearLayout(this);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		
		viewLayout = new ScrollView(this);
		viewLayout.addView(itemsLayout);
		mainLayout.addView(viewLayout);
	
		// Placed at the top of itemsLayout, before any template rows.
		addNewAlertItem();
	}
}
