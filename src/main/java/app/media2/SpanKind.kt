package app.media2

/** Kind of a span that MarkdownParser gives and the message text renders. */
enum class SpanKind { TEXT, SPOILER, EMOJI, BOLD, ITALIC, CODE, CODE_BLOCK, STRIKETHROUGH }
