/*
 * Picks the composer button's icon for each ButtonMode inside an animated swap. The
 * starting-recording mode gets a white spinner, and every other mode gets a 22dp white drawable.
 */
package app.media2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.welvitro.android.R

/** Mic ↔ send swap with a circular indeterminate loader while the recorder starts. */
internal class ComposerIconContent : Function4<AnimatedContentScope, ButtonMode, Composer?, Int, Unit> {
    override fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        mode: ButtonMode,
        composer: Composer?,
        changed: Int,
    ) = u2.q_2.call(composer!!, changed) {
        // This early return handles STARTING_RECORDING, so the when below never reaches its
        // throwing branch. That branch only lets the when cover every value.
        if (mode == ButtonMode.STARTING_RECORDING) {
            CircularProgressIndicator(
                color = Color.White,
                modifier = Modifier.size(22.dp),
                strokeWidth = 2.dp,
            )
            return@call
        }
        val resource = when (mode) {
            ButtonMode.RECORD_VOICE_NOTE -> R.drawable.ic_vec_mic
            ButtonMode.SEND_MESSAGE -> R.drawable.ic_vec_send
            // Both sending modes show the same send drawable.
            ButtonMode.SEND_RECORDING -> R.drawable.ic_vec_send
            ButtonMode.STARTING_RECORDING -> throw NoWhenBranchMatchedException()
        }
        // The icon uses the same 22dp as the spinner, so both sides of the swap have matching
        // sizes.
        IconLabel(resource, size = 22.dp, tint = Color.White)
    }
}
