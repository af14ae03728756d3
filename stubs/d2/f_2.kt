// Stands in for foundation-layout's Arrangement.Horizontal under its R8 name d2.f_2.
package d2

typealias f_2 = androidx.compose.foundation.layout.Arrangement.Horizontal
