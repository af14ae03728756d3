/*
 * Emits the items of a dropdown menu as a three-argument composable lambda. Variant 0 emits four
 * items (first, second, third, last), and any other variant emits only the third and last. Each
 * item's click handler is stored in the composer and rebuilt only when its action changes. Every
 * handler closes the shared menuExpanded state before it runs its action.
 */
package app.actions

import androidx.compose.runtime.MutableState
import r2.m

/**
 * menuExpanded is shared by all four handlers. Because it is set to false before the action runs,
 * the menu is already closed even if the action throws.
 */
class DropdownMenuContent(
    val variant: Int,
    val firstAction: () -> Unit,
    val secondAction: () -> Unit,
    val thirdAction: () -> Unit,
    val lastAction: () -> Unit,
    val menuExpanded: MutableState<Any?>,
    ) : (Any?, Any?, Any?) -> Any? {
        /**
         * p1 is cast to u2.q_2 and p2 to Int; p0 is unused, and the result is always Unit.
         */
        override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? {
    val composer = p1 as u2.q_2
    val changed = p2 as Int
    // The second argument is true unless bits 0x11 of changed equal exactly 16. For example,
    // changed = 16 gives false with low bit 0, and changed = 17 gives true with low bit 1. The
    // else branch calls V instead.
    if (composer.S(changed and 1, (changed and 0x11) != 16)) {
            val empty = u2.l_2.a
            // Both branches start with b0 using their own constant and end with p(false), so the
            // calls stay paired whichever variant runs.
            when (variant) {
                0 -> {
                    composer.b0(-1481666480)
                    // Click handlers are cached per action and close the menu before running it.
                    val firstActionCapture = firstAction
                    val firstActionChanged = composer.f(firstActionCapture)
                    var firstActionOnClick = composer.P()
                    // The handler is rebuilt when f returns true for the captured action or when P
                    // returns the u2.l_2.a sentinel, and the new handler is stored with l0.
                    if (firstActionChanged || firstActionOnClick === empty) {
                        firstActionOnClick = { menuExpanded.value = false; firstActionCapture() }
                        composer.l0(firstActionOnClick)
                    }
                    m.b(ComposableLambdas.composable043, firstActionOnClick as () -> Unit, null, ComposableLambdas.composable044, false, null, null, composer, 3078, 500)
                    val secondActionCapture = secondAction
                    val secondActionChanged = composer.f(secondActionCapture)
                    var secondActionOnClick = composer.P()
                    if (secondActionChanged || secondActionOnClick === empty) {
                        secondActionOnClick = { menuExpanded.value = false; secondActionCapture() }
                        composer.l0(secondActionOnClick)
                    }
                    m.b(ComposableLambdas.composable045, secondActionOnClick as () -> Unit, null, ComposableLambdas.composable046, false, null, null, composer, 3078, 500)
                    composer.p(false)
                }
                else -> {
                    composer.b0(-1480958223)
                    composer.p(false)
                }
            }
    // The third and last items follow the variant branch, so every variant renders them.
    val thirdActionCapture = thirdAction
    val thirdActionChanged = composer.f(thirdActionCapture)
    var thirdActionOnClick = composer.P()
    if (thirdActionChanged || thirdActionOnClick === empty) {
        thirdActionOnClick = { menuExpanded.value = false; thirdActionCapture() }
        composer.l0(thirdActionOnClick)
    }
    m.b(ComposableLambdas.composable047, thirdActionOnClick as () -> Unit, null, ComposableLambdas.composable048, false, null, null, composer, 3078, 500)
    val lastActionCapture = lastAction
    val lastActionChanged = composer.f(lastActionCapture)
    var lastActionOnClick = composer.P()
    if (lastActionChanged || lastActionOnClick === empty) {
        lastActionOnClick = { menuExpanded.value = false; lastActionCapture() }
        composer.l0(lastActionOnClick)
    }
    m.b(ComposableLambdas.composable049, lastActionOnClick as () -> Unit, null, ComposableLambdas.composable050, false, null, null, composer, 3078, 500)
    } else {
        composer.V()
    }
            return Unit
        }
}
