/*
 * Acts as a one-argument callback in two roles fixed by the constructor. Tag 0 fills a
 * LazyListScope with the conversation rows and their fixed entries, and tag 1 sets button
 * semantics for a camera shutter. The fields are untyped and are cast in invoke according to the
 * tag, so each constructor must store what its branch expects. In the list role, the fixed
 * archive, archive-back and empty entries can appear only while the string value is blank.
 * Device-id rows follow the conversations only when the value is non-blank and flag is false.
 */
package app.actions

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.role
import ui.items.ItemCallback
import app.media2.AccountScreens
import app.media2.CallType
import app.media2.ChatViewModel

class ChatListLambda : Function1<Any, Unit> {
    val callback: Int
    val value: Any
    val viewModel: Any
    val state: Any
    val flag: Boolean
    val isPrevious: MutableState<*>

    /**
     * Tag 0 constructor for the list role.
     */
    constructor(
        value: String,
        viewModel: ChatViewModel,
        state: List<*>,
        flag: Boolean,
        isPrevious: MutableState<*>
    ) {
        this.callback = 0
        this.value = value
        this.viewModel = viewModel
        this.state = state
        this.flag = flag
        this.isPrevious = isPrevious
    }

    /**
     * Tag 1 constructor for the semantics role: value and viewModel hold boolean states, and state
     * holds a CallType state.
     */
    constructor(
        flag: Boolean,
        isPrevious: MutableState<*>,
        value: MutableState<*>,
        viewModel: MutableState<*>,
        state: MutableState<*>
    ) {
        this.callback = 1
        this.flag = flag
        this.isPrevious = isPrevious
        this.value = value
        this.viewModel = viewModel
        this.state = state
    }

    /**
     * The argument is a LazyListScope for tag 0 and a SemanticsPropertyReceiver otherwise; a
     * mismatch throws ClassCastException.
     */
    override fun invoke(readOnlyPet: Any) {
        when (this.callback) {
            0 -> {
                val navigator = this.value as String
                val chatViewModel = this.viewModel as ChatViewModel
                val callback = this.state as List<Any?>
                val scope = readOnlyPet as LazyListScope
                // The archive entry is offered only when an archived conversation exists.
                if (navigator.isBlank() && !chatViewModel.isPreparedState.value && chatViewModel.conversations.any { it.archived }) {
                    scope.item(key = "archive", content = ActionCallback(chatViewModel, 5))
                }
                // archive-back replaces the archive entry while isPreparedState is true, but the
                // empty entry can show together with the archive entry when the list is empty.
                if (navigator.isBlank() && chatViewModel.isPreparedState.value) {
                    scope.item(key = "archive-back", content = ActionCallback(chatViewModel, 7))
                }
                if (navigator.isBlank() && callback.isEmpty() && !chatViewModel.isPreparedState.value) {
                    scope.item(key = "empty", content = ActionCallback(chatViewModel, 8))
                }
                // The fixed keys archive, archive-back and empty must stay distinct from the keys
                // ItemContent derives, since keys within one lazy list must be unique.
                scope.items(
                    count = callback.size,
                    key = ItemContent(6, KeyFactory(19), callback),
                    contentType = ClickHandler(1, callback),
                    itemContent = ItemFactory(callback, this.isPrevious, navigator, chatViewModel)
                )
                if (!navigator.isBlank() && !this.flag) {
                    val deviceIdsFlow = chatViewModel.deviceIdsFlow
                    scope.items(
                        count = deviceIdsFlow.size,
                        key = ItemContent(7, KeyFactory(20), deviceIdsFlow),
                        contentType = ClickHandler(2, deviceIdsFlow),
                        itemContent = c3.i_2(true, -632812321, ItemCallback(1, deviceIdsFlow, chatViewModel))
                            as @androidx.compose.runtime.Composable androidx.compose.foundation.lazy.LazyItemScope.(Int) -> Unit
                    )
                }
                return Unit
            }
            else -> {
                val semantics = readOnlyPet as SemanticsPropertyReceiver
                semantics.role = Role.Button
                // With isPrevious set, either boolean state being true gives the finishing text
                // and otherwise the stop text. With isPrevious null, the CallType state picks
                // between the photo and start-video text.
                semantics.contentDescription =
                    if (this.isPrevious.value != null && (AccountScreens.readBooleanFlag(this.value as MutableState<Boolean>) || AccountScreens.readBooleanState(this.viewModel as MutableState<Boolean>))) {
                        "Video kayd\u0131 tamamlan\u0131yor"
                    } else if (this.isPrevious.value != null) {
                        "Video kayd\u0131n\u0131 durdur"
                    } else if ((this.state as State<CallType>).value == CallType.PHOTO) {
                        "Foto\u011fraf \u00e7ek"
                    } else {
                        "Video kayd\u0131n\u0131 ba\u015flat"
                    }
                // The shutter can't be pressed while a recording is being finished.
                if (!this.flag && this.isPrevious.value == null || AccountScreens.readBooleanState(this.viewModel as MutableState<Boolean>) || AccountScreens.readBooleanFlag(this.value as MutableState<Boolean>)) {
                    semantics.disabled()
                }
                return Unit
            }
        }
    }
}
