/*
 * One clickable row per User, built from its fields and the app.actions colour getters. The tap
 * handler first runs the user action for host and user, and only then calls the caller's openChat.
 * Everything drawn depends on the chosen display name and on the user's relation field.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.actions.getSecondaryColor
import app.actions.getTextColor
import app.chat2.User

/**
 * A user row of the search and contact lists: initial, name and @handle, "Arkadaş" for a friend. A tap opens
 * the direct chat with that user, then [openChat] (the list closes).
 */
@Composable
fun MessageRow(host: ChatViewModel, user: User, openChat: () -> Unit) {
    // A blank display name falls back to the username. ifBlank also catches names made only of
    // spaces, so a displayName of "  " shows the username instead.
    val name = user.displayName.ifBlank { user.username }
    Row(
        Modifier
            .fillMaxWidth()
            .clickable {
                // UserActionLambda builds a function that is invoked at once. It must run before
                // openChat, so the action has started before the list is closed.
                app.actions.UserActionLambda(host, user, 0)()
                openChat()
            }
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The box is clipped to a circle before the background is drawn, which makes the fill
        // round rather than square.
        Box(Modifier.size(40.dp).clip(CircleShape).background(getSecondaryColor()), contentAlignment = Alignment.Center) {
            // take(1) gives the first character. An empty name leaves the circle blank instead of
            // throwing.
            Text(name.take(1), color = Color.White)
        }
        Spacer(Modifier.width(12.dp))
        // The weighted column lets a long name end in an ellipsis while keeping the friend tag
        // visible at the row's end.
        Column(Modifier.weight(1f)) {
            Text(name, color = getTextColor(), fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("@" + user.username, color = getSecondaryColor(), fontSize = 13.sp, maxLines = 1)
        }
        // The tag appears only for the exact relation string "friend". Any other value, including
        // a different case, shows nothing.
        if (user.relation == "friend") Text("Arkadaş", color = getSecondaryColor(), fontSize = 12.sp)
    }
}
