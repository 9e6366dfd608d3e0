package syvario.vmp.core.alarmrules.ui;

/**
 * Object keeps information about particular alarm for specific modality, to be
 * shown to the user.
 */
public final class ItemNotificationInfo
{
   /**
    * Item that caused alarm to run.
    */
   private Object item;

   /**
    * How many times particular item was added to remind later set.
    */
   private int remindLaterCount;

   /**
    * <code>true</code> if modality shows message dialog.
    */
   private boolean dialogShow;

   /**
    * <code>true</code> if modality shows item content in dialog.
    */
   private boolean dialogItemContent;

   /**
    * Message dialog title.
    */
   private String dialogTitle;

   /**
    * Message dialog text.
    */
   private String dialogText;

   /**
    * All values are set only here and exposed through getters only. They are stored as passed,
    * without null checks. remindLaterCount is not validated, so any int passes through.
    */
   public ItemNotificationInfo( Object item, int remindLaterCount, boolean dialogShow,
                                boolean dialogItemContent, String dialogTitle,
                                String dialogText )
   {
      this.item = item;
      this.remindLaterCount = remindLaterCount;
      this.dialogShow = dialogShow;
      this.dialogItemContent = dialogItemContent;
      this.dialogTitle = dialogTitle;
      this.dialogText = dialogText;
   }

   /**
    * Gets item that caused an alarm. Item can be message, conversation, role
    * status or list status.
    */
   public Object getItem()
   {
      // The item is typed as Object, so callers must check and cast to the concrete item type.
      return item;
   }

   /**
    * Gets remind later count.
    * 
    * @return How many times particular item was added to remind later set.
    */
   public int getRemindLaterCount()
   {
      return remindLaterCount;
   }

   /**
    * Does modality show any dialog messages?
    * 
    * @return <code>true</code> if modality shows actual message dialog.
    */
   public boolean showDialog()
   {
      return dialogShow;
   }

   /**
    * Does modality show item content?
    * 
    * @return <code>true</code> if modality shows item content, otherwise
    *         displays <i>Alarm raised</i>.
    */
   public boolean isDialogItemContent()
   {
      return dialogItemContent;
   }

   /**
    * Gets message dialog title.
    */
   public String getDialogTitle()
   {
      return dialogTitle;
   }

   /**
    * Gets message dialog text.
    */
   public String getDialogText()
   {
      return dialogText;
   }
}
