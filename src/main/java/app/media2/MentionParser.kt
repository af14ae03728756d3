package app.media2

/** Finds the "@name" being typed before the cursor, for the mention suggestions. */
object MentionParser {
    /** The "@" at [start] and the text typed after it up to the cursor. */
    class Mention(@JvmField val start: Int, private val typed: String) {
        fun query(): String = typed
    }

    fun find(cursor: Int, text: String): Mention? {
        if (cursor < 0 || cursor > text.length) return null
        var i = cursor - 1
        while (i >= 0 && !text[i].isWhitespace()) {
            // The "@" must open a word: the start of the text or after a space.
            if (text[i] == '@') return if (i == 0 || text[i - 1].isWhitespace()) Mention(i, text.substring(i + 1, cursor)) else null
            i--
        }
        return null
    }
}
