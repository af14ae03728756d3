// Stands in for kotlin.jvm.internal.ArrayIteratorKt under its R8 name: i(array) = iterator, handing on to the
// real one.
package kotlin.jvm.internal;

import java.util.Iterator;

public final class n_2 {
    private n_2() {
    }

    public static <T> Iterator<T> i(T[] array) {
        return ArrayIteratorKt.iterator(array);
    }
}
