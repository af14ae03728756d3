// Stand-in for SnapshotStateObserver's ObservedScopeMap (internal to Compose runtime) under its R8 name: a the
// callback its scopes are handed to when a state they read changed, g the scopes the last changes invalidated.
// g keeps androidx.collection's ScatterSet layout, which the drain loop (a5.CameraTaskDispatcher kind 7) walks by
// hand: g.a the metadata (one byte a slot, below 128 when filled, 0xFF after the last slot), g.b the elements,
// g.b() clears it.
package e3

class z_2(@JvmField val a: (Any?) -> Unit) {
    class ScopeSet {
        @JvmField
        var b: Array<Any?> = arrayOfNulls(7)

        @JvmField
        var a: LongArray = emptyMetadata(7)

        private var size = 0

        fun add(element: Any) {
            for (slot in 0 until size) if (b[slot] == element) return
            if (size == b.size) {
                // Doubles the capacity (2^n - 1 slots), keeping the filled slots in front.
                val capacity = b.size * 2 + 1
                b = b.copyOf(capacity)
                a = emptyMetadata(capacity)
                for (slot in 0 until size) mark(slot, 0L)
            }
            b[size] = element
            mark(size, 0L)
            size++
        }

        /** Empties the set, as ScatterSet.clear does. */
        fun b() {
            b.fill(null)
            a = emptyMetadata(b.size)
            size = 0
        }

        private fun mark(slot: Int, value: Long) {
            val shift = (slot and 7) shl 3
            a[slot shr 3] = (a[slot shr 3] and (0xFFL shl shift).inv()) or (value shl shift)
        }

        private companion object {
            // Empty slots are 0x80; the byte after the last slot is the 0xFF sentinel.
            fun emptyMetadata(capacity: Int): LongArray {
                val metadata = LongArray((capacity + 1 + 7 + 7) / 8) { -0x7F7F7F7F7F7F7F80L }
                val shift = (capacity and 7) shl 3
                metadata[capacity shr 3] = metadata[capacity shr 3] or (0xFFL shl shift)
                return metadata
            }
        }
    }

    @JvmField
    val g = ScopeSet()

    private val scopesByState = HashMap<Any, MutableSet<Any>>()

    /** A scope read a state while it was observed. */
    fun recordRead(state: Any, scope: Any) {
        scopesByState.getOrPut(state) { LinkedHashSet() }.add(scope)
    }

    /** Adds the scopes that read any of the changed states to g; true when there was one. */
    fun recordInvalidation(changes: Set<Any>): Boolean {
        var invalidated = false
        for (state in changes) {
            scopesByState[state]?.forEach {
                g.add(it)
                invalidated = true
            }
        }
        return invalidated
    }
}
