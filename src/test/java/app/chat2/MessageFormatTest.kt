/*
 * Checks how formatMessage builds a reference plus caption, and how splitBody splits a body back
 * into caption and text.
 */
package app.chat2

import org.junit.Assert.assertEquals
import org.junit.Test

class MessageFormatTest {
    @Test
    fun captionIsTrimmedAndCappedAtCodePoints() {
        assertEquals("ref", formatMessage("ref", "  "))
        // Each emoji is two UTF-16 chars, so 1100 of them are 2200 chars; the caption after the
        // newline must hold 1024 code points, not 1024 chars.
        val emoji = "😀".repeat(1100)
        val body = formatMessage("ref", emoji).substringAfter('\n')
        assertEquals(1024, body.codePointCount(0, body.length))
    }

    @Test
    fun splitBodySeparatesCaptionFromText() {
        assertEquals("cap" to "text", "cap\n text $EMPTY ".splitBody)
        assertEquals("only" to "", "only".splitBody)
    }
}
