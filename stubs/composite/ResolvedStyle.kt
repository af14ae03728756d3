// Stand-in for a style resolved from its source, its parts and its options (DispatchLambda kind 10), under the
// name composite gives it.
package composite

import style.StyleOptions
import style.StyleSource

class ResolvedStyle(
    @JvmField val source: StyleSource,
    @JvmField val parts: List<*>,
    @JvmField val options: StyleOptions,
)
