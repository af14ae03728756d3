package app.media2

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.maps.AuthHolder
import app.tracker.TrackerTask
import kotlin.jvm.internal.Ref
import u2.h0_2

class AuthLifecycleObserver(
    val active: Ref.BooleanRef,
    val startedFlag: Ref.BooleanRef,
    val authHolder: AuthHolder,
    val resumedFlag: Ref.BooleanRef,
    state: h0_2
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        // onDestroy calls cancelOnce even when active is false.
        cancelOnce(active, startedFlag, authHolder, resumedFlag)
    }

    override fun onPause(owner: LifecycleOwner) {
        // Pause and stop act only while active is set.
        if (active.element) {
            stopTracking(resumedFlag, authHolder)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // While resumedFlag stays set, repeated onResume calls do not post a second mode-2 task.
        if (active.element && !resumedFlag.element) {
            authHolder.client.h(TrackerTask(authHolder.client, 2))
            resumedFlag.element = true
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // While startedFlag stays set, repeated onStart calls do not post a second mode-1 task.
        if (active.element && !startedFlag.element) {
            authHolder.client.h(TrackerTask(authHolder.client, 1))
            startedFlag.element = true
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        if (active.element) {
            stopTrackingAndReset(startedFlag, authHolder, resumedFlag)
        }
    }
}
