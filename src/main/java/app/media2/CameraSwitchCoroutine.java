/*
 * Suspend lambda that runs one of two jobs through the view model's JobLock, chosen by variant.
 * create copies the captured view model, epoch owner and callback into a fresh instance bound to
 * the given continuation, and invoke chains create and then invokeSuspend, so every invocation
 * starts from a new object. Variant 0 attaches the active call's session id to the epoch owner
 * before running. Every other variant passes the epoch owner unchanged. Both hand JobLock.run
 * three ChatViewModelAction steps plus the callback.
 */
package app.media2;

import app.chat2.Session;
import app.chat2.SessionEpochOwner;
import app.sync.JobLock;
import app.actions.ChatViewModelAction;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CameraSwitchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int variant;
    public final ChatViewModel viewModel;
    public final SessionEpochOwner epochOwner;
    public final Function0 onResult;

    public CameraSwitchCoroutine(final ChatViewModel viewModel, final SessionEpochOwner epochOwner, final Function0 onResult, final Continuation continuation, final int variant) {
        super(2, continuation);
        this.variant = variant;
        this.viewModel = viewModel;
        this.epochOwner = epochOwner;
        this.onResult = onResult;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // Any variant other than 0 is copied as 1, which invokeSuspend's default branch handles.
        switch (this.variant) {
            default: {
                return new CameraSwitchCoroutine(this.viewModel, this.epochOwner, this.onResult, continuation, 1);
            }
            case 0: {
                return new CameraSwitchCoroutine(this.viewModel, this.epochOwner, this.onResult, continuation, 0);
            }
        }
    }

    @Override
    public final Object invoke(final Object o, final Object obj) {
        // Both branches are identical; the scope and continuation arrive untyped and are cast, so
        // any other argument types throw ClassCastException.
        switch (this.variant) {
            case 1: {
                return ((CameraSwitchCoroutine) this.create((CoroutineScope) o, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
            }
            default: {
                return ((CameraSwitchCoroutine) this.create((CoroutineScope) o, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        switch (this.variant) {
            default: {
                ja.b_2.M(o);
                // ChatViewModelAction kinds 23, 24 and 25 here (account id, user id, access token), against 20, 21
                // and 22 in variant 0, keep the two paths apart. onResult goes last in both.
                return this.viewModel.getJobLock().run(this.epochOwner, (Function0) new ChatViewModelAction(this.viewModel, 23), (Function0) new ChatViewModelAction(this.viewModel, 24), (Function0) new ChatViewModelAction(this.viewModel, 25), this.onResult);
            }
            case 0: {
                ja.b_2.M(o);
                final JobLock jobLock = this.viewModel.getJobLock();
                final SessionEpochOwner epochOwner = this.epochOwner;
                final Session activeCall = this.viewModel.getActiveCall();
                // With no active call, or a null session id, withAccessToken receives the empty
                // string rather than null.
                final String accessToken = (activeCall != null) ? activeCall.getSessionId() : null;
                // jobLock.run's result is returned directly, so a suspension marker from it
                // reaches the caller unchanged.
                return jobLock.run(epochOwner.withAccessToken(accessToken == null ? "" : accessToken), (Function0) new ChatViewModelAction(this.viewModel, 20), (Function0) new ChatViewModelAction(this.viewModel, 21), (Function0) new ChatViewModelAction(this.viewModel, 22), this.onResult);
            }
        }
    }
}
