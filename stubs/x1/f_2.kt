// Stands in for foundation's OverscrollEffect under its R8 name x1.f_2.
package x1

typealias f_2 = androidx.compose.foundation.OverscrollEffect
