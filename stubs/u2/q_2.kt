// Stands in for Compose's Composer under its R8 name u2.q_2, whose R8 members the hand-expanded code calls.
// It is the real Composer (ComposerDelegate hands every Composer member on to the one it wraps), so it passes
// straight into real composables, and q_2.of(composer) gives real Compose's composer to hand-expanded code.
package u2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi

@OptIn(InternalComposeApi::class)
open class q_2 protected constructor(composer: Composer) : ComposerDelegate(composer) {

    companion object {
        /** The hand-expanded view of a real composer (the same composer, no copy). */
        @JvmStatic
        fun of(composer: Composer): q_2 = composer as? q_2 ?: q_2(composer)

        /**
         * Runs real composable content with a composer from plain code: the lambda's compiled form takes (composer,
         * changed). This is how hand-expanded Kotlin calls a composable that source can only call from a composable.
         */
        @JvmStatic
        fun call(composer: Composer, changed: Int, content: @Composable () -> Unit) {
            @Suppress("UNCHECKED_CAST")
            (content as (Composer, Int) -> Unit)(composer, changed)
        }
    }

    /** shouldExecute, with the arguments in the order the code passes them. */
    fun S(flags: Int, parametersChanged: Boolean): Boolean = composer.shouldExecute(parametersChanged, flags)

    /** inserting */
    val S: Boolean get() = composer.inserting

    fun C(): Boolean = composer.inserting

    /** skipping */
    fun D(): Boolean = composer.skipping

    /** compositeKeyHashCode */
    val T: Long get() = composer.compositeKeyHashCode

    /** currentCompositionLocalMap */
    fun l(): CompositionLocalMap = composer.currentCompositionLocalMap

    fun y(): CompositionLocalMap = composer.currentCompositionLocalMap

    /** consume */
    fun j(local: CompositionLocal<*>): Any? = composer.consume(local)

    /** skipToGroupEnd */
    fun V() = composer.skipToGroupEnd()

    /** rememberedValue */
    fun P(): Any? = composer.rememberedValue()

    /** updateRememberedValue */
    fun l0(value: Any?) = composer.updateRememberedValue(value)

    fun f(value: Any?): Boolean = composer.changed(value)

    fun h(value: Any?): Boolean = composer.changedInstance(value)

    fun d(value: Int): Boolean = composer.changed(value)

    fun g(value: Boolean): Boolean = composer.changed(value)

    fun e(value: Long): Boolean = composer.changed(value)

    /** startReplaceGroup */
    fun b0(key: Int) = composer.startReplaceGroup(key)

    /** endReplaceGroup */
    fun s() = composer.endReplaceGroup()

    /** startRestartGroup */
    fun c0(key: Int): q_2 = of(composer.startRestartGroup(key))

    /** endRestartGroup: null when nothing in the group can be recomposed. */
    fun t(): w1_2? = composer.endRestartGroup()?.let { w1_2(it) }

    /** startReusableNode */
    fun e0() = composer.startReusableNode()

    /** createNode */
    fun k(factory: () -> Any?) = composer.createNode(factory)

    /** useNode */
    fun o0() = composer.useNode()

    /** endNode */
    fun r() = composer.endNode()

    /** Ends a node (true) or a replace group (false). */
    fun p(isNode: Boolean) = if (isNode) composer.endNode() else composer.endReplaceGroup()
}
