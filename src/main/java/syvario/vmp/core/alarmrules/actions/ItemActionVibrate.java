package syvario.vmp.core.alarmrules.actions;

/**
 * Action type for vibrating device.
 */
public final class ItemActionVibrate extends ItemAction
{
   private int repeat;
   private int[] tune;

   /**
    * Values are stored unchecked and the array is kept by reference. An odd-length tune ends on a
    * vibrate interval.
    */
   public ItemActionVibrate( int repeat, int[] tune )
   {
      this.repeat = repeat;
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
    * Gets vibration pattern.
    * <ul>
    * <li>array items mean vibrate/sleep periods, in millis;</li>
    * <li>first item is vibrate interval, second is sleep interval, third is
    * vibrate interval, etc.</li>
    * </ul>
    */
   public int[] getTune()
   {
      return tune;
   }
}
