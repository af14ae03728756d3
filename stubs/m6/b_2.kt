// Stand-in for DataStore's MutablePreferences under its R8 name (Firebase's heartbeat storage), handing on to the
// real one: a() = asMap() with the keys as m6.d_2, e(key, value) = set.
package m6

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

@Suppress("UNCHECKED_CAST")
class b_2(@JvmField val preferences: MutablePreferences) {
    fun a(): Map<d_2, Any> = preferences.asMap().mapKeys { (key, _) -> d_2(key.name, key) }

    fun e(key: d_2, value: Any?) {
        preferences[key.key as Preferences.Key<Any?>] = value
    }

    fun <T> get(key: d_2): T? = preferences[key.key as Preferences.Key<T>]
}
