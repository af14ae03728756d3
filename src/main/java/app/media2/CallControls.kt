/*
 * Lays out the call's control buttons in a centered row, picking the button list from showCamera
 * and mapping each entry to a ControlButton whose label, icon and highlight come from the camera
 * and microphone flags. Taps go straight to the supplied callbacks, so all call state stays with
 * the caller.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.welvitro.android.R

/** Row of call controls; the camera button is shown only when [showCamera] is set. */
@Composable
internal fun CallControls(
    showCamera: Boolean,
    cameraEnabled: Boolean,
    isReconnecting: Boolean,
    micEnabled: Boolean,
    onCameraToggle: () -> Unit,
    onMicToggle: () -> Unit,
    onPowerOff: () -> Unit,
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With showCamera false the list is just microphone then end, giving a two-button row.
        // List order is the left-to-right order on screen.
        val buttons = if (showCamera) {
            listOf(CallControl.Camera, CallControl.Microphone, CallControl.End)
        } else {
            listOf(CallControl.Microphone, CallControl.End)
        }
        buttons.forEach { kind ->
            when (kind) {
                // Only this button is disabled while isReconnecting. It is highlighted (active)
                // when the camera is off, the reverse of the microphone button below.
                CallControl.Camera -> ControlButton(
                    label = if (cameraEnabled) "Kamerayı kapat" else "Kamerayı aç",
                    iconRes = if (cameraEnabled) R.drawable.ic_vec_video else R.drawable.ic_vec_video_off,
                    active = !cameraEnabled,
                    enabled = !isReconnecting,
                    onClick = onCameraToggle,
                )
                CallControl.Microphone -> ControlButton(
                    label = if (micEnabled) "Mikrofonu kapat" else "Mikrofonu aç",
                    iconRes = if (micEnabled) R.drawable.ic_vec_mic else R.drawable.ic_vec_mic_off,
                    active = micEnabled,
                    onClick = onMicToggle,
                )
                // The end button has no state: it is always red, with the call icon rotated 135
                // degrees.
                CallControl.End -> ControlButton(
                    label = "Görüşmeyi sonlandır",
                    iconRes = R.drawable.ic_vec_call,
                    red = true,
                    rotation = 135f,
                    onClick = onPowerOff,
                )
            }
        }
    }
}
