// Stand-in for a CameraX observable source (not served) under the copies' name: its hub keeps the observers that
// DispatchTask 13 adds.
package cameracore;

import camera.Source;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventSource implements Source {
    public static final class Hub {
        public final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();

        public void addObserver(Observer observer) {
            observers.addIfAbsent(observer);
        }
    }

    private final Hub hub = new Hub();

    @Override
    public Hub getHub() {
        return hub;
    }
}
