// Stand-in for a library internal R8 merged under ae.LockTheme (not found in the tree; a5.CameraTaskDispatcher kind 1
// is its only user): an object that holds a state, handed with that state to ce.m0_2.d.
package ae

class LockTheme(@JvmField var state: Any?)
