/*
 * Holds the coroutine scope that FontResolver sets for font work, and the shared exception handler
 * registered under CoroutineExceptionHandler.Key.
 */
package app.font;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;

public final class FontScopeHolder {
    public static final FontLoadExceptionHandler DEFAULT_HANDLER;
    public CoroutineScope scope;

    static {
        CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
        DEFAULT_HANDLER = new FontLoadExceptionHandler(key);
    }
}
