package app.livelocation

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One location fix from the enabled GPS and network providers: the first fix within 25 m, or the
 * best one 1.2 s after the first that is not. Null when no provider is on, no fix comes within
 * [timeoutMillis], or the wait fails.
 */
@SuppressLint("MissingPermission")
suspend fun fetchLocation(context: Context, timeoutMillis: Long): LocationSnapshot? {
    val manager = context.getSystemService(LocationManager::class.java) ?: return null
    val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .filter { runCatching { manager.isProviderEnabled(it) }.getOrDefault(false) }
    if (providers.isEmpty()) return null
    val location = runCatching {
        withTimeoutOrNull(timeoutMillis) {
            coroutineScope {
                suspendCancellableCoroutine<Location?> { continuation ->
                    val handler = Handler(Looper.getMainLooper())
                    val finished = AtomicBoolean(false)
                    val timeoutTask = Ref.ObjectRef<Runnable?>()
                    val listenerRef = Ref.ObjectRef<LocationListener?>()
                    val listener = LocationUpdateListener(
                        manager, handler, finished, Ref.ObjectRef(), timeoutTask, listenerRef, continuation, this,
                    )
                    listenerRef.element = listener
                    continuation.invokeOnCancellation(LocationCleanup(finished, timeoutTask, handler, this, manager, listenerRef))
                    providers.forEach { manager.requestLocationUpdates(it, 0L, 0f, listener, Looper.getMainLooper()) }
                }
            }
        }
    }.getOrNull()
    return location?.let { LocationSnapshot.from(it) }
}

/** Ends the wait with [location], at most once: the timeout is dropped and the listener removed. */
internal fun finishLocationWait(
    finished: AtomicBoolean,
    timeoutTask: Ref.ObjectRef<Runnable?>,
    handler: Handler,
    continuation: CancellableContinuation<Location?>,
    locationManager: LocationManager,
    listenerRef: Ref.ObjectRef<LocationListener?>,
    location: Location?,
) {
    if (!finished.compareAndSet(false, true)) return
    timeoutTask.element?.let(handler::removeCallbacks)
    timeoutTask.element = null
    listenerRef.element?.let { runCatching { locationManager.removeUpdates(it) } }
    continuation.acquireResume(location, null)
}

/** Resumes a wait that is still running, with the error when there is one. */
internal fun CancellableContinuation<Location?>.acquireResume(location: Location?, error: Throwable?) {
    if (!isActive) return
    if (error != null) resumeWithException(error) else resume(location)
}

/**
 * Whether this fix beats [current]: a fix two minutes newer always does and one two minutes older
 * never does; otherwise the more accurate one wins, and a newer one that is not much worse (up to
 * 200 m) from the same provider. A current fix older than two minutes at [nowMs] counts as none.
 */
internal fun Location.isBetterLocation(current: Location?, nowMs: Long): Boolean {
    if (current == null || nowMs - current.time > 120_000L) return true
    val timeDelta = time - current.time
    if (timeDelta > 120_000L) return true
    if (timeDelta < -120_000L) return false
    val accuracyDelta = (if (hasAccuracy()) accuracy else Float.MAX_VALUE) -
        (if (current.hasAccuracy()) current.accuracy else Float.MAX_VALUE)
    if (accuracyDelta < 0f) return true
    if (timeDelta > 0L && accuracyDelta == 0f) return true
    return timeDelta > 0L && accuracyDelta <= 200f && provider == current.provider
}
