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
internal class ComposerIconContent : Function4<AnimatedContentScope, PermissionType, Composer?, Int, Unit> {
    override fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        mode: PermissionType,
        composer: Composer?,
        changed: Int,
    ) {
        // Starting a recording returns early with a 22dp loader. The when below never sees
        // STARTING_RECORDING, and its throwing branch only keeps the when exhaustive.
        if (mode == PermissionType.STARTING_RECORDING) {
            CircularProgressIndicator(
                color = Color.d,
                modifier = Modifier.size(22.dp),
                strokeWidth = 2.dp,
            )
            return
        }
        // Idle and hold show the mic icon, while typing and locked show send.
        val resource = when (mode) {
            PermissionType.TEXT_IDLE -> R.drawable.ic_vec_mic
            PermissionType.TEXT_TYPING -> R.drawable.ic_vec_send
            PermissionType.RECORDING_HOLD -> R.drawable.ic_vec_mic
            PermissionType.RECORDING_LOCKED -> R.drawable.ic_vec_send
            PermissionType.STARTING_RECORDING -> throw NoWhenBranchMatchedException()
        }
        IconLabel(resource, size = 22, tint = Color.d)
    }
}
