// Stand-in for the state of CameraX's take-picture request (not served): whether it has finished, the dispatcher
// its results go to, and the captured-image future that must be done before the final result.
package imagecapture;

import java.util.concurrent.CompletableFuture;

public class ProcessingState {
    /** The captured-image completer's side: done once the image was captured. */
    public static final class Captured {
        public final CompletableFuture<Object> future = new CompletableFuture<>();
    }

    public boolean finished;
    public final ResultDispatcher dispatcher;
    public final Captured result = new Captured();

    public ProcessingState(ResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** Marks the request finished; later results for it are dropped. */
    public void finish() {
        finished = true;
    }
}
