/*
 * Identifies option rows by fixed integer ids and names a screen-type key.
 */
package syvario.vmp.app.ui.options;

public interface IOptionsItem {
	
	public static final int NUMBER_ALERTS = 0;
	public static final int STORE_ALERTS = 1;
	public static final int REMIND_LATER = 2;
	public static final int TIMESTAMP = 3;
	public static final int SYVARIO_TONES = 4;
	public static final int DISPLAY_NAMES = 5;
	
	public static final String SCREEN_TYPE = "ScreenType";
	
	/**
	 * OptionsItem returns its constructor's itemType, which is 0 when built without a handler.
	 */
	public abstract int getOptionsItemId();

}
