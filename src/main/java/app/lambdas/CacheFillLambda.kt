package app.lambdas

import androidx.collection.MutableObjectIntMap
import androidx.compose.foundation.lazy.layout.IntervalList.Interval
import androidx.compose.foundation.lazy.layout.LazyLayoutIntervalContent
import androidx.compose.foundation.lazy.layout.getDefaultLazyLayoutKey
import keys.KeyWindow
import kotlin.jvm.internal.Lambda

/**
 * Keys are stored for the overlap of the inclusive range startIndex..endIndex with the interval.
 * Example: an interval starting at 10 with size 5 and a range of 12..20 writes indices 12, 13 and
 * 14. An empty overlap writes nothing.
 */
class CacheFillLambda(
    val startIndex: Int,
    val endIndex: Int,
    val target: MutableObjectIntMap<Any>,
    val buffer: KeyWindow,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val interval = p1 as Interval<LazyLayoutIntervalContent.Interval>
        val keyFactory = interval.value.key
        val intervalStart = interval.startIndex
        var index = Math.max(startIndex, intervalStart)
        val intervalEnd = interval.size + intervalStart - 1
        val end = Math.min(endIndex, intervalEnd)
        // Store a key for every index shared by the interval and the requested range.
        if (index <= end) {
            while (true) {
                // The factory gets the index relative to the interval; without a factory, the key
                // is the default lazy key of index.
                val key = keyFactory?.invoke(index - intervalStart) ?: getDefaultLazyLayoutKey(index)
                target.set(key, index)
                val window = buffer
                (window.keys as Array<Any?>)[index - window.offset] = key
                if (index == end) {
                    break
                }
                index++
            }
        }
        return Unit
    }
}
