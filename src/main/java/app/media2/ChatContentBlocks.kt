/*
 * Builds three pieces of chat-screen content as invokable objects taking a Composer and a changed
 * mask: the starred-messages list, a topic chip's label and the sticker panel. Each one passes its
 * body through q_2.call. The sticker panel keeps remembered flags that switch between the sticker
 * picker, the pack manager and a GIF search dialog. Its actions go out through ChatCallbacks,
 * AccountActionJob, ChatActionRunnable, ContentLambda2 and the view model.
 */
package app.media2

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import app.chat2.StickerPackInfo
import app.compose.host.MediaTask
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.Topic
import kotlinx.coroutines.CoroutineScope
import u2.q_2

/** The starred dialog's list: a tap closes the dialog and scrolls to the message. */
class StarredListContent(
    private val starred: List<*>,
    private val items: ArrayList<*>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val offset: Int,
    private val dialog: MutableState<Any?>
) : (Composer, Int) -> Unit {
    /**
     * The lists arrive untyped: each entry is cast to Message and the thread list to ThreadItem,
     * so a list of any other type fails at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        // An empty list shows only the notice and returns before the LazyColumn is built.
        if (starred.isEmpty()) {
            Text("Bu sohbette yıldızlı mesaj yok")
            return@call
        }
        // The 360 dp cap makes a long starred list scroll inside the dialog instead of growing it.
        LazyColumn(Modifier.heightIn(max = 360.dp)) {
            // Rows are keyed by message id, so ids must be unique within starred; LazyColumn
            // throws on a duplicate key.
            items(starred, key = { (it as Message).id }) { item ->
                val message = item as Message
                // A new action is built for each row with that row's message; the offset from the
                // screen passes through unchanged.
                val open = ScrollToItemAction(items as ArrayList<ThreadItem>, scope, dialog as MutableState<Boolean>, message, listState, offset)
                // A null body shows only the star; longer bodies stop at two lines with an
                // ellipsis.
                Text(
                    "⭐ " + message.body.orEmpty(), maxLines = 2, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.fillMaxWidth().clickable(onClick = open).padding(vertical = 8.dp)
                )
            }
        }
    }
}

/** A topic chip's label. */
class TopicLabel(private val topic: Topic, private val kind: Int) : (Composer, Int) -> Unit {
    /**
     * Only the title is drawn, at 13 sp, with no line limit.
     */
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) { Text(topic.title, fontSize = 13.sp) }
}

/**
 * The sticker panel's content: the bundled stickers (a tap sends one and closes the panel, ChatCallbacks kind 8), its
 * back key erasing from the draft, and its "GIF" button opening the GIF search.
 */
