// Stands in for a class R8 merged from kotlin.ResultKt, Compose's stringResource and a DataStore
// preferences read, under its R8 name and members; each hands on to the served library.
package ja;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.datastore.preferences.core.Preferences;
import kotlin.ResultKt;

public final class b_2 {
    private b_2() {}

    public static void M(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static Object m(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    /** stringResource(id), read with the caller's composer. */
    public static String L(int id, Composer composer) {
        return StringResources_androidKt.stringResource(id, composer, 0);
    }

    /** The value stored under key, or fallback when there is none. */
    @SuppressWarnings("unchecked")
    public static <T> T t(Preferences preferences, Preferences.Key<T> key, T fallback) {
        T value = preferences.get(key);
        return value != null ? value : fallback;
    }

    /** The same read on the R8-named heartbeat preferences (m6.b_2, m6.d_2). */
    public static Object t(m6.b_2 preferences, m6.d_2 key, Object fallback) {
        Object value = preferences.get(key);
        return value != null ? value : fallback;
    }
}
