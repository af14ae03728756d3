// Stands in for kotlin.collections.SetsKt under its R8 name: V = plus(element), Y = minus(element).
package zc;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class d0_2 {
    private d0_2() {}

    public static <T> Set<T> V(Set<? extends T> set, T element) {
        return SetsKt.plus(set, element);
    }

    public static <T> Set<T> Y(Set<? extends T> set, T element) {
        return SetsKt.minus(set, element);
    }
}
