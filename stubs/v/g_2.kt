// Stand-in for a CameraX internal (not served) under its R8 name, written from its one copy (app.call4
// DeferredRequestList): a list of requests that each wait on a deferrable surface, with a callback.
package v

import app.webrtc.sink.b_2
import n0.z0_2

interface g_2 {
    /** Runs every held request once and forgets them. */
    fun a()

    /** Tells the requests held for [surface] that it is there. */
    fun b(surface: z0_2)

    /** Holds a request: a status, the surface it waits on, the callback told when it runs. */
    fun d(status: Int, deferrableSurface: z0_2, callback: b_2)
}

/** One held request of a [g_2]. */
class h_2(@JvmField val a: Int, @JvmField val b: z0_2, @JvmField val c: b_2)
