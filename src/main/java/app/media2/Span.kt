/*
 * An immutable piece of text tagged with its SpanKind; equality compares both kind and text.
 */
package app.media2

data class Span(val kind: SpanKind, val text: String)
