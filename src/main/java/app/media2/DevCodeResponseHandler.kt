/*
 * Applies a code-request response to the view model. It acts only if requestId still equals
 * lastUpdateTime and no call is active, so stale replies are ignored. Mode 0 shows a status text.
 * Other modes store the dev code and start a one-minute countdown.
 */
package app.media2

import android.os.SystemClock
import org.json.JSONObject

class DevCodeResponseHandler(
    private val requestId: Long,
    private val viewModel: ChatViewModel,
    private val response: JSONObject,
    private val mode: Int,
) {
    suspend operator fun invoke() {
        val code = response.optString("dev_code")
        if (mode == 0) {
            if (requestId == viewModel.lastUpdateTime && viewModel.getActiveCall() == null) {
                viewModel.setErrorMessage(null)
                // A non-blank dev_code is shown inline; otherwise the email notice is used.
                val codeText = if (!code.isBlank()) "Kod gönderildi. Geliştirme: " + code else "Kodu e-postana gönderdik (5 dk)."
                viewModel.cropState.value = codeText
            }
            return
        }
        if (requestId == viewModel.lastUpdateTime && viewModel.getActiveCall() == null) {
            viewModel.setErrorMessage(null)
            // optString gives "" for a missing key, so a missing or blank code is stored as null.
            val devCode = code?.takeUnless { it.isBlank() }
            viewModel.accountState.value = devCode
            viewModel.callerNameFlow.value = true
            // The deadline is 60 000 ms from now on the elapsed-realtime clock, which ignores
            // wall-clock changes.
            viewModel.callStartTime = SystemClock.elapsedRealtime() + 60_000
            viewModel.updateCountdown()
            viewModel.setScreenSharing(false)
        }
    }
}
