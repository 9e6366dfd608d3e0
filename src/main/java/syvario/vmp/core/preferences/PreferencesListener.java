package syvario.vmp.core.preferences;

/**
 * Preferences change listener
 */
public interface PreferencesListener {
    /**
     * Receives the key of the preference whose value changed.
     */
    void preferenceChanged(String key);
}
