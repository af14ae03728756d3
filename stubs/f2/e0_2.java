// Stands in for androidx.compose.foundation.lazy.LazyListStateKt under its R8 name: a = rememberLazyListState()
// with its defaults, remembered in the caller's composer.
package f2;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.runtime.Composer;

public final class e0_2 {
    private e0_2() {}

    public static LazyListState a(Composer composer) {
        // Both index arguments left to their defaults (mask 0b11).
        return LazyListStateKt.rememberLazyListState(0, 0, composer, 0, 3);
    }
}
