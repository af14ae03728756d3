/*
 * Carries one of two suspend bodies chosen by state: taking over a captured camera file, or
 * refilling a conversation's media tab. Each invoke builds a fresh copy through create with the
 * given continuation, runs that copy's invokeSuspend once, and returns Unit. Both bodies write
 * only the MutableStates they were built with. The fields change meaning between the two states,
 * so each constructor fixes what every slot holds and create rebuilds through the matching one.
 */
package app.actions

import androidx.compose.runtime.MutableState
import app.media2.ChatViewModel
import app.media2.loadMessagesBefore
import app.chat2.Conversation
import app.chat2.Message
import data.MessageFilters
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

@Suppress("UNCHECKED_CAST")
class MediaLoadCoroutine : Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * 0 selects the camera-file body and any other value the media-tab body; the constructors set
     * only 0 or 1.
     */
    private val state: Int
    /**
     * The captured file path in state 0, or the conversation in state 1.
     */
    private val subject: Any?
    private val extra: Any?
    private val viewModel: ChatViewModel
    private val callback: Any?
    private val currentMediaFile: MutableState<Any?>
    /**
     * The media type in state 0, or the filtered message list in state 1.
     */
    private val resultState: MutableState<Any?>
    private val completion: Continuation<*>?

    constructor(
        safePath: String?,
        mediaType: String?,
        viewModel: ChatViewModel,
        onFinished: () -> Unit,
        currentMediaFile: MutableState<Any?>,
        currentMediaType: MutableState<Any?>,
        completion: Continuation<*>?
    ) {
        // State 0 layout: extra is the media type string, callback the finish callback, and
        // currentMediaFile the path being shown.
        this.state = 0
        this.subject = safePath
        this.extra = mediaType
        this.viewModel = viewModel
        this.callback = onFinished
        this.currentMediaFile = currentMediaFile
        this.resultState = currentMediaType
        this.completion = completion
    }

    constructor(
        safeConv: Conversation,
        viewModel: ChatViewModel,
        currentMediaTab: MutableState<Any?>,
        filteredMessages: MutableState<Any?>,
        loading: MutableState<Any?>,
        pageState: MutableState<Any?>,
        completion: Continuation<*>?
    ) {
        // State 1 layout: currentMediaFile holds the tab name, resultState the filtered list,
        // extra the has-more flag and callback the loading flag (loadMessagesBefore's order).
        this.state = 1
        this.subject = safeConv
        this.viewModel = viewModel
        this.currentMediaFile = currentMediaTab
        this.resultState = filteredMessages
        this.extra = loading
        this.callback = pageState
        this.completion = completion
    }

    /**
     * Returns a copy bound to completion, built through the constructor matching this instance's
     * state, so every slot keeps its role.
     */
    fun create(value: Any?, completion: Continuation<*>?): MediaLoadCoroutine {
        return when (this.state) {
            0 -> MediaLoadCoroutine(
                subject as String?,
                extra as String?,
                viewModel,
                callback as () -> Unit,
                currentMediaFile,
                resultState,
                completion
            )
            else -> MediaLoadCoroutine(
                subject as Conversation,
                viewModel,
                currentMediaFile,
                resultState,
                extra as MutableState<Any?>,
                callback as MutableState<Any?>,
                completion
            )
        }
    }

    /**
     * invokeSuspend runs to its end without suspending, and its result is dropped in favour of
     * Unit.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        val instance = create(p1, p2)
        instance.invokeSuspend(Unit)
        return Unit
    }

    fun invokeSuspend(p1: Any?): Any? {
        when (this.state) {
            0 -> {
                val file = subject as String?
                val newFile: File? = file?.let { File(it) }

                val newFile2 = newFile
                // A path whose file is missing or zero bytes long counts as a failure. For
                // example, a 0-byte capture is deleted and the error message is shown.
                if (newFile2 != null && newFile2.isFile && newFile2.length() > 0) {

                    // The previous path is read before it is overwritten, so that file can be
                    // deleted afterwards.
                    val renamed: String? = currentMediaFile.value as String?
                    currentMediaFile.value = newFile2.absolutePath
                    resultState.value = extra as String?

                    if (renamed != null) {

                        // If the new capture reuses the previous path, that file is the one now
                        // shown, so it is kept.
                        if (renamed != newFile2.absolutePath) {

                            viewModel.deleteTempFile(File(renamed))
                        }
                    }
                } else if (file != null) {
                    viewModel.deleteTempFile(File(file))
                    viewModel.showMessage("Kamera medya oluşturamadı")
                }

                // The finish callback runs after success or failure, but not when no path was
                // given.
                if (file != null) {
                    (callback as () -> Unit).invoke()
                }
                return Unit
            }
            else -> {
                val safeConv = subject as Conversation
                // A secret chat's media can't be picked out by the server: its decrypted messages on
                // this phone are filtered here instead.
                val loaded = safeConv.isSecure
                if (loaded) {
                    // toList copies the messages, so the loop walks a fixed list.
                    val items = viewModel.messages.toList()
                    val currentTab = currentMediaFile.value as String
                    val newItems = ArrayList<Any?>()
                    for (item in items) {
                        val msg = item as Message
                        val content = msg.body
                        val deletedAt = msg.deletedAt
                        val typeArg: String?
                        // Only visible messages with content belong to a tab
                        if ((deletedAt == null || deletedAt.isBlank()) && content != null && content.length != 0) {
                            // A file message maps to "files", and image or video to "media". A
                            // text message maps to "links" only when linkPattern finds at least
                            // one match. Anything else gets null and so matches no tab, since
                            // currentTab is a non-null String.
                            typeArg = when (msg.kind) {
                                "file" -> "files"
                                "text" -> {
                                    val links = MessageFilters.linkPattern.findAll(content)
                                    if (!links.map { it.value }.toList().isEmpty()) {
                                        "links"
                                    } else {
                                        null
                                    }
                                }
                                "image" -> "media"
                                "video" -> "media"
                                else -> null
                            }
                        } else {
                            typeArg = null
                        }
                        if (typeArg == currentTab) {
                            newItems.add(item)
                        }
                    }
                    // The list is published newest first (as the server's pages come) before paging is
                    // turned off: there is nothing more to fetch.
                    resultState.value = newItems.sortedByDescending { (it as Message).seq }
                    (extra as MutableState<Any?>).value = false
                } else {
                    // Otherwise the list is emptied and the server's first page is asked for.
                    resultState.value = emptyList<Any?>()
                    // The unchecked casts to typed MutableStates pass at runtime because of
                    // generic erasure; a wrong element type would fail only where a value is read.
                    loadMessagesBefore(
                        viewModel,
                        resultState as MutableState<List<Message>>,
                        callback as MutableState<Boolean>,
                        safeConv,
                        currentMediaFile as MutableState<String>,
                        extra as MutableState<Boolean>,
                        true
                    )
                }

                return Unit
            }
        }
    }
}
