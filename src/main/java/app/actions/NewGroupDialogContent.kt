/*
 * Holds the dialog's inputs in remembered states and passes them, with one shared close action, to
 * SubmitFormAction, which reads them when its button is tapped. The column stacks three sections:
 * the group title with friend ticks, then the channel fields, then a channel search. The search
 * query feeds ChatCallbacks kind 13, and ConversationListBuilder kind 2, also given close, fills
 * the list below it.
 */
package app.actions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.ChatViewModel
import app.media2.ConversationListBuilder
import app.media2.DialogTextLambda
import app.media2.SubmitFormAction

// The header menu's "Yeni grup" dialog: a group from a title and the friends ticked (SubmitFormAction 0), a channel
// from a title, description and public @address (SubmitFormAction 1), and the channel search whose hit joins it.
@Suppress("UNCHECKED_CAST")
@Composable
fun NewGroupDialogContent(viewModel: ChatViewModel, open: MutableState<Boolean>) {
    // The same close action goes to both submit actions, the search list and the cancel button.
    val close = { open.value = false }
    val title = remember { mutableStateOf("") }
    val members = remember { mutableStateOf(setOf<String>()) }
    val encrypted = remember { mutableStateOf(false) }
    val channelTitle = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val handle = remember { mutableStateOf("") }
    // Typed Any? so it can be handed to ChatCallbacks as a generic state; the text field casts it
    // back to String.
    val channelQuery = remember { mutableStateOf<Any?>("") }
    // Builds a field label from DialogTextLambda of the given kind, composed with the current
    // composer.
    val label: (Int) -> @Composable () -> Unit = { kind -> { DialogTextLambda(kind).invoke(u2.q_2.of(currentComposer), 0) } }
    Surface(shape = RoundedCornerShape(20.dp)) {
        Column(Modifier.padding(20.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Yeni grup", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), label = label(12), singleLine = true)
            for (friend in viewModel.contacts) {
                // Replaces the set rather than mutating it, so the state gets a new value and
                // recomposes: with {a}, toggling b gives {a, b}, and toggling b again gives {a}.
                val toggle = { members.value = if (friend.id in members.value) members.value - friend.id else members.value + friend.id }
                Row(Modifier.fillMaxWidth().clickable(onClick = toggle), verticalAlignment = Alignment.CenterVertically) {
                    // Ignores the checked value it receives and runs the row's toggle, so tapping
                    // either the box or the row flips the friend once.
                    Checkbox(friend.id in members.value, { toggle() })
                    Text(friend.displayName.ifBlank { friend.username }, color = getTextColor())
                }
            }
            // Kind 0 gets the group title, the ticked ids and the encrypted flag.
            TextButton(SubmitFormAction(viewModel, close, title, members, encrypted, 0)) {
                (ActionButtonContent(11, members) as @Composable RowScope.() -> Unit)()
            }
            HorizontalDivider()
            OutlinedTextField(channelTitle.value, { channelTitle.value = it }, Modifier.fillMaxWidth(), label = label(14), singleLine = true)
            OutlinedTextField(description.value, { description.value = it }, Modifier.fillMaxWidth(), label = label(15))
            OutlinedTextField(handle.value, { handle.value = it }, Modifier.fillMaxWidth(), label = label(16), singleLine = true)
            // Kind 1 gets the channel title, the description and the address, in that order.
            TextButton(SubmitFormAction(viewModel, close, channelTitle, description, handle, 1)) {
                with(app.media2.ActionButtonContent(11)) { Content() }
            }
            HorizontalDivider()
            OutlinedTextField(
                channelQuery.value as String,
                ChatCallbacks(viewModel, channelQuery, 13),
                Modifier.fillMaxWidth(),
                label = label(13),
                singleLine = true
            )
            // The height cap gives the lazy list bounded constraints inside the vertically
            // scrolling column, which Compose requires of a nested scrollable in the same
            // direction.
            LazyColumn(Modifier.heightIn(max = 240.dp)) { ConversationListBuilder(viewModel, close, 2)(this) }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(close) { Text("İptal") }
            }
        }
    }
}
