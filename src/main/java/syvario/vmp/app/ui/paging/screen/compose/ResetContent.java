/*
 * Package-local callback for refilling compose fields from an alert template.
 */
package syvario.vmp.app.ui.paging.screen.compose;

import syvario.vmp.core.paging.items.PagingAlertTemplateItem;

interface ResetContent {

	void resetTemplateValue(PagingAlertTemplateItem alertTemplateItem);

}
