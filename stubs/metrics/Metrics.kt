// Stand-in for datatransport's client-metrics types (not served) under the names metrics gives them: the dropped
// counts by log source and reason, and the reasons.
package metrics

enum class EventReason(@JvmField val number: Int) {
    REASON_UNKNOWN(0), MESSAGE_TOO_OLD(1), CACHE_FULL(2), PAYLOAD_TOO_BIG(3), MAX_RETRIES_REACHED(4), INVALID_PAYLOD(5),
    SERVER_ERROR(6);

    companion object {
        @JvmStatic
        fun forNumber(number: Int): EventReason = values().firstOrNull { it.number == number } ?: REASON_UNKNOWN
    }
}

/** The events dropped, by log source, each with its reason and count. */
class DroppedEventCount(@JvmField val bySource: Map<String, List<Pair<EventReason, Long>>>) {
    companion object {
        /** The count an entry starts from. */
        @JvmField
        val defaultCount = 0
    }
}
