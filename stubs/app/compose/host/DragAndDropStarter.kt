// Stands in for Compose ui's AndroidComposeViewStartDragAndDropN under the name app.compose.host gives it: starts the
// platform drag with the transfer data's clip, local state and flags (none when there is no data).
package app.compose.host

import android.view.View
import androidx.compose.ui.draganddrop.DragAndDropTransferData

object DragAndDropStarter {
    fun startDrag(view: View, data: DragAndDropTransferData?, shadow: View.DragShadowBuilder): Boolean =
        view.startDragAndDrop(data?.clipData, shadow, data?.localState, data?.flags ?: 0)
}
