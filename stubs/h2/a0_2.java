// Stands in for foundation's LazyLayoutPinnableItemKt under its R8 name h2.a0_2: b = LazyLayoutPinnableItem with the
// caller's composer; a = a LazyListState's pinned items (the list the library keeps internal, read through its
// compiled getter, which Kotlin source can't call).
package h2;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItemKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class a0_2 {
    private a0_2() {}

    public static LazyLayoutPinnedItemList a(LazyListState state) {
        return state.getPinnedItems$foundation_release();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void b(Object key, int index, Object pinnedItems, Function2 content, Composer composer, int changed) {
        LazyLayoutPinnableItemKt.LazyLayoutPinnableItem(key, index, (LazyLayoutPinnedItemList) pinnedItems, content, composer, changed);
    }
}
