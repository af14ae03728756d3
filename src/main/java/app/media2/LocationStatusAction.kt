/*
 * Performs one user action on a message, chosen by actionId. Id 0 adds the message id to
 * closeEvents, and ids 1 to 3 send the RSVP choices going, maybe and no. Any other id stops a live
 * location share by way of LiveLocationStore, a shared state flow and a stop intent to
 * LiveLocationService. A status message is reported either way.
 */
package app.media2

import app.chat2.JsonMappers
import app.chat2.LiveLocationState
import app.chat2.Message
import app.livelocation.LiveLocationStore
import app.livelocation.SharedFlows
import android.content.Intent
import app.welvitro.android.location.LiveLocationService

class LocationStatusAction(
    private val viewModel: ChatViewModel,
    private val location: Message,
    private val actionId: Int,
) : () -> Unit {

    override fun invoke() {
        when (actionId) {
            0 -> {
                viewModel.closeEvents += location.id
            }

            1 -> viewModel.sendAttachment(location, "going")
            2 -> viewModel.sendAttachment(location, "maybe")
            3 -> viewModel.sendAttachment(location, "no")
            else -> {
                // Without an active session nothing happens.
                val conversation = viewModel.getActiveCall() ?: return
                val currentUserId = conversation.user.id
                // Returns silently unless the body parses as a live payload that is still live at
                // the current time.
                val stoppedPayload = JsonMappers.parseLiveLocation(location.body)
                    ?.takeIf { payload ->
                        payload.isLive && payload.isLiveAt(System.currentTimeMillis())
                    }
                    ?: return
                // Only the message's sender may stop the share; anyone else gets a status message
                // instead.
                if (location.senderId != currentUserId) {

                    viewModel.reportStatus("Canlı konumu yalnızca paylaşan kişi durdurabilir")
                } else {

                    val shareId = stoppedPayload.shareId
                    // Built as an active share with no stop time, so it can be stored if the store
                    // has not seen this share yet.
                    val stoppedState = LiveLocationState(
                        shareId = shareId,
                        messageId = location.id,
                        conversationId = location.conversationId,
                        senderId = location.senderId,
                        sequence = stoppedPayload.sequence,
                        latitude = stoppedPayload.latitude,
                        longitude = stoppedPayload.longitude,
                        accuracyM = stoppedPayload.accuracyM,
                        capturedAtMs = stoppedPayload.capturedAtMs,
                        startedAtMs = stoppedPayload.startedAtMs,
                        updatedAtMs = stoppedPayload.updatedAtMs,
                        expiresAtMs = stoppedPayload.expiresAtMs,
                        stoppedAtMs = null,
                        durationSec = stoppedPayload.durationSec,
                        active = true,
                    )
                    val context = viewModel.appContext
                    val store = LiveLocationStore(context)
                    // The share is inserted only when unknown, so markOneStopping below has a
                    // record to mark. An existing record is left unchanged.
                    if (store.findById(shareId) == null) {
                        store.upsert(
                            ownerUserId = currentUserId,
                            state = stoppedState,
                            stopping = false,
                        )
                    }
                    // A null result skips both the flow emit and the service intent, but the
                    // stopping status below is still reported.
                    val me = store.markOneStopping(shareId)
                    if (me != null) {
                        // tryEmit does not suspend: if the flow cannot take the value at once, the
                        // value is dropped.
                        SharedFlows.sharingStateChanges.tryEmit(Pair(me.state.shareId, true))

                        val stopIntent = Intent(
                            context,
                            LiveLocationService::class.java,
                        )
                            .setAction("app.welvitro.android.location.STOP_SHARE")
                            .putExtra("share_id", shareId)
                        try {
                            // Any RuntimeException from starting the service is swallowed.
                            context.applicationContext.startForegroundService(stopIntent)
                        } catch (error: RuntimeException) {
                            // Servis başlatılamazsa durdurma isteği yok sayılır.
                        }
                    }
                    viewModel.reportStatus("Canlı konum durduruluyor")
                }
            }
        }
    }
}
