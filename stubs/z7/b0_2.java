// Stands in for kotlin.comparisons.ComparisonsKt under its R8 name: j = compareValues.
package z7;

import kotlin.comparisons.ComparisonsKt;

public final class b0_2 {
    private b0_2() {}

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int j(Comparable a, Comparable b) {
        return ComparisonsKt.compareValues(a, b);
    }
}
