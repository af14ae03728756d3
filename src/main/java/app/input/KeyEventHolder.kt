/*
 * Wraps an Android KeyEvent with a labelled toString.
 */
package app.input

import android.view.KeyEvent

data class KeyEventHolder(
    val nativeKeyEvent: KeyEvent
) {
    override fun toString(): String {
        return "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"
    }
}
