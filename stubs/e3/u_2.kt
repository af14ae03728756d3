// Stands in for Compose runtime's SnapshotStateList under its R8 name (the real class).
package e3

typealias u_2<T> = androidx.compose.runtime.snapshots.SnapshotStateList<T>
