/*
 * Runs `fetchLocation` on an IO thread while the test feeds simulated GPS fixes to Robolectric's
 * `LocationManager` on the main looper. The first wait gets a coarse fix and then an accurate one,
 * and it returns the accurate one. The second wait gets only the coarse fix, and the main-looper
 * clock is moved past the wait that follows a first fix. The listener is registered from the IO
 * thread, so `settle` must run before any fix is simulated, or the fix is lost.
 */
package app.livelocation

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The single-fix wait (fetchLocation with LocationUpdateListener and LocationCleanup) on Robolectric's LocationManager. */
@RunWith(RobolectricTestRunner::class)
class LocationWaitTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(LocationManager::class.java)

    private fun fix(accuracy: Float) {
        // Each fix carries the current time and the given accuracy in metres. Only the accuracy
        // differs between calls.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 41.0
            longitude = 29.0
            this.accuracy = accuracy
            time = System.currentTimeMillis()
        })
        // Simulated fixes are delivered on the main looper, so idling it hands them to the
        // registered listener.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the wait register its listener (from the IO thread, on the main looper). */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    @Test
    fun aFixWithin25mEndsTheWaitAndOtherwiseTheBestComes1200msAfterTheFirst() = runBlocking {
        // The fine-location permission and an enabled GPS provider must be in place before the
        // wait starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        val accurate = async(Dispatchers.IO) { fetchLocation(app, 12_000) }
        settle()
        fix(60f)
        fix(10f)
        // The 60 m fix came first, yet 10 m is returned: a fix within 25 m ends the wait. The
        // delta 0.0 demands that exact fix.
        assertEquals(10.0, accurate.await()!!.accuracyM!!, 0.0)

        val coarse = async(Dispatchers.IO) { fetchLocation(app, 12_000) }
        settle()
        fix(60f)
        // Moving the clock 1 300 ms passes the 1 200 ms after the first fix, so the only fix seen,
        // 60 m, is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_300))
        assertEquals(60.0, coarse.await()!!.accuracyM!!, 0.0)
    }
}
