/*
 * Lets the user choose which recipient statuses of an outgoing alert to filter by, and returns
 * that choice. For screen type 16, onCreate reads three UI-manager hand-off slots: the alert, the
 * current FilterSelectedStatuses and the alert's stat items. It then builds FilterSettingsUI from
 * them. Button 19 writes the new selection back to slot two and sets an OK result. The back key,
 * onPause and any global button all end in preprocessForClose, which finishes the activity and
 * removes its close-screen listener unless the UI manager is closing.
 */
package syvario.vmp.app.ui.paging.screen.viewalert.outgoing;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.paging.items.PagingAlertItem;
import syvario.vmp.core.paging.items.PagingAlertStatItem;

public class ActivityFilterSettings extends BaseActivity implements ControlListener,CloseScreenListener {

    private FilterSettingsUI m_FilterSsettingsUI;
    private PagingAlertItem  _pagerMsg;
    /**
     * Read from slot two at start; the edited copy goes back through the same slot.
     */
    private FilterSelectedStatuses m_filterSelectedStatuses;
    /**
     * All three fields stay null unless the screen type is 16.
     */
    private PagingAlertStatItem[] m_alertStatus;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int currentScreenType =  Integer.parseInt(getIntent().getExtras().getString("screentype"));
        // 16: filter settings screen of an outgoing alert
        if (currentScreenType == 16) {
            _pagerMsg= (PagingAlertItem)getCore().getUIManager().getTempObject();
            m_filterSelectedStatuses=(FilterSelectedStatuses )getCore().getUIManager().getTempObject2();
            m_alertStatus=(PagingAlertStatItem []) getCore().getUIManager().getTempObject3();
        }

        m_FilterSsettingsUI= new FilterSettingsUI(this, this, _pagerMsg,m_filterSelectedStatuses,m_alertStatus);
        setContentView(m_FilterSsettingsUI);
        // Slots one and three are cleared, but slot two is left alone because button 19 uses it to
        // hand back the new selection.
        getCore().getUIManager().setTempObject(null);
        getCore().getUIManager().setTempObject3(null);


        //add us to listen back key close call
        getCore().getUIManager().addCloseScreenListener(this);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if(keyCode == KeyEvent.KEYCODE_BACK)   // we handle close window
        {
            // Back closes without calling setResult, so the caller gets the default cancelled
            // result.
            preprocessForClose();
            ret = true;
        }
        else
            ret = super.onKeyUp(keyCode, event);

        return ret;
    }

    /**
     * This can run twice for one close, because finish() leads the platform to call onPause.
     */
    public void preprocessForClose(){
        //CLOSE THIS WINDOW
        closeScreen(false);

        if(!getCore().getUIManager().isClosing()) {
            //call remove listener here
            getCore().getUIManager().removeCloseScreenListener(this);
        }
    }


    //OnControlAction override- this is connect ControlListener and UI, we get it from UI notification
    @Override
    public void OnControlAction(View v, ControlContentInterface cc) {
        if ((v instanceof ControlButtonTypeInterface)  && (cc == null)) {
            ControlButtonTypeInterface cbt = ((ControlButtonTypeInterface) v);
            //check for regular control - global buttons, not one from list
            if (cc == null) {
                switch (cbt.getButtonType()) {
                    // 19: confirm the filter settings
                    case 19:

                    //get the filter selected

                        getCore().getUIManager().setTempObject2(m_FilterSsettingsUI.getFilterSelectedStatuses());

                        Intent resultIntent = new Intent();
                        // String.valueOf turns the selected status into text under the platform's
                        // shortcut-name extra key; for example, an int 3 becomes "3".
                        resultIntent.putExtra("android.intent.extra.shortcut.NAME", String.valueOf(m_FilterSsettingsUI.getSelectedStatus()));

                        // setResult must come before finish() in preprocessForClose, or the result
                        // would not reach the caller.
                        setResult(RESULT_OK, resultIntent);

                        break;
                }
            }

            // Any global button closes the screen; only type 19 sets a result first.
            preprocessForClose();
        }
    }//OnControlAction

    public void closeScreen(boolean isAlertNotification) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        preprocessForClose();
    }
}//ActivityFilterSettings
