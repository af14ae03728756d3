/*
 * Checks RecordingLifecycleEffect directly, without a screen. It gets a resumed lifecycle owner, a
 * ChatViewModel, a fake PlayerHandle and mutable states saying a voice note is being recorded and
 * sent. Its result is invoked with null and at once disposed. The test then expects the lifecycle
 * observer removed, every state reset, the recording stopped, the clip file deleted and no message
 * added.
 */
package app.media2

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.chat2.SessionPrefs
import app.compose.host.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordingLifecycleEffectTest {
    @Test
    fun leavingTheChatWhileRecordingEndsTheVoiceNoteUnsent() {
        val app = RuntimeEnvironment.getApplication() as Application
        // Seeds SessionPrefs.prefsCache with an ordinary preferences file under
        // "whyo.session.secure" before ChatViewModel is built.
        SessionPrefs.prefsCache["whyo.session.secure"] = app.getSharedPreferences("whyo.session.test", 0)
        val viewModel = ChatViewModel(app)
        val owner = object : LifecycleOwner {
            // RESUMED gives the effect a live lifecycle to register on. observerCount must be back
            // to 0 after dispose.
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        var stopped = false
        val recording = object : PlayerHandle {
            override fun getProgress() = 0
            override fun release() {}
            override fun stop() { stopped = true }
        }
        // A 64-byte file exists on disk, so its deletion can be awaited below.
        val clip = File(app.cacheDir, "voice-left.m4a").apply { writeBytes(ByteArray(64)) }
        val currentClip = mutableStateOf<Any?>(recording)
        val recordedClip = mutableStateOf<Any?>(clip)
        val isRecording = mutableStateOf<Any?>(true)
        val isSending = mutableStateOf<Any?>(true)
        // Any non-null id serves here; the test only checks that it becomes null.
        val recorder = VoiceRecorder().apply { currentId = 7L }

        // The chat root's effect, as the chat leaves the screen mid-recording.
        RecordingLifecycleEffect(owner, viewModel, currentClip, recorder, isSending, recordedClip, isRecording)(null).dispose()

        assertEquals(0, owner.lifecycle.observerCount)
        assertNull(recorder.currentId)
        assertEquals(false, isSending.value)
        assertNull(currentClip.value)
        assertNull(recordedClip.value)
        assertEquals(false, isRecording.value)
        // The stop and the delete are awaited rather than asserted, since they may finish after
        // dispose returns.
        await("kayıt bitti") { stopped && !clip.exists() }
        assertTrue(viewModel.messages.isEmpty())
    }
}
