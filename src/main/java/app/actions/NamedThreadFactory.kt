package app.actions

import app.welvitro.android.WelvitroApp
import app.welvitro.android.push.PushRegistration
import app.call4.TaskRunner
import java.util.concurrent.ThreadFactory

class NamedThreadFactory(val kind: Int) : ThreadFactory {
    /**
     * Kinds 1, 2 and anything above 3 create daemon threads, which do not keep the process alive.
     * Kind 0 keeps the daemon status it inherits from the creating thread.
     */
    override fun newThread(r: Runnable): Thread {
        when (kind) {
            0 -> { // Emoji loader; the field read makes sure WelvitroApp is initialized
                WelvitroApp.stableVersion
                return Thread(r, "whyo-emoji-loader")
            }

            1 -> { // Camera serial thread; daemon-safe for process exit
                val baseFactory = TaskRunner.executor
                return Thread(r, "whyo-camera-serial").apply { isDaemon = true }
            }

            2 -> { // Camera watchdog
                val baseFactory = TaskRunner.executor
                return Thread(r, "whyo-camera-watchdog").apply { isDaemon = true }
            }

            // Kind 3 leaves the thread's name and daemon status to PushRegistration.
            3 -> return PushRegistration.newWorkerThread(r)

            else -> { // Voice-note finalizer
                return Thread(r, "whyo-voice-note-finalizer").apply { isDaemon = true }
            }
        }
    }
}
