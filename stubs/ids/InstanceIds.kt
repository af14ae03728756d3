// Stand-in for Firebase Installations' FID store (not served) under the names ids gives it in
// app.dispatch.MultiTaskDispatcher: the persisted-installation file whose deletion clears the cached FID, and the
// datatransport event-query spec.
package ids

import java.io.File

/** The holder of an installation id. */
interface InstanceIdHolder

/** PersistedInstallation: the file the FID is kept in. */
class InstallationPersistence(private val dataFile: File) {
    fun getDataFile(): File = dataFile
}

/** FirebaseInstallations as the FCM retry reads it: its persistence. */
class InstanceIdStore(@JvmField val persistence: InstallationPersistence) : InstanceIdHolder

/** Which persisted events a query selects (kind 22: every pending event). */
class FilterSpec(@JvmField val kind: Int)
