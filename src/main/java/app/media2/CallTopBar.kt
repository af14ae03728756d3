/*
 * Draws a conversation's top bar inside a width-constrained box: a back button, an avatar, a
 * tappable title block and trailing action buttons. The available width decides compact sizing and
 * whether video calling is offered. The conversation's peer, type and channel flag decide whether
 * call buttons appear at all. Taps leave only through the callbacks passed in, with the options
 * callback shared by the title block and the More button.
 */
package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation
import app.welvitro.android.R

class CallTopBar(
    private val conversation: Conversation,
    private val onBack: () -> Unit,
    private val title: String,
    private val avatarLoader: AvatarLoader,
    private val onOptionsClick: () -> Unit,
    private val subtitle: String,
    private val onCallAction: (Boolean) -> Unit,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    /**
     * Forwards the composer and change flags to u2.q_2.call, which receives Bar bound to the given
     * scope as the body to compose.
     */
    override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) =
        u2.q_2.call(composer, changed) { Bar(scope) }

    @Composable
    private fun Bar(scope: BoxWithConstraintsScope) {
        val target = conversation.peer
        // Below 380 dp the bar goes compact: a 36 instead of 40 avatar and 8 instead of 10 dp side
        // padding on the title block.
        val floor = scope.maxWidth.value < 380
        // Call buttons appear for a one-to-one chat with a peer, or for a group that is not a
        // channel; channels and peerless non-group chats get only More.
        val showCallActions = target != null || (conversation.type == "group" && !conversation.channel)
        val actions = buildList {
            if (showCallActions) {
                // Video calling needs at least 360 dp, so at 370 dp the bar is compact yet still
                // shows video, while at 350 dp only voice and More remain.
                if (scope.maxWidth.value.toInt() >= 360) add(CallAction.VideoCall)
                add(CallAction.VoiceCall)
            }
            // More is added last and unconditionally, so the list always ends with it and is never
            // empty.
            add(CallAction.More)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .padding(start = 0.dp, end = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CallIconButton.ActionButton(
                icon = R.drawable.ic_vec_back,
                label = "Geri",
                onClick = onBack
            )
            // With no peer, as in a group, the avatar placeholder name is an empty string.
            CallContent(
                title = title,
                imageSize = if (floor) 36 else 40,
                itemNamePlaceholder = target?.displayName ?: "",
                avatarLoader = avatarLoader
            )
            // Weight 1 lets the title block take all width left after the fixed buttons, and the
            // click target covers the whole block with a 48 dp minimum height.
            Column(
                modifier = Modifier
                    .weight(1.0f, fill = true)
                    .heightIn(min = 48.dp)
                    .clickable(role = Role.Button, onClick = onOptionsClick)
                    .padding(
                        horizontal = if (floor) 8.dp else 10.dp,
                        vertical = 7.dp
                    )
            ) {
                // The title and subtitle colours switch between two palettes on each
                // recomposition, reading the current theme state.
                val titleColor = if (ThemeSettings.themeState == "classic") ClassicColors.titleText else DefaultColors.titleText
                Text(
                    text = title,
                    color = titleColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // A blank subtitle, including one of only spaces, drops the second line so the
                // title stands alone.
                if (!subtitle.isBlank()) {
                    val subtitleColor = if (ThemeSettings.themeState == "classic") ClassicColors.subtitleText else DefaultColors.subtitleText
                    Text(
                        text = subtitle,
                        color = subtitleColor,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            actions.forEach { action ->
                when (action) {
                    // Keyed on onCallAction, the wrapping lambda is kept across recompositions and
                    // rebuilt only when the callback changes; false marks a voice call and true a
                    // video call.
                    CallAction.VoiceCall -> CallIconButton.ActionButton(R.drawable.ic_vec_call, "Sesli ara", remember(onCallAction) {
                        { onCallAction(false) }
                    })
                    CallAction.VideoCall -> CallIconButton.ActionButton(R.drawable.ic_vec_video, "Görüntülü ara", remember(onCallAction) {
                        { onCallAction(true) }
                    })
                    CallAction.More -> CallIconButton.ActionButton(R.drawable.ic_vec_more, "Sohbet seçenekleri", onOptionsClick)
                }
            }
        }
    }
}
