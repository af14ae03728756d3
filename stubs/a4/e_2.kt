// Stands in for androidx.compose.ui.input.pointer.util.VelocityTracker under its R8 name (a final class, so this
// holds one): e = addPosition with the position packed as Offset's bits, j = resetTracking.
package a4

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.util.VelocityTracker

class e_2 {
    val tracker = VelocityTracker()

    fun e(timeMillis: Long, position: Long) =
        tracker.addPosition(timeMillis, Offset(Float.fromBits((position shr 32).toInt()), Float.fromBits(position.toInt())))

    fun j() = tracker.resetTracking()
}
