// Stand-in for a CameraX registry of observer entries (not served), under its R8 name: when the last entry goes,
// the current target's callback is detached and the current and active values cleared.
package n0;

import cameracore.ObserverEntry;

import java.util.ArrayList;
import java.util.List;

public class n0_2 {
    public interface Target {
        void setCallback(Object callback);
    }

    public final Object lock = new Object();
    public final List<ObserverEntry> entries = new ArrayList<>();
    public Target current;
    public Object active;
}
