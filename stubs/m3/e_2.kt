// Stands in for Compose ui-geometry's Size, boxed, under its R8 name m3.e_2: a is its packed value.
package m3

import androidx.compose.ui.geometry.Size

typealias e_2 = Size

val Size.a: Long get() = packedValue

/** Size.isEmpty on the packed value (R8's static form): a side that is zero or less. */
fun Size.Companion.e(packed: Long): Boolean = Size(Float.fromBits((packed ushr 32).toInt()), Float.fromBits(packed.toInt())).isEmpty()
