package syvario.vmp.core.alarmrules.ui;

/**
 * Callbacks that alarm rules use to drive remind-later handling and system notification cleanup.
 */
public interface IAlarmRulesNotificator
{
   /**
    * Adds notification item to remind later list.
    */
   public void addRemindLater( Object item );

   /**
    * Cancels any started alerts for items in remind later list.
    */
   public void cancelRemindLater( Object item );

   /**
    * Removes icon and sound from status bar.
    */
   public void cancelAlerts();
   
   /**
    * Removes notification item from content icons in system status notification.
    */
   public void removeContentSystemNotification();
}
