// Stand-ins for kotlinx-serialization-json internals (json is not served) under the names app.coroutines gives
// them, with what SwitchTask's names-map kind calls: the alternate names of a property, the cache the map is kept
// in, and the error a clash throws.
package app.coroutines

import kotlinx.serialization.SerialInfo
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor

@SerialInfo
@Target(AnnotationTarget.PROPERTY)
annotation class AlternateNames(vararg val names: String)

/** The schema cache a Json instance keeps its descriptors' names maps in. */
class NameContext {
    val descriptors = LinkedHashSet<SerialDescriptor>()
}

object JsonNameRegistry {
    fun register(context: NameContext, descriptor: SerialDescriptor) {
        context.descriptors.add(descriptor)
    }
}

class SerialNameException(message: String) : SerializationException(message)
