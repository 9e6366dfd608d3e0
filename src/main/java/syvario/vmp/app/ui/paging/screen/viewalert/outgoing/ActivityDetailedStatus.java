/*
 * Shows the detailed status of one recipient of an outgoing alert. onCreate reads a screen type
 * from the launching intent's "screentype" extra. For type 17 it takes a PagingAlertStatItem
 * handed over through the UI manager's temp slot, looks up its alert by server ID, builds
 * DetailedStatusUI from both, then clears the slot. The back key, onPause and any global button
 * all lead to preprocessForClose, which finishes the activity and removes it as a close-screen
 * listener unless the UI manager is closing.
 */
package syvario.vmp.app.ui.paging.screen.viewalert.outgoing;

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

public class ActivityDetailedStatus extends BaseActivity implements ControlListener,CloseScreenListener {

    private DetailedStatusUI m_DetailedStatusUI;
    /**
     * Set only when the screen type is 17; otherwise it stays null and so does m_pagerMsg.
     */
    private PagingAlertStatItem m_PagingAlertStatItem;
    private PagingAlertItem m_pagerMsg;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is missing or not a decimal integer, parseInt throws and the screen never
        // builds.
        int currentScreenType =  Integer.parseInt(getIntent().getExtras().getString("screentype"));
        // 17: detailed status screen of an outgoing alert
        if (currentScreenType == 17) {
            m_PagingAlertStatItem = (PagingAlertStatItem)getCore().getUIManager().getTempObject();
        }

        // With no stat item there is no server ID to look up, so both objects passed to
        // DetailedStatusUI are null.
        if (m_PagingAlertStatItem != null)
            m_pagerMsg = getCore().getPagingManager().getAlertByServerID(m_PagingAlertStatItem.getAlertServerID());

        m_DetailedStatusUI= new DetailedStatusUI(this, this, m_pagerMsg, m_PagingAlertStatItem);
        setContentView(m_DetailedStatusUI);
        // The slot is shared between screens, so clearing it keeps a later screen from picking up
        // this stat item.
        getCore().getUIManager().setTempObject(null);

        //add us to listen back key close call
        getCore().getUIManager().addCloseScreenListener(this);
    }

    /**
     * Returning true for back consumes the key, so the default back handling does not also run.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if(keyCode == KeyEvent.KEYCODE_BACK)   // we handle close window
        {
            preprocessForClose();
            ret = true;
        }
        else
            ret = super.onKeyUp(keyCode, event);

        return ret;
    }

    /**
     * This can run twice for one close: finish() leads the platform to call onPause, which calls
     * it again.
     */
    public void preprocessForClose(){
        //CLOSE THIS WINDOW
        closeScreen(false);

        if(!getCore().getUIManager().isClosing()) {
            //call remove listener here
            getCore().getUIManager().removeCloseScreenListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        preprocessForClose();
    }

    //OnControlAction override- this is connect ControlListener and UI, we get it from UI notification
    @Override
    public void OnControlAction(View v, ControlContentInterface cc) {
        // Only global buttons react here; a control that carries content does nothing and does not
        // close the screen.
        if ((v instanceof ControlButtonTypeInterface)  && (cc == null)) {
            ControlButtonTypeInterface cbt = ((ControlButtonTypeInterface) v);
            //check for regular control - global buttons, not one from list
            if (cc == null) {
                switch (cbt.getButtonType()) {
                    // 58: reply to the recipient from the detailed status
                    case 58:

                    //get recipient id
                        int recipient_id = m_PagingAlertStatItem.getUserID();

                        // This needs m_PagingAlertStatItem to be non-null, which only holds when
                        // the screen was opened with type 17 and a stat item was waiting.
                        getCore().getUIManager().getChatUIManager().createUToUNewChatFromAlert(this, recipient_id, m_pagerMsg, m_PagingAlertStatItem);
                        break;
                }
            }

            // Every global button closes the screen after its case runs, including types with no
            // case.
            preprocessForClose();
        }
    }//OnControlAction

    public void closeScreen(boolean isAlertNotification) {
        finish();
    }

}//ActivityDetailedStatus
