package app.actions;

import app.welvitro.android.MainActivity;

import java.util.ArrayList;

public final class ActivityStoreSupplier implements kotlin.jvm.functions.Function0 {
    public final Object source;
    public final int kind;

    public ActivityStoreSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    /**
     * Kinds 0 to 2 read the activity's view-model factory, store and creation extras. Any other
     * kind treats the source as Compose's Pending and groups its key infos.
     */
    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0:
                return ((MainActivity) source).getDefaultViewModelProviderFactory();
            case 1:
                return ((MainActivity) source).getViewModelStore();
            case 2:
                return ((MainActivity) source).getDefaultViewModelCreationExtras();
            default:
                // Groups the entries by key; entries sharing a key are collected into a list.
                java.util.List entries = ((androidx.compose.runtime.Pending) source).getKeyInfos();
                int size = entries.size();
                t1.g0_2 groups = new t1.g0_2(size);
                int count = entries.size();
                for (int index = 0; index < count; index++) {
                    androidx.compose.runtime.KeyInfo entry = (androidx.compose.runtime.KeyInfo) entries.get(index);
                    Object stored = entry;
                    int keyValue = entry.getKey();
                    // An entry with a null b is keyed by its int a alone. Otherwise it is keyed by
                    // the pair, so equal a values with different b values fall into separate
                    // groups.
                    Object key = keyValue;
                    if (entry.getObjectKey() != null) {
                        key = new androidx.compose.runtime.JoinedKey(keyValue, entry.getObjectKey());
                    }
                    int slot = groups.f(key);
                    // A negative slot marks the key as absent, and ~slot is the insert position.
                    // For example, slot -3 inserts at index 2.
                    int missing = slot < 0 ? 1 : 0;
                    Object existing = missing != 0 ? null : groups.c[slot];
                    // The first entry for a key is stored bare. A second entry with the same key
                    // replaces it with a two-element list holding both, and later entries append
                    // to that list.
                    if (existing != null) {
                        if (existing instanceof t1.c0_2) {
                            t1.c0_2 list = (t1.c0_2) existing;
                            list.a(entry);
                            stored = list;
                        } else {
                            Object[] emptyArray = t1.l0_2.a;
                            t1.c0_2 list = new t1.c0_2(2);
                            list.a(existing);
                            list.a(entry);
                            stored = list;
                        }
                    }
                    if (missing != 0) {
                        int insertIndex = ~slot;
                        groups.b[insertIndex] = key;
                        groups.c[insertIndex] = stored;
                    } else {
                        groups.c[slot] = stored;
                    }
                }
                return new w2.a_2(groups);
        }
    }
}
