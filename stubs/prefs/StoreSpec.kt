// Stand-in for DataStore's preferencesDataStore delegate (PreferenceDataStoreSingletonDelegate) as DispatchLambda
// kind 17 reads it: the store's name, which names its file.
package prefs

class StoreSpec(@JvmField val name: String)
