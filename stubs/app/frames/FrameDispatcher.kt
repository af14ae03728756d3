// Stands in for camera-pipe's frame dispatch (not served) under the name the tree gives it: hands a frame operation
// to its store, now or later as [immediate] says, and answers with what the store answers.
package app.frames

import app.camera.FrameOp

object FrameDispatcher {
    fun dispatch(op: FrameOp, immediate: Boolean): Any? = op.store.apply(op.request, immediate)
}
