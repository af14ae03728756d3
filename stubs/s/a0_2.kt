// Stand-in for a camera-pipe integration internal under its R8 name s.a0_2 (not served, not found in the tree): it
// holds the camera's info (a), whose properties (a) name the camera (a); a5.CameraTaskDispatcher kind 13 reads that id.
package s

class a0_2(@JvmField val a: Info) {
    class Info(@JvmField val a: Properties)

    class Properties(@JvmField val a: String)
}
