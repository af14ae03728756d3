// Stand-ins for Compose ui-text's AnnotatedString.Range (an annotation over start until end, with a tag) and the
// builder's MutableRange (whose end may still be open: Int.MIN_VALUE).
package app.text

data class AnnotationRange(val item: Any?, val start: Int, val end: Int, val tag: String = "") {
    init {
        require(start <= end) { "Reversed range is not supported" }
    }
}

class MutableAnnotationRange(val item: Any?, val start: Int, var end: Int = Int.MIN_VALUE, val tag: String = "") {
    /** The range, closed at defaultEnd when still open; an open range with no end given is an error. */
    fun toRange(defaultEnd: Int = Int.MIN_VALUE): AnnotationRange {
        val endOrDefault = if (end == Int.MIN_VALUE) defaultEnd else end
        check(endOrDefault != Int.MIN_VALUE) { "Item.end should be set first" }
        return AnnotationRange(item, start, endOrDefault, tag)
    }
}
