// Stand-in for LiveKit's io.livekit.android.util.LKException / LiveKitException (not served), under the name the
// tree gives it: the base of the media errors a track or room raises.
package errors

open class MediaException(message: String?, cause: Throwable?) : Exception(message, cause)
