// Stands in for firebase-common's HeartBeatInfoStorage (its DataStore form, newer than the served 21.0.0) under an
// invented name: the key of the last global heartbeat's time, which LongSetterAction writes.
package app.module;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public final class ToggleAction {
    public static final Preferences.Key<Long> key = PreferencesKeys.longKey("fire-global");

    private ToggleAction() {
    }
}
