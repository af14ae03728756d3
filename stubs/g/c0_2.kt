// Stand-in for an androidx.activity internal under its R8 name g.c0_2 (not found in the tree): what
// a5.CameraTaskDispatcher kind 8 builds, lazily, for its owner [a].
package g

class c0_2(@JvmField val a: e0_2)
