// Stand-in for an R8-merged Function0 of Compose ui's platform code; kind 8 is the text-input session's
// onRequestDisposed: the input service's pending request is dropped.
package app.platform

class PlatformAction(val target: Any?, val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 8) {
            (target as InputServiceHolder).state.pending.set(null)
        }
    }
}
