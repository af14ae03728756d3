// Stands in for datatransport's SafeLoggingExecutor (package-private in the served library) under the name
// app.executor gives it: runs each task on the wrapped executor and logs a task's exception instead of letting it
// kill the thread.
package app.executor;

import android.util.Log;

import java.util.concurrent.Executor;

public final class ExecutorWrapper implements Executor {
    private final Executor delegate;

    public ExecutorWrapper(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(() -> {
            try {
                command.run();
            } catch (Exception e) {
                Log.e("TRuntime.Executor", "Background execution failure.", e);
            }
        });
    }
}
