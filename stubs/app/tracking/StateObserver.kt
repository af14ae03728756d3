// Stands in for the observer of Compose's snapshot reads (its scope set is internal), under the name app.tracking
// gives it: the scopes it tracks.
package app.tracking

class StateObserver {
    val scopes = LinkedHashSet<Any?>()
}
