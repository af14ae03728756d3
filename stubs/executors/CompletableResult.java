// Stand-in for a settable future of the camera executors (not served) under the copies' name, on CompletableFuture.
package executors;

import futures.ResultSink;

import java.util.concurrent.CompletableFuture;

public class CompletableResult extends CompletableFuture<Object> implements ResultSink {
    @Override
    public boolean setResult(Object value) {
        return complete(value);
    }

    @Override
    public boolean setException(Throwable error) {
        return completeExceptionally(error);
    }
}
