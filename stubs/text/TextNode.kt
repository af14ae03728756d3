// Stand-in for Compose foundation's TextLinkScope (the text whose links are clicked) under the name text gives it;
// the link handler only checks the type.
package text

import androidx.compose.ui.text.AnnotatedString

class TextNode(@JvmField val text: AnnotatedString)
