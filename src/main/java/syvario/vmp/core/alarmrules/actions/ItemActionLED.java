package syvario.vmp.core.alarmrules.actions;

/**
 * Action type for lighting notification LED.
 */
public final class ItemActionLED extends ItemAction
{
   private int repeat;
   private int[] tune;

   /**
    * Repeat is stored unchecked, and the tune array is kept by reference, so later changes by the
    * caller show up in getTune.
    */
   public ItemActionLED( int repeat, int[] tune )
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
    * Gets LED pattern.
    * <ul>
    * <li>array items mean turn ON/OFF periods, in millis;</li>
    * <li>first item is ON interval, second is OFF interval, third is ON
    * interval, etc;</li>
    * <li><b>even</b> index means LED light is <b>on</b>, <b>odd</b> index
    * means LED light is <b>off</b>.</li>
    * </ul>
    */
   public int[] getTune()
   {
      return tune;
   }
}
