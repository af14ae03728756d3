/*
 * Writes the fixed long value under ToggleAction.key into the MutablePreferences passed to invoke,
 * for use as a preferences edit function, and returns null.
 */
package app.module;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.jvm.functions.Function1;

public final class LongSetterAction implements Function1 {
    public final long value;

    public LongSetterAction(long value) {
        this.value = value;
    }

    @Override
    public final Object invoke(Object store) {
        ((MutablePreferences) store).set(ToggleAction.key, this.value);
        return null;
    }
}
