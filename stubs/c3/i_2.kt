// Stands in for Compose's ComposableLambdaImpl under its R8 name c3.i_2 (the composable singletons build it as
// i_2(tracked, key, block)): a real ComposableLambda that hands the hand-expanded block the composer as a u2.q_2.
package c3

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import u2.HandExpandedContent

class i_2(tracked: Boolean, key: Int, block: Any) :
    ComposableLambda by composableLambdaInstance(key, tracked, HandExpandedContent(block))
