// Stand-in for lifecycle-runtime-compose's LifecycleResumeEffect observer under the R8 name app.lifecycle gives it
// (support.CallbackAdapter kind 5; that library is not served): on resume the effect runs in its scope and its
// result is kept in [result]; on pause the kept result is released, as app.chat.DisposeAction releases it when the
// effect leaves.
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.launcher.LaunchHandle
import kotlin.jvm.internal.Ref

class q_2(
    val scope: w6.b_2,
    val result: Ref.ObjectRef<Any?>,
    val effect: Function1<Any?, Any?>,
    val kind: Int
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> result.element = effect(scope)
            Lifecycle.Event.ON_PAUSE -> (result.element as LaunchHandle?)?.release()
            else -> Unit
        }
    }
}
