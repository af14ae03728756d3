// Stand-in for androidx.datastore's SimpleActor onComplete callback (run with the cause when the scope ends).
package app.call

class CallbackRef(private val onComplete: (Throwable?) -> Unit) {
    fun invoke(cause: Throwable?) {
        onComplete(cause)
    }
}
