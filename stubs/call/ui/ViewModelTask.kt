// Stands in for foundation's LazyListState under the invented name call.ui.ViewModelTask (the other files that name it
// import LazyListState under this name); q is the state's pinned items, which the library keeps internal.
package call.ui

typealias ViewModelTask = androidx.compose.foundation.lazy.LazyListState

val ViewModelTask.q: Any get() = h2.a0_2.a(this)
