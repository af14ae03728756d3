package app.actions

import androidx.compose.runtime.MutableState
import app.welvitro.android.R
import chat.CallControls
import chat.ChatDialogs
import app.media2.ChatViewModel

/**
 * State 0 of the R8-merged [CallScreenContent], moved here whole: a call button built as
 * ClickHandler(0, viewModel, callState, isVideoCall) with a ButtonLabel(0, isVideoCall) label, two forms found
 * nowhere (the tree's ClickHandler is the lazy list's (kind, items) one). It stays pending while the other states run.
 */
@Suppress("UNCHECKED_CAST")
class CallScreenContentRest : Function2<Any?, Any?, Unit> {

    private val state: Int
    private val target: Any?
    private val isVideoCall: Boolean
    private val action: Any?

    constructor(state: Int, target: Any?, action: Any?, isVideoCall: Boolean) {
        this.state = state
        this.target = target
        this.isVideoCall = isVideoCall
        this.action = action
    }

    /**
     * The ignored Int is never stored.
     */
    constructor(contactName: String, isVideoCall: Boolean, action: Function<*>, ignored: Int, state: Int) {
        this.state = state
        this.target = contactName
        this.isVideoCall = isVideoCall
        this.action = action
    }

    override fun invoke(p1: Any?, p2: Any?) {
        when (this.state) {
            0 -> {
                val callState = target as MutableState<Any?>
                val viewModel = action as ChatViewModel
                val composer = p1 as u2.q_2
                val changed = p2 as Int
                if (composer.S(1 and changed, (changed and 3) != 2)) {
                    // Kotlin's Boolean or does not short-circuit, so all three checks run on every
                    // pass.
                    val invalid = composer.f(callState) or composer.g(isVideoCall) or composer.h(viewModel)
                    var onClick: Any? = composer.P()
                    // A new ClickHandler is built only when an input check reports a change or the
                    // stored value is u2.l_2.a. Otherwise the stored one is reused.
                    if (invalid || onClick === u2.l_2.a) {
                        onClick = ClickHandler(0, viewModel, callState, isVideoCall)
                        composer.l0(onClick)
                    }
                    r2.b3_2.h(
                        onClick as () -> Unit, null, false, null, null, null,
                        c3.o_2.d(-1752044650, ButtonLabel(0, isVideoCall), composer),
                        composer, 805306368, 510
                    )
                } else {
                    composer.V()
                }
            }
            else -> throw IllegalArgumentException("CallScreenContentRest state ${this.state}")
        }
    }
}
