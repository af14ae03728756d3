/*
 * Holds two composable bodies behind one two-argument function class, with `kind` fixed by the
 * constructor used. Kind 0 forwards the captured dismiss callback, modifier, overlay handle and
 * content to Overlays.showOverlay. Kind 1 renders one state of a transition. It animates an alpha
 * between 0 and 1, depending on whether the transition's current and target states equal the
 * captured state, and applies that alpha through a remembered layer block on a box node. The
 * content is then composed inside the box with that state.
 */
package app.lambdas

import animation.AnimationSpec
import animation.Converters
import animation.Transition
import animation.TransitionAnimations
import composition.ComposableBody
import app.ui.callbacks.BoxLayout
import foundation.SpecSelector
import graphics.LayerBlock
import kotlin.jvm.internal.Lambda
import node.NodeOps
import u2.q_2
import u2.x_2
import u2.l_2
import support.CompositionHelpers
import ui.Alignments
import ui.EmptyModifier
import ui.Modifier
import ui.ModifierSupport

/**
 * Invoked with a composer as p1 and change flags as p2. Fields that a kind does not use hold the
 * values from the other constructor's parameters.
 */
class ComposableLambda : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    val kind: Int
    val captured1: Any?
    val captured2: Any?
    val captured3: Any?
    val content: Function2<*, *, *>

    /**
     * The `changed` argument is not stored; kind 0 passes the value of x_2.w(1) instead.
     */
    constructor(
        onDismiss: () -> Unit,
        modifier: Modifier,
        handle: OverlayHandle,
        content: Function2<*, *, *>,
        changed: Int,
    ) : super(2) {
        kind = 0
        captured1 = onDismiss
        captured2 = modifier
        captured3 = handle
        this.content = content
    }

    constructor(
        transition: Transition,
        spec: AnimationSpec,
        targetState: Any?,
        content: ComposableBody,
    ) : super(2) {
        // This constructor's content must be a ComposableBody, because kind 1 casts it back before
        // invoking it with the captured state.
        kind = 1
        captured1 = transition
        captured2 = spec
        captured3 = targetState
        this.content = content
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as q_2
                (p2 as Number).toInt()
                val onDismiss = captured1 as () -> Unit
                val modifier = captured2 as Modifier
                val handle = captured3 as OverlayHandle
                val changed = x_2.w(1)
                Overlays.showOverlay(onDismiss, modifier, handle, content, composer, changed)
                return Unit
            }
            else -> {
                val composer = p1 as q_2
                val changed = (p2 as Number).toInt()
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    val transition = captured1 as Transition
                    val specSelector = SpecSelector(captured2 as AnimationSpec, 7)
                    val converter = Converters.floatConverter
                    // The initial alpha compares the captured state with the transition's current
                    // state, and the final alpha compares it with the target. An item that is
                    // entering goes from 0 to 1, one that is leaving goes from 1 to 0, and one
                    // that is both current and target stays at 1.
                    val currentState = transition.currentState()
                    composer.startReplaceGroup(-438678252)
                    val targetState = captured3
                    // Fully visible only while the transition is at this item's state.
                    val initialAlpha = if (currentState == targetState) 1.0f else 0.0f
                    composer.p(false)
                    val targetValue = transition.targetState.value
                    composer.startReplaceGroup(-438678252)
                    val finalAlpha = if (targetValue == targetState) 1.0f else 0.0f
                    composer.p(false)
                    // The animation spec comes from the selector applied to the transition's
                    // current segment. The float converter animates the alpha as a single value.
                    val alphaAnimation = TransitionAnimations.create(
                        transition,
                        initialAlpha,
                        finalAlpha,
                        specSelector.invoke(transition.segment(), composer, 0) as AnimationSpec,
                        converter,
                        composer,
                        0,
                    )
                    val animationChanged = composer.changed(alphaAnimation)
                    var layerBlock = composer.rememberedValue()
                    // A new layer block is built and remembered only when the alpha animation
                    // differs from the last composition's or the slot still holds l_2.a. Otherwise
                    // the remembered block is reused.
                    if (animationChanged || layerBlock === l_2.a) {
                        layerBlock = LayerBlock(alphaAnimation, 1)
                        composer.updateRememberedValue(layerBlock)
                    }
                    val layerModifier = androidx.compose.ui.graphics.a_2.a(EmptyModifier, layerBlock as (Any?) -> Unit)
                    val body = content as ComposableBody
                    val measurePolicy = BoxLayout.measurePolicy(Alignments.topStart, false)
                    val keyHash = composer.compoundKeyHash.hashCode()
                    val locals = composer.l()
                    val materialized = ModifierSupport.materialize(layerModifier, composer)
                    val factory = NodeOps.factory
                    // Reuses the existing node when recomposing and creates one from the factory
                    // only while inserting. The measure policy, locals, key hash and modifier are
                    // then applied before the body is composed into the node.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    x_2.u(measurePolicy, NodeOps.setMeasurePolicy, composer)
                    x_2.u(locals, NodeOps.setLocals, composer)
                    val setKeyHash = NodeOps.setKeyHash
                    // The key hash is written only on insertion or when it differs from the
                    // remembered one.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        CompositionHelpers.applyKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    x_2.u(materialized, NodeOps.setModifier, composer)
                    // The body receives the captured state, not the transition's current state, so
                    // each item renders its own state.
                    body.invoke(targetState, composer, 0)
                    composer.p(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
