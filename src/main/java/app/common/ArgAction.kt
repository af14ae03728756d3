package app.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.chat2.Community
import u2.q_2

/**
 * A dialog's text built around one argument [arg], by kind: 13 asks whether to join the community [arg] (its
 * name, member count and description), the join prompt ChatViewModel.showJoinPrompt shows.
 */
class ArgAction(val arg: Any?, private val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        when (kind) {
            13 -> {
                val community = arg as Community
                Text("“${community.title}” topluluğuna katılmak istiyor musun? (${community.member_count} üye)")
                if (community.description.isNotBlank()) Text(community.description)
            }
            else -> throw IllegalArgumentException("ArgAction kind $kind")
        }
    }
}
