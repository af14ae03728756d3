/*
 * Holds four composable bodies selected by `kind`, each wrapping the captured content. Kind 0
 * hands the content to Overlays.overlayContent and kind 1 to SizedContainer.render. Kind 2 emits a
 * column node with top arrangement and start alignment and composes the content in the column
 * scope. Any other kind emits a centering box, whose modifier is built from the container token
 * minimum width and height, around the content. Both node-emitting branches share the same
 * reuse-or-create sequence.
 */
package app.lambdas

import composition.ComposableBody
import foundation.Arrangements
import app.ui.callbacks.BoxLayout
import foundation.ColumnLayout
import foundation.ColumnScopeInstance
import kotlin.jvm.internal.Lambda
import material.SizedContainer
import node.NodeOps
import u2.q_2
import u2.x_2
import support.CompositionHelpers
import tokens.ContainerTokens
import ui.Alignments
import ui.EmptyModifier
import ui.ModifierSupport

/**
 * Invoked with a composer as p1 and change flags as p2.
 */
class ContentLambda : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    val kind: Int
    val content: ComposableBody

    /**
     * The marker byte is ignored; both constructors store `kind` and `content` as given.
     */
    constructor(content: ComposableBody, kind: Int, marker: Byte) : super(2) {
        this.kind = kind
        this.content = content
    }

    /**
     * The middle int is ignored; any kind other than 0 to 2 falls through to the box branch.
     */
    constructor(content: ComposableBody, ignored: Int, kind: Int) : super(2) {
        this.kind = kind
        if (kind == 1) {
            SizedContainer.size
            SizedContainer.size
        }
        this.content = content
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val modifier = EmptyModifier
        when (kind) {
            0 -> {
                val composer = p1 as q_2
                (p2 as Number).toInt()
                Overlays.overlayContent(content, composer, x_2.w(7))
                return Unit
            }
            1 -> {
                val composer = p1 as q_2
                (p2 as Number).toInt()
                SizedContainer.size
                SizedContainer.size
                SizedContainer.render(content, composer, x_2.w(439))
                return Unit
            }
            2 -> {
                val composer = p1 as q_2
                // Skips to the group end when p2's low two bits equal 2 and composer.D() returns
                // true. For example, p2 = 6 gives 2 and may skip, while p2 = 7 gives 3 and always
                // emits the node.
                if (((p2 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.skipToGroupEnd()
                } else {
                    val measurePolicy = ColumnLayout.measurePolicy(Arrangements.top, Alignments.start, composer, 0)
                    val keyHash = x_2.i(composer)
                    val locals = composer.l()
                    val materialized = ModifierSupport.materialize(modifier, composer)
                    val factory = NodeOps.factory
                    composer.startReusableNode()
                    // Reuses the node when recomposing and creates one from the factory only while
                    // inserting. The policy, locals, key hash and modifier must be set before the
                    // content composes into it.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    x_2.u(measurePolicy, NodeOps.setMeasurePolicy, composer)
                    x_2.u(locals, NodeOps.setLocals, composer)
                    val setKeyHash = NodeOps.setKeyHash
                    // The key hash is applied only on insertion or when it differs from the
                    // remembered value.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        CompositionHelpers.applyKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    x_2.u(materialized, NodeOps.setModifier, composer)
                    // The content runs with ColumnScopeInstance as its receiver and a changed
                    // value of 6.
                    content.invoke(ColumnScopeInstance, composer, 6)
                    composer.p(true)
                }
                return Unit
            }
            else -> {
                val composer = p1 as q_2
                // Uses the same skip test as the column branch: low bits equal to 2 plus
                // composer.D() skip the whole box.
                if (((p2 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.skipToGroupEnd()
                } else {
                    val sized = androidx.compose.foundation.layout.d_2.a(modifier, ContainerTokens.minWidth, ContainerTokens.minHeight)
                    // Alignments.center places the single content child in the middle of the box;
                    // false is passed as the second measure-policy argument.
                    val measurePolicy = BoxLayout.measurePolicy(Alignments.center, false)
                    val keyHash = x_2.i(composer)
                    val locals = composer.l()
                    val materialized = ModifierSupport.materialize(sized, composer)
                    val factory = NodeOps.factory
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    x_2.u(measurePolicy, NodeOps.setMeasurePolicy, composer)
                    x_2.u(locals, NodeOps.setLocals, composer)
                    val setKeyHash = NodeOps.setKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        CompositionHelpers.applyKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    x_2.u(materialized, NodeOps.setModifier, composer)
                    // Unlike the column branch, the content here is invoked with no scope
                    // receiver, only the composer and 0.
                    content.invoke(composer, 0)
                    composer.p(true)
                }
                return Unit
            }
        }
    }
}
