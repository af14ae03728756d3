/*
 * Fetches a location with a 12-second timeout and, only if the host's active call (compared by
 * identity) and conversation id still match the captured ones, sends it once for mode 0 or starts
 * live sharing for any other mode.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.livelocation.fetchLocation
import app.chat2.Session

suspend fun fetchAndApplyLocation(
        context: Context,
        host: ChatViewModel,
        expectedResult: Session,
    expectedHistory: String,
        mode: Int,
        loadingState: MutableState<Boolean>,
        busyState: MutableState<Boolean>,
    ) {
        try {
            val snapshot = fetchLocation(context, timeoutMillis = 12_000)
            val result = host.getActiveCall()
            // Checked after the fetch, since both may change while it suspends; a stale result is
            // dropped silently.
            if (result !== expectedResult) return
            if (host.currentConversation()?.id != expectedHistory) return
            if (snapshot == null) {
                host.reportStatus("Konum alınamadı; cihazın konum hizmetini açıp yeniden dene")
                return
            }
            if (mode == 0) host.sendLocation(snapshot) else host.startLiveLocation(mode, snapshot)
        } finally {
            loadingState.value = false
            busyState.value = false
        }
    }
