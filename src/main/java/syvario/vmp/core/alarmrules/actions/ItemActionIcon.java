package syvario.vmp.core.alarmrules.actions;

/**
 * Action type for setting notification sign in system notification status. Most
 * of actions require presence of notification sign, so it is implicitly added.
 */
public final class ItemActionIcon extends ItemAction
{
}
