/*
 * Bound three-argument function that either starts a drag from a View receiver or forwards a drag
 * position to a ChatViewModel receiver, chosen once at construction by the receiver's type.
 */
package app.compose.host

import android.content.res.Resources
import android.view.View
import app.media2.CallVideoPipGeometry as s3_2
import app.media2.CallVideoUiState as b5_2
import app.media2.ChatViewModel
import app.media2.MediaComposables
import app.media2.PipDragged
import m3.a

class DelegatingFunction3(
    arity: Int,
    flags: Int,
    owner: Class<*>,
    boundReceiver: Any?,
    methodName: String,
    methodSignature: String,
) : kotlin.jvm.internal.k_2(arity, flags, owner, boundReceiver, methodName, methodSignature),
    Function3<Any?, Any?, Any?, Any?> {

    // Set to 0 when the bound receiver is a View, otherwise 1.
    @JvmField
    val kind: Int = if (boundReceiver is View) 0 else 1

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (this.kind) {
            0 -> {
                // Kind 0 accepts only a null p1; any other value throws ClassCastException.
                if (p1 != null) {
                    throw ClassCastException()
                }
                val size = (p2 as m3.e_2).a
                val drawBlock = p3 as Function1<Any?, Any?>
                val hostView: View = this.receiver as View
                val resources: Resources = hostView.context.resources
                val density = resources.displayMetrics.density
                val fontScale = resources.configuration.fontScale
                // Density is rebuilt on each call from the view's current display density and font
                // scale.
                val densityScale = androidx.compose.ui.unit.Density(density, fontScale)
                val shadowBuilder = j3.b_2(densityScale, size, drawBlock)
                // The result of startDrag is what invoke returns for this kind.
                DragAndDropStarter.startDrag(hostView, null, shadowBuilder)
            }

            else -> {
                val x = (p1 as Number).toFloat()
                val y = (p2 as Number).toFloat()
                val event = p3 as s3_2
                val target = this.receiver as ChatViewModel
                val state = target.callVideoUiState
                // The state is updated only while video is on and the call direction is not
                // "idle"; otherwise the drag is dropped and Unit returned.
                if (target.isVideoOn() && target.getCallDirection() != "idle") {
                    state.value = MediaComposables.reduceCallVideo(state.value as b5_2, PipDragged(event, x, y))
                }
                Unit
            }
        }
    }
}
