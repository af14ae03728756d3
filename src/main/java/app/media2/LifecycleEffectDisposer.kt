/*
 * Tears down what a DisposableEffect set up, for two screens, in one class. The private
 * constructor holds nine untyped fields, and each public constructor fills them in a fixed slot
 * order that dispose reads back. Kind 0 removes a stop observer, resets pending recorder state,
 * finishes any recording that still has a player handle, and then resets the host's call state.
 * Kind 1 removes an observer from a lifecycle, unregisters a component callback, and passes the
 * map view and three flags to AccountScreens.cancelOnce.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * The chat root's voice-recording disposer (kind 0); RecordingLifecycleEffect uses a copy that leaves out the last
 * step, since ChatViewModel.resetCallState as written also ends a running call; the location bubble's MapView
 * disposer (kind 1) unbinds the map view from the lifecycle and ends it. The kind value records which constructor filled the fields. Dispose casts each field back by
 * kind, so kind values and field types must change together.
 */
internal class LifecycleEffectDisposer private constructor(
    private val kind: Int,
    private val lifecycleOwner: Any,
    private val lifecycleObserver: Any,
    private val host: Any,
    private val callback: Any,
    private val firstState: Any,
    private val secondState: Any,
    private val thirdState: Any,
    private val fourthState: Any,
) : DisposableEffectResult {
    /**
     * The slot order must match the casts in dispose: recorder goes into the callback slot and the
     * four states go into the first to fourth slots.
     */
    constructor(
        lifecycleOwner: LifecycleOwner,
        lifecycleObserver: StopLifecycleObserver,
        host: ChatViewModel,
        recorder: LatestIdTracker,
        firstState: MutableState<Boolean>,
        secondState: MutableState<PlayerHandle?>,
        thirdState: MutableState<java.io.File?>,
        fourthState: MutableState<Boolean>,
    ) : this(
        0,
        lifecycleOwner,
        lifecycleObserver,
        host,
        recorder,
        firstState,
        secondState,
        thirdState,
        fourthState,
    )

    /**
     * The context takes the host slot and the lifecycle takes the owner slot, so dispose casts
     * them back to Context and Lifecycle.
     */
    constructor(
        lifecycle: Lifecycle,
        lifecycleObserver: AuthLifecycleObserver,
        effectScope: DisposableEffectScope,
        context: Context,
        callback: LowMemoryListener,
        firstState: kotlin.jvm.internal.Ref.BooleanRef,
        secondState: kotlin.jvm.internal.Ref.BooleanRef,
        thirdState: com.google.android.gms.maps.MapView,
        fourthState: kotlin.jvm.internal.Ref.BooleanRef,
    ) : this(
        1,
        lifecycle,
        lifecycleObserver,
        context,
        callback,
        firstState,
        secondState,
        thirdState,
        fourthState,
    )

    override fun dispose() {
        // Any kind other than 0 takes the map branch; only the two constructors set kind, to 0 or
        // 1.
        when (kind) {
            0 -> {
                val owner = lifecycleOwner as LifecycleOwner
                val observer = lifecycleObserver as StopLifecycleObserver
                owner.lifecycle.removeObserver(observer)
                resetPending(callback as LatestIdTracker, firstState as MutableState<Boolean>)
                // finishRecording runs, with false as its last argument, only while secondState
                // holds a player handle; otherwise the teardown goes straight from resetPending to
                // resetCallState.
                if ((secondState as MutableState<PlayerHandle?>).value != null) {
                    finishRecording(
                        host as ChatViewModel,
                        callback,
                        firstState,
                        secondState,
                        thirdState as MutableState<java.io.File?>,
                        fourthState as MutableState<Boolean>,
                        false,
                    )
                }
                (host as ChatViewModel).resetCallState()
            }
            else -> {
                (lifecycleOwner as Lifecycle).removeObserver(lifecycleObserver as AuthLifecycleObserver)
                // If unregistering throws, the throwable is handed to ja.b_2.m instead of
                // propagating, so cancelOnce below still runs.
                try {
                    (host as Context).unregisterComponentCallbacks(callback as LowMemoryListener)
                } catch (throwable: Throwable) {
                    ja.b_2.m(throwable)
                }
                AccountScreens.cancelOnce(
                    firstState as kotlin.jvm.internal.Ref.BooleanRef,
                    secondState as kotlin.jvm.internal.Ref.BooleanRef,
                    thirdState as com.google.android.gms.maps.MapView,
                    fourthState as kotlin.jvm.internal.Ref.BooleanRef,
                )
            }
        }
    }
}
