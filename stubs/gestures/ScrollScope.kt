// Stands in for foundation's ScrollScope under the invented name gestures.ScrollScope.
package gestures

typealias ScrollScope = androidx.compose.foundation.gestures.ScrollScope
