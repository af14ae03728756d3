/*
 * Shows the open chat's details screen. ChatDetailsScreen pairs five fixed Turkish labels with
 * their callbacks and passes them, with the view model and the member callback, into Details
 * through u2.q_2.call along with the composer and changed flags. Details reads the open
 * conversation on each composition and lays out its name, then one text button per pair, then one
 * tappable row per member.
 */
package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The open chat's details screen, as SharedMediaContentLambda variants 0-2 recompose it: the chat's name, its
 * five actions in the order they are passed, and its members, a tap on one handing that user to [onMember].
 */
object ChatScreens {
    /**
     * The buttons appear in the same order as this listOf, because Details draws them in list
     * order.
     */
    @JvmStatic
    fun ChatDetailsScreen(
        viewModel: ChatViewModel, onBack: () -> Unit, onSearch: () -> Unit, onMute: () -> Unit, onMedia: () -> Unit,
        onClear: () -> Unit, onMember: (Any?) -> Unit, composer: Composer, changed: Int,
    ) = u2.q_2.call(composer, changed) { Details(viewModel, listOf("Geri" to onBack, "Sohbette ara" to onSearch, "Sessize al" to onMute,
        "Medya, ba\u011flant\u0131lar, belgeler" to onMedia, "Sohbeti temizle" to onClear), onMember) }

    @Composable
    private fun Details(viewModel: ChatViewModel, actions: List<Pair<String, () -> Unit>>, onMember: (Any?) -> Unit) {
        // With no open chat, the title falls back to "Sohbet" and no member rows are drawn.
        val chat = viewModel.currentConversation()
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(chat?.title ?: chat?.peer?.displayName ?: "Sohbet", fontWeight = FontWeight.SemiBold)
            Column {
                for ((label, action) in actions) TextButton(onClick = action) { Text(label) }
            }
            for (member in chat?.members.orEmpty()) {
                Text(member.displayName, Modifier.fillMaxWidth().clickable { onMember(member) }.padding(vertical = 8.dp))
            }
        }
    }
}
