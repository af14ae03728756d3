// Stands in for androidx.compose.ui.semantics.SemanticsPropertyReceiver under its R8 name.
package n4

typealias k_2 = androidx.compose.ui.semantics.SemanticsPropertyReceiver
