/*
 * FontScopeHolder.DEFAULT_HANDLER is an instance of this handler, and FontResolver adds it to its
 * font scope context; the empty handleException means a failed load job reports nothing.
 */
package app.font;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/** Drops exceptions thrown by font loading coroutines. */
public final class FontLoadExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    @Override
    public final void handleException(CoroutineContext context, Throwable th) {
    }

    public FontLoadExceptionHandler(CoroutineContext.Key<?> key) {
        super(key);
    }
}
