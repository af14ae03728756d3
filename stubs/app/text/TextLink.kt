// Stand-in for Compose ui-text's LinkAnnotation as the link styling reads it: hands styles on to the real one.
package app.text

import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextLinkStyles

class TextLink(val annotation: LinkAnnotation) {
    fun styles(): TextLinkStyles? = annotation.styles
}
