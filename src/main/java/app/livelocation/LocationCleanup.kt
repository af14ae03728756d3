package app.livelocation

import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicBoolean

/** Cancels the pending timeout and unregisters the location listener, at most once. */
internal class LocationCleanup(
    private val finished: AtomicBoolean,
    private val timeoutTask: Ref.ObjectRef<Runnable?>,
    private val handler: Handler,
    private val scope: CoroutineScope,
    private val locationManager: LocationManager,
    private val listenerRef: Ref.ObjectRef<LocationListener?>,
) : (Throwable?) -> Unit {
    /**
     * cause is ignored. Because the finished flag is shared, this does nothing once the listener
     * has already finished or timed out.
     */
    override fun invoke(cause: Throwable?) {
        if (finished.compareAndSet(false, true)) {
            timeoutTask.element?.let(handler::removeCallbacks)
            // runCatching also absorbs the requireNotNull failure when no listener has been
            // registered yet.
            runCatching {
                locationManager.removeUpdates(
                    requireNotNull(listenerRef.element) { "listener" },
                )
            }
        }
    }
}

/** Accuracy in metres at which a fix is accepted without waiting further. */
internal const val LIVE_LOCATION_ACCEPTABLE_ACCURACY_M = 25f
