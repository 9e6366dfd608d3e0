package syvario.vmp.app.ui.notification;

/**
 * To encapulate oncall status changed Notification object
 * along with all the prarameters needed for showing Notification dialog
 */
public class OncallStatusNotify {

    private int m_distListID;
    private int m_newStatus;
    
    /**
     * Holds a distribution list ID and its new on-call status; neither can change after
     * construction.
     */
    public OncallStatusNotify(
    		int distListID,
    		int newStatus) {
    	
		super();
		
		m_distListID = distListID;
		m_newStatus = newStatus;
	}
    
    public int getDistListID() {
		return m_distListID;
	}
    public int getNewStatus() {
		return m_newStatus;
	}
    
}
