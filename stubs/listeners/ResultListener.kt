// Stands in for CameraX's Consumer<SurfaceOutput.Event> (CameraX is not served) under the name listeners gives
// it: told when an output's consumer asks it closed.
package listeners

import camera.RenderResult

fun interface ResultListener {
    fun accept(result: RenderResult)
}
