// Stand-ins for a DataStore-backed settings repository (a library internal) under the names settings and storage
// give them: its storage and the preferences DataStore in it (served), whose data is read once (SuspendTask kind 17).
package settings

class SettingsRepository(val storage: Storage) {
    class Storage(val store: Any)
}
