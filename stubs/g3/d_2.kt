// Stands in for ui's Alignment.Horizontal under its R8 name g3.d_2.
package g3

typealias d_2 = androidx.compose.ui.Alignment.Horizontal
