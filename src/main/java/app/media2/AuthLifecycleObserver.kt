package app.media2

import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.media2.AccountScreens.cancelOnce
import app.media2.AccountScreens.stopTracking
import app.media2.AccountScreens.stopTrackingAndReset
import com.google.android.gms.maps.MapView
import kotlin.jvm.internal.Ref

/** Moves the map view ([authHolder]) along with the screen's lifecycle. */
class AuthLifecycleObserver(
    val active: Ref.BooleanRef,
    val startedFlag: Ref.BooleanRef,
    val authHolder: MapView,
    val resumedFlag: Ref.BooleanRef,
    state: DisposableEffectScope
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
        // While resumedFlag stays set, repeated onResume calls do not resume the map twice.
        if (active.element && !resumedFlag.element) {
            authHolder.onResume()
            resumedFlag.element = true
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // While startedFlag stays set, repeated onStart calls do not start the map twice.
        if (active.element && !startedFlag.element) {
            authHolder.onStart()
            startedFlag.element = true
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        if (active.element) {
            stopTrackingAndReset(startedFlag, authHolder, resumedFlag)
        }
    }
}
