/*
 * Kinds 0 and 1 of the R8-merged BranchedCallback, moved here whole: a library effect that sets two enabled flags
 * and returns its dispose result (i_2, g_2, w6.b_2, found nowhere), and a camera-pipe frame request (j0_2, r_2,
 * c0_2, u_2, w0_2: camera-pipe internals). BranchedCallback throws for these kinds; nothing constructs them.
 */
package app.action

import app.coroutines.r_2
import n0.w0_2
import app.camera.u_2
import app.chat3.c0_2
import app.chat3.j0_2

class BranchedCallbackRest(
    val flag: Boolean,
    val kind: Int,
    val captured: Any?,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val viewModel = captured as i_2
                val answer = p1 as w6.b_2
                // Both updates take the flag before the result is built from the answer and the
                // view model.
                viewModel.a.e(flag)
                viewModel.b.f(flag)
                return g_2(answer, viewModel)
            }

            1 -> {
                val factory = captured as j0_2
                val frameMetadata = p1 as r_2
                val task = c0_2(frameMetadata, factory)
                val store = factory.n
                frameMetadata.a.frameNumber
                return w0_2.a(u_2(store, task), flag)
            }

            else -> throw IllegalArgumentException("BranchedCallbackRest kind $kind")
        }
    }
}
