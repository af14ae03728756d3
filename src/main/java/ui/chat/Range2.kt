package ui.chat

/**
 * A data class representing a range.
 *
 * @property item An arbitrary value associated with the range.
 * @property start The starting index of the range.
 * @property end The end index of the range.
 * @property tag The tag associated with the range.
 *
 */
data class Range2(val item: Any?, val start: Int, val end: Int, val tag: String) {

    /**
     * This constructor takes start and end before item, unlike the primary one, and always uses an
     * empty tag.
     */
    constructor(start: Int, end: Int, item: Any?) : this(item, start, end, "")

    init {
        // An empty range where start equals end is allowed. A start greater than end throws
        // IllegalArgumentException.
        require(start <= end) { "Reversed range is not supported" }
    }

    /**
     * The text prints "Range", not the class name Range2.
     */
    override fun toString(): String = "Range(item=$item, start=$start, end=$end, tag=$tag)"
}
