// Stand-in for the R8 lambda CameraX (not served) runs on a take-picture callback's executor: it hands one
// payload (kind 0 a postview bitmap, 2 a final image) to the dispatcher.
package imagecapture;

public final class ProcessingTask implements Runnable {
    public final ResultDispatcher dispatcher;
    public final Object payload;
    public final int kind;

    public ProcessingTask(ResultDispatcher dispatcher, Object payload, int kind) {
        this.dispatcher = dispatcher;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (dispatcher.delivered) {
            dispatcher.delivered.add(payload);
        }
    }
}
