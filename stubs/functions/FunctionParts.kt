// Stand-in for Kotlin function objects under the names functions gives them in app.dispatch.MultiTaskDispatcher:
// a one-argument consumer, and a transport registration entry.
package functions

fun interface ValueConsumer {
    fun invoke(value: Any?)
}

/** A function registered with the transport registry, by name. */
class RegisteredFunction(@JvmField val name: String, @JvmField val function: Any?)
