// Stands in for Play services' ObjectWrapper (com.google.android.gms.dynamic; its constructor is private) under the
// name app.wrapper gives it: an object handed across a binder as an IObjectWrapper; unwrap gives back a local one's
// object, and hands a served ObjectWrapper on to ObjectWrapper.unwrap.
package app.wrapper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class ContextHolder extends IObjectWrapper.Stub {
    private final Object value;

    public ContextHolder(Object value) {
        this.value = value;
    }

    public static Object unwrap(IObjectWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }
        if (wrapper instanceof ContextHolder) {
            return ((ContextHolder) wrapper).value;
        }
        return ObjectWrapper.unwrap(wrapper);
    }
}
