package app.media2

import android.content.ComponentCallbacks
import android.content.res.Configuration
import com.google.android.gms.maps.MapView
import kotlin.jvm.internal.Ref

/**
 * Forwards low-memory events to the map view while [trimAllowed] is set.
 */
class LowMemoryListener(val trimAllowed: Ref.BooleanRef, val remoteHolder: MapView) : ComponentCallbacks {

    /**
     * Required by ComponentCallbacks; configuration changes are ignored.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
        // With trimAllowed unset, the event is ignored (the map view itself ignores it while it has no
        // delegate, and rethrows a RemoteException wrapped, not swallowed).
        if (trimAllowed.element) {
            remoteHolder.onLowMemory()
        }
    }
}
