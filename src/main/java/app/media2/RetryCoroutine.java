/*
 * Applies a captured exception to a ChatViewModel only when no newer update has happened and no
 * call is active. The start time captured earlier is compared with getLastUpdateTime, and if they
 * differ nothing changes. Mode 0 shows the error and turns screen sharing off, and mode 1 only
 * shows the error. Other modes also honor a positive retry-after from an ApiException by storing a
 * future start time and refreshing the countdown. Each create copies every captured value into a
 * new instance with the same mode.
 */
package app.media2;

import android.os.SystemClock;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.chat2.ApiException;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;

public final class RetryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int $this_enableEdgeToEdge;
    /**
     * Its message becomes the shown error; it may be an ApiException that carries a retry delay.
     */
    public final Exception $cause;
    /**
     * Compared for exact equality with the view model's last update time, so any later update
     * turns this run into a no-op.
     */
    public final long $startTime;
    public final ChatViewModel this$0;

    public RetryCoroutine(long j, ChatViewModel chatViewModel, Exception exc, Continuation continuation, int i) {
        super(2, continuation);
        this.$this_enableEdgeToEdge = i;
        this.$startTime = j;
        this.this$0 = chatViewModel;
        this.$cause = exc;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object value, Continuation completion) {
        RetryCoroutine retryCoroutine;
        // Mode 2 and any higher value both become 2, so the default branch is kept.
        switch (this.$this_enableEdgeToEdge) {
            case 0:
                retryCoroutine = new RetryCoroutine(this.$startTime, this.this$0, this.$cause, completion, 0);
                break;
            case 1:
                retryCoroutine = new RetryCoroutine(this.$startTime, this.this$0, this.$cause, completion, 1);
                break;
            default:
                retryCoroutine = new RetryCoroutine(this.$startTime, this.this$0, this.$cause, completion, 2);
                break;
        }
        return retryCoroutine;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        RetryCoroutine retryCoroutine;
        switch (this.$this_enableEdgeToEdge) {
            case 0:
                retryCoroutine = (RetryCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                break;
            case 1:
                retryCoroutine = (RetryCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                break;
            default:
                retryCoroutine = (RetryCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                break;
        }
        // The block's own result is ignored, and invoke always returns Unit.
        retryCoroutine.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        switch (this.$this_enableEdgeToEdge) {
            case 0: {
                CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // Both checks must pass: a newer update time or an active call each suppress the
                // error.
                if (this.$startTime == this.this$0.getLastUpdateTime() && this.this$0.getActiveCall() == null) {
                    this.this$0.setErrorMessage(this.$cause.getMessage());
                    this.this$0.setScreenSharing(false);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                if (this.$startTime == this.this$0.getLastUpdateTime() && this.this$0.getActiveCall() == null) {
                    this.this$0.setErrorMessage(this.$cause.getMessage());
                }
                return Unit.INSTANCE;
            }
            default: {
                CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                if (this.$startTime == this.this$0.getLastUpdateTime() && this.this$0.getActiveCall() == null) {
                    ApiException apiException;
                    // Any other exception type skips the delay step but still sets the message.
                    if (this.$cause instanceof ApiException) {
                        apiException = (ApiException) this.$cause;
                    } else {
                        apiException = null;
                    }
                    if (apiException != null) {
                        int retryAfter = apiException.getRetryAfter();
                        // Zero or negative values leave the start time unchanged. For retryAfter
                        // 30 and elapsedRealtime 100000, the stored time is 30 * 1000 + 100000 =
                        // 130000 ms; the long multiply keeps large delays from overflowing int.
                        if (retryAfter > 0) {
                            // Block retries until the server-given delay has passed
                            this.this$0.setCallStartTime(retryAfter * 1000L + SystemClock.elapsedRealtime());
                            // Runs after the new time is stored, so the countdown is worked out
                            // from it.
                            this.this$0.updateCountdown();
                        }
                    }
                    // Runs whether or not a retry delay was applied.
                    this.this$0.setErrorMessage(this.$cause.getMessage());
                    this.this$0.setScreenSharing(false);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
