// Stand-in for the R8-merged annotation mapper of Compose's TextLinkScope (kind 7): the first style annotation
// covering exactly the link's range gets the link's merged style (recorded in ref); every other annotation stays.
package app.ui.callbacks

import androidx.compose.ui.text.SpanStyle
import app.text.AnnotationRange
import kotlin.jvm.internal.x_2

class SwitchMapper(val ref: x_2, val range: AnnotationRange, val style: SpanStyle?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val annotation = p1 as AnnotationRange
        if (ref.a == null && annotation.item is SpanStyle &&
            annotation.start == range.start && annotation.end == range.end
        ) {
            ref.a = annotation
            return AnnotationRange(style ?: SpanStyle(), annotation.start, annotation.end, annotation.tag)
        }
        return annotation
    }
}
