/*
 * A clock function returning SystemClock.elapsedRealtime() milliseconds since boot, boxed as Any?.
 * ExpiringMap reads the shared instance.
 */
package app.cache

import android.os.SystemClock
import kotlin.jvm.internal.Lambda

internal class ElapsedRealtimeClock : Lambda<Any?>, Function0<Any?> {
    companion object {
        val instance: ElapsedRealtimeClock = ElapsedRealtimeClock(0)
    }

    constructor(arity: Int) : super(arity) {
    }

    override fun invoke(): Any? {
        return SystemClock.elapsedRealtime()
    }
}
