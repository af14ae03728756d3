package app.media2

import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.RemoteException
import ca.a_2
import kotlin.jvm.internal.Ref
import r0.c_2
import app.maps.b_2
import v9.g_2

/**
 * Forwards low-memory events to the remote view delegate while [trimAllowed] is set.
 */
class LowMemoryListener(val trimAllowed: Ref.BooleanRef, val remoteHolder: b_2) : ComponentCallbacks {

    /**
     * Required by ComponentCallbacks; configuration changes are ignored.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
        // With trimAllowed unset or no delegate, the event is ignored.
        if (trimAllowed.element) {
            val delegate = remoteHolder.a.c as c_2?
            if (delegate != null) {
                try {
                    val proxy: a_2 = delegate.c as g_2
                    proxy.l(proxy.k(), 6)
                    return
                } catch (e: RemoteException) {
                    // A RemoteException is rethrown wrapped, not swallowed.
                    throw androidx.fragment.app.a0_2(e)
                }
            }
        }
    }
}
