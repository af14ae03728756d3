package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.chat2.Conversation
import u2.q_2

/** The label of a channel's voice-chat buttons: 0 join, 1 the admin's start or end. */
class VoiceChatButtonContent(private val chat: Conversation, private val kind: Int) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) = q_2.call(composer, changed) {
        Text(if (kind == 0) "Katıl" else if (chat.voiceLive) "Bitir" else "Başlat")
    }
}
