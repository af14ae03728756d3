// Stand-in for CameraX's LiveDataObservable (not served) under the copies' name: the LiveData of its snapshots.
package observable;

import androidx.lifecycle.e0_2;

import cameracore.Snapshot;

public class ValueSource {
    public final e0_2<Snapshot> liveData = new e0_2<>();

    public e0_2<Snapshot> getSource() {
        return liveData;
    }
}
