// Stand-in for Compose ui's KeyEvent (a value class over the platform event) under its R8 name, with its R8 member
// a = nativeKeyEvent; typeValue is what x3.c_2.s reads: the event's KeyEventType as its raw value.
package x3

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

typealias b_2 = KeyEvent

val b_2.a: android.view.KeyEvent get() = nativeKeyEvent

/** 2 KeyDown, 1 KeyUp, 0 Unknown: KeyEventType's values. */
fun typeValue(event: android.view.KeyEvent): Int = when (KeyEvent(event).type) {
    KeyEventType.KeyDown -> 2
    KeyEventType.KeyUp -> 1
    else -> 0
}
