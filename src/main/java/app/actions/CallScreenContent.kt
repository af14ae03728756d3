/*
 * Draws one of four composable bodies chosen by state, casting target and action to whatever that
 * body needs. Bodies 1 and 3 hand the same string, flag and callback to settingToggle and
 * ChatDialogs.actionRow, with u2.x_2.w(7) as their flags. Body 2 builds a row node and draws a
 * reject button, then an accept button whose icon follows isVideoCall. Body 0 draws a button whose
 * ClickHandler, built from callState, isVideoCall and viewModel, is rebuilt when the checks on
 * those three report true or P() returns the u2.l_2.a marker.
 */
package app.actions

import androidx.compose.runtime.MutableState
import app.welvitro.android.R
import chat.CallControls
import chat.ChatDialogs
import app.media2.ChatViewModel

/**
 * state picks one of four composable bodies (0 the ringing call's answer button). p1 is cast to the composer and p2 to the changed
 * flags.
 */
@Suppress("UNCHECKED_CAST")
class CallScreenContent : Function2<Any?, Any?, Unit> {

    /**
     * Chooses the body, and so fixes how target and action are cast inside invoke.
     */
    private val state: Int
    /**
     * Either a String label, a MutableState of the call, or the reject callback, depending on
     * state.
     */
    private val target: Any?
    private val isVideoCall: Boolean
    /**
     * Either a setting callback, the view model, or the accept callback, depending on state.
     */
    private val action: Any?

    constructor(state: Int, target: Any?, action: Any?, isVideoCall: Boolean) {
        this.state = state
        this.target = target
        this.isVideoCall = isVideoCall
        this.action = action
    }

    /**
     * contactName becomes target, so bodies 1 and 3 can cast it back to String.
     */
    constructor(contactName: String, isVideoCall: Boolean, action: Function<*>, ignored: Int, state: Int) {
        this.state = state
        this.target = contactName
        this.isVideoCall = isVideoCall
        this.action = action
    }

    override fun invoke(p1: Any?, p2: Any?) {
        when (this.state) {
            1 -> {
                val composer = p1 as u2.q_2
                // If this instance was built with a non-String target or a non-(Boolean) -> Unit
                // action, the casts in this lambda throw ClassCastException.
                u2.q_2.call(composer, u2.x_2.w(7)) {
                    settingToggle(target as String, isVideoCall, action as (Boolean) -> Unit)
                }
                return
            }
            2 -> {
                val onReject = target as () -> Unit
                val onAccept = action as () -> Unit
                val composer = p1 as u2.q_2
                val changed = p2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    // Row holding the reject and accept buttons
                    val measurePolicy = d2.v0.a(d2.g_2(36), g3.c_2.l, composer, 54)
                    val keyHash = composer.T.hashCode()
                    val localMap = composer.l()
                    val modifier = g3.a_2.c(androidx.compose.ui.Modifier, composer)
                    val factory = f4.j_2.b
                    composer.e0()
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.o0()
                    }
                    u2.x_2.u(measurePolicy, f4.j_2.f, composer)
                    u2.x_2.u(localMap, f4.j_2.e, composer)
                    val setKeyHash = f4.j_2.g
                    if (composer.S || composer.P() != keyHash) {
                        s.g0_2.n(keyHash, composer, keyHash, setKeyHash)
                    }
                    u2.x_2.u(modifier, f4.j_2.d, composer)
                    // A video call's accept button shows the video icon and a voice call's shows
                    // the phone icon; reject uses the close icon in both cases.
                    val toggleCall = if (isVideoCall) R.drawable.ic_vec_video else R.drawable.ic_vec_call
                    // Reject is emitted before accept, so it is the first child of the row.
                    CallControls.callButton(R.drawable.ic_vec_close, 54, CallControls.rejectColor, "Reddet", onReject, composer)
                    CallControls.callButton(toggleCall, 54, CallControls.acceptColor, "Kabul", onAccept, composer)
                    composer.p(true)
                } else {
                    composer.V()
                }
                return
            }
            0 -> {
                val callState = target as MutableState<Any?>
                val viewModel = action as ChatViewModel
                val composer = p1 as u2.q_2
                val changed = p2 as Int
                if (composer.S(1 and changed, (changed and 3) != 2)) {
                    // `or` keeps all three checks running on every pass, so none is skipped once
                    // an earlier one is true.
                    val invalid = composer.f(callState) or composer.g(isVideoCall) or composer.h(viewModel)
                    var onClick: Any? = composer.P()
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
            else -> {
                val composer = p1 as u2.q_2
                // Body 3 reads the same three fields as body 1 but passes them to
                // ChatDialogs.actionRow.
                ChatDialogs.actionRow(target as String, isVideoCall, action as () -> Unit, composer, u2.x_2.w(7))
            }
        }
    }
}
