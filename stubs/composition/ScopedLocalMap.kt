// Stands in for Compose's CompositionLocalMap under the name composition gives it.
package composition

typealias ScopedLocalMap = androidx.compose.runtime.CompositionLocalMap
