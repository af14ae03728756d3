/*
 * Writes incoming values into one MutableState, with kind choosing the cast and any filter or
 * length rule. Kind 22 instead returns a ResetOnDispose built from target and 9.
 */
package app.actions

import androidx.compose.runtime.MutableState
import app.compose.host.ResetOnDispose

class TextFieldUpdater(
    val kind: Int,
    val target: MutableState<Any?>,
    ) : (Any?) -> Any? {
        override fun invoke(p0: Any?): Any? {
    when (kind) {
        // Non-digits are removed and then the first 8 digits are kept. For example,
        // "a1b2c3d4e5f6g7h8i9" becomes "12345678".
        0 -> target.value = (p0 as String).filter { it.isDigit() }.take(8)
        1 -> target.value = p0 as String
        2 -> target.value = p0 as String
        3 -> target.value = p0 as String
        4 -> target.value = p0 as String
        5 -> target.value = p0 as String
        6 -> target.value = p0 as String
        7 -> target.value = p0 as String
        8 -> target.value = (p0 as String).take(1024)
        // Kinds 9 to 11 expect a Boolean; a String here throws ClassCastException.
        9 -> target.value = p0 as Boolean
        10 -> target.value = p0 as Boolean
        11 -> target.value = p0 as Boolean
        12 -> target.value = p0 as String
        13 -> target.value = (p0 as String).take(1024)
        14 -> target.value = p0 as String
        15 -> target.value = p0 as String
        16 -> target.value = p0 as String
        17 -> target.value = p0 as String
        // Kinds 18, 23 and 25 reject an input that is too long instead of cutting it. A
        // 701-character string leaves the previous value in place.
        18 -> { val value = p0 as String; if (value.length <= 700) target.value = value }
        19 -> target.value = p0 as String
        20 -> target.value = p0 as String
        21 -> target.value = p0 as String
        // DisposableEffect body: returns the handle that runs on dispose.
        22 -> return ResetOnDispose(target, 9)
        23 -> { val value = p0 as String; if (value.length <= 700) target.value = value }
        24 -> target.value = p0 as String
        25 -> { val value = p0 as String; if (value.length <= 140) target.value = value }
        // Kinds 26 to 28 repeat kind 0. Any kind above 28, or a negative kind, falls to the else
        // branch, which keeps the first 24 characters.
        26 -> target.value = (p0 as String).filter { it.isDigit() }.take(8)
        27 -> target.value = (p0 as String).filter { it.isDigit() }.take(8)
        28 -> target.value = (p0 as String).filter { it.isDigit() }.take(8)
        else -> target.value = (p0 as String).take(24)
        }
        // Every kind except 22 returns Unit.
        return Unit
        }
}
