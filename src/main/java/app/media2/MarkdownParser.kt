/*
 * Turns chat markup into a flat list of Span values in two passes. The first pass walks code
 * points and opens a marker only at the start, after whitespace, or after opening punctuation. It
 * closes the marker at the next match that is followed by the end, whitespace, or closing
 * punctuation. Unmatched markers stay as plain text, gathered in a buffer that flushText turns
 * into TEXT spans. Span contents are not parsed again, so markers never nest. The second pass
 * splits non-code spans around custom emoji tokens.
 */
package app.media2

/**
 * Parses chat markup into styled spans. The input is split into Unicode code points so that
 * characters outside the BMP, such as emoji, are treated as single units.
 */
object MarkdownParser {

    val openingPunctuation = setOf("(", "[", "{", "\"", "'")
    val closingPunctuation = setOf(".", ",", "!", "?", ";", ":", ")", "]", "}", "\"", "'")

    /**
     * firstOrNull tries these in order, so ``` is matched before a single backtick can be.
     */
    val formatMarkers: List<String> = listOf("```", "||", "*", "_", "~", "`")
    val markerStyles: Map<String, SpanKind> = mapOf(
        "*" to SpanKind.BOLD,
        "_" to SpanKind.ITALIC,
        "~" to SpanKind.STRIKETHROUGH,
        "`" to SpanKind.CODE,
        "||" to SpanKind.SPOILER,
        "```" to SpanKind.CODE_BLOCK
    )

    val emojiPattern = Regex(":ce-([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}):")

    fun parseMarkup(input: String): List<Span> {
        // Split into codepoints to safely handle multi-byte characters.
        val chunks = input.codePoints().toArray().map { String(Character.toChars(it)) }
        val spans = mutableListOf<Span>()
        val buffer = StringBuilder()

        var i = 0
        while (i < chunks.size) {
            val marker = formatMarkers.firstOrNull { markerMatchesAt(i, it, chunks) }
            val canOpen = marker != null &&
                (i == 0 || chunks[i - 1].isStartAnchor() || chunks[i - 1] in openingPunctuation)

            if (canOpen && marker != null) {
                var close = -1
                val isBlock = marker == "```"
                val searchStart = i + marker.length
                // Inline content must begin with a non-space character and hold at least one code
                // point, because the search starts one past searchStart and needs j > searchStart.
                // For example, "* x*" stays literal.
                if (if (isBlock) searchStart < chunks.size else searchStart < chunks.size && !chunks[searchStart].isStartAnchor()) {
                    var j = if (isBlock) searchStart else searchStart + 1
                    while (j < chunks.size) {
                        // Inline spans stop at a newline; only code blocks can cross lines.
                        if (!isBlock && chunks[j] == "\n") break
                        if (markerMatchesAt(j, marker, chunks) &&
                            j > searchStart &&
                            (isBlock || !chunks[j - 1].isStartAnchor())
                        ) {
                            val after = j + marker.length
                            // For example, "*bold*" closes at index 5 with nothing after it,
                            // giving BOLD "bold". In "*a*b", the letter after the second star
                            // blocks the close, so the whole string stays text.
                            if (after >= chunks.size || chunks[after].isStartAnchor() || chunks[after] in closingPunctuation) {
                                close = j
                                break
                            }
                        }
                        j++
                    }
                }

                if (close >= 0) {
                    var text = chunks.subList(searchStart, close).joinToString("")
                    if (isBlock) {
                        // One newline after the opening fence and one before the closing fence are
                        // dropped, so a fence on its own line yields just the code.
                        text = text.removePrefix("\n").removeSuffix("\n")
                    }
                    flushText(buffer, spans)
                    spans.add(Span(markerStyles.getValue(marker), text))
                    i = close + marker.length
                    continue
                }
            }

            buffer.append(chunks[i])
            i++
        }

        flushText(buffer, spans)

        return spans.flatMap { span ->
            if (span.kind == SpanKind.CODE || span.kind == SpanKind.CODE_BLOCK || !span.text.contains(":ce-")) {
                listOf(span)
            } else {
                val parts = mutableListOf<Span>()
                var pos = 0
                for (m in emojiPattern.findAll(span.text)) {
                    if (m.range.first > pos) {
                        parts.add(Span(span.kind, span.text.substring(pos, m.range.first)))
                    }
                    parts.add(Span(SpanKind.EMOJI, m.groupValues[1]))
                    pos = m.range.last + 1
                }
                if (pos < span.text.length) {
                    parts.add(Span(span.kind, span.text.substring(pos)))
                }
                parts
            }
        }
    }

    fun flushText(buffer: StringBuilder, sink: MutableList<Span>) {
        if (buffer.isNotEmpty()) {
            sink.add(Span(SpanKind.TEXT, buffer.toString()))
            buffer.setLength(0)
        }
    }

    fun markerMatchesAt(index: Int, marker: String, chunks: List<String>): Boolean {
        for (offset in marker.indices) {
            // getOrNull makes a marker that would run past the end fail instead of throwing.
            if (chunks.getOrNull(index + offset) != marker[offset].toString()) {
                return false
            }
        }
        return true
    }

    fun String?.isStartAnchor(): Boolean {
        if (isNullOrEmpty()) return false
        val code = this.codePointAt(0)
        // isSpaceChar also accepts characters such as the no-break space U+00A0, which
        // isWhitespace rejects.
        return Character.isWhitespace(code) || Character.isSpaceChar(code)
    }
}
