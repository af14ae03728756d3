// Stands in for foundation's FlingBehavior under its R8 name z1.j_2.
package z1

typealias j_2 = androidx.compose.foundation.gestures.FlingBehavior
