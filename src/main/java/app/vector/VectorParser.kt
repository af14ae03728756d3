/*
 * Wraps an XML resource parser so that vector attributes can be read from a TypedArray while the
 * changing-configuration bits of every array read are gathered into config. readFloat falls back
 * to the default when XmlAttributes.has reports the attribute absent, and in both cases ORs in the
 * array's configurations, so config only ever gains bits. Equality and hashing combine the parser
 * with config.
 */
package app.vector

import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import app.graphics.PathBuilder
import app.res.XmlAttributes
import org.xmlpull.v1.XmlPullParser

internal class VectorParser(xmlParser: XmlResourceParser) {
    val parser: XmlPullParser = xmlParser
    /**
     * Configuration bitmask, starting at 0 and growing only by OR through addConfigChanges.
     */
    var config = 0
    // Variant 27 of the shared builder, with a 64-float working buffer.
    val pathBuilder = PathBuilder(27, false).apply { buffer = FloatArray(64) }

    /**
     * Reads the float attribute [name] at [index] from the [TypedArray] if the parser has that
     * attribute, otherwise returns [default]. The array's changing configurations are recorded.
     */
    fun readFloat(a: TypedArray, name: String, index: Int, default: Float): Float {
        val value = if (XmlAttributes.has(parser, name)) {
            a.getFloat(index, default)
        } else {
            default
        }

        addConfigChanges(a.changingConfigurations)
        return value
    }

    fun addConfigChanges(newConfigBits: Int) {
        config = config or newConfigBits
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VectorParser) return false
        if (parser != other.parser) return false
        if (config != other.config) return false
        return true
    }

    /**
     * Because config grows as readFloat runs, an instance's hash and equality can change over its
     * life.
     */
    override fun hashCode(): Int {
        var result = parser.hashCode()
        result = 31 * result + config
        return result
    }

    override fun toString(): String {
        return "AndroidVectorParser(xmlParser=$parser, config=$config)"
    }
}
