package app.media2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import app.functions.SemanticsLabels
import app.graphics.BaseColors
import app.ui.callbacks.ButtonScope
import app.welvitro.android.R

/**
 * Kamera değiştir düğmesinin etiketini çizer; rengi [selected] değerine göre seçilir.
 */
internal class CallCameraSwitchButtonContent(private val selected: Boolean) : SemanticsLabels {
    override fun invoke(buttonScope: ButtonScope, composer: Composer, changed: Int) {
        // The text comes from resources and follows the locale. The colour is secondary when
        // selected and white otherwise.
        Text(
            text = stringResource(R.string.call_switch_camera),
            color = if (selected) BaseColors.colorSecondary else BaseColors.colorWhite,
        )
    }
}
