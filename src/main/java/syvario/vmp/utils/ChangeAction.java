package syvario.vmp.utils;

/**
 * Actions of change
 */
public interface ChangeAction {
    /**
     * added action
     */
    int ADDED = 1;
    /**
     * updated action
     */
    int UPDATED = 2;
    /**
     * deleted action
     */
    int DELETED = 3;
}
