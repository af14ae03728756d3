// Stand-in for DataStore<Preferences> (served) under the name storage gives it: data() = the real data flow.
package storage

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

class PreferenceStore(val dataStore: DataStore<Preferences>) {
    fun data(): Flow<Preferences> = dataStore.data
}
