/*
 * Reports a camera-toggle outcome to a callback. Kinds 2 and 3 repost as kinds 0 and 1 on the main
 * thread, and those pass the flag and not disposed.
 */
package app.call4

import kotlin.jvm.internal.Ref

class StateNotifier(val session: WebRtcCallSession, val callback: (Any?) -> Any?, val flag: Ref.BooleanRef, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val flag = this.flag
        when (kind) {
            0, 1 -> callback(flag.element && !session.disposed)
            2 -> session.runOnMain(StateNotifier(session, callback, flag, 0))
            else -> session.runOnMain(StateNotifier(session, callback, flag, 1))
        }
        return Unit
    }
}
