/*
 * Acts as a no-argument function object that the chat screen invokes, with kind selecting one of
 * five actions. Each action reads its input from textFlow and selectionFlow and then writes a
 * result into the states or clears them. The four-argument constructor builds kind 4, and kind 3
 * passes that as the completion callback to MediaTask.packImages, so after packing the inputs are
 * cleared and the packs reloaded. The casts assume each state holds the type its branch expects.
 */
package app.media2

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.chat2.BroadcastList
import app.compose.host.MediaTask
import app.media2.AccountScreens.loadPacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

/** Runs one of the chat screen's actions, chosen by [kind]. */
class ChatActionRunnable(
    private val viewModel: ChatViewModel,
    private val textFlow: MutableState<Any?>,
    private val selectionFlow: MutableState<Any?>,
    private val resultFlow: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {

    /** Creates the clear-and-reload action (kind 4). */
    constructor(
        textFlow: MutableState<Any?>,
        selectionFlow: MutableState<Any?>,
        resultFlow: MutableState<Any?>,
        viewModel: ChatViewModel,
    ) : this(viewModel, textFlow, selectionFlow, resultFlow, 4)

    override fun invoke() {
        when (kind) {
            // textFlow holds the current password, selectionFlow the new one, and onDone clears
            // all three states.
            0 -> {
                val current = textFlow.value as String
                val next = selectionFlow.value as String
                val onDone = { textFlow.value = ""; selectionFlow.value = ""; resultFlow.value = "" }
                val session = viewModel.currentSession()
                // With no session nothing happens and no message is shown.
                if (session != null) {
                    // The new password is limited by its UTF-8 byte length, not its character count.
                    val length = next.toByteArray(Charsets.UTF_8).size
                    // Byte counting matters for non-ASCII input: eight characters with two "ş"
                    // count 10 bytes and pass, while a 7-byte ASCII password is rejected.
                    if (length in 8..72) {
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            viewModel.changePassword(session, current, next, onDone)
                        }
                    } else {
                        viewModel.showMessage("Yeni şifre 8–72 bayt olmalı")
                    }
                }
            }
            1 -> {
                // The first lambda clears the two inputs; the second also clears resultFlow.
                viewModel.runAction(
                    { textFlow.value = ""; selectionFlow.value = "" },
                    { textFlow.value = ""; selectionFlow.value = ""; resultFlow.value = "" },
                )
            }
            2 -> {
                val name = textFlow.value as String
                @Suppress("UNCHECKED_CAST")
                val selection = selectionFlow.value as Set<String>
                val existingLists = viewModel.getBroadcastLists()
                val id = UUID.randomUUID().toString()
                // The name is trimmed and cut to 30 characters, and the members are cut to the
                // first 50 of the set's iteration order. The list is added only when both are
                // non-empty and fewer than 10 lists exist, so an 11th list is dropped without any
                // message.
                val cleanName = name.trim().take(30)
                val members = selection.toList().take(50)
                val updatedLists = if (cleanName.isNotEmpty() && members.isNotEmpty() && existingLists.size < 10) {
                    existingLists + BroadcastList(id, cleanName, members)
                } else {
                    existingLists
                }
                viewModel.saveBroadcastLists(updatedLists)
                // Reads the lists back from viewModel, so the screen shows what was stored.
                resultFlow.value = viewModel.getBroadcastLists()
                textFlow.value = ""
                // Resets the selection to an empty Set, which keeps the next cast in this branch
                // valid.
                selectionFlow.value = emptySet<String>()
            }
            3 -> {
                val text = (textFlow.value as String).trim()
                val mediaUri = selectionFlow.value as List<*>
                // This kind-4 action clears the inputs and reloads the packs once packing
                // finishes.
                val onDone = ChatActionRunnable(textFlow, selectionFlow, resultFlow, viewModel)
                val session = viewModel.currentSession()
                if (session != null) {
                    // Without a session the images are not packed.
                    viewModel.launchOnIo(session) {
                        @Suppress("UNCHECKED_CAST")
                        MediaTask.packImages(viewModel.toSessionRef(session), mediaUri as List<Uri>, viewModel, session, text, onDone)
                    }
                }
            }
            else -> {
                textFlow.value = ""
                // Kind 4 resets the selection to an empty List, matching the List cast in kind 3.
                selectionFlow.value = emptyList<Any?>()
                loadPacks(viewModel, resultFlow)
            }
        }
    }
}
