/*
 * Yields chars from first towards last by step and stops after the value equal to last, e.g. 'a'
 * to 'c' gives a, b, c. An empty range starts exhausted, and next then throws
 * NoSuchElementException.
 */
package app.text

internal class CharProgressionIterator(first: Char, last: Char, step: Int) : Iterator<Char> {
    private val last = last.code
    private val step = step
    private var hasNext = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first.code else last.code

    override fun hasNext(): Boolean = hasNext

    override fun next(): Char {
        val value = next
        if (value == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value.toChar()
    }
}
