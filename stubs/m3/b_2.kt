// Stands in for androidx.compose.ui.geometry.Offset under its R8 name: a = its packed bits (x high, y low).
package m3

import androidx.compose.ui.geometry.Offset

typealias b_2 = Offset

val b_2.a: Long get() = packedValue
