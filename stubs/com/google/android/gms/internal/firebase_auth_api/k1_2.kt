// Stands in for Firebase Auth's timeout executor under its R8 name (Firebase Auth is not served): the scheduled
// executor [c] that runs an action, and its timeout when the action is not done in time (app.call4's
// CameraPipelineTask kinds 2 and 3 with a PendingTimeout); b() counts an action finished (g_2 task 16).
package com.google.android.gms.internal.firebase_auth_api

import java.util.concurrent.ScheduledExecutorService

class k1_2(@JvmField val c: ScheduledExecutorService) {
    /** How many timed actions have finished (b() is called once an action ran, timed out or not). */
    @Volatile var finished = 0
        private set

    fun b() {
        synchronized(this) { finished++ }
    }
}
