/*
 * Draws the round accept and reject buttons of an incoming call, with the two colours the caller
 * picks from.
 */
package chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import u2.q_2

/** The incoming call's round answer buttons (CallScreenContent state 2): an icon on a coloured circle, its label read out. */
object CallControls {
    /**
     * Colour for the reject button.
     */
    val rejectColor = Color(0xFFD93025)
    /**
     * Colour for the accept button.
     */
    val acceptColor = Color(0xFF1E8E3E)

    /**
     * sizeDp is the whole button's diameter, so 64 gives a 64 dp circle.
     */
    fun callButton(icon: Int, sizeDp: Int, color: Color, label: String, onClick: () -> Unit, composer: Composer) = q_2.call(composer, 0) {
        // clip comes before background, so the colour fills only the circle; the other way round,
        // it would paint a square.
        IconButton(onClick, Modifier.size(sizeDp.dp).clip(CircleShape).background(color)) {
            // White tint overrides the drawable's own colours so the icon shows on either circle
            // colour.
            Icon(painterResource(icon), contentDescription = label, tint = Color.White)
        }
    }
}
