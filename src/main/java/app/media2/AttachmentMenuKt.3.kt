@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.chat2.Conversation
import kotlinx.coroutines.launch

/**
 * The cast throws if the state holds null or anything other than a String.
 */
fun stringValue(state: MutableState<*>): String = state.value as String

/**
 * Sends nothing when show is false.
 */
fun addConditional(state: MutableState<*>, conversationData: Conversation, chatViewModel: ChatViewModel, show: Boolean) {
    if (show) {
        // The group's pending join requests replace the state's list.
        chatViewModel.viewModelScope.launch { (state as MutableState<Any?>).value = chatViewModel.loadJoinRequests(conversationData) }
    }
}

@Composable
fun ThemeIcon(
    iconRes: Int,
    contentDesc: String,
    onClick: () -> Unit,
    tint: Color = Color((if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess).toULong()),
) {
    // The unbounded ripple's 22.dp radius keeps it inside the 48.dp circular clip.
    Box(
        modifier = Modifier.size(48.dp).clip(CircleShape)
            .semantics(mergeDescendants = false) { contentDescription = contentDesc }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false, radius = 22.dp),
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // Null description so screen readers announce only the label set on the Box, not the icon
        // a second time.
        IconLabel(iconRes, size = 22.dp, contentDescription = null, tint = tint)
    }
}
