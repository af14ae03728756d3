// Stand-in for a CameraX holder of a completed result (not served) under the copies' name: its future's result.
package cameracore;

public class ResultHolder {
    public static final class Done {
        public final Object result;

        public Done(Object result) {
            this.result = result;
        }
    }

    public final Done future;

    public ResultHolder(Object result) {
        this.future = new Done(result);
    }
}
