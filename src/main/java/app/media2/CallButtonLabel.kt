package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.chat2.Conversation

class CallButtonLabel(
    private val conversation: Conversation,
    // 0 selects the join/listen label, any other value the start/stop label.
    private val labelType: Int,
) : @Composable RowScope.() -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            text = when (labelType) {
                // Admins see the join label and everyone else the listen label. Other types show
                // stop while voice is live, otherwise start.
                0 -> if (conversation.myRole == "admin") "Konuşmaya katıl" else "Dinle"
                else -> if (conversation.voiceLive) "Bitir" else "Başlat"
            }
        )
    }
}
