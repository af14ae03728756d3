package app.media2

import org.junit.Assert.assertEquals
import org.junit.Test

class MarkdownParserTest {
    @Test
    fun markupInATextBecomesStyledSpans() {
        // "```" is matched before "`", and "~" gives the kind the renderer strikes through.
        assertEquals(
            listOf(
                Span(SpanKind.BOLD, "selam"), Span(SpanKind.TEXT, " "),
                Span(SpanKind.STRIKETHROUGH, "eski"), Span(SpanKind.TEXT, " "),
                Span(SpanKind.CODE_BLOCK, "kod"),
            ),
            MarkdownParser.parseMarkup("*selam* ~eski~ ```kod```"),
        )
        // A custom emoji's code after a word becomes its own span too, not only at the start of the text.
        val emoji = "0123abcd-0000-4000-8000-00000000abcd"
        assertEquals(
            listOf(Span(SpanKind.TEXT, "selam "), Span(SpanKind.EMOJI, emoji)),
            MarkdownParser.parseMarkup("selam :ce-$emoji:"),
        )
    }
}
