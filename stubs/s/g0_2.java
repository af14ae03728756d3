// Stands in for a class R8 merged from code it outlined: n = the composite-key-hash step of an inlined Layout
// (remember the hash, then apply the node's setter with it, on the caller's composer); e = a data class's
// toString of one long field.
package s;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class g0_2 {
    private g0_2() {}

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void n(int rememberedHash, Composer composer, int hash, Function2 setter) {
        composer.updateRememberedValue(Integer.valueOf(rememberedHash));
        composer.apply(Integer.valueOf(hash), setter);
    }

    public static String e(long value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
