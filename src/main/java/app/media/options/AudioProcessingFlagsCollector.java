/*
 * A four-argument suspend lambda that turns LocalAudioTrackOptions into the set of audio
 * processing flags in effect. invoke builds a fresh instance for each call. It keeps the first
 * argument as options, takes the fourth as the continuation, ignores the second and third, and
 * runs invokeSuspend at once. invokeSuspend never suspends and always returns the same three
 * flags.
 */
package app.media.options;

import audio.AudioProcessingFlags;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AudioProcessingFlagsCollector extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {
    public LocalAudioTrackOptions options;
    public final LockTheme owner;

    public AudioProcessingFlagsCollector(LockTheme lockTheme, Continuation continuation) {
        super(4, continuation);
        this.owner = lockTheme;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        LocalAudioTrackOptions localAudioTrackOptions = (LocalAudioTrackOptions) obj;
        // A fresh instance per call means concurrent invocations never share the mutable options
        // field.
        AudioProcessingFlagsCollector collector = new AudioProcessingFlagsCollector(this.owner, (Continuation) obj4);
        collector.options = localAudioTrackOptions;
        return collector.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value carries a failure, before any result is built.
        ResultKt.throwOnFailure(obj);
        LocalAudioTrackOptions localAudioTrackOptions = this.options;
        LockThemeCompanion companion = LockTheme.companion;
        // All processing options are fixed on, so every flag is always reported.
        Set set = new LinkedHashSet<>();
        // LinkedHashSet keeps insertion order, so iteration yields echo cancellation, then noise
        // suppression, then auto gain control.
        set.add(AudioProcessingFlags.TF_ECHO_CANCELLATION);
        set.add(AudioProcessingFlags.TF_NOISE_SUPPRESSION);
        set.add(AudioProcessingFlags.TF_AUTO_GAIN_CONTROL);
        return set;
    }
}