class StickerPanelContent(
    private val viewModel: ChatViewModel,
    private val inputState: MutableState<Any?>,
    private val panel: MutableState<Any?>,
    private val kind: Int
) : (Composer, Int) -> Unit {
    /**
     * Every flag below is remembered within this composition, so a panel that leaves and re-enters
     * composition starts again at the picker with an empty pack list.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        val gifSearch = remember { mutableStateOf(false) }
        val packsOpen = remember { mutableStateOf(false) }
        // Held as Any? and read back as List<StickerPackInfo>; it stays empty until ChatCallbacks
        // kind 10 writes to it.
        val packs = remember { mutableStateOf<Any?>(emptyList<StickerPackInfo>()) }
        // While the pack manager is open it replaces the whole panel; the return skips the picker
        // and the GIF dialog.
        if (packsOpen.value) {
            StickerPacks(packs) { packsOpen.value = false }
            return@call
        }
        // "Paketlerim": one's own and installed sticker packs (ChatCallbacks kind 10 loads them).
        TextButton(onClick = { packsOpen.value = true; app.actions.ChatCallbacks(viewModel, packs, 10)(null) }) {
            with(ActionButtonContent(22)) { Content() }
        }
        // The GIF button only raises gifSearch, and the back key goes through StateCommand on the
        // draft state. The tap handler is ChatCallbacks kind 8, given the panel state, cast to the
        // sticker-tap type.
        StickerPickerContent(Modifier, { gifSearch.value = true }, StateCommand(1, inputState), null,
            app.actions.ChatCallbacks(viewModel, panel, 8) as (StickerInfo) -> Unit)
        if (gifSearch.value) {
            // The query lives only while the dialog is composed, so each reopening starts from an
            // empty query.
            val query = remember { mutableStateOf<Any?>("") }
            // The same lambda serves the dialog's dismissal and its Kapat button.
            val close = { gifSearch.value = false }
            // Each change of the query searches anew after a pause (AccountActionJob kind 12), filling gifResults;
            // a tile sends its GIF into the open chat and closes the search (ChatOperationTask kind 5).
            LaunchedEffect(query.value) {
                // Each change of the query cancels the running coroutine and starts a new one. A
                // blank query or a missing session starts no search.
                val session = viewModel.currentSession()
                if (session != null && (query.value as String).isNotBlank()) AccountActionJob(viewModel, session, query.value as String, null, 12)(this)
            }
            // The dialog body is ContentLambda2 kind 13, called directly with
            // q_2.of(currentComposer) and a changed mask of 0. It gets the close action, the view
            // model and the query state.
            AlertDialog(
                onDismissRequest = close,
                confirmButton = { TextButton(onClick = close) { Text("Kapat") } },
                text = { app.actions.ContentLambda2(close, viewModel, query, 13).invoke(q_2.of(currentComposer), 0) }
            )
        }
    }

    /**
     * The sticker packs: a tap on a sticker sends it into the open chat (MediaTask.saveStickerFile); "Sil" deletes
     * one's own pack or removes an installed one (StickerPackRequest); a title and picked images make a new pack
     * (ChatActionRunnable kind 3, which reloads the list).
     */
    @Composable
    private fun StickerPacks(packs: MutableState<Any?>, onBack: () -> Unit) {
        // The new pack's title and picked images live only while the pack view is shown.
        val title = remember { mutableStateOf<Any?>("") }
        val images = remember { mutableStateOf<Any?>(emptyList<android.net.Uri>()) }
        // GetMultipleContents yields an empty list on cancel, which replaces any earlier pick.
        val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { images.value = it }
        // One vertical scroll holds every pack and the form; each pack's sticker row scrolls
        // sideways on its own.
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            TextButton(onClick = onBack) { with(ActionButtonContent(19)) { Content() } }
            // Cast back from Any?; this is the list that ChatCallbacks kind 10 last wrote.
            for (pack in packs.value as List<StickerPackInfo>) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(pack.title, Modifier.weight(1f))
                    // The request kind depends on ownership: 0 when the pack's owner_id equals the
                    // signed-in user's id, else 1. The trailing lambda reloads the list through
                    // kind 10.
                    TextButton(onClick = {
                        val mine = pack.owner_id == viewModel.session?.user?.id
                        viewModel.sendCallAction(StickerPackRequest(pack, if (mine) 0 else 1)) { app.actions.ChatCallbacks(viewModel, packs, 10)(null) }
                    }) { with(ActionButtonContent(17)) { Content() } }
                }
                Row(Modifier.horizontalScroll(rememberScrollState())) {
                    for (sticker in pack.stickers) {
                        // A sticker is sent only when there is both a session and an open chat;
                        // otherwise the tap does nothing.
                        TextButton(onClick = {
                            val session = viewModel.currentSession()
                            val chat = viewModel.currentConversation()
                            if (session != null && chat != null) {
                                // The save runs in the coroutine that launchOnIo starts for this
                                // session, with the sticker's media id and the chat's id.
                                viewModel.launchOnIo(session) { MediaTask.saveStickerFile(viewModel, session, sticker.mediaId, viewModel.toSessionRef(session), chat.id) }
                            }
                        }) { Text(sticker.emoji.ifBlank { "\u25a3" }, fontSize = 28.sp) }
                    }
                }
            }
            // A single-line title field; its text feeds the enable rule for the create button
            // below.
            OutlinedTextField(title.value as String, { title.value = it }, Modifier.fillMaxWidth(), label = { Text("Paket adı") }, singleLine = true)
            Row {
                // The label shows the current pick count, for example "(3)" after three images are
                // picked.
                TextButton(onClick = { pick.launch("image/*") }) { Text("Görsel seç (" + (images.value as List<*>).size + ")") }
                // Creating is allowed only with a non-blank title and at least one image.
                // ChatActionRunnable kind 3 receives both states and the pack list.
                TextButton(
                    onClick = ChatActionRunnable(viewModel, title, images, packs, 3),
                    enabled = (title.value as String).isNotBlank() && (images.value as List<*>).isNotEmpty()
                ) { Text("Paket oluştur") }
            }
        }
    }
}
