// Stands in for Compose's PaddingValues under the name app.spacing gives it.
package app.spacing

typealias ContentPadding = androidx.compose.foundation.layout.PaddingValues
