package app.actions

import app.chat2.User
import app.media2.ActionRunner2
import app.media2.ChatViewModel
import app.media2.MediaComposables

/**
 * Selector 5 of the R8-merged [ContentLambda2], moved here whole with its constructor: a row of two buttons on a
 * user and a visibility state, whose actions (ActionRunner2 kinds 0 and 1) and labels
 * (MediaComposables.primaryActionLabel/secondaryActionLabel) are found nowhere and nothing tells what they do. It
 * stays pending while the other selectors run in ContentLambda2.
 *
 * Shared two-argument lambda. The body is selected by [selector]; each case
 * runs one callback or builds one piece of UI from its captured values.
 */
class ContentLambda2Rest(
    val firstArg: Any?,
    val thirdArg: Any?,
    val secondArg: Any?,
    val selector: Int,
) : Function2<Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(param0: Any?, param1: Any?): Any? {
        return when (selector) {

            5 -> {
                val visible = secondArg as androidx.compose.runtime.MutableState<Any?>
                val viewModel = thirdArg as ChatViewModel
                val user = firstArg as User
                val composer = param0 as u2.q_2
                if (composer.S((param1 as Int) and 1, param1 and 3 != 2)) {
                    val measurePolicy = d2.v0.a(d2.j_2.a, g3.c_2.k, composer, 0)
                    val keyHash = java.lang.Long.hashCode(composer.T)
                    val localMap = composer.l()
                    val modifier = g3.a_2.c(androidx.compose.ui.Modifier, composer)
                    f4.k_2.A.javaClass
                    val nodeFactory = f4.j_2.b
                    composer.e0()
                    if (composer.S) composer.k(nodeFactory) else composer.o0()
                    u2.x_2.u(measurePolicy, f4.j_2.f, composer)
                    u2.x_2.u(localMap, f4.j_2.e, composer)
                    val setKeyHash = f4.j_2.g
                    if (composer.S || composer.P() != keyHash) s.g0_2.n(keyHash, composer, keyHash, setKeyHash)
                    u2.x_2.u(modifier, f4.j_2.d, composer)
                    // Both buttons check the same three inputs. The primary button is built with
                    // ActionRunner2 selector 0 and the secondary with selector 1.
                    val inputsChanged = composer.f(visible) or
                        composer.h(viewModel) or
                        composer.f(user)
                    var onPrimary = composer.P()
                    if (inputsChanged || onPrimary === u2.l_2.a) {
                        onPrimary = ActionRunner2(viewModel, user, visible, 0)
                        composer.l0(onPrimary)
                    }
                    r2.b3_2.h(onPrimary as Function0<Any?>, null, false, null, null, null,
                        MediaComposables.primaryActionLabel, composer, 805306368, 510)
                    val inputsChangedAgain = composer.f(visible) or composer.h(viewModel) or
                        composer.f(user)
                    var onSecondary = composer.P()
                    if (inputsChangedAgain || onSecondary === u2.l_2.a) {
                        onSecondary = ActionRunner2(viewModel, user, visible, 1)
                        composer.l0(onSecondary)
                    }
                    r2.b3_2.h(onSecondary as Function0<Any?>, null, false, null, null, null,
                        MediaComposables.secondaryActionLabel, composer, 805306368, 510)
                    composer.p(true)
                } else composer.V()
                Unit
            }

            else -> throw IllegalArgumentException("ContentLambda2Rest selector $selector")

        }
    }

    /**
     * user goes to firstArg, viewModel to thirdArg and visible to secondArg, as case 5 reads them.
     */
    constructor(visible: androidx.compose.runtime.MutableState<Any?>, viewModel: ChatViewModel, user: User) : this(user, viewModel, visible, 5)

}
