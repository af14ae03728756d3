// Stand-ins for Compose foundation's LazyGrid measuring internals (LazyGridSpanLayoutProvider's lines and
// LazyGridMeasuredLineProvider), under the names app.grid gives them: items laid in lines of `lanes` slots by span.
package app.grid

/** A span as the grid packs it (GridItemSpan's packed value: the span count). */
class GridSpan(val packedSpan: Long)

/** One line: the index of its first item and the spans of its items. */
class GridLine(val firstItemIndex: Int, val spans: List<GridSpan>)

/** The grid's lines: items 0 until itemCount, each spanning span(index) of lanes slots (at most lanes). */
class GridLines(private val itemCount: Int, private val lanes: Int, private val span: (Int) -> Int) {
    fun spanOf(index: Int): Int = span(index).coerceIn(1, lanes)

    fun lineAt(line: Int): GridLine {
        var index = 0
        var current = 0
        while (true) {
            val spans = ArrayList<GridSpan>()
            val first = index
            var used = 0
            while (index < itemCount) {
                val s = spanOf(index)
                if (used + s > lanes && spans.isNotEmpty()) break
                spans.add(GridSpan(s.toLong()))
                used += s
                index++
            }
            if (current == line || index >= itemCount) return GridLine(first, if (current == line) spans else emptyList())
            current++
        }
    }
}

/** The cross-axis slot sizes; childConstraints gives fixed-width constraints packed min high, max low. */
class GridMeasure(val lines: GridLines, private val slotSizes: IntArray, private val spacing: Int) {
    fun childConstraints(offset: Int, span: Int): Long {
        var size = 0
        for (i in offset until offset + span) size += slotSizes[i]
        size += spacing * (span - 1).coerceAtLeast(0)
        return (size.toLong() shl 32) or size.toLong()
    }
}

/** Builds a measured item (index, lane, span, packed constraints, spacing). */
class GridItemFactory(val spacing: Int, private val create: (Int, Int, Int, Long, Int) -> Any?) {
    fun createItem(index: Int, lane: Int, span: Int, constraints: Long, spacing: Int): Any? =
        create(index, lane, span, constraints, spacing)
}
