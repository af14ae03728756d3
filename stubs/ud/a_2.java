// Stands in for kotlin.text.Charsets under its R8 name; b is the ASCII charset the callers decode
// four-character codes with.
package ud;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class a_2 {
    private a_2() {}

    public static final Charset a = StandardCharsets.UTF_8;
    public static final Charset b = StandardCharsets.US_ASCII;
}
