package app.actions

import app.chat2.Session
import app.chat2.User
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import app.media2.ChatViewModel
import app.media2.EditorStroke
import app.media2.EffectType
import app.media2.NormalizedPoint
import app.media2.strokeRadius

/** Puts what a background load read into the view model's state on the main thread (kinds 14, 15), or ends a photo editor stroke (27); [kind] picks which. */
class ActionTask3 private constructor(private val kind: Int, private val owner: ChatViewModel?, private val first: Any?, private val second: Any?, private val third: Any? = null) : () -> Unit {
    private val viewModel: ChatViewModel get() = owner!!

    /** Kind 14: the account's drafts kept on the server, by chat id, as [session] read them. */
    constructor(drafts: Map<String, String>, viewModel: ChatViewModel, session: Session, kind: Int) : this(kind, viewModel, drafts, session)

    /** Kind 15: the friends and the incoming friend requests. */
    constructor(viewModel: ChatViewModel, friends: List<User>, requests: List<User>, kind: Int) : this(kind, viewModel, friends, requests)

    /** Kind 27: the photo editor's drag end (BitmapPointerHandler), with the strokes, the stroke drawn and the tool. */
    constructor(strokes: SnapshotStateList<*>, points: MutableState<*>, mode: MutableState<*>, kind: Int) : this(kind, null, strokes, points, mode)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            14 -> {
                // A draft typed on this phone wins over the server's copy.
                if (viewModel.getActiveCall()?.sessionId != (second as Session).sessionId) return
                (first as Map<String, String>).forEach { (chatId, body) -> viewModel.drafts.putIfAbsent(chatId, body) }
            }
            15 -> {
                viewModel.contacts.clear()
                viewModel.contacts.addAll(first as List<User>)
                viewModel.friendRequests.clear()
                viewModel.friendRequests.addAll(second as List<User>)
            }
            27 -> {
                // The stroke just drawn joins the photo's strokes with the current tool (as detectEditorStrokes
                // keeps them); the next drag starts a new one.
                val strokes = first as SnapshotStateList<EditorStroke>
                val points = second as MutableState<List<NormalizedPoint>>
                val tool = (third as MutableState<EffectType>).value
                if (points.value.isNotEmpty()) strokes.add(EditorStroke(tool, strokeRadius(tool), points.value.map { Offset(it.x, it.y) }))
                points.value = emptyList()
            }
        }
    }
}
