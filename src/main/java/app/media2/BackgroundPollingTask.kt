/*
 * Background loops and a one-shot fetch for ChatViewModel: a call timer and an audio-level poller
 * run until their coroutine scope is cancelled and write into owner's state fields, while the
 * passkey check fetches once and applies its result on the main thread.
 */
package app.media2

import app.chat3.ViewModelUpdateTask
import app.dispatch.TaskDispatcher
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

// Sayaç: kapsam etkin olduğu sürece her saniye bir artırır
internal suspend fun CoroutineScope.runCallTimer(owner: ChatViewModel) {
    // The state holder is read once before the loop; each tick rewrites its value, so the first
    // increment lands one second after start.
    val counter = owner.callSeconds
    while (isActive) {
        delay(1000L)
        counter.value = counter.value + 1
    }
}

// Ses seviyesini bağlantı istatistiklerinden yoklar; oturum yoksa 240 ms bekleyip yeniden dener
internal suspend fun CoroutineScope.runLevelPolling(owner: ChatViewModel) {
    while (isActive) {
        val session = owner.callSession
        if (session == null) delay(240L) else {
            val level =
                suspendCancellableCoroutine<Float> { continuation ->
                    val resumer = ContinuationResumer(continuation as CancellableContinuation<Any?>, 1)
                    val peer = session.peerConnection
                    // A missing peer connection or a disposed session resumes at once with level 0
                    // instead of waiting on getStats.
                    if (peer == null || session.disposed) resumer.invoke(0.0f) else {
                        peer.getStats(TaskDispatcher(16, session, resumer))
                    }
                }
            owner.localAudioLevel.value = level
            delay(180L)
        }
    }
}

// Passkey girişinin açık olup olmadığını sunucudan alır; hata olursa kapalı sayar
suspend fun ChatViewModel.loadPasskeyEnabled() {
    // Any exception from the call is caught and turned into false; the result is then applied on
    // the main dispatcher through ViewModelUpdateTask.
    val enabled = runCatching { apiClient.callApi("/v1/auth/passkey/config").optBoolean("enabled") }.getOrDefault(false)
    withContext(Dispatchers.Main, ViewModelUpdateTask(this, enabled, null, 1))
}
