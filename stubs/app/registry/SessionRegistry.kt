// Stand-ins for the parts of Compose's LazySaveableStateHolder as R8 names them: the wrapped SaveableStateRegistry
// (SessionSource) and the wrapped SaveableStateHolder (SessionListener).
package app.registry

typealias SessionSource = androidx.compose.runtime.saveable.SaveableStateRegistry

typealias SessionListener = androidx.compose.runtime.saveable.SaveableStateHolder
