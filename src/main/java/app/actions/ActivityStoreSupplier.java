/*
 * Lazily supplies one value from a captured source, chosen by kind. Three kinds read view-model
 * plumbing from a MainActivity. The rest turn a u2.j1_2 source's KeyInfo list into a
 * key-to-entries map. The kind decides the cast applied to source, so a source of the wrong type
 * for its kind fails with a ClassCastException only when invoke runs.
 */
package app.actions;

import app.welvitro.android.MainActivity;

import java.util.ArrayList;

public final class ActivityStoreSupplier implements kotlin.jvm.functions.Function0 {
    public final Object source;
    public final int kind;

    /**
     * Source and kind must match: kinds 0 to 2 need a MainActivity, any other kind a u2.j1_2.
     */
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
                java.util.List entries = ((u2.j1_2) source).getKeyInfos();
                int size = entries.size();
                // The initial capacity equals the entry count, the most distinct keys the loop can
                // add.
                androidx.collection.MutableScatterMap groups = new androidx.collection.MutableScatterMap(size);
                int count = entries.size();
                for (int index = 0; index < count; index++) {
                    androidx.compose.runtime.KeyInfo entry = (androidx.compose.runtime.KeyInfo) entries.get(index);
                    Object stored = entry;
                    int keyValue = entry.getKey();
                    Object key = keyValue;
                    if (entry.getObjectKey() != null) {
                        // An entry with an object key is stored under a JoinedKey of both keys, so
                        // entries with equal int keys but different object keys land in separate
                        // groups.
                        key = new androidx.compose.runtime.JoinedKey(keyValue, entry.getObjectKey());
                    }
                    int slot = groups.findInsertIndex(key);
                    // A negative slot means the key is absent and ~slot is where it goes; for
                    // example, slot -4 gives insert index 3.
                    int missing = slot < 0 ? 1 : 0;
                    Object existing = missing != 0 ? null : groups.values[slot];
                    if (existing != null) {
                        if (existing instanceof androidx.collection.MutableObjectList) {
                            androidx.collection.MutableObjectList list = (androidx.collection.MutableObjectList) existing;
                            list.add(entry);
                            stored = list;
                        } else {
                            Object[] emptyArray = androidx.collection.internal.ContainerHelpersKt.EMPTY_OBJECTS;
                            androidx.collection.MutableObjectList list = new androidx.collection.MutableObjectList(2);
                            list.add(existing);
                            list.add(entry);
                            stored = list;
                        }
                    }
                    if (missing != 0) {
                        // For an absent key, stored is still the bare entry, so a key seen once
                        // maps to a KeyInfo rather than a list. For example, keys 5, 5, 7 yield 5
                        // to [first, second] and 7 to the third entry.
                        int insertIndex = ~slot;
                        groups.keys[insertIndex] = key;
                        groups.values[insertIndex] = stored;
                    } else {
                        groups.values[slot] = stored;
                    }
                }
                // The grouped map is wrapped in a w2.a_2 and returned as the supplier's value.
                return new w2.a_2(groups);
        }
    }
}
