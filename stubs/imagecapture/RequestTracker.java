// Stand-in for CameraX's take-picture request tracker (not served): the requests still in flight.
package imagecapture;

import java.util.ArrayList;
import java.util.List;

public class RequestTracker {
    public final List<ProcessingState> requests = new ArrayList<>();
}
