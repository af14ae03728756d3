/*
 * A MutableMap whose entries expire a fixed ttl after they were last put, timed by the
 * elapsed-realtime clock. Values are stored as TtlItem wrappers in an insertion-ordered
 * LinkedHashMap. get drops an expired key when it reads it, while size, keys, values, entries and
 * isEmpty first purge every expired entry.
 */
package app.cache

import kotlin.time.Duration
import kotlin.time.DurationUnit

class ExpiringMap: MutableMap<Any?, Any?> {
    private val ttl: Duration
    private val clock: Function0<Any?> = ElapsedRealtimeClock.instance
    private val map: MutableMap<Any?, TtlItem> = LinkedHashMap()
    /**
     * Construction time. Being a val, it stays fixed, so once more than half the ttl has passed
     * since construction, each put runs purgeExpired.
     */
    private val lastPurgeTime: Long

    constructor(ttl: Duration) : super() {
        this.ttl = ttl
        val invoke = clock.invoke()
        this.lastPurgeTime = invoke as Long
    }

    fun purgeExpired() {
        val now: Long = clock.invoke() as Long
        val iterator = map.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next().value
            // Strictly less: an entry is still live at its exact expiresAt millisecond.
            if (next.expiresAt < now) {
                iterator.remove()
            }
        }
    }


    /**
     * The entries are detached MutableEntry copies, so setValue on them leaves the map unchanged.
     */
    override val entries: MutableSet<MutableMap.MutableEntry<Any?, Any?>> get() {
        purgeExpired()

        return map
            .entries
            .map { entry -> MutableEntry(entry.key, entry.value.value) }
            .toMutableSet<MutableMap.MutableEntry<Any?, Any?>>()
    }

    override val keys: MutableSet<Any?> get() {
        purgeExpired()
        // A live view of the backing keys; removing a key here removes its entry.
        return map.keys
    }

    override val size: Int get() {
        purgeExpired()
        return map.size
    }

    override val values: MutableCollection<Any?> get() {
        purgeExpired()

        return map.values.map { it.value }.toMutableList()
    }

    override fun clear() {
        map.clear()
    }

    override fun containsKey(key: Any?): Boolean {
        // Goes through get, so a key mapped to null counts as absent and an expired key is
        // removed.
        return this[key] != null
    }

    override fun containsValue(value: Any?): Boolean {
        // The values getter purges expired entries before the search.
        return values.contains(value)
    }

    override fun get(key: Any?): Any? {
        val item = map[key] ?: return null
        val now = clock.invoke() as Long
        return if (item.expiresAt < now) {
            map.remove(key)
            null
        } else {
            item.value
        }
    }

    override fun isEmpty(): Boolean {
        purgeExpired()
        return map.isEmpty()
    }

    override fun put(
        key: Any?,
        value: Any?
    ): Any? {
        val now: Long = clock.invoke() as Long
        val ttlMillis: Long = ttl.toLong(DurationUnit.MILLISECONDS)
        // Example: ttl 10 s gives ttlMillis 10000, so the purge runs when more than 5000 ms have
        // passed. A put at now=1000 sets expiresAt 11000.
        if (now - lastPurgeTime > ttlMillis / 2) purgeExpired()
        // Rewriting a key restarts its ttl. The method returns the previous live value, or null.
        val previous = map.put(key, TtlItem(expiresAt = now + ttlMillis, value = value))
        return previous?.takeIf { it.expiresAt >= now }?.value
    }

    override fun putAll(from: Map<out Any?, Any?>) {
        // Each entry goes through put and gets a fresh ttl from now.
        from.forEach { (k, v) ->
            this[k] = v
        }
    }

    override fun remove(key: Any?): Any? {
        // No expiry check here, so an expired entry's value can still be returned.
        return map.remove(key)?.value
    }
}
