/*
 * Packs three one-argument callbacks into one function object whose untyped parameter is cast per
 * kind: a Uri from an image picker, a Bitmap from an editor, or a SemanticsPropertyReceiver for
 * the small call camera preview. Each constructor fixes kind and places its arguments in slots
 * first through sixth, and invoke casts them back, so slot order and branch must change together.
 * The picker and editor branches update Compose state on the calling thread, then hand the
 * remaining work to coroutines launched on Dispatchers.IO.
 */
package app.actions

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.stateDescription
import app.call.AppActionCoroutine
import app.media2.CallVideoPipGeometry
import app.media2.ChatViewModel
import app.media2.DirectionalSwipeAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callbacks that take one argument. [kind] selects the callback:
 * 0 handles a picked image, 1 handles an edited bitmap,
 * 2 fills the semantics of the small camera preview.
 */
class PickerCallback private constructor(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?
) : (Any?) -> Unit {

    /**
     * Kind 2 stores move in fourth, geometry in fifth and onOpen in sixth, not in parameter order.
     */
    constructor(
        name: String,
        stateLabel: String,
        positionLabel: String,
        onOpen: () -> Unit,
        move: Function3<*, *, *, *>,
        geometry: CallVideoPipGeometry
    ) : this(2, name, stateLabel, positionLabel, move, geometry, onOpen)

    /**
     * Kind 0 places resultState in third, ahead of the context and the view model.
     */
    constructor(
        scope: CoroutineScope,
        busyState: MutableState<Boolean>,
        context: Context,
        viewModel: ChatViewModel,
        resultState: MutableState<*>,
        messageState: MutableState<*>
    ) : this(0, scope, busyState, resultState, context, viewModel, messageState)

    /**
     * Kind 1 keeps parameter order across the slots.
     */
    constructor(
        scope: CoroutineScope,
        editingState: MutableState<Boolean>,
        imageState: MutableState<Bitmap?>,
        context: Context,
        viewModel: ChatViewModel,
        messageState: MutableState<*>
    ) : this(1, scope, editingState, imageState, context, viewModel, messageState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // Any kind other than 0 or 1 runs the semantics branch, which expects value to be a
        // SemanticsPropertyReceiver.
        when (kind) {
            0 -> {
                val scope = first as CoroutineScope
                val busyState = second as MutableState<Boolean>
                val context = fourth as Context
                val viewModel = fifth as ChatViewModel
                val resultState = third as MutableState<*>
                val messageState = sixth as MutableState<*>
                val uri = value as Uri?
                // Ignore new picks while one is still being processed
                if (uri != null && !busyState.value) {
                    // busyState is set before the launch, on the caller's thread, so a second pick
                    // that arrives before the coroutine starts is already rejected. The coroutine
                    // also receives busyState.
                    busyState.value = true
                    scope.launch(
                        Dispatchers.IO,
                        block = PickImageCoroutine(context, uri, viewModel, resultState, messageState, busyState)
                    )
                }
            }
            1 -> {
                val scope = first as CoroutineScope
                val editingState = second as MutableState<Boolean>
                val imageState = third as MutableState<Bitmap?>
                val context = fourth as Context
                val viewModel = fifth as ChatViewModel
                val messageState = sixth as MutableState<*>
                val updated = value as Bitmap
                // The editor closes and the preview shows the edited bitmap before the background
                // action is launched, so the UI does not wait for that work.
                editingState.value = false
                imageState.value = updated
                scope.launch(
                    Dispatchers.IO,
                    block = AppActionCoroutine(context, updated, viewModel, messageState, 6)
                )
            }
            else -> {
                val name = first as String
                val stateLabel = second as String
                val positionLabel = third as String
                val onOpen = sixth as () -> Unit
                val move = fourth as Function3<*, *, *, *>
                val geometry = fifth as CallVideoPipGeometry
                // As a semantics block, this announces the preview as a button, with a description
                // built from the name and a state built from the state and position labels.
                val receiver = value as SemanticsPropertyReceiver
                receiver.role = Role.Button
                receiver.contentDescription = "$name küçük kamera görüntüsü"
                receiver.stateDescription = "$stateLabel, $positionLabel; sürüklenebilir"
                // Activating the preview calls onOpen and returns true to report the action as
                // handled.
                receiver.onClick(label = "$name görüntüsünü büyük göster") {
                    onOpen()
                    true
                }
                // Four custom actions, labelled for moves left, right, up and down, pass direction
                // codes 0 to 3 in that order to DirectionalSwipeAction with the shared move and
                // geometry. Each one is cast to the () -> Boolean lambda that
                // CustomAccessibilityAction takes.
                receiver.customActions = listOf(
                    CustomAccessibilityAction("Sola taşı", DirectionalSwipeAction(move, geometry, 0) as () -> Boolean),
                    CustomAccessibilityAction("Sağa taşı", DirectionalSwipeAction(move, geometry, 1) as () -> Boolean),
                    CustomAccessibilityAction("Yukarı taşı", DirectionalSwipeAction(move, geometry, 2) as () -> Boolean),
                    CustomAccessibilityAction("Aşağı taşı", DirectionalSwipeAction(move, geometry, 3) as () -> Boolean)
                )
            }
        }
    }
}
