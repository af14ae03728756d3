// Stand-in for Compose ui-text's AnnotatedString.Builder started from a text, with its annotations open to edit
// (as Compose's mapAnnotations uses it): span and paragraph styles, links and string annotations, rebuilt by build().
package ui.chat

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import app.text.MutableAnnotationRange
import app.text.TextLink

/**
 * Copies the text's span styles, paragraph styles, link annotations and string annotations into
 * editable ranges, and build() rebuilds the text from those ranges; unlike Compose's Builder,
 * which keeps every annotation kind, any other annotation, such as a TTS one, is dropped.
 */
class TextBuilder(private val text: AnnotatedString) {
    val annotations: MutableList<MutableAnnotationRange> = ArrayList()

    init {
        for (r in text.spanStyles) annotations.add(MutableAnnotationRange(r.item, r.start, r.end, r.tag))
        for (r in text.paragraphStyles) annotations.add(MutableAnnotationRange(r.item, r.start, r.end, r.tag))
        for (r in text.getLinkAnnotations(0, text.length)) {
            annotations.add(MutableAnnotationRange(TextLink(r.item), r.start, r.end, r.tag))
        }
        for (r in text.getStringAnnotations(0, text.length)) {
            annotations.add(MutableAnnotationRange(r.item, r.start, r.end, r.tag))
        }
    }

    fun build(): AnnotatedString {
        val builder = AnnotatedString.Builder(text.text)
        for (a in annotations) {
            val r = a.toRange(text.length)
            when (val item = r.item) {
                is SpanStyle -> builder.addStyle(item, r.start, r.end)
                is ParagraphStyle -> builder.addStyle(item, r.start, r.end)
                is TextLink -> addLink(builder, item.annotation, r.start, r.end)
                is LinkAnnotation -> addLink(builder, item, r.start, r.end)
                is String -> builder.addStringAnnotation(r.tag, item, r.start, r.end)
            }
        }
        return builder.toAnnotatedString()
    }

    private fun addLink(builder: AnnotatedString.Builder, link: LinkAnnotation, start: Int, end: Int) {
        when (link) {
            is LinkAnnotation.Url -> builder.addLink(link, start, end)
            is LinkAnnotation.Clickable -> builder.addLink(link, start, end)
        }
    }
}
