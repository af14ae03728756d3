// Stand-in for DataStore's Preferences.Key under its R8 name (Firebase's heartbeat storage): a = the key's name,
// key = the real key it reads and writes.
package m6

import androidx.datastore.preferences.core.Preferences

class d_2(@JvmField val a: String, @JvmField val key: Preferences.Key<*>) {
    override fun equals(other: Any?) = other is d_2 && other.key == key
    override fun hashCode() = key.hashCode()
    override fun toString() = a
}
