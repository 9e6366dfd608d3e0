package syvario.vmp.core.alarmrules.actions;

/**
 * Action type for playing notification tone.
 */
public final class ItemActionTone extends ItemAction
{
   private int repeat;
   private int volume;
   private short[] tune;

   /**
    * Values are stored unchecked: volume is not clamped to 0..100, a negative volume stays
    * negative, and the tune array is kept by reference.
    */
   public ItemActionTone( int repeat, int volume, short[] tune )
   {
      this.repeat = repeat;
      this.volume = volume;
      this.tune = tune;
   }

   /**
    * Gets repeat count. Actions list will be repeated so many times.
    */
   public int getRepeat()
   {
      return repeat;
   }
   
   /**
    * Gets volume level.
    * <ul>
    * <li>from 0 (quite) to 100 (loud)</li>
    * <li>negative value means default level - whatever currently set as
    * call level in system sound setup</li>
    * </ul>
    */
   public int getVolume()
   {
      return volume;
   }

   /**
    * Gets tone pattern. It is a mono array of signed shorts, where:
    * <ul>
    * <li>playing happens at 16K;</li>
    * <li>array items mean different volume levels at the moment, maximum is
    * 32767, minimum is -32768.</li>
    * </ul>
    */
   public short[] getTune()
   {
      return tune;
   }
}
