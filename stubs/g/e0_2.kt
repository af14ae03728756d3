// Stand-in for an androidx.activity internal under its R8 name g.e0_2 (not found in the tree; a5.CameraTaskDispatcher
// kind 8 builds a g.c0_2 on it): only the type the caller casts to.
package g

open class e0_2
