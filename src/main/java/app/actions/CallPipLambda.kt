/*
 * Runs one of four no-argument actions picked by kind, using flag and an untyped target that each
 * kind casts to the type it needs. Kind 0 syncs the activity's picture-in-picture state with the
 * call, kind 1 forwards flag to a two-Boolean callback, and kind 2 reports a live-location
 * failure. Any other kind runs the target only when flag is false.
 */
package app.actions

import app.welvitro.android.MainActivity
import app.media2.ChatViewModel

public class CallPipLambda(private val flag: Boolean, private val kind: Int, private val target: Any?) : () -> Unit {

    /**
     * Maps (target, flag) to kind 3, which takes the fallback branch.
     */
    public constructor(target: Function0<kotlin.Unit>, flag: Boolean) : this(flag, 3, target)

    override fun invoke() {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                val pip = activity.callPip
                val shouldEnter = activity.viewModel.callPhase() == "active" && activity.viewModel.isPipEligible()
                pip.pendingEnter = shouldEnter
                val autoEnter = pip.autoEnterEnabled
                // enterPictureInPicture runs only when the stored flag actually changes, so
                // repeated invocations with the same flag skip it.
                if (autoEnter != flag) {
                    pip.autoEnterEnabled = flag
                    pip.enterPictureInPicture()
                }
                // The activity is finished only when it is in PiP but the call no longer
                // qualifies, for example when the phase is not "active".
                if (shouldEnter || !pip.isInPictureInPicture) return
                pip.activity.finish()
            }

            1 -> {
                val selected = target as (Boolean, Boolean) -> kotlin.Unit
                selected.invoke(true, flag)
            }

            2 -> {
                val viewModel = target as ChatViewModel
                viewModel.setVerified(false)
                // flag selects which of the two live-location failure messages is reported, after
                // verification is cleared.
                viewModel.reportStatus(if (flag) "Canlı konum servisi başlatılamadı; uygulama ön plandayken yeniden dene" else "Canlı konum servisi başlatılamadı ve paylaşım geri alınamadı; bağlantını kontrol edip sohbeti yeniden aç")
            }

            else -> {
                val action = target as () -> kotlin.Unit
                if (flag) return
                action.invoke()
            }
        }
    }
}
