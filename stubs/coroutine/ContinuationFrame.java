// Stands in for kotlin.coroutines.jvm.internal.ContinuationImpl (internal to the Kotlin standard library) under the
// name coroutine gives it: the frame of a suspended call that resumes its owner's state machine.
package coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class ContinuationFrame extends ContinuationImpl {
    @SuppressWarnings("unchecked")
    public ContinuationFrame(ContinuationFrame completion) {
        super((Continuation<Object>) (Continuation<?>) completion);
    }
}
