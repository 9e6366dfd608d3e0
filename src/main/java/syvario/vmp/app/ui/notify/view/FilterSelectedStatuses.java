/*
 * Holds a status filter selection: one status code, starting at All_Statuses, and a list of
 * response server IDs that addResponseServerID keeps free of duplicates.
 */
package syvario.vmp.app.ui.notify.view;

import syvario.vmp.utils.IntVector;

class FilterSelectedStatuses
{
	 /**
	  * Codes 0 to 5 also index the status label table, as DetailedStatusUI uses them.
	  */
	 public static final int STATUSES_All_Statuses = 0;
     public static final int STATUSES_Sent = 1;
     public static final int STATUSES_Pending = 2;
     public static final int STATUSES_Failed = 3;
     public static final int STATUSES_Responded = 4;
     public static final int STATUSES_Not_Responded = 5;
     private int _status;
     private IntVector _respServerIDs;

     public FilterSelectedStatuses()
     {
         _status = STATUSES_All_Statuses;
         _respServerIDs = new IntVector();
     }

     public int getStatus()
     {
         return _status;
     }

     public void setStatus(int status)
     {
         _status = status;
     }

     public void addResponseServerID(int id)
     {
         if (!_respServerIDs.contains(id))
             _respServerIDs.addElement(id);
     }

     /**
      * Clears the server IDs only; the status is kept.
      */
     public void clean()
     {
         _respServerIDs.removeAllElements();
     }

     public int getSelectedServerIDCount()
     {
         return _respServerIDs.size();
     }

     public int getSelectedServerID(int index)
     {
         return _respServerIDs.elementAt(index);
     }

     public boolean isSelected(int serverID)
     {
         return _respServerIDs.contains(serverID);
     }
     
     /**
      * Stores the given vector itself, so later adds and clears act on the caller's vector; its
      * existing entries are not checked for duplicates.
      */
     public void setSelectedRespones (IntVector respServerIDs)
     {
    	 _respServerIDs =  respServerIDs;
     }
}
