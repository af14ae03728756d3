/*
 * Forwards each value a flow emits to the view model. Kind 0 casts it to LiveLocationState and
 * calls applyLiveLocationState, and any other kind casts it to String and calls notice.
 * getFunctionDelegate describes the same target as a function reference, and equals and hashCode
 * compare those references. Two collectors on the same view model that both call notice are
 * therefore equal, even with different kinds.
 */
package app.media2

import app.chat2.LiveLocationState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlin.jvm.internal.FunctionAdapter

class StateCollector(val viewModel: ChatViewModel, val kind: Int) : FlowCollector<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = when (kind) {
        0 -> AdaptedFunctionReference(
            2, viewModel, ChatViewModel::class.java, "applyLiveLocationState",
            "applyLiveLocationState(Lapp/welvitro/android/data/LiveLocationState;)V", 4
        )
        else -> AdaptedFunctionReference(2, viewModel, ChatViewModel::class.java, "notice", "notice(Ljava/lang/String;)V", 4)
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> this.viewModel.applyLiveLocationState(value as LiveLocationState)
            else -> this.viewModel.notice(value as String)
        }
    }

    override fun equals(other: Any?): Boolean =
        if (other is FlowCollector<*> && other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
