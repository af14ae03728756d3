/*
 * Suspend lambda that calls deleteMatching on the view model's contact store with the three
 * captured strings and one null. create copies the captured values into a new instance for the
 * given continuation. invoke runs that copy's invokeSuspend and returns Unit, so the body always
 * runs on a fresh object.
 */
package app.media2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SwapTracksCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int variant;
    public final ChatViewModel viewModel;
    public final String trackA;
    public final String trackB;
    public final String trackToRemove;

    public SwapTracksCoroutine(final ChatViewModel viewModel, final String trackA, final String trackB, final String trackToRemove, final Continuation continuation, final int variant) {
        super(2, continuation);
        this.variant = variant;
        this.viewModel = viewModel;
        this.trackA = trackA;
        this.trackB = trackB;
        this.trackToRemove = trackToRemove;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        switch (this.variant) {
            default: {
                // Any variant other than 0 is copied as 1.
                return new SwapTracksCoroutine(this.viewModel, this.trackA, this.trackB, this.trackToRemove, continuation, 1);
            }
            case 0: {
                return new SwapTracksCoroutine(this.viewModel, this.trackA, this.trackB, this.trackToRemove, continuation, 0);
            }
        }
    }

    @Override
    public final Object invoke(final Object o, final Object obj) {
        switch (this.variant) {
            case 1: {
                ((SwapTracksCoroutine) this.create((CoroutineScope) o, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            default: {
                ((SwapTracksCoroutine) this.create((CoroutineScope) o, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
        }
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        switch (this.variant) {
            default: {
                ja.b_2.M(o);
                // trackA and trackB always fill the first two positions; here trackToRemove goes
                // third and null fourth.
                this.viewModel.getContactStore().deleteMatching(this.trackA, this.trackB, this.trackToRemove, (String)null);
                return Unit.INSTANCE;
            }
            case 0: {
                ja.b_2.M(o);
                // Variant 0 reverses the last two: null goes third and trackToRemove fourth.
                this.viewModel.getContactStore().deleteMatching(this.trackA, this.trackB, (String)null, this.trackToRemove);
                return Unit.INSTANCE;
            }
        }
    }
}
