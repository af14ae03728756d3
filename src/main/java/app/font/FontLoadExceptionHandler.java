package app.font;

import kotlinx.coroutines.CoroutineExceptionHandler;

/** Drops exceptions thrown by font loading coroutines. */
public final class FontLoadExceptionHandler extends cd.a_2 implements CoroutineExceptionHandler {
    @Override
    public final void handleException(cd.j_2 context, Throwable th) {
    }

    /**
     * It is registered under CoroutineExceptionHandler.Key so that a coroutine context finds it as
     * its handler.
     */
    public FontLoadExceptionHandler(cd.i_2 key) {
        super(key);
    }
}
