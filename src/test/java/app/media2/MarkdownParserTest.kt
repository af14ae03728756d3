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
    }
}
