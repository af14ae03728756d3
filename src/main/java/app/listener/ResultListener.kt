/*
 * Routes each accepted value by a kind fixed at construction. Kinds 0 and 1 deliver fetch results.
 * Kind 2 forwards to a consumer held in payload, and any other kind completes a waiting deferred.
 * The no-argument constructor gives kind 2 with payload unset, so payload must be assigned before
 * accept.
 */
package app.listener

import app.call.CallResult
import app.call.ResultBundle
import app.fetch.FetchCallback
import app.util.WrappedHandler
import androidx.core.util.Consumer
import kotlinx.coroutines.CompletableDeferred

public class ResultListener : Consumer<Any?> {
	public val kind: Int

	public var payload: Any? = null

	public constructor() {
		this.kind = 2
	}

	public constructor(payload: Any?, kind: Int) {
		this.kind = kind
		this.payload = payload
	}

	public override fun accept(value: Any?): Unit {
		when (this.kind) {
			0 -> {
				val result = value as FetchResult?
				(this.payload as FetchCallback).onResult(result ?: FetchResult(-3))
			}
			1 -> {
				val result = value as FetchResult?
				// Takes the waiting listeners for this key out of the shared table
				val list = synchronized(PendingRequests.lock) {
					val pending = PendingRequests.pending
					// A missing key returns at once, so a second delivery for the same key reaches
					// no one. The list is removed under the lock, and its consumers run after the
					// lock is released.
					val found = pending.get(this.payload as String) as ArrayList<*>? ?: return
					pending.remove(this.payload as String)
					found
				}
				var i = 0
				while (i < list.size) {
					(list[i] as Consumer<Any?>).accept(result)
					i++
				}
			}
			2 -> {
				val listener = this.payload as Consumer<Any?>?
					?: throw NullPointerException("Listener is not set.")
				listener.accept(value)
			}
			else -> {
				val stateResult = value as CallResult?
				val state = ArrayList<Any>()
				val events = ArrayList<Any>()
				val cont = (this.payload as WrappedHandler).target as
						CompletableDeferred<ResultBundle>
				// A null value throws here, before the deferred is completed.
				cont.complete(ResultBundle(stateResult!!, state))
			}
		}
	}
}
