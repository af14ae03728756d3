// Stands in for Compose ui's AlignmentLine under its R8 name.
package d4

typealias l_2 = androidx.compose.ui.layout.AlignmentLine
