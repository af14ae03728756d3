// Stands in for kotlin.Result's static helpers under their R8 name: a = exceptionOrNull of a boxed result.
package yc;

import kotlin.Result;

public final class n_2 {
    private n_2() {}

    public static Throwable a(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
