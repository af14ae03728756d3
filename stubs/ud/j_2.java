// Stands in for kotlin.text.StringsKt under its R8 name and members, handing on to the stdlib.
package ud;

import kotlin.text.StringsKt;

public final class j_2 {
    private j_2() {}

    public static boolean R0(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    public static boolean I0(CharSequence s, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }

    /** take(n): the callers pass the count first. */
    public static String i1(int n, String s) {
        return StringsKt.take(s, n);
    }

    public static CharSequence j1(CharSequence s) {
        return StringsKt.trim(s);
    }
}
