package app.call4

import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

public class RunOnceGuard(
	private val started: AtomicBoolean,
	private val executor: ExecutorService,
) {
	public fun executeOnce(block: () -> Any?): Unit {
		// Only the first caller across all threads submits the block. The flag is never reset
		// here, so later calls do nothing.
		if (started.compareAndSet(false, true)) {
			this.executor.execute { block() }
		}
	}
}
