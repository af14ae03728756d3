// Stand-ins for a flow combiner and its pair transform (R8-merged kotlinx.coroutines lambdas) under the names
// combining gives them: the latest of two sources, as a pair, handed to [onCombined] (SuspendTask's last kind).
package combining

import kotlinx.coroutines.flow.Flow

class StateCombiner(val firstSource: Flow<Any?>, val secondSource: Flow<Any?>, val onCombined: suspend (Pair<Any?, Any?>) -> Unit)

/** kind 3: the two latest values as a pair. */
class PairTransform(val kind: Int, completion: Any?) : suspend (Any?, Any?) -> Pair<Any?, Any?> {
    override suspend fun invoke(first: Any?, second: Any?): Pair<Any?, Any?> = Pair(first, second)
}
