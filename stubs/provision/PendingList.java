// Stand-in for a CameraX list of pending provisions (not served), under the copies' name: the results once they
// are collected, and the futures waiting until then.
package provision;

import providers.ValueFuture;

import java.util.ArrayList;
import java.util.List;

public class PendingList {
    public List<Object> results;
    public final List<ValueFuture> waiting = new ArrayList<>();
}
