/*
 * Draws a short button or status label picked by an integer tag, with the boolean choosing between
 * two wordings, such as done or retry, resend or request an email code, stop or start screen
 * sharing. Tag 3 and the fallback take their colour from the current theme, using CallColors when
 * it is "classic" and ColorPalette otherwise. Any tag outside 0–5 draws a full-width offline
 * banner whose background is the theme's error or white colour at 0.92 alpha when flag is true,
 * and the overlay or disabled colour when it is false.
 */
package app.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.CallColors
import app.media2.ColorPalette
import app.media2.getAccentColor
import app.media2.ThemeManager

/**
 * state selects which label is drawn and flag picks its wording or colour; neither changes after
 * construction.
 */
class ButtonContentLambda(val state: Int, val flag: Boolean) : Function3<Any?, u2.q_2, Int, Unit> {
    /** As button content from hand-expanded code (c3.o_2.d): the label below with that composer. */
    override fun invoke(scope: Any?, composer: u2.q_2, changed: Int) = u2.q_2.call(composer, changed) { invoke() }

    /**
     * Emits Text directly, so it must be called from a composable context.
     */
    @Composable
    fun invoke() {
        when (this.state) {
            0 -> Text(if (flag) "Tamam" else "Yeniden dene")
            1 -> Text(
                text = if (flag) "E-posta kodunu tekrar g\u00f6nder" else "E-posta kodu al",
                color = getAccentColor()
            )
            2 -> Text(
                text = if (flag) "Payla\u015f\u0131m\u0131 durdur" else "Ekran\u0131 payla\u015f",
                color = Color.White
            )
            // Tag 3 uses a smaller 12 sp label, white in the classic theme and the palette's error
            // colour elsewhere.
            3 -> Text(
                text = if (flag) "Bekle" else "Durdur",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.white else ColorPalette.colorError).toULong()),
                fontSize = 12.sp
            )
            4 -> Text(if (flag) "Do\u011frulan\u0131yor\u2026" else "Do\u011frula ve gir")
            5 -> Text(if (flag) "Kay\u0131t kilidini kapat" else "Kay\u0131t kilidini a\u00e7")
            else -> Text(
                text = "\u00c7evrimd\u0131\u015f\u0131 \u2014 ba\u011flant\u0131 yenileniyor",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (flag) Color((
                            if (ThemeManager.getTheme() == "classic") CallColors.white else ColorPalette.colorError
                        ).toULong()).copy(alpha = 0.92f) else Color((if (ThemeManager.getTheme() == "classic") CallColors.overlay else ColorPalette.colorDisabled).toULong()),
                        RectangleShape
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }
    }
}
