// Stands in for kotlin.collections.ArraysKt under its R8 name: j0 = toSet, G and X = toList.
package zc;

import java.util.List;
import java.util.Set;
import kotlin.collections.ArraysKt;

public final class l_2 {
    private l_2() {}

    public static <T> Set<T> j0(T[] array) {
        return ArraysKt.toSet(array);
    }

    public static <T> List<T> G(T[] array) {
        return ArraysKt.toList(array);
    }

    public static <T> List<T> X(T[] array) {
        return ArraysKt.toList(array);
    }
}
