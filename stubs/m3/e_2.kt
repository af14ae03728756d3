// Stands in for Compose ui-geometry's Size, boxed, under its R8 name m3.e_2: a is its packed value.
package m3

import androidx.compose.ui.geometry.Size

typealias e_2 = Size

val Size.a: Long get() = packedValue
