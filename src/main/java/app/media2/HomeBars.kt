package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.welvitro.android.R

// The bars and banners around the home screen's tab pages (ConversationScreenContent).

@Composable
fun accentText(): Color = MaterialTheme.colorScheme.primary

@Composable
fun mutedText(): Color = MaterialTheme.colorScheme.onSurfaceVariant

@Composable
fun bannerBackground(): Color = MaterialTheme.colorScheme.secondaryContainer

// The connection notices the code reports all start with "Bağlantı" ("Bağlantı yok — ...",
// "Bağlantı kurulamadı ...").
fun isConnectionNotice(notice: String): Boolean = notice.startsWith("Bağlantı")

fun noticeKind(notice: String): String = if (isConnectionNotice(notice)) "connection" else "info"

@Composable
fun OfflineBanner(visible: Boolean) {
    if (!visible) return
    Row(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.errorContainer, RectangleShape)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Bağlantı yok · yeniden bağlanılacak", color = MaterialTheme.colorScheme.onErrorContainer, fontSize = 13.sp)
    }
}

@Composable
fun StatusNoticeBanner(notice: String, kind: String) {
    val connection = kind == "connection"
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (connection) MaterialTheme.colorScheme.errorContainer else bannerBackground(), RectangleShape)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(notice, color = if (connection) MaterialTheme.colorScheme.onErrorContainer else mutedText(), fontSize = 13.sp, maxLines = 2)
    }
}

@Composable
fun NewChatButton(onClick: () -> Unit) {
    Button(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
        Text("Yeni sohbet")
    }
}

// Tabs 0 to 2; tab 3 (settings) is opened from the header and hides this bar. The chats tab
// shows the unread chat count, or a dot when only unread messages are known; the calls tab the
// missed calls.
@Composable
fun HomeBottomBar(selectedTab: Int, onSelectTab: (Int) -> Unit, unreadChats: Int, unreadMessages: Int, missedCalls: Int) {
    val tabs = listOf(
        Triple("Sohbetler", R.drawable.ic_vec_chat, unreadChats),
        Triple("Aramalar", R.drawable.ic_vec_call, missedCalls),
        Triple("Hikâyeler", R.drawable.ic_vec_status, 0)
    )
    NavigationBar {
        tabs.forEachIndexed { index, (label, icon, count) ->
            NavigationBarItem(
                selected = selectedTab == index,
                onClick = { onSelectTab(index) },
                icon = {
                    BadgedBox(badge = {
                        if (count > 0) Badge { Text(if (count > 99) "99+" else count.toString()) }
                        else if (index == 0 && unreadMessages > 0) Badge()
                    }) {
                        Icon(painterResource(icon), contentDescription = label)
                    }
                },
                label = { Text(label) }
            )
        }
    }
}
