// Stands in for Compose's ComposableLambdaImpl under its R8 name c3.i_2 (the composable singletons build it as
// i_2(tracked, key, block)): a real ComposableLambda that hands the hand-expanded block the composer as a u2.q_2.
// Its arity is the block's (as HandExpandedContent answers it), which Kotlin's casts to a function type check:
// an item block taking (scope, index) passes as `@Composable LazyItemScope.(Int) -> Unit`.
package c3

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.internal.FunctionBase
import u2.HandExpandedContent

class i_2(tracked: Boolean, key: Int, block: Any) :
    ComposableLambda by composableLambdaInstance(key, tracked, HandExpandedContent(block)), FunctionBase<Any?> {
    override val arity: Int = HandExpandedContent(block).arity
}
