// Stands in for androidx.lifecycle's LifecycleObserver under the name app.lifecycle gives it.
package app.lifecycle

typealias LifecycleWatcher = androidx.lifecycle.LifecycleObserver
