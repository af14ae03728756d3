// Stands in for kotlin.collections.CollectionsKt under its R8 name: c0 = firstOrNull, m0 = plus(elements),
// n0 = plus(element), D0 = windowed (keeping a short last window, as chunked does).
package zc;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class n_2 {
    private n_2() {}

    public static <T> T c0(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static <T> List<T> m0(Collection<? extends T> list, Iterable<? extends T> elements) {
        return CollectionsKt.plus(list, elements);
    }

    public static <T> List<T> n0(Collection<? extends T> list, T element) {
        return CollectionsKt.plus(list, element);
    }

    public static <T> List<List<T>> D0(Iterable<? extends T> list, int size, int step) {
        return CollectionsKt.windowed(list, size, step, true);
    }
}
