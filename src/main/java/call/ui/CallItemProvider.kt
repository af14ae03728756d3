/*
 * Adapts a LazyScope to the v_2 item interface so a lazy list can count, key and draw call entries
 * by index. The count and per-index values come from content, key lookups go through keyIndexMap
 * first, and d() draws one entry through h2.a0_2.b with state.q. Equality and hashing use content
 * alone.
 */
package call.ui

import c0.e_2
import call.ui.d_2
import app.lambdas.v_2

class CallItemProvider(
    val state: ViewModelTask,
    val content: LazyScope,
    val itemScope: d_2,
    val keyIndexMap: e_2,
) : v_2 {
    override fun a(): Int = content.k().c

    override fun b(index: Int): Any? = content.j(index)

    override fun c(key: Any?): Int = keyIndexMap.f(key)

    override fun d(
        index: Int,
        key: Any?,
        composer: u2.q_2,
    ) {
        // The b0 call here and the p(false) after it bracket the h2.a0_2.b call, so they must stay
        // together; d2.n_2 receives the index and this provider.
        composer.b0(-462424778)
        h2.a0_2.b(
            key,
            index,
            state.q,
            c3.o_2.d(-824725566, d2.n_2(index, 1, this), composer),
            composer,
            3072,
        )
        composer.p(false)
    }

    /**
     * Example: with keyMap.c = 5 and a 3-entry array, index 7 reads array[2], while index 4 or 8
     * falls back to content.l; a null entry inside the range also falls back.
     */
    override fun getKey(index: Int): Any? {
        val keyMap = keyIndexMap
        val array = keyMap.d as Array<*>
        val index2 = index - keyMap.c
        // Keys outside the cached range fall back to the content's own key.
        val key = if (index2 < 0 || index2 > array.size - 1) null else array[index2]
        return key ?: content.l(index)
    }

    /**
     * Two providers with equal content are equal even when state or keyIndexMap differ, which
     * keeps equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallItemProvider) return false
        return content == other.content
    }

    override fun hashCode(): Int = content.hashCode()
}
