/*
 * Pairs a stored value with the clock millisecond at which it expires, as ExpiringMap keeps it;
 * equality and hashing cover both fields.
 */
package app.cache

internal class TtlItem {
    /**
     * Absolute elapsed-realtime millis, computed as put time plus ttl.
     */
    val expiresAt: Long
    val value: Any?

    constructor(expiresAt: Long, value: Any?) : super() {
        this.expiresAt = expiresAt
        this.value = value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TtlItem) return false

        if (value != other.value) return false
        if (expiresAt != other.expiresAt) return false

        return true
    }

    override fun hashCode(): Int {
        // A null value hashes to 0.
        var result = value.hashCode()
        result = 31 * result + expiresAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "TTLItem(value=$value, expiresAt=$expiresAt)"
    }
}
