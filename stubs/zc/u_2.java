// Stands in for kotlin.collections.EmptyList under its R8 name; a is the instance.
package zc;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class u_2 {
    private u_2() {}

    public static final List a = CollectionsKt.emptyList();
}
