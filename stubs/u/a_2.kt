// Stand-in for camera-pipe integration's CameraQuirks (not served) under its R8 name: a the camera's metadata, b
// its stream configuration map (which CamcorderProfileResolutionQuirk takes), a() the quirks, listed once on first
// use by its lazy initializer (a5.CameraTaskDispatcher kind 18).
package u

import a5.CameraTaskDispatcher
import androidx.camera.camera2.pipe.integration.compat.StreamConfigurationMapCompat
import n0.b2_2

class a_2(@JvmField val a: Any?, @JvmField val b: StreamConfigurationMapCompat) {
    private val quirks = lazy { CameraTaskDispatcher(this, 18).invoke() as b2_2 }

    fun a(): b2_2 = quirks.value
}
