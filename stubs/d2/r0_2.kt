// Stands in for foundation-layout's PaddingValues under its R8 name d2.r0_2.
package d2

typealias r0_2 = androidx.compose.foundation.layout.PaddingValues
