// Stand-in for CameraX's Api29Impl for AudioRecord (androidx.camera.video.internal.compat, not served) under the name
// audiocompat gives it: the recording-callback (un)registration, on API 29 and up.
package audiocompat

import android.media.AudioManager
import android.media.AudioRecord
import java.util.concurrent.Executor

object AudioRecordUtil {
    @JvmStatic
    fun registerCallback(audioRecord: AudioRecord?, executor: Executor?, callback: AudioManager.AudioRecordingCallback?) {
        if (audioRecord != null && executor != null && callback != null) audioRecord.registerAudioRecordingCallback(executor, callback)
    }

    @JvmStatic
    fun unregisterCallback(audioRecord: AudioRecord?, callback: AudioManager.AudioRecordingCallback) {
        audioRecord?.unregisterAudioRecordingCallback(callback)
    }
}
