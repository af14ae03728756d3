// Stands in for kotlin.text.MatcherMatchResult under its R8 name: one match, read through its matcher a.
package ud;

import java.util.regex.Matcher;

public final class f_2 {
    public final Matcher a;

    public f_2(Matcher matcher) {
        this.a = matcher;
    }
}
