// Stand-in for firebase-encoders-json's JsonDataEncoderBuilder config and JsonValueObjectEncoderContext (not served)
// under the names json gives them: a request written as JSON. Values are written as JSON of what they are (maps,
// lists, numbers, booleans, strings); other objects go through the encoder registered for their class, else the
// default encoder; null fields are left out when ignoreNulls is set.
package json

import encoding.EncodeException
import java.io.Writer

/** Writes an object's fields on [writer]. */
fun interface ObjectEncoder {
    fun encode(value: Any, writer: JsonObjectWriter)
}

class EncodeConfig(
    @JvmField val encoders: Map<Class<*>, ObjectEncoder> = emptyMap(),
    @JvmField val valueEncoders: Map<Class<*>, (Any) -> String> = emptyMap(),
    @JvmField val defaultEncoder: ObjectEncoder? = null,
    @JvmField val ignoreNulls: Boolean = false
)

class JsonObjectWriter(
    @JvmField val writer: Writer,
    private val encoders: Map<Class<*>, ObjectEncoder>,
    private val valueEncoders: Map<Class<*>, (Any) -> String>,
    private val defaultEncoder: ObjectEncoder?,
    private val ignoreNulls: Boolean
) {
    private var openObjects = 0
    private var needsComma = false

    @Throws(EncodeException::class)
    fun write(value: Any?) {
        when (value) {
            null -> writer.write("null")
            is String -> writer.write(quote(value))
            is Number, is Boolean -> writer.write(value.toString())
            is Map<*, *> -> {
                writer.write("{")
                var first = true
                for ((k, v) in value) {
                    if (v == null && ignoreNulls) continue
                    if (!first) writer.write(",")
                    first = false
                    writer.write(quote(k.toString()) + ":")
                    write(v)
                }
                writer.write("}")
            }
            is Iterable<*> -> {
                writer.write("[")
                value.forEachIndexed { i, v -> if (i > 0) writer.write(","); write(v) }
                writer.write("]")
            }
            else -> {
                valueEncoders[value.javaClass]?.let { writer.write(quote(it(value))); return }
                val encoder = encoders[value.javaClass] ?: defaultEncoder
                    ?: throw EncodeException("Couldn't find encoder for type " + value.javaClass.canonicalName)
                writer.write("{")
                openObjects++
                needsComma = false
                encoder.encode(value, this)
                openObjects--
                writer.write("}")
            }
        }
    }

    /** A field of the object being encoded. */
    @Throws(EncodeException::class)
    fun add(name: String, value: Any?): JsonObjectWriter {
        if (value == null && ignoreNulls) return this
        if (needsComma) writer.write(",")
        needsComma = true
        writer.write(quote(name) + ":")
        write(value)
        return this
    }

    fun finish() {
        check(openObjects == 0) { "Unfinished object" }
        writer.flush()
    }

    private fun quote(s: String): String = buildString {
        append('"')
        for (c in s) when (c) {
            '"' -> append("\\\"")
            '\\' -> append("\\\\")
            '\n' -> append("\\n")
            '\r' -> append("\\r")
            '\t' -> append("\\t")
            else -> if (c < ' ') append(String.format("\\u%04x", c.code)) else append(c)
        }
        append('"')
    }
}
