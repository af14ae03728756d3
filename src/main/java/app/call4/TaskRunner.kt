package app.call4

import app.actions.NamedThreadFactory
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

public object TaskRunner {
	// Tasks run one at a time on a single thread.
	public val executor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory(1))

	public fun runSync(block: () -> Any?): Unit {
		val future = CompletableFuture<Any?>()
		this.executor.execute({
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

	public fun runAsync(block: (Any?) -> Any?): Unit {
		// The block gets a guard through which it hands its completion back to this executor.
		this.executor.execute { block(RunOnceGuard(AtomicBoolean(false), executor)) }
	}
}
