/*
 * Declares integer codes for three user rights as interface constants.
 */
package syvario.vmp.core.consts;

/** 
 * User rights constants.
 */

public interface UserRights {

	public static final int USE_CHAT = 5;

	public static final int SEND_EMAIL_TO_DIST_LIST = 29;

	public static final int SEND_SMS_TO_DIST_LIST = 33;


}
