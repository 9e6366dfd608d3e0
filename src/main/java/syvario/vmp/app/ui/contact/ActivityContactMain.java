/*
 * Builds the contacts screen: a vertical stack of title bar, search bar and contact list, plus a
 * pop-up control bar that takes the place of the options menu. onCreate builds the views and
 * registers the activity as a contacts-events and close-screen listener. onResume refreshes the
 * list on every resume, and onPostResume builds the pop-up once. Each menu key press toggles the
 * pop-up, and a delayed task hides it 1500 ms after it opens. Control-bar taps arrive in
 * OnControlAction, which handles the pop-up's own buttons and forwards other actions to the
 * contact list.
 */
package syvario.vmp.app.ui.contact;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import syvario.vmp.R;
import syvario.vmp.app.ui.alert.SyvarioActivity;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.SearchUI;
import syvario.vmp.app.ui.component.ctrl.ControlBarFactory;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.component.ctrl.CtrlBarLayout;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.app.ui.interfaces.IAction;
import syvario.vmp.app.ui.main.LaunchScreen;
import syvario.vmp.app.ui.managers.RM;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;

/**
 * The activity of the Contact Main UI
 * 
 */
public class ActivityContactMain extends SyvarioActivity implements ControlListener, CloseScreenListener, ContactsEventsListener
{
    private LinearLayout         mainLayout;
    private SearchUI             m_SearchUI;
    private ContactsListLayout   contactListLayout;
    private ProgressDlg			 _dialog;
    /**
     * True once the pop-up exists; onPrepareOptionsMenu toggles the pop-up only while this is set.
     */
    private boolean 			 menuCreated = false;
    /**
     * Null until onPostResume builds the control bar, so the null check there makes that build
     * happen once.
     */
    private CtrlBarLayout        m_controbarlayout = null;
    private IAction 			 handlerBtnBack;
    private PopupWindow          customMenu;
    private SyvarioImageButton btnBack;
    /**
     * Lock the auto-hide task holds while it checks and dismisses the pop-up.
     */
    private Object syncObj = new Object();
    
    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity,
     * and the auto-hide task runs on that thread.
     */
    private Handler 			 _timeDelayHandler = new Handler();
    /**
     * Auto-hide task: it dismisses the pop-up only if it is still showing, so it does nothing when
     * a second menu key press has already closed it.
     */
    private Runnable			 _timeDelayHandlerTask  = new Runnable()
    {
        public void run()
        { 	
        	synchronized(syncObj)
        	{
            	// Dismiss after delay time
				if (customMenu != null && customMenu.isShowing())
			    {
			    	customMenu.dismiss();
			    }
				// Remove the handler task
				_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
        	}
        }
    };

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        
        contactListLayout = new ContactsListLayout(this,null);

        // Must run before the back button is created, because handlerBtnBack is passed to it and
        // would still be null otherwise.
        createHandlers();
        btnBack = RM.getDefaultImageButton(this,
					        			  R.drawable.app_main_screen_btn,
					        			  handlerBtnBack);
        SyvarioTitleBar title = new SyvarioTitleBar(this, btnBack, true, "Syvario Contacts");
        mainLayout.addView(title);
        
        m_SearchUI = new SearchUI(this, this);
        // One params object is shared by the search bar and the list: full width, with height
        // wrapping the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        m_SearchUI.setLayoutParams(layoutParams);
        contactListLayout.setLayoutParams(layoutParams);
        
        mainLayout.addView(m_SearchUI);
    	mainLayout.addView(contactListLayout);
    	setContentView(mainLayout);
        
        // Keeps the soft keyboard hidden when the window first gets focus.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        
        // Get the Contacts Events Listener
        getCore().getUIManager().getPagingUIManager().addContactsEventsListener(this);
        
