package app.call4

import app.actions.DefaultProviderValue
import app.actions.NamedThreadFactory
import app.handlers.TimeoutHandler
import com.google.android.gms.internal.firebase_auth_api.k1_2
import java.util.ArrayDeque
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

public object TaskRunner {
	public val executor: k1_2 = k1_2().apply {
		// Each executor runs on a single thread.
		b = Executors.newSingleThreadExecutor(NamedThreadFactory(1))
		c = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory(2))
		d = Any()
		e = ArrayDeque<Any?>()
	}

	public fun runSync(block: () -> Unit): Unit {
		val future = CompletableFuture<Any?>()
		this.executor.g(0L, TimeoutHandler(11), { _: Any? ->
			try {
				block()
				// The outcome is stored in the future rather than lost on the worker thread.
				future.complete(Unit)
			} catch (t: Throwable) {
				future.completeExceptionally(t)
			}
		})
		try {
			future.get()
		} catch (e: ExecutionException) {
			// Unwraps the ExecutionException, so the caller sees the throwable the block raised.
			throw e.cause ?: e
		}
	}

	public fun runAsync(block: (Any?) -> Unit): Unit {
		this.executor.g(0L, DefaultProviderValue(17), block)
	}
}
