// Stand-in for CameraX's Preconditions.checkState and Threads.isMainThread (not served) under the names the
// R8-merged com.google.firebase.messaging.g_2 calls them by.
package com.google.firebase.messaging

import android.os.Looper

object ThreadAssert {
    @JvmStatic
    fun check(message: String, condition: Boolean) {
        check(condition) { message }
    }
}

object MainThread {
    @JvmStatic
    fun isMainThread(): Boolean = Looper.getMainLooper().thread === Thread.currentThread()
}
