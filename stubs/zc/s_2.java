// Stands in for kotlin.collections.CollectionsKt (MutableCollections part) under its R8 name: S = removeAll(predicate).
package zc;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class s_2 {
    private s_2() {}

    public static <T> boolean S(Iterable<? extends T> items, Function1<? super T, Boolean> predicate) {
        return CollectionsKt.removeAll(items, predicate);
    }
}
