/*
 * Runs the recipient-picking screen of alert composing: it registers itself with
 * AlertComposeProcess, then stacks a title bar, a "To:" strip, a search box, an
 * AlertRecipientPickerView and either an All/DL/Users footer or a distribution-list content bar in
 * one RelativeLayout. Handlers are created once and route buttons, search text and footer taps to
 * private methods or straight to the picker view. The selected footer label, the open-bar flag and
 * the list name live in fields, so createLayout can rebuild every view and restore the same state.
 * View/Delete opens ActivityViewDeletePickedRecipients, and on return the picker content and the
 * To text are refreshed.
 */
package syvario.vmp.app.ui.recipientpicker;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.AlertComposeProcess;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.FooterButtonList;
import syvario.vmp.app.ui.common.SyvarioFooter;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.SearchUI;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.app.ui.managers.SyvarioActivityMgr;
import syvario.vmp.app.ui.managers.SyvarioFontMgr;
import syvario.vmp.core.contacts.items.BaseContactItem;

public class ActivityAlertUserPicker extends SyvarioActivity 
{
	/**
	 * These labels serve both as footer button text and as the values findFooterIndex matches
	 * against, so renaming one changes both.
	 */
	public static final String ALL_LABEL = "All";
	public static final String DL_LABEL = "DL";
	public static final String DL_CONTENT_LABEL = "DL Content";
	public static final String USERS_LABEL = "Users";
	
    private static final int fontSize = 17;
		
	private IAction				handlerCancelBtn;
	private IAction				handlerDoneBtn;
	private IAction				handlerSearch;
	private IAction				handlerHideDLContent;
	private IAction				handlerAll;
	private IAction				handlerDL;
	private IAction				handlerUsers;
	
    private RelativeLayout 			mainLayout;
    private RelativeLayout          toLayout;
	private SyvarioTitleBar			title;
	private SyvarioImageButton		btnCancel;
	private SyvarioImageButton		btnDone;
	private SearchUI				search;
	private RelativeLayout 			DLContentBarLayout;
	private SyvarioImageButton		btnHideDLContent;
	private TextView				tvDLName;
	private AlertRecipientPickerView pickerView;
	private SyvarioFooter			footer;
	/**
	 * Starts as ALL_LABEL, is passed to each new picker view and mapped to a footer index on
	 * rebuild; setSelectedFooterBtnLabel changes it from outside.
	 */
	private String                  selectedFooterBtnLabel;


