// Stand-in for Firebase's HeartBeatInfoStorage (firebase-common, on DataStore) under its R8 name, with the members
// support.CallbackAdapter's heartbeat kind calls: c = the stored heartbeat count, d = the last stored date; c(prefs,
// date) = the user agent's key whose set holds date (null if none), d(prefs, date) = that date removed from it.
package za

import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import m6.b_2
import m6.d_2

class h_2 {
    companion object {
        @JvmField val c = d_2("fire-count", longPreferencesKey("fire-count"))
        @JvmField val d = d_2("last-used-date", stringPreferencesKey("last-used-date"))

        /** The key of the user agent whose stored dates hold [date]. */
        @JvmStatic
        fun c(preferences: b_2, date: String): d_2? =
            preferences.a().entries.firstOrNull { (_, value) -> value is Set<*> && value.contains(date) }?.key

        /** Removes [date] from the user agent that holds it; an emptied set goes. */
        @JvmStatic
        fun d(preferences: b_2, date: String) {
            val key = c(preferences, date) ?: return
            val dates = HashSet(preferences.get<Set<String>>(key).orEmpty())
            dates.remove(date)
            preferences.e(key, if (dates.isEmpty()) null else dates)
        }

        /** The set key of a user agent's stored dates. */
        @JvmStatic
        fun setKey(name: String) = d_2(name, stringSetPreferencesKey(name))
    }
}
