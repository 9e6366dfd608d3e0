/*
 * Declares one callback that resets content values from a mass notification template.
 */
package syvario.vmp.app.ui.notify.newform;

import syvario.vmp.core.massnotifications.items.MassNotificationTemplate;

interface ResetNotifyContent {

	public void resetTemplateValue(MassNotificationTemplate massNotificationTemplate);

}
