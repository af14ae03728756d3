// Stand-in for CameraX's TakePictureCallback side of a take-picture request (not served): the executor results
// are delivered on, the app's capture callback (the R8-merged camera controller), and what was delivered.
package imagecapture;

import app.coroutines.d2_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class ResultDispatcher {
    public final Executor executor;
    public d2_2 callback;
    /** Payloads handed on by ProcessingTask, in order (postview bitmaps and final images). */
    public final List<Object> delivered = new ArrayList<>();

    public ResultDispatcher(Executor executor) {
        this.executor = executor;
    }
}
