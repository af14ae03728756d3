package app.media2

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle

/**
 * The MapView kind (1) of the R8-merged LifecycleEffectDisposer, moved here whole: it unbinds the map view from
 * the lifecycle and ends it.
 */
internal class MapLifecycleDisposer private constructor(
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
     * This builds kind 1. The context fills the host slot, and effectScope is never stored.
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
        when (kind) {
            else -> {
                (lifecycleOwner as Lifecycle).removeObserver(lifecycleObserver as AuthLifecycleObserver)
                // Unregister failures are reported to ja.b_2.m and are not rethrown, so cancelOnce
                // below still runs.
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
