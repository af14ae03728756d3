/*
 * Draws the label for the camera-switch call button as the content lambda of a row-based button.
 * The text comes from a string resource, and its color depends on the selected flag set at
 * construction.
 */
package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.welvitro.android.R

/**
 * Kamera değiştir düğmesinin etiketini çizer; rengi [selected] değerine göre seçilir.
 */
internal class CallCameraSwitchButtonContent(private val selected: Boolean) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(buttonScope: RowScope, composer: Composer, changed: Int) = u2.q_2.call(composer, changed) {
        // When selected, the secondary palette color is passed through toULong into Color;
        // otherwise the label is plain white.
        Text(
            text = stringResource(R.string.call_switch_camera),
            color = if (selected) Color(ColorPalette.colorSecondary.toULong()) else Color.White,
        )
    }
}
