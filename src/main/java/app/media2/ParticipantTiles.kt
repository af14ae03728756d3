package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.actions.getSecondaryColor
import app.actions.getTextColor

/** Boxes of the status and call tiles, under the facade name their Java callers use. */
object ParticipantTiles {
    /**
     * A tappable box labelled [text]: a tap posts the prepared status photo [upload] (when there is one) and then
     * runs [onClick]. It takes no taps while [enabled] is false.
     */
    @JvmStatic
    @Composable
    fun ContentBox(text: String, enabled: Boolean, onClick: () -> Unit, upload: ImageUploadCoroutine? = null) {
        Box(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(getSecondaryColor().copy(alpha = if (enabled) 0.12f else 0.05f))
                .clickable(enabled = enabled, role = Role.Button) {
                    upload?.start()
                    onClick()
                },
            contentAlignment = Alignment.Center,
        ) {
            Text(text, color = if (enabled) getTextColor() else getSecondaryColor())
        }
    }
}
