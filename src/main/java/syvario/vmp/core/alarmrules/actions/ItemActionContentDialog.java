package syvario.vmp.core.alarmrules.actions;

/**
 * Action type for showing notification item content in messaging dialog.
 */
public final class ItemActionContentDialog extends ItemAction
{
   private String title;

   /**
    * The title is stored as given, with no null check.
    */
   public ItemActionContentDialog( String title )
   {
      this.title = title;
   }

   /**
    * Gets title for message dialog.
    */
   public String getTitle()
   {
      return title;
   }
}
