/*
 * Hosts three coroutine bodies in one suspend lambda, chosen by `kind`. Calling `invoke` makes a
 * fresh instance through `create` and runs its `invokeSuspend`. `label` records the resume point,
 * and each suspending step sets it before starting, so the next call re-enters at the right branch
 * with the step's result. Kind 0 runs a transceiver check inside the fetcher's peer connection and
 * yields a Boolean. Kind 1 turns a stored press into a release or cancel event on a bus and clears
 * it. Kind 2 posts a purchase token to the billing API, then runs follow-up or error coroutines on
 * the main dispatcher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.call

import app.chat2.Session as AccountSession
import app.media2.ChatViewModel
import app.chat2.ApiClient
import app.actions.AuthFlowContinuation
import app.actions.ErrorMessageCoroutine
import androidx.compose.foundation.interaction.PressInteraction.Cancel as CancelledEvent
import androidx.compose.foundation.interaction.MutableInteractionSource as EventBus
import androidx.compose.foundation.interaction.PressInteraction.Release as FinishedEvent
import androidx.compose.foundation.interaction.Interaction as InteractionEvent
import androidx.compose.foundation.interaction.PressInteraction.Press as StartedEvent
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import androidx.compose.runtime.MutableState as MutableValue

internal class PurchaseClaimCoroutine(
    @JvmField var receiver: Any?, // RegionFetcher, MutableValue (kind 1 while suspended) or ChatViewModel
    @JvmField val first: Any?,    // io.livekit.android.room.a_2, MutableValue or AccountSession
    @JvmField val second: Any?,   // TransceiverHolder, EventBus or purchase token
    @JvmField val flag: Boolean,
    completion: Continuation<Any?>?,
    @JvmField val kind: Int // 0: transceiver check, 1: interaction emit, 2: purchase claim
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Starts at 0 and is set before each suspension. A value no branch expects raises
     * IllegalStateException.
     */
    @JvmField
    var label: Int = 0

    // Interaction emit variant
    constructor(state: MutableValue<Any?>, flag: Boolean, bus: EventBus?, completion: Continuation<Any?>?) : this(null, state, bus, flag, completion, 1)

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        // Each call runs on a new instance from `create`, with `label` back at 0, rather than on
        // this one.
        return (create(scope, completion) as PurchaseClaimCoroutine).invokeSuspend(Result.success(Unit))
    }

    /**
     * The new instance copies the captured values for the same kind. The kind 1 copy starts with a
     * null `receiver`.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (kind) {
            0 -> PurchaseClaimCoroutine(
                receiver as RegionFetcher,
                first as io.livekit.android.room.a_2,
                second as TransceiverHolder,
                flag,
                completion as Continuation<Any?>,
                0
            )
            1 -> PurchaseClaimCoroutine(first as MutableValue<Any?>, flag, second as EventBus?, completion as Continuation<Any?>)
            else -> PurchaseClaimCoroutine(
                receiver as ChatViewModel,
                first as AccountSession,
                second as String,
                flag,
                completion as Continuation<Any?>,
                2
            )
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind) {
            0 -> {
                val coroutineSuspended = COROUTINE_SUSPENDED
                val end: Any?
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.throwOnFailure()
                    end = result.getOrNull()
                } else {
                    result.throwOnFailure()
                    val y = receiver as RegionFetcher
                    val r7Claim = TransceiverSyncCoroutine(0, flag, null, first as io.livekit.android.room.a_2, y, second as TransceiverHolder)
                    label = 1
                    // `label` is set before starting, so a suspended run resumes in the label 1
                    // branch above.
                    end = (suspend { y.withPeerConnection { r7Claim(this, null) } }).startCoroutineUninterceptedOrReturn(this)
                    if (end === coroutineSuspended) return coroutineSuspended
                }
                // A null result counts as false.
                return (end as Boolean?) ?: false
            }

            1 -> {
                var state = first as MutableValue<Any?>
                val coroutineSuspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // The state stored in `receiver` before suspending is read back here.
                    state = receiver as MutableValue<Any?>
                    result.throwOnFailure()
                    state.value = null
                } else {
                    result.throwOnFailure()
                    // With no press recorded, nothing is emitted and Unit is returned.
                    val started = state.value as StartedEvent?
                    if (started != null) {
                        val bus = second as EventBus?
                        val event: InteractionEvent = if (flag) FinishedEvent(started) else CancelledEvent(started)
                        if (bus != null) {
                            receiver = state
                            label = 1
                            if ((suspend { bus.emit(event) }).startCoroutineUninterceptedOrReturn(this) === coroutineSuspended) return coroutineSuspended
                        }
                        // Reached when there is no bus or the emit finished without suspending.
                        // After a suspended emit, the state is cleared in the label 1 branch
                        // instead.
                        state.value = null
                    }
                }
                return Unit
            }

            else -> {
                val vm = receiver as ChatViewModel
                val coroutineSuspended = COROUTINE_SUSPENDED
                val isPro = flag
                val error: Exception
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        try {
                            // Posts the token to the billing endpoint with the session id and
                            // reads the "plus" object from the reply. A JSONException, for example
                            // when "plus" is missing, is an Exception, so it reaches the error
                            // path.
                            val response: JSONObject = vm.apiClient.callApi(
                                "/v1/billing/play",
                                (first as AccountSession).sessionId,
                                "POST",
                                ApiClient.buildJson(*arrayOf<Pair<String, Any>>(Pair("purchase_token", second as String)))
                            ).getJSONObject("plus")
                            val claimedInfo = vm.parseAccountInfo(response)
                            // Only when the flag is set and the parsed info is active does it
                            // switch to the main dispatcher; otherwise it returns Unit at once.
                            if (isPro && claimedInfo.isActive) {
                                val main = Dispatchers.Main
                                label = 1
                                if ((suspend { withContext(main, AuthFlowContinuation(vm, null, 6)) }).startCoroutineUninterceptedOrReturn(this) === coroutineSuspended) {
                                    return coroutineSuspended
                                }
                            }
                            return Unit
                        } catch (e: Exception) {
                            error = e
                        }
                    }
                    // A failure from the main-thread step is caught as an Exception and routed to
                    // the error path.
                    1 -> {
                        try {
                            result.throwOnFailure()
                            return Unit
                        } catch (e: Exception) {
                            error = e
                        }
                    }
                    // Resuming after the error step only rethrows a failure, so a failed error
                    // report does not loop back.
                    2 -> {
                        result.throwOnFailure()
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The error step runs only when the flag is set; otherwise the caught exception
                // ends here and Unit is returned.
                if (isPro) {
                    val main = Dispatchers.Main
                    label = 2
                    if ((suspend { withContext(main, ErrorMessageCoroutine(vm, error, null, 4) as suspend CoroutineScope.() -> Any?) }).startCoroutineUninterceptedOrReturn(this) === coroutineSuspended) {
                        return coroutineSuspended
                    }
                }
                return Unit
            }
        }
    }
}
