package app.call4

import com.google.android.gms.internal.firebase_auth_api.k1_2
import com.google.firebase.messaging.g_2
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

public class RunOnceGuard(
	private val started: AtomicBoolean,
	private val executor: k1_2,
	private val handler: kotlin.jvm.internal.b0_2,
) {
	public fun executeOnce(block: () -> Unit): Unit {
		// Only the first caller across all threads submits the block. The flag is never reset
		// here, so later calls do nothing.
		if (started.compareAndSet(false, true)) {
			(this.executor.b as ExecutorService).execute(g_2(this.handler, block,
					this.executor, 16))
		}
	}
}
