// Stands in for foundation-layout's Arrangement.Vertical under its R8 name d2.h_2.
package d2

typealias h_2 = androidx.compose.foundation.layout.Arrangement.Vertical
