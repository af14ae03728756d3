// Stand-in for a library internal under its R8 name ce.m0_2 (not found in the tree; a5.CameraTaskDispatcher kind 1 is
// its only user): d reads an owner's state, which the caller passes along with it.
package ce

import ae.LockTheme

object m0_2 {
    @JvmStatic
    fun d(owner: LockTheme, state: Any?): Any? = state ?: owner.state
}
