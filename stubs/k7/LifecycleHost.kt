// Stands in for savedstate's SavedStateRegistryOwner under the name the copy gives it (the real interface), and
// Lifecycle.addObserver under its R8 name a.
package k7

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

typealias LifecycleHost = androidx.savedstate.SavedStateRegistryOwner

fun Lifecycle.a(observer: LifecycleObserver) = addObserver(observer)
