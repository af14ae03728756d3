package app.listener

import androidx.collection.SimpleArrayMap

/**
 * The font requests under way, by request key: each key's listeners wait for the one load, and all hear its
 * result (ResultListener kind 1 takes them out under [lock]).
 */
object PendingRequests {
    val lock = Any()
    val pending = SimpleArrayMap<String, ArrayList<Any>>()
}
