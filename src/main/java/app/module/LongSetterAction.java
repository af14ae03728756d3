package app.module;

import app.function.Function1;

import app.store.Store;

public final class LongSetterAction implements Function1 {
    public final long value;

    public LongSetterAction(long value) {
        this.value = value;
    }

    /**
     * Writes the fixed value under ToggleAction.key and returns null.
     */
    @Override
    public final Object invoke(Object store) {
        ((Store) store).put(ToggleAction.key, this.value);
        return null;
    }
}
