@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stands in for Compose runtime's CompositionContext (a composition's parent) and the Composition factory under the
// names runtime gives them: effectContext() = the parent's effectCoroutineContext (internal to Compose, read as it
// is), CompositionRecord(parent, applier) = Composition(applier, parent).
package runtime

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionContext
import kotlin.coroutines.CoroutineContext

typealias CompositionParent = CompositionContext

fun CompositionParent.effectContext(): CoroutineContext = effectCoroutineContext

fun CompositionRecord(parent: CompositionParent, applier: Applier<*>): Composition = Composition(applier, parent)
