/*
 * A standalone map entry with a replaceable value. ExpiringMap.entries builds these as copies, so
 * setValue changes only the entry itself.
 */
package app.cache

class MutableEntry(
    override val key: Any?,
    private var entryValue: Any?
) : MutableMap.MutableEntry<Any?, Any?> {
    override val value: Any? get() = entryValue

    override fun setValue(newValue: Any?): Any? {
        val previous = entryValue
        entryValue = newValue
        return previous
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another MutableEntry with equal key and value matches, not other Map.Entry types.
        if (other !is MutableEntry) return false

        if (key != other.key) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // A null key or value hashes to 0.
        var result = key.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "MutableEntry(key=$key, value=$value)"
    }
}
