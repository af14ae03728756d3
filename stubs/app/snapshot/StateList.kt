// Stands in for Compose's SnapshotStateList under the name app.snapshot gives it.
package app.snapshot

typealias StateList = androidx.compose.runtime.snapshots.SnapshotStateList<Any?>
