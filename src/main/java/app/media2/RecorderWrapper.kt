package app.media2

import android.media.MediaRecorder

/** A started MediaRecorder as the voice note's recording handle: its level since the last read, stop and release. */
class RecorderWrapper(val recorder: MediaRecorder) : PlayerHandle {
    override fun getProgress(): Int = recorder.maxAmplitude

    override fun stop() = recorder.stop()

    override fun release() = recorder.release()
}
