/*
 * Supplies a call button's text to Compose as a function object; invoke hands the composer and
 * change flags to u2.q_2.call with Content as the body, and Content picks one fixed Turkish label.
 */
package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.chat2.Conversation

class CallButtonLabel(
    private val conversation: Conversation,
    // 0 selects the join/listen label, any other value the start/stop label.
    private val labelType: Int,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) = u2.q_2.call(composer, changed) { Content(scope) }

    @Composable
    private fun Content(scope: RowScope) {
        Text(
            text = when (labelType) {
                // For type 0, admins get the join text and everyone else the listen text; any
                // other type shows the stop text while voice is live and the start text otherwise.
                0 -> if (conversation.myRole == "admin") "Konuşmaya katıl" else "Dinle"
                else -> if (conversation.voiceLive) "Bitir" else "Başlat"
            }
        )
    }
}
