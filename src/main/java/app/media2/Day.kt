/*
 * A labeled item whose equality and hash use both id and label.
 */
package app.media2

class Day(val id: String, val label: String) : LabeledItem() {
    val storageKey = "day-$id"

    /**
     * Returns the prefixed key rather than the label field, so id "7" yields "day-7".
     */
    override fun label(): String = storageKey
    override fun equals(other: Any?): Boolean { if (this === other) return true; if (other !is Day) return false; if (id != other.id) return false; if (label != other.label) return false; return true }
    override fun hashCode(): Int { var r = id.hashCode(); r = 31 * r + label.hashCode(); return r }
    override fun toString(): String = "Day(id=$id, label=$label)"
}
