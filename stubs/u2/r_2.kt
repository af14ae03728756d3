// Stand-in for Compose runtime's slot-table helpers (internal) under their R8 name: removeData (g) empties the slot at
// an index when it still holds the value.
package u2

import androidx.compose.runtime.Composer

object r_2 {
    @JvmStatic
    fun g(writer: d2_2, index: Int, value: Any?) {
        if (index in writer.slots.indices && writer.slots[index] === value) writer.slots[index] = Composer.Empty
    }
}
