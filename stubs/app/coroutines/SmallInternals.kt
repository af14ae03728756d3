// Stand-ins for library internals under the names app.coroutines gives them, with what SwitchTask's kinds 0, 22
// and 23 call: a completion handed its owner, androidx.collection's scatter-set arrays (keys and the control words
// that mark full slots) and a visitor of their keys, kotlin.text's regex search from an index (the real Regex).
package app.coroutines

import java.util.regex.Matcher
import java.util.regex.Pattern

interface CollectorOwner

fun interface ListCloser {
    fun invoke(owner: CollectorOwner)
}

class ControlSlots(val keys: Array<Any?>, val control: LongArray)

fun interface KeyVisitor {
    fun visit(key: Any?)
}

class PatternHolder(val pattern: Pattern)

object MatcherUtils {
    /** The first match of [matcher]'s pattern in [input] from [from], or null. */
    fun find(matcher: Matcher, from: Int, input: CharSequence): MatchResult? =
        matcher.pattern().toRegex().find(input, from)
}
