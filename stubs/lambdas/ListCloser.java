// Stand-in for R8-merged Kotlin lambdas of CameraX and kotlinx-coroutines-guava (not served) under the name lambdas
// gives them in app.dispatch.MultiTaskDispatcher: kind 16 is Job.asListenableFuture's completion handler (it settles
// the completer as the job ended); any other kind hands the value to the function it holds (an AsyncFunction's body).
package lambdas;

import futures.ResultCompleter;
import java.util.concurrent.CancellationException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@SuppressWarnings("rawtypes")
public final class ListCloser implements Function1 {
    public final Object target;
    public final int kind;

    public ListCloser(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object value) {
        if (kind != 16) {
            return ((Function1) target).invoke(value);
        }
        ResultCompleter completer = (ResultCompleter) target;
        if (value == null) {
            completer.set(Unit.INSTANCE);
        } else if (value instanceof CancellationException) {
            completer.setCancelled();
        } else {
            completer.setException((Throwable) value);
        }
        return Unit.INSTANCE;
    }
}
