// Stand-in for a Compose node that hands an event to its callback (DispatchLambda kind 11), under the names
// callback gives them.
package callback

/** What the callback is told. */
class CallbackArgs(@JvmField val value: Any?)

class CallbackNode(@JvmField var onCallback: (CallbackArgs) -> Unit)