    private TextView tvTo;
    private TextView tvEmails;
    private TextView tvViewDelete;
    /**
     * Together with DLName, records an open content bar so buildLayout can reopen it after a
     * rebuild.
     */
    private boolean isDLContentBarLayout;
    private String DLName;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);

        AlertComposeProcess.setUserPickerActivity(this);
        selectedFooterBtnLabel = ALL_LABEL;
        isDLContentBarLayout = false;
        try
        {
            // Handlers must exist first, since instantiateComponents hands the handler fields to
            // the buttons and the search box; reversed, those widgets would hold nulls.
            createHandlers();
            instantiateComponents();
            buildLayout();
        }
        catch(Throwable T) 
        { 
        	// Any failure during setup goes to RM.verify with this tag instead of propagating out
        	// of onCreate.
        	RM.verify(this, "ActivityAlertUserPicker: - 63", T); 
        }
    }

    private void buildLayout()
    {
        // Order matters: each step anchors to an id set earlier (search below toLayout, bar below
        // search), and setPickerViewParams reads footer, which only exists after layoutFooter.
        layoutToComponent();
        layoutFooter();
        layoutSearch();
        layoutDLContentBarLayout();
        setPickerViewParams();
        
        // The content bar is not added here; only showDLContentBarLayout adds it, removing the
        // footer in exchange.
        mainLayout.addView(title);
        mainLayout.addView(toLayout);
        mainLayout.addView(search);
        mainLayout.addView(pickerView);
        mainLayout.addView(footer);
        
        setContentView(mainLayout);
        
        if (isDLContentBarLayout)
        {
        	//If the distribution list content bar was open before the layout was rebuilt, show it again
        	showDLContentBarLayout(DLName);
        }
        else
        {
        	//Need to set current label for the footer
        	footer.setSelectedButton(findFooterIndex());
        }
    }
    
    /**
     * Indices follow the button order in layoutFooter (All 0, DL 1, Users 2); any other label
     * falls back to 0.
     */
    private int findFooterIndex()
    {
    	if (selectedFooterBtnLabel.equals(USERS_LABEL))
    		return 2;
    	else if (selectedFooterBtnLabel.equals(DL_LABEL))
    		return 1;
    	else
    		return 0;
    }
    
    @Override
    protected void createLayout()
    {
        // Rebuilds fresh views but keeps the handlers and state fields, so the new picker view
        // starts on the current label.
        instantiateComponents();
        buildLayout();
   }

    /**
     * Only records the label; it takes effect at the next buildLayout or onHideDLContent.
     */
    public void setSelectedFooterBtnLabel(String label)
    {
    	selectedFooterBtnLabel = label;
    }

    private void setPickerViewParams()
    {
        // New params each call, so rules from the other state never linger: with the bar open the
        // picker sits below the bar with no ABOVE rule, since the footer is removed; otherwise it
        // sits between search and footer.
        RelativeLayout.LayoutParams pickerViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
             if (isDLContentBarLayout)
             {
            	pickerViewParams.addRule(RelativeLayout.BELOW, DLContentBarLayout.getId());
             }
             else
             {
            	pickerViewParams.addRule(RelativeLayout.BELOW, search.getId());
                pickerViewParams.addRule(RelativeLayout.ABOVE, footer.getId());
             }

        pickerView.setLayoutParams(pickerViewParams);
    }
    
	private void instantiateComponents() 
    {
	   	btnCancel = RM.getDefaultImageButton(this, R.drawable.cancel_btn_128, handlerCancelBtn);
	   	btnDone = RM.getDefaultImageButton(this, R.drawable.done_btn, handlerDoneBtn);
	   	title = new SyvarioTitleBar(this, btnCancel, "New Alert", btnDone);
	   	toLayout = new RelativeLayout(this);
        // Fixed ids let the BELOW, ABOVE and LEFT_OF rules refer to these views.
        toLayout.setId(39);
	   	search = new SearchUI(this, handlerSearch);
        search.setId(91);
	   	DLContentBarLayout = new RelativeLayout(this);
        DLContentBarLayout.setId(55);
        pickerView = new AlertRecipientPickerView(this, selectedFooterBtnLabel);
	   	mainLayout = new RelativeLayout(this);
	   	mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
	   			RelativeLayout.LayoutParams.WRAP_CONTENT));
    }
	
    private void layoutSearch()
    {
   		RelativeLayout.LayoutParams searchLayoutParams = new
   			RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
   		searchLayoutParams.addRule(RelativeLayout.BELOW, toLayout.getId());
   		search.setLayoutParams(searchLayoutParams);
    }
    
    /**
     * Builds the dark-gray bar: back button on the right, list name on the left running up to the
     * button.
     */
    private void layoutDLContentBarLayout()
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, search.getId());
        DLContentBarLayout.setLayoutParams(layoutParams);
        DLContentBarLayout.setBackgroundColor(Color.DKGRAY);

       btnHideDLContent = RM.getDefaultImageButton(this, R.drawable.back_button128, handlerHideDLContent);
        // The id must be set before tvDLNameParams uses it in LEFT_OF, so long names ellipsize
        // before the button.
        btnHideDLContent.setId(32);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnParams.setMargins(10, 20, 10, 20);
        btnHideDLContent.setLayoutParams(btnParams);
        DLContentBarLayout.addView(btnHideDLContent);

       	tvDLName = SyvarioFontMgr.get().createGroupTitleView(this, "");
       	tvDLName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        tvDLName.setSingleLine();
        tvDLName.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams tvDLNameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvDLNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvDLNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvDLNameParams.addRule(RelativeLayout.LEFT_OF, btnHideDLContent.getId());
        tvDLName.setLayoutParams(tvDLNameParams);
        DLContentBarLayout.addView(tvDLName);
    }

    /*
     * DLName may be null; it is then shown as empty.
     */
	public void showDLContentBarLayout(String DLName)
	{
        // Stored after the null check so a rebuild shows the same text, e.g. "Sales" becomes "DL:
        // Sales".
        if (DLName == null)
            DLName = "";

        this.DLName = DLName;
        isDLContentBarLayout = true;
		// Swaps the footer for the bar, then re-anchors the picker view to the bar.
		mainLayout.removeView(footer);
		mainLayout.addView(DLContentBarLayout);
		tvDLName.setText("DL: " + DLName);
		setPickerViewParams();
	}
	
	private void layoutFooter() 
    {		
		// Button order here fixes the indices findFooterIndex returns.
		FooterButtonList btns = new FooterButtonList();
		btns.addButton(ALL_LABEL, handlerAll);
		btns.addButton(DL_LABEL, handlerDL);
		btns.addButton(USERS_LABEL, handlerUsers);
		footer = new SyvarioFooter(this, btns);
        footer.setId(1234);
	}
	
	
	/**
	 * Made only in onCreate, not in createLayout, so buttons from every rebuild share the same
	 * handler objects.
	 */
	private void createHandlers() 
	{
		handlerDoneBtn = new IAction() {		 
			public void doAction(Object data) {	
				onDoneBtnClicked();
			}
		};
		
		handlerSearch = new IAction() { 

			public void doAction(Object data) 
			{				
				onSearch(data);
			}
		};
		
 		handlerHideDLContent = new IAction()
	   	{
	    	public void doAction(Object data) 
	    	{				
	    		onHideDLContent();
	    	}
	   	};

	   	handlerCancelBtn = new IAction(){
			public void doAction(Object data) {	
				onBackBtnClicked();
    		}
		};
		
 		handlerAll = new IAction()
	   	{
	    	public void doAction(Object data) 
	    	{				
	    		//The PickerView handles hiding and showing the list views
	    		pickerView.showAll();
	    	}
	   	};
	   	
 		handlerDL = new IAction()
	   	{
	    	public void doAction(Object data) 
	    	{				
	    		//The PickerView handles hiding and showing the list views
	    		pickerView.showDLs();
	    	}
	   	};
	   	
 		handlerUsers = new IAction()
	   	{
	    	public void doAction(Object data) 
	    	{				
	    		//The PickerView handles hiding and showing the list views
	    		pickerView.showUsers();
	    	}
	   	};
	}

	private void onSearch(Object data) 
   	{
        // Search data is cast to String; null is ignored.
        if(data != null)
        {
    		String txt = (String)data;
    		pickerView.search(txt);
        }
	}

    private void viewDeletePickedUsers()
    {
        Intent intent = new Intent(this, ActivityViewDeletePickedRecipients.class);
        // Request code 0; onActivityResult ignores both code and result and refreshes in every
        // case.
        startActivityForResult(intent, 0);
    }

    /**
     * Any changes to picked users would have happened in view/delete activity,
     * so redo the selected items based on the picked user changes.
     * Also refresh the names shown in the To field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        reloadViewContent();
        setPickedUsersNames(AlertComposeProcess.get().getPickedRecipients());
    }
    
    
    private void onBackBtnClicked()
	{
        // Cancel discards the picks through the picker view; Done finishes without this, keeping
        // them.
        pickerView.cancelPickedRecipients();
        finish();
    }
 
	private void onDoneBtnClicked() 
	{        
        finish();
    }
	
	private void onHideDLContent() 
	{
		// The busy cursor covers the whole rebuild and is hidden at the end.
		SyvarioActivityMgr.get().showBusyCursor(this);
		
		pickerView.clearOpenDLItem();
        // Cleared before setPickerViewParams so the picker re-anchors between search and footer.
        isDLContentBarLayout = false;
		mainLayout.removeView(DLContentBarLayout);
		mainLayout.addView(footer);
        setPickerViewParams();
		// Switches list views without scrolling to the top, then reloads the last selected
		// content.
		pickerView.switchLVs(false/*scrolltop*/);	
        reloadViewContent();
		
		//Need to set current label for the footer
		footer.setSelectedButton(findFooterIndex());

		SyvarioActivityMgr.get().hideBusyCursor();
	}

	/**
	 * Done and Cancel both end here, so the open list item is cleared after super.finish on either
	 * path.
	 */
	@Override
	public void finish()
    {
        super.finish();
        pickerView.clearOpenDLItem();
    }


    private void reloadViewContent()
    {
        pickerView.reloadLastSelectedContent();
    }
    
	/**
	 * Joins up to ten names as "a; b; " and drops the last semicolon: "Ann" and "Bob" give "Ann;
	 * Bob; " (length 10), deleteCharAt(8) leaves "Ann; Bob ". Empty output, or anything of three
	 * characters or fewer, shows "". Does nothing before layoutToComponent creates tvEmails.
	 */
	public void setPickedUsersNames(Vector<BaseContactItem> pickedItems)
	{
		if(pickedItems != null && tvEmails != null)
		{
			// Names past the tenth are left out; the view further limits to two lines with an
			// ellipsis.
			int maxShowingItems = pickedItems.size() > 10 ? 10 : pickedItems.size();
			StringBuilder builder = new StringBuilder();		

			for (int i = 0; i < maxShowingItems; i++)
				builder.append(pickedItems.elementAt(i).getName() + "; ");
			
			int len = builder.length();
			if(len > 3)
			{
				builder.deleteCharAt(len - 2);
				tvEmails.setText(builder.toString());
			}
			else
			{
				tvEmails.setText("");
			}		
		}
	}

	private void layoutToComponent()
    {
        // -1 as an ARGB int is opaque white.
        toLayout.setBackgroundColor(-1);

        tvTo = new TextView(this);
        tvTo.setText("To: ");
        tvTo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        tvTo.setTextColor(Color.rgb(0,0x8F, 0xB9));
        tvTo.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout.LayoutParams tvToParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvToParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvToParams.addRule(RelativeLayout.ALIGN_PARENT_TOP );
        tvToParams.setMargins(10, 0, 0, 0);
        tvTo.setId(11);
        tvTo.setLayoutParams(tvToParams);

        tvViewDelete = new TextView(this);
        // Opens the view/delete screen only when at least one recipient is picked.
        tvViewDelete.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if(AlertComposeProcess.get().getPickedRecipients().size() > 0)
                    viewDeletePickedUsers();
            }
        });
        tvViewDelete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        tvViewDelete.setTextColor(Color.BLUE);
        SpannableString tvViewDeleteText = new SpannableString("View/Delete");
        tvViewDeleteText.setSpan(new UnderlineSpan(), 0, tvViewDeleteText.length(), 0);
        tvViewDelete.setText(tvViewDeleteText);

        tvEmails = new TextView(this);
        // Set before tvViewDeleteParams uses this id in its BELOW rule.
        tvEmails.setId(311);

        RelativeLayout.LayoutParams tvViewDeleteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvViewDeleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvViewDeleteParams.addRule(RelativeLayout.BELOW, tvEmails.getId());
        tvViewDelete.setId(33);
        tvViewDelete.setLayoutParams(tvViewDeleteParams);

        tvEmails.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvEmails.setTextColor(Color.DKGRAY);
        tvEmails.setBackgroundColor(Color.WHITE);
        tvEmails.setMaxLines(2);
        tvEmails.setEllipsize(TextUtils.TruncateAt.END);

        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editParams.addRule(RelativeLayout.RIGHT_OF, tvTo.getId());
        editParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tvEmails.setLayoutParams(editParams);

        RelativeLayout.LayoutParams toParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toParams.addRule(RelativeLayout.BELOW, title.getId());

        toLayout.setLayoutParams(toParams);
        toLayout.addView(tvTo);
        toLayout.addView(tvEmails);
        toLayout.addView(tvViewDelete);
        // Fills the To text with the picks current at build time.
        setPickedUsersNames(AlertComposeProcess.get().getPickedRecipients());
    }

	@Override
	protected void onStart()
	{
		// Hides any busy cursor still showing as the screen becomes visible.
		SyvarioActivityMgr.get().hideBusyCursor();
		super.onStart();
	}

    /**
     * Callable from any thread: the work is posted to the UI thread, where the busy cursor is
     * hidden before the alert dialog is shown.
     */
    public void showError(final String msg)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                SyvarioActivityMgr.get().hideBusyCursor();
                DialogManager.alert(ActivityAlertUserPicker.this, msg);
            }
        });
    }
}
