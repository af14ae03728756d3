// Stands in for androidx.core's TypedArrayUtils under the name app.res gives it; hands on to the real one.
package app.res

import androidx.core.content.res.TypedArrayUtils
import org.xmlpull.v1.XmlPullParser

object XmlAttributes {
    fun has(parser: XmlPullParser, name: String): Boolean = TypedArrayUtils.hasAttribute(parser, name)
}
