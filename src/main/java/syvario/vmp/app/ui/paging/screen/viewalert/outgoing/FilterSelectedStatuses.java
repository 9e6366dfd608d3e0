/*
 * Holds one status-filter choice for sent alerts, taken from the constants below, plus a set of
 * selected response server IDs. Callers set the status, add or replace the IDs, then test
 * membership or read the IDs by index.
 */
package syvario.vmp.app.ui.paging.screen.viewalert.outgoing;

import syvario.vmp.utils.IntVector;

public class FilterSelectedStatuses
{
    public static final int STATUSES_All_Statuses = 0;
    public static final int STATUSES_Sent         = 1;
    public static final int STATUSES_Delivered    = 2;
    public static final int STATUSES_Opened       = 3;
    public static final int STATUSES_Not_Opened   = 4;
    public static final int STATUSES_Responded    = 5;
    public static final int STATUSES_Not_Responded = 6;
    
    private int _status = STATUSES_All_Statuses;
    
    /**
     * setSelectedRespones replaces this reference, so later adds and clean() act on the caller's
     * vector.
     */
    private IntVector _respServerIDs = new IntVector();

    public int getStatus()
    {
        return _status;
    }

    public void setStatus( int status )
    {
        _status = status;
    }
    
    public void addResponseServerID( int id )
    {
        // Is this response already added?
        if( _respServerIDs.contains( id ) == false )
        {
            // The contains check keeps each ID once: adding 7 twice leaves a count of 1.
            _respServerIDs.addElement(id);
        }
    }
    
    public void clean()
    {
        _respServerIDs.removeAllElements();
    }

    public int getSelectedServerIDCount()
    {
        return _respServerIDs.size();
    }
    
    public int getSelectedServerID( int index )
    {
        return _respServerIDs.elementAt( index );
    }
    
    public boolean isSelected( int serverID )
    {
        return _respServerIDs.contains( serverID );
    }

    /**
     * @param respServerIDs sets the selected responses.
     */
    public void setSelectedRespones( IntVector respServerIDs )
    {
        _respServerIDs = respServerIDs;
    }
}
