/*
 * Passes the UIManager's picked-user list to a FavoritesSortUI and clears that list in the
 * UIManager while the screen is open. A button action of type 22 with no content puts the UI's
 * list back into the UIManager and sets RESULT_OK. Every button action with null content, and the
 * back key, closes the screen. The activity is a close-screen listener of the UIManager, and it
 * removes itself on close or destroy unless the UIManager is closing.
 */
package syvario.vmp.app.ui.chat.screen.favoritessort;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.userpicker.UserSelectedList;
import syvario.vmp.core.BaseActivity;

public class ActivityFavoritesSort extends BaseActivity implements ControlListener, CloseScreenListener {
	private FavoritesSortUI				m_FavoritesSortUI;
    private UserSelectedList			m_UserSelectedList;
    private int							m_screenType;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
      
      	m_UserSelectedList = getCore().getUIManager().getPickedUsers();
      	
      	m_screenType = 29;
      	
		m_FavoritesSortUI = new FavoritesSortUI(this, this);
		m_FavoritesSortUI.setPickedUsers(m_UserSelectedList);
	  	// After this point the only copy of the picked users is held by the UI; it goes back to
	  	// the UIManager only on button type 22.
	  	getCore().getUIManager().setPickedUsers(null);
	  	
	  	setContentView(m_FavoritesSortUI);
	  	 
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
           		
		getCore().getUIManager().addCloseScreenListener(this);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        boolean ret = true;
        // Back closes the screen without setting a result, and the key-up is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
        	
        	preprocessForClose();
        } else {
            ret = super.onKeyUp(keyCode, msg);
        }
        return ret;
    }
	
	public void OnControlAction( View v, ControlContentInterface cc )
	{
		if (v instanceof ControlButtonTypeInterface) {
		
			ControlButtonTypeInterface cbt = (ControlButtonTypeInterface) v;
			// Actions that carry content are ignored. Any other button type with null content
			// closes the screen without a result.
			if ( cc == null )
			{
				switch ( cbt.getButtonType() )
				{
				  	case 22:
				  	{
						getCore().getUIManager().setPickedUsers(m_FavoritesSortUI.getPickedUserList());
						int		resultCode = RESULT_OK;
		            	
		            	Intent resultIntent = new Intent();
		            	// The result carries an empty shortcut-name extra; the picked users go
		            	// back through the UIManager, not the Intent.
		            	resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "");
		            	setResult(resultCode,resultIntent);
		            	
				  		break;
				  	}
				}
				
				preprocessForClose();
			}
		}
	}
	
	public void closeScreen(boolean isAlertNotification)
	{
		finish();
	}
	
	public void preprocessForClose() {

		closeScreen(false);

		// The listener is kept if the UIManager is already closing; onDestroy repeats the same
		// check.
		if (!getCore().getUIManager().isClosing())
			getCore().getUIManager().removeCloseScreenListener(this);
	}

	@Override
	protected void onDestroy() {
		if (!getCore().getUIManager().isClosing())
			getCore().getUIManager().removeCloseScreenListener(this);
		super.onDestroy();
	}
}
