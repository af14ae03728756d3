// Stand-in for the loaded resource and the settings pair of the resource session that
// app.coroutines.CameraController.startSession runs (an R8 library whose classes exist nowhere in the tree).
package common

/** A resource loaded once by name and then served from the repository's cache. */
class LoadedResource(@JvmField val name: String)

/** The two settings every session of this provider starts with. */
class SessionSettings(@JvmField val first: Any?, @JvmField val second: Any?)
