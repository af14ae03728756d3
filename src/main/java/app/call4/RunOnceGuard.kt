package app.call4

import com.google.android.gms.internal.firebase_auth_api.k1_2
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.b0_2

public class RunOnceGuard(
	private val started: AtomicBoolean,
	private val executor: ExecutorService,
) {
	// The timeout scheduled for this guard (CameraPipelineTask kind 2), if any.
	private var timeout: b0_2? = null

	/** A guard on a timeout executor's thread pool; [timeout] gets the timeout's Future once scheduled. */
	public constructor(started: AtomicBoolean, owner: k1_2, timeout: b0_2) : this(started, owner.c) {
		this.timeout = timeout
	}

	public fun executeOnce(block: () -> Any?): Unit {
		// Only the first caller across all threads submits the block. The flag is never reset
		// here, so later calls do nothing.
		if (started.compareAndSet(false, true)) {
			// The first completion makes a pending timeout moot.
			(timeout?.a as? Future<*>)?.cancel(false)
			this.executor.execute { block() }
		}
	}
}
