// Stands in for CameraX camera-core internals (androidx.camera.core.impl; not served), under the names the copies
// filed in app.camera give them: only what those copies name.
package cameraimpl

import androidx.camera.core.CameraInfo
import androidx.camera.core.impl.Quirk

/** CameraInfoInternal: a camera's info as the pipeline sees it. */
interface CameraInfoData : CameraInfo

/** EncoderProfilesProxy: the encoder profiles of one quality (default duration, file format). */
class EncoderProfilesData(val defaultDurationSeconds: Int, val recommendedFileFormat: Int)

/** EncoderProfilesProvider: which qualities a camera records, and their profiles. */
interface EncoderProfilesSource {
    fun hasProfile(quality: Int): Boolean

    fun getProfiles(quality: Int): EncoderProfilesData?
}

/** Quirks, with getAll giving an ArrayList as the copies read it. */
class QuirkSet(quirks: List<Quirk>) {
    private val quirks = ArrayList(quirks)

    fun <T : Quirk> getAll(quirkClass: Class<T>): ArrayList<T> =
        quirks.filterTo(ArrayList()) { quirkClass.isInstance(it) }.mapTo(ArrayList()) { quirkClass.cast(it) }
}

/** Timebase: the clock a camera stamps its frames with. */
enum class TimebaseMode { UPTIME, REALTIME }
