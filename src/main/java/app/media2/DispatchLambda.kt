package app.media2

/**
 * kind picks the behaviour, and first and second are cast to match it. A mismatched pairing throws
 * ClassCastException when invoked.
 */
class DispatchLambda(val kind: Int, val first: Any, val second: Any) : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? = when (kind) {
        // obj is an index into the list. An out-of-range index throws.
        0 -> (first as SelectorLambda).invoke((second as List<*>)[(obj as Number).toInt()])

        1 -> (first as SelectorLambda).invoke((second as ArrayList<*>)[(obj as Number).toInt()])

        // Kinds 2-8 (Compose foundation's drag, scroll and touch-interop internals and a network callback
        // registry, under names found nowhere) are in DispatchLambdaRest.kt.
        else -> throw IllegalArgumentException("DispatchLambda kind $kind")
    }
}
