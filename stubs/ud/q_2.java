// Stands in for kotlin.text.StringsKt (the JVM part) under its R8 name and members, handing on to the stdlib.
package ud;

import kotlin.text.StringsKt;

public final class q_2 {
    private q_2() {}

    public static String A0(String s, char oldChar, char newChar) {
        return StringsKt.replace(s, oldChar, newChar, false);
    }

    public static boolean E0(String s, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, ignoreCase);
    }
}
