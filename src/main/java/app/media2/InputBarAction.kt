/*
 * Implements several input-bar button handlers in one class. Each public constructor packs its
 * arguments into the six untyped slots a–f, and invoke casts them back according to kind. The
 * constructor and the kind must match, because a slot read as the wrong type throws
 * ClassCastException when the button is pressed.
 */
package app.media2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Input-bar buttons over the panels and the recorder, by kind: 6 sends the voice note being
 * recorded, 9 cancels it (the recording bar's "İptal"), 7 toggles the attach panel (back to text input), 8 opens the camera with the keyboard
 * and the panels gone.
 */
class InputBarAction private constructor(
    private val a: Any?, private val b: Any?, private val c: Any?, private val d: Any?, private val e: Any?, private val f: Any?,
    private val kind: Int
) : () -> Unit {

    /**
     * Used for kinds 6 and 9. The slots hold, in order, the view model, the recorder, and the
     * sending, playback, clip and recording states.
     */
    constructor(
        viewModel: ChatViewModel, recorder: VoiceRecorder, isSending: MutableState<Any?>, currentClip: MutableState<Any?>,
        recordedClip: MutableState<Any?>, isRecording: MutableState<Any?>, kind: Int
    ) : this(viewModel as Any?, recorder, isSending, currentClip, recordedClip, isRecording, kind)

    /**
     * Used for kind 7. The emoji panel goes in c, the attach panel in d and the input mode in e,
     * which differs from the camera constructor's order.
     */
    constructor(
        focusManager: FocusManager, keyboard: SoftwareKeyboardController?, emojiPanel: MutableState<Any?>,
        attachPanel: MutableState<Any?>, inputMode: MutableIntState, stickerPanel: MutableState<Any?>, kind: Int
    ) : this(focusManager as Any?, keyboard, emojiPanel, attachPanel, inputMode, stickerPanel, kind)

    /**
     * Used for kind 8 and any other kind that is not 6, 7 or 9. onCamera sits in c, and the three
     * panels sit in d, e and f.
     */
    constructor(
        focusManager: FocusManager, keyboard: SoftwareKeyboardController?, onCamera: () -> Unit, emojiPanel: MutableState<Any?>,
        stickerPanel: MutableState<Any?>, attachPanel: MutableState<Any?>, kind: Int
    ) : this(focusManager as Any?, keyboard, onCamera, emojiPanel, stickerPanel, attachPanel, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // The last argument is true only for kind 6, which is what separates sending from
            // cancelling.
            6, 9 -> finishRecording(
                a as ChatViewModel, b as VoiceRecorder, c as MutableState<Boolean>, d as MutableState<PlayerHandle?>,
                e as MutableState<java.io.File?>, f as MutableState<Boolean>, kind == 6
            )
            7 -> {
                (a as FocusManager).clearFocus()
                (b as SoftwareKeyboardController?)?.hide()
                // The panel state must hold a Boolean. A value of false opens the panel and true
                // closes it.
                val attach = d as MutableState<Any?>
                attach.value = !(attach.value as Boolean)
                (c as MutableState<Any?>).value = false
                (f as MutableState<Any?>).value = false
                (e as MutableIntState).intValue = 0
            }
            else -> {
                (a as FocusManager).clearFocus()
                (b as SoftwareKeyboardController?)?.hide()
                (d as MutableState<Any?>).value = false
                (e as MutableState<Any?>).value = false
                (f as MutableState<Any?>).value = false
                (c as () -> Unit).invoke()
            }
        }
    }
}
