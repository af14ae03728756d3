/*
 * Supplies the text inside a button row for two cases, chosen by the constructor: an SMS-code
 * request label and a styled single-line label. Each constructor packs its arguments into a Pair
 * tagged with a variant number, and Label unpacks the Pair by that number.
 */
package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.welvitro.android.sms.FirebasePhoneState

internal class SmsButtonContent private constructor(
    private val variant: Int,
    private val payload: Any,
) : Function3<RowScope, Composer?, Int, Unit> {
    /**
     * The variant 0 payload holds verifying first and phoneState second, and the destructuring
     * cast in Label relies on that order.
     */
    constructor(verifying: Boolean, phoneState: FirebasePhoneState) : this(0, verifying to phoneState)
    constructor(text: String, verifying: Boolean) : this(1, text to verifying)

    /** As a button's content from hand-expanded code: the label below with that composer. */
    override fun invoke(scope: RowScope, composer: Composer?, changed: Int) = u2.q_2.call(composer!!, changed) { Label() }

    @Composable
    private fun Label() {
        when (variant) {
            0 -> {
                val (verifying, phoneState) = payload as Pair<Boolean, FirebasePhoneState>
                // Verifying takes priority over the countdown; a retrySeconds of 0 or less shows
                // the request label, while 30 shows the wait text with 30.
                val label = when {
                    verifying -> "Doğrulanıyor…"
                    phoneState.retrySeconds > 0 -> "Yeni SMS için ${phoneState.retrySeconds} sn"
                    else -> "SMS kodu al"
                }
                Text(label)
            }
            else -> {
                val (label, enabled) = payload as Pair<String, Boolean>
                // The classic palette is used only when ThemeManager.theme equals "classic".
                // Enabled labels take the accent colour, and disabled labels take the title text
                // colour.
                Text(
                    label,
                    color = if (enabled) 
                        (if (ThemeManager.theme == "classic") ClassicColors.accent else DefaultColors.accent)
                    else
                        (if (ThemeManager.theme == "classic") ClassicColors.titleText else DefaultColors.titleText), fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 1)
            }
        }
    }
}
