/*
 * Starts a voice session. It posts to the conversation's voice/token endpoint, creates a room
 * controller, and turns Bluetooth off when the audio handler is a SwitchAudioRouter. It then wires
 * event handlers and connects, using the microphone only if the response allows speaking and
 * RECORD_AUDIO is granted. Handler wiring, connecting and cleanup run on the main dispatcher. Any
 * exception is passed to ErrorReporter on the main thread.
 */
package app.media2

import android.content.pm.PackageManager
import app.chat2.Session
import app.audio2.AudioSwitchManager as SwitchAudioRouter
import app.events.CallEventBus
import androidx.core.content.ContextCompat
import app.chat2.ApiClient
import app.engine.RoomFactory
import app.engine.RoomSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VoiceSessionStarter(
    private val ctx: ChatViewModel,
    private val resolved: Session,
    private val activeBaseUrl: String,
) {
    suspend fun start() {
        try {
            val voiceTokenPath = "${ApiClient.conversationPath(activeBaseUrl)}/voice/token"

            val tokenResponse = ctx.apiClient.callApi(
                voiceTokenPath, resolved.sessionId,
                "POST",
            )

            val eventBus = CallEventBus()

            // Build media controller
            val controller = RoomFactory.create(
                ctx.appContext.applicationContext,
                RoomSettings(false, false, null),
            )
            eventBus.engine = controller
            controller.audioHandler.let { if (it is SwitchAudioRouter) it.bluetoothEnabled = false }

            // Wire event handlers on main thread
            withContext(Dispatchers.Main) {
                VoiceCallEventHandler(ctx, eventBus, activeBaseUrl).handle()
            }

            // If speak is true but the permission is denied, shouldTalk is false. A missing speak
            // key reads as false.
            val shouldTalk = tokenResponse.optBoolean("speak") &&
                ContextCompat.checkSelfPermission(ctx.appContext, "android.permission.RECORD_AUDIO") ==
                PackageManager.PERMISSION_GRANTED

            // Connect on main thread
            withContext(Dispatchers.Main) {
                SessionConnector(eventBus, tokenResponse, shouldTalk).connect()
            }

            // This is reached only when speaking was offered but the permission is missing.
            // Cleanup then runs after the connect call.
            if (tokenResponse.optBoolean("speak") && !shouldTalk) {
                withContext(Dispatchers.Main) {
                    VoiceSessionCleanup(ctx).clear()
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                ErrorReporter(ctx).report(e)
            }
        }
    }
}
