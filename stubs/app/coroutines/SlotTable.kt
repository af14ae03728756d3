// Stand-ins for Compose runtime's slot table internals (SlotTable, SlotReader, the composer that holds them) under
// the names app.coroutines gives them, with what SwitchTask's slot search calls: five ints per group with the
// group's data start at offset 4, a reader over them, the anchor a scope marks, and the collector of a group's
// slots.
package app.coroutines

class ComposerHolder(val composer: SlotComposer) {
    class SlotComposer(val slots: Slots) {
        var isComposing = false
        val entries = ArrayList<Any?>()

        fun currentEntries(): List<Any?> = entries.toList()
    }

    /** [groupValues] one value per group (null for none), [slotValues] the groups' data slots in order. */
    class Slots(val groups: IntArray, val groupValues: Array<Any?>, val slotValues: Array<Any?>) {
        val groupCount: Int get() = groups.size / 5

        fun openReader() = Reader(this)
    }

    class Reader(private val table: Slots) : AutoCloseable {
        val groups: IntArray get() = table.groups
        val groupCount: Int get() = table.groupCount
        val dataEnd: Int get() = table.slotValues.size

        fun isPresent(group: Int): Boolean = table.groupValues[group] != null

        fun valueAt(group: Int): Any? = table.groupValues[group]

        fun slotAt(group: Int, slot: Int): Any? = table.slotValues[GroupUtils.dataIndex(groups, group) + slot]

        override fun close() = Unit
    }
}

object GroupUtils {
    fun dataIndex(groups: IntArray, group: Int): Int = groups[group * 5 + 4]
}

/** Where a search found its target: a group, and the slot in it (null for the group's own value). */
class NodeIndex(val group: Int, val slot: Int?)

/** A recompose scope's marker in the slot table, anchored to what it observes. */
class ScopeMarker(val anchor: Any?)

object SlotCollector {
    /** The group's data slots from [slot] on (all of them for the group's own value). */
    fun collect(reader: ComposerHolder.Reader, group: Int, slot: Int?): Collection<Any?> {
        val start = GroupUtils.dataIndex(reader.groups, group)
        val end = if (group + 1 < reader.groupCount) reader.groups[(group + 1) * 5 + 4] else reader.dataEnd
        return ((start + (slot ?: 0)) until end).map { reader.slotAt(group, it - start) }
    }
}
