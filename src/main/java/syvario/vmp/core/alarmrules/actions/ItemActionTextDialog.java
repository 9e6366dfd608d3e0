package syvario.vmp.core.alarmrules.actions;

/**
 * Action type for showing a text of the rule in messaging dialog.
 */
public final class ItemActionTextDialog extends ItemAction
{
   private String title;
   private String text;

   public ItemActionTextDialog( String title, String text )
   {
      this.title = title;
      this.text = text;
   }

   /**
    * Gets title for message dialog; may be empty.
    */
   public String getTitle()
   {
      return title;
   }

   /**
    * Gets text for message dialog.
    */
   public String getText()
   {
      return text;
   }
}
