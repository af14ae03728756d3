/*
 * Matches @mentions of 3 to 32 lowercase letters, digits or underscores, and finds the partial
 * mention right before a cursor.
 */
package app.media2

import java.util.Locale

object MentionPatterns {
    val mentionPattern = Regex("@([a-z0-9_]{3,32})")
    val trailingMentionPattern = Regex("(^|\\s)@([a-z0-9_]{0,32})$")

    // Finds the mention being typed directly before the cursor.
    fun findMentionAt(cursor: Int, text: String): SearchQuery? { 
        val safeCursor = cursor.coerceAtLeast(0).coerceAtMost(text.length)
        val beforeCursor = text.substring(0, safeCursor)
        val match = trailingMentionPattern.find(beforeCursor)
        if (match != null) { 
            // Start is the index of the '@'. For "hi @bo" with cursor 6, group 2 is "bo", so start
            // is 6 − 2 − 1 = 3. A bare "hi @" gives start 3 and an empty query.
            val start = beforeCursor.length - match.groupValues.get(2).length - 1
            return SearchQuery(start, match.groupValues.get(2).lowercase(Locale.ROOT))
        }
        return null
    }
}
