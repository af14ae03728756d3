// Stand-in for CameraX's take-picture RequestWithCallback (not served), under its R8 name: the request's id and
// its processing state, which DispatchTask 3-6 hand the postview bitmap, the final image or the failure.
package m0;

import imagecapture.ProcessingState;

public class n_2 {
    public final int id;
    public final ProcessingState state;

    public n_2(int id, ProcessingState state) {
        this.id = id;
        this.state = state;
    }
}
