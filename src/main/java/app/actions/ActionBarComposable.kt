/*
 * Renders one of two composable bodies chosen by mode, with p1 cast to the composer and p2 to the
 * changed flags. The panel body builds a box node and passes ChatDialogs.actionPanel a close
 * callback: a FlagSetterAction over state, made and handed to l0 only when P() returns the
 * u2.l_2.a marker. The button body enables submit only while the view model isn't busy and state
 * holds a non-blank String. It rebuilds its ActionInvoker when the checks on viewModel and state
 * report true or P() returns the marker.
 */
package app.actions

import androidx.compose.runtime.MutableState
import chat.ChatDialogs
import app.media2.ChatViewModel

/**
 * mode 0 draws the action panel (the step-up password prompt, ChatDialogs.actionPanel) in a rounded box. Any
 * other mode draws its submit button.
 */
@Suppress("UNCHECKED_CAST")
class ActionBarComposable(
    private val viewModel: ChatViewModel,
    private val state: MutableState<Any?>,
    private val mode: Int
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (this.mode) {
            0 -> {
                val composer = p1 as u2.q_2
                val changed = p2 as Int
                // The first argument is bit 0 of changed, and the second is true unless the low
                // two bits equal 2. For example, changed 2 gives (0, false) and changed 3 gives
                // (1, true). When the call returns false, the else branch calls V() instead.
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    // Box with a rounded, filled background around the action panel
                    val modifier = androidx.compose.foundation.a_2.b(
                        x3.c_2.h(androidx.compose.foundation.layout.d_2.a, k2.e_2.a(16)),
                        ChatScreenParts.panelColor(),
                        n3.g0_2.a_3
                    )
                    val measurePolicy = d2.q_2.d(g3.c_2.a, false)
                    val keyHash = composer.T.hashCode()
                    val localMap = composer.l()
                    val materialized = g3.a_2.c(modifier, composer)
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
                    // The key hash is passed on when the S flag is set or when P() returns
                    // something other than the hash just read.
                    if (composer.S || composer.P() != keyHash) {
                        s.g0_2.n(keyHash, composer, keyHash, setKeyHash)
                    }
                    u2.x_2.u(materialized, f4.j_2.d, composer)
                    var onClose: Any? = composer.P()
                    // A FlagSetterAction is made only on the marker; any other value P() returns
                    // is reused as the close callback.
                    if (onClose === u2.l_2.a) {
                        onClose = FlagSetterAction(12, this.state)
                        composer.l0(onClose)
                    }
                    ChatDialogs.actionPanel(this.viewModel, onClose as () -> Unit, composer, 48)
                    composer.p(true)
                } else {
                    composer.V()
                }
            }
            else -> {
                val composer = p1 as u2.q_2
                val changed = p2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    val busy = this.viewModel.isBusy()
                    // The cast needs state to hold a String in this mode. A value of only spaces
                    // keeps the button disabled even when the view model is idle.
                    val enabled = !busy && !(this.state.value as String).isBlank()
                    // `or` rather than `||` makes both checks run on every pass.
                    val invalid = composer.h(this.viewModel) or composer.f(this.state)
                    var onClick: Any? = composer.P()
                    if (invalid || onClick === u2.l_2.a) {
                        onClick = ActionInvoker(this.viewModel, this.state, 5)
                        composer.l0(onClick)
                    }
                    r2.b3_2.h(
                        onClick as () -> Unit, null, enabled, null, null, null,
                        c3.o_2.d(1361065438, ChatScreenContent(this.viewModel, 4), composer),
                        composer, 805306368, 506
                    )
                } else {
                    composer.V()
                }
            }
        }
    }
}
