// Stand-in for CallbackToFutureAdapter.Completer under the copies' name, handing on to the real one.
package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class ResultCompleter {
    private final CallbackToFutureAdapter.Completer<Object> completer;

    public ResultCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        this.completer = completer;
    }

    public boolean succeed(Object value) {
        return completer.set(value);
    }

    public boolean fail(Throwable error) {
        return completer.setException(error);
    }
}
