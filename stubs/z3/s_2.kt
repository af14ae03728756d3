// Stands in for androidx.compose.ui.input.pointer.PointerInputChange under its R8 name, with its R8 members:
// a = consume, b = uptimeMillis, c = position (Offset's packed bits).
package z3

import androidx.compose.ui.input.pointer.PointerInputChange

typealias s_2 = PointerInputChange

fun s_2.a() = consume()

val s_2.b: Long get() = uptimeMillis

val s_2.c: Long get() = position.packedValue
