package syvario.vmp.core.alarmrules.actions;

/**
 * Action type for playing mp3 file at the level of main volume.
 */
public final class ItemActionMP3 extends ItemAction
{
   private int repeat;
   /**
    * The name field is public and writable, so getName returns the last assigned value, which may
    * not be the constructor argument.
    */
   public String name;

   public ItemActionMP3( int repeat, String name )
   {
      this.repeat = repeat;
      this.name = name;
   }

   /**
    * Gets repeat count. Actions list will be repeated so many times.
    */
   public int getRepeat()
   {
      return repeat;
   }

   /**
    * Gets full path and file name.
    */
   public String getName()
   {
      return name;
   }

}
