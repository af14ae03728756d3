// Stands in for Compose ui-text's link annotations under the names links gives them: an annotated range, its
// LinkAnnotation and the Url kind of link.
package links

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation

typealias AnnotatedRange = AnnotatedString.Range<*>

typealias LinkTarget = LinkAnnotation

typealias UrlLink = LinkAnnotation.Url
