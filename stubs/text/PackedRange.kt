// Stands in for Compose ui-text's TextRange equality in its compiled (inline-class) form: two packed ranges.
package text

object PackedRange {
    @JvmStatic fun equalsPacked(a: Long, b: Long): Boolean = a == b
}
