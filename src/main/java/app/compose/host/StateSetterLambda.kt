/*
 * Bundles one-argument callbacks around an optional MutableState, where type selects the branch.
 * Some branches store the argument, or a value chosen from it, in the state. Others read a
 * function out of the state and forward the argument to it. One draws a bottom border line from a
 * stroke kept in the state. Every branch except type 2 uses state!!, so a null state throws there;
 * type 2 with a null state does nothing.
 */
package app.compose.host

import android.content.res.Configuration
import drawing.DrawCanvas
import androidx.compose.ui.geometry.Offset
import geometry.SizeMath
import handlers.UriHandlerImpl
import kotlin.jvm.internal.Lambda
import node.DrawingScope
import node.canvasScope
import node.size
import node.toPx
import packing.OffsetPacker
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.BorderStroke as LineStyle

class StateSetterLambda(
    val type: Int,
    val state: MutableState<Any?>?,
) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(p0: Any?): Any? {
        return when (type) {
            0 -> {
                val configuration = p0 as Configuration
                // A copy is stored, so later mutation of the passed Configuration does not change
                // the state's value.
                val configuration2 = Configuration(configuration)
                state!!.value = configuration2
                Unit
            }
            1 -> {
                val ump = p0 as UriHandlerImpl
                // Stores alternate when useAlternate is set, and primary otherwise.
                state!!.value = if (ump.useAlternate) ump.alternate else ump.primary
                Unit
            }
            2 -> {
                val list = p0 as List<*>
                state?.value = list
                Unit
            }
            3 -> {
                // Rebuilds an equal Offset from its packed value and passes it to the function
                // held in the state.
                val packed = (p0 as Offset).packedValue
                (state!!.value as (Any?) -> Any?).invoke(Offset(packed))
                Unit
            }
            4 -> {
                val pieScope = p0 as DrawingScope
                pieScope.drawContent()
                val lineState = state!!
                // The stroke width comes from the BorderStroke held in the state, converted to
                // pixels.
                val strokeWidth = pieScope.toPx((lineState.value as LineStyle).width)
                val canvas = pieScope.canvasScope
                // Sits half a stroke above the bottom edge so the whole stroke stays inside the
                // bounds. With height 100 and stroke 4, the line is at y 98 and covers 96 to 100.
                val lineY = SizeMath.height(canvas.size()) - strokeWidth / 2
                // Draws from x 0 to the full width at lineY, after the content has been drawn.
                DrawCanvas.drawLineDefault(
                    pieScope,
                    (lineState.value as LineStyle).brush,
                    OffsetPacker.pack(0.0f, lineY),
                    OffsetPacker.pack(SizeMath.width(canvas.size()), lineY),
                    strokeWidth,
                    0.0f,
                    496,
                )
                Unit
            }
            else -> {
                // The function held in the state must return a Float, or the cast throws.
                val floatValue = (p0 as Number).toFloat()
                (state!!.value as (Any?) -> Any?).invoke(floatValue) as Float
            }
        }
    }
}
