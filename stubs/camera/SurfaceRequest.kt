// Stand-in for CameraX camera-core's SurfaceRequest and DynamicRange (androidx.camera.core, not served) under the
// names camera gives them in the R8-merged com.google.firebase.messaging.g_2: a request for a surface of one size,
// serviced once a surface is given or refused, and cancelled through its cancellation completer.
package camera

import android.util.Range
import android.util.Size
import androidx.concurrent.futures.ResolvableFuture

/** DynamicRange: the encoding and bit depth a stream is in. */
class Config(@JvmField val encoding: Int, @JvmField val bitDepth: Int) {
    companion object {
        @JvmField
        val SDR = Config(1, 8)
    }
}

class SurfaceRequest(
    @JvmField val resolution: Size,
    @JvmField val dynamicRange: Config = Config.SDR,
    @JvmField val expectedFrameRate: Range<Int> = Range(30, 30)
) {
    /** The surface future and the state of its servicing. */
    class SurfaceFuture {
        @JvmField val future: ResolvableFuture<Any?> = ResolvableFuture.create()
    }

    @JvmField val surfaceRequestFuture = SurfaceFuture()
    @JvmField val cancellationCompleter: ResolvableFuture<Any?> = ResolvableFuture.create()

    fun provideSurface(surface: android.view.Surface): Boolean = surfaceRequestFuture.future.set(surface)

    /** Refuses the request: it is serviced, without a surface. */
    fun willNotProvideSurface(): Boolean =
        surfaceRequestFuture.future.setException(IllegalStateException("Surface request will not complete."))
}

/** Something that publishes a camera's state data. */
interface CameraInfoSource {
    fun getStateData(): StateData
}

/** LiveData of a camera's state: the observers following it. */
class StateData {
    private val observers = java.util.concurrent.CopyOnWriteArrayList<Any?>()
    @Volatile var value: Any? = null
        private set

    fun observe(observer: androidx.lifecycle.f0_2) {
        observers.addIfAbsent(observer)
    }

    /** removeObserver. */
    fun i(observer: androidx.lifecycle.f0_2?) {
        observers.remove(observer)
    }
}
