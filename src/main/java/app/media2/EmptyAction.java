/*
 * A shared no-op callback: invoke does nothing and returns Unit, and the single INSTANCE is
 * created once at class load.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class EmptyAction implements Function0 {
    public static final EmptyAction INSTANCE;

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    static {
        INSTANCE = new EmptyAction();
    }
}
