package syvario.vmp.core.alarmrules.actions;

/**
 * Base class for executable notification item action.
 */
public abstract class ItemAction
{
}
