// Stands in for kotlin.text.Regex under its R8 name: a compiled pattern; a(regex, input) is findAll,
// whose matches are f_2 (kotlin's MatcherMatchResult), each holding its own matcher.
package ud;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

public final class h_2 {
    public final Pattern nativePattern;

    public h_2(String pattern, int flags) {
        this.nativePattern = Pattern.compile(pattern, flags);
    }

    public h_2(String pattern) {
        this(pattern, 0);
    }

    public static Sequence<f_2> a(h_2 regex, CharSequence input) {
        List<f_2> matches = new ArrayList<>();
        Matcher finder = regex.nativePattern.matcher(input);
        int from = 0;
        while (from <= input.length() && finder.find(from)) {
            Matcher own = regex.nativePattern.matcher(input);
            own.find(from);
            matches.add(new f_2(own));
            // An empty match moves on by one character, as findAll does.
            from = finder.end() == finder.start() ? finder.end() + 1 : finder.end();
        }
        return CollectionsKt.asSequence(matches);
    }
}
