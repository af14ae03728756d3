// Stand-in for Compose ui's global snapshot-write observer flag under its R8 name (LambdaDispatch kind 11): b is
// set when a frame's apply is scheduled and cleared when it runs, so one signal is sent per frame.
package g4

import java.util.concurrent.atomic.AtomicBoolean

object d2_2 {
    @JvmField val b = AtomicBoolean(false)
}
