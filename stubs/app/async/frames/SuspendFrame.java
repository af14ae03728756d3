// Stands in for kotlin.coroutines.jvm.internal.ContinuationImpl (internal to the Kotlin standard library) under the
// name app.async.frames gives it: the frame of a suspended call that resumes its owner's state machine.
package app.async.frames;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class SuspendFrame extends ContinuationImpl {
    @SuppressWarnings("unchecked")
    public SuspendFrame(SuspendFrame completion) {
        super((Continuation<Object>) (Continuation<?>) completion);
    }
}
