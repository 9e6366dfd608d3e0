/*
 * Builds a content browser screen in code: a vertical column with a title bar holding a main-menu
 * button, a folder-path bar, a search bar and a scrollable list of rows. onCreate creates the
 * click handlers first, then adds the views top to bottom and fills the list with ten ContentItem
 * rows. Only after that does it set the column as the content view. Each row sends every click on
 * itself, its icon or its right arrow to the shared handlerOpen, passing the row as the action
 * data.
 */
package syvario.vmp.app.ui.content_new;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioSearchBar;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;

public class ActivityContentScreen extends SyvarioActivity{

	private LinearLayout mainLayout, contentLayout;
	private RelativeLayout folderTreeLayout;
	private ScrollView scrollView;
	private ImageView folderTreeIcon;
	private TextView folderTreePath;
	private SyvarioTitleBar title;
	private SyvarioSearchBar searchBox;
	private IAction handlerMainMenu, handlerOpen, handlerSearch;
	private SyvarioImageButton btnMainMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Must run before the main-menu button and the search bar are built below. They take the
		// current values of the handler fields, and before this call those fields are still null.
		createHandlers();
		
		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
			
		contentLayout = new LinearLayout(this);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		scrollView = new ScrollView(this);
		// A ScrollView holds a single child, so rows go into contentLayout and scroll beneath the
		// bars added above it.
		scrollView.addView(contentLayout);
		  
		btnMainMenu = RM.getDefaultImageButton(this, R.drawable.app_main_screen_btn, handlerMainMenu);
		title = new SyvarioTitleBar(this, btnMainMenu, true, "Content");
		searchBox = new SyvarioSearchBar(this, handlerSearch);
		
		mainLayout.addView(title);
		// This call adds the path bar to mainLayout itself, so it must stay between the title and
		// the search bar to keep that top-to-bottom order.
		createFolderTreeBar();
		mainLayout.addView(searchBox);
		mainLayout.addView(scrollView);
		
		addFilesAndFolders();
		
		setContentView(mainLayout);
	}
	
	
	@Override
	protected void createLayout() {
	}
	
	private void createFolderTreeBar(){
		folderTreeLayout = new RelativeLayout(this);
		folderTreeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		folderTreeLayout.setBackgroundColor(Color.WHITE);
	
		folderTreeIcon = RM.getImageButton(this, R.drawable.arrow_right, 30, 30, null);
		folderTreePath = new TextView(this);
		folderTreePath.setTextSize(SyvarioFontMgr.get().getGroupTitleFontSize());
		
		RelativeLayout.LayoutParams params;
		// The path text's RIGHT_OF rule finds the icon by this id. The rule is resolved only among
		// the children of this RelativeLayout.
		folderTreeIcon.setId(1);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		folderTreeIcon.setLayoutParams(params);
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, folderTreeIcon.getId());
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		folderTreePath.setLayoutParams(params);
		
		folderTreeLayout.addView(folderTreeIcon);
		folderTreeLayout.addView(folderTreePath);
				
		mainLayout.addView(folderTreeLayout);
	}
	
	private void createHandlers(){
		
			handlerMainMenu = new IAction() {
			public void doAction(Object data) {
				
			}
		};
		handlerOpen = new IAction() {
			public void doAction(Object data) {
							
			}
		};
		handlerSearch = new IAction() {
			public void doAction(Object data) {
							
			}
		};
	}
	
	private void addFilesAndFolders(){
		SyvarioImageButton icon;
		ContentItem item;
			
		// Adds ten rows with the same label, each with its own folder icon button built with
		// handlerOpen.
		for(int i = 0; i < 10; ++i){
			icon = RM.getDefaultImageButton(this, R.drawable.icon_image_folder, handlerOpen);
			item = new ContentItem(this,icon, "Test.xxx");
			contentLayout.addView(item);
		}
	}
	
	/**
	 * A single list row: the icon sits at the left, the label right of it and a small arrow button
	 * is pinned to the right edge, all vertically centred, with a border line drawn along the
	 * bottom.
	 */
	private class ContentItem extends RelativeLayout implements View.OnClickListener{
		
		private TextView label;
		private SyvarioImageButton btnRight;
		
		public ContentItem(Context context, SyvarioImageButton icon, String text){
			super(context);
			// ViewGroups skip onDraw by default, and without clearing that flag the bottom border
			// would never be drawn.
			this.setWillNotDraw(false);
			this.setOnClickListener(this);
			// Setting a listener replaces any click listener already set on the view, so clicks on
			// the icon, the arrow and the row all end in onClick.
			icon.setOnClickListener(this);
			
			 btnRight = RM.getImageButton(this.getContext(), R.drawable.right_arrow_m, 20, 20, handlerOpen);
			 btnRight.setOnClickListener(this);
			 label = new TextView(this.getContext());
			 label.setText(text);
			 label.setTextSize(SyvarioFontMgr.get().getLabelFontSize()) ;	
			 RelativeLayout.LayoutParams params;
			 
			 // Each row is its own RelativeLayout, so this id only has to be unique among the
			 // row's children for the label's RIGHT_OF rule.
			 icon.setId(1);
			 params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			 params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			 params.addRule(RelativeLayout.CENTER_VERTICAL);
			 icon.setLayoutParams(params);
			 
			 params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			 params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
			 params.addRule(RelativeLayout.CENTER_VERTICAL);
			 label.setLayoutParams(params);
			 
			 params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			 params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			 params.addRule(RelativeLayout.CENTER_VERTICAL);
			 btnRight.setLayoutParams(params);
			 
			 
			this.addView(icon);
			this.addView(label);
			this.addView(btnRight);
		}
				
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			// Drawn after super.onDraw so the border sits on top of the row's own background.
			RM.drawBottomHorzBorder(canvas, this);
		}
		
		@Override
		public void onClick(View v) {
			// Passes the row rather than the tapped child, so the handler gets the same data
			// whichever of the three views was clicked.
			if(handlerOpen != null){
				handlerOpen.doAction(this);
			}
			
		}
	}
		
}
