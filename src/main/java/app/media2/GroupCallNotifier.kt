/*
 * Handles a group-call connection event for one call: kind 0 ends the call with a signal and shows
 * an error message, and any other kind shows the limited video enhancement status.
 */
package app.media2

import app.chat2.SessionEpochOwner
import app.welvitro.android.R

/** Reacts to a group call connection problem if [callId] is still the active call. */
internal class GroupCallNotifier(
    private val kind: Int,
    private val viewModel: ChatViewModel,
    val callId: String,
    val connectionEpoch: SessionEpochOwner,
) : () -> Unit {
override fun invoke() {
        when (kind) {
            0 -> {
                        // If another call is now active or the connection epoch has moved on, the
                        // event is ignored.
                        if (viewModel.activeCallId == callId && viewModel.isCurrentConnection(connectionEpoch)) {
                            viewModel.endCall(sendSignal = true)
                            viewModel.setErrorMessage("Grup görüşmesi bağlantısı kesildi")
                        }
                    }
            else -> {
                        if (viewModel.activeCallId == callId && viewModel.isCurrentConnection(connectionEpoch)) {
                            viewModel.setStatusMessage(viewModel.appContext.getString(R.string.video_enhancement_limited))
                        }
                    }
        }
    }
}
