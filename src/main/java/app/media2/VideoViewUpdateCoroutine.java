/*
 * A suspend lambda that stops the VideoView through AccountScreens.stopVideo, together with the
 * playing, loading, ready and ended states. It does this only when shouldUpdate is true and holder
 * currently has a view, and otherwise does nothing. It finishes in one step without suspending.
 * invoke builds a new copy through create and runs it directly with Unit.
 */
package app.media2;

import android.widget.VideoView;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

public final class VideoViewUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VideoViewHolder holder;
    public final MutableState playing;
    public final boolean shouldUpdate;
    public final MutableState ended;
    public final MutableState loading;
    public final MutableState ready;

    /**
     * The state arguments arrive as playing, loading, ready and ended, which is also the order
     * stopVideo receives them in.
     */
    public VideoViewUpdateCoroutine(boolean bl, VideoViewHolder videoViewHolder, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, Continuation continuation) {
        super(2, continuation);
        this.shouldUpdate = bl;
        this.holder = videoViewHolder;
        this.playing = mutableState;
        this.loading = mutableState2;
        this.ready = mutableState3;
        this.ended = mutableState4;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new VideoViewUpdateCoroutine(this.shouldUpdate, this.holder, this.playing, this.loading, this.ready, this.ended, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        ((VideoViewUpdateCoroutine)this.create((CoroutineScope)object, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ja.b_2.M(object);
        // holder.videoView is read when the body runs, not when the lambda is built, so a view
        // attached in between is still the one stopped.
        if (this.shouldUpdate && (object = this.holder.videoView) != null) {
            AccountScreens.stopVideo((VideoView)object, this.playing, this.loading, this.ready, this.ended);
        }
        return Unit.INSTANCE;
    }
}
