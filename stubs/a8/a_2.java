// Stands in for a class R8 merged from kotlin.collections builders, androidx.core's bundleOf and
// activity-compose's BackHandler, under its R8 name and members; each hands on to the served library.
package a8;

import android.os.Bundle;
import androidx.activity.compose.BackHandlerKt;
import androidx.compose.runtime.Composer;
import androidx.core.os.BundleKt;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class a_2 {
    private a_2() {}

    public static <T> List<T> D(T element) {
        return CollectionsKt.listOf(element);
    }

    @SafeVarargs
    public static <T> List<T> E(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    @SafeVarargs
    public static <T> List<T> G(T... elements) {
        return CollectionsKt.mutableListOf(elements);
    }

    public static <T> List<T> o() {
        return CollectionsKt.createListBuilder();
    }

    public static <T> List<T> j(List<T> builder) {
        return CollectionsKt.build(builder);
    }

    public static int x(List<?> list) {
        return CollectionsKt.getLastIndex(list);
    }

    @SafeVarargs
    public static Bundle k(Pair<String, ?>... pairs) {
        return BundleKt.bundleOf(pairs);
    }

    /** BackHandler(enabled, onBack), called with the caller's composer. */
    public static void b(boolean enabled, Function0<Unit> onBack, Composer composer, int changed, int defaults) {
        BackHandlerKt.BackHandler(enabled, onBack, composer, changed, defaults);
    }
}
