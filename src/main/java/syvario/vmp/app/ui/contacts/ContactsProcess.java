/*
 * Declares an empty public class with no fields or methods.
 */
package syvario.vmp.app.ui.contacts;

public class ContactsProcess {	
}
