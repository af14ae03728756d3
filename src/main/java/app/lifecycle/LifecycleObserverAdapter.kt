package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.action.Disposable
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * `LifecycleEventObserver` с двумя режимами ([mode]):
 *  - **0**: [target] — [ProviderHost], [holder] — `Lifecycle.State`, [payload] — [HostedProvider].
 *    Провайдер добавляется в список хоста, когда lifecycle доходит до состояния, убирается,
 *    когда уходит ниже него, и снимается через `removeProvider` на `ON_DESTROY`.
 *  - **иначе**: на `ON_START` результат функции [payload] от [target] кладётся в [holder]
 *    (`Ref.ObjectRef`), на `ON_STOP` он освобождается и обнуляется.
 */
internal class LifecycleObserverAdapter(
    val target: Any?,
    val holder: Serializable?,
    val payload: Any?,
    val mode: Int,
) : LifecycleEventObserver {

    @Suppress("UNCHECKED_CAST")
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Mode 0 keeps a provider listed while the lifecycle is at its state. Any other mode
        // manages a Disposable held in a Ref.
        when (mode) {
            0 -> {
                val host = target as ProviderHost
                val runnable = host.invalidateCallback
                val list = host.providers
                val state = holder as Lifecycle.State
                val provider = payload as HostedProvider
                // Когда lifecycle доходит до требуемого state — add провайдер; когда уходит
                // ниже — убрать.
                val targetEvent = when (state) {
                    Lifecycle.State.CREATED -> Lifecycle.Event.ON_CREATE
                    Lifecycle.State.STARTED -> Lifecycle.Event.ON_START
                    Lifecycle.State.RESUMED -> Lifecycle.Event.ON_RESUME
                    else -> null
                }
                val untargetEvent = when (state) {
                    Lifecycle.State.CREATED -> Lifecycle.Event.ON_DESTROY
                    Lifecycle.State.STARTED -> Lifecycle.Event.ON_STOP
                    Lifecycle.State.RESUMED -> Lifecycle.Event.ON_PAUSE
                    else -> null
                }
                when {
                    event == targetEvent -> {
                        list.add(provider)
                        runnable.run()
                    }
                    // Must come before the untargetEvent check. For CREATED, untargetEvent is also
                    // ON_DESTROY, and removal has to go through removeProvider, not list.remove.
                    event == Lifecycle.Event.ON_DESTROY -> {
                        host.removeProvider(provider)
                    }
                    event == untargetEvent -> {
                        list.remove(provider)
                        runnable.run()
                    }
                }
            }
            else -> {
                // A mismatched holder or payload fails here with ClassCastException.
                val ref = holder as Ref.ObjectRef<Any?>
                val factory = payload as (Any?) -> Any?
                when (event) {
                    // Overwrites element without disposing any earlier value.
                    Lifecycle.Event.ON_START -> ref.element = factory(target)
                    Lifecycle.Event.ON_STOP -> {
                        (ref.element as Disposable?)?.dispose()
                        ref.element = null
                    }
                    else -> Unit
                }
            }
        }
    }
}