        // Close screen listener
        getCore().getUIManager().addCloseScreenListener(this);
    }
    
    private void createHandlers()
    {
        handlerBtnBack = new IAction()
        {
            public void doAction(Object data)
            {
                // close the contacts screen
            	finish();
            }      
        };
    }
    
    /**
     * On release, the back key is consumed (returns true) and runs the full close sequence; every
     * other key gets the default handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean ret = true;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                this.preprocessForClose();
            }
            break;

            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }

        return ret;
    }

    /**
     * Replaces any open progress dialog with a new indeterminate, cancelable one, and shows
     * nothing while the contact list does not exist. The show call is posted to the UI thread.
     */
    public void showProgressDlg()
	{
	    closeProgressDlg();
	    if (contactListLayout != null)
	    {
	        _dialog = new ProgressDlg(this);
	        _dialog.setIndeterminate(true);
	        _dialog.setCancelable(true);
	        runOnUiThread(new Runnable()
			{
				public void run()
				{
					_dialog.show();
				}
			});
	    }
	}
	
	/**
	 * Dismisses the current dialog but keeps the reference, so a later call dismisses the same
	 * dialog again.
	 */
	public void closeProgressDlg()
	{
	    if (_dialog != null) 
	    	_dialog.dismiss();
	}


    /**
     * Close-screen callback: the alert-notification flag is ignored and the activity just
     * finishes.
     */
    public void closeScreen(boolean isAlertNotification)
    {
        finish();
    }

    // **********************************************************************
    //
    // $fn ActivityContactMain::OnControlAction()
    //
    // ----------------------------------------------------------------------
    // $desc Handle select action of the options menu
    //
    // $param $p view Selected view.
    // $p arg Additional arguments for the control interaction
    // $ret None
    //
    // ********************************************************************** 
	public void OnControlAction(View view, ControlContentInterface arg)
    {
    	// Dispatch rules: a typed control button with no argument is a pop-up button and is
    	// handled here. Any other ControlButton, or any other view with no argument, is ignored,
    	// and everything else goes to the contact list.
    	if (view instanceof ControlButtonTypeInterface && arg == null)
		{
    		if (customMenu != null)
            {
            	// Cancels the pending auto-hide and closes the pop-up before the button's action
            	// runs.
            	_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
            	customMenu.dismiss();
            }
    		
    		ControlButtonTypeInterface controlButton = ((ControlButtonTypeInterface) view);
			if (arg == null)
			{
				// Button types not listed here do nothing, but the pop-up has already been closed.
				switch (controlButton.getButtonType())
		        {	
		            // Open the screen with id 21
		            case 78:
		                LaunchScreen.launchScreen(this, 21);
		                break;
		               
			            
		            // Close this screen
		            case 71:
		            	preprocessForClose();
		            	break;
		        }
		    	
				return;
			}
		
		}
		else if(view instanceof ControlButton || arg == null)
		{
			return;
		}
		// Remaining actions, which carry an argument, are passed to the contact list unchanged.
		contactListLayout.OnControlAction(view, arg);
		
		
    } // end of OnControlAction()

	/**
	 * finish() only requests the close, so the unregister calls that follow still run while the
	 * activity exists. The close-screen listener stays registered while the UI manager reports it
	 * is closing.
	 */
	public void preprocessForClose()
    {
    	// Close the screen
		closeScreen(false);
		
		// Unregister for status changes
		getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(this);
    	
        // Unregister close screen listener
        if (!getCore().getUIManager().isClosing())
                getCore().getUIManager().removeCloseScreenListener(this);
    }
	
    /**
     * These ContactsEventsListener callbacks have empty bodies; this screen reacts to none of
     * these contact events.
     */
    public void onDLOnCallStatusesLoaded(ICore core, int resultCode, UserOnCallStatusItem[] userOnCallStatusItems) {}
    public void onDLOnCallStatusesLoadError(ICore core, int resultCode, String errorReason) {}
    public void onSetCallStatusesComplete(ICore core) {}
    public void onSetCallStatusesError(ICore core, String errorReason) {}
    public void onUploadContactPhotoComplete(ICore core) {}
    public void onUploadContactPhotoError(ICore core, String errorReason) {}
    public void onGetContactImageComplete(ICore core, int resultCode, int imageAvailable, String errorReason) {}
    public void onGetContactImageError(ICore core, int resultCode, int imageAvailable, String errorReason) {}
    public void onEscDistListInfoLoaded(ICore core, int error, EscDistListMemberItem[] escDLMembers) {}
    public void onEscDistListInfoLoadError(ICore core, int error, String errorReason) {}
    public void onSyvarioDistListInfoLoaded(ICore core, int error, SyvarioDistListInfoItem dlInfo) {}
    public void onSyvarioDistListInfoLoadError(ICore core, int error, String errorReason) {} 
    @Override
    public void onContactsChanged(ICore core)
    {
    	// Not handled on this screen
    }
    
    public void onUsersChanged(ICore core) {}
    public void onDistListsChanged(ICore core) {}
    public void onContactFieldsChanged(ICore core) {}
    public void onUserOnCallStatusChanged(ICore core, int forUserID, int newStatus) {}

	// Toggles the custom options menu; it hides itself again after a short delay
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// Before onCreate has built the list there is nothing to toggle, so only the default
		// handling runs.
		if (contactListLayout == null)
		{
			return super.onPrepareOptionsMenu(menu);
		}
		
		// For example, a press at t=0 shows the pop-up and the task hides it at t=1500. A second
		// press at t=800 closes it at once, and the task at t=1500 finds nothing showing.
		if (menuCreated)
        {
			if (customMenu.isShowing())
		    {
		    	customMenu.dismiss();
		    }
			else
			{
				customMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				// Drops an earlier pending hide, so the new hide counts a full 1500 ms from this
				// showing.
				_timeDelayHandler.removeCallbacks(_timeDelayHandlerTask);
		    	_timeDelayHandler.postDelayed(_timeDelayHandlerTask, 1500);
			}
    	}
    	
    	menuCreated = true;
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Builds the pop-up around a control bar holding the single button type 78. The activity is
	 * passed as the bar's listener, so taps come back through OnControlAction. The pop-up takes
	 * its size from the bar's params: full width, with height wrapping the content.
	 */
	private void initOptionsMenu()
	{
		customMenu = new PopupWindow(this);
		int[] controlButtons = { 78 }; 
		m_controbarlayout = (CtrlBarLayout)ControlBarFactory.buildControlBar(this, this, controlButtons, true, 3);
		m_controbarlayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		customMenu.setWidth(m_controbarlayout.getLayoutParams().width);
		customMenu.setHeight(m_controbarlayout.getLayoutParams().height);
		customMenu.setContentView(m_controbarlayout);
		
		menuCreated = true;
	}
	
	@Override
	protected void onPostResume() 
	{
		super.onPostResume();
		
		// onPostResume runs after every resume, and this check stops the pop-up from being rebuilt
		// each time.
		if (m_controbarlayout == null)
		{
			initOptionsMenu();
		}
	}
	
	
	protected void createLayout()
	{
		
	}
	
	// *********************************************************************************
    //
    // $fn onResume
    //
    // -----------------------------------------------------------------------
    // $desc Refreshes the contact list whenever the screen resumes.
    //
    // $p param $p arg None $enddesc
    // $ret None $endret
    //
    // *********************************************************************************
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	// Reloads the list on every resume, including the first one right after onCreate.
    	contactListLayout.showContacts();
    }

    @Override
    protected void onDestroy()
    {
    	// Unregister the listeners registered in onCreate, whichever way the screen was closed
    	getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(this);
    	// As in preprocessForClose, the close-screen listener stays registered while the UI
    	// manager reports it is closing.
    	if (!getCore().getUIManager().isClosing())
    		getCore().getUIManager().removeCloseScreenListener(this);
    	super.onDestroy();
    }
} // end of ActivityContactMain
