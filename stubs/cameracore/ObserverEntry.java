// Stand-in for LiveDataObservable's observer adapter of CameraX (not served) under the copies' name: the source
// it observes.
package cameracore;

import observable.ValueSource;

public class ObserverEntry {
    private final ValueSource owner;

    public ObserverEntry(ValueSource owner) {
        this.owner = owner;
    }

    public ValueSource getOwner() {
        return owner;
    }
}
