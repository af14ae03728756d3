// Stand-in for camera-pipe's session listener registry (not served), under the copies' name: its dispatcher
// keeps the registrations.
package session;

import camera.Registration;

import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry {
    public static final class Dispatcher {
        public final CopyOnWriteArrayList<Registration> listeners = new CopyOnWriteArrayList<>();

        public void addListener(Registration registration) {
            listeners.add(registration);
        }
    }

    public final Dispatcher dispatcher = new Dispatcher();
}
