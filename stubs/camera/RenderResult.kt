// Stands in for CameraX's SurfaceOutput.Event (CameraX is not served) under the name camera gives it: the
// consumer of [target] asks the processor to stop drawing to it and close it.
package camera

import render.RenderTarget

class RenderResult(val target: RenderTarget)
