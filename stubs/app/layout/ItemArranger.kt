// Stand-in for a Compose lazy-layout internal under the name app.layout gives it: the step that arranges a
// layout's items (app.chat.DeferredAction branch 1 defers it); the layout that holds one does the work.
package app.layout

fun interface ItemArranger {
    fun arrange(
        spec: ArrangeSpec,
        placed: ArrayList<Any?>,
        byKey: LinkedHashMap<Any?, Any?>,
        items: List<Any?>,
        out: ArrayList<Any?>
    ): Any?
}
