// Stand-in for Compose ui's GraphicsLayerOwnerLayer under its R8 name (LambdaDispatch kind 12): d = its draw block,
// given the canvas and the layer.
package g4

import androidx.compose.ui.graphics.Canvas

class e2_2(@JvmField var d: ((Canvas, q3.b_2) -> Unit)?)
