// Stands in for androidx.compose.foundation.shape.RoundedCornerShape under its R8 name.
package k2

typealias d_2 = androidx.compose.foundation.shape.RoundedCornerShape
