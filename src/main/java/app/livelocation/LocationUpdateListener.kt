/*
 * Waits for a good enough location fix on behalf of a suspended caller and keeps the best fix seen
 * so far in the shared lastLocation. A fix within 25 m ends the wait at once. Otherwise the first
 * coarse fix arms a 1.2 s timeout, which finishes with the best fix or, if there is none,
 * unregisters and fails the continuation. The finished flag and the timeoutTask and listenerRef
 * holders are shared with the other finishing paths, so only one path completes.
 */
package app.livelocation

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal class LocationUpdateListener(
    private val locationManager: LocationManager,
    private val handler: Handler,
    private val finished: AtomicBoolean,
    private val lastLocation: Ref.ObjectRef<Location?>,
    private val timeoutTask: Ref.ObjectRef<Runnable?>,
    private val listenerRef: Ref.ObjectRef<LocationListener?>,
    private val continuation: CancellableContinuation<Location?>,
    private val scope: CoroutineScope,
) : LocationListener {
            override fun onLocationChanged(location: Location) {
                // The new fix replaces the stored one only when isBetterLocation prefers it over
                // the current best at this moment.
                if (location.isBetterLocation(lastLocation.element, System.currentTimeMillis())) {
                    lastLocation.element = location
                }
                // The accuracy test uses the incoming fix, but the wait finishes with the stored
                // best. Example: a 20 m fix ends the wait immediately.
                if (location.hasAccuracy() && location.accuracy <=
                    LIVE_LOCATION_ACCEPTABLE_ACCURACY_M
                ) {
                    finishLocationWait(
                        finished = finished,
                        timeoutTask = timeoutTask,
                        handler = handler,
                        continuation = continuation,
                        locationManager = locationManager,
                        listenerRef = listenerRef,
                        location = lastLocation.element,
                    )
                    return
                }

                // The timer is armed only once, so later coarse fixes do not extend the wait past
                // about 1.2 s after the first.
                if (timeoutTask.element == null) {
                    val timeout =
                        Runnable {
                            // The best fix is read when the timer fires, not when it was armed.
                            val best = lastLocation.element
                            if (best != null) {
                                finishLocationWait(
                                    finished = finished,
                                    timeoutTask = timeoutTask,
                                    handler = handler,
                                    continuation = continuation,
                                    locationManager = locationManager,
                                    listenerRef = listenerRef,
                                    location = best,
                                )
                            } else if (finished.compareAndSet(false, true)) {
                                timeoutTask.element = null
                                try {
                                    locationManager.removeUpdates(listenerRef.element ?: return@Runnable)
                                } catch (_: Throwable) {
                                }
                                // The failure is resumed from a coroutine on scope rather than
                                // directly on the handler thread.
                                scope.launch {
                                    continuation.acquireResume(
                                        null,
                                        IllegalStateException("live location timeout"),
                                    )
                                }
                            }
                        }
                    handler.postDelayed(timeout, 1_200L)
                    timeoutTask.element = timeout
                }
            }

            /**
             * Provider on/off changes are ignored; the timeout still bounds the wait.
             */
            override fun onProviderEnabled(provider: String) = Unit

            override fun onProviderDisabled(provider: String) = Unit

        /**
         * Kept as a no-op for the deprecated callback.
         */
        @Suppress("DEPRECATION")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
}
