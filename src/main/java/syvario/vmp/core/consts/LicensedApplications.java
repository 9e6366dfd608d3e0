/*
 * Defines the string names of the licensed applications as interface constants.
 */
package syvario.vmp.core.consts;

/**
* Licensed applications names.
*/

public interface LicensedApplications {
	final String CHAT = "Chat";
	final String CONTACTS = "Contacts";
	final String CONTENT = "Documents";
	final String MASSNOTIFICATIONS = "MassMessenger";
	final String PAGER = "Pager";
	final String QUICKALERT = "QuickAlert";
}
