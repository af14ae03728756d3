// Stand-in for camera-pipe integration's lazy stream configuration map lookup (not served) under its R8 name: a_3
// is the camera's metadata (app.coroutines.t0_2).
package s

class n0_2(@JvmField val a_3: Any?)
