package app.camera

import android.os.SystemClock
import app.call4.AudioLevelRunnable
import app.call4.WebRtcCallSession
import org.webrtc.audio.JavaAudioDeviceModule

/** The microphone samples of a 1:1 call, turned into a level for the meter. */
internal class SamplesCallback(private val self: Any, private val variant: Int) :
    JavaAudioDeviceModule.SamplesReadyCallback {

    override fun onWebRtcAudioRecordSamplesReady(samples: JavaAudioDeviceModule.AudioSamples) {
        val session = self as WebRtcCallSession
        // Muted sessions skip updates and leave lastLevelTime unchanged.
        if (!session.muted) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // Level updates are throttled to one every 50 ms.
            if (elapsedRealtime - session.lastLevelTime >= 50L) {
                session.lastLevelTime = elapsedRealtime
                val data: ByteArray = samples.data
                val level: Float
                // Fewer than 4 bytes, that is fewer than two samples, gives level 0.
                if (data.size >= 4) {
                    // RMS of 16-bit little-endian samples, scaled and capped at 1.
                    var i = 0
                    var sum = 0.0
                    var count = 0
                    while (true) {
                        val next = i + 1
                        // Stops when no full byte pair remains, so an odd trailing byte is
                        // ignored.
                        if (next >= data.size) {
                            break
                        }
                        // The high byte keeps its sign and the low byte is masked. For example,
                        // bytes 0x00 and 0x40 give 16384 / 32768 = 0.5.
                        val sample = (data[next].toInt() shl 8 or (data[i].toInt() and 0xff)).toShort() / 32768.0
                        sum += sample * sample
                        count++
                        i += 2
                    }
                    level = if (count != 0) {
                        // RMS 0.1 gives 0.42. RMS 0.25 gives 1.05, which is capped to 1.0.
                        Math.min(1.0, Math.sqrt(sum / count) * 4.2).toFloat()
                    } else {
                        0.0f
                    }
                } else {
                    level = 0.0f
                }
                // Posting delivers the level on the session handler's thread rather than the audio
                // callback thread.
                session.handler.post(AudioLevelRunnable(session, level))
            }
        }
    }
}
