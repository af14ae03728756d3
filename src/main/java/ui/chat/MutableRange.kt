package ui.chat

/**
 * A mutable range item.
 *
 * @property item The value associated with the range.
 * @property start The start index of the range.
 * @property end The end index of the range. While it is [Int.MIN_VALUE], [toRange] uses the end passed to it.
 * @property tag The tag of the range.
 */
data class MutableRange(val item: Any?, val start: Int, var end: Int = Int.MIN_VALUE, val tag: String = "") {
    /**
     * A stored end takes priority over defaultEnd.
     */
    fun toRange(defaultEnd: Int): Range2 {
        // Int.MIN_VALUE marks an end that has not been set yet.
        val resolvedEnd = if (end == Int.MIN_VALUE) defaultEnd else end
        // This throws IllegalStateException when both the stored end and defaultEnd are still
        // Int.MIN_VALUE.
        check(resolvedEnd != Int.MIN_VALUE) { "Item.end should be set first" }
        return Range2(item, start, resolvedEnd, tag)
    }

}
